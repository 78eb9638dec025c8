/*
 * Callback that receives recognised lasso text and its average line height.
 */
package com.hihonor.penkit.impl.note.recognization;

public interface LassoCallBack {
    void onLassoRecognizeResult(String text, float lineHeight);
}
