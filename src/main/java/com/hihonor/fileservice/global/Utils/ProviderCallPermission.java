/*
 * Decides whether a calling package is allowed by comparing the SHA-256 fingerprint of its first
 * APK signing certificate with fixed expected values. getCertificate reads the signer through
 * PackageManager and hashes the certificate's encoded form. byte2Hex then turns the digest into
 * colon-separated uppercase hex, the same shape as each certificate constant here. isTrustApp,
 * isFileManagerExist, isHonorAppExist and isElinkAppExist each pair a package name with one or two
 * accepted fingerprints, except the three names isTrustApp accepts outright. Any failure to read
 * or hash a certificate counts as no match.
 */
package com.hihonor.fileservice.global.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class ProviderCallPermission {
    public static final String FILEMANAGER_PKG = "com.hihonor.filemanager";
    public static final String OFFICE_LAUNCHER_PKG = "com.hihonor.hnofficelauncher";
    public static final String HONOR_EXPERIENCE_PKG = "com.hihonor.experience";
    public static final String GLOBAL_WRITE_PKG = "com.hihonor.globalwrite";
    public static final String FILE_SERVICE_PKG = "com.hihonor.fileservice";
    public static final String HONOR_SHARE_PKG = "com.hihonor.android.internal.app";
    public static final String OFFICE_PKG = "com.hihonor.hnoffice";
    public static final String PRINT_ASSISTANT_PKG = "com.hihonor.printassistant";
    public static final String GLOBAL_WRITE_CERTIFICATE =
            "48:30:13:CE:65:E1:B0:E1:0A:D7:6A:2E:B8:04:09:A2:A2:B8:B3:5E:BE:81:A3:3B:1"
            + "F:6E:DD:7F:AC:BD:64:DC";
    public static final String NOTEPAD_PKG = "com.hihonor.notepad";
    public static final String PRINT_ASSISTANT_CERTIFICATE =
            "48:30:13:CE:65:E1:B0:E1:0A:D7:6A:2E:B8:04:09:A2:A2:B8:B3:5E:BE:81:A3:3B:1"
            + "F:6E:DD:7F:AC:BD:64:DC";
    public static final String HONOR_EXPERIENCE_CERTIFICATE =
            "48:30:13:CE:65:E1:B0:E1:0A:D7:6A:2E:B8:04:09:A2:A2:B8:B3:5E:BE:81:A3:3B:1F"
            + ":6E:DD:7F:AC:BD:64:DC";
    public static final String SYSTEM_SERVER_PKG = "com.hihonor.systemserver";
    private static final String TAG = "ProviderCallPermission";
    private static final String COLLECT_PKG = "com.hihonor.collectcenter";
    private static final String FILEMANAGER_CERTIFICATE =
            "9F:AF:21:C1:3E:28:C5:91:29:BC:B9:FC:A2:B1:4A:C5:7A:62:67:9C:B3:67:67:6B:5"
            + "9:14:28:C6:62:43:D4:62";
    private static final String FILEMANAGER_CERTIFICATE_OVERSEA =
            "48:30:13:CE:65:E1:B0:E1:0A:D7:6A:2E:B8:04:09:A2:A2:B8:B3:5E:BE:81:A3:3B:"
            + "1F:6E:DD:7F:AC:BD:64:DC";
    private static final String OFFICE_LAUNCHER_CERTIFICATE =
            "05:65:F8:08:BF:8D:1D:45:78:91:56:79:67:FE:EF:B8:90:63:8E:AA:86:EE:F1:97:"
            + "B7:B2:F6:FA:64:C4:2A:8F";
    private static final String COLLECT_CERTIFICATE =
            "05:65:F8:08:BF:8D:1D:45:78:91:56:79:67:FE:EF:B8:90:63:8E:AA:86:EE:F1:97:"
            + "B7:B2:F6:FA:64:C4:2A:8F";
    private static final String OFFICE_CERTIFICATE =
            "5F:AC:6D:C9:5B:E9:2C:7C:09:03:FA:81:CC:90:0C:D4:37:21:64:C9:46:AA:F3:C1:B"
            + "9:6B:AD:98:C7:45:62:49";
    private static final String NOTEPAD_CERTIFICATE =
            "B4:7D:36:08:20:7A:39:ED:05:7F:34:B5:BF:75:B4:BB:F3:86:85:91:08:DC:DC:5B:C"
            + "D:14:CA:2F:B6:72:D4:28";
    private static final String NOTEPAD_CERTIFICATE_OVERSEA =
            "06:8F:8F:AB:C8:F3:57:C5:15:99:26:9D:48:68:81:9E:23:90:DB:7A:13:F8:97:3D:"
            + "F7:57:F7:D6:7A:5B:FF:69";

    /**
     * Maps package name to expected fingerprint for isElinkAppExist. The static block at the end
     * of the class is its only writer, and this initializer runs before that block because Java
     * runs static initializers in textual order.
     */
    private static final Map<String, String> ELINK_CERTIFICATE = new HashMap<>();
    /**
     * Formats each byte as two uppercase hex digits joined by colons, e.g. {0x0A, 0xFF} gives
     * "0A:FF". An empty array gives an empty string.
     */
    private static String byte2Hex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        String tempStr = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so the byte -1 becomes "FF" rather than
            // "FFFFFFFF".
            tempStr = Integer.toHexString(bytes[i] & 0xFF).toUpperCase(Locale.ENGLISH);
            // toHexString drops leading zeros, so a single digit is padded here to keep every byte
            // two characters wide and the output comparable with the constants.
            if (tempStr.length() == 1) {
                stringBuilder.append("0");
                stringBuilder.append(tempStr);
            } else {
                stringBuilder.append(tempStr);
            }
            // No colon is written after the last byte.
            if (i < bytes.length - 1) {
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the fingerprint of the package's first APK content signer in byte2Hex form. It
     * returns empty if the package manager is missing, the package is not found, there is no
     * signer, the certificate is not X.509, or parsing or hashing throws.
     */
    private static Optional<String> getCertificate(Context context, String pkg) {
        final PackageManager localPackageManager = context.getPackageManager();
        if (localPackageManager == null) {
            return Optional.empty();
        }
        PackageInfo info = null;
        try {
            // GET_SIGNING_CERTIFICATES is the flag that makes PackageManager fill
            // info.signingInfo, which is read below.
            info = localPackageManager.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is not rethrown; info stays null and the next check returns empty.
            Log.e(TAG, "NameNotFoundException packageName: " + pkg);
        }
        if (info == null) {
            return Optional.empty();
        }
        // Only index 0 is used below, so when there are several signers the rest are not checked.
        Signature[] arrayOfSignature = info.signingInfo.getApkContentsSigners();
        if (arrayOfSignature != null && arrayOfSignature.length > 0) {
            try (ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
                    arrayOfSignature[0].toByteArray())) {
                Certificate localCertificate =
                        CertificateFactory.getInstance("X509").generateCertificate(
                                localByteArrayInputStream);
                if (!(localCertificate instanceof X509Certificate)) {
                    return Optional.empty();
                }
                MessageDigest localMessageDigest = MessageDigest.getInstance("SHA256");
                // The digest covers the DER encoding of the whole certificate and yields 32 bytes,
                // which byte2Hex renders as 32 colon-separated hex pairs to compare with the
                // constants.
                byte[] arrayOfByte = localMessageDigest.digest(localCertificate.getEncoded());
                return Optional.ofNullable(byte2Hex(arrayOfByte));
            } catch (IOException e) {
                Log.e(TAG, "IOException packageName: " + pkg);
            } catch (CertificateException e) {
                Log.e(TAG, "CertificateException packageName: " + pkg);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "NoSuchAlgorithmException packageName: " + pkg);
            }
        }
        // Reached when there are no signers or after any caught exception.
        return Optional.empty();
    }

    /**
     * Check whether elink is installed.
     *
     * @return true or false
     */
    public static boolean isElinkAppExist(Context context, String pkg) {
        if (context == null) {
            return false;
        }
        // A package with no entry in the map is rejected before any package lookup is made.
        if (!ELINK_CERTIFICATE.containsKey(pkg)) {
            return false;
        }
        Optional<String> certificate = getCertificate(context, pkg);
        if (!certificate.isPresent()) {
            return false;
        }
        String actualCert = certificate.get();
        String expectCert = ELINK_CERTIFICATE.get(pkg);
        // Exact string comparison, so the fingerprint must match character for character,
        // including case and colons.
        return expectCert != null && expectCert.equals(actualCert);
    }

    /**
     * Check whether FileManager is installed.
     *
     * @return true or false
     */
    public static boolean isFileManagerExist(Context context) {
        if (context == null) {
            return false;
        }
        Optional<String> fileManagerCertificate = getCertificate(context, FILEMANAGER_PKG);
        // Either of the two file-manager fingerprints is accepted.
        if (fileManagerCertificate.isPresent() && (FILEMANAGER_CERTIFICATE.equals(
                fileManagerCertificate.get()) || FILEMANAGER_CERTIFICATE_OVERSEA.equals(
                        fileManagerCertificate.get()))) {
            return true;
        }
        Log.i(TAG, "FileManager is not exist");
        return false;
    }

    /**
     * Check whether HnOffice or FileManager is installed.
     *
     * @return true or false
     */
    public static boolean isHonorAppExist(Context context) {
        if (context == null) {
            return false;
        }
        // The office package is checked first; the file-manager lookup runs only if the office
        // check does not match.
        Optional<String> officeCertificate = getCertificate(context, OFFICE_PKG);
        if (officeCertificate.isPresent() && OFFICE_CERTIFICATE.equals(officeCertificate.get())) {
            return true;
        }
        Optional<String> fileManagerCertificate = getCertificate(context, FILEMANAGER_PKG);
        if (fileManagerCertificate.isPresent() && (FILEMANAGER_CERTIFICATE.equals(
                fileManagerCertificate.get()) || FILEMANAGER_CERTIFICATE_OVERSEA.equals(
                        fileManagerCertificate.get()))) {
            return true;
        }
        Log.i(TAG, "FileManager and HnOffice are not exist");
        return false;
    }

    /**
     * Check the access permissions of the third party.
     *
     * @param contextIn context
     * @param pkg package name
     * @return true or false
     */
    public static boolean isTrustApp(Context contextIn, String pkg) {
        // These three package names are accepted by name alone, without reading any certificate.
        if (HONOR_SHARE_PKG.equals(pkg)) {
            return true;
        }
        if (FILE_SERVICE_PKG.equals(pkg)) {
            return true;
        }
        if (SYSTEM_SERVER_PKG.equals(pkg)) {
            return true;
        }

        // One lookup serves every comparison below. Each branch needs both its package name and
        // its own fingerprint to match, so a listed fingerprint on some other package is refused.
        Optional<String> certificateOptional = getCertificate(contextIn, pkg);
        if (!certificateOptional.isPresent()) {
            return false;
        }
        String certificate = certificateOptional.get();
        if (OFFICE_PKG.equals(pkg) && OFFICE_CERTIFICATE.equals(certificate)) {
            return true;
        }
        if (OFFICE_LAUNCHER_PKG.equals(pkg) && OFFICE_LAUNCHER_CERTIFICATE.equals(certificate)) {
            return true;
        }
        if (FILEMANAGER_PKG.equals(pkg) && (FILEMANAGER_CERTIFICATE.equals(certificate)
                || FILEMANAGER_CERTIFICATE_OVERSEA.equals(certificate))) {
            return true;
        }
        // Like the file manager, the notepad package accepts either of two fingerprints.
        if (NOTEPAD_PKG.equals(pkg) && (NOTEPAD_CERTIFICATE.equals(certificate)
                || NOTEPAD_CERTIFICATE_OVERSEA.equals(certificate))) {
            return true;
        }
        if (COLLECT_PKG.equals(pkg) && COLLECT_CERTIFICATE.equals(certificate)) {
            return true;
        }
        if (PRINT_ASSISTANT_PKG.equals(pkg) && PRINT_ASSISTANT_CERTIFICATE.equals(certificate)) {
            return true;
        }
        if (HONOR_EXPERIENCE_PKG.equals(pkg) && HONOR_EXPERIENCE_CERTIFICATE.equals(certificate)) {
            return true;
        }
        // Any package not matched above ends here as false.
        return GLOBAL_WRITE_PKG.equals(pkg) && GLOBAL_WRITE_CERTIFICATE.equals(certificate);
    }

    static {
        // Keys are the package names isElinkAppExist accepts. Values use the same colon-separated
        // uppercase hex format that byte2Hex produces.
        ELINK_CERTIFICATE.put("com.ss.android.lark.honorelinkuat",
                "E8:FE:C9:D9:51:A4:B1:28:58:06:51:59:59:B4:B2:B9:85:02:38:F0:87:80:55:01:2"
                        + "B:24:1A:AE:FF:B1:12:C7");
        ELINK_CERTIFICATE.put("com.ss.android.lark.honorelink",
                "8C:3C:C1:DC:5E:CA:86:5D:23:16:BF:0F:74:9E:8D:CA:0F:DF:6A:65:13:DD:41:"
                        + "9D:C7:7D:C8:F4:BD:43:07:28");
    }
}
