/*
 * Receives recordings sent from a watch over device sessions and turns them into notes with voice
 * attachments. ensureSessionServer registers a message server and a file server; the file server
 * writes what it receives into the external watch dir. When a file session opens, a timer starts
 * that keeps leasing it and requests a resource through BraneTixHelper. When a batch finishes,
 * onReceiveFileFinished decides whether to run syncWatchFiles on a VoiceThreadManager worker,
 * which copies the files, inserts folder, attachment and note rows, then deletes the sources. The
 * session references, currentUuid, timing fields and timer are shared across callback, worker and
 * timer threads.
 */
package com.hihonor.notes.magiclink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.hwddmp.sessionservice.ISessionListenerST;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.hwddmp.sessionservice.SessionServiceST;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderExpandEntity;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import app.cloud.codec.FileHmacUtils;
import feature.AsrFeatureChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SessionServerManager {
    private static final String TAG = "SessionServerManager";

    /**
     * Subdirectory of the app's external files dir. The file session server receives into it, and
     * syncWatchFiles scans it with one subdirectory per transfer.
     */
    private static final String FOLDER_WATCH_DIR = "/watch/";

    /**
     * Both extensions are matched with contains() in the session callback and isValidWatchDir, but
     * with endsWith() in isMp3 and isJson.
     */
    private static final String EXTEND_JSON = ".json";

    private static final String EXTEND_MP3 = ".mp3";

    /**
     * Folder uuid given to a note whose folder name could not be parsed from its recording file
     * name, or had no mapping.
     */
    private static final String DEF_WATCH_UUID = "eda801b5$0e24$4835$9288$cad0a537274a";

    /**
     * Period in milliseconds of the renewal timer task that leases the file session.
     */
    private static final int INTERVAL_RENEWAL_SESSION = 50 * 1000;

    /**
     * Read once when the class loads. isDeviceSupported looks for a positive entry in this
     * comma-separated list, and every public entry point checks it first.
     */
    private static final String capabilityLevel = AsrFeatureChecker.getProperty("msc.super_device.capability_level", "");

    /**
     * Minimum gap between two resource requests in renewSessionIfNeeded. With the 50 s tick, after
     * a request at 0 s the next one happens at the 250 s tick.
     */
    private static final long MAX_TIME_OUT = 240 * 1000L; // 240 second

    /**
     * Time of the last resource request. stopRenewalTimer resets it to 0, so the first tick of the
     * next session requests again at once.
     */
    private long lastRenewTime;

    private Context mContext;

    /**
     * Uuid prefix (the first path segment) of the files in the current transfer. It decides
     * whether a finished batch creates notes and which mp3 sizes count toward transferredSize. The
     * sync lambda clears it.
     */
    private volatile String currentUuid;

    /**
     * Set only after the file session server is created successfully. ensureSessionServer uses it
     * to avoid creating the servers twice, and removeSessionServers clears it.
     */
    private volatile boolean mIsSessionServerCreated = false;

    private volatile boolean mIsFileSessionOpened = false;

    /**
     * File session with flag 4, stored by the file listener. The renewal timer reads it to lease
     * the session, and it is cleared when the session with the same channel id closes.
     */
    private volatile SessionST mFileSession = null;

    private SessionST mMsgSession = null;

    private Timer mTimer = null;

    /**
     * Set each time a file session opens. It is the start point for the transmit time reported
     * after a batch.
     */
    private long mTransmitStartTime = 0;

    /**
     * Updated for each mp3 path in a finished batch. A transmit report is sent only when this is
     * later than mTransmitStartTime.
     */
    private long mLastMp3Time = 0;

    /**
     * Bytes of mp3 files whose path contains currentUuid. copyWatchFiles resets it to 0 for each
     * watch dir it copies.
     */
    private float transferredSize = 0;

    /**
     * Holder idiom: INSTANCE is built when SessionHolder is first initialised, on the first
     * getInstance call, and the JVM's class initialisation makes that happen once even under
     * concurrent calls.
     */
    private static final class SessionHolder {
        private static final SessionServerManager INSTANCE = new SessionServerManager();

        public static SessionServerManager getInstance() {
            return INSTANCE;
        }
    }

    private SessionServerManager() {
        if (mContext == null) {
            mContext = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        }
    }

    public static SessionServerManager getInstance() {
        Log.i(TAG, "SessionServerManager getInstance");
        return SessionHolder.getInstance();
    }

    /**
     * Listener for the message session server. Only the open and close callbacks act; they track
     * the session with flag 1 in mMsgSession.
     */
    private ISessionListenerST mIMsgSessionListner = new ISessionListenerST() {
        @Override
        public void onMessageReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onBytesReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onAudioReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onVideoReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onCommandReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onSendMessageResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendBytesResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendAudioResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendVideoResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendCommandResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onNetworkDetect(SessionST session, String remote) {
        }

        @Override
        public void onTransError(SessionST session, int errorCode) {
        }

        @Override
        public boolean onDataAvailable(SessionST session, int len) {
            return false;
        }

        @Override
        public int onSessionOpened(SessionST session) {
            if (session == null) {
                Log.e(TAG, "session is null");
                return 0;
            }
            Log.i(TAG, "received the msg session callback: " + session);
            int curFlag = session.getFlags();
            boolean isServerSession = session.isServerSide();
            Log.i(TAG, "open session flag:" + curFlag + " isServerSide:" + isServerSession);
            String peerUid = session.getPeerUid();
            // Only a session reporting flag 1 is kept as the message session; other flags are
            // logged and ignored.
            if (curFlag == 1) {
                mMsgSession = session;
            }
            return 0;
        }

        @Override
        public void onSessionClosed(SessionST session) {
            if (session != null) {
                Log.i(TAG, "session close, error code: " + session.getErrorCode()
                        + " type: " + session.getFlags());
                // Clears the field only when the closing session has the same channel id, so
                // closing some other session leaves the stored one alone.
                if (mMsgSession != null
                        && mMsgSession.getChannelId() == session.getChannelId()) {
                    mMsgSession = null;
                }
            }
        }

        @Override
        public void onReceiveFileFinished(SessionST session, int fileCount, List<String> files, int flags) {
        }
    };

    /**
     * Listener for the file session server. Open starts the lease timer and the timing for
     * reports, close stops it, and onReceiveFileFinished drives note creation from the received
     * files.
     */
    private ISessionListenerST mIFileSessionListener = new ISessionListenerST() {
        @Override
        public void onMessageReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onBytesReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onAudioReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onVideoReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onCommandReceived(SessionST session, byte[] bytes) {
        }

        @Override
        public void onSendMessageResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendBytesResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendAudioResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendVideoResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onSendCommandResult(SessionST session, int ret, int count) {
        }

        @Override
        public void onNetworkDetect(SessionST session, String remote) {
        }

        @Override
        public void onTransError(SessionST session, int errorCode) {
        }

        @Override
        public boolean onDataAvailable(SessionST session, int len) {
            return false;
        }

        @Override
        public int onSessionOpened(SessionST session) {
            if (session == null) {
                Log.e(TAG, "session is null");
                return 0;
            }
            // Set for any non-null session, but only a session with flag 4 becomes mFileSession
            // and starts the lease timer.
            mIsFileSessionOpened = true;
            Log.i(TAG, "received the sessionOpen callback event session =" + session);
            int curFlag = session.getFlags();
            boolean isServerSession = session.isServerSide();
            Log.i(TAG, "open session flag:" + curFlag + " isServerSide:" + isServerSession);
            String peerUid = session.getPeerUid();
            if (curFlag == 4) {
                mFileSession = session;
                startRenewalTimer();
            }
            NotePadReporter.reportWatchCreateSession();
            // Start of the transfer window. After the batch is synced, the time of the last mp3
            // minus this value is reported.
            mTransmitStartTime = System.currentTimeMillis();
            return 0;
        }

        @Override
        public void onSessionClosed(SessionST session) {
            if (session != null) {
                Log.i(TAG, "session close, error code: " + session.getErrorCode()
                        + " type: " + session.getFlags());
                if (mFileSession != null && session.getChannelId() == mFileSession.getChannelId()) {
                    mFileSession = null;
                }
            }
            // Runs even for a null session, so the opened flag is always cleared and the timer
            // stopped, which also releases the resource.
            mIsFileSessionOpened = false;
            stopRenewalTimer();
        }

        @Override
        public void onReceiveFileFinished(SessionST session, int result, List<String> files, int isFolder) {
            ISessionListenerST.super.onReceiveFileFinished(session, result, files, isFolder);
            // A session error closes the session off the callback thread and reports the result
            // code with zero time and size. No notes are created and the received files stay in
            // the watch dir.
            if (session.getErrorCode() != 0) {
                Log.e(TAG, "on receive file finish error code: "
                        + session.getErrorCode() + " type: " + session.getFlags());
                closeFileSessionAsync(session);
                NotePadReporter.reportWatchTransmitResult(result, 0L, 0.0F);
                return;
            }
            if (CollectionUtils.isEmpty(files)) {
                Log.e(TAG, "on receive file finish, file is null.");
                closeFileSessionAsync(session);
                return;
            }
            boolean isNeedCreate = false;
            // Walks the batch to decide whether notes must be made. For "abc/1_rec.mp3" with
            // currentUuid empty, fileUuid is "abc": it only records the mp3 time and continues.
            // Then "abc/mark.json" sets isNeedCreate. A file from a different uuid than a
            // non-empty currentUuid also sets it, even an mp3.
            for (String file : files) {
                String[] splitStr = file.split("/");
                String fileUuid;
                // A path with no "/" splits into one element, so the whole path is used as its
                // uuid.
                if (splitStr != null && splitStr.length > 1) {
                    fileUuid = splitStr[0];
                } else {
                    fileUuid = file;
                }
                if (!TextUtils.isEmpty(currentUuid) && !TextUtils.equals(currentUuid, fileUuid)) {
                    currentUuid = fileUuid;
                } else if (file.contains(EXTEND_JSON)) {
                    currentUuid = fileUuid;
                } else {
                    // mp3 files only record the transfer time, they do not trigger note creation
                    if (file.contains(EXTEND_MP3)) {
                        currentUuid = fileUuid;
                        mLastMp3Time = System.currentTimeMillis();
                    }
                    continue;
                }
                isNeedCreate = true;
            }
            Log.i(TAG, "is need create note :" + isNeedCreate);
            // Note creation runs off the callback thread. currentUuid is cleared after syncing,
            // so a later batch starts fresh.
            if (isNeedCreate) {
                // The lambda syncs, clears currentUuid and closes this session on the worker in
                // that order. A transmit report is made only when an mp3 arrived after the session
                // opened.
                VoiceThreadManager.getInstance().execute(() -> {
                    syncWatchFiles("SessionClosed");
                    currentUuid = "";
                    closeFileSession(session);
                    if (mLastMp3Time > mTransmitStartTime) {
                        long transmitTime = mLastMp3Time - mTransmitStartTime;
                        Log.i(TAG, "transmitTime: " + transmitTime);
                        NotePadReporter.reportWatchTransmitResult(result, transmitTime, transferredSize);
                    }
                });
            }
        }
    };

    /**
     * ensure create session server.
     */
    public void ensureSessionServer() {
        // Refreshes the context on every call and creates both servers only while the created flag
        // is false, so repeated calls after success do nothing.
        if (!isDeviceSupported()) {
            Log.i(TAG, "device is not support");
            return;
        }
        mContext = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        Log.i(TAG, "mIsSessionServerCreated = " + mIsSessionServerCreated);
        if (!mIsSessionServerCreated) {
            createSessionServers();
        }
    }

    /**
     * is file session opened.
     *
     * @return isFileSessionOpened
     */
    public boolean isFileSessionOpened() {
        return mIsFileSessionOpened;
    }

    /**
     * destroy session.
     */
    public void destroySession() {
        // Sessions are closed on the worker thread, while the timer is stopped and the resource
        // released on the caller thread right away.
        Log.i(TAG, "session destroy");
        if (!isDeviceSupported()) {
            Log.i(TAG, "device is not support");
            return;
        }
        VoiceThreadManager.getInstance().execute(() -> closeAllSessions());
        stopRenewalTimer();
    }

    /**
     * try to remove session servers.
     */
    public void removeSessionServersAsync() {
        if (!isDeviceSupported()) {
            Log.i(TAG, "device is not support");
            return;
        }
        // Removes both servers on the worker. It has no effect unless the servers were created
        // successfully.
        VoiceThreadManager.getInstance().execute(() -> removeSessionServers());
    }

    /**
     * sync watch files to Note
     *
     * @param methodName caller name, "SessionClosed" when called after a file session finished
     */
    public void syncWatchFiles(String methodName) {
        // Uses the two lists and the folder map as out-parameters through createWatchNotes,
        // loadFolders and bindNotesToFolders, then saves everything and updates the search index
        // with the new note uuids.
        if (!isDeviceSupported()) {
            Log.i(TAG, "device is not support");
            return;
        }
        Log.i(TAG, "copy file begin, in " + methodName);
        File syncDirFile = getWatchFileDir();
        File[] files = syncDirFile.listFiles();
        if (files == null || files.length == 0) {
            Log.e(TAG, "file list is null");
            return;
        }
        List<EntityAttach> attachList = new ArrayList<>();
        List<EntityNote> noteList = new ArrayList<>();
        Map<String, String> mCreateFolders = new HashMap<>();
        // In session-close mode a dir needs both an mp3 and a json to be imported, and nothing is
        // deleted when no note results. Other callers import mp3-only dirs and wipe the watch dir
        // when nothing is importable.
        boolean isSessionClose = TextUtils.equals("SessionClosed", methodName);
        createWatchNotes(noteList, attachList, mCreateFolders, files, isSessionClose);
        // Notes are saved only when at least one note and one attachment were built.
        if (CollectionUtils.isEmpty(noteList) || CollectionUtils.isEmpty(attachList)) {
            Log.i(TAG, "list is null, remove watch file: " + isSessionClose);
            if (!isSessionClose) {
                deleteWatchFiles(syncDirFile);
            }
            return;
        }
        List<EntityFolder> folderList = new ArrayList<>();
        // Must run before bindNotesToFolders: it fills every map value with a folder uuid that
        // bindNotesToFolders then copies into the notes.
        loadFolders(mCreateFolders, folderList);
        List<String> noteIds = new ArrayList<>();
        bindNotesToFolders(mCreateFolders, noteList, noteIds);
        saveWatchData(syncDirFile, folderList, noteList, attachList);
        MagicSearchDispatcher.getInstance().getIndexManager().update(noteIds);
    }

    /**
     * For example "0,2" returns true at "2", while "" or "0,0" return false. An entry that does
     * not parse is taken as 0.
     */
    private boolean isDeviceSupported() {
        Log.i(TAG, "capabilities " + capabilityLevel);
        if (TextUtils.isEmpty(capabilityLevel)) {
            return false;
        }

        boolean result = false;
        String[] capabilities = capabilityLevel.split(",");
        for (String s : capabilities) {
            int level = CommonUtils2.parseIntOrDefault(s, 0);
            if (level > 0) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The map goes from watch folder name to folder uuid, and values start empty. Each stored
     * folder whose data1 JSON carries a matching watchName fills in its uuid; names still empty
     * afterwards get new folders.
     */
    private void loadFolders(Map<String, String> createFolders, List<EntityFolder> folderList) {
        List<EntityFolder> dbFolderList = AppDatabase.getDatabase().folderDao().getAllFolders();
        if (CollectionUtils.isEmpty(dbFolderList)) {
            addMissingFolders(createFolders, folderList);
            return;
        }
        for (EntityFolder dbFolder : dbFolderList) {
            if (dbFolder == null || TextUtils.isEmpty(dbFolder.data1)) {
                continue;
            }
            FolderExpandEntity folderEntity = JsonUtils2.fromJson2(dbFolder.data1, FolderExpandEntity.class);
            // replace only updates keys already in the map, so stored folders for names not in
            // this batch are ignored.
            if (folderEntity != null && createFolders.containsKey(folderEntity.getWatchName())) {
                createFolders.replace(folderEntity.getWatchName(), dbFolder.uuid);
            }
        }
        addMissingFolders(createFolders, folderList);
    }

    /**
     * Creates a folder row with a fresh random uuid for each name that has no uuid yet, and writes
     * that uuid back into the map so the notes can be bound to it.
     */
    private void addMissingFolders(Map<String, String> createFolders, List<EntityFolder> folderList) {
        for (Map.Entry<String, String> entry : createFolders.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            String name = entry.getKey();
            String uuid = NotesUtils.generateRandomKey();
            FolderExpandEntity folderEntity = new FolderExpandEntity();
            folderEntity.setWatchName(name);
            folderList.add(createFolder(name, uuid, folderEntity));

            createFolders.replace(name, uuid);
        }
    }

    /**
     * Until this runs, each note's folderUuid holds the parsed folder name, not a uuid. It is
     * swapped for the mapped uuid; an empty or unmapped name, such as "" which is never a key,
     * falls back to DEF_WATCH_UUID.
     */
    private void bindNotesToFolders(Map<String, String> createFolders, List<EntityNote> noteList,
                                    List<String> noteIds) {
        for (EntityNote noteEntity : noteList) {
            noteIds.add(noteEntity.uuid);
            String folderId = createFolders.get(noteEntity.folderUuid);
            if (TextUtils.isEmpty(folderId)) {
                noteEntity.folderUuid = DEF_WATCH_UUID;
                continue;
            }
            noteEntity.folderUuid = folderId;
        }
    }

    private void saveWatchData(File fileDir, List<EntityFolder> folderList, List<EntityNote> noteList,
                               List<EntityAttach> attachList) {
        try {
            if (CollectionUtils.isNotEmpty(folderList)) {
                AppDatabase.getDatabase().folderDao().insertFolderList(folderList);
            }
            AppDatabase.getDatabase().attachDao().insertAll(attachList);
            long[] insertIds = AppDatabase.getDatabase().noteDao().insertNotes(noteList);
            if (insertIds != null && insertIds.length == noteList.size()) {
                Log.i(TAG, "remove watch file.");
                deleteWatchFiles(fileDir);
            }
            int insertNoteCount = insertIds != null ? insertIds.length : 0;
            Log.i(TAG, "insert watch note success, folder:" + folderList.size() + " , note: "
                    + insertNoteCount + " , attach :" + attachList.size());
        } catch (Exception e) {
            Log.e(TAG, "create fail.");
        }
    }

    /**
     * Deletes through SessionServiceST with paths relative to the watch dir. In each non-empty
     * subdirectory the children go first, then the subdirectory itself; plain files and empty dirs
     * are deleted directly.
     */
    private void deleteWatchFiles(File syncDirFile) {
        // Creates the session servers first if they do not exist yet, before the deletes go
        // through SessionServiceST.
        ensureSessionServer();
        try {
            String basePath = syncDirFile.getPath();
            File[] uuidDir = syncDirFile.listFiles();
            if (uuidDir != null) {
                for (File file : uuidDir) {
                    String currentDir = toRelativePath(file.getPath(), basePath);
                    File[] watchFiles = file.listFiles();
                    if (file.isDirectory() && watchFiles != null && watchFiles.length != 0) {
                        for (File watchFile : watchFiles) {
                            String currentFilePath = toRelativePath(watchFile.getPath(), basePath);
                            SessionServiceST.deleteFile("com.dorbebex.watchaudionote.file", currentFilePath);
                        }
                        SessionServiceST.deleteFile("com.dorbebex.watchaudionote.file", currentDir);
                    } else {
                        SessionServiceST.deleteFile("com.dorbebex.watchaudionote.file", currentDir);
                    }
                }
            }
            Log.i(TAG, "watch dir delete");
        } catch (Exception e) {
            Log.e(TAG, "delete watch file exception.");
        }
    }

    /**
     * With base "/x/watch" and path "/x/watch/abc/f.mp3", replace gives "/abc/f.mp3" and the
     * result is "abc/f.mp3". A remainder of just "/" is returned unchanged.
     */
    private String toRelativePath(String path, String basePath) {
        String targetPath = path.replace(basePath, "");
        if (targetPath.length() > 1 && targetPath.startsWith("/")) {
            return targetPath.substring(1);
        }
        return targetPath;
    }

    /**
     * Creates the directory when it is missing. If mkdirs fails it only logs a warning and still
     * returns the File, so callers may get a dir that does not exist.
     */
    private File getWatchFileDir() {
        if (mContext == null) {
            mContext = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        }
        File filesDir = mContext.getExternalFilesDir(null);
        File syncDir = new File(filesDir, FOLDER_WATCH_DIR);
        if (!syncDir.exists()) {
            boolean success = syncDir.mkdirs();
            if (!success) {
                Log.w(TAG, "getWatchFileDir init sync upload dir failed");
            }
        }
        return syncDir;
    }

    /**
     * Builds one note per valid subdirectory. Folder and title come from the last mp3 name
     * copyWatchFiles returns: "F1_Meeting.mp3" gives folder "F1" and title "Meeting". The file
     * names of existing attachments are loaded once so already-imported recordings can be skipped.
     */
    private void createWatchNotes(List<EntityNote> noteList, List<EntityAttach> attachList,
                                  Map<String, String> mCreateFolders, File[] fileList, boolean isSessionClose) {
        String noteDir = NotesUtils.getNotesDir(mContext) + File.separator;
        List<String> dbAttach = new ArrayList<>();
        for (EntityAttach attach : AppDatabase.getDatabase().attachDao().getAll()) {
            dbAttach.add(attach.fileName);
        }
        // These are declared outside the loop and reset for each dir, so an unparsed name does
        // not reuse the folder and title of the previous dir.
        String currentFolderUuid = "";
        String currentTitle = "";
        // Each subdirectory gets a fresh random note uuid, and its files are copied into the notes
        // dir under that uuid.
        for (int i = 0; i < fileList.length; i++) {
            File currentDir = fileList[i];
            if (!isValidWatchDir(currentDir, isSessionClose)) {
                Log.i(TAG, "watch file is not valid.");
                continue;
            }
            String noteUuid = NotesUtils.generateRandomKey();
            StringBuilder voiceHtml = new StringBuilder();
            String lastFile = copyWatchFiles(currentDir.listFiles(), noteUuid, noteDir + noteUuid,
                    attachList, voiceHtml, dbAttach);
            if (TextUtils.isEmpty(lastFile)) {
                Log.w(TAG, "copy file fail.");
                continue;
            }
            int endTag = lastFile.indexOf("_");
            int suffixTag = lastFile.lastIndexOf(".");
            currentFolderUuid = "";
            currentTitle = "";
            // The folder needs at least one character before the first "_", and a "." after it.
            // "_x.mp3" (index 0) and "rec.mp3" (no "_") both leave folder and title empty.
            if (endTag >= 1 && suffixTag > endTag) {
                currentTitle = lastFile.substring(endTag + 1, suffixTag);
                currentFolderUuid = lastFile.substring(0, endTag);
            }
            // A dir with no parsed folder still gets a note. bindNotesToFolders then files it
            // under DEF_WATCH_UUID.
            if (!TextUtils.isEmpty(currentFolderUuid) && mCreateFolders.get(currentFolderUuid) == null) {
                mCreateFolders.put(currentFolderUuid, "");
            }
            EntityNote entityNote = createNote(noteUuid, currentFolderUuid, currentTitle, voiceHtml.toString());
            noteList.add(entityNote);
        }
        Log.i(TAG, "create watch note:" + noteList.size() + " , " + attachList.size());
    }

    /**
     * The subdirectory must exist, be a directory and have at least one entry. It then passes as
     * soon as an mp3 has been seen, and in session-close mode only once a json has been seen too.
     */
    private boolean isValidWatchDir(File syncFile, boolean isSessionCloseEvent) {
        boolean result = false;
        if (syncFile == null || !syncFile.exists()) {
            Log.i(TAG, "is not valid watch file, file is not exit.");
            return result;
        }
        if (!syncFile.isDirectory()) {
            Log.i(TAG, "is not valid watch file, file is not directory.");
            return result;
        }
        String[] fileArray = syncFile.list();
        if (fileArray == null || fileArray.length < 1) {
            Log.i(TAG, "is not valid watch file, file list is null");
            return result;
        }
        boolean existMp3 = false;
        boolean existJson = false;
        for (String fileName : fileArray) {
            if (fileName == null) {
                continue;
            }
            if (fileName.contains(EXTEND_JSON)) {
                existJson = true;
            }
            if (fileName.contains(EXTEND_MP3)) {
                existMp3 = true;
            }
            if (existMp3 && (!isSessionCloseEvent || existJson)) {
                return true;
            }
        }
        Log.i(TAG, "is not valid watch file: " + isSessionCloseEvent);
        return result;
    }

    /**
     * Makes a note with a fresh create and modify time, dirty set to 1 and deleteFlag 0. The
     * folder field holds the parsed name here, which bindNotesToFolders later swaps for a uuid.
     */
    private EntityNote createNote(String noteUuid, String currentFolderUuid, String currentTitle, String content) {
        EntityNote entityNote = new EntityNote();
        entityNote.titleType = "auto";
        entityNote.uuid = noteUuid;
        entityNote.htmlContent = content;
        entityNote.type = 2;
        entityNote.hasAttach = 1;
        entityNote.dirty = 1;
        entityNote.deleteFlag = 0;
        entityNote.lockStatus = 0;
        entityNote.isTop = 0;
        entityNote.createTime = entityNote.modifyTime = System.currentTimeMillis();
        entityNote.folderUuid = currentFolderUuid;
        entityNote.hasRecord = 1;
        entityNote.accountUuid = "default_account_uuid";
        setNoteTitle(currentTitle, entityNote);
        setNoteData1(entityNote);
        return entityNote;
    }

    /**
     * An empty title leaves title and summary unset. Otherwise, if RecordingNotesTitleUtils
     * returns a non-empty title, that one is used and titleType becomes "edit"; if not, the raw
     * parsed title is kept with titleType "auto".
     */
    private void setNoteTitle(String currentTitle, EntityNote entityNote) {
        if (!TextUtils.isEmpty(currentTitle)) {
            String watchTitle = RecordingNotesTitleUtils.getWatchRecordingTitle(mContext, currentTitle);
            if (!TextUtils.isEmpty(watchTitle)) {
                entityNote.titleType = "edit";
                currentTitle = watchTitle;
            }
            entityNote.title = currentTitle;
            entityNote.summary = currentTitle;
        }
    }

    /**
     * data1 holds the JSON of an editor element description that lists the single voice card tag
     * as a check-edit element.
     */
    private void setNoteData1(EntityNote entityNote) {
        ElementInfoBean.EditorElement.Builder editorElementBuilder =
                new ElementInfoBean.EditorElement.Builder();
        editorElementBuilder.addCheckEdit(CanEditElementEnum.SINGLE_VOICE_CARD.getElementTag());
        entityNote.data1 = JsonUtils2.toJson2(editorElementBuilder.build());
    }

    /**
     * Returns the name of the last mp3 copied, or "" to reject the whole dir. Attachments are
     * gathered in tempAttach and added to attachList only on success, so a rejected dir adds none.
     */
    private String copyWatchFiles(File[] files, String noteUuid, String noteDir,
                                  List<EntityAttach> attachList, StringBuilder voiceHtml, List<String> dbAttach) {
        if (files == null || files.length == 0) {
            Log.w(TAG, "watch list is empty");
            return "";
        }
        String lastFile = "";
        int voiceCount = 1;
        // One group key per note. Each mp3 gets the key plus a counter (_1, _2, ...), while json
        // attachments get the bare key.
        String voiceAttachGroup = NotesUtils.generateRandomKey();
        List<EntityAttach> tempAttach = new ArrayList<>();
        transferredSize = 0;
        for (File file : files) {
            if (!FileUtils2.isValidFile(file)) {
                Log.w(TAG, "file is unknown");
                continue;
            }
            String fileName = file.getName();
            EntityAttach entityAttach = createAttach(noteUuid, file);
            if (isMp3(fileName)) {
                // Stored mp3 names are "<uuid>_watch_record_<original>", so a suffix match on the
                // original name means this recording was already imported, and the dir is
                // rejected.
                if (containsFileSuffix(dbAttach, fileName)) {
                    Log.i(TAG, "file is exits");
                    return "";
                }
                setMp3AttachInfo(entityAttach, fileName, file, noteDir);
                // A failed copy removes this note's copied files and rejects the dir.
                if (TextUtils.isEmpty(entityAttach.contentUri)) {
                    FileUtils2.deleteFileQuietly(new File(noteDir));
                    Log.i(TAG, "contentUri is null");
                    return "";
                }
                entityAttach.attachGroup = voiceAttachGroup + "_" + voiceCount;
                voiceCount++;
                appendVoiceHtml(voiceHtml, voiceAttachGroup);
                // Only mp3 files under the current transfer's uuid add to the reported size.
                if (!TextUtils.isEmpty(currentUuid) && file.getPath() != null
                        && file.getPath().contains(currentUuid)) {
                    transferredSize += (float) file.length();
                }
                lastFile = fileName;
            } else if (isJson(fileName)) {
                setJsonAttachInfo(entityAttach, voiceAttachGroup, file, noteDir);
            } else {
                continue;
            }
            tempAttach.add(entityAttach);
        }
        // Empty HTML means no mp3 was accepted, for example a dir holding only json. The copied
        // files are removed and the dir yields no note.
        if (TextUtils.isEmpty(voiceHtml.toString())) {
            FileUtils2.deleteFileQuietly(new File(noteDir));
            return "";
        }
        attachList.addAll(tempAttach);
        return lastFile;
    }

    private EntityAttach createAttach(String noteUuid, File file) {
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.uuid = NotesUtils.generateNoteUuid();
        entityAttach.parentUuid = noteUuid;
        entityAttach.size = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.createTime = System.currentTimeMillis();
        return entityAttach;
    }

    private boolean isMp3(String path) {
        return path != null && path.endsWith(EXTEND_MP3);
    }

    private boolean isJson(String path) {
        return path != null && path.endsWith(EXTEND_JSON);
    }

    private void setMp3AttachInfo(EntityAttach entityAttach, String fileName, File file, String noteDir) {
        entityAttach.fileName = createRecordFileName(entityAttach.uuid, fileName);
        entityAttach.attachType = 25;
        // The copy goes into noteDir under the generated name. An empty result is treated as a
        // failed copy by copyWatchFiles.
        entityAttach.contentUri = FileUtils2.copyFileAndGetUri(mContext, file, noteDir, entityAttach.fileName);
        entityAttach.mimetype = "audio/mpeg";
        entityAttach.displayName = extractDisplayName(fileName);
    }

    private void setJsonAttachInfo(EntityAttach entityAttach, String value, File file, String noteDir) {
        entityAttach.fileName = createMarkFileName(entityAttach.uuid);
        entityAttach.attachType = 22;
        entityAttach.contentUri = FileUtils2.copyFileAndGetUri(mContext, file, noteDir, entityAttach.fileName);
        entityAttach.mimetype = "application/json";
        entityAttach.attachGroup = value;
    }

    private String createRecordFileName(String uuid, String fileName) {
        // The original file name is kept as the suffix, which the duplicate check in
        // copyWatchFiles depends on.
        return uuid + "_watch_record_" + fileName;
    }

    private String createMarkFileName(String uuid) {
        // A millisecond timestamp makes the name; the attachment uuid is also part of it.
        return uuid + "_watch_mark_list_" + System.currentTimeMillis() + EXTEND_JSON;
    }

    private void appendVoiceHtml(StringBuilder voiceHtml, String voiceAttachGroup) {
        // Every mp3 in a dir shares one group key, so the voice card HTML is appended only for the
        // first one.
        if (!voiceHtml.toString().contains(voiceAttachGroup)) {
            voiceHtml.append("<div class=\"Np h_n Aj\"><div class=\"N0 h_n\" void=\"1\" hid=\"")
                    .append(voiceAttachGroup)
                    .append("\" vtype=\"mp3|watch\"><div spacer=\"1\" style=\"height: 0px; color: transparent; outline: none; position: absolute;\">")
                    .append("<br v=\"1\"></div></div></div><p class=\"Nb h_n\"><br v=\"1\"></p>");
        } else {
            Log.i(TAG, "html already contains voice uuid");
        }
    }

    /**
     * Takes the text between the first "_" and the last ".". "F1_Meeting.mp3" gives "Meeting",
     * while "F1_.mp3" (nothing between) and names with no "_" are returned whole.
     */
    private String extractDisplayName(String fileName) {
        int startIndex = fileName.indexOf("_");
        int endTag = fileName.lastIndexOf(".");
        if (startIndex >= 0 && endTag > (startIndex + 1)) {
            return fileName.substring(startIndex + 1, endTag);
        }
        return fileName;
    }

    private boolean containsFileSuffix(List<String> dbAttach, String name) {
        if (CollectionUtils.isEmpty(dbAttach)) {
            return false;
        }
        for (String attach : dbAttach) {
            if (attach != null && attach.endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The timer fires every 50 s. The BraneTix resource is requested again only once 240 s have
     * passed since the last request.
     */
    private void renewSessionIfNeeded() {
        // Runs on each timer tick. With lastRenewTime at 0 after stopRenewalTimer, the first tick
        // always makes a request.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRenewTime >= MAX_TIME_OUT) {
            BraneTixHelper.getInstance().applyForResourceUse(mContext, 3);
            lastRenewTime = currentTime;
        }
    }

    private void closeAllSessions() {
        // Runs a final sync first, not in session-close mode, so mp3-only dirs are imported before
        // both sessions are closed and the remote service is unbound.
        syncWatchFiles(TAG);
        closeFileSessionField();
        closeMessageSession();
        SessionServiceST.unbindRemoteService("com.hihonor.notepad");
    }

    private void removeSessionServers() {
        // Removes both servers only if they were created successfully, and clears the flag so
        // ensureSessionServer can create them again.
        if (mIsSessionServerCreated) {
            Log.i(TAG, "remove session server");
            SessionServiceST.removeSessionServer("com.hihonor.notepad",
                    "com.dorbebex.watchaudionote");
            SessionServiceST.removeSessionServer("com.hihonor.notepad",
                    "com.dorbebex.watchaudionote.file");
            mIsSessionServerCreated = false;
        }
    }

    private void closeFileSessionAsync(SessionST session) {
        VoiceThreadManager.getInstance().execute(() -> closeFileSession(session));
    }

    /**
     * Closes only the session passed in; mFileSession is left for the close callback to clear.
     */
    private void closeFileSession(SessionST session) {
        if (session != null) {
            SessionServiceST.closeSession(session);
            Log.i(TAG, "close session: " + session);
        }
    }

    /**
     * The field is cleared even when it was already null.
     */
    private void closeFileSessionField() {
        if (mFileSession != null) {
            SessionServiceST.closeSession(mFileSession);
        }
        mFileSession = null;
    }

    private void closeMessageSession() {
        if (mMsgSession != null) {
            SessionServiceST.closeSession(mMsgSession);
        }
        mMsgSession = null;
    }

    /**
     * The task runs at once, then every INTERVAL_RENEWAL_SESSION ms. If the session is gone or no
     * longer alive it stops the timer, which also releases the resource; otherwise it leases the
     * session and may request the resource again.
     */
    private void startRenewalTimer() {
        if (this.mTimer == null) {
            Log.d(TAG, "new Timer");
            this.mTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "run once");
                // The volatile field is read once into a local, so the null check and the calls
                // all use the same session even if a callback clears the field meanwhile.
                SessionST fileSession = SessionServerManager.this.mFileSession;
                if (fileSession == null
                        || !fileSession.isAlive()) {
                    stopRenewalTimer();
                } else {
                    fileSession.leaseSession(1);
                    Log.i(TAG, "File Session lease session");
                    renewSessionIfNeeded();
                }
            }
        };
        if (this.mTimer != null) {
            this.mTimer.scheduleAtFixedRate(task, 0L, INTERVAL_RENEWAL_SESSION);
        }
    }

    /**
     * Also releases the BraneTix resource, even when no timer was running.
     */
    private void stopRenewalTimer() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = null;
        Log.i(TAG, "stop alarm renewal session");
        BraneTixHelper.getInstance().unapplyForResourceUse(mContext, 3);
        lastRenewTime = 0;
    }

    /**
     * Creates the message server, then the file server with the watch dir as its receive folder.
     * Only the file server's result decides the created flag and is reported; the message server's
     * result is just logged.
     */
    private void createSessionServers() {
        File dir = getWatchFileDir();
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Log.w(TAG, "[createSessionServer] failed");
                return;
            }
        }
        int msg_session_result = SessionServiceST.createSessionServer(
                "com.hihonor.notepad", "com.dorbebex.watchaudionote", mIMsgSessionListner);
        Log.i(TAG, "create the msg session service:" + msg_session_result);
        String localFolderPath = dir.getPath();
        int result = SessionServiceST.createSessionServer("com.hihonor.notepad",
                "com.dorbebex.watchaudionote.file", mIFileSessionListener, localFolderPath);
        Log.i(TAG, "create the file session service:" + result);
        if (result == 0) {
            mIsSessionServerCreated = true;
        }
        NotePadReporter.reportWatchCreateSessionServer(result);
        Log.i(TAG, "create the Session service success!");
    }

    /**
     * Returns null if the name or uuid is empty or the entity is null. Otherwise it builds a dirty
     * folder under "presetFolder" whose data1 is the entity's JSON, which loadFolders matches by
     * watchName.
     */
    public static EntityFolder createFolder(String watchName, String uuid, FolderExpandEntity folderEntity) {
        if (TextUtils.isEmpty(watchName) || TextUtils.isEmpty(uuid) || folderEntity == null) {
            Log.e(TAG, "createBaseFolder has null");
            return null;
        }
        EntityFolder folder = new EntityFolder();
        folder.displayName = watchName;
        folder.type = 1;
        folder.deleteFlag = 0;
        folder.uuid = uuid;
        folder.dirty = 1;
        folder.createTime = System.currentTimeMillis();
        folder.parentUuid = "presetFolder";
        folder.color = "#F2B500";
        folder.accountUuid = "default_account_uuid";
        folder.data1 = JsonUtils2.toJson2(folderEntity);
        return folder;
    }
}
