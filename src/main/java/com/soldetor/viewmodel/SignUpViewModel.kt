/*
 * Drives account creation during sign-up, holding injected services and several LiveData channels
 * that the screen observes. createAccount resets the session: it clears the ApiClient's session id
 * and token and removes the stored registration id, then requests a new account with securityCode
 * inside viewModelScope. A success publishes true on successLiveData, keeps the
 * CreateAccountResponse and puts its access token on the ApiClient, while an error is published on
 * errorLiveData. loadingState starts as false and is set back to false by hideLoading.
 */
package com.soldetor.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.model.ApiClient
import app.auth.model.AuthResult
import app.livedata.SingleLiveEvent
import app.repository.AppPreferences
import app.repository.Repository
import com.qualevik.dmds.models.DocTypeEnum
import com.qualevik.fido.client.sdk.core.IFidoSdk
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation
import com.soldetor.data.model.CreateAccountResponse
import com.soldetor.data.model.IdCheckResponse
import com.soldetor.data.model.OperationResult
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class SignUpViewModel : ViewModel(), KoinComponent, LifecycleObserver {
    val clientStore: Repository by inject()
    val accountService: ApiClient by inject()
    val fidoSdk: IFidoSdk by inject()
    val preferences: AppPreferences by inject()
    val dataLiveData: SingleLiveEvent<Any?> by lazy {
        SingleLiveEvent<Any?>()
    }
    val statusLiveData: SingleLiveEvent<Any?> by lazy {
        SingleLiveEvent<Any?>()
    }
    val eventLiveData: SingleLiveEvent<Any?> by lazy {
        SingleLiveEvent<Any?>()
    }
    val loadingState: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }
    val navigationState by lazy {
        MutableLiveData<Any?>()
    }
    val pendingResult: SingleLiveEvent<OperationResult> by lazy {
        SingleLiveEvent<OperationResult>()
    }
    val successLiveData: SingleLiveEvent<Boolean> by lazy {
        SingleLiveEvent<Boolean>()
    }
    val errorLiveData by lazy {
        SingleLiveEvent<AuthResult.Error>()
    }
    val attemptLiveData by lazy {
        SingleLiveEvent<Int>()
    }
    var fidoOperation: IUafCancellableClientOperation? = null
    var docTypes: List<DocTypeEnum>? = null
    var createAccountResponse: CreateAccountResponse? = null
    var idCheckResponse: IdCheckResponse? = null
    /**
     * Must be assigned before createAccount is called, since reading an unset lateinit property
     * throws.
     */
    lateinit var securityCode: String  // cached value of the security code
    var createInProgress = false

    init {
        // Gives loadingState an initial false so observers see a defined value instead of null.
        loadingState.value = false
    }


    fun createAccount() {

        // Clearing these first means no earlier session id or token remains on the shared
        // ApiClient when the new account is requested.
        accountService?.sessionId = null
        accountService?.token = null

        preferences.sharedPreferences.edit()
            .remove("mypensionid_registration_id")
            .apply()

        viewModelScope.launch {

            val authResult = accountService.createAccount(securityCode)

            when (authResult) {
                is AuthResult.Success<*> -> {
                    successLiveData.value = true
                    // The unchecked cast throws ClassCastException if the success value is of any
                    // other type.
                    createAccountResponse = authResult.value as CreateAccountResponse
                    accountService.token = createAccountResponse!!.accessToken
                    createInProgress = false
                }
                is AuthResult.Error -> {
                    // createInProgress is left unchanged on this path.
                    errorLiveData.value = authResult
                }
            }
        }
    }

    fun hideLoading() {
        loadingState.value = false
    }
}
