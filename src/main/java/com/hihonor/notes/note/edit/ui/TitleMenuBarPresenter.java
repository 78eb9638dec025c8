/*
 * Looks up toolbar views in a parent view supplied with a fragment and controls their visibility,
 * enabled state and colours. toggleToolbarControlsVisibility shows the tool items only on a
 * full-screen, wide pad outside the note editor activity, and construction starts with all of them
 * hidden. setEditMenuEnable derives each item's enabled state from the element flags in a
 * JsCurrentStatus, while setFunctionButtonStatus disables a group of items for a while and later
 * restores exactly the states it saved. Enable changes for those items go through
 * setToolbarSingleEnable, which recolours with the background id stored by
 * updateEditMenuDarkModeState, so that method should run first for correct colours.
 */
package com.hihonor.notes.note.edit.ui;

import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.yoyoassistant.manager.ColorfulMenuIconManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.webview.JsCurrentStatus;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;

import java.util.Arrays;

public class TitleMenuBarPresenter {
    /**
     * Alpha for the wisdom-notes layout while setFunctionButtonStatus has it disabled; the other
     * items get their disabled look from ChangeViewColorController instead.
     */
    private static final float DISABLE_ALPHA = 0.38f;
    private static final float ENABLE_ALPHA = 1.0f;
    /**
     * Set by updateEditMenuDarkModeState and read on every setToolbarSingleEnable call, so enable
     * changes made before the first update colour with zero.
     */
    private int mBackgroundId;
    private LinearLayout mToolbarWisdomNotes;
    private View mViewParent;
    private LinearLayout mToolBarFontstyle;
    private LinearLayout mToolBarBullet;
    private LinearLayout mToolBarGallery;
    private LinearLayout mToolBarVoice;
    private LinearLayout mToolBarHandwrite;
    private LinearLayout mToolDivideLine;
    private ImageView mIvToolBarStyle;
    private ImageView mIvToolBarBullet;
    private ImageView mIvToolBarAdd;
    private ImageView mIvToolBarVoice;
    private ImageView mIvToolBarHandWrite;
    private ImageView mIvToolBarHandDone;
    private ImageView mIvToolBarWisdomNotes;

    private View mViewToolDivideLine;
    private Fragment mFragment;
    private boolean mIsSupportHandwriting;
    private boolean mIsVisible;
    /**
     * Enabled states saved by the first disabling call of setFunctionButtonStatus and restored by
     * the next enabling call.
     */
    private boolean isFontStyleEnabled;
    private boolean isWisdomNotesEnabled;
    private boolean isBulletEnabled;
    private boolean isGalleryEnabled;
    private boolean isVoiceEnabled;
    private boolean isHandDoneEnabled;
    /**
     * True between a disabling call and the next enabling call of setFunctionButtonStatus; it
     * stops repeated disables from overwriting the saved states.
     */
    private boolean haveSetDisabled;

    public TitleMenuBarPresenter(Fragment fragment, View view) {
        this.mFragment = fragment;
        this.mViewParent = view;
        initResource();
    }

    /**
     * With a null parent view it returns at once and every view field stays null.
     */
    private void initResource() {
        if (this.mViewParent == null) {
            return;
        }
        this.mToolDivideLine = this.mViewParent.findViewById(R.id.toolbar_divide_line);
        this.mViewToolDivideLine = this.mViewParent.findViewById(R.id.view_toolbar_divide_line);
        this.mToolBarFontstyle = this.mViewParent.findViewById(R.id.tool_bar_fontstyle);
        this.mToolbarWisdomNotes = this.mViewParent.findViewById(R.id.tool_bar_wisdom_notes);
        // Hidden here when the feature is unsupported; toggleToolbarControlsVisibility repeats
        // this check whenever it runs with a live fragment.
        if (!OfflineCollectConfig.getInstance().isWisdomNotesSupported()) {
            this.mToolbarWisdomNotes.setVisibility(8);
        }
        this.mToolBarBullet = this.mViewParent.findViewById(R.id.tool_bar_bullet);
        this.mToolBarGallery = this.mViewParent.findViewById(R.id.tool_bar_gallery);
        this.mToolBarVoice = this.mViewParent.findViewById(R.id.tool_bar_voice);
        this.mToolBarHandwrite = this.mViewParent.findViewById(R.id.tool_bar_handwrite);
        this.mIvToolBarStyle = this.mViewParent.findViewById(R.id.toolbar_img_style);
        this.mIvToolBarBullet = this.mViewParent.findViewById(R.id.toolbar_img_bullet);
        this.mIvToolBarAdd = this.mViewParent.findViewById(R.id.toolbar_img_add);
        this.mIvToolBarVoice = this.mViewParent.findViewById(R.id.toolbar_img_voice);
        this.mIvToolBarHandWrite = this.mViewParent.findViewById(R.id.toolbar_img_handwrite);
        this.mIvToolBarHandDone = this.mViewParent.findViewById(R.id.toolbar_img_done);
        this.mIvToolBarWisdomNotes = this.mViewParent.findViewById(R.id.toolbar_img_wisdom_notes);
        ColorfulMenuIconManager.setMenuIcon(this.mViewParent.getContext(), this.mIvToolBarWisdomNotes);
        // Starts with the tool items hidden and the saved-state flag cleared, so the first
        // disabling call records fresh states.
        toggleToolbarControlsVisibility(false, false);
        this.haveSetDisabled = false;
    }

