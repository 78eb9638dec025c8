/*
 * Builds the texts of a notepad's privacy notices, service-mode choices and permission
 * explanations. It loads string resources from the held Context and nests them as arguments of
 * format resources. Every public getter that reads resources returns an empty string when the
 * Context is null. The private helpers read the Context directly and are reached only from getters
 * that have already checked it. Reminder, speech-recognition, collect-package, AI-note,
 * smart-handwriting and AI-bookmark checks run on each call, so the text follows the current
 * device state.
 */
package privacy.content;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.reminder.ReminderUtils;
import com.hihonor.notes.settings.services.privacy.PrivacyContentInterface;

import feature.AsrFeatureChecker;

/**
 * 备忘录隐私声明内容类
 */
public class NotepadPrivacyContent implements PrivacyContentInterface {

    private Context context;

    /**
     * The context supplies every string resource and is stored as given; passing null has the same
     * effect as the no-argument constructor.
     */
    public NotepadPrivacyContent(Context context) {
        this.context = context;
    }

    public NotepadPrivacyContent() {
    }

    @Override
    public boolean isChinaVersion() {
        // Always true, which matches the China getters carrying the real text while the Eup and
        // Ovs getters return empty values.
        return true;
    }

    /**
     * Used only in short mode. It replaces the whole accumulated list with expand_service_2 when
     * speech recognition is supported, otherwise with just the offline-collect label passed in.
     */
    private String pickSuffix(String offlineCollectStr, boolean updatePara) {
        if (updatePara) {
            return this.context.getString(R.string.expand_service_2);
        }
        return offlineCollectStr;
    }

    /**
     * Extends the schedule label into a three-item chain: schedule, speech-to-text label,
     * voice-improvement-program label. Each join uses the two-argument resource picked by
     * useTemplateConnector. With an empty scheduleStr the first join is skipped, and the chain
     * starts at the speech-to-text label.
     */
    private String appendAsrText(String scheduleStr) {
        String asrStr = this.context.getString(R.string.expand_service_asr);
        if (!TextUtils.isEmpty(scheduleStr)) {
            if (CommonUtils2.useTemplateConnector()) {
                asrStr = this.context.getString(R.string.expand_service_template, scheduleStr, asrStr);
            } else {
                asrStr = this.context.getString(R.string.notepad_agreement_privacy_connect_word, scheduleStr, asrStr);
            }
        }
        String privacy_statement_info_type_connect = this.context.
                getString(R.string.voice_to_text_privacy_statement_info_type_voice_improvement_pragram);
        if (CommonUtils2.useTemplateConnector()) {
            asrStr = this.context.getString(R.string.expand_service_template, asrStr, privacy_statement_info_type_connect);
        } else {
            asrStr = this.context.getString(R.string.notepad_agreement_privacy_connect_word, asrStr, privacy_statement_info_type_connect);
        }
        return asrStr;
    }

    /**
     * Appends the AI-note label with the selected connector. It then always appends the
     * smart-cover label with the connect-word resource, whatever useTemplateConnector returns.
     */
    private String appendAiNote(String expandService) {
        String aiNoteStr = this.context.getString(R.string.ai_note);
        if (CommonUtils2.useTemplateConnector()) {
            expandService = this.context.getString(R.string.expand_service_template, expandService, aiNoteStr);
        } else {
            expandService = this.context.getString(R.string.notepad_agreement_privacy_connect_word, expandService, aiNoteStr);
        }
        return this.context.getString(R.string.notepad_agreement_privacy_connect_word, expandService,
                (this.context.getString(R.string.smart_cover)));
    }

    /**
     * Returns the plain schedule label, or, with the flag set, the schedule and video-record
     * labels joined through services_and.
     */
    private String getScheduleLabel(boolean updatePara) {
        String scheduleStr = this.context.getString(R.string.expand_service_schedule);
        if (!updatePara) {
            return scheduleStr;
        }
        return this.context.getString(R.string.services_and, scheduleStr,
                (this.context.getString(R.string.video_record_folder_name)));
    }

