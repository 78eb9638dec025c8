/*
 * Binds calendar event rows in a list. EventViewHolder is the shared contract, with a header
 * variant that shows only the event title and a card variant that shows a color icon, a title with
 * search highlight, the time, click handling and a divider. A holder is built from an inflated row
 * view, then bind is called per event and setDividerVisibility for the card's divider. The header
 * ignores the search key, the listener and divider calls.
 */
package app.ellipsize;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.android.notepad.event.NoteEventBean;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public abstract class EventViewHolder {
    public abstract void bind(String searchKey, NoteEventBean eventBean,
                              View.OnClickListener listener);

    public abstract void setDividerVisibility(int visibility);

    public static class EventHeaderHolder extends EventViewHolder {
        View itemView;
        HwTextView headerView;

        public EventHeaderHolder(View view) {
            headerView = view.findViewById(R.id.event_header);
            itemView = view;
        }

        @Override
        public void bind(String searchKey, NoteEventBean eventBean,
                         View.OnClickListener listener) {
            // A missing header view or event leaves the row unchanged.
            if (headerView == null || eventBean == null) {
                NotePadLog.error("EventViewHolder", "bindView item is null");
                return;
            }
            headerView.setText(eventBean.getTitle());
        }

        @Override
        public void setDividerVisibility(int visibility) {

        }
    }

    public static class EventCardHolder extends EventViewHolder {
        View itemView;
        ImageView colorIcon;
        HwTextView titleView;
        HwTextView timeView;
        View dividerView;

        public EventCardHolder(View view) {
            this.itemView = view;
            colorIcon = view.findViewById(R.id.event_color);
            titleView = view.findViewById(R.id.event_title);
            timeView = view.findViewById(R.id.event_time);
            dividerView = view.findViewById(R.id.card_divider);
        }

        @Override
        public void bind(String searchKey, NoteEventBean eventBean,
                         View.OnClickListener listener) {
            // If any required view or the event is missing, binding stops without touching the
            // views.
            if (colorIcon == null || timeView == null || itemView == null
                    || eventBean == null) {
                NotePadLog.error("EventViewHolder", "bindView item is null");
                return;
            }
            // A null or empty title becomes "", so contains() below never sees null.
            final String title = TextUtils.isEmpty(eventBean.getTitle()) ? "" : eventBean
                    .getTitle();
            // The plain title is set first. The icon is then tinted with the event color, or with
            // notepad_magic_functional when the color is 0.
            titleView.setText(title);
            ((android.widget.ImageView) colorIcon).setColorFilter(
                    eventBean.getColor() == 0 ? colorIcon.getResources()
                            .getColor(R.color.notepad_magic_functional)
                            : eventBean.getColor());
            // Only a title containing the search key gets it highlighted. Otherwise the title set
            // above is left as it is (an empty filter would clear it).
            if (!TextUtils.isEmpty(searchKey) && title.contains(searchKey)) {
                int color = HnNotePadApplication.getAppContext().getColor(R.color.notepad_magic_functional);
                EllipsizeHighlighter ellipsizeHighlighter = new EllipsizeHighlighter(titleView,
                        title, searchKey, color);
                ellipsizeHighlighter.refresh(false, false);
            }

            String dateTime = TextUtils.isEmpty(eventBean.getTime()) ? "" : eventBean
                    .getTime();
            timeView.setText(dateTime);
            // The wrapper tolerates a null listener, and clicks anywhere on the row are forwarded.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        }

        @Override
        public void setDividerVisibility(int isVisible) {
            if (dividerView == null || itemView == null) {
                NotePadLog.error("EventViewHolder", "setDividerVisibility item is null");
                return;
            }
            dividerView.setVisibility(isVisible);
            itemView.setBackgroundResource(R.drawable.pop_last_item_selector);
        }
    }
}
