/*
 * Builds a Romanian ID front recognizer from scan options and turns its valid result into a
 * DMDSResult holding images and text fields, with MRZ fields merged in. buildRecognizerBundle must
 * run before buildResponseData, because buildResponseData reads the recognizer, wrapper and
 * options fields that the first call assigns and would dereference null otherwise. The returned
 * bundle holds only the success-frame wrapper, which contains the Romanian recognizer.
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
import com.microblink.entities.recognizers.blinkid.romania.RomaniaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class RomaniaIDFrontDocument implements DocumentRecognizer {

    public RomaniaIdFrontRecognizer romaniaIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so buildResponseData derives the document type from the same options that configured
     * scanning.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        this.romaniaIdFrontRecognizer = new RomaniaIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before it is written into the recognizer's
        // native settings together with the glare flag.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        RomaniaIdFrontRecognizer.fullDocumentImageDpiNativeSet(romaniaIdFrontRecognizer.a_4, fullDocumentImageDpi);
        RomaniaIdFrontRecognizer.detectGlareNativeSet(romaniaIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, romaniaIdFrontRecognizer);

        // Wrapping lets buildResponseData read back the frame on which recognition succeeded, and
        // only the wrapper is placed in the bundle.
        this.successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(romaniaIdFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        final RomaniaIdFrontRecognizer.Result result = romaniaIdFrontRecognizer.b_3;
        // Any state other than Valid yields null instead of a partial document, so callers must
        // handle null.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image image = successFrameGrabberRecognizer.b_3.h();
        if (image != null) {
            document.setUnprocessedImage(image.a());
        }

        com.microblink.image.Image documentImage = result.getFullDocumentImage();
        if (documentImage != null) {
            document.setProcessedImage(documentImage.a());
        }

        // Keys are display labels, not getter names: the issuing authority is stored under Place
        // Of Issue and the first name under Given Names.
        HashMap<String, String> textExtracted = new HashMap<>();
        textExtracted.put("Address", RomaniaIdFrontRecognizer.Result.addressNativeGet(result.a_4));
        textExtracted.put("Sex", RomaniaIdFrontRecognizer.Result.sexNativeGet(result.a_4));
        textExtracted.put("Nationality", RomaniaIdFrontRecognizer.Result.nationalityNativeGet(result.a_4));
        textExtracted.put("Surname", RomaniaIdFrontRecognizer.Result.surnameNativeGet(result.a_4));
        textExtracted.put("Place Of Birth", RomaniaIdFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        textExtracted.put("Place Of Issue", RomaniaIdFrontRecognizer.Result.issuedByNativeGet(result.a_4));
        textExtracted.put("Given Names", RomaniaIdFrontRecognizer.Result.firstNameNativeGet(result.a_4));

        textExtracted.put("Date Of Issue",
                DMDSUtilities.dateToString(RomaniaIdFrontRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        textExtracted.put("Date Of Expiry",
                DMDSUtilities.dateToString(RomaniaIdFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));

        // A zero native handle means no MRZ result is available
        long mrzResultHandle = RomaniaIdFrontRecognizer.Result.mrzResultNativeGet(result.a_4);
        MrzResult mrzResult = mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null;
        // putAll runs last, so any key parseMrzResult returns that equals one set above, for
        // example Surname if it returns that key, replaces the card-face value. With a zero handle
        // it receives null, and parseMrzResult alone decides what an absent MRZ adds.
        textExtracted.putAll(MBUtils.parseMrzResult(mrzResult));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, image);
    }
}
