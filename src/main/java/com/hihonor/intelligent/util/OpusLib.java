/*
 * Wraps a native Opus encoder loaded from the "opus" shared library and exposes init, encode and
 * destroy through one shared instance. Those native calls are synchronized, so they run one at a
 * time on that instance. It also offers two pure-Java byte helpers: one concatenates arrays and
 * one writes an int as four big-endian bytes.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.util.Locale;

/**
 * OpusLib.
 */
public class OpusLib {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(OpusLib.class);
    private static final int MASK = 0x000000FF;
    private static final int BIT_24 = 24;
    private static final int BIT_16 = 16;
    private static final int BIT_8 = 8;
    private static OpusLib sInstance = null;

    static {
        try {
            System.loadLibrary("opus");
        } catch (UnsatisfiedLinkError e) {
            LOG.error(String.format(Locale.ROOT, "loadLibary err: %s", new Object[]{
                    e.getMessage()
            }));
        }
    }

    /**
     * Opus lib.
     */
    protected OpusLib() {
    }

    /**
     * 获取操作Opus lib函数的实列.
     *
     * @return OpusLib
     */

    public static OpusLib getInstance() {
        if (sInstance == null) {
            sInstance = new OpusLib();
        }

        return sInstance;
    }

    /**
     * merge byte.
     *
     * @param values values
     * @return byte[]
     */
    public byte[] byteMergerAll(byte[]... values) {
        int length = 0;
        // The first pass sums the lengths so the result is allocated once, and the second pass
        // copies each array at the running offset; for example, {1,2} and {3} give {1,2,3}.
        for (byte[] value : values) {
            length += value.length;
        }
        byte[] allByte = new byte[length];
        int countLength = 0;
        for (byte[] b : values) {
            System.arraycopy(b, 0, allByte, countLength, b.length);
            countLength += b.length;
        }
        return allByte;
    }

    /**
     * nativeOpusDestroy destroy.
     *
     * @return int
     */
    public synchronized int destoryLibary() {
        return nativeOpusDestroy();
    }

    /**
     * encode audio.
     *
     * @param audio audio
     * @return byte[]
     */
    public synchronized byte[] encodeAudio(byte[] audio) {
        return nativeOpusEnc(audio);
    }

    /**
     * nativeOpusInit init.
     *
     * @return int
     */
    public synchronized int initLibrary() {
        return nativeOpusInit();
    }


    /**
     * intToByteArray.
     *
     * @param number number
     * @return byte[]
     */
    public byte[] intToByteArray(int number) {
        int temp = number;
        byte[] byteArray = new byte[4];
        // The most significant byte comes first, so 0x01020304 becomes {1, 2, 3, 4}. The mask
        // keeps only the low 8 bits after the arithmetic shift, so -1 gives four 0xFF bytes.
        byteArray[0] = (byte) ((temp >> BIT_24) & MASK);
        temp = number;
        byteArray[1] = (byte) ((temp >> BIT_16) & MASK);
        temp = number;
        byteArray[2] = (byte) ((temp >> BIT_8) & MASK);
        temp = number;
        byteArray[3] = (byte) (temp & MASK);
        return byteArray;
    }

    private native int nativeOpusDestroy();

    private native byte[] nativeOpusEnc(byte[] audio);

    private native int nativeOpusInit();

}
