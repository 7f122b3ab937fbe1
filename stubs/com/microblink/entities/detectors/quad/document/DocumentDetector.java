package com.microblink.entities.detectors.quad.document;

/**
 * Stand-in for the recognition SDK's document edge detector: the specifications it looks for and
 * how many stable detections in a row it needs ({@code a}).
 */
public class DocumentDetector {

    public final DocumentSpecification[] specifications;
    public int numStableDetectionsThreshold = 1;

    public DocumentDetector(DocumentSpecification... specifications) {
        this.specifications = specifications;
    }

    public void a(int numStableDetectionsThreshold) {
        this.numStableDetectionsThreshold = numStableDetectionsThreshold;
    }
}
