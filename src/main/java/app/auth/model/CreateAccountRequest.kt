/*
 * Registers an account by sending a security code to the fixed registrations address and returning
 * the service's account response.
 */
package app.auth.model

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun createAccountRequest(
    client: ApiClient,
    securityCode: String
): AccountResponse {
    val body = JSONObject()
    body.put("securityCode", securityCode)
    // The JSON object is turned into a string before wrapping, so the body carries one key,
    // securityCode.
    val requestBody = body.toString().toRequestBody("text".toMediaTypeOrNull())
    return getApiService(client).createAccount(
        "https://api.retirement-app.example/api/core/registrations", requestBody
    )
}
