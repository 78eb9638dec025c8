/*
 * Builds and maintains the notes folder tree and the header rows of the folder list, using the
 * AppDatabase DAOs and a few SharedPreferences flags. Static helpers create fixed-uuid preset
 * folders, turn stored preset keys into localized names, parse folder colors and run one-shot data
 * repairs. Instance methods walk the tree recursively through getLevelData, which fills
 * folderLevel, parent, hasChild, viewType and a cumulative count on each EntityFolder. The
 * resulting flat list is then pruned of hidden preset folders (global collect children, my-note).
 * mViewType is shared state: getAllSortData sets it before the recursion reads it, and
 * setThreeColumsStatus decides which layout getAllNoteData builds.
 */
package com.hihonor.notes.folder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.util.LocaleUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAccount;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.scan.CardScanManager;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import util.function.IntegerIdentityFunction;

import notes.database.NoteDbUtils;

public class FolderDataController {
    /**
     * Folder type value for note folders; preset task folders are created with type 2, and
     * isExistSameNoteBook maps isNoteType to 1 or 2 the same way.
     */
    private static final int NOTE_FOLDER_TYPE = 1;
    /**
     * Preference key in notepad_sp that marks the one-time color repair in
     * setFixDefaultFolderColor as done.
     */
    public static final String IS_FIXED_DEFAULT_FOLDER_COLOR = "is_fixed_default_folder_color";
    private static final String TAG = "folder_FolderDataController";
    /**
     * Key of the string set in notepad_sp or task_sp that holds the uuids of expanded folders.
     */
    public static final String FOLDER_MAIN_EXPAND_STATUS = "folderMainExpandStatus";
    /**
     * View type stamped on folders by the instance getLevelData; getAllSortData assigns it before
     * each walk, so all rows of one walk carry the value from the latest call.
     */
    private int mViewType;
    /**
     * When true, getAllNoteData builds the three-column layout: a titled header row and folders
     * with view type 2002, which a preference can hide.
     */
    private boolean mIsThreeColumsStatus = false;

    /**
     * Reads the string in a fixed locale (zh-CN inside the China region, en elsewhere) rather than
     * the device locale, so the name stored in the database stays comparable later in
     * getAiMemoFolderDisplayName; an empty result falls back to a fixed key.
     */
    private static String getDefaultYOYOMemoFolderName(Context context) {
        String stringRes = CommonUtils2.isChinaRegion() ? "zh-CN" : "en";
        String folderName = LocaleUtils.getStringByLocale(context, stringRes, R.string
                .folder_yoyo_memo);
        if (!TextUtils.isEmpty(folderName)) {
            return folderName;
        }
        return "default_ai_memo";
    }

    /**
     * Same fixed-locale lookup, with its own fallback key; the display-name helpers below compare
     * stored names against this exact value, as do the meeting, study and call-record variants
     * that follow.
     */
    private static String getDefaultAiMemoFolderName(Context context) {
        String stringRes = CommonUtils2.isChinaRegion() ? "zh-CN" : "en";
        String folderName = LocaleUtils.getStringByLocale(context, stringRes, R.string.folder_ai_memo);
        if (!TextUtils.isEmpty(folderName)) {
            return folderName;
        }
        return "default_ai_memo";
    }

    private static String getDefaultAiMeetingFolderName(Context context) {
        String stringRes = CommonUtils2.isChinaRegion() ? "zh-CN" : "en";
        String folderName = LocaleUtils.getStringByLocale(context, stringRes, R.string
                .folder_ai_memo_meeting);
        if (!TextUtils.isEmpty(folderName)) {
            return folderName;
        }
        return "default_meeting_record";
    }

    private static String getDefaultAiStudyFolderName(Context context) {
        String stringRes = CommonUtils2.isChinaRegion() ? "zh-CN" : "en";
        String folderName = LocaleUtils.getStringByLocale(context, stringRes, R.string
                .folder_ai_memo_study);
        if (!TextUtils.isEmpty(folderName)) {
            return folderName;
        }
        return "default_study_record";
    }

    private static String getDefaultCallRecordFolderName(Context context) {
        String stringRes = CommonUtils2.isChinaRegion() ? "zh-CN" : "en";
        String folderName = LocaleUtils.getStringByLocale(context, stringRes, R.string
                .folder_call_recording);
        if (!TextUtils.isEmpty(folderName)) {
            return folderName;
        }
        return "default_call_record";
    }

    /**
     * Returns the existing folder with this fixed uuid, or else inserts it as a top-level folder
     * placed after the current last top-level folder. The lookup comes first, so repeated calls on
     * one thread insert it at most once; the name comes from the YOYO or the AI resource depending
     * on the preset configuration.
     */
    public static EntityFolder createAiMemoFolder(Context context) {
        EntityFolder aiMemoFolder = AppDatabase.getDatabase().folderDao()
                .getFolderByUuid("47b5f938$7774$45bc$a2d6$4c4822c41e8d");
        if (aiMemoFolder != null) {
            return aiMemoFolder;
        }
        EntityFolder newFolder = new EntityFolder();
        newFolder.createTime = System.currentTimeMillis();
        newFolder.displayName = CommonUtils2.isPresetConfigEnabled() ? getDefaultYOYOMemoFolderName(context)
                : getDefaultAiMemoFolderName(context);
        newFolder.uuid = "47b5f938$7774$45bc$a2d6$4c4822c41e8d";
        newFolder.parentUuid = "presetFolder";
        // getParentUserOrder gives the highest top-level userOrder plus one, e.g. 7 becomes 8, so
        // the new folder sorts last.
        newFolder.userOrder = getParentUserOrder();
        newFolder.color = "#fff2b500";
        newFolder.type = 1;
        newFolder.accountUuid = "default_account_uuid";
        AppDatabase.getDatabase().folderDao().insertFolders(newFolder);
        return newFolder;
    }

    public static EntityFolder createAiMeetingRecordFolder(Context context) {
        // Makes sure the parent folder exists before the child row is inserted, and runs even when
        // the child already exists.
        EntityFolder aiMemoFolder = createAiMemoFolder(context);
        EntityFolder meetingFolder = AppDatabase.getDatabase().folderDao()
                .getFolderByUuid("a3f9c7e1$8b4d$4f2a$9c3e$1d2b7f6a9e4c");
        if (meetingFolder != null) {
            return meetingFolder;
        }
        EntityFolder newFolder = new EntityFolder();
        newFolder.createTime = System.currentTimeMillis();
        newFolder.displayName = getDefaultAiMeetingFolderName(context);
        newFolder.uuid = "a3f9c7e1$8b4d$4f2a$9c3e$1d2b7f6a9e4c";
        newFolder.parentUuid = aiMemoFolder.uuid;
        // The order comes from the top-level maximum, not from the siblings under the parent
        // folder.
        newFolder.userOrder = getParentUserOrder();
        newFolder.color = "#fff2b500";
        newFolder.type = 1;
        newFolder.accountUuid = "default_account_uuid";
        AppDatabase.getDatabase().folderDao().insertFolders(newFolder);
        return newFolder;
    }

    /**
     * Same pattern as the meeting folder: parent ensured first, then lookup by fixed uuid, then
     * insert.
     */
    public static EntityFolder createAiStudyRecordFolder(Context context) {
        EntityFolder aiMemoFolder = createAiMemoFolder(context);
        EntityFolder studyFolder = AppDatabase.getDatabase().folderDao()
                .getFolderByUuid("f7d2e8b4$3c9a$4e1f$b5d7$0a9c8e3f2b6d");
        if (studyFolder != null) {
            return studyFolder;
        }
        EntityFolder newFolder = new EntityFolder();
        newFolder.createTime = System.currentTimeMillis();
        newFolder.displayName = getDefaultAiStudyFolderName(context);
        newFolder.uuid = "f7d2e8b4$3c9a$4e1f$b5d7$0a9c8e3f2b6d";
        newFolder.parentUuid = aiMemoFolder.uuid;
        newFolder.userOrder = getParentUserOrder();
        newFolder.color = "#fff2b500";
        newFolder.type = 1;
        newFolder.accountUuid = "default_account_uuid";
        AppDatabase.getDatabase().folderDao().insertFolders(newFolder);
        return newFolder;
    }

    /**
     * Top-level preset that follows the same lookup-then-insert pattern as createAiMemoFolder.
     */
    public static EntityFolder createCallRecordFolder(Context context) {
        EntityFolder callRecordFolder = AppDatabase.getDatabase().folderDao()
                .getFolderByUuid("153c93f1$6489$459f$a617$3c68f55de220");
        if (callRecordFolder != null) {
            return callRecordFolder;
        }
        EntityFolder newFolder = new EntityFolder();
        newFolder.createTime = System.currentTimeMillis();
        newFolder.displayName = getDefaultCallRecordFolderName(context);
        newFolder.uuid = "153c93f1$6489$459f$a617$3c68f55de220";
        newFolder.parentUuid = "presetFolder";
        newFolder.userOrder = getParentUserOrder();
        newFolder.color = "#fff2b500";
        newFolder.type = 1;
        newFolder.accountUuid = "default_account_uuid";
        AppDatabase.getDatabase().folderDao().insertFolders(newFolder);
        return newFolder;
    }

    /**
     * The stored name is either the fallback key or a fixed-locale string from the default-name
     * helpers; if it matches any of them, the folder was never renamed and the current-locale
     * resource is shown instead, otherwise the user's name is kept. Example: the stored name
     * equals the en string while the device runs another language, so the translated resource is
     * returned.
     */
    private static String getAiMemoFolderDisplayName(Context context, String displayName) {
        String defaultFolderName = getDefaultAiMemoFolderName(context);
        String yoyoFolderName = getDefaultYOYOMemoFolderName(context);
        if (TextUtils.equals(displayName, "default_ai_memo") || (!TextUtils.isEmpty(defaultFolderName) &&
                defaultFolderName.equals(displayName)) || (!TextUtils.isEmpty(yoyoFolderName) &&
                yoyoFolderName.equals(displayName))) {
            return CommonUtils2.isPresetConfigEnabled() ? context.getString(R.string.folder_yoyo_memo) :
                    context.getString(R.string.folder_ai_memo);
        }
        return displayName;
    }

    /**
     * Only the fixed-locale default name is translated; a renamed or empty name is returned as
     * stored.
     */
    private static String getAiMeetingFolderDisplayName(Context context, String displayName) {
        String defaultFolderName = getDefaultAiMeetingFolderName(context);
        if (!TextUtils.isEmpty(displayName) && displayName.equals(defaultFolderName)) {
            return context.getString(R.string.folder_ai_memo_meeting);
        }
        return displayName;
    }

