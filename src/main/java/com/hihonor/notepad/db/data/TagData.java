/*
 * Represents one tag row and converts it between a database Cursor, ContentValues for writes, an
 * Android Parcel and the cloud sync Tags entity. It carries the BaseRecord id, name, times and
 * type, plus uuid, guid, color, order, flags and ten data slots. Type drives behavior: 0 and 1
 * count as built-in, 3 marks a user tag made by createNewTag, and the name-only constructor gives
 * 2. getLocalizedName turns reserved "sys-def-" names into localized strings, and for user tags
 * also some fixed uuids flagged by data1 "1". equals and hashCode both rest on the uuid.
 */
package com.hihonor.notepad.db.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.other.data.Tags;
import logging2.NotePadLog;

/**
 * Tag Data
 *
 */
public class TagData extends BaseRecord implements Parcelable {
    /**
     * Rebuilds a TagData through the Parcel constructor, which must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<TagData> CREATOR = new Creator<TagData>() {
        @Override
        public TagData createFromParcel(Parcel source) {
            return new TagData(source);
        }

        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };

    private static final String TAG = "TagData";

    /**
     * Set and read only through its accessors; no conversion in this class carries it.
     */
    private String mParentUuid;

    private String mUuid;

    private String mGuid;

    private String mExtendFields;

    private String mColor;

    private String mSortKey;

    /**
     * Defaults to Integer.MAX_VALUE, which createNewTag keeps whenever the stored maximum order is
     * not a usable positive value.
     */
    private int mUserOrder = Integer.MAX_VALUE;

    /**
     * New objects start dirty, and toContentValues writes this as 1 or 0 in the "dirty" column.
     */
    private boolean mDirty = true;

    private boolean mDeleted;

    private boolean mLocal;

    private int mSyncVersion;

    private String mExtraInfo;

    private String mData1;

    private String mData2;

    private String mData3;

    private String mData4;

    private String mData5;

    private String mData6;

    private String mData7;

    private String mData8;

    private String mData9;

    private String mData10;

    /**
     * Held only in memory; no conversion here reads or writes it.
     */
    private int mCount;

    /**
     * Constructor
     */
    public TagData() {
        super();
    }

    /**
     * Constructor
     *
     * @param name name
     */
    public TagData(String name) {
        // One clock reading is used for both times. Type 2 and the color text "#FFFFFFFF" are the
        // starting values; buildContentValues overrides the type afterwards.
        long time = System.currentTimeMillis();
        setLastModifiedTime(time);
        setCreatedTime(time);
        setType(2);
        setName(name);
        mColor = "#FFFFFFFF";
    }

    /**
     * Constructor
     *
     * @param in in
     */
    public TagData(Parcel in) {
        super();
        // A null Parcel leaves every field at its default, for example dirty true and user order
        // Integer.MAX_VALUE.
        if (in == null) {
            return;
        }
        // Read order matches writeToParcel: id, name, last-modified, created, type, guid, extend
        // fields, dirty, deleted, color, uuid, user order, sort key, then data1 to data10.
        // mParentUuid, mCount, mLocal, mSyncVersion and mExtraInfo are not in the parcel and keep
        // their defaults.
        setId(in.readLong());
        setName(in.readString());
        setLastModifiedTime(in.readLong());
        setCreatedTime(in.readLong());
        setType(in.readInt());
        mGuid = in.readString();
        mExtendFields = in.readString();
        mDirty = in.readInt() == 1;
        mDeleted = in.readInt() == 1;
        mColor = in.readString();
        mUuid = in.readString();
        mUserOrder = in.readInt();
        mSortKey = in.readString();
        mData1 = in.readString();
        mData2 = in.readString();
        mData3 = in.readString();
        mData4 = in.readString();
        mData5 = in.readString();
        mData6 = in.readString();
        mData7 = in.readString();
        mData8 = in.readString();
        mData9 = in.readString();
        mData10 = in.readString();
    }

