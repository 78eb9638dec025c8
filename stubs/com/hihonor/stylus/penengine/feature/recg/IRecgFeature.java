/* Stand-in for the pen engine's handwriting recognition feature (outside code, not served): the engine's recognition calls. */
package com.hihonor.stylus.penengine.feature.recg;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import com.hihonor.stylus.penengine.feature.IFeature;
import com.hihonor.stylus.penengine.feature.listener.IRecgListener;

import java.util.List;

public interface IRecgFeature extends IFeature {
    int addStrokes(float[] xs, float[] ys, int[] ks);

    void clearContent();

    boolean delStrokes(int id);

    void destory();

    List<RectF> getPixelRects(List<RectF> strokesRectFs);

    String getRecognizeMode();

    List<String> getSupportLanguages();

    void init(Context context, String config);

    Path pathShape(String shape, float width, float height);

    String recognize(float[] xs, float[] ys, int[] ks);

    int setEngineLanguage(String language);

    void setRecgListener(IRecgListener listener);

    void setRecognizeMode(int mode);
}
