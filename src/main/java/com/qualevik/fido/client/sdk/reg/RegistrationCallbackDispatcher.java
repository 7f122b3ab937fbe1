/*
 * Passes registration results from any thread to an external callback through an Android Handler.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

public class RegistrationCallbackDispatcher {

	public static RegistrationCallbackDispatcher instance = new RegistrationCallbackDispatcher ();
	public Handler handler;

	public static RegistrationCallbackDispatcher getInstance () {
		return instance;
	}

	public void setCallback (IExternalUafRegistrationCallback callback) {
		// Handler(Callback) binds to the calling thread's Looper, so the callback later runs on
		// that thread.
		handler = new Handler (new CallbackHandler (callback));
	}

	public void notifyRegistrationComplete (String result) {
		// Until setCallback has run, results are dropped.
		if (handler != null) {
			handler.obtainMessage (0, result).sendToTarget ();
		}
	}

	public void notifyRegistrationFailed (Error error) {
		if (handler != null) {
			handler.obtainMessage (1, error).sendToTarget ();
		}
	}

	public class CallbackHandler implements Handler.Callback {

		public IExternalUafRegistrationCallback callback;

		public CallbackHandler (IExternalUafRegistrationCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {

			boolean done = true;

			switch (msg.what) {

				// Code 0 carries the response String and code 1 the Error, matching the two notify
				// methods.
				case 0:
					callback.onUafRegistrationComplete ((String) msg.obj);
					break;

				case 1:
					callback.onUafRegistrationFailed ((Error) msg.obj);
					break;

				default:
					// Returning false leaves other codes to the Handler itself.
					done = false;
					break;
			}

			return done;
		}
	}
}
