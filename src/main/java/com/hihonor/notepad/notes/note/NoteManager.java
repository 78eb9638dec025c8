/*
 * Keeps the ordered list of note elements shown in the editor, which may be text, bullet,
 * attachment, distribute placeholder or reminder, and tracks the one that has focus. It rewrites
 * that list when images are inserted, lines are turned into bullets, neighbouring text blocks
 * merge or elements are deleted, and hands the result to a DisplayPolicy for layout while a
 * GraffitiManager handles drawing. A save snapshots the list on the main-thread handler and then,
 * in AsyncDialog's task, builds a fresh Noteable, serializes the elements to HTML, fills default
 * titles and inserts, updates or deletes the row through NotesDataHelper. Setup runs through
 * Builder (context, content handler, data, graffiti manager, then create to count characters and
 * images), and initView attaches the views afterwards. Shared counters cap a note at
 * MAX_TEXT_LENGTH characters and MAX_IMAGE_COUNT images, and mImageEventBean ties attachment paths
 * to calendar events, with permission checks routed through the listener.
 */
package com.hihonor.notepad.notes.note;

import com.hihonor.baselib.utils.CommonUtils2;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import logging2.NotePadLog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.ReturnNavigator;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.htmlconvert.HnTxtToHtmlConverter;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.PresetNotesHelper;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.handwriting.GraffitiManager;
import com.hihonor.notepad.handwriting.recognization.RecognizationHelper;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.notes.note.NoteElement.Type;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.notepad.notes.richedit.span.TabSpan;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.notes.ui.DisplayPolicy;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.quicknote.RecordUtils;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.settings.QuickNoteSettingsFragment;

import status.EditorStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ellipsize.CalendarEventQuery;
import app.ellipsize.PermissionHost;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;

public class NoteManager implements NoteElement.NoteElementEventListener, NotesUtils.ResizeResultListener {

    /**
     * JPEG quality on the 0 to 100 scale that getBitmap uses when it writes the share image to the
     * cache directory.
     */
    public static final int BITMAP_QUALITY_RATE = 30;

    /**
     * Used both as the SharedPreferences file name and as the key under which saveBgIdToDataBase
     * stores the current background id.
     */
    public static final String EDITOR_BACKGROUND = "EDITOR_BACKGROUND_ID";

    /**
     * Passed by setCursorVisible(boolean) as the request mode, so it never equals
     * EDITOR_MODE_SHOW_DETAIL and the focus restore in setCurrentFocusedElement is not suppressed.
     */
    public static final int EDITOR_MODE_DEFAULT = -2;

    /**
     * changeNoteEditMode ignores a request for this mode while the current mode is
     * EDITOR_MODE_INSERT, so insert mode survives a beginEdit call.
     */
    public static final int EDITOR_MODE_EDIT = 1;

    /**
     * Drawing mode: addAttachementElment then inserts after the last element, and
     * insertAttachmentIntoTextOrBullets keeps an empty text element ahead of the new attachment.
     */
    public static final int EDITOR_MODE_EDIT_GRAFFITI = 3;

    public static final int EDITOR_MODE_INSERT = 0;

    /**
     * Starting value of mCurrentEditMode, so the first real mode passed to changeNoteEditMode
     * always counts as a change.
     */
    public static final int EDITOR_MODE_INVALIDATE = -1;

    /**
     * Read-only detail mode: changeNoteEditMode turns auto links on, onFocusGain clears focus
     * instead of focusing, and reminder changes and folder moves save at once.
     */
    public static final int EDITOR_MODE_SHOW_DETAIL = 2;

    /**
     * Bit flags returned by mergeElementIfNeed(NoteElement); a merge with both neighbours yields
     * FLAG_MERGE_AFTER | FLAG_MERGE_BEFORE, which is 3.
     */
    public static final int FLAG_MERGE_AFTER = 2;

    public static final int FLAG_MERGE_BEFORE = 1;

    public static final int FLAG_MERGE_NONE = 0;

    /**
     * Font-wrapped non-breaking space, the same fragment that forms the body of HTMLSPACECONTENT.
     */
    public static final String HN_HTML_SPACE = "<hw_font size =\"1.0\">&#160;</hw_font>";

    /**
     * Written by updateModifiedDate in place of HTMLBLANKCONTENT when the note has drawing data in
     * data1 or an audio source in data2, so the stored HTML holds one space rather than an empty
     * text element.
     */
    public static final String HTMLSPACECONTENT = "<note><element type=\"Text\">"
            + "<hw_font size =\"1.0\">&#160;</hw_font></element></note>";

    /**
     * Image cap checked in showExceedMaxPicToast against mAttathmentCount; graffiti attachments
     * are not counted toward it.
     */
    public static final int MAX_IMAGE_COUNT = 50;

    /**
     * Character cap enforced by onConentChange, insertOcrDetectText and handleShareText, and used
     * as the ceiling of getTextCount.
     */
    public static final int MAX_TEXT_LENGTH = 8000;

    /**
     * Bundle keys read by whatever receives getBundle's result; title is the first non-empty line,
     * description the whole text.
     */
    public static final String NOTEPAD_TO_CALENDAR_DESCRIPTION = "description";

    public static final String NOTEPAD_TO_CALENDAR_REMINDER_TEXT = "reminderText";

    public static final String NOTEPAD_TO_CALENDAR_REMINDER_TIME = "reminderTime";

    public static final String NOTEPAD_TO_CALENDAR_TITLE = "title";

    public static final int PREVIOUS_PAGE_EDITOR = 1;

    public static final int PREVIOUS_PAGE_GRAFFITI = 2;

    public static final int PREVIOUS_PAGE_PERMISSION = 0;

    public static final int PREVIOUS_PAGE_SHORTCUTS = 3;

    public static final String SAVEINSTANCE_RESTORE_DISTIEBUTE_INDEX = "note_distribute_index";

    public static final String SAVEINSTANCE_RESTORE_DISTIEBUTE_NAME = "note_distribute_name";

    public static final String SAVEINSTANCE_RESTORE_DISTRIBUTE_PRESEE = "note_distribute_presee";

    public static final String SAVEINSTANCE_RESTORE_NOTEABLE_UUID = "restore_note_data_uuid";

    /**
     * The static tryDoSave shown here returns SAVE_NO_ERROR on every path.
     */
    public static final int SAVE_NO_ERROR = 0;

    public static final int SAVE_REMINDER_OPERATION_FAILED = 1;

    public static final String SHARE_ASR_PICTURE_NAME = "DADKKWPOGJKAASR.jpg";

    public static final String SHARE_CARD_DOC_PICTURE_NAME = "DADKKWPOGJKACARDDOC.jpg";

    /**
     * Cache file name written by both getBitmap and getBitmapPath, so each call overwrites the
     * previous share image.
     */
    public static final String SHARE_TEMP_PICTURE_NAME = "DADKKWPOGJKA.jpg";

    /**
     * In getTextCount, once the count of visible characters passes this number, the removed line
     * breaks and tabs are added back into the total.
     */
    public static final int THRESHOLD_TEXT_LENGTH = 3000;

    /**
     * Minimum gap in milliseconds between two max-length toasts in showMaxToast.
     */
    public static final long TOAST_TIME = 2000L;

    private static final int ATTACHMENT_LEFT_CHILD_INDEX = 0;

    private static final int ATTACHMENT_RIGHT_CHILD_INDEX = 2;

    /**
     * Code point bounds used by isEmojiCharacter to decide which UTF-16 units count as plain
     * characters.
     */
    private static final int CODE_0X10000 = 0x10000;

    private static final int CODE_0X10FFFF = 0x10FFFF;

    private static final int CODE_0X20 = 0x20;

    private static final int CODE_0X9 = 0x9;

    private static final int CODE_0XA = 0xA;

    private static final int CODE_0XD = 0xD;

    private static final int CODE_0XD7FF = 0xD7FF;

    private static final int CODE_0XE000 = 0xE000;

    private static final int CODE_0XFFFD = 0xFFFD;

    /**
     * Length of a selection pair {start, end}; also the minimum text length after the selection
     * end checked in insertAttachmentIntoTextOrBullets (end + 2 - 1).
     */
    private static final int CURRENT_SELECTION_LENGTH = 2;

    private static final int DEFAULT_STRING_LENGTH = 50;

    /**
     * Delay in milliseconds before element heights are measured again after a configuration
     * change.
     */
    private static final long DELAY_TIME = 80;

    private static final String EMPTY_CONTENT = " ";

    /**
     * Bundle key for the drawing guide flag restored into mIsGuideOpen and passed to
     * initGraffitiView2.
     */
    private static final String GUIDE_OPEN = "guide_open";

    /**
     * HTML of a note that holds one empty text element; updateModifiedDate swaps it for
     * HTMLSPACECONTENT in some cases.
     */
    private static final String HTMLBLANKCONTENT = "<note><element type=\"Text\"></element></note>";

    private static final int INDEX_INVILIDATE = -1;

    private static final int INDEX_NOT_IN_LIST = -1;

    private static final int INDEX_ONE = 1;

    private static final int INDEX_TWICE = 2;

    private static final int INDEX_ZERO = 0;

    private static final int INVALID_ID = -1;

    /**
     * nIdxInList value that makes setData mark a newly built note as favourite.
     */
    private static final int ITEM_TYPE_FAVORITE = 4;

    private static final String LINE_BREAK_STRING = "\n";

    /**
     * Initial capacity of the element list.
     */
    private static final int LIST_INITALIZATION_NUM = 16;

    private static final int LIST_ITERATOR_ONE = 1;

    /**
     * Title limit: getQuickNoteTitle and getRealTitle keep at most 16 code points, and
     * getEmojiIndex stops after 16 two-unit steps.
     */
    private static final int MAX_TITLE_COUNT = 16;

    /**
     * Handler message code for an event-card refresh; its arg1 holds the element index and obj the
     * queried NoteEventBean.
     */
    private static final int MSG_UPDATE_EVENT_CARD = 2;

    /**
     * Key under which getBundle stores this app's package name.
     */
    private static final String NOTEPAD_TO_CALENDAR_PACKAGENAME = "mutators";

    /**
     * Indexes describing the drawing-only layout checked in isEmpty: exactly three elements, blank
     * text at 0 and 2, and element 1 ending in the graffiti file suffix.
     */
    private static final int ONLY_GRAFFITI_ELEMENT = 1;

    private static final String ONLY_GRAFFITI_ELEMENT_ENDWITH = "graffiti.jpg";

    private static final int ONLY_GRAFFITI_FIRST = 0;

    private static final int ONLY_GRAFFITI_LAST = 2;

    private static final int ONLY_GRAFFITI_SIZE = 3;

    private static final int ORIGIN_MIN_LENGTH = 2;

    /**
     * A save that snapshots more than this many attachments forces the save dialog to show even
     * when no toast was requested.
     */
    private static final int PIC_NUM = 5;

    /**
     * Number of elements DisplayPolicy places first when a note loads; the rest are placed through
     * mHandler.
     */
    private static final int PRE_LOAD_SIZE = 10;

    private static final long PRINT_DELAY = 15L;

    /**
     * Saved by saveToBundle; not read back in restoreFormBundle.
     */
    private static final String SAVEINSTANCE_RESTORE_EDITOR_MODE = "editor_mode";

    /**
     * Index of the focused element; restoreFormBundle reads it with -1 as the default when
     * saveToBundle had no focus to store.
     */
    public static final String SAVEINSTANCE_RESTORE_FOCUS_NOTEELEMENT_INDEX = "focus_element_index";

    private static final String SAVEINSTANCE_RESTORE_FOCUS_NOTEELEMENT_SELECTION = "focus_element_selection";

    /**
     * saveToBundle writes mIsNewCreateNoteFlag here, while getRestoreBackgroundId reads it into
     * mIsNewCreateFlagInUse.
     */
    private static final String SAVEINSTANCE_RESTORE_NEW_CREATE_NOTE_FLAG = "new_create_note_flag";

    public static final String SAVEINSTANCE_RESTORE_NOTEABLE_DBID = "restore_note_data_db_id";

    /**
     * Holds mData.getDataSummary(); restoreFormBundle copies it into the note's tag name.
     */
    private static final String SAVEINSTANCE_RESTORE_NOTEABLE_EVENT_JSON = "event_json";

    private static final String SAVEINSTANCE_RESTORE_NOTEABLE_LAST_SAVED = "restore_note_data_lastsaved";

    private static final String SAVEINSTANCE_RESTORE_NOTE_BACKGROUND_IMAGE_ID = "note_background_image_id";

    private static final String SAVEINSTANCE_RESTORE_NOTE_CONTENT_CHANGE = "note_content_changed";

    private static final String SAVEINSTANCE_RESTORE_NOTE_REMINDER = "current_reminder";

    private static final String SAVE_INSTANCE_RESTORE_GRAFFITI_NAME = "note_graffiti_name";

    /**
     * Sort mode in the notepad_sp preferences; 0 makes the header show the last-modified time (or
     * now), other values the creation time.
     */
    private static final String SELECT_SORT_MODE = "sortMode";

    private static final String TAG = "NoteManager";

    /**
     * Handler message code for OCR output; obj carries the recognised text.
     */
    private static final int TEXT_DETECT_RESULT = 1;

    private static final long TOAST_DELAY_TIME = 500L;

    /**
     * Static, so the reminder time and text are shared across all NoteManager instances; set by
     * setSendCalendarTime or the static tryDoSave and read by getBundle.
     */
    private static long mStartReminderTime;

    private static final String HNNOTEPAD_PATH;

    private static String mStartReminder;

    /**
     * Static background line id shared across instances; saveBgIdToDataBase writes it into data5
     * of the stored JSON.
     */
    private static int sBackgroundLineId;

    private AsyncDialog mAsyncDialog;

    /**
     * Recording source; saveInThread stores it in data2 only when RecordUtils.isRecordValid
     * accepts it, and isEmpty treats a non-empty value as content.
     */
    private String mAudioUri;

    private OldContentHandler mContentHandler;

    private Context mContext;

    /**
     * Distribute placeholder currently shown; its index minus one is saved to the bundle.
     */
    private NoteElement mCurrentFocusdDistributeElement;

    /**
     * Focused element; most list edits in this class reassign it as a side effect, so callers
     * should read it again after any edit.
     */
    private NoteElement mCurrentFocusdElement;

    private NoteElement mCurrentLastElement;

    /**
     * Element that had focus when the cursor was hidden; setCurrentFocusedElement(boolean, int)
     * restores it when the cursor is shown again.
     */
    private NoteElement mCursorGoneElement;

    /**
     * Note being edited; a successful save replaces it with the stored note through mHandler.
     */
    private Noteable mData;

    private String mDeviceName;

    private DisplayPolicy mDisplayPolicy;

    private String mFilePaths;

    private String mGraffitiFile;

    private GraffitiManager mGraffitiManager;

    /**
     * When true, onResizeResult fills the distribute placeholder instead of the focused element.
     */
    private boolean mIsDistributeReceive;

    private NoteManagerEventListener mNoteManagerEventListener;

    private String mOcrDetectText;

    private String mOcrPicturePath;

    private String mPicturePath;

    /**
     * Most recently submitted event query; queryEventDatabase removes it from the pool before
     * submitting a new one.
     */
    private Runnable mQueryEventRun;

    /**
     * Compared against both elements in mergeElementIfNeed(first, second, int) to carry their text
     * into mContentBefore or mContentAfter.
     */
    private NoteElement mRecordCurrentElement;

    private Reminder mReminder;

    private AudioAdjustSizeEditText mTitleEditText;

    /**
     * Running character count that onConentChange adjusts by each change's delta; create,
     * restoreFormBundle and insertOcrDetectText recompute it from the list.
     */
    private int mTextCharCount = 0;

    private MediaScannerConnection mMediaScanConn = null;

    private CharSequence mPreUUid = "";

    private List<CharSequence> mPrefixUUidList = new ArrayList<>();

    /**
     * Maps an attachment's content string (its file path) to the JSON of its NoteEventBean; a key
     * being present is what hasAssociateEvent treats as a linked calendar event.
     */
    private Map<String, String> mImageEventBean = new HashMap<>();

    /**
     * Image count compared to MAX_IMAGE_COUNT; raised before each insert and lowered on failure or
     * when reportElementDestory sees an attachment.
     */
    private int mAttathmentCount = 0;

    /**
     * Each call on the synchronized wrapper is locked, but the loops in this class iterate it
     * without holding its lock.
     */
    private List<NoteElement> mElementLists =
            Collections.synchronizedList(new ArrayList<>(LIST_INITALIZATION_NUM));

    /**
     * Elements taken out of the list but not yet destroyed; a save moves them into its own
     * snapshot and doDestoryPendingElements destroys those not present in the saved list.
     */
    private List<NoteElement> mPendingDestoryElementLists = new ArrayList<>();

    /**
     * Index of the element before the distribute placeholder, restored from the bundle;
     * adjacentText does not merge at this index, and resetDistributePre reinserts the placeholder
     * there.
     */
    private int mDistributePreIndex = -1;

    private boolean mIsDistributePreShowing = false;

    private int mCurrentEditMode = EDITOR_MODE_INVALIDATE;

    /**
     * Set by reportConentChange (never for preset notes) and cleared on the handler when a save
     * starts.
     */
    private boolean mIsContentChange = false;

    private boolean mIsEditorAndAdd = false;

    private boolean mIsGuideOpen = true;

    private boolean mViewInit = false;

    private boolean mIsGeoReminderEnable = false;

    /**
     * Image files written in this session, the resized copy and the original copy; doCancelSave
     * deletes them all.
     */
    private ArrayList<String> mAddImagePaths = new ArrayList<>();

    private List<NoteElement> mShareElementLists = new ArrayList<>();

    private int mImagesShowingNum = 0;

    /**
     * Set from the distributePre flag of an image result; keeps an empty leading text element in
     * insertAttachmentIntoTextOrBullets and makes onResizeResult call onOneImageFinished once.
     */
    private boolean mIsNeedDefaultText = false;

    /**
     * One-shot flag: the next onFocusGain clears it and returns before changing the focused
     * element.
     */
    private boolean mFocus = false;

    private long mLastToastTime = 0L;

    private int mCountUnSupport = 0;

    /**
     * Text carried across merges of the element in mRecordCurrentElement.
     */
    private CharSequence mContentBefore = "";

    private CharSequence mContentAfter = "";

    private boolean mIsPreset = false;

    private boolean mIsNoteEditorPage = false;

    /**
     * Selection {start, end} captured from the focused EditText when cursor visibility is changed.
     */
    private int[] mCurrentSelection = new int[CURRENT_SELECTION_LENGTH];

    /**
     * isRecordingTextChange returns this and resets it to false.
     */
    private boolean mIsRecordingResult = false;

    /**
     * Back and save clicks let autoSaveTitleAndBackground derive a title from content; both are
     * reset after one save.
     */
    private boolean mIsBackClick = false;

    private boolean mIsSaveClick = false;

    private int mBackgroundId = 0;

    /**
     * saveToBundle writes mIsNewCreateNoteFlag, while getNewCreateFlag reports
     * mIsNewCreateFlagInUse, which only the bundle restore sets.
     */
    private boolean mIsNewCreateNoteFlag = false;

    private boolean mIsNewCreateFlagInUse = false;

    /**
     * When true, the next handleOcrText inserts mOcrDetectText instead of the text it receives.
     */
    private boolean mIsNeedAppendOcrText = false;

    private boolean mIsRecording = false;

    private boolean mIsEditing = false;

    /**
     * Last share or export bitmap; recycleBitmap frees it before and after each share image is
     * written.
     */
    private Bitmap mBitmap = null;

    /**
     * Set by lockFocus; onFocusGain returns early while it is set, and inserts clear it through
     * unLockFocus.
     */
    private boolean mIsCurrentFocusNoteElementLocked = false;

