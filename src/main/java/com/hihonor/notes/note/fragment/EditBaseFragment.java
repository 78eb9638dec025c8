/*
 * Builds and maintains the note editor's options menu and toolbar items, and hands each menu
 * action to subclasses. One click listener checks canClkMenu and then routes each menu id to an
 * abstract hook. refreshMenuItemVisibleState decides which menu groups and items show for the
 * current edit status, recently-deleted flag and collect-center origin, and caches the items in
 * fields. Later calls such as setBaseEditMenuEnable, updateRecordIcon and setLockMenuState use
 * those cached items to change enabled state, icon tint and title colour, all keyed by
 * mBackgroundId. The class also builds the share-type, dark-mode print and favourite-animation UI,
 * and dismisses its dialogs in onDetach and onDestroy.
 */
package com.hihonor.notes.note.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.hihonor.baselib.fusionauth.FusionAuthUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.edit.ui.ShareTagAdapter;
import com.hihonor.notes.note.edit.webview.JsCurrentStatus;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.report.ReportUtils;
import com.hihonor.notes.scan.SmartValvoNoManager;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.collect.anim.CollectDrawable;
import app.collect.anim.CollectUtils;

import feature.AsrFeatureChecker;

import logging2.NotePadLog;

import wps.SignCheck;

import java.util.Arrays;
import java.util.Objects;

/**
 * Subclasses supply the note state through the abstract getters (edit status, recording, graffiti
 * editing, favourite, exchange) and carry out every action. This class only reads that state to
 * set visibility, enablement and colours, so a getter that reports stale state shows up directly
 * as a wrong menu.
 */
public abstract class EditBaseFragment extends BaseLifecycleFragment {

