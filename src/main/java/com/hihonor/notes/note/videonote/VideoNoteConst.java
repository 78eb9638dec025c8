package com.hihonor.notes.note.videonote;

public class VideoNoteConst {
    /**
     * Broadcast action for exiting screen recording and automatically saving it.
     */
    public static final String ACTION_EXIT_VIDEO_SAVE = "com.hihonor.collect.exitvideo.save";

    /**
     * package name of com.hihonor.collect.
     */
    public static final String COLLECT_PACKAGE_NAME = "com.hihonor.collect";

    public static final String IS_LOCKED = "isLocked";

    public static final String NOTE_TYPE = "noteType";

    public static final String REMAINING_IMAGE_COUNT = "remaining_image_count";

    public static final String REMAINING_SPACE = "remaining_space";

    public static final String REMAINING_VIDEO_COUNT = "remaining_video_count";

    public static final String START_VIDEO_COLLECT_SERVICE = "com.hihonor.collect.service.VideoNoteMainService";

    /**
     * 视频录制时间分割标志.
     */
    public static final String VIDEO_RECORD_TIMESTAMP = "timestamp";

    /**
     * Broadcast action for exiting screen recording and exiting without saving.
     */
    public static final String VIDEO_RECORD_QUIT_SAVE_ACTION = "com.hihonor.collect.quitsave";

    /**
     * Whether to save the note when exiting screen recording.
     */
    public static final String VIDEO_RECORD_QUIT_SAVE = "isQuitSave";

    /**
     * Key of the requested type.
     */
    public static final String TYPE = "type";

    /**
     * Note type: video record.
     */
    public static final int TYPE_VIDEO = 1;

    /**
     * Note type: picture note.
     */
    public static final int TYPE_IMAGE = 2;

    /**
     * screen record start.
     */
    public static final String SCREEN_RECORD_START = "screen_record_start";

    /**
     * screen record finish.
     */
    public static final String SCREEN_RECORD_FINISH = "screen_record_finish";

    /**
     * snapshot image.
     */
    public static final String SNAPSHOT_IMAGE = "snapshot_image";

    /**
     * lock note finish.
     */
    public static final String VIDEO_LOCK_NOTE_FINISH = "lock_note_finish";

    /**
     * screen record timestamp.
     */
    public static final String SCREEN_RECORD_TIMESTAMP = "screen_record_timestamp";
    public static final String USER_LOCK_NOTE = "user_lock_note";
    public static final String VIDEO_RECORD_IMG_URI = "imgUri";
    /**
     * 录制视频音频PCM,音频转储必要属性.
     */
    public static final String VIDEO_RECORD_AUDIO_PCM_FILE = "audioPcmFile";

    /**
     * video collect authority.
     */
    public static final String VIDEO_COLLECT_AUTHORITY = "com.hihonor.collect.dataShare";

    public static final String VIDEO_RECORD_INTENT_ACTION = "android.hihonor.intent.action.VideoRecord";

    /**
     * to know the state if the rcd is being used or not.
     */
    public static final String VIDEO_IS_AVAILABLE = "isVideoAvailable";

    public static final String VIDEO_RECORD_LOG_TAG = "CollectNoteRecoding";

    public static final String VIDEO_RECORD_METHOD = "method";

    public static final String GET_VIDEO_COLLECT_STATUS = "get_video_collect_status";

    public static final String COLLECT_TOOL_SHOWING_STATUS_KEY = "collect_tool_showing_status";

    public static final String CHECK_IF_CAN_USE = "check_if_can_use";

    public static final String COLLECT_TOOL_AGREEMENT_CLOSE = "collect_tool_agreement_close";

    public static final String COLLECT_TOOL_ACTIVITY_DESTROY = "collect_tool_activity_destroy";

    public static final String START_RECORD_ASR = "start_record_asr";

    public static final String CHECK_REMAINING_SPACE = "check_remaining_space";

    /**
     * video record intent trans taskId.
     */
    public static final String VIDEO_RECORD_TASK_ID = "taskId";

    /**
     * video record intent trans videoDurationList.
     */
    public static final String VIDEO_RECORD_VIDEO_DURATION_LIST = "videoDurationList";
    /**
     * video record intent trans videoId.
     */
    public static final String VIDEO_RECORD_VIDEO_ID = "videoId";

    /**
     * video record intent trans videoList.
     */
    public static final String VIDEO_RECORD_VIDEO_LIST = "videoList";

    /**
     * video record intent trans videoPosterList.
     */
    public static final String VIDEO_RECORD_VIDEO_POSTER_LIST = "videoPosterList";

    /**
     * 录制视频地址.
     */
    public static final String VIDEO_RECORD_VIDEO_URI = "videoUri";
    /**
     * video record intent trans videoTitle.
     */
    public static final String VIDEO_RECORD_VIDEO_TITLE = "videoTitle";
}