    /**
     * The text grows left to right, so each later step passes everything built so far as the first
     * format argument. Example: with ASR supported, offline off, AI notes off, short mode off and
     * no smart handwriting, the result is (schedule chain + offline) joined by the template, then
     * gray update joined by the template.
     */
    private String buildExpandText(boolean isAsrEnable, boolean isOfflineEnable, boolean aiNoteExpandPara, boolean asrSuffix) {
        // 依次拼接日程、语音转文字、离线采集、语音记录、AI随笔等拓展服务名称
        String scheduleStr = this.context.getString(R.string.expand_service_schedule);
        // Speech-recognition support lengthens the schedule item into the schedule, ASR and
        // improvement chain before anything else is joined to it.
        if (isAsrEnable) {
            scheduleStr = appendAsrText(scheduleStr);
        }
        String offlineCollectStr = this.context.getString(R.string.expand_service_offline);
        String expandService;
        // The offline label is joined in both branches; the flags only decide the connector. With
        // neither offline collection nor AI notes, expand_service_template is used unconditionally
        // and useTemplateConnector is not consulted.
        if (isOfflineEnable || aiNoteExpandPara) {
            if (CommonUtils2.useTemplateConnector()) {
                expandService = this.context.getString(R.string.expand_service_template, scheduleStr, offlineCollectStr);
            } else {
                expandService = this.context.getString(R.string.notepad_agreement_privacy_connect_word,
                        scheduleStr, offlineCollectStr);
            }
        } else {
            expandService = this.context.getString(R.string.expand_service_template, scheduleStr, offlineCollectStr);
        }
        // The video-record label appears only when the collect package is active. The template
        // connector is forced unless AI notes are enabled.
        if (isOfflineEnable) {
            String videoRecordStr = this.context.getString(R.string.video_record_folder_name);
            if (aiNoteExpandPara) {
                if (CommonUtils2.useTemplateConnector()) {
                    expandService = this.context.getString(R.string.expand_service_template, expandService, videoRecordStr);
                } else {
                    expandService = this.context.getString(R.string.notepad_agreement_privacy_connect_word,
                            expandService, videoRecordStr);
                }
            } else {
                expandService = this.context.getString(R.string.expand_service_template, expandService, videoRecordStr);
            }
        }
        if (aiNoteExpandPara) {
            // 拼接AI随笔
            expandService = appendAiNote(expandService);
        }
        // Short mode discards the whole list built so far, including the AI-note and smart-cover
        // items. The steps below still append to the replacement.
        if (asrSuffix) {
            // 以简短文案替换前面拼接的内容
            expandService = pickSuffix(offlineCollectStr, isAsrEnable);
        }
        // Smart handwriting and the AI bookmark come after the short-mode replacement, so they
        // survive it. The bookmark also requires AI notes to be enabled.
        if (CommonUtils2.isSmartHandwritingSupported(context)) {
            expandService = this.context.getString(R.string.notepad_agreement_privacy_connect_word, expandService,
                    this.context.getString(R.string.smart_handwriting));
        }
        if (context != null && aiNoteExpandPara && BookmarkAigcManager.isAiBookmarkSupported(this.context)) {
            expandService = this.context.getString(R.string.expand_service_template, expandService, this.context.getString(R.string.ai_bookmark));
        }
        // 末尾追加灰度升级
        return this.context.getString(R.string.expand_service_template, expandService,
                this.context.getString(R.string.gray_update));
    }

    @Override
    public String getChinaBaseContent() {
        if (context == null) {
            return "";
        }
        // Builds the same behavior text as getServicesFullText. With reminders enabled, the base
        // text is first wrapped by base_sensitive_behavior2; in both branches it is then wrapped
        // by full_sensitive_behavior.
        String netWorkStr = context.getString(R.string.notice_text_Internet);
        String baseStr2 = context.getString(R.string.base_sensitive_behavior);
        if (ReminderUtils.isReminderEnable()) {
            baseStr2 = context.getString(R.string.full_sensitive_behavior, context.getString(
                    R.string.base_sensitive_behavior2, baseStr2));
        } else {
            baseStr2 = context.getString(R.string.full_sensitive_behavior, baseStr2);
        }
        // Three arguments in this order: network notice, wrapped behavior text, personal-usage
        // text.
        return context.getString(R.string.full_service_content, netWorkStr, baseStr2,
                context.getString(R.string.full_behavior_useage));
    }

