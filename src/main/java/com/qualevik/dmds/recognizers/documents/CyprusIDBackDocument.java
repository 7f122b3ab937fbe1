package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.cyprus.CyprusIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;

/**
 * Back-side scan that reports only MRZ fields; buildRecognizerBundle must run before
 * buildResponseData.
 */
public class CyprusIDBackDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    public CyprusIdBackRecognizer cyprusIdBackRecognizer;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Kept so the response can name the document type.
        this.scanOptions = scanOptions;

        // create recognizer object
        cyprusIdBackRecognizer = new CyprusIdBackRecognizer();

        // set the DPI of the full document image
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // Validated before the native DPI setter runs.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CyprusIdBackRecognizer.fullDocumentImageDpiNativeSet(cyprusIdBackRecognizer.nativeContext, fullDocumentImageDpi);

        // detect if there is glare present on the document
        CyprusIdBackRecognizer.detectGlareNativeSet(cyprusIdBackRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        // Image options are set before wrapping in the grabber.
        MBUtils.enableAllImages(scanOptions, cyprusIdBackRecognizer);

        // The bundle holds only the grabber, which runs this recognizer and keeps its success
        // frame.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(cyprusIdBackRecognizer);

        // return recognizer bundle that has been setup
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        CyprusIdBackRecognizer.Result recognizerResult = cyprusIdBackRecognizer.result;
        // Results that are not Valid give null instead of a partial document.
        if (recognizerResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        // build DMDSDocument object
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        SuccessFrameGrabberRecognizer.Result appendedRecognizerResult = successFrameGrabberRecognizer.result;
        // best frame determined by SucessFrameGrabberRecognizer recognition process
        Image bestFrame = appendedRecognizerResult.getSuccessFrame();
        // save best frame into document object
        if (bestFrame != null) {
            // A missing success frame leaves the unprocessed image unset.
            document.setUnprocessedImage(bestFrame.convertToBitmap());
        }

        // get processed frame from first recognition process
        Image firstFrame = recognizerResult.getFullDocumentImage();
        if (firstFrame != null) {
            // The processed image comes from the recognizer, not from the grabber.
            document.setProcessedImage(firstFrame.convertToBitmap());
        }

        // extract document values found in the processed document
        // note this is not best frame processed
        HashMap<String, String> extractedTextValue = new HashMap<>();

        // parse MRZ values; a zero native handle means there is no MRZ result
        long mrzResultContext = CyprusIdBackRecognizer.Result.mrzResultNativeGet(recognizerResult.nativeContext);
        // With no MRZ handle, null is passed and the map holds only what the parser returns for
        // null.
        extractedTextValue.putAll(MBUtils.parseMrzResult(mrzResultContext != 0L ? new MrzResult(mrzResultContext, recognizerResult) : null));

        // save the extracted values into document object
        document.setTextExtracted(extractedTextValue);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The raw frame is returned alongside the result and may be null.
        return new ResponseData(result, bestFrame);
    }
}
