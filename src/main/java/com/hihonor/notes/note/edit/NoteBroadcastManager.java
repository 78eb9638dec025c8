/*
 * Manages up to four receivers for one activity, each built on BaseBroadcastReceive, plus a helper
 * that sends a shortcut broadcast. Each receiver turns certain broadcast actions into calls on the
 * single callback given at construction. Every register method does nothing for a null activity
 * and creates and registers its receiver only while the matching field is null, so repeated calls
 * register once. unregisterAllBroadcastReceiver undoes this and also drops the callback. After
 * that the register methods can run again, but the new receivers find no callback to call.
 */
package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;

import logging2.NotePadLog;

/**
 * 广播管理，将所有接收的广播分类为 全局广播， 主题广播， doc广播， 其他广播
 */
public class NoteBroadcastManager {

    private static final String ACTION_THEME_APPLY = "com.hihonor.android.thememanager.applytheme";
    private static final String ACTION_HNOFFICE_MESSAGE = "com.hihonor.hnoffice.message";

    private static final String TAG = "NoteBroadcastManager";

    /**
     * A non-null field means that receiver is registered with the activity.
     * unregisterAllBroadcastReceiver clears the field again.
     */
    private BaseBroadcastReceive mSystemReceiver = null;
    private BaseBroadcastReceive mThemeReceiver = null;
    private BaseBroadcastReceive mDocumentReceiver = null;
    private BaseBroadcastReceive mBroadcastReceiver = null;

    /**
     * Each receiver reads this field when a broadcast arrives rather than capturing it, so once
     * unregisterAllBroadcastReceiver nulls it, every receiver skips the callback.
     */
    private NoteBroadcastReceiverCallback mBroadcastReceiverCallback;

    /**
     * 广播
     *
     * @param callback 广播接口，外部实现
     */
    public NoteBroadcastManager(NoteBroadcastReceiverCallback callback) {
        this.mBroadcastReceiverCallback = callback;
    }

