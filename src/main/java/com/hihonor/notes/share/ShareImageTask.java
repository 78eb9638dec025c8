/*
 * Turns a note's on-screen views into long share images in the background, then opens the share
 * screen. doInBackground reads the shared ShareData request and can build three images: the main
 * image (title, content-view pages and handwriting), one that also lays out the speech-to-text
 * text, and, for card notes, a vertical stack of original attachment images chosen through the
 * note's HTML. saveBitmapToCache writes each one to a fixed cache file, and its path is stored
 * back on the request. onPostExecute closes the wait dialog and then either shows a toast or
 * starts WebShareActivity with the request.
 */
package com.hihonor.notes.share;

import com.hihonor.baselib.util.IntelligentDataManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.handwriting.GraffitiCanvas;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import logging2.NotePadLog;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 用于分享长图的异步任务类，处理生成分享位图的耗时操作.
 */
public class ShareImageTask extends AsyncTask<Void, Void, String> {
    /**
     * Shared by every step: it supplies the views, the heights and the path list, and it receives
     * the image paths and the bitmap width that later steps and the share screen read.
     */
    private final ShareData request;

    /**
     * The same Activity as activityRef, held directly. Used for resources, dp conversion,
     * dark-mode checks and attachment lookup.
     */
    private Context context;

    /**
     * Wait dialog that dismissProgress and onPostExecute close. Both calls are skipped while this
     * is null.
     */
    private ShareLoadingDialog listener;

    /**
     * Activity的弱引用，防止内存泄漏.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 构造函数.
     *
     * @param activity 调用任务的Activity
     * @param request  分享数据请求对象
     */
    public ShareImageTask(Activity activity, ShareData request) {
        // Held weakly so onPostExecute can tell that the Activity has gone and skip starting the
        // share screen.
        this.activityRef = new WeakReference<>(activity);
        this.request = request;
        this.context = activity;
    }

