/*
 * Sets up edge detection of an ID2-sized card and, after a scan, packages the dewarped image and
 * the raw frame into a result, with no extracted text. buildRecognizerBundle builds a document
 * detector from the options, attaches a processor group that returns the dewarped image, wraps the
 * detector in a frame grabber, and keeps the detector, processor and grabber in fields.
 * buildResponseData reads those fields, so buildRecognizerBundle must run first; otherwise the
 * null fields throw a NullPointerException.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.detectors.quad.document.DocumentSpecification;
import document.specification.preset.DocumentSpecificationPreset;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DPIBasedDewarpPolicy;
import com.microblink.image.Image;

import sdk.core.geometry.Rectangle;

public class EdgeID2Document implements DocumentRecognizer {
    
    @SuppressWarnings("unused")
    public static final String TAG = "EdgeID2Document";

    //Data
    public DMDSOptions scanOptions;
    /**
     * Kept so buildResponseData can check whether detection reached the Valid state.
     */
    public DetectorRecognizer detectorRecognizer;
    /**
     * Wraps detectorRecognizer; buildResponseData takes the unprocessed image from it.
     */
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Holds the dewarped document image that buildResponseData returns as the processed image.
     */
    public ImageReturnProcessor imageReturnProcessor;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        // Stored because buildResponseData later needs the options to name the document type.
        this.scanOptions = dmdsOptions;
        DocumentSpecification horizontalSpecification = DocumentSpecification.a(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_CARD);
        DocumentSpecification verticalSpecification = DocumentSpecification.a(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_VERTICAL_CARD);
        // Both specifications get the same landscape and portrait values, so the vertical-scan
        // flag only changes which specifications the detector receives, not their tolerances.
        horizontalSpecification.a(1.0, dmdsOptions.getEdgeDetectionLandscapeScaleTolerance());
        horizontalSpecification.b(1.0, dmdsOptions.getEdgeDetectionPortraitScaleTolerance());
        //Also set the scale tolerance on the vertical specification
        verticalSpecification.a(1.0, dmdsOptions.getEdgeDetectionLandscapeScaleTolerance());
        verticalSpecification.b(1.0, dmdsOptions.getEdgeDetectionPortraitScaleTolerance());
        DocumentDetector documentDetector;
        // With vertical scanning on, the detector gets both the horizontal and the vertical
        // specification; with it off, only the horizontal one.
        if (dmdsOptions.isEdgeDetectionVerticalCardScan()) {
            documentDetector = new DocumentDetector(horizontalSpecification, verticalSpecification);
        } else {
            documentDetector = new DocumentDetector(horizontalSpecification);
        }
        documentDetector.a(dmdsOptions.getStableEdgeDetectionsNumber());
        // Created here and stored in a field so that the same instance sits inside the processor
        // group and is read back in buildResponseData; each bundle build replaces it.
        imageReturnProcessor = new ImageReturnProcessor();

        // The group spans the rectangle from 0,0 to 1,1 and dewarps at the full-document DPI from
        // the options.
        ProcessorGroup processorGroup = new ProcessorGroup(new Rectangle(0f, 0f, 1f, 1f),
                new DPIBasedDewarpPolicy(dmdsOptions.getFullDocumentImageDpi()),
                imageReturnProcessor);

        TemplatingClass templatingClass = new TemplatingClass();
        templatingClass.a = new ProcessorGroup[]{processorGroup};
        // Pass the processor groups on to the native templating class
        TemplatingClass.classificationProcessorGroupsNativeSet(templatingClass.e, TemplatingClass.a(templatingClass.a));

        // This detector will detect documents corresponding to passed documentDetector object
        detectorRecognizer = new DetectorRecognizer(documentDetector);
        // Attaches the single templating class, which carries the image-returning processor group,
        // to the detector recognizer.
        detectorRecognizer.a(new TemplatingClass[]{templatingClass});
        DetectorRecognizer.useGlareDetectorNativeSet(detectorRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());
        // This will use first detector recognizer to detect location of document and pass it to processor returning all images provided by it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(detectorRecognizer);
        // Only the grabber goes into the bundle; the detector recognizer runs through it, and
        // buildResponseData still reads the detector's own result.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    /**
     * Returns null when the detection state is not Valid or the processor produced no image; a
     * missing raw frame alone does not cause null. For example, a Valid detection with a dewarped
     * image but no raw frame gives a result holding only the processed image, and a ResponseData
     * whose image is null.
     */
    @Override
    public ResponseData buildResponseData() {
        if (detectorRecognizer.b_3.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument dmdsDocument = new DMDSDocument();
            dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            Image image = imageReturnProcessor.b_3.g();
            if (image != null) {
                //Store the processed image
                dmdsDocument.setProcessedImage(image.a());

                //Perform the same steps for the unprocessed image
                Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
                if (unprocessedImage != null) {
                    dmdsDocument.setUnprocessedImage(unprocessedImage.a());
                }

                //Compile the final data result
                DMDSResult dmdsResult = new DMDSResult();
                dmdsResult.setDocument(dmdsDocument);
                // The raw frame is passed alongside the result and may be null here.
                return new ResponseData(dmdsResult, unprocessedImage);
            }
        }
        // Reached for any non-Valid state and for a Valid state without a processed image.
        return null;
    }

}
