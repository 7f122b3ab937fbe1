package com.soldetor.data.model

/**
 * Outcome of a check or a call: success, or failure with a code (for form checks a bit mask of the
 * fields in error).
 */
data class OperationResult(val success: Boolean, val errorCode: Int = 0) {
    val isSuccess: Boolean get() = success
    val code: Int get() = errorCode
}
