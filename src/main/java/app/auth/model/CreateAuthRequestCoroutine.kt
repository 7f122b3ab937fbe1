/*
 * Asks the service to create an authentication request for the current member, sending no body.
 */
package app.auth.model

suspend fun createAuthRequestCoroutine(
    client: ApiClient
): AuthRequestResponse {

    return getApiService(client).createAuthenticationRequest(
        "https://api.retirement-app.example/api/core/members/me/authRequests"
    )
}
