/*
 * Provides app-facing text translation by binding to an engine service through AiEngineService and
 * driving a remote ITextTranslation created from it. init stores the listener and parameters, then
 * starts the bind. When the ServiceCallback reports the connection, it builds an
 * AiTranslationListenerAdapter, obtains ITranslation from the binder, creates the text
 * translation, and calls its init with the stored parameters. Readiness is the adapter's inited
 * flag, so detect forwards requests only after the remote side has answered onInited. destroy
 * releases the remote object and the binding and clears all references; after that, init and
 * detect report code 1007.
 */
package com.hihonor.aipluginengine.voice.service.translation;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTextTranslation;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener;
import com.hihonor.aipluginengine.voice.remote.translation.ITextTranslation;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslation;
import com.hihonor.aipluginengine.voice.service.AiEngineService;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.Map;

public class AiTextTranslationImpl implements AiTextTranslation {
    private static final String TAG = "AiTextTranslationImpl";
    /**
     * Remote translation object; it is set in the connection callback and cleared by destroy.
     */
    private ITextTranslation mAidlTranslation;
    private AiTranslationListenerAdapter mAidlListenerAdapter;
    private AiTranslationListener mAppListener;
    private AiEngineService.ServiceCallback mServiceCallback;
    /**
     * Saved by init and read later, when the connection callback runs.
     */
    private Map<String, String> mInitParas;
    /**
     * Serves as the only alive flag: isDead is true once destroy has nulled it.
     */
    private AiEngineService mAiEngineService;

    public AiTextTranslationImpl(Context context) {
        mAidlTranslation = null;
        mAiEngineService = new AiEngineService(context);
        mServiceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after destroy is not used; the error reaches only a
                // listener that is still set.
                if (isDead()) {
                    safeOnError(1001,
                            "service connected, but object dead");
                    return;
                }
                try {
                    // A new adapter on every connection starts with inited false, so isSuccInited
                    // stays false until the remote init answers. A null mAppListener makes this
                    // constructor throw, and the catch below reports that.
                    mAidlListenerAdapter = new AiTranslationListenerAdapter(
                            mAppListener);
                    // 创建AIDL translation实例
                    ITranslation aidlEngine = ITranslation.Stub.asInterface(
                            binder);
                    mAidlTranslation = aidlEngine
                            .createTextTranslation();
                    // Initialization completes when the adapter's onInited callback fires, not
                    // when this call returns.
                    mAidlTranslation.init(mInitParas, mAidlListenerAdapter);
                } catch (RemoteException ex) { // remote exception
                    safeOnError(1003,
                            "init remote error");
                } catch (IllegalStateException | NullPointerException ex) { // 底层崩溃
                    safeOnError(1003,
                            "init error " + ex.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 连接异常，回调错误，毁灭对象实例
                safeOnError(1006,
                        "service disconnected");
                // Disconnection is terminal: destroy nulls mAiEngineService, so this instance
                // reports itself dead from then on.
                destroy();
            }

            @Override
            public void onServiceError(int errCode, String msg) {
                safeOnError(errCode, msg);
            }
        };
    }

    /**
     * True only after the current adapter has received onInited from the remote side.
     */
    private boolean isSuccInited() {
        if (null == mAidlListenerAdapter) {
            return false;
        }
        return mAidlListenerAdapter.isInited();
    }

    /**
     * The error is dropped when no app listener is set, for example before init or after destroy.
     */
    private void safeOnError(int error, String reason) {
        if (mAppListener != null) {
            mAppListener.onError(error, reason);
        }
    }

    private boolean isDead() {
        return null == mAiEngineService;
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy called");
        if (null != mAidlTranslation) {
            try {
                mAidlTranslation.destroy();
            } catch (RemoteException remoteExe) {
                LogUtil.warning(TAG, "destroy error");
            }
            // Cleared even if the remote destroy threw, so later calls take the dead or not-inited
            // paths.
            mAidlTranslation = null;
        }

        if (null != mAiEngineService) {
            mAiEngineService.unbindService();
            mAiEngineService = null;
        }

        mServiceCallback = null;
        mAppListener = null;
        // Clearing the adapter makes isSuccInited return false.
        mAidlListenerAdapter = null;
    }

    @Override
    public void detect(Map<String, String> paras, AiDetectListener listener) {
        LogUtil.info(TAG, "detect called ");
        // 如果listener 异常，则抛异常
        if (null == paras || null == listener) {
            // Bad arguments throw instead of being reported, since the listener itself may be the
            // null value.
            throw new NullPointerException("invalid parameters or listener");
        }

        if (isDead()) {
            listener.onDetectError(1007,
                    "detect object dead");
            return;
        }

        // detect before the remote onInited fails at once; nothing is queued.
        if (!isSuccInited()) {
            listener.onDetectError(1003,
                    "detect not service");
            return;
        }

        try {
            // Each call gets its own adapter wrapping its own listener, so detect results are
            // routed back to the listener that asked.
            mAidlTranslation.detect(paras,
                    new AiDetectListenerAdapter(listener));
        } catch (RemoteException remoteExe) {
            listener.onDetectError(1003,
                    "detect remote exception");
        } catch (IllegalStateException | NullPointerException ex) { // 底层崩溃
            listener.onDetectError(1003,
                    "detect error " + ex.getMessage());
        }
    }

    @Override
    public void init(Map<String, String> paras, AiTranslationListener listener) {
        LogUtil.info(TAG, "init called");
        if (null == listener) { // listener null pointer
            throw new NullPointerException();
        }
        if (isDead()) {
            listener.onError(1007, "init call dead object");
            return;
        }
        // A repeated init after success answers onInited at once; the new paras and listener are
        // not stored and no rebinding occurs.
        if (isSuccInited()) { // check init status
            listener.onInited();
            return;
        }
        // Both values are stored before binding because the connection callback reads them.
        mAppListener = listener;
        mInitParas = paras;
        mAiEngineService.bindService(264192,
                mServiceCallback);
    }
}
