/*
 * Exposes privacy actions and capability checks to page script in a WebView through its
 * @JavascriptInterface methods. The navigation methods find a base privacy domain on first use,
 * with a synchronous GRS lookup that falls back to a string resource, and cache it in mPrivacyUrl.
 * They then add a path that depends on the China-version check and the device language, and open
 * the result through a single browser-launch helper. The boolean methods pass straight through to
 * region, feature and configuration checks, so the page can show or hide sections. One instance
 * holds its own Context and the cached domain.
 */
package com.hihonor.notes.settings.services.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.ClipboardUtils;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.reminder.ReminderUtils;

import feature.AsrFeatureChecker;

import logging2.NotePadLog;

import region.EuropeRegionChecker;

import privacy.content.NotepadPrivacyContent;

import java.util.Locale;

/**
 * 说明:隐私的JS函数定义
 */
public class PrivacyJsInterface {

    private static final String TAG = "PrivacyJsInterface";

    /**
     * The LANGUAGE constants are compared with the lowercased default-locale language in
     * getPrivacyQuesUrl to choose the country segment of the feedback URL.
     */
    private static final String LANGUAGE_GR = "gr";

    private static final String LANGUAGE_IT = "it";

    private static final String LANGUAGE_FR = "fr";

    private static final String LANGUAGE_SE = "se";

    private static final String LANGUAGE_NL = "nl";

    private static final String LANGUAGE_FI = "fi";

    private static final String LANGUAGE_MY = "my";

    private static final String LANGUAGE_CZ = "cz";

    private static final String LANGUAGE_PL = "pl";

    private static final String LANGUAGE_RO = "ro";

    private static final String LANGUAGE_DE = "de";

    private static final String LANGUAGE_SK = "sk";

    private static final String LANGUAGE_AT = "at";

    private static final String LANGUAGE_RS = "rs";

    private static final String LANGUAGE_BG = "bg";

    private static final String LANGUAGE_TR = "tr";

    private static final String LANGUAGE_BY = "by";

    private static final String LANGUAGE_HU = "hu";

    private static final String LANGUAGE_RU = "ru";

    /**
     * The suffix added after the country segment, so the language "it" yields base +
     * "/italy/privacy/feedback/".
     */
    private static final String PRIVACY_QUES_URL_DEFAULT = "/privacy/feedback/";

    private static final String PRIVACY_QUES_URL_FR = "france";

    private static final String PRIVACY_QUES_URL_IT = "italy";

    private static final String PRIVACY_QUESTION_URL = "/cn/privacy/feedback/";

    private static final String PRIVACY_POLICY_URL_CN = "/cn/privacy/privacy-policy/";

    private static final String PRIVACY_POLICY_URL_OVS = "/global/privacy/privacy-policy/";

    private static final String PRIVACY_QUES_URL_GLOBAL = "global";

    private static final String PRIVACY_QUES_URL_SPLIT = "/";

    private static final String CHILD_POLICY_URL = "/cn/privacy/child-policy/";

    /**
     * The service name and key passed together to synGetGrsUrl to look up the privacy domain.
     */
    private static final String SERVICE_NAME = "com.hihonor.cloud.HnNotePadPrivacy";

    private static final String SERVICE_PRIVACY_KEY = "hnPrivacy";

    /**
     * The system manager package and the data privacy center activity, used both to test whether
     * the activity resolves and to launch it.
     */
    private static final String SYSTEM_MANAGER_PACKAGE_NAME = "com.hihonor.systemmanager";

    private static final String DATA_PRIVACY_ACTIVITY_NAME =
            "com.hihonor.dataprivacycenter.MainActivity";

    private Context mContext;

    /**
     * The base privacy domain. It stays empty until a goto method calls setGlobalUrlDomain, and
     * once it is non-empty it is not looked up again for this instance.
     */
    private String mPrivacyUrl;

    /**
     * Used here only for isChinaVersion, which picks the China or overseas path when a URL is
     * built.
     */
    private NotepadPrivacyContent mPrivacyImp;

