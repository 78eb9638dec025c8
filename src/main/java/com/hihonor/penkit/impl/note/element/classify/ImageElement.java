/*
 * Holds an image for a note element and draws it as a Drawable stretched to the element's pixel
 * width and height. Setting image data decodes the file at its path into that Drawable at once,
 * and an optional flag adds a highlight rectangle for search hits.
 */
package com.hihonor.penkit.impl.note.element.classify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.penkit.impl.utils.SearchLogUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The wrapper of a {@link android.widget.ImageView}.
 *
 */
public class ImageElement extends AbsElement {
    private static final String TAG = "ImageElement";

    private Drawable mDrawable;
    private ImageData imageData;

    private boolean isPreview;

    private boolean mIsNeedHigh;

    public ImageElement(PositionBean position) {
        super(position);
    }

    /**
     * Decodes the whole file synchronously; a missing file gives null, and the finally block
     * closes the stream in every case.
     */
    private static Drawable loadImage(String path) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            return new BitmapDrawable(bitmap);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            IoUtils2.closeInputStream(fileInputStream);
        }
    }

    public void draw(Context context, Canvas canvas) {
        // With no drawable nothing is drawn, including the highlight.
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mPosition.getWidth(LengthType.PX), mPosition.getHeight(LengthType.PX));
            mDrawable.draw(canvas);
            if (mIsNeedHigh) {
                String uuid = null;
                if (getImageData() != null) {
                    uuid = getImageData().getUuid();
                }
                SearchLogUtils.info(TAG, " hit pic is " + uuid);
                int colorHit = context.getColor(R.color.magic_color_text_highlight);
                float heightHit = context.getResources().getDimension(R.dimen.dimen_8dp);
                Paint paintChange = new Paint();
                paintChange.setColor(colorHit);
                // The rectangle is drawn after the image with a default fill paint and reaches the
                // 8dp dimension past every edge; e.g. a 300 x 200 image with an 8dp value of 24 px
                // covers -24,-24 to 324,224.
                canvas.drawRect(-heightHit, -heightHit, mPosition.getWidth(LengthType.PX) + heightHit,
                        mPosition.getHeight(LengthType.PX) + heightHit, paintChange);
            }
        }
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
        // A null argument clears the data but keeps the current drawable; otherwise the drawable
        // is replaced by the decoded file, which may be null.
        if (imageData == null) {
            return;
        }
        mDrawable = loadImage(imageData.getPath());
    }

    public void setNeedHigh(boolean isNeedHigh) {
        mIsNeedHigh = isNeedHigh;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }
}
