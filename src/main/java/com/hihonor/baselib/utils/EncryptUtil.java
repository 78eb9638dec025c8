/*
 * Provides AES/CBC/PKCS5Padding encryption for strings and files. The string methods use a work
 * seed and vector held in static fields, which getSecretKeyFromFile fills from two resource
 * strings through RootKeyManager; it must run before encryptAES or decryptAES, or those return an
 * empty string. The file methods take the seed and vector as arguments and stream data through a
 * Cipher in 8192-byte chunks. Their keys come either from a KeyGenerator fed by a reflectively
 * built SecureRandom (createAesCipher) or from 16 bytes drawn from SHA1PRNG_SecureRandomImpl
 * (createAesCipherWithSpec). Checked exceptions are logged and show up as empty strings, null
 * ciphers, negative progress codes or a destination file that may not have been written.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.util.Base64;

import com.hihonor.baselib.util.RootKeyManager;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.reminder.SHA1PRNG_SecureRandomImpl;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public final class EncryptUtil {
    private static final String TAG = "EncryptUtil";
    /**
     * These negative codes are sent to ProgressListener.onProgress and lie outside the 0 to 1
     * progress range, so a listener can tell a failure from progress.
     */
    private static final int ENCRYPT_FAIL_FILE_INPUT_ERROR = -1;
    private static final int ENCRYPT_FAIL_FILE_EXIST_ERROR = -2;
    private static final int ENCRYPT_FAIL_FILE_CREATE_ERROR = -3;
    private static final int ENCRYPT_FAIL_CIPHER_INIT_ERROR = -4;
    private static final int ENCRYPT_FAIL_FILE_NOT_FOUND = -5;
    private static final int ENCRYPT_FAIL_IO_EXCEPTION = -6;
    /**
     * DECIMAL is the radix for the hex digits in hexToBytes, and DIMEN is the number of characters
     * per byte.
     */
    private static final int DECIMAL = 16;
    private static final int DIMEN = 2;
    /**
     * HUNDRED converts a fraction to a whole percent and back. ENCRYPT_SUCCESS is both the final
     * progress value and the float factor that avoids integer division.
     */
    private static final float HUNDRED = 100.0f;
    private static final float ENCRYPT_SUCCESS = 1.0f;

    /**
     * Key size in bits passed to KeyGenerator.init.
     */
    private static final int KGENTYPE = 128;
    private static final String TYPE_AES = "AES";

    /**
     * Work vector and seed for the string methods. Both stay null until getSecretKeyFromFile runs,
     * and they are shared by every caller in the process.
     */
    private static byte[] ivBytes;

    private static byte[] seedBytes;

    /**
     * 将十六进制数转换为字节数组
     *
     * @param ivBytes2 入参
     * @return byte[]
     */
    public static byte[] hexToBytes(String ivBytes2) {
        // Null or empty input yields an empty array. With an odd length the last character is
        // dropped, because the loop runs length / 2 times.
        if (ivBytes2 == null || ivBytes2.length() < 1) {
            return new byte[0];
        }
        byte[] result = new byte[ivBytes2.length() / DIMEN];
        int len = ivBytes2.length();
        for (int i = 0; i < len / DIMEN; i++) {
            // Each pair gives the first digit times 16 plus the second digit; for example "7f"
            // gives 7 * 16 + 15 = 127, and "ff" gives 255, which the cast wraps to -1.
            result[i] = (byte) (CommonUtils2.parseInt(ivBytes2.substring(i * DIMEN, i * DIMEN + 1),
                    DECIMAL) * DECIMAL + CommonUtils2.parseInt(
                    ivBytes2.substring(i * DIMEN + 1, i * DIMEN + DIMEN), DECIMAL));
        }
        return result;
    }

    /**
     * 生成密钥
     *
     * @param key 入参
     * @return KeyGenerator
     */
    public static KeyGenerator createKeyGenerator(byte[] key) {
        if (key == null) {
            NotePadLog.info(TAG, "seed is null");
            return null;
        }
        KeyGenerator kgen = null;
        try {
            kgen = KeyGenerator.getInstance(TYPE_AES);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        SecureRandom sr = null;
        try {
            // SecureRandom's constructor that takes an SPI and a provider is protected, so it is
            // looked up by reflection and made accessible to wrap SHA1PRNG_SecureRandomImpl
            // directly. Any reflection failure returns null.
            Class<?>[] signature = new Class<?>[]{SecureRandomSpi.class, Provider.class};
            Constructor<?> ctor = SecureRandom.class.getDeclaredConstructor(signature);
            ctor.setAccessible(true);
            sr = (SecureRandom) ctor.newInstance(new SHA1PRNG_SecureRandomImpl(), null);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            NotePadLog.error(TAG, "create Kgen error");
            return null;
        }
        // The seed passes through a String in the default charset before seeding, and the
        // generator is then set up to draw 128-bit keys from this random source.
        sr.setSeed(new String(key, Charset.defaultCharset()).getBytes(Charset.defaultCharset()));
        kgen.init(KGENTYPE, sr);
        return kgen;
    }

    /**
     * AES解密
     *
     * @param src 入参
     * @return String
     */
    public static String decryptAES(String src) {
        if (src == null || src.length() == 0) {
            NotePadLog.error(TAG, "encrypted input String is null or zero length String!!");
            return "";
        }
        // If getSecretKeyFromFile has not run, seedBytes is null, createKeyGenerator returns null
        // and this method returns an empty string.
        KeyGenerator kgen = createKeyGenerator(seedBytes);
        if (kgen == null) {
            return "";
        }
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        SecretKey sk = kgen.generateKey();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sk, iv);
            // The input must be hex text as produced by encryptAES. A wrong key, a wrong vector or
            // damaged input usually raises BadPaddingException, which yields an empty string.
            return new String(cipher.doFinal(hexToBytes(src)), Charset.defaultCharset());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException
                | BadPaddingException e) {
            NotePadLog.error(TAG, "decryptAES error");
            return "";
        }
    }

    /**
     * AES加密: the inverse of decryptAES, with the same work seed and vector; the result is hex.
     *
     * @param src 入参
     * @return String
     */
    public static String encryptAES(String src) {
        if (src == null || src.length() == 0) {
            NotePadLog.error(TAG, "input String is null or zero length String!!");
            return "";
        }
        KeyGenerator kgen = createKeyGenerator(seedBytes);
        if (kgen == null) {
            return "";
        }
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        SecretKey sk = kgen.generateKey();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, iv);
            // The ciphertext bytes are hex-encoded so the result can be stored as text and turned
            // back into bytes by hexToBytes in decryptAES.
            return CommonUtils2.bytesToHex(cipher.doFinal(src.getBytes(Charset.defaultCharset())));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException
                | BadPaddingException e) {
            NotePadLog.error(TAG, "encryptAES error");
            return "";
        }
    }

    /**
     * 解密文件
     *
     * @param seed    seed
     * @param iv      iv
     * @param srcFile srcFile
     * @param desFile desFile
     * @param isNew   isNew
     * @return File
     */
    public static File decryptFile(byte[] seed, byte[] iv, String srcFile, String desFile,
            boolean isNew) {
        FileInputStream input = null;
        FileOutputStream output = null;
        CipherOutputStream cipherOut = null;
        Cipher cipher;
        File file = null;
        File dbFile;
        byte[] buff = new byte[8192];
        try {
            dbFile = new File(srcFile);
            file = new File(desFile);
            // If the source is missing or not a regular file, nothing is written but the File for
            // desFile is still returned, so callers must check the file itself.
            if (dbFile.exists() && dbFile.isFile()) {
                if (file.getParentFile() != null) {
                    if (!file.getParentFile().exists()) {
                        if (!file.getParentFile().mkdirs()) {
                            return file;
                        }
                    }
                }
                // createNewFile returns false when desFile already exists, and the existing file
                // is then returned untouched instead of overwritten.
                if (file.createNewFile()) {
                    input = new FileInputStream(dbFile);
                    output = new FileOutputStream(file);
                } else {
                    return file;
                }
                // isNew picks how the key is derived: true uses 16 bytes from getRandomBytes and
                // false uses the KeyGenerator path. It must match how the file was encrypted, and
                // encryptFileWithListener always uses the first.
                if (isNew) {
                    cipher = createAesCipherWithSpec(seed, iv, Cipher.DECRYPT_MODE);
                } else {
                    cipher = createAesCipher(seed, iv, Cipher.DECRYPT_MODE);
                }

                if (cipher != null) {
                    cipherOut = new CipherOutputStream(output, cipher);
                    int length;
                    while ((length = input.read(buff)) >= 0) {
                        cipherOut.write(buff, 0, length);
                    }
                    // Closing the CipherOutputStream writes the final padded block; the stream is
                    // closed again quietly in finally.
                    cipherOut.close();
                } else {
                    // A null cipher is sent through the IOException handler so the newly created,
                    // empty destination file is deleted.
                    throw new IOException("decryptFile cipher init failed");
                }
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "decryptFile IOException");
            // output is non-null only after this call created the destination, so the handler
            // never deletes a file that existed beforehand.
            if (output != null) {
                IoUtils2.closeQuietly(cipherOut);
                IoUtils2.closeQuietly(output);
                if (!file.delete()) {
                    NotePadLog.error(TAG, "decryptFile delete incomplete file failed");
                }
            }
        } finally {
            IoUtils2.closeQuietly(cipherOut);
            IoUtils2.closeQuietly(input);
            IoUtils2.closeQuietly(output);
        }

        return file;
    }

    /**
     * 加密文件
     *
     * @param workSeed workSeed
     * @param workIv   workIv
     * @param srcFile  srcFile
     * @param desFile  desFile
     * @return File
     */
    public static File encryptFile(byte[] workSeed, byte[] workIv, String srcFile, String desFile) {
        // Without a listener there are no progress reports and no cancellation.
        return encryptFileWithListener(workSeed, workIv, srcFile, desFile, null);
    }

    /**
     * 加密文件
     *
     * @param seed              seed
     * @param iv                iv
     * @param srcFile           srcFile
     * @param desFile           desFile
     * @param progressListener  progressListener
     * @return File
     */
    public static File encryptFileWithListener(byte[] seed, byte[] iv, String srcFile, String desFile,
            ProgressListener progressListener) {
        FileInputStream input = null;
        FileOutputStream output = null;
        File file = null;
        CipherInputStream cipherIn = null;
        byte[] bytes = new byte[8192];
        try {
            int percent = 0;
            File sourceFile = new File(srcFile);
            file = new File(desFile);
            // An empty source counts as invalid input and reports ENCRYPT_FAIL_FILE_INPUT_ERROR.
            if (sourceFile.exists() && sourceFile.isFile() && sourceFile.length() != 0) {
                long sourceSize = sourceFile.length();
                long inputSize = 0;
                // A missing parent directory that cannot be created reports
                // ENCRYPT_FAIL_FILE_EXIST_ERROR.
                if (file.getParentFile() != null
                        && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    if (progressListener != null) {
                        progressListener.onProgress(ENCRYPT_FAIL_FILE_EXIST_ERROR);
                    }
                    return file;
                }
                // As in decryptFile, an existing destination is not overwritten; the listener gets
                // ENCRYPT_FAIL_FILE_CREATE_ERROR.
                if (file.createNewFile()) {
                    input = new FileInputStream(sourceFile);
                } else {
                    if (progressListener != null) {
                        progressListener.onProgress(ENCRYPT_FAIL_FILE_CREATE_ERROR);
                    }
                    return file;
                }
                output = new FileOutputStream(file);
                Cipher cipher = createAesCipherWithSpec(seed, iv, Cipher.ENCRYPT_MODE);
                if (cipher == null) {
                    if (progressListener != null) {
                        progressListener.onProgress(ENCRYPT_FAIL_CIPHER_INIT_ERROR);
                    }
                    return file;
                }
                cipherIn = new CipherInputStream(input, cipher);
                int count;
                while (true) {
                    // CipherInputStream returns encrypted bytes, so inputSize counts ciphertext,
                    // which can exceed sourceSize by up to one 16-byte padding block.
                    count = cipherIn.read(bytes);
                    if (count == -1) {
                        break;
                    }
                    // Cancellation is checked once per chunk. The partly written destination is
                    // left in place and no further progress is reported.
                    if (progressListener != null && progressListener.isCancelled()) {
                        return file;
                    }
                    output.write(bytes, 0, count);
                    output.flush();
                    inputSize += count;
                    if (progressListener != null) {
                        // Example: sourceSize 20000 and inputSize 8192 give 8192 * 1.0 / 20000 *
                        // 100 = 40.96, which the cast makes 40.
                        int p = (int) (inputSize * ENCRYPT_SUCCESS / sourceSize * HUNDRED);
                        // Only a rise in whole percent is reported. Continuing the example, the
                        // listener gets 0.0 when p first reaches 40, then 0.4 at the next rise.
                        if(p > percent){
                        	// 上报的是更新前的百分比
                        	progressListener.onProgress(percent / HUNDRED);
                        	percent = p;
                        }                       
                    }
                }
                if (progressListener != null) {
                    // Success is always signalled with exactly 1.0, whatever fraction was reported
                    // last.
                    progressListener.onProgress(ENCRYPT_SUCCESS);
                }
            } else {
                if (progressListener != null) {
                    progressListener.onProgress(ENCRYPT_FAIL_FILE_INPUT_ERROR);
                }
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "encryptFile FileNotFoundException");
            if (progressListener != null) {
                progressListener.onProgress(ENCRYPT_FAIL_FILE_NOT_FOUND);
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "encryptFile IOException");
            // output is closed before the delete so the partial file is no longer held open.
            IoUtils2.closeQuietly(output);
            if (!file.delete()) {
                NotePadLog.error(TAG, "encryptFile delete incomplete file failed");
            }
            if (progressListener != null) {
                progressListener.onProgress(ENCRYPT_FAIL_IO_EXCEPTION);
            }
        } finally {
            try {
                // An IllegalStateException from closing cipherIn is caught, so the inner finally
                // still closes output and input.
                IoUtils2.closeQuietly(cipherIn);
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "encryptFile close IllegalStateException");
            } finally {
                IoUtils2.closeQuietly(output);
                IoUtils2.closeQuietly(input);
            }
        }
        return file;
    }

    /**
     * 进度监听接口
     */
    public interface ProgressListener {
        /**
         * Receives a fraction from 0 to 1, exactly 1.0 on success, or one of the negative
         * ENCRYPT_FAIL codes.
         */
        void onProgress(float progress);

        /**
         * Checked once per encrypted chunk; returning true stops encryption with no final report.
         */
        boolean isCancelled();
    }

    /**
     * 生成伪随机数
     *
     * @param seed 入参
     * @return byte[]
     */
    public static byte[] getRandomBytes(byte[] seed) {
        NotePadLog.info(TAG, "getRandomByte");
        // 16 bytes make the 128-bit AES key used by createAesCipherWithSpec.
        byte[] bytes = new byte[16];
        SHA1PRNG_SecureRandomImpl secureRandomImpl = new SHA1PRNG_SecureRandomImpl();
        secureRandomImpl.engineSetSeed(seed);
        secureRandomImpl.engineNextBytes(bytes);
        return bytes;
    }

    /**
     * 从资源中读取并解密工作向量和种子
     *
     * @param context 入参
     */
    public static void getSecretKeyFromFile(Context context) {
        if (context == null) {
            return;
        }
        // getRootKey is called before RootKeyManager.decryptAes is applied to the two resource
        // values, and its return value is not used here.
        RootKeyManager.getRootKey(context);
        String workIvHex = context.getString(R.string.notepad_workiv_conf);
        String workSeedHex = context.getString(R.string.notepad_workseed_conf);
        // Each resource string is hex text that is turned into bytes, decrypted by RootKeyManager
        // and then Base64-decoded with default flags into the static vector and seed.
        ivBytes = Base64.decode(RootKeyManager.decryptAes(hexToBytes(workIvHex)), 0);
        seedBytes = Base64.decode(RootKeyManager.decryptAes(hexToBytes(workSeedHex)), 0);
    }

    /**
     * 创建AESCipher
     *
     * @param key 入参
     * @param iv  入参
     * @param opt 入参
     * @return Cipher
     */
    private static Cipher createAesCipher(byte[] key, byte[] iv, int opt) {
        Cipher desCipher = null;
        try {
            // A null key or a failed generator setup returns null, which decryptFile treats as a
            // failed cipher setup.
            KeyGenerator kgen = createKeyGenerator(key);
            if (kgen == null) {
                return null;
            }
            SecretKey sk = kgen.generateKey();
            IvParameterSpec ips = new IvParameterSpec(iv);
            desCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            desCipher.init(opt, sk, ips);
            return desCipher;
        } catch (NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "initAESCipher NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            NotePadLog.error(TAG, "initAESCipher NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            NotePadLog.error(TAG, "initAESCipher InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            NotePadLog.error(TAG, "initAESCipher InvalidAlgorithmParameterException");
        }
        // This is reached only after one of the logged exceptions.
        return desCipher;
    }

    /**
     * 新创建AESCipher
     *
     * @param key 入参
     * @param iv  入参
     * @param opt 入参
     * @return Cipher
     */
    private static Cipher createAesCipherWithSpec(byte[] key, byte[] iv, int opt) {
        Cipher desCipher = null;
        try {
            // The key is 16 bytes from SHA1PRNG_SecureRandomImpl seeded with key rather than from
            // a KeyGenerator, so a file written through one path cannot be read through the other.
            byte[] cipherDataKey = getRandomBytes(key);
            SecretKeySpec sk = new SecretKeySpec(cipherDataKey, "AES/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv);
            desCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            desCipher.init(opt, sk, ips);
            return desCipher;
        } catch (NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "initAESCipherNew NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            NotePadLog.error(TAG, "initAESCipherNew NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            NotePadLog.error(TAG, "initAESCipherNew InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            NotePadLog.error(TAG, "initAESCipherNew InvalidAlgorithmParameterException");
        }
        return desCipher;
    }
}
