/*
 * Hands out byte buffers, reusing pooled ones for two frame sizes. obtain pops from one of two
 * static singly linked lists under POOL_LOCK, and allocates a fresh buffer when the matching list
 * is empty or the size matches neither.
 */
package app.util;

/**
 * 视频帧buffer池，1920x1080与1280x720的YUV420大小的buffer从各自链表中取用
 *
 */
public class BufferPool {
    private static final Object POOL_LOCK = new Object();
    private byte[] buffer = null;
    private int bufferSize = 0;
    /**
     * next links entries of the large-frame list, nextSmall those of the small-frame list.
     */
    private BufferPool next;
    private BufferPool nextSmall;
    private static BufferPool sPoolHead;
    private static int sPoolSize = 0;

    private static BufferPool sSmallPoolHead;
    private static int sSmallPoolSize = 0;

    private BufferPool(int size) {
        this.bufferSize = size;
        this.buffer = new byte[size];
    }

    /**
     * 获取指定大小的buffer，池中有可用项时复用，否则新建
     *
     * @param size buffer长度
     * @return BufferPool
     */
    public static BufferPool obtain(int size) {
        synchronized (POOL_LOCK) {
            // 1920*1080*3/2 is 3,110,400 bytes, and 1280*720*3/2 below is 1,382,400; only an exact
            // match draws from a list.
            if (size == 1920  * 1080 * 3 / 2 && sPoolHead != null) {
                BufferPool buffer = sPoolHead;
                sPoolHead = buffer.next;
                buffer.next = null;
                sPoolSize--;
                buffer.bufferSize = size;
                return buffer;
            }
            if (size == 1280 * 720 * 3 / 2 && sSmallPoolHead != null) {
                BufferPool buffer = sSmallPoolHead;
                sSmallPoolHead = buffer.nextSmall;
                buffer.nextSmall = null;
                sSmallPoolSize--;
                buffer.bufferSize = size;
                return buffer;
            }
        }
        // Reached for any other size or an empty list; the allocation happens outside the lock.
        return new BufferPool(size);
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
