/*
 * Plays a ClrSequence as full-surface colour flashes on a transparent surface that sits above
 * other views, using a background thread. start stores the sequence and launches the worker
 * thread. stop interrupts and joins that thread, then clears it so start can run again. The worker
 * waits half a flash interval, signals onStart, paints each colour on a fixed schedule, and waits
 * another half interval. It then clears the surface and reports onStop to the callback set by
 * init, or skips the events if no callback is set.
 */
package com.qualevik.sdk.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qualevik.research.clrmodule.ClrSequence;

public class LightReflectionView extends SurfaceView {

   public final SurfaceHolder holder;
   public ClrSequence sequence;
   public Thread thread;
   public LightReflectionViewCallback callback;

   public interface LightReflectionViewCallback {
      void onStart();
      void onStop(boolean scanUnfinishedDueToTimeout);
   }

   public LightReflectionView(Context context) {
      this(context, null);
   }

   public LightReflectionView(Context context, AttributeSet attrs) {
      super(context, attrs);

      // Placing the surface on top with a transparent format lets it cover the views beneath only
      // while a colour is painted.
      setZOrderOnTop(true);

      holder = getHolder();
      holder.setFormat(PixelFormat.TRANSPARENT);
   }

   public void init(LightReflectionViewCallback callback) {
      this.callback = callback;
   }

   public void start(ClrSequence sequence) {
      // While a thread reference exists, start does nothing and leaves the stored sequence
      // unchanged, so stop must run before a replay.
      if (thread != null) return;
      this.sequence = sequence;
      thread = new Thread(new Runnable() {
         @Override
         public void run() {
            runFlashSequence(LightReflectionView.this);
         }
      });
      thread.start();
   }

   public void stop() {
      if (thread != null) {
         try
         {
            thread.interrupt();
            thread.join();
         } catch (Exception e) {
            Log.d("DAON", "Exception: " + e.getLocalizedMessage());
         } finally {
            // This is cleared even when join throws, so a later start can create a fresh thread.
            thread = null;
         }
      }
   }

   public static void runFlashSequence(LightReflectionView view) {
      view.playSequence();
   }

   private void playSequence() {
      if (!holder.getSurface().isValid() || sequence == null) {
         // Nothing can be shown; report the sequence as ended early so the caller can stop
         if (callback != null) callback.onStop(true);
         return;
      }

      int interval = sequence.getFlashDuration();
      int[] colors = sequence.getSequenceAsHex();

      long nextExecTimeMs;
      boolean interrupted = false;

      try {
         // Integer division halves the interval, so a 100 ms flash gives a 50 ms lead-in.
         Thread.sleep(interval / 2); // Sleep for half the interval before the first flash
         if (callback != null) callback.onStart();
         nextExecTimeMs = System.currentTimeMillis();
         for (int color : colors) {
            drawFlash(color);
            // Deadlines advance from one base time rather than from each draw, so drawing time
            // does not drift the schedule: with base T and interval 100, the flashes end at T+100,
            // T+200 and so on.
            nextExecTimeMs += interval;
            Thread.sleep(nextExecTimeMs - System.currentTimeMillis());
         }
         Thread.sleep(interval / 2); // Sleep for half the interval after the last flash
      } catch (Exception e) {
         // thread was interrupted
         interrupted = true;
      } finally {
         // Running this in finally wipes the last colour even after an interrupt.
         clearFlash();
         if (callback != null)
         {
            // Report whether the sequence ended early because of an exception
            callback.onStop(interrupted);
         }
      }
   }

   private void drawFlash(int color) {
      // lockCanvas returns null when the surface is not ready, and the flash is then skipped.
      Canvas canvas = holder.lockCanvas();
      if (canvas != null) {
         canvas.drawColor(color);
         holder.unlockCanvasAndPost(canvas);
      }
   }

   private void clearFlash() {
      Canvas canvas = holder.lockCanvas();
      if (canvas != null) {
         // CLEAR mode sets pixels to transparent outright, whereas the default blend of a
         // transparent colour would leave the previous flash visible.
         canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
         canvas.drawColor(Color.TRANSPARENT);
         holder.unlockCanvasAndPost(canvas);  
      }
   }
}
