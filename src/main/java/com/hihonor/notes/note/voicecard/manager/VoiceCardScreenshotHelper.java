/*
 * Handles screenshots embedded in voice cards: a long-press menu to share, delete or save to the
 * public Pictures/NotePad folder, a gallery preview, and sending screenshot info to the web
 * bridge. Screenshot data comes from VoiceCardFileManager, and changes go back to the page through
 * JsVoiceWebBridge calls posted on mMainHandler. Public entry points that show UI switch to the UI
 * thread with runOnUiThread. Saved copies are registered with the media scanner through one reused
 * MediaScannerConnection, and a list of pending paths decides when that connection is closed.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.WeakHandler;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.elementedit.LongPressMenuUtils;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.manager.VoiceCardConstant.MoreItemId;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scanner client so that the connection created in saveScreenshot reports connect
 * and scan-complete events back to this object.
 */
public class VoiceCardScreenshotHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private static final String TAG = "VoiceCardScreenShotHelper";

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final Activity mActivity;

    private final JsVoiceWebBridge mVoiceWebBridge;

    private final ViewGroup mWebContainer;

    /**
     * Created lazily on the first save and then reused. It is disconnected once no paths are
     * pending.
     */
    private MediaScannerConnection mMediaScanConn;
    /**
     * Holds the full path of the most recent save, that is HNNOTEPAD_PATH plus the generated file
     * name.
     */
    private String mFilePaths;
    /**
     * Paths copied but not yet reported as scanned. Both the save path and the scanner callbacks
     * access it, always while synchronized on the list itself.
     */
    private final List<String> mPendingPaths = new ArrayList<>();

    /**
     * All JsVoiceWebBridge calls in this class are posted through this handler rather than made
     * directly.
     */
    private final Handler mMainHandler = new WeakHandler<>(this);
    /**
     * Once the user ticks the checkbox, this preference is set to true, and nothing in this class
     * resets it.
     */
    private final String KEY_NO_REMIND = "key_no_delete_screenshot_remind";
    private final String TABLE_NAME = "screenshot_dialog_prefs";

    /**
     * Screenshot storage path
     */
    @SuppressWarnings("checkstyle:MemberName")
    private static final String HNNOTEPAD_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator + "NotePad" + File.separator;

    /**
     * Nulls are not rejected here; individual methods check mActivity, mVoiceCardFileManager,
     * mVoiceWebBridge or mWebContainer before using them.
     */
    public VoiceCardScreenshotHelper(VoiceCardFileManager voiceCardFileManager,
                                     Activity activity,
                                     JsVoiceWebBridge voiceWebBridge,
                                     ViewGroup webContainer) {
        this.mVoiceCardFileManager = voiceCardFileManager;
        this.mActivity = activity;
        this.mVoiceWebBridge = voiceWebBridge;
        this.mWebContainer = webContainer;
    }

    /**
     * Removes the image from the card's page. It returns silently if an id or the bridge is null.
     */
    private void deleteImage(String voiceCardId, String imgId) {
        if (voiceCardId == null
            || imgId == null
            || mVoiceWebBridge == null) {
            return;
        }
        mMainHandler.post(() -> mVoiceWebBridge.deleteImage(voiceCardId, imgId));
    }

    /**
     * If the no-remind preference is already set, the file is deleted at once without a dialog.
     * Otherwise the dialog is built and shown only when the checkbox, its label and the tip view
     * are all found in the layout. If any one is missing, nothing is shown and nothing is deleted.
     */
    private void deleteScreenshotDialog(String voiceCardId, String imgId) {
        SharedPreferences dialogPrefs = mActivity.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        if (dialogPrefs.getBoolean(KEY_NO_REMIND, false)) {
            NotePadLog.info(TAG, "has set no_delete_screenshot_remind.");
            mVoiceCardFileManager.deleteScreenshot(voiceCardId, imgId);
            deleteImage(voiceCardId, imgId);
            return;
        }

        // The span covers the whole label text, from 0 to its length, so the entire positive
        // button text takes the color.
        SpannableStringBuilder okText = new SpannableStringBuilder(
                mActivity.getString(R.string.Dialog_NoteDetail_Delete));
        okText.setSpan(new ForegroundColorSpan(
                mActivity.getColor(33882523)), 0, okText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = View.inflate(mActivity, R.layout.delete_all_record_dialog, null);
        HwCheckBox checkBox = v.findViewById(R.id.asr_content_checkbox);
        if (checkBox != null) {
            checkBox.setChecked(false);
            // Tapping the label text toggles the checkbox too, so both act as one control.
            View.OnClickListener clickListener = uv -> checkBox.setChecked(!checkBox.isChecked());

            HwTextView checkBoxText = v.findViewById(R.id.asr_content_textview);
            if (checkBoxText != null) {
                checkBoxText.setOnClickListener(clickListener);

                checkBoxText.setText(mActivity.getResources().getString(R.string.coherence_replace_checkbox_tips));
                TextView tip = (HwTextView) v.findViewById(R.id.delete_record_dialog_textview);
                if (tip != null) {
                    tip.setText(mActivity.getResources().getString(R.string.delete_screenshot_tip));

                    builder.setView(v);
                    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel),
                            (di, arg) -> NotePadLog.info(TAG, "cancel screenshot."));
                    // The no-remind choice is saved only when confirming with the box ticked.
                    // After that, the stored screenshot is deleted first and its image is then
                    // removed from the page.
                    builder.setPositiveButton(okText, (di, arg) -> {
                        if (checkBox.isChecked()) {
                            dialogPrefs.edit().putBoolean(KEY_NO_REMIND, true).apply();
                        }
                        mVoiceCardFileManager.deleteScreenshot(voiceCardId, imgId);
                        deleteImage(voiceCardId, imgId);
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Called only after show(), with the dialog that was just created.
                    ChangeViewColorController.updateAlertDialogButtonColor(mActivity, dialog, true);
                }
            }
        }
    }

    /**
     * Validates the inputs, looks up the attachment, parses pos as JSON into a PopLocation and
     * shows the menu. The tapped item is dispatched by its title: ID_SHARE, "id_delete" or
     * "id_save". Any other title does nothing.
     */
    private void onScreenshotLongPress(String voiceCardId, String imgId, String pos, ViewGroup viewGroup) {
        NotePadLog.info(TAG, "onScreenshotLongPress imgId=" + imgId + " position=" + pos);
        // Check parameters
        if (TextUtils.isEmpty(imgId)
                || TextUtils.isEmpty(pos)
                || TextUtils.isEmpty(voiceCardId)
                || mActivity == null
                || mVoiceCardFileManager == null) {
            NotePadLog.warn(TAG, "onScreenshotLongPress input null");
            return;
        }

        // Check target data
        EntityAttach screenshotAttach = mVoiceCardFileManager.getTargetScreenshotAttach(voiceCardId, imgId);
        if (screenshotAttach == null) {
            NotePadLog.warn(TAG, "onScreenshotLongPress not find target attach");
            return;
        }
        List itemDataList = LongPressMenuUtils.getScreenshotItemData(mActivity);
        if (CollectionUtils.isEmpty(itemDataList)) {
            NotePadLog.warn(TAG, "onScreenshotLongPress itemDataList is null");
            return;
        }
        // long press
        PopLocation location = JsonUtils2.fromJson2(pos, PopLocation.class);
        AsrPopupWindowControl popControl = new AsrPopupWindowControl(mActivity, false);
        popControl.showSpeakerPopupDelayed(viewGroup, itemDataList, location, null,
                (asrPopupWindow, asrPopupItem) -> {
                    String id = asrPopupItem.title;
                    // click share
                    if (MoreItemId.ID_SHARE.equals(id)) {
                        Uri shareUri = ShareUtils.copyFile(mActivity, Uri.parse(screenshotAttach.contentUri),
                                mActivity.getCacheDir(), true, null);
                        if (shareUri != null) {
                            ShareUtils.setSpecialUriPermission(shareUri, mActivity);
                            ShareUtils.startHnShareByType(mActivity, "image/*", shareUri);
                        }
                        return;
                    }
                    // click delete
                    if ("id_delete".equals(id)) {
                        deleteScreenshotDialog(voiceCardId, imgId);
                        return;
                    }
                    //  click save to local
                    if ("id_save".equals(id)) {
                        // The source file is the attachment's fileName inside the current note's
                        // subdirectory. It is copied under a newly generated name, so earlier
                        // saves in the target folder keep their names.
                        String currentNoteId = mVoiceCardFileManager.getNoteUuid();
                        File sourceDir = NotesUtils.getNotesSubDir(mActivity, currentNoteId);
                        final File sourceFile = new File(sourceDir, screenshotAttach.fileName);

                        String newFileName = FileUtils2.generateNotepadFileName(screenshotAttach.fileName);
                        Context context = CommonUtils2.getContext(mActivity);
                        try {
                            // On failure a toast is shown. On success a toast is shown and the new
                            // file is sent to the media scanner. An IOException from
                            // getCanonicalPath is only logged, with no toast.
                            if (!FileUtils2.copyFileToDir(sourceFile.getCanonicalPath(), HNNOTEPAD_PATH, newFileName)) {
                                NotePadLog.error(TAG, "Save Picture failed. ");
                                ToastUtil.getInstance().showToastById(context, R.string.note_toast_save_pic_fail);
                            } else {
                                ToastUtil.getInstance().showToastById(context, R.string.note_toast_save_pic_success);
                                saveScreenshot(newFileName);
                            }
                        } catch (IOException e) {
                            NotePadLog.error(TAG, "Save Picture failed. " + e.getMessage());
                        }
                    }
                }, true);
    }

    /**
     * Runs on the caller's thread. Only the bridge update is posted, and null or empty JSON is
     * dropped in updateScreenshotList.
     */
    private void requestScreenshotInfoAndUpdate(String voiceCardId) {
        NotePadLog.info(TAG, "requestScreenshotInfoAndUpdate voiceUuid= " + voiceCardId);
        if (voiceCardId == null || mVoiceCardFileManager == null) {
            return;
        }
        String screenshotInfo = mVoiceCardFileManager.getScreenshotInfoJson(voiceCardId);
        updateScreenshotList(voiceCardId, screenshotInfo);
    }

    /**
     * Adds the path to the pending list before scanning. If the connection is closed, connect()
     * leads to onMediaScannerConnected, which scans every pending path. If it is open, the path is
     * scanned directly.
     */
    private void saveScreenshot(String newName) {
        if (mActivity == null) {
            NotePadLog.warn(TAG, "mContext is null");
            return;
        }
        // One connection is reused for every save. Every saved path waits until its scan completes.
        if (mMediaScanConn == null) {
            NotePadLog.info(TAG, "mMediaScanConn is null");
            mMediaScanConn = new MediaScannerConnection(mActivity.getApplicationContext(), this);
        }

        // Set the path before connecting; it is scanned once the connection is made.
        mFilePaths = HNNOTEPAD_PATH + newName;
        synchronized (mPendingPaths) {
            mPendingPaths.add(mFilePaths);
        }

        // If the connection is already open, onMediaScannerConnected does not run again, so the
        // new path is scanned directly.
        if (!mMediaScanConn.isConnected()) {
            mMediaScanConn.connect();
        } else {
            mMediaScanConn.scanFile(mFilePaths, null);
        }
    }

    /**
     * Collects each distinct contentUri in first-seen order, skipping null attachments. For
     * example, attachments with URIs A, B, A give [A, B]. Each URI gets read permission for the
     * gallery package, and a failure for one URI does not stop the others. The gallery then opens
     * at the tapped file together with the whole list.
     */
    private void startPreviewScreenShot(String voiceUuid, String imgId) {
        NotePadLog.info(TAG, "previewScreenShot imgUuid " + imgId);
        // Check parameters
        if (TextUtils.isEmpty(imgId) || mVoiceCardFileManager == null) {
            return;
        }
        List<EntityAttach> attaches = mVoiceCardFileManager.getScreenshotAttaches(voiceUuid);
        if (CollectionUtils.isEmpty(attaches)) {
            return;
        }
        // Traverse and extract uri
        ArrayList<String> shotImagesUri = new ArrayList<>();
        for (int i = 0; i < attaches.size(); ++i) {
            EntityAttach attach = attaches.get(i);
            if (attach == null
                    || shotImagesUri.contains(attach.contentUri)) {
                continue;
            }
            shotImagesUri.add(attach.contentUri);
        }

        for (String pic : shotImagesUri) {
            try {
                String pkgName = PackageUtils.getGalleryPackageName(mActivity);
                mActivity.grantUriPermission(pkgName, Uri.parse(pic), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                // ignored
            }
        }

        File file = mVoiceCardFileManager.getScreenshotFile(voiceUuid, imgId);
        if (file != null) {
            NotesUtils.viewFileImageInGallery(mActivity, file, shotImagesUri, 4, false);
        }
    }

    /**
     * Null or empty JSON is ignored. Otherwise the update is posted, and the bridge is checked for
     * null inside the posted task.
     */
    private void updateScreenshotList(String voiceCardId, String screenshotList) {
        if (voiceCardId == null
                || screenshotList == null
                || screenshotList.isEmpty()) {
            return;
        }
        mMainHandler.post(() -> {
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.updateScreenshotList(voiceCardId, screenshotList);
            }
        });
    }

    /**
     * Uses mWebContainer as the popup parent and delegates to the four-argument overload.
     */
    public void onLongPressScreenshot(String voiceUuid, String imgUuid, String position) {
        NotePadLog.info(TAG, "onScreenshotLongPress");
        if (mActivity == null || mWebContainer == null) {
            return;
        }
        onLongPressScreenshot(voiceUuid, imgUuid, position, mWebContainer);
    }

    /**
     * Long press screenshot
     *
     * @param voiceUuid voice card uuid
     * @param imgUuid   screenshot uuid
     * @param position  the position to pop
     * @param viewGroup the parent view of the popup
     */
    public void onLongPressScreenshot(String voiceUuid, String imgUuid, String position, ViewGroup viewGroup) {
        NotePadLog.info(TAG, "onScreenshotLongPress");
        if (mActivity == null || mWebContainer == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            onScreenshotLongPress(voiceUuid, imgUuid, position, viewGroup);
        });
    }

    /**
     * Copies the pending paths while holding the lock, then scans them outside it.
     */
    @Override
    public void onMediaScannerConnected() {
        if (mMediaScanConn == null) {
            NotePadLog.error(TAG, "onMediaScannerConnected mediaScanConn is null.");
            return;
        }
        // scan the newly added files.
        List<String> paths;
        synchronized (mPendingPaths) {
            paths = new ArrayList<>(mPendingPaths);
        }
        for (String path : paths) {
            mMediaScanConn.scanFile(path, null);
        }
    }

    /**
     * Disconnects only once the list is empty. For example, if a and b are saved before the
     * connection opens, both are scanned; completing a leaves b pending, and completing b empties
     * the list and disconnects.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (mMediaScanConn == null) {
            NotePadLog.error(TAG, "onScanCompleted mediaScanConn is null.");
            return;
        }
        // Disconnects after the last pending scan, so the next save connects again.
        synchronized (mPendingPaths) {
            mPendingPaths.remove(path);
            if (!mPendingPaths.isEmpty()) {
                return;
            }
        }
        if (mMediaScanConn.isConnected()) {
            // disconnect
            mMediaScanConn.disconnect();
        }
    }

    /**
     * Returns quietly without an activity. The preview runs on the UI thread because it starts
     * another activity and grants URI permissions.
     */
    public void previewScreenShot(String voiceCardId, String imgId) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            startPreviewScreenShot(voiceCardId, imgId);
        });
    }

    /**
     * Passes straight through to requestScreenshotInfoAndUpdate on the calling thread.
     */
    public void requestScreenshotInfo(String voiceCardId) {
        requestScreenshotInfoAndUpdate(voiceCardId);
    }

}
