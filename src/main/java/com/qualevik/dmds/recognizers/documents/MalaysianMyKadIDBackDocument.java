/*
 * Recognises the back of a Malaysian MyKad card, wrapped so that the frame of a successful read is
 * kept. After a scan, it produces a document with both images and three text fields.
 * buildRecognizerBundle stores the options and both recognizers in public fields, which
 * buildResponseData then reads, so the bundle has to be built and a scan finished first. The
 * settings and fields use the recognizer's Java setters and getters rather than native calls on a
 * context handle.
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
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyKadBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianMyKadIDBackDocument implements DocumentRecognizer {

    public MalaysiaMyKadBackRecognizer malaysiaMyKadBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaMyKadBackRecognizer = new MalaysiaMyKadBackRecognizer();
        // DPI and glare are set through ordinary setters before the recognizer is wrapped.
        malaysiaMyKadBackRecognizer.setFullDocumentImageDpi(scanOptions.getFullDocumentImageDpi());
        malaysiaMyKadBackRecognizer.setDetectGlare(scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaMyKadBackRecognizer);

        // Only the wrapper is bundled. The result is still read from the inner recognizer, and the
        // raw frame from the wrapper.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaMyKadBackRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaMyKadBackRecognizer.Result recognizerResult = malaysiaMyKadBackRecognizer.getResult();
        // A result that is not Valid gives null, so no partial document is built.
        if(recognizerResult.getState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Each image is stored only when non-null, and the processed image is the full-document
        // image.
        Image unprocessedImage = successFrameGrabberRecognizer.getResult().getSuccessFrameImage();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = recognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> keyValues = new HashMap<>();
        // The date of birth is the only date and is formatted through dateToString. The NRIC and
        // the extended NRIC are kept under separate keys.
        keyValues.put("Date Of Birth", DMDSUtilities.dateToString(recognizerResult.getDateOfBirth().a));
        keyValues.put("NRIC Number", recognizerResult.getNRIC());
        keyValues.put("Extended NRIC", recognizerResult.getExtendedNRIC());
        document.setTextExtracted(keyValues);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // Returns the raw success frame, possibly null, together with the result.
        return new ResponseData(result, unprocessedImage);
    }
}
