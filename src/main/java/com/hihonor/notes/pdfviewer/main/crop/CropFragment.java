/*
 * Runs the crop screen. The paper size, direction, image Uri and cover flag travel through the
 * fragment arguments into fields, and onViewCreated passes them to the RectMaskView. It then
 * schedules layoutCropViews 200 ms later. That step places four guidelines on the mask's crop
 * rectangle, adjusts side margins and text sizes for the screen class, and starts a Glide load
 * into a BitmapTarget, which reaches back through the static accessors to fill the ScaleImageView.
 * Meanwhile a watcher limits the name field to 50 characters and the root view slides with the
 * keyboard. Callers collect the results through getCropBitmap2, getInputName and
 * isNameWithinLimit.
 */
package com.hihonor.notes.pdfviewer.main.crop;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.Locale;

public class CropFragment extends Fragment {

    /**
     * Package-private so BitmapTarget logs under the same tag.
     */
    static final String TAG = "CropFragment";

    private static final String CLIP_WIDTH = "CLIP_WIDTH";
    private static final String CLIP_HEIGHT = "CLIP_HEIGHT";
    private static final String CLIP_DIRECTION = "CLIP_DIRECTION";
    private static final String CLIP_URI = "CLIP_URI";
    private static final String CLIP_COVER = "CLIP_COVER";

    private boolean isCoverClip;
    /**
     * The width and height serve twice: as the paper size that sets the mask's aspect ratio, and
     * as the decode size passed to Glide's override.
     */
    private int clipWidth, clipHeight, clipDirection;
    private Uri clipUri;

    private View rootView;
    private ConstraintLayout constraintLayout;
    private ScaleImageView scaleImageView;
    private RectMaskView rectMaskView;
    private TipTextLayout tipTextLayout;
    private Guideline guideTop, guideBottom, guideStart, guideEnd;
    private HwTextView alertTextView;
    private HwEditText nameEditText;
    private TextWatcher nameTextWatcher;

    // Accessors used by the text watcher and BitmapTarget
    static TipTextLayout getTipTextLayout(CropFragment fragment) {
        return fragment.tipTextLayout;
    }

    static RectMaskView getRectMaskView(CropFragment fragment) {
        return fragment.rectMaskView;
    }

    static ScaleImageView getScaleImageView(CropFragment fragment) {
        return fragment.scaleImageView;
    }

