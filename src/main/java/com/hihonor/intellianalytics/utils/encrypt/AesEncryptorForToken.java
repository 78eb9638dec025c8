/*
 * Encrypts and decrypts strings with an AES-256 GCM key kept in the Android Keystore under one
 * fixed alias. Each public call first fetches the key, generating it on first use, then builds a
 * fresh cipher. Encrypt emits the URL-safe Base64 IV followed directly by the URL-safe Base64
 * ciphertext, and decrypt splits that string back at a fixed 16-character boundary. Failures come
 * back as an empty Optional rather than an exception.
 */
package com.hihonor.intellianalytics.utils.encrypt;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AesEncryptorForToken
 *
 */
public class AesEncryptorForToken {

    private static final String LOG_TAG = "AesEncryptorForToken";

    private static final String KEY_STORE = "AndroidKeyStore";

    private static final String ALGORITHM = "AES/GCM/NoPadding";

    /**
     * Length in characters of the IV prefix: a 12-byte IV encodes to exactly 16 Base64 characters
     * with no padding, so decrypt can split the string without a separator.
     */
    private static final int IV_LENGTH_CHARS = 16;

    private static final int ZERO = 0;

    private static final String ALIAS_OF_SECRET_KEY = "alias_intelli_access_token";

    private static final int KEY_SIZE_BITS = 256;

    private static final int TAG_LENGTH_BITS = 128;

    /**
     * Returns the stored key, creating it first if the alias is absent. It returns null if the
     * entry is missing, is not a secret key, or any keystore step throws, and callers treat null
     * as failure.
     */
    private SecretKey getSecretKeyFromKeyStore() {
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The keystore must be loaded before any lookup; the Android Keystore takes no input
            // stream, hence null.
            keyStore.load(null);
            if (!keyStore.containsAlias(ALIAS_OF_SECRET_KEY)) {
                initKey();
            }
            KeyStore.Entry entry = keyStore.getEntry(ALIAS_OF_SECRET_KEY, null);
            if (entry instanceof KeyStore.SecretKeyEntry) {
                secretKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            }
        } catch (GeneralSecurityException | IOException e) {
            RunLog.e(LOG_TAG, "Error occurred while getting secretkey from keyStore");
        } catch (Exception e) {
            RunLog.e(LOG_TAG, "Exception occurred while getting secretkey from keyStore");
        }
        return secretKey;
    }

    /**
     * Generates the key inside the keystore under the alias, so it is only reached through the
     * keystore afterwards. Its GCM block mode and no-padding settings must agree with ALGORITHM,
     * or cipher init rejects the key.
     */
    private void initKey() throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                KEY_STORE);
        int purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(ALIAS_OF_SECRET_KEY, purposes)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setKeySize(KEY_SIZE_BITS)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build();
        keyGenerator.init(spec);
        keyGenerator.generateKey();
    }


    /**
     * 解密
     *
     * @param enData 待解密数据
     * @return 解密数据
     */
    public Optional<String> decrypt(String enData) {
        SecretKey secretKey = getSecretKeyFromKeyStore();
        // The key is fetched before the input check, so even a call with empty input can create
        // it; null or empty input yields empty.
        if (TextUtils.isEmpty(enData) || secretKey == null) {
            return Optional.empty();
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);

            // Input shorter than 16 characters throws StringIndexOutOfBoundsException, and
            // malformed Base64 throws IllegalArgumentException; both are caught below and give
            // empty.
            String ivText = enData.substring(ZERO, IV_LENGTH_CHARS);
            String cipherText = enData.substring(IV_LENGTH_CHARS);
            byte[] iv = Base64.decode(ivText, Base64.URL_SAFE | Base64.NO_WRAP);
            byte[] textBytes = Base64.decode(cipherText, Base64.URL_SAFE | Base64.NO_WRAP);

            // The ciphertext carries the 128-bit tag at its end. A wrong key, a wrong IV or
            // altered text makes doFinal throw a BadPaddingException subtype, which gives empty.
            GCMParameterSpec spec = new GCMParameterSpec(TAG_LENGTH_BITS, iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            return Optional.of(new String(cipher.doFinal(textBytes), StandardCharsets.UTF_8));
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
            RunLog.e(LOG_TAG, "Error occurred while decrypt due to " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * 加密
     *
     * @param rawText 待加密数据
     * @return 加密数据
     */
    public Optional<String> encrypt(String rawText) {
        SecretKey secretKey = getSecretKeyFromKeyStore();
        if (TextUtils.isEmpty(rawText) || secretKey == null) {
            return Optional.empty();
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // No IV is supplied, so the provider picks a fresh one for each call; it is read back
            // so that it can travel with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] iv = cipher.getIV();
            byte[] b = cipher.doFinal(rawText.getBytes(StandardCharsets.UTF_8));
            String base64Text = Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP);
            if (iv == null || iv.length == 0) {
                return Optional.empty();
            }
            String ivText = Base64.encodeToString(iv, Base64.URL_SAFE | Base64.NO_WRAP);
            // IV text then ciphertext text with no separator: 16 IV characters, then the Base64 of
            // the UTF-8 plaintext bytes plus the 16-byte tag.
            return Optional.of(ivText + base64Text);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            RunLog.e(LOG_TAG, "Error occurred while decrypt due to " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }

}
