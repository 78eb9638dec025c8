/*
 * Keeps an EC signing key pair in the HwKeystore keystore, exports its attestation certificate
 * chain as text, and signs data with its private key. generateCertChain reuses the chain stored
 * under the per-process alias when that chain has more than two certificates and an X.509 leaf
 * with both validity dates. Otherwise it deletes the entry and builds a new key pair through
 * generateNewCertChainInner; generateNewCertChain always rebuilds. Failures are recorded with
 * AccessConfigSpUtils.putPreCertInvalidMsg and returned as an empty Optional. sign reads the
 * private key under the same alias, so a chain has to exist first.
 */
package com.hihonor.voiceaccess.utils.encrypt;

import android.app.Application;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.tools.AccessConfigSpUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Certificate creation
 */
public class CertChainStore {
    /**
     * A chain needs more than two certificates, so at least three, to count as valid.
     */
    private static final int CERT_COUNT_THRESHOLD = 2;

    private static final String CERT_BEGIN_TAG = "-----BEGIN CERTIFICATE-----";

    /**
     * The trailing ';' separates certificates in the exported text. convertCertsToString drops the
     * last one, so two certificates give "BEGIN..A..END;BEGIN..B..END" with the final END not
     * followed by ';'.
     */
    private static final String CERT_END_TAG = "-----END CERTIFICATE-----;";
    /**
     * These bytes are embedded into the attestation certificate when the key pair is generated.
     */
    private static final String CHALLENGE = "challenge_intellianalytics";

    private static final String TAG = "CertChainStore";
    private static final int CERT_VALID_YEAR = 10;

    /**
     * Built once at class load from the process name and, only when it is non-empty, an
     * "_"-prefixed business identifier, so each process and identifier pair owns its own entry.
     */
    private static final String ALIAS = "alias_voice_" + Application.getProcessName() + (
            TextUtils.isEmpty(EnvironmentUtil.getBusinessIdentifier()) ?
                    "" : "_" + EnvironmentUtil.getBusinessIdentifier());

    /**
     * This keystore type comes from HwUniversalKeyStoreProvider, which is why every public method
     * calls install() before KeyStore.getInstance.
     */
    private static final String TYPE_OF_KEY_STORE = "HwKeystore";

    // 签名算法
    private static final String ALGORITHM_NAME = "SHA256withECDSA";

    /**
     * Base64.DEFAULT inserts line breaks. Replacing all whitespace matches joins each certificate
     * into one line, and the empty matches of \s* are replaced with nothing, which changes
     * nothing.
     */
    private static final Pattern PATTERN_FOR_REPLACE_ALL_BLANK_SPACE = Pattern.compile("\\s*|\t|\r|\n");

    private CertChainStore() {
    }

