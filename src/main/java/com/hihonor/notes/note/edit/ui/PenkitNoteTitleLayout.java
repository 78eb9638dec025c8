/*
 * Header view for the pen-note editor. It shows the modified date and a folder spinner from its
 * own layout, and it drives a title edit text that the host hands in through setTitleEditText. A
 * watcher on that field strips line separators and caps the title at a weighted length of 100,
 * where ASCII counts 1 and other characters count 2. When the field loses focus, the watcher
 * shortens the shown text to two lines with "...", while mRealTitleStr keeps the full trimmed
 * title and is passed to UpdateTitleListener.updateTitle. Focus gain slides this header in and
 * pushes the viewer content down; closeTranslateAnimation reverses that. A spinner click goes to
 * OnEditTitleClickListener, and showPenkitPopWindow opens the folder popup under the spinner.
 */
package com.hihonor.notes.note.edit.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.List;
import java.util.Locale;

public class PenkitNoteTitleLayout extends RelativeLayout {
    private static final String TAG = "PenkitNoteTitleLayout";

    /**
     * Upper bound on the weighted title length from getCalculateLength; for example, 50 non-ASCII
     * characters already reach it.
     */
    private static final int MAX_TITLE_COUNT = 100;

    /**
     * Only chars 1 to 126 count as one unit; 0, 127 and everything above count as TWO_CHARACTERS.
     */
    private static final int MAX_ASCII_CODE = 127;

    private static final int TWO_CHARACTERS = 2;

    /**
     * An unfocused title wrapping past this many lines is cut and suffixed with mEllipsSuffixStr.
     */
    private static final int MAX_TITLE_LINE_COUNT = 2;

    /**
     * Duration in milliseconds for both the open and the close animator sets.
     */
    private static final int APPBAR_ANIMATION_DURATION = 500;

    private AudioAdjustSizeEditText mTitleEditText;

    private HwTextView mDateText;

    private ImageView mSpinnerButton;

    private HwTextView mFolderTitle;

    private LinearLayout mSpinnerDown;

    private RelativeLayout mTopToolRoot;

    private FrameLayout mViewerContent;

    private LinearLayout mViewTime;

    private UpdateTitleListener mUpdateTitleListener;

    private TopBarShowingListener mTopBarShowingListener;

    private AudioAdjustSizeEditTextTextWatcher mTextWatcher;

    private OnEditTitleClickListener mOnEditTitleClickListener;

    /**
     * Full trimmed title as typed; the field may show a cut "..." form, so this value is restored
     * into the field on every focus change and passed to updateTitle when focus is lost.
     */
    private String mRealTitleStr;

    private String mEllipsSuffixStr = "...";

    /**
     * Last folder name given to setAppbarTitle; it is passed to onSpinDownClk and used to build
     * the popup.
     */
    private String mFolderTitleStr = "";

    /**
     * True from showPenkitPopWindow until the popup's dismiss listener runs, so onSpinDownClk can
     * tell whether the popup is open.
     */
    private boolean mIsShowPop = false;

    /**
     * Kept as a field so closeTranslateAnimation can cancel an open that is still running.
     */
    private AnimatorSet mNoteTitleOpenAnimator;

    /**
     * Kept as a field so setTranslateAnimation can cancel a close that is still running.
     */
    private AnimatorSet mNoteTitleCloseAnimator;

    private EditTagPopupWindow.OnPopupWindowClickLister mPopupClickListener;

    private EditTagPopupWindow mEditPopupWindow;

    /**
     * Time of the last limit toast; zero means none has been shown yet.
     */
    private long mLastToastShowTime;

    /**
     * interface updateTitleListener
     */
    public interface UpdateTitleListener {
        /**
         * changing Title
         */
        void changingTitle();

        /**
         * updateTitle
         *
         * @param reaTitle String
         */
        void updateTitle(String reaTitle);
    }

    public PenkitNoteTitleLayout(Context context) {
        super(context);
        init();
    }

    public PenkitNoteTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setUpdateTitleListener
     *
     * @param updateTitleListener UpdateTitleListener
     */
    public void setUpdateTitleListener(UpdateTitleListener updateTitleListener) {
        mUpdateTitleListener = updateTitleListener;
    }

    /**
     * OnEditTitleClickListener
     */
    public interface OnEditTitleClickListener {
        /**
         * afterTextChanged
         *
         * @param encryptTitle String
         * @param encrypt boolean
         */
        void afterTextChanged(String encryptTitle, boolean encrypt);

