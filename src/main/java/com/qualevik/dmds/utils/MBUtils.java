/*
 * Configures the recognition SDK and turns its results into flat String-to-String maps keyed by
 * IDMDSResultCreatorFields. setupLicense passes the key to the SDK and reports a rejected key or a
 * NullPointerException as false. enableAllImages switches on full-document images and optional
 * edge extension, with factors built by convertImageExtensionFactors. parseResults reads a BlinkId
 * result field by field and calls parseMrzResult for any embedded MRZ, adding those entries under
 * an "mrz" key prefix. parsePDF417Result and parseBarcodeDataForRSAGB parse barcode text the same
 * way, passing dates through DMDSUtilities. The orientation helpers map a device orientation to a
 * rotation angle and a translate flag.
 */
package com.qualevik.dmds.utils;

import android.content.Context;

import com.qualevik.dmds.models.DMDSImageExtensionFactors;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.microblink.MicroblinkSDK;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkbarcode.pdf417.Pdf417Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.recognition.InvalidLicenceKeyException;

import com.microblink.intent.IntentDataTransferMode;

import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;

import java.util.HashMap;
import java.util.Map;

public class MBUtils {

    /**
     * Log tag holding the simple class name "MBUtils", used by setupLicense when it logs failures.
     */
    public static final String TAG = MBUtils.class.getSimpleName();

    /**
     * Mutates the given recognizer and returns that same instance. A recognizer implementing none
     * of the four interfaces comes back unchanged.
     */
    public static Recognizer enableAllImages(DMDSOptions options, Recognizer recognizer) {
        // Recognizers take the image options under one of two interfaces; both are served.
        if (recognizer instanceof FullDocumentImageOptions) {
            ((FullDocumentImageOptions) recognizer).setReturnFullDocumentImage(true);
        }
        if (recognizer instanceof EnabledListener) {
            ((EnabledListener) recognizer).onEnabledChanged(true);
        }
        // Null here means no extension was requested, because the input was null or all four
        // factors were zero. In that case neither extension interface is touched.
        ExtensionFactors imageFactors = MBUtils.convertImageExtensionFactors(options.getImageExtensionFactors());
        if (imageFactors != null) {
            if (recognizer instanceof FullDocumentImageExtensionOptions) {
                ((FullDocumentImageExtensionOptions) recognizer).setFullDocumentImageExtensionFactors(imageFactors);
            }
            if (recognizer instanceof ExtensionListener) {
                ((ExtensionListener) recognizer).onExtensionChanged(imageFactors);
            }
        }
        return recognizer;
    }

    /**
     * True only for the two portrait orientations; every other value gives false. A null
     * orientation makes the switch throw NullPointerException.
     */
    public static boolean shouldTranslateImage(Orientation orientation) {
        switch (orientation) {
            case ORIENTATION_PORTRAIT:
            case ORIENTATION_PORTRAIT_UPSIDE:
                return true;

            default:
                return false;
        }
    }

