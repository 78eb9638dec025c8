/*
 * Backs a Quick Settings tile that opens a quick note. The tile is set inactive whenever it is
 * added or starts listening. A tap first calls QuickNoteManager.finishFirstActivity, and if that
 * returns false it launches BaseQuickNoteActivity and reports the action.
 */
package com.hihonor.notes.quicknote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

/**
 * 下拉toggles 快捷便签入口
 */
public class QuickNoteTileService extends TileService {

    /**
     * A null tile skips the update.
     */
    private void updateTileState(boolean activated) {
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(activated ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStartListening() {
        updateTileState(false);
    }

    @Override
    public void onTileAdded() {
        updateTileState(false);
    }

    @Override
    public void onClick() {
        // A new activity is started only when finishFirstActivity returns false.
        if (!QuickNoteManager.finishFirstActivity()) {
            try {
                Intent intent = new Intent(getApplicationContext(),
                        BaseQuickNoteActivity.class);
                // A service has no activity task of its own, so the new activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This call also collapses the Quick Settings panel. The report runs only if the
                // start call returns without throwing.
                startActivityAndCollapse(intent);
                NotePadReporter.reportAddQuickNote(this);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error("QuickNoteTileService",
                        "QUICK_NOTE activity not find exception");
            }
        }
    }

}
