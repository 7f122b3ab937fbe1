/*
 * Configures scanning of the front of a Jordanian identity card and builds a DMDS result from a
 * valid scan. buildRecognizerBundle stores the options, applies the DPI, glare and image settings
 * to a JordanIdFrontRecognizer, and returns a bundle containing only a
 * SuccessFrameGrabberRecognizer around it. buildResponseData reads the fields set by that call, so
 * it must come after it. On a Valid result it returns a document with the document type, available
 * images and four labelled text values; otherwise it returns null.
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
import com.microblink.entities.recognizers.blinkid.jordan.JordanIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class JordanIDFrontDocument implements DocumentRecognizer {

    /**
     * Set by buildRecognizerBundle and read by buildResponseData; it is null until the first
     * bundle is built.
     */
    public JordanIdFrontRecognizer jordanIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Retained so that buildResponseData can derive the document type name from the same options
     * used to configure the scan.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        jordanIdFrontRecognizer = new JordanIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI passes through DpiChecks before being applied to the native recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        JordanIdFrontRecognizer.fullDocumentImageDpiNativeSet(jordanIdFrontRecognizer.a_4, fullDocumentImageDpi);
        JordanIdFrontRecognizer.detectGlareNativeSet(jordanIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, jordanIdFrontRecognizer);
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(jordanIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        JordanIdFrontRecognizer.Result jordanIdFrontRecognizerResult = jordanIdFrontRecognizer.b_3;

        // An incomplete or invalid result returns null rather than a document with missing fields.
        if (jordanIdFrontRecognizerResult.getResultState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The raw frame comes from the frame grabber and the cropped image from the card
        // recognizer. Each is copied only when it is not null.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = jordanIdFrontRecognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Only four entries are stored. nameNativeGet fills "Given Names", and the national number
        // keeps its own "National Number" key. The keys are distinct, so none is overwritten.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        // The birth date is converted with dateToString so the map holds only Strings.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(JordanIdFrontRecognizer.Result.dateOfBirthNativeGet(jordanIdFrontRecognizerResult.a_4).a));
        textExtracted.put("Given Names", JordanIdFrontRecognizer.Result.nameNativeGet(jordanIdFrontRecognizerResult.a_4));
        textExtracted.put("National Number", JordanIdFrontRecognizer.Result.nationalNumberNativeGet(jordanIdFrontRecognizerResult.a_4));
        textExtracted.put("Sex", JordanIdFrontRecognizer.Result.sexNativeGet(jordanIdFrontRecognizerResult.a_4));
        document.setTextExtracted(textExtracted);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The unprocessed image is returned alongside the result and may be null.
        return new ResponseData(result, unprocessedImage);
    }
}
