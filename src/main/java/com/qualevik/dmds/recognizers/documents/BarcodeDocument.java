/*
 * Reads a single barcode symbology chosen in DMDSOptions and reports its decoded content.
 * buildRecognizerBundle takes one of two paths. PDF417 gets a dedicated Pdf417Recognizer. Every
 * other type gets a BarcodeRecognizer with only that symbology's flag set, plus slower thorough
 * scanning. In both cases the recognizer is wrapped in a SuccessFrameGrabberRecognizer.
 * buildResponseData reads the barcode type again from the stored options to pick the same branch,
 * so it must follow buildRecognizerBundle on the same instance, and the options must still report
 * the same type. It returns null unless the chosen recognizer's result is Valid.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSBarcodeType;
import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkbarcode.pdf417.Pdf417Recognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import barcode.type.BarcodeType;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Class made to process qrcodes, aztec codes, etc.
 */
public class BarcodeDocument implements DocumentRecognizer {

    /**
     * Each build creates only one of these two, depending on the barcode type. The other keeps its
     * earlier value, which is null on a fresh instance.
     */
    public BarcodeRecognizer barcodeRecognizer;
    public Pdf417Recognizer pdf417Recognizer;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public  DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(final DMDSOptions scanOptions) {

        this.scanOptions = scanOptions;

        // PDF417 is the only type that skips the generic BarcodeRecognizer.
        if (scanOptions.getBarcodeType() != DMDSBarcodeType.PDF417) {

            barcodeRecognizer = new BarcodeRecognizer();

            // Only the flag for the chosen type is set to true here. For example, choosing QR sets
            // only qrcodeNativeSet.
            switch (scanOptions.getBarcodeType()) {
                case QR:
                    BarcodeRecognizer.qrcodeNativeSet(barcodeRecognizer.a_4, true);
                    break;
                case DATA_MATRIX:
                    BarcodeRecognizer.dataMatrixNativeSet(barcodeRecognizer.a_4, true);
                    break;
                case UPCE:
                    BarcodeRecognizer.upceNativeSet(barcodeRecognizer.a_4, true);
                    break;
                case UPCA:
                    BarcodeRecognizer.upcaNativeSet(barcodeRecognizer.a_4, true);
                    break;
                case EAN8:
                    BarcodeRecognizer.ean8NativeSet(barcodeRecognizer.a_4, true);
                    break;
                case EAN13:
                    BarcodeRecognizer.ean13NativeSet(barcodeRecognizer.a_4, true);
                    break;
                case CODE128:
                    BarcodeRecognizer.code128NativeSet(barcodeRecognizer.a_4, true);
                    break;
                case CODE39:
                    BarcodeRecognizer.code39NativeSet(barcodeRecognizer.a_4, true);
                    break;
                case ITF:
                    BarcodeRecognizer.itfNativeSet(barcodeRecognizer.a_4, true);
                    break;
                case AZTEC:
                    BarcodeRecognizer.aztecNativeSet(barcodeRecognizer.a_4, true);
                    break;
                // A barcode type without a case here sets no symbology flag, but the recognizer is
                // still configured and wrapped.
                default:
                    // no action
            }

            // This is applied on every non-PDF417 path, whatever symbology was chosen.
            BarcodeRecognizer.slowerThoroughScanNativeSet(barcodeRecognizer.a_4, true);

            successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(barcodeRecognizer);

        } else {

            pdf417Recognizer = new Pdf417Recognizer();

            successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(pdf417Recognizer);
        }

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {

        Recognizer.Result.State recognizerStatus;

        // This is the same PDF417 test as in buildRecognizerBundle, so the state is read from the
        // recognizer that was actually created.
        if (scanOptions.getBarcodeType() == DMDSBarcodeType.PDF417) {
            recognizerStatus = ((Pdf417Recognizer.Result) pdf417Recognizer.b_3).getResultState();
        } else {
            recognizerStatus = ((BarcodeRecognizer.Result) barcodeRecognizer.b_3).getResultState();
        }


        if (recognizerStatus != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        byte[] fullFrameBytes = null;

        Image successFrame = successFrameGrabberRecognizer.b_3.h();

        if (successFrame != null) {
            fullFrameBytes = successFrame.a();
            dmdsDocument.setUnprocessedImage(fullFrameBytes);
        }

        HashMap<String, String> resultMap = new HashMap<>();

        // The keys differ by branch. PDF417 yields barcodeData, rawBarcodeData and uncertainData,
        // while other types yield barcodeFormat and barcodeData.
        if (scanOptions.getBarcodeType() == DMDSBarcodeType.PDF417) {

            Pdf417Recognizer.Result pdf417result = (Pdf417Recognizer.Result) pdf417Recognizer.b_3;
            resultMap.put("barcodeData", pdf417Recognizer.b_3.h());
            // Arrays.toString writes the bytes as a bracketed list of signed decimals. For
            // example, bytes 0x41 and 0x42 become "[65, 66]", and a null array becomes "null".
            resultMap.put("rawBarcodeData", Arrays.toString(Pdf417Recognizer.Result.rawBytesNativeGet(pdf417result.a_4)));
            // The stored value is the literal text "true" or "false".
            resultMap.put("uncertainData", Boolean.toString(Pdf417Recognizer.Result.uncertainNativeGet(pdf417result.a_4)));

        } else {

            BarcodeRecognizer.Result recognizerResult = (BarcodeRecognizer.Result) barcodeRecognizer.b_3;
            // The native type code is used as an index into BarcodeType.values(); a code outside
            // that range throws ArrayIndexOutOfBoundsException.
            BarcodeType barcodeFormat = BarcodeType.values()[BarcodeRecognizer.Result.barcodeTypeNativeGet(recognizerResult.a_4)];
            // name() stores the enum constant's identifier, not a display label.
            resultMap.put("barcodeFormat", barcodeFormat.name());
            resultMap.put("barcodeData", BarcodeRecognizer.Result.stringDataNativeGet(((BarcodeRecognizer.Result) barcodeRecognizer.b_3).a_4));
        }

        DMDSResult dmdsResult = new DMDSResult();
        dmdsDocument.setTextExtracted(resultMap);
        dmdsResult.setDocument(dmdsDocument);

        // The frame goes back alongside the result and may be null.
        return new ResponseData(dmdsResult, successFrame);
    }
}
