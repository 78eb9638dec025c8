/*
 * Bundles a format string, a version, and a width and height that the constructor fixes and
 * getters return; the package-private fields stay writable inside the package.
 */
package com.hihonor.penkit.impl.hnpaint.presentor;

public class GraffitiPresentorInfo {
    int mHeight;

    String mFormat;

    int mVersion;

    int mWidth;

    public GraffitiPresentorInfo(String format, int version, int width, int height) {
        mFormat = format;
        mVersion = version;
        mWidth = width;
        mHeight = height;
    }

    public String getFormat() {
        return mFormat;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getWidth() {
        return mWidth;
    }

}
