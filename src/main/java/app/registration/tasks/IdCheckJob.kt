/*
 * Registers an ID check for the newly created member, whose id comes from the stored account
 * response. It then either keeps the service's reply and posts an event, or posts the error.
 */
package app.registration.tasks

import app.auth.model.AuthResult
import com.soldetor.viewmodel.SignUpViewModel
import org.json.JSONObject

class IdCheckJob(private val viewModel: SignUpViewModel) {

    suspend operator fun invoke() {
        val body = JSONObject()
        // Appending the current millisecond time makes the reference id differ between calls.
        body.put("referenceId", "daon-test-idcheck-" + System.currentTimeMillis())
        val result = viewModel.accountService.registerIdCheck(
            "https://api.service.example/api/mpid/members/" + viewModel.createAccountResponse!!.memberId + "/idchecks",
            body
        )
        if (result is AuthResult.Success) {
            viewModel.idCheckResponse = result.value
            viewModel.eventLiveData.postValue(true)
        } else if (result is AuthResult.Error) {
            viewModel.errorLiveData.postValue(result)
        }
    }
}
