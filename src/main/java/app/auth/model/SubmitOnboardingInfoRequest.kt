package app.auth.model

import app.livedata.SingleLiveEvent
import com.soldetor.data.model.OperationResult
import com.soldetor.data.model.SchemeProfile

suspend fun submitOnboardingInfoRequest(
    client: ApiClient,
    schemeProfile: SingleLiveEvent<OperationResult>,
    body: SchemeProfile?
) {
    // Only the profile body is passed; the OperationResult goes into schemeProfile.
    schemeProfile.postValue(client.updateSchemeProfileSuspend(body, null))
}
