/*
 * Helpers for the meeting-summary feature: a static cache of MeetingInfo keyed by AIGC id, a
 * shared quit-dialog reference, text checks and formatting, and a launcher for an external
 * feedback app. openFeedbackWithScope runs two gates in order before it sends its broadcast.
 * First, the SHA-256 fingerprint of the target package's first signing certificate must equal the
 * value read from a properties file in assets. Second, the package's version code must fall in the
 * accepted ranges, and a version outside them shows an upgrade dialog instead. All state is static
 * and shared by every caller, and the cache is a plain HashMap with no locking.
 */
package com.hihonor.notes.aigc.yoyoassistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Range;
import android.view.Window;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.KeyUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;

import logging2.NotePadLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class MeetSummaryUtils {
    /**
     * Filled by putMeetingInfo and read by getMeetingInfo. It is static, so entries live as long
     * as the class, and nothing in this class removes them.
     */
    private static final Map<String, MeetingInfo> infoCache = new HashMap<>();
    /**
     * Held statically so that cancelQuitDialog can dismiss whichever dialog was last registered
     * through setQuitDialog.
     */
    private static AlertDialog quitDialog;

    static AlertDialog getQuitDialog() {
        return quitDialog;
    }

    static void setQuitDialog(AlertDialog dialog) {
        quitDialog = dialog;
    }

    /**
     * Acts only when a dialog is registered and showing. The cancel is posted to the decor view,
     * so it runs after that view's pending work, and it is skipped if the window has been detached
     * by then.
     */
    public static void cancelQuitDialog() {
        NotePadLog.info("MeetSummaryUtils", "cancelQuitDialog");
        if (quitDialog != null && quitDialog.isShowing()) {
            Window window = quitDialog.getWindow();
            if (window == null) {
                NotePadLog.error("MeetSummaryUtils", "cancelQuitDialog: window is null!");
                return;
            }
            window.getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!window.getDecorView().isAttachedToWindow()) {
                        NotePadLog.error("MeetSummaryUtils", "cancelQuitDialog: isAttachedToWindow false!");
                        return;
                    }
                    // Reads the field when the post runs rather than when it was queued, then
                    // clears it so the static reference no longer holds the dialog.
                    getQuitDialog().cancel();
                    setQuitDialog(null);
                }
            });
        }
    }

    /**
     * 检查字符串是否至少有minTime个有效字符（非空格和非标点符号）
     *
     * @param str 待检查的字符串
     * @param minTime 至少需要的有效字符数量
     * @return 如果至少有minTime个有效字符则返回true，否则返回false
     */
    public static boolean hasEnoughValidChars(String str, int minTime) {
        // A string shorter than minTime can never reach the count, so it fails at once. With
        // minTime of 0 or less, any non-null string returns true, either through the loop's first
        // break or through the final length check.
        if (str == null || str.length() < minTime) {
            return false;
        }

        int validCount = 0;
        for (int i = 0; i < str.length(); i++) {
            // Only the first minTime*2 characters are scanned for an early true. For example,
            // minTime 3 scans indices 0 to 5, so "a,b,c" returns true at index 4, when c brings
            // the count to 3.
            if (i >= minTime * 2) {
                break; // 前两倍长度内有效字符不足，跳出循环后整体判断
            }
            char c = str.charAt(i);
            // 判断是否为有效字符（非空格和非标点）
            if (!String.valueOf(c).matches("\\p{P}|\\p{Z}")) {
                validCount++;
                if (validCount >= minTime) {
                    return true;
                }
            }
        }

        // 如果到达最后还未满足，再移除多余的字符
        str = str.replaceAll("[\\p{P}\\p{Z}]", "");
        // Fallback for valid characters that lie beyond the scanned prefix: the length left after
        // removing all punctuation and separators decides. For example, minTime 2 with "....ab"
        // finds nothing in indices 0 to 3, strips to "ab" of length 2 and returns true.
        return str.length() >= minTime;
    }

    /**
     * Either value being empty makes the check fail, whether the properties key, the package or
     * its signatures are missing. Both values are trimmed before a case-sensitive comparison.
     */
    private static boolean isDetectSignValid(Context context) {
        NotePadLog.info("MeetSummaryUtils", "begin to check sign");
        String signCertInfo = readCertSha256FromAssets(context);
        if (TextUtils.isEmpty(signCertInfo)) {
            NotePadLog.error("MeetSummaryUtils", "sign cert info is null from props : " +
                    "com.hihonor.detectrepair");
            return false;
        } else {
            String apkCert = getApkSha256Fingerprint(context, "com.hihonor.detectrepair");
            if (TextUtils.isEmpty(apkCert)) {
                NotePadLog.error("MeetSummaryUtils", "get apk certificate failed.");
                return false;
            }
            boolean isEqualCert = TextUtils.equals(apkCert.trim(), signCertInfo.trim());
            NotePadLog.info("MeetSummaryUtils", "check detect sign cert : " + isEqualCert);
            return isEqualCert;
        }
    }

    /**
     * Accepts version codes at or above 140102001, or inside either inclusive range
     * 140000007–140000999 or 140101005–140101999. For example, 140101004 fails and 140101005
     * passes.
     */
    private static boolean isDetectVersionSupported(Context context) {
        long versionCode = CommonUtils2.getVersionCode(context, "com.hihonor.detectrepair");
        boolean isSameVersion = versionCode >= 140102001L
                || Range.create(140000007L, 140000999L).contains(versionCode)
                || Range.create(140101005L, 140101999L).contains(versionCode);
        if (!isSameVersion) {
            NotePadLog.error("MeetSummaryUtils", "DetectPair version is not satisfied : " + versionCode);
            return false;
        }
        return true;
    }

    /**
     * Uses the device's default time zone, so the same timestamp can give a different calendar day
     * on devices in different zones.
     */
    public static String formatDate(long timestampMillis) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestampMillis), ZoneId.systemDefault()).format(formatter);
    }

    /**
     * A null or empty id is replaced by a new random UUID, so each such call gives a different id.
     */
    public static String ensureNonEmptyId(String aigcId) {
        return TextUtils.isEmpty(aigcId) ? UUID.randomUUID().toString() : aigcId;
    }

    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Used only for full-scope feedback. It returns "1102" when the installed version passes
     * isAllFeedbackSupported and "1100" otherwise, the same value the single-item scope always
     * sends.
     */
    private static String getFeedbackClassify(Context context) {
        return isAllFeedbackSupported(context) ? "1102"
                : "1100";
    }

    /**
     * Returns the hex SHA-256 of the first signer's DER-encoded certificate. It returns an empty
     * string when the package is missing, has no signatures, or its certificate can't be parsed or
     * hashed. Only signs[0] is examined, so further signers do not affect the result.
     */
    private static String getApkSha256Fingerprint(Context context, String packageName) {
        PackageInfo packageInfo;
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            NotePadLog.error("MeetSummaryUtils", "Package not found.");
            return "";
        }
        Signature[] signs = packageInfo.signatures;
        if (signs == null || signs.length < 1) {
            NotePadLog.error("MeetSummaryUtils", "signatures null.");
            return "";
        }
        String sign256 = "";
        byte[] signatureBytes = signs[0].toByteArray();
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(signatureBytes);
            CertificateFactory certificateFactory =
                    CertificateFactory.getInstance("X509");
            Certificate certificate = certificateFactory.generateCertificate(inputStream);
            if (certificate instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) certificate;
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // Holds the whole encoded certificate, not only its key, so the digest is the
                // certificate's fingerprint.
                byte[] publicKey = x509Certificate.getEncoded();
                byte[] digest = messageDigest.digest(publicKey);
                sign256 = CommonUtils2.bytesToHex(digest);
            }
        } catch (CertificateException ex) {
            NotePadLog.error("MeetSummaryUtils", "getCertificateSHA256Fingerprint CertificateException");
        } catch (NoSuchAlgorithmException ex) {
            NotePadLog.error("MeetSummaryUtils", "NoSuchAlgorithmException");
        } catch (ConcurrentModificationException ex) {
            NotePadLog.error("MeetSummaryUtils", "ConcurrentModificationException");
        } finally {
            // Runs on every exit path, including after the caught exceptions.
            IoUtils2.closeStream(inputStream);
        }
        return sign256;
    }

    /**
     * Returns null for an id that was never stored. Ids are matched by equals.
     */
    public static MeetingInfo getMeetingInfo(String aigcId) {
        if (infoCache == null) {
            return null;
        }
        return infoCache.get(aigcId);
    }

    /**
     * Chooses the property key by region, loads the properties file from assets and returns that
     * key's value. A missing key gives null, which the caller's isEmpty check treats as empty. A
     * null context or an IOException gives an empty string.
     */
    private static String readCertSha256FromAssets(Context context) {
        if (context == null) {
            NotePadLog.error("MeetSummaryUtils", "get sign cert info context is null");
            return "";
        }
        String certKey = CommonUtils2.isChinaRegion()
                ? "detectrepair_cert_sha256"
                : "detectrepair_cert_oversea_sha256";
        final Properties properties = new Properties();

        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open("apk_cert_config.properties");
            properties.load(is);
            return properties.getProperty(certKey);
        } catch (IOException ex) {
            NotePadLog.error("MeetSummaryUtils", "get sign cert info exception");
        } finally {
            KeyUtil.closeQuietly(is);
        }
        return "";
    }

    /**
     * Returns null for a null context, so callers must check the result before showing it.
     */
    public static HnListPopupWindow createPopupWindow(Context context) {
        if (context == null) {
            return null;
        }
        return new MenuPopupWindow(context);
    }

    /**
     * Full-scope feedback needs a version code of at least 150002017, or one in
     * 150000016–150000999 inclusive. For example, 150001000 falls in neither and returns false.
     */
    private static boolean isAllFeedbackSupported(Context context) {
        long versionCode = CommonUtils2.getVersionCode(context, "com.hihonor.detectrepair");
        boolean isSuccessVersion = (versionCode >= 150002017 || (versionCode >= 150000016 && versionCode <= 150000999));
        if (!isSuccessVersion) {
            NotePadLog.error("MeetSummaryUtils", "is not support all feedback: " + versionCode);
            return false;
        }
        return true;
    }

    /**
     * Same as openFeedbackWithScope with isAll false, which is the single-item report scope.
     */
    public static void openFeedback(Context context, String summary) {
        openFeedbackWithScope(context, summary, false);
    }

    /**
     * 打开反馈界面
     *
     * @param context 上下文
     * @param summary 反馈内容
     * @param isAll   true: 全部反馈；false：AI生成弹框反馈
     */
    public static void openFeedbackWithScope(Context context, String summary, boolean isAll) {
        if (context == null) {
            NotePadLog.error("MeetSummaryUtils", "null context.");
            return;
        }

        // The signature is checked before the version, so a package with an unexpected certificate
        // never gets an upgrade prompt or the broadcast. Apart from the log line, this failure
        // returns without telling the user.
        if (!isDetectSignValid(context)) {
            NotePadLog.error("MeetSummaryUtils", "check detect pair sign false.");
            return;
        }

        // A version outside the accepted ranges shows the upgrade dialog instead of sending the
        // broadcast.
        if (!isDetectVersionSupported(context)) {
            showUpgradeApkVersionTips(context);
            return;
        }
        NotePadLog.info("MeetSummaryUtils", "open complaint view, is all: " + isAll);
        Intent intent = new Intent("com.hihonor.detectrepair.FEEDBACK_ENTRY");
        // The explicit package limits the broadcast to that one app rather than to any receiver of
        // the action.
        intent.setPackage("com.hihonor.detectrepair");
        // Full scope calls getFeedbackClassify, which repeats a version check. Single-item scope
        // always sends "1100".
        intent.putExtra("classify",
                isAll ? getFeedbackClassify(context) : "1100");

        intent.putExtra("clientId", 101);

        // Only the single-item scope sets the jumpTo extra.
        if (!isAll) {
            intent.putExtra("jumpTo", 2);
        }
        intent.putExtra("pageTitle",
                isAll ? context.getString(R.string.opinion_and_feedback) : context.getString(R.string.aigc_report));
        // A null summary leaves the extra out entirely rather than sending a null value.
        if (summary != null) {
            intent.putExtra("extra", summary);
        }
        try {
            // A SecurityException is logged and swallowed, so the caller gets no sign that sending
            // failed.
            context.sendBroadcast(intent);
        } catch (SecurityException ex) {
            NotePadLog.error("MeetSummaryUtils", "Broadcast failed due to security error.");
        }
    }

    /**
     * The message names the target app by its display name. Cancel only logs, while confirm opens
     * the app-market page for that package.
     */
    private static void showUpgradeApkVersionTips(Context context) {
        String appName = CommonUtils2.getAppName(context,
                "com.hihonor.detectrepair");
        String tipMessage = context.getString(R.string.complain_app_upgrade_tips, appName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.notepad_version_note)
                .setMessage(tipMessage)
                .setNegativeButton(R.string.cancel, (dialogCancel, i) -> {
                    NotePadLog.info("MeetSummaryUtils", "user cancel to upgrade apk.");
                })
                .setPositiveButton(R.string.complain_app_upgrade_go, (dialogGo, i) -> {
                    NotePadLog.info("MeetSummaryUtils", "User agree to upgrade, go to app market.");
                    CommonUtils2.openAppMarket(context, "com.hihonor.detectrepair");
                });
        Dialog builderDialog = builder.create();
        if (builderDialog != null) {
            builderDialog.show();
            // Called after show() because an AlertDialog creates its buttons only when it is
            // shown.
            ChangeViewColorController.updateAlertDialogButtonColor(context, builderDialog);
        }
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the text gets real newlines and then
     * loses at most one leading and one trailing double quote.
     */
    public static String normalizeText(String summary) {
        if (TextUtils.isEmpty(summary)) {
            return summary;
        }
        // The Java literal "\\n" matches the two characters backslash and n, not a newline, so
        // escaped line breaks become real ones.
        String normalizeSummary = summary.replace("\\n", "\n");
        if (normalizeSummary.charAt(0) == '"') {
            normalizeSummary = normalizeSummary.substring(1);
        }
        // Guards a lone quote: after the first strip it is empty, and charAt on an empty string
        // would throw.
        if (!TextUtils.isEmpty(normalizeSummary)
                && normalizeSummary.charAt(normalizeSummary.length() - 1) == '"') {
            normalizeSummary = normalizeSummary.substring(0, normalizeSummary.length() - 1);
        }
        return normalizeSummary;
    }

    /**
     * Overwrites any entry already stored under the same id. A null id is accepted as a HashMap
     * key.
     */
    public static void putMeetingInfo(String aigcId, MeetingInfo meetingInfo) {
        if (infoCache == null) {
            return;
        }
        infoCache.put(aigcId, meetingInfo);
    }


    /**
     * Popup menu item that carries a string key beside the id, icon and text passed to ItemData,
     * so a chosen item can be mapped back to a value.
     */
    public static class PopupItem extends ItemData {
        private final String mValue;

        public PopupItem(String key, int itemId, Drawable icon, String text) {
            super(itemId, icon, text);
            mValue = key;
        }

        public String getValue() {
            return mValue;
        }
    }
}
