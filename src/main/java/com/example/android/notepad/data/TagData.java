/*
 * Models one note tag and converts it between a database cursor row, ContentValues for writing, a
 * cloud Tags record and an Android Parcel, each conversion naming or ordering the same fields in
 * its own way. BaseRecord holds the id, name, type and timestamps, and this class adds color,
 * uuid, guid, ordering, flags and ten free-form data strings. The display helpers turn stored
 * system names and stored color strings into localized text and tinted drawables, using the
 * context passed in. Equality and hashing rest only on the uuid, so two objects for the same
 * stored tag match no matter which path built them.
 */
package com.example.android.notepad.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.android.notepad.cloud.data.Tags;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.ColorResolver;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.notepad.R;

/**
 * Persistent fields are copied one by one in each constructor and converter, so a new field has to
 * be added to the cursor, Tags, Parcel, ContentValues and cloud paths separately, or it will be
 * lost on that path.
 */
public class TagData extends BaseRecord implements Parcelable {
    private static final String TAG = "TagData";

    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<TagData> CREATOR = new Creator<TagData>() {
        public TagData createFromParcel(Parcel source) {
            return new TagData(source);
        }

        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };

    /**
     * Stored as text in one of several forms: "#"-prefixed hex, "0x"-prefixed hex, or a plain
     * decimal integer. getColorInt and parseColor accept all three forms.
     */
    private String color;
    private String mData1;
    private String mData10;
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;
    private String mData6;
    private String mData7;
    private String mData8;
    private String mData9;
    private String extendFields;
    private String mGuid;
    // Whether the tag is marked as delete
    private boolean mIsDeleted;
    // Whether is selected
    private boolean selected;
    // Whether tag is dirty
    private boolean mIsDirty = true;
    // Id of the parent tag
    private String mParentId;
    // Unique identifier of the record
    private String mUuid;
    // Sort field
    private String sortKey;
    // User-defined sort field
    private int userOrder = Integer.MAX_VALUE;
    // Kind of the entry, e.g. folder
    private String kind;
    // Whether this is the last item
    private boolean last;

    /**
     * Held only in memory; none of the cursor, Parcel, ContentValues or cloud paths read or write
     * it.
     */
    private int source;

    /**
     * Default constructor.
     */
    public TagData()  {
    }

    /**
     * Reads columns by fixed position, except color, which is looked up by name, so the query
     * projection must keep this column order. A null cursor leaves every field at its default,
     * with dirty true and userOrder at Integer.MAX_VALUE.
     */
    public TagData(Cursor cursor) {
        if (cursor == null) {
            AppLogger.e(TAG, "Create TagData from cursor, but the cursor is null");
            return;
        }
        setId(cursor.getLong(0));
        setLastModifiedTime(cursor.getLong(4));
        setCreatedTime(cursor.getLong(3));
        setName(cursor.getString(1));
        setType(cursor.getInt(5));
        sortKey = cursor.getString(2);
        mUuid = cursor.getString(6);
        extendFields = cursor.getString(7);
        // getColumnIndex returns -1 when no "color" column exists, and getString on -1 then fails,
        // so every projection used here must include that column.
        color = cursor.getString(cursor.getColumnIndex("color"));
        // Flags are stored as integers, and any non-zero value counts as true.
        mIsDeleted = cursor.getInt(8) != 0;
        setDirty(cursor.getInt(11) != 0);
        userOrder = cursor.getInt(10);
        mData1 = cursor.getString(12);
        mData2 = cursor.getString(13);
        mData3 = cursor.getString(14);
        mData4 = cursor.getString(15);
        mData5 = cursor.getString(16);
        mData6 = cursor.getString(17);
        mData7 = cursor.getString(18);
        mData8 = cursor.getString(19);
        mData9 = cursor.getString(20);
        mData10 = cursor.getString(21);
        mGuid = cursor.getString(22);
    }

