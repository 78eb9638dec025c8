package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A package list of encapsulated barcode recognition result information.
 *
 */
public class PreLoadCodeResults implements Parcelable {
    public static final Parcelable.Creator<PreLoadCodeResults> CREATOR =
            new Parcelable.Creator<PreLoadCodeResults>() {
                @Override
                public PreLoadCodeResults createFromParcel(Parcel source) {
                    return new PreLoadCodeResults(source);
                }

                @Override
                public PreLoadCodeResults[] newArray(int size) {
                    return new PreLoadCodeResults[size];
                }
            };

    /**
     * Barcode scanning result code.
     */
    private int resultCode;

    /**
     * The list that saves the result information of barcode scanning. For details, see
     * {@link PreLoadCodeInfo}.
     */
    private List<PreLoadCodeInfo> codeInfos;

    public PreLoadCodeResults() {
    }

    public List<PreLoadCodeInfo> getCodeInfos() {
        return codeInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unpackages the barcode recognition result.
     *
     * @param codeResults the bundle message of the barcode recognition result
     * @return unpackaged barcode recognition data
     */
    public VisionResult<PreLoadCodeResults> parseFromBundle(Bundle codeResults) {
        // Code 101 marks a null bundle. In that case this object's fields are left as they were.
        int resultCode = codeResults != null ? 0 : 101;
        if (codeResults != null) {
            // The class loader is set before reading so that the parcelable list can be
            // unparcelled.
            codeResults.setClassLoader(PreLoadCodeResults.class.getClassLoader());
            resultCode = codeResults.getInt("resultCode");
            this.resultCode = resultCode;
            // codeInfoBundles is the bundle list of barcode data.
            List<Parcelable> codeInfoBundles =
                    codeResults.getParcelableArrayList(
                            "preloadCodeInfoBundleList");
            List<PreLoadCodeInfo> preLoadCodeInfos = new ArrayList<>();
            if (codeInfoBundles != null) {
                for (Parcelable codeInfoBundle : codeInfoBundles) {
                    // Entries that are not bundles still add an info with default values, so the
                    // list length always matches the input list.
                    preLoadCodeInfos.add(PreLoadCodeInfo.fromBundle(
                            codeInfoBundle instanceof Bundle ? (Bundle) codeInfoBundle : null));
                }
            } else {
                VisionLog.debug("PreloadCodeResults", "getPreloadCodeCallback onResult blocks=null");
            }
            codeInfos = preLoadCodeInfos;
        }
        return new VisionResult<>(resultCode, this);
    }

    /**
     * Sets the barcode scanning result.
     *
     * @param preloadCodeResults barcode detection result information
     */
    public void setCodeScanResults(PreLoadCodeResults preloadCodeResults) {
        // This copies only the list reference from the other result. The result code stays
        // unchanged.
        this.codeInfos = preloadCodeResults.getCodeInfos();
    }

    @Override
    public String toString() {
        return "PreloadCodeResults{"
                + "mResultCode="
                + resultCode
                + ", preloadCodeInfoArrayList="
                + codeInfos
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        // writeTypedList and the typed read in the constructor must stay paired when this
        // format changes.
        dest.writeTypedList(this.codeInfos);
    }

    protected PreLoadCodeResults(Parcel in) {
        this.resultCode = in.readInt();
        this.codeInfos = in.createTypedArrayList(PreLoadCodeInfo.CREATOR);
    }
}
