/*
 * Hands the caller's address to the service's evaluation request, with no body.
 */
package app.auth.model

suspend fun requestEvaluationCoroutine(
    client: ApiClient,
    url: String
): RequestEvaluationResponse {
    return getApiService(client).requestEvaluation(url)
}
