/*
 * Empty hook that the controller calls right before compiling its shader.
 */
package com.dorbebex.vieweffect.hnfusioneffect;

/**
 * 类功能描述：创建着色器前调用的空实现
 */
public final class ShaderWarmup {

    public static void warmUp() {}
}
