package com.soldetor.data.model

import androidx.databinding.BaseObservable
import com.google.gson.annotations.Expose
import java.io.Serializable

data class Address(
    @Expose var line1: String = "",
    @Expose var line2: String = "",
    @Expose var townCity: String = "",
    @Expose var countyOrProvince: String = "",
    @Expose var postcode: String = "",
    @Expose var country: String = ""
) : BaseObservable(), Serializable {
    companion object {
        @JvmStatic
        fun getEmptyAddress() = Address()
    }
}