    /**
     * 合并指定路径的多张图片为一张.
     *
     * @param files      图片路径列表
     * @param targetWidth 目标宽度
     * @return 合成后的位图，若失败返回null
     */
    private Bitmap mergeImages(List<String> files, int targetWidth) {
        List<Bitmap> bitmaps = new ArrayList<>();
        int targetHeight = 0;

        // Only names ending in "_original.jpg" that are not "_no_watermark_original.jpg" or
        // "_card_original.jpg" pass. So "a_original.jpg" is kept, while "a_card_original.jpg" and
        // "a.jpg" are skipped.
        for (String imagePath : files) {

            // 只处理原始图（跳过空路径、无水印原始图、卡片原始图）
            if (TextUtils.isEmpty(imagePath) || imagePath.endsWith("_no_watermark_original.jpg")
                    || imagePath.endsWith("_card_original.jpg")
                    || !imagePath.endsWith("_original.jpg")) {
                continue;
            }

            // 获取附件文件
            File file = NotesUtils.getCurAttachFile(context, request.getUuid(), imagePath);

            // The file is looked up by the request's note uuid plus the path. A missing file or a
            // failed decode skips only that entry.
            if (file == null) {
                NotePadLog.info("BuildShareImgTask", "createCardDocShareBitmap file is null");
                continue;
            }
            Bitmap bmp = BitmapUtil.decodeRgb565Bitmap(file.getPath());
            if (bmp == null) {
                continue;
            }

            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            // A zero-sized bitmap ends the whole merge with null, not just this entry.
            if (bmpWidth == 0 || bmpHeight == 0) {
                return null;
            }

            // 根据目标宽度缩放图片
            float zoom = (float) targetWidth / bmpWidth;
            // Scales to targetWidth and keeps the aspect ratio. A 540x800 image with target 1080
            // gets zoom 2, becomes 1080x1600 and adds 1600 to targetHeight.
            Matrix matrix = new Matrix();
            matrix.postScale(zoom, zoom);
            Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
            bitmaps.add(result);
            targetHeight += result.getHeight();
            // Bitmap.createBitmap may return the source itself when nothing changes, so the source
            // is recycled only when a new bitmap was made.
            if (result != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        // If no path passed the filters, targetHeight stays 0 and nothing is allocated.
        if (targetWidth == 0 || targetHeight == 0) {
            return null;
        }
        // 创建合成画布
        Bitmap resultBmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBmp);
        // Drawing starts at y = 0.
        float top = 0.f; // 起始Y坐标
        // Stacks the scaled images top to bottom; each one starts where the previous one ended.
        // Each is recycled once drawn, so the list must not be reused afterwards.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            // 绘制每张图片
            canvas.drawBitmap(bitmap, 0f, top, null);
            top += bitmap.getHeight();
            // 释放图片资源
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return resultBmp;
    }

    /**
     * 创建分享用的长位图.
     *
     * @param isAudioPortion 是否包含语音转文字内容
     * @return 生成的位图，失败返回null
     */
    private Bitmap createShareBitmap(boolean isAudioPortion) {
        // Needs the content root view. Its width sets the image width, and the web height plus the
        // title and speech text heights set the image height.
        if (request == null) {
            return null;
        }

        // 获取内容根视图和标题编辑框
        View contentRootView = request.getContentRootView();
        AudioAdjustSizeEditText titleEditText = request.getTitleTextView();
        if (contentRootView == null) {
            return null;
        }

        // 获取视图宽度和网页高度
        int width = contentRootView.getWidth();
        int drawBitmapHeight = request.getWebHeight();

        // 计算标题部分高度
        int titleSpaceHeight = 0;
        int marginTop = 0;
        // The title counts only when its text is non-blank after trimming. drawContent applies the
        // same test, so the height reserved here matches what it draws.
        if (titleEditText != null && !TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            titleSpaceHeight = titleEditText.getHeight();
            marginTop = CommonUtils2.dpToPx(context, 0.0f);
        }

        // 处理语音部分文本，计算布局高度
        StaticLayout staticLayout = null;
        // The speech text is laid out only for the speech image, in the share text colour chosen
        // for dark or light mode, with the request's share scale as the text size.
        if (isAudioPortion && !TextUtils.isEmpty(request.getAsrContent())) {
            Paint textPaint = new Paint();
            if (CommonUtils2.isDarkMode(context)) {
                textPaint.setColor(context.getResources().getColor(R.color.share_text_white_text));
            } else {
                textPaint.setColor(context.getResources().getColor(R.color.share_text_black_text));
            }

            textPaint.setTextSize(request.getShareScale());

            // Wraps at the view width minus 24dp. drawContent shifts this text right by the same
            // 24dp.
            staticLayout = new StaticLayout(request.getAsrContent(), new TextPaint(textPaint), width - CommonUtils2.dpToPx(context, 24.0f),
                    Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, true);
            drawBitmapHeight += staticLayout.getHeight();
        }
        // For example, web height 3000 plus speech layout 400 plus title 150 gives 3550.
        drawBitmapHeight += marginTop + titleSpaceHeight;
        if (width <= 0 || drawBitmapHeight <= 0) {
            NotePadLog.warn("BuildShareImgTask", "createShareBitmap invalid width or height, width :" + width
                    + ",drawBitmapHeight: " + drawBitmapHeight);
            return null;
        }

        // 尝试创建位图，处理内存不足情况
        int count = 0;
        Bitmap bitmap;
        float newScale = 1f;
        // Each OutOfMemoryError shrinks the scale by 10% and tries again, up to ten times. A
        // 1080x20000 image that fails once is retried at 0.9, giving 972x18000.
        do {
            bitmap = null;
            count++;
            try {
                // 使用当前缩放比例创建新位图
                int fullBitmapWidth = (int) (width * newScale);
                int fullBitmapHeight = (int) (drawBitmapHeight * newScale);
                bitmap = Bitmap.createBitmap(fullBitmapWidth, fullBitmapHeight, Bitmap.Config.ARGB_8888);
                bitmap.setHasAlpha(true);
            } catch (OutOfMemoryError e) {// 捕获内存不足错误，缩小缩放比例重试
                NotePadLog.error("BuildShareImgTask", "create bitmap error with rate : " + newScale);
                // 缩小缩放比例，准备重试
                newScale *= 0.9;
            }
        } while (bitmap == null && count < 10);

        // After ten failures null is returned. Otherwise the scale that worked is passed to
        // drawContent so the content shrinks to fit.
        if (bitmap == null) {
            NotePadLog.error("BuildShareImgTask", "Get share bitmap, create bitmap is null.");
            return null;
        }

        // 绘制内容到位图
        drawContent(bitmap, newScale, staticLayout);
        return bitmap;
    }

    /**
     * 将各部分内容绘制到位图上.
     *
     * @param bitmap 要绘制的位图
     * @param scale  缩放比例
     * @param staticLayout   语音文本布局
     */
    private void drawContent(Bitmap bitmap, float scale, StaticLayout staticLayout) {
        // Any missing view means the bitmap keeps whatever it already holds and nothing is drawn.
        if (request == null || request.getTitleTextView() == null || request.getContentRootView() == null) {
            return;
        }
        // May be null; the handwriting step checks for that before drawing.
        HandWritingLayout handWritingLayout = request.getNoteContentView().findViewById(R.id.editor_view);

        View canvas = request.getContentRootView();
        AudioAdjustSizeEditText titleEditText = request.getTitleTextView();
        // 获取尺寸
        int showWidth = request.getContentRootView().getWidth();
        int showHeight = CommonUtils2.getScreenHeight(context);
        int posX = 0;
        // 初始化画布
        GraffitiCanvas webviewCanvas = new GraffitiCanvas();
        webviewCanvas.setBitmap(bitmap);
        webviewCanvas.setMode(1000);
        // 绘制背景
        drawBackground(bitmap, webviewCanvas);
        // The background is filled before scaling, so it covers the whole bitmap. All later
        // drawing uses view-sized coordinates that the scale maps onto the bitmap.
        webviewCanvas.scale(scale, scale);
        int top = 0;
        // 绘制标题
        int titleSpaceHeight = 0;
        int padding = 0;
        if (titleEditText != null && !TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            titleSpaceHeight = titleEditText.getHeight();
            // 标题下方间距
            padding = CommonUtils2.dpToPx(context, 0.0f);
        }
        // Draws the title shifted right by 20dp. The canvas then moves down by the title height
        // and padding, so everything after starts below the title.
        if (titleEditText != null && !TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            webviewCanvas.save();
            posX = CommonUtils2.dpToPx(context, 20.0f);
            webviewCanvas.translate(posX * scale, 0);
            titleEditText.draw(webviewCanvas);
            webviewCanvas.restore();
            webviewCanvas.translate(0, titleSpaceHeight * scale);
            webviewCanvas.translate(0, padding * scale);
        }
        // 绘制语音转文字
        if (staticLayout != null) {
            // The speech text goes below the title. The canvas then moves down by the text's
            // height, so the page slices start after it.
            webviewCanvas.save();
            posX = CommonUtils2.dpToPx(context, 24.0f);
            webviewCanvas.translate(posX, 0);
            staticLayout.draw(webviewCanvas);
            webviewCanvas.restore();
            webviewCanvas.translate(0, staticLayout.getHeight());
        }
        // 绘制HTML内容（分页）
        while (top < request.getWebHeight()) {
            Bitmap bitmapHtmlPage = Bitmap.createBitmap((int) (showWidth * scale), (int) (showHeight * scale),
                    Bitmap.Config.ARGB_8888);
            Paint localPaint = new Paint();
            Canvas localCanvas = new Canvas();
            localCanvas.setBitmap(bitmapHtmlPage);

            // Shifting up by top puts the part of the content view that starts at top at the
            // page's y 0.
            localCanvas.translate(0, -top);
            canvas.draw(localCanvas);
            // Each slice lands at y = top in the main canvas, which already sits below the title
            // and speech text.
            webviewCanvas.drawBitmap(bitmapHtmlPage, 0, top, localPaint);
            // Each page bitmap is recycled before the next one is made, so only one is held at a
            // time.
            bitmapHtmlPage.recycle();
            top += showHeight;
        }
        // 绘制手写内容
        webviewCanvas.translate((int) (CommonUtils2.getDimension(context, 33620168) * scale), 0);
        // A cached handwriting bitmap is drawn at its range's left edge. Without one, the
        // handwriting layout draws itself.
        if (handWritingLayout != null) {
            Bitmap graffitiBitmap = handWritingLayout.getGrafficBitmap();
            Rect rect = handWritingLayout.getGrafficRange();
            if (graffitiBitmap != null) {
                Paint paint = new Paint();
                webviewCanvas.drawBitmap(graffitiBitmap, rect.left, 0, paint);
            } else {
                handWritingLayout.draw(webviewCanvas);
            }
        }
    }

    /**
     * 绘制位图背景.
     *
     * @param bitmap 位图
     * @param canvas 画布
     */
    private void drawBackground(Bitmap bitmap, Canvas canvas) {
        // 判断是否使用JPEG背景
        if (BitmapUtil.canUseJpeg(bitmap, request.getBackgroundImageId())) {
            // 深色模式用黑色背景，浅色模式用白色背景
            canvas.drawColor(request.isDark() ? Color.BLACK : Color.WHITE);
        } else {
            // 透明背景
            canvas.drawColor(0);
        }
    }

    /**
     * 从HTML内容中收集图片资源ID.
     *
     * @param htmlContent HTML内容
     * @return 图片ID列表
     */
    private List<String> collectImageSources(String htmlContent) {
        List<Element> elements = Jsoup.parse(htmlContent).body().children();

        List<String> imagePaths = new ArrayList<>();

        // jsoup's Attributes.get returns an empty string for a missing attribute, so contains
        // never sees null. Only top-level body children whose class contains "Nk" or "Ni" are
        // walked.
        for (Element element : elements) {
            String className = element.attributes().get("class");
            if (className.contains("Nk")) {
                collectNodeIds(element, imagePaths);
            } else if (className.contains("Ni")) {
                collectNodeIds(element, imagePaths);
            }
        }
        return imagePaths;
    }

    /**
     * 递归收集节点中的图片ID.
     *
     * @param element 节点元素
     * @param pathList  ID列表
     */
    private void collectNodeIds(Element element, List<String> pathList) {
        // The id is hid when src is a content URI and hid is set. Otherwise it is the second
        // ':'-separated part of src, so "file:abc" gives "abc". Without a colon in src, nothing is
        // added.
        String cid = element.attributes().get("hid");
        String src = element.attributes().get("src");
        if ((TextUtils.isEmpty(src) || !NotesUtils.isContentUriString(src)) || TextUtils.isEmpty(cid)) {
            if (!TextUtils.isEmpty(src) && src.contains(":")) {
                String[] strs = src.split(":");
                cid = strs[1];
            } else {
                NotePadLog.warn("BuildShareImgTask", "cid get fail");
                cid = "";
            }
        }
        if (!TextUtils.isEmpty(cid)) {
            pathList.add(cid);
        }
        // Walks every descendant depth-first, so ids come out in document order.
        if (element.children() != null) {
            List<Element> oneElements = element.children();
            for (Element item : oneElements) {
                collectNodeIds(item, pathList);
            }
        }
    }

    /**
     * The speech image is made only when the note has audio and non-empty speech text.
     */
    private boolean hasTextToShare() {
        if (request == null) {
            return false;
        }
        return request.isHasAudio() && !TextUtils.isEmpty(request.getAsrContent());
    }

    // Compress Bitmap, save to Path and return
    private String saveBitmapToCache(Bitmap bitmap, boolean isAsr, boolean isCardDoc) {
        if (bitmap == null) {
            return null;
        }
        File fileToSave;
        // One fixed cache file per image kind, so each new share overwrites the previous file of
        // the same kind.
        if (isAsr) {
            //获取asr分享打开的图片名称
            fileToSave = new File(HnNotePadApplication.getAppContext().getCacheDir(), "DADKKWPOGJKAASR.jpg");
        } else if (isCardDoc) {
            //获取卡片笔记分享的图片名称
            fileToSave = new File(HnNotePadApplication.getAppContext().getCacheDir(), "DADKKWPOGJKACARDDOC.jpg");
        } else {
            //获取分享打开的图片名称
            fileToSave = new File(HnNotePadApplication.getAppContext().getCacheDir(), "DADKKWPOGJKA.jpg");
        }
        FileOutputStream fos = null;
        boolean isOk = false;
        try {
            fos = new FileOutputStream(fileToSave);
            // The quality comes from the bitmap, and the request's background id is passed along
            // to the compression call.
            int imageQuality = NotesUtils.getCompressQuality(bitmap);
            isOk = IntelligentDataManager.compressBitmap(bitmap, imageQuality, fos, request.getBackgroundImageId());
            fos.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.warn("BuildShareImgTask", "file not find");
        } catch (IOException e) {
            NotePadLog.warn("BuildShareImgTask", "IOException");
        } finally {
            if (fos != null) {
                IoUtils2.closeQuietly(fos);
            }
        }
        // The bitmap is recycled whether or not saving worked, so callers must not use it after
        // this call.
        bitmap.recycle();
        String path = null;
        // A path is returned only when compression reported success and the file exists. Otherwise
        // the result is null.
        if (fileToSave.exists() && isOk) {
            try {
                path = fileToSave.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error("BuildShareImgTask", "IOException : get filepath fail");
            }
        }
        return path;
    }

    private List<String> getShareImageList() {
        String body;
        List<String> htmlElementList;

        // Reads the note's stored HTML by uuid, so the image order follows the note's markup
        // rather than the request's path list.
        body =  AppDatabase.getDatabase().noteDao().getNoteByUuid(request.getUuid()).htmlContent;
        // 1. 从HTML内容中收集所有图片ID
        htmlElementList = collectImageSources(body);

        // 2. 获取预定义的路径列表
        List<String> allPathList = request.getPathList();

        // 3. 根据ID筛选对应的路径
        List<String> pathList = new ArrayList<>();
        // Keeps each path that contains an HTML id, in id order. A path containing more than one
        // id is added once per id.
        for (String id : htmlElementList) {
            for (String path : allPathList) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (path.contains(id)) {
                    pathList.add(path);
                }
            }
        }
        // When no path matched any id, the unfiltered path list is returned instead.
        if (CollectionUtils.isNotEmpty(pathList)) {
            return pathList;
        }
        // 若筛选结果为空，返回原始路径列表
        return allPathList;
    }

