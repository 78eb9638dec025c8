/*
 * Adapts an IRecgFeature obtained from FeatureLoader to IHnRecognizeEngine by forwarding each
 * call. If the loader returns null or a feature of another type, the field stays null for the
 * object's lifetime. Every method then logs an error and returns a fallback: 0, false, an empty
 * list, null or -1, depending on its return type.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.hihonor.penkit.impl.feature.FeatureLoader;
import com.hihonor.stylus.penengine.feature.IFeature;
import com.hihonor.stylus.penengine.feature.listener.IRecgListener;
import com.hihonor.stylus.penengine.feature.recg.IRecgFeature;

import java.util.Collections;
import java.util.List;

/**
 * HnRecognizeEngine
 */
public class HnRecognizeEngine implements IHnRecognizeEngine {
    private static final String HONOR_PENKIT_RUNTIME_PACKAGE_NAME =
            "com.hihonor.featurelayer.sharedfeature.stylus";

    private static final String TAG = "StylusSdk-" + HnRecognizeEngine.class.getSimpleName();

    /**
     * The fallback that setEngineLanguage returns when no feature was loaded.
     */
    private static final int SET_ERROR = -1;

    /**
     * Set only in the constructor and never reassigned, so a failed load cannot be recovered
     * later.
     */
    private IRecgFeature mHnRecognizeEngine;

    /**
     * HnRecognizeEngine
     *
     * @param context context
     */
    public HnRecognizeEngine(Context context) {
        if (null == mHnRecognizeEngine) {
            // getInstance is called before the static build call, and its result is discarded. The
            // instanceof test then rejects both null and features of another type.
            FeatureLoader.getInstance();
            IFeature feature = FeatureLoader.buildRecgBundleFeature(context);
            if (feature instanceof IRecgFeature) {
                mHnRecognizeEngine = (IRecgFeature) feature;
            }
            if (mHnRecognizeEngine == null) {
                Log.e(TAG, "HnKitRecognizeEngine created failed !");
            }
        }
    }

    @Override
    public int addStrokes(float[] xs, float[] ys, int[] ks) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.addStrokes(xs, ys,ks);
        }
        Log.e(TAG, "HnRecognizeEngine addStrokes error, mHnRecognizeEngine is null ！");
        return 0;
    }

    @Override
    public void clearContent() {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.clearContent();
        } else {
            Log.e(TAG, "HnRecognizeEngine clearContent error, mHnRecognizeEngine is null ！");
        }
    }

    @Override
    public boolean delStrokes(int id) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.delStrokes(id);
        }
        Log.e(TAG, "HnRecognizeEngine delStrokes error, mHnRecognizeEngine is null ！");
        return false;
    }

    @Override
    public void destory() {
        if (mHnRecognizeEngine != null) {
            // The reference is kept after destory, so later calls still go to the destroyed
            // feature.
            mHnRecognizeEngine.destory();
        } else {
            Log.e(TAG, "HnRecognizeEngine destory error, mHnRecognizeEngine is null ！");
        }
    }

    @Override
    public List<RectF> getPixelRects(List<RectF> strokesRectFs) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getPixelRects(strokesRectFs);
        }
        Log.e(TAG, "HnRecognizeEngine getPixelRects error, mHnRecognizeEngine is null ！");
        // The fallback list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public String getRecognizeMode() {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getRecognizeMode();
        } else {
            Log.e(TAG, "mHnRecognizeEngine not init");
            return null;
        }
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
    public void init(Context context, String config) {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.init(context, config);
        } else {
            Log.e(TAG, "HnRecognizeEngine init error, mHnRecognizeEngine is null !");
        }
    }

    @Override
    public Path pathShape(String shapeStr, float departStrokes, float strokeWidth) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.pathShape(shapeStr, departStrokes, strokeWidth);
        }
        Log.e(TAG, "HnRecognizeEngine pathShape error, mHnRecognizeEngine is null ！");
        return null;
    }

    @Override
    public String recognize(float[] xs, float[] ys, int[] ks) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.recognize(xs, ys, ks);
        }
        Log.e(TAG, "HnRecognizeEngine recognize error, mHnRecognizeEngine is null ！");
        // Null here means no feature was loaded, not that the recognition result was empty.
        return null;
    }

    @Override
    public int setEngineLanguage(String lang) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.setEngineLanguage(lang);
        }
        Log.e(TAG, "HnRecognizeEngine setEngineLanguage error, mHnRecognizeEngine is null ！");
        return SET_ERROR;
    }

    @Override
    public void setRecgListener(IHnRecgListener listener) {
        if (mHnRecognizeEngine != null) {
            // Installs a new adapter on each call that forwards content changes to the given
            // listener. A null listener makes the adapter drop events silently.
            mHnRecognizeEngine.setRecgListener(new IRecgListener() {
                @Override
                public void onContentChanged(final String string) {
                    if (listener != null) {
                        listener.onContentChanged(string);
                    }
                }

            });
        } else {
            Log.e(TAG, "HnRecognizeEngine setRecgListener error, mHnRecognizeEngine is null ！");
        }
    }

    @Override
    public void setRecognizeMode(int mode) {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.setRecognizeMode(mode);
        } else {
            Log.e(TAG, "HnRecognizeEngine setRecognizeMode error, mHnRecognizeEngine is null ！");
        }
    }

}
