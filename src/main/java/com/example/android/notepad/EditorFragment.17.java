/*
 * Binds a note to this editor fragment's views and reacts when the editor changes mode. bindNote
 * stores the NoteManager, fills the title from the note's JSON extra field or its plain title, and
 * applies background and grid styles. It then checks the lock state and may return early behind a
 * mask; otherwise it shows remaining-time text for deleted notes, builds the audio popup, sets the
 * tag header, initialises views and queues delayed tasks on mHandler. onEditorModeChange updates
 * mStatus.viewMode, toggles detail display and search highlighting, schedules or cancels
 * MSG_AUTO_SAVE and reports usage counts. applyBackground picks a background index and syncs the
 * background adapter's selection.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.Data5Entrty;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.NotePadReporter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.exchange.ExchangeFolderUtils;
import com.hihonor.android.notepad.folder.ui.FolderSelectDialog;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.android.notepad.locked.status.LockStatusHelper;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.presenter.NotePresenter;
import com.hihonor.android.notepad.tag.manager.TagManager;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;
import common.report.text.builder.LogTextBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Fragment that hosts one note's editing views and acts as the listener for many of them:
 * handwriting, tags, fonts, scrolling, stylus, sharing, folder selection, settings, lock screens
 * and events. The NoteManager set in bindNote is the object most of its methods delegate to.
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
        HandWritingPanel.HandWritingListener,
        TagChangeListener, NoteRichContentLayout.FontStyleCallback, View.OnClickListener,
        NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener, ShareCallback,
        FolderSelectDialog.FolderSelectListener,
        SettingsService.SettingsCallback,
        LockedViewCallback,
        EventListener2 {
    /**
     * Answers isLockedNote for a note's prefix UUID; bindNote and onEditorModeChange both consult
     * it to decide whether the note is shown behind the lock mask or lock layout.
     */
    LockStatusHelper lockManager;

    /**
     * Created once in bindNote if still null and mHelper is set; it can also replace the note
     * found by id when the launch intent is not a calendar intent.
     */
    CalendarEvent eventHelper;

    NoteRichContentLayout richContentLayout;

    AudioPlayer audioPlayer;

    private NoteSynchronizer editorPresenter;

    protected HandwritingSession handWritingHelper;

    /**
     * Holds the current view mode (written in onEditorModeChange) and the search query used to
     * highlight the title text.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();

    /**
     * Pushes graffiti text into the scroll view's graffiti layout; if either the scroll view or
     * its layout is null the text is dropped without error. bindNote registers it with the note
     * list fragment and also calls it once directly.
     */
    private StringCallback graffitiCallback = text -> {
        NoteEditorScrollView scrollView = mScrollView;
        if (scrollView != null) {
            HandWritingLayout handWritingLayout = scrollView.getGraffitiView();
            if (handWritingLayout != null) {
                handWritingLayout.setGraffitiText(text);
            }
        }
    };

    /**
     * Attached to the tag title view in bindNote, so each change to the displayed tag name passes
     * through it.
     */
    private TextWatcher dateTextWatcher = new DateTextWatcher(this);
    /**
     * Runs the delayed tasks posted by bindNote and onEditorModeChange and carries the
     * MSG_AUTO_SAVE messages that are scheduled and removed on mode changes.
     */
    Handler mHandler = new EditorHandler(this);

    /**
     * Host-side callback; in this code the callback field only receives onItemSelected, when the
     * mode goes from 2 to 1 on a tablet that is not in single mode.
     */
    interface EditorCallback {
        void onItemSelected(int entityId);

        void onBackPressed2();

        void onCancel2();

        void onSave();

        void onDeleteRequested();

        void onRefresh();

        void onSaveRequested();
    }

    // 绑定笔记数据并初始化编辑界面
    private void bindNote(NoteManager noteManager, int modelSelect, HandwritingSession session) {
        // A null manager leaves every field and view untouched, including the previously bound
        // manager.
        if (noteManager == null) {
            return;
        }
        this.noteManager = noteManager;
        updateWordCount();
        if (editorPresenter != null) {
            editorPresenter.setNoteManager(this.noteManager);
        }
        if (noteManager.getNote() != null && titleEditText != null) {
            if (this.noteManager.getNote().getDeleteFlag()) {
                titleEditText.setEnabled(false);
            } else {
                titleEditText.setEnabled(true);
            }
            if (getActivity() != null && getActivity() instanceof NoteEditor
                    && ExchangeFolderUtils.isExchangeNote(this.noteManager.getNote().getExtendFields())) {
                titleEditText.setClickable(false);
                titleEditText.setLongClickable(false);
                titleEditText.setCursorVisible(false);
                titleEditText.setFocusable(false);
            }
            // data5 is a JSON extra field whose parsed entry drives background and grid styles and
            // may contain a title; data7 is the fallback title source.
            String extraField = this.noteManager.getNote().getData5();
            String title = this.noteManager.getNote().getData7();
            try {
                // Gson returns null for a null string, so a note with no data5 reaches
                // applyBackground with null and takes its shared-preferences branch.
                Data5Entrty data5Entrty = new Gson().fromJson(extraField, Data5Entrty.class);
                applyBackground(data5Entrty);
                applyGridLineStyle(data5Entrty);

                String s1;
                if (extraField != null) {
                    s1 = DeviceUtils.getTitle(extraField);
                } else {
                    s1 = "";
                }

                String s2;
                if (title != null) {
                    s2 = DeviceUtils.getPlainText(title, true);
                } else {
                    s2 = "";
                }

                // Title precedence: the title from the extra field wins, otherwise the plain text
                // of data7 is used. For example, extraField null and data7 "Shopping" give s1 ""
                // then s1 = plain text of "Shopping", shown with the current query highlighted.
                if ("".equals(s1)) {
                    s1 = s2;
                }
                if ("".equals(s1)) {
                    titleEditText.setText("");
                } else {
                    titleEditText.setTextWithQuery(s1, mStatus.mQuery);
                }

                this.noteManager.bindTitleView(titleEditText);
                // Posted on the title view's queue, so the focus task runs 150 ms later, after
                // bindNote has returned.
                titleEditText.postDelayed(new DelayedFocusTask(this), 150L);
            } catch (JsonSyntaxException ex) {
                AppLogger.e(TAG, "JsonSyntaxException : data5 is format failed");
            }
        }
        handWritingHelper = session;
        this.noteManager.bindRichContentLayout(richContentLayout);

        syncSelectionState();
        // The manager is registered before the intent is read, so later mode changes from it reach
        // onEditorModeChange on this fragment.
        noteManager.setViewCallback(this);

        Intent intent = mIntent;
        Optional<Noteable> note = Optional.empty();

        if (intent != null) {
            // 通过bundle的id来查找对应note
            Bundle bundle = IntentUtils.getBundleExtra(intent, "bundle");
            if (bundle != null) {
                // The note found by id is kept only when eventHelper is null or the intent is a
                // calendar intent; otherwise findNote's result replaces it.
                note = getNoteById(bundle.getLong(NOTEDATAID));
                if (eventHelper != null && !CalendarEvent.isCalendarIntent(intent)) {
                    note = eventHelper.findNote(bundle, mActivity);
                }
                refreshLockIcon();
            }

            // A locked note stays masked when the lock has not been verified, or when it is locked
            // and isAccountLogin returns true for its locked data. The return then skips all
            // remaining setup: title visibility, popup, tag header, initView and updateViews.
            if (note.isPresent() && lockManager != null) {
                boolean isLocked = lockManager.isLockedNote(note.get().getPrefixUuid()
                        .toString());
                boolean isNoEdit = isLocked && !LockManager.getInstance()
                        .isVerified();

                LockedData data = dataHelper.getLockedDataByDataUUId(note
                        .get().getPrefixUuid().toString());
                boolean accountIsLogin = isLocked && LockedAccountManager.isAccountLogin(data);
                if (isNoEdit || accountIsLogin) {
                    setLockedMaskView(true);
                    return;
                }
                setLockedMaskView(false);
            }

            if (note.isPresent()) {
                Noteable tempNote = note.get();
                long foldidTemp = tempNote.getFoldId();
                // foldId is taken from the loaded note so the tag header lookup further down
                // queries the note's own folder.
                if (foldId != foldidTemp) {
                    foldId = foldidTemp;
                }
            }
            // The note counts as opened for look-at whenever the extra is present with any value
            // other than the -1 default.
            boolean isLookat = IntentUtils.getIntExtra(intent, "look_at_type", -1) != -1;
            if (isLookat && note.isPresent()) {
                syncDeleteDialog(note.get().getId());
            }
            noteManager.setLookAt(isLookat);
            // 初始化推荐信息
            noteManager.setRecommendInfo(IntentUtils.getStringExtra(intent, "recommend_info"));
        }
        Noteable curNote = null;
        if (note.isPresent()) {
            curNote = note.get();
        }
        if (curNote != null && mContainer != null) {
            mIsDeleted = curNote.getDeleteFlag();
            isEncryptedNote = ExchangeFolderUtils
                .isExchangeNote(curNote.getExtendFields());
            TextView remainTimeTips = (TextView) mContainer
                .findViewById(R.id.notes_detail_remain_time_tips);
            if (!mIsDeleted) {
                remainTimeTips.setVisibility(View.GONE);
            } else {
                // Index 0 holds the remaining days and index 1 the remaining hours. If both are
                // positive, the recently-deleted text shows both parts. If only one is positive,
                // the shorter deleted text shows that part alone; for example, 3 days and 0 hours
                // gives the days string only. If both are zero, the recently-deleted text is kept
                // with two empty parts.
                int[] remainDayAndHour = com.example.android.notepad.util.AnimationUtils
                    .getRemainDayAndHour(curNote.getDeleteTime());

                Resources res = getResources();
                if (res != null) {
                    String days = "";
                    String hours = "";
                    if (remainDayAndHour[0] > 0) {
                        days = res.getQuantityString(R.plurals.remain_time_day,
                            remainDayAndHour[0], remainDayAndHour[0]);
                    }
                    if (remainDayAndHour[1] > 0) {
                        hours = res.getQuantityString(R.plurals.remain_time_hour,
                            remainDayAndHour[1], remainDayAndHour[1]);
                    }
                    String remainTimeTipDisplay = res.getString(
                        R.string.text_notepad_recently_deleted_note_detail,
                        days, hours);
                    if (TextUtils.isEmpty(days) && !TextUtils.isEmpty(hours)) {
                        remainTimeTipDisplay = res.getString(
                            R.string.text_notepad_deleted_note_detail, hours);
                    } else if (!TextUtils.isEmpty(days)
                        && TextUtils.isEmpty(hours)) {
                        remainTimeTipDisplay = res.getString(
                            R.string.text_notepad_deleted_note_detail, days);
                    }

                    remainTimeTips.setText(remainTimeTipDisplay);
                }
                remainTimeTips.setVisibility(View.VISIBLE);
            }
        }
        if (titleEditText != null) {
            titleEditText.setVisibility(View.VISIBLE);
        }
        noteManager.setModelSelect(modelSelect);

        // Editing is turned off for deleted notes, for notes flagged by isExchangeNote, and
        // whenever the host is NotePadActivity, and the audio player is told it is showing a
        // deleted note.
        if (mIsDeleted || getActivity() instanceof NotePadActivity
                || isEncryptedNote) {
            noteManager.disableEdit();
            if (audioPlayer != null) {
                audioPlayer.setIsDeleted(true);
            }
        }
        noteManager.setEncrypted(isEncryptedNote);
        boolean isNoteEditor = getActivity() instanceof NoteEditor;
        noteManager.setFromNoteEditor(isNoteEditor);

        if (mScrollView != null) {
            // The scroll view is disabled only when the note is flagged and the host is
            // NoteEditor; every other combination leaves it enabled.
            mScrollView.setEnabled(!isEncryptedNote || !isNoteEditor);
        }

        if (mActivity == null) {
            AppLogger.e(TAG, "initPopWindow mActivity is null.");
        } else {
            View popupWindow
                = LayoutInflater.from(mActivity).inflate(R.layout.record_popwin_layout, null, false);
            // 创建PopupWindow对象，指定宽度和高度
            popupWindow2 = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow2.setAnimationStyle(R.anim.anim_pop);
            popupWindow2.setTouchable(true);
            popupWindow2.setTouchInterceptor(new PopupTouchInterceptor(this));
            popupWindow2.setBackgroundDrawable(
                new ColorDrawable(mActivity.getResources().getColor(R.color.magic_transparent)));
            LinearLayout delete = (LinearLayout) popupWindow.findViewById(R.id.delete_relativelayout);
            LinearLayout save = (LinearLayout) popupWindow.findViewById(R.id.save_relativelayout);
            LinearLayout share = (LinearLayout) popupWindow.findViewById(R.id.share_relativelayout);

            AppLogger.i(TAG, "setOnClickDelete.");
            if (delete == null) {
                AppLogger.e(TAG, "setOnClickSave deleteView is null.");
            } else {
                delete.setOnClickListener(new DeleteClickListener(this));
            }
            AppLogger.i(TAG, "setOnClickSave.");
            if (save == null) {
                AppLogger.e(TAG, "setOnClickSave saveView is null.");
            } else {
                save.setOnClickListener(new SaveClickListener(this));
            }

            if (share == null) {
                AppLogger.e(TAG, "setOnClickShare shareView is null.");
            } else {
                // The popup is dismissed before the url check, so a tap with no audio url still
                // closes it and only logs the error.
                share.setOnClickListener(v -> {
                    if (popupWindow2 != null && popupWindow2.isShowing()) {
                        popupWindow2.dismiss();
                    }
                    if (TextUtils.isEmpty(url)) {
                        AppLogger.e(TAG, "share click audio uri is empty.");
                        return;
                    }
                    NotePadReporter.reportClick(mContext, 542);
                    if (noteManager != null) {
                        noteManager.share(url, "audio/*");
                    }
                });
            }
        }
        // The tag header is filled only when context, root view and presenter all exist. When no
        // tag matches foldId, it shows the unclassified name, icon and type 0.
        if (mContext != null && mView != null && mPresenter != null) {
            backgroundImage = (ImageView) mView.findViewById(R.id.extend_appbar_image);
            titleView = (TextView) mView.findViewById(R.id.edit_extend_appbar_title);
            titleView.addTextChangedListener(dateTextWatcher);
            anchorView2 = mView.findViewById(R.id.spinner_down);
            String tagName = mContext.getString(R.string.text_to_dos_unclassified);
            int tagColorType = 0;
            Drawable drawable =
                mContext.getDrawable(R.drawable.ic_unclassified_item);
            TagData tagData = mPresenter.queryTagById(foldId);
            if (tagData != null) {
                tagName = tagData.getTrimmedDisplayName(getContext());
                // readOnly is assigned only when a tag is found; otherwise it keeps its earlier
                // value, which then decides whether the title editor is hidden.
                readOnly = TagManager.getInstance(getContext()).isReadOnlyTag(tagData.getData2());
                drawable = tagData.getColorDrawable(getContext());
                tagColorType = tagData.getType();
            }

            if (readOnly) {
                titleEditText.setVisibility(View.GONE);
            }
            titleView.setText(tagName);
            mTitle = tagName;
            backgroundImage.setBackground(drawable);

            appbarButton = (ImageView) mView.findViewById(R.id.edit_extend_appbar_button);

            setTagTypeStyle(mContext, tagColorType);
            backgroundImage.setVisibility(View.VISIBLE);
            // The tag-change button is shown only for notes that are neither deleted nor in a
            // read-only tag.
            if (!mIsDeleted && !readOnly) {
                appbarButton.setVisibility(View.VISIBLE);
            } else {
                appbarButton.setVisibility(View.GONE);
            }
            anchorView2.setOnClickListener(new TagSpinnerClickListener(this));
        }
        // Under NotePadActivity, the view is initialised with the note list's graffiti state, and
        // the current graffiti text is applied at once instead of waiting for the next callback.
        final NoteListFragment noteListFragment = getActivity() != null && getActivity() instanceof NotePadActivity
                ? ((NotePadActivity) getActivity()).getNoteListFragment()
                : null;
        if (noteListFragment != null) {
            noteManager.initViewWithState(mContainer, noteListFragment.getGraffitiState());
            noteListFragment.setGraffitiCallback(graffitiCallback);
            graffitiCallback.onResult(NoteListFragment.getGraffitiText());
        } else {
            noteManager.initView(mContainer);
        }
        if (eventHelper == null && mHelper != null && noteManager != null) {
            eventHelper = new CalendarEvent(EditorFragment.this);

            // The attachment query runs as an executor task. It keeps only attachments whose data1
            // and file path are both non-empty, keyed by file path, so a later duplicate path
            // overwrites an earlier one.
            if (!TextUtils.isEmpty(noteManager.getPrefixUuid())) {
                final ArrayList<String> uuids = new ArrayList<>(1);
                uuids.add(noteManager.getPrefixUuid().toString());
                BackgroundExecutor.getInstance().execute(() -> {
                    final ArrayList<AttachmentNoteable> lists = mHelper.queryEventAttachmentByUuid(uuids);
                    if (lists.isEmpty()) {
                        AppLogger.i(TAG, "queryEventAttachmentByUuid empty list");
                        return;
                    }
                    Map<String, String> data = new HashMap<>();

                    for (int index = 0; index < lists.size(); ++index) {
                        AttachmentNoteable attachmentNoteable = lists.get(index);
                        if (attachmentNoteable != null && !TextUtils.isEmpty(attachmentNoteable.getData1())
                                && !TextUtils.isEmpty(attachmentNoteable.getFilePath())) {
                            data.put(attachmentNoteable.getFilePath(), attachmentNoteable.getData1());
                        }
                    }
                    if (!data.isEmpty()) {
                        noteManager.setEventAttachments(data);
                    }
                    // If the note's own attachment path is among the keys, its attachment data is
                    // set from the matching entry.
                    String uri = noteManager.getNote().getAttachmentPath();
                    if (data.containsKey(uri)) {
                        noteManager.getNote().setAttachmentData(data
                                .get(uri));
                    }
                });
            }
        }
        // Views and state are refreshed after every binding step above; the 200 ms delayed init
        // task and shortcut handling for the same intent come last.
        noteManager.updateViews();
        noteManager.updateState();
        mHandler.postDelayed(new DelayedInitTask(this), 200L);
        shortcutsEnter(mIntent);
    }

    /**
     * Wraps a single uri in a one-element list and hands it to pickAttachments with null as the
     * second argument; a null uri is logged and ignored.
     */
    private void addImage(Uri tempUri, boolean isFromApp) {
        AppLogger.i(TAG, "addImage");
        if (tempUri == null) {
            AppLogger.i(TAG, "addImage uri is null");
            return;
        }
        AppLogger.i(TAG, "addImage");
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(tempUri);
        pickAttachments(uriList, null, isFromApp);
    }

    @Override
    public void onEditorModeChange(int oldMode, int newMode, int paramFlags) {
        LogTextBuilder.logConcat("onEditorModeChange oldMode\uff1a ", oldMode,
            " newMode: ", newMode, TAG);
        // The new mode is recorded before anything else, so code called from here already sees the
        // updated mStatus.viewMode.
        mStatus.viewMode = newMode;
        updateEditorMode(newMode);
        // Only mode 2 shows detail and applies the search query; any other mode turns both off.
        if (newMode == 2) {
            richContentLayout.setShowDetail(true);
            applySearchQuery(true);
        } else {
            richContentLayout.setShowDetail(false);
            applySearchQuery(false);
        }

        if (optionsMenu != null) {
            // The scroll position is captured before the mode's layout changes, and a task
            // restores it with the new mode 60 ms later.
            int scrollY = ((ScrollView) mScrollView).getScrollY();
            mHandler.postDelayed(new ScrollRestoreTask(EditorFragment.this,
                scrollY, newMode), 60L);
        }
        if (DeviceUtils.isTabletMode(getActivity()) && !DeviceUtils.isSingleMode(getActivity())) {
            mHandler.postDelayed(new ReportTask(EditorFragment.this), 60L);
        }
        // A new note stops counting as new the first time it goes from mode 0 to mode 2.
        if (isNewNote && oldMode == 0 && newMode == 2) {
            isNewNote = false;
        }
        if (newMode != 2) {
            clearLookAtExtras();
        }
        // Going from mode 2 to mode 1 on a tablet that is not in single mode tells the host which
        // item was selected, passing paramFlags through, and refreshes the handwriting session.
        if (oldMode == 2 && newMode == 1
                && DeviceUtils.isTabletMode(getActivity()) && !DeviceUtils.isSingleMode(getActivity())) {
            if (callback != null) {
                callback.onItemSelected(paramFlags);

                if (handWritingHelper != null) {
                    handWritingHelper.refresh();
                }
                AppLogger.i(TAG, "mBacks.openNewEditor();");
            }
        }

        // Each mode change that leaves the editor editable queues another MSG_AUTO_SAVE, resets
        // lastEditTime to now and brings back a hidden cursor.
        if (isEditable()) {
            // 进入编辑模式后，延时发送定时保存消息
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, AUTO_ENTER_SAVE_DELAY);
            lastEditTime = System.currentTimeMillis();
            if (cursorHidden) {
                cursorHidden = false;
                noteManager.setCursorVisible(true);
            }
        }

        // Because && binds tighter than ||, this runs when leaving mode 0 or 1 for mode 2, or on
        // any change to mode -1. It cancels pending auto-saves and reports the time since
        // lastEditTime together with the text and image counts.
        if (((oldMode == 1) || (oldMode == 0))
                && (newMode == 2) || newMode == -1) {
            // 退出编辑时取消定时保存消息
            if (mHandler != null) {
                AppLogger.i(TAG, "stopPeriodicSaveOperation");
                mHandler.removeMessages(MSG_AUTO_SAVE);
            }
            long nowTime = System.currentTimeMillis();
            Activity act = getActivity();
            long enterToEndTime = nowTime - lastEditTime;
            if (act == null) {
                AppLogger.w("NotePadReporter", "reportAutoSaveFromEnterToEndEdit error");
            } else {
                NotePadReporter.reportWithExtra(act, 157,
                    "{AUTO_SAVE_FROM_ENTER_TO_END_EDIT_TIME:" + enterToEndTime + "}");
            }
            if (mContext != null && noteManager != null) {
                Context appContext = mContext.getApplicationContext();
                int textCount = noteManager.getTextCount();
                if (appContext == null) {
                    AppLogger.w("NotePadReporter", "reportNoteText error");
                } else {
                    LogTextBuilder.reportConcat("{count:", textCount, "}", appContext, 333);
                }

                appContext = mContext.getApplicationContext();
                int imageViewCount = noteManager.getImageCount();
                if (appContext == null) {
                    AppLogger.w("NotePadReporter", "reportImageCount error");
                } else {
                    LogTextBuilder.reportConcat("{count:", imageViewCount, "}", appContext, 334);
                }
            }
        }
        // Switching to mode 1 always leaves graffiti mode.
        if (newMode == 1) {
            exitGraffitiMode();
        }

        updateWordCount();
        boolean isLocked;
        if (noteManager != null && noteManager.getNote() != null && noteManager.getNote().getPrefixUuid() != null) {
            String lockCode = noteManager.getNote().getPrefixUuid().toString();
            isLocked = lockManager.isLockedNote(lockCode);
        } else {
            isLocked = false;
        }
        // The lock layout is visible only in mode 2 for a note whose prefix UUID is locked; a
        // missing manager, note or UUID counts as unlocked.
        if (newMode == 2 && isLocked) {
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            lockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the background index in one of three ways. With no parsed entry, it uses the saved
     * preference (falling back to the default index). With a non-zero index already on the
     * manager, it uses that index. Otherwise it uses the entry's data4, or the default drawable
     * when data4 is empty. The chosen index is written back to the manager.
     */
    private void applyBackground(Data5Entrty data5Entrty) {
        int backgroundId = READER_CARD_DEFUALT_BACKGROUND_INDEX;

        int status = 0;
        if (noteManager == null || mContainer == null || mContainer.getRootView() == null) {
            return;
        }

        View backgroundView = mContainer.getRootView();

        boolean isAddRecord = noteManager.isAddRecord();
        boolean modifiedCardBackground = false;
        int cardBackgroundIndex = noteManager.getCardBackgroundIndex();
        if (data5Entrty == null) {
            if (mContext != null) {
                // EDITOR_BACKGROUND_INDEX serves as both the preferences file name and the key
                // inside it.
                SharedPreferences sp = mContext.getSharedPreferences(EDITOR_BACKGROUND_INDEX, Context.MODE_PRIVATE);
                backgroundId = sp.getInt(EDITOR_BACKGROUND_INDEX, READER_CARD_DEFUALT_BACKGROUND_INDEX);
            }

            status = setBackgroundStyle(backgroundView, backgroundId);

            noteManager.setCardBackgroundIndex(backgroundId);
        } else {
            if (cardBackgroundIndex != 0) {
                status = setBackgroundStyle(backgroundView, cardBackgroundIndex);
                noteManager.setCardBackgroundIndex(cardBackgroundIndex);

                // Example: the manager holds index 3 and data4 is "5". The values differ, so the
                // background counts as modified, and backgroundChanged is set unless a recording
                // is being added.
                if (!TextUtils.isEmpty(data5Entrty.getData4())
                        && DeviceUtils.parseInt(data5Entrty.getData4()) != cardBackgroundIndex) {
                    modifiedCardBackground = true;
                }

                if (!isAddRecord && modifiedCardBackground) {
                    backgroundChanged = true;
                }
            } else {
                if (!TextUtils.isEmpty(data5Entrty.getData4())) {
                    int backgroundIndex = DeviceUtils.parseInt(data5Entrty.getData4());
                    status = setBackgroundStyle(backgroundView, backgroundIndex);

                    noteManager.setCardBackgroundIndex(backgroundIndex);
                } else {
                    status = 0;
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.background_defualtstyle));
                }
            }
        }
        // setBackgroundStyle's result is clamped to 0..READER_CARD_MAX_INDEX; anything outside is
        // replaced before it selects an adapter item.
        if (status < 0 || status > READER_CARD_MAX_INDEX) {
            status = READER_CARD_BACKGOUND_INDEX_ZERO;
        }
        if (richContentLayout != null && richContentLayout.getBackgroundAdapter() != null) {
            richContentLayout.getBackgroundAdapter().setSelectedIndex(status);
            richContentLayout.getBackgroundAdapter().notifyDataSetChanged();
        }

        // A ColorDrawable with color 0 is fully transparent, so the split action bar shows no
        // colour of its own.
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(
                0));
    }
}
