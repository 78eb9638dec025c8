/*
 * Carries a list of scored name entries across a Binder boundary as a Parcelable. The outer result
 * writes its list with writeTypedList and rebuilds it with createTypedArrayList through the nested
 * entry's CREATOR. Each entry is therefore flattened by its own writeToParcel and read back by its
 * Parcel constructor in the same field order.
 */
package com.hihonor.voiceengine.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * AiCapabilityEngine engine result
 */
public class AiCapabilityEngineResult implements Parcelable {
    private List<Possible> possibles;

    public static class Possible implements Parcelable {

        private String name;
        private float score;

        /**
         * Constructor
         */
        public Possible() {
            // Passing a null Parcel skips the read branch, so a new entry has a null name and a
            // score of 0.
            this(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order must match the Parcel constructor, string first and then float; if
            // the two sides differ, the bytes are read into the wrong fields.
            out.writeString(this.name);
            out.writeFloat(this.score);
        }

        protected Possible(Parcel in) {
            if (in != null) {
                this.name = in.readString();
                this.score = in.readFloat();
            }
        }

        public static final Creator<Possible> CREATOR = new Creator<Possible>() {
            @Override
            public Possible createFromParcel(Parcel source) {
                return new Possible(source);
            }

            @Override
            public Possible[] newArray(int size) {
                return new Possible[size];
            }
        };
    }

    /**
     * Constructor
     */
    public AiCapabilityEngineResult() {
        // Delegating with null leaves possibles null, and writeTypedList then writes a null-list
        // marker instead of entries.
        this(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.possibles);
    }

    protected AiCapabilityEngineResult(Parcel in) {
        if (in != null) {
            // Each element is rebuilt through Possible.CREATOR; a list written as null comes back
            // as null, not as an empty list.
            this.possibles = in.createTypedArrayList(Possible.CREATOR);
        }
    }

    public static final Creator<AiCapabilityEngineResult> CREATOR = new Creator<AiCapabilityEngineResult>() {
        @Override
        public AiCapabilityEngineResult createFromParcel(Parcel source) {
            return new AiCapabilityEngineResult(source);
        }

        @Override
        public AiCapabilityEngineResult[] newArray(int size) {
            return new AiCapabilityEngineResult[size];
        }
    };
}
