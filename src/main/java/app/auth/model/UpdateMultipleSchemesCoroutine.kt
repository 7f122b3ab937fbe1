package app.auth.model

import app.livedata.SingleLiveEvent
import com.soldetor.data.model.OperationResult

suspend fun updateMultipleSchemesCoroutine(
    client: ApiClient,
    profile: SingleLiveEvent<OperationResult>,
    policyNumber: String
) {
    // Only the policy number is passed; the OperationResult goes into profile.
    profile.postValue(client.updateSchemeProfileSuspend(null, null, policyNumber))
}
