/*
 * Hosts the notes list, the folder panel (a wide layout or a phone layout) and a right-hand detail
 * editor, and routes key presses, lifecycle events, new intents and permission results to
 * whichever fragment is current. Key handling checks shortcut combinations first and only then
 * passes remaining keys to the detail or editor fragment. The lifecycle methods keep the folder
 * layouts, the home-key receiver and the dialog and welcome flags in step; onSaveInstanceState
 * writes those flags under string keys. The container, router, presenter and folder layouts are
 * shared by most methods and are null-checked almost everywhere, since they may not be set yet.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.CompatManager;
import com.hihonor.baselib.util.ImmersiveUtils;
import com.hihonor.baselib.util.StateFlag;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import app.ellipsize.PermissionHost;
import app.cloud.codec.CloudSyncUtils;
import logging2.NotePadLog;
import page.BaseListView;
import page.DetailPageCallback;
import presenter.NotePresenter;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener,
        RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost,
        IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {

    /**
     * Read only by refreshDetail here: while it is null, any qualifying refresh rebuilds the
     * detail pane.
     */
    private String lastNoteUuid;

    /**
     * Used for the desktop-mode, phone and screen-mode checks; onMultiWindowModeChanged does
     * nothing when this is a NoteSearchListActivity.
     */
    private Context mContext;


    /**
     * Written to the saved state under "lastId", but only outside freeform mode.
     */
    public NoteKey mLastNoteId = NoteKey.empty();

    /**
     * openNewEditor ignores calls that come less than 800 ms after this timestamp.
     */
    private long mLastClick = 0;// 第一次点击后记录时间

    /**
     * Must be true before onNewIntent forwards an intent to the detail page in split-detail mode.
     */
    private boolean mIsNoteCount = false;
    /**
     * Set in onPause when the current launcher matches one fixed launcher class name, and cleared
     * again in onResume.
     */
    private boolean mIsQuitApp = false;
    /**
     * Saved under "note" and passed to updateBottomViewVisibility on every resume.
     */
    private boolean isNoteSetBottomViewShow = true;
    private NoteFragmentRouter mMainFragmentManager;
    private NotePadFragmentContainer mContainer;
    /**
     * When true, onSaveInstanceState skips writing mLastNoteId.
     */
    private boolean mIsFreeformMode = false;
    private boolean mIsWelcomed = false;
    /**
     * Reset on each new intent and set when a card or widget launch needs the privacy welcome;
     * while it is set, onStop keeps the new-note dialog open.
     */
    private boolean mIsPrivacyWelcomed = false;
    /**
     * One-shot flag: the next onResume applies a translucent status bar and then clears it.
     */
    private boolean mGoingToWelcome = false;
    private FolderLayout mFolderLayout;
    private FolderLayoutForPhone mFolderLayoutForPhone;
    private NotePresenter mNotePresenter;
    /**
     * Every registered callback gets each non-empty permission result before the request-code
     * switch runs.
     */
    private ArrayList<PermissionCallback> mPermissionCallback = new ArrayList<>();
    /**
     * 1 while in multi-window mode and 0 otherwise; the folder layout is swapped only when this
     * value changes.
     */
    private int mCurrentMode = 0;
    private boolean mIsImportHdoc = false;
    private boolean mIsShowGuideDialog = false;
    private boolean mIsShowTodoDeleteDialog = false;
    private boolean mIsShowPrivacyUpdate = false;

    private int mTodoNumber;
    private int mOldFormatNumber;
    /**
     * When true, onRestart finishes the activity at once.
     */
    private boolean mExternalToHome = false;

    /**
     * Acts only when the detail page holds an EditWebFragment: its target and overlay state are
     * always reset, and its side view is closed only when isUp is true.
     */
    public void onExpandViewFlClick(boolean isUp) {
        getNoteDetailsOptional().ifPresent(noteFragment -> {
            Fragment fragment = noteFragment.getFragment();
            if (fragment instanceof EditWebFragment) {
                EditWebFragment editWebFragment = (EditWebFragment) fragment;
                editWebFragment.resetTargetAndOverlayStatus();
                if (isUp) {
                    editWebFragment.closeYoYoSideView();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks run in order: Alt+Back or Alt+Esc, Ctrl+P, Esc, N, F, the detail handler, Back,
        // and finally the editor fragment; only some of these return early.
        NotePadLog.info("NotePadActivity", "NotePadActivity onKeyDown keyCode === " + keyCode);
        // 组合键alt+back,alt+esc
        if (((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_ESCAPE)) && event.isAltPressed()) {
            // Returning true consumes the key, so none of the later checks see this combination.
            KeyEventListener.onAltAndQuitKeyDown(this);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_P && event.isCtrlPressed()) {
            // Printing happens only on ACTION_DOWN, only while the right layout is visible, and
            // only when getSupportPrint() returns -1.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                NoteFragmentHost editorFragment = getEditorFragment();
                if (mContainer.getRightLayout().getVisibility() == View.VISIBLE) {
                    if (editorFragment instanceof EditWebFragment && getSupportPrint() == -1) {
                        EditWebFragment webFragment = (EditWebFragment) editorFragment;
                        webFragment.onMenuPrintClk();
                    }
                    if (editorFragment instanceof PdfFragment) {
                        PdfFragment pdfFragment = (PdfFragment) editorFragment;
                        if (getSupportPrint() == -1) {
                            pdfFragment.printNote();
                        }
                    }
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.info("NotePadActivity", "esc key event occur");
            // Esc does not return here, so the same event still reaches the later checks and can
            // be passed on to the editor fragment.
            onBackPressed();
        }

        // 新建笔记或待办
        if (keyCode == KeyEvent.KEYCODE_N) {
            // N returns addNoteOrTodo's result directly, so nothing below runs for it.
            return addNoteOrTodo();
        }
        // 搜索快捷键
        //停留在桌面模式不支持搜索
        if (keyCode == KeyEvent.KEYCODE_F) {
            // In desktop mode F is refused by returning false; otherwise the search page opens and
            // the event keeps falling through.
            if (CommonUtils2.isDesktopMode(mContext)) {
                return false;
            }
            Intent searchIntent = new Intent(this, NoteSearchListActivity.class);
            searchIntent.putExtra("is_from_notepad", true);
            CommonUtils2.startActivitySafely(this, searchIntent);
        }
        if (mNotePresenter != null) {
            // With a presenter present, the detail fragment sees every key that gets this far, not
            // just Back.
            getNoteDetailsOptional().ifPresent(fragment -> handleDetailsOnKeyDown(fragment));
        }
        // An AtomicBoolean is used because the lambda below needs an effectively final holder; it
        // becomes true only when the current list's param state equals Param.getVersion(), and a
        // missing router, fragment or param leaves it false.
        AtomicBoolean isTrash = new AtomicBoolean(false);
        Optional.ofNullable(mMainFragmentManager).map(NoteFragmentRouter::getCurrentFragment).map(BaseListView::getParam).ifPresent(entity -> {
            isTrash.set(entity.getState() == Param.getVersion());
        });
        // The phone folder panel counts as showing only on a non-wide screen, when that layout
        // exists and is expanded.
        boolean mIsFolderShowing = !CommonUtils2.isWideScreen(this) && !(mFolderLayoutForPhone == null) && getIsExpandForPhone();

        // With only the right layout visible, outside the trash-state list and with no folder
        // panel open, Back goes to the detail fragment first, and this returns true if that
        // fragment consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isOnlyRightLayout() && !isTrash.get()
                && !mIsFolderShowing) {
            if (getNoteDetailsOptional().map(fragment -> fragment.onKeyDown(keyCode, event)).orElse(false)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Every other Back goes straight to the base class, so it never reaches the editor
        // fragment dispatch below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Non-Back keys go to an EditWebFragment through onEditKeyDown and to a PdfFragment
        // through onKeyDown; other keys go to the base class.
        NoteFragmentHost mainFragment = getEditorFragment();
        if (mainFragment instanceof EditWebFragment) {
            return ((EditWebFragment) mainFragment).onEditKeyDown(keyCode, event);
        }
        if (mainFragment instanceof PdfFragment) {
            return mainFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window from mode 0 sets the mode to 1 and switches to the phone folder
        // layout; a repeated callback with the same value changes nothing.
        if (mContext != null && !(mContext instanceof NoteSearchListActivity) && CommonUtils2.isHorizontalSplitCapable()) {
            if ((isInMultiWindowMode ? 1 : 0) != mCurrentMode) {
                mCurrentMode = isInMultiWindowMode ? 1 : 0;
                if (!isInMultiWindowMode) {
                    changeToFolderLayout();
                } else {
                    changeToFolderLayoutForPhone();
                }
            }
        }
    }

    @Override
    public void onNavigationDrawerTagItemSelect(Boolean isAllNotes, EntityFolder folder, int pos) {
        NoteFragmentHost editorFragment = getEditorFragment();
        // Path for an expanded phone folder panel on a non-wide screen.
        if (!CommonUtils2.isWideScreen(this) && mFolderLayoutForPhone != null && getIsExpandForPhone()) {
            if (mContainer != null) {
                // While the panel is in drag mode 1, a tap only leaves edit mode and selects
                // nothing.
                if (mFolderLayoutForPhone.mDragable == 1) {
                    mFolderLayoutForPhone.exitEditMode();
                    return;
                }
                mContainer.doShirkAnimForPhoneClose();
                // The selection waits 300 ms so that it runs after the shrink animation has
                // started; an open PDF has to quit before the folder is selected.
                mFolderLayoutForPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (editorFragment instanceof PdfFragment) {
                            editorFragment.requestQuit(() -> {selectDrawerTagItem(NotePadActivity.this, folder, pos);}, true);
                            return;
                        }
                        selectDrawerTagItem(NotePadActivity.this, folder, pos);
                    }
                }, 300L);
            }
            // This returns even when mContainer is null, and in that case no folder gets selected.
            return;
        }
        if (editorFragment instanceof PdfFragment) {
            // On wide screens an open PDF is asked to quit first, and selection then goes through
            // selectDrawerTagItemAfterQuit.
            editorFragment.requestQuit(() -> selectDrawerTagItemAfterQuit(folder, pos), true);
            return;
        }
        onNavigationDrawerTagItemSelectInternal(folder, pos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        NotePadLog.info("NotePadActivity", "onNewIntent");
        super.onNewIntent(intent);
        setContentViewMarkVisible(false);
        NotePadLog.info("NotePadActivity", "set mark view invisible on new intent");
        // An "exit" extra raises the global exit flag and finishes the activity before any other
        // handling.
        if (intent != null && IntentUtils.getBooleanExtra(intent, "exit", false)) {
            StateFlag.getInstance().setExitFlag(true);
            finish();
            return;
        }
        if (intent != null && mNotePresenter != null) {
            String action = intent.getAction();
            // Only ACTION_VIEW intents go to the presenter's search handling and to
            // dealPelrivexIntent.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                mNotePresenter.dealSearchNote(intent);
                dealPelrivexIntent(intent);
            }
        }
        boolean isFromNoteCard = IntentUtils.getBooleanExtra(intent, "isCard", false);
        boolean isFromNoteWidget = IntentUtils.getBooleanExtra(intent, "isWidget", false);
        NotePadLog.info("NotePadActivity", "is allow user agreement: " + PreferenceUtil2.isUserAgreementAllowed(this));
        mIsPrivacyWelcomed = false;
        // A card or widget launch that needs the privacy agreement opens the privacy welcome page
        // and stops, so the list and detail pages never see this intent.
        if ((isFromNoteCard || isFromNoteWidget) && CommonUtils2.isPrivacyAgreementRequired()) {
            mIsPrivacyWelcomed = true;
            handlingWelcomePages();
            CommonUtils2.startActivitySafely(this, new Intent(this,
                    PrivacyWelcomeActivity.class));
            return;
        }
        if (isFromNoteCard) {
            NotePadLog.info("NotePadActivity", "form note card");
            // Card launches replace the stored intent, so later getIntent calls return this one.
            setIntent(intent);
        }
        NotePadLog.info("NotePadActivity", "check note tab");
        getNoteListOptional().ifPresent(fragment -> fragment.onNewIntent(intent));

        if (CommonUtils2.isSplitDetailMode(this) && mIsNoteCount) {
            // The intent is forwarded to the detail page only when that page is already added, and
            // it is marked with "note_detail_restart" first.
            if (intent != null && (Boolean) getNoteDetailsOptional().map(DetailPageCallback::isAdd).orElse(false)) {
                intent.putExtra("note_detail_restart", true);
                getNoteDetailsOptional().ifPresent(fragment -> fragment.onNewIntent(intent));
            }
        }
        // Receive handling and the folder-change check run last, for every intent that was not
        // stopped earlier.
        handleReceiveAction(intent);
        checkChangeFolder(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info("NotePadActivity", "onPause");
        String currentLauncher = NotesUtils.getCurrentLauncher(this);
        // mIsQuitApp is true only when the current launcher equals this class name exactly.
        mIsQuitApp = TextUtils.equals(currentLauncher, "com.hihonor.android.launcher.unihome.UniHomeLauncher");
        // Pairs with the registration in onResume.
        unRegisterHomeKeyReceiver();
        if (CommonUtils2.isNotchScreen(this) && CommonUtils2.isHideNotchEnabled(this)) {
            resetLayoutForNotchScreen();
        }
        if (mFolderLayout != null) {
            mFolderLayout.onPause();
        }
    }

    @Override
    public void onReceiveFail() {
        NotePadLog.error("NotePadActivity", "receive fail");
        // Share status is cleared before the failure toast is shown.
        updateShareStatus(false);
        Toast.makeText(this, getString(R.string.note_load_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceiveSuccess() {
        NotePadLog.info("NotePadActivity", "receive success");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.debug("NotePadActivity", "onRequestPermissionsResult requestCode = " + requestCode);

        // An empty or null permissions array returns early, so registered callbacks never see it.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (mPermissionCallback != null) {
            for (PermissionCallback callback : mPermissionCallback) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        switch (requestCode) {
            case 101:
            case 103: {
                // Codes 101 and 103 pass only the first permission and its result to
                // CompatManager.
                CompatManager.getInstance().executePermissionCallback(permissions[0],
                        grantResults[0]);
                break;
            }
            case 115: {
                // Code 115 handles several permissions at once, and each one is reported through
                // handleMultiPermissionResult.
                PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults,
                        str -> handleMultiPermissionResult(str));
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        NotePadLog.info("NotePadActivity", "onRestart");
        super.onRestart();
        // Finishing here stops the folder and list restarts below from running.
        if (mExternalToHome) {
            finish();
            return;
        }

        if (mFolderLayout != null) {
            mFolderLayout.onRestart();
        }

        if (isCurrentShowNoteFragment()) {
            if (getNotePadFragment() instanceof NotePadNewFragment) {
                ((NotePadNewFragment) getNotePadFragment()).onRestart();
            }
        }
        // The detail page restarts only in split-detail mode and only when it is already added.
        if (isCurrentShowNoteFragment() && CommonUtils2.isSplitDetailMode(this)) {
            if ((Boolean) getNoteDetailsOptional().map(DetailPageCallback::isAdd).orElse(false)) {
                getNoteDetailsOptional().ifPresent(fragment -> restartNoteDetails(fragment));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        NotePadLog.info("NotePadActivity", "onRestoreInstanceState start");
        super.onRestoreInstanceState(savedInstanceState);
        getNoteListOptional().ifPresent(NoteListHost::onRestoreInstanceState);
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Fragments recreated by the system are cached in the router again, so the router can
            // find the EditWebFragment and PdfFragment instances after recreation; nothing is
            // cached while the router is null.
            for (Fragment fm : fragmentManager.getFragments()) {
                if (fm instanceof EditWebFragment && mMainFragmentManager != null) {
                    NotePadLog.info("NotePadActivity", "NotepadActivity onRestoreInstanceState put fragment in map");
                    mMainFragmentManager.cacheFragment(fm);
                }
                if (fm instanceof PdfFragment && mMainFragmentManager != null) {
                    NotePadLog.info("NotePadActivity", "NotepadActivity onRestoreInstanceState put pdffragment in map");
                    mMainFragmentManager.cacheFragment(fm);
                }
            }
        }
        NotePadLog.info("NotePadActivity", "onRestoreInstanceState end");
    }

    @Override
    protected void onResume() {
        TimeLogger.logStep("NotePadActivity onResume start");
        super.onResume();
        NotePadLog.info("NotePadActivity", "onResume");
        migrationProcess();
        // The cloud tip preference is recorded only when sync is both switched on and supported;
        // the refresh view gets status 0 in that case and status 3 otherwise.
        if (CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported()) {
            com.hihonor.notes.cloudsync.other.CloudTipPreferences.getCloudTipPreferences(this).edit().
                    putBoolean("hncloud_switch_opened_before", true).apply();
            RefreshableView.setDisplayStatus(0);
        } else {
            RefreshableView.setDisplayStatus(3);
        }
        // An IllegalStateException during registration is logged and ignored, so the resume still
        // completes.
        try {
            registerHomeKeyReceiver();
        } catch (IllegalStateException e) {
            NotePadLog.warn("NotePadActivity", "registerHomeKeyReceiver may cause IllegalStateException");
        }
        updateBottomViewVisibility(isNoteSetBottomViewShow);
        mIsQuitApp = false;
        getNoteListOptional().ifPresent(BaseListView::resetStatus);
        if (mGoingToWelcome) {
            ImmersiveUtils.setTranslucentStatus(getWindow());
            mGoingToWelcome = false;
        }
        if (mFolderLayout != null) {
            mFolderLayout.onResume();
        }
        if (mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.onResume();
        }
        TimeLogger.logStep("NotePadActivity onResume end");
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        NotePadLog.info("NotePadActivity", "onSaveInstanceState");
        super.onSaveInstanceState(state);

        state.putBoolean("note", isNoteSetBottomViewShow);
        state.putBoolean("isWelcomed", mIsWelcomed);
        state.putBoolean("isPrivacyWelcomed", mIsPrivacyWelcomed);
        state.putBoolean("isShowGuide", mIsShowGuideDialog);
        state.putBoolean("isShowTodoDelete", mIsShowTodoDeleteDialog);
        state.putBoolean("isShowPrivacyUpdate", mIsShowPrivacyUpdate);
        state.putInt("todoNumber", mTodoNumber);
        state.putInt("oldFormatNumber", mOldFormatNumber);
        // "save_note" is always written as true, whatever the state of the activity.
        state.putBoolean("save_note", true);
        state.putBoolean("is_import_hdoc", mIsImportHdoc);
        NotePadLog.info("NotePadActivity", "onSaveInstanceState mIsImportHdoc = " + mIsImportHdoc);
        // In freeform mode the last note id is left out of the saved state.
        if (!mIsFreeformMode) {
            state.putSerializable("lastId", mLastNoteId);
        }
    }

    @Override
    public void onSearchTextChange(boolean isEmpty) {
        // The cover is hidden whatever the value of isEmpty.
        showConver(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotePadLog.info("NotePadActivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info("NotePadActivity", "onStop");
        // While the privacy welcome page is opening, the new-note dialog is left open.
        if (!mIsPrivacyWelcomed) {
            cancelNewNoteDialog();
        }
        if (mContainer != null) {
            mContainer.cancelExpandMoving();
        }
    }

    public void onUpdateCallBack(int type) {
        getNoteDetailsOptional().ifPresent(noteFragment -> {
            Fragment fragment = noteFragment.getFragment();
            if (fragment instanceof EditWebFragment) {
                EditWebFragment editWebFragment = (EditWebFragment) fragment;
                // Display is adjusted only while the side view or sheet is showing; type is passed
                // on with -1 and false for the remaining arguments.
                if (editWebFragment.isYoYoSideOrSheetShowing()) {
                    editWebFragment.adjustYoYoDisplayWay(type, -1, false, -1, false);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NoteFragmentHost editorFragment = getEditorFragment();
        // Losing focus is reported only to an EditWebFragment editor; gaining focus triggers
        // cardManipulate only on a NotePadNewFragment list.
        if (!hasFocus && editorFragment instanceof EditWebFragment) {
            ((EditWebFragment) editorFragment).onWindowFocusLost();
        }
        if (hasFocus) {
            if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null) {
                BaseListView fragment = mMainFragmentManager.getCurrentFragment();
                if (fragment instanceof NotePadNewFragment) {
                    ((NotePadNewFragment) fragment).cardManipulate();
                }
            }
        }
    }

    public void oneTouchPrepareContent(int requestCode) {
        NoteListHost fragment = getNotePadFragment();
        // Any list fragment that is not a NotePadNewFragment ignores the request.
        if (fragment instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragment).oneTouchPrepareData(requestCode);
        }
    }

    public void openEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        intent.putExtra("mode", 2);
        // The editor fragment is set up before the intent is handed over, so the detail page
        // exists when setIntent is called.
        initEditorFragment();
        getNoteDetailsOptional().ifPresent(fragment -> fragment.setIntent(intent));
        // The split action bar is shown only when getOrientation returns 1.
        if (CommonUtils2.getOrientation(this) == 1) {
            NotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
            getNoteDetailsOptional().ifPresent(fragment -> fragment.setSplitActionBarVisibility(View.VISIBLE));
        }
    }

    public void openEmptyDetailForSavedInstance() {
        initEditorFragment();
        // Unlike openEmptyDetail, this builds its intent through showEmptyDetail and opens it as
        // the right-hand detail.
        final Intent intent = showEmptyDetail();
        this.openNoteRightDetails(intent);
    }

    @Override
    public void openNewEditor(EntityNote entityNote) {
        // Debounce example: with a last click at 1000 ms, a call at 1500 ms (gap 500) is ignored
        // and a call at 1900 ms (gap 900) proceeds; a gap of zero or less also proceeds.
        if ((System.currentTimeMillis() - mLastClick) < 800
                && (System.currentTimeMillis() - mLastClick) > 0) {
            return;
        }
        // The timestamp is updated before the null check, so a call with a null note still starts
        // a new 800 ms window.
        mLastClick = System.currentTimeMillis();
        if (entityNote == null) {
            NotePadLog.warn("NotePadActivity", "openNoteDetails note not exists");
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        intent.putExtra("mode", 1); // 文件详情标识
        // Notes with a recording get an empty "audio_url" extra.
        if (entityNote.hasRecord == 1) {
            intent.putExtra("audio_url", "");
        }
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", entityNote.uuid); // Gets id information
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", entityNote.folderUuid);
        intent.putExtra("backgroundId", entityNote.background);
        intent.putExtra("queryResult", getSearchText(entityNote.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());

        intent.putExtra("iswebnote", true);
        // Type 1 notes are opened as annotations.
        intent.putExtra("isAnnotation", entityNote.type == 1);

        // Started for a result with request code 0; when getOrientation returns 1, message 1 is
        // also posted to the handler after 200 ms.
        CommonUtils2.startActivityForResultSafely(this, intent, 0);
        if (CommonUtils2.getOrientation(this) == 1) {
            mHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public void openOldEditor() {
    }

    public void padGridMode() {
        if (mContainer != null) {
            // Both this method and refreshCurinView are no-ops while the container is null.
            mContainer.padModeRefrashLayout();
        }
    }

    public void refreshCurinView() {
        if (mContainer != null) {
            mContainer.refreshCurinView();
        }
    }

    public void refreshDetail(int type) {
        // Phones never refresh; otherwise the screen mode must be 0 or 2 and getOrientation must
        // return 2.
        if (CommonUtils2.isPhone(mContext)) {
            return;
        }
        if ((NoteSettingsManager.getInstance(mContext).getScreenMode() != 0
                && NoteSettingsManager.getInstance(mContext).getScreenMode() != 2)
                || CommonUtils2.getOrientation(this) != 2) {
            return;
        }
        // Example: on a non-phone device with screen mode 0 and orientation 2, type 5 rebuilds the
        // detail, while type 3 rebuilds it only when lastNoteUuid is null.
        if (lastNoteUuid == null || type == 2 || type == 5 || type == 6 || type == 100) {
            handlerSavedInstanceState(null, true);
        }
    }

    public void refreshHnBottomNavigationView(int type) {

    }
}
