/*
 * Custom view that draws one line of note metadata: a folder icon and name at the left, optionally
 * an app name and a row of attachment icons after them, and a time string at the right. updateView
 * and onSizeChanged both rerun a layout that measures the strings, decides what fits, stores pixel
 * rectangles in fields and invalidates. onDraw then paints only the rectangles and strings the
 * layout left non-empty.
 */
package com.hihonor.notes.note.edit.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

public class ListItemBottomView extends View {
    private static final String TAG = "ListItemBottomView";

    /**
     * Ellipsis appended by getSubContent; its measured width is reserved at the end of the folder
     * rectangle.
     */
    private static final String POINT_AND_POINT = "...";

    private static final int MIN_HEIGHT = 40;

    private static final int W_DOUBLE = 2;

    private static final int MAX_LENGTH = 9;

    /**
     * Sizes in dp, converted to pixels in initView: IMAGE_WIDTH is the square icon side and
     * IMAGE_AREA the gap after each icon, so one icon slot is their sum.
     */
    private static final int IMAGE_WIDTH = 14;

    private static final int IMAGE_AREA = 4;

    private static final int LINE_MARGIN = 6;

    /**
     * Padding in dp used at both ends of the usable width and as the gap between the time, folder,
     * app name and icon areas.
     */
    private static final int PADDING = 12;

    private static final int LINE_WIDTH = 1;

    private Context mContext;

    private int mTextColor;

    private int mTextSize;

    /**
     * Captured once in initView, so padding changed later is not seen by measuring or layout.
     */
    private int mPadding_top;

    private int mPadding_Bot;

    private int mPadding;

    private int mViewWidth;

    private int mViewHeight;

    private int mTimeWidth;

    private String mTimeStr;

    private String mAppName;

    private String mFolderName;

    private int mFolderNameWidth;

    private int mAppNameWidth;

    private int mIconWidth;

    private int mIconArea;

    private Paint mPaint;

    private Paint mImagePaint;

    private Rect mAppNameRect = new Rect();

    private Rect mFolderNameRect = new Rect();

    private Rect mFolderIconRect = new Rect();

    private Rect mTimeRect = new Rect();

    private Drawable mFolderImage;

    private Rect mOtherIconRect = new Rect();

    /**
     * Width all flagged attachment icons would need, one slot each; zero when none is flagged,
     * which makes showAllFolderArea skip the icon row.
     */
    private int mOtherIconWidth;

    /**
     * Attachment icon drawables; entry i is drawn only when iconShowInfo[i] is set, and
     * setAttachInfoBean fixes that index order.
     */
    private int[] iconInfo =
            new int[] {
                R.drawable.ic_video_bold,
                R.drawable.ic_notepad_record_grid,
                R.drawable.ic_pdf_bold,
                R.drawable.ic_carddocument_item_bold,
                R.drawable.ic_scandocument_item_bold,
                R.drawable.ic_notepad_table_grid,
                R.drawable.ic_notepad_todo_grid
            };

    // video record pdf card scan table todo
    private boolean[] iconShowInfo = new boolean[iconInfo.length];

    private ListItemBottomBean mListItemBottomBean;

    private void updateFoldRect(int folderNameWidth) {
        mFolderNameRect.right += folderNameWidth;
    }

    public ListItemBottomView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Shortens text to what fits in rect with room left for the ellipsis. Characters are kept
     * while rect.left plus their summed width stays at or under rect.right minus the ellipsis
     * width; with left 60, right 200, an ellipsis of 30 and 20-pixel characters, five are kept,
     * since 60 + 100 = 160 is within 170 but 180 is not.
     */
    private String getSubContent(String folderName, Rect rect) {
        int start = rect.left;
        float pointWidth = mPaint.measureText(POINT_AND_POINT);
        float endPoint = rect.right - pointWidth;
        StringBuilder sb = new StringBuilder();
        float x = 0.0f;
        for (int i = 0; i < folderName.length(); i++) {
            char c = folderName.charAt(i);
            float charWidth = mPaint.measureText(String.valueOf(c));
            x += charWidth;
            if (start + x <= endPoint) {
                sb.append(c);
            }
        }
        // The ellipsis is added whenever at least one character was kept, even if the whole text
        // fitted; an empty result stays empty, so a zeroed rect yields no text.
        if (!TextUtils.isEmpty(sb)) {
            sb.append(POINT_AND_POINT);
        }
        return sb.toString();
    }

