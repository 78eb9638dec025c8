/*
 * Opens a report feedback page in the separate app PACKAGE_DETECT_REPAIR, but only after verifying
 * that app. openFeedback first compares the SHA-256 fingerprint of the app's signing certificate
 * with an expected value from a bundled properties asset, picking the key by region. It then
 * checks the app's version code through the replaceable InfoProvider. A signature mismatch stops
 * silently. A version that is too old shows an upgrade dialog that can open the app market.
 * Otherwise an explicit broadcast carries the classify code, target page, title and optional
 * content to that app.
 */
package app.pelrivex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import fenvabex.DialogUtils2;
import app.voice.util.CommonUtils2;

import com.hihonor.pelrivex.R;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ConcurrentModificationException;
import java.util.Properties;

public class FeedbackUtils {
    private static final String TAG = "FeedbackUtils";
    /**
     * readSignCertFromAssets uses the China key when CommonUtils2.isChinaRegion() is true, and the
     * oversea key otherwise.
     */
    private static final String KEY_CERT_CHINA = "detectrepair_cert_sha256";
    private static final String KEY_CERT_OVERSEA = "detectrepair_cert_oversea_sha256";
    private static final String CERT_CONFIG_PATH = "pelrivex/apk_cert_config.properties";
    private static final String ACTION_FEEDBACK_ENTRY = "com.hihonor.detectrepair.FEEDBACK_ENTRY";
    private static final String PACKAGE_DETECT_REPAIR = "com.hihonor.detectrepair";
    private static final String EXTRA_CLASSIFY = "classify";
    private static final String EXTRA_JUMP_TO = "jumpTo";
    private static final String EXTRA_PAGE_TITLE = "pageTitle";
    private static final String EXTRA_EXTRA = "extra";
    private static final int JUMP_TO_REPORT_CENTER = 2;

    /** DetectPair minimum version */
    private static final long MIN_DETECT_REPAIR_VISION = 150000015L;
    /**
     * Shared static strategy behind both the version check and the classify extra. setInfoProvider
     * ignores null, so this field is never null.
     */
    private static InfoProvider infoProvider = new DefaultInfoProvider();

    public interface InfoProvider {
        boolean isVersionSupported(long version);
        String getClassifyCode();
    }

    /**
     * Accepts version codes at or above MIN_DETECT_REPAIR_VISION and sends a fixed classify code;
     * the private constructor means only this class creates it.
     */
    public static class DefaultInfoProvider implements InfoProvider {
        private DefaultInfoProvider() {
        }

        @Override
        public boolean isVersionSupported(long version) {
            return version >= MIN_DETECT_REPAIR_VISION;
        }

        @Override
        public String getClassifyCode() {
            return "1060";
        }
    }

    /**
     * get sha256 cert info, if channel is china get sha256 cn sign if channel is oversea, get sha256 global sign
     *
     * @return cert info such as "00:00:00:00:00:00 ..."
     */
    private static String readSignCertFromAssets(Context context) {
        if (null == context) {
            Log.e(TAG, "get sign cert info context is null");
            return "";
        }
        InputStream fis = null;
        Properties props = new Properties();
        String certSha256 = "";
        try {
            String keyCertGlobal = FeedbackUtils.KEY_CERT_OVERSEA;
            String keyCertChina = FeedbackUtils.KEY_CERT_CHINA;
            // A key missing from the asset makes getProperty return null, which
            // checkDetectRepairSign treats like an empty value.
            String keyCert = CommonUtils2.isChinaRegion() ? keyCertChina : keyCertGlobal;
            fis = context.getAssets().open(FeedbackUtils.CERT_CONFIG_PATH);
            props.load(fis);
            certSha256 = props.getProperty(keyCert);
        } catch (IOException e) {
            Log.e(TAG, "get sign cert info exception");
        } finally {
            closeQuietly(fis);
        }
        return certSha256;
    }

    /**
     * Null is ignored and close failures are only logged, so the call can sit in a finally block
     * without replacing the earlier result.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "closing occur io exception");
        }
    }

    /**
     * Renders each byte as two uppercase hex digits joined by colons, e.g. {10, -1} gives "0A:FF".
     * A null or empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        // convert result
        if (bytes == null) {
            Log.e(TAG, "byte to hex formatted array is null");
            return "";
        }
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (int index = 0; index < bytes.length; index++) {
            // toHexString sign-extends the byte, so -1 becomes "ffffffff" before formattedByte
            // shortens it.
            String temp = Integer.toHexString(bytes[index]);
            temp = formattedByte(temp);
            sb.append(temp.toUpperCase());
            if (index < bytes.length - 1) {
                sb.append(':');
            }
        }

        return sb.toString();
    }

    /**
     * Length 1 gets a leading zero ("a" becomes "0a"); length 2 passes through unchanged.
     */
    private static String formattedByte(String temp) {
        String tempValue = temp;
        switch (temp.length()) {
            case 1:
                tempValue = "0" + temp;
                break;
            case 2:
                Log.d(TAG, "byte to hex format two length");
                break;
            default:
                // negative bytes expand to more digits; keep the last two
                tempValue = temp.substring(temp.length() - 2, temp.length());
                break;
        }
        return tempValue;
    }

