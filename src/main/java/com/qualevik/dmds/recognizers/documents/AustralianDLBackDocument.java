/*
 * Sets up an Australian driving-licence back-side recognizer and converts its result into a
 * DMDSResult. buildRecognizerBundle creates the recognizer and applies the DPI, glare and image
 * options. It then wraps the recognizer in a SuccessFrameGrabberRecognizer, and only that grabber
 * goes into the returned bundle. buildResponseData reads both recognizers from the fields set by
 * that call, so buildRecognizerBundle must run first on the same instance or those fields are
 * null.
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
import com.microblink.entities.recognizers.blinkid.australia.AustraliaDlBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class AustralianDLBackDocument implements DocumentRecognizer {

    /**
     * Holds the options from the last buildRecognizerBundle call; buildResponseData reuses them to
     * name the document type.
     */
    public DMDSOptions scanOptions;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public AustraliaDlBackRecognizer australiaDlBackRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;

        this.australiaDlBackRecognizer = new AustraliaDlBackRecognizer();
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The DPI is passed to the native recognizer only after DpiChecks.checkDpi has been called on it.
        AustraliaDlBackRecognizer.fullDocumentImageDpiNativeSet(this.australiaDlBackRecognizer.a_4, fullDocumentImageDpi);
        AustraliaDlBackRecognizer.detectGlareNativeSet(this.australiaDlBackRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(this.scanOptions, this.australiaDlBackRecognizer);

        // The grabber is built around the document recognizer, and buildResponseData reads results
        // from both of them.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(this.australiaDlBackRecognizer);
        return new RecognizerBundle(this.successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        AustraliaDlBackRecognizer.Result result = this.australiaDlBackRecognizer.b_3;

        // Any state other than Valid returns null rather than a partial response, so callers must
        // handle a null return.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument DMDSDocument = new DMDSDocument();

        DMDSDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        final Image unprocessedImage = this.successFrameGrabberRecognizer.b_3.h();
        if(unprocessedImage != null) {
            DMDSDocument.setUnprocessedImage(unprocessedImage.a());
        }

        final Image processedImage = result.getFullDocumentImage();
        if(processedImage != null) {
            DMDSDocument.setProcessedImage(processedImage.a());
        }

        // Each key is put once; reusing a key would silently replace the earlier value in this
        // HashMap.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Document Number", AustraliaDlBackRecognizer.Result.licenceNumberNativeGet(result.a_4));
        textExtracted.put("Surname", AustraliaDlBackRecognizer.Result.lastNameNativeGet(result.a_4));
        textExtracted.put("Address", AustraliaDlBackRecognizer.Result.addressNativeGet(result.a_4));
        // The expiry date goes through DMDSUtilities.dateToString so it is stored as a string like
        // the other three fields.
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(AustraliaDlBackRecognizer.Result.licenceExpiryNativeGet(result.a_4).a));

        DMDSDocument.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(DMDSDocument);

        // The unprocessed frame is passed, not the processed image, so ResponseData takes its
        // orientation from it; when that frame is null the orientation stays portrait.
        return new ResponseData(dmdsResult,unprocessedImage);
    }
}
