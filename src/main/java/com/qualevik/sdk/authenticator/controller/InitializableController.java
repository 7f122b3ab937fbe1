/*
 * Controller contract in which an instance is constructed first, then initialize receives the
 * context and parameters and may throw.
 */
package com.qualevik.sdk.authenticator.controller;

import android.content.Context;
import android.os.Bundle;

/**
 * A controller made from its class and then initialized (see ControllerInstantiator).
 */
public interface InitializableController {

	void initialize(Context context, Bundle params) throws Exception;
}