    /**
     * Constructor
     *
     * @param c c
     */
    public TagData(Cursor c) {
        // A null cursor is logged and the object keeps its field defaults.
        if (c == null) {
            NotePadLog.error(TAG, "Create TagData from cursor, but the cursor is null");
            return;
        }
        // Columns are read by fixed position, so the query projection must list them in this
        // order: 0 id, 1 name, 2 sort key, 3 create time, 4 last update, 5 type, 6 uuid, 7 extend
        // fields, 8 delete flag, 10 user order, 11 dirty, 12 to 21 data1 to data10, 22 guid.
        // Position 9 is not read.
        setId(c.getLong(0));
        setLastModifiedTime(c.getLong(4));
        setCreatedTime(c.getLong(3));
        setName(c.getString(1));
        setType(c.getInt(5));
        mSortKey = c.getString(2);
        mUuid = c.getString(6);
        mExtendFields = c.getString(7);
        // Color is the one column looked up by name, so its place in the projection does not
        // matter.
        mColor = c.getString(c.getColumnIndex("color"));
        mDeleted = c.getInt(8) != 0;
        setDirty(c.getInt(11) != 0);
        mUserOrder = c.getInt(10);
        mData1 = c.getString(12);
        mData2 = c.getString(13);
        mData3 = c.getString(14);
        mData4 = c.getString(15);
        mData5 = c.getString(16);
        mData6 = c.getString(17);
        mData7 = c.getString(18);
        mData8 = c.getString(19);
        mData9 = c.getString(20);
        mData10 = c.getString(21);
        mGuid = c.getString(22);
    }

    /**
     * Constructor
     *
     * @param tags tags
     */
    public TagData(Tags tags) {
        Tags.TagContent tagContent = tags.getContent();
        // Without content nothing is copied, leaving id 0, dirty true and user order
        // Integer.MAX_VALUE.
        if (tagContent == null) {
            return;
        }
        // The delete flag and the dirty state are not taken from the cloud content, so a tag built
        // here is not deleted and stays dirty.
        setExtendFields(tagContent.getExtendFields());
        setColor(tagContent.getColor());
        setCreatedTime(tagContent.getCreateTime());
        setLastModifiedTime(tagContent.getLastUpdateTime());
        setUuid(tagContent.getUuid());
        setType(tagContent.getType());
        setUserOrder(tagContent.getUserOrder());
        setSortKey(tagContent.getSortKey());
        setName(tagContent.getName());
        setData1(tagContent.getData1());
        setData2(tagContent.getData2());
        setData3(tagContent.getData3());
        setData4(tagContent.getData4());
        setData5(tagContent.getData5());
        setData6(tagContent.getData6());
        setData7(tagContent.getData7());
        setData8(tagContent.getData8());
        setData9(tagContent.getData9());
        setData10(tagContent.getData10());
        setGuid(tagContent.getGuid());
    }

    /**
     * Build Content Values
     *
     * @param name  name
     * @param color color
     * @param order order
     * @return ContentValues
     */
    public static ContentValues buildContentValues(String name, String color, int order) {
        // Starts as type 2 through the name constructor, then becomes 1, and only the exact name
        // "sys-def-Untagged" drops it to 0. Example: ("sys-def-Untagged", "#FF0000", 4) gives type
        // 0, user_order 4, color "#FF0000", dirty 1, delete_flag 0 and no uuid key.
        TagData tag = new TagData(name);
        tag.setType(1);
        tag.setUserOrder(order);
        if (!TextUtils.isEmpty(name) && "sys-def-Untagged".equals(name)) {
            tag.setType(0);
        }
        ContentValues tagContentValues = tag.toContentValues();
        // Replaces the "#FFFFFFFF" that toContentValues wrote, even when color is null.
        tagContentValues.put("color", color);
        return tagContentValues;
    }