        /**
         * onSpinDownClk
         *
         * @param folderName String
         * @param isShow boolean
         */
        void onSpinDownClk(String folderName, boolean isShow);
    }

    /**
     * TopBarShowingListener
     */
    public interface TopBarShowingListener {
        /**
         * setTopBarshowing
         *
         * @param isShow boolean
         */
        void setTopBarshowing(Boolean isShow);
    }

    /**
     * Inflates the header and binds its date, time row, spinner and folder title views;
     * mTitleEditText, mTopToolRoot and mViewerContent are not in this layout and stay null until
     * setTitleEditText runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.note_penkit_edit_title, this);
        mDateText = findViewById(R.id.edit_date_text);
        mViewTime = findViewById(R.id.view_time);
        mSpinnerDown = findViewById(R.id.folder_spinner_down);
        mFolderTitle = findViewById(R.id.edit_folder_title);
        mSpinnerButton = findViewById(R.id.edit_folder_button);
        mSpinnerDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spinner clicks made before a listener is set are dropped.
                if (mOnEditTitleClickListener == null) {
                    return;
                } else {
                    mOnEditTitleClickListener.onSpinDownClk(mFolderTitleStr, mIsShowPop);
                }
            }
        });
    }

    /**
     * setTitleEditText
     *
     * @param textView AudioAdjustSizeEditText
     * @param topToolRoot RelativeLayout
     * @param viewerContents FrameLayout
     */
    public void setTitleEditText(AudioAdjustSizeEditText textView, RelativeLayout topToolRoot,
            FrameLayout viewerContents) {
        // The field and the two views moved by the animations belong to the host; the watcher
        // reads mTitleEditText, so this must run before the field is edited.
        mTitleEditText = textView;
        mTopToolRoot = topToolRoot;
        mViewerContent = viewerContents;

        // The watcher is created once and reused, so its per-edit state (mStart, mCount,
        // mChangeStr) is shared by every field passed in.
        if (mTextWatcher == null) {
            mTextWatcher = new AudioAdjustSizeEditTextTextWatcher();
        }
        textView.addTextChangedListener(mTextWatcher);
        textView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Gaining focus slides the header in and asks the host to hide its top bar; losing
                // focus publishes the full title.
                if (isFocus) {
                    setTranslateAnimation(PenkitNoteTitleLayout.this);
                    if (mTopBarShowingListener != null) {
                        mTopBarShowingListener.setTopBarshowing(false);
                    }
                } else {
                    if (mUpdateTitleListener != null) {
                        mUpdateTitleListener.updateTitle(mRealTitleStr);
                    }
                }
                // After the next layout pass, the field gets the full mRealTitleStr with the
                // cursor at the end, which undoes any "..." cut; the listener removes itself so it
                // fires once per focus change. On focus loss this setText re-enters the watcher,
                // which cuts the text again for display.
                textView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                textView.setText(mRealTitleStr);
                                textView.setSelection(textView.getText().length());
                                textView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        });
    }

    public void setTopBarShowingListener(TopBarShowingListener topBarShowingListener) {
        mTopBarShowingListener = topBarShowingListener;
    }

    /**
     * Slides targetView down from one header height above while fading it in, and moves
     * mViewerContent down by the same height.
     */
    private void setTranslateAnimation(View targetView) {
        if (targetView == null || mViewerContent == null) {
            NotePadLog.error(TAG, "targetView or mViewerContent null return");
            return;
        }
        // A running close is cancelled first so both sets don't animate the same properties at
        // once.
        if (mNoteTitleCloseAnimator != null && mNoteTitleCloseAnimator.isRunning()) {
            mNoteTitleCloseAnimator.cancel();
        }
        if (targetView.getVisibility() == View.VISIBLE) {
            return;
        }
        // If the host's top tool bar is showing, the header swaps in at once with no animation and
        // the tool bar is hidden.
        if (mTopToolRoot != null && mTopToolRoot.getVisibility() == View.VISIBLE) {
            targetView.setVisibility(View.VISIBLE);
            targetView.setAlpha(1.0f);
            mTopToolRoot.setVisibility(View.GONE);
            return;
        }
            // If 48 dp comes to 144 px, the header moves from -144 to 0 and the viewer content
            // from 0 to 144.
            final int titleHeight = CommonUtils2.dpToPx(getContext(), 48.0f);
            float f = -titleHeight;
            ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(targetView,
                RelativeLayout.TRANSLATION_Y, f, 0);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView,
                RelativeLayout.ALPHA, 0, 1);
            ObjectAnimator animatorTranslationY2 = ObjectAnimator.ofFloat(mViewerContent,
                    RelativeLayout.TRANSLATION_Y, 0, titleHeight);

            mNoteTitleOpenAnimator = new AnimatorSet();
            mNoteTitleOpenAnimator.setDuration(APPBAR_ANIMATION_DURATION);
            mNoteTitleOpenAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(getContext(), 34078893));
            mNoteTitleOpenAnimator.playTogether(animatorTranslationY, animatorAlpha,
                animatorTranslationY2);
            mNoteTitleOpenAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // A bottom margin equal to the header height is set together with the downward
                    // translation of the viewer content.
                    LayoutParams params = (LayoutParams) mViewerContent.getLayoutParams();
                    params.setMargins(0, 0, 0, titleHeight);
                    mViewerContent.setLayoutParams(params);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the header's translation is reset; mViewerContent keeps its titleHeight
                    // offset, which closeTranslateAnimation animates back to 0.
                    targetView.setVisibility(View.VISIBLE);
                    targetView.setTranslationY(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            // The header is made visible and placed at its start offset before start, so it does
            // not first appear at its final spot.
            targetView.setVisibility(View.VISIBLE);
            targetView.setTranslationY(f);
            mNoteTitleOpenAnimator.start();
    }

    /**
     * Reverse of setTranslateAnimation: the header slides up and fades out while the viewer
     * content moves back to 0.
     */
    public void closeTranslateAnimation(View targetView) {
        if (targetView == null || mViewerContent == null) {
            NotePadLog.error(TAG, "targetView or mViewerContent null return");
            return;
        }
        // A running open is cancelled so the two sets don't fight; a header that is INVISIBLE
        // rather than GONE still animates.
        if (mNoteTitleOpenAnimator != null && mNoteTitleOpenAnimator.isRunning()) {
            mNoteTitleOpenAnimator.cancel();
        }
        if (targetView.getVisibility() == View.GONE) {
            return;
        }
        final int titleHeight = CommonUtils2.dpToPx(getContext(), 48.0f);
        float f = -titleHeight;
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(targetView,
            RelativeLayout.TRANSLATION_Y, 0, f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView,
            RelativeLayout.ALPHA, 1, 0);
        ObjectAnimator animatorTranslationY2 = ObjectAnimator.ofFloat(mViewerContent,
            RelativeLayout.TRANSLATION_Y, titleHeight, 0);

        mNoteTitleCloseAnimator = new AnimatorSet();
        mNoteTitleCloseAnimator.setDuration(APPBAR_ANIMATION_DURATION);
        mNoteTitleCloseAnimator.setInterpolator(
            AnimationUtils.loadInterpolator(getContext(), 34078893));
        mNoteTitleCloseAnimator.playTogether(animatorTranslationY, animatorAlpha,
            animatorTranslationY2);
        mNoteTitleCloseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The bottom margin added on open is cleared when the close starts.
                LayoutParams params = (LayoutParams) mViewerContent.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mViewerContent.setLayoutParams(params);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Both translations are reset to 0 so the next open starts from a known state.
                targetView.setVisibility(View.GONE);
                targetView.setTranslationY(0);
                mViewerContent.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mNoteTitleCloseAnimator.start();
    }

    /**
     * setDateText
     *
     * @param bean HiNoteBean
     */
    public void setDateText(HiNoteBean bean) {
        // bean must be non-null because updateModifyTime reads its modifyTime.
        String text = updateModifyTime(bean);
        if (mDateText != null) {
            mDateText.setText(text);
        }
    }

    /**
     * setRealTitleStr
     *
     * @param title String
     */
    public void setRealTitleStr(String title) {
        mRealTitleStr = title;
    }

    /**
     * getCalculateLength
     *
     * @param chars CharSequence
     * @return int
     */
    private int getCalculateLength(CharSequence chars) {
        // Weighted length: for example, "ab" plus one CJK character gives 1 + 1 + 2 = 4; null or
        // empty gives 0.
        if (TextUtils.isEmpty(chars)) {
            return 0;
        }

        int len = 0;
        for (int i = 0; i < chars.length(); i++) {
            char item = chars.charAt(i);
            if (item > 0 && item < MAX_ASCII_CODE) {
                len += 1;
            } else {
                len += TWO_CHARACTERS;
            }
        }
        return len;
    }

    /**
     * setAppbarTitle
     *
     * @param text String
     */
    public void setAppbarTitle(String text) {
        mFolderTitleStr = text;
        mFolderTitle.setText(text);
    }

    /**
     * setAppbarBackground
     *
     * @param drawable Drawable
     */
    public void setAppbarBackground(Drawable drawable) {
        mSpinnerDown.setBackground(drawable);
    }

    /**
     * Title rules run in two steps per edit. onTextChanged works out the cursor offset or the
     * trimmed insert and stores them in the fields, and afterTextChanged applies them to the
     * Editable.
     */
    class AudioAdjustSizeEditTextTextWatcher implements TextWatcher {
        private int mCount;

        private int mStart;

        private CharSequence mChangeStr;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                int after) {}

        @Override
        public void onTextChanged(
                CharSequence charSequence, int start, int before, int count) {
            // Edits made while this header is detached are ignored.
            if (!isAttachedToWindow()) {
                return;
            }
            if (charSequence == null) {
                return;
            }

            // mCount becomes count - before minus the number of separator chars in the whole text,
            // which gives the cursor offset after removal. For example, pasting "\nc" at 2 into
            // "ab" gives count 2, before 0 and one separator, so mCount is 1 and the cursor goes
            // to 3, the end of "abc".
            if (charSequence.toString().contains(
                    System.lineSeparator())) {
                mStart = start;
                String highlightStr = charSequence.toString();
                String wordOffset = highlightStr
                        .replace(
                                System.lineSeparator(), "");
                int keywordLength = wordOffset.length();
                mCount = count - before - (highlightStr.length() - keywordLength);
            } else {
                // The toast appears only while the field has focus. The inserted segment gets the
                // budget MAX_TITLE_COUNT minus the weights of the text before and after it. For
                // example, 98 units already present plus "xyz" at the end leaves a budget of 2, so
                // "xy" is kept.
                if (getCalculateLength(charSequence) > MAX_TITLE_COUNT) {
                    if (mTitleEditText.hasFocus()) {
                        showContentMaxToast();
                    }
                    // If these bounds fail, mChangeStr stays null and nothing is trimmed.
                    if (start >= 0 && (start + count) <= charSequence.length()) {
                        CharSequence beforeStr = charSequence.subSequence(0, start);
                        CharSequence changeStr = charSequence.subSequence(start,
                                (start + count));
                        CharSequence afterStr = charSequence.subSequence(
                                (start + count), charSequence.length());
                        int i = getCalculateLength(beforeStr);
                        int t = getCalculateLength(afterStr);
                        mCount = count;
                        mStart = start;
                        mChangeStr = subStringByLength(changeStr,
                                (MAX_TITLE_COUNT - i - t));
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isAttachedToWindow()) {
                NotePadLog.error(TAG, "mTitleEditText == null return");
                return;
            }
            // setText replaces the whole text and re-enters this watcher with clean text, and that
            // nested call updates mRealTitleStr. The cursor is then placed at mStart + mCount,
            // clamped to between 0 and the new length.
            if (editable.toString().contains(
                    System.lineSeparator())) {
                mTitleEditText.setText(editable.toString().replace(
                        System.lineSeparator(), ""));
                final int length = mTitleEditText.getText().toString().length();
                if ((mStart + mCount) < 0) {
                    mTitleEditText.setSelection(0);
                } else {
                    final int cursor = mStart + mCount;
                    mTitleEditText.setSelection(
                            cursor <= length ? cursor : length);
                }
                NotePadLog.error(TAG,
                    "mTitleEditText contains lineseparator return ");
                return;
            }

            // mChangeStr is cleared before replace because replace re-enters the watcher; clearing
            // it first stops the trim from being applied twice.
            if (mChangeStr != null) {
                CharSequence charSequence = mChangeStr;
                mChangeStr = null;
                if (mStart >= 0 && !TextUtils.isEmpty(editable)
                        && (mStart + mCount) <= editable.length()) {
                    editable.replace(mStart, (mStart + mCount),
                            charSequence);
                    final int length = mTitleEditText.getText().toString().length();
                    // The cursor goes just after the kept part of the insert, at most at the end
                    // of the text.
                    mTitleEditText.setSelection(Math.min(
                            (mStart + charSequence.length()), length));
                }
            }
            // An unfocused field shows a display-only cut. For example, 50 chars become the first
            // 46 plus "...". setText re-enters the watcher and cuts again while getLineCount still
            // reports more than two lines; a title that is only "..." ends the loop.
            if (!mTitleEditText.hasFocus()) {
                String tmpTitleStr = editable.toString();
                int lineCount = mTitleEditText.getLineCount();
                NotePadLog.info(TAG, "Title have lins " + lineCount);
                if (lineCount > MAX_TITLE_LINE_COUNT) {
                    if (mEllipsSuffixStr.equals(tmpTitleStr)) {
                        NotePadLog.warn(TAG,
                            "editable is ..., but lineCount more than 2,"
                                        + " lineCount = " + lineCount);
                        return;
                    }
                    int index = tmpTitleStr.length() - 1
                            - mEllipsSuffixStr.length();
                    index = (index < 0) ? 0 : index;
                    tmpTitleStr = tmpTitleStr.substring(0, index)
                            + mEllipsSuffixStr;
                    NotePadLog.error(TAG, "add ...");
                    mTitleEditText.setText(tmpTitleStr);
                }
            } else {
                // While focused, the full trimmed text becomes mRealTitleStr and the host is only
                // told that the title is changing; updateTitle gets the value on focus loss.
                mRealTitleStr =
                        mTitleEditText.getText().toString().trim();
                if (mUpdateTitleListener != null) {
                    mUpdateTitleListener.changingTitle();
                }
            }
        }
    }

    /**
     * Shows at most one toast per 2000 ms. For example, after a toast at t, a call at t+1500 is
     * skipped and one at t+2500 shows.
     */
    private void showContentMaxToast() {
        long showToastTime = System.currentTimeMillis();
        if (mLastToastShowTime != 0
            && (showToastTime - mLastToastShowTime) < 2000) {
            return;
        }

        Toast.makeText(getContext(), R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG)
            .show();
        mLastToastShowTime = showToastTime;
    }

    /**
     * Keeps the longest prefix whose weight fits in len. For "a" plus a CJK char plus "b" with len
     * 2, the count goes 1, then 3, so the loop stops and returns "a". A len of 0 or below returns
     * empty.
     */
    private CharSequence subStringByLength(CharSequence sub, int len) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int j = 0; j < sub.length(); j++) {
            char item = sub.charAt(j);
            if (item > 0 && item < MAX_ASCII_CODE) {
                count += 1;
            } else {
                count += TWO_CHARACTERS;
            }
            if (count > len) {
                break;
            }
            sb.append(sub.charAt(j));
        }
        return sb;
    }

    /**
     * initWebPullDown
     *
     * @param color String
     * @param title String
     * @param isTransparent boolean
     */
    public void initWebPullDown(String color, String title, boolean isTransparent) {
        // This one color string, or an empty one, is replaced by opaque white before tinting.
        String res = "#9E000000";
        if (res.equals(color) || TextUtils.isEmpty(color)) {
            color = "#FFFFFFFF";
        }
        Drawable drawable = getColorDrawable(getContext(), color,
            isTransparent);
        setAppbarTitle(title);
        setAppbarBackground(drawable);
        setSpinnerColor(getContext());
    }

    private Drawable getColorDrawable(Context context, String color, boolean isTransparent) {
        if (context == null || TextUtils.isEmpty(color)) {
            return null;
        }
        // If getFolderTintColor throws IllegalArgumentException, the drawable is returned before
        // mutate and without a tint; otherwise mutate keeps the tint off other users of the same
        // resource.
        Drawable drawable = context.getDrawable(R.drawable.shape_edit_folder_spinner_background);
        try {
            int tintColor = CategorySpinnerUtils.getFolderTintColor(context, color,
                isTransparent);
            drawable = drawable.mutate();
            drawable.setTint(tintColor);
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "getColorDrawable parse fail");
        }
        return drawable;
    }

    public void setSpinnerColor(Context context) {
        if (context == null || mFolderTitle == null || mSpinnerButton == null) {
            NotePadLog.error(TAG, "Spinner view is null.");
            return;
        }
        int folderTitleColor;
        // The folder title takes the theme's secondary text color.
        folderTitleColor = CommonUtils2.getAttrColor(context,
                android.R.attr.textColorSecondary);
        mFolderTitle.setTextColor(folderTitleColor);
    }

    /**
     * closePopupWindow
     */
    public void closePopupWindow() {
        // Handler release and animator cancel run only when the popup is showing; the reference is
        // dropped either way.
        if (mEditPopupWindow != null) {
            if (mEditPopupWindow.isShowing()) {
                mEditPopupWindow.dismiss();
                mEditPopupWindow.releaseHandler();
                mEditPopupWindow.cancelAnimator();
            }
            mEditPopupWindow = null;
        }
    }

    /**
     * showPenkitPopWindow
     *
     * @param folderItems List
     * @param folderName String
     * @param menuWidth int
     * @param windowWidth int
     * @param itemArrowX int
     * @param itemArrowY int
     */
    public void showPenkitPopWindow(List<EntityFolder> folderItems,
            String folderName, int menuWidth, int windowWidth, int itemArrowX, int itemArrowY) {
        // Nothing is shown while detached or when folderItems is null.
        if (!isAttachedToWindow() || folderItems == null) {
            return;
        }
        // closePopupWindow leaves mEditPopupWindow null, so the block below builds a new popup on
        // each call.
        closePopupWindow();
        if (mEditPopupWindow == null) {
            mEditPopupWindow = new EditTagPopupWindow(getContext(),
                            mFolderTitleStr, menuWidth, windowWidth);
            mEditPopupWindow.setFoldTitle(mFolderTitleStr);
            mEditPopupWindow.setOnPopupWindowClickLister(mPopupClickListener);
            mEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            int spinnerBt = mSpinnerDown.getHeight();
            // The arrow's x is moved left by the spinner's current height.
            int arrowX = itemArrowX - spinnerBt;
            int arrowY = itemArrowY;
            mEditPopupWindow.initWebNoteTag(folderItems, folderName, true, arrowX,
                    arrowY);
            mEditPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal by any means resets the flag passed to onSpinDownClk.
                    mIsShowPop = false;
                }
            });
            setPopWindowLocation(getContext(), mEditPopupWindow);
            NotePadReporter.reportStartMoveNote(getContext(), 3);
            mIsShowPop = true;
        }
    }

    /**
     * Left-to-right: drops down from the spinner, aligned to its end, offset 12 dp and lifted 6
     * dp. Right-to-left: placed at absolute window coordinates from the time row's position, x
     * less 12 dp and y at its bottom less 6 dp. The row's location is read in both cases but used
     * only for right-to-left.
     */
    private void setPopWindowLocation(Context context, EditTagPopupWindow popWindow) {
        if (context == null || popWindow == null) {
            return;
        }
        Resources resources = context.getResources();
        final int[] location = new int[2];
        mViewTime.getLocationInWindow(location);
        final int height = mViewTime.getHeight();
        if (!NotesUtils.isRtlLayout()) {
            if (resources != null) {
                popWindow.showAsDropDown(mSpinnerDown,
                        resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                        -resources.getDimensionPixelSize(R.dimen.dimen_6dp),
                        Gravity.END);
            }
        } else {
            if (resources != null) {
                popWindow.showAtLocation(mViewTime, Gravity.NO_GRAVITY,
                    location[0] - resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                    location[1] + height - resources.getDimensionPixelSize(R.dimen.dimen_6dp));
            }
        }
    }

    /**
     * Uses bean.modifyTime when positive, otherwise the current time. Today's times are formatted
     * and inserted into the "today" string; other days get a different format flag set.
     */
    public String updateModifyTime(HiNoteBean bean) {
        long modifyTime = System.currentTimeMillis();
        if (bean.modifyTime > 0) {
            modifyTime = bean.modifyTime;
        }
        if (DateUtils.isToday(modifyTime)) {
            String time = DateFormatUtils.formatDateTime(getContext(), modifyTime, 65793);
            return String.format(Locale.ROOT,
                getContext().getString(R.string.text_time_tag_today),
                time);
        } else {
            return DateFormatUtils.formatDateTime(getContext(), modifyTime, 65809);
        }
    }

    /**
     * setPopupClickListener
     *
     * @param listener OnPopupWindowClickLister
     */
    public void setPopupClickListener(
            EditTagPopupWindow.OnPopupWindowClickLister listener) {
        mPopupClickListener = listener;
    }

    /**
     * getTitleLayoutVisibility
     *
     * @return int
     */
    public int getTitleLayoutVisibility() {
        // Returns this view's own visibility, which the two animation methods set.
        return getVisibility();
    }

    /**
     * setOnEditTitleClickListener
     *
     * @param onEditTitleClickListener OnEditTitleClickListener
     */
    public void setOnEditTitleClickListener(OnEditTitleClickListener onEditTitleClickListener) {
        mOnEditTitleClickListener = onEditTitleClickListener;
    }
}
