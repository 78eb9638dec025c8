/*
 * Writes the lasso bitmap to the share path in doInBackground, then decides in onPostExecute how
 * to share it. A failed write or a missing keyguard service ends the flow silently. When the
 * keyguard is locked, the task first asks for dismissal through the activity and leaves sharing to
 * the dismiss listener on success.
 */
package com.hihonor.notes.handwriting.views;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.baselib.thread.EventAsyncTask;

class HandWtringLasso$LassoActionModeCallback$SaveAndShareTask extends EventAsyncTask<Void, Void, Boolean> {
    final HandWtringLasso$LassoActionModeCallback callback;
    final Bitmap bitmap;
    final String picturePath;
    final Activity activity;

    HandWtringLasso$LassoActionModeCallback$SaveAndShareTask(HandWtringLasso$LassoActionModeCallback lassoActionModeCallback, Void[] voidArr,
             Bitmap bmp, String shareLassoPicturePath, final Activity activity) {
        super(voidArr);
        this.callback = lassoActionModeCallback;
        this.bitmap= bmp;
        this.picturePath = shareLassoPicturePath;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return callback.lasso.saveBitmapSafely(bitmap, picturePath);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // saveBitmapSafely returns a primitive boolean, so the boxed result here is never null.
        if (!aBoolean) {
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) callback.lasso.context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return;
        }
        if (keyguardManager.isKeyguardLocked()) {
            // requestDismissKeyguard needs an Activity, which is why the task carries one
            // alongside the lasso's context.
            keyguardManager.requestDismissKeyguard(activity,
                    new HandWtringLasso$LassoActionModeCallback$SaveAndShareTask$KeyguardDismissListener(HandWtringLasso$LassoActionModeCallback$SaveAndShareTask.this));
        } else {
            callback.lasso.shareLassoPicture(picturePath, "image/*");
        }
    }
}
