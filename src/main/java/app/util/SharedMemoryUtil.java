/*
 * Copies byte arrays into Android SharedMemory regions, attaches them to Bundles, and reads them
 * back. Each region written here starts with a 4-byte int holding the data length, followed by the
 * data. createSharedMemory sizes the region, writeBytesToSharedMemory writes the prefix and
 * payload, and readSharedMemoryBytes reads the prefix to know how many bytes to copy out. Readers
 * must therefore only be given regions in this layout; failures are logged and reported as null
 * rather than thrown.
 */
package app.util;

import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import app.vision.log.VisionLog;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

/**
 * SharedMemory工具类
 */
@Deprecated
public class SharedMemoryUtil {
    private static final String TAG = "SharedMemoryUtil";

    // 128 M
    private static final int SHARE_MEMO_LIMIT_MAX_SIZE = 128 * 1024 * 1024;

    /**
     * 从给定的SharedMemory中读取数据，转换成Byte数组
     *
     * @param sharedMemory share memory
     * @return 转换后的Byte数组
     */
    public static byte[] getBytesFromSharedMemory(SharedMemory sharedMemory) {
        // Mapping errors, and a buffer shorter than the stored length, are turned into null; the
        // region is left open for the caller to release.
        try {
            return readSharedMemoryBytes(sharedMemory);
        } catch (ErrnoException | BufferUnderflowException e) {
            VisionLog.error(TAG, "getBytesFromSharedMemory failed! exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * ImageBytes dataSize是否超过上限
     *
     * @param dataSize imageBytes数组的dataSize
     * @return 如果超过limit，返回true
     */
    public static boolean exceedsMaxSize(int dataSize) {
        // The limit is 134,217,728 bytes; a size exactly at the limit is allowed, matching the
        // reader's accepted range.
        return dataSize > SHARE_MEMO_LIMIT_MAX_SIZE;
    }

    /**
     * 将图像Bytes放入使用默认名字的SharedMemory，增加到给定的resultBundle。
     * imageDataKey是用于从resultBundle中取SharedMemory时的key。
     *
     * @param resultBundle 给定的结果集bundle
     * @param imageDataKey 给定的从resultBundle中取SharedMemory时的key
     * @param imageBytes   要存入的图像Bytes
     */
    public static void putBytesToBundle(Bundle resultBundle, String imageDataKey, byte[] imageBytes) {
        // A null or empty imageBytes makes createDefaultSharedMemory return null, so nothing is
        // added to the bundle.
        if (resultBundle == null || TextUtils.isEmpty(imageDataKey)) {
            VisionLog.error(TAG, "putBytesToBundle failed! illegal args");
            return;
        }

        SharedMemory sharedMemory = createDefaultSharedMemory(imageBytes);
        if (sharedMemory != null) {
            resultBundle.putParcelable(imageDataKey, sharedMemory);
        }
    }

    /**
     *  将图像Bytes放入Bundle中，增加到给定的resultBundle。
     *  与putBytesToBundle区别在于，该API指定了sharedMemory的key以及创建sharedMemory时候的name。
     *
     * @param resultBundle withResult对应的resultBundle
     * @param sharedMemoryName 要创建share memory，使用的name
     * @param imageBytes 要存入的bytes数组
     */
    public static void putNamedBytesToBundle(Bundle resultBundle, String sharedMemoryName, byte[] imageBytes) {
        // Unlike putBytesToBundle, the same string both names the region and keys it in the
        // bundle.
        if (resultBundle == null || TextUtils.isEmpty(sharedMemoryName)) {
            VisionLog.error(TAG, "putBytesToBundle failed! illegal args");
            return;
        }

        SharedMemory sharedMemory = createSharedMemory(sharedMemoryName, imageBytes);
        if (sharedMemory != null) {
            resultBundle.putParcelable(sharedMemoryName, sharedMemory);
        }
    }

    /**
     * 将Bytes放入SharedMemory，并且返回SharedMemory对象
     *
     * @param sharedMemoryName name of shared memory
     * @param data             要存入的图像Bytes
     * @return 返回SharedMemory对象
     */
    public static SharedMemory createSharedMemory(String sharedMemoryName, byte[] data) {
        SharedMemory sharedMemory = null;
        // Null or empty data is rejected, so every region created here holds at least one payload
        // byte.
        if (data == null || data.length == 0) {
            VisionLog.error(TAG, "putBytesToSharedMemory failed! illegal args");
            return null;
        }

        int len = data.length;
        // Region size is payload length plus Long.BYTES (8), which leaves room for the 4-byte int
        // length prefix. For example, 100 bytes give a 108-byte region and a write position of
        // 104.
        int shareMemorySize = len + Long.BYTES;
        try {
            sharedMemory = SharedMemory.create(sharedMemoryName, shareMemorySize);
            int writeToMemoPosition = writeBytesToSharedMemory(data, sharedMemory);
            // The write returns the end position of prefix plus payload. A position beyond the
            // region size frees the region and returns null.
            if (shareMemorySize < writeToMemoPosition) {
                VisionLog.error(TAG, "shareMemorySize should not less than writeToMemoPosition!");
                releaseSharedMemory(sharedMemory);
                return null;
            }

            VisionLog.debug(TAG, "putBytesToSharedMemory done. " + len);
        } catch (ErrnoException | BufferOverflowException | ReadOnlyBufferException e) {
            VisionLog.error(TAG, "putBytesToSharedMemory exception: " + e.getMessage());
            // Frees a partly created region on failure; releaseSharedMemory ignores the null left
            // when creation itself threw.
            releaseSharedMemory(sharedMemory);
            return null;
        }
        return sharedMemory;
    }

    /***
     * 将Bytes放入SharedMemory，使用默认名字，并且返回SharedMemory对象
     *
     * @param data             要存入的图像Bytes
     * @return 返回SharedMemory对象
     */
    public static SharedMemory createDefaultSharedMemory(byte[] data) {
        // Every region from this method shares the same name.
        return createSharedMemory("SharedMemoryUtil", data);
    }

    /**
     * Copies imageLength bytes from the buffer's current position. Lengths outside 1 to
     * 134,217,728 give null without any allocation.
     */
    private static byte[] readBytesFromBuffer(ByteBuffer byteBuffer, int imageLength) {
        if (byteBuffer == null) {
            VisionLog.error(TAG, "read failed: byteBuffer is null,when readBytesFromBufferWithLength");
            return null;
        }

        VisionLog.info(TAG, "buffer len: " + imageLength);
        byte[] dataByte = null;

        if (imageLength > 0 && imageLength <= SHARE_MEMO_LIMIT_MAX_SIZE) {
            dataByte = new byte[imageLength];
            byteBuffer.get(dataByte, 0, imageLength);
            VisionLog.debug(TAG, "readMemo done");
        }
        return dataByte;
    }

    private static byte[] readSharedMemoryBytes(SharedMemory sharedMemory) throws ErrnoException {
        if (sharedMemory == null) {
            VisionLog.error(TAG, "read failed: sharedMemory is null,when readMemo");
            return null;
        }

        ByteBuffer byteBuffer = sharedMemory.mapReadOnly();
        if (byteBuffer == null) {
            VisionLog.error(TAG, "read failed: byteBuffer is null,when readMemo");
            return null;
        }

        byte[] dataByte;
        try {
            // getInt consumes the 4-byte prefix and advances the position, so the copy starts at
            // the payload. A stored length larger than the remaining bytes throws
            // BufferUnderflowException, and the mapping is unmapped in either case.
            dataByte = readBytesFromBuffer(byteBuffer, byteBuffer.getInt());
        } finally {
            SharedMemory.unmap(byteBuffer);
        }
        if (dataByte == null) {
            VisionLog.error(TAG, "read failed: dataByte is dataByte,when readMemo");
            return null;
        }

        return dataByte;
    }

    /**
     * 释放sharedMemory
     *
     * @param sharedMemory sharedMemory
     */

    public static void releaseSharedMemory(SharedMemory sharedMemory) {
        // Null is ignored. close runs in the finally block, so the region is closed even if
        // mapping it fails.
        if (sharedMemory == null) {
            return;
        }

        try {
            SharedMemory.unmap(sharedMemory.mapReadOnly());
        } catch (ErrnoException ex) {
            VisionLog.error(TAG, "release sharedMemory failure." + ex.getMessage());
        } finally {
            sharedMemory.close();
        }
    }

    /**
     * 将图像Bytes写入SharedMemory
     *
     * @param data     要存入的图像Bytes
     * @param sharedMemory 要写入的SharedMemory
     */
    public static int writeBytesToSharedMemory(byte[] data, SharedMemory sharedMemory) throws ErrnoException {
        // Returns 0 without writing when any argument is null or data is empty.
        if (data == null || data.length == 0 || sharedMemory == null) {
            VisionLog.error(TAG, "write person graph or sharedMemory is null.");
            return 0;
        }

        ByteBuffer shmemoryByte = sharedMemory.mapReadWrite();
        try {
            // Writes the int length prefix at offset 0, then the payload, so the returned position
            // is 4 plus data.length. A payload too large for the region throws
            // BufferOverflowException, and the mapping is unmapped either way.
            shmemoryByte.position(0);
            shmemoryByte.putInt(data.length);
            shmemoryByte.put(data);
            return shmemoryByte.position();
        } finally {
            SharedMemory.unmap(shmemoryByte);
        }
    }
}
