/*
 * Asks a system content provider, at one fixed URI with the method "change_icon", to alter the
 * launcher entry for NotePadActivity. changePenIcon maps a pen type to a foreground image and
 * sends it with a background image as a replacement. startVoiceIconAnim and stopVoiceIconAnim send
 * an animation request whose state is "start" or "end". No call keeps state beyond the static
 * pen-to-image table. Each one catches provider failures and only logs them, so callers never see
 * an exception.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.notes.NotePadActivity;

import logging2.NotePadLog;

import java.util.LinkedHashMap;

/**
 * Class PenIconHelper
 *
 */
public class PenIconHelper {
    private static final String TAG = "x1";
    /**
     * Maps a pen type to a foreground image name and is filled once in the static block. Lookups
     * go through getOrDefault only, so insertion order has no effect. Types 4 and 21 share one
     * image.
     */
    private static final LinkedHashMap<Integer, String> penIconMap = new LinkedHashMap<Integer, String>();

    static {
        penIconMap.put(0, "foreground.png");
        penIconMap.put(2, "foreground01.png");
        penIconMap.put(1, "foreground03.png");
        penIconMap.put(3, "foreground02.png");
        penIconMap.put(4, "foreground04.png");
        penIconMap.put(21, "foreground04.png");
    }

    /**
     * change pen icon
     * @param context context.
     * @param penType pen type.
     *
     */
    public static void changePenIcon(Context context, int penType) {
        if (context == null) {
            NotePadLog.error(TAG, "context is null.");
            return;
        }

        // A pen type missing from the table falls back to the default image. For example, type 2
        // gives "foreground01.png" and type 7 gives "foreground.png".
        String currentIcon = penIconMap.getOrDefault(penType, "foreground.png");
        // Order is kept as is when sent under "resource": the background name first, the chosen
        // foreground second.
        String[] resource = { "background.png", currentIcon };
        try {
            NotePadLog.info(TAG, "currentIcon: " + currentIcon + ", currentPenType: " + penType);
            Uri icon = Uri.parse("content://com.hihonor.android.launcher.sentience.SentienceIconProvider");
            Bundle icBundle = new Bundle();
            icBundle.putString("targetPackage", context.getPackageName());
            icBundle.putString("targetClass", NotePadActivity.class.getName());
            icBundle.putString("type", "replace");
            icBundle.putStringArray("resource", resource);
            // The bundle names the icon by package plus activity class. An unknown provider or a
            // refused call throws, and the catch below only logs it.
            context.getContentResolver().call(icon, "change_icon", null, icBundle);
        } catch (Exception e) {
            NotePadLog.error(TAG, e.getMessage());
        }
    }

    /**
     * The voice icon starts animating.
     * @param context context.
     *
     */
    public static void startVoiceIconAnim(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "startVoiceIconAnim context == null");
            return;
        }
        NotePadLog.info(TAG, "startVoiceIconAnim start");
        try {
            Bundle iconBundle = new Bundle();
            iconBundle.putString("targetPackage", context.getPackageName());
            iconBundle.putString("targetClass", NotePadActivity.class.getName());
            iconBundle.putString("type", "anim");
            iconBundle.putString("state", "start");
            // Unlike the pen icon request, this one names a JSON animation file and an image
            // folder. The stop request below leaves both out.
            iconBundle.putString("animPath", "data-record.json");
            iconBundle.putString("resourcePath", "images/");
            Uri icon = Uri.parse("content://com.hihonor.android.launcher.sentience.SentienceIconProvider");
            context.getContentResolver().call(icon, "change_icon", null, iconBundle);
        } catch (Exception e) {
            NotePadLog.error(TAG, "startVoiceIconAnim exception: " + e.getMessage());
        }
    }

    /**
     * The voice icon stops the animation.
     * @param context context.
     *
     */
    public static void stopVoiceIconAnim(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "stopVoiceIcon context == null");
            return;
        }
        NotePadLog.info(TAG, "stopVoiceIconAnim start");
        try {
            Bundle iconBundle = new Bundle();
            iconBundle.putString("targetPackage", context.getPackageName());
            iconBundle.putString("targetClass", NotePadActivity.class.getName());
            iconBundle.putString("type", "anim");
            // Apart from the missing paths, only the state differs from the start request. Calling
            // stop without a prior start still sends the request.
            iconBundle.putString("state", "end");
            Uri icon = Uri.parse("content://com.hihonor.android.launcher.sentience.SentienceIconProvider");
            context.getContentResolver().call(icon, "change_icon", null, iconBundle);
        } catch (Exception e) {
            NotePadLog.error(TAG, "stopVoiceIconAnim exception: " + e.getMessage());
        }
    }

}
