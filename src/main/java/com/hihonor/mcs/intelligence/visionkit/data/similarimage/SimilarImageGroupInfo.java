/*
 * Carries one group of similar images across a Parcel: a group id, a count, a type, per-image
 * scores and image ids. The two lists are stored as boxed ArrayLists but travel as a primitive
 * float array and a string array. writeToParcel and the private Parcel constructor therefore
 * convert in opposite directions and must use the same field order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.similarimage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SimilarImageGroupInfo implements Parcelable {
    public SimilarImageGroupInfo() {

    }

    public static final Creator<SimilarImageGroupInfo> CREATOR = new Creator<SimilarImageGroupInfo>() {
        @Override
        public SimilarImageGroupInfo createFromParcel(Parcel in) {
            return new SimilarImageGroupInfo(in);
        }

        @Override
        public SimilarImageGroupInfo[] newArray(int size) {
            return new SimilarImageGroupInfo[size];
        }
    };
    private int groupId;
    /**
     * Stored and parcelled as given; nothing here ties it to the sizes of scores or imageIds.
     */
    private int count;
    private int type;
    private ArrayList<Float> scores;
    private ArrayList<String> imageIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeInt(count);
        dest.writeInt(type);
        // Each Float is unboxed into a primitive array because Parcel.writeFloatArray takes
        // float[], so scores must hold no null elements.
        float[] scoreArray = new float[scores.size()];
        for (int i = 0; i < scores.size(); i++) {
            scoreArray[i] = scores.get(i);
        }
        dest.writeFloatArray(scoreArray);
        // writeStringArray puts the length and then each string, which is the layout
        // createStringArrayList reads back into a list.
        String[] imageIdsArray = new String[imageIds.size()];
        for (int i = 0; i < imageIds.size(); i++) {
            imageIdsArray[i] = imageIds.get(i);
        }
        dest.writeStringArray(imageIdsArray);

    }

    private SimilarImageGroupInfo(Parcel in) {
        groupId = in.readInt();
        count = in.readInt();
        type = in.readInt();
        // The lists were written as typed arrays and are read back as typed arrays, so the two
        // sides must be kept in step by hand.
        float[] scoreArray = in.createFloatArray();
        scores = new ArrayList<>(scoreArray.length);
        for (float score : scoreArray) {
            scores.add(score);
        }
        imageIds = in.createStringArrayList();
    }
}