    /**
     * True only when the element types include "block"; a null status or a null array counts as
     * false.
     */
    private boolean isNeedDisableForYoYo(JsCurrentStatus jsCurrentStatus) {
        if (jsCurrentStatus == null) {
            return false;
        }
        String[] elementType = jsCurrentStatus.getElementType();
        if (elementType == null) {
            return false;
        }
        return Arrays.asList(elementType).contains("block");
    }

    private boolean isPadFullScreen() {
        // Needs a non-null fragment; toggleToolbarControlsVisibility checks the fragment and its
        // activity before calling this.
        return CommonUtils2.isPad() && CommonUtils2.isFullScreen(this.mFragment.getActivity());
    }

    public LinearLayout getmToolBarFontstyle() {
        return this.mToolBarFontstyle;
    }

    public LinearLayout getmToolBarGallery() {
        return this.mToolBarGallery;
    }

    /**
     * isDisableForEdit turns off the bullet, gallery, voice, font style and handwrite layouts and
     * their icons, then returns before the block check. Otherwise a null status leaves every state
     * unchanged, since the block check also needs a status.
     */
    public void setEditMenuEnable(JsCurrentStatus jsCurrentStatus, boolean isDisableForEdit) {
        if (isDisableForEdit) {
            setToolbarSingleEnable(this.mToolBarBullet, false);
            setToolbarSingleEnable(this.mToolBarGallery, false);
            setToolbarSingleEnable(this.mToolBarVoice, false);
            setToolbarSingleEnable(this.mToolBarFontstyle, false);
            setToolbarSingleEnable(this.mToolBarHandwrite, false);
            setToolbarSingleEnable(this.mIvToolBarBullet, false);
            setToolbarSingleEnable(this.mIvToolBarAdd, false);
            setToolbarSingleEnable(this.mIvToolBarVoice, false);
            setToolbarSingleEnable(this.mIvToolBarStyle, false);
            setToolbarSingleEnable(this.mIvToolBarHandWrite, false);
            return;
        } else if (jsCurrentStatus != null) {
            boolean isImageWrapper = jsCurrentStatus.isImageWrapper();
            boolean isImage = jsCurrentStatus.isImage();
            boolean isVideoMark = jsCurrentStatus.isVideoMark();
            boolean isTable = jsCurrentStatus.isTable();
            boolean isVideoTitle = jsCurrentStatus.isVideoTitle();
            boolean isVideoTimeStampEdit = jsCurrentStatus.isVideoTimestampEdit();
            boolean isVideoVoiceText = jsCurrentStatus.isVideoVoiceText();
            boolean isVoiceText = jsCurrentStatus.isVoiceCardText();
            // Both flags come from the same conditions: enabled only outside video marks, video
            // titles, timestamp editing, video voice text and voice card text.
            boolean isAddVoiceEnable = !isVideoMark && !isVideoTitle && !isVideoTimeStampEdit && !isVideoVoiceText && !isVoiceText;
            boolean isEditFontEnable = !isVideoMark && !isVideoTitle && !isVideoTimeStampEdit && !isVideoVoiceText && !isVoiceText;
            // Bullet turns off for images only when the status marks both image and image wrapper:
            // isImage true with isImageWrapper true gives false, and either one alone keeps it on,
            // provided isAddVoiceEnable holds.
            boolean isListEnable = (!isImage || !isImageWrapper) && isAddVoiceEnable;
            setToolbarSingleEnable(this.mToolBarBullet, isListEnable);
            // Gallery and the add icon also turn off inside a table.
            setToolbarSingleEnable(this.mToolBarGallery, isAddVoiceEnable && !isTable);
            setToolbarSingleEnable(this.mToolBarFontstyle, isEditFontEnable);
            setToolbarSingleEnable(this.mToolBarVoice, isAddVoiceEnable);
            setToolbarSingleEnable(this.mToolBarHandwrite, isAddVoiceEnable);
            setToolbarSingleEnable(this.mIvToolBarBullet, isListEnable);
            setToolbarSingleEnable(this.mIvToolBarAdd, isAddVoiceEnable && !isTable);
            setToolbarSingleEnable(this.mIvToolBarStyle, isEditFontEnable);
            setToolbarSingleEnable(this.mIvToolBarVoice, isAddVoiceEnable);
            setToolbarSingleEnable(this.mIvToolBarHandWrite, isAddVoiceEnable);
        }
        // A block element then turns off bullet, gallery and handwrite again, overriding the
        // states just set, while font style and voice keep theirs.
        if (isNeedDisableForYoYo(jsCurrentStatus)) {
            setToolbarSingleEnable(this.mToolBarBullet, false);
            setToolbarSingleEnable(this.mToolBarGallery, false);
            setToolbarSingleEnable(this.mToolBarHandwrite, false);
            setToolbarSingleEnable(this.mIvToolBarBullet, false);
            setToolbarSingleEnable(this.mIvToolBarAdd, false);
            setToolbarSingleEnable(this.mIvToolBarHandWrite, false);
        }
    }

