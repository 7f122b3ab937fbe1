/*
 * Wraps the portal's network calls for authentication, onboarding, profile and document flows,
 * turning each outcome into an AuthResult, OperationResult or status code. Every wrapped request
 * goes through call, which converts an unsuccessful Retrofit Response or any thrown exception into
 * AuthResult.Error. Most methods build a JSON body and send it as a text request body to the
 * injected ApiService. Some report outcomes by posting to LiveData. Several entry points pass the
 * client itself to top-level helpers, which reach the service through getApiService.
 */
package app.auth.model

import com.google.gson.GsonBuilder
import com.soldetor.data.model.AuthenticationRequest
import com.soldetor.data.model.CreateAuthenticatorResponse
import com.soldetor.data.model.OperationResult
import com.soldetor.data.model.Profile
import com.soldetor.data.model.SchemeProfile
import com.soldetor.network.ApiService

import kotlinx.coroutines.Job

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import androidx.lifecycle.MutableLiveData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import org.koin.core.KoinComponent
import org.koin.core.inject

import retrofit2.HttpException
import retrofit2.Response

import app.livedata.SingleLiveEvent
import com.qualevik.dmds.models.DMDSDocument

/**
 * API Client / repository
 */
class ApiClient : KoinComponent {
    var token: String? = null
    var sessionId : String? = null
    @JvmField var lastResult: Any? = null
    @JvmField var lastError: Throwable? = null
    var job: Job? = null
    /**
     * Koin resolves the service on first access, not when the client is constructed.
     */
    internal val apiService: ApiService by inject()

    /**
     * An unsuccessful Response is thrown as HttpException so that it lands in the catch branch.
     * For example, a 404 response becomes Error(404, message, exception), while a timeout becomes
     * Error with a null code.
     */
    suspend fun <T> call(block: suspend () -> T): AuthResult<T> = try {
        block().let {
            if (it is Response<*> && !it.isSuccessful) {
                throw HttpException(it)
            }
            AuthResult.Success(it)
        }
    } catch (e: Throwable) {
        AuthResult.Error((e as? HttpException)?.code(), e.message, e) as AuthResult<T>
    }

    /**
     * The JSON object carries only these two fields and is sent as a text request body.
     */
    suspend fun updateRegistration(response: String, challegeId: String): AuthResult<CreateAuthenticatorResponse>{
        val json = JSONObject()
        json.put("fidoReqistrationResponse", response)
        json.put("registrationChallengeId", challegeId )
        return call{
            apiService.updateRegistration("https://api.portal.example/api/app/registrations/authenticators",
                    json.toString().toRequestBody("text".toMediaTypeOrNull()))
        }
    }

    // 0 when every document is processed, 2 on a failed one, 1 otherwise
    suspend fun checkDocumentStatus(schemeId : String, pid : String) : Int{
        // fetchDocuments is wrapped again here, so any exception it throws becomes
        // AuthResult.Error instead of propagating.
        val result = call{
            fetchDocuments(schemeId, pid)
        }
        return when (result){
            is AuthResult.Success ->{
                val docs = result.value.items
                // An empty list counts as not finished yet, the same as a pending document.
                if (docs.isEmpty()){
                    1
                } else{
                    // Documents are checked in list order and the first one that is not PROCESSED
                    // decides the result. With statuses [PROCESSED, PENDING, FAILED] the loop
                    // returns 1 at PENDING and never reaches FAILED.
                    docs.forEach {
                        if (it.processingStatus == "FAILED") {
                            return 2
                        }
                        if (it.processingStatus != "PROCESSED") {
                            return 1
                        }
                    }
                    0
                }
            }
            is AuthResult.Error ->{
                // Network and HTTP failures are reported as still pending.
                1
            }
        }
    }

