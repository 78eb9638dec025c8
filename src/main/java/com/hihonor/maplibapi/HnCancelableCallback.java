/*
 * Empty marker type that HnMap.animateCamera forwards unchanged to the underlying map.
 */
package com.hihonor.maplibapi;

public interface HnCancelableCallback {
}
