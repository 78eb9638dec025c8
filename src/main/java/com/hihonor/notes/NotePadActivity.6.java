/*
 * Hosts the notes screen as an activity that routes between a list pane and a detail pane,
 * forwarding note, search, editor and card-animation events to the fragments it holds. Opening a
 * note builds an edit intent whose nested bundle carries the note id, hands it to the current
 * detail fragment, and replaces the right pane through the container unless a new-tag resume is
 * pending. Local broadcast receivers and a shared-preference listener are registered here, some
 * with matching unregister helpers. Fields such as the last note id, the editor view mode and the
 * card animation flag are shared by several methods. Process termination is guarded by a chain of
 * checks that must all pass.
 */
package com.hihonor.notes;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.migration.MigrationGuideDialog;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.clone.NotesBackupContentProvider;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteIdHolder;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.notes.widget.WidgetUtils;
import java.util.ArrayList;
import java.util.List;
import base.BaseFragmentView;
import base.BaseListView;
import base.ListParam;
import broadcast.LocalBroadcastHelper;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;
import app.recycle.RecycleQueryHandler;
import app.search.SearchLogger;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener,
    RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost,
    IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener,
        PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Holds -1 until setSupportPrint stores a value; being static, it is shared by every instance
     * of the activity.
     */
    private static int mSupportPrint = -1;
    private Context mContext;

    private NotePadFragmentContainer mContainer;
    private com.hihonor.notepad.widget.AnimationUtil mAnimationUtil;
    private ShortcutReceiver mShortRecevier;
    private boolean mIsWelcomed = false;
    private boolean mGoingToWelcome = false;

    private NotePresenter mNotePresenter;
    private NoteFragmentRouter mMainFragmentManager;
    /**
     * Editor view mode last given to changeStateModel; 1 hides the cover, 3 hides the sub bottom
     * menu and shows the cover, and other values are only stored.
     */
    private int mSelectState = 1;
    /**
     * Passed to the presenter in refreshRightFragment to rebuild the detail intent for the note
     * last shown.
     */
    public NoteIdHolder mLastNoteId = NoteIdHolder.create();
    /**
     * Filled by addPermissionCallback, which skips null but keeps duplicates.
     */
    private ArrayList<PermissionHost.PermissionCallback> mPermissionCallback = new ArrayList<>();
    /**
     * While true, openRightContainer does nothing, so no detail fragment replaces the right pane.
     */
    private boolean mIsNewTagOnResume = false;

    private String mCardActivityIdentity;
    /**
     * Set when a card open animation starts and cleared when it ends; while set, call() ignores
     * further bundles.
     */
    private boolean isOpenAnimationHasStart = false;

    private MigrationGuideDialog mMigrationGuideDialog;
    private PrivacyUpdateDialog mPrivacyUpdateDialog;
    private boolean mIsShowPrivacyUpdate = false;
    private int mTodoNumber;
    private int mOldFormatNumber;
    private SharedPreferences mMarketPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener mMarketChangeListener;
    private boolean mExternalToHome = false;
    /**
     * Entry scene from reportEnterScence: 0 launcher, 1 widget, 2 received file, 99 anything else.
     */
    private int scence = 99;

    private BroadcastReceiver mHomeReceiver = null;

    /**
     * terminateSelf returns at once unless this is true, so the process is only killed after a
     * back-press finish.
     */
    boolean mIsBackPressFinish = false;

    private class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.info("NotePadActivity", "Shortcuts on receive.");
        }
    }

    /**
     * Returns early when needOpenLockDetail handles the id. Otherwise it prepares the old-note
     * editor, packs the id under "notedataid" inside a nested "bundle" extra, and applies the
     * intent to the detail fragment if there is one. The pending handwriting is then saved through
     * closeHandWriteIfNeed.
     */
    private void openOldNoteDetails(final long id, final String title, final boolean isAllFullMode) {
        if (needOpenLockDetail(id)) {
            return;
        }
        initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);
        Bundle bundle = new Bundle();
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NotePadActivity.class);
        bundle.putLong("notedataid", id);
        intent.putExtra("iswebnote", false);
        intent.putExtra("queryResult", getSearchText(title));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("bundle", bundle);
        // With no detail fragment present the intent is dropped without error.
        getNoteDetailsOptional().ifPresent(fragment -> applyOldNoteIntent(intent, isAllFullMode, fragment));
        closeHandWriteIfNeed();
    }

    /**
     * An IllegalStateException from the container is logged and swallowed so the caller goes on;
     * null arguments or a pending new-tag resume skip the call.
     */
    private void openRightContainer(BaseFragmentView fragmentView) {
        if (fragmentView != null && mContainer != null && !mIsNewTagOnResume) {
            try {
                mContainer.openRightClearStack(fragmentView.getFragment());
            } catch (IllegalStateException e) {
                NotePadLog.warn("NotePadActivity", "open right container IllegalStateException");
            }
        }
    }

    /**
     * Static bridge that lets other code in this package run the private detail opener on a given
     * activity.
     */
    static void accessOpenOldNoteDetails(NotePadActivity activity, long id, String title, boolean isAllFullMode) {
        activity.openOldNoteDetails(id, title, isAllFullMode);
    }

    static void accessOpenRightContainer(NotePadActivity activity, BaseFragmentView fragmentView) {
        activity.openRightContainer(fragmentView);
    }

    static void accessRequestViewFocus(NotePadActivity activity) {
        activity.requestViewFocus();
    }

    public static int readBottomNavIndex(Context context) {
        return 0;
    }

    /**
     * Needs the list fragment, the presenter and the list parameters. It rebuilds the detail
     * intent for mLastNoteId and delivers it through onNewIntent, but only when the presenter
     * returns an intent and an editor fragment exists.
     */
    private void refreshRightFragment() {
        BaseListView fragmentView = getNotePadFragment();
        if (fragmentView == null || mNotePresenter == null || fragmentView.getParam() == null) {
            return;
        }
        Intent params = mNotePresenter.buildDetailIntent(mLastNoteId, getBaseContext(), fragmentView.getParam(), false);
        if (params != null && getEditorFragment() != null) {
            getNoteDetailsOptional().ifPresent(fragment -> fragment.onNewIntent(params));
        }
    }

    private void refreshSearchResult() {
        BaseListView fragmentView = getNotePadFragment();
        if (mNotePresenter == null || fragmentView == null) {
            return;
        }
        fragmentView.getParam();
    }

    /**
     * Uses the helper obtained from the application context, while the other receivers here use
     * the activity.
     */
    private void registerExternalReceiver() {
        LocalBroadcastHelper broadcastHelper = LocalBroadcastHelper.getInstance(HnNotePadApplication.getAppContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hihonor.intent.action.to.home");
        broadcastHelper.registerReceiver(mExternalReceiver, filter);
    }

    /**
     * The preferences are fetched again on each call, but the listener object is created once and
     * reused. SharedPreferences keeps listeners only weakly, so the field is what keeps this one
     * alive, and registering the same object twice has no extra effect.
     */
    private void registerMarketChangeListener() {
        mMarketPreferences = getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE);
        if (mMarketChangeListener == null) {
            mMarketChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                                                           @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                                                               // Other keys in this file are ignored; the flag
                                                               // defaults to false when the key was removed.
                                                               if (TextUtils.equals(key, "market_has_new_version")) {
                                                                   boolean isShow = sharedPreferences.getBoolean(key, false);
                                                                   NotePadLog.info("NotePadActivity", "preference change, is show: "+ isShow);
                                                                   // Each folder layout is checked on its own because
                                                                   // either may be absent for the current layout; both
                                                                   // get the same dot state.
                                                                   if (NotePadActivity.getFolderLayoutForPhone(NotePadActivity.this) != null) {
                                                            NotePadActivity.getFolderLayoutForPhone(NotePadActivity.this).changeUpdateDot(isShow);
                                                        }

                                                        if (NotePadActivity.getFolderLayout2(NotePadActivity.this) != null) {
                                                            NotePadActivity.getFolderLayout2(NotePadActivity.this).changeUpdateDot(isShow);
                                                        }
                                                    }
                                                }
                                            };
        }
        mMarketPreferences.registerOnSharedPreferenceChangeListener(mMarketChangeListener);
    }

    /**
     * Without a migration receiver nothing is registered.
     */
    private void registerMigrationReceiver() {
        if (mMigrationReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("migration");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mMigrationReceiver, filter);
    }

    private void registerPrivacyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("privacy_action");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mPrivacyReceiver, filter);
    }

    /**
     * The receiver is created lazily and reused, so later calls register the same object again for
     * both shortcut actions.
     */
    private void registerShortReceiver() {
        if (mShortRecevier == null) {
            mShortRecevier = new ShortcutReceiver();
        }
        NotePadLog.info("NotePadActivity", "Register broadcast for shortcuts.");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.notepad.action.enter_edit");
        filter.addAction("com.hihonor.notepad.action.enter_todo");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mShortRecevier, filter);
    }

    /**
     * The branches are tested in order, so a launcher MAIN intent wins over the widget flag. For
     * example, MAIN without the launcher category but with isFromWidget true gives 1. The intent
     * must not be null.
     */
    private void reportEnterScence(Intent intent) {
        String action = intent.getAction();
        boolean hasCategory = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        if (hasCategory && TextUtils.equals(action, Intent.ACTION_MAIN)) {
            scence = 0;
        } else if (IntentUtils.getBooleanExtra(intent, "isFromWidget", false)) {
            scence = 1;
        } else if ("receive_file".equals(intent.getAction())) {
            scence = 2;
        } else {
            scence = 99;
        }
    }

    /**
     * the view not focusable, need focus
     */
    private void requestViewFocus() {
        // Acts only when focus sits on a view with id view_focus whose context is this activity
        // type. findViewById returns the first view with that id in the window, and if that is a
        // different instance, focus moves to it.
        Window window = getWindow();
        if (window == null || window.getCurrentFocus() == null) {
            return;
        }
        View currentFocus = window.getCurrentFocus();
        if (currentFocus.getId() == R.id.view_focus && currentFocus.getContext() instanceof NotePadActivity) {
            View viewFocus = window.findViewById(R.id.view_focus);
            if (viewFocus != null && viewFocus != currentFocus) {
                viewFocus.requestFocus();
            }
        }
    }

    /**
     * Skipped when there is no list fragment or it reports isOld. The dialog is created once and
     * shown again with true on later calls.
     */
    private void reshowGuideDialog() {
        BaseListView fragmentView = getNotePadFragment();
        if (fragmentView == null || fragmentView.isOld()) {
            return;
        }
        if (mMigrationGuideDialog == null) {
            mMigrationGuideDialog = new MigrationGuideDialog(this);
        }
        mMigrationGuideDialog.showMigrationGuideDialog(true);
    }

    /**
     * When no privacy update is required the pending-show flag is cleared. Otherwise the lazily
     * created dialog is shown with the current to-do and old-format counts.
     */
    private void reshowPrivacyUpdateDialog() {
        if (!PreferenceUtil2.isPrivacyUpdateRequired()) {
            mIsShowPrivacyUpdate = false;
            return;
        }
        if (mPrivacyUpdateDialog == null) {
            mPrivacyUpdateDialog = new PrivacyUpdateDialog(this);
        }
        mPrivacyUpdateDialog.showDialog(mTodoNumber, mOldFormatNumber, this);
    }

    /**
     * Copies the extended app bar height to the new list in any orientation except landscape, so
     * switching lists keeps the bar at the same size.
     */
    private void restoreExtendAppbarHeight(BaseListView oldFragmentView, BaseListView newFragmentView) {
        if (oldFragmentView != null && newFragmentView != null
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            newFragmentView.setExtendAppbarHeight(oldFragmentView.getExtendAppbarHeight());
        }
    }

    static void accessSetContentViewMarkVisible(NotePadActivity activity, boolean isShowMark) {
        activity.setContentViewMarkVisible(isShowMark);
    }

    /**
     * Index 0 selects the left container.
     */
    private void selectLeftLayout() {
        if (getFragmentContainer() != null) {
            getFragmentContainer().setSelectedContainer(0);
        }
    }

    /**
     * Changes alpha only, so the mark view stays in the layout while hidden.
     */
    private void setContentViewMarkVisible(boolean isShowMark) {
        View mark = findViewById(R.id.note_pad_mark_view);
        if (mark != null) {
            mark.setAlpha(isShowMark ? 1.0f : 0.0f);
        }
    }

    /**
     * A null bean leaves the bundle untouched. Picture searches store a copy of the hit attachment
     * ids, and other searches store the keywords. Page id and isFromOutSearch are set by separate
     * checks, so they can be added alongside either; any non-zero search type counts as an outside
     * search.
     */
    private void setSearchResultData(EntityNoteBean fileData, Bundle bundle) {
        SearchLogger.logDebug("NotePadActivity", "setSearchResultData: bean =" + fileData);
        if (fileData != null) {
            if (fileData.isMagicPicsSearchType()) {
                bundle.putStringArrayList("hitPicAttachIds", new ArrayList<>(fileData.getPicAttachList()));
            } else {
                String keyWords = getSearchKeyWords();
                bundle.putString("searchKeyWords", keyWords);
            }
            if (fileData.isMagicSearchType()) {
                bundle.putString("searchHitPageId", fileData.getPicAttachPageId());
            }
            bundle.putBoolean("isFromOutSearch", fileData.getSearchType() != 0);
        }
    }

    /**
     * Does nothing before the container exists.
     */
    private void setSpiltLineBackgroundColor() {
        if (mContainer != null) {
            ((View) mContainer.getSplitLine()).setBackgroundColor(getResources().getColor(R.color.color_splitline));
        }
    }

    /**
     * Writes the flag into the current intent and sets it back, so later getIntent calls see
     * isItemChanged as true.
     */
    private void setSplitAnimIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("isItemChanged", true);
            setIntent(intent);
        }
    }

    public static void setSupportPrint(int support) {
        NotePadActivity.mSupportPrint = support;
    }

    private void showConver(boolean isShow) {
        getNoteDetailsOptional().ifPresent(fragment -> fragment.showConver(isShow));
    }

    /**
     * Returns a fresh intent flagged as an empty detail with mode 2, for the caller to deliver.
     */
    private Intent showEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        intent.putExtra("mode", 2);
        return intent;
    }

    private void startDeleteOverTimeRecycleData(Context context) {
        // Two deletions run in sequence: notes whose time is before the cutoff through the
        // presenter, then the recycle handler's own over-time cleanup. The offset 2592000000 ms is
        // 30 × 86,400,000 ms.
        NoteDataListPresenter noteDataListPresenter = new NoteDataListPresenter();
        // notes older than 30 days
        long futureTime = System.currentTimeMillis() - 2592000000L;
        NotePadLog.info("NotePadActivity", "startDeleteOverTimeRecycleData timeStamp " + futureTime);
        noteDataListPresenter.deleteNotesByTime(context, futureTime);
        RecycleQueryHandler.startDeleteOverTimeRecycleData(this);
    }

    /**
     * Both views are required. The new one is marked as shown and the old one as hidden before the
     * container swap.
     */
    private void swichLeftContainer(BaseListView replaceListView, BaseListView oldFragmentView) {
        if (replaceListView == null || oldFragmentView == null) {
            return;
        }
        replaceListView.setCurrentShow(true);
        oldFragmentView.setCurrentShow(false);
        openLeftContainer(replaceListView, oldFragmentView);
    }

    static void accessShowConver(NotePadActivity activity, boolean isShow) {
        activity.showConver(isShow);
    }

    /**
     * terminate myself
     */
    private void terminateSelf() {
        // Each guard logs and returns, so the process is killed only after a back-press finish
        // with no pending alert, no other running service, no widget on screen and no clone job in
        // progress.
        if (!mIsBackPressFinish) {
            NotePadLog.info("NotePadActivity", " terminateSelf is not back press return ");
            return;
        }
        if (CommonUtils2.hasUnNotePadAlert(getApplicationContext())) {
            NotePadLog.info("NotePadActivity", " terminateSelf has unalert return ");
            return;
        }
        if (NotesUtils.hasOtherRunningService(getApplicationContext())) {
            NotePadLog.info("NotePadActivity", " terminateSelf has running service return ");
            return;
        }
        if (WidgetUtils.hasAnyWidget(getApplicationContext())) {
            NotePadLog.info("NotePadActivity", "terminateSelf has widget return.");
            return;
        }
        if (NotesBackupContentProvider.isCloneRunning()) {
            NotePadLog.info("NotePadActivity", "terminateSelf has cloning job return.");
            return;
        }
        NotesUtils.killCurrentProcess();
    }

    /**
     * Goes through the activity's own unregisterReceiver rather than LocalBroadcastHelper, and
     * does nothing when no home receiver was created.
     */
    private void unRegisterHomeKeyReceiver() {
        if (mHomeReceiver != null) {
            NotePadLog.info("NotePadActivity", " unregist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
            unregisterReceiver(mHomeReceiver);
        }
    }

    /**
     * Both fields are cleared, so a later registerMarketChangeListener builds a new listener.
     */
    private void unRegisterMarketChangeListener() {
        if (mMarketChangeListener != null && mMarketPreferences != null) {
            mMarketPreferences.unregisterOnSharedPreferenceChangeListener(mMarketChangeListener);
            mMarketChangeListener = null;
            mMarketPreferences = null;
        }
    }

    private void unregisterPrivacyReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(mPrivacyReceiver);
    }

    private void updateBottomViewVisibility(final boolean isShow) {

    }

    /**
     * Fullscreen background attachment handling
     *
     * @param magicNoteDataBean current loading note entity
     * @param editorFragment editor fragment,eidt web fragment or pdf fragment
     */
    private void updateImageLocation(EntityNoteBean magicNoteDataBean, NoteFragmentHost editorFragment) {
        // Runs only while search is shown and both the bean and the fragment are present. A web
        // editor gets the hit picture uuid, a PDF viewer gets search terms, and any other fragment
        // type is only logged.
        if (!RefreshableView.isSearchShow() || magicNoteDataBean == null || editorFragment == null ||
                editorFragment.getFragment() == null) {
            return;
        }
        if (editorFragment.getFragment() instanceof EditWebFragment) {
            ((EditWebFragment)editorFragment.getFragment()).updateImgLocation(magicNoteDataBean.getMsPicUuid());
        } else if (editorFragment.getFragment() instanceof PdfFragment) {
            PdfFragment pdfFragment = (PdfFragment)editorFragment.getFragment();
            // The PDF viewer gets either the picture attachment list or the keywords, never both:
            // picture searches leave keyWords null, and the others pass an empty list.
            String keyWords = null;
            List<String> attachList = new ArrayList<>();
            if (magicNoteDataBean.isMagicPicsSearchType()) {
                attachList.addAll(magicNoteDataBean.getPicAttachList());
            } else {
                keyWords = getSearchKeyWords();
            }
            String pageId = null;
            if (magicNoteDataBean.isMagicSearchType()) {
                pageId = magicNoteDataBean.getPicAttachPageId();
            }
            NotePadLog.info("NotePadActivity", "updateImageLocation: updateSearchResult to PdfFragment");
            pdfFragment.updateSearchResult(keyWords, pageId, attachList);
        } else {
            NotePadLog.info("NotePadActivity", "updateImageLocation: not processed fragment type");
        }
    }

    /**
     * Only a NotePadNewFragment list reacts; other list types ignore the sharing state.
     */
    private void updateShareStatus(boolean isSharing) {
        NoteListHost fragmentView = getNotePadFragment();
        if (fragmentView instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragmentView).updateScrollStatus(isSharing);
        }
    }

    /**
     * apply() writes the index in the background without waiting for the write to finish.
     */
    private void writeBottomNavIndex(int index) {
        SharedPreferences.Editor editor =
                this.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit();
        editor.putInt("nav_shared_key_name", index);
        editor.apply();
    }

    /**
     * add start view animation view
     *
     * @param dx view center x
     * @param dy view center y
     */
    public void addFromAnimationlViews(int dx, int dy) {
        // The animation center is set before the views are added, using the same coordinates.
        if (mAnimationUtil != null) {
            mAnimationUtil.setAnimationCenter(dx, dy);
            mAnimationUtil.addFromViews(dx, dy);
        }
    }

    /**
     * for PermissionHost
     */
    @Override
    public void addPermissionCallback(PermissionCallback callback) {
        if (callback != null) {
            mPermissionCallback.add(callback);
        }
    }

    /**
     * Click on the search term
     *
     * @param view view
     */
    public void appBarOnclick(View view) {
        // The chain yields false when there is no list or no list parameters, so the search bar is
        // hidden only when a list reports it is in search.
        if (getNoteListOptional().map(NoteListHost::getParam)
                .map(ListParam::isInSearch)
                .orElse(Boolean.FALSE)) {
            getNoteListOptional().ifPresent(NoteListHost::hideActionBarSearch);
        }
    }

    /**
     * Bundles whose target differs from this activity's identity are logged and dropped, including
     * a null bundle or a null identity. Trace: an open-start bundle sets the flag and is handled;
     * later bundles are skipped until an open-end bundle clears the flag, and that end bundle is
     * itself handled.
     */
    public void call(Bundle bundle) {
        if (bundle == null || !bundle.getString("card_transition_target", "default")
                .equals(mCardActivityIdentity)) {
            NotePadLog.info("NotePadActivity", "activity hash = " + mCardActivityIdentity);
            return;
        }
        if (CardTransitionAnimationUtils.isOpenAnimationEnd(bundle)) {
            isOpenAnimationHasStart = false;
        }
        if (!isOpenAnimationHasStart) {
            if (CardTransitionAnimationUtils.isOpenAnimationStart(bundle)) {
                isOpenAnimationHasStart = true;
            }
            if (mMainFragmentManager != null) {
                BaseListView fragment = mMainFragmentManager.getCurrentFragment();
                // Both list base types are checked independently, and the state goes to whichever
                // overscroll layout the current fragment exposes.
                if (fragment instanceof BaseMainListFragment) {
                    BaseMainListFragment mainListFragment = (BaseMainListFragment) fragment;
                    CardTransitionAnimationUtils.handleActivityState(bundle, mainListFragment.getHnOverScrollLayout());
                }
                if (fragment instanceof OldBaseMainListFragment) {
                    OldBaseMainListFragment oldMainListFragment = (OldBaseMainListFragment) fragment;
                    CardTransitionAnimationUtils.handleActivityState(bundle, oldMainListFragment.getHnOverScrollLayout());
                }
            }

        }
    }

    /**
     * implement BaseCallbacks changeStateModel
     *
     * @param viewState view state (EDIT,READ,INSET）mode
     */
    @Override
    public void changeStateModel(int viewState) {
        // The mode is stored before the editor check, so it is kept even when no editor fragment
        // exists yet.
        mSelectState = viewState;
        if (getEditorFragment() == null) {
            return;
        }
        if (mSelectState == 1) {
            showConver(false);
        } else if (mSelectState == 3) {
            showSubBottomMenuView(false);
            showConver(true);
        }
    }

    /**
     * close audio record if needed
     */
    public void closeAudioRecordIfNeeded() {
        // Only an EditWebFragment detail responds; any other detail type is left alone.
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).closeAudioRecordIfNeeded();
            }
        });
    }

    public void closeFontStyleLayout() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).closeFontStyleLayout();
            }
        });
    }

    /**
     * Saves unfinished graffiti through the web editor; openOldNoteDetails calls this after
     * handing over the new intent.
     */
    public void closeHandWriteIfNeed() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).abnormalGraffitisave();
            }
        });
    }

    /**
     * list change save graffiti
     */
    public void closeHandWriteIfNeedList() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).listChangeSaveGraffiti();
            }
        });
    }

    /**
     * 创建录音笔记判断,是否符合新建条件
     */
    @Override
    protected boolean createNewRecordingNote() {
        // Returns true only when the activity is not heading home or to the welcome flow and this
        // is not a first run. For example, a first launch in the China region without welcome or
        // continue gives isFirst true, so the result is false.
        boolean isFromContinue = IntentUtils.getBooleanExtra(getIntent(), "is_from_continue",
                false);

        boolean isFirst =
                !mIsWelcomed && PreferenceUtil2.isFirstOpen() && CommonUtils2.isChinaRegion()
                        && !isFromContinue;
        return !mExternalToHome && !mGoingToWelcome && !isFirst;
    }
}
