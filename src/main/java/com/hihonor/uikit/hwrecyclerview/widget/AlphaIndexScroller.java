package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SectionIndexer;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwSectionLocaleUtils;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexResourceManager;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwrecyclerview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Item decoration that draws an alphabet index bar over a RecyclerView and scrolls it to the touched section.
 */
public class AlphaIndexScroller extends RecyclerView.ItemDecoration
{
    /**
     * star icon char sequences.
     */
    private static final String STAR_SYMBOL = "☆";

    /**
     * bullet icon char sequences.
     */
    private static final String BULLET_SYMBOL = "•";

    /**
     * Character removed from a letter before it is drawn.
     */
    private static final String HIDDEN_CHAR = "\u5283";

    /**
     * full width A char.
     */
    private static final int FULLWIDTH_LOWER_BOUND = 65313;

    /**
     * Upper bound of the full width range check.
     */
    private static final int FULLWIDTH_UPPER_BOUND = 65538;

    /**
     * Item count limit.
     */
    private static final int MAX_LIST_ITEMS = 15;

    /**
     * Blank string " ".
     */
    private static final String SPACE_STRING = " ";

    /**
     * Character string #.
     */
    private static final String HASH_STRING = "#";

    /**
     * Character string A.
     */
    private static final String LETTER_A_STRING = "A";

    /**
     * Star character ☆.
     */
    private static final String STAR_SYMBOL_ALT = "☆";

    /**
     * Default size tier.
     */
    private static final int DEFAULT_SIZE_TIER = 10;

    /**
     * The position is not selected.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Largest size tier.
     */
    private static final int TEXT_SIZE_LARGE = 28;

    /**
     * Medium size tier.
     */
    private static final int TEXT_SIZE_MEDIUM = 18;

    /**
     * Small medium size tier.
     */
    private static final int TEXT_SIZE_SMALL_MEDIUM = 14;

    /**
     * Small size tier.
     */
    private static final int TEXT_SIZE_SMALL = 10;

    /**
     * Smallest size tier.
     */
    private static final int TEXT_SIZE_MINIMUM = 6;

    /**
     * State value 2.
     */
    private static final int SLIDING_STATE_VALUE = 2;

    /**
     * State value 3.
     */
    private static final int ALT_STATE_VALUE = 3;

    /**
     * Character string #.
     */
    private static final String HASH_STRING_ALT = "#";

    /**
     * tag.
     */
    private static final String LOG_TAG = "AlphaIndexScroller";

    /**
     * Default Handler message type for delayed dismissal.
     */
    private static final int MSG_DISMISS_OVERLAY = 1;

    /**
     * Default time in milliseconds after which the
     * indexer overlay will be dismissed after the last touch event.
     */
    private static final int DISMISS_DELAY_MILLIS = 3000;

    /**
     * indexer reset state.
     */
    private static final int STATE_IDLE = 0;

    /**
     * indexer sliding state.
     */
    private static final int STATE_ACTIVE = 1;

    /**
     * Animation interval.
     */
    private static final int ANIMATION_DURATION_MILLIS = 200;

    /**
     * One second in milliseconds.
     */
    private static final long ONE_SECOND_MILLIS = 1000;

    /**
     * Value for initializing Integer type variables.
     */
    private static final int NO_VALUE = -1;

    /**
     * A float epsilon used to check for
     * floating point numbers that have the value zero.
     */
    private static final float FLOAT_EPSILON = 1e-6f;

    /**
     * Step of scrolling.
     */
    private static final int SCROLL_STEP = 2;

    /**
     * Invalid subscript.
     */
    private static final int NO_INDEX = -1;

    /**
     * The minimum section size factor.
     */
    private static final int MIN_SECTION_DIVISOR = 8;

    /**
     * velocity units.
     */
    private static final int VELOCITY_UNITS = 1000;

    /**
     * sliding up flag.
     */
    private static final int DIRECTION_UP = 0;

    /**
     * sliding down flag.
     */
    private static final int DIRECTION_DOWN = 1;

    /**
     * touched sectionIndex.
     */
    private int touchedIndex = 0;

    /**
     * Gap between top border and first child.
     */
    private int topGap = 0;

    /**
     * Top offset of the overlay when the alphabet is top aligned.
     */
    private int overlayTopOffset = 0;

    /**
     * The distance that end overlay should move left, and it is end margin.
     */
    private int overlayEndMargin = 0;

    /**
     * Gap between bottom border and last child.
     */
    private int bottomGap = 0;

    /**
     * Minimum gap read from the bottom gap dimension.
     */
    private int bottomGapDimen = 0;

    /**
     * Mark whether the default bottomGap and topGap are used.
     */
    private boolean useDefaultGap = true;

    /**
     * Mark whether the alphabet is align with top.
     */
    private boolean topAlign = false;

    /**
     * The width of the fast scroller overlay in pixels.
     */
    private int indexerWidth;

    /**
     * The overlay center distance to it's parent right.
     */
    private int overlayCenterOffset = 0;

    /**
     * The height of list view in pixels.
     */
    private int maxHeight;

    /**
     * The height of drawing in pixels.
     */
    private int maxDrawHeight;

    /**
     * Touch x-coordinate in pixels.
     */
    private float touchX = -1.0f;

    /**
     * Touch y-coordinate in pixels.
     */
    private float touchY = -1.0f;

    /**
     * The size of letter text in pixels.
     */
    private float letterTextSize = 0.0f;

    /**
     * copy of the indexer state
     * {@link com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexScroller#STATE_ACTIVE},
     * {@link com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexScroller#STATE_IDLE}.
     */
    @IndexerStateMarker
    private int state;

    /**
     * Number of letters drawn.
     */
    private int drawnLetterCount = 0;

    /**
     * touch action type.
     */
    private int touchAction = -1;

    /**
     * copy of the motion event for the last touchEvent.
     */
    private MotionEvent lastMotionEvent = null;

    private int viewWidth = 0;

    private int viewHeight = 0;

    private boolean isAnimating;

    /**
     * Whether showing direction from first to end.
     */
    private boolean drawFromStart;

    private int centerX;

    private long animationStartTime;

    private boolean vibrateEnabled = true;

    private int touchSlop;

    private int activeTextColor;

    private int inactiveTextColor;

    private int invalidTextColor;

    /**
     * Flag indicating if the scroller is in Extended mode.
     */
    private boolean isExtendedMode;

    /**
     * Whether the display index list is the active one.
     */
    private boolean isDisplayListActive;

    /**
     * key is Sectionlabel corresponding to current letter.
     */
    private String currentLetter;

    private String lastVibratedLetter;

    /**
     * Keeps track of the interval between items.
     */
    private float itemSpacing;

    private int selectedBgSize;

    private int cornerRadius;

    private int selectedTextColor;

    private int slidingBgColor;

    /**
     * Whether the layout direction is right to left.
     */
    private boolean isRtl;

    /**
     * SectionIndexer mIndexer.
     */
    private SectionIndexer sectionIndexer;

    /**
     * HeaderRecyclerAdapter mAdapter.
     */
    private HeaderRecyclerView.HeaderRecyclerAdapter headerAdapter;

    /**
     * LinearLayoutManager mLayoutManager.
     */
    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    /**
     * Whether the star symbol is kept in the index.
     */
    private boolean includeStar;

    /**
     * Collator
     */
    private Collator collator = Collator.getInstance();

    private Collator caseInsensitiveCollator = Collator.getInstance();

