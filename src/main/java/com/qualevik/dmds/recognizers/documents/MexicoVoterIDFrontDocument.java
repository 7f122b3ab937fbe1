/*
 * Configures a recognizer for the front of a Mexican voter ID and turns a valid scan into a
 * DMDSResult. The two methods must be called in order. buildRecognizerBundle stores the options
 * and both recognizers in public fields, and buildResponseData reads them. The returned bundle
 * holds only a success-frame grabber wrapping the voter ID recognizer. Text and the processed
 * image come from that recognizer's result, while the raw frame comes from the grabber.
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
import com.microblink.entities.recognizers.blinkid.mexico.MexicoVoterIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MexicoVoterIDFrontDocument implements DocumentRecognizer {
    public DMDSOptions scanOptions;
    /**
     * Assigned in buildRecognizerBundle and left null before that, so buildResponseData cannot run
     * first.
     */
    public MexicoVoterIdFrontRecognizer mexicoVoterIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        mexicoVoterIdFrontRecognizer = new MexicoVoterIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // DPI from the options is checked and then applied unchanged.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        MexicoVoterIdFrontRecognizer.fullDocumentImageDpiNativeSet(mexicoVoterIdFrontRecognizer.a_4,
                fullDocumentImageDpi);
        // The glare flag is taken directly from the options.
        MexicoVoterIdFrontRecognizer.detectGlareNativeSet(mexicoVoterIdFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, mexicoVoterIdFrontRecognizer);
        // Wrapping happens after configuration, and the bundle contains just this grabber.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(mexicoVoterIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MexicoVoterIdFrontRecognizer.Result result = mexicoVoterIdFrontRecognizer.b_3;
        // A state other than Valid gives null instead of a document.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // This raw frame may be null. It is attached only when present but is returned in
        // ResponseData either way.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        Image processedImage = result.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Only five fields are extracted for this card, under fixed labels. Address is a single
        // value here rather than being split into city, state, street and zipcode.
        HashMap<String, String> textExtracted = new HashMap<>();
        textExtracted.put("Address", MexicoVoterIdFrontRecognizer.Result.addressNativeGet(result.a_4));
        textExtracted.put("Curp", MexicoVoterIdFrontRecognizer.Result.curpNativeGet(result.a_4));
        // The birth date getter differs in name from the Malaysian cards (dateOfBirthNativeGet),
        // and its field a is formatted the same way.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                MexicoVoterIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        textExtracted.put("Surname And Given Names",
                MexicoVoterIdFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("Sex", MexicoVoterIdFrontRecognizer.Result.sexNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