    /**
     * Preference key written by the checkbox in the dark-mode print dialog. Once it holds true,
     * print clicks skip that dialog and print at once.
     */
    public static final String KEY_DARK_MODE_PRINT = "if_confirm_dark_mode";
    private static final String TAG = "EditBaseFragment";
    /**
     * Alpha values used by setYoYoMenuItemEnable for both the icon and the title colour: 255 is
     * fully opaque, and 97 is about 38 percent (97 / 255 ≈ 0.38).
     */
    private static final int DISABLE_ALPHA = 97;
    private static final int ENABLE_ALPHA = 255;
    /**
     * Package that must be installed before the take-picture option can be shown.
     */
    protected static final String CAMERA_PACKAGE_NAME = "com.hihonor.camera";
    /**
     * Recomputed from scratch by both isOnlySupportGallery and refreshMenuItemVisibleState, so it
     * only reflects the latest of those two calls.
     */
    private boolean mIsShowTakPicture;
    /**
     * Background id handed to ColorSelectController and ChangeViewColorController to pick every
     * menu tint and title colour. Changing it repaints nothing by itself; the items only pick it
     * up the next time they are refreshed or re-enabled.
     */
    protected int mBackgroundId;
    protected MenuItem mDone;
    protected MenuItem mInsert;
    protected MenuItem mRecordIcon;
    protected MenuItem mBullet;
    protected View menuView;
    protected Menu mOptionsMenu = null;
    /**
     * These start as null, and this class never assigns takPicture; refreshMenuItemVisibleState
     * only touches it when it is non-null.
     */
    protected MenuItem takPicture = null;
    protected MenuItem table = null;
    protected MenuItem document = null;
    /**
     * This class never assigns these four buttons and only reads them. It hides camera, scan and
     * card only when all four are non-null.
     */
    public MenuItem mCameraBtn;
    public MenuItem mScanBtn;
    public MenuItem mCardBtn;
    public MenuItem mPictureBtn;
    protected Button btnActionMenuMore = null;
    protected MenuItem mFontStyle;
    protected MenuItem mGraffiti;
    protected MenuItem mLockMenu;
    protected MenuItem mWisdomNotesDetail; // 详情态且编辑完成
    protected MenuItem mWisdomNotesEdit; // 新建 or 编辑态
    /**
     * Rebuilt on every menu refresh by initMenuFavoriteAnim. While it runs, favourite taps are
     * ignored.
     */
    private CollectDrawable mMenuFavoriteAnim = null;
    private AlertDialog mDeviceDialog;
    private AlertDialog mShareTypeDialog;
    private AlertDialog mPrintDarkModeDialog;
    /**
     * Holds the application context rather than the activity, so it stays usable after a detach.
     * It is used for preferences, feature checks and dialog button colours, and is only set once
     * onCreate has run.
     */
    private Context mContext;
    protected CollectCenterHelper mCollectCenterHelper = new CollectCenterHelper();
    /**
     * Last selection state recorded by updateYoYoTitleStatus, reused by setYoYoMenuItemEnable to
     * pick the title colour.
     */
    private boolean isYoYoSelected = false; // 悠悠助手是否选中
    /**
     * Shared by the toolbar and onOptionsItemSelected. It always returns false, and
     * onOptionsItemSelected ignores the result, so the superclass handling still runs after each
     * dispatch.
     */
    protected MenuItem.OnMenuItemClickListener mMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // A single gate for every item: a subclass that returns false from canClkMenu blocks
            // all menu actions at once.
            if (!canClkMenu()) {
                return false;
            }
            switch (item.getItemId()) {
                case R.id.menu_done:
                    onMenuDoneClk();
                    break;
                // Both delete ids pass type 1 and the item's action view, which is null for items
                // without an action view.
                case R.id.menu_delete_recent:
                case R.id.menu_delete:
                    onMenuDelClk(1, item.getActionView());
                    break;
                case R.id.menu_restore:
                    onMenuRestoreClk(item.getActionView());
                    break;
                case R.id.menu_cover_old:
                    onMenuHisRestoreClk();
                    break;
                case R.id.menu_copy_new:
                    onMenuHisNewClk();
                    break;
                case R.id.menu_history:
                    onMenuHisVerClk();
                    break;
                case R.id.menu_share:
                    // Share is anchored on the toolbar view that carries the same id, with content
                    // marked as existing; when the fragment is detached, nothing happens.
                    Activity activity = getActivity();
                    if (activity != null) {
                        View view = activity.findViewById(R.id.menu_share);
                        onMenuShareClk(view, true);
                    }
                    break;
                case R.id.graffiti:
                    // 进入手写页面前，隐藏键盘
                    hideKeyBoardNotAlways();
                    onMenuGraffitiClk(item);
                    break;
                case R.id.menu_append:
                    if (getActivity() != null) {
                        View view = getActivity().findViewById(R.id.menu_append);
                        onMenuAppendClk(view);
                    }
                    break;
                case R.id.font_style:
                    onMenuFontStyleClk();
                    break;
                case R.id.menu_bullet:
                    onMenuBulletClk();
                    break;
                case R.id.menu_insert:
                    onMenuFunctionClk(item.getActionView());
                    break;
                case R.id.menu_voice_text:
                    onMenuVoiceClk();
                    break;
                case R.id.menu_favourite:
                    // While the favourite animation is running the tap is dropped entirely, so the
                    // checked state cannot flip twice. Otherwise isMenuFavoriteAnimRun has already
                    // started the animation from the old state, and the toggle below follows.
                    if (isMenuFavoriteAnimRun(item)) {
                        break;
                    }
                    // Toggle first, then read back: an unchecked item becomes checked, so the
                    // title, the hook and the report all receive true.
                    item.setChecked(!item.isChecked());
                    boolean checked = item.isChecked();
                    setFavoriteTextColor(item, checked, mBackgroundId);
                    onMenuFavoriteClk(checked);
                    ReportUtils.reportFavoriteClick(getActivity(), checked);
                    break;
                case R.id.menu_more:
                    Activity activity1 = getActivity();
                    if (activity1 != null) {
                        View view = activity1.findViewById(R.id.menu_more);
                        onMenuMoreClick(view);
                    }
                    break;
                case R.id.menu_print:
                    // The warning dialog appears only when the device is in dark mode, the
                    // don't-ask preference is false and the note is a graffiti note. For example,
                    // dark mode with a graffiti note and the preference unset shows the dialog;
                    // once the preference is true, printing starts directly.
                    boolean isChecked = AppUtils.getPreferences(mContext)
                            .getBoolean(KEY_DARK_MODE_PRINT, false);
                    if (CommonUtils.isDarkMode(mContext) && !isChecked && isGraffitiNote()) {
                        showDarkModePrintDialog();
                    } else {
                        onMenuPrintClk();
                    }
                    break;
                case R.id.menu_add_notify:
                    addNotify(mContext);
                    break;
                case R.id.menu_add_desktop_note_card:
                    onAddWidget(mContext);
                    break;
                case R.id.menu_wisdom_notes:
                case R.id.menu_wisdom_notes_detail_edit:
                    // The wisdom notes id maps to key 0 and the detail-edit id maps to key 1.
                    int keyParam = item.getItemId() == R.id.menu_wisdom_notes ? 0 : 1;
                    onMenuYoYoAssistantClk(keyParam);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Default lets every menu click through; subclasses override it to block clicks.
     */
    protected boolean canClkMenu() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.d(TAG, "onCreate");
        // getContext() is non-null here because a fragment is attached before onCreate.
        mContext = getContext().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the record icon to be enabled on every resume; updateRecordIcon still keeps it
        // off while a recording is new or in progress.
        updateRecordIcon(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dark-mode print dialog so it does not outlive the fragment.
        onPrintDlgDismiss();
    }

    @Override
    public void onDetach() {
        // Dismissing and nulling both dialogs means the next share tap builds a fresh dialog
        // instead of returning early at the isShowing check.
        if (mDeviceDialog != null) {
            mDeviceDialog.dismiss();
            mDeviceDialog = null;
        }
        if (mShareTypeDialog != null) {
            mShareTypeDialog.dismiss();
            mShareTypeDialog = null;
        }
        super.onDetach();
    }

    /**
     * Passed to ShareTagAdapter as its only-text flag; subclasses override it for notes with more
     * than text.
     */
    protected boolean isOnlyTxt() {
        return true;
    }

    protected boolean isSupportValvoNo() {
        // Scan support needs the ASR feature flag on and the app not in PC mode; when this is
        // false, refreshMenuItemVisibleState hides the scan button.
        boolean isOpenScanAbility = AsrFeatureChecker.asrEnabled;
        NotePadLog.d(TAG, "isSupportValvoNo config: " + isOpenScanAbility);
        NotePadLog.d(TAG, "isSupportValvoNo isPcMode: " + HnNotePadApplication.isPcMode(mContext));
        boolean isSupportValvoNo = isOpenScanAbility && !HnNotePadApplication.isPcMode(mContext);
        NotePadLog.d(TAG, "isSupportValvoNo: " + isSupportValvoNo);
        return isSupportValvoNo;
    }

    public abstract void onVoiceClickCallback();

    protected boolean isOnlySupportGallery() {
        // mIsShowTakPicture is recomputed only when the host is NotePadActivity; under other
        // hosts, the value from the last computation is reused.
        if (getActivity() instanceof NotePadActivity) {
            mIsShowTakPicture = false;
            if (CommonUtils2.isPackageInstalled(getActivity(), CAMERA_PACKAGE_NAME)) {
                if (HnNotePadApplication.isTakePictureAllowed(getActivity())) {
                    mIsShowTakPicture = true;
                } else {
                    // Without the take-picture permission, the camera is still offered in freeform
                    // mode or outside multi-window.
                    mIsShowTakPicture = CommonUtils2.isFreeformMode(getActivity()) || !isInMultiWindow();
                }
            }
        }
        boolean isOnlyGallery = true;
        // Gallery-only unless taking a picture is allowed and the activity is either outside
        // window modes 100 to 102 or in freeform. Example: camera installed, take-picture not
        // allowed, in multi-window and not freeform gives mIsShowTakPicture false, so this returns
        // true.
        if ((mIsShowTakPicture && (!isMultiWinowMode(getActivity()) || CommonUtils2.isFreeformMode(getActivity())))) {
            isOnlyGallery = false;
        }
        NotePadLog.d(TAG, "isOnlySupportGallery: " + isOnlyGallery);
        return isOnlyGallery;
    }

    /**
     * Uses the platform multi-window flag; a detached fragment counts as not in multi-window.
     */
    private boolean isInMultiWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * Reads the helper's window mode and matches it against the three values 100, 101 and 102; a
     * null activity gives false.
     */
    private boolean isMultiWinowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        int windowMode = MultiWindowHelper.getInstance().getActivityWindowMode(activity);
        return windowMode == 102 || windowMode == 100 || windowMode == 101;
    }

