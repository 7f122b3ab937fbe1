/*
 * Reacts to the end of a UAF deregistration. On success it starts a registration from the stored
 * account-creation response, with FaceRegistrationListener handling that registration's callbacks.
 * Failures are posted as errors.
 */
package app.registration.tasks

import app.auth.UafRegistrationCallbackAdapter
import app.auth.model.AuthResult
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback
import com.soldetor.viewmodel.SignUpViewModel

class DeregistrationListener(private val viewModel: SignUpViewModel) :
    IUafDeregistrationCallback {

    override fun onUafDeregistrationComplete() {
        if (viewModel.createAccountResponse != null) {
            // The operation is kept on the view model so FaceRegistrationListener can cancel its
            // UI later. The cast throws if the SDK returns another type.
            viewModel.fidoOperation = viewModel.fidoSdk.register(
                viewModel.createAccountResponse!!.fidoRegistrationRequest,
                UafRegistrationCallbackAdapter(FaceRegistrationListener(viewModel))
            ) as IUafCancellableClientOperation
        } else {
            viewModel.attemptLiveData.postValue(0)
        }
    }

    override fun onUafDeregistrationFailed(code: Int, message: String) {
        // No registration starts on a failed reset; the error is posted for the screen to show.
        viewModel.errorLiveData.postValue(AuthResult.Error(code, message, null))
    }
}
