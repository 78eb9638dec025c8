/*
 * Drives a note editor screen by receiving callbacks from the note manager, the handwriting panel,
 * the rich content layout, the scroll view, sharing, folders, settings, locking and calendar
 * events, and forwarding most of them to the shared noteManager after a null check. It also builds
 * an export-type chooser and a device list dialog fed by a distribution observer, and keeps both
 * in fields so later code can reach them. Adding pictures, capturing from the camera and saving
 * each pass permission, storage or count checks before any work starts. Sharing and delayed
 * picture capture go through mHandler, and saving runs as a background task on a shared thread
 * pool.
 */
package com.example.android.notepad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.base.ui.toast.ToastHelper;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUriHelper;
import com.example.android.notepad.quicknote.asragent.HnAIAgent;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.background.BackgroundResources;
import com.hihonor.android.notepad.distribute.DeviceAdapter;
import com.hihonor.android.notepad.distribute.DeviceItem;
import com.hihonor.android.notepad.distribute.DistributeManager;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.event.NoteEventBean;
import com.hihonor.android.notepad.folder.ui.FolderListPopup;
import com.hihonor.android.notepad.folder.ui.TagCreateActivity;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.verify.LockedVerifyHelper;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.views.ExportTypeAdapter;
import com.hihonor.android.notepad.wps.WpsHelper;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import java.util.ArrayList;
import java.util.List;
import ui.anim.drawable.FavoriteDrawable;

