package com.hihonor.notes.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging2.NotePadLog;

/**
 * Hands out the image of a card scan (attach type 6) for export: the card image of the attach
 * with the watermark text drawn across its middle, written beside the original, which stays as
 * it is.
 */
public final class CardWaterMarkManager {
    private static final String TAG = "CardWaterMarkManager";

    private static final String WATER_MARK_PREFIX = "watermark_";

    private CardWaterMarkManager() {
    }

    /**
     * The content uri of the attach's card image with the watermark, the plain image when there is
     * no watermark text, or null when the file is missing or cannot be drawn.
     */
    public static Uri getUriForWaterMark(String waterMark, EntityAttach attach, boolean isShare) {
        if (attach == null) {
            return null;
        }
        File file = NotesUtils.getAttachFile(attach.parentUuid, attach);
        if (!file.exists()) {
            NotePadLog.warn(TAG, "card image missing");
            return null;
        }
        File image = TextUtils.isEmpty(waterMark) ? file : drawWaterMark(file, waterMark);
        if (image == null) {
            return null;
        }
        return FileProvider.getUriForFile(HnNotePadApplication.getInstance(), "com.hihonor.notepad", image);
    }

    private static File drawWaterMark(File file, String waterMark) {
        Bitmap source = BitmapFactory.decodeFile(file.getPath());
        if (source == null) {
            NotePadLog.warn(TAG, "card image unreadable");
            return null;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(128, 128, 128, 128));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bitmap.getWidth() / 16f);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(waterMark, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
        File out = new File(file.getParentFile(), WATER_MARK_PREFIX + file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            NotePadLog.error(TAG, "write watermark image failed");
            return null;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
