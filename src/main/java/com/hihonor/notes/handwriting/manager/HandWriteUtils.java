/*
 * Static helpers for note handwriting. They write handwriting and placeholder bitmaps as PNG
 * attachment files and add a blank placeholder image to the web editor. They also rebuild a scaled
 * preview of a stored handwriting image over the note background, and size the handwriting area.
 * The pen helpers read the stored brush and colour settings and push them to the handwriting
 * layout. A small JSON record, written by buildVersionJson and read back by hasNoVersion, marks
 * attachments that carry a format version.
 */
package com.hihonor.notes.handwriting.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import notes.background.BackgroundItem;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

/**
 * 笔记手写工具类
 */
public class HandWriteUtils
{
    // 设置添加空占位图
    public static String addEmptyHolderImage(
        Activity activity,
        String noteId,
        BaseWebView webView,
        NoteWebViewManager controller,
        JsWebBridge jsBridge,
        int height
    )
    {
        // Returns the new placeholder's uuid, or null if any argument is missing or any step
        // fails. The same uuid names both the attachment and its image file.
        if (activity == null || webView == null || controller == null || jsBridge == null)
        {
            return null;
        }
        final int MIN_WIDTH = 1;
        final int MIN_HEIGHT = 1;
        // Bitmap.createBitmap throws IllegalArgumentException for a zero size, so both sides are
        // clamped to at least 1. For example, a web view not yet measured (width 0) gives a bitmap
        // 1 pixel wide.
        final int webviewWidth = Math.max(webView.getMeasuredWidth(), MIN_WIDTH);
        final int widthImageHeight = Math.max(height, MIN_HEIGHT);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(webviewWidth, widthImageHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError error) {
            NotePadLog.errorWithThrowable("addEmptyHolderImage", "Bitmap creation failed", error);
            return null;
        }
        String uuid = NotesUtils.generateNoteUuid();
        if (uuid == null || uuid.isEmpty()) {
            bitmap.recycle();
            return null;
        }
        File file = HandWriteUtils.createBitmapFile(activity, noteId, uuid, bitmap);
        // Only the saved file is used after this point, so the pixel memory is freed right away,
        // whether or not the file was written.
        bitmap.recycle();
        if (file == null) {
            return null;
        }
        EntityAttach attach = controller.createGraffitiImageAttach(file, uuid, uuid, null);
        controller.setReplaceGraffiti(false);
        try {
            jsBridge.addImage(attach, true);
        } catch (Exception e) {
            NotePadLog.errorWithThrowable("addEmptyHolderImage", "Failed to add image", e);
            return null;
        }
        return uuid;
    }
    // 保存夜间模式的背景文件
    public static File createNightBitmapFile(Activity activity, String noteId, String tempUuid, Bitmap bitmap)
    {
        // Same as createBitmapFile except the file name comes from buildBackImageName instead of
        // getDrawFileName. The bitmap's width and height go into the name in both cases.
        if (bitmap == null) {
            return null;
        }
        String backName = NotesUtils.buildBackImageName(tempUuid, bitmap.getWidth(), bitmap.getHeight());
        File file = NotesUtils.createAttachFile(activity, noteId, backName);
        if (file == null) {
            return null;
        }
        try {
            return FileUtils2.saveBitmapAsPng(file.getCanonicalPath(), bitmap);
        } catch (IOException e) {
            NotePadLog.error("NewHandWriteUtils", "createAndSaveNightBitMapFile: null");
            return null;
        }
    }
    // 保存位图文件
    public static File createBitmapFile(Activity activity, String noteId, String tempUuid, Bitmap bitmap)
    {
        if (bitmap == null) {
            return null;
        }
        String drawFileName = NotesUtils.getDrawFileName(tempUuid, bitmap.getWidth(), bitmap.getHeight());
        File file = NotesUtils.createAttachFile(activity, noteId, drawFileName);
        if (file == null) {
            return null;
        }
        // Returns whatever saveBitmapAsPng returns for the canonical path. Only an IOException,
        // such as one from resolving the canonical path, is turned into null here.
        try {
            return FileUtils2.saveBitmapAsPng(file.getCanonicalPath(), bitmap);
        } catch (IOException e) {
            NotePadLog.error("NewHandWriteUtils", "createAndSaveBitMapFile: null");
            return null;
        }
    }
    // 获取笔记手写文件
    public static File getHandWriteFile(Activity activity, String tempUuid, String noteId, int width, int height)
    {
        String fileName;
        // The self-draw file name is used when either the stylus feature or the paint engine is
        // missing. Only when both are present does the file get the regular draw file name.
        if (!HandWritingView.isStylusFeatureExist()
                || !HnEngineFactory.checkPaintEngineAvailable()) {
            fileName = NotesUtils.buildSelfDrawFileName(tempUuid, width, height);
        } else {
            fileName = NotesUtils.buildDrawFileName(tempUuid, width, height);
        }
        return NotesUtils.createAttachFile(activity, noteId, fileName);
    }
    // 保存笔刷类型
    private static int savePaintBrush(int paintBrush, Activity activity)
    {
        // Persists the brush only in one case per device kind: brush 2 when the stylus feature
        // exists, brush 1 when it does not. The input is always returned unchanged. For example,
        // brush 3 on a stylus device is returned as 3 and not stored.
        if (HandWritingView.isStylusFeatureExist()) {
            if (paintBrush == 2) {
                CommonUtils2.putIntSetting(activity, "paintBrush", paintBrush);
            }
            return paintBrush;
        }
        if (paintBrush == 1) {
            CommonUtils2.putIntSetting(activity, "paintBrush", paintBrush);
        }
        return paintBrush;
    }
    public static String buildVersionJson()
    {
        // Every record written here carries version 1, which parseVersion maps to a value other
        // than 0.
        VersionBean versionBean = new VersionBean(1);
        return JsonUtils2.toJson2(versionBean);
    }
    private static int parseVersion(String versionBeanString) {
        VersionBean versionBean = JsonUtils2.fromJson2(versionBeanString, VersionBean.class);
        // Falls back to 0 when fromJson2 yields no object, so a missing or unparsable record
        // counts the same as version 0.
        return Optional.ofNullable(versionBean).map(VersionBean::getVersion).orElse(0);
    }
    // 获取背景图
    public static Drawable getBackgroundDrawable(Activity activity, NoteWebViewManager controller)
    {
        if (activity == null) {
            return null;
        }
        // With no controller the plain white paint-view background is returned. Otherwise the
        // note's background index is mapped to a name and then to a drawable resource.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.graffiti_paintview_bg_realwhite);
        if (controller == null) {
            return drawable;
        }
        int index = controller.getBackgroundId();
        String backgroundName = BackgroundItem.getNameByIndex(index);
        int resId = BackgroundItem.getDrawableResByName(backgroundName);
        return activity.getResources().getDrawable(resId);
    }
    // 获取图片宽度
    public static int getMaxImageWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Compute display width
        int browserWidth = CommonUtils2.getScreenWidth(context);
        // Example: on a 1080 px wide screen where 66 dp converts to 198 px, the display width is
        // 882 and 2646 is passed to limitMaxWidth.
        int margin = CommonUtils2.dpToPx(context, 66f);
        int displayWidth = browserWidth - margin;

