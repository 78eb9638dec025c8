/*
 * Declares the commands that a note editor implementation must accept: text formatting, search,
 * lists, tables, media and cards, recording, undo and redo, drag and drop, clipboard and
 * rendering. Every method returns void, so any result reaches the caller through an
 * android.webkit.ValueCallback<String>, whose onReceiveValue is handed a single string. Several
 * commands come as overloads that add a flag or an extra value to a shorter form. Arguments are
 * either project bean types or plain strings.
 */
package com.hihonor.notes.note.edit.webview;

import android.webkit.ValueCallback;

import com.hihonor.notes.db.bean.ImageReplaceBean;
import com.hihonor.notes.db.bean.ImportInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.appendnote.LinkNoteCardConfig;
import com.hihonor.notes.note.edit.calendar.JsCalendarElement;
import com.hihonor.notes.note.edit.calendar.JsEventCard;
import com.hihonor.notes.note.edit.linktext.JsLink;
import com.hihonor.notes.note.voicecard.entity.VoiceSegStartEndTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the method shapes are fixed here. Whether a command runs at once or later is up to each
 * implementation, so a caller that needs a value must wait for the callback rather than read state
 * right after the call.
 */
public interface JsInterface {
    void setSize(final int size);

    void setBold();

    void setItalic();

    void setDeleteLine();

    void setUnderLine();

    /**
     * This is the single-flag form. The overload below adds isNeedMarkdown, and setEditable
     * further down pairs the editable flag with needRedo instead.
     */
    void setEditState(final boolean isEditable);

    /**
     * isRemoveColor is an int rather than a boolean, so callers pass a numeric flag value
     * alongside the color string.
     */
    void setDefaultFontColor(final String color, final int isRemoveColor);

    /**
     * isSelected and isNotify are separate arguments, so a caller sets the selection state of the
     * image named by uuid and chooses the isNotify flag independently.
     */
    void setImageResizing(final String uuid, final boolean isSelected, boolean isNotify);

    void focusImageById(final String uuid);

    void setEditState(final boolean isEditable, final boolean isNeedMarkdown);

    void deSelectCurrent();

    void exitVideoFullScreen();

    void stopAllVideoPlay();

    void addText(final String text);

    void setColor(final String color);

    void addTextBackgroundColor(final String color);

    void alignText(final String align);

    void switchPlaceholder(final String placeholder);

    void setLink(final String imgOrFileUrl);

    void setSearch(final String query);

    void moveSearchHighlight(boolean isRightDirection);

    /**
     * Takes a list of queries plus a case-matching flag, unlike setSearch, which takes one query
     * string.
     */
    void setMultSearch(final List<String> queryList, final boolean isMatchCase);

    void getSearchContent(final ValueCallback<String> callback);

    void getSearchStatus(final ValueCallback<String> callback);

    /**
     * Both the title and the summary queries take an int length argument and answer only through
     * the callback.
     */
    void getNoteTitle(final int maxLength, final ValueCallback<String> callback);

    void getNoteSummary(final int ignoreMaxLen, final ValueCallback<String> callback);

    void setBulletedList(final String listStyleType);

    void setNumberedList(final String listStyleType);

    void setCheckList();

    void setHeading(final int level);

    void setRootDivMarginTop(final int margin);

    void setRootDivHeight(final int height);

    void getChecklistStatus(final ValueCallback<String> callback);

    void getNoteElementInfo(final ValueCallback<String> callback);

    void getFirstElement(final ValueCallback<String> callback);

    void setRecordDuration(final int duration);

    void startRecord(final ValueCallback<String> callback);

    void stopRecord(final ValueCallback<String> callback);

    void getCurrentStatus(final ValueCallback<String> callback);

    void getCurrentHasSelection(final ValueCallback<String> callback);

    void getMixContentSelectionInfo(final ValueCallback<String> callback);

    void setRecordStatus(final boolean status);

    void setRecordIsPlay(final boolean isPlay);

    void setPlayDuration(final int duration);

    void setRecordNote(final String jsRecordNote);

    void setRecordPlayStart(final boolean isPlayStart);

