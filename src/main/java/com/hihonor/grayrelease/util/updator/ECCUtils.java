/*
 * Produces Base64 ECDSA signatures with SHA-256 over the UTF-8 bytes of a text, taking the key
 * either as a Base64 PKCS#8 string or as a PrivateKey. A single EC KeyFactory is built once when
 * the class loads and is shared by every string-key call. AppUpdateUtils signs the package name
 * joined with the CDN address.
 */
package com.hihonor.grayrelease.util.updator;

import android.util.Base64;
import android.util.Log;

import com.hihonor.grayrelease.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class ECCUtils {
    private static final String TAG = ECCUtils.class.getSimpleName();

    public static final String KEY_ALGORITHM_BC = "BC";
    public static final String KEY_ALGORITHM_EC = "EC";
    public static final int KEY_LENGTH = 256;
    public static final String PRIVATE_KEY = "ECCPrivateKey";
    public static final String PUBLIC_KEY = "ECCPublicKey";
    public static final String SIGNATURE_ALGORITHM = "SHA256WithECDSA";
    private static KeyFactory keyFactory;

    static {
        try {
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM_EC);
        } catch (Exception e) {
            // The exception escapes the static initialiser, so the class cannot be initialised and
            // every later use of it fails.
            throw new RuntimeException("key factory init error");
        }
    }

    public static String sign(String content, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // A null or empty key returns an empty string rather than throwing.
        if (StringUtils.isEmpty(privateKey)) {
            return "";
        }
        byte[] bytes = Base64.decode(privateKey, Base64.NO_WRAP);
        if (bytes == null) {
            Log.e(TAG, "signVerify error,keyBytes is null");
            return "";
        }
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytes);
        // Throws InvalidKeySpecException when the decoded bytes are not a valid PKCS#8 EC key.
        PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        // A new Signature is created on every call, so calls share no signing state.
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(key);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the signature on one line without line breaks.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static String sign(String content, PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        // A null key yields an empty string, matching the empty-key case of the string overload.
        if (key == null) {
            return  "";
        }

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(key);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
