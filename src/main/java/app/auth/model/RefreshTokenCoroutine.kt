package app.auth.model

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// Token refresh goes through the same login endpoint call.
suspend fun refreshTokenCoroutine(
    client: ApiClient,
    url: String,
    body: JSONObject
): AuthResponse {
    // Serialises the same way as loginCoroutine, so the refresh reply is an AuthResponse.
    val requestBody = body.toString().toRequestBody("text".toMediaTypeOrNull())
    return getApiService(client).login(
        url, requestBody
    )
}
