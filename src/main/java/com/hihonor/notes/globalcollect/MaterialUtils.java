/*
 * Builds a collapsible HTML meeting-summary block. markdownToHtml splits the text into lines,
 * HTML-escapes each, and emits plain or label paragraphs; the header and footer templates wrap
 * these together with a length tip. The find and filter helpers pick entries from lists by content
 * type or attach type. The file helpers build and rename the merged voice file under the record
 * cache. The remaining methods send broadcasts to a given package or open the note editor.
 */
package com.hihonor.notes.globalcollect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.note.edit.share.ExportContentHandler;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging2.NotePadLog;

public class MaterialUtils {

    /**
     * Its three %s take the block hid, the same value again as the id inside the entity-encoded
     * hdata, and the title. It opens three divs, which meetingSummaryFooterTemplate closes, so the
     * two must always be used together.
     */
    private static String meetingSummaryHeaderTemplate = "" +
            "<div class=\"h_n N1\" hid=\"%s\" " +
            "hdata=\"{&quot;type&quot;:&quot;block-ai&quot;,&quot;id&quot;:&quot;%s&quot;,&quot;tag&quot;:&quot;meetingSummary&quot;," +
            "&quot;deleteButton&quot;:true,&quot;overflow&quot;:&quot;fold&quot;," +
            "&quot;uneditable&quot;:false,&quot;title&quot;:&quot;%s&quot;}\" " +
            "style=\"max-height: none; padding: 0px; scale: 1; opacity: 1;\">\n" +
            "        <div class=\"ai-content has-header has-footer\">\n" +
            "            <div class=\"ai-children Av transition-max-height\">\n";

    private static String meetingSummaryFooterTemplate = "" +
            "      </div>\n" +
            "    </div>\n" +
            "  </div>";

    /**
     * A plain paragraph at hsize 16. The single %s takes the line text.
     */
    private static String paragraphTemplate = "        <p class=\"Nb h_n Cc\">" +
            "<h-text><font hsize=\"16\">%s</font></h-text>" +
            "</p>\n";

    /**
     * Two text runs in one paragraph. The first %s gets the bold label styled with class La; the
     * second gets the text after it.
     */
    private static String labelParagraphTemplate = "        <p class=\"Nb h_n Cc\">" +
            "<h-text><font class=\"La\" hsize=\"16\">%s</font></h-text>" +
            "<h-text><font hsize=\"16\">%s</font></h-text>" +
            "</p>\n";

    private static String smallParagraphTemplate = "        <p class=\"Nb h_n Cc\">" +
            "<h-text><font hsize=\"12\">%s</font></h-text>" +
            "</p>\n";

    /**
     * Matches the first **...** pair in a line. Group 1 is the text before it, group 2 the text
     * between the markers and group 3 the rest. Example: "Time: **Date** today" gives "Time: ",
     * "Date" and " today".
     */
    private static String boldRegex = "(.*?)\\*\\*(.*?)\\*\\*(.*)";
    /**
     * A zero-width lookbehind, so the text splits after each newline and every piece keeps its
     * "\n". Example: "a\nb" becomes "a\n" and "b".
     */
    private static String lineSplitRegex = "(?<=\n)";

    public static void appendMeetingSummary(Context context, StringBuilder contentBuilder, String meetingSummery) {
        // Empty text or a missing context appends nothing, so no half-built block is left in
        // contentBuilder.
        if (TextUtils.isEmpty(meetingSummery) || context == null) {
            return;
        }
        String meetingSummaryHtml = markdownToHtml(meetingSummery);
        // One generated UUID fills both the hid attribute and the id inside hdata.
        String note_hid = NotesUtils.generateNoteUuid();
        contentBuilder.append(String.format(
                meetingSummaryHeaderTemplate,
                note_hid,
                note_hid,
                context.getResources().getString(R.string.note_temp_paper_meeting)));
        contentBuilder.append(meetingSummaryHtml);
        // The tip uses the raw text length both to pick the plural form and as its argument. That
        // length is counted before conversion, so ** markers and newlines are included. Example: a
        // 120-character summary passes 120 twice.
        contentBuilder.append(
                String.format(
                        smallParagraphTemplate,
                        context.getResources().getQuantityString(
                                R.plurals.meeting_summary_tips,
                                meetingSummery.length(),
                                meetingSummery.length())));
        contentBuilder.append(meetingSummaryFooterTemplate);
    }


    private static void appendLabelParagraph(StringBuilder htmlBuilder, String label, String content) {
        // A label that is empty appends nothing, and the text after it is dropped with it.
        if (htmlBuilder == null || TextUtils.isEmpty(label)) {
            return;
        }
        htmlBuilder.append(String.format(labelParagraphTemplate, label, content));
    }

