package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.croatia.CroatiaIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;

/**
 * Builds a back-side scan for this ID; buildRecognizerBundle must run first because
 * buildResponseData reads the fields it sets.
 */
public class CroIDBackDocument implements DocumentRecognizer {

    public static final String TAG = "CroIDBackDocument";

    public DMDSOptions scanOptions;

    public CroatiaIdBackRecognizer croatiaIdBackRecognizer;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Stored for buildResponseData, which names the document type from these options.
        this.scanOptions = scanOptions;

        // create recognizer object
        croatiaIdBackRecognizer = new CroatiaIdBackRecognizer();

        // set the DPI of the full document image
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // Validated before the native setter so a rejected DPI is never applied.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CroatiaIdBackRecognizer.fullDocumentImageDpiNativeSet(croatiaIdBackRecognizer.nativeContext, fullDocumentImageDpi);

        // detect if there is glare present on the document
        CroatiaIdBackRecognizer.detectGlareNativeSet(croatiaIdBackRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        // Image options are applied before wrapping so the wrapped recognizer carries every
        // setting.
        MBUtils.enableAllImages(scanOptions, croatiaIdBackRecognizer);

        // Only the grabber goes in the bundle; it drives the wrapped recognizer and keeps the
        // frame it succeeded on.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(croatiaIdBackRecognizer);

        // return recognizer bundle that has been setup
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        CroatiaIdBackRecognizer.Result recognizerResult = croatiaIdBackRecognizer.result;
        // Non-Valid states return null, so nothing partial is built from an incomplete scan.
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
            // Optional image; when absent the document simply has no unprocessed image.
            document.setUnprocessedImage(bestFrame.convertToBitmap());
        }

        // get processed frame from first recognition process
        Image firstFrame = recognizerResult.getFullDocumentImage();
        if (firstFrame != null) {
            // Optional processed image taken from the ID recognizer, not from the success frame.
            document.setProcessedImage(firstFrame.convertToBitmap());
        }

        // extract document values found in the processed document
        // note this is not best frame processed
        HashMap<String, String> extractedTextValue = new HashMap<>();
        extractedTextValue.put("Address", CroatiaIdBackRecognizer.Result.residenceNativeGet(recognizerResult.nativeContext));
        extractedTextValue.put("Authority", CroatiaIdBackRecognizer.Result.issuedByNativeGet(recognizerResult.nativeContext));
        // The date object's date field is formatted to text by the shared utility so all date keys
        // share one format.
        extractedTextValue.put("Date Of Issue", DMDSUtilities.dateToString(CroatiaIdBackRecognizer.Result.dateOfIssueNativeGet(recognizerResult.nativeContext).date));
        // parse MRZ values; a zero native handle means there is no MRZ result
        long mrzResultContext = CroatiaIdBackRecognizer.Result.mrzResultNativeGet(recognizerResult.nativeContext);
        // MRZ keys are merged last, so any MRZ key equal to a key above replaces that value.
        extractedTextValue.putAll(MBUtils.parseMrzResult(mrzResultContext != 0L ? new MrzResult(mrzResultContext, recognizerResult) : null));

        // save the extracted values into document object
        document.setTextExtracted(extractedTextValue);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        return new ResponseData(result, bestFrame);
    }
}