    public ListItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ListItemBottomView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Text size and color must be read before initPaint, which copies them into the text paint.
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ListItemBottomView);
        if (typedArray != null) {
            // Styleable indices 2 and 3 supply the text size, default 24 pixels, and the text
            // color, default black.
            mTextSize = typedArray.getDimensionPixelSize(2, 24);
            mTextColor = typedArray.getColor(3, Color.BLACK);
            typedArray.recycle();
        }
        mIconWidth = CommonUtils2.dpToPx(context, IMAGE_WIDTH);
        mIconArea = CommonUtils2.dpToPx(context, IMAGE_AREA);
        mPadding = CommonUtils2.dpToPx(context, PADDING);
        mPadding_top = getPaddingTop();
        mPadding_Bot = getPaddingBottom();
        initPaint();
    }

    private void initPaint() {
        mImagePaint = new Paint();
        mPaint = new Paint();
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT);
        mImagePaint.setAntiAlias(true);
    }

    private int getTimeAreaWidth() {
        return mTimeWidth + mPadding;
    }

    private int getFolderIconAreaWidth() {
        return mIconWidth + mIconArea;
    }

    private int getFolderAreaWidth() {
        return mFolderNameWidth + getFolderIconAreaWidth() + mPadding;
    }

    /**
     * Space left for the app name after the time and folder areas and one more padding;
     * onDrawComeSource draws the name only when it is narrower than this.
     */
    private int getAppSourceAreaWidth() {
        return getCanDrawMaxAreaWidth() - getTimeAreaWidth() - getFolderAreaWidth() - mPadding;
    }

    /**
     * Rebuilds every layout rectangle from the stored bean. It does nothing before the first size
     * pass, when the measured height is 0, or before updateView has supplied a bean; onSizeChanged
     * reruns it once a size exists.
     */
    private void updateDataAndView() {
        mViewHeight = getMeasuredHeight();
        if (mViewHeight == 0) {
            return;
        }
        mViewWidth = getMeasuredWidth();
        if (mListItemBottomBean == null) {
            return;
        }
        mFolderImage = mListItemBottomBean.getFolderImage();
        mAppName = mListItemBottomBean.getAppName();
        // Icon flags and time width must be set before setFolderName, whose layout choice
        // subtracts the time area and reads mOtherIconWidth.
        setAttachInfoBean(mListItemBottomBean);
        setTimeStr(mListItemBottomBean);
        setFolderName(mListItemBottomBean);
        invalidate();
    }

    /**
     * The app name rectangle is cleared here only when there is no app name; otherwise the two
     * wider layouts recompute or clear it.
     */
    private void resetAllArea() {
        resetOtherIconRect();
        resetFoldRect();
        resetTimeRect();
        if (TextUtils.isEmpty(mAppName)) {
            resetAppComeSourceRect();
        }
    }

    /**
     * A null or empty folder name becomes an empty string of width 0, so the folder area shrinks
     * to icon, gap and padding.
     */
    private void setFolderName(ListItemBottomBean bean) {
        mFolderName = bean.getFolderName();
        resetAllArea();
        if (TextUtils.isEmpty(mFolderName)) {
            mFolderName = "";
        }
        mFolderNameWidth = getContentWidthSize(mFolderName);
        setAreaOfFolderNameOnlyNineChar();
    }

    /**
     * Used when the full folder area does not fit: hides the app name and icons and gives the
     * folder name the width between its icon and one padding before the time, truncated with an
     * ellipsis.
     */
    private void setNoteShowOnlyOneFolder() {
        int folderAreaWidth = getCanDrawMaxAreaWidth() - getTimeAreaWidth() - getFolderIconAreaWidth();
        resetOtherIconRect();
        resetAppComeSourceRect();
        if (folderAreaWidth <= 0) {
            resetFoldRect();
        } else {
            int folderNumber = getCanShowFolderNameCharNum(folderAreaWidth);
            // At least two characters of the untruncated name must fit, or the folder icon and
            // name are both hidden.
            if (folderNumber > 1) {
                setFoldIconAndFolderNameRect(folderAreaWidth);
            } else {
                resetFoldRect();
            }
        }
        // With zeroed rectangles getSubContent keeps nothing and returns an empty string, which
        // onDrawFolderName then skips.
        mFolderName = getSubContent(mFolderName, mFolderNameRect);
        setTimeContentShowRect();
    }

    /**
     * Counts leading characters whose running width stays strictly below the limit; 30-pixel
     * characters against a limit of 100 give 3, since 90 is below 100 and 120 is not.
     */
    private int getCanShowFolderNameCharNum(int canShowAreaWidth) {
        int totalWidth = 0;
        int charNumCanShow = 0;
        for (int i = 0; i < mFolderName.length(); i++) {
            int folderCharWidth = getContentWidthSize(String.valueOf(mFolderName.charAt(i)));
            totalWidth += folderCharWidth;
            if (totalWidth < canShowAreaWidth) {
                charNumCanShow++;
            }
        }
        return charNumCanShow;
    }

    private void setFoldIconAndFolderNameRect(int folderNameWidth) {
        int startX = mPadding;
        int endX = startX + mIconWidth;
        mFolderIconRect.set(startX, mPadding_top, endX, mViewHeight - mPadding_Bot);
        startX = endX + mIconArea;
        mFolderNameRect.set(startX, mPadding_top, startX + folderNameWidth, mViewHeight - mPadding_Bot);
    }

    private void resetFoldRect() {
        mFolderIconRect.set(0, 0, 0, 0);
        mFolderNameRect.set(0, 0, 0, 0);
    }

    /**
     * Picks one of three layouts from the width left beside the time. With a 28-pixel icon,
     * 8-pixel gap, 24-pixel padding, 600-pixel view and 100-pixel time: usable 552, time area 124,
     * leaving 428; a 200-pixel name needs 260 and shows fully, a 400-pixel name needs 460 and is
     * truncated, and at 36 pixels or less both time and folder are dropped.
     */
    private void setAreaOfFolderNameOnlyNineChar() {
        int folderIconAreaWidth = getFolderIconAreaWidth();
        int canDrawMaxAreaWidth = getCanDrawMaxAreaWidth();
        int timeAreaWidth = getTimeAreaWidth();
        int maxAreaWidthExpectTime = canDrawMaxAreaWidth - timeAreaWidth;
        int folderAreaWidth = getFolderAreaWidth();
        if (maxAreaWidthExpectTime > folderAreaWidth) {
            showAllFolderArea();
        } else if (maxAreaWidthExpectTime > folderIconAreaWidth) {
            setNoteShowOnlyOneFolder();
        } else {
            // Blanking both strings makes onDrawTime and onDrawFolderName skip drawing.
            mTimeStr = "";
            mFolderName = "";
        }
    }

    // hide the app source, keep only folder and time
    private void setNoteShowAppSource() {
        resetAppComeSourceRect();
        setFoldIconAndFolderNameRect(mFolderNameWidth);
        setTimeContentShowRect();
    }

    /**
     * Sizes the icon row to the whole icon slots that fit in the remaining width, not to the
     * number of flagged icons, so 100 pixels with 36-pixel slots gives 72; if not even one slot
     * fits, the rectangle keeps its earlier reset to zero.
     */
    private void setOtherIconContentShowRect(int remainMaxAreaWidth) {
        if (remainMaxAreaWidth == 0) {
            resetOtherIconRect();
            return;
        }
        int canShowOtherTotalWidth = getCanShowOtherTotalWidth(remainMaxAreaWidth);
        if (canShowOtherTotalWidth >= getSingleOtherWidth()) {
            // The row starts one padding after the app name when there is one, otherwise after the
            // folder name.
            int startPoint = mFolderNameRect.right + mPadding;
            if (!TextUtils.isEmpty(mAppName)) {
                startPoint = mAppNameRect.right + mPadding;
            }
            int offsetX = startPoint;
            int endPointX = offsetX + canShowOtherTotalWidth;
            mOtherIconRect.set(offsetX, mPadding_top, endPointX, mViewHeight - mPadding_Bot);
        }
    }

    private void setHasSourceFromIcon(ListItemBottomBean bean) {
        if (!TextUtils.isEmpty(mAppName)) {
            mAppNameWidth = getContentWidthSize(mAppName);
            int xBias = mFolderNameRect.right + mPadding;
            mAppNameRect.set(xBias, mPadding_top, xBias + mAppNameWidth, mViewHeight - mPadding_Bot);
        }
    }

    private void resetTimeRect() {
        mTimeRect.set(0, 0, 0, 0);
    }

    private int getCanShowOtherTotalWidth(int remainMaxWidth) {
        int iconOfCanDrawIconNumber = remainMaxWidth / getSingleOtherWidth();
        return iconOfCanDrawIconNumber * getSingleOtherWidth();
    }

    private int getSingleOtherWidth() {
        return mIconWidth + mIconArea;
    }

    private int getContentWidthSize(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return 0;
        }
        return (int) mPaint.measureText(folderName);
    }

    private void resetAppComeSourceRect() {
        mAppNameRect.set(0, 0, 0, 0);
    }

    private void resetOtherIconRect() {
        mOtherIconRect.set(0, 0, 0, 0);
    }

    /**
     * Copies the seven attachment flags and totals one slot per set flag; three flags with a
     * 28-pixel icon and 8-pixel gap give 108.
     */
    private void setAttachInfoBean(ListItemBottomBean bean) {
        mOtherIconWidth = 0;
        iconShowInfo[0] = bean.isHasVideo();
        iconShowInfo[1] = bean.isHasRecord();
        iconShowInfo[2] = bean.isHasPdf();
        iconShowInfo[3] = bean.isHasCard();
        iconShowInfo[4] = bean.isHasWordScan();
        iconShowInfo[5] = bean.isHasTable();
        iconShowInfo[6] = bean.isHasTodo();
        int tempCount = 0;
        int tempWidth = 0;
        for (int i = 0; i < iconShowInfo.length; i++) {
            if (iconShowInfo[i]) {
                tempCount++;
                tempWidth += mIconWidth;
            }
        }
        if (tempWidth > 0) {
            mOtherIconWidth = tempWidth + tempCount * mIconArea;
        }
    }

    /**
     * Width comes from the spec size; height is always one text line plus the vertical padding,
     * whatever the height spec asks.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = (int) getViewHeight();
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private float getViewHeight() {
        return getTextHeight(mPaint) + mPadding_top + mPadding_Bot;
    }

    private void setTimeContentShowRect() {
        int drawEndPoint = mViewWidth - mPadding - mTimeWidth;
        mTimeRect.set(drawEndPoint, mPadding_top, drawEndPoint + mTimeWidth, mViewHeight - mPadding_Bot);
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

    private void setTimeStr(ListItemBottomBean bean) {
        mTimeStr = bean.getTimeString();
        mTimeWidth = getContentWidthSize(mTimeStr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDataAndView();
    }

    /**
     * Stores the bean and lays out at once if the view already has a size; otherwise onSizeChanged
     * does it later.
     */
    public void updateView(ListItemBottomBean bean) {
        mListItemBottomBean = bean;
        updateDataAndView();
    }

    /**
     * Each helper checks its own rectangle or string, so parts the layout hid are skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawTime(canvas);
        onDrawFolderName(canvas);
        onDrawComeSource(canvas);
        onDrawOtherIcon(canvas);
    }

    private void onDrawOtherIcon(Canvas canvas) {
        if (mOtherIconRect.width() < getSingleOtherWidth()) {
            // all icon no show
        } else {
            List<Bitmap> bitmapList = getOtherBitmapInfo();
            int startRectLeft = mOtherIconRect.left;
            for (Bitmap bitmap : bitmapList) {
                int endRectRight = startRectLeft + mIconWidth + mIconArea;
                Rect thisIndexRect = new Rect();
                thisIndexRect.set(startRectLeft, mPadding_top, endRectRight, mViewHeight - mPadding_Bot);
                // Centers the square icon vertically in its slot; it is drawn at the slot's left,
                // leaving the gap on its right.
                int startBitTop = thisIndexRect.centerY() - mIconWidth / 2;
                canvas.drawBitmap(bitmap, startRectLeft, startBitTop, mImagePaint);
                startRectLeft = endRectRight;
            }
        }
    }

    /**
     * Returns the first flagged icons in iconInfo order, up to as many as whole slots fit in the
     * row, so a 72-pixel row with 36-pixel slots keeps two. Drawables for every flagged icon are
     * decoded again on each call.
     */
    private List<Bitmap> getOtherBitmapInfo() {
        int canShowOtherNumber = mOtherIconRect.width() / getSingleOtherWidth();
        List<Bitmap> list = new ArrayList<>();
        int bitmapDrawIndex = 0;
        for (int i = 0; i < iconInfo.length; i++) {
            if (iconShowInfo[i]) {
                Bitmap icon = createBitmap(iconInfo[i]);
                if (bitmapDrawIndex <= canShowOtherNumber - 1) {
                    list.add(icon);
                }
                bitmapDrawIndex++;
            }
        }
        return list;
    }

    private Bitmap createBitmap(int id) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        return CommonUtils2.drawableToBitmap(drawable, mIconWidth, mIconWidth);
    }

    private void onDrawComeSource(Canvas canvas) {
        if (TextUtils.isEmpty(mAppName)) {
            return;
        }
        if (mAppNameRect.width() <= 0) {
            return;
        }
        if (mAppNameRect.width() < getAppSourceAreaWidth()) {
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centers the font's top-to-bottom box in the rectangle: with top 0, bottom 40, font
            // top -22 and bottom 6, the baseline is (40 + 22 - 6) / 2 = 28, so the box spans 6 to
            // 34.
            int baseline = (mAppNameRect.bottom + mAppNameRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(mAppName, mAppNameRect.left, baseline, mPaint);
        }
    }

    private void onDrawFolderName(Canvas canvas) {
        // A name and a folder drawable are both needed, so a bean without a folder image shows no
        // folder name either.
        if (TextUtils.isEmpty(mFolderName) || mFolderImage == null) {
            return;
        }
        Bitmap folderImage = CommonUtils2.drawableToBitmap(mFolderImage, mIconWidth, mIconWidth);
        canvas.drawBitmap(
                folderImage,
                mFolderIconRect.left,
                mFolderIconRect.centerY() - mIconWidth / 2,
                mImagePaint);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        int baseline =
                (mFolderNameRect.bottom + mFolderNameRect.top - fontMetrics.bottom - fontMetrics.top)
                        / 2;
        canvas.drawText(mFolderName, mFolderNameRect.left, baseline, mPaint);
    }

    private void onDrawTime(Canvas canvas) {
        if (TextUtils.isEmpty(mTimeStr)) {
            return;
        }
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        int baseline = (mTimeRect.bottom + mTimeRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(mTimeStr, mTimeRect.left, baseline, mPaint);
    }

    private int getCanDrawMaxAreaWidth() {
        return mViewWidth - (mPadding * W_DOUBLE);
    }

    // lay out time, folder and app source, then the attachment icons in the remaining width
    private void showAllFolderArea() {
        mAppNameWidth = getContentWidthSize(mAppName);
        int remainWidthWithoutOtherIcon =
                getCanDrawMaxAreaWidth() - getTimeAreaWidth() - getFolderAreaWidth() - mAppNameWidth - mPadding;
        setTimeContentShowRect();
        setFoldIconAndFolderNameRect(mFolderNameWidth);
        setHasSourceFromIcon(mListItemBottomBean);
        // show otherIcon according to the left area width
        if (remainWidthWithoutOtherIcon < 0) {
            // When the app name does not fit it is hidden, and the icon row, already reset, stays
            // empty.
            setNoteShowAppSource();
        } else if (mOtherIconWidth > 0) {
            setOtherIconContentShowRect(remainWidthWithoutOtherIcon);
        } else {
            resetOtherIconRect();
        }
    }
}
