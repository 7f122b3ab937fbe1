/*
 * Carries one authentication request with its FIDO request, response and result code as mutable,
 * nullable fields, so callers can fill it in step by step.
 */
package com.soldetor.data.model

import java.io.Serializable

/**
 * Every property defaults to null, so AuthenticationRequest() builds an empty instance; the
 * timestamps stay plain strings and are not parsed here.
 */
data class AuthenticationRequest(
    var authenticationRequestId: String? = null,
    var description: String? = null,
    var created: String? = null,
    var processed: String? = null,
    var expiration: String? = null,
    var transactionDescription: String? = null,
    var status: String? = null,
    var fidoAuthenticationRequest: String? = null,
    var fidoAuthenticationResponse: String? = null,
    var fidoResponseCode: Long? = null,
    var fidoResponseMsg: String? = null,
    var userId: String? = null,
    var transactionContentType: String? = null,
    var textTransactionContent: String? = null,
    var imageTransactionContent: String? = null,
    var accessToken: String? = null

) : Serializable {


}
