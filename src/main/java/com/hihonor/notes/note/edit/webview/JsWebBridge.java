/*
 * Drives a web-based note editor from Java by turning each call into a line of JavaScript and
 * running it in the held WebView. Every public method builds the call text and passes it through
 * the execJavascript overloads. These put a target object in front ("window.", "hinoteBridge.",
 * "hinoteBridge.table." or "hinoteH5.") and then call evaluateJavascript, which hands any result
 * to the optional ValueCallback as a JSON-encoded string. Arguments reach the script in one of
 * four ways: quoted by dealArg, serialized by Gson or the JSON helpers, built by hand as object
 * literals, or concatenated raw, so raw ones must already be valid script text. The only state is
 * the WebView reference, which is set in the constructor and cleared by release.
 */
package com.hihonor.notes.note.edit.webview;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.db.bean.ImageReplaceBean;
import com.hihonor.notes.db.bean.ImportInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.appendnote.LinkNoteCardConfig;
import com.hihonor.notes.note.edit.calendar.JsCalendarElement;
import com.hihonor.notes.note.edit.calendar.JsEventCard;
import com.hihonor.notes.note.edit.linktext.JsLink;
import com.hihonor.notes.note.voicecard.entity.VoiceSegStartEndTime;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import escape.ContentEscaper;

public class JsWebBridge implements JsInterface {

    /**
     * Target object for most editor calls; the table methods add "table." to it, so clearing table
     * "t1" runs "hinoteBridge.table.clear('t1')".
     */
    private static final String HINOTE_BRIDGE = "hinoteBridge.";
    /**
     * Target object used only by the three root-div sizing methods, which send their value as a
     * pixel string.
     */
    private static final String HINOTE_H5 = "hinoteH5.";
    /**
     * Put before the target object and the call, so every evaluated string starts with this scheme
     * text.
     */
    private static final String JAVASCRIPT_PRE = "javascript:";

    /**
     * The keys below include their colon and are written without quotes, so the builders produce
     * JavaScript object literals such as {title:"a",size:3} rather than strict JSON. That is valid
     * because the text is evaluated as script.
     */
    private static final String SIZE = "size:";
    private static final String TITLE = "title:";
    private static final String UPLOAD_TYPE = "uploadType:";
    private static final String URL = "url:";
    private static final String ID = "id:";
    private static final String CARD_TYPE = "cardType:";
    private static final String OBJ_START = "{";
    private static final String OBJ_END = "}";
    private static final String COMMA = ",";
    private static final String ARRAY_START = "[";
    private static final String ARRAY_END = "]";
    private static final String QUO_MARKS = "\"";
    /**
     * Default target used when no prefix is given, so a bare call such as switchFont(...) runs as
     * a global window function.
     */
    private static final String WINDOW = "window.";
    private static final String TAG = "JsWebBridge";
    /**
     * Value placed under cardType when an image is inserted as a graffiti card.
     */
    private static final String GRAFFITIC_CARD_TYPE = "draw";

    /**
     * Non-null from construction until release; every script call checks it first and drops the
     * call when it is null.
     */
    private WebView mWebView;

