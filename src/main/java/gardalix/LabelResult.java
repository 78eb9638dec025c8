/*
 * Collects image label detection output: label entries, category entries and a float feature
 * vector. parseResult reads a result Bundle and takes its result code, which is 101 when absent or
 * when the bundle is null. Depending on a boolean flag, it fills this instance from either a JSON
 * string or a nested Bundle, then wraps this instance in a VisionResult. fromBundle and toBundle
 * use the same three keys, so a Bundle written by toBundle reads back with equal values.
 */
package gardalix;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签检测结果类LabelResult
 */
public class LabelResult {

    /**
     * Each list stays null until a non-empty source sets it. toBundle and setDetectResult treat
     * null and empty alike.
     */
    @SerializedName("labelContent")
    private List<GardaLixInfo> mLabelContents = null;
    @SerializedName("category")
    private List<GardaLixInfo> mCategories = null;
    @SerializedName("imageFeature")
    private List<Float> mImageFeature = null;

    /**
     * Copies each entry into a new GardaLixInfo, so later changes to the source entries do not
     * reach this result.
     */
    private void addCategories(LabelResult result) {
        List<GardaLixInfo> categories = new ArrayList<>();
        for (GardaLixInfo info : result.getCategories()) {
            GardaLixInfo ret = new GardaLixInfo();
            ret.setConfidence(info.getConfidence());
            ret.setIdentification(info.getIdentification());
            categories.add(ret);
        }
        mCategories = categories;
    }

    /**
     * Float values are immutable, so the new list is independent of the source list.
     */
    private void addImageFeature(LabelResult result) {
        mImageFeature = new ArrayList<Float>(result.getImageFeature());
    }

    /**
     * The same per-entry copy as addCategories, applied to the label entries.
     */
    private void addLabels(LabelResult result) {
        List<GardaLixInfo> labelContents = new ArrayList<>();
        for (GardaLixInfo info : result.getLabelContents()) {
            GardaLixInfo ret = new GardaLixInfo();
            ret.setConfidence(info.getConfidence());
            ret.setIdentification(info.getIdentification());
            labelContents.add(ret);
        }
        mLabelContents = labelContents;
    }

    /**
     * Returns null for a null bundle, and a missing or empty key leaves its field null. An element
     * that is not a Bundle reaches GardaLixInfo.fromBundle as null and is dropped, so a list
     * holding only such elements is stored as an empty list.
     */
    public static LabelResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        LabelResult result = new LabelResult();
        ArrayList<Parcelable> categoryParcelables = bundle.getParcelableArrayList("label_bundle_key_result_category");
        if (categoryParcelables != null && !categoryParcelables.isEmpty()) {
            List<GardaLixInfo> categories = new ArrayList<>();
            for (Parcelable parcelable : categoryParcelables) {
                Bundle data = null;
                if (parcelable instanceof Bundle) {
                    data = (Bundle) parcelable;
                }
                GardaLixInfo info = GardaLixInfo.fromBundle(data);
                if (info != null) {
                    categories.add(info);
                }
            }
            result.setCategories(categories);
        }
        ArrayList<Parcelable> labelContentParcelables = bundle.getParcelableArrayList(
            "label_bundle_key_result_labelcontent");
        if (labelContentParcelables != null && !labelContentParcelables.isEmpty()) {
            List<GardaLixInfo> labelContents = new ArrayList<>();
            for (Parcelable parcelable : labelContentParcelables) {
                Bundle data = null;
                if (parcelable instanceof Bundle) {
                    data = (Bundle) parcelable;
                }
                GardaLixInfo info = GardaLixInfo.fromBundle(data);
                if (info != null) {
                    labelContents.add(info);
                }
            }
            result.setLabelContents(labelContents);
        }

