/*
 * Reports a continuation's outcome: the sink gets the note and extra data or a failure reason; the
 * source gets a file Uri, text or failure.
 */
package com.hihonor.notes.supercontinue;

import android.net.Uri;

import com.hihonor.notes.db.entity.EntityNote;

public interface ContinueResultListener {
    void onSinkSuccess(EntityNote note, ContinueExtraData extraData);

    void onSinkFail(String reason);

    void onSourceContinueSuccess(Uri fileUri);

    void onSourceContinueFail();

    void onSourceContinueTextSuccess(String text);
}