    private static void appendParagraph(StringBuilder htmlBuilder, String content) {
        // Empty content is skipped, so a line that starts with ** adds no empty paragraph before
        // its label.
        if (htmlBuilder == null || TextUtils.isEmpty(content)) {
            return;
        }
        htmlBuilder.append(String.format(paragraphTemplate, content));
    }

    /**
     * 将带**加粗**标记的文本逐行转换为段落html
     */
    private static String markdownToHtml(String markdown) {
        if (TextUtils.isEmpty(markdown)) {
            return markdown;
        }
        Pattern pattern = Pattern.compile(boldRegex);
        // trim runs before the split, so a trailing newline does not produce an empty last line.
        List<String> markdownList = Arrays.asList(markdown.trim().split(lineSplitRegex));
        StringBuilder htmlBuilder = new StringBuilder();
        for (int i = 0; i < markdownList.size(); i++) {
            // Escaping runs before matching. It converts characters such as < and & to entities
            // but leaves * and newlines unchanged, so the bold regex still applies.
            String line = TextUtils.htmlEncode(markdownList.get(i));
            Matcher matcher = pattern.matcher(line);
            // Only the first bold pair in a line becomes a label. Any later ** markers stay as
            // literal text in group 3.
            if (matcher.find()) {
                appendParagraph(htmlBuilder, matcher.group(1));
                appendLabelParagraph(htmlBuilder, matcher.group(2), matcher.group(3));
            } else {
                appendParagraph(htmlBuilder, line);
            }
        }
        return htmlBuilder.toString();
    }

