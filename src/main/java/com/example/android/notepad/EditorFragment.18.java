/*
 * Drives the note editor screen: it rebuilds the options menu for the current view mode and note
 * type, and handles camera, gallery and attachment picking, image results, reminders, tag binding,
 * device selection and graffiti lines. Most paths share the noteManager, the mStatus snapshot of
 * cursor, query and view mode, and mHandler, which carries results back from background work and
 * helpers. Flags such as cameraLaunched, isDirty, focusPending and wasInWindowsCastMode are set in
 * one callback and read on the next menu refresh, so refreshMenuItemVisibleState must run after
 * them to restore focus correctly. Background threads post message codes to mHandler instead of
 * touching views directly.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingCallbacks;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.asragent.HnAIAgent;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.ui.anim.favorite.FavoriteDrawable;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.AttachmentPickerHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.ReportUtils;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.distribute.DistributeDevice;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderSelectDialog;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.verify.LockedVerifyHelper;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.notepad.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 备忘录的编辑器页面
 */
public class EditorFragment extends Fragment
        implements NoteManager.ViewCallback, View.OnClickListener, HandWritingCallbacks.StylusTouchListener,
        HandWritingLayout.HandWritingListener, NoteRichContentLayout.FontStyleCallback, TagChangeListener,
        ShareCallback, SettingsService.SettingsCallback, LockedViewCallback, NoteEditorScrollView.Callback,
        EventListener2, FolderSelectDialog.FolderSelectListener {
    /**
     * Handwriting session started with startDrawing when a pending graffiti request is honoured
     * during a menu refresh; may be null, and every use checks for that.
     */
    protected HandwritingSession handWritingHelper;

    /**
     * Receives syncNote after a remote device is chosen for a note that is not already remote;
     * null skips the sync.
     */
    private NoteSynchronizer editorPresenter;

    private LockedVerifyHelper.LockListener lockListener = new ListenerOwner(this);

    FavoriteDrawable favoriteDrawable = null;

    /**
     * Holds cursor index, search query and view mode; the view mode gates graffiti lines (3 blocks
     * them) and word-count hiding (0 and 1 count as editing).
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();

    CalendarEvent eventHelper;

    /**
     * Shared message queue: background file waits post 1238 here, onImageProcessFinished removes
     * pending 1400 messages, and the attachment picker is given this handler for its results.
     */
    Handler mHandler = new EditorHandler(this);

    private void refreshMenuItemVisibleState(Menu menu, int mode) {
        // A mode of -1 is the unset value from NoteEditorStatus, so nothing is refreshed until a
        // real mode exists; a deleted note shows only the recent-detail group and skips every item
        // below.
        if (menu == null || mode == -1) {
            return;
        }
        if (mIsDeleted) {
            menu.setGroupVisible(R.id.menu_note_editor, false);
            menu.setGroupVisible(R.id.menu_note_detail_recent, true);
            return;
        } else {
            menu.setGroupVisible(R.id.menu_note_editor, true);
            menu.setGroupVisible(R.id.menu_note_detail_recent, false);
        }
        AppLogger.i("EditorFragment", "refreshMenuItemVisibleState");
        // 根据Intent值获取备忘录类型
        int noteType = IntentUtils.getIntExtra(mIntent, "note_type", 5);
        isHandWritingType = noteType == 3;

        // Mode 2 is the read view: share, favourite, delete, print and lock show only there, while
        // bullet, voice, handwriting, attachment and font items need it off; mode 3 means
        // handwriting is active.
        boolean isViewMode = mode == 2;
        MenuItem menuItem = menu.findItem(R.id.menu_share);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        MenuItem menuBullet = menu.findItem(R.id.menu_bullet);
        voiceTextMenuItem = menu.findItem(R.id.menu_voice_text);
        MenuItem attachMenuItem = menu.findItem(R.id.menu_attachment);
        MenuItem remindMenuItem = menu.findItem(R.id.add_remind);
        MenuItem printItem = menu.findItem(R.id.menu_print);
        lockItem = menu.findItem(R.id.menu_lock);
        MenuItem cameraItem = menu.findItem(R.id.take_picture);
        fontStyleMenuItem = menu.findItem(R.id.font_style);
        handwritingMenuItem = menu.findItem(R.id.graffiti);
        handWritingActive = mode == 3;
        Activity activity = getActivity();
        if (activity != null && handwritingMenuItem != null) {
            boolean handwriteMenuVisible = !isViewMode
                    && FeatureSwitch.isGraffitiSupported
                    && !handWritingActive;
            handwritingMenuItem.setVisible(handwriteMenuVisible);
            // A pending graffiti request is consumed once: the keyboard and focus go first so the
            // editor does not keep typing input when switched to input mode 3, then drawing
            // starts.
            if (mIsGraffiti && noteManager != null) {
                hideSoftInput();
                noteManager.clearFocus();
                if (animatedView != null) {
                    animatedView.setVisibility(View.GONE);
                }
                noteManager.setInputMode(3);
                if (handWritingHelper != null) {
                    // The second argument is true only for a new note whose content is still
                    // empty.
                    handWritingHelper.startDrawing(
                            true, isNewNote && noteManager.isEmpty());
                }
                Drawable penIcon = activity.getDrawable(R.drawable.ic_notepad_pen_select);
                DeviceUtils.tintIcon(penIcon, getContext());
                handwritingMenuItem.setIcon(penIcon);
                noteManager.setCursorVisible(false);
                graffitiMode = true;
                ReportUtils.reportGraffitiSubscription(activity);
                graffitiStartTime = System.currentTimeMillis();
                enterGraffitiMode();
                // Clearing the flag stops the next refresh from entering graffiti mode again; the
                // options menu is then switched off so no further menu is shown while drawing.
                mIsGraffiti = false;
                if (mScrollView != null) {
                    mScrollView.setPenClick(mIsGraffiti);
                }
                setHasOptionsMenu(false);
                canShowOptionsMenu = false;
            }
        }
        if (menuItem != null) {
            menuItem.setVisible(isViewMode);
        }

        MenuItem menuFavourite = menu.findItem(R.id.menu_favourite);
        if (menuFavourite != null) {
            menuFavourite.setVisible(isViewMode);
            Activity currentActivity = getActivity();
            // Checked state mirrors noteManager.isFavorite, and icon and title are then picked
            // from that checked state, so a favourite note shows the full icon and the cancel
            // title.
            if (favoriteMenuEnabled && noteManager != null && currentActivity != null) {
                if (noteManager.isFavorite()) {
                    menuFavourite.setChecked(true);
                } else {
                    menuFavourite.setChecked(false);
                }
                menuFavourite.setIcon(currentActivity.getDrawable(
                        menuFavourite.isChecked() ? R.drawable.ic_favourites_full
                                : R.drawable.ic_menu_favourites));
                menuFavourite.setTitle(
                        menuFavourite.isChecked() ? R.string.ToolBar_NoteDetail_Favorites_cancel
                                : R.string.ToolBar_NoteDetail_Favorites_880);
            }
        }
        if (deleteItem != null) {
            deleteItem.setVisible(isViewMode);
        }

        if (menuBullet != null) {
            boolean bulletMenuVisible = !isViewMode && !handWritingActive;
            menuBullet.setVisible(bulletMenuVisible);
        }
        if (voiceTextMenuItem != null) {
            boolean voiceTextMenuVisible = !isViewMode
                    && FeatureSwitch.isVoiceTextSupported() && !handWritingActive;
            voiceTextMenuItem.setVisible(voiceTextMenuVisible);
        }

        if (remindMenuItem != null) {
            remindMenuItem.setVisible(!isViewMode && hasAddRemind);
            remindMenuItem.setVisible(false);
        }
        if (cameraItem != null) {
            cameraItem.setVisible(false);
        }
        if (attachMenuItem != null) {
            attachMenuItem.setVisible(false);
        }
        // Both sources are reset on every refresh. Camera is considered only when the camera
        // package is installed; it is then on when always-available, otherwise on a large screen
        // or outside multi-window, e.g. a phone in split screen gets false.
        cameraEnabled = false;
        galleryEnabled = false;
        if (cameraItem != null
                && DeviceUtils.isAppInstalled(getActivity(), "com.hihonor.camera")) {
            cameraEnabled = !isViewMode && !isHandWritingType;
            if (HnNotePadApplication.isCameraAlwaysAvailable()) {
                cameraEnabled = true;
            } else {
                cameraEnabled = DeviceUtils.isLargeScreen(mActivity)
                        || !isInMultiWindow();
            }
        }

        // Gallery is offered in edit mode for non-handwriting notes only when b_2.K returns true
        // for the activity.
        if (attachMenuItem != null && androidx.core.app.b_2.K(getActivity())) {
            galleryEnabled = !isViewMode && !isHandWritingType;
        }
        // The attachment item stays hidden from above unless one source is enabled and the editor
        // is in edit mode without handwriting; in view mode isShow2 is false, so it stays hidden.
        boolean isShow1 = cameraEnabled || galleryEnabled;
        boolean isShow2 = attachMenuItem != null && !isViewMode && !handWritingActive;
        if (isShow1 && isShow2) {
            attachMenuItem.setVisible(true);
        }
        if (printItem != null) {
            printItem.setVisible(isViewMode);
        }
        if (fontStyleMenuItem != null) {
            fontStyleMenuItem.setVisible(!isViewMode && !isHandWritingType && !handWritingActive);
        }
        // A focused title, or a read-only note outside view mode, counts as editing: the keyboard
        // is closed and the menu group disabled.
        boolean isEditing =
                (titleEditText != null && titleEditText.hasFocus()) || (!isViewMode && readOnly);
        if (isEditing) {
            IntentUtils.hideKeyboardFrom(titleEditText);
            setMenuGroupEnabled(false);
        } else {
            setMenuGroupEnabled(true);

            if (bigImageShown && menuItem != null) {
                menuItem.setEnabled(false);
            }

            // In an editable state the current element is reloaded before focus is decided.
            if (noteManager != null && mStatus != null
                    && isEditable()) {
                loadNote(noteManager.getCurrentElement());
            }
            // Focus is restored only when nothing else owns the screen: no recording, no return
            // from the camera and no unsaved dirty state.
            if (noteManager != null
                    && noteManager.getCurrentElement() != null
                    && !mIsRecording
                    && !cameraLaunched
                    && !isDirty) {
                // 刚退出Windows投屏时不恢复焦点
                boolean isPcInterrupt = !HwPCManagerEx.isInWindowsCastMode() && wasInWindowsCastMode;
                AppLogger.i("EditorFragment", "isPcInterrupt=" + isPcInterrupt);
                // A pending focus request is used up once; otherwise, or right after cast mode
                // ends, the keyboard is hidden.
                if (focusPending && !isPcInterrupt) {
                    focusPending = false;
                    noteManager.getCurrentElement().requestFocus();
                } else {
                    hideSoftInput();
                }
            }
            // Both flags are cleared here so the next refresh can restore focus again.
            cameraLaunched = false;
            isDirty = false;
        }
        if (lockItem != null) {
            // Lock shows only in view mode for writable notes with no big image open; its icon is
            // refreshed to match the locked state.
            lockItem.setVisible(isViewMode && !readOnly && !bigImageShown);
            lockItem.setEnabled(isLockedMenuEnabled);
            updateLockMenuIcons();
        }
        // Stored so the next refresh can tell that cast mode has just ended, since isPcInterrupt
        // compares this with the current state.
        wasInWindowsCastMode = HwPCManagerEx.isInWindowsCastMode();
    }

    private void addLineForGraffiti(NoteElement element, int[] points) {
        // Nothing is drawn while a note recording runs or before the manager exists.
        if (HnAIAgent.getInstance().getNoteRecording() || noteManager == null) {
            AppLogger.e("EditorFragment", "addLineForGraffiti is recording.");
            return;
        }
        // A line is added only for a real element with at least one point and a view mode other
        // than 3; any other case, e.g. an empty points array, clears the pending graffiti line.
        if (element != null && points != null && points.length > 0) {
            NoteEditorStatus status = this.mStatus;
            if (status != null && status.mViewMode != 3) {
                AppLogger.d("EditorFragment", "addLineForGraffiti element is available.");
                noteManager.addGraffitiLine(element, points);
                return;
            }
        }
        noteManager.clearGraffitiLine();
    }

    /**
     * Parcelable snapshot of editor state; writeToParcel writes int, string, int and the Parcel
     * constructor must read in that same order, or fields will shift.
     */
    static class NoteEditorStatus implements Parcelable {
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR =
                new NoteEditorStatusCreator();

        /**
         * -1 means no cursor position is recorded.
         */
        int mCursorIndex = -1;

        String mQuery;

        /**
         * -1 means no view mode yet, which makes refreshMenuItemVisibleState return early.
         */
        int mViewMode = -1;

        NoteEditorStatus() {
            mCursorIndex = -1;
            mQuery = null;
            mViewMode = -1;
        }

        NoteEditorStatus(Parcel in) {
            mCursorIndex = in.readInt();
            mQuery = in.readString();
            mViewMode = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null destination writes nothing instead of throwing.
            if (dest != null) {
                dest.writeInt(mCursorIndex);
                dest.writeString(mQuery);
                dest.writeInt(mViewMode);
            }
        }
    }

    interface EditorCallback {
        void onItemSelected(int id);

        void onOptionSelected();

        void onSave();

        void onCancel();

        void onTextChanged();

        void onEditorBack();

        void onRefresh();
    }

    @Override
    public void bindTagData(TagViewData tagViewData) {
        // A null tag is ignored; otherwise title text and mTitle both take the tag name, the tag
        // icon becomes the background, the tag is applied to the editor and the tag popup is
        // closed.
        if (tagViewData != null) {
            // 绑定标签到编辑器
            titleView.setText(tagViewData.getTagName(mContext));
            mTitle = tagViewData.getTagName(mContext);
            Drawable drawable = tagViewData.getTagIcon(getContext());
            backgroundImage.setBackground(drawable);
            applyTagType(mActivity, tagViewData.getType());
            applyTagToEditor(mActivity, tagViewData);
            dismissPopup();
        }
    }

    public void onDeviceChosen(DistributeDevice device) {
        // Device type 0 is handled as the local device. For others, a note that is not already
        // remote records the device name, updates device info on the current element, refreshes
        // the save button and syncs; the chooser dialog is closed in both branches.
        if (device.getDeviceType() == 0) {
            handleLocalOption(device);
        } else {
            if (noteManager != null && !noteManager.isRemoteNote()) {
                deviceName = device.getDeviceName();
                noteManager.setDeviceName(deviceName);
                noteManager.updateDeviceInfo("",
                        deviceName, noteManager.getCurrentElement());
                updateSaveButtonState();
                if (editorPresenter != null) {
                    editorPresenter.syncNote();
                }
            }
            handleRemoteOption(device);
        }
        if (null != deviceDialog) {
            deviceDialog.dismiss();
        }
    }

    static boolean startFavoriteAnimation(EditorFragment fragment, MenuItem item) {
        // Returns true only when the favourite animation is already running, so the caller can
        // skip its own handling; when an animation is started, or no view or drawable exists, it
        // returns false.
        Activity activity = fragment.getActivity();
        boolean hasFavoriteView = activity != null
                && fragment.getActivity().findViewById(R.id.menu_favourite) != null;
        if (item != null && hasFavoriteView && fragment.favoriteDrawable != null) {
            View view = fragment.getActivity().findViewById(R.id.menu_favourite);
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // Parent clipping is turned off so the animated icon can draw beyond the menu item
                // bounds.
                parent.setClipChildren(false);
                parent.setClipToPadding(false);
            }
            FavoriteAnimationCallback animationCallback = new FavoriteAnimationCallback(fragment, item);
            if (fragment.favoriteDrawable.isAnimating()) {
                return true;
            }
            item.setIcon(fragment.favoriteDrawable);
            fragment.favoriteDrawable.startAnimation(item.isChecked(), animationCallback);
        }
        return false;
    }

    public void takePictureFromCamera(boolean direct, int source) {
        // 按来源上报打点
        if (source == 1) {
            ReportUtils.reportEvent(getContext(), 13, "");
        } else if (source == 2) {
            ReportUtils.reportEvent(getContext(), 475, "");
        } else if (source == 3) {
            ReportUtils.reportEvent(getContext(), 495, "");
        } else {
            AppLogger.i("EditorFragment", "previousPage is permission, don't need report");
        }
        // Set before the permission check so the next menu refresh does not pull focus back to the
        // editor.
        cameraLaunched = true;
        IntentUtils.closeSoftInput(getActivity());
        // The permission check uses request code 108; when permission is missing the request is
        // made and nothing is launched here.
        if (noteManager != null
                && PermissionUtils.checkAndRequestPermission(this, "android.permission.CAMERA", 108)) {
            // A direct launch skips the attachment limit and keyboard handling.
            if (direct) {
                launchCamera();
                return;
            }

            // 限制最大图片数量
            int attachCount = noteManager.getAttachmentCount();
            AppLogger.d("EditorFragment", "takePictureFromCamera: attachCount = " + attachCount);
            // At most 50 attachments: with 49 a picture may be taken, with 50 a toast is shown
            // instead.
            if (attachCount < 50) {
                // With the keyboard open the launch is delayed 100 ms, giving the keyboard time to
                // close; large screens open document scanning in mode 1 instead of the camera.
                if (isKeyboardShown()) {
                    new Handler().postDelayed(new CameraLaunchRunnable(this), 100L);
                } else {
                    if (DeviceUtils.isLargeScreen(mActivity)) {
                        startScanDocument(1);
                    } else {
                        launchCamera();
                    }
                }
            } else {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.Toast_EditNote_ImageMaximum),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPopupAt(View view, int bottomItemWidth,
                             int popWidth, int animSpace) {
        // Position is read in window coordinates before the null checks.
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        Activity activity = getActivity();
        if (activity == null || popupWindow == null) {
            AppLogger.w("EditorFragment", "activity has destroyed or pop has dismiss");
            return;
        }
        // The popup is shifted left by bottomItemWidth and up by popWidth when b_2.H returns true,
        // otherwise up by animSpace; e.g. a view at (300, 1200) with width 40 and popWidth 200
        // shows at (260, 1000).
        if (androidx.core.app.b_2.H(activity)) {
            popupWindow.showAtLocation(view, Gravity.TOP, viewLocation[0] - bottomItemWidth,
                    viewLocation[1] - popWidth);
        } else {
            popupWindow.showAtLocation(view, Gravity.TOP, viewLocation[0] - bottomItemWidth,
                    viewLocation[1] - animSpace);
        }
    }

    /**
     * 设置备忘录的提醒事项
     */
    public void setReminder(Reminder selectedReminder) {
        // A null reminder leaves the current one untouched.
        if (selectedReminder == null) {
            return;
        }
        // A different instance is copied so later changes do not reach the caller's object;
        // passing the same instance reuses it.
        if (selectedReminder != reminder) {
            reminder = new Reminder(selectedReminder);
        }
        // Types 1 and 3 need no location consent; type 2 uses the GPS consent key and other types
        // the smart key.
        if (reminder.getType() == 1
                || reminder.getType() == 3) {
            openReminderSetup();
        } else {
            // 检查用户协议是否允许
            SharedPreferences sharedPreferences =
                    LocationPrivacyUtils.getPreferences(getActivity());
            String keyPrefs = (reminder.getType() == 2) ? "user_agreement_GPS"
                    : "user_agreement_GPS_SMART";
            // Consent already stored under that key opens setup directly; otherwise the agreement
            // dialog is built.
            if (sharedPreferences.getBoolean(keyPrefs, false)) {
                openReminderSetup();
            } else {
                // 如果没有允许过
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View agreementView = inflater.inflate(R.layout.agreement_gps, null, false);

                // 设置用户协议内容
                TextView agreementText = (TextView) agreementView.findViewById(R.id.gps_agreement);
                agreementText.setText((reminder.getType() == 2)
                        ? R.string.user_contract_location_protocol
                        : R.string.user_contract_smart_protocol);

                // 设置用户协议标题
                TextView agreementTitle = (TextView) agreementView.findViewById(R.id.gps_agreement_title);
                int typeId = (reminder.getType() == 2)
                        ? R.string.to_place_remind : R.string.intelligent_out_remind;
                String typeStr = getActivity().getString(typeId);
                String titleStr = getActivity().getString(
                        R.string.location_user_contract_title, typeStr);
                agreementTitle.setText(titleStr);

                // 设置允许，和不允许按钮事件
                builder.setView(agreementView)
                        .setNegativeButton(R.string.button_forbid, new ForbidLocationListener(this))
                        .setPositiveButton(R.string.button_allow, new AllowLocationListener(this, keyPrefs));

                // Not cancelable, so the user must pick allow or forbid; allow receives keyPrefs
                // so it can record consent under that key.
                builder.setCancelable(false);
                // Any previous agreement dialog is dismissed so only one is shown at a time.
                if (agreementDialog != null && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                agreementDialog = builder.create();
                // 弹出协议框
                if (agreementDialog != null && IntentUtils.isFragmentActive(this)) {
                    agreementDialog.show();

                    Button btn = ((AlertDialog) agreementDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    String language = Locale.getDefault().getLanguage();
                    // For languages in NO_DIALOG_SIZE_LANGUAGES the negative button gets a fixed
                    // pixel text size from resources.
                    for (String str : NO_DIALOG_SIZE_LANGUAGES) {
                        if (str.equals(language) && btn != null) {
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(R.dimen.textsize_14sp_size_fixed));
                        }
                    }
                }
            }
        }
    }

    private void handleImageResult(int resultCode, Intent data) {
        // Cleared first so the edit state is reset whatever the result.
        hasEnteredEdit = false;
        ArrayList<Uri> mUriList = getAttachmentUrisFromIntent(data);
        boolean openFileFailed = true;
        try {
            // An image is inserted only when the result is OK, the first returned URI is non-null
            // and it differs from the last known image URI, if one is recorded; any other outcome
            // falls through to saving attachments instead.
            if (mUriList != null && Activity.RESULT_OK == resultCode
                    && mUriList.size() > 0 && mUriList.get(0) != null
                    && (mLastImageUri == null || !mLastImageUri.toString().equals(
                    mUriList.get(0).toString()))) {
                cursorHidden = false;
                mPickedImageUri = mUriList.get(0);

                // With a pending element the picked image replaces it: replacing mode and input
                // mode 1 are set before the element is refreshed.
                if (pendingElement != null) {
                    noteManager.setImageReplacing(true);
                    noteManager.setInputMode(1);
                    noteManager.refreshElement(pendingElement, true);
                }
                if (mContext != null && mContext.getContentResolver() != null) {
                    // The stream is opened and closed only to check that the picked image can be
                    // read; a missing or unreadable file shows the overlaid-picture notice and no
                    // image is added.
                    try {
                        InputStream input = mContext.getContentResolver().openInputStream(mPickedImageUri);
                        if (input != null) {
                            input.close();
                        }
                        openFileFailed = false;
                    } catch (FileNotFoundException fnfe) {
                        AppLogger.e("EditorFragment", "openInputStream  exception");
                    } catch (IOException eio) {
                        AppLogger.e("EditorFragment", "openInputStream  exception");
                    }
                    if (openFileFailed) {
                        showOverLaidPic(getContext());
                        return;
                    }
                }
                // Reached also when no context or resolver exists, in which case the readability
                // check is skipped.
                addImage(mPickedImageUri, false);
            } else {
                // Any other result saves attachments on a separate thread and re-enables the
                // big-image view.
                new SaveAttachmentsThread(this).start();
                bigImageEnabled = true;
            }
        } catch (SecurityException exception) {
            AppLogger.e("EditorFragment", "cannot get WRITE_EXTERNAL_STORAGE premission");
        }
    }

    private void addImageWhenReady(final String path, final String recTxt,
                                   final long length) {
        // Zero length with no path but some recognised text is a text-only result, reported at
        // once without touching files.
        if (length == 0 && TextUtils.isEmpty(path) && !TextUtils.isEmpty(recTxt)) {
            AppLogger.i("EditorFragment", "only receive text");
            reportRecSuccess(path, recTxt);
            onNoteStateChanged();
        } else {
            // The file wait runs off the main thread because it sleeps between checks.
            BackgroundExecutor.getInstance().execute(() -> {
                File file = new File(path);

                // 等待文件写入完成，最多等待约4秒
                int retryCount = 0;
                boolean writtenInTime = false;
                while (true) {
                    // The file counts as ready once its size reaches the expected length.
                    if (file.length() >= length) {
                        writtenInTime = true;
                        break;
                    }
                    // The retry limit allows 81 sleeps of 50 ms, about 4050 ms, before giving up.
                    if (retryCount > 80) {
                        break;
                    }
                    retryCount++;
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        AppLogger.e("EditorFragment", "addImage occur InterruptedException");
                    }
                }
                // On time the recognised text and path are reported from this background thread;
                // on timeout message 1238 goes to mHandler so the main thread handles the failure.
                if (writtenInTime) {
                    reportRecSuccess(path, recTxt);
                } else {
                    Message msg = Message
                            .obtain();
                    msg.what = 1238;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void pickAttachments(ArrayList<Uri> uriList, ArrayList<String> displayNames, boolean audioPickClicked) {
        // The picker uses request code 1300 and reports back through mHandler, with the note
        // manager, the URI list, the display names and the audio flag.
        final AttachmentPickerHelper pickerHelper = new AttachmentPickerHelper();

        pickerHelper.setRequestCode(1300);
        pickerHelper.setNoteManager(noteManager);
        pickerHelper.setHandler(mHandler);
        pickerHelper.setUriList(uriList);
        pickerHelper.setNameList(displayNames);
        pickerHelper.setAudioPick(audioPickClicked);
        IntentUtils.startAttachmentPicker(getActivity(), pickerHelper);
    }

    /**
     * Static and given the fragment explicitly; it clears pending 1400 messages, closes the
     * progress dialog and toasts the message text when obj is a String.
     */
    static void onImageProcessFinished(final EditorFragment fragment, final Context context, Message message) {
        // 移除图片处理的等待消息
        if (null != fragment.mHandler) {
            fragment.mHandler.removeMessages(1400);
        }
        fragment.dismissProgressDialog();
        if (null != context && message != null && message.obj != null
                && message.obj instanceof String) {
            Toast.makeText(DeviceUtils.getToastContext(context),
                    (String) message.obj, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int onNoteTextChanged(NoteElement e, int start) {
        if (wordCountView == null || mStatus == null) {
            return start;
        }
        int odVisibility = wordCountView.getVisibility();
        int viewMode = mStatus.mViewMode;
        boolean isEditMode = viewMode == 0 || viewMode == 1;
        if (odVisibility == View.VISIBLE && isEditMode
                && (wordCountView.getAnimation() == null
                ? true : wordCountView.getAnimation().hasEnded())) {
            AppLogger.i("EditorFragment", "hide total number of words in notes when user enter or delete word");
            AnimationUtils.startFadeAnimation(
                    wordCountView, View.GONE, 500L);
        }
        // The event helper gets the full note content and the changed element with its current
        // event type.
        if (eventHelper != null && noteManager != null) {
            eventHelper.onTextChanged(noteManager.getNoteContent(), e, eventHelper.getEventType());
        }
        return start;
    }

}
