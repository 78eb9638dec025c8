/*
 * Static helpers for image recommendation. loadBitmap decodes a photo file into a Bitmap,
 * recycleBitmap releases one, and getPreference and savePreference read and write one typed value
 * in a named private SharedPreferences file. Both preference methods are static synchronized, so
 * they share one lock on this class and never run at the same time.
 */
package app.vision3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.vision.log.VisionLog;
import app.wallpaper.dao.PhotoItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图像推荐功能的通用工具类
 * 提供Bitmap加载/回收、照片校验、SP读写等能力
 */
public class ImageRecommenderUtil {

    /**
     * 从 PhotoItem 的 photoPath 加载 Bitmap
     *
     * @param photoItem 待处理的照片数据
     * @return 解码后的 Bitmap；失败则返回 null
     */
    public static Bitmap loadBitmap(PhotoItem photoItem) {
        // photoItem must be non-null, because a null item throws NullPointerException here before
        // any check.
        String path = photoItem.photoPath;
        if(path == null || path.isEmpty()){
            VisionLog.error( "ImageRecommenderUtil", "photo path sync failed, photo id = " + photoItem.photoId);
            return null;
        }

        Bitmap bitmap = null;
        // 从本地路径解码
        try (FileInputStream fis = new FileInputStream(photoItem.photoPath)){
            // decodeStream returns null when the bytes are not an image, so a null result can come
            // either from this path or from the catch.
            bitmap =  BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            VisionLog.error( "ImageRecommenderUtil", "load bitmap from photo path failed, photo path = " + photoItem.photoPath);
            return null;
        }

        return bitmap;
    }

    /**
     * 安全回收 Bitmap，避免重复回收或 null
     *
     * @param bitmap 待回收的 Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes a second call on the same Bitmap a no-op, and callers must
        // not draw with it afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 当前实现直接抛出 NullPointerException
     *
     * @param photoItem     待判定照片
     * @param featureSwitch 功能开关类
     * @return 不会正常返回
     */
    public static boolean canProcess(PhotoItem photoItem, FeatureSwitch featureSwitch) {
        new ArrayList<>();
        throw null;
    }

    /**
     * 判定照片是否达到处理条件，当前始终返回 true
     *
     * @param photoItem 待判定照片
     * @param policy   约束条件
     * @return 始终返回 true
     */
    public static boolean isPhotoValid(PhotoItem photoItem, FeaturePolicy policy) {
        return true;

    }

    /**
     * 直接读取 SP 中的值
     *
     * @param context  Context
     * @param spName  SP 文件名
     * @param key    key
     * @param clazz  value 类型（支持：String/int/long/float/boolean）
     * @return 对应 key 的值，类型不支持则返回 null
     */
    public static synchronized Object getPreference(Context context, String spName, String key, Class<?> clazz) {
        // Unlike savePreference, nothing here checks for null, so a null context throws.
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Object value = null;
        // Types are matched against primitive class tokens, so pass int.class rather than
        // Integer.class; any other token logs an error and returns null. A missing key returns the
        // default: an empty string, false, 0, 0.0f or 0L.
        if (clazz == String.class) {
            value = sp.getString(key, "");
        } else if (clazz == boolean.class) {
            value = Boolean.valueOf(sp.getBoolean(key, false));
        } else if (clazz == int.class) {
            value = Integer.valueOf(sp.getInt(key, 0));
        } else if (clazz == float.class) {
            value = Float.valueOf(sp.getFloat(key, 0.0F));
        } else if (clazz == long.class) {
            value = Long.valueOf(sp.getLong(key, 0L));
        } else {
            VisionLog.error("ImageRecommenderUtil", "unsupported value type.");
        }
        return value;
    }

    /**
     * 将任意基本类型的值直接写入 SP（commit 同步）
     *
     * @param context  Context
     * @param spName  SP 文件名
     * @param key    key
     * @param value  value，仅允许 String/int/long/float/boolean
     */
    public static synchronized void savePreference(Context context, String spName, String key, Object value) {
        if (context == null || spName == null || key == null || value == null) {
            VisionLog.error("ImageRecommenderUtil", "saveInfoToSp: input is illegal.");
            return;
        }
        boolean saveRes = false;
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // Boxed types are tested, so a literal such as 5 arrives autoboxed as Integer and takes
        // the putInt branch. commit writes synchronously, and its result decides which log line
        // follows.
        if (value instanceof String) {
            saveRes = editor.putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            saveRes = editor.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Integer) {
            saveRes = editor.putInt(key, (Integer) value).commit();
        } else if (value instanceof Float) {
            saveRes = editor.putFloat(key, (Float) value).commit();
        } else if (value instanceof Long) {
            saveRes = editor.putLong(key, (Long) value).commit();
        } else {
            // An unsupported type such as Double leaves saveRes false, so the failure line is
            // logged as well.
            VisionLog.error("ImageRecommenderUtil", "unsupported value type.");
        }
        if (saveRes) {
            VisionLog.info("ImageRecommenderUtil", "write " + key + " to sp done.");
        } else {
            VisionLog.error("ImageRecommenderUtil", "write " + key + " to sp failed.");
        }
    }
}
