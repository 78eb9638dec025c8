/*
 * Contract for a handwriting recognition engine that takes points as parallel x, y and status
 * arrays, either recognizing them at once or adding them as strokes, reports content changes
 * through IHnRecgListener, and offers language selection and shape paths.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public interface IHnRecognizeEngine {
    void init(Context context, String config);

    void setRecognizeMode(final int recognizeMode);

    String getRecognizeMode();

    void destory();

    void setRecgListener(IHnRecgListener listener);

    String recognize(float[] pointX, float[] pointY, int[] pointStatus);

    void clearContent();

    List<String> getSupportLanguages();

    int setEngineLanguage(String lang);

    int addStrokes(float[] pointX, float[] pointY, int[] pointStatus);

    boolean delStrokes(int index);

    List<RectF> getPixelRects(final List<RectF> targetRects);

    Path pathShape(String shapeStr, final float departStrokes, final float strokeWidth);
}
