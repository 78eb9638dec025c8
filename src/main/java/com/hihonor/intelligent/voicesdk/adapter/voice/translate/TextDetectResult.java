/*
 * Parcelable list of language-detection candidates, each a language string with a float score, so
 * detection results can be passed through a Parcel. The outer object writes its list as a typed
 * list and rebuilds it through Possible.CREATOR, so the write and read orders of both classes must
 * stay in step.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.translate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TextDetectResult implements Parcelable {

    public static final Creator<TextDetectResult> CREATOR = new Creator<TextDetectResult>() {
        @Override
        public TextDetectResult createFromParcel(Parcel in) {
            return new TextDetectResult(in);
        }

        @Override
        public TextDetectResult[] newArray(int size) {
            return new TextDetectResult[size];
        }
    };

    /**
     * May be null until setResult is called; a null list is written and read back as null by the
     * typed-list calls.
     */
    private List<Possible> result;

    public TextDetectResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Possible> getResult() {
        return result;
    }

    public void setResult(List<Possible> result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
    }

    /**
     * A null Parcel leaves result null instead of throwing.
     */
    protected TextDetectResult(Parcel in) {
        if (in != null) {
            this.result = in.createTypedArrayList(Possible.CREATOR);
        }
    }

    public static class Possible implements Parcelable {
        public static final Creator<Possible> CREATOR = new Creator<Possible>() {
            @Override
            public Possible createFromParcel(Parcel in) {
                return new Possible(in);
            }

            @Override
            public Possible[] newArray(int size) {
                return new Possible[size];
            }
        };

        private String language;
        private float score;

        public Possible() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getLanguage() {
            return language;
        }

        public float getScore() {
            return score;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setScore(float score) {
            this.score = score;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Language is written before score and the Parcel constructor reads them in that same
            // order; changing the order on one side only garbles both values.
            dest.writeString(this.language);
            dest.writeFloat(this.score);
        }

        protected Possible(Parcel in) {
            // With a null Parcel the candidate keeps a null language and a score of 0.
            if (in != null) {
                this.language = in.readString();
                this.score = in.readFloat();
            }
        }
    }
}
