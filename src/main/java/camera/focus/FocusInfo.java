/*
 * Mutable holder for focus data: X and Y positions, a status, a mode, a float weight array and a
 * Rect region, each written by a setter. The positions start at -200 until set, and the array and
 * Rect are kept as the references passed in.
 */
package camera.focus;

import android.graphics.Rect;

public class FocusInfo {
    private int positionX = -200;
    private int positionY = -200;
    private int status;
    private int mode;
    private float[] weights;
    private Rect region;

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setWeights(float[] weights) {
        this.weights = weights;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRegion(Rect regionTmp) {
        this.region = regionTmp;
    }

    public void setPositionY(int statusTmp) {
        this.positionY = statusTmp;
    }

    public void setStatus(int positionYTmp) {
        this.status = positionYTmp;
    }
}
