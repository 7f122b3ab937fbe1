/*
 * Configures recognition of a Hong Kong identity card front and maps a valid result to a
 * DMDSDocument. buildRecognizerBundle sets DPI and glare detection natively, enables images
 * through MBUtils and wraps the recognizer in a SuccessFrameGrabberRecognizer for the returned
 * bundle. buildResponseData must follow it on the same instance. It checks the state of the
 * recognizer's b_3 result, attaches the optional images, and reads six text fields by casting b_3
 * to HongKongIdFrontRecognizer.Result for each native getter.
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
import com.microblink.entities.recognizers.blinkid.hongkong.HongKongIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;

import java.util.HashMap;

public class HongKongIDFrontDocument implements DocumentRecognizer {

    public HongKongIdFrontRecognizer hongKongIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Kept so buildResponseData can compute the document type from the same options.
        this.scanOptions = scanOptions;

        hongKongIdFrontRecognizer = new HongKongIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI passes through DpiChecks.checkDpi before being set on the native recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        HongKongIdFrontRecognizer.fullDocumentImageDpiNativeSet(hongKongIdFrontRecognizer.a_4, fullDocumentImageDpi);
        HongKongIdFrontRecognizer.detectGlareNativeSet(hongKongIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, hongKongIdFrontRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(hongKongIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // Only a Valid state proceeds; everything else returns null.
        if (hongKongIdFrontRecognizer.b_3.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();

        // A null image leaves the unprocessed image unset, but ResponseData still receives the
        // null reference at the end.
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The result field is cast to FullDocumentImageResult to reach the processed image getter; it may return null,
        // in which case no image is set.
        Image processedImage = ((FullDocumentImageResult) hongKongIdFrontRecognizer.b_3).getFullDocumentImage();

        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Each entry casts b_3 to HongKongIdFrontRecognizer.Result and passes its a_4 to a static
        // native getter.
        HashMap<String, String> extractedText = new HashMap<String, String>();
        extractedText.put("Document Number", HongKongIdFrontRecognizer.Result.documentNumberNativeGet(((HongKongIdFrontRecognizer.Result) hongKongIdFrontRecognizer.b_3).a_4));
        extractedText.put("Sex", HongKongIdFrontRecognizer.Result.sexNativeGet(((HongKongIdFrontRecognizer.Result) hongKongIdFrontRecognizer.b_3).a_4));
        // The full name arrives as one string, so surname and given names share a single key here,
        // unlike the German documents, which store them separately.
        extractedText.put("Surname And Given Names", HongKongIdFrontRecognizer.Result.fullNameNativeGet(((HongKongIdFrontRecognizer.Result) hongKongIdFrontRecognizer.b_3).a_4));
        // This key is written in camel case while the others are spaced labels; lookups must use
        // it exactly as written.
        extractedText.put("commercialCode", HongKongIdFrontRecognizer.Result.commercialCodeNativeGet(((HongKongIdFrontRecognizer.Result) hongKongIdFrontRecognizer.b_3).a_4));
        // Both dates go through DMDSUtilities.dateToString so the map holds only strings.
        extractedText.put("Date Of Issue", DMDSUtilities.dateToString(HongKongIdFrontRecognizer.Result.dateOfIssueNativeGet(((HongKongIdFrontRecognizer.Result) hongKongIdFrontRecognizer.b_3).a_4).a));
        extractedText.put("Date Of Birth", DMDSUtilities.dateToString(HongKongIdFrontRecognizer.Result.dateOfBirthNativeGet(((HongKongIdFrontRecognizer.Result) hongKongIdFrontRecognizer.b_3).a_4).a));

        document.setTextExtracted(extractedText);

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
