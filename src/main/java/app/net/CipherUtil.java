/*
 * Turns strings into hex-encoded ciphertext and back, using either AES in CBC mode or DES in ECB
 * mode with a key taken from a caller string. AES output is the 16-byte random IV followed by the
 * ciphertext, and decryptAes expects that same layout, so the two AES methods only work as a pair.
 * The DES pair both build their key through toDesKey, so the same string gives the same 8-byte key
 * on each side.
 */
package app.net;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hex.Hex;

public class CipherUtil {
    /**
     * One shared generator supplies a fresh IV for every AES encryption.
     */
    private static final SecureRandom random = new SecureRandom();

    public static String decryptAes(String content, String key) throws IOException,
        InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        byte[] rawdata = Hex.decode(content);
        byte[] iv = new byte[16];
        // The first 16 decoded bytes are the IV and the rest is ciphertext, so the input must
        // decode to at least 16 bytes.
        byte[] data = new byte[rawdata.length - 16];
        System.arraycopy(rawdata, 0, iv, 0, 16);
        System.arraycopy(rawdata, 16, data, 0, data.length);
        // The key string's UTF-8 bytes are used as they are, so AES only accepts them at init if
        // they are 16, 24 or 32 bytes long.
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    public static String decryptDes(String content, String key) throws IOException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawdata = Hex.decode(content);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        SecretKeySpec keyspec = new SecretKeySpec(toDesKey(key), "DES");
        // ECB mode takes no IV, so init gets only the key.
        cipher.init(Cipher.DECRYPT_MODE, keyspec);
        return new String(cipher.doFinal(rawdata), StandardCharsets.UTF_8);
    }

    public static String encryptAes(String content, String key) throws IOException,
        InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        byte[] iv = new byte[16];
        // A new random IV on each call makes the same text and key encrypt to different output
        // every time.
        random.nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
        byte[] rawdata = cipher.doFinal(data);

        // security data transfer format : [IvParameter:128bit][encrypted data]
        byte[] resultData = new byte[16 + rawdata.length];
        System.arraycopy(iv, 0, resultData, 0, iv.length);
        System.arraycopy(rawdata, 0, resultData, iv.length, rawdata.length);

        // Hex doubles the length: 11 bytes of text pad to 16, plus the 16-byte IV makes 32 bytes,
        // or 64 hex characters.
        return new String(Hex.encode(resultData), StandardCharsets.UTF_8);
    }

    public static String encryptDes(String content, String key) throws IOException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        SecretKeySpec keyspec = new SecretKeySpec(toDesKey(key), "DES");
        cipher.init(Cipher.ENCRYPT_MODE, keyspec);
        byte[] rawdata = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return new String(Hex.encode(rawdata), StandardCharsets.UTF_8);
    }

    /**
     * Copies at most the first 8 bytes of the string in the platform default charset into an
     * 8-byte array and zero-fills the rest. For example, "abc" gives a, b, c and five zero bytes,
     * while a 10-character ASCII string keeps only its first 8 characters.
     */
    public static byte[] toDesKey(String data) {
        byte[] byData = data.getBytes();
        byte[] desData = new byte[8];
        for (int i = 0; i < 8 && i < byData.length; i++) {
            desData[i] = byData[i];
        }
        return new SecretKeySpec(desData, "DES").getEncoded();
    }

}
