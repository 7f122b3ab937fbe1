/*
 * Sends a caller-built JSON body to a caller-supplied address and returns the auth response; token
 * refresh makes this same login call.
 */
package app.auth.model

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun loginCoroutine(
    client: ApiClient,
    url: String,
    body: JSONObject
): AuthResponse {
    val requestBody = body.toString().toRequestBody("text".toMediaTypeOrNull())
    return getApiService(client).login(
        url, requestBody
    )
}
