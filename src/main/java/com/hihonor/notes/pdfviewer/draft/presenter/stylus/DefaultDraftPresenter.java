/*
 * Shows a picture file in a ScaleImageView loaded with Glide; the switching hooks and the note
 * engine are ignored. getStylusView must run before loadPicture or getDisplayedBitmap, since both
 * use the view it last built.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.stylus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ScaleImageView;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ViewProvider;

import java.io.File;

/**
 * 预览文件页面图片草稿的数据及事件管理控制
 */
public class DefaultDraftPresenter implements StylusPresenter {
    private final Activity activity;
    private ScaleImageView imageView;
    private String picturePath;

    public DefaultDraftPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewProvider getStylusView() {
        // Each call replaces imageView, so later loads target the newest view.
        imageView = new ScaleImageView(activity);
        return imageView;
    }

    @Override
    public void loadPicture(String multiMediaUL, String picturePath) {
        this.picturePath = picturePath;
        // post puts the Glide load on the view's message queue, so it runs on the UI thread after
        // the current work.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(imageView.getContext())
                        .load(new File(picturePath))
                        .into(imageView.getImageView());
            }
        });
    }

    @Override
    public void beginSwitching() {
    }

    @Override
    public void endSwitching() {
    }

    /**
     * 获取上下文
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取当前的图片
     */
    public Bitmap getDisplayedBitmap() {
        Drawable drawable = imageView.getImageView().getDrawable();
        // Returns null before Glide has set a drawable, or when the drawable is not a
        // BitmapDrawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    @Override
    public void setNoteEngine(IHnNoteEngine noteEngine) {
    }
}
