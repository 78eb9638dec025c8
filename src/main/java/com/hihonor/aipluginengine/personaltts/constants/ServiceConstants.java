/*
 * String constants for binding to a service: an intent action and a target package name, plus a
 * marker prefix for log output.
 */
package com.hihonor.aipluginengine.personaltts.constants;

/**
 * 全局静态常量
 */
public class ServiceConstants {
    /**
     * 激活绑定服务的动作
     */
    public static final String BIND_VOICE_SERVICE_ACTION = "com.hihonor.aipluginengine"
        + ".plugin.PluginService";

    /**
     * 绑定语音服务的包名
     */
    public static final String BIND_VOICE_SERVICE_PACKAGE = "com.hihonor.aipluginengine";

    /**
     * 日志标识标记
     */
    public static final String MARK = "PERSONAL_TTS_SDK ";

    private ServiceConstants() {
    }
}
