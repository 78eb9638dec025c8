/*
 * Inflates a bottom bar of text-style buttons and mirrors the style of the current text selection
 * onto them. setTextEditor must be called first. After that, the editor's style listener either
 * shows the bar and syncs its buttons through setState, or, when it reports null, hides the bar,
 * hides the soft keyboard and refreshes the note engine. Button taps and the toggle methods call
 * the editor and then flip the button's selected state locally. Font size is kept as textSizeIndex
 * into textSizes and is changed through a lazily built seek-bar popup or through increaseTextSize
 * and decreaseTextSize, and the popup is dismissed on configuration change and on detach.
 */
package com.hihonor.notes.painttoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.TextStyleParams;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;

public class BottomTextToolBar extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "BottomTextToolBar";

    private HwImageView leftIndentView;
    private HwImageView rightIndentView;
    private HwImageView numberStyleView;
    private HwImageView alphaStyleView;
    private HwImageView circleStyleView;
    private HwImageView squareStyleView;
    private HwImageView boldView;
    private HwImageView italicView;
    private HwImageView underlineView;
    private HwImageView strikeThroughView;
    private HwImageView fontSizeView;
    private HwImageView leftGravityView;
    private HwImageView rightGravityView;
    private HwImageView centerGravityView;
    private ITextEditor textEditor;
    private HwPopupWindow popupWindow;
    protected HwSeekBar seekBar;
    /**
     * Holds an index into textSizes, not a size; starting at 1 means 12f until setState or the
     * seek bar moves it. setState, the popup seek bar and increase/decreaseTextSize all share it.
     */
    protected int textSizeIndex = 1;
    private VisibilityCallback visibilityCallback;

    /**
     * Twenty sizes in steps of 2 from 10f to 48f. The popup seek bar's max is length - 1 = 19, so
     * a progress value is used directly as an index here.
     */
    private float[] textSizes = new float[] {10f, 12f, 14f, 16f, 18f, 20f, 22f, 24f, 26f, 28f, 30f, 32f, 34f, 36f, 38f, 40f, 42f, 44f, 46f, 48f};

    public BottomTextToolBar(Context context) {
        this(context, null);
    }

    public BottomTextToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTextToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BottomTextToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is attached to this view, so findViewById searches it; every button routes its
     * taps to onClick.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_bottom_text_tool, this);
        leftIndentView = findViewById(R.id.text_left_indent);
        rightIndentView = findViewById(R.id.text_right_indent);
        numberStyleView = findViewById(R.id.text_123_style);
        alphaStyleView = findViewById(R.id.text_abc_style);
        circleStyleView = findViewById(R.id.text_circle_style);
        squareStyleView = findViewById(R.id.text_square_style);
        boldView = findViewById(R.id.bold);
        italicView = findViewById(R.id.italic);
        underlineView = findViewById(R.id.under_line);
        strikeThroughView = findViewById(R.id.delete_line);
        fontSizeView = findViewById(R.id.font_size);
        leftGravityView = findViewById(R.id.left_gravity);
        centerGravityView = findViewById(R.id.center_gravity);
        rightGravityView = findViewById(R.id.right_gravity);

        leftIndentView.setOnClickListener(this);
        rightIndentView.setOnClickListener(this);
        numberStyleView.setOnClickListener(this);
        alphaStyleView.setOnClickListener(this);
        circleStyleView.setOnClickListener(this);
        squareStyleView.setOnClickListener(this);
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        underlineView.setOnClickListener(this);
        strikeThroughView.setOnClickListener(this);
        fontSizeView.setOnClickListener(this);
        leftGravityView.setOnClickListener(this);
        centerGravityView.setOnClickListener(this);
        rightGravityView.setOnClickListener(this);
    }

    /**
     * Returning true from the interceptor consumes the touch, so the popup does not treat it as an
     * outside touch and dismiss itself. That happens only when the outside touch lands on the
     * anchor, which leaves the anchor's own click to toggle the popup through showFontSizePopup.
     */
    private void setPopTouchInterceptor(final View anchor) {
        ((PopupWindow) popupWindow).setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || event == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE: {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        return isInside(anchor, x, y);
                    }
                    default:
                        return false;
                }
            }

            private boolean isInside(View anchorView, int x, int y) {
                if (anchorView == null) {
                    return false;
                }
                // Builds the anchor's bounds in screen coordinates, because getRawX and getRawY
                // are screen coordinates: the drawing rect gives the size, left and top are
                // replaced with the on-screen position, and right and bottom are shifted by it.
                Rect rect = new Rect();
                anchorView.getDrawingRect(rect);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int[] location1 = new int[2];

                location1[0] = location[0];
                location1[1] =  location[1];
                rect.left = location1[0];
                rect.top = location1[1];
                rect.right += location1[0];
                rect.bottom += location1[1];
                return rect.contains(x, y);
            }
        });
    }

    /**
     * Syncs the four style toggles and textSizeIndex from the editor's reported style; a null
     * report changes nothing, and the alignment buttons are not touched here.
     */
    private void setState(TextStyleParams params) {
        if (params == null) {
            return;
        }
        boldView.setSelected(params.isBold());
        italicView.setSelected(params.isItalic());
        underlineView.setSelected(params.isUnderLine());
        strikeThroughView.setSelected(params.isStrikeThrough());
        float paramsTextSize = params.getTextSize();
        // A size of 0 selects index 5 (20f) and pushes that size back to the editor, skipping the
        // matching below.
        if (paramsTextSize == 0f) {
            textSizeIndex = 5;
            textEditor.setTextSize(textSizes[5]);
            return;
        }
        // Clamps into [10f, 48f], then takes the first entry within 1f; because entries are 2
        // apart, every clamped value finds one. For example, 25f matches 24f at index 7, and 60f
        // clamps to 48f at index 19.
        float maxValue = Math.min(Math.max(paramsTextSize, textSizes[0]), textSizes[textSizes.length - 1]);
        for (int i = 0; i < textSizes.length; i++) {
            if (Math.abs(maxValue - textSizes[i]) <= 1f) {
                textSizeIndex = i;
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Each style case calls the editor toggle and then inverts the button locally, so the
            // button is right only if it started in step with the editor; setState resyncs it on
            // the next style report.
            case R.id.bold:
                textEditor.setBold();
                boldView.setSelected(!boldView.isSelected());
                break;
            case R.id.italic:
                textEditor.setItalic();
                italicView.setSelected(!italicView.isSelected());
                break;
            case R.id.under_line:
                textEditor.setUnderLine();
                underlineView.setSelected(!underlineView.isSelected());
                break;
            case R.id.delete_line:
                textEditor.setStrikeThrough();
                strikeThroughView.setSelected(!strikeThroughView.isSelected());
                break;
            case R.id.font_size:
                showFontSizePopup();
                break;
            // The alignment buttons only call the editor; their selected state is left unchanged.
            case R.id.left_gravity:
                textEditor.setGravity(Gravity.START);
                break;
            case R.id.center_gravity:
                textEditor.setGravity(Gravity.CENTER);
                break;
            case R.id.right_gravity:
                textEditor.setGravity(Gravity.END);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setOnVisibilityChangeCallback(VisibilityCallback changeCallback) {
        visibilityCallback = changeCallback;
    }

    /**
     * Requires a non-null editor, which is dereferenced at once. This replaces any style listener
     * the editor had, and clearTextEditor removes it again.
     */
    public void setTextEditor(ITextEditor textEditor) {
        this.textEditor = textEditor;
        textEditor.setTextStyleListener(textStyleParams -> {
            if (textStyleParams == null) {
                setVisibility(GONE);
                BaseBlurPresenter.BlurPresenterFactory.requestInsets(getRootView());
                // The note engine's visible size is refreshed 200 ms later, not during this call,
                // and only if an engine exists at that time.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PenHelper.getNoteEngine() != null) {
                            PenHelper.getNoteEngine().refreshVisibleSize();
                        }
                    }
                }, 200);
                Logger.i(TAG, "hide bottomTextTooBar");
                if (getContext() instanceof Activity) {
                    NotesUtils.hideSoftKeyboard((Activity) getContext());
                }
            } else {
                setVisibility(VISIBLE);
                BaseBlurPresenter.BlurPresenterFactory.requestInsets(getRootView());
                Logger.i(TAG, "show bottomTextTooBar");
                setState(textStyleParams);
            }
            // Fires after both the hide and the show branch, once per style report.
            if (visibilityCallback != null) {
                visibilityCallback.onVisibilityChange();
            }
        });
    }

    /**
     * Detaches this bar's listener from the editor and drops the reference. After this, the toggle
     * methods and the style cases in onClick need setTextEditor again, while the size methods
     * simply return early.
     */
    public void clearTextEditor() {
        if (textEditor != null) {
            textEditor.setTextStyleListener(null);
            textEditor = null;
        }
    }

    /**
     * The popup and seek bar are built once and reused; later calls only toggle the popup, so a
     * call made while it is showing dismisses it.
     */
    public void showFontSizePopup() {
        if (popupWindow == null) {
            final View popContent = LayoutInflater.from(getContext()).inflate(R.layout.bottom_font_size_pop, null, false);
            popupWindow = new HwPopupWindow(popContent,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Measuring with unspecified specs supplies the content's measured width for the
            // horizontal offset below, before the popup has ever been laid out.
            popContent.measure(0, 0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.popup_animation);
            setPopTouchInterceptor(fontSizeView);
            seekBar = popContent.findViewById(R.id.seekbar);
            ChangeViewColorController.updateSeekBarProgressDrawableTint(seekBar);
            seekBar.setShowTipText(false);
            seekBar.setTip(false, 0, false);
            seekBar.setMax(textSizes.length - 1);
            seekBar.setOnSeekBarChangeListener(new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                        boolean fromUser) {
                    // The index follows every progress change, including setProgress calls from
                    // this class, but only user drags send a size to the editor, so programmatic
                    // syncs do not reapply the size.
                    textSizeIndex = progress;
                    if (textEditor == null) {
                        return;
                    }
                    if (fromUser) {
                        textEditor.setTextSize(textSizes[progress]);
                    }
                }

                @Override
                public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });

        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The seek bar is resynced from textSizeIndex on each show, because setState does not
            // touch it.
            seekBar.setProgress(textSizeIndex);
            // Centers the popup on the anchor: with content 200 px wide and an anchor 48 px wide,
            // x = -(100 - 24) = -76. The negative y of 136 dp then moves the popup up from its
            // drop-down spot below the anchor.
            final int x = -(popupWindow.getContentView().getMeasuredWidth() / 2 - fontSizeView.getWidth() / 2);
            final int y = -CommonUtils2.dpToPx(getContext(), 136f);
            popupWindow.showAsDropDown(fontSizeView, x, y);
        }
    }

    /**
     * Steps one entry down and applies it; at index 0, or with no editor set, it does nothing. The
     * seek bar is updated only once the popup has been built.
     */
    public void decreaseTextSize() {
        if (textEditor == null) {
            return;
        }
        if (textSizeIndex > 0) {
            textEditor.setTextSize(textSizes[--textSizeIndex]);
            if (seekBar != null) {
                seekBar.setProgress(textSizeIndex);
            }
        }
    }

    /**
     * Mirrors decreaseTextSize; at index 19 (48f) it does nothing.
     */
    public void increaseTextSize() {
        if (textEditor == null) {
            return;
        }
        if (textSizeIndex < textSizes.length - 1) {
            textEditor.setTextSize(textSizes[++textSizeIndex]);
            if (seekBar != null) {
                seekBar.setProgress(textSizeIndex);
            }
        }
    }

    /**
     * Performs the same toggle as the italic button in onClick and needs an editor to be set.
     */
    public void toggleItalic() {
        textEditor.setItalic();
        italicView.setSelected(!italicView.isSelected());
    }

    public void toggleBold() {
        textEditor.setBold();
        boldView.setSelected(!boldView.isSelected());
    }

    public void toggleUnderLine() {
        textEditor.setUnderLine();
        underlineView.setSelected(!underlineView.isSelected());
    }

    /**
     * Notified after every show or hide caused by an editor style report.
     */
    public interface VisibilityCallback {
        void onVisibilityChange();
    }

    /**
     * Told when the user acts on the bar, so the host can leave read-only mode first.
     */
    public interface OnActionListener {
        void onAction();
    }
}
