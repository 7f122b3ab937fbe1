package app.auth.model

import com.soldetor.data.model.LoginResponse
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject

class AuthInterceptor2 : Authenticator, KoinComponent {

    private val tokenStoreLazy: Lazy<ApiClient> = inject()

    fun getTokenStore(): ApiClient {
        return this.tokenStoreLazy.value
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        return synchronized(this) {
        val previousToken = getTokenStore().token
        val previousSessionId = getTokenStore().sessionId
        try {
            // runBlocking holds OkHttp's calling thread until the refresh finishes.
            return runBlocking {

                val apiClient = getTokenStore()

                // Exchange the stored refresh token for a new token pair
                val requestBody = JSONObject().apply {
                    put("grant_type", "refresh_token")
                    put("refresh_token", apiClient.sessionId)
                }

                // Both tokens are cleared while refreshing and put back if the refresh gets no
                // answer. The refresh token was read into the body just before this.
                apiClient.sessionId = null
                apiClient.token = null

                val refreshUrl = "https://api.identity-check.example/api/oauth/token"

                val refreshResult = apiClient.call { refreshTokenCoroutine(apiClient, refreshUrl, requestBody) }

                if (refreshResult is AuthResult.Success) {
                    val loginResponse = refreshResult.value as LoginResponse

                    getTokenStore().token = loginResponse.accessToken
                    getTokenStore().sessionId = loginResponse.refreshToken

                    // Retry the original request with the new access token
                    return@runBlocking response.request.newBuilder()
                        .header(
                            "Authorization",
                            "Bearer ${loginResponse.accessToken}"
                        )
                        .build()
                } else {
                    // A refused refresh (an HTTP 4xx answer) ends the session; a failure with no
                    // answer (timeout, network) or a server error puts the tokens back.
                    val code = (refreshResult as? AuthResult.Error)?.code
                    if (code == null || code >= 500) {
                        apiClient.token = previousToken
                        apiClient.sessionId = previousSessionId
                    }
                    // Returning null tells OkHttp not to retry, so the original response is
                    // delivered.
                    return@runBlocking null
                }
            }
        } catch (e: Exception) {
            // Any exception also returns null, and the previous tokens are put back.
            getTokenStore().token = previousToken
            getTokenStore().sessionId = previousSessionId
            return null
        }
        }
    }
}
