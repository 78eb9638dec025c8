/*
 * Holds two kinds of parsed values. CollectStructData is one export item: position, kind, text,
 * URI and insert mode. The nested RelationOfGC is one annotation relation entry: position,
 * annotation kind and app name. Both are plain holders filled through their constructors.
 * GlobalCollectHandler builds them from JSON and orders items by getIndex. toString prints every
 * field for logging.
 */
package com.hihonor.notes.globalcollect;

public class CollectStructData {
    /**
     * This is the position used for ordering. It is -1 when the source JSON has no usable "index".
     */
    private int index;
    private String type;
    private String textContent;
    private String uri;
    private String insertType;

    /**
     * Leaves every field at its default: index 0 and all strings null.
     */
    public CollectStructData() {
    }

    public CollectStructData(int mIndex, String mType,
                             String mTextContent, String mUri,
                             String mInsertType) {
        this.index = mIndex;
        this.type = mType;
        this.textContent = mTextContent;
        this.uri = mUri;
        this.insertType = mInsertType;
    }

    public int getIndex() {
        return index;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "CollectStructData{" +
                "mIndex=" + index +
                ", mType='" + type + '\'' +
                ", mTextContent='" + textContent + '\'' +
                ", mUri='" + uri + '\'' +
                ", mInsertType='" + insertType + '\'' +
                '}';
    }

    /**
     * One entry of an "annotation" group. GlobalCollectHandler stores each group's list under the
     * index of its first entry.
     */
    public static class RelationOfGC {
        /**
         * Position of the item this relation points at. It is -1 when the JSON lacks it.
         */
        private int index;
        private String type;
        private String appName;

        public RelationOfGC(int mIndex, String mType,
                            String mAppName) {
            this.index = mIndex;
            this.type = mType;
            this.appName = mAppName;
        }

        public String getAppName() {
            return appName;
        }

        public int getIndex() {
            return index;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "RelationOfGC{" +
                    "index=" + index +
                    ", type='" + type + '\'' +
                    ", appName='" + appName + '\'' +
                    '}';
        }
    }
}
