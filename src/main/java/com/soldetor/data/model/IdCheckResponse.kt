package com.soldetor.data.model

import java.io.Serializable

data class IdCheckResponse(val id: String) : Serializable
