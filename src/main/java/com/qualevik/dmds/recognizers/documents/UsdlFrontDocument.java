/*
 * Sets up a generic BlinkIdRecognizer for the front of a US driver licence, marked @Deprecated,
 * and maps a valid result to a document with images and licence fields. As in the barcode back
 * document, the bundle is built once and cached, so later calls only replace scanOptions. The
 * recognizer is wrapped in a success-frame grabber whose frame is stored in the document.
 * buildResponseData requires a prior bundle build because it reads both recognizer fields.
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
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

@Deprecated
public class UsdlFrontDocument implements DocumentRecognizer {
    public static final String TAG = "UsdlFrontDocument";

    public RecognizerBundle                 recognizerBundle;
    public BlinkIdRecognizer usdlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // A second call returns the cached bundle unchanged, so a different DPI in later options
        // is never applied.
        if (recognizerBundle != null) {
            return recognizerBundle;
        }

        // Only DPI and the image options are set on this recognizer; no glare-detection flag is
        // configured, unlike the UAE documents.
        usdlFrontRecognizer = new BlinkIdRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BlinkIdRecognizer.fullDocumentImageDpiNativeSet(usdlFrontRecognizer.a_4, fullDocumentImageDpi);
        MBUtils.enableAllImages(scanOptions, usdlFrontRecognizer);
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(usdlFrontRecognizer);
        recognizerBundle = new RecognizerBundle(successFrameGrabberRecognizer);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {
        BlinkIdRecognizer.Result result = usdlFrontRecognizer.b_3;
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            // Both images are stored in the document when present, but neither is passed on to
            // ResponseData below.
            Image originalImage = successFrameGrabberRecognizer.b_3.h();
            if (originalImage != null) {
                document.setUnprocessedImage(originalImage.a());
            }

            Image processedImage = result.getFullDocumentImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Address", BlinkIdRecognizer.Result.addressNativeGet(result.a_4));
            textExtracted.put("Document Number", BlinkIdRecognizer.Result.documentNumberNativeGet(result.a_4));
            // Date of birth comes from result.l() rather than a static native getter, while the
            // expiry and issue dates use the native getters; all three pass their .a member to
            // dateToString.
            textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(result.l().a));
            textExtracted.put("Date Of Expiry",
                    DMDSUtilities.dateToString(BlinkIdRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
            textExtracted.put("Date Of Issue",
                    DMDSUtilities.dateToString(BlinkIdRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            // The three DL keys read different members of the object returned by result.m(), which
            // is called once for each key.
            textExtracted.put("DL Endorsed", result.m().b);
            textExtracted.put("DL Restriction Code", result.m().a);
            textExtracted.put("DL Class", result.m().c);
            textExtracted.put("Given Names", BlinkIdRecognizer.Result.firstNameNativeGet(result.a_4));
            textExtracted.put("Surname And Given Names", BlinkIdRecognizer.Result.fullNameNativeGet(result.a_4));
            textExtracted.put("Surname", BlinkIdRecognizer.Result.lastNameNativeGet(result.a_4));
            textExtracted.put("Sex", BlinkIdRecognizer.Result.sexNativeGet(result.a_4));

            document.setTextExtracted(textExtracted);

            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // Unlike the UAE and UK documents, the captured frame is not handed to ResponseData,
            // whose image argument is null.
            return new ResponseData(dmdsResult, null);
        }

        return null;
    }
}
