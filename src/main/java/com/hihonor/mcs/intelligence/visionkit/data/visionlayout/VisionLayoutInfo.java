/*
 * Holds the layout result for an image: a list of chat blocks, a list of screen blocks and an
 * image category. It travels as a Parcelable (two typed lists, then the category as an int) or is
 * filled in place by parseFromBundle. That method accepts either a whole VisionLayoutInfo
 * parcelable or separate per-block Bundles, and it wraps this same instance in a VisionResult with
 * the bundle's result code. Both parseFromBundle's direct-object branch and setVisionLayoutInfo
 * take the source's list references rather than copying them.
 */
package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import network.category.ImageCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片布局信息
 */
public class VisionLayoutInfo implements Parcelable {
    /**
     * 对话的图片块
     */
    @SerializedName("chatBlocks")
    private List<VisionLayoutBlock> chatBlocks;

    /**
     * 屏幕的图片块
     */
    @SerializedName("screenBlocks")
    private List<VisionLayoutBlock> screenBlocks;

    /**
     * 图片类型
     */
    @SerializedName("imageCategory")
    private ImageCategory imageCategory = ImageCategory.ORIGINAL;

    public static final Creator<VisionLayoutInfo> CREATOR = new Creator<VisionLayoutInfo>() {
        @Override
        public VisionLayoutInfo createFromParcel(Parcel in) {
            return new VisionLayoutInfo(in);
        }

        @Override
        public VisionLayoutInfo[] newArray(int size) {
            return new VisionLayoutInfo[size];
        }
    };

    /**
     * Starting with empty lists lets parseFromBundle's per-block branch append without a null
     * check.
     */
    public VisionLayoutInfo() {
        this.chatBlocks = new ArrayList<>(0);
        this.screenBlocks = new ArrayList<>(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<VisionLayoutBlock> getChatBlocks() {
        return this.chatBlocks;
    }

    public List<VisionLayoutBlock> getScreenBlocks() {
        return this.screenBlocks;
    }

    public ImageCategory getImageCategory() {
        return this.imageCategory;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.chatBlocks);
        dest.writeTypedList(this.screenBlocks);
        // imageCategory must be non-null here, since it is dereferenced to obtain the int that is
        // written.
        dest.writeInt(this.imageCategory.getImageCategory());
    }

    protected VisionLayoutInfo(Parcel in) {
        this.chatBlocks = in.createTypedArrayList(VisionLayoutBlock.CREATOR);
        this.screenBlocks = in.createTypedArrayList(VisionLayoutBlock.CREATOR);
        this.imageCategory = ImageCategory.fromValue(in.readInt());
    }

    /**
     * 从bundle解析VisionLayoutInfo对象
     */
    public VisionResult<VisionLayoutInfo> parseFromBundle(Bundle bundle) {
        // bundle为空时的结果码
        int resultCode = 101;
        if (bundle != null) {
            // Points the bundle at this package's class loader so that getParcelable can
            // instantiate VisionLayoutInfo and its VisionLayoutBlock entries.
            bundle.setClassLoader(VisionLayoutInfo.class.getClassLoader());
            // A non-null bundle without "resultCode" gives 0 from getInt, while a null bundle
            // keeps 101.
            resultCode = bundle.getInt("resultCode");
            Parcelable result = bundle.getParcelable("vision_layout_result");
            if (result instanceof VisionLayoutInfo) {
                // bundle中直接携带了VisionLayoutInfo对象
                VisionLayoutInfo rect = (VisionLayoutInfo) result;
                // These are the source's own list objects, so changes made through either instance
                // show up in both.
                this.chatBlocks = rect.getChatBlocks();
                this.screenBlocks = rect.getScreenBlocks();
                this.imageCategory = rect.getImageCategory();
            } else {
                // 逐个解析bundle中的图片块
                ArrayList<Parcelable> chatBlocks = bundle.getParcelableArrayList("key_chat_blocks");
                // Blocks are appended to the existing lists, so calling this twice on the same
                // instance accumulates blocks. An entry that is not a Bundle becomes
                // fromBundle(null), a default block with id -1 and no corner points, and is still
                // added, so the count matches the input.
                if (chatBlocks != null && chatBlocks.size() > 0) {
                    for (Parcelable blockBundle : chatBlocks) {
                        this.chatBlocks.add(VisionLayoutBlock.fromBundle(
                            blockBundle instanceof Bundle ? (Bundle) blockBundle : null));
                    }
                }

                ArrayList<Parcelable> screenBlocks = bundle.getParcelableArrayList("key_screen_blocks");
                if (screenBlocks != null && screenBlocks.size() > 0) {
                    for (Parcelable blockBundle : screenBlocks) {
                        this.screenBlocks.add(VisionLayoutBlock.fromBundle(
                            blockBundle instanceof Bundle ? (Bundle) blockBundle : null));
                    }
                }

                // A missing category key maps to INVALID_CATEGORY, not to the ORIGINAL default
                // that the field starts with.
                int category = bundle.getInt("key_image_category", ImageCategory.INVALID_CATEGORY.getImageCategory());
                this.imageCategory = ImageCategory.fromValue(category);
            }
        }
        // The result wraps this instance, so the returned value and the receiver are the same
        // object.
        return new VisionResult<VisionLayoutInfo>(resultCode, this);
    }

    // sdk SetFunction, Start

    /**
     * - Description: 设置图片类型
     * - Param: category: 图片类型
     *
     */
    public void setImageCategory(ImageCategory category){
        this.imageCategory = category;
    }

    /**
     * A null argument leaves all three fields unchanged.
     */
    public void setVisionLayoutInfo(VisionLayoutInfo visionLayoutInfo) {
        if (visionLayoutInfo != null) {
            this.chatBlocks = visionLayoutInfo.getChatBlocks();
            this.screenBlocks = visionLayoutInfo.getScreenBlocks();
            this.imageCategory = visionLayoutInfo.getImageCategory();
        }
    }
    // sdk SetFunction, End
}
