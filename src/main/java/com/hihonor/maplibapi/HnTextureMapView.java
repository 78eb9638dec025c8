/*
 * A FrameLayout that hosts a map view supplied at runtime by MapLibEntry and forwards map access
 * and lifecycle calls to it. Each constructor looks up an ITextureMapView, has it build a View
 * from the application context and the given attributes, and adds that View as a child. Every
 * later method delegates to that stored object. If the lookup failed, each method logs an error
 * and returns, and getMap returns null. onDestroy also hands the object back to MapLibEntry before
 * destroying it.
 */
package com.hihonor.maplibapi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class HnTextureMapView extends FrameLayout {
    private static final String TAG = "HnTextureMapView";
    private ITextureMapView mTextureMapView;

    public HnTextureMapView(Context context) {
        super(context);
        mTextureMapView = getTextureMapView();
        if (mTextureMapView == null) {
            Log.e(TAG, "error, init first mTextureMapView is null");
            return;
        }
        View view = mTextureMapView.init(context.getApplicationContext());
        // addView(View) reaches ViewGroup's own implementation, not the addView overload below, so
        // the map view becomes a real child of this layout.
        addView(view);
    }

    public HnTextureMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mTextureMapView = getTextureMapView();
        if (mTextureMapView == null) {
            Log.e(TAG, "error, init second mTextureMapView is null");
            return;
        }
        View view = mTextureMapView.init(context.getApplicationContext(), attributeSet);
        addView(view);
    }

    public HnTextureMapView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mTextureMapView = getTextureMapView();
        if (mTextureMapView == null) {
            Log.e(TAG, "error, init third mTextureMapView is null");
            return;
        }
        View view = mTextureMapView.init(context.getApplicationContext(), attributeSet, defStyleAttr);
        addView(view);
    }

    /**
     * Returns null both when nothing is found and when the result does not implement
     * ITextureMapView, so the constructors treat the two cases the same way.
     */
    private ITextureMapView getTextureMapView() {
        IMapLib mapLib = MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                ITextureMapView.class.getCanonicalName());
        if (mapLib instanceof ITextureMapView) {
            return (ITextureMapView) mapLib;
        }
        return null;
    }

    /**
     * The parameter type is FrameLayout.LayoutParams, so this overloads ViewGroup.addView(View,
     * LayoutParams) rather than overriding it. Children passed here go to the inner map view, not
     * to this layout.
     */
    public void addView(View child, FrameLayout.LayoutParams params) {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, addView mTextureMapView is null");
            return;
        }
        mTextureMapView.addView(child, params);
    }

    public HnMap getMap() {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, getMap mTextureMapView is null");
            return null;
        }
        return mTextureMapView.getMap();
    }

    public void onCreate(Bundle bundle) {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, onCreate mTextureMapView is null");
            return;
        }
        mTextureMapView.onCreate(bundle);
    }

    public void onDestroy() {
        // The release runs before the null check and before the inner onDestroy. instanceof is
        // false for null, so a failed lookup skips the release.
        if (mTextureMapView instanceof IMapLib) {
            MapLibEntry.releaseFeature((IMapLib) mTextureMapView);
        }
        if (mTextureMapView == null) {
            Log.e(TAG, "error, onDestroy mTextureMapView is null");
            return;
        }
        mTextureMapView.onDestroy();
    }

    public void onLowMemory() {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, onLowMemory mTextureMapView is null");
            return;
        }
        mTextureMapView.onLowMemory();
    }

    public void onPause() {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, onPause mTextureMapView is null");
            return;
        }
        mTextureMapView.onPause();
    }

    public void onResume() {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, onResume mTextureMapView is null");
            return;
        }
        mTextureMapView.onResume();
    }

    /**
     * Declared final, so subclasses cannot change how saved state reaches the inner view.
     */
    public final void onSaveInstanceState(Bundle bundle) {
        if (mTextureMapView == null) {
            Log.e(TAG, "error, onSaveInstanceState mTextureMapView is null");
            return;
        }
        mTextureMapView.onSaveInstanceState(bundle);
    }
}