    /**
     * Get DefaultTag Name, will get default tag name
     * "sys-def-work"/"sys-def-personal"/"sys-def-shopping" from resource.
     *
     * @param context context
     * @param key     key
     * @return TagName
     */
    public static String getDefaultTagName(Context context, String key) {
        // Only the three keys below map to strings; any other key, including other "sys-def-"
        // names, gives null.
        if (context == null || key == null) {
            NotePadLog.error(TAG, "getDefaultTagName context or name is null.");
            return null;
        }
        if ("sys-def-work".equals(key)) {
            return context.getString(R.string.default_tag_name_work);
        }
        if ("sys-def-personal".equals(key)) {
            return context.getString(R.string.default_tag_name_personal);
        }
        if ("sys-def-shopping".equals(key)) {
            return context.getString(R.string.list_tag_shopping);
        }
        return null;
    }

    private boolean isBuiltIn() {
        // Types 0 and 1, and any negative value, count as built-in.
        return getType() <= 1;
    }

    /**
     * createNewTag
     *
     * @param name          name
     * @param context       context
     * @param colorResource colorResource
     * @return TagData
     */
    public static TagData createNewTag(String name, Context context, String colorResource) {
        String colorRes = colorResource;
        // A null color becomes opaque white text; the new value goes into the parameter, which is
        // what setColor receives below.
        if (colorRes == null) {
            colorResource = "#FFFFFFFF";
        }
        TagData tagData = new TagData();
        tagData.setDirty(true);
        tagData.setName(name);
        long currentTime = System.currentTimeMillis();
        tagData.setCreatedTime(currentTime);
        tagData.setLastModifiedTime(currentTime);
        tagData.setType(3);
        tagData.setUuid(NotesUtils.generateNoteUuid());
        tagData.setColor(colorResource);
        // Asks the database helper for the highest stored user order so the new tag takes the next
        // one. Example: a maximum of 5 gives order 6. A maximum of 0 or Integer.MAX_VALUE leaves
        // the default Integer.MAX_VALUE, which also keeps the +1 from overflowing.
        NotesDataHelper helper = new NotesDataHelper(context);
        int maxUserOrder = helper.queryMaxUserOrder();
        if (maxUserOrder > 0 && maxUserOrder < Integer.MAX_VALUE) {
            tagData.setUserOrder(maxUserOrder + 1);
        }
        return tagData;
    }

    /**
     * Resolve the localized name of built-in and default tags
     *
     * @param context context
     * @param name    tagname
     * @return LocalizedName
     */
    private String getLocalizedName(Context context, String name) {
        // Checked before any type test, so this name is localized for tags of every type.
        if ("sys-def-Default_notebook".equals(name)) {
            return context.getString(R.string.notepad_folder_default_notebook);
        }
        if (isBuiltIn()) {
            // The built-in names handled here are Untagged, work, life, personal and travel;
            // shopping is handled only for user tags below.
            if (name == null) {
                return null;
            }
            if ("sys-def-Untagged".equals(name)) {
                return context.getString(R.string.text_to_dos_unclassified);
            }
            if ("sys-def-work".equals(name)) {
                return context.getString(R.string.default_tag_name_work);
            }
            if ("sys-def-life".equals(name)) {
                return context.getString(R.string.default_tag_name_life);
            }
            if ("sys-def-personal".equals(name)) {
                return context.getString(R.string.default_tag_name_personal);
            }
            if ("sys-def-travel".equals(name)) {
                return context.getString(R.string.default_tag_name_travel);
            }
        }
        if (isUserTag()) {
            // A user tag matches either by its reserved name or by one of three fixed uuids, but a
            // uuid match counts only when data1 is "1".
            String uuid = getUuid();
            if ("sys-def-work".equals(name) || ("a4009dae$a78d$4da5$96d8$81397e57ea53".equals(uuid)
                    && "1".equals(mData1))) {
                return context.getString(R.string.default_tag_name_work);
            }
            if ("sys-def-personal".equals(name) || ("d91be1f5$933b$4638$b742$bd06c36ea684".equals(
                    uuid) && "1".equals(mData1))) {
                return context.getString(R.string.default_tag_name_personal);
            }
            if ("sys-def-shopping".equals(name) || ("d6bb6e6b$a66f$446f$85a8$0e0d635d8052".equals(
                    uuid) && "1".equals(mData1))) {
                return context.getString(R.string.list_tag_shopping);
            }
        }
        // Type 2 tags, and any name that matched nothing above, come back unchanged.
        return name;
    }

