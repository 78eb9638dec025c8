/*
 * Gson model of the cover JSON as a three-level tree. Each cover type holds groups keyed by index,
 * and each group holds items that give a cover path per direction; CoverFinder flattens this tree
 * into nested maps.
 */
package com.hihonor.notes.writenote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are set by Gson through the SerializedName keys and are only read afterwards; CoverFinder
 * compares version against its minimum supported version.
 */
public class CoverData implements Serializable {
    @SerializedName("version")
    private String version;

    @SerializedName("list")
    private List<CoverType> list;

    @SerializedName("description")
    private String description;

    public List<CoverType> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    /**
     * CoverType
     * <p>
     * first level: cover type
     */
    public static class CoverType implements Serializable {
        @SerializedName("type")
        private int type;

        @SerializedName("typeName")
        private String typeName;

        @SerializedName("children")
        private List<CoverGroup> children;

        public List<CoverGroup> getChildren() {
            return children;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * CoverGroup
     * <p>
     * second level: cover index
     */
    public static class CoverGroup implements Serializable {
        @SerializedName("index")
        private int index;

        @SerializedName("indexName")
        private String indexName;

        @SerializedName("children")
        private List<CoverItem> children;

        public List<CoverItem> getChildren() {
            return children;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * CoverItem
     * <p>
     * third level: cover path per direction
     */
    public static class CoverItem implements Serializable {
        /**
         * coverPath is appended directly after the cover folder name with no separator added, so
         * it needs its own leading separator.
         */
        @SerializedName("coverPath")
        private String coverPath;

        @SerializedName("coverDirection")
        private int coverDirection;

        public int getCoverDirection() {
            return coverDirection;
        }

        public String getCoverPath() {
            return coverPath;
        }
    }
}
