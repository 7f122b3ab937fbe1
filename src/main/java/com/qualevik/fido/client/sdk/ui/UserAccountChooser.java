/*
 * Lets the user pick one of several accounts. chooseAccount passes the accounts as a JSON extra to
 * ChooseAccountActivity, started for a result, and keeps the callback in a field.
 * processActivityResult parses the chosen account, stores it for getUserName and reports it back.
 * A cancel is reported as a failure with a localized message.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.qualevik.fido.client.sdk.core.IChooseAccount;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class UserAccountChooser extends AbstractFidoSdkUI implements IChooseAccount {

    public Gson gson = new Gson();

    public AccountInfo accountInfo;
    public IChooseAccountCallback callback;

    public UserAccountChooser(Activity activity, int requestCode) {
        super(activity, requestCode);
    }

    @Override
    public void chooseAccount(AccountInfo[] userAccountInfos, IChooseAccountCallback callback) {
        if (!isInitialised()) {
            return;
        }

        // Reset first, so getUserName returns null until a new choice completes.
        this.accountInfo = null;
        Intent intent = new Intent(getActivity(), ChooseAccountActivity.class);
        intent.putExtra("userAccountInfos", gson.toJson(userAccountInfos));
        getActivity().startActivityForResult(intent, getRequestCode());
        this.callback = callback;

    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {

        if (callback == null) {
            return;
        }

        if (requestCode == getRequestCode()) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    if (callback != null) {
                        // A cancel counts as a failure here, unlike in TransactionDisplayer, and
                        // its message comes from a string resource.
                        callback.onChooseAccountFailed(SdkState.getInstance().getContext().getString(R.string.ui_activity_unexpected_cancel));
                    }
                    break;
                case Activity.RESULT_OK:
                    // The chosen account comes back as JSON under chosenUserAccount. When that
                    // extra is absent, completion is reported with null and accountInfo stays
                    // null.
                    String userAccountInfoString = data.getStringExtra("chosenUserAccount");
                    if (userAccountInfoString == null) {
                        callback.onChooseAccountComplete(null);
                    } else {
                        accountInfo = gson.fromJson(userAccountInfoString, AccountInfo.class);
                        callback.onChooseAccountComplete(accountInfo);
                    }
                    break;
            }
            // Cleared for any result code with this request code, so later results are ignored
            // until chooseAccount runs again.
            callback = null;
        }
    }

    /**
     * Returns the user name of the last account chosen, or null when none was chosen since the
     * last chooseAccount call.
     */
    public String getUserName() {
        String userName = null;
        if (accountInfo != null) {
            userName = accountInfo.getUserName();
        }
        return userName;
    }
}
