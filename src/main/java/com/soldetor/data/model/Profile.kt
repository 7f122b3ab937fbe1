package com.soldetor.data.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.gson.annotations.Expose
import com.mypensionid.android.BR
import java.io.Serializable

/**
 * A member's details as the profile calls send and receive them (Gson, exposed fields only). The
 * marital status flags are views of maritalStatus for the form's check boxes: setting one to true
 * sets the status and tells the binding, so the other boxes clear.
 */
class Profile(
    @Expose var title: String = "",
    @Expose var forename: String = "",
    @Expose var middleName: String = "",
    @Expose var surname: String = "",
    @Expose var sex: String = "",
    @Expose var email: String = "",
    @Expose var telephone: String = "",
    @Expose var address: Address? = null,
    @Expose var maritalStatus: String? = null,
    @Expose var spouseDetail: SpouseDetail? = null,
    @Expose var bankDetail: BankDetail? = null,
    @Expose var invitingScheme: String? = null
) : BaseObservable(), Serializable {

    @get:Bindable
    var married: Boolean
        get() = maritalStatus == MARRIED
        set(value) = setStatus(MARRIED, value)

    @get:Bindable
    var cohabiting: Boolean
        get() = maritalStatus == COHABITING
        set(value) = setStatus(COHABITING, value)

    @get:Bindable
    var single: Boolean
        get() = maritalStatus == SINGLE
        set(value) = setStatus(SINGLE, value)

    @get:Bindable
    var widower: Boolean
        get() = maritalStatus == WIDOW_OR_WIDOWER
        set(value) = setStatus(WIDOW_OR_WIDOWER, value)

    @get:Bindable
    var maritalStatusPreferNotToSay: Boolean
        get() = maritalStatus == PREFER_NOT_TO_SAY
        set(value) = setStatus(PREFER_NOT_TO_SAY, value)

    val isMaritalStatusSet: Boolean
        get() = !maritalStatus.isNullOrBlank()

    val isInRelationship: Boolean
        get() = married || cohabiting

    private fun setStatus(status: String, on: Boolean) {
        if (on) {
            maritalStatus = status
        } else if (maritalStatus == status) {
            maritalStatus = null
        }
        notifyPropertyChanged(BR.married)
        notifyPropertyChanged(BR.cohabiting)
        notifyPropertyChanged(BR.single)
        notifyPropertyChanged(BR.widower)
        notifyPropertyChanged(BR.maritalStatusPreferNotToSay)
    }

    companion object {
        const val MARRIED = "MARRIED"
        const val COHABITING = "COHABITING"
        const val SINGLE = "SINGLE"
        const val WIDOW_OR_WIDOWER = "WIDOW_OR_WIDOWER"
        const val PREFER_NOT_TO_SAY = "PREFER_NOT_TO_SAY"

        val emptyProfile: Profile
            get() = Profile(address = Address.getEmptyAddress())
    }
}
