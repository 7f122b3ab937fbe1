/*
 * Pairs a link and a subtype string with SensitiveData; all three are required.
 */
package com.soldetor.data.model

import java.io.Serializable

data class ClaimFace(
    val href: String,
    val sensitiveData: SensitiveData,
    val subtype: String
) : Serializable
