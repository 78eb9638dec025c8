/*
 * Drives the note editing screen: it saves the note in the background, accepts text and images
 * dropped or cast onto the editor, keeps the title to one line within a width limit, and renders a
 * share image. Dropped clip data flows from onDrop into handleClipData, which either inserts text
 * through noteManager or collects supported image URIs for addPictures. The counters
 * dragImageCount, addedDragCount and dialogIndex persist across calls until resetDragState runs.
 * Title edits pass through EditorTextWatcher, where onTextChanged records a range and a pending
 * replacement that afterTextChanged applies before writing the title into the note's data5 JSON.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import common.util.text.log.LogTextBuilder;
import com.example.android.notepad.data.Data5Entrty;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.handwriting.views.HandWritingHelper;
import com.example.android.notepad.log.LogUtil;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.ui.UriContext;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderSelector;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.HiShareListener;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.richedit.RichTextHelper;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 备忘录内容编辑界面
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
    HandWritingHelper.HandWritingListener, TagChangeListener,
    NoteRichContentLayout.FontStyleCallback, View.OnClickListener, NoteEditorScrollView.Callback,
    HandWritingLayout.StylusTouchListener, HiShareListener,
    FolderSelector.FolderSelectListener, SettingsService.SettingsCallback, LockedViewCallback, EventListener2 {

    /**
     * Notifications an owner can implement to follow the editor's mode, title and content changes
     * and its edit, save and exit lifecycle.
     */
    interface EditorListener {
        void onModeChanged(int mode);

        void onTitleChanged();

        void onContentChanged();

        void onEditStart();

        void onEditFinish();

        void onSaved();

        void onExit();
    }

    /**
     * Parcelable holder of editor state, where -1 in cursorIndex and viewMode means unset; the
     * Parcel constructor reads cursorIndex, mQuery and viewMode in the same order writeToParcel
     * writes them, so both must change together.
     */
    static class NoteEditorStatus implements Parcelable {
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR = new NoteEditorStatusCreator();
        int cursorIndex = -1;
        String mQuery = null;
        int viewMode = -1;

        NoteEditorStatus(Parcel parcel) {
            cursorIndex = parcel.readInt();
            mQuery = parcel.readString();
            viewMode = parcel.readInt();
        }

        NoteEditorStatus() {
            cursorIndex = -1;
            mQuery = null;
            viewMode = -1;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // A null parcel is skipped instead of throwing, so nothing is written in that case.
            if (parcel != null) {
                parcel.writeInt(cursorIndex);
                parcel.writeString(mQuery);
                parcel.writeInt(viewMode);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Captures the three save flags at construction so a save can be posted and run later with the
     * same arguments; run passes them unchanged to whichever noteManager the fragment holds at
     * that moment.
     */
    public class SaveRunnable implements Runnable {
        boolean forceSave;
        boolean notifyUser;
        boolean refresh;

        public SaveRunnable(boolean forceSave, boolean notifyUser, boolean refresh) {
            this.forceSave = forceSave;
            this.notifyUser = notifyUser;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            noteManager.saveNote(forceSave, notifyUser, refresh);
        }
    }

 // 备忘录内容管理器

    NoteEditorStatus mStatus = new NoteEditorStatus();

    /**
     * Handler bound to this fragment; autoSave schedules message 1207 on it, and SaveTask sends
     * message 1400 before the share image is built and removes it when done.
     */
    Handler mHandler = new EditorHandler(this);

    private AudioRecordPanel.AudioCallback audioCallback = new SpeechCallbackImpl(this);

    /**
     * 按条件执行自动保存操作。
     *
     * @param isShow                  是否在两分钟后再次自动保存
     */
    private void autoSave(boolean isShow, NoteElement element, int[] location) {
        LogTextBuilder.log("autoSavedWithoutExitEditor:", isShow, "EditorFragment");
        // A read-only editor or a detached fragment returns here, before the reschedule at the
        // end, so the autosave cycle stops.
        if (!isEditable() || !isAdded()) {
            return;
        }
        // With storage full the user gets a toast, and because this returns early the two-minute
        // autosave is not rescheduled either.
        if (FileUtils.isStorageFull(getActivity())) {
            LogTextBuilder.showToast(this, R.string.Toast_EditNote_FullStorage_344, getActivity(),
                Toast.LENGTH_SHORT);
            return;
        }
        // The changed flags are cleared up front, before the background save is queued on the
        // shared thread pool.
        if (canBeSaved()) {
            if (noteManager != null) {
                noteManager.setContentChanged(false);
                noteManager.setAttachmentChanged(false);
            }
            hasStopped = true;
            new AutoSaveTask(this, element, location).executeOnExecutor(
                BackgroundExecutor.getInstance().getThreadPool());
        }
        // The reschedule runs even when canBeSaved was false, so the cycle of 2 * 60 * 1000 =
        // 120000 ms keeps going while the note stays editable.
        if (isShow) {
            mHandler.sendEmptyMessageDelayed(1207, 2 * 60 * 1000);
        }
    }

    /**
     * Appends text followed by suffix; the only difference between the two calls is the flag,
     * false while the scroll view is scrolling and true otherwise. A null suffix is appended as
     * the text "null" by Java string concatenation.
     */
    static void insertTextToNote(EditorFragment fragment, String text, String suffix) {
        if (fragment.noteManager != null) {
            NoteEditorScrollView scrollView = fragment.mScrollView;
            if (scrollView != null && scrollView.isScrolling()) {
                fragment.noteManager.appendText(text + suffix, false);
            } else {
                fragment.noteManager.appendText(text + suffix, true);
            }
        }
    }

    /**
     * Sets foldId on the editor fragment reached through mActivity when it is a NoteEditor, then
     * on the one reached through context when it is a NotePadActivity. If both exist, the second
     * one's editable flag and manager win, and applyTag runs once on the manager found last. If
     * neither exists, nothing is applied.
     */
    private void applyTagToEditor(Context context, TagData tagData) {
        boolean isEditable = true;
        NoteManager noteManager = null;
        if (mActivity instanceof NoteEditor) {
            EditorFragment fragment = ((NoteEditor) mActivity).getEditorFragment();
            if (fragment != null) {
                fragment.foldId = tagData.getId();
                isEditable = fragment.isEditable();
                if (fragment.noteManager != null) {
                    noteManager = fragment.noteManager;
                }
            }
        }
        if (context instanceof NotePadActivity) {
            EditorFragment fragment = ((NotePadActivity) context).getNoteEditorFragment();
            if (fragment != null) {
                fragment.foldId = tagData.getId();
                isEditable = fragment.isEditable();
                if (fragment.noteManager != null) {
                    noteManager = fragment.noteManager;
                }
            }
        }
        if (noteManager != null) {
            noteManager.applyTag(tagData.getId(), tagData.getUuid(), isEditable);
        }
    }

    @Override
    public boolean onDrop(DragEvent dragEvent, boolean isOneFinished) {
        if (getActivity() instanceof NotePadActivity) {
            LogUtil.i("EditorFragment", "spit return drop");
            return false;
        }
        ActivityCompat.requestDragAndDropPermissions(getActivity(), dragEvent);
        stopScroll();
        return handleClipData(dragEvent.getClipData(), isOneFinished, true);
    }

    /**
     * Returns the isDrag value left by the last URI item, not a total over all items; text items
     * leave it unchanged.
     */
    private boolean handleClipData(ClipData clipData, boolean isOneFinished, boolean isAttachment) {
        if (clipData == null) {
            return false;
        }
        // Only attachment drops are remembered in clipDataList, and only when that list exists.
        if (isAttachment && clipDataList != null) {
            clipDataList.add(clipData);
        }
        /* 获取剪贴板描述 */
        String label = "";
        // A missing description or label leaves label empty, so none of the label checks below
        // match and the drop is handled as an ordinary, non-cast drop.
        ClipDescription description = clipData.getDescription();
        if (description != null) {
            CharSequence desLabel = description.getLabel();
            if (null != desLabel) {
                label = desLabel.toString();
            }
        }
        boolean isDrag = false;
        int itemCount = clipData.getItemCount();
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        /* 遍历剪贴板数据 */
        for (int index = 0; index < itemCount; index += 1) {
            /* 获取剪贴板内容 */
            ClipData.Item item = clipData.getItemAt(index);
            if (item == null) {
                continue;
            }
            /* Drop text */
            CharSequence text = item.getText();
            // Text goes into the note only when isOneFinished is true; otherwise it only reaches
            // RichTextHelper.handleDropText.
            if (text != null) {
                RichTextHelper.handleDropText(text);
                NoteManager manager = noteManager;
                if (manager != null && isOneFinished) {
                    noteManager.insertText(text);
                    clearClipData();
                }
            } else if (item.getUri() != null) {
                // In read-only mode the first URI item returns true at once, so no images are
                // added, no failure toast is shown and the drag state is not reset.
                if (readOnly) {
                    return true;
                }
                Uri uri = item.getUri();
                /* 剪贴板存在附件 */
                if (uri != null
                    && noteManager != null
                    && label.contains("drag_note_pad_attachment")) {
                    // Only labels carrying the attachment marker go to handleDragAttachment; when
                    // it reports success, the item is skipped below without any permission or
                    // image checks.
                    isDrag = noteManager.handleDragAttachment(label);
                } else {
                    isDrag = false;
                }
                /* 投屏拖拽的情况 */
                boolean isScreenCast = label.contains("windowscast")
                    || label.contains("windowscast end");
                if (isDrag) {
                    continue;
                }
                // When checkPermission returns false, the item is neither added nor counted, and
                // isDrag becomes false.
                if (PermissionUtils.checkPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 113)) {
                    // Clip data is cleared on every ordinary drop, but during a cast only on the
                    // item whose label marks the end.
                    if ((isScreenCast && label.contains("windowscast end"))
                        || !isScreenCast) {
                        clearClipData();
                    }
                    // A negative dragImageCount marks a cast that has not started counting; the
                    // first cast item sets it to 0 and snapshots the note's image count, and every
                    // cast item then adds one. Example: with 48 existing images, the third cast
                    // item gives 48 + 3 = 51, which exceeds 50, so that item is skipped.
                    if (dragImageCount < 0 && isScreenCast && noteManager != null) {
                        dragImageCount = 0;
                        existingImageCount = noteManager.getImageCount();
                    }
                    if (isScreenCast) {
                        dragImageCount += 1;
                    }
                    // The limit applies only to cast drops; the toast shows once while dragEnded
                    // is true and then clears it, so later over-limit items are skipped silently.
                    if (existingImageCount + dragImageCount > 50 && isScreenCast) {
                        if (dragEnded) {
                            Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.Toast_EditNote_ImageMaximum),
                                Toast.LENGTH_SHORT).show();
                            dragEnded = false;
                        }
                        continue;
                    }
                    uri = item.getUri();
                    // mHelper is replaced only when it is null, and the kept helper is reused for
                    // later items and drops.
                    mHelper = Optional.ofNullable(mHelper).orElse(new NotesDataHelper(getContext()));
                    // Cached images are refused with a toast and are counted in neither
                    // addedDragCount nor dialogIndex.
                    boolean isCacheUri = mHelper.isCachedImage(uri);
                    if (isCacheUri) {
                        LogUtil.w("EditorFragment", "drag gallery find cached uri");
                        Toast.makeText(getActivity(), R.string.notepad_image_no_support, Toast.LENGTH_LONG).show();
                        isDrag = false;
                        continue;
                    }
                    // A supported image is queued and counted in addedDragCount; anything else,
                    // including any item seen while mContext is null, is counted as a failure in
                    // dialogIndex, which drives the failure toast below.
                    if (mContext != null && IntentUtils.isSupportedImage(new UriContext(mContext, uri))) {
                        imageUris.add(item.getUri());
                        isDrag = true;
                        addedDragCount++;
                        OrientationUtils.recordDragResult(mContext, 1);
                    } else {
                        dialogIndex++;
                    }
                } else {
                    isDrag = false;
                }
            }
        }
        // The message starts as the plain failure text and is chosen after the loop from counters
        // kept across calls.
        int pickCount = R.string.notepad_notes_drag_fail;
        boolean isScreenCast = label.contains("windowscast");
        if (isScreenCast) {
            if (!TextUtils.isEmpty(label)) {
                if (label.contains("windowscast end")) {
                    // At a cast's end the toast appears only if some item failed and every counted
                    // item was either added or failed. Example: 3 items all failing give
                    // dialogIndex 3 = dragImageCount, so drag_fail1 is used; 1 added and 2 failed
                    // give 3 = 1 + 2, so drag_fail2 is used; a single failing item keeps
                    // drag_fail.
                    if (dialogIndex > 0 && dragImageCount == addedDragCount + dialogIndex) {
                        if (dragImageCount == dialogIndex) {
                            if (dragImageCount != 1) {
                                pickCount = R.string.notepad_notes_drag_fail1;
                            }
                        } else {
                            pickCount = R.string.notepad_notes_drag_fail2;
                        }
                        String appName = getActivity().getString(R.string.App_Name);
                        String dragFailedText = String.format(getActivity()
                            .getString(pickCount), appName);
                        Toast.makeText(getActivity(), dragFailedText, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Counters persist across all drops of one cast and are reset only when its end label
            // arrives.
            if (label.contains("windowscast end")) {
                resetDragState();
            }
        } else {
            if (dialogIndex > 0) { // 拖拽失败提示一次
                String appName = getActivity().getString(R.string.App_Name);
                String dragFailText = String.format(getActivity()
                    .getString(R.string.notepad_notes_drag_fail), appName);
                Toast.makeText(getActivity(), dragFailText, Toast.LENGTH_SHORT).show();
            }
            // Ordinary drops reset the counters after every call, so each drop is judged on its
            // own.
            resetDragState();
        }
        /* 处理图片拖入保存 */
        if (imageUris.size() > 0) {
            addPictures(imageUris);
        }
        return isDrag;
    }

    @Override
    public void scrollToElement(NoteElement element, float ratio) {
        if (element == null) {
            return;
        }
        View contentView = element.getContentView();
        if (contentView != null && mScrollView != null) {
            int[] contentLocation = new int[2];
            int[] scrollLocation = new int[2];
            contentView.getLocationOnScreen(contentLocation);
            ((ScrollView) mScrollView).getLocationOnScreen(scrollLocation);
            float alertY = contentLocation[1] - scrollLocation[1] + ratio;
            if (alertY > 0) {
                onScrollPosition(alertY);
            }
        }
    }

    @Override
    public void onRefresh(boolean isRefresh) {
    }

    /**
     * 处理标题输入内容变化的展示和保存按钮状态
     */
    class EditorTextWatcher implements TextWatcher {
        /**
         * Start of the range that afterTextChanged fixes up; onTextChanged sets it in both the
         * line-separator case and the over-limit case.
         */
        private int mStart;

        /**
         * Length of that range: the kept inserted length after separator removal, or the full
         * inserted length when truncating.
         */
        private int mCount;

        /**
         * Truncated text computed in onTextChanged and applied once in afterTextChanged, which
         * then clears it.
         */
        private CharSequence pendingReplacement;

        /**
         * Holder for the parsed data5 JSON; it is rebuilt from the note's current data5 on every
         * change, so nothing from an earlier edit carries over except what that JSON still holds.
         */
        private Data5Entrty data5Entry = null;

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int length) {
            if (titleEditText == null) {
                return;
            }
            if (text == null) {
                return;
            }
            // 输入文字含有换行符时，记录移除换行符后的光标位置
            boolean isContainLineSeparator = text.toString().contains(System.lineSeparator());
            // mCount becomes the inserted length minus the separators removed from the whole text.
            // Example: typing "ab" plus a one-character separator after "xy" gives start 2, before
            // 0, length 3, one separator removed, so mCount = 3 - 0 - 1 = 2 and the cursor later
            // lands after "xyab".
            if (isContainLineSeparator) {
                this.mStart = start;
                int startLangth = text.toString().replace(System.lineSeparator(), "").length();
                mCount = length - before - (text.toString().length() - startLangth);
                return;
            }

            // Titles whose width, as measured by countCharWidth, is 100 or less need no
            // truncation.
            int textLen = countCharWidth(text);
            if (textLen <= 100) {
                return;
            }
            // The limit toast is shown only while the title has focus.
            if (titleEditText.hasFocus()) {
                showContentLimitToast();
            }
            // The inserted run is cut to whatever width the surrounding text leaves: for example,
            // 90 units around it leave 100 - 90 = 10 for truncateText.
            if (start >= 0 && start + length <= text.length()) {
                String beforeCurrent = text.subSequence(0, start).toString();
                String currentText = text.subSequence(start, start + length).toString();
                String afterCurrent = text.subSequence(start + length, text.length()).toString();
                int beforeWidth = countCharWidth(beforeCurrent);
                int afterWidth = countCharWidth(afterCurrent);
                mCount = length;
                mStart = start;
                pendingReplacement = truncateText(currentText, 100 - beforeWidth - afterWidth);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (titleEditText == null) {
                LogUtil.e("EditorFragment", "mTitleEditText == null return");
                return;
            }
            boolean lineSeparatorTemp = editable.toString().contains(System.lineSeparator());
            // The cursor goes to mStart + mCount clamped to the range 0 to length, and this pass
            // returns without touching the pending replacement or the JSON.
            if (lineSeparatorTemp) {
                // 标题中不允许换行，移除换行符
                titleEditText.setText(editable.toString().replace(System.lineSeparator(), ""));
                int length = titleEditText.getText().toString().length();
                // 防止崩溃
                if (mStart + mCount < 0) {
                    titleEditText.setSelection(0);
                } else {
                    titleEditText.setSelection(mStart + mCount <= length ? mStart + mCount : length);
                }
                LogUtil.e("EditorFragment", "mTitleEditText contains lineseparator return ");
                return;
            }
            if (pendingReplacement != null) {
                CharSequence replacement = pendingReplacement;
                pendingReplacement = null;
                // The replacement is used only if the recorded range still fits the text, but it
                // is consumed either way, so a stale replacement never applies to a later edit.
                if (mStart >= 0
                    && !TextUtils.isEmpty(editable)
                    && mStart + mCount <= editable.length()) {
                    editable.replace(mStart, mStart + mCount, replacement);
                    titleEditText.setSelection(mStart + replacement.length());
                }
            }
            // 保存json数据，标记是否修改过
            if (noteManager != null && noteManager.getNoteData() != null
                && titleEditText.getText() != null) {
                String title = titleEditText.getText().toString().trim();
                String data5Json = noteManager.getNoteData().getData5();
                if (TextUtils.isEmpty(data5Json)) {
                    data5Entry = new Data5Entrty();
                } else {
                    try {
                        Gson gson = new Gson();
                        data5Entry = gson.fromJson(data5Json, Data5Entrty.class);
                    } catch (JsonSyntaxException e) {
                        data5Entry = new Data5Entrty();
                        LogUtil.e("EditorFragment", "Json syntax error.");
                    }
                }
                if (data5Entry == null) {
                    data5Entry = new Data5Entrty();
                }
                // data1 keeps the untrimmed title, but an all-whitespace title is stored as an
                // empty string.
                data5Entry.setData1(!TextUtils.isEmpty(title)
                    ? titleEditText.getText().toString() : "");
                // data2 is set only on focused edits: null while handwriting, "edit" otherwise.
                if (titleEditText.hasFocus()) {
                    data5Entry.setData2(mIsHandwriting ? null : "edit");
                }
                Gson gson = new Gson();
                String json = gson.toJson(data5Entry);
                noteManager.getNoteData().setData5(json);
            }
            // Only focused edits mark the note changed, and the save button is refreshed only when
            // the host is NoteEditor.
            if (titleEditText.hasFocus()) {
                LogUtil.i("EditorFragment", " mIsTitleChange = true");
                isNoteChanged = true;
                if (getContext() instanceof NoteEditor) {
                    updateSaveButtonState();
                }
            }
        }
    }

    /* 当EditText获焦点时处理的逻辑 */
    class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View editText, boolean hasFocus) {
            if (noteManager == null || !isAdded()) {
                return;
            }
            // The manager hears every focus change, even when the search view below stops any
            // further handling.
            noteManager.onTitleFocusChanged();
            if (getContext() instanceof NotePadActivity
                && ((NotePadActivity) getContext()).isNoteSearchShown()) {
                return;
            }
            // In NotePadActivity, focusing the title opens note details instead of editing in
            // place.
            if (hasFocus && getContext() instanceof NotePadActivity) {
                openNoteDetails(false);
                return;
            }
            // Gaining focus in mode 2 records mode 1 in mStatus and switches the manager to it.
            if (hasFocus && noteManager.getCurrentMode() == 2) {
                mStatus.viewMode = 1;
                noteManager.switchMode(mStatus.viewMode);
            }
            // applyFocusState gets false when the title gains focus and true when it loses it.
            if (hasFocus) {
                IntentUtils.showSoftInput(titleEditText);
                applyFocusState(EditorFragment.this, false);
            } else {
                applyFocusState(EditorFragment.this, true);
            }
        }
    }

    /**
     * Builds a share image off the main thread and, on success, starts the share activity with the
     * content flags given at construction. The context is held only through a WeakReference, so it
     * may be null by the time onPostExecute passes it to the toast.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        private boolean finished;

        private WeakReference<Context> contextRef;

        private Intent mIntent;

        private boolean hasAudio;

        private boolean hasText;

        private boolean hasPicture;

        private boolean darkTheme;

        private boolean hasGraffiti;

        private boolean imageShare;

        private int backgroundId;

        SaveTask(Context context, Intent intent, boolean audio, boolean text, boolean picture,
                 boolean graffiti, boolean theme, boolean preview, int id) {
            contextRef = new WeakReference<Context>(context);
            mIntent = intent;
            hasAudio = audio;
            hasText = text;
            hasPicture = picture;
            hasGraffiti = graffiti;
            darkTheme = theme;
            imageShare = preview;
            backgroundId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(1400, 500);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // With no manager this returns an empty string. onPostExecute then treats null as too
            // much content, and treats empty as a success that starts nothing.
            return noteManager == null ? "" : noteManager.createShareImage(getActivity());
        }

        @Override
        protected void onPostExecute(String imageUri) {
            super.onPostExecute(imageUri);
            Context context = contextRef.get();
            if (mHandler != null) {
                mHandler.removeMessages(1400);
            }
            dismissProgressDialog();
            // With no manager, nothing is restored, shown or started, and finished stays false.
            if (noteManager != null) {
                noteManager.restoreAfterShare();
                applySearchQuery(true);
                setViewVisibility3(containerLayout, View.VISIBLE);
                if (imageUri == null) {
                    LogTextBuilder.showToast(EditorFragment.this, R.string.share_toast_content_too_much,
                        context, Toast.LENGTH_SHORT);
                } else {
                    mIntent.putExtra("isHasAudio", hasAudio);
                    mIntent.putExtra("isDarkThem", darkTheme);
                    mIntent.putExtra("isHasTxt", hasText);
                    mIntent.putExtra("isHasPic", hasPicture);
                    mIntent.putExtra("isHasGraffi", hasGraffiti);
                    mIntent.putExtra("title_heigth", noteManager.getTitleHeight());
                    mIntent.putExtra("is_need", isNeeded(EditorFragment.this));
                    mIntent.putExtra("isImageShare", imageShare);
                    mIntent.putExtra("background_id", backgroundId);
                    // An empty URI still marks the task finished but starts nothing; otherwise the
                    // note is handed to ImageShareActivity.setNote before the activity starts.
                    if (!TextUtils.isEmpty(imageUri)) {
                        mIntent.putExtra("imgUri", imageUri);
                        ImageShareActivity.setNote(noteManager);
                        DeviceUtils.startActivitySafely(EditorFragment.this, mIntent);
                    }
                    this.finished = true;
                }
            }
        }

        /**
         * True only after a share whose image URI was not null.
         */
        public boolean isFinished() {
            return finished;
        }
    }
}
