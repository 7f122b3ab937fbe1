/*
 * Registers a passcode by sending the caller's JSON object, as a string, to the caller's address
 * and returning the passcode response.
 */
package app.auth.model

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun registerPasscodeCoroutine(
    client: ApiClient,
    url: String,
    body: JSONObject
): PasscodeResponse {
    val requestBody = body.toString().toRequestBody("text".toMediaTypeOrNull())
    return getApiService(client).registerPasscode(
        url, requestBody
    )
}
