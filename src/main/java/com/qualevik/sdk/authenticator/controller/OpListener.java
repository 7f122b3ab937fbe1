/*
 * Generic callback receiving the typed result of one finished operation.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * Told the result of an operation run in the background.
 */
public interface OpListener<Result> {

	void onOpComplete(Result result);
}
