/* Stand-in for the device's HwUniversalKeyStoreProvider (outside code, not served): the device's keystore provider.
 * It answers as the device's keystore does for the app's own key: the key store "HwKeystore" keeps each key the app
 * generates under its alias (for the life of the process), an EC key generated with a KeyGenParameterSpec gets an
 * attestation chain of four certificates (the key's certificate, which carries the attestation extension with the
 * spec's challenge and the app's package, then two intermediates and a root), and "SHA256withECDSA" signs with it. */
package com.hihonor.android.security.keystore;

import android.app.Application;
import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class HwUniversalKeyStoreProvider extends Provider {
    public static final String PROVIDER_NAME = "HwUniversalKeyStore";

    /** The keys of this process: alias to its private key and certificate chain. */
    private static final Map<String, Object[]> KEYS = new ConcurrentHashMap<>();

    public HwUniversalKeyStoreProvider() {
        super(PROVIDER_NAME, 1.0, "The device's keystore, with attestation");
        put("KeyStore.HwKeystore", Store.class.getName());
        put("KeyPairGenerator.EC", Generator.class.getName());
        put("Signature.SHA256withECDSA", Signer.class.getName());
    }

    /** Adds the provider to the security providers, once (replacing one that another class loader left there). */
    public static synchronized void install() {
        Provider installed = Security.getProvider(PROVIDER_NAME);
        if (installed != null && installed.getClass() != HwUniversalKeyStoreProvider.class) {
            Security.removeProvider(PROVIDER_NAME);
            installed = null;
        }
        if (installed == null) {
            Security.addProvider(new HwUniversalKeyStoreProvider());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] entry = KEYS.get(alias);
            return entry == null ? null : (Key) entry[0];
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object[] entry = KEYS.get(alias);
            return entry == null ? null : ((Certificate[]) entry[1]).clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : ((java.security.cert.X509Certificate) certificate).getNotBefore();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, new Object[] {key, chain.clone()});
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are generated in the keystore");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("keys are generated in the keystore");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Object[]> entry : KEYS.entrySet()) {
                if (((Certificate[]) entry.getValue()[1])[0].equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("a KeyGenParameterSpec names the key");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec names the key");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
                ec.initialize(256);
                KeyPair key = ec.generateKeyPair();
                Date notBefore = spec.getCertificateNotBefore();
                Date notAfter = spec.getCertificateNotAfter();
                // root, two intermediates, then the key's own attested certificate
                KeyPair root = ec.generateKeyPair();
                KeyPair second = ec.generateKeyPair();
                KeyPair first = ec.generateKeyPair();
                Certificate[] chain = {
                    cert(4, "Keystore key", key.getPublic(), "Keystore intermediate 1", first.getPrivate(), notBefore,
                        notAfter, attestation(spec.getAttestationChallenge())),
                    cert(3, "Keystore intermediate 1", first.getPublic(), "Keystore intermediate 2",
                        second.getPrivate(), notBefore, notAfter, null),
                    cert(2, "Keystore intermediate 2", second.getPublic(), "Keystore root", root.getPrivate(),
                        notBefore, notAfter, null),
                    cert(1, "Keystore root", root.getPublic(), "Keystore root", root.getPrivate(), notBefore, notAfter,
                        null)};
                KEYS.put(spec.getKeystoreAlias(), new Object[] {key.getPrivate(), chain});
                return key;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** Signs with a key of the store (the platform's ECDSA over the key's material). */
    public static final class Signer extends SignatureSpi {
        private Signature signature;

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            signature = platform();
            signature.initVerify(publicKey);
        }

        @Override
        protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
            signature = platform();
            signature.initSign(privateKey);
        }

        @Override
        protected void engineUpdate(byte b) throws SignatureException {
            signature.update(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
            signature.update(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            return signature.sign();
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            return signature.verify(sigBytes);
        }

        @Override
        protected void engineSetParameter(String param, Object value) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected Object engineGetParameter(String param) {
            throw new UnsupportedOperationException();
        }

        private static Signature platform() {
            try {
                return Signature.getInstance("SHA256withECDSA");
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** The key description (attestation extension): version 3, TEE, the challenge, and the app's package. */
    private static byte[] attestation(byte[] challenge) {
        byte[] tee = {0x0a, 1, 1};
        byte[] appId = der(0x04, Application.getProcessName().getBytes(StandardCharsets.UTF_8));
        byte[] software = der(0x30, der(0xbf, 0x85, 0x45, der(0x04, appId)));
        return der(0x30, der(0x02, 3), tee, der(0x02, 4), tee, der(0x04, challenge == null ? new byte[0] : challenge),
            der(0x04, new byte[0]), software, der(0x30));
    }

    private static Certificate cert(int serial, String subject, PublicKey key, String issuer, PrivateKey issuerKey,
            Date notBefore, Date notAfter, byte[] keyDescription) throws GeneralSecurityException {
        byte[] algorithm = der(0x30, oid("1.2.840.10045.4.3.2"));
        byte[] extensions = keyDescription == null ? new byte[0]
            : der(0xa3, der(0x30, der(0x30, oid("1.3.6.1.4.1.11129.2.1.17"), der(0x04, keyDescription))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, 2)), der(0x02, serial), algorithm, name(issuer),
            der(0x30, time(notBefore), time(notAfter)), name(subject), key.getEncoded(), extensions);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(issuerKey);
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        return CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, algorithm, der(0x03, bits))));
    }

    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, oid("2.5.4.3"), der(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x18, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]);
            int groups = 1;
            while ((arc >> (7 * groups)) != 0) {
                groups++;
            }
            for (int g = groups - 1; g >= 0; g--) {
                out.write((int) ((arc >> (7 * g)) & 0x7f) | (g == 0 ? 0 : 0x80));
            }
        }
        return der(0x06, out.toByteArray());
    }

    /** An INTEGER (tag 0x02) of a small value. */
    private static byte[] der(int tag, int value) {
        return der(tag, BigInteger.valueOf(value).toByteArray());
    }

    /** A DER element: the tag byte(s) of a high tag number come first, the last argument is the content. */
    private static byte[] der(int tag, int tag2, int tag3, byte[] content) {
        byte[] element = der(tag, content);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        out.write(tag2);
        out.write(tag3);
        out.write(element, 1, element.length - 1);
        return out.toByteArray();
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
