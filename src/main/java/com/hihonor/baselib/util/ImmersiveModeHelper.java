package com.hihonor.baselib.util;

/**
 * The main screen's handle on its immersive (edge to edge) mode; the screen keeps the field but
 * does its immersive work through HwImmersiveMode.
 */
public class ImmersiveModeHelper {
}
