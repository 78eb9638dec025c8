/*
 * Shows a note's text, bullet and attachment elements as children of a vertical LinearLayout,
 * estimating each element's height up front so the layout gets its full minimum height before
 * every view exists. setNoteElements resets the counters, runs updateLayoutHeight and places each
 * element through placeElementAt; preloadTo, updateLoadOnScroll and loadRemainingElements instead
 * append from renderedCount, with loadedHeight summing the estimated heights added since their
 * last reset. attachedElements mirrors child order, graffiti attachments are never added but are
 * counted in skippedCount, and applyTopPadding sets the gap to the preceding element. The lists
 * exist only between onAttachedToWindow and onDetachedFromWindow.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.AttachmentElement;
import com.example.android.notepad.note.AttachmentNoteElement;
import com.example.android.notepad.note.BulletNoteElement;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteElement.Type;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotePadRecyclerLayout extends LinearLayout {
    private static final String TAG = "NotePadRecylerLayout";

    private Context mContext;

    /**
     * Supplies the list used for hit testing and for finding an element's predecessor in
     * applyTopPadding; it is read separately from elements and may be null, in which case those
     * steps are skipped.
     */
    private ElementSource elementSource ;

    public interface ElementSource {
        List<NoteElement> getElements();
    }

    //加载的起始位置
    private int currentIndex = 0;
    //已显示内容的高度
    private int totalHeight = 0;
    //预加载的距离
    private int preloadDistance;
    //是否补充加载视图
    private boolean mTag = true;

    /**
     * Scroll position at which updateLoadOnScroll last loaded elements; the next load needs the
     * scroll to pass it by more than preloadDistance. setNoteElements resets it to 0.
     */
    private int scrollY;
    //显示的view的集合
    private List<NoteElement> attachedElements = new ArrayList<>();

    /**
     * Full ordered list of elements to show, including graffiti ones that never get a view.
     */
    private List<NoteElement> elements = new ArrayList<>();

    /**
     * Index in elements of the next element addNextElement will place; after setNoteElements it
     * equals the list size, so the append methods add nothing until the list grows or the counter
     * changes.
     */
    private int renderedCount = 0;
    /**
     * Sum of the estimated heights (set by updateLayoutHeight) of elements placed since preloadTo
     * or updateLoadOnScroll last zeroed it; their loops stop once it exceeds the target.
     */
    private int loadedHeight;
    /**
     * Number of graffiti elements counted by updateLayoutHeight; once everything is shown,
     * elements.size() - skippedCount equals the child count.
     */
    private int skippedCount = 0;

    public NotePadRecyclerLayout(Context context) {
        super(context);
        mContext = context;
        // One screen height is both the scroll step that triggers a load and the amount of content
        // each scroll load adds.
        preloadDistance = DeviceUtils.getScreenHeight(mContext);
    }

    public NotePadRecyclerLayout(final Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        preloadDistance = DeviceUtils.getScreenHeight(mContext);
    }

    /**
     * Returns true when the point lies on the visible delete button of any attachment element; x
     * and y must be screen coordinates because isPointInView compares against getLocationOnScreen.
     */
    public boolean isDeleteTouched( float x, float y ){
        if ( elementSource == null ) {
            return false;
        }

        List<NoteElement> currentElements = elementSource.getElements();
        boolean isDeleteTouched = false;
        for ( NoteElement noteElement: currentElements ) {
            if (noteElement instanceof AttachmentNoteElement) {
                if ( noteElement.getContentView() != null ) {
                    View viewAttachment = noteElement.getContentView();
                    isDeleteTouched = isPointInView( viewAttachment.findViewById(R.id.attachment_delete), x, y );
                }
            }

            // Stops at the first hit, since a later attachment would overwrite the flag.
            if (isDeleteTouched) {
                break;
            }
        }

        return isDeleteTouched;
    }

    /**
     * Checks each element of the source in turn, with x and y in screen coordinates: a bullet's
     * checkbox or an attachment's delete button returns true at once; otherwise the element's text
     * view (the bullet's text view, or the content view of an AttachmentElement when it is a
     * TextView, else null) is tested by IntentUtils.isTouchInTextView. The first hit ends the
     * scan.
     */
    public boolean hitTestElements(int x, int y) {

        if ( elementSource == null ) {
            return false;
        }

        List<NoteElement> currentElements = elementSource.getElements();
        boolean hitTest = false;
        for ( NoteElement noteElement: currentElements ) {
            TextView tv = null;
            if ( noteElement instanceof AttachmentElement) {
                View contentView = noteElement.getContentView();
                if ( contentView instanceof TextView) {
                    tv = (TextView) contentView;
                }
            }

            if ( noteElement instanceof BulletNoteElement ) {
                if ( noteElement.getView2(mContext) != null ) {
                    View viewBullet = noteElement.getView2(mContext);
                    tv = viewBullet.findViewById(R.id.bullet_textview);

                    hitTest = isPointInView( viewBullet.findViewById(R.id.bullet_checkbox), x, y );
                    //如果hitTestCheck提前退出
                    if (hitTest) {
                        return hitTest;
                    }
                }
            }

            if (noteElement instanceof AttachmentNoteElement ) {
                if ( noteElement.getContentView() != null ) {
                    View viewAttachment = noteElement.getContentView();
                    hitTest = isPointInView( viewAttachment.findViewById(R.id.attachment_delete), x, y );

                    //如果hitTestCheck提前退出
                    if (hitTest) {
                        return hitTest;
                    }
                }
            }

            hitTest = IntentUtils.isTouchInTextView(tv, x, y);

            if (hitTest) {
                break;
            }
        }

        return hitTest;
    }

    /**
     * Loads more only after the scroll has moved more than one preloadDistance past the position
     * of the previous load, then appends until loadedHeight exceeds preloadDistance. Example: with
     * a 2000 px screen and the last load at 0, scrollY 1500 does nothing, while 2100 appends about
     * 2000 px of elements and records 2100.
     */
    public void updateLoadOnScroll(int scrollY,int oldScrollY) {
        //如果存在可加载的视图
        if (elements == null) {
            return;
        }

        // Every non-graffiti element already has a view, so nothing is left to add.
        if (elements.size() - skippedCount == getChildCount()) {
            return;
        }
        if (scrollY - this.scrollY > preloadDistance && mTag) {
            // 避免重复加载视图
            mTag = false;
            loadedHeight = 0;
            while (loadedHeight <= preloadDistance && renderedCount < elements.size()) {
                //调用addNextView
                addNextElement();
            }
            this.scrollY = scrollY;
            mTag = true;
        }
    }


    public void setDisplayElement(ElementSource elements) {
        elementSource = elements;
    }

    /**
     * Shifts renderedCount, the index addNextElement reads next, by numberToAdd.
     */
    public void updatePos(int numberToAdd) {
        renderedCount += numberToAdd;
    }

    /**
     * 添加第一次进入所有数据
     */
    public void setNoteElements(final List<NoteElement> layouts) {
        AppLogger.i(TAG, "addNoteElement------------");
        if (layouts == null) {
            return;
        }
        // An existing list is refilled in place rather than replaced, so the layout keeps its own
        // list instance.
        if (elements == null) {
            elements = layouts;
        } else {
            elements.clear();
            elements.addAll(layouts);
        }
        // Views and attachedElements are cleared together so placeElementAt sees an empty layout
        // and inserts every element as new.
        removeAllViews();
        if (attachedElements != null) {
            attachedElements.clear();
        }
        skippedCount = 0;
        loadedHeight = 0;
        totalHeight = 0;
        currentIndex = 0;
        scrollY = 0;
        int size = layouts.size();

        // Heights are estimated before any view is placed, so placeElementAt can add each
        // element's height to loadedHeight and the minimum height covers the whole note at once.
        updateLayoutHeight(layouts, currentIndex, true);

        // Each element is placed at its list index; after a graffiti element is skipped, later
        // indexes exceed attachedElements.size() and placeElementAt clamps them to an append.
        for (int i = 0; i < size; i++) {
            renderedCount = i;

            NoteElement layout = layouts.get(i);
            placeElementAt(layout,i);
        }
        // Marks every element as rendered so the incremental loaders find nothing left.
        renderedCount = elements.size();
    }

    /**
     * True only for an attachment whose content string contains "graffiti".
     */
    private boolean isGraffiti(NoteElement child) {
        // 涂鸦&手写板的要过滤掉，此处额外保护下
        if (child != null && child.getType() == Type.Attachment
                && !TextUtils.isEmpty(child.getContentString()) && child.getContentString().contains("graffiti")) {
            return true;
        }
        return false;
    }


    /**
     * Estimates and stores each element's pixel height from loadIndex onward, adds it to
     * totalHeight and finally sets the minimum height to the total. With loadIndex 0 and
     * initialHeight false the total restarts from zero; otherwise heights accumulate onto it.
     * Graffiti elements only increase skippedCount, and types other than attachment, text and
     * bullet add 0 and get no stored height.
     */
    public void updateLayoutHeight(final List<NoteElement> newL, int loadIndex, boolean initialHeight) {
        if (newL == null || mContext == null) {
            AppLogger.e(TAG, "setLayoutHeight newL: " + newL + ",context: " + mContext);
            return;
        }
        int size = newL.size();
        if (loadIndex == 0 && !initialHeight) {
            // 重新计算高度
            totalHeight = 0;
        }
        for (int i = loadIndex; i < size; i++) {
            NoteElement loadNoteElement = newL.get(i);
            if (isGraffiti(loadNoteElement)) {
                skippedCount += 1;
                continue;
            }
            int height = 0;
            // Attachment height is the image's second size value divided by its first, times the
            // display width derived from the layout width minus horizontal padding and 10 px, plus
            // the top padding from applyTopPadding. Example: sizes {1000, 500} and a display width
            // of 900 give 450 plus padding; missing size data or a zero first value leaves only
            // the padding.
            if (loadNoteElement.getType() == Type.Attachment) {
                long[] imageWH = IntentUtils.getImageSize(new File(loadNoteElement.getContent().toString()).getName());
                if (imageWH != null && imageWH[0] != 0) {
                    float wOh = (float) imageWH[1] / (float) imageWH[0];
                    height = (int) (wOh * IntentUtils.getDisplayImageWidth(
                            getWidth() - IntentUtils.getHorizontalPadding(mContext) - 10, mContext, imageWH[0]));
                }
                if (elementSource != null) {
                    height += applyTopPadding(loadNoteElement, elementSource.getElements());
                }
                totalHeight += height;
                loadNoteElement.setHeight(height);
            } else if (loadNoteElement.getType() == Type.Text || loadNoteElement.getType() == Type.Bullet) {
                // getView2 is called before getContentView is read; the content view must be both
                // a NoteTextView and an EditText, or the casts below throw ClassCastException.
                loadNoteElement.getView2(mContext);
                View linear_content = loadNoteElement.getContentView();
                TextView noteTextView = ((NoteTextView) loadNoteElement.getContentView());
                TextPaint paint = noteTextView.getPaint();

                String contentstring = loadNoteElement.getContentString();
                int viewHeight = 0;
                // Each newline-separated segment counts its measured width divided by the
                // available width, truncated, plus one; split drops trailing empty segments, so
                // each trailing newline adds one line in the loop below, and a lone "\n" counts as
                // 2. Example: a short "abc\n\n" gives 1 + 2 = 3 lines.
                if (contentstring.equals("\n")) {
                    viewHeight = 2;
                } else {
                    String[] arrays = contentstring.split("\n");
                    for (String s : arrays) {
                        float floatWidth = paint.measureText(s);
                        viewHeight += (int) (floatWidth / (getWidth() - IntentUtils.getHorizontalPadding(mContext)) + 1);
                    }
                    while (contentstring.endsWith("\n")) {
                        contentstring = contentstring.substring(0, contentstring.length() - 1);
                        viewHeight = viewHeight + 1;
                    }
                }
                EditText editText = (EditText) linear_content;
                Paint.FontMetrics fontMetrics = editText.getPaint().getFontMetrics();
                float ceil = fontMetrics.descent + Math.abs(fontMetrics.ascent);
                // Line height is the font's ascent-to-descent span times the line spacing
                // multiplier, truncated. Example: ascent -30 and descent 8 with multiplier 1.2
                // give 45 px, so 3 lines are 135 px plus top and bottom padding.
                int lineHeight = (int) (editText.getLineSpacingMultiplier() * ceil);
                int wrapContent = linear_content.getPaddingBottom() + viewHeight * lineHeight + linear_content.getPaddingTop();

                height = wrapContent;
                totalHeight += height;
                loadNoteElement.setHeight(height);
            }

            AppLogger.i(TAG, loadNoteElement.getType() + " viewH = " + height);
        }
        setMinimumHeight(totalHeight);
    }

    /**
     * 加载剩余的所有数据
     */
    public void loadRemainingElements() {
        // Places every element from renderedCount to the end at its list index; indexes beyond the
        // attached list become appends in placeElementAt.
        int size = elements.size();
        for (int i = renderedCount; i < size; i++) {
            placeElementAt(elements.get(i), i);
            renderedCount++;
        }
    }

    /**
     * 添加数据
     */
    public void addNextElement() {
        // Appends the element at renderedCount after the current children; renderedCount advances
        // even when placeElementAt skips the element, such as a graffiti one, so the callers'
        // loops still reach the end.
        if (renderedCount >= 0 && renderedCount < elements.size()) {
            NoteElement element = elements.get(renderedCount);
            // Attachments added this way are flagged for lazy loading.
            if (element instanceof AttachmentNoteElement) {
                ((AttachmentNoteElement) element).setLazyLoad(true);
            }
            placeElementAt(element, getChildCount());
            renderedCount++;
        }
    }


    /**
     * Does nothing when bottom is within one preloadDistance; otherwise appends elements until
     * loadedHeight exceeds bottom or the list runs out. Example: with preloadDistance 2000, bottom
     * 1800 adds nothing and bottom 3000 adds elements until their estimated heights pass 3000.
     */
    public void preloadTo(int bottom) {
        if (elements == null) {
            return;
        }
        if (elements.size() - skippedCount == getChildCount()) {
            return;
        }
        if (elements == null || bottom <= preloadDistance) {
            return;
        }

        loadedHeight = 0;
        while (loadedHeight <= bottom && renderedCount < elements.size()) {
            addNextElement();
        }
    }


    /**
     * Inserts or moves an element's view so it sits at index in both attachedElements and the
     * children; index must lie within elements and is clamped to the attached size, and an element
     * already at that position or a graffiti one is left alone.
     */
    private void placeElementAt(NoteElement newNoteElement,int index) {
        if (newNoteElement == null) {
            return;
        }
        if (elements == null || attachedElements == null) {
            return;
        }
        if (index < 0 || index >= elements.size()) {
            return;
        }
        // An index past the attached list, as after a skipped graffiti element, is clamped to an append.
        if (index > attachedElements.size()) {
            index = attachedElements.size();
        }
        if (isGraffiti(newNoteElement)) {
            return;
        }
        // This local shadows the field of the same name and holds the element's current attached
        // position, or -1.
        int currentIndex = attachedElements.indexOf(newNoteElement);

        if (currentIndex == index) {
            return;
        }

        View view = newNoteElement.getView2(mContext);

        if ( newNoteElement.getType() == NoteElement.Type.Bullet && view != null ) {
            //去掉bullet点击变色阴影
            view.setOnTouchListener(new DisplayPolicy.LinearDisplayImpl.ConsumeTouchListener());
        }

        // Moving an already attached element to a later index lowers the target by one, because
        // removing it first shifts every following item up. Example: attached at 1 and requested
        // at 3, it is removed and reinserted at 2.
        int targetIndex = index;
        if (currentIndex != -1) {
            if ( index <= currentIndex ) {
                //如果是前移，不需要调整位置
            } else {
                //如果是后移，位置减1
                targetIndex = index - 1;
            }
            attachedElements.remove(newNoteElement);
            if ( view != null && view.getParent() != null) {
                removeView(view);
            }
        }
        // Only a view without a parent is added, so a view still held by another parent is neither
        // inserted nor recorded in attachedElements.
        if (view != null && view.getParent() == null) {
            attachedElements.add(targetIndex, newNoteElement);
            if ( elementSource != null ) {
                applyTopPadding(newNoteElement, elementSource.getElements());
            }

            // Margin params are rebuilt as this LinearLayout's LayoutParams, keeping the margins.
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params instanceof MarginLayoutParams) {
                LayoutParams lp2 = new LayoutParams((MarginLayoutParams) params);
                view.setLayoutParams(lp2);
            }

            try {
                if (targetIndex > getChildCount()) {
                    addView(view, getChildCount());
                } else {
                    //非占位view 添加到对应位置
                    addView(view, targetIndex);
                }
                // Adds the element's estimated height so the preload loops can stop once enough
                // content has been placed.
                loadedHeight += newNoteElement.getHeight();

            } catch (IndexOutOfBoundsException e) {
                AppLogger.w("NotePadRecylerLayout", "placeNoteElementAtIndex -> size = " + attachedElements.size() + " index = " + index);
            }
        }
    }

    /**
     * Chooses a top gap from the types of the element and the one before it in currentElements,
     * writes it as the view's top padding and returns it. Bullet after bullet gets 0; text next to
     * bullet, text next to attachment, attachment after attachment and bullet next to attachment
     * each get their own dimension; the first element, an element missing from the list and other
     * pairs get the text-to-text dimension.
     */
    public int applyTopPadding(NoteElement currentNoteElement, List<NoteElement> currentElements) {
        AppLogger.i(TAG, "fitViewPaddingTop");

        if ( mContext == null || currentNoteElement == null || currentElements == null) {
            return 0;
        }

        int lastIndex = currentElements.indexOf(currentNoteElement);
        int layoutStatus = 0;
        if ( lastIndex > 0 ) {

            NoteElement lastElement = currentElements.get(lastIndex - 1);
            Type lastType = lastElement.getType();
            Type type = currentNoteElement.getType();

            if (lastType == type && lastType == Type.Bullet) {
                layoutStatus = 2;
            } else if (((type == Type.Text) && (lastType == Type.Bullet)) ||
                    ((type == Type.Bullet) && (lastType == Type.Text))) {
                layoutStatus = 1;
            } else if (((type == Type.Text) && (lastType == Type.Attachment)) ||
                    ((type == Type.Attachment) && (lastType == Type.Text))) {
                layoutStatus = 3;
            } else if (type == Type.Attachment && lastType == Type.Attachment) {
                layoutStatus = 4;
            } else if (type == Type.Bullet && lastType == Type.Attachment ||
                    type == Type.Attachment && lastType == Type.Bullet) {
                layoutStatus = 5;
            } else {
                layoutStatus = 0;
            }
        }

        int topMargin = 0;
        switch (layoutStatus) {
            case 0:
                topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_text_text_margin_top);
                break;
            case 1:
                topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_text_bullet_margin_top);
                break;
            case 2:
                topMargin = 0;
                break;
            case 3:
                topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_text_attachment_margin_top);
                break;
            case 4:
                topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_attachment_attachment_margin_top);
                break;
            case 5:
                topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.notecontent_attachment_bullet_margin_top);
                break;
        }

        NoteElement.Type type = NoteElement.Type.unknown;
        if (currentNoteElement != null) {
            type = currentNoteElement.getType();
        }

        // An attachment after text subtracts the text view's bottom padding so that padding plus
        // the new top padding equals the chosen gap. Example: a 24 px gap after a text view with
        // 10 px bottom padding leaves 14 px.
        if (lastIndex > 0) {
            NoteElement lastElement = currentElements.get(lastIndex - 1);

            View lastView = lastElement.getView2(mContext);

            boolean adjustPadding = false;
            if (lastElement.getType() == NoteElement.Type.Text && type == NoteElement.Type.Attachment) {
                adjustPadding = true;
            }

            if (lastView != null && adjustPadding) {
                //兼容文本和图片
                topMargin -= lastView.getPaddingBottom();

            }
        }

        View view = currentNoteElement.getView2(mContext);
        if (view != null) {
            //兼容文本
            view.setPaddingRelative(view.getPaddingStart(), topMargin, view.getPaddingEnd(), view.getPaddingBottom());
        }

        return topMargin;
    }

    /**
     * Removes the child at index and replaces the whole element list with newData;
     * attachedElements and renderedCount are not changed here.
     */
    public void replaceElements(int index, List<NoteElement> newData) {
        removeViewAt(index);
        if (elements != null) {
            elements.clear();
            elements.addAll(newData);
        }
    }

    /**
     * Hit test in screen coordinates using the view's on-screen position and size; a null or
     * non-visible view never hits.
     */
    private boolean isPointInView(View view, float x, float y) {
        if (null == view) {
            return false;
        }

        int visibility = view.getVisibility();

        if ( visibility != View.VISIBLE ) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return rect.contains(x, y);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts with fresh empty lists, so elements set before attaching are
        // discarded.
        attachedElements = new ArrayList<>();
        elements = new ArrayList<>();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach both lists and the source are null until the next attach.
        attachedElements.clear();
        attachedElements = null;
        elementSource = null;
        elements.clear();
        elements = null;
    }

    /**
     * True only while attached with no element placed yet.
     */
    public boolean getFirstLoadView() {
        return attachedElements != null && attachedElements.size() == 0;
    }

}
