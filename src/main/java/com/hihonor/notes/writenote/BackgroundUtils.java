/*
 * Helpers for page backgrounds of handwritten notes: they draw a bitmap scaled to fit a canvas,
 * copy a chosen background image into a note's folder and record it as an attachment row, rebuild
 * a smart-cover thumbnail's layered drawable, and load a stored background back as a bitmap.
 * Saving runs in a fixed order. First copyBackgroundFile copies the image and writes a fresh
 * attach id into the params. Then a build*Attach method fills an EntityAttach from the copied
 * file, and finally the row is inserted through the attach DAO. Loading goes the other way: attach
 * id, then the database row, then its file name under the note's image folder, then the decoded
 * bitmap.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.io.File;

import app.cloud.codec.FileHmacUtils;
import app.notes.util.NoteLog;
import logging2.NotePadLog;

/**
 * Background attachment utils
 *
 */
public class BackgroundUtils {
    private static final String TAG = "BackgroundUtils";

    /**
     * drawBitmapFit
     *
     * @param canvas canvas
     * @param bitmap bitmap
     */
    public static void drawBitmapFit(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }
        Rect bitmapFitRect = new Rect();
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        computeFitRect(canvasWidth, canvasHeight, bitmapFitRect, bitmap);
        // A null source rect draws the whole bitmap scaled into the destination rect, and a null
        // paint uses default drawing; the rect is recomputed from the canvas's current size on
        // every call.
        canvas.drawBitmap(bitmap, null, bitmapFitRect, null);
    }

    /**
     * computeFitRect
     *
     * @param canvasWidth canvasWidth
     * @param canvasHeight canvasHeight
     * @param bitmapFitRect bitmapFitRect
     * @param bitmap bitmap
     */
    public static void computeFitRect(int canvasWidth, int canvasHeight,
                                      Rect bitmapFitRect, Bitmap bitmap) {
        // Scales the bitmap to the largest size that fits inside the canvas while keeping its
        // aspect ratio, and centres it on the other axis. Comparing the height-to-width ratios
        // decides which side touches the canvas edge. The sizes are used as divisors, so they are
        // assumed non-zero. The results are truncated to int when stored in the rect.
        if (bitmap == null || bitmapFitRect == null) {
            return;
        }
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // A negative difference means the bitmap is relatively taller than the canvas, so its
        // height is pinned to the canvas. For a 2000x1000 canvas and a 1000x1000 bitmap, 0.5 - 1.0
        // < 0, so newWidth = 1000 / 1000 * 1000 = 1000 and the rect is left 500, top 0, right
        // 1500, bottom 1000.
        if (canvasHeight / (float) canvasWidth - bitmapHeight / bitmapWidth < 0) {
            float newWidth = canvasHeight / bitmapHeight * bitmapWidth;
            bitmapFitRect.left = (int) ((canvasWidth - newWidth) / 2.0F);
            bitmapFitRect.top = 0;
            bitmapFitRect.right = (int) ((canvasWidth + newWidth) / 2.0F);
            bitmapFitRect.bottom = canvasHeight;
        } else {
            // Otherwise width is pinned and bands are left above and below. For a 1000x2000 canvas
            // and a 1000x1000 bitmap, 2.0 - 1.0 >= 0, so newHeight = 1000 and the rect runs from
            // top 500 to bottom 1500 across the full width.
            float newHeight = canvasWidth / bitmapWidth * bitmapHeight;
            bitmapFitRect.left = 0;
            bitmapFitRect.top = (int) ((canvasHeight - newHeight) / 2.0F);
            bitmapFitRect.right = canvasWidth;
            bitmapFitRect.bottom = (int) ((canvasHeight + newHeight) / 2.0F);
        }
    }

    /**
     * Copy background file; the new file name is built from a new attach id and the file suffix.
     *
     * @param context context
     * @param commonUuid commonUuid
     * @param params PageBackgroundParams
     * @return backgroundFIle
     */
    public static File copyBackgroundFile(Context context,
                                          String commonUuid, PageBackgroundParams params) {
        if (context == null
                || TextUtils.isEmpty(commonUuid)
                || params == null) {
            return null;
        }
        File backgroundFile = null;
        String imageSourcePath = params.getImageSourcePath();
        // Only types 1 and 4 copy anything; any other type falls through and returns null.
        if (params.getType() == 1
                || params.getType() == 4) {
            if (imageSourcePath == null || imageSourcePath.isEmpty()) {
                return null;
            }
            String fileSuffix = MimeType.getFileSuffix(imageSourcePath);
            // A missing suffix is only logged; the copy still goes ahead under a name without an
            // extension, and later mime detection works from that name.
            if (fileSuffix.isEmpty()) {
                NotePadLog.error(TAG, "The imageSourceFile doesn't have suffix : "
                        + imageSourcePath);
            }
            // A new attach id is generated on every call and stored in params before the copy, so
            // params carries the new id even if the copy then fails.
            String attachUuid = NotesUtils.generateNoteUuid();
            params.setBackgroundAttachId(attachUuid);
            String backgroundFileName = NotesUtils.getHandwriteBgFileName(attachUuid) + fileSuffix;
            String notesSubDir = NotesUtils.getNotesSubDir(context, commonUuid).getPath();
            backgroundFile = new File(notesSubDir, backgroundFileName);
            FileUtils2.copyImageFileTimed(new File(imageSourcePath), backgroundFile);
            // For type 4 the source is removed after copying, so the image is moved rather than
            // duplicated; the exists check keeps the source when no copy was made.
            if (backgroundFile.exists() && params.getType() == 4) {
                FileUtils2.deleteFileTree(new File(imageSourcePath), true);
            }
        }
        // A non-null result only names the destination and may not exist on disk, so callers check
        // existence or length themselves.
        return backgroundFile;
    }

    /**
     * saveImageAttach
     *
     * @param context context
     * @param commonUuid commonUuid
     * @param params PageBackgroundParams
     */
    public static void saveImageAttach(Context context,
                                       String commonUuid, PageBackgroundParams params) {
        // Copies the image, then records the file with attachType 17 through buildFileAttach. That
        // builder returns null when the copied file does not exist, so a failed copy stops before
        // the insert. Unlike saveBackgroundAttach, a zero-length file is still saved.
        File file = copyBackgroundFile(context, commonUuid, params);
        if (file == null) {
            NotePadLog.error(TAG, "Background file is null, copy fail.");
            return;
        }
        EntityAttach entityAttach = buildFileAttach(context, commonUuid, file);
        if (entityAttach == null) {
            NotePadLog.error(TAG, "BuildImageAttach fail, entityAttach is null.");
            return;
        }
        NoteLog.debug(TAG, "saveBackgroundAttach:entityAttach=" + entityAttach);
        // The inserted row links to the note through parentUuid, which is set to commonUuid.
        AppDatabase.getDatabase().attachDao().insert(entityAttach);
    }

    /**
     * saveBackgroundAttach
     *
     * @param context   context
     * @param commonUuid commonUuid
     * @param params PageBackgroundParams
     */
    public static void saveBackgroundAttach(Context context,
                                            String commonUuid, PageBackgroundParams params) {
        // Follows the same flow as saveImageAttach, but it rejects an empty copy up front and
        // records the row with attachType 18 through buildBackgroundAttach.
        File file = copyBackgroundFile(context, commonUuid, params);
        if (file == null || file.length() == 0) {
            NotePadLog.error(TAG, "Background file is null, copy fail.");
            return;
        }
        EntityAttach entityAttach = buildBackgroundAttach(context, commonUuid, file);
        if (entityAttach == null) {
            NotePadLog.error(TAG, "BuildImageAttach fail, entityAttach is null.");
            return;
        }
        NoteLog.debug(TAG, "saveBackgroundAttach:entityAttach=" + entityAttach);
        AppDatabase.getDatabase().attachDao().insert(entityAttach);
    }


    /**
     * updateSmartCoverColor
     *
     * @param imgThumb HwImageView
     * @param thumbIndex thumbIndex
     * @param typePosition typePosition
     * @param direction 0: portrait, other: landscape
     */
    public static void updateSmartCoverColor(HwImageView imgThumb, int thumbIndex, int typePosition,
                                             int direction) {
        // Builds a new four-layer drawable from the current one and swaps it in. Layers 3 and 2
        // are reused. Layer 1 is the existing layer for base and looseleaf covers, or the tinted
        // ribbon for other covers. Layer 0 is a fresh bottom drawable for the orientation. Nothing
        // happens when the current drawable is not a LayerDrawable. The current drawable is
        // expected to have at least four layers, and typePosition indexes the TemplateResource
        // colour and drawable arrays.
        if (imgThumb == null) {
            NotePadLog.error(TAG, "updateSmartCoverColor : imgThumb == null");
            return;
        }
        int[] smartCoverNames = TemplateResource.smartCoverNames;
        int dataListSize = smartCoverNames.length;
        if (thumbIndex < 0 || thumbIndex >= dataListSize) {
            NotePadLog.error(TAG, "updateSmartCoverColor : thumbIndex < 0 || thumbIndex >= dataListSize");
            return;
        }
        int nameId = smartCoverNames[thumbIndex];
        Drawable currentDrawable = imgThumb.getDrawable();
        Context context = imgThumb.getContext();
        if (currentDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) currentDrawable;
            Drawable[] layers = new Drawable[4];
            //handwriting layer
            layers[3] = layerDrawable.getDrawable(3) != null ? layerDrawable.getDrawable(3) : layers[3];
            //horizontal layer
            layers[2] = layerDrawable.getDrawable(2) != null ? layerDrawable.getDrawable(2) : layers[2];
            if (nameId == R.string.smart_cover_base || nameId == R.string.smart_cover_looseleaf) {
                // base or looseleaf cover
                layers[1] = layerDrawable.getDrawable(1);
            } else {
                //ribbon layer
                Drawable ribbonDrawable = layerDrawable.findDrawableByLayerId(R.id.layer_item_2);
                if (ribbonDrawable != null) {
                    // set tint
                    ((VectorDrawable) ribbonDrawable)
                        .setTint(context.getColor(TemplateResource.smartCoverColorDrawables[typePosition]));
                    layers[1] = ribbonDrawable;
                }
            }
            //bottom layer
            if (nameId != R.string.smart_cover_base) {
                layers[0] = direction == 0 ? context.getDrawable(TemplateResource.smartCoverBottoms[typePosition])
                    : context.getDrawable(TemplateResource.smartCoverBottomsHor[typePosition]);
            } else {
                layers[0] = direction == 0 ? context.getDrawable(TemplateResource.smartCoverDrawables[typePosition])
                    : context.getDrawable(TemplateResource.smartCoverDrawablesLand[typePosition]);
            }
            LayerDrawable newDrawable = new LayerDrawable(layers);
            imgThumb.setImageDrawable(newDrawable);
            imgThumb.invalidate();
        }
    }

    /**
     * decodeBgImage
     *
     * @param attachId attachId
     * @param uuid uuid
     * @return bi
     */
    public static Bitmap decodeBgImage(String attachId, String uuid) {
        // Resolves the file through getBgImageFile and decodes it at full colour depth. A null
        // from any step gives null: null ids, no attach row, no file, or an image BitmapFactory
        // cannot decode.
        if (attachId == null || uuid == null) {
            return null;
        }
        File imageFile = getBgImageFile(attachId, uuid);
        if (imageFile != null) {
            return BitmapFactory.decodeFile(imageFile.getPath());
        }
        return null;
    }

    /**
     * getBgImageFile
     *
     * @param attachId attachId
     * @param uuid uuid
     * @return fileImg
     */
    public static File getBgImageFile(String attachId, String uuid) {
        NotePadLog.error(TAG, "getBgImageFile:attachId : " + attachId);
        // The attach row supplies only the file name. The folder comes from the note uuid, so the
        // file is looked for as fileName inside the image folder of uuid, and a missing row or a
        // missing file both return null.
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(attachId);
        if (entityAttach == null) {
            NoteLog.error(TAG, "getBgImageFile:attach must not be null");
            return null;
        }
        File folder = NotesUtils.getImageFile(HnNotePadApplication.getAppContext(), uuid);
        File fileImg = new File(folder, entityAttach.fileName);
        if (!fileImg.exists()) {
            NotePadLog.error(TAG, "BgImageFile doesn't exist : " + fileImg.getPath());
            return null;
        }
        return fileImg;
    }

    /**
     * decodeBgImage, optimize memory, format is RGB_565
     *
     * @param attachId attachId
     * @param uuid uuid
     * @return bi
     */
    public static Bitmap decodeBgImageRgb565(String attachId, String uuid) {
        if (attachId == null || uuid == null) {
            return null;
        }
        File imageFile = getBgImageFile(attachId, uuid);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha channel. A 2000x1000 image therefore
        // takes about 4 MB instead of about 8 MB with the default ARGB_8888, and transparent areas
        // lose their transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        if (imageFile != null) {
            return BitmapFactory.decodeFile(imageFile.getPath(), opt);
        }
        return null;
    }

    /**
     * buildFileAttach
     *
     * @param context context
     * @param commonUuid commonUuid
     * @param imageFile imageFile
     * @return entityAttach
     */
    public static EntityAttach buildFileAttach(Context context, String commonUuid, File imageFile) {
        // Fills an attachment row describing an existing file. The fields are a content URI from
        // the app's FileProvider authority, the file name, a uuid derived from that name, a mime
        // type from the name's extension, the size, the FileHmacUtils HMAC-SHA256 of the contents,
        // and the wall-clock creation time. It returns null when the file does not exist.
        if (context == null || TextUtils.isEmpty(commonUuid)
                || imageFile == null || !imageFile.exists()) {
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.contentUri = FileProvider.getUriForFile(context,
                "com.hihonor.notepad", imageFile).toString();
        String fileName = imageFile.getName();
        // The attachment uuid is derived from the file name rather than freshly generated.
        String name = NotesUtils.getImageUuid(fileName);
        entityAttach.fileName = fileName;
        entityAttach.attachType = 17;
        entityAttach.mimetype = MimeType.getMimeTypeByFileFormat(MimeType.getMimeTypeByName(fileName));
        entityAttach.uuid = name;
        entityAttach.parentUuid = commonUuid;
        entityAttach.size = (int) imageFile.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(imageFile);
        entityAttach.createTime = System.currentTimeMillis();
        return entityAttach;
    }

    /**
     * buildBackgroundAttach
     *
     * @param context context
     * @param commonUuid commonUuid
     * @param backgroundFile backgroundFile
     * @return EntityAttach
     */
    public static EntityAttach buildBackgroundAttach(Context context, String commonUuid,
                                                     File backgroundFile) {
        if (context == null || TextUtils.isEmpty(commonUuid)
                || backgroundFile == null || !backgroundFile.exists()) {
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.contentUri = FileProvider.getUriForFile(context,
                "com.hihonor.notepad", backgroundFile).toString();
        String fileName = backgroundFile.getName();
        String bgImgUuid = NotesUtils.getImageUuid(fileName);
        entityAttach.fileName = fileName;
        // Uses 18 here against 17 in buildFileAttach; this value is the only difference between
        // the two builders.
        entityAttach.attachType = 18;
        entityAttach.mimetype = MimeType.getMimeTypeByFileFormat(MimeType.getMimeTypeByName(fileName));
        entityAttach.uuid = bgImgUuid;
        entityAttach.parentUuid = commonUuid;
        entityAttach.size = (int) backgroundFile.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(backgroundFile);
        entityAttach.createTime = System.currentTimeMillis();
        return entityAttach;
    }

    /**
     * buildAttachOfType
     *
     * @param context context
     * @param commonUuid commonUuid
     * @param backgroundFile backgroundFile
     * @param type type
     * @return EntityAttach
     */
    public static EntityAttach buildAttachOfType(Context context, String commonUuid,
                                                 File backgroundFile, int type) {
        if (context == null || TextUtils.isEmpty(commonUuid)
                || backgroundFile == null || !backgroundFile.exists()) {
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.contentUri = FileProvider.getUriForFile(context,
                "com.hihonor.notepad", backgroundFile).toString();
        String fileName = backgroundFile.getName();
        String bgImgUuid = NotesUtils.getImageUuid(fileName);
        entityAttach.fileName = fileName;
        // The caller chooses attachType; every other field is filled exactly as in the two
        // fixed-type builders.
        entityAttach.attachType = type;
        entityAttach.mimetype = MimeType.getMimeTypeByFileFormat(MimeType.getMimeTypeByName(fileName));
        entityAttach.uuid = bgImgUuid;
        entityAttach.parentUuid = commonUuid;
        entityAttach.size = (int) backgroundFile.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(backgroundFile);
        entityAttach.createTime = System.currentTimeMillis();
        return entityAttach;
    }
}
