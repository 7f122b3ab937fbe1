/*
 * Builds a generic edge-detection pipeline for a document with fixed proportions, returning only
 * images and no extracted text. buildRecognizerBundle writes the size and aspect ratio into the
 * shared DMDSOptions and builds portrait and landscape DocumentSpecifications from them. Those
 * feed a DocumentDetector inside a DetectorRecognizer, whose single templating class routes the
 * document to an ImageReturnProcessor, and the whole chain is wrapped in a
 * SuccessFrameGrabberRecognizer. buildResponseData reads the detector result, the processor's
 * image and the grabber's image, so it depends on the fields set by buildRecognizerBundle.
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

import com.microblink.entities.recognizers.RecognizerBundle;
import sdk.core.geometry.Rectangle;

public class GreenBookDocument implements DocumentRecognizer {

    public static final String TAG = "GreenBookDocument";
    public DetectorRecognizer detectorRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public ImageReturnProcessor imageReturnProcessor;

    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // These setters overwrite whatever the caller put in scanOptions, and the object is
        // shared, so the caller sees these values afterwards; the specifications below read them
        // back through the getters.
        scanOptions.setCustomEdgeDetectionPhysicalHeightInInches(4.33071f);
        scanOptions.setCustomEdgeDetectionAspectRatio(0.7318181991577148);

        DocumentSpecification portraitSpecification = new DocumentSpecification(scanOptions.getCustomEdgeDetectionAspectRatio(), scanOptions.getCustomEdgeDetectionPhysicalHeightInInches());
        // The landscape specification inverts the ratio: 1.0 / 0.7318181991577148 is about 1.3665,
        // with the same physical height.
        DocumentSpecification landscapeSpecification = new DocumentSpecification(1.0d / scanOptions.getCustomEdgeDetectionAspectRatio(), scanOptions.getCustomEdgeDetectionPhysicalHeightInInches());

        // Both specifications receive identical tolerance calls, with the landscape tolerance
        // passed through a and the portrait tolerance through b.
        portraitSpecification.a(1.0, scanOptions.getEdgeDetectionLandscapeScaleTolerance());
        portraitSpecification.b(1.0, scanOptions.getEdgeDetectionPortraitScaleTolerance());
        landscapeSpecification.a(1.0, scanOptions.getEdgeDetectionLandscapeScaleTolerance());
        landscapeSpecification.b(1.0, scanOptions.getEdgeDetectionPortraitScaleTolerance());

        DocumentDetector detector;

        // With vertical card scanning enabled the detector is given both specifications; otherwise
        // only the portrait specification is given.
        if (scanOptions.isEdgeDetectionVerticalCardScan()) {
            detector = new DocumentDetector(portraitSpecification, landscapeSpecification);
        } else {
            detector = new DocumentDetector(new DocumentSpecification[]{portraitSpecification});
        }

        detector.a(scanOptions.getStableEdgeDetectionsNumber());

        imageReturnProcessor = new ImageReturnProcessor();

        TemplatingClass templatingClass = new TemplatingClass();
        // The dewarp policy uses the same full document DPI option as the card recognizers, and
        // the processor group holds the imageReturnProcessor that buildResponseData reads.
        ProcessorGroup processorGroup = new ProcessorGroup(new Rectangle(0.0f, 0.0f, 1.0f, 1.0f), new DPIBasedDewarpPolicy(scanOptions.getFullDocumentImageDpi()),
                                                           imageReturnProcessor);

        // The same array is kept in templatingClass.a and handed to the native setter after
        // passing through TemplatingClass.a.
        ProcessorGroup[] classificationGroups = templatingClass.a = new ProcessorGroup[]{processorGroup};
        TemplatingClass.classificationProcessorGroupsNativeSet(templatingClass.e, TemplatingClass.a(classificationGroups));

        detectorRecognizer = new DetectorRecognizer(detector);
        detectorRecognizer.a(new TemplatingClass[]{templatingClass});

        DetectorRecognizer.useGlareDetectorNativeSet(detectorRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(detectorRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        if (detectorRecognizer.b_3.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image processedImage = imageReturnProcessor.b_3.g();

        // Unlike the card documents, a missing processed image makes the whole response null, even
        // when the detector result is Valid.
        if (processedImage == null) {
            return null;
        }

        document.setProcessedImage(processedImage.a());

        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();

        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
