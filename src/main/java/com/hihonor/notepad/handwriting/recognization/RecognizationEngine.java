/*
 * Guards one recognition engine with a ReentrantLock. obtainEngine creates and initializes it
 * lazily once the stylus feature and engine are available. destroyEngines releases it so a later
 * obtainEngine builds a fresh one, and isEngineReady probes it without blocking.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notepad.handwriting.views.HandWritingView;

import logging2.NotePadLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecognizationEngine {
    private IHnRecognizeEngine recognizeEngine = null;

    private IHnRecognizeEngine backupEngine = null;

    private Lock engineLock = new ReentrantLock();

    public static boolean isAvailable() {
        return HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkRecognizeEngineAvailable();
    }

    void destroyEngines() {
        engineLock.lock();
        try {
            if (recognizeEngine != null) {
                recognizeEngine.destory();
                recognizeEngine = null;
            }
            if (backupEngine != null) {
                backupEngine.destory();
                backupEngine = null;
            }
        } finally {
            engineLock.unlock();
        }
    }

    /**
     * Returns null for a null context without taking the lock. The language is reset from the
     * current locale on every call, not only at creation, so a locale change applies on the next
     * call.
     */
    IHnRecognizeEngine obtainEngine(Context context) {
        if (null == context) {
            return null;
        }
        engineLock.lock();
        try {
            if (recognizeEngine == null) {
                if (HandWritingView.isStylusFeatureExist()
                        && HnEngineFactory.checkRecognizeEngineAvailable()) {
                    NotePadLog.info("RecognizationEngine", "init recognize engine");
                    recognizeEngine = HnEngineFactory.getHnRecognizeEngine();
                    if (recognizeEngine != null) {
                        recognizeEngine.init(context, CommonUtils2.getLocaleString());
                    }
                }
            }
            if (recognizeEngine != null) {
                recognizeEngine.setEngineLanguage(CommonUtils2.getLocaleString());
            }
            return recognizeEngine;
        } finally {
            engineLock.unlock();
        }
    }

    boolean isEngineReady() {
        // tryLock keeps the caller from blocking; while another thread holds the lock, this
        // reports false even if an engine exists.
        if (engineLock.tryLock()) {
            try {
                return recognizeEngine != null;
            } finally {
                engineLock.unlock();
            }
        }
        return false;
    }

    void initEngine(Context context) {
        obtainEngine(context);
    }
}
