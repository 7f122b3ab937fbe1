/*
 * Loads the member's dashboard data through a repository and watches it for the lifetime of the
 * view model, so it knows whether any scheme supports bank or spouse details. It also runs a FIDO
 * UAF authentication that makes two server round trips and reports its outcome code through
 * operationEvent. Scheme and profile updates go through the ApiClient and report through their own
 * SingleLiveEvent fields. selectedSchemeProfile, and everything built on it, needs memberLiveData
 * to hold a value and schemeId to match a profile.
 */
package com.soldetor.viewmodel

import androidx.lifecycle.LiveData
import app.livedata.SingleLiveEvent
import app.repository.Repository
import app.auth.model.ApiClient
import app.auth.model.createAuthRequestCoroutine
import app.auth.model.updateMultipleSchemesCoroutine
import app.auth.model.AuthResult
import com.qualevik.fido.client.sdk.core.AuthenticationCallback
import com.qualevik.fido.client.sdk.core.Error
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback
import com.qualevik.fido.client.sdk.core.IFidoSdk
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation
import com.qualevik.fido.client.sdk.model.Authenticator
import com.soldetor.data.model.AuthenticationRequest
import com.soldetor.data.model.Member
import com.soldetor.data.model.OperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import org.koin.core.KoinComponent
import org.koin.core.inject

class DashboardViewModel : UserInfoViewModel(), KoinComponent, LifecycleObserver {

    private val memberRepository by inject<Repository>()
    val authRepository by inject<ApiClient>()
    private val fidoSdk by inject<IFidoSdk>()

    var errors = MutableLiveData<Throwable>()

    lateinit var memberLiveData: LiveData<Member>

    var isFirstLoad = true
    var schemeId: Int? = null
    var hasSpouseDetails = true
    var hasBankDetails = true


    /**
     * Set when authenticate returns; the server-data error branch uses it to cancel the
     * authentication UI.
     */
    private var uafOperation: IUafCancellableClientOperation? = null


    fun createAuthenticationRequest() {

      CoroutineScope(Dispatchers.IO).launch {

            // A Success carries the server's authentication request; an Error ends the flow with
            // code 100.
            val result = authRepository.call { createAuthRequestCoroutine(authRepository) }

            when (result) {
                is AuthResult.Success -> {
                    // result.value is shared state between the callbacks: onServerData writes the
                    // server's fidoResponseCode into it, and onUafAuthenticationComplete later
                    // reads that code and sends the whole object back.
                    uafOperation = fidoSdk.authenticate(result.value.fidoAuthenticationRequest, object : AuthenticationCallback() {


                        override fun onServerData(
                            fidoAuthenticationResponse: String?,
                            callback: IServerDataAuthenticateCallback?
                        ) {


                            val data = AuthenticationRequest()
                            data.authenticationRequestId = result.value.authenticationRequestId
                            data.fidoAuthenticationResponse = fidoAuthenticationResponse



                            // The server call runs on IO, but the SDK callback below is invoked on
                            // Main.
                            CoroutineScope(Dispatchers.IO).launch {

                                val response = authRepository.updateAuthenticationRequest(data)

                                when (response) {
                                    is AuthResult.Success -> {
                                        result.value.fidoResponseCode = response.value.fidoResponseCode

                                        CoroutineScope(Dispatchers.Main).launch {
                                            // The SDK takes the code as a Short, and the server
                                            // must return a non-null code here.
                                            callback?.onServerAuthenticateComplete(response.value.fidoAuthenticationResponse, response.value.fidoResponseCode!!.toShort())
                                        }
                                    }

                                    is AuthResult.Error -> {
                                        // On a failed server update the UI is cancelled and code
                                        // 512 is posted, and the SDK callback is not invoked.
                                        uafOperation!!.cancelAuthenticationUI()
                                        operationEvent.postValue(OperationResult(false, 512))
                                    }
                                }
                            }
                        }

                        override fun chooseAuthenticator(
                            supportedAuthenticatorsGroups: Array<out Array<Authenticator>>?,
                            authenticatorCallback: IChooseAuthenticatorCallback
                        ) {
                            // Authenticator selection is not handled here.
                        }

                        override fun onUafAuthenticationComplete(authenticationResponse: String) {

                            result.value.fidoAuthenticationResponse = authenticationResponse
                            // Relies on onServerData having stored a non-null fidoResponseCode;
                            // the SDK is notified before the code is checked.
                            fidoSdk.notifyUafResult(result.value.fidoAuthenticationResponse, result.value.fidoResponseCode!!.toShort())

                            // Only code 1200 leads to the final server update, which sends the
                            // request object that now carries the authentication response.
                            if (result.value.fidoResponseCode!!.toInt() == 1200) {


                                CoroutineScope(Dispatchers.IO).launch {

                                    val response = authRepository.updateAuthenticationRequest(result.value)

                                    when (response) {
                                        is AuthResult.Success -> {

                                            // The access token is kept on the shared ApiClient
                                            // before success is posted, so observers of
                                            // operationEvent see it already set.
                                            authRepository.token = response.value.accessToken
                                            operationEvent.postValue(OperationResult(true, 0))
                                        }

                                        is AuthResult.Error -> operationEvent.postValue(OperationResult(false, 0))
                                    }
                                }
                            } else {
                                operationEvent.postValue(OperationResult(false, 2003))
                            }
                        }

                        override fun onUafAuthenticationFailed(error: Error?) {

                            // A null error or code 0 becomes 1000, so a failure never reports 0;
                            // for example, code 7 is posted as 7.
                            val errorCode = if (error == null || error.code == 0) 1000 else error.code.toInt()

                            operationEvent.postValue(OperationResult(false, errorCode))

                        }

                    }) as IUafCancellableClientOperation

                }
                is AuthResult.Error -> operationEvent.postValue(OperationResult(false, 100))
            }
        }
    }


