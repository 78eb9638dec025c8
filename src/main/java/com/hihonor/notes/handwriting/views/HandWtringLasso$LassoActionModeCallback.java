/*
 * Drives the floating menu shown over a lasso selection. onCreateActionMode records the mode on
 * the lasso, onPrepareActionMode fills the menu, and onGetContentRect anchors it at the last touch
 * point. onActionItemClicked dispatches cut, copy, delete, save, copy-as-text and share to the
 * shared HandWtringLasso state. Unless onActionItemClicked rejects a null mode or item, every path
 * through it, including unknown items, ends by finishing the mode.
 */
package com.hihonor.notes.handwriting.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.ToastHelper;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.recognization.LassoRecognitionRequest;
import com.hihonor.notes.handwriting.recognization.HandWritingRecognizer;
import com.hihonor.notes.report.ReportHelper;

import app.base.common.log.AppLogger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

class HandWtringLasso$LassoActionModeCallback extends ActionMode.Callback2 {
    final HandWtringLasso lasso;

    HandWtringLasso$LassoActionModeCallback(HandWtringLasso handWritingTypeSetting) {
        this.lasso = handWritingTypeSetting;
    }

    /**
     * Shallow-copies each stroke's point list into a new ArrayList, so later changes to the
     * selection's lists do not alter the request. The recognition result goes to the lasso's
     * focusCallback.
     */
    private void requestRecognition(ArrayList<ArrayList<PointF>> pathList) {
        LassoRecognitionRequest request = new LassoRecognitionRequest();
        request.setPathList(pathList.stream().map(ArrayList::new)
                .collect(Collectors.toList()));
        HandWritingRecognizer.getInstance(lasso.context.getApplicationContext(), null)
                .recognize(request, lasso.focusCallback);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (mode == null || item == null) {
            return false;
        }
        int id = item.getItemId();
        // Cut and delete also finish the lasso after the select action, while copy leaves the
        // lasso in place.
        if (id == R.id.cut) {
            if (lasso.selection != null && lasso.handWritingLayout != null) {
                lasso.selection.doSelectAction(8);
                lasso.handWritingLayout.finishLasso();
            }
            ReportHelper.reportLassoCutClick(lasso.context);
        } else if (id == R.id.copy) {
            if (lasso.selection != null) {
                lasso.selection.doSelectAction(9);
            }
            ReportHelper.reportLassoCloneClick(lasso.context);
        } else if (id == R.id.delete) {
            if (lasso.selection != null && lasso.handWritingLayout != null) {
                lasso.selection.doSelectAction(4);
                lasso.handWritingLayout.finishLasso();
            }
            ReportHelper.reportLassoDeleteClick(lasso.context);
        } else if (id == R.id.save) {
            if (lasso.handWritingLayout != null && lasso.context != null) {
                // Composes the selection over the note background at window size and writes it
                // under a freshly generated name in the public pictures folder; the write itself
                // runs as a task.
                lasso.saveLassoPicture(lasso.getLassoBitmap(HandWtringLasso.LassoBitmapType.LASSO_SAVE_OR_SHARE), lasso.getSavePicPath());
            }
            ReportHelper.reportLassoSaveClick(lasso.context);
        } else if (id == R.id.copy_as_text) {
            if (lasso.context == null) {
                AppLogger.error("HandWtringLasso", "mContext == null.");
                mode.finish();
                return true;
            }
            if (lasso.selection != null && lasso.handWritingLayout != null) {
                // The lasso is finished before recognition. A null path list skips recognition,
                // but the click is still reported.
                lasso.handWritingLayout.finishLasso();
                Optional.ofNullable(lasso.selection.getPathList())
                        .filter(Objects::nonNull)
                        .ifPresent(pathList -> requestRecognition(pathList));
                ReportHelper.reportLassoCopyAsTextClick(lasso.context);
            } else {
                ToastHelper.getInstance().showToast(lasso.context, R.string.lasso_toast_copy_fail);
            }
        } else if (id == R.id.share) {
            final Activity activity = CommonUtils.getActivity(lasso.handWritingLayout);
            // Layout, context and activity must all be non-null. Otherwise the click is neither
            // acted on nor reported, though the mode is still finished below.
            if (lasso.handWritingLayout != null && lasso.context != null && activity != null) {
                Bitmap bitmap = lasso.getLassoBitmap(HandWtringLasso.LassoBitmapType.LASSO_SAVE_OR_SHARE);
                String picturePath = lasso.getSharePicPath();
                TaskExecutor.getInstance().execute(new HandWtringLasso$LassoActionModeCallback$SaveAndShareTask(
                        HandWtringLasso$LassoActionModeCallback.this, new Void[0], bitmap, picturePath, activity));
            
                ReportHelper.reportLassoShareClick(lasso.context);
            }
        } else {
            AppLogger.info("HandWtringLasso", "this operation is unknown");
        }
        mode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (mode == null || menu == null) {
            return false;
        }
        // Stored so that dismissAll can finish the menu from outside this callback.
        lasso.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        if (view == null || outRect == null) {
            return;
        }
        // A zero-size rect at the last tap or long-press point makes the floating menu appear at
        // that touch.
        int x = (int) lasso.touchX;
        int y = (int) lasso.touchY;
        outRect.set(x, y, x, y);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (mode == null || menu == null) {
            return false;
        }
        MenuInflater inflater = mode.getMenuInflater();
        // Cleared before inflating because prepare can run more than once for the same mode, and
        // the items would otherwise be duplicated.
        menu.clear();
        inflater.inflate(R.menu.lasso_select_pop_menu, menu);
        // Copy as text is offered only when this asset file's content can be read.
        if (CommonUtils.getFileContent("HnStylusFeature/assets/certificate.json") == null) {
            menu.removeItem(R.id.copy_as_text);
        }
        return true;
    }
}
