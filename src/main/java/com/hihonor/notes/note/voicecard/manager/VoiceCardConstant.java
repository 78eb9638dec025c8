/*
 * Shared constants for voice cards, grouped into nested interfaces so that every field in them is
 * implicitly public, static and final and is reached by qualified names such as
 * MoreItemId.ID_SHARE. The only exception is one mutable static flag at the top level.
 */
package com.hihonor.notes.note.voicecard.manager;

import java.util.Arrays;
import java.util.List;

public class VoiceCardConstant {
    /**
     * Not final, so any code can change it at runtime; it starts as false.
     */
    public static boolean ENABLE_SECRET_FEATURE = false;

    /**
     * Arrays.asList returns a fixed-size list, so set works but add or remove throws
     * UnsupportedOperationException. A contains check matches a boxed Integer by equals.
     */
    public interface Attach {
        // Attachment types that hold voice recordings
        List<Integer> VOICE_RECORD_ATTACH_TYPE_LIST = Arrays.asList(
                19,
                26,
                25
        );
    }

    /**
     * Only the string values are defined here, and any lookup by these keys must use exactly these
     * spellings.
     */
    public interface AttachDetailKeys {
        String AUDIO_SOURCE = "audioSource";
        String VOICE_CARD_NAME = "voiceCardName";
        String VOICE_CARD_CUT_COUNT = "voiceCardCutCount";
        String VOICE_CARD_NAME_TYPE = "cardNameType";
        String VOICE_CARD_NAME_INDEX = "voiceCardNameIndex";
    }

    public interface SummaryTabAttachDetailKeys {
        String FEEDBACK_KEY = "feedback";
        String TEMPLATE_ID = "templateId";
        String LIKE_STATE_KEY = "likeState";
        String IS_FIRST_SHOW = "isFirstShow";
    }

    /**
     * These values use snake_case, unlike the camelCase values of the other key groups.
     */
    public interface OfflineAttachDetailKeys {
        String ASR_LANGUAGE = "asr_language";
        String AUDIO_FILE_LENGTH = "audio_file_length";
    }

    /**
     * VoiceCardScreenshotHelper compares ID_SHARE against the title of a tapped popup item. Its
     * delete and save items use literal ids that are not listed here.
     */
    public interface MoreItemId {
        String ID_MARK_LIST = "id_mark_list";
        String ID_ASR_RECORD_TO_TEXT = "id_asr_record_to_text";
        String ID_AUDIO_SOURCE = "id_audio_source";
        String ID_AUDIO_ADD_TAG = "id_audio_add_tag";
        String ID_AUDIO_SOURCE_MIC = "id_audio_source_mic";
        String ID_AUDIO_SOURCE_SYS = "id_audio_source_sys";
        String ID_AUDIO_SOURCE_ALL = "id_audio_source_all";
        String ID_SHARE_AUDIO = "id_share_audio";
        String ID_AUDIO_RENAME = "id_audio_rename";
        String ID_AUDIO_DELETE = "id_audio_delete";
        String ID_VOICE_CARD_SETTING = "id_voice_card_setting";
        String ID_SAVE_ASR_AUDIO = "id_save_asr_audio";
        String ID_SHARE = "id_share";
        String ID_VOICE_HIGH_DEFINITION_RECORD = "id_voice_high_definition_record";
        String ID_VOICE_ENHANCEMENT_OPEN = "id_voice_enhancement_open";
        String ID_VOICE_ENHANCEMENT_CLOSE = "id_voice_enhancement_close";
        String ID_SHARE_ASR_TEXT = "id_share_asr_text";
        String ID_ASR_SHOW_SPEAKERS = "id_asr_show_speakers";
        String ID_ASR_HIDE_SPEAKERS = "id_asr_hide_speakers";
        String ID_VOICE_SELECT_SPEAKERS = "id_voice_select_speakers";
    }

    /**
     * The Picture field keeps its mixed-case name, so callers must spell it that way.
     */
    public interface AiShare {
        String TEXT = "voice_card_ai_share_text";
        String DOC = "voice_card_ai_share_doc";
        String HDOC = "voice_card_ai_share_hdoc";
        String Picture = "voice_card_ai_share_picture";
    }
}
