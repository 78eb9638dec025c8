/*
 * Pairs a float score with an integer count, both read-only here.
 */
package dorritia;

public class ScoreInfo {
    /**
     * 分数
     */
    private float score;

    /**
     * 数量
     */
    private int count;

    public float getScore() {
        return score;
    }
    public int getCount() {
        return count;
    }
}
