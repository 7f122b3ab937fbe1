/*
 * Counts frames reported through onFrame. Once start is called, it hands the counter to a listener
 * every reporting period and then zeroes it.
 */
package com.veldenia.util;

import android.os.Handler;

/**
 * A simple class designed to measure a frame rate
 * and report it to a listener at a fixed interval.
 *
 */
public class FrameRateCounter {
	public long _reportRateMS; //milliseconds
	public long _currTimeMS;
	public long _startTimeMS;
	public long _frameCount;
	public Handler _handler;
	public onFrameRateEventListener _listener;

	public FrameRateCounter(long reportRateMS) {
		_reportRateMS = reportRateMS;
	}

	public float getFps() {
		// Divides frames by the seconds between the last reset and the latest frame; for example,
		// 30 frames over 500 ms gives 60.
		float sec = (_currTimeMS - _startTimeMS) / 1000f;
		return _frameCount / sec;
	}

	public void onFrame() {
		_frameCount += 1;
		_currTimeMS = System.currentTimeMillis();
	}

	public void reset() {
		_startTimeMS = _currTimeMS = System.currentTimeMillis();
		_frameCount = 0;
	}

	public void setOnFrameRateEventListener(onFrameRateEventListener listener) {
		_listener = listener;
	}

	public void start() {
		reset();
		// The Handler posts to the calling thread's Looper. The listener must be set before the
		// first tick.
		_handler = new Handler();
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				_listener.onFrameRate(FrameRateCounter.this);
				FrameRateCounter.this.reset();
				_handler.postDelayed(this, _reportRateMS);
			}
		}, _reportRateMS);
	}

	public void stop() {
		if (_handler != null)
			_handler.removeCallbacksAndMessages(null);
	}

	public interface onFrameRateEventListener {
		public void onFrameRate(FrameRateCounter counter);
	}
}
