/*
 * Exposes a wrapped bitmap descriptor as an untyped Object.
 */
package com.hihonor.maplibapi;

public interface IBitmapDescriptor {
    Object getBitmapDescriptor();
}
