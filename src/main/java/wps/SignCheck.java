/*
 * Checks whether an installed package is signed by an expected certificate by comparing the
 * SHA-256 fingerprint of its first signing certificate with an expected string. verifyAppSign maps
 * a type code to a fixed package and takes the expected value from the asset configuration read by
 * WpsDomUtils.getSignCertInfo. verifyPackageSign takes both the package and the expected value
 * from the caller. Both share getCertSha256Fingerprint, which turns each caught lookup or parsing
 * failure into an empty string, so callers treat it as a failed check.
 */
package wps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import logging2.NotePadLog;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ConcurrentModificationException;

/**
 * this class for wps
 *
 */
public class SignCheck {
    private final static String TAG = "SignCheck";

    /**
     * Type codes accepted by verifyAppSign; WpsDomUtils picks its properties key from the same
     * numbers.
     */
    private static final int WPS_TYPE = 1;
    private static final int HONOR_TYPE = 2;

    private static final String WPS_APP_PACKAGE = "cn.wps.moffice_eng";
    private static final String HONOR_OFFICE_PACKAGE = "com.hihonor.hnoffice";

    /**
     * 验证包名的自身签名
     *
     * @param context context
     * @param appType wps or honoroffice
     * @return 签名验证结果
     */
    public static boolean verifyAppSign(Context context, int appType) {
        NotePadLog.info(TAG, "check sign, appType is " + appType);
        // Fetched before the type is validated; for an unknown type this returns an empty string
        // and the method fails just below anyway. A missing properties key yields null, which
        // TextUtils.isEmpty also treats as a failure.
        String apkCert = WpsDomUtils.getSignCertInfo(context, appType);
        String pkgName = "";
        if (appType == WPS_TYPE) {
            pkgName = WPS_APP_PACKAGE;
        } else if (appType == HONOR_TYPE) {
            pkgName = HONOR_OFFICE_PACKAGE;
        } else {
            NotePadLog.warn(TAG, "check sign appType wrong");
        }
        if (TextUtils.isEmpty(pkgName)) {
            NotePadLog.error(TAG, "app type error");
            return false;
        }
        String serviceCert = getCertSha256Fingerprint(context, pkgName);
        if (TextUtils.isEmpty(apkCert) || TextUtils.isEmpty(serviceCert)) {
            NotePadLog.error(TAG, "get certificate failed.");
            return false;
        }

        // Exact match apart from surrounding whitespace, so the configured fingerprint must be
        // written exactly as CommonUtils2.bytesToHex formats the digest, including letter case.
        if (!serviceCert.trim().equals(apkCert.trim())) {
            return false;
        }
        return true;
    }

    private static String getCertSha256Fingerprint(Context context, String packName) {
        String sha256;
        ByteArrayInputStream byteArrayInputStream = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        String uid;
        try {
            // Only the first entry of the signatures array is hashed; any further signers are
            // ignored.
            packageInfo = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            byteArrayInputStream = new ByteArrayInputStream(cert);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            Certificate c = certificateFactory.generateCertificate(byteArrayInputStream);
            if (c instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) c;
                // The digest covers the certificate's encoded form; SHA-256 gives 32 bytes, which
                // bytesToHex turns into the text the callers compare.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                uid = CommonUtils2.bytesToHex(md.digest(x509Certificate.getEncoded()));
            } else {
                // A certificate that is not X.509 gives an empty fingerprint, which callers reject
                // like a lookup failure.
                uid = "";
            }
            sha256 = uid;
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "getCertificateSHA256Fingerprint NameNotFoundException.");
            return "";
        } catch (CertificateException e1) {
            NotePadLog.error(TAG, "getCertificateSHA256Fingerprint CertificateException");
            return "";
        } catch (ConcurrentModificationException e2) {
            NotePadLog.error(TAG, "ConcurrentModificationException");
            return "";
        } catch (NoSuchAlgorithmException e3) {
            NotePadLog.error(TAG, "NoSuchAlgorithmException");
            return "";
        } finally {
            // Runs on the success path and after each caught exception.
            IoUtils2.closeQuietly(byteArrayInputStream);
        }
        return sha256;
    }

    /**
     * verify the sign of package, cert of service package compare to apk cert
     *
     * @param context    context.
     * @param pkgName    service package.
     * @param apkCert    expected certificate fingerprint.
     * @return whether the signatures match.
     */
    public static boolean verifyPackageSign(Context context, String pkgName, String apkCert) {
        String serviceCert;
        // Rejects missing inputs before any package lookup; the log line includes pkgName, which
        // may itself be null or empty here.
        if (context == null
                || TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(apkCert)) {
            NotePadLog.error(TAG, "package signature not verified: " + pkgName);
            return false;
        }
        serviceCert = getCertSha256Fingerprint(context, pkgName);
        if (TextUtils.isEmpty(serviceCert)) {
            NotePadLog.error(TAG, "get certificate failed.");
            return false;
        }

        /*
         *	compare to service package signature
         * which need checking and the signature of apk
         */
        return TextUtils.equals(serviceCert.trim(), apkCert.trim());
    }
}
