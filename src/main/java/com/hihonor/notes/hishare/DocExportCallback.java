/*
 * Bridges a handwriting snapshot back into the helper's batch export. On a bitmap it restarts that
 * note's export on a worker thread; on a render failure it reports the note as failed.
 */
package com.hihonor.notes.hishare;

import android.graphics.Bitmap;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;

class DocExportCallback implements HandWritingSnapshotter.SnapshotCallback {
    final DocExportTask task;

    DocExportCallback(DocExportTask outerInstance) {
        this.task = outerInstance;
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        // The bitmap must be cached before resubmitting, because exportDoc only gets past a
        // handwriting attachment when bitmapCache already holds this uuid; otherwise it would
        // schedule another render.
        DocExportHelper.getBitmapCache(this.task.helper).put(this.task.uuid, bitmap);
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final DocExportCallback docExportCallback = DocExportCallback.this;
                docExportCallback.exportDocWithDefaultStrategy(docExportCallback.task.uuid);
            }

            
        });
    }

    @Override
    public void onRenderFail() {
        DocExportHelper.runReportExportResult(this.task.helper, false, this.task.uuid, "", null, 7);
    }

    private void exportDocWithDefaultStrategy(String uuid) {
        DocExportHelper.runExportDoc(this.task.helper, uuid, new DefaultDatabaseStrategy());
    }
}
