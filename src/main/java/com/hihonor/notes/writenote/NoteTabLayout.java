/*
 * Shows two selectable tabs, a cover and a paper, each with a preview image, a shadow and a frame
 * sized by orientation: 0 gives portrait, 96 by 128 dp, and any other value gives landscape, 128
 * by 96 dp. Callers fill the previews through the show and update methods. These decode image
 * files, compose custom art with CoverArtRenderer or colour a smart cover. selectTab keeps both
 * tabs' selected state and fonts in step and reports changes through TabChangeListener. In smart
 * cover mode the paper tab is hidden, the cover is enlarged and an edit field holds up to 40
 * characters of cover text, whose changes go to the same listener. Child views are bound in
 * onFinishInflate, which also selects the cover tab, so the other methods need it to have run
 * first.
 */
package com.hihonor.notes.writenote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.VectorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import paper.template.CoverArtRenderer;

public class NoteTabLayout extends FrameLayout implements View.OnClickListener {
    private HwImageView coverImage;

    private HwImageView paperImage;

    private HwImageView customPaperImage;

    private HwImageView paperShadow;

    private HwImageView coverShadow;

    private HwImageView customCoverImage;

    private HwTextView coverTitleView;

    private View coverView;

    private View paperView;

    private HwEditText coverEditText;

    private FrameLayout coverFrameLayout;

    private FrameLayout paperFrameLayout;

    private FrameLayout coverImageLayout;

    /**
     * Colour used to tint the paper image's vector background; see applyPaperTint.
     */
    private int paperColor;

    /**
     * Supplied by the owner through setGlobalSelectLayout; it is shown only under the paper tab
     * and hidden whenever the cover is selected.
     */
    private LinearLayout globalSelectLayout;

    /**
     * Supplied through setCheckBox; it must be set before the paper tab is selected with the
     * global row visible, because the posted task reads its hit rect.
     */
    private HwCheckBox checkBox;

    /**
     * While false, the global select row stays hidden even when the paper tab is selected.
     */
    private boolean editParams = false;

    private TabChangeListener tabChangeListener;

    /**
     * Starts false, so the selectTab(true) call in onFinishInflate flips it to true; a listener
     * set afterwards is told only of later changes.
     */
    private boolean coverSelected = false;

    /**
     * Set by setSmartCoverMode and never cleared here; while true, each cover refresh ends by
     * enlarging the cover frame.
     */
    private boolean smartCoverMode = false;

