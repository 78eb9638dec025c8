package com.hihonor.notepad.db.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node for the tag list. It adds a count, child and parent links, and expand and select state
 * on top of TagData.
 */
public class TagViewData extends TagData {
    /**
     * Tag number.
     */
    private int number;

    /**
     * Children nodes.
     */
    private List<TagViewData> children = new ArrayList<>();

    /**
     * Parent node.
     */
    private TagViewData parent;

    /**
     * List expand.
     */
    private boolean expanded = false;

    /**
     * List selected.
     */
    private boolean selected = false;

    /**
     * Constructor
     */
    public TagViewData() {
        super();
    }

    /**
     * Constructor
     *
     * @param c c
     */
    public TagViewData(Cursor c) {
        // The cursor must be non-null and must contain a "number" column in addition to the
        // columns TagData reads by position.
        super(c);
        number = c.getInt(c.getColumnIndex("number"));
    }

    /**
     * Constructor
     *
     * @param uuid        uuid
     * @param parentUuuid parentUuuid
     * @param name        name
     * @param jsonString  jsonString
     */
    public TagViewData(String uuid, String parentUuuid, String name, String jsonString) {
        super();
        // Built without a cursor, so the id, times, type and color keep their defaults.
        setUuid(uuid);
        setParentUuid(parentUuuid);
        setName(name);
        setExtraInfo(jsonString);
    }

    @Override
    public String getShortDisplayName(Context context) {
        return super.getShortDisplayName(context);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Get tag number.
     *
     * @return the tag number preceded by a space
     */
    public String getNumberLabel() {
        // A leading space separates the count from the tag name, e.g. number 7 gives " 7". %d uses
        // the default locale.
        StringBuilder numberStr = new StringBuilder();
        numberStr.append(" ")
                .append(String.format("%d", number));
        return numberStr.toString();
    }

    /**
     * Set parent node.
     *
     * @param parent parent tag data
     */
    public void setParent(TagViewData parent) {
        this.parent = parent;
    }
}