    /**
     * 获取证书链
     *
     * @return 证书链，证书之间用 {@link #CERT_END_TAG} 和 {@link #CERT_BEGIN_TAG} 分开
     */
    public static synchronized Optional<String> generateCertChain() {
        long startTime = System.currentTimeMillis();
        // Must precede getInstance so that the keystore type can be resolved.
        HwUniversalKeyStoreProvider.install();
        try {
            KeyStore keyStore = KeyStore.getInstance(TYPE_OF_KEY_STORE);
            keyStore.load(null);
            Certificate[] certs = keyStore.getCertificateChain(ALIAS);
            Optional<String> optionalCertChain = Optional.empty();
            // Regenerates when the stored chain is missing or too short, or when the leaf
            // certificate is not X.509 or lacks a validity date.
            if (!isCertChainsValid(certs) || !isCertValid(keyStore)) {
                optionalCertChain = generateNewCertChainInner(keyStore);
            } else {
                optionalCertChain = convertCertsToString(certs);
            }
            if (optionalCertChain.isPresent()) {
                RunLog.d(TAG, "generateCertChain success, duration: " +
                        (System.currentTimeMillis() - startTime));
                return optionalCertChain;
            }
            // Reached only when regeneration returned empty without throwing.
            AccessConfigSpUtils.putPreCertInvalidMsg("generateNewCertChain empty");
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
                | IOException | ProviderException | InvalidAlgorithmParameterException e) {
            RunLog.e(TAG, "getCertChainOrCreate: " + e.getClass().getSimpleName(), e);
            AccessConfigSpUtils.putPreCertInvalidMsg("generateCertChain " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * 生成新证书，删除keystore中原有的alias，执行后生成一个新的alias
     * 获取证书链
     *
     * @return 证书链，证书之间用 {@link #CERT_END_TAG} 和 {@link #CERT_BEGIN_TAG} 分开
     */
    public static synchronized Optional<String> generateNewCertChain() {
        HwUniversalKeyStoreProvider.install();
        try {
            KeyStore keyStore = KeyStore.getInstance(TYPE_OF_KEY_STORE);
            keyStore.load(null);
            Optional<String> optionalCertChain = generateNewCertChainInner(keyStore);
            if (optionalCertChain.isPresent()) {
                RunLog.d(TAG, "generateCertChain success");
                return optionalCertChain;
            }
            AccessConfigSpUtils.putPreCertInvalidMsg("generateNewCertChain empty");
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
                | IOException | ProviderException | InvalidAlgorithmParameterException e) {
            RunLog.e(TAG, "getCertChainOrCreate: " + e.getClass().getSimpleName(), e);
            AccessConfigSpUtils.putPreCertInvalidMsg("generateNewCertChain " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * Deletes the current entry so that createCertChain generates a new key under the same alias.
     * It then re-reads the chain and checks it with the same rules as generateCertChain, returning
     * empty if either step fails.
     */
    private static Optional<String> generateNewCertChainInner(KeyStore keyStore)
            throws KeyStoreException, CertificateEncodingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {
        keyStore.deleteEntry(ALIAS);
        RunLog.i(TAG, "storeCertificate deleted.");
        if (!createCertChain()) {
            RunLog.e(TAG, "createCertChain failed!");
            return Optional.empty();
        }
        // Read back from the keystore, because createCertChain reports only whether a key pair was
        // produced.
        Certificate[] secondCerts = keyStore.getCertificateChain(ALIAS);
        if (!isCertChainsValid(secondCerts) || !isCertValid(keyStore)) {
            RunLog.e(TAG, "validate certs or cert failed after creatCertChain!");
            return Optional.empty();
        }
        return convertCertsToString(secondCerts);
    }

    /**
     * Each certificate becomes BEGIN tag, Base64 DER on one line, END tag with ';'. Callers pass
     * only chains that passed isCertChainsValid, so the builder is never empty when it is trimmed.
     */
    private static Optional<String> convertCertsToString(Certificate[] certs) throws CertificateEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Certificate cert : certs) {
            String s = Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT);
            sb.append(CERT_BEGIN_TAG);
            sb.append(PATTERN_FOR_REPLACE_ALL_BLANK_SPACE.matcher(s).replaceAll(""));
            sb.append(CERT_END_TAG);
        }
        // Drops the final character, which is the ';' of the last END tag.
        String str = sb.substring(0, sb.length() - 1);
        RunLog.d(TAG, "******all chain*****: " + str);
        return Optional.of(str);
    }

    /**
     * Generates the EC key pair inside the keystore under ALIAS. The SHA-256 digest matches the
     * SHA256withECDSA signature that sign uses. The attestation challenge makes the provider issue
     * an attestation chain rather than a lone certificate, which is why more than two certificates
     * are expected.
     */
    private static boolean createCertChain() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        long startTime = System.currentTimeMillis();
        Calendar startDate = new GregorianCalendar();
        Calendar endDate = new GregorianCalendar();
        // The validity window runs from now to the same moment ten years later, so a key made in
        // year Y expires in year Y+10.
        endDate.add(Calendar.YEAR, CERT_VALID_YEAR);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                new HwUniversalKeyStoreProvider());
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                ALIAS,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setDigests(KeyProperties.DIGEST_SHA256)
                .setAttestationChallenge(CHALLENGE.getBytes()).setCertificateNotBefore(startDate.getTime())
                .setCertificateNotAfter(endDate.getTime());
        kpg.initialize(builder.build());
        KeyPair keyPair = kpg.generateKeyPair();
        RunLog.d(TAG, "createCertChain duration: " + (System.currentTimeMillis() - startTime));
        // True whenever generateKeyPair returns; generation errors surface as exceptions instead.
        return keyPair != null;
    }

    private static boolean isCertChainsValid(Certificate[] certs) {
        if (certs == null) {
            RunLog.e(TAG, "certs is null");
            return false;
        }
        RunLog.i(TAG, "certs length: " + certs.length);
        // Three certificates pass and two fail.
        boolean result = certs.length > CERT_COUNT_THRESHOLD;
        if (!result) {
            RunLog.e(TAG, "certs length error");
        }
        return result;
    }

    /**
     * Requires an X.509 leaf with both validity dates. The current time and both dates are logged
     * but not compared, so the method returns true once both dates exist.
     */
    private static boolean isCertValid(KeyStore keyStore) throws KeyStoreException {
        Certificate cert = keyStore.getCertificate(ALIAS);
        if (!(cert instanceof X509Certificate)) {
            RunLog.e(TAG, "can't get correct storeCertificate!");
            return false;
        }
        X509Certificate statusCert = (X509Certificate) cert;
        Date startDate = statusCert.getNotBefore();
        Date expireDate = statusCert.getNotAfter();
        if (startDate == null || expireDate == null) {
            RunLog.e(TAG, "can't get correct startDate or expireDate!");
            return false;
        }
        long startDateTime = startDate.getTime();
        long expireDateTime = expireDate.getTime();
        long currentDate = new GregorianCalendar().getTime().getTime();
        RunLog.i(TAG, "curTime:" + currentDate + ", startTime:"
                + startDateTime + ", expireTime:" + expireDateTime);
        return true;
    }

    /**
     * 获取指定数据签名
     *
     * @param bytes 指定数据
     * @return 签名
     */
    public static Optional<String> sign(byte[] bytes) {
        long startTime = System.currentTimeMillis();
        HwUniversalKeyStoreProvider.install();
        try {
            KeyStore keyStore = KeyStore.getInstance(TYPE_OF_KEY_STORE);
            keyStore.load(null);
            // The key is looked up with no password, as Keystore-held keys need none.
            Key privateKey = keyStore.getKey(ALIAS, null);
            if (privateKey == null) {
                RunLog.e(TAG, "signData: privateKey is null, Signature failed");
                return Optional.empty();
            }
            Signature signature = Signature.getInstance(ALGORITHM_NAME,
                    new HwUniversalKeyStoreProvider());
            // Assumes the entry under ALIAS is the private half of the pair that createCertChain
            // made.
            signature.initSign((PrivateKey) privateKey);
            signature.update(bytes);
            byte[] result = signature.sign();
            RunLog.d(TAG, "sign duration: " + (System.currentTimeMillis() - startTime));
            // The default Base64 flags keep the line breaks they insert, unlike the certificate
            // text, which is joined onto one line.
            return Optional.of(Base64.encodeToString(result, Base64.DEFAULT));
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException
                | UnrecoverableKeyException | InvalidKeyException | SignatureException e) {
            RunLog.e(TAG, "sign: " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }
}
