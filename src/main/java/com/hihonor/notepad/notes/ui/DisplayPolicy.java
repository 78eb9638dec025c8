/*
 * Lays out note elements in a scrolling note view and renders that content to share bitmaps,
 * export bitmaps and printed PDF pages. LinearDisplayImpl keeps mElements as an ordered model
 * whose indices mirror the child views of the element container, and each placeNoteElement variant
 * inserts, moves or removes views to match a new list. initView has to run before anything else,
 * because it binds the context and every view field the other methods use. The share and export
 * paths allocate a bitmap, shrinking it after each OutOfMemoryError, then draw the title and then
 * the content. Printing builds a PrintDisplayOperator, which slices the content view's height into
 * page-sized pieces while tracking the position on the current page, the position in the view and
 * the page index.
 */
package com.hihonor.notepad.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.CanvasState;
import com.hihonor.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldNoteEditorScrollView;
import com.hihonor.notepad.notes.richedit.span.TitleSpan;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import notes.background.BackgroundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the note content view and its layout strategy: placing elements, focus, date
 * label, share and export rendering, and print pagination.
 */
public interface DisplayPolicy {
    /**
     * place note element.
     *
     * @param element note element
     */
    void placeNoteElement(NoteElement element);

    /**
     * place note element.
     *
     * @param list note element list
     */
    void placeNoteElement(List<NoteElement> list);

    /**
     * Places the note elements, optionally in two delayed steps.
     *
     * @param list                 note element list
     * @param loadFileLimitedCount number of elements placed in the first step
     * @param handler              handler used for delayed placing
     */
    void placeNoteElement(List<NoteElement> list, int loadFileLimitedCount, Handler handler);

    /**
     * init.
     *
     * @param contentView view
     * @return view
     */
    View initView(NoteContentView contentView);

    /**
     * Loads all elements into the container.
     */
    void loadAllElements();

    /**
     * init display.
     */
    void initDisplay();

    /**
     * destroy display.
     */
    void onDestroy();

    /**
     * set height.
     */
    void setElementsHeight();

    /**
     * Requests focus for the element.
     *
     * @return true if the element got focus.
     */
    boolean focusIn(NoteElement element);

    /**
     * In the linear implementation, true makes the focus placeholder view unfocusable, both
     * normally and in touch mode; false makes it focusable again.
     */
    void setShowInputWhenCreate(boolean showInputWhenCreate);

    /**
     * Clears focus.
     */
    void clearFocus();

    /**
     * get share bitmap
     *
     * @param graffitiMaxHeight     max graffiti bitmap height.
     * @param editText audioAdjustSizeEditText
     * @return share bitmap, or null.
     */
    Bitmap getShareBitmap(int graffitiMaxHeight, AudioAdjustSizeEditText editText);

    /**
     * get share exportWordBitmap
     *
     * @param graffitiMaxHeight     max graffiti bitmap height.
     * @param editText audioAdjustSizeEditText
     * @param bgResId  background index.
     * @return export bitmap, or null.
     */
    Bitmap getExportWordBitmap(int graffitiMaxHeight, AudioAdjustSizeEditText editText, int bgResId);

    /**
     * get share bmp width.
     *
     * @return share bmp width.
     */
    float getShareBmpWidth();

    /**
     * get title Height.
     *
     * @return tile height.
     */
    float getTitleHeight();

    /**
     * Formats the creation time into the two date labels, using a "today" template when the time
     * falls on the current day.
     */
    void setDisplayTime(long createTime);

    /**
     * computeRange
     *
     * @param attributes PrintAttributes
     * @return can not compute return 0
     */
    int computePrintPageCount(Rect geometry, PrintAttributes attributes);

    /**
     * Draws the content into the document, but only onto pages covered by pageRanges; pages
     * outside the ranges are counted and skipped.
     */
    void printSelf(PrintedPdfDocument pdfDocument, PageRange[] pageRanges, PrintAttributes attr);

    /**
     * Single-column layout of note elements. It also acts as the container's DisplayElement, so
     * the container can read the same list this class edits.
     */
    class LinearDisplayImpl implements DisplayPolicy, NotePadRecyclerLayout.DisplayElement {
        /**
         * Delay in milliseconds before the second step of a two-step placing, which places the
         * whole list after the first partial step.
         */
        public static final long DELAY_ALL_PLACE_TILE = 200L;
        /**
         * Factor applied to the bitmap size after each failed allocation; the tenth try uses
         * 0.9^9, about 0.39 of full size.
         */
        public static final float SCALE_RATE = 0.9f;
        /**
         * Upper bound on bitmap allocation tries in getShareBitmap and getExportWordBitmap.
         */
        public static final int MAX_SCALE_TIME = 10;
        /**
         * Divisor for half the printable page height, the threshold an attachment uses to decide
         * whether to start a new page first.
         */
        private static final int MATH_TWICE = 2;

        private static final String TAG = "DisplayPolicy";
        /**
         * Smallest fraction an attachment may be shrunk to in portrait and still fit the remaining
         * page space; landscape uses the next constant.
         */
        private static final float MAX_SCALE_RATE = 0.5f;
        private static final float EXTRA_BIG_FONT_SCALE = 1.0f;
        private static final float MAX_SCALE_RATE_FOR_LANDSCAPE = 0.3f;
        /**
         * Delayed placing is used only when the list holds more than this many elements.
         */
        private static final int ONLY_ONE_DATA = 1;
        private static final int POST_DELAY = 1000;
        /**
         * delay placeNoteElement.
         */
        private static final long DELAY_PRE_PLACE_TIME = 100L;
        /**
         * showToolBar.
         */
        private static final int SHOW_TOOLBAR_DELAY_MESSAGE = 0x11111101;
        /**
         * Gap in dp between the title and the content in share and export bitmaps; it is added
         * only when the title is not blank.
         */
        private static final int DEFAULT_PADDING = 16;
        private static final int WATERMARK_HEIGHT = 58;
        private static final String ADD_WATERMARK_SWITCH = "addWatermark";
        private static final String ADD_WATERMARK_CONTENT = "addWatermarkContent";
        private static final String ADD_WATERMARK_HEIGHT = "addWatermarkHeight";
        private static final int RECORDING_VIEW_INDEX = 0;
        /**
         * Child index of the media play view inside the recording container, read when print pages
         * are drawn.
         */
        private static final int MEDIA_PLAY_VIEW_INDEX = 1;
        /**
         * Deltas passed to the container's updatePos: plus one for each view added, minus one for
         * each element removed.
         */
        private static final int ELEMENT_NUMBER_UPDATE_ADD = 1;
        private static final int ELEMENT_NUMBER_UPDATE_CANCEL = -1;
        /**
         * Set while a multi-step placing is under way, so placeNoteElement(List) replaces the
         * whole model instead of diffing; each delayed run clears it again.
         */
        private boolean mIsRefreshView = false;
        private HandWritingLayout mGraffitiView;
        /**
         * Ordered model of the elements shown; index i is meant to match child i of
         * mViewContainer. It becomes null after onDestroy.
         */
        private List<NoteElement> mElements = new ArrayList<>();
        private View mAllContentContainer;
        private NotePadRecyclerLayout mViewContainer;
        private FrameLayout mFrameLayout;
        private Context mContext;
        private HwTextView mDateText;
        private HwTextView mDateTextExtraBig;
        private LinearLayout mRemindersContainer;
        private LinearLayout mHeadersContainer;
        private OldNoteEditorScrollView mScrollView;
        /**
         * Print operator that exists only during one pagination pass; printSelfInner clears it in
         * its finally block.
         */
        private PrintDisplayOperator mParams;
        /**
         * Width in pixels of the last share bitmap, after any shrinking; stays 0 until a share
         * bitmap has been made.
         */
        private float mShareBmpWidth = 0;
        /**
         * Title height drawn in the last share bitmap, in bitmap pixels (view height times ratio);
         * reset to 0 at the start of each draw.
         */
        private float mTitleHight = 0;
        /**
         * Placeholder view that takes focus when the editors give it up; its touch-mode
         * focusability is switched by focusIn, clearFocus and setShowInputWhenCreate.
         */
        private View mFocusView;

