/*
 * Interface for a listener that is given a string result and, separately, an integer index.
 */
package com.hihonor.notes.pdfviewer.math;

public interface MathCallback {

    void onResult(String result);

    void onIndex(int index);
}