    /**
     * Maps orientation to degrees: landscape left gives 180, portrait upside gives 270, portrait
     * gives 90, and every other orientation gives 0.
     */
    public static int orientation2Rotation(Orientation orientation) {
        switch (orientation) {
            case ORIENTATION_LANDSCAPE_LEFT:
                return 180;
            case ORIENTATION_PORTRAIT_UPSIDE:
                return 270;
            case ORIENTATION_PORTRAIT:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Builds the map from the extracted barcode text. The whole text becomes the document number,
     * and a date of birth is added only when the text is long enough.
     */
    public static Map<String, String> parseBarcodeDataForRSAGB(DMDSResult result) {
        HashMap<String, String> toReturn = new HashMap<>();
        // The value is cast to String, so a non-String value under that key throws
        // ClassCastException.
        String barcodeData = (String) result.getDocument().getTextExtracted().get("barcodeData");
        toReturn.put(IDMDSResultCreatorFields.DocumentNumber, barcodeData);

        // The test is strictly more than six, so text of exactly six characters gets no date of
        // birth. The first six characters are read as YYMMDD, so "850317X" becomes "17.03.85"
        // before reformatEudlDate.
        if (barcodeData.length() > 6) {
            // retrieve date of birth
            String dateOfBirthString = barcodeData.substring(0, 6);
            String yearLastTwoDigits = dateOfBirthString.substring(0, 2);
            String month = dateOfBirthString.substring(2, 4);
            String day = dateOfBirthString.substring(4, 6);
            toReturn.put(IDMDSResultCreatorFields.DateOfBirth, DMDSUtilities.reformatEudlDate(day + "." + month + "." + yearLastTwoDigits));
        }
        return toReturn;
    }

    /**
     * Delegates with an empty prefix, so the keys are the plain field names.
     */
    public static Map<String, String> parseMrzResult(MrzResult mrzResult) {
        return parseMrzResult("", mrzResult);
    }

    /**
     * The prefix is joined to each key with no separator: "mrz" gives keys such as "mrzDate Of
     * Birth" and "mrzopt1".
     */
    public static Map<String, String> parseMrzResult(String prefix, MrzResult mrzResult) {
        HashMap<String, String> toReturn = new HashMap<>();

        // A null result yields an empty map, so callers can putAll the return value without a
        // check.
        if (mrzResult == null) return toReturn;

        toReturn.put(prefix + IDMDSResultCreatorFields.DateOfBirth, DMDSUtilities.dateToString(MrzResult.dateOfBirthNativeGet(mrzResult.a).a));
        toReturn.put(prefix + IDMDSResultCreatorFields.DateOfExpiry, DMDSUtilities.dateToString(MrzResult.dateOfExpiryNativeGet(mrzResult.a).a));
        toReturn.put(prefix + IDMDSResultCreatorFields.DocumentClassCode, MrzResult.documentCodeNativeGet(mrzResult.a));
        // Every '<' is removed from the document number, surname and given names, so "AB1234<<"
        // becomes "AB1234". The other fields are stored as returned.
        toReturn.put(prefix + IDMDSResultCreatorFields.DocumentNumber, MrzResult.documentNumberNativeGet(mrzResult.a).replace("<", ""));
        toReturn.put(prefix + IDMDSResultCreatorFields.Sex, MrzResult.genderNativeGet(mrzResult.a));
        toReturn.put(prefix + IDMDSResultCreatorFields.IssuingStateCode, MrzResult.issuerNativeGet(mrzResult.a));
        toReturn.put(prefix + IDMDSResultCreatorFields.MRZStrings, MrzResult.rawMRZStringNativeGet(mrzResult.a));
        toReturn.put(prefix + IDMDSResultCreatorFields.Nationality, MrzResult.nationalityNativeGet(mrzResult.a));
        toReturn.put(prefix + IDMDSResultCreatorFields.Surname, MrzResult.primaryIDNativeGet(mrzResult.a).replace("<", ""));
        toReturn.put(prefix + IDMDSResultCreatorFields.Opt1, MrzResult.opt1NativeGet(mrzResult.a));
        toReturn.put(prefix + IDMDSResultCreatorFields.Opt2, MrzResult.opt2NativeGet(mrzResult.a));
        toReturn.put(prefix + IDMDSResultCreatorFields.GivenNames, MrzResult.secondaryIDNativeGet(mrzResult.a).replace("<", ""));

        return toReturn;
    }

    /**
     * Splits the text from h() on '|' and maps the first nine parts to fixed fields by position.
     * Parts after index 8 are ignored.
     */
    public static Map<String, String> parsePDF417Result(Pdf417Recognizer.Result pdf417Result) {
        Map<String, String> toReturn = new HashMap<>();

        // The regex [|] matches a literal pipe. The limit of -1 keeps trailing empty fields, so
        // a record ending in empty fields still yields all of its parts.
        String[] splitResult = pdf417Result.h().split("[|]", -1);
        // At least nine parts are needed to reach indices 0 to 8, so a shorter record yields an
        // empty map rather than a partial one. Parts 5 and 8 are dates passed through
        // reformatDate.
        if (splitResult.length > 8) {
            toReturn.put(IDMDSResultCreatorFields.Surname, splitResult[0]);
            toReturn.put(IDMDSResultCreatorFields.GivenNames, splitResult[1]);
            toReturn.put(IDMDSResultCreatorFields.Sex, splitResult[2]);
            toReturn.put(IDMDSResultCreatorFields.Nationality, splitResult[3]);
            toReturn.put(IDMDSResultCreatorFields.DocumentNumber, splitResult[4]);
            toReturn.put(IDMDSResultCreatorFields.DateOfBirth, DMDSUtilities.reformatDate(splitResult[5]));
            toReturn.put(IDMDSResultCreatorFields.PlaceOfBirth, splitResult[6]);
            toReturn.put(IDMDSResultCreatorFields.CivilStatus, splitResult[7]);
            toReturn.put(IDMDSResultCreatorFields.DateOfIssue, DMDSUtilities.reformatDate(splitResult[8]));
        }

        return toReturn;
    }

    /**
     * Copies each BlinkId field into the map under its key, then adds any MRZ fields under "mrz"
     * keys. Getter values are stored as returned, apart from the age and class-name cases below.
     */
    public static Map<String, String> parseResults(BlinkIdRecognizer.Result blinkIdResult) {
        HashMap<String, String> resultData = new HashMap<>();

        // A null result returns an empty map.
        if (blinkIdResult == null) return resultData;

        resultData.put(IDMDSResultCreatorFields.Address, BlinkIdRecognizer.Result.addressNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.DocumentNumber, BlinkIdRecognizer.Result.documentNumberNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.DateOfBirth, DMDSUtilities.dateToString(blinkIdResult.l().a));
        resultData.put(IDMDSResultCreatorFields.DateOfExpiry, DMDSUtilities.dateToString(BlinkIdRecognizer.Result.dateOfExpiryNativeGet(blinkIdResult.a_4).a));
        resultData.put(IDMDSResultCreatorFields.DateOfIssue, DMDSUtilities.dateToString(BlinkIdRecognizer.Result.dateOfIssueNativeGet(blinkIdResult.a_4).a));
        resultData.put(IDMDSResultCreatorFields.DlEndorsed, blinkIdResult.m().b);
        resultData.put(IDMDSResultCreatorFields.Restriction, blinkIdResult.m().a);
        resultData.put(IDMDSResultCreatorFields.DLClass, blinkIdResult.m().c);
        resultData.put(IDMDSResultCreatorFields.GivenNames, BlinkIdRecognizer.Result.firstNameNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.SurnameAndGivenNames, BlinkIdRecognizer.Result.fullNameNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.Surname, BlinkIdRecognizer.Result.lastNameNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.Sex, BlinkIdRecognizer.Result.sexNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.IssuerAuthority, BlinkIdRecognizer.Result.issuingAuthorityNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.AdditionalAddressInformation, BlinkIdRecognizer.Result.additionalAddressInformationNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.AdditionalNameInformation, BlinkIdRecognizer.Result.additionalNameInformationNativeGet(blinkIdResult.a_4));
        // If h() is -1, Age is left out of the map. If it is 0, an empty string is stored. Any
        // other value is stored as its decimal text, so 42 gives "42".
        if (blinkIdResult.h() != -1) {
            resultData.put(IDMDSResultCreatorFields.Age, blinkIdResult.h() == 0 ? "" : blinkIdResult.h() + "");
        }
        resultData.put(IDMDSResultCreatorFields.Religion, BlinkIdRecognizer.Result.religionNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.DocumentAdditionalNumber, BlinkIdRecognizer.Result.documentAdditionalNumberNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.Employer, BlinkIdRecognizer.Result.employerNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.LocalizedName, BlinkIdRecognizer.Result.localizedNameNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.MaritalStatus, BlinkIdRecognizer.Result.maritalStatusNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.Nationality, BlinkIdRecognizer.Result.nationalityNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.PersonalIdNumber, BlinkIdRecognizer.Result.personalIdNumberNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.PlaceOfBirth, BlinkIdRecognizer.Result.placeOfBirthNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.Profession, BlinkIdRecognizer.Result.professionNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.Race, BlinkIdRecognizer.Result.raceNativeGet(blinkIdResult.a_4));
        resultData.put(IDMDSResultCreatorFields.ResidentialStatus, BlinkIdRecognizer.Result.residentialStatusNativeGet(blinkIdResult.a_4));
        // Stored as the String.valueOf text of the getter's return value.
        resultData.put(IDMDSResultCreatorFields.ValidUntilPermanent, String.valueOf(BlinkIdRecognizer.Result.dateOfExpiryPermanentNativeGet(blinkIdResult.a_4)));
        resultData.put(IDMDSResultCreatorFields.Conditions, BlinkIdRecognizer.Result.conditionsNativeGet(blinkIdResult.a_4));
        // Each class name is added only when its enum name is not "none" in any letter case, so a
        // NONE value leaves the key absent rather than storing "NONE".
        if (!blinkIdResult.i().a_4.name().toLowerCase().equals("none"))
            resultData.put(IDMDSResultCreatorFields.ClassCountryName, blinkIdResult.i().a_4.name());
        if (!blinkIdResult.i().b_3.name().toLowerCase().equals("none"))
            resultData.put(IDMDSResultCreatorFields.ClassRegionName, blinkIdResult.i().b_3.name());
        if (!blinkIdResult.i().c_3.name().toLowerCase().equals("none"))
            resultData.put(IDMDSResultCreatorFields.ClassTypeName, blinkIdResult.i().c_3.name());

        // A handle of 0 is treated as absent, so parseMrzResult receives null and putAll adds
        // nothing. Otherwise the MRZ entries go under "mrz" keys and sit beside the body fields
        // instead of replacing them.
        long mrzResultHandle = BlinkIdRecognizer.Result.mrzResultNativeGet(blinkIdResult.a_4);
        MrzResult mrz = mrzResultHandle != 0 ? new MrzResult(mrzResultHandle, blinkIdResult) : null;
        resultData.putAll(parseMrzResult( "mrz", mrz));

        return resultData;
    }

    /**
     * Returns null when the input is null or all four factors are exactly 0F. Any nonzero side,
     * for example top 0.1 with the rest 0, yields factors.
     */
    public static ExtensionFactors convertImageExtensionFactors(DMDSImageExtensionFactors imageExtensionFactors) {
        if((imageExtensionFactors != null)
                && !((imageExtensionFactors.getTop()==0F) && (imageExtensionFactors.getRight()==0F) && (imageExtensionFactors.getBottom()==0F) && (imageExtensionFactors.getLeft()==0F))){
            // The constructor takes left, right, bottom, top, which is a different order from the
            // getter checks above; keep this order when editing.
            return new ExtensionFactors(imageExtensionFactors.getLeft(), imageExtensionFactors.getRight(),
                    imageExtensionFactors.getBottom(), imageExtensionFactors.getTop());
        }else{
            return null;
        }
    }

    /**
     * Returns true when the key call completes. If that call throws InvalidLicenceKeyException or
     * NullPointerException, the method logs it and returns false. Any other exception propagates
     * to the caller.
     */
    public static boolean setupLicense(String licenseKey, Context context) {
        // The static field c is set to false before every attempt, so it holds false even when the
        // key is rejected.
        MicroblinkSDK.c = false;

        try {
            MicroblinkSDK.a(licenseKey, context);
        } catch (InvalidLicenceKeyException e) {
            AppLogger.e(TAG, e.toString());
            return false;
        } catch (NullPointerException e) {
            AppLogger.e(TAG, e.toString());
            return false;
        }

        // Reached only on success, so a failed key leaves b_3 unchanged.
        MicroblinkSDK.b_3 = IntentDataTransferMode.OPTIMISED;

        return true;
    }

}
