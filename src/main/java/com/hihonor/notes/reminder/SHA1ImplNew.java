/*
 * Carries out the same block hashing as SHA1Impl, over the same int-array layout. Entries 0 to 79
 * hold the block and its schedule, entry 81 the byte position in the block, and 82 to 86 the
 * chaining values. updateHash spreads input bytes big-endian into 32-bit words, first completing
 * any partly filled word. It runs computeHash whenever 16 words are full and leaves a short tail
 * in the next word for the following call. The caller owns the array and must keep passing the
 * same one between calls.
 */
package com.hihonor.notes.reminder;

public class SHA1ImplNew implements SHA1_Data {
    // compute SHA-1 style digest of one block
    public static void computeHash(int[] digestBuffer) {
        int aTemp;

        // Working values are loaded from the chaining words and added back after all 80 steps, so
        // this block's result builds on earlier blocks.
        int a = digestBuffer[82];
        int b = digestBuffer[83];
        int c = digestBuffer[84];
        int d = digestBuffer[85];
        int e = digestBuffer[86];

        // constant
        final int constant5a827999 = 0x5a827999;
        final int constant6ed9eba1 = 0x6ed9eba1;
        final int constant8f1bbcdc = 0x8f1bbcdc;
        final int constantca62c1d6 = 0xca62c1d6;

        // expand ranges 16
        for (int i = 16; i < 80; ++i) {
            // Schedule word i mixes words i-3, i-8, i-14 and i-16 and rotates the result left by 1
            // bit; this needs words 0 to 15 filled first.
            aTemp = digestBuffer[i - 3] ^ digestBuffer[i - 8] ^ digestBuffer[i - 14] ^ digestBuffer[i - 16];
            digestBuffer[i] = (aTemp << 1) | (aTemp >>> 31);
        }

        int t = 0;
        // The first 20 steps use the choose function: bits of c where b is 1 and bits of d where b
        // is 0.
        for (; t < 20; ++t) {
            aTemp = ((a << 5) | (a >>> 27))  + ((b & c) | ((~b) & d)) + e + digestBuffer[t] + constant5a827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;

        }

        for (; t < 40; ++t) {
            aTemp = ((a << 5) | (a >>> 27))  + (b ^ c ^ d) + e + digestBuffer[t] + constant6ed9eba1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;

        }

        // Steps 40 to 59 use the majority function, where each bit is set when at least two of b,
        // c and d have it.
        for (; t < 60; ++t) {
            aTemp = ((a << 5) | (a >>> 27))  + ((b & c) | (b & d) | (c & d)) + e + digestBuffer[t] + constant8f1bbcdc;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;

        }

        for (; t < 80; ++t) {
            aTemp = ((a << 5) | (a >>> 27))  + (b ^ c ^ d) + e + digestBuffer[t] + constantca62c1d6;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = aTemp;
        }
        digestBuffer[82] += a;
        digestBuffer[83] += b;
        digestBuffer[84] += c;
        digestBuffer[85] += d;
        digestBuffer[86] += e;
    }

    // digest a byte array
    public static void updateHash(int[] intermediateVal, byte[] input, int index, int len) {
        int counter;
        // Entry 81 counts bytes modulo 64. Shifting it right by 2 gives the word index, and its
        // low 2 bits give the byte offset within that word.
        int digestOffset = intermediateVal[81];
        int byteCount = digestOffset >> 2;
        digestOffset &= 0x3;

        // len is the inclusive last index, so len - index + 1 bytes are added. For example, index
        // 0 and len 9 add 10 bytes.
        intermediateVal[81] = (len - index + 1 + intermediateVal[81]) & 63;

        if (digestOffset != 0) {
            // Fills the rest of a partly written word. Byte offset 1 shifts the next byte left by
            // 16, and offset 2 shifts it by 8.
            while ((index <= len) && (digestOffset < 4)) {
                intermediateVal[byteCount] |= (input[index++] & 0xff) << (3 - digestOffset++) * 8;
            }
            if (digestOffset == 4) {
                byteCount ++;
                if (byteCount == 16) {
                    computeHash(intermediateVal);
                    byteCount = 0;
                }
            } else {
                return;
            }

        }
        // format input to word array, and calls computeHash()
        counter = (len - index + 1) >> 2;
        for (int i = 0; i < counter; i++) {
            intermediateVal[byteCount] = (input[index++] & 0xff) << 24 | (input[index++] & 0xff) << 16|
                    ((input[index++] & 0xff) << 8 | (input[index++] & 0xff));
            byteCount ++;
            if (byteCount >= 16) {
                computeHash(intermediateVal);
                byteCount = 0;
            }
        }

        // The 0 to 3 bytes that remain start a new word without hashing. Offset 2, for example,
        // fills only the top two bytes.
        digestOffset = len - index + 1;
        if (digestOffset != 0) {
            intermediateVal[byteCount] = ((input[index] & 0xff) << 24);

            if (digestOffset != 1) {
                intermediateVal[byteCount] |= (input[index + 1] & 0xff) << 16;

                if (digestOffset != 2) {
                    intermediateVal[byteCount] |= (input[index + 2] & 0xff) << 8;
                }
            }
        }
    }

}
