/*
 * Describes one element laid out in a note's rendered page. It holds the element's original width
 * and height, the offsets of its <div> and <p> boxes, a scroll offset, the uuid of the image it
 * shows, its type string and per-element flags such as selection, loading and drag state. The
 * ELEMENT_ constants are type strings that the is... helpers compare against getType() with
 * TextUtils.equals, so a null type matches none of them. Equality goes by uuid through equals and
 * hashCode. Instances travel between components as a Parcelable, with writeToParcel and the Parcel
 * constructor handling the same values in the same order.
 */
package com.hihonor.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.notes.note.appendnote.NoteButtonRect;
import com.hihonor.notes.note.appendnote.NoteImageRect;

import java.util.ArrayList;

public class ImageAttach implements Parcelable {
    /**
     * The ELEMENT_ strings are matched exactly and case-sensitively against type by the helper
     * methods below, so their text must stay as it is.
     */
    public static final String ELEMENT_NORMAL_TYPE = "normal";

    public static final String ELEMENT_AI_BLOCK_FOLD_BUTTON = "aiBlockFoldButton";

    public static final String ELEMENT_IMAGE_TYPE_DRAW = "draw";

    public static final String ELEMENT_CALENDAR_IMAGE_TYPE = "calender";

    public static final String ELEMENT_IMAGE_TYPE_ID_CARD = "idCard";

    public static final String ELEMENT_VOICE_CARD_TYPE = "voiceCard";

    public static final String ELEMENT_TABLE_TYPE = "table";

    public static final String ELEMENT_OFFICE_MIND_TYPE = "officemind";

    public static final String ELEMENT_VOICE_CARD_CONTENT_LIST_TYPE = "voiceContentListArea";

    public static final String ELEMENT_UPLOAD_FILE_TYPE = "uploadFile";

    public static final String ELEMENT_VIDEO_TYPE = "video";

    public static final String ELEMENT_VIDEO_CONTENT_TYPE = "videoContent";

    public static final String ELEMENT_VIDEO_VOICE_AREA_TYPE = "videoVoiceArea";

    public static final String ELEMENT_VIDEO_TIME_LABEL = "videoTimeLabel";

    public static final String ELEMENT_COLLECT_TYPE = "collect";

    public static final String ELEMENT_TODO_LIST_TIME_LABEL = "checklist";

    public static final String ELEMENT_VIDEO_VOICE_TEXT_SCROLL_BOX_TYPE = "videoVoiceTextScrollBox";

    public static final String ELEMENT_VIDEO_TITLE_TYPE = "videoTitle";

    public static final String ELEMENT_VIDEO_COMMENT_TYPE = "videoComment";

    public static final String ELEMENT_VOICE_DURATION_AREA_TYPE = "voiceDurationArea";

    public static final String ELEMENT_VIDEO_SCROLL_BOX_TYPE = "videoScrollBox";

    public static final String ELEMENT_VOICE_ASSISTANT_CARD_SLIDER_POSITION = "voiceSliderBarArea";

    public static final String ELEMENT_CALENDAR_TYPE = "calendarCard";

    public static final String ELEMENT_VOICE_CARD_LONG_PRESS_AREA = "voiceProgressArea";

    public static final String ELEMENT_VOICE_SCROLL_BOX_TYPE = "voiceScrollBox";

    public static final String ELEMENT_NOTE_LINK_TYPE = "noteLink";
    // 原始宽度
    private float width;

    // 原始高度
    private float height;

    // <div> 距顶部的距离
    private float top;

    // <div> 距右边的距离
    private float right;

    // <p> 距右边的距离
    private float checkRight;

    // <div> 距底部的距离
    private float bottom;

    // <p> 距底部的距离
    private float checkBottom;

    // <div> 距左边的距离
    private float left;

    private float scrollY;

    // 剪贴图片的uuid或者图片的uuid
    private String uuid;

    // 是否是选中
    private boolean isSelect;

    private String range;

    private boolean onlyText;

    // 显示位置(left,center,justify)
    private String align;

    private String noteId;

    private int noteType;

    private boolean deleted;

    private boolean recycled;

    private int locked;

    /**
     * Stays -1 until setSnapshotIndex is called.
     */
    private int snapshotIndex = -1;

    /**
     * Stays -1 until set; it is carried through the Parcel, so an unset value is still -1 after a
     * round trip.
     */
    private int imageSize = -1;

    private boolean loaded;

    private boolean isDraging;

    private float clickX;

    private float clickY;

    /**
     * The three rectangle lists hold whatever reference the setter was given; no copy is made.
     */
    private ArrayList<NoteImageRect> imageRect;

    private ArrayList<NoteButtonRect> moreIconRect;

    private ArrayList<NoteButtonRect> deleteRect;

    private String type;

    private String url;

    private String waterMarkContent;

