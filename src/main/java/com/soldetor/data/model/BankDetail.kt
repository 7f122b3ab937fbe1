package com.soldetor.data.model

import com.google.gson.annotations.Expose
import java.io.Serializable

/** sortCode is in the form 12-34-56. */
data class BankDetail(
    @Expose var accountName: String = "",
    @Expose var accountNumber: String = "",
    @Expose var sortCode: String = ""
) : Serializable {
    companion object {
        @JvmStatic
        fun getEmptyBankDetails() = BankDetail()
    }
}
