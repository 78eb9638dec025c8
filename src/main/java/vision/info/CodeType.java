/*
 * Lists the kinds of scanned content a ScanBlock can hold: a general image, a QR code or a bar
 * code.
 */
package vision.info;

public enum CodeType {
    GENERAL_IMAGE,
    QR_CODE,
    BAR_CODE
}
