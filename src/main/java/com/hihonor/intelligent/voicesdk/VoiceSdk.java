/*
 * Entry point that prepares the SDK and hands out the feature wrappers. init installs the logger
 * factory and sets up secure connection settings, audio focus, the shared config and context in
 * VoiceSdkContext, and the access URL. It then requests an access token whose code and description
 * go to the caller's callback. Each create method returns a new wrapper built from the config that
 * init stores in VoiceSdkContext.
 */
package com.hihonor.intelligent.voicesdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import b.c.f.a.a.a.b_2;
import b.c.f.a.a.a.d;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.interfaces.DeleteTranslation;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.logger.LoggerFactoryIntern;
import com.hihonor.intelligent.player.AudioFocusManager;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class VoiceSdk {
    private static final String TAG = "VoiceSdk";

    /**
     * Created lazily by getInstance under a class lock with a second null check. The private
     * constructor leaves that method as the only way to obtain it.
     */
    private static VoiceSdk instance;

    private VoiceSdk() {
    }

    public static VoiceSdk getInstance() {
        if (instance == null) {
            synchronized (VoiceSdk.class) {
                if (instance == null) {
                    instance = new VoiceSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Every factory call builds a new wrapper, and none are cached. Each wrapper gets whatever
     * config VoiceSdkContext returns at that moment.
     */
    public DeleteTranslation createDeleteTranslation(Bundle bundle) {
        return new DeleteTranslationWrapper(VoiceSdkContext.SingletonHolder.INSTANCE.getSdkConfig());
    }

    public PictureTranslation createPictureTranslation(Bundle bundle) {
        return new PictureTranslationWrapper(VoiceSdkContext.SingletonHolder.INSTANCE.getSdkConfig());
    }

    public SpeechRecognizer createSpeechRecognizer(Bundle bundle) {
        return new SpeechRecognizerWrapper(VoiceSdkContext.SingletonHolder.INSTANCE.getSdkConfig());
    }

    public SpeechSynthesizer createSpeechSynthesizer(Bundle bundle) {
        return new SpeechSynthesizerWrapper(VoiceSdkContext.SingletonHolder.INSTANCE.getSdkConfig());
    }

    public SpeechTranslation createSpeechTranslation(Bundle bundle) {
        return new SpeechTranslationWrapper(VoiceSdkContext.SingletonHolder.INSTANCE.getSdkConfig());
    }

    public TextTranslation createTextTranslation(Bundle bundle) {
        return new TextTranslationWrapper(VoiceSdkContext.SingletonHolder.INSTANCE.getSdkConfig());
    }

    public void init(Context context, Bundle bundle, SdkInitCallBack listener) {
        LogUtil.info(TAG, "init...");
        // Runs before the argument checks, so it happens even when init returns early.
        LoggerFactoryImpl.setLoggerFactory(new LoggerFactoryIntern());
        // A null context or callback ends init without invoking any callback and leaves the rest
        // of the setup undone.
        if (context == null) {
            LogUtil.error(TAG, "init context == null");
            return;
        }
        if (listener == null) {
            LogUtil.error(TAG, "ExecuteResult is null");
            return;
        }

        // Its boolean result is not checked, so init carries on after a failure, which is only
        // logged.
        setSecureContext(context);

        AudioFocusManager.getInstance().initialize(context);
        // Built from the context and stored with it in VoiceSdkContext, where the wrappers'
        // constructors and token requests read them.
        VoiceSdkConfig voiceSdkConfig = VoiceSdkConfig.creator(context);
        VoiceSdkContext.SingletonHolder.INSTANCE.initialize(context, voiceSdkConfig);
        String accessUrl = AccessUrlManager.getInstance().getAccessUrl();
        // An empty or null URL leaves AccessUrlUtil untouched and is only logged.
        if (!TextUtils.isEmpty(accessUrl)) {
            AccessUrlUtil.setAccessUrl(accessUrl);
        } else {
            LogUtil.debug(TAG, "accessUrl is empty");
        }
        // The caller's only result comes from here: the token request's code and description, with
        // 0 meaning success as in the wrappers.
        AuthUtil.authAsyncByPki(context, new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp iIntelligentAccessAuthResp) {
                if (iIntelligentAccessAuthResp.getCode() == 0) {
                    LogUtil.debug(TAG, "request token success");
                } else {
                    LogUtil.error(TAG, "request token error:" + iIntelligentAccessAuthResp.getCode());
                }
                listener.result(iIntelligentAccessAuthResp.getCode(), iIntelligentAccessAuthResp.getDesc());
            }
        });
    }

    /**
     * Stores three settings on the shared SecureContext. Any of the listed exceptions is logged
     * with its class name and makes the method return false, and settings applied before the
     * failure remain in place.
     */
    private boolean setSecureContext(Context context) {
        try {
            b_2 socketFactoryProvider = b_2.getInstance(context);
            d trustmanager = new d(context);
            SecureContext.getInstance().setSslSocketFactory(socketFactoryProvider);
            SecureContext.getInstance().setTrustManager(trustmanager);
            SecureContext.getInstance().setHostnameVerifier(b_2.STRICT_HOSTNAME_VERIFIER);
            LogUtil.debug(TAG, "SecureSSL init success");
            return true;
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | IllegalAccessException | KeyManagementException reason) {
            LogUtil.error(TAG, "SecureSSL init: " + reason.getClass().getSimpleName(), reason);
        }
        return false;
    }
}
