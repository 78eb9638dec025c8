/*
 * Runnable posted to the main thread for a note whose handwriting attachment has no cached bitmap.
 * It renders that attachment file with the helper's activity and hands the result to a
 * DocExportCallback tied to this task.
 */
package com.hihonor.notes.hishare;

import android.content.Context;

import com.hihonor.notes.db.entity.EntityAttach;

class DocExportTask implements Runnable {
    final DocExportHelper helper;
    final String uuid;
    final EntityAttach attach;

    DocExportTask(DocExportHelper outerInstance, String uuid, EntityAttach attach) {
        this.helper = outerInstance;
        this.uuid = uuid;
        this.attach = attach;
    }

    @Override
    public void run() {
        new HandWritingSnapshotter((Context) DocExportHelper.getActivityRef(helper).get())
                .renderFileToBitmap(DocExportHelper.getActivityRef(helper).get(), this.uuid, this.attach.fileName, new DocExportCallback(this));
    }
}
