/*
 * Sets up the note editor screen inside a fragment and restyles its rich content when a font style
 * is picked. onStyleChanged passes the new style and the current note's trimmed title to the rich
 * content layout. onViewCreated finds and configures nearly every view: it inflates three view
 * stubs for recording and playback controls, attaches listeners, and sizes the toolbars according
 * to the host activity, orientation, tablet layout and multi-window state. It then registers
 * layout and scroll listeners, reads the display mode from the launch intent and tells the editor
 * callback that the views exist. Later handlers depend on the view fields it fills in, so it has
 * to finish before any of them run.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.views.stylus.HandWritingListener;
import com.example.android.notepad.log.HwLog;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.richtext.format.style.FontStyleConfig;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.AudioWaveDrawer;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.event.NoteEventListener;
import com.hihonor.android.notepad.folder.ui.select.FolderSelectListener;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;
import common.anim.drawable.FavoriteDrawable;
import common.ui.text.size.TextSizeUtils;
import java.util.Locale;

public class EditorFragment extends Fragment
        implements NoteManager.ViewCallback, HandWritingListener, TagChangeListener,
        NoteRichContentLayout.FontStyleCallback, View.OnClickListener, NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener, ShareCallback, FolderSelectListener,
        SettingsService.SettingsCallback, LockedViewCallback, NoteEventListener {
    /**
     * Created anew in each onViewCreated call and set as the title field's focus listener.
     */
    private FocusChangeListener focusChangeListener;
    NoteRichContentLayout richContentLayout;
    /**
     * Three global layout listeners are created with the fragment and registered on the scroll
     * view's tree observer in onViewCreated. Each one holds a reference back to this fragment.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mScrollListener = new ScrollGlobalLayoutListener(this);
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new EditorGlobalLayoutListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener contentGlobalLayoutListener = new ContentGlobalLayoutListener(this);
    FavoriteDrawable checkAnimDrawable = null;
    FavoriteDrawable animatedPenIcon = null;
    /**
     * Single instance that is added to the date text view as a change watcher.
     */
    private TextWatcher dateTextWatcher = new DateTextWatcher(this);
    /**
     * Shared click handler for the five split-toolbar items. It is attached to them only on tablet
     * layouts.
     */
    private View.OnClickListener mToolbarClickListener = new SplitToolbarClickListener(this);
    /**
     * Events the editor reports to its host. onEditorViewCreated is fired at the end of
     * onViewCreated, and only on tablet layouts.
     */
    interface EditorCallback {
        void onTypeChanged(int type);

        void onNoteDeleted();

        void onEditorViewCreated();

        void onNoteSaved();

        void onBackRequested();

        void onLockStateChanged();

        void onNoteRestored();
    }

    /**
     * One-method callback that receives a single string, so it can be written as a lambda.
     */
    @FunctionalInterface
    interface StringCallback {
        void onCallback(String name);
    }

    /**
     * Forwards a newly chosen font style to the rich content layout along with the note title. The
     * title is an empty string when there is no note manager, no note or an empty title. Otherwise
     * it is trimmed, so a title of "  Shopping " is passed as "Shopping".
     */
    @Override
    public void onStyleChanged(FontStyleConfig newStyle) {
        // The layout is only assigned in onViewCreated, so a style change that arrives before that
        // is logged and dropped.
        if (this.richContentLayout == null) {
            HwLog.w("EditorFragment", "onStyleChanged but mFontStyleContent == null");
            return;
        }
        String title = "";
        // Copied into a local so the null check reads one value, although the following reads go
        // back to the field.
        NoteManager noteManager = this.noteManager;
        if (noteManager != null && noteManager.getNote() != null && !TextUtils.isEmpty(this.noteManager.getNote().getTitle())) {
            title = this.noteManager.getNote().getTitle().toString().trim();
        }
        this.richContentLayout.applyFontStyle(newStyle, title);
    }

    /**
     * Runs after the layout is inflated. It fills the view fields in dependency order: the
     * container comes before its children, and the stubs are inflated before their children are
     * looked up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnDragListener(new DragListener(this));
        // Cached once per view creation and read later through isLockFeatureEnabled.
        this.isLockFeatureEnabled = LockUtils.isLockSupported(this.mContext);
        this.wordCountView = view.findViewById(R.id.total_number_detail);
        this.containerLayout = view.findViewById(R.id.total_number_parent);
        HandWritingLayout mHandwriting = view.findViewById(R.id.editor_view);
        mHandwriting.setStylusTouchListener(this);
        this.richContentLayout = view.findViewById(R.id.richContent);
        this.richContentLayout.setCallback(this);
        this.richContentLayout.setActivity(this.mActivity);
        // The callback and activity are set first, before the font style layout is loaded.
        this.richContentLayout.loadFontStyleLayout();
        this.mHelper = new NotesDataHelper(getActivity());
        this.mContainer = view.findViewById(R.id.note_container_rootview);
        // With NotePadActivity as host, insets are requested again and the container stops fitting
        // system windows, so it handles insets itself.
        if (this.mActivity instanceof NotePadActivity) {
            this.mContainer.requestApplyInsets();
            this.mContainer.setFitsSystemWindows(false);
        }
        this.mToolbarView = view.findViewById(R.id.note_editor);
        // The double negation means landscape (Configuration orientation 2), a context that is not
        // null, and NotePadActivity as host. In that case the toolbar gets a bottom margin of 56
        // dp converted to pixels.
        if (!(this.mActivity.getResources().getConfiguration().orientation != 2 || this.mContext == null || !(getActivity() instanceof NotePadActivity))) {
            RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) this.mToolbarView.getLayoutParams();
            int space = DeviceUtils.dp2px(this.mContext, 56.0f);
            toolbarParams.setMargins(0, 0, 0, space);
            this.mToolbarView.setLayoutParams(toolbarParams);
        }
        this.contentLayout = this.mContainer.findViewById(R.id.lock_view);
        updateContainerPadding();
        this.container = (FrameLayout) view.findViewById(R.id.frame_layout);
        this.contentHeader = view.findViewById(R.id.container_editor_header);
        this.contentContainer = this.mContainer.findViewById(R.id.note_reminders_header_view_container);
        this.mScrollView = this.mContainer.findViewById(R.id.note_content_container_scrollview);
        this.mScrollView.setCallback(this);
        this.mSpaceView = this.mContainer.findViewById(R.id.note_elements_container);
        if (this.mScrollView != null) {
            this.mScrollView.setOnDragListener(new ScrollDragListener(this));
        }
        this.titleEditText = this.mContainer.findViewById(R.id.title);
        DeviceUtils.initEditText(this.titleEditText);
        View headerTitleLayout = this.mContainer.findViewById(R.id.layout_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerTitleLayout.getLayoutParams();
        Resources resources = getResources();
        if (resources != null) {
            // When the default locale's language code is "my", the title block gets no top margin.
            // Every other language uses the title_marginTop dimension.
            if (TextUtils.equals(Locale.getDefault().getLanguage(), "my")) {
                params.topMargin = 0;
            } else {
                params.topMargin = resources.getDimensionPixelSize(R.dimen.title_marginTop);
            }
        }
        headerTitleLayout.setLayoutParams(params);
        // Only when NotePadActivity is the host and resources are available: the title gets 4 dp
        // of vertical padding at the top and bottom.
        if (!(getActivity() == null || !(getActivity() instanceof NotePadActivity) || resources == null)) {
            HwLog.i("EditorFragment", "getActivity is NotePadActivity, set title padding");
            this.titleEditText.setPadding(0, resources.getDimensionPixelOffset(R.dimen.dimen_4dp), 0, resources.getDimensionPixelOffset(R.dimen.dimen_4dp));
        }
        // Title text auto-sizing is turned on for any host other than NotePadActivity, including a
        // null activity. It is turned off for NotePadActivity.
        if (getActivity() == null || !(getActivity() instanceof NotePadActivity)) {
            HwLog.i("EditorFragment", "getActivity is not NotePadActivity, set title adjust text size.");
            this.titleEditText.setIsSizeAudioAdjust(true);
        } else {
            HwLog.i("EditorFragment", "getActivity is NotePadActivity, set title min text size.");
            this.titleEditText.setIsSizeAudioAdjust(false);
        }
        // Creates the watcher only once and adds it to each newly created title view.
        if (this.mTextWatcher == null) {
            this.mTextWatcher = new EditorTextWatcher();
        }
        this.titleEditText.addTextChangedListener(this.mTextWatcher);
        this.focusChangeListener = new FocusChangeListener();
        this.titleEditText.setOnFocusChangeListener(this.focusChangeListener);
        // Read through a local before the null check. The check guards only the editor action
        // listener, since the title was already used above.
        AudioAdjustSizeEditText audioAdjustSizeEditText = this.titleEditText;
        if (audioAdjustSizeEditText != null) {
            audioAdjustSizeEditText.setOnEditorActionListener(new EditorActionListener(this));
        }
        this.contentPanel = this.mContainer.findViewById(R.id.cover_layout);
        this.bottomBar2 = this.mContainer.findViewById(R.id.tag_time);
        this.mReminderStub = view.findViewById(R.id.layout_recording_view);
        this.mTagStub = view.findViewById(R.id.layout_media_play_view);
        this.mFormatStub = view.findViewById(R.id.layout_recording_controllor);
        // Each ViewStub can be inflated only once; a second inflate throws IllegalStateException.
        // This code therefore assumes a fresh view hierarchy on every call. The three inflated
        // roots hold the recording, playback and recording-control views.
        this.bottomBar3 = (RelativeLayout) this.mReminderStub.inflate();
        this.headerLayout = (RelativeLayout) this.mTagStub.inflate();
        this.mContentLayout = (RelativeLayout) this.mFormatStub.inflate();
        // The start, pause and save buttons send clicks to this fragment's onClick.
        this.audioStartButton = this.mContentLayout.findViewById(R.id.audio_start);
        this.audioStartButton.setOnClickListener(this);
        this.audioPauseButton = this.mContentLayout.findViewById(R.id.audio_pause);
        this.audioPauseButton.setOnClickListener(this);
        this.audioSaveButton = this.mContentLayout.findViewById(R.id.audio_save);
        this.audioSaveButton.setOnClickListener(this);
        this.mCountView = this.bottomBar3.findViewById(R.id.record_all_time);
        // Every time display starts at 0 as formatted text, with a matching accessibility
        // description, until recording or playback updates it.
        this.mCountView.setText(DeviceUtils.formatTime(0L));
        DeviceUtils.setTimeContentDescription(getContext(), this.mCountView, 0L);
        this.audioWaveDrawer = this.bottomBar3.findViewById(R.id.record_audio_wave_view);
        // The wave drawer starts in view mode 0.
        this.audioWaveDrawer.setViewMode(0);
        this.mMediaLayout = this.headerLayout.findViewById(R.id.media_info_view);
        this.contentLayout2 = this.headerLayout.findViewById(R.id.media_player_view);
        this.mStatusView = this.headerLayout.findViewById(R.id.media_duration);
        this.mStatusView.setText(DeviceUtils.formatTime(0L));
        DeviceUtils.setTimeContentDescription(getContext(), this.mStatusView, 0L);
        this.mFontView = this.headerLayout.findViewById(R.id.media_played_time);
        this.mFontView.setText(DeviceUtils.formatTime(0L));
        DeviceUtils.setTimeContentDescription(getContext(), this.mFontView, 0L);
        this.mLabelView = this.headerLayout.findViewById(R.id.media_total_time);
        this.mLabelView.setText(DeviceUtils.formatTime(0L));
        DeviceUtils.setTimeContentDescription(getContext(), this.mLabelView, 0L);
        // Seek changes go to SeekBarListener. The play, pause and delete buttons share the
        // fragment's onClick.
        this.mVolumeSeekBar = this.headerLayout.findViewById(R.id.media_seek_bar);
        this.mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        this.mImageLeft = this.headerLayout.findViewById(R.id.media_play_btn);
        this.mImageLeft.setOnClickListener(this);
        this.mImageRight = this.headerLayout.findViewById(R.id.media_pause_btn);
        this.mImageRight.setOnClickListener(this);
        this.expandIcon = this.headerLayout.findViewById(R.id.media_delete_btn);
        this.expandIcon.setOnClickListener(this);
        // The player area gets both a touch listener and a long-click listener.
        this.mAnchorView = this.headerLayout.findViewById(R.id.media_controller_view);
        this.mAnchorView.setOnTouchListener(new MediaTouchListener(this));
        this.mAnchorView.setOnLongClickListener(new MediaLongClickListener(this));
        ((ScrollView) this.mScrollView).setScrollBarStyle(33554432);
        if (getActivity() != null) {
            // Only in portrait, outside PC mode and in split screen is the padding of the rich
            // content's parent cleared. The parent also has to be a ViewGroup. In every other case
            // the padding is left as it is, and the decision is logged.
            boolean isMultiSplit = DeviceUtils.isPortrait(getActivity()) && !DeviceUtils.isPcMode() && DeviceUtils.isSplitScreen(getActivity());
            RelativeLayout relativeLayout = this.richContentLayout;
            boolean isParentValid = relativeLayout != null && relativeLayout.getParent() != null;
            if (!isMultiSplit || !isParentValid || !(this.richContentLayout.getParent() instanceof ViewGroup)) {
                HwLog.i("EditorFragment", "do not set padding");
            } else {
                ((ViewGroup) this.richContentLayout.getParent()).setPadding(0, 0, 0, 0);
            }
        }
        View contentView = this.mContainer;
        // These six labels come from the whole container. favoriteLabel is looked up again below
        // inside bottomBar4, and the text-size pass here uses this first lookup.
        this.favoriteLabel = contentView.findViewById(R.id.toolbar_txt_favorite);
        this.mTagView = contentView.findViewById(R.id.toolbar_txt_more);
        this.mTimeView = contentView.findViewById(R.id.toolbar_txt_share);
        this.mDateView = contentView.findViewById(R.id.toolbar_txt_share_unable);
        this.mTitleView = contentView.findViewById(R.id.toolbar_txt_delete_recent);
        this.mPositionView = contentView.findViewById(R.id.toolbar_txt_restore_recent);
        boolean islandOri = getActivity().getResources().getConfiguration().orientation == 2;
        // Outside landscape (orientation 2), the toolbar labels use the fixed 9 sp text size.
        if (!islandOri) {
            TextSizeUtils.applyTextSize(this, R.dimen.textsize_9sp_size_fixed, this.favoriteLabel, 0);
            TextSizeUtils.applyTextSize(this, R.dimen.textsize_9sp_size_fixed, this.mTagView, 0);
            TextSizeUtils.applyTextSize(this, R.dimen.textsize_9sp_size_fixed, this.mTimeView, 0);
            TextSizeUtils.applyTextSize(this, R.dimen.textsize_9sp_size_fixed, this.mDateView, 0);
            TextSizeUtils.applyTextSize(this, R.dimen.textsize_9sp_size_fixed, this.mTitleView, 0);
            TextSizeUtils.applyTextSize(this, R.dimen.textsize_9sp_size_fixed, this.mPositionView, 0);
        }
        this.bottomBar4 = contentView.findViewById(R.id.split_editor_tool_bar);
        this.expandedLayout = this.bottomBar4.findViewById(R.id.tool_bar_share);
        this.collapsedLayout = this.bottomBar4.findViewById(R.id.tool_bar_share_unable);
        this.favoriteCheckBox = this.bottomBar4.findViewById(R.id.toolbar_img_favorite);
        this.favoriteLabel = this.bottomBar4.findViewById(R.id.toolbar_txt_favorite);
        this.moreToolBar = this.bottomBar4.findViewById(R.id.tool_bar_more);
        Activity hostActivity = getActivity();
        // The overflow menu is anchored to the "more" toolbar item. The lock item is kept so its
        // state can be changed later without searching the menu again.
        this.mOverflowMenu = new PopupMenu(hostActivity, this.moreToolBar);
        hostActivity.getMenuInflater().inflate(R.menu.editor_more_menu, this.mOverflowMenu.getMenu());
        this.lockMenuItem = this.mOverflowMenu.getMenu().findItem(R.id.menu_lock);
        Context contract = DeviceUtils.getThemeContext(this.mActivity);
        if (contract != null) {
            // Each star drawable is built only when a theme context is available. Otherwise the
            // field stays null, so code that uses it must check for null.
            this.animatedPenIcon = new FavoriteDrawable(contract, true, R.drawable.star_collect, R.drawable.star_cancel);
        }
        // The handler delegates to mMenuItemClickListener, which is read at click time, and always
        // returns false whatever that handler did.
        this.mOverflowMenu.setOnMenuItemClickListener(item -> {
            this.mMenuItemClickListener.onMenuItemClick(item);
            return false;
        });
        this.deviceListContainer = this.bottomBar4.findViewById(R.id.tool_bar_favorite);
        Context contract2 = DeviceUtils.getThemeContext(this.mActivity);
        if (contract2 != null) {
            this.checkAnimDrawable = new FavoriteDrawable(contract2, true, R.drawable.star_collect, R.drawable.star_cancel);
        }
        this.extraRowFirst = this.bottomBar4.findViewById(R.id.tool_bar_delete_recent);
        this.extraRowSecond = this.bottomBar4.findViewById(R.id.tool_bar_restore_recent);
        // All five split-toolbar items start hidden, and later state updates decide which ones to
        // show.
        this.expandedLayout.setVisibility(LinearLayout.GONE);
        this.deviceListContainer.setVisibility(LinearLayout.GONE);
        this.moreToolBar.setVisibility(LinearLayout.GONE);
        this.extraRowFirst.setVisibility(LinearLayout.GONE);
        this.extraRowSecond.setVisibility(LinearLayout.GONE);
        View editView = this.mContainer;
        if (this.mActivity != null) {
            this.toolbar = editView.findViewById(R.id.hwtoolbar_edit);
            this.toolbar.setOnClickListener(new ToolbarClickListener(this));
            // The layout change listener is attached only while the field is still null. As a
            // result, it is added at most once for the life of this fragment object.
            if (this.layoutChangeListener == null) {
                this.layoutChangeListener = new EditorLayoutChangeListener();
                this.toolbar.addOnLayoutChangeListener(this.layoutChangeListener);
            }
            this.toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
            // A split toolbar is forced only in multi-window mode and outside landscape.
            // Everywhere else it is explicitly turned off.
            if (!isInMultiWindow() || DeviceUtils.isLandscape(this.mActivity)) {
                ActionBarEx.setSplitToolbarForce(this.toolbar, false);
            } else {
                ActionBarEx.setSplitToolbarForce(this.toolbar, true);
            }
            // On a tablet layout that shows a single column, or hides the note list, the toolbar
            // is hidden. The header becomes full width with zero height, so it takes no space.
            if (DeviceUtils.isTabletLayout(this.mActivity) && (DeviceUtils.isSingleColumn(this.mActivity) || !DeviceUtils.isListVisible(this.mActivity))) {
                this.toolbar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(-1, 0);
                this.contentHeader.setLayoutParams(toolbarParams);
            }
            // When the host context is NoteEditor, the toolbar is made visible even if the tablet
            // check above hid it, and it is installed as the action bar. Other hosts reset the
            // layout for notch screens instead.
            if (getContext() instanceof NoteEditor) {
                this.toolbar.setVisibility(View.VISIBLE);
                this.mActivity.setActionBar(this.toolbar);
            } else {
                resetLayoutForNotchScreen();
            }
            if (HnNotePadApplication.isLargeScreen(getContext())) {
                // Large-screen landscape only, and only when the host is NotePadActivity; its
                // shared toolbar height is filled in on first use so all editors use the same
                // value.
                Activity activity = getActivity();
                if (activity instanceof NotePadActivity && !DeviceUtils.isPortrait(activity)) {
                    NotePadActivity notePadActivity = (NotePadActivity) activity;
                    if (notePadActivity.toolbarHeight == 0) {
                        notePadActivity.toolbarHeight = getResources().getDimensionPixelSize(R.dimen.app_bar_main_height_for_split_land);
                    }
                    // -1 is MATCH_PARENT, so the toolbar fills the width, uses the shared height
                    // and has all margins set to zero.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, notePadActivity.toolbarHeight);
                    lp.setMargins(0, 0, 0, 0);
                    this.toolbar.setLayoutParams(lp);
                }
            }
        }
        View splitEditView = this.mContainer;
        this.bottomLayout = splitEditView.findViewById(R.id.split_lock_tool_bar);
        // Only for NotePadActivity hosts whose lock bar sits in a RelativeLayout. A compact
        // toolbar is 48 dp tall with no vertical padding. Otherwise it is 56 dp tall with 4 dp of
        // padding at the top and bottom, which leaves 48 dp for content.
        if ((this.mActivity instanceof NotePadActivity) && (this.bottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.bottomLayout.getLayoutParams();
            if (DeviceUtils.isCompactToolbar(this.mActivity)) {
                params2.height = DeviceUtils.dp2px(this.mContext, 48.0f);
                this.bottomLayout.setPadding(this.bottomLayout.getPaddingLeft(), 0, this.bottomLayout.getPaddingRight(), 0);
            } else {
                params2.height = DeviceUtils.dp2px(this.mContext, 56.0f);
                RelativeLayout relativeLayout2 = this.bottomLayout;
                relativeLayout2.setPadding(relativeLayout2.getPaddingLeft(), DeviceUtils.dp2px(this.mContext, 4.0f), this.bottomLayout.getPaddingRight(), DeviceUtils.dp2px(this.mContext, 4.0f));
            }
            this.bottomLayout.setLayoutParams(params2);
        }
        this.lockContainer = splitEditView.findViewById(R.id.split_tool_bar_lock);
        this.lockIcon = this.bottomLayout.findViewById(R.id.split_tool_bar_lock_icon);
        // On tablet layouts only, the empty state is applied and the toolbar items get click
        // handlers. The bottom bar is hidden in portrait. When the intent extra "lockDetail" is
        // true, the locked mask is shown.
        if (DeviceUtils.isTabletLayout(getActivity())) {
            applyEmptyState();
            this.expandedLayout.setOnClickListener(this.mToolbarClickListener);
            this.deviceListContainer.setOnClickListener(this.mToolbarClickListener);
            this.moreToolBar.setOnClickListener(this.mToolbarClickListener);
            this.extraRowFirst.setOnClickListener(this.mToolbarClickListener);
            this.extraRowSecond.setOnClickListener(this.mToolbarClickListener);
            this.lockContainer.setOnClickListener(new LockClickListener(this));
            if (DeviceUtils.isPortrait(getActivity())) {
                this.bottomBar4.setVisibility(View.GONE);
            }
            Intent intent = this.mIntent;
            if (intent != null && IntentUtils.getBooleanExtra(intent, "lockDetail", false)) {
                setLockedMaskView(true);
            }
        }
        this.tagContainer = view.findViewById(R.id.tag_container);
        this.noteTagView = view.findViewById(R.id.note_tag);
        this.noteTagMoreView = view.findViewById(R.id.note_tag_more);
        this.mTagName = view.findViewById(R.id.note_tag_name);
        this.unTagNameView = view.findViewById(R.id.note_un_tag_name);
        // The global layout listeners hear about layout passes of the scroll view's tree. Each
        // registration is skipped if the view or the listener is null.
        if (!(this.mScrollView == null || this.globalLayoutListener == null)) {
            this.mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }
        if (!(this.mScrollView == null || this.mScrollListener == null)) {
            this.mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this.mScrollListener);
        }
        if (!(this.mScrollView == null || this.contentGlobalLayoutListener == null)) {
            this.mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this.contentGlobalLayoutListener);
        }
        // A new TagLayoutListener is created on each call, and no field keeps a reference to it.
        this.tagContainer.getViewTreeObserver().addOnGlobalLayoutListener(new TagLayoutListener(this));
        // Generic motion events on the tag view, such as mouse input, go to MouseClickListener.
        this.noteTagView.setOnGenericMotionListener(new MouseClickListener());
        Intent intent2 = this.mIntent;
        // The display mode comes from the intent's "type" extra and defaults to 0. Without an
        // intent, the existing mDisplayMode value is kept.
        if (intent2 != null) {
            this.mDisplayMode = IntentUtils.getIntExtra(intent2, "type", 0);
        }
        HwLog.i("EditorFragment", "mFoldId=" + this.foldId);
        // The host is told only after all views are wired, so it can safely use them, and only on
        // tablet layouts.
        if (DeviceUtils.isTabletLayout(getActivity()) && this.callback != null) {
            this.callback.onEditorViewCreated();
        }
        // The shared manager is fetched with the application context. A new load listener is added
        // to it on each onViewCreated call.
        this.quickNoteHelper = QuickNoteManager.getInstance(getActivity().getApplicationContext());
        this.quickNoteHelper.addListener(new NoteLoadListener(this));
        this.mTimerView = view.findViewById(R.id.notecontent_date_text);
        this.mTimerView.setOnClickListener(new DateClickListener(this));
        // Date text changes go to the one shared dateTextWatcher. The extra-big date view gets no
        // listener here.
        this.mTimerView.addTextChangedListener(this.dateTextWatcher);
        this.mDurationView = view.findViewById(R.id.notecontent_date_text_extra_big);
        if (this.mScrollView != null) {
            this.mScrollView.setOnScrollChangeListener(new ScrollChangeListener(this));
        }
        // Runs last, once every view field it might use has been assigned.
        centerLockView();
    }
}
