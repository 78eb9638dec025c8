/*
 * Builds and caches the card data shown for notes linked into a host note, hit-tests taps on those
 * rendered cards, and launches the editor, selector and share flows for them. Cards come from
 * intent extras returned by an editor, from database rows loaded on a background task, or from
 * bean lists passed in. Each built card is stored in mAllAppendMap by uuid and handed to the
 * LinkNoteListener with an INSERT or UPDATE flag. mAllLinkUuidSet holds the uuids that count as
 * linked, and updateAppendedNoteAfterChange ignores any changed note not in it, so that set must
 * be filled first. Activity-dependent strings and dialogs go through a weak reference, and that
 * work is skipped or yields an empty string once the activity is gone.
 */
package com.hihonor.notes.note.appendnote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.hishare.ImageMakerHelper;
import com.hihonor.notes.hishare.ImageShareProcessDialog;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.noteselect.NoteSelectActivity;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppendNoteManager {
    private static final String TAG = "AppendNoteManager";

    // 跳转笔记时的参数
    public static final String KEY_UUID = "NOTE_UUID";

    /**
     * Extra key read by addNewLinkNote; its value is passed as the first-attach argument of
     * setDefaultNoteTitle, so any non-empty value selects the image default title when no title
     * extra is given.
     */
    public static final String NOTE_IMAGE_URL = "NOTE_IMAGE_URL";

    /**
     * When this extra is absent or empty, addNewLinkNote applies a default title even if a title
     * was already taken from the summary extra.
     */
    public static final String KEY_TITLE = "NOTE_TITLE";

    /**
     * Delay in milliseconds before the finished share result is handled on the main thread.
     */
    private static final long TIME_DELAY = 200L;

    /**
     * Read once and passed as both the summary and the short summary, so with no title it becomes
     * the card title and also its summary.
     */
    public static final String KEY_SUMMARY = "NOTE_SUMMARY";

    /**
     * Defaults to 0 when missing, and a status of 0 always maps to the NORMAL label in
     * getLockedStatus.
     */
    public static final String KEY_LOCKED_STATUS = "NOTE_LOCKED_STATUS";

    /**
     * Only the value 1 marks the card as recycled; the card is never marked deleted from this
     * extra.
     */
    public static final String KEY_DELETED = "NOTE_DELETED";

    /**
     * When missing, the current time is used, so the description reads as just now.
     */
    public static final String KEY_MODIFIED = "NOTE_MODIFIED_TIME";

    /**
     * Boolean extra; true with no image url selects the record default title.
     */
    public static final String KEY_HAS_RECORD = "NOTE_HAS_RECORD";

    /**
     * Int extra; a positive count fills the summary with the record-count plural, but only when
     * the summary is still empty.
     */
    public static final String NOTE_RECORD_COUNT = "note_record_count";

    // 链接笔记限制数量
    public static final int SELECT_NOTE_MAX_COUNT = 50;

    /**
     * Second argument to NotePadReporter.reportAppendedNoteSource: 0 when a new note is created
     * from here, 1 when existing notes are selected.
     */
    public static final int REPORT_APPENDED_NEW = 0;

    public static final int REPORT_APPENDED_SELECT = 1;

    /**
     * Several of these report constants share the values 0 and 1, so compare each only with values
     * of the same report field.
     */
    public static final int REPORT_LONG_PRESS_NOTES = 0;

    public static final int REPORT_LONG_PRESS_DELETE = 1;

    public static final int REPORT_LONG_PRESS_HANDWRITE = 1;

    public static final int REPORT_LONG_PRESS_SHARE = 0;

    public static final int REPORT_APPENDED_IN_DETAILS = 0;

    public static final int REPORT_APPENDED_IN_EDIT = 1;

    /**
     * Extra key for a Parcelable list; addNewLinkNote keeps only NoteLinkAttach elements from it,
     * and only for notes that are not locked.
     */
    public static final String NOTE_LINK_ATTACH = "note_link_attach";
    // 去掉 \t,\n,\r
    public static final String SPECIAL_CHARS = "[\t\n\r]+";
    // 空的字符串
    public static final String EMPTY_CHARS = "";
    // 分割符
    private static final String DELIMITER = " | ";
    // 上报文案前缀
    private static final String REPORT_LINK_NOTES_COUNT = ",linkNoteCount:";
    // 上报文案前缀
    private static final String REPORT_LINK_HANDWRITE_COUNT = ",linkHandwriteCount:";
    /**
     * Null when the listener-only constructor is used; every activity-dependent method checks both
     * the reference and its target and then returns early, returns an empty string, or leaves a
     * card field unset.
     */
    private WeakReference<Activity> mWeakActivity;
    // 所有的关联笔记 uuid
    private Set<String> mAllLinkUuidSet = new HashSet<>();
    // 笔记 uuid 及其对应的卡片配置
    private Map<String, LinkNoteCardConfig> mAllAppendMap = new HashMap<>();
    // 链接笔记构建完成的监听
    private LinkNoteListener mListener;
    /**
     * Created lazily on the first share and reused afterwards; its callback is replaced on every
     * share.
     */
    private ImageMakerHelper mImageMakerHelper;
    // 分享手写弹窗
    private ImageShareProcessDialog mShareProcessDialog;
    // 超过页数上限不支持的数量
    private int mPageOverLimitMaxCount = 0;

    public AppendNoteManager(Activity activity, LinkNoteListener listener) {
        mWeakActivity = new WeakReference<>(activity);
        this.mListener = listener;
    }

    /**
     * Without an activity, resource-based titles, descriptions, count summaries, clicks, launches
     * and sharing all fall back to empty values or no-ops, while title and summary text taken from
     * the note itself are still set.
     */
    public AppendNoteManager(LinkNoteListener listener) {
        this.mListener = listener;
    }

    /**
     * Card for a note that no longer exists: only the uuid and deleted flag are set, plus the
     * deleted-note description when the activity is alive; type, title and lock label keep their
     * LinkNoteCardConfig defaults.
     */
    private LinkNoteCardConfig buildDeletedLinkConfig(String uuid) {
        LinkNoteCardConfig card = new LinkNoteCardConfig();
        card.setUuid(uuid);
        card.setDeleted(true);
        if (mWeakActivity != null && mWeakActivity.get() != null) {
            NotePadLog.error(TAG, "build deleted note link fail, uuid is null: " + uuid);
            card.setDescription(mWeakActivity.get().getString(R.string.append_notes_deleted));
        }
        return card;
    }

    /**
     * With fromShare, the dialog is first driven to progress 1, matching the max of 1 set for a
     * single image, and told to dismiss before it is destroyed. Clearing the field makes the next
     * share build a new dialog.
     */
    private void dismissShareProgressDialog(boolean fromShare) {
        if (mShareProcessDialog != null) {
            if (fromShare) {
                mShareProcessDialog.sendProgress(1);
                mShareProcessDialog.sendDismiss();
            }
            mShareProcessDialog.destroyDialog();
            mShareProcessDialog = null;
        }
    }

    /**
     * Chooses the text by the timestamp's age. Outside the current year one formatDateTime flag
     * value is used; today gives just now for 0 minutes, a minute plural for 1 to 59 minutes, and
     * another flag value for 60 or more minutes or a future time; yesterday gives a fixed word;
     * any other day this year uses a third flag value. Example: 59 minutes ago gives the plural
     * for 59, while 60 minutes ago goes to formatDateTime.
     */
    private String getFormatTime(long timestamp) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return EMPTY_CHARS;
        }
        Activity activity = mWeakActivity.get();
        if (!CommonUtils2.isCurrentYear(timestamp)) {
            return DateFormatUtils.formatDateTime(activity, timestamp, 4);
        }
        if (DateFormatUtils.isToday(timestamp)) {
            long time = DateFormatUtils.getMinutesAgo(timestamp);
            if (time < 0) {
                // 比当前时间还大
                return DateFormatUtils.formatDateTime(activity, timestamp, 65793);
            } else if (time == 0) {
                return activity.getString(R.string.text_time_stamp_justnow);
            } else if (time < 60) {
                // The count picks the plural form and is also the format argument; 5 minutes ago
                // selects the form for 5 and inserts 5.
                return String.format(activity.getResources().getQuantityString(
                        R.plurals.text_time_stamp_min, (int) time), (int) time);
            } else {
                return DateFormatUtils.formatDateTime(activity, timestamp, 65793);
            }
        } else if (DateFormatUtils.isYesterday(timestamp)) {
            return activity.getString(R.string.text_time_stamp_yesterday);
        } else {
            return DateFormatUtils.formatDateTime(activity, timestamp, 8);
        }
    }

    /**
     * Origin status 0 always gives NORMAL whatever isLocked is; any other status picks LOCKED or
     * UNLOCKED from isLocked. Examples: (0, true) gives NORMAL, (1, true) gives LOCKED, (1, false)
     * gives UNLOCKED.
     */
    private int getLockedStatus(int originLockedStatus, boolean isLocked) {
        if (originLockedStatus == 0) {
            return AppendNoteManager.LockedStatus.NOTE_LABEL_NORMAL;
        }
        return isLocked ? AppendNoteManager.LockedStatus.NOTE_LABEL_LOCKED
                : AppendNoteManager.LockedStatus.NOTE_LABEL_UNLOCKED;
    }

    /**
     * For locked notes the fixed locked text replaces the time, so their modified time is never
     * shown.
     */
    private String getNoteDescription(long modifyTime, boolean lockedState) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            NotePadLog.error(TAG, "get note description fail, activity is null.");
            return EMPTY_CHARS;
        }
        Activity activity = mWeakActivity.get();
        if (lockedState) {
            return activity.getString(R.string.append_notes_locked);
        }
        return getFormatTime(modifyTime);
    }

    /**
     * Returns the negation of LockedUtils.isLockedNote(uuid, lockedState): true exactly when that
     * call returns false. Callers use this result to blank summaries, skip HTML parsing and drop
     * attachments.
     */
    private boolean isNoteLocked(String uuid, int lockedState) {
        boolean isLocked = true;
        if (!LockedUtils.isLockedNote(uuid, lockedState)) {
            isLocked = false;
        }
        return !isLocked;
    }

    /**
     * Keyed by card uuid, so a later card for the same note replaces the earlier one.
     */
    private void setAllAppendNotesMap(LinkNoteCardConfig card) {
        mAllAppendMap.put(card.getUuid(), card);
    }

    /**
     * Fallback titles in priority order: handwritten type, then a record with no first attachment,
     * then any first attachment as the image title, else the text default. Example: hasRecord true
     * and firstAttach "x" gives the image title, not the record title.
     */
    private void setDefaultNoteTitle(int type, boolean hasRecord, String firstAttach,
            LinkNoteCardConfig card) {
        if (mWeakActivity == null || mWeakActivity.get() == null || card == null) {
            NotePadLog.error(TAG, "set default title fail: " + (mWeakActivity == null));
            return;
        }
        Activity activity = mWeakActivity.get();
        if (FolderDataController.isHandwrittenNote(type)) {
            card.setTitle(activity.getString(R.string.text_title_default_handwriting));
            return;
        }
        if (hasRecord && TextUtils.isEmpty(firstAttach)) {
            card.setTitle(activity.getString(R.string.text_title_default_record));
            return;
        }
        if (!TextUtils.isEmpty(firstAttach)) {
            card.setTitle(activity.getString(R.string.text_title_default_img));
        } else {
            card.setTitle(activity.getString(R.string.text_title_text_handwriting));
        }
    }

    /**
     * Removes tabs, newlines and returns from each input, trimming only the short summary, then
     * takes the title from the first non-empty of initTitle, summary and shortSummary. When
     * shortSummary itself becomes the title the summary is cleared so the text is not shown twice.
     * If all three end up empty the card is left untouched so the caller can apply a default
     * title.
     */
    private void setTitleAndSummary(String initTitle, String summary, String shortSummary,
            LinkNoteCardConfig card) {
        String title = "";
        if (initTitle != null) {
            title = initTitle.replaceAll(SPECIAL_CHARS, EMPTY_CHARS);
        }
        String desc = "";
        if (shortSummary != null) {
            // Only this value is trimmed; a title made only of spaces still counts as non-empty
            // and is used as is.
            desc = shortSummary.replaceAll(SPECIAL_CHARS, EMPTY_CHARS).trim();
        }
        if (!TextUtils.isEmpty(title)) {
            card.setTitle(title);
            card.setSummary(desc);
            return;
        }
        String shortContent = "";
        if (summary != null) {
            shortContent = summary.replaceAll(SPECIAL_CHARS, EMPTY_CHARS);
        }
        if (!TextUtils.isEmpty(shortContent)) {
            card.setTitle(shortContent);
            card.setSummary(desc);
            return;
        }
        if (!TextUtils.isEmpty(desc)) {
            card.setTitle(desc);
            card.setSummary(EMPTY_CHARS);
        }
    }

    /**
     * Registers a callback, then starts making images for the single id passed as url. Code 6
     * errors are counted in mPageOverLimitMaxCount while making runs. On finish, after TIME_DELAY
     * on the main thread, the dialog is closed and either the over-limit toast is shown or the
     * images are finished; the counter is then reset to 0 so the next share starts clean.
     */
    private void shareHandwritingImage(final Activity activity, String url) {
        if (mImageMakerHelper == null) {
            mImageMakerHelper = new ImageMakerHelper(activity);
        }
        mImageMakerHelper.setTransCallback(new ImageMakerHelper.ImageMakeCallback() {
            @Override
            public void onMakeFinished(ArrayList<Uri> uris) {
                // Dialog and toast work is posted to the main thread, where Android requires UI
                // changes to run.
                ThreadManager.getInstance().postDelayedToMain(() -> {
                    dismissShareProgressDialog(true);
                    if (mPageOverLimitMaxCount > 0) {
                        showPdfImageErrorToast(activity);
                    } else {
                        mImageMakerHelper.finishImageMake(activity, uris);
                    }
                    mPageOverLimitMaxCount = 0;
                }, AppendNoteManager.TIME_DELAY);
            }

            @Override
            public void onMakeUpdateProcess(int state) {
                updateDialogProcess(state);
            }

            @Override
            public void onNoteMakeError(String errorNoteId, int errorMsg) {
                NotePadLog.error(TAG, "share image make error,uuid: " + errorNoteId
                        + " errorMsg: " + errorMsg);
                // 6: 页数超过上限
                if (errorMsg == 6) {
                    mPageOverLimitMaxCount += 1;
                }
            }
        });
        ArrayList<String> uuids = new ArrayList<>();
        // The url argument is the only id in the list given to startMakeImages.
        uuids.add(url);
        mImageMakerHelper.startMakeImages(uuids, true);
    }

    /**
     * The count picks the plural form and fills it; one page-over-limit failure selects the form
     * for 1 with the number 1.
     */
    private void showPdfImageErrorToast(Activity activity) {
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        int unsupportedSize = mPageOverLimitMaxCount;
        String message = resources.getQuantityString(R.plurals.pdf_merge_long_image_over_limit,
                unsupportedSize, unsupportedSize);
        ToastUtil.getInstance().showToastText(activity, message);
    }

    /**
     * Reuses an existing dialog; its cancel callback stops image making through the helper. size
     * becomes the max progress, and the public share path passes 1.
     */
    private void showShareProgressDialog(int size) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (mShareProcessDialog == null) {
            mShareProcessDialog = new ImageShareProcessDialog(mWeakActivity.get(), 1);
        }
        mShareProcessDialog.setProgressDialogCallback(() -> {
            if (mImageMakerHelper != null) {
                mImageMakerHelper.cancel();
            }
        });
        mShareProcessDialog.sendMaxProgress(size);
    }

    /**
     * Progress is posted to the main thread, and the null check runs when the task executes, after
     * dismissShareProgressDialog may already have cleared the field.
     */
    private void updateDialogProcess(int state) {
        ThreadManager.getInstance().runOnMainThread(() -> {
            if (mShareProcessDialog != null) {
                mShareProcessDialog.sendProgress(state);
            }
        });
    }

    /**
     * Fills only an empty summary and only with a positive count: count 3 with an empty summary
     * gives the record plural for 3, while an existing summary or a count of 0 leaves the card
     * unchanged.
     */
    private void updateSummary(LinkNoteCardConfig card, int count) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        Activity activity = mWeakActivity.get();
        if (TextUtils.isEmpty(card.getSummary()) && count > 0) {
            card.setSummary(String.format(
                    activity.getResources().getQuantityString(R.plurals.notepad_list_record_numbers,
                            count), count));
        }
    }

    /**
     * Builds a card entirely from extras returned by the editor, with no database read. The type
     * is fixed to 2, and the lock result is computed before the text so locked notes end with an
     * empty summary and no image list. The card is stored in the map only when a listener is set,
     * then reported as a single INSERT.
     */
    public void addNewLinkNote(Intent data) {
        if (data == null) {
            NotePadLog.error(TAG, "add related note config fail, intent is null: " + (data == null));
            return;
        }
        String uuid = IntentUtils.getStringExtra(data, KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "add related note config fail, uuid is empty.");
            return;
        }
        LinkNoteCardConfig card = new LinkNoteCardConfig();
        String imgUrl =
                IntentUtils.getStringExtra(data, NOTE_IMAGE_URL);
        int defaultLockedStatus = IntentUtils.getIntExtra(data, KEY_LOCKED_STATUS, 0);
        int deleteFlag = IntentUtils.getIntExtra(data, KEY_DELETED, 0);
        NotePadLog.info(TAG, "add related note config, uuid: " + uuid + " ,lock "
                + defaultLockedStatus + " , delete: " + deleteFlag);
        card.setUuid(uuid);
        card.setDeleted(false);
        card.setType(2);
        boolean isLocked = isNoteLocked(uuid, defaultLockedStatus);
        setTitleAndSummary(data, isLocked, imgUrl, card,
                IntentUtils.getIntExtra(data, NOTE_RECORD_COUNT, 0));
        int lockLabelStates = getLockedStatus(defaultLockedStatus, isLocked);
        card.setLocked(lockLabelStates);
        // Recycled only for deleteFlag exactly 1; any other value counts as not recycled.
        card.setRecycled(deleteFlag == 1);
        card.setDescription(getNoteDescription(
                IntentUtils.getLongExtra(data, KEY_MODIFIED,
                        System.currentTimeMillis()), isLocked));
        if (!isLocked) {
            ArrayList<Parcelable> attachList = IntentUtils.getParcelableArrayListExtra(
                    data, NOTE_LINK_ATTACH);
            // Other Parcelable types are skipped, and a missing extra leaves the image list unset
            // rather than empty.
            if (attachList != null) {
                ArrayList<NoteLinkAttach> urlList = new ArrayList<>();
                for (Parcelable attach : attachList) {
                    if (attach instanceof NoteLinkAttach) {
                        urlList.add((NoteLinkAttach) attach);
                    }
                }
                card.setImageUrl(urlList);
            }
        }
        // Without a listener the card is neither stored nor reported, so getAppendNoteCardConfig
        // will not find it later.
        if (mListener != null) {
            setAllAppendNotesMap(card);
            mListener.onBuildLinkNoteFinish(AppendNoteManager.LinkFlag.INSERT, Collections.singletonList(card));
            NotePadLog.info(TAG, "add new link note end.");
        }
    }

    /**
     * Returns null, not an empty map, for null or empty input. Iterates a copy of the list, builds
     * a card per bean, and stores each non-null card both in the returned map and in
     * mAllAppendMap; with duplicate uuids the later bean wins in both.
     */
    public Map<String, LinkNoteCardConfig> addNoteLinkCardConfig(List<EntityNoteBean> noteList) {
        if (CollectionUtils.isEmpty(noteList)) {
            NotePadLog.error(TAG, "build related note config fail.");
            return null;
        }
        List<EntityNoteBean> config = new ArrayList<>(noteList);
        Map<String, LinkNoteCardConfig> response = new HashMap<>();
        for (EntityNoteBean bean : config) {
            LinkNoteCardConfig card = addNoteLinkCardConfig(bean);
            if (card != null) {
                response.put(bean.uuid, card);
                setAllAppendNotesMap(card);
            }
        }
        NotePadLog.info(TAG, "add note link buid finish: " + response.size());
        return response;
    }

    /**
     * Reads uuids from the select_uuid extra and loads each note with its attachments, page count
     * and first attachment on a background task, then builds cards on completion. The listener
     * gets the cards in the order of the selected uuids, not query order, and uuids with no row
     * are dropped.
     */
    public void addSelectedLinkNotes(Intent data) {
        if (data == null) {
            NotePadLog.error(TAG, "add selected link note fail.");
            return;
        }
        List<String> uuids = IntentUtils.getStringArrayListExtra(data, "select_uuid");
        if (CollectionUtils.isEmpty(uuids)) {
            NotePadLog.error(TAG, "add selected link note fail, uuid is empty.");
            return;
        }
        NotePadLog.info(TAG, "add selected link note uuids: " + uuids);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityNoteBean>>(){
            @Override
            protected List<EntityNoteBean> doInBackground(Void... voids) {
                // Each returned note triggers further attachment and page queries, so the work
                // grows with the number of selected notes.
                List<EntityNote> notes = AppDatabase.getDatabase().noteDao().getNoteEntitiesByUuids(uuids);
                List<EntityNoteBean> beans = new ArrayList<>();
                if (notes != null) {
                    for (EntityNote note : notes) {
                        EntityNoteBean bean = new EntityNoteBean();
                        bean.syncFrom(note);
                        bean.setAttList(AppDatabase.getDatabase().attachDao().getAttachByParentUuid(bean.uuid));
                        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(bean.uuid);
                        // The page count is the number of page rows; a null result counts as 0,
                        // which later keeps the page summary from being shown.
                        bean.setWritePageNum(pages == null ? 0 : pages.size());
                        if (!TextUtils.isEmpty(bean.firstAttachUuid)) {
                            bean.setFirstAttach(AppDatabase.getDatabase().attachDao().getAttachByUuid(bean.firstAttachUuid));
                        }
                        beans.add(bean);
                    }
                }
                return beans;
            }

            @Override
            protected void onPostExecute(List<EntityNoteBean> noteList) {
                super.onPostExecute(noteList);
                if (CollectionUtils.isEmpty(noteList)) {
                    NotePadLog.error(TAG, "selected note list is empty.");
                    return;
                }
                Map<String, LinkNoteCardConfig> response = addNoteLinkCardConfig(noteList);
                if (response == null || response.isEmpty()) {
                    NotePadLog.error(TAG, "config list is empty.");
                    return;
                }
                List<LinkNoteCardConfig> all = new ArrayList<>();
                // Walking the original uuid list restores the selection order that the HashMap
                // response lost.
                for (String uuid : uuids) {
                    LinkNoteCardConfig config = response.get(uuid);
                    if (config != null) {
                        all.add(config);
                    }
                }
                if (mListener != null) {
                    mListener.onBuildLinkNoteFinish(AppendNoteManager.LinkFlag.INSERT, all);
                }
                NotePadLog.info(TAG, "add selected link note end.");
            }
        });
    }

    /**
     * Builds from a bean that carries HTML content; a missing uuid or bean gives a deleted card.
     * For unlocked notes HTML parsing runs first and the bean overload of setTitleAndSummary runs
     * after it, so any title or summary it writes replaces what parsing set; addNoteLinkCardConfig
     * uses the opposite order. Count summaries are then added only if the summary is still empty.
     */
    public LinkNoteCardConfig buildNoteLinkCardConfig(String uuid, EntityNoteBean entity) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "build link note card fail: " + uuid);
            // Even an empty uuid yields a deleted card rather than null, so callers always get a
            // card back.
            return buildDeletedLinkConfig(uuid);
        }
        LinkNoteCardConfig card;
        if (entity == null) {
            card = buildDeletedLinkConfig(uuid);
            NotePadLog.info(TAG, "data or activity is null, mark card deleted.");
        } else {
            card = new LinkNoteCardConfig();
            card.setUuid(uuid);
            card.setDeleted(false);
            card.setType(entity.type);
            boolean isLocked = isNoteLocked(uuid, entity.lockStatus);
            card.setLocked(getLockedStatus(entity.lockStatus, isLocked));
            card.setRecycled(entity.deleteFlag == 1);
            if (!isLocked) {
                new AppendHtmlParse().parseHtmlAndFillConfig(entity.htmlContent, card, entity);
            }
            setTitleAndSummary(entity, card, isLocked);
            if (!isLocked) {
                updateSummary(card, entity);
            }
            card.setDescription(getNoteDescription(entity.modifyTime, isLocked));
        }
        NotePadLog.info(TAG, "build link note card end: " + uuid);
        return card;
    }

    /**
     * Opens the linked note in AppendedEditorActivity with mode 2 and the uuid in a bundle under
     * notedataid. Type 1 nests the bundle with annotation on; types 5 and 6 set the video manager
     * note type, add noteUuid and merge the bundle into the top-level extras with the PDF flag;
     * every other type nests the bundle as a web note. The result returns under request code
     * 10094.
     */
    public void clickNoteLinkCard(String uuid, int type) {
        if (TextUtils.isEmpty(uuid) ||
                mWeakActivity == null || mWeakActivity.get() == null) {
            NotePadLog.error(TAG, "click note link fail, json is null: " + uuid);
            return;
        }
        NotePadLog.info(TAG, "click note link uuid: " + uuid + ", type: " + type);
        Activity activity = mWeakActivity.get();
        Intent intent = new Intent();
        intent.setClass(activity, AppendedEditorActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", uuid);
        // Restricts the launch to this app's own package.
        intent.setPackage(activity.getPackageName());
        if (type == 1) {
            intent.putExtra("iswebnote", false);
            intent.putExtra("isAnnotation", true);
            intent.putExtra("bundle", bundle);
        } else if (type == 5
                || type == 6) {
            VideoNoteManager.getsInstance(activity).setNoteType(1);
            bundle.putString("noteUuid", uuid);
            intent.putExtra("iswebnote", false);
            intent.putExtra("isPdfNote", true);
            intent.putExtra("isAnnotation", false);
            // putExtras merges the bundle keys into the top-level extras, unlike the other
            // branches, which nest it under the bundle key.
            intent.putExtras(bundle);
        } else {
            intent.putExtra("isAnnotation", false);
            intent.putExtra("iswebnote", true);
            intent.putExtra("graffiti", false);
            intent.putExtra("bundle", bundle);
        }
        CommonUtils2.startActivityForResultSafely(activity, intent, 10094);
    }

    /**
     * Starts the editor for a new note in folderId under request code 10092. The report is sent
     * right after the launch request, whether or not a note is saved later.
     */
    public void createNewLinkNote(String folderId, int source) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            NotePadLog.error(TAG, "create new link note fail, activity is null.");
            return;
        }
        Activity activity = mWeakActivity.get();
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(activity, AppendedEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("graffiti", false);
        intent.putExtra("transit", 1);
        intent.putExtra("new_note", true);
        intent.putExtra("foldId", folderId);
        intent.putExtra("iswebnote", true);
        intent.putExtra("isNewByFab", false);
        CommonUtils2.startActivityForResultSafely(activity, intent, 10092);
        NotePadLog.info(TAG, "create new appended note: " + source);
        NotePadReporter.reportAppendedNoteSource(source, REPORT_APPENDED_NEW);
    }

    /**
     * Parses the JSON card only to check and log its uuid; neither mAllAppendMap nor
     * mAllLinkUuidSet is changed here.
     */
    public void deleteNoteLinkCard(String json) {
        if (TextUtils.isEmpty(json)) {
            NotePadLog.error(TAG, "delete note link fail, json is null.");
            return;
        }
        LinkNoteCardConfig card = (LinkNoteCardConfig) JsonUtils2.fromJsonType(json,
                LinkNoteCardConfig.class);
        if (card == null) {
            NotePadLog.error(TAG, "delete note link fail, config is null.");
            return;
        }
        NotePadLog.info(TAG, "js delete link note card: " + card.getUuid());
    }

    /**
     * Returns the live set, not a copy, so a caller's changes alter which notes
     * updateAppendedNoteAfterChange accepts.
     */
    public Set<String> getAllLinkUuidSet() {
        return mAllLinkUuidSet;
    }

    /**
     * Stored values are never null, so this returns null only for an empty or unknown uuid.
     */
    public LinkNoteCardConfig getAppendNoteCardConfig(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        if (!mAllAppendMap.containsKey(uuid)) {
            return null;
        }
        return mAllAppendMap.get(uuid);
    }

    /**
     * Counts cached cards for the given uuids, with types 5 and 6 as handwriting and every other
     * type as a note; uuids without a card are skipped. Example: cards of types 0, 5 and 2 give
     * ",linkNoteCount:2,linkHandwriteCount:1".
     */
    public String getAppendedNotesCountStr(List<String> currentNotes) {
        if (CollectionUtils.isEmpty(currentNotes) ||
                mAllAppendMap.isEmpty()) {
            return REPORT_LINK_NOTES_COUNT + 0 + REPORT_LINK_HANDWRITE_COUNT + 0;
        }
        int noteCount = 0;
        int handwriteCount = 0;
        for (String uuid : currentNotes) {
            LinkNoteCardConfig config = mAllAppendMap.get(uuid);
            if (config == null) {
                continue;
            }
            // 类型 5、6 计为手写笔记
            if (config.getType() != 5 &&
                    config.getType() != 6) {
                noteCount += 1;
            } else {
                handwriteCount += 1;
            }
        }
        NotePadLog.info(TAG, "report appended notes count, notes: " + noteCount
                + " , hand writing: " + handwriteCount);
        return REPORT_LINK_NOTES_COUNT + noteCount + REPORT_LINK_HANDWRITE_COUNT + handwriteCount;
    }

    /**
     * Hit-tests the touch against the image rects of each noteLink attachment, converting dp
     * bounds to pixels with inclusive edges. A touch that is also inside that attachment's first
     * more-icon rect returns empty so the icon tap is not read as an image tap; otherwise the
     * first matching rect's target id is returned. With no more rect its bounds are all 0, so only
     * a touch at exactly (0, 0) inside an image rect is suppressed.
     */
    public String getClickImageTargetId(MotionEvent event, List<ImageAttach> currentAttach) {
        if (CollectionUtils.isEmpty(currentAttach) || event == null
                || mWeakActivity == null || mWeakActivity.get() == null) {
            NotePadLog.warn(TAG, "get click link note image fail.");
            return EMPTY_CHARS;
        }
        Activity activity = mWeakActivity.get();
        // Coordinates are truncated to whole pixels and are relative to the view that received the
        // event, so the rect values must use that same space.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        for (ImageAttach attach : currentAttach) {
            if (attach == null || !TextUtils.equals(attach.getType(), "noteLink")) {
                continue;
            }
            ArrayList<NoteImageRect> imgRect = attach.getImageRect();
            ArrayList<NoteButtonRect> moreIconRect = attach.getMoreIconRect();
            NoteButtonRect moreRect = CollectionUtils.isEmpty(moreIconRect) ? null : moreIconRect.get(0);
            int moreLeft = moreRect == null ? 0 : CommonUtils2
                    .dpToPx(activity, moreRect.getLeft());
            int moreRight = moreRect == null ? 0 : CommonUtils2
                    .dpToPx(activity, moreRect.getRight());
            int moreTop = moreRect == null ? 0 : CommonUtils2
                    .dpToPx(activity, moreRect.getTop());
            int moreBottom = moreRect == null ? 0 : CommonUtils2
                    .dpToPx(activity, moreRect.getBottom());
            if (imgRect == null) {
                continue;
            }
            for (NoteImageRect rect : imgRect) {
                int left = CommonUtils2
                        .dpToPx(activity, rect.getLeft());
                int right = CommonUtils2
                        .dpToPx(activity, rect.getRight());
                int top = CommonUtils2
                        .dpToPx(activity, rect.getTop());
                int bottom = CommonUtils2
                        .dpToPx(activity, rect.getBottom());
                if (left <= touchX && right >= touchX && top <= touchY && bottom >= touchY) {
                    if (moreLeft <= touchX && moreRight >= touchX && moreTop <= touchY && moreBottom >= touchY) {
                        return EMPTY_CHARS;
                    }
                    return rect.getTargetId();
                }
            }
        }
        return EMPTY_CHARS;
    }

    /**
     * Returns the note id of the first noteLink attachment whose dp bounds, converted to pixels,
     * contain the touch with inclusive edges; overlapping cards resolve to the earlier one in the
     * list.
     */
    public String getClickLinkNoteCardUuid(MotionEvent event, List<ImageAttach> currentAttach) {
        if (CollectionUtils.isEmpty(currentAttach) || event == null
                || mWeakActivity == null || mWeakActivity.get() == null) {
            NotePadLog.warn(TAG, "get click link note fail.");
            return EMPTY_CHARS;
        }
        Activity activity = mWeakActivity.get();
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        for (ImageAttach entity : currentAttach) {
            if (entity == null || !TextUtils.equals(entity.getType(), "noteLink")) {
                continue;
            }
            int left = CommonUtils2.dpToPx(activity, entity.getLeft());
            int right = CommonUtils2.dpToPx(activity, entity.getRight());
            int top = CommonUtils2.dpToPx(activity, entity.getTop());
            int bottom = CommonUtils2.dpToPx(activity, entity.getBottom());
            if (left <= touchX && right >= touchX && top <= touchY && bottom >= touchY) {
                return entity.getNoteId();
            }
        }
        return EMPTY_CHARS;
    }

    /**
     * True when the touch falls inside any delete rect of any noteLink attachment; attachments
     * without delete rects are skipped.
     */
    public boolean isClickDeleteBtn(MotionEvent event, List<ImageAttach> currentAttach) {
        if (CollectionUtils.isEmpty(currentAttach) || event == null
                || mWeakActivity == null || mWeakActivity.get() == null) {
            NotePadLog.warn(TAG, "get click link note image fail.");
            return false;
        }
        Activity activity = mWeakActivity.get();
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        for (ImageAttach attach : currentAttach) {
            if (attach == null || !TextUtils.equals(attach.getType(), "noteLink")) {
                continue;
            }
            ArrayList<NoteButtonRect> rect = attach.getDeleteRect();
            if (rect == null) {
                continue;
            }
            for (NoteButtonRect noteButtonRect : rect) {
                int left = CommonUtils2.dpToPx(activity, noteButtonRect.getLeft());
                int right = CommonUtils2.dpToPx(activity, noteButtonRect.getRight());
                int top = CommonUtils2.dpToPx(activity, noteButtonRect.getTop());
                int bottom = CommonUtils2.dpToPx(activity, noteButtonRect.getBottom());
                if (left <= touchX && right >= touchX && top <= touchY && bottom >= touchY) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reloads the given notes on a background task and passes them to
     * updateAppendedNoteAfterChange with no extra link list, so only uuids already in
     * mAllLinkUuidSet produce UPDATE cards. The set is copied on the worker thread, so the caller
     * must not change it until the task has run.
     */
    public void requestNoteLinkData(final Set<String> uuidList) {
        NotePadLog.info(TAG, "request note link data by set: " + uuidList);
        if (CollectionUtils.isEmpty(uuidList)) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityNoteBean>>() {
            @Override
            protected List<EntityNoteBean> doInBackground(Void... voids) {
                List<EntityNote> notes =
                        AppDatabase.getDatabase().noteDao().getNoteEntitiesByUuids(new ArrayList<>(uuidList));
                List<EntityNoteBean> beans = new ArrayList<>();
                if (notes != null) {
                    for (EntityNote note : notes) {
                        EntityNoteBean bean = new EntityNoteBean();
                        bean.syncFrom(note);
                        bean.setAttList(AppDatabase.getDatabase().
                                attachDao().getAttachByParentUuid(bean.uuid));
                        List<EntityPage> pages = AppDatabase.getDatabase().
                                pageDao().getPagesByNoteUuid(bean.uuid);
                        bean.setWritePageNum(pages == null ? 0 : pages.size());
                        if (!TextUtils.isEmpty(bean.firstAttachUuid)) {
                            bean.setFirstAttach(AppDatabase.getDatabase().
                                    attachDao().getAttachByUuid(bean.firstAttachUuid));
                        }
                        beans.add(bean);
                    }
                }
                return beans;
            }

            @Override
            protected void onPostExecute(List<EntityNoteBean> result) {
                super.onPostExecute(result);
                // Passing null adds nothing to the link set before filtering.
                updateAppendedNoteAfterChange(null, result);
                NotePadLog.info(TAG, "request note link data by set end.");
            }
        });
    }

    /**
     * Opens the note selector excluding the host note itself, pre-marking the current links, with
     * a limit of SELECT_NOTE_MAX_COUNT; the result returns under request code 10093. Every call
     * reports REPORT_LONG_PRESS_HANDWRITE as the source.
     */
    public void selectAppendedNotes(String noteUuid, List<String> linkNoteUuids) {
        if (mWeakActivity == null || mWeakActivity.get() == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error(TAG, "select link note fail, activity is null: " + noteUuid);
            return;
        }
        Activity activity = mWeakActivity.get();
        NotePadLog.info(TAG, "select append note: " + noteUuid);
        Intent intent = new Intent();
        intent.setClass(activity, NoteSelectActivity.class);
        intent.putExtra("from_scene", 2);
        intent.putExtra("is_need_exclude_preset", true);
        intent.putExtra("note_count_limit", SELECT_NOTE_MAX_COUNT);
        ArrayList<String> selectedUuid = new ArrayList<>();
        selectedUuid.add(noteUuid);
        intent.putStringArrayListExtra("note_select_exclude_uuid", selectedUuid);
        if (CollectionUtils.isNotEmpty(linkNoteUuids)) {
            intent.putStringArrayListExtra("note_select_already_select_uuid",
                    new ArrayList<>(linkNoteUuids));
            NotePadLog.info(TAG, "selected link note uuid: " + linkNoteUuids);
        }
        CommonUtils2.startActivityForResultSafely(activity, intent, 10093);
        NotePadReporter.reportAppendedNoteSource(REPORT_LONG_PRESS_HANDWRITE, REPORT_APPENDED_SELECT);
    }

    /**
     * Callbacks read mListener when they finish, so a new listener also receives results of tasks
     * already running.
     */
    public void setLinkNoteListener(LinkNoteListener listener) {
        mListener = listener;
    }

    /**
     * Adds the append-note uuids from the JSON to mAllLinkUuidSet; it only adds, so uuids from
     * earlier calls stay. An empty string or a null parse result leaves the set unchanged.
     */
    public void setLinkNoteUuids(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        EntityRelatedNote relatedNote = JsonUtils2.fromJson2(json,
                EntityRelatedNote.class);
        if (relatedNote == null) {
            NotePadLog.info(TAG, "before relate note is empty");
            return;
        }
        if (CollectionUtils.isNotEmpty(relatedNote.getAppendNotes())) {
            mAllLinkUuidSet.addAll(relatedNote.getAppendNotes());
        }
        NotePadLog.info(TAG, "related note size is: " + mAllLinkUuidSet);
    }

    /**
     * Adds the currentAttach uuids to the link set first, then rebuilds a card for each changed
     * note in that set: the delete_completely marker gives a deleted card, anything else is
     * rebuilt from the bean. All cards are stored and sent as one UPDATE, which is an empty list
     * when no changed note is linked.
     */
    public void updateAppendedNoteAfterChange(List<String> currentAttach, List<EntityNoteBean> notes) {
        if (CollectionUtils.isEmpty(notes)) {
            NotePadLog.info(TAG, "changed notes is empty.");
            return;
        }
        if (CollectionUtils.isNotEmpty(currentAttach)) {
            NotePadLog.info(TAG, "note link notes: " + currentAttach.size());
            Set<String> set = new HashSet<>(currentAttach);
            mAllLinkUuidSet.addAll(set);
        }
        List<String> attachUuidSet = new ArrayList<>();
        List<LinkNoteCardConfig> configs = new ArrayList<>();
        for (EntityNoteBean note : notes) {
            if (note == null || !mAllLinkUuidSet.contains(note.uuid)) {
                continue;
            }
            LinkNoteCardConfig config;
            if (TextUtils.equals(note.defaultNote, "delete_completely")) {
                config = buildDeletedLinkConfig(note.uuid);
            } else {
                config = addNoteLinkCardConfig(note);
            }
            if (config != null) {
                setAllAppendNotesMap(config);
                configs.add(config);
                attachUuidSet.add(note.uuid);
            }
        }
        NotePadLog.info(TAG, "update link notes end: " + attachUuidSet);
        if (mListener != null) {
            mListener.onBuildLinkNoteFinish(AppendNoteManager.LinkFlag.UPDATE, configs);
        }
    }

    /**
     * Re-checks each cached card against LockedUtils.isLockedNote(uuid, 1): a LOCKED card becomes
     * UNLOCKED when that call returns true, an UNLOCKED card becomes LOCKED when it returns false,
     * and NORMAL cards are skipped. The changed uuids are then reloaded; since the reload only
     * rebuilds uuids in mAllLinkUuidSet, currentNotes are added to it first.
     */
    public void updateAppendedNoteInLocked(List<String> currentNotes) {
        if (mAllAppendMap.size() == 0) {
            NotePadLog.warn(TAG, "note current link map is null.");
            return;
        }
        if (CollectionUtils.isNotEmpty(currentNotes)) {
            NotePadLog.info(TAG, "note current link notes: " + currentNotes.size());
            Set<String> set = new HashSet<>(currentNotes);
            mAllLinkUuidSet.addAll(set);
        }
        Set<String> noteUuidSet = new HashSet<>();
        for (Map.Entry<String, LinkNoteCardConfig> entry : mAllAppendMap.entrySet()) {
            LinkNoteCardConfig card = entry.getValue();
            if (card.getLocked() == AppendNoteManager.LockedStatus.NOTE_LABEL_NORMAL) {
                continue;
            }
            if (card.getLocked() == AppendNoteManager.LockedStatus.NOTE_LABEL_LOCKED &&
                    LockedUtils.isLockedNote(card.getUuid(), 1)) {
                noteUuidSet.add(card.getUuid());
                // The label is changed in place on the cached card, so updateElementStatus sees
                // the new state even before the reload finishes.
                card.setLocked(AppendNoteManager.LockedStatus.NOTE_LABEL_UNLOCKED);
            } else if (card.getLocked() == AppendNoteManager.LockedStatus.NOTE_LABEL_UNLOCKED &&
                    !LockedUtils.isLockedNote(card.getUuid(), 1)) {
                noteUuidSet.add(card.getUuid());
                card.setLocked(AppendNoteManager.LockedStatus.NOTE_LABEL_LOCKED);
            }
        }
        requestNoteLinkData(noteUuidSet);
    }

    /**
     * Copies the cached card's lock, deleted and recycled flags onto the rendered element; unknown
     * note ids leave the element unchanged.
     */
    public void updateElementStatus(ImageAttach entity) {
        if (entity == null || TextUtils.isEmpty(entity.getNoteId())) {
            return;
        }
        LinkNoteCardConfig config = mAllAppendMap.get(entity.getNoteId());
        if (config == null) {
            NotePadLog.warn(TAG, "map not contains: " + entity.getNoteId());
            return;
        }
        entity.setLocked(config.getLocked());
        entity.setDeleted(config.isDeleted());
        entity.setRecycled(config.isRecycled());
        NotePadLog.info(TAG, "update card status: " + config.getUuid() + " , lock: "
                + config.getLocked() + ", delete:" + config.isDeleted()
                + " ,recycle:" + config.isRecycled());
    }

    /**
     * On a worker, splits the changed rows: rows marked delete_completely become minimal beans for
     * the deleted-card path, and other rows are loaded in full only when their uuid is in
     * linkNotes. linkNotes must be non-null whenever a row is not marked deleted, since contains
     * is called on it. The combined beans go to updateAppendedNoteAfterChange, which also adds
     * linkNotes to the link set.
     */
    public void updateNoteAfterChange(List<String> linkNotes, List<EntityListNote> notes) {
        if (CollectionUtils.isEmpty(notes)) {
            NotePadLog.info(TAG, "updateNoteAfterChange changed notes is empty.");
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityNoteBean>>() {
            @Override
            protected List<EntityNoteBean> doInBackground(Void... voids) {
                List<EntityNoteBean> entityNotes = new ArrayList<>();
                List<String> noteUuids = new ArrayList<>();
                NotePadLog.info(TAG, "change note size is: " + notes.size());
                for (EntityListNote listNote : notes) {
                    if (listNote == null) {
                        continue;
                    }
                    if (TextUtils.equals(listNote.defaultNote,
                            "delete_completely")) {
                        EntityNoteBean bean = new EntityNoteBean();
                        bean.syncFrom(listNote);
                        // The marker is set again after syncFrom so the deleted branch later sees
                        // it whatever syncFrom copies.
                        bean.defaultNote = "delete_completely";
                        entityNotes.add(bean);
                    } else if (linkNotes.contains(listNote.uuid)) {
                        noteUuids.add(listNote.uuid);
                    }
                }
                if (!noteUuids.isEmpty()) {
                    List<EntityNote> notes;
                    // A blob-too-big failure drops the whole batch of loaded rows, but the
                    // deleted-note beans gathered above are still returned.
                    try {
                        notes = AppDatabase.getDatabase().noteDao().getNoteEntitiesByUuids(noteUuids);
                    } catch (SQLiteBlobTooBigException exception) {
                        NotePadLog.error(TAG, "get all note exception" + noteUuids);
                        notes = null;
                    }
                    if (notes != null) {
                        for (EntityNote note : notes) {
                            EntityNoteBean bean = new EntityNoteBean();
                            bean.syncFrom(note);
                            bean.setAttList(AppDatabase.getDatabase().
                                    attachDao().getAttachByParentUuid(bean.uuid));
                            List<EntityPage> pages = AppDatabase.getDatabase().
                                    pageDao().getPagesByNoteUuid(bean.uuid);
                            bean.setWritePageNum(pages == null ? 0 : pages.size());
                            if (!TextUtils.isEmpty(bean.firstAttachUuid)) {
                                bean.setFirstAttach(AppDatabase.getDatabase().
                                        attachDao().getAttachByUuid(bean.firstAttachUuid));
                            }
                            entityNotes.add(bean);
                        }
                    }
                }
                return entityNotes;
            }

            @Override
            protected void onPostExecute(List<EntityNoteBean> entityNotes) {
                super.onPostExecute(entityNotes);
                // An empty result skips the update, so no UPDATE callback is sent.
                if (!entityNotes.isEmpty()) {
                    updateAppendedNoteAfterChange(linkNotes, entityNotes);
                }
            }
        });
    }

    /**
     * Loads one note as a partial row plus HTML content, attachments, page count and first
     * attachment, then builds the card with buildNoteLinkCardConfig; a missing row gives a null
     * bean and so a deleted card. Unlike the set overload it does not check mAllLinkUuidSet, and
     * the card is stored and sent only when a listener is set.
     */
    public void requestNoteLinkData(final String uuid) {
        NotePadLog.info(TAG, "request note link data: " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "request note link error. ");
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNoteBean>() {
            @Override
            protected EntityNoteBean doInBackground(Void... voids) {
                EntityPartNote partNote = AppDatabase.getDatabase().noteDao()
                        .getPartNoteByUuid(uuid);
                if (partNote == null) {
                    return null;
                }
                EntityNoteBean bean = new EntityNoteBean();
                bean.syncFrom(partNote);
                // The HTML content comes from a separate query and is parsed by
                // buildNoteLinkCardConfig for unlocked notes.
                bean.setHtmlContent(AppDatabase.getDatabase().noteDao().getHtmlContent(uuid));
                List<EntityAttach> attaches = AppDatabase.getDatabase()
                        .attachDao().getAttachByParentUuid(partNote.uuid);
                List<EntityPage> pages = AppDatabase.getDatabase().pageDao()
                        .getPagesByNoteUuid(partNote.uuid);
                bean.setWritePageNum(pages == null ? 0 : pages.size());
                bean.setAttList(attaches);
                if (!TextUtils.isEmpty(partNote.firstAttachUuid)) {
                    bean.setFirstAttach(AppDatabase.getDatabase().attachDao()
                            .getAttachByUuid(partNote.firstAttachUuid));
                }
                return bean;
            }

            @Override
            protected void onPostExecute(EntityNoteBean bean) {
                super.onPostExecute(bean);
                if (mListener != null) {
                    LinkNoteCardConfig config =
                            buildNoteLinkCardConfig(uuid, bean);
                    setAllAppendNotesMap(config);
                    mListener.onBuildLinkNoteFinish(AppendNoteManager.LinkFlag.UPDATE, Collections.singletonList(config));
                }
                NotePadLog.info(TAG, "request note link data end.");
            }
        });
    }

    /**
     * Posts the creation of a one-step progress dialog to the main thread and starts image making
     * in the same call for the given id.
     */
    public void shareHandwritingImage(String url) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        NotePadLog.info(TAG, "share handwriting image: " + url);
        ThreadManager.getInstance().runOnMainThread(() -> showShareProgressDialog(1));
        shareHandwritingImage(mWeakActivity.get(), url);
    }

    /**
     * Fills only an empty summary. Types 5 and 6 show the page count when it is positive; other
     * types count attachments that are wav audio with a non-empty group or have attachType 25, 19
     * or 26, and show that count when positive. Example: two grouped wav attachments and one of
     * type 19 give the record summary for 3. The attachment list is iterated directly, so it must
     * be non-null for those types.
     */
    private void updateSummary(LinkNoteCardConfig card, EntityNoteBean noteBean) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        Activity activity = mWeakActivity.get();
        if (TextUtils.isEmpty(card.getSummary())) {
            // 类型 5、6 显示页数，其余显示录音数
            if (noteBean.type == 6
                    || noteBean.type == 5) {
                if (noteBean.writePageNum > 0) {
                    card.setSummary(String.format(
                            activity.getResources().getQuantityString(R.plurals.notepad_list_page_numbers,
                                    noteBean.writePageNum), noteBean.writePageNum));
                }
            } else {
                int record = 0;
                for (EntityAttach attach : noteBean.getAttList()) {
                    if ((TextUtils.equals(attach.mimetype,
                            "audio/x-wav") && !TextUtils.isEmpty(attach.attachGroup))
                            || attach.attachType == 25
                            || attach.attachType == 19
                            || attach.attachType == 26) {
                        record += 1;
                    }
                }
                if (record > 0) {
                    card.setSummary(String.format(
                            activity.getResources().getQuantityString(R.plurals.notepad_list_record_numbers,
                                    record), record));
                }
            }
        }
    }

    /**
     * Sets title and summary from bean fields, then a count summary, then a default title if the
     * title is still empty. Locked notes then get an empty summary and skip HTML parsing, while
     * unlocked ones are parsed after the text fields are set. The count summary is computed before
     * the lock check and cleared again for locked notes.
     */
    private LinkNoteCardConfig addNoteLinkCardConfig(EntityNoteBean bean) {
        if (bean == null) {
            NotePadLog.error(TAG, "add link note card by ListNote fail: " + (bean == null));
            return null;
        }
        LinkNoteCardConfig card = new LinkNoteCardConfig();
        card.setUuid(bean.uuid);
        card.setDeleted(false);
        card.setType(bean.type);
        boolean isLocked = isNoteLocked(bean.uuid, bean.lockStatus);
        card.setLocked(getLockedStatus(bean.lockStatus, isLocked));
        card.setRecycled(bean.deleteFlag == 1);
        setTitleAndSummary(bean.title, bean.summary, bean.searchContent, card);
        updateSummary(card, bean);
        if (TextUtils.isEmpty(card.getTitle())) {
            setDefaultNoteTitle(bean.type,
                    bean.hasRecord == 1, bean.firstAttachUuid, card);
        }
        if (isLocked) {
            card.setSummary("");
        } else {
            new AppendHtmlParse().parseHtmlAndFillConfig(bean.htmlContent, card, bean);
        }
        card.setDescription(getNoteDescription(bean.modifyTime, isLocked));
        NotePadLog.info(TAG, "add link note card end: " + bean.uuid);
        return card;
    }

    /**
     * Unpacks type, the record flag (only 1 counts as true) and the first-attach uuid into the
     * main fallback.
     */
    private void setDefaultNoteTitle(EntityNote entityNote, LinkNoteCardConfig card) {
        if (card == null || entityNote == null) {
            NotePadLog.error(TAG, "set default title fail.");
            return;
        }
        setDefaultNoteTitle(entityNote.type,
                entityNote.hasRecord == 1,
                entityNote.firstAttachUuid, card);
    }

    /**
     * Same title priority as the String overload, with each text stripped of tabs and line breaks,
     * but the summary is blanked for locked notes, and when all three texts are empty the default
     * title is applied here with the summary cleared. The last check reads the card's current
     * title, so a title already on the card keeps the default from being applied.
     */
    private void setTitleAndSummary(EntityNoteBean bean, LinkNoteCardConfig card, boolean isLocked) {
        if (bean == null || card == null) {
            NotePadLog.error(TAG, "set title and summary fail.");
            return;
        }
        String desc = bean.searchContent;
        String shortContent = bean.summary;
        String initTitle = bean.title;
        String title = "";
        if (initTitle != null) {
            title = initTitle.replaceAll(SPECIAL_CHARS, EMPTY_CHARS);
        }
        if (desc != null) {
            desc = desc.replaceAll(SPECIAL_CHARS, EMPTY_CHARS).trim();
        } else {
            desc = "";
        }
        if (!TextUtils.isEmpty(title)) {
            card.setTitle(title);
            card.setSummary(!isLocked ? desc : EMPTY_CHARS);
            return;
        }
        if (shortContent != null) {
            shortContent = shortContent.replaceAll(SPECIAL_CHARS, EMPTY_CHARS);
        } else {
            shortContent = "";
        }
        if (!TextUtils.isEmpty(shortContent)) {
            card.setTitle(shortContent);
            card.setSummary(!isLocked ? desc : EMPTY_CHARS);
            return;
        }
        if (!TextUtils.isEmpty(desc)) {
            card.setTitle(desc);
            card.setSummary(EMPTY_CHARS);
        }
        if (TextUtils.isEmpty(card.getTitle())) {
            setDefaultNoteTitle(bean, card);
            card.setSummary("");
        }
    }

    /**
     * The summary extra is passed as both summary and short summary, so with no title it becomes
     * the title and also the summary. A positive record count fills only an empty summary, and an
     * empty title extra then applies the type-2 default title over any summary-derived title.
     * Example: no title, summary "abc", no record, no image gives the text default title with
     * summary "abc"; locked notes get an empty summary.
     */
    private void setTitleAndSummary(Intent data, boolean isLocked, String imgUrl,
                                    LinkNoteCardConfig card, int recordCount) {
        String title = IntentUtils.getStringExtra(data, KEY_TITLE);
        String shortContent = IntentUtils.getStringExtra(data, KEY_SUMMARY);
        boolean hasRecord = IntentUtils.getBooleanExtra(data, KEY_HAS_RECORD, false);
        setTitleAndSummary(title, shortContent, shortContent, card);
        updateSummary(card, recordCount);
        if (TextUtils.isEmpty(title)) {
            setDefaultNoteTitle(2, hasRecord, imgUrl, card);
        }
        if (isLocked) {
            card.setSummary(EMPTY_CHARS);
        }
    }

    /**
     * Called synchronously from addNewLinkNote and from each background task's completion
     * callback; the card list may be empty for an UPDATE.
     */
    public interface LinkNoteListener {
        /**
         * 笔记链接创建回调
         * @param linkFlag 新建和更新的标记
         * @param cards 所有创建或者更新的卡片
         */
        void onBuildLinkNoteFinish(@AppendNoteManager.LinkFlag int linkFlag,
                                   List<LinkNoteCardConfig> cards);
    }

    /**
     * Source-retention int constants checked only by tooling: INSERT for newly linked cards,
     * UPDATE for rebuilt ones.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkFlag {
        /**
         * 新建链接笔记标记
         */
        int INSERT = 0;

        /**
         * 更新链接笔记标记
         */
        int UPDATE = 1;
    }

    /**
     * Values produced by getLockedStatus; updateAppendedNoteInLocked only switches cards between
     * LOCKED and UNLOCKED and never changes NORMAL.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockedStatus {
        // 未加密
        int NOTE_LABEL_NORMAL = 0;
        // 锁定状态
        int NOTE_LABEL_LOCKED = 1;
        // 已解锁状态
        int NOTE_LABEL_UNLOCKED = 2;
    }
}
