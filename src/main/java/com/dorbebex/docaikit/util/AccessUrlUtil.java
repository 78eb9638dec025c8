/*
 * Holds process-wide URL settings and an application Context in static fields. A base URL is read
 * once from the config.properties classpath resource when the class loads. Each getter returns the
 * URL set through its matching setter, or that base URL while none is set. Setters simply
 * overwrite the static fields, so the last call wins for every caller in the process.
 */
package com.dorbebex.docaikit.util;

import android.content.Context;

import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * 访问url
 */
public class AccessUrlUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(AccessUrlUtil.class);

    /**
     * Evaluated during class initialization. A missing resource gives an empty string and a
     * missing key gives null. A read error escapes as a RuntimeException, which makes class
     * initialization fail.
     */
    private static final String BASE_URL = readProperties("base_url");

    private static Context appContext;

    /**
     * Null means no override is set; passing null to the setter restores the fallback to BASE_URL.
     */
    private static String accessUrl = null;
    private static String voiceAccessUrl = null;

    /**
     * @return 访问url
     */
    public static String getAccessUrl() {
        LOG.info("getAccessUrl accessUrl:" + accessUrl + " ,BASE_URL:" + BASE_URL);
        return accessUrl == null ? BASE_URL : accessUrl;
    }

    /**
     * @return Context应用上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * @return 语音访问url
     */
    public static String getVoiceAccessUrl() {
        return voiceAccessUrl == null ? BASE_URL : voiceAccessUrl;
    }

    /**
     * 读取配置
     *
     * @param propName properties中配置项名字
     * @return properties中对应的内容
     */
    private static String readProperties(String propName) {
        LOG.info(String.format(Locale.ROOT, "readProperties"));
        if (propName == null) {
            LOG.error("read properties error, the prop name is null");
            return "";
        }
        Properties prop = new Properties();
        // The resource is looked up through this class's loader, and try-with-resources closes the
        // stream on every path, including the early return.
        try (InputStream in = AccessUrlUtil.class.getClassLoader().getResourceAsStream("config.properties")) {
            if (in == null) {
                LOG.error("config.properties file not found");
                return "";
            }
            prop.load(in);
        } catch (IOException e) {
            LOG.error("prop load error" + e.getMessage());
            throw new RuntimeException(e);
        }
        return prop.getProperty(propName);
    }

    /**
     * 设置appContext
     *
     * @param context 应用上下文
     */
    public static void setAppContext(Context context) {
        AccessUrlUtil.appContext = context;
    }

    /**
     * 设置accessUrl
     *
     * @param accessUrl 文档url
     */
    public static void setAccessUrl(String accessUrl) {
        LOG.info("setAccessUrl accessUrl:" + accessUrl);
        AccessUrlUtil.accessUrl = accessUrl;
    }

    /**
     * 设置voiceAccessUrl
     *
     * @param voiceAccessUrl 语音url
     */
    public static void setVoiceAccessUrl(String voiceAccessUrl) {
        AccessUrlUtil.voiceAccessUrl = voiceAccessUrl;
    }

    private AccessUrlUtil() {}
}