    void setEditsSelection(final String data);

    /**
     * redo and undo carry neither arguments nor a callback, so a caller cannot learn from the call
     * itself whether anything was applied.
     */
    void redo();

    void undo();

    void clearJsRedoTask();

    void clearJsUndoTask();

    /**
     * The voice data goes in as one string, and the outcome comes back as a string through the
     * callback.
     */
    void updateAsrResult(final String voiceData, final ValueCallback<String> callback);

    void setVoiceSegStartEndTime(final List<VoiceSegStartEndTime> voiceSegStartEndTimeList);

    void setCurrentNoteType(final String noteType);

    void showWebView(final boolean isDisplay);

    /**
     * Takes a concrete ArrayList rather than a List, as do addMarksToVideo, addImages and
     * dealDelAudioInMap, so callers must build that type.
     */
    void addVideo(final ArrayList<String> videoData);

    void addVideoTimeStamp(final String timeStamp);

    /**
     * Here the timestamp is an int, while addVideoTimeStamp above takes it as a String.
     */
    void editVideoTimeStamp(final String jsVideoNote, final int videoTimeStamp);

    void addMarksToVideo(final String uuid, final ArrayList<String> marks);

    void addCommentContentToVideo(final String uuid, final int videoTimeStamp, final String commentContent);

    void updateSnapShotToVideo(final String uuid, final int videoTimeStamp, final String snapShot);

    void deleteVideo(final String uuid);

    /**
     * Targets a video by uuid and one entry within it by int index.
     */
    void deleteVideoMark(final String uuid, final int commentIndex);

    void addLinkToTextContent(final String link, final ValueCallback<String> callback);

    void getCurrentLinkInfo(final ValueCallback<String> callback);

    /**
     * The single isLegacy flag chooses between two forms of the JSON answer returned through the
     * callback.
     */
    void toJsonContent(final boolean isLegacy, final ValueCallback<String> callback);

    void setHtmlLinkData(final JsLink jsLinks);

    void jsonToMarkdown(final String json, final ValueCallback<String> callback);

    void deleteCard(final String uuid);

    /**
     * Bundles three int codes (htmlAction, canAction, actionType) with a note-info string in one
     * call, and the callback carries the single string result.
     */
    void combinationSave(final int htmlAction, final String jsNoteInfo, final int canAction, final int actionType,
        final ValueCallback<String> callback);

    void getCursorPosition(final ValueCallback<String> callback);

    void toHtmlContent(final ValueCallback<String> callback);

    /**
     * Shares its exact parameter list with getTextAttachForTypography below: an unlock flag, an
     * int length and a callback.
     */
    void getParagraphTextAndParagraphCards(final boolean isNoteUnLock, final int maxLength,
        final ValueCallback<String> callback);

    void getTextAttachForTypography(final boolean isNoteUnLock, final int maxLength,
        final ValueCallback<String> callback);

    void addCardTemplate(final String cardTemplateName, final ValueCallback<String> callback);

    void getTextForSummary(final ValueCallback<String> callback);

    /**
     * Unlike addImages, file insertion reports back through a callback.
     */
    void addFile(final List<ImportInfoBean> fileInfoBeans, final ValueCallback<String> callback);

    void replaceImageUri(final List<ImageReplaceBean> imageInfoBeans);

    void insertRecordContentToStart(final String htmlRecordContent);

    void getDataForClipboard(final boolean hasOwnCopy, final ValueCallback<String> callback);

    /**
     * Takes seven arguments and no callback: the HTML fragment, its plain-text form, a source
     * string, a paste flag, an extra string, a uid and a second boolean named isDirte.
     */
    void insertFragment(final String htmlFragment, final String plainText,
        final String fragmentSource, final boolean isPaste, final String extra,
        final String uid, final boolean isDirte);

    /**
     * Inserts one attachment and adds an isSaveAction flag, while addImages below takes a list and
     * no flag.
     */
    void addImage(final EntityAttach imageInfoBean, final boolean isSaveAction);

    void getEditorSelection(final ValueCallback<String> callback);

