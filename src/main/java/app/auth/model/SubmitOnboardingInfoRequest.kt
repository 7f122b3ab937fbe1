package app.auth.model

import app.livedata.LiveData2
import com.soldetor.data.model.SchemeProfile

suspend fun submitOnboardingInfoRequest(
    client: ApiClient,
    schemeProfile: LiveData2<Throwable?>,
    body: SchemeProfile
) {
    // Only the profile body is passed; the Throwable or null result goes into schemeProfile.
    schemeProfile.setValue(client.updateSchemeProfileSuspend(body, null))
}