    private String[] videoList;

    private int videoScrollState;

    private int voiceScrollBoxSate;

    private int videoVoiceTextScrollState;

    private String poster;

    private String videoPoster;

    /**
     * Leaves every field at its default: numbers are 0 except snapshotIndex and imageSize at -1,
     * references are null and booleans are false.
     */
    public ImageAttach() {
    }

    @Override
    public boolean equals(Object obj) {
        // Any two ImageAttach objects with the same non-null uuid are equal, whatever their
        // position, type or flags differ in; when this uuid is null the result is false. Any other
        // object, including null, gives false through Object.equals, since it cannot be this
        // instance.
        if (obj instanceof ImageAttach) {
            return uuid != null && uuid.equals(((ImageAttach) obj).uuid);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the uuid so that objects equal by uuid share a hash code; with a null uuid it
        // falls back to the identity hash.
        return uuid != null ? uuid.hashCode() : super.hashCode();
    }

    public boolean isVideoTimeLabel() {
        // TextUtils.equals accepts nulls, so a null type returns false here and in the other type
        // helpers rather than throwing.
        return TextUtils.equals(getType(), ELEMENT_VIDEO_TIME_LABEL);
    }

    public boolean isCalendarImage() {
        return TextUtils.equals(getType(), ELEMENT_CALENDAR_IMAGE_TYPE);
    }

    public boolean isNewCalendarElement() {
        return TextUtils.equals(getType(), ELEMENT_CALENDAR_TYPE);
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getCheckBottom() {
        return checkBottom;
    }

    public void setCheckBottom(float checkBottom) {
        this.checkBottom = checkBottom;
    }

    public float getCheckRight() {
        return checkRight;
    }

    public void setCheckRight(float checkRight) {
        this.checkRight = checkRight;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public float getScrollY() {
        return scrollY;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isOnlyText() {
        return onlyText;
    }

    public void setOnlyText(boolean onlyText) {
        this.onlyText = onlyText;
    }

    public int getSnapshotIndex() {
        return snapshotIndex;
    }

    public void setSnapshotIndex(int snapshotIndex) {
        this.snapshotIndex = snapshotIndex;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isDraging() {
        return isDraging;
    }

    public void setDraging(boolean draging) {
        isDraging = draging;
    }

    public float getClickX() {
        return clickX;
    }

    public void setClickX(float mClickX) {
        this.clickX = mClickX;
    }

    public float getClickY() {
        return clickY;
    }

    public void setClickY(float mClickY) {
        this.clickY = mClickY;
    }

    public ArrayList<NoteImageRect> getImageRect() {
        return imageRect;
    }

    public void setImageRect(ArrayList<NoteImageRect> imageRectList) {
        this.imageRect = imageRectList;
    }

    public ArrayList<NoteButtonRect> getMoreIconRect() {
        return moreIconRect;
    }

    public void setMoreIconRect(ArrayList<NoteButtonRect> moreIconRect) {
        this.moreIconRect = moreIconRect;
    }

    public ArrayList<NoteButtonRect> getDeleteRect() {
        return deleteRect;
    }

    public void setDeleteRect(ArrayList<NoteButtonRect> deleteRect) {
        this.deleteRect = deleteRect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public boolean isCollectCard() {
        return TextUtils.equals(getType(), ELEMENT_COLLECT_TYPE);
    }

    public boolean isAllVideoElement() {
        // True for seven video-related types: video, its content, scroll box, voice-text scroll
        // box, voice area, title and comment. ELEMENT_VIDEO_TIME_LABEL is not among them;
        // isVideoTimeLabel tests it on its own.
        return TextUtils.equals(getType(), ELEMENT_VIDEO_TYPE) || TextUtils.equals(getType(),
                ELEMENT_VIDEO_CONTENT_TYPE) || TextUtils.equals(getType(),
                ELEMENT_VIDEO_SCROLL_BOX_TYPE) || TextUtils.equals(getType(),
                ELEMENT_VIDEO_VOICE_TEXT_SCROLL_BOX_TYPE) || TextUtils.equals(getType(),
                ELEMENT_VIDEO_VOICE_AREA_TYPE) || TextUtils.equals(getType(), ELEMENT_VIDEO_TITLE_TYPE)
                || TextUtils.equals(getType(), ELEMENT_VIDEO_COMMENT_TYPE);
    }

    /**
     * Is office Mind Image
     * @return boolean
     */
    public boolean isOfficeMindImage() {
        String type = getType();
        return TextUtils.equals(type, ELEMENT_OFFICE_MIND_TYPE);
    }

    public boolean isTable() {
        String type = getType();
        return TextUtils.equals(type, ELEMENT_TABLE_TYPE);
    }

    public boolean isGraffiti() {
        String type = getType();
        return TextUtils.equals(type, ELEMENT_IMAGE_TYPE_DRAW);
    }

    public String[] getVideoList() {
        return videoList;
    }

    public void setVideoList(String[] videoList) {
        this.videoList = videoList;
    }

    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    public int getVideoScrollState() {
        return videoScrollState;
    }

    public void setVideoScrollState(int videoScrollState) {
        this.videoScrollState = videoScrollState;
    }

    public int getVoiceScrollBoxSate() {
        return voiceScrollBoxSate;
    }

    public void setVoiceScrollBoxSate(int voiceScrollBoxSate) {
        this.voiceScrollBoxSate = voiceScrollBoxSate;
    }

    public int getVideoVoiceTextScrollState() {
        return videoVoiceTextScrollState;
    }

    public void setVideoVoiceTextScrollState(int videoVoiceTextScrollState) {
        this.videoVoiceTextScrollState = videoVoiceTextScrollState;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getVideoPoster() {
        return videoPoster;
    }

    public void setVideoPoster(String videoPoster) {
        this.videoPoster = videoPoster;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Builds a debug string of layout, identity, flags and the three rectangle lists; range,
        // align, url and poster, among others, are left out.
        return "ImageAttach{" + "width=" + width + ", height=" + height + ", top=" + top
                + ", right=" + right + ", checkRight=" + checkRight + ", bottom=" + bottom
                + ", checkBottom=" + checkBottom + ", left=" + left + ", scrollY=" + scrollY
                + ", uuid='" + uuid + '\'' + ", isDraging=" + isDraging + ", type='" + type
                + '\'' + ", waterMarket: " + waterMarkContent + '\'' + ", noteId: " + noteId
                + '\'' + ", noteType: " + noteType + '\'' + ", isDeleted: " + deleted + '\''
                + ", isRecycled: " + recycled + '\'' + ", locked: " + locked + '\''
                + ", imageSize: " + imageSize + '\'' + ", imageRectList: " + imageRect
                + '\'' + ", moreIconRect: " + moreIconRect + '\''
                + ", deleteRect: " + deleteRect + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in a fixed order: nine floats, then uuid, isSelect, range, onlyText, align,
        // noteId, noteType, deleted, recycled, locked, imageSize and the three rectangle lists.
        // The Parcel constructor reads back by position, so inserting, removing or reordering a
        // write here needs the same change there, or every later value lands in the wrong field.
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.top);
        dest.writeFloat(this.right);
        dest.writeFloat(this.checkRight);
        dest.writeFloat(this.bottom);
        dest.writeFloat(this.checkBottom);
        dest.writeFloat(this.left);
        dest.writeFloat(this.scrollY);
        dest.writeString(this.uuid);
        // Parcel.writeBoolean and readBoolean exist only from API level 29, so this class needs
        // that level at runtime.
        dest.writeBoolean(this.isSelect);
        dest.writeString(this.range);
        dest.writeBoolean(this.onlyText);
        dest.writeString(this.align);
        dest.writeString(this.noteId);
        dest.writeInt(this.noteType);
        dest.writeBoolean(this.deleted);
        dest.writeBoolean(this.recycled);
        dest.writeInt(this.locked);
        dest.writeInt(this.imageSize);
        // writeList writes each element by its own Parcel type, so the rectangle classes must be
        // types a Parcel can write; a null list comes back as null.
        dest.writeList(this.imageRect);
        dest.writeList(this.moreIconRect);
        dest.writeList(this.deleteRect);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Fields
     * not read here keep their declared defaults; for example, snapshotIndex is -1.
     */
    protected ImageAttach(Parcel in) {
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.top = in.readFloat();
        this.right = in.readFloat();
        this.checkRight = in.readFloat();
        this.bottom = in.readFloat();
        this.checkBottom = in.readFloat();
        this.left = in.readFloat();
        this.scrollY = in.readFloat();
        this.uuid = in.readString();
        this.isSelect = in.readBoolean();
        this.range = in.readString();
        this.onlyText = in.readBoolean();
        this.align = in.readString();
        this.noteId = in.readString();
        this.noteType = in.readInt();
        this.deleted = in.readBoolean();
        this.recycled = in.readBoolean();
        this.locked = in.readInt();
        this.imageSize = in.readInt();
        // readArrayList uses the given class loader to recreate each element of the list.
        this.imageRect = in.readArrayList(NoteImageRect.class.getClassLoader());
        this.moreIconRect = in.readArrayList(NoteImageRect.class.getClassLoader());
        this.deleteRect = in.readArrayList(NoteButtonRect.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ImageAttach> CREATOR = new Creator<ImageAttach>() {
        @Override
        public ImageAttach createFromParcel(Parcel source) {
            return new ImageAttach(source);
        }

        @Override
        public ImageAttach[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new ImageAttach[size];
        }
    };
}
