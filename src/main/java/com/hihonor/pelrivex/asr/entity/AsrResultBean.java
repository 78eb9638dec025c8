/*
 * Extends AsrStatus with a target language, flags and languages for completed transcription and
 * translation, and two user-permission flags. isOn combines the raw on flag with one of those
 * permission flags. isTranslator chooses which flag by comparing the inherited language with to.
 * The Parcel stream carries the inherited on, language and displayName followed by this class's
 * own fields, but not the permission flags or the inherited asrItem.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AsrResultBean extends AsrStatus implements Parcelable {

    private boolean isAsrToTexted;

    private boolean isTranslated;

    private String asrToTextLanguage;

    private String transSrcLanguage;

    private String transDstLanguage;

    /**
     * Both user flags start true and are not parcelled, so an unparcelled copy always reports them
     * true whatever the sender had.
     */
    private boolean mIsAsrUserAllowOpen = true;

    private boolean mIsTranslatorUserAllowOpen = true;

    private String to;

    /**
     * to is the target language; the three-argument constructor leaves it null, which makes
     * isTranslator return false.
     */
    public AsrResultBean(boolean on,String language, String displayName,String to) {
        this.on = on;
        this.language = language;
        this.displayName = displayName;
        this.to = to;
    }

    /**
     * The implicit no-argument AsrStatus constructor runs here, so asrItem stays null and
     * getAsrItemId returns 1 for a copy rebuilt from a Parcel. The read order must match
     * writeToParcel field for field.
     */
    public AsrResultBean(Parcel in) {
        on = in.readByte() != 0;
        language = in.readString();
        displayName = in.readString();
        to = in.readString();
        isAsrToTexted = in.readBoolean();
        isTranslated = in.readBoolean();
        asrToTextLanguage = in.readString();
        transSrcLanguage = in.readString();
        transDstLanguage = in.readString();
    }

    public String getToLanguage() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public boolean isAsrUserAllowOpen() {
        return mIsAsrUserAllowOpen;
    }

    public void setIsAsrUserAllowOpen(boolean isAsrUserAllowOpen) {
        this.mIsAsrUserAllowOpen = isAsrUserAllowOpen;
    }

    public boolean isTranslatorUserAllowOpen() {
        return mIsTranslatorUserAllowOpen;
    }

    public void setIsTranslatorUserAllowOpen(boolean isTranslatorUserAllowOpen) {
        this.mIsTranslatorUserAllowOpen = isTranslatorUserAllowOpen;
    }

    public String getTransSrcLanguage() {
        return transSrcLanguage;
    }

    public void setTransSrcLanguage(String transSrcLanguage) {
        this.transSrcLanguage = transSrcLanguage;
    }

    public String getTransDstLanguage() {
        return transDstLanguage;
    }

    public void setTransDstLanguage(String transDstLanguage) {
        this.transDstLanguage = transDstLanguage;
    }

    public boolean isAsrToTexted() {
        return isAsrToTexted;
    }

    public void setAsrToTexted(boolean asrToTexted) {
        isAsrToTexted = asrToTexted;
    }

    public String getAsrToTextLanguage() {
        return asrToTextLanguage;
    }

    public void setAsrToTextLanguage(String asrToTextLanguage) {
        this.asrToTextLanguage = asrToTextLanguage;
    }

    public boolean isTranslated() {
        return isTranslated;
    }

    public void setTranslated(boolean translated) {
        isTranslated = translated;
    }

    /**
     * 是否处于翻译模式
     *
     * @return true代表源语种与目标语种不同且目标语种未关闭
     */
    public boolean isTranslator() {
        // Worked cases: language "2" with to "5" gives true; to "1" gives false; language "2" with
        // to "2" gives false; a null or empty value on either side gives false.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(to)) {
            return false;
        }
        return !TextUtils.equals(language, to) && !TextUtils.equals(to, String.valueOf(1));
    }

    /**
     * 是否关闭转写功能，语种为“1”意为关闭
     *
     */
    public boolean isClosed() {
        return TextUtils.equals(language, String.valueOf(1)) || TextUtils.equals(to, String.valueOf(1));
    }

    public AsrResultBean() {
    }

    public AsrResultBean(boolean on, String language, String displayName) {
        this.on = on;
        this.language = language;
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (on ? 1 : 0));
        dest.writeString(language);
        dest.writeString(displayName);
        dest.writeString(to);
        dest.writeBoolean(isAsrToTexted);
        dest.writeBoolean(isTranslated);
        dest.writeString(asrToTextLanguage);
        dest.writeString(transSrcLanguage);
        dest.writeString(transDstLanguage);
    }

    public static final Creator<AsrResultBean> CREATOR = new Creator<AsrResultBean>() {
        @Override
        public AsrResultBean createFromParcel(Parcel in) {
            return new AsrResultBean(in);
        }

        @Override
        public AsrResultBean[] newArray(int size) {
            return new AsrResultBean[size];
        }
    };

    @Override
    public boolean isOn() {
        // Example: with on true, language "2" and to "5", this is translation mode, so the result
        // follows isTranslatorUserAllowOpen; with to null it follows isAsrUserAllowOpen. setOn
        // only changes the raw flag, so isOn can stay false after setOn(true).
        if(isTranslator()){
            return on && isTranslatorUserAllowOpen();
        }
        return on && isAsrUserAllowOpen();
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setOn(boolean on) {
        this.on = on;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getAsrLanguage() {
        // Normalises the field itself, not just the returned value. Null, or any text
        // Integer.parseInt rejects such as "zh" or "", is replaced by "1", so a later getLanguage
        // also returns "1". Values like "12" or "-3" pass unchanged.
        if (language == null) {
            language = String.valueOf(1);
        }
        try {
            Integer.parseInt(language);
        } catch (Exception e) {
            language = String.valueOf(1);
        }
        return language;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
