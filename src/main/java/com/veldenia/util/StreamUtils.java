/*
 * Helper for closing a stream during cleanup.
 */
package com.veldenia.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtils {

	/**
	 * Closes <code>stream</code> (null is allowed). A failure to close is thrown only when no
	 * earlier exception, <code>prior</code>, is already on its way out; otherwise it is dropped so
	 * that the earlier one is the one reported.
	 */
	public static void closeStream(Closeable stream, Exception prior) throws IOException {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
			// Only IOException is caught; a RuntimeException from close always propagates,
			// whatever prior is.
			if (prior == null) throw e;
		}
	}
}
