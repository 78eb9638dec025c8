/*
 * Tracks running voice-recognition tasks grouped by a group id and drives a status notification
 * from them. onEvent and onError route incoming events to start and finish handlers, which all
 * synchronize on this listener while editing an insertion-ordered map from group id to the ids of
 * its running tasks. The first start that arrives while nothing is tracked triggers
 * updateNotification for that group; when a finish leaves the map empty, endNotification is
 * called, otherwise the notification is updated for the earliest-added group still tracked. Both
 * notification hooks run with this listener's lock held.
 */
package notification;

import android.text.TextUtils;

import com.hihonor.pelrivex.manager.callback.EventListener;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Set;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.pelrivex.util.CollectionUtils;
import app.qualanex.VoiceLogger;

/**
 * a Eventlistener of uuid.
 */
public class NotificationEventListener implements EventListener<RecognizeEvent, RecognizeError> {
    private static final String TAG = "NotificationEventListener";

    // uuid,key的队列
    private LinkedHashMap<String, Set<String>> recognizingTaskInfo = new LinkedHashMap<>();

    /**
     * Removes one task id from its group and drops the group once its set is empty, but unlike
     * onTaskFinish it never updates or ends the notification; blank ids are logged and ignored.
     */
    private synchronized void onTaskCompressFinish(String groupUuid, String uuid) {
        if (TextUtils.isEmpty(groupUuid) || TextUtils.isEmpty(uuid)) {
            VoiceLogger.logError(TAG, "onTaskFinish id is null");
            return;
        }
        Set<String> runningUuid = recognizingTaskInfo.get(groupUuid);
        if (runningUuid == null) {
            return;
        }
        runningUuid.remove(uuid);
        if (CollectionUtils.isEmpty(runningUuid)) {
            recognizingTaskInfo.remove(groupUuid);
        }
    }

    /**
     * Blank ids are logged and ignored. Otherwise the task leaves its group's set and an emptied
     * group is removed; the notification then ends if no group remains, else it moves to the head
     * group. E.g. with groups A then B tracked, finishing A's last task removes A and calls
     * updateNotification(B).
     */
    private synchronized void onTaskFinish(String groupUuid, String uuid) {
        if (TextUtils.isEmpty(groupUuid) || TextUtils.isEmpty(uuid)) {
            VoiceLogger.logError(TAG, "onTaskFinish id is null");
            return;
        }
        Set<String> runningUuid = recognizingTaskInfo.get(groupUuid);
        if (runningUuid != null) {
            runningUuid.remove(uuid);
        }
        if (CollectionUtils.isEmpty(runningUuid)) {
            recognizingTaskInfo.remove(groupUuid);
        }
        if (recognizingTaskInfo == null || recognizingTaskInfo.isEmpty()) {
            endNotification(groupUuid);
        } else {
            // 获取队列中头部元素
            String earliestAddGroupVoiceUuid = recognizingTaskInfo == null
                    ? null : recognizingTaskInfo.keySet().iterator().next();
            VoiceLogger.logInfo(TAG, "onTaskFinish earliestAddGroupVoiceUUid:" + earliestAddGroupVoiceUuid);
            if (!TextUtils.isEmpty(earliestAddGroupVoiceUuid)) {
                updateNotification(earliestAddGroupVoiceUuid);
            }
        }
    }

    private synchronized void onTaskStarted(String groupUuid, String uuid, boolean isFirstUuid) {
        // Checked before the put below, so the update fires only for a start that arrives while
        // nothing is tracked.
        if (recognizingTaskInfo == null || recognizingTaskInfo.isEmpty()) {
            updateNotification(groupUuid);
        }
        // A first-in-group start replaces any existing set for the group with a new empty one and
        // records no task id; a later start adds its id, creating the set if the group is new.
        if (isFirstUuid) {
            recognizingTaskInfo.put(groupUuid, new HashSet<>());
        } else {
            if (recognizingTaskInfo.containsKey(groupUuid)) {
                Optional.ofNullable(recognizingTaskInfo.get(groupUuid)).ifPresent(set -> set.add(uuid));
            } else {
                HashSet<String> value = new HashSet<>();
                value.add(uuid);
                recognizingTaskInfo.put(groupUuid, value);
            }
        }
    }

    /**
     * An error ends a task through the same path as codes 70 and 80, using the error's group and
     * task ids.
     */
    @Override
    public final void onError(RecognizeError error) {
        if (error == null) {
            VoiceLogger.logError(TAG, "onError null info!");
            return;
        }
        // 清除对应的任务
        onTaskFinish(error.getGroupVoiceId(), error.getVoiceId());
    }

    @Override
    public final void onEvent(RecognizeEvent recognizeEvent) {
        if (recognizeEvent == null) {
            VoiceLogger.logError(TAG, "global offline onEvent, result is null");
            return;
        }
        VoiceLogger.logInfo(TAG, "onEvent:" + recognizeEvent.describe());
        // 10、5 为任务开始（5 为组内首个任务），70、80 为任务结束
        if (10 == recognizeEvent.getEventCode()) {
            onTaskStarted(recognizeEvent.getGroupVoiceId(), recognizeEvent.getVoiceId(), false);
        } else if (5 == recognizeEvent.getEventCode()) {
            onTaskStarted(recognizeEvent.getGroupVoiceId(), recognizeEvent.getVoiceId(), true);
        } else if (70 == recognizeEvent.getEventCode()) {
            onTaskFinish(recognizeEvent.getGroupVoiceId(), recognizeEvent.getVoiceId());
        } else if (80 == recognizeEvent.getEventCode()) {
            onTaskFinish(recognizeEvent.getGroupVoiceId(), recognizeEvent.getVoiceId());
        }
    }

    /**
     * 更新离线状态栏
     */
    public void updateNotification(String groupUuid) {

    }

    /**
     * 结束离线状态栏
     */
    public void endNotification(String earliestAddGroupVoiceUuid) {

    }
}
