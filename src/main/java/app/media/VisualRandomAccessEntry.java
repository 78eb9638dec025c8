/*
 * Sample group entry of type "rap " stored in one byte: the top bit says whether the number of
 * leading samples is known, and the low seven bits hold that number. parse reads one byte at the
 * buffer's position; get writes a new one-byte buffer rewound for reading. equals and hashCode
 * compare both fields.
 */
package app.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VisualRandomAccessEntry extends SampleGroupEntry {
    private boolean numLeadingSamplesKnown;
    private short numLeadingSamples;

    @Override
    public String getType() {
        return "rap ";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VisualRandomAccessEntry that = (VisualRandomAccessEntry) o;
        if (numLeadingSamples != that.numLeadingSamples) return false;
        return numLeadingSamplesKnown == that.numLeadingSamplesKnown;
    }

    @Override
    public int hashCode() {
        int result = (numLeadingSamplesKnown ? 1 : 0);
        result = 31 * result + numLeadingSamples;
        return result;
    }

    @Override
    public void parse(ByteBuffer byteBuffer) {
        // ByteBuffer.get returns a signed byte, so masks are needed: 0x85 reads as -123, giving
        // known true and a count of 5.
        int input = byteBuffer.get();
        numLeadingSamplesKnown = (input & 0x80) == 0x80;
        numLeadingSamples = (short) (input & 0x7F);
    }

    @Override
    public ByteBuffer get() {
        ByteBuffer result = ByteBuffer.allocate(1);
        int b1 = numLeadingSamplesKnown ? 0x80 : 0;
        // Only the low seven bits of the count are written, so it must stay within 0 to 127 to
        // survive a round trip.
        b1 |= numLeadingSamples & 0x7F;
        result.put((byte) b1);
        ((Buffer) result).rewind();

        return result;
    }

    @Override
    public String toString() {
        return "VisualRandomAccessEntry{" +
                "numLeadingSamplesKnown=" + numLeadingSamplesKnown +
                ", numLeadingSamples=" + numLeadingSamples +
                '}';
    }
}
