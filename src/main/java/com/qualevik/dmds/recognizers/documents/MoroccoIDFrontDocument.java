package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.morocco.MoroccoIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Recognizer for Morocco ID (front side)
 * Recognition is done using Blinkid SDK
 */
public class MoroccoIDFrontDocument implements DocumentRecognizer {

    /**
     * Set only by buildRecognizerBundle; buildResponseData reads this field, so the bundle must be
     * built first.
     */
    public MoroccoIdFrontRecognizer moroccoIdFrontRecognizer;
    /**
     * Kept from the bundle call because buildResponseData needs it to name the document type.
     */
    public DMDSOptions scanOptions;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;


    /**
     * Build the Recognizer Bundle for BlinkID SDK
     * @param scanOptions Options for the Recognition
     * @return {@link b} which holds the Success Frame Recognizer and the target recognizer
     */
    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {

        // Stored so buildResponseData can use the same options later.
        this.scanOptions = scanOptions;

        moroccoIdFrontRecognizer = new MoroccoIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check of the DPI value before it is set natively
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The DPI goes to the native side only after the check on the line above has run.
        MoroccoIdFrontRecognizer.fullDocumentImageDpiNativeSet(moroccoIdFrontRecognizer.a_4, fullDocumentImageDpi);
        MoroccoIdFrontRecognizer.detectGlareNativeSet(moroccoIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Image options are applied before wrapping, so the wrapper gets a fully configured
        // recognizer.
        MBUtils.enableAllImages(scanOptions, moroccoIdFrontRecognizer);

        // Wrap this recognizer inside Success Frame Grabber
        // in order to also get the original camera frame
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(moroccoIdFrontRecognizer);

        // Only the wrapper goes into the bundle; the inner recognizer's result is still read
        // directly in buildResponseData.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    /**
     * Build {@link ResponseData} from Recognized data
     * @return {@link ResponseData} Object containing recognized data and image
     */
    @Override
    public ResponseData buildResponseData() {

        MoroccoIdFrontRecognizer.Result beRecognizerResults = moroccoIdFrontRecognizer.b_3;

        Recognizer.Result.State beResultState = beRecognizerResults.getResultState();

        // if results state is not VALID, then data is not recognized correctly
        if (beResultState != Recognizer.Result.State.Valid ) {
            // Callers must handle null, which means no valid read; no partial document is built.
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();

        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        SuccessFrameGrabberRecognizer.Result successResult = successFrameGrabberRecognizer.b_3;
        Image originalImage = successResult.h();

        // Each image is optional; when one is absent, that image is left unset and the rest of the
        // result is still returned.
        if (originalImage != null) {
            dmdsDocument.setUnprocessedImage(originalImage.a());
        }

        Image documentImage = beRecognizerResults.getImage();
        if (documentImage != null) {
            dmdsDocument.setProcessedImage(documentImage.a());
        }

        HashMap<String, String> recognizedData = new HashMap<>();

        // These labels match the ones the other documents use, such as "Document Number" and
        // "Sex", so callers can read every side the same way.
        recognizedData.put("Document Number", beRecognizerResults.documentNumberNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Given Names", beRecognizerResults.nameNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Surname", beRecognizerResults.surnameNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Sex", beRecognizerResults.sexNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Place Of Birth", beRecognizerResults.placeOfBirthNativeGet(beRecognizerResults.a_4));
        // Both dates are converted to text because the map holds strings only.
        recognizedData.put("Date Of Birth", DMDSUtilities.dateToString(beRecognizerResults.dateOfBirthNativeGet(beRecognizerResults.a_4).a));
        recognizedData.put("Date Of Expiry", DMDSUtilities.dateToString(beRecognizerResults.dateOfExpiryNativeGet(beRecognizerResults.a_4).a));

        dmdsDocument.setTextExtracted(recognizedData);

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(dmdsDocument);

        return new ResponseData(dmdsResult, originalImage);
    }
}
