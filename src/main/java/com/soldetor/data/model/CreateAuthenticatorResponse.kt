package com.soldetor.data.model

import java.io.Serializable

data class CreateAuthenticatorResponse(
    val fidoRegistrationConfirmation: String,
    val fidoResponseCode: Long
) : Serializable
