/*
 * Collects onboarding profile details and sends them to the server, with the bank and spouse
 * sections switched on or off by flags on the loaded scheme profile. submitUserInfo strips details
 * through clearIrrelevantDetails, then either goes through checkBankDetails or uploads directly.
 * uploadOnboardingInfo updates the scheme profile; on success it saves memberRegistrationId and
 * calls submitOnboardingInfo with getBankDetailsResult(), and on failure it posts the failed
 * response to that same result.
 */
package com.soldetor.viewmodel

import androidx.lifecycle.LifecycleObserver
import app.auth.model.ApiClient
import app.auth.model.AuthResult
import app.livedata.SingleLiveEvent
import app.repository.AppPreferences
import com.soldetor.data.model.OperationResult
import com.soldetor.data.model.RegisterPasscodeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class OnboardingUserInfoViewModel :  UserInfoViewModel(), KoinComponent, LifecycleObserver {
    val onboardingService: ApiClient by inject()
    val preferences: AppPreferences by inject()
    val resultLiveData: SingleLiveEvent<AuthResult.Error> by lazy {
        SingleLiveEvent<AuthResult.Error>()
    }
    val passcodeVerified: SingleLiveEvent<Boolean> by lazy {
        SingleLiveEvent<Boolean>()
    }
    val verificationFailed: SingleLiveEvent<Boolean> by lazy {
        SingleLiveEvent<Boolean>()
    }

    lateinit var memberRegistrationId: String
    var passcodeResponse: RegisterPasscodeResponse? = null

    /**
     * Null when no scheme profile or scheme is loaded.
     */
    override fun isBankSectionEnabled(): Boolean? {
        return schemeProfile?.scheme?.supportsBankDetails
    }

    override fun isSpouseSectionEnabled(): Boolean? {
        return schemeProfile?.scheme?.supportsSpouseDetails
    }

    fun submitUserInfo() {

        clearIrrelevantDetails(profileData.value)

        val isBankSectionEnabled = isBankSectionEnabled()
        // A null flag means the scheme is not known yet, so nothing is submitted and nothing is
        // reported, rather than the section being treated as disabled.
        if (isBankSectionEnabled != null) {
            if (isBankSectionEnabled) {
                checkBankDetails(profileData.value) {
                    uploadOnboardingInfo()
                }
            } else {
                uploadOnboardingInfo()
            }
        }

    }

    fun uploadOnboardingInfo() {

        // The request runs on Dispatchers.IO, which is why the failure below is delivered with
        // postValue rather than by assigning value.
        val coScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
        coScope.launch {

            val response = onboardingService.updateSchemeProfileSuspend(
                null,
                profileData.value!!,
                null)

            if (response.isSuccess) {

                // memberRegistrationId must be set before this point, since reading an unset
                // lateinit property throws.
                preferences.sharedPreferences.edit()
                    .putString("mypensionid_registration_id", memberRegistrationId)
                    .apply()

                onboardingService.submitOnboardingInfo(schemeProfile, getBankDetailsResult())

            } else {

                getBankDetailsResult().postValue(response)
            }
        }
    }

}
