/*
 * Configures a scanning-engine recognizer for the back of a Kuwaiti ID card and, after a scan,
 * turns its result into a document of text fields. buildRecognizerBundle has to run first, because
 * it stores the options and creates the recognizer that buildResponseData later reads from the
 * public fields. No success-frame wrapper is built here, so the response carries no camera image.
 * The text comes from the card's serial number plus whatever the MRZ parser returns.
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
import com.microblink.entities.recognizers.blinkid.kuwait.KuwaitIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;

import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class KuwaitIDBackDocument implements DocumentRecognizer{


    public KuwaitIdBackRecognizer kuwaitIdBackRecognizer;
    public DMDSOptions scanOptions;


    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        kuwaitIdBackRecognizer = new KuwaitIdBackRecognizer();
        // DPI and glare settings are written to the native recognizer through its context handle
        // rather than through Java setters. The values come unchanged from the scan options.
        KuwaitIdBackRecognizer.fullDocumentImageDpiNativeSet(kuwaitIdBackRecognizer.nativeContext, scanOptions.getFullDocumentImageDpi());
        KuwaitIdBackRecognizer.detectGlareNativeSet(kuwaitIdBackRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        return new RecognizerBundle(kuwaitIdBackRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        KuwaitIdBackRecognizer.Result recognizerResult = kuwaitIdBackRecognizer.getResult();
        // Any state other than Valid returns null, so callers never receive a partially filled
        // document.
        if (recognizerResult.getState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("Document Number", KuwaitIdBackRecognizer.Result.serialNoNativeGet(recognizerResult.nativeContext));
        // The native getter returns a raw handle, and zero means no MRZ result exists. In that
        // case null is passed to the parser instead of wrapping a zero handle.
        long mrzResultHandle = KuwaitIdBackRecognizer.Result.mrzResultNativeGet(recognizerResult.nativeContext);
        // putAll runs after the serial number is stored, so a parsed MRZ key equal to "Document
        // Number" would replace it.
        keyValues.putAll(MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, recognizerResult) : null));
        document.setTextExtracted(keyValues);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The image slot is null because this side never keeps a success frame.
        return new ResponseData(result, null);
    }

}