    private void toContentValuesPutData(ContentValues cv) {
        // Each data slot is written only when set, so a null slot adds no key and an update built
        // from these values leaves that column as stored.
        if (mData1 != null) {
            cv.put("data1", mData1);
        }
        if (mData2 != null) {
            cv.put("data2", mData2);
        }
        if (mData3 != null) {
            cv.put("data3", mData3);
        }
        if (mData4 != null) {
            cv.put("data4", mData4);
        }
        if (mData5 != null) {
            cv.put("data5", mData5);
        }
        if (mData6 != null) {
            cv.put("data6", mData6);
        }
        if (mData7 != null) {
            cv.put("data7", mData7);
        }
        if (mData8 != null) {
            cv.put("data8", mData8);
        }
        if (mData9 != null) {
            cv.put("data9", mData9);
        }
        if (mData10 != null) {
            cv.put("data10", mData10);
        }
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the base name, times and type; the id is not included.
        ContentValues cv = super.toContentValues();
        // uuid, extend fields and guid are written only when non-null, like the data slots.
        if (mUuid != null) {
            cv.put("uuid", mUuid);
        }
        if (mExtendFields != null) {
            cv.put("extend_fields", getExtendFields());
        }
        // Flags and order always go in: delete_flag and dirty as 1 or 0, user_order as held, and a
        // null color as "#FFFFFFFF".
        cv.put("delete_flag", isDeleted() ? 1 : 0);
        cv.put("color",
                mColor == null ? "#FFFFFFFF" : mColor);
        cv.put("user_order", mUserOrder);
        cv.put("dirty", isDirty()
                ? 1 : 0);
        if (mGuid != null) {
            cv.put("guid", mGuid);
        }
        toContentValuesPutData(cv);
        return cv;
    }

    /**
     * Convert to the cloud sync tags entity
     *
     * @return Tags
     */
    public Tags toTags() {
        Tags tags = new Tags();
        Tags.TagContent tagContent = new Tags.TagContent();
        // The content version is fixed at "30". Dirty and the row id are not copied, and deleted
        // becomes a delete flag of 1 or 0.
        tagContent.setVersion("30");
        tagContent.setExtendFields(getExtendFields());
        tagContent.setName(getName());
        tagContent.setColor(mColor);
        tagContent.setUserOrder(mUserOrder);
        tagContent.setCreateTime(getCreatedTime());
        tagContent.setSortKey(getSortKey());
        tagContent.setUuid(getUuid());
        tagContent.setType(getType());
        tagContent.setLastUpdateTime(getLastModifiedTime());
        tagContent.setData1(getData1());
        tagContent.setData2(getData2());
        tagContent.setData3(getData3());
        tagContent.setData4(getData4());
        tagContent.setData5(getData5());
        tagContent.setData6(getData6());
        tagContent.setData7(getData7());
        tagContent.setData8(getData8());
        tagContent.setData9(getData9());
        tagContent.setData10(getData10());
        tagContent.setGuid(getGuid());
        tagContent.setDeleteFlag(isDeleted() ? 1 : 0);
        tags.setContent(tagContent);
        return tags;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getData1() {
        return mData1;
    }

    public final void setData1(String data1) {
        mData1 = data1;
    }

    public String getData2() {
        return mData2;
    }

    public final void setData2(String data2) {
        mData2 = data2;
    }

    public String getData3() {
        return mData3;
    }

    public final void setData3(String data3) {
        mData3 = data3;
    }

    public String getData4() {
        return mData4;
    }

    public final void setData4(String data4) {
        mData4 = data4;
    }

    public String getData5() {
        return mData5;
    }

    public final void setData5(String data5) {
        mData5 = data5;
    }

    public String getData6() {
        return mData6;
    }

    public final void setData6(String data6) {
        mData6 = data6;
    }

    public String getData7() {
        return mData7;
    }

    public final void setData7(String data7) {
        mData7 = data7;
    }

    public String getData8() {
        return mData8;
    }

    public final void setData8(String data8) {
        mData8 = data8;
    }

    public String getData9() {
        return mData9;
    }

    public final void setData9(String data9) {
        mData9 = data9;
    }

    public String getData10() {
        return mData10;
    }

    public final void setData10(String data10) {
        mData10 = data10;
    }

    public String getColor() {
        return mColor;
    }

    public String getDisplayName(Context context) {
        // Without a context it logs and returns an empty string, not the raw name.
        if (context == null) {
            NotePadLog.error(TAG, "context == null");
            return "";
        }
        return getLocalizedName(context, getName());
    }

    public String getParentUuid() {
        return mParentUuid;
    }

    public void setParentUuid(String parentUuid) {
        mParentUuid = parentUuid;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public String getExtendFields() {
        return mExtendFields;
    }

    /**
     * Get the localized name without the part up to the first "|"
     *
     * @param context context
     * @return ShortDisplayName
     */
    public String getShortDisplayName(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "context == null");
            return "";
        }
        String tagName = getName();
        // Drops everything up to and including the first "|" before localizing. Example:
        // "Home|Kitchen" becomes "Kitchen", and "a|b|c" becomes "b|c".
        if (!TextUtils.isEmpty(tagName) && tagName.contains("|")) {
            tagName = tagName.substring(tagName.indexOf("|") + 1);
        }
        return getLocalizedName(context, tagName);
    }

