/*
 * Configures a recognizer for the front of a Kuwaiti ID card and wraps it so that the camera frame
 * of a successful read is kept. After a scan, it builds a document holding both images and four
 * text fields. buildRecognizerBundle stores the options and both recognizers in public fields, and
 * buildResponseData reads those fields, so it depends on the bundle being built and a scan having
 * run. Only the wrapper goes into the bundle. Results are still read from each object separately:
 * text and the cropped image from the inner recognizer, the raw frame from the wrapper.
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
import com.microblink.entities.recognizers.blinkid.kuwait.KuwaitIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class KuwaitIDFrontDocument implements DocumentRecognizer{

    public KuwaitIdFrontRecognizer kuwaitIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;


    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        kuwaitIdFrontRecognizer = new KuwaitIdFrontRecognizer();
        kuwaitIdFrontRecognizer.setFullDocumentImageDpi(scanOptions.getFullDocumentImageDpi());
        kuwaitIdFrontRecognizer.setDetectGlare(scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, kuwaitIdFrontRecognizer);

        // The wrapper receives the already configured recognizer, so every setting has to be
        // applied before this line.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(kuwaitIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        KuwaitIdFrontRecognizer.Result recognizerResult = kuwaitIdFrontRecognizer.getResult();
        // An invalid state returns null before any image or field is read.
        if (recognizerResult.getState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The wrapper's success frame and the recognizer's full-document image can each be null.
        // Each one is stored only when present, so a missing image leaves that document slot unset
        // instead of failing.
        Image unprocessedImage = successFrameGrabberRecognizer.getResult().getSuccessFrameImage();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = recognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> keyValues = new HashMap<>();
        // The civil ID number is stored under "Document Number", the key the back side uses for
        // the serial number.
        keyValues.put("Document Number", recognizerResult.getCivilIdNumber());
        keyValues.put("Surname And Given Names", recognizerResult.getName());
        keyValues.put("Nationality", recognizerResult.getNationality());
        keyValues.put("Sex", recognizerResult.getSex());
        document.setTextExtracted(keyValues);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The raw success frame is also returned next to the result, and it can be null.
        return new ResponseData(result, unprocessedImage);
    }

}
