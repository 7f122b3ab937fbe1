/*
 * Generic holder for an operation's outcome: params of the given type or an exception, set by
 * constructor or setter; nothing prevents both or neither being set.
 */
package com.qualevik.sdk.authenticator.controller;

public class OpResult<Params> {

	public Params params;
	public Exception exception;

	public OpResult() {
	}

	public OpResult(Params params) {
		this.params = params;
	}

	public OpResult(Exception exception) {
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
	public Params getParams() {
		return params;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
	public void setParams(Params params) {
		this.params = params;
	}
}