    /**
     * Created lazily by initGrsBaseInfo and reused for every GRS client this instance builds.
     */
    private GrsBaseInfo mGrsBaseInfo = null;

    public PrivacyJsInterface(Context context) {
        mContext = context;
        mPrivacyImp = new NotepadPrivacyContent(context);
    }

    /**
     * Lowercasing with Locale.ROOT makes the switch comparisons independent of the current
     * locale's case rules.
     */
    private String getLocalLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
    }

    /**
     * Callers fill mPrivacyUrl first. The result is base + "/" + segment + "/privacy/feedback/".
     */
    private String getPrivacyQuesUrl() {
        String country;
        String local = getLocalLanguage();
        switch (local) {
            case LANGUAGE_GR:
            case LANGUAGE_SE:
            case LANGUAGE_NL:
            case LANGUAGE_FI:
            case LANGUAGE_MY:
            case LANGUAGE_CZ:
            case LANGUAGE_PL:
            case LANGUAGE_RO:
            case LANGUAGE_SK:
            case LANGUAGE_RS:
            case LANGUAGE_BG:
            case LANGUAGE_TR:
            case LANGUAGE_BY:
            case LANGUAGE_HU:
            case LANGUAGE_RU:
                // Languages in this group use their own code as the segment, so "pl" gives
                // "/pl/privacy/feedback/".
                country = local;
                break;
            case LANGUAGE_IT:
                country = PRIVACY_QUES_URL_IT;
                break;
            // "at" and "de" share the German page.
            case LANGUAGE_AT:
            case LANGUAGE_DE:
                country = LANGUAGE_DE;
                break;
            case LANGUAGE_FR:
                country = PRIVACY_QUES_URL_FR;
                break;
            // Any unlisted language, such as "en", gets "/global/privacy/feedback/".
            default:
                country = PRIVACY_QUES_URL_GLOBAL;
                break;
        }
        return mPrivacyUrl + PRIVACY_QUES_URL_SPLIT + country + PRIVACY_QUES_URL_DEFAULT;
    }

    private void initGrsBaseInfo() {
        if (mGrsBaseInfo == null) {
            mGrsBaseInfo = new GrsBaseInfo();
            mGrsBaseInfo.setAppName("notepadHonor");
        }
    }

    /**
     * resolveActivity returns null when no installed activity matches the explicit component, so
     * this is true only if the privacy center can be started.
     */
    private boolean isDataPrivacyCenterExists(Context context) {
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_MANAGER_PACKAGE_NAME, DATA_PRIVACY_ACTIVITY_NAME);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Fills mPrivacyUrl from GRS, and uses the policy_url resource when the lookup returns null or
     * "".
     */
    private void setGlobalUrlDomain() {
        initGrsBaseInfo();
        GrsClient grsClient = new GrsClient(mContext.getApplicationContext(), mGrsBaseInfo);
        mPrivacyUrl = grsClient.synGetGrsUrl(SERVICE_NAME, SERVICE_PRIVACY_KEY);
        if (!TextUtils.isEmpty(mPrivacyUrl)) {
            return;
        }
        mPrivacyUrl = mContext.getString(R.string.policy_url);
    }

    /**
     * Opens the URI with ACTION_VIEW. The application_id extra is the browser's standard key for
     * the calling app and carries this app's package name.
     */
    private void startBrowserByUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentExEx.addHwFlags(intent, 16);
        intent.putExtra("com.android.browser.application_id", mContext.getPackageName());
        // In the China region the intent is swapped for the one returned by
        // ClipboardUtils.resolveBrowserIntent.
        if (CommonUtils2.isChinaRegion()) {
            intent = ClipboardUtils.resolveBrowserIntent(mContext, intent);
        }
        CommonUtils2.startActivitySafely(mContext, intent);
    }

    /**
     * 跳转儿童隐私保护页面
     */
    @JavascriptInterface
    public void gotoChildProtection() {
        // Each goto method returns early with a log line when there is no Context, because both
        // the URL lookup and the launch need it.
        if (mContext == null) {
            NotePadLog.error(TAG, "goto child protection fail, context is null");
            return;
        }
        NotePadLog.info(TAG, "goto child protection.");
        // Resolves the domain lazily, so the first navigation pays for the GRS lookup and later
        // ones reuse the cached value.
        if (TextUtils.isEmpty(mPrivacyUrl)) {
            setGlobalUrlDomain();
        }
        Uri uri = Uri.parse(mPrivacyUrl + CHILD_POLICY_URL);
        if (uri == null) {
            NotePadLog.error(TAG, "goto child protection uri is null.");
            return;
        }
        startBrowserByUri(uri);
    }

    /**
     * 跳转隐私问题反馈页面
     */
    @JavascriptInterface
    public void gotoPrivacyQuestion() {
        if (mContext == null) {
            NotePadLog.error(TAG, "goto privacy question fail, context is null");
            return;
        }
        NotePadLog.info(TAG, "goto privacy question.");
        if (TextUtils.isEmpty(mPrivacyUrl)) {
            setGlobalUrlDomain();
        }
        // The China version uses the fixed "/cn/privacy/feedback/" path. Other versions get the
        // language-based path from getPrivacyQuesUrl.
        Uri uri =
                Uri.parse(
                        mPrivacyImp.isChinaVersion()
                                ? mPrivacyUrl + PRIVACY_QUESTION_URL
                                : getPrivacyQuesUrl());
        if (uri == null) {
            NotePadLog.error(TAG, "goto privacy question uri is null.");
            return;
        }
        startBrowserByUri(uri);
    }

    /**
     * 跳转隐私政策页面
     */
    @JavascriptInterface
    public void gotoPrivacyPolicy() {
        if (mContext == null) {
            NotePadLog.error(TAG, "gotoPrivacyPolicy context is null");
            return;
        }
        NotePadLog.info(TAG, "goto privacy policy.");
        if (TextUtils.isEmpty(mPrivacyUrl)) {
            setGlobalUrlDomain();
        }
        // Only the path differs between versions: "/cn/privacy/privacy-policy/" for China,
        // "/global/privacy/privacy-policy/" otherwise.
        Uri uri =
                Uri.parse(
                        mPrivacyImp.isChinaVersion()
                                ? mPrivacyUrl + PRIVACY_POLICY_URL_CN
                                : mPrivacyUrl + PRIVACY_POLICY_URL_OVS);
        if (uri == null) {
            NotePadLog.error(TAG, "gotoPrivacyPolicy uri is null.");
            return;
        }
        startBrowserByUri(uri);
    }

    /**
     * isOobeStatus and isNormalStatus are exact opposites, both built on CommonUtils2.isInOobe.
     */
    @JavascriptInterface
    public boolean isOobeStatus() {
        return CommonUtils2.isInOobe(mContext);
    }

    @JavascriptInterface
    public boolean isNormalStatus() {
        return !CommonUtils2.isInOobe(mContext);
    }

    // 更多按钮仅在非OOBE状态且隐私中心存在时显示
    @JavascriptInterface
    public boolean isMoreBtnNeedDisplay() {
        return !CommonUtils2.isInOobe(mContext)
                && isDataPrivacyCenterExists(mContext);
    }

    /**
     * 判断语音能力是否可用
     */
    @JavascriptInterface
    public boolean isAsrContentShow() {
        return AsrFeatureChecker.isAsrSupported();
    }

    /**
     * 判断智能手写能力是否可用
     */
    @JavascriptInterface
    public boolean isSmartHandwritingContentShow() {
        return CommonUtils2.isSmartHandwritingSupported(mContext);
    }

    @JavascriptInterface
    public boolean isAsrTranslate() {
        return OfflineCollectConfig.getInstance().isAsrTranslateSupported();
    }

    /**
     * 判断系统录音功能是否可用
     */
    @JavascriptInterface
    public boolean isSysRecordingUsable() {
        return QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
    }

    /**
     * 跳转高德隐私政策页面
     */
    @JavascriptInterface
    public void gotoGaodePrivacy() {
        if (mContext == null) {
            NotePadLog.error(TAG, "goto gaode privacy context is null");
            return;
        }
        NotePadLog.info(TAG, "goto gaode privacy policy.");
        // This page comes from the publish_url resource as a full address, so it neither needs nor
        // triggers the mPrivacyUrl lookup.
        Uri uri =
                Uri.parse(
                        mContext.getResources().getString(R.string.publish_url));
        if (uri == null) {
            NotePadLog.error(TAG, "goto gaode privacy uri is null.");
            return;
        }
        startBrowserByUri(uri);
    }

    /**
     * 当前是否处于平行空间
     */
    @JavascriptInterface
    public boolean isParallelSpace() {
        return CommonUtils2.isParallelSpace();
    }

    @JavascriptInterface
    public boolean isReminderEnable() {
        return ReminderUtils.isReminderEnable();
    }

    /**
     * 视频采集应用是否已安装且可用
     */
    @JavascriptInterface
    public boolean isVideoCollectExist() {
        // With no Context the answer is false. Otherwise the package must be both installed and
        // enabled.
        if (mContext == null) {
            NotePadLog.error(TAG, "is videoCollect exist context is null");
            return false;
        }

        boolean isVideoExist = CommonUtils2.isPackageInstalled(mContext, "com.hihonor.collect");
        return isVideoExist
                && PackageUtils.isPackageEnabled(
                        mContext, "com.hihonor.collect");
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            NotePadLog.error(TAG, "agreementCheckMore context is null");
            return;
        }
        NotePadLog.info(TAG, "open privacy center.");
        // The privacy center is launched only when the app holds its launch permission. Without
        // it, the method only logs.
        if (ContextCompat.checkSelfPermission(
                mContext, "com.hihonor.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER")
                == PackageManager.PERMISSION_GRANTED) {
            // 打开隐私中心
            Intent intent = new Intent();
            intent.setClassName(SYSTEM_MANAGER_PACKAGE_NAME, DATA_PRIVACY_ACTIVITY_NAME);
            CommonUtils2.startActivitySafely(mContext, intent);
        } else {
            NotePadLog.error(TAG, "open privacy center fail, no permission.");
        }
    }

    /**
     * 是否支持AI助手能力
     */
    @JavascriptInterface
    public boolean isAigcContentShow() {
        return OfflineCollectConfig.getInstance().isAiSwitchOpen();
    }

    /**
     * 是否支持AI封面
     */
    @JavascriptInterface
    public boolean isAigcCoverContentShow() {
        // AI cover content needs both the China region and the AI switch, unlike
        // isAigcContentShow, which checks only the switch.
        return CommonUtils2.isChinaRegion()
                        && OfflineCollectConfig.getInstance().isAiSwitchOpen();
    }

    /**
     * 是否支持AI智能书签
     */
    @JavascriptInterface
    public boolean isSmartHandwritingBookmarkShow() {
        // Because of short-circuit evaluation, BookmarkAigcManager is queried only when the AI
        // switch is open.
        boolean isDeviceSupported =
                OfflineCollectConfig.getInstance().isAiSwitchOpen();
        return isDeviceSupported
                && BookmarkAigcManager.isAigcAvailable(mContext);
    }

    /**
     * 是否为欧版
     */
    @JavascriptInterface
    public boolean isEurope() {
        return EuropeRegionChecker.isEurope();
    }

    /**
     * Returns the same lowercased language that getPrivacyQuesUrl maps, so page script sees the
     * value the URLs were built from.
     */
    @JavascriptInterface
    public String getLanguage() {
        return getLocalLanguage();
    }

    /**
     * Gives the page the numeric font weight from PrivacyUtils, 400 unless the device scales
     * weights.
     */
    @JavascriptInterface
    public int getFontWeight() {
        return PrivacyUtils.getCurrentFontWeight();
    }

}
