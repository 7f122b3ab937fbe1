/*
 * Sends messages to Android's Log at five levels, each level being a LogSink that wraps one Log
 * method. Every public logging method ends in logChunked, which drops the message when logging is
 * off or the message is null, and otherwise prints it in pieces of at most maxLength characters.
 * All state is static and shared across the process; enabled starts false, so nothing is printed
 * until setEnabled(true) is called.
 */
package com.qualevik.fido.client.sdk.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

	public interface LogSink {
		public int print(String aTag, String aMessage);
	}

	public static class VerboseSink implements LogSink {
		@Override
		public int print(String aTag, String aMessage) {
			return Log.v(aTag, aMessage);
		}
	}

	public static class DebugSink implements LogSink {
		@Override
		public int print(String aTag, String aMessage) {
			return Log.d(aTag, aMessage);
		}
	}

	public static class ErrorSink implements LogSink {
		@Override
		public int print(String aTag, String aMessage) {
			return Log.e(aTag, aMessage);
		}
	}

	public static class InfoSink implements LogSink {
		@Override
		public int print(String aTag, String aMessage) {
			return Log.i(aTag, aMessage);
		}
	}

	public static class WarnSink implements LogSink {
		@Override
		public int print(String aTag, String aMessage) {
			return Log.w(aTag, aMessage);
		}
	}

	public static boolean enabled = false;

	public static String tag = "DaonFidoSdk";

	/**
	 * Characters per printed entry; it must be positive, since the chunking loop advances by this
	 * amount.
	 */
	public static int maxLength = 4000;

	public static VerboseSink verboseSink = new VerboseSink();
	public static DebugSink debugSink = new DebugSink();
	public static ErrorSink errorSink = new ErrorSink();
	public static WarnSink warnSink = new WarnSink();
	public static InfoSink infoSink = new InfoSink();

	public static void setEnabled(boolean aEnabled) {
		enabled = aEnabled;
	}

	public static void error(String aMessage) {
		error(tag, aMessage);
	}

	/**
	 * Logs the message and then the stack trace of the throwable at error level.
	 */
	public static void error(String aMessage, Throwable aThrowable) {
		// The message and the stack trace go out as separate entries under the default tag; a null
		// throwable logs only the message.
		error(tag, aMessage);
		if (aThrowable != null) {
			error(tag, getStackTrace(aThrowable));
		}
	}

	public static void info(String aMessage) {
		logChunked(tag, aMessage, infoSink);
	}

	public static void verbose(String aMessage) {
		verbose(tag, aMessage);
	}

	public static void warn(String aMessage) {
		warn(tag, aMessage);
	}

	public static void debug(String aMessage) {
		debug(tag, aMessage);
	}

	public static void error(String aTag, String aMessage) {
		logChunked(aTag, aMessage, errorSink);
	}

	public static void verbose(String aTag, String aMessage) {
		logChunked(aTag, aMessage, verboseSink);
	}

	public static void warn(String aTag, String aMessage) {
		logChunked(aTag, aMessage, warnSink);
	}

	public static void debug(String aTag, String aMessage) {
		logChunked(aTag, aMessage, debugSink);
	}

	// Splits messages longer than maxLength into several log entries
	public static void logChunked(String aTag, String aMessage, LogSink aSink) {
		if (!enabled || aMessage == null) {
			return;
		}

		int length = aMessage.length();
		// A message of exactly maxLength characters, or an empty one, is printed as a single
		// entry.
		if (length <= maxLength) {
			aSink.print(aTag, aMessage);
		} else {
			int startIndex = 0;
			int endIndex = maxLength;
			boolean endOfString = false;
			// Example with maxLength 4000 and a 9000-character message: prints [0,4000) and
			// [4000,8000), clamps endIndex from 12000 to 9000 for [8000,9000), then stops because
			// endIndex equals length.
			do {
				aSink.print(aTag, aMessage.substring(startIndex, endIndex));

				if (endIndex == length) {
					endOfString = true;
				} else {
					startIndex += maxLength;
					endIndex += maxLength;
					if (endIndex > length) {
						endIndex = length;
					}
				}
			} while (!endOfString);
		}
	}

	/**
	 * Collects printStackTrace output, including any cause chain, in memory; a null argument
	 * throws NullPointerException.
	 */
	public static String getStackTrace(final Throwable anException) {
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result, true);
		anException.printStackTrace(printWriter);
		return result.getBuffer().toString();
	}
}