    /**
     * Values go into the arguments bundle rather than fields, so they are still there when the
     * fragment is recreated and onCreate reads them again.
     */
    public static CropFragment newInstance(int width, int height, int direction, Uri uri, boolean isCover) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putInt(CLIP_WIDTH, width);
        args.putInt(CLIP_HEIGHT, height);
        args.putInt(CLIP_DIRECTION, direction);
        args.putBoolean(CLIP_COVER, isCover);
        args.putParcelable(CLIP_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default (0, null, false), and the mask then
        // falls back to its fixed ratios because the paper size is zero.
        if (getArguments() != null) {
            clipWidth = getArguments().getInt(CLIP_WIDTH);
            clipHeight = getArguments().getInt(CLIP_HEIGHT);
            clipDirection = getArguments().getInt(CLIP_DIRECTION);
            clipUri = getArguments().getParcelable(CLIP_URI);
            isCoverClip = getArguments().getBoolean(CLIP_COVER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.clip_fragment, container, false);
        constraintLayout = rootView.findViewById(R.id.constraint);
        scaleImageView = rootView.findViewById(R.id.sv_image);
        rectMaskView = rootView.findViewById(R.id.rmv_mask);

        alertTextView = rootView.findViewById(R.id.tv_alert);
        guideTop = rootView.findViewById(R.id.gl_top);
        guideBottom = rootView.findViewById(R.id.gl_bottom);
        guideStart = rootView.findViewById(R.id.gl_start);
        guideEnd = rootView.findViewById(R.id.gl_end);
        nameEditText = rootView.findViewById(R.id.het_name);
        ChangeViewColorController.updateCursorAndSelectHandleColor(nameEditText);
        tipTextLayout = rootView.findViewById(R.id.error_tip_bubble);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mask must be configured here, before its first layout, because updateLayout reads
        // these values when onSizeChanged fires.
        rectMaskView.setPaperWidth(clipWidth);
        rectMaskView.setPaperHeight(clipHeight);
        rectMaskView.setDirection(clipDirection);
        rectMaskView.setIsCoverCrop(isCoverClip);
        // The delay lets the mask be measured and its crop rectangle built before layoutCropViews
        // reads it.
        rectMaskView.postDelayed(this::layoutCropViews, 200);
        nameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Thresholds on raw length: 50 or more shows the error "50/50", 45 to 49 shows a
                // count such as "47/50", and anything shorter clears the tip.
                if (s.length() >= 50) {
                    getTipTextLayout(CropFragment.this).setError("50/50");
                } else if (s.length() >= 45) {
                    getTipTextLayout(CropFragment.this).setTips(s.length() + "/50");
                } else {
                    getTipTextLayout(CropFragment.this).setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        nameEditText.addTextChangedListener(nameTextWatcher);
        // The helper reports whether the keyboard is shown and its height, which
        // animateKeyboardShift uses to move the whole root view.
        new KeyBoardListenerHelper(requireActivity()).setOnKeyBoardChangeListener(this::animateKeyboardShift);
        if (isCoverClip) {
            nameEditText.setHint(R.string.input_cover_name_please);
        } else {
            nameEditText.setHint(R.string.input_paper_name_please);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the watcher added in onViewCreated and closes any open keyboard before the
        // fragment goes away.
        nameEditText.removeTextChangedListener(nameTextWatcher);
        KeyBoardUtils.hideKeyboard(requireActivity());
        super.onDestroy();
    }

    /**
     * layout view of crop
     */
    private void layoutCropViews() {
        // The method runs from a posted callback, so the fragment may already be detached by then,
        // and it bails out in that case.
        if (getActivity() != null && getContext() != null) {
            if (rectMaskView == null || guideTop == null || guideEnd == null || guideStart == null || guideBottom == null) {
                NotePadLog.error(TAG, "rmvMask == null || glTop == null || glEnd == null || glStart == null || glBottom == null");
                return;
            }
            NotePadLog.info(TAG, String.format(Locale.getDefault(),
                    "onViewCreated:top=%.2f,left=%.2f,bottom=%.2f,right=%.2f", rectMaskView.getCropRect().top, rectMaskView.getCropRect().left, rectMaskView.getCropRect().bottom, rectMaskView.getCropRect().right));
            // Guidelines take pixel offsets as int, so the float edges are truncated; a top of
            // 312.7 becomes 312.
            guideTop.setGuidelineBegin((int) rectMaskView.getCropRect().top);
            guideBottom.setGuidelineBegin((int) rectMaskView.getCropRect().bottom);
            guideStart.setGuidelineBegin((int) rectMaskView.getCropRect().left);
            guideEnd.setGuidelineBegin((int) rectMaskView.getCropRect().right);
            scaleTextSizes();

            // The start and end guides set above are overwritten on some screen classes. Narrow
            // screens that are large or foldable, and active fold layouts or wide screens, get
            // 24dp sides; other large screens get 48dp. Any remaining case keeps the
            // crop-rectangle edges.
            if (CommonUtils2.isNarrowScreen(getContext())) {
                if (CommonUtils2.isLargeScreen(getContext()) || CommonUtils2.isFoldDevice(getContext())) {
                    guideStart.setGuidelineBegin(CommonUtils2.dpToPx(getContext(), 24.0F));
                    // The end guide is measured from the left, so it sits at the root width minus
                    // the margin; with a 1080px width and 24dp = 72px that gives 1008.
                    guideEnd.setGuidelineBegin(rootView.getMeasuredWidth() - CommonUtils2.dpToPx(getContext(), 24.0F));
                    if (CommonUtils2.isWideScreen(getActivity())) {
                        setTipMargin(18);
                    } else {
                        setTipMargin(12);
                    }
                }
            } else if (CommonUtils2.isFoldStateActive()) {
                if (CommonUtils2.isFoldLayoutActive(getActivity()) || CommonUtils2.isWideScreen(getActivity())) {
                    guideStart.setGuidelineBegin(CommonUtils2.dpToPx(getContext(), 24.0F));
                    guideEnd.setGuidelineBegin(rootView.getMeasuredWidth() - CommonUtils2.dpToPx(getContext(), 24.0F));
                    if (CommonUtils2.isWideScreen(getActivity())) {
                        setTipMargin(18);
                    } else {
                        setTipMargin(12);
                    }
                }
            } else {
                if (CommonUtils2.isLargeScreen(getActivity())) {
                    guideStart.setGuidelineBegin(CommonUtils2.dpToPx(getContext(), 48.0F));
                    guideEnd.setGuidelineBegin(rootView.getMeasuredWidth() - CommonUtils2.dpToPx(getContext(), 48.0F));
                    setTipMargin(18);
                }
            }

            try {
                // The bitmap is decoded at the requested clip size and kept out of the memory
                // cache. Any exception is only logged, so the layout still becomes visible without
                // an image.
                Glide.with(getActivity()).asBitmap().load(clipUri).override(clipWidth, clipHeight).skipMemoryCache(true).diskCacheStrategy(b1.j_2.b).into(new BitmapTarget(this));
            } catch (Exception e) {
                NotePadLog.error(TAG, "Glide load image error");
            }
            // The crop layout is made visible only here, after the guides are in place.
            if (constraintLayout != null) {
                constraintLayout.setVisibility(View.VISIBLE);
            }

        } else {
            NotePadLog.error(TAG, "getActivity() == null || getContext() == null");
        }
    }

    /**
     * Showing the keyboard lifts the root by its full height over 300 ms, for example -800 for an
     * 800px keyboard. Hiding it returns the root to 0 over 150 ms.
     */
    private void animateKeyboardShift(boolean isKeyboardShown, int keyboardHeight) {
        NotePadLog.info(TAG, "onViewCreated:setOnKeyBoardChangeListener");
        if (isKeyboardShown) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", -keyboardHeight);
            animator.setDuration(300L);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", 0);
            animator.setDuration(150L);
            animator.start();
        }
    }

    /**
     * Any exception from the image view becomes a null return, so callers must handle null.
     */
    public Bitmap getCropBitmap2() {
        Bitmap bitmap = null;
        try {
            bitmap = scaleImageView.getCropBitmap();
        } catch (Exception e) {
            NotePadLog.error(TAG, "getCropBitmap() return null because:" + e.getMessage());
        }
        return bitmap;
    }

    public String getInputName() {
        return nameEditText.getText().toString().trim();
    }

    /**
     * The limit is checked on trimmed text, while the watcher counts raw length. A 52-character
     * entry with two trailing spaces therefore passes here even though the tip shows "50/50".
     */
    public boolean isNameWithinLimit() {
        return nameEditText.getText().toString().trim().length() <= 50;
    }

    /**
     * The same dp value sets the gap below the alert text and above the tip bubble. If either view
     * is missing, nothing changes.
     */
    private void setTipMargin(int margin) {
        if (alertTextView != null && tipTextLayout != null) {
            ViewGroup.MarginLayoutParams params1, params2;
            params1 = (ViewGroup.MarginLayoutParams) alertTextView.getLayoutParams();
            params2 = (ViewGroup.MarginLayoutParams) tipTextLayout.getLayoutParams();
            params1.bottomMargin = CommonUtils2.dpToPx(getContext(), (double) margin);
            params2.topMargin = CommonUtils2.dpToPx(getContext(), (double) margin);
            alertTextView.setLayoutParams(params1);
            tipTextLayout.setLayoutParams(params2);
        } else {
            NotePadLog.error(TAG, "mTextAlert == null || ettLayout == null");
        }
    }

    /**
     * Sizes are scaled from their current value, so each call multiplies again; one call takes
     * 40px to 32px.
     */
    private void scaleTextSizes() {
        if (alertTextView != null && nameEditText != null) {
            if (CommonUtils2.isNarrowScreen(getContext())) {
                alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alertTextView.getTextSize() * 0.8));
                nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nameEditText.getTextSize() * 0.8));
            }
        } else {
            NotePadLog.error(TAG, "mTextAlert == null || hetName == null");
        }
    }

}
