/*
 * Builds one tall picture from a note's original-size images in the background, then opens the
 * share screen with it. onPreExecute runs on the UI thread: it shows the loading dialog and builds
 * the drawing cache of the content root view. doInBackground reads the note's HTML from the
 * database and collects image ids in document order. It then picks the matching paths from
 * shareData, scales each image to the root view's width, stacks them top to bottom and writes the
 * result to a JPEG in the cache directory. onPostExecute closes the dialog, stores the path (which
 * may be null) in shareData and starts WebShareActivity, provided the weakly held activity still
 * exists.
 */
package com.hihonor.notes.share;

import com.hihonor.baselib.util.IntelligentDataManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;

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

public class ShareBitmapTask extends AsyncTask<Void, Void, String> {
    private final ShareData shareData;

    /**
     * The application instance, used to resolve attachment files from the background thread
     * without going through the activity.
     */
    private Context appContext;

    private WeakReference<Activity> activityRef;

    /**
     * Created lazily by showLoading and reused on later calls; it stays null if onPreExecute
     * returned early.
     */
    private ShareLoadingDialog loadingDialog;

    /**
     * ShareBitmapTask constructor
     *
     * @param activity  The specific class of Activity
     * @param shareData ShareData
     */
    public ShareBitmapTask(Activity activity, ShareData shareData) {
        activityRef = new WeakReference<>(activity);
        this.shareData = shareData;
        appContext = HnNotePadApplication.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final Activity activity = activityRef.get();
        // Returning early skips the dialog and the drawing cache, but doInBackground and
        // onPostExecute still run afterwards.
        if (activity == null || activity.isFinishing() || shareData == null) {
            return;
        }
        showLoading();
        View rootView = shareData.getContentRootView();
        if (rootView != null) {
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (shareData != null && shareData.isHasPic()) {
            // The root view's current width becomes the target width for every image; a view not
            // yet laid out gives 0, and composeLongBitmap then returns null.
            int rvWidth = shareData.getContentRootView().getWidth();
            Bitmap bitmap =
                    composeLongBitmap(collectShareImages(), rvWidth);
            if (bitmap != null) {
                // The flags select the card-share file name; a null bitmap or a failed save gives
                // a null path.
                return saveBitmapToCache(bitmap, false, true);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String cacheImgPath) {
        Activity activity = activityRef.get();
        if (loadingDialog != null) {
            loadingDialog.cancelWaitDialog();
        }
        // The share screen is started even when cacheImgPath is null, for example when the note
        // has no pictures.
        if (shareData != null && activity != null) {
            shareData.setCardImagePath(cacheImgPath);
            Intent intent = new Intent(activity, WebShareActivity.class);
            intent.putExtra("SHARE_DATA", shareData);
            activity.startActivity(intent);
        }
    }

    /**
     * Only top-level body children whose class attribute contains "Nk" or "Ni" are searched, each
     * recursively, so ids come out in document order.
     */
    private List<String> extractImageIds(String htmlStr) {
        List<Element> list = Jsoup.parse(htmlStr).body().children();
        List<String> pathList = new ArrayList<String>();
        for (Element e : list) {
            String divClass = e.attr("class");
            if (divClass.contains("Nk")) {
                collectImageIds(e, pathList);
            } else if (divClass.contains("Ni")) {
                collectImageIds(e, pathList);
            }
        }
        return pathList;
    }

    private void collectImageIds(Element e, List<String> pathList) {
        // The hid attribute is used only when src is a non-empty content URI and hid is set;
        // otherwise the id is the text after the first colon in src, e.g. src "img:123" gives
        // "123".
        String cid = e.attr("hid");
        String src = e.attr("src");
        if (TextUtils.isEmpty(src) || !NotesUtils.isContentUri(src) || TextUtils.isEmpty(cid)) {
            if (!TextUtils.isEmpty(src) && src.contains(":")) {
                cid = src.split(":")[1];
            } else {
                cid = "";
                NotePadLog.warn("BuildShareImgTask", "cid get fail");
            }
        }
        if (!TextUtils.isEmpty(cid)) {
            pathList.add(cid);
        }
        // Children are visited after their parent, so nested ids follow the parent's id in the
        // list.
        if (e.children() != null) {
            ArrayList<Element> listChildren = e.children();
            for (Element child : listChildren) {
                collectImageIds(child, pathList);
            }
        }
    }

    /**
     * The database lookup blocks and must run off the UI thread, as it does here from
     * doInBackground.
     */
    private List<String> collectShareImages() {
        String htmlContent = 
            AppDatabase.getDatabase().noteDao().getNoteByUuid(shareData.getUuid()).htmlContent;
        List<String> htmlImgIds = extractImageIds(htmlContent);
        List<String> allImgList = shareData.getPathList();
        List<String> sourceImageList = new ArrayList<>();
        // For each id in HTML order, every path containing that id is added, so one path can be
        // added twice if it contains two ids.
        for (String id : htmlImgIds) {
            for (String path : allImgList) {
                if (!TextUtils.isEmpty(path) && path.contains(id)) {
                    sourceImageList.add(path);
                }
            }
        }
        // If no path matches any id, the unfiltered path list from shareData is returned in its
        // own order.
        if (CollectionUtils.isNotEmpty(sourceImageList)) {
            allImgList = sourceImageList;
        }
        return allImgList;
    }


    private Bitmap composeLongBitmap(List<String> imgList, int rvWidth) {
        List<Bitmap> bitmapList = new ArrayList<>();
        int totalHeight = 0;
        for (String itemPath : imgList) {
            if (TextUtils.isEmpty(itemPath)) {
                continue;
            }
            // Only names ending in "_original.jpg" are kept, minus the two variants above; e.g.
            // "a_original.jpg" is kept, while "a_card_original.jpg" and "a.jpg" are skipped.
            if (itemPath.endsWith("_no_watermark_original.jpg")) {
                continue;
            }
            if (itemPath.endsWith("_card_original.jpg")) {
                continue;
            }
            if (!itemPath.endsWith("_original.jpg")) {
                continue;
            }
            File file = NotesUtils.getCurAttachFile(appContext, shareData.getUuid(), itemPath);
            if (file == null) {
                NotePadLog.info("BuildShareImgTask","createCardDocShareBitmap file is null");
                continue;
            }
            Bitmap bitmap = BitmapUtil.decodeRgb565Bitmap(file.getPath());
            if (bitmap != null) {
                int originWidth = bitmap.getWidth();
                int originHeight = bitmap.getHeight();
                // A zero dimension aborts the whole composition and returns null, not just this
                // image.
                if (originWidth == 0 || originHeight == 0) {
                    return null;
                }
                // One factor for both axes keeps the aspect ratio; e.g. 1080x1620 with rvWidth 720
                // gives 0.667 and a 720x1080 result.
                float scaleWidth = ((float) rvWidth) / originWidth;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
                bitmapList.add(newBitmap);
                totalHeight += newBitmap.getHeight();
                // createBitmap may hand back the source itself, which is still needed
                if (newBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        // Nothing was loaded
        if (rvWidth == 0 || totalHeight == 0) {
            return null;
        }
        // The canvas is ARGB_8888 although the sources were decoded as RGB565, and its height is
        // the exact sum of the scaled heights.
        Bitmap longBitmap = Bitmap.createBitmap(rvWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(longBitmap);
        // Drawing starts at the top edge, with each picture placed directly below the previous one.
        float top = 0f;
        for (Bitmap itemBitmap : bitmapList) {
            if (itemBitmap == null) {
                continue;
            }
            canvas.drawBitmap(itemBitmap, 0, top, null);
            top += itemBitmap.getHeight();
            // Each scaled bitmap is owned only by this method and is recycled as soon as it has
            // been drawn.
            if (!itemBitmap.isRecycled()) {
                itemBitmap.recycle();
            }
        }
        return longBitmap;
    }

    /**
     * Writes to a fixed file name in the app cache directory, so each save of the same kind
     * overwrites the last. It returns the canonical path only if compression reported success and
     * the file exists, and null otherwise. A non-null input bitmap is always recycled, so the
     * caller must not use it afterwards.
     */
    private String saveBitmapToCache(Bitmap bitmap, boolean isVoice, boolean isCardShare) {
        if (bitmap == null) {
            return null;
        }
        String fileName;
        if (isVoice) {
            fileName = "DADKKWPOGJKAASR.jpg";
        } else if (isCardShare) {
            fileName = "DADKKWPOGJKACARDDOC.jpg";
        } else {
            fileName = "DADKKWPOGJKA.jpg";
        }
        File picFile = new File(HnNotePadApplication.getInstance().getCacheDir(), fileName);
        boolean isOk = false;

        FileOutputStream stream = null;

        try {
            stream = new FileOutputStream(picFile);
            // The quality is chosen from the bitmap, and the note's background image id is passed
            // to the compressor along with it.
            isOk = IntelligentDataManager.compressBitmap(bitmap, NotesUtils.getCompressQuality(bitmap), stream,
                        shareData.getBackgroundImageId());
            stream.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.warn("BuildShareImgTask", "file not find");
        } catch (IOException e) {
            NotePadLog.warn("BuildShareImgTask", "IOException");
        } finally {
            if (stream != null) {
                IoUtils2.closeQuietly(stream);
            }
        }
        bitmap.recycle();
        String path = null;
        if (picFile.exists() && isOk) {
            try {
                path = picFile.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error("BuildShareImgTask", "IOException : get filepath fail");
            }
        }

        return path;
    }

    private void showLoading() {
        // A dialog that is already showing is cancelled first, so repeated calls reuse one dialog
        // rather than stacking them.
        dismissLoading();

        if (loadingDialog == null) {
            loadingDialog = new ShareLoadingDialog(activityRef);
        }

        loadingDialog.showWaitDialog();
    }

    /**
     * Public so the owner can close the dialog from outside the task; safe to call before any
     * dialog exists.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancelWaitDialog();
        }
    }

}