    suspend fun updateSchemeProfileSuspend(
        source: SchemeProfile?,
        target: Profile?,
        masterId: String? = null
    ): OperationResult{
        // The branches are checked in order, so masterId wins whatever source and target are. With
        // masterId and source both null, the member's own profile URL is used. With only source
        // set, that scheme's from-main URL is used.
        val url = when {
            masterId != null -> "https://api.portal.example/api/app/members/me/profiles/$masterId/from-main"
            source == null   -> "https://api.portal.example/api/app/members/me/profile"
            target == null   -> "https://api.portal.example/api/app/members/me/profiles/${source.id}/from-main"
            else             -> "https://api.portal.example/api/app/members/me/profiles/${source.id}"
        }
        val result =  when {
            // Only fields marked with Gson's Expose annotation are serialized. Without a target,
            // the from-main request is sent with no body.
            target != null -> {
                val json = GsonBuilder().setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation().create().toJson(target)
                call {
                    apiService.updateProfile(
                            url,
                            json.toString().toRequestBody("text".toMediaTypeOrNull())
                    )
                }
            }
            else -> {
                call { apiService.updateSchemeFromMainProfile(url) }
            }
        }
        return when(result){
            is AuthResult.Success -> OperationResult(true, 0)
            is AuthResult.Error -> {
                // Errors without an HTTP status code, such as exceptions, map to code 1. Success
                // always maps to code 0.
                OperationResult(false, result.code?: 1)
            }
        }
    }

    suspend fun upload(
            data: MutableLiveData<Boolean>?,
            type: String,
            json: JSONObject
    ): AuthResult<Response<Unit>> {
        // The pattern appends the local zone offset, such as +0100. Locale.US keeps the digits
        // ASCII.
        val date: String = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.US
        ).format(Date())
        // This mutates the caller's JSONObject, adding or overwriting its captured key.
        json.put("captured", date)
        val result = call {
            apiService.uploadData(type, json.toString().toRequestBody("text".toMediaTypeOrNull()))
        }
        // postValue can be called from this background coroutine. A null data argument skips the
        // notification, but the result is still returned.
        if (result is AuthResult.Success)
            data?.postValue(true)
        else if (result is AuthResult.Error)
            data?.postValue(false)
        return result
    }

    fun updateSchemeProfile(
            source: SchemeProfile?,
            profile: Profile,
            liveData: SingleLiveEvent<OperationResult>
    ) {
        // Each call starts a new coroutine scope that nothing cancels or tracks. masterId is left
        // at its default of null, so the URL depends only on source and profile.
        CoroutineScope(Dispatchers.IO).launch {
            val result = updateSchemeProfileSuspend(source, profile)
            liveData.postValue(result)
        }
    }

    suspend fun updateAuthenticationRequest(request: AuthenticationRequest): AuthResult<AuthenticationRequest> {
        val json = JSONObject()
        // Only these two fields go into the request body.
        json.put("authenticationRequestId", request.authenticationRequestId)
        json.put("fidoAuthenticationResponse", request.fidoAuthenticationResponse)
        GsonBuilder().setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation().create().toJson(request)
        return call {
            apiService.updateAuthenticationRequest( "https://api.portal.example/api/app/members/me/transactionAuthValidation",
                    json.toString().toRequestBody("text".toMediaTypeOrNull()))
        }
    }

    /**
     * The helpers receive this client, and their results are wrapped by call.
     */
    suspend fun createAccount(securityCode: String) = call { createAccountRequest(this, securityCode) }

    suspend fun registerIdCheck(url: String, body: JSONObject) = call { createIdCheckCoroutine(this, url, body) }

    suspend fun registerOnboardingPasscode(url: String, body: JSONObject) =
        call { registerPasscodeCoroutine(this, url, body) }

    /**
     * requestToken and fetchDocuments are not wrapped in call, so they return whatever their
     * helpers produce.
     */
    suspend fun requestToken(url: String, body: JSONObject) = loginCoroutine(this, url, body)

    suspend fun fetchDocuments(memberId: String, idCheckId: String) = getDocumentsCoroutine(this, memberId, idCheckId)

    suspend fun submitOnboardingInfo(schemeProfile: SchemeProfile?, result: SingleLiveEvent<OperationResult>) =
        submitOnboardingInfoRequest(this, result, schemeProfile)

    /**
     * The UploadDocumentCoroutine object is built and then invoked immediately through its invoke
     * operator.
     */
    suspend fun uploadDocument(
        document: DMDSDocument,
        url: String,
        memberId: String,
        idCheckId: String,
        result: MutableLiveData<OperationResult>
    ) = UploadDocumentCoroutine(this, document, url, memberId, idCheckId, result)()
}

/**
 * Lets top-level helpers in the module reach the injected service without making it public.
 */
internal fun getApiService(client: ApiClient) = client.apiService
