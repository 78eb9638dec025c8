/* Stand-in for the device UI kit's CornerRadii (outside code, not served): the radius of each corner of a rounded
 * rectangle, and for each corner the ratio by which its curve may be stretched (see HnCurvatureRoundUtils). */
package com.hihonor.uikit.hncurvatureround.widget;

public class CornerRadii {
    private float topLeft;
    private float topLeftRatio = 1f;
    private float topRight;
    private float topRightRatio = 1f;
    private float bottomRight;
    private float bottomRightRatio = 1f;
    private float bottomLeft;
    private float bottomLeftRatio = 1f;

    public float getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(float topLeft) {
        this.topLeft = topLeft;
    }

    public float getTopLeftRatio() {
        return topLeftRatio;
    }

    public void setTopLeftRatio(float ratio) {
        topLeftRatio = ratio;
    }

    public float getTopRight() {
        return topRight;
    }

    public void setTopRight(float topRight) {
        this.topRight = topRight;
    }

    public float getTopRightRatio() {
        return topRightRatio;
    }

    public void setTopRightRatio(float ratio) {
        topRightRatio = ratio;
    }

    public float getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(float bottomRight) {
        this.bottomRight = bottomRight;
    }

    public float getBottomRightRatio() {
        return bottomRightRatio;
    }

    public void setBottomRightRatio(float ratio) {
        bottomRightRatio = ratio;
    }

    public float getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(float bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public float getBottomLeftRatio() {
        return bottomLeftRatio;
    }

    public void setBottomLeftRatio(float ratio) {
        bottomLeftRatio = ratio;
    }
}