        return CommonUtils2.limitMaxWidth(context, displayWidth * 3);
    }
    /**
     * The tallest handwriting area in dp: as tall as the tallest bitmap a canvas can draw, since
     * the area is saved as one bitmap.
     */
    public static int getMaxHandWriteHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // A new Canvas stands in for the canvas the area will be drawn on, and its pixel limit is
        // converted to dp for the caller.
        return CommonUtils2.pxToDp(context, new Canvas().getMaximumBitmapHeight());
    }

    // 加载笔记占位图
    public static HwImageView loadImageView(NoteWebViewManager controller, Activity activity, String uuid, int width, int height, String noteId)
    {
        // Returns null when an argument is missing, no image attachment has this uuid, the
        // attachment has no file name, the file cannot be created or the stream does not decode.
        if (controller == null || activity == null || uuid == null || uuid.isEmpty()) {
            return null;
        }
        String name = null;
        List<EntityAttach> imageAttaches = controller.getImageAttaches();
        // The list is locked on itself, so this only guards against writers that lock the same
        // list object.
        synchronized (imageAttaches) {
            for (EntityAttach attach : imageAttaches) {
                if (attach.uuid.equals(uuid)) {
                    name = attach.fileName;
                    break;
                }
            }
        }
        if (name == null || name.isEmpty()) {
            return null;
        }
        HwImageView imageView = new HwImageView(activity);
        File file = NotesUtils.createAttachFile(activity, noteId, name);
        if (file == null) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", file);
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        InputStream inputStream = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            // 从输入流中创建位图
            Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream);
            if (srcBitmap == null) {
                return null;
            }

            // width and height must be positive, because createBitmap throws
            // IllegalArgumentException otherwise and that is not caught here.
            Bitmap targetBitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(targetBitmap);
            float xScale = (float) width / srcBitmap.getWidth();
            float yScale = (float) height / srcBitmap.getHeight();
            // The larger ratio makes the scaled source cover the whole target, and any overflow
            // past the right or bottom edge is cut off. For example, a 1000x500 source in a
            // 500x500 target gives x 0.5 and y 1.0, so the scale is 1.0 and the right half is
            // dropped.
            float scale = Math.max(xScale, yScale);

            Matrix srcMatrix = new Matrix();
            srcMatrix.setScale(scale, scale);

            // The background is painted first so that transparent parts of the handwriting show
            // the note background.
            Drawable backgroundDrawable = getBackgroundDrawable(activity, controller);
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(0, 0, width, height);
                backgroundDrawable.draw(canvas);
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(srcBitmap, srcMatrix, paint);
            imageView.setImageBitmap(targetBitmap);
            srcBitmap.recycle();
        } catch (IOException | OutOfMemoryError e) {
            // On a read failure or out-of-memory, the view loads the unscaled image straight from
            // the URI instead of returning null. The finally block closes the stream on every
            // path, including the early return.
            NotePadLog.warn("NewHandWriteUtils", "create image failed with " + e.getMessage());
            imageView.setImageURI(uri);
        } finally {
            IoUtils2.closeInputStream(inputStream);
        }
        return imageView;
    }
    // 获取笔刷模式
    private static int getPaintBrushMode(String key, HandWritingLayout graffitiController) {
        // With no layout the brush falls back to 1. Otherwise the lookup passes 2 on stylus
        // devices and 1 elsewhere.
        if (graffitiController == null) {
            return 1;
        }
        if (HandWritingView.isStylusFeatureExist()) {
            return graffitiController.findGraffitiIndex(key, 2);
        } else {
            return graffitiController.findGraffitiIndex(key, 1);
        }
    }
    public static int initPenForStylus(
        HandWritingLayout controller,
        HandWritingLayout handWritingView,
        Activity activity,
        boolean fromSetup
    )
    {
        // The marker colour read here is what gets returned when an argument is null or the final
        // brush is 0.
        int paintColor = CommonUtils2.getIntSetting(activity, "marker_color", Color.GREEN);
        if (controller != null && handWritingView != null && activity != null) {
            int paint = getPaintBrushMode("paintBrush", handWritingView);
            // Brushes 0 and 5 are not kept when the pen is restored outside setup: the last stored
            // brush is used instead and any lasso is finished first. For example, a stored 5 with
            // a last brush of 3 ends the lasso and uses the pencil colour.
            if (!fromSetup && (paint == 0 || paint == 5)) {
                paint = getPaintBrushMode("lastPaintBrush", handWritingView);
                handWritingView.finishLasso();
            }
            int finalPaint = HandWriteUtils.savePaintBrush(paint, activity);
            switch (finalPaint) {
                case 0:
                    break;
                case 2:
                    paintColor = CommonUtils2.getIntSetting(activity, "ball_color", Color.BLACK);
                    break;
                case 3:
                    paintColor = CommonUtils2.getIntSetting(activity, "pencil_color", Color.BLACK);
                    break;
                case 4:
                    paintColor = CommonUtils2.getIntSetting(activity, "marker_color", Color.GREEN);
                    break;
                default:
                    paintColor = CommonUtils2.getIntSetting(activity, "pen_color", Color.BLACK);
                    break;
            }
            controller.setPaint(finalPaint);
            controller.setPaintColor(paintColor);
            // The paintStroke lookup passes 2 on narrow screens and 1 otherwise, and the result is
            // set as not editable.
            if (CommonUtils2.isNarrowScreen(activity)) {
                int magicActionStopType = handWritingView.findGraffitiIndex("paintStroke", 2);
                controller.setEditable(magicActionStopType, false);
            } else {
                int magicActionStopType = handWritingView.findGraffitiIndex("paintStroke", 1);
                controller.setEditable(magicActionStopType, false);
            }
        } else {
            NotePadLog.error("NewHandWriteUtils", "Error: initPenForStylus = " + controller + ", mHandWritingView = " + handWritingView + ", activity = " + activity);
        }
        return paintColor;
    }
    /**
     * entityAttach must not be null. The result is true when its details carry no readable version
     * record or record version 0.
     */
    public static boolean hasNoVersion(EntityAttach entityAttach) {
        String content = entityAttach.attachDetails;
        int version = parseVersion(content);
        return version == 0;
    }
}
