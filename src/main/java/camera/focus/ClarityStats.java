/*
 * Holds a float clarity value and a long cost time, written only through two setters.
 */
package camera.focus;

public class ClarityStats {
    private float clarity;
    private long clarityCostTime;

    public void setClarity(float clarityTmp) {
        this.clarity = clarityTmp;
    }

    public void setClarityCostTime(long clarityCostTimeTmp) {
        this.clarityCostTime = clarityCostTimeTmp;
    }
}
