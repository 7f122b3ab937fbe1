package com.soldetor.data.model

import androidx.databinding.BaseObservable
import com.google.gson.annotations.Expose
import java.io.Serializable

/** dateOfBirth is yyyy-MM-dd, or blank when not given. */
data class SpouseDetail(
    @Expose var forename: String = "",
    @Expose var middleName: String = "",
    @Expose var surname: String = "",
    @Expose var sex: String = "",
    @Expose var dateOfBirth: String = ""
) : BaseObservable(), Serializable {
    companion object {
        @JvmStatic
        fun getEmptySpouseDetail() = SpouseDetail()
    }
}
