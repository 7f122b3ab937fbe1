/*
 * Lists eleven barcode symbologies; DMDSOptions defaults to QR.
 */
package com.qualevik.dmds.models;

/**
 * Barcode symbologies a barcode scan can look for.
 */
public enum DMDSBarcodeType {
    QR,
    DATA_MATRIX,
    UPCE,
    UPCA,
    EAN8,
    EAN13,
    CODE128,
    CODE39,
    ITF,
    AZTEC,
    PDF417
}
