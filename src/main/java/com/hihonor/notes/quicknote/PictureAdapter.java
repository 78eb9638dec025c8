/*
 * Fills a RecyclerView with thumbnails of image attachments and reports item and delete taps by
 * position. For each row, onBindViewHolder picks an existing file path from the record and tags
 * the image view with it. It then checks the application image cache, falling back to an AsyncTask
 * that decodes a scaled bitmap, caches it, and shows it only if the view still carries the same
 * tag. Thumbnails are clipped with BitmapUtil.clipBitmapByShape using the small corner radius. The
 * list is held by reference, so its contents must match what the adapter was last told about.
 */
package com.hihonor.notes.quicknote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentRecord;

import app.notes.util.NoteLog;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
    /**
     * Holds the application context when one is available, so the adapter does not keep an
     * activity alive.
     */
    private Context context;
    private List<AttachmentRecord> pictures;
    private ItemClickListener itemClickListener;

    public PictureAdapter(List<AttachmentRecord> pictures, Context context) {
        this.pictures = pictures;
        this.context = context.getApplicationContext() != null ? context
                .getApplicationContext() : context;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.picture_item_ll, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, final int position) {
        // Guards against a position outside the current list, for example a bind that races a
        // removal. The row then keeps whatever it showed when it was recycled.
        if (position < 0 || position >= pictures.size()) {
            return;
        }
        AttachmentRecord attachmentRecord = pictures.get(position);

        String imgUri = "";
        String displayUri = "";
        // A null record leaves both candidate paths empty, which falls through to the log branch
        // below.
        if (attachmentRecord != null) {
            imgUri = attachmentRecord.getMimeType();
            displayUri = attachmentRecord.getDisplayName();
        }

        String picture = "";
        // The mime type field is tried as a path first and the display name second, and the first
        // one whose file exists wins. If neither file exists, the path stays empty.
        if (QuickNoteRecorderController.fileExists(imgUri)) {
            picture = imgUri;
        } else if (QuickNoteRecorderController.fileExists(displayUri)) {
            picture = displayUri;
        } else {
            NoteLog.debug("PicAdapter", "picture is null");
        }

        // onPostExecute compares against this tag, so it must be set before the task starts and on
        // every bind, including cache hits.
        holder.picImage.setTag(R.id.pic_img_iv, picture);
        Bitmap bitmap = NotesUtils.getApplication(context).getImageCache().getBitmap(picture);
        // A cache miss starts a background decode, and a cache hit is drawn at once.
        if (bitmap == null) {
            final String picPath = picture;
            // The async result is written to the holder captured at bind time only if that holder
            // is still bound to the same picture path when the decode finishes.
            new AsyncTask<Void, String, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    Bitmap drawable = null;
                    if (context != null) {
                        // Decodes to 68dp by 64dp, converted to pixels for the current density.
                        int myDimen1 = context.getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_68dp);
                        int myDimen2 = context.getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_64dp);
                        drawable = BitmapUtil.decodeScaledBitmap(picPath, myDimen1, myDimen2);
                    }
                    return drawable;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    boolean isCurrent = picPath.equals(holder.picImage.getTag(R.id.pic_img_iv));
                    if (result != null) {
                        if (isCurrent) {
                            holder.picImage.setImageBitmap(BitmapUtil
                                    .clipBitmapByShape(347120, result,
                                            context.getResources().getDimensionPixelOffset(
                                                    R.dimen.magic_corner_radius_small)));
                        }
                        // The bitmap is cached even when the holder has moved on, so the next bind
                        // of this path hits the cache.
                        NotesUtils.getApplication(context).getImageCache().putBitmap(picPath, result);
                    } else if (isCurrent) {
                        holder.picImage.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.ic_notepad_fail_list));
                    }
                }
            }.execute();
        } else {
            holder.picImage.setImageBitmap(BitmapUtil
                    .clipBitmapByShape(347120, bitmap,
                            context.getResources().getDimensionPixelOffset(
                                    R.dimen.magic_corner_radius_small)));
        }
        bitmap = BitmapUtil.decodeScaledBitmap(picture, context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_68dp), context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_64dp));
        holder.picImage.setImageBitmap(BitmapUtil.clipBitmapByShape(347120, bitmap,
                context.getResources().getDimensionPixelOffset(R.dimen.magic_corner_radius_small)));
        // Both click handlers report the position captured at this bind, not the holder's current
        // adapter position. The index can therefore be stale after insertions or removals that did
        // not rebind this row.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return (pictures == null) ? 0 : pictures.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the bound position of a tapped row or of its delete icon.
     */
    public interface ItemClickListener {
        void onItemClick(int i);

        void onDeleteClick(int i);
    }

    /**
     * Looks up the thumbnail and delete views once per inflated row. R.id.pic_img_iv also serves
     * as the tag key on picImage.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        private com.hihonor.android.widget.ImageView picImage;
        private com.hihonor.android.widget.ImageView deleteIcon;

        public PictureViewHolder(View itemView) {
            super(itemView);
            picImage = (com.hihonor.android.widget.ImageView) itemView
                    .findViewById(R.id.pic_img_iv);
            deleteIcon = (com.hihonor.android.widget.ImageView) itemView
                    .findViewById(R.id.pic_delete_icon_im);
        }
    }
}