    @Override
    public String getChinaExpandContent(boolean useAsrPreference, String behaviorStatus) {
        if (context == null) {
            return "";
        }
        // One flag drives both the behavior text and, through getScheduleLabel, whether the
        // video-record label joins the schedule.
        String behaviorStr = useAsrPreference ? context.getString(R.string.calendar_screen_recorder_behavior) :
                context.getString(R.string.calendar_events_behavior);
        // Eight arguments in fixed positions: behaviorStatus, schedule label, network notice,
        // behavior text, expanded-notes label, user agreement, permission usage, privacy
        // statement. The format resource must take them in that order.
        return context.getString(R.string.china_expand_content, behaviorStatus,
                getScheduleLabel(useAsrPreference), context.getString(R.string.notice_text_Internet), behaviorStr,
                context.getString(R.string.honor_notes_expanded), context.getString(R.string.user_agreement),
                getPermissionUsage(), context.getString(R.string.privacy_statement));
    }

    @Override
    public String getPermissionUsage() {
        return (context == null) ? "" : context.getString(R.string.permission_usage);
    }

    @Override
    public String getPermissionUsagePhone(boolean useAsrPreferencePara) {
        if (context == null) {
            return "";
        }
        // Starts from the record subtab label and, with the flag set, appends video record through
        // services_and. The same label fills both placeholders of permission_usage_phone.
        String scheduleStr = context.getString(R.string.subtab_title_record);
        if (useAsrPreferencePara) {
            scheduleStr = context.getString(R.string.services_and, scheduleStr,
                    context.getString(R.string.video_record_folder_name));
        }
        return context.getString(R.string.permission_usage_phone, scheduleStr, scheduleStr);
    }

    @Override
    public String getPermissionUsageCancel() {
        return (context == null) ? "" : context.getString(R.string.permission_usage_cancel);
    }

    @Override
    public String getPermissionUsagePhoto() {
        return (context == null) ? "" : context.getString(R.string.permission_usage_photo);
    }

    @Override
    public String getPermissionUsageNearby() {
        return (context == null) ? "" : context.getString(R.string.permission_usage_near);
    }

    @Override
    public String getPermissionUsageCamera() {
        return (context == null) ? "" : context.getString(R.string.permission_usage_camera);
    }

    @Override
    public String getPermissionUsageCalendar() {
        return (context == null) ? "" : context.getString(R.string.permission_usage_calendar);
    }

    @Override
    public String getPermissionUsageAudio() {
        return (context == null) ? "" : context.getString(R.string.privacy_use_music_content);
    }

    @Override
    public String getPermissionUsageNotify(boolean useAsrPreferencePara) {
        if (context == null) {
            return "";
        }
        // Builds the same record label as getPermissionUsagePhone and formats it into
        // permission_usage_notify. With reminders enabled, that sentence is wrapped once more by
        // permission_usage_notify2.
        String scheduleStr = context.getString(R.string.subtab_title_record);
        if (useAsrPreferencePara) {
            scheduleStr = context.getString(R.string.services_and, scheduleStr,
                    context.getString(R.string.video_record_folder_name));
        }
        String privacy_notepad_permission_usage_notify = context.getString(R.string.permission_usage_notify, scheduleStr);
        if (ReminderUtils.isReminderEnable()) {
            privacy_notepad_permission_usage_notify = context.getString(R.string.permission_usage_notify2,
                    privacy_notepad_permission_usage_notify);
        }
        return privacy_notepad_permission_usage_notify;
    }

