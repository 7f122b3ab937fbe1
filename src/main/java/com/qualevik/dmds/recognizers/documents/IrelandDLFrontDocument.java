/*
 * Configures scanning of the front of an Irish driving licence and converts a valid scan into a
 * DMDS result. buildRecognizerBundle stores the options, configures an IrelandDlFrontRecognizer
 * with the DPI, glare and image settings, and wraps it in a SuccessFrameGrabberRecognizer that
 * becomes the bundle's single entry. buildResponseData depends on the fields set there, so that
 * call must come first. It returns null unless the licence result is Valid. Otherwise it returns a
 * document with the document type, available images and eleven labelled text values.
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
import com.microblink.entities.recognizers.blinkid.ireland.IrelandDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class IrelandDLFrontDocument implements DocumentRecognizer {

    /**
     * Reassigned on each buildRecognizerBundle call; buildResponseData reports the result of
     * whichever instance was created last.
     */
    public IrelandDlFrontRecognizer irelandDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        irelandDlFrontRecognizer = new IrelandDlFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is checked through DpiChecks before being applied to the native recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        IrelandDlFrontRecognizer.fullDocumentImageDpiNativeSet(irelandDlFrontRecognizer.a_4, fullDocumentImageDpi);
        IrelandDlFrontRecognizer.detectGlareNativeSet(irelandDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, irelandDlFrontRecognizer);
        // The wrapper is built from the fully configured licence recognizer, and the bundle holds
        // only this wrapper.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(irelandDlFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        IrelandDlFrontRecognizer.Result irelandDlFrontRecognizerResult = irelandDlFrontRecognizer.b_3;

        // A result that is not Valid produces no response at all, not an empty document.
        if (irelandDlFrontRecognizerResult.getResultState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The unprocessed frame is taken from the frame grabber rather than the licence
        // recognizer. A null image leaves the document's unprocessed image unset instead of
        // failing.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = irelandDlFrontRecognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Several keys differ from the getter names. licenceNumberNativeGet fills "Document
        // Number", issuedByNativeGet fills "Place Of Issue" and firstNameNativeGet fills "Given
        // Names". driverNumberNativeGet keeps a separate "Driver Number" entry, so no key is
        // written twice.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Address", IrelandDlFrontRecognizer.Result.addressNativeGet(irelandDlFrontRecognizerResult.a_4));
        // The three dates go through dateToString, while the other values are stored as returned.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(IrelandDlFrontRecognizer.Result.dateOfBirthNativeGet(irelandDlFrontRecognizerResult.a_4).a));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(IrelandDlFrontRecognizer.Result.dateOfExpiryNativeGet(irelandDlFrontRecognizerResult.a_4).a));
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(IrelandDlFrontRecognizer.Result.dateOfIssueNativeGet(irelandDlFrontRecognizerResult.a_4).a));
        textExtracted.put("Driver Number", IrelandDlFrontRecognizer.Result.driverNumberNativeGet(irelandDlFrontRecognizerResult.a_4));
        textExtracted.put("Given Names", IrelandDlFrontRecognizer.Result.firstNameNativeGet(irelandDlFrontRecognizerResult.a_4));
        textExtracted.put("Place Of Issue", IrelandDlFrontRecognizer.Result.issuedByNativeGet(irelandDlFrontRecognizerResult.a_4));
        textExtracted.put("Licence Categories", IrelandDlFrontRecognizer.Result.licenceCategoriesNativeGet(irelandDlFrontRecognizerResult.a_4));
        textExtracted.put("Document Number", IrelandDlFrontRecognizer.Result.licenceNumberNativeGet(irelandDlFrontRecognizerResult.a_4));
        textExtracted.put("Place Of Birth", IrelandDlFrontRecognizer.Result.placeOfBirthNativeGet(irelandDlFrontRecognizerResult.a_4));
        textExtracted.put("Surname", IrelandDlFrontRecognizer.Result.surnameNativeGet(irelandDlFrontRecognizerResult.a_4));
        document.setTextExtracted(textExtracted);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The same unprocessed image, possibly null, is passed alongside the result.
        return new ResponseData(result, unprocessedImage);
    }
}
