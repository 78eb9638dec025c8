/*
 * Groups the metadata of one shared collection with its material lists in a mutable holder.
 * Strings such as version, title and folder start empty and the counters start at 0, while the
 * identifiers and notification texts start as null. The two lists start empty, are handed out by
 * reference and are replaced whole by their setters. Callers therefore share, and can change, the
 * same list instances this object holds.
 */
package com.hihonor.notes.globalcollect.struct;

import java.util.ArrayList;

/**
 * Data of a shared collection.
 */

public class SharedMaterials {
    private long startTime = 0;
    private long modifyTime = 0;
    private String version = "";
    /**
     * Starts as null rather than empty, unlike the string fields above, so readers must handle
     * null until setUuid runs.
     */
    private String uuid;
    private String shareType;
    private String businessType;
    private String fromPackage = "";
    private String fromCategory = "";
    private String title = "";
    private String folder = "";
    /**
     * Stored as an int flag and reached through setDelete and getDelete rather than accessors
     * named after the field.
     */
    private int deleted = 0;
    private int isTop = 0;
    /**
     * Both lists are created empty, so their getters return a non-null list unless a setter was
     * given null.
     */
    private ArrayList<MaterialWithRel> materialsWithRel = new ArrayList<MaterialWithRel>();
    private ArrayList<Materials> materials = new ArrayList<Materials>();
    /**
     * Read through getUuidType; like uuid, it starts as null.
     */
    private String uuid_type;
    private int recordNumber = 0;// Number of recordings shared
    private int recordTime = 0;
    private String notificationTitle;
    private String notificationText;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setFromPackage(String fromPackage) {
        this.fromPackage = fromPackage;
    }

    public void setFromCategory(String fromCategory) {
        this.fromCategory = fromCategory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setDelete(int deleted) {
        this.deleted = deleted;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setMaterialsWithRel(ArrayList<MaterialWithRel> materialsWithRel) {
        this.materialsWithRel = materialsWithRel;
    }

    public void setMaterials(ArrayList<Materials> materials) {
        this.materials = materials;
    }

    public void setRecordNumber(int recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getVersion() {
        return version;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFromPackage() {
        return fromPackage;
    }

    public String getFromCategory() {
        return fromCategory;
    }

    public String getTitle() {
        return title;
    }

    public String getFolder() {
        return folder;
    }

    public int getDelete() {
        return deleted;
    }

    public int getIsTop() {
        return isTop;
    }

    /**
     * Returns the live list, so adding or removing entries changes this object's contents.
     */
    public ArrayList<MaterialWithRel> getMaterialsWithRel() {
        return materialsWithRel;
    }

    public ArrayList<Materials> getMaterials() {
        return materials;
    }

    public String getShareType() {
        return shareType;
    }

    public String getUuidType() {
        return uuid_type;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public int getRecordTime() {
        return recordTime;
    }
}
