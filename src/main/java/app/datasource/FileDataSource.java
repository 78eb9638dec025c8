/*
 * Stores each supported business type as one JSON text file in saveDir, using resolveFile to map
 * the type key to a fixed file name. Read, save, delete and like-status updates throw if called on
 * the main thread, then resolve the file; a key with no mapping makes them return null or do
 * nothing. updateLikeStatus reads the file, sets a likeStatus property and writes the result back
 * through saveData.
 */
package app.datasource;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.File;

import app.pelrivex.util.FileUtils2;
import app.threading.MainHandler;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

public class FileDataSource implements DataSource {
    /**
     * Parent directory for every file resolveFile returns; it is public and reassignable, so later
     * resolutions follow any change.
     */
    public File saveDir;

    public FileDataSource(File saveDir) {
        this.saveDir = saveDir;
    }

    @Override
    public String getLastSaveData(String bizType) {
        VoiceLogger.logInfo("FileDataSource", "getLastSaveData " + bizType);
        assertWorkThread();
        File targetFile = resolveFile(bizType);
        if (null == targetFile) {
            return null;
        }

        // Unknown keys and missing files both yield null here, unlike EmptyDataSource, which
        // returns an empty string.
        if (!targetFile.exists()) {
            Log.w("FileDataSource", "getLastSaveData target file note exist");
            return null;
        }
        return CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(targetFile));
    }

    @Override
    public void saveData(String bizType, String contend) {
        VoiceLogger.logInfo("FileDataSource", "saveData " + bizType);
        assertWorkThread();
        // Null or empty content is dropped before any file work, so the existing file is kept
        // rather than cleared.
        if (TextUtils.isEmpty(contend)) {
            return;
        }
        File targetFile = resolveFile(bizType);
        if (null == targetFile) {
            return;
        }
        // Between this delete and the write no file exists for the key, so a concurrent
        // getLastSaveData can get null.
        if (targetFile.exists()) {
            VoiceLogger.logWarning("FileDataSource", "saveData target file exist, delete it," + targetFile.getName());
            //noinspection ResultOfMethodCallIgnored
            targetFile.delete();
        }
        CommonUtils2.saveStringToFile(contend, FileUtils2.getCanonicalPathOrEmpty(targetFile));
    }

    /**
     * Only builds the path, with no main-thread check and no existence check, so the returned File
     * may not exist yet.
     */
    @Override
    public File getSaveTargetFile(String bizType) {
        VoiceLogger.logInfo("FileDataSource", "getSaveTargetFile " + " dataType = " + bizType);
        return resolveFile(bizType);
    }

    /**
     * Maps twelve keys by exact, case-sensitive match; for example "note-summary-interview" gives
     * saveDir/call_ai_summary_interview.json, and a null or unmatched key returns null.
     */
    public final File resolveFile(String bizType) {
        if ("call-summary-normal".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_result.json");
        } else if ("type_ai_summary_block".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_block.json");
        } else if ("note-summary-regular-report".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_regular.json");
        } else if ("note-summary-brainstorming".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_brainstorming.json");
        } else if ("note-summary-interview".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_interview.json");
        } else if ("note-summary-training-improvement".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_training_improvement.json");
        } else if ("note-summary-presentation-meeting".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_presentation_meeting.json");
        } else if ("type_ai_summary_todo_block".equals(bizType)) {
            return new File(saveDir, "call_ai_summary_todo_block.json");
        } else if ("agi-record-summary".equals(bizType)) {
            return new File(saveDir, "ai_summary_template_normal.json");
        } else if ("agi-callrecord-summary".equals(bizType)) {
            return new File(saveDir, "ai_summary_template_call.json");
        } else if ("type_ai_summary_slate_json".equals(bizType)) {
                return new File(saveDir, "ai_summary_template_slate_json.json");
        } else if ("type_ai_summary_result".equals(bizType)) {
            return new File(saveDir, "ai_summary_share_slate_json.json");
        } else {
            return null;
        }
    }

    /**
     * Throws RuntimeException when MainHandler reports the main thread, so every file access that
     * calls this must run on a worker thread.
     */
    public final void assertWorkThread() {
        if (MainHandler.isMainThread()) {
            throw new RuntimeException("should call in work thread");
        }
    }

    /**
     * Read-modify-write of the whole JSON: likeStatus is set to fileContent as a string property,
     * replacing any earlier value; a null parse result skips the update without writing.
     */
    @Override
    public void updateLikeStatus(String key, String fileContent) {
        assertWorkThread();
        File targetFile = resolveFile(key);
        if (null == targetFile) {
            return;
        }
        String json = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(targetFile));
        JsonObject object = JsonUtils2.parseJsonObject(json);
        if (object == null) {
            return;
        }
        object.addProperty("likeStatus", fileContent);
        // saveData repeats the thread check, deletes the old file and writes the new JSON under
        // the same key.
        saveData(key, JsonUtils2.toJsonString(object));
    }

    @Override
    public void deleteData(String keyType) {
        VoiceLogger.logInfo("FileDataSource", "deleteData " + keyType);
        assertWorkThread();
        File targetFile = resolveFile(keyType);
        if (null == targetFile) {
            return;
        }
        // An absent file or unknown key is a silent no-op, and the result of the delete is not
        // checked.
        if (!targetFile.exists()) {
            return;
        }
        targetFile.delete();
    }

}
