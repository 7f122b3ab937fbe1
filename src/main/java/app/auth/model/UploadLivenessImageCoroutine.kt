/*
 * Uploads a single blink liveness frame that is already Base64-encoded, as JPG sensitiveData under
 * the LIVENESS_FRAME_BLINK subtype. The callback and token are handed to ApiClient.upload, and
 * this method posts no result of its own.
 */
package app.auth.model

import androidx.lifecycle.MutableLiveData
import org.json.JSONObject

class UploadLivenessImageCoroutine(
    private val apiClient: ApiClient,
    private val imageBase64: String,
    private val callback: MutableLiveData<Boolean>,
    private val token: String
) {
    suspend operator fun invoke() {
        val requestBody = JSONObject()
        requestBody.put("subtype", "LIVENESS_FRAME_BLINK")

        val sensitiveDataJson = JSONObject()
        sensitiveDataJson.put("imageFormat", "JPG")
        sensitiveDataJson.put("value", this.imageBase64)

        requestBody.put("sensitiveData", sensitiveDataJson)

        this.apiClient.upload(
            this.callback,
            this.token,
            requestBody
        )
    }
}
