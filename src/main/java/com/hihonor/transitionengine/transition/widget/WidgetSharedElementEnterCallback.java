/*
 * Builds snapshot views for the entering side of a widget shared-element transition and passes
 * their data on to the real shared views. A snapshot Bundle flagged as the transition root feeds
 * its bitmap and start rectangle into the CommonSharedTransition background and yields an empty
 * placeholder view. Any other snapshot is stored as a view tag, with wrapped original data sent to
 * the base callback. onSharedElementStart then moves each tag from snapshot to real view and adds
 * the widget background.
 */
package com.hihonor.transitionengine.transition.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.hihonor.transitionengine.R;
import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;
import com.hihonor.transitionengine.transition.common.BitmapClampHelper;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

import java.util.List;
import java.util.Map;

public class WidgetSharedElementEnterCallback extends BaseSharedElementCallback {

    private CommonSharedTransition sharedTransition;

    public WidgetSharedElementEnterCallback(CommonSharedTransition sharedTransition) {
        this.sharedTransition = sharedTransition;
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        View view = new View(context);

        if (snapshot instanceof Bundle) {
            Bundle bundle = (Bundle) snapshot;
            boolean isRootTag = bundle.getBoolean("honor.is_transition_root", false);
            if (isRootTag) {
                // The bitmap is converted to a software bitmap before it is handed to
                // updateBackground.
                Bitmap softwareBitmap = BitmapClampHelper.toSoftwareBitmap((Bitmap) bundle.getParcelable("honor.root_bitmap"));
                RectF startPositionInWindow = bundle.getParcelable("honor.start_position");
                sharedTransition.updateBackground(softwareBitmap, startPositionInWindow);
                Log.i("WidgetSharedElementEnterCallbackMzl", "get info for background. " + view);
                // The tag holds the root marker string instead of the Bundle, so later readers can
                // tell a root placeholder apart from element data.
                view.setTag(R.id.share_element_info, "honor.is_transition_root");
                return view;
            }
            Parcelable originalData = bundle.getParcelable("honor.original_data");
            if (originalData != null) {
                // Wrapped original data is inflated by the base callback; the Bundle itself is
                // still stored as the tag below.
                view = super.onCreateSnapshotView(context, originalData);
            }
        }
        view.setTag(R.id.share_element_info, snapshot);
        return view;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
    }

    @Override
    public void onSharedElementStart(
            List<String> sharedElementNames,
            List<View> sharedElements,
            List<View> sharedElementSnapshots) {
        Log.d("WidgetSharedElementEnterCallbackMzl", "onSharedElementStart: " + sharedElementNames);
        if (sharedElements == null || sharedElementSnapshots == null) {
            return;
        }
        // Pairs are matched by index, and the loop stops at the shorter list or at the first null
        // pair, so later elements keep their old tags.
        for (int i = 0; i < sharedElements.size(); i++) {
            if (i >= sharedElementSnapshots.size()) {
                break;
            }
            View view = sharedElements.get(i);
            View snapshotView = sharedElementSnapshots.get(i);
            if (view == null || snapshotView == null) {
                break;
            }
            view.setTag(R.id.share_element_info, snapshotView.getTag(R.id.share_element_info));
            // Clearing the snapshot's tag leaves the data only on the real view that consumes it.
            snapshotView.setTag(R.id.share_element_info, null);
        }
        // With an empty element list no background is added, though the base callback still runs.
        if (!sharedElements.isEmpty()) {
            sharedTransition.addWidgetBackground();
        }
        super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
    }
}
