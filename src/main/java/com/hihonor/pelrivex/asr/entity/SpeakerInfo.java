/*
 * Carries speaker display settings: all speakers, the selected speakers, display text, a
 * simultaneous-translation flag and a language list, plus an optional JsAsrSelection. The speaker,
 * text, flag and language fields travel through an Android Parcel in one fixed order. The
 * JsAsrSelection is kept only on the local object, and getSuccessAsrLanguage reads its result
 * through a null check.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeakerInfo implements Parcelable {
    private boolean showSpeaker;
    private String[] all;
    private String[] seleted;
    private String displayText;

    //是否是同传翻译
    private boolean isUseDTranslate;
    private String[] languageList;
    private JsAsrSelection jsAsrSelection;

    public SpeakerInfo() {
    }

    /**
     * The read order must match writeToParcel. jsAsrSelection is never written or read here, so an
     * instance rebuilt from a Parcel has it null and getSuccessAsrLanguage returns an empty
     * string.
     */
    public SpeakerInfo(Parcel in) {
        showSpeaker = in.readByte() != 0;
        all = in.createStringArray();
        seleted = in.createStringArray();
        displayText = in.readString();
        isUseDTranslate = in.readBoolean();
        languageList = in.createStringArray();
    }

    public static final Creator<SpeakerInfo> CREATOR = new Creator<SpeakerInfo>() {
        @Override
        public SpeakerInfo createFromParcel(Parcel in) {
            return new SpeakerInfo(in);
        }

        @Override
        public SpeakerInfo[] newArray(int size) {
            return new SpeakerInfo[size];
        }
    };

    public boolean isShowSpeaker() {
        return showSpeaker;
    }

    public String[] getAll() {
        return all;
    }

    /**
     * Returns the array stored in the field seleted, the same one written by setSelected.
     */
    public String[] getSelected() {
        return seleted;
    }

    public void setAll(String[] all) {
        this.all = all;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setLanguageList(String[] languageList) {
        this.languageList = languageList;
    }

    public void setSelected(String[] seleted) {
        this.seleted = seleted;
    }

    public void setShowSpeaker(boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
    }

    public void setUsedTranslate(boolean used) {
        this.isUseDTranslate = used;
    }

    public boolean isTranslate() {
        return isUseDTranslate;
    }

    public String[] getLanguageList() {
        return languageList;
    }

    /**
     * Falls back to an empty string when no JsAsrSelection has been set. Otherwise it passes
     * through that object's result unchanged.
     */
    public String getSuccessAsrLanguage() {
        if (jsAsrSelection == null) {
            return "";
        }
        return jsAsrSelection.getSuccessAsrLanguage();
    }

    public void setJsAsrSelection(JsAsrSelection jsAsrSelection) {
        this.jsAsrSelection = jsAsrSelection;
    }

    public JsAsrSelection getJsAsrSelection() {
        return jsAsrSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a single byte, while isUseDTranslate uses writeBoolean. The
        // constructor reads them with readByte and readBoolean in the same positions.
        dest.writeByte((byte) (showSpeaker ? 1 : 0));
        dest.writeStringArray(all);
        dest.writeStringArray(seleted);
        dest.writeString(displayText);
        dest.writeBoolean(isUseDTranslate);
        dest.writeStringArray(languageList);
    }
}
