/*
 * Pools heap buffers for reading file channels in chunks. obtain reuses a pooled reader whose weak
 * reference is still set, or allocates one of the current default size. read clears and refills
 * the buffer, and recycle clears it and offers it back to the pool. Callers use the count that
 * read returns to know how many bytes of buffer() are valid.
 */
package com.hihonor.penkit.impl.utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 文件读写工具
 */
public class ByteReader {
    /**
     * Holds at most five idle readers; further offers are dropped, and the collector may clear any
     * entry, so obtain skips cleared ones.
     */
    private static Queue<WeakReference<ByteReader>> readerQueue = new LinkedBlockingQueue<>(5);

    private ByteBuffer byteBuffer;

    private static int defaultBufferSize = 256 * 1024;

    private ByteReader() {
        byteBuffer = ByteBuffer.allocate(defaultBufferSize);
    }

    /**
     * 获取一个Reader
     *
     * @return 一个Reader
     */
    public static ByteReader obtain() {
        WeakReference<ByteReader> readerWeakReference;
        ByteReader reader;
        do {
            readerWeakReference = readerQueue.poll();

            if (readerWeakReference == null) {
                return new ByteReader();
            }
            reader = readerWeakReference.get();
        } while (reader == null);

        return reader;
    }

    /**
     * 设置默认的缓冲区大小
     *
     * @param size 缓冲区大小
     */
    public static void setDefaultBufferSize(int size) {
        // Only affects readers created afterwards; pooled readers keep their size.
        defaultBufferSize = size;
    }

    /**
     * 获取当前的缓冲区
     *
     * @return 当前的缓冲区
     */
    public byte[] buffer() {
        return byteBuffer.array();
    }

    /**
     * 读取一段字节
     *
     * @param channel FileChannel
     * @return 读取字节数
     * @throws IOException IOException
     */
    public int read(FileChannel channel) throws IOException {
        byteBuffer.clear();
        return channel.read(byteBuffer);
    }

    /**
     * 回收当前的Reader
     */
    public void recycle() {
        byteBuffer.clear();
        readerQueue.offer(new WeakReference<>(this));
    }
}
