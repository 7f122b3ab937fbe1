/*
 * Builds a capture controller by reflection. A null class gives null; otherwise a no-argument
 * instance is created, checked against both CaptureControllerProtocol and InitializableController
 * with error 2012 on a mismatch, initialized with the context and params, and returned.
 */
package com.qualevik.sdk.authenticator.controller;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.exception.ControllerInitializationException;

public class ControllerInstantiator {

	public CaptureControllerProtocol initializeFromClass(
			Class<?> controllerClass, Context context, Bundle params) throws Exception {

		if (controllerClass == null) {
			return null;
		}

		// Class.newInstance needs an accessible no-argument constructor, and whatever it throws
		// propagates to the caller.
		Object controllerObj = controllerClass.newInstance();
		if (!(controllerObj instanceof CaptureControllerProtocol)) {
			throw new ControllerInitializationException(
					2012,
					"Controller class " + controllerClass + " must implement CaptureControllerProtocol.");
		}
		if (!(controllerObj instanceof InitializableController)) {
			throw new ControllerInitializationException(
					2012,
					"Controller class " + controllerClass + " must implement InitializableController.");
		}

		((InitializableController)controllerObj).initialize(context, params);

		return (CaptureControllerProtocol)controllerObj;
	}
}
