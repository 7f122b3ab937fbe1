/*
 * Sets up a recognizer for the front of a Malaysian MyTentera card and maps a valid scan into a
 * DMDSResult. State flows through public fields. buildRecognizerBundle saves the options, creates
 * the card recognizer and a success-frame grabber around it, and returns a bundle holding only the
 * grabber. buildResponseData then reads the card recognizer's result for text and the processed
 * image, and the grabber for the raw frame, so it depends on the bundle having been built first.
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
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyTenteraFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianMyTenteraIDDocument implements DocumentRecognizer {
    /**
     * Read again in buildResponseData to derive the document type name.
     */
    public DMDSOptions scanOptions;
    public MalaysiaMyTenteraFrontRecognizer malaysiaMyTenteraFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaMyTenteraFrontRecognizer = new MalaysiaMyTenteraFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI value is checked before the native setter is called, and the checked value is
        // the one applied.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        MalaysiaMyTenteraFrontRecognizer.fullDocumentImageDpiNativeSet(malaysiaMyTenteraFrontRecognizer.a_4,
                fullDocumentImageDpi);
        // Whatever isGlareDetectionEnabled returns is applied unchanged.
        MalaysiaMyTenteraFrontRecognizer.detectGlareNativeSet(malaysiaMyTenteraFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaMyTenteraFrontRecognizer);
        // The grabber is built after configuration is complete and is the sole member of the
        // returned bundle.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaMyTenteraFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaMyTenteraFrontRecognizer.Result result = malaysiaMyTenteraFrontRecognizer.b_3;
        // Non-Valid results short-circuit to null before any document object is created.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The unprocessed frame can be null. When it is, the document simply lacks that image, but
        // the null is still returned inside ResponseData.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image is likewise attached only when present.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Entries use fixed labels, and map order is not preserved.
        HashMap<String, String> textExtracted = new HashMap<>();
        // The army number is stored under the key armyNumber, unlike the spaced labels of the
        // other entries, so consumers must look it up with exactly that key.
        textExtracted.put("armyNumber", MalaysiaMyTenteraFrontRecognizer.Result.armyNumberNativeGet(result.a_4));
        textExtracted.put("NRIC Number", MalaysiaMyTenteraFrontRecognizer.Result.nricNativeGet(result.a_4));
        textExtracted.put("Address", MalaysiaMyTenteraFrontRecognizer.Result.fullAddressNativeGet(result.a_4));
        textExtracted.put("Address City", MalaysiaMyTenteraFrontRecognizer.Result.cityNativeGet(result.a_4));
        textExtracted.put("Address State",
                MalaysiaMyTenteraFrontRecognizer.Result.ownerStateNativeGet(result.a_4));
        textExtracted.put("Address Street", MalaysiaMyTenteraFrontRecognizer.Result.streetNativeGet(result.a_4));
        textExtracted.put("Address Zipcode", MalaysiaMyTenteraFrontRecognizer.Result.zipcodeNativeGet(result.a_4));
        // The date is formatted from the native date object's field a.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                MalaysiaMyTenteraFrontRecognizer.Result.birthDateNativeGet(result.a_4).a));
        textExtracted.put("Surname And Given Names",
                MalaysiaMyTenteraFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("Religion", MalaysiaMyTenteraFrontRecognizer.Result.religionNativeGet(result.a_4));
        textExtracted.put("Sex", MalaysiaMyTenteraFrontRecognizer.Result.sexNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        // The returned ResponseData carries the raw Image object itself alongside the result.
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
