/*
 * Hosts the note editor: it loads a note into the editor, reacts to callbacks from the note
 * manager and the image, font and calendar-event components, and routes the results of launched
 * activities by request code. handleActivityResult is the hub. It keeps the result in an
 * ActivityResultHolder while noteManager is null, and otherwise handles picked images, camera
 * capture (kept locally or handed to another device), scanned documents with OCR text, tag edits,
 * calendar events, lock setup and reminders. Much of the work goes through shared state:
 * noteManager, mHandler, eventHelper, lockManager, reminder and flags such as bigImageShown and
 * mIsRestored. Two static helpers let package code reach a fragment's noteManager or loader.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.views.callback.HandWritingListener;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.notepad.AppExecutor;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.distribute.IRemoteMethodProxy;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventAttachTask;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.event.EventPermission;
import com.hihonor.android.notepad.folder.ui.FolderSelector;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.helper.LockedNoteHelper;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.manager.LockedPasswordManager;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.presenter.NotePresenter;
import com.hihonor.android.notepad.scandocument.util.DocUtil;
import com.hihonor.android.notepad.window.NotepadWindowUtil;
import com.hihonor.distributed.file.DistributedFileException;
import com.hihonor.distributed.file.DistributedFileHelper;
import com.hihonor.notepad.R;
import support.base.util.common.CommonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

/**
 * Implements many callback interfaces, so the note manager, handwriting, tag, font, scroll, share,
 * folder, settings, lock and calendar components all call back into this one object.
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
    HandWritingListener, TagChangeListener,
    NoteRichContentLayout.FontStyleCallback, View.OnClickListener,
    NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener, ShareCallback,
    FolderSelector.FolderSelectListener, SettingsService.SettingsCallback, LockedViewCallback,
    EventListener2 {
    /**
     * Checked by isNoteLocked and written by the lock result handling; lock state is keyed by the
     * note's prefix UUID string.
     */
    LockedNoteHelper lockManager;
    /**
     * May be null; every method here that uses it checks for null first and logs or returns a
     * default instead.
     */
    CalendarEvent eventHelper;
    @Override
    public void loadNote(Noteable note) {
        // mIsRestored is cleared further down, so a note is copied in only once per restore; later
        // calls return here until something sets the flag again. Deleted notes, read-only mode and
        // hosts other than NoteEditor are also skipped.
        if (note == null || note.getDeleteFlag() ||!mIsRestored || isReadOnly || !(getActivity() instanceof NoteEditor)) {
            return;
        }
        noteData = new NoteData();
        noteData.syncFrom(note, mContext);
        // createdTime takes the note's id, not a timestamp read from the note.
        createdTime = note.getId();
        mIsRestored = false;
        // A note with attachments has the attachment files for its prefix UUID cleared, or those
        // for an empty UUID when it has none. A note without attachments only has its backup file
        // removed.
        if (noteData.isHasAttachment()) {
            String attachmentUuid = "";
            if (!TextUtils.isEmpty(noteData.getPrefixUuid())) {
                attachmentUuid = noteData.getPrefixUuid().toString();
            }
            FileUtils.clearAttachmentFiles(getActivity(), attachmentUuid);
        } else {
            FileUtils.removeBakFile(getActivity());
        }
    }

    @Override
    public void onElementChanged(NoteElement element) {
        // Nothing happens when the menu item or the element is null.
        if (attachMenuItem != null && element != null) {
            // While an attachment element is current, adding another attachment is disabled; any
            // other element type enables it again and asks the note manager to refresh the
            // content.
            if (element.getType() == NoteElement.Type.Attachment) {
                attachMenuItem.setEnabled(false);
            } else {
                attachMenuItem.setEnabled(true);
                if (noteManager != null) {
                    noteManager.refreshContent();
                }
            }
        }
    }

    /**
     * Resolves a prefix UUID and asks lockManager about it. The passed note wins when it has a
     * UUID. Otherwise, when mId is non-zero the note is read from the database by id, else the
     * note manager's current note is used. For example, with a null note, mId 0 and a null
     * noteManager, currentUuid stays empty and the result is false.
     */
    private boolean isNoteLocked(Noteable note) {
        if (note != null && note.getPrefixUuid() != null) {
            return lockManager.isLockedNote(note.getPrefixUuid().toString());
        } else {
            String currentUuid = "";
            if (mId != 0) {
                NotesDataHelper noteHelper = new NotesDataHelper(mActivity);
                Noteable currentNote = noteHelper.querySepecifiedNote(mId);
                if (currentNote != null && currentNote.getPrefixUuid() != null) {
                    currentUuid = currentNote.getPrefixUuid().toString();
                }
            } else {
                if (noteManager != null && noteManager.getCurrentNote() != null
                        && noteManager.getCurrentNote().getPrefixUuid() != null) {
                    currentUuid = noteManager.getCurrentNote().getPrefixUuid().toString();
                }
            }
            if (!TextUtils.isEmpty(currentUuid)) {
                return lockManager.isLockedNote(currentUuid);
            } else {
                return false;
            }
        }
    }

    @Override
    public void setRootView(View rootView) {
        // Stored as contentView for later use by the fragment.
        contentView = rootView;
    }

    @Override
    public void onImageClicked(NoteElement element) {
        // bigImageShown keeps a second preview from opening while one is already shown.
        if (!androidx.core.app.b_2.K(getActivity()) || bigImageShown) {
            return;
        }
        // currentElement is recorded before any check on storage, so it is set even when no
        // preview opens.
        currentElement = element;

        String imagePath = element.getContentString();
        // A preview needs available storage and bigImageEnabled. A pending backPressed flag
        // consumes this click instead: the flag is reset and no dialog starts.
        if (!FileUtils.isStorageUnavailable(getActivity()) && bigImageEnabled) {
            if (backPressed) {
                backPressed = false;
            } else {
                bigImageEnabled = true;
                // AsyncDialog loads the image path on the shared thread pool instead of the UI
                // thread.
                new AsyncDialog(this, imagePath)
                        .executeOnExecutor(AppExecutor.getInstance().getThreadPool(), new Void[0]);
            }
        }
        // The report and bigImageShown = true happen even when no dialog was started, so further
        // clicks are ignored until the flag is cleared again; request 4 clears it.
        OrientationUtils.reportNoteOpenBigImage(getActivity());
        bigImageShown = true;
    }

    @Override
    public void disassociateEventNote(NoteElement attachment, boolean saveTime) {
        // Logs a warning and does nothing when the attachment, its note bean or eventHelper is
        // missing; otherwise it passes saveTime on with a null third argument.
        if (attachment == null || eventHelper == null || attachment.getNoteBean() == null) {
            AppLogger.w("EditorFragment", "disassociateEventNote eventHelper or attachment is null");
        } else {
            eventHelper.disassociate(attachment.getNoteBean(), saveTime, null);
        }
    }

    @Override
    public boolean checkCalendarPermission(EventPermission.Request event) {
        // Without an eventHelper, permission is reported as not granted.
        if (eventHelper == null) {
            AppLogger.w("EditorFragment", "checkCalendarPermission eventHelper or attachment is null");
            return false;
        } else {
            return eventHelper.hasPermission(event);
        }
    }

    /**
     * Expects fragment.noteManager to be non-null, because it is dereferenced directly.
     */
    static void setNoteManagerEnabled(EditorFragment fragment, boolean enabled) {
        fragment.noteManager.setEnabledState(enabled);
    }

    /**
     * The share work runs as a ShareImageRunnable on the background executor, so the caller
     * returns at once; the result code, URI and write and share flags travel with the runnable.
     */
    private void addShareImages(Uri uri, boolean hasWrite, int result, boolean isShare) {
        AppLogger.i("EditorFragment", "addShareImages");
        ShareImageRunnable runnable = new ShareImageRunnable(this, result, uri, hasWrite, isShare);
        BackgroundExecutor.getInstance().execute(runnable);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Keep the result until the note manager is available
        if (noteManager == null) {
            AppLogger.i("EditorFragment", "some error happened , when handle the add image request "
                    + "result while the noteManager is null");
            // Only the latest early result is kept: each call made while noteManager is null
            // builds a new holder and replaces the previous one.
            mResult = new ActivityResultHolder();
            mResult.requestCode = requestCode;
            mResult.resultCode = resultCode;
            mResult.data = data;
            return;
        }

        CommonHelper.logWithValue("handleActivityResult  requestCode =", requestCode, "EditorFragment");
        int uriCount;
        // From what each branch does: 1 picked images, 2 camera capture, 4 an image result that
        // needs storage permission, 5 scanned documents, 6 tag edits, 1004 calendar events, 11 and
        // 12 lock setup, 1101 to 1103 reminders. Other codes are ignored.
        switch (requestCode) {
            case 1:
                // The keyboard is hidden and the editor cursor made visible before anything is
                // inserted.
                hideSoftInput();

                if (noteManager != null) {
                    noteManager.setCursorVisible(true);
                }
                ArrayList<Uri> resultImageUris = getAttachmentUriFormIntent(data);

                if (resultImageUris != null) {
                    long time = System.currentTimeMillis();
                    CommonHelper.logWithTime("removeCachedUri check cache image beginTime: ", time, "EditorFragment");
                    mHelper = Optional.ofNullable(mHelper).orElse(new NotesDataHelper(getContext()));
                    // True means the warning toast has not been shown yet. Only one toast appears
                    // however many cached URIs are dropped: with 3 URIs of which 2 are cached, the
                    // list shrinks to 1 and one toast shows.
                    boolean isToasted = true;
                    // Removing through the iterator avoids a ConcurrentModificationException,
                    // which removing from the list inside a for-each loop would throw.
                    Iterator<Uri> iter = resultImageUris.iterator();
                    while (iter.hasNext()) {
                        Uri uri = iter.next();
                        if (mHelper.isCachedImage(uri)) {
                            iter.remove();
                            if (isToasted) {
                                CommonHelper.showToast(this, R.string.notepad_image_no_support, 1);
                                isToasted = false;
                            }
                        }
                    }
                    AppLogger.i("EditorFragment", "removeCachedUri check cache image cost(ms): "
                            + (System.currentTimeMillis() - time));

                    if (noteManager != null) {
                        // The loading state starts before the attachments are picked.
                        // pickAttachments is still called when filtering has emptied the list.
                        startLoadingImages(resultImageUris);
                    }
                    pickAttachments(resultImageUris, null, false);
                } else {
                    // With no URIs, the pending insertion is cleared. The toast shows only for
                    // RESULT_OK, so a cancel stays silent, and the temporary picture file is
                    // removed either way.
                    if (noteManager != null) {
                        noteManager.clearPending();
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.Toast_EditNote_PictureNotAvailable),
                                Toast.LENGTH_LONG).show();
                    }
                    FileUtils.removeTempPictureFile(getActivity());
                }
                break;
            case 2:
                // Without camera permission the result is dropped.
                if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA, true,
                    isInEditMode)) {
                    break;
                }
                // For a local capture, the image lives in the shared temp file, and its file URI
                // is added only on RESULT_OK.
                if (!fromOtherDevice) {
                    File tempFile = FileUtils.getTempFile(this);
                    if (tempFile == null) {
                        AppLogger.w("EditorFragment", "tempFile is null");
                        break;
                    }
                    Uri uri = Uri.fromFile(tempFile);

                    if (resultCode == Activity.RESULT_OK && uri != null) {
                        addImage2(uri, false);
                    } else {
                        noteManager.clearPending();
                        if (resultCode == Activity.RESULT_OK) {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.Toast_EditNote_PictureNotAvailable),
                                    Toast.LENGTH_LONG).show();
                        }
                        FileUtils.removeTempPictureFile(getActivity());
                    }
                } else {
                    // The picture was taken for another device: hand it over through the distributed dir
                    if (resultCode == Activity.RESULT_OK) {
                        // The copy and the remote call run on an AppExecutor thread; failures are
                        // reported back through mHandler.
                        AppExecutor.getInstance().execute(() -> {
                            DistributedFileHelper distributedFileHelper =
                                new DistributedFileHelper();
                            Context context = mContext;
                            // mContext is copied to a local and checked, because the fragment may
                            // have lost its context by the time the task runs.
                            if (context == null) {
                                AppLogger.e("EditorFragment", "doSharePicOperration mContext is null");
                                return;
                            }
                            String path = "";
                            try {
                                path = distributedFileHelper
                                    .getAppDistributedDir(context.getPackageName());
                            } catch (DistributedFileException ex) {
                                AppLogger.e("EditorFragment",
                                    "getAppDistributedDir occur DistributedFileException");
                            }
                            // The path stays empty when getAppDistributedDir throws, so that
                            // failure also ends here with message 1237.
                            if (TextUtils.isEmpty(path)) {
                                AppLogger.e("EditorFragment", "path is empty");
                                if (mHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 1237;
                                    mHandler.sendMessage(msg);
                                }
                                return;
                            }
                            // ret stays -1 when there is no temp file, so that case also posts
                            // message 1237 below.
                            int ret = -1;
                            File tempFile = com.example.android.notepad.util.FileUtils.getTempFile(this);
                            if (tempFile != null) {
                                // The copy is named as the directory, a separator, the current
                                // milliseconds, an underscore and the temp file name, for example
                                // 1234 and photo.jpg give "<dir>/1234_photo.jpg", so repeated
                                // captures do not overwrite each other.
                                String filePath = CommonHelper.newBuilder(path).append(File.separator)
                                    .append(System.currentTimeMillis()).append("_")
                                    .append(tempFile.getName()).toString();
                                File saveFile = new File(filePath);
                                com.example.android.notepad.util.FileUtils.copyFile(tempFile,
                                    saveFile);
                                String app = ApplicationHolder.getApplicationKey();
                                // addImage passes the copied path, the file length and the
                                // original title and content; a return of -1 is treated as a
                                // timeout.
                                ret = new IRemoteMethodProxy(mContext, mOriginalTitle, app)
                                    .addImage(filePath, tempFile.length(), mOriginalContent);
                            }
                            if (ret == -1) {
                                AppLogger.e("EditorFragment", "call addImage time out");
                                if (mHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 1237;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                    } else {
                        // When the capture was not confirmed, the remote side is told to cancel
                        // the pending image.
                        String applicationKey = ApplicationHolder.getApplicationKey();
                        new IRemoteMethodProxy(mContext, mOriginalTitle, applicationKey).cancelAddImage();
                    }
                    // The activity finishes right away in both branches, without waiting for the
                    // background copy to complete.
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
                break;
            case 4:
                // If storage permission is already granted, the image result is handled now.
                // Otherwise the result code and intent are kept in mResultCode and mPendingIntent
                // for after the permission request (code 107), and bigImageShown is reset so
                // images can be clicked again.
                if (PermissionUtils
                    .checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        107)) {
                    handleImageResult(resultCode, data);
                } else {
                    bigImageShown = false;
                    mResultCode = resultCode;
                    mPendingIntent = data;
                }
                break;
            case 5:
                // The display scale is restored from densityDpi and fontScale, and imagePending is
                // cleared, before the scan result is read.
                NotepadWindowUtil.applyScale(getResources(), densityDpi, fontScale);
                imagePending = false;
                if (data != null) {
                    try {
                        ArrayList<String> uriList = data.getStringArrayListExtra("Uri");
                        ArrayList<String> ocrList = data.getStringArrayListExtra("ocr_content");
                        // Either list is enough. With uriList null and 2 OCR strings, uriCount is
                        // 0, no loading starts, and pickAttachments gets an empty URI list plus
                        // the OCR text.
                        if (resultCode == Activity.RESULT_OK && (uriList != null || ocrList != null)) {
                            AppLogger.i("EditorFragment", "addImageAndOcrResult");
                            uriCount = uriList == null ? 0 : uriList.size();
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            for (int index = 0; index < uriCount; index++) {
                                uris.add(Uri.parse(uriList.get(index)));
                            }
                            if (noteManager != null && uris.size() > 0) {
                                startLoadingImages(uris);
                            }
                            pickAttachments(uris, ocrList, false);
                        } else {
                            noteManager.clearPending();
                            if (resultCode == Activity.RESULT_OK) {
                                Toast.makeText(getActivity(),
                                        getResources().getString(R.string.Toast_EditNote_PictureNotAvailable),
                                        Toast.LENGTH_LONG).show();
                            }
                            // On a failed or cancelled scan, the whole scan document directory is
                            // deleted recursively.
                            if (mContext != null) {
                                FileUtils.deleteRecursively(new File(DocUtil.getScanDocumentDir(mContext)));
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        AppLogger.e("EditorFragment", "do scan document operation receive intent data occur error");
                    }
                }
                break;
            case 6:
                AppLogger.i("EditorFragment", "new tag callback............");
                // Returning here has the same effect as breaking, because nothing follows the
                // switch.
                if (data == null) {
                    return;
                }
                // -1 is the default when the intent carries no tag id; the presenter lookup then
                // decides whether a tag exists.
                long tagEditId = IntentUtils.getLongExtra(data, "tag_edit_id", -1L);
                String tagParentUuid = IntentUtils.getStringExtra(data, "folder_uuid");
                TagData current = mPresenter.queryTagById(tagEditId);
                if (current != null) {
                    // The tag is moved under the folder UUID returned by the tag editor before the
                    // editor is updated.
                    current.setParentId(tagParentUuid);
                    mTitle = current.getTrimmedDisplayName(mContext);
                    // The title may carry a prefix separated by "|"
                    if (mTitle.contains("|")) {
                        mTitle = mTitle.substring(mTitle.indexOf("|") + 1);
                    }
                    titleView.setText(mTitle);
                    Drawable background = current.getColorDrawable(getContext());
                    // Applies the tag type, the tag colour as background and the tag itself to the
                    // editor, in that order.
                    applyTagType(mActivity, current.getType());
                    backgroundImage.setBackground(background);
                    applyTagToEditor(mActivity, current);
                    if (mActivity instanceof NotePadActivity) {
                        ((NotePadActivity) mActivity).markSkipRightOpen();
                    }

                }
                break;
            case 1004:
                // This branch checks the fragment's own mIntent, not the returned data. An invalid
                // intent stops it, and so does a non-event intent when an eventHelper exists.
                if (!CalendarEvent.isValidIntent(mIntent)) {
                    return;
                }
                if (eventHelper != null && !CalendarEvent.isEventIntent(mIntent)) {
                    return;
                }
                int rc =
                    getActivity().checkSelfPermission(Manifest.permission.READ_CALENDAR);
                // Both noteManager and eventHelper are needed; otherwise the result is ignored.
                if (noteManager != null && eventHelper != null) {
                    Noteable note = noteManager.getNoteData();
                    // With READ_CALENDAR granted, an EventAttachTask attaches the event id to the
                    // note. Without it, the note is deleted from the database, the event helper is
                    // cleaned up and the activity finishes.
                    if (rc == PackageManager.PERMISSION_GRANTED) {
                        new EventAttachTask(noteManager, eventHelper.getEventId(),
                            new EventAttachCallback(this)).execute();
                    } else {
                        AppLogger.i("EditorFragment", "onActivityResult no calendar permission.");
                        NotesDataHelper helper = new NotesDataHelper(getActivity());
                        helper.deleteNotes(note);
                        eventHelper.cleanup(getActivity());
                        getActivity().finish();
                    }
                }
                break;
            // The two codes share one label and are then split by requestCode; a resultCode of 1
            // means the password step succeeded.
            case 11:
            case 12:
                if (requestCode == 11) {
                    if (resultCode == 1) {
                        OrientationUtils.reportEvent(mContext, 526);
                        // Locking is enabled only when a password actually exists after the step.
                        if (LockedPasswordManager.isPasswordSet(mContext)) {
                            LockManager.getInstance().setLockEnabled(true);
                        }
                        dismissAlertDialog();
                        // If a lock was being applied, the current note is stored under its prefix
                        // UUID, then locked, and a toast confirms it. Otherwise the editor is
                        // re-initialised (unless read-only), the mask is hidden and the lock view
                        // updated.
                        if (isLocked) {
                            String noteId = noteManager.getCurrentNote().getPrefixUuid().toString();
                            // 保存锁便签到lockManager
                            lockManager.saveLock(noteId, noteManager.getCurrentNote());
                            lockNote();
                            CommonHelper.showToast(this, R.string.notepad_note_locked, 0);
                        } else {
                            if (!isReadOnly) {
                                initFromIntentAndBundle(null);
                            }
                            setLockedMaskView(false);
                            updateLockView(true);
                        }
                    } else {
                        if (isLocked) {
                            dismissAlertDialog();
                            // After a failed step the lock dialog is shown again after 350 ms. The
                            // dialog is only shown while the fragment is added and the activity is
                            // not finishing, because the delayed runnable can outlive both.
                            mHandler.postDelayed(() -> {
                                AlertDialog dialog = createLockDialog(true);
                                if (dialog == null) {
                                    AppLogger.e("EditorFragment", "dialog is null");
                                    return;
                                }
                                Activity activity = getActivity();
                                if (isAdded() && activity != null && !activity.isFinishing()) {
                                    dialog.show();
                                }
                            }, 350);
                        } else {
                            AppLogger.d("EditorFragment", "doLockNote do nothing");
                        }
                    }
                }
                // Code 12 only enables locking on success. On failure it re-shows the dialog
                // whatever isLocked is.
                if (requestCode == 12) {
                    if (resultCode == 1) {
                        if (LockedPasswordManager.isPasswordSet(mContext)) {
                            LockManager.getInstance().setLockEnabled(true);
                        }
                    } else {
                        mHandler.postDelayed(() -> {
                            AlertDialog dialog = createLockDialog(true);
                            if (dialog == null) {
                                AppLogger.e("EditorFragment", "dialog is null");
                                return;
                            }
                            Activity activity = getActivity();
                            if (isAdded() && activity != null && !activity.isFinishing()) {
                                dialog.show();
                            }
                        }, 350);
                    }

                }
                break;
            case 1101:
            case 1102:
            case 1103:
                // Reminder results need intent data and a resultCode of either 1204 or RESULT_OK.
                if (data == null
                        || !(resultCode == 1204
                        || resultCode == Activity.RESULT_OK)) {
                    break;
                }
                // The shared reminder is reset and the look-at extras cleared first, so fields
                // left over from an earlier reminder type do not survive.
                reminder.reset();
                clearLookAtExtras();
                // request_type defaults to 0 and is passed unchanged to applyReminder.
                int requestType = IntentUtils.getIntExtra(data, "request_type", 0);
                // A missing current_reminder extra gives defaults: not updated, empty UUID, zero
                // times and coordinates, empty address.
                Reminder currentReminder = (Reminder) androidx.core.app.b_2.a(data, "current_reminder");
                reminder.setUpdated(currentReminder == null ? false : currentReminder.isUpdated());
                reminder.setUuid(currentReminder == null ? "" : currentReminder.getUuid());
                // 1101 builds type 1 with only a start time. 1102 builds type 2 with coordinates,
                // radius, start time, validity date and address. 1103 builds type 3 with
                // coordinates, start time, address and route type 2, but no radius.
                switch (requestCode) {
                    case 1101:
                        reminder.setType(1);
                        reminder.setStartTime(
                                currentReminder == null ? 0L : currentReminder.getStartTime());
                        break;
                    case 1102:
                        reminder.setType(2);
                        reminder.setLongitude(
                                currentReminder == null ? 0.0 : currentReminder.getLongitude());
                        reminder.setLatitude(
                                currentReminder == null ? 0.0 : currentReminder.getLatitude());
                        reminder.setRadius(
                                currentReminder == null ? 0.0F : currentReminder.getRadius());
                        reminder.setStartTime(
                                currentReminder == null ? 0L : currentReminder.getStartTime());
                        reminder.setValidateDate(
                                currentReminder == null ? 0L : currentReminder.getValidateDate());
                        reminder.setFormattedAddress(
                                currentReminder == null
                                        ? ""
                                        : currentReminder.getFormattedAddress());
                        break;
                    case 1103:
                        reminder.setType(3);
                        reminder.setLongitude(
                                currentReminder == null ? 0.0 : currentReminder.getLongitude());
                        reminder.setLatitude(
                                currentReminder == null ? 0.0 : currentReminder.getLatitude());
                        reminder.setStartTime(
                                currentReminder == null ? 0L : currentReminder.getStartTime());
                        reminder.setFormattedAddress(
                                currentReminder == null
                                        ? ""
                                        : currentReminder.getFormattedAddress());
                        reminder.setRouteType(2);
                        break;
                    default:
                        break;
                }
                noteManager.applyReminder(reminder, requestType);
                break;
            default:
                break;
        }
    }

    /**
     * The bundle goes to the note manager when one exists, otherwise to the loader if it is a
     * NoteLoader; in any other case it is dropped.
     */
    static void applyBundleState(EditorFragment fragment, Bundle bundle, Loader loader, boolean refresh) {
        NoteManager noteManager = fragment.noteManager;
        if (noteManager != null) {
            noteManager.applyBundle(bundle, refresh);
        } else if (loader instanceof NoteLoader) {
            ((NoteLoader) loader).applyBundle(bundle, refresh);
        }
    }

    @Override
    public <T> void onFontStyleSelected(Class<T> clazz) {
        // Ignored until a note manager exists.
        if (noteManager != null) {
            noteManager.selectFontStyle(clazz);
        }
    }

    /**
     * Internal callback.
     */
    interface EditorCallback {
        void onSave();

        void onCancel();

        void onDeleteRequested();

        void onSaveRequested();

        void onBackPressed2();

        void onItemSelected(int position);

        void onRefresh();
    }

    /**
     * Created with the fragment. The remote capture task posts message 1237 to it, and the lock
     * cases use it for dialogs delayed by 350 ms.
     */
    Handler mHandler = new EditorHandler(this);


}
