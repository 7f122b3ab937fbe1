package com.soldetor.data.model

import com.qualevik.dmds.models.DocTypeEnum

/** One document the member can choose to scan: its type, icon and the texts shown for it. */
data class DocumentInfo(
    val type: DocTypeEnum,
    val icon: Int,
    val name: String,
    val description: String
)
