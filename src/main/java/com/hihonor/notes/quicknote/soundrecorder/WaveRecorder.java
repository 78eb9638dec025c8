package com.hihonor.notes.quicknote.soundrecorder;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.QuickNoteRecorderController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import app.asr.agent.AsrAgent;

/**
 * wave file recorder
 */
public class WaveRecorder {
    /**
     * Every log line in this class uses this tag, and calculateWavRmsAsync reaches it through
     * getTag() from inside its Runnable.
     */
    private static final String TAG = "h";

    /**
     * This is created lazily in getInstance() and then never replaced, so every caller shares one
     * 30 MB PCM buffer and one recording state.
     */
    private static WaveRecorder INSTANCE;

    private static final Object LOCK = new Object();

    private byte[] buffer = null;

    private int byteCount = 0;

    private Context context = null;

    private QuickNoteSoundRecorder.RecordCallback recordCallback;

    private String uuid = "";

    /**
     * whether to prompt the user that the maximum capacity has been reached,
     * only consider whether the available capacity is less than 20M.
     */
    private boolean maxCapacityWarned = false;

    /**
     * the number of calls to writeData.
     */
    private int writeCount = 0;

    /**
     * private constructor
     */
    private WaveRecorder() {
    }

    /**
     * get singleton instance
     *
     * @return instance
     */
    public static synchronized WaveRecorder getInstance() {
        // The class lock and LOCK are both held here, so a second thread can never build a second
        // instance.
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new WaveRecorder();
            }

