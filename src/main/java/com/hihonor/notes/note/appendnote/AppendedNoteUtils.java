/*
 * Static helpers that keep note-to-note append links consistent and render appended cards for
 * sharing. Links live in each note's relateNoteUuid column as JSON of EntityRelatedNote, which
 * holds two id lists, upstreamNotes and appendNotes. Each database update parses that JSON, edits
 * a list and writes it back through the note DAO. getRelateNoteUuids and getCopyRelateNoteUuids
 * work on JSON only and report, through output lists, which ids the caller must add or remove. The
 * add and remove methods apply such changes to other notes in the database.
 * changeShareHtmlAppendNotes and the title helpers turn appended cards into plain title
 * paragraphs, and shareAppendedNote starts sharing on a worker thread.
 */
package com.hihonor.notes.note.appendnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.hishare.ShareUtils2;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareData;
import com.hihonor.notes.share.WebShareActivity;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.select.Elements;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Element;

/**
 * AppendedNoteUtils
 */
public class AppendedNoteUtils {

    /**
     * Start of the paragraph that replaces an appended card in shared HTML. The escaped title goes
     * between HTML_FONT_START and HTML_FONT_END.
     */
    private static final String HTML_FONT_START = "<p class=\"Nb h_n\"><h-text><font>";

    private static final String HTML_FONT_END = "</font></h-text></p>";

    /**
     * Class substring of a top-level element that may hold a card. The card counts as an appended
     * note only when its first child's class contains ELEMENT_KEY_APPEND.
     */
    private static final String ELEMENT_KEY_DOC = "Np";

    private static final String ELEMENT_KEY_APPEND = "N2";

    /**
     * Attribute on the card's first child that holds the appended note's uuid, used as the key
     * into the title map.
     */
    private static final String ELEMENT_KEY_HID = "hid";

    private static final String ELEMENT_KEY_CLASS = "class";

    private static final String TAG = "AppendedNoteUtils";

    /**
     * add append note upstreams;
     *
     * @param noteId        append note id
     * @param upstreamNotes upstream notes id
     */
    public static void addAppendNoteUpstreams(String noteId, List<String> upstreamNotes) {
        if (TextUtils.isEmpty(noteId)) {
            NotePadLog.error(TAG, "add append note fail, uuid is null.");
            return;
        }

        // Only the notes the DAO returns for these ids are updated. Each one gets noteId added to
        // its own upstreamNotes list.
        List<EntityPartNote> upstreamNoteList = AppDatabase.getDatabase()
                .noteDao().getAllNoteByUuids(upstreamNotes);
        if (CollectionUtils.isEmpty(upstreamNoteList)) {
            NotePadLog.error(TAG, "add append note fail, uuid is null.");
            return;
        }

        NotePadLog.info(TAG, "add append note: " + noteId);
        for (EntityPartNote note : upstreamNoteList) {
            if (note == null) {
                continue;
            }

            EntityRelatedNote relatedNote = null;
            if (!TextUtils.isEmpty(note.relateNoteUuid)) {
                // A note without relation JSON, or whose JSON yields null, starts from a fresh
                // EntityRelatedNote. Its written JSON then holds only noteId in upstreamNotes.
                relatedNote = JsonUtils2.fromJson2(note.relateNoteUuid, EntityRelatedNote.class);
            }
            if (relatedNote != null && relatedNote.getUpstreamNotes() != null
                    && relatedNote.getUpstreamNotes().contains(noteId)) {
                NotePadLog.info(TAG, "relatedNote contains: " + note.uuid);
                continue;
            }

            if (relatedNote == null) {
                relatedNote = new EntityRelatedNote();
            }

            relatedNote.addUpstreamNotes(noteId);
            String jsonStr = JsonUtils2.toJson2(relatedNote);
            // Each note is written on its own, with one DAO call per loop pass.
            AppDatabase.getDatabase().noteDao().updateRelateNote(note.uuid, jsonStr);
        }
    }

