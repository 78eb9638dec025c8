/*
 * Wraps a list that Gson fills from the data key. setFeatures makes this instance share the other
 * instance's list rather than a copy.
 */
package gardalix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图片特征数据类FeatureData
 */
public class FeatureData {
    @SerializedName("data")
    private List<Object> mData;

    public List<Object> getData() {
        return mData;
    }

    public void setData(List<Object> data) {
        this.mData = data;
    }

    public void setFeatures(FeatureData result) {
        setData(result.getData());
    }


}