            return INSTANCE;
        }
    }

    /**
     * start to create buffer for writing, should call this function firstly when start
     * to do recording
     */
    public synchronized void startToWrite(Context context, String uuid,
                                          QuickNoteSoundRecorder.RecordCallback callback) {
        this.context = context;
        this.uuid = uuid;
        this.recordCallback = callback;
        // An existing buffer is reused only when it is allocated and still empty. After
        // saveToWaveFile it is null, so a new one is allocated. If it still holds data, it is
        // replaced, and that unsaved PCM is dropped.
        if (buffer == null || byteCount != 0) {
            // 30 MB pcm buffer
            buffer = new byte[31457280];
        }

        byteCount = 0;
        writeCount = 0;
    }

    /**
     * start to write pcm data to memory
     *
     * @param buf    buf
     * @param offset offset
     * @param size   size
     */
    public synchronized void writeData(byte[] buf, int offset, int size) {
        if (buffer == null) {
            Log.e(TAG, "write mBuffer is null, please startToWrite firstly");
            return;
        }

        // The overflow flush only happens when a context is set; without one, the loop below
        // copies only the bytes that still fit.
        if (byteCount + size > buffer.length && context != null) {
            Log.i(TAG, " auto save file, write data is cache maximum:" + buffer.length);
            // false means the file is placed under the note path, not the task path.
            String savedPath = saveToWaveFile(context, uuid, false);
            if (recordCallback != null && savedPath != null) {
                recordCallback.onRecordFileCreated(savedPath);
            }

            // saveToWaveFile sets buffer to null once the write is attempted, so this call
            // allocates a fresh buffer and resets byteCount before the retry.
            startToWrite(context, uuid, recordCallback);
            // The retry writes the same chunk into the empty buffer.
            writeData(buf, offset, size);
            return;
        }

        // The byteCount bound is a second guard, so the copy can never run past the end of buffer.
        for (int loop = 0; loop < size && byteCount < buffer.length; loop++) {
            buffer[byteCount++] = buf[loop + offset];
        }

        // QuickNote: check the record size and notify the user
        if (writeCount % 2000 == 0) {
            checkNoteAvailableSize(byteCount);
            writeCount = 0;
        }

        writeCount++;
    }

    /**
     * save the pcm data in memory into a .wav file
     *
     * @param context context
     * @return string string
     */
    public synchronized String saveToWaveFile(Context context,
                                              String uuid,
                                              boolean isTask) {
        String file = null;
        String pathStr = null;
        if (buffer == null) {
            Log.e(TAG, "saveToWaveFile mBuffer is null, please startToWrite firstly");
            return "";
        }

        Log.i(TAG, "saveToWaveFile...start");
        // Original-recording mode and "quick" note type use a fresh quick-note name in the note or
        // task folder. Other cases use the voice-card final path.
        if (VoiceCardStateManager.isUseOriginalRecording() || AsrAgent.getInstance().getNoteType().equals("quick")) {
            pathStr = createSavePath(context, uuid, isTask);
        } else {
            pathStr = VoiceCardUtils.getFinalFilePath(context, uuid, isTask);
        }
        // A pending request to turn original recording off is applied here, after the path is
        // chosen, so this save still uses the old mode.
        if (VoiceCardStateManager.isPrepareSetOriginalRecordingFalseFlag()
                && VoiceCardStateManager.isUseOriginalRecording()) {
            VoiceCardStateManager.setPrepareSetOriginalRecordingFalseFlag(false);
            VoiceCardStateManager.setUseOriginalRecording(false);
        }
        final long sampleRate = 16000;
        final int channel = 1;
        // This equals sampleRate × channel × 2 bytes per 16-bit sample: 16000 × 1 × 2 = 32000.
        final long byteRate = 32000;
        OutputStream fos = openFileOutputStream(pathStr);
        if (fos == null) {
            // No stream is written in this case, and the buffer is kept.
            return null;
        }

        OutputStream os = null;
        try {
            // writeWavHeader returns the same stream it was given, so os and fos refer to one
            // stream.
            os = writeWavHeader(fos, byteCount, sampleRate, channel, byteRate);
        } catch (IOException e) {
            Log.e(TAG, "Exception while write wave header");
            pathStr = null;
        }

        if (os != null) {
            try {
                fos.write(buffer, 0, byteCount);
                file = pathStr;
            } catch (IOException e) {
                Log.e(TAG, "Exception while write wave bytes");
            } finally {
                try {
                    os.flush();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while flushing fileoutputstream");
                    file = null;
                } finally {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Exception while closing fileoutputstream");
                        file = null;
                    }
                    // clear down, must clean anyway
                    buffer = null;
                }
            }
        } else {
            file = pathStr;
        }

        try {
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception occur closing os");
        }

        return file;
    }

    /**
     * Any existing file at this path is deleted first, so the stream always starts from an empty
     * file. It returns null for an empty name, a failed create, or a failed open.
     */
    public static OutputStream openFileOutputStream(String fileName) {
        Log.i(TAG, "getFileOutputStream...start");
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "fileName be null");
            return null;
        }

        File sdFile = new File(fileName);
        try {
            if (sdFile.exists()) {
                // A failed delete is only logged. createNewFile then returns false for the
                // existing file, and null is returned.
                if (!sdFile.delete()) {
                    Log.e(TAG, "delete file failed.");
                }
            }

            if (!sdFile.createNewFile()) {
                Log.e(TAG, "create new file failed.");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception while create new file of app.cache");
            return null;
        }

        OutputStream outputStream = null;
        try {
            Log.i(TAG, "prepare to construct file out put stream");
            outputStream = new FileOutputStream(sdFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "erro is FileNotFoundException");
        }
        return outputStream;
    }

    /**
     * compute the rms value of the original data
     *
     * @param audioByteData audio byte data
     * @param size          size
     * @return rms
     */
    static short calculateWavRms(byte[] audioByteData, int size) {
        return computeRms(audioByteData, size);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * computeRms
     *
     * @param data           data
     * @param validAudioSize byteBuf size
     * @return RMS
     */
    private static short computeRms(byte[] data, int validAudioSize) {
        double rms = 0;
        int loop = 0;
        double powerSum = 0d;

        // Samples are read as 16-bit little-endian: the byte at loop+1 is the high byte.
        for (loop = 0; loop < validAudioSize; loop += 2) {
            short val = bytesToShort(data[loop + 1], data[loop]);
            // The square of a short fits in an int (at most 32768² = 1073741824), but the sum is
            // kept in a double so that long inputs do not overflow.
            powerSum += val * val;
        }
        double powerAvg = 0;
        // A size of zero gives an RMS of 0 and avoids dividing by zero.
        if (validAudioSize > 0) {
            // The divisor is the sample count. For example, 1280 bytes give 640 samples.
            powerAvg = powerSum / (validAudioSize / 2.0);
            rms = Math.sqrt(powerAvg);
        }

        // The RMS of 16-bit samples is at most 32768, and casting that peak to short wraps it to a
        // negative value.
        return (short) rms;
    }

    /**
     * convert the bytes to a short
     *
     * @param highByte highByte
     * @param lowByte  lowByte
     * @return short
     */
    private static short bytesToShort(byte highByte, byte lowByte) {
        // Masking stops sign extension of the low byte, which would otherwise overwrite the high
        // byte with ones.
        return (short) ((highByte & 0xFF) << 8 | (lowByte & 0xFF));
    }

    /**
     * Calculate the root mean square value of a given WAV file.
     *
     * @param filePath     wav file path
     * @param rmsCallback rms callback
     */
    public static void calculateWavRmsAsync(final String filePath,
                                            final RmsCallback rmsCallback) {
        if (!QuickNoteRecorderController.fileExists(filePath)) {
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Short> audioBarData = new ArrayList<>(50);
                File f = new File(filePath);
                RandomAccessFile raf = null;
                // This skips the standard 44-byte header that writeWavHeader produces.
                int wavHeaderLen = 44;
                try {
                    raf = new RandomAccessFile(f, "r");
                    raf.seek(wavHeaderLen);
                    // Each 1280-byte read (640 samples, 40 ms at 16 kHz mono) gives one bar value.
                    // A short final read uses only nRead bytes.
                    byte[] data = new byte[1280]; // bufferSize = 1280 ;
                    int nRead;
                    while ((nRead = raf.read(data)) != -1) {
                        audioBarData.add(calculateWavRms(data, nRead));
                    }
                } catch (FileNotFoundException e) {
                    Log.e(getTag(), "calculateWavRmsAsync, " +
                            "FileNotFoundException.");
                } catch (IOException i) {
                    Log.e(getTag(), "calculateWavRmsAsync, IOException.");
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException io) {
                            Log.e(getTag(), "calculateWavRmsAsync, finally" +
                                    " IOException.");
                        }
                    }
                }

                // After an I/O error the callback still receives whatever bars were computed,
                // which may be none.
                if (rmsCallback != null) {
                    rmsCallback.onResult(audioBarData);
                }
            }
        });
    }

    /**
     * get the number of bytes currently written to the buffer
     *
     * @return written byte count
     */
    public static int getBufferSize() {
        // Calling this creates the singleton if it does not exist yet, and returns 0 in that case.
        return getInstance().byteCount;
    }

    /**
     * get record folder name from uuid
     *
     * @param uuid uuid
     * @return record folder name
     */
    public static String getUuidFromFileName(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        String[] split = uuid.split("_|\\.|\\/");
        if (split.length >= 5) {
            return split[split.length - 5];
        }

        return null;
    }

    /**
     * create quick note record file name
     *
     * @return record file name
     */
    public static String createQuickNoteFileName() {
        return createQuickNoteRecordName(null);
    }

    /**
     * create quick note record file name
     *
     * @param uuid uuid
     * @return record file name
     */
    public static String createQuickNoteRecordName(String uuid) {
        return NotesUtils.generateNoteUuid() + "_quicknote_"
                + "record_"
                + System.currentTimeMillis() + ".wav";
    }

    /**
     * create voice info file path
     *
     * @param context  context
     * @param uuid     uuid
     * @param fileName fileName
     * @return File
     */
    public static File createCardAsrFile(Context context, String uuid, String fileName, String content) {
        if (context == null || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            Log.e(TAG, "create asr map file info fail: " + uuid);
            return null;
        }
        String createAsnFileName = fileName + "_card_asr_" + System.currentTimeMillis() + ".json";
        String path = getSaveFilePath(context, uuid, false) + createAsnFileName;
        return FileUtils2.saveStringToFile(content, path);
    }

    /**
     * create voice info file path
     *
     * @param context  context
     * @param uuid     uuid
     * @param fileName fileName
     * @return File
     */
    public static File createCardTorveNixFile(Context context, String uuid, String fileName, String content) {
        if (context == null || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            Log.e(TAG, "create asr map file info fail: " + uuid);
            return null;
        }
        String createAsnFileName = fileName + "_card_offline_asr_" + System.currentTimeMillis() + ".json";
        String path = getSaveFilePath(context, uuid, false) + createAsnFileName;
        return FileUtils2.saveStringToFile(content, path);
    }

    /**
     * create asr tab file path
     *
     * @param context  context
     * @param type     type
     * @param uuid    uuid
     * @param fileName fileName
     * @return File
     */
    public static File createVoiceTabFile(Context context, int type, String uuid, String fileName, String tabContent) {
        if (context == null || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(tabContent)) {
            Log.e(TAG, "create voice tab file info fail: " + uuid);
            return null;
        }
        final String fileNameNew = createTabFileName(fileName, type);
        String path = getSaveFilePath(context, uuid, false) + fileNameNew;
        // mind map image: the content is a uri to copy from
        if (type == 32) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "failed to delete file");
            }
            return FileUtils2.copyFileByUri(context, Uri.parse(tabContent), file);
        } else {
            return FileUtils2.saveStringToFile(tabContent, path);
        }
    }

    /**
     * create mark info file
     *
     * @param context  context
     * @param uuid     uuid
     * @param fileName fileName
     * @param noteInfo noteInfo
     * @return File
     */
    public static File createMarkInfoFile(Context context, String uuid, String fileName, String noteInfo) {
        if (context == null || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(noteInfo)) {
            Log.e(TAG, "create mark info fail: " + uuid);
            return null;
        }
        String createFileName = fileName + "_card_mark_info_" + System.currentTimeMillis() + ".json";
        String path = getSaveFilePath(context, uuid, false) + createFileName;
        return FileUtils2.saveStringToFile(noteInfo, path);
    }

    public static File createCardShowStateFile(Context context, String uuid, String fileName, String showStateInfo) {
        if (context == null || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(showStateInfo)) {
            Log.e(TAG, "create show state file info fail: " + uuid);
            return null;
        }
        String createAsnFileName = fileName + "_card_show_state_" + System.currentTimeMillis() + ".json";
        String path = getSaveFilePath(context, uuid, false) + createAsnFileName;
        return FileUtils2.saveStringToFile(showStateInfo, path);
    }

    public static File createDisSpeakersAsrResFile(Context context,
                                                   String uuid,
                                                   String fileName,
                                                   String disSpeakersAsrRes) {
        String createFileName = fileName + "_dis_speakers_asr_res_" + System.currentTimeMillis() + ".json";
        String path = getSaveFilePath(context, uuid, false) + createFileName;
        return FileUtils2.saveStringToFile(disSpeakersAsrRes, path);
    }

    public static File createRecordMapFile(Context context,
                                           String uuid,
                                           String fileName,
                                           String asrMapContent,
                                           boolean isAfterAsr) {
        String createFileName = fileName + "_" + (isAfterAsr ? "asr_map_" : "record_map_")
                + System.currentTimeMillis() + ".json";
        String path = getSaveFilePath(context, uuid, false) + createFileName;
        return FileUtils2.saveStringToFile(asrMapContent, path);
    }


    /**
     * The merged file is kept in the note folder, and an existing file is reused, not emptied. A
     * failed create is only logged, and the File is still returned.
     */
    public static File createMergedFile(Context context, String uuid) {
        String mergedFileName = "record_" + "merge_" + uuid + ".wav";
        File mergeFile = new File(getSaveFilePath(context, uuid, false), mergedFileName);
        if (!mergeFile.exists()) {
            try {
                mergeFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createPerformMergedFile error:" + e.getMessage());
            }
        }

        return mergeFile;
    }

    public static File createMergedSameFile(Context context, String uuid, int partIndex) {
        String mergedFileName = "record_" + "merge_" + Integer.toString(partIndex) + "_" + uuid + ".wav";
        // Unlike createMergedFile, this file goes in the app cache directory, and partIndex keeps several
        // merge parts separate.
        File mergeFile = new File(context.getCacheDir(), mergedFileName);
        if (!mergeFile.exists()) {
            try {
                mergeFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createPerformMergedsameFile error:");
            }
        }

        return mergeFile;
    }

    /**
     * get the save path for the files of a note or task, creating the folder if needed
     *
     * @param context context
     * @param uuid    uuid
     * @return path
     */
    public static String getSaveFilePath(Context context, String uuid, boolean isTask) {
        if (context == null) {
            return "";
        }

        String pathSave;

        if (isTask) {
            pathSave = context.getApplicationInfo().dataDir + "/tasks/" + uuid + "/";
        } else {
            pathSave = context.getApplicationInfo().dataDir + "/notes/" + uuid + "/";
        }

        // Ids beginning with the collect-center prefix are redirected to the collect-center
        // folder. If its canonical path fails, the default notes path is kept.
        if (!TextUtils.isEmpty(uuid) && uuid.startsWith("collctcenter")) {
            Log.i(TAG, "getSaveFilePath collectCenter");
            try {
                pathSave = NotesUtils.getCollectCenterNoteDir(context, uuid).getCanonicalPath()
                        + "/";
            } catch (IOException e) {
                Log.e(TAG, "Exception while getCanonicalPath of getSaveFilePath");
            }
        }

        File dir = new File(pathSave);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdirs();
            Log.i(TAG, "getSaveFilePath mkdir: " + mkdir);
        }

        return pathSave;
    }

    /**
     * get the record directory path
     *
     * @param context context
     * @return path
     */
    public static String getRecordDirPath(Context context) {
        if (context == null) {
            return "";
        }

        return context.getApplicationInfo().dataDir + "/record/";
    }

    public static String createSavePath(Context context, String uuid, boolean isTask) {
        File resultFile = null;
        if (isTask) {
            resultFile = NotesUtils.getOrCreateSubDir(context, uuid);
        } else {
            resultFile = NotesUtils.getNotesSubDir(context, uuid);
        }

        // mkdir creates only the last level, so the parent must already exist.
        if (!resultFile.exists() && !resultFile.mkdir()) {
            Log.e(TAG, "mkdir error");
            return null;
        }

        try {
            return resultFile.getCanonicalPath() + "/" + createQuickNoteRecordName(uuid);
        } catch (IOException e) {
            Log.e(TAG, "Exception while getCanonicalPath of app.cache");
            return null;
        }
    }

    public interface RmsCallback {
        /**
         * on result callback
         *
         * @param arrayList rms result list
         */
        void onResult(ArrayList<Short> arrayList);
    }

    /**
     * This returns the parent folder name of the path. Under /collectCenter/ that name gets the
     * collctcenter prefix, so it matches the ids that getSaveFilePath redirects.
     */
    public static String getCollectCenterFolderName(String savePath) {
        String uuid = null;
        if (TextUtils.isEmpty(savePath)) {
            return uuid;
        }
        String[] split = savePath.split("\\/");
        if (split.length >= 2) {
            if (savePath.contains("/collectCenter/")) {
                uuid = split[split.length - 2];
                if (!TextUtils.isEmpty(uuid) && !uuid.startsWith("collctcenter")) {
                    uuid = "collctcenter" + uuid;
                }
            } else {
                uuid = split[split.length - 2];
            }
        }

        return uuid;
    }

    /**
     * check the remaining note capacity and warn or stop recording when it runs low
     *
     * @param byteCount recorded audio size
     */
    private void checkNoteAvailableSize(int byteCount) {
        // The quota left after subtracting the audio still held in memory.
        long freeSpace = NotesUtils.getRemainingQuota(context, uuid);
        long remainingCapacity = freeSpace - byteCount;
        Log.i(TAG, "checkNoteAvailableSize freeSpace:" + freeSpace + " audioSize:" + byteCount);
        // warn once when less than 20 MB remain
        if (!maxCapacityWarned
                && remainingCapacity <= 20971520L) {
            Log.i(TAG, "checkNoteAvailableSize about to reach the maximum capacity.");
            maxCapacityWarned = true;
            ThreadManager.getInstance().postToMain(this::notifyMaxCapacityReached);
        }
        // Once nothing is left, every check from here on posts another stop to the main thread.
        if (remainingCapacity <= 0L) {
            Log.i(TAG, "checkNoteAvailableSize max size limit reached.");
            if (recordCallback != null) {
                ThreadManager.getInstance().postToMain(this::stopRecordingAtMaxCapacity);
            } else {
                Log.e(TAG, "checkNoteAvailableSize mRecordCallBack is null.");
            }
        }
    }

    /**
     * notifyMaxCapacityReached
     */
    private void notifyMaxCapacityReached() {
        ToastUtil.getInstance().showToastById(context,
                R.string.notes_reaching_max_capacity);
    }

    // stop recording and show the max capacity toast
    private void stopRecordingAtMaxCapacity() {
        // This runs on the main thread, and recordCallback is read at that point, not when the
        // stop was posted.
        recordCallback.onStopRecording();
        ToastUtil.getInstance().showToastById(context,
                R.string.audio_notes_reached_max_capacity);
    }

    /**
     * writeWavHeader
     *
     * @param os            os
     * @param dataLength    dataLength
     * @param sampleRate    sampleRate
     * @param channelsCount channelsCount
     * @param byteRate      byteRate
     * @return OutputStream
     * @throws IOException IOException
     */
    private static OutputStream writeWavHeader(OutputStream os, long dataLength,
                                               long sampleRate, int channelsCount, long byteRate) throws IOException {
        if (os == null) {
            return null;
        }
        // dataLength & 0xff is to ensure that only the low 8 bits are retained,
        // and the same is true for other (dataLength >> **) & 0xff
        byte[] header = new byte[]{'R', 'I', 'F', 'F', // Chunk ID
                (byte) ((dataLength + 36) & 0xff), // Chunk Size
                (byte) ((dataLength + 36 >> 8) & 0xff), (byte) ((dataLength + 36 >> 16) & 0xff),
                (byte) ((dataLength + 36 >> 24) & 0xff), 'W', 'A', 'V', 'E', // Format
                'f', 'm', 't', ' ', // Subchunk1 ID
                16, 0, 0, 0, // Subchunk1 Size
                1, 0, // Audio Format
                (byte) channelsCount, 0, // Num Channels
                (byte) (sampleRate & 0xff), // Sample Rate
                (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff),
                (byte) ((sampleRate >> 24) & 0xff), (byte) (byteRate & 0xff), // Byte Rate
                (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff), (byte) (channelsCount * 16 / 8), // Block Align
                0, 16, 0, // Bits Per Sample
                'd', 'a', 't', 'a', // Subchunk2 ID
                (byte) (dataLength & 0xff), // Subchunk2 Size
                (byte) ((dataLength >> 8) & 0xff), (byte) ((dataLength >> 16) & 0xff),
                (byte) ((dataLength >> 24) & 0xff)};

        os.write(header, 0, 44);

        return os;
    }

    /**
     * create summary file info
     *
     * @param fileName fileName
     * @return File
     */
    public static String createSummaryFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create summary file info fail: uuid is null");
            return null;
        }
        return fileName + "_card_summary_" + System.currentTimeMillis() + ".json";
    }

    /**
     * create voice info file path
     *
     * @param fileName fileName
     * @return File
     */
    public static String createCardAsrFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create asr map file info fail: uuid is null");
            return null;
        }
        return fileName + "_card_asr_" + System.currentTimeMillis() + ".json";
    }

    /**
     * create mark info file
     *
     * @param fileName fileName
     * @return File
     */
    public static String createMarkInfoFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create asr map file info fail: uuid is null");
            return null;
        }
        return fileName + "_card_mark_info_" + System.currentTimeMillis() + ".json";
    }

    /**
     * create Overview file info
     *
     * @param fileName fileName
     * @return File
     */
    public static String createOverviewFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create Overview file info fail: uuid is null");
            return null;
        }
        return fileName + "_card_overview_" + System.currentTimeMillis() + ".json";
    }

    /**
     * create Coherence file info
     *
     * @param fileName fileName
     * @return File
     */
    public static String createCoherenceFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create coherence file info fail: uuid is null");
            return null;
        }
        return fileName + "_card_coherence_" + System.currentTimeMillis() + ".json";
    }

    /**
     * create mind map image file name
     *
     * @param fileName fileName
     * @return File
     */
    public static String createMindMapImageFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create coherence file info fail: uuid is null");
            return null;
        }
        return fileName + "_card_mind_map_image_" + System.currentTimeMillis() + ".png";
    }

    /**
     * get ai tab file info
     *
     * @param noteType note type
     * @return fileName
     */
    public static String createTabFileName(String fileName, int noteType) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "create tab file info fail: uuid is null");
            return null;
        }
        String createFileName = "";
        // Unknown types return "", not null, so callers build a path to the folder itself.
        switch (noteType) {
            case 30: // summary
                createFileName = createSummaryFileName(fileName);
                break;
            case 29: // overview
                createFileName = createOverviewFileName(fileName);
                break;
            case 31: // coherence
                createFileName = createCoherenceFileName(fileName);
                break;
            case 32: // mind map image
                createFileName = createMindMapImageFileName(fileName);
                break;
            default:
                break;
        }
        return createFileName;
    }

    /**
     * has enough space for ai or asr cache.
     *
     * @return true if has enough space. false otherwise.
     */
    public static boolean hasEnoughCacheSpace(Context context) {
        if (context == null) {
            return false;
        }
        File cacheDir = context.getCacheDir();
        StatFs statFs;
        try {
            statFs = new StatFs(cacheDir.getPath());
        } catch (IllegalArgumentException e) {
            return false;
        }
        long blockSize = statFs.getBlockSizeLong();
        long availableSize = statFs.getAvailableBlocksLong() * blockSize;
        // The threshold is 100 MiB = 104857600 bytes. The product is computed in int, which is
        // still within range.
        return availableSize >= (100 * 1024 * 1024);
    }

    public static String createCardShowStateName(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "get show state file info fail: uuid is null");
            return null;
        }
        return uuid + "_card_show_state_" + System.currentTimeMillis() + ".json";
    }

    public static String createScreenShotFileName(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "create ScreenShot fail: uuid is null");
            return null;
        }
        return uuid + "_screen_shot_" + System.currentTimeMillis() + "_external_bringin_record__import_not.jpg";
    }

    public static String createScreenShotInfoName(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "create ScreenShot info fail: uuid is null");
            return null;
        }
        return uuid + "_screen_shot_" + System.currentTimeMillis() + ".json";
    }
}
