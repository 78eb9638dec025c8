/*
 * A Parcelable holder for a list of candidate languages with scores, delivered through
 * IDetectListener.onDetectResult. The outer object writes its list with writeTypedList and reads
 * it back through Possible.CREATOR. Each Possible writes its language and then its score, so the
 * read and write orders on both sides must stay in step.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TextDetectResult implements Parcelable {
    public static final Creator<TextDetectResult> CREATOR = new Creator<TextDetectResult>() {
        public TextDetectResult createFromParcel(Parcel parcel) {
            return new TextDetectResult(parcel);
        }

        public TextDetectResult[] newArray(int i) {
            return new TextDetectResult[i];
        }
    };
    private List<Possible> result;

    public static class Possible implements Parcelable {
        public static final Creator<Possible> CREATOR = new Creator<Possible>() {
            public Possible createFromParcel(Parcel parcel) {
                return new Possible(parcel);
            }

            public Possible[] newArray(int i) {
                return new Possible[i];
            }
        };
        private String language;
        private float score;

        public int describeContents() {
            return 0;
        }

        public String getLanguage() {
            return this.language;
        }

        public float getScore() {
            return this.score;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.language);
            parcel.writeFloat(this.score);
        }

        protected Possible(Parcel parcel) {
            // The no-argument constructor passes null here, leaving language null and score 0.
            if (parcel != null) {
                this.language = parcel.readString();
                this.score = parcel.readFloat();
            }
        }

        public Possible() {
            this((Parcel) null);
        }
    }

    public int describeContents() {
        return 0;
    }

    public List<Possible> getResult() {
        return this.result;
    }

    public void setResult(List<Possible> list) {
        this.result = list;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so a null result survives the round trip.
        parcel.writeTypedList(this.result);
    }

    protected TextDetectResult(Parcel parcel) {
        // With a null parcel, as from the no-argument constructor, result stays null until
        // setResult is called.
        if (parcel != null) {
            this.result = parcel.createTypedArrayList(Possible.CREATOR);
        }
    }

    public TextDetectResult() {
        this((Parcel) null);
    }
}
