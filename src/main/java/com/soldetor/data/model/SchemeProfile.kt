package com.soldetor.data.model

import java.io.Serializable

/** A member's profile as one scheme holds it; unconfirmed profiles wait for the member. */
data class SchemeProfile(
    var confirmed: Boolean,
    var id: Int,
    var profile: Profile,
    var scheme: Scheme
) : Serializable
