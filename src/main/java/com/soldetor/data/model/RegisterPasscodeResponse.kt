package com.soldetor.data.model

import java.io.Serializable

data class RegisterPasscodeResponse(
    val verified: Boolean,
    val member: Member,
    val registrationId: String,
    val access: Access
) : Serializable
