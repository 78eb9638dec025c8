/*
 * Handle to a placed marker. It covers position by coordinate or by pixels, the anchor,
 * visibility, showing, hiding and checking the info window, removal, and an animation that is set
 * and then started. getMarker and setMarker pass the wrapped object as an Object.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnTranslateAnimation;

public interface IMarker {
    public Object getMarker();

    public void hideInfoWindow();

    public boolean isInfoWindowShown();

    public void remove();

    public void setAnchor(float u, float v);

    public void setAnimation(HnTranslateAnimation animation);

    public void setMarker(Object object);

    public void setPosition(HnLatLng latLng);

    public void setPositionByPixels(int x, int y);

    public void setVisible(boolean bVisible);

    public void showInfoWindow();

    public void startAnimation();
}
