/*
 * Draws the on-screen targets for a face liveness challenge: a dashed centre oval plus four edge
 * markers along a padded frame, drawn as half-discs or as bars depending on a boolean resource.
 * updateFlcState copies status, target, feedback and failure status from a
 * FaceLivenessChallengeState into the shared ChallengeState and posts an invalidate. onDraw then
 * rebuilds the padded frame from the canvas size and calls drawTargets, which colours each target
 * as the active one, the last hit, or idle. framePadding is only assigned inside onDraw, so the
 * side-target drawing methods rely on onDraw having run first.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldenia.smma.FaceLivenessChallengeState;
import com.veldenia.vvutils.R;

import java.util.ArrayList;

public class FaceChallengeFeedbackFrameView extends View {
    public static final int TARGET_NONE = 0;
    public static final int TARGET_CENTER = 1;
    public static final int TARGET_UP = 2;
    public static final int TARGET_DOWN = 3;
    public static final int TARGET_RIGHT = 4;
    public static final int TARGET_LEFT = 5;
    /**
     * Drawing order for drawTargets; each target is drawn at most once per pass, centre first.
     */
    public static final int[] allTargets = {TARGET_CENTER,
                                            TARGET_UP,
                                            TARGET_DOWN,
                                            TARGET_RIGHT,
                                            TARGET_LEFT};

    /**
     * For circles the result is used as the diameter: with a 1000x800 frame, 800 * 0.25 = 200,
     * giving a radius of 100.
     */
    public static final float TARGET_CIRCLE_SPAN = 0.25f; //Target size as percentage in respect to frame size.
    public static final float TARGET_RECT_SPAN = 0.3f; //Target size as percentage in respect to frame size.
    /**
     * Because this is Float.MAX_VALUE, any finite timeDelta is below it, so drawTargets picks
     * targetHitColor for the last hit target.
     */
    public static final float HIT_TARGET_DISPLAY_TIME = Float.MAX_VALUE;
    public static final int DEFAULT_RADIUS = 32;

    /**
     * Written by updateFlcState and read by drawTargets; drawTargets also has a fallback path for
     * when this field is null.
     */
    public ChallengeState challengeState;
    /**
     * Inner edges of the frame in canvas pixels, rebuilt on every onDraw from the four padding
     * fields; it stays null until the first draw with a non-zero canvas.
     */
    public RectF framePadding;
    public boolean showSideTargetLocations = true;
    public boolean inTrainingMode = false;
    public int framePaddingLeft;
    public int framePaddingRight;
    public int framePaddingTop;
    public int framePaddingBottom;
    /**
     * Read from a boolean resource in the constructor and unboxed in drawSideTarget to choose
     * between bars and half-discs.
     */
    public Boolean useRectangleTarget;

    public int targetColor;
    public int targetHitColor;
    public int targetNeutral;

    /**
     * Mutable state shared between updateFlcState and drawTargets: target is the current target,
     * and hitTarget is the target that was active just before the last change while the challenge
     * was running.
     */
    public class ChallengeState {
        public boolean isTraining = false;
        public boolean isRunning =false;
        public boolean isCalibrating = false;
        public int target = TARGET_NONE;
        public int hitTarget = TARGET_NONE;
        public ArrayList<Integer> delayedFeedback = new ArrayList<>();
        public int authStatus = -1;
        public PointF location = null;
        public float timeDelta = 3.0f;
        public int flcStatus = 0;
        public int flcTarget = 0;
        public int flcFeedback = 8;
        public int flcFailStatus = 0;
    }

    public FaceChallengeFeedbackFrameView(Context context) {
        this(context, null);
    }

    public FaceChallengeFeedbackFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceChallengeFeedbackFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        useRectangleTarget = getResources().getBoolean(R.bool.flc_use_rect_target);
        // Padding values come from the TransparentFrameView styleable and default to 0 px when the
        // layout does not set them.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TransparentFrameView, defStyleAttr, 0);
        framePaddingLeft = styledAttrs.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingLeft, 0);
        framePaddingRight = styledAttrs.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingRight, 0);
        framePaddingTop = styledAttrs.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingTop, 0);
        framePaddingBottom = styledAttrs.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingBottom, 0);
        targetColor = context.getResources().getColor(R.color.flc_target);
        targetHitColor = context.getResources().getColor(R.color.flc_target_neutral);
        targetNeutral = context.getResources().getColor(R.color.flc_target_neutral);

        challengeState = new ChallengeState();
    }

    /**
     * The oval depends only on the canvas size, not on framePadding, so it can be drawn before
     * onDraw sets the frame; the dash pattern is 30 px on and 10 px off.
     */
    public void drawCenterTarget(Canvas canvas, int color) {
        float canvasHeight = canvas.getHeight();
        float canvasWidth = canvas.getWidth();

        float centerX = canvasWidth / 2;
        float centerY = canvasHeight / 2;

        Paint targetPaint = new Paint();
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setStrokeWidth(10);
        targetPaint.setColor(color);
        targetPaint.setPathEffect(new DashPathEffect(new float[]{30,10},0));
        // Oval spans half the canvas in each direction
        float radiusX = centerX / 2;
        // For a 1080x1920 canvas, the centre is (540, 960) and the radii are 270 and 480, so the
        // oval's bounds are (270, 480) to (810, 1440).
        float radiusY = centerY / 2;
        float xStart = centerX - radiusX;
        float xEnd = centerX + radiusX;

        float yStart = centerY - radiusY;
        float yEnd = centerY + radiusY;
        canvas.drawOval(new RectF(xStart, yStart, xEnd,  yEnd), targetPaint);
    }

    /**
     * Draws a 180-degree filled wedge centred on one frame edge, so half of the circle lies inside
     * the frame; any target that is not one of the four edge targets draws nothing.
     */
    public void drawCircleTarget(Canvas canvas, int target, Paint paint) {
        float canvasHeight = canvas.getHeight();
        float canvasWidth = canvas.getWidth();

        float yStart = 0;
        float xStart = 0;
        float xEnd = 0;
        float yEnd = 0;
        float circleRadius;
        float radius;
        float startDegree = 180;

        float left = framePadding.left;
        float right = framePadding.right;
        float top = framePadding.top;
        float bottom = framePadding.bottom;
        float frameWidth = framePadding.width();

        // Uses the shorter side of the frame, so the markers stay round and equal in size in both
        // portrait and landscape.
        circleRadius = Math.min(framePadding.height(), frameWidth) * TARGET_CIRCLE_SPAN;

        radius = circleRadius / 2;

        // Edge markers are centred on the canvas midlines, not the frame midlines, so unequal
        // padding on opposite sides moves them off the frame's centre.
        float centerX = canvasWidth / 2;
        float centerY = canvasHeight / 2;

        if (target == TARGET_UP) {
            // Canvas angles start at 3 o'clock and increase clockwise, so a sweep from 0 covers
            // the lower half, which points down into the frame from the top edge; 180 (the default
            // for DOWN), 90 and 270 likewise point the other halves inward.
            startDegree = 0;
            xStart = centerX - radius;
            // The bounding box is centred on the edge point: with radius 100, UP spans x from
            // centerX-100 to centerX+100 and y from top-100 to top+100.
            yStart = top - radius;
        } else if (target == TARGET_DOWN) {
            xStart = centerX - radius;
            yStart = bottom - radius;
        } else if (target == TARGET_RIGHT) {
            startDegree = 90;
            xStart = right - radius;
            yStart = centerY - radius;
        } else if (target == TARGET_LEFT) {
            startDegree = 270;
            xStart = left - radius;
            yStart = centerY - radius;
        } else {
            return;
        }

        xEnd = xStart + radius * 2;
        yEnd = yStart + radius * 2;

        canvas.drawArc(new RectF(xStart, yStart, xEnd,  yEnd), startDegree, 180, true, paint);
    }

    /**
     * Draws a short bar lying just inside the frame edge; any target that is not one of the four
     * edge targets draws nothing.
     */
    public void drawRectangleTarget(Canvas canvas, int target, Paint paint) {
        float canvasHeight = canvas.getHeight();
        float canvasWidth = canvas.getWidth();

        float xStart = 0;
        float yStart = 0;
        float xEnd = 0;
        float yEnd = 0;

        float centerX = canvasWidth / 2;
        float centerY = canvasHeight / 2;

        float frameWidth = framePadding.width();
        float frameHeight = framePadding.height();

        float left = framePadding.left;
        float right = framePadding.right;
        float top = framePadding.top;
        float bottom = framePadding.bottom;

        float maxSide = Math.min(frameHeight, frameWidth);
        float rectThickness = maxSide * 0.08f;
        // With a 1000x800 frame, the shorter side is 800, so the bar is 64 px thick and 240 px
        // long.
        float rectLength = maxSide * TARGET_RECT_SPAN;

        if (target == TARGET_UP) {
            xStart = centerX - rectLength / 2;
            // The bar grows inward from the edge: UP spans from top to top+thickness, while DOWN
            // spans from bottom-thickness to bottom.
            yStart = top;
            xEnd = centerX + rectLength / 2;
            yEnd = top + rectThickness;
        } else if (target == TARGET_DOWN) {
            xStart = centerX - rectLength / 2;
            yStart = bottom - rectThickness;
            xEnd = centerX + rectLength / 2;
            yEnd = bottom;
        } else if (target == TARGET_RIGHT) {
            xStart = right - rectThickness;
            yStart = centerY - rectLength / 2;
            xEnd = right;
            yEnd = centerY + rectLength / 2;
        } else if (target == TARGET_LEFT) {
            xStart = left;
            yStart = centerY - rectLength / 2;
            xEnd = left + rectThickness;
            yEnd = centerY + rectLength / 2;
        } else {
            return;
        }

        // Corners are rounded with a 4 px radius in both directions.
        canvas.drawRoundRect(new RectF(xStart, yStart, xEnd , yEnd), 4, 4, paint);
    }

    /**
     * Builds a new filled paint on every call and hands it to the shape method selected by
     * useRectangleTarget; this needs framePadding to be set.
     */
    public  void drawSideTarget(Canvas canvas, int target, int color) {
        Paint targetPaint = new Paint();
        targetPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        targetPaint.setStrokeWidth(6);
        targetPaint.setColor(color);

        if (useRectangleTarget) {
            drawRectangleTarget(canvas, target, targetPaint);
        } else {
            drawCircleTarget(canvas, target, targetPaint);
        }
    }

    /**
     * TARGET_CENTER gets the dashed oval; every other value goes to drawSideTarget, which ignores
     * values that are not one of the four edge targets.
     */
    public  void drawTarget(Canvas canvas, int target, int color) {
        if (target == TARGET_CENTER) {
            drawCenterTarget(canvas, color);
        } else {
            drawSideTarget(canvas, target, color);
        }
    }

    /**
     * Picks one colour per target in priority order: the running target, then the previous hit
     * target, then the idle centre, then idle side markers, which are drawn only when
     * showSideTargetLocations is set.
     */
    public void drawTargets(Canvas canvas) {

        if(challengeState != null) {
            int runningTarget = challengeState.target;
            int previousHitTarget = challengeState.hitTarget;
            for (int i =0; i < allTargets.length;i++) {
                if (allTargets[i] == runningTarget) {
                    drawTarget(canvas, allTargets[i], targetColor);
                } else if(allTargets[i] == previousHitTarget) {
                    if (challengeState.timeDelta < HIT_TARGET_DISPLAY_TIME ) {
                        drawTarget(canvas, allTargets[i], targetHitColor);
                    } else {
                        drawTarget(canvas, allTargets[i], targetNeutral);
                    }
                } else if (allTargets[i] == TARGET_CENTER) {
                    drawTarget(canvas, allTargets[i], targetNeutral);
                } else if(showSideTargetLocations){
                    int color = targetNeutral;
                    // In training mode, with no running target (any value at or below TARGET_NONE)
                    // and no calibration in progress, idle side markers are highlighted in
                    // targetColor instead of the neutral colour.
                    if (inTrainingMode && runningTarget <= TARGET_NONE && !challengeState.isCalibrating) {
                        color = targetColor;
                    }
                    drawTarget(canvas, allTargets[i], color);
                }
            }
        }
        else {
            // With no challenge state, only neutral markers are drawn: the centre always, and the
            // sides only when showSideTargetLocations is set.
            for (int i = 0; i < allTargets.length; i++) {
                if (allTargets[i] == TARGET_CENTER) {
                    drawTarget(canvas, allTargets[i], targetNeutral);
                } else if (showSideTargetLocations) {
                    drawTarget(canvas, allTargets[i], targetNeutral);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Get the height and width of the canvas
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // A zero-sized canvas would give a degenerate frame, so nothing is drawn and framePadding
        // keeps its previous value.
        if (w == 0 || h == 0)
            return;

        // With a 1080x1920 canvas and padding of left 40, top 100, right 40 and bottom 200, the
        // frame is (40, 100, 1040, 1720).
        framePadding = new RectF(framePaddingLeft,
                framePaddingTop,
                w - framePaddingRight,
                h - framePaddingBottom);

        drawTargets(canvas);
    }

    public void updateFlcState(FaceLivenessChallengeState flcState) {
        // Once status 3 has been stored, later calls no longer change the state; they only trigger
        // a redraw.
        if(challengeState.flcStatus != 3) {
            challengeState.flcStatus = flcState.getChallengeStatus();
            challengeState.flcTarget = flcState.getChallengeTarget();
            challengeState.flcFeedback = flcState.getChallengeFeedback();
            challengeState.flcFailStatus = flcState.getChallengeFailureStatus();
            // isRunning is updated before the target check below, so hitTarget is recorded only
            // when the incoming status is 1.
            challengeState.isRunning = (challengeState.flcStatus == 1);
            if (challengeState.flcStatus == 3){
                // Status 3 forces the centre target regardless of the incoming target.
                challengeState.target = TARGET_CENTER;
            }
            else {
                if(challengeState.target != challengeState.flcTarget) {
                    if(challengeState.isRunning) {
                        // The target being replaced becomes the last hit: for example, moving from
                        // UP to LEFT while running sets hitTarget to UP.
                        challengeState.hitTarget = challengeState.target;
                    }
                    challengeState.target = challengeState.flcTarget;
                }
            }
        }

        // postInvalidate can be called from any thread; it schedules onDraw, which reads the
        // updated state.
        postInvalidate();
    }
}
