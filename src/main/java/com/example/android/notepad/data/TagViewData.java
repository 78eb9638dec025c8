package com.example.android.notepad.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag Data used for view.
 *
 */
public class TagViewData extends TagData {

    /**
     * Tree node for tag lists; the parent link and children list must be kept consistent by the
     * caller, since setParent does not add to children.
     */
    private TagViewData mParent;
    private int mIcon;
    private boolean expanded = false;
    private List<TagViewData> children = new ArrayList<TagViewData>();
    private int number;

    public TagViewData() {
    }

    /**
     * Constructor with params.
     */
    public TagViewData(String mUuid, String parentId, String name, String kind) {
        setUuid(mUuid);
        setParentId(parentId);
        setName(name);
        setKind(kind);
    }

    /**
     * Adds the note count from a "number" column, which the projection must include.
     */
    public TagViewData(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            number = cursor.getInt(cursor.getColumnIndex("number"));
        }
    }

    /**
     * Get number label.
     *
     * @return number display
     */
    public String getNumberLabel() {
        // Prefixes a space, e.g. 5 becomes " 5".
        StringBuilder builder = new StringBuilder(" ");
        return builder.append(String.format("%d", number)).toString();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Test whether is direct child of the fold to be expanded/collapsed.
     *
     * @return true if current node is the child of folder being expanding/collapsing
     * false if not
     */
    public boolean isParentExpanded() {
        if (mParent == null) {
            return false;
        }
        return mParent.isExpanded();
    }

    /**
     * Check whether is root.
     *
     * @return Whether is root folder.
     */
    public boolean isRoot() {
        return (mParent == null);
    }

    /**
     * The name without prefix.
     */
    @Override
    public String getTrimmedDisplayName(Context context) {
        return super.getTrimmedDisplayName(context);
    }

    /**
     * Get display name in display format.
     *
     * @param context android context
     * @return formatted name for display
     */
    public String getFolderDisplayName(Context context) {
        if (context == null) {
            AppLogger.e("TagViewData", "context is null.");
            return "";
        }
        String name = getName();
        // Only entries of kind "folder" have their reserved names localized.
        if (!"folder".equals(getKind())) {
            return name;
        }

        if ("sys-def-My_notes".equals(name)) {
            return context.getString(R.string.notepad_folder_my_notes);
        }
        if ("sys-def-My_todos".equals(name)) {
            return context.getString(R.string.notepad_folder_my_todos);
        }
        return name;
    }

    public void setParent(TagViewData parent) {
        mParent = parent;
    }

    /**
     * Check if two TagViewData object are equal by the uuid.
     *
     * @param object the object to be compared.
     * @return equals or not.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Matches only exact TagViewData instances by non-empty uuid, so it is never equal to a
        // plain TagData with the same uuid.
        if (object == null || TagViewData.class != object.getClass()) return false;

        TagData tagData = (TagData) object;
        return (!TextUtils.isEmpty(getUuid()) && getUuid().equals(tagData.getUuid()));
    }

    public List<TagViewData> getChildren() {
        return children;
    }

    public int getIcon() {
        return mIcon;
    }

    public TagViewData getParent() {
        return mParent;
    }

    @Override
    public int hashCode() {
        return getUuid() != null ? getUuid().hashCode() : 0;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Collapsing cascades to every descendant so reopening a parent shows its subtree collapsed;
     * expanding affects only this node.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            for (TagViewData tagViewData : children) {
                tagViewData.setExpanded(false);
            }
        }
    }

    /**
     * localize folder name.
     *
     * @param name original name.
     * @param context android context.
     * @return modified name.
     */
    public static String localizeFolderName(String name, Context context) {
        // Null name gives an empty string; without a context the name is returned unlocalized.
        if (name == null) {
            return "";
        }

        if (context == null) {
            return name;
        }
        if ("sys-def-My_notes".equals(name)) {
            return context.getString(R.string.notepad_folder_my_notes);
        }
        if ("sys-def-My_todos".equals(name)) {
            return context.getString(R.string.notepad_folder_my_todos);
        }
        return name;
    }
}
