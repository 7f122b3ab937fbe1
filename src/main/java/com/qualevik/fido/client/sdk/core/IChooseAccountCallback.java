/*
 * Answer to chooseAccount: the chosen account, or a failure message.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

public interface IChooseAccountCallback {

    void onChooseAccountComplete(AccountInfo accountInfo);

    void onChooseAccountFailed(String message);
}
