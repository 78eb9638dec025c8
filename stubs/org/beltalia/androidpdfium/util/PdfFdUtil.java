/* Stand-in for the PDF engine SDK's file descriptor helper (outside code, not served): the raw descriptor number of a ParcelFileDescriptor. */
package org.beltalia.androidpdfium.util;

import android.os.ParcelFileDescriptor;

public class PdfFdUtil {
    private PdfFdUtil() {
    }

    public static int getFd(ParcelFileDescriptor fd) {
        return fd.getFd();
    }
}