    /**
     * Returns the first non-null entry whose type is "aiSummary". It returns null for an empty
     * list or when nothing matches. The following finders work the same way with other type
     * strings.
     */
    public static Content findAiSummaryContent(List<Content> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            return null;
        }
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }

            if ("aiSummary".equals(content.getContentType())) {
                return content;
            }
        }
        return null;
    }

    public static Content findAiSummaryTodoContent(List<Content> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            return null;
        }
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }

            if ("aiSummaryTodo".equals(content.getContentType())) {
                return content;
            }
        }
        return null;
    }

    public static Content findAsrMapContent(List<Content> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            return null;
        }
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }

            if ("asrMap".equals(content.getContentType())) {
                return content;
            }
        }
        return null;
    }

    public static Content findAudioContent(List<Content> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            return null;
        }
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }

            if ("audio".equals(content.getContentType())) {
                return content;
            }
        }
        return null;
    }

    public static Content findAiSummaryAstContent(List<Content> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            return null;
        }
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }

            if ("aiSummaryASTJson".equals(content.getContentType())) {
                return content;
            }
        }
        return null;
    }

    /**
     * 筛选attachType为26的附件
     */
    static List<EntityAttach> filterAttachType26(List<EntityAttach> attachList) {
        // Returns null for a null or empty list, but an empty list when entries exist and none
        // match. Callers must handle both.
        if (CollectionUtils.isEmpty(attachList)) {
            return null;
        }
        List<EntityAttach> internalAttachList = new ArrayList<>();
        for (EntityAttach entityattach : attachList) {
            if (entityattach == null) {
                continue;
            }

            if (entityattach.attachType == 26) {
                internalAttachList.add(entityattach);
            }
        }
        return internalAttachList;
    }

    /**
     * 查找第一个attachType为20的附件
     */
    static EntityAttach findFirstAttachOfType20(List<EntityAttach> attachList) {
        if (CollectionUtils.isEmpty(attachList)) {
            return null;
        }
        for (EntityAttach entityattach : attachList) {
            if (entityattach == null) {
                continue;
            }

            if (entityattach.attachType == 20) {
                return entityattach;
            }
        }
        return null;
    }

    /**
     * Takes the first attach of type 23, reads the text at its contentUri and deserializes it into
     * RecordVoiceCardShowState. It returns null when the list is empty, no such attach exists or
     * the attach has no URI.
     */
    static RecordVoiceCardShowState readVoiceCardShowState(List<EntityAttach> attachList) {
        if (CollectionUtils.isEmpty(attachList)) {
            return null;
        }
        EntityAttach stateAttach = null;
        for (EntityAttach entityattach : attachList) {
            if (entityattach == null) {
                continue;
            }

            if (entityattach.attachType == 23) {
                stateAttach = entityattach;
                break;
            }
        }
        if (stateAttach == null || stateAttach.contentUri == null) {
            return null;
        }
        String content = FileUtils2.readStringFromUri(
                HnNotePadApplication.getAppContext(),
                Uri.parse(stateAttach.contentUri));
        return JsonUtils2.fromJson2(content, RecordVoiceCardShowState.class);
    }

    public static List<Content> filterScreenshotNoRecordContents(List<Content> contentList) {
        // As with filterAttachType26, a null or empty list gives null, while no matches give an
        // empty list.
        if (CollectionUtils.isEmpty(contentList)) {
            return null;
        }
        List<Content> screenshotNoRecordList = new ArrayList<>();
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }

            if ("screenshotNoRecord".equals(content.getContentType())) {
                screenshotNoRecordList.add(content);
            }
        }
        return screenshotNoRecordList;
    }

    /**
     * Only builds the merged file path; the file itself is not created. The path is <record
     * cache>/<recordsFolder>/record_merged_file_<mergedFileName><extension>. It returns null for
     * any empty input, or when the MIME type maps to no extension.
     */
    public static File getMergedVoiceFile(String recordsFolder, String mergedFileName, String extraMimetype) {

        if (TextUtils.isEmpty(recordsFolder) ||
                TextUtils.isEmpty(mergedFileName) || TextUtils.isEmpty(extraMimetype)) {
            NotePadLog.error("VoiceCardImportUtils", "renameImportToMergedFile invalid input!");
            return null;
        }
        Context context = HnNotePadApplication.getAppContext();
        File mergedFolder = NotesUtils.getRecordCacheDir(CommonUtils2.getStorageContext(context));
        mergedFolder = new File(mergedFolder, recordsFolder);
        // The folder is created before the extension lookup, so it can remain even when null is
        // returned.
        if (!mergedFolder.exists()) {
            mergedFolder.mkdirs();
        }
        String fileExtension = ExportContentHandler.getExtensionByMimeType(extraMimetype);
        NotePadLog.info("VoiceCardImportUtils", "mimetype," + extraMimetype + "," + fileExtension);
        if (TextUtils.isEmpty(fileExtension)) {
            NotePadLog.error("VoiceCardImportUtils", "fileExtension is empty");
            return null;
        }

        String mergedRecordFileName = "record_merged_file_" + mergedFileName + fileExtension;
        return new File(mergedFolder, mergedRecordFileName);

    }

    public static File renameToMergedFile(
            File importFile,
            String recordsFolder,
            String mergedFileName,
            String mimeType) {
        if (importFile == null || TextUtils.isEmpty(recordsFolder) ||
                TextUtils.isEmpty(mergedFileName) || TextUtils.isEmpty(mimeType)) {
            NotePadLog.error("VoiceCardImportUtils", "renameImportToMergedFile invalid input!");
            return null;
        }
        File mergedFile = getMergedVoiceFile(recordsFolder, mergedFileName, mimeType);
        if (mergedFile == null) {
            return null;
        }
        // Any existing file at the target is deleted first, so the rename has a free destination.
        if (mergedFile.exists()) {
            NotePadLog.error("VoiceCardImportUtils", "mergedFile exit!");
            mergedFile.delete();
        }
        // renameTo can return false, for example across filesystems. The merged file is returned
        // only when it succeeds; otherwise the result is null.
        boolean resultRename = importFile.renameTo(mergedFile);
        NotePadLog.error("VoiceCardImportUtils", "renameTo result:" + resultRename);

        return resultRename ? mergedFile : null;
    }

    public static void sendCheckNoteBroadcast(Context context, String packageName) {
        // Sends the same broadcast, with an empty requestContent.
        sendCheckNoteBroadcastWithContent(context, packageName, "");
    }

    public static void sendCheckNoteBroadcastWithContent(Context context, String packageName, String content) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e("VoiceCardImportUtils", "sendCheckNoteBroadcast error, context is null or package is null");
            return;
        }

        Intent intent = new Intent();
        // setPackage limits delivery to receivers in packageName.
        intent.setPackage(packageName);
        intent.setAction("com.hihonor.notepad.action.SWITCH_NOTIFY");
        intent.putExtra("msg", "switch notify");
        intent.putExtra("requestContent", content);
        context.sendBroadcast(intent);
    }

    public static void sendVoiceCardImportResultBroadcast(Context context, String packageName, boolean success) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e("VoiceCardImportUtils", "sendVoiceCardImportInBackgroundSuccessBroadcast error, context is null or package is null");
            return;
        }
        Log.i("VoiceCardImportUtils", "sendVoiceCardImportInBackgroundSuccessBroadcast");
        // The import result travels in the boolean extra "isSuccess".
        Intent intent = new Intent("com.hihonor.notepad.action.IMPORT_VOICE_CARD");
        intent.setPackage(packageName);
        intent.putExtra("isSuccess", success);
        context.sendBroadcast(intent);
    }

    public static void startNoteEditorActivity(Context context, String noteId) {
        Log.i("VoiceCardImportUtils", "startNoteEditorActivity");
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start the editor.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.hihonor.notepad");
        intent.setAction("android.hihonor.intent.action.note.edit");
        intent.putExtra("isFromAiMeeting", true);
        intent.putExtra("iswebnote", true);
        intent.putExtra("mode", 2);
        // The note id travels inside a nested Bundle under "bundle", with the key "notedataid",
        // not as a top-level extra.
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", noteId);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", "153c93f1$6489$459f$a617$3c68f55de220");
        context.startActivity(intent);
    }

}
