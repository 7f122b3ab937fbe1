/*
 * Hosts the authentication screen: it supplies its own layout to RecognizerActivity and forwards
 * abort and timeout requests to the recognizer fragment inside that layout.
 */
package com.veldenia.smma.activity;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.session.AuthListener;
import com.veldenia.vvutils.R;

public class AuthActivity
        extends RecognizerActivity<MultiAuthenticator, AuthParams>
        implements AuthListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }

    public void abortRecognitionSession() {
        // Throws NullPointerException if the layout holds no RecognizerFragment, because
        // getRecognizerFragment returns null in that case.
        getRecognizerFragment().abortRecognitionSession();
    }

    public void timeoutRecognitionSession() {
        getRecognizerFragment().timeoutRecognitionSession();
    }
}
