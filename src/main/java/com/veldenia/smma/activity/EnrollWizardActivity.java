/*
 * Keeps all enrollment behaviour and only swaps in the wizard layout.
 */
package com.veldenia.smma.activity;

import com.veldenia.vvutils.R;

public class EnrollWizardActivity extends EnrollActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_enroll_wizard;
    }
}
