package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.brunei.BruneiResidencePermitBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Sets up the Microblink recognizer for the back of a Brunei residence permit and converts a
 * successful scan into a DMDSDocument. It also merges in the fields of the machine-readable zone.
 * buildRecognizerBundle stores the options and creates the document recognizer and its
 * SuccessFrameGrabberRecognizer wrapper in public fields. buildResponseData later reads the
 * recognizer results from those fields, so the two methods must be called in that order on the
 * same instance.
 */
public class BruneiResidencePermitBackDocument implements DocumentRecognizer {
    /**
     * Unset until buildRecognizerBundle runs. buildResponseData uses it without a null check.
     */
    public BruneiResidencePermitBackRecognizer bruneiResidencePermitBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        // A new recognizer replaces any earlier one on each call, so results from a previous
        // bundle are no longer reachable here.
        bruneiResidencePermitBackRecognizer = new BruneiResidencePermitBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check on the DPI before it is handed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BruneiResidencePermitBackRecognizer.fullDocumentImageDpiNativeSet(bruneiResidencePermitBackRecognizer.a_4,
                fullDocumentImageDpi);
        BruneiResidencePermitBackRecognizer.detectGlareNativeSet(bruneiResidencePermitBackRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, bruneiResidencePermitBackRecognizer);
        // Wrapping happens after every setting is applied. Only the wrapper is returned in the
        // bundle.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(bruneiResidencePermitBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        BruneiResidencePermitBackRecognizer.Result result = bruneiResidencePermitBackRecognizer.b_3;
        // For any state other than Valid, null is returned and no document is built.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));
        SuccessFrameGrabberRecognizer.Result successFrameResult = successFrameGrabberRecognizer.b_3;
        Image successFrameImage = successFrameResult.h();
        // With no success frame, the unprocessed image is simply left unset. The null still
        // travels into ResponseData.
        if (successFrameImage != null) {
            dmdsDocument.setUnprocessedImage(successFrameImage.a());
        }
        // This recognizer's processed image comes from getImage. A null result leaves that image
        // unset.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            dmdsDocument.setProcessedImage(processedImage.a());
        }
        HashMap<String, String> textExtracted = new HashMap<>();
        // Address, race and issue date are stored before the MRZ entries are merged in.
        textExtracted.put("Address", BruneiResidencePermitBackRecognizer.Result.addressNativeGet(result.a_4));
        textExtracted.put("Race", BruneiResidencePermitBackRecognizer.Result.raceNativeGet(result.a_4));
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(
                BruneiResidencePermitBackRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        // a native handle of 0 means there is no MRZ result
        long mrzResultHandle = BruneiResidencePermitBackRecognizer.Result.mrzResultNativeGet(result.a_4);
        // putAll runs after the fields above, so any key from parseMrzResult that equals
        // "Address", "Race" or "Date Of Issue" replaces the value set earlier. When the handle is
        // 0, parseMrzResult is given null.
        textExtracted.putAll(MBUtils.parseMrzResult(
                mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null));
        dmdsDocument.setTextExtracted(textExtracted);
        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);
        return new ResponseData(dmdsResult, successFrameImage);
    }
}
