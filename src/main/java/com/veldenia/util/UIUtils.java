/*
 * Static view helper.
 */
package com.veldenia.util;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * View helpers.
 */
public class UIUtils {

	/** Tints the progress of <code>progressBar</code> with <code>color</code>. */
	public static void setProgressBarColor(ProgressBar progressBar, int color) {
		// valueOf gives one colour for every state; setProgressTintList needs API 21.
		progressBar.setProgressTintList(ColorStateList.valueOf(color));
	}
}
