/*
 * Holds the settings for a video interpolation job. These are a source path and a
 * ParcelFileDescriptor, a save path, a start and end timestamp, output frame rate, size and bit
 * rate, two boolean flags, and three segment lists of InterpolationInfo, CopyFrameInfo and
 * DownsampleInfo. writeToParcel and the Parcel constructor carry the object between processes,
 * with the scalar fields first, then the descriptor, then the three lists. Each list entry is
 * written and rebuilt through its own class's CREATOR. Both Parcel methods must keep the same
 * field order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.videogenerator;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.util.List;

public class VideoInterpolationParameter implements Parcelable {
    private String videoPath;
    private long startTimeStamp;
    private long endTimeStamp;
    private int framer;
    private int outputHeight;
    private int outputWidth;
    private String saveVideoPath;
    private int bitRate;
    private ParcelFileDescriptor fileDescriptor;
    /**
     * These two flags start false and true, and the Parcel constructor overwrites them with the
     * sender's values.
     */
    private boolean isEnhance = false;
    private boolean isIdentify = true;
    private List<InterpolationInfo> interpolationConfigs;
    private List<CopyFrameInfo> copyInfos;
    private List<DownsampleInfo> downsampleInfos;
    private int maxValidFPS;
    private int minValidFPS;
    private int identifyThreshold;

    public VideoInterpolationParameter() {
    }

    /**
     * The reads follow writeToParcel step by step. Note that saveVideoPath comes second, right
     * after videoPath, and not in the order the fields are declared.
     */
    protected VideoInterpolationParameter(Parcel in) {
        this.videoPath = in.readString();
        this.saveVideoPath = in.readString();
        this.startTimeStamp = in.readLong();
        this.endTimeStamp = in.readLong();
        this.framer = in.readInt();
        this.bitRate = in.readInt();
        this.outputHeight = in.readInt();
        this.outputWidth = in.readInt();
        // Parcel.readBoolean and writeBoolean exist from Android API level 29, so this constructor
        // needs that level or higher.
        this.isEnhance = in.readBoolean();
        this.isIdentify = in.readBoolean();
        // The descriptor is read as a Parcelable with its class loader, and it may be null if the
        // sender had none.
        this.fileDescriptor = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        // Each list becomes null when the sender wrote a null list, and becomes empty when the
        // sender wrote an empty one.
        this.interpolationConfigs = in.createTypedArrayList(InterpolationInfo.CREATOR);
        this.copyInfos = in.createTypedArrayList(CopyFrameInfo.CREATOR);
        this.downsampleInfos = in.createTypedArrayList(DownsampleInfo.CREATOR);
    }

    /**
     * 获取图片降采样信息
     *
     * @return 图片降采样信息
     */
    public List<DownsampleInfo> getDownsampleInfos() {
        return downsampleInfos;
    }

    /**
     * 获取输出视频的帧率
     *
     * @return 输出视频的帧率
     */
    public int getFramer() {
        return framer;
    }

    /**
     * 获取识别阈值
     *
     * @return 识别阈值
     */
    public int getIdentifyThreshold() {
        return identifyThreshold;
    }

    /**
     * 获取插帧的配置信息
     *
     * @return 插帧的配置信息
     */
    public List<InterpolationInfo> getInterpolationConfigs() {
        return interpolationConfigs;
    }

    /**
     * 获取识别有效最大值
     *
     * @return 识别有效最大值
     */
    public int getMaxValidFPS() {
        return maxValidFPS;
    }

    /**
     * 获取识别有效最小值
     *
     * @return 识别有效最小值
     */
    public int getMinValidFPS() {
        return minValidFPS;
    }

    /**
     * 获取输出视频的高
     *
     * @return 输出视频的高
     */
    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * 获取输出视频的宽
     *
     * @return 输出视频的宽
     */
    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * 获取保存路径
     *
     * @return 保存路径
     */
    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    /**
     * 获取视频的开始时间
     *
     * @return 视频的开始时间
     */
    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    /**
     * 获取视频路径
     *
     * @return 视频路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 获取视频结束时间
     *
     * @return 视频结束时间
     */
    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取输出视频的码率
     *
     * @return 输出视频的码率
     */
    public int getBitRate() {
        return bitRate;
    }

    /**
     * 设置视频结束时间
     *
     * @param endTimeStamp 视频结束时间
     */
    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    /**
     * 设置视频开始时间
     *
     * @param startTimeStamp 视频开始时间
     */
    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    @Override
    public String toString() {
        // Prints every field, and the list entries print through their own toString methods, such
        // as CopyFrameInfo{...}.
        return "videoPath='" + videoPath + ", startTimeStamp="
                + startTimeStamp + ", endTimeStamp=" + endTimeStamp + ", framer=" + framer
                + ", outputHeight=" + outputHeight + ", outputWidth=" + outputWidth + ", bitRate="
                + bitRate + ", fileDescriptor=" + fileDescriptor + ", saveVideoPath='"
                + saveVideoPath + ", isEnhance=" + isEnhance + ", isIdentify="
                + isIdentify + ", identifyThreshold=" + identifyThreshold + ", maxValidFPS="
                + maxValidFPS + ", minValidFPS=" + minValidFPS + ", interpolationConfigs="
                + interpolationConfigs + ", copyInfos=" + copyInfos + ", downsampleInfos="
                + downsampleInfos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the wire format: strings, longs, ints, booleans, descriptor, then
        // lists. The constructor must read in exactly this sequence.
        dest.writeString(this.videoPath);
        dest.writeString(this.saveVideoPath);
        dest.writeLong(this.startTimeStamp);
        dest.writeLong(this.endTimeStamp);
        dest.writeInt(this.framer);
        dest.writeInt(this.bitRate);
        dest.writeInt(this.outputHeight);
        dest.writeInt(this.outputWidth);
        dest.writeBoolean(this.isEnhance);
        dest.writeBoolean(this.isIdentify);
        // ParcelFileDescriptor closes its descriptor after writing when the flags include
        // PARCELABLE_WRITE_RETURN_VALUE. The flags passed here therefore decide whether this
        // object's descriptor stays open.
        dest.writeParcelable(this.fileDescriptor, flags);
        // writeTypedList writes -1 for a null list, and the constructor's createTypedArrayList
        // turns that back into null.
        dest.writeTypedList(this.interpolationConfigs);
        dest.writeTypedList(this.copyInfos);
        dest.writeTypedList(this.downsampleInfos);
    }

    /**
     * 获取文件描述符
     *
     * @return 文件描述符
     */
    public ParcelFileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * Lets Parcel rebuild the parameter object, including all three nested lists through their own
     * CREATORs.
     */
    public static final Creator<VideoInterpolationParameter> CREATOR = new Creator<VideoInterpolationParameter>() {
        @Override
        public VideoInterpolationParameter createFromParcel(Parcel in) {
            return new VideoInterpolationParameter(in);
        }

        @Override
        public VideoInterpolationParameter[] newArray(int size) {
            return new VideoInterpolationParameter[size];
        }
    };
}
