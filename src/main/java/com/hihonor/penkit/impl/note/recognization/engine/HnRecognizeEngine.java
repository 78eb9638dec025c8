/*
 * Wraps a recognition feature built by FeatureLoader and forwards each IHnRecognizeEngine call to
 * it unchanged. If the loader returns nothing, or an object that is not an IRecgFeature, the field
 * stays null. Every method then logs and returns a fallback: nothing for void calls, an empty
 * list, null from recognize, or -1 from setEngineLanguage.
 */
package com.hihonor.penkit.impl.note.recognization.engine;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.hihonor.penkit.impl.feature.FeatureLoader;
import com.hihonor.stylus.penengine.feature.IFeature;
import com.hihonor.stylus.penengine.feature.recg.IRecgFeature;

import java.util.Collections;
import java.util.List;

/**
 * Engine Manager
 *
 */
public class HnRecognizeEngine implements IHnRecognizeEngine {
    private static final String TAG = "HnRecognizeEngine";

    private static final int SET_ERROR = -1;

    private IRecgFeature mHnRecognizeEngine;

    public HnRecognizeEngine(Context context) {
        if (mHnRecognizeEngine == null) {
            // Use FeatureLoader to build RecgEngineImpl.
            IFeature feature = FeatureLoader.getInstance().buildRecgBundleFeature(context);
            // instanceof is also false for null, so a failed build leaves the field null without a
            // cast error.
            if (feature instanceof IRecgFeature) {
                mHnRecognizeEngine = (IRecgFeature) feature;
            }
            if (mHnRecognizeEngine == null) {
                Log.e(TAG, "HnKitRecognizeEngine created failed !");
            }
        }
    }

    @Override
    public void destory() {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.destory();
        } else {
            Log.e(TAG, "HnRecognizeEngine destory error, mHnRecognizeEngine is null ！");
        }
    }

    @Override
    public List<RectF> getPixelRects(List<RectF> strokelist) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getPixelRects(strokelist);
        }
        Log.e(TAG, "HnRecognizeEngine getPixelRects error, mHnRecognizeEngine is null ！");
        // Collections.emptyList() is immutable, so callers must not add to the returned list.
        return Collections.emptyList();
    }

    @Override
    public List<String> getSupportLanguages() {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getSupportLanguages();
        }
        Log.e(TAG, "HnRecognizeEngine getSupportLanguages error, mHnRecognizeEngine is null ！");
        return Collections.emptyList();
    }

    @Override
    public void init(Context context, String jsonConfig) {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.init(context, jsonConfig);
        } else {
            Log.e(TAG, "HnRecognizeEngine init error, mHnRecognizeEngine is null !");
        }
    }

    /**
     * The arrays pass through unchanged. Two strokes of 3 and 2 points mean x and y of length 5
     * with nSize {3, 2}. Callers must handle a null result when no engine was built.
     */
    @Override
    public String recognize(float[] x, float[] y, int[] nSize) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.recognize(x, y, nSize);
        }
        Log.e(TAG, "HnRecognizeEngine recognize error, mHnRecognizeEngine is null ！");
        return null;
    }

    @Override
    public int setEngineLanguage(String lang) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.setEngineLanguage(lang);
        }
        Log.e(TAG, "HnRecognizeEngine setEngineLanguage error, mHnRecognizeEngine is null ！");
        // -1 marks a missing engine; otherwise the feature's own return code is passed through.
        return SET_ERROR;
    }
}
