/*
 * Hosts the enrollment screen with its own layout and implements the EnrollListener save callback,
 * which does nothing here.
 */
package com.veldenia.smma.activity;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.session.EnrollListener;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.vvutils.R;

public class EnrollActivity
        extends RecognizerActivity<MultiEnroller, EnrollParams>
        implements EnrollListener {

    @Override
    public void onSavingEnrollment(EnrollSession es) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enroll;
    }
}