    /**
     * Dismiss progress dialog.
     * 关闭进度条
     */
    public void dismissProgress() {
        // Safe to call when no dialog was attached.
        if (listener != null) {
            listener.cancelWaitDialog();
        }
    }

    /**
     * The three images are built in order: main, speech, then card. Only the main image's path is
     * returned to onPostExecute; the other two are only stored on the request.
     */
    @Override
    protected String doInBackground(Void... params) {
        //1.createShareBitmap
        Bitmap shareBitmap = createShareBitmap(false);
        String shareBitmapPath = null;
        // The main image's width is stored on the request before the bitmap is saved, because
        // saving recycles the bitmap.
        if (shareBitmap != null && request != null) {
            //2.bitmap width
            request.setShareBmpWidth(shareBitmap.getWidth());
            //3.Compress Bitmap,save to Path and return
            shareBitmapPath = saveBitmapToCache(shareBitmap, false, false);
            request.setImgPath(shareBitmapPath);
        }
        //1.createAsrShareBitmap
        if (hasTextToShare()) {
            // The speech image shares the main image's layout and adds the speech text between the
            // title and the content pages.
            Bitmap asrBitmap = createShareBitmap(true);
            //2.Compress Bitmap,save to Path and return
            if (asrBitmap != null && request != null) {
                String asrBitmapPath = saveBitmapToCache(asrBitmap, true, false);
                request.setAsrImagePath(asrBitmapPath);
            }
        }
        //1.createCardDoc
        if (Objects.nonNull(request) && request.isHasCardImage()) {
            // 2.bitmap width
            int cardDocLongBmpWidth = request.getContentRootView().getWidth();
            // The card images are merged at the content view's width, so they line up with the
            // main image.
            Bitmap cardBitmap = mergeImages(getShareImageList(), cardDocLongBmpWidth);
            //3.Compress Bitmap,save to Path and return
            if (cardBitmap != null) {
                String cardBitmapPath = saveBitmapToCache(cardBitmap, false, true);
                request.setCardImagePath(cardBitmapPath);
            }
        }
        // A null path means the main image could not be built or saved.
        NotePadLog.info("BuildShareImgTask", "path = " + shareBitmapPath);
        return shareBitmapPath;
    }

