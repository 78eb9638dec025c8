/*
 * Inflates an edit toolbar with a wisdom-notes entry and list, image, file and voice items, and
 * forwards their clicks to one OnMenuBarClkListener. The bar becomes visible only through
 * refreshMenuVisibleState, which weighs the style, the note flags and a stored content type, and
 * on each refresh decides whether the wisdom-notes and voice entries appear.
 * updateSplitMenuDarkModeState records a background id that later colour updates of the icons and
 * the wisdom-notes label reuse. Attach, configuration changes and changes to the bar's own
 * visibility each request insets from the blur presenter factory.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class SplitMenuBar extends LinearLayout {
    private static final String TAG = "SplitMenuBar";
    /**
     * Background id last passed to updateSplitMenuDarkModeState, zero until then; the wisdom-notes
     * text colour updates read it again later.
     */
    private int mBackgroundId;
    /**
     * Receives every toolbar click; set it before the first click, because the click handler calls
     * it without a null check.
     */
    private OnMenuBarClkListener mMenuBarClkListener;
    private ImageView mToolbarAddFile;
    private RelativeLayout mToolbarAddFileLayout;
    private ImageView mToolbarAddImage;
    private RelativeLayout mToolbarAddImageLayout;
    private ImageView mToolbarAddList;
    private RelativeLayout mToolbarAddListLayout;
    private ImageView mToolbarAddVoice;
    private RelativeLayout mToolbarAddVoiceLayout;
    private RelativeLayout mToolbarWisdomNotes;
    private HwTextView mToolbarWisdomNotesText;

    public interface OnMenuBarClkListener {
        void onMenuEditBullet();

        void onMenuEditFile(View view);

        void onMenuEditGallery(View view);

        void onMenuEditStyle();

        void onMenuEditVoice();

        void onMenuYoYoAssistant();
    }

    public SplitMenuBar(Context context) {
        super(context);
        init();
    }

    public SplitMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view and caches the item views; the layout must contain every
     * id looked up here, and click wiring comes last so all layouts are already found.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_split_editor_tool_bar, this);
        this.mToolbarWisdomNotes = (RelativeLayout) findViewById(R.id.tool_bar_wisdom_notes);
        this.mToolbarWisdomNotesText = (HwTextView) findViewById(R.id.toolbar_txt_wisdom_notes);
        this.mToolbarAddListLayout = (RelativeLayout) findViewById(R.id.tool_bar_web_add_list);
        this.mToolbarAddList = (ImageView) findViewById(R.id.view_toolbar_web_add_list);
        this.mToolbarAddImageLayout = (RelativeLayout) findViewById(R.id.tool_bar_web_add_image);
        this.mToolbarAddImage = (ImageView) findViewById(R.id.view_toolbar_web_add_image);
        this.mToolbarAddFileLayout = (RelativeLayout) findViewById(R.id.tool_bar_web_add_file);
        this.mToolbarAddFile = (ImageView) findViewById(R.id.view_toolbar_web_add_file);
        this.mToolbarAddVoiceLayout = (RelativeLayout) findViewById(R.id.tool_bar_web_add_voice);
        this.mToolbarAddVoice = (ImageView) findViewById(R.id.view_toolbar_web_add_voice);
        setToolBarClickListener();
    }

    private void setToolBarClickListener() {
        // Listeners go on the enclosing RelativeLayouts, not on the icons, so the handler
        // dispatches on the layout ids.
        this.mToolbarWisdomNotes.setOnClickListener(this.onMenuClickListener);
        this.mToolbarAddListLayout.setOnClickListener(this.onMenuClickListener);
        this.mToolbarAddImageLayout.setOnClickListener(this.onMenuClickListener);
        this.mToolbarAddFileLayout.setOnClickListener(this.onMenuClickListener);
        this.mToolbarAddVoiceLayout.setOnClickListener(this.onMenuClickListener);
    }

    public void setOnMenuBarClkListener(OnMenuBarClkListener listener) {
        this.mMenuBarClkListener = listener;
    }

    /**
     * Only style 2 can make the bar visible; any other style hides it. Example: style 2, not
     * exchange, not preset, stored type 1 and from edit web shows the bar, and the voice item too
     * unless isHideVoice; the same call with stored type 12 hides the bar. With a null context the
     * visibility is left unchanged.
     */
    public void refreshMenuVisibleState(int style, boolean isExchange, boolean isPreset, boolean isFromEditWeb, boolean isHideVoice) {
        NotePadLog.d(TAG, "refreshMenuVisibleState: isShowDetail: " + (style == 2));
        if (style == 2) {
            Context context = getContext();
            if (context != null) {
                // content type 12 marks a note in the recycle bin
                boolean isDeleted = CommonUtils2.getStorageContext(context).getSharedPreferences("notepad_sp", Context.MODE_PRIVATE).getInt("currentContentType", 1) == 12;
                NotePadLog.d(TAG, "refreshMenuVisibleState: mIsExchange: " + isExchange + ", mIsPreset: " + isPreset
                        + ", isFromEditWeb: " + isFromEditWeb + ", isDeleted: " + isDeleted);
                if (!isExchange && !isPreset && !isDeleted && isFromEditWeb) {
                    setVisibleDetail();
                    // Applied after the bar is made visible; each item is shown or hidden on every
                    // refresh.
                    this.mToolbarWisdomNotes.setVisibility(OfflineCollectConfig.getInstance().isAiSwitchOpen() ? View.VISIBLE : View.GONE);
                    this.mToolbarAddVoiceLayout.setVisibility(isHideVoice ? View.GONE : View.VISIBLE);
                } else {
                    setGone();
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setGone() {
        NotePadLog.d(TAG, "splitMenuBar setGone: ");
        setVisibility(View.GONE);
    }

    private void setVisibleDetail() {
        NotePadLog.d(TAG, "splitMenuBar setVisibleDetail: ");
        setVisibility(View.VISIBLE);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean getLayoutDetailStatus() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Posted to the text view's message queue, so the colour changes after pending work on that
     * thread, using mBackgroundId as it is when the runnable runs rather than when this is called.
     */
    public void updateYoYoButtonStatus(final boolean isSelect) {
        if (this.mToolbarWisdomNotesText != null) {
            this.mToolbarWisdomNotesText.post(() -> ChangeTextColorController.changeTextPrimaryColorSelected(
                    this.mToolbarWisdomNotesText, this.mBackgroundId, isSelect));
        }
    }

    public void updateSplitMenuDarkModeState(int backgroundId) {
        // Stored before recolouring so that updateWisdomNotesStyle, and later
        // updateYoYoButtonStatus calls, use the same background.
        this.mBackgroundId = backgroundId;
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(this.mToolbarAddList, backgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(this.mToolbarAddImage, this.mBackgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(this.mToolbarAddFile, this.mBackgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(this.mToolbarAddVoice, this.mBackgroundId);
        updateWisdomNotesStyle();
    }

    public void updateWisdomNotesStyle() {
        // Passes true as the last argument, whereas updateYoYoButtonStatus passes the caller's
        // isSelect.
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarWisdomNotesText, this.mBackgroundId, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Insets are requested on attach, on configuration change and when the bar's own
        // visibility changes, so the blur layer follows the bar's current state.
        BaseBlurPresenter.BlurPresenterFactory.requestInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseBlurPresenter.BlurPresenterFactory.requestInsets(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ancestor visibility changes also arrive here; only a change to the bar itself triggers a
        // new insets request.
        if (changedView == this) {
            BaseBlurPresenter.BlurPresenterFactory.requestInsets(changedView);
        }
    }

    private View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked layout's id; ids not listed fall to the default and are
            // ignored.
            int itemId = v.getId();
            if (itemId != R.id.tool_bar_wisdom_notes) {
                switch (itemId) {
                    case R.id.tool_bar_web_add_file:
                        SplitMenuBar.this.mMenuBarClkListener.onMenuEditFile(v);
                        return;
                    case R.id.tool_bar_web_add_image:
                        SplitMenuBar.this.mMenuBarClkListener.onMenuEditGallery(v);
                        return;
                    case R.id.tool_bar_web_add_list:
                        SplitMenuBar.this.mMenuBarClkListener.onMenuEditBullet();
                        return;
                    case R.id.tool_bar_web_add_voice:
                        // The original-recording flag is cleared before the voice callback, so the
                        // listener already sees it as false.
                        VoiceCardStateManager.setUseOriginalRecording(false);
                        SplitMenuBar.this.mMenuBarClkListener.onMenuEditVoice();
                        return;
                    default:
                        return;
                }
            } else {
                SplitMenuBar.this.mMenuBarClkListener.onMenuYoYoAssistant();
            }
        }
    };
}
