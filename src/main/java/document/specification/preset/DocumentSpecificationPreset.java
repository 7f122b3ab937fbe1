package document.specification.preset;

/**
 * Document specification presets available for use.
 */
public enum DocumentSpecificationPreset {

    /**
     * ISO ID-1 Card
     */
    DOCUMENT_SPECIFICATION_PRESET_ID1_CARD,

    /**
     * ISO ID-2 Card
     */
    DOCUMENT_SPECIFICATION_PRESET_ID2_CARD,

    /**
     * ISO ID-1 Vertical Card
     */
    DOCUMENT_SPECIFICATION_PRESET_ID1_VERTICAL_CARD,

    /**
     * ISO ID-2 Vertical Card
     */
    DOCUMENT_SPECIFICATION_PRESET_ID2_VERTICAL_CARD,

    /**
     * Cheque
     */
    DOCUMENT_SPECIFICATION_PRESET_CHEQUE,

    /**
     * ISO A4 portrait
     */
    DOCUMENT_SPECIFICATION_PRESET_A4_PORTRAIT,

    /**
     * ISO A4 landscape
     */
    DOCUMENT_SPECIFICATION_PRESET_A4_LANDSCAPE,

}
