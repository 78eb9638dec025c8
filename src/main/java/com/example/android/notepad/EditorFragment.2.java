/*
 * Drives parts of a note editor fragment's UI around a shared note manager, toolbar, handler and
 * popup window. Mode changes go through updateEditorMode, which shows or hides attachments via
 * setAttachmentsState, resets the toolbar navigation and passes the new mode to the synchronizer.
 * refreshMenuVisibility and checkFavorite set the bottom-bar, favorite and lock controls from a
 * split state and a stored share setting. Some work is deferred: sharing posts message 1203 to the
 * handler, some reminder placements post a runnable after 120 ms, and a background task runs on a
 * shared thread pool. Most entry points return early when the note manager, context or a needed
 * view is null.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import base.app.toast.util.LogTextBuilder;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.views.HandWritingController;
import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.logging.EventTracker;
import com.example.android.notepad.note.AttachmentNoteElement;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareType;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.PermissionHelper;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderPicker;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 笔记编辑器UI视图。
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
    HandWritingController.HandWritingListener, TagChangeListener, NoteRichContentLayout.FontStyleCallback,
    View.OnClickListener, NoteEditorScrollView.Callback,
    HandWritingLayout.StylusTouchListener, ShareCallback, FolderPicker.FolderSelectListener,
    SettingsService.SettingsCallback, LockedViewCallback, EventListener2 {

    /**
     * Receives mode changes, menu-state updates and back-icon notices from updateEditorMode; every
     * use is guarded by a null check, so it may be unset.
     */
    private NoteSynchronizer editorPresenter;

    /**
     * One instance is kept and installed on the toolbar each time mode 2 sets the back icon.
     */
    private View.OnClickListener navigationClickListener = new NavigationOnClickListener(this);
    /**
     * Processes queued work for this fragment, including message 1203 from sendShareMessage and
     * the delayed reminder popup runnables.
     */
    Handler mHandler = new EditorHandler(this);
    final void requestLocationPermission() {
        // Only fine location is requested; 102 is the request code passed along to identify this
        // request.
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionHelper.getInstance().requestPermissions(getActivity(), permissions, 102);
    }

    final void sendShareMessage(int imageShareType) {

        // The wait dialog is shown only for picture shares, before the message is queued, so it is
        // already up while the handler does the work.
        if (imageShareType == ShareType.PICTURE.value()) {
            showShareWaitDialog(R.string.wait_turn_picture);
        }


        // Message.obtain takes a pooled message; what identifies the share request and arg1
        // carries the ShareType value, so the share itself runs after this method returns.
        Message message = Message.obtain();
        message.what = 1203;
        message.arg1 = imageShareType;
        mHandler.sendMessage(message);
    }

    /**
     * True when any change source reports a change: text, attachments, hasContentChanged, the
     * isNoteChanged flag or backgroundChanged. With no note manager, false is returned even if the
     * flags are set.
     */
    private boolean needsSave() {
        if (null == noteManager) {
            return false;
        }

        if (this.noteManager.isTextChanged()
            || this.noteManager.isAttachmentChanged()
            || hasContentChanged()
            || isNoteChanged
            || backgroundChanged) {
            return true;
        }

        return false;
    }

    final void runBackgroundTask() {
        // Runs a NoteBackgroundTask on the thread pool from BackgroundExecutor, so the work leaves
        // the calling thread.
        new NoteBackgroundTask(this)
            .executeOnExecutor(BackgroundExecutor.getInstance().getThreadPool());
    }

    /**
     * Builds and shows the reminder-type popup anchored to the add_remind view. The reminder is
     * reset, then replaced with a copy of the note's related reminder when there is one. Placement
     * depends on orientation, screen height in pixels and the isSplitScreen preference, and two
     * branches defer showing by 120 ms through mHandler.
     */
    final void showReminderPopup() {
        reminder.reset();
        Reminder contentRemind;
        if (noteManager != null) {
            contentRemind = noteManager.getRelatedReminder();
            if (contentRemind != null) {
                reminder = new Reminder(contentRemind);
            }
        }

        // Closes any open popup first, so popupWindow can be reassigned below without leaving an
        // earlier one on screen.
        dismissPopupWindow();
        // portRait is set true only in landscape orientation; the placement branches below use it
        // as stored.
        boolean portRait = false;
        Resources resource = getActivity().getResources();
        int ori = resource.getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            portRait = true;
        } else {
            portRait = false;
        }
        // Raw pixel height, compared below against 900 and 1400 to pick a placement branch.
        int screenHeight = resource.getDisplayMetrics().heightPixels;
        int dimen_reminder_pop_marging_left = (int) getActivity().getResources().getDimension(
            R.dimen.reminder_pop_marging_left);
        int dimen_reminder_pop_marging_top = (int) getActivity().getResources().getDimension(
            R.dimen.reminder_pop_marging_top);
        int dimen_reminder_pop_offset_x = (int) getActivity().getResources().getDimension(
            R.dimen.reminder_pop_offset_x);
        int dimen_reminder_pop_offset_y = (int) getActivity().getResources().getDimension(
            R.dimen.reminder_pop_offset_y);
        int dimen_reminder_pop_offset_y_one = (int) getActivity().getResources().getDimension(
            R.dimen.reminder_pop_offset_y_one);
        reminder.getType();
        View popView = null;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.select_method, null, false);
        LinearLayout itemPlace = (LinearLayout) popView.findViewById(R.id.item1);
        LinearLayout itemId = (LinearLayout) popView.findViewById(R.id.item2);
        LinearLayout itemDur = (LinearLayout) popView.findViewById(R.id.item3);
        ViewTreeObserver vto1 = popView.getViewTreeObserver();

        // Registered before the popup is shown, so it fires once the popup's views are laid out;
        // it is given the three item rows.
        mOnGlobalLayoutListener = new ReminderPopupLayoutListener(this,popView,itemPlace,itemId,itemDur);
        vto1.addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        View devider1 = popView.findViewById(R.id.reminder_popwindow_devider1);
        View devider2 = popView.findViewById(R.id.reminder_popwindow_devider2);
        View devider3 = popView.findViewById(R.id.reminder_popwindow_devider3);
        // When the b_2.H check on mContext fails, only item2 stays visible and all three dividers
        // are hidden.
        if (!androidx.core.app.b_2.H(mContext)) {
            itemPlace.setVisibility(View.GONE);
            itemDur.setVisibility(View.GONE);
            devider1.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
            devider3.setVisibility(View.GONE);
        }
        // One listener instance serves all three rows and is constructed with each of them.
        ReminderPopupClickListener clickListener =
            new ReminderPopupClickListener(this, itemPlace, itemId, itemDur);
        itemPlace.setOnClickListener(clickListener);
        itemId.setOnClickListener(clickListener);
        itemDur.setOnClickListener(clickListener);

        // The popup is focusable (last argument true), so it takes input focus from the editor
        // while open.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true);

        View locationView =
            getActivity().getWindow().getDecorView().findViewById(R.id.add_remind);
        // Without the anchor there is nowhere to place the popup, so it is built but never shown.
        if (locationView == null) {
            return;
        } else {
            boolean isDragMode =
                getActivity().getSharedPreferences("isSplitScreen", Context.MODE_PRIVATE)
                    .getBoolean("isSplitScreen", false);
            // Example: in split mode, portRait true with height 800 takes this branch, portRait
            // false with height 1200 also does, while portRait true with height 1000 falls through
            // to the general placement below.
            if (isDragMode && ((portRait && screenHeight < 900)
                || (!portRait && screenHeight < 1400) || (
                portRait && screenHeight > 1400))) {
                int[] loc = new int[2];
                locationView.getLocationInWindow(loc);
                if (portRait) {
                    if (androidx.core.app.b_2.H(getActivity())) {
                        popupWindow.showAtLocation(locationView, Gravity.TOP,
                            loc[0] - dimen_reminder_pop_offset_x,
                            loc[1] - dimen_reminder_pop_offset_y);
                    } else {
                        popupWindow.showAtLocation(locationView, Gravity.TOP,
                            loc[0] - dimen_reminder_pop_offset_x,
                            loc[1] - dimen_reminder_pop_offset_y_one);
                    }
                    return;
                } else if (200 < loc[1] && loc[1] < 450) {
                    IntentUtils.hideSoftInput(getActivity());
                    mHandler.postDelayed(new SplitReminderPopupRunnable(this, locationView,
                            dimen_reminder_pop_marging_left, dimen_reminder_pop_marging_top,
                            dimen_reminder_pop_offset_y_one),
                        120L);
                    return;
                }
            }
            // Anchor position is read again here because the split branch above may have been
            // skipped.
            int[] loc = new int[2];
            locationView.getLocationInWindow(loc);
            // The preference is read again; when set, the popup is placed up and left of the
            // anchor by the offset dimensions.
            if (getActivity().getSharedPreferences("isSplitScreen", Context.MODE_PRIVATE)
                .getBoolean("isSplitScreen", false)) {
                popupWindow.showAtLocation(locationView, Gravity.TOP,
                    loc[0] - dimen_reminder_pop_offset_x,
                    loc[1] - dimen_reminder_pop_offset_y);
                return;
            } else {
                // Outside split mode with portRait true, y ignores the anchor and uses the
                // split-landscape app bar height plus 32dp.
                int decorheight = (int) getActivity().getResources().getDimension(
                    R.dimen.dimen_32dp);
                if (portRait) {
                    popupWindow.showAtLocation(locationView, Gravity.TOP,
                        loc[0] - dimen_reminder_pop_offset_x, getResources().getDimensionPixelOffset(
                            R.dimen.app_bar_main_height_for_split_land) + decorheight);
                    return;
                } else {
                    // Otherwise ReminderPopupRunnable shows the popup 120 ms later, using the
                    // margin dimensions.
                    mHandler.postDelayed(new ReminderPopupRunnable(this, locationView,
                            dimen_reminder_pop_marging_left, dimen_reminder_pop_marging_top,
                            dimen_reminder_pop_offset_y_one),
                        120L);
                    return;
                }
            }
        }
    }


    /**
     * Sets bottom bars, extra rows, device list, favorite and lock controls for a display state,
     * where 2 means split. On a device that is not large screen, any state other than 2 sets the
     * note manager's display state to 2, scrolls to the top and returns without touching menus;
     * state -1 returns with no change.
     */
    final void refreshMenuVisibility(int state) {
        AppLogger.i("EditorFragment", "refreshMenuVisibleState");

        boolean bSlide = false;
        if (!DeviceUtils.isLargeScreen(getActivity()) && state != 2) {
            if (noteManager != null) {
                noteManager.setDisplayState(2);
            }
            if (mScrollView != null) {
                mScrollView.scrollTo(0, 0);
            }
            bSlide = true;
        }
        if (bSlide) {
            return;
        }

        if (state == -1) {
            return;
        }

        boolean isSplit = state == 2;

        // Non-split states hide bottomBar4 and stop; if bottomBar4 is null they go on and the
        // branches below hide the other controls.
        if (!isSplit && bottomBar4 != null) {
            bottomBar4.setVisibility(View.GONE);
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The numbers setting defaults to 1; only the value 12 shows the two extra rows, which
        // then replace the expanded layout, device list and bottom bar.
        int shareMenuFormat = DeviceUtils.getStorageContext(context)
            .getSharedPreferences("notepad_sp", Context.MODE_PRIVATE).getInt("numbers", 1);
        boolean isIntelligentSharingOpen = (shareMenuFormat == 12);

        if (isSplit && isIntelligentSharingOpen) {
            extraRowFirst.setVisibility(View.VISIBLE);
            extraRowSecond.setVisibility(View.VISIBLE);
        } else {
            extraRowFirst.setVisibility(View.GONE);
            extraRowSecond.setVisibility(View.GONE);
        }

        if (expandedLayout != null && collapsedLayout != null) {
            if (isSplit && !isIntelligentSharingOpen) {
                expandedLayout.setVisibility(View.VISIBLE);
                // An encrypted note shows the collapsed layout in place of the expanded one;
                // outside this branch collapsedLayout is left as it was.
                if (isEncryptedNote) {
                    expandedLayout.setVisibility(View.GONE);
                    collapsedLayout.setVisibility(View.VISIBLE);
                } else {
                    expandedLayout.setVisibility(View.VISIBLE);
                    collapsedLayout.setVisibility(View.GONE);
                }
            } else {
                expandedLayout.setVisibility(View.GONE);
            }
        }

        if (lockMenuItem != null) {
            // Lock is hidden for read-only or encrypted notes, and its enabled state follows
            // isFavoriteEnabled.
            lockMenuItem.setVisible(!readOnly && !isEncryptedNote);
            lockMenuItem.setEnabled(isFavoriteEnabled);
        }

        if (deviceListContainer != null) {
            if (isSplit && !isIntelligentSharingOpen) {
                deviceListContainer.setVisibility(View.VISIBLE);

                // The favorite label and checkbox are refreshed each time the device list is shown
                // in split mode.
                checkFavorite();
            } else {
                deviceListContainer.setVisibility(View.GONE);
            }
        }

        if (bottomBar != null) {
            if (isSplit && !isIntelligentSharingOpen) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The checkbox is synced with the note's favorite state only while favoriteMenuEnabled is set,
     * which is then cleared; the label text and text color are updated on every call that has a
     * note manager and an activity.
     */
    private void checkFavorite() {
        if (favoriteMenuEnabled && noteManager != null) {
            favoriteCheckBox.setChecked(noteManager.isFavorite());
            favoriteMenuEnabled = false;
        }

        if (this.noteManager == null || getActivity() == null) {
            return;
        }

        int titleId;
        if (this.noteManager.isFavorite()) {
            titleId = R.string.ToolBar_NoteDetail_Favorites_cancel;
        } else {
            titleId = R.string.ToolBar_NoteDetail_Favorites_880;
        }
        favoriteLabel.setText(titleId);
        applyTextColor(this.noteManager.isFavorite());

    }

    /**
     * Chooses between the timer view and the duration view and caps the tag title width. Example:
     * with a bar 900 px wide, maxWidth starts at 600; if the measured tag plus time text exceeds
     * 900 minus 32dp, the duration view is shown, the timer hidden and maxWidth becomes 900 minus
     * 30dp.
     */
    final void updateTagAndTimeLayout() {
        AppLogger
            .i("EditorFragment", "Tag and time switch.");
        if (mContext == null) {
            AppLogger
                .e("EditorFragment", "Tag and time switch: the context is null.");
            return;
        }
        // All four views are read or changed below, so any missing one stops the update.
        if (bottomBar2 == null || mTimerView == null || titleView == null || mDurationView == null) {
            AppLogger
                .e("EditorFragment", "Tag and time switch: the view is null.");
            return;
        }
        int maxWidth = bottomBar2.getWidth() * 2 / 3;
        int splitWidth = bottomBar2.getWidth() - DeviceUtils.dp2px(mContext, 32.0F);
        // 检测是否需要切换成split视图
        boolean needSplitView;
        AppLogger.i("EditorFragment", "Check if need split line.");
        String tagName = titleView.getText().toString();
        String time = mTimerView.getText().toString();
        // Both strings must be non-empty to measure; otherwise the timer view is kept.
        if (!TextUtils.isEmpty(tagName) && !TextUtils.isEmpty(time)) {
            float stringWidth = titleView.getPaint().measureText(tagName)
                + mTimerView.getPaint().measureText(time);
            AppLogger.i("EditorFragment",
                "Check if need split line:string width is " + stringWidth + ", view width is " + splitWidth);
            needSplitView = stringWidth > splitWidth;
        } else {
            AppLogger.e("EditorFragment", "Check if need split line: tagName or time is empty.");
            needSplitView = false;
        }
        if (needSplitView) {
            maxWidth = bottomBar2.getWidth() - DeviceUtils.dp2px(mContext, 30.0F);
            mDurationView.setVisibility(View.VISIBLE);
            mTimerView.setVisibility(View.GONE);
        } else {
            mDurationView.setVisibility(View.GONE);
            mTimerView.setVisibility(View.VISIBLE);
        }
        titleView.setMaxWidth(maxWidth);
    }


    /**
     * Passes a visibility value (View.VISIBLE or View.GONE from the callers shown) to each
     * attachment element along with whether the note is editable; null and non-attachment elements
     * are skipped. The element list is fetched again each iteration, so its size must not change
     * during the loop.
     */
    final void setAttachmentsState(int state) {
        if (null == noteManager) {
            return;
        }

        int nLen = noteManager.getNoteElements().size();
        if (nLen > 0) {
            for (int i = 0; i < nLen; i++) {
                NoteElement ne = (NoteElement) noteManager.getNoteElements().get(i);
                if (ne != null
                    && ne.getType() == NoteElement.Type.Attachment
                    && ne instanceof AttachmentNoteElement) {
                    AttachmentNoteElement attache =
                        (AttachmentNoteElement)ne;
                    attache.updateVisibility(state, isEditable());
                }
            }
        }
    }

    /**
     * Writes the note's content text to a .txt file in the document subfolder and toasts the
     * outcome. The file name is the note title passed through toValidFileName, with the final name
     * chosen by getAvailableFileName within that folder.
     */
    final void exportToTxtFile() {
        if (noteManager == null) {
            return;
        }
        String contentText = noteManager.getContentText();
        String shortContent = noteManager.getTitle();

        StringBuilder txtContent = new StringBuilder();
        if (!TextUtils.isEmpty(contentText)) {
            txtContent.append(contentText);
        }
        // Empty content stops here with the failure toast, before any file work.
        if (TextUtils.isEmpty(txtContent.toString())) {
            LogTextBuilder.showToast(EditorFragment.this,
                R.string.notepad_export_wps_save_failed, Toast.LENGTH_SHORT);
            return;
        }
        File exportDir = FileUtils.getSubDocumentDir();
        if (exportDir == null) {
            AppLogger
                .e("EditorFragment", "get sub document file failed.");
            Toast.makeText(getActivity(), R.string.notepad_export_wps_save_failed,
                Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = FileUtils.getAvailableFileName(exportDir,
            String.format(Locale.ROOT, "%s.txt", FileUtils.toValidFileName(shortContent)));
        if (TextUtils.isEmpty(fileName)) {
            AppLogger
                .e("EditorFragment", "get txt file name failed.");
            Toast.makeText(getActivity(), R.string.notepad_export_wps_save_failed,
                Toast.LENGTH_SHORT).show();
            return;
        }
        File exportFile = new File(exportDir, fileName);
        Activity activity = getActivity();
        String content = txtContent.toString();
        boolean result = false;
        // Nothing is written when storage is full; result stays false and the failure toast is
        // shown.
        if (content != null && !FileUtils.isStorageFull(activity)) {
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(exportFile);
                // Bytes use the platform default charset, so the file's encoding follows the
                // device setting.
                stream.write(content.getBytes(Charset.defaultCharset()));
                result = true;
            } catch (IOException e) {
                AppLogger.e("FileUtils", "save txt file error.");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        AppLogger.e("FileUtils", "txt file close out stream error.");
                        // A failed close marks the export failed even if the write succeeded, so
                        // no success toast is shown for a file that may be incomplete.
                        result = false;
                    }
                }
            }
        } else {
            AppLogger.e("FileUtils", "save txt file storage is full.");
        }
        if (result) {
            String path = null;
            try {
                path = exportFile.getCanonicalPath();
            } catch (IOException e) {
                AppLogger
                    .e("EditorFragment", "get txt canonical file failed.");
                Toast.makeText(getActivity(), R.string.notepad_export_wps_save_failed,
                    Toast.LENGTH_SHORT).show();
                return;
            }
            // The success string is formatted with the canonical path and shown as a long toast.
            path = String.format(Locale.ROOT, getResources()
                .getString(R.string.notepad_export_wps_save_success), path);
            Toast.makeText(getActivity(), path, Toast.LENGTH_LONG).show();
        } else {
            AppLogger
                .e("EditorFragment", "save txt file failed.");
            Toast.makeText(getActivity(), R.string.notepad_export_wps_save_failed,
                Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Records a tracking event, then launches the camera with request code 2. Full storage stops
     * it before the note manager is prepared; if the camera fails to start after prepareForCamera,
     * note saving is resumed.
     */
    final void takePicture3() {
        EventTracker tracker = EventTracker.create();
        tracker.setEventName("拍照");
        tracker.setEventId("takePictureFromCamera");
        tracker.report();

        if (FileUtils.isStorageFull(getActivity())) {
            LogTextBuilder.showToast(EditorFragment.this,
                R.string.Toast_EditNote_FullStorage_344, getActivity(), Toast.LENGTH_SHORT);
            return;
        }
        if (noteManager != null) {
            noteManager.prepareForCamera();
        }
        boolean cameraStarted = IntentUtils.startCamera(this, 2);
        if (!cameraStarted) {
            resumeNoteSaving();
        }
    }

    /**
     * Applies an editor mode; every call notifies the synchronizer first. On a screen that is not
     * large, while added, only the record icon is set (hidden for deleted notes). Modes 0 and 1
     * show attachments, clear the navigation icon and show the record icon; mode 3 shows
     * attachments with menu state true; mode 2 hides attachments and installs the back icon. Other
     * modes do nothing further.
     */
    private void updateEditorMode(int mode) {
        if (editorPresenter != null) {
            editorPresenter.onModeChanged(mode);
        }

        if (isAdded() && !DeviceUtils.isLargeScreen(getActivity())) {
            setRecordIconVisible(!mIsDeleted);
            return;
        }

        if (mode != 0 && mode != 1) {
            if (mode == 3) {
                setAttachmentsState(View.VISIBLE);
                if (editorPresenter != null) {
                    editorPresenter.updateMenuState(true);
                }
                setupNavigation();
            } else if (mode == 2) {
                setAttachmentsState(View.GONE);
                // The back icon, listener and start icon are set only when mActivity is non-null;
                // the record icon is hidden either way.
                if (mActivity != null) {
                    toolbar.setTitle("");
                    Activity activity = mActivity;
                    if (activity != null) {
                        Drawable drawable = activity.getDrawable(R.drawable.ic_back);
                        toolbar.setNavigationIcon(drawable);
                        toolbar.setNavigationOnClickListener(navigationClickListener);
                        ActionBarEx.setStartIcon(mActivity.getActionBar(), toolbar, false,
                            null, null);
                        if (editorPresenter != null) {
                            editorPresenter.onBackIconShown();
                        }
                    }
                }
                setRecordIconVisible(false);
            }

            return;
        }

        setAttachmentsState(View.VISIBLE);

        // The edit animation needs a note manager, no recording in progress and visible content,
        // and plays only for mode 1.
        boolean canAnimation = noteManager != null && !mIsRecording && contentVisible;
        if (mode == 1 && canAnimation) {
            noteManager.playEditAnimation();
        }

        // The title is cleared only when the context is a NoteEditor.
        if (getContext() instanceof NoteEditor) {
            toolbar.setTitle("");
        }
        toolbar.setNavigationIcon(null);
        setupNavigation();

        setRecordIconVisible(true);

        if (editorPresenter != null) {
            editorPresenter.updateMenuState(false);
        }
    }

    /**
     * Deletes the preference entry keyed by the note id as a decimal string, so id 42 removes key
     * "42". commit writes synchronously, so the call blocks until the store is updated.
     */
    final void removeSavedNoteId() {
        AppLogger.i("EditorFragment", "deleteSpNoteId start");
        if (calendarPrefs == null) {
            return;
        }
        if (noteManager == null || noteManager.getNoteData() == null) {
            return;
        }
        calendarPrefs.edit().remove(String.valueOf(noteManager.getNoteData().getId())).commit();
        AppLogger.i("EditorFragment", "deleteSpNoteId end");
    }

}