    /**
     * Uses only the first signature: it is parsed as X.509, and its encoded form is hashed with
     * SHA-256 and formatted by bytesToHex. A missing package, no signatures, or a parsing or
     * digest error all give an empty string.
     */
    private static String getCertSha256(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        String certessage = "";

        try {
            pi = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found.");
            return certessage;
        }

        Signature[] signs = pi.signatures;
        if (signs == null || signs.length < 1) {
            Log.e(TAG, "signatures null.");
            return certessage;
        }

        byte[] signature = signs[0].toByteArray();
        InputStream input = null;

        try {
            input = new ByteArrayInputStream(signature);
            Certificate cert = CertificateFactory.getInstance("X509").generateCertificate(input);
            if (cert instanceof X509Certificate) {
                X509Certificate varX509 = (X509Certificate) cert;
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] publicKey = md.digest(varX509.getEncoded());
                certessage = bytesToHex(publicKey);
            }
        } catch (CertificateException e) {
            Log.e(TAG, "getCertificateSHA256Fingerprint CertificateException");
        } catch (ConcurrentModificationException e) {
            Log.e(TAG, "ConcurrentModificationException");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG,"NoSuchAlgorithmException");
        } finally {
            closeQuietly(input);
        }
        return certessage;
    }

    /**
     * Returns false when no expected value is configured or the certificate cannot be read. The
     * match is exact after trimming, so the asset value must use the uppercase, colon-separated
     * form that bytesToHex produces.
     */
    private static boolean checkDetectRepairSign(Context context) {
        Log.i(TAG, "begin to check sign");
        String certInfo = readSignCertFromAssets(context);
        if (!TextUtils.isEmpty(certInfo)) {
            String appCertText = getCertSha256(context, PACKAGE_DETECT_REPAIR);
            if (TextUtils.isEmpty(appCertText)) {
                Log.e(TAG, "get apk certificate failed.");
                return false;
            }

            boolean eq = TextUtils.equals(appCertText.trim(),certInfo.trim());
            Log.i(TAG, "check detect sign cert : " + eq);
            return eq;
        } else {
            Log.e(TAG, "sign cert info is null from props : " +  PACKAGE_DETECT_REPAIR);
            return false;
        }
    }

    private static boolean isDetectRepairVersionOk(Context context) {
        long versionCode = CommonUtils2.getAppVersionCode(context, PACKAGE_DETECT_REPAIR);
        if(infoProvider.isVersionSupported(versionCode)) {
            Log.i(TAG, "DetectPair version is satisfied : " + versionCode);
            return true;
        }

        Log.e(TAG, "DetectPair version is not satisfied : " + versionCode);
        return false;
    }

    /**
     * The signature is checked before the version, so an unverified app never triggers the upgrade
     * dialog or receives the broadcast.
     */
    public static void openFeedback(Context context, String content) {
        if (null == context) {
            Log.e(TAG, "null context.");
            return;
        }

        if (!checkDetectRepairSign(context)) {
            Log.e(TAG, "check detect pair sign false.");
            return;
        }

        if (!isDetectRepairVersionOk(context)) {
            showUpgradeApkVersionTips(context);
            return;
        }

        Intent intent = new Intent(ACTION_FEEDBACK_ENTRY);
        intent.setPackage(PACKAGE_DETECT_REPAIR);
        intent.putExtra(EXTRA_CLASSIFY, infoProvider.getClassifyCode());
        intent.putExtra(EXTRA_JUMP_TO, JUMP_TO_REPORT_CENTER);
        intent.putExtra(EXTRA_PAGE_TITLE, context.getString(R.string.aigc_report));
        // When content is null, the extra is left out entirely.
        if (null != content) {
            intent.putExtra(EXTRA_EXTRA, content);
        }

        // Only SecurityException is caught and logged; other exceptions from sendBroadcast
        // propagate.
        try {
            context.sendBroadcast(intent);
        } catch (SecurityException e) {
            Log.e(TAG, "Broadcast failed due to security error.");
        }
    }

    /**
     * The message names the target app. Cancel only logs, while the positive button opens the
     * market entry for PACKAGE_DETECT_REPAIR.
     */
    private static void showUpgradeApkVersionTips(Context context) {
        String content = context.getString(R.string.complain_app_upgrade_tips,
                CommonUtils2.getAppName(context, PACKAGE_DETECT_REPAIR));

        // theme resource id
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
        33947691);
        AlertDialog alertDialog = builder.setTitle(R.string.notepad_version_note)
                .setMessage(content)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    Log.i(TAG, "user cancel to upgrade apk.");
                })
                .setPositiveButton(R.string.complain_app_upgrade_go, (dialog, which) -> {
                    Log.i(TAG, "User agree to upgrade, go to app market.");
                    CommonUtils2.openAppMarket(context, PACKAGE_DETECT_REPAIR);
                })
                .create();

        // Button colours are applied after show(), since an AlertDialog creates its buttons when
        // first shown.
        if (null != alertDialog) {
            alertDialog.show();
            DialogUtils2.setButtonColors(context, alertDialog, false);
        }
    }

    /**
     * A null argument is ignored. A new provider affects later openFeedback calls, since
     * infoProvider is shared static state.
     */
    public static void setInfoProvider(InfoProvider provider) {
        if (provider != null) {
            infoProvider = provider;
        }
    }
}
