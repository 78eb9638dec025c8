/*
 * Keeps one process-wide list of meeting summary templates: four built-in templates assembled from
 * string resources, followed by remote templates when a remote list is accepted. refreshIndexes
 * rebuilds the combined list and the three id lists from the built-in and remote lists, and has to
 * run after either one changes. Public getters return copies, and getTemplateName searches
 * built-in entries first, so a remote template sharing a built-in id is never found by name. An
 * accepted remote list is also written as JSON to the app cache on a background thread.
 */
package com.hihonor.notes.aigc.meeting;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.dorbebex.docaikit.result.PlaudTemplateInfo;
import com.dorbebex.docaikit.result.PlaudTemplateListResult;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 会议总结模板管理
 *
 */
public class TemplateManager {
    /**
     * remote
     */
    private final List<PlaudTemplateInfo> remoteTemplates = new ArrayList<>();

    /**
     * all
     */
    private final List<PlaudTemplateInfo> allTemplates = new ArrayList<>();

    /**
     * note
     */
    private final List<PlaudTemplateInfo> noteTemplates = new ArrayList<>();

    /**
     * allTemplateIds
     */
    private final List<String> allTemplateIds = new ArrayList<>();
    /**
     * remoteTemplateIds
     */
    private final List<String> remoteTemplateIds = new ArrayList<>();
    /**
     * noteTemplateIds
     */
    private final List<String> noteTemplateIds = new ArrayList<>();

    /**
     * Record time
     */
    private long lastSyncTime = 0;
    /**
     * Five minutes expressed in milliseconds, i.e. 300000.
     */
    private static final long CACHE_EXPIRE_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Resolves to the app cache directory plus ai_templates/summary_prompt_templates.json;
     * writeToCacheFile creates the ai_templates folder when needed.
     */
    private File getTemplateCacheFile(Context context) {
        return new File(context.getCacheDir(), "ai_templates"
                + File.separator + "summary_prompt_templates.json");
    }

    /**
     * Built-in templates are built once here, when the holder class first creates the instance.
     */
    private TemplateManager() {
        initNoteTemplates();
    }

    /**
     * Holder
     */
    private static final class TemplateHolder {
        /**
         * The JVM initializes TemplateHolder, and with it INSTANCE, only on the first getInstance
         * call, and class initialization runs exactly once even with concurrent callers.
         */
        private static final TemplateManager INSTANCE = new TemplateManager();

        static TemplateManager get() {
            return INSTANCE;
        }
    }

    /**
     * getInstance
     */
    public static TemplateManager getInstance() {
        return TemplateHolder.get();
    }

    /**
     * init
     */
    private void initNoteTemplates() {
        // Clears and rebuilds the four built-in templates with fixed ids and localized text;
        // without an application context the built-in list is left empty and the indexes are not
        // rebuilt here, which is why reloadTemplates rebuilds them itself.
        NotePadLog.info("WFTemplateManager", "initNoteTemplates start");
        noteTemplates.clear();
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            NotePadLog.error("WFTemplateManager", "loadPlaudTemplates: context is null!");
            return;
        }

        // The automatic template uses a different category string and an empty preMarkdown, while
        // the other three take their preMarkdown from resources.
        PlaudTemplateInfo noteSummary = new PlaudTemplateInfo();
        noteSummary.setName(context.getString(R.string.meeting_summary_template_auto_name));
        noteSummary.setCategory(context.getString(R.string.default_subhead));
        noteSummary.setDescription(context.getString(R.string.meeting_summary_template_auto_desc));
        noteSummary.setTemplateId("note-meeting-summary-auto");
        noteSummary.setDescriptionLong(context.getString(R.string.meeting_summary_template_auto_desc));
        noteSummary.setPreMarkdown("");
        noteTemplates.add(noteSummary);

        PlaudTemplateInfo detailTemplate = new PlaudTemplateInfo();
        detailTemplate.setName(context.getString(R.string.note_temp_paper_meeting));
        detailTemplate.setCategory(context.getString(R.string.note_tab_current));
        detailTemplate.setDescription(context.getString(R.string.meeting_summary_template_detail_desc));
        detailTemplate.setTemplateId("note-summary-detail");
        detailTemplate.setDescriptionLong(context.getString(R.string.meeting_summary_template_detail_desc_long));
        detailTemplate.setPreMarkdown(context.getString(R.string.meeting_summary_template_detail_pre_markdown));
        noteTemplates.add(detailTemplate);

        PlaudTemplateInfo todoTemplate = new PlaudTemplateInfo();
        todoTemplate.setName(context.getString(R.string.meeting_summary_template_todo_name));
        todoTemplate.setCategory(context.getString(R.string.note_tab_current));
        todoTemplate.setDescription(context.getString(R.string.meeting_summary_template_todo_desc));
        todoTemplate.setTemplateId("note-meeting-summary-todo");
        todoTemplate.setDescriptionLong(context.getString(R.string.meeting_summary_template_todo_desc_long));
        todoTemplate.setPreMarkdown(context.getString(R.string.meeting_summary_template_todo_pre_markdown));
        noteTemplates.add(todoTemplate);

        // 创建议题总结模板
        PlaudTemplateInfo periodTemplate = new PlaudTemplateInfo();
        periodTemplate.setName(context.getString(R.string.meeting_summary_template_topic_name));
        periodTemplate.setCategory(context.getString(R.string.note_tab_current));
        periodTemplate.setDescription(context.getString(R.string.meeting_summary_template_topic_desc));
        periodTemplate.setTemplateId("note-meeting-topic-summary");
        periodTemplate.setDescriptionLong(context.getString(R.string.meeting_summary_template_topic_desc));
        periodTemplate.setPreMarkdown(context.getString(R.string.meeting_summary_template_topic_pre_markdown));
        noteTemplates.add(periodTemplate);

