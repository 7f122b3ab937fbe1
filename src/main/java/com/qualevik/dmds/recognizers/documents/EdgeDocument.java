/*
 * Implements DocumentRecognizer for edge detection in two stages that share fields.
 * buildRecognizerBundle builds a document detector over six specifications, a processor group
 * returning the dewarped document, a detector recognizer with glare detection as configured, and a
 * success frame grabber wrapping it, keeping the recognizers and processor in fields.
 * buildResponseData later reads the results from those same fields into a DMDSDocument inside a
 * DMDSResult. A second bundle build replaces the fields, so responses always come from the latest
 * bundle.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.microblink.entities.Entity;
import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.detectors.quad.document.DocumentSpecification;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DPIBasedDewarpPolicy;
import com.microblink.image.Image;

import document.specification.preset.DocumentSpecificationPreset;
import com.microblink.entities.recognizers.RecognizerBundle;
import sdk.core.geometry.Rectangle;

/**
 * Builds an edge-detection recognizer for any of the usual document formats (ID-1 and ID-2 cards,
 * A4 pages, each in either orientation) and turns its latest valid result into a ResponseData.
 */
public class EdgeDocument implements DocumentRecognizer {
    public static final String TAG = "EdgeDocument";
    public DMDSOptions scanOptions;

    /**
     * Null until buildRecognizerBundle runs; buildResponseData dereferences them and so throws
     * NullPointerException if called first.
     */
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DetectorRecognizer detectorRecognizer;
    public ImageReturnProcessor imageReturnProcessor;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Kept because buildResponseData reads it later, so this method must run before
        // buildResponseData.
        this.scanOptions = scanOptions;

        // The specifications array below is sized from this one, so adding or removing a preset
        // needs no other change here.
        DocumentSpecificationPreset[] presets = {
                DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD,
                DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_VERTICAL_CARD,
                DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_CARD,
                DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_VERTICAL_CARD,
                DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_A4_PORTRAIT,
                DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_A4_LANDSCAPE};
        DocumentSpecification[] specifications = new DocumentSpecification[presets.length];
        for (int i = 0; i < presets.length; i++) {
            // Each preset becomes a specification through the static factory, then receives the
            // landscape and then the portrait tolerance from the options, each paired with 1d.
            specifications[i] = DocumentSpecification.a(presets[i]);
            specifications[i].a(1d, scanOptions.getEdgeDetectionLandscapeScaleTolerance());
            specifications[i].b(1d, scanOptions.getEdgeDetectionPortraitScaleTolerance());
        }
        // The detector receives all six specifications together.
        DocumentDetector documentDetector = new DocumentDetector(specifications);

        // Passes the configured stable detection count to the detector.
        documentDetector.a(scanOptions.getStableEdgeDetectionsNumber());

        // Kept in a field because buildResponseData reads the dewarped image from it.
        imageReturnProcessor = new ImageReturnProcessor();
        // The region 0,0 to 1,1 spans the whole detected quad, so the returned image is the full
        // card dewarped at the configured DPI.
        ProcessorGroup processorGroup = new ProcessorGroup(
                new Rectangle(0f, 0f, 1f, 1f),
                new DPIBasedDewarpPolicy(scanOptions.getFullDocumentImageDpi()),
                imageReturnProcessor);
        // One templating class carrying one processor group; tc.e and the converted group array go
        // to the native setter below.
        TemplatingClass tc = new TemplatingClass();
        // store the classification processor groups and pass them to the native templating class
        ProcessorGroup[] processorGroups = tc.a = new ProcessorGroup[] { processorGroup };
        // The groups must also be handed to the native side; assigning tc.a alone does not reach
        // it.
        TemplatingClass.classificationProcessorGroupsNativeSet(tc.e, TemplatingClass.a(processorGroups));

        // The detector recognizer is built on the detector, then given the templating class in a
        // one-element array.
        detectorRecognizer = new DetectorRecognizer(documentDetector);
        detectorRecognizer.a(new TemplatingClass[]{ tc });
        Entity recognizerEntity = detectorRecognizer;
        // Glare detection is set on the native handle of the detector recognizer, so it must come
        // after that recognizer is created.
        DetectorRecognizer.useGlareDetectorNativeSet(recognizerEntity.a_4, scanOptions.isGlareDetectionEnabled());

        // The frame grabber wraps the detector recognizer, so only the wrapper goes into the
        // bundle while both keep their results.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(detectorRecognizer);

        // Only the wrapper is in the bundle; the other recognizer and the processor stay reachable
        // through the fields for buildResponseData.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // Anything other than Valid yields null, so callers must treat null as no result yet.
        if (detectorRecognizer.b_3.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        // The type name comes from the options alone, not from which specification matched, so
        // every detected format gets the same name.
        DMDSDocument scanOCRDocument = new DMDSDocument();
        scanOCRDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The dewarped image comes from the image return processor fed by the processor group
        // above.
        Image processedImage = imageReturnProcessor.b_3.g();
        // A valid detection without a dewarped image still yields null rather than a document with
        // no processed image.
        if (processedImage == null) {
            return null;
        }

        scanOCRDocument.setProcessedImage(processedImage.a());

        // Read from the wrapper's result, separate from the detector recognizer's result checked
        // above.
        Image successFrameImage = successFrameGrabberRecognizer.b_3.h();
        // The unprocessed frame is optional; when absent the document keeps no unprocessed image
        // and ResponseData receives null.
        if (successFrameImage != null) {
            scanOCRDocument.setUnprocessedImage(successFrameImage.a());
        }

        // Only the document is set on this result.
        DMDSResult scanOCRResult = new DMDSResult();
        scanOCRResult.setDocument(scanOCRDocument);

        return new ResponseData(scanOCRResult, successFrameImage);
    }
}
