/*
 * Serves as the JavaScript bridge for the privacy statement page. Each @JavascriptInterface method
 * can be called from page script and either opens a target outside the app or reports device state
 * the page uses to decide what to show. The policy and question links share one base address, held
 * in mPrivacyUrl. That address is resolved on first use through GrsClient, with a string-resource
 * fallback, and reused by later calls. Web links go through startBrowserByUri, while the data
 * privacy center is opened as an activity in the system manager package after a permission check.
 */
package com.example.android.notepad.settings.services.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.app.b_2;

import common.text.builder.util.LogTextBuilder;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.ui.IntentLauncher;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.notepad.R;

public class PrivacyJsInterface {
    private static final String DATA_PRIVACY_ACTIVITY_NAME = "com.hihonor.dataprivacycenter.MainActivity";
    private static final String PRIVACY_POLICY_URL = "/privacy-policy/worldwide/";
    private static final String PRIVACY_POLICY_URL_CN = "/cn/privacy/privacy-policy/";
    private static final String PRIVACY_QUESTION_URL = "/cn/privacy/feedback/";
    private static final String SERVICE_NAME = "com.hihonor.cloud.HnNotePadPrivacy";
    private static final String SERVICE_PRIVACY_KEY = "hnPrivacy";
    private static final String SYSTEM_MANAGER_PACKAGE_NAME = "com.hihonor.systemmanager";

    private static final String TAG = "PrivacyJsInterface";
    /**
     * Each method that launches something checks this for null first; the three status queries
     * pass it on unchecked.
     */
    private Context mContext;
    private GrsBaseInfo mGrsBaseInfo = null;
    /**
     * Empty until gotoPrivacyPolicy or gotoPrivacyQuestion first needs it, then kept; later calls
     * query again only while it is still empty.
     */
    private String mPrivacyUrl;

    public PrivacyJsInterface(Context context) {
        mContext = context;
    }

    /**
     * Built once and reused by every later lookup; the app name is the only field set on it here.
     */
    private void initGrsBaseInfo() {
        if (mGrsBaseInfo == null) {
            mGrsBaseInfo = new GrsBaseInfo();
            mGrsBaseInfo.setAppName("notepadHonor");
        }
    }

