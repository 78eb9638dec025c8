package com.hihonor.intelligent.util;

/**
 * Description:获取设备信息的工具类
 */
public class DeviceUtil {
    /**
     * Log tag
     */
    private static final String TAG = "DeviceUtil";

    /**
     * 十进制转换能力，长度单位转换。
     */
    private static final int DECIMAL_CONVERSION_SIZE = 1024;

    /**
     * 缓存数组大小。
     */
    private static final int BUFFER_SIZE = 2048;

    /**
     * 内存信息文件。
     */
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";

}
