/*
 * Shared constants for notepad cloud sync: intent extra keys, sync type strings, error codes with
 * their descriptions, delays and retry limits, request order values and dirty and delete flags. It
 * also has one helper that opens the cloud tip preferences. CloudSyncUtils.isLegalType and
 * isSyncSingleTypeData compare against the type strings here, and HnSyncReceiver matches the extra
 * keys and broadcast actions from here. Changing a value therefore changes which incoming requests
 * are accepted.
 */
package com.example.android.notepad.cloud;

import android.content.Context;
import android.content.SharedPreferences;

public class HnSyncConstants {
    /**
     * 默认同步模式
     */
    public static final String DEFAULT_SYNC_TYPE = "";
    static final int ACCUMULATE_ONE = 1;
    static final int COMPARE_TO_ZREO = 0;

    /**
     * 请求中携带的数据类型
     */
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    /**
     * 请求中携带的参数：待删除的数据
     */
    public static final String EXTRA_DELETE_DATA = "deleteData";
    /**
     * 请求中携带的延时时间
     */
    public static final String EXTRA_TASK_DELAY_TIME = "delaytime";
    public static final String EXTRA_FILE_LIST = "fileList";

    /**
     * 不支持的数据类型
     */
    static final String ERR_INVALID_DATATYPE_DESC = "Unsupported dataType ";

    /**
     * Paired with ERR_INVALID_DATATYPE_DESC. The codes 8000 to 8004 and 8011 form the app's own
     * error range, separate from the cloud result codes further down.
     */
    static final int ERR_INVALID_DATATYPE = 8001;

    /**
     * 非法的参数错误
     */
    public static final int ERR_INVALID_PARAMS = 8000;

    static final String ERR_INVALID_PARAMS_DESC = "invalid paramters ";

    /**
     * 数据库插入错误
     */
    static final int ERR_INSERT_FAILED = 8003;

    static final String ERR_INSERT_FAILED_DESC = "Insert data to db failed ";

    static final int ERR_UPDATE_FAILED = 8004;

    static final String ERR_UPDATE_FAILED_DESC = "Update data to db failed ";
    static final String LOG_TYPE_D = "D";
    static final String LOG_TYPE_I = "I";
    /**
     * 临时目录，用于读取云空间同步的数据文件
     */
    public static final String TEMP_DIR_DOWNLOAD = "sync_download";
    /**
     * 临时目录，用于存储往云空间上传备份使用的数据文件
     */
    public static final String TEMP_DIR_UPLOAD = "sync_upload";
    static final String SP_COUNT = "sync_count";
    /**
     * EXTRA_SYNC_SCENE has the same value as SYNC_SCENE, so either constant reads the same intent
     * extra.
     */
    static final String EXTRA_SYNC_SCENE = "syncScene";
    /**
     * HnSyncReceiver drops any broadcast whose value for this key is not NOTEPAD_SYNC_TYPE.
     */
    static final String EXTRA_SYNC_TYPE = "syncType";
    static final String EXTRA_TASK_CURRENT_TIME = "currentTime";