    /**
     * Returns true when the system manager's data privacy center activity resolves on this device;
     * nothing is launched.
     */
    private boolean isDataPrivacyCenterExists(Context context) {
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_MANAGER_PACKAGE_NAME, DATA_PRIVACY_ACTIVITY_NAME);
        PackageManager packageManager = context.getPackageManager();
        return packageManager.resolveActivity(intent, 0) != null;
    }

    /**
     * Looks up the privacy base address for the service name and key through GrsClient, and falls
     * back to R.string.policy_url when the lookup yields an empty result.
     */
    private void setGlobalUrlDomain() {
        initGrsBaseInfo();
        mPrivacyUrl = new GrsClient(mContext.getApplicationContext(), mGrsBaseInfo).
                synGetGrsUrl(SERVICE_NAME, SERVICE_PRIVACY_KEY);
        // when mPrivacyUrl is empty set default value to it.
        if (TextUtils.isEmpty(mPrivacyUrl)) {
            mPrivacyUrl = mContext.getString(R.string.policy_url);
        }
    }

    private void startBrowserByUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentExEx.addHwFlags(intent, 16);
        // The browser application-id extra gives the browser this app's package name.
        intent.putExtra("com.android.browser.application_id",
                mContext.getPackageName());
        // On devices that require the launcher, the intent is started there; otherwise through
        // startActivitySafely.
        if (DeviceUtils.isLauncherRequired()) {
            IntentLauncher.launchIntent(mContext, intent);
        } else {
            DeviceUtils.startActivitySafely(mContext, intent);
        }
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (this.mContext == null) {
            AppLogger.error(TAG, "agreementCheckMore context is null");
        } else {
            AppLogger.info(TAG, "open privacy center.");
            // The privacy center opens only when the permission check returns 0; any other result
            // is logged and nothing is launched.
            if (b_2.checkSelfPermission(this.mContext, "com.hihonor.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER") == 0) {
                Intent intent = new Intent();
                intent.setClassName(SYSTEM_MANAGER_PACKAGE_NAME, DATA_PRIVACY_ACTIVITY_NAME);
                DeviceUtils.startActivitySafely(this.mContext, intent);
                return;
            }
            AppLogger.error(TAG, "open privacy center fail, no permission.");
        }
    }

    @JavascriptInterface
    public void gotoGaodePrivacy() {
        if (mContext == null) {
            AppLogger.error(TAG, "goto gaode privacy context is null");
            return;
        }

        AppLogger.info(TAG, "goto gaode privacy policy.");

        // This address comes straight from the publish_url string resource, not from mPrivacyUrl.
        String gaodePrivacyUrl = mContext.getResources().getString(R.string.publish_url);
        Uri gotoUri = Uri.parse(gaodePrivacyUrl);
        if (gotoUri == null) {
            AppLogger.error(TAG, "goto gaode privacy uri is null.");
            return;
        }

        startBrowserByUri(gotoUri);
    }

    @JavascriptInterface
    public void gotoPrivacyPolicy() {
        if (mContext == null) {
            AppLogger.error(TAG, "gotoPrivacyPolicy context is null");
            return;
        }

        AppLogger.info(TAG, "goto privacy policy.");
        if (TextUtils.isEmpty(mPrivacyUrl)) {
            setGlobalUrlDomain();
        }

        String privacyPolicyUrl;
        // The China region picks the /cn/ policy path and every other region picks the worldwide
        // path; either one is combined with the base through LogTextBuilder.appendAndBuild.
        if (DeviceUtils.isChinaRegion()) {
            privacyPolicyUrl = LogTextBuilder.appendAndBuild(new StringBuilder(), mPrivacyUrl, PRIVACY_POLICY_URL_CN);
        } else {
            privacyPolicyUrl = LogTextBuilder.appendAndBuild(new StringBuilder(), mPrivacyUrl, PRIVACY_POLICY_URL);
        }
        Uri gotoUri = Uri.parse(privacyPolicyUrl);
        if (gotoUri == null) {
            AppLogger.error(TAG, "gotoPrivacyPolicy uri is null.");
            return;
        }

        startBrowserByUri(gotoUri);
    }

    @JavascriptInterface
    public void gotoPrivacyQuestion() {
        if (mContext == null) {
            AppLogger.error(TAG, "goto privacy question fail, context is null");
            return;
        }

        AppLogger.info(TAG, "goto privacy question.");
        if (TextUtils.isEmpty(mPrivacyUrl)) {
            setGlobalUrlDomain();
        }
        // Plain concatenation, so a base of BASE gives BASE/cn/privacy/feedback/ in every region.
        String privacyQuestionUrl = mPrivacyUrl + PRIVACY_QUESTION_URL;

        Uri gotoUri = Uri.parse(privacyQuestionUrl);
        if (gotoUri == null) {
            AppLogger.error(TAG, "goto privacy question uri is null.");
            return;
        }

        startBrowserByUri(gotoUri);
    }

    @JavascriptInterface
    public boolean isMoreBtnNeedDisplay() {
        // The page shows its more button only outside OOBE and only when the privacy center
        // activity is installed.
        return (!DeviceUtils.isOobeMode(mContext) && isDataPrivacyCenterExists(mContext));
    }

    @JavascriptInterface
    public boolean isNormalStatus() {
        // Always the opposite of isOobeStatus, since both read the same OOBE check.
        return !DeviceUtils.isOobeMode(mContext);
    }

    @JavascriptInterface
    public boolean isOobeStatus() {
        return DeviceUtils.isOobeMode(mContext);
    }
}
