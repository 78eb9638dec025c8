/*
 * Shows a confirmation dialog for deleting one or more folders, plus any separately selected
 * notes, and then deletes them in the background. deleteDialog builds the tip text and counts list
 * rows on a worker task, then builds the AlertDialog; its positive button either starts
 * deleteFolderTask at once or first animates the folder's rows out of a HwRecyclerView, whose
 * callback then starts deleteFolderTask. deleteFolderTask scans the folder tree with LockedUtils
 * and either goes through lockDeleteOperation (fusion auth or a PIN-settings prompt) or runs
 * SaveDeleteFolder directly. SaveDeleteFolder marks folders and notes deleted in AppDatabase,
 * clears related cards, alarms, summaries and migration records, and then refreshes whichever
 * screen the owning activity is.
 */
package com.hihonor.notes.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.codec.CloudSyncUtils;

import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceNotifyHelper;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SummaryIndexManager;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView.DeleteAnimatorCallback;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import notes.host.NoteListHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds only static helpers; all per-dialog state lives in the anonymous task built by
 * deleteDialog and in each SaveDeleteFolder instance.
 */
public class FolderDeleteUtil {
    
    private static final String TAG = "FolderDeleteUtil";

    /**
     * Passes no cancel listener and no list, so a confirmed delete skips the row animation and
     * goes straight to deleteFolderTask.
     */
    public static void deleteDialog(Activity owner, List<String> folderIds,
        List<String> noteIds, int lockedNoteSum, boolean isNotes) {
        deleteDialog(owner, folderIds, noteIds, lockedNoteSum, isNotes, null, null);
    }

    /**
     * Passes the list so that, after confirmation, the first folder's visible rows are animated
     * out before the database work starts.
     */
    public static void deleteDialogWithAnimator(Activity owner, List<String> folderIds,
        List<String> noteIds, int lockedNoteSum, boolean isNotes, HwRecyclerView recyclerView) {
        deleteDialog(owner, folderIds, noteIds, lockedNoteSum, isNotes, null, recyclerView);
    }

    /**
     * When DeviceSecureManager reports a secure device, fusion auth runs and only a result of 0
     * starts SaveDeleteFolder; any other result ends with nothing deleted. Otherwise a PIN dialog
     * is shown whose button opens lock-screen settings through startActivityForResult with request
     * code 11, and no deletion happens on that path.
     */
    private static void lockDeleteOperation(Activity owner, List<String> folderIds, List<String> noteIds,
        boolean isNotes, HwRecyclerView recyclerView) {
        if (DeviceSecureManager.isDeviceSecure2(owner)) {
            FusionAuthHelper.startFusionAuth(owner, new FusionAuthHelper.AuthCallback() {
                // The query outcome is ignored; only the result passed to onAuthCompleted decides
                // whether deletion runs.
                @Override
                public void onQueryCompleted(boolean isSupported, FusionAuthType authType) {
                }
                
                @Override
                public void onAuthCompleted(int result) {
                    if (result == 0) {
                        // The activity is wrapped weakly; SaveDeleteFolder checks get() for null
                        // in both of its phases before touching it.
                        new SaveDeleteFolder(new WeakReference<Activity>(owner), folderIds, noteIds, isNotes, recyclerView)
                            .execute();
                    }
                }
            }, 6, -1, "");
        } else {
            FusionAuthInfo info = DeviceSecureManager.getInstance().createDialogTips(
                3, owner, null, null);
            DeviceSecureManager.getInstance().showPinDialog(owner,
                info.getDescription(), info.getTitle(), (dialog, which) -> {
                    owner.startActivityForResult(LockedUtils.createLockScreenSettingsIntent()
                        , 11);
                }).show();
        }
    }

