/*
 * Writes data into shared-memory buffers taken from file blocks. It caches at most one mapped
 * buffer per task.
 */
package mms.sdk.util;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.mmsearch.sdkmms.data.FileBlock;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class SharedMemoryTransmitter {

    private final Map<String, ByteBuffer> buffers = new HashMap<>();
    private final Map<String, String> keysByTask = new HashMap<>();

    /**
     * The task key joins the prefix and task id, and the full key adds the block tag. A repeated
     * tag returns the cached buffer without calling getByteBuffer again. A new tag for the same
     * task first unmaps and drops the buffer stored under the task's previous tag.
     */
    private ByteBuffer mapBuffer(FileBlock block, String uuidPrefix) throws ErrnoException {
        String taskKey = uuidPrefix + "-transmit-" + block.getTaskId();
        String key = taskKey + block.getTag();
        ByteBuffer buffer = buffers.get(key);
        if (buffer == null) {
            String oldKey = keysByTask.remove(taskKey);
            if (oldKey != null) {
                ByteBuffer oldBuffer = buffers.remove(oldKey);
                if (oldBuffer != null) {
                    SharedMemory.unmap(oldBuffer);
                }
            }
            ByteBuffer b = block.getByteBuffer();
            buffers.put(key, b);
            keysByTask.put(taskKey, key);
            return b;
        }
        return buffer;
    }

    /**
     * Copies the first len bytes of data to the given absolute position. The buffer's position is
     * left just after the written bytes.
     */
    public void write(FileBlock block, String uuidPrefix, byte[] data, int position, int len) throws ErrnoException {
        ByteBuffer buffer = mapBuffer(block, uuidPrefix);
        buffer.position(position);
        buffer.put(data, 0, len);
    }
}
