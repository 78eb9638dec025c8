/*
 * Holds process-wide state for a note session opened from an audio AI launch, and answers other
 * code based on it. init reads the launch intent. A boolean extra turns the mode on, and only then
 * are the folder name, note title, device address, product id and audio method code copied into
 * static fields. Each gated public action first checks isDisabled; when the mode is off it does
 * nothing, returns the caller's value, or returns null. reset turns the mode off and rearms the
 * one-time permission broadcast but leaves the other fields as they are. Those fields are only
 * read while enabled, so the next enabling init overwrites them.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.magiclink.SessionServerManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import notes.database.NoteDbUtils;
import logging2.NotePadLog;

import java.util.List;

public final class AudioAiUtils {

    /**
     * Starting value of audioMethodCode before any enabling init. init falls back to 1, not to
     * this value, when the intent has no audio_method extra.
     */
    private static final int AUDIO_METHOD_CODE_DEFAULT = 3;

    /**
     * Sent as broadcast_value in recording_status broadcasts, one for start and one for end.
     */
    private static final int RECORDING_STATUS_START = 1001;
    private static final int RECORDING_STATUS_END = 1002;

    /**
     * Gates getFolderUuid, getAudioMethod, changeTitle and the three broadcasts. Only init and
     * reset change it.
     */
    private static volatile boolean enabled;
    /**
     * Set once the permission request broadcast has gone out, so it is sent at most once until
     * reset clears it.
     */
    private static volatile boolean permissionRequested;

    private static volatile String recordFolder;
    private static volatile String noteName;
    private static volatile String deviceMac;
    private static volatile String deviceProductId;
    private static int audioMethodCode = AUDIO_METHOD_CODE_DEFAULT;

    /**
     * Returns the caller's uuid untouched when disabled. Otherwise returns the uuid of the folder
     * tagged with the stored record folder name, creating and saving that folder on first use, so
     * later calls reuse it.
     */
    public static String getFolderUuid(String uuid) {
        if (isDisabled()) {
            return uuid;
        }
        return findOrCreateFolder(getRecordFolder()).uuid;
    }

    public static JsAudioMethodData getAudioMethod() {
        if (isDisabled()) {
            return null;
        }
        String audioMethod;
        // Maps the code stored by init. 2 gives Sys and 3 gives Mic&Sys. Any other value gives
        // Mic, including the 1 that init stores when the intent has no audio_method extra.
        switch (getAudioMethodCode()) {
            case 2:
                audioMethod = "Sys";
                break;
            case 3:
                audioMethod = "Mic&Sys";
                break;
            default:
                audioMethod = "Mic";
        }
        NotePadLog.info("AudioAIUtils", "fromAudioAIMethod = " + audioMethod);
        // The display name is looked up from the method key, and both go into the data object for
        // the page.
        return new JsAudioMethodData(VoiceCardUtils.getAudioMethodDisplayName(audioMethod), audioMethod);
    }

    private static String getRecordFolder() {
        return recordFolder;
    }

    public static void changeTitle(NoteWebViewManager noteWebViewManager) {
        if (noteWebViewManager == null) {
            NotePadLog.error("AudioAIUtils", "changeTitle noteWebViewManager is null");
            return;
        }
        if (isDisabled()) {
            return;
        }
        // Uses the note name from init, which is Audio AI when the intent carried none. The second
        // argument is passed through as is.
        noteWebViewManager.changeTitle(getNoteName(), "edit");
    }

    private static String getNoteName() {
        return noteName;
    }

    private static int getAudioMethodCode() {
        return audioMethodCode;
    }

    private static String getDeviceMac() {
        return deviceMac;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isFromAudioAi(Intent intent) {
        if (intent == null) {
            NotePadLog.error("AudioAIUtils", "isFromDeviceTrigger intent is null");
            return false;
        }
        // Reads the same flag that init uses but changes no state, so it can be asked of any
        // intent.
        return IntentUtils.getBooleanExtra(intent, "open_from_audio_ai_flag", false);
    }

    public static void init(Intent intent) {
        if (intent == null) {
            NotePadLog.error("AudioAIUtils", "init intent or context is null");
            setEnabled(false);
            return;
        }
        // The flag decides everything. When it is false or missing, the other fields keep their
        // old values, which are read only while enabled.
        setEnabled(IntentUtils.getBooleanExtra(intent, "open_from_audio_ai_flag", false));
        if (!isEnabled()) {
            return;
        }
        // Folder and note name fall back to Audio AI. The device address and product id may stay
        // null when the intent lacks them.
        setRecordFolder(IntentUtils.getStringExtraWithDefault(intent, "record_folder", "Audio AI"));
        setNoteName(IntentUtils.getStringExtraWithDefault(intent, "note_name", "Audio AI"));
        setDeviceMac(IntentUtils.getStringExtra(intent, "device_mac"));
        setDeviceProductId(IntentUtils.getStringExtra(intent, "device_product_id"));
        // With no extra the code becomes 1, which getAudioMethod maps to Mic.
        setAudioMethodCode(IntentUtils.getIntExtra(intent, "audio_method", 1));
    }

    public static boolean isFromDeviceTrigger(Intent intent) {
        if (intent == null) {
            NotePadLog.error("AudioAIUtils", "isFromDeviceTrigger intent is null");
            return false;
        }
        return IntentUtils.getBooleanExtra(intent, "is_from_device_trigger", false);
    }

    private static boolean isPermissionRequested() {
        return permissionRequested;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    public static void reset() {
        setEnabled(false);
        setPermissionRequested(false);
    }

    /**
     * Not gated on the enabled flag. Scans every folder, parses non-empty data1 JSON into an
     * expand entity, and returns the first folder whose audio AI name equals name. A folder whose
     * data1 parses to null is skipped. TextUtils.equals treats two nulls as equal, so a null name
     * matches an entity with no stored name. With no match it builds a folder under a fresh random
     * key, tags it with name, saves it, and returns it.
     */
    public static EntityFolder findOrCreateFolder(String name) {
        List<EntityFolder> allFolders = com.hihonor.notes.db.AppDatabase.getDatabase().folderDao().getAllFolders();
        for (EntityFolder folder : allFolders) {
            if (folder != null && !TextUtils.isEmpty(folder.data1)) {
                com.hihonor.notes.folder.FolderExpandEntity data1 = JsonUtils2.fromJson2(folder.data1, com.hihonor.notes.folder.FolderExpandEntity.class);
                if (data1 != null && TextUtils.equals(data1.getAudioAIName(), name)) {
                    return folder;
                }
            }
        }
        String uuid = com.hihonor.baselib.util.NotesUtils.generateRandomKey();
        com.hihonor.notes.folder.FolderExpandEntity data1 = new com.hihonor.notes.folder.FolderExpandEntity();
        data1.setAudioAIName(name);
        EntityFolder audioFolder = SessionServerManager.createFolder(name, uuid, data1);
        // Saving here is what lets the next lookup find this folder instead of creating another
        // one.
        NoteDbUtils.insertOrReplaceFolder(audioFolder);
        return audioFolder;
    }

    private static String getDeviceProductId() {
        return deviceProductId;
    }

    private static void setRecordFolder(String recordFolder) {
        AudioAiUtils.recordFolder = recordFolder;
    }

    private static void setNoteName(String noteName) {
        AudioAiUtils.noteName = noteName;
    }

    private static void setAudioMethodCode(int audioMethodCode) {
        AudioAiUtils.audioMethodCode = audioMethodCode;
    }

    private static void setDeviceMac(String deviceMac) {
        AudioAiUtils.deviceMac = deviceMac;
    }

    private static void setDeviceProductId(String deviceProductId) {
        AudioAiUtils.deviceProductId = deviceProductId;
    }

    public static void sendPermissionRequestBroadcast(Context context) {
        if (isDisabled()) {
            return;
        }
        if (context == null) {
            NotePadLog.error("AudioAIUtils", "sendPermissionRequestBroadcast context is null");
            return;
        }
        // Only the first call after enabling sends. The flag is set after sendBroadcast returns,
        // and only reset clears it.
        if (isPermissionRequested()) {
            NotePadLog.info("AudioAIUtils", "sendPermissionRequestBroadcast already send");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.audioai.ACTION");
        intent.putExtra("broadcast_type", "permission_request");
        // The device address comes from init and may be null.
        intent.putExtra("broadcast_mac", getDeviceMac());
        context.sendBroadcast(intent);
        setPermissionRequested(true);
        NotePadLog.info("AudioAIUtils", "sendPermissionRequestBroadcast");
    }

    /**
     * Sent on every call, unlike the permission request. Carries the end status with the stored
     * device address and product id, either of which may be null.
     */
    public static void sendRecordingEndBroadcast(Context context) {
        if (isDisabled()) {
            return;
        }
        if (context == null) {
            NotePadLog.error("AudioAIUtils", "sendRecordingEndBroadcast context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.audioai.ACTION");
        intent.putExtra("broadcast_type", "recording_status");
        intent.putExtra("broadcast_value", RECORDING_STATUS_END);
        intent.putExtra("broadcast_mac", getDeviceMac());
        intent.putExtra("broadcast_product_id", getDeviceProductId());
        context.sendBroadcast(intent);
    }

    /**
     * Mirror of the end broadcast, carrying the start status. It is also sent on every call.
     */
    public static void sendRecordingStartBroadcast(Context context) {
        if (isDisabled()) {
            return;
        }
        if (context == null) {
            NotePadLog.error("AudioAIUtils", "sendRecordingStartBroadcast context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.audioai.ACTION");
        intent.putExtra("broadcast_type", "recording_status");
        intent.putExtra("broadcast_value", RECORDING_STATUS_START);
        intent.putExtra("broadcast_mac", getDeviceMac());
        intent.putExtra("broadcast_product_id", getDeviceProductId());
        context.sendBroadcast(intent);
    }

    private static void setEnabled(boolean enabled) {
        AudioAiUtils.enabled = enabled;
    }

    private static void setPermissionRequested(boolean permissionRequested) {
        AudioAiUtils.permissionRequested = permissionRequested;
    }
}
