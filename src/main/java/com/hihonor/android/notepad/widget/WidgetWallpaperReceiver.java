package com.hihonor.android.notepad.widget;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.widget.NotesWidgetLinearLayout;

public class WidgetWallpaperReceiver extends BroadcastReceiver {
    private static final String TAG = "WidgetWallpaperReceiver";
    private NotesWidgetLinearLayout mNotesLayout;
    private TodosWidgetLinearLayout mTodosLayout;
    private boolean mIsLiving;

    public void setLayout(View layout) {
        if (layout instanceof TodosWidgetLinearLayout) {
            mTodosLayout = (TodosWidgetLinearLayout) layout;
        } else if (layout instanceof NotesWidgetLinearLayout) {
            mNotesLayout = (NotesWidgetLinearLayout) layout;
        } else {
            AppLogger.d(TAG, "other type");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both null checks come first because WallpaperManager.getInstance below needs the
        // context.
        if (context == null || intent == null) {
            AppLogger.e(TAG, "context or intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            AppLogger.e(TAG, "onReceive : action is null");
            return;
        }
        // 配置变化时重新获取壁纸位图
        if (DeviceUtils.shouldRefreshOnConfigChange() && Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            // Each layout is optional, so a receiver with only one registered layout refreshes
            // just that one.
            if (mTodosLayout != null) {
                mTodosLayout.getWallpaperBitmap();
            }
            if (mNotesLayout != null) {
                mNotesLayout.getWallpaperBitmap();
            }
        }

        //动态壁纸更新不处理
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // getWallpaperInfo returns non-null only while a live wallpaper is active, so mIsLiving is
        // true exactly for live wallpapers; a missing manager counts as a static wallpaper.
        if (wallpaperManager == null) {
            mIsLiving = false;
        } else {
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
            mIsLiving = (wallpaperInfo != null);
        }
        // The configuration-change refresh above has already run by now, so a live wallpaper skips
        // only the wallpaper-changed refresh.
        if (mIsLiving) {
            AppLogger.i(TAG, "onReceive : is living Wallpaper");
            return;
        }
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
            if (mTodosLayout != null) {
                mTodosLayout.getWallpaperBitmap();
            }
            if (mNotesLayout != null) {
                mNotesLayout.getWallpaperBitmap();
            }
        }
    }
}
