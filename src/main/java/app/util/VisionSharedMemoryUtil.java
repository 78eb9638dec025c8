/*
 * Moves Bitmap pixel data and raw bytes between Bundles and Android SharedMemory regions. The
 * write path copies a bitmap's pixels into a byte array, creates a region exactly that size and
 * stores it in the bundle under a key; putBitmapAndSizeToBundle also stores the bitmap's width and
 * height under "origin_width" and "origin_height". The read path takes the region back out of the
 * bundle, copies its full mapped length into bytes and rebuilds a Bitmap with those dimensions and
 * a caller-supplied config. Regions carry no length prefix, so the mapped limit is the data
 * length. The AndRelease variants close the region after reading; the others leave that to the
 * caller.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

/**
 * ShareMemory工具类 包含了存储到shareMemory和获取shareMemory的方法
 */
public class VisionSharedMemoryUtil {
    private static final String TAG = "VisionSharedMemoryUtil";
    // 200M
    private static final int SHARE_MEMO_LIMIT_MAX_SIZE = 200 * 1024 * 1024;

    /**
     * Copies the raw pixels into a heap buffer sized by getByteCount and returns its backing
     * array; for example, a 100x50 ARGB_8888 bitmap gives 20,000 bytes. Recycling, when requested,
     * happens in finally after the copy, so it runs on success and failure alike.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        try {
            ByteBuffer bitmapBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(bitmapBuffer);
            byte[] bytes = null;
            if (bitmapBuffer != null) {
                bytes = bitmapBuffer.array();
            }

            return bytes;
        } catch (IllegalStateException | IllegalArgumentException e) {
            VisionLog.error(TAG, "copyPixelsToBuffer fail,exception: " + e.getMessage());
            return null;
        } finally {
            if (needRecycle) {
                recycleBitmap(bitmap);
            }
        }
    }

    /**
     * 将Bitmap压缩为Bytes数组，放入Bundle里面。具体方法是通过bundleKey作为固定的key，和requestId关联起来当做ShareMemory的key
     *
     * @param imageBundle 输入的imageBundle
     * @param bitmap      输入的Bitmap数据
     * @param bundleKey   放到Bundle中时使用的key
     * @param recycle     是否需要立即释放掉bitmap
     * @return 返回sharedMemory
     */
    public static SharedMemory putBitmapBytesToBundle(Bundle imageBundle, Bitmap bitmap, String bundleKey,
                                                      boolean recycle) {
        // Returns the created region, or null on invalid input or a failed conversion. This path
        // stores only the region; the bitmap readers also need "origin_width" and "origin_height"
        // in the bundle, which putBitmapAndSizeToBundle writes.
        if (imageBundle == null) {
            VisionLog.error(TAG, "resultBundle is null");
            return null;
        }
        // An unusable bitmap returns before any recycling, whatever the recycle flag says.
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "bitmap is null when convertBitmapToBytesAndPutToBundle");
            return null;
        }
        if (TextUtils.isEmpty(bundleKey)) {
            VisionLog.error(TAG, "bundleKey is null");
            return null;
        }
        // 将图像转化为所需格式，再通过byte传送出来
        byte[] bytes = bitmapToBytes(bitmap, recycle);
        if (bytes == null || bytes.length == 0) {
            VisionLog.error(TAG, "bytes is null when convertBitmapToBytesAndPutToBundle");
            return null;
        }
        // The region is named bundleKey followed by the bundle's hash code, so "img" plus 12345
        // gives "img12345". It is stored in the bundle under bundleKey itself.
        return putBytesToBundle(imageBundle, bundleKey + imageBundle.hashCode(), bundleKey, bytes);
    }

    /**
     * Both dimensions must be non-zero and bytes non-empty. The array is wrapped, not copied, and
     * its pixels are loaded in the given config. A failing copy recycles the new bitmap so no
     * half-filled one is returned.
     */
    private static Bitmap bytesToBitmap(byte[] bytes, int width, int height, Bitmap.Config config) {
        if (height == 0 || width == 0 || bytes == null || bytes.length <= 0) {
            VisionLog.error(TAG, "image input params is invalid");
            return null;
        }
        if (config == null) {
            VisionLog.error(TAG, "config is invalid");
            return null;
        }
        VisionLog.info(TAG, "bitmap config: " + config);
        Bitmap inputBitmap = Bitmap.createBitmap(width, height, config); // java层根据原始数据流的config生成bitmap
        try {
            inputBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes)); // 将bytes填充给该bitmap
        } catch (IllegalStateException e) {
            VisionLog.error(TAG, "convert bytes to bitmap failed," + e.getMessage());
            recycleBitmap(inputBitmap);
            return null;
        }
        return inputBitmap;
    }

    /**
     * 将shareMemory中的数据以Bitmap类型返回，读取之后释放SharedMemory
     *
     * @param imageBundle 输入的imageBundle
     * @param bundleKey   要从bundle中取出Bitmap的key
     * @param config      原始Bitmap的config
     * @return 图像Bitmap
     */

    public static Bitmap getBitmapFromBundleAndRelease(Bundle imageBundle, String bundleKey, Bitmap.Config config) {
        // Reading and releasing happen before the dimension check, so the region is closed even
        // when the bundle lacks "origin_width" or "origin_height". getInt returns 0 for a missing
        // key, which makes the result null.
        if (imageBundle == null || TextUtils.isEmpty(bundleKey) || config == null) {
            VisionLog.error(TAG, "input params is invalid");
            return null;
        }
        SharedMemory sharedMemory = imageBundle.getParcelable(bundleKey);
        byte[] imageBytes = null;
        imageBytes = getBytesFromSharedMemoryAndRelease(sharedMemory);
        int width = imageBundle.getInt("origin_width");
        int height = imageBundle.getInt("origin_height");
        Bitmap bitmap = null;
        if (height == 0 || width == 0 || imageBytes == null || imageBytes.length <= 0) {
            VisionLog.error(TAG, "image params is invalid");
            return bitmap;
        }
        bitmap = bytesToBitmap(imageBytes, width, height, config);
        return bitmap;
    }

    /**
     * 将shareMemory中的数据以Bitmap类型返回，不释放SharedMemory
     *
     * @param imageBundle 输入的imageBundle
     * @param bundleKey   要从bundle中取出Bitmap的key
     * @param config      原始Bitmap的config
     * @return Bitmap图像
     */
    public static Bitmap getBitmapFromBundle(Bundle imageBundle, String bundleKey, Bitmap.Config config) {
        // Behaves like getBitmapFromBundleAndRelease but leaves the region open; the caller must
        // call releaseSharedMemory when done.
        if (imageBundle == null || TextUtils.isEmpty(bundleKey) || config == null) {
            VisionLog.error(TAG, "input params is invalid when getBitmapFromBundleWithoutRelease");
            return null;
        }
        SharedMemory sharedMemory = imageBundle.getParcelable(bundleKey);
        byte[] imageBytes = null;
        imageBytes = getBytesFromSharedMemory(sharedMemory);
        int width = imageBundle.getInt("origin_width");
        int height = imageBundle.getInt("origin_height");
        Bitmap bitmap = null;
        if (height == 0 || width == 0 || imageBytes == null || imageBytes.length <= 0) {
            VisionLog.error(TAG, "bitmap size or imageBytes is invalid when getBitmapFromBundle");
            return bitmap;
        }
        bitmap = bytesToBitmap(imageBytes, width, height, config);
        return bitmap;
    }

    /**
     * 从给定的SharedMemory中读取数据，转换成Byte数组，读取之后释放SharedMemory
     *
     * @param sharedMemory 要读取的sharedMemory
     * @return 转换后的Byte数组
     */
    public static byte[] getBytesFromSharedMemoryAndRelease(SharedMemory sharedMemory) {
        // releaseSharedMemory runs in finally, so the region is closed after a successful read, a
        // read error and a null region alike.
        try {
            return readMemoWithBufferLimit(sharedMemory);
        } catch (ErrnoException | BufferUnderflowException e) {
            VisionLog.error(TAG, "getBytesFromSharedMemory failed! exception:" + e.getMessage());
            return null;
        } finally {
            releaseSharedMemory(sharedMemory);
        }
    }

    /**
     * 从给定的SharedMemory中读取数据，转换成Byte数组，不释放SharedMemory，需要调用方自行释放
     *
     * @param sharedMemory 要读取的sharedMemory
     * @return 转换后的Byte数组
     */
    public static byte[] getBytesFromSharedMemory(SharedMemory sharedMemory) {
        try {
            return readMemoWithBufferLimit(sharedMemory);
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
    public static boolean exceedsImageSizeLimit(int dataSize) {
        // The limit is 209,715,200 bytes, the same upper bound the reader accepts.
        return dataSize > SHARE_MEMO_LIMIT_MAX_SIZE;
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 传递bitmap的大小信息和bytes数组和bytes数组信息
     *
     * @param imageBundle    包含图像数据和尺寸的Bundle
     * @param bitmap         要存储的Bitmap对象
     * @param bitmapSizeKey  Bitmap尺寸信息的键
     * @param imageBytesKey  图像的字节数组的键
     * @param needRecycle    处理完成后是否回收传入的bitmap
     * @return 创建或获取的sharedMemory对象
     */

    public static SharedMemory putBitmapAndSizeToBundle(Bundle imageBundle, Bitmap bitmap, String bitmapSizeKey,
                                                        String imageBytesKey, boolean needRecycle) {
        // Recycling on failure applies only to the argument check below; an unusable bitmap
        // returns without it.
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid when putBitmapAndSizeToBundle");
            return null;
        }
        if (imageBundle == null || TextUtils.isEmpty(bitmapSizeKey) || TextUtils.isEmpty(imageBytesKey)) {
            VisionLog.error(TAG, "input params is invalid");
            if (needRecycle) {
                recycleBitmap(bitmap);
            }
            return null;
        }

        // 将图像尺寸和byte传送出来
        imageBundle.putInt("origin_width", bitmap.getWidth());
        imageBundle.putInt("origin_height", bitmap.getHeight());
        // Width and height were stored just above, before this copy, so they remain in the bundle
        // even if the copy or region creation fails.
        byte[] imageBytes = bitmapToBytes(bitmap, needRecycle);
        if (imageBytes == null || imageBytes.length == 0) {
            VisionLog.error(TAG, "image bytes is null");
            return null;
        }
        // imageBytesKey becomes the region name, and bitmapSizeKey becomes the bundle key under
        // which the region is stored.
        return putBytesToBundle(imageBundle, imageBytesKey, bitmapSizeKey, imageBytes);
    }

    /**
     * Copies imageLength bytes from the current position. Lengths outside 1 to 209,715,200 give
     * null without reading.
     */
    private static byte[] readBytesFromBufferWithLength(ByteBuffer byteBuffer, int imageLength) {
        if (byteBuffer == null) {
            VisionLog.error(TAG, "read failed: byteBuffer is null,when readBytesFromBufferWithLength");
            return null;
        }

        VisionLog.info(TAG, "buffer len: " + imageLength);
        byte[] dataByte = null;

        if (imageLength > 0 && imageLength <= SHARE_MEMO_LIMIT_MAX_SIZE) {
            dataByte = new byte[imageLength];
            byteBuffer.get(dataByte, 0, imageLength);
        }
        return dataByte;
    }

    private static byte[] readMemoWithBufferLimit(SharedMemory sharedMemory) throws ErrnoException {
        if (sharedMemory == null) {
            VisionLog.error(TAG, "read failed: sharedMemory is null,when readMemoWithBufferLimit");
            return null;
        }

        ByteBuffer byteBuffer = sharedMemory.mapReadOnly();
        if (byteBuffer == null) {
            VisionLog.error(TAG, "read failed: byteBuffer is null,when readMemoWithBufferLimit");
            return null;
        }

        // The whole mapped length is taken as the data length, because regions written here hold
        // only payload. The mapping is unmapped whether or not the copy throws.
        int bufferLen = byteBuffer.limit();
        byte[] dataByte = null;
        try {
            dataByte = readBytesFromBufferWithLength(byteBuffer, bufferLen);
        } finally {
            SharedMemory.unmap(byteBuffer);
        }
        if (dataByte == null) {
            VisionLog.error(TAG, "read failed: dataByte is null,when readMemoWithBufferLimit");
            return null;
        }

        return dataByte;
    }

    /**
     * 将Bytes放入Bundle中，增加到给定的resultBundle。 requestId用于Bytes放入SharedMemory时的name。
     * bundleKey用于从sharedMemoryBytes数据放入bundleMap的key。
     *
     * @param resultBundle 给定的Bundle结果集
     * @param requestId    给定的requestId
     * @param bundleKey    给定的bundleKey
     * @param bitmapBytes  传递的byte数组信息
     * @return 创建或获取的sharedMemory对象
     */
    public static SharedMemory putBytesToBundle(Bundle resultBundle, String requestId, String bundleKey,
                                                byte[] bitmapBytes) {
        // The region name comes from requestId and the bundle key from bundleKey, and all three
        // arguments must be present. The region is returned as well as stored, so the caller can
        // release it.
        if (resultBundle == null || TextUtils.isEmpty(requestId) || TextUtils.isEmpty(bundleKey)) {
            VisionLog.error(TAG, "putBytesToBundle failed! illegal args");
            return null;
        }

        SharedMemory sharedMemory = createSharedMemory(requestId, bitmapBytes);
        if (sharedMemory != null) {
            resultBundle.putParcelable(bundleKey, sharedMemory);
        } else {
            VisionLog.error(TAG, "sharedMemory is invalid");
        }
        return sharedMemory;
    }

    /**
     * 将Bytes转化成SharedMemory，并将SharedMemory对象返回
     *
     * @param requestId   给定的requestId
     * @param bitmapBytes byte信息
     * @return 返回SharedMemory对象
     */
    public static SharedMemory createSharedMemory(String requestId, byte[] bitmapBytes) {
        if (bitmapBytes == null || bitmapBytes.length == 0 || TextUtils.isEmpty(requestId)) {
            VisionLog.error(TAG, "putBytesToSharedMemory failed! illegal args");
            return null;
        }
        // Region size equals payload length exactly, with no prefix; for example, 20,000 bytes
        // give a 20,000-byte region.
        int shareMemorySize = bitmapBytes.length;

        SharedMemory sharedMemory = null;
        try {
            sharedMemory = SharedMemory.create(requestId, shareMemorySize);
            // The returned position equals data.length on success. Data larger than the region
            // throws BufferOverflowException, which the catch below handles by freeing the region
            // and returning null.
            int writeToMemoPosition = writeBytesToSharedMemory(bitmapBytes, sharedMemory);
            if (shareMemorySize < writeToMemoPosition) {
                VisionLog.error(TAG, "shareMemorySize should not less than writeToMemoPosition!");
                releaseSharedMemory(sharedMemory);
                return null;
            }

            VisionLog.info(TAG, "putBytesToSharedMemory done. " + shareMemorySize);
        } catch (ErrnoException | BufferOverflowException | ReadOnlyBufferException e) {
            VisionLog.error(TAG, "putBytesToSharedMemory exception: " + e.getMessage());
            releaseSharedMemory(sharedMemory);
            sharedMemory = null;
        }
        return sharedMemory;
    }

    /**
     * 释放sharedMemory
     *
     * @param sharedMemory sharedMemory
     */
    public static void releaseSharedMemory(SharedMemory sharedMemory) {
        // Null is ignored; close runs in finally, so the region is closed even if mapping fails.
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
     * @param data         要存入的图像Bytes
     * @param sharedMemory 要写入的SharedMemory
     * @return 写入SharedMemory的内容
     */
    public static int writeBytesToSharedMemory(byte[] data, SharedMemory sharedMemory) throws ErrnoException {
        // Returns 0 without writing when data is null or empty, or when the region is null.
        if (data == null || data.length == 0 || sharedMemory == null) {
            VisionLog.error(TAG, "write graph or sharedMemory is null.");
            return 0;
        }

        ByteBuffer shmemoryByte = sharedMemory.mapReadWrite();
        try {
            // A fresh mapping starts at position 0, so the payload fills the region from its first
            // byte and the returned position is the byte count written. Unmapping runs even if put
            // throws.
            shmemoryByte.put(data);
            return shmemoryByte.position();
        } finally {
            SharedMemory.unmap(shmemoryByte);
        }
    }
}