    /**
     * change share HTML append cards;
     *
     * @param context        context
     * @param note           current note
     * @param appendNoteList upstream note list
     * @return change html str
     */
    public static String changeShareHtmlAppendNotes(final Context context,
            EntityNote note, List<EntityNote> appendNoteList) {
        NotePadLog.info(TAG, "change html append card.");
        Elements elements = getNoteElements(context, note);
        if (elements == null || elements.isEmpty()) {
            NotePadLog.info(TAG, "no need change, element is empty.");
            return "";
        }
        // Keyed by upstream note uuid, and matched later against the hid of each card's first
        // child.
        Map<String, String> appendedTitleMap = getAppendedTitleMap(context, appendNoteList);
        boolean hasReplacedAppendCard = false;
        StringBuilder newContentSb = new StringBuilder();
        // Every top-level element is copied as is, unless its class contains "Np" and its first
        // child's class contains "N2". Such a card is replaced by a title paragraph, or dropped
        // when its hid has no title.
        for (Element element : elements) {
            String className = element.attributes().get(ELEMENT_KEY_CLASS);
            if (!className.contains(ELEMENT_KEY_DOC)) {
                newContentSb.append(element);
                continue;
            }
            //只处理文件类型的数据
            List<Element> children = element.children();
            if (CollectionUtils.isEmpty(children)) {
                newContentSb.append(element);
                continue;
            }
            Element child = children.get(0);
            if (child == null) {
                newContentSb.append(element);
                continue;
            }
            String childClass = child.attributes().get(ELEMENT_KEY_CLASS);
            if (!childClass.contains(ELEMENT_KEY_APPEND)) {
                newContentSb.append(element);
                continue;
            }

            // Example: a first child with class "N2" and hid "u1", where "u1" maps to "A & B",
            // becomes <p class="Nb h_n"><h-text><font>A &amp; B</font></h-text></p>.
            hasReplacedAppendCard = true;
            handleAppended(newContentSb, child, appendedTitleMap);
        }
        // An empty string means no appended card was found. A card dropped for lack of a title
        // still counts as found.
        return hasReplacedAppendCard ? newContentSb.toString() : "";
    }

    /**
     * get appended note title;
     *
     * @param context context
     * @param note    note
     * @return note title
     */
    public static String getAppendedNoteTitle(Context context, EntityNote note) {
        if (note == null) {
            return "";
        }
        String contentDescription = note.searchContent;
        String description = note.summary;
        String title = note.title;
        // Tabs, carriage returns and newlines are stripped but spaces are kept, so a title of
        // "\n\t" counts as empty and the summary is tried next. The order is title, summary,
        // searchContent, then the default for the note type.
        title = title != null ? title.replaceAll("[\t\n\r]+", "") : "";
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        description = description != null ? description.replaceAll("[\t\n\r]+", "") : "";
        if (!TextUtils.isEmpty(description)) {
            return description;
        }

        contentDescription = contentDescription != null ? contentDescription.replaceAll("[\t\n\r]+", "") : "";
        if (!TextUtils.isEmpty(contentDescription)) {
            return contentDescription;
        }

        //以上都没有，根据笔记类型获取默认的标题名称
        return getDefaultNoteTitle(context, note);
    }

    /**
     * Null notes are skipped. If two notes share a uuid, the later title wins.
     */
    private static Map<String, String> getAppendedTitleMap(Context context,
            List<EntityNote> upstreamNotes) {
        Map<String, String> titleMap = new HashMap<>();
        if (CollectionUtils.isEmpty(upstreamNotes)) {
            return titleMap;
        }

        for (EntityNote note : upstreamNotes) {
            if (note == null) {
                continue;
            }
            String title = getAppendedNoteTitle(context, note);
            titleMap.put(note.uuid, title);
        }

        return titleMap;
    }

