/*
 * Result data of target location and segmentation: location rectangles, a mask, identification
 * details and two body-edit flags, all read through getters. Only costTime has a setter here.
 */
package vision.result;

import android.annotation.SuppressLint;

import app.util.GsonUtil;

import java.util.List;

@SuppressLint("RestrictedApi")
public class TgtLocSegResultData {
    private List<int[]> locationRects;
    private String maskCode;
    private int maskType;
    private String tag;
    private String identifyCode;
    private List<String> identifyLabels;
    private int imageSecType;
    private float sexLabelRate;
    private boolean editBody;
    private boolean nonBodyEdit;
    private long costTime;

    public String getTag() {
        return tag;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public int getImageSecType() {
        return imageSecType;
    }

    public List<int[]> getLocationRects() {
        return locationRects;
    }

    public String getMaskCode() {
        return maskCode;
    }

    public int getMaskType() {
        return maskType;
    }

    public float getSexLabelRate() {
        return sexLabelRate;
    }

    public boolean isEditBody() {
        return editBody;
    }

    public boolean isNonBodyEdit() {
        return nonBodyEdit;
    }

    public void setCostTime(long costTime2) {
        costTime = costTime2;
    }

    @Override
    public String toString() {
        // Prints identifyLabels through the List's own toString but locationRects as JSON. A List
        // of int arrays would otherwise show array identities instead of the numbers.
        return "TgtLocSegResultData{identifyCode='" + identifyCode + "', identifyLabels=" + identifyLabels + ", imageSecType=" + imageSecType + ", sexLabelRate=" + sexLabelRate + ", maskType=" + maskType + ", isEditBody=" + editBody + ", costTime=" + costTime + ", nonBodyEdit=" + nonBodyEdit + ", locationRectList=" + GsonUtil.toJson(locationRects) + '}';
    }

    /**
     * No-argument constructor, so every field starts as null, 0, 0.0f or false.
     */
    public TgtLocSegResultData() {
    }
}
