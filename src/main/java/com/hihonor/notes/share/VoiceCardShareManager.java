/*
 * Loads voice-card records for a note's recording attachments on a private background thread and
 * pushes their data to a registered callback. addAttachments stores the attachments and path, then
 * posts an init message. The handler runs initVoiceData, which re-posts itself every 100 ms until
 * attachments exist, and then loadVoiceData builds a VoiceCardFileManager. That manager's init
 * callback calls the four request methods and onInitComplete. Each request method, also callable
 * from JavaScript, looks up voiceCardMap by uuid and forwards one piece to the callback.
 * requestVoiceInfo remembers every uuid so notifyPendingCards can later resend text-mode info, and
 * release stops the thread and disables further posting.
 */
package com.hihonor.notes.share;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class VoiceCardShareManager {

    private static final String TAG = "VoiceCardShareManager";
    private static final int MSG_INIT_DATA = 1000;

    /**
     * Accumulates every list passed to addAttachments; nothing in this class removes entries, so
     * each reload sees all attachments added so far.
     */
    private final List<EntityAttach> attachList = new ArrayList<>();
    /**
     * Every uuid passed to requestVoiceInfo, including ones with no loaded record;
     * notifyPendingCards iterates it, and nothing here clears it.
     */
    private final Set<String> voiceUuidSet = ConcurrentHashMap.newKeySet();
    /**
     * Replaced as a whole in loadVoiceData by the file manager's map. Until then it is empty, so
     * every lookup returns null and the request methods log and return.
     */
    private Map<String, RecordVoiceCardEntity> voiceCardMap = new ConcurrentHashMap<>();
    private String filePath;
    private WeakReference<Activity> activityRef;
    /**
     * The background looper and its handler are created together in the constructor and nulled
     * together in release; a null handler is how the other methods detect release.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * May be null at any time; every use checks it, so with no callback all results are silently
     * dropped.
     */
    private VoiceCardCallback voiceCardCallback;

    /**
     * The thread starts at once and runs until release, so every instance must be released.
     */
    public VoiceCardShareManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
        handlerThread = new HandlerThread("VoiceCardShareManager-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the init message does work; any other code is ignored.
                if (msg.what != MSG_INIT_DATA) {
                    return;
                }
                initVoiceData();
            }
        };
    }

    /**
     * Each call also overwrites filePath with the latest path and posts another init message, so
     * loading re-runs over the whole accumulated list. After release the attachments are still
     * stored, but nothing is loaded.
     */
    public void addAttachments(List<EntityAttach> attachments, String path) {
        attachList.addAll(attachments);
        filePath = path;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_INIT_DATA);
        }
    }

    /**
     * Sends each remembered uuid a text-mode VoiceCardInfo with an empty time list. The flag picks
     * REMAIN_ASR_CONTENTS or NO_ASR_CONTENTS. Because the set is never cleared, repeated calls
     * resend to the same uuids, and nothing is sent if the set is empty or the callback is null.
     */
    public void notifyPendingCards(boolean keepAsrContents) {
        if (voiceUuidSet.isEmpty()) {
            return;
        }
        if (keepAsrContents) {
            for (String voiceUuid : voiceUuidSet) {
                VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
                voiceCardInfo.setUuid(voiceUuid);
                voiceCardInfo.setTimeList(new ArrayList<>());
                voiceCardInfo.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
                voiceCardInfo.setModel(VoiceCardInfo.MODAL_TEXT);
                if (voiceCardCallback != null) {
                    voiceCardCallback.sendVoiceInfo(voiceUuid, voiceCardInfo);
                }
            }
        } else {
            for (String voiceUuid : voiceUuidSet) {
                VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
                voiceCardInfo.setUuid(voiceUuid);
                voiceCardInfo.setTimeList(new ArrayList<>());
                voiceCardInfo.setNoAsrContents(VoiceCardInfo.NO_ASR_CONTENTS);
                voiceCardInfo.setModel(VoiceCardInfo.MODAL_TEXT);
                if (voiceCardCallback != null) {
                    voiceCardCallback.sendVoiceInfo(voiceUuid, voiceCardInfo);
                }
            }
        }

    }

    /**
     * Returns true at the first record whose ASR data has a non-null, non-empty list. Returns
     * false before loading, while the map is still empty.
     */
    public boolean hasAsrContent() {
        boolean hasContent = false;
        if (voiceCardMap.isEmpty()) {
            return false;
        }
        for (RecordVoiceCardEntity recordVoiceCardEntity : voiceCardMap.values()) {
            RecordJsAsrMapData asrMapData = recordVoiceCardEntity.getAsrMapData();
            if (asrMapData != null && asrMapData.getList() != null && !asrMapData.getList().isEmpty()) {
                hasContent = true;
                break;
            }
        }
        return hasContent;
    }

    /**
     * removeCallbacksAndMessages(null) drops all pending messages, including a queued 100 ms
     * retry. quitSafely lets messages already due finish. Nulling the handler stops addAttachments
     * and initVoiceData from posting again.
     */
    public void release() {
        if (activityRef != null) {
            activityRef = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
            handlerThread = null;
            handler = null;
        }
    }

    /**
     * Runs on the handler thread. With no attachments yet it re-posts itself after 100 ms, polling
     * until addAttachments supplies some or release nulls the handler.
     */
    private void initVoiceData() {
        if (attachList == null || attachList.size() == 0) {
            NotePadLog.warn(TAG, "MSG_INIT_DATA DELAY 100 MS");
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_INIT_DATA, 100);
            }
        } else {
            loadVoiceData();
        }
    }

    /**
     * Creates a fresh file manager on each run. The callback is registered before
     * addAllRecordAttach. Each time the manager invokes it with an id, it sends, in order, voice
     * info, marks, ASR map and speaker state for that id, then calls onInitComplete.
     */
    private void loadVoiceData() {
        if (attachList.isEmpty()) {
            return;
        }
        VoiceCardFileManager voiceCardFileManager = new VoiceCardFileManager(filePath);
        voiceCardFileManager.setInitCallback(new Consumer<String>() {
            @Override
            public void accept(String attachId) {
                requestVoiceInfo(attachId);
                requestMarkInfo(attachId);
                requestAsrMap(attachId);
                requestSpeakerInfo(attachId);
                if (voiceCardCallback != null) {
                    voiceCardCallback.onInitComplete();
                }
            }
        });
        voiceCardFileManager.addAllRecordAttach(filePath, attachList);
        // The request methods read this map, so lookups only succeed once it has been taken from
        // the file manager.
        voiceCardMap = voiceCardFileManager.getVoiceMap();
    }

    /**
     * Forwards the record's show state. It is skipped when the uuid is null or unknown, the state
     * is null, or no callback is set. As a JavascriptInterface method, a WebView page can call it
     * directly with a uuid string.
     */
    @JavascriptInterface
    public void requestSpeakerInfo(String voiceUuid) {
        NotePadLog.info(TAG, "requestAsrMap:" + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestAsrMap error for voiceUuid is null");
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = voiceCardMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.warn(TAG, "voiceUuid is note exist.");
            return;
        }

        RecordVoiceCardShowState voiceCardShowState = recordVoiceCardEntity.getVoiceCardShowState();
        if (voiceCardCallback != null && voiceCardShowState != null) {
            voiceCardCallback.sendSpeakerInfo(voiceUuid, voiceCardShowState);
        }
    }

    /**
     * Forwards the record's ASR map data. It is skipped for a null or unknown uuid, null data, or
     * a missing callback.
     */
    @JavascriptInterface
    public void requestAsrMap(String voiceUuid) {
        NotePadLog.info(TAG, "requestAsrMap:" + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestAsrMap error for voiceUuid is null");
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = voiceCardMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.warn(TAG, "voiceUuid is note exist.");
            return;
        }

        RecordJsAsrMapData asrMapData = recordVoiceCardEntity.getAsrMapData();
        if (asrMapData != null && voiceCardCallback != null) {
            voiceCardCallback.sendAsrMap(voiceUuid, asrMapData);
        }
    }

    /**
     * The uuid is stored before the lookup, so even an unknown uuid is included in later
     * notifyPendingCards calls. Record type 19 or 26 sends a text-mode info with an empty time
     * list, and its ASR flag comes from shouldKeepAsrContents. Any other type sends card-mode info
     * with the record's times and NO_ASR_CONTENTS.
     */
    @JavascriptInterface
    public void requestVoiceInfo(String voiceUuid) {
        NotePadLog.info(TAG, "requestVoiceInfo: " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestVoiceInfo error for voiceUuid is null");
            return;
        }
        voiceUuidSet.add(voiceUuid);
        RecordVoiceCardEntity recordVoiceCardEntity = voiceCardMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.warn(TAG, "voiceUuid is note exist.");
            return;
        }
        if (recordVoiceCardEntity.getRecordType() == 19 || recordVoiceCardEntity.getRecordType() == 26) {
            VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
            voiceCardInfo.setUuid(voiceUuid);
            voiceCardInfo.setTimeList(new ArrayList<>());
            boolean shouldKeepContents = false;
            if (voiceCardCallback != null) {
                shouldKeepContents = voiceCardCallback.shouldKeepAsrContents();
            }
            if (shouldKeepContents) {
                voiceCardInfo.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
            } else {
                voiceCardInfo.setNoAsrContents(VoiceCardInfo.NO_ASR_CONTENTS);
            }
            voiceCardInfo.setModel(VoiceCardInfo.MODAL_TEXT);
            if (voiceCardCallback != null) {
                voiceCardCallback.sendVoiceInfo(voiceUuid, voiceCardInfo);
            }
            return;
        }
        VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
        voiceCardInfo.setUuid(voiceUuid);
        // List order follows the time map's values iteration order.
        voiceCardInfo.setTimeList(new ArrayList<>(recordVoiceCardEntity.getRecordTimeMap().values()));
        voiceCardInfo.setNoAsrContents(VoiceCardInfo.NO_ASR_CONTENTS);
        voiceCardInfo.setModel(VoiceCardInfo.MODAL_CARD);
        if (voiceCardCallback != null) {
            voiceCardCallback.sendVoiceInfo(voiceUuid, voiceCardInfo);
        }
    }


    /**
     * Sends a new list built from the record's mark set, so the receiver gets its own list; order
     * follows the set's iteration order.
     */
    @JavascriptInterface
    public void requestMarkInfo(String voiceUuid) {
        NotePadLog.info(TAG, "requestMarkInfo:" + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestMarkInfo error for voiceUuid is null");
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = voiceCardMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.warn(TAG, "voiceUuid is note exist.");
            return;
        }
        if (voiceCardCallback != null) {
            voiceCardCallback.syncMarkList(voiceUuid, new ArrayList<>(recordVoiceCardEntity.getVoiceMarkSet()));
        }
    }

    /**
     * Can be set or replaced after loading has started; passing null silences every output.
     */
    public void setVoiceCardCallback(VoiceCardCallback callback) {
        this.voiceCardCallback = callback;
    }

    /**
     * Receives the data this class produces; each voiceMd5 argument is the same uuid string used
     * as the voiceCardMap key.
     */
    public interface VoiceCardCallback {
        void sendAsrMap(String voiceMd5, RecordJsAsrMapData mapData);

        void syncMarkList(String voiceMd5, List<RecordVoiceMarkEntity> markList);

        void sendVoiceInfo(String voiceMd5, VoiceCardInfo info);

        void sendSpeakerInfo(String voiceMd5, RecordVoiceCardShowState state);

        boolean shouldKeepAsrContents();

        void onInitComplete();
    }
}
