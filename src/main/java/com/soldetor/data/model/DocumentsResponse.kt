package com.soldetor.data.model

import java.io.Serializable

/** processingStatus: PROCESSED, FAILED, or a state that is still running. */
data class DocumentsResponseItem(val processingStatus: String) : Serializable

data class DocumentsResponse(val items: List<DocumentsResponseItem>) : Serializable
