/*
 * Holds an EC signing key pair with an attested certificate chain in the HwKeystore keystore,
 * under an alias built from the current process name. generateCertChain reuses the stored chain
 * when it has at least four certificates and the leaf has not expired; otherwise it deletes the
 * entry and generates a new pair, while generateNewCertChain regenerates unconditionally. Either
 * way the chain is exported as one string of Base64 certificates wrapped in begin and end markers.
 * sign uses the same alias's private key to produce a SHA256withECDSA signature. The two chain
 * methods are synchronized on the class, so they do not interleave with each other, while sign is
 * not synchronized.
 */
package com.hihonor.intellianalytics.utils.encrypt;

import android.app.Application;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider;
import com.hihonor.intellianalytics.utils.log.RunLog;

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
 * 存放证书链
 *
 */
public class CertChainStore {
    private static final String TAG = "CertChainStore";

    /**
     * Set once in the static block from the process name; every keystore call here uses it, so
     * each process has its own key pair and chain.
     */
    private static final String ALIAS;

    /**
     * Matches whitespace, including empty matches that replaceAll turns into nothing, and is used
     * to strip the line breaks that Base64.DEFAULT inserts.
     */
    private static final Pattern PATTERN_FOR_REPLACE_ALL_BLANK_SPACE = Pattern.compile("\\s*|\t|\r|\n");

    private static final String TYPE_OF_KEY_STORE = "HwKeystore";

    private static final String CERT_BEGIN_TAG = "-----BEGIN CERTIFICATE-----";

    /**
     * The trailing semicolon separates one certificate from the next; convertCertsToString drops
     * the last one.
     */
    private static final String CERT_END_TAG = "-----END CERTIFICATE-----;";

    private static final String ALGORITHM_NAME = "SHA256withECDSA";

    private static final int CERT_VALID_YEAR = 10;

    private static final String CHALLENGE = "challenge_intellianalytics";

    /**
     * Minimum chain length accepted; a shorter or missing chain leads to regeneration.
     */
    private static final int CERT_COUNT = 4;

    private static final int INVALID_CERTCHAIN = -1;

    static {
        String packageName = Application.getProcessName();
        ALIAS = "alias_intelli_" + packageName;
    }

    private CertChainStore() {
    }

    /**
     * Concatenates each certificate's encoded bytes as single-line Base64 between the markers,
     * then removes the final character. With two certificates A and B, the result is BEGIN A END;
     * BEGIN B END, with no semicolon after the last END. Callers pass only chains already checked
     * to hold at least four certificates, so there is always a last character to drop.
     */
    private static Optional<String> convertCertsToString(final Certificate[] certChain)
            throws CertificateEncodingException {
        StringBuilder certChainString = new StringBuilder();
        for (Certificate certificate : certChain) {
            String certString = Base64.encodeToString(certificate.getEncoded(), Base64.DEFAULT);
            certChainString.append(CERT_BEGIN_TAG);
            certChainString.append(PATTERN_FOR_REPLACE_ALL_BLANK_SPACE.matcher(certString).replaceAll(""));
            certChainString.append(CERT_END_TAG);
        }

        return Optional.of(certChainString.substring(0, certChainString.length() - 1));
    }

