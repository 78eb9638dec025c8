/*
 * Parcelable base for a transcription setting: an on flag, a language code string and a display
 * name, plus an optional AsrItem and a source Language object. getLanguageString resolves a
 * readable language from the attached AsrItem first and otherwise from the language code.
 * getAsrLanguage forces that code to "1" when it is missing or not an integer. Only on, language,
 * displayName and asrItem are parcelled.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.pelrivex.util.NumberUtils;

public class AsrStatus implements Parcelable {
    public static final Parcelable.Creator<AsrStatus> CREATOR = new Parcelable.Creator<AsrStatus>() {
        @Override
        public AsrStatus createFromParcel(Parcel in) {
            return new AsrStatus(in);
        }

        @Override
        public AsrStatus[] newArray(int size) {
            return new AsrStatus[size];
        }
    };

    //定义一个boolean类型的变量存在parcel中
    public boolean on;

    //定义一个String类型的变量存在parcel中
    public String language;
    public String displayName;

    private boolean requestInit;
    private AsrItem asrItem;
    private Language srclanguage;

    public AsrStatus(boolean on, String language, String displayName) {
        this.on = on;
        this.language = language;
        this.displayName = displayName;
    }

    public AsrItem getAsrItem() {
        return asrItem;
    }

    public void setAsrItem(AsrItem asrItem) {
        this.asrItem = asrItem;
    }

    public int getAsrItemId() {
        // With no item attached the id is 1.
        return asrItem == null ? 1 : asrItem.mId;
    }

    public String getLanguageString() {
        // Lookup order: the attached item's language, then the child item that
        // AsrItem.getChildItem returns for the code from getAsrLanguage, then an empty string.
        // Example: with no item and language "7", child id 7 is looked up. Calling getAsrLanguage
        // can rewrite the language field as a side effect.
        if (null != asrItem && null != asrItem.language) {
            return asrItem.language.toString();
        }
        String language = getAsrLanguage();
        if (!TextUtils.isEmpty(language)) {
            int id = NumberUtils.parseIntOrZero(language);
            AsrItem childItem = AsrItem.getChildItem(id);
            if (null != childItem && null != childItem.language) {
                return childItem.language.toString();
            }
        }
        return "";
    }

    public boolean isOn(){
        return on;
    }
    /*
     *
     * @return language
     * @description: return language value
     */
    public String getLanguage() {
        return language;
    }

    public void setSrcLanguage(Language srclanguage){
        this.srclanguage = srclanguage;
    }

    public Language getSrcLanguage(){
        return srclanguage;
    }

    /*
     *
     * @param on
     * @description: set on value
     */
    public void setOn(boolean on) {
        this.on = on;
    }

    /*
     *
     * @param language
     * @description: set language value
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public AsrStatus() {
    }

    /*
     *
     * @return String
     * @description: 获取语言，无效时为“1”
     */
    public String getAsrLanguage() {
        // Rewrites the field in place, so getLanguage returns the normalised value afterwards:
        // null, "" or "en" become "1", while "12" stays.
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

    /*
     *
     * @return String
     * @description: get language for display on ui
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isRequestInit() {
        return requestInit;
    }

    public void setRequestInit(boolean requestInit) {
        this.requestInit = requestInit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // asrItem goes out as a Serializable and the constructor below casts it back to AsrItem; a
        // null item round-trips as null.
        dest.writeByte((byte) (on ? 1 : 0));
        dest.writeString(language);
        dest.writeString(displayName);
        dest.writeSerializable(asrItem);
    }

    /**
     * Must read in writeToParcel order; requestInit comes back false and the source language null.
     */
    public AsrStatus(Parcel in) {
        on = in.readByte() != 0;
        language = in.readString();
        displayName = in.readString();
        asrItem = (AsrItem) in.readSerializable();
    }
}