    /**
     * Creates an unsaved tag with type 2, the default color string and matching created and
     * modified times. No uuid is set, so equals stays false against every other instance until
     * setUuid is called.
     */
    public TagData(String name) {
        long tsLong = System.currentTimeMillis();
        setLastModifiedTime(tsLong);
        setCreatedTime(tsLong);
        setType(2);
        setName(name);
        color = "#FFFFFFFF";
    }

    /**
     * Copies a cloud record field by field. The id is not set, the deleted flag is not read from
     * the content, and the dirty flag keeps its default of true.
     */
    public TagData(Tags rec) {
        Tags.TagContent content = rec.getContent();
        // A record without content gives an object that has only its field defaults.
        if (content == null) {
            return;
        }
        setExtendFields(content.getExtendFields());
        setColor(content.getColor());
        setCreatedTime(content.getCreateTime());
        setLastModifiedTime(content.getLastUpdateTime());
        setUuid(content.getUuid());
        setType(content.getType());
        setUserOrder(content.getUserOrder());
        setSortKey(content.getSortKey());
        setName(content.getName());
        setData1(content.getData1());
        setData2(content.getData2());
        setData3(content.getData3());
        setData4(content.getData4());
        setData5(content.getData5());
        setData6(content.getData6());
        setData7(content.getData7());
        setData8(content.getData8());
        setData9(content.getData9());
        setData10(content.getData10());
        setGuid(content.getGuid());
    }

    /**
     * Must mirror writeToParcel exactly: 23 values in the same order and of the same types. Kind,
     * parent id, selection, last and source are not carried, so they come back at their defaults.
     */
    public TagData(Parcel parcel) {
        if (parcel != null) {
            this.setId(parcel.readLong());
            this.setName(parcel.readString());
            this.setLastModifiedTime(parcel.readLong());
            this.setCreatedTime(parcel.readLong());
            this.setType(parcel.readInt());
            this.mGuid = parcel.readString();
            this.extendFields = parcel.readString();
            // Booleans go across the parcel as ints, 1 for true and 0 for false, matching
            // writeToParcel.
            this.mIsDirty = parcel.readInt() == 1;
            this.mIsDeleted = parcel.readInt() == 1;
            this.color = parcel.readString();
            this.mUuid = parcel.readString();
            this.userOrder = parcel.readInt();
            this.sortKey = parcel.readString();
            this.mData1 = parcel.readString();
            this.mData2 = parcel.readString();
            this.mData3 = parcel.readString();
            this.mData4 = parcel.readString();
            this.mData5 = parcel.readString();
            this.mData6 = parcel.readString();
            this.mData7 = parcel.readString();
            this.mData8 = parcel.readString();
            this.mData9 = parcel.readString();
            this.mData10 = parcel.readString();
        }
    }

