/*
 * Carries a UAF registration through its server round trips. Server data from the SDK is sent to
 * the account service under the stored registration request id. On success the confirmation and
 * response code go back to the SDK; on error the authentication UI is cancelled and the error is
 * posted. Completion and failure both set createInProgress, so the flag is raised however
 * registration ends.
 */
package app.registration.tasks

import app.auth.UafCallback
import app.auth.model.AuthResult
import androidx.lifecycle.viewModelScope
import com.qualevik.fido.client.sdk.core.Error
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback
import com.soldetor.viewmodel.SignUpViewModel
import kotlinx.coroutines.launch

class FaceRegistrationListener(private val viewModel: SignUpViewModel) : UafCallback {

    override fun onServerData(
        data: String,
        callback: IServerDataAuthenticateCallback
    ) {
        // The server call runs in a coroutine, and the SDK callback is answered only after it
        // returns. The !! throws if createAccountResponse has been cleared.
        viewModel.viewModelScope.launch {
            val result = viewModel.accountService.updateRegistration(
                data,
                viewModel.createAccountResponse!!.registrationRequestId
            )
            if (result is AuthResult.Success) {
                callback.onServerAuthenticateComplete(
                    result.value.fidoRegistrationConfirmation,
                    result.value.fidoResponseCode.toShort()
                )
            } else if (result is AuthResult.Error) {
                viewModel.fidoOperation?.cancelAuthenticationUI()
                viewModel.errorLiveData.postValue(result)
            }
        }
    }

    override fun onUafRegistrationComplete(data: String) {
        // This is posted before the server update, so observers hear of completion even if that
        // update later fails.
        viewModel.dataLiveData.postValue(true)
        viewModel.viewModelScope.launch {
            val result = viewModel.accountService.updateRegistration(
                data,
                viewModel.createAccountResponse!!.registrationRequestId
            )
            if (result is AuthResult.Error) {
                viewModel.fidoOperation?.cancelAuthenticationUI()
                viewModel.errorLiveData.postValue(result)
            }
            viewModel.createInProgress = true
        }
    }

    override fun onUafRegistrationFailed(error: Error) {
        // Code 3 posts no error, but createInProgress is still set below.
        if (error.code != 3) {
            viewModel.errorLiveData.postValue(
                AuthResult.Error(
                    error.code,
                    error.message,
                    null
                )
            )
        }
        viewModel.createInProgress = true
    }
}
