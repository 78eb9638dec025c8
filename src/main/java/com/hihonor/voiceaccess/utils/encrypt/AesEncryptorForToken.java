/*
 * Encrypts and decrypts string tokens with AES-GCM, using a 256-bit key held in the Android
 * Keystore under one fixed alias. Each encrypt or decrypt call first fetches the key through
 * getSecretKeyFromKeyStore, which generates the key through initKey the first time the alias is
 * absent. Encrypted output is the URL-safe Base64 of the IV followed by the URL-safe Base64 of the
 * ciphertext and tag. Decrypt splits that text at a fixed 16-character boundary. Failures are
 * logged and come back as an empty Optional instead of an exception.
 */
package com.hihonor.voiceaccess.utils.encrypt;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.voiceaccess.utils.log.RunLog;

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
 * Use GCM to encrypt and decrypt tokens
 */
public class AesEncryptorForToken {
    private static final String LOG_TAG = "AesEncryptorForToken";

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String ALIAS_OF_SECRET_KEY = "alias_intelli_access_token";
    private static final String ALGORITHM = "AES/GCM/NoPadding";

    private static final int ZERO = 0;
    /**
     * Tag length in bits: GCM appends 16 tag bytes to every ciphertext, and decryption must use
     * the same length.
     */
    private static final int GCM_TAG_LENGTH = 128;
    /**
     * Assumes a 12-byte IV, which encodes to exactly 16 Base64 characters with no padding (12 / 3
     * * 4 = 16).
     */
    private static final int ENCODED_IV_LENGTH = 16;
    private static final int KEY_SIZE = 256;

    /**
     * Returns null when the entry is not a secret key or when any exception is caught, and both
     * public methods treat null as failure.
     */
    private SecretKey getSecretKeyFromKeyStore() {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            // The Android Keystore needs load(null) before any alias can be queried.
            keyStore.load(null);
            if (!keyStore.containsAlias(ALIAS_OF_SECRET_KEY)) {
                initKey();
            }

            // Read after the possible initKey call, so a key generated just now is returned in the
            // same call.
            KeyStore.Entry entry = keyStore.getEntry(ALIAS_OF_SECRET_KEY, null);
            if (entry instanceof KeyStore.SecretKeyEntry) {
                KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) entry;
                return secretKeyEntry.getSecretKey();
            }
        } catch (GeneralSecurityException | IOException e) {
            RunLog.e(LOG_TAG, "Error occurred while getting secretkey from keyStore");
        } catch (Exception e) {
            RunLog.e(LOG_TAG, "Exception occurred while getting secretkey from keyStore");
        }
        return null;
    }

    /**
     * The key is created and stored inside the keystore under the alias and is never returned
     * here. Its GCM block mode and no-padding setting must match ALGORITHM, or the keystore
     * rejects the key at Cipher.init.
     */
    private void initKey()
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(ALIAS_OF_SECRET_KEY,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setKeySize(KEY_SIZE)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
        keyGenerator.generateKey();
    }

    /**
     * 解密
     *
     * @param cipherText encrypted content
     * @return decrypted content
     */
    public Optional<String> decrypt(String cipherText) {
        // The key is fetched, and created if absent, even when the input turns out to be empty.
        SecretKey secretkey = getSecretKeyFromKeyStore();
        if (TextUtils.isEmpty(cipherText) || secretkey == null) {
            return Optional.empty();
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The first 16 characters are the encoded IV that encrypt writes in front of the
            // ciphertext.
            String encodeIv = cipherText.substring(ZERO, ENCODED_IV_LENGTH);
            // Input shorter than 16 characters throws StringIndexOutOfBoundsException, which is
            // caught below and yields an empty result.
            String encodeCiphertext = cipherText.substring(ENCODED_IV_LENGTH);
            // Malformed Base64 throws IllegalArgumentException, which is caught below.
            byte[] ivBytes = Base64.decode(encodeIv, Base64.URL_SAFE | Base64.NO_WRAP);
            byte[] cipherBytes = Base64.decode(encodeCiphertext, Base64.URL_SAFE | Base64.NO_WRAP);
            // GCM checks the tag in doFinal. Altered text or a different key fails with
            // AEADBadTagException, a subclass of BadPaddingException, so it is caught below.
            cipher.init(Cipher.DECRYPT_MODE, secretkey, new GCMParameterSpec(GCM_TAG_LENGTH, ivBytes));
            return Optional.of(new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8));
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException
                | IllegalArgumentException | StringIndexOutOfBoundsException e) {
            RunLog.e(LOG_TAG, "Error occurred while decrypt due to " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * 加密
     *
     * @param plainText plaintext
     * @return encrypted content
     */
    public Optional<String> encrypt(String plainText) {
        SecretKey secretkey = getSecretKeyFromKeyStore();
        if (TextUtils.isEmpty(plainText) || secretkey == null) {
            return Optional.empty();
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // No IV is passed, so the provider chooses one, and it is read back on the next line.
            cipher.init(Cipher.ENCRYPT_MODE, secretkey);
            byte[] iv = cipher.getIV();
            String encodedPlainText = Base64.encodeToString(
                    cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP);
            // For a 5-byte plaintext, the 5 bytes plus 16 tag bytes make 21 bytes, or 28
            // characters, so the result is 16 + 28 = 44 characters. An empty IV gives an empty
            // result because decrypt could not split the text.
            return iv == null || iv.length == 0 ? Optional.empty() :
                    Optional.of(Base64.encodeToString(iv, Base64.URL_SAFE | Base64.NO_WRAP) + encodedPlainText);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException e) {
            RunLog.e(LOG_TAG, "Error occurred while decrypt due to " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }
}
