/*
 * Login screen fragment that inflates its layout, resets the form and attaches passcode listeners
 * once the activity exists. The API client and the preferences are resolved lazily through Koin on
 * first use, via the provider lambdas. The static access$ methods expose the client and resetForm
 * to code outside the class. Views are looked up through findCachedView, which remembers each
 * lookup per id until the view is destroyed.
 */
package com.soldetor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.ResourceIds;
import app.auth.model.ApiClient;
import app.ui.base.PasscodeInputListener;
import app.core.ui.fragment.PasscodeTextWatcher;
import app.repository.AppPreferences;

import com.soldetor.ui.widget.PasscodeEditText;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LoginFragment extends Fragment {

    /**
     * Nothing is resolved from Koin until getAuthService first reads the value; the null qualifier
     * and null parameters request the default ApiClient definition.
     */
    public final Lazy authService$delegate = LazyKt.lazy(new AuthServiceProvider(this, null, null));

    public final Lazy loginService$delegate = LazyKt.lazy(new LoginServiceProvider(this, null, null));

    public HashMap viewCache;

    public boolean isBusy;

    public static final ApiClient access$getAuthService$p(LoginFragment $this) {
        return $this.getAuthService();
    }

    public static final void access$resetForm(LoginFragment $this) {
        $this.resetForm();
    }

    /**
     * Each view is null-checked because findCachedView returns null before the view exists, so
     * calling this early does not throw.
     */
    public final void resetForm() {
        this.isBusy = false;
        TextView errorText = (TextView) findCachedView(ResourceIds.errorText);
        if (errorText != null) {
            errorText.setVisibility(View.INVISIBLE);
        }
        PasscodeEditText passcodeInput = (PasscodeEditText) findCachedView(ResourceIds.passcodeInput);
        if (passcodeInput != null) {
            passcodeInput.setText("");
        }
        ProgressBar progress = (ProgressBar) findCachedView(ResourceIds.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resetting before the listeners are attached means clearing the input here does not reach
        // the new text watcher.
        resetForm();
        ((PasscodeEditText) findCachedView(ResourceIds.passcodeInput)).setOnCompleteListener(new PasscodeInputListener(this));
        PasscodeEditText passcodeInput = (PasscodeEditText) findCachedView(ResourceIds.passcodeInput);
        passcodeInput.addTextChangedListener(new PasscodeTextWatcher(this));
    }

    public final ApiClient getAuthService() {
        return (ApiClient) this.authService$delegate.getValue();
    }

    public final AppPreferences getLoginService() {
        return (AppPreferences) this.loginService$delegate.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while the fragment has no view; a null lookup result is stored too, but because
     * a stored null misses the check below, that id is looked up again next time.
     */
    public View findCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }
}
