/*
 * Holds one screenshot's id, image URL and absolute time as a plain mutable value object with
 * getters, setters and a readable string form.
 */
package com.hihonor.pelrivex.asr.entity;

public class ScreenShotEntity {

    private String imgId;

    private String imgUrl;

    //绝对时间
    private float absoluteTime;

    public float getAbsoluteTime() {
        return absoluteTime;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAbsoluteTime(float absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Sets all three fields at once; nothing here checks for null or a negative time.
     */
    public ScreenShotEntity(String imgId, String imgUrl, float absoluteTime) {
        this.imgId = imgId;
        this.imgUrl = imgUrl;
        this.absoluteTime = absoluteTime;
    }

    @Override
    public String toString() {
        return "ScreenShotEntity{" + "imgId=" + imgId + ", imgUrl=" + imgUrl
                + ", absoluteTime='" + absoluteTime + "}";
    }
}
