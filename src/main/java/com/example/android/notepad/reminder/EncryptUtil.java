/*
 * Provides AES/CBC/PKCS5Padding encryption and decryption for strings and files, with hex
 * conversion helpers. Every key comes from createKgen, which seeds a KeyGenerator with given
 * bytes, so the same seed yields the same 128-bit key. The string methods use the static sSeed and
 * sIv, which getSecretKeyFromFile must fill first. The file methods take seed and IV bytes
 * directly and pass them through initAESCipher. Failures are logged and turned into an empty
 * string, a null cipher, or a deleted output file rather than thrown.
 */
package com.example.android.notepad.reminder;

import android.content.Context;
import android.util.Base64;

import androidx.core.app.b_2;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.RootKeyUtil;
import com.hihonor.notepad.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 安全工具类，封装了加解密
 */
public final class EncryptUtil {
    private static final String TAG = "EncryptUtil";

    private static final int MIN_VERSION = 17;

    /**
     * Size of the read buffer used by both file loops.
     */
    private static final int FILE_CACHE_SZIE = 1024;

    private static final int KEY_SIZE = 128;

    private static final int NUM_SIXTEEN = 16;

    private static final int NUM_ONE = 1;

    private static final int CODING_MAX_LENGTH = 16;

    private static final int TWO_TIMES = 2;

    private static final int LITERAL_VALUE = 0xff;

    private static final String AES_CBC_PKCS_5_PADDING = "AES/CBC/PKCS5Padding";

    /**
     * IV shared by encryptAES and decryptAES. It stays null until getSecretKeyFromFile runs.
     */
    private static byte[] sIv;

    /**
     * Seed passed to createKgen by the string methods. While it is null, createKgen returns null
     * and both methods return "".
     */
    private static byte[] sSeed;

    private EncryptUtil() {
    }

