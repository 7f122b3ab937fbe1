package barcode.type;

/**
 * This class encapsulates list of supported barcode symbologies.
 */
public enum BarcodeType {
    /**
     * No barcode type
     */
    None,
    /**
     * QR Code
     */
    QRCode,
    /**
     * Data Matrix
     */
    DataMatrix,
    /**
     * UPC-E
     */
    UPCE,
    /**
     * UPC-A
     */
    UPCA,
    /**
     * EAN 8
     */
    EAN8,
    /**
     * EAN 13
     */
    EAN13,
    /**
     * Code 128
     */
    Code128,
    /**
     * Code 39
     */
    Code39,
    /**
     * ITF
     */
    ITF,
    /**
     * Aztec
     */
    Aztec,
    /**
     * PDF417
     */
    PDF417;
}
