/*
 * Two enhancement modes, each tied to a fixed integer kept in package-private nativeValue.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageenhance;

public enum ImageEnhanceMode {
    PHOTO_ENHANCE_MODE(1),
    GENERAL_IMAGE_ENHANCE_MODE(2);

    final int nativeValue;

    ImageEnhanceMode(int value) {
        this.nativeValue = value;
    }
}
