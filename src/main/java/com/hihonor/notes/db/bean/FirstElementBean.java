/*
 * Holds six string fields describing an element and carries them across Android process or
 * component boundaries through Parcel. writeToParcel and the Parcel constructor must use the same
 * field order, and CREATOR lets the framework rebuild instances from that stream.
 */
package com.hihonor.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FirstElementBean implements Parcelable {
    /**
     * The Parcelable mechanism looks up this public static CREATOR to unmarshal; newArray only
     * allocates a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<FirstElementBean> CREATOR = new Parcelable.Creator<FirstElementBean>() {

        @Override
        public FirstElementBean createFromParcel(Parcel parcel) {
            return new FirstElementBean(parcel);
        }

        @Override
        public FirstElementBean[] newArray(int size) {
            return new FirstElementBean[size];
        }
    };
    public static final String UPLOAD_FILE_TYPE = "upload-file";
    private String birthWidth;
    private String id;
    private String poster;
    private String posterId;
    private String type;
    private String url;

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<FirstElementBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes in the order birthWidth, id, type, url, poster, posterId, which is not the
        // declaration order. Adding or moving a field means changing the constructor at the same
        // position, or every later string is read into the wrong field.
        parcel.writeString(this.birthWidth);
        parcel.writeString(this.id);
        parcel.writeString(this.type);
        parcel.writeString(this.url);
        parcel.writeString(this.poster);
        parcel.writeString(this.posterId);
    }

    public String getBirthWidth() {
        return this.birthWidth;
    }

    public String getId() {
        return this.id;
    }

    public String getPoster() {
        return this.poster;
    }

    public String getPosterId() {
        return this.posterId;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBirthWidth(String birthWidth) {
        this.birthWidth = birthWidth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FirstElementBean{birthWidth='" + this.birthWidth + "', id='" + this.id + "', type='" + this.type + "', url='" + this.url + "', posterId='" + this.posterId + "', poster='" + this.poster + "'}";
    }

    protected FirstElementBean(Parcel parcel) {
        // Reads back in exactly the writeToParcel order; readString can return null, since
        // writeString accepts null fields.
        this.birthWidth = parcel.readString();
        this.id = parcel.readString();
        this.type = parcel.readString();
        this.url = parcel.readString();
        this.poster = parcel.readString();
        this.posterId = parcel.readString();
    }

    public FirstElementBean() {
    }
}
