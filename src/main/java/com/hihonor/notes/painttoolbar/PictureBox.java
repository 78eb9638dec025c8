/*
 * Shows a horizontal strip of recent device photos inside the PDF note toolbar, with a camera
 * entry first, and inserts or drags a photo into the note. reloadImages queries MediaStore on a
 * new thread, and the result is posted back to the UI thread into imagePaths and the adapter. Each
 * click goes through the adapter's view holder, which checks the enabled flag, the per-page image
 * limit from noteEditor, and whether the picked path is the camera entry or a file. setFragment
 * and setNoteEditor supply the collaborators; until they are set, taps add nothing.
 */
package com.hihonor.notes.painttoolbar;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.writenote.CameraUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;
import pdf.thumbnail.PdfPageThumbnails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureBox extends LinearLayout {
    private static final String logTag = "PictureBox";
    /**
     * Created once in initViews and rebound on every refresh or configuration change.
     */
    private PictureAdapter adapter;
    private Context context;
    /**
     * Mirrors setEnabled; click and long-click handlers read it to ignore input while the strip is
     * dimmed.
     */
    private boolean enabledFlag;
    private PdfFragment fragment;
    /**
     * Path list shared by the loader and the adapter; replaced only on the UI thread inside the
     * posted refresh, never mutated in place.
     */
    private List<String> imagePaths;
    /**
     * True from reloadImages until loadImages finishes, so overlapping reload calls start at most
     * one query thread.
     */
    private boolean loading;
    /**
     * Rebuilt in each PictureViewHolder constructor, so it wraps whatever fragment was set when
     * the latest holder was created.
     */
    private CameraUtils noteWriterHelper;
    private INoteEditor noteEditor;
    private LayoutParams rootParams;
    private HwRecyclerView recyclerView;
    private LayoutParams recyclerParams;

    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
        private List<String> items;

        class PictureViewHolder extends RecyclerView.ViewHolder {

            HwImageView imageView;

            public PictureViewHolder(View itemView) {
                super(itemView);
                // The holder overwrites the outer shared helper rather than keeping its own, so
                // every holder opens the camera through the newest instance.
                noteWriterHelper = new CameraUtils(fragment);
                imageView = itemView.findViewById(R.id.imageView);
                itemView.setOnClickListener(view -> onItemClick(view));
                itemView.setOnLongClickListener(view -> {
                    return onItemLongClick(view);
                });
            }

            private void notifyImageAdded() {
                // Runs as the completion callback of addImageByThread; resetting the print helper
                // pairs with scheduleShowDialog in addImageFile.
                if (!(fragment == null || fragment.getPrintHelper() == null)) {
                    fragment.getPrintHelper().reset();
                }
            }

            private void addImageFile(File imageFile) {
                // Called on a ThreadManager worker; if the editor, fragment or print helper is
                // missing, the image is silently not added and no dialog is scheduled.
                if (noteEditor != null && fragment != null && fragment.getPrintHelper() != null) {
                    fragment.getPrintHelper().scheduleShowDialog();
                    // Passing -1.0f for both coordinates here and in the synchronous addImage path
                    // is the same request either way.
                    noteEditor.addImageByThread(Uri.fromFile(imageFile), -1.0f, -1.0f, () -> {
                        notifyImageAdded();
                    });
                }
            }

            private void onItemClick(View v) {
                // The slot check comes before the camera branch, so at the image limit even the
                // camera entry only shows the toast.
                if (!FastClickGuard.isFastClickStrict() && enabledFlag) {
                    String uuid = noteEditor == null ? null : noteEditor.getCurrentPageUuid();
                    if (getRemainingSlots(uuid) <= 0) {
                        Toast.makeText(context, R.string.Toast_EditNote_ImageMaximum,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int position = getAdapterPosition();
                    // The adapter position can be -1 or stale after notifyDataSetChanged, so it is
                    // checked against the current list before indexing.
                    if (items == null || position < 0 || position >= items.size()) {
                        Logger.e(logTag, "ViewHolder:adapterPosition INVALID:"
                                + position);
                        return;
                    }
                    String imagePath = items.get(position);
                    if ("camera".equals(imagePath)) {
                        NotePadLog.info(logTag, "setOnClickListener openCamera");
                        noteWriterHelper.openCamera((Activity) context, 128, 100864);
                        return;
                    }
                    // An empty path skips insertion but still reaches the report below, whereas a
                    // missing file or null editor returns before reporting.
                    if (!imagePath.isEmpty()) {
                        File imageFile = new File(imagePath);
                        if (!imageFile.exists() || noteEditor == null) {
                            return;
                        }
                        // Uses the threaded insert only when this editor implementation offers
                        // addImageByThread; otherwise addImage runs on the UI thread.
                        if (PdfPageThumbnails.isFunctionValid("INoteEditor", "addImageByThread")) {
                            ThreadManager.getInstance().submit(() -> {
                                addImageFile(imageFile);
                            });
                        } else {
                            noteEditor.addImage(Uri.fromFile(imageFile), -1.0f, -1.0f);
                        }
                    }
                    NotePadReporter.reportOnceEventWithIntValue(context, 743, "type", 3);
                }
            }

            /**
             * Unlike a tap, a long press skips the fast-click guard and the image limit; returning
             * true consumes the press so no click follows.
             */
            private boolean onItemLongClick(View v) {
                if (!enabledFlag) {
                    return false;
                }
                int position = getAdapterPosition();
                if (items == null || position < 0 || position >= items.size()) {
                    Logger.e(logTag, "ViewHolder:adapterPosition INVALID:"
                            + position);
                    return false;
                } else if ("camera".equals(items.get(position))) {
                    NotePadLog.info(logTag, "setOnLongClickListener openCamera");
                    noteWriterHelper.openCamera((Activity) context, 128, 100864);
                    return true;
                } else {
                    File imageFile = new File(items.get(position));
                    v.startDragAndDrop(new ClipData("DRAG_IMAGE", new String[]{"image/*"},
                                    new ClipData.Item(Uri.fromFile(imageFile))),
                            new ImageDragShadowBuilder(imageView), null, 0);
                    NotePadReporter.reportOnceEventWithIntValue(context, 743, "type", 4);
                    return true;
                }
            }
        }

        private PictureAdapter() {
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PictureViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.top_tool_bar_picture_viewholder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
            // Read on every bind so that a window-mode change, rebound via onConfigurationChanged,
            // shows or hides the camera entry.
            int windowMode = MultiWindowHelper.getInstance()
                    .getActivityWindowMode((Activity) context);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                    holder.itemView.getLayoutParams();
            // Recycled holders may have been shrunk to 0 as the camera entry, so each bind first
            // restores the 32dp size and 8dp side margins.
            changeLayoutParams(layoutParams, (int) getResources().getDimension(R.dimen.dimen_32dp),
                    (int) getResources().getDimension(R.dimen.dimen_32dp),
                    (int) getResources().getDimension(R.dimen.dimen_8dp),
                    (int) getResources().getDimension(R.dimen.dimen_8dp));
            if ("camera".equals(items.get(position))) {
                // hide the camera entry in these window modes
                if (windowMode == 100
                        || windowMode == 102
                        || windowMode == 101) {
                    // With zero size and margins the camera entry takes no space in the strip,
                    // while its drawable is still loaded below.
                    changeLayoutParams(layoutParams, (int) getResources().getDimension(R.dimen.dimen_0dp),
                            (int) getResources().getDimension(R.dimen.dimen_0dp), 0, 0);
                }
                Glide.with(holder.imageView.getContext())
                        .load(R.drawable.top_camera)
                        .placeholder(R.drawable.top_camera)
                        .into(holder.imageView);
            } else if (position < items.size()) {
                Glide.with(holder.imageView.getContext())
                        .load(new File(items.get(position)))
                        .into(holder.imageView);
            }
            // changeLayoutParams only edits the object, so it is set back on the item view here to
            // make the new size take effect.
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }

    /**
     * Draws the drag preview at twice the thumbnail size, centred on the finger.
     */
    private static class ImageDragShadowBuilder extends DragShadowBuilder {
        private Point shadowSize;

        public ImageDragShadowBuilder(View view) {
            super(view);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // A 32x32 view gives a 64x64 shadow with touch point (32, 32); a view not yet laid out
            // still yields the 2x2 minimum.
            int width = Math.max(getView().getWidth() * 2, 2);
            int height = Math.max(getView().getHeight() * 2, 2);
            outShadowSize.set(width, height);
            outShadowTouchPoint.set(width / 2, height / 2);
            // Kept for onDrawShadow, which the framework calls after onProvideShadowMetrics.
            this.shadowSize = outShadowSize;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            float realWidth = (float) getView().getWidth();
            float realHeight = (float) getView().getHeight();
            if (realWidth <= 0.0f || realHeight <= 0.0f) {
                NotePadLog.error(PictureBox.logTag,
                        "Drag shadow dimensions must be positive");
                return;
            }
            Point point = this.shadowSize;
            // Scales the canvas by shadow size over view size, e.g. 64/32 = 2 on each axis, so the
            // normal view draw fills the enlarged shadow.
            canvas.scale(((float) point.x) / realWidth, ((float) point.y) / realHeight);
            getView().draw(canvas);
        }
    }

    /**
     * Edits the passed params in place; the change only applies once the caller sets them back on
     * the view.
     */
    private void changeLayoutParams(RecyclerView.LayoutParams layoutParams,
                                    int width, int height,
                                    int leftMargin, int rightMargin) {
        NotePadLog.info(logTag, "changeLayoutParams:width:" + width
                + "height:" + height + "leftMargin:" + leftMargin
                + "rightMargin:" + rightMargin);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
    }

    private int getRemainingSlots(String uuid) {
        if (noteEditor == null) {
            return 0;
        }
        // The limit is 50 images per page uuid: with 48 already placed 2 slots remain, and at 50
        // or more the result is 0 or negative and taps are refused.
        return 50 - noteEditor.getPageEditor().getImageCount(uuid);
    }

    private void refreshAdapter() {
        adapter.setItems(imagePaths);
        adapter.notifyDataSetChanged();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    "_id DESC");
            List<String> paths = new ArrayList<>();
            // the first entry opens the camera
            paths.add("camera");
            // The camera entry counts toward the cap of 50, so at most 49 photo paths are read.
            while (cursor.moveToNext() && paths.size() < 50) {
                String imagePath = cursor.getString(
                        cursor.getColumnIndex("_data"));
                paths.add(imagePath);
            }
            // The list is built on the loader thread and handed over in a posted runnable so that
            // imagePaths and the adapter change only on the UI thread.
            post(() -> {
                imagePaths = paths;
                refreshAdapter();
            });
        } catch (Exception e) {
            NotePadLog.error(logTag, "loadImages error: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Cleared in finally so that a failed query does not block later reloads; this runs
            // before the posted refresh, so a new reload can start before the old list shows.
            loading = false;
        }
    }

    public PictureBox(Context context) {
        this(context, null);
    }

    public PictureBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PictureBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // initViews needs the stored context, so the field is assigned first.
        initViews();
    }

    public void initViews() {
        // With no context nothing is inflated, and recyclerView and adapter stay null.
        if (context == null) {
            Logger.i(logTag, "PictureBox:context == null");
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootParams);
        recyclerView = (HwRecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.top_tool_bar_picture_recyclerview_layout, null);
        recyclerView.setClipToPadding(false);
        // 16dp side padding with clipToPadding off lets thumbnails scroll through the padded edges
        // instead of being cut at them.
        recyclerView.setPadding(CommonUtils2.dpToPx(context, 16.0f), 0,
                CommonUtils2.dpToPx(context, 16.0f), 0);
        recyclerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(recyclerParams);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                context, 0, false);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PictureAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiWindowHelper.getInstance().getActivityWindowMode((Activity) context);
        // Rebinding every item makes onBindViewHolder re-read the window mode and resize the
        // camera entry.
        adapter.notifyDataSetChanged();
    }

    /**
     * Skips the call while a load is running; the strip keeps its current list until the posted
     * refresh.
     */
    public void reloadImages() {
        // The early return keeps at most one loader thread running at a time.
        if (this.loading) {
            return;
        }
        this.loading = true;
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        new Thread(() -> {
            loadImages();
        }).start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabledFlag = enabled;
        recyclerView.setEnabled(enabled);
        // The dimmed 0.33 alpha is only visual; taps are refused through enabledFlag in the
        // holder.
        recyclerView.setAlpha(enabled ? 1.0f : 0.33f);
    }

    public void setFragment(PdfFragment fragment) {
        this.fragment = fragment;
    }

    public void setNoteEditor(INoteEditor noteEditor) {
        this.noteEditor = noteEditor;
    }
}
