/*
 * Configures a Slovak ID back recognizer from scan options and, after scanning, builds a
 * DMDSResult from its valid result, combining four card-face fields with whatever MRZ fields
 * MBUtils.parseMrzResult yields. buildRecognizerBundle stores the recognizer, its success-frame
 * wrapper and the options, and buildResponseData reads all three, so it must be called first.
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
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.blinkid.slovakia.SlovakiaIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class SlovakIDBackDocument implements DocumentRecognizer {

    public SlovakiaIdBackRecognizer slovakiaIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so the document type name matches the options used for scanning.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        this.slovakiaIdBackRecognizer = new SlovakiaIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is checked by DpiChecks.checkDpi before it is written into the native settings
        // along with the glare flag.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SlovakiaIdBackRecognizer.fullDocumentImageDpiNativeSet(slovakiaIdBackRecognizer.a_4, fullDocumentImageDpi);
        SlovakiaIdBackRecognizer.detectGlareNativeSet(slovakiaIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, slovakiaIdBackRecognizer);

        // Wrapping exposes the successful frame to buildResponseData, and only the wrapper enters
        // the bundle.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(slovakiaIdBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        final SlovakiaIdBackRecognizer.Result result = slovakiaIdBackRecognizer.b_3;
        // Results in any state other than Valid produce null.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image image = successFrameGrabberRecognizer.b_3.h();
        if (image != null) {
            document.setUnprocessedImage(image.a());
        }

        com.microblink.image.Image documentImage = result.getFullDocumentImage();
        if (documentImage != null) {
            document.setProcessedImage(documentImage.a());
        }

        HashMap<String, String> textExtracted = new HashMap<>();

        textExtracted.put("Address", SlovakiaIdBackRecognizer.Result.addressNativeGet(result.a_4));
        // The surname at birth is stored under the plain Surname key.
        textExtracted.put("Surname", SlovakiaIdBackRecognizer.Result.surnameAtBirthNativeGet(result.a_4));
        textExtracted.put("Place Of Birth", SlovakiaIdBackRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        textExtracted.put("Special Remarks", SlovakiaIdBackRecognizer.Result.specialRemarksNativeGet(result.a_4));

        // A zero native handle means no MRZ result is available
        long mrzResultHandle = SlovakiaIdBackRecognizer.Result.mrzResultNativeGet(result.a_4);
        MrzResult mrzResult = mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null;
        // putAll comes after the card-face entries, so if parseMrzResult returns a key such as
        // Surname, its value replaces the surname at birth stored above. A zero handle makes the
        // argument null.
        textExtracted.putAll(MBUtils.parseMrzResult(mrzResult));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        // The frame image travels next to the result in ResponseData and may be null.
        return new ResponseData(dmdsResult, image);

    }
}