    @Override
    public String getPermissionUsageMic(boolean useAsrPreferencePara) {
        if (context == null) {
            return "";
        }
        // With the flag set, the base microphone text becomes the argument of
        // permission_usage_mic_1 and is kept inside the longer sentence.
        String micStr = context.getString(R.string.permission_usage_mic);
        if (useAsrPreferencePara) {
            micStr = context.getString(R.string.permission_usage_mic_1, micStr);
        }
        return micStr;
    }

    @Override
    public String getBasicModelTitle() {
        return (context == null) ? "" : context.getString(R.string.base_service_title);
    }

    @Override
    public String getServicesBasicText() {
        if (context == null) {
            return "";
        }
        String behaviorStr;
        // basicStr first holds the behavior text. behaviorStr must capture it, with the reminder
        // wrap when enabled, before the variable is reused for base_service_1.
        String basicStr = context.getString(R.string.base_sensitive_behavior);
        if (ReminderUtils.isReminderEnable()) {
            behaviorStr = context.getString(R.string.base_sensitive_behavior2, basicStr);
        } else {
            behaviorStr = basicStr;
        }
        basicStr = context.getString(R.string.base_service_1);
        String basicBtnStr = context.getString(R.string.button_base_service);
        // Recomputes the full expand-service list on each call, including its package and feature
        // checks.
        String expandStr = getFullServices();
        // Argument order: behavior text, basic-service text, expanded services, basic button
        // label.
        return context.getString(R.string.base_service_tips, behaviorStr, basicStr, expandStr, basicBtnStr);
    }

    @Override
    public String getBasicModelSummary() {
        if (context == null) {
            return "";
        }
        // Uses the plain behavior text, without the reminder wrapping applied in
        // getServicesBasicText.
        String behaviorStr = context.getString(R.string.base_sensitive_behavior);
        String baseStr = context.getString(R.string.base_service_1);
        return context.getString(R.string.base_service_description, baseStr, behaviorStr);
    }

    @Override
    public String getBasicModelDialogStr() {
        return (context == null) ? "" : context.getString(R.string.service_model_dialog);
    }

    @Override
    public String getServicesBasicBtn() {
        return (context == null) ? "" : context.getString(R.string.button_base_service);
    }

    @Override
    public String getFullModelTitle() {
        return (context == null) ? "" : context.getString(R.string.full_service_title);
    }

    @Override
    public String getServicesFullText() {
        if (context == null) {
            return "";
        }
        String networkStr = context.getString(R.string.notice_text_Internet);
        String strBehavior = context.getString(R.string.base_sensitive_behavior);
        if (ReminderUtils.isReminderEnable()) {
            strBehavior = context.getString(R.string.full_sensitive_behavior, context.getString(
                    R.string.base_sensitive_behavior2, strBehavior));
        } else {
            strBehavior = context.getString(R.string.full_sensitive_behavior, strBehavior);
        }
        String personalUsage = context.getString(R.string.full_behavior_useage);
        String notesContent = context.getString(R.string.full_notes_content);
        // Four arguments: network notice, wrapped behavior text, personal usage, notes content.
        return context.getString(R.string.full_service_tips, networkStr, strBehavior, personalUsage, notesContent);
    }

    @Override
    public String getServicesFullBtn() {
        return (context == null) ? "" : context.getString(R.string.button_full_service);
    }

    @Override
    public String getFullModelSummary() {
        if (context == null) {
            return "";
        }
        String services = getFullServices();
        String networkStr = context.getString(R.string.notice_text_Internet);
        String baseStr = context.getString(R.string.base_sensitive_behavior);
        // Wraps the plain behavior text in full_sensitive_behavior only; the reminder variant is
        // not consulted in this summary.
        baseStr = context.getString(R.string.full_sensitive_behavior, baseStr);
        return context.getString(R.string.full_service_description, services, networkStr, baseStr);
    }

    @Override
    public String getServicesDialogTitle() {
        return (context == null) ? "" : context.getString(R.string.content_kind_tips);
    }

