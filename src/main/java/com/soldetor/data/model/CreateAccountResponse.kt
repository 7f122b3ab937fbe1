/*
 * Groups a member id, access token, registration request and its id; all are non-null but
 * reassignable.
 */
package com.soldetor.data.model

import java.io.Serializable

data class CreateAccountResponse(
    var memberId: String,
    var accessToken: String,
    var fidoRegistrationRequest: String,
    var registrationRequestId: String
) : Serializable
