package com.hihonor.notes.reminder;

/**
 * Applies an SHA-1 style compression to an int array used as the whole hashing state. Words 0 to
 * 15 hold the current 64-byte block, 16 to 79 the expanded schedule, 81 the byte position within
 * the block, and 82 to 86 the five chaining words, so the array needs at least 87 entries.
 * updateHash packs incoming bytes big-endian into the block words and calls computeHash each time
 * 16 words are full. Padding and reading out the digest are not done here.
 */
public class SHA1Impl {
    // compute SHA-1 digest of one block
    static void computeHash(int[] data) {
        int aTemp;
        int a, b, c, d, e;

        // The five working values start from the chaining words and are added back into them at
        // the end.
        a = data[82];
        b = data[83];
        c = data[84];
        d = data[85];
        e = data[86];

        // constant
        final int Ks1 = 0x5a827999;
        final int Ks2 = 0x6ed9eba1;
        final int Ks3 = 0x8f1bbcdc;
        final int Ks4 = 0xca62c1d6;

        // expand ranges 16 ~ 79
        for (int t = 16; t < 80; t++) {
            // Each schedule word is the XOR of four earlier words rotated left by 1, so words 0 to
            // 15 must already hold the block.
            aTemp = data[t - 3] ^ data[t - 8] ^ data[t - 14] ^ data[t - 16];
            data[t] = (aTemp << 1) | (aTemp >>> 31);
        }

        int t;
        // Four stages of 20 steps each, every stage with its own mixing function and constant.
        // Each step rotates a left by 5 and b left by 30, then shifts the five values along.
        for (t = 0; t < 20; t++) {
            aTemp = ((a << 5) | (a >>> 27))  + ((b & c) | ((~b) & d)) + e + data[t] + Ks1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;
        }

        for (; t < 40; t++) {
            aTemp = ((a << 5) | (a >>> 27))  + (b ^ c ^ d) + e + data[t] + Ks2;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;
        }

        for (; t < 60; t++) {
            aTemp = ((a << 5) | (a >>> 27))  + ((b & c) | (b & d) | (c & d)) + e + data[t] + Ks3;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;
        }

        for (; t < 80; t++) {
            aTemp = ((a << 5) | (a >>> 27))  + (b ^ c ^ d) + e + data[t] + Ks4;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;
        }
        data[82] += a;
        data[83] += b;
        data[84] += c;
        data[85] += d;
        data[86] += e;
    }

    // digest a byte array
    static void updateHash(int[] data, byte[] indata, int inOffset, int inLen) {
        // data[81] is the byte count within the block. For example, 6 gives word 1 (counter) at
        // byte 2 of that word (curPos).
        int dataLen = data[81];
        int counter = dataLen >> 2;
        int curPos = dataLen & 0x3;

        // calculate new length
        data[81] = (dataLen + (inLen - inOffset + 1)) & 63;
        if (curPos != 0) {
            // Finishes a partly filled word first, byte by byte, from the high byte down. If the
            // input runs out before the word is full, the method stops there.
            while ((inOffset <= inLen) && (curPos < 4)) {
                data[counter] |= (indata[inOffset++] & 0xff) << (3 - curPos++) * 8;
            }

            if (curPos == 4) {
                counter++;
                if (counter == 16) {
                    computeHash(data);
                    counter = 0;
                }
            } else {
                return;
            }
        }

        // format input to word array, and calls computeHash()
        for (int i = 0; i < (inLen - inOffset + 1) >> 2; i++) {
            data[counter] = (indata[inOffset++] & 0xff) << 24 | (indata[inOffset++] & 0xff) << 16 |
                    (indata[inOffset++] & 0xff) << 8 | (indata[inOffset++] & 0xff);
            counter++;
            if (counter >= 16) {
                computeHash(data);
                counter = 0;
            }
        }

        // Between 1 and 3 bytes may be left; they go into the high bytes of the next word, and the
        // next call completes it.
        curPos = inLen - inOffset + 1;
        if (curPos != 0) {
            data[counter] = (indata[inOffset] & 0xff) << 24;

            if (curPos != 1) {
                data[counter] |= (indata[inOffset + 1] & 0xff) << 16;
                if (curPos != 2) {
                    data[counter] |= (indata[inOffset + 2] & 0xff) << 8;
                }
            }
        }
    }
}
