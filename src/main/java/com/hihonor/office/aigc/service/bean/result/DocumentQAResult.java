/*
 * Models a document question-answer reply read from a Bundle, after BaseAIResult has consumed the
 * same Bundle. Besides the answer and think text, it carries a prompt type, a UserIntent built
 * from the Bundle, an optional request map, a position marker, a type code, an end flag and two
 * JSON strings. isPositionStart and isPositionEnd compare the position text with fixed markers.
 * noteVoiceList is the only field not read from the Bundle; it is filled later through its setter.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DocumentQAResult extends BaseAIResult {
    /**
     * JSON array of six objects, each with a numeric id and a name, listed in the order 6, 3, 2,
     * 4, 1, 9 rather than sorted by id.
     */
    public static final String DEFAULT_STYLE_INFO_LIST = "[{\"id\":6,\"name\":\"默认语气\"},{\"id\":3,\"name\":\"正式语气\"},{\"id\":2,\"name\":\"随意语气\"},{\"id\":4,\"name\":\"论文风格\"},{\"id\":1,\"name\":\"幽默语气\"},{\"id\":9,\"name\":\"邮件风格\"}]";
    /**
     * Position markers matched by isPositionStart and isPositionEnd; only the end marker is
     * public.
     */
    public static final String POSITION_END = "end";
    private static final String POSITION_MID = "mid";
    private static final String POSITION_START = "start";
    /**
     * Not final and never read from the Bundle, so it stays null until setNoteVoiceList is called.
     */
    private String noteVoiceList;
    private final String position;
    private final int promptType;
    private Map<String, String> requestInfo;
    private final String response;
    private final String styleInfoListJson;
    private final String think;
    private final String translateInfoJson;
    private final UserIntent userIntent;
    private final boolean isCurrentEnd;
    private final int type;

    /**
     * Integer codes kept as named constants; the values are not contiguous, and 6, 8 and 9 have no
     * name here.
     */
    public static class Type {
        public static final int ACTION = 3;
        public static final int CONTENT = 2;
        public static final int FOLLOW_UP = 5;
        public static final int INTENT_MEETING_MINUTES = 10;
        public static final int PLAIN_TEXT = 1;
        public static final int TRANSLATE = 4;
        public static final int WORD_EXCEED_LIMIT = 7;
    }

    public DocumentQAResult(Bundle bundle) {
        super(bundle);
        this.response = bundle.getString("response", "");
        // getInt without a default yields 0 when promptType is absent; type and isCurrentEnd below
        // likewise fall back to 0 and false.
        this.promptType = bundle.getInt("promptType");
        this.userIntent = UserIntent.fromBundle(bundle);
        // Checked first so that a missing key leaves requestInfo null. When the key is present,
        // the value must be a HashMap or the cast throws ClassCastException, and the raw cast does
        // not verify that keys and values are strings.
        if (bundle.getSerializable("requestInfo") != null) {
            this.requestInfo = (HashMap) bundle.getSerializable("requestInfo");
        }
        this.position = bundle.getString("position", "");
        this.type = bundle.getInt("type");
        this.isCurrentEnd = bundle.getBoolean("isCurrentEnd");
        // Both JSON fields default to the quoted text "null", quote characters included, not to
        // Java null, so their getters always return a non-null string.
        this.styleInfoListJson = bundle.getString("styleInfoListJson", "\"null\"");
        this.translateInfoJson = bundle.getString("translateInfoJson", "\"null\"");
        this.think = bundle.getString("think", "");
    }

    public String getNoteVoiceList() {
        return this.noteVoiceList;
    }

    public String getPosition() {
        return this.position;
    }

    public int getPromptType() {
        return this.promptType;
    }

    public Map<String, String> getRequestInfo() {
        return this.requestInfo;
    }

    public String getResponse() {
        return this.response;
    }

    public String getStyleInfoListJson() {
        return this.styleInfoListJson;
    }

    public String getThink() {
        return this.think;
    }

    public String getTranslateInfoJson() {
        return this.translateInfoJson;
    }

    public int getType() {
        return this.type;
    }

    public UserIntent getUserIntent() {
        return this.userIntent;
    }

    public boolean isCurrentEnd() {
        return this.isCurrentEnd;
    }

    public boolean isPositionEnd() {
        // position is never null because the constructor defaults it to an empty string, so an
        // absent value makes both position checks false.
        return POSITION_END.equals(this.position);
    }

    public boolean isPositionStart() {
        return POSITION_START.equals(this.position);
    }

    public void setNoteVoiceList(String noteVoiceList) {
        this.noteVoiceList = noteVoiceList;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        UserIntent userIntent = this.userIntent;
        // response and think go through LogUtils.encodeValueForPrivacyProtect, userIntent prints
        // "null" when fromBundle gave null, and every other field is appended unchanged.
        return super.toString() + "; DocumentQAResult: {, response: " + LogUtils.encodeValueForPrivacyProtect(this.response) + ", think: " + LogUtils.encodeValueForPrivacyProtect(this.think) + ", promptType: " + this.promptType + ", userIntent: " + (userIntent != null ? userIntent.toString() : "null") + ", position: " + this.position + ", type: " + this.type + ", isCurrentEnd: " + this.isCurrentEnd + ", styleInfoListJson: " + this.styleInfoListJson + ", translateInfoJson: " + this.translateInfoJson + " }";
    }
}