    private static String getAiStudyFolderDisplayName(Context context, String displayName) {
        String defaultFolderName = getDefaultAiStudyFolderName(context);
        if (!TextUtils.isEmpty(displayName) && displayName.equals(defaultFolderName)) {
            return context.getString(R.string.folder_ai_memo_study);
        }
        return displayName;
    }

    private static String getCallRecordFolderDisplayName(Context context, String displayName) {
        String defaultFolderName = getDefaultCallRecordFolderName(context);
        if (!TextUtils.isEmpty(defaultFolderName) && defaultFolderName.equals(displayName)) {
            return context.getString(R.string.folder_call_recording);
        }
        return displayName;
    }

    /**
     * Maps a stored folder name to what the UI shows, and returns displayName unchanged when any
     * argument is empty or null or when no rule matches. The calendar uuid is localized whatever
     * its stored name; the AI and call-record folders go through the helpers above. The other
     * presets are stored as default_ keys and are translated only when both the uuid and its own
     * key match, so a user rename of a preset is shown as typed.
     */
    public static String getDefaultFolderName(Context context, String folderUuid, String displayName) {
        if (!TextUtils.isEmpty(displayName) && context != null && !TextUtils.isEmpty(folderUuid)) {
            Resources resources = context.getResources();
            if (TextUtils.equals(folderUuid, "c6cceb8a$438c$3c7c$82e6$90e7b96373e1")) {
                return resources.getString(R.string.notepad_lable_calendar);
            }
            if (TextUtils.equals(folderUuid, "153c93f1$6489$459f$a617$3c68f55de220")) {
                return getCallRecordFolderDisplayName(context, displayName);
            }
            if (TextUtils.equals(folderUuid, "47b5f938$7774$45bc$a2d6$4c4822c41e8d")) {
                return getAiMemoFolderDisplayName(context, displayName);
            }
            if (TextUtils.equals(folderUuid, "a3f9c7e1$8b4d$4f2a$9c3e$1d2b7f6a9e4c")) {
                return getAiMeetingFolderDisplayName(context, displayName);
            }
            if (TextUtils.equals(folderUuid, "f7d2e8b4$3c9a$4e1f$b5d7$0a9c8e3f2b6d")) {
                return getAiStudyFolderDisplayName(context, displayName);
            }
            // 预置名称以 default_ 开头时转换为本地化名称
            if (displayName.startsWith("default_")) {
                // Example: the uuid paired with default_Uncategary and carrying that key yields
                // text_to_dos_unclassified, while the same uuid renamed to Ideas returns Ideas.
                if (folderUuid.equals("eda801b5$0e24$4835$9288$cad0a537274a")
                        && displayName.equals("default_Uncategary")) {
                    return resources.getString(R.string.text_to_dos_unclassified);
                }
                if (folderUuid.equals("5546611e$451b$4836$9100$171972052567")
                        && displayName.equals("default_unclassified")) {
                    return resources.getString(R.string.text_to_dos_unclassified);
                }
                if (folderUuid.equals("a4009dae$a78d$4da5$96d8$81397e57ea53")
                        && displayName.equals("default_task_work")) {
                    return resources.getString(R.string.default_tag_name_work);
                }
                if (folderUuid.equals("d91be1f5$933b$4638$b742$bd06c36ea684")
                        && displayName.equals("default_task_personal")) {
                    return resources.getString(R.string.default_tag_name_personal);
                }
                if (folderUuid.equals("d6bb6e6b$a66f$446f$85a8$0e0d635d8052")
                        && displayName.equals("default_task_shop")) {
                    return resources.getString(R.string.list_tag_shopping);
                }
                if (folderUuid.equals("5546611e$451b$4836$9100$171972052566")
                        && displayName.equals("default_mynote")) {
                    return resources.getString(R.string.notepad_folder_my_folder);
                }
                if (folderUuid.equals("3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10")
                        && displayName.equals("default_note_personal")) {
                    return resources.getString(R.string.default_tag_name_personal);
                }
                if (folderUuid.equals("18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4")
                        && displayName.equals("default_note_work")) {
                    return resources.getString(R.string.default_tag_name_work);
                }
                if (folderUuid.equals("226342d6$bda0$4c9b$87db$aa068e0b9dab")
                        && displayName.equals("default_note_life")) {
                    return resources.getString(R.string.default_tag_name_life);
                }
                if (folderUuid.equals("49c5f8ca$ee1b$4374$ac42$ea16de8817ea")
                        && displayName.equals("default_note_travel")) {
                    return resources.getString(R.string.default_tag_name_travel);
                }
                if (folderUuid.equals("6221fdbe$1410$47ff$b6cf$8e5c5d5237e0")
                        && displayName.equals("default_global_collect")) {
                    return resources.getString(R.string.global_collect_folder_name);
                }
                if (folderUuid.equals("57673149$72fd$48b3$a511$047c9d320a1b")
                        && displayName.equals("default_offline_collect")) {
                    return resources.getString(R.string.offline_collection_folder_name);
                }
                if (folderUuid.equals("a927b026$cc01$45d9$adb9$ad1bd8ee138a")
                        && displayName.equals("default_video_record")) {
                    return resources.getString(R.string.video_record_folder_name);
                }
                if (folderUuid.equals("57543249$72fd$48b3$a511$047a67320a1b")
                        && displayName.equals("default_annotation")) {
                    return resources.getString(R.string.my_annotation_folder_name);
                }
                if (folderUuid.equals("794640dd$c097$4645$883f$dfa244a38dbe")
                        && displayName.equals("default_card_scan")) {
                    return resources.getString(R.string.folder_my_card);
                }
            }
        }
        return displayName;
    }

    /**
     * Fills headDataList with the fixed header rows of the card-note picker, each carrying a
     * folderType code: all notes 1, text 2, handwriting 6 (not in recents), favorites 13, and
     * locked 15 only when lockCount > 0 outside recents. A null list is left alone; an existing
     * list is cleared first, so repeated calls don't duplicate rows.
     */
    public static void initCardNoteHeadData(List<FolderPopWindow.HeadData> headDataList, Context context, int lockCount,
                                            boolean isRecents) {
        if (headDataList != null) {
            headDataList.clear();
            // 添加所有便签
            FolderPopWindow.HeadData headData = new FolderPopWindow.HeadData();
            headData.noteTitle = context.getResources().getString(R.string.list_drawer_all_note);
            headData.noteDrawable = R.drawable.hn_folder_notes_all_selector;
            headData.noteUnSelectDrawable = R.drawable.hn_folder_notes_all_selector;
            List<Integer> unlockedList = new ArrayList<>();
            // Lock states to count: data-show type 1 adds 1 (locked) to the unlocked 0, so locked
            // notes are included in the counts; any other type counts only 0.
            int status = LockedPreferenceUtils.getDataShowType(context);
            if (status == 1) {
                unlockedList.add(0);
                unlockedList.add(1); // 锁定
            } else {
                unlockedList.add(0);
            }
            headData.noteSize = AppDatabase.getDatabase().noteDao().countAllNotesIncludeHidden(unlockedList);
            headData.folderType = 1;
            headDataList.add(headData);

            // 添加文本便签
            headData = new FolderPopWindow.HeadData();
            headData.noteTitle = context.getResources().getString(R.string.text_title_text_handwriting);
            headData.noteDrawable = R.drawable.hn_folder_textnote_selector;
            headData.noteUnSelectDrawable = R.drawable.hn_folder_textnote_selector;
            headData.folderType = 2;
            headData.noteSize = AppDatabase.getDatabase().noteDao().countTextNotes(unlockedList);
            headDataList.add(headData);

            // Recents omit the handwriting and locked rows.
            if (!isRecents) {
                // 添加写字便签
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.text_title_default_handwriting);
                headData.noteDrawable = R.drawable.hn_folder_handwrite_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_handwrite_selector;
                headData.folderType = 6;
                headData.noteSize = AppDatabase.getDatabase().noteDao().countDefaultHandwriteNotes(unlockedList);
                headDataList.add(headData);
            }

            // 添加收藏便签
            headData = new FolderPopWindow.HeadData();
            headData.noteTitle = context.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880);
            headData.noteDrawable = R.drawable.hn_folder_favorite_selector;
            headData.noteUnSelectDrawable = R.drawable.hn_folder_favorite_selector;
            headData.folderType = 13;
            headData.noteSize = AppDatabase.getDatabase().noteDao().countFavoriteNotes(unlockedList);
            headDataList.add(headData);

