package com.soldetor.data.model

import java.io.Serializable

data class Scheme(
    var id: Int,
    var name: String,
    var supportsBankDetails: Boolean,
    var supportsSpouseDetails: Boolean
) : Serializable
