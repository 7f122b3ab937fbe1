/*
 * Custom View that turns a touch gesture on a 3x3 grid into a digit string and uses it to enrol or
 * verify. startCapture must come first, because touches are ignored until it sets a receiver.
 * onTouchEvent fills the shared points list that onDraw renders. On lift the list becomes a string
 * for onPatternComplete, which checks the policy, holds a first enrolment drawing in firstPattern
 * until a matching second one arrives, and reports each outcome to the receiver with the current
 * mode.
 */
package com.qualevik.sdk.authenticator.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of points on which the user draws a pattern. The points are numbered 1 to 9 row by
 * row, and a pattern is the string of the points touched. At enrolment the pattern is drawn twice
 * and stored through the IPasscodeManager; at verification it is checked through it. Each outcome
 * goes to the PatternCollectResultReceiver.
 */
public class PatternCollect extends View {

    public enum Mode {
        ENROLL,
        VERIFY
    }

    public enum Status {
        ENROLLED,
        FIRST_ENROLLMENT_COMPLETE,
        INVALID_CONFIRMATION_ENROLLMENT,
        CANCELLED,
        INVALID_ENROLMENT_MIN_SIZE,
        INVALID_ENROLMENT_MAX_SIZE,
        INVALID_ENROLMENT_WEAK_PATTERN,
        VERIFIED,
        NOT_VERIFIED,
        ERROR
    }

    public interface PatternCollectResultReceiver {
        void onPatternCollectResult(PatternCollectResult result);
    }

    public static class PatternCollectResult {

        public final Mode mode;
        public final Status status;

        public PatternCollectResult(Mode mode, Status status) {
            this.mode = mode;
            this.status = status;
        }

        public Mode getMode() {
            return mode;
        }

        public Status getStatus() {
            return status;
        }
    }

    public Mode mode = Mode.ENROLL;
    public PatternCollectResultReceiver receiver;
    public PatternParameters parameters;
    public IPasscodeManager passcodeManager;
    /**
     * Null when no first enrolment drawing is pending; every confirmation attempt clears it,
     * whether it matches or not.
     */
    public String firstPattern;
    /**
     * Touched points of the current gesture, in order and without repeats, which onDraw reads.
     */
    public final List<Integer> points = new ArrayList<>();
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternCollect(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.rgb(0x15, 0x65, 0xc0));
        linePaint.setColor(Color.rgb(0x15, 0x65, 0xc0));
        linePaint.setStrokeWidth(8f);
        setMinimumHeight(600);
    }

    public void setParameters(PatternParameters parameters) {
        this.parameters = parameters;
    }

    public void startCapture(Mode mode, PatternCollectResultReceiver receiver, PatternParameters parameters,
                             IPasscodeManager passcodeManager) {
        this.mode = mode;
        this.receiver = receiver;
        this.parameters = parameters;
        this.passcodeManager = passcodeManager;
        // A restarted capture always begins enrolment from the first drawing.
        this.firstPattern = null;
        points.clear();
        invalidate();
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    /**
     * Returns 1 to 9 when the touch lies within a third of the smaller cell side from a cell
     * centre, else 0. Example: on a 300 x 300 view the radius is 100 / 3, so (150, 50) is point 2,
     * but (110, 50), which is 40 from that centre, gives 0.
     */
    private int pointAt(float x, float y) {
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        // Catches touches beyond the view; for example, an x equal to the width gives column 3.
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return 0;
        }
        float cx = (column + 0.5f) * cellWidth();
        float cy = (row + 0.5f) * cellHeight();
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) {
            return 0;
        }
        return row * 3 + column + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || receiver == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break here: a new gesture clears the old points, then records the down
                // position as a move would.
                points.clear();
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                // Points already touched are skipped, so no digit repeats and each point is added
                // once per gesture.
                if (point != 0 && !points.contains(point)) {
                    points.add(point);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Example: touching points 1, 5 and 9 gives "159"; an empty gesture gives an empty
                // string.
                StringBuilder pattern = new StringBuilder();
                for (int p : points) {
                    pattern.append(p);
                }
                // Cleared before reporting, so the grid redraws empty whatever the outcome.
                points.clear();
                invalidate();
                onPatternComplete(pattern.toString());
                return true;
            case MotionEvent.ACTION_CANCEL:
                points.clear();
                invalidate();
                // Cancelling keeps any pending first enrolment drawing.
                report(Status.CANCELLED);
                return true;
        }
        return false;
    }

    /**
     * Handles a drawn pattern as the current mode requires.
     */
    public void onPatternComplete(String pattern) {
        // Exceptions, including a missing passcodeManager or parameters, are reported as ERROR
        // instead of propagating.
        try {
            if (mode == Mode.VERIFY) {
                report(passcodeManager.validate(pattern) ? Status.VERIFIED : Status.NOT_VERIFIED);
            } else if (firstPattern == null) {
                // Length counts touch points, one digit each. Example: with the default minimum of
                // 4, "123" is too short.
                if (pattern.length() < parameters.getMinNumberOfTouchPoints()) {
                    report(Status.INVALID_ENROLMENT_MIN_SIZE);
                } else if (pattern.length() > parameters.getMaxNumberOfTouchPoints()) {
                    report(Status.INVALID_ENROLMENT_MAX_SIZE);
                } else if (parameters.isWeak(pattern)) {
                    report(Status.INVALID_ENROLMENT_WEAK_PATTERN);
                } else {
                    firstPattern = pattern;
                    report(Status.FIRST_ENROLLMENT_COMPLETE);
                }
            } else if (firstPattern.equals(pattern)) {
                // The confirmation is not rechecked against the policy; being equal to the already
                // accepted first drawing is enough.
                firstPattern = null;
                passcodeManager.store(pattern);
                report(Status.ENROLLED);
            } else {
                firstPattern = null;
                report(Status.INVALID_CONFIRMATION_ENROLLMENT);
            }
        } catch (Exception e) {
            report(Status.ERROR);
        }
    }

    /**
     * Needs a non-null receiver, which the touch path guarantees.
     */
    private void report(Status status) {
        receiver.onPatternCollectResult(new PatternCollectResult(mode, status));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are drawn with an eighth of the smaller cell side, smaller than the hit radius.
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        for (int i = 0; i < 9; i++) {
            // Index i is point i + 1 at column i % 3 and row i / 3, mirroring pointAt.
            float cx = (i % 3 + 0.5f) * cellWidth();
            float cy = (i / 3 + 0.5f) * cellHeight();
            canvas.drawCircle(cx, cy, radius, points.contains(i + 1) ? selectedPaint : dotPaint);
        }
        for (int i = 1; i < points.size(); i++) {
            int a = points.get(i - 1) - 1;
            int b = points.get(i) - 1;
            canvas.drawLine((a % 3 + 0.5f) * cellWidth(), (a / 3 + 0.5f) * cellHeight(),
                    (b % 3 + 0.5f) * cellWidth(), (b / 3 + 0.5f) * cellHeight(), linePaint);
        }
    }
}
