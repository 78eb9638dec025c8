/*
 * Exposes a ContentProvider whose only working entry point is call(); the data methods return 0 or
 * null. call() dispatches on the method string. It can read or set global-collection settings,
 * save collected video cards through GlobalExportMaterialManager, or report remaining space and
 * counts for a video or image request. Otherwise it builds a NoteEditorActivity intent that goes
 * to a registered VideoCallBack or is started directly. The static callbacks are shared
 * process-wide and set through the register methods; which one receives the intent depends on
 * which are non-null and on the current note type. A successful global-collection save reports
 * back through a listener and is posted to a main-thread Handler that opens TransparentActivity.
 */
package com.hihonor.notes.note.videonote;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.globalcollect.GlobalExportMaterialManager;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.offlinecollect.view.TransparentActivity;

import logging2.NotePadLog;
import notes.database.NoteDbUtils;

public class RecordContentProvider extends ContentProvider {
    /**
     * Message code for the only case mHandler handles; it is sent only after a successful
     * global-collection load.
     */
    private static final int FINISH_GLOBAL_COLLECTION = 0;

    /**
     * Key of whether the global collection is set.
     */
    private static final String GET_GLOBAL_COLLECT_SP = "get_global_collect_sp";

    /**
     * The save method of global collection.
     */
    private static final String GLOBAL_COLLECT_SAVE_METHOD = "save_to_note";

    /**
     * Key of whether setting a global collection.
     */
    private static final String SET_GLOBAL_COLLECT_SP = "set_global_collect_sp";

    private static final String TAG = "VideoContentProvider";

    /**
     * global collection.
     */
    private static FinishActivityCallBack finishActivityCallBack;

    /**
     * Fallback receiver for the editor intent, consulted only when videoCallBack is null; set by
     * registerNotePadCallback.
     */
    private static VideoCallBack notePadVideoCallBack;

    /**
     * video collection.
     */
    private static VideoCallBack videoCallBack;

    /**
     * Taken from getContext() in onCreate; call() returns null while it is still null.
     */
    private Context mContext;

    /**
     * Reassigned from GlobalExportMaterialManager.getInstance() on every save_to_note call.
     */
    private GlobalExportMaterialManager mGloabelExportMaterialManager;