            if (lockCount > 0 && !isRecents) {
                // 添加锁定便签
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.folder_name_locked_note);
                headData.noteDrawable = R.drawable.hn_folder_lock_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_lock_selector;
                headData.noteSize = lockCount;
                headData.folderType = 15;
                headDataList.add(headData);
            }

        }
    }

    /**
     * Same construction as initCardNoteHeadData, for the main folder list. Optional rows
     * (recording, favorites, locked, card scan, older notes) appear when their count is positive
     * or when selectedTab equals their folderType, so the row the user is on stays visible after
     * its last note goes. For example, selectedTab 13 with zero favorites still adds the favorites
     * row with noteSize 0. isRecents suppresses every optional row and the recycle bin.
     */
    private static void initNoteHeadData(List<FolderPopWindow.HeadData> headDataList, Context context,
                                         int lockCount, boolean isRecents, boolean isIncludeArchived, int selectedTab) {
        if (headDataList != null) {
            headDataList.clear();
            List<Integer> unlockedList = new ArrayList<>();
            int status = LockedPreferenceUtils.getDataShowType(context);
            if (status == 1) {
                unlockedList.add(0);
                unlockedList.add(1); // 锁定
            } else {
                unlockedList.add(0);
            }
            // 添加所有便签
            FolderPopWindow.HeadData headData = new FolderPopWindow.HeadData();
            headData.noteTitle = context.getResources().getString(R.string.list_drawer_all_note);
            headData.noteDrawable = R.drawable.hn_folder_notes_all_selector;
            headData.noteUnSelectDrawable = R.drawable.hn_folder_notes_all_selector;
            if (isIncludeArchived) {
                headData.noteSize = AppDatabase.getDatabase().noteDao().countAllNotesIncludeHidden(unlockedList);
            } else {
                headData.noteSize = AppDatabase.getDatabase().noteDao().countAllNotesIncludeHidden(unlockedList);
            }
            headData.folderType = 1;
            headDataList.add(headData);

            // 添加文本便签
            headData = new FolderPopWindow.HeadData();
            headData.noteTitle = context.getResources().getString(R.string.text_title_text_handwriting);
            headData.noteDrawable = R.drawable.hn_folder_textnote_selector;
            headData.noteUnSelectDrawable = R.drawable.hn_folder_textnote_selector;
            if (isIncludeArchived) {
                headData.noteSize = AppDatabase.getDatabase().noteDao().countTextNotesIncludeHidden(unlockedList);
            } else {
                headData.noteSize = AppDatabase.getDatabase().noteDao().countTextNotes(unlockedList);
            }
            headData.folderType = 2;
            headDataList.add(headData);

            // 添加写字便签
            headData = new FolderPopWindow.HeadData();
            headData.noteTitle = context.getResources().getString(R.string.text_title_default_handwriting);
            headData.noteDrawable = R.drawable.hn_folder_handwrite_selector;
            headData.noteUnSelectDrawable = R.drawable.hn_folder_handwrite_selector;
            if (isIncludeArchived) {
                headData.noteSize = AppDatabase.getDatabase().noteDao().countDefaultHandwriteNotesIncludeHidden(unlockedList);
            } else {
                headData.noteSize = AppDatabase.getDatabase().noteDao().countDefaultHandwriteNotes(unlockedList);
            }
            headData.folderType = 6;
            headDataList.add(headData);

            // 添加录音便签
            int recordingCount = AppDatabase.getDatabase().noteDao().countRecordingNotes(unlockedList);
            if (!isRecents && (selectedTab == 17 || recordingCount > 0)) {
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.subtab_recording);
                headData.noteDrawable = R.drawable.hn_folder_voice_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_voice_selector;
                headData.folderType = 17;
                headData.noteSize = recordingCount;
                headDataList.add(headData);
            }

            // With isIncludeArchived the hidden-inclusive favorite count is used, otherwise the
            // plain one.
            int favoriteCount = isIncludeArchived
                    ? AppDatabase.getDatabase().noteDao().countFavoriteNotesIncludeHidden(unlockedList)
                    : AppDatabase.getDatabase().noteDao().countFavoriteNotes(unlockedList);
            if ((selectedTab == 13 || favoriteCount > 0) && !isRecents) {
                // 添加收藏便签
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880);
                headData.noteDrawable = R.drawable.hn_folder_favorite_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_favorite_selector;
                headData.folderType = 13;
                headData.noteSize = favoriteCount;
                headDataList.add(headData);
            }

            if ((selectedTab == 15 || lockCount > 0) && !isRecents) {
                // 添加锁定便签
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.folder_name_locked_note);
                headData.noteDrawable = R.drawable.hn_folder_lock_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_lock_selector;
                headData.noteSize = lockCount;
                headData.folderType = 15;
                headDataList.add(headData);
            }


            // The card-scan row also needs the China region, the lens package reported by
            // isPackageInstalled, a non-recents list and CardScanManager's own switch, and then
            // the same count-or-selected rule.
            int cardScanCount = AppDatabase.getDatabase().noteDao().countCardScanNotes(unlockedList);
            // 添加卡片应用
            if (CommonUtils2.isChinaRegion() && CommonUtils2.isPackageInstalled(context, "com.hihonor.lens")
                    && !isRecents && CardScanManager.getInstance().isShowCardHead(context)) {
                if (selectedTab == 16 || cardScanCount > 0) {
                    headData = new FolderPopWindow.HeadData();
                    headData.noteTitle = context.getResources().getString(R.string.subtab_card_scan);
                    headData.noteDrawable = R.drawable.hn_folder_cards_selector;
                    headData.noteUnSelectDrawable = R.drawable.hn_folder_cards_selector;
                    headData.folderType = 16;
                    headData.noteSize = cardScanCount;
                    headDataList.add(headData);
                }
            }

            // The migration count is queried twice, once for the condition and once for the row,
            // so the shown size is the result of the second query.
            if ((selectedTab == 10 || new NotesDataHelper(context).queryMigrationNotesCount() > 0)
                    && !isRecents) {
                // 添加旧版本便签入口
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.hn_notepad_older_note);
                headData.noteDrawable = R.drawable.hn_folder_oldnotes_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_oldnotes_selector;
                headData.noteSize = new NotesDataHelper(context).queryMigrationNotesCount();
                headData.folderType = 10;
                headDataList.add(headData);
            }

            if (!isRecents) {
                // 添加回收站
                headData = new FolderPopWindow.HeadData();
                headData.noteTitle = context.getResources().getString(R.string.appbar_notepad_recently_deleted);
                headData.noteDrawable = R.drawable.hn_folder_delete_selector;
                headData.noteUnSelectDrawable = R.drawable.hn_folder_delete_selector;
                // Thirty days in milliseconds: 30*24*60*60 = 2,592,000 fits in an int, and the
                // trailing 1000L makes the product long, giving 2,592,000,000, which int
                // arithmetic could not hold.
                long before30Days = System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L;
                // With isIncludeArchived only notes deleted since that cutoff are counted,
                // otherwise all deleted notes; both add the legacy store's deleted-note size.
                if (isIncludeArchived) {
                    headData.noteSize = AppDatabase.getDatabase().noteDao().countDeletedNotesSince(before30Days) +
                            new NotesDataHelper(HnNotePadApplication.getAppContext()).queryOldDeletedNotesSize();
                } else {
                    headData.noteSize = AppDatabase.getDatabase().noteDao().countAllDeletedNotes() +
                            new NotesDataHelper(HnNotePadApplication.getAppContext()).queryOldDeletedNotesSize();
                }
                headData.folderType = 12;
                headDataList.add(headData);
            }
        }
    }

    /**
     * An empty list returns early, so there is no delete call and no success log.
     */
    private void deleteFolderByObject(List<EntityFolder> folderList) {
        if (folderList.isEmpty()) {
            return;
        }
        AppDatabase.getDatabase().folderDao().deleteFolders(folderList.toArray(new EntityFolder[folderList.size()]));
        NotePadLog.info(TAG, "deleteFolderByObject successfully.");
    }

    /**
     * Convenience overload: header rows on, selectedTab 0.
     */
    public void getAllNoteData(List<EntityFolder> list, List<FolderPopWindow.HeadData> headDataList, Context context,
                               boolean isRecents) {
        getAllNoteData(list, headDataList, context, isRecents, true);
    }

    /**
     * Decides whether the my-note preset folder stays in list. Once PreferenceUtil2 records it as
     * shown, it is never removed again. The flag is set when the folder is the saved selection
     * (foldUUId), has notes, was renamed or moved away from the top level, or has a child folder.
     * Only when none of these applies is it removed from the caller's list.
     */
    private static void dealMyNoteFolder(Context context, List<EntityFolder> list) {
        if (PreferenceUtil2.isMyFolderShown(context)) {
            NotePadLog.info(TAG, "my note folder is shown.");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("notepad_sp", 0);
        String uuid = preferences.getString("foldUUId", null);
        if (TextUtils.equals(uuid, "5546611e$451b$4836$9100$171972052566")) {
            PreferenceUtil2.setShowMyFolder(context);
            NotePadLog.info(TAG, "my note folder is selected.");
            return;
        }

        EntityFolder tmpFolder = null;
        for (EntityFolder folder : new ArrayList<>(list)) {
            if (TextUtils.equals(folder.uuid, "5546611e$451b$4836$9100$171972052566")) {
                if (folder.count > 0) {
                    PreferenceUtil2.setShowMyFolder(context);
                    NotePadLog.info(TAG, "my note folder has note: " + folder.count);
                    return;
                }
                if (!TextUtils.equals(folder.displayName, "default_mynote") ||
                        !TextUtils.equals(folder.parentUuid, "presetFolder")) {
                    PreferenceUtil2.setShowMyFolder(context);
                    NotePadLog.info(TAG, "my note folder has modified: " + folder.parentUuid + " , " + folder.modifyTime);
                    return;
                }
                tmpFolder = folder;
            }
            // Checked for every folder in the list, so a child anywhere that points at the my-note
            // uuid keeps the folder, even after the folder itself has already been seen.
            if (TextUtils.equals(folder.parentUuid, "5546611e$451b$4836$9100$171972052566")) {
                PreferenceUtil2.setShowMyFolder(context);
                NotePadLog.info(TAG, "my note folder has child.");
                return;
            }
        }
        if (tmpFolder != null) {
            NotePadLog.info(TAG, "my note folder remove");
            list.remove(tmpFolder);
        }
    }

    /**
     * For each account of the exchange type that has folders, appends a header row (viewType 1005,
     * titled with the account name). Its folder tree follows unless the hinote_main_common
     * preference keyed by the account name is false (default true). The viewType argument is
     * passed as getAllSortData's dataType, with 1009 as the row view type.
     */
    public void getAllAccountData(List<EntityFolder> list, int viewType) {
        List<EntityAccount> accounts = AppDatabase.getDatabase().accountDao().getAccountsByType("com.android.email.exchange");
        if (accounts == null || accounts.size() < 1) {
            return;
        }
        for (EntityAccount tmp : accounts) {
            List<EntityFolder> allData = getAllSortData(viewType, tmp.uuid, 1009);
            if (allData != null && allData.size() > 0) {
                EntityFolder folder = new EntityFolder();
                folder.viewType = 1005;
                folder.displayName = tmp.accountName;
                list.add(folder);
                if (DfxStore.getPreferences(HnNotePadApplication.getAppContext(), "hinote_main_common")
                        .getBoolean(folder.displayName, true)) {
                    list.addAll(allData);
                }
            }
        }
    }

    /**
     * Walks down from the top-level marker presetFolder, so list comes out in pre-order: each
     * folder is followed by its descendants, with siblings in the order the DAO returns them.
     * Hidden global-collect entries are then dropped. mViewType is set first because getLevelData
     * reads it for every row.
     */
    public List<EntityFolder> getAllSortData(int dataType, String accountUuid, int viewType) {
        mViewType = viewType;
        List<EntityFolder> list = new ArrayList<>();
        getLevelData(list, "presetFolder", accountUuid, 0, null, dataType);
        dealGlobalCollectFolder(list);
        return list;
    }

    public void getAllNoteData(List<EntityFolder> list, List<FolderPopWindow.HeadData> headDataList, Context context,
                               boolean isRecents, boolean isHeader) {
        getAllNoteData(list, headDataList, context, isRecents, isHeader, 0);
    }

    /**
     * Full folder-list build where order matters. Preset folders are first lifted out of my-note,
     * so the counts and tree below see the new layout. On first run (-1) the lock display type is
     * set from the locked count, 1 when locked notes exist and 2 otherwise, before
     * initNoteHeadData reads it. The edit header comes before the folder rows, and the my-note
     * check runs last on the complete list.
     */
    public void getAllNoteData(List<EntityFolder> list, List<FolderPopWindow.HeadData> headDataList,
                               Context context, boolean isRecents, boolean isHeader, int selectedTab) {
        // 将我的便签下的预置文件夹调整为一级文件夹
        setDefaultFolderFirstLevel(context);
        // 初始化顶部便签类型信息
        int lockCount = AppDatabase.getDatabase().noteDao().countLockedNotes();
        int status = LockedPreferenceUtils.getDataShowType(context);
        NotePadLog.info(TAG, "getAllNoteData lockNoteCount: " + lockCount + " isShowLocked:" + status + " , type: " + selectedTab);
        if (status == -1) {
            if (lockCount > 0) {
                LockedPreferenceUtils.setDataShowType(context, 1);
            } else {
                LockedPreferenceUtils.setDataShowType(context, 2);
            }
        }
        initNoteHeadData(headDataList, context, lockCount, isRecents, true, selectedTab);
        // 添加编辑头部信息
        if (isHeader) {
            addEditHeader(context, list, headDataList);
        }

        // Three-column layout: folders are added only when the three_colums_folder_type preference
        // is true (default true), as rows of view type 2002; the other layout uses 1004.
        if (mIsThreeColumsStatus) {
            if (DfxStore.getPreferences(context, "hinote_main_common").getBoolean("three_colums_folder_type", true)) {
                // 获取该账户下所有文件夹信息
                list.addAll(getAllSortData(NOTE_FOLDER_TYPE, "default_account_uuid", 2002));
            }
        } else {
            list.addAll(getAllSortData(NOTE_FOLDER_TYPE, "default_account_uuid", 1004));
        }

        // Also applied inside getAllSortData; here it runs on the list that now holds the header
        // rows as well.
        dealGlobalCollectFolder(list);
        dealMyNoteFolder(context, list);
    }

    /**
     * Adds the 1002 header row; only the three-column layout gives it a title.
     */
    private void addEditHeader(Context context, List<EntityFolder> list, List<FolderPopWindow.HeadData> headDataList) {
        EntityFolder itemHeader = new EntityFolder();
        itemHeader.viewType = 1002;
        if (mIsThreeColumsStatus) {
            itemHeader.displayName = context.getString(R.string.notepad_folder_folders);
            list.add(itemHeader);
        } else {
            list.add(itemHeader);
        }
    }

    /**
     * Converts a stored color string to an ARGB int. 0x-prefixed hex is rewritten with #, e.g.
     * 0xFF5CB5FF becomes #FF5CB5FF. #-strings go to Color.parseColor, which throws
     * IllegalArgumentException for malformed values, and the callers here catch that. Anything
     * else is read as a decimal int, with -1 for null, empty or non-numeric input.
     */
    public static int parseColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return -1;
        }
    
        if (colorStr.startsWith("0x")) {
            colorStr = colorStr.replaceFirst("0x", "#");
            return Color.parseColor(colorStr);
        }
    
        if (colorStr.startsWith("#")) {
            return Color.parseColor(colorStr);
        }
    
        try {
            return Integer.parseInt(colorStr);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, e.getMessage());
            return -1;
        }
    }

    /**
     * Returns -1 when context is null or the id can't be parsed. The parse result only serves as a
     * validity check: on success it is replaced by the highlight color or by CategorySpinnerUtils'
     * folder color for id. An empty id resolves to the highlight color first, so it passes the
     * check.
     */
    public static int getFolderColor(Context context, boolean isHighlight, String id) {
        if (context == null) {
            return -1;
        }
        int color = -1;
        try {
            if (TextUtils.isEmpty(id)) {
                color = context.getColor(R.color.notepad_high_bright_color);
            } else {
                color = parseColor(id);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "getHomeColor parse color fail");
        }
        if (color != -1) {
            if (isHighlight) {
                color = context.getColor(R.color.notepad_high_bright_color);
            } else {
                color = CategorySpinnerUtils.getFolderColor(context, id);
            }
        }
        return color;
    }

    /**
     * Same validity check as getFolderColor, but returns a tinted grid icon, or null when context
     * is null or parsing fails. mutate() gives this drawable its own state, so setTint doesn't
     * change other drawables loaded from the same resource.
     */
    public static Drawable getHomeColorDrawable(Context context, boolean isHighlight, String id) {
        if (context == null) {
            return null;
        }
        int color = -1;
        Drawable drawable = null;
        try {
            if (TextUtils.isEmpty(id)) {
                color = context.getColor(R.color.notepad_high_bright_color);
            } else {
                color = parseColor(id);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "getHomeColorDrawable parse color fail");
        }
        if (color != -1) {
            drawable = context.getDrawable(R.drawable.ic_notepad_tag_grid).mutate();
            if (isHighlight) {
                drawable.setTint(context.getColor(R.color.notepad_high_bright_color));
            } else {
                drawable.setTint(CategorySpinnerUtils.getFolderColor(context, id));
            }
        }
        return drawable;
    }

    /**
     * Inserts the calendar folder as a child of the my-note uuid with userOrder 5 and type 1;
     * getDefaultFolderName shows this uuid by its localized calendar name whatever name is stored.
     */
    public static EntityFolder insetEventToDefaultFolder(Context context) {
        int userOrder = 5;
        String color = NotesUtils.normalizeColor("#5CB5FF");
        String defaultName = context.getResources().getString(R.string.notepad_lable_calendar);
        return initDefaultFolderData(defaultName, "c6cceb8a$438c$3c7c$82e6$90e7b96373e1", userOrder, color,
                "5546611e$451b$4836$9100$171972052566", 1);
    }

    /**
     * Seeds the default phone account and the preset note and task folders. Each group is guarded
     * by its unclassified folder: when that uuid is present the whole group is skipped. Names are
     * stored as default_ keys and translated on display. Note unclassified gets userOrder -1 and
     * task unclassified 0, so they sort ahead of the presets numbered 1 to 4. The method ends with
     * the one-time lift of presets out of my-note.
     */
    public static void initDefaultFolder(Context context) {
        if (AppDatabase.getDatabase().accountDao().getAccount("default_account_uuid") == null) {
            EntityAccount account = new EntityAccount();
            account.uuid = "default_account_uuid";
            account.accountName = "Phone";
            account.type = "com.android.hihonor.phone";
            AppDatabase.getDatabase().accountDao().insertAccount(account);
        }
        // 便签分类文件夹的预置插入
        if (AppDatabase.getDatabase().folderDao().getFolderByUuid("eda801b5$0e24$4835$9288$cad0a537274a") == null) {
            initDefaultFolderData("default_Uncategary", "eda801b5$0e24$4835$9288$cad0a537274a", -1,
                    "#9E000000", "presetFolder", 1);
            //出差
            initDefaultFolderData("default_note_travel", "49c5f8ca$ee1b$4374$ac42$ea16de8817ea", 1,
                    NotesUtils.normalizeColor("#5CB5FF"), "presetFolder", 1);
            //私人
            initDefaultFolderData("default_note_personal", "3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10", 2,
                    NotesUtils.normalizeColor("#4AD1D4"), "presetFolder", 1);
            //生活
            initDefaultFolderData("default_note_life", "226342d6$bda0$4c9b$87db$aa068e0b9dab", 3,
                    NotesUtils.normalizeColor("#6AD481"), "presetFolder", 1);
            //工作
            initDefaultFolderData("default_note_work", "18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4", 4,
                    NotesUtils.normalizeColor("#FC716A"), "presetFolder", 1);
        }
        // 待办分类文件夹的预置插入
        if (AppDatabase.getDatabase().folderDao().getFolderByUuid("5546611e$451b$4836$9100$171972052567") == null) {
            // 未分类
            initDefaultFolderData("default_unclassified", "5546611e$451b$4836$9100$171972052567", 0, "",
                    "presetFolder", 2);
            // 工作
            initDefaultFolderData("default_task_work", "a4009dae$a78d$4da5$96d8$81397e57ea53", 1,
                    NotesUtils.normalizeColor("#F2B500"), "presetFolder", 2);
            //私人
            initDefaultFolderData("default_task_personal", "d91be1f5$933b$4638$b742$bd06c36ea684", 2,
                    NotesUtils.normalizeColor("#4AD1D4"), "presetFolder", 2);
            //购物
            initDefaultFolderData("default_task_shop", "d6bb6e6b$a66f$446f$85a8$0e0d635d8052", 3,
                    NotesUtils.normalizeColor("#FC716A"), "presetFolder", 2);
        }
        setDefaultFolderFirstLevel(context);
    }

    /**
     * One-time migration guarded by PreferenceUtil2's upgrade flag. The no-argument version
     * returns at least 1 on every path, so the first completed run sets the flag and later calls
     * only read it.
     */
    public static void setDefaultFolderFirstLevel(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "set default folder first level context is null");
            return;
        }
        boolean isUpgradeFolder = PreferenceUtil2.isUpgradeFolder(context);
        NotePadLog.info(TAG, "set default folder, is upgrade folder: " + isUpgradeFolder);
        if (!isUpgradeFolder) {
            int updateCount = setDefaultFolderFirstLevel();
            NotePadLog.info(TAG, "upgrade default folder: " + updateCount);
            if (updateCount > 0) {
                PreferenceUtil2.setUpgradeFolder(context);
            }
        }
    }

    /**
     * Lifts the four preset note folders that still sit directly under my-note up to the top
     * level, at my-note's position. It stops early, returning 1, when there are no note folders,
     * no my-note folder or nothing to move, or when my-note is no longer top level. Moved folders
     * keep their relative order, offset by my-note's userOrder, and top-level folders at or after
     * that position shift down by the number moved. Example: my-note at 3 and children at 1 and 2
     * give 4 and 5, while a top-level folder at 4 becomes 6.
     */
    public static int setDefaultFolderFirstLevel() {
        List<EntityFolder> folderList = AppDatabase.getDatabase().folderDao().getAllFoldersByType(NOTE_FOLDER_TYPE);
        if (CollectionUtils.isEmpty(folderList)) {
            return 1;
        }
        EntityFolder myNoteFolder = null;
        List<EntityFolder> updatedList = new ArrayList<>();
        List<EntityFolder> presetChildren = new ArrayList<>();
        for (EntityFolder tmp : folderList) {
            if (tmp == null) {
                continue;
            }
            if (TextUtils.equals(tmp.uuid, "5546611e$451b$4836$9100$171972052566")) {
                myNoteFolder = tmp;
                continue;
            }
            if (isMyNoteDefaultFolder(tmp)) {
                updatedList.add(tmp);
                continue;
            }
            if (TextUtils.equals(tmp.parentUuid, "presetFolder")) {
                presetChildren.add(tmp);
            }
        }
        if (myNoteFolder == null || CollectionUtils.isEmpty(updatedList)) {
            return 1;
        }
        if (!TextUtils.equals("presetFolder", myNoteFolder.parentUuid)) {
            NotePadLog.info(TAG, "my note folder changed: " + myNoteFolder.parentUuid);
            return 1;
        }
        NotePadLog.info(TAG, "my note folder count: " + myNoteFolder.count);
        long modifyTime = System.currentTimeMillis();
        for (EntityFolder tmp : updatedList) {
            // my-note's in-memory count is reduced by the notes now counted under each moved
            // folder.
            tmp.userOrder += myNoteFolder.userOrder;
            tmp.modifyTime = modifyTime;
            tmp.parentUuid = "presetFolder";
            tmp.dirty = 1;
            myNoteFolder.count -= tmp.count;
        }
        int size = updatedList.size();
        List<EntityFolder> needUpdateList = new ArrayList<>();
        for (EntityFolder tmp : presetChildren) {
            if (tmp.userOrder >= myNoteFolder.userOrder) {
                tmp.userOrder += size;
                // Shifted siblings get modifyTime bumped by one rather than set to the current
                // time, and dirty = 1 marks them changed as well.
                tmp.modifyTime++;
                tmp.dirty = 1;
                needUpdateList.add(tmp);
            }
        }
        needUpdateList.addAll(updatedList);
        // One replace call writes both the shifted siblings and the moved folders, and the size of
        // that list is the return value.
        AppDatabase.getDatabase().folderDao().replaceFolders(needUpdateList);
        NotePadLog.info(TAG, "update user order size: " + needUpdateList.size());
        return needUpdateList.size();
    }

    /**
     * True only for the four preset note folders whose parent is still the my-note uuid.
     */
    private static boolean isMyNoteDefaultFolder(EntityFolder folder) {
        if (!TextUtils.equals(folder.parentUuid, "5546611e$451b$4836$9100$171972052566")) {
            return false;
        }
        return TextUtils.equals(folder.uuid, "18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4") ||
                TextUtils.equals(folder.uuid, "226342d6$bda0$4c9b$87db$aa068e0b9dab") ||
                TextUtils.equals(folder.uuid, "3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10") ||
                TextUtils.equals(folder.uuid, "49c5f8ca$ee1b$4374$ac42$ea16de8817ea");
    }

    /**
     * Builds and inserts a preset folder in the default account; callers guard by looking up a
     * uuid first. For the four uuids listed, modifyTime is set equal to createTime, and the other
     * presets keep EntityFolder's default modifyTime.
     */
    private static EntityFolder initDefaultFolderData(String displayName, String uuid, int userOrder,
                                                      String color, String parentUuid, int type) {
        EntityFolder newFolder = new EntityFolder();
        newFolder.createTime = System.currentTimeMillis();
        newFolder.displayName = displayName;
        newFolder.uuid = uuid;
        newFolder.parentUuid = parentUuid;
        newFolder.userOrder = userOrder;
        newFolder.color = color;
        newFolder.type = type;
        newFolder.accountUuid = "default_account_uuid";
        if (TextUtils.equals(uuid, "18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4") ||
                TextUtils.equals(uuid, "226342d6$bda0$4c9b$87db$aa068e0b9dab") ||
                TextUtils.equals(uuid, "3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10") ||
                TextUtils.equals(uuid, "49c5f8ca$ee1b$4374$ac42$ea16de8817ea")) {
            // 预置的双便签文件夹，修改时间与创建时间相同
            newFolder.modifyTime = newFolder.createTime;
        }
        AppDatabase.getDatabase().folderDao().insertFolders(newFolder);
        return newFolder;
    }

    /**
     * Next free userOrder at the top level: the highest existing value plus one, or 1 when the DAO
     * finds no top-level folder.
     */
    public static int getParentUserOrder() {
        EntityFolder maxOrderFolder = AppDatabase.getDatabase().folderDao().getMaxOrderFolder("presetFolder");
        if (maxOrderFolder == null) {
            NotePadLog.info(TAG, "user order is null");
            return 1;
        }
        NotePadLog.info(TAG, "current user order is: " + maxOrderFolder.userOrder);
        return maxOrderFolder.userOrder + 1;
    }

    /**
     * Inserts a user folder under parentUuid with a fresh unique uuid, marked dirty. userOrder
     * becomes the sibling maximum plus one when that maximum exists and is non-negative, e.g. 4
     * gives 5. With no siblings, or a negative maximum such as the unclassified -1, the caller's
     * userOrder is kept. Returns the new uuid, or an empty string when insertFolders reports no
     * inserted row.
     */
    public static String insertFolder(EntityFolder folder, String parentUuid) {
        EntityFolder maxOrderFolder = AppDatabase.getDatabase().folderDao().getMaxOrderFolder(parentUuid);
        if (maxOrderFolder != null) {
            NotePadLog.info(TAG, "maxorder = " + maxOrderFolder.userOrder);
        }
        if (maxOrderFolder != null) {
            int userOrder = maxOrderFolder.userOrder;
            if (userOrder >= 0) {
                folder.userOrder = userOrder + 1;
            }
        }
        folder.uuid = NoteUtil.generateUniqueId();
        folder.dirty = 1;
        folder.parentUuid = parentUuid;
        folder.createTime = System.currentTimeMillis();
        folder.modifyTime = System.currentTimeMillis();
        if (AppDatabase.getDatabase().folderDao().insertFolders(folder).length > 0) {
            return folder.uuid;
        }
        return "";
    }

    /**
     * Re-inserts the global collect folder at the end of the top level when its fixed uuid is
     * missing. The name is stored as the default_global_collect key, which getDefaultFolderName
     * translates, and dirty = 1 marks the row changed.
     */
    public static void recreateGlobalCollectFolder() {
        if (AppDatabase.getDatabase().folderDao().getFolderByUuid("6221fdbe$1410$47ff$b6cf$8e5c5d5237e0") != null) {
            return;
        }
        EntityFolder newFolder = new EntityFolder();
        newFolder.createTime = System.currentTimeMillis();
        newFolder.modifyTime = System.currentTimeMillis();
        newFolder.displayName = "default_global_collect";
        newFolder.uuid = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";
        newFolder.parentUuid = "presetFolder";
        newFolder.userOrder = getParentUserOrder();
        newFolder.dirty = 1;
        newFolder.deleteFlag = 0;
        newFolder.isTop = 0;
        newFolder.showChild = true;
        newFolder.color = "#fff2b500";
        newFolder.type = 1;
        newFolder.accountUuid = "default_account_uuid";
        AppDatabase.getDatabase().folderDao().insertFolders(newFolder);
    }

    /**
     * Checks whether a folder named folderName already exists under folderId, for the note (1) or
     * task (2) type. Names equal to a localized preset name are compared here against each
     * sibling's trimmed getDisplayName; other names go through the DAO's name lookup. When uuid is
     * given, a match on that same folder doesn't count, so renaming a folder to its own name
     * passes. A null folderName never counts as existing.
     */
    public static boolean isExistSameNoteBook(String folderName, String folderId, boolean isNoteType, String uuid) {
        if (isDefaultFolderName(folderName)) {
            int type = isNoteType ? 1 : 2;
            List<EntityFolder> folderList = AppDatabase.getDatabase().folderDao().getFoldersByParentTypeName(folderId, type,
                    "default_account_uuid");
            for (EntityFolder entityFolder : folderList) {
                String displayName = entityFolder.getDisplayName();
                if (displayName != null && folderName != null &&
                        TextUtils.equals(displayName.trim(), folderName.trim()) &&
                        (uuid == null || !entityFolder.uuid.equals(uuid))) {
                    return true;
                }
            }
            return false;
        }
        if (TextUtils.isEmpty(uuid)) {
            if (folderName == null) {
                return false;
            }
            String displayNameId = AppDatabase.getDatabase().folderDao().findUuidByDisplayName(folderName.trim(), folderId,
                    isNoteType ? 1 : 2);
            return !TextUtils.isEmpty(displayNameId);
        }
        if (folderName == null) {
            return false;
        }
        String displayNameId = AppDatabase.getDatabase().folderDao().findUuidByDisplayName(folderName.trim(), folderId,
                isNoteType ? 1 : 2);
        return !TextUtils.isEmpty(displayNameId) && !TextUtils.equals(displayNameId, uuid);
    }

    /**
     * Compares against the preset names resolved in the application's current locale, so a name
     * counts as a preset name only in the language the app is running in.
     */
    private static boolean isDefaultFolderName(String folderName) {
        Context context = HnNotePadApplication.getAppContext();
        String unclassified = context.getResources().getString(R.string.text_to_dos_unclassified);
        String noteWork = context.getResources().getString(R.string.default_tag_name_work);
        String notePersonal = context.getResources().getString(R.string.default_tag_name_personal);
        String noteLife = context.getResources().getString(R.string.list_tag_shopping);
        String myNote = context.getResources().getString(R.string.notepad_folder_my_folder);
        String travel = context.getResources().getString(R.string.default_tag_name_personal);
        String net = context.getResources().getString(R.string.default_tag_name_work);
        String life = context.getResources().getString(R.string.default_tag_name_life);
        String task = context.getResources().getString(R.string.default_tag_name_travel);
        String globalMyCollect = context.getResources().getString(R.string.global_collect_folder_name);
        String offlineCollect = context.getResources().getString(R.string.offline_collection_folder_name);
        String videoRecord = context.getResources().getString(R.string.video_record_folder_name);
        String annotation = context.getResources().getString(R.string.my_annotation_folder_name);
        String cardScan = context.getResources().getString(R.string.folder_my_card);
        return unclassified.equals(folderName) || noteWork.equals(folderName) || notePersonal.equals(folderName) ||
                noteLife.equals(folderName) || myNote.equals(folderName) || travel.equals(folderName) ||
                net.equals(folderName) || life.equals(folderName) || task.equals(folderName) ||
                globalMyCollect.equals(folderName) || offlineCollect.equals(folderName) ||
                videoRecord.equals(folderName) || annotation.equals(folderName) || cardScan.equals(folderName);
    }

    /**
     * Column values for a folder row written outside the DAO: note type 1, default account, dirty
     * 1, not deleted, not pinned, children shown.
     */
    public static ContentValues getDefaultValues(String name, String uuid, String parentUuid, int userOrder) {
        ContentValues valuesDefault = new ContentValues();
        valuesDefault.put("uuid", uuid);
        valuesDefault.put("display_name", name);
        valuesDefault.put("parent_uuid", parentUuid);
        valuesDefault.put("create_time", System.currentTimeMillis());
        valuesDefault.put("modify_time", System.currentTimeMillis());
        valuesDefault.put("user_order", userOrder);
        valuesDefault.put("color", "#fff2b500");
        valuesDefault.put("type", 1);
        valuesDefault.put("account_uuid", "default_account_uuid");
        valuesDefault.put("dirty", 1);
        valuesDefault.put("delete_flag", 0);
        valuesDefault.put("is_top", 0);
        valuesDefault.put("show_child", true);
        return valuesDefault;
    }

    /**
     * True for the note and task unclassified preset uuids, compared case-insensitively; null
     * gives false.
     */
    public static boolean isDefaultFolder(String uuid) {
        return "eda801b5$0e24$4835$9288$cad0a537274a".equalsIgnoreCase(uuid) ||
                "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(uuid);
    }

    /**
     * View types 5 and 6 count as handwriting; every other value is false.
     */
    public static boolean isHandwrittenNote(int viewType) {
        return viewType == 5 || viewType == 6;
    }

    /**
     * Filters the pre-ordered tree list down to visible rows: top-level rows and rows whose parent
     * has showChild set. Because a parent comes before its descendants, a collapsed ancestor
     * clears showChild on each child in turn, so the collapse cascades. If A hides its children,
     * child B is set to hide its own, and B's child C is excluded too.
     */
    public static List<EntityFolder> getVisibleNote(List<EntityFolder> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        List<EntityFolder> result = new ArrayList<>();
        List<String> updateList = new ArrayList<>();
        for (EntityFolder folder : list) {
            // An empty parentUuid is treated like a top-level row.
            if (TextUtils.isEmpty(folder.parentUuid) || isRootFolder(folder.parentUuid)) {
                result.add(folder);
            } else if (folder.parent != null && folder.parent.showChild) {
                result.add(folder);
            }
            //隐藏子文件夹
            if (folder.parent != null && !folder.parent.showChild && folder.showChild) {
                folder.showChild = false;
                updateList.add(folder.uuid);
            }
        }
        if (!updateList.isEmpty()) {
            NotePadLog.info(TAG, "hide child folder Multi:" + updateList.size());
            // The cleared flags are written in one updateShowChild call on ThreadManager's pool,
            // so the caller doesn't wait; the in-memory flags are already updated.
            ThreadManager.getInstance().submit(() -> AppDatabase.getDatabase()
                    .folderDao().updateShowChild(updateList, false));
        }
        return result;
    }

    /**
     * expandInfo is JSON for FolderExpandEntity; when its watch name equals folderName, the
     * audio-record title is appended after a space. A null context, empty or unparseable JSON, or
     * a different name returns folderName as given.
     */
    public static String getWatchFolderName(Context context, String folderName, String expandInfo) {
        if (context != null && !TextUtils.isEmpty(expandInfo)) {
            FolderExpandEntity expandEntity = JsonUtils2.fromJson2(expandInfo, FolderExpandEntity.class);
            if (expandEntity != null && TextUtils.equals(folderName, expandEntity.getWatchName())) {
                return folderName + " " + context.getString(R.string.audio_perform_record_title);
            }
        }
        return folderName;
    }

    private static boolean isRootFolder(String uuid) {
        return TextUtils.equals(uuid, "presetFolder");
    }

    /**
     * True only when the folder's account exists and its type equals the exchange type, ignoring
     * case; a null folder or missing account gives FALSE.
     */
    public static Boolean isExChangeFolder(EntityFolder folder) {
        if (folder == null) {
            return Boolean.FALSE;
        }
        EntityAccount account = AppDatabase.getDatabase().accountDao().getAccountByUuid(folder.accountUuid);
        if (account != null) {
            return account.type.equalsIgnoreCase("com.android.email.exchange");
        }
        return Boolean.FALSE;
    }

    /**
     * Looks the folder up by uuid first; an unknown uuid ends in the null-folder case and gives
     * FALSE.
     */
    public static Boolean isExChangeFolder(String uuid) {
        return isExChangeFolder(AppDatabase.getDatabase().folderDao().getFolderByUuid(uuid));
    }

    public static Boolean isDefaultAccount(String accountUuid) {
        return TextUtils.equals("default_account_uuid", accountUuid);
    }

    /**
     * Moves folderObject under desFolderUuid and renumbers siblings. Returns -1 for missing input
     * or a duplicate name at the destination, -3 when the destination is the note unclassified
     * folder, -2 when the destination's folderLevel plus folderLevel reaches 5, and 0 otherwise.
     * Example: a destination at level 3 with folderLevel 2 sums to 5 and is refused. When
     * folderObject already has that parent, only the sibling order is rewritten from list
     * positions.
     */
    public static int moveNoteBook(List<EntityFolder> list, EntityFolder folderObject, String desFolderUuid,
                                   int folderLevel) {
        if (list == null || list.size() == 0 || folderObject == null || desFolderUuid == null) {
            return -1;
        }
        //不能移动到未分类文件夹下
        if (TextUtils.equals(desFolderUuid, "eda801b5$0e24$4835$9288$cad0a537274a")) {
            return -3;
        }

        if (TextUtils.equals(folderObject.parentUuid, desFolderUuid)) {
            NotePadLog.info(TAG, "moveNoteBook move in the same folder");
            moveNoteBookInSameFolders(list, desFolderUuid);
        } else {
            NotePadLog.info(TAG, "moveNoteBook move in different folders");

            boolean isExisted = isExistSameNoteBook(folderObject.getDisplayName(), desFolderUuid, true,
                    null);
            if (isExisted) {
                NotePadLog.error(TAG, "moveNoteBook is exist same notebook");
                return -1;
            }

            // The depth check applies only when the destination appears in list; a destination
            // missing from list passes it.
            List<EntityFolder> resultList = list.stream()
                    .filter(folder -> TextUtils.equals(folder.uuid, desFolderUuid))
                    .collect(Collectors.toList());
            if (resultList.size() > 0) {
                if (resultList.get(0).folderLevel + folderLevel >= 5) {
                    return -2;
                }
            }

            // The moved folder is written first, so the destination's child query in
            // moveNoteBookInDifferentFolders already includes it.
            updateSrcTagData(folderObject, desFolderUuid);
            moveNoteBookInDifferentFolders(list, desFolderUuid);
        }
        return 0;
    }

    private static void updateSrcTagData(EntityFolder folderObject, String desFolderUuid) {
        folderObject.parentUuid = desFolderUuid;
        folderObject.modifyTime = System.currentTimeMillis();
        folderObject.dirty = 1;
        NoteDbUtils.insertOrReplaceFolder(folderObject);
    }

    /**
     * Keeps the set of userOrder values among the destination's children in list but reassigns
     * them by list position: the values are sorted ascending and handed out in the order the
     * children appear. Example: children listed as C(3), A(1), B(2) become C=1, A=2, B=3, so the
     * order of the caller's list becomes the stored order.
     */
    private static void moveNoteBookInSameFolders(List<EntityFolder> list, String desFolderUuid) {
        // 获取与目标文件夹同一父文件夹下的所有兄弟元素
        List<EntityFolder> srcList = list.stream()
                .filter(t -> TextUtils.equals(t.parentUuid, desFolderUuid))
                .collect(Collectors.toList());
        int desTagSize = srcList.size();
        List<Integer> list1 = new ArrayList<>(desTagSize);
        for (EntityFolder entity : srcList) {
            list1.add(entity.userOrder);
        }
        // 对所有子元素的顺序进行排序
        List<Integer> reverseOrderList = list1.stream().sorted(Comparator.comparing(new IntegerIdentityFunction())).collect(
                Collectors.toList());
        NotePadLog.info(TAG, "moveNoteBookBetweenSameFolders reverseOrderList: " + reverseOrderList);
        // 更新数据
        for (int i = 0; i < desTagSize; i++) {
            srcList.get(i).userOrder = reverseOrderList.get(i);
            srcList.get(i).dirty = 1;
            srcList.get(i).modifyTime = System.currentTimeMillis();
        }
        NoteDbUtils.insertOrReplaceFolders(srcList);
        NotePadLog.info(TAG, "moveNoteBookInSameFolder update tag success count: " + 0);
    }

    /**
     * Renumbers the destination's children as stored in the database, in the order they appear in
     * list, with membership judged by EntityFolder.equals. Positions give 1, 2, 3 and so on,
     * except that the note unclassified uuid is pinned to -1 and the task unclassified uuid to 0.
     * Children absent from list are left untouched, and nothing happens when the DAO returns no
     * children.
     */
    private static void moveNoteBookInDifferentFolders(List<EntityFolder> list, String desFolderUuid) {
        // 查询目标文件夹下的所有子元素
        List<EntityFolder> srcList = new ArrayList<>();
        List<EntityFolder> desList = AppDatabase.getDatabase().folderDao()
                .getFoldersByParentTypeName(desFolderUuid, 1, "default_account_uuid");
        if (desList == null || desList.isEmpty()) {
            NotePadLog.error(TAG, "moveNoteBookBetweenDifferentFolders not found dst folder");
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            EntityFolder folder = list.get(i);
            if (desList.contains(folder)) {
                srcList.add(folder);
            }
        }
        int desTagSize = srcList.size();
        // 更新数据
        for (int i = 0; i < desTagSize; i++) {
            EntityFolder folder = srcList.get(i);
            if ("eda801b5$0e24$4835$9288$cad0a537274a".equalsIgnoreCase(folder.uuid)) {
                folder.userOrder = -1;
            } else if ("5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(folder.uuid)) {
                folder.userOrder = 0;
            } else {
                folder.userOrder = i + 1;
            }
            folder.dirty = 1;
            folder.modifyTime = System.currentTimeMillis();
        }
        NoteDbUtils.insertOrReplaceFolders(srcList);
    }

    /**
     * Prunes the global collect folder and its preset children from folderList, recording
     * visibility flags along the way; the loop reads a copy, so folderList can be edited
     * meanwhile. If the global folder sits below the top level, all four child show flags are set
     * and nothing is removed. A child that isHideCollectFolder marks hidden is removed, unless it
     * is the saved selection (foldUUId). A visible child forces the global folder to be shown.
     */
    public void dealGlobalCollectFolder(List<EntityFolder> folderList) {
        List<EntityFolder> tmpList = new ArrayList<>(folderList);
        EntityFolder globalTmp = null;
        SharedPreferences prefs = HnNotePadApplication.getAppContext().getSharedPreferences("notepad_sp", 0);
        String uuid = prefs.getString("foldUUId", null);
        boolean dontRemove = false;
        boolean deleted = false;
        for (EntityFolder folder : tmpList) {
            if (TextUtils.equals(folder.uuid, "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0")) {
                if (folder.folderLevel != 0) {
                    // 全局收藏文件夹层级有变化时，将对应sp设置为true
                    PreferenceUtil2.setShowOfflineCollectFolder(HnNotePadApplication.getAppContext());
                    PreferenceUtil2.setShowVideoRecordFolder(HnNotePadApplication.getAppContext());
                    PreferenceUtil2.setShowAnnotationFolder(HnNotePadApplication.getAppContext());
                    PreferenceUtil2.setShowCardScanFolder(HnNotePadApplication.getAppContext());
                    return;
                }
                if (!PreferenceUtil2.isGlobalCollectFolderShown(HnNotePadApplication.getAppContext())
                        && (folder.count > 0 || !TextUtils.equals(folder.displayName, "default_global_collect"))) {
                    // sp中为隐含值，如果有笔记或名字有变化，将对应sp设置为true
                    PreferenceUtil2.setShowGlobalCollectFolder(HnNotePadApplication.getAppContext());
                }
                globalTmp = folder;
            }
            if (TextUtils.equals(folder.parentUuid, "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0")) {
                // A hidden child that is the saved selection stays in the list and also sets
                // deleted, which later keeps the global folder from being removed.
                if (isHideCollectFolder(folder.uuid, folder.count, folder.displayName, folder.hasChild)) {
                    // 隐含状态下，需要将空的离线收藏，影音记录，批注，名片文件夹，移除
                    if (TextUtils.equals(uuid, folder.uuid)) {
                        deleted = true;
                    } else {
                        folderList.remove(folder);
                    }
                } else {
                    PreferenceUtil2.setShowGlobalCollectFolder(HnNotePadApplication.getAppContext());
                    dontRemove = true;
                }
            }
        }

        // 检查全局收藏文件夹是否已显示
        if (PreferenceUtil2.isGlobalCollectFolderShown(HnNotePadApplication.getAppContext())) {
            // When the global folder is shown but no child was visible, its row loses hasChild;
            // when it is not shown, it is removed unless it, or one of its hidden children, is the
            // current selection.
            if (globalTmp != null && !dontRemove) {
                NotePadLog.info(TAG, "dealGlobalCollectFolder set global haschild false");
                globalTmp.hasChild = false;
            }
        } else if (globalTmp != null) {
            NotePadLog.info(TAG, "dealGlobalCollectFolder remove global");
            if (!TextUtils.equals(uuid, globalTmp.uuid) && !deleted) {
                folderList.remove(globalTmp);
            }
        }
    }

    // return true:该文件夹应该移除，其他为保留
    private static boolean isHideCollectFolder(String folderUuid, int count, String displayName, boolean hasChild) {
        // All four children follow the same rule: a recorded show flag keeps the folder; an empty,
        // unrenamed, childless folder is hidden; anything else sets its show flag for good and
        // keeps it. Unknown uuids are kept.
        if (TextUtils.equals(folderUuid, "57673149$72fd$48b3$a511$047c9d320a1b")) {
            if (PreferenceUtil2.isOfflineCollectFolderShown(HnNotePadApplication.getAppContext())) {
                return false;
            }
            if (count <= 0 && TextUtils.equals(displayName, "default_offline_collect") && !hasChild) {
                return true;
            }
            NotePadLog.info(TAG, "setShowOfflineCollectFolder sp true");
            PreferenceUtil2.setShowOfflineCollectFolder(HnNotePadApplication.getAppContext());
            return false;
        } else if (TextUtils.equals(folderUuid, "a927b026$cc01$45d9$adb9$ad1bd8ee138a")) {
            if (PreferenceUtil2.isVideoRecordFolderShown(HnNotePadApplication.getAppContext())) {
                return false;
            }
            if (count <= 0 && TextUtils.equals(displayName, "default_video_record") &&
                    !hasChild) {
                return true;
            }
            NotePadLog.info(TAG, "setShowVideoRecordFolder sp true");
            PreferenceUtil2.setShowVideoRecordFolder(HnNotePadApplication.getAppContext());
            return false;
        } else if (TextUtils.equals(folderUuid, "57543249$72fd$48b3$a511$047a67320a1b")) {
            if (PreferenceUtil2.isAnnotationFolderShown(HnNotePadApplication.getAppContext())) {
                return false;
            }
            if (count <= 0 && TextUtils.equals(displayName, "default_annotation") && !hasChild) {
                return true;
            }
            NotePadLog.info(TAG, "setShowAnnotationFolder sp true");
            PreferenceUtil2.setShowAnnotationFolder(HnNotePadApplication.getAppContext());
            return false;
        } else if (TextUtils.equals(folderUuid, "794640dd$c097$4645$883f$dfa244a38dbe")) {
            if (PreferenceUtil2.isCardScanFolderShown(HnNotePadApplication.getAppContext())) {
                return false;
            }
            if (count <= 0 && TextUtils.equals(displayName, "default_card_scan") &&
                    !hasChild) {
                return true;
            }
            NotePadLog.info(TAG, "setShowCardScanFolder sp true");
            PreferenceUtil2.setShowCardScanFolder(HnNotePadApplication.getAppContext());
            return false;
        }
        return false;
    }

    /**
     * Returns the uuids the instance getLevelData collects below folderUuid in the default account
     * for the note type; folderUuid itself is not added by this call.
     */
    public List<String> getFolderAndChildFolder(String folderUuid) {
        List<EntityFolder> list = new ArrayList<>();
        List<String> result = new ArrayList<>();
        getLevelData(list, folderUuid, "default_account_uuid", 0, null, NOTE_FOLDER_TYPE);
        for (EntityFolder entityFolder : list) {
            result.add(entityFolder.uuid);
        }
        return result;
    }

    /**
     * Moves tasks that the DAO counts as having an invalid folder to the task unclassified uuid in
     * the default account; synchronized on this controller, like mergeSameNameUncategoryFolder.
     */
    public synchronized void fixErrorFolderTask() {
        int count = AppDatabase.getDatabase().taskDao().countErrorFolderTasks();
        if (count > 0) {
            NotePadLog.info(TAG, "fixErrorFolderTask error folder count:" + count);
            AppDatabase.getDatabase().taskDao().resetErrorFolderTasks("5546611e$451b$4836$9100$171972052567",
                    "default_account_uuid");
        }
    }

    /**
     * Folds user-made top-level folders whose name equals the localized unclassified name, other
     * than the preset uuid, into the preset note unclassified folder. Each such folder's
     * descendants and the folder itself are collected, and their notes are moved to the preset
     * folder with dirty set and modifyTime bumped by one. The folders are then deleted. Notes with
     * invalid folders are repaired first.
     */
    public synchronized void mergeSameNameUncategoryFolder(Context context, String accountUuid) {
        if (context == null) {
            NotePadLog.error(TAG, "mergeSameNameUncategoryFolder context is null.");
            return;
        }

        fixNoteErrorFolderNote();

        // 获取该账户下所有文件夹信息
        List<EntityFolder> folderList = AppDatabase.getDatabase().folderDao().getFoldersByType(NOTE_FOLDER_TYPE, accountUuid);
        if (folderList.isEmpty()) {
            NotePadLog.error(TAG, "mergeSameNameUncategoryFolder folderList is empty.");
            return;
        }

        EntityFolder uncategoryFolder = null;
        List<EntityFolder> srcFolderList = new ArrayList<>();
        for (EntityFolder folder : folderList) {
            // 判断：为顶层文件夹, 是未分类,非id为eda801b5$0e24$4835$9288$cad0a537274a的文件夹, 即更名创建的未分类.
            if (TextUtils.equals(folder.parentUuid, "presetFolder") &&
                    TextUtils.equals(folder.displayName, context.getString(R.string.text_to_dos_unclassified)) &&
                    !TextUtils.equals(folder.uuid, "eda801b5$0e24$4835$9288$cad0a537274a")) {
                // 收集该文件夹下的子文件夹
                getLevelData(srcFolderList, folder.uuid, accountUuid, 0, null, NOTE_FOLDER_TYPE);
                srcFolderList.add(folder);
                NotePadLog.info(TAG, "already exists an uncategory folder.");
                uncategoryFolder = folder;
            }
        }
        int size = srcFolderList.size();
        if (size == 0) {
            NotePadLog.info(TAG, "not exists an uncategory folder.");
            return;
        }
        String[] uuidList = new String[size];
        if (uncategoryFolder == null || srcFolderList.isEmpty()) {
            return;
        }
        for (int i = 0; i < size; i++) {
            uuidList[i] = srcFolderList.get(i).uuid;
        }
        List<EntityNote> notes = AppDatabase.getDatabase().noteDao().getNotesByFolderUuids(uuidList);
        for (EntityNote note : notes) {
            note.setFolderUuid("eda801b5$0e24$4835$9288$cad0a537274a");
            note.setAccountUuid("default_account_uuid");
            note.setDirty(1);
            note.setModifyTime(note.getModifyTime() + 1);
        }
        // Notes are updated before the folders are deleted, so no note is left pointing at a
        // deleted folder.
        AppDatabase.getDatabase().noteDao().updateNotes(notes);
        deleteFolderByObject(srcFolderList);
        NotePadLog.info(TAG, "mergeSameNameUncategoryFolder successfully.");
    }

    // 修复默认文件夹颜色并标记为已修复
    public void setFixDefaultFolderColor() {
        Context context = HnNotePadApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("notepad_sp", 0);
        if (prefs == null) {
            NotePadLog.error(TAG, "setFixDefaultFolderColor sp is null");
            return;
        }
        // Runs once: after fixAttachmentContentUri the preference is set to true, so later calls
        // only log.
        boolean isFixedDefaultFolderColor = prefs.getBoolean(IS_FIXED_DEFAULT_FOLDER_COLOR, false);
        NotePadLog.info(TAG, "fixDefaultFolderColor is fixed " + isFixedDefaultFolderColor);
        if (!isFixedDefaultFolderColor) {
            fixAttachmentContentUri();
            prefs.edit().putBoolean(IS_FIXED_DEFAULT_FOLDER_COLOR, true).apply();
        }
    }

    private static void fixAttachmentContentUri() {
        // 我的便签文件夹为黑色时恢复为默认颜色
        EntityFolder attachmentFolder =
                AppDatabase.getDatabase().folderDao().getFolderByUuid("5546611e$451b$4836$9100$171972052566");
        // Only the exact stored string #9E000000 is replaced; any other color value is kept.
        if (attachmentFolder != null && TextUtils.equals(attachmentFolder.color, "#9E000000")) {
            AppDatabase.getDatabase().folderDao()
                    .updateColor("5546611e$451b$4836$9100$171972052566", "#fff2b500");
        }
    }

    /**
     * Moves notes that the DAO counts as having an invalid folder into the preset note
     * unclassified folder in the default account.
     */
    private static void fixNoteErrorFolderNote() {
        int count = AppDatabase.getDatabase().noteDao().countErrorFolderNotes();
        if (count > 0) {
            NotePadLog.info(TAG, "fixNoteErrorFolderNote error folder count:" + count);
            AppDatabase.getDatabase().noteDao().resetErrorFolderNotes("eda801b5$0e24$4835$9288$cad0a537274a",
                    "default_account_uuid");
        }
    }

    /**
     * Must be set before getAllNoteData, which reads it to choose the layout.
     */
    public void setThreeColumsStatus(boolean isThreeColumsStatus) {
        mIsThreeColumsStatus = isThreeColumsStatus;
    }

    /**
     * Adds folderUuid to the expanded-folder set in notepad_sp for notes or task_sp for tasks; an
     * empty uuid still rewrites the stored set unchanged.
     */
    public static void addFolderExpandSet(boolean isNote, Context context, String folderUuid) {
        if (context == null) {
            return;
        }
        Set<String> folderUuidSet = new HashSet<>();
        String spName = isNote ? "notepad_sp" : "task_sp";
        SharedPreferences prefs = CommonUtils2.getAppContext(context).getSharedPreferences(spName, 0);
        // 复制一份，不能直接修改 getStringSet 返回的集合
        folderUuidSet = new HashSet<>(prefs.getStringSet(FOLDER_MAIN_EXPAND_STATUS, folderUuidSet));
        if (!TextUtils.isEmpty(folderUuid)) {
            folderUuidSet.add(folderUuid);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(FOLDER_MAIN_EXPAND_STATUS, folderUuidSet);
        editor.apply();
    }

    public static List<EntityFolder> getAllData(int type) {
        return getAllData(type, true);
    }

    /**
     * Builds a pre-ordered folder tree for type from the DAO, without note counts. Rows reached
     * from presetFolder get a level, a parent and view type 2002, and getByParent removes them
     * from originFolders as it goes. What remains are folders whose parent chain never reaches the
     * top level; these are re-parented to presetFolder and appended last. They are also written
     * back with dirty set and modifyTime bumped. Example: a folder whose parent was deleted shows
     * up last as a top-level row.
     */
    public static List<EntityFolder> getAllData(int type, boolean onlySubFolder) {
        List<EntityFolder> res = new ArrayList<>();
        List<EntityFolder> originFolders;
        if (onlySubFolder) {
            originFolders = AppDatabase.getDatabase().folderDao().getFoldersByType(type, "default_account_uuid");
        } else {
            originFolders = AppDatabase.getDatabase().folderDao().getAllFoldersByType(type);
        }
        getLevelData(res, "presetFolder", 0, null, originFolders);
        if (originFolders.size() > 0) {
            for (EntityFolder folder : originFolders) {
                folder.parentUuid = "presetFolder";
                folder.modifyTime += 1;
                folder.dirty = 1;
                res.add(folder);
            }
            AppDatabase.getDatabase().folderDao().updateFolders(originFolders);
        }
        return res;
    }

    /**
     * For the note type, unless context is a FolderManageActivity outside split mode, prepends the
     * header rows: 1001 when head data exists, and 1002 always. The value passed as lockCount is
     * countAllNotesTotal, so the locked row appears whenever that total is positive.
     */
    public static void getAllData(int type, List<EntityFolder> list, List<FolderPopWindow.HeadData> headDataList, Context context) {
        if (type == 1) {
            if (!(context instanceof FolderManageActivity) || (((FolderManageActivity) context).getSplitMode())) {
                initNoteHeadData(headDataList, context, AppDatabase.getDatabase().noteDao().countAllNotesTotal(),
                        false, false, 0);
                if (headDataList != null && !headDataList.isEmpty()) {
                    EntityFolder itemHeader = new EntityFolder();
                    itemHeader.viewType = 1001;
                    list.add(itemHeader);
                }
                EntityFolder itemHeader = new EntityFolder();
                itemHeader.viewType = 1002;
                list.add(itemHeader);
            }
        }
        list.addAll(getAllData(type));
    }

    /**
     * Removes the children of parentUuid from folders while collecting them, so each folder is
     * returned at most once across the recursion, then sorts them by userOrder ascending (e.g. -1,
     * 0, 3).
     */
    private static List<EntityFolder> getByParent(String parentUuid, List<EntityFolder> folders) {
        List<EntityFolder> result = new ArrayList<>();
        Iterator<EntityFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            EntityFolder next = iterator.next();
            if (TextUtils.equals(next.parentUuid, parentUuid)) {
                result.add(next);
                iterator.remove();
            }
        }
        Collections.sort(result, new Comparator<EntityFolder>() {
            @Override
            public int compare(EntityFolder o1, EntityFolder o2) {
                return Integer.compare(o1.userOrder, o2.userOrder);
            }
        });
        return result;

    }

    /**
     * In-memory pre-order walk: each child is added, then its subtree at level + 1, with parent
     * set to the folder above (null at the top); hasChild is set only on non-null parents that
     * have at least one child.
     */
    private static void getLevelData(List<EntityFolder> res, String parentUuid, int level, EntityFolder parent,
                                     List<EntityFolder> originFolders) {
        List<EntityFolder> children = getByParent(parentUuid, originFolders);
        if (parent != null && children.size() > 0) {
            parent.hasChild = true;
        }
        for (EntityFolder folder : children) {
            folder.folderLevel = level;
            folder.viewType = 2002;
            folder.parent = parent;
            res.add(folder);
            getLevelData(res, folder.uuid, level + 1, folder, originFolders);
        }
    }

    /**
     * Database-backed pre-order walk that also totals items: level 0 uses getTopLevelFolders,
     * deeper levels use the parent lookup. Each folder's count becomes its own notes or tasks plus
     * the totals returned by its children. The method returns parentID's total, or 0 at the top
     * where parentID is null. Example: A with 2 notes and child B with 3 gives B.count 3 and
     * A.count 5. Lock states are counted by the data-show type, as in the header builders.
     */
    private int getLevelData(List<EntityFolder> res, String parentUuid, String accountUuid, int level,
                             EntityFolder parentID,
                             int type) {
        List<EntityFolder> children;
        int noteCount = 0;
        List<Integer> unlockedList = new ArrayList<>();
        int status = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
        if (status == 1) {
            unlockedList.add(0);
            unlockedList.add(1); // 锁定
        } else {
            unlockedList.add(0);
        }
        if (level == 0) {
            children = AppDatabase.getDatabase().folderDao().getTopLevelFolders(parentUuid,
                    type, accountUuid);
        } else {
            children = AppDatabase.getDatabase().folderDao().getFoldersByParentTypeName(parentUuid,
                      type, accountUuid);
        }

        // Leaf case: counts this folder's own items and returns at once.
        if (parentID != null && children.size() == 0) {
            // 无子元素、有笔记本场景
            if (type == NOTE_FOLDER_TYPE) {
                noteCount = AppDatabase.getDatabase().noteDao().countNotesInFolder(parentUuid, unlockedList);
            } else {
                noteCount = AppDatabase.getDatabase().taskDao().countTasksInFolder(parentUuid);
            }
            parentID.count = noteCount;
            return noteCount;
        } else if (parentID != null && children.size() > 0) {
            // 有子元素的场景
            parentID.hasChild = true;
            if (type == NOTE_FOLDER_TYPE) {
                parentID.count = AppDatabase.getDatabase().noteDao().countNotesInFolder(parentUuid, unlockedList);
            } else {
                parentID.count = AppDatabase.getDatabase().taskDao().countTasksInFolder(parentUuid);
            }
        }
        // 内部自级递归查询
        for (EntityFolder folder : children) {
            folder.folderLevel = level;
            folder.parent = parentID;
            // The note unclassified preset gets its own view type 2003, except in a walk that runs
            // with view type 1003.
            if ("eda801b5$0e24$4835$9288$cad0a537274a".equalsIgnoreCase(folder.uuid) && mViewType != 1003) {
                folder.viewType = 2003;
            } else {
                folder.viewType = mViewType;
            }
            res.add(folder);
            int twoLevelCount = getLevelData(res, folder.uuid, accountUuid, level + 1, folder, type);
            if (parentID != null) {
                parentID.count = parentID.count + twoLevelCount;
            }
        }
        if (parentID != null) {
            noteCount = parentID.count;
        }
        return noteCount;
    }

    /**
     * Depth found by walking parent links in the database: a top-level folder is 0, and C under B
     * under top-level A is 2. Returns -1 for an empty uuid or an unknown folder; if a parent
     * lookup returns null, the walk stops with the steps counted so far.
     */
    public static int getLevelByUuid(String folderUuid) {
        if (TextUtils.isEmpty(folderUuid)) {
            return -1;
        }
        EntityFolder tmpFolder = AppDatabase.getDatabase().folderDao().getFolderByUuid(folderUuid);
        if (tmpFolder == null) {
            return -1;
        }
        int level = 0;
        while (tmpFolder != null && !TextUtils.equals(tmpFolder.parentUuid, "presetFolder")) {
            tmpFolder = AppDatabase.getDatabase().folderDao().getFolderByUuid(tmpFolder.parentUuid);
            level++;
        }
        return level;
    }

    /**
     * Notes in tmp and in all its descendant note folders of the default account, counted
     * recursively with one DAO query per folder; null gives 0, and locked notes are included only
     * when the data-show type is 1.
     */
    public static int getCount(EntityFolder tmp) {
        if (tmp == null) {
            return 0;
        }
        int count = 0;
        List<Integer> unlockedList = new ArrayList<>();
        int status = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
        if (status == 1) {
            unlockedList.add(0);
            unlockedList.add(1); // 锁定
        } else {
            unlockedList.add(0);
        }
        List<EntityFolder> childList = AppDatabase.getDatabase().folderDao().getFoldersByParentTypeName(tmp.uuid, NOTE_FOLDER_TYPE,
                "default_account_uuid");
        count = AppDatabase.getDatabase().noteDao().countNotesInFolder(tmp.uuid, unlockedList);
        if (childList != null && childList.size() != 0) {
            for (EntityFolder child : childList) {
                count += getCount(child);
            }
        }
        return count;
    }

}
