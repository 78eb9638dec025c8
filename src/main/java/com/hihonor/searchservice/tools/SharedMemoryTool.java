package com.hihonor.searchservice.tools;

import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.smartsearch.dev.util.SerializeUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import logging3.AppLogger;

/**
 * sharedMemoryTool 用于读写对象、json类型字符串
 */
public final class SharedMemoryTool {
    /**
     * shared memory name
     */
    public static final String SHAREDMEMORY_SEARCHDATA = "SearchDataSharedMemory";

    /**
     * 较小空间阈值
     */
    public static final int NORMAL_THRESHOLD = 150 * 1024;

    /**
     * 界面搜索空间阈值
     */
    public static final int SEARCH_NORMAL_THRESHOLD = 100;

    /**
     * 较大空间阈值
     */
    public static final int LARGE_THRESHOLD = 20 * 1024 * 1024;

    private static final String TAG = "SharedMemoryHelper";

    /**
     * writeIndexDataList write json string
     *
     * @param indexDatas indexDatas
     * @param sharedMemory target shared memory
     * @return buffer position after writing
     * @throws ErrnoException ErrnoException
     */
    public static int writeIndexDataList(String indexDatas, SharedMemory sharedMemory) throws ErrnoException {
        // Null or empty text, or a null memory region, writes nothing and returns 0.
        if (indexDatas == null || TextUtils.isEmpty(indexDatas) || sharedMemory == null) {
            AppLogger.errorWithTag(TAG, "writeIndexDatalist indexDatas or sharedMemory is null.");
            return 0;
        }

        // The layout is a 4-byte big-endian length from offset 0, followed by that many bytes. All
        // readers here depend on this layout. The position reset keeps it at the start.
        ByteBuffer buffer = sharedMemory.mapReadWrite();
        ((Buffer) buffer).position(0);
        byte[] data = indexDatas.getBytes(StandardCharsets.UTF_8);
        // If the length prefix plus data exceed the mapped size, put throws
        // BufferOverflowException, which is not caught here.
        buffer.putInt(data.length);
        buffer.put(data);
        // Returns 4 plus the UTF-8 byte length, e.g. "abc" gives 7.
        return buffer.position();
    }

    /**
     * readIndexDataList read json string
     *
     * @param sharedMemory sharedMemory
     * @return String
     * @throws ErrnoException ErrnoException
     */
    public static String readIndexDataList(SharedMemory sharedMemory) throws ErrnoException {
        if (sharedMemory == null) {
            AppLogger.errorWithTag(TAG, "readIndexDataList failed: sharedMemory is null");
            return null;
        }

        ByteBuffer buffer = sharedMemory.mapReadOnly();
        int length = buffer.getInt();
        // A negative length, or one past the mapped region, returns null instead of throwing on
        // the read.
        if (length < 0 || length > buffer.remaining()) {
            SharedMemory.unmap(buffer);
            AppLogger.errorWithTag(TAG, "readIndexDataList failed: invalid data length");
            return null;
        }
        byte[] data = new byte[length];
        buffer.get(data, 0, length);
        SharedMemory.unmap(buffer);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * read object
     *
     * @param sharedMemory sharedMemory
     * @return object
     * @param <T> the type of the object
     * @throws ErrnoException throws errno exception
     * @throws IOException throws exception io exception
     * @throws ClassNotFoundException throws ClassNotFoundException exception if can not find specified type
     */
    public static <T> T readObject(SharedMemory sharedMemory) throws ErrnoException, IOException,
            ClassNotFoundException {
        // Unlike readIndexDataList, failures here throw IOException instead of returning null.
        if (sharedMemory == null) {
            throw new IOException("read object failed: sharedMemory is null");
        }
        ByteBuffer buffer = sharedMemory.mapReadOnly();
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining()) {
            SharedMemory.unmap(buffer);
            throw new IOException("read object failed: invalid data length");
        }
        byte[] data = new byte[length];
        buffer.get(data, 0, length);
        SharedMemory.unmap(buffer);
        return SerializeUtils.deserialize(data);
    }

    /**
     * writeObject
     *
     * @param data object
     * @param name name
     * @return SharedMemory
     * @param <T> the type of data
     * @throws ErrnoException  io errno exception
     * @throws IOException io exception
     */
    public static <T> SharedMemory writeObject(T data, String name) throws ErrnoException, IOException {
        SharedMemory sharedMemory = null;
        if (data == null || name == null) {
            throw new IOException("write object  or sharedMemory is null.");
        }

        // The region is always LARGE_THRESHOLD bytes. Serialized data larger than that minus the
        // 4-byte prefix overflows.
        sharedMemory = SharedMemory.create(name, LARGE_THRESHOLD);
        ByteBuffer buffer = null;
        try {
            buffer = sharedMemory.mapReadWrite();
            ((Buffer) buffer).position(0);
            byte[] writeBytes = SerializeUtils.serialize(data);
            buffer.putInt(writeBytes.length);
            buffer.put(writeBytes);
        } catch (BufferOverflowException | ErrnoException | IOException e) {
            releaseMemory(sharedMemory);
            throw e;
        }
        return sharedMemory;
    }

    /**
     * releaseMemory
     *
     * @param sharedMemory  sharedMemory
     */
    public static void releaseMemory(SharedMemory sharedMemory) {
        if (sharedMemory == null) {
            return;
        }
        try {
            // A fresh read-only view is mapped only to pass it to unmap. close runs in finally
            // even when mapping fails.
            ByteBuffer buffer = sharedMemory.mapReadOnly();
            SharedMemory.unmap(buffer);
        } catch (ErrnoException errnoException) {
            AppLogger.errorWithTag(TAG, "release sharedMemory failure." + errnoException.getMessage());
        } finally {
            sharedMemory.close();
        }
    }
}