    /**
     * Two-way list difference, appended to the caller's lists in input order. Old [a, b] and new
     * [b, c] put a into removeUuid and c into addUuids. A duplicated id is reported once per
     * occurrence.
     */
    private static void getChangedRelatedUuids(List<String> oldUuids, List<String> newUuid,
            List<String> addUuids, List<String> removeUuid) {
        for (String uuid : oldUuids) {
            if (newUuid.contains(uuid)) {
                continue;
            }
            removeUuid.add(uuid);
        }

        for (String uuid : newUuid) {
            if (oldUuids.contains(uuid)) {
                continue;
            }
            addUuids.add(uuid);
        }
    }

    /**
     * get copy note relate uuids.
     *
     * @param sourceNoteRelateObj relate note json
     * @param relateNoteUuidJson copy relate note json
     * @param removeAppendNotes   removeAppendNotes
     * @return the relate notes json
     */
    public static String getCopyRelateNoteUuids(String sourceNoteRelateObj,
            String relateNoteUuidJson, List<String> removeAppendNotes) {
        // sourceNoteRelateObj is only checked for emptiness; the result is built from
        // relateNoteUuidJson alone.
        if (TextUtils.isEmpty(sourceNoteRelateObj) || removeAppendNotes == null
                || TextUtils.isEmpty(relateNoteUuidJson)) {
            NotePadLog.info(TAG, "no append note: " + sourceNoteRelateObj);
            return "";
        }

        EntityRelatedNote relatedNote = JsonUtils2.fromJson2(relateNoteUuidJson, EntityRelatedNote.class);
        // Returns "" when the JSON yields null or has no appendNotes, and removeAppendNotes stays
        // unchanged.
        if (relatedNote == null || CollectionUtils.isEmpty(relatedNote.getAppendNotes())) {
            return "";
        }

        // The copy's appendNotes are reported to the caller and kept in the returned JSON, while
        // its upstreamNotes are emptied.
        removeAppendNotes.addAll(relatedNote.getAppendNotes());
        relatedNote.clearUpstreamNotes();
        return JsonUtils2.toJson2(relatedNote);
    }

    /**
     * getDefaultNoteTitle
     *
     * @param context context
     * @param note note
     * @return note default title
     */
    public static String getDefaultNoteTitle(Context context, EntityNote note) {
        if (context == null || note == null) {
            return "";
        }
        // A handwritten type takes precedence over every other field.
        boolean isHandwritten = FolderDataController.isHandwrittenNote(note.type);
        if (isHandwritten) {
            return context.getString(R.string.text_title_default_handwriting);
        } else if (note.hasRecord == 1 && TextUtils.isEmpty(note.firstAttachUuid)) {
            return context.getString(R.string.text_title_default_record);
        } else if (!TextUtils.isEmpty(note.firstAttachUuid)) {
            return context.getString(R.string.text_title_default_img);
        } else {
            return context.getString(R.string.text_title_text_handwriting);
        }
    }

    /**
     * Returns only the top-level body elements, or null when the note, context or HTML is missing.
     * The caller treats null and an empty list alike.
     */
    private static Elements getNoteElements(Context context, EntityNote sourceNote) {
        if (sourceNote == null || context == null) {
            NotePadLog.error(TAG, "change html fail.");
            return null;
        }

        String htmlContent = sourceNote.htmlContent;
        if (TextUtils.isEmpty(htmlContent)) {
            NotePadLog.info(TAG, "no need change, content is null.");
            return null;
        }

        return Jsoup.parse(htmlContent).body().children();
    }

