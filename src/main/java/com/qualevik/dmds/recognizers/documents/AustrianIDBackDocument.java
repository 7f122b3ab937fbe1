/*
 * Sets up an Austrian identity-card back recognizer and builds a DMDSResult from its valid result,
 * including any MRZ fields. buildRecognizerBundle configures DPI, glare and image options, then
 * returns a bundle holding only a SuccessFrameGrabberRecognizer that wraps the recognizer.
 * buildResponseData uses the fields set there, so it must follow buildRecognizerBundle on the same
 * instance. The text map first receives seven printed fields, then the entries from
 * MBUtils.parseMrzResult are merged on top.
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
import com.microblink.entities.recognizers.blinkid.austria.AustriaIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class AustrianIDBackDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Replaced on each buildRecognizerBundle call; buildResponseData always reads the most
     * recently created one.
     */
    public AustriaIdBackRecognizer austriaIdBackRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;

        this.austriaIdBackRecognizer = new AustriaIdBackRecognizer();
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The DPI is checked by DpiChecks.checkDpi first, then set on the native recognizer together with the
        // glare flag.
        AustriaIdBackRecognizer.fullDocumentImageDpiNativeSet(this.austriaIdBackRecognizer.a_4, fullDocumentImageDpi);
        AustriaIdBackRecognizer.detectGlareNativeSet(this.austriaIdBackRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(this.scanOptions, this.austriaIdBackRecognizer);

        // The grabber wraps the ID recognizer so buildResponseData can take the frame from one and
        // the fields from the other.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(this.austriaIdBackRecognizer);
        return new RecognizerBundle(this.successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        AustriaIdBackRecognizer.Result result = this.austriaIdBackRecognizer.b_3;

        // Non-Valid results return null before any MRZ handle is read.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument DMDSDocument = new DMDSDocument();

        DMDSDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        final Image unprocessedImage = this.successFrameGrabberRecognizer.b_3.h();
        if(unprocessedImage != null) {
            DMDSDocument.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image comes from the full-document image getter; it may be null, in which
        // case no processed image is set.
        final Image processedImage = result.getFullDocumentImage();
        if(processedImage != null) {
            DMDSDocument.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> textExtracted = new HashMap<String, String>();
        // The issuing authority is stored under "Authority", while the Austrian driving-licence
        // front uses "Issuer Authority" for its value.
        textExtracted.put("Authority", AustriaIdBackRecognizer.Result.issuingAuthorityNativeGet(result.a_4));
        textExtracted.put("Place Of Birth", AustriaIdBackRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        textExtracted.put("Principal Residence", AustriaIdBackRecognizer.Result.principalResidenceNativeGet(result.a_4));
        // The issue date is converted with DMDSUtilities.dateToString so it is a string like the
        // other values.
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(AustriaIdBackRecognizer.Result.dateOfIssuanceNativeGet(result.a_4).a));
        textExtracted.put("Height", AustriaIdBackRecognizer.Result.heightNativeGet(result.a_4));
        textExtracted.put("Eyes Color", AustriaIdBackRecognizer.Result.eyeColourNativeGet(result.a_4));
        textExtracted.put("Document Number", AustriaIdBackRecognizer.Result.documentNumberNativeGet(result.a_4));

        // a native handle of 0 means there is no MRZ result
        long mrzResultHandle = AustriaIdBackRecognizer.Result.mrzResultNativeGet(result.a_4);
        // putAll runs after the seven fields above, so if the map from parseMrzResult reuses a key
        // such as "Document Number", the MRZ value replaces the printed one.
        textExtracted.putAll(MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null));

        DMDSDocument.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(DMDSDocument);

        // The orientation comes from the grabbed frame, and portrait is used when that frame is
        // null.
        return new ResponseData(dmdsResult,unprocessedImage);
    }
}
