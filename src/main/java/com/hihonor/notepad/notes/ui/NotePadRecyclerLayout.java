/*
 * Builds a vertical list of views for a note's elements and keeps an estimated total height as the
 * layout's minimum height. addNoteElement resets all state and estimates every element's height
 * with setLayoutHeight. It then attaches each non-graffiti element's view through addChildView.
 * mNewViews holds the full element list, mActiveViews mirrors the attached children in order, and
 * mNextElementIndex marks the next element the scroll loaders (onScrollChanged,
 * onScrollToSearchChanged via addBottomView) would attach. Graffiti attachments are counted but
 * never attached, so completeness checks compare the child count with the list size minus that
 * count. The class also hit-tests touches against bullet checkboxes, attachment delete buttons and
 * clickable spans.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.ui.BulletElement;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.views.HnGraffitiView;
import com.hihonor.notepad.notes.note.Attachment;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.TextNote;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotePadRecyclerLayout extends LinearLayout
        implements HnGraffitiView.TouchDeleteListener {
    /**
     * Codes for the pair an element forms with the element before it, chosen by getTwoElementType
     * and mapped to a top-padding dimension in fitViewPaddingTop.
     */
    private static final int TYPE_TEXT_AND_BULLET = 1;

    private static final int TYPE_TEXT_AND_TEXT = 0;

    private static final int TYPE_BULLET_AND_BULLET = 2;

    private static final int TYPE_TEXT_AND_ATTACHMENT = 3;

    private static final int TYPE_ATTACHMENT_AND_ATTACHMENT = 4;

    private static final int TYPE_BULLET_AND_ATTACHMENT = 5;

    /**
     * Line count returned when an element's whole content is a single newline.
     */
    private static final int NULL_LINE_COUNT = 2;

    /**
     * Pixels subtracted, together with the default icon size, from the layout width before
     * computing an image's resized width.
     */
    private static final int OTHER_VIEW_WIDTH = 10;

    private static final int INDEX_ONE = 1;

    private static final int LOCATION_INDEX = 2;

    private static final String TAG = "NotePadRecylerLayout";

    private static final int MAX_LOAD_PAGE = 5;

    /**
     * Start index handed to setLayoutHeight from doLoadView; addNoteElement resets it to 0.
     */
    private int currentIndex = 0;

    /**
     * Running sum of estimated element heights, applied through setMinimumHeight.
     */
    private int layoutHeight = 0;

    /**
     * Cleared while onScrollChanged is loading, so a nested call during that loop does not start a
     * second load.
     */
    private boolean mTag = true;

    /**
     * Scroll top at the last scroll-triggered load; the next load needs the view to have scrolled
     * more than one visible-area height past it.
     */
    private int mOldTop;

    /**
     * Sum of estimated heights of views attached since the last reset; the scroll loaders stop
     * once it exceeds their target.
     */
    private int mLoadHeight;

    /**
     * Elements whose views are attached, kept in the same order as the children.
     */
    private List<NoteElement> mActiveViews = new ArrayList<>();

    /**
     * Full element list; its contents are replaced in place rather than the reference being
     * swapped, unless it is null.
     */
    private List<NoteElement> mNewViews = new ArrayList<>();

    private Context mContext;

    /**
     * Position in mNewViews of the next element that addBottomView or addAllNoteElements will
     * attach.
     */
    private int mNextElementIndex = 0;

    private DisplayElement mDisplayElement;

    private int mVisibleAreaHeight;

    /**
     * Incremented by setLayoutHeight for each graffiti element it meets, so it only stays accurate
     * when reset before a full pass.
     */
    private int mGraffitiCount = 0;

    public NotePadRecyclerLayout(Context context) {
        super(context);
        mContext = context;
        mVisibleAreaHeight = CommonUtils2.getVisibleAreaHeight(context);
    }

    public NotePadRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        mVisibleAreaHeight = CommonUtils2.getVisibleAreaHeight(context);
    }

    /**
     * Inserts the element's view so that it ends at position index among active views; moves it if
     * it is already present elsewhere. Does nothing when the element is already at index, when
     * index is outside mNewViews, or when the element is graffiti. An index beyond mActiveViews,
     * as after a skipped graffiti element, is clamped to an append.
     */
    private void addChildView(NoteElement element, int index) {
        if (element == null || mNewViews == null || mActiveViews == null
                || index < 0 || index >= mNewViews.size() || isGraffitiType(element)) {
            return;
        }
        if (index > mActiveViews.size()) {
            index = mActiveViews.size();
        }
        // Local position of the element among active views, or -1 if absent; it shadows the field
        // of the same name.
        int currentIndex = mActiveViews.indexOf(element);
        if (currentIndex == index) {
            return;
        }
        View view = element.getView(mContext);
        if (element.getType() == NoteElement.Type.Bullet && view != null) {
            view.setOnTouchListener(new DisplayPolicy.LinearDisplayImpl.OnElementTouchListener());
        }
        int location = index;
        // Removing the element first shifts later entries down by one, so a target after the old
        // slot moves back by one; for example, moving from 1 to 3 inserts at 2.
        if (currentIndex != -1) {
            if (location <= currentIndex) {
                location = index;
            } else {
                location = index - 1;
            }
            //need re-add child view
            mActiveViews.remove(element);
            if (view != null && view.getParent() != null) {
                removeView(view);
            }
        }
        // A view that still has a parent here is not attached, and its element stays out of
        // mActiveViews.
        if (view != null && view.getParent() == null) {
            mActiveViews.add(location, element);
            if (mDisplayElement != null) {
                // Padding depends on the element's predecessor in the display list, so it is set
                // before the view is attached.
                fitViewPaddingTop(element, mDisplayElement.getElementsList());
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Rewraps margin parameters as this LinearLayout's LayoutParams so the margins carry
            // over.
            if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                view.setLayoutParams(new LayoutParams((MarginLayoutParams) params));
            }
            try {
                int count = getChildCount();
                // mActiveViews and the child list can differ in length, so a position past the
                // last child becomes an append.
                if (location > count) {
                    addView(view, count);
                } else {
                    addView(view, location);
                }
                // Only attached elements add to mLoadHeight, which the scroll loaders use as their
                // stop condition.
                mLoadHeight = mLoadHeight + element.getElementViewHeight();
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.warn(TAG, "placeNoteElementAtIndex -> size = " + mActiveViews.size() + " index = " + index);
            }
        }
    }

    /**
     * Estimates heights from currentIndex onward, then attaches elements from childCount to the
     * end. mNextElementIndex follows the loop and finally points past the last element, so the
     * scroll loaders find nothing left until updatePos or a new list moves it.
     */
    private void doLoadView(List<NoteElement> newL, int childCount) {
        setLayoutHeight(newL, currentIndex, true);
        int length = newL.size();
        for (int index = childCount; index < length; index++) {
            mNextElementIndex = index;
            addChildView(newL.get(index), index);
        }
        mNextElementIndex = mNewViews.size();
    }

    /**
     * Treats index 0 of the numbers parsed from the file name as width and index 1 as height, and
     * scales the height to the resized width; for example, 1000x500 gives ratio 0.5, and a resized
     * width of 800 yields 400. A null result or zero width gives 0 before the padding is added.
     */
    private int getImageHeight(NoteElement element) {
        File imageFile = new File(element.getContent().toString());
        long[] imageSize = NotesUtils.parseFileTimes(imageFile.getName());
        int imageHeight = 0;
        if (imageSize != null) {
            long width = imageSize[0];
            if (width != 0) {
                long height = imageSize[1];
                float aspectRatio = (float) height / width;
                int realWidth = NotesUtils.computeResizeWidth(getWidth() - NotesUtils.getDefaultIconSize(mContext)
                        - OTHER_VIEW_WIDTH, mContext, width);
                imageHeight = (int) (realWidth * aspectRatio);
            }
        }
        // fitViewPaddingTop also writes this padding onto the view, so the estimate includes the
        // gap above the image.
        if (mDisplayElement != null) {
            imageHeight = imageHeight + fitViewPaddingTop(element, mDisplayElement.getElementsList());
        }
        return imageHeight;
    }

    /**
     * Requires the content view to be a NoteTextView. Each newline-separated segment counts as
     * floor(textWidth / availableWidth) + 1 lines, and each trailing newline adds one because
     * split drops trailing empty strings; "abc\n\n" with short text gives 1 + 2 = 3.
     */
    private int getLinesCount(NoteElement element) {
        NoteTextView contentView = (NoteTextView) element.getContentView();
        Paint paint = contentView.getPaint();
        String res = element.getContentString();
        if (res.equals("\n")) {
            return NULL_LINE_COUNT;
        }
        String[] lines = res.split("\n");
        int count = 0;
        for (String line : lines) {
            float measureWidth = paint.measureText(line);
            int nowWidth = getWidth() - NotesUtils.getDefaultIconSize(mContext);
            count = count + (int) (measureWidth / nowWidth + 1);
        }
        while (res.endsWith("\n")) {
            res = res.substring(0, res.length() - 1);
            count++;
        }
        return count;
    }

    /**
     * Font height (descent plus absolute ascent) times the line-spacing multiplier, truncated to
     * int; extra line spacing is not included.
     */
    private int getLineHeight(EditText contentView) {
        Paint.FontMetrics metrics = ((TextView) contentView).getPaint().getFontMetrics();
        return (int) ((metrics.descent + Math.abs(metrics.ascent)) * ((TextView) contentView).getLineSpacingMultiplier());
    }

    /**
     * An index of 0, or -1 when the element is not in the list, counts as text-text, as does any
     * pair not matched below; the order of the two types within a pair does not matter.
     */
    private int getTwoElementType(NoteElement current, int currentIndex, List<NoteElement> list) {
        if (currentIndex <= 0) {
            return NotePadRecyclerLayout.TYPE_TEXT_AND_TEXT;
        }
        NoteElement.Type previousType = list.get(currentIndex - 1).getType();
        NoteElement.Type currentType = current.getType();
        if (previousType == currentType && previousType == NoteElement.Type.Bullet) {
            return NotePadRecyclerLayout.TYPE_BULLET_AND_BULLET;
        }
        if ((currentType == NoteElement.Type.Text && previousType == NoteElement.Type.Bullet)
                || (currentType == NoteElement.Type.Bullet && previousType == NoteElement.Type.Text)) {
            return NotePadRecyclerLayout.TYPE_TEXT_AND_BULLET;
        }
        if ((currentType == NoteElement.Type.Text && previousType == NoteElement.Type.Attachment)
                || (currentType == NoteElement.Type.Attachment && previousType == NoteElement.Type.Text)) {
            return NotePadRecyclerLayout.TYPE_TEXT_AND_ATTACHMENT;
        }
        if (currentType == NoteElement.Type.Attachment && previousType == NoteElement.Type.Attachment) {
            return NotePadRecyclerLayout.TYPE_ATTACHMENT_AND_ATTACHMENT;
        }
        if ((currentType == NoteElement.Type.Bullet && previousType == NoteElement.Type.Attachment)
                || (currentType == NoteElement.Type.Attachment && previousType == NoteElement.Type.Bullet)) {
            return NotePadRecyclerLayout.TYPE_BULLET_AND_ATTACHMENT;
        }
        return NotePadRecyclerLayout.TYPE_TEXT_AND_TEXT;
    }


    /**
     * An attachment is graffiti when its content string contains "graffiti"; any other type never
     * is.
     */
    private boolean isGraffitiType(NoteElement noteElement) {
        if (noteElement != null && noteElement.getType() == NoteElement.Type.Attachment) {
            return !TextUtils.isEmpty(noteElement.getContentString())
                    && noteElement.getContentString().contains("graffiti");
        }
        return false;
    }

    /**
     * Compares screen coordinates, so callers must pass raw screen positions; a null or
     * non-visible view never counts as touched.
     */
    private boolean isTouchView(View view, float touchX, float touchY) {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        RectF htRectF = new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        if (htRectF.contains(touchX, touchY)) {
            return true;
        }
        return false;
    }

    /**
     * Passes each element's list position as the target index; addChildView clamps it when earlier
     * elements were skipped.
     */
    public void addAllNoteElements() {
        int size = mNewViews.size();
        if (mNextElementIndex < size) {
            for (int i = mNextElementIndex; i < size; i++) {
                addChildView(mNewViews.get(i), i);
                mNextElementIndex++;
            }
        }
    }

    /**
     * The element goes after the last child, and the index advances even when addChildView skips
     * it, for example for graffiti.
     */
    public void addBottomView() {
        if (mNextElementIndex >= 0 && mNextElementIndex < mNewViews.size()) {
            NoteElement noteElement = mNewViews.get(mNextElementIndex);
            // Attachments are flagged as loaded before their view is requested.
            if (noteElement instanceof Attachment) {
                ((Attachment) noteElement).setIsLoad(true);
            }
            addChildView(noteElement, getChildCount());
            mNextElementIndex++;
        }
    }

    public void addNoteElement(List<NoteElement> newL) {
        NotePadLog.info(TAG, "addNoteElement------------");
        if (newL == null) {
            return;
        }
        // After detaching, mNewViews is null, so the caller's own list becomes mNewViews and later
        // clear or addAll calls change that list.
        if (mNewViews == null) {
            mNewViews = newL;
        } else {
            mNewViews.clear();
            mNewViews.addAll(newL);
        }
        removeAllViews();
        if (mActiveViews != null) {
            mActiveViews.clear();
        }
        // Heights and the graffiti count accumulate in setLayoutHeight, so all counters are
        // cleared before the full reload.
        mGraffitiCount = 0;
        mLoadHeight = 0;
        layoutHeight = 0;
        currentIndex = 0;
        mOldTop = 0;
        doLoadView(newL, 0);
    }

    //CHECKSTYLE:OFF
    public int fitViewPaddingTop(NoteElement target, List<NoteElement> elements) {
        // Chooses the top padding from the pair type, writes it onto the target's view and returns
        // it so height estimates can include it.
        NotePadLog.info(TAG, "fitViewPaddingTop");
        if (mContext == null || target == null || elements == null) {
            return 0;
        }
        int top = -1;
        int index = elements.indexOf(target);
        int twoNoteType = getTwoElementType(target, index, elements);
        switch (twoNoteType) {
            case TYPE_TEXT_AND_BULLET:
                top = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_text_bullet_margin_top);
                break;
            case TYPE_TEXT_AND_TEXT:
                top = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_text_text_margin_top);
                break;
            case TYPE_BULLET_AND_BULLET:
                top = 0;

                break;
            case TYPE_TEXT_AND_ATTACHMENT:
                top = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_text_attachment_margin_top);

                break;
            case TYPE_ATTACHMENT_AND_ATTACHMENT:
                top = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_attachment_attachment_margin_top);

                break;
            case TYPE_BULLET_AND_ATTACHMENT:
                top = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_attachment_bullet_margin_top);

                break;

            default:
                break;
        }
        NoteElement.Type currentType = NoteElement.Type.Text;
        // Despite its name, this holds the target's own type.
        NoteElement.Type previousType = target.getType();
        boolean needReAdjustPreViewFootSpace = false;
        View preView = null;
        // When text precedes an attachment, the text view's bottom padding is subtracted so the
        // combined gap equals the dimension; for example, a margin of 24 and a bottom padding of
        // 10 give a top of 14.
        if (index > 0) {
            NoteElement tempNoteElement = elements.get(index - 1);
            preView = tempNoteElement.getView(mContext);
            NoteElement.Type tempType = tempNoteElement.getType();
            if ((tempType == NoteElement.Type.Text && previousType == NoteElement.Type.Attachment)) {
                needReAdjustPreViewFootSpace = true;
            }
            if (preView != null && needReAdjustPreViewFootSpace) {
                int paddingFoot = preView.getPaddingBottom();
                top = top - paddingFoot;
            }
        }
        // Only the top padding changes; start, end and bottom keep their current values.
        View currentView = target.getView(mContext);
        if (currentView != null) {
            currentView.setPaddingRelative(currentView.getPaddingStart(),
                    top, currentView.getPaddingEnd(),
                    currentView.getPaddingBottom());
        }
        return top;
    }
    //CHECKSTYLE:ON


    public boolean getFirstLoadView() {
        // A null list returns false; only an existing, empty list means nothing has been attached
        // yet.
        if (mActiveViews != null && mActiveViews.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Walks the display elements in order and returns true at the first hit on a bullet checkbox,
     * an attachment delete button or a clickable span. The span check uses the text view of a
     * TextNote or the bullet's text view, and otherwise receives null.
     */
    public boolean isNeedDispatch(int touchX, int touchY) {
        if (mDisplayElement == null) {
            return false;
        }
        boolean flag = false;
        List<NoteElement> elements = mDisplayElement.getElementsList();
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            NoteElement element = elements.get(i);
            HwTextView tempView = null;
            if (element instanceof TextNote && element.getContentView() instanceof HwTextView) {
                tempView = (HwTextView) element.getContentView();
            }
            if (element instanceof BulletElement && element.getView(mContext) != null) {
                View view = element.getView(mContext);
                tempView = view.findViewById(R.id.bullet_textview);
                flag = isTouchView(view.findViewById(R.id.bullet_checkbox), touchX, touchY);
                if (flag) {
                    return flag;
                }
            }
            if (element instanceof Attachment && element.getContentView() != null) {
                View attachmentView = element.getContentView().findViewById(R.id.attachment_delete);
                flag = isTouchView(attachmentView, touchX, touchY);
                if (flag) {
                    return flag;
                }
            }
            flag = NotesUtils.isClickableSpanAt(tempView, touchX, touchY);
            if (flag) {
                return flag;
            }
        }
        return flag;
    }

    @Override
    public boolean isTouchDelete(float touchX, float touchY) {
        if (mDisplayElement == null) {
            return false;
        }
        boolean flag = false;
        List<NoteElement> elements = mDisplayElement.getElementsList();
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            NoteElement element = elements.get(i);
            if (element instanceof Attachment && element.getContentView() != null) {
                View attachmentView = element.getContentView().findViewById(R.id.attachment_delete);
                flag = isTouchView(attachmentView, touchX, touchY);
            }
            if (flag) {
                return flag;
            }
        }
        return flag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fresh lists on each attach discard anything set before the view was attached.
        mActiveViews = new ArrayList<>();
        mNewViews = new ArrayList<>();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both lists become null here, so methods that dereference them without a guard must not
        // run after detach.
        mActiveViews.clear();
        mActiveViews = null;
        mDisplayElement = null;
        mNewViews.clear();
        mNewViews = null;
    }

    /**
     * Loads only while some non-graffiti elements are unattached, the scroll top is more than one
     * visible-area height past mOldTop, and no load is running. For example, with a visible height
     * of 2000, mOldTop 0 and top 2100, elements are appended until their heights sum past 2000,
     * then mOldTop becomes 2100.
     */
    public void onScrollChanged(int top, int oldTop) {
        if (mNewViews != null && mNewViews.size() - mGraffitiCount != getChildCount()
                && top - mOldTop > mVisibleAreaHeight && mTag) {
            mTag = false;
            mLoadHeight = 0;
            while (mLoadHeight <= mVisibleAreaHeight && mNextElementIndex < mNewViews.size()) {
                addBottomView();
            }
            mOldTop = top;
            mTag = true;
        }
    }

    /**
     * The condition reduces to a non-null list with unattached elements and an offset beyond one
     * visible-area height. Elements are appended until their heights pass the offset, and mOldTop
     * is left unchanged.
     */
    public void onScrollToSearchChanged(int offsetTop) {
        if ((mNewViews == null || mNewViews.size() - mGraffitiCount != getChildCount())
                && mNewViews != null && offsetTop > mVisibleAreaHeight) {
            mLoadHeight = 0;
            while (mLoadHeight <= offsetTop && mNextElementIndex < mNewViews.size()) {
                addBottomView();
            }
        }
    }

    /**
     * Removes the child at that position and replaces the list contents; mActiveViews and
     * mNextElementIndex are not adjusted.
     */
    public void removeViewAt(int index, List<NoteElement> newN) {
        removeViewAt(index);
        if (mNewViews != null) {
            mNewViews.clear();
            mNewViews.addAll(newN);
        }
    }

    public void setDisplayElement(DisplayElement displayElement) {
        mDisplayElement = displayElement;
    }

    /**
     * Starting at 0 without focus resets the total; otherwise heights are added onto the existing
     * layoutHeight, so doLoadView's call relies on addNoteElement having zeroed it.
     */
    public void setLayoutHeight(List<NoteElement> newL, int currentIndex, boolean isFocus) {
        if (newL == null || mContext == null) {
            NotePadLog.error(TAG, "setLayoutHeight newL: " + newL + ",context: " + mContext);
            return;
        }
        int size = newL.size();
        int elementHeight = 0;
        if (currentIndex == 0 && !isFocus) {
            layoutHeight = 0;
        }
        for (int i = currentIndex; i < size; i++) {
            NoteElement element = newL.get(i);
            if (isGraffitiType(element)) {
                mGraffitiCount++;
                continue;
            }
            if (element.getType() == NoteElement.Type.Attachment) {
                elementHeight = getImageHeight(element);
                layoutHeight = layoutHeight + elementHeight;
                element.setElementViewHeight(elementHeight);
            } else if (element.getType() == NoteElement.Type.Text || element.getType() == NoteElement.Type.Bullet) {
                element.getView(mContext);
                View currentView = element.getContentView();
                int lineCount = getLinesCount(element);
                int lineHeight = getLineHeight((EditText) currentView);
                int textContentHeight = lineCount * lineHeight + currentView.getPaddingBottom();
                elementHeight = textContentHeight + currentView.getPaddingTop();
                layoutHeight += elementHeight;
                element.setElementViewHeight(elementHeight);
            } else {
                elementHeight = 0;
            }
            NotePadLog.info(TAG, element.getType() + " viewH = " + elementHeight);
        }
        // Reserving the summed height as the minimum lets the layout be sized for all elements.
        setMinimumHeight(layoutHeight);
    }

    /**
     * The step may be negative and is not bounds-checked; addBottomView ignores out-of-range
     * positions.
     */
    public void updatePos(int step) {
        mNextElementIndex = mNextElementIndex + step;
    }

    /**
     * Supplies the element list used to find each element's predecessor for padding and to
     * hit-test touches.
     */
    public interface DisplayElement {
        List<NoteElement> getElementsList();
    }
}
