/*
 * Compiles shader source text into a RuntimeShader; the controller calls it lazily from draw().
 */
package com.dorbebex.vieweffect.hnfusioneffect;

import android.graphics.RuntimeShader;

/**
 * 类功能描述：创建RuntimeShader
 */
public final class RuntimeShaderFactory {

    public static RuntimeShader createShader(String content) {
        return new RuntimeShader(content);
    }
}
