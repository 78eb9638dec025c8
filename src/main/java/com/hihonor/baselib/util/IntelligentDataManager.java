/*
 * Static helpers for note images and thumbnails. One path replaces a note's image attachment: it
 * deletes the old row, inserts a row for the new file, then removes the old file. Another builds a
 * note thumbnail by reading the note's HTML inline or from its attachment file, putting any
 * speech-to-text lines in front, and handing the result to the shared web thumbnail creator. The
 * remaining helpers decode files in two passes (bounds first to choose a power-of-two sample size,
 * then the real decode), scale, center-crop, round-clip and compress bitmaps. The decode methods
 * are synchronized on the class, so they run one at a time.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.list.WebThumbnailCreator;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

public class IntelligentDataManager {

    

    /**
     * Does nothing for an empty fileName. oldAttachList must be non-null, and the new file must
     * already sit in the note's subdirectory, because its hash and size are read from there.
     */
    public static void saveImageAttach(Context context, String fileName, List<EntityAttach> oldAttachList, String parentUUID) {
        if (!TextUtils.isEmpty(fileName)) {
        String oldFileName = null;
        // Only the first old entry is replaced; any further entries in the list keep their rows
        // and files.
        if (!oldAttachList.isEmpty()) {
            EntityAttach oldAttach = oldAttachList.get(0);
            oldFileName = oldAttach.fileName;
            AppDatabase.getDatabase().attachDao().deleteAttachByUuid(oldAttach.uuid);
        }

        File subFile = new File(NotesUtils.getNotesSubDir(context, parentUUID), fileName);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths that
        // this FileProvider authority is configured to share.
        Uri contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", subFile);
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.contentUri = contentUri.toString();
        entityAttach.fileName = fileName;
        entityAttach.attachType = 15;
        entityAttach.mimetype = "image/jpeg";
        // The uuid is the first 36 characters of the file name, so fileName must have at least 36
        // characters or substring throws StringIndexOutOfBoundsException; e.g. a 36-character id
        // followed by ".jpg" yields that id.
        entityAttach.uuid = fileName.substring(0, 36);
        entityAttach.parentUuid = parentUUID;
        entityAttach.hash = FileHmacUtils.hmacSha256File((subFile));
        // File.length() returns a long, which is cast to int here; it is 0 when the file does not
        // exist.
        entityAttach.size = (int) subFile.length();
        entityAttach.createTime = System.currentTimeMillis();
        AppDatabase.getDatabase().attachDao().insert(entityAttach);
        // The old file goes only after the new row is inserted. When there was no old attachment,
        // oldFileName stays null and deleteAttachFile returns at once.
        deleteAttachFile(context, parentUUID, oldFileName);
        }
    }

    /**
     * 根据entityNote 重新生成缩略图
     */
    public static Bitmap createNoteThumbnail(Context context, EntityNote entityNote, List<EntityAttach> graffitiAttaches) {
        // Every rejection in this method returns null instead of a bitmap, so callers must handle
        // null.
        if (context == null || entityNote == null) {
            NotePadLog.error("BitmapUtil", "saveThumbnail: context is null or entityNote is null." + " context = " + context);
            return null;
        }
        // readHtmlContent returns "" on each of its error paths, so those cases reach the
        // emptiness checks below.
        String htmlContent = readHtmlContent(context, entityNote);
        String searchContent = entityNote.searchContent;
        if (searchContent != null) {
            // Only tabs, newlines and carriage returns are stripped, so text made only of those
            // counts as empty below; e.g. "\n\t" becomes "", while " " stays non-empty.
            searchContent = searchContent.replaceAll("[\t\n\r]+", "");
        } else {
            searchContent = "";
        }
        String asrContent = entityNote.asrContent;
        // Any HTML containing an <img tag is rejected outright, even when text is present.
        if (htmlContent.contains("<img")) {
            NotePadLog.error("BitmapUtil", "saveThumbnail: html invalid");
            return null;
        }
        // A thumbnail is built only if at least one of these holds: search text, speech-to-text
        // text, an upload-file marker in the HTML, or a true result from isContainsAppendedNote
        // for relateNoteUuid.
        if (TextUtils.isEmpty(searchContent) && TextUtils.isEmpty(asrContent)
                && !htmlContent.contains("upload-file") && !AppendedNoteUtils.isContainsAppendedNote(entityNote.relateNoteUuid)) {
            NotePadLog.error("BitmapUtil", "saveThumbnail: searchContent is null and asr empty");
            return null;
        }
        String cardHtmlContent = buildHtmlContent(htmlContent, asrContent);
        return createWebThumbnail(cardHtmlContent, entityNote.getUuid(), graffitiAttaches);
    }
    /**
     * 创建web过程
     * @param htmlContent 网页
     * @param uuid 便签uuid
     * @return 创建好的缩略图
     */
    public static Bitmap createWebThumbnail(String htmlContent, String uuid, List<EntityAttach> attachments) {
        // An empty string returns before the creator is touched. Otherwise the singleton creator
        // renders the HTML with the fixed values 324 and 458 plus the note uuid and the
        // attachments.
        if (TextUtils.isEmpty(htmlContent)) {
            NotePadLog.error("BitmapUtil", "saveThumbnailByReset is empty");
            return null;
        }
        return WebThumbnailCreator.getInstance()
            .getWebThumbnail(htmlContent, 324, 458,uuid, attachments);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; the catch turns
            // that into null. decodeByteArray itself returns null for bytes that do not form an
            // image.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            NotePadLog.info("BitmapUtil", "base64ToBitmap is error");
            return null;
        }
    }


    /**
     * 根据控件大小计算采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options reqOptions,
                                             int targetWidth, int targetHeight) {
        // Raw height and width of image
        final int height = reqOptions.outHeight;
        final int width = reqOptions.outWidth;
        int inSampleSize = 1;
        // The result stays 1 unless the image is larger than the target in at least one dimension.
        // The loop doubles while both halves still exceed the target. E.g. 4000x3000 into 1000x750
        // gives halves 2000x1500, so 2000>1000 and 1500>750 give 2; then 1500/2 is not >750, so
        // the result is 2 and the decode is 2000x1500, no smaller than the target.
        if (height > targetHeight || width > targetWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > targetHeight && (halfWidth / inSampleSize) > targetWidth) {
                inSampleSize *= 2;//取>2的幂
            }
        }
        return inSampleSize;
    }

    /**
     * The draw* helpers below paint the opaque mask that clipBitmapByShape later keeps with
     * SRC_IN. Plain rectangles cover the edges that stay square, and a round rect of radius offset
     * supplies the rounded corners. Here all four corners are rounded.
     */
    private static void drawFullRoundRect(Canvas canvas, Paint paint, int offset, int width, int height) {
        RectF rectFRound = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
    }

    /**
     * The rectangle covers everything above height-offset. The round rect spans the bottom band of
     * height 2*offset, so its upper corners are hidden under the rectangle. E.g. height 100,
     * offset 10: the square covers 0..90 and the round band 80..100.
     */
    private static void drawRoundBottomCorners(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, 0, width, height - offset);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(0, height - offset * 2, width, height);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
    }

    /**
     * The square starts at x=offset. The round rect spans 0..2*offset across the full height, so
     * its right corners are covered and only the left ones stay round.
     */
    private static void drawRoundLeftCorners(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(offset, 0, width, height);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(0, 0, offset * 2, height);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
    }

    /**
     * In the bottom band the round rect runs from 0 to width/2, and a second rectangle from
     * width/2-2*offset to the right edge squares off the bottom right. E.g. width 100, offset 10:
     * round 0..50, square 30..100.
     */
    private static void drawBottomLeftCorner(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, 0, width, height - offset);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(0, height - offset * 2, width / 2f, height);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
        Rect rectSquare1 = new Rect(width / 2 - 2 * offset, height - offset * 2, width, height);
        canvas.drawRect(rectSquare1, paint);
    }

    /**
     * Same layout as the bottom-left mask, mirrored vertically. The round rect covers the top-left
     * half of the top band, and the full-height rectangle from width/2-2*offset squares off the
     * top right.
     */
    private static void drawTopLeftCorner(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, offset, width, height);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(0, 0, width / 2f, offset * 2);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
        Rect rectSquare1 = new Rect(width / 2 - 2 * offset, 0, width, height);
        canvas.drawRect(rectSquare1, paint);
    }

    /**
     * Mirror of the left-corners mask. The square stops at width-offset, and the round band from
     * width-2*offset exposes only the right corners.
     */
    private static void drawRoundRightCorners(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, 0, width - offset, height);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(width - 2 * offset, 0, width, height);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
    }

    /**
     * The round rect covers the right half of the bottom band. The rectangle from 0 to
     * width/2+2*offset squares off the bottom left, overlapping the round rect's left corners.
     */
    private static void drawBottomRightCorner(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, 0, width, height - offset);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(width / 2f, height - offset * 2, width, height);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
        Rect rectSquare1 = new Rect(0, height - offset * 2, width / 2 + 2 * offset, height);
        canvas.drawRect(rectSquare1, paint);
    }

    /**
     * The round rect covers the right part of the top band, and the rectangle 0..width/2 at full
     * height squares off the top left. Its left edge width/2-2*offset is computed in integer math
     * here.
     */
    private static void drawTopRightCorner(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, offset, width, height);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(width / 2 - 2 * offset, 0, width, offset * 2);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
        Rect rectSquare1 = new Rect(0, 0, width / 2, height);
        canvas.drawRect(rectSquare1, paint);
    }

    /**
     * The square starts at y=offset, and the round band 0..2*offset leaves only the top corners
     * round.
     */
    private static void drawRoundTopCorners(Canvas canvas, Paint paint, int offset, int width, int height) {
        Rect rectSquare = new Rect(0, offset, width, height);
        canvas.drawRect(rectSquare, paint);
        RectF rectFRound = new RectF(0, 0, width, offset * 2);
        canvas.drawRoundRect(rectFRound, offset, offset, paint);
    }

    /**
     * @param bitmap       要压缩的bitmap
     * @param quality      压缩质量
     * @param outputStream 输出流
     * @param bitmapState  为1且高度不超限时按JPEG压缩，否则按PNG压缩
     * @return true成功
     * false失败
     */
    public static boolean compressBitmap(Bitmap bitmap, int quality, FileOutputStream outputStream, int bitmapState) {
        NotePadLog.info("BitmapUtil", "compressPngOrJpeg: bitmap.height:" + bitmap.getHeight()
                + ",background:" + bitmapState);
        // JPEG is chosen only when canUseJpeg passes. Otherwise PNG is used, and PNG encoding
        // ignores the quality hint.
        if (canUseJpeg(bitmap, bitmapState)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
    }

    /**
     * Scales to exactly width x height without filtering. createScaledBitmap returns the source
     * itself when the size already matches, so the source is recycled only when a new bitmap came
     * back. Callers must not use source afterwards.
     */
    private static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        if (source != scaledBitmap) {
            source.recycle();
        }
        return scaledBitmap;
    }

    public static synchronized Bitmap decodeScaledBitmap(String pathName, int dstWidth, int dstHeight) {
        // A requested sample size of 0 never exceeds the calculated one (at least 1), so the
        // decode keeps the default sample size of the fresh Options.
        return decodeBitmapFromFile(pathName, dstWidth, dstHeight, new BitmapFactory.Options());
    }

    /**
     * Decodes in two passes and then stretches the result to exactly dstWidth x dstHeight,
     * ignoring aspect ratio. Power-of-two sampling is applied only when inSampleSizeFlag is false;
     * true decodes at full size before scaling.
     */
    public static synchronized Bitmap decodeBitmapFromFileWithBounds(String pathName, int dstWidth, int dstHeight,
                                                                     boolean inSampleSizeFlag) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        BitmapFactory.decodeFile(pathName, options);

        Bitmap bitmap = null;
        if (!inSampleSizeFlag) {
            options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight);
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(pathName, options);
        if (src == null) {
            NotePadLog.error("BitmapUtil", "src is null");
            return null;
        }
        try {
            // An OutOfMemoryError while scaling is caught and leaves bitmap null, so the check
            // below returns null.
            bitmap = scaleBitmap(src, dstWidth, dstHeight);
        } catch (OutOfMemoryError e) {
            NotePadLog.error("BitmapUtil", "createScaleBitmap: OutOfMemoryError");
        }
        if (bitmap == null) {
            NotePadLog.error("BitmapUtil", "bitmap is null");
            return null;
        }

        return bitmap;
    }

    public static synchronized Bitmap decodeBitmapFromFile(String pathName, int dstWidth, int dstHeight,
                                                           BitmapFactory.Options options) {
        // Passing 0 as the requested sample size means options.inSampleSize is left as the caller
        // set it.
        return decodeSampledBitmap(pathName, dstWidth, dstHeight, options, 0);
    }

    /**
     * decodeSampledBitmapFromFileWithOption 根据传入的文件路径，生成目标大小的bitmap
     *
     * @param pathName     文件路径
     * @param reqWidth     控件需要的宽度
     * @param reqHeight    控件需要的高度
     * @param options      BitmapFactory.Options
     * @param inSampleSize 期望的缩放比例
     * @return 目标大小的Bitmap
     */
    public static synchronized Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight,
                                                          BitmapFactory.Options options, int inSampleSize) {
        // The first pass reads only the dimensions. The second pass (below) reuses the same
        // options, so any sample size already set on them applies there.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        NotePadLog.info("BitmapUtil", "start for decode sample bitmap from file.");
        final int height = options.outHeight; // 文件实际高度
        final int width = options.outWidth; // 文件实际宽度
        int ratioHeight = reqHeight; //保存缩放后的高度
        boolean isHeightScale = false; //是否需要上下截取
        int ratioWidth = reqWidth; //保存缩放后的宽度
        boolean isWidthScale = false; //是否需要左右截取

        /**
         *  分情况讨论采样率，宽度等比，高度等比，需要截图
         */
        if (reqHeight * width < reqWidth * height) {
            // 按控件的宽度等比例拉伸，高度会以中间向上下截取
            ratioHeight = ((reqWidth * height / (width)));
            // Cross-multiplying compares aspect ratios without division. Here the source is
            // relatively taller, so it is fitted to reqWidth and the scaled height exceeds
            // reqHeight. E.g. 1000x2000 into 300x300: 300*1000 < 300*2000, ratioHeight =
            // 300*2000/1000 = 600, later cropped from y=(600-300)/2=150.
            isHeightScale = true;
        } else if (reqHeight * width > reqWidth * height) {
            // 按控件的高度等比例拉伸，宽度会以中间向左右截取
            ratioWidth = ((reqHeight * width / (height)));
            // Mirror case for a relatively wider source: e.g. 2000x1000 into 300x300 gives
            // ratioWidth 600 and a crop starting at x=150.
            isWidthScale = true;
        } else {
            /**
             * 宽高比与控件一致，无需截取
             */
            NotePadLog.info("BitmapUtil", "width and height is same");
        }

        // 计算采样率，仅当期望的缩放比例更大时才采用期望值
        int calculatedSampleSize = calculateInSampleSize(options,
                isWidthScale ? ratioWidth : reqWidth, isHeightScale ? ratioHeight : reqHeight);
        // The calculated size uses the fitted, pre-crop size as target, and it serves only this
        // comparison. options.inSampleSize is written only when the caller's value is larger;
        // otherwise the sample size already on the options is used.
        if (inSampleSize > calculatedSampleSize) {
            NotePadLog.info("BitmapUtil", "decodeSampledBitmapFromFileWithOption:" + " sampleSize: " + inSampleSize +
                    ",calculateInSampleSize: " + calculatedSampleSize);
            options.inSampleSize = inSampleSize;
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(pathName, options);
        if (src == null) {
            NotePadLog.error("BitmapUtil", "src is null");
            return null;
        }

        Bitmap bitmap = null;
        try {
            // Scales to the fitted size, e.g. 300x600 in the taller example. scaleBitmap recycles
            // src when it returns a new bitmap.
            bitmap = scaleBitmap(src, (isWidthScale ? ratioWidth : reqWidth), (isHeightScale ? ratioHeight : reqHeight));
        } catch (OutOfMemoryError e) {
            NotePadLog.error("BitmapUtil", "createScaleBitmap: OutOfMemoryError");
        }
        if (bitmap == null) {
            NotePadLog.error("BitmapUtil", "bitmap is null");
            return null;
        }

        // 按控件的宽高从缩放后的图片中间截取，重新创建bitmap
        try {
            if (isHeightScale) {
                // Takes the middle reqHeight rows of the scaled bitmap. The strict inequality
                // above makes the floored ratioHeight at least reqHeight, so the offset is never
                // negative.
                bitmap = Bitmap.createBitmap(bitmap, 0, (ratioHeight - reqHeight) < 0 ? 0 : (ratioHeight - reqHeight) / 2, reqWidth, reqHeight);
            } else if (isWidthScale) {
                bitmap = Bitmap.createBitmap(bitmap, (ratioWidth - reqWidth) < 0 ? 0 : (ratioWidth - reqWidth) / 2, 0, reqWidth, reqHeight);
            } else {
                NotePadLog.info("BitmapUtil", "bitmap height equal width ");
            }
        } catch (IllegalArgumentException e) {
            // If createBitmap rejects the crop rectangle, the scaled, uncropped bitmap is returned
            // instead.
            NotePadLog.error("BitmapUtil", "createBitmap IllegalArgumentException ");
        }
        // The result is exactly reqWidth x reqHeight after a crop or when the ratios matched.
        return bitmap;
    }

    /**
     * 删除附件文件，目录为空时一并删除目录
     */
    public static void deleteAttachFile(Context context, String uuid, String fileName) {
        // A null context or an empty uuid or name does nothing; saveImageAttach relies on this
        // when there was no old file.
        if (context == null || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File dir = NotesUtils.getNotesSubDir(context, uuid);
        File file = new File(dir, fileName);
        if (file.exists()) {
            boolean deleteSuccess = file.delete();
            NotePadLog.info("BitmapUtil", "delete graffiti list file " + file.getName() + " success --> " + deleteSuccess);
        }
        //如果全删光了，则删除目录
        dir = NotesUtils.getNotesSubDir(context, uuid);
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 0) {
                dir.delete();
            }
        }
    }

    public static Bitmap getDrawableBitmap(Context context, int res) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's bitmap is returned straight from getBitmap, with no new bitmap
        // created here.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap sized as intrinsic size times
        // display density; e.g. 24x24 at density 3.0 gives 72x72. A drawable with no intrinsic
        // size reports -1, which gives a negative size, and createBitmap then throws
        // IllegalArgumentException.
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (drawable.getIntrinsicWidth() * density);
        int height = (int) (drawable.getIntrinsicHeight() * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap clipBitmapByShape(int shape, Bitmap bitmap, int offset) {
        // A null bitmap is returned unchanged.
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Works in two passes on a transparent canvas of the same size. First comes an opaque mask
        // for the chosen shape, then the source drawn with SRC_IN, so pixels survive only where
        // the mask was painted.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // Each listed shape code selects one mask helper. Any other value, including 0, falls back
        // to all four corners rounded. offset is the corner radius in pixels.
        if (shape == 547120) {
            drawRoundTopCorners(canvas, paint, offset, width, height);
        } else if (shape == 647120) {
            drawRoundLeftCorners(canvas, paint, offset, width, height);
        } else if (shape == 747120) {
            drawRoundRightCorners(canvas, paint, offset, width, height);
        } else if (shape == 847120) {
            drawRoundBottomCorners(canvas, paint, offset, width, height);
        } else if (shape == 1247120) {
            drawBottomLeftCorner(canvas, paint, offset, width, height);
        } else if (shape == 1347120) {
            drawBottomRightCorner(canvas, paint, offset, width, height);
        } else if (shape == 1147120) {
            drawTopRightCorner(canvas, paint, offset, width, height);
        } else if (shape == 1047120) {
            drawTopLeftCorner(canvas, paint, offset, width, height);
        } else {
            //默认为全圆角
            drawFullRoundRect(canvas, paint, offset, width, height);
        }
        // SRC_IN must be set after the mask and before the source. It keeps source pixels only
        // where the destination already has alpha, so the mask's black never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect src = new Rect(0, 0, width, height);
        // Source and destination rectangles are equal, so the image is drawn 1:1. The input bitmap
        // is not recycled here.
        canvas.drawBitmap(bitmap, src, src, paint);
        return output;
    }

    /**
     * Encodes the bitmap as PNG at quality 100 and names the file from a new unique id plus the
     * bitmap's width and height. The bytes go to HandWritingView.writeBytesToCache under
     * parentUuid. Returns the name on success, "" when the write yields an empty path, and null
     * for an empty parentUuid or a null bitmap.
     */
    public static String saveBitmapAsImage(Context context, String parentUuid, Bitmap bitmap) {
        if (TextUtils.isEmpty(parentUuid)) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            String thumbnailName = NotesUtils.buildThumbnailFileName(NoteUtil.generateUniqueId(), bitmap.getWidth(), bitmap.getHeight());
            // Width and height are read into the name before recycle. After this line the caller's
            // bitmap is unusable, even if the write fails.
            bitmap.recycle();
            String savedPath = HandWritingView.writeBytesToCache(context, bytes, thumbnailName, parentUuid);
            if (!TextUtils.isEmpty(savedPath)) {
                return thumbnailName;
            }
            return "";
        } finally {
            IoUtils2.closeOutputStream(baos);
        }
    }

    // 圆角
    public static Bitmap toRoundCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap backgroundBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Rounds with a shader instead of a mask: the round rect is filled with the source's
        // pixels through a CLAMP BitmapShader, and the area outside the corners stays transparent.
        // roundPx is the radius on both axes, and the source is not recycled.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);
        return backgroundBmp;
    }

    // 以RGB_565格式解码图片
    public static Bitmap decodeRgb565Bitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel and no alpha, half of ARGB_8888. decodeFile returns
        // null when the file cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Puts each non-empty speech-to-text line in front as its own paragraph, then one paragraph
     * holding a <br>, then the original HTML. E.g. "hello\n\nworld" gives two text paragraphs,
     * because the empty middle line is skipped. Splitting is on "\n" only, so a "\r" stays at the
     * end of its line.
     */
    private static String buildHtmlContent(String htmlContent, String asrContent) {
        if (TextUtils.isEmpty(asrContent)) {
            // 语音转文字内容为空,直接返回正文
            return htmlContent;
        }

        // 组装HTML文本
        StringBuilder sb = new StringBuilder();
        // 先添加语音转文字正文
        for (String line : asrContent.split("\n")) {
            // 跳过空内容
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            sb.append("<p class=\"Nb h_n\">")
                    .append("<h-text>")
                    .append("<font hsize=\"16\">")
                    .append(line)
                    .append("</font>")
                    .append("</h-text>")
                    .append("</p>");
        }
        // 添加换行回车符以换出语音转文字和笔记正文
        sb.append("<p class=\"Nb h_n\">")
                .append("<br v=\"1\">")
                .append("</p>");

        sb.append(htmlContent);
        return sb.toString();
    }

    public static boolean canUseJpeg(Bitmap bitmap, int bitmapState) {
        // Both conditions must hold: bitmapState exactly 1 and a height of at most 65500. Width is
        // not checked.
        return bitmap.getHeight() <= 65500L && bitmapState == 1;
    }
    /**
     * 读HTML内容
     * @param entityNote 便签对象
     * @return html内容
     */
    private static String readHtmlContent(Context context, EntityNote entityNote) {
        if (entityNote == null) {
            NotePadLog.error("BitmapUtil", "readHtmlContent: entityNote is null");
            return "";
        }
        String htmlContent;
        // With no htmlContentUuid, the inline htmlContent field is returned as is. Otherwise the
        // HTML lives in an attachment file: its row is looked up by that uuid, and the file is
        // resolved under the note's uuid.
        if (TextUtils.isEmpty(entityNote.htmlContentUuid)) {
            htmlContent = entityNote.htmlContent;
        } else {
            if (context == null || TextUtils.isEmpty(entityNote.getUuid())) {
                NotePadLog.error("BitmapUtil", "readHtmlContent: context is null or uuid is null," +
                    " context = " + context);
                return "";
            }
            EntityAttach htmlAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(entityNote.htmlContentUuid);
            // Each failure on the attachment path returns "", not null.
            if (htmlAttach == null) {
                NotePadLog.error("BitmapUtil", "readHtmlContent: entityAttach is null");
                return "";
            }
            File targetFile = NotesUtils.getCurAttachFile(context, entityNote.getUuid(), htmlAttach.fileName);
            if (targetFile == null ) {
                NotePadLog.error("BitmapUtil", "readHtmlContent: targetFile is null");
                return "";
            }
            // The whole file is read as one string and returned directly.
            htmlContent = FileUtils2.readStringFromFile(targetFile.getPath());
        }

        return htmlContent;
    }
}
