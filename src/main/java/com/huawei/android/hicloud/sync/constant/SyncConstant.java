/*
 * Integer and string constants shared by the sync code, grouped into nested holder classes by
 * concern: feature version thresholds, compare outcomes, status and result codes, and scene
 * identifiers. None of the classes holds state or behaviour. Callers compare ints against these
 * values, and the values within each code group are distinct.
 */
package com.huawei.android.hicloud.sync.constant;

public class SyncConstant {
    /**
     * This value of 2 meets both minimums in CloudSyncSDKOldVersion (2 >= 1 and 2 >= 2), so a
     * greater-or-equal check against either one reports support.
     */
    public static final int SDK_CURRENT_OLD_VERSION = 2;
    public static final String SDK_VERSION_CODE = "1.3.0.303";

    /**
     * The minimum codes here start at 100, above every code in CloudSyncSDKOldVersion, so the two
     * scales do not overlap. For example, a code of 103 reaches the 100 to 103 thresholds but not
     * 104 or 105.
     */
    public static class CloudSyncSDKNewVersion {
        public static final int SUPPORT_CONFIG_INCREMENTAL_QUERY_MIN_CODE = 105;
        public static final int SUPPORT_DELETE_UNSTRUCT_DATA_MIN_CODE = 102;
        public static final int SUPPORT_INCREMENTAL_QUERY_MIN_CODE = 101;
        public static final int SUPPORT_RISK_MANAGEMENT_MIN_CODE = 103;
        public static final int SUPPORT_SAVE_PERSISTED_DATA_MIN_CODE = 100;
        public static final int SUPPORT_SYNC_RECYCLE_MIN_CODE = 104;
    }

    public static class CloudSyncSDKOldVersion {
        public static final int SUPPORT_COLLABORATIVE_MIN_CODE = 2;
        public static final int SUPPORT_SEND_IN_BATCH_MIN_CODE = 1;
    }

    /**
     * These are eight distinct outcome codes from 1 to 8 with no zero, so an int left at 0 matches
     * none of them.
     */
    public static class CompareResult {
        public static final int ADD_TO_CLOUD = 8;
        public static final int CLOUD_DELETE = 6;
        public static final int CLOUD_TO_LOCAL = 2;
        public static final int DELETE_LOCAL = 7;
        public static final int LOCAL_ADD = 5;
        public static final int LOCAL_CLOUD_MERGE = 4;
        public static final int LOCAL_CLOUD_SAVE = 3;
        public static final int LOCAL_TO_CLOUD = 1;
    }

    public static class Constant {
        public static final int BATCH_NUM = 100;
        public static final String HIDISK_PACKAGE_NAME = "com.huawei.hidisk";
        /**
         * The recycle and normal statuses are -1 and 2, so a status of 0 matches neither.
         */
        public static final int NORMAL_STATUS = 2;
        public static final int RECYCLE_STATUS = -1;
        /**
         * The two service name strings differ, so these constants are not interchangeable.
         */
        public static final String SYNCSERVICE_NAME = "com.huawei.android.hicloud.sync.synclogicservice";
        public static final String SYNC_SERVICE_NAME = "com.huawei.android.hicloud.sync.service.aidl.SyncLogicService";

        public static class SdkVersion {
            public static final int O = 26;
        }
    }

    public static class HiCloudLoginStatus {
        public static final int LOGIN = 1;
        /**
         * Not having the service is -1, which is kept apart from the unlogged value 0.
         */
        public static final int NO_HICLOUD = -1;
        public static final int UNLOGIN = 0;
    }

    /**
     * ProviderState, ReplaceState and SqlState all use 0 for success and negatives for failures,
     * but the same negative means different things. For example, -2 is SQL_EXCEPTION here,
     * MAP_NULL_ZERO in ReplaceState and SQL_NULL in SqlState.
     */
    public static class ProviderState {
        public static final int FAIL = -1;
        public static final int PERMISSION_EXCEPTION = -3;
        public static final int SQL_EXCEPTION = -2;
        public static final int SUCCESS = 0;
    }

    public static class ReplaceState {
        public static final int CLOUDSYNC_NULL = -3;
        public static final int FAIL = -1;
        public static final int MAP_NULL_ZERO = -2;
        public static final int SUCCESS = 0;
    }

    /**
     * Most failures are negative, but NET_FAIL (10) and SERVER_BUSY (13) are positive, so a test
     * like code < 0 would miss them. SERVER_BUSY and SERVER_BUSY_FAIL (-4) are separate codes.
     */
    public static class ResultCode {
        public static final int APP_FAIL = -6;
        public static final int APP_RETURN_VALUE_ERROR = -7;
        public static final int CHECK_HICLOUD_VALIDATE_IS_FALSE = -11;
        public static final int CLOUD_SERVICE_TIMEOUT = -10;
        public static final int FAIL = -1;
        public static final int MIGRATION_AND_VERSION_TOO_LOW = -12;
        public static final int NET_FAIL = 10;
        public static final int SDK_SERVICE_EXCEPTION = -8;
        public static final int SERVER_BUSY = 13;
        public static final int SERVER_BUSY_FAIL = -4;
        public static final int SERVICE_BUSY_FAIL = -5;
        public static final int SUCCESS = 0;
        public static final int SWITCH_CLOSE_FAIL = -3;
        public static final int SYNC_DATA_ORDER_ERROR = -9;
    }

    public static class SceneConstant {
        public static final int AFTER_MIGRATION = 5;
        public static final int AFTER_RISK = 4;
        public static final int DATA_MODIFY_FROM_OTHER = 8;
        public static final int DATA_MODIFY_FROM_USER = 7;
        public static final int OPEN_SWITCH = 1;
        public static final int OTHER = 3;
        public static final int RETRY = 6;
        public static final int SERIVER_PUSH = 2;
    }

    public static class SqlState {
        public static final int SQL_EXCEPTION = -1;
        public static final int SQL_NULL = -2;
        public static final int SUCCESS = 0;
    }
}