    /**
     * get relate note uuids.
     *
     * @param sourceNoteRelateObj relate note json
     * @param originalAppendNotes original append notes
     * @param checkedNotes        checked notes
     * @param unCheckedNotes      receives the newly added notes
     * @param removeAppendNotes   receives the removed notes
     * @return the relate notes json
     */
    public static String getRelateNoteUuids(String sourceNoteRelateObj,
            String originalAppendNotes, List<String> checkedNotes,
            List<String> unCheckedNotes, List<String> removeAppendNotes) {
        // Missing inputs, or no checked notes and no existing JSON, return originalAppendNotes
        // untouched and leave both output lists unchanged.
        if (TextUtils.isEmpty(sourceNoteRelateObj)
                || unCheckedNotes == null
                || removeAppendNotes == null
                || (CollectionUtils.isEmpty(checkedNotes) && TextUtils.isEmpty(originalAppendNotes))) {
            return originalAppendNotes;
        }

        // Original JSON that yields null is treated like none. With no checked notes the input is
        // returned. Otherwise a fresh object holding only checkedNotes is built, so the old
        // upstreamNotes are not carried over.
        EntityRelatedNote relatedNote = !TextUtils.isEmpty(originalAppendNotes)
                ? JsonUtils2.fromJson2(originalAppendNotes, EntityRelatedNote.class) : null;
        if (CollectionUtils.isEmpty(checkedNotes) && relatedNote == null) {
            return originalAppendNotes;
        }

        //处理未关联笔记的情况情况
        if (CollectionUtils.isEmpty(checkedNotes) && relatedNote != null) {
            // Unchecking everything reports each current append note as removed and clears the
            // list, keeping upstreamNotes.
            List<String> appendNotes = relatedNote.getAppendNotes();
            if (CollectionUtils.isNotEmpty(appendNotes)) {
                removeAppendNotes.addAll(appendNotes);
            }
            relatedNote.clearAppendNotes();
            return JsonUtils2.toJson2(relatedNote);
        }

        if (relatedNote == null) {
            relatedNote = new EntityRelatedNote();
        }

        //正常取原对象的appendNotes，发现appendNotes为空，将新增的放进去
        List<String> appendNotes = relatedNote.getAppendNotes();
        // With no previous append notes, every checked id is new. All of them go to unCheckedNotes
        // and none to removeAppendNotes.
        if (CollectionUtils.isEmpty(appendNotes)) {
            relatedNote.addAppendNotes(checkedNotes);
            unCheckedNotes.addAll(checkedNotes);
            return JsonUtils2.toJson2(relatedNote);
        }

        //appendNotes不为空,计算少了哪些，多了哪些
        getChangedRelatedUuids(appendNotes, checkedNotes, unCheckedNotes, removeAppendNotes);
        relatedNote.clearAppendNotes();
        relatedNote.addAppendNotes(checkedNotes);
        return JsonUtils2.toJson2(relatedNote);
    }

    /**
     * Appends nothing when hid is empty or has no title, so that card vanishes from the output.
     * The title is HTML-escaped, so characters such as < or & in it cannot break the markup.
     */
    private static void handleAppended(StringBuilder newContentSb,
            Element child, Map<String, String> appendedTitleMap) {
        String hid = child.attributes().get(ELEMENT_KEY_HID);
        if (TextUtils.isEmpty(hid) || !appendedTitleMap.containsKey(hid)) {
            return;
        }
        newContentSb.append(HTML_FONT_START);
        newContentSb.append(TextUtils.htmlEncode(appendedTitleMap.get(hid)));
        newContentSb.append(HTML_FONT_END);
    }

    /**
     * isAppendedNote;
     *
     * @param elementInfo       element info json info
     * @param enNoteAppendUuids entity relate note json
     * @return the flag
     */
    public static boolean isAppendedNote(String elementInfo, String enNoteAppendUuids) {
        // True when the element info's checkEdit holds the link-note-card tag; otherwise true when
        // the relation JSON has at least one append note. Both inputs empty gives false without
        // parsing.
        if (TextUtils.isEmpty(elementInfo) && TextUtils.isEmpty(enNoteAppendUuids)) {
            return false;
        }

        ElementInfoBean.EditorElement editorElement =
                JsonUtils2.fromJson2(elementInfo, ElementInfoBean.EditorElement.class);
        if (editorElement != null && editorElement.getCheckEdit()
                .contains(CanEditElementEnum.LINK_NOTE_CARD.getElementTag())) {
            return true;
        }
        return isHasAppendedNote(enNoteAppendUuids);
    }