    /**
     * Only the first disable after an enable saves the states; further disables do nothing, and an
     * enable with no prior disable does nothing. Example: bullet enabled and gallery disabled;
     * setFunctionButtonStatus(false) disables both, and setFunctionButtonStatus(true) makes bullet
     * enabled and gallery disabled again.
     */
    public void setFunctionButtonStatus(boolean isEnable) {
        if (!isEnable && !this.haveSetDisabled) {
            this.haveSetDisabled = true;
            this.isFontStyleEnabled = this.mToolBarFontstyle.isEnabled();
            this.isWisdomNotesEnabled = this.mToolbarWisdomNotes.isEnabled();
            this.isBulletEnabled = this.mToolBarBullet.isEnabled();
            this.isGalleryEnabled = this.mToolBarGallery.isEnabled();
            this.isVoiceEnabled = this.mToolBarVoice.isEnabled();
            this.isHandDoneEnabled = this.mIvToolBarHandDone.isEnabled();
            setToolbarSingleEnable(this.mToolBarFontstyle, isEnable);
            // The wisdom-notes layout is toggled directly, with an explicit alpha, not through
            // setToolbarSingleEnable.
            this.mToolbarWisdomNotes.setEnabled(isEnable);
            this.mToolbarWisdomNotes.setAlpha(DISABLE_ALPHA);
            setToolbarSingleEnable(this.mToolBarBullet, isEnable);
            setToolbarSingleEnable(this.mToolBarGallery, isEnable);
            setToolbarSingleEnable(this.mToolBarVoice, isEnable);
            // Only the done icon's enabled flag changes here; it is not recoloured.
            this.mIvToolBarHandDone.setEnabled(isEnable);
        } else if (isEnable && this.haveSetDisabled) {
            this.haveSetDisabled = false;
            setToolbarSingleEnable(this.mToolBarFontstyle, this.isFontStyleEnabled);
            this.mToolbarWisdomNotes.setEnabled(this.isWisdomNotesEnabled);
            this.mToolbarWisdomNotes.setAlpha(this.isWisdomNotesEnabled ? 1.0f : DISABLE_ALPHA);
            setToolbarSingleEnable(this.mToolBarBullet, this.isBulletEnabled);
            setToolbarSingleEnable(this.mToolBarGallery, this.isGalleryEnabled);
            setToolbarSingleEnable(this.mToolBarVoice, this.isVoiceEnabled);
            this.mIvToolBarHandDone.setEnabled(this.isHandDoneEnabled);
        }
    }

    /**
     * While recording, the voice layout is disabled, and its colour follows the current background
     * id.
     */
    public void setIsVoiceRecording(boolean isRecording) {
        if (this.mToolBarVoice != null) {
            setToolbarSingleEnable(this.mToolBarVoice, !isRecording);
        }
    }

