/*
 * Fingerprints the running app by feeding its package name in UTF-8, then each signer certificate
 * in the order returned, into one digest named SHA256. The result is rendered as lowercase hex.
 */
package mms.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取包的签名校验
 */
public class SignatureDigests {
    public static String signatureDigest(Context context) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA256");

            PackageManager pm = context.getPackageManager();

            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                PackageManager.GET_SIGNING_CERTIFICATES);
            // getApkContentsSigners reports the signers of the installed APK's contents. These
            // come from the signing info requested with GET_SIGNING_CERTIFICATES.
            Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();

            if (signatures == null || signatures.length == 0) {
                return "";
            }

            digester.update(packageName.getBytes(StandardCharsets.UTF_8));
            for (Signature sig : signatures) {
                byte[] signatureBlock = sig.toByteArray();
                digester.update(signatureBlock);
            }
            byte[] digest = digester.digest();
            return Md5Util.toHex(digest);
        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