    /**
     * isContainsAppendedNote;
     *
     * @param appendedNoteUuidJson entity relate note json
     * @return the flag
     */
    public static boolean isContainsAppendedNote(String appendedNoteUuidJson) {
        // Gives the same result as isHasAppendedNote for every input, and also logs when the JSON
        // is empty.
        if (TextUtils.isEmpty(appendedNoteUuidJson)) {
            NotePadLog.info(TAG, "not contains appended note.");
            return false;
        }

        EntityRelatedNote relatedNote = JsonUtils2.fromJson2(appendedNoteUuidJson, EntityRelatedNote.class);
        return relatedNote != null && CollectionUtils.isNotEmpty(relatedNote.getAppendNotes());
    }

    /**
     * isHasAppendedNote;
     *
     * @param enNoteAppendUuids entity relate note json
     * @return the flag
     */
    public static boolean isHasAppendedNote(String enNoteAppendUuids) {
        // Looks only at appendNotes, so ids listed only in upstreamNotes give false.
        if (TextUtils.isEmpty(enNoteAppendUuids)) {
            return false;
        }

        EntityRelatedNote relatedNote = JsonUtils2.fromJson2(enNoteAppendUuids, EntityRelatedNote.class);
        return relatedNote != null && CollectionUtils.isNotEmpty(relatedNote.getAppendNotes());
    }

    /**
     * delete append note upstreams;
     *
     * @param noteId        append note id
     * @param upstreamNotes upstream notes id
     */
    public static void removeAppendNoteUpstreams(String noteId, List<String> upstreamNotes) {
        if (TextUtils.isEmpty(noteId)) {
            NotePadLog.error(TAG, "remove append note fail, uuid is null.");
            return;
        }
        // Delegates to the list form with a one-element list.
        removeAppendNoteUpstreams(Collections.singletonList(noteId), upstreamNotes);
    }

    /**
     * delete append notes upstreams;
     *
     * @param noteIds       append note ids
     * @param upstreamNotes upstream notes id
     */
    public static void removeAppendNoteUpstreams(List<String> noteIds, List<String> upstreamNotes) {
        if (CollectionUtils.isEmpty(noteIds)) {
            NotePadLog.error(TAG, "remove append note fail, uuid is null.");
            return;
        }

        if (CollectionUtils.isEmpty(upstreamNotes)) {
            NotePadLog.error(TAG, "remove append note fail, downstream ids is null.");
            return;
        }

        NotePadLog.info(TAG, "remove append note: " + noteIds);
        // Notes are loaded by the upstreamNotes ids. Each one whose upstreamNotes list shares an
        // id with noteIds has those ids removed and is written back.
        List<EntityPartNote> upstreamNoteList = AppDatabase.getDatabase()
                .noteDao().getAllNoteByUuids(upstreamNotes);
        for (EntityPartNote note : upstreamNoteList) {
            if (note == null) {
                continue;
            }
            String noteRelateNoteUuid = note.relateNoteUuid;
            // A note with no relation JSON has nothing to remove and is skipped.
            if (noteRelateNoteUuid == null) {
                continue;
            }
            EntityRelatedNote relatedNote = JsonUtils2.fromJson2(noteRelateNoteUuid, EntityRelatedNote.class);
            // Notes whose upstreams contain any id in noteIds are updated.
            if (relatedNote != null && relatedNote.getUpstreamNotes() != null
                    && !Collections.disjoint(relatedNote.getUpstreamNotes(), noteIds)) {
                // removeAll drops every occurrence, so duplicated ids are cleared too. The
                // disjoint test above spares notes with nothing to remove a database write.
                relatedNote.removeUpstreamNote(noteIds);
                String jsonStr = JsonUtils2.toJson2(relatedNote);
                AppDatabase.getDatabase().noteDao().updateRelateNote(note.uuid, jsonStr);
            } else {
                NotePadLog.info(TAG, "relatedNote not contains: " + note.uuid);
            }
        }
    }

    /**
     * delete the given notes from the upstreams of all notes appended to them;
     *
     * @param noteIds note ids
     */
    public static void removeAppendNoteUpstreams(List<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            NotePadLog.error(TAG, "remove append fail, uuid is null.");
            return;
        }

