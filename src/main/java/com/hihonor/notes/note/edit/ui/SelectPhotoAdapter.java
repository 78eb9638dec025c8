/*
 * Backs the insert-picture pop's grid of recent pictures, one cell per file path. Each bind tags
 * the cell with a new PopSelcetorBean holding only the path and sets the shared click listener, so
 * the listener reads the picture from the tag. The thumbnail is decoded on the calling thread at
 * each bind, in two passes: size first, then pixels at a power-of-two sample.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;

import java.util.List;

/**
 * The grid of recent pictures in the insert-picture pop: one thumbnail per file path. A tapped
 * item carries its picture as a PopSelcetorBean under R.id.glide_tag and is handed to the pop's
 * click listener.
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.PhotoHolder> {
    /**
     * Thumbnails are decoded down to about this edge length in pixels.
     */
    private static final int THUMBNAIL_SIZE = 256;

    private final Context mContext;
    private final int mLayoutId;
    private final List<String> mFilePaths;
    private final View.OnClickListener mListener;

    /**
     * The layout must hold R.id.pop_select_photo; without it cells still bind and click, but show
     * no picture.
     */
    public SelectPhotoAdapter(Context context, int layoutId, List<String> filePaths,
            View.OnClickListener listener) {
        mContext = context;
        mLayoutId = layoutId;
        mFilePaths = filePaths;
        mListener = listener;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new PhotoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        String path = mFilePaths.get(position);
        // Only the path is set here; the click listener fills in the page and place.
        PopSelcetorBean bean = new PopSelcetorBean();
        bean.setPath(path);
        holder.itemView.setTag(R.id.glide_tag, bean);
        holder.itemView.setOnClickListener(mListener);
        if (holder.mPhoto != null) {
            holder.mPhoto.setImageBitmap(decodeThumbnail(path));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFilePaths == null ? 0 : mFilePaths.size();
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halves while both edges stay at least THUMBNAIL_SIZE. Example: 4000x3000 gives 2, 4, 8
        // (500x375); 16 would make 250, so the sample is 8.
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // An unreadable file yields null, which clears the cell's image.
        return BitmapFactory.decodeFile(path, options);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        private final ImageView mPhoto;

        PhotoHolder(View itemView) {
            super(itemView);
            mPhoto = itemView.findViewById(R.id.pop_select_photo);
        }
    }
}
