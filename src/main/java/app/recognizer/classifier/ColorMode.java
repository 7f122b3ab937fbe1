/*
 * Three color states, with NotAvailable beside black-and-white and color.
 */
package app.recognizer.classifier;

public enum ColorMode {

    NotAvailable,

    BlackAndWhite,

    Color
}