    /**
     * A null listener leaves any existing listeners in place.
     */
    public void setTitleMenuBarListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        this.mToolBarFontstyle.setOnClickListener(onClickListener);
        this.mToolBarBullet.setOnClickListener(onClickListener);
        this.mToolBarGallery.setOnClickListener(onClickListener);
        this.mToolBarVoice.setOnClickListener(onClickListener);
        this.mToolBarHandwrite.setOnClickListener(onClickListener);
        this.mToolbarWisdomNotes.setOnClickListener(onClickListener);
    }

    /**
     * An ImageView of this widget type that has a drawable is recoloured as an image; layouts, and
     * ImageViews without a drawable, are recoloured through their background. A null view is
     * ignored.
     */
    public void setToolbarSingleEnable(View view, boolean isEnable) {
        if (view == null) {
            return;
        }
        view.setEnabled(isEnable);
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
            ChangeViewColorController.changeViewBgEnableResourceColor(view, this.mBackgroundId);
        } else {
            ChangeViewColorController.changeImageViewEnableResourceColor((ImageView) view, this.mBackgroundId);
        }
    }

    /**
     * The arguments are stored even when the fragment has no activity or context, and then no view
     * changes. Items show only when visible, on a full-screen pad, not narrow and not in the note
     * editor activity; narrow means a phone screen, multi-window, a screen that is not wide, or a
     * folded screen. Example: visible, full-screen pad, wide screen, another activity sets font
     * style, bullet, gallery, voice and the divider to 0 (VISIBLE).
     */
    public void toggleToolbarControlsVisibility(boolean isVisible, boolean isSupportHandwriting) {
        this.mIsVisible = isVisible;
        this.mIsSupportHandwriting = isSupportHandwriting;
        if (this.mFragment != null && this.mFragment.getActivity() != null && this.mFragment.getContext() != null) {
            boolean isPadFullScreen = isPadFullScreen();
            boolean isNarrow = CommonUtils2.isPhoneScreen(this.mFragment.getContext()) || this.mFragment.getActivity().isInMultiWindowMode() || !CommonUtils2.isWideScreen(this.mFragment.getContext()) || CommonUtils2.isFoldedScreen();
            boolean isNoteEditor = CommonUtils2.isNoteEditorActivity(this.mFragment.getActivity());
            int layoutVisibleType = 8;
            // Wisdom notes adds the feature-support check to the same conditions.
            boolean isVisibleLine = isVisible && isPadFullScreen && !isNarrow && !isNoteEditor && OfflineCollectConfig.getInstance().isWisdomNotesSupported();
            this.mToolBarFontstyle.setVisibility((!isVisible || !isPadFullScreen || isNarrow || isNoteEditor) ? 8 : 0);
            LinearLayout linearLayout = this.mToolbarWisdomNotes;
            if (isVisibleLine) {
                layoutVisibleType = 0;
            }
            linearLayout.setVisibility(layoutVisibleType);
            this.mToolBarBullet.setVisibility((!isVisible || !isPadFullScreen || isNarrow || isNoteEditor) ? 8 : 0);
            this.mToolBarGallery.setVisibility((!isVisible || !isPadFullScreen || isNarrow || isNoteEditor) ? 8 : 0);
            this.mToolBarVoice.setVisibility((!isVisible || !isPadFullScreen || isNarrow || isNoteEditor) ? 8 : 0);
            // Handwrite stays gone whatever the arguments.
            this.mToolBarHandwrite.setVisibility(8);
            this.mToolDivideLine.setVisibility((!isVisible || !isPadFullScreen || isNarrow || isNoteEditor) ? 8 : 0);
            // In the note editor activity the divider skips the pad full-screen check and shows
            // whenever the bar is visible and not narrow, while the tool items stay hidden.
            if (isNoteEditor) {
                this.mToolDivideLine.setVisibility((!isVisible || isNarrow) ? 8 : 0);
            }
        }
    }

    /**
     * Stores the id for later setToolbarSingleEnable calls; each icon is recoloured here through
     * its own controller method, so the icons do not all share one colour treatment.
     */
    public void updateEditMenuDarkModeState(int backgroundId) {
        this.mBackgroundId = backgroundId;
        ChangeViewColorController.changeDividerLineResourceColor(this.mViewToolDivideLine, backgroundId);
        ChangeViewColorController.changeViewBgResourceColor(this.mIvToolBarStyle, this.mBackgroundId);
        ChangeViewColorController.changeViewBgResourceColor(this.mIvToolBarBullet, this.mBackgroundId);
        ChangeViewColorController.changeViewBgSelectResourceColor(this.mIvToolBarAdd, this.mBackgroundId);
        ChangeViewColorController.changeViewBgEnableResourceColor(this.mIvToolBarVoice, this.mBackgroundId);
        ChangeViewColorController.changeImageViewEnableResourceColor(this.mIvToolBarHandWrite, this.mBackgroundId);
        ChangeViewColorController.changeViewBgEnableResourceColor(this.mIvToolBarHandDone, this.mBackgroundId);
    }
}
