/*
 * Lays out a note's elements inside a note content view and renders them to share or export
 * bitmaps and to paginated PDF print output; LinearDisplayImpl is the implementation. initView
 * must run first, because it binds the context and every container view that later calls read.
 * setElements or loadElementsLazily sends reminder elements to a separate reminder strip and diffs
 * the rest against the current list in the element container, while applyColors, setDisplayTime
 * and the focus methods adjust views already bound. For printing, computePageCount and printPages
 * each build a PrintPager and run computePrintPages. That run places the header height first and
 * then walks the elements, cutting tall text line by line and placing images by how much of them
 * fits. The pager tracks page height, consumed offset and page number as it goes.
 */
package com.example.android.notepad.ui;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.handwriting.ExportCanvas;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.support.stylus.PrintColors;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.ReminderElement;
import com.example.android.notepad.handwriting.views.listener.HandWritingListener;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.background.BackgroundResources;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Print note to pdf,screen show each of Note Element which was defined.
 */
public interface DisplayPolicy {
    /**
     * The note content widget layout view container
     */
    View initView(NoteContentView element);

    /**
     * Click widget layout view to make the EditText to focus, show the edit cursor and keyboard
     *
     * @param view The request focus element of note content widget
     * @return true if successful, or false request focus element is not attached to a window.
     */
    boolean requestElementFocus(NoteElement view);

    /**
     * Clear the focus
     */
    void clearFocus();

    /**
     * Set the note element(Widget) display content
     *
     * @param elements note element(Widget) display content.
     */
    void setElements(List<NoteElement> elements);

    /**
     * Set the note element(Widget) display time
     *
     * @param displayTime note element(Widget) display time.
     */
    void setDisplayTime(long displayTime);

    /**
     * Set the note content read only or not
     *
     * @param flag note content read only or not
     */
    void setReadOnly(boolean flag);

    /**
     * Update the colors of the note element(Widget)
     */
    void applyColors();

    /**
     * Create the new bitmap of share note
     *
     * @param height the content height
     * @param title the title view
     * @return the new bitmap of share note
     */
    Bitmap createShareBitmap(int height, AudioAdjustSizeEditText title);

    /**
     * Create the new bitmap of export
     *
     * @param height the content height
     * @param title the title view
     * @param bgResId the background id
     * @return the new bitmap of export
     */
    Bitmap createExportBitmap(int height, AudioAdjustSizeEditText title, int bgResId);

    /**
     * Get the share note bitmap's width
     *
     * @return the share note bitmap's width
     */
    float getBitmapWidth();

    /**
     * Compute the print page of note
     *
     * @param printContent the printed content
     * @param printAttr the printed document attrs
     * @return the print page of note
     */
    int computePageCount(Rect printContent, PrintAttributes printAttr);

    /**
     * Print the note content
     *
     * @param printDocument the printed document
     * @param pages the printed content page
     * @param printAttr the printed document attrs
     */
    void printPages(PrintedPdfDocument printDocument, PageRange[] pages, PrintAttributes printAttr);

    /**
     * Get the title height of the share bitmap
     *
     * @return the title height of the share bitmap
     */
    float getTitleHeight();

    /**
     * Load the elements, in stages through the handler when possible.
     */
    void loadElementsLazily(List<NoteElement> widgets, int limit, Handler handler);

    /**
     * Destroy the note element(Widget)
     */
    void onDestroy();

    /**
     * Add the remaining note elements(Widget) to the layout
     */
    void releaseLayout();

    /**
     * Update the layout height of the note elements(Widget)
     */
    void refreshLayout();

    /**
     * Keeps two ordered lists, elements and reminders, mirrored by index in elementContainer and
     * reminderContainer. The diff code removes and inserts children at the same indexes as list
     * entries, so the lists and the container children must stay aligned. The class also acts as
     * the handwriting listener and as the element source that the recycler layout reads through
     * getElements.
     */
    class LinearDisplayImpl implements DisplayPolicy, HandWritingListener, NotePadRecyclerLayout.ElementSource {

        private static final String TAG = "DisplayPolicy";

        /**
         * Non-reminder elements in display order; removals assume entry i matches child i of
         * elementContainer. onDestroy clears this list and sets it to null.
         */
        private List<NoteElement> elements = new ArrayList<NoteElement>();

        /**
         * Reminder elements in the same order as their views in reminderContainer; setElements and
         * addReminder change both together.
         */
        private List<ReminderElement> reminders = new ArrayList<ReminderElement>();

        /**
         * Taken from the parent view in initView and null before then; several methods check it
         * before use.
         */
        Context mContext;

        /**
         * Hosts the non-reminder element views. releaseLayout asks it to add any elements not yet
         * attached, so its children can lag behind the list.
         */
        private NotePadRecyclerLayout elementContainer;

        /**
         * Handwriting layer. The bitmap and print paths draw the element container plus its
         * graffiti bitmap when this layer is non-empty and of the HnViewV2 type; otherwise they
         * draw the whole frame.
         */
        private HandWritingLayout handWritingArea;

        private View view;

        /**
         * Placeholder view that clearFocus hands focus to, so an edited view loses it; its touch
         * focusability is switched off by default and on by clearFocus.
         */
        private View focusView;

        /**
         * Both date labels get the same text from setDisplayTime and the same color from
         * applyColors.
         */
        private TextView dateText;

        private TextView dateTextBig;

        /**
         * Scrolls the note; its first child is the root view that printing measures and draws.
         */
        private NoteEditorScrollView mScrollView;

        /**
         * Its width sets the bitmap width, and it is drawn whole when the handwriting path does
         * not apply.
         */
        private FrameLayout frameLayout;

        private LinearLayout reminderContainer;

        /**
         * Holds each reminder's header view (from getView3); setElements empties and refills it on
         * every call.
         */
        private LinearLayout reminderHeaderViewContainer;

        /**
         * Reminder of the last reminder element actually placed by addReminder. applyColors and
         * printPages gray its location and time labels when it has expired.
         */
        private Reminder mReminder;

        /**
         * If loading element.
         */
        boolean loading = false;

        /**
         * Width of the last share bitmap after any out-of-memory downscaling; zero until one has
         * been created.
         */
        private float mBitmapWidth = 0;

        /**
         * Title height inside the last share bitmap, in bitmap pixels (already multiplied by the
         * scale rate).
         */
        private float mTitleHeight = 0;

        /**
         * Pager for the current pagination run. It is created per run and set back to null in
         * computePrintPages' finally block, so it is non-null only during a run.
         */
        private PrintPager mPrintPager;

        /**
         * Turns off the placeholder's touch focus first so it cannot take focus back. When the
         * context is a NotePadActivity the method returns false without touching the element;
         * otherwise the result is the element's own requestFocus, and a null element gives false.
         */
        @Override
        public boolean requestElementFocus(NoteElement view) {
            if (null != focusView) {
                focusView.setFocusableInTouchMode(false);
            }
            if (mContext instanceof NotePadActivity) {
                return false;
            }
            if (view != null && view.requestFocus()) {
                return true;
            }
            return false;
        }

        /**
         * Read-only makes the placeholder unfocusable and editable makes it focusable again; no
         * element view is changed here.
         */
        @Override
        public void setReadOnly(boolean flag) {
            if (null != focusView) {
                focusView.setFocusable(!flag);
                focusView.setFocusableInTouchMode(!flag);
            }
        }

        @Override
        public float getBitmapWidth() {
            return mBitmapWidth;
        }

        /**
         * Asks the container to recompute its height over the whole element list, starting from
         * index 0. It does nothing before initView.
         */
        @Override
        public void refreshLayout() {
            if (elementContainer != null) {
                elementContainer.updateLayoutHeight(elements, 0, false);
            }
        }

        /**
         * Hides the soft keyboard, then moves focus onto the placeholder view so the edited view
         * loses focus.
         */
        @Override
        public void clearFocus() {
            if (null != focusView && null != mScrollView) {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The scroll position is saved because moving focus can scroll the focused view
                // into sight; restoring it afterwards keeps the content where the user left it.
                int scrollY = mScrollView.getScrollY();
                focusView.setFocusableInTouchMode(true);
                // An IndexOutOfBoundsException from requestFocus is caught and logged so the
                // scroll restore below still runs.
                try {
                    focusView.requestFocus();
                } catch (IndexOutOfBoundsException e) {
                    AppLogger.e(TAG, "IndexOutOfBounds when request focus");
                }
                mScrollView.scrollTo(0, scrollY);
            } else {
                AppLogger.e(TAG, "Clear focus : view is null.");
            }
        }

