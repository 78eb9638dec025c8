/*
 * Holds a speech recognition and translation language choice: a display name, the recognition and
 * translation languages, an on switch, two user permission flags, done flags, and the languages
 * used for conversion and translation. isOn combines the switch with one of the two permission
 * flags, and isTranslator picks which one. equals and hashCode rely on isOn and the two languages.
 * The object is parcelable, with writeToParcel and the Parcel constructor kept in the same field
 * order, and deepClone builds a new instance through the constructor that takes the most fields.
 */
package com.hihonor.notes.note.voicecard.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class JsAsrTransResult implements Parcelable {
    private String displayName;

    private String asrLanguage;

    private String translateLanguage;

    private boolean on;

    /**
     * Both permission flags start as true. They are neither parceled nor passed by deepClone, so a
     * copy made either way has them true again.
     */
    private boolean isAsrUserAllowOpen = true;

    private boolean isTranslatorUserAllowOpen = true;

    private boolean isAsrToTexted;

    private boolean isTranslated;

    private String languageKey;

    private String asrToTextLanguage;
    // 翻译源语种
    private String transSrcLanguage;
    // 翻译目标语种
    private String transDstLanguage;

    public JsAsrTransResult() {
    }

    /**
     * Leaves on false, so isOn returns false until setOn(true) is called.
     */
    public JsAsrTransResult(String displayName, String asrLanguage, String translateLanguage) {
        this.displayName = displayName;
        this.asrLanguage = asrLanguage;
        this.translateLanguage = translateLanguage;
    }

    public JsAsrTransResult(boolean on, String displayName, String asrLanguage,
                            String translateLanguage) {
        this.on = on;
        this.displayName = displayName;
        this.asrLanguage = asrLanguage;
        this.translateLanguage = translateLanguage;
    }

    public JsAsrTransResult(boolean on, String displayName, String asrLanguage,
                            String translateLanguage, boolean isAsrToTexted, boolean isTranslated,
                            String asrToTextLanguage, String transSrcLanguage, String transDstLanguage) {
        this.on = on;
        this.displayName = displayName;
        this.asrLanguage = asrLanguage;
        this.translateLanguage = translateLanguage;
        this.isAsrToTexted = isAsrToTexted;
        this.isTranslated = isTranslated;
        this.asrToTextLanguage = asrToTextLanguage;
        this.transSrcLanguage = transSrcLanguage;
        this.transDstLanguage = transDstLanguage;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later read.
     */
    protected JsAsrTransResult(Parcel in) {
        on = in.readByte() != 0;
        displayName = in.readString();
        asrLanguage = in.readString();
        translateLanguage = in.readString();
        languageKey = in.readString();
        isAsrToTexted = in.readBoolean();
        isTranslated = in.readBoolean();
        asrToTextLanguage = in.readString();
        transSrcLanguage = in.readString();
        transDstLanguage = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<JsAsrTransResult> CREATOR = new Creator<JsAsrTransResult>() {
        @Override
        public JsAsrTransResult createFromParcel(Parcel in) {
            return new JsAsrTransResult(in);
        }

        @Override
        public JsAsrTransResult[] newArray(int size) {
            return new JsAsrTransResult[size];
        }
    };

    /**
     * Copies every field that the nine-argument constructor takes; languageKey is not among them
     * and stays null in the copy.
     */
    public JsAsrTransResult deepClone() {
        return new JsAsrTransResult(on, displayName, asrLanguage, translateLanguage, isAsrToTexted,
            isTranslated, asrToTextLanguage, transSrcLanguage, transDstLanguage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass means an instance of a subclass is never equal to an instance of this
        // class.
        if (obj == null || getClass() != obj.getClass()) return false;
        JsAsrTransResult result = (JsAsrTransResult) obj;
        // Compares the effective isOn() rather than the raw on field, so two instances that both
        // have on set to true are unequal when one of them has the relevant permission flag turned
        // off. displayName, languageKey and the done flags take no part in the comparison.
        return Objects.equals(asrLanguage, result.getAsrLanguage()) &&
                Objects.equals(translateLanguage, result.getTranslateLanguage()) &&
                Boolean.valueOf(isOn()).equals(result.isOn());
    }

    public String getAsrLanguage() {
        return asrLanguage;
    }

    public String getAsrToTextLanguage() {
        return asrToTextLanguage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public String getTransDstLanguage() {
        return transDstLanguage;
    }

    public String getTransSrcLanguage() {
        return transSrcLanguage;
    }

    public String getTranslateLanguage() {
        return translateLanguage;
    }

    @Override
    public int hashCode() {
        // Hashes isOn(), the same value that equals compares.
        return Objects.hash(isOn(), asrLanguage, translateLanguage);
    }

    public boolean isAsrToTexted() {
        return isAsrToTexted;
    }

    public boolean isAsrUserAllowOpen() {
        return isAsrUserAllowOpen;
    }

    public boolean isClosed() {
        // True when either language equals String.valueOf(1). TextUtils.equals treats two nulls as
        // equal, and a null against a string as unequal.
        return TextUtils.equals(asrLanguage, String.valueOf(1)) || TextUtils.equals(translateLanguage, String.valueOf(1));
    }

    public boolean isOn() {
        // Example: asr "zh" with translate "en" is a translator, so on set to true with
        // isTranslatorUserAllowOpen false gives false. With both languages set to "zh" it is not a
        // translator, so isAsrUserAllowOpen decides instead.
        if (isTranslator()) {
            return on && isTranslatorUserAllowOpen();
        } else {
            return on && isAsrUserAllowOpen();
        }
    }

    public boolean isTranslated() {
        return isTranslated;
    }

    public boolean isTranslator() {
        // All four conditions must hold: both languages are non-empty, they differ from each
        // other, and neither equals String.valueOf(1).
        return !TextUtils.isEmpty(asrLanguage) && !TextUtils.isEmpty(translateLanguage) &&
                !TextUtils.equals(asrLanguage, translateLanguage) &&
                !TextUtils.equals(translateLanguage, String.valueOf(1)) &&
                !TextUtils.equals(asrLanguage, String.valueOf(1));
    }

    public boolean isTranslatorUserAllowOpen() {
        return isTranslatorUserAllowOpen;
    }

    public void setAsrLanguage(String asrLanguage) {
        this.asrLanguage = asrLanguage;
    }

    public void setAsrToTextLanguage(String asrToTextLanguage) {
        this.asrToTextLanguage = asrToTextLanguage;
    }

    public void setAsrToTexted(boolean asrToTexted) {
        isAsrToTexted = asrToTexted;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIsAsrUserAllowOpen(boolean asrUserAllowOpen) {
        isAsrUserAllowOpen = asrUserAllowOpen;
    }

    public void setIsTranslatorUserAllowOpen(boolean translatorUserAllowOpen) {
        isTranslatorUserAllowOpen = translatorUserAllowOpen;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setTransDstLanguage(String transDstLanguage) {
        this.transDstLanguage = transDstLanguage;
    }

    public void setTransSrcLanguage(String transSrcLanguage) {
        this.transSrcLanguage = transSrcLanguage;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }

    public void setTranslated(boolean translated) {
        isTranslated = translated;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // on is written as a byte, 1 or 0, and the Parcel constructor reads it back by comparing
        // it with 0.
        dest.writeByte((byte) (on ? 1 : 0));
        dest.writeString(displayName);
        dest.writeString(asrLanguage);
        dest.writeString(translateLanguage);
        dest.writeString(languageKey);
        dest.writeBoolean(isAsrToTexted);
        dest.writeBoolean(isTranslated);
        dest.writeString(asrToTextLanguage);
        dest.writeString(transSrcLanguage);
        dest.writeString(transDstLanguage);
    }
}