    @Override
    public String getServicesSuggestText() {
        if (context == null) {
            return "";
        }
        // Arguments in order: full-service button label, user agreement, permission usage, privacy
        // statement.
        String strBehavior = context.getString(R.string.button_full_service);
        String strBasicInfo = context.getString(R.string.user_agreement);
        String sensitinfo = context.getString(R.string.privacy_statement);
        String permissionStr = context.getString(R.string.permission_usage);
        return context.getString(R.string.suggestion_content_tips, strBehavior, strBasicInfo, permissionStr, sensitinfo);
    }

    @Override
    public String getFullServices() {
        if (context == null) {
            return "";
        }
        // Offline collection counts only when the collect package is both installed and enabled.
        // If either check fails, the offline connector choice and the video-record item drop out.
        boolean isOfflineEnable = CommonUtils2.isPackageInstalled(context, "com.hihonor.collect") && PackageUtils.isPackageEnabled(context, "com.hihonor.collect");
        boolean isAiNoteEnable = OfflineCollectConfig.getInstance().isAiNoteEnabled();
        // The short-mode flag goes last. When it is set, the list collapses to the pickSuffix text
        // plus the items appended after it.
        return buildExpandText(AsrFeatureChecker.isAsrSupported(), isOfflineEnable,
                isAiNoteEnable, CommonUtils2.useShortExpandService());
    }

    @Override
    public SpannableStringBuilder getEupAgreeStringBuilder() {
        // Each Eup and Ovs getter returns an empty string or a new empty SpannableStringBuilder,
        // never null.
        return new SpannableStringBuilder("");
    }

    @Override
    public String getEupDescription() {
        return "";
    }

    @Override
    public SpannableStringBuilder getEupRightStringBuilder() {
        return new SpannableStringBuilder("");
    }

    @Override
    public String getEupPermissionStr() {
        return "";
    }

    @Override
    public String getEupPermission(int index) {
        return "";
    }

    @Override
    public String getEupPermissionDes(int index) {
        return "";
    }

    @Override
    public String getEupPersonalData(int index) {
        return "";
    }

    @Override
    public String getEupPersonalDataDes(int index) {
        return "";
    }

    @Override
    public String getEupControllerStr() {
        return "";
    }

    @Override
    public SpannableStringBuilder getOvsDescription() {
        return new SpannableStringBuilder("");
    }

    @Override
    public String getNextStepBtn() {
        return "";
    }

    @Override
    public String getChinaAgreement() {
        if (context == null) {
            return "";
        }
        // Arguments: notes content, user agreement, permission usage, privacy statement. Usage
        // comes before the statement, unlike the suggestion text above.
        String noteStr = context.getString(R.string.full_notes_content);
        String notesStr = context.getString(R.string.user_agreement);
        String declareStr = context.getString(R.string.privacy_statement);
        String usageStr = context.getString(R.string.permission_usage);
        return context.getString(R.string.full_service_agreement, noteStr, notesStr, usageStr, declareStr);
    }

    /**
     * The child-notification, privacy, agreement and voice-description getters return empty text
     * in this implementation.
     */
    @Override
    public String getChildNotification() {
        return "";
    }

    @Override
    public String getPrivacyStr() {
        return "";
    }

    @Override
    public String getAgreementBaseContent() {
        return "";
    }

    @Override
    public String getAgreementDataCollect() {
        return "";
    }

    /**
     * Each permission-title getter reads its own title resource. The photo and nearby titles come
     * from the ovs_eu_welcome resources even in this class.
     */
    @Override
    public String getPermissionAudio() {
        return (context == null) ? "" : context.getString(R.string.privacy_use_music_title);
    }

    @Override
    public String getAgreementVoiceDes() {
        return "";
    }

    @Override
    public String getPermissionPhoto() {
        return (context == null) ? "" : context.getString(R.string.ovs_eu_welcome_photo);
    }

    @Override
    public String getPermissionNearby() {
        return (context == null) ? "" : context.getString(R.string.ovs_eu_welcome_near_permission);
    }
}