    public JsWebBridge(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * After this, each call logs an error and returns before evaluating anything, so a
     * ValueCallback passed later is never invoked.
     */
    public void release() {
        mWebView = null;
    }

    /**
     * Global form with no result: the call runs on window and any return value is discarded.
     */
    private void execJavascript(String js) {
        execJavascript(js, WINDOW, null);
    }

    /**
     * A null or empty prefix falls back to window, so callers can pass an optional target without
     * checking it.
     */
    private void execJavascript(String js, String hinoteBridge) {
        if (TextUtils.isEmpty(hinoteBridge)) {
            hinoteBridge = WINDOW;
        }
        execJavascript(js, hinoteBridge, null);
    }

    /**
     * Public entry for global calls that need the result, for example the first renderHiNotes
     * overload.
     */
    public void execJavascript(String js, ValueCallback<String> result) {
        execJavascript(js, WINDOW, result);
    }

    /**
     * Single point where scripts are evaluated. A missing WebView is logged as an error and an
     * empty script as info; in both cases nothing runs and the callback is not called.
     */
    private void execJavascript(String js, String hinoteBridge, ValueCallback<String> result) {
        if (mWebView == null) {
            NotePadLog.error(TAG, "BaseWebView Object == null");
            return;
        }
        if (TextUtils.isEmpty(js)) {
            NotePadLog.info(TAG, "script == null");
            return;
        }
        // Example: js "undo()" with prefix "hinoteBridge." becomes
        // "javascript:hinoteBridge.undo()".
        String url = JAVASCRIPT_PRE + hinoteBridge + js;
        mWebView.evaluateJavascript(url, result);
    }

    /**
     * Only wraps the text in double quotes and does not escape it; dealArg escapes before calling
     * this.
     */
    private String addSymbol(String content) {
        return QUO_MARKS + content + QUO_MARKS;
    }

    /**
     * 增加文件相关参数
     */
    private String addFileParam(ArrayList<EntityAttach> fileList) {
        // An empty list returns "" instead of "[]". Each non-null attachment becomes
        // {title:"…",size:N,uploadType:"…",id:"…"}, and null entries are skipped.
        int size = fileList.size();
        if (size == 0) {
            return "";
        }
        StringBuilder fileParamString = new StringBuilder(ARRAY_START);
        // Runs from 0 to size-1 inclusive, the same range as i < size.
        for (int i = 0; i <= size - 1; i++) {
            EntityAttach attach = fileList.get(i);
            if (attach != null) {
                fileParamString.append(OBJ_START);
                fileParamString.append(TITLE);
                fileParamString.append(QUO_MARKS);
                // The title comes from the display name, while the upload type comes from the
                // suffix of the stored file name, so the two fields can differ for one attachment.
                fileParamString.append(MimeType.getFileName(attach.displayName));
                fileParamString.append(QUO_MARKS);
                fileParamString.append(COMMA);
                fileParamString.append(SIZE);
                // Size is appended unquoted, so it reaches the script as a number.
                fileParamString.append(attach.size);
                fileParamString.append(COMMA);
                fileParamString.append(UPLOAD_TYPE);
                fileParamString.append(QUO_MARKS);
                fileParamString.append(MimeType.getFileSuffix(attach.fileName));
                fileParamString.append(QUO_MARKS);
                fileParamString.append(COMMA);
                fileParamString.append(ID);
                fileParamString.append(QUO_MARKS);
                fileParamString.append(attach.uuid);
                fileParamString.append(QUO_MARKS);

                fileParamString.append(OBJ_END);
                // A comma follows every object except the one at the last list index.
                if (i < size - 1) {
                    fileParamString.append(COMMA);
                }
            }
        }
        fileParamString.append(ARRAY_END);
        return fileParamString.toString();
    }

    /**
     * Builds the image array for insert('image', …). An empty list returns "", so the script
     * becomes "insert('image', )" with nothing in the data position. Example: one attachment with
     * uuid "a1" gives [{url:"<contentUri>",id:"a1"}], and with isGraffitiCard it gives
     * [{url:"<contentUri>",id:"a1",cardType:"draw"}].
     */
    private String addImageParams(ArrayList<EntityAttach> imageList, boolean isGraffitiCard) {
        int size = imageList.size();
        if (size == 0) {
            return "";
        }
        StringBuilder fileParamString = new StringBuilder(ARRAY_START);
        for (int i = 0; i <= size - 1; i++) {
            EntityAttach attach = imageList.get(i);
            if (attach != null) {
                fileParamString.append(OBJ_START);
                fileParamString.append(URL);
                fileParamString.append(QUO_MARKS);
                fileParamString.append(attach.contentUri);
                fileParamString.append(QUO_MARKS);
                fileParamString.append(COMMA);
                fileParamString.append(ID);
                fileParamString.append(QUO_MARKS);
                fileParamString.append(attach.uuid);
                fileParamString.append(QUO_MARKS);
                // 涂鸦卡片，返回type：draw
                if (isGraffitiCard) {
                    // The cardType field is added after id and before the object closes, so it
                    // stays inside the same literal.
                    fileParamString.append(COMMA);
                    fileParamString.append(CARD_TYPE);
                    fileParamString.append(QUO_MARKS);
                    fileParamString.append(GRAFFITIC_CARD_TYPE);
                    fileParamString.append(QUO_MARKS);
                }
                fileParamString.append(OBJ_END);
                if (i < size - 1) {
                    fileParamString.append(COMMA);
                }
            }
        }
        fileParamString.append(ARRAY_END);
        return fileParamString.toString();
    }

    /**
     * Reuses the list builder so single and multiple inserts share one format. A null attachment
     * yields an empty list and therefore "".
     */
    private String addSingleImageParam(EntityAttach attach, boolean isGraffitiCard) {
        ArrayList<EntityAttach> imageList = new ArrayList<>();
        if (attach != null) {
            imageList.add(attach);
        }
        return addImageParams(imageList, isGraffitiCard);
    }

    /**
     * Same field layout as one entry of addFileParam, but returns a bare object without brackets.
     * A null attachment gives "".
     */
    private String updateFileName(EntityAttach attach) {
        StringBuilder fileString = new StringBuilder();
        if (attach != null) {
            fileString.append(OBJ_START);
            fileString.append(TITLE);
            fileString.append(QUO_MARKS);
            fileString.append(MimeType.getFileName(attach.displayName));
            fileString.append(QUO_MARKS);
            fileString.append(COMMA);
            fileString.append(SIZE);
            fileString.append(attach.size);
            fileString.append(COMMA);
            fileString.append(UPLOAD_TYPE);
            fileString.append(QUO_MARKS);
            fileString.append(MimeType.getFileSuffix(attach.fileName));
            fileString.append(QUO_MARKS);
            fileString.append(COMMA);
            fileString.append(ID);
            fileString.append(QUO_MARKS);
            fileString.append(attach.uuid);
            fileString.append(QUO_MARKS);
            fileString.append(OBJ_END);
        }
        return fileString.toString();
    }

    @Override
    public void pasteHtml(String htmlData, ValueCallback<String> result) {
        // The HTML goes through dealArg, so quotes and line breaks inside it cannot end the
        // script's string literal.
        execJavascript("pasteHtml(" + dealArg(htmlData) + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void addImage(EntityAttach attach, boolean isGraffitiCard) {
        // Both single and multiple image inserts use the 'image' type; only this path can mark a
        // graffiti card.
        execJavascript("insert('image', " + addSingleImageParam(attach, isGraffitiCard) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void addImages(ArrayList<EntityAttach> image) {
        execJavascript("insert('image', " + addImageParams(image, false) + ")", HINOTE_BRIDGE);
    }


    @Override
    public void addCardTemplate(String type, ValueCallback<String> result) {
        // The template type is concatenated raw, so the caller must pass text that is already a
        // valid script value, for example a quoted string or an object literal.
        execJavascript("insert('tableCardInfo', " + type + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void addEventCard(JsEventCard type) {
        // String concatenation uses the event card's toString(), so that method's output is what
        // the script receives.
        execJavascript("insert('image', " + type + ")", HINOTE_BRIDGE);
    }

    @Override
    public void addFile(List<ImportInfoBean> fileParamString, ValueCallback<String> result) {
        // With a null list nothing is evaluated, so the callback never fires; callers waiting on
        // it must handle that case.
        if (fileParamString == null) {
            return;
        }
        String json = JsonUtil2.toJson(fileParamString);
        // An empty serialization is normalized to "", which leaves the data position of the insert
        // call blank.
        if (TextUtils.isEmpty(json)) {
            json = "";
        }
        execJavascript("insert('upload-file', " + json + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void addText(String textParamString) {
        execJavascript("insert('text', " + dealArg(textParamString) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void addLinkToTextContent(String linkData, ValueCallback<String> result) {
        // Link data is inserted raw and must already be a script literal.
        execJavascript("exec('link', " + linkData + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void addVideo(ArrayList<String> videos) {
        // Each video string is appended as is between commas inside brackets, so each must already
        // be a script literal. Example: entries x and y give "[x,y]", and an empty list gives
        // "[]".
        StringBuilder videoParams = new StringBuilder("[");
        int size = videos.size();
        for (int i = 0; i < size; i++) {
            String video = videos.get(i);
            if (i != 0) {
                videoParams.append(",");
            }
            videoParams.append(video);
        }
        videoParams.append("]");
        // The same call text is logged before it runs, which makes the log match the evaluated
        // script exactly.
        NotePadLog.info("CollectNoteRecoding", "insert('video', " + videoParams + ")");
        execJavascript("insert('video', " + videoParams + ")", HINOTE_BRIDGE);
    }

    @Override
    public void updateVideoById(String videoId, String map) {
        // The video id is wrapped in single quotes without escaping, while map is inserted raw as
        // the second argument.
        execJavascript("updateVideoById('" + videoId + "', " + map + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void addMarksToVideo(String id, ArrayList<String> marks) {
        // Builds the mark list the same way addVideo does: entries are joined raw, so "12" and
        // "30" become [12,30].
        StringBuilder timeParams = new StringBuilder("[");
        int size = marks.size();
        for (int i = 0; i < size; i++) {
            String time = marks.get(i);
            if (i != 0) {
                timeParams.append(",");
            }
            timeParams.append(time);
        }
        timeParams.append("]");
        NotePadLog.info("CollectNoteRecoding", "addMarksToVideo('" + id + "', " + timeParams + ")");
        execJavascript("addMarksToVideo('" + id + "', " + timeParams + ")", HINOTE_BRIDGE);
    }

    @Override
    public void addCommentContentToVideo(String id, int index, String commentParam) {
        NotePadLog.info("CollectNoteRecoding", "addCommentContentToVideo('" + id + "',"
            + index + ",'" + commentParam + "') ");
        // The log shows the raw comment in single quotes, but the script receives it through
        // dealArg as a double-quoted, escaped string.
        execJavascript(
            "addCommentContentToVideo('" + id + "'," + index + "," + dealArg(commentParam) + ") ", HINOTE_BRIDGE);
    }

    @Override
    public void addVideoTimeStamp(String videoId) {
        NotePadLog.info("CollectNoteRecoding",
            "addVideoTimeStamp('" + videoId + "')");
        execJavascript("addVideoTimeStamp('" + videoId + "')", HINOTE_BRIDGE, null);
    }

    @Override
    public void deleteVideo(String id) {
        NotePadLog.info("CollectNoteRecoding", "deleteVideo('" + id + "') ");
        execJavascript("deleteVideo('" + id + "') ", HINOTE_BRIDGE);
    }

    @Override
    public void deleteVideoMark(String id, int index) {
        NotePadLog.info("CollectNoteRecoding", "deleteVideoMark('" + id + "',"
            + index + ") ");
        execJavascript("deleteVideoMark('" + id + "'," + index + ") ", HINOTE_BRIDGE);
    }

    @Override
    public void stopAllVideoPlay() {
        execJavascript("stopAllVideoPlay()", HINOTE_BRIDGE, null);
    }

    @Override
    public void exitVideoFullScreen() {
        NotePadLog.info("CollectNoteRecoding", "exitVideoFullScreen()");
        execJavascript("exitVideoFullScreen()", HINOTE_BRIDGE);
    }

    @Override
    public void editVideoTimeStamp(String id, int index) {
        NotePadLog.info("CollectNoteRecoding",
            "editVideoTimeStamp('" + id + "'," + index + ") ");
        execJavascript("editVideoTimeStamp('" + id + "'," + index + ") ", HINOTE_BRIDGE);
    }

    @Override
    public void updateSnapShotToVideo(String id, int index, String imagePath) {
        NotePadLog.info("CollectNoteRecoding",
            "updateSnapShotToVideo('" + id + "'," + index + ",'"
                + imagePath + "') ");
        execJavascript(
            "updateSnapShotToVideo('" + id + "'," + index + ",'" + imagePath + "') ", HINOTE_BRIDGE);
    }

    @Override
    public void moveSearchHighlight(boolean isUp) {
        // Up moves back one match and down moves forward one: true gives nextSearch(-1), false
        // gives nextSearch(1).
        int step = isUp ? -1 : 1;
        execJavascript("nextSearch(" + step + ")", HINOTE_BRIDGE);
    }

    public void moveActiveByIndex(int index) {
        // Uses the two-argument form, with false first and the target match index second;
        // clearSearchHighlight reuses it with index -1.
        execJavascript("nextSearch(false," + index + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setMultSearch(List<String> searchStrs, boolean isBold) {
        // A null list sends nothing. Empty terms are dropped before quoting, and count counts only
        // kept terms, so commas never appear before the first kept one. Example: ["a","","b"]
        // gives ["a","b"], and a list of only empty strings gives [].
        if (searchStrs == null) {
            return;
        }

        StringBuilder searchParams = new StringBuilder(ARRAY_START);
        int count = 0;
        for (String searchStr : searchStrs) {
            if (TextUtils.isEmpty(searchStr)) {
                continue;
            }

            if (count != 0) {
                searchParams.append(COMMA);
            }
            searchParams.append(dealArg(searchStr));
            count++;
        }
        searchParams.append(ARRAY_END);
        execJavascript("setMultSearch(" + searchParams + ", " + isBold + ")", HINOTE_BRIDGE, null);
    }

    /**
     * Turns any text into a double-quoted script string. Null or empty becomes "" with its quotes;
     * other text is escaped first and then wrapped, so the result can be placed directly as a call
     * argument.
     */
    private String dealArg(String arg) {
        if (TextUtils.isEmpty(arg)) {
            return addSymbol("");
        }
        // A raw line break would end the script's string literal, so it is written as an escape.
        return addSymbol(ContentEscaper.escape(arg).replace("\n", "\\n").replace("\r", "\\r"));
    }

    @Override
    public void setSearch(String searchStr) {
        execJavascript("setSearch(" + dealArg(searchStr) + ")", HINOTE_BRIDGE, null);
    }

    public void clearSearchHighlight() {
        // Index -1 in the index form of nextSearch, the form moveActiveByIndex uses, so the same
        // function clears the highlight.
        execJavascript("nextSearch(false, -1 )", HINOTE_BRIDGE);
    }

    @Override
    public void deleteImage(String imageId, ValueCallback<String> result) {
        execJavascript("deleteImg('" + imageId + "') ", HINOTE_BRIDGE, result);
    }

    @Override
    public void deleteImgs(List<String> imgIds) {
        // Gson writes the id list as a JSON array of strings, which is also valid script; a null
        // list serializes to null.
        execJavascript("deleteImgs(" + new Gson().toJson(imgIds) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void deleteCard(String id) {
        execJavascript("deleteCard('" + id + "') ", HINOTE_BRIDGE);
    }

    @Override
    public void updateUploadFileTitle(String id, EntityAttach attach,
            ValueCallback<String> result) {
        // The id is single-quoted and the second argument is the object literal from
        // updateFileName, which is empty when the attachment is null.
        execJavascript("updateUploadFileTitle('" + id + "', " + updateFileName(attach) + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void setImageResizing(String id, boolean hasResize, boolean isNegative) {
        execJavascript("setImageResizing('" + id + "'," + hasResize + "," + isNegative + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setImageSize(String id, int imageSize) {
        execJavascript("setImageSize('" + id + "'," + imageSize + ")", HINOTE_BRIDGE);
    }

    @Override
    public void focusImageById(String uuid) {
        execJavascript("focusImageById('" + uuid + "')", HINOTE_BRIDGE);
    }

    @Override
    public void getImageBase64ById(String uuid) {
        execJavascript("getImageBase64ById('" + uuid + "')", HINOTE_BRIDGE);
    }

    @Override
    public void setCursorByImageUuid(String uuid) {
        // Same script function as focusImageById, with an extra 'bottom' argument.
        execJavascript("focusImageById('" + uuid + "', 'bottom')", HINOTE_BRIDGE, null);
    }

    @Override
    public void setCursorByPoint(int x, int y) {
        execJavascript("setCursorByPoint(" + x + "," + y + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void setCursorByPoint(int x, int y, boolean signEnter) {
        execJavascript(
            "setCursorByPoint(" + x + "," + y + "," + signEnter + ")",
            HINOTE_BRIDGE, null);
    }

    @Override
    public void unsetCursor() {
        execJavascript("unsetCursor()", HINOTE_BRIDGE, null);
    }

    @Override
    public void showWebView(boolean visible) {
        execJavascript("setVisibility(" + visible + ")", HINOTE_BRIDGE);
    }

    @Override
    public void onChange() {
        execJavascript("onChange()", HINOTE_BRIDGE, null);
    }

    @Override
    public void setNoteNotPure() {
        execJavascript("setNoteNotPure()", HINOTE_BRIDGE, null);
    }

    @Override
    public void onConfigurationChanged(JsConfiguration html) {
        // The configuration reaches the script through its toString() output.
        execJavascript("onConfigurationChanged(" + html + ")", HINOTE_BRIDGE, null);
    }

    public void setDisableKeyboard(boolean disabled) {
        execJavascript("setDisableKeyboard(" + disabled + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void updateCalendarById(String id, JsCalendarElement value) {
        // The calendar element is serialized by Gson into a JSON object that follows the id.
        execJavascript("updateCalendarById('" + id + "', " + new Gson().toJson(value)
            + ")", HINOTE_BRIDGE);
    }

    @Override
    public void getCalendarById(String id, ValueCallback<String> callback) {
        execJavascript("getCalendarById('" + id + "')", HINOTE_BRIDGE, callback);
    }


    @Override
    public void getSearchStatus(ValueCallback<String> callback) {
        execJavascript("getSearchHighlightInfo()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void toHtmlContent(ValueCallback<String> callback) {
        execJavascript("toHTMLContent()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void toJsonContent(boolean showId, ValueCallback<String> callback) {
        if (showId) {
            // With showId, an options object {"stringify": true} is passed; otherwise the call has
            // no arguments.
            execJavascript("toJSONContent({\"stringify\": true})", HINOTE_BRIDGE, callback);
        } else {
            execJavascript("toJSONContent()", HINOTE_BRIDGE, callback);
        }
    }

    @Override
    public void getSearchContent(ValueCallback<String> callback) {
        execJavascript("toPlainText()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void jsonToMarkdown(String jsStr, ValueCallback<String> e) {
        // The input is concatenated raw, so it must already be script text such as a JSON value.
        execJavascript("jsonToMarkdown(" + jsStr + ")", HINOTE_BRIDGE, e);
    }

    @Override
    public void getNoteElementInfo(ValueCallback<String> callback) {
        execJavascript("getNoteElementInfo()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void checkIfAddForLast(ValueCallback<String> callback) {
        execJavascript("checkIfAddForLast()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void checkIfLastHandWriteImg(String id, ValueCallback<String> callback) {
        execJavascript("checkIfLastHandWriteImg('" + id + "')", HINOTE_BRIDGE, callback);
    }

    @Override
    public void clearJsUndoTask() {
        execJavascript("clearJsUndoTask()", HINOTE_BRIDGE, null);
    }

    @Override
    public void clearJsRedoTask() {
        execJavascript("clearJsRedoTask()", HINOTE_BRIDGE, null);
    }

    @Override
    public void setRootDivHeight(int height) {
        // The height is sent as a quoted pixel string on the H5 object: 120 gives
        // setRootDivHeight('120px').
        execJavascript("setRootDivHeight('" + height + "px')", HINOTE_H5, null);
    }

    @Override
    public void setRootDivMarginTop(int height) {
        execJavascript("setRootDivMarginTop('" + height + "px')", HINOTE_H5, null);
    }

    public void setRootContentDivHeight(int height) {
        execJavascript("setRootContentDivHeight('" + height + "px')", HINOTE_H5, null);
    }

    @Override
    public void getRecordNote(ValueCallback<String> callback) {
        execJavascript("getRecordNote()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void updateHandWriteImageOpacity(String id, float opacity) {
        execJavascript("updateHandWriteImageOpacity('" + id + "', " + opacity + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void clearTableCells(String tableId) {
        // Table operations add "table." to the bridge prefix, so these calls resolve on
        // hinoteBridge.table.
        execJavascript("clear('" + tableId + "')", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void copyOnTable(String tableId) {
        execJavascript("copy('" + tableId + "')", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void insertColumn(String tableId, int origin, int row) {
        // Table id, origin and row are passed positionally in that order after the quoted id.
        execJavascript("insertColumn('" + tableId + "' ," + origin + " ," + row + ")", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void insertRow(String tableId, int origin, int row) {
        execJavascript("insertRow('" + tableId + "' ," + origin + " ," + row + ")", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void mergeTableCells(String tableId) {
        execJavascript("mergeCells('" + tableId + "')", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void pasteOnTable(String tableId, String content, boolean html) {
        // The boolean selects the content type string, and the content itself is quoted by
        // dealArg. Example: html=false gives paste('<id>' ,"<escaped>", 'text').
        String type = html ? "html" : "text";
        execJavascript("paste('" + tableId + "' ," + dealArg(content) + ", '" + type + "')",
                HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void removeColumn(String tableId, int from, int to) {
        // The range is sent as an object literal: from 1 to 3 gives {from:1, to:3}.
        execJavascript("removeColumn('" + tableId + "' ,{from:" + from + ", to:" + to + "})",
                HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void removeRow(String tableId, int from, int to) {
        execJavascript("removeRow('" + tableId + "' ,{from:" + from + ", to:" + to + "})",
                HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void setTableBgColor(String tableId, String colorString) {
        // Uses the two-argument overload; the prefix is not empty, so it still targets
        // hinoteBridge.table. and discards the result.
        execJavascript("setTableBgColor('" + tableId + "', '" + colorString + "')", HINOTE_BRIDGE + "table.");
    }

    @Override
    public void tableSelectAll(String tableId) {
        execJavascript("selectAll('" + tableId + "')", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void unMergeTableCells(String tableId) {
        execJavascript("unMergeCell('" + tableId + "')", HINOTE_BRIDGE + "table.", null);
    }

    @Override
    public void startRecord(ValueCallback<String> callback) {
        execJavascript("startRecord()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void stopRecord(ValueCallback<String> callback) {
        execJavascript("stopRecord()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void statistics(ValueCallback<String> callback) {
        execJavascript("statistics()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void resetStatistics() {
        execJavascript("resetStatistics()", HINOTE_BRIDGE);
    }

    @Override
    public void resetData() {
        execJavascript("resetData()", HINOTE_BRIDGE);
    }

    @Override
    public void setVoiceSegStartEndTime(List<VoiceSegStartEndTime> voiceSegStartEndTimes) {
        // Each segment is serialized on its own with toJson2 and joined into a bracketed list, so
        // two segments give [<json1>,<json2>] and an empty list gives [].
        StringBuilder voiceSegStartEndTimeStrings = new StringBuilder(ARRAY_START);
        int size = voiceSegStartEndTimes.size();
        for (int i = 0; i < size; i++) {
            VoiceSegStartEndTime item = voiceSegStartEndTimes.get(i);
            if (i != 0) {
                voiceSegStartEndTimeStrings.append(",");
            }
            voiceSegStartEndTimeStrings.append(JsonUtils2.toJson2(item));
        }
        voiceSegStartEndTimeStrings.append(ARRAY_END);
        execJavascript("setVoiceSegStartEndTime(" + voiceSegStartEndTimeStrings + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setPlayDuration(int duration) {
        execJavascript("setPlayDuration(" + duration + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setRecordDuration(int duration) {
        execJavascript("setRecordDuration(" + duration + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setSize(int size) {
        // The size becomes the second argument of the generic exec command, for example
        // exec('fontSize',16).
        execJavascript("exec('fontSize'," + size + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setItalic() {
        execJavascript("exec('italic')", HINOTE_BRIDGE);
    }

    @Override
    public void setUnderLine() {
        execJavascript("exec('underline')", HINOTE_BRIDGE);
    }

    @Override
    public void setDeleteLine() {
        execJavascript("exec('del')", HINOTE_BRIDGE);
    }

    @Override
    public void setBold() {
        execJavascript("exec('bold')", HINOTE_BRIDGE);
    }

    @Override
    public void setHeading(int heading) {
        execJavascript("setHeading(" + heading + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setColor(String color) {
        // The color is inserted raw, so the caller must include quotes if the script expects a
        // string.
        execJavascript("exec('color'," + color + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setBulletedList(String content) {
        execJavascript("exec('u-list'," + content + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setNumberedList(String content) {
        execJavascript("exec('o-list'," + content + ")", HINOTE_BRIDGE);
    }

    @Override
    public void intentText(int indent) {
        execJavascript("exec('indent'," + indent + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setCheckList() {
        execJavascript("exec('checklist-item')", HINOTE_BRIDGE);
    }

    @Override
    public void setLink(String linkList) {
        execJavascript("exec('link'," + linkList + ")", HINOTE_BRIDGE);
    }

    @Override
    public void alignText(String alignType) {
        // Unlike setColor, the align type is wrapped in single quotes here.
        execJavascript("exec('align', '" + alignType + "')", HINOTE_BRIDGE);
    }

    @Override
    public void undo() {
        // Undo and redo share one script function, with the step sign giving the direction: -1
        // goes back and 1 goes forward.
        execJavascript("history(-1)", HINOTE_BRIDGE);
    }

    @Override
    public void redo() {
        execJavascript("history(1)", HINOTE_BRIDGE);
    }

    @Override
    public void restrictHandWriteRange(String id, int startY, int endY) {
        NotePadLog.info(TAG, "restrictHandWriteRange " + id + ", " + startY + ", " + endY);
        execJavascript("restrictHandWriteRange('" + id + "', " + startY + ", " + endY + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void cancelVoiceTouchAnimation() {
        NotePadLog.info(TAG, "cancelVoiceTouchAnimation");
        execJavascript("cancelVoiceTouchAnimation()", HINOTE_BRIDGE, null);
    }

    @Override
    public void setCurrentNoteType(String noteType) {
        NotePadLog.info(TAG, "setCurrentNoteType type = " + noteType);
        execJavascript("setCurrentNoteType('" + noteType + "')", HINOTE_BRIDGE);
    }

    @Override
    public void setDefaultFontColor(String color, int fontType) {
        execJavascript("setDefaultFontColor('" + color + "', '" + fontType + "')", HINOTE_BRIDGE);
    }

    @Override
    public void setSelection(String selectionParam) {
        execJavascript("setSelection('" + selectionParam + "')", HINOTE_BRIDGE, null);
    }

    @Override
    public void setEditsSelection(String selectionParam) {
        execJavascript("setEditsSelection('" + selectionParam + "')", HINOTE_BRIDGE, null);
    }

    public void showHandWriteImage(String imageId) {
        // Show and hide are fixed-opacity forms of updateHandWriteImageOpacity: 1 shows and 0
        // hides.
        execJavascript("updateHandWriteImageOpacity('" + imageId + "', 1)", HINOTE_BRIDGE, null);
    }

    public void hideHandWriteImage(String imageId) {
        execJavascript("updateHandWriteImageOpacity('" + imageId + "', 0)", HINOTE_BRIDGE, null);
    }

    @Override
    public void setEditState(boolean editable) {
        execJavascript("setEditState(" + editable + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setEditable(boolean editable, boolean needFocus) {
        execJavascript("setEditable(" + editable + "," + needFocus + ")", HINOTE_BRIDGE);
    }

    @Override
    public void getCurrentStatus(ValueCallback<String> callback) {
        execJavascript("getCurrentStatus()", HINOTE_BRIDGE, callback);
    }

    public void getEditorLastContentElementBottom(ValueCallback<String> callback) {
        // Same script function as getEditorLastElementBottom, with a 'content' argument added.
        execJavascript("getEditorLastElementBottom('content')", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getEditorLastElementBottom(ValueCallback<String> callback) {
        execJavascript("getEditorLastElementBottom()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void insertTextLine(String text) {
        // The text is inserted raw as the only argument of insert, so it must include its own type
        // and quoting.
        execJavascript("insert(" + text + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void insertTextToStart(String text) {
        // Unlike insertTextLine, the text is quoted and escaped through dealArg.
        execJavascript("insertTextToStart(" + dealArg(text) + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void insertTable() {
        // Always inserts a 2-column, 2-row table.
        execJavascript("insert('table', {column:2, row:2})", HINOTE_BRIDGE);
    }

    @Override
    public void updateNoteLink(List<LinkNoteCardConfig> noteCardConfigList) {
        // A null or empty list is logged and skipped, so nothing is sent to the script.
        if (CollectionUtils.isEmpty(noteCardConfigList)) {
            NotePadLog.error(TAG, "updateNoteLink empty.");
            return;
        }
        // Only a JsonIOException is caught; it is logged without its cause and no script runs.
        try {
            String noteCardConfigJson = new Gson().toJson(noteCardConfigList);
            execJavascript("updateNoteLink(" + noteCardConfigJson + ")", HINOTE_BRIDGE);
        } catch (JsonIOException e) {
            NotePadLog.error(TAG, "updateNoteLink error.");
        }
    }

    public void setFont(String fontName) {
        // Uses the single-argument overload, so switchFont runs on window rather than on the
        // bridge object, and the font name is single-quoted without escaping.
        execJavascript("switchFont('" + fontName + "')");
    }

    @Override
    public void getNoteSummary(int maxLen, ValueCallback<String> callback) {
        execJavascript("getNoteSummary(" + maxLen + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getNoteRealHeight(ValueCallback<String> callback) {
        // The Java name differs from the script function it calls, which is
        // getRichTextScrollHeight.
        execJavascript("getRichTextScrollHeight()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getNoteTitle(int maxLen, ValueCallback<String> callback) {
        execJavascript("getNoteTitle(" + maxLen + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getTextForSummary(ValueCallback<String> callback) {
        execJavascript("getTextForSummary()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void setRecordStatus(boolean isStart) {
        NotePadLog.info(TAG, "setRecordStatus isRecording = " + isStart);
        execJavascript("setRecordStatus(" + isStart + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setRecordIsPlay(boolean isPlay) {
        NotePadLog.info(TAG, "setRecordIsPlay isPlay = " + isPlay);
        execJavascript("setRecordIsPlay(" + isPlay + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setRecordPlayStart(boolean isPlay) {
        NotePadLog.info(TAG, "setRecordPlayStart isPlay = " + isPlay);
        // Sends two calls in sequence, the play-start flag and then the is-play flag through
        // setRecordIsPlay, which also logs it.
        execJavascript("setRecordPlayStart(" + isPlay + ")", HINOTE_BRIDGE);
        setRecordIsPlay(isPlay);
    }

    @Override
    public void setRecordNote(String noteId) {
        execJavascript("setRecordNote('" + noteId + "')", HINOTE_BRIDGE);
    }

    @Override
    public void insertRecordContentToStart(String note) {
        // The note is inserted raw and must already be a script literal.
        execJavascript("insertRecordContentToStart(" + note + ")", HINOTE_BRIDGE);
    }

    @Override
    public void updateAsrResult(String asrStr, ValueCallback<String> callback) {
        execJavascript("updateAsrResult(" + dealArg(asrStr) + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getParagraphTextAndParagraphCards(boolean withFileContent,
            int paragraphCardType, ValueCallback<String> callback) {
        execJavascript("getParagraphTextAndParagraphCards(" + withFileContent + "," + paragraphCardType + ")",
                HINOTE_BRIDGE, callback);
    }

    @Override
    public void cleanDirty(ValueCallback<String> callback) {
        execJavascript("cleanDirty()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void isDirty(ValueCallback<String> callback) {
        execJavascript("isDirty()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void combinationSave(int type, String content, int start, int end, ValueCallback<String> callback) {
        // The content is concatenated raw between the numeric type and the start and end offsets.
        execJavascript("combinationSave(" + type + ", " + content + ", " + start + ", " + end + ")",
                HINOTE_BRIDGE, callback);
    }

    @Override
    public void setScrollByPoint(String scrollPointInfo) {
        // The Java name differs from the script function it calls, which is restoreScrollByPoint;
        // the point info is inserted raw.
        execJavascript("restoreScrollByPoint(" + scrollPointInfo + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setEditAndCursor(String cursorData) {
        execJavascript("setEditAndCursor(" + cursorData + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setEditState(boolean editable, boolean needFocus) {
        execJavascript("setEditState(" + editable + "," + needFocus + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setEditAndCursor(String cursorData, ValueCallback<String> callback) {
        execJavascript("setEditAndCursor(" + cursorData + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void insertTemplate(String id, String templateParam) {
        execJavascript("insertTemplate('" + id + "'," + templateParam + ")", HINOTE_BRIDGE);
    }

    @Override
    public void insertTemplate(String id, String templateParam, String tag) {
        // The tag overload adds a single-quoted third argument, and the template parameter stays
        // raw.
        execJavascript("insertTemplate('" + id + "'," + templateParam + ",'" + tag + "')", HINOTE_BRIDGE);
    }

    @Override
    public void insertMarkdownTemplate(String id, String markdown) {
        execJavascript("insertMarkDownTemplate('" + id + "'," + markdown + ")", HINOTE_BRIDGE);
    }

    @Override
    public void insertMarkdownTemplate(String id, String markdown, String tag) {
        execJavascript("insertMarkDownTemplate('" + id + "'," + markdown + ",'" + tag + "')", HINOTE_BRIDGE);
    }

    @Override
    public void getFirstElement(ValueCallback<String> callback) {
        // Always asks for the first element of type 'image'.
        execJavascript("getFirstElement('image')", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getCurrentLinkInfo(ValueCallback<String> callback) {
        execJavascript("getCurrentLinkInfo()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void setHtmlLinkData(JsLink jsLink) {
        // The link reaches the script through its toString() output.
        execJavascript("setHtmlLinkData(" + jsLink + ")", HINOTE_BRIDGE);
    }

    @Override
    public void onVideoDrop(String videoId) {
        execJavascript("onVideoDrop('" + videoId + "')", HINOTE_BRIDGE, null);
    }

    @Override
    public void onImageDrop(String imageId) {
        execJavascript("onImageDrop('" + imageId + "')", HINOTE_BRIDGE, null);
    }

    @Override
    public void handWriteSetBottom(int bottom, ValueCallback<String> callback) {
        // The bottom value is sent as a quoted string: 300 gives handWriteSetBottom('300').
        execJavascript("handWriteSetBottom('" + bottom + "')", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getSlateValueFromMarkdown(
            String result, boolean isPasteLink, boolean allowBlockImage, boolean enableVideoTag,
            ValueCallback<String> callback) {
        execJavascript("getSlateValueFromMarkdown(" + dealArg(result) + "," + isPasteLink + ","
                + allowBlockImage + "," + enableVideoTag + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getSlateValueFromMarkdownV2(
            String result, boolean isPasteLink, boolean allowBlockImage, boolean enableVideoTag,
            ValueCallback<String> callback) {
        // Calls the same script function as getSlateValueFromMarkdown, but first passes the
        // markdown through SummaryUtils.replaceInvalidChar and then quotes it with dealArg.
        execJavascript("getSlateValueFromMarkdown(" + dealArg(SummaryUtils.replaceInvalidChar(result)) + ","
                + isPasteLink + "," + allowBlockImage + "," + enableVideoTag + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void stopGraffitiDragging() {
        execJavascript("stopGraffitiDragging()", HINOTE_BRIDGE);
    }

    @Override
    public void replaceGraffitiImageUri(List<ImageReplaceBean> imageParam, ValueCallback<String> callback) {
        // Both image-replace calls send the same Gson array of ImageReplaceBean; this one calls
        // replaceGraffitiImageUri and returns a result, while replaceImageUri calls updateElement
        // and returns none.
        execJavascript("replaceGraffitiImageUri('image'," + new Gson().toJson(imageParam) + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void replaceImageUri(List<ImageReplaceBean> imageParam) {
        execJavascript("updateElement('image'," + new Gson().toJson(imageParam) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void getCurrentHasSelection(ValueCallback<String> callback) {
        execJavascript("getCurrentHasSelection()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void showAiAnimTextBg(boolean isShow, String text) {
        execJavascript("androidAiAnimationHelper(" + isShow + "," + dealArg(text) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void insertAiBlock(String type, String translateId, String translateTitle, String translateContent) {
        // Builds the body as a map with id, title and children, where children are the translated
        // content parsed into a list of maps. The type is quoted by dealArg and the map is
        // serialized to JSON.
        Map<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("id", translateId);
        bodyParam.put("title", translateTitle);
        bodyParam.put("children", JsonUtil2.jsonToListMaps(translateContent));
        execJavascript("insertAiBlock(" + dealArg(type) + "," + JsonUtil2.toJson(bodyParam) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void setDarkMode(boolean isDarkMode) {
        NotePadLog.info(TAG, "setDarkMode  isDark = " + isDarkMode);
        execJavascript("setDarkMode(" + isDarkMode + ")", HINOTE_BRIDGE);
    }

    @Override
    public void insertVoiceFragment(String voiceType, String voiceDurationTime, String voiceText) {
        // The voice type is single-quoted, the duration is inserted raw, and the text is quoted
        // through dealArg.
        execJavascript("insertVoiceFragment('" + voiceType + "', " + voiceDurationTime + "," + dealArg(voiceText) + ")",
                HINOTE_BRIDGE, null);
    }

    @Override
    public void getMixContentSelectionInfo(ValueCallback<String> callback) {
        execJavascript("getMixContentSelectionInfo()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void insertMixContent(String jsonContent, ValueCallback<String> callback) {
        execJavascript("insertMixContent(" + jsonContent + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void onMixContentDrop(String mixContent) {
        execJavascript("onMixContentDrop(" + dealArg(mixContent) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void getEditorSelection(ValueCallback<String> callback) {
        execJavascript("getEditorSelection()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getCursorClientRect(ValueCallback<String> callback) {
        execJavascript("getCursorClientRect()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getCursorPosition(ValueCallback<String> callback) {
        execJavascript("getCursorPosition()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void getAvailableHandwriteTopAtEditor(ValueCallback<String> callback) {
        execJavascript("getAvailableHandwriteTopAtEditor()", HINOTE_BRIDGE, callback);
    }

    @Override
    public void insertFragment(String content, String templateId,
                               String replace, boolean scroll, String templateTag,
                               String originTemplateId, boolean keepHistory) {
        // The map keys differ from the parameter names: templateId goes under "type", templateTag
        // under "selection", originTemplateId under "insertWay" and keepHistory under
        // "isRemainSelection". The content is inserted raw before the serialized map.
        Map<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("type", templateId);
        bodyParam.put("replace", replace);
        bodyParam.put("scroll", scroll);
        bodyParam.put("selection", templateTag);
        bodyParam.put("insertWay", originTemplateId);
        bodyParam.put("isRemainSelection", keepHistory);
        execJavascript("insertFragment(" + content + "," + JsonUtil2.toJson(bodyParam) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void getChecklistStatus(ValueCallback<String> result) {
        execJavascript("getChecklistStatus()", HINOTE_BRIDGE, result);
    }

    @Override
    public void onDragStart(String sourceId, String type) {
        execJavascript("onDragStart('" + sourceId + "', '" + type + "')", HINOTE_BRIDGE);
    }

    @Override
    public void onDragEnd(String sourceId, String targetId) {
        execJavascript("onDragEnd('" + sourceId + "', '" + targetId + "')", HINOTE_BRIDGE, null);
    }

    @Override
    public void onTextDrop(String htmlString) {
        execJavascript("onTextDrop(" + dealArg(htmlString) + ")", HINOTE_BRIDGE);
    }

    @Override
    public void switchHighlightUi(boolean isHighlight, ValueCallback<String> callback) {
        execJavascript("switchHighlightUi(" + isHighlight + ")", HINOTE_BRIDGE, callback);
    }

    @Override
    public void switchPlaceholder(String placeholder) {
        // The placeholder is wrapped in double quotes directly, without dealArg.
        execJavascript("switchPlaceholder(\"" + placeholder + "\")", HINOTE_BRIDGE, null);
    }

    @Override
    public void renderHiNotes(boolean isScrollTo, String height, boolean showID, boolean showErrorLevelTag,
                              boolean atEnd, String value, boolean fileColorDark, int maxLines,
                              JsConfiguration configuration, boolean saveRecord, String tableUiResource,
                              String messageResource, String currentUrl, boolean showTimeline,
                              ValueCallback<String> callback) {
        // Runs on window through the public callback overload. The script receives arguments by
        // position, so their order here matters: saveRecord comes after messageResource,
        // dealArg("") fills the i18n slot with an empty string, and the last argument is fixed to
        // false.
        execJavascript("renderHonorNote(" + isScrollTo + ", \"" + height + "\", " + showID + ", " + showErrorLevelTag
                + ", " + atEnd + ", " + dealArg(value) +" , "
                + fileColorDark + ", " + maxLines + ", " + configuration + ", "
                + dealArg(tableUiResource) + ", " + dealArg(messageResource) + ", "
                + saveRecord + ", " + dealArg("") + ", "
                + dealArg(currentUrl) + ", " + showTimeline + ", " + false + ")", callback);
    }

    @Override
    public void renderHiNotes(boolean isScrollTo, String height,
                              boolean showID, boolean showErrorLevelTag, boolean atEnd, String value, boolean fileColorDark, int maxLines,
                              JsConfiguration configuration, boolean saveRecord, String tableUiResource, String messageResource, I18nMap i18Resource,
                              String currentUrl, boolean showTimeline, boolean originFocusable, ValueCallback<String> callback) {
        // Same positional layout as the other overload, but the i18n slot holds the serialized
        // I18nMap and the last slot holds originFocusable.
        execJavascript("renderHonorNote(" + isScrollTo + ", \"" + height + "\", " + showID + ", " + showErrorLevelTag
                        + ", " + atEnd + ", " + dealArg(value) + " , "
                        + fileColorDark + ", " + maxLines + ", " + configuration + ", "
                        + dealArg(tableUiResource) + ", " + dealArg(messageResource) + ", "
                        + saveRecord + ", " + JsonUtils2.toJson2(i18Resource) + ", "
                        + dealArg(currentUrl) + ", " + showTimeline + ", " + originFocusable + ")", callback);
    }

    @Override
    public void insertCalendarElement(JsCalendarElement data) {
        // The insert type is the calendar element constant in single quotes, followed by the
        // Gson-serialized element.
        execJavascript("insert('" + JsCalendarElement.JS_ELEMENT_CALENDAR + "', " + new Gson().toJson(data) + ")",
                HINOTE_BRIDGE);
    }

    @Override
    public void insertNoteLink(List<LinkNoteCardConfig> noteCardConfigList, ValueCallback<String> callback) {
        // Follows the same checks as updateNoteLink: an empty list or a serialization failure is
        // only logged, so the callback is not called in either case.
        if (CollectionUtils.isEmpty(noteCardConfigList)) {
            NotePadLog.error(TAG, "insertNoteLink empty.");
            return;
        }
        try {
            String noteCardConfigJson = new Gson().toJson(noteCardConfigList);
            execJavascript("insertNoteLink(" + noteCardConfigJson + ")", HINOTE_BRIDGE, callback);
        } catch (JsonIOException e) {
            NotePadLog.error(TAG, "insertNoteLink error.");
        }
    }

    @Override
    public void onKeyDown(HiKeyEvent event) {
        // The key event is serialized with toJson2 and passed as the only argument.
        execJavascript("onKeyDown(" + JsonUtils2.toJson2(event) + ")", HINOTE_BRIDGE, null);
    }

    @Override
    public void getScrollPoint(int type, ValueCallback<String> result) {
        execJavascript("getScrollPoint(" + type + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void dealDelAudioInMap(ArrayList<int[]> noteIdAudioTimeList, ValueCallback<String> result) {
        // Each int array is written with Arrays.toString, which puts a space after each comma, and
        // the arrays are joined with bare commas. Example: {1,2} and {3} give [[1, 2],[3]].
        StringBuilder listStr = new StringBuilder(ARRAY_START);
        int size = noteIdAudioTimeList.size();
        for (int i = 0; i < size; i++) {
            int[] ints = noteIdAudioTimeList.get(i);
            if (i != 0) {
                listStr.append(COMMA);
            }
            listStr.append(Arrays.toString(ints));
        }
        listStr.append(ARRAY_END);
        NotePadLog.info(TAG, "dealDelAudioInMap listStr:" + listStr);
        // The list text is wrapped in single quotes, so the script receives it as a string rather
        // than an array.
        execJavascript("dealDelAudioInMap('" + listStr + "')", HINOTE_BRIDGE, result);
    }

    @Override
    public void insertValvoNoContent(String insertStr, boolean isSanner, String tag,
                                     ValueCallback<String> result) {

        // The insert text is quoted by dealArg, but the tag is concatenated raw after the boolean.
        execJavascript("insertValvoNoContent(" + dealArg(insertStr) + "," + isSanner + "," + tag + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void getTextAttachForTypography(boolean isEnableSimple, int size,
                                           ValueCallback<String> result) {
        execJavascript("getTextAttachForTypography(" + isEnableSimple + "," + size + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void getDataForClipboard(boolean isCopyAll, ValueCallback<String> result) {
        // Chooses the copy scope as a quoted word: 'all' when copying everything, otherwise
        // 'selection'.
        String copyCmd = "'selection'";
        if (isCopyAll) {
            copyCmd = "'all'";
        }
        execJavascript("getDataForClipboard(" + copyCmd + ")", HINOTE_BRIDGE, result);
    }

    @Override
    public void isSupportedLinkWhenSelectAll(ValueCallback<String> result) {
        execJavascript("isSupportedLinkWhenSelectAll()", HINOTE_BRIDGE, result);
    }

    @Override
    public void deSelectCurrent() {
        execJavascript("deSelectCurrent()", HINOTE_BRIDGE);
    }

    @Override
    public void addTextBackgroundColor(String color) {
        // The color is inserted raw, the same as setColor, but this call uses the 'bgColor'
        // command.
        execJavascript("exec('bgColor', " + color + ")", HINOTE_BRIDGE, null);
    }
}
