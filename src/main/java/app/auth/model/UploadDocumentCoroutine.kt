/*
 * Sends a captured document for checking and reports the outcome through the LiveData callback as
 * an OperationResult. The request holds the document's quality score and both of its images as
 * Base64 JPEG. Polling of the check status starts only after a Success upload, and the evaluation
 * is requested only after a status of 0. Error codes used: 3 for a failed upload, 2 for a failed
 * or timed-out status check, 1 for a failed evaluation, and 0 for success. Some paths return
 * without posting anything.
 */
package app.auth.model

import android.graphics.Bitmap
import android.util.Base64
import com.qualevik.dmds.models.DMDSDocument
import com.soldetor.data.model.OperationResult
import java.io.ByteArrayOutputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject

class UploadDocumentCoroutine(
    private val apiClient: ApiClient,
    private val document: DMDSDocument,
    private val accessToken: String,
    private val memberId: String,
    private val idCheckId: String,
    private val callback: MutableLiveData<OperationResult>
) {
    suspend operator fun invoke() {
        val requestBody = JSONObject()
        val documentData = JSONObject()
        documentData.put("qualityScore", this.document.qualityScore)

        // Convert processed image
        val processedStream = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG setting, and Base64.DEFAULT puts line breaks into the
        // encoded text.
        this.document.getProcessedImage().compress(Bitmap.CompressFormat.JPEG, 100, processedStream)
        val processedString = Base64.encodeToString(processedStream.toByteArray(), Base64.DEFAULT)
        documentData.put(
            "processedImage",
            JSONObject().apply {
                // Each image is wrapped as sensitiveData with a format tag, the same shape the
                // liveness upload uses.
                put("sensitiveData", JSONObject().apply {
                    put("imageFormat", "JPG")
                    put("value", processedString)
                })
            }
        )

        // Convert unprocessed image
        val unprocessedStream = ByteArrayOutputStream()
        this.document.getUnprocessedImage().compress(Bitmap.CompressFormat.JPEG, 100, unprocessedStream)
        val unprocessedString = Base64.encodeToString(unprocessedStream.toByteArray(), Base64.DEFAULT)
        documentData.put(
            "unprocessedImage",
            JSONObject().apply {
                put("sensitiveData", JSONObject().apply {
                    put("imageFormat", "JPG")
                    put("value", unprocessedString)
                })
            }
        )

        requestBody.put("clientCapture", documentData)

        // No callback is passed here, so the upload outcome is posted below from the returned
        // result.
        val uploadResult = this.apiClient.upload(
            null,
            this.accessToken,
            requestBody
        )

        // An upload result that is neither Success nor Error ends the method without posting
        // anything.
        if (uploadResult !is AuthResult.Success) {
            if (uploadResult is AuthResult.Error) {
                this.callback.postValue(OperationResult(success = false, errorCode = 3))
            }
            return
        }

        var completed = false
        var attempt = 0

        // Poll the check status once a second, at most 60 times
        while (!completed && attempt < 60) {
            // If the coroutine's Job was cancelled, the method stops quietly. If the context has
            // no Job, the check is null and polling goes on.
            if (coroutineContext[Job]?.isActive == false) return

            // Status 0 ends polling and status 2 fails at once. Any other value waits a second and
            // asks again, so 60 such answers take about a minute before the timeout below.
            when (this.apiClient.checkDocumentStatus(this.memberId, this.idCheckId)) {
                0 -> {
                    completed = true
                    break
                }
                2 -> {
                    this.callback.postValue(OperationResult(success = false, errorCode = 2))
                    return
                }
            }
            delay(1000L)
            attempt++
        }

        // Here completed is false only after all 60 attempts are used, and this timeout is
        // reported with the same errorCode 2 as status 2.
        if (!completed) {
            this.callback.postValue(OperationResult(success = false, errorCode = 2))
            return
        }

        val evaluationUrl =
            "https://api.identity-check.example/api/idv/members/${this.memberId}/idchecks/${this.idCheckId}/evaluation?evaluationPolicyName=DefaultEvaluationPolicy"

        // Only Success and Error are reported; any other result type posts nothing.
        val evaluationResult = this.apiClient.call { requestEvaluationCoroutine(this.apiClient, evaluationUrl) }

        when (evaluationResult) {
            is AuthResult.Success -> {
                this.callback.postValue(OperationResult(success = true, errorCode = 0))
            }

            is AuthResult.Error -> {
                this.callback.postValue(OperationResult(success = false, errorCode = 1))
            }

            else -> {}
        }
    }
}
