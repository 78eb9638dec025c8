/*
 * Shows a modal popup list of calendar events beside an anchor view and passes a chosen event to
 * the listener given at construction. showEvents replaces any popup still on screen, builds a
 * CalendarEventAdapter over the events, shows the popup and then lets EventListPopupWindow fit its
 * width to the rows. The adapter draws position 0 as a header and each later position as a
 * clickable event card. A card click closes the popup and hands its event to insertCalendar.
 * mDismissCount is set to 1 by the popup's dismiss listener and to 0 right after a card click
 * dismisses the popup; callers read it through getDismissState.
 */
package com.hihonor.notes.note.edit.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import app.ellipsize.EventViewHolder;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import logging2.NotePadLog;

import java.util.ArrayList;

public class EventCardViewFactory {

    private static final String TAG = "EventCardViewFactory";

    protected View mAnchorView;

    private final Context mContext;

    private final NoteWebViewManager.WvNoteManagerEventListener mCallback;

    private CalendarEventAdapter mAdapter;

    private EventListPopupWindow mListPop;

    /**
     * Starts at 0. Only the dismiss listener set in showEvents and setDismissCount change it.
     */
    private int mDismissCount = 0;

    public EventCardViewFactory(Context context,
                                View anchorView, NoteWebViewManager.WvNoteManagerEventListener callback) {
        mContext = context;
        mAnchorView = anchorView;
        mCallback = callback;
    }

    /**
     * dismiss the pop-up.
     */
    public void dismissPopWindow() {
        if (mListPop != null && mListPop.isShowing()) {
            mListPop.dismiss();
        }
    }

    public int getDismissState() {
        return mDismissCount;
    }

    public void setDismissCount(int dismissCount) {
        this.mDismissCount = dismissCount;
    }

    /**
     * data binding view.
     *
     * @param text Text
     * @param events Events
     * @param verticalOffset vertical Offset
     * @param horizontalOffset horizontal Offset
     */
    public void showEvents(String text,
                           ArrayList<NoteEventBean> events,
                           int verticalOffset, int horizontalOffset) {
        // An empty list returns here with a warning, so no popup is built and any popup already
        // open is left as it is.
        if (mContext == null || events.size() == 0) {
            NotePadLog.warn(TAG, "show events context is null " + (mContext == null)
                    + " size:" + events.size());
            return;
        }

        // A popup still showing is closed and dropped so only one list is on screen. A hidden one
        // is simply replaced by the new instance below.
        if (mListPop != null && mListPop.isShowing()) {
            mListPop.dismiss();
            mListPop = null;
            mAdapter = null;
        }

        mListPop = new EventListPopupWindow(mContext);

        CalendarEventAdapter adapter = new CalendarEventAdapter(events, text);
        mAdapter = adapter;
        mListPop.setAdapter(adapter);
        mListPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPop.setAnchorView(mAnchorView);
        mListPop.setVerticalOffset(verticalOffset);
        mListPop.setHorizontalOffset(horizontalOffset);

        mListPop.setModal(true);

        mListPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // The popup is shown only into an Activity that is not finishing. With any other Context
        // it is built but not shown.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mListPop.show();

        }

        // Runs after show() because adaptListWidth returns early while getListView() is null. Once
        // the rows are laid out, it re-shows the popup at the measured width.
        mListPop.adaptListWidth();
        // Registered after show(), so it writes 1 on every later dismissal, including the one a
        // card click makes just before it resets the count to 0.
        mListPop.setOnDismissListener(() -> mDismissCount = 1);

        if (mAdapter == null) {
            return;
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * There are two holders to choose from, either the title or the normal text.
     */
    private class CalendarEventAdapter extends BaseAdapter {

        private static final String TAG = "CalendarEventAdapter";

        /**
         * Doubles as a position: getItemViewType compares the position itself with this value, so
         * only row 0 is a header.
         */
        private static final int ITEM_HEAD = 0;

        private static final int ITEM_CONTENT = 1<<0;

        private ArrayList<NoteEventBean> mEvents;

        private final String mText;

        /**
         * The list is kept by reference, so later changes the caller makes to it appear on the
         * next getView.
         */
        public CalendarEventAdapter(ArrayList<NoteEventBean> events, String text) {
            this.mEvents = events;
            this.mText = text;
        }

        /**
         * A null text is bound as an empty string, so holders never receive null text.
         */
        private String getBindString() {
            return mText == null ? "" : mText;
        }

        @Override
        public int getCount() {
            return mEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // For three events, position 0 yields ITEM_HEAD and positions 1 and 2 yield
            // ITEM_CONTENT.
            if (position == ITEM_HEAD) {
                return ITEM_HEAD;
            }

            return ITEM_CONTENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            if (mContext == null || mEvents == null) {
                return null;
            }

            final NoteEventBean eventBean = mEvents.get(position);
            EventViewHolder holder;
            // getViewTypeCount is not overridden, so a recycled convertView may carry either
            // holder type. The instanceof check on its tag decides whether it can be reused or a
            // new layout must be inflated.
            if (getItemViewType(position) == ITEM_CONTENT) {
                // Check if an existing view is being reused, otherwise inflate the view
                if (convertView == null || !(convertView.getTag()
                        instanceof EventViewHolder.EventCardHolder)) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.calendar_event, parent, false);
                    holder = new EventViewHolder.EventCardHolder(convertView);
                } else {
                    // Lookup view for data population
                    holder = (EventViewHolder.EventCardHolder) convertView.getTag();
                }

                // Only the last item hides its divider; the others show it again, as a recycled
                // holder may once have been last.
                if (position == mEvents.size() - 1) {
                    holder.setDividerVisibility(View.GONE);
                } else {
                    holder.setDividerVisibility(View.VISIBLE);
                }

                holder.bind(getBindString(), eventBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A card acts only in NoteEditorActivity, or in NotePadActivity when
                        // CommonUtils2.getDisplayMode does not return 1. Anywhere else the click
                        // does nothing and the popup stays open.
                        if (mContext instanceof NoteEditorActivity
                                || (mContext instanceof NotePadActivity
                                && CommonUtils2.getDisplayMode(mContext) != 1)) {
                            NotePadLog.info(TAG, "onClick: isShow: " + (mListPop == null
                                    ? " mListPop is null" : mListPop.isShowing()));
                            if (mListPop != null && mListPop.isShowing()) {
                                mListPop.dismiss();
                                // Set after dismiss(), so a card click leaves the count at 0
                                // instead of the 1 that the dismiss listener writes.
                                setDismissCount(0);
                            }

                            if (mCallback != null) {
                                // eventBean is captured per row, so the callback gets the event at
                                // this card's position.
                                mCallback.insertCalendar(eventBean);
                            }
                        }
                    }
                });
            } else {
                // Check if an existing view is being reused, otherwise inflate the view
                if (convertView == null || !(convertView.getTag()
                        instanceof EventViewHolder.EventHeaderHolder)) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.calendar_event_header, parent, false);
                    holder = new EventViewHolder.EventHeaderHolder(convertView);
                } else {
                    // Lookup view for data population
                    holder = (EventViewHolder.EventHeaderHolder) convertView.getTag();
                }

                // Header rows get no click listener. Enter on position 0 is handled in
                // EventListPopupWindow, which only dismisses.
                holder.bind(getBindString(), eventBean, null);
            }

            // The tag is set on every call, even for a reused view, so the next reuse check finds
            // the holder that was bound last.
            convertView.setTag(holder);
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
