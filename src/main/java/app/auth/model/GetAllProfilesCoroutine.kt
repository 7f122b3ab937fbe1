/*
 * Fetches the current member's record from the fixed members-me address.
 */
package app.auth.model

suspend fun getAllProfilesCoroutine(
    client: ApiClient
): GetMyIdResponse {
    return getApiService(client).getAllProfiles("https://api.retirement-app.example/api/core/members/me")
}
