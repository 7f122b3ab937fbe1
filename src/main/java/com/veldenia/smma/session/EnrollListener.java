/*
 * Session listener for MultiEnroller and EnrollParams, with one extra callback that takes the
 * EnrollSession.
 */
package com.veldenia.smma.session;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;

public interface EnrollListener extends RecognizerSession.RecognitionSessionListener<MultiEnroller, EnrollParams> {
    void onSavingEnrollment(EnrollSession session);
}
