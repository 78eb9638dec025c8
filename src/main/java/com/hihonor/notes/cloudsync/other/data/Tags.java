/*
 * Pairs a tag's content record with a list of guid strings, and defines that record as flat fields
 * with getters and setters. Every accessor is a direct read or write except getUserOrder. That
 * getter narrows the long user_order to an int, clamping values above Integer.MAX_VALUE and saving
 * the clamped value back into the field. Unset fields keep Java defaults, so strings read back as
 * null and numbers as 0.
 */
package com.hihonor.notes.cloudsync.other.data;

import java.util.List;

public class Tags {

    private TagContent content;

    /**
     * Starts null, and getGuids returns the reference as stored, so callers that iterate it must
     * handle the unset case themselves.
     */
    private List<String> guids;

    public TagContent getContent() {
        return content;
    }

    public List<String> getGuids() {
        return guids;
    }

    public void setContent(TagContent content) {
        this.content = content;
    }

    public void setGuids(List<String> guids) {
        this.guids = guids;
    }

    /**
     * Fields use snake_case names while accessors use camelCase. Each accessor reads or writes
     * exactly the field it names; none validates or converts the value.
     */
    public static class TagContent extends BaseContent {

        private String color;

        /**
         * create_time and last_update_time are plain longs, and this class applies no unit
         * conversion to them.
         */
        private long create_time;

        private String data10;

        private String data6;

        private String data7;

        private String data8;

        private String data9;

        /**
         * Stored exactly as passed to setDeleteFlag; no range of values is enforced here.
         */
        private int delete_flag;

        private String extend_fields;

        private String guid;

        private long last_update_time;

        private String name;

        private String sort_key;

        private int type;

        /**
         * Kept as a long so the setter accepts any long, but the only getter exposes it as an int.
         */
        private long user_order;

        private String uuid;

        public String getColor() {
            return color;
        }

        public long getCreateTime() {
            return create_time;
        }

        public String getData10() {
            return data10;
        }

        public String getData6() {
            return data6;
        }

        public String getData7() {
            return data7;
        }

        public String getData8() {
            return data8;
        }

        public String getData9() {
            return data9;
        }

        public int getDeleteFlag() {
            return delete_flag;
        }

        public String getExtendFields() {
            return extend_fields;
        }

        public String getGuid() {
            return guid;
        }

        public long getLastUpdateTime() {
            return last_update_time;
        }

        public String getName() {
            return name;
        }

        public String getSortKey() {
            return sort_key;
        }

        public int getType() {
            return type;
        }

        /**
         * Clamps before the narrowing cast. A stored 3000000000 exceeds 2147483647, so the field
         * is overwritten with 2147483647 and that value is returned. Because of the write, later
         * calls see the clamped value too. A value within int range, such as 42, passes through
         * unchanged.
         */
        public int getUserOrder() {
            if (user_order > Integer.MAX_VALUE) {
                user_order = Integer.MAX_VALUE;
            }
            return (int) user_order;
        }

        public String getUuid() {
            return uuid;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setCreateTime(long createTime) {
            this.create_time = createTime;
        }

        public void setData10(String data10) {
            this.data10 = data10;
        }

        public void setData6(String data6) {
            this.data6 = data6;
        }

        public void setData7(String data7) {
            this.data7 = data7;
        }

        public void setData8(String data8) {
            this.data8 = data8;
        }

        public void setData9(String data9) {
            this.data9 = data9;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.delete_flag = deleteFlag;
        }

        public void setExtendFields(String extendFields) {
            this.extend_fields = extendFields;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.last_update_time = lastUpdateTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSortKey(String sortKey) {
            this.sort_key = sortKey;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Takes the full long range; narrowing happens only when the value is read through
         * getUserOrder.
         */
        public void setUserOrder(long userOrder) {
            this.user_order = userOrder;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
