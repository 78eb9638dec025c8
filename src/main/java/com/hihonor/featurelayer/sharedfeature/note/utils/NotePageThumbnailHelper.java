package com.hihonor.featurelayer.sharedfeature.note.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.penkit.impl.note.utils.NotePageThumbnailHelperImpl;

/**
 * <br> Note page thumbnail helper </br>
 */
public class NotePageThumbnailHelper {
    /**
     * One shared implementation instance serves every static call, so it must tolerate concurrent
     * use.
     */
    private static final INotePageThumbnailHelper NOTE_PAGE_THUMBNAIL_HELPER =
            new NotePageThumbnailHelperImpl();

    /**
     * <br> Get thumbnail content range. </br>
     *
     * @param context      context
     * @param pageWidth    pageWidth
     * @param pageHeight   pageHeight
     * @param fcbFilePath  fcbFilePath
     * @param scoreBinFile scoreBinFile
     * @return the rect of thumbnail
     */
    public static Rect getContentRange(Context context, int pageWidth, int pageHeight,
                                       String fcbFilePath, String scoreBinFile) {
        // Delegates directly; null or failure handling is whatever the implementation does.
        return NOTE_PAGE_THUMBNAIL_HELPER.getContentRange(context, pageWidth, pageHeight, fcbFilePath,
                scoreBinFile);
    }

    /**
     * <br> Get thumbnail. </br>
     *
     * @param context      context
     * @param pageWidth    pageWidth
     * @param pageHeight   pageHeight
     * @param fcbFilePath  fcbFilePath
     * @param scoreBinFile scoreBinFile
     * @param renderIndex  renderIndex
     * @param inOutBitmap  in or out BitampID
     * @return the thumbnail Bitmap
     */
    public static Bitmap getThumbnail(Context context, int pageWidth, int pageHeight,
                                      String fcbFilePath, String scoreBinFile, String renderIndex,
                                      Bitmap inOutBitmap) {
        // The passed bitmap may be reused for output, so callers should not rely on its prior
        // contents.
        return NOTE_PAGE_THUMBNAIL_HELPER.getThumbnail(context, pageWidth, pageHeight, fcbFilePath,
                scoreBinFile, renderIndex, inOutBitmap);
    }

    /**
     * <br> renderBitmapsForLayer </br>
     *
     * @param context      context
     * @param pageWidth    pageWidth
     * @param pageHeight   pageHeight
     * @param imageName    imageName
     * @param scoreBinFile scoreBinFile
     * @param renderIndex  renderIndex
     * @param foregroundBitmap  The bitmap from which the draw data is loaded
     * @param backgroundBitmap The bitmap from which the bg is loaded
     * @param saveBitmap      The saved bitmap after drawing
     */
    public static void renderBitmapsForLayer(Context context, int pageWidth, int pageHeight,
                                             String imageName, String scoreBinFile, String renderIndex, Bitmap foregroundBitmap,
                                             Bitmap backgroundBitmap, Bitmap saveBitmap) {
        // Draws into the given bitmaps in place; nothing is returned, so results are read from
        // saveBitmap.
        NOTE_PAGE_THUMBNAIL_HELPER.renderBitmapsForLayer(context, pageWidth, pageHeight,
                imageName, scoreBinFile, renderIndex, foregroundBitmap, backgroundBitmap, saveBitmap);
    }
}
