package com.hihonor.notes.annotation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.baselib.ui.RichTextUtils;

/**
 * An annotation handed over by another app: the app's package, the picture annotated, the
 * annotation text and the picture with the annotation drawn on it. The note it becomes says which
 * app it came from, by the app's name.
 */
public class AnnotationBean {
    private final String packageName;
    private final Uri imageUri;
    private final Uri textUri;
    private final Uri graffitiUri;

    public AnnotationBean(String packageName, Uri imageUri, Uri textUri, Uri graffitiUri) {
        this.packageName = packageName;
        this.imageUri = imageUri;
        this.textUri = textUri;
        this.graffitiUri = graffitiUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getTextUri() {
        return textUri;
    }

    public Uri getGraffitiUri() {
        return graffitiUri;
    }

    /**
     * The name of the app the annotation came from; its package name when the app is not found.
     */
    public String getLocation() {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        Context context = RichTextUtils.getAppContext();
        if (context == null) {
            return packageName;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(info);
            return TextUtils.isEmpty(label) ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The title part the note shows for its source, the same app name.
     */
    public String getTitle() {
        return getLocation();
    }
}
