/*
 * Parcelable entry for a card's image or video: its type key, the uri shown as src, and the
 * targetId uuid it refers to.
 */
package com.hihonor.notes.note.appendnote;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteLinkAttach implements Parcelable {
    public static final Creator<NoteLinkAttach> CREATOR = new Creator<NoteLinkAttach>() {
        @Override
        public NoteLinkAttach createFromParcel(Parcel source) {
            return new NoteLinkAttach(source);
        }

        @Override
        public NoteLinkAttach[] newArray(int size) {
            return new NoteLinkAttach[size];
        }
    };

    public static final String NOTE_LINK_ATTACH_TYPE_IMAGE = "image";

    public static final String NOTE_LINK_ATTACH_TYPE_VIDEO = "video";

    String type;

    /**
     * As filled by AppendHtmlParse, this is the poster's uri for a video. It is null when the uuid
     * lookup found nothing.
     */
    String src;

    String targetId;

    public NoteLinkAttach() {
    }

    /**
     * Reads type, src, targetId in the same order writeToParcel writes them. Changing one order
     * without the other mixes up the fields.
     */
    public NoteLinkAttach(Parcel in) {
        this.type = in.readString();
        this.src = in.readString();
        this.targetId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getSrc() {
        return src;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.src);
        dest.writeString(this.targetId);
    }
}
