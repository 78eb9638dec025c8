package com.dorbebex.vieweffect.hnfusioneffect;

/**
 * 类功能描述：占位类 G
 */

public final class FusionPlaceholderG {
}
