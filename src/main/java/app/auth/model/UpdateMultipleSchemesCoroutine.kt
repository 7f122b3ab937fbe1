package app.auth.model

import app.livedata.LiveData2

suspend fun updateMultipleSchemesCoroutine(
    client: ApiClient,
    profile: LiveData2<Throwable?>,
    policyNumber: String
) {
    // Only the policy number is passed; the Throwable or null result goes into profile.
    profile.setValue(client.updateSchemeProfileSuspend(null, null, policyNumber))
}
