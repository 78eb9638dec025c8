package com.dorbebex.vieweffect.hnfusioneffect;

/**
 * 类功能描述：占位类 F
 */

public final class FusionPlaceholderF {}