    /**
     * Runs on the worker thread because it queries the database, and expects folderIds to be
     * non-empty because it reads get(0); deleteDialog returns early on an empty list. The phrase
     * is built from the inside out. Example: cloud on, two folders holding 5 notes, no loose
     * notes, isAll false: folderStr is the plural text for 2, gets wrapped by
     * folder_includes_notes with the plural text for 5, is left as is because noteSum is 0, and
     * ends in delete_folder_tips_text.
     */
    private static String parseDeleteTipsText(Activity owner, List<String> folderIds,
        List<String> noteForFolderToDelete, boolean isNotes) {
        if (owner == null) {
            return "";
        }
        // The cloud state picks the capitalised string variants and the cloud tip. Without cloud,
        // a space is put in front of the folder-count text.
        boolean isOpenCloud = CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported();
        int totalNoteSum = 0;
        // Sums FolderDataController.getCount over every selected folder. This total feeds the
        // "includes notes" wording, and it is separate from noteSum, which counts only the loose
        // noteIds.
        for (String folderId : folderIds) {
            totalNoteSum += FolderDataController.getCount(AppDatabase.getDatabase()
                .folderDao().queryFolderByUuid(folderId));
        }
        EntityFolder folder = null;
        if (!TextUtils.isEmpty(folderIds.get(0))) {
            folder = AppDatabase.getDatabase().folderDao().queryFolderByUuid(folderIds.get(0));
        }
        // True only when the first folder exists and the count returned for its parent equals the
        // number of selected folders.
        boolean isAll = folder != null && AppDatabase.getDatabase().folderDao().
            countFoldersByNameAndType(folder.parentUuid, 1, "default_account_uuid") == folderIds.size();
        int noteSum = noteForFolderToDelete == null ? 0 : noteForFolderToDelete.size();
        String noteStr = owner.getResources().getQuantityString(R.plurals.dialog_notes_multi_format, noteSum, noteSum);
        String folderStr = owner.getResources().getQuantityString(R.plurals.dialog_folders_multi_format,
            folderIds.size(), folderIds.size());
        if (!isOpenCloud) {
            folderStr = " " + folderStr;
        }
        String deleteCurrentFolderStr = owner.getString(
            isOpenCloud ? R.string.this_folder_capital : R.string.this_folder);
        String deleteCurrentFolderAndSubFolderStr = owner.getString(
            isOpenCloud ? R.string.all_folders_capital : R.string.all_folders);

        // A single folder with no loose notes is called "this folder" instead of getting a count.
        // Later steps can still wrap this text.
        if (noteSum == 0 && folderIds.size() == 1) {
            folderStr = deleteCurrentFolderStr;
        }
        // This check comes after the single-folder case, so the "all folders" wording wins when
        // both apply.
        if (isAll && isNotes) {
            folderStr = deleteCurrentFolderAndSubFolderStr;
        }
        String curFolderCompleteNotesSum = owner.getResources().getQuantityString(R.plurals.dialog_notes_multi_format,
                totalNoteSum, totalNoteSum);
        // The contained-notes wrapper is applied before the loose-notes wrapper, so the loose-note
        // count ends up outermost in the final text.
        if (totalNoteSum > 0) {
            folderStr = owner.getString(R.string.folder_includes_notes, folderStr, curFolderCompleteNotesSum);
        }
        if (noteSum > 0) {
            folderStr = owner.getString(R.string.folders_and_notes, folderStr, noteStr);
        }
        //这边可以针对云上开启和关闭两种场景，给用户不同的提示语
        String result = "";
        if (isOpenCloud) {
            result = owner.getString(R.string.delete_folder_tips_text, folderStr);
        } else {
            result = owner.getString(R.string.delete_folder_tips_text_no_cloud, folderStr);
        }
        return result;
    }