    protected abstract void openDocument();

    /**
     * Only ever switches share on, and only outside edit status, so a share item that
     * refreshMenuItemVisibleState disabled for an effective note stays off until rendering reports
     * complete.
     */
    protected void onRefreshDetailMenuEnable(boolean isRenderComplete) {
        if (mOptionsMenu != null && !getIsEditStatus()) {
            MenuItem share = mOptionsMenu.findItem(R.id.menu_share);
            // Share is enabled only in the detail state, and only after rendering has finished.
            if (isRenderComplete && share != null) {
                setMenuItemEnable(share, true);
            }
        }
    }

    protected abstract void openCardScan(int type, boolean attach, boolean reportDuration);

    protected abstract boolean isPerformNote();

    protected abstract void openScan(int type);

    protected abstract void openGalley();

    public abstract void onMenuFunctionClk(View view);

    public abstract boolean onEditKeyDown(int keyCode, KeyEvent event);

    public abstract AudioAdjustSizeEditText getTitleEditText();

    protected abstract boolean getIsExchange();

    protected abstract boolean getIsNewRecording();

    protected abstract boolean getIsRecoding();

    protected abstract void onAddMenuAttach(int type);

    protected abstract boolean getIsWebFragment();

    protected abstract boolean isAudioNote();

    protected abstract boolean getIsEditStatus();

    protected abstract void onAddWidget(Context context);

    /**
     * No-op by default; subclasses that support the camera override it.
     */
    protected void onTakePicture(boolean openCamera, int type) {
    }

    protected abstract void disOpenCamera(int flag, View view);

    protected abstract boolean isGraffitiNote();

    protected abstract boolean getFavoriteState();

    protected abstract void onMenuLockClk(boolean currentState);

    protected abstract void onMenuHisVerClk();

    protected abstract void onMenuHisRestoreClk();

    protected abstract void onMenuVoiceClk();

    protected abstract void onMenuFontStyleClk();

    protected abstract void onMenuHisNewClk();

    protected abstract void onMenuDelClk(int type, View view);

    protected abstract boolean getIsGraffitiEditing();

    protected abstract void onMenuRestoreClk(View view);

    protected abstract void onMenuAppendClk(View view);

    protected abstract void onMenuMoreClick(View v);

    protected abstract void onMenuPrintClk();

    public int getBackgroundId() {
        return mBackgroundId;
    }