    /**
     * 注册自定义广播（需读权限）， 接收同步到日历和转待办的通知
     *
     * @param activity activity
     */
    public void registerCustomBroadcastReceiver(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BaseBroadcastReceive(new BaseBroadcastReceive.BroadcastCallback() {
                @Override
                public void onBroadcastReceive(Context ctx, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    try {
                        if (TextUtils.equals("notify_sync_to_calendar", intent.getAction())
                                && mBroadcastReceiverCallback != null) {
                            long[] times = IntentUtils.getLongArrayExtra(intent, "times");
                            mBroadcastReceiverCallback.addEventToCalendar(times);
                        } else if (TextUtils.equals("note_convert_todo_notify",
                                intent.getAction()) && mBroadcastReceiverCallback != null) {
                            boolean isConvertTodo = IntentUtils.getBooleanExtra(intent,
                                    "note_convert_todo", false);
                            NotePadLog.info(TAG, "Note convert todo receiver: " + isConvertTodo);
                            mBroadcastReceiverCallback.setIsNoteConvertTodo(isConvertTodo);
                        } else {
                            NotePadLog.info(TAG, "BroadcastReceiver other case.");
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // Only ArrayIndexOutOfBoundsException from reading the extras is caught
                        // here; any other exception propagates.
                        NotePadLog.error(TAG, "receive intent data occur error");
                    }

                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_sync_to_calendar");
            filter.addAction("note_convert_todo_notify");
            // Only senders holding the named read permission are delivered to this receiver. The
            // null scheduler means onReceive runs on the main thread.
            activity.registerReceiver(mBroadcastReceiver, filter, "com.hihonor.notepad.provider.readPermission", null,
                    Context.RECEIVER_EXPORTED);

        }
    }

    /**
     * 接收外部（三方应用）接收的广播，用于外部编辑之后的保存
     *
     * @param activity activity
     */
    public void registerDocumentBroadcastReceiver(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mDocumentReceiver == null) {
            mDocumentReceiver = new BaseBroadcastReceive(new BaseBroadcastReceive.BroadcastCallback() {
                @Override
                public void onBroadcastReceive(Context ctx, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // All extras are read and the attachment id is logged before the action
                        // and message type are checked.
                        String messageType = IntentUtils.getStringExtra(intent, "MessageType");
                        String startFrom = IntentUtils.getStringExtra(intent, "StartFrom");
                        String stringExtra = IntentUtils.getStringExtra(intent, "AttachmentId");
                        String fileName = IntentUtils.getStringExtra(intent, "SpecifyShowFileName");
                        NotePadLog.info(TAG, "attachUUID = " + stringExtra);
                        // Acts only on close messages whose StartFrom equals com.hihonor.notepad
                        // and whose FileChange extra is true. For example, a close with FileChange
                        // false is ignored.
                        if (TextUtils.equals(startFrom, "com.hihonor.notepad") && TextUtils.equals(action,
                                ACTION_HNOFFICE_MESSAGE) &&
                                TextUtils.equals(messageType, "close")) {
                            if (IntentUtils.getBooleanExtra(intent, "FileChange", false) &&
                                    mBroadcastReceiverCallback != null) {
                                // FileUri is passed on only if it is a Uri, and anything else or a
                                // missing extra becomes null, so saveEditedDocument can receive a
                                // null uri.
                                Uri uri = IntentUtils.getExtraObject(intent, "FileUri") instanceof Uri
                                        ? (Uri) IntentUtils.getExtraObject(intent, "FileUri")
                                        : null;
                                mBroadcastReceiverCallback.saveEditedDocument(uri, stringExtra, fileName);
                            }
                        }
                    }
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_HNOFFICE_MESSAGE);
            activity.registerReceiver(mDocumentReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * 接收系统广播，ACTION_SHUTDOWN为关机广播
     *
     * @param activity activity
     */
    public void registerSystemBroadcastReceiver(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mSystemReceiver == null) {
            mSystemReceiver = new BaseBroadcastReceive(new BaseBroadcastReceive.BroadcastCallback() {
                @Override
                public void onBroadcastReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // Shutdown and time changes are tested as separate checks, but any one
                        // action matches at most one of them.
                        if (Intent.ACTION_SHUTDOWN.equals(action) && mBroadcastReceiverCallback != null) {
                            mBroadcastReceiverCallback.doSaveWhenShutDown();
                        }

                        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                            if (mBroadcastReceiverCallback != null) {
                                mBroadcastReceiverCallback.updateModifyTimeView();
                            }
                        }
                    }
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            // Time-zone, time and shutdown actions share this one receiver.
            activity.registerReceiver(mSystemReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * 接收主题变更的广播
     *
     * @param activity activity
     */
    public void registerThemeBroadcastReceiver(Activity activity, Bundle outState) {
        if (activity == null) {
            return;
        }
        if (mThemeReceiver == null) {
            mThemeReceiver = new BaseBroadcastReceive(new BaseBroadcastReceive.BroadcastCallback() {
                @Override
                public void onBroadcastReceive(Context ctx, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // Both a theme apply and any configuration change save state into the
                        // outState captured when the receiver was registered, not into a fresh
                        // bundle.
                        if (TextUtils.equals(action, ACTION_THEME_APPLY) ||
                                TextUtils.equals(action, Intent.ACTION_CONFIGURATION_CHANGED)) {
                            //主题变化，记录存储状态
                            if (mBroadcastReceiverCallback != null) {
                                mBroadcastReceiverCallback.saveToBundle(outState);
                            }
                        }
                    }
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_THEME_APPLY);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            activity.registerReceiver(mThemeReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * 发送广播
     *
     * @param noteId noteId
     * @param activity activity
     */
    public void sendShortBroadCast(Activity activity, String noteId) {
        if (activity == null) {
            return;
        }
        // A null or empty note id sends nothing.
        if (!TextUtils.isEmpty(noteId)) {
            NotesUtils.sendShortcutBroadcast(activity, noteId);
        }
    }

    /**
     * 注销所有监听的广播接收器
     *
     * @param activity activity
     */
    public void unregisterAllBroadcastReceiver(Activity activity) {
        // Pass the activity that registered the receivers. Each non-null receiver is unregistered,
        // released so that any late delivery reaches no callback, and its field is cleared so it
        // can be registered again.
        if (activity == null) {
            return;
        }
        if (mSystemReceiver != null) {
            activity.unregisterReceiver(mSystemReceiver);
            mSystemReceiver.release();
            mSystemReceiver = null;
        }
        if (mBroadcastReceiver != null) {
            activity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver.release();
            mBroadcastReceiver = null;
        }
        if (mThemeReceiver != null) {
            activity.unregisterReceiver(mThemeReceiver);
            mThemeReceiver.release();
            mThemeReceiver = null;
        }
        if (mDocumentReceiver != null) {
            activity.unregisterReceiver(mDocumentReceiver);
            mDocumentReceiver.release();
            mDocumentReceiver = null;
        }
        // Receivers registered after this point deliver to nobody until a new manager is created.
        mBroadcastReceiverCallback = null;
    }

    /**
     * call callback
     */
    public interface NoteBroadcastReceiverCallback {

        /**
         * add to calendar
         *
         * @param times long[] 参数
         */
        void addEventToCalendar(long[] times);

        /**
         * save to bundle
         *
         * @param outState outState
         */
        void saveToBundle(Bundle outState);

        /**
         * 关机，保存类型过程中做的事情
         */
        void doSaveWhenShutDown();

        /**
         * 外部doc保存之后回调函数
         *
         * @param uri 文件uri
         * @param attachmentId  附件的id
         * @param newFileName  新的文档名称
         */
        void saveEditedDocument(Uri uri, String attachmentId, String newFileName);

        /**
         * 更新修改时间UI展示，在时区变化和时间改变的时候调用
         */
        void updateModifyTimeView();

        /**
         * 更新为转待办笔记
         *
         * @param isConvertTodo 是否转为待办笔记
         */
        void setIsNoteConvertTodo(boolean isConvertTodo);
    }
}
