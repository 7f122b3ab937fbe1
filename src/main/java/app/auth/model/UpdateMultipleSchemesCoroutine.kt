package app.auth.model

import app.livedata.LiveData2
import com.soldetor.data.model.OperationResult

suspend fun updateMultipleSchemesCoroutine(
    client: ApiClient,
    profile: LiveData2<OperationResult>,
    policyNumber: String
) {
    // Only the policy number is passed; the OperationResult goes into profile.
    profile.postValue(client.updateSchemeProfileSuspend(null, null, policyNumber))
}