    public String getGuid() {
        return mGuid;
    }

    public int getUserOrder() {
        return mUserOrder;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isUserTag() {
        // Only type 3 is a user tag; types 0 and 1 are built-in and type 2 is neither.
        return getType() == 3;
    }

    /**
     * Parse the stored color text.
     *
     * @return the color value, or -1 if it is empty or not a number
     */
    public int getColorInt() {
        String colorText = getColor();
        // -1 is the same int as opaque white (Color.WHITE), so empty text and a failed parse give
        // the same value as an opaque white color.
        if (TextUtils.isEmpty(colorText)) {
            // Set the default color
            return -1;
        }
        // The "0x" prefix is rewritten to "#" so one hex parser handles both forms. Example:
        // "0xFF00FF00" is parsed as "#FF00FF00".
        if (colorText.startsWith("0x")) {
            // Malformed hex text resolves to -1, as does unparsable decimal text.
            return NotesUtils.parseColorOrDefault(
                    colorText.replaceFirst("0x",
                            "#"), -1);
        }else if (colorText.startsWith("#")) {
            return NotesUtils.parseColorOrDefault(colorText, -1);
        } else {
            // Parse the color as an integer in sRGB format
            try {
                // Text with neither prefix is read as a signed decimal int, so a value such as
                // "-16776961" is used as the packed color int directly.
                return Integer.parseInt(colorText);
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, e.getMessage());
                return -1;
            }
        }
    }

    public boolean isDirty() {
        return mDirty;
    }

    /**
     * set Dirty
     *
     * @param dirty dirty
     */
    public final void setDirty(boolean dirty) {
        this.mDirty = dirty;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    /**
     * set Deleted
     *
     * @param deleted deleted
     */
    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }

    public void setLocal(boolean local) {
        this.mLocal = local;
    }

    /**
     * Parse a color text, falling back to white
     *
     * @param colorText color text
     * @return color
     */
    public int parseColor(String colorText) {
        // Same prefix handling as getColorInt, but Color.WHITE is returned for empty text and is
        // passed as the fallback to each parser.
        if (TextUtils.isEmpty(colorText)) {
            return Color.WHITE; // return default white color
        }

        // The starting 0 is always overwritten by one of the three branches.
        int color = 0;
        if (colorText.startsWith("0x")) {
            color = NotesUtils.parseColorOrDefault(
                    colorText.replaceFirst("0x",
                            "#"), Color.WHITE);
        } else if (colorText.startsWith("#")) {
            color = NotesUtils.parseColorOrDefault(colorText, Color.WHITE);
        } else {
            color = CommonUtils2.parseIntOrDefault(colorText, Color.WHITE);
        }

        return color;
    }

