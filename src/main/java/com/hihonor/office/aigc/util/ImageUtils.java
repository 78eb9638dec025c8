/*
 * Finds which of two known gallery packages is installed and enabled, and opens an image URI in it
 * through a view intent. getGalleryPackageName relies on isGalleryAppExist and isAppExist.
 * viewImagesInGallery uses its result as the intent's target package. All methods are static and
 * keep no state. Every failure is logged and ends as false, an empty string or a silent return,
 * not an exception.
 */
package com.hihonor.office.aigc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.content.IntentExEx;

import java.lang.ref.WeakReference;

public class ImageUtils {
    /**
     * image mime type
     */
    public static final String CONTENTTYPE_IMAGE = "image/*";

    /**
     * gallery package old
     */
    private static final String GALLERY_PACKAGE_OLD = "com.android.gallery3d";
    /**
     * gallery package New
     */
    private static final String GALLERY_PACKAGE_NEW = "com.hihonor.photos";
    private static final String TAG = "ImageUtils";

    /**
     * get gallery app packageName
     *
     * @param context android context
     * @return Gallery app packageName, "" is means no Gallery
     */
    public static String getGalleryPackageName(Context context) {
        // isGalleryAppExist is also false for a null context, so the empty string covers both a
        // missing context and neither package being enabled.
        if (!isGalleryAppExist(context)) {
            LogUtils.info(TAG, "Get Gallery PackageName: context is null or no gallery.");
            return "";
        }
        // When both packages are enabled, the old one wins. The else branch returns the new
        // package without checking it again: the first test already proved that at least one of
        // the two is enabled, and this test shows the old one is not.
        if (isAppExist(TAG, context, GALLERY_PACKAGE_OLD)) {
            LogUtils.info(TAG, "Get Gallery PackageName is old.");
            return GALLERY_PACKAGE_OLD;
        } else {
            LogUtils.info(TAG, "Get Gallery PackageName is new.");
            return GALLERY_PACKAGE_NEW;
        }
    }

    /**
     * Whether an app exists
     *
     * @param tag         tag
     * @param context     context
     * @param packageName packageName
     * @return true is exist
     */
    public static boolean isAppExist(String tag, Context context, String packageName) {
        boolean isExist = false;
        // A null context or an empty package name yields false without touching the package
        // manager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtils.warn(tag, "isAppExist context or packageName is null");
            return isExist;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // The flag lets the lookup also match a package that was uninstalled but kept its
            // data. So the enabled flag below decides the answer, not the lookup alone, and a
            // disabled package counts as absent.
            ApplicationInfo info = pm.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isExist = info.enabled;
            if (!isExist) {
                LogUtils.warn(tag, "isAppExist context or packageName is unenable " + packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not known at all, so isExist stays false.
            LogUtils.warn(tag, "isAppExist,package is not exist!");
        }
        return isExist;
    }

    /**
     * Whether Gallery app exists
     *
     * @param context context
     * @return true is exist
     */
    public static boolean isGalleryAppExist(Context context) {
        if (context == null) {
            return false;
        }
        // The OR short-circuits, so the new package is queried only when the old one is missing or
        // disabled.
        return isAppExist(TAG, context, GALLERY_PACKAGE_OLD)
                || isAppExist(TAG, context, GALLERY_PACKAGE_NEW);
    }

    /**
     * open image in gallery
     *
     * @param weakRefContext weakRef Context
     * @param imageUri       imageUri
     */
    public static void viewImagesInGallery(WeakReference<Context> weakRefContext, Uri imageUri) {
        // The caller holds the context weakly, so it may already be gone. In that case the method
        // logs and returns without opening anything.
        Context context = weakRefContext.get();
        if (context == null) {
            LogUtils.error(TAG, "viewImagesInGallery : context is null");
            return;
        }
        if (imageUri == null) {
            LogUtils.error(TAG, "viewImagesInGallery : imageUri is null");
            return;
        }
        String galleryPackageName = ImageUtils.getGalleryPackageName(context);
        // An empty name means no enabled gallery was found, so no intent is sent.
        if (TextUtils.isEmpty(galleryPackageName)) {
            LogUtils.warn(TAG, "The gallery packageName is empty.");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("view-as-uri-image", true);
            // Binding the intent to the gallery package keeps other viewers from handling it. If
            // that package has no matching activity, startActivity throws
            // ActivityNotFoundException, which is caught below.
            intent.setPackage(galleryPackageName);
            // The read grant lets the gallery open a content URI owned by this app without holding
            // its own permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, ImageUtils.CONTENTTYPE_IMAGE);
            IntentExEx.addHwFlags(intent, 0x00000010);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Each of the three failures is only logged, and the caller gets no sign that the
            // image did not open.
            LogUtils.warn(TAG, "viewImagesInGallery:can't open attachment.");
        } catch (IllegalArgumentException e) {
            LogUtils.warn(TAG, "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            LogUtils.warn(TAG, "Permission Denial: starting Intent");
        }
    }
}
