/*
 * Maps a note and one of its recordings to a short hash key and uses that key to find, read, save
 * and delete the recording's transcription-thumbnail and card-show-state files in the note's
 * recording directory. The key-to-pair map is shared by every instance, loaded lazily from a JSON
 * file in the app data directory, and the whole map is rewritten to that file in the background
 * after each registration. The save methods write the file through VoiceCardUtils, replace older
 * attachment rows of the same kind, then mark the note modified and dirty. File and database
 * methods throw if called on the main thread, while the mark and screenshot methods return null or
 * empty lists without touching storage.
 */
package com.hihonor.notes.note.voicecard.manager

import android.text.TextUtils
import android.util.Pair
import com.google.gson.reflect.TypeToken
import com.hihonor.baselib.thread.ThreadManager
import com.hihonor.baselib.util.FileUtils2
import com.hihonor.baselib.util.JsonUtil2
import com.hihonor.pelrivex.asr.entity.ScreenShotEntity
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity
import com.hihonor.pelrivex.manager.storage.IVoiceDataStorage
import com.hihonor.notes.HnNotePadApplication
import com.hihonor.notes.aigc.meeting.MeetingTorveNixManager
import com.hihonor.notes.db.entity.EntityAttach
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy
import com.hihonor.notes.note.strategy.IDatabaseStrategy
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder
import logging2.NotePadLog
import java.io.File

class NoteVoiceDataFileStorage : IVoiceDataStorage {

    /**
     * Supplies the attach and note DAOs used by saveAsrMap and saveSpeakerInfo.
     */
    private val mDatabaseStrategy: IDatabaseStrategy = DefaultDatabaseStrategy()

    /**
     * Value stored under each hash key and serialized to the JSON file by its field names;
     * toString labels voiceId as groupVoiceId.
     */
    class NoteIdVoiceIdEntity(
        val noteId: String,//笔记uuid
        val voiceId: String // 音频的uuid
    ){
        override fun toString(): String {
            return "NoteIdVoiceIdEntity{noteId=$noteId,groupVoiceId=$voiceId}"
        }
    }

