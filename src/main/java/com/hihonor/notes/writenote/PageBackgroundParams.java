/*
 * Holds a note page's background settings: the type, background and colour ids, a resolved colour,
 * smart cover text, title and edited flag, and image, attachment and uuid strings. It moves
 * between components as a Parcelable and maps to JSON through the @SerializedName keys. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. deepCopy builds a
 * separate copy through the setters. The color default is read from the application context in a
 * field initializer, so every construction, including unparcelling, needs that context to be
 * available.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

public class PageBackgroundParams implements Parcelable {
    /**
     * 新背景默认
     */
    @Deprecated
    public static final int TYPE_DEFAULT = 0;

    /**
     * 新背景的自定义背景
     */
    @Deprecated
    public static final int TYPE_CUSTOMIZE = 1;

    /**
     * 默认背景 护眼黄
     */
    public static final int COLORID_EYE_YELLOW = 2;

    /**
     * 智能封面使用的背景
     */
    public static final int SMART_COVER_COLOR = 0;

    /**
     * Background kind; the constants shown for it are TYPE_DEFAULT (0), TYPE_CUSTOMIZE (1) and
     * TYPE_IMPORT_IMAGE (4). A new object keeps the int default 0.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("backgroundId")
    private int backgroundId;

    /**
     * The defaults pair up: colorId starts as COLORID_EYE_YELLOW and color as that colour's
     * resolved value, so a new object stays consistent until either one is changed.
     */
    @SerializedName("colorId")
    private int colorId = COLORID_EYE_YELLOW;

    /**
     * Runs on every construction, including the Parcel constructor, before any read or stored
     * value replaces it.
     */
    @SerializedName("color")
    private int color = getContext().getColor(R.color.notepad_template_eye_yellow);

    /**
     * The default 0 equals SMART_COVER_COLOR.
     */
    @SerializedName("smartCoverColorId")
    private int smartCoverColorId = 0;

    @SerializedName("smartCoverText")
    private String smartCoverText;

    @SerializedName("smartCoverTitle")
    private String smartCoverTitle;

    @SerializedName("likeStatus")
    private String likeStatus;

    @SerializedName("isEditedSmartCover")
    private boolean isEditedSmartCover = false;

    @SerializedName("backgroundAttachId")
    private String backgroundAttachId;

    /**
     * 导入图片的背景类型
     */
    public static final int TYPE_IMPORT_IMAGE = 4;

    @SerializedName("imageSourcePath")
    private String imageSourcePath;

    @SerializedName("commonUuid")
    private String commonUuid;

    /**
     * Reads in the same order writeToParcel writes: five ints, three strings, a boolean, then
     * three strings. A new field must be added at the same position in both methods.
     */
    protected PageBackgroundParams(Parcel in) {
        type = in.readInt();
        backgroundId = in.readInt();
        colorId = in.readInt();
        color = in.readInt();
        smartCoverColorId = in.readInt();
        smartCoverText = in.readString();
        smartCoverTitle = in.readString();
        likeStatus = in.readString();
        isEditedSmartCover = in.readBoolean();
        backgroundAttachId = in.readString();
        imageSourcePath = in.readString();
        commonUuid = in.readString();
    }

    /**
     * Leaves every field at its initializer default; deepCopy starts from this constructor.
     */
    public PageBackgroundParams() {

    }

    public static final Creator<PageBackgroundParams> CREATOR = new Creator<PageBackgroundParams>() {
        @Override
        public PageBackgroundParams createFromParcel(Parcel in) {
            return new PageBackgroundParams(in);
        }

        @Override
        public PageBackgroundParams[] newArray(int size) {
            return new PageBackgroundParams[size];
        }
    };

    /**
     * Default colour lookups go through the application context, not one supplied by a caller.
     */
    private Context getContext() {
        return HnNotePadApplication.getAppContext().getApplicationContext();
    }

    /**
     * Copies each of the twelve fields through its setter. Strings are immutable, so sharing the
     * references still leaves the two objects independent.
     */
    public PageBackgroundParams deepCopy() {
        PageBackgroundParams newParams = new PageBackgroundParams();
        newParams.setType(this.type);
        newParams.setColorId(this.colorId);
        newParams.setNewColor(this.color);
        newParams.setSmartCoverColorId(this.smartCoverColorId);
        newParams.setSmartCoverText(this.smartCoverText);
        newParams.setSmartCoverTitle(this.smartCoverTitle);
        newParams.setLikeStatus(this.likeStatus);
        newParams.setEditedSmartCover(this.isEditedSmartCover);
        newParams.setBackgroundId(this.backgroundId);
        newParams.setBackgroundAttachId(this.backgroundAttachId);
        newParams.setImageSourcePath(this.imageSourcePath);
        newParams.setCommonUuid(this.commonUuid);
        return newParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(backgroundId);
        dest.writeInt(colorId);
        dest.writeInt(color);
        dest.writeInt(smartCoverColorId);
        dest.writeString(smartCoverText);
        dest.writeString(smartCoverTitle);
        dest.writeString(likeStatus);
        dest.writeBoolean(isEditedSmartCover);
        dest.writeString(backgroundAttachId);
        dest.writeString(imageSourcePath);
        dest.writeString(commonUuid);
    }

    public String getBackgroundAttachId() {
        return backgroundAttachId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getColorId() {
        return colorId;
    }

    public String getCommonUuid() {
        return commonUuid;
    }

    public String getImageSourcePath() {
        return imageSourcePath;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    /**
     * getNewColor and setNewColor read and write the field serialized under the key color.
     */
    public int getNewColor() {
        return color;
    }

    public int getSmartCoverColorId() {
        return smartCoverColorId;
    }

    public String getSmartCoverText() {
        return smartCoverText;
    }

    public String getSmartCoverTitle() {
        return smartCoverTitle;
    }

    public int getType() {
        return type;
    }

    public boolean isEditedSmartCover() {
        return isEditedSmartCover;
    }

    public void setBackgroundAttachId(String backgroundAttachId) {
        this.backgroundAttachId = backgroundAttachId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setCommonUuid(String commonUuid) {
        this.commonUuid = commonUuid;
    }

    public void setEditedSmartCover(boolean editedSmartCover) {
        isEditedSmartCover = editedSmartCover;
    }

    public void setImageSourcePath(String imageSourcePath) {
        this.imageSourcePath = imageSourcePath;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setNewColor(int newColor) {
        this.color = newColor;
    }

    public void setSmartCoverColorId(int smartCoverColorId) {
        this.smartCoverColorId = smartCoverColorId;
    }

    public void setSmartCoverText(String smartCoverText) {
        this.smartCoverText = smartCoverText;
    }

    public void setSmartCoverTitle(String smartCoverTitle) {
        this.smartCoverTitle = smartCoverTitle;
    }

    public void setType(int type) {
        this.type = type;
    }
}
