/*
 * Key names and fixed values for offline-solution exception reports. Most entries are field names,
 * such as CITY_CODE or COST_TIME. A few *_VALUE entries give the fixed value for their matching
 * key, as with SOLUTION_ID and SOLUTION_ID_VALUE, or CALLER_PKG and CALLER_PKG_VALUE.
 */
package com.hihonor.intelligent.constant;

/**
 * 离线解决方案异常上报常量
 *
 */
public class CommonConstants {

    /**
     * The private constructor means the class holds constants only and cannot be created.
     */
    private CommonConstants() {
    }

    public static final String CITY_CODE = "cityCode";

    public static final String CPNUM = "cpNum";

    public static final String BUSINESSNUM = "businessNum";

    /**
     * A value rather than a key.
     */
    public static final String COMMON_VERSION = "1.0.0";

    public static final String KIT_VERSION = "kitVersion";

    public static final String SOLUTION_ID = "solutionId";

    public static final String SOLUTION_VERSION = "solutionVersion";

    public static final String ABILITY_NAME = "abilityName";

    public static final String COST_TIME = "costTime";

    /**
     * The number 1 as a string, for string-valued report fields.
     */
    public static final String NUM_ONE = "1";

    public static final String STATISTICALDATE = "statisticalDate";

    public static final String SOLUTION_ID_VALUE = "voicekit";

    public static final String RESULT = "result";

    public static final String COUNT = "count";

    public static final String SOLUTION_NAME = "solutionName";

    public static final String CALLER_PKG = "callerPkg";

    public static final String CALLER_PKG_VALUE = "com.hihonor.voice.apaservice";

    public static final String CALLER_FEATURE = "callerFeature";

    public static final String CALLER_FEATURE_VALUE = "torveNix";

    public static final String USER_TYPE = "userType";

}