    companion object {
        private const val TAG = "SimpleVoiceDataFileStorage"
        /**
         * Shared by all instances and also used as the lock for itself and for voiceHashLoaded;
         * keys are the decimal strings made in getNoteVoiceIdHash.
         */
        val voiceHash = mutableMapOf<String, NoteIdVoiceIdEntity>()
        /**
         * Set after the first read attempt even when the file is missing or unparseable, so the
         * file is read at most once per process.
         */
        private var voiceHashLoaded = false
        /**
         * Evaluated when the companion is first used, so the application context must already be
         * available.
         */
        val SUFFIX_VOICE_ID_HASH_PATH: String =
            HnNotePadApplication.getAppContext().applicationInfo.dataDir + "/notes/voiceIdHash.json"

        /**
         * 懒加载
         */
        private fun getNoteIdVoiceIdEntities(): Map<String, NoteIdVoiceIdEntity>? {
            // Once the file has been read, the in-memory map is taken as complete and the file is
            // not read again; entries added before the first read are merged with the file's.
            synchronized(voiceHash) {
            if (voiceHashLoaded) {
                return voiceHash
            }
            val content = FileUtils2.readFile(File(SUFFIX_VOICE_ID_HASH_PATH))
            voiceHashLoaded = true
            // Only the first call can return null here; later calls see the flag set and return
            // the map, even if it is empty.
            if (TextUtils.isEmpty(content)) {
                NotePadLog.e(
                    TAG,
                    "getNoteIdVoiceIdEntities:not found note_voice_hash.json "
                )
                return null
            }
            var temp: Map<String, NoteIdVoiceIdEntity>? = null
            // A parse result of null leaves the in-memory map unchanged.
            temp = JsonUtil2.jsonToType(content,
                (object : TypeToken<Map<String, NoteIdVoiceIdEntity>>() {}.type
                    ))
            if (temp != null) {
                // Entries from the file overwrite in-memory entries that have the same key.
                voiceHash.putAll(temp)
                return voiceHash
            } else {
                return null
            }
            }
        }

        fun getNoteIdVoiceIdEntity(noteIdVoiceIdHash: String): NoteIdVoiceIdEntity? {
            val noteIdVoiceIdEntities = getNoteIdVoiceIdEntities()
            // On the first call with no readable file this returns null even if the key was
            // registered in memory earlier.
            return synchronized(voiceHash) { noteIdVoiceIdEntities?.get(noteIdVoiceIdHash) }
        }

        /**
         * 获取笔记id hash id
         *
         * @param noteId 笔记uuid
         * @param voiceUuid 音频的uuid
         * @return 笔记id与音频id的hash值
         */
        fun getNoteVoiceIdHash(noteId: String, voiceUuid: String): String {
            // Example: noteId "a" and voiceUuid "b" give "a_b", whose hashCode is 97*31*31 + 95*31
            // + 98 = 96260, so the key is "96260"; negative hashes keep their minus sign.
            val noteVoiceIdHash = "${noteId}_${voiceUuid}".hashCode().toString()
            // Loads the file's entries first so the background rewrite below does not drop them.
            getNoteIdVoiceIdEntities()
            if (synchronized(voiceHash) { !voiceHash.containsKey(noteVoiceIdHash) }){
                // If another pair already produced the same hash, getOrPut keeps the first pair
                // and this one is not stored.
                synchronized(voiceHash) { voiceHash.getOrPut(noteVoiceIdHash) { NoteIdVoiceIdEntity(noteId, voiceUuid) } }
                saveVoiceIdHash(noteId,voiceUuid,noteVoiceIdHash )
            }else{
                // Both branches schedule a save, so every call rewrites the whole file.
                saveVoiceIdHash(noteId,voiceUuid,noteVoiceIdHash )
            }
            return noteVoiceIdHash
        }

        fun saveVoiceIdHash(noteId: String, voiceUuid: String, noteVoiceIdHash: String) {
            ThreadManager.getInstance().submit {
                // The entire map is serialized under its lock, so the written file reflects every
                // entry present when the task runs; the arguments are used only in the log line.
                synchronized(voiceHash) { FileUtils2.writeToFile(JsonUtil2.toJson(voiceHash), File(SUFFIX_VOICE_ID_HASH_PATH)) }
                NotePadLog.d(
                    TAG, "getNoteVoiceIdHash: noteId" + noteId +
                            ", voiceUuid" + voiceUuid +
                            ", noteVoiceIdHash" + noteVoiceIdHash
                )
            }
        }

        fun getVoiceIdByHash(voiceIdHash: String): String {
            return getNoteIdVoiceIdEntity(voiceIdHash)?.voiceId ?: ""
        }

        fun removeNoteIdVoiceIdEntity() {
            NotePadLog.d(TAG, "removeNoteIdVoiceIdEntity")
            // Deletes only the file; the in-memory map and the loaded flag stay, so lookups still
            // succeed and the next save writes the file again.
            FileUtils2.deleteFile(File(SUFFIX_VOICE_ID_HASH_PATH), false)
        }
    }

    override fun getVoiceIdHashFile(): String {
        return SUFFIX_VOICE_ID_HASH_PATH
    }

    /**
     * No mark-info file is kept by this storage.
     */
    override fun getAllMarkInfoFile(noteIdVoiceIdHash: String): File? {
        return null
    }

    override fun getScreenShotFile(noteIdVoiceIdHash: String): File? {
        return null
    }

    override fun setSaveAllRecordDir(file: File?) {

    }

    /**
     * Removes the persisted hash file through the companion.
     */
    override fun destroy() {
        removeNoteIdVoiceIdEntity()
    }

    /**
     * 删除语音关联的缩略文件
     *
     * @param noteIdVoiceIdHash 笔记id hash 值
     */
    @Synchronized
    override fun removeAsrMap(noteIdVoiceIdHash: String) {
        // Throws RuntimeException on the main thread before any file or map access.
        checkWorkThread()
        var noteIdVoiceIdEntity = getNoteIdVoiceIdEntity(noteIdVoiceIdHash)
        noteIdVoiceIdEntity?.let {
            NotePadLog.d(TAG, "removeAsrMap:noteId" + it.noteId + ", voiceId" + it.voiceId)
            // An unknown hash deletes nothing; otherwise only the first matching file found by
            // getAsrMapSaveFile is deleted.
            getAsrMapSaveFile(it.noteId, it.voiceId)?.delete()
        }
    }

    override fun removeSpeakerMap(noteIdVoiceIdHash: String) {
        checkWorkThread()
        var noteIdVoiceIdEntity = getNoteIdVoiceIdEntity(noteIdVoiceIdHash)
        noteIdVoiceIdEntity?.let {
            val targetFile = getSpeakerSaveFile(it.noteId, it.voiceId)
            NotePadLog.d(
                TAG,
                "removeSpeakerMap:noteId" + it.noteId + ", voiceId" + it.voiceId + ", targetFile" + targetFile
            )
            // Deletes the card-show-state file for the pair, if one is found.
            targetFile?.delete()
        }
    }

