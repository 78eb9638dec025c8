package com.hihonor.uikit.hnstackviewitempattern.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnstackviewitempattern.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * This class provide api to set good viewpage pattern
 */
@RemoteViews.RemoteView
public class HnStackViewItemView extends CardView {

    /**
     * PUBLIC:
     */
    public static final int CARD_TYPE_TOP = 0;

    /**
     * PUBLIC:
     */
    public static final int CARD_TYPE_SECOND = 1;

    private static final String TAG = "HnStackViewItemView";

    private static final float DEFAULT_FRACTION = 0.0f;

    private static final int TRANSITION_DURATION = 300;

    private static final int DEFAULT_CARD_COUNT = 3;

    private static final int DEFAULT_STACK_STEP = 2;

    private static final int SCALE_DIVISOR = 10;

    private static final int DEFAULT_LAYER_COUNT = 2;

    private static final int UNSET = -1;

    private static final LinearLayout.LayoutParams MATCH_PARENT_PARAMS = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    private static float viewScaleX = 1.0f;

    private static float viewScaleY = 1.0f;

    /**
     * These statics are shared by every card in the process, so setBackgroundBitmap and
     * setViewScale affect all instances at once.
     */
    private static Bitmap backgroundBitmap;

    private static int backgroundBitmapWidth;

    private static int backgroundBitmapHeight;

    private boolean pureContentWithNoPadding = false;

    private boolean usesContentView;

    private int contentId;

    private View contentView;

    private int cardType;

    private boolean colorModeChange = false;

    private Drawable titleIcon;

    private String titleContent;

    private ImageView titleIconView;

    private int titleIconId;

    private ImageView titleIconAnimationView;

    private Drawable animationIcon;

    private LayoutInflater layoutInflater;

    private Context context;

    private LinearLayout cardView;

    private CardView backgroundView;

    private int lastLeft = HnStackViewItemView.UNSET;

    private int lastTop = HnStackViewItemView.UNSET;

    private float cardForeBackgroundFraction = -1.0f;

    private HnStackViewInformation hnStackViewInformation;

    private int firstOverlayColor;

    private int secondOverlayColor;

    private int topBackgroundColor;

    private int secondBackgroundColor;

    private boolean forbiddenUpdateBackground = false;

    private Drawable oldBackgroundDrawable;

    private boolean cancelColorAndBlurLayer = false;

    private RectF clipRect = new RectF();

    private Path clipPath = new Path();

