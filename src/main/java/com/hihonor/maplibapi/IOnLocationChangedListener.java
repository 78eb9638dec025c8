/*
 * The contract that HnOnLocationChangedListener forwards to: it delivers an HnMapLocation and
 * accepts an untyped listener Object.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.location.HnMapLocation;

public interface IOnLocationChangedListener {
    void onLocationChanged(HnMapLocation location);

    void setOnLocationChangedListener(Object listener);
}
