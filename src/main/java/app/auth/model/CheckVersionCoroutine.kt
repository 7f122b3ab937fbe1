/*
 * Requests a version check for one policy by appending its number, after a colon, to a fixed
 * address.
 */
package app.auth.model

suspend fun checkVersionCoroutine(
    client: ApiClient,
    policyNumber: String
): CheckVersionResponse {
    val url =
        "https://api.retirement-app.example/api/api-clients/YOUR_API_CLIENT_ID:$policyNumber"
    return getApiService(client).checkVersion(url)
}
