/*
 * Pools fixed-size byte buffers for reading file channels. obtain hands one out, read fills it
 * from index zero, and recycle returns it to the pool.
 */
package mms.sdk.util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 读取文件的缓存，用于复用
 */
public class ReadBuffer {
    private static int mBufferSize = 1024 * 256;
    /**
     * The queue holds at most five entries, and offers beyond that are dropped. Weak references
     * let the garbage collector reclaim idle buffers, which obtain then skips.
     */
    private static Queue<WeakReference<ReadBuffer>> mPool = new LinkedBlockingQueue<>(5);

    private ByteBuffer mBuffer;

    private ReadBuffer() {
        mBuffer = ByteBuffer.allocate(mBufferSize);
    }

    public static ReadBuffer obtain() {
        WeakReference<ReadBuffer> ref;
        ReadBuffer buffer;
        // skip pooled entries whose buffer has already been collected
        do {
            ref = mPool.poll();
            if (ref == null) {
                return new ReadBuffer();
            }
        } while ((buffer = ref.get()) == null);
        return buffer;
    }

    /**
     * Only affects buffers created after the call; buffers already pooled keep their old capacity.
     */
    public static void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public byte[] getArray() {
        return mBuffer.array();
    }

    /**
     * Returns the number of bytes placed at the start of the array, or -1 at end of stream.
     * Callers must read only that many bytes from getArray.
     */
    public int read(FileChannel channel) throws IOException {
        mBuffer.clear();
        return channel.read(mBuffer);
    }

    public void recycle() {
        mBuffer.clear();
        mPool.offer(new WeakReference<>(this));
    }
}