    /**
     * Bound to the main looper, so the activity start below runs on the UI thread whatever thread
     * the load listener reports from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FINISH_GLOBAL_COLLECTION:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    NotePadLog.info(TAG, "FINISH_GLOBAL_COLLECTION show");
                    // These keys must match the ones written in mLoadGlobalCollectListener; a
                    // missing id reads as 0.
                    String foldId = bundle.getString("foldId");
                    int id = bundle.getInt("id");
                    String noteDataId = bundle.getString("notedataid");

                    Intent intent = new Intent(mContext, TransparentActivity.class);
                    intent.putExtra("foldId", foldId);
                    intent.putExtra("id", id);
                    intent.putExtra("notedataid", noteDataId);
                    intent.putExtra("isMoreThanOneAnnotation", false);
                    // NEW_TASK is needed because mContext is the provider's context, not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils2.startActivitySafely(mContext, intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered with the manager on each save_to_note call; when success is false nothing is
     * posted and no activity opens.
     */
    private GlobalExportMaterialManager.LoadListener mLoadGlobalCollectListener = new GlobalExportMaterialManager.LoadListener() {
        @Override
        public void onLoadedGlobalCollect(boolean success, String folderId, String title, int id,
                String noteDataId) {
            if (success) {
                Bundle data = new Bundle();
                data.putString("foldId", folderId);
                data.putInt("id", id);
                data.putString("notedataid", noteDataId);
                Message message = mHandler.obtainMessage(FINISH_GLOBAL_COLLECTION);
                message.setData(data);
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Check whether the callback can be used before executing it.
     *
     * @param type    NoteType
     * @param intent  Intent
     */
    private void checkIfCanUse(int type, Intent intent) {
        // Closes the current page and starts the editor in every case except note type 0 while
        // videoCallBack is set, or while notePadVideoCallBack is set and video collect is
        // supported. Example: videoCallBack null, notePadVideoCallBack set, collect supported,
        // type 0 gives no action; the same with type 2 calls finish() and then starts the intent.
        if (videoCallBack == null) {
            if (notePadVideoCallBack != null) {
                if (!CommonUtils2.isVideoCollectSupported(mContext)) {
                    if (finishActivityCallBack != null) {
                        finishActivityCallBack.finish();
                    }
                    CommonUtils2.startActivitySafely(mContext, intent);
                } else if (type != 0) {
                    if (finishActivityCallBack != null) {
                        finishActivityCallBack.finish();
                    }
                    CommonUtils2.startActivitySafely(mContext, intent);
                }
            } else {
                if (finishActivityCallBack != null) {
                    finishActivityCallBack.finish();
                }
                CommonUtils2.startActivitySafely(mContext, intent);
            }
        } else {
            if (type != 0) {
                if (finishActivityCallBack != null) {
                    finishActivityCallBack.finish();
                }
                CommonUtils2.startActivitySafely(mContext, intent);
            }
        }
    }

    /**
     * Builds the reply for check_remaining_space: shows at most one outcome, chosen in the order
     * lock state, video count, image count, space, and returns the figures for the requested type.
     */
    private Bundle checkNoteAvailability(int type) {
        String curNoteUuid = VideoNoteManager.getsInstance(mContext).getCurNoteUuid();
        Bundle bundle = new Bundle();
        //获取剩余全部空间大小
        long remaining_space = VideoNoteManager.getRemainingSpace()
               + EntityAttachManager.getInstance().getAttachSize(curNoteUuid);
        // Free space plus the current note's attachment size is capped at 524288000. Example: a
        // sum of 600000000 becomes 524288000, while 15000000 stays as it is and, for TYPE_VIDEO
        // with videos left, leads to the Cannot_Save toast because it is under 20971520.
        if (remaining_space > 524288000L) {
            remaining_space = 524288000L;
        }
        //获取剩余录制状态视频容量
        int remainingVideoCount = VideoNoteManager.getRemainingVideoCount();
        int remainingImageCount = VideoNoteManager.getRemainingImageCount();

        int noteType = VideoNoteManager.getsInstance(mContext).getNoteType();

        EntityNote entityNote = NoteDbUtils.getNote(curNoteUuid, "checkNoteAvailability");
        boolean isLocked = false;
        if (entityNote != null && !LockedUtils.isNoteLocked(entityNote)) {
            isLocked = true;
        }

        NotePadLog.info(VideoNoteConst.VIDEO_RECORD_LOG_TAG,
                VideoNoteConst.REMAINING_SPACE + " = " + remaining_space +
                        "-- type = " + type +
                        "-- " + VideoNoteConst.REMAINING_VIDEO_COUNT + " = " + remainingVideoCount +
                        "-- " + VideoNoteConst.NOTE_TYPE + " = " + noteType +
                        "-- " + VideoNoteConst.REMAINING_IMAGE_COUNT + " = " + remainingImageCount +
                        "-- " + VideoNoteConst.IS_LOCKED + " = " + isLocked);

        // The branches are exclusive, so only the first matching condition acts; toasts are posted
        // to the main thread because call() may run on a binder thread.
        if (isLocked) {
            ThreadManager.getInstance().postToMain(() -> {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.video_record_not_support_locked_note), Toast.LENGTH_SHORT).show();
            });
            Intent intent = new Intent();
            intent.setClass(mContext, NoteEditorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("iswebnote", true);
            intent.putExtra("mode", 0);
            ActivityManagerEx.startActivityOneStep(mContext, intent, 102);
        } else if (remainingVideoCount <= 0 && type == VideoNoteConst.TYPE_VIDEO) {
            ThreadManager.getInstance().postToMain(() -> {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Toast_EditNote_Cannot_Save_Video), Toast.LENGTH_SHORT).show();
            });
        } else if (remainingImageCount <= 0 && type == VideoNoteConst.TYPE_IMAGE) {
            ThreadManager.getInstance().postToMain(() -> {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Toast_EditNote_ImageMaximum), Toast.LENGTH_SHORT).show();
            });
        } else if (remaining_space < 20971520L && type == VideoNoteConst.TYPE_VIDEO) {
            ThreadManager.getInstance().postToMain(() -> {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Toast_EditNote_Cannot_Save), Toast.LENGTH_SHORT).show();
            });
        } else {
            NotePadLog.debug(VideoNoteConst.VIDEO_RECORD_LOG_TAG, "nothing to do.");
        }
        bundle.putInt(VideoNoteConst.NOTE_TYPE, 0);
        bundle.putBoolean(VideoNoteConst.IS_LOCKED, isLocked);

        // Only the keys for the requested type are added: TYPE_VIDEO gets space and video count,
        // TYPE_IMAGE gets image count, and any other type gets just NOTE_TYPE and IS_LOCKED.
        if (type == VideoNoteConst.TYPE_VIDEO) {
            bundle.putLong(VideoNoteConst.REMAINING_SPACE, remaining_space);
            bundle.putInt(VideoNoteConst.REMAINING_VIDEO_COUNT, remainingVideoCount);
        }

        if (type == VideoNoteConst.TYPE_IMAGE) {
            bundle.putInt(VideoNoteConst.REMAINING_IMAGE_COUNT, remainingImageCount);
        }

        return bundle;
    }

    /**
     * 创建意图Intent
     *
     * @param method String
     * @param bundle Bundle
     * @return the new intent
     */
    private Intent createNewIntent(String method, Bundle bundle) {
        // Every method not handled earlier in call() becomes this same editor intent. The method
        // name travels as the "method" extra, and the caller's extras are merged in after it, so a
        // "method" key in those extras overrides it.
        Intent intent = new Intent();
        intent.setClass(mContext, NoteEditorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("iswebnote", true);
        intent.putExtra("mode", 0);
        intent.setAction(VideoNoteConst.VIDEO_RECORD_INTENT_ACTION);
        intent.putExtra(VideoNoteConst.VIDEO_RECORD_METHOD, method);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Shares the class lock with registerFinishCallback.
     */
    public static synchronized FinishActivityCallBack getFinishCallBack() {
        return finishActivityCallBack;
    }

    /**
     * get callback.
     *
     * @return notePadVideoCallBack.
     */
    public static VideoCallBack getNotepadVideoCallBack() {
        return notePadVideoCallBack;
    }

    public static VideoCallBack getVideoCallBack() {
        return videoCallBack;
    }

    /**
     * set callback accordingly.
     *
     * @param notePadVideoCallBacks video callback
     */
    public static void register(RecordContentProvider.VideoCallBack notePadVideoCallBacks) {
        // Sets videoCallBack, the first choice in call() and checkIfCanUse; passing null falls
        // back to notePadVideoCallBack or a direct start.
        videoCallBack = notePadVideoCallBacks;
    }

    public static synchronized void registerFinishCallback(FinishActivityCallBack finishCallBack) {
        finishActivityCallBack = finishCallBack;
    }

    public static void registerNotePadCallback(VideoCallBack videoCallback) {
        notePadVideoCallBack = videoCallback;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The base implementation returns null and its result is ignored.
        super.call(method, arg, extras);
        // mContext is null until onCreate has run.
        if (mContext == null) {
            return null;
        }
        NotePadLog.info(VideoNoteConst.VIDEO_RECORD_LOG_TAG, VideoNoteConst.VIDEO_RECORD_METHOD + " = " + method);
        // Only this branch and check_remaining_space return a Bundle; every other method returns
        // null.
        if (GET_GLOBAL_COLLECT_SP.equals(method)) {
            Bundle result = new Bundle();
            result.putBoolean("key_allow_user_agreement",
                    SettingsUtils.isUserAgreementGranted(mContext));
            result.putBoolean("key_allow_offline", SettingsUtils.isOfflineAllowed(mContext, false));
            result.putBoolean("key_allow_video_collect",
                    SettingsUtils.isVideoCollectAllowed(mContext, false));
            return result;
        } else if (SET_GLOBAL_COLLECT_SP.equals(method)) {
            // Turns both settings on; the caller gets null back.
            SettingsUtils.setOfflineAllowed(mContext, true);
            SettingsUtils.setVideoCollectAllowed(mContext, true);
        } else if (GLOBAL_COLLECT_SAVE_METHOD.equals(method)) {
            // The listener is registered again before each save, so a successful load leads to
            // TransparentActivity through mHandler.
            mGloabelExportMaterialManager = GlobalExportMaterialManager.getInstance();
            mGloabelExportMaterialManager.initGlobalCollectManager(mLoadGlobalCollectListener);
            mGloabelExportMaterialManager.saveVideoCardsFromBundle(extras);
        } else {
            if (TextUtils.equals(method, VideoNoteConst.CHECK_REMAINING_SPACE)) {

                // Without extras the check defaults to TYPE_VIDEO; with extras that lack the key,
                // getInt yields 0, which matches neither type and returns only the lock and
                // note-type entries.
                int type = extras != null ? extras.getInt(VideoNoteConst.TYPE) : VideoNoteConst.TYPE_VIDEO;
                return checkNoteAvailability(type);
            }
            // The note type comes from VideoNoteManager, not from the caller's extras.
            Intent intent = createNewIntent(method, extras);
            int noteType = VideoNoteManager.getsInstance(mContext).getNoteType();

            // check_if_can_use either launches or does nothing; it never hands the intent to a
            // callback.
            if (TextUtils.equals(method, VideoNoteConst.CHECK_IF_CAN_USE)) {
                checkIfCanUse(noteType, intent);
                return null;
            }

            // For note type 0 the intent goes to the first registered callback, videoCallBack and
            // then notePadVideoCallBack, and is started directly only when neither exists; other
            // types close the current page first and always start the editor.
            if (noteType == 0) {
                if (videoCallBack != null) {
                    videoCallBack.callback(intent);
                } else if (notePadVideoCallBack != null) {
                    notePadVideoCallBack.callback(intent);
                } else {
                    CommonUtils2.startActivitySafely(mContext, intent);
                }
            } else {
                if (finishActivityCallBack != null) {
                    finishActivityCallBack.finish();
                }
                CommonUtils2.startActivitySafely(mContext, intent);
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Data operations are unsupported: delete and update report 0 rows, and getType, insert
        // and query return null.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        // Returning true marks the provider as loaded; capturing the context is the only setup.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Called just before the editor is started, in checkIfCanUse and in call() for non-zero note
     * types; registering replaces the previous instance.
     */
    public interface FinishActivityCallBack {
        /**
         * if use the global collection, you can call {@link FinishActivityCallBack} to close the current page.
         */
        void finish();
    }

    /**
     * Receives the prebuilt editor intent; when one is used, the provider starts nothing itself.
     */
    public interface VideoCallBack {
        /**
         *  callback.
         *
         * @param intent is the parameter to be saved
         */
        void callback(Intent intent);
    }
}