    /**
     * Runs on the main thread. The dialog is closed first so it never outlives the task.
     */
    @Override
    protected void onPostExecute(String path) {
        if (listener != null) {
            listener.cancelWaitDialog();
        }
        // If the Activity has been collected, the share screen is not started.
        Activity activity = activityRef.get();
        if (request == null || activity == null) {
            return;
        }

        // An empty path means the main image failed, which is reported as too much content.
        if (TextUtils.isEmpty(path)) {
            Context context = HnNotePadApplication.getAppContext();
            Toast.makeText(context, context.getString(R.string.share_toast_content_too_much),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Stores the path again before the request is handed to the share screen.
        request.setImgPath(path);

        // The request travels in the Intent extra "SHARE_DATA" to WebShareActivity.
        Intent intent = new Intent(activity, WebShareActivity.class);
        intent.putExtra("SHARE_DATA", request);
        activity.startActivity(intent);
    }

    /**
     * Runs before doInBackground on the main thread. Returning early does not cancel the task;
     * doInBackground still runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Activity activity = activityRef.get();
        // Closes the dialog when the Activity is finishing or gone, or when there is no request.
        if (activity == null || activity.isFinishing() || request == null) {
            dismissProgress();
            return;
        }
        View view = request.getContentRootView();
        if (view != null) {
            // Turns on and builds the content view's drawing cache before the background drawing
            // starts.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
        }
    }

}
