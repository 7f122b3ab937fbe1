/*
 * Sets up recognition of the front of a Malaysian driving licence, wrapped so that the frame of a
 * successful read is kept. After a scan, it converts the result into a document with both images
 * and eleven text fields. buildRecognizerBundle has to run before buildResponseData, because the
 * second method reads the recognizers and options that the first stores in public fields. Text
 * fields are read through static native getters on the result's context handle, and the two dates
 * are turned into strings so the whole map holds strings.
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
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianDLFrontDocument implements DocumentRecognizer {

    public MalaysiaDlFrontRecognizer malaysiaDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaDlFrontRecognizer = new MalaysiaDlFrontRecognizer();
        // The settings go through native setters on the context handle. The Kuwait front and MyKad
        // back classes use Java setters for the same settings.
        MalaysiaDlFrontRecognizer.fullDocumentImageDpiNativeSet(malaysiaDlFrontRecognizer.nativeContext, scanOptions.getFullDocumentImageDpi());
        MalaysiaDlFrontRecognizer.detectGlareNativeSet(malaysiaDlFrontRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaDlFrontRecognizer);

        // Wrapping happens only after DPI, glare and image options are set, and only the wrapper
        // is bundled.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaDlFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaDlFrontRecognizer.Result recognizerResult = malaysiaDlFrontRecognizer.getResult();
        // Any state but Valid stops here with null, so no image or field is read from an
        // incomplete result.
        if(recognizerResult.getState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Each image is stored only when it is present. The processed image comes from getImage
        // rather than getFullDocumentImage, which the Kuwait front class uses.
        Image unprocessedImage = successFrameGrabberRecognizer.getResult().getSuccessFrameImage();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = recognizerResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> keyValues = new HashMap<>();
        // The licence's identity number goes under "Identity Card Number", not "Document Number",
        // so consumers have to look up this key for this document type.
        keyValues.put("Identity Card Number", MalaysiaDlFrontRecognizer.Result.identityNumberNativeGet(recognizerResult.nativeContext));
        keyValues.put("Surname And Given Names", MalaysiaDlFrontRecognizer.Result.nameNativeGet(recognizerResult.nativeContext));
        keyValues.put("Nationality", MalaysiaDlFrontRecognizer.Result.nationalityNativeGet(recognizerResult.nativeContext));
        keyValues.put("DL Class", MalaysiaDlFrontRecognizer.Result.dlClassNativeGet(recognizerResult.nativeContext));
        // The valid-from and valid-until dates become "Date Of Issue" and "Date Of Expiry", each
        // formatted through dateToString.
        keyValues.put("Date Of Issue", DMDSUtilities.dateToString(MalaysiaDlFrontRecognizer.Result.validFromNativeGet(recognizerResult.nativeContext).a));
        keyValues.put("Date Of Expiry", DMDSUtilities.dateToString(MalaysiaDlFrontRecognizer.Result.validUntilNativeGet(recognizerResult.nativeContext).a));
        // The full address and its four parts are stored under separate keys, so no entry
        // overwrites another.
        keyValues.put("Address", MalaysiaDlFrontRecognizer.Result.fullAddressNativeGet(recognizerResult.nativeContext));
        keyValues.put("Address Zipcode", MalaysiaDlFrontRecognizer.Result.zipcodeNativeGet(recognizerResult.nativeContext));
        keyValues.put("Address Street", MalaysiaDlFrontRecognizer.Result.streetNativeGet(recognizerResult.nativeContext));
        keyValues.put("Address City", MalaysiaDlFrontRecognizer.Result.cityNativeGet(recognizerResult.nativeContext));
        // "Address State" is filled from the owner-state getter.
        keyValues.put("Address State", MalaysiaDlFrontRecognizer.Result.ownerStateNativeGet(recognizerResult.nativeContext));
        document.setTextExtracted(keyValues);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The raw success frame, possibly null, is returned together with the result.
        return new ResponseData(result, unprocessedImage);
    }
}