    /**
     * Generates the pair through the HwUniversalKeyStoreProvider; the private key and the chain
     * are read back from the keystore under ALIAS afterwards. The certificate runs from now for
     * ten years, and the fixed challenge bytes go into the attestation.
     */
    private static boolean createCertChain() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        long startTime = System.currentTimeMillis();
        Calendar cal = new GregorianCalendar();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.YEAR, CERT_VALID_YEAR);

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                new HwUniversalKeyStoreProvider());

        int purpose = KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY;
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(ALIAS,
                purpose)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAttestationChallenge(
                        CHALLENGE.getBytes())
                .setCertificateNotBefore(cal.getTime())
                .setCertificateNotAfter(calendar.getTime())
                .build();
        kpg.initialize(keyGenParameterSpec);

        KeyPair keyPair = kpg.generateKeyPair();
        RunLog.d(TAG, "createCertChain duration: " + (System.currentTimeMillis() - startTime));
        // generateKeyPair reports errors by throwing, so this returns false only on a null result.
        return keyPair != null;
    }

    /**
     * 获取证书链
     *
     * @return 返回证书
     */
    public static synchronized Optional<String> generateCertChain() {
        long startTime = System.currentTimeMillis();
        try {
            HwUniversalKeyStoreProvider.install();
            KeyStore keyStore = KeyStore.getInstance(TYPE_OF_KEY_STORE);
            keyStore.load(null);
            Optional<String> chainOptional;
            Certificate[] certs = keyStore.getCertificateChain(ALIAS);
            // Failing either check, for example a chain of three certificates or a leaf past its
            // notAfter date, sends the call to full regeneration.
            if (!isCertChainsValid(certs) || !isCertValid(keyStore)) {
                chainOptional = generateNewCertChainInner(keyStore);
            } else {
                chainOptional = convertCertsToString(certs);
            }
            if (chainOptional.isPresent()) {
                RunLog.d(TAG,
                        "generateCertChain success, duration: " + (System.currentTimeMillis() - startTime));
                return chainOptional;
            }
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException |
                ProviderException | InvalidAlgorithmParameterException | NoClassDefFoundError e) {
            RunLog.e(TAG, "getCertChainOrCreate: " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }

    /**
     * 生成新证书
     *
     * @return 证书
     */
    public static synchronized Optional<String> generateNewCertChain() {
        // Unlike generateCertChain, this replaces any existing entry without checking it first.
        try {
            KeyStore keyStore = KeyStore.getInstance(TYPE_OF_KEY_STORE);
            keyStore.load(null);
            Optional<String> chainOptional = generateNewCertChainInner(keyStore);
            if (chainOptional.isPresent()) {
                RunLog.d(TAG, "generateCertChain success");
                return chainOptional;
            }
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException |
                ProviderException | InvalidAlgorithmParameterException e) {
            RunLog.e(TAG, "getCertChainOrCreate: " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }

    private static Optional<String> generateNewCertChainInner(KeyStore keyStore)
            throws KeyStoreException, CertificateEncodingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {
        // The old entry is removed before generation, so the chain read afterwards belongs to the
        // new pair; that chain is checked against the same rules before it is returned.
        keyStore.deleteEntry(ALIAS);
        RunLog.i(TAG, "storeCertificate deleted.");

        if (!createCertChain()) {
            RunLog.e(TAG, "createCertChain failed!");
            return Optional.empty();
        }

        Certificate[] certs = keyStore.getCertificateChain(ALIAS);
        if (!isCertChainsValid(certs)) {
            RunLog.e(TAG, "certificate chain length less than 4");
            return Optional.empty();
        } else if (!isCertValid(keyStore)) {
            RunLog.e(TAG, "cert was expired");
            return Optional.empty();
        }

        return convertCertsToString(certs);
    }

    private static boolean isCertChainsValid(Certificate[] certs) {
        int certCount = certs == null ? INVALID_CERTCHAIN : certs.length;
        RunLog.i(TAG, "certChain length:" + certCount);
        return certs != null && certs.length >= CERT_COUNT;
    }

    /**
     * Checks the certificate stored under ALIAS. Only the expiry bound decides the result; the
     * not-before date is read just for the log, and a missing or non-X509 certificate counts as
     * invalid.
     */
    private static boolean isCertValid(KeyStore keyStore) throws KeyStoreException {
        Certificate storeCertificate = keyStore.getCertificate(ALIAS);
        if (storeCertificate == null || !(storeCertificate instanceof X509Certificate)) {
            RunLog.e(TAG, "can't get correct storeCertificate!");
            return false;
        }
        Date startDate = ((X509Certificate) storeCertificate).getNotBefore();
        Date expireDate = ((X509Certificate) storeCertificate).getNotAfter();
        if(startDate == null || expireDate == null) {
            RunLog.e(TAG,"can't get correct startDate or expireDate!");
            return false;
        }

        long startTime = startDate.getTime();
        long expireTime = expireDate.getTime();
        long curTime = System.currentTimeMillis();
        RunLog.i(TAG, "curTime:" + curTime + ", startTime:" + startTime + ", expireTime:" + expireTime);

        // A certificate whose notAfter equals the current millisecond still counts as valid.
        return curTime <= expireTime;
    }

    /**
     * 签名
     *
     * @param source 待签名数据
     * @return 签名结果
     */
    public static Optional<String> sign(byte[] source) {
        long startTime = System.currentTimeMillis();
        try {
            HwUniversalKeyStoreProvider.install();
            KeyStore keyStore = KeyStore.getInstance(TYPE_OF_KEY_STORE);
            keyStore.load(null);
            // A missing key gives empty, so signing needs an earlier generateCertChain or
            // generateNewCertChain to have created the pair under this alias.
            Key privateKey = keyStore.getKey(ALIAS, null);
            if (privateKey == null) {
                RunLog.e(TAG, "signData: privateKey is null, Signature failed");
                return Optional.empty();
            }
            final Signature signature = Signature.getInstance(ALGORITHM_NAME,
                    new HwUniversalKeyStoreProvider());
            signature.initSign((PrivateKey) privateKey);
            signature.update(source);
            byte[] signResultBytes = signature.sign();
            RunLog.d(TAG, "sign duration: " + (System.currentTimeMillis() - startTime));

            // Base64.DEFAULT keeps line breaks in the signature text, unlike the certificate
            // strings, which are stripped.
            return Optional.of(Base64.encodeToString(signResultBytes, Base64.DEFAULT));
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException |
                UnrecoverableKeyException | InvalidKeyException | SignatureException |
                ProviderException | NoClassDefFoundError e) {
            RunLog.e(TAG, "sign err: " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }
}
