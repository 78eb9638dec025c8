/*
 * Takes the bitmap that CropFragment's Glide load delivers into it and shows it in the fragment's
 * ScaleImageView. It also copies the RectMaskView crop rectangle into that view, so the crop area
 * matches the visible window. On clear it empties the image, and on failure it logs.
 */
package com.hihonor.notes.pdfviewer.main.crop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import logging2.NotePadLog;

import n1.c_2;

import o1.f_2;

class BitmapTarget extends c_2<Bitmap> {
    final CropFragment fragment;

    BitmapTarget(CropFragment cropFragment) {
        this.fragment = cropFragment;
    }

    @Override
    public void b(Bitmap bitmap, f_2<? super Bitmap> transition) {
        // Logged size is bytes divided by 1024 twice, so a 4194304-byte bitmap logs as 4.0M.
        NotePadLog.info(CropFragment.TAG, "onResourceReady:bitmap.size=" + ((bitmap.getAllocationByteCount() / 1024.0f) / 1024.0f) + "M");
        // The views are read through the static accessors and stay null until the fragment has
        // inflated its layout.
        if (CropFragment.getScaleImageView(this.fragment) == null || CropFragment.getRectMaskView(this.fragment) == null) {
            NotePadLog.error(CropFragment.TAG, "onResourceReady:svImage == null || rmvMask == null");
            return;
        }
        CropFragment.getScaleImageView(this.fragment).setImageBitmap(bitmap);
        // The crop rectangle is built by the mask view's layout pass and is null until that has
        // run.
        CropFragment.getScaleImageView(this.fragment).setCropRect(CropFragment.getRectMaskView(this.fragment).getCropRect());
    }

    @Override
    public void g(Drawable drawable) {
        NotePadLog.info(CropFragment.TAG, "onLoadCleared:set imageView Bitmap null");
        if (CropFragment.getScaleImageView(this.fragment) == null) {
            NotePadLog.error(CropFragment.TAG, "onLoadCleared:svImage == null");
        } else {
            CropFragment.getScaleImageView(this.fragment).setImageBitmap(null);
        }
    }

    @Override
    public void h(Drawable drawable) {
        super.h(drawable);
        NotePadLog.error(CropFragment.TAG, "CropFragment:onLoadFailed");
    }
}
