/*
 * Lets the user choose one authenticator set. A single set is returned at once; for several sets,
 * ChooseAuthenticatorActivity is started for a result and the callback is kept until
 * processActivityResult receives the matching request code. AAIDs cross the activity boundary as
 * JSON and are turned back into Authenticator objects through AuthenticatorRegistry.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class AuthenticatorChooser extends AbstractFidoSdkUI implements IChooseAuthenticator {

    public IChooseAuthenticatorCallback callback;

    public Gson gson = new Gson();

    public AuthenticatorChooser(final Activity activity, final int requestCode) {

        super(activity, requestCode);
    }

    @Override
    public void chooseAuthenticator(
            final com.qualevik.fido.client.sdk.model.Authenticator[][] authenticatorSets,
            final IChooseAuthenticatorCallback callback) {

        // When the activity or request code is missing, it returns without calling the callback,
        // so the caller hears nothing.
        if (!isInitialised()) {
            return;
        }

        if ((authenticatorSets != null) && (authenticatorSets.length != 0)) {

            if (authenticatorSets.length == 1) {

                // With exactly one set there is nothing to choose, so no UI is shown; the callback
                // must be non-null on this path.
                callback.onChooseAuthenticatorComplete(authenticatorSets[0]);

            } else {

                final Intent intent = new Intent(getActivity(), ChooseAuthenticatorActivity.class);

                String[][] aaidSets = toAaidSets(authenticatorSets);

                // Gson encodes the nested array as nested JSON arrays, for example
                // [["a","b"],["c"]] for two sets.
                intent.putExtra("authenticatorSets", gson.toJson(aaidSets));
                getActivity().startActivityForResult(intent, getRequestCode());
                // The callback is kept only for the multi-set path, and it signals that a result
                // is pending for processActivityResult.
                this.callback = callback;
            }
        } else {

            if (callback != null) {
                callback.onChooseAuthenticatorFailed(SdkState.getInstance().getContext().
                        getString(R.string.uaf_error_unexpected));
            }
        }
    }

    @Override
    public void processActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Without a pending callback, every result is ignored, including a repeat of one already
        // handled.
        if (callback == null) {
            return;
        }

        if (requestCode == getRequestCode()) {

            switch (resultCode) {

                case Activity.RESULT_OK:
                    final String[] chosenAaids =
                            data.getStringArrayExtra("chosenAuthenticatorSet");
                    if (chosenAaids != null) {
                        callback.onChooseAuthenticatorComplete(toAuthenticators(chosenAaids));
                    } else {
                        // A successful result that has no chosen set still completes, with null,
                        // rather than failing.
                        callback.onChooseAuthenticatorComplete((com.qualevik.fido.client.sdk.model.Authenticator[])null);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (callback != null) {
                        callback.onChooseAuthenticatorFailed(SdkState.getInstance().getContext().
                                getString(R.string.ui_activity_unexpected_cancel));
                    }
                    break;
                default:
                    break;
            }

            // Cleared only for the matching request code, so results for other codes leave the
            // pending callback in place.
            callback = null;
        }
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        // Nothing to do here.
    }

    private String[][] toAaidSets(
            com.qualevik.fido.client.sdk.model.Authenticator[][] authenticatorSets) {

        String[][] aaidSets = new String[authenticatorSets.length][];

        for (int i = 0; i < authenticatorSets.length; ++i) {
            // A null inner set throws a NullPointerException here.
            aaidSets[i] = new String[authenticatorSets[i].length];
            for (int j = 0; j < authenticatorSets[i].length; ++j) {
                aaidSets[i][j] = authenticatorSets[i][j].getAaid();
            }
        }

        return aaidSets;
    }

    private com.qualevik.fido.client.sdk.model.Authenticator[] toAuthenticators(
            final String[] aaids) {

        com.qualevik.fido.client.sdk.model.Authenticator[] authenticators =
                new com.qualevik.fido.client.sdk.model.Authenticator[aaids.length];

        for (int i = 0; i < aaids.length; ++i) {
            // Each AAID is resolved again through the registry, so the returned order matches the
            // chosen array.
            authenticators[i] = AuthenticatorRegistry.getInstance().getAuthenticator(aaids[i]);
        }

        return authenticators;
    }
}
