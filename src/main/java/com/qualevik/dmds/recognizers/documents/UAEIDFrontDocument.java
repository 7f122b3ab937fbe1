/*
 * Sets up recognition of the front of a UAE ID card and maps a valid result to a document with
 * images and three text fields. buildRecognizerBundle stores the options and creates the ID
 * recognizer plus a success-frame grabber wrapping it. buildResponseData depends on those fields,
 * so it needs at least one earlier call to buildRecognizerBundle. Every rebuild replaces both
 * recognizers, and results come from the bundle built last.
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
import com.microblink.entities.recognizers.blinkid.unitedArabEmirates.UnitedArabEmiratesIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class UAEIDFrontDocument implements DocumentRecognizer {
    public UnitedArabEmiratesIdFrontRecognizer unitedArabEmiratesIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer       successFrameGrabberRecognizer;
    public DMDSOptions                         scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        unitedArabEmiratesIdFrontRecognizer = new UnitedArabEmiratesIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // DPI is checked by DpiChecks.checkDpi and then set natively together with glare
        // detection, both taken from scanOptions, before the recognizer goes into the grabber.
        UnitedArabEmiratesIdFrontRecognizer.fullDocumentImageDpiNativeSet(unitedArabEmiratesIdFrontRecognizer.a_4,
                fullDocumentImageDpi);
        UnitedArabEmiratesIdFrontRecognizer.detectGlareNativeSet(unitedArabEmiratesIdFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, unitedArabEmiratesIdFrontRecognizer);
        // Only the grabber is placed in the bundle; it runs the wrapped front recognizer and keeps
        // the frame on which that recognizer succeeded.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(unitedArabEmiratesIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        UnitedArabEmiratesIdFrontRecognizer.Result result = unitedArabEmiratesIdFrontRecognizer.b_3;
        // Any result state other than Valid makes the method return null, even when some fields
        // were read.
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            Image originalImage = successFrameGrabberRecognizer.b_3.h();
            if (originalImage != null) {
                document.setUnprocessedImage(originalImage.a());
            }

            Image processedImage = result.getImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            // Three fields are copied under fixed display keys; HashMap accepts null values, so a
            // getter that returns null stores null instead of omitting the key.
            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Identity Card Number",
                    UnitedArabEmiratesIdFrontRecognizer.Result.idNumberNativeGet(result.a_4));
            textExtracted.put("Surname And Given Names",
                    UnitedArabEmiratesIdFrontRecognizer.Result.nameNativeGet(result.a_4));
            textExtracted.put("Nationality",
                    UnitedArabEmiratesIdFrontRecognizer.Result.nationalityNativeGet(result.a_4));
            document.setTextExtracted(textExtracted);

            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // The success frame is passed on as well; it may be null, exactly as in the null check
            // above.
            return new ResponseData(dmdsResult, originalImage);
        }

        return null;
    }
}
