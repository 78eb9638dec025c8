/*
 * Holds the placement of a graffiti tool menu: which of eight anchor positions in InputMenuStatus
 * it occupies, its point, a small flag, and an orientation that defaults to portrait. The query
 * methods classify the anchor as edge-centered or top-side, and getDisplayOrientation combines the
 * anchor with the orientation. Every field except the point can be changed through setters, so
 * readers see whatever was set last.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.content.res.Configuration;
import android.graphics.PointF;

public class GraffitiToolBean {
    /**
     * Stored as passed in and returned as is, so the caller and this bean share one PointF.
     */
    private PointF point;

    private InputMenuStatus status;

    private boolean small;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public GraffitiToolBean(InputMenuStatus status, PointF point){
        this.status = status;
        this.point = point;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns ORIENTATION_SQUARE only when the orientation is ORIENTATION_UNDEFINED and the anchor
     * is LEFT_TOP, TOP_CENTER or RIGHT_TOP. For example, UNDEFINED with BOTTOM_CENTER comes back
     * as UNDEFINED.
     */
    public int getDisplayOrientation() {
        if (orientation == Configuration.ORIENTATION_UNDEFINED && isTopSide()){
            return Configuration.ORIENTATION_SQUARE;
        }else {
            return orientation;
        }
    }
    public InputMenuStatus getMenuStatus() {
        return status;
    }

    public PointF getPoint() {
        return point;
    }

    /**
     * 判断是否为边中（左、下、右）
     * @return 是则返回true，否则返回false
     */
    public boolean isSideCentered(){
        return status == InputMenuStatus.BOTTOM_CENTER || status == InputMenuStatus.LEFT_CENTER ||
                status == InputMenuStatus.RIGHT_CENTER;
    }

    /**
     * 判断是否为边中（左、上、右、下）
     * @return 是则返回true，否则返回false
     */
    public boolean isEdgeCentered(){
        // Same as isSideCentered plus TOP_CENTER. Corner anchors return false in both methods.
        return status == InputMenuStatus.BOTTOM_CENTER || status == InputMenuStatus.LEFT_CENTER ||
                status == InputMenuStatus.RIGHT_CENTER || status == InputMenuStatus.TOP_CENTER;
    }

    public boolean isSmall(){
        return small;
    }

    public boolean isTopSide(){
        return status == InputMenuStatus.LEFT_TOP || status == InputMenuStatus.TOP_CENTER ||
                status == InputMenuStatus.RIGHT_TOP;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSmall(boolean isSmall) {
        this.small= isSmall;
    }

    public void setMenuStatus(InputMenuStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Reads status's numeric value and the point's coordinates, so both status and point must
        // be set.
        return  "isSmall:"+small+"  status:"+status.getValue()+" orientation:"+orientation
                +" x:"+getPoint().x+" y:"+getPoint().y;
    }

    /**
     * Each constant carries a fixed code from 0 to 7, which this class reads only in toString.
     */
    public enum InputMenuStatus{
        LEFT_TOP(0),LEFT_CENTER(1),LEFT_BOTTOM(2),TOP_CENTER(3),
        BOTTOM_CENTER(4),RIGHT_TOP(5),RIGHT_CENTER(6),RIGHT_BOTTOM(7);
        InputMenuStatus(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
        private int value;
    }
}
