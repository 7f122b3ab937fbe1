/*
 * Validates the sections of a user profile and reports results through lazily created
 * SingleLiveEvent streams. Each validator ORs one bit per missing or malformed field into an int
 * and posts an OperationResult that is true only when no bit was set; checkBankDetails instead
 * runs a callback on success and posts only failures. Subclasses say whether the spouse and bank
 * sections are enabled, which clearIrrelevantDetails uses to strip data, and the mask-based
 * entries read the current profile from profileData.
 */
package com.soldetor.viewmodel;

import android.util.Patterns;

import com.soldetor.data.model.BankDetail;
import com.soldetor.data.model.OperationResult;
import com.soldetor.data.model.Profile;
import com.soldetor.data.model.SchemeProfile;
import com.soldetor.data.model.SpouseDetail;

import app.livedata.SingleLiveEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class UserInfoViewModel extends ViewModel implements LifecycleObserver {

    /**
     * Each lazy builds its event on the first getValue and returns that same instance afterwards,
     * so posters and observers share one event per view model.
     */
    public final Lazy personalDetailsResult = LazyKt.lazy(ResultFactory.personalDetails);
    public final Lazy contactDetailsResult = LazyKt.lazy(ResultFactory.contactDetails);
    public final Lazy maritalStatusResult = LazyKt.lazy(ResultFactory.maritalStatus);
    public final Lazy spouseDetailsResult = LazyKt.lazy(ResultFactory.spouseDetails);
    public final Lazy bankDetailsResult = LazyKt.lazy(ResultFactory.bankDetails);
    public final Lazy spouseSectionEnabled = LazyKt.lazy(StateFactory.spouseSection);
    public final Lazy bankSectionEnabled = LazyKt.lazy(StateFactory.bankSection);
    public final Lazy errorResult = LazyKt.lazy(ErrorResultFactory.INSTANCE);

    /**
     * The profile always starts as the empty profile rather than null, so profileData.getValue() can only
     * be null if something later posts null.
     */
    public final MutableLiveData<Profile> profileData = new MutableLiveData<>();
    public SchemeProfile schemeProfile;

    public UserInfoViewModel() {
        // LiveData.setValue requires the main thread, so the view model must be built there; the
        // empty profile is then in place before any mask-based entry reads it.
        profileData.setValue(Profile.Companion.getEmptyProfile());
    }

    /**
     * A null from either method makes clearIrrelevantDetails report an error instead of clearing
     * anything.
     */
    public abstract Boolean isSpouseSectionEnabled();
    public abstract Boolean isBankSectionEnabled();

    /**
     * Result of the bank details check: false with the error bits when a field is invalid.
     */
    public final SingleLiveEvent<OperationResult> getBankDetailsResult() {
        return (SingleLiveEvent) bankDetailsResult.getValue();
    }

    /**
     * Receives 0 when the profile or the section flags are missing.
     */
    public final SingleLiveEvent<OperationResult> getContactDetailsResult() {
        return (SingleLiveEvent) contactDetailsResult.getValue();
    }

    /**
     * The shown methods post only 0 here, for a null profile in checkBankDetails or a null section
     * flag in clearIrrelevantDetails.
     */
    public final SingleLiveEvent<Integer> getErrorResult() {
        return (SingleLiveEvent) errorResult.getValue();
    }

    /**
     * Result of the marital status check: true when it is set, otherwise false with error 1.
     */
    public final SingleLiveEvent<OperationResult> getMaritalStatusResult() {
        return (SingleLiveEvent) maritalStatusResult.getValue();
    }

    /**
     * Calls [success] when account name, account number and sort code are filled in and the
     * sort code follows the XX-XX-XX pattern; otherwise posts the error bits to the bank details result.
     */
    public final void checkBankDetails(Profile profileObject, Function0<Unit> success) {
        if (profileObject != null) {
            // Bits: 0x4000 account name, 0x1000 account number, 0x2000 sort code; a null bank
            // detail sets all three, giving 0x7000.
            int errorKind = 0;
            BankDetail bankDetail = profileObject.getBankDetail();

            String bankName = bankDetail != null ? bankDetail.getAccountName() : null;
            if (bankName != null && !StringsKt.isBlank(bankName)) {
                /**
                 * It is valid
                 */
            } else {
                errorKind |= 0x4000;
            }

            String accountNumber = bankDetail != null ? bankDetail.getAccountNumber() : null;
            if (accountNumber != null && !StringsKt.isBlank(accountNumber)) {
                /**
                 * It is valid
                 */
            } else {
                errorKind |= 0x1000;
            }

            String sortCode = bankDetail != null ? bankDetail.getSortCode() : null;
            if (sortCode != null && !StringsKt.isBlank(sortCode)) {
                // sortCode is not blank so continue...
            } else {
                errorKind |= 0x2000;
            }

            // Runs on any non-null sort code, so a blank one meets 0x2000 from both checks. The
            // whole string must match: 12-34-56 passes, while 123456 sets 0x2000.
            if (sortCode != null) {
                Regex pattern = new Regex("\\d\\d-\\d\\d-\\d\\d");
                boolean matched = pattern.matches(sortCode);

                if (!matched)
                    errorKind |= 0x2000;
            }

            // On success nothing is posted, so the bank details result only ever carries false
            // from this method.
            if (errorKind == 0) {
                success.invoke();
            } else {
                getBankDetailsResult().postValue(new OperationResult(false, errorKind));
            }
        } else {
            // No field check runs and the callback is not called.
            getErrorResult().postValue(Integer.valueOf(0));
        }
    }

    // Default-argument entry: bit 0 of mask uses the current profile
    public static void checkBankDetails$default(UserInfoViewModel model, Profile profile, Function0 onSuccess, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkBankDetails");
        }
        // The profile argument is ignored when bit 0 is set, so mask 1 checks profileData's value
        // even if a profile was passed.
        model.checkBankDetails((mask & 1) != 0 ? model.profileData.getValue() : profile, onSuccess);
    }

    /** The current profile's bank details; [success] runs when they are valid. */
    public final void checkBankDetails(Function0<Unit> success) {
        // A null profileData value goes to the null branch and posts 0 as an error.
        checkBankDetails$default(this, null, success, 1, null);
    }

    /** The current profile's bank details, checked for their errors alone. */
    public final void checkBankDetails() {
        // With the no-op callback a valid profile produces no event at all.
        checkBankDetails(() -> Unit.INSTANCE);
    }

    public final void validateContactDetails(Profile profile) {
        int errorKind = 0;

        if (profile == null || profile.getTelephone() == null || StringsKt.isBlank(profile.getTelephone())) {
            errorKind |= 0x800;
        }

        // Missing and malformed email never both appear: the format check runs only once the blank
        // check has passed.
        if (profile == null || profile.getEmail() == null || StringsKt.isBlank(profile.getEmail())) {
            errorKind |= 0x400;
        } else {

            CharSequence email = null;
            if (profile != null)
                email = profile.getEmail();

            boolean valid = email != null && email.length() != 0;
            // Patterns.EMAIL_ADDRESS must match the whole value, so leading or trailing spaces set
            // 0x8000.
            if (!(valid && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                errorKind |= 0x8000;
            }
        }

        if (profile == null || profile.getAddress() == null || profile.getAddress().getLine1() == null
                || StringsKt.isBlank(profile.getAddress().getLine1())) {
            errorKind |= 0x40;
        }

        if (profile == null || profile.getAddress() == null || profile.getAddress().getCountyOrProvince() == null
                || StringsKt.isBlank(profile.getAddress().getCountyOrProvince())) {
            errorKind |= 0x100;
        }

        if (profile == null || profile.getAddress() == null || profile.getAddress().getTownCity() == null
                || StringsKt.isBlank(profile.getAddress().getTownCity())) {
            errorKind |= 0x80;
        }

        if (profile == null || profile.getAddress() == null || profile.getAddress().getCountry() == null
                || StringsKt.isBlank(profile.getAddress().getCountry())) {
            errorKind |= 0x200;
        }

        ((SingleLiveEvent) contactDetailsResult.getValue()).postValue(new OperationResult(errorKind == 0, errorKind));
    }

    /**
     * Bits: 2 title, 4 forename, 8 surname, 0x20 sex. A profile whose only gap is a blank surname
     * posts false with 8; a null profile posts false with 0x2E.
     */
    public final void validatePersonalDetails(Profile profile) {

        int errorKind = 0;

        if (profile == null || profile.getTitle() == null || StringsKt.isBlank(profile.getTitle())) {
            errorKind |= 2;
        }

        if (profile == null || profile.getForename() == null || StringsKt.isBlank(profile.getForename())) {
            errorKind |= 4;
        }

        if (profile == null || profile.getSurname() == null || StringsKt.isBlank(profile.getSurname())) {
            errorKind |= 8;
        }

        if (profile == null || profile.getSex() == null || StringsKt.isBlank(profile.getSex())) {
            errorKind |= 0x20;
        }

        ((SingleLiveEvent) personalDetailsResult.getValue()).postValue((new OperationResult(errorKind == 0, errorKind)));
    }

    /**
     * The error bits are only 0 or 1, and a null profile counts as not set.
     */
    public final void validateMaritalStatus(Profile profile) {
        if (profile != null && profile.isMaritalStatusSet()) {
            getMaritalStatusResult().postValue(new OperationResult(true, 0));
        } else {
            getMaritalStatusResult().postValue(new OperationResult(false, 1));
        }
    }

    /**
     * Reuses bits 4, 8 and 0x20 for the spouse's forename, surname and sex, and adds 0x10 for a
     * missing date of birth and 0x10000 for a spouse under 16 years; a null profile or spouse
     * detail posts false with 0x3C.
     */
    public final void validateSpouseDetails(Profile profile) {
        int errorKind = 0;

        if (profile != null && profile.getSpouseDetail() != null
                && profile.getSpouseDetail().getForename() != null
                && !StringsKt.isBlank(profile.getSpouseDetail().getForename())) {
            /** Valid */
        } else {
            errorKind |= 4;
        }

        if (profile != null && profile.getSpouseDetail() != null
                && profile.getSpouseDetail().getSurname() != null
                && !StringsKt.isBlank(profile.getSpouseDetail().getSurname())) {
            /** Valid */
        } else {
            errorKind |= 8;
        }

        if (profile != null && profile.getSpouseDetail() != null
                && profile.getSpouseDetail().getSex() != null
                && !StringsKt.isBlank(profile.getSpouseDetail().getSex())) {
            /** Valid */
        } else {
            errorKind |= 0x20;
        }

        if (profile != null && profile.getSpouseDetail() != null
                && profile.getSpouseDetail().getDateOfBirth() != null
                && !StringsKt.isBlank(profile.getSpouseDetail().getDateOfBirth())) {

            //get the birthday calendar
            final Calendar cal = new GregorianCalendar();
            // The date must be year-month-day with dashes; unparseable text leaves the method by
            // rethrowing the unwrapped ParseException, so no result is posted for that call.
            SimpleDateFormat sdfBirth = new SimpleDateFormat("yyyy-MM-dd");
            try {
                cal.setTime(sdfBirth.parse(profile.getSpouseDetail().getDateOfBirth()));
            } catch (ParseException parseException) {
                throw sneakyThrow(parseException);
            }

            // current date
            Calendar dob = new GregorianCalendar();
            dob.setTime(new Date());

            int dobYear = dob.get(Calendar.YEAR);
            int calBirthYear = cal.get(Calendar.YEAR);
            // Only calendar years are compared, with dob holding the current date: a birth in
            // December of year Y passes from January of Y+16.
            int yearsDifference = dobYear - calBirthYear;

            // fewer than 16 years between the birth year and the current year
            if (yearsDifference < 16) {
                errorKind |= 0x10000;
            }
        } else {
            // Also covers a null profile or spouse detail; the age check then never runs.
            errorKind |= 0x10;
        }

        ((SingleLiveEvent) spouseDetailsResult.getValue()).postValue(new OperationResult(errorKind == 0, errorKind));
    }

    /**
     * Mutates the given profile in place without posting to profileData; a null profile is
     * ignored. Spouse data is cleared when that section is off, there is no relationship, or the
     * status is one of four listed values; bank data is cleared when its section is off.
     */
    public final void clearIrrelevantDetails(Profile profileObj) {
        if (profileObj != null) {
            Boolean spouseSectionEnabled = isSpouseSectionEnabled();
            Boolean bankSectionEnabled = isBankSectionEnabled();

            // If either flag is null nothing is cleared and 0 goes to the error event.
            if (spouseSectionEnabled != null && bankSectionEnabled != null) {
                if (!spouseSectionEnabled || !profileObj.isInRelationship()) {
                    profileObj.setSpouseDetail(null);
                } else if (profileObj.isInRelationship() && Intrinsics.areEqual(profileObj.getMaritalStatus(), "SINGLE")) {
                    profileObj.setSpouseDetail(null);
                } else if (profileObj.isInRelationship() && Intrinsics.areEqual(profileObj.getMaritalStatus(), "WIDOW_OR_WIDOWER")) {
                    profileObj.setSpouseDetail(null);
                } else if (profileObj.isInRelationship() && Intrinsics.areEqual(profileObj.getMaritalStatus(), "PREFER_NOT_TO_SAY")) {
                    profileObj.setSpouseDetail(null);
                } else if (profileObj.isInRelationship() && Intrinsics.areEqual(profileObj.getMaritalStatus(), "UNKNOWN")) {
                    profileObj.setSpouseDetail(null);
                }

                // Independent of the spouse chain, so both details can be cleared in one call.
                if (!bankSectionEnabled) {
                    profileObj.setBankDetail(null);
                }
            } else {
                // General error
                getErrorResult().postValue(Integer.valueOf(0));
            }
        }
    }

    // Default-argument entry: bit 0 of mask uses the current profile
    public static void initSpouse$default(UserInfoViewModel model, Profile profile, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initSpouse");
        }
        if ((mask & 1) != 0) {
            profile = model.profileData.getValue();
        }
        // A spouse detail is created only if none exists, so repeated calls keep what is already
        // there; a null profile is left alone and nothing is posted to profileData.
        if (profile != null && profile.getSpouseDetail() == null) {
            profile.setSpouseDetail(SpouseDetail.Companion.getEmptySpouseDetail());
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the exception is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) to end a catch
        // block.
        throw (T) thrown;
    }
}