        /**
         * Update the elements of note content.
         *
         * @param oldElements
         * @param newElements
         */
        public void updateElements(List<NoteElement> oldElements, List<NoteElement> newElements) {
            // Returns without change on a null list or before initView has bound the container.
            if (newElements == null || elementContainer == null) {
                return;
            }
            // Walks the new list by index and looks up each element's position in the current
            // list. An element at the same index is kept with its padding refreshed, a missing one
            // is inserted, and one found further on causes the elements in between to be removed
            // before the same index is checked again. An element found at an earlier index matches
            // no branch and stays where it is.
            int newElementListSize = newElements.size();
            // Holds the last index processed, so the tail loop removes everything after it. It
            // stays -1 for an empty new list, and then every old element is removed.
            int minElementsCount = -1;
            int newElementIndex = 0;
            for (newElementIndex = 0; newElementIndex < newElementListSize; newElementIndex++) {
                minElementsCount = newElementIndex;
                NoteElement element = newElements.get(newElementIndex);
                int oldPosition = elements.indexOf(element);
                if (oldPosition == newElementIndex) {
                    // display current position item when position is equal, just
                    // update UI and continue
                    // update the top padding
                    elementContainer.applyTopPadding(element, newElements);
                    continue;
                } else if (oldPosition == -1) {
                    // old list not contain new element, insert at right
                    // position
                    placeNoteElementAtIndex(element, newElementIndex, newElements);
                    continue;
                } else if (oldPosition > newElementIndex) {
                    // old list contain new element, remove old at first
                    for (int posOldElementList = oldPosition - 1; posOldElementList >= newElementIndex; posOldElementList--) {
                        elementContainer.updatePos(-1);
                        removeElementAt(posOldElementList, newElements);
                    }
                    // update position after remove
                    newElementIndex = newElementIndex - 1;
                }
            }
            // Entries beyond the last processed index are left over from the old list and are
            // removed from the end backwards.
            int size = elements.size();
            for (int i = size - 1; i > minElementsCount; i--) {
                elementContainer.updatePos(-1);
                removeElementAt(i, newElements);
            }
        }

