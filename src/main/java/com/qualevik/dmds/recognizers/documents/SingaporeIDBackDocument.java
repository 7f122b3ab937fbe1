/*
 * Sets up a Singapore ID back recognizer from scan options and, once scanning finishes, packages
 * its valid result as a DMDSResult with images and four text fields: address, address change date,
 * card number and issue date. buildRecognizerBundle assigns the fields that buildResponseData
 * reads, so it must be called first.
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
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class SingaporeIDBackDocument implements DocumentRecognizer {

    public SingaporeIdBackRecognizer singaporeIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Needed later so buildResponseData can derive the document type name from these options.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        this.singaporeIdBackRecognizer = new SingaporeIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is passed to DpiChecks.checkDpi before it is set natively on the recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SingaporeIdBackRecognizer.fullDocumentImageDpiNativeSet(singaporeIdBackRecognizer.a_4, fullDocumentImageDpi);
        SingaporeIdBackRecognizer.detectGlareNativeSet(singaporeIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, singaporeIdBackRecognizer);

        // Only the wrapper goes into the bundle, and it is what exposes the successful frame read
        // in buildResponseData.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(singaporeIdBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        final SingaporeIdBackRecognizer.Result result = singaporeIdBackRecognizer.b_3;
        // Returns null unless the inner recognizer's result state is Valid.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The frame image is optional: when it is null the document gets no unprocessed image and
        // ResponseData receives null.
        Image image = successFrameGrabberRecognizer.b_3.h();
        if (image != null) {
            document.setUnprocessedImage(image.a());
        }

        com.microblink.image.Image documentImage = result.getFullDocumentImage();
        if (documentImage != null) {
            document.setProcessedImage(documentImage.a());
        }

        HashMap<String, String> textExtracted = new HashMap<>();

        textExtracted.put("Address", SingaporeIdBackRecognizer.Result.addressNativeGet(result.a_4));

        // Both dates are formatted by DMDSUtilities.dateToString, so the map holds only strings.
        textExtracted.put("Address Change Date",
                DMDSUtilities.dateToString(SingaporeIdBackRecognizer.Result.addressChangeDateNativeGet(result.a_4).a));

        // The card number is exposed under the shared Document Number key.
        textExtracted.put("Document Number", SingaporeIdBackRecognizer.Result.cardNumberNativeGet(result.a_4));

        textExtracted.put("Date Of Issue",
                DMDSUtilities.dateToString(SingaporeIdBackRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, image);
    }
}
