/*
 * Reads and frees Android shared-memory regions that carry a length-prefixed UTF-8 string.
 * readSharedMemory maps the region read-only, decodes the payload and unmaps it in finally,
 * returning an empty string when the region is null or mapping fails. releaseSharedMemory closes
 * the region, so it belongs after any read of that region.
 */
package dorritia;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.vision.log.VisionLog;

/**
 * 工具类.
 *
 */
public class DorriTiaSharedMemoryTool {

    /**
     * 读取共享内存中的字符串
     *
     * @param sharedMemory 共享内存
     * @return 结果
     */
    public static String readSharedMemory(SharedMemory sharedMemory) {
        if (sharedMemory == null) {
            VisionLog.error("DorriTiaSharedMemoryTool", "read person graph failed: sharedMemory is null");
            return "";
        }
        ByteBuffer byteBuffer = null;
        try {
            // 取出结果
            byteBuffer = sharedMemory.mapReadOnly();
            // The first four bytes are an int in ByteBuffer's default big-endian order giving the
            // payload length; e.g. bytes 00 00 00 03 followed by three ASCII bytes decode to a
            // three-character string.
            int totalBytes = byteBuffer.getInt();
            byte[] faceResult = new byte[totalBytes];
            byteBuffer.get(faceResult, 0, totalBytes);
            return new String(faceResult, StandardCharsets.UTF_8);
        } catch (ErrnoException | IllegalStateException e) {
            VisionLog.error("DorriTiaSharedMemoryTool", "readMemo ImageCurationsharedMemory failure." + e.getMessage());
            return "";
        } finally {
            // Unmapping here covers both the success path and the caught exceptions, so the
            // mapping is released before the method returns.
            if (byteBuffer != null) {
                SharedMemory.unmap(byteBuffer);
            }
        }
    }

    /**
     * 关闭共享内存.
     *
     * @param sharedMemory 共享内存
     */
    public static void releaseSharedMemory(SharedMemory sharedMemory) {
        if (sharedMemory == null) {
            return;
        }
        try {
            VisionLog.warn("DorriTiaSharedMemoryTool", "start release memo.");
            ByteBuffer mapReadOnly = sharedMemory.mapReadOnly();
            SharedMemory.unmap(mapReadOnly);
        } catch (ErrnoException | IllegalStateException e) {
            VisionLog.error("DorriTiaSharedMemoryTool", "release ImageCurationsharedMemory failure." + e.getMessage());
        } finally {
            // close runs in finally, so the region is closed even when mapping it threw.
            sharedMemory.close();
            VisionLog.warn("DorriTiaSharedMemoryTool", "shared memory closed.");
        }
    }
}
