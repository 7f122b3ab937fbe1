/*
 * Creates and configures a Singapore ID front recognizer and wraps it in a success-frame grabber
 * for scanning, then later converts a valid result into a DMDSResult with images and six text
 * fields. buildResponseData depends on the recognizer, wrapper and options stored by
 * buildRecognizerBundle, so the two must be called in that order.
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
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class SingaporeIDFrontDocument implements DocumentRecognizer {

    public SingaporeIdFrontRecognizer singaporeIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Retained so buildResponseData can compute the document type name.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        this.singaporeIdFrontRecognizer = new SingaporeIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SingaporeIdFrontRecognizer.fullDocumentImageDpiNativeSet(singaporeIdFrontRecognizer.a_4, fullDocumentImageDpi);
        // Glare detection is switched on or off natively according to the options.
        SingaporeIdFrontRecognizer.detectGlareNativeSet(singaporeIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, singaporeIdFrontRecognizer);

        // The bundle holds only the wrapper, through which the successful frame is read later.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(singaporeIdFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        final SingaporeIdFrontRecognizer.Result result = singaporeIdFrontRecognizer.b_3;
        // Anything but a Valid state yields null rather than a partial document.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image image = successFrameGrabberRecognizer.b_3.h();
        if (image != null) {
            document.setUnprocessedImage(image.a());
        }

        // The document image comes from the inner recognizer's result, while the frame image above
        // comes from the wrapper's result.
        Image documentImage = result.getFullDocumentImage();
        if (documentImage != null) {
            document.setProcessedImage(documentImage.a());
        }

        HashMap<String, String> textExtracted = new HashMap<>();
        textExtracted.put("Document Number", SingaporeIdFrontRecognizer.Result.identityCardNumberNativeGet(result.a_4));
        textExtracted.put("Surname And Given Names", SingaporeIdFrontRecognizer.Result.nameNativeGet(result.a_4));
        // The race value is stored under the Race Ethnicity key.
        textExtracted.put("Race Ethnicity", SingaporeIdFrontRecognizer.Result.raceNativeGet(result.a_4));

        textExtracted.put("Date Of Birth",
                DMDSUtilities.dateToString(SingaporeIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));

        textExtracted.put("Sex", SingaporeIdFrontRecognizer.Result.sexNativeGet(result.a_4));
        // The country of birth is stored under Place Of Birth, the key the other document classes
        // here use for a birthplace.
        textExtracted.put("Place Of Birth", SingaporeIdFrontRecognizer.Result.countryOfBirthNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, image);
    }
}
