/*
 * Static helpers that build log and error text and pass it to Logger. start and join open a
 * StringBuilder, and appendError or logAndGetError finish it with the exception's error and a
 * suffix, so one builder carries a message from its prefix to the logged line.
 */
package com.qualevik.fido.client.sdk.log;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;

/**
 * Shared helpers that build and log the SDK's messages.
 */
public class MessageBuilder {

	public static StringBuilder start(String text) {
		return new StringBuilder(text);
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}

	/**
	 * Starts a message with text, a number and more text, e.g. "item (" 2 "): ".
	 */
	public static StringBuilder join(String prefix, int number, String suffix) {
		// For example, join("item (", 2, "): ") yields a builder holding "item (2): ".
		return new StringBuilder(prefix).append(number).append(suffix);
	}

	/**
	 * @return the message with the exception's error and the suffix appended.
	 */
	public static String appendError(UafProcessingException e, StringBuilder message, String suffix) {
		// Appends to the caller's own builder, so that builder still holds the error and suffix
		// after the call.
		return message.append(e.getError()).append(suffix).toString();
	}

	/**
	 * Logs the message with the exception's error appended and returns that error.
	 */
	public static Error logAndGetError(UafProcessingException e, StringBuilder message, String suffix) {
		Logger.error(appendError(e, message, suffix));
		// Returns the same error that went into the log line, so a caller can log and report it in
		// one step.
		return e.getError();
	}

	public static void logError(String message, Throwable t) {
		Logger.error(message, t);
	}

	/**
	 * Logs three lines, e.g. a title between two rows of stars.
	 */
	public static void logBanner(String first, String second, String third) {
		Logger.info(first);
		Logger.info(second);
		Logger.info(third);
	}
}
