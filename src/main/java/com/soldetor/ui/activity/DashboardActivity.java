/*
 * Shows the dashboard layout through the base activity's getLayoutId hook; setupViews adds nothing
 * beyond that layout.
 */
package com.soldetor.ui.activity;

import android.os.Bundle;

import app.base.BaseActivity;

import com.mypensionid.android.R;

public final class DashboardActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public void setupViews(Bundle savedState) {

    }
}
