/*
 * Draws a list of elements onto a canvas in list order, so later ones appear above earlier ones.
 * Each element is moved from canvas coordinates into view coordinates using the scroll offset of
 * the shared CanvasOperator, rotated about its centre, given its search highlight state and then
 * asked to draw itself.
 */
package com.hihonor.penkit.impl.note.element.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;

import java.util.List;

public class DrawOperator {
    private static final String TAG = "DrawOperator";

    private final Context mContext;

    @NonNull
    private final CanvasOperator mCanvasOperator;

    public DrawOperator(Context context, @NonNull CanvasOperator canvasOperator) {
        mContext = context;
        mCanvasOperator = canvasOperator;
    }

    private void drawElement(Canvas canvas, @NonNull AbsElement element, @Nullable List<String> searchContents,
            @Nullable List<String> searchHighTexts) {
        PositionBean position = element.getPosition();
        // View position is the element position minus the canvas offset, e.g. an element at x 500
        // with offset 100 is drawn at x 400.
        float transX = position.getTransX(LengthType.PX) - mCanvasOperator.getTransX();
        float transY = position.getTransY(LengthType.PX) - mCanvasOperator.getTransY();

        // save and restore keep each element's translate and rotate from reaching the next
        // element.
        canvas.save();
        canvas.translate(transX, transY);
        // 绕元素中心旋转
        canvas.rotate(position.getRotate(), position.getWidth(LengthType.PX) * 0.5f,
                position.getHeight(LengthType.PX) * 0.5f);
        if (element instanceof EditTextElement) {
            EditTextElement textElement = (EditTextElement) element;
            // Text elements get the search strings to mark; images are highlighted only when their
            // image data id is in searchHighTexts.
            textElement.setSearchHitTexts(searchContents);
        } else if (element instanceof ImageElement) {
            ImageElement imageElement = (ImageElement) element;
            imageElement.setNeedHigh(isPictureNeedHigh(searchHighTexts, imageElement));
        } else {
            Log.i(TAG, "not need set search content");
        }
        element.draw(mContext, canvas);

        canvas.restore();
    }

    /**
     * Returns false when the image has no data or the list is null.
     */
    private boolean isPictureNeedHigh(@Nullable List<String> searchHighTexts, @NonNull ImageElement imageElement) {
        boolean isNeedHigh = false;
        ImageData imageData = imageElement.getImageData();
        if (imageData != null) {
            String imageDataUuid = imageData.getUuid();
            if (searchHighTexts != null && searchHighTexts.contains(imageDataUuid)) {
                isNeedHigh = true;
            }
        }
        return isNeedHigh;
    }

    public void drawOnLayer(Canvas canvas, @NonNull List<AbsElement> elements,
            @NonNull List<String> searchContents, @Nullable List<String> searchHighTexts) {
        for (AbsElement element : elements) {
            drawElement(canvas, element, searchContents, searchHighTexts);
        }
    }
}
