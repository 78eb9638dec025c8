/*
 * Refreshes the wallpaper bitmap of the bound to-do and note widget backgrounds when the
 * configuration or the wallpaper changes. bindLayout keeps at most one layout of each kind, and
 * onReceive calls getWallpaperBitmap on whichever are bound. A configuration change triggers a
 * refresh when CommonUtils allows it, whatever the wallpaper type. A wallpaper change is acted on
 * only when the current wallpaper is not a live one.
 */
package com.hihonor.notes.widget;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.baselib.util.CommonUtils;

import selbetra.AppLogger;

/**
 * app widget background createBg.
 */
public class WidgetWallpaperReceiver extends BroadcastReceiver {

    /**
     * to-dos layout.
     */
    private TodosWidgetLinearLayout todosLayout;
    /**
     * notes layout.
     */
    private NotesWidgetLinearLayout notesLayout;

    /**
     * isLivingWallpaper.
     */
    private boolean isLivingWallpaper;

    /**
     * bind bg layout.
     *
     * @param bgtLayout layout
     */
    public void bindLayout(View bgtLayout) {
        // A later bind of the same kind replaces the earlier reference. Views of any other type
        // are only logged.
        if (bgtLayout instanceof TodosWidgetLinearLayout) {
            todosLayout = (TodosWidgetLinearLayout) bgtLayout;
        } else if (bgtLayout instanceof NotesWidgetLinearLayout) {
            notesLayout = (NotesWidgetLinearLayout) bgtLayout;
        } else {
            AppLogger.verbose("WidgetWallpaperReceiver", "other type");
        }
    }


    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            AppLogger.error("WidgetWallpaperReceiver", "context or intent is null");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            AppLogger.error("WidgetWallpaperReceiver", "onReceive : action is null");
            return;
        }


        // This refresh runs before the live-wallpaper check, so it also happens while a live
        // wallpaper is active.
        if (CommonUtils.isConfigChangeRefreshEnabled() && Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            if (todosLayout != null) {
                todosLayout.getWallpaperBitmap();
            }

            if (notesLayout != null) {
                notesLayout.getWallpaperBitmap();
            }
        }

        //调用WallpaperManager的getInstance方法得到WallpaperManger对象。
        //调用WallpaperManager对象的getWallpaperInfo方法返回WallpaperInfo对象。
        //判断上述WallpaperInfo对象是否为null，为null说明当前使用
        //的是传统的图片壁纸，否则是动态壁纸。
        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
        // The field keeps the result of the latest broadcast, and a null manager counts as a
        // static wallpaper.
        if (mWallpaperManager == null) {
            isLivingWallpaper = false;
        } else {
            isLivingWallpaper = WallpaperManager.getInstance(context).getWallpaperInfo() != null;
        }

        if (isLivingWallpaper) {
            AppLogger.debug("WidgetWallpaperReceiver", "onReceive : is living Wallpaper");
            return;
        }

        // Reached only for static wallpapers. Each bound layout refetches its bitmap from the new
        // wallpaper.
        if ("android.intent.action.WALLPAPER_CHANGED".equals(action)) {
            if (todosLayout != null) {
                todosLayout.getWallpaperBitmap();
            }
            if (notesLayout != null) {
                notesLayout.getWallpaperBitmap();
            }
        }
    }
}