    /**
     * Runs on the main looper: OCR results, event-card refreshes, posted save work and the swap of
     * mData after a save all arrive here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEXT_DETECT_RESULT:
                    // Clears the pending OCR picture path whether or not recognition produced
                    // text.
                    mOcrPicturePath = "";
                    NotePadLog.debug(TAG, "ocr text detect success");
                    // Only a non-empty String result is inserted; anything else shows the OCR
                    // failure toast.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        insertOcrDetectText((String) msg.obj);
                    } else {
                        NotePadLog.debug(TAG, "ocr text detect result is null.");
                        Toast.makeText(mContext, R.string.notepad_OCR_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_UPDATE_EVENT_CARD:
                    updateEventCard(msg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    static {
        // Public pictures directory plus a NotePad subfolder, built once when the class loads.
        HNNOTEPAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "NotePad" + File.separator;
        mStartReminder = "";
        sBackgroundLineId = 0;
    }

    /**
     * True for sentence punctuation in full-width and ASCII forms (comma, full stop, question and
     * exclamation marks, tilde, semicolon); getRealTitle cuts the title at the first one.
     */
    public static boolean isMatchSymbol(char c) {
        char[] strs = "，。？！～,.?!~;；".toCharArray();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first end code points of source, or "" when source is empty or end lies outside
     * 0..length-1 in UTF-16 units; for "abc" with end 3 the result is "".
     */
    public static String substring(String source, int end) {
        if (TextUtils.isEmpty(source)) {
            NotePadLog.error(TAG, "substring source is empty.");
            return "";
        }
        if (end < 0 || end >= source.length()) {
            NotePadLog.error(TAG, "substring end is index out of bounds.");
            return "";
        }
        String subString;
        try {
            // offsetByCodePoints counts surrogate pairs as one, so "a😀😀" (length 5, 3 code points)
            // passes the bounds check with end 4 but throws here.
            subString = source.substring(0, source.offsetByCodePoints(0, end));
        } catch (IndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "sub string error.");
            // Fallback cut computed by getEmojiIndex in two-unit steps, which never splits a
            // surrogate pair.
            subString = source.substring(0, getEmojiIndex(source));
        }
        return subString;
    }

    /**
     * Replaces sourceElement with the pieces of a split around a new attachment for imageFileName,
     * then fixes focus so the caret lands right after the attachment.
     */
    private void addAttachementElment(String imageFileName, NoteElement sourceElement) {
        // In drawing mode the insert is based on the last element, whatever had focus.
        if (isEditGraffitiMode() && mElementLists != null && mElementLists.size() > 0) {
            mCurrentFocusdElement = mElementLists.get(mElementLists.size() - 1);
        }
        if (mCurrentFocusdElement == null) {
            return;
        }
        // sourceElement must still be in the list; it is removed here and replaced by the split
        // pieces at the same index.
        int index = indexOfElement(sourceElement);
        if (index < 0 || mElementLists == null) {
            return;
        }
        mElementLists.remove(index);
        NoteElement dest = createNoteElement(Type.Attachment, imageFileName);
        // Any event bean on the focused element moves to the new attachment; addEventAttachment
        // sets that bean just before calling in.
        dest.setNoteBean(mCurrentFocusdElement.getNoteBean());
        mCurrentFocusdElement.setNoteBean(null);
        sourceElement.setNoteBean(null);
        // Blank means empty or only whitespace, so "  \t" counts as blank.
        final boolean isEmpty =
                TextUtils.isEmpty(sourceElement.mContent)
                        || TextUtils.isEmpty(sourceElement.mContent.toString().replaceAll("\\s*", ""));
        // A blank first element without line breaks is dropped, so inserting into a new empty note
        // leaves just the attachment, followed by the text element checkAttachmentBorder appends.
        if (index == 0 && isEmpty && !sourceElement.mContent.toString().contains(String.valueOf('\n'))) {
            mElementLists.addAll(index, insertAttachmenIntoElement(null, sourceElement.getCurrentSelection(), dest));
        } else {
            mElementLists.addAll(index,
                    insertAttachmenIntoElement(sourceElement, sourceElement.getCurrentSelection(), dest));
        }
        // Makes sure a text element follows a trailing attachment so the caret has somewhere to
        // go.
        checkAttachmentBorder(mElementLists, dest);
        unLockFocus();
        reportConentChange();
        if (mDisplayPolicy != null) {
            mDisplayPolicy.placeNoteElement(mElementLists);
        }
        // Focus moves to the element after the attachment with the caret at its start; when the
        // attachment is last, focus stays where checkAttachmentBorder put it.
        index = mElementLists.indexOf(dest);
        if (index >= 0 && index < mElementLists.size() - 1) {
            mCurrentFocusdElement = mElementLists.get(index + 1);
            mCurrentFocusdElement.setCurrentSelection(0, 0);
        }
    }

    /**
     * Pads element with as many line breaks as NotesUtils.calculateEditLines says fit in
     * extraHeight, keeping spans when the content is a SpannableStringBuilder.
     */
    private void addNewLineOnEditText(int extraHeight, NoteElement element) {
        if (element == null) {
            return;
        }
        int lineCount = NotesUtils.calculateEditLines((EditText) element.getContentView(), extraHeight);
        CharSequence content = element.getContent();
        if (content instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // A zero or negative line count leaves the content unchanged apart from the rebuild.
            while (lineCount-- > 0) {
                builder.append(LINE_BREAK_STRING);
            }
            element.setContent(builder);
            return;
        }
        StringBuilder builder = new StringBuilder(content);
        while (lineCount-- > 0) {
            builder.append(LINE_BREAK_STRING);
        }
        element.setContent(builder);
    }

    /**
     * Merges each run of consecutive Text elements into one, joined by line breaks; i does not
     * advance after a merge, so texts A, B, C become "A\nB\nC" in the first.
     */
    private NoteElement[] adjacentText(NoteElement[] elements) {
        if (elements == null) {
            return null;
        }
        List<NoteElement> elementList = new ArrayList<>();
        elementList.addAll(Arrays.asList(elements));
        int i = 0;
        while (i < elementList.size() - 1) {
            NoteElement current = elementList.get(i);
            NoteElement next = elementList.get(i + 1);
            if (Type.Text == current.getType()
                    && Type.Text == next.getType()
                    && i != mDistributePreIndex) {
                CharSequence currentContent = current.getContent();
                CharSequence nextContent = next.getContent();
                int previousLength = currentContent.length();
                // Content is rewritten between interceptTextChangeWatcher and
                // holdTextChangeWatcher, the same bracket every merge in this class uses.
                current.interceptTextChangeWatcher();
                if (currentContent instanceof SpannableStringBuilder) {
                    ((SpannableStringBuilder) currentContent)
                            .append("\n").append(nextContent);
                    // Tab spans are checked from the join point previousLength, where the appended
                    // text begins.
                    TabSpanHelper.checkTabSpanEnd(
                            (SpannableStringBuilder) currentContent, previousLength);
                    TabSpanHelper.checkTabSpan(
                            (SpannableStringBuilder) currentContent, previousLength);
                } else {
                    currentContent = currentContent.toString() + "\n" + nextContent.toString();
                }
                current.setContent(currentContent);
                current.holdTextChangeWatcher();
                elementList.remove(next);
            } else {
                i++;
            }
        }
        return elementList.toArray(new NoteElement[elementList.size()]);
    }

    /**
     * Appends suffix as a new Text element after dropping one leading line break and lowering the
     * character count by one; "\nabc" becomes "abc", and an empty suffix adds nothing.
     */
    private void appendSuffix(List<NoteElement> elementList, CharSequence suffix) {
        if (suffix.length() == 0) {
            return;
        }
        if (suffix.charAt(0) == '\n') {
            suffix = suffix.subSequence(1, suffix.length());
            mTextCharCount--;
        }
        elementList.add(createNoteElement(NoteElement.Type.Text, suffix));
    }