    public NoteTabLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public NoteTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NoteTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Inflates the tab markup into this view itself (attachToRoot is true), so the children are
     * found with this view's own findViewById.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_note_template_tab, this, true);
    }

    /**
     * Marks the view and its direct children, one level only, as selected or not. Each HwTextView
     * child gets the font family named by the theme attribute for that state. If the attribute
     * does not resolve, the family name stays null and Typeface.create falls back to the default
     * family.
     */
    private void updateSelectedState(View view, boolean selected) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                child.setSelected(selected);
                if (child instanceof HwTextView) {
                    HwTextView textView = (HwTextView) child;
                    // 解析主题属性获取字体名称
                    TypedValue typedValue = new TypedValue();
                    String font_name = null;
                    if (selected) {
                        // 选中态字体属性
                        if (getContext().getTheme().resolveAttribute(33620208, typedValue, true)) {
                            font_name = getContext().getResources().getString(typedValue.resourceId);
                        }
                        // 设置字重
                        Typeface typeface = Typeface.create(font_name, Typeface.NORMAL);
                        textView.setTypeface(typeface);
                    } else {
                        // 未选中态字体属性
                        if (getContext().getTheme().resolveAttribute(33620207, typedValue, true)) {
                            font_name = getContext().getResources().getString(typedValue.resourceId);
                        }
                        // 设置字重
                        Typeface typeface = Typeface.create(font_name, Typeface.NORMAL);
                        textView.setTypeface(typeface);
                    }
                }
            }
        }
        view.setSelected(selected);
    }

    /**
     * Selects the cover tab when isCover is true, otherwise the paper tab. It swaps the two tabs'
     * selected state, shows the global parameters row only on the paper tab and enables the cover
     * text only on the cover tab. The listener is notified only when the choice actually changes,
     * so selecting the same tab twice reports once.
     */
    public void selectTab(boolean isCover) {
        if (isCover) {
            updateSelectedState(coverView, true);
            updateSelectedState(paperView, false);
            if (globalSelectLayout != null) {
                globalSelectLayout.setVisibility(GONE);
            }
        } else {
            updateSelectedState(coverView, false);
            updateSelectedState(paperView, true);
            if (globalSelectLayout != null && editParams
                    && Utils.checkFuntionValid("IHnNoteEngine", "changeGlobalParams")) {
                globalSelectLayout.setVisibility(VISIBLE);
                // Posted so it runs after layout, when the checkbox's hit rect and the row's width
                // are known. The hit area is widened to the row's right edge, so a tap anywhere to
                // the right of the checkbox toggles it.
                globalSelectLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect delegateArea = new Rect();
                        checkBox.getHitRect(delegateArea);
                        delegateArea.right = globalSelectLayout.getWidth();
                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, checkBox);
                        globalSelectLayout.setTouchDelegate(touchDelegate);
                    }
                });
            }
        }
        if (coverSelected != isCover) {
            coverSelected = isCover;
            if (tabChangeListener != null) {
                tabChangeListener.onCoverSelectionChanged(isCover);
            }
        }
        // Typing into the cover text is possible only while the cover tab is selected.
        if (coverEditText != null) {
            coverEditText.setEnabled(isCover);
        }
    }

    /**
     * Gives the cover text a font loaded from a system font file with its weight axis at 400, plus
     * a fixed colour resource.
     */
    private void applyCoverTextStyle() {
        // 加载自定义字体
        Typeface.Builder builder = new Typeface.Builder("system/fonts/HONORSansVFCN.ttf");
        builder.setFontVariationSettings("'wght' 400");
        Typeface typeface = builder.build();
        coverEditText.setTypeface(typeface);
        coverEditText.setTextColor(getContext().getColor(R.color.custom_magic_color_primary_light));
    }

    /**
     * Sizes the cover frame: orientation 0 gives 96 dp wide by 128 dp high, and any other value
     * gives 128 by 96.
     */
    private void updateCoverSize(int orientation) {
        if (coverFrameLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = coverFrameLayout.getLayoutParams();
        // orientation 为 0 时按竖向尺寸布局
        if (orientation == 0) {
            layoutParams.width = CommonUtils2.dpToPx(getContext(), 96F);
            layoutParams.height = CommonUtils2.dpToPx(getContext(), 128F);
        } else {
            layoutParams.width = CommonUtils2.dpToPx(getContext(), 128F);
            layoutParams.height = CommonUtils2.dpToPx(getContext(), 96F);
        }
        coverFrameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Same sizes as updateCoverSize, applied to the paper frame.
     */
    private void updatePaperSize(int orientation) {
        if (paperFrameLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = paperFrameLayout.getLayoutParams();
        if (orientation == 0) {
            layoutParams.width = CommonUtils2.dpToPx(getContext(), 96F);
            layoutParams.height = CommonUtils2.dpToPx(getContext(), 128F);
        } else {
            layoutParams.width = CommonUtils2.dpToPx(getContext(), 128F);
            layoutParams.height = CommonUtils2.dpToPx(getContext(), 96F);
        }
        paperFrameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Tints the paper image's background only when it is a VectorDrawable; any other background is
     * left untinted.
     */
    private void applyPaperTint() {
        if (paperImage.getBackground() instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) paperImage.getBackground();
            vectorDrawable.setTint(paperColor);
            paperImage.setBackground(vectorDrawable);
            paperImage.invalidate();
        }
    }

    /**
     * Renders the cover image layout into a bitmap at twice its pixel size. A 300 by 400 layout
     * gives a 600 by 800 ARGB_8888 bitmap, and the canvas is scaled by 2 so the drawing fills it.
     * The layout must already be measured, because Bitmap.createBitmap rejects a zero width or
     * height. The method returns null only when the layout was never bound.
     */
    public Bitmap getSmartCoverBitmap() {
        if (coverImageLayout == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(
                coverImageLayout.getWidth() * 2, coverImageLayout.getHeight() * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(2.0f, 2.0f);
        coverImageLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the field's raw, untrimmed text, or an empty string when the field is unbound.
     */
    public String getSmartCoverText() {
        if (coverEditText != null) {
            return coverEditText.getText().toString();
        }
        return "";
    }

    public View getViewPaper() {
        return paperView;
    }

    /**
     * Picks the portrait shadow for orientation 0 and the landscape one otherwise; setPaperShadow
     * does the same for the paper.
     */
    private void setCoverShadow(int orientation) {
        if (orientation == 0) {
            coverShadow.setImageResource(R.drawable.note_cover_shadow);
        } else {
            coverShadow.setImageResource(R.drawable.note_cover_shadow_land);
        }
    }

    private void setPaperShadow(int orientation) {
        if (orientation == 0) {
            paperShadow.setImageResource(R.drawable.note_cover_shadow);
        } else {
            paperShadow.setImageResource(R.drawable.note_cover_shadow_land);
        }
    }

    /**
     * Shows a built-in or file-based cover. It hides the custom image and the text field and sizes
     * the frame for the orientation. When path names a decodable image, that bitmap is shown; an
     * empty path or a failed decode falls back to drawableId.
     */
    public void showCover(int drawableId, String path, int orientation) {
        customCoverImage.setVisibility(GONE);
        coverEditText.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        setCoverShadow(orientation);
        updateCoverSize(orientation);
        if (orientation == 0) {
            coverImage.setBackgroundResource(R.drawable.note_paper_bg);
        } else {
            coverImage.setBackgroundResource(R.drawable.note_paper_bg_land);
        }
        // Scaling happens before the image is set, so the early return below still leaves the
        // frame enlarged.
        if (smartCoverMode) {
            scaleCoverFrame();
        }
        coverImage.setBackgroundColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(path)) {
            Bitmap backgroundBitMap = BitmapFactory.decodeFile(path);
            if (backgroundBitMap != null && !backgroundBitMap.isRecycled()) {
                coverImage.setImageBitmap(backgroundBitMap);
                return;
            }
        }
        coverImage.setImageResource(drawableId);
    }

    /**
     * Shows a custom cover composed by CoverArtRenderer from the image at path. Orientation 0 goes
     * to composeLandscapeCover and any other value to composePortraitCover. If the file cannot be
     * decoded, customCoverImage keeps whatever bitmap it already had.
     */
    public void showCustomCover(String path, int orientation) {
        customCoverImage.setVisibility(VISIBLE);
        CoverArtRenderer coverArtRenderer = new CoverArtRenderer(getContext());
        Bitmap composedBitmap;
        coverImage.setVisibility(GONE);
        setCoverShadow(orientation);
        updateCoverSize(orientation);
        Bitmap backgroundBitMap = BitmapFactory.decodeFile(path);
        if (backgroundBitMap != null) {
            if (orientation == 0) {
                composedBitmap = coverArtRenderer.composeLandscapeCover(backgroundBitMap, orientation);
            } else {
                composedBitmap = coverArtRenderer.composePortraitCover(backgroundBitMap, orientation);
            }
            customCoverImage.setImageBitmap(composedBitmap);
        }
        if (smartCoverMode) {
            scaleCoverFrame();
        }
    }

    public void hideCoverCursor() {
        if (coverEditText != null) {
            coverEditText.setCursorVisible(false);
        }
    }

    /**
     * Shows a built-in paper thumbnail over an orientation-specific background and hides the
     * custom paper image.
     */
    public void showPaper(int drawableId, int orientation) {
        customPaperImage.setVisibility(GONE);
        paperImage.setVisibility(VISIBLE);
        setPaperShadow(orientation);
        updatePaperSize(orientation);
        if (orientation == 0) {
            paperImage.setBackgroundResource(R.drawable.note_paper_bg);
        } else {
            paperImage.setBackgroundResource(R.drawable.note_paper_bg_land);
        }
        paperImage.setImageResource(drawableId);
    }

    /**
     * Same composition as showCustomCover, applied to the paper tab; no smart cover scaling is
     * applied here.
     */
    @SuppressLint("CheckResult")
    public void showCustomPaper(String path, int orientation) {
        customPaperImage.setVisibility(VISIBLE);
        paperImage.setVisibility(GONE);
        setPaperShadow(orientation);
        updatePaperSize(orientation);
        CoverArtRenderer coverArtRenderer = new CoverArtRenderer(getContext());
        Bitmap backgroundBitMap = BitmapFactory.decodeFile(path);
        if (backgroundBitMap != null) {
            Bitmap composedBitmap;
            if (orientation == 0) {
                composedBitmap = coverArtRenderer.composeLandscapeCover(backgroundBitMap, orientation);
            } else {
                composedBitmap = coverArtRenderer.composePortraitCover(backgroundBitMap, orientation);
            }
            customPaperImage.setImageBitmap(composedBitmap);
        }
    }

    /**
     * Turns the cover into a smart cover. The text field is shown at 62 dp high for orientation 0
     * or 51 dp otherwise and filled with the trimmed text. BackgroundUtils then colours the cover
     * image from type and gradientType. smartCoverText must not be null, since trim is called on
     * it. Setting the text fires the watcher, so the listener receives the new text.
     */
    public void updateSmartCover(int type, int gradientType, String smartCoverText, int orientation) {
        if (coverEditText == null || coverImage == null) {
            return;
        }
        coverEditText.setVisibility(View.VISIBLE);
        updateCoverSize(orientation);
        MarginLayoutParams layoutParams = (MarginLayoutParams) coverEditText.getLayoutParams();
        if (orientation == 0) {
            layoutParams.height = CommonUtils2.dpToPx(getContext(), 62F);
        } else {
            layoutParams.height = CommonUtils2.dpToPx(getContext(), 51F);
        }
        coverEditText.setLayoutParams(layoutParams);
        coverEditText.setText(smartCoverText.trim());
        BackgroundUtils.updateSmartCoverColor(coverImage, type, gradientType, orientation);
        if (smartCoverMode) {
            scaleCoverFrame();
        }
    }

    public void setCheckBox(HwCheckBox check) {
        checkBox = check;
    }

    public void setEditParams(boolean edit) {
        editParams = edit;
    }

    public void setGlobalSelectLayout(LinearLayout layout) {
        globalSelectLayout = layout;
    }

    /**
     * Stores the colour and applies it at once, so paperImage must already be bound.
     */
    public void setPaperColor(int color) {
        paperColor = color;
        applyPaperTint();
    }

    /**
     * Puts the thumbnail on whichever tab is currently selected, as tracked by coverSelected.
     */
    public void setSelectThumb(int selectedThumb) {
        if (coverSelected) {
            coverImage.setImageResource(selectedThumb);
        } else {
            paperImage.setImageResource(selectedThumb);
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, and
     * setImageBitmap(null) then clears the paper image.
     */
    public void setSelectedPaperThumb(String selectedThumbUrl) {
        Bitmap selectBackground = BitmapFactory.decodeFile(selectedThumbUrl);
        paperImage.setImageBitmap(selectBackground);
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Enlarges the cover frame by 11/8 = 1.375 about its pivot, so a 96 by 128 dp frame is drawn
     * at 132 by 176 dp. Only drawing is scaled; the layout size stays the same.
     */
    private void scaleCoverFrame() {
        if (coverFrameLayout == null) {
            return;
        }
        float scale = (float) 11 / 8;
        coverFrameLayout.setScaleX(scale);
        coverFrameLayout.setScaleY(scale);
    }

    /**
     * Switches to smart cover mode: hides the paper tab and the cover title, clears the cover tab
     * background and makes it a 192 dp square. Call it before the cover show and update methods,
     * because they scale the frame only once smartCoverMode is true.
     */
    public void setSmartCoverMode() {
        smartCoverMode = true;
        paperView.setVisibility(GONE);
        coverTitleView.setVisibility(GONE);
        coverView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils2.dpToPx(getContext(), 192F),
                CommonUtils2.dpToPx(getContext(), 192F));
        coverView.setLayoutParams(layoutParams);
    }

    /**
     * Handles clicks on the two tabs. The cover text field also sends its clicks here, but its id
     * matches neither branch.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.view_cover) {
            selectTab(true);
        } else if (view.getId() == R.id.view_paper) {
            selectTab(false);
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // The listener always receives the trimmed text. A result longer than 40 characters is cut
        // to 40 characters in one pass, and setText fires this method again with the shortened
        // text, after which the cursor moves to the end.
        @Override
        public void afterTextChanged(Editable s) {
            if (coverEditText == null) {
                return;
            }
            String text = coverEditText.getText().toString().trim();
            if (tabChangeListener != null) {
                tabChangeListener.onSmartCoverTextChanged(text);
            }
            if (TextUtils.isEmpty(text) || text.length() == 0) {
            } else {
                // The length test uses the trimmed text, and a cut writes that trimmed text back,
                // so leading and trailing spaces are removed as well: two spaces followed by 41
                // letters become the first 40 letters. Text of 40 characters or fewer after
                // trimming stays in the field as typed, spaces included.
                int maxLength = 40;
                if (text.length() > maxLength) {
                    coverEditText.setText(text.substring(0, maxLength));
                    coverEditText.setSelection(coverEditText.getText().toString().length());
                }
            }
        }
    };

    /**
     * Removing first keeps the watcher registered once. It is already added in onFinishInflate,
     * and adding it again without the remove would run it twice per edit.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (coverEditText != null) {
            coverEditText.removeTextChangedListener(textWatcher);
            coverEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * The watcher is removed on detach and added back on re-attach, so a view that is
     * re-attached keeps reporting text changes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (coverEditText != null) {
            coverEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Binds the children of the inflated layout, rounds the paper image's corners, and styles and
     * wires the cover text field. It ends with selectTab(true), so the cover tab starts selected.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = findViewById(R.id.view_cover);
        paperView = findViewById(R.id.view_paper);
        coverImage = findViewById(R.id.img_cover);
        paperImage = findViewById(R.id.img_paper);
        customPaperImage = findViewById(R.id.image_custom_paper);
        paperShadow = findViewById(R.id.img_paper_shadow);
        coverShadow = findViewById(R.id.img_cover_shadow);
        customCoverImage = findViewById(R.id.image_custom_cover);
        coverTitleView = findViewById(R.id.title_cover_view);
        coverImageLayout = findViewById(R.id.layout_cover_image);
        coverEditText = findViewById(R.id.edit_cover);
        ChangeViewColorController.updateCursorAndSelectHandleColor(coverEditText);
        coverFrameLayout = findViewById(R.id.framelayout_cover);
        paperFrameLayout = findViewById(R.id.framelayout_paper);
        float cornerRadius = getResources().getDimension(R.dimen.magic_corner_radius_xsmal);
        // The outline is rebuilt from the view's current size whenever it is requested, so the
        // rounded corners follow the size changes made by updatePaperSize.
        paperImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        paperImage.setClipToOutline(true); // 使圆角连接边缘
        // 应用封面文本样式
        applyCoverTextStyle();
        coverView.setOnClickListener(this);
        paperView.setOnClickListener(this);
        // Consumes editor actions that arrive with an Enter key event, so Enter does not trigger
        // the field's action. Actions without a key event return false and get the default
        // handling.
        coverEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });
        coverEditText.setOnClickListener(this);
        coverEditText.addTextChangedListener(textWatcher);
        selectTab(true);
    }

    /**
     * Callbacks for the owner: tab selection changes from selectTab and trimmed cover text from
     * the text watcher.
     */
    public interface TabChangeListener {
        void onCoverSelectionChanged(boolean isCoverSelected);

        void onSmartCoverTextChanged(String text);
    }
}
