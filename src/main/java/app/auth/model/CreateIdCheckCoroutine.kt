/*
 * Creates an ID check by sending a caller-built JSON object to a caller-supplied address.
 */
package app.auth.model

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun createIdCheckCoroutine(
    client: ApiClient,
    url: String,
    body: JSONObject
): IdCheckResponse {
    // The caller sets every field, because the object is sent as its string form.
    val requestBody = body.toString().toRequestBody("text".toMediaTypeOrNull())
    return getApiService(client).createIdCheck(url, requestBody)
}