    void cleanDirty(final ValueCallback<String> callback);

    void pasteHtml(final String htmlText, final ValueCallback<String> callback);

    void addEventCard(final JsEventCard eventInfoBean);

    void addImages(final ArrayList<EntityAttach> imageInfoBeans);

    /**
     * deleteImage handles one uuid and reports through a callback, whereas deleteImgs takes a list
     * of uuids and reports nothing.
     */
    void deleteImage(final String uuid, final ValueCallback<String> callback);

    void deleteImgs(final List<String> uuidList);

    void isDirty(final ValueCallback<String> callback);

    /**
     * Declared void and without a callback, so nothing is returned to the caller by this call.
     */
    void getImageBase64ById(final String uuid);

    void updateVideoById(final String uuid, final String jsVideoNote);

    void getNoteRealHeight(final ValueCallback<String> callback);

    void statistics(final ValueCallback<String> callback);

    void resetStatistics();

    void getScrollPoint(final int index, final ValueCallback<String> callback);

    void resetData();

    /**
     * This is the two-string form; the overload below adds a third string, pagoda.
     */
    void insertTemplate(final String vcardFilePath, final String formatVcardType);

    void updateUploadFileTitle(final String uuid, final EntityAttach updateFileBean, final ValueCallback<String> callback);

    void getEditorLastElementBottom(final ValueCallback<String> callback);

    void insertTemplate(final String vcardFilePath, final String formatVcardType, final String pagoda);

    /**
     * getSlateValueFromMarkdown and getSlateValueFromMarkdownV2 take identical arguments, so the
     * method name alone selects the variant.
     */
    void getSlateValueFromMarkdown(final String htmlStr, final boolean isRender, final boolean isOwnCopy, final boolean isOwnTools, final ValueCallback<String> callback);

    void getSlateValueFromMarkdownV2(final String htmlStr, final boolean isRender, final boolean isOwnCopy, final boolean isOwnTools, final ValueCallback<String> callback);

    void insertTextToStart(final String infoBriefJson);

    void setTableBgColor(final String id, final String color);

    /**
     * Each table edit passes the table id, the index being removed, and an int for the other
     * dimension (curTableColumn for rows, curTableRow for columns).
     */
    void removeRow(final String id, final int removedRow, final int curTableColumn);

    void removeColumn(final String id, final int removedColumn, final int curTableRow);

    void clearTableCells(final String id);

    void mergeTableCells(final String id);

    void copyOnTable(final String id);

    /**
     * Receives the raw HTML and a flag telling whether plain content is also present.
     */
    void pasteOnTable(final String id, final String rawHtml, final boolean hasPlainContent);

    void tableSelectAll(final String id);

    void unMergeTableCells(final String id);

    /**
     * The four drop handlers take their payloads as single strings.
     */
    void onVideoDrop(final String jsVideoListStr);

    void onImageDrop(final String jsImageListStr);

    void onMixContentDrop(final String mixContentStr);

    void onTextDrop(final String textStr);

    void updateCalendarById(final String uuid, final JsCalendarElement jsCalendarElement);

    void insertCalendarElement(final JsCalendarElement cardElement);

    void getCalendarById(final String uuid, final ValueCallback<String> callback);

    /**
     * Start and end of a drag each carry a type and an id string.
     */
    void onDragStart(final String type, final String id);

    void onDragEnd(final String targetType, final String targetId);

    void insertVoiceFragment(final String link, final String hash, final String title);

    void setNoteNotPure();

    void insertValvoNoContent(final String title, final boolean isTextScan, final String imgPath, final ValueCallback<String> callback);

    void setScrollByPoint(final String scrollPoint);

    void setSelection(final String selection);

    void setCursorByImageUuid(final String uuid);

    void isSupportedLinkWhenSelectAll(final ValueCallback<String> callback);

    /**
     * The three-argument overload below adds isRelativeY, which switches how y is read.
     */
    void setCursorByPoint(final int x, final int y);

    void setCursorByPoint(final int x, final int y, final boolean isRelativeY);

    void getCursorClientRect(final ValueCallback<String> callback);