    @Synchronized
    override fun getArsMapInfo(noteIdVoiceIdHash: String): String? {
        checkWorkThread()
        var noteIdVoiceIdEntity = getNoteIdVoiceIdEntity(noteIdVoiceIdHash)
        noteIdVoiceIdEntity?.let {
            val targetFile = getAsrMapSaveFile(it.noteId, it.voiceId)
            NotePadLog.d(TAG, "getArsMapInfo:noteId" + it.noteId + ", voiceId" + it.voiceId+ ", targetFile" + targetFile)
            // Null when no file in the note's directory matches the voice id pattern.
            if (targetFile == null) {
                return null
            }
            if (!targetFile.exists()) {
                NotePadLog.w(TAG, "getArsMapInfo target file note exist")
                return null
            }
            // Returns the file content unparsed.
            return FileUtils2.readFile(targetFile)
        }
        return null
    }

    @Synchronized
    override fun getSpeakerInfo(noteIdVoiceIdHash: String): String? {
        checkWorkThread()
        var noteIdVoiceIdEntity = getNoteIdVoiceIdEntity(noteIdVoiceIdHash)
        noteIdVoiceIdEntity?.let {
            // Same steps as getArsMapInfo, but for the card-show-state file.
            val targetFile = getSpeakerSaveFile(it.noteId, it.voiceId)
            NotePadLog.d(TAG, "getSpeakerInfo:noteId" + it.noteId + ", voiceId" + it.voiceId + ", targetFile" + targetFile)
            if (targetFile == null) {
                return null
            }
            if (!targetFile.exists()) {
                NotePadLog.w(TAG, "getArsMapInfo target file note exist")
                return null
            }
            return FileUtils2.readFile(targetFile)
        }
        return null
    }

    /**
     * Returns a new empty list; no mark data is kept.
     */
    override fun getAllMarkInfo(noteIdVoiceIdHash: String?): MutableList<VoiceMarkEntity> {
        return mutableListOf()
    }

    @Synchronized
    override fun saveAsrMap(noteIdVoiceIdHash: String, voiceUuid: String?): Boolean {
        checkWorkThread()
        // A null or empty voiceUuid returns false before the hash is looked up.
        if (TextUtils.isEmpty(voiceUuid)) {
            return false
        }
        NotePadLog.d(TAG, "saveAsrMap called :$noteIdVoiceIdHash")

        /**会议idhash*/
        if (MeetingTorveNixManager.getInstance().isTaskRunning(noteIdVoiceIdHash)) {
            // While a meeting task is running for this hash the save is refused and returns false.
            NotePadLog.d(
                TAG,
                "saveAsrMap:noteIdVoiceIdHash=$noteIdVoiceIdHash, is in meeting asr!"
            )
            return false
        }

        // An unregistered hash returns false without writing anything.
        return getNoteIdVoiceIdEntity(noteIdVoiceIdHash)?.let {
            NotePadLog.d(TAG, "saveAsrMap:noteId=${it.noteId}, voiceId=${it.voiceId} ")
            /**保存缩略图的转写文件，并写到数据库**/
            val saveAsrMapFileByVoiceUuid: EntityAttach? =
                VoiceCardUtils.saveAsrMapFileByVoiceUuid(voiceUuid, it.noteId, it.voiceId)
            // A null attachment from VoiceCardUtils returns false and the database is left
            // unchanged.
            return saveAsrMapFileByVoiceUuid?.let {
                NotePadLog.d(TAG, "saveAsrMap to db")
                // 缩略转写文件的附件类型
                val old = mDatabaseStrategy.attachDao()
                    .getRecordAttachList(it.attachGroup, 20)
                // Rows found for the new attachment's group and type 20 are deleted before the
                // insert, so earlier rows of that type in the group are replaced by the new one.
                old?.let { o -> mDatabaseStrategy.attachDao().delete(o) }

                mDatabaseStrategy.attachDao().insert(it)
                // The note found by the attachment's parentUuid gets the current time as its
                // modified time and is marked dirty.
                val modifyTime = System.currentTimeMillis()
                mDatabaseStrategy.noteDao()
                    .updateModifiedTimeAndDirty(it.parentUuid, modifyTime)
                true
            } ?: false

        } ?: false

    }