    /**
     * Central visibility pass, called with the edit status and the list flags whenever the menu is
     * rebuilt. Only the final else branch caches items into fields and recolours them; the other
     * branches just toggle the three menu groups.
     */
    public void refreshMenuItemVisibleState(Menu menu, int editStatus, boolean isRecently,
                                            boolean isEffective, boolean isRecentlyDelete) {
        // Nothing changes for a null menu, or for status -1 outside tablet mode. On a tablet, -1
        // falls through to the final branch with the groups left as they were and isCreate false.
        if (menu == null || (editStatus == -1 && !CommonUtils.isTabletMode())) {
            return;
        }
        // Branch order matters: recently-deleted wins over any status, statuses 3 and 4 hide all
        // three groups, and the recently flag shows the recent group.
        if (isRecentlyDelete) {
            menu.setGroupVisible(R.id.menu_note_editor, false);
            menu.setGroupVisible(R.id.menu_note_detail_recent, true);
            menu.setGroupVisible(R.id.menu_note_detail_edit, false);
        } else if (editStatus == 4
                || editStatus == 3) {
            menu.setGroupVisible(R.id.menu_note_editor, false);
            menu.setGroupVisible(R.id.menu_note_detail_recent, false);
            menu.setGroupVisible(R.id.menu_note_detail_edit, false);
        } else if (isRecently) {
            menu.setGroupVisible(R.id.menu_note_editor, false);
            menu.setGroupVisible(R.id.menu_note_detail_recent, true);
            menu.setGroupVisible(R.id.menu_note_detail_edit, false);
        } else {
            // Status 2 shows the editor group and status 1 the detail-edit group; any other status
            // leaves both groups as they were.
            if (editStatus == 2) {
                menu.setGroupVisible(R.id.menu_note_editor, true);
                menu.setGroupVisible(R.id.menu_note_detail_edit, false);
            } else if (editStatus == 1) {
                menu.setGroupVisible(R.id.menu_note_detail_edit, true);
                menu.setGroupVisible(R.id.menu_note_editor, false);
            }
            NotePadLog.d(TAG, "refreshMenuItemVisibleState mode: " + editStatus);
            // isCreate is true only for status 2. It shows share, favourite, print, more and lock,
            // and hides bullet, insert, voice and font style, so the two sets are never visible
            // together.
            boolean isCreate = editStatus == 2;
            MenuItem share = menu.findItem(R.id.menu_share);
            MenuItem menu_delete = menu.findItem(R.id.menu_delete);
            MenuItem menu_append = menu.findItem(R.id.menu_append);
            // These lookups replace the cached fields on every refresh. An id missing from this
            // menu leaves its field null, and the later enable helpers then do nothing because of
            // their null checks.
            mBullet = menu.findItem(R.id.menu_bullet);
            mRecordIcon = menu.findItem(R.id.menu_voice_text);
            MenuItem menu_print = menu.findItem(R.id.menu_print);
            mLockMenu = menu.findItem(R.id.menu_lock);
            mFontStyle = menu.findItem(R.id.font_style);
            mGraffiti = menu.findItem(R.id.graffiti);
            mDone = menu.findItem(R.id.menu_done);
            mWisdomNotesDetail = menu.findItem(R.id.menu_wisdom_notes);
            mWisdomNotesEdit = menu.findItem(R.id.menu_wisdom_notes_detail_edit);
            // Graffiti is always hidden and re-enabled here; onRefreshMenuGraffiti is the subclass
            // hook that can make it visible again.
            if (getActivity() != null && mGraffiti != null) {
                NotePadLog.d(TAG, "refreshMenuItemVisibleState: mGraffiti setVisible ");
                mGraffiti.setVisible(false);
                mGraffiti.setEnabled(true);
                updateEnableMenuDrawable(mBackgroundId, mGraffiti);
                onRefreshMenuGraffiti();
            }
            // Share is visible only when isCreate, and it is greyed out for an effective note;
            // onRefreshDetailMenuEnable can enable it again after rendering.
            if (share != null) {
                share.setVisible(isCreate);
                setMenuItemEnable(share, !isEffective);
            }
            // 笔记收藏Menu的默认样式
            MenuItem menu_favourite = menu.findItem(R.id.menu_favourite);
            // The animation is rebuilt for the current background before the icon is tinted, so
            // the next favourite tap animates in matching colours.
            initMenuFavoriteAnim(mBackgroundId);
            if (menu_favourite != null) {
                updateFavoriteState(menu_favourite, mBackgroundId);
                setFavoriteTextColor(menu_favourite, menu_favourite.isChecked(), mBackgroundId);
                menu_favourite.setVisible(isCreate);
            }
            // 更新删除菜單的icon
            if (menu_delete != null) {
                // Delete is always enabled but visible only for a recently-deleted list item.
                setMenuItemEnable(menu_delete, true);
                menu_delete.setVisible(isRecently);
            }
            // Append is disabled for an effective note and shown only when isCreate and not in the
            // recently list.
            if (menu_append != null) {
                setMenuItemEnable(menu_append, !isEffective);
                menu_append.setVisible(isCreate && !isRecently);
            }

            // 完成按钮，仅平板横屏全屏时显示
            if (mDone != null) {
                updateEnableMenuDrawable(mBackgroundId, mDone);
                // Besides the tablet landscape full-screen check, Done also requires a status
                // other than 2.
                mDone.setVisible(!isCreate && isPadFullLand());
            }

            // 功能表按钮
            if (mBullet != null) {
                // Bullet, insert and voice share one rule: visible when not isCreate and the
                // subclass reports no graffiti editing. The enabled state set here can later be
                // overridden by setBaseEditMenuEnable.
                setMenuItemEnable(mBullet, true);
                mBullet.setVisible(!isCreate && !getIsGraffitiEditing());
            }

            // 插入按钮
            mInsert = menu.findItem(R.id.menu_insert);
            if (mInsert != null) {
                setMenuItemEnable(mInsert, true);
                mInsert.setVisible(!isCreate && !getIsGraffitiEditing());
            }

            // 语音按钮
            if (mRecordIcon != null) {
                setMenuItemEnable(mRecordIcon, true);
                mRecordIcon.setVisible(!isCreate && !getIsGraffitiEditing());
            }

            // 相机按钮显示
            if (takPicture != null) {
                // Start hidden, and reset the flag so each refresh decides the camera option
                // afresh.
                takPicture.setVisible(false);
            }

            mIsShowTakPicture = false;
            if (takPicture != null && CommonUtils2.isPackageInstalled(getActivity(),
                    CAMERA_PACKAGE_NAME)) {
                mIsShowTakPicture = !isCreate;
                if (HnNotePadApplication.isTakePictureAllowed(getActivity())) {
                    mIsShowTakPicture = true;
                } else {
                    mIsShowTakPicture = CommonUtils2.isFreeformMode(getActivity()) || !isInMultiWindow();
                }
            }
            //  相册按钮显示
            boolean isShowGallery = false;
            // Gallery counts as a picture source only when the insert item exists, a gallery app
            // is installed and not isCreate.
            if (mInsert != null && PackageUtils.isGalleryInstalled(getActivity())) {
                isShowGallery = !isCreate;
            }
            boolean isShow = false;
            if (mInsert != null && !isCreate && !getIsGraffitiEditing()) {
                isShow = true;
            }

            // Insert is forced visible when a camera or gallery source exists and the same
            // non-create, non-graffiti conditions hold.
            if ((mIsShowTakPicture || isShowGallery) && isShow) {
                mInsert.setVisible(true);
            }

            if (menu_print != null) {
                menu_print.setVisible(isCreate);
            }

            // 展示样式
            if (mFontStyle != null) {
                setMenuItemEnable(mFontStyle, true);
                mFontStyle.setVisible(!isCreate && !getIsGraffitiEditing());
            }
            // 锁定菜单
            if (mLockMenu != null) {
                // Lock is visible when isCreate, not an exchange note, not effective and the lock
                // feature is not disabled. It is enabled only when FusionAuthUtils reports lock
                // available, so it can be visible but disabled.
                mLockMenu.setVisible(isCreate && !getIsExchange()
                        && !isEffective && !CommonUtils2.isLockFeatureDisabled());
                mLockMenu.setEnabled(FusionAuthUtils.isLockAvailable(getContext()));
            }

            if (mCardBtn != null) {
                // The card button needs smart number support and the China region; the
                // gallery-only check below can still hide it.
                mCardBtn.setVisible(SmartValvoNoManager.isSupportSmartValvoNo() && CommonUtils.isChinaRegion());
            }

            // In gallery-only mode, camera, scan and card are hidden while the picture button
            // stays. This only happens when all four fields are set.
            if (isOnlySupportGallery()) {
                if (mCameraBtn != null && mScanBtn != null && mPictureBtn != null
                        && mCardBtn != null) {
                    mCameraBtn.setVisible(false);
                    mScanBtn.setVisible(false);
                    mCardBtn.setVisible(false);
                }
            }

            // Scan is hidden whenever scan support is off, regardless of what was set before.
            if (!isSupportValvoNo() && mScanBtn != null) {
                mScanBtn.setVisible(false);
            }

            MenuItem menu_more = menu.findItem(R.id.menu_more);
            updateMenuMoreResource(mBackgroundId, menu_more);

            // Read once and reused for the more item, both wisdom items and the collect-center
            // override block below.
            boolean isFromCollectCenter = mCollectCenterHelper.isFromCollectCenter();

            if (menu_more != null) {// 更多
                menu_more.setVisible(!isFromCollectCenter && isCreate);
            }

            // 详情态且编辑完成
            if (mWisdomNotesDetail != null) {
                // The detail wisdom item needs a non-effective, non-recent note, status 2 and
                // offline collect enabled. In the collect center it keeps its visibility rule but
                // takes the AI edit title. Enabling uses the no-drawable helper, so its icon is
                // not re-tinted.
                boolean visible = !isEffective && !isRecently && isCreate && OfflineCollectConfig.getInstance().isEnabled();
                if (isFromCollectCenter) { // 离线收藏中心
                    mWisdomNotesDetail.setTitle(R.string.ai_edit);
                }
                mWisdomNotesDetail.setVisible(visible);
                setMenuItemEnableNoDrawable(mWisdomNotesDetail, true);
            }

            // 新建 or 编辑态
            if (mWisdomNotesEdit != null) {
                // The edit wisdom item is the mirror case: a status other than 2, and never when
                // opened from the collect center.
                boolean visible = !isEffective && !isRecently && !isCreate && !isFromCollectCenter && OfflineCollectConfig.getInstance().isEnabled();
                mWisdomNotesEdit.setVisible(visible);
                setMenuItemEnableNoDrawable(mWisdomNotesEdit, true);
            }

            // Runs last so it overrides everything above: from the collect center, favourite,
            // lock, print and append are hidden, while share and delete are shown even when the
            // status is not 2.
            if (isFromCollectCenter) {
                if (menu_favourite != null) {
                    menu_favourite.setVisible(false);
                }
                if (mLockMenu != null) {
                    mLockMenu.setVisible(false);
                }
                if (menu_print != null) {
                    menu_print.setVisible(false);
                }
                if (share != null) {
                    share.setVisible(true);
                }
                if (menu_append != null) {
                    menu_append.setVisible(false);
                }
                if (menu_delete != null) {
                    menu_delete.setVisible(true);
                }
            }
            // Subclass hook to rebuild the toolbar after visibility has changed.
            updateMenuToolBarView();

        }
    }