        float[] floatList = bundle.getFloatArray("label_bundle_key_result_imagefeature");
        if (floatList != null && floatList.length > 0) {
            List<Float> imageFeature = new ArrayList<>();
            for (int i = 0; i < floatList.length; ++i) {
                imageFeature.add(floatList[i]);
            }
            result.setImageFeature(imageFeature);
        }
        return result;
    }

    /**
     * Overwrites only the parts whose source list is non-empty and leaves the rest as they were.
     * For example, a source with two categories and no labels replaces mCategories with two copies
     * and keeps any earlier mLabelContents. A null source changes nothing.
     */
    private void setDetectResult(LabelResult result) {
        if (result != null && result.getLabelContents() != null && result.getLabelContents().size() > 0) {
            addLabels(result);
        }
        if (result != null && result.getCategories() != null && result.getCategories().size() > 0) {
            addCategories(result);
        }
        if (result != null && result.getImageFeature() != null && result.getImageFeature().size() > 0) {
            addImageFeature(result);
        }
    }

    /**
     * Writes a key only for a non-empty part. Entries become nested Bundles and the feature list
     * becomes a float array, the layout fromBundle reads.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (mCategories != null && !mCategories.isEmpty()) {
            ArrayList<Bundle> categories = new ArrayList<>();
            for (GardaLixInfo info : mCategories) {
                categories.add(info.toBundle());
            }
            bundle.putParcelableArrayList("label_bundle_key_result_category", categories);
        }
        if (this.mLabelContents != null && !this.mLabelContents.isEmpty()) {
            ArrayList<Bundle> contents = new ArrayList<>();
            for (GardaLixInfo info : this.mLabelContents) {
                contents.add(info.toBundle());
            }
            bundle.putParcelableArrayList("label_bundle_key_result_labelcontent", contents);
        }
        if (mImageFeature != null && !mImageFeature.isEmpty()) {
            float[] imageFeatures = new float[mImageFeature.size()];

            for (int i = 0; i < mImageFeature.size(); ++i) {
                imageFeatures[i] = mImageFeature.get(i);
            }
            bundle.putFloatArray("label_bundle_key_result_imagefeature", imageFeatures);
        }
        return bundle;
    }

    /**
     * Reuses this instance as the payload, so each call adds to or overwrites earlier results
     * instead of starting fresh.
     */
    public VisionResult<LabelResult> parseResult(Bundle bundle) {
        int code = 101;
        if (bundle != null) {
            // Set before any read so that parcelables nested in the bundle unparcel with this
            // class's loader.
            bundle.setClassLoader(LabelResult.class.getClassLoader());
            code = bundle.getInt("resultCode", 101);
            boolean isReturnFeatures = bundle.getBoolean("key_image_label_detect_is_return_feature", false);
            VisionLog.info("LabelResult", "labelResult isReturnFeatures: " + isReturnFeatures);
            if (isReturnFeatures) {
                String labelJson = bundle.getString("image_label_detect");
                // A null or empty JSON string skips parsing and leaves this instance as it was. A
                // null result from Gson is absorbed by setDetectResult.
                if (labelJson != null && !TextUtils.isEmpty(labelJson)) {
                    Gson gson = new Gson();
                    LabelResult msgEntity = gson.fromJson(labelJson, LabelResult.class);
                    setDetectResult(msgEntity);
                }
            } else {
                // getBundle returns null for a missing key; fromBundle turns that into null, which
                // setDetectResult ignores.
                LabelResult labelResult = LabelResult.fromBundle(bundle.getBundle("image_label_detect"));
                setDetectResult(labelResult);
            }
        }
        return new VisionResult<LabelResult>(code, this);
    }

    public List<GardaLixInfo> getCategories() {
        return mCategories;
    }

    public List<Float> getImageFeature() {
        return mImageFeature;
    }

    public List<GardaLixInfo> getLabelContents() {
        return mLabelContents;
    }

    public void setCategories(List<GardaLixInfo> categories) {
        this.mCategories = categories;
    }

    public void setImageFeature(List<Float> imageFeature) {
        this.mImageFeature = imageFeature;
    }

    public void setLabelContents(List<GardaLixInfo> labelContents) {
        this.mLabelContents = labelContents;
    }

    @Override
    public String toString() {
        return "LabelResult{"
            + "mCategorys="
            + mCategories
            + ", mLabelContents="
            + mLabelContents
            + ", mImageFeature="
            + mImageFeature
            + '}';
    }
}
