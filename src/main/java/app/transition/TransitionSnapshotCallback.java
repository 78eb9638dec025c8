/*
 * Shared-element callback for transitions that packs extra data into each element's snapshot
 * Bundle under "honor." keys, always including its screen start position. Views passed to
 * onMapSharedElements are remembered. When the element named "transition_root" is captured, the
 * other remembered views are hidden while the root's bitmap is taken and then restored. Text views
 * also carry their text size, gravity and colour, and every non-root element carries the base
 * snapshot. Hiding therefore depends on onMapSharedElements having run before the root is
 * captured.
 */
package app.transition;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;

import java.util.List;
import java.util.Map;

public class TransitionSnapshotCallback extends BaseSharedElementCallback {
    private final Map<View, Float> originalAlphas = new ArrayMap<>();
    private final Map<String, View> namedViews = new ArrayMap<>();

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix,
                                                     RectF screenBounds) {
        Bundle bundle = new Bundle();
        // A copy, so later changes to the passed screenBounds do not alter the saved start
        // position.
        RectF startBounds = new RectF(screenBounds);
        bundle.putParcelable("honor.start_position", startBounds);
        if (TextUtils.equals("transition_root", sharedElement.getTransitionName())) {
            bundle.putBoolean("honor.is_transition_root", true);
            // Cleared first, so alphas left from an earlier capture cannot be restored onto views
            // by mistake.
            originalAlphas.clear();
            // hide the other shared elements while the root snapshot is taken
            for (Map.Entry<String, View> entry : namedViews.entrySet()) {
                if (sharedElement == entry.getValue()) {
                    continue;
                }
                originalAlphas.put(entry.getValue(), entry.getValue().getAlpha());
                entry.getValue().setAlpha(0.0f);
            }
            // Emptied after hiding, so a later root capture hides nothing unless elements are
            // mapped again.
            namedViews.clear();
            Parcelable snapshot;
            if (listener != null) {
                snapshot = listener.getTransitionState(sharedElement);
                // Anything other than a Bitmap from the listener, null included, falls back to the
                // base class snapshot.
                if (!(snapshot instanceof Bitmap)) {
                    snapshot = super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
                }
            } else {
                snapshot = super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }
            if (snapshot instanceof Bitmap) {
                bundle.putParcelable("honor.root_bitmap", snapshot);
            }
            
            // Each hidden view gets back the exact alpha it had, e.g. a view at 0.5 returns to 0.5
            // rather than to 1.
            for (Map.Entry<View, Float> entry : originalAlphas.entrySet()) {
                entry.getKey().setAlpha(entry.getValue());
            }
            originalAlphas.clear();
            return bundle;
        }
        //只对系统文本控件做统一处理
        if (sharedElement instanceof TextView) {
            TextView textView = (TextView) sharedElement;
            bundle.putFloat("honor.textview_textsize", textView.getTextSize());
            bundle.putInt("honor.textview_gravity", textView.getGravity());
            bundle.putInt("honor.textview_textcolor", textView.getCurrentTextColor());
        }
        bundle.putParcelable("honor.original_data",
                super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds));
        return bundle;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        // Only ever added to here; the root capture above is what empties it.
        namedViews.putAll(sharedElements);
    }
}
