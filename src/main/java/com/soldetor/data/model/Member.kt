package com.soldetor.data.model

import java.io.Serializable

data class Member(
    var mainProfile: Profile? = null,
    var schemeProfiles: List<SchemeProfile> = emptyList()
) : Serializable
