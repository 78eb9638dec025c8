/*
 * Shows a list of notes in a drawer. When mNavigationFooterBottom is positive, a footer row is
 * added after the notes. setData replaces the list and rebinds every row. Each row shows the note
 * title and time and is marked selected if its uuid matches selectedUuid. Each bind also starts a
 * background count of image attachments. Once that count finishes, a note with 100 or more images
 * is dimmed and made unclickable while the image limit is on. Clicks go to the ItemClickListener,
 * or show a toast when the row is blocked.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.BaseCardAdapter;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class CollectionNoteAdapter extends BaseCardAdapter<BaseListViewHolder> {
    /**
     * Owned copy of the notes. setData clears it and copies the caller's list, so later changes to
     * that list do not reach the adapter.
     */
    private final List<EntityListNote> notes = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Read when each background count finishes, not when the row is bound. A change therefore
     * affects counts still running, but rows already dimmed stay that way until they are rebound.
     */
    private boolean imageLimitEnabled = true;
    /**
     * Compared against note.uuid during bind. Null or empty marks no row selected. Setting it does
     * not notify the adapter, so it only shows on the next bind.
     */
    private String selectedUuid;

    public CollectionNoteAdapter(Context context, ItemClickListener itemClickListener) {
        // With a null context the constructor logs, returns early and leaves both context and
        // listener unset.
        if (context == null) {
            NotePadLog.error("CollectionNoteAdapter", "constructor invalid param");
            return;
        }
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Any position at or past the end of the notes is bound as the navigation footer, but only
        // while the footer is enabled. Every other holder is treated as a note row.
        if (mNavigationFooterBottom > 0 && position >= notes.size() && null != holder) {
            holder.setShowNavigationFooter(null, mNavigationFooterBottom);
            return;
        }
        CollectionNoteViewHolder noteViewHolder = (CollectionNoteViewHolder) holder;
        noteViewHolder.bind(position, itemClickListener);
    }

    @Override
    public BaseListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 256 is the footer view type that getItemViewType returns for the extra last row.
        if (viewType == 256) {
            return new BaseListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_footer_view, parent, false));
        } else {
            return new CollectionNoteViewHolder(LayoutInflater.from(context).inflate(R.layout.offline_collection_note_item_drawer,
                    parent, false));
        }
    }

    @Override
    protected int getGroupId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Example: with 3 notes and a positive footer bottom there are 4 items, and position 3 is
        // the footer.
        return mNavigationFooterBottom > 0 ? notes.size() + 1 : notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        // Only the single position just past the last note becomes the footer. All other positions
        // keep the type chosen by the base adapter.
        if (position == notes.size() && mNavigationFooterBottom > 0) {
            return 256;
        }
        return itemViewType;
    }

    public void setImageLimitEnabled(boolean enable) {
        imageLimitEnabled = enable;
    }

    public void setSelectedUuid(String selectedUuid) {
        this.selectedUuid = selectedUuid;
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return false;
    }

    /**
     * Refreshes everything with notifyDataSetChanged, which also re-applies selection and restarts
     * the image counts. A null list throws in addAll.
     */
    public void setData(List<EntityListNote> notes) {
        this.notes.clear();
        this.notes.addAll(notes);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClk(EntityListNote noteEntity);
    }

    public class CollectionNoteViewHolder extends BaseListViewHolder {
        private HwTextView titleView;
        private HwTextView timeView;
        /**
         * Reset to true on every bind. It becomes false only when a finished image count for the
         * same note reaches the limit.
         */
        private boolean clickable = true;
        /**
         * The note this holder currently shows. A background count checks it to tell whether the
         * holder has since been recycled for another note.
         */
        private EntityListNote boundNote;

        public CollectionNoteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            timeView = itemView.findViewById(R.id.item_time);
        }

        public void bind(final int position, final CollectionNoteAdapter.ItemClickListener itemClickListener) {
            // Positions outside the list are skipped, and the row then keeps whatever it showed
            // before.
            if (null != notes && notes.size() > position && position >= 0) {
                EntityListNote note = notes.get(position);
                if (TextUtils.isEmpty(selectedUuid)) {
                    itemView.setSelected(false);
                } else {
                    itemView.setSelected(selectedUuid.equals(note.uuid));
                }

                titleView.setText(NotesUtils.getListNoteTitle(note));
                // Passes whether the note's deleteFlag equals 1 to the time formatter.
                String lastTime = DateFormatUtils.formatTime(context, note.modifyTime, note.deleteFlag == 1);
                timeView.setText(lastTime);
                // Type 6 notes get tertiary colour for both title and time. Other notes use
                // primary for the title and secondary for the time.
                if (note.type == 6) {
                    titleView.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorTertiary));
                    timeView.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorTertiary));
                } else {
                    titleView.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary));
                    timeView.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorSecondary));
                }
                // Opacity and clickability are reset before the async check, so a recycled holder
                // does not inherit dimming from a previous note.
                boundNote = note;
                itemView.setAlpha(1f);
                clickable = true;
                if (note.hasAttach == 1) {
                    // Counts images off the main thread; the result arrives after bind and is
                    // ignored if the holder has since been bound to a different note.
                    ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>(new Void[0]) {
                        @Override
                        protected Integer doInBackground(Void[] voids) {
                            List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(note.uuid);
                            int imageCount = 0;
                            for (EntityAttach attach : attaches) {
                                // Counts only attachments with an image mime type, skipping file
                                // names that end in "_original.jpg".
                                if (NoteWebViewManager.isImage(attach.mimetype)
                                        && !attach.fileName.endsWith("_original.jpg")) {
                                    imageCount++;
                                }
                            }
                            return imageCount;
                        }

                        @Override
                        protected void onPostExecute(Integer imageCount) {
                            if (boundNote != note) {
                                return;
                            }
                            // Example: 100 counted images with the limit on sets alpha to 0.38 and
                            // blocks clicks. 99 images leaves the row as it is.
                            if (imageCount >= 100 && imageLimitEnabled) {
                                itemView.setAlpha(0.38f);
                                clickable = false;
                            }
                        }
                    });
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickable) {
                            // Looks the note up by the position captured at bind time, at the
                            // moment the row is clicked.
                            itemClickListener.onItemClk(notes.get(position));
                        } else {
                            Toast.makeText(context, context.getString(R.string.Toast_EditNote_ImageMaximum),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

}
