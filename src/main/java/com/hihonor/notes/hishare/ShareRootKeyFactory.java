/*
 * Provides key material and AES/CBC/PKCS5Padding encryption for sharing, through static methods
 * that share no mutable state. getRootKey builds a 128-character string from fixed-length prefixes
 * of byte arrays decrypted by EfsContentChannel. getKeyStrFromMetadata reads a manifest metadata
 * value. The two encrypt methods differ only in how they turn the seed string into an AES key.
 * Caught failures are logged and return an empty string or array, or a partial string, instead of
 * throwing.
 */
package com.hihonor.notes.hishare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.efs.EfsContentChannel;
import com.hihonor.android.efs.EfsException;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.EncryptUtil;

import logging2.NotePadLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Store Root Key Bytes for share
 */
public class ShareRootKeyFactory {
    private static final String TAG = "ShareRootKeyFactory";

    // Encrypted root key parts (placeholders).
    private static final byte[] partOne = {0x00};
    private static final byte[] partTwo = {0x00};
    private static final byte[] partThree = {0x00};
    private static final byte[] partFour = {0x00};
    /**
     * Decrypted last, this array supplies whatever is still needed to bring the assembled key to
     * 128 characters.
     */
    private static final byte[] padding = {0x00};

    /**
     * getKeyStrFromMetadata
     *
     * @param context context
     *
     * @return String KeyStr
     */
    public static String getKeyStrFromMetadata(Context context) {
        // A null context returns an empty string instead of throwing.
        if (context == null) {
            NotePadLog.error(TAG, "getMetadata param invalid");
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled in.
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Bundle.getString returns null when "key_str" is absent, so callers can get null as
            // well as an empty string.
            return bundle.getString("key_str");
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "get IV failed");
            return "";
        }
    }

    /**
     * encryptWithNewSeed method
     *
     * @param encrypt contents need to be encrypted
     * @param seed    String seed
     * @param iv      String iv
     *
     * @return byte[] The array of bytes to be decrypted
     */
    public static byte[] encryptWithNewSeed(byte[] encrypt, String seed, String iv) {
        // An empty array is returned for invalid input or any caught cipher failure, so callers
        // must check the length.
        byte[] bytes = new byte[0];
        byte[] ivSpecRaw = new byte[0];
        byte[] seedByte = new byte[0];
        if (TextUtils.isEmpty(seed) || TextUtils.isEmpty(iv) || encrypt == null) {
            NotePadLog.error(TAG, "get new seed param invalid");
            return bytes;
        }
        try {
            seedByte = seed.getBytes("UTF-8");
            ivSpecRaw = iv.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            NotePadLog.error(TAG, "get new Seed UnsupportedEncodingException");
        }
        try {
            // The key bytes come from EncryptUtil.getRandomBytes applied to the seed bytes, and
            // the IV bytes are used unchanged. AES/CBC needs a 16-byte IV; any other length raises
            // InvalidAlgorithmParameterException, which is caught and yields an empty array.
            byte[] seedRaw = EncryptUtil.getRandomBytes(seedByte);
            SecretKeySpec skeySpec = new SecretKeySpec(seedRaw, "AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivSpecRaw);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            bytes = cipher.doFinal(encrypt);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, " getNewSeed decryptAes, NameNotFoundException.");
        } catch (NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "getNewSeed decryptAes, NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            NotePadLog.error(TAG, "getNewSeed decryptAes, InvalidKeyException.");
        } catch (InvalidAlgorithmParameterException e) {
            NotePadLog.error(TAG, "getNewSeed decryptAes, InvalidAlgorithmParameterException.");
        } catch (NoSuchPaddingException e) {
            NotePadLog.error(TAG, "getNewSeed decryptAes, NoSuchPaddingException.");
        } catch (BadPaddingException e) {
            NotePadLog.error(TAG, "getNewSeed decryptAes, BadPaddingException.");
        } catch (IllegalBlockSizeException e) {
            NotePadLog.error(TAG, "getNewSeed decryptAes, IllegalBlockSizeException.");
        }
        return bytes;
    }

    /**
     * get rootKey String
     *
     * @param context Context
     *
     * @return String The RootKey String
     */
    public static String getRootKey(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "getRootKey param invalid");
            return "";
        }
        // The parts are appended in a fixed order with prefix lengths 3, 4, 4 and 3, so the key
        // depends on both the order and the lengths.
        StringBuffer sb = new StringBuffer();
        EfsContentChannel channel = new EfsContentChannel();
        try {
            sb.append(NotesUtils.safeSubstring(channel.contentDecrypt(context, partOne), 0, 3));
            sb.append(NotesUtils.safeSubstring(channel.contentDecrypt(context, partTwo), 0, 4));
            int length = 4;
            // Only this part is shifted: shiftChars with false subtracts 2 from each character,
            // for example "cdef" becomes "abcd".
            char[] nativeTemp = NotesUtils.safeSubstring(channel.contentDecrypt(context, partThree), 0, length)
                    .toCharArray();
            sb.append(String.copyValueOf(shiftChars(nativeTemp, false)));
            sb.append(NotesUtils.safeSubstring(channel.contentDecrypt(context, partFour), 0, 3));
            int rootKeyLength = 128;
            // The padding length comes from the actual length so far; for example, 14 assembled
            // characters take 114 from the padding part.
            int paddingLength = rootKeyLength - sb.length();
            sb.append(NotesUtils.safeSubstring(channel.contentDecrypt(context, padding), 0, paddingLength));

        } catch (EfsException e) {
            // On an EfsException the characters appended so far are still returned, so the result
            // can be shorter than 128.
            NotePadLog.error(TAG, "getRootKey EfsContentChannel decrypt exception");
        }
        return sb.toString();
    }

    /**
     * encryptWithSeed method
     *
     * @param encrypt contents need to be encrypted
     * @param seed    String seed
     * @param iv      String iv
     *
     * @return byte[] The array of bytes to be decrypted
     */
    public static byte[] encryptWithSeed(byte[] encrypt, String seed, String iv) {
        // Same contract as encryptWithNewSeed: an empty array on invalid input or a caught
        // failure, and the same 16-byte IV rule.
        byte[] bytes = new byte[0];
        byte[] ivSpecRaw = new byte[0];
        byte[] seedByte = new byte[0];
        if (TextUtils.isEmpty(seed) || TextUtils.isEmpty(iv) || encrypt == null) {
            NotePadLog.error(TAG, "get seed param invalid");
            return bytes;
        }
        try {
            seedByte = seed.getBytes("UTF-8");
            ivSpecRaw = iv.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            NotePadLog.error(TAG, "getSeed UnsupportedEncodingException");
        }
        try {
            // The key comes from generateKey on the generator that EncryptUtil builds from the
            // seed bytes, so decryption must derive its key the same way.
            KeyGenerator kgen = EncryptUtil.createKeyGenerator(seedByte);
            IvParameterSpec ivSpec = new IvParameterSpec(ivSpecRaw);
            SecretKey encryptKey = kgen.generateKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, encryptKey, ivSpec);
            bytes = cipher.doFinal(encrypt);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "decryptAes, NameNotFoundException.");
        } catch (NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "decryptAes, NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            NotePadLog.error(TAG, "decryptAes, InvalidKeyException.");
        } catch (InvalidAlgorithmParameterException e) {
            NotePadLog.error(TAG, "decryptAes, InvalidAlgorithmParameterException.");
        } catch (NoSuchPaddingException e) {
            NotePadLog.error(TAG, "decryptAes, NoSuchPaddingException.");
        } catch (BadPaddingException e) {
            NotePadLog.error(TAG, "decryptAes, BadPaddingException.");
        } catch (IllegalBlockSizeException e) {
            NotePadLog.error(TAG, "decryptAes, IllegalBlockSizeException.");
        }
        return bytes;
    }

    private static char[] shiftChars(char[] chars, boolean dir) {
        char[] res = new char[chars.length];
        int charCount = 2;
        int index = 0;

        if (dir) {
            for (char item : chars) {
                res[index] = (char) (item + charCount);
                index++;
            }
        } else {
            for (char item : chars) {
                res[index] = (char) (item - charCount);
                index++;
            }
        }
        return res;
    }
}
