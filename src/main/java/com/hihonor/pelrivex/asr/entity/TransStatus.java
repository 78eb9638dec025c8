/*
 * Describes a translation session: whether it is on, its from/to codes, a display name, three
 * AsrItem markers and optional explicit source and target languages. The Parcel round trip carries
 * the flag, the strings and the AsrItems. It does not carry the Language fields. Without an
 * explicit language, the getters work it out by parsing from or to as an integer AsrItem child id.
 * If the code is empty or no child matches, they fall back to a default language.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TransStatus implements Parcelable {
    private boolean on;
    private String from;
    private String to;
    private String displayName;

    private AsrItem asrStartItem;
    private AsrItem asrEndItem;
    private AsrItem resultAsrItem;

    private Language srcLanguage;
    private Language dstLanguage;

    public TransStatus() {
    }

    /**
     * Reads the fields in writeToParcel's order. The AsrItems come back through Java
     * serialization. srcLanguage and dstLanguage are not restored, so on the receiving side the
     * language getters always work them out from from and to.
     */
    public TransStatus(Parcel in) {
        on = in.readByte() != 0;
        from = in.readString();
        to = in.readString();
        displayName = in.readString();
        asrStartItem = (AsrItem) in.readSerializable();
        asrEndItem = (AsrItem) in.readSerializable();
        resultAsrItem = (AsrItem) in.readSerializable();
    }

    public static final Creator<TransStatus> CREATOR = new Creator<TransStatus>() {
        @Override
        public TransStatus createFromParcel(Parcel in) {
            return new TransStatus(in);
        }

        @Override
        public TransStatus[] newArray(int size) {
            return new TransStatus[size];
        }
    };

    public AsrItem getAsrEndItem() {
        return asrEndItem;
    }

    public AsrItem getAsrStartItem() {
        return asrStartItem;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFrom() {
        return from;
    }

    public AsrItem getResultAsrItem() {
        return resultAsrItem;
    }

    public String getTo() {
        return to;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Leaves all three AsrItems and both explicit languages null. The language getters then rely
     * on from and to.
     */
    public TransStatus(boolean on, String from, String to, String displayName) {
        this.on = on;
        this.from = from;
        this.to = to;
        this.displayName = displayName;
    }

    public void setAsrEndItem(AsrItem asrEndItem) {
        this.asrEndItem = asrEndItem;
    }

    public void setAsrStartItem(AsrItem asrStartItem) {
        this.asrStartItem = asrStartItem;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setResultAsrItem(AsrItem resultAsrItem) {
        this.resultAsrItem = resultAsrItem;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * An explicit dstLanguage wins. Otherwise an empty to gives EN_GB. A to such as "3" is looked
     * up as getChildItem(3), and a null result also gives EN_GB. A non-numeric to makes
     * Integer.parseInt throw NumberFormatException.
     */
    public Language getDstLanguage() {
        if (dstLanguage != null) {
            return dstLanguage;
        }
        if (TextUtils.isEmpty(getTo())) {
            return Language.EN_GB;
        }
        AsrItem childItem = AsrItem.getChildItem(Integer.parseInt(getTo()));
        if (childItem == null) {
            return Language.EN_GB;
        }
        return childItem.language;
    }

    /**
     * Works the same way as getDstLanguage but reads from and falls back to CN. Setting
     * srcLanguage to null brings back this derivation.
     */
    public Language getSrcLanguage() {
        if (srcLanguage != null) {
            return srcLanguage;
        }
        if (TextUtils.isEmpty(getFrom())) {
            return Language.CN;
        }
        AsrItem childItem = AsrItem.getChildItem(Integer.parseInt(getFrom()));
        if (childItem == null) {
            return Language.CN;
        }
        return childItem.language;
    }

    /**
     * Calls getSrcLanguage twice, so the lookup runs twice. The result is null only when a matched
     * child item has a null language, and then this returns an empty string.
     */
    public String getSrcLanguageString(){
        if (getSrcLanguage() == null) {
            return "";
        }
        return getSrcLanguage().toString();
    }

    public String getDstLanguageString(){
        if (getDstLanguage() == null) {
            return "";
        }
        return getDstLanguage().toString();
    }

    public void setSrcLanguage(Language srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public void setDstLanguage(Language dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (on ? 1 : 0));
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(displayName);
        dest.writeSerializable(asrStartItem);
        dest.writeSerializable(asrEndItem);
        dest.writeSerializable(resultAsrItem);
    }
}