    /**
     * Constructor
     *
     * @param context context
     */
    public HnStackViewItemView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnStackViewItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.HnStackViewItemPatternStyle);
    }

    private static Context wrapWithStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnStackViewItemView);
    }

    /**
     * The result is in shared-bitmap pixels: a tenth of the value, plus one tile width, which
     * skips the left mirrored column.
     */
    private int scaleToBackgroundWidth(int width) {
        return width / SCALE_DIVISOR + backgroundBitmapWidth;
    }

    private int scaleToBackgroundHeight(int height) {
        return height / SCALE_DIVISOR + backgroundBitmapHeight;
    }

    /**
     * This runs from every constructor after the content fields are set. Colours are cached here
     * and reloaded only by reInitColorWhenModeChanged, so a mode change needs that call before
     * colours are blended again.
     */
    private void initCardView() {
        context = getContext();
        layoutInflater = LayoutInflater.from(context);
        firstOverlayColor = context.getResources().getColor(R.color.hnstackview_first_overlay);
        secondOverlayColor = context.getResources().getColor(R.color.hnstackview_second_overlay);
        topBackgroundColor = context.getResources().getColor(R.color.hnstackview_top_background);
        secondBackgroundColor = context.getResources().getColor(R.color.hnstackview_second_background);
        setCardElevation(0.0f);
        setRadius(getResources().getDimension(R.dimen.hnstackview_corner_radius));
        setCardBackgroundColor(getResources().getColor(android.R.color.transparent));
        rebuildContent();
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnStackViewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The styled context is created twice, once for super and once for attribute reading. Both
        // must use the same defStyleAttr so that the theme defaults match.
        super(wrapWithStyle(context, defStyleAttr), attrs, defStyleAttr);
        // Attributes must be read before initCardView, because rebuildContent chooses its layout
        // from the title, content id and padding values loaded here.
        readStyleAttributes(wrapWithStyle(context, defStyleAttr), attrs, defStyleAttr);
        initCardView();
    }

    /**
     * Constructor
     *
     * @param context context
     * @param content content
     * @param type card type
     */
    public HnStackViewItemView(Context context, View content, int type) {
        super(context);
        pureContentWithNoPadding = true;
        usesContentView = true;
        cardType = type;
        contentView = content;
        initCardView();
    }

    /**
     * Constructor
     *
     * @param context context
     * @param contentId contentId
     * @param type type
     */
    public HnStackViewItemView(Context context, int contentId, int type) {
        super(context);
        pureContentWithNoPadding = true;
        usesContentView = false;
        cardType = type;
        this.contentId = contentId;
        initCardView();
    }

    /**
     * Constructor
     *
     * @param context context
     * @param titleIcon titleIcon
     * @param titleContent titleContent
     * @param contentId contentId
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String titleContent, int contentId) {
        this(context, titleIcon, titleContent, contentId, CARD_TYPE_TOP);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param titleIcon titleIcon
     * @param titleContent titleContent
     * @param contentId contentId
     * @param type type
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String titleContent, int contentId, int type) {
        super(context);
        this.titleIcon = titleIcon;
        this.titleContent = titleContent;
        this.contentId = contentId;
        usesContentView = false;
        cardType = type;
        initCardView();
    }

    /**
     * Constructor
     *
     * @param context context
     * @param titleIcon titleIcon
     * @param titleContent titleContent
     * @param contentView contentView
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String titleContent, View contentView) {
        this(context, titleIcon, titleContent, contentView, CARD_TYPE_TOP);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param titleIcon titleIcon
     * @param titleContent titleContent
     * @param contentView contentView
     * @param type type
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String titleContent, View contentView, int type) {
        super(context);
        this.titleIcon = titleIcon;
        this.titleContent = titleContent;
        this.contentView = contentView;
        usesContentView = true;
        cardType = type;
        initCardView();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.HnStackViewItemPattern, defStyleAttr, R.style.Widget_Magic_HnStackViewItemPattern);
        try {
            contentId = typedArray.getResourceId(R.styleable.HnStackViewItemPattern_hnstackviewcontentid, 0);
            titleIconId = typedArray.getResourceId(R.styleable.HnStackViewItemPattern_hnstackviewtitleiconid, 0);
            if (titleIconId != 0) {
                titleIcon = getResources().getDrawable(titleIconId);
            }
            titleContent = typedArray.getString(R.styleable.HnStackViewItemPattern_hnstackviewtitlecontent);
            // if title exists, padding must keep
            if (TextUtils.isEmpty(titleContent) && titleIcon == null) {
                pureContentWithNoPadding = typedArray.getBoolean(R.styleable.HnStackViewItemPattern_noPadding, false);
            }
            cardType = typedArray.getInteger(R.styleable.HnStackViewItemPattern_hnstackviewitemtype, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * This replaces all children with a freshly inflated layout every time. With no icon and no
     * title (null or empty), it uses one of the two no-title layouts depending on
     * pureContentWithNoPadding. Otherwise it uses the title layout.
     */
    private void rebuildContent() {
        removeAllViews();
        View child = null;
        if (TextUtils.isEmpty(titleContent) && titleIcon == null) {
            if (pureContentWithNoPadding) {
                child = layoutInflater.inflate(R.layout.hnstackview_layout_without_title_and_padding, this, false);
            } else {
                child = layoutInflater.inflate(R.layout.hnstackview_layout_with_notitle, this, false);
            }
            buildNoTitleView(child);
        } else {
            child = layoutInflater.inflate(R.layout.hnstackview_layout_with_title, this, false);
            buildTitleView(child);
        }
        addView(child);
    }

    private void buildNoTitleView(View child) {
        if (child == null || !(child instanceof ViewGroup)) {
            HnLogger.error(TAG, "build no title view failed, layout is null");
            return;
        }
        ViewGroup root = (ViewGroup) child;
        if (pureContentWithNoPadding) {
            cardView = (LinearLayout) root.findViewById(R.id.hnstackview_cardview_without_title_padding);
            backgroundView = (CardView) root.findViewById(R.id.background_view_notitle_nopadding);
        } else {
            cardView = (LinearLayout) root.findViewById(R.id.hnstackview_cardview_with_no_title);
            backgroundView = (CardView) root.findViewById(R.id.background_view_notitle);
        }
        backgroundView.setClipToOutline(false);
        // The background and foreground must be applied after cardView is found and before content
        // is added, so the card-type drawables go on the new container.
        setHnStackViewItemBackForeBackGround();
        if (usesContentView) {
            if (contentView != null) {
                // A view can have only one parent, so the content is detached from its current
                // parent before being added. Otherwise addView would throw.
                ViewParent parent = contentView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(contentView);
                }
                cardView.addView(contentView, MATCH_PARENT_PARAMS);
            }
        } else if (contentId != 0) {
            // Inflating with attachToRoot true returns the root passed in, not the inflated
            // layout, so contentView then points at cardView.
            contentView = layoutInflater.inflate(contentId, cardView, true);
        }
    }

    private void buildTitleView(View child) {
        if (child == null || !(child instanceof ViewGroup)) {
            HnLogger.error(TAG, "build title view failed, layout is null");
            return;
        }
        ViewGroup root = (ViewGroup) child;
        if (titleIcon != null) {
            // The icon views are looked up only when an icon exists. Without one,
            // titleIconAnimationView stays as before, and setAnimationIcon skips it when null.
            titleIconAnimationView = root.findViewById(R.id.hnstackview_title_icon_copy);
            titleIconView = root.findViewById(R.id.hnstackview_title_icon);
            titleIconView.setImageDrawable(titleIcon);
        }
        if (!TextUtils.isEmpty(titleContent)) {
            TextView textView = root.findViewById(R.id.hnstackview_title_content);
            textView.setText(titleContent);
        }
        // replace when init view
        ViewGroup contentViewStub = root.findViewById(R.id.hnstackview_content_view_stub);
        cardView = (LinearLayout) root.findViewById(R.id.hnstackview_cardview_with_title);
        backgroundView = (CardView) root.findViewById(R.id.background_view_title);
        backgroundView.setClipToOutline(false);
        setHnStackViewItemBackForeBackGround();
        if (usesContentView) {
            if (contentView != null) {
                ViewParent parent = contentView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(contentView);
                }
                contentViewStub.addView(contentView, MATCH_PARENT_PARAMS);
            }
        } else if (contentId != 0) {
            // As above, contentView then holds contentViewStub rather than the inflated layout.
            contentView = layoutInflater.inflate(contentId, contentViewStub, true);
        }
    }

    /**
     * Reload colors when color mode changes
     */
    public void reInitColorWhenModeChanged() {
        firstOverlayColor = context.getResources().getColor(R.color.hnstackview_first_overlay);
        secondOverlayColor = context.getResources().getColor(R.color.hnstackview_second_overlay);
        topBackgroundColor = context.getResources().getColor(R.color.hnstackview_top_background);
        secondBackgroundColor = context.getResources().getColor(R.color.hnstackview_second_background);
    }

    /**
     * PUBLIC: Replace the content view inside the current layout
     *
     * @param view new content view
     */
    public void replaceContentView(View view) {
        ViewGroup container;
        // Like rebuildContent, this treats a null or empty title as no title.
        if (titleIcon == null && TextUtils.isEmpty(titleContent)) {
            if (pureContentWithNoPadding) {
                container = (ViewGroup) findViewById(R.id.hnstackview_cardview_without_title_padding);
            } else {
                container = (ViewGroup) findViewById(R.id.hnstackview_cardview_with_no_title);
            }
        } else {
            container = (ViewGroup) findViewById(R.id.hnstackview_content_view_stub);
        }
        if (container != null) {
            // The container is emptied first, so exactly one content view remains in it. The view
            // is added with default layout params and must have no parent yet.
            container.removeAllViews();
            container.addView(view);
            contentView = view;
        }
    }

    private void setSecondCardForeground() {
        if (cardView == null) {
            HnLogger.error(TAG, "cardview is null, set second foreground failed!");
            return;
        }
        // The foreground mask is always applied. The background is replaced only while the colour
        // and blur layer is active.
        if (!cancelColorAndBlurLayer) {
            cardView.setBackground(getResources().getDrawable(R.drawable.hnstackview_second_background));
        }
        cardView.setForeground(getResources().getDrawable(R.drawable.hnstackview_second_mask));
    }

    private void setTopCardForeground() {
        if (cardView == null) {
            HnLogger.error(TAG, "cardview is null, set top foreground failed!");
            return;
        }
        if (!cancelColorAndBlurLayer) {
            cardView.setBackground(getResources().getDrawable(R.drawable.hnstackview_top_background));
        }
        cardView.setForeground(getResources().getDrawable(R.drawable.hnstackview_top_mask));
    }

    /**
     * PUBLIC: set title icon
     *
     * @param icon titleIcon
     */
    public void setIcon(Drawable icon) {
        if (icon == null) {
            HnLogger.warning(TAG, "title icon is null, will clear title icon in cardview pattern.");
        }
        titleIcon = icon;

        // Icon is changed, will rebuild content.
        pureContentWithNoPadding = false;
        rebuildContent();
    }

    /**
     * PUBLIC: Set title content
     *
     * @param title title content
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            HnLogger.warning(TAG, "titleContent is empty, will clear title text in cardview pattern.");
        }
        titleContent = title;

        // Title is changed, will rebuild content.
        pureContentWithNoPadding = false;
        rebuildContent();
    }

    /**
     * PUBLIC: Set content view
     *
     * @param view content view
     */
    public void setPatternContentView(View view) {
        if (view == null) {
            HnLogger.warning(TAG, "patternContentView is null, will clear content in cardview.");
        }
        usesContentView = true;
        contentView = view;
        // contentView is changed, will rebuild content.
        pureContentWithNoPadding = false;
        rebuildContent();
    }

    /**
     * Set content id
     *
     * @param contentId Card layout id
     */
    public void setContentId(int contentId) {
        if (contentId == 0) {
            HnLogger.warning(TAG, "contentId is 0, will clear content in cardview.");
        }
        usesContentView = false;
        this.contentId = contentId;
        // resourceId is changed, will rebuild content.
        pureContentWithNoPadding = false;
        rebuildContent();
    }

    /**
     * PUBLIC: Set content view, which will not add padding
     *
     * @param contentView content view
     */
    public void setContentViewWithoutPadding(View contentView) {
        // No-padding mode requires a card without a title. The call is refused with an error log
        // if an icon or non-empty title is set.
        if (titleIcon != null || !TextUtils.isEmpty(titleContent)) {
            HnLogger.error(TAG, "This card has title, not support to set no padding");
            return;
        }
        if (contentView == null) {
            HnLogger.warning(TAG, "Will clear content in setContentViewWithoutPadding.");
        }
        pureContentWithNoPadding = true;
        usesContentView = true;
        this.contentView = contentView;
        rebuildContent();
    }

    /**
     * PUBLIC: Set content id, which will not add padding
     *
     * @param contentId Card layout id
     */
    public void setContentIdWithoutPadding(int contentId) {
        if (titleIcon != null || !TextUtils.isEmpty(titleContent)) {
            HnLogger.error(TAG, "This card has title, not support to set no padding");
            return;
        }
        if (contentId == 0) {
            HnLogger.warning(TAG, "Will clear content in setContentIdWithoutPadding.");
        }
        pureContentWithNoPadding = true;
        usesContentView = false;
        this.contentId = contentId;
        rebuildContent();
    }

    /**
     * PUBLIC: Set title icon, content, content view
     *
     * @param icon title icon
     * @param title title content
     * @param contentView content view
     */
    public void setCardViewPattern(Drawable icon, String title, View contentView) {
        if (icon == null) {
            HnLogger.warning(TAG, "title icon is null, will clear title icon in setCardViewPattern.");
        }
        if (title == null) {
            HnLogger.warning(TAG, "title is null, will clear title in setCardViewPattern.");
        }
        if (contentView == null) {
            HnLogger.warning(TAG, "contentView is null, will clear contentView in setCardViewPattern.");
        }
        // pureContentWithNoPadding is left as it is here. If a title is given, rebuildContent
        // ignores it anyway.
        usesContentView = true;
        this.contentView = contentView;
        titleIcon = icon;
        titleContent = title;

        rebuildContent();
    }

    /**
     * PUBLIC: Set title icon, content, content view
     *
     * @param icon title icon
     * @param title title content
     * @param resourceId resource id
     */
    public void setCardViewPatternWithLayoutId(Drawable icon, String title, int resourceId) {
        if (icon == null) {
            HnLogger.warning(TAG, "title icon is null, will clear title icon in setCardViewPattern.");
        }
        if (title == null) {
            HnLogger.warning(TAG, "title is null, will clear title in setCardViewPattern.");
        }
        if (resourceId == 0) {
            HnLogger.warning(TAG, "contentView is null, will clear contentView in setCardViewPattern.");
        }
        usesContentView = false;
        contentId = resourceId;
        titleIcon = icon;
        titleContent = title;
        rebuildContent();
    }

    /**
     * Set HnStackView information
     *
     * @param hnStackViewInformation hnStackViewInformation
     */
    public void setHnStackViewInformation(HnStackViewInformation hnStackViewInformation) {
        this.hnStackViewInformation = hnStackViewInformation;
    }

    /**
     * Set HnStackView item card type
     *
     * @param cardType card type
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
        setHnStackViewItemBackForeBackGround();
    }

    /**
     * PUBLIC: Set background and foreground for HnStackViewItem
     */
    public void setHnStackViewItemBackForeBackGround() {
        // Any type other than CARD_TYPE_SECOND, including unknown values, gets the top card
        // styling.
        if (cardType == CARD_TYPE_SECOND) {
            setSecondCardForeground();
            return;
        }
        setTopCardForeground();
    }

    /**
     * PUBLIC: Set display effects for HnStackView, it can be made up of title icons, titles, and content
     *
     * @param icon title icon
     * @param title title content
     * @param contentView content view
     * @param pureContentWithNoPadding pure content with no padding
     */
    public void setHnStackView(Drawable icon, String title, View contentView, boolean pureContentWithNoPadding) {
        this.titleIcon = icon;
        this.pureContentWithNoPadding = pureContentWithNoPadding;
        this.titleContent = title;
        this.contentView = contentView;
        usesContentView = true;
        rebuildContent();
    }

    /**
     * Set card animation icon
     *
     * @param animationIcon animation icon
     */
    public void setAnimationIcon(Drawable animationIcon) {
        this.animationIcon = animationIcon;
        if (titleIconAnimationView != null) {
            titleIconAnimationView.setImageDrawable(animationIcon);
        }
    }

    /**
     * PUBLIC: Get HnStackView content view
     *
     * @return view Content view
     */
    public View getHnStackViewContentView() {
        return contentView;
    }

    /**
     * PUBLIC: Get HnStackView title icon
     *
     * @return HnStackView title icon
     */
    public Drawable getHnStackViewTitleIcon() {
        return titleIcon;
    }

    /**
     * PUBLIC: Get HnStackView title content
     *
     * @return HnStackView title content
     */
    public String getHnStackViewTitleContent() {
        return titleContent;
    }

    /**
     * PUBLIC: Get if it is complete filling
     *
     * @return Whether it is complete filling
     */
    public boolean isPureContentWithNoPadding() {
        return pureContentWithNoPadding;
    }

    /**
     * PUBLIC: set if color mode change
     *
     * @param colorModeChange whether color mode change
     */
    public void setColorModeChange(boolean colorModeChange) {
        this.colorModeChange = colorModeChange;
    }

    /**
     * PUBLIC: Get if color mode is change
     *
     * @return Color mode is change
     */
    public boolean isColorModeChange() {
        return colorModeChange;
    }

    /**
     * PUBLIC:Get HnStackViewInformation object
     *
     * @return HnStackViewInformation
     */
    public HnStackViewInformation getHnStackViewInformation() {
        return hnStackViewInformation;
    }

    /**
     * PUBLIC: Set if cancel color and blur layer, if cancel, will not set bitmap to HnStackView
     *
     * @param cancelColorAndBlurLayer whether cancel color and blur layer
     */
    public void setCancelColorAndBlurLayer(boolean cancelColorAndBlurLayer) {
        HnLogger.info(TAG, "This card cancel color and blur layer: " + cancelColorAndBlurLayer);
        this.cancelColorAndBlurLayer = cancelColorAndBlurLayer;
        // Cancelling swaps in a translucent card background. Setting it back to false does not
        // restore the earlier one, although the blur background is cleared in both cases.
        if (cardView != null && cancelColorAndBlurLayer) {
            cardView.setBackground(getResources().getDrawable(R.drawable.hnstackview_translucent_background));
        }
        if (backgroundView != null) {
            backgroundView.setBackground(null);
        }
    }

    /**
     * PUBLIC: Blend the card's background and foreground colors by the given fraction, need to corporate with
     * setCurColorFraction()
     *
     * @param fraction foreground color fraction
     */
    public void setCardGradientForeBackground(float fraction) {
        if (cardView == null) {
            HnLogger.error(TAG, "cardView is null, can't set foreground.");
            return;
        }
        // Fractions outside 0..1 are ignored and the stored fraction stays as it was. At 0 the
        // colours are the second-card colours, and at 1 the top-card colours.
        if (fraction > 1.0f || fraction < 0.0f) {
            return;
        }
        cardForeBackgroundFraction = fraction;
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        int evaluateColor;
        if (!cancelColorAndBlurLayer) {
            // The background is left alone when the colour and blur layer is cancelled, matching
            // the translucent background set by setCancelColorAndBlurLayer.
            evaluateColor = (Integer) argbEvaluator.evaluate(fraction, secondBackgroundColor, topBackgroundColor);
            if (cardView.getBackground() != null) {
                ((GradientDrawable) cardView.getBackground().mutate()).setColor(evaluateColor);
            }
        }
        evaluateColor = (Integer) argbEvaluator.evaluate(fraction, secondOverlayColor, firstOverlayColor);
        if (cardView.getForeground() != null) {
            ((GradientDrawable) cardView.getForeground().mutate()).setColor(evaluateColor);
        }
    }

    /**
     * Set the bitmap as card background, fading in from the old background if there is one
     *
     * @param bitmap HnStackView bitmap resources
     */
    private void setGradientCardViewBackground(Bitmap bitmap) {
        if (backgroundView == null) {
            HnLogger.error(TAG, "mBackgroundView is null, cannot set gradient background.");
            return;
        }
        if (bitmap == null) {
            HnLogger.error(TAG, "bitmap is null, cannot set gradient background.");
            return;
        }
        Drawable newDrawable = new BitmapDrawable(bitmap);
        // With no earlier background the bitmap is set directly. Otherwise the old drawable
        // cross-fades into the new one over TRANSITION_DURATION ms. This method never stores the
        // new drawable in oldBackgroundDrawable, so later fades keep starting from the same old
        // one.
        if (oldBackgroundDrawable == null) {
            backgroundView.setBackground(newDrawable);
        } else {
            Drawable[] layers = new Drawable[] {oldBackgroundDrawable, newDrawable};
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            backgroundView.setBackground(transitionDrawable);
            transitionDrawable.startTransition(TRANSITION_DURATION);
        }
    }

    /**
     * PUBLIC: Set the current HnStackView foreground color, correspond to setCardGradientForeBackground
     *
     * @param fraction HnStackView foreground color
     */
    public void setCurColorFraction(float fraction) {
        cardForeBackgroundFraction = fraction;
    }

    /**
     * PUBLIC:Get HnStackView foreground color fraction
     *
     * @return HnStackView foreground color fraction
     */
    public float getCardForeBackgroundFraction() {
        return cardForeBackgroundFraction;
    }

    /**
     * PUBLIC: Crop the shared background bitmap at this card's position and set it as the card background
     *
     * @param contentScaleX contentScaleX
     * @param contentScaleY contentScaleY
     * @param offsetX offsetX
     * @param offsetY offsetY
     * @param forceRepaint forceRepaint
     * @param useGradient useGradient
     * @param isModeChange isModeChange
     */
    public void updateBackground(
        float contentScaleX,
        float contentScaleY,
        float offsetX,
        float offsetY,
        boolean forceRepaint,
        boolean useGradient,
        boolean isModeChange) {
        if (cancelColorAndBlurLayer) {
            return;
        }
        // Positions come from hnStackViewInformation, so without it no crop can be placed.
        if (hnStackViewInformation == null) {
            HnLogger.error(TAG, "HnStackView is null, can not set background.");
            return;
        }
        if (forbiddenUpdateBackground) {
            return;
        }
        int cardWith = getWidth();
        int cardHeight = getHeight();
        // The middle section is the card size scaled by the per-call content scale and the shared
        // static view scale, truncated to int. Its centre is aligned with the card centre below.
        int middleSectionWidth = (int) (cardWith * contentScaleX * viewScaleX);
        int middleSectionHeight = (int) (cardHeight * contentScaleY * viewScaleY);
        if (cardWith <= 0 || cardHeight <= 0 || middleSectionWidth <= 0 || middleSectionHeight <= 0) {
            HnLogger.error(TAG, "width or height is <= 0, can not set background.");
            return;
        }
        // The position is measured from the first card's origin taken from hnStackViewInformation,
        // plus half the size difference so the section stays centred, plus the caller's offset.
        // offsetX is truncated toward zero.
        int left = hnStackViewInformation.getFirstCardLeftPosition() + (cardWith - middleSectionWidth) / 2 + (int) offsetX;
        int top = hnStackViewInformation.getFirstCardTopPosition() + (cardHeight - middleSectionHeight) / 2 + (int) offsetY;
        // Cropping is skipped when the position has not changed since the last call and no flag
        // forces it. lastLeft and lastTop start at UNSET, so the first call with a valid size
        // always crops, unless the position is exactly -1.
        if (forceRepaint || isModeChange || useGradient || lastLeft != left || lastTop != top) {
            // The last position is stored before cropping. A crop that returns null still counts
            // as done for this position, and the next unforced call at the same spot will not
            // retry.
            lastLeft = left;
            lastTop = top;
            Bitmap bitmap = cropBackgroundBitmap(middleSectionWidth, middleSectionHeight, left, top);
            if (useGradient) {
                setGradientCardViewBackground(bitmap);
            } else {
                // forceRepaint doubles as scaleToFit here. A forced repaint stretches the crop to
                // the card size and rounds its corners, and it does not update
                // oldBackgroundDrawable.
                setCardViewBackground(bitmap, forceRepaint);
            }
        }
    }

    /**
     * PUBLIC: Set card background drawable
     *
     * @param drawable background drawable
     */
    public void setCardViewBackground(Drawable drawable) {
        if (cancelColorAndBlurLayer) {
            return;
        }
        if (backgroundView == null) {
            HnLogger.error(TAG, "mBackgroundView is null, cannot set background.");
            return;
        }
        if (drawable == null) {
            HnLogger.error(TAG, "drawable is null, cannot set background.");
            return;
        }
        backgroundView.setBackground(drawable);
        oldBackgroundDrawable = drawable;
    }

    /**
     * PUBLIC: Set card background bitmap
     *
     * @param bitmap background bitmap
     * @param scaleToFit whether to scale the bitmap to the card size with rounded corners
     */
    public void setCardViewBackground(Bitmap bitmap, boolean scaleToFit) {
        if (cancelColorAndBlurLayer) {
            return;
        }
        if (backgroundView == null) {
            HnLogger.error(TAG, "mBackgroundView is null, cannot set background.");
            return;
        }
        if (bitmap == null) {
            HnLogger.error(TAG, "bitmap is null when setCardViewBackground");
            return;
        }
        // The scaled path builds a card-sized bitmap with rounded corners and leaves
        // oldBackgroundDrawable unchanged. The unscaled path records its drawable so that later
        // gradient fades start from it.
        if (scaleToFit) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);
            RoundImageDrawable roundImageDrawable = new RoundImageDrawable(scaledBitmap);
            roundImageDrawable.setRound((int) getResources().getDimension(R.dimen.hnstackview_corner_radius));
            backgroundView.setBackground(roundImageDrawable);
        } else {
            Drawable bitmapDrawable = new BitmapDrawable(bitmap);
            backgroundView.setBackground(bitmapDrawable);
            oldBackgroundDrawable = bitmapDrawable;
        }
    }

    /**
     * PUBLIC: Get the background drawable of the card
     *
     * @return the background drawable
     */
    public Drawable getOldBackgroundDrawable() {
        return oldBackgroundDrawable;
    }

    private Bitmap cropBackgroundBitmap(int totalWidth, int totalHeight, int offsetX, int offsetY) {
        if (backgroundBitmap == null) {
            HnLogger.error(TAG, "sBackgroundBitmap is null when cropBackgroundBitmap!");
            return null;
        }
        // The crop origin is this card's position scaled down by SCALE_DIVISOR, plus one tile
        // width or height, so a position of zero lands on the top-left of the unflipped tile. For
        // example, with 1080x600 tiles and offsetX 540, left = 54 + 1080 = 1134.
        int left = scaleToBackgroundWidth(offsetX + hnStackViewInformation.getBackgroundOffSet());
        int top = scaleToBackgroundHeight(offsetY);
        // The crop size is also divided by SCALE_DIVISOR, so with a full-size shared bitmap a crop
        // covers a tenth of the card in pixels. Integer division means any size below
        // SCALE_DIVISOR becomes 0 and is rejected below.
        int width = totalWidth / SCALE_DIVISOR;
        int height = totalHeight / SCALE_DIVISOR;
        // Bitmap.createBitmap throws when the region falls outside the source, so any out-of-range
        // crop returns null instead. Callers then log and keep the current background.
        if (left < 0
            || top < 0
            || left + width > backgroundBitmap.getWidth()
            || top + height > backgroundBitmap.getHeight()
            || width <= 0
            || height <= 0) {
            HnLogger.error(TAG, "Position is out of background bitmap in cropBackgroundBitmap1");
            return null;
        }
        return Bitmap.createBitmap(backgroundBitmap, left, top, width, height);
    }

    /**
     * PUBLIC: Set HnStackView background bitmap
     *
     * @param bitmap Set background Bitmap
     */
    public static void setBackgroundBitmap(Bitmap bitmap) {
        // A null or recycled bitmap leaves the earlier shared background in place.
        if (bitmap == null || bitmap.isRecycled()) {
            HnLogger.error(TAG, "Bitmap is null when setBackgroundBitmap.");
            return;
        }
        backgroundBitmapWidth = bitmap.getWidth();
        backgroundBitmapHeight = bitmap.getHeight();
        int scaleBitmapWidth = backgroundBitmapWidth;
        int scaleBitmapHeight = backgroundBitmapHeight;
        if (scaleBitmapWidth <= 0 || scaleBitmapHeight <= 0) {
            HnLogger.error(TAG, "Size is not correct.");
            return;
        }
        // The target size equals the source size, so this yields a same-size copy that is then
        // flipped.
        Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap, scaleBitmapWidth, scaleBitmapHeight, false);
        Matrix matrix = new Matrix();
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        if (width <= 0 || height <= 0) {
            HnLogger.error(TAG, "scaleBitmapWidth or scaleBitmapHeight <= 0");
            return;
        }
        // up down
        matrix.setScale(1, -1);
        Bitmap upDownBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, false);
        matrix.setScale(-1, 1);
        // left right
        Bitmap leftRightBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, false);
        // The canvas is three tiles wide and two tiles high, one tile being the source size. Top
        // row: a vertically flipped copy in the middle column. Bottom row: a mirrored copy, the
        // original, and another mirrored copy. For a 100x50 source the result is 300x100 with the
        // original at (100, 50).
        Bitmap finalBitmap =
            Bitmap.createBitmap(
                scaleBitmapWidth * DEFAULT_CARD_COUNT, scaleBitmapHeight * DEFAULT_LAYER_COUNT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(upDownBitmap, scaleBitmapWidth, 0, null);
        canvas.drawBitmap(leftRightBitmap, 0, scaleBitmapHeight, null);
        canvas.drawBitmap(srcBitmap, scaleBitmapWidth, scaleBitmapHeight, null);
        canvas.drawBitmap(leftRightBitmap, DEFAULT_STACK_STEP * scaleBitmapWidth, scaleBitmapHeight, null);
        backgroundBitmap = finalBitmap;
        // The logged pixel is read from the caller's bitmap, so it must not be recycled before
        // this returns.
        HnLogger.info(
            TAG,
            "Set background bitmap successfully, center pixel value is "
                + bitmap.getPixel(backgroundBitmapWidth / 2, backgroundBitmapHeight / 2));
    }

    /**
     * PUBLIC: Get HnStackView background bitmap
     *
     * @return getBackgroundBitmap
     */
    public static Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * PUBLIC: Set reference for cardview zoom ratio
     *
     * @param viewScaleX1 ViewScaleX
     * @param viewScaleY1 viewScaleY
     */
    public static void setViewScale(float viewScaleX1, float viewScaleY1) {
        viewScaleX = viewScaleX1;
        viewScaleY = viewScaleY1;
    }

    /**
     * PUBLIC: Get getViewScaleX
     *
     * @return viewScaleX
     */
    public static float getViewScaleX() {
        return viewScaleX;
    }

    /**
     * PUBLIC: Get getViewScaleY
     *
     * @return viewScaleY
     */
    public static float getViewScaleY() {
        return viewScaleY;
    }

    /**
     * PUBLIC: Can cancel the update of background in process of moving to trigger some actions
     *
     * @param forbid Whether to block
     */
    public void setForbiddenUpdateBackground(boolean forbid) {
        forbiddenUpdateBackground = forbid;
    }

    /**
     * Get title icon view
     *
     * @return title icon view
     */
    public ImageView getTitleIconView() {
        return titleIconView;
    }

    /**
     * Gets the view of the animation, title
     *
     * @return view of the animation title
     */
    public ImageView getTitleIconAnimationView() {
        return titleIconAnimationView;
    }

    /**
     * PUBLIC: Wrap this card in a new LinearLayout that does not clip its children
     *
     * @return the wrapping layout, or null if this card already has a parent
     */
    public LinearLayout getLinearLayoutItem() {
        // A view can have only one parent, so wrapping is possible only while the card is
        // detached. Clipping is turned off on the wrapper so that the card can draw past its
        // bounds.
        if (getParent() == null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.addView(this, MATCH_PARENT_PARAMS);
            linearLayout.setClipToPadding(false);
            linearLayout.setClipChildren(false);
            return linearLayout;
        }
        HnLogger.error(TAG, "cardView is already in parent layout, can't add to linearlayout");
        return null;
    }

    /**
     * PUBLIC: Clip children to the widget's rounded outline before drawing them
     *
     * @param canvas dispatchDraw
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero size has no outline to clip to, so children are drawn directly.
        if (width == 0 || height == 0) {
            super.dispatchDraw(canvas);
        } else {
            // The clip is scoped by save and restoreToCount, so it applies to children only, not
            // to whatever the parent draws afterwards. clipRect and clipPath are reused fields,
            // which avoids allocating during draw.
            int save = canvas.save();
            clipRect.set(0.0f, 0.0f, width, height);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                HnCurvatureRoundUtils.getWidgetsRoundType(this), clipRect, getRadius());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Check whether to cancel color and blur layer set.
     *
     * @return boolean
     */
    public boolean isCancelColorAndBlurLayer() {
        return cancelColorAndBlurLayer;
    }

    /**
     * g2 resources are enabled by default
     *
     * @return true
     */
    protected boolean isEnableG2InDefault() {
        return true;
    }

    /**
     * Return the widget class name.
     *
     * @return widget class name
     */
    public String getHonorWidgetName() {
        return HnStackViewItemView.class.getName();
    }
}
