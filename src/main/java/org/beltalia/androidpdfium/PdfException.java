/*
 * Unchecked exception, so methods throwing it need not declare it.
 */
package org.beltalia.androidpdfium;

public class PdfException extends RuntimeException {
    public PdfException() {
        super();
    }

    public PdfException(String detailMessage) {
        super(detailMessage);
    }
}
