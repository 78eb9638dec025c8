/*
 * Carries the metadata of one share: a session id and its type, share-direction and business
 * codes, start time, recording count and length, title, folder, notification texts, and the list
 * of materials with their relations. It is a plain holder, filled and read through setters and
 * getters with no checks of its own, so any value a setter receives is stored as given.
 */
package com.hihonor.pelrivex.export.entity;

import com.hihonor.notes.globalcollect.struct.MaterialWithRel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的素材
 *
 */

public class SharedMaterials {
    private String uuid;        // 语音单次会话唯一标识
    private String uuid_type;   // s_chat(语音会话:一次提问),s_net(语音会话:断网),s_fold(语音会话:多次提问)
    private String shareType;   // 0：被动分享（他人主动分享个人）   1：主动分享（个人主动分享他人）
    private String businessType;// 0：妙办   1：AI运动  2：AI会议
    /**
     * version, fromPackage, title, folder and fromCategory start as empty strings, while uuid,
     * uuid_type, shareType, businessType and both notification fields stay null until they are
     * set.
     */
    private String version = "";
    private long startTime = 0;      //事件起始时间，数据类型 long
    private String fromPackage = ""; //小艺通用话题的时候上传包名，非通用话题不传
    private String title = "";      // 当uuid_type=s_chat或s_fold时展示的标题
    private String folder = "";
    private String fromCategory = "";
    private int recordNumber = 0;   // 录音条数
    /**
     * An int of milliseconds tops out at 2,147,483,647, which is about 24.8 days of recording.
     */
    private int recordTime = 0;        //录音时长，单位：ms

    /**
     * 是否跳转、跳转文案、不跳转文案，
     */
    private String notificationText;
    private String notificationTitle;

    /**
     * Starts as an empty list, so getMaterialsWithRel returns a list rather than null unless null
     * is passed to the setter.
     */
    private List<MaterialWithRel> materialsWithRel = new ArrayList<>();

    public SharedMaterials() {
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getFolder() {
        return folder;
    }

    public String getFromPackage() {
        return fromPackage;
    }

    public List<MaterialWithRel> getMaterialsWithRel() {
        return materialsWithRel;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getShareType() {
        return shareType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidType() {
        return uuid_type;
    }

    public String getVersion() {
        return version;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFromCategory(String fromCategory) {
        this.fromCategory = fromCategory;
    }

    public void setFromPackage(String fromPackage) {
        this.fromPackage = fromPackage;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here, and
     * null replaces the default empty list.
     */
    public void setMaterialsWithRel(List<MaterialWithRel> materialsWithRel) {
        this.materialsWithRel = materialsWithRel;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setRecordNumber(int recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Writes the field uuid_type; the accessor pair uses camel case while the field keeps the
     * underscore.
     */
    public void setUuidType(String uuidType) {
        this.uuid_type = uuidType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
