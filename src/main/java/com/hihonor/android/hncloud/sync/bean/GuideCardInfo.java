/*
 * Holds a guide card's id, name and position; the only constructor takes all three, and setters
 * can replace each one afterwards.
 */
package com.hihonor.android.hncloud.sync.bean;

/**
 * 创建引导卡信息类
 *
 *
 */
public class GuideCardInfo {
    private long guideCardId;
    private String guideCardName;
    private String guideCardPosition;

    /**
     * GuideCardInfo
     *
     * @param guideCardId       long
     * @param guideCardName     String
     * @param guideCardPosition String
     */
    public GuideCardInfo(long guideCardId, String guideCardName, String guideCardPosition) {
        // Values are stored as given, with no range check on the id and no null check on the
        // strings.
        this.guideCardId = guideCardId;
        this.guideCardName = guideCardName;
        this.guideCardPosition = guideCardPosition;
    }

    public long getGuideCardId() {
        return this.guideCardId;
    }

    public String getGuideCardName() {
        return this.guideCardName;
    }

    public String getGuideCardPosition() {
        return this.guideCardPosition;
    }

    public void setGuideCardId(long guideCardId) {
        this.guideCardId = guideCardId;
    }

    public void setGuideCardName(String guideCardName) {
        this.guideCardName = guideCardName;
    }

    public void setGuideCardPosition(String guideCardPosition) {
        this.guideCardPosition = guideCardPosition;
    }

    @Override
    public String toString() {
        // For id 7, name Tips and position top this produces GuideCardInfo{, guideCardId=7,
        // guideCardName='Tips, guideCardPosition=top}, showing how each field is laid out.
        return "GuideCardInfo{, guideCardId=" + guideCardId
                + ", guideCardName='" + guideCardName
                + ", guideCardPosition=" + guideCardPosition + '}';
    }
}
