/*
 * Configures an Austrian identity-card front recognizer and maps its valid result into a
 * DMDSResult with five text fields. buildRecognizerBundle stores the options and a new recognizer,
 * applies DPI, glare and image settings, and returns a bundle containing just the
 * SuccessFrameGrabberRecognizer built around it. buildResponseData reads those stored objects, so
 * it must come after buildRecognizerBundle on the same instance. The processed image here is taken
 * from result.getImage().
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
import com.microblink.entities.recognizers.blinkid.austria.AustriaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class AustrianIDFrontDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so buildResponseData reads the result of the same recognizer that was wrapped by the
     * grabber.
     */
    public AustriaIdFrontRecognizer austriaIdFrontRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;

        this.austriaIdFrontRecognizer = new AustriaIdFrontRecognizer();
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // DpiChecks.checkDpi is applied to the DPI before the native DPI and glare settings are made.
        AustriaIdFrontRecognizer.fullDocumentImageDpiNativeSet(this.austriaIdFrontRecognizer.a_4, fullDocumentImageDpi);
        AustriaIdFrontRecognizer.detectGlareNativeSet(this.austriaIdFrontRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(this.scanOptions, this.austriaIdFrontRecognizer);

        // The bundle holds only the grabber; the front recognizer runs inside it.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(this.austriaIdFrontRecognizer);
        return new RecognizerBundle(this.successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        AustriaIdFrontRecognizer.Result result = this.austriaIdFrontRecognizer.b_3;

        // Returns null for any non-Valid state, so callers get either a full response or none.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument DMDSDocument = new DMDSDocument();

        DMDSDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        // Reading this frame relies on successFrameGrabberRecognizer having been set by
        // buildRecognizerBundle; a null frame is skipped here.
        final Image unprocessedImage = this.successFrameGrabberRecognizer.b_3.h();
        if(unprocessedImage != null) {
            DMDSDocument.setUnprocessedImage(unprocessedImage.a());
        }

        // As with the Austrian driving-licence front, the processed image comes from getImage()
        // rather than a full-document image getter.
        final Image processedImage = result.getImage();
        if(processedImage != null) {
            DMDSDocument.setProcessedImage(processedImage.a());
        }

        // Given names and surname are stored under separate keys, unlike the combined "Surname And
        // Given Names" key of the driving-licence recognizers.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Given Names", AustriaIdFrontRecognizer.Result.givenNameNativeGet(result.a_4));
        textExtracted.put("Surname", AustriaIdFrontRecognizer.Result.surnameNativeGet(result.a_4));
        textExtracted.put("Document Number", AustriaIdFrontRecognizer.Result.documentNumberNativeGet(result.a_4));
        // Only the date of birth needs DMDSUtilities.dateToString; the other four values are
        // already strings.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(AustriaIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        textExtracted.put("Sex", AustriaIdFrontRecognizer.Result.sexNativeGet(result.a_4));

        DMDSDocument.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(DMDSDocument);

        // The grabbed frame sets the response orientation; portrait remains when that frame is
        // null.
        return new ResponseData(dmdsResult,unprocessedImage);
    }
}
