/*
 * Opens the tips app from notepad screens, or falls back to a JUMP_TO_TIPS intent aimed at the
 * suggestion package when the tips package is not installed. CommonUtils2.isPackageInstalled picks
 * the route. launchHnTips then chooses between a search action and a feature-ID action by asking
 * PackageManager whether any activity handles the search action. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK so a non-activity context can start it, and catches
 * ActivityNotFoundException and SecurityException, logging instead of throwing. Callers therefore
 * learn nothing about success. The normal route sends feature ID SF-10044681_f104, and the
 * collection-guide route sends SF-10044681_f107.
 */
package com.hihonor.baselib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.List;

/**
 * Utilities for jumping to the Tips app
 *
 */
public class HnTipsAppUtils {

    /**
     * Single source of the tips package name used by the install checks and the explicit intents.
     */
    private static String getTipsPackageName () {
        return "com.hihonor.tips";
    }

    /**
     * Resolves by action alone, without a package, so any installed app handling the action makes
     * this true.
     */
    private static boolean hasActivity(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // Only activities that accept implicit default-category intents count.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * True if either package is present. The jump methods check only the tips package, so with
     * only the suggestion package installed they take the restore route.
     */
    public static boolean isTipsInstalled(Context context) {
        return CommonUtils2.isPackageInstalled(context, getTipsPackageName())
                || CommonUtils2.isPackageInstalled(context, "com.hihonor.suggestion");
    }

    /**
     * Fallback route through the suggestion package. It uses the extra key featureID, while the
     * tips-package intents use featureId, and it adds recommendType 2.
     */
    private static void restoreHnTipsApp(Context context) {
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.suggestion");
        intent.setAction("com.hihonor.tips.JUMP_TO_TIPS");
        // setFlags replaces any flags rather than adding to them; FLAG_ACTIVITY_NEW_TASK is needed
        // because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("caller", context.getPackageName());
        intent.putExtra("featureID", "SF-10044681_f104");
        intent.putExtra("recommendType", 2);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error("HnTipsAppUtils","fail start activity ActivityNotFoundException");
        } catch (SecurityException e) {
            NotePadLog.error("HnTipsAppUtils", "fail start activity SecurityException");
        }
    }

    /**
     * Jumps to tips, or to the restore page when tips is not installed
     */
    public static void jumpToHnTispsApp(Context context) {
        if (CommonUtils2.isPackageInstalled(context, getTipsPackageName())) {
            NotePadLog.info("HnTipsAppUtils", "go to tips");
            launchHnTips(context);
        } else {
            NotePadLog.info("HnTipsAppUtils", "go to restoreTips");
            restoreHnTipsApp(context);
        }
    }

    /**
     * 打开tips，优先使用搜索入口
     */
    public static void launchHnTips(Context context) {
        // Null guard found only in this method; the other public methods call into context
        // directly.
        if (null == context) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(getTipsPackageName());
        // The search entry is preferred whenever it resolves; the search word is the localized
        // tab_note string.
        if (hasActivity(context, "com.hihonor.android.tips.GLOBAL_SEARCH_MORE")) {
            // 调用搜索sdk的方法
            NotePadLog.info("HnTipsAppUtils", "launch Hwtips search");
            intent.setAction("com.hihonor.android.tips.GLOBAL_SEARCH_MORE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 51);
            intent.putExtra("searchWord", context.getString(R.string.tab_note));
        } else {
            // 调用查招sdk的方法
            NotePadLog.info("HnTipsAppUtils", "launch Hwtips notepad");
            // Used when no activity handles the search action; it opens the tips page by feature
            // ID instead.
            intent.setAction("com.hihonor.android.tips.ACTION_FEATURE_ID");
            intent.putExtra("featureId", "SF-10044681_f104");
            intent.putExtra("type", 51);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error("HnTipsAppUtils","fail start activity ActivityNotFoundException");
        } catch (SecurityException e) {
            NotePadLog.error("HnTipsAppUtils", "fail start activity SecurityException");
        }
    }

    /**
     * This method is used to collect the guide, jump to tips or store tips
     *
     * @param context
     */
    public static void jumpFromCollectionGuide(Context context) {
        // Same two routes as jumpToHnTispsApp, inlined here with feature ID SF-10044681_f107 and
        // type 1. The restore branch sends no recommendType.
        if (CommonUtils2.isPackageInstalled(context, getTipsPackageName())) {
            NotePadLog.info("HnTipsAppUtils", "go to tips");
            Intent intent = new Intent("com.hihonor.android.tips.ACTION_FEATURE_ID");
            intent.setPackage(getTipsPackageName());
            intent.putExtra("caller", context.getPackageName());
            intent.putExtra("type", 1);
            intent.putExtra("featureId", "SF-10044681_f107");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error("HnTipsAppUtils","fail start activity ActivityNotFoundException");
            } catch (SecurityException e) {
                NotePadLog.error("HnTipsAppUtils", "fail start activity SecurityException");
            }
        } else {
            NotePadLog.info("HnTipsAppUtils", "go to restoreTips");
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.suggestion");
            intent.setAction("com.hihonor.tips.JUMP_TO_TIPS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("caller", context.getPackageName());
            intent.putExtra("featureID", "SF-10044681_f107");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error("HnTipsAppUtils","fail start activity ActivityNotFoundException");
            } catch (SecurityException e) {
                NotePadLog.error("HnTipsAppUtils", "fail start activity SecurityException");
            }
        }
    }
}
