/*
 * A quick settings tile that opens the quick note screen. The tile is shown inactive whenever it
 * is added or starts listening. A tap launches BaseQuickNoteActivity, collapses the panel and
 * reports the action, unless QuickNoteHelper says launching is blocked.
 */
package com.example.android.notepad.quicknote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.BaseQuickNoteActivity;

/**
 * 下拉状态栏快速记录类
 *
 */
public class QuickNoteTileService extends TileService {

    private static final String TAG = "QuickNoteTileService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStartListening() {
        // getQsTile can return null, so the state is set only when a tile is bound.
        Tile tile = this.getQsTile();
        if (tile != null) {
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onTileAdded() {
        Tile mTile = this.getQsTile();
        if (mTile != null) {
            mTile.setState(Tile.STATE_INACTIVE);
            mTile.updateTile();
        }
    }

    @Override
    public void onClick() {
        if (QuickNoteHelper.isLaunchBlocked()) {
            return;
        }
        try {
            startActivityAndCollapse(new Intent(this.getApplicationContext(),
                    BaseQuickNoteActivity.class));
            // Reached only when the launch did not throw, so a missing activity is logged but not
            // reported.
            OrientationUtils.reportAddQuickNote(this);
        } catch (ActivityNotFoundException e) {
            AppLogger.e(TAG, "QUICK_NOTE activity not find exception");
        }
    }

}
