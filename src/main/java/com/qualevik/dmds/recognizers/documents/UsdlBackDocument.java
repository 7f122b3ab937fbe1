/*
 * Builds a barcode-only recognizer for the back of a US driver licence and maps a valid result to
 * a document with text fields and no images. The recognizer bundle is built once and then cached
 * in a field, so later calls to buildRecognizerBundle only update scanOptions. buildResponseData
 * reads the recognizer from that cached build, so it needs a bundle to have been built first. Core
 * fields are always written, while optional fields looked up by DriverLicenseField key go through
 * DMDSUtilities.checkAndSet.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkbarcode.usdl.UsdlRecognizer;

import com.microblink.entities.recognizers.RecognizerBundle;
import license.field.DriverLicenseField;

import java.util.HashMap;

public class UsdlBackDocument implements DocumentRecognizer {
    public static final String TAG = "UsdlBackDocument";

    public RecognizerBundle                 recognizerBundle;
    public UsdlRecognizer    usdlRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // Once built, the same bundle and recognizer are returned on every later call; a new
        // scanOptions changes only the document type name set in buildResponseData, never the
        // recognizer settings.
        if (recognizerBundle != null) {
            return recognizerBundle;
        }

        usdlRecognizer = new UsdlRecognizer();
        // These two native flags are set once on the fresh recognizer and so apply to every scan
        // that uses the cached bundle.
        UsdlRecognizer.uncertainDecodingNativeSet(usdlRecognizer.a_4, false);
        UsdlRecognizer.nullQuietZoneAllowedNativeSet(usdlRecognizer.a_4, true);
        // No success-frame grabber wraps this recognizer, so there is no frame to return and the
        // document gets no images.
        recognizerBundle = new RecognizerBundle(usdlRecognizer);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {
        UsdlRecognizer.Result result = usdlRecognizer.b_3;
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            // These keys are always written, even when a getter returns null; the dates pass the
            // .a member of each native date object to dateToString.
            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Date Of Expiry",
                    DMDSUtilities.dateToString(UsdlRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
            textExtracted.put("Date Of Issue",
                    DMDSUtilities.dateToString(UsdlRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            textExtracted.put("Date Of Birth",
                    DMDSUtilities.dateToString(UsdlRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
            textExtracted.put("Surname", UsdlRecognizer.Result.lastNameNativeGet(result.a_4));
            textExtracted.put("Given Names", UsdlRecognizer.Result.firstNameNativeGet(result.a_4));
            textExtracted.put("Sex", UsdlRecognizer.Result.sexNativeGet(result.a_4));
            textExtracted.put("Address", UsdlRecognizer.Result.addressNativeGet(result.a_4));
            textExtracted.put("DL Class", UsdlRecognizer.Result.vehicleClassNativeGet(result.a_4));
            textExtracted.put("Surname And Given Names", UsdlRecognizer.Result.fullNameNativeGet(result.a_4));
            textExtracted.put("Document Number", UsdlRecognizer.Result.documentNumberNativeGet(result.a_4));

            // The remaining fields are looked up by DriverLicenseField key and handed to
            // checkAndSet instead of being put directly, so whether a key appears depends on that
            // helper.
            DMDSUtilities.checkAndSet(textExtracted, "Height", result.a(DriverLicenseField.HeightCm));
            DMDSUtilities.checkAndSet(textExtracted, "Weight", result.a(DriverLicenseField.WeightKilograms));
            DMDSUtilities.checkAndSet(textExtracted, "Eyes Color", result.a(DriverLicenseField.EyeColor));
            DMDSUtilities.checkAndSet(textExtracted, "Hair Color", result.a(DriverLicenseField.HairColor));
            DMDSUtilities.checkAndSet(textExtracted, "Donor", result.a(DriverLicenseField.OrganDonor));
            DMDSUtilities.checkAndSet(textExtracted, "Address Street", result.a(DriverLicenseField.AddressStreet));
            DMDSUtilities.checkAndSet(textExtracted, "Address City", result.a(DriverLicenseField.AddressCity));
            DMDSUtilities.checkAndSet(textExtracted, "Address Jurisdiction Code", result.a(DriverLicenseField.AddressJurisdictionCode));
            DMDSUtilities.checkAndSet(textExtracted, "Address Postal Code", result.a(DriverLicenseField.AddressPostalCode));
            DMDSUtilities.checkAndSet(textExtracted, "Issue Timestamp", result.a(DriverLicenseField.IssueTimestamp));
            DMDSUtilities.checkAndSet(textExtracted, "Non Resident Indicator", result.a(DriverLicenseField.NonResident));

            document.setTextExtracted(textExtracted);

            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // The image argument is null because this document never captures a frame.
            return new ResponseData(dmdsResult, null);
        }

        return null;
    }
}