    public void setCount(int count) {
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Maps three fixed system ids to localized names and returns null for any other id or for null
     * input. It is static, so it never looks at an instance's type or uuid.
     */
    public static String getDefaultTagName(Context context, String id) {
        if (context == null || id == null) {
            AppLogger.e(TAG, "getDefaultTagName context or name is null.");
            return null;
        }
        if ("sys-def-work".equals(id)) {
            return context.getString(R.string.default_tag_name_work);
        } else if ("sys-def-personal".equals(id)) {
            return context.getString(R.string.default_tag_name_personal);
        } else if ("sys-def-shopping".equals(id)) {
            return context.getString(R.string.list_tag_shopping);
        }
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the values the base class builds, then adds this class's columns on top.
        ContentValues contentValues = super.toContentValues();
        // Null strings are left out instead of being stored as null. In an update, a missing key
        // leaves that column unchanged, so clearing a value to null here does not clear it in
        // storage.
        if (mUuid != null) {
            contentValues.put("uuid", mUuid);
        }
        if (extendFields != null) {
            contentValues.put("extend_fields", getExtendFields());
        }
        contentValues.put("delete_flag", isDeleted() ? 1 : 0);
        // A null color is written as the default string, so the stored color column always gets a
        // value even when the field itself is unset.
        contentValues.put("color", color == null ? "#FFFFFFFF" : color);
        contentValues.put("user_order", userOrder);
        contentValues.put("dirty", isDirty() ? 1 : 0);
        if (mGuid != null) {
            contentValues.put("guid", mGuid);
        }

        toContentValuesPutData(contentValues);
        return contentValues;
    }

    /**
     * Adds only the data columns that are non-null, following the same leave-out rule as
     * toContentValues.
     */
    private void toContentValuesPutData(ContentValues contentValues) {
        if (mData1 != null) {
            contentValues.put("data1", mData1);
        }
        if (mData2 != null) {
            contentValues.put("data2", mData2);
        }
        if (mData3 != null) {
            contentValues.put("data3", mData3);
        }
        if (mData4 != null) {
            contentValues.put("data4", mData4);
        }
        if (mData5 != null) {
            contentValues.put("data5", mData5);
        }
        if (mData6 != null) {
            contentValues.put("data6", mData6);
        }
        if (mData7 != null) {
            contentValues.put("data7", mData7);
        }
        if (mData8 != null) {
            contentValues.put("data8", mData8);
        }
        if (mData9 != null) {
            contentValues.put("data9", mData9);
        }
        if (mData10 != null) {
            contentValues.put("data10", mData10);
        }
    }

    /**
     * Get tag entity sent to cloud.
     *
     * @return cloud tag entity.
     */
    public Tags toCloudTags() {
        // Fills a fresh cloud record from the current fields. Unlike toContentValues, color is
        // passed on as is even when null, and the dirty flag is not sent.
        com.example.android.notepad.cloud.data.Tags tags = new com.example.android.notepad.cloud.data.Tags();
        Tags.TagContent content = new Tags.TagContent();
        // Every outgoing record carries this fixed version string whatever its contents.
        content.setVersion("29");
        content.setExtendFields(getExtendFields());
        content.setName(getName());
        content.setColor(color);
        content.setUserOrder(userOrder);
        content.setCreateTime(getCreatedTime());
        content.setSortKey(getSortKey());
        content.setUuid(getUuid());
        content.setType(getType());
        content.setLastUpdateTime(getLastModifiedTime());
        content.setData1(getData1());
        content.setData2(getData2());
        content.setData3(getData3());
        content.setData4(getData4());
        content.setData5(getData5());
        content.setData6(getData6());
        content.setData7(getData7());
        content.setData8(getData8());
        content.setData9(getData9());
        content.setData10(getData10());
        content.setGuid(getGuid());
        // The deleted flag goes out as 1 or 0, while the Tags constructor does not read it back
        // when a record comes in.
        content.setDeleteFlag(isDeleted() ? 1 : 0);
        tags.setContent(content);
        return tags;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Whether is user-created tag.
     *
     * @return true 用户自建
     */
    public boolean isUserTag() {
        // Type 3 is the value create assigns, so tags made through create pass this check, while
        // the name constructor's type 2 does not.
        return getType() == 3;
    }

    /**
     * Get color int of tag color, if color is not set, return -1
     *
     * @return color int
     */
    public int getColorInt() {
        // Returns -1 for a null or empty color. The same -1 also comes from parsing the default
        // "#FFFFFFFF", because that opaque value is the int -1, so callers cannot tell an unset
        // color from the default.
        String color = getColor();
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        // "0x1A2B3C" becomes "#1A2B3C" before Color.parseColor. A badly formed hex string makes
        // Color.parseColor throw IllegalArgumentException, which is passed to the caller.
        if (color.startsWith("0x")) {
            return Color.parseColor(color.replaceFirst("0x", "#"));
        } else if (color.startsWith("#")) {
            return Color.parseColor(color);
        }

        // Plain decimal text such as "-65536" is parsed directly. Any other text logs the parse
        // error and returns -1.
        int data = -1;
        try {
            data = Integer.parseInt(color);
        } catch (NumberFormatException exception) {
            AppLogger.e(TAG, exception.getMessage());
        }
        return data;
    }

    public void setParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Get tag color drawable
     *
     * @param context android context
     * @return color circle drawable
     */
    public Drawable getColorDrawable(Context context) {
        if (context == null) {
            return null;
        }
        int colorInt = -1;
        try {
            // The stored color is first normalized, then resolved against the context. A parse
            // failure is logged, and the value stays -1.
            colorInt = ColorResolver.resolveColor(context, IntentUtils.normalizeColor(getColor()));
        } catch (IllegalArgumentException exception) {
            AppLogger.w(TAG, "getColorDrawable parse fail");
        }
        Drawable drawable;
        // Whenever no usable color is resolved, the result is the unclassified icon with no tint.
        if (colorInt == -1) {
            drawable = context.getDrawable(R.drawable.ic_unclassified_item);
        } else {
            // mutate() gives this drawable its own state, so the tint does not carry over to other
            // users of the same resource.
            drawable = context.getDrawable(R.drawable.ic_tag_new_add).mutate();
            drawable.setTint(colorInt);
        }
        return drawable;
    }

    /**
     * Get home item color drawable.
     *
     * @param context android context.
     * @return color circle drawable.
     */
    public Drawable getHomeColorDrawable(Context context) {
        if (context == null) {
            return null;
        }
        // Starts as null and stays null when the color is unset, is the default string, or fails
        // to parse, so callers must handle a null drawable.
        Drawable drawable = null;
        int colorInt = -1;
        try {
            colorInt = getColorInt();
        } catch (IllegalArgumentException exception) {
            AppLogger.w(TAG, "getHomeColorDrawable parse color fail");
        }
        // Here -1 comes from getColorInt, so a tag stored with "#FFFFFFFF" also gets no grid
        // drawable.
        if (colorInt != -1) {
            drawable = context.getDrawable(R.drawable.ic_notepad_tag_grid).mutate();
            drawable.setTint(colorInt);
        }
        return drawable;
    }

    /**
     * The name to be displayed on UI, especially for default tags.
     *
     * @param context Android context
     * @return Name to displayed on UI
     */
    public String getDisplayName(Context context) {
        if (context == null) {
            AppLogger.e(TAG, "context == null");
            return "";
        }
        // The full stored name is localized, including any text before a "|" separator.
        return localizeName(context, getName());
    }

    /**
     * The name without prefix.
     */
    public String getTrimmedDisplayName(Context context) {
        if (context == null) {
            AppLogger.e(TAG, "context == null");
            return "";
        }
        String mName = getName();
        // Drops everything up to and including the first "|". For example, "Work|Home" becomes
        // "Home" before localization, while a name with no "|" passes through unchanged.
        if (!TextUtils.isEmpty(mName) && mName.contains("|")) {
            mName = mName.substring(mName.indexOf("|") + 1);
        }
        return localizeName(context, mName);
    }

    private String localizeName(Context context, String name) {
        // Checked before any type test, so this system name is localized for every tag type.
        if ("sys-def-Default_notebook".equals(name)) {
            return context.getString(R.string.notepad_folder_default_notebook);
        }
        // 本地化
        if (getType() <= 1) {
            // A null name on these types returns null right away. For other types, a null name
            // falls through and is returned as null at the end.
            if (name == null) {
                return null;
            }
            if ("sys-def-Untagged".equals(name)) {
                return context.getString(R.string.text_to_dos_unclassified);
            } else if ("sys-def-work".equals(name)) {
                return context.getString(R.string.default_tag_name_work);
            } else if ("sys-def-life".equals(name)) {
                return context.getString(R.string.default_tag_name_life);
            } else if ("sys-def-personal".equals(name)) {
                return context.getString(R.string.default_tag_name_personal);
            } else if ("sys-def-travel".equals(name)) {
                return context.getString(R.string.default_tag_name_travel);
            }
        }

        // A user tag is localized either by its system name or by one of three fixed uuids
        // combined with data1 equal to "1". Name and uuid are tested in the same branch, so either
        // one is enough.
        if (isUserTag()) {
            String uuid = getUuid();
            // If both conditions could match different branches, branch order decides the result:
            // work, then personal, then shopping.
            if ("sys-def-work".equals(name) || ("a4009dae$a78d$4da5$96d8$81397e57ea53".equals(uuid) && "1".equals(mData1))) {
                return context.getString(R.string.default_tag_name_work);
            } else if ("sys-def-personal".equals(name) || ("d91be1f5$933b$4638$b742$bd06c36ea684".equals(uuid) && "1".equals(mData1))) {
                return context.getString(R.string.default_tag_name_personal);
            } else if ("sys-def-shopping".equals(name) || ("d6bb6e6b$a66f$446f$85a8$0e0d635d8052".equals(uuid) && "1".equals(mData1))) {
                return context.getString(R.string.list_tag_shopping);
            }
        }
        return name;
    }

    /**
     * 创建分类
     */
    public static TagData create(String name, Context context, String color) {
        // Builds a new user tag (type 3) with a generated uuid, equal created and modified times,
        // dirty set, and the default color when none is given.
        String mColor = color == null ? "#FFFFFFFF" : color;
        TagData tagData = new TagData();
        tagData.setDirty(true);
        tagData.setName(name);
        long currentTime = System.currentTimeMillis();
        tagData.setCreatedTime(currentTime);
        tagData.setLastModifiedTime(currentTime);
        tagData.setType(3);
        tagData.setUuid(IntentUtils.generateUuid());

        tagData.setColor(mColor);
        // The new tag is placed just after the current highest order. If the helper reports 5, the
        // new tag gets 6.
        int userOrder = new NotesDataHelper(context).queryMaxUserOrder();
        // A maximum of 0 or less, or exactly Integer.MAX_VALUE, leaves userOrder at its
        // Integer.MAX_VALUE default. The upper bound also stops the +1 from overflowing.
        if (userOrder > 0 && userOrder < Integer.MAX_VALUE) {
            tagData.setUserOrder(userOrder + 1);
        }
        return tagData;
    }

    public final void setDirty(boolean mIsDirty) {
        this.mIsDirty = mIsDirty;
    }

    /**
     * Set sort index.
     *
     * @param order index
     */
    public final void setUserOrder(int order) {
        userOrder = order;
    }

    /**
     * equal
     *
     * @param object 待比较的对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        TagData tagData = (TagData) object;
        // Two instances with null or empty uuids are unequal unless they are the same object.
        // getClass() means a subclass instance never equals a plain TagData even when the uuids
        // match.
        return (!TextUtils.isEmpty(getUuid()) && getUuid().equals(tagData.getUuid()));
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public String getColor() {
        return color;
    }

    public String getData1() {
        return mData1;
    }

    public String getData10() {
        return mData10;
    }

    public String getData2() {
        return mData2;
    }

    public String getData3() {
        return mData3;
    }

    public String getData4() {
        return mData4;
    }

    public String getData5() {
        return mData5;
    }

    public String getData6() {
        return mData6;
    }

    public String getData7() {
        return mData7;
    }

    public String getData8() {
        return mData8;
    }

    public String getData9() {
        return mData9;
    }

    public String getExtendFields() {
        return extendFields;
    }

    public String getGuid() {
        return mGuid;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public int getSource() {
        return source;
    }

    public int getUserOrder() {
        return userOrder;
    }

    public String getUuid() {
        return mUuid;
    }
    @Override
    public int hashCode() {
        // Hash uses uuid, matching equals.
        return getUuid() != null ? getUuid().hashCode() : 0;
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * Accepts the same three color forms as getColorInt but never throws. Each path hands a -1
     * fallback to the helper, so bad input gives -1 instead of an exception.
     */
    public int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        if (color.startsWith("0x")) {
            return IntentUtils.parseColor(color.replaceFirst("0x", "#"),
                    -1);
        } else if (color.startsWith("#")) {
            return IntentUtils.parseColor(color, -1);
        }
        // Text with neither hex prefix is treated as a decimal integer, with -1 when it cannot be
        // parsed.
        return DeviceUtils.parseInt(color, -1);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setData1(String data1) {
        mData1 = data1;
    }

    public final void setData10(String data10) {
        mData10 = data10;
    }

    public final void setData2(String data2) {
        mData2 = data2;
    }

    public final void setData3(String data3) {
        mData3 = data3;
    }

    public final void setData4(String data4) {
        mData4 = data4;
    }

    public final void setData5(String data5) {
        mData5 = data5;
    }

    public final void setData6(String data6) {
        mData6 = data6;
    }

    public final void setData7(String data7) {
        mData7 = data7;
    }

    public final void setData8(String data8) {
        mData8 = data8;
    }

    public final void setData9(String data9) {
        mData9 = data9;
    }

    public final void setExtendFields(String mExtendFields) {
        this.extendFields = mExtendFields;
    }

    public final void setGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public final void setSortKey(String key) {
        sortKey = key;
    }

    public void setSource(int mSource) {
        this.source = mSource;
    }

    /**
     * Sets the uuid.
     *
     * @param uuid The uuid
     */
    public final void setUuid(String uuid) {
        mUuid = uuid;
    }

    @Override
    public String toString() {
        // The extend-fields entry prints the whole stored value when present and " false" only
        // when it is null.
        return new StringBuffer().append("mid: ").append(getId())
                .append(" createTime ").append(getCreatedTime())
                .append(" modifiedTime ").append(getLastModifiedTime())
                .append(" name ").append(getName()).append(" color ")
                .append(color)
                .append(" isDeleted ").append(isDeleted() ? " true " : " false ")
                .append(" isDirty ").append(isDirty() ? " true " : " false ")
                .append(" type ").append(getType())
                .append(" guid ").append(getGuid())
                .append(" hasExtendFields ").append(
                        (getExtendFields() != null) ? extendFields : " false")
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing. The write order here fixes the read order in the
        // Parcel constructor, so both must change together.
        if (dest != null) {
            dest.writeLong(this.getId());
            dest.writeString(this.getName());
            dest.writeLong(this.getLastModifiedTime());
            dest.writeLong(this.getCreatedTime());
            dest.writeInt(this.getType());
            dest.writeString(this.mGuid);
            dest.writeString(this.extendFields);
            // The dirty flag is written before the deleted flag, and the constructor reads them
            // back in that same order.
            dest.writeInt(this.mIsDirty ? 1 : 0);
            dest.writeInt(this.mIsDeleted ? 1 : 0);
            dest.writeString(this.color);
            dest.writeString(this.mUuid);
            dest.writeInt(this.userOrder);
            dest.writeString(this.sortKey);
            dest.writeString(this.mData1);
            dest.writeString(this.mData2);
            dest.writeString(this.mData3);
            dest.writeString(this.mData4);
            dest.writeString(this.mData5);
            dest.writeString(this.mData6);
            dest.writeString(this.mData7);
            dest.writeString(this.mData8);
            dest.writeString(this.mData9);
            dest.writeString(this.mData10);
        }
    }

    /**
     * Get old version color drawable.
     *
     * @param context android context
     * @return drawable
     */
    public Drawable getLegacyColorDrawable(Context context) {
        String eachColor = getColor();
        // Remaps four older stored color strings to newer values. The match is exact and
        // case-sensitive, so other spellings pass through unchanged.
        if ("#ffff5848".equals(eachColor)) {
            eachColor = "#FA2A2D";
        } else if ("#ff2ed19f".equals(eachColor)) {
            eachColor = "#47CC47";
        } else if ("#ff3ed8ff".equals(eachColor)) {
            eachColor = "#00BFC9";
        } else if ("#fffdb126".equals(eachColor)) {
            eachColor = "#FFBF00";
        }

        Drawable drawable = null;
        // Only the exact default string gives a null drawable. Any other value, including null,
        // goes on to be normalized and tinted.
        if (!("#FFFFFFFF".equals(eachColor))) {
            // The context is wrapped by DeviceUtils before the resource is loaded and the color
            // resolved, and the mutated drawable keeps the tint from reaching shared state.
            Context mContext = DeviceUtils.wrapContext(context);
            drawable = mContext.getDrawable(R.drawable.ic_tag_new_add).mutate();
            drawable.setTint(ColorResolver.resolveColor(mContext,
                    IntentUtils.normalizeColor(eachColor)));
        }
        return drawable;
    }
}
