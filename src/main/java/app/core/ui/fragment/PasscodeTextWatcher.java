/*
 * Acts only in afterTextChanged, where it looks up the fragment's cached error view on every edit;
 * the two other TextWatcher callbacks stay empty.
 */
package app.core.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.soldetor.ui.fragment.LoginFragment;

import app.res.ResourceIds;

/** Hides the login error as soon as the member types into the passcode field again. */
public final class PasscodeTextWatcher implements TextWatcher {
    public final LoginFragment fragment;

    public PasscodeTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View errorText = fragment.findCachedView(ResourceIds.errorText);
        // An edit that empties the field leaves the error as it is, and a missing view is skipped;
        // nothing here shows the error again.
        if (errorText != null && s.length() > 0) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift.
            errorText.setVisibility(View.INVISIBLE);
        }
    }
}