    /**
     * Returns silently when owner is null or there are no folder ids. The listener l is called
     * only from the negative button. A null recyclerView means the confirmed delete has no row
     * animation.
     */
    public static void deleteDialog(Activity owner, List<String> folderIds,
        List<String> noteIds, int lockedNoteSum, boolean isNotes,
        DialogInterface.OnClickListener l, HwRecyclerView recyclerView) {
        if (owner == null) {
            return;
        }
        if (folderIds == null || folderIds.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(owner);
        View deleteView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        final HwTextView textView = deleteView.findViewById(R.id.confirm_delete);
        SpannableStringBuilder cloudSSB = new SpannableStringBuilder(owner.getResources().
            getString(R.string.Dialog_NoteDetail_Delete));
        cloudSSB.setSpan(new ForegroundColorSpan(owner.getColor(33882523)),
            0, cloudSSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The cloud state is read once here and decides whether the first-delete checkbox row and
        // the show listener are installed. The show listener reads the cloud switches again when
        // it fires.
        boolean isCloud = CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported();
        // The fields below are shared by doInBackground, onPostExecute and the dialog listeners.
        // Each call to deleteDialog creates its own instance, so nothing carries over between
        // dialogs.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, String>() {
            private static final int INVALID_POSITION = -1;

            private AlertDialog mDeleteDialog = null;

            private Button mPositiveButton;
            private HwCheckBox mDeleteDialogCB;
            // Number of visible list rows taken up by the first folder and its expanded subtree.
            // doInBackground fills it, and constructDeleteItemRange uses it to find the range end.
            private int mDeleteItemCount = 0;
            private HwRecyclerView mEditFolderRecyclerView = recyclerView;
            // Links HwRecyclerView.deleteItemsWithAnimator to the adapter's visible-node list.
            // notifyResult starts deleteFolderTask whatever isSuccess is, so the database delete
            // follows the animation in either case.
            private DeleteAnimatorCallback mDeleteCallback = new DeleteAnimatorCallback() {
                @Override
                public void notifyResult(boolean isSuccess) {
                    NotePadLog.info(TAG, "adapter notifyResult: isSuccess " + isSuccess);
                    deleteFolderTask();
                }

                @Override
                public void remove(Object obj) {
                    // Drops the node at the pair's first index from the adapter's visible list and
                    // logs and ignores any index outside the list. The intValue() calls make
                    // List.remove take an index; with the boxed Integer it would call
                    // remove(Object) instead.
                    if (!(obj instanceof HwPositionPair) || mEditFolderRecyclerView == null) {
                        return;
                    }
                    HwPositionPair<Integer, Integer> positionPair = (HwPositionPair<Integer, Integer>) obj;
                    RecyclerView.Adapter adapter = mEditFolderRecyclerView.getAdapter();
                    if (adapter instanceof FolderEditAdapter) {
                        FolderEditAdapter editAdapter = (FolderEditAdapter) adapter;
                        List<EntityFolder> localList = editAdapter.getVisibleNodes();
                        if (localList == null || positionPair.first < 0 || positionPair.first >= localList.size()) {
                            NotePadLog.error(TAG, "Invalid index: " + positionPair.first);
                            return;
                        }
                        localList.remove(positionPair.first.intValue());
                    } else if (adapter instanceof FolderPopAdapter) {
                        FolderPopAdapter popAdapter = (FolderPopAdapter) adapter;
                        List<EntityFolder> localList = popAdapter.getVisibleNodes();
                        if (localList == null || positionPair.first < 0 || positionPair.first >= localList.size()) {
                            NotePadLog.error(TAG, "Invalid index: " + positionPair.first);
                            return;
                        }
                        localList.remove(positionPair.first.intValue());
                    }
                }

                @Override
                public int getItemPosition(Object range) {
                    // Casts the range without a check, so it assumes every range is an
                    // HwPositionPair; constructDeleteItemRange builds only those.
                    return ((HwPositionPair<Integer, Integer>) range).first;
                }

                @Override
                public int getPositionByView(View itemView) {
                    // Gives -1 for every view, so no position is ever read from an item view.
                    return INVALID_POSITION;
                }
            };

            // Finds the folder by a linear scan of the adapter's visible nodes; if it is absent,
            // index ends up equal to the list size. The range runs from index to index +
            // mDeleteItemCount - 1. Example: a folder at row 3 whose subtree counted 3 rows gives
            // the pair (3, 5). If the adapter is neither known type, index stays 0. The caller
            // must have checked mEditFolderRecyclerView for null.
            private List<Object> constructDeleteItemRange(final String folderId) {
                List<Object> rangeList = new ArrayList<>();
                int index = 0;
                RecyclerView.Adapter adapter = mEditFolderRecyclerView.getAdapter();
                List<EntityFolder> localList;
                if (adapter instanceof FolderEditAdapter) {
                    FolderEditAdapter editAdapter = (FolderEditAdapter) adapter; 
                    localList = editAdapter.getVisibleNodes();
                    for (EntityFolder node : localList) {
                        if (TextUtils.equals(node.uuid, folderId)) {
                            break;
                        }
                        index++;
                    }
                } else if (adapter instanceof FolderPopAdapter) {
                    FolderPopAdapter popAdapter = (FolderPopAdapter) adapter; 
                    localList = popAdapter.getVisibleNodes();
                    for (EntityFolder node : localList) {
                        if (TextUtils.equals(node.uuid, folderId)) {
                            break;
                        }
                        index++;
                    }
                }
                int endPosition = mDeleteItemCount + index - 1;
                if (index != INVALID_POSITION) {
                    HwPositionPair range = new HwPositionPair(index, endPosition);
                    NotePadLog.info(TAG, "delete range " + index + "  end " + endPosition);
                    rangeList.add(range);
                }
                return rangeList;
            }

            // Counts recursively: one row for the folder itself, then, for each child, a full
            // recursive count if the child is expanded (showChild) or one row if it is not.
            // Example: A has an expanded child B with two collapsed children, plus a collapsed
            // child C; that gives 1 + (1 + 2) + 1 = 5.
            private void countDeleteCount(String folderId) {
                mDeleteItemCount++;
                List<EntityFolder> childList = AppDatabase.getDatabase().folderDao().
                    getFoldersByParentTypeName(folderId, 1, "default_account_uuid");
                if (CollectionUtils.isEmpty(childList)) {
                    return;
                }
                for (EntityFolder folder : childList) {
                    if (folder.showChild) {
                        countDeleteCount(folder.uuid);
                    } else {
                        mDeleteItemCount++;
                    }
                }
            }

            // Returns false before starting anything when the callback or the list is missing, or
            // when no range was built. Otherwise the animation starts, and the callback's
            // notifyResult later runs the delete.
            public boolean deleteSwipeWithAnimator(DeleteAnimatorCallback callback, String folderId) {
                if (callback == null || mEditFolderRecyclerView == null) {
                    NotePadLog.error(TAG, "deleteSwipeWithAnimator param invalid ");
                    return false;
                }
                List<Object> deleteItemRanges = constructDeleteItemRange(folderId);
                if (deleteItemRanges.isEmpty()) {
                    NotePadLog.warn(TAG, "deleteSwipeWithAnimator: deleteItemRanges.size isEmpty");
                    return false;
                }
                mEditFolderRecyclerView.deleteItemsWithAnimator(deleteItemRanges, callback);
                return true;
            }

            // Folders that are not note folders get a fixed tip with no counts. Rows are counted
            // only when a list was given, and only for the first folder. The query result is
            // dereferenced directly, so that folder must exist in the database.
            @Override
            protected String doInBackground(Void[] voids) {
                String content;
                // The caller's isNotes flag is passed to the tip builder.
                boolean hasNotes = isNotes;
                if (isNotes) {
                    content = parseDeleteTipsText(owner, folderIds, noteIds, hasNotes);
                } else {
                    content = owner.getResources().getString(R.string.notepad_folder_delete_folder_tips);
                }
                if (mEditFolderRecyclerView != null) {
                    String folderId = folderIds.get(0);
                    EntityFolder entityFolder = AppDatabase.getDatabase().folderDao().queryFolderByUuid(folderId);
                    if (entityFolder.showChild) {
                        // 计算当前文件夹下和子集文件夹的所有行
                        countDeleteCount(folderIds.get(0));
                    } else {
                        // 计算当前文件夹下的所有行
                        mDeleteItemCount += 1;
                    }
                }
                return content;
            }

            // Fills the text prepared in the background and builds the dialog. The positive button
            // deletes straight away when there is no list, and otherwise animates the first
            // folder's rows. The negative button reports the cancel, hides the keyboard and passes
            // the click on to l when one was given.
            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                textView.setText(content);
                String text = owner.getResources().getString(R.string.Dialog_MultiSelect_Delete);
                mDeleteDialog = new AlertDialog.Builder(owner).setView(deleteView)
                    .setPositiveButton(text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mEditFolderRecyclerView == null) {
                                deleteFolderTask();
                            } else {
                                deleteSwipeWithAnimator(mDeleteCallback, folderIds.get(0));
                            }
                        }
                    }).setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NotePadReporter.reportDeleteFolderConfirm(owner,
                                    2, -1, -1);
                                NotesUtils.hideSoftKeyboard(owner);
                                if (l != null) {
                                    l.onClick(dialog, which);
                                }
                            }
                        }).create();

                // On the first delete with cloud on, a confirmation row appears, and tapping it
                // toggles the checkbox. mDeleteDialogCB stays null in every other case, and the
                // show listener then leaves the button enabled.
                if (isCloud) {
                    if (SettingsUtils.isFirstDelete()) {
                        RelativeLayout readLayout = deleteView.findViewById(R.id.dialog_content_read_rl);
                        readLayout.setVisibility(View.VISIBLE);
                        mDeleteDialogCB = deleteView.findViewById(R.id.dialog_content_read_cb);
                        readLayout.setOnClickListener(mDialogCheckOnClickListener);
                    }
                    mDeleteDialog.setOnShowListener(mDialogOnShowListener);
                }
                if (com.hihonor.baselib.utils.KeyBoardUtils.isKeyboardShowing(owner)) {
                    if (KeyBoardUtils.isKeyboardShowing(owner)) {
                        KeyBoardUtils.hideSoftInput(owner);
                    }
                }
                // Nothing is shown if the activity is finishing. mPositiveButton is set only after
                // show(), and the show listener returns early while it is null. The delete colour
                // set here overrides the colour applied by updateAlertDialogButtonColor.
                if (mDeleteDialog != null && !owner.isFinishing()) {
                    mDeleteDialog.show();
                    ChangeViewColorController.updateAlertDialogButtonColor(owner, mDeleteDialog,true);
                    mPositiveButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (mPositiveButton != null) {
                        setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
                    }
                }
            }

            // In the background, decides which delete path to take. The flag starts true when
            // lockedNoteSum > 0, and then no scan is done. Otherwise it becomes true as soon as
            // any note in the selected folders or their descendants gets false from
            // LockedUtils.isLockedNote(id, 1). True leads to the check and auth path; false leads
            // to a direct SaveDeleteFolder.
            private void deleteFolderTask() {
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void[] voids) {
                        boolean isCheckSensiData = lockedNoteSum > 0; 
                        List<EntityFolder> folderList = new ArrayList<>();
                        if (lockedNoteSum == 0) {
                            // The break leaves only the note loop; the outer loop still gathers
                            // each selected folder's direct children for the next stage.
                            for (int i = 0; i < folderIds.size(); i++) {
                                List<String> idList = AppDatabase.getDatabase().
                                    noteDao().getNoteUuidsByFolder((folderIds.get(i)));
                                for (String id : idList) {
                                    if (!LockedUtils.isLockedNote(id, 1)) {
                                        isCheckSensiData = true;
                                        break;
                                    }
                                }
                                folderList.addAll(AppDatabase.getDatabase().folderDao().
                                getFoldersByParentTypeName(folderIds.get(i), 1, "default_account_uuid"));
                            }
                        }
                        // Walks the tree breadth-first: grandchildren are added to the same list
                        // during the loop. Indexed access means the growing list throws no
                        // ConcurrentModificationException, and the loop stops once the flag
                        // becomes true.
                        for (int i = 0; !isCheckSensiData && i < folderList.size(); i++) {
                            List<String> idList = AppDatabase.getDatabase().
                                    noteDao().getNoteUuidsByFolder((folderList.get(i).uuid));
                            for (String id : idList) {
                                if (!LockedUtils.isLockedNote(id, 1)) {
                                    isCheckSensiData = true;
                                    break;
                                }
                            }
                            folderList.addAll(AppDatabase.getDatabase().folderDao().
                                getFoldersByParentTypeName(folderList.get(i).uuid, 1, "default_account_uuid"));
                        }     
                        return isCheckSensiData;
                    }

                    @Override
                    protected void onPostExecute(Boolean isContainSenstive) {
                        super.onPostExecute(isContainSenstive);
                        if (isContainSenstive) {
                            if (!LockedPreferenceUtils.isDeviceSupported(owner)) {
                                NotePadReporter.reportOnceEventCount(owner,
                                    538);
                                Toast.makeText(owner, R.string.notepad_lock_device_support,
                                    Toast.LENGTH_SHORT).show();
                            } else {
                                lockDeleteOperation(owner, folderIds, noteIds, isNotes, mEditFolderRecyclerView);
                            }
                        } else {
                            new SaveDeleteFolder(new WeakReference<Activity>(owner), folderIds, noteIds, isNotes, mEditFolderRecyclerView).execute();
                            CardUtils.notifyNotesProvider(owner.getApplicationContext());
                        }
                    }
                });
            }

            // Does nothing when either the activity or the button is null, so listeners that fire
            // before the button is read are harmless.
            private void setPositiveButtonTextColor(Button positiveButton, int resId) {
                if (owner == null || positiveButton == null) {
                    return;
                }
                positiveButton.setTextColor(owner.getResources().getColor(resId));
            }

            // Keeps the positive button's enabled state and colour matched to the checkbox. It is
            // installed only by the show listener, and only on the first delete.
            private HwCheckBox.OnCheckedChangeListener mOnCheckedChangeListener =
                new HwCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        NotePadLog.info(TAG, "setOnCheckedChangeListener = " + isChecked);
                        if (isChecked) {
                            mPositiveButton.setEnabled(true);
                            setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
                        } else {
                            mPositiveButton.setEnabled(false);
                            setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
                        }
                    }
                };

            // Lets a tap anywhere on the confirmation row toggle the checkbox, which in turn fires
            // the checked listener above.
            private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDeleteDialogCB != null) {
                        mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
                    }
                }
            };

            // Returns early if the button has not been read yet or cloud sync is off when the
            // dialog is shown. On a first delete with the checkbox present, the button stays
            // disabled until the box is checked.
            private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        if (dialogInterface == null || mDeleteDialog == null || mPositiveButton == null
                            || !CloudSyncUtils.isSwitchOpened()
                            || !CloudSyncUtils.isSyncSupported()) {
                            return;
                        }
                        // 首次删除时需勾选确认框后才能点击删除
                        if (SettingsUtils.isFirstDelete() && mDeleteDialogCB != null) {
                            mPositiveButton.setEnabled(false);
                            setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
                            mDeleteDialogCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
                        } else {
                            mPositiveButton.setEnabled(true);
                            setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
                        }
                    }
                };
        });
    }

    /**
     * mDeletingFolders collects uuid-only entities for the selected folders plus the full child
     * entities found during recursion. mAllDeletedNoteIds gathers the note ids inside every folder
     * visited, for the summary cleanup.
     */
    static class SaveDeleteFolder extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> mWeakReference = null;
        private List<String> mFolderIds;
        private List<String> mNoteIds;
        private List<EntityFolder> mDeletingFolders;
        private List<String> mAllDeletedNoteIds = new ArrayList<>();
        private boolean mIsNotes;
        private final HwRecyclerView mCurrentRecyclerView;

        /**
         * Keeps the given lists as they are; no copy is made.
         */
        protected SaveDeleteFolder(WeakReference<Activity> activity,
            List<String> folderIds, List<String> noteIds, boolean isNotes, HwRecyclerView recyclerView) {
            this.mWeakReference = activity;
            this.mFolderIds = folderIds;
            this.mNoteIds = noteIds;
            this.mIsNotes = isNotes;
            mCurrentRecyclerView = recyclerView;
        }

        @Override
        protected Boolean doInBackground(Void[] voids) {
            if (mFolderIds == null || mFolderIds.size() == 0) {
                NotePadLog.error(TAG, "folderId is empty");
                return false;
            }
            int level = FolderDataController.getLevelByUuid(mFolderIds.get(0));
            EntityFolder firstDeletingFolder = AppDatabase.getDatabase().folderDao().queryFolderByUuid(mFolderIds.get(0));
            if (firstDeletingFolder == null) {
                return false;
            }
            Activity activity = mWeakReference.get();
            if (activity == null) {
                return false;
            }
            String parentId = firstDeletingFolder.parentUuid;
            mDeletingFolders = new ArrayList<>();
            // For each selected folder: removes its cards, adds an entity that carries only the
            // uuid, and recurses through the subtree, which appends descendants and records their
            // note ids.
            for (int i = 0; i < mFolderIds.size(); i++) {
                CardUtils.deleteCardsByUuid(activity, mFolderIds.get(i));
                EntityFolder ef = new EntityFolder();
                ef.uuid = mFolderIds.get(i);
                mDeletingFolders.add(ef);
                delFolderChild(mFolderIds.get(i));
            }
            AppDatabase.getDatabase().folderDao().updateFolderList(mDeletingFolders);
            List<String> folderIdList = mDeletingFolders.stream().map(folder -> folder.uuid).collect(Collectors.toList());
            // Marks notes deleted for every folder in mDeletingFolders, descendants included,
            // using the current time. The constant arguments are passed as given.
            AppDatabase.getDatabase().noteDao().markNotesDeleteByFolderUuids(
                1, System.currentTimeMillis(),
                1, "eda801b5$0e24$4835$9288$cad0a537274a",
                    folderIdList
            );
            AppLogger.getInstance().logWithLevel("FolderDeleteUtil", "info", "mark notes delete: folderIdList" + folderIdList);
            NotePadAlertManager.getInstance(activity).updateAlertAlarm();
            // Loose notes chosen outside the folders are marked through the presenter, and each
            // one's voice notification is cancelled.
            if (mNoteIds != null && mNoteIds.size() != 0) {
                new NoteDataListPresenter().markDeleteNotes(mNoteIds, null, 1);
                for (String id : mNoteIds) {
                    NoteVoiceNotifyHelper.getInstance().cancelNotificationByNoteUuid(id);
                }
            }
            // The parent uuid saved before the delete is counted again now, so the report carries
            // the count after deletion.
            NotePadReporter.reportDeleteFolderConfirm(activity,
                1, level, AppDatabase.getDatabase().folderDao().countFoldersByNameAndType(parentId, 1, "default_account_uuid"));
            if (!mAllDeletedNoteIds.isEmpty()) {
                SummaryIndexManager.getInstance().deleteRelatedNotesSummaries(mAllDeletedNoteIds);
            }
            return true;
        }

        /**
         * Refreshes the screen according to the activity type, and does so even when
         * doInBackground returned false. FolderCreateActivity refreshes the category list, returns
         * RESULT_OK with KEY_EDIT_RESULT 3 and finishes.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Activity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            if (activity instanceof  FolderManageActivity && !activity.isFinishing()) {
                ((FolderManageActivity) activity).handleDeleteFolder(mFolderIds);
            } else if (activity instanceof FoldersEditActivity && !activity.isFinishing()) {
                ((FoldersEditActivity) activity).initData();
            } else if (activity instanceof NotePadActivity && !activity.isFinishing()) {
                NoteListHost host = ((NotePadActivity) activity).getNotePadFragment();
                if (host instanceof NotePadNewFragment) {
                    NotePadNewFragment fragment = (NotePadNewFragment) host;
                    fragment.onDeleteFolderFinish();
                    // During a search, multi-select is switched off and the batch mode is finished
                    // after a short delay.
                    if (fragment.mParam != null && fragment.mParam.isSearchContent()) {
                        fragment.setIsItemMoreSelect(false);
                        fragment.delayFinishBatch(10);
                    }
                    fragment.updateFavoriteStateUI();
                    // Passes the deleted ids to the edit adapter when the list shown uses one.
                    if (mCurrentRecyclerView != null) {
                        RecyclerView.Adapter adapter = mCurrentRecyclerView.getAdapter();
                        if (adapter instanceof FolderEditAdapter) {
                            ((FolderEditAdapter) adapter).setRecentDeleteSelected(mFolderIds);
                        }
                    }
                }
            } else if (activity instanceof FolderCreateActivity) {
                CategorySpinnerUtils.refreshCategoryList(
                    activity.getApplicationContext(), mIsNotes);
                Intent intent = new Intent();
                intent.putExtra("KEY_EDIT_RESULT", 3);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                NotesUtils.hideSoftKeyboard(activity);
            }
        }

        /**
         * Works depth-first. The folder's note ids are recorded first, then each child of type 1
         * (notes) or 2 (otherwise) is added before its own subtree, so parents come before their
         * descendants in mDeletingFolders. Migration records are cleared last, once the folder's
         * whole subtree is done.
         */
        private void delFolderChild(String idParent) {
            List<String> idList = AppDatabase.getDatabase().noteDao().queryNoteUuidsByFolderUuids(Collections.singletonList(idParent));
            mAllDeletedNoteIds.addAll(idList);
            List<EntityFolder> child = AppDatabase.getDatabase().folderDao().getFoldersByParentTypeName(
                idParent, mIsNotes ? 1 : 2,
                    "default_account_uuid"
            );
            for (EntityFolder childItem : child) {
                mDeletingFolders.add(childItem);
                delFolderChild(childItem.uuid);
            }
            removeMigratedFailInfos(idParent);
        }

        private void removeMigratedFailInfos(String folderId) {
            if (mIsNotes) {
                List<String> notes = new ArrayList<>();
                notes.add(folderId);
                List<String> noteIds = AppDatabase.getDatabase().noteDao().queryNoteUuidsByFolderUuids(notes);
                MigrationAttach.removeFailInfos(noteIds, "note_migration_fail_key");
                return;
            }
            MigrationAttach.removeFailInfos(AppDatabase.getDatabase().taskDao().getTaskUuidsByUuids(folderId),
                "todo_migration_fail_key");
        }
    }
}