    /**
     * Always writes the background ids into data5; only after a save or back click, and only when
     * the title was not edited and is blank, does it derive a title from the first non-blank line.
     */
    private void autoSaveTitleAndBackground(Noteable data, List<NoteElement> destoryList) {
        if (data == null) {
            return;
        }
        Data5Entrty data5Entrty;
        String data5Str = data.getData5();
        if (TextUtils.isEmpty(data5Str)) {
            data5Entrty = new Data5Entrty();
        } else {
            try {
                data5Entrty = new Gson().fromJson(data5Str, Data5Entrty.class);
            } catch (JsonSyntaxException e) {
                data5Entrty = new Data5Entrty();
                NotePadLog.error(TAG, "Json syntax error");
            }
        }
        // Background ids are stored before the click check, so every save records them.
        saveBgIdToDataBase(data, data5Entrty);
        if (!mIsSaveClick && !mIsBackClick) {
            return;
        }
        setIsBackClick(false);
        setIsSaveClick(false);
        // data2 of the data5 JSON marks the title origin: "edit" for a typed title, "auto" for one
        // set here.
        if ("edit".equals(data5Entrty.getData2())) {
            NotePadLog.debug(TAG, "Title has been edited, needed to auto save.");
            return;
        }
        // Reads the title of mData, not of data.
        String title = getTitle();
        if (!TextUtils.isEmpty(title) && title.trim().length() > 0) {
            return;
        }
        String txt = getTxt(destoryList);
        String content = TextUtils.isEmpty(txt) ? "" : txt.trim();
        // Whitespace-only content yields no title.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.replaceAll("\\s*", ""))) {
            return;
        }
        NotePadLog.debug(TAG, "auto save title form content first line.");
        // Example: a first line "Buy milk, eggs" gives "Buy milk", cut at the comma by
        // getRealTitle.
        title = getRealTitle(getTitleByElementContent(destoryList)).trim();
        if (title.length() == 0) {
            return;
        }
        data5Entrty.setData1(title);
        data5Entrty.setData2("auto");
        data.setData5(new Gson().toJson(data5Entrty));
        // The new title is also pushed into the title field.
        refreshTitleEdit(title);
    }

    private void beginAutoLinks() {
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            mElementLists.get(i).setAutoLink(true);
        }
    }

    /**
     * A shortcut or geo page starts with one empty Bullet, otherwise with one empty Text; it
     * becomes the focused element and mData is synced, being created when absent.
     */
    private void buildEmptyNote(boolean isShortCut) {
        if (isShortCut) {
            mCurrentFocusdElement = createNoteElement(NoteElement.Type.Bullet, "");
        } else {
            mCurrentFocusdElement = createNoteElement(NoteElement.Type.Text, "");
        }
        mElementLists.add(mCurrentFocusdElement);
        syncNoteDataFromCurrentElementList();
    }

    /**
     * Collapses a range selection in the focused EditText to its larger end; start 3 and end 7
     * leave the caret at 7.
     */
    private void changeDirectionResetFocus() {
        if (mCurrentFocusdElement != null
                && mCurrentFocusdElement.getContentView() != null
                && mCurrentFocusdElement.getContentView() instanceof EditText) {
            EditText editText = (EditText) mCurrentFocusdElement.getContentView();
            int selectionStartPosition = editText.getSelectionStart();
            int selectionEndPosition = editText.getSelectionEnd();
            if (selectionEndPosition != selectionStartPosition) {
                if (selectionEndPosition > selectionStartPosition) {
                    selectionStartPosition = selectionEndPosition;
                }
                editText.setSelection(selectionStartPosition);
            }
        }
    }

    /**
     * When element is in the list and the last element is neither Text nor Bullet, appends an
     * empty Text and focuses it at offset 0.
     */
    private void checkAttachmentBorder(List<NoteElement> elementList, NoteElement element) {
        int pos = elementList.indexOf(element);
        if (pos == -1) {
            return;
        }
        if (pos > elementList.size() - 1) {
            return;
        }
        if (elementList.size() <= 0) {
            return;
        }
        NoteElement last = elementList.get(elementList.size() - 1);
        if (last.getType() == NoteElement.Type.Text || last.getType() == NoteElement.Type.Bullet) {
            return;
        }
        NoteElement newText = createNoteElement(NoteElement.Type.Text, "");
        elementList.add(newText);
        mCurrentFocusdElement = newText;
        newText.setCurrentSelection(0, 0);
    }

    /**
     * Index of the first line break, or the length when there is none, capped at 150; a
     * 200-character line gives 150.
     */
    private static int checkEnterIndex(String strDescription) {
        int indexEnter = strDescription.indexOf("\n");
        if (indexEnter == -1) {
            indexEnter = strDescription.length();
        }
        return (indexEnter > 150) ? 150 : indexEnter;
    }

    /**
     * Records, for each element that carries an event bean, its content string mapped to the
     * bean's JSON, overwriting earlier entries with the same key.
     */
    private void checkEventNoteListToImageEventBean(NoteElement[] noteElements) {
        NoteElement noteElement;
        Gson gson = new Gson();
        for (NoteElement element : noteElements) {
            noteElement = element;
            if (noteElement == null || noteElement.getNoteBean() == null) {
                continue;
            }
            mImageEventBean.put(noteElement.getContentString(), gson.toJson(noteElement.getNoteBean()));
        }
    }

    /**
     * True when the selection is unusable: null, not two values, or start after end.
     */
    private boolean checkSelection(int[] curSelection) {
        return curSelection == null
                || curSelection.length != CURRENT_SELECTION_LENGTH
                || curSelection[0] > curSelection[1];
    }

    /**
     * Toggles bullet status for the lines under curSelection and returns the elements that replace
     * sourceElement; a null source yields one new empty Text, an invalid selection an empty list.
     */
    private List<NoteElement> convertNoteElementByBulletStatus(NoteElement sourceElement,
                                                               int[] curSelection) {
        List<NoteElement> convertedElements = new ArrayList<>();
        if (sourceElement == null) {
            mCurrentFocusdElement = createNoteElement(NoteElement.Type.Text, "");
            convertedElements.add(mCurrentFocusdElement);
            return convertedElements;
        }
        if (checkSelection(curSelection)) {
            return convertedElements;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        NoteElement.Type type = sourceElement.getType();
        boolean needReturn = false;
        int[] indexArrays = new int[CURRENT_SELECTION_LENGTH];
        CharSequence sourceContent = sourceElement.getTitle();
        // The selection is clamped to the title text before any line bounds are computed.
        NotesUtils.clampRange(curSelection, sourceContent);
        if (sourceContent instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) sourceContent;
            if (type == NoteElement.Type.Bullet) {
                if (curSelection[0] > 0) {
                    // indexArrays[0] is the line break before the caret's line (-1 on the first
                    // line) and indexArrays[1] the break that ends it (-1 on the last line).
                    indexArrays[0] = builder.toString().lastIndexOf('\n', curSelection[0] - 1);
                } else {
                    indexArrays[0] = -1;
                }
                indexArrays[1] = builder.toString().indexOf('\n', curSelection[0]);
            } else if (type == NoteElement.Type.Text) {
                // Spannable Text is split line by line in textConvertToBullent, so convertType is
                // skipped.
                textConvertToBullent(sourceElement, curSelection, convertedElements, builder, indexArrays);
                needReturn = true;
            }
        }
        if (!needReturn) {
            convertType(sourceElement, curSelection, convertedElements, builder, indexArrays);
        }
        return convertedElements;
    }

    /**
     * Builds the replacement for sourceElement by its type: Text splits around the caret's line,
     * Bullet turns back into Text, Attachment gains a bullet beside it.
     */
    private void convertType(NoteElement sourceElement, int[] curSelection, List<NoteElement> convertedElements,
                             SpannableStringBuilder builder, int[] indexArrays) {
        switch (sourceElement.getType()) {
            case Text:
                // Text before the caret's line stays in sourceElement.
                if (indexArrays[0] != -1 && indexArrays[0] >= 0) {
                    textStartPart(sourceElement, convertedElements, builder, indexArrays[0]);
                }
                // The caret's line becomes a bullet; its tab levels are kept in unCheckTabSpans
                // for the trailing text.
                SparseIntArray unCheckTabSpans =
                        getSparseIntArray(convertedElements, builder, indexArrays);
                textLastPart(convertedElements, builder, unCheckTabSpans, indexArrays[1]);
                break;
            // The bullet's full title becomes a Text element with the caret at its end.
            case Bullet:
                CharSequence textTitle = sourceElement.getTitle();
                NoteElement newElement = createNoteElement(Type.Text, textTitle);
                mCurrentFocusdElement = newElement;
                newElement.setCurrentSelection(textTitle.length(), textTitle.length());
                convertedElements.add(newElement);
                break;
            // An empty bullet is placed before or after the attachment by caret position.
            case Attachment:
                setBulletPositionAroundAttachment(sourceElement, curSelection, convertedElements);
                break;
            default:
                break;
        }
    }

    /**
     * Every element created here gets this manager as its listener, except reminders; null content
     * becomes "".
     */
    private NoteElement createNoteElement(NoteElement.Type type, CharSequence content) {
        CharSequence tmpContent = content == null ? "" : content;
        NoteElement element = NoteElementFactory.getCompatibleElement(type, tmpContent);
        addDefaultSupportToElement(element);
        return element;
    }

    /**
     * Appends an empty Text, focuses it at offset 0, removes needDestory, unlinks its event and
     * queues it for destruction; does nothing when needDestory is not in the list.
     */
    private void deleteAttachementAfterDistriPre(NoteElement needDestory) {
        int index = indexOfElement(needDestory);
        NoteElement newText = createNoteElement(Type.Text, "");
        if (index >= 0 && newText != null && mElementLists != null) {
            mElementLists.add(newText);
            mCurrentFocusdElement = newText;
            mCurrentFocusdElement.setCurrentSelection(0, 0);
            disassociateEvent(needDestory);
            mElementLists.remove(needDestory);
            reportElementDestory(needDestory);
            placeView();
        }
    }

    /**
     * Unlinks each element that has an event entry without asking the listener to disassociate the
     * calendar event itself (needDisassociate false).
     */
    private void disassociateEventList() {
        NotePadLog.debug(TAG, "disassociateEventList");
        for (NoteElement element : mElementLists) {
            if (hasAssociateEvent(element)) {
                NotePadLog.debug(TAG, "disassociateEventList element:" + element.getType());
                disassociateEvent(element, false);
            }
        }
    }

    /**
     * Destroys each pending element that is not part of the saved list, so an element removed and
     * later re-added survives; the pending list is cleared afterwards.
     */
    private void doDestoryPendingElements(List<NoteElement> needDestroyElements,
                                          List<NoteElement> noteElements) {
        if (needDestroyElements == null || noteElements == null) {
            return;
        }
        NotePadLog.debug(TAG, "counttest needDestroyElements.size = "
                + needDestroyElements.size()
                + "---noteElements.size = " + noteElements.size());
        int size = needDestroyElements.size();
        for (int i = 0; i < size; i++) {
            if (null != needDestroyElements.get(i) && !noteElements.contains(needDestroyElements.get(i))) {
                needDestroyElements.get(i).onDestory();
            }
        }
        needDestroyElements.clear();
    }

    /**
     * Reorders the arguments: isUpdateTime becomes isChangeModifiedTime and isBack becomes
     * okFromEditor.
     */
    private void doSaveOperationIgnoreStorageFull(boolean isBack, boolean isNeedToast, boolean isUpdateTime) {
        doSaveOperationIgnoreStorageFull(isUpdateTime, isBack, isNeedToast, false);
    }

    /**
     * When the activity was opened from the calendar, sends the elements back through the listener
     * and stays; otherwise reopens the note list with FLAG_ACTIVITY_CLEAR_TOP and finishes the
     * activity.
     */
    private void finishToHome() {
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        if (NoteEventManager.isFromCalendar(((Activity) mContext).getIntent())) {
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.sendResultToCalendar(mElementLists);
            }
            return;
        }
        Intent intent = new Intent(mContext, NotePadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils2.startActivitySafely(mContext, intent);
        new ReturnNavigator((Activity) mContext).setReturnType(2);
        ((Activity) mContext).finish();
    }

    private DisplayPolicy generateDispolicy() {
        return new DisplayPolicy.LinearDisplayImpl();
    }

    /**
     * Sums the measured heights of all element views; null elements and views are skipped.
     */
    private int getAllElementsHeight() {
        int height = 0;
        if (mElementLists.size() > 0 && mContext != null) {
            for (NoteElement ele : mElementLists) {
                if (ele == null) {
                    continue;
                }
                final View view = ele.getView(mContext);
                if (view == null) {
                    continue;
                }
                height += view.getHeight();
            }
        }
        return height;
    }

    private AsyncDialog getAsyncDialog() {
        if (mAsyncDialog == null && mContext != null && mContext instanceof Activity) {
            mAsyncDialog = new AsyncDialog((Activity) mContext);
        }
        return mAsyncDialog;
    }

    public static int getBackgroundLineId() {
        return sBackgroundLineId;
    }

    /**
     * Like getAllElementsHeight, but attachments report their own element height, and without a
     * context every element does.
     */
    private int getElementsHeight() {
        int height = 0;

        int totalCounts = mElementLists == null ? 0 : mElementLists.size();
        if (totalCounts <= 0) {
            return height;
        }
        for (NoteElement ele : mElementLists) {
            if (ele == null) {
                continue;
            }

            if (ele.getType() != NoteElement.Type.Attachment) {
                if (mContext != null) {
                    final View view = ele.getView(mContext);
                    if (view == null) {
                        continue;
                    }
                    height += view.getHeight();
                } else {
                    height += ele.getElementViewHeight();
                }
            } else {
                height += ele.getElementViewHeight();
            }
        }
        return height;
    }

    /**
     * Finds a cut index near 16 title units: plain UTF-16 units count two, units isEmojiCharacter
     * flags count one, and the loop stops when the running total halved reaches 16.
     */
    private static int getEmojiIndex(String source) {
        int emojiIndex = -1;
        int charIndex = 0;
        int sourceCharLen = 0;
        int sourceLength = source.length();
        for (int i = 0; i < sourceLength; i++) {
            char dchar = source.charAt(i);
            if (isEmojiCharacter(dchar)) {
                charIndex++;
                sourceCharLen++;
            } else {
                charIndex += 2;
            }
            if ((charIndex / 2) == MAX_TITLE_COUNT) {
                // An odd number of emoji units means the cut would land inside a surrogate pair,
                // so it moves one unit further.
                if ((sourceCharLen % 2) != 0) {
                    i++;
                }
                emojiIndex = i;
                break;
            }
        }
        // Example: "😀" followed by 20 letters stops at index 16 (1+1+2×15 = 32), keeping the emoji
        // and 14 letters; text without emoji units returns its full length.
        return (emojiIndex == -1 || sourceCharLen == 0)
                ? source.length() : emojiIndex;
    }

    /**
     * The note is only null-checked; the mode comes from "notepad_sp" in the storage context and
     * defaults to 0.
     */
    private int getModeAfterSort(Noteable note, Context context) {
        if (note == null || context == null) {
            NotePadLog.error(TAG, "note or context is null");
            return 0;
        }
        Context encryptContext = CommonUtils2.getStorageContext(context);
        SharedPreferences preDate = encryptContext.getSharedPreferences("notepad_sp", 0);
        return preDate.getInt(SELECT_SORT_MODE, 0);
    }

    /**
     * Keeps the first line when a platform line separator appears at index 1 to 16, otherwise the
     * first 16 code points of longer text; a separator at index 0 falls through to the length
     * rule.
     */
    public static String getQuickNoteTitle(String strSource) {
        if (TextUtils.isEmpty(strSource)) {
            return strSource;
        }
        int eol = strSource.indexOf(System.lineSeparator());
        if (eol > 0 && eol <= MAX_TITLE_COUNT) {
            strSource = strSource.substring(0, eol);
        } else if (strSource.length() > MAX_TITLE_COUNT) {
            strSource = substring(strSource, MAX_TITLE_COUNT);
        }
        return strSource;
    }

    /**
     * Cuts at the first '\n' when it lies at 1 to 16, else to 16 code points, then at the first
     * punctuation mark; "Hi, there" gives "Hi" and ",abc" gives "".
     */
    public static String getRealTitle(String strSource) {
        if (TextUtils.isEmpty(strSource)) {
            return strSource;
        }
        int eol = strSource.indexOf('\n');
        if (eol > 0 && eol <= MAX_TITLE_COUNT) {
            strSource = strSource.substring(0, eol);
        } else if (strSource.length() > MAX_TITLE_COUNT) {
            strSource = NoteManager.substring(strSource, MAX_TITLE_COUNT);
            NotePadLog.debug(TAG, "auto save title: content first line >16");
        }
        int position = -1;
        int len = strSource.length();
        for (int i = 0; i < len; i++) {
            if (isMatchSymbol(strSource.charAt(i))) {
                position = i;
                break;
            }
        }
        if (position == 0) {
            strSource = "";
        } else if (position > 0 && strSource.length() > position) {
            strSource = strSource.substring(0, position);
        } else {
            NotePadLog.verbose(TAG, "Split index in other case.");
        }
        return strSource;
    }

    /**
     * Turns the line between indexArrays[0]+1 and indexArrays[1] (or the text end) into a Bullet
     * with tab spans stripped, focuses it with the caret at its end, and returns the line's tab
     * levels.
     */
    private SparseIntArray getSparseIntArray(
            List<NoteElement> destinate, SpannableStringBuilder builder, int[] indexArrays) {
        int startPostion = indexArrays[0] == -1 ? 0 : (indexArrays[0] + 1);
        int endPostion = indexArrays[1] == -1 ? builder.length() : indexArrays[1];
        SparseIntArray unCheckTabSpans = new SparseIntArray();
        // Tab levels in the range are recorded so textLastPart can re-level what follows.
        TabSpanHelper.getCheckLevelMap(builder, startPostion, endPostion, unCheckTabSpans);
        CharSequence textInBullet = "";
        if (startPostion >= 0 && startPostion < endPostion) {
            textInBullet = builder.subSequence(startPostion, endPostion);
        } else {
            NotePadLog.error(TAG, "End position is less than the starting position");
        }
        SpannableStringBuilder itemRemove = new SpannableStringBuilder(textInBullet);
        TabSpanHelper.removeSpans(itemRemove, TabSpan.class);
        // Bullet content carries a one-character prefix ahead of its text; for "ab\ncd\nef" with
        // indexes {2, 5} the bullet content is "0cd".
        textInBullet = itemRemove.insert(0, "0");
        NoteElement newElement = createNoteElement(Type.Bullet, textInBullet);
        newElement.setCurrentSelection(textInBullet.length(), textInBullet.length());
        mCurrentFocusdElement = newElement;
        destinate.add(newElement);
        return unCheckTabSpans;
    }

    private int getTextNoteCount() {
        int count = 0;
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            if (mElementLists.get(i).getType() == Type.Text) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the trimmed content of the first Text or Bullet with non-whitespace text, skipping a
     * bullet's one-character prefix; other types are skipped.
     */
    private String getTitleByElementContent(List<NoteElement> elements) {
        String titleStr = "";
        if (elements == null) {
            return titleStr;
        }
        for (NoteElement element : elements) {
            String content = element.getContentString();
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            if (element.getType() == NoteElement.Type.Bullet) {
                if (content.length() <= 1) {
                    continue;
                }
                content = content.substring(1);
                if (TextUtils.isEmpty(content.replaceAll("\\s*", "").trim())) {
                    continue;
                }
                titleStr = content.trim();
            } else if (element.getType() == NoteElement.Type.Text) {
                content = element.getContentString();
                if (TextUtils.isEmpty(content.replaceAll("\\s*", "").trim())) {
                    continue;
                }
                titleStr = content.trim();
            } else {
                continue;
            }
            break;
        }
        return titleStr;
    }

    /**
     * Deletes an attachment the user erased; one linked to a calendar event is first unlinked,
     * which needs calendar permission.
     */
    private void handleAttachmentOnDelInput(final NoteElement element) {
        if (element == null) {
            return;
        }
        if (hasAssociateEvent(element)) {
            // Without permission at once, deletion waits for the grant callback, which removes
            // only the attachment.
            if (checkCalendarPermission(new PermissionHost.PermissionCallback() {
                @Override
                public void onRequestPermissionsGrant(int requestCode, String[] grantPermissionList,
                                                      int[] grantResults) {
                    disassociateEvent(element);
                    handleAttachmentOnDelInputInternal(element);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissionList,
                                                       int[] grantResults) {
                    if (permissionList != null && permissionList.length > 0) {
                        // Results for other request codes are ignored.
                        if (requestCode != 118) {
                            return;
                        }
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            disassociateEvent(element);
                            handleAttachmentOnDelInputInternal(element);
                        } else {
                            // On denial PermissionUtils handles the result, and the delete still
                            // runs if its listener reports a later grant.
                            PermissionUtils.handleRequestResult((NoteEditorActivity) mContext, permissionList,
                                    grantResults, new PermissionUtils.PermissionGrantedListener() {
                                        @Override
                                        public void onPermissionGranted(String permission) {
                                            disassociateEvent(element);
                                            handleAttachmentOnDelInputInternal(element);
                                        }
                                    }, null);
                        }
                    }
                }
            })) {
                // Permission already held: unlink and delete at once.
                disassociateEvent(element);
                handleAttachmentOnDelInputInternal(element);
            }
        } else {
            handleAttachmentOnDelInputInternal(element);
        }
    }

    private boolean hasPicture() {
        ArrayList<Uri> listUri = getPhotosUri();
        return listUri != null && listUri.size() > 0;
    }

    private int indexOfElement(NoteElement element) {
        if (mElementLists == null || element == null) {
            return -1;
        }
        return mElementLists.indexOf(element);
    }

    /**
     * Returns the elements that replace sourceElement once attachementElement is inserted at
     * currentSelection; a null source returns just the attachment, a bad attachment or selection
     * an empty list.
     */
    private List<NoteElement> insertAttachmenIntoElement(NoteElement sourceElement,
                                                         int[] currentSelection,
                                                         NoteElement attachementElement) {
        List<NoteElement> destinate = new ArrayList<>();
        if (attachementElement == null
                || !(attachementElement.getType() == Type.Attachment
                || attachementElement.getType() == Type.DistributeAttachmet)) {
            NotePadLog.error(TAG, "insertAttachmentIntoElement  attachment is wrong");
            return destinate;
        }
        if (sourceElement == null) {
            mCurrentFocusdElement = attachementElement;
            destinate.add(attachementElement);
            return destinate;
        }
        if (currentSelection == null
                || currentSelection.length != CURRENT_SELECTION_LENGTH
                || currentSelection[0] > currentSelection[1]) {
            return destinate;
        }
        mCurrentFocusdElement = attachementElement;
        // The attachment is focused with the caret at offset 1, after it.
        mCurrentFocusdElement.setCurrentSelection(1, 1);
        Type type = sourceElement.getType();
        switch (type) {
            case Text:
            case Bullet:
                insertAttachmentIntoTextOrBullets(
                        sourceElement, currentSelection, attachementElement, destinate, type);
                break;
            case Attachment:
            case DistributeAttachmet:
                // Next to another attachment, caret 0 puts the new one before it, any other caret
                // after it.
                if (currentSelection[0] == 0) {
                    destinate.add(attachementElement);
                    destinate.add(sourceElement);
                } else {
                    destinate.add(sourceElement);
                    destinate.add(attachementElement);
                }
                break;
            default:
                break;
        }
        return destinate;
    }

    /**
     * Splits a Text or Bullet at the selection into head, attachment and tail; "hello\nworld" with
     * caret 5 gives Text "hello", the attachment, then Text "world".
     */
    private void insertAttachmentIntoTextOrBullets(
            NoteElement sourceElement, int[] currentSelection,
            NoteElement attachementElement, List<NoteElement> destinate, Type type) {

        int[] indexs = new int[]{currentSelection[0], currentSelection[1]};
        CharSequence sourceContent;
        CharSequence start;
        sourceContent = sourceElement.getTitle();
        NotesUtils.clampRange(indexs, sourceContent);
        start = sourceContent.subSequence(0, indexs[0]);
        View view = sourceElement.getContentView();
        if ((type == Type.Text) && (view instanceof EditText)) {
            EditText et = (EditText) view;
            Editable editable = et.getText();
            // When the caret starts a line and the character after the selection is a line break
            // with a TabSpan, the selection is replaced by a space carrying that span so the
            // tabbed line survives the split; both indexes shift by one.
            if (indexs[0] == 0 || (indexs[0] > 0 && editable.charAt(indexs[0] - 1) == '\n')) {
                if (editable.length() >= indexs[1] + CURRENT_SELECTION_LENGTH - 1) {
                    TabSpan[] span = editable.getSpans(indexs[1], indexs[1] + 1, TabSpan.class);
                    if (span != null && span.length > 0) {
                        if (editable.charAt(indexs[1]) == '\n') {
                            editable.replace(indexs[0], indexs[1], " ");
                            editable.setSpan(span, indexs[0], indexs[0] + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = sourceContent.subSequence(0, indexs[0] + 1);
                            indexs[0]++;
                            indexs[1]++;
                            sourceElement.setCurrentSelection(indexs[0], indexs[0]);
                        }
                    }
                }
            }
        }
        // A head ending in a line break loses it, and the character count drops by one.
        if (isEndWithBreakLine(start, indexs[0])) {
            start = start.subSequence(0, indexs[0] - 1);
            mTextCharCount--;
        }
        // An empty head drops a Text source entirely and keeps a Bullet as its prefix only, unless
        // the list is empty or mIsNeedDefaultText is set.
        if (start.length() == 0 && mElementLists.size() != 0 && !mIsNeedDefaultText) {
            if (type == NoteElement.Type.Bullet) {
                sourceElement.setContent(
                        sourceElement.getContent().subSequence(0, 1).toString());
                destinate.add(sourceElement);
            }
        } else {
            if (type == NoteElement.Type.Bullet) {
                SpannableStringBuilder sb = new SpannableStringBuilder(start);
                // The bullet prefix is put back in front of the head.
                sb.insert(0, sourceElement.getContent().subSequence(0, 1));
                sourceElement.setContent(sb);
            } else {
                sourceElement.setContent(start);
            }
            sourceElement.setCurrentSelection(
                    indexs[0], indexs[0]);
            // An empty head element is kept only in drawing mode.
            if (!TextUtils.isEmpty(sourceElement.getContent().toString())
                    || mCurrentEditMode == EDITOR_MODE_EDIT_GRAFFITI) {
                destinate.add(sourceElement);
            }
        }
        destinate.add(attachementElement);
        // The tail after the selection end becomes a new Text through appendSuffix.
        appendSuffix(destinate, sourceContent.subSequence(indexs[1], sourceContent.length()));
    }

    /**
     * Inserts recognised text as a new Text element, rejecting it with a toast when it would push
     * the note past 8000 characters; 7900 existing plus 200 new is rejected.
     */
    private void insertOcrDetectText(String detectText) {
        if (TextUtils.isEmpty(detectText)) {
            NotePadLog.debug(TAG, "ocr insert detect text is null or empty.");
            return;
        }
        mTextCharCount = getCurrentTextCount();
        if (detectText.length() + mTextCharCount > MAX_TEXT_LENGTH) {
            Toast.makeText(mContext, R.string.notepad_OCR_failed_2, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        NoteElement addedTextElement;

        NoteElement focusedElement = mCurrentFocusdElement;
        if (focusedElement == null) {
            int size = mElementLists.size();
            if (size <= 0) {
                return;
            }
            // With nothing focused, the last element is the anchor.
            focusedElement = mElementLists.get(size - 1);
        }

        final int index = indexOfElement(focusedElement);

        final boolean isEmpty = TextUtils.isEmpty(focusedElement.getContentString());

        addedTextElement = createNoteElement(NoteElement.Type.Text, new StringBuilder().append(detectText));
        // The new element replaces the anchor's slot when the anchor is empty (the anchor moves
        // after it), otherwise it goes right after.
        mElementLists.add(isEmpty ? index : (index + 1), addedTextElement);
        // Counted through onConentChange, which may shorten the text to fit the cap.
        updateContentByStrSize(detectText, addedTextElement);
        unLockFocus();
        if (mDisplayPolicy != null) {
            mDisplayPolicy.placeNoteElement(mElementLists);
        }
        mCurrentFocusdElement = addedTextElement;
        if (mCurrentFocusdElement != null) {
            mCurrentFocusdElement.requestFocus();
        }
        reportConentChange();
    }

    /**
     * True when data5 is null, unparsable, or none of the nine listed fields has text; data4 is
     * not among them.
     */
    private boolean isDataFiveEmpty(Noteable noteable) {
        if (noteable == null) {
            return true;
        }
        try {
            Data5Entrty data5Entrty = new Gson().fromJson(noteable.getData5(), Data5Entrty.class);
            if (data5Entrty == null) {
                return true;
            }
            String[] data5Values = {data5Entrty.getData1(), data5Entrty.getData2(),
                    data5Entrty.getData3(), data5Entrty.getData5(),
                    data5Entrty.getData6(), data5Entrty.getData7(),
                    data5Entrty.getData8(), data5Entrty.getData9(),
                    data5Entrty.getData10()};
            for (int i = 0; i < 9; i++) {
                if (!TextUtils.isEmpty(data5Values[i])) {
                    return false;
                }
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "JsonSyntaxException : data5 is format failed");
        }
        return true;
    }

    /**
     * True when all ten data fields are empty; a field whose text equals data5 is skipped when
     * isDataFiveEmpty finds that JSON empty.
     */
    private boolean isDataTenEmpty(Noteable noteable) {
        if (noteable == null) {
            return true;
        }
        String[] noteData = {noteable.getData1(), noteable.getData2(),
                noteable.getData3(), noteable.getData4(),
                noteable.getData5(), noteable.getData6(),
                noteable.getData7(), noteable.getData8(),
                noteable.getData9(), noteable.getData10()};
        for (int i = 0; i < 10; i++) {
            if (TextUtils.equals(noteData[i], noteable.getData5())
                    && isDataFiveEmpty(noteable)) {
                continue;
            }
            if (!TextUtils.isEmpty(noteData[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when sequence ends with the platform line separator and the insert point is past 0.
     */
    private boolean isEndWithBreakLine(CharSequence sequence, int insertIndex) {
        return !TextUtils.isEmpty(sequence) && String.valueOf(sequence).endsWith(System.lineSeparator())
                && insertIndex > 0;
    }

    private boolean isNoteContentEmpty(Noteable data) {
        return data == null || TextUtils.isEmpty(data.getContentText());
    }

    /**
     * Merges before with a following Text and then a preceding Text, sets the caret on the focused
     * element and returns the merge flags.
     */
    private int mergeElementIfNeed(NoteElement before) {
        int selectionIndex;
        int index = indexOfElement(before);
        int mergeFlag = FLAG_MERGE_NONE;
        if ((index == -1) || (Type.Text != before.getType())) {
            return mergeFlag;
        }
        selectionIndex = before.getContent().length();
        if ((index < mElementLists.size() - 1)
                && (Type.Text == mElementLists.get(index + 1).getType())) {
            // Example: ["ab", "cd"(before, focused), "ef"]; merging after yields "cd\nef" and
            // caret 2.
            selectionIndex = mergeElementIfNeed(before, mElementLists.get(index + 1), selectionIndex);
            mergeFlag = FLAG_MERGE_AFTER;
        }
        if (index > 0
                && (Type.Text == mElementLists.get(index - 1).getType())) {
            // Then "ab" absorbs it; since before had focus the caret becomes 2 + 2 + 1 = 5, after
            // "cd" in "ab\ncd\nef", and the flags are 3.
            selectionIndex = mergeElementIfNeed(mElementLists
                    .get(index - 1), before, selectionIndex);
            mergeFlag |= FLAG_MERGE_BEFORE;
        }
        if (mCurrentFocusdElement != null) {
            mCurrentFocusdElement.setCurrentSelection(selectionIndex, selectionIndex);
        }
        return mergeFlag;
    }

    /**
     * The height to draw for a share image: the larger of the element heights and the lowest drawn
     * stroke.
     */
    private int needDrawHeight() {
        final int allEleHeight = getAllElementsHeight();
        int graffitiHeight = 0;
        if (mGraffitiManager != null) {
            graffitiHeight = mGraffitiManager.getBottomMostPos();
        }
        if ((graffitiHeight - allEleHeight) > 0) {
            return graffitiHeight;
        } else {
            return allEleHeight;
        }
    }

    /**
     * Lays out the list and focuses the element that had focus when the call began.
     */
    private void placeView() {
        long curTime = System.currentTimeMillis();
        NoteElement focus = mCurrentFocusdElement;
        if (mDisplayPolicy != null) {
            mDisplayPolicy.placeNoteElement(mElementLists);
            mDisplayPolicy.focusIn(focus);
        }
        NotePadLog.debug(TAG, "Place view usage " + (System.currentTimeMillis() - curTime));
    }

    /**
     * Needs both a display policy and a graffiti manager; places PRE_LOAD_SIZE elements first and
     * restores focus only in edit mode.
     */
    private void placeViewWhenLoading() {
        long curTime = System.currentTimeMillis();
        NoteElement focus = mCurrentFocusdElement;
        if (mDisplayPolicy != null && mGraffitiManager != null) {
            mDisplayPolicy.placeNoteElement(mElementLists, PRE_LOAD_SIZE, mHandler);
            if (mCurrentEditMode == EDITOR_MODE_EDIT) {
                mDisplayPolicy.focusIn(focus);
            }
        }
        NotePadLog.debug(TAG, "usage " + (System.currentTimeMillis() - curTime));
    }

    /**
     * Queries the event for this note's uuid on a pool thread and posts the result to the main
     * handler tagged with the card's index.
     */
    private void queryEventDatabase(final int[] finalRecordPosition) {
        NotePadLog.debug(TAG, "queryEventDatabase");
        // A query not yet started is withdrawn so only the latest one runs.
        if (mQueryEventRun != null) {
            ThreadPoolManager2.getInstance().removeRunnable(mQueryEventRun);
        }
        mQueryEventRun = () -> {
            // Without a listener, handler or note uuid there is nothing to query.
            if (mNoteManagerEventListener == null || mHandler == null || TextUtils.isEmpty(getPrefixUuid())) {
                return;
            }
            NotePadLog.debug(TAG, "queryEventCardInfo start");
            NoteEventBean eventBean =
                    mNoteManagerEventListener.queryEventCardInfo(getPrefixUuid().toString());
            NotePadLog.debug(TAG, "queryEventCardInfo end");
            if (eventBean == null) {
                return;
            }
            // Older pending refreshes are dropped so the newest result wins.
            if (mHandler.hasMessages(MSG_UPDATE_EVENT_CARD)) {
                mHandler.removeMessages(MSG_UPDATE_EVENT_CARD);
            }
            Message queryMsg = Message.obtain();
            queryMsg.what = MSG_UPDATE_EVENT_CARD;
            queryMsg.obj = eventBean;
            queryMsg.arg1 = finalRecordPosition[0];
            mHandler.sendMessage(queryMsg);
        };
        ThreadPoolManager2.getInstance().execute(mQueryEventRun);
    }

    /**
     * Posts the text change to the title view's queue so it runs on the UI thread whichever thread
     * the save is on.
     */
    private void refreshTitleEdit(final String newTitle) {
        if (mTitleEditText != null) {
            mTitleEditText.post(new Runnable() {
                @Override
                public void run() {
                    NotePadLog.debug(TAG, "auto save title to set titleEditText.");
                    ((TextView) mTitleEditText).setText(newTitle);
                }
            });
        }
    }

    /**
     * Removes element after a delete key at its start, merging into or refocusing the previous
     * element; returns false when element is first or missing.
     */
    private boolean removeElement(NoteElement element) {
        int index = indexOfElement(element);
        if (index <= 0) {
            // At index 0 or when absent, only a distribute placeholder is removed.
            if (element instanceof DistributeAttachment) {
                mElementLists.remove(element);
                reportElementDestory(element);
                placeView();
                if (mDisplayPolicy != null) {
                    mDisplayPolicy.focusIn(mCurrentFocusdElement);
                }
            }
            return false;
        }
        NoteElement preElement = mElementLists.get(index - 1);
        switch (element.getType()) {
            case Text:
                int[] selectionIndex = preElement.getCurrentSelection();
                switch (preElement.getType()) {
                    case Text:
                    case Bullet:
                        // Text after Text or Bullet is appended to the previous element and the
                        // previous caret is restored.
                        if (preElement.getContentView() instanceof EditText) {
                            ((EditText) preElement.getContentView())
                                    .getText().append(element.getContent());
                        } else {
                            preElement.setContent(preElement.getContentString()
                                    + element.getContent());
                        }
                        preElement.setCurrentSelection(selectionIndex[0], selectionIndex[1]);
                        mElementLists.remove(index);
                        reportElementDestory(element);
                        break;
                    case Attachment:
                        // Text after an attachment is removed only when it holds nothing at all.
                        if (element.isAbsoluteEmptyContent()) {
                            mElementLists.remove(element);
                            reportElementDestory(element);
                        }
                        preElement.setCurrentSelection(selectionIndex[0], selectionIndex[1]);
                        break;
                    default:
                        break;
                }
                break;
            case Attachment:
                // An attachment after an empty Text removes that text and takes focus at offset 0.
                if (preElement.getType() == Type.Text
                        && preElement.isAbsoluteEmptyContent()) {
                    mElementLists.remove(preElement);
                    reportElementDestory(preElement);
                    element.setCurrentSelection(0, 0);
                    preElement = element;
                    mCurrentFocusdElement = preElement;
                }
                break;
            case DistributeAttachmet:
                mElementLists.remove(element);
                reportElementDestory(element);
                break;
            default:
                break;
        }
        // Focus moves to preElement only when element was focused.
        setCurrentFocusedElement(element, preElement);
        placeView();
        if (mDisplayPolicy != null) {
            mDisplayPolicy.focusIn(mCurrentFocusdElement);
        }
        return true;
    }

    /**
     * Removes attachment source after picking where focus goes; dest is appended only when source
     * follows a placeholder or is the sole element.
     */
    private void replaceAttachment(NoteElement source, NoteElement dest) {
        int index = indexOfElement(source);
        if (index == -1 || dest == null || mElementLists == null) {
            return;
        }
        if (index > 0 && mElementLists.get(index - 1) instanceof DistributeAttachment) {
            mElementLists.add(dest);
            mCurrentFocusdElement = dest;
            mCurrentFocusdElement.setCurrentSelection(0, 0);
        } else if (index == 0 && index == mElementLists.size() - 1) {
            mElementLists.add(dest);
            mCurrentFocusdElement = dest;
            mCurrentFocusdElement.setCurrentSelection(0, 0);
        } else if (index == 0 && mElementLists.size() > 1) {
            mCurrentFocusdElement = mElementLists.get(index + 1);
            mCurrentFocusdElement.setCurrentSelection(0, 0);
        } else if (index == mElementLists.size() - 1) {
            NoteElement previous = mElementLists.get(index - 1);
            mCurrentFocusdElement = previous;
            mCurrentFocusdElement
                    .setCurrentSelection(previous.getContent().length(),
                            mCurrentFocusdElement.getContent().length());
        } else {
            NoteElement preElement = mElementLists.get(index - 1);
            NoteElement postElement = mElementLists.get(index + 1);
            int previousLength = preElement.getContent().length();
            // In the middle, two Text neighbours merge; "ab" and "cd" become "ab\ncd" with the
            // caret at 2.
            if (preElement.getType() == Type.Text && postElement.getType() == Type.Text) {
                CharSequence currentContent = preElement.getContent();
                CharSequence nextContent = postElement.getContent();
                preElement.interceptTextChangeWatcher();
                if (currentContent instanceof SpannableStringBuilder) {
                    currentContent = ((SpannableStringBuilder) currentContent)
                            .append('\n').append(nextContent);
                    TabSpanHelper.checkTabSpanEnd(
                            (SpannableStringBuilder) currentContent, previousLength);
                } else {
                    currentContent = currentContent.toString() + "\n" + nextContent.toString();
                }
                preElement.setContent(currentContent);
                preElement.holdTextChangeWatcher();
                mElementLists.remove(postElement);
            }
            mCurrentFocusdElement = preElement;
            mCurrentFocusdElement.setCurrentSelection(previousLength,
                    previousLength);
        }
        mElementLists.remove(source);
        reportElementDestory(source);
        placeView();
    }

    /**
     * Swaps source for dest in place, merges dest with Text neighbours, and puts the caret at 0
     * unless dest merged into a preceding text.
     */
    private boolean replaceBullet(NoteElement source, NoteElement dest) {
        int index = indexOfElement(source);
        if (index == -1 || dest == null) {
            return false;
        }
        mElementLists.set(index, dest);
        reportElementDestory(source);
        source.interceptTextChangeWatcher();
        mCurrentFocusdElement = dest;
        int mergeResult = mergeElementIfNeed(dest);
        // The caret from the merge is read before placeView, which may reset it.
        int[] ps = mCurrentFocusdElement.getCurrentSelection();
        int selectLeft = ps[0];
        int selectRight = ps[1];
        placeView();
        if ((mergeResult & FLAG_MERGE_BEFORE) == 0) {
            mCurrentFocusdElement.setCurrentSelection(0, 0);
        } else {
            mCurrentFocusdElement.setCurrentSelection(selectLeft, selectRight);
        }
        return true;
    }

    /**
     * Writes the background id into data4 and the line id into data5 of the JSON, reserializes
     * data5 and mirrors the id in SharedPreferences.
     */
    private void saveBgIdToDataBase(Noteable data, Data5Entrty data5Entrty) {
        if (data5Entrty == null || data == null) {
            return;
        }
        final int bgResId = getBackgroundId();
        final int bgLineId = getBackgroundLineId();
        data5Entrty.setData4(String.valueOf(bgResId));
        data5Entrty.setData5(String.valueOf(bgLineId));
        data.setData5(new Gson().toJson(data5Entrty));
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(EDITOR_BACKGROUND, 0).edit();
            editor.putInt(EDITOR_BACKGROUND, bgResId);
            editor.apply();
        }
    }

    /**
     * Save work for AsyncDialog: copies mData into a fresh note, destroys removed elements, fills
     * title and background, serializes the snapshot and writes it through updateModifiedDate.
     */
    private void saveInThread(ArrayList<String> addImageList, List<NoteElement> needDestroyElements,
                              List<NoteElement> noteElements, Noteable curData, String editSource,
                              boolean needUpdateModifiedDate) {
        // curData starts as a copy of mData, keeping its row id, so the row is updated rather than
        // duplicated.
        curData.copyFrom(mData, mContext);
        curData.setId(mData.getId());
        if (addImageList != null) {
            // Clears the local copy made in doSaveOperationIgnoreStorageFull; mAddImagePaths
            // itself is untouched.
            addImageList.clear();
        }
        doDestoryPendingElements(needDestroyElements, noteElements);
        autoSaveTitleAndBackground(curData, noteElements);
        curData = syncNoteDataFromCurrentElementList(curData, noteElements);
        if (curData != null) {
            // A note with attachments and a blank title gets the default image title in both title
            // and text.
            if (curData.isHasAttachment() && mContext != null
                    && TextUtils.isEmpty(curData.getTitle().toString().replaceAll("\\s*", ""))) {
                curData.setTitle(mContext.getString(R.string.text_title_default_img));
                curData.setContentText(mContext.getString(R.string.text_title_default_img));
            }
            boolean success = curData.appendElements(noteElements, mContext, mGraffitiManager, false);
            NotePadLog.info(TAG, "saveInThread: Save graffiti is success:" + success);
            // After a successful drawing save, the note's txt files other than the current drawing
            // file in data1 are deleted.
            if (mContext != null && success) {
                File paintFile =
                        TextUtils.isEmpty(curData.getData1()) ? null : new File(curData.getData1());
                FileUtils2.deleteTxtFilesExcept(mContext, curData.getPrefixUuid(), null, paintFile);
            }
            String firstAttachName = curData.getFirstAttachName();
            if (!TextUtils.isEmpty(firstAttachName)) {
                curData.setFirstAttachName(firstAttachName);
            }
            // A valid recording source goes into data2, and a blank title then becomes the default
            // recording title.
            if (RecordUtils.isRecordValid(editSource)) {
                curData.setData2(editSource);
                if (TextUtils.isEmpty(curData.getTitle().toString().replaceAll("\\s*", ""))) {
                    if (mContext != null) {
                        curData.setTitle(mContext.getResources()
                                .getString(R.string.text_title_default_record));
                        curData.setContentText(mContext.getResources()
                                .getString(R.string.text_title_default_record));
                    }
                }
            } else {
                curData.setData2(null);
            }
            if (curData.isHasTodo()) {
                if (curData.isHasAttachment() || !TextUtils.isEmpty(curData.getData1())) {
                    specialScenceForTitle(curData);
                }
            }
        }
        updateModifiedDate(needUpdateModifiedDate, curData);
    }

    /**
     * In drawing mode, asks the listener to scroll to the bottom of the element content.
     */
    private void scrollGraffitiView() {
        if (isEditGraffitiMode()) {
            int height = getElementsHeight();
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.scrollToHeight(height);
            }
        }
    }

    /**
     * Adds an empty Bullet before the attachment when the caret sits at 0 without a range,
     * otherwise after it, and focuses it.
     */
    private void setBulletPositionAroundAttachment(
            NoteElement sourceElement, int[] currentSelection, List<NoteElement> destinate) {
        NoteElement newElement = createNoteElement(Type.Bullet, "0");
        mCurrentFocusdElement = newElement;
        if (currentSelection[0] == currentSelection[1] && currentSelection[0] == 0) {
            destinate.add(newElement);
            destinate.add(sourceElement);
        } else {
            destinate.add(sourceElement);
            destinate.add(newElement);
        }
    }

    /**
     * Hiding the cursor remembers the focused element; showing it restores that element and
     * refocuses unless in detail mode. With no usable focus, showing falls back to the first
     * element.
     */
    private void setCurrentFocusedElement(boolean approved, int requestMode) {
        if (mCurrentFocusdElement == null || mCurrentFocusdElement.getContentView() == null) {
            if (approved && mElementLists != null && !mElementLists.isEmpty()) {
                NoteElement focused = mElementLists.get(0);
                mCurrentFocusdElement = focused;
                if (mCurrentFocusdElement != null && mDisplayPolicy != null) {
                    if (requestMode != EDITOR_MODE_SHOW_DETAIL) {
                        mDisplayPolicy.focusIn(focused);
                    }
                }
            }
            return;
        }
        if (!approved) {
            mCursorGoneElement = mCurrentFocusdElement;
        } else if (mCursorGoneElement != null) {
            mCurrentFocusdElement = mCursorGoneElement;
            mCursorGoneElement = null;
            if (mDisplayPolicy != null) {
                if (requestMode != EDITOR_MODE_SHOW_DETAIL) {
                    mDisplayPolicy.focusIn(mCurrentFocusdElement);
                }
            }
        }
    }

    /**
     * Walks the view tree for the focused EditText, records its selection and sets its cursor
     * visibility.
     */
    private void setEditViewCursorVisible(ViewGroup contentView, boolean visible) {
        final int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof EditText) {
                EditText childEditText = (EditText) child;
                if (childEditText.isFocused()) {
                    mCurrentSelection[0] = childEditText.getSelectionStart();
                    mCurrentSelection[1] = childEditText.getSelectionEnd();
                    childEditText.setCursorVisible(visible);
                }
            } else if (child instanceof ViewGroup) {
                setEditViewCursorVisible((ViewGroup) child, visible);
            }
        }
    }

    /**
     * Only a reminder of type 1 updates the shared time and text; the flag evaluates to 1,
     * DateUtils.FORMAT_SHOW_TIME.
     */
    public static void setSendCalendarTime(Context context, NoteManager noteManager, long time) {
        if (noteManager != null
                && noteManager.mReminder != null
                && (noteManager.mReminder.getType() == 1)) {
            mStartReminderTime = time;
            final String startTime = DateUtils.formatDateTime(context, time, (INDEX_TWICE - INDEX_ONE));
            mStartReminder =
                    String.format(context.getResources().getString(R.string.time_place_info), startTime);
        }
    }

    /**
     * Reserves one image slot and returns true with a toast when that would exceed 50: a count of
     * 50 becomes 51, is rolled back to 50 and the insert is refused.
     */
    private boolean showExceedMaxPicToast(boolean distributePre) {
        mIsNeedDefaultText = distributePre;
        mAttathmentCount += 1;
        if (mAttathmentCount > MAX_IMAGE_COUNT) {
            mAttathmentCount -= 1;
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.Toast_EditNote_ImageMaximum),
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    private void specialScenceForTitle(Noteable curData) {
        if (curData == null
                || mContext == null
                || !TextUtils.isEmpty(curData.getTitle())) {
            return;
        }
        if (!TextUtils.isEmpty(curData.getContentText())
                && !TextUtils.isEmpty(curData.getContentText()
                .replaceAll("√", "").replaceAll("-", "").replaceAll("\\s*", ""))) {
            return;
        }
        String title;
        // No data2 and no picture gives the handwriting title; data2 with no first attachment the
        // recording title; other cases the image title.
        if (TextUtils.isEmpty(curData.getData2()) || !TextUtils.isEmpty(curData.getFirstAttachName())) {
            if (TextUtils.isEmpty(curData.getData2()) && !hasPicture()) {
                title = mContext.getString(R.string.text_title_default_handwriting);
            } else {
                title = mContext.getString(R.string.text_title_default_img);
            }
        } else {
            title = mContext.getString(R.string.text_title_default_record);
        }
        curData.setTitle(title);
        curData.setContentText(title);
    }

    private void stopAutoLinks() {
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            mElementLists.get(i).setAutoLink(false);
        }
    }

    /**
     * Rebuilds the list from mData through the content handler, merging adjacent text and marking
     * the note changed when the handler reports it dirty.
     */
    private void syncElements() {
        if (mContentHandler != null) {
            attachment.ElementHolder result =
                    mContentHandler.findElements(mData, mContext.getApplicationContext());
            NoteElement[] ele = result.getElements();
            if (result.isDirty()) {
                //if part content has changed , note has been set dirty.
                reportConentChange();
            }

            ele = adjacentText(ele);
            boolean isRecycle = (mData == null ? false : mData.getDeleteFlag());
            mElementLists.clear();
            if (ele != null) {
                checkEventNoteListToImageEventBean(ele);
                for (NoteElement element : ele) {
                    if (element != null) {
                        if (element.getType() == Type.Attachment
                                && !TextUtils.isEmpty(element.getContentString())
                                && element.getContentString().contains("graffiti")) {
                            break;
                        }

                        mElementLists.add(element);
                        element.setmIsDeleted(isRecycle);
                        addDefaultSupportToElement(element);
                    }
                }
                // An empty result gets a single empty Text.
                if (mElementLists.isEmpty()) {
                    buildEmptyNote(false);
                }
            }
        }
    }

    /**
     * Turns each line touched by the selection into a bullet; text before the first line stays in
     * sourceElement and text after the last becomes a Text.
     */
    private void textConvertToBullent(NoteElement sourceElement, int[] curSelection,
                                      List<NoteElement> convertedElements,
                                      SpannableStringBuilder builder, int[] indexArrays) {
        if (curSelection[0] > 0) {
            indexArrays[0] = builder.toString().lastIndexOf('\n', (curSelection[0] - 1));
        } else {
            indexArrays[0] = -1;
        }
        // Example: "a\nb\nc" with selection [2, 3] keeps "a", makes bullet "0b", and the tail "c"
        // becomes Text.
        indexArrays[1] = builder.toString().indexOf('\n', curSelection[0]);
        int tempStart = indexArrays[0];
        if (tempStart != -1 && tempStart >= 0) {
            textStartPart(sourceElement, convertedElements, builder, tempStart);
        }
        SparseIntArray unCheckTabSpans = getSparseIntArray(convertedElements, builder, indexArrays);
        int tempEnd = indexArrays[1];
        // Each pass moves to the next line while the selection end lies past the current line's
        // end; [0, 3] on the same text yields bullets for "a" and "b".
        while (tempEnd != -1 && curSelection[1] > tempEnd) {
            indexArrays[0] = indexArrays[1];
            tempEnd = builder.toString().indexOf('\n', tempEnd + 1);
            indexArrays[1] = tempEnd;
            if (tempEnd == -1) {
                if (indexArrays[0] < curSelection[1]) {
                    indexArrays[1] = builder.length();
                }
            }
            unCheckTabSpans = getSparseIntArray(convertedElements, builder, indexArrays);
        }

        // The tail starts after the break that follows the selection end.
        indexArrays[1] = builder.toString().indexOf('\n', curSelection[1]);
        textLastPart(convertedElements, builder, unCheckTabSpans, indexArrays[1]);
    }

    /**
     * Adds the text after end as a Text element with tab levels reapplied; end -1 adds nothing and
     * a break at the very end adds an empty Text.
     */
    private void textLastPart(List<NoteElement> destinate, SpannableStringBuilder builder,
                              SparseIntArray unCheckTabSpans, int end) {
        CharSequence textInText;
        if (end != -1) {
            if (end + 1 < builder.length()) {
                textInText = builder.subSequence(end + 1, builder.length());
            } else {
                textInText = new SpannableStringBuilder("");
                NotePadLog.error(TAG, "end position is less than the start position");
            }
            NoteElement newElement = createNoteElement(Type.Text, textInText);
            destinate.add(newElement);
            if (newElement.getContent() instanceof SpannableStringBuilder) {
                TabSpanHelper.checkLevels((SpannableStringBuilder) newElement.getContent(), unCheckTabSpans);
                unCheckTabSpans.clear();
                TabSpanHelper.checkTabSpan((SpannableStringBuilder) newElement.getContent(), 0);
            }
        }
    }

    /**
     * Trims sourceElement to the text before the break at tempStart and puts the caret at its end.
     */
    private void textStartPart(NoteElement sourceElement, List<NoteElement> destinate,
                               CharSequence sourceContent, int tempStart) {
        CharSequence textInText = "";
        if (tempStart != -1 && tempStart >= 0) {
            textInText = sourceContent.subSequence(0, tempStart);
            sourceElement.setContent(textInText);
            sourceElement.setCurrentSelection(tempStart, tempStart);
            destinate.add(sourceElement);
        }
    }

    /**
     * Counts content against the cap and cuts it to what onConentChange allows; with 7990 counted,
     * 30 characters are cut to 10, then counted.
     */
    private void updateContentByStrSize(CharSequence content, NoteElement elements) {
        if (content == null || elements == null) {
            return;
        }
        final int sourceSize = content.length();
        int destSize = onConentChange(elements, sourceSize);

        if (destSize < sourceSize && destSize > 0 && destSize <= content.length()) {
            CharSequence replaceStr = content.subSequence(0, destSize);
            elements.setContent(replaceStr);
            onConentChange(elements, replaceStr.length());
        }
    }

    /**
     * Applies a queried event bean to the card at msg.arg1 and saves when it differs from the
     * stored one.
     */
    private void updateEventCard(Message msg) {
        if (msg == null || mElementLists == null || mData == null) {
            NotePadLog.info(TAG, "updateEventCard msg or elements or mData is empty");
            return;
        }
        int index = msg.arg1;
        if (mElementLists.size() <= index) {
            NotePadLog.info(TAG, "updateEventCard index illegal");
            return;
        }
        NoteElement curEle = mElementLists.get(index);
        NoteEventBean bean = (NoteEventBean) msg.obj;
        if (curEle == null || bean == null || curEle.getNoteBean() == null) {
            NotePadLog.info(TAG, "updateEventCard index element or query bean is empty");
            return;
        }
        // Beans are compared by their toString output.
        if (bean.toString().equals(curEle.getNoteBean().toString())) {
            return;
        }
        curEle.setNoteBean(bean);
        mData.setTagName(new Gson().toJson(bean));
        // Saved without finishing, a toast or a modified-time update.
        doSaveOperation(false, false, false);
    }

    /**
     * Deletes the note when text, data fields and first attachment are all empty; otherwise writes
     * it, requests a sync, starts recognition on its drawing and swaps mData for the stored note
     * on the handler.
     */
    private void updateModifiedDate(boolean needUpdateModifiedDate, Noteable curData) {
        NotesDataHelper notesDataHelper = new NotesDataHelper(mContext);
        if (curData != null) {
            if (isNoteContentEmpty(curData) && isDataTenEmpty(curData)
                    && TextUtils.isEmpty(curData.getFirstAttachName())) {
                NotePadLog.info(TAG, "delete empty note");
                notesDataHelper.deleteNotes(curData);
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.onAllContentDelete();
                }
                return;
            }
            // With drawing data or an audio source, an empty text element is stored as one space.
            if (!TextUtils.isEmpty(curData.getData1())
                    && HTMLBLANKCONTENT.equals(curData.getHtmlContent())) {
                curData.setHtmlContent(HTMLSPACECONTENT);
            }
            if (HTMLBLANKCONTENT.equals(curData.getHtmlContent())
                    && !TextUtils.isEmpty(curData.getData2())) {
                curData.setHtmlContent(HTMLSPACECONTENT);
            }
            if (!TextUtils.isEmpty(curData.getData1())) {
                NotesUtils.attachFirstAttachToNote(mContext, curData);
            }
        }
        Noteable note = notesDataHelper.insertOrUpdateNote(curData, needUpdateModifiedDate);
        if (note != null) {
            NotePadLog.debug(TAG, "send request sync");
            FolderMgmt.getInstance(mContext).sendRequestSync(true, note.getTagId());
            RecognizationHelper.recognizeNoteAsync(note.getData1(), note.getPrefixUuid(),
                    mContext.getApplicationContext(), mTitleEditText);
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.saveAndRefreshBak(note);
        }
        if (mHandler != null && note != null) {
            // mData is replaced on the main thread, not on the save thread.
            mHandler.post(() -> mData = note);
        }
    }

    public void addAttachmentElementAndDisplay(String imageFileName) {
        NotePadLog.debug(TAG, "addAttachmentElementAndDisplay");
        addAttachementElment(imageFileName, mCurrentFocusdElement);
    }

    /**
     * Reminder elements get no listener.
     */
    public void addDefaultSupportToElement(NoteElement element) {
        if (element == null) {
            return;
        }
        if (element.getType() != Type.Reminder) {
            element.setNoteElementEventListener(this);
        }
    }

    /**
     * Fills the distribute placeholder with the image, then removes the placeholder and ends
     * distribute receiving.
     */
    public void addDistributeAttachmentElementAndDisplay(String imageFileName) {
        NotePadLog.debug(TAG, "addDistributeAttachmentElementAndDisplay");
        addAttachementElment(imageFileName, mCurrentFocusdDistributeElement);
        removeDistributePre();
        mIsDistributeReceive = false;
        mIsDistributePreShowing = false;
    }

    /**
     * The bean set on the focused element is moved onto the new attachment by
     * addAttachementElment; focus then goes to the last element.
     */
    public void addEventAttachment(NoteEventBean bean, String path) {
        if (mCurrentFocusdElement != null) {
            mCurrentFocusdElement.setNoteBean(bean);
            mCurrentFocusdElement.requestFocus();
        }
        addAttachmentElementAndDisplay(path);
        if (mElementLists != null && !mElementLists.isEmpty()) {
            changeFocusElement(mElementLists.size() - 1);
        }
    }

    /**
     * Called off the main thread this does nothing.
     */
    public void addNewLinesForGraffiti() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addNewLinesForGraffitiInner();
        }
    }

    /**
     * Pads the text below the last element so the content reaches the drawing's required height;
     * focus moves to the padded element and the cursor is shown.
     */
    public void addNewLinesForGraffitiInner() {
        if (mGraffitiManager == null) {
            return;
        }
        int extraHeight = mGraffitiManager.getRequiredNewLinesHeight2(getElementsHeight());
        int size = mElementLists.size();
        if (extraHeight <= 0 || size <= 0) {
            return;
        }
        NoteElement lastElement = mElementLists.get(size - 1);
        if (lastElement == null) {
            return;
        }
        // A last Text element gets the line breaks appended directly.
        if (Type.Text == lastElement.getType() && lastElement.getContentView() instanceof EditText) {
            addNewLineOnEditText(extraHeight, lastElement);
        } else {
            EditText editText = null;
            if (Type.Bullet == lastElement.getType() && lastElement.getContentView() instanceof EditText) {
                editText = (EditText) lastElement.getContentView();
            } else if (Type.Attachment == lastElement.getType()) {
                View contentView = lastElement.getContentView();
                if (contentView == null) {
                    return;
                }
                // Line height is measured on the bullet's field or the attachment's left text
                // field.
                editText = (EditText) contentView.findViewById(R.id.attachment_left_text);
            }
            // With no suitable field the line count comes from a null EditText; zero or less ends
            // here.
            int lineCount = NotesUtils.calculateEditLines(editText, extraHeight);
            if (lineCount <= 0) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            while (lineCount-- > 0) {
                builder.append(LINE_BREAK_STRING);
            }
            lastElement = createNoteElement(Type.Text, builder);
            mElementLists.add(lastElement);
            unLockFocus();
            reportConentChange();
            if (mDisplayPolicy != null) {
                mDisplayPolicy.placeNoteElement(mElementLists);
            }
        }
        mCurrentFocusdElement = lastElement;
        if (lastElement != null) {
            lastElement.requestFocus();
        }
        setCursorVisible(true, mCurrentEditMode);
        NotePadLog.info(TAG, "addNewLinesForGraffitiInner #########");
    }

    public void addOriginAutoLinks() {
        if (mCurrentEditMode == EDITOR_MODE_SHOW_DETAIL) {
            beginAutoLinks();
        }
    }

    /**
     * Like addAttachementElment, but inserts a distribute placeholder carrying deviceName and
     * marks the preview as showing even when sourceElement is missing from the list.
     */
    public void addPreAttachmentElementAndDisplay(String imageFileName, String deviceName,
                                                  NoteElement sourceElement) {
        NotePadLog.debug(TAG, "addpRreAttachmentElementAndDisplay");
        if (sourceElement == null) {
            return;
        }
        int index = indexOfElement(sourceElement);
        if (index >= 0 && mElementLists != null) {
            mElementLists.remove(index);
            NoteElement dest = createNoteElement(Type.DistributeAttachmet, imageFileName);
            if (dest instanceof DistributeAttachment) {
                ((DistributeAttachment) dest).setDeviceName(deviceName);
            }
            mCurrentFocusdDistributeElement = dest;
            final boolean isEmpty =
                    TextUtils.isEmpty(sourceElement.mContent)
                            || TextUtils.isEmpty(sourceElement.mContent.toString().replaceAll("\\s*", ""));
            if (index == 0 && isEmpty && !sourceElement.mContent.toString().contains(String.valueOf('\n'))) {
                mElementLists.addAll(index,
                        insertAttachmenIntoElement(null, sourceElement.getCurrentSelection(), dest));
            } else {
                mElementLists.addAll(index,
                        insertAttachmenIntoElement(sourceElement, sourceElement.getCurrentSelection(), dest));
            }
            checkAttachmentBorder(mElementLists, dest);
            unLockFocus();
            reportConentChange();
            if (mDisplayPolicy != null) {
                mDisplayPolicy.placeNoteElement(mElementLists);
            }
            index = mElementLists.indexOf(dest);
            if (index >= 0 && index < mElementLists.size() - 1) {
                mCurrentFocusdElement = mElementLists.get(index + 1);
                mCurrentFocusdElement.requestFocus();
                mCurrentFocusdElement.setCurrentSelection(0, 0);
            }
        }
        mIsDistributePreShowing = true;
    }

    /**
     * Enters edit mode and focuses the first non-reminder element when nothing has focus.
     */
    public void beginEdit() {
        if (mContext == null || mDisplayPolicy == null) {
            return;
        }

        NotePadLog.debug(TAG, "beginEdit()!");

        // Preset notes (extend fields "preset") stay read-only on the editor page, as onFocusGain
        // keeps them; deleted notes always do.
        if (mData != null && PresetNotesHelper.isPresetDefaultNote(mData.getExtendFields()) && mIsNoteEditorPage) {
            return;
        }
        if (mData != null && mData.getDeleteFlag()) {
            return;
        }

        changeNoteEditMode(EDITOR_MODE_EDIT);

        if (mCurrentFocusdElement == null && mElementLists != null) {
            int size = mElementLists.size();
            if ((size > 0) && (mElementLists.get(0).getType() != Type.Reminder)) {
                mCurrentFocusdElement = mElementLists.get(0);
            } else if ((size > INDEX_ONE) && (mElementLists.get(0).getType() == Type.Reminder)) {
                mCurrentFocusdElement = mElementLists.get(1);
            }
        }
        if (mCurrentFocusdElement != null) {
            // The view is built before focusIn so the policy has one to focus.
            mCurrentFocusdElement.getView(mContext);
        }
        mDisplayPolicy.focusIn(mCurrentFocusdElement);
        if (mElementLists != null && mElementLists.size() > 0) {
            mCurrentLastElement = mElementLists.get(mElementLists.size() - 1);
            if (mCurrentLastElement.getView(mContext) != null) {
                NotePadLog.debug(TAG, "Now note edit is beginning, the bottom of currently last element is = "
                        + mCurrentLastElement.getView(mContext).getBottom());
            } else {
                NotePadLog.debug(TAG, "the view of the bottom element is null");
            }
        }
    }

    /**
     * Locks this manager, not the synchronized list's own lock.
     */
    public void changeElementList(List<NoteElement> list) {
        synchronized (this) {
            if (mElementLists != null) {
                mElementLists.clear();
                mElementLists.addAll(list);
            }
        }
    }

    public void changeFocusElement(int index) {
        if (mElementLists != null && index >= 0 && index < mElementLists.size()) {
            mCurrentFocusdElement = mElementLists.get(index);
            mCurrentFocusdElement.requestFocus();
        } else if (mElementLists != null) {
            NotePadLog.error(TAG, "changeFocusElement index error: index = "
                    + index + " size = " + mElementLists.size());
        }
    }

    /**
     * Informs the graffiti manager of every request, then, for a real change, notifies the
     * listener with old mode, new mode and focus index and switches auto links.
     */
    public void changeNoteEditMode(int mode) {
        if (mGraffitiManager != null) {
            mGraffitiManager.setGraffitiMode(mode);
        }
        // EDIT over INSERT is ignored, so insert mode is kept.
        if (mode == EDITOR_MODE_EDIT && mCurrentEditMode == EDITOR_MODE_INSERT) {
            NotePadLog.debug(TAG, "changeNoteEditMode --> mode has no changed");
            return;
        }
        if (mode != mCurrentEditMode) {
            NotePadLog.debug(TAG, "changeNoteEditMode --> the mode has changed");
            int preEditMode = mCurrentEditMode;
            mCurrentEditMode = mode;
            if ((mCurrentFocusdElement != null)
                    && (mCurrentFocusdElement.getType() == NoteElement.Type.Text)
                    && (mode == EDITOR_MODE_EDIT_GRAFFITI)) {
                // Switching to drawing mode with a focused Text element calls
                // interceptTextChangeWatcher on it before the listener runs.
                mCurrentFocusdElement.interceptTextChangeWatcher();
            }
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.onEditorModeChange(
                        preEditMode, mCurrentEditMode, mElementLists.indexOf(mCurrentFocusdElement));
            }
            if (mCurrentEditMode != EDITOR_MODE_SHOW_DETAIL) {
                stopAutoLinks();
            } else {
                beginAutoLinks();
            }
            if (mCurrentFocusdElement != null) {
                mCurrentFocusdElement.holdTextChangeWatcher();
            }
        }
    }

    /**
     * False without a listener; otherwise the listener decides and may ask for permission,
     * answering through permissionCallback.
     */
    public boolean checkCalendarPermission(PermissionHost.PermissionCallback permissionCallback) {
        NotePadLog.debug(TAG, "checkCalendarPermission mNoteManagerEventListener is: "
                + mNoteManagerEventListener);
        if (mNoteManagerEventListener != null) {
            return mNoteManagerEventListener.checkCalendarPermission(permissionCallback);
        }
        return false;
    }

    /**
     * Drops the display policy; later calls skip display work until setContext creates a new one.
     */
    public void clear() {
        if (mAddImagePaths != null) {
            mAddImagePaths.clear();
        }
        if (mDisplayPolicy != null) {
            mDisplayPolicy.clearFocus();
        }
        if (mPendingDestoryElementLists != null) {
            mPendingDestoryElementLists.clear();
        }
        if (mElementLists != null) {
            mElementLists.clear();
        }
        if (mDisplayPolicy != null) {
            mDisplayPolicy = null;
        }
        if (mCurrentFocusdElement != null) {
            mCurrentFocusdElement = null;
        }
    }

    public void clearFocus() {
        if (mDisplayPolicy != null) {
            mDisplayPolicy.clearFocus();
        }
    }

    /**
     * Leaves one empty Text element.
     */
    public void clearUnfinishedShareContent() {
        mElementLists.clear();
        NoteElement element = createNoteElement(Type.Text, "");
        mElementLists.add(element);
        if (mDisplayPolicy != null) {
            mDisplayPolicy.placeNoteElement(mElementLists);
        }
    }

    public void create() {
        mTextCharCount = getCurrentTextCount();
        mAttathmentCount = getImageNoteElementCount();
    }

    /**
     * Returns the path of an event card image, creating the note uuid first when missing; the
     * bean's JSON is stored in the map for a new path and in the note's tag name.
     */
    public String createEventCardBitmap(NoteEventBean bean) {
        if (mData == null) {
            NotePadLog.info(TAG, "createEventCardBitmap mData is null");
            return "";
        }
        CharSequence uuid = mData.getPrefixUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = NotesUtils.generateUuid();
            mData.setPrefixUuid(uuid);
        }
        String path = com.hihonor.baselib.utils.CalendarEventUtils.getCalendarEventPath(mContext, bean, uuid);
        if (TextUtils.isEmpty(path)) {
            NotePadLog.info(TAG, "storage is full or file has exception");
            return "";
        } else if (bean != null) {
            Gson gson = new Gson();
            if (mImageEventBean != null && !mImageEventBean.containsKey(path)) {
                mImageEventBean.put(path, gson.toJson(bean));
            }
            mData.setTagName(gson.toJson(bean));
        }
        return path;
    }

    public void disassociateEvent(NoteElement element) {
        disassociateEvent(element, true);
    }

    /**
     * Deletes every image file added in this session; failures are only logged.
     */
    public void doCancelSave() {
        if (mAddImagePaths.size() <= 0) {
            return;
        }
        final int size = mAddImagePaths.size();
        for (int i = 0; i < size; i++) {
            final File file = new File(mAddImagePaths.get(i));
            if (!file.delete()) {
                NotePadLog.info(mAddImagePaths.get(i), mAddImagePaths.get(i) + " delete fail.");
            } else {
                NotePadLog.debug(TAG, " FILE_DELETE delete image file " + file.getName());
            }
        }
        mAddImagePaths.clear();
    }

    /**
     * Removes the note from storage and unlinks event cards without asking the listener to
     * disassociate calendar events.
     */
    public void doDeleteOperation() {
        NotesDataHelper dataHelper = new NotesDataHelper(mContext);
        dataHelper.deleteNotes(mData);
        disassociateEventList();
    }

    /**
     * With storage full only a toast is shown and nothing is saved.
     */
    public void doSaveOperation(boolean isBack, boolean isNeedToast, boolean isUpdateTime) {
        if (FileUtils2.isStorageFull(mContext)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.Toast_EditNote_FullStorage_344),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            doSaveOperationIgnoreStorageFull(isBack, isNeedToast, isUpdateTime);
        }
    }

    /**
     * Mode switches to detail only when a graffiti manager is set; focus is then cleared
     * everywhere.
     */
    public void endEdit() {
        if (mGraffitiManager != null) {
            mGraffitiManager.endEdit();
            changeNoteEditMode(EDITOR_MODE_SHOW_DETAIL);
        }
        if ((mElementLists != null) && (mContext != null) && (mElementLists.size() > 0)) {
            mCurrentLastElement = mElementLists.get(mElementLists.size() - 1);
            View bottomView = mCurrentLastElement.getView(mContext);
            if (bottomView != null) {
                NotePadLog.debug(TAG, "Now note edit is ended, the bottom of currently last element is = "
                        + bottomView.getBottom());
            } else {
                NotePadLog.debug(TAG, "the view of the bottom element is null");
            }
        }
        if ((mCurrentFocusdElement != null) && (mCurrentFocusdElement.getView(mContext) != null)) {
            mCurrentFocusdElement.getView(mContext).clearFocus();
        }
        mCurrentFocusdElement = null;
        mCurrentLastElement = null;
        if (mDisplayPolicy != null) {
            mDisplayPolicy.clearFocus();
        }
    }

    public void endEditForSplit() {
        if (mDisplayPolicy != null) {
            changeNoteEditMode(EDITOR_MODE_SHOW_DETAIL);
            mDisplayPolicy.clearFocus();
        }
    }

    public void favoriteNote(boolean favorite) {
        if (mData != null) {
            mData.setFavorite(favorite);
            NotesDataHelper notesDataHelper =
                    new NotesDataHelper(mContext);
            notesDataHelper.favoriteNote(mData);
        }
    }

    public String getAudioUri() {
        return mAudioUri;
    }

    /**
     * Returns null for a reminder not of type 1; getBundle may also return null.
     */
    public Bundle getAutoBundle() {
        NotePadLog.verbose(TAG, "getAutoBundle->");
        if ((mReminder != null) && (mReminder.getType() != 1)) {
            return null;
        }
        return getBundle();
    }

    public int getBackgroundId() {
        return mBackgroundId;
    }

    /**
     * Draws the share image, writes it as JPEG to the cache and returns a FileProvider URI
     * whenever the file exists.
     */
    public Uri getBitmap(Context context) {
        if (context == null) {
            NotePadLog.info(TAG, "context is null.");
            return null;
        }
        recycleBitmap();
        invalidateGraffitiAll();
        Bitmap outputBitmap = getShareBitmap();
        File file = new File(context.getCacheDir(), SHARE_TEMP_PICTURE_NAME);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            if (outputBitmap != null) {
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, BITMAP_QUALITY_RATE, outStream);
            }
            outStream.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.info(TAG, "file not find");
        } catch (IOException e) {
            NotePadLog.info(TAG, "file not find");
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                NotePadLog.info(TAG, "IOException");
            }
        }
        recycleBitmap();
        return file.exists() ? FileProvider
                .getUriForFile(context, "com.hihonor.notepad", file) : null;
    }

    /**
     * Writes the share image as PNG, which ignores the quality value, and returns the canonical
     * path only when compress succeeded.
     */
    public String getBitmapPath(Context context) {
        if (context == null) {
            NotePadLog.info(TAG, "context is null.");
            return null;
        }
        recycleBitmap();
        invalidateGraffitiAll();
        Bitmap outputBitmap = getShareBitmap();
        if (outputBitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), SHARE_TEMP_PICTURE_NAME);
        FileOutputStream outStream = null;
        boolean result = false;
        try {
            outStream = new FileOutputStream(file);
            final int outCapacity = NotesUtils.getCompressQuality(outputBitmap);
            result = outputBitmap.compress(Bitmap.CompressFormat.PNG, outCapacity, outStream);
            outStream.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.info(TAG, "file not find");
        } catch (IOException e) {
            NotePadLog.info(TAG, "IOException");
        } finally {
            if (outStream != null) {
                IoUtils2.closeQuietly(outStream);
            }
        }
        recycleBitmap();
        String path = null;
        if (file.exists() && result) {
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.info(TAG, "IOException : get filepath fail");
            }
        }
        return path;
    }

    /**
     * Packs title, text, package name and reminder values for the calendar; returns null without a
     * handler or text.
     */
    public Bundle getBundle() {
        NotePadLog.verbose(TAG, "getBundle->");
        Bundle bundle = new Bundle();
        if (mContentHandler == null) {
            return null;
        }
        String content = mContentHandler.getTxt(mElementLists);
        if (content == null) {
            NotePadLog.info(TAG, "getBundle : note is null");
            return null;
        }

        int end = checkEnterIndex(content);
        String title = content.substring(0, end);

        try {
            // An empty first line takes the next line; "\nTrip plan\nday 1" gives "Trip plan".
            if ("".equals(title)) {
                title = content.substring(end + 1);
                end = checkEnterIndex(title);
                title = title.substring(0, end);
            }
        } catch (StringIndexOutOfBoundsException e) {
            NotePadLog.verbose(TAG, "get the Title of NotePad is fail !! exception ::" + e);
            return null;
        }
        bundle.putString(NOTEPAD_TO_CALENDAR_TITLE, title);
        bundle.putCharSequence(NOTEPAD_TO_CALENDAR_DESCRIPTION, content);
        bundle.putString(NOTEPAD_TO_CALENDAR_PACKAGENAME, mContext.getPackageName());
        bundle.putLong(NOTEPAD_TO_CALENDAR_REMINDER_TIME, mStartReminderTime);
        bundle.putString(NOTEPAD_TO_CALENDAR_REMINDER_TEXT, mStartReminder);
        return bundle;
    }

    @Override
    public int getContentHeaderScreenTopDistance() {
        if (mNoteManagerEventListener == null) {
            NotePadLog.error(TAG, "mNoteManagerEventListener is null,getContentHeaderScreenTopDistance 0");
            return 0;
        }
        return mNoteManagerEventListener.getContentHeaderScreenTopDistance();
    }

    public long getCurNoteId() {
        if (mData != null) {
            return mData.getId();
        } else {
            return INVALID_ID;
        }
    }

    public NoteElement getCurrentFocusdElement() {
        return mCurrentFocusdElement;
    }

    public int getCurrentMode() {
        return mCurrentEditMode;
    }

    /**
     * Sums title lengths of every non-attachment element, line breaks included.
     */
    public int getCurrentTextCount() {
        if (mElementLists == null) {
            return 0;
        }
        int length = 0;
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            if (mElementLists.get(i).getType() != Type.Attachment) {
                length += TextUtils.isEmpty(mElementLists.get(i).getTitle()) ? 0 :
                        mElementLists.get(i).getTitle().length();
            }
        }
        return length;
    }

    /**
     * Uses the last TextNote in the list, not the focused one, and only while something has focus.
     */
    public EditText getEdit() {
        if (getTextNote() == null) {
            return null;
        }
        return getTextNote().getEdit();
    }

    @Override
    public int getEditMode() {
        return mCurrentEditMode;
    }

    public String getEditText() {
        String text = "";
        if (mCurrentFocusdElement != null) {
            text = ((EditText) mCurrentFocusdElement.getContentView())
                    .getText().toString();
        }
        return text;
    }

    public Bitmap getExportWordBitmap() {
        if (mDisplayPolicy != null) {
            mBitmap = mDisplayPolicy.getExportWordBitmap(needDrawHeight(), mTitleEditText, getBackgroundId());
        }
        return mBitmap;
    }

    public GraffitiManager getGraffitiManager() {
        return mGraffitiManager;
    }

    public String getHtmlTxt() {
        String content = mContentHandler.getHtmlTxt(mElementLists);
        if (mReminder != null) {
            content = mReminder.getReminderInfo(mContext) + "\n" + content;
        }
        return content;
    }

    public String getHtmlTxtAndPic() {
        String content = mContentHandler.getHtmlTxtAndPic(mElementLists, mContext);
        if (mReminder != null) {
            content = mReminder.getReminderInfo(mContext) + "\n" + content;
        }
        return content;
    }

    /**
     * Graffiti attachments are not counted.
     */
    public final int getImageNoteElementCount() {
        int count = 0;
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            NoteElement ele = mElementLists.get(i);
            if (ele.getType() == Type.Attachment
                    && !ele.getContent().toString().contains("graffiti")) {
                count++;
            }
        }
        return count;
    }

    public boolean getIsEditorAndAdd() {
        return mIsEditorAndAdd;
    }

    public Reminder getLastSavedReminder() {
        return mReminder == null ? null : new Reminder(mReminder);
    }

    public boolean getNewCreateFlag() {
        return mIsNewCreateFlagInUse;
    }

    public ArrayList<Uri> getPhotosUri() {
        return mContentHandler.getPhotosUri(mElementLists);
    }

    public CharSequence getPrefixUuid() {
        if ((mData == null) || TextUtils.isEmpty(mData.getPrefixUuid())) {
            return "";
        } else {
            return mData.getPrefixUuid();
        }
    }

    public Noteable getRelatedNote() {
        return mData;
    }

    public void getRestoreBackgroundId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mBackgroundId = savedInstanceState.getInt(SAVEINSTANCE_RESTORE_NOTE_BACKGROUND_IMAGE_ID);
            mIsNewCreateFlagInUse = savedInstanceState.getBoolean(SAVEINSTANCE_RESTORE_NEW_CREATE_NOTE_FLAG,
                    false);
        }
    }

    /**
     * Reads distribute preview state; the index defaults to -1 and the device name to "".
     */
    public void getRestoreDistribute(Bundle saveInstanceState) {
        boolean isDistributePreShowing =
                IntentUtils.getBoolean(saveInstanceState, SAVEINSTANCE_RESTORE_DISTRIBUTE_PRESEE, false);
        mIsDistributePreShowing = isDistributePreShowing;
        int index = IntentUtils.getInt(saveInstanceState, SAVEINSTANCE_RESTORE_DISTIEBUTE_INDEX, INVALID_ID);
        String deviceName = IntentUtils.getString(saveInstanceState, SAVEINSTANCE_RESTORE_DISTIEBUTE_NAME, "");
        mDeviceName = deviceName;
        mDistributePreIndex = index;
    }

    public Bitmap getShareBitmap() {
        if (mDisplayPolicy != null) {
            mBitmap = mDisplayPolicy.getShareBitmap(needDrawHeight(), mTitleEditText);
        }
        return mBitmap;
    }

    public float getShareBmpWidth() {
        if (mDisplayPolicy == null) {
            return 0;
        }
        return mDisplayPolicy.getShareBmpWidth();
    }

    public String getTabTxt() {
        String content = mContentHandler.getTabTxt(mElementLists);
        if (mReminder != null) {
            content =
                    new StringBuilder(mReminder.getReminderInfo(mContext))
                            .append("\n")
                            .append(content)
                            .toString();
        }
        return content;
    }

    public int getTextCharCount() {
        return mTextCharCount;
    }

    /**
     * Counts characters without line breaks, tabs or carriage returns; past 3000 those are added
     * back, and the result is capped at 8000. 3500 plus 20 breaks gives 3520, 2000 plus 20 gives
     * 2000.
     */
    public int getTextCount() {
        if (mElementLists == null) {
            return 0;
        }
        int emoji = 0;
        int mTextCount = 0;
        final int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            if (mElementLists.get(i).getType() != Type.Attachment) {
                if (TextUtils.isEmpty(mElementLists.get(i).getTitle())) {
                    continue;
                }
                String matchString = mElementLists.get(i).getTitle().toString();
                Pattern p = Pattern.compile("\n|\t|\r");
                Matcher m = p.matcher(matchString);
                String matchString1 = m.replaceAll("");
                emoji += mElementLists.get(i).getTitle().length() - matchString1.length();
                mTextCount += matchString1.length();
            }
        }
        if (mTextCount > THRESHOLD_TEXT_LENGTH) {
            mTextCount = mTextCount + emoji;
        }
        return mTextCount > MAX_TEXT_LENGTH ? MAX_TEXT_LENGTH : mTextCount;
    }

    public TextNote getTextNote() {
        TextNote textNote = null;
        if (mCurrentFocusdElement != null) {
            final int size = mElementLists.size();
            for (int i = 0; i < size; i++) {
                if (mElementLists.get(i) instanceof TextNote) {
                    textNote = (TextNote) mElementLists.get(i);
                }
            }
        }
        return textNote;
    }

    public String getTitle() {
        return mData == null || mData.getTitle() == null ? null : mData.getTitle().toString();
    }

    public float getTitleHeight() {
        if (mDisplayPolicy == null) {
            return 0f;
        }
        return mDisplayPolicy.getTitleHeight();
    }

    public String getTxt() {
        return getTxt(mElementLists);
    }

    private String getTxt(List<NoteElement> elements) {
        String content = mContentHandler.getTxt(elements);
        if (mReminder != null) {
            content = mReminder.getReminderInfo(mContext) + "\n" + content;
        }
        return content;
    }

    public Noteable getmData() {
        return mData;
    }

    public List<NoteElement> getmElementLists() {
        return mElementLists;
    }

    /**
     * A queued OCR text takes precedence over text and is cleared after use.
     */
    @Override
    public void handleOcrText(String text) {
        if (mIsNeedAppendOcrText) {
            insertOcrDetectText(mOcrDetectText);
            mIsNeedAppendOcrText = false;
            mOcrDetectText = "";
        } else {
            insertOcrDetectText(text);
        }
    }

    /**
     * Inserts shared text, cut to 8000 characters with a toast when longer, into the first element
     * if it is an empty Text, else as a new focused element.
     */
    public void handleShareText(final CharSequence sharedText) {
        if (TextUtils.isEmpty(sharedText)) {
            return;
        }
        NotePadLog.debug(TAG, " handleShareText");
        if ((mElementLists == null) || (mCurrentFocusdElement == null) || (mDisplayPolicy == null)) {
            return;
        }
        CharSequence curSharedText = sharedText;
        if (curSharedText.length() > MAX_TEXT_LENGTH) {
            curSharedText = curSharedText.toString()
                    .substring(0, MAX_TEXT_LENGTH);
            Toast.makeText(mContext, mContext
                    .getString(R.string.Toast_EditNote_ContentMaximum), Toast.LENGTH_SHORT).show();
        }
        NoteElement ele;
        boolean isNull = (mElementLists.size() > 0 && mElementLists.get(0) != null);
        boolean isEmpty = (mElementLists.get(0).getType() == Type.Text && TextUtils
                .isEmpty(mElementLists.get(0).getContent()));
        if (isNull && isEmpty) {
            ele = mElementLists.get(0);
            SpannableStringBuilder builder = new SpannableStringBuilder(curSharedText);
            // RelativeSizeSpan of 1.0 covers the whole text.
            builder.setSpan(new RelativeSizeSpan(1.0f), 0, curSharedText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ele.setContent(builder);
        } else {
            ele = createNoteElement(Type.Text, curSharedText);
            mElementLists.add(ele);
            mCurrentFocusdElement = ele;
            mDisplayPolicy.placeNoteElement(mElementLists);
        }
        onConentChange(ele, curSharedText.length());
        reportConentChange();
        mCurrentFocusdElement.requestFocus();
    }

    /**
     * True when the element's content string is a key of mImageEventBean.
     */
    public boolean hasAssociateEvent(NoteElement element) {
        if (element != null && mImageEventBean != null) {
            if (TextUtils.isEmpty(element.getContentString())) {
                return false;
            }
            return mImageEventBean.containsKey(element.getContentString());
        }
        return false;
    }

    @Override
    public void hideSoftKeyBoardNotAlways() {
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.hideSoftKeyBoardNotAlways();
        }
    }

    public void initView(NoteContentView contentView) {
        initView(contentView, false);
    }

    public void invalidateGraffitiAll() {
        if (mGraffitiManager != null) {
            mGraffitiManager.invalidateAll();
        }
    }

    public boolean isAllImageNote() {
        return getImageNoteElementCount() == mElementLists.size();
    }

    public boolean isAllTextNote() {
        return getTextNoteCount() == mElementLists.size();
    }

    public boolean isBulletElementFocusd() {
        return mCurrentFocusdElement != null && mCurrentFocusdElement.getType() == Type.Bullet;
    }

    /**
     * When content changed, also resets the header time: now for sort mode 0, otherwise creation
     * time (or now when unset).
     */
    public boolean isContentChange() {
        if (mIsContentChange && (mDisplayPolicy != null) && (mData != null)) {

            long a = (mData.getCreatedTime() == 0) ? System.currentTimeMillis() : mData.getCreatedTime();
            mDisplayPolicy.setDisplayTime(
                    (getModeAfterSort(mData, mContext) == 0) ? System.currentTimeMillis() : a);
        }
        return mIsContentChange;
    }

    public boolean isDistriPreShowing() {
        return mIsDistributePreShowing;
    }

    public boolean isEditGraffitiMode() {
        return mCurrentEditMode == EDITOR_MODE_EDIT_GRAFFITI;
    }

    /**
     * Empty means blank title, every element empty, an empty drawing and no audio source; without
     * a title field the note is never empty.
     */
    public boolean isEmpty() {
        boolean isTitleEmpty = isTitleEmpty();
        if (!isTitleEmpty) {
            return false;
        }
        boolean contentEmpty = false;
        if ((mElementLists != null) && (mElementLists.size() > 0)) {
            int size = mElementLists.size();
            for (int i = 0; i < size; i++) {
                contentEmpty = mElementLists.get(i).isEmptyContent();
                if (!contentEmpty) {
                    break;
                }
            }
            // In the drawing-only layout the drawing decides emptiness even when the elements are
            // not empty.
            if (!contentEmpty && (mElementLists.size() == ONLY_GRAFFITI_SIZE)
                    && (mGraffitiManager != null)
                    && TextUtils.isEmpty(mElementLists.get(0).getContentString().trim())
                    && TextUtils.isEmpty(mElementLists.get(ONLY_GRAFFITI_LAST).getContentString().trim())
                    && (mElementLists.get(ONLY_GRAFFITI_ELEMENT).getContentString()
                    .endsWith(ONLY_GRAFFITI_ELEMENT_ENDWITH))) {
                contentEmpty = mGraffitiManager.isEmpty();
            }
        }
        if (contentEmpty && (mGraffitiManager != null)) {
            contentEmpty = mGraffitiManager.isEmpty();
        }
        // Empty content still counts as content when an audio source is set.
        return contentEmpty ? TextUtils.isEmpty(mAudioUri) : contentEmpty;
    }

    /**
     * Like isEmpty, but reminders and the title are ignored; strokes or audio make it non-empty.
     */
    public boolean isEmptyWithoutReminder() {
        if ((mElementLists == null) || (mElementLists.size() < 1)) {
            return true;
        }
        boolean contentEmpty = false;
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            if (mElementLists.get(i).getType() != Type.Reminder) {
                contentEmpty = mElementLists.get(i).isEmptyContent();
                if (!contentEmpty) {
                    break;
                }
            }
        }
        if (contentEmpty
                && ((mGraffitiManager != null && !mGraffitiManager.isEmpty())
                || !TextUtils.isEmpty(mAudioUri))) {
            contentEmpty = false;
        }
        return contentEmpty;
    }

    public boolean isFavorite() {
        return ((mData != null) && mData.isFavorite());
    }

    public boolean isFocusLocked() {
        return mIsCurrentFocusNoteElementLocked;
    }

    public boolean isHasAttachment() {
        return ((mData != null) && mData.isHasAttachment());
    }

    public Boolean isLastCurrentFocusElement() {
        if (mCurrentFocusdElement == null || mElementLists.isEmpty()) {
            return false;
        }
        int index = indexOfElement(mCurrentFocusdElement);
        if (index == mElementLists.size() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNoteEditorPage() {
        return mIsNoteEditorPage;
    }

    /**
     * True when the drawing changed; the header time is then reset as in isContentChange.
     */
    public boolean isPaintChange() {
        boolean isGraffitiNote = (mGraffitiManager != null
                && mGraffitiManager.hasChanged(mData != null && mData.getData1() != null));
        if (isGraffitiNote && (mDisplayPolicy != null)) {
            long a =
                    (mData == null || mData.getCreatedTime() == 0)
                            ? System.currentTimeMillis()
                            : mData.getCreatedTime();
            mDisplayPolicy.setDisplayTime(
                    (getModeAfterSort(mData, mContext) == 0) ? System.currentTimeMillis() : a);
        }
        return isGraffitiNote;
    }

    @Override
    public boolean isPresetMode() {
        return mIsPreset;
    }

    @Override
    public boolean isRecordingTextChange() {
        final boolean oldState = mIsRecordingResult;
        mIsRecordingResult = false;
        return oldState;
    }

    /**
     * Compares the night flag of the application configuration with that of mContext.
     */
    public boolean isSwitchNight() {
        if (mContext == null) {
            return false;
        }
        final int uiModeOld =
                (mContext.getApplicationContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK);
        final int uiModeNew =
                (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        return uiModeOld != uiModeNew;
    }

    public boolean isTitleEmpty() {
        return mTitleEditText != null && mTitleEditText.getText() != null
                ? TextUtils.isEmpty(mTitleEditText.getText().toString().trim()) : false;
    }

    public void lockFocus() {
        mIsCurrentFocusNoteElementLocked = true;
    }

    public void makeSureCurrentElement() {
        if ((mCurrentFocusdElement == null) && (mElementLists.size() > 0)) {
            this.mCurrentFocusdElement = mElementLists.get(mElementLists.size() - 1);
        }
    }

    public boolean noteElementRequstFocus() {
        if (mCurrentFocusdElement != null) {
            return mCurrentFocusdElement.requestFocus();
        } else {
            return false;
        }
    }

    /**
     * Adds a change delta (negative for deletions) to the count and returns how much fits; at 7995
     * a change of 10 is refused and 5 is returned.
     */
    @Override
    public int onConentChange(NoteElement noteElement, int count) {
        NotePadLog.info(TAG, "onContent change count: "
                + mTextCharCount + " changedSize: " + count);
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onContentChange(noteElement, count);
        }
        mTextCharCount += count;
        NotePadLog.verbose(TAG, "mTextCharCount  " + mTextCharCount);
        // Only positive changes can be refused; deletions always count.
        if ((mTextCharCount > MAX_TEXT_LENGTH) && (count > 0)) {
            mTextCharCount -= count;
            showMaxToast();
            return MAX_TEXT_LENGTH - mTextCharCount;
        }
        if (noteElement == null) {
            return count;
        }
        // The first change with nothing focused focuses its element, unless EditorStatus blocks
        // focus.
        if (mCurrentFocusdElement == null) {
            mCurrentFocusdElement = noteElement;
            if (!EditorStatus.getInstance().isFocusBlocked()) {
                if (mDisplayPolicy != null) {
                    mDisplayPolicy.focusIn(mCurrentFocusdElement);
                }
            }
        }
        reportConentChange();
        if (noteElement.getType() == Type.Attachment) {
            // Attachments return 8001, more than any room.
            return MAX_TEXT_LENGTH + 1;
        }
        return count;
    }

    /**
     * Re-measures heights after a delay, switches to the new context and lets attachments adapt.
     */
    public void onConfigurationChange(Context context) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDisplayPolicy != null) {
                        mDisplayPolicy.setElementsHeight();
                    }
                }
            }, DELAY_TIME);
        }
        if (context == null) {
            return;
        }
        this.mContext = context;
        final int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            if (mElementLists.get(i).getType() == Type.Attachment) {
                mElementLists.get(i).onOrientationChange(mContext);
            }
        }
        changeDirectionResetFocus();
    }

    /**
     * Detaches listeners, releases drawing resources and drops pending event-card refreshes.
     */
    public void onDestroy() {
        NotePadLog.debug(TAG, "onDestroy");
        if (mDisplayPolicy != null) {
            mDisplayPolicy.onDestroy();
            mDisplayPolicy = null;
        }

        List<NoteElement> list = getmElementLists();
        if (list != null) {
            for (NoteElement noteElement : list) {
                if (noteElement != null) {
                    noteElement.setNoteElementEventListener(null);
                }
            }
        }

        if (mGraffitiManager != null) {
            mGraffitiManager.release();
            mGraffitiManager = null;
        }
        if (mQueryEventRun != null) {
            mQueryEventRun = null;
        }
        if (mHandler != null && mHandler.hasMessages(MSG_UPDATE_EVENT_CARD)) {
            mHandler.removeMessages(MSG_UPDATE_EVENT_CARD);
        }
    }

    /**
     * Focus callback from an element: updates display focus, then, unless locked, makes focused
     * current and begins editing.
     */
    @Override
    public void onFocusGain(NoteElement focused, Context context) {
        // beginEdit focuses elements itself, which can call back here; the flag stops the nested
        // call.
        if (mIsEditing) {
            NotePadLog.info(TAG, "onFocusGain last beginEdit not end,prevent loop call");
            return;
        }
        if (mDisplayPolicy != null) {
            // Detail mode and preset notes on the editor page clear focus instead.
            if (mCurrentEditMode == EDITOR_MODE_SHOW_DETAIL
                    || (mIsPreset && mIsNoteEditorPage)) {
                mDisplayPolicy.clearFocus();
            } else {
                mDisplayPolicy.focusIn(focused);
            }
        }
        NotePadLog.debug(TAG, "focus in element: " + (focused instanceof Attachment));
        if (mFocus || isFocusLocked()) {
            mFocus = false;
            NotePadLog.debug(TAG, "focus in element: " + focused + ", while focus locked");
            return;
        }
        // An element not in the list returns focus to the first element.
        if (indexOfElement(focused) == -1) {
            NotePadLog.error(TAG, "The element " + focused
                    + " has not been attached to this manager, but gain the focus!");
            if (!mElementLists.isEmpty()) {
                mElementLists.get(0).requestFocus();
            }
            return;
        }
        mCurrentFocusdElement = focused;
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onFocusElement(focused);
        }
        mIsEditing = true;
        beginEdit();
        mIsEditing = false;
        NotePadLog.debug(TAG, "beginEdit end ");
    }

    /**
     * In detail mode a reminder change saves at once.
     */
    @Override
    public boolean onReminderStatusChange() {
        if (mCurrentEditMode == EDITOR_MODE_SHOW_DETAIL) {
            doSaveOperationIgnoreStorageFull(false, false, false, false);
        }
        return false;
    }

    /**
     * Stores a resized image: reserves a slot, writes the bytes under a name built from the uuid
     * and size, copies the original beside it, and inserts the attachment.
     */
    @Override
    public void onResizeResult(
            byte[] rawData, int[] size, boolean distributePre, String ocrResult, Uri imageUri, float[] rectImage) {
        if (mCurrentFocusdElement == null) {
            return;
        }
        // Data must be non-empty and size must be {width, height}.
        if (rawData == null || rawData.length == 0 || size == null || size.length != 2) {
            return;
        }
        if (showExceedMaxPicToast(distributePre) || mData == null) {
            NotePadLog.info(TAG, "onResizeResult: break");
            return;
        }
        CharSequence uuid = mData.getPrefixUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = NotesUtils.generateUuid();
            mData.setPrefixUuid(uuid);
        }
        String distributeName =
                NotesUtils.getJpgFileNameWithSize(uuid, size[0], size[1]);
        String fileName = NotesUtils.saveImageBytesToFile(
                mContext, rawData, distributeName);
        // A failed write releases the reserved slot.
        if (fileName == null) {
            NotePadLog.info(TAG, "storage is full or file has exception");
            mAttathmentCount -= 1;
            return;
        }
        String phoneName = FileUtils2.toOriginalPath(fileName);
        FileUtils2.copyFromUri(mContext, imageUri, new File(phoneName));
        // Both copies are recorded so doCancelSave can delete them.
        mAddImagePaths.add(fileName);
        mAddImagePaths.add(phoneName);
        NotePadLog.debug(TAG, "origin image size : w," + size[0] + " h," + size[1]);
        if (mIsDistributeReceive) {
            addDistributeAttachmentElementAndDisplay(fileName);
        } else {
            addAttachmentElementAndDisplay(fileName);
        }
        if (mIsNeedDefaultText && mNoteManagerEventListener != null) {
            mIsNeedDefaultText = false;
            mNoteManagerEventListener.onOneImageFinished();
        } else {
            mCurrentFocusdElement.requestFocus();
        }
        // OCR text, if any, is inserted after the image.
        handleOcrText(ocrResult);
        scrollGraffitiView();
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onFocusElement(mCurrentFocusdElement);
        }
    }

    /**
     * Turns text typed on an attachment into a Text element before it at caret 0, else after it,
     * merged with Text neighbours.
     */
    @Override
    public boolean onTextInputToAttachment(NoteElement attachmentElement, CharSequence text) {
        NotePadLog.debug(TAG, "onTextInputToAttachment");
        if (attachmentElement == null || attachmentElement.getType() != NoteElement.Type.Attachment) {
            return false;
        }
        int index = indexOfElement(attachmentElement);
        if (index == -1) {
            index = 0;
        }
        // A lone line break becomes "".
        if (text == null || TextUtils.equals(text, "\n")) {
            text = "";
        }
        NotePadLog.debug(TAG, "onTextInputToAttachment  createNoteElement(Type.Text, text)");
        NoteElement textNote = createNoteElement(Type.Text, text);
        this.mCurrentFocusdElement = textNote;
        if (attachmentElement.getCurrentSelection()[0] == 0) {
            mElementLists.add(index, textNote);
        } else {
            mElementLists.add(index + 1, textNote);
        }
        int position = mElementLists.indexOf(textNote);
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        if (position < (mElementLists.size() - 1)
                && (Type.Text == mElementLists.get(position + 1).getType())) {
            // Example: typing "x" after A in ["ab", A, "cd"] gives "x\ncd" with the caret at 1.
            mergeElementIfNeed(textNote, mElementLists.get(position + 1), length);
        }
        if (position > 0
                && (Type.Text == mElementLists.get(position - 1).getType())) {
            length = mergeElementIfNeed(mElementLists.get(position - 1), textNote, length);
        }
        mCurrentFocusdElement.setCurrentSelection(length, length);
        placeView();
        int[] ps = mCurrentFocusdElement.getCurrentSelection();
        // placeView may move the caret, so it is set again.
        if (ps[0] != length) {
            mCurrentFocusdElement.setCurrentSelection(length, length);
        }
        return true;
    }

    /**
     * Finds the first element whose content mentions "event" and queries its card once calendar
     * permission is available; skipped on the note list screen.
     */
    public void onUpdateEventCardByQueryDatabase(boolean hasPermission) {
        NotePadLog.debug(TAG, "onUpdateEventCardByQueryDatabase");
        if (mContext instanceof NotePadActivity) {
            return;
        }
        if (mElementLists == null || !hasPermission) {
            NotePadLog.debug(TAG, "onUpdateEventCardByQueryDatabase element is empty or no need update");
            return;
        }
        final int[] finalRecordPosition = new int[]{-1};
        int size = mElementLists.size();
        for (int i = 0; i < size; i++) {
            NoteElement element = mElementLists.get(i);
            if (element == null
                    || TextUtils.isEmpty(element.getContentString())
                    || !element.getContentString().contains("event")) {
                continue;
            }
            finalRecordPosition[0] = i;
            break;
        }
        if (finalRecordPosition[0] == -1) {
            NotePadLog.debug(TAG, "onUpdateEventCardByQueryDatabase no event card,so return");
            return;
        }
        if (checkCalendarPermission(new PermissionHost.PermissionCallback() {
            @Override
            public void onRequestPermissionsGrant(int requestCode, String[] permissionList,
                                                  int[] grantResults) {
                queryEventDatabase(finalRecordPosition);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissionList,
                                                   int[] grantResults) {
            }
        })) {
            queryEventDatabase(finalRecordPosition);
        }
    }

    /**
     * Re-links the first element that has both an event entry and a bean; later ones are not
     * visited.
     */
    public void reAssociateEvent() {
        for (NoteElement element : mElementLists) {
            if (hasAssociateEvent(element) && element.getNoteBean() != null) {
                NotePadLog.debug(TAG, "reAssociateEvent element:" + element.getType());
                final NoteEventBean bean = element.getNoteBean();
                if (checkCalendarPermission(new PermissionHost.PermissionCallback() {
                    @Override
                    public void onRequestPermissionsGrant(int requestCode, String[] permissionList,
                                                          int[] grantResults) {
                        updateCalendarProvider(bean.getEventUuid(), bean.getSyncId(), getPrefixUuid().toString());
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissionList,
                                                           int[] grantResults) {
                    }
                })) {
                    updateCalendarProvider(bean.getEventUuid(), bean.getSyncId(), getPrefixUuid().toString());
                }
                break;
            }
        }
    }

    public void recycleBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Restores a link for path after an undo or redo; an existing or empty path is ignored.
     */
    public void redoWithAssociateEvent(String path, NoteEventBean bean) {
        if (bean == null || mImageEventBean == null || mImageEventBean.containsKey(path)
                || TextUtils.isEmpty(path)) {
            return;
        }
        mImageEventBean.put(path, new Gson().toJson(bean));
        if (checkCalendarPermission(new PermissionHost.PermissionCallback() {
            @Override
            public void onRequestPermissionsGrant(int requestCode, String[] permissionList,
                                                  int[] grantResults) {
                updateCalendarProvider(bean.getEventUuid(), bean.getSyncId(), getPrefixUuid().toString());
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissionList,
                                                   int[] grantResults) {
            }
        })) {
            updateCalendarProvider(bean.getEventUuid(), bean.getSyncId(), getPrefixUuid().toString());
        }
    }

    public final void refreshImageCount() {
        mAttathmentCount = getImageNoteElementCount();
    }

    /**
     * Removes the placeholder while it is showing and resets the distribute state.
     */
    public void removeDistributePre() {
        NotePadLog.debug(TAG, "removeDistributePrev");
        if (mIsDistributePreShowing) {
            removeElement(mCurrentFocusdDistributeElement);
        }
        mCurrentFocusdDistributeElement = null;
        mIsDistributeReceive = false;
        mIsDistributePreShowing = false;
    }

    /**
     * Queues element for destruction once, without adjusting the image count.
     */
    public void reportAllElementDestory(NoteElement element) {
        if (element == null) {
            return;
        }
        if (mPendingDestoryElementLists == null || mPendingDestoryElementLists.contains(element)) {
            return;
        }
        mPendingDestoryElementLists.add(element);
    }

    /**
     * Preset notes are never marked changed.
     */
    public void reportConentChange() {
        mIsContentChange = !mIsPreset;
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteContentChange();
        }
    }

    /**
     * Unlike reportAllElementDestory, removing an attachment also frees one image slot.
     */
    public void reportElementDestory(NoteElement destory) {
        if (destory == null) {
            return;
        }
        if (!mPendingDestoryElementLists.contains(destory)) {
            mPendingDestoryElementLists.add(destory);
        }
        if (destory.getType() == Type.Attachment) {
            mAttathmentCount--;
        }
    }

    /**
     * Rebuilds the placeholder after the element at the restored index, at its end, or after the
     * first element when the index is invalid.
     */
    public void resetDistributePre() {
        if (mElementLists == null) {
            return;
        }
        NotePadLog.debug(TAG, "resetDistributePre mIsDistributePreShowing  "
                + mIsDistributePreShowing);
        if (mIsDistributePreShowing) {
            if (mDistributePreIndex >= 0 && mDistributePreIndex < mElementLists.size()) {
                CharSequence sourceContent = mElementLists.get(mDistributePreIndex).getContent();
                mElementLists.get(mDistributePreIndex).setCurrentSelection(sourceContent.length(),
                        sourceContent.length());
                addPreAttachmentElementAndDisplay("", mDeviceName, mElementLists.get(mDistributePreIndex));
            } else {
                mElementLists.get(0).setCurrentSelection(0, 0);
                addPreAttachmentElementAndDisplay("", mDeviceName, mElementLists.get(0));
            }
        } else {
            removeDistributePre();
        }
    }

    public void restoreFocus(int focusedIndex) {
        if (focusedIndex < 0 || focusedIndex >= mElementLists.size()) {
            return;
        }
        mCurrentFocusdElement = mElementLists.get(focusedIndex);
        mCurrentFocusdElement.requestFocus();
    }

    /**
     * Restores mData and distribute state before syncElements, so adjacentText already sees
     * mDistributePreIndex.
     */
    public void restoreFormBundle(Bundle bundle) {
        if (null != bundle) {
            mData = (Noteable) bundle.getParcelable(SAVEINSTANCE_RESTORE_NOTEABLE_LAST_SAVED);
            getRestoreDistribute(bundle);
            syncElements();
            mIsContentChange = bundle.getBoolean(SAVEINSTANCE_RESTORE_NOTE_CONTENT_CHANGE);
            mGraffitiFile = IntentUtils.getString(bundle, SAVE_INSTANCE_RESTORE_GRAFFITI_NAME, "");
            if (mContext != null && mData != null && mData.getId() > 0) {
                // The event JSON saved from getDataSummary goes back into the tag name.
                String eventJson = bundle.getString(SAVEINSTANCE_RESTORE_NOTEABLE_EVENT_JSON);
                mData.setTagName(eventJson);
                NotesDataHelper dataHelper =
                        new NotesDataHelper(mContext);
                Noteable noteable = dataHelper.querySepecifiedNote(mData.getId());
                File oldFile = noteable == null || TextUtils.isEmpty(noteable.getData1())
                        ? null : new File(noteable.getData1());
                File newFile = TextUtils.isEmpty(mData.getData1()) ? null : new File(mData.getData1());
                Noteable queryNote = mData;
                if (noteable != null && TextUtils.isEmpty(mData.getPrefixUuid())) {
                    queryNote = noteable;
                }
                // The stored row's uuid is used only when the restored copy has lost it. The
                // note's other graffiti txt files are then deleted; the stored and restored ones stay.
                FileUtils2.deleteTxtFilesExcept(mContext, queryNote.getPrefixUuid(), oldFile, newFile);
            }
            mIsGuideOpen = bundle.getBoolean(GUIDE_OPEN);
            // A saved focus index past the rebuilt list is ignored.
            final int focusIndex = bundle.getInt(SAVEINSTANCE_RESTORE_FOCUS_NOTEELEMENT_INDEX, -1);
            if (focusIndex != -1 && focusIndex < mElementLists.size()) {
                mCurrentFocusdElement = mElementLists.get(focusIndex);
                int[] indexs = null;
                try {
                    indexs = bundle.getIntArray(SAVEINSTANCE_RESTORE_FOCUS_NOTEELEMENT_SELECTION);
                } catch (IndexOutOfBoundsException indexException) {
                    NotePadLog.error(TAG, " IndexOutOfBoundsException in restoreFormBundle");
                }
                if (indexs != null && indexs.length == CURRENT_SELECTION_LENGTH) {
                    // The saved selection is clamped, since the restored text may be shorter.
                    NotesUtils.clampRange(indexs, mCurrentFocusdElement.getTitle());
                    mCurrentFocusdElement.setCurrentSelection(indexs[0], indexs[1]);
                }
            }
            mTextCharCount = getCurrentTextCount();
            mAttathmentCount = getImageNoteElementCount();
        }
    }

    /**
     * Saves editor state; on a night-mode switch or sync in the editor, changed strokes are first
     * written into mData.
     */
    public void saveToBundle(Bundle bundle, boolean fromSync) {
        boolean isSwitchNight = isSwitchNight();
        if ((mContext instanceof NoteEditorActivity) && (isSwitchNight || fromSync)) {
            if (isPaintChange()) {
                mIsContentChange = true;
                if (mData != null) {
                    mGraffitiFile = mData.getData1();
                    if (!mData.appendElements(mElementLists, mContext, mGraffitiManager, true)) {
                        NotePadLog.info(TAG, "save graffiti fail");
                    }
                }
            }
        }
        if (bundle == null || mData == null) {
            NotePadLog.error(TAG, "saveTo or data is null");
            return;
        }

        // data2 holds the recording source only when RecordUtils accepts it.
        if (RecordUtils.isRecordValid(mAudioUri)) {
            mData.setData2(mAudioUri);
        } else {
            mData.setData2(null);
        }
        if (!TextUtils.isEmpty(mData.getPrefixUuid())) {
            bundle.putString(SAVEINSTANCE_RESTORE_NOTEABLE_UUID, mData.getPrefixUuid().toString());
        }
        bundle.putLong(SAVEINSTANCE_RESTORE_NOTEABLE_DBID, mData.getId());
        bundle.putParcelable(SAVEINSTANCE_RESTORE_NOTEABLE_LAST_SAVED, mData);
        bundle.putString(SAVEINSTANCE_RESTORE_NOTEABLE_EVENT_JSON, mData.getDataSummary());
        bundle.putInt(SAVEINSTANCE_RESTORE_EDITOR_MODE, mCurrentEditMode);
        bundle.putBoolean(SAVEINSTANCE_RESTORE_NOTE_CONTENT_CHANGE, mIsContentChange);
        bundle.putInt(SAVEINSTANCE_RESTORE_NOTE_BACKGROUND_IMAGE_ID,
                mBackgroundId);
        bundle.putBoolean(SAVEINSTANCE_RESTORE_DISTRIBUTE_PRESEE, mIsDistributePreShowing);
        bundle.putString(SAVEINSTANCE_RESTORE_DISTIEBUTE_NAME, mDeviceName);
        bundle.putString(SAVE_INSTANCE_RESTORE_GRAFFITI_NAME, mGraffitiFile);
        // Saved as the index before the placeholder, which resetDistributePre reads back; -2 when
        // there is none.
        bundle.putInt(SAVEINSTANCE_RESTORE_DISTIEBUTE_INDEX,
                mElementLists.indexOf(mCurrentFocusdDistributeElement) - 1);
        bundle.putBoolean(SAVEINSTANCE_RESTORE_NEW_CREATE_NOTE_FLAG, mIsNewCreateNoteFlag);
        if (mCurrentFocusdElement != null) {
            bundle.putInt(SAVEINSTANCE_RESTORE_FOCUS_NOTEELEMENT_INDEX, indexOfElement(mCurrentFocusdElement));
            bundle.putIntArray(SAVEINSTANCE_RESTORE_FOCUS_NOTEELEMENT_SELECTION,
                    mCurrentFocusdElement.getCurrentSelection());
        }
    }

    public void setAudioEditText() {
        if (mCurrentFocusdElement != null
                && mCurrentFocusdElement.getContentView() instanceof EditText) {
            EditText edit = (EditText) mCurrentFocusdElement.getContentView();
            edit.setText(mCurrentFocusdElement.getContentString());
            edit.setSelection(edit.getText().length());
        }
    }

    public void setAudioUri(String uri) {
        this.mAudioUri = uri;
    }

    public void setBackgroundId(int resId) {
        this.mBackgroundId = resId;
    }

    public void setBackgroundLineId(int id) {
        sBackgroundLineId = id;
    }

    public void setContentHandler(OldContentHandler contentHandler) {
        this.mContentHandler = contentHandler;
    }

    /**
     * Creates a new display policy on every call.
     */
    public void setContext(Context ctx) {
        mContext = ctx;
        mDisplayPolicy = generateDispolicy();
        mIsGeoReminderEnable = RemindUtils.isGeoReminderEnable(mContext);
    }

    public void setCountUnSupport(int count) {
        mCountUnSupport = count;
    }

    public void setCurrentEditMode(int mode) {
        mCurrentEditMode = mode;
    }

    public void setCursorVisible(boolean visible) {
        setCursorVisible(visible, EDITOR_MODE_DEFAULT);
    }

    /**
     * Updates the remembered focus, then the cursor of the focused EditText when it has focus, or
     * of any focused EditText inside a view group.
     */
    public void setCursorVisible(boolean visible, int requestMode) {
        setCurrentFocusedElement(visible, requestMode);
        if (mCurrentFocusdElement == null) {
            return;
        }
        View cev = mCurrentFocusdElement.getContentView();

        if (mCurrentFocusdElement.getContentView() instanceof EditText
                && cev != null) {
            EditText edit = (EditText) cev;
            if (!edit.isFocused()) {
                return;
            }
            if (mCurrentSelection != null && mCurrentSelection.length >= CURRENT_SELECTION_LENGTH) {
                mCurrentSelection[0] = edit.getSelectionStart();
                mCurrentSelection[1] = edit.getSelectionEnd();
            }
            edit.setCursorVisible(visible);
        } else if (cev instanceof ViewGroup) {
            setEditViewCursorVisible((ViewGroup) cev, visible);
        }
    }

    /**
     * A null note builds an empty note with a new NoteData in folder nNoteId, favourite when
     * nIdxInList is 4; otherwise elements load from data.
     */
    public void setData(Noteable data, long nNoteId, int nIdxInList, boolean isgeoPage) {
        mData = data;
        if (mData == null) {
            buildEmptyNote(isgeoPage);
            syncNoteDataFromCurrentElementList();
            NotePadLog.verbose(TAG, " NoteManager foldId = " + nNoteId);
            if (null != mData) {
                mData.setFoldId(nNoteId);
                if (ITEM_TYPE_FAVORITE == nIdxInList) {
                    mData.setFavorite(true);
                }
            }
        } else {
            syncElements();
        }
    }

    public void setDispalyPolicy() {
        if (mDisplayPolicy != null) {
            mDisplayPolicy.initDisplay();
        }
    }

    /**
     * Assumes an EditText content view; only IndexOutOfBoundsException is caught.
     */
    public void setEditContent(String text) {
        if (mCurrentFocusdElement != null && text != null) {
            try {
                mCurrentFocusdElement.setContent(text);
                ((EditText) mCurrentFocusdElement.getContentView())
                        .setSelection(text.length());
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG, " setEditContent IndexOutOfBoundsException ");
            }
        }
    }

    public void setEditText(String text) {
        if (mCurrentFocusdElement != null
                && mCurrentFocusdElement.getContentView() instanceof EditText) {
            EditText edit = (EditText) mCurrentFocusdElement.getContentView();

            //transform the html to spannable which can be shown in editext
            edit.setText(Html.fromHtml(text));
            edit.setSelection(edit.getText().length());
        }
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
    }

    public void setGraffitiManager(GraffitiManager graffitiManager) {
        this.mGraffitiManager = graffitiManager;
    }

    public void setImageBeanMap(Map<String, String> beanMap) {
        mImageEventBean = beanMap;
    }

    public void setIsBackClick(boolean isBack) {
        mIsBackClick = isBack;
    }

    public boolean setIsEditorAndAdd(boolean isEditorAndAdd) {
        mIsEditorAndAdd = isEditorAndAdd;
        return mIsEditorAndAdd;
    }

    public void setIsNeedAppendOcrText(boolean isNeedAppendOcrText) {
        mIsNeedAppendOcrText = isNeedAppendOcrText;
    }

    public void setIsSaveClick(boolean isSave) {
        mIsSaveClick = isSave;
    }

    public void setLockedData(LockedData lockedData) {
        if (mData != null) {
            mData.setLockedData(lockedData);
        }
    }

    public void setNewNoteFlag(boolean isNewCreatedNote) {
        mIsNewCreateNoteFlag = isNewCreatedNote;
    }

    @Override
    public void setNoteEditorPage(boolean status) {
        mIsNoteEditorPage = status;
    }

    public void setNoteManagerEventListener(NoteManagerEventListener l) {
        mNoteManagerEventListener = l;
    }

    @Override
    public void setPicturePath(String picturePath) {
        mPicturePath = picturePath;
    }

    @Override
    public void setPresetMode(boolean isPreset) {
        mIsPreset = isPreset;
    }

    /**
     * Passing false clears highlights by sending a null key list.
     */
    public void setSearchHighLight(final List<String> key, boolean happenned) {
        if (mElementLists == null) {
            return;
        }
        for (int i = 0, size = mElementLists.size(); i < size; i++) {
            mElementLists.get(i).addSpanForSpecifiedQuery(happenned ? key : null);
        }
    }

    public void setTalkBackPlay(boolean needRead) {
        if (mCurrentFocusdElement != null
                && mCurrentFocusdElement.getContentView() instanceof EditText) {
            EditText edit =
                    (EditText) mCurrentFocusdElement.getContentView();
            if (needRead) {
                edit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                edit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    public void setTitleEditText(AudioAdjustSizeEditText titleEditText) {
        this.mTitleEditText = titleEditText;
    }

    public void shareOrPrintLoadAllElements() {
        if (mDisplayPolicy != null) {
            mDisplayPolicy.loadAllElements();
        }
    }

    /**
     * Shows at most one toast per 2000 ms; with toasts at 0 and 2100 shown, one at 1500 is
     * dropped.
     */
    public void showMaxToast() {
        long time = System.currentTimeMillis();
        if (mLastToastTime == 0 || (time - mLastToastTime >= TOAST_TIME)) {
            mLastToastTime = time;
        } else {
            return;
        }
        Toast.makeText(mContext, R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
    }

    public void startRecord() {
        mIsRecording = true;
    }

    public void stopLinkToShare() {
        if (mElementLists != null) {
            stopAutoLinks();
        }
    }

    public void stopRecord() {
        mIsRecording = false;
    }

    public int tryDoSave() {
        return tryDoSave(true);
    }

    public void unLockFocus() {
        mIsCurrentFocusNoteElementLocked = false;
    }

    /**
     * Disassociates the event on a pool thread; an empty event id is ignored.
     */
    public void updateCalendarProvider(final String eventId, final String syncId, final String noteUuid) {
        if (TextUtils.isEmpty(eventId)) {
            NotePadLog.error(TAG, "updateCalendarProvider eventUuid is null");
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new CalendarEventQuery()
                        .disassociateEvent(eventId, syncId, noteUuid, true);
            }
        });
    }

    public void updateDataAfterDeleteAudio() {
        if (mContext == null || mData == null) {
            return;
        }
        NotesDataHelper noteHelper = new NotesDataHelper(mContext);
        noteHelper.updateAudioUri(mData);
    }

    /**
     * Moves the note only when the folder differs; detail mode saves on a new thread, other modes
     * mark the note changed.
     */
    public void updateFoldId(long newFid, String tag, boolean needRefresh) {
        if (mData == null) {
            NotePadLog.info(TAG, "mData is null");
            return;
        }
        if (mData.getFoldId() != newFid) {
            mData.setFoldId(newFid);
            mData.setTagId(tag);
            mData.setDirty(true);
            if (mCurrentEditMode == NoteManager.EDITOR_MODE_SHOW_DETAIL) {
                final Thread thread = new Thread(new MyRunnable(needRefresh));
                thread.start();
            } else {
                reportConentChange();
            }
        }
    }

    /**
     * Sort mode 0 shows the last-modified time, others the creation time (or now when unset).
     */
    public void updateModifiedTime() {
        if ((mDisplayPolicy != null) && (mData != null)) {
            long a = (mData.getCreatedTime() == 0) ? System.currentTimeMillis() : mData.getCreatedTime();
            mDisplayPolicy.setDisplayTime(getModeAfterSort(mData, mContext) == 0 ? mData.getLastModifiedTime() : a);
        }
    }

    /**
     * Removes element's event entry and asks the listener to unlink it; needDisassociate says
     * whether the calendar event is disassociated too.
     */
    private void disassociateEvent(NoteElement noteElement, boolean needDisassociate) {
        if (noteElement == null || TextUtils.isEmpty(noteElement.getContentString())) {
            return;
        }
        if (mImageEventBean == null || mImageEventBean.isEmpty()) {
            return;
        }
        mImageEventBean.remove(noteElement.getContentString());
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.disassociateEventNote(noteElement, needDisassociate);
        }
    }

    /**
     * Queues a save on the handler: snapshots the list, pending removals and image paths, then
     * runs saveInThread through AsyncDialog and finishes when okFromEditor.
     */
    private void doSaveOperationIgnoreStorageFull(
            boolean isChangeModifiedTime, boolean okFromEditor, boolean isNeedToast, boolean isReceiveMsg) {
        if (mHandler == null || mData == null) {
            NotePadLog.error(TAG, "doSaveOperationIgnoreStorageFull but handler or policy is null");
            return;
        }
        // The uuid is set on the calling thread, before the posted work.
        if (TextUtils.isEmpty(mData.getPrefixUuid())) {
            mData.setPrefixUuid(NotesUtils.generateUuid());
        }

        mHandler.post(() -> {
            mIsContentChange = false;
            final ArrayList<String> addImageList = new ArrayList<>();
            addImageList.addAll(mAddImagePaths);

            final List<NoteElement> destoryList = new ArrayList<>();
            destoryList.addAll(mElementLists);

            final List<NoteElement> needDestroyElements = new ArrayList<>();
            needDestroyElements.addAll(mPendingDestoryElementLists);
            // Pending removals belong to this save now; later removals go to the next one.
            mPendingDestoryElementLists.clear();
            int imageCount = 0;
            for (NoteElement element : destoryList) {
                if (element.getType() == Type.Attachment) {
                    imageCount++;
                }
            }
            final boolean needReduceThread = imageCount > PIC_NUM;
            final Noteable curData = new NoteData();
            if (mContext != null && mData != null) {
                // String.valueOf of a long is never empty, so this runs on every save that reaches
                // here.
                if (!TextUtils.isEmpty(String.valueOf(mData.getCreatedTime()))) {
                    QuickNoteSettingsFragment.setCreateFirstNoteTime(mContext);
                }
                final String editSource = mAudioUri;
                AsyncDialog asyncDialog = getAsyncDialog();
                if (asyncDialog == null) {
                    NotePadLog.error(TAG, "doSaveOperationIgnoreStorageFull but mAsyncDialog is null");
                    return;
                }
                asyncDialog.runAsyncWithExecutor(
                        () -> saveInThread(addImageList, needDestroyElements, destoryList, curData,
                                editSource, isChangeModifiedTime),
                        () -> {
                            if (okFromEditor) {
                                finishToHome();
                            }
                        },
                        R.string.Dialog_EditNote_SaveNote, needReduceThread ? true : isNeedToast,
                        isReceiveMsg);
            } else {
                NotePadLog.error(TAG, "doSaveOperationIgnoreStorageFull but mContext is null");
            }
        });
    }

    /**
     * Attaches views, adds the drawing element from data1, places elements, then applies the edit
     * mode.
     */
    public void initView(NoteContentView contentView, boolean keepState) {
        mViewInit = true;
        if (mDisplayPolicy != null) {
            mDisplayPolicy.initView(contentView);
        }
        if (mGraffitiManager != null) {
            mGraffitiManager.initGraffitiView2(contentView, mCurrentEditMode, mData, mIsGuideOpen);
        }
        if (null != mData) {
            String graffiti = mData.getData1();
            // syncElements stopped at graffiti attachments, so the drawing element is appended
            // here.
            if (null != graffiti && graffiti.contains("graffiti")) {
                NoteElement graffitiElement = NoteElementFactory
                        .getCompatibleElement(Type.Attachment, graffiti);
                mElementLists.add(graffitiElement);
                addDefaultSupportToElement(graffitiElement);
            }
        }
        if (mDisplayPolicy != null && mData != null) {
            long a = (mData.getCreatedTime() == 0) ? System.currentTimeMillis() : mData.getCreatedTime();
            mDisplayPolicy.setDisplayTime(
                    (getModeAfterSort(mData, mContext) == 0) ? mData.getLastModifiedTime() : a);
            mDisplayPolicy.setShowInputWhenCreate(mCurrentEditMode != EDITOR_MODE_SHOW_DETAIL);
        }
        placeViewWhenLoading();
        if (mCurrentEditMode == EDITOR_MODE_SHOW_DETAIL) {
            if (!keepState && mDisplayPolicy != null) {
                mDisplayPolicy.clearFocus();
            }
        } else if (mCurrentEditMode == EDITOR_MODE_EDIT_GRAFFITI) {
            changeNoteEditMode(mCurrentEditMode);
            if (mDisplayPolicy != null) {
                mDisplayPolicy.clearFocus();
            }
        } else {
            beginEdit();
        }
        if (mHandler != null) {
            // The distribute placeholder is rebuilt 200 ms later, after placement.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDistributePre();
                }
            }, 200L);
        }
    }

    public int tryDoSave(boolean isClickSave) {
        return tryDoSave(mContext, this, null, null, isClickSave);
    }

    /**
     * Refreshes the shared reminder time and text from a type 1 reminder; the remaining arguments
     * are not read, and the result is SAVE_NO_ERROR.
     */
    public static final int tryDoSave(Context context, NoteManager noteManager, Reminder reminder,
                                      Reminder deletedReminder, boolean isChecked) {
        if (context == null) {
            return SAVE_NO_ERROR;
        }
        if ((noteManager != null)
                && (noteManager.mReminder != null)
                && (noteManager.mReminder.getType() == 1)) {
            mStartReminderTime = noteManager.mReminder.getStartTime();
            final String startTime =
                    DateUtils.formatDateTime(context, mStartReminderTime, (INDEX_TWICE - INDEX_ONE));
            mStartReminder =
                    String.format(context.getResources().getString(R.string.time_place_info), startTime);
        }
        return SAVE_NO_ERROR;
    }

    /**
     * Appends second to first with a line break, removes second and focuses first; returns the
     * caret, which with "ab", "cd" and focused second at 1 is 2 + 1 + 1 = 4.
     */
    private int mergeElementIfNeed(
            NoteElement first, NoteElement second, int proferableFocusPosition) {
        if ((first == null) || (second == null)) {
            return FLAG_MERGE_NONE;
        } else {
            if ((Type.Text != first.getType()) || (Type.Text != second.getType())) {
                return FLAG_MERGE_NONE;
            }
        }
        CharSequence cs1 = first.getContent();
        CharSequence cs2 = second.getContent();
        final int firstLength = cs1.length();
        NotePadLog.debug(TAG, "mergeElementIfNeed before.getType() = " + first.getType() + "   after.getType() = "
                + second.getType());
        int contentLength = firstLength;
        first.interceptTextChangeWatcher();
        // Text around the recorded element is kept in mContentBefore and mContentAfter.
        if (mRecordCurrentElement == first) {
            mContentAfter = cs2;
        } else if (mRecordCurrentElement == second) {
            if (cs1 instanceof SpannableStringBuilder) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                mContentBefore = builder.append(cs1).append("\n").append(mContentBefore);
            } else {
                mContentBefore = cs1;
            }
        } else {
            NotePadLog.debug(TAG, "current element is not before or after");
        }
        if ((cs1 instanceof SpannableStringBuilder) || (cs2 instanceof SpannableStringBuilder)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(cs1).append("\n").append(cs2);
            TabSpanHelper.checkTabSpanEnd(builder, firstLength);
            TabSpanHelper.checkTabSpan(builder, firstLength);
            cs1 = builder;
        } else {
            cs1 = cs1.toString() + "\n" + cs2.toString();
        }
        first.setContent(cs1);
        first.holdTextChangeWatcher();
        mElementLists.remove(second);
        if (mCurrentFocusdElement == second) {
            mCurrentFocusdElement = first;
            // When second was focused, its caret is shifted by first's length plus the break.
            return (proferableFocusPosition + contentLength + 1);
        }
        mCurrentFocusdElement = first;
        return contentLength;
    }

    /**
     * Acts only when focusOut is focused; focus moves only if the policy accepts focusIn.
     */
    private void setCurrentFocusedElement(NoteElement focusOut, NoteElement focusIn) {
        if (mCurrentFocusdElement == focusOut) {
            if ((mDisplayPolicy != null) && mDisplayPolicy.focusIn(focusIn)) {
                mCurrentFocusdElement = focusIn;
            }
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.onFocusElement(mCurrentFocusdElement);
            }
        }
    }

    private void handleAttachmentOnDelInputInternal(NoteElement element) {
    }

    private boolean handleBulletOnDelInput(NoteElement element) {
        return false;
    }

    private boolean handleTextOnDelInput(NoteElement element) {
        return false;
    }

    // Characters outside the ranges below (such as surrogate halves) count as emoji parts.
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == CODE_0XA) || (codePoint == CODE_0XD)
                || ((codePoint >= CODE_0X20) && (codePoint <= CODE_0XD7FF))
                || ((codePoint == CODE_0X9) || (codePoint == 0))
                || ((codePoint >= CODE_0XE000) && (codePoint <= CODE_0XFFFD))
                || ((codePoint >= CODE_0X10000) && (codePoint <= CODE_0X10FFFF)));
    }

    @Override
    public boolean onEnterInput(NoteElement element, Editable editable, int position) {
        return false;
    }

    public void openOrCloseBullet(boolean isOpen) {
    }

    public void setGraffitiListener() {
    }

    @Override
    public void setIsEntImg(EntityAttach attach) {
    }

    @Override
    public void startDeleteSpan(int[] selection) {
    }

    @Override
    public void stopDeleteSpan(int[] selection) {
    }

    /**
     * Creates a NoteData when there is no note, then syncs the list into it.
     */
    public void syncNoteDataFromCurrentElementList() {
        if (mData == null) {
            mData = new NoteData();
        }
        syncNoteDataFromCurrentElementList(mData, mElementLists);
    }

    /**
     * Writes the elements into the note as the old format stores them: each element "type|content",
     * joined as HtmlToHnTxtConverter writes them, turned into the note's element tags.
     */
    public Noteable syncNoteDataFromCurrentElementList(Noteable data, List<NoteElement> list) {
        if (data == null || list == null) {
            return data;
        }
        StringBuilder hnTxt = new StringBuilder();
        for (NoteElement element : list) {
            if (hnTxt.length() > 0) {
                // Fixed separator between element records; [Text "hi", Bullet "0a"] gives
                // "Text|hi", the separator, then "Bullet|0a".
                hnTxt.append("<>><><<<");
            }
            hnTxt.append(element.getType().name()).append('|').append(element.getContentString());
        }
        data.setHtmlContent("<note>" + new HnTxtToHtmlConverter().genHtmlFromHnTxt(hnTxt.toString()) + "</note>");
        return data;
    }

    public interface UpdateCursorListener {
        void updateCursor();
    }

    /**
     * Callbacks this manager calls on its host for permissions, focus, content changes and saving.
     */
    public interface NoteManagerEventListener {
        boolean checkCalendarPermission(PermissionHost.PermissionCallback permissionCallBack);

        void disassociateEventNote(NoteElement noteElement, boolean needDisassociate);

        int getContentHeaderScreenTopDistance();

        boolean handleDropData(DragEvent event, boolean isDistriPrev);

        void hideSoftKeyBoardNotAlways();

        void needScrollView(NoteElement needElement, float mAnchor);

        void onAllContentDelete();

        int onContentChange(NoteElement noteElement, int changedSize);

        void onEditorModeChange(int mPreMode, int mCurrentEditMode, int focusElementIndex);

        void onFocusElement(NoteElement currentElement);

        void onInsertImageFinishedInBack(long id);

        void onNoteContentChange();

        void onOneImageFinished();

        NoteEventBean queryEventCardInfo(String uuid);

        void saveAndRefreshBak(Noteable note);

        void scrollToHeight(int height);

        void sendResultToCalendar(List<NoteElement> list);

        void setNeedReDoImageView(View mItemView);

        void setPopWindow(HwPopupWindow menuPopWindow);

        void setVisibleMenu();
    }

    public interface NoteManagerVisibleToolBarListener {
        void visibleToolBar();
    }

    /**
     * create must come last: it counts characters and images of the list setData built.
     */
    public static class Builder {
        private NoteManager mNoteManager = new NoteManager();

        public NoteManager create() {
            mNoteManager.create();
            return mNoteManager;
        }

        public Builder setContentHandler(OldContentHandler contentHandler) {
            mNoteManager.setContentHandler(contentHandler);
            return this;
        }

        public Builder setContext(Context ctx) {
            mNoteManager.setContext(ctx);
            return this;
        }

        public Builder setData(Noteable data, long nNoteId, int nIdxInList, boolean isgeoPage) {
            mNoteManager.setData(data, nNoteId, nIdxInList, isgeoPage);
            return this;
        }

        public Builder setHnGraffitiManager(GraffitiManager ghm) {
            mNoteManager.setGraffitiManager(ghm);
            return this;
        }
    }

    /**
     * Runs a detail-mode save on its own thread for updateFoldId.
     */
    private class MyRunnable implements Runnable {
        boolean ifNeedUpdateModifiedDate;

        public MyRunnable(boolean ifNeedUpdateModifiedDate) {
            this.ifNeedUpdateModifiedDate = ifNeedUpdateModifiedDate;
        }

        @Override
        public void run() {
            doSaveOperationIgnoreStorageFull(ifNeedUpdateModifiedDate, false, false, false);
        }
    }
}