public class EditorFragment extends Fragment implements
        NoteManager.ViewCallback,
        HandWritingPanel.HandWritingListener,
        TagChangeListener,
        NoteRichContentLayout.FontStyleCallback,
        View.OnClickListener,
        NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener,
        ShareCallback,
        FolderListPopup.FolderSelectListener,
        SettingsService.SettingsCallback,
        LockedViewCallback,
        EventListener2 {
    NoteRichContentLayout richContentLayout;

    /**
     * Built once per fragment with a reference back to this instance.
     */
    private LockedVerifyHelper.VerifyCallback lockListener = new EditorLockCallback(this);
    /**
     * Stays null until assigned elsewhere, and while it is null startFavoriteAnimation does
     * nothing.
     */
    FavoriteDrawable checkAnimDrawable = null;
    CalendarEvent eventHelper;
    DeviceAdapter deviceAdapter;
    /**
     * Registered with DistributeManager each time showDeviceDialog builds the device list.
     */
    DistributeManager.DeviceObserver deviceObserver = new DeviceListObserver(this);

    /**
     * Gives the device scroll layout a top padding of dimen_24dp only when no listed device
     * reports type 1, and a padding of 0 when one does. For example, types [2, 3] get the 24dp
     * offset and types [2, 1] get 0. A null layout, or a null or empty list, returns early and
     * leaves the current padding unchanged.
     */
    private void updateDevicePadding(List<DeviceItem> deviceItems) {
        if (deviceScrollLayout == null || deviceItems == null || deviceItems.size() == 0) {
            AppLogger.e("EditorFragment", "Device info list has no data or mDeviceScrollView is null.");
            return;
        }

        boolean hasHnAuto = false;
        for (DeviceItem deviceItem : deviceItems) {
            int deviceType = deviceItem.getDeviceType();

            // One matching device is enough to decide, so the loop stops at the first one.
            if (deviceType == 1) {
                hasHnAuto = true;
                break;
            }
        }

        int addUpPadding = 0;
        // If the activity or its resources are gone, the padding stays 0 even when no type-1
        // device is present.
        if (!hasHnAuto && getActivity() != null && getActivity().getResources() != null) {
            addUpPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        }
        deviceScrollLayout.setPadding(0, addUpPadding, 0, 0);
    }

    /**
     * Interface the host implements for editor results; onShareTargetSelected calls onCancel2
     * through the callback field.
     */
    interface EditorCallback {
        void onCancel2();

        void onSave();

        void onBackPressed2();

        void onDeleteRequested();

        void onSaveRequested();

        void onRefresh();

        void onItemSelected(int listPos);
    }

    /**
     * Holds the editor's view mode, which refreshOnRecordingStop reapplies.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();
    /**
     * Handles message 1204 from onShareTargetSelected and runs the delayed TakePictureRunnable
     * from startCameraCapture.
     */
    Handler mHandler = new EditorHandler(this);

    private void addPictures(ArrayList<Uri> uris) {
        // A null list means the picture request failed. That path reports the failure, shows a
        // toast and removes the temporary picture file. On that path the failure is reported to
        // noteManager only when it exists.
        if (uris != null) {
            // The loading state and the manager notification come before the images are added. An
            // empty list still triggers both.
            if (noteManager != null) {
                startLoadingImages(uris);
                noteManager.notifyPicturesAdded();
            }

            // Images are added even when noteManager is null, and each one gets the false flag.
            for (int i = 0; i < uris.size(); i++) {
                addImage2(uris.get(i), false);
            }
        } else {
            if (noteManager != null) {
                noteManager.onPictureFailed();
            }

            if (mContext != null) {
                Toast.makeText(mContext, mContext.getResources().
                                getString(R.string.Toast_EditNote_PictureNotAvailable),
                        Toast.LENGTH_LONG).show();
            }
            FileUtils.removeTempPictureFile(getActivity());
        }
    }

    /**
     * The hasContent argument goes to the adapter unchanged, while canExportDocument is worked out
     * here from the note text or a shareable attachment. The adapter decides which entries appear,
     * and each click maps the entry's string resource id to one action.
     */
    final void showDocumentTypeDialog(final Context context, final boolean hasContent) {
        if (context == null) {
            return;
        }
        boolean canExportDocument = noteManager != null
                && (hasContent(noteManager) || ShareUriHelper.hasShareableAttachment(noteManager));

        final ExportTypeAdapter exportTypeAdapter = new ExportTypeAdapter(context, false,
                hasContent, canShareCurrentNote(), canExportDocument);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle(getResources().getString(R.string.notepad_export_type_title));
        builderSingle.setAdapter(exportTypeAdapter, (dialog, which) -> {
            // Ignores positions outside the adapter, so getItem is never called out of range.
            if (which < 0 || which >= exportTypeAdapter.getCount()) {
                return;
            }
            int strId = (Integer) exportTypeAdapter.getItem(which);
            // Word and PDF export pass exportUri to WpsHelper with types 1 and 2, and each reports
            // the same number.
            if (strId == R.string.notepad_export_type_word) {
                WpsHelper.export(getActivity(), exportUri, 1);
                OrientationUtils.report(context, 1);
            } else if (strId == R.string.notepad_export_type_pdf) {
                WpsHelper.export(getActivity(), exportUri, 2);
                OrientationUtils.report(context, 2);
            } else if (strId == R.string.notepad_export_type_txt) {
                // The report happens before the permission check. If requestPermission returns
                // false, no file is written from this click.
                OrientationUtils.report(context, 3);
                if (!PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 112)) {
                    return;
                }
                exportToTxtFile();
            } else if (strId == R.string.notepad_export_type_html) {
                OrientationUtils.report(context, 4);
                if (!PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 117)) {
                    return;
                }
                saveNoteAsHtml();
            } else {
                AppLogger.e("EditorFragment", "showDocumentTypeDialog invalid branch");
            }
        });
        // Cancelling only reports code 422. The dialog closes through the standard negative-button
        // handling.
        builderSingle.setNegativeButton(R.string.cancel, (dialog, which) -> {
            OrientationUtils.reportError(context, 422);
        });
        // The dialog is kept in exportDialog, and its list is styled after create() but before it
        // is shown.
        exportDialog = builderSingle.create();
        exportDialog.getListView().setDividerHeight(0);
        exportDialog.getListView().setVerticalScrollBarEnabled(false);

        // Showing is gated on IntentUtils.canShowDialog, so the dialog can be created and stored
        // without ever appearing.
        if (IntentUtils.canShowDialog(this) && !exportDialog.isShowing()) {
            exportDialog.show();
        }
    }

    @Override
    public NoteEventBean queryEventCardInfo(String uuid) {
        if (eventHelper == null || TextUtils.isEmpty(uuid)) {
            AppLogger.w("EditorFragment", "queryEventCardInfo eventHelper or uuid is null");
            return null;
        }

        AttachmentNoteable attachmentNoteable = mHelper.queryEventAttachmentByNoteUuid(uuid);
        if (attachmentNoteable == null || TextUtils.isEmpty(attachmentNoteable.getData1())) {
            AppLogger.i("EditorFragment", "queryEventCardInfo attachment data1 is empty");
            return null;
        }

        NoteEventBean eventBean;
        try {
            Gson gson = new Gson();
            eventBean = gson.fromJson(attachmentNoteable.getData1(), NoteEventBean.class);
        } catch (JsonSyntaxException e) {
            AppLogger.e("EditorFragment", "JsonSyntaxException : data1 is format failed");
            return null;
        }

        if (eventBean == null || TextUtils.isEmpty(eventBean.getEventUuid())) {
            AppLogger.w("EditorFragment", "queryEventCardInfo NoteEventBean is empty");
            return null;
        }

        NoteEventBean newEventBean;
        // An empty sync id means the event is looked up by its event uuid, otherwise by its sync
        // id.
        if (TextUtils.isEmpty(eventBean.getSyncId())) {
            newEventBean = eventHelper.queryByEventUuid(eventBean.getEventUuid());
        } else {
            newEventBean = eventHelper.queryBySyncId(eventBean.getSyncId());
        }

        // Fall back to the sync id recorded for this note
        if (newEventBean == null) {
            String noteUuid = uuid;
            // The fallback also runs after a lookup by sync id that found nothing. An empty sync
            // id here leaves the result null.
            String syncId = eventHelper.findSyncIdByNote(noteUuid);
            if (!TextUtils.isEmpty(syncId)) {
                newEventBean = eventHelper.queryBySyncIdFromNote(syncId);
            }
        }

        return newEventBean;
    }

    @Override
    public void onLeftIndent() {
        if (noteManager != null) {
            noteManager.resetContent();
        }
    }

    @Override
    public void onConfigChanged() {
        // The background adapter is refreshed only when a manager exists.
        if (noteManager != null) {
            noteManager.refreshContent();
            refreshBackgroundAdapter();
        }
    }

    @Override
    public void onHostResume() {
        if (mActivity != null && DeviceUtils.isDeviceReady(mActivity)) {
            finishEditorOrReturn();
        }
    }

    @Override
    public void onShareFailed() {
        AppLogger.i("EditorFragment", "share fail");
    }

    @Override
    public void onFontStyleOpened() {
        if (noteManager != null) {
            noteManager.openFontStyle();
        }
    }

    /**
     * Opens TagCreateActivity for result with request code 6. The extras mark it as a new tag in
     * folder mode for the given uuid. The Intent is built from mContext before the null check
     * further down.
     */
    public void addTagToFolder(String tagUuId) {
        ke();

        Intent intent = new Intent(this.mContext, TagCreateActivity.class);
        intent.putExtra("folder_type", true);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("folder_uuid", tagUuId);

        DeviceUtils.startActivityForResultSafe(this, intent, 6);

        if (mContext != null) {
            OrientationUtils.reportAddTagsFromDrawer(mContext.getApplicationContext());
        }
    }

    @Override
    public void onOneImageFinished() {
        AppLogger.i("EditorFragment", "onOneImageFinished");
        rd(true);
        sJ();
    }

    @Override
    public void refreshOnRecordingStop() {
        // While the agent still reports a recording, the editor mode is left as it is. isAdded
        // keeps a detached fragment from updating its views.
        if (HnAIAgent.getInstance().getNoteRecording()) {
            return;
        }
        if (isAdded()) {
            updateEditorMode(mStatus.viewMode);
        }
    }

    @Override
    public void scrollToPosition(int bottom) {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, bottom);
        }
    }

    @Override
    public void refreshMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public NoteManager getNoteController() {
        return noteManager;
    }

    /**
     * Reports 427 when editing starts and 428 when it stops, then applies the state through the
     * manager if there is one.
     */
    public void setEditingState(boolean isEditing) {
        if (isEditing) {
            OrientationUtils.reportError(mContext, 427);
        } else {
            OrientationUtils.reportError(mContext, 428);
        }
        if (noteManager != null) {
            noteManager.applyEditingState(isEditing);
        }
    }

    public void startSaveTask(boolean isNeedSaveAsNote) {
        // The flag is set before the storage check, so it keeps the new value even when the save
        // is refused for full storage.
        isSaveAsNew = isNeedSaveAsNote;

        if (FileUtils.isStorageFull(getActivity())) {
            ToastHelper.showToast(this, R.string.Toast_EditNote_FullStorage_344, getActivity(),
                    Toast.LENGTH_SHORT);
            return;
        }

        // The save runs on the shared background pool rather than on the calling thread.
        new SaveNoteTask(this)
                .executeOnExecutor(BackgroundExecutor.getInstance().getThreadPool(), new Void[0]);
    }

    @Override
    public int getCurrentMode() {
        if (noteManager != null) {
            return noteManager.getCurrentMode();
        }
        // Returns -1 when there is no manager to ask.
        return -1;
    }

    public void onShareTargetSelected(final int shareType) {
        // The share intent is stored in the intent field and then handled through message 1204 on
        // mHandler.
        intent = ShareUriHelper.createShareIntent(shareType, getActivity(), noteManager);

        // The host is told to cancel only on a supported device in device mode 1, and only when a
        // callback is set.
        if (DeviceUtils.isSupportedDevice(getActivity()) && callback != null
                && DeviceUtils.getDeviceMode(getActivity()) == 1) {
            callback.onCancel2();
        }

        mHandler.sendEmptyMessage(1204);
    }

    /**
     * Runs its checks in order: report by previous page (1 and 2 report different codes, other
     * values only log), camera permission, full storage, manager present, then the 50-image limit.
     * For example, a note with 50 images shows the maximum toast, and one with 49 continues. The
     * report is sent even if the permission request then stops the capture.
     */
    public void startCameraCapture(int previousPage) {
        if (previousPage == 1) {
            OrientationUtils.reportWithValue(getContext(), 365, "");
        } else if (previousPage == 2) {
            OrientationUtils.reportWithValue(getContext(), 476, "");
        } else {
            AppLogger.i("EditorFragment" , "previousPage is permission, don't need report");
        }

        if (!PermissionUtils.requestPermission(this, "android.permission.CAMERA", 110)) {
            return;
        }

        if (FileUtils.isStorageFull(getActivity())) {
            ToastHelper.showToast(this, R.string.Toast_EditNote_FullStorage_344, getActivity(),
                    Toast.LENGTH_SHORT);
            return;
        }

        if (noteManager == null) {
            return;
        }

        if (noteManager.getImageCount() >= 50) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.Toast_EditNote_ImageMaximum),
                    Toast.LENGTH_SHORT).show();
        } else {
            // When the keyboard is showing, capture waits 100 ms through TakePictureRunnable;
            // otherwise scanning starts at once with argument 0.
            if (isKeyboardShown()) {
                mHandler.postDelayed(new TakePictureRunnable(this), 100L);
            } else {
                startScanDocument(0);
            }
        }
    }

    @Override
    public void onRequestRefresh() {
        hideSoftInput();
    }

    /**
     * Sets the root view's background to the skin's drawable. If the manager had no background
     * yet, backgroundChanged is set before the new index is applied. Grid visibility follows
     * isReadOnly.
     */
    @Override
    public void onContentChanged(String skinName) {
        int bgId = BackgroundResources.getBackgroundResId(skinName);
        FrameLayout container = mContainer;
        if (container != null && container.getRootView() != null && getResources() != null) {
            mContainer.getRootView().setBackground(getResources().getDrawable(bgId));
        }
        if (noteManager != null) {
            if (!noteManager.isBackgroundSet()) {
                backgroundChanged = true;
            }
            int bgIndex = BackgroundResources.getBackgroundIndex(skinName);
            noteManager.setBackgroundId(bgIndex);
            noteManager.setGridVisible(isReadOnly);
        }

        // ColorDrawable(0) is fully transparent, which clears the toolbar's split background.
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(0));
    }

    /**
     * Does nothing outside NoteEditor. On displays 640 pixels tall or shorter, the requested
     * visibility goes to the toolbar, header and bottom bar. On taller displays the argument is
     * ignored and the bars are only restored when the toolbar is GONE. For example, on a
     * 1920-pixel display a request for GONE hides nothing.
     */
    public void setToolbarVisibility(int visible) {
        final Activity activity = getActivity();
        if (!(activity instanceof NoteEditor)) {
            return;
        }
        if (toolbar != null) {
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            if (height <= 640) {
                toolbar.setVisibility(visible);
                contentHeader.setVisibility(visible);
                bottomBar2.setVisibility(visible);
            } else {
                int toolbarVisible = toolbar.getVisibility();
                if (toolbarVisible == View.GONE) {
                    toolbar.setVisibility(View.VISIBLE);
                    contentHeader.setVisibility(View.VISIBLE);
                    bottomBar2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItalicToggled(boolean isLocked) {
        if (noteManager != null) {
            noteManager.updateLockState(isLocked);
        }
    }

    @Override
    public void onToolbarRefresh() {
        if (noteManager == null) {
            return;
        }

        int gridType = NoteManager.getGridType();

        // Values outside 0..6 fall back to 0, so -1 or 9 both become 0.
        gridType = (gridType >= 0 && gridType <= 6) ? gridType : 0;

        if (richContentLayout != null && richContentLayout.getGridLineAdapter() != null) {
            richContentLayout.getGridLineAdapter().setGridType(gridType);
            richContentLayout.getGridLineAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onShareAttachmentShown() {
        AppLogger.i("EditorFragment", "onShareAttachmentShowFinished");
        saveSharedContent();
    }

    /**
     * Returns true only when the drawable is already animating. Starting a new animation, or
     * lacking the container, checkbox or drawable, returns false. Clipping is turned off first so
     * the animation can draw outside the container's padding and child bounds.
     */
    static boolean startFavoriteAnimation(EditorFragment fragment) {
        boolean isAnimating = false;
        if (fragment.deviceListContainer != null && fragment.favoriteCheckBox != null
                && fragment.checkAnimDrawable != null) {
            fragment.deviceListContainer.setClipToPadding(false);
            fragment.deviceListContainer.setClipChildren(false);
            FavoriteAnimListener animListener = new FavoriteAnimListener(fragment);
            if (fragment.checkAnimDrawable.isAnimating()) {
                isAnimating = true;
            } else {
                fragment.favoriteCheckBox.setBackground(fragment.checkAnimDrawable);
                fragment.checkAnimDrawable.startCheckAnimation(fragment.favoriteCheckBox.isChecked(), animListener);
            }
        }
        return isAnimating;
    }

    final boolean hasContent(NoteManager noteController) {
        return noteController != null && !TextUtils.isEmpty(noteController.getContentText()) &&
                !TextUtils.isEmpty(noteController.getContentText()
                        .replace("\n", "")
                        .replace("\t", "")
                        .replace("\u00a0", "").trim());
    }

    /**
     * When the camera is enabled and the activity is either not in multi-window or on a tablet,
     * builds a device list dialog. Otherwise it hands off to handleDistributeRequest(1).
     */
    static void showDeviceDialog(EditorFragment fragment) {
        if (fragment.cameraEnabled && (!fragment.isMultiWindow(fragment.mActivity)
                || DeviceUtils.isTablet(fragment.mActivity))) {
            // The showing flag is set before the canShowDialog check below.
            DistributeManager.setDialogShowing(true);
            View view = LayoutInflater.from(fragment.mContext).inflate(R.layout.other_device_layout, null);
            fragment.deviceRecyclerView = (RecyclerView) view.findViewById(R.id.device_list);
            fragment.deviceScrollLayout = (HwOverScrollLayout) view.findViewById(R.id.device_scroll);
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fragment.deviceRecyclerView.setLayoutManager(layoutManager);
            fragment.deviceAdapter = new DeviceAdapter(fragment.mContext);
            fragment.deviceRecyclerView.setAdapter(fragment.deviceAdapter);
            List<DeviceItem> deviceItems = fragment.getDeviceList();
            fragment.deviceAdapter.setData(deviceItems);
            // Padding is worked out from the same list the adapter receives.
            fragment.updateDevicePadding(deviceItems);
            fragment.deviceAdapter.notifyDataSetChanged();
            fragment.deviceAdapter.setListener(deviceItem -> fragment.onDeviceSelected(deviceItem));
            // Registering the observer lets later device changes reach this fragment.
            DistributeManager.setDeviceObserver(fragment.deviceObserver);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setView(view);
            // The negative button has no listener, so it only dismisses the dialog.
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null);
            fragment.deviceDialog = builder.create();
            if (IntentUtils.canShowDialog(fragment)) {
                AlertDialog deviceDialog = fragment.deviceDialog;
                if (deviceDialog != null && !deviceDialog.isShowing()) {
                    fragment.deviceDialog.show();
                }
            }
            // The soft input is hidden whether or not the dialog was shown.
            fragment.hideSoftInput();
        } else {
            fragment.handleDistributeRequest(1);
        }
    }

}
