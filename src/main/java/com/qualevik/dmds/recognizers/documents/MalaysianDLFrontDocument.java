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

/**
 * Front of a Malaysian driving licence, wrapped in a success frame grabber so the raw frame is
 * returned along with the text fields and the processed image.
 */
public class MalaysianDLFrontDocument implements DocumentRecognizer {

    public MalaysiaDlFrontRecognizer malaysiaDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Stored for buildResponseData, which depends on buildRecognizerBundle having run first.
        this.scanOptions = scanOptions;

        malaysiaDlFrontRecognizer = new MalaysiaDlFrontRecognizer();
        malaysiaDlFrontRecognizer.setFullDocumentImageDpi(scanOptions.getFullDocumentImageDpi());
        malaysiaDlFrontRecognizer.setDetectGlare(scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaDlFrontRecognizer);

        // The grabber wraps the configured recognizer; only the wrapper goes into the bundle.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaDlFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaDlFrontRecognizer.Result recognizerResult = malaysiaDlFrontRecognizer.getResult();
        // A non-Valid state returns null, so callers must handle a missing response.
        if(recognizerResult.getState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Raw and processed images are optional; a null image leaves its document field unset.
        Image unprocessedImage = successFrameGrabberRecognizer.getResult().getSuccessFrameImage();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = recognizerResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("Identity Card Number", recognizerResult.getIdentityNumber());
        keyValues.put("Surname And Given Names", recognizerResult.getName());
        keyValues.put("Nationality", recognizerResult.getNationality());
        keyValues.put("DL Class", recognizerResult.getDlClass());
        // Dates are read through the field a of the returned date object and passed to
        // dateToString; a missing date object would throw here.
        keyValues.put("Date Of Issue", DMDSUtilities.dateToString(recognizerResult.getValidFrom().a));
        keyValues.put("Date Of Expiry", DMDSUtilities.dateToString(recognizerResult.getValidUntil().a));
        // The full address and its parts are all stored, so the same text can appear under several
        // keys.
        keyValues.put("Address", recognizerResult.getFullAddress());
        keyValues.put("Address Zipcode", recognizerResult.getZipcode());
        keyValues.put("Address Street", recognizerResult.getStreet());
        keyValues.put("Address City", recognizerResult.getCity());
        keyValues.put("Address State", recognizerResult.getOwnerState());
        document.setTextExtracted(keyValues);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The raw frame is passed on even when it is null.
        return new ResponseData(result, unprocessedImage);
    }
}
