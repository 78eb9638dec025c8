/*
 * Integer mode constants for WelreVikSdkConfig.setMode; the private constructor prevents
 * instantiation.
 */
package com.dorbebex.docaikit.sdk;

/**
 * 模式
 */
public class WelreVikSdkMode {
    private WelreVikSdkMode() {
    }

    public static final int CLOUD = 0;

    public static final int OFFLINE = 1;

    private static final int AUTO = 2;
}
