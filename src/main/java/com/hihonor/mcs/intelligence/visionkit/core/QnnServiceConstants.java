/*
 * Maps a service process name, such as the one chosen by OperationEnvInfoUtil, to the fully
 * qualified class name of the vision service for that process.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.text.TextUtils;

import app.vision.log.VisionLog;

/**
 * 服务进程后缀常量
 *
 */
public class QnnServiceConstants {

    /**
     * Null, empty and "main" all give VisionPluginService, while "qnns1" through "qnns4" each
     * select their own class. Matching is exact and case-sensitive, so "QNNS1" falls to the
     * default.
     */
    public static String getServiceClassName(String serviceProcessName) {
        if (TextUtils.isEmpty(serviceProcessName)) {
            VisionLog.debug("QnnServiceConstants", "service process name get null, maybe use main process");
            return "com.hihonor.vision.service.VisionPluginService";
        } else {
            switch (serviceProcessName) {
                case "main":
                    VisionLog.debug("QnnServiceConstants", "main process");
                    return "com.hihonor.vision.service.VisionPluginService";
                case "qnns1":
                    VisionLog.debug("QnnServiceConstants", "qnn service 1");
                    return "com.hihonor.vision.service.VisionServiceQnnS1";
                case "qnns2":
                    VisionLog.debug("QnnServiceConstants", "qnn service 2");
                    return "com.hihonor.vision.service.VisionServiceQnnS2";
                case "qnns3":
                    VisionLog.debug("QnnServiceConstants", "qnn service 3");
                    return "com.hihonor.vision.service.VisionServiceQnnS3";
                case "qnns4":
                    VisionLog.debug("QnnServiceConstants", "qnn service 4");
                    return "com.hihonor.vision.service.VisionServiceQnnS4";
                // Any unrecognised name returns the main plugin service instead of failing.
                default:
                    VisionLog.debug("QnnServiceConstants", "default vision service");
                    return "com.hihonor.vision.service.VisionPluginService";
            }
        }
    }
}