    protected abstract boolean isRecordExist();

    protected abstract boolean isRecordDeleted();

    protected abstract void onMenuBulletClk();

    protected abstract void restoreMenuItemState();

    protected abstract void updateMenuToolBarView();

    protected void hideKeyBoardNotAlways() {
        // Without an activity or a focused view there is no window token to hide the keyboard
        // from.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager manager =
                (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected abstract void onMenuFavoriteClk(boolean isChecked);

    protected abstract void addNotify(Context context);

    /**
     * Icon, title and checked state switch together, so the title offers unlock while locked. This
     * does nothing until a refresh has cached mLockMenu.
     */
    public void setLockMenuState(boolean isLock) {
        if (mLockMenu == null) {
            return;
        }

        if (isLock) {
            mLockMenu.setIcon(R.drawable.ic_lock_filled);
            mLockMenu.setTitle(R.string.notepad_menu_unlock);
            mLockMenu.setChecked(true);
        } else {
            mLockMenu.setIcon(R.drawable.ic_menu_lock);
            mLockMenu.setTitle(R.string.notepad_menu_lock);
            mLockMenu.setChecked(false);
        }
    }

    protected abstract void onMenuDoneClk();

    protected abstract void onMenuYoYoAssistantClk(int key);

    protected abstract void onMenuGraffitiClk(MenuItem item);

    protected void onWebShareClick(View view) {
    }

    protected void onRefreshMenuGraffiti() {
    }

    protected void onOpenUrlClick() {
    }

    protected void onMenuTableClk() {

    }

    protected void onMenuShareClk(final View view,
                                  final boolean isContentExists) {
        // Web-based fragments share through their own hook, and none of the dialog logic below
        // runs for them.
        if (getIsWebFragment()) {
            onWebShareClick(view);
            return;
        }
        Context context = getActivity();
        NotePadReporter.reportShareNoteSubscription(context);
        boolean isEnableWps = false;
        // The WPS option is offered only in the China region, when the WPS package is installed
        // and its signature check passes.
        if (CommonUtils.isChinaRegion()) {
            boolean isInstallWps = CommonUtils2.isPackageInstalled(context, "cn.wps.moffice_eng");
            isEnableWps = isInstallWps && SignCheck.verifyAppSign(mContext, 1);
        }
        ShareTagAdapter shareTagAdapter = new ShareTagAdapter(context,
                true, isEnableWps, isOnlyTxt(), isContentExists);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.notepad_share_type_title));
        builder.setAdapter(shareTagAdapter, (dialog, which) -> {
            if (which >= 0 && which < shareTagAdapter.getCount()) {
                shareTagAdapter.getItem(which);
            }
        });
        builder.setNegativeButton(R.string.cancel,
                (dialogInterface, i) -> NotePadReporter.reportEvent(context, 420)
        );
        // A share dialog that is already showing is kept, and the newly built builder is
        // discarded.
        if (mShareTypeDialog != null && mShareTypeDialog.isShowing()) {
            return;
        }
        mShareTypeDialog = builder.create();
        // 去除分割线
        mShareTypeDialog.getListView().setDividerHeight(0);
        // 隐藏滚动条
        mShareTypeDialog.getListView().setVerticalScrollBarEnabled(false);
        // The dialog is shown only while the fragment is still valid; repeated taps are stopped
        // above while an earlier dialog is still showing, so dialogs do not stack.
        if (NotesUtils.isFragmentValid(this)
                && !mShareTypeDialog.isShowing()) {
            mShareTypeDialog.show();
            // Button colours are applied after show(), once the dialog's views are in place.
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, mShareTypeDialog);
        }
    }

    /**
     * Menu selections from the options menu run through the same listener as toolbar clicks, so
     * the canClkMenu gate applies to both.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mMenuItemClickListener.onMenuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the background passed in rather than mBackgroundId, and tints the icon by checked
     * state, not enabled state.
     */
    public void setStyleSelect(boolean select, MenuItem view, int background) {
        if (view == null) {
            return;
        }
        view.setChecked(select);
        view.setEnabled(true);
        updateSelectMenuDrawable(background, view);
    }

    /**
     * setEnabled must come first because both the icon tint and the title colour read isEnabled.
     * For example, enable false gives the tertiary title colour for the current background.
     */
    protected void setMenuItemEnable(MenuItem menuItem, boolean enable) {
        if (menuItem == null) {
            return;
        }
        menuItem.setEnabled(enable);
        updateEnableMenuDrawable(mBackgroundId, menuItem);
        setMenuTitleColor(mBackgroundId, menuItem);
    }

    /**
     * Same as setMenuItemEnable but leaves the icon untouched; used for the wisdom items.
     */
    protected void setMenuItemEnableNoDrawable(MenuItem menuItem, boolean enable) {
        if (menuItem == null) {
            return;
        }
        menuItem.setEnabled(enable);
        setMenuTitleColor(mBackgroundId, menuItem);
    }

    protected void setYoYoMenuItemEnable(MenuItem menuItem, boolean enable) {
        Activity activity = getActivity();
        if (menuItem == null || activity == null) {
            return;
        }

        menuItem.setEnabled(enable);
        Drawable drawable = menuItem.getIcon();
        // requireNonNull throws if the item has no icon, so this is only for items that carry one.
        Objects.requireNonNull(drawable).setAlpha(enable ? ENABLE_ALPHA : DISABLE_ALPHA);

        // The title colour comes from the last YoYo selection state, not from the enable flag; the
        // enable flag only sets the alpha.
        int resId = ColorSelectController.getIconSelectColorResourceId(mBackgroundId, isYoYoSelected);
        SpannableString spanString = new SpannableString(menuItem.getTitle());

        int titleColor = ContextCompat.getColor(activity, resId);

        int alpha = enable ? ENABLE_ALPHA : DISABLE_ALPHA;
        int redValue = Color.red(titleColor);
        int greenValue = Color.green(titleColor);
        int blueValue = Color.blue(titleColor);

        // Keeps the RGB of the resolved colour and replaces its alpha. Example: colour 0xFF3366CC
        // disabled becomes argb(97, 0x33, 0x66, 0xCC).
        ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(alpha, redValue, greenValue, blueValue));
        // SPAN_INCLUSIVE_INCLUSIVE, so the colour also covers text inserted at either end.
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    /**
     * Colours the whole title with the enable-colour resource that ColorSelectController picks for
     * the background and the selection flag.
     */
    private void setMenuWisdomAbstractTitleColor(MenuItem menuItem, boolean isSelect) {
        if (menuItem == null || getContext() == null) {
            return;
        }
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        int colorResId = ColorSelectController.getIconEnableColorResourceId(mBackgroundId, isSelect);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorResId));
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    protected void updateYoYoButtonResource(MenuItem menuItem, boolean select) {
        // Requires onCreate to have set mContext before it does anything.
        if (menuItem == null || mContext == null) {
            return;
        }
        // 更新标题
        updateYoYoTitleStatus(menuItem, select);
    }

    private void updateYoYoTitleStatus(MenuItem menuItem, boolean isSelect) {
        if (menuItem == null || getContext() == null) {
            return;
        }
        // Recorded before colouring so a later setYoYoMenuItemEnable uses the same selection
        // state.
        isYoYoSelected = isSelect; // 记录状态
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        int resId = ColorSelectController.getIconSelectColorResourceId(mBackgroundId, isSelect);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), resId));
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    /**
     * True only when the current element types contain the exact string "block"; a null status or
     * a null type array gives false.
     */
    private boolean isNeedDisableForYoYo(JsCurrentStatus status) {
        if (status == null) {
            return false;
        }
        String[] elements = status.getElementType();
        if (elements == null) {
            return false;
        }
        return Arrays.asList(elements).contains("block");
    }

    protected void updateRecordIcon(boolean isEnable) {
        NotePadLog.d(TAG, "updateRecordIcon  isEnable = " + isEnable);
        if (mRecordIcon != null) {
            // Enabled only when asked and no recording is new or running; for example, isEnable
            // true during a recording still disables it. Only the icon is re-tinted here; the
            // title colour is left as it was.
            mRecordIcon.setEnabled(isEnable && !getIsNewRecording()
                    && !getIsRecoding());
            updateEnableMenuDrawable(mBackgroundId, mRecordIcon);
        }
    }

    protected void updateMenuMoreResource(int backgroundId, MenuItem menuItem) {
        // The icon is adjusted only when the item exists; the two colour helpers below do nothing
        // for a null item.
        if (menuItem != null) {
            Drawable icon = menuItem.getIcon();
            Drawable result = CommonUtils.adjustMenuMoreDrawable(icon, getContext());
            menuItem.setIcon(result);
        }
        setMenuTitleColor(backgroundId, menuItem);
        setMenuIconColor(backgroundId, menuItem);
    }

    /**
     * The first argument is the background id that callers pass from mBackgroundId. The tint
     * follows isEnabled, so call this after setEnabled.
     */
    protected void updateEnableMenuDrawable(int resId, MenuItem menu) {
        if (getActivity() == null || menu == null) {
            return;
        }
        Drawable menuDrawable = menu.getIcon();
        menuDrawable = ChangeViewColorController.changeDrawableEnableResourceColor(
                menuDrawable, resId, menu.isEnabled());
        menu.setIcon(menuDrawable);
    }

    private boolean isPadFullLand() {
        if (getActivity() == null) {
            return false;
        }

        // True only on a tablet in landscape, on the note editor screen, and not in split window,
        // multi-window or Windows cast mode.
        boolean padFlag = CommonUtils.isTabletMode();
        boolean isMultiWindow = getActivity().isInMultiWindowMode();
        boolean landFlag = CommonUtils.isLandscape(getActivity());
        boolean attachFlag = (CommonUtils2.isInSplitWindow(getActivity()))
                || isMultiWindow || HwPCManagerEx.isInWindowsCastMode();
        boolean noteEditorFlag = CommonUtils2.isNoteEditorScreen(getActivity());

        return padFlag && landFlag && !attachFlag && noteEditorFlag;
    }

    /**
     * Unlike the enable variant, this does not check for an activity; it tints purely by checked
     * state.
     */
    protected void updateSelectMenuDrawable(int resId, MenuItem menu) {
        if (menu == null) {
            return;
        }
        Drawable menuDrawable = menu.getIcon();
        menuDrawable = ChangeViewColorController.changeDrawableSelectResourceColor(
                menuDrawable, resId, menu.isChecked());
        menu.setIcon(menuDrawable);
    }

    /**
     * Returns true only while the animation is already running, which makes the caller drop the
     * tap. Otherwise it starts the animation and returns false so the caller goes on to toggle.
     */
    private boolean isMenuFavoriteAnimRun(MenuItem menuItem) {
        boolean isHasFavoriteView = (getActivity() != null)
                && (getActivity().findViewById(R.id.menu_favourite) != null);
        if (menuItem == null || !isHasFavoriteView || mMenuFavoriteAnim == null) {
            return false;
        }

        View insertView = getActivity().findViewById(R.id.menu_favourite);
        // Turning off clipping on the parent lets the animated icon draw outside the item's
        // bounds.
        if (insertView.getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) insertView.getParent();
            parentView.setClipChildren(false);
            parentView.setClipToPadding(false);
        }
        if (mMenuFavoriteAnim == null) {
            return false;
        }
        if (mMenuFavoriteAnim.isRunning()) {
            return true;
        }

        menuItem.setIcon(mMenuFavoriteAnim);
        // Called before the listener toggles, so isChecked here is the state before the tap.
        mMenuFavoriteAnim.startAnimation(menuItem.isChecked(), new CollectUtils.AnimEndListener() {
            @Override
            public void onAnimEnd() {
                // When the item ends up unchecked, the animated drawable is replaced with the
                // static outline icon tinted for the background; a checked item keeps the
                // animation's final frame.
                if (getContext() != null && !menuItem.isChecked()) {
                    Drawable drawable = AppCompatResources.getDrawable(getContext(),
                            R.drawable.ic_menu_favourites);
                    if (drawable != null) {
                        int resId = ColorSelectController.getIconSelectColorResourceId(
                                mBackgroundId, menuItem.isChecked());
                        drawable = ChangeViewColorController.changeDrawableLayerColor(
                                drawable.mutate(),
                                new int[]{getResources().getColor(resId)}, 1);
                        drawable.setColorFilter(getResources().getColor(resId),
                                PorterDuff.Mode.SRC_IN);
                        menuItem.setIcon(drawable);
                    }
                }
            }
        });
        return false;
    }

    private void updateFavoriteResource(MenuItem menu, int backgroundColor) {
        // Picks the full or the outline icon by checked state, tints it, then passes it through
        // updateFavoriteState.
        Drawable drawable = menu.isChecked()
                ? getActivity().getDrawable(R.drawable.ic_favourites_full)
                : getActivity().getDrawable(R.drawable.ic_menu_favourites);

        drawable = ChangeViewColorController.changeDrawableSelectResourceColor(
                drawable, backgroundColor, menu.isChecked());
        menu.setIcon(drawable);
        updateFavoriteState(menu, backgroundColor);
    }

    /**
     * Re-tints whatever icon the item currently holds according to its checked state and the
     * background.
     */
    private void updateFavoriteState(MenuItem menu, int backgroundColor) {
        Drawable drawable = menu.getIcon();
        drawable = ChangeViewColorController.changeDrawableSelectResourceColor(
                drawable, backgroundColor, menu.isChecked());
        menu.setIcon(drawable);
    }

    private void setFavoriteState(int backgroundId, MenuItem menu) {
        // Copies the subclass's favourite state into the item's checked flag before redrawing the
        // icon.
        boolean isFavorite = getFavoriteState();
        if (isFavorite) {
            menu.setChecked(true);
        } else {
            menu.setChecked(false);
        }
        updateFavoriteResource(menu, backgroundId);
    }

    private void setFavoriteTextColor(MenuItem menu, boolean isFavorite, int backgroundId) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A favourited note shows the cancel-favourite title, otherwise the add title. The title
        // text is replaced, not just recoloured.
        int id = isFavorite ? R.string.ToolBar_NoteDetail_Favorites_cancel :
                R.string.ToolBar_NoteDetail_Favorites_880;
        SpannableString spanString = new SpannableString(activity.getResources().getString(id));
        int colorResId = ColorSelectController.getSelectedColorResourceId(backgroundId, isFavorite);
        ForegroundColorSpan span = new ForegroundColorSpan(
                ContextCompat.getColor(activity, colorResId));
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menu.setTitle(spanString);
    }

    private void initMenuFavoriteAnim(int backgroundId) {
        // isMenuFavoriteAnimRun treats a null result as having no animation.
        mMenuFavoriteAnim = ColorSelectController.getFavouriteAnimatedDrawable(getActivity(), backgroundId);
    }

    private void setMenuTitleColor(int backgroundId, MenuItem menu) {
        Activity activity = getActivity();
        if (menu != null && activity != null) {
            SpannableString spanString = new SpannableString(menu.getTitle());
            // Enabled items take the primary magic colour for the background and disabled items
            // the tertiary one.
            int colorResId = menu.isEnabled()
                    ? ColorSelectController.getMagicColorPrimaryResourceId(backgroundId)
                    : ColorSelectController.
                    getMagicColorTertiaryResourceId(backgroundId);
            ForegroundColorSpan span = new ForegroundColorSpan(
                    ContextCompat.getColor(
                            activity, colorResId));
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            menu.setTitle(spanString);
        }
    }

    private void setMenuIconColor(int backgroundId, MenuItem menu) {
        // Always uses the primary colour, whatever the enabled state.
        if (menu != null) {
            Drawable shareDrawable = menu.getIcon();
            shareDrawable = ChangeViewColorController.
                    changeDrawablePrimaryResourceColor(shareDrawable, backgroundId);
            menu.setIcon(shareDrawable);
        }
    }

    public void setBaseEditMenuEnable(JsCurrentStatus mJsCurrentStatus,
                                      boolean isDisable) {
        // With isDisable set, the five editing items are turned off and the method returns before
        // the block check runs.
        if (isDisable) {
            setMenuItemEnable(mBullet, false);
            setMenuItemEnable(mFontStyle, false);
            setMenuItemEnable(mInsert, false);
            setMenuItemEnable(mRecordIcon, false);
            setMenuItemEnable(mGraffiti, false);
            return;
        } else if (mJsCurrentStatus != null) {
            boolean isInBlock = mJsCurrentStatus.isImageWrapper();
            boolean isInImage = mJsCurrentStatus.isImage();
            boolean isImageMarkStatus = mJsCurrentStatus.isVideoMark();
            boolean isInTable = mJsCurrentStatus.isTable();
            boolean isTitle = mJsCurrentStatus.isVideoTitle();
            boolean isVideoTimeStamp = mJsCurrentStatus.isVideoTimestampEdit();
            boolean isVoiceText = mJsCurrentStatus.isVideoVoiceText();
            boolean isVoiceCardText = mJsCurrentStatus.isVoiceCardText();

            // Common mode means the caret is in none of the video mark, title, timestamp, voice
            // text or voice card text parts; font style uses the same rule.
            boolean isComMode = !isImageMarkStatus && !isTitle && !isVideoTimeStamp
                    && !isVoiceText && !isVoiceCardText;
            boolean isTextMode = !isImageMarkStatus && !isTitle && !isVideoTimeStamp
                    && !isVoiceText && !isVoiceCardText;
            // Bullet is blocked only when the caret is both in an image and in an image wrapper.
            // Example: image true and wrapper true gives (false || false) = false, so bullet is
            // disabled; image alone keeps it enabled.
            boolean isBulletEnable = (!isInImage || !isInBlock)
                    && isComMode;

            setMenuItemEnable(mBullet, isBulletEnable);
            // Insert is also off inside a table, and voice is also off while recording.
            setMenuItemEnable(mInsert, isComMode && !isInTable);
            setMenuItemEnable(mFontStyle, isTextMode);
            boolean isRecordEnable = isComMode && !getIsRecoding() && !getIsNewRecording();
            setMenuItemEnable(mRecordIcon, isRecordEnable);
            setMenuItemEnable(mGraffiti, isComMode);
        }
        // A block element runs last and so overrides the status-based result for bullet, insert
        // and graffiti. A null status with isDisable false leaves every item as it was.
        if (isNeedDisableForYoYo(mJsCurrentStatus)) {
            setMenuItemEnable(mBullet, false);
            setMenuItemEnable(mInsert, false);
            setMenuItemEnable(mGraffiti, false);
        }
    }

    public void showDarkModePrintDialog() {
        // Needs an attached fragment with an activity, because the dialog is inflated and shown on
        // that activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_dark_mode_print, null, false);
        HwCheckBox dialogCb = view.findViewById(R.id.dialog_content_read_cb);
        // The preference is written on each checkbox change, even if the user then cancels, so a
        // ticked box alone stops future warnings.
        dialogCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.getPreferences(
                        mContext
                ).edit().putBoolean(KEY_DARK_MODE_PRINT, isChecked).apply();
            }
        });
        HwTextView textView = view.findViewById(R.id.tips_dark_mode);
        textView.setText(getResources().getString(R.string.notepad_print_dialog));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.notepad_print_dialog_go,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming prints exactly as a direct print click would; cancel
                                // only logs.
                                onMenuPrintClk();
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotePadLog.d(TAG, "Dark mode Dialog cancel click");
                    }
                });
        mPrintDarkModeDialog = builder.create();
        // Showing a dialog on a finishing activity is skipped.
        if (mPrintDarkModeDialog == null || getActivity().isFinishing()) {
            return;
        }
        mPrintDarkModeDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(mContext, mPrintDarkModeDialog);
    }

    /**
     * Safe to call repeatedly: it does nothing once the reference has been cleared.
     */
    protected void onPrintDlgDismiss() {
        if (mPrintDarkModeDialog == null) {
            return;
        }
        mPrintDarkModeDialog.dismiss();
        mPrintDarkModeDialog = null;
    }
}
