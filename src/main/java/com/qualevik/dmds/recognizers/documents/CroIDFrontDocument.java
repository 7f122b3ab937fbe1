/*
 * Builds and reads a Croatian ID front recognizer: buildRecognizerBundle applies DPI, glare and
 * image options and wraps the recognizer in a success-frame grabber. Once scanning ends,
 * buildResponseData turns the results into a DMDSResult. The fields set by the first method are
 * shared state for the second, so the calls must come in that order on the same instance. Seven
 * text values are extracted, three of them dates converted to strings. The full-document image and
 * the grabbed best frame are attached as bitmaps.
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
import com.microblink.entities.recognizers.blinkid.croatia.CroatiaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;

public class CroIDFrontDocument implements DocumentRecognizer {

    public static final String TAG = "CroIDFrontDocument";

    public DMDSOptions scanOptions;

    /**
     * Inner recognizer whose result holds the extracted fields and the processed image.
     */
    public CroatiaIdFrontRecognizer croatiaIdFrontRecognizer;

    /**
     * Wrapper placed in the bundle; its result supplies the frame on which the inner recognizer
     * succeeded.
     */
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // create recognizer object
        croatiaIdFrontRecognizer = new CroatiaIdFrontRecognizer();

        // set the DPI of the full document image
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The option value is handed to DpiChecks first and only then written into the native
        // context.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CroatiaIdFrontRecognizer.fullDocumentImageDpiNativeSet(croatiaIdFrontRecognizer.nativeContext, fullDocumentImageDpi);

        // detect if there is glare present on the document
        CroatiaIdFrontRecognizer.detectGlareNativeSet(croatiaIdFrontRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, croatiaIdFrontRecognizer);

        // Only this wrapper enters the bundle, so the inner recognizer runs through it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(croatiaIdFrontRecognizer);

        // return recognizer bundle that has been setup
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        CroatiaIdFrontRecognizer.Result recognizerResult = croatiaIdFrontRecognizer.result;
        // A result that is not Valid produces null instead of a partially filled document.
        if (recognizerResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        // build DMDSDocument object
        DMDSDocument document = new DMDSDocument();
        // Uses the options saved by buildRecognizerBundle; without that call scanOptions is still
        // null here.
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Read from the wrapper, not the inner recognizer, since only the wrapper keeps the
        // success frame.
        SuccessFrameGrabberRecognizer.Result appendedRecognizerResult = successFrameGrabberRecognizer.result;
        // best frame determined by SucessFrameGrabberRecognizer recognition process
        Image bestFrame = appendedRecognizerResult.getSuccessFrame();
        // save best frame into document object
        if (bestFrame != null) {
            document.setUnprocessedImage(bestFrame.convertToBitmap());
        }

        // get processed frame from first recognition process
        Image firstFrame = recognizerResult.getImage();
        // A missing image leaves the processed bitmap unset rather than failing.
        if (firstFrame != null) {
            document.setProcessedImage(firstFrame.convertToBitmap());
        }

        // extract document values found in the processed document
        // note this is not best frame processed
        HashMap<String, String> extractedTextValue = new HashMap<>();
        // Each value is read from the result's native context by a static getter and stored under
        // a fixed label.
        extractedTextValue.put("Document Number", CroatiaIdFrontRecognizer.Result.documentNumberNativeGet(recognizerResult.nativeContext));
        extractedTextValue.put("Given Names", CroatiaIdFrontRecognizer.Result.firstNameNativeGet(recognizerResult.nativeContext));
        extractedTextValue.put("Surname", CroatiaIdFrontRecognizer.Result.lastNameNativeGet(recognizerResult.nativeContext));
        // Date getters return a wrapper whose date member DMDSUtilities.dateToString turns into
        // text; birth and expiry follow the same pattern.
        extractedTextValue.put("Date Of Birth", DMDSUtilities.dateToString(CroatiaIdFrontRecognizer.Result.dateOfBirthNativeGet(recognizerResult.nativeContext).date));
        extractedTextValue.put("Sex", CroatiaIdFrontRecognizer.Result.sexNativeGet(recognizerResult.nativeContext));
        extractedTextValue.put("Date Of Expiry", DMDSUtilities.dateToString(CroatiaIdFrontRecognizer.Result.dateOfExpiryNativeGet(recognizerResult.nativeContext).date));
        // The citizenship getter's value is stored under the key "Nationality".
        extractedTextValue.put("Nationality", CroatiaIdFrontRecognizer.Result.citizenshipNativeGet(recognizerResult.nativeContext));

        // save the extracted values into document object
        document.setTextExtracted(extractedTextValue);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The best frame goes into the response both as a bitmap in the document and as the raw
        // Image.
        return new ResponseData(result, bestFrame);
    }
}
