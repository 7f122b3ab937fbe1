/*
 * Hands the app a BackupAuthenticatorInfo; there is no callback to answer through.
 */
package com.qualevik.fido.client.sdk.core;

public interface IChooseBackupAuthenticator {

    void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo);
}