    void insertMixContent(final String mixContent, final ValueCallback<String> callback);

    void onConfigurationChanged(final JsConfiguration jsConfiguration);

    void onChange();

    void unsetCursor();

    /**
     * One form takes a selection string; the other takes an op string and answers through a
     * callback.
     */
    void setEditAndCursor(final String selection);

    void setEditAndCursor(final String op, final ValueCallback<String> callback);

    void intentText(final int inputState);

    void switchHighlightUi(final boolean isHighlight, final ValueCallback<String> callback);

    void insertTable();

    /**
     * idUUID is a String here, while handWriteSetBottom below takes an int of the same name.
     */
    void setImageSize(String idUUID, int num);

    void getAvailableHandwriteTopAtEditor(final ValueCallback<String> callback);

    void updateHandWriteImageOpacity(String data, float radio);

    void handWriteSetBottom(final int idUUID, final ValueCallback<String> callback);

    /**
     * isBefore is an int flag in both insertColumn and insertRow, not a boolean.
     */
    void insertColumn(final String id, final int index, final int isBefore);

    void insertRow(final String id, final int jsZIndex, final int isBefore);

    void getRecordNote(final ValueCallback<String> callback);

    void insertAiBlock(final String id, final String newParagraph, final String style, final String selectionText);

    void showAiAnimTextBg(final boolean isShow, final String id);

    void stopGraffitiDragging();

    /**
     * The three-string overload below adds a title between markdown and dateTime.
     */
    void insertMarkdownTemplate(final String markdown, final String dateTime);

    void setEditable(final boolean isEditable, final boolean needRedo);

    /**
     * updateNoteLink reports nothing, whereas insertNoteLink takes the same list type and answers
     * through a callback.
     */
    void updateNoteLink(final List<LinkNoteCardConfig> links);

    void insertNoteLink(final List<LinkNoteCardConfig> links, final ValueCallback<String> callback);

    void insertMarkdownTemplate(final String markdown, final String title, final String dateTime);

    void onKeyDown(final HiKeyEvent jsKeyEvent);

    void cancelVoiceTouchAnimation();

    /**
     * Passes a tag together with an int range given as min and max.
     */
    void restrictHandWriteRange(final String tag, final int min, final int max);

    /**
     * Differs from replaceImageUri by answering through a callback.
     */
    void replaceGraffitiImageUri(final List<ImageReplaceBean> imageReplaceBeanList, final ValueCallback<String> callback);

    void insertTextLine(final String emailContent);

    /**
     * This 17-argument form takes the i18n data as an I18nMap, adds rootFontSize as a String and
     * the mSaveBlankNote flag, and carries both isRtl and rtl. The overload below takes i18nData
     * as a String instead.
     */
    void renderHiNotes(
        final boolean canEdit, final String hiType, final boolean isDarkMode, final boolean isAutoLink,
        final boolean isRichNote, final String content, final boolean isBulletedMode, final int fontSize,
        final JsConfiguration configuration, final boolean isRtl, final String isSign, final String baseColor,
        final I18nMap I18nMap, final String rootFontSize, final boolean rtl, final boolean mSaveBlankNote, final ValueCallback<String> callback);

    void renderHiNotes(
        final boolean canEdit, final String hiType, final boolean isDarkMode, final boolean isAutoLink,
        final boolean isRichNote, final String content, final boolean isBulletedMode, final int fontSize,
        final JsConfiguration configuration, final boolean isRtl, final String isSign, final String baseColor,
        final String i18nData, final boolean rtl, final ValueCallback<String> callback);

    void checkIfAddForLast(final ValueCallback<String> callback);

    void checkIfLastHandWriteImg(final String referralId, final ValueCallback<String> callback);

    /**
     * Changes dark mode on its own, outside the isDarkMode value passed when rendering.
     */
    void setDarkMode(final boolean isDarkMode);

    /**
     * Each int array in the list gives one index range, and the result returns through the
     * callback.
     */
    void dealDelAudioInMap(final ArrayList<int[]> indexRangeLists, final ValueCallback<String> callback);
}
