/*
 * Detects A4 pages, in portrait or landscape, with a DocumentDetector and returns a dewarped page
 * image instead of extracted text. Two A4 specifications feed the detector, which drives a
 * DetectorRecognizer. That recognizer has one TemplatingClass whose single ProcessorGroup dewarps
 * at the configured DPI into an ImageReturnProcessor. A SuccessFrameGrabberRecognizer wraps it as
 * the only bundle entry. buildResponseData reads the detector state, the grabber image and the
 * processor image from fields set during the build, so it needs a prior build and scan.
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

public class EdgeA4Document implements DocumentRecognizer {

    public static final String TAG = "EdgeA4Document";

    public DetectorRecognizer detectorRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;
    public ImageReturnProcessor imageReturnProcessor;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // Portrait and landscape presets are both built so that either page orientation can be
        // detected.
        DocumentSpecification edgeConfigurationA4Portrait = DocumentSpecification.a(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_A4_PORTRAIT);
        DocumentSpecification edgeConfigurationA4Landscape = DocumentSpecification.a(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_A4_LANDSCAPE);

        // Both presets receive the same two tolerances from the options: a gets the landscape
        // tolerance and b the portrait one, each passed alongside 1.0.
        edgeConfigurationA4Portrait.a(1.0, scanOptions.getEdgeDetectionLandscapeScaleTolerance());
        edgeConfigurationA4Portrait.b(1.0, scanOptions.getEdgeDetectionPortraitScaleTolerance());
        edgeConfigurationA4Landscape.a(1.0, scanOptions.getEdgeDetectionLandscapeScaleTolerance());
        edgeConfigurationA4Landscape.b(1.0, scanOptions.getEdgeDetectionPortraitScaleTolerance());

        DocumentDetector detector = new DocumentDetector(edgeConfigurationA4Portrait, edgeConfigurationA4Landscape);
        // The stable-detections count from the options is passed to the detector through a.
        detector.a(scanOptions.getStableEdgeDetectionsNumber());

        // Kept in a field because the processed image is read from this processor, not from the
        // detector result.
        imageReturnProcessor = new ImageReturnProcessor();

        // The group's DPIBasedDewarpPolicy uses the same full-document DPI option as the ID
        // recognizers. Its output reaches imageReturnProcessor, which supplies the processed
        // image.
        ProcessorGroup processorGroup = new ProcessorGroup(
                new Rectangle(0.0f, 0.0f, 1.0f, 1.0f),
                new DPIBasedDewarpPolicy(scanOptions.getFullDocumentImageDpi()),
                imageReturnProcessor
        );

        TemplatingClass a4Class = new TemplatingClass();
        // The same group array is assigned to a4Class.a and converted through TemplatingClass.a
        // for the native setter, so both receive one identical group.
        ProcessorGroup[] processorGroups = a4Class.a = new ProcessorGroup[] {processorGroup};
        TemplatingClass.classificationProcessorGroupsNativeSet(a4Class.e, TemplatingClass.a(processorGroups));

        DetectorRecognizer detectorRecognizer = new DetectorRecognizer(detector);
        // A single templating class holds the one processor group.
        detectorRecognizer.a(new TemplatingClass[]{a4Class});
        DetectorRecognizer.useGlareDetectorNativeSet(detectorRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        this.detectorRecognizer = detectorRecognizer;

        // The grabber wraps the detector recognizer so that the frame of a successful detection
        // can be read back as the unprocessed image.
        SuccessFrameGrabberRecognizer successFrameGrabber = new SuccessFrameGrabberRecognizer(detectorRecognizer);
        this.successFrameGrabberRecognizer = successFrameGrabber;

        RecognizerBundle recognizerBundle = new RecognizerBundle(successFrameGrabber);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {

        ResponseData responseData = null;

        // Only the detector's state is checked here; a processor image is required separately
        // below.
        if (detectorRecognizer.b_3.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }


        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));
        // The grabber image is attached when non-null, but it reaches a response only if a
        // processed image also exists.
        Image fullDocument = successFrameGrabberRecognizer.b_3.h();
        if (fullDocument != null) {
            document.setUnprocessedImage(fullDocument.a());
        }

        // The DMDSResult and ResponseData are built only inside this block. A Valid detection
        // whose processor has no image therefore still returns the initial null. When a response
        // is built, its document carries the document type and images but no text map.
        Image processedImage = imageReturnProcessor.b_3.g();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);
            responseData = new ResponseData(dmdsResult, fullDocument);
        }

        return responseData;
    }
}