    public static final String SYNC_SCENE = "syncScene";
    /**
     * 同步的开关状态 1 表示开启
     */
    public static final int OPEN_SWITCH = 1;
    /**
     * 关闭同步，准备删除数据
     */
    public static final String STOP_SYNC = "stop";
    /**
     * 下载非结构化文件
     */
    public static final String DOWNLOAD_NOTES_UNSTRUCTURE_FILE = "down_note_unstruct_file";
    /**
     * Task-note counterpart of DOWNLOAD_NOTES_UNSTRUCTURE_FILE; CloudSyncUtils.isLegalType accepts
     * both as sync types.
     */
    public static final String DOWNLOAD_TASK_UNSTRUCTURE_FILE = "down_task_unstruct_file";
    /**
     * 提示文案的sp
     */
    public static final String SP_CLOUD_TIP = "cloud_tip";
    /**
     * 便签sp，记录用户是否打开过便签云同步业务
     */
    public static final String KEY_CLOUD_SWITCH_OPENED_BEFORE = "cloud_switch_opened_before";
    /**
     * 云空间同步错误码：非法的json
     */
    public static final int ERR_INVALID_JSON_DATA = 8002;
    /**
     * 云空间同步错误码描述：非法的json
     */
    public static final String ERR_INVALID_JSON_DATA_DESC = "Json Syntax Exception ";
    static final int EXCEPTION_NEED_RETRY = 2;
    public static final int IGNORE_NEED_RETRY = 3;
    /**
     * 服务端推送
     */
    public static final int SERIVER_PUSH = 2;
    /**
     * 同步类型：全部同步
     */
    public static final String SYNC_ALL = "SYNC_NOTE_AND_TAG";
    /**
     * 便签同步类型
     */
    public static final String NOTEPAD_SYNC_TYPE = "notepad";
    /**
     * 云空间取消同步成功
     */
    static final int SYNC_STATE_SUCCESS = 0;
    /**
     * 云空间取消同步，需要重试
     */
    static final int NEED_RETRY = 1;
    /**
     * 云空间取消同步失败
     */
    static final int SYNC_STATE_FAILED = -1;
    /**
     * 取消同步代码发生异常，数据需要到下一次job执行删除
     */
    static final int TO_NEXT_JOB = 0;
    /**
     * 取消同步代码发生异常，数据需要2分钟以后再删除。
     */
    static final int RETRY_TIME_INTERVAL = 120000;
    /**
     * 云空间同步错误码：访问错误
     */
    public static final int CLOUD_SYNC_RESULT_CODE_ACCESS_ERROR = 404;
    /**
     * 云空间同步错误码：便签不支持同步的数据类型
     */
    public static final int CLOUD_SYNC_RESULT_CODE_UNSUPPORT_DATA_TYPE = 2202;
    /**
     * 云空间同步错误码：部分同步完成
     */
    public static final int CLOUD_SYNC_RESULT_CODE_NOT_ALL_SUCCESS = 122;
    /**
     * 云空间同步错误码：数据已满
     */
    public static final int CLOUD_SYNC_RESULT_CODE_DATA_ISFULL = 40001;
    static final int MAX_SYNC_RETRY_COUNT = 5;
    public static final int CALL_APP_IGNORE_SYNCING = 2026;
    /**
     * These hold the same values as CloudSyncUtils.DIRTY_TO_SYNC (1) and DIRTY_SYNCED (0).
     */
    public static final int DIRTY_TRUE = 1;
    public static final int DIRTY_FALSE = 0;
    /**
     * 延时时间，20秒
     */
    public static final int MESSAGE_DELAY_TIME = 20000;

    /**
     * 开始同步的广播Action
     */
    public static final String STARTSYNC = "com.hihonor.android.cloudSync.intent.STARTSYNC";
    /**
     * 停止同步的广播Action
     */
    public static final String STOPSYNC = "com.hihonor.android.cloudSync.intent.STOPSYNC";


    /**
     * 便签支持的数据类型
     */
    public static final String NOTEPAD_DATA_TYPE_NOTE = "note";

    /**
     * Together with the note and tag types, this one is accepted without conditions by
     * CloudSyncUtils.isSyncSingleTypeData.
     */
    public static final String NOTEPAD_DATA_TYPE_TASK = "shorthand";

    public static final String NOTEPAD_DATA_TYPE_TAG = "notetag";

    /**
     * Accepted as a sync type only when DeviceUtils reports attachment sync support.
     */
    public static final String NOTEPAD_DATA_TYPE_ATTACHMENT = "noteattachment";

    /**
     * 默认的场景码，无业务意义，用于表示该值为非法值
     */
    static final int DEFAULT_SCENE_CODE = -1;
    /**
     * 需要实时同步
     */
    public static final int MESSAGE_NO_DELAY = 0;
    /**
     * 31，为质数
     */
    public static final int SEED_FOR_HASH = 31;
    /**
     * 每批数据量设置为30
     */
    static final int SYNC_BATCH_NUMBER = 30;
    /**
     * Error code that CloudSyncUtils.checkDataVersion throws when cloud data has no version.
     */
    static final int ERR_NORMAL = 8011;
    public static final int SYNC_DATA_LIST_SIZE = 16;
    static final int SYNC_MESSAGE = 39313;
    static final int SYNC_MESSAGE_REQUEST_COMPLETED = 39314;
    /**
     * 同步顺序
     */
    static final int SYNC_ORDER_FIRST = 1;
    /**
     * A new HnSyncRequest starts at SYNC_ORDER_FIRST, so a request can only take the later order
     * values through setOrder.
     */
    static final int SYNC_ORDER_SECOND = 2;
    static final int SYNC_ORDER_THIRD = 3;
    static final int SYNC_ORDER_FOUTH = 4;
    /**
     * -1代表执行失败
     */
    static final int SET_SQL_ERROR = -1;
    /**
     * 云空间标志的删除状态
     */
    public static final int SYNC_DELETE_STATUS_DELETED = -1;
    /**
     * Like any status other than SYNC_DELETE_STATUS_DELETED, this value maps to 0 in
     * CloudSyncUtils.switchDeleteStatusFromCloudToLocal.
     */
    public static final int SYNC_DELETE_STATUS_UNDELETED = 2;

    private HnSyncConstants() {

    }

    /**
     * Returns null for a null context, so callers must check the result. Otherwise it returns the
     * private preferences file named by SP_CLOUD_TIP.
     */
    public static SharedPreferences getCloudTipSp(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_CLOUD_TIP, Context.MODE_PRIVATE);
    }
}
