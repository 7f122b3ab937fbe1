package com.soldetor.data.model

import java.io.Serializable

data class SensitiveData(val imageFormat: String, val value: String) : Serializable