    /**
     * Each event is created on first access, so the init block and the callbacks above can post to
     * it whenever they run.
     */
    val operationEvent by lazy { SingleLiveEvent<OperationResult>() }
    val refreshEvent by lazy { SingleLiveEvent<OperationResult>() }
    val initEvent by lazy { SingleLiveEvent<OperationResult>() }
    val resultEvent by lazy { SingleLiveEvent<OperationResult>() }

    val memberObserver = object : Observer<Member> {
        override fun onChanged(member: Member?) {
            // True if at least one scheme profile supports the feature, and false for an empty
            // list; a null member is not accepted.
            hasBankDetails = member!!.schemeProfiles.any { scheme -> scheme.scheme.supportsBankDetails }
            hasSpouseDetails = member.schemeProfiles.any { scheme -> scheme.scheme.supportsSpouseDetails }
        }
    }

    val schemeUpdateEvent by lazy { SingleLiveEvent<OperationResult>() }


    init {
        // The initial load passes false and refreshMember passes true; errors receives any failure
        // from the repository.
        memberLiveData = memberRepository.getDashboardData(errors, false)
        memberLiveData.observeForever(memberObserver)
    }


    override fun onCleared() {
        // observeForever is not tied to a lifecycle, so the observer must be removed here to stop
        // it from outliving the view model.
        memberLiveData.removeObserver(memberObserver)
    }

    fun refreshMember() {
        // memberObserver moves from the old LiveData to the new one, so onCleared removes it from
        // the instance it is on.
        memberLiveData.removeObserver(memberObserver)
        memberLiveData = memberRepository.getDashboardData(errors, true)
        memberLiveData.observeForever(memberObserver)
    }

    /**
     * Both require a selected scheme profile and read the flag from its scheme alone, unlike the
     * any-scheme fields above.
     */
    override fun isBankSectionEnabled() = selectedSchemeProfile!!.scheme.supportsBankDetails
    override fun isSpouseSectionEnabled() = selectedSchemeProfile!!.scheme.supportsSpouseDetails

    /**
     * Recomputed on every read; yields null when no profile id equals schemeId.
     */
    val selectedSchemeProfile get() = memberLiveData.value!!.schemeProfiles.find { it.id == schemeId }

    fun updateScheme() {

        val profile = selectedSchemeProfile?.profile
        // Runs on the calling thread before the IO coroutine starts.
        clearIrrelevantDetails(profile)

        CoroutineScope(Dispatchers.IO).launch {

            // The property is read again on the IO thread, so it reflects schemeId at that moment;
            // the local name shadows the property.
            val selectedSchemeProfile = selectedSchemeProfile!!

            authRepository.updateSchemeProfile(selectedSchemeProfile, selectedSchemeProfile.profile, schemeUpdateEvent)
        }
    }

    /** Sends the edited main profile; the result arrives through initEvent. */
    fun resetProfile() {
        // Unlike updateScheme, this call is made on the calling thread, and profileData must
        // already hold a value.
        authRepository.updateSchemeProfile(null, profileData.value!!, initEvent)
    }

    /** Copies the main profile onto the selected scheme profiles (ids joined by commas); the result arrives through refreshEvent. */
    fun saveSchemes(schemeList: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // schemeList is passed on unchanged; its format is not checked here.
            updateMultipleSchemesCoroutine(authRepository, refreshEvent, schemeList)
        }
    }


}