        refreshIndexes();
    }

    /**
     * cache
     *
     * @param templateInfos templateInfos
     */
    private void cacheTemplates(List templateInfos) {
        writeToCacheFile(templateInfos);
    }

    /**
     * refreshIndexes
     */
    private void refreshIndexes() {
        // Rebuilds everything from scratch: built-ins come before remotes, and each id list is
        // mapped from its source in the same order, so allTemplateIds.get(i) is the id of
        // allTemplates.get(i). Duplicate ids are kept.
        NotePadLog.info("WFTemplateManager", "onDataChanged:" + noteTemplates.size() + "," + remoteTemplates.size());

        // all template
        allTemplates.clear();
        allTemplates.addAll(noteTemplates);
        allTemplates.addAll(remoteTemplates);

        // all template ids
        allTemplateIds.clear();
        allTemplateIds.addAll(allTemplates.stream()
                .map(PlaudTemplateInfo::getTemplateId)
                .collect(Collectors.toList()));

        remoteTemplateIds.clear();
        remoteTemplateIds.addAll(remoteTemplates.stream()
                .map(PlaudTemplateInfo::getTemplateId)
                .collect(Collectors.toList()));

        noteTemplateIds.clear();
        noteTemplateIds.addAll(noteTemplates.stream()
                .map(PlaudTemplateInfo::getTemplateId)
                .collect(Collectors.toList()));
    }

    /**
     * refreshIfExpired
     */
    private void refreshIfExpired() {
        CollectionUtils.isEmpty(allTemplates);
    }

    /**
     * allTemplates
     *
     * @param templateInfos templateInfos
     */
    private void writeToCacheFile(List<PlaudTemplateInfo> templateInfos) {
        // Skips the write when there is no context or the JSON is empty, and creates the parent
        // folder before saving so the first write into a fresh cache directory has somewhere to
        // go.
        NotePadLog.info("WFTemplateManager", "writeToCacheFile called");

        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            NotePadLog.error("WFTemplateManager", "writeToCacheFile: context is null");
            return;
        }
        final String jsonString = JsonUtils2.toJson2(templateInfos);
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.error("WFTemplateManager", "writeToCacheFile: jsonString is empty");
            return;
        }
        File file = getTemplateCacheFile(context);
        FileUtils2.ensureFileDirExist(file.getParentFile());
        FileUtils2.saveStringToFile(jsonString, file.getPath());
    }

    /**
     * onTemplateResult
     *
     * @param plaudTemplateListResult templateListResult
     */
    private void onTemplateResult(PlaudTemplateListResult plaudTemplateListResult) {
        // A null or empty result leaves the previous remote templates and indexes untouched;
        // otherwise the remote list is replaced wholesale, the indexes rebuilt at once, and the
        // file write queued on ThreadManager so the calling thread does no disk work.
        NotePadLog.info("WFTemplateManager", "onTemplateResult called");
        if (plaudTemplateListResult == null || plaudTemplateListResult.getData() == null
                || plaudTemplateListResult.getData().getTemplates() == null) {
            NotePadLog.error("WFTemplateManager", "onTemplateResult: plaudTemplateListResult is null");
            return;
        }
        List<PlaudTemplateInfo> templateInfos = plaudTemplateListResult.getData().getTemplates();
        if (CollectionUtils.isEmpty(templateInfos)) {
            NotePadLog.error("WFTemplateManager", "onTemplateResult: templateInfos is empty");
            return;
        }
        remoteTemplates.clear();
        remoteTemplates.addAll(templateInfos);
        refreshIndexes();
        ThreadManager.getInstance().submit(() -> cacheTemplates(templateInfos));
    }

    /**
     * get all template ids
     *
     * @return List<String>
     */
    public List<String> getTemplateIds() {
        // A copy is returned, so callers can change it without touching the manager's own lists.
        refreshIfExpired();
        return new ArrayList<>(allTemplateIds);
    }

    /**
     * getTemplates
     *
     * @return List<PlaudTemplateInfo>
     */
    public List<PlaudTemplateInfo> getTemplates() {
        refreshIfExpired();
        return new ArrayList<>(allTemplates);
    }

    /**
     * getTemplateName
     *
     * @param templateId templateId
     * @return String
     */
    public String getTemplateName(String templateId) {
        // An empty id gives "", but an id with no match gives null, so callers have to handle
        // both; with duplicate ids the first match, a built-in one, wins.
        if (TextUtils.isEmpty(templateId)) {
            return "";
        }
        refreshIfExpired();
        PlaudTemplateInfo result = allTemplates.stream()
                .filter(item -> templateId.equals(item.getTemplateId()))
                .findFirst()
                .orElse(null);
        return result == null ? null : result.getName();
    }

    /**
     * IsNoteTemplateId
     *
     * @param templateId templateId
     * @return boolean
     */
    public boolean isNoteTemplateId(String templateId) {
        // Only ids of the four built-in templates return true; remote ids return false even though
        // getTemplateIds lists them.
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }
        refreshIfExpired();
        return noteTemplateIds.contains(templateId);
    }

    /**
     * 是否有自定义note模板
     *
     * @param templateId templateId
     * @return boolean
     */
    public boolean hasNoteTemplate(String templateId) {
        return isNoteTemplateId(templateId);
    }

    /**
     * reloadTemplates
     */
    public void reloadTemplates() {
        // initNoteTemplates skips refreshIndexes when the context is missing, so this call keeps
        // the indexes in line with the cleared built-in list; remote templates are left as they
        // were.
        initNoteTemplates();
        refreshIndexes();
    }
}
