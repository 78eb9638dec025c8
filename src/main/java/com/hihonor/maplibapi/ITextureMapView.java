/*
 * The contract HnTextureMapView delegates to. One of the three init overloads builds the View that
 * HnTextureMapView adds as its child, and the map and lifecycle calls are then forwarded here.
 */
package com.hihonor.maplibapi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public interface ITextureMapView {
    void addView(View child, ViewGroup.LayoutParams params);

    HnMap getMap();

    View init(Context context);

    View init(Context context, AttributeSet attributeSet);

    View init(Context context, AttributeSet attributeSet, int defStyleAttr);

    void onCreate(Bundle bundle);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle bundle);
}