        // A downstream note is updated if it lists any of noteIds as upstreams.
        List<String> relateNoteJsons = AppDatabase.getDatabase().noteDao().getRelateNoteUuids(noteIds);
        if (CollectionUtils.isEmpty(relateNoteJsons)) {
            NotePadLog.error(TAG, "remove append note fail, related uuids is null.");
            return;
        }

        // The append notes of all given notes are merged into one list, possibly with repeats.
        // noteIds is then removed from their upstreamNotes in one pass. Example: if note a's JSON
        // has appendNotes [x, y], then x and y lose a from their upstreamNotes.
        List<String> appendNoteIds = new ArrayList<>();
        for (String relateNoteJson : relateNoteJsons) {
            EntityRelatedNote relatedNote = JsonUtils2.fromJson2(relateNoteJson, EntityRelatedNote.class);
            if (relatedNote != null && CollectionUtils.isNotEmpty(relatedNote.getAppendNotes())) {
                appendNoteIds.addAll(relatedNote.getAppendNotes());
            }
        }
        removeAppendNoteUpstreams(noteIds, appendNoteIds);
    }

    /**
     * Parses relate as EntityRelatedNote JSON and removes stream from the upstreamNotes of each
     * note in its appendNotes. Nothing happens when it has none.
     */
    public static void updateDeleteDownstream(String stream, String relate) {
        if (TextUtils.isEmpty(stream) || TextUtils.isEmpty(relate)) {
            NotePadLog.info(TAG, "not update stream note, uuid is :" + stream);
            return;
        }
        EntityRelatedNote relatedNote = JsonUtils2.fromJson2(relate, EntityRelatedNote.class);
        if (relatedNote != null && !CollectionUtils.isEmpty(relatedNote.getAppendNotes())) {
            removeAppendNoteUpstreams(stream, relatedNote.getAppendNotes());
        }
    }

    /**
     * Same as the JSON form, but the ids come directly as a set, copied into a list for the DAO
     * query.
     */
    public static void updateDeleteDownstream(String stream, Set<String> relate) {
        if (TextUtils.isEmpty(stream) || relate == null || relate.isEmpty()) {
            NotePadLog.info(TAG, "not update stream note, uuid is :" + stream);
            return;
        }
        removeAppendNoteUpstreams(stream, new ArrayList<>(relate));
    }

    /**
     * shareAppendedNote;
     *
     * @param activity   activity
     * @param noteId    append note id
     * @param appendNoteManager   appendNoteManager
     */
    public static void shareAppendedNote(Activity activity,
            String noteId, final AppendNoteManager appendNoteManager) {
        if (activity == null || TextUtils.isEmpty(noteId)) {
            NotePadLog.error(TAG, "share appended note fail, uuid: " + noteId);
            return;
        }

        // The type lookup, reporting and sharing run on a ThreadManager worker, not the calling
        // thread. activity and appendNoteManager are held by the task until it runs.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int noteType = AppDatabase.getDatabase().noteDao().getNoteType(noteId);
                // Reports operation code 0 with the note's type before choosing how to share.
                NotePadReporter.reportAppendedNoteOperation(0, noteType);
                NotePadLog.info(TAG, "share appended note: " + noteId + " , " + noteType);
                boolean isHandWritingNote = FolderDataController.isHandwrittenNote(noteType);
                // Handwritten notes are shared as an image through appendNoteManager. Other notes
                // go to WebShareActivity with their ShareData under "SHARE_DATA", and nothing
                // happens when createShareInfo gives null.
                if (isHandWritingNote) {
                    if (appendNoteManager != null) {
                        appendNoteManager.shareHandwritingImage(noteId);
                    } else {
                        NotePadLog.error(TAG, "share appended note fail, manager is null.");
                    }
                } else {
                    ShareData shareData = ShareUtils2.createShareInfo(noteId);
                    if (shareData != null) {
                        Intent shareIntent = new Intent(activity, WebShareActivity.class);
                        shareIntent.putExtra("SHARE_DATA", shareData);
                        CommonUtils2.startActivitySafely(activity, shareIntent);
                    }
                }
            }
        });
    }
}
