/*
 * Gson model for the background resource JSON, with field names equal to their serialized keys.
 * The root holds a description, a version, a list of BackgroundItem entries and a list of
 * DetailItem entries. Each DetailItem ties a backgroundIndex to five positioned images: three
 * along the top and two at the bottom. Each position is a DetailImageRes holding a light path, a
 * night path and a local drawable id. Every class is Serializable, so a parsed tree can also be
 * passed through Java serialization.
 */
package com.hihonor.notes.note.edit.background;

import com.google.gson.annotations.SerializedName;

import notes.background.BackgroundItem;

import java.io.Serializable;
import java.util.List;

public class BackgroundImageRes implements Serializable {
    @SerializedName("description")
    private String description;

    /**
     * BackgroundResFinder.findBackgroundDetailItem scans this list by backgroundIndex, and a null
     * or empty list makes that lookup return null.
     */
    @SerializedName("detail")
    private List<DetailItem> detail;

    /**
     * This list is searched by index and by name, and getBackgroundItem copies it while dropping
     * hidden indexes.
     */
    @SerializedName("list")
    private List<BackgroundItem> list;

    /**
     * Kept as a plain string; nothing here parses or compares it.
     */
    @SerializedName("version")
    private String version;

    public String getDescription() {
        return description;

    }

    public List<DetailItem> getDetail() {
        return detail;

    }

    public List<BackgroundItem> getList() {
        return list;

    }

    public String getVersion() {
        return version;

    }

    public void setDescription(String description) {
        this.description = description;

    }

    public void setDetail(List<DetailItem> list) {
        this.detail = list;

    }

    public void setList(List<BackgroundItem> list) {
        this.list = list;

    }

    public void setVersion(String version) {
        this.version = version;

    }

    /**
     * Describes the decorative images for one background, matched to a BackgroundItem only through
     * backgroundIndex.
     */
    public static class DetailItem implements Serializable {
        /**
         * A missing key leaves this at 0. If two entries share a value, the finder returns the
         * first one in list order.
         */
        @SerializedName("backgroundIndex")
        private int backgroundIndex;

        /**
         * Any position that is absent from the JSON stays null, so readers must check each one
         * separately.
         */
        @SerializedName("bottomLeft")
        private DetailImageRes bottomLeft;

        @SerializedName("bottomRight")
        private DetailImageRes bottomRight;

        @SerializedName("topCenter")
        private DetailImageRes topCenter;

        @SerializedName("topLeft")
        private DetailImageRes topLeft;

        @SerializedName("topRight")
        private DetailImageRes topRight;

        public int getBackgroundIndex() {
            return backgroundIndex;

        }

        public DetailImageRes getBottomLeft() {
            return bottomLeft;

        }

        public DetailImageRes getBottomRight() {
            return bottomRight;

        }

        public DetailImageRes getTopCenter() {
            return topCenter;

        }

        public DetailImageRes getTopLeft() {
            return topLeft;

        }

        public DetailImageRes getTopRight() {
            return topRight;

        }

        public void setBackgroundIndex(int i) {
            this.backgroundIndex = i;

        }

        public void setBottomLeft(DetailImageRes detailImageRes) {
            this.bottomLeft = detailImageRes;

        }

        public void setBottomRight(DetailImageRes detailImageRes) {
            this.bottomRight = detailImageRes;

        }

        public void setTopCenter(DetailImageRes detailImageRes) {
            this.topCenter = detailImageRes;

        }

        public void setTopLeft(DetailImageRes detailImageRes) {
            this.topLeft = detailImageRes;

        }

        public void setTopRight(DetailImageRes detailImageRes) {
            this.topRight = detailImageRes;

        }
    }

    /**
     * One image in two variants, one path for the light theme and one for the night theme, plus a
     * local drawable reference.
     */
    public static class DetailImageRes implements Serializable {
        @SerializedName("lightPath")
        private String lightPath;

        /**
         * Stored as a String even though it is named as an id, so any conversion happens
         * elsewhere.
         */
        @SerializedName("localDrawableId")
        private String localDrawableId;

        @SerializedName("nightPath")
        private String nightPath;

        public String getLightPath() {
            return lightPath;

        }

        public String getLocalDrawableId() {
            return localDrawableId;

        }

        public String getNightPath() {
            return nightPath;

        }

        public void setLightPath(String lightPath) {
            this.lightPath = lightPath;

        }

        public void setLocalDrawableId(String localDrawableId) {
            this.localDrawableId = localDrawableId;

        }

        public void setNightPath(String nightPath) {
            this.nightPath = nightPath;

        }
    }
}
