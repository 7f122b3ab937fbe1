/*
 * Shows the login layout by calling setContentView right after the superclass onCreate, with no
 * further setup.
 */
package com.soldetor.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mypensionid.android.R;

public final class LoginActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
    }
}
