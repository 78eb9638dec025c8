/*
 * Routes snapshot data from the calling side into CommonSharedTransition. A root snapshot becomes
 * the transition's background, and every other snapshot becomes a view tagged with its Bundle. At
 * start, those tags are moved onto the real shared elements, where captureValuesFromBundle reads
 * them, and the widget background is added.
 */
package com.hihonor.transitionengine.transition.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.hihonor.transitionengine.R;

import java.util.List;
import java.util.Map;

/**
 * The SharedElementEnterCallback custom callback for CommonSharedTransition
 */
public class SharedElementEnterCallback extends BaseSharedElementCallback {

    /**
     * Receives the background via updateBackground and the addWidgetBackground request.
     */
    private CommonSharedTransition transition;

    public SharedElementEnterCallback(CommonSharedTransition transition) {
        this.transition = transition;
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        View view = new View(context);
        if (snapshot instanceof Bundle) {
            Bundle bundle = (Bundle) snapshot;
            boolean isRoot = bundle.getBoolean("honor.is_transition_root", false);
            // A root snapshot carries the full-window background. Its bitmap is made software and
            // mutable, which may recycle the parceled one, and it is then clamped by
            // updateBackground.
            if (isRoot) {
                Bitmap bitmap = bundle.getParcelable("honor.root_bitmap");
                bitmap = BitmapClampHelper.toSoftwareBitmap(bitmap);
                RectF startPos = bundle.getParcelable("honor.start_position");
                this.transition.updateBackground(bitmap, startPos);
                Log.i("CommonSharedElementEnterCallback", "get info for background. " + view);
                // Tagged with a String marker rather than a Bundle, so captureValuesFromBundle
                // records nothing for the root.
                view.setTag(R.id.share_element_info, "honor.is_transition_root");
                return view;
            }
            Parcelable originData = bundle.getParcelable("honor.original_data");
            // The superclass builds the visible snapshot view from the original data. Without it,
            // the empty View created above is kept.
            if (originData != null) {
                view = super.onCreateSnapshotView(context, originData);
            }
        }
        // The whole snapshot is kept on the tag, whatever its type, for onSharedElementStart to
        // move.
        view.setTag(R.id.share_element_info, snapshot);
        return view;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
    }

    @Override
    public void onRejectSharedElements(List<View> rejectedSharedElements) {
        super.onRejectSharedElements(rejectedSharedElements);
    }

    @Override
    public void onSharedElementStart(
            List<String> sharedElementNames,
            List<View> sharedElements,
            List<View> sharedElementSnapshots) {
        if (sharedElements != null && sharedElementSnapshots != null) {
            // Views are paired by index up to the shorter list, and the loop stops at the first
            // null.
            for (int i = 0; i < sharedElements.size() && i < sharedElementSnapshots.size(); i++) {
                View sharedElement = sharedElements.get(i);
                View sharedElementSnapshot = sharedElementSnapshots.get(i);
                if (sharedElement == null || sharedElementSnapshot == null) {
                    break;
                }
                sharedElement.setTag(R.id.share_element_info,
                        sharedElementSnapshot.getTag(R.id.share_element_info));
                // The tag is cleared on the snapshot, so the data lives only on the real shared
                // element.
                sharedElementSnapshot.setTag(R.id.share_element_info, null);
            }
            // The background is requested once per call, and only when there is at least one
            // shared element. The superclass is called only when both lists are non-null.
            if (!sharedElements.isEmpty()) {
                this.transition.addWidgetBackground();
            }
            super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    }
}
