package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.morocco.MoroccoIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Recognizer for Morocco ID (back side)
 * Recognition is done using Blinkid SDK
 */
public class MoroccoIDBackDocument implements DocumentRecognizer {

    /**
     * Set only by buildRecognizerBundle; buildResponseData reads this field, so the bundle must be
     * built before any response is read.
     */
    public MoroccoIdBackRecognizer moroccoIdBackRecognizer;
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

        moroccoIdBackRecognizer = new MoroccoIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check of the DPI value before it is set natively
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The DPI goes to the native side only after the check on the line above has run.
        MoroccoIdBackRecognizer.fullDocumentImageDpiNativeSet(moroccoIdBackRecognizer.a_4, fullDocumentImageDpi);
        MoroccoIdBackRecognizer.detectGlareNativeSet(moroccoIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Image options are applied before wrapping, so the wrapper below gets a fully configured
        // recognizer.
        MBUtils.enableAllImages(scanOptions, moroccoIdBackRecognizer);

        // Wrap this recognizer inside Success Frame Grabber
        // in order to also get the original camera frame
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(moroccoIdBackRecognizer);

        // Only the wrapper goes into the bundle; the inner recognizer still runs and fills its own
        // result, which buildResponseData reads.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    /**
     * Build {@link ResponseData} from Recognized data
     * @return {@link ResponseData} Object containing recognized data and image
     */
    @Override
    public ResponseData buildResponseData() {

        MoroccoIdBackRecognizer.Result beRecognizerResults = moroccoIdBackRecognizer.b_3;

        Recognizer.Result.State beResultState = beRecognizerResults.getResultState();

        // if results state is not VALID, then data is not recognized correctly
        if (beResultState != Recognizer.Result.State.Valid ) {
            // Callers must handle null, which means no usable scan, not an empty document.
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();

        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        SuccessFrameGrabberRecognizer.Result successResult = successFrameGrabberRecognizer.b_3;
        Image originalImage = successResult.h();

        // Either image may be missing; the document then lacks that image but is still returned.
        if (originalImage != null) {
            dmdsDocument.setUnprocessedImage(originalImage.a());
        }

        Image documentImage = beRecognizerResults.getFullDocumentImage();
        if (documentImage != null) {
            dmdsDocument.setProcessedImage(documentImage.a());
        }

        HashMap<String, String> recognizedData = new HashMap<>();

        // These keys are plain labels that callers of the extracted text depend on, so renaming
        // one changes the output.
        recognizedData.put("Document Number", beRecognizerResults.documentNumberNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Civil Status Number", beRecognizerResults.civilStatusNumberNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Sex", beRecognizerResults.sexNativeGet(beRecognizerResults.a_4));
        recognizedData.put("Address", beRecognizerResults.addressNativeGet(beRecognizerResults.a_4));
        // Dates are turned into strings because the map holds text only.
        recognizedData.put("Date Of Expiry", DMDSUtilities.dateToString(beRecognizerResults.dateOfExpiryNativeGet(beRecognizerResults.a_4).a));

        dmdsDocument.setTextExtracted(recognizedData);

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(dmdsDocument);

        return new ResponseData(dmdsResult, originalImage);
    }

}