    /**
     * 将十六进制字符串转换为字节数组
     *
     * @param text 十六进制字符串
     * @return 转换后的字节数组
     */
    public static byte[] asBin(String text) {
        // Null and "" both give an empty array rather than an exception.
        if ((text == null) || (text.length() < NUM_ONE)) {
            return new byte[0];
        }
        // Integer division drops the last character of an odd-length string. For example, "abc"
        // gives one byte built from "ab".
        byte[] bytes = new byte[text.length() / TWO_TIMES];
        int textLenght = text.length();
        for (int i = 0; i < textLenght / TWO_TIMES; i++) {
            int high = DeviceUtils.parseInt(text.substring(i * TWO_TIMES, (i * TWO_TIMES) + NUM_ONE),
                    CODING_MAX_LENGTH);
            int low = DeviceUtils.parseInt(text.substring((i * TWO_TIMES) + NUM_ONE, (i * TWO_TIMES) + TWO_TIMES),
                    CODING_MAX_LENGTH);
            // Builds each byte from two hex digits. For "ff", high and low are both 15, so
            // 15*16+15 = 255, and the cast to byte gives -1.
            bytes[i] = (byte) ((high * NUM_SIXTEEN) + low);
        }
        return bytes;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bytes 需要转换的字节数组
     * @return 转换后的string
     */
    public static String asHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length * TWO_TIMES);
        for (byte byteData : bytes) {
            // Masking turns the signed byte back into 0..255, so -1 becomes 255 and is written as
            // "ff" rather than a negative number.
            int num = byteData & LITERAL_VALUE;
            // Pads values below 16 to two digits. For example, 10 becomes "0a", so asBin can split
            // the output back into pairs.
            if (num < NUM_SIXTEEN) {
                buffer.append(new StringBuffer("0"));
            }
            buffer.append(new StringBuffer(Long.toString(num, CODING_MAX_LENGTH)));
        }
        return buffer.toString();
    }

    /**
     * 创建通信加密key，key长度为128位
     *
     * @param seed 创建key用到的seed
     * @return 结果
     */
    public static KeyGenerator createKgen(byte[] seed) {
        if (seed == null) {
            AppLogger.i(TAG, "seed is null");
            return null;
        }
        KeyGenerator kgen;
        try {
            kgen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        SecureRandom securerandom;
        try {
            // 通过反射用SHA1SecureRandomImpl构造SecureRandom，使相同seed得到相同key
            Constructor<SecureRandom> ctSecRandom = SecureRandom.class.getDeclaredConstructor(SecureRandomSpi.class,
                    Provider.class);
            ctSecRandom.setAccessible(true);
            securerandom = ctSecRandom.newInstance(new SHA1SecureRandomImpl(), null);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException |
                InvocationTargetException | NoSuchAlgorithmException exception) {
            AppLogger.e(TAG, "create Kgen error");
            return null;
        }
        // Runs the seed through a String in the default charset and back before using it.
        String seedStr = new String(seed, Charset.defaultCharset());
        byte[] byteSeed = seedStr.getBytes(Charset.defaultCharset());
        // The seed is set before kgen.init, so the key produced later by generateKey is drawn from
        // this seeded generator.
        securerandom.setSeed(byteSeed);
        kgen.init(KEY_SIZE, securerandom);
        return kgen;
    }

    /**
     * AES解密
     *
     * @param encryptedString 要解密的string
     * @return 解密后的string
     */
    public static String decryptAES(String encryptedString) {
        if (encryptedString == null || encryptedString.length() == 0) {
            AppLogger.e(TAG, "encrypted input String is null or zero length String!!");
            return "";
        }
        // A new generator is built on every call from the same sSeed, so decryption gets the same
        // key that encryptAES used.
        KeyGenerator kgen = EncryptUtil.createKgen(sSeed);
        if (kgen == null) {
            return "";
        }
        IvParameterSpec iv = new IvParameterSpec(sIv);
        SecretKey skeySpec = kgen.generateKey();
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(AES_CBC_PKCS_5_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The input is expected to be the hex text produced by encryptAES. A wrong key, IV or
            // truncated input shows up as BadPaddingException or IllegalBlockSizeException and is
            // returned as "".
            byte[] byteContext = cipher.doFinal(asBin(encryptedString));
            return new String(byteContext, Charset.defaultCharset());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException exception) {
            AppLogger.e(TAG, "decryptAES error");
            return "";
        }
    }

    /**
     * AES解密
     *
     * @param sKey       要解密文件的key
     * @param sIv        初始向量
     * @param sourcePath 要解密文件的路径
     * @param outputPath 解密后的文件路径
     */
    public static File decryptFile(byte[] sKey, byte[] sIv, String sourcePath, String outputPath) {
        File outputFile = null;
        OutputStream outputStream = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File inputFile = new File(sourcePath);
            outputFile = new File(outputPath);
            // When the source is missing, the caller gets back a File that was never written. The
            // return value alone does not show whether decryption happened.
            if (!inputFile.exists() || !inputFile.isFile()) {
                return outputFile;
            }
            if (!outputFile.getParentFile().exists() && !outputFile.getParentFile().mkdirs()) {
                return outputFile;
            } else if (!outputFile.createNewFile()) {
                return outputFile;
            }
            fis = new FileInputStream(inputFile);
            fos = new FileOutputStream(outputFile);
            // sKey is used as a seed for createKgen, not as raw key bytes, so it must match the
            // seed used by encryptFile.
            Cipher decryptCipher = EncryptUtil.initAESCipher(sKey, sIv, Cipher.DECRYPT_MODE);
            if (decryptCipher == null) {
                throw new IOException("decrypt cipher init failed");
            }
            outputStream = new CipherOutputStream(fos, decryptCipher);
            byte[] buffer = new byte[FILE_CACHE_SZIE];
            int readBytes;
            // read returns -1 at end of input, so the loop writes every chunk read, including
            // short final ones.
            while ((readBytes = fis.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, readBytes);
            }
            // Closing the CipherOutputStream finishes the cipher and strips the padding from the
            // last block. A padding failure here surfaces as IOException, and the partial output
            // file is deleted.
            outputStream.close();
        } catch (IOException e) {
            AppLogger.e(TAG, "decryptFile IOException");
            outputFile.delete();
        } finally {
            b_2.b(outputStream);
            b_2.b(fis);
            b_2.b(fos);
        }
        return outputFile;
    }

    /**
     * AES加密
     *
     * @param input 要加密的text
     * @return 加密后的Str
     */
    public static String encryptAES(String input) {
        if (input == null || input.length() == 0) {
            AppLogger.e(TAG, "encrypted input String is null or zero length String!!");
            return "";
        }
        KeyGenerator kgen = EncryptUtil.createKgen(sSeed);
        if (kgen == null) {
            return "";
        }
        IvParameterSpec iv = new IvParameterSpec(sIv);
        SecretKey skeySpec = kgen.generateKey();
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(AES_CBC_PKCS_5_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // With PKCS5 padding, a 5-byte input becomes one 16-byte block (32 hex characters). A
            // 16-byte input gains a full padding block and becomes 64 hex characters.
            byte[] byteContext = cipher.doFinal(input.getBytes(Charset.defaultCharset()));
            return asHex(byteContext);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException exception) {
            AppLogger.e(TAG, "encryptAES error");
            return "";
        }
    }

    /**
     * AES方式加密
     *
     * @param sKey       key value
     * @param sIv        初始向量
     * @param sourcePath 要加密文件的路径
     * @param outputPath 加密后的文件路径
     */
    public static File encryptFile(byte[] sKey, byte[] sIv, String sourcePath, String outputPath) {
        File outputFile = null;
        CipherInputStream cis = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File inputFile = new File(sourcePath);
            outputFile = new File(outputPath);
            if (!inputFile.exists() || !inputFile.isFile()) {
                return outputFile;
            }

            if (!outputFile.getParentFile().exists() && !outputFile.getParentFile().mkdirs()) {
                return outputFile;
            } else if (!outputFile.createNewFile()) {
                return outputFile;
            }
            fis = new FileInputStream(inputFile);
            fos = new FileOutputStream(outputFile);
            Cipher encryptCipher = EncryptUtil.initAESCipher(sKey, sIv, Cipher.ENCRYPT_MODE);
            if (encryptCipher == null) {
                throw new IOException("encrypt cipher init failed");
            }
            // Encryption happens while reading: each read from the CipherInputStream returns
            // ciphertext, and the final padded block arrives once the source is exhausted.
            cis = new CipherInputStream(fis, encryptCipher);
            byte[] cache = new byte[FILE_CACHE_SZIE];
            int nRead;
            while ((nRead = cis.read(cache)) != -1) {
                fos.write(cache, 0, nRead);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            AppLogger.e(TAG, "encryptFile FileNotFoundException");
            outputFile.delete();
        } catch (IOException e) {
            AppLogger.e(TAG, "encryptFile IOException");
            outputFile.delete();
        } finally {
            b_2.b(cis);
            b_2.b(fos);
            b_2.b(fis);
        }
        return outputFile;
    }

    /**
     * 获取加解密key
     *
     * @param context 应用的上下文
     */
    public static void getSecretKeyFromFile(Context context) {
        // A null context leaves sIv and sSeed as they were, so the string methods keep their
        // earlier values or keep returning "".
        if (context == null) {
            return;
        }
        // getRootKey is called before either unwrap call below.
        RootKeyUtil.getRootKey(context);
        // Each resource string is decoded in three steps: hex to bytes, unwrap through
        // RootKeyUtil, then Base64 decode into the static field. The IV is loaded first, then the
        // seed the same way.
        byte[] tempByte = asBin(context.getString(R.string.notepad_workiv_conf));
        tempByte = RootKeyUtil.unwrap(tempByte);
        sIv = Base64.decode(tempByte, Base64.DEFAULT);
        tempByte = asBin(context.getString(R.string.notepad_workseed_conf));
        tempByte = RootKeyUtil.unwrap(tempByte);
        sSeed = Base64.decode(tempByte, Base64.DEFAULT);
    }

    /**
     * Builds a cipher for the given mode from a seed-derived key and IV. Any setup exception is
     * logged and gives null, which both file methods turn into an IOException.
     */
    private static Cipher initAESCipher(byte[] sKey, byte[] sIv, int mode) {
        Cipher cipher = null;
        KeyGenerator key = EncryptUtil.createKgen(sKey);
        if (key == null) {
            return null;
        }
        try {
            SecretKey secretKey = key.generateKey();
            IvParameterSpec iv = new IvParameterSpec(sIv);
            Cipher initCipher = Cipher.getInstance(AES_CBC_PKCS_5_PADDING);
            initCipher.init(mode, secretKey, iv);
            cipher = initCipher;
        } catch (NoSuchAlgorithmException e) {
            AppLogger.e(TAG, "initAESCipher NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            AppLogger.e(TAG, "initAESCipher NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            AppLogger.e(TAG, "initAESCipher InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            AppLogger.e(TAG, "initAESCipher InvalidAlgorithmParameterException");
        }
        return cipher;
    }
}