        /**
         * Place the note content element, which needs to add into the note content layout, from the old
         * list.
         *
         * @param element
         * @param index
         * @param newElements
         */
        private void placeNoteElementAtIndex(NoteElement element, int index,
                List<NoteElement> newElements) {
            // An index equal to the list size is accepted and appends; a null element or an index
            // outside 0..size does nothing.
            if (element == null || index > elements.size() || index < 0) {
                return;
            }
            int oldPosition = elements.indexOf(element);
            if (oldPosition == index) {
                return;
            }
            // Bullet rows get a listener that reports every touch it receives as handled.
            View view = element.getView2(mContext);
            if (element.getType() == NoteElement.Type.Bullet) {
                if (view != null) {
                    view.setOnTouchListener(new ConsumeTouchListener());
                }
            }
            // Moving an element forward shifts the later entries down by one when it is taken out,
            // so the target drops by one. Example: an element at 1 sent to index 3 is inserted at
            // 2.
            int newPosition = index;
            if (oldPosition != -1) {
                if (newPosition > oldPosition) {
                    newPosition--;
                }
                // The element leaves its old slot in both the list and the container before it is
                // re-added below.
                elements.remove(element);
                // remove the view in old location
                if (view != null && view.getParent() != null) {
                    elementContainer.removeView(view);
                }
            }
            // list add to new position
            elements.add(newPosition, element);
            if (view != null) {
                elementContainer.applyTopPadding(element, newElements);
                // set mLayoutParams
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Margin layout params are rebuilt as LinearLayout params that carry the same
                // margins before the view is added.
                if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            (ViewGroup.MarginLayoutParams) layoutParams));
                }
                // A new global-layout listener tied to this policy, the view and its element is
                // registered each time an element is placed.
                view.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ElementLayoutListener(this, view, element));
                try {
                    // Detaches the view from any current parent first, because Android refuses to
                    // add a view that already has a parent.
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    elementContainer.addView(view, newPosition);
                    // Each successful add is counted with updatePos(1), which mirrors the
                    // updatePos(-1) calls on removal.
                    elementContainer.updatePos(1);
                } catch (IndexOutOfBoundsException indexOutOfBI) {
                    AppLogger.w(TAG, "placeNoteElementAtIndex -> size = " + elements.size()
                            + " index = " + newPosition);
                }
            }
        }

        /**
         * Returns the live list, not a copy, so callers see later diffs and the null set by
         * onDestroy.
         */
        @Override
        public List<NoteElement> getElements() {
            return elements;
        }

        /**
         * Must run before any other method, because it binds the context and all views. The casts
         * expect the layout to hold views of these types under these ids.
         */
        @Override
        public View initView(NoteContentView parent) {
            mContext = parent.getContext();
            view = parent;
            handWritingArea = (HandWritingLayout) view.findViewById(R.id.editor_view);
            elementContainer = (NotePadRecyclerLayout) view
                    .findViewById(R.id.note_elements_container);
            elementContainer.setDisplayElement(this);
            frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            reminderContainer = (LinearLayout) view.findViewById(R.id.note_reminders_container);
            reminderHeaderViewContainer = (LinearLayout) view
                    .findViewById(R.id.note_reminders_header_view_container);
            mScrollView = (NoteEditorScrollView) view
                    .findViewById(R.id.note_content_container_scrollview);
            mScrollView.setupTouchListener();
            dateText = (TextView) view.findViewById(R.id.notecontent_date_text);
            dateTextBig = (TextView) view.findViewById(R.id.notecontent_date_text_extra_big);
            // The placeholder starts with touch focus off, so it only takes focus after clearFocus
            // enables it.
            focusView = view.findViewById(R.id.view_focus);
            focusView.setFocusableInTouchMode(false);
            return view;
        }

        @Override
        public float getTitleHeight() {
            return mTitleHeight;
        }

        /**
         * Drops only the element list; reminders and view references stay in place.
         */
        @Override
        public void onDestroy() {
            if (elements != null) {
                elements.clear();
                elements = null;
            }
        }

        @Override
        public void releaseLayout() {
            if (elementContainer != null) {
                elementContainer.addRemainingElements();
            }
        }

        /**
         * Returning true marks each touch reaching this listener as handled, so the view's own
         * touch handling does not run.
         */
        static class ConsumeTouchListener implements View.OnTouchListener {
            // Consume all touch events
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        }

        /**
         * Unchecked so it can unwind from deep inside the pager to computePrintPages, which
         * catches it and still finishes the open page.
         */
        static class CanNotStartNewPageException extends RuntimeException {
            private static final long serialVersionUID = 1179172387322051289L;

            public CanNotStartNewPageException() {
                super();
            }

            public CanNotStartNewPageException(String message) {
                super(message);
            }
        }

        /**
         * A null list is ignored and leaves both reminders and elements as they are.
         */
        @Override
        public void setElements(List<NoteElement> elements) {
            if (elements == null) {
                return;
            }
            // separate the reminder elements from the others
            List<NoteElement> listAllWithoutReminders = new ArrayList<>();
            List<ReminderElement> listReminders = new ArrayList<>();
            int sizeAll = elements.size();
            for (int i = 0; i < sizeAll; i++) {
                NoteElement element = elements.get(i);
                if ((element instanceof ReminderElement)
                        && element.getType() == NoteElement.Type.Reminder) {
                    // all reminder element
                    listReminders.add((ReminderElement) element);
                } else {
                    // all but reminder element
                    listAllWithoutReminders.add(element);
                }
            }
            // clear last all reminder elements
            reminderHeaderViewContainer.removeAllViews();
            // The strip is shown when any reminder is present; with none, both the strip and its
            // header container are hidden.
            if (listReminders.size() > 0) {
                reminderContainer.setVisibility(View.VISIBLE);
            } else {
                reminderContainer.setVisibility(View.GONE);
                reminderHeaderViewContainer.setVisibility(View.GONE);
            }
            // Labeled so that the range check inside the removal loop can abandon the whole
            // reminder diff at once and continue with the elements.
            reminderUpdate:
            if (reminders.size() == 0) {
                reminderContainer.removeAllViews();
                int remindersSize = listReminders.size();
                for (int i = 0; i < remindersSize; i++) {
                    addReminder(listReminders.get(i), reminders.size());
                    View reminderHeaderView = ((ReminderElement) listReminders.get(i))
                            .getView3(mContext);
                    if (null != reminderHeaderView) {
                        reminderHeaderViewContainer.setVisibility(View.VISIBLE);
                        reminderHeaderViewContainer.addView(reminderHeaderView);
                    }
                }
            } else if (listReminders.size() == 0) {
                reminderContainer.removeAllViews();
                reminders.clear();
            } else {
                // Otherwise reminders are diffed the same way as updateElements: kept at the same
                // index, inserted when absent, and the entries ahead removed when the reminder is
                // found further on. The header view is fetched and added before that choice for
                // each index visited.
                int minElementsCount = 0;
                int newElementListSize = listReminders.size();
                int newElementIndex = 0;
                minElementsCount = -1;
                for (newElementIndex = 0; newElementIndex < newElementListSize; newElementIndex++) {
                    minElementsCount = newElementIndex;
                    ReminderElement element = listReminders.get(newElementIndex);
                    int oldPosition = reminders.indexOf(element);
                    View reminderHeaderView = element.getView3(mContext);
                    if (null != reminderHeaderView) {
                        reminderHeaderViewContainer.setVisibility(View.VISIBLE);
                        reminderHeaderViewContainer.addView(reminderHeaderView);
                    }
                    if (oldPosition == newElementIndex) {
                        // display current position item when position is equal, just
                        // update UI and continue
                        continue;
                    } else if (oldPosition == -1) {
                        // old list not contain new element, insert at right position
                        addReminder(element, newElementIndex);
                    } else if (oldPosition > newElementIndex) {
                        // old list contain new element, remove old at first
                        for (int posOldElementList = oldPosition - 1;
                            posOldElementList >= newElementIndex;
                            posOldElementList--) {
                            // Out of array boundary. Avoid removing data that does not exist.
                            if (oldPosition < 0 || oldPosition >= reminders.size()) {
                                break reminderUpdate;
                            }
                            reminders.remove(oldPosition);
                            reminderContainer.removeViewAt(oldPosition);
                        }
                        // update position after remove
                        newElementIndex = newElementIndex - 1;
                    }
                }
                // Reminders past the last processed index are removed from the end, stopping if an
                // index falls outside the list.
                int size = reminders.size();
                for (int i = size - 1; i > minElementsCount; i--) {
                    // Out of array boundary. Avoid removing data that does not exist.
                    if (i < 0 || i >= reminders.size()) {
                        break;
                    }
                    reminders.remove(i);
                    reminderContainer.removeViewAt(i);
                }
            }

            // Without a bound element container only the reminders are updated.
            if (elementContainer == null) {
                return;
            }
            // On first load, or while a staged load is running, the list is replaced wholesale and
            // handed to the container; later calls diff the new list against the current one so
            // unchanged views stay attached.
            if (elementContainer.getFirstLoadView() || loading) {
                elements.clear();
                elements.addAll(listAllWithoutReminders);
                elementContainer.setNoteElements(listAllWithoutReminders);
            } else {
                updateElements(elements, listAllWithoutReminders);
            }
        }

        /**
         * Same placement rules as placeNoteElementAtIndex, applied to reminders and
         * reminderContainer; an out-of-range index or an element already at that index does
         * nothing.
         */
        private void addReminder(ReminderElement element, int index) {
            if (element == null || index > reminders.size() || index < 0) {
                return;
            }
            int oldPosition = reminders.indexOf(element);
            if (oldPosition == index) {
                return;
            }
            View view = element.getView2(mContext);
            // Set only for reminders actually placed, so with several reminders the last one
            // placed decides expiry coloring.
            mReminder = element.getReminder();
            int newPosition = index;
            if (oldPosition != -1) {
                if (newPosition > oldPosition) {
                    newPosition--;
                }
                reminders.remove(element);
                // remove the view in old location
                if (view.getParent() != null) {
                    reminderContainer.removeView(view);
                }
            }
            // list point to new position
            reminders.add(newPosition, element);
            // set mLayoutParams
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Margins are kept by rebuilding the params as LinearLayout params before adding.
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                view.setLayoutParams(
                        new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams));
            }
            reminderContainer.addView(view, newPosition);
        }

        @Override
        public void applyColors() {
            // Returns without change until initView has bound the date labels and the reminder
            // container.
            if (null == dateText || null == dateTextBig || null == reminderContainer) {
                return;
            }
            dateText
                    .setTextColor(mContext.getResources().getColor(R.color.notecontent_date_text_color));
            dateTextBig
                    .setTextColor(mContext.getResources().getColor(R.color.notecontent_date_text_color));
            // findViewById returns the first match under the reminder container, so with several
            // reminders only those first location and time labels are recolored.
            TextView location = (TextView) reminderContainer.findViewById(R.id.content_location);
            TextView time = (TextView) reminderContainer.findViewById(R.id.content_time);
            boolean isGone = Reminder.isExpired(mContext, mReminder);
            // test the method component, the location or time is null
            if (location == null || time == null) {
                AppLogger.e(TAG,
                        "test the method initDisplay : if the TextView is null , location is null ,time is null ");
            }
            // test the reminder is gone
            if (isGone && location != null && time != null) {
                location.setTextColor(mContext.getResources().getColor(R.color.magic_color_gray_7));
                time.setTextColor(mContext.getResources().getColor(R.color.magic_color_gray_7));
            }
            int elementNum = elements.size();
            for (int i = 0; i < elementNum; i++) {
                NoteElement element = elements.get(i);
                // Bullet rows get a freshly loaded bullet selector on their first CompoundButton
                // child; a row without an EditText child is skipped, because continue here moves
                // on to the next element.
                switch (element.getType()) {
                    case Bullet:
                        ViewGroup v = (ViewGroup) element.getView2(mContext);
                        if (v != null) {
                            TextView tv = findEditText(v);
                            int countSub = v.getChildCount();
                            CompoundButton cb = null;
                            for (int j = 0; j < countSub; j++) {
                                if (v.getChildAt(j) instanceof CompoundButton) {
                                    cb = (CompoundButton) v.getChildAt(j);
                                    break;
                                }
                            }
                            if (cb != null) {
                                Drawable drawable =
                                        mContext.getResources().getDrawable(R.drawable.bullet_selector,
                                                mContext.getTheme());
                                if (tv == null) {
                                    continue;
                                }
                                cb.setBackground(drawable);
                            }
                        }
                        break;
                    // Deleted text takes the theme's tertiary text color and other text takes the
                    // primary one.
                    case Text:
                        if (mContext != null) {
                            TextView text2 = (TextView) element.getView2(mContext);
                            if (element.isDeleted()) {
                                text2.setTextColor(DeviceUtils.getAttrColor(
                                        mContext, android.R.attr.textColorTertiary));
                            } else {
                                text2.setTextColor(DeviceUtils.getAttrColor(
                                        mContext, android.R.attr.textColorPrimary));
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        @SuppressWarnings({"checkstyle:MagicNumber"})
        public void setDisplayTime(long time) {
            // Times from today show only the clock time inside the today template string; other
            // days show an abbreviated date plus the time.
            String displayTimeStr = "";
            if (DateUtils.isToday(time)) {
                String timeStr = AnimationUtils.formatDateTime(mContext, time, DateUtils.FORMAT_ABBREV_MONTH
                        | DateUtils.FORMAT_CAP_AMPM
                        | DateUtils.FORMAT_SHOW_TIME);
                // Without a context the string stays empty, and the empty checks below then leave
                // both labels untouched.
                if (mContext != null) {
                    displayTimeStr = String.format(
                            mContext.getString(R.string.text_time_tag_today), timeStr);
                }
            } else {
                displayTimeStr = AnimationUtils.formatDateTime(mContext, time, DateUtils.FORMAT_ABBREV_MONTH
                        | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME);
            }
            if (dateText != null && !TextUtils.isEmpty(displayTimeStr)) {
                // A separate final copy is needed because a lambda can capture only effectively
                // final locals.
                final String finalDisplayTimeStr = displayTimeStr;
                // post queues the update on the label's UI thread instead of setting the text
                // immediately.
                dateText.post(() -> dateText.setText(finalDisplayTimeStr));
            }
            if (dateTextBig != null && !TextUtils.isEmpty(displayTimeStr)) {
                final String finalDisplayTimeStr = displayTimeStr;
                dateTextBig.post(() -> dateTextBig.setText(finalDisplayTimeStr));
            }
        }

        @Override
        public Bitmap createShareBitmap(int height, AudioAdjustSizeEditText title) {
            // Returns null when the views or context are unbound, when a size is not positive, or
            // when no bitmap could be allocated.
            if (null == frameLayout || mContext == null || null == mContext.getResources()) {
                AppLogger.e(TAG, "context is null = " + (mContext == null));
                return null;
            }
            int titleHeightWithPad = 0;
            int titlePad = 0;
            // Title height and a 16dp gap are reserved only when the title has non-blank text.
            if (title != null && !TextUtils.isEmpty(title.getText().toString().trim())) {
                titleHeightWithPad = title.getHeight();
                titlePad = DeviceUtils.dipToPx(mContext, 16.0f);
            }

            // Bitmap width is the frame width minus twice a dimension read through DeviceUtils;
            // that same dimension is the left shift applied before drawing the content.
            int width = frameLayout.getWidth()
                    - DeviceUtils.getDimensionPixelSize(mContext, 33620168) * 2;
            boolean isHandWritingExist = (handWritingArea != null && !handWritingArea.isEmpty()
                    && handWritingArea.getViewType() == HandWritingLayout.ViewType.HnViewV2);
            // Adds the 40dp dimension below the content only when the handwriting path applies.
            int handwritingPadHeight = (isHandWritingExist ? (int) mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_40dp) : 0);
            if (width <= 0 || height <= 0) {
                AppLogger.e(TAG, "Get share bitmap width or height is zero.");
                return null;
            }
            // get the content length
            int bitmapHeight = height + handwritingPadHeight
                    + titleHeightWithPad + titlePad;
            int retryTimes = 0;
            float rate = 1.0f;
            boolean retry = true;
            Bitmap bitmap = null;
            while (retry) {
                // Oom may occur. The maximum number of retry attempts is 10.
                if (retryTimes++ >= 10) {
                    break;
                }
                try {
                    bitmap = Bitmap.createBitmap((int) (width * rate),
                            (int) (bitmapHeight * rate), Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError e) {
                    AppLogger.i(TAG, "create bitmap error with rate : " + rate);
                    // each time the rate is reduced to 0.9
                    rate = rate * 0.9f;
                    continue;
                }
                retry = false;
            }
            // All ten attempts failed, so null is returned and mTitleHeight and mBitmapWidth keep
            // their old values.
            if (bitmap == null) {
                AppLogger.e(TAG, "Get share bitmap, create bitmap is null.");
                return bitmap;
            }
            AppLogger.i(TAG, "draw bitmap with height, start draw.");
            Canvas canvas = new ExportCanvas();
            canvas.setBitmap(bitmap);
            ((ExportCanvas) canvas).setDrawMode(1000);
            // Clears the background
            canvas.drawColor(Color.TRANSPARENT);
            // Scaling the canvas by the same rate lets the views draw at their normal size and
            // still land inside the reduced bitmap.
            canvas.scale((float) rate, (float) rate);
            // get the final left pad of the title.
            float widthDiff = DeviceUtils.getDimensionPixelSize(
                    mContext, 33620168);
            // Reset so that a share without a title reports zero.
            mTitleHeight = 0;
            if (title != null && !TextUtils.isEmpty(title.getText().toString().trim())) {
                // draw title
                title.draw(canvas);
                mTitleHeight = title.getHeight() * (float) rate;
                AppLogger.i(TAG, "draw bitmap with height, title height is: " + mTitleHeight);
                // Moves the drawing origin below the title and its gap before the content is
                // drawn.
                canvas.translate(0, title.getHeight());
                canvas.translate(0, titlePad);

            }

            // remove the left padding.
            canvas.translate(-widthDiff, 0);

            // The DeviceUtils exporting flag is raised only while the views draw into the bitmap
            // and lowered right after.
            DeviceUtils.setExporting(true);
            // draw by each element
            if (isHandWritingExist && null != elementContainer) {
                // With handwriting, the element container is drawn first and the graffiti bitmap
                // over it, shifted right by the same dimension plus the left edge of the graffiti
                // range. The graffiti bitmap is recycled once drawn.
                elementContainer.draw(canvas);
                Rect rect = handWritingArea.getGrafficRange();
                float diffX = DeviceUtils.getDimensionPixelSize(
                        mContext, 33620168);
                Bitmap mGraffitiBitmap = handWritingArea.getGrafficBitmap();
                if (mGraffitiBitmap != null) {
                    canvas.drawBitmap(mGraffitiBitmap, diffX + rect.left, 0, new Paint());
                    mGraffitiBitmap.recycle();
                }
            } else {
                frameLayout.draw(canvas);
            }
            DeviceUtils.setExporting(false);
            // Records the possibly downscaled width for getBitmapWidth.
            mBitmapWidth = bitmap.getWidth();
            return bitmap;
        }

        /**
         * Unlike the share bitmap, this one uses the full frame width and paints the chosen
         * background first. Its height carries one extra unit of the DeviceUtils dimension because
         * the title is drawn that far down.
         */
        @Override
        public Bitmap createExportBitmap(int height, AudioAdjustSizeEditText title, int bgResId) {
            if (null == frameLayout || mContext == null || null == mContext.getResources()) {
                AppLogger.e(TAG,
                        "context is null = " + (mContext == null) + " or mFrameLayout is null = "
                                + (null == frameLayout) + " or mContext.getResources() is null = "
                                + (null == mContext.getResources()));
                return null;
            }
            int width = frameLayout.getWidth();
            if (width <= 0 || height <= 0) {
                AppLogger.e(TAG, "Get export word bitmap width or height is zero.");
                return null;
            }
            int titleHeightWithPad = 0;
            int titlePad = 0;
            if (title != null && !TextUtils.isEmpty(title.getText().toString().trim())) {
                titleHeightWithPad = title.getHeight();
                titlePad = DeviceUtils.dipToPx(mContext, 16.0f);
            }

            boolean isHandWritingExist = (handWritingArea != null && !handWritingArea.isEmpty()
                    && handWritingArea.getViewType() == HandWritingLayout.ViewType.HnViewV2);
            int handwritingPadHeight = (isHandWritingExist ? (int) mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_40dp) : 0);
            // Example: content 1000, pad 0, title 80, gap 48 and a dimension of 40 give 1168
            // pixels.
            int bitmapHeight = height + handwritingPadHeight
                    + titleHeightWithPad + titlePad + DeviceUtils.getDimensionPixelSize(mContext, 33620168);
            int retryTimes = 0;
            float rate = 1.0f;
            boolean retry = true;
            Bitmap bitmap = null;
            while (retry) {
                // Oom may occur. The maximum number of retry attempts is 10.
                if (retryTimes++ >= 10) {
                    break;
                }
                try {
                    bitmap = Bitmap.createBitmap((int) (frameLayout.getWidth() * rate),
                            (int) (bitmapHeight * rate), Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError e) {
                    AppLogger.i(TAG, "create bitmap error with rate : " + rate);
                    // each time the rate is reduced to 0.9
                    rate = rate * 0.9f;
                    continue;
                }
                retry = false;
            }
            if (bitmap == null) {
                AppLogger.e(TAG, "Get export word bitmap, create bitmap is null.");
                return bitmap;
            }
            if (mContext == null || frameLayout == null) {
                return bitmap;
            }
            Canvas canvas = new ExportCanvas();
            canvas.setBitmap(bitmap);
            ((ExportCanvas) canvas).setDrawMode(1000);
            // The requested background id is first mapped to a valid one and then to a drawable
            // resource. The drawable is stretched over the whole bitmap before scaling, so its
            // bounds use bitmap pixel sizes.
            int validateResId = BackgroundResources.getValidBackgroundId(bgResId);
            int realBackgroundRes = BackgroundResources.getBackgroundResId(validateResId);
            Drawable drawable = mContext.getResources().getDrawable(realBackgroundRes);
            drawable.setBounds(0, 0,
                    (int) (frameLayout.getWidth() * rate), (int) (bitmapHeight * rate));
            drawable.draw(canvas);
            // From here views draw at full size and the rate shrinks them into the bitmap.
            canvas.scale((float) rate, (float) rate);
            int diffX = DeviceUtils.getDimensionPixelSize(
                    mContext, 33620168);

            // With a title, the content is shifted right and down by the dimension, and the later
            // left shift brings x back to zero. Without a title, the content is drawn shifted left
            // by that dimension.
            if (title != null && !TextUtils.isEmpty(title.getText().toString().trim())) {
                canvas.translate(diffX, diffX);
                title.draw(canvas);
                canvas.translate(0, title.getHeight());
                canvas.translate(0, titlePad);
            }

            // remove the left padding.
            canvas.translate(-diffX, 0);

            DeviceUtils.setExporting(true);
            // Same handwriting test as the share bitmap: element container plus graffiti bitmap,
            // otherwise the whole frame.
            if (handWritingArea != null && !handWritingArea.isEmpty()
                    && handWritingArea.getViewType() == HandWritingLayout.ViewType.HnViewV2
                    && null != elementContainer) {
                elementContainer.draw(canvas);
                Rect rect = handWritingArea.getGrafficRange();
                float width2 = DeviceUtils.getDimensionPixelSize(
                        mContext, 33620168);
                Bitmap mGraffitiBitmap = handWritingArea.getGrafficBitmap();
                if (mGraffitiBitmap != null) {
                    canvas.drawBitmap(mGraffitiBitmap,
                            width2 + rect.left, 0, new Paint());
                    mGraffitiBitmap.recycle();
                }
            } else {
                frameLayout.draw(canvas);
            }
            DeviceUtils.setExporting(false);
            return bitmap;
        }

        /**
         * Counts pages with a dry run. The pager is built without a document, so drawing only
         * advances its counters. Returns 0 when the printed root is missing or has no width; that
         * check also keeps the pager constructor from throwing.
         */
        @Override
        public int computePageCount(Rect printContent, PrintAttributes printAttr) {
            View rootView = mScrollView.getChildAt(0);
            if (rootView == null || rootView.getWidth() <= 0) {
                return 0;
            }
            mPrintPager = new PrintPager(printContent, rootView, printAttr, mContext);
            int pages = computePrintPages();
            AppLogger.d(TAG, "computePrintPageCount: " + pages);

            return pages;
        }

        @Override
        public void printPages(PrintedPdfDocument printDocument, PageRange[] pages,
                PrintAttributes printAttr) {
            // Does nothing without a document or a laid-out root view.
            if (printDocument == null) {
                return;
            }
            View rootView = mScrollView.getChildAt(0);
            if (rootView == null || rootView.getWidth() <= 0) {
                return;
            }
            boolean timeTextFlag = mContext.getResources().getColor(R.color.notecontent_date_text_color)
                    != mContext.getResources().getColor(R.color.notecontent_date_text_color_print);
            if (timeTextFlag) {
                PrintColors.setColor(mContext.getResources().getColor(R.color.text_todo_default_print));
                LinearLayout reminderPrintVew = (LinearLayout) rootView.findViewById(R.id.note_reminders_container);
                TextView location = (TextView) reminderPrintVew.findViewById(R.id.content_location);
                TextView time = (TextView) reminderPrintVew.findViewById(R.id.content_time);
                boolean isGone = Reminder.isExpired(mContext, mReminder);
                // test the method component, the location or time is null
                if (location == null || time == null) {
                    AppLogger.e(TAG,
                            "test the method printReminder : the location or time is null");
                }
                // test the reminder gone
                if (isGone && location != null && time != null) {
                    location.setTextColor(mContext.getResources().getColor(R.color.magic_color_gray_7));
                    time.setTextColor(mContext.getResources().getColor(R.color.magic_color_gray_7));
                }
            }
            // This pager writes into the document; the page count that computePrintPages returns
            // is not needed here.
            mPrintPager = new PrintPager(printDocument, rootView, pages, printAttr, mContext);
            computePrintPages();
        }

        /**
         * Get the number of pages of compute print requirement.
         *
         * @return Number of pages of compute print requirement.
         */
        synchronized int computePrintPages() {
            int cPageCount = 1;
            try {
                if (mPrintPager != null) {
                    mPrintPager.startFirstPage();
                }
                computeTitleOffset();
                paginateElements();
            } catch (CanNotStartNewPageException e) {
                AppLogger.w(TAG, "printSelfInner can not start new page");
            } finally {
                if (mPrintPager != null) {
                    mPrintPager.finish();
                    cPageCount = mPrintPager.pageNumber;
                    mPrintPager = null;
                }
            }
            return cPageCount;
        }


        /**
         * Cut the edit content into print pages.
         */
        void paginateElements() {
            // Feeds every element's height through the pager in order, so yOffset in the pager
            // tracks the element's vertical position in the laid-out root view.
            if (mPrintPager == null) {
                return;
            }
            // Sum of all element view heights; it is used only for the handwriting case at the
            // end.
            int accumulativeOutofPagesHeight = 0;
            final int elementNumber = elements.size();
            // Any non-empty handwriting layer switches pagination to one span over the whole
            // region, whatever its view type.
            boolean hasHandWritingView = !(handWritingArea.isEmpty());
            if (hasHandWritingView) {
                handWritingArea.prepareForPrint();
            }

            // deviceOffset is the smallest fraction of an image that must fit in the remaining
            // space for the image to be squeezed onto the current page: 0.3 in landscape, 0.5 in
            // portrait. tooTall is pageHeight divided by it, so a 1000-pixel portrait page gives
            // 2000.
            float deviceOffset = mPrintPager.landscape ? 0.3f : 0.5f;
            float tooTall = mPrintPager.pageHeight / deviceOffset;
            for (int i = 0; i < elementNumber; i++) {
                NoteElement element = elements.get(i);
                View view = element.getView2(mContext);
                if (view == null) {
                    continue;
                }

                int viewHeight = view.getHeight();
                accumulativeOutofPagesHeight += viewHeight;

                // case handwriting only
                if (hasHandWritingView) {
                    // Heights are only summed here; the handwriting span is drawn after the loop.
                    continue;
                }

                // case the view fits in the remaining height
                if (viewHeight <= mPrintPager.remainingHeight) {
                    mPrintPager.drawContent(viewHeight, PrintPager.DRAW_SIMPLE);
                    continue;
                }

                // case view height exceed page height
                switch (element.getType()) {
                    case Text:
                        // A trailing EditText whose text is blank is not printed.
                        if (view instanceof EditText && i == elementNumber - 1
                                && TextUtils.isEmpty(((EditText) view).getText().toString().trim())) {
                            break;
                        }

                        TextView tv = (TextView) element.getView2(mContext);
                        if (tv == null) {
                            break;
                        }

                        // TextView paddings block
                        addTopPadding(tv);
                        // The pager's shared rect is reused for line bounds to avoid allocating
                        // one per line.
                        Rect r = mPrintPager.tempRect;
                        int drawLineHeight = 0;
                        int lineCount = tv.getLineCount();
                        // Lines are packed greedily. A line that does not fit starts a new page,
                        // and the following lines are added while the running sum still fits.
                        // Example: with 100 pixels left and 40-pixel lines, two lines make 80, a
                        // third would make 120, so 80 is drawn and packing resumes at the third
                        // line.
                        for (int j = 0; j < lineCount; j++) {
                            mPrintPager.newPageIfFull();
                            tv.getLineBounds(j, r);
                            drawLineHeight = r.height();
                            if (drawLineHeight > mPrintPager.remainingHeight) {
                                mPrintPager.nextPage();
                            }
                            // Sum of line heights
                            if (drawLineHeight < mPrintPager.remainingHeight) {
                                for (j++; j < lineCount; j++) {
                                    tv.getLineBounds(j, r);
                                    if (r.height() + drawLineHeight > mPrintPager.remainingHeight) {
                                        // Steps back so the outer loop's increment resumes at the
                                        // line that did not fit.
                                        j--;
                                        break;
                                    }
                                    drawLineHeight += r.height();
                                }
                            }
                            // Blocks that leave lines behind use DRAW_FIRST, so an oversized block
                            // is put on a fresh page; the final block uses DRAW_SIMPLE.
                            if (j != lineCount) {
                                mPrintPager.drawContent(drawLineHeight, PrintPager.DRAW_FIRST);
                            } else {
                                mPrintPager.drawContent(drawLineHeight, PrintPager.DRAW_SIMPLE);
                                drawLineHeight += tv.getPaddingBottom();
                            }
                        }
                        // TextView paddings block
                        addBottomPadding(tv);

                        break;
                    case Bullet:
                        ViewGroup v = (ViewGroup) element.getView2(mContext);
                        if (v == null) {
                            break;
                        }
                        TextView tv2 = findEditText(v);
                        if (tv2 == null) {
                            break;
                        }
                        int lc = tv2.getLineCount();
                        r = mPrintPager.tempRect;
                        // A single-line bullet row is kept whole: it moves to the next page when
                        // it does not fit, then is drawn unscaled.
                        if (lc == 1) {
                            // Sub-item has only one line. The following logic applies.
                            if (v.getHeight() > mPrintPager.remainingHeight) {
                                mPrintPager.nextPage();
                            }
                            mPrintPager.drawContent(v.getHeight(), PrintPager.DRAW_SIMPLE);
                            break;
                        }
                        // A multi-line row draws its top padding, then collects lines into offset;
                        // when the next line would overflow, the collected block is drawn and a
                        // new page started with that line. The first line carries the text view's
                        // top padding and the last its bottom padding.
                        mPrintPager.drawContent(v.getPaddingTop(), PrintPager.DRAW_SIMPLE);
                        // Multi-line Sub-item
                        int offset = 0;

                        for (int tLine = 0; tLine < lc; tLine++) {
                            mPrintPager.newPageIfFull();
                            tv2.getLineBounds(tLine, r);
                            drawLineHeight = r.height();
                            if (tLine == 0) {
                                drawLineHeight += tv2.getPaddingTop();
                            } else if (tLine == lc - 1) {
                                drawLineHeight += tv2.getPaddingBottom();
                            }
                            if (offset + drawLineHeight > mPrintPager.remainingHeight) {
                                mPrintPager.drawContent(offset, PrintPager.DRAW_SIMPLE);
                                mPrintPager.nextPage();
                                offset = drawLineHeight;
                            } else {
                                offset += drawLineHeight;
                            }
                            if (tLine == lc - 1) {
                                mPrintPager.drawContent(offset, PrintPager.DRAW_SIMPLE);
                            }
                        }
                        break;
                    case ImageView:
                        // Image content is impossible to cut. Calculate whether the maximum space is
                        // exceeded.
                        float ratio = (float) mPrintPager.remainingHeight / viewHeight;
                        if (Float.compare(ratio, deviceOffset) < 0) {
                            // The margin space is less than the threshold, Turn to the next page.
                            if (Float.compare(viewHeight, tooTall) < 0) {
                                mPrintPager.drawContent(viewHeight, PrintPager.DRAW_FIRST);
                            } else if (Float.compare(mPrintPager.pageHeight / 2.0f,
                                    mPrintPager.remainingHeight) < 0) {
                                mPrintPager.drawContent(viewHeight, PrintPager.DRAW_SIMPLE);
                            } else {
                                mPrintPager.nextPage();
                                mPrintPager.drawContent(viewHeight, PrintPager.DRAW_SIMPLE);
                            }
                        } else {
                            mPrintPager.drawContent(viewHeight, PrintPager.DRAW_LAST);
                        }
                        break;
                    // Other element types that do not fit are not drawn by this pass.
                    default:
                }
            }

            // Handwriting blocks are not calculated. The entire region height is rendered.
            if (hasHandWritingView) {
                // The span drawn is the larger of the summed element heights and the handwriting
                // content height plus a 40dp margin. Example: elements 1500, content 1800, margin
                // 100 give 1900, split across pages.
                int minPgHwHeight = mContext.getResources().getDimensionPixelSize(
                        R.dimen.dimen_40dp);
                int pgHwheight = handWritingArea.getContentHeight();
                int minTotalHwHeight = minPgHwHeight + pgHwheight;
                int realDrawableDrawwingHeight = accumulativeOutofPagesHeight < minTotalHwHeight
                        ? minTotalHwHeight : accumulativeOutofPagesHeight;
                mPrintPager.drawContent(realDrawableDrawwingHeight, PrintPager.DRAW_SIMPLE);
            }
        }

        /**
         * Computes the height above the element container: its top edge, plus the tag title and a
         * visible play layout with its margins when the container is a RelativeLayout. The height
         * is drawn with DRAW_LAST, so a header taller than the remaining space is scaled into it.
         * Requires initView to have bound the element container.
         */
        int computeTitleOffset() {
            int titleOffset = elementContainer.getTop();
            // render title.
            if (mPrintPager == null) {
                return titleOffset;
            }
            View parent = mPrintPager.container;
            if (!(parent instanceof RelativeLayout)) {
                mPrintPager.drawContent(titleOffset, PrintPager.DRAW_LAST);
                return titleOffset;
            }
            RelativeLayout rv = (RelativeLayout) parent;
            View tagTitleContainer = rv.findViewById(R.id.tag_title);
            if (tagTitleContainer != null) {
                titleOffset += tagTitleContainer.getHeight();
            }
            View recordingContainer = rv.findViewById(R.id.recording_container);
            if (recordingContainer instanceof LinearLayout) {
                LinearLayout recordingLayout = (LinearLayout) recordingContainer;
                // The play layout counts only when the recording container has more than one child
                // and the play layout is visible with margin params.
                if (recordingLayout.getChildCount() > 1) {
                    AppLogger.i(TAG, "Add Recording Container height");
                    ViewGroup playLayout = recordingLayout.findViewById(R.id.play_layout);
                    if (playLayout != null && playLayout.getVisibility() == View.VISIBLE
                            && playLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                                playLayout.getLayoutParams();
                        titleOffset += (playLayout.getHeight() + params.topMargin + params.bottomMargin);
                    }
                }
            }
            mPrintPager.drawContent(titleOffset, PrintPager.DRAW_LAST);
            return titleOffset;
        }

        /**
         * Returns the first direct EditText child, or null; deeper descendants are not searched.
         */
        private TextView findEditText(ViewGroup v) {
            TextView tv = null;
            int count = v.getChildCount();
            for (int i = 0; i < count; i++) {
                if (v.getChildAt(i) instanceof EditText) {
                    tv = (TextView) v.getChildAt(i);
                    break;
                }
            }
            return tv;
        }

        void addTopPadding(View v) {
            int paddingTop = v.getPaddingTop();
            mPrintPager.drawContent(paddingTop, PrintPager.DRAW_SIMPLE);
        }

        void addBottomPadding(View v) {
            int paddingBottom = v.getPaddingBottom();
            mPrintPager.drawContent(paddingBottom, PrintPager.DRAW_SIMPLE);
        }

        /**
         * Tracks pagination in view pixels. yOffset is how far down the content has been consumed,
         * usedHeight and remainingHeight describe the current page, and pageNumber is 1-based.
         * Without a document it only counts pages; with one it also opens PDF pages inside the
         * requested ranges and draws the view slices into them.
         */
        static class PrintPager {

            /**
             * DRAW_SIMPLE splits oversize content at page boundaries. DRAW_LAST squeezes it into
             * what remains of the page. DRAW_FIRST starts a new page and squeezes it to one page
             * if it is taller.
             */
            final static int DRAW_SIMPLE = 0;

            final static int DRAW_LAST = 1;

            final static int DRAW_FIRST = 2;

            /**
             * Root view that is sliced onto pages and searched for header views.
             */
            final View container;

            final int viewWidth;

            /**
             * Page content height converted to view pixels, so all heights compare in the same
             * unit.
             */
            final int pageHeight;

            int remainingHeight;

            int usedHeight;

            int yOffset = 0;

            int pageNumber = 1;

            boolean landscape;

            PdfDocument.Page page;

            final PrintedPdfDocument document;

            /**
             * Ratio of page content width to view width; each page canvas is scaled by it so view
             * pixels map to page units.
             */
            float scale = 1f;

            // speed up the layout enquires.
            Rect tempRect = new Rect();

            /**
             * Requested page ranges, 0-based; a null array becomes all pages.
             */
            PageRange[] ranges;

            Context context;

            Canvas canvas;

            /**
             * Fetched from the handwriting layer on first use, reused for every page, and recycled
             * in finish.
             */
            Bitmap graffitiBitmap;

            /**
             * Count-only pager with no document. The context is set after delegating because the
             * private constructor does not take it, so nothing is painted as a background.
             */
            public PrintPager(Rect container, View view, PrintAttributes attributes, Context context) {
                this(null, container, view, null, attributes);
                this.context = context;
            }

            /**
             * The document is dereferenced for its content rect before the private constructor
             * runs its null checks.
             */
            public PrintPager(PrintedPdfDocument document, View view, PageRange[] ranges,
                    PrintAttributes attributes, Context context) {
                this(document, document.getPageContentRect(), view, ranges, attributes);
                this.context = context;
            }

            private PrintPager(final PrintedPdfDocument document, Rect geometry, final View container,
                    PageRange[] ranges, PrintAttributes attributes) {
                // Throws when the container is missing or not laid out; callers check this
                // beforehand.
                if (container == null || container.getWidth() <= 0) {
                    throw new RuntimeException(
                            "not allow printed container null or width less than 0, isnull: "
                                    + (container == null));
                }

                if (geometry == null && document == null) {
                    throw new RuntimeException("not allow both geometry and document are null! ");
                }
                this.document = document;
                final Rect contentRect =
                        (document != null ? document.getPageContentRect() : geometry);
                this.container = container;
                final Rect viewPrintRect = new Rect(contentRect);
                viewWidth = container.getWidth();
                // Example: a content width of 540 page units and a 1080-pixel view give scale 0.5.
                // The rect is then doubled with rounding, so a 720-unit-tall content area becomes
                // a pageHeight of 1440 view pixels.
                scale = (float) viewPrintRect.width() / viewWidth;
                final float currentScale = 1.0f / scale;
                if (currentScale != 1f) {
                    viewPrintRect.left = (int) (viewPrintRect.left * currentScale + 0.5f);
                    viewPrintRect.top = (int) (viewPrintRect.top * currentScale + 0.5f);
                    viewPrintRect.right = (int) (viewPrintRect.right * currentScale + 0.5f);
                    viewPrintRect.bottom = (int) (viewPrintRect.bottom * currentScale + 0.5f);
                }

                pageHeight = viewPrintRect.height();
                this.ranges = ranges;
                if (this.ranges == null) {
                    this.ranges = new PageRange[] {PageRange.ALL_PAGES};
                }

                // Orientation comes from the media size; without attributes or a media size,
                // portrait is assumed.
                if (attributes != null && attributes.getMediaSize() != null) {
                    landscape = !attributes.getMediaSize().isPortrait();
                } else {
                    landscape = false;
                }
            }

            /**
             * pageNumber is 1-based while PageRange is 0-based and inclusive, hence the minus one.
             * Example: a range of 2 to 3 includes pages 3 and 4.
             */
            boolean isPageInRange() {
                boolean inRange = false;
                for (PageRange range : ranges) {
                    if (range != null) {
                        final int i = pageNumber - 1;
                        inRange = inRange || ((i >= range.getStart()) && (i <= range.getEnd()));
                    }
                }
                return inRange;
            }

            /**
             * Start a new page unless the current page has no content.
             */
            boolean nextPage() {
                // the page has no content, keep it
                if (usedHeight == 0) {
                    // An empty page is kept rather than replaced, so calling this repeatedly
                    // without drawing never adds blank pages.
                    return true;
                }
                usedHeight = 0;
                remainingHeight = pageHeight - usedHeight;
                pageNumber++;

                if (document == null) {
                    return true;
                }

                // The previous PDF page is finished before the next one starts, because a
                // PdfDocument allows only one open page at a time.
                if (this.page != null) {
                    document.finishPage(this.page);
                    page = null;
                    canvas = null;
                }

                // Pages outside the ranges still advance the counters but get no PDF page or
                // canvas, so nothing is drawn on them.
                if (!isPageInRange()) {
                    return true;
                } else {
                    this.page = document.startPage(pageNumber);
                    if (this.page == null) {
                        throw new CanNotStartNewPageException("failed to start page at: " + pageNumber);
                    } else {
                        // The canvas is shifted by the current yOffset so the content at that
                        // offset appears at the top of the new page.
                        canvas = beginCanvas(this.page, scale, yOffset);
                    }
                }
                return true;
            }

            /**
             * Resets all counters for a new run and opens page 1 only when there is a document and
             * page 1 is in range.
             */
            void startFirstPage() {
                usedHeight = 0;
                remainingHeight = pageHeight - usedHeight;
                yOffset = 0;
                pageNumber = 1;
                if (document == null) {
                    return;
                }

                if (!isPageInRange()) {
                    return;
                }
                page = document.startPage(pageNumber);
                if (page == null) {
                    AppLogger.e(TAG, "null page at index: " + pageNumber);
                    throw new CanNotStartNewPageException("failed to start page at: " + pageNumber);
                }
                canvas = beginCanvas(page, scale, yOffset);
            }

            void newPageIfFull() {
                if (usedHeight >= pageHeight) {
                    nextPage();
                }
            }

            /**
             * Content that fits is drawn one to one. Otherwise DRAW_SIMPLE cuts it at page ends.
             * Example: with 300 pixels left on 1000-pixel pages, 1500 pixels are drawn as 300,
             * then 1000, then 200. An exact fit leaves zero, and no extra slice is drawn.
             */
            void drawContent(int willdrawInView, int modeFOR) {
                newPageIfFull();
                int r = remainingHeight;
                AppLogger.d(TAG, "current status: " + this + " willdrawInView: " + willdrawInView);
                if (willdrawInView <= r) {
                    drawView(willdrawInView, willdrawInView);
                    return;
                }
                switch (modeFOR) {
                    // simply draw view after any on-going draw action
                    case DRAW_SIMPLE:
                        int total = willdrawInView;
                        while (total - r >= 0) {
                            total -= r;
                            drawView(r, r);
                            newPageIfFull();
                            r = remainingHeight;
                        }
                        if (total != 0) {
                            drawView(total, total);
                        }
                        break;
                    // draw view as last item in a page
                    case DRAW_LAST:
                        // The whole view height is compressed into the remaining page height.
                        drawView(willdrawInView, r);
                        break;
                    case DRAW_FIRST:
                        // draw view as first item in a page
                        nextPage();
                        if (willdrawInView <= pageHeight) {
                            drawView(willdrawInView, willdrawInView);
                        } else {
                            drawView(willdrawInView, pageHeight);
                        }
                        break;
                    default:
                }
            }

            /**
             * Draw a re-scaled view with given height.
             *
             * @param willDrawInView height of the view to draw
             * @param willdrawInPage height it takes on the page
             */
            private void drawView(int willDrawInView, int willdrawInPage) {
                // A zero height does nothing, and the page counters stay unchanged.
                if (willDrawInView == 0) {
                    return;
                }
                // Pixels are drawn only on open, in-range pages. Otherwise only the counters below
                // move, which is how the dry run counts pages.
                if (document != null && canvas != null && isPageInRange()) {
                    canvas.save();
                    // The clip selects the slice of the view being placed, in view coordinates,
                    // because the page canvas is already shifted by this page's starting offset.
                    canvas.clipRect(0, yOffset, viewWidth, yOffset + willdrawInPage);
                    if (willDrawInView != willdrawInPage && willdrawInPage != 0) {
                        AppLogger.d(TAG, "drawView, canvas may scale(v|p): " + willDrawInView + " | "
                                + willdrawInPage);
                        // scale mode
                        final float scale = (float) willdrawInPage / (float) willDrawInView;
                        // Example: scale 0.5 on a 1000-pixel view gives dx 500 in scaled units,
                        // which is 250 view pixels, centering the 500-pixel-wide result.
                        canvas.scale(scale, scale, 0, yOffset);
                        // 对Canvas进行缩放时，坐标轴也缩放了（注意缩放时，原点（0，0）坐标不变），此时向图中画图时，想要在中心对齐，需要偏移；
                        // 绘制时，需要对整个Canvas进行平移，并重新计算平移偏移；
                        float dx = (1 / scale - 1) * viewWidth / 2f;
                        canvas.translate(dx, 0);
                    }
                    View tagTitleContainer = container.findViewById(R.id.tag_title);
                    View tagReminderContainer = container.findViewById(R.id.note_reminders_container);
                    View recordingContainer = container.findViewById(R.id.recording_container);
                    View buttonLayout = null;
                    LinearLayout.LayoutParams buttonLayoutParams = null;
                    if (recordingContainer instanceof LinearLayout) {
                        LinearLayout recordingLayout = (LinearLayout) recordingContainer;
                        if (recordingLayout.getChildCount() > 1) {
                            buttonLayout = recordingLayout.getChildAt(1);
                            if (buttonLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
                                    && buttonLayout.getVisibility() == View.VISIBLE) {
                                buttonLayoutParams =
                                        (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                            }
                        }
                    }
                    View elementContainer = container.findViewById(R.id.note_elements_container);
                    HandWritingLayout handWritingArea =
                            (HandWritingLayout) container.findViewById(R.id.editor_view);
                    // Handwriting is detected from the container's own layer, using the same
                    // non-empty and HnViewV2 test as the bitmap paths.
                    boolean isHandWritingExist =
                            Boolean.valueOf(
                                !(handWritingArea.isEmpty())
                                            && (handWritingArea.getViewType()
                                                    == HandWritingLayout.ViewType.HnViewV2));
                    // handwriting block
                    if (isHandWritingExist) {
                        // offset of the handwriting bitmap.
                        int needDrawForHW = yOffset;
                        // needDrawForHW becomes the slice's starting row inside the graffiti
                        // bitmap: yOffset minus the heights of the title, the reminders and the
                        // recording button with its margins, which are drawn above it here.
                        if (tagTitleContainer != null) {
                            final int tilteHeight = tagTitleContainer.getHeight();
                            tagTitleContainer.draw(canvas);
                            needDrawForHW -= tilteHeight;
                            canvas.translate(0, tagTitleContainer.getHeight());
                        }
                        if (tagReminderContainer != null) {
                            final int reminderHeight = tagReminderContainer.getHeight();
                            tagReminderContainer.draw(canvas);
                            needDrawForHW -= reminderHeight;
                            canvas.translate(0, tagReminderContainer.getHeight());
                        }
                        if (buttonLayoutParams != null && buttonLayout != null) {
                            needDrawForHW -= buttonLayoutParams.topMargin;
                            canvas.translate(buttonLayoutParams.leftMargin, buttonLayoutParams.topMargin);
                            buttonLayout.draw(canvas);
                            needDrawForHW -= (buttonLayout.getHeight() + buttonLayoutParams.bottomMargin);
                            canvas.translate(-buttonLayoutParams.leftMargin,
                                    buttonLayout.getHeight() + buttonLayoutParams.bottomMargin);
                        }
                        // Each header view is drawn before the canvas moves past it, so the
                        // element container is drawn below all the headers.
                        elementContainer.draw(canvas);
                        Rect rect = handWritingArea.getGrafficRange();
                        float diffX = DeviceUtils.getDimensionPixelSize(
                                handWritingArea.getContext(), 33620168) + rect.left;
                        // The graffiti bitmap is fetched only once per pager and reused on every
                        // page.
                        if (graffitiBitmap == null) {
                            graffitiBitmap = handWritingArea.getGrafficBitmap();
                        }
                        if (graffitiBitmap != null) {
                            // Only the rows of the graffiti bitmap that overlap this slice are
                            // copied and drawn. Example: yOffset 1200 with 400 pixels of headers
                            // gives row 800; with 1000 pixels to draw and a 1500-pixel bitmap,
                            // rows 800 to 1500 are copied.
                            canvas.translate(0, needDrawForHW);
                            int imageHeight = graffitiBitmap.getHeight();
                            int toDrawLeft = willDrawInView + needDrawForHW;
                            // draw only the part of graffitiBitmap within the current range
                            if (toDrawLeft > 0 && needDrawForHW < imageHeight) {
                                int srcY = Math.max(0, needDrawForHW);
                                int willDrawHeight = Math.min(toDrawLeft, imageHeight) - srcY;
                                Bitmap tempBitmap = Bitmap.createBitmap(
                                        graffitiBitmap, 0, srcY, graffitiBitmap.getWidth(), willDrawHeight);
                                canvas.drawBitmap(tempBitmap, diffX, srcY - needDrawForHW, new Paint());
                                tempBitmap.recycle();
                            }
                        }
                    } else {
                        // Without handwriting the whole container is drawn and the clip keeps only
                        // the current slice.
                        container.draw(canvas);
                    }
                    canvas.restore();
                }
                // yOffset advances by the view height consumed and usedHeight by the page height
                // occupied; the two differ only when a slice was scaled.
                yOffset += willDrawInView;
                usedHeight += willdrawInPage;
                remainingHeight = pageHeight - usedHeight;
            }

            /**
             * Closes the open page, which must be finished before the document is written, and
             * recycles the cached graffiti bitmap.
             */
            public void finish() {
                if (page != null && document != null) {
                    document.finishPage(page);
                }
                if (graffitiBitmap != null) {
                    graffitiBitmap.recycle();
                }
            }

            /**
             * Scales to page units and shifts the canvas up by yoffset so view content at that
             * offset lands at the top of the page. It then fills the page with the editor
             * background color when a context is set.
             */
            Canvas beginCanvas(PdfDocument.Page page, float scale, int yoffset) {
                Canvas canvas = page.getCanvas();
                canvas.scale(scale, scale);
                canvas.translate(0, -yoffset);
                if (context != null) {
                    canvas.drawColor(context.getColor(R.color.notepad_main_edit_color));
                }
                return canvas;
            }

            /**
             * Used in the debug log that drawContent writes before each placement.
             */
            @Override
            public String toString() {
                return "r, cpY, cvy, pcount : " + remainingHeight + " | " + usedHeight + " | " + yOffset
                        + " | " + pageNumber + " | ";
            }
        }

        /**
         * Out-of-range indexes and a missing container are ignored. The view height is read before
         * removal so the container's minimum height can shrink by it. The container is updated
         * only when it has a child at that index.
         */
        private void removeElementAt(int index, List<NoteElement> newElements) {
            if (index < 0 || index >= elements.size()) {
                return;
            }
            if (elementContainer == null) {
                return;
            }
            NoteElement removeElement = elements.get(index);
            View removeView = removeElement.getView2(mContext);
            int viewHeight = removeView.getHeight();
            elements.remove(index);
            if (index < elementContainer.getChildCount() && elementContainer.getChildAt(index) != null) {
                elementContainer.replaceElements(index, newElements);
                elementContainer.setMinimumHeight(elementContainer.getHeight() - viewHeight);
                elementContainer.addNextElement();
            }
        }


        /**
         * Scrolls to the top and sets loading, so that setElements replaces the list instead of
         * diffing it. The context must be an Activity for the staging check.
         */
        @Override
        public void loadElementsLazily(List<NoteElement> elements, int eagerLoadCount, Handler mHandler) {
            if (elements == null) {
                return;
            }
            mScrollView.scrollTo(0, 0);
            loading = true;
            int count = elements.size();
            // Staging applies only when DeviceUtils allows it and there is more than one element.
            boolean needPostTask = DeviceUtils.shouldLoadInStages((Activity) mContext) && count > 1;
            List<NoteElement> e1 = new ArrayList(elements);
            boolean postTask = false;
            // Example: 30 elements with an eager count of 10 post the first 10 after 100 ms and
            // all 30 after 200 ms. With 10 or fewer, a single task carries a copy of the whole
            // list.
            if (count > eagerLoadCount) {
                e1.clear();
                e1.addAll(elements.subList(0, eagerLoadCount));
                postTask = true;
            }
            // Without a handler or without staging, everything is set at once and loading is
            // cleared right away; on the staged path loading stays set here.
            if (mHandler == null || (!needPostTask)) {
                setElements(elements);
                loading = false;
                return;
            }
            postStagedLoad(e1, mHandler, 100);
            if (postTask) {
                postStagedLoad(elements, mHandler, 200);
            }
        }

        /**
         * Records whether the placeholder holds focus when the task is posted and passes that
         * flag, with the list, to the delayed task.
         */
        private void postStagedLoad(List<NoteElement> elements, Handler mHandler, long delayed) {
            final boolean flag = (focusView != null && focusView.isFocused());
            mHandler.postDelayed(new DelayedLoadTask(this, elements, flag), delayed);
        }
    }

}
