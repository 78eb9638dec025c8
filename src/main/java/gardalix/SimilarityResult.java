/*
 * Holds two untyped lists that Gson parses from a JSON string in a result Bundle. fromBundle is an
 * instance method: it reads the result code (101 if the bundle is null or lacks the key) and
 * copies the parsed lists into this instance. It then returns this instance inside a VisionResult.
 */
package gardalix;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.List;

/**
 * 相似度结果类SimilarityResult
 */
public class SimilarityResult {
    @SerializedName("firstList")
    private List<Object> mFirstList = null;
    @SerializedName("secondList")
    private List<Object> mSecondList = null;

    public VisionResult<SimilarityResult> fromBundle(Bundle bundle) {
        int code = 101;
        if (bundle != null) {
            bundle.setClassLoader(SimilarityResult.class.getClassLoader());
            code = bundle.getInt("resultCode", 101);
            String similarityJson = bundle.getString("label_calculate_similarity_result");
            if (similarityJson != null && !TextUtils.isEmpty(similarityJson)) {
                Gson gson = new Gson();
                SimilarityResult msgEntity = gson.fromJson(similarityJson, SimilarityResult.class);
                if (null != msgEntity) {
                    setFeatureResult(msgEntity);
                }
            }
        }
        return new VisionResult<SimilarityResult>(code, this);
    }

    public List<Object> getFirstList() {
        return mFirstList;
    }

    public List<Object> getSecondList() {
        return mSecondList;
    }

    public void setFirstList(List<Object> firstList) {
        this.mFirstList = firstList;
    }

    public void setSecondList(List<Object> secondList) {
        this.mSecondList = secondList;
    }

    /**
     * Replaces both lists unconditionally, so JSON without secondList sets mSecondList to null.
     * The lists are shared with the source, not copied.
     */
    public void setFeatureResult(SimilarityResult result) {
        setFirstList(result.getFirstList());
        setSecondList(result.getSecondList());
    }
}
