/*
 * Configures a Singapore driving licence front recognizer from scan options and, after scanning,
 * converts its valid result into a DMDSResult with the frame image, the document image and five
 * text fields. The recognizer is used through a success-frame wrapper. buildRecognizerBundle must
 * be called before buildResponseData, since buildResponseData reads the fields it sets.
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
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class SingaporeDLFrontDocument implements DocumentRecognizer {

    public SingaporeDlFrontRecognizer singaporeDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Stored only so buildResponseData can name the document type from the options used to scan.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        this.singaporeDlFrontRecognizer = new SingaporeDlFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SingaporeDlFrontRecognizer.fullDocumentImageDpiNativeSet(singaporeDlFrontRecognizer.a_4, fullDocumentImageDpi);
        // Glare detection follows the options flag, and MBUtils.enableAllImages is then called
        // with the same options before the recognizer is wrapped.
        SingaporeDlFrontRecognizer.detectGlareNativeSet(singaporeDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, singaporeDlFrontRecognizer);

        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(singaporeDlFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        final SingaporeDlFrontRecognizer.Result result = singaporeDlFrontRecognizer.b_3;
        // A non-Valid state returns null, so no document is built from an incomplete scan.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Each image is attached only when present, and the frame image is also handed to
        // ResponseData unchanged, so it may be null there.
        Image image = successFrameGrabberRecognizer.b_3.h();
        if (image != null) {
            document.setUnprocessedImage(image.a());
        }

        com.microblink.image.Image documentImage = result.getFullDocumentImage();
        if (documentImage != null) {
            document.setProcessedImage(documentImage.a());
        }

        HashMap<String, String> textExtracted = new HashMap<>();

        // Dates are turned into strings through DMDSUtilities.dateToString; this class reads no
        // MRZ, so these five entries make up the whole map.
        textExtracted.put("Date Of Birth",
                DMDSUtilities.dateToString(SingaporeDlFrontRecognizer.Result.birthDateNativeGet(result.a_4).a));

        textExtracted.put("Date Of Issue",
                DMDSUtilities.dateToString(SingaporeDlFrontRecognizer.Result.issueDateNativeGet(result.a_4).a));

        textExtracted.put("Valid Until",
                DMDSUtilities.dateToString(SingaporeDlFrontRecognizer.Result.validTillNativeGet(result.a_4).a));

        // The licence number is stored under the generic Document Number key, and the single name
        // field under Surname And Given Names.
        textExtracted.put("Document Number", SingaporeDlFrontRecognizer.Result.licenceNumberNativeGet(result.a_4));
        textExtracted.put("Surname And Given Names", SingaporeDlFrontRecognizer.Result.nameNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, image);
    }
}
