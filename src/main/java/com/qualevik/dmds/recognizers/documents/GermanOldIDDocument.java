/*
 * Sets up recognition of the older German identity card and converts a valid scan into a
 * DMDSDocument. The setup follows the same steps as the other documents: DPI and glare settings
 * are applied to the native recognizer, which is wrapped in a SuccessFrameGrabberRecognizer for
 * the bundle. buildResponseData needs the fields filled by buildRecognizerBundle. It reads only
 * the place of birth directly and takes the remaining text entries from MBUtils.parseMrzResult.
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
import com.microblink.entities.recognizers.blinkid.germany.GermanyIdOldRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class GermanOldIDDocument implements DocumentRecognizer {

    public GermanyIdOldRecognizer germanyIdOldRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        germanyIdOldRecognizer = new GermanyIdOldRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // checkDpi runs first, so the value is checked before the native recognizer ever receives
        // it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        GermanyIdOldRecognizer.fullDocumentImageDpiNativeSet(germanyIdOldRecognizer.a_4, fullDocumentImageDpi);
        GermanyIdOldRecognizer.detectGlareNativeSet(germanyIdOldRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, germanyIdOldRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(germanyIdOldRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        GermanyIdOldRecognizer.Result result = germanyIdOldRecognizer.b_3;

        // A non-Valid state returns null before any document or map is created.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();

        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The full document image comes from the card result, not the grabber, and is optional.
        Image processedImage = result.getFullDocumentImage();

        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> extractedText = new HashMap<String, String>();
        extractedText.put("Place Of Birth", GermanyIdOldRecognizer.Result.placeOfBirthNativeGet(result.a_4));

        // a zero native handle means there is no MRZ result
        long mrzResultHandle = GermanyIdOldRecognizer.Result.mrzResultNativeGet(result.a_4);
        // The wrapper receives both the handle and the owning card result; for a zero handle null
        // is passed instead.
        Map<String, String> mrtdData = MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null);
        // putAll runs after the place of birth entry, so an MRZ entry under the same key would
        // replace it.
        extractedText.putAll(mrtdData);

        document.setTextExtracted(extractedText);

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(document);

        // The unprocessed image goes into ResponseData as well, even when it is null.
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