    /**
     * active structure bar character.
     */
    private List<String> activeLetters;

    /**
     * displayIndexList.
     */
    private ArrayList<String> displayIndexList;

    /**
     * all List Alphabet, Get from full_alphabetic_indexer.
     */
    private ArrayList<String> fullAlphabetList;

    /**
     * index structure displayed during slide.
     */
    private List<String> extendedIndexList;

    @SuppressWarnings("PMD.LooseCoupling")
    private List<Object> indexerItems;

    /**
     * section first position，-1 if not exist.
     */
    private int[] sectionPositions;

    /**
     * Paint.
     */
    private Paint textPaint;

    /**
     * Context.
     */
    private Context context;

    /**
     * Check whether the ListItems elements are empty.
     */
    private boolean isIndexerEmpty;

    private int pixelShift;

    private OnIndexedListener listener;

    /**
     * Medium typeface.
     */
    private Typeface mediumTypeface;

    /**
     * Regular typeface.
     */
    private Typeface regularTypeface;

    /**
     * Handler.
     */
    @SuppressWarnings("PMD.UnitTestContainsTooManyAsserts")
    private Handler dismissHandler = new Handler() {
        // Fading happens only when a listener exists; the message is still passed on to the base
        // handler.
        public void handleMessage(Message msg) {
            if ((msg.what == MSG_DISMISS_OVERLAY) && (listener != null)) {
                listener.onFadeOverlayView();
                invalidateView();
            }
            super.handleMessage(msg);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @SuppressWarnings("PMD.UncommentedEmptyMethodBody")
        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i1) {
            // In a grid, scroll callbacks with no movement along the layout axis are ignored, so
            // they do not update the letter.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if ((layoutManager.getOrientation() == RecyclerView.VERTICAL && i1 == 0)
                    || (layoutManager.getOrientation() == RecyclerView.HORIZONTAL && i == 0)) {
                    return;
                }
            }
            AlphaIndexScroller.this.updateCurrentSectionFromScroll();
        }

    };

    /**
     * public construction method.
     *
     * @param context
     *            context
     * @param recyclerView
     *            attachView to set recyclerView
     */
    public AlphaIndexScroller(Context context, RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
        initialize(context);
    }

    private List<Object> getSectionsList() {
        Object[] sections = null;
        if (sectionIndexer != null) {
            sections = sectionIndexer.getSections();
        }
        // With no indexer or no sections, a single blank section stands in so the list is never
        // empty.
        return Arrays.asList(sections == null ? new String[] {SPACE_STRING} : sections);
    }

    /**
     * Also writes topGap, bottomGap and maxDrawHeight as side effects, which drawing and
     * getIndexFromY rely on.
     */
    private int computeTextSizeTier() {
        if (recyclerView == null) {
            return 0;
        }
        // Centres the bar vertically: half the spare height above maxHeight goes to each gap, but
        // never below the dimension minimum.
        int computeTopTopOffsetPx = (recyclerView.getHeight() - maxHeight) / 2;
        if (!topAlign) {
            topGap = bottomGap = Math.max(computeTopTopOffsetPx, bottomGapDimen);
            // For the blur pattern recycler, half the top padding moves from the bottom gap to the
            // top gap, and each gap is then raised to at least its padding.
            if (isBlurPatternRecycler()) {
                int mRecyclerViewPaddingTop = recyclerView.getPaddingTop();
                topGap = topGap + mRecyclerViewPaddingTop / 2;
                bottomGap = bottomGap - mRecyclerViewPaddingTop / 2;
                HnLogger.debug(LOG_TAG, "mTopGap=" + topGap
                    + " mRecyclerView.getPaddingTop()=" + mRecyclerViewPaddingTop);
                if (topGap < mRecyclerViewPaddingTop) {
                    topGap = mRecyclerViewPaddingTop;
                }
                int mRecyclerViewPaddingBottom = recyclerView.getPaddingBottom();
                HnLogger.debug(LOG_TAG, "mBottomGap="
                    + bottomGap + " mRecyclerView.getPaddingBottom()=" + mRecyclerViewPaddingBottom);
                if (bottomGap < mRecyclerViewPaddingBottom) {
                    bottomGap = mRecyclerViewPaddingBottom;
                }
            }
        } else {
            topGap = Math.max(overlayTopOffset, bottomGapDimen);
        }

        // bottom padding of ListView doesn't work, remove the bottom padding of getMeasuredHeight
        int itemMinHeight = recyclerView.getMeasuredHeight() - topGap - bottomGap;
        if (!isBlurPatternRecycler()) {
            itemMinHeight -= (recyclerView.getPaddingBottom() + recyclerView.getPaddingTop());
        }
        maxDrawHeight = Math.min(itemMinHeight, maxHeight);
        int letterCount = TEXT_SIZE_LARGE;
        if (letterTextSize != 0.0f) {
            // Number of letters that fit at the current text size, e.g. 540px / 20px = 27 gives
            // the 18 tier; with no text size yet the largest tier is assumed.
            letterCount = (int) (maxDrawHeight / letterTextSize);
        }
        // The return value is a tier, not a pixel size: it selects the portrait, landscape or
        // bullet-compressed alphabet in buildIndexer.
        if (letterCount > TEXT_SIZE_LARGE) {
            return TEXT_SIZE_LARGE;
        } else if (letterCount > 12) {
            return TEXT_SIZE_MEDIUM;
        } else if (letterCount > 10) {
            return TEXT_SIZE_SMALL_MEDIUM;
        } else if (letterCount > 8) {
            return TEXT_SIZE_SMALL;
        } else {
            return TEXT_SIZE_MINIMUM;
        }
    }

    private void loadColorsAndTypefaces() {
        if (context == null) {
            return;
        }
        activeTextColor = (activeTextColor != 0) ? activeTextColor : context.getResources().getColor(
            R.color.alpha_scroller_active_text);
        inactiveTextColor = (inactiveTextColor != 0) ? inactiveTextColor : context.getResources().getColor(
            R.color.alpha_scroller_inactive_text);
        selectedTextColor = (selectedTextColor != 0) ? selectedTextColor : context.getResources().getColor(
            R.color.alpha_scroller_selected_text);
        slidingBgColor = (slidingBgColor != 0) ? slidingBgColor : context.getResources().getColor(
            R.color.alpha_scroller_sliding_text_background);
        invalidTextColor = context.getResources().getColor(
            R.color.alpha_scroller_invalid_text);
        mediumTypeface = Typeface.create(context.getString(
            R.string.magic_text_font_family_medium), Typeface.NORMAL);
        regularTypeface = Typeface.create(context.getString(
            R.string.magic_text_font_family_regular), Typeface.NORMAL);
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(letterTextSize);
        textPaint.setAlpha(0);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (context != null) {
            Typeface mRegularTypeface = Typeface.create(context.getResources()
                .getString(R.string.magic_text_font_family_regular), Typeface.NORMAL);
            textPaint.setTypeface(mRegularTypeface);
        }
    }

    private boolean isFirstSectionSymbol() {
        if (currentLetter != null && indexerItems != null && indexerItems.size() > 0) {
            String nexSection = currentLetter;
            // For "☆" or "#", looks at the next sections, passing runs of "#", and judges by the
            // first other section.
            if (STAR_SYMBOL.equals(nexSection) || HASH_STRING.equals(nexSection)) {
                if (indexerItems.size() == 1) {
                    return false;
                }
                for (int i = 0; i < indexerItems.size() - 1; ++i) {
                    Object itemString = indexerItems.get(i + 1);
                    if (itemString instanceof String) {
                        nexSection = (String) itemString;
                    }
                    if (!HASH_STRING.equals(nexSection)) {
                        break;
                    }
                }
            }
            return isNonLetterSymbol(nexSection);
        }
        return false;
    }

    private boolean isTouchDownOrMove() {
        return touchAction == MotionEvent.ACTION_DOWN || touchAction == MotionEvent.ACTION_MOVE;
    }

    private boolean isAllItemsVisible() {
        if (layoutManager == null || headerAdapter == null) {
            return true;
        } else {
            int hff = layoutManager.findFirstVisibleItemPosition();
            int hlf = layoutManager.findLastVisibleItemPosition();
            if (hff != 0 || hlf < headerAdapter.getItemCount() - 1) {
                return false;
            }
            return true;
        }
    }

    private boolean isTouchXInsideIndexer() {
        return isPointInsideIndexer(touchX, 0);
    }

    private boolean isMoveInsideIndexer() {
        if (!isTouchDownOrMove()) {
            return false;
        }
        return lastMotionEvent != null && isPointInsideIndexer(touchX, lastMotionEvent.getY());
    }

    private boolean isBlurPatternRecycler() {
        return recyclerView instanceof HwAlphaIndexerRecyclerView && ((HwAlphaIndexerRecyclerView) recyclerView)
            .isUseForBlurPattern();
    }

    private void invalidateView() {
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    /**
     * In extended mode the list switches to the display list when the current section is a symbol
     * before "A", and back to the extended list otherwise.
     */
    private void updateBulletState() {
        if (isExtendedMode) {
            if (isFirstSectionSymbol() && !isDisplayListActive) {
                switchLetterList(false);
            } else if (!isFirstSectionSymbol() && isDisplayListActive) {
                switchLetterList(true);
            }
        }
    }

    private void updateDisplayListState() {
        if (isExtendedMode) {
            isDisplayListActive = activeLetters == displayIndexList;
        }
    }

    /**
     * Callback of the indexer applied instance.
     */
    public interface OnIndexedListener {
        /**
         * Called when a letter is highlighted
         *
         * @param letter
         *            The string of the letter that is highlighted.
         * @param trigTouch
         *            The flag indicates this triggered by touch or alpha change
         * @param isAllVisible the flag indicates whether all item is visible.
         */
        void onIndexed(String letter, boolean trigTouch, boolean isAllVisible);

        /**
         * cancel hide overlayView from postDelayed handler.
         */
        void onCancelFadeOverlayView();

        /**
         * hide overlayView from postDelayed handler.
         */
        void onFadeOverlayView();

        /**
         * Check whether the OverlayView is displayed.
         *
         * @return true showing;false not
         */
        boolean isOverlayViewShow();

        /**
         * Invoked when indexer scrolled.
         *
         * @param position
         *            position of scrolled item
         * @param letterPos
         *            position of sectionIndexer
         */
        void onIndexScrolled(int position, int letterPos);
    }

    /**
     * vibrate
     *
     * @param view anyone view
     * @param event MotionEvent,current touch event
     */
    public static void vibrate(View view, MotionEvent event) {
        if (view == null) {
            return;
        }
        String vibratorNum = HwVibrateUtil.getVibratorNum();
        // Without a reported vibrator, or with no event, a fixed vibration type is used.
        if (TextUtils.isEmpty(vibratorNum) || "unsupport".equals(vibratorNum) || event == null) {
            HwVibrateUtil.vibratorEx(view, 7, 0);
            return;
        }

        // The tracker sees only this single event; it is recycled after reading the velocity.
        VelocityTracker velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        // Velocity in pixels per second, capped at 1000; upward or no motion and downward motion
        // use different vibration types.
        velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, VELOCITY_UNITS);
        int velocity = (int) velocityTracker.getYVelocity();
        if (velocity <= 0) {
            HwVibrateUtil.vibratorEx(view, 107, 0);
        } else {
            HwVibrateUtil.vibratorEx(view, 207, 0);
        }
        velocityTracker.recycle();
    }

    /**
     * Builds the indexer based on orientation
     *
     * @param landscape
     *            set landscape mode
     * @param isExtendedMode
     *            set isExtendedMode
     */
    public void buildIndexer(boolean landscape, boolean isExtendedMode) {
        String[] indexerItems1;
        String[] indexerItems2;
        if (HwSectionLocaleUtils.getIsSupportMultiLanguage()) {
            indexerItems1 = HwAlphaIndexResourceManager.getInstance()
                .getPortraitDisplayAlphaIndex().toArray(new String[0]);
            indexerItems2 = HwAlphaIndexResourceManager.getInstance()
                .getLandscapeDisplayAlphaIndex().toArray(new String[0]);
        } else {
            indexerItems1 = HwAlphaIndexResourceManager.getRootPortraitDisplayAlphaIndex()
                .toArray(new String[0]);
            indexerItems2 = HwAlphaIndexResourceManager.getRootLandscapeDisplayAlphaIndex()
                .toArray(new String[0]);
        }
        // The largest tier keeps the portrait list, medium uses the landscape list, and smaller
        // tiers replace multi-letter entries with bullets.
        int sizeType = computeTextSizeTier();
        switch (sizeType) {
            case TEXT_SIZE_LARGE: {
                break;
            }
            case TEXT_SIZE_MEDIUM: {
                indexerItems1 = indexerItems2;
                break;
            }
            default: {
                indexerItems1 = toBulletItems(HwAlphaIndexResourceManager.getInstance().populateBulletAlphaIndex
                    (sizeType, Arrays.asList(indexerItems1))).toArray(new String[0]);
                break;
            }
        }
        // One extra slot holds "#": last in extended mode, first otherwise.
        String[] displayList = new String[indexerItems1.length + 1];
        if (isExtendedMode) {
            displayList[displayList.length - 1] = HASH_STRING;
            System.arraycopy(indexerItems1, 0, displayList, 0, indexerItems1.length);
        } else {
            displayList[0] = HASH_STRING;
            System.arraycopy(indexerItems1, 0, displayList, 1, indexerItems1.length);
        }
        displayIndexList = new ArrayList<String>(Arrays.asList(displayList));
    }

    /**
     * Cancel dismissing the indexer overlay.
     */
    public void cancelDismissOverlay() {
        if (dismissHandler.hasMessages(MSG_DISMISS_OVERLAY)) {
            dismissHandler.removeMessages(MSG_DISMISS_OVERLAY);
        }
        if (listener != null) {
            listener.onCancelFadeOverlayView();
            invalidateView();
        }
    }

    /**
     * Get over layout top margin.
     *
     * @return int margin top
     */
    protected int getOverlayTopMargin() {
        int sizeType = computeTextSizeTier();
        int margin = topGap;
        if (sizeType == TEXT_SIZE_LARGE) {
            margin += context.getResources().getDimensionPixelOffset(R.dimen
                .alpha_overlay_header_margin_top);
        }
        return margin;
    }

    /**
     * Initializes the configuration for fast scroller.
     *
     * @param context
     *            to initialization with
     */
    public void initDynamicProp(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        loadDimensions(res);
        loadTextSize(res);
        loadIndexerLists(res);
    }

    /**
     * Initializes the configuration for fast scroller.
     *
     * @param recyclerView
     *            view to initialization with
     */
    public void initOnDrawProp(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if (recyclerView.getAdapter() instanceof HeaderRecyclerView.HeaderRecyclerAdapter) {
            headerAdapter = (HeaderRecyclerView.HeaderRecyclerAdapter) recyclerView.getAdapter();
        }
        if (headerAdapter == null) {
            HnLogger.info(LOG_TAG, "initProperties: mAdapter is null");
            return;
        }
        if (headerAdapter.getWrappedAdapter() instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) headerAdapter.getWrappedAdapter();
        }
        indexerItems = getSectionsList();
        currentLetter = activeLetters != null ? activeLetters.get(0) : "";
        updateCurrentSectionFromScroll();
    }

    /**
     * Description: called by onSizeChanged to reset mSectionPositions
     */
    public void initSectionPosition() {
        sectionPositions = null;
    }

    /**
     * get alpha scroller text reduce
     *
     * @return true or false
     */
    protected boolean isAlphaScrollerReduce() {
        return computeTextSizeTier() != TEXT_SIZE_LARGE;
    }

    /**
     * Check if the indexer contain the given string.
     *
     * @param letter
     *            String to match
     * @return boolean true if present, false otherwise
     */
    public boolean isIncludeIndexer(String letter) {
        if (indexerItems == null) {
            return false;
        }
        for (Object item : indexerItems) {
            if (item instanceof String && caseInsensitiveCollator.equals((String) item, letter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isKnownAlpha
     *
     * @param letter String
     * @return boolean
     */
    public boolean isKnownAlpha(String letter) {
        if (activeLetters == null) {
            return false;
        }
        List<String> tempAlphabet = new ArrayList<>();
        for (int i = 0, listSize = activeLetters.size(); i < listSize; ++i) {
            // A bullet expands to the space separated letters at the same position in
            // fullAlphabetList, so the two lists must stay index aligned.
            if (BULLET_SYMBOL.equals(activeLetters.get(i))
                    && fullAlphabetList != null && i < fullAlphabetList.size()) {
                String bulletStr = fullAlphabetList.get(i);
                tempAlphabet.addAll(Arrays.asList(bulletStr.split(" ")));
            } else {
                tempAlphabet.add(activeLetters.get(i));
            }
        }
        return tempAlphabet.contains(letter);
    }

    /**
     * Checks if the animation needs to be performed.
     *
     * @return true if yes
     */
    public boolean isNeedAnimation() {
        return animationStartTime != 0;
    }

    /**
     * Draws the indexer to the canvas, override onDrawOver, often use in imagelist view
     *
     * @param canvas
     *            canvas to draw items
     * @param recyclerView
     *            recyclerView
     * @param state
     *            of the view
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        // Layout values are lazily set up on the first draw with a real size, because the view may
        // not be measured at construction.
        if (viewWidth == 0 || viewHeight == 0) {
            initOnDrawProp(recyclerView);
            onSizeChanged(recyclerView.getWidth(), recyclerView.getHeight(), viewWidth, viewHeight);
        }
        if (isNeedAnimation()) {
            drawWithAnimation(canvas);
        } else {
            drawIndexer(canvas);
        }
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param ev
     *            The motion event being dispatched.
     *
     *
     * @return True if the event was handled by the view, false otherwise.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down inside the indexer strip records touchX; later events are claimed while
        // touchX stays inside, until touch up resets it to -1.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isPointInsideIndexer(ev.getX(), ev.getY())) {
                setTouchX(ev.getX());
            }
        }
        // Returning true claims the whole gesture for the indexer.
        if (isTouchXInsideIndexer()) {
            handleTouchEvent(ev);
            return true;
        }
        return false;
    }

    /**
     * Called when width/height is changed.
     *
     * @param width
     *            width of the view
     * @param height
     *            height of the view
     * @param oldWidth
     *            oldwidth of the view
     * @param oldHeight
     *            oldheight of the view
     */
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        viewWidth = width;
        viewHeight = height;
        initDynamicProp(context);
    }

    /**
     * Populate the indexer array with the given items.
     *
     * @param indexerSection comparable position
     */
    @SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
    protected void populateIndexerArray(List<Object> indexerSection) {
        indexerItems = indexerSection;
        isIndexerEmpty = false;
        if (indexerSection == null || indexerSection.size() <= 0) {
            // nothing to index
            isIndexerEmpty = true;
            return;
        }
        // sectionPositions is left untouched when activeLetters is null, so callers must not
        // assume it was rebuilt.
        if (activeLetters != null) {
            int contentStartIndex = 0;
            // skip a leading "@" section
            if ("@".equals(indexerSection.get(0))) {
                contentStartIndex += 1;
            }
            // Builds one entry per active letter holding the index of its first matching section
            // in indexerSection; letters without a match get the index of the next unconsumed
            // section.
            sectionPositions = new int[activeLetters.size()];
            for (int i = 0; activeLetters.size() > i; ++i) {
                // Once all sections are consumed, remaining letters point at the last section
                // index.
                if (indexerSection.size() <= contentStartIndex) {
                    // the end of indexerSection
                    sectionPositions[i] = contentStartIndex - 1;
                    continue;
                }
                if (isLetterInSection(activeLetters.get(i), indexerSection.get(contentStartIndex)
                    .toString(), i)) {
                    sectionPositions[i] = contentStartIndex;
                    contentStartIndex += countSectionItems(i, contentStartIndex, indexerSection);
                } else if (isNonSectionItem(indexerSection.get(contentStartIndex).toString())) {
                    ++contentStartIndex;
                    --i;
                } else {
                    sectionPositions[i] = contentStartIndex;
                }
            }
        }
    }

    /**
     * Dismiss the indexer overlay after a delay.
     */
    public void postDismissOverlay() {
        dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_OVERLAY, DISMISS_DELAY_MILLIS);
    }

    /**
     * Refreshes dismiss overlay. This can be used to extend the dismissal for scenarios like flinging.
     */
    public void refreshDismissOverlay() {
        cancelDismissOverlay();
        postDismissOverlay();
    }

    /**
     * set up includeStar
     *
     * @param include
     *            boolean value
     */
    public void setIncludeStar(boolean include) {
        includeStar = include;
    }

    /**
     * Sets a listener to be notified when a letter at an index is active.
     *
     * @param listener
     *            OnIndexedListener callback to call when a letter is highlighted
     */
    public void setOnIndexedListener(OnIndexedListener listener) {
        this.listener = listener;
    }

    /**
     * custom the margin capacity between OverlayView and fastScrollerBar.
     *
     * @param overlayEndMargin
     *            int
     */
    protected void setOverlayEndMargin(int overlayEndMargin) {
        this.overlayEndMargin = overlayEndMargin;
    }

    /**
     * Set top offset of overlayView.
     *
     * @param topOffset
     *            int
     */
    protected void setOverlayTopMargin(int topOffset) {
        // Without top alignment the overlay offset follows topGap, and the argument is ignored.
        this.overlayTopOffset = topAlign ? topOffset : topGap;
    }

    /**
     * custom the color of normal and selected scroller text.
     *
     * @param colors
     *            Color values for normalText, SelectedText,slidingText,slidingBg.
     */
    public void setScrollerTextColor(int[] colors) {
        // Arrays longer than 4 are ignored; order is inactive, active, selected, sliding
        // background, and arrays shorter than 4 throw.
        if (colors.length > 4) {
            return;
        }
        activeTextColor = colors[1];
        inactiveTextColor = colors[0];
        selectedTextColor = colors[2];
        slidingBgColor = colors[3];
    }

    /**
     * custom the color of selected scroller text.
     *
     * @param color
     *            Text color
     */
    protected void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    /**
     * indexer state
     *
     * @param state
     *            IndexerState {@link com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexScroller#STATE_ACTIVE},
     *            {@link com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexScroller#STATE_IDLE}.
     */
    public void setState(@IndexerStateMarker int state) {
        this.state = state;
    }

    /**
     * Set topAlign.
     * @param isTopAlign is top align
     */
    protected void setTopAlign(boolean isTopAlign) {
        this.topAlign = isTopAlign;
    }

    /**
     * set up vibrate enable
     *
     * @param enable
     *            boolean value
     */
    public void setVibrateEnabled(boolean enable) {
        vibrateEnabled = enable;
    }

    /**
     * Choose whether the default top and bottom gaps are used.
     *
     * @param isUseDefaultGap
     *            true to use the default gaps
     */
    public void useDefaultGap(boolean isUseDefaultGap) {
        useDefaultGap = isUseDefaultGap;
    }

    /**
     * Description: Update the current section header when scrolling
     */
    @SuppressWarnings("PMD.ConfusingTernary")
    private void updateCurrentSectionFromScroll() {
        if (layoutManager == null || headerAdapter == null) {
            return;
        }

        // align the top position with mIndexer.getSectionForPosition( )
        int topPosition = layoutManager.findFirstVisibleItemPosition() - headerAdapter
            .getHeadersCount();
        updateLetterFromPosition(Math.max(0, topPosition));
    }

    private void applyContextResources(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;

        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        Resources r = context.getResources();
        indexerWidth = r.getDimensionPixelSize(R.dimen.alphaScroller_listview_width);
        maxHeight = r.getDimensionPixelSize(R.dimen.alphaScroller_listview_max_height);
        pixelShift = r.getDimensionPixelSize(R.dimen.alphaScroller_pixel_shift);

        initPaint();

        loadColorsAndTypefaces();
    }

    private int findSelectedLetterIndex() {
        if (activeLetters == null) {
            return INVALID_POSITION;
        }
        int letterCount = activeLetters.size();
        for (int i = 0; i < letterCount; i++) {
            // The selection needs both a letter that matches currentLetter and that letter having
            // sections in the indexer.
            if (isLetterInSection(activeLetters.get(i), currentLetter, i)
                && isIncludeIndexer(currentLetter, touchedIndex)) {
                return i;
            }
        }

        return INVALID_POSITION;
    }

    private void scrollToSectionLetter(int sectionIndex) {
        if (sectionIndexer == null || activeLetters == null || indexerItems == null || recyclerView == null) {
            return;
        }
        if (sectionPositions == null || sectionPositions.length <= 0) {
            populateIndexerArray(indexerItems);
        }
        // sectionIndex comes from the touched index, so sectionPositions must have one entry per
        // active letter; it is rebuilt above when it is missing or empty.
        int itemPos = sectionIndexer.getPositionForSection(sectionPositions[sectionIndex]);
        // A result of -1 plus the wrapped item count lands on the last wrapped item before the
        // header count is added.
        if (itemPos == INVALID_POSITION) {
            // not found: move to the last item of the wrapped adapter
            itemPos += (headerAdapter == null) ? 0 : headerAdapter.getWrappedAdapter().getItemCount();
        }
        int headerCount = (headerAdapter == null) ? 0 : headerAdapter.getHeadersCount();

        itemPos += headerCount; // add header item count
        // The first letter, or any letter equal to the first section, always scrolls to the very
        // top, including headers.
        if (sectionIndex == 0) {
            itemPos = 0;
        }

        // a letter matching the first section scrolls to the very top
        if (activeLetters.get(sectionIndex).equals(indexerItems.get(0))) {
            itemPos = 0;
        }

        if (layoutManager != null) {
            if (isBlurPatternRecycler()) {
                layoutManager.scrollToPositionWithOffset(itemPos, 0);
            } else {
                // The negative top padding keeps the target item at the visible top instead of
                // under the padding; the blur pattern recycler scrolls with no offset.
                layoutManager.scrollToPositionWithOffset(itemPos, -recyclerView.getPaddingTop());
            }
        }
        if (listener != null) {
            listener.onIndexScrolled(itemPos, 0);
        }
        updateBulletState();
    }

    /**
     * Check if the indexer contain the given string.
     *
     * @param startWith
     *            String to match
     * @param currentIndex
     *            touched sectionIndex
     * @return boolean true if present, false otherwise
     */
    public boolean isIncludeIndexer(String startWith, int currentIndex) {
        if (startWith == null || indexerItems == null) {
            return false;
        }

        if (startWith.equals(BULLET_SYMBOL)) {
            // indexer have contains category with one or more
            return getLetterAtIndex(currentIndex) != null;
        } else {
            return isIncludeIndexer(startWith);
        }
    }

    /**
     * list of standard alphabet.
     *
     * @param alphabet
     *            list of standard alphabet
     *
     * @return alphabet of bullet will replace multi value char
     */
    private List<String> toBulletItems(List<String> alphabet) {
        List<String> result = new ArrayList<String>();
        for (String value : alphabet) {
            // Entries holding several space separated letters collapse into a single bullet;
            // split(" ") of a plain letter yields one element.
            if (value.split(" ").length > 1) {
                result.add(BULLET_SYMBOL);
            } else {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Scroll to the touched letter.
     *
     * @param event
     *            current touch event
     */
    private void scrollToTouchedLetter(MotionEvent event) {
        if (sectionIndexer == null || activeLetters == null) {
            return;
        }
        int currentIndex = touchedIndex;
        // Touches on letters with no sections are ignored, so the list does not scroll and no
        // listener is notified.
        if (isIndexOutOfRange(currentIndex) || !isIncludeIndexer(activeLetters.get(currentIndex), currentIndex)) {
            return;
        }
        // current letter of section
        if (indexerItems != null && indexerItems.size() > 0) {
            scrollToSectionLetter(currentIndex);
        }
        updateCurrentLetter(currentIndex);
        if (indexerItems != null && indexerItems.size() <= 1) {
            invalidateView();
        }
        // currentLetter was just updated, so the listener and vibration fire only when the
        // resolved letter is present in the indexer.
        if (isIncludeIndexer(currentLetter, touchedIndex)) {
            notifyIndexed(event, currentLetter, true, isAllItemsVisible());
        }
    }

    private void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching the same view again is a no-op; a previous view loses this decoration and its
        // scroll listener first.
        if (this.recyclerView == recyclerView) {
            HnLogger.info(LOG_TAG, "attachToRecyclerView: return");
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeItemDecoration(this);
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.addItemDecoration(this);
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void loadDimensions(Resources res) {
        bottomGapDimen = res.getDimensionPixelSize(R.dimen.alphaScroller_listview_bottom_gap);
        bottomGap = res.getDimensionPixelSize(R.dimen.alphaScroller_listview_bottom_gap);
        int forInt = useDefaultGap ? R.dimen.alphaScroller_listview_default_top_gap
            : R.dimen.alphaScroller_listview_top_gap_other;
        topGap = res.getDimensionPixelSize(forInt);

        selectedBgSize = res.getDimensionPixelSize(R.dimen.alphaScroller_selected_bg_size);
        cornerRadius = res.getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal);
        itemSpacing = 0;
    }

    /**
     * Determine the current letter based on the current section.
     *
     * @param position
     *            sectionIndex
     */
    private void updateCurrentLetter(int position) {
        if (activeLetters == null || isIndexOutOfRange(position)) {
            return;
        }

        String letter = activeLetters.get(position);
        if (letter != null) {
            // A bullet is replaced by the real section name it covers, which may be null when no
            // section follows.
            currentLetter = (BULLET_SYMBOL.equals(letter)) ? getLetterAtIndex(position) : letter;
        }
    }

    private void initialize(Context context) {
        if (context == null) {
            HnLogger.info(LOG_TAG, "init: context is null");
            return;
        }

        // Resources are loaded before dimensions and lists, since computeTextSizeTier needs
        // maxHeight from them.
        applyContextResources(context);
        initDynamicProp(context);
        setState(STATE_IDLE);
        // PRIMARY strength makes letter comparisons ignore case and accents.
        caseInsensitiveCollator.setStrength(Collator.PRIMARY);
    }

    private boolean isIndexOutOfRange(int position) {
        return activeLetters != null && (position < 0 || position >= activeLetters.size());
    }

    private boolean isNonLetterSymbol(String symbol) {
        // Non-letter means the collator sorts it before "A".
        return collator.compare(symbol, LETTER_A_STRING) < 0;
    }

    private void loadTextSize(Resources res) {
        letterTextSize = res.getDimensionPixelSize(R.dimen.magic_text_size_body3);
    }

    private void drawSelectedLetter(Canvas canvas, int letterPos, Paint paint) {
        if (letterPos == INVALID_POSITION) {
            return;
        }
        paint.setColor(selectedTextColor);
        paint.setTypeface(mediumTypeface);
        if (activeLetters != null && STAR_SYMBOL.equals(activeLetters.get(letterPos))) {
            drawStarIcon(canvas, letterPos, true);
        } else {
            // to deal with the moving of selected letter
            if ((isMoveInsideIndexer() && context != null) || (listener != null && listener.isOverlayViewShow())) {
                paint.setColor(slidingBgColor);
                drawSelectedBackground(canvas, letterPos, paint);
                paint.setColor(selectedTextColor);
                paint.setTypeface(mediumTypeface);
            }
            drawLetterText(canvas, paint, letterPos);

        }
    }

    private void loadIndexerLists(Resources res) {
        if (res == null) {
            return;
        }
        buildIndexer(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
            false);
        activeLetters = displayIndexList;
        fullAlphabetList = toLetterList(res.getStringArray(R.array
            .full_alphabetic_indexer));

        // Extended handling only runs when extendedIndexList already exists, since
        // buildExtendedIndex needs the "#" position in displayIndexList.
        if (isExtendedMode && extendedIndexList != null) {
            int startPosition = displayIndexList.indexOf(HASH_STRING);
            buildExtendedIndex(startPosition);
            displayIndexList.add(extendedIndexList.get(extendedIndexList.size() - 1));
            if (fullAlphabetList != null) {
                // Compares middle entries to decide whether fullAlphabetList already matches the
                // extended layout; if so it is replaced by displayIndexList itself, which is
                // shared, not copied.
                if (fullAlphabetList.get(fullAlphabetList.size() / 2).equals(
                    extendedIndexList.get(extendedIndexList.size() / 2 + 1))) {
                    fullAlphabetList = displayIndexList;
                } else {
                    fullAlphabetList.add(extendedIndexList.get(extendedIndexList.size() - 1));
                }
            }
        }
    }

    void updateLetterFromPosition(int pos) {
        if (sectionIndexer == null || indexerItems == null) {
            return;
        }
        int sectionIndex = sectionIndexer.getSectionForPosition(pos);
        // Out of range sections are logged and ignored, leaving the current letter unchanged.
        if (sectionIndex < 0 || sectionIndex >= indexerItems.size()) {
            HnLogger.info(LOG_TAG, "Invalid index: " + sectionIndex + " get from position: " + pos);
            return;
        }
        currentLetter = (indexerItems.get(sectionIndex) instanceof String) ?
            (String) indexerItems.get(sectionIndex) : null;
        updateBulletState();
    }

    private void drawWithAnimation(Canvas canvas) {
        if (canvas == null) {
            HnLogger.info(LOG_TAG, "drawTextWithAnimation canvas is null");
            return;
        }
        if (activeLetters == null || context == null) {
            return;
        }
        // Drawing one more letter each frame needs a redraw; the 5ms delayed invalidate drives the
        // next step.
        if (!isAnimating) {
            scheduleRedrawDelayed(5);
        }

        Paint paint;
        updateLayoutMetrics(false);
        if (textPaint == null) {
            initPaint();
            if (textPaint == null) {
                return;
            }
        }
        paint = textPaint;
        paint.setColor(context.getResources().getColor(R.color.alpha_scroller_inactive_text));
        paint.setTextSize(letterTextSize);
        // Letters appear one per frame from the start or the end depending on drawFromStart; once
        // all are drawn, the selection is painted and animation state is reset.
        if (drawnLetterCount <= activeLetters.size()) {
            drawAllLetters(canvas, paint);
        }

        updateDisplayListState();

        if (drawnLetterCount >= activeLetters.size()) {
            int letterPos = findSelectedLetterIndex();
            if (letterPos != INVALID_POSITION) {
                paint.setColor(selectedTextColor);
                paint.setTypeface(mediumTypeface);
                drawLetter(canvas, paint, letterPos, true);
            }
            isAnimating = false;
            animationStartTime = 0;
            drawnLetterCount = 0;
        } else {
            drawnLetterCount++;
            // isAnimating turns true on the frame that reaches the full count, which stops further
            // delayed redraws.
            isAnimating = drawnLetterCount == activeLetters.size();
        }
    }

    /**
     * Converts an array to a list, skipping null entries and, unless includeStar is set, the star.
     *
     * @param values
     *            String[] values
     * @return list of string
     */
    private ArrayList<String> toLetterList(String[] values) {
        ArrayList<String> letters = new ArrayList<String>();
        if (values == null) {
            return letters;
        }
        for (String value : values) {
            if (value != null && !"null".equals(value)) {
                letters.add(value);
            }
        }
        if (!includeStar) {
            // Removes only the first star occurrence.
            letters.remove("☆");
        }
        return letters;
    }

    /**
     * Description: update the extended indexer
     *
     * @param startPosition
     *            start word specified for indexer
     */
    private void buildExtendedIndex(int startPosition) {
        // The entry after "#" in displayIndexList is placed second, ahead of the plain A to Z
        // letters.
        extendedIndexList = Arrays.asList(new String[] {HASH_STRING, displayIndexList.get(startPosition + 1),
            "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"});

        if (includeStar && extendedIndexList != null) {
            extendedIndexList.add(0, "☆");
        }
    }

    @SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
    private void updateLayoutMetrics(boolean reload) {
        if (recyclerView == null || context == null) {
            return;
        }

        int viewWidth = recyclerView.getWidth();
        int availableHeight = Math.min(
            recyclerView.getHeight() - bottomGap - topGap,
            maxDrawHeight);
        // Spacing is recomputed on first draw, on list switch, or while it is still zero: the
        // per-letter slot height minus the text size, e.g. 540px / 27 = 20px slot with 14px text
        // leaves 6px spacing.
        if (letterTextSize == 0.0f || reload
            || (itemSpacing == 0f && activeLetters != null)) {
            float letterDimension = (float) availableHeight / activeLetters.size();
            letterTextSize = context.getResources().getDimensionPixelSize(R.dimen.magic_text_size_body3);
            itemSpacing = letterDimension - letterTextSize;
            // A zero result falls back to an eighth of the text size so letters never touch.
            itemSpacing = itemSpacing == 0f ? letterTextSize / MIN_SECTION_DIVISOR : itemSpacing;
        }

        float indexerCenter = indexerWidth / 2;
        overlayCenterOffset = (int) indexerCenter;

        // corresponding to the right starting position of indexer, based on the view width
        float indexerRight = viewWidth - indexerWidth + indexerCenter;

        // Left to right places the bar centre at the right edge minus half the indexer width and
        // the end margin; right to left measures the same from the left edge.
        if (!isRtl) {
            centerX = (int) (indexerRight - overlayEndMargin);
        } else {
            int indexerLeft = centerX = 0;
            centerX = (int) (indexerLeft + indexerCenter ) + overlayEndMargin;
        }
    }

    /**
     * For a bullet at index, returns the section that follows the previous active letter in
     * indexerItems; index 0 returns the first section. Returns null when nothing follows or the
     * value is not a String.
     */
    private String getLetterAtIndex(int index) {
        if (activeLetters == null || indexerItems == null || index < 0 || index >= activeLetters.size()) {
            return null;
        }

        Object obj = null;
        if (index == 0) {
            obj = indexerItems.size() > 0 ? indexerItems.get(0) : null;
        } else if (index - 1 <= activeLetters.size() - 1) {
            String currentLetter = activeLetters.get(index - 1);
            int indexOfCurrentLetter = indexerItems.indexOf(currentLetter);
            if (indexOfCurrentLetter != -1) {
                indexOfCurrentLetter = indexOfCurrentLetter + 1;
                obj = indexOfCurrentLetter <= indexerItems.size() - 1
                    ? indexerItems.get(indexOfCurrentLetter)
                    : null;
            }
        }
        return (obj instanceof String) ? (String) obj : null;
    }

    private void drawIndexer(Canvas canvas) {
        if (canvas == null) {
            HnLogger.info(LOG_TAG, "draw canvas is null");
            return;
        }
        Paint paint;
        updateLayoutMetrics(false);
        if (textPaint == null) {
            initPaint();
            if (textPaint == null) {
                return;
            }
        }
        paint = textPaint;
        paint.setTextSize(letterTextSize);
        paint.setTypeface(regularTypeface);
        paint.setColor((state == STATE_ACTIVE) ? activeTextColor : inactiveTextColor);

        if (activeLetters != null) {
            for (int i = 0, size = activeLetters.size(); i < size; ++i) {
                if ((state == STATE_ACTIVE) && (!STAR_SYMBOL.equals(activeLetters.get(i)))) {
                    paint.setColor(isIncludeIndexer(activeLetters.get(i), i) ? activeTextColor : invalidTextColor);
                }
                drawLetter(canvas, paint, i, false);
            }
        }
        updateDisplayListState();

        // selected drawing
        int selectedIndex = findSelectedLetterIndex();
        drawSelectedLetter(canvas, selectedIndex, paint);
    }

    private void handleTouchEvent(MotionEvent event) {
        // With no sections, touches are consumed but do nothing beyond leaving the idle state set.
        if (isIndexerEmpty) {
            setState(STATE_IDLE);
            return;
        }

        // Down and move keep the overlay visible; up and cancel schedule its dismissal after
        // DISMISS_DELAY_MILLIS.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelDismissOverlay();
                break;
            case MotionEvent.ACTION_UP:
                postDismissOverlay();
                break;
            case MotionEvent.ACTION_MOVE:
                cancelDismissOverlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                postDismissOverlay();
                break;
            default:
                break;
        }

        // touchedIndex is recomputed for every event, before the per-action handling that reads
        // it.
        lastMotionEvent = event;
        touchAction = event.getAction();
        touchedIndex = getIndexFromY(event.getY());

        if (touchAction == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            setState(STATE_ACTIVE);
            if (shouldScrollToBottom()) {
                return;
            }
            scrollToTouchedLetter(event);
        } else if (touchAction == MotionEvent.ACTION_MOVE) {
            // Moves smaller than the touch slop are ignored, so finger jitter does not rescroll
            // the list.
            if (Math.abs(event.getY() - touchY) < touchSlop) {
                return;
            }
            if (shouldScrollToBottom()) {
                return;
            }
            scrollToTouchedLetter(event);
        } else {
            handleTouchUp(event);
        }
    }

    private void drawAllLetters(Canvas canvas, Paint paint) {
        int currentLoop;
        if (activeLetters == null) {
            return;
        }
        if (drawFromStart) {
            for (currentLoop = 0; currentLoop < drawnLetterCount; ++currentLoop) {
                drawLetter(canvas, paint, currentLoop, false);
            }
        } else {
            int length = activeLetters.size();
            for (currentLoop = length - 1; currentLoop >= length - drawnLetterCount; --currentLoop) {
                drawLetter(canvas, paint, currentLoop, false);
            }
        }
    }

    private boolean shouldScrollToBottom() {
        if (layoutManager == null || headerAdapter == null || activeLetters == null) {
            HnLogger.info(LOG_TAG, "evaluate: mLayoutManager or mAdapter or mAlphabetUsed is null");
            return false;
        }
        // touched string
        String touchedString = activeLetters.get(touchedIndex);
        boolean isIndex = isIncludeIndexer(touchedString, touchedIndex);
        // the last letter of the extended list is not in the indexer: go to the end
        if (touchedIndex == activeLetters.size() - 1 && isExtendedMode && !isIndex) {
            layoutManager.scrollToPosition(headerAdapter.getItemCount() - 1);
            return true;
        }
        return false;
    }

    private void drawLetter(Canvas canvas, Paint paint, int position, boolean isSelected) {
        if (activeLetters != null && STAR_SYMBOL.equals(activeLetters.get(position))) {
            drawStarIcon(canvas, position, isSelected);
        } else {
            drawLetterText(canvas, paint, position);
        }
    }

    private void drawStarIcon(Canvas canvas, int position, boolean isSelectedSymbol) {
        if (context == null) {
            return;
        }
        // The star occupies the same slot as a letter, with its top one spacing below the slot
        // start.
        float itemStart = position * (letterTextSize + itemSpacing) + topGap;
        float selectedStart = itemStart + itemSpacing;
        float selectedStartX = centerX - letterTextSize / 2;
        float selectedEndX = centerX + letterTextSize / 2;
        float selectedEndY = selectedStart + letterTextSize;
        Rect bound = new Rect((int) selectedStartX, (int) selectedStart, (int) selectedEndX,
            (int) selectedEndY);
        Drawable drawable = context.getResources().getDrawable(
            isSelectedSymbol ? R.drawable.ic_star_highlight : R.drawable.ic_star_normal, null);
        drawable.setBounds(bound);
        drawable.draw(canvas);
    }

    private void switchLetterList(boolean isExtend) {
        activeLetters = isExtend ? extendedIndexList : displayIndexList;
        drawFromStart = !isExtend;
        populateIndexerArray(indexerItems);
        updateLayoutMetrics(true);
        // A non-zero start time makes onDrawOver take the animated path on the next draw.
        animationStartTime = System.currentTimeMillis();
    }

    void setTouchX(float newTouchX) {
        touchX = newTouchX;
    }

    private void drawLetterText(Canvas canvas, Paint paint, int position) {
        if (activeLetters == null) {
            return;
        }
        float paddingTop = topGap;
        // Letter n sits at the baseline of slot n+1 from topGap, e.g. topGap 100, slot 20px, n 2
        // gives 160, shifted up by pixelShift.
        float itemPos = paddingTop + ((position + 1) * (letterTextSize + itemSpacing));
        canvas.drawText(activeLetters.get(position).replace(HIDDEN_CHAR, ""), centerX, itemPos - pixelShift, paint);
    }

    private void drawSelectedBackground(Canvas canvas, int position, Paint paint) {
        // The rounded background is centred on the letter slot and grows by half the difference
        // between background size and text size on each side.
        float textPos = (position + 1) * (letterTextSize + itemSpacing) + topGap;
        float frame = (selectedBgSize - letterTextSize) / 2;

        RectF rectF = new RectF(centerX - selectedBgSize / 2.0f, textPos - letterTextSize - frame, centerX
                + letterTextSize / 2 + frame, textPos + frame);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    /**
     * Returns how many indexer items a bullet entry consumes: at least 1, then keeps counting
     * while the next item sorts before the next active letter in fullAlphabetList. Non-bullet
     * entries always consume exactly 1.
     */
    private int countSectionItems(int indexActiveLetter, int indexIndexerItems, List<Object> indexerItems) {
        int loopCount = 1;
        if (fullAlphabetList == null || activeLetters == null || !BULLET_SYMBOL.equals(activeLetters
                .get(indexActiveLetter)) || indexIndexerItems > indexerItems.size() - 1) {
            return loopCount;
        }
        for (; (indexIndexerItems + loopCount) < indexerItems.size() && indexActiveLetter >= 0; ++loopCount) {
            int indexNext = indexActiveLetter + 1;
            if (indexNext >= activeLetters.size()) {
                // the end of sections.
                break;
            }

            String tempLetter = activeLetters.get(indexNext);
            int index1 = fullAlphabetList.indexOf(tempLetter);
            String nextItem = indexerItems.get(indexIndexerItems + loopCount).toString();
            int index2 = fullAlphabetList.indexOf(nextItem);
            // Stops at the first item whose position in fullAlphabetList is at or after the next
            // active letter, so that item starts the next section.
            if (index1 <= index2) {
                break;
            }
        }
        return loopCount;
    }

    private int getIndexFromY(float yPos) {
        int sectionIndex = 0;
        if (activeLetters == null) {
            return sectionIndex;
        }
        int sectionCount = activeLetters.size();
        yPos -= topGap;
        if (yPos < 0) {
            return sectionIndex;
        }

        // Maps the touch offset proportionally onto the letter list over maxDrawHeight, e.g. 27
        // letters over 540px with y-topGap=100 gives (100/540)*27 = 5.0, so index 5; the result is
        // clamped to 0..size-1.
        float currentPosition = yPos / maxDrawHeight * sectionCount;
        sectionIndex = (int) currentPosition;
        if (sectionIndex < 0) {
            return 0;
        }
        return Math.min(sectionIndex, sectionCount - 1);
    }

    @SuppressWarnings("PMD.UnitTestContainsTooManyAsserts")
    private void handleTouchUp(MotionEvent event) {
        touchX = -1.0f;
        touchY = -1.0f;
        setState(STATE_IDLE);
        invalidateView();
        // Touch up always reports the current letter with all items treated as visible.
        notifyIndexed(event, currentLetter, false, true);
    }

    private void notifyIndexed(MotionEvent ev, String letter, boolean Touch, boolean isAllVisible) {
        if (listener != null && !TextUtils.isEmpty(letter)) {
            listener.onIndexed(letter, Touch, isAllVisible);
            vibrateOnChange(ev, letter);
        }
    }

    private void vibrateOnChange(MotionEvent event, String currentTouched) {
        // Do not vibrate for the star icon or when vibration is disabled
        if ((currentTouched == null) || STAR_SYMBOL.equals(currentTouched) || !vibrateEnabled) {
            return;
        }

        // Vibrate when selected letter is changed
        if (!currentTouched.equals(lastVibratedLetter)) {
            vibrate(recyclerView, event);
            lastVibratedLetter = currentTouched;
        }
    }

    private void scheduleRedrawDelayed(long delay) {
        if (recyclerView != null) {
            recyclerView.postInvalidateDelayed(delay);
        }
    }

    boolean isPointInsideIndexer(float x, float y) {
        if (isRtl) {
            // In right to left layouts the bar is the leftmost indexerWidth pixels; otherwise
            // anything to the right of viewWidth minus indexerWidth. y is not checked.
            return x > 0 && x < (indexerWidth);
        } else {
            return x > (viewWidth - indexerWidth);
        }
    }

    /**
     * Check if the given strings are equal by the collator, or the first char of b is the full width form of a.
     *
     * @param a
     *            first string to equal check
     * @param b
     *            second string to equal check
     *
     * @return boolean true if they're equal
     */
    private boolean isSameLetter(String a, String b) {
        if (!(a != null && b != null)) {
            HnLogger.info(LOG_TAG, "equalsChar a==null : "
                + (a == null) + ", b==null : " + (b == null));
            return false;
        }

        if (a.length() != b.length()) {
            return false;
        }

        // The collator has PRIMARY strength (set in initialize), so case and accent differences do
        // not count, e.g. "a" matches "A".
        if (caseInsensitiveCollator.equals(a, b)) {
            return true;
        }

        char zeroA = a.charAt(0);
        char zeroB = b.charAt(0);
        if (zeroB >= FULLWIDTH_LOWER_BOUND && zeroB <= FULLWIDTH_UPPER_BOUND) {
            // 65248 is the distance between a full width form and its ASCII counterpart, so full
            // width 'A' (65313) minus 65248 gives 65 ('A'); the length check above guarantees both
            // strings have the same length before charAt(0) is read.
            return zeroA == zeroB - 65248; // convert full width b to its ASCII form and compare
        }
        return false;
    }

    /**
     * Checks whether an item falls between the neighbours of a bullet section.
     * @param symbol a section title
     * @param item an list item
     * @param index current position
     * @return true if the item is in current section, false otherwise
     */
    private boolean isLetterInSection(String symbol, String item, int index) {
        if (!(fullAlphabetList != null && activeLetters != null && BULLET_SYMBOL.equals(symbol)
            && index >= 0 && index < activeLetters.size())) {
            return isSameLetter(symbol, item);
        }

        // For a bullet, the item belongs to it when its position in fullAlphabetList lies strictly
        // between the positions of the neighbouring letters; missing neighbours leave the bounds
        // open at -1 and Integer.MAX_VALUE.
        int previousIndex = NO_INDEX;
        // The previous neighbour is only looked up when it is past index 0, so a bullet at index 1
        // keeps the lower bound open.
        if (index - 1 > 0) {
            previousIndex = fullAlphabetList.indexOf(activeLetters.get(index - 1));
        }
        int nextIndex = Integer.MAX_VALUE;
        if (index + 1 < activeLetters.size()) {
            nextIndex = fullAlphabetList.indexOf(activeLetters.get(index + 1));
        }

        int currentPosition = fullAlphabetList.indexOf(item);

        // An item not found in fullAlphabetList never matches a bullet.
        return currentPosition != NO_INDEX
            && currentPosition > previousIndex && currentPosition < nextIndex;
    }

    private boolean isNonSectionItem(String item) {
        return SPACE_STRING.equals(item) || "@".equals(item) || !isKnownAlpha(item);
    }

    @IntDef({STATE_ACTIVE, STATE_IDLE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface IndexerStateMarker {
    }
}
