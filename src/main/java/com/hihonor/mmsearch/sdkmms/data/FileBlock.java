/*
 * Carries one chunk of a file between processes: the bytes sit in an Android SharedMemory region,
 * and the object records the file's hash, where the chunk starts in that file, how long it is, a
 * hash of the chunk, a task id and a free-form tag. It is Parcelable, so writeToParcel and the
 * private Parcel constructor must move the fields in exactly the same order. reset clears only the
 * chunk description, so one block and its memory region can be refilled for the next chunk.
 */
package com.hihonor.mmsearch.sdkmms.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteBuffer;

/**
 * 共享内存块。
 */
public class FileBlock implements Parcelable {
    private static final String TAG = "FileBlock";

    /**
     * 共享内存对象。
     */
    private SharedMemory sharedMemory;

    /**
     * 文件hash。
     */
    private String fileHash;

    /**
     * 该块数据在原始文件中的起始位置。
     */
    private int offset;

    /**
     * 该块数据实际长度。
     */
    private int length;

    /**
     * 块hash，共享内存数据hash。
     */
    private String blockHash;

    /**
     * 任务id。
     */
    private int taskId;

    /**
     * 自定义数据字段，用于业务自定义功能实现。
     */
    private String tag;

    /**
     * Only the memory region, task id and tag are set here; fileHash and blockHash start null, and
     * offset and length start at 0 until their setters run.
     */
    public FileBlock(SharedMemory sharedMemory, int taskId, String tag) {
        this.sharedMemory = sharedMemory;
        this.taskId = taskId;
        this.tag = tag;
    }

    /**
     * Reads in the order writeToParcel writes: memory, taskId, tag, fileHash, offset, length,
     * blockHash; changing one side alone shifts every later field.
     */
    private FileBlock(Parcel source) {
        sharedMemory = source.readParcelable(getClass().getClassLoader());
        taskId = source.readInt();
        tag = source.readString();
        fileHash = source.readString();
        offset = source.readInt();
        length = source.readInt();
        blockHash = source.readString();
    }

    public String getBlockHash() {
        return blockHash;
    }

    /**
     * 获取共享内存对象的读写映射。
     * @return ByteBuffer
     * @throws ErrnoException 映射失败
     */
    public ByteBuffer getByteBuffer() throws ErrnoException {
        // Maps the whole region on each call, so the buffer's capacity is the region size; length
        // tells how many of those bytes hold chunk data.
        return sharedMemory.mapReadWrite();
    }

    public String getFileHash() {
        return fileHash;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public SharedMemory getSharedMemory() {
        return sharedMemory;
    }

    public String getTag() {
        return tag;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * sharedMemory, taskId and tag are kept, so the same region can carry another chunk of the
     * same task.
     */
    public void reset() {
        fileHash = null;
        offset = 0;
        length = 0;
        blockHash = null;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSharedMemory(SharedMemory sharedMemory) {
        this.sharedMemory = sharedMemory;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "FileBlock{" +
                "fileHash='" + fileHash + '\'' +
                ", offset=" + offset +
                ", length=" + length +
                ", blockHash='" + blockHash + '\'' +
                ", taskId=" + taskId +
                ", tag='" + tag + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 0 passes no write flags; the SharedMemory's file descriptor travels in the parcel
        // next to the plain fields.
        dest.writeParcelable(sharedMemory, 0);
        dest.writeInt(taskId);
        dest.writeString(tag);
        dest.writeString(fileHash);
        dest.writeInt(offset);
        dest.writeInt(length);
        dest.writeString(blockHash);
    }

    /**
     * Used by the framework to rebuild blocks from a parcel, through the private Parcel
     * constructor.
     */
    public static final Creator<FileBlock> CREATOR = new Creator<FileBlock>() {
        @Override
        public FileBlock createFromParcel(Parcel source) {
            return new FileBlock(source);
        }

        @Override
        public FileBlock[] newArray(int size) {
            return new FileBlock[size];
        }
    };
}
