/*
 * Sends the user's passcode to the onboarding service and acts on the reply. An unverified reply
 * only raises verificationFailed. A verified one takes the member's first scheme profile, fills
 * its missing address, marital status, spouse and bank details with empty defaults, and publishes
 * it. It then stores the registration id and tokens before posting passcodeVerified. Service
 * errors go to resultLiveData.
 */
package app.registration.tasks

import app.auth.model.AuthResult
import com.soldetor.data.model.Address
import com.soldetor.data.model.BankDetail
import com.soldetor.data.model.SpouseDetail
import com.soldetor.viewmodel.OnboardingUserInfoViewModel
import org.json.JSONObject

class PasscodeRegistrationJob(
    private val viewModel: OnboardingUserInfoViewModel,
    private val passcode: CharArray
) {

    suspend operator fun invoke() {
        val body = JSONObject()
        body.put("passcode", String(passcode))
        // Wipe the passcode once it has been copied into the request body
        passcode.fill(' ')
        val result = viewModel.onboardingService.registerOnboardingPasscode(
            "https://api.service.example/api/mpid/members/me/passcode",
            body
        )
        if (result is AuthResult.Success) {
            viewModel.passcodeResponse = result.value
            viewModel.apply {
                if (!result.value.verified) {
                    verificationFailed.postValue(true)
                } else {
                    // Assumes a verified member has at least one scheme profile; an empty list
                    // throws here.
                    val sp =
                        passcodeResponse!!.member.schemeProfiles[0].profile
                    viewModel.schemeProfile = passcodeResponse!!.member.schemeProfiles[0]
                    sp.invitingScheme = passcodeResponse!!.member.schemeProfiles[0].scheme.name
                    // Filling nulls before profileData is posted means observers receive a profile
                    // with all four of these fields set.
                    if (sp.address == null)
                        sp.address = Address.getEmptyAddress()
                    if (sp.maritalStatus == null)
                        sp.maritalStatus = "UNKNOWN"
                    if (sp.spouseDetail == null)
                        sp.spouseDetail = SpouseDetail.getEmptySpouseDetail()
                    if (sp.bankDetail == null)
                        sp.bankDetail = BankDetail.getEmptyBankDetails()
                    profileData.postValue(sp)
                    memberRegistrationId = result.value.registrationId
                    // passcodeVerified is posted after these are set, so its observers find the
                    // service already holding the new tokens.
                    viewModel.onboardingService.token =
                        result.value.access.accessToken
                    viewModel.onboardingService.sessionId =
                        result.value.access.refreshToken
                    passcodeVerified.postValue(true)
                }
            }
        } else if (result is AuthResult.Error) {
            viewModel.resultLiveData.postValue(result)
        }
    }
}
