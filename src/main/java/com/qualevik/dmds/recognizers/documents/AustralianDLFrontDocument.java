/*
 * Builds the scan setup for the front of an Australian driving licence and maps a valid result
 * into a DMDSResult with six text fields. buildRecognizerBundle stores the options and the
 * recognizer, then wraps the recognizer in a SuccessFrameGrabberRecognizer, which is the bundle's
 * only entry. buildResponseData depends on those stored fields, so it works only after
 * buildRecognizerBundle has run on the same object. The response keeps the grabbed frame, the full
 * document image and the extracted text.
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
import com.microblink.entities.recognizers.blinkid.australia.AustraliaDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class AustralianDLFrontDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Created anew on every buildRecognizerBundle call, so a later call replaces the recognizer
     * whose result buildResponseData reads.
     */
    public AustraliaDlFrontRecognizer australiaDlFrontRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;

        this.australiaDlFrontRecognizer = new AustraliaDlFrontRecognizer();
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The DPI is checked by DpiChecks.checkDpi and then set on the native recognizer, with glare detection
        // taken from the options.
        AustraliaDlFrontRecognizer.fullDocumentImageDpiNativeSet(this.australiaDlFrontRecognizer.a_4, fullDocumentImageDpi);
        AustraliaDlFrontRecognizer.detectGlareNativeSet(this.australiaDlFrontRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());

        // Image settings are applied after the DPI and glare settings, and before the recognizer
        // is wrapped by the grabber.
        MBUtils.enableAllImages(this.scanOptions, this.australiaDlFrontRecognizer);

        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(this.australiaDlFrontRecognizer);
        return new RecognizerBundle(this.successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        AustraliaDlFrontRecognizer.Result result = this.australiaDlFrontRecognizer.b_3;

        // Returns null unless the result state is Valid; nothing is extracted from an incomplete
        // or empty result.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument DMDSDocument = new DMDSDocument();

        DMDSDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        // Either image may be null; a missing image is simply not set on the document, and the
        // text fields are still filled.
        final Image unprocessedImage = this.successFrameGrabberRecognizer.b_3.h();
        if(unprocessedImage != null) {
            DMDSDocument.setUnprocessedImage(unprocessedImage.a());
        }

        final Image processedImage = result.getFullDocumentImage();
        if(processedImage != null) {
            DMDSDocument.setProcessedImage(processedImage.a());
        }

        // The full name from the card is stored under "Surname And Given Names", and the licence
        // number under "Document Number", the key the other recognizers use as well.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Surname And Given Names", AustraliaDlFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("DL Iss Type", AustraliaDlFrontRecognizer.Result.licenceTypeNativeGet(result.a_4));
        textExtracted.put("Document Number", AustraliaDlFrontRecognizer.Result.licenceNumberNativeGet(result.a_4));
        textExtracted.put("Address", AustraliaDlFrontRecognizer.Result.addressNativeGet(result.a_4));
        // Both dates go through DMDSUtilities.dateToString so the map holds only strings.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(AustraliaDlFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(AustraliaDlFrontRecognizer.Result.licenceExpiryNativeGet(result.a_4).a));

        DMDSDocument.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(DMDSDocument);

        // The grabbed frame decides the response orientation; with a null frame ResponseData keeps
        // portrait.
        return new ResponseData(dmdsResult,unprocessedImage);
    }
}
