package com.hihonor.notes.reminder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandomSpi;

/**
 * SHA-1 based pseudo random generator: the same seed gives the same bytes, so EncryptUtil derives
 * the same key from the same seed. Each output block is SHA-1 of the seed state and a counter.
 */
public class SHA1PRNG_SecureRandomImpl extends SecureRandomSpi {
    private static final long serialVersionUID = 1L;

    private byte[] state = new byte[0];

    private long counter;

    @Override
    public void engineSetSeed(byte[] seed) {
        MessageDigest digest = sha1();
        digest.update(state);
        digest.update(seed);
        state = digest.digest();
        counter = 0;
    }

    @Override
    public void engineNextBytes(byte[] bytes) {
        int offset = 0;
        while (offset < bytes.length) {
            MessageDigest digest = sha1();
            digest.update(state);
            for (int i = 0; i < Long.BYTES; i++) {
                digest.update((byte) (counter >>> (i * Byte.SIZE)));
            }
            counter++;
            byte[] block = digest.digest();
            int count = Math.min(block.length, bytes.length - offset);
            System.arraycopy(block, 0, bytes, offset, count);
            offset += count;
        }
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        byte[] seed = new byte[numBytes];
        engineNextBytes(seed);
        return seed;
    }

    private static MessageDigest sha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
