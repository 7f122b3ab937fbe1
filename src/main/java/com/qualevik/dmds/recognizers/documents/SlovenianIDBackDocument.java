/*
 * Sets up scanning of the Slovenian identity card back and converts a Valid scan into a DMDSResult
 * holding the address, issuing unit, issue date and the parsed MRZ fields. buildRecognizerBundle
 * stores the options and a configured SloveniaIdBackRecognizer in fields, along with the
 * SuccessFrameGrabberRecognizer that wraps it. buildResponseData reads those fields back, so it
 * must run after the bundle is built. It returns null when the result state is not Valid.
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
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.blinkid.slovenia.SloveniaIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class SlovenianIDBackDocument implements DocumentRecognizer {
    /**
     * These stay null until buildRecognizerBundle runs; buildResponseData uses them unchecked.
     */
    public DMDSOptions scanOptions;
    public SloveniaIdBackRecognizer sloveniaIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        SloveniaIdBackRecognizer recognizer = new SloveniaIdBackRecognizer();
        sloveniaIdBackRecognizer = recognizer;
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // the DPI is validated before it is passed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // Both setters receive the a_4 of the same recognizer instance, because
        // sloveniaIdBackRecognizer was just assigned from recognizer.
        SloveniaIdBackRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        SloveniaIdBackRecognizer.detectGlareNativeSet(sloveniaIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, sloveniaIdBackRecognizer);

        // The wrapper is the only member of the returned bundle, while the inner recognizer is
        // kept in a field for reading results.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(sloveniaIdBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        SloveniaIdBackRecognizer.Result recognitionResult = sloveniaIdBackRecognizer.b_3;
        // A result that is not Valid ends here with null, before any document is built.
        if (recognitionResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The frame may be null; the document then lacks an unprocessed image and ResponseData
        // receives null.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        Image processedImage = recognitionResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // The map starts empty, then gets three fixed labels followed by whatever the MRZ parser
        // returns.
        Map<String, String> extractedText = new HashMap<>();

        extractedText.put("Address", SloveniaIdBackRecognizer.Result.addressNativeGet(recognitionResult.a_4));
        // The "Authority" label is filled from administrativeUnitNativeGet, so the key name
        // differs from the getter name.
        extractedText.put("Authority", SloveniaIdBackRecognizer.Result.administrativeUnitNativeGet(recognitionResult.a_4));
        extractedText.put("Date Of Issue", DMDSUtilities.dateToString(SloveniaIdBackRecognizer.Result.dateOfIssueNativeGet(recognitionResult.a_4).a));
        // The handle is read once and reused both for the zero test and for building the
        // MrzResult, which is also given recognitionResult.
        long mrzResultContext = SloveniaIdBackRecognizer.Result.mrzResultNativeGet(recognitionResult.a_4);
        // a zero native handle means there is no MRZ result
        extractedText.putAll(MBUtils.parseMrzResult(mrzResultContext != 0L ? new MrzResult(mrzResultContext, recognitionResult) : null));

        // putAll ran after the three fixed entries, so any key the MRZ map shares with them has
        // replaced the value read above.
        document.setTextExtracted(extractedText);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The raw frame, possibly null, travels beside the result.
        return new ResponseData(result, unprocessedImage);
    }

}
