package com.microblink.entities.detectors.quad.document;

import document.specification.preset.DocumentSpecificationPreset;

/**
 * Stand-in for the recognition SDK's document specification: the aspect ratio and physical
 * height of a document that the edge detector looks for, with the scale and tolerance accepted
 * in landscape ({@code a}) and portrait ({@code b}).
 */
public class DocumentSpecification {

    public final double aspectRatio;
    public final float physicalHeightInInches;
    public double landscapeScale = 1.0;
    public double landscapeTolerance;
    public double portraitScale = 1.0;
    public double portraitTolerance;

    public DocumentSpecification(double aspectRatio, float physicalHeightInInches) {
        this.aspectRatio = aspectRatio;
        this.physicalHeightInInches = physicalHeightInInches;
    }

    /** A specification for one of the preset document formats. */
    public static DocumentSpecification a(DocumentSpecificationPreset preset) {
        switch (preset) {
            case DOCUMENT_SPECIFICATION_PRESET_ID1_CARD:
                return new DocumentSpecification(85.6 / 53.98, 2.125f);
            case DOCUMENT_SPECIFICATION_PRESET_ID2_CARD:
                return new DocumentSpecification(105.0 / 74.0, 2.913f);
            case DOCUMENT_SPECIFICATION_PRESET_ID1_VERTICAL_CARD:
                return new DocumentSpecification(53.98 / 85.6, 3.370f);
            case DOCUMENT_SPECIFICATION_PRESET_ID2_VERTICAL_CARD:
                return new DocumentSpecification(74.0 / 105.0, 4.134f);
            case DOCUMENT_SPECIFICATION_PRESET_CHEQUE:
                return new DocumentSpecification(152.4 / 69.85, 2.75f);
            case DOCUMENT_SPECIFICATION_PRESET_A4_LANDSCAPE:
                return new DocumentSpecification(297.0 / 210.0, 8.268f);
            case DOCUMENT_SPECIFICATION_PRESET_A4_PORTRAIT:
            default:
                return new DocumentSpecification(210.0 / 297.0, 11.693f);
        }
    }

    public void a(double scale, double tolerance) {
        this.landscapeScale = scale;
        this.landscapeTolerance = tolerance;
    }

    public void b(double scale, double tolerance) {
        this.portraitScale = scale;
        this.portraitTolerance = tolerance;
    }
}
