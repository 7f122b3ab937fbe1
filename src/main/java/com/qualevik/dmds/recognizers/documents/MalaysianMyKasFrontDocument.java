/*
 * Builds a recognizer for the front of a Malaysian MyKas card and converts a valid scan into a
 * DMDSResult. Both methods share state through public fields. buildRecognizerBundle records the
 * options and creates the recognizers, and buildResponseData reads them after scanning, so the
 * calls must happen in that order. The bundle contains only a success-frame grabber around the
 * card recognizer. Text and the processed image come from the card recognizer's result, while the
 * raw frame comes from the grabber.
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
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyKasFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianMyKasFrontDocument implements DocumentRecognizer {
    /**
     * Kept so that buildResponseData can name the document type from the same options used to
     * configure scanning.
     */
    public DMDSOptions scanOptions;
    public MalaysiaMyKasFrontRecognizer malaysiaMyKasFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaMyKasFrontRecognizer = new MalaysiaMyKasFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI value is checked before it is written to the native recognizer, and the value
        // that is checked is the one that gets set.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        MalaysiaMyKasFrontRecognizer.fullDocumentImageDpiNativeSet(malaysiaMyKasFrontRecognizer.a_4,
                fullDocumentImageDpi);
        // Glare detection mirrors the options flag exactly. There is no default here other than
        // what isGlareDetectionEnabled returns.
        MalaysiaMyKasFrontRecognizer.detectGlareNativeSet(malaysiaMyKasFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaMyKasFrontRecognizer);
        // The grabber is created last, around the already configured recognizer, and it is the
        // only recognizer placed in the bundle.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaMyKasFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaMyKasFrontRecognizer.Result result = malaysiaMyKasFrontRecognizer.b_3;
        // A result that is not Valid yields null, with no partial document.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // This frame comes from the grabber's b_3 and can be null. It is attached to the document
        // only when non-null, yet it is still passed as-is to ResponseData.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image is optional too and is skipped when null.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> textExtracted = new HashMap<>();
        // Unlike the MyKad front, this card also reports an expiry date. Both dates are formatted
        // through DMDSUtilities.dateToString from the native object's field a.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                MalaysiaMyKasFrontRecognizer.Result.birthDateNativeGet(result.a_4).a));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(
                MalaysiaMyKasFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
        textExtracted.put("Address City", MalaysiaMyKasFrontRecognizer.Result.cityNativeGet(result.a_4));
        textExtracted.put("Address", MalaysiaMyKasFrontRecognizer.Result.fullAddressNativeGet(result.a_4));
        textExtracted.put("Surname And Given Names",
                MalaysiaMyKasFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("NRIC Number", MalaysiaMyKasFrontRecognizer.Result.nricNativeGet(result.a_4));
        textExtracted.put("Address State", MalaysiaMyKasFrontRecognizer.Result.ownerStateNativeGet(result.a_4));
        textExtracted.put("Religion", MalaysiaMyKasFrontRecognizer.Result.religionNativeGet(result.a_4));
        textExtracted.put("Sex", MalaysiaMyKasFrontRecognizer.Result.sexNativeGet(result.a_4));
        textExtracted.put("Address Street", MalaysiaMyKasFrontRecognizer.Result.streetNativeGet(result.a_4));
        textExtracted.put("Address Zipcode", MalaysiaMyKasFrontRecognizer.Result.zipcodeNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        // The response carries the result together with the raw Image object, not the converted
        // form stored on the document.
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
