/*
 * Lazily creates, reconfigures and destroys one shared recognize engine, with every access going
 * through a single ReentrantLock. ensureTextEngine and ensureMathEngine share the same engine
 * field. Whichever runs first creates and initialises it, and every later call only switches its
 * language before returning it. A caller therefore cannot assume the language it set survives
 * another caller's call. isEngineLoaded uses tryLock, so it answers false instead of blocking
 * while the lock is held. After destroyEngines, the next ensure call builds a new engine.
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notes.handwriting.views.HandWritingView;

import logging2.NotePadLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecognizeEngineHolder {

    /**
     * Both checks must pass: the stylus feature must exist and the factory must report the engine
     * available. The ensure methods use the same two checks before creating the engine.
     */
    public static boolean isRecognizeAvailable() {
        return HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkRecognizeEngineAvailable();
    }

    private IHnRecognizeEngine engine = null;

    private IHnRecognizeEngine backupEngine = null;

    /**
     * Guards both engine fields, so creation, language switching and destruction never overlap.
     */
    private Lock engineLock = new ReentrantLock();

    /**
     * Each non-null engine is destroyed and then nulled. This lets a later ensure call create a
     * new one instead of handing out a destroyed engine.
     */
    void destroyEngines() {
        engineLock.lock();
        try {
            if (engine != null) {
                engine.destory();
                engine = null;
            }
            if (backupEngine != null) {
                backupEngine.destory();
                backupEngine = null;
            }
        } finally {
            engineLock.unlock();
        }
    }

    IHnRecognizeEngine ensureTextEngine(Context context) {
        if (context == null) {
            return null;
        }
        engineLock.lock();
        try {
            if (engine == null && HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkRecognizeEngineAvailable()) {
                NotePadLog.debug("RecognizationEngine", "init recognize engine");
                engine = HnEngineFactory.getHnRecognizeEngine();
                if (engine != null) {
                    engine.init(context, CommonUtils2.getLocaleString());
                }
            }
            // The language is set on every call, because the engine may have been created or last
            // switched by ensureMathEngine with "math_generic".
            if (engine != null) {
                engine.setEngineLanguage(CommonUtils2.getLocaleString());
            }
            return engine;
        } finally {
            engineLock.unlock();
        }
    }

    IHnRecognizeEngine ensureMathEngine(Context context) {
        if (context == null) {
            return null;
        }
        engineLock.lock();
        try {
            if (engine == null && HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkRecognizeEngineAvailable()) {
                NotePadLog.debug("RecognizationEngine", "init recognize engine math");
                engine = HnEngineFactory.getHnRecognizeEngine();
                if (engine != null) {
                    // Here the engine is created with the math language instead of the locale. A
                    // later ensureTextEngine call switches it back to the locale.
                    engine.init(context, "math_generic");
                }
            }
            if (engine != null) {
                engine.setEngineLanguage("math_generic");
            }
            return engine;
        } finally {
            engineLock.unlock();
        }
    }

    /**
     * Same as ensureTextEngine with its result discarded. This forces creation with the current
     * locale.
     */
    void initEngine(Context context) {
        ensureTextEngine(context);
    }

    boolean isEngineLoaded() {
        // Returns false when another thread holds the lock, even if an engine already exists. The
        // answer is a non-blocking hint, not a guarantee.
        if (engineLock.tryLock()) {
            try {
                return engine != null;
            } finally {
                engineLock.unlock();
            }
        } else {
            return false;
        }
    }
}
