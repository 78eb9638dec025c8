/*
 * Part of the main notes screen activity: it coordinates the note list fragment on the left, the
 * note detail/editor fragment on the right, and the dialogs shown over them. List and editor
 * callbacks arrive through the implemented listener interfaces and are forwarded to the list host,
 * the editor fragment or the fragment router. Shared state ties these paths together. mLastNoteId
 * records which note the detail side shows, and the one-shot flags mIsFromsaveInstanceNote,
 * mIsFavorite and mIsQuitPreview change how the next setNoteLastId call behaves and are cleared
 * when used. Each dialog is created on first use and reused after that.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.migration.MigrationGuideDialog;
import com.hihonor.notepad.migration.MigrationNoticeDialog;
import com.hihonor.notepad.migration.MigrationProcessDialog;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.widget.AnimationUtil;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import listview.BaseListView;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener, RollbackListener,
	EditWebFragment.CallBacks, ReceiveCallback, PermissionHost, IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {
    private NotePresenter mNotePresenter;
    private AlertDialog mNewNoteDialog; // 新建记事弹窗
    /**
     * Created on the first registerHomeKeyReceiver call and reused on later calls.
     */
    private BroadcastReceiver mHomeReceiver = null;
    private FolderLayout mFolderLayout;
    private FolderLayoutForPhone mFolderLayoutForPhone;
    private MigrationGuideDialog mMigrationGuideDialog;
    private MigrationNoticeDialog mMigrationNoticeDialog;
    private MigrationProcessDialog mMigrationProcessDialog;
    private PrivacyUpdateDialog mPrivacyUpdateDialog;
    private TodoDeleteGuideDialog mTodoDeleteGuideDialog;

    /**
     * Selection state that refreshLayoutOnFrament reapplies through changeStateModel; it starts at
     * 1.
     */
    private int mSelectState = 1;
    private NoteFragmentRouter mMainFragmentManager;
    private NotePadFragmentContainer mContainer;
    /**
     * Key of the note last shown in the detail pane. Old-format lists use a long key and
     * new-format lists use a string key. showNoteDetail compares its last id with the incoming
     * uuid to avoid reloading the same note.
     */
    public NoteKey mLastNoteId = NoteKey.empty();
    private boolean mIsFromSaveInstance = false;
    /**
     * Set when a note is being restored from saved state; setNoteLastId consumes it once and then
     * clears it together with mIsFromSaveInstance.
     */
    private boolean mIsFromsaveInstanceNote = false;
    /**
     * One-shot flag: the next setNoteLastId call with a non-null id and a non-empty list takes
     * this id, updates focus and returns without opening details.
     */
    private boolean mIsFavorite = false;
    /**
     * Set by setQuitPicturePreview so the next setNoteLastId call keeps the current last id
     * instead of overwriting it.
     */
    private boolean mIsQuitPreview = false;
    private AnimationUtil mAnimationUtil;
    /**
     * Last visibility requested through updateNoteBottomViewVisibility.
     */
    private boolean isNoteSetBottomViewShow = true;
    /**
     * Permission callbacks registered with this host; removal ignores null.
     */
    private ArrayList<PermissionHost.PermissionCallback> mPermissionCallback = new ArrayList<>();
    private boolean mIsShowGuideDialog = false;
    /**
     * The privacy dialog counts are kept here because showPrivacyUpdateDialog stores them before
     * showing the dialog.
     */
    private int mTodoNumber;
    private int mOldFormatNumber;
    private boolean mIsShowPrivacyUpdate = false;

    @Override
    public void refreshLayoutOnFrament() {
        // Re-applies the stored selection state so the layout matches it again.
        changeStateModel(mSelectState);
    }

    @Override
    public void refreshNoteFragment() {
        // Does nothing when no list fragment is present.
        getNoteListOptional().ifPresent(BaseListView::refreshFragment);

    }

    @Override
    public void refreshSplitFavorite(String uuid, boolean setFavorite) {
        NoteFragmentHost editorFragment = getEditorFragment();
        // Only the web editor has a favorite menu; any other editor fragment ignores the refresh.
        if (editorFragment instanceof EditWebFragment) {
            ((EditWebFragment) editorFragment).refreshFavoriteMenu(uuid, setFavorite);
        }
    }

    public void registerHomeKeyReceiver() {
        if (mHomeReceiver == null) {
            mHomeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without a context or intent is dropped before anything is read
                    // from it.
                    if (context == null || intent == null) {
                        return;
                    }
                    // In restricted mode the home key is not handled.
                    if (com.hihonor.baselib.utils.CommonUtils2.isInRestrictedMode(context)) {
                        return;
                    }
                    String action = intent.getAction();
                    if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        // The system close-dialogs broadcast carries a reason extra; only the
                        // "homekey" reason counts as a home press, so closing dialogs for other
                        // reasons is ignored.
                        String reason = IntentUtils.getStringExtra(intent, "reason");
                        if ("homekey".equals(reason)) {
                            logging2.NotePadLog.info("NotePadActivity", "on home press");
                            NotePadActivity.triggerHomePressed(NotePadActivity.this);
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The exported flag lets broadcasts sent from outside the app, such as this system action,
        // reach the receiver. Registration runs on every call, with the receiver object built only
        // once.
        registerReceiver(mHomeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        logging2.NotePadLog.info("NotePadActivity", " regist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
    }

    /**
     * removePermissionCallback
     *
     * @param callback 权限回调
     */
    @Override
    public void removePermissionCallback(PermissionHost.PermissionCallback callback) {
        // A null callback is ignored; remove drops the first equal entry and does nothing if it is
        // absent.
        if (callback != null) {
            mPermissionCallback.remove(callback);
        }
    }

    public void replaceFragment(boolean isOld) {
        logging2.NotePadLog.info("NotePadActivity", "replaceFragment: isOld: " + isOld);
        // Nothing can be swapped before the fragment router exists.
        if (mMainFragmentManager == null) {
            return;
        }
        // Skips the swap when the current list already has the requested format, for example isOld
        // true while an old list is showing.
        if (getNotePadFragment() != null && isOld == getNotePadFragment().isOld()) {
            logging2.NotePadLog.info("NotePadActivity", "fragment is same.");
            return;
        }
        // The folder pane switches to the old folder type only when moving to the old list.
        if (mFolderLayout != null && isOld) {
            mFolderLayout.updateOldFolderType();
        }
        // The reveal state is saved before the left container swaps the hidden and current list
        // fragments, and applied after the swap, so the swap happens between the two calls.
        mMainFragmentManager.saveRevealState(true, isOld);
        swichLeftContainer(mMainFragmentManager.getHiddenNote(), getNotePadFragment());
        mMainFragmentManager.applyRevealState(true);
        getNoteListOptional().ifPresent(BaseListView::refreshFragment);
        // The app bar height is restored for the pair of fragments that were just swapped.
        restoreExtendAppbarHeight(mMainFragmentManager.getHiddenNote(), getNotePadFragment());

        // Only in landscape, where list and detail share the screen, is the new current fragment
        // handled and the left layout reselected.
        if (com.hihonor.baselib.utils.CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            Optional.ofNullable(mMainFragmentManager.getCurrentFragment())
                    .ifPresent(fragment -> handleCurrentFragmentAfterReplace(fragment));
            selectLeftLayout();
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
        adaptForNotchScreen();
    }

    /**
     * Old lists need a long key, here -1, and new lists a string key. setNoteLastId only works
     * with string keys, so the key type decides whether later id updates apply.
     */
    public void resetNoteLastId(boolean isOld) {
        if (isOld) {
            mLastNoteId = NoteKey.forLong(-1L);
        } else {
            mLastNoteId = NoteKey.forString("");
        }
    }

    public void setGuideDialogType(boolean isShow) {
        mIsShowGuideDialog = isShow;
    }

    /**
     * Set lasso long pressed success
     *
     */
    public void setLassoLongPressSuccess() {
        NoteFragmentHost fragment = getEditorFragment();
        if (fragment != null && fragment instanceof EditWebFragment) {
            ((EditWebFragment) fragment).setIsLassoLongPressed(true);
        }
    }

    /**
     * Applies the last note id to the list only when a list fragment exists.
     */
    public void setLastNoteId() {
        getNoteListOptional().ifPresent(listHost -> applyLastNoteId(listHost));
    }

    /**
     * Records which note the detail pane should show after the list loads, and in split landscape
     * opens it. Worked example: with no flags set, landscape, split mode, noteSize 3 and id "a",
     * the last id becomes "a", the list focuses it, and initNoteFragment opens it on the right if
     * the list has a param.
     */
    public void setNoteLastId(int noteSize, String id, String folderId, int width, int height, boolean isFirstShow,
                              NoteFragmentRouter.NoteType noteType) {
        if (mNotePresenter == null) {
            return;
        }
        NoteListHost listHost = getNotePadFragment();
        // Old-format lists do not use this path at all.
        if (listHost == null || mContainer == null || listHost.isOld()) {
            return;
        }

        setSpiltLineBackgroundColor();
        // Restore path: runs once after a saved-state restore and clears both restore flags. On
        // non-split screens it stops here, and in landscape it also stops when the saved note is
        // still in the same category, so the detail page is kept.
        if (mIsFromsaveInstanceNote && mLastNoteId != null && noteSize > 0) {
            if (listHost instanceof NotePadNewFragment && mLastNoteId instanceof NoteKey.StringNoteKey) {
                listHost.updateListFocusItem(mLastNoteId);
            }
            refreshSearchResult();
            mIsFromSaveInstance = false;
            mIsFromsaveInstanceNote = false;
            if (!com.hihonor.baselib.utils.CommonUtils2.isSplitLayout(this)
                    && !com.hihonor.baselib.utils.CommonUtils2.isSplitDevice()) {
                return;
            }
            // in landscape a note of the same category keeps the current detail page
            if (com.hihonor.baselib.utils.CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE
                    && listHost instanceof NotePadNewFragment
                    && mLastNoteId instanceof NoteKey.StringNoteKey
                    && listHost.isLastIdInSameCategory(mLastNoteId)) {
                return;
            }
        }
        // Only string keys of new-format notes can carry and change a last id.
        if (mLastNoteId != null && !mLastNoteId.isOld()
                && mLastNoteId instanceof NoteKey.StringNoteKey) {
            NoteKey.StringNoteKey lastNoteIdNew = (NoteKey.StringNoteKey) mLastNoteId;
            String lastId = lastNoteIdNew.getLastId();
            // Favorite case: for example, id "a" with noteSize 2 sets the last id to "a", clears
            // the flag and refocuses the list without opening details.
            if (mIsFavorite && id != null && noteSize > 0) {
                lastNoteIdNew.setLastId(id);
                mIsFavorite = false;
                if (listHost instanceof NotePadNewFragment) {
                    listHost.updateListFocusItem(lastNoteIdNew);
                }
                return;
            }

            // Returning from picture preview skips exactly one update, so the previously shown
            // note stays selected.
            if (mIsQuitPreview) {
                mIsQuitPreview = false;
                return;
            } else {
                lastNoteIdNew.setLastId(id);
            }

            // In portrait the id is recorded but no focus or detail change follows.
            if (com.hihonor.baselib.utils.CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            // Focus is moved only when the list has items.
            if (noteSize > 0 && listHost instanceof NotePadNewFragment) {
                listHost.setCurrentFocusItemId(lastNoteIdNew);
                listHost.updateListFocusItem(lastNoteIdNew);
            }
            mIsFromSaveInstance = false;
            // Outside split mode there is no detail pane to fill.
            if (!isInSplitMode()) {
                return;
            }
            // A null id means there is no note to show, so the editor is reset and an empty detail
            // is opened instead.
            if (id != null) {
                // The note fragment is built only when the list supplies its parameters.
                if (listHost.getParam() != null) {
                    initNoteFragment(id, folderId, width, height, isFirstShow, noteType, lastNoteIdNew);
                }
            } else {
                initEditorFragment();
                openNoteRightDetails(showEmptyDetail());
            }
        }
    }

    @Override
    public void setQuitPicturePreview() {
        mIsQuitPreview = true;
    }

    public void setTodoLastId() {
    }

    public void showMaskConver(boolean isShow) {
        if (mContainer != null) {
            mContainer.showSlideMaskView(isShow);
        }
    }

    /**
     * Show migration guide dialog
     */
    public void showMigrationGuideDialog() {
        // Migration guidance applies only to the new-format list.
        BaseListView listHost = getNotePadFragment();
        if (listHost == null || listHost.isOld()) {
            return;
        }
        if (mMigrationGuideDialog == null) {
            mMigrationGuideDialog = new MigrationGuideDialog(this);
        }
        logging2.NotePadLog.info("NotePadActivity", "is shown:" + mMigrationGuideDialog.isNeedShowDialog());
        // The dialog decides whether it still needs to be shown; the result is logged just above.
        if (mMigrationGuideDialog.isNeedShowDialog()) {
            mMigrationGuideDialog.showMigrationGuideDialog(false);
        }
    }

    /**
     * Show migration notice dialog
     */
    public void showMigrationNoticeDialog(int type) {
        if (mMigrationNoticeDialog == null) {
            mMigrationNoticeDialog = new MigrationNoticeDialog(this);
        }
        // The type must be set before showing so the notice displays the matching content.
        mMigrationNoticeDialog.setType(type);
        mMigrationNoticeDialog.showMigrationNoticeDialog();
    }

    /**
     * Show migration process dialog
     */
    public void showMigrationProcessDialog(UUID docUuid, int remainNum) {
        if (mMigrationProcessDialog == null) {
            mMigrationProcessDialog = new MigrationProcessDialog(this);
        }
        // The remaining count is passed as the dialog type before it is shown for the given
        // document.
        mMigrationProcessDialog.setType(remainNum);
        mMigrationProcessDialog.showMigrationProcessDialog(this, docUuid);
    }

    /**
     * Show new note dialog
     */
    public void showNewNoteDialog(int oldCheckedItem, String docUuid, boolean animateOffsetEnabled) {
        // Any earlier dialog is cancelled first, so at most one new-note dialog exists.
        cancelNewNoteDialog();
        // build items
        ArrayList<String> items = new ArrayList<String>();
        String string1 = getString(R.string.text_title_text_handwriting);
        String string2 = getString(R.string.text_title_default_handwriting);
        // Order matters: the checked item indexes this list, where 0 is the text handwriting title
        // and 1 is the default handwriting title.
        items.add(string1);
        items.add(string2);

        int checkedItem = oldCheckedItem;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(NotePadActivity.this,
                R.layout.select_dialog_singlechoice, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The builder may return null, so show only runs on a created dialog.
        mNewNoteDialog = createNewNoteDialog(adapter, checkedItem, docUuid, animateOffsetEnabled);
        if (mNewNoteDialog != null) {
            mNewNoteDialog.setCancelable(false); // 点空白窗口不会消失
            if (!mNewNoteDialog.isShowing()) {
                mNewNoteDialog.show();
                // Button colors are applied after show because an AlertDialog creates its buttons
                // when it is shown.
                ChangeViewColorController.updateAlertDialogButtonColor(this, mNewNoteDialog);
            }
        }
    }

    /**
     * Launches the editor activity for one note with request code 0. A null note is only logged.
     */
    public void showNoteById(EntityNote note, boolean isSplit, int type) {
        if (note == null) {
            logging2.NotePadLog.warn("NotePadActivity", "openNoteDetails note not exists");
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        intent.putExtra("mode", 1);

        // The audio extra is added only for notes flagged as having a recording.
        if (note.hasRecord == 1) {
            intent.putExtra("audio_url", "");
        }

        Bundle bundle = new Bundle();
        // The note uuid travels inside a nested bundle, while folder, background, search text and
        // flags are top-level extras.
        bundle.putString("notedataid", note.uuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", note.folderUuid);
        intent.putExtra("backgroundId", note.background);
        intent.putExtra("queryResult", getSearchText(note.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        intent.putExtra("iswebnote", true);
        intent.putExtra("graffiti", false);
        intent.putExtra("split", isSplit);
        intent.putExtra("focus_type", type);
        // Notes of type 1 open as annotations.
        intent.putExtra("isAnnotation", note.type == 1);
        com.hihonor.baselib.utils.CommonUtils2.startActivityForResultSafely(this, intent, 0);
    }

    @Override
    public void showNoteDetail(EntityNoteBean bean) {
        // Only the new-format list drives this split detail.
        if (getNotePadFragment() == null || getNotePadFragment().isOld()) {
            logging2.NotePadLog.warn("NotePadActivity", "showNoteDetail oldFragment");
            return;
        }

        // A null bean clears the right pane to an empty detail.
        if (bean == null) {
            openEmptyDetail();
            return;
        } else if (mLastNoteId != null) {
            // When the same uuid is already shown, the detail is refreshed in place without
            // quitting the editor.
            if (mLastNoteId.getLastId() != null && mLastNoteId.getLastId().equals(bean.uuid)) {
                getNoteDetailsOptional().ifPresent(host -> refreshSameNoteDetail(bean, host));
                logging2.NotePadLog.warn("NotePadActivity", "showNoteDetail do not refresh");
                return;
            }
            if (getEditorFragment() != null) {
                logging2.NotePadLog.info("NotePadActivity", "changeNote request start");
                // For a different note, the current editor is asked to quit first and the switch
                // happens in the callback. When there is no editor fragment, nothing is switched
                // on this path.
                getEditorFragment().requestQuit(() -> changeNoteAfterQuit(bean), false);
            }
            return;
        }
        // Reached only when no last note key exists, so the note is selected directly.
        changeSelectedNote(bean);
    }

    public void showPrivacyUpdateDialog(int todayAddTodoNum, int oldDeleteNum) {
        // The counts are stored before showing so later listener callbacks can read them; the
        // shown flag is set afterwards.
        mTodoNumber = todayAddTodoNum;
        mOldFormatNumber = oldDeleteNum;
        if (mPrivacyUpdateDialog == null) {
            mPrivacyUpdateDialog = new PrivacyUpdateDialog(this);
        }
        mPrivacyUpdateDialog.showDialog(todayAddTodoNum, oldDeleteNum, this);
        mIsShowPrivacyUpdate = true;
    }

    public void showSubBottomMenuView(boolean isShow) {
        if (getNotePadFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment)getNotePadFragment()).showSubBottomMenuView(isShow);
        }
    }

    /**
     * Show todo delete guide dialog
     *
     * @param todayAddTodoNum todayAddTodoNum
     * @param unownedTodoNum unownedTodoNum
     */
    public void showTododeleteGuideDialog(int todayAddTodoNum, int unownedTodoNum) {
        BaseListView listHost = getNotePadFragment();
        // Not offered for the old-format list or in the demo build.
        if (listHost == null || listHost.isOld() || CommonUtils2.isDemoVersion()) {
            return;
        }

        if (mTodoDeleteGuideDialog == null) {
            mTodoDeleteGuideDialog = new TodoDeleteGuideDialog(this);
        }
        mTodoDeleteGuideDialog.showTodoDeleteGuideDialog(this, false, todayAddTodoNum, unownedTodoNum);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every start through this activity passes the double-click check; a rejected intent is
        // dropped silently.
        if (checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void startFadeInAnimation(View view) {
        if (mAnimationUtil != null) {
            mAnimationUtil.startFadeIn(view);
        }
    }

    public void startPageSwitchAnimation(int recyclerViewSpanCount, int currentPage,
                                         AnimationUtil.PageSwitchListener pageSwitchListener) {
        if (mAnimationUtil != null) {
            // The page switch is prepared with the same span count and page before it is started.
            mAnimationUtil.preparePageSwitch(recyclerViewSpanCount, currentPage);
            mAnimationUtil.startPageSwitch(recyclerViewSpanCount, currentPage, pageSwitchListener);
        }
    }

    public void stopAudioRecordAndPlay() {
        // Only the web editor can be recording audio; other detail fragments are skipped.
        getNoteDetailsOptional().ifPresent(host -> {
            if (host.getFragment() != null && host.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) host.getFragment()).closeAudioRecordIfNeeded();
            }
        });
    }

    public void stopHandWriteIfNeed() {
        getNoteDetailsOptional().ifPresent(host -> {
            if (host.getFragment() != null && host.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) host.getFragment()).closeHandWriteIfNeed();
            }
        });
    }

    @Override
    public void todoHasDeleteDialog(int deleteTodoNum) {
        if (deleteTodoNum > 0) {
            showMigrationGuideDialog();
        }
    }

    public void updateFloatingActionButton(boolean enabled) {
        if (mContainer != null) {
            mContainer.updateFloatingActionButton(enabled);
        }
    }

    /**
     * updateNoteBottomViewVisibility
     *
     * @param isVisible 是否可见
     */
    @Override
    public void updateNoteBottomViewVisibility(boolean isVisible) {
        // The requested visibility is remembered before it is applied to the bottom view.
        isNoteSetBottomViewShow = isVisible;
        updateBottomViewVisibility(isVisible);
    }

    public void updateSelectedItem(EntityFolder folder, int id) {
        // Wide screens use the folder pane layout and other screens use the phone layout; only the
        // matching one is updated.
        if (com.hihonor.baselib.utils.CommonUtils2.isWideScreen(this)) {
            if (mFolderLayout != null) {
                mFolderLayout.updateSelectedItem(folder, id);
            }
        } else {
            if (mFolderLayoutForPhone != null) {

                mFolderLayoutForPhone.updateSelectedItem(folder, id);
            }
        }
    }

    public void updateSurfaceShowState(boolean isShow) {
        getNoteDetailsOptional().ifPresent(host -> {
            Fragment fragment = host.getFragment();
            // A null fragment fails the instanceof check, so no separate null test is needed.
            if (fragment instanceof EditWebFragment) {
                ((EditWebFragment) fragment).updateSurfaceShowState(isShow);
            }
        });
    }

    /**
     * Overload that passes an extra flag to the container's mask view.
     */
    public void showMaskConver(boolean isShow, boolean isEight) {
        if (mContainer != null) {
            mContainer.showSlideMaskView(isShow, isEight);
        }
    }

    /**
     * Sets the router's note type with false as the first argument; if the router is missing, this
     * is logged and skipped.
     */
    private void initEditorFragment(NoteFragmentRouter.NoteType noteType) {
        if (mMainFragmentManager == null) {
            logging2.NotePadLog.warn("NotePadActivity", "initEditorFragment mMainFragmentManager is null,so return");
            return;
        }
        mMainFragmentManager.setNoteType(false, noteType);
    }
}
