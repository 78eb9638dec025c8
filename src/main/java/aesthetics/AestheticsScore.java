/*
 * Holds an aesthetics score and a frame timestamp. Gson parses both from a JSON string stored in a
 * Bundle.
 */
package aesthetics;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 美学评分结果类AestheticsScore
 */
public class AestheticsScore {
    @SerializedName("score")
    private float mScore = 0.0f;
    @SerializedName("frameTimeStamp")
    private long frameTimeStamp;

    /**
     * Gson returns null for a null or empty string. A bundle without that entry therefore yields a
     * new instance with score 0.0 and timestamp 0.
     */
    public static AestheticsScore fromBundle(Bundle bundle) {
        String resultJson = bundle.getString("aetheticsResult");
        Gson gson = new Gson();
        AestheticsScore msgEntity = gson.fromJson(resultJson, AestheticsScore.class);
        if (null == msgEntity) {
            return new AestheticsScore();
        }
        return msgEntity;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }

    @Override
    public String toString() {
        return "AestheticsScore{"
            + "ospOverall="
            + frameTimeStamp
            + "mScore="
            + mScore
            + "}";
    }
}
