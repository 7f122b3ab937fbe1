/*
 * Prepares an Austrian driving-licence front recognizer and turns its valid result into a
 * DMDSResult with nine text fields. buildRecognizerBundle records the options, sets DPI, glare and
 * image options on a new recognizer, and returns a bundle holding only the
 * SuccessFrameGrabberRecognizer built around it. buildResponseData reads the recognizer's result,
 * the grabber's frame and the stored options, so it relies on buildRecognizerBundle having been
 * called first on this instance. The processed image here comes from result.getImage() instead of
 * a full-document image getter.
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
import com.microblink.entities.recognizers.blinkid.austria.AustriaDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class AustrianDLFrontDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so buildResponseData can read the result of the same recognizer that was placed inside
     * the grabber.
     */
    public AustriaDlFrontRecognizer austriaDlFrontRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;

        this.austriaDlFrontRecognizer = new AustriaDlFrontRecognizer();
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // DpiChecks.checkDpi is applied to the DPI before the value is handed to the native recognizer.
        AustriaDlFrontRecognizer.fullDocumentImageDpiNativeSet(this.austriaDlFrontRecognizer.a_4, fullDocumentImageDpi);
        AustriaDlFrontRecognizer.detectGlareNativeSet(this.austriaDlFrontRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(this.scanOptions, this.austriaDlFrontRecognizer);

        // Only the grabber goes into the bundle; the document recognizer is reached through it.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(this.austriaDlFrontRecognizer);
        return new RecognizerBundle(this.successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        AustriaDlFrontRecognizer.Result result = this.austriaDlFrontRecognizer.b_3;

        // A result that is not Valid produces null, so no document or text map is built for it.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument DMDSDocument = new DMDSDocument();

        DMDSDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        final Image unprocessedImage = this.successFrameGrabberRecognizer.b_3.h();
        if(unprocessedImage != null) {
            DMDSDocument.setUnprocessedImage(unprocessedImage.a());
        }

        // This recognizer's processed image comes from getImage(); the Australian recognizers use
        // getFullDocumentImage() here instead.
        final Image processedImage = result.getImage();
        if(processedImage != null) {
            DMDSDocument.setProcessedImage(processedImage.a());
        }

        // The name is stored twice from two native getters: nameNativeGet fills "Surname And Given
        // Names" and firstNameNativeGet fills "Given Names".
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Surname And Given Names", AustriaDlFrontRecognizer.Result.nameNativeGet(result.a_4));
        // Date of birth, issue and expiry all go through DMDSUtilities.dateToString, so every
        // value in the map is a string.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(AustriaDlFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(AustriaDlFrontRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(AustriaDlFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
        textExtracted.put("Given Names", AustriaDlFrontRecognizer.Result.firstNameNativeGet(result.a_4));
        textExtracted.put("Document Number", AustriaDlFrontRecognizer.Result.licenceNumberNativeGet(result.a_4));
        textExtracted.put("Issuer Authority", AustriaDlFrontRecognizer.Result.issuingAuthorityNativeGet(result.a_4));
        textExtracted.put("Place Of Birth", AustriaDlFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        // Vehicle categories are stored as the single string the native getter returns, not split
        // into separate entries.
        textExtracted.put("Vehicle Categories", AustriaDlFrontRecognizer.Result.vehicleCategoriesNativeGet(result.a_4));

        DMDSDocument.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(DMDSDocument);

        // ResponseData reads orientation from the grabbed frame; if the grabber gave no frame the
        // orientation stays portrait.
        return new ResponseData(dmdsResult,unprocessedImage);
    }
}