    @Synchronized
    override fun saveSpeakerInfo(noteIdVoiceIdHash: String, voiceUuid: String?): Boolean {
        checkWorkThread()
        if (TextUtils.isEmpty(voiceUuid)) {
            return false
        }
        return getNoteIdVoiceIdEntity(noteIdVoiceIdHash)?.let {
            NotePadLog.d(TAG, "saveSpeakerInfo:noteId=${it.noteId}, voiceId=${it.voiceId} ")
            /**保存卡片显示状态文件，并写到数据库**/
            val showFileByVoiceUuid: EntityAttach? =
                VoiceCardUtils.saveShowStateFileByVoiceUuid(
                    voiceUuid,
                    it.noteId,
                    it.voiceId
                )
            return showFileByVoiceUuid?.let {
                // 卡片显示状态文件的附件类型
                val old = mDatabaseStrategy.attachDao()
                    .getByParentId(it.parentUuid, 23)
                // Unlike saveAsrMap, earlier rows are found by the note's parentUuid with type 23
                // rather than by attachment group.
                old?.let { o -> mDatabaseStrategy.attachDao().delete(o) }
                mDatabaseStrategy.attachDao().insert(it)
                val modifyTime = System.currentTimeMillis()
                mDatabaseStrategy.noteDao()
                    .updateModifiedTimeAndDirty(it.parentUuid, modifyTime)
                true
            } ?: false
        } ?: false
    }

    override fun updateMarkName(
        noteIdVoiceIdHash: String,
        displayName: String,
        type: Int
    ): VoiceMarkEntity? {
        // Returns null; no mark is renamed.
        return null
    }

    /**
     * Returns a new empty list and stores nothing; the same holds for each mark and screenshot
     * method below.
     */
    override fun saveMarkInfo(
        noteIdVoiceIdHash: String,
        markEntities: MutableList<VoiceMarkEntity>
    ): MutableList<VoiceMarkEntity>? {
        return mutableListOf()
    }

    override fun saveAllMarkInfo(markInfoList: MutableList<VoiceMarkEntity>?): MutableList<VoiceMarkEntity>? {
        return mutableListOf()
    }

    override fun saveScreenShotInfo(
        noteIdVoiceIdHash: String,
        screenshotEntities: MutableList<ScreenShotEntity>
    ): MutableList<ScreenShotEntity> {
        return mutableListOf()
    }

    override fun addMarkInfo(
        noteIdVoiceIdHash: String,
        addInfoList: MutableList<VoiceMarkEntity>
    ): MutableList<VoiceMarkEntity> {
        return mutableListOf()
    }

    override fun cutoutMarkInfo(
        noteIdVoiceIdHash: String,
        sectionsUs: MutableList<Pair<Long, Long>>
    ): MutableList<VoiceMarkEntity> {
        return mutableListOf()
    }

    override fun removeVoiceMarkInfo(
        noteIdVoiceIdHash: String,
        voiceIdList: List<Int>
    ): List<VoiceMarkEntity> {
        return mutableListOf()
    }

    /**
     * Guard used by the file and database methods so that disk and DAO work never runs on the main
     * thread.
     */
    private fun checkWorkThread() {
        if (ThreadManager.getInstance().isMainThread()) {
            throw RuntimeException("should call in work thread")
        }
    }

    private fun getSaveDir(noteId: String?): File {
        // The directory path comes from WaveRecorder for this note and is created when missing;
        // the result of mkdirs is not checked.
        val dir = File(WaveRecorder.getSaveFilePath(HnNotePadApplication.getAppContext(), noteId, false))
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    protected fun getAsrMapSaveFile(noteId: String, voiceId: String): File? {
        val dir = getSaveDir(noteId)
        // listFiles returns null when the path is not a readable directory, and the method then
        // returns null.
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                val name = file.name
                // Matches by substring, so the first file in listFiles order whose name contains
                // voiceId followed by "__card_asr_" is returned; that order is not defined.
                if (name.contains(voiceId + "__card_asr_")) {
                    return file
                }
            }
        }
        return null
    }

    protected fun getSpeakerSaveFile(noteId: String, voiceId: String): File? {
        val dir = getSaveDir(noteId)
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                val name = file.name
                // Same search as getAsrMapSaveFile, with the "__card_show_state_" pattern.
                if (name.contains(voiceId + "__card_show_state_")) {
                    return file
                }
            }
        }
        return null
    }

}
