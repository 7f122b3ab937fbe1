/*
 * Recognises the front of a Malaysian iKad card, wrapped so that the frame of a successful read is
 * kept. After a scan, it builds a document with both images and ten text fields.
 * buildRecognizerBundle stores the options and the recognizers in public fields, and
 * buildResponseData depends on them, so it has to run after the bundle is built and a scan has
 * finished. Values are read through static native getters on the result's context handle, and the
 * birth and expiry dates are converted to strings.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaIkadFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianIKadDocument implements DocumentRecognizer {

    public MalaysiaIkadFrontRecognizer malaysiaIkadFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaIkadFrontRecognizer = new MalaysiaIkadFrontRecognizer();
        // DPI and glare are applied through native setters on the context handle, using the values
        // in the scan options.
        MalaysiaIkadFrontRecognizer.fullDocumentImageDpiNativeSet(malaysiaIkadFrontRecognizer.nativeContext, scanOptions.getFullDocumentImageDpi());
        MalaysiaIkadFrontRecognizer.detectGlareNativeSet(malaysiaIkadFrontRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaIkadFrontRecognizer);

        // Only the wrapper goes into the bundle, so the inner recognizer has to be fully
        // configured before this line.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaIkadFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaIkadFrontRecognizer.Result recognizerResult = malaysiaIkadFrontRecognizer.getResult();
        // A result that is not Valid yields null before any image or text is read.
        if(recognizerResult.getState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Each image is optional and is stored only when non-null. The cropped image comes from
        // getImage.
        Image unprocessedImage = successFrameGrabberRecognizer.getResult().getSuccessFrameImage();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = recognizerResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // This card stores no "Document Number" key; the passport number is the only identifier
        // kept.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("Surname And Given Names", MalaysiaIkadFrontRecognizer.Result.nameNativeGet(recognizerResult.nativeContext));
        keyValues.put("Address", MalaysiaIkadFrontRecognizer.Result.addressNativeGet(recognizerResult.nativeContext));
        // Both dates go through dateToString, so every value in the map is a String.
        keyValues.put("Date Of Birth", DMDSUtilities.dateToString(MalaysiaIkadFrontRecognizer.Result.dateOfBirthNativeGet(recognizerResult.nativeContext).a));
        keyValues.put("Employer", MalaysiaIkadFrontRecognizer.Result.employerNativeGet(recognizerResult.nativeContext));
        keyValues.put("Date Of Expiry", DMDSUtilities.dateToString(MalaysiaIkadFrontRecognizer.Result.dateOfExpiryNativeGet(recognizerResult.nativeContext).a));
        keyValues.put("Nationality", MalaysiaIkadFrontRecognizer.Result.nationalityNativeGet(recognizerResult.nativeContext));
        keyValues.put("Passport Number", MalaysiaIkadFrontRecognizer.Result.passportNumberNativeGet(recognizerResult.nativeContext));
        // The gender getter fills the "Sex" key, matching the key name the Kuwait front class
        // uses.
        keyValues.put("Sex", MalaysiaIkadFrontRecognizer.Result.genderNativeGet(recognizerResult.nativeContext));
        keyValues.put("Sector", MalaysiaIkadFrontRecognizer.Result.sectorNativeGet(recognizerResult.nativeContext));
        // "Faculty Address" is a separate key from "Address", so both values are kept.
        keyValues.put("Faculty Address", MalaysiaIkadFrontRecognizer.Result.facultyAddressNativeGet(recognizerResult.nativeContext));
        document.setTextExtracted(keyValues);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // Returns the raw success frame, possibly null, beside the result.
        return new ResponseData(result, unprocessedImage);
    }
}
