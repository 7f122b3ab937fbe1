/*
 * Lists the documents of one ID check, building the address from the member id and then the
 * ID-check id.
 */
package app.auth.model

import com.soldetor.data.model.DocumentsResponse

suspend fun getDocumentsCoroutine(
    client: ApiClient,
    memberId: String,
    idCheckId: String
): DocumentsResponse {
    return getApiService(client).getDocuments("https://api.retirement-app.example/api/core/members/$memberId/idchecks/$idCheckId/documents")
}