    /**
     * set color
     *
     * @param color color
     */
    public final void setColor(String color) {
        this.mColor = color;
    }

    public void setSyncVersion(int syncVersion) {
        this.mSyncVersion = syncVersion;
    }

    public void setExtraInfo(String extaInfo) {
        this.mExtraInfo = extaInfo;
    }

    /**
     * set Sort Key
     *
     * @param sortKey sortKey
     */
    public final void setSortKey(String sortKey) {
        this.mSortKey = sortKey;
    }

    /**
     * set UserOrder
     *
     * @param userOrder userOrder
     */
    public final void setUserOrder(int userOrder) {
        this.mUserOrder = userOrder;
    }

    /**
     * set Uuid
     *
     * @param uuid uuid
     */
    public final void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    /**
     * set Extend Fields
     *
     * @param extendFields extendFields
     */
    public final void setExtendFields(String extendFields) {
        this.mExtendFields = extendFields;
    }

    /**
     * set GuId
     *
     * @param guid guid
     */
    public final void setGuid(String guid) {
        this.mGuid = guid;
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        // The "hasExtendFields" entry prints the extend fields text itself when present, otherwise
        // " false". Sort key, uuid, order and data slots are left out.
        StringBuffer buffer = new StringBuffer();
        buffer.append("mid: ")
                .append(getId())
                .append(" createTime ")
                .append(getCreatedTime())
                .append(" modifiedTime ")
                .append(getLastModifiedTime())
                .append(" name ")
                .append(getName())
                .append(" color ")
                .append(mColor)
                .append(" isDeleted ")
                .append(isDeleted() ? " true " : " false ")
                .append(" isDirty ")
                .append(isDirty() ? " true " : " false ")
                .append(" type ")
                .append(getType())
                .append(" guid ")
                .append(getGuid())
                .append(" hasExtendFields ")
                .append(getExtendFields() != null ? mExtendFields : " false");
        return buffer.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest == null) {
            return;
        }
        // The write order here is the read order of the Parcel constructor; a change to one needs
        // the same change in the other.
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeLong(getLastModifiedTime());
        dest.writeLong(getCreatedTime());
        dest.writeInt(getType());
        dest.writeString(mGuid);
        dest.writeString(mExtendFields);
        dest.writeInt(mDirty ? 1 : 0);
        dest.writeInt(mDeleted ? 1 : 0);
        dest.writeString(mColor);
        dest.writeString(mUuid);
        dest.writeInt(mUserOrder);
        dest.writeString(mSortKey);
        dest.writeString(mData1);
        dest.writeString(mData2);
        dest.writeString(mData3);
        dest.writeString(mData4);
        dest.writeString(mData5);
        dest.writeString(mData6);
        dest.writeString(mData7);
        dest.writeString(mData8);
        dest.writeString(mData9);
        dest.writeString(mData10);
    }

    /**
     * Tags are equal when they share a non-empty uuid
     *
     * @param o o
     * @return equals
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is equal even when it has no uuid.
        if (this == o) {
            return true;
        }
        // Uses getClass, not instanceof, so a TagViewData never equals a plain TagData with the
        // same uuid.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TagData tagData = (TagData) o;

        // An empty or null uuid makes the tag equal to nothing but itself. Example: two tags with
        // uuid "u1" are equal whatever their names, while two with a null uuid are not.
        if (!TextUtils.isEmpty(getUuid())) {
            return getUuid().equals(tagData.getUuid());
        }
        return false;
    }

    /**
     * Tags that are equal share a non-empty uuid and so hash alike; a null uuid hashes to 0.
     */
    @Override
    public int hashCode() {
        // Built from the uuid, matching equals.
        return getUuid() != null ? getUuid().hashCode() : 0;
    }
}