        /**
         * Places the list after a delay, unless the activity is finishing.
         *
         * @param list      elements to place.
         * @param handler   handler to post on.
         * @param delayTime delay in milliseconds.
         */
        private void delayPlaceNoteElement(List<NoteElement> list, Handler handler, long delayTime) {
            // Focus is read now, when the job is scheduled, because by the time the runnable runs
            // a newly placed view may have taken focus.
            final boolean isNeedClearFocus = mFocusView != null && mFocusView.isFocused();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the activity is finishing its views are being torn down, so nothing is
                    // placed.
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                        NotePadLog.info(TAG, "delayPlaceNoteElement activity is finishing, so return");
                        return;
                    }
                    // initDisplay runs after placing so that new text and bullet views get their
                    // colours and check box backgrounds.
                    placeNoteElement(list);
                    initDisplay();
                    if (isNeedClearFocus) {
                        clearFocus();
                    }
                    // Each delayed run clears the flag, so with two scheduled runs the second one
                    // goes through the diff path unless the container still reports its first
                    // load.
                    mIsRefreshView = false;
                }
            }, delayTime);
        }

        /**
         * Draws the export content into the bitmap.
         *
         * @param backgroundIndex background index.
         * @param totalHeight     total bitmap height.
         * @param bitmap          target bitmap
         * @param ratio           scale ratio
         */
        private Bitmap drawExportWordBitmap(
                AudioAdjustSizeEditText editText, int backgroundIndex, int totalHeight, Bitmap bitmap, float ratio) {
            // Returns the bitmap unchanged, not null, when the context, frame or bitmap is
            // missing, so the caller gets a blank bitmap.
            if (mContext == null || mFrameLayout == null || bitmap == null) {
                return bitmap;
            }

            CanvasState canvas = new CanvasState();
            canvas.setBitmap(bitmap);
            canvas.setState(1000);
            // The background index is turned into a name and then into a drawable resource, which
            // is painted under everything else.
            int picResId = BackgroundItem.getDrawableResByName(BackgroundItem.getNameByIndex(backgroundIndex));
            Drawable drawable = mContext.getResources().getDrawable(picResId);
            // The bounds are in bitmap pixels because they are set before canvas.scale: a 1080
            // wide frame at ratio 0.9 gives a background 972 pixels wide.
            drawable.setBounds(0, 0, (int) (mFrameLayout.getWidth() * ratio), (int) (totalHeight * ratio));
            drawable.draw(canvas);
            // From here on, drawing is in unscaled view pixels, and the canvas maps them to the
            // smaller bitmap.
            canvas.scale(ratio, ratio);
            int paddingHorizontal = CommonUtils2.getDimensionPixelSize(mContext, 33620168);
            int titleHeight = 0;
            int padding = 0;
            // A blank or whitespace-only title takes no height and adds no gap.
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                titleHeight = editText.getHeight();
                padding = CommonUtils2.dpToPx(mContext, DEFAULT_PADDING);
            }

            if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                // The title is inset by the horizontal padding on both axes, then the origin moves
                // below it by its height plus the 16 dp gap.
                canvas.translate(paddingHorizontal, paddingHorizontal);
                editText.draw(canvas);
                canvas.translate(0, titleHeight);
                canvas.translate(0, padding);
            }
            // This undoes the earlier horizontal inset, so content starts at x 0 when a title was
            // drawn and at minus the padding when it was not.
            canvas.translate(-paddingHorizontal, 0);
            // The flag stays set only while views draw into the bitmap and is cleared right after.
            CommonUtils2.setDrawingToBitmap(true);
            // With non-empty handwriting of the V2 view type, the elements container is drawn
            // first and the handwriting bitmap is laid over it; otherwise the whole frame layout
            // is drawn.
            if (mGraffitiView != null && !mGraffitiView.isEmpty()
                    && mGraffitiView.getViewType() == HandWritingLayout.ViewType.HnViewV2
                    && mViewContainer != null) {
                mViewContainer.draw(canvas);
                Rect rect = mGraffitiView.getGrafficRange();
                // The handwriting bitmap is placed at the horizontal padding plus the left edge of
                // its drawn range, at the current vertical origin.
                float left = CommonUtils2.getDimensionPixelSize(mContext, 33620168) + rect.left;
                Bitmap bitmapGraffiti = mGraffitiView.getGrafficBitmap();
                if (bitmapGraffiti != null) {
                    canvas.drawBitmap(bitmapGraffiti, left, 0, new Paint());
                    // The bitmap is recycled as soon as it is drawn, so it is not held after this
                    // method returns.
                    bitmapGraffiti.recycle();
                }
            } else {
                mFrameLayout.draw(canvas);
            }
            CommonUtils2.setDrawingToBitmap(false);
            return bitmap;
        }

        /**
         * Draws the title and content into the share bitmap.
         *
         * @param bitmap target bitmap.
         * @param ratio  scale ratio.
         */
        private void drawBitmapWithHeight(
                AudioAdjustSizeEditText editText, Bitmap bitmap, int padding, boolean hasGraffiti, float ratio) {
            // Unlike the export path, the title is drawn at x 0 with no inset, and there is no
            // background.
            NotePadLog.info(TAG, "draw bitmap with height, start draw.");
            CanvasState canvas = new CanvasState();
            canvas.setBitmap(bitmap);
            canvas.setState(1000);
            // With Color.TRANSPARENT and the default mode the bitmap stays fully transparent where
            // nothing else is drawn.
            canvas.drawColor(Color.TRANSPARENT);
            canvas.scale(ratio, ratio);
            float paddingHorizontal =
                    CommonUtils2.getDimensionPixelSize(mContext, 33620168);

            mTitleHight = 0;
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                editText.draw(canvas);
                // Stored in bitmap pixels: a title 120 high drawn at ratio 0.9 is recorded as 108.
                mTitleHight = editText.getHeight() * ratio;
                NotePadLog.info(TAG, "draw bitmap with height, title height is: " + mTitleHight);
                canvas.translate(0, editText.getHeight());
                canvas.translate(0, padding);
            }
            // The shift left by the padding, together with a bitmap that is two paddings narrower
            // than the frame, crops the side padding evenly: frame x runs from the padding to
            // width minus padding.
            canvas.translate(-paddingHorizontal, 0);
            CommonUtils2.setDrawingToBitmap(true);
            // hasGraffiti is true only when mGraffitiView is non-null, so it can be dereferenced
            // here.
            if (hasGraffiti && mViewContainer != null) {
                mViewContainer.draw(canvas);
                Rect rect = mGraffitiView.getGrafficRange();
                float left = CommonUtils2.getDimensionPixelSize(mContext, 33620168) + rect.left;
                Bitmap bitmapGraffiti = mGraffitiView.getGrafficBitmap();
                if (bitmapGraffiti != null) {
                    canvas.drawBitmap(bitmapGraffiti, left, 0f, new Paint());
                    bitmapGraffiti.recycle();
                }
            } else {
                mFrameLayout.draw(canvas);
            }
            CommonUtils2.setDrawingToBitmap(false);
        }

        /**
         * Returns the bottom margin alone for every line but the first; the first line also gets
         * the minimum line height less a 6 dp check box top padding, for example 10 + 40 - 18 =
         * 32.
         */
        private int firstLineHeight(int lineIndex, int lineMinHeight, int oriMarginButtom) {
            int checkBoxPaddingTop = mContext != null && mContext.getResources() != null
                    ? mContext.getResources().getDimensionPixelSize(R.dimen.dimen_6dp)
                    : 0;
            return lineIndex == 0 ? oriMarginButtom + lineMinHeight - checkBoxPaddingTop : oriMarginButtom;
        }

        /**
         * mutate() gives the drawable its own state, so the tint does not spread to other
         * drawables loaded from the same resource. A null drawable returns null.
         */
        public static Drawable getColorDrawable(Drawable drawable, int color) {
            if (drawable == null) {
                return null;
            }
            Drawable outDrawable = drawable.mutate();
            outDrawable.setTint(color);
            return outDrawable;
        }

        /**
         * Returns -1 for null or for an element not in the model; the lookup uses equals().
         */
        private int indexOfElement(NoteElement element) {
            return element == null ? -1 : mElements.indexOf(element);
        }

        /**
         * Sets the check box background of a bullet element.
         *
         * @param element bullet.
         */
        private void initButtletText(NoteElement element) {
            // The bullet element's view is cast to a ViewGroup, so bullet views must be groups
            // whose direct children include the text and the check box.
            ViewGroup bulletViewGroup = (ViewGroup) element.getView(mContext);
            if (bulletViewGroup == null) {
                return;
            }
            TextView buttletText = findTextViewInBulletView(bulletViewGroup);
            CompoundButton buttletCheckBox = findBoxInBulletView(bulletViewGroup);
            // The selector is loaded only when a check box exists; nothing changes if either the
            // text or the check box is missing.
            Drawable d = buttletCheckBox == null
                    ? null
                    : mContext.getResources().getDrawable(R.drawable.bullet_selector, mContext.getTheme());
            if (buttletText == null) {
                return;
            }
            if (buttletCheckBox == null) {
                return;
            }
            buttletCheckBox.setBackground(d);
        }

        /**
         * The element's view is cast to TextView; deleted elements get the tertiary theme text
         * colour and all others the primary one.
         */
        private void initText(NoteElement element) {
            if (mContext == null) {
                return;
            }
            TextView textView = (TextView) element.getView(mContext);
            if (element.getmIsDeleted()) {
                textView.setTextColor(
                        CommonUtils2.getAttrColor(mContext, android.R.attr.textColorTertiary));
            } else {
                textView.setTextColor(CommonUtils2.getAttrColor(mContext, android.R.attr.textColorPrimary));
            }
        }

        /**
         * index may equal mElements.size(), which appends; values above that or below zero are
         * ignored, as is a null element.
         */
        private void placeNoteElementAtIndex(NoteElement element, int index, List<NoteElement> list) {
            if (element == null || index > mElements.size() || index < 0) {
                return;
            }
            int oldIndex = indexOfElement(element);
            // An element already at the target index needs no view changes.
            if (oldIndex == index) {
                return;
            }
            final View viewIn = element.getView(mContext);
            // Bullet views get a listener that consumes every touch.
            if (element.getType() == NoteElement.Type.Bullet && viewIn != null) {
                viewIn.setOnTouchListener(new OnElementTouchListener());
            }
            // element already exists in container
            if (oldIndex != -1) {
                if (index > oldIndex) {
                    index--;
                }
                mElements.remove(element);
                if (viewIn != null && viewIn.getParent() != null) {
                    mViewContainer.removeView(viewIn);
                }
            }
            // The model is updated even when the element has no view; in that case the container
            // is left untouched.
            mElements.add(index, element);
            if (viewIn == null) {
                return;
            }
            // The container adjusts the view's top padding against the list it is given, which may
            // be the incoming list rather than mElements.
            mViewContainer.fitViewPaddingTop(element, list);

            ViewGroup.LayoutParams layoutParams = viewIn.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    // Margin layout params are rewrapped as LinearLayout.LayoutParams, keeping the
                    // margins.
                    layoutParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
                    viewIn.setLayoutParams(layoutParams);
                }
            }
            // Records the view's height on the first layout pass that gives it a non-zero height,
            // then unregisters; passes at zero height keep the listener attached.
            viewIn.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (viewIn.getHeight() > 0) {
                                        viewIn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        element.setElementViewHeight(viewIn.getHeight());
                                    }
                                }
                            });

            try {
                // The view is detached from any current parent first, because addView throws
                // IllegalStateException for a view that already has one.
                ViewParent parent = viewIn.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(viewIn);
                }
                mViewContainer.addView(viewIn, index);
                // The position counter moves only after a successful add; if addView throws, the
                // model keeps the element and only a warning is logged.
                mViewContainer.updatePos(ELEMENT_NUMBER_UPDATE_ADD);
            } catch (IndexOutOfBoundsException exception) {
                NotePadLog.warn(
                        TAG, "placeNoteElementAtIndex -> size = " + mElements.size() + " index = " + index);
            }
        }

        /**
         * Prints a bullet and returns its full view height, whatever the line splitting did.
         */
        private int printBullet(NoteElement element) {
            ViewGroup view = (ViewGroup) element.getView(mContext);
            if (view == null) {
                return 0;
            }
            TextView textViewInBulletView = findTextViewInBulletView(view);
            if (textViewInBulletView == null) {
                return 0;
            }

            final int lineCount = textViewInBulletView.getLineCount();
            final Rect rectCache = mParams.rectCache;
            int currentYInView = 0;
            // A one-line bullet is never split: if it is taller than the remaining space a new
            // page starts, and then the whole view is printed unscaled.
            if (lineCount == 1) {
                if (view.getHeight() > mParams.remanentAeraY) {
                    mParams.startNewPage();
                }
                mParams.printViewAreaToPaper(view.getHeight(), PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
            } else {
                // With several lines, the group's top padding is printed first, then line heights
                // are summed; the first line adds the text view's top padding and the last its
                // bottom padding.
                mParams.printViewAreaToPaper(view.getPaddingTop(), PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                for (int index = 0; index < lineCount; index++) {
                    mParams.validatePage();

                    textViewInBulletView.getLineBounds(index, rectCache);
                    int rcHeight = rectCache.height();
                    if (index == 0) {
                        rcHeight = textViewInBulletView.getPaddingTop() + rcHeight;
                    } else if (index == lineCount - 1) {
                        rcHeight = textViewInBulletView.getPaddingBottom() + rcHeight;
                    }
                    currentYInView += rcHeight;
                    // When the sum passes the remaining space, everything before this line is
                    // printed, a new page starts and the sum restarts with this line. With 100
                    // left and lines of 50, 40 and 40, it prints 90, starts a page, then prints
                    // 40.
                    if (currentYInView > mParams.remanentAeraY) {
                        mParams.printViewAreaToPaper(
                                currentYInView - rcHeight, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                        mParams.startNewPage();
                        currentYInView = rcHeight;
                    }
                    // attach last piece
                    if (index == lineCount - 1) {
                        mParams.printViewAreaToPaper(currentYInView, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                    }
                }
            }
            return view.getHeight();
        }

        /**
         * Prints a text element line by line.
         *
         * @param element text element
         * @return height of the last printed piece.
         */
        private int printText(NoteElement element) {
            // The element's view is cast to HwTextView, so text elements must use that view.
            HwTextView contentTextView = (HwTextView) element.getView(mContext);
            if (contentTextView == null) {
                return 0;
            }
            // The top padding is printed first so later line slices line up with the view's own
            // coordinates.
            printViewPaddintTop(contentTextView);
            final Rect rectCache = mParams.rectCache;
            int currentYInView = 0;
            final int lineCounts = contentTextView.getLineCount();
            for (int i = 0; i < lineCounts; i++) {
                mParams.validatePage();
                contentTextView.getLineBounds(i, rectCache);
                currentYInView = rectCache.height();
                // Force new page
                if (currentYInView > mParams.remanentAeraY) {
                    mParams.startNewPage();
                }

                // Print more lines in one stroke, when current page have too
                // many remanent space.
                if (currentYInView < mParams.remanentAeraY) {
                    while (true) {
                        int next = i + 1;
                        if (next >= lineCounts) {
                            i = next;
                            break;
                        }
                        contentTextView.getLineBounds(next, rectCache);
                        if ((currentYInView + rectCache.height()) > mParams.remanentAeraY) {
                            break;
                        }
                        currentYInView += rectCache.height();
                        i = next;
                    }
                }
                // Deal with last line of the View.
                if (i != lineCounts) {
                    mParams.printViewAreaToPaper(
                            currentYInView, PrintDisplayOperator.PRINT_MAPPING_TYPE_NEWPAGE_IF_BIGGER);
                } else {
                    mParams.printViewAreaToPaper(currentYInView, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                    // The returned value includes the bottom padding only when the last chunk is
                    // printed; the padding itself is printed after the loop.
                    currentYInView = currentYInView + contentTextView.getPaddingBottom();
                }
            }

            printViewPaddingBottom(contentTextView);
            return currentYInView;
        }

        /**
         * Out-of-range indexes and a missing container do nothing.
         */
        private void removeElement(int index, List<NoteElement> list) {
            if (index >= 0 && index < mElements.size() && mViewContainer != null) {
                View elementView = mElements.get(index).getView(mContext);
                // The height is read before removal so the container's minimum height can shrink
                // by the same amount.
                int oldMinimumHeight = elementView.getHeight();
                mElements.remove(index);
                // The model entry has already been removed here, so when the container has no
                // child at this index the model and the views no longer line up.
                if (index >= mViewContainer.getChildCount() || mViewContainer.getChildAt(index) == null) {
                    return;
                }
                mViewContainer.removeViewAt(index, list);
                mViewContainer.setMinimumHeight(mViewContainer.getHeight() - oldMinimumHeight);
                // After removal the container's minimum height drops by the removed view's height
                // and its bottom view is added again.
                mViewContainer.addBottomView();
            }
        }

        /**
         * Posts to the view's message queue, so the label is set on the UI thread whatever thread
         * calls this. Null views and empty text are ignored.
         */
        private void setTextUiThread(final HwTextView textView, final String text) {
            if (textView != null && !TextUtils.isEmpty(text)) {
                textView.post(() -> textView.setText(text));
            }
        }

        @Override
        public void clearFocus() {
            // Needs initView to have bound both views; otherwise it logs and returns.
            if (mFocusView == null || mScrollView == null) {
                NotePadLog.error(TAG, "Clear focus : view is null.");
                return;
            }
            // The keyboard is hidden before focus moves, using the placeholder's window token.
            InputMethodManager imm =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The scroll offset is saved because requestFocus may scroll the view to the focused
            // view; it is restored afterwards.
            int scrollY = mScrollView.getScrollY();
            mFocusView.setFocusableInTouchMode(true);
            try {
                mFocusView.requestFocus();
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "IndexOutOfBounds when request focus");
            }
            mScrollView.scrollTo(0, scrollY);
        }

        @Override
        public int computePrintPageCount(Rect geometry, PrintAttributes attributes) {
            // The first child of the scroll view is the content that gets paginated; it needs a
            // positive width because the page scale is its width ratio.
            View contentView = mScrollView.getChildAt(0);
            if (contentView == null || contentView.getWidth() <= 0) {
                return 0;
            }
            // No document is passed, so the operator draws nothing and only moves its page index
            // forward; printSelfInner returns that index as the page count.
            mParams = new PrintDisplayOperator(geometry, contentView, attributes, mContext);
            final int result = printSelfInner();
            NotePadLog.info(TAG, "computePrintPageCount: " + result);
            return result;
        }

        @Override
        public boolean focusIn(NoteElement element) {
            // The placeholder first loses touch-mode focusability so it cannot keep focus from the
            // element.
            if (mFocusView != null) {
                mFocusView.setFocusableInTouchMode(false);
            }
            // Inside NotePadActivity no focus is requested and the result is false.
            if (mContext instanceof NotePadActivity) {
                return false;
            }
            return element != null && element.requestFocus();
        }

        @Override
        public List<NoteElement> getElementsList() {
            return mElements;
        }

        @Override
        public Bitmap getShareBitmap(int graffitiMaxHeight, AudioAdjustSizeEditText editText) {
            if (mFrameLayout == null || mContext == null || mContext.getResources() == null) {
                NotePadLog.error(TAG, "context is null = " + (mContext == null));
                return null;
            }
            int titleHeight = 0;
            int padding = 0;
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                titleHeight = editText.getHeight();
                padding = CommonUtils2.dpToPx(mContext, DEFAULT_PADDING);
            }
            // The bitmap is two horizontal paddings narrower than the frame: a 1080 frame with 48
            // padding gives 984.
            int bitmapLine =
                    mFrameLayout.getWidth()
                            - (CommonUtils2.getDimensionPixelSize(mContext, 33620168) * 2);
            boolean hasGraffiti =
                    mGraffitiView != null
                            && !mGraffitiView.isEmpty()
                            && mGraffitiView.getViewType() == HandWritingLayout.ViewType.HnViewV2;
            // Handwriting of the V2 type gets an extra 40 dp of height.
            int graffitiPadding = hasGraffiti ? mContext
                    .getResources()
                    .getDimensionPixelSize(R.dimen.dimen_40dp) : 0;
            if (bitmapLine <= 0 || graffitiMaxHeight <= 0) {
                NotePadLog.error(TAG, "Get share bitmap width or height is zero.");
                return null;
            }
            // Height is the handwriting height plus its extra space, the title height and the
            // title gap, all in view pixels before scaling.
            int totalHeight = graffitiMaxHeight + graffitiPadding + titleHeight + padding;
            Bitmap bitmap = null;
            float ratio = 1.0f;
            int count = 0;
            // Each OutOfMemoryError shrinks both sides by SCALE_RATE; after MAX_SCALE_TIME failed
            // tries the result is null.
            while (bitmap == null && count < MAX_SCALE_TIME) {
                try {
                    bitmap =
                            Bitmap.createBitmap(
                                    (int) (bitmapLine * ratio), (int) (totalHeight * ratio), Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError error) {
                    NotePadLog.info(TAG, "create bitmap error with rate : " + ratio);
                    ratio *= SCALE_RATE;
                }
                count++;
            }
            if (bitmap == null) {
                NotePadLog.error(TAG, "Get share bitmap, create bitmap is null.");
                return bitmap;
            }
            drawBitmapWithHeight(editText, bitmap, padding, hasGraffiti, ratio);
            // Width after scaling, so callers see the real bitmap size rather than the view width.
            mShareBmpWidth = bitmap.getWidth();
            return bitmap;
        }

        @Override
        public Bitmap getExportWordBitmap(int graffitiMaxHeight, AudioAdjustSizeEditText editText, int backgroundIndex) {
            if (mFrameLayout == null || mContext == null || mContext.getResources() == null) {
                NotePadLog.error(
                        TAG,
                        "context is null = "
                                + (mContext == null)
                                + " or mFrameLayout is null = "
                                + (mFrameLayout == null)
                                + " or mContext.getResources() is null = ");
                return null;
            }
            // Unlike the share path, the export bitmap uses the full frame width, because its
            // drawing adds its own horizontal inset.
            if (mFrameLayout.getWidth() <= 0 || graffitiMaxHeight <= 0) {
                NotePadLog.error(TAG, "Get export word bitmap width or height is zero.");
                return null;
            }

            int titleHeight = 0;
            int padding = 0;
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                titleHeight = editText.getHeight();
                padding = CommonUtils2.dpToPx(mContext, DEFAULT_PADDING);
            }

            boolean hasGraffiti =
                    mGraffitiView != null
                            && !mGraffitiView.isEmpty()
                            && mGraffitiView.getViewType() == HandWritingLayout.ViewType.HnViewV2;
            int graffitiPadding = hasGraffiti
                    ? mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
                    : 0;
            // Adds one horizontal padding to the height to match the vertical inset the title is
            // drawn with in drawExportWordBitmap.
            int totalHeight =
                    titleHeight
                            + graffitiMaxHeight
                            + graffitiPadding
                            + padding
                            + CommonUtils2.getDimensionPixelSize(mContext, 33620168);
            Bitmap bitmap = null;
            float ratio = 1.0f;
            int count = 0;
            while (bitmap == null && count < MAX_SCALE_TIME) {
                try {
                    bitmap =
                            Bitmap.createBitmap(
                                    (int) (mFrameLayout.getWidth() * ratio),
                                    (int) (totalHeight * ratio),
                                    Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError error) {
                    NotePadLog.info(TAG, "create bitmap error with rate : " + ratio);
                    ratio *= SCALE_RATE;
                }
                count++;
            }
            if (bitmap == null) {
                NotePadLog.error(TAG, "Get export word bitmap, create bitmap is null.");
                return bitmap;
            }
            return drawExportWordBitmap(editText, backgroundIndex, totalHeight, bitmap, ratio);
        }

        @Override
        public float getShareBmpWidth() {
            return mShareBmpWidth;
        }

        @Override
        public float getTitleHeight() {
            return mTitleHight;
        }

        @Override
        public void initDisplay() {
            // Does nothing until initView has bound the two date labels and the reminders
            // container.
            if (mDateText == null || mDateTextExtraBig == null || mRemindersContainer == null) {
                return;
            }

            mDateText.setTextColor(mContext.getResources().getColor(R.color.notecontent_date_text_color));
            mDateTextExtraBig.setTextColor(mContext.getResources().getColor(R.color.notecontent_date_text_color));

            // Only text and bullet elements are restyled; other element types keep what they have.
            int size = mElements.size();
            for (int i = 0; i < size; i++) {
                NoteElement element = mElements.get(i);
                switch (element.getType()) {
                    case Text:
                        initText(element);
                        continue;
                    case Bullet:
                        initButtletText(element);
                        continue;
                    default:
                        continue;
                }
            }
        }

        @Override
        public View initView(NoteContentView contentView) {
            // Must be called before any other method; it binds the context and views that the rest
            // of the class reads.
            mContext = contentView.getContext();
            mAllContentContainer = contentView;
            mGraffitiView = mAllContentContainer.findViewById(R.id.editor_view);
            mViewContainer = mAllContentContainer.findViewById(R.id.note_elements_container);
            if (mViewContainer != null) {
                mViewContainer.setDisplayElement(this);
            }
            mFrameLayout = mAllContentContainer.findViewById(R.id.frame_layout);
            mRemindersContainer =
                    mAllContentContainer.findViewById(R.id.note_reminders_container);
            mHeadersContainer =
                    mAllContentContainer.findViewById(R.id.note_reminders_header_view_container);
            mScrollView = mAllContentContainer.findViewById(R.id.note_content_container_scrollview);
            // The scroll view and the focus view are used directly, so the content layout has to
            // contain both ids.
            mScrollView.setOnTouchListener();

            mDateText = mAllContentContainer.findViewById(R.id.notecontent_date_text);
            mDateTextExtraBig = mAllContentContainer.findViewById(R.id.notecontent_date_text_extra_big);
            mFocusView = mAllContentContainer.findViewById(R.id.view_focus);
            // The placeholder starts unable to take focus in touch mode until clearFocus turns it
            // on.
            mFocusView.setFocusableInTouchMode(false);
            return mAllContentContainer;
        }

        @Override
        public void loadAllElements() {
            if (mViewContainer != null) {
                mViewContainer.addAllNoteElements();
            }
        }

        @Override
        public void onDestroy() {
            // The model is cleared and dropped, so no method that reads mElements may be called
            // after this.
            if (mElements != null) {
                mElements.clear();
                mElements = null;
            }
        }

        @Override
        public void placeNoteElement(NoteElement element) {
            // Appends at the end; an element already in the model is moved to the last position.
            placeNoteElementAtIndex(element, mElements.size(), mElements);
        }

        @Override
        public void placeNoteElement(List<NoteElement> list) {
            if (list == null) {
                return;
            }
            // The caller's list is copied, so later changes to it do not reach the model or the
            // container.
            List<NoteElement> newList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                newList.add(list.get(i));
            }
            // On the container's first load, or during a multi-step refresh, the model is replaced
            // and the whole list is given to the container; otherwise the diff below runs.
            if (mViewContainer != null && ((mViewContainer.getFirstLoadView() || mIsRefreshView))) {
                mElements.clear();
                mElements.addAll(newList);
                mViewContainer.addNoteElement(newList);
                return;
            }
            placeViewMoreEffective(mElements, newList);
        }

        @Override
        public void placeNoteElement(
                List<NoteElement> list, int loadFileLimitedCount, final Handler handler) {
            if (list == null) {
                return;
            }
            // Scrolls to the top and marks a refresh so that each following placing replaces the
            // model.
            mScrollView.scrollTo(0, 0);
            mIsRefreshView = true;
            int noteCount = list.size();
            List<NoteElement> noteElements = new ArrayList<>(list);
            boolean isNeedTwoStep = false;
            // Longer lists are placed in two steps: with 50 elements and a limit of 20, the first
            // 20 are placed after 100 ms and all 50 after 200 ms.
            if (noteCount > loadFileLimitedCount) {
                // delay to load
                noteElements.clear();
                noteElements.addAll(list.subList(0, loadFileLimitedCount));
                isNeedTwoStep = true;
            }

            // Delayed placing is used only in the note editor screen of an Activity with more than
            // one element and a non-null handler; otherwise the full list is placed at once.
            boolean isNeedShowToolBar = mContext instanceof Activity
                    && CommonUtils2.isNoteEditorScreen((Activity) mContext)
                    && noteCount > ONLY_ONE_DATA;

            if (handler != null && isNeedShowToolBar) {
                delayPlaceNoteElement(noteElements, handler, DELAY_PRE_PLACE_TIME);
                if (isNeedTwoStep) {
                    delayPlaceNoteElement(list, handler, DELAY_ALL_PLACE_TILE);
                }
            } else {
                placeNoteElement(list);
                mIsRefreshView = false;
            }
        }

        /**
         * Edits the model and container in place to match newList, keeping views whose element is
         * already at the right index.
         */
        public void placeViewMoreEffective(List<NoteElement> oldList, List<NoteElement> newList) {
            if (newList == null || mViewContainer == null) {
                return;
            }

            int newSize = newList.size();
            // Holds the last index of newList that was processed, so the trailing loop removes
            // only elements past it.
            int limitThanks = 0;
            int newLastIndex = 0;
            for (newLastIndex = 0; newLastIndex < newSize; newLastIndex++) {
                NoteElement element = newList.get(newLastIndex);
                int indexOfOldList = mElements.indexOf(element);
                limitThanks = newLastIndex;
                // Already at the right position: only its top padding is refitted against the new
                // list.
                if (indexOfOldList == newLastIndex) {
                    mViewContainer.fitViewPaddingTop(element, newList);
                } else if (indexOfOldList == -1) {
                    placeNoteElementAtIndex(element, newLastIndex, newList);
                } else if (indexOfOldList > newLastIndex) {
                    // remove from new container
                    indexOfOldList--;
                    for (int i = indexOfOldList; i >= newLastIndex; i--) {
                        mViewContainer.updatePos(ELEMENT_NUMBER_UPDATE_CANCEL);
                        removeElement(i, newList);
                    }
                    newLastIndex--;
                }
            }
            // Removes elements beyond the last matched position, from the end backwards so indexes
            // below stay valid.
            for (newLastIndex = mElements.size() - 1; newLastIndex > limitThanks; newLastIndex--) {
                mViewContainer.updatePos(ELEMENT_NUMBER_UPDATE_CANCEL);
                removeElement(newLastIndex, newList);
            }
        }

        /**
         * print elements that in mElements slice by slice according to Type of
         * NoteElement.
         *
         * @throws CanNotStartNewPageException when a page can not be started
         */
        void printElements() {
            // Without an active operator there is nothing to print into.
            if (mParams == null) {
                return;
            }
            int elementsCount = mElements.size();
            NoteElement element = null;
            boolean graffitiIsEmpty = mGraffitiView.isEmpty();
            // With handwriting present, elements are not printed one by one; their heights are
            // only summed and printed as one piece at the end.
            if (!graffitiIsEmpty) {
                mGraffitiView.invalidateView();
            }
            // An attachment may shrink to 0.5 of its height in portrait or 0.3 in landscape.
            // minHeightInBestTime is the height from which it cannot fit a page even at that
            // scale: a 1000 page gives 2000 in portrait.
            final float scaleRateInBestTime = mParams.isLandscape ? MAX_SCALE_RATE_FOR_LANDSCAPE : MAX_SCALE_RATE;
            final float minHeightInBestTime = mParams.scaledPrintedAreaHeight / scaleRateInBestTime;
            int breviaryTotalHeight = 0;
            for (int i = 0; i < elementsCount; i++) {
                element = mElements.get(i);
                View elementView = element.getView(mContext);
                if (elementView == null) {
                    continue;
                }
                int originHeight = elementView.getHeight();
                breviaryTotalHeight += originHeight;
                // Elements are printed one by one only when there is no graffiti.
                if (!graffitiIsEmpty) {
                    continue;
                }
                // An element that fits the remaining space is printed whole and unscaled, whatever
                // its type.
                if (originHeight <= mParams.remanentAeraY) {
                    mParams.printViewAreaToPaper(
                            originHeight, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                } else {
                    switch (element.getType()) {
                        case Text:
                            // last view is EditText , if empty do not print
                            if (elementView instanceof com.hihonor.android.widget.EditText
                                    && i == elementsCount - 1
                                    && TextUtils.isEmpty(
                                    ((com.hihonor.android.widget.EditText) elementView)
                                            .getText()
                                            .toString()
                                            .trim())) {
                                break;
                            }
                            printText(element);
                            break;
                        case Bullet:
                            printBullet(element);
                            break;
                        case Attachment:
                            // If the remaining space is at least the allowed fraction of the
                            // height, the attachment is shrunk into it: 1100 high with 600 left
                            // gives 0.545, above 0.5, so it is scaled to 600.
                            if (Float.compare(
                                    mParams.remanentAeraY / (float) originHeight,
                                    scaleRateInBestTime)
                                    < 0) {
                                // Attachments too tall even for a scaled full page are split
                                // unscaled, starting a new page first when half a page or less is
                                // left.
                                if (Float.compare((float) originHeight, minHeightInBestTime)
                                        >= 0) {
                                    if (Float.compare(
                                            mParams.scaledPrintedAreaHeight / (float) MATH_TWICE,
                                            mParams.remanentAeraY)
                                            >= 0) {
                                        mParams.startNewPage();
                                        mParams.printViewAreaToPaper(
                                                originHeight,
                                                PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                                    } else {
                                        mParams.printViewAreaToPaper(
                                                originHeight,
                                                PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
                                    }
                                } else {
                                    // Shorter attachments move to a new page and are shrunk only
                                    // if taller than one page: 1500 high with 600 left on a 1000
                                    // page is drawn on a fresh page scaled to 1000.
                                    mParams.printViewAreaToPaper(
                                            originHeight,
                                            PrintDisplayOperator.PRINT_MAPPING_TYPE_NEWPAGE_IF_BIGGER);
                                }
                            } else {
                                mParams.printViewAreaToPaper(
                                        originHeight, PrintDisplayOperator.PRINT_MAPPING_TYPE_SCALE_IF_BIGGER);
                            }
                            break;

                        // Any other element type adds no printed area.
                        default:
                            break;
                    }
                }
            }
            if (!graffitiIsEmpty) {
                // The handwriting piece is printed at the larger of the summed element heights and
                // 40 dp plus the value from getGraffitiCount.
                final int painterExtraHeight = mContext
                        .getResources()
                        .getDimensionPixelSize(R.dimen.dimen_40dp);
                final int endHeightWithExtraHeight =
                        painterExtraHeight + mGraffitiView.getGraffitiCount();
                int drawHeight =
                        breviaryTotalHeight < endHeightWithExtraHeight
                                ? endHeightWithExtraHeight
                                : breviaryTotalHeight;
                mParams.printViewAreaToPaper(drawHeight, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
            }
        }

        @Override
        public void printSelf(PrintedPdfDocument document, PageRange[] pageRanges, PrintAttributes attr) {
            // Nothing is printed for a null document or a content view with no width.
            if (document == null) {
                return;
            }
            View contentView = mScrollView.getChildAt(0);
            if (contentView == null || contentView.getWidth() <= 0) {
                return;
            }
            // Title spans switch to the print to-do colour when the screen date colour differs
            // from its print colour.
            if (mContext.getResources().getColor(R.color.notecontent_date_text_color)
                    != mContext.getResources().getColor(R.color.notecontent_date_text_color_print)) {
                TitleSpan.setColor(mContext.getResources().getColor(R.color.text_todo_default_print));
            }

            // A real document is passed, so pages are started and drawn for the requested ranges.
            mParams = new PrintDisplayOperator(document, contentView, pageRanges, attr, mContext);
            printSelfInner();
        }

        /**
         * doPrint with locking operation, only one thread allowed enter this
         * block at anyone.
         *
         * @return estimated total page count of this print job.
         */
        synchronized int printSelfInner() {
            // Stays 1 when there is no operator; otherwise it is replaced by the operator's last
            // page index.
            int pageCount = 1;
            try {
                if (mParams != null) {
                    mParams.beginPrint();
                }
                // Start by drawing decorates in the header.
                printUpperDecorates();

                printElements();

            } catch (CanNotStartNewPageException canceled) {
                NotePadLog.warn(TAG, "printSelfInner can not start new page");

            } finally {
                // finish always runs, so an open PDF page is closed and the handwriting bitmap
                // recycled even after an exception; the operator is then dropped.
                if (mParams != null) {
                    mParams.finish();
                    pageCount = mParams.pageIndex;
                    mParams = null;
                }
            }

            return pageCount;
        }

        /**
         * Prints the header above the elements and returns its height in view pixels.
         */
        int printUpperDecorates() {
            final View tabbedTagPart = mViewContainer;
            // Header height starts as the element container's top in its parent; mViewContainer is
            // used before the operator check.
            int currentYInView = tabbedTagPart.getTop();
            if (mParams == null) {
                return currentYInView;
            }
            // For a container that is not a RelativeLayout, the header is printed at that height,
            // shrunk if it is taller than the space left.
            if ( ! (mParams.container instanceof RelativeLayout)) {
                mParams.printViewAreaToPaper(
                        currentYInView, PrintDisplayOperator.PRINT_MAPPING_TYPE_SCALE_IF_BIGGER);
                return currentYInView;
            }

            RelativeLayout rlContainer = (RelativeLayout) mParams.container;
            View tv = rlContainer.findViewById(R.id.tag_title);
            if (tv != null) {
                // The tag title height is added, then the visible play layout with its vertical
                // margins: for example 200 + 60 + 120 + 8 + 8 = 396.
                currentYInView += tv.getHeight();
            }

            View llRecording = rlContainer.findViewById(R.id.recording_container);
            if (llRecording instanceof LinearLayout) {
                LinearLayout llRecordingContainer = (LinearLayout) llRecording;
                if (llRecordingContainer.getChildCount() > 1) {
                    NotePadLog.info(TAG, "Add Recording Container height");
                    ViewGroup viewAt = llRecordingContainer.findViewById(R.id.play_layout);
                    if (viewAt != null && viewAt.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams paramsLinearLayout = viewAt.getLayoutParams();
                        if (paramsLinearLayout instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams) paramsLinearLayout;
                            currentYInView +=
                                    viewAt.getHeight() + layoutP.topMargin + layoutP.bottomMargin;
                        }
                    }
                }
            }

            mParams.printViewAreaToPaper(currentYInView, PrintDisplayOperator.PRINT_MAPPING_TYPE_SCALE_IF_BIGGER);
            return currentYInView;
        }

        /**
         * Moves the print position past the view's bottom padding, unscaled, so the next element
         * starts below it.
         */
        void printViewPaddingBottom(View contentTextView) {
            final int paddingBottom = contentTextView.getPaddingBottom();
            mParams.printViewAreaToPaper(paddingBottom, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
        }

        /**
         * Moves the print position past the view's top padding, unscaled, before the lines are
         * sliced.
         */
        void printViewPaddintTop(View contentTextView) {
            final int paddingTop = contentTextView.getPaddingTop();
            mParams.printViewAreaToPaper(paddingTop, PrintDisplayOperator.PRINT_MAPPING_TYPE_NOSCALE);
        }

        @Override
        public void setDisplayTime(long createTime) {
            String displayString;
            // The format flags are passed through as given; today's time is wrapped in the "today"
            // string template, and a null context gives an empty label, which setTextUiThread
            // ignores.
            if (DateUtils.isToday(createTime)) {
                String todayStr = DateFormatUtils.formatDateTime(mContext, createTime, 65793);
                displayString = mContext != null ? String.format(mContext.getString(R.string.text_time_tag_today), todayStr) : "";
            } else {
                displayString = DateFormatUtils.formatDateTime(mContext, createTime, 65809);
            }
            setTextUiThread(mDateText, displayString);
            setTextUiThread(mDateTextExtraBig, displayString);
        }

        @Override
        public void setElementsHeight() {
            // Hands the whole model to the container with the arguments 0 and false.
            if (mViewContainer != null) {
                mViewContainer.setLayoutHeight(mElements, 0, false);
            }
        }

        @Override
        public void setShowInputWhenCreate(boolean showInputWhenCreate) {
            if (mFocusView != null) {
                mFocusView.setFocusable(!showInputWhenCreate);
                mFocusView.setFocusableInTouchMode(!showInputWhenCreate);
            }
        }

        /**
         * find Button in bullet View.
         *
         * @param bulletViewGroup ViewGroup
         * @return the check box, or null.
         */
        private CompoundButton findBoxInBulletView(ViewGroup bulletViewGroup) {
            // Searches direct children only and returns the first CompoundButton, or null.
            int count = bulletViewGroup.getChildCount();
            View temp = null;
            for (int i = 0; i < count; i++) {
                temp = bulletViewGroup.getChildAt(i);
                if (temp instanceof CompoundButton) {
                    return (CompoundButton) bulletViewGroup.getChildAt(i);
                }
            }
            return null;
        }

        /**
         * find TextView in bullet View.
         *
         * @param bulletViewGroup ViewGroup.
         * @return TextView.
         */
        private TextView findTextViewInBulletView(ViewGroup bulletViewGroup) {
            // Searches direct children only and returns the first one of the platform EditText
            // widget class, or null.
            int count = bulletViewGroup.getChildCount();
            View temp = null;
            for (int i = 0; i < count; i++) {
                temp = bulletViewGroup.getChildAt(i);
                if (temp instanceof com.hihonor.android.widget.EditText) {
                    return (TextView) bulletViewGroup.getChildAt(i);
                }
            }

            return null;
        }

        /**
         * Consumes all touch events.
         **/
        static class OnElementTouchListener implements View.OnTouchListener {
            /**
             * Returning true marks each touch as handled, so the bullet view does no further touch
             * handling.
             */
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        }

        /**
         * for private usage only thread safe is not under consideration.
         *
         **/
        static class PrintDisplayOperator {
            /**
             * just print the canvas, even with some weird fonts.
             **/
            public static final int PRINT_MAPPING_TYPE_NOSCALE = 0;
            /**
             * print it , or print it in next page (always shrink the canvas).
             * View is too height to arrange into one page than reduce it.
             **/
            public static final int PRINT_MAPPING_TYPE_SCALE_IF_BIGGER = 1;
            /**
             * just remove this View into next page .
             *
             **/
            public static final int PRINT_MAPPING_TYPE_NEWPAGE_IF_BIGGER = 2;
            /**
             * Null in a page-counting pass; then nothing is drawn and only counters move.
             */
            final PrintedPdfDocument document;
            final View container;
            /**
             * Printable page height in view pixels: a page content rect 540 by 800 with a view
             * 1080 wide gives scale 0.5 and 1600.
             */
            final int scaledPrintedAreaHeight;
            /**
             * Width of the content view, used for the clip width and for centring scaled slices.
             */
            final int viewWdth;
            /**
             * Object that holds current Y coordinate of the canvas.
             **/
            int currentYPerPage;
            /**
             * for featuring the Rectangle occurred frequently.
             **/
            Rect rectCache;
            /**
             * Page and canvas are null between pages and for pages outside the requested ranges.
             */
            PdfDocument.Page page;
            Canvas canvas;
            PageRange[] printedRanges;
            float scale = 1.0f;
            /**
             * Height of the content view consumed so far; the next slice starts at this y in view
             * coordinates.
             */
            int currentClipY = 0;
            /**
             * Counted from 1, while PageRange indexes start at 0, hence pageIndex - 1 in
             * isCurrentPageNeedDraw.
             */
            int pageIndex = 1; // page index is start from 1 accord to pdf doc
            boolean isLandscape;
            /**
             * The height of which allowed to be print out. In one page.
             **/
            int remanentAeraY;
            /**
             * Fetched once, the first time a page with handwriting is drawn, and recycled in
             * finish.
             */
            Bitmap mGraffitiBitmap;
            Context mPrintContext;

            /**
             * Page-counting operator: no document and no ranges, so every page counts as
             * requested.
             */
            public PrintDisplayOperator(Rect rectInPdf, View edditor, PrintAttributes attributes,
                                        Context context) {
                this(null, rectInPdf, edditor, null, attributes);
                mPrintContext = context;
            }

            /**
             * Drawing operator; the document's page content rect sets the page geometry.
             */
            public PrintDisplayOperator(
                    PrintedPdfDocument document, View edditor, PageRange[] ranges, PrintAttributes attributes,
                    Context context) {
                this(document, document.getPageContentRect(), edditor, ranges, attributes);
                mPrintContext = context;
            }

            private PrintDisplayOperator(
                    PrintedPdfDocument doc, Rect geometry, View eddittor, PageRange[] prints,
                    PrintAttributes attributes) {
                // Throws RuntimeException for a missing or zero-width view, or when both geometry
                // and document are null.
                rectCache = new Rect();
                if (eddittor == null || eddittor.getWidth() <= 0) {
                    throw new RuntimeException(
                            "not allow printed container null or width less than 0, isnull: "
                                    + (eddittor == null));
                }
                if (geometry == null && doc == null) {
                    throw new RuntimeException("not allow both geometry and document are null! ");
                }

                document = doc;
                if (document != null) {
                    geometry = document.getPageContentRect();
                }
                container = eddittor;
                // never touch the original geometry, seems to be a
                // no-deep-clone()
                final Rect toScale = new Rect(geometry);
                viewWdth = eddittor.getWidth();
                // Page-to-view scale; the rectangle is scaled by its inverse, so heights from here
                // on are in view pixels.
                scale = toScale.width() / (float)viewWdth;
                rectScale(toScale, 1 / scale);
                scaledPrintedAreaHeight = toScale.height();
                printedRanges = prints;
                if (printedRanges == null) {
                    // A null range array means every page is drawn.
                    final PageRange[] aPageAll = {PageRange.ALL_PAGES};
                    printedRanges = aPageAll;
                }
                judageIsLandscape(attributes);
            }

            /**
             * Draws the handwriting rows that fall in the current slice: with an offset of -100, a
             * slice of 300 and a 1200 bitmap, rows 0 to 199 are drawn 100 below the translated
             * origin.
             */
            private void drawGraffiti(int willdrawInView, float left, int currentClipY) {
                if (mGraffitiBitmap != null) {
                    canvas.translate(0, currentClipY);
                    final int graffitiHeight = mGraffitiBitmap.getHeight();
                    // Nothing is drawn when the slice ends above the bitmap or starts below its
                    // last row.
                    if ((willdrawInView + currentClipY) > 0 && currentClipY < graffitiHeight) {
                        final int srcY = Math.max(0, currentClipY);
                        final int willdrawHeight = Math.min(willdrawInView + currentClipY, graffitiHeight) - srcY;
                        Bitmap toDraw =
                                Bitmap.createBitmap(
                                        mGraffitiBitmap,
                                        0,
                                        srcY,
                                        mGraffitiBitmap.getWidth(),
                                        willdrawHeight);
                        canvas.drawBitmap(toDraw, left, srcY - currentClipY, new Paint());
                        // The slice copy is recycled right after drawing; the full bitmap stays
                        // for later slices.
                        toDraw.recycle();
                    }
                }
            }

            private void drawViewInPageCanvas(int willdrawInView, int viewShouldTake) {
                // A zero-height piece changes no counters.
                if (willdrawInView == 0) {
                    return;
                }
                // Only pages within the requested ranges are drawn; counters still move for
                // skipped pages so pagination matches the counting pass.
                if (document != null && canvas != null && isCurrentPageNeedDraw()) {
                    canvas.save();
                    // The clip limits drawing to this slice of the view, so drawing the whole
                    // container shows only the rows being printed.
                    canvas.clipRect(
                            0, currentClipY, viewWdth, currentClipY + viewShouldTake);
                    if (willdrawInView != viewShouldTake && viewShouldTake != 0) {
                        // view has been scaled by the containers.
                        NotePadLog.debug(
                                TAG,
                                "drawView, canvas may scale(v|p): " + willdrawInView + " | " + viewShouldTake);
                        // A slice that takes less page space than its height is shrunk about its
                        // top edge and centred: 2000 into 1000 gives 0.5, and translating by 540
                        // in scaled units centres a 540-wide image in a 1080 width.
                        float scale = viewShouldTake / (float) willdrawInView;
                        canvas.scale(
                                scale, scale, 0, currentClipY);
                        float left = viewWdth * (1 / scale - 1) / 2;
                        canvas.translate(left, 0);
                    }
                    drawViews(willdrawInView);
                    canvas.restore();
                }
                // The view position moves by the full slice height while the page position moves
                // only by the space taken, so a shrunk slice uses less page.
                currentClipY += willdrawInView;
                currentYPerPage += viewShouldTake;
                remanentAeraY = scaledPrintedAreaHeight - currentYPerPage;
            }

            /**
             * The translations made here are undone by the restore in drawViewInPageCanvas.
             */
            private void drawViews(int willdrawInView) {
                View tagTitle = container.findViewById(R.id.tag_title);
                View useless = container.findViewById(R.id.note_reminders_container);
                LinearLayout.LayoutParams paramsLinearLayout = null;
                View viewAt = null;
                View llRecording = container.findViewById(R.id.recording_container);
                if (llRecording instanceof LinearLayout) {
                    LinearLayout llRecordingContainer = (LinearLayout) llRecording;
                    // The play view counts only when the recording container has more than one
                    // child and the play view is visible.
                    if (llRecordingContainer.getChildCount() > 1) {
                        viewAt = llRecordingContainer.getChildAt(MEDIA_PLAY_VIEW_INDEX);
                        ViewGroup.LayoutParams params = viewAt.getLayoutParams();
                        if (params instanceof LinearLayout.LayoutParams) {
                            if (viewAt.getVisibility() == View.VISIBLE) {
                                paramsLinearLayout = (LinearLayout.LayoutParams) params;
                            }
                        }
                    }
                }

                View elementsContanier = container.findViewById(R.id.note_elements_container);
                HandWritingLayout graffitiLayout = container.findViewById(R.id.editor_view);
                // With V2 handwriting, header views are drawn one after another and their heights
                // are subtracted from the clip position, giving the offset of the slice inside the
                // handwriting bitmap.
                if (!graffitiLayout.isEmpty()
                                && graffitiLayout.getViewType() == HandWritingLayout.ViewType.HnViewV2) {
                    int currentHeight = currentClipY;
                    if (tagTitle != null) {

                        tagTitle.draw(canvas);
                        currentHeight -= tagTitle.getHeight();
                        int paddingTop = tagTitle.getHeight();
                        canvas.translate(0, paddingTop);
                    }
                    if (useless != null) {
                        useless.draw(canvas);
                        currentHeight -= useless.getHeight();
                        canvas.translate(0, useless.getHeight());
                    }
                    if (paramsLinearLayout != null && viewAt != null) {
                        currentHeight -= paramsLinearLayout.topMargin;
                        int paddingTop = paramsLinearLayout.topMargin;
                        canvas.translate(paramsLinearLayout.leftMargin, paddingTop);
                        viewAt.draw(canvas);
                        currentHeight -= viewAt.getHeight();
                        currentHeight -= paramsLinearLayout.bottomMargin;
                        int paddingBottom = viewAt.getHeight() + paramsLinearLayout.bottomMargin;
                        canvas.translate(-paramsLinearLayout.leftMargin, paddingBottom);
                    }
                    elementsContanier.draw(canvas);
                    Rect hnViewV2Rect = graffitiLayout.getGrafficRange();
                    float left =
                            CommonUtils2.getDimensionPixelSize(graffitiLayout.getContext(), 33620168) + hnViewV2Rect.left;
                    if (mGraffitiBitmap == null) {
                        mGraffitiBitmap = graffitiLayout.getGrafficBitmap();
                    }
                    drawGraffiti(willdrawInView, left, currentHeight);
                } else {
                    // Without handwriting the whole container is drawn, and the clip keeps only
                    // the current slice.
                    container.draw(canvas);
                }
            }

            private void judageIsLandscape(PrintAttributes attributes) {
                // Missing attributes or media size count as portrait.
                if (attributes == null || attributes.getMediaSize() == null) {
                    isLandscape = false;
                    return;
                }
                isLandscape =
                        !attributes
                                .getMediaSize()
                                .isPortrait();
            }

            /**
             * Scales each edge and rounds to the nearest integer by adding 0.5 before truncating;
             * a factor of 1 leaves the rectangle as it is.
             */
            private void rectScale(Rect rect, float scale) {
                if (scale != 1.0f) {
                    rect.left = (int) ((rect.left * scale) + 0.5f);
                    rect.top = (int) ((rect.top * scale) + 0.5f);
                    rect.right = (int) ((rect.right * scale) + 0.5f);
                    rect.bottom = (int) ((rect.bottom * scale) + 0.5f);
                }
            }

            /**
             * Resets all counters so one operator can run a fresh pass; page 1 is opened only with
             * a document and when page 1 is requested.
             */
            void beginPrint() {
                currentYPerPage = 0;
                remanentAeraY = scaledPrintedAreaHeight;
                currentClipY = 0;
                pageIndex = 1;
                if (document == null || !isCurrentPageNeedDraw()) {
                    return;
                }
                page = document.startPage(pageIndex);
                // A null page aborts with CanNotStartNewPageException, which printSelfInner
                // catches.
                if (page == null) {
                    NotePadLog.error(TAG, "null page at index: " + pageIndex);
                    throw new CanNotStartNewPageException("failed to start page at: " + pageIndex);
                }

                canvas = getProperCanvas(page, scale, currentClipY);
            }

            /**
             * Closes the open page and recycles the handwriting bitmap; printSelfInner calls it
             * from its finally block.
             */
            public void finish() {
                if (page != null && document != null) {
                    document.finishPage(page);
                }
                if (mGraffitiBitmap != null) {
                    mGraffitiBitmap.recycle();
                }
            }

            /**
             * get proper Operator canvas after page initialized.
             *
             * @param page PdfDocument.
             * @return graph.
             */
            Canvas getProperCanvas(PdfDocument.Page page, float scale, int windowY) {
                // Scales view pixels to page units, then shifts up by windowY so view row windowY
                // lands at the top of the page, and fills it with the editor background colour
                // when a context is set.
                final Canvas canvas  = page.getCanvas();
                canvas.scale(scale, scale);

                canvas.translate(0, -windowY);

                if (mPrintContext != null) {
                    canvas.drawColor(mPrintContext.getColor(R.color.notepad_main_edit_color));
                }

                return canvas;
            }

            /**
             * True when nothing has been placed on the current page yet.
             */
            boolean isANewPage() {
                return currentYPerPage == 0;
            }

            /**
             * Help to judge if current page index touched by the one of the
             * ranges.
             *
             * @return true when current page index is touched by the ranges.
             */
            boolean isCurrentPageNeedDraw() {

                // True when any non-null range contains the zero-based index of the current page.
                for (int i = 0; i < printedRanges.length; i++) {
                    if (printedRanges[i] != null
                        && judgePageRangeContainsSomeOne(printedRanges[i], pageIndex - 1)) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * True once the page is full, even when the last piece filled it exactly.
             */
            boolean isNeedStartNewPage() {
                return currentYPerPage >= scaledPrintedAreaHeight;
            }

            boolean judgePageRangeContainsSomeOne(PageRange range, int index) {
                // Both range ends are inclusive.
                return index >= range.getStart() && index <= range.getEnd();
            }

            /**
             * Places a segment of the View in the whole <code>container</code>
             * in current Canvas of this operator. When the area of last piece
             * does not exceeds {@link #remanentAeraY}, the Operator will not
             * touch or start a new one page.
             *
             * @param willdrawInView the height of the View area that will be printed.
             * @param mappingType how an area bigger than the remaining space is handled.
             */
            void printViewAreaToPaper(int willdrawInView, int mappingType) {
                // Starts a new page first if the previous piece filled the current one.
                validatePage();
                int viewShouldTake = remanentAeraY;
                NotePadLog.debug(
                        TAG, "current status: " + this + " willdrawInView: " + willdrawInView);
                // A piece that fits the remaining space is drawn at full size whatever the mapping
                // type.
                if (willdrawInView <= viewShouldTake) {
                    // Draw in current canvas.
                    drawViewInPageCanvas(willdrawInView, willdrawInView);
                } else {
                    // Dispatch the canvas into some pages.
                    switch (mappingType) {
                        // Shrinks the piece into whatever space is left on this page.
                        case PRINT_MAPPING_TYPE_SCALE_IF_BIGGER:
                            drawViewInPageCanvas(willdrawInView, remanentAeraY);
                            break;
                        // Starts a new page and draws full size if the piece fits a whole page,
                        // otherwise shrinks it to exactly one page.
                        case PRINT_MAPPING_TYPE_NEWPAGE_IF_BIGGER:
                            startNewPage();
                            if (willdrawInView <= scaledPrintedAreaHeight) {
                                drawViewInPageCanvas(willdrawInView, willdrawInView);
                                break;
                            }
                            drawViewInPageCanvas(willdrawInView, scaledPrintedAreaHeight);
                            break;
                        default:
                            // Splits the piece unscaled across pages: 2500 with 300 left on 1000
                            // pages draws 300, 1000, 1000 and then the last 200.
                            while ((willdrawInView - remanentAeraY) >= 0) {
                                int remanent = remanentAeraY;
                                willdrawInView -= remanent;
                                drawViewInPageCanvas(remanent, remanent);
                                validatePage();
                            }
                            if (willdrawInView != 0) {
                                drawViewInPageCanvas(willdrawInView, willdrawInView);
                            }
                            break;
                    }
                }
            }

            /**
             * Ensure current operator has a valid page to print.
             *
             */
            boolean startNewPage() {
                // An empty current page is reused, so no blank page is emitted.
                if (isANewPage()) {
                    return true;
                }
                currentYPerPage = 0;
                remanentAeraY = scaledPrintedAreaHeight;
                // The index advances even in a counting pass, which is how computePrintPageCount
                // counts pages.
                pageIndex++;
                if (document == null) {
                    return true;
                }
                if (page != null) {
                    document.finishPage(page);
                    page = null;
                    canvas = null;
                }

                // Pages outside the ranges stay closed with a null canvas; later slices on them
                // are counted but not drawn.
                if (!isCurrentPageNeedDraw()) {
                    return true;
                }

                page = document.startPage(pageIndex);
                if (page == null) {
                    throw new CanNotStartNewPageException("failed to start page at: " + pageIndex);
                }

                // The new page's canvas starts at the current view position, so content continues
                // where the last page stopped.
                canvas = getProperCanvas(page, scale, currentClipY);
                return true;
            }

            @Override
            public String toString() {
                return "r, cpY, cvy, pcount : "
                        + remanentAeraY
                        + " | "
                        + currentYPerPage
                        + " | "
                        + currentClipY
                        + " | "
                        + pageIndex
                        + " | ";
            }

            void validatePage() {
                // Opens a new page only when the current one is full.
                if (isNeedStartNewPage()) {
                    startNewPage();
                }
            }
        }

        /**
         * exception indicates the Operator failed to start a new page.
         *
         */
        static class CanNotStartNewPageException extends RuntimeException {
            private static final long serialVersionUID = 1179172387322051289L;

            public CanNotStartNewPageException() {
                super();
            }

            public CanNotStartNewPageException(String s) {
                super(s);
            }
        }
    }
}
