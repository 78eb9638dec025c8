/*
 * Parcelable that carries a type code, a list of Uris, text and a Bundle of extras across
 * processes. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order: int, list, string, bundle. The text is flattened to a String, so any styling on the
 * CharSequence is lost and null text arrives as "".
 */
package com.hihonor.systemserver.talrorel.common;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 *   被分享的应用需要传递的信息
 *
 */

public class TalroRelData implements Parcelable {
    private int type = 0;
    private List<Uri> uris;
    private CharSequence text;
    private Bundle extras;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the private constructor exactly, or the fields are read back
        // misaligned.
        out.writeInt(type);
        out.writeList(uris);
        // This also replaces the sender's own null text with "", so the object changes as a side
        // effect of being written.
        if (text == null) {
            text = "";
        }
        out.writeString(text.toString());
        out.writeBundle(extras);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public TalroRelData() {
    }

    private TalroRelData(Parcel in) {
        this.type = in.readInt();
        // Uri's class loader is passed so the list elements can be unmarshalled as Uri objects.
        this.uris = in.readArrayList(Uri.class.getClassLoader());
        this.text = in.readString();
        this.extras = in.readBundle();
    }

    public static final Creator<TalroRelData> CREATOR = new Creator<TalroRelData>() {
        @Override
        public TalroRelData createFromParcel(Parcel source) {
            // Returns null rather than throwing, so callers of createFromParcel must handle a null
            // result.
            if (source == null) {
                Log.e("ShareData", "createFromParcel, source is null");
                return null;
            }
            return new TalroRelData(source);
        }

        @Override
        public TalroRelData[] newArray(int size) {
            return new TalroRelData[size];
        }
    };

    @Override
    public String toString() {
        // Logs only the list size and whether the text is empty, never the URIs or the text
        // itself; TextUtils here is android.text.TextUtils.
        return "type" + type + ", uris size = " + (uris == null ? "null" : uris.size()) + ", text is null: " + TextUtils.isEmpty(text);
    }

}
