/*
 * ViewPager whose swiping can be switched off. While swipingEnabled is false, both touch handlers
 * return false, so the pager neither intercepts child touches nor scrolls.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CaptureFragmentViewPager extends ViewPager {
	
	public boolean swipingEnabled = true;
	
	public CaptureFragmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.swipingEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.swipingEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}
	
	/**
	 * Takes effect on the next touch event. A drag already intercepted before this call stops
	 * being handled once the flag is false.
	 */
	public void setSwipingEnabled(boolean enabled) {
		this.swipingEnabled = enabled;
	}
}
