/*
 * Owns a lazily created handwriting recognition engine behind a lock, so creation, teardown and
 * availability checks from different threads do not interleave. getEngine builds the engine and
 * initialises it for the device locale on first use. closeEngine destroys it, so the next
 * getEngine call creates a fresh one. isEngineEnable reports whether an engine currently exists.
 */
package com.hihonor.penkit.impl.note.recognization;

import android.content.Context;
import android.util.Log;

import com.hihonor.penkit.impl.note.recognization.engine.HnEngineFactory;
import com.hihonor.penkit.impl.note.recognization.engine.IHnRecognizeEngine;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecognizationEngine {
    private static final String TAG = "RecognizationEngine";
    private IHnRecognizeEngine mEngine = null;
    private IHnRecognizeEngine mTitleEngine = null;
    private Lock mLock = new ReentrantLock();

    /**
     * True only when the device has the stylus feature and the factory also reports the engine as
     * available.
     */
    public static boolean isRecognitionEngineAvailable() {
        boolean enable = HnEngineFactory.isHnStylusFeatureExist();
        return enable && HnEngineFactory.checkRecognizeEngineAvailable();
    }

    void closeEngine() {
        this.mLock.lock();
        try {
            if (this.mEngine != null) {
                this.mEngine.destory();
                this.mEngine = null;
            }
            if (this.mTitleEngine != null) {
                this.mTitleEngine.destory();
                this.mTitleEngine = null;
            }
        } finally {
            this.mLock.unlock();
        }
    }

    IHnRecognizeEngine getEngine(Context context) {
        if (context == null) {
            return null;
        }
        this.mLock.lock();
        try {
            // Creates the engine only while none is cached; later calls return the cached
            // instance. A null result from the factory leaves mEngine null, so the next call tries
            // again.
            if (this.mEngine == null && HnEngineFactory.isHnStylusFeatureExist() && HnEngineFactory.checkRecognizeEngineAvailable()) {
                Log.i(TAG, "init recognize engine");
                this.mEngine = HnEngineFactory.getHnRecognizeEngine();
                if (this.mEngine != null) {
                    // The locale is passed as language_country, for example en_US.
                    String localeName = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                    this.mEngine.init(context, localeName);
                }
            }
            return this.mEngine;
        } finally {
            this.mLock.unlock();
        }
    }

    void initEngine(Context context) {
        HnEngineFactory.setPenEngineContext(context);
        getEngine(context);
    }

    boolean isEngineEnable() {
        // Uses tryLock so the check never blocks; it returns false while another thread holds the
        // lock, even if an engine exists.
        if (this.mLock.tryLock()) {
            try {
                return this.mEngine != null;
            } finally {
                this.mLock.unlock();
            }
        }
        return false;
    }
}
