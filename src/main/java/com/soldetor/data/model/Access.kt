/*
 * Holds a token response; Gson's @SerializedName maps the snake_case JSON keys onto these
 * camelCase properties.
 */
package com.soldetor.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Access(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("token_type")
    val tokenType: String
) : Serializable
