/*
 * Builds a Bundle snapshot for each shared element of a launcher widget transition and hands
 * restore data to a listener when the remote exit completes. onMapSharedElements records the
 * mapped views. Capturing the element named "transition_root" temporarily hides those other views
 * while its bitmap is taken, then restores their alpha. Bounds captured on the forward pass are
 * cached by view id and reused as the start position when returning, until
 * onRemoteExitTransitionComplete clears them.
 */
package com.hihonor.transitionengine.transition.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import annotation.RemoteMethod;

import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;

import java.util.List;
import java.util.Map;

/**
 * 桌面小部件跳转过程共享元素回调，通常用于将 Widget 中的共享元素数据传递到目标 Activity 中恢复
 */
public class LauncherWidgetSharedCallback extends BaseSharedElementCallback {
    /**
     * Holds the alphas of views hidden during the root capture; emptied once they are restored.
     */
    private final Map<View, Float> originalAlphas = new ArrayMap<>();
    /**
     * Views gathered by onMapSharedElements, consumed and cleared by the root capture.
     */
    private final Map<String, View> sharedElements = new ArrayMap<>();
    /**
     * Forward-pass bounds keyed by view id, so views sharing an id overwrite each other.
     */
    private final Map<Integer, RectF> screenBounds = new ArrayMap<>();

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToContainerTransform, RectF screenBounds) {
        Bundle bundle = new Bundle();
        // When returning, the cached forward bounds replace the current ones; an id with no entry
        // stores null.
        if (isReturning) {
            bundle.putParcelable("honor.start_position", this.screenBounds.get(sharedElement.getId()));
            Log.d("SharedElementCallback", "CaptureSnapshot SharedElement = " + sharedElement + " screenBounds map: "
                + this.screenBounds.get(sharedElement.getId()) + " screenBounds origin: " + screenBounds);
        } else {
            bundle.putParcelable("honor.start_position", new RectF(screenBounds));
            Log.d("SharedElementCallback", "CaptureSnapshot SharedElement " + sharedElement + " screenBounds: "
                + screenBounds);
            // A separate copy is cached so the bundle and the map do not share one RectF.
            this.screenBounds.put(sharedElement.getId(), new RectF(screenBounds));
        }
        if (TextUtils.equals("transition_root", sharedElement.getTransitionName())) {
            bundle.putBoolean("honor.is_transition_root", true);
            Log.d("SharedElementCallback", "CaptureSnapshot SharedElement =" + sharedElement);
            // Cleared first so only alphas changed in this pass are restored below.
            originalAlphas.clear();
            for (Map.Entry<String, View> entry : sharedElements.entrySet()) {
                // Every mapped view except the root goes transparent while the root snapshot is
                // taken.
                if (sharedElement != entry.getValue()) {
                    originalAlphas.put(entry.getValue(), entry.getValue().getAlpha());
                    entry.getValue().setAlpha(0);
                }
            }
            // Emptied so the next root capture only touches views mapped after it.
            sharedElements.clear();
            Parcelable parcelable = null;
            if (listener != null) {
                parcelable = listener.getTransitionState(sharedElement);
                // A listener result is kept only if it is a Bitmap; anything else falls back to
                // the base snapshot.
                if (!(parcelable instanceof Bitmap)) {
                    parcelable = super.onCaptureSharedElementSnapshot(sharedElement, viewToContainerTransform, screenBounds);
                }
            } else {
                parcelable = super.onCaptureSharedElementSnapshot(sharedElement, viewToContainerTransform, screenBounds);
            }
            // A non-Bitmap snapshot is dropped, leaving the bundle without a root bitmap.
            if (parcelable instanceof Bitmap) {
                bundle.putParcelable("honor.root_bitmap", parcelable);
            }
            for (Map.Entry<View, Float> entry : originalAlphas.entrySet()) {
                entry.getKey().setAlpha(entry.getValue());
            }
            originalAlphas.clear();
            return bundle;
        }
        // Text size, gravity and colour are recorded so the receiver can match the text's look.
        if (sharedElement instanceof TextView) {
            TextView textView = (TextView) sharedElement;
            bundle.putFloat("honor.textview_textsize", textView.getTextSize());
            bundle.putInt("honor.textview_gravity", textView.getGravity());
            bundle.putInt("honor.textview_textcolor", textView.getCurrentTextColor());
        }
        bundle.putParcelable("honor.original_data", super.onCaptureSharedElementSnapshot(sharedElement, viewToContainerTransform, screenBounds));
        return bundle;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        // putAll accumulates views across calls until a root capture clears them.
        this.sharedElements.putAll(sharedElements);
        Log.d("SharedElementCallback", "onMapSharedElements name = " + names.size());
        if (listener != null) {
            listener.onTransitionStart(null);
        }
    }

    @Override
    @RemoteMethod
    public void onRemoteExitTransitionComplete(Bundle bundle) {
        // Clearing here means a later return pass finds no cached bounds until a new forward
        // capture.
        screenBounds.clear();
        if (listener != null) {
            listener.restoreTransitionState(bundle);
        }
    }
}
