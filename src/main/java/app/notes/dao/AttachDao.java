/*
 * Declares the data access for attachment rows (EntityAttach). It covers inserts, updates, hard
 * and soft deletes, lookups by uuid, parent uuid, path, file name or type flag, and reads of cloud
 * and search beans. Almost every member is abstract, so what each one returns or changes lives in
 * the implementation. Each of the six default methods calls one other member of this interface.
 * Only getFileNamesByParentUuid reshapes the result, cutting each attachment down to its fileName
 * field.
 */
package app.notes.dao;

import com.hihonor.notes.cloudsync.honor.bean.CloudLargeAttachBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.search.magicsearch.AttachUpdateBean;

import java.util.List;
import java.util.stream.Collectors;
import java.util.Set;

public interface AttachDao {
    /**
     * Varargs form of insertAll; the List overload returns a long[] too, so a caller holding a
     * List can use that overload instead of building an array.
     */
    long[] insertAll(EntityAttach... attaches);

    long insert(EntityAttach attach);

    void deleteAttachAsrMapFileByUuid(String uuid);

    void deleteAttachAudioMapFileByUuid(String uuid);

    /**
     * Takes varargs, so deleteByParentUuid and deleteAllByParent both reach it with a single uuid
     * wrapped in a one-element array.
     */
    void deleteAttachByParentUuid(String... parentUuid);

    /**
     * Returns an int, while deleteAttachByUuids, which takes the uuids as a List, returns nothing.
     */
    int deleteAttachByUuid(String... uuid);

    int delete(EntityAttach attach);

    /**
     * Overloads delete(EntityAttach) by argument type; both return an int.
     */
    int delete(List<EntityAttach> noteList);

    void deleteAttachByUuids(List<String> uuidList);

    void deleteAttachDisSpeakersAsrResFileByUuid(String noteParentUuid);

    List<String> getUuidsByUuids(List<String> uuidList);

    List<EntityAttach> getAttachesByPaths(List<String> ids);

    List<EntityAttach> getAll();

    List<EntityAttach> getAllAttaches();

    int countAll();

    List<EntityAttach> getAttachesByParentAndPath(String parentUuid, String path, String mimeType);

    List<String> getUuidsByParentAndPath(String parentUuid, String path);

    int countByParentUuid(String parentUuid);

    int countByType(String status);

    List<EntityAttach> getAttachByParentUuid(String parentUuid);

    EntityAttach getByParentId(String parentId, int flag);

    List<EntityAttach> getEntityAttachInfoByParentId(String parentId);

    List<EntityAttach> getAttachesByData1AndType(String parentId, int flag);

    String getPathByParentAndType(String parentId, int flag);

    List<EntityAttach> getAttachesByMimeType(String mimeType);

    int deleteAttachFilesByPath(String path);

    EntityAttach getAttachByParentAndType(String parentUuid, int flag);

    List<AttachUpdateBean> getUpdateBeansByUuids(Set<String> uuids);

    /**
     * Takes a List of uuids and an int flag and returns an int, unlike markDeletedByParentUuid,
     * which takes one parent and returns nothing.
     */
    int markDeletedByUuids(List<String> uuids, int flag);

    void markDeletedByParentUuid(String parentUuid);

    List<EntityAttach> getAttachesByNoteUuid(String noteUuid);

    void deleteAttachesByNoteUuid(String noteUuid);

    long getSizeByUuid(String noteUuid);

    List<String> getUuidsByParentUuid(String parentUuid);

    List<String> getSubUuidsByParent(String parentUuids);

    List<String> getUuidsByTypeAndParent(String parentUuid, int fileType, String noteUuid);

    List<EntityAttach> getAttachesByParentId(String parentUuid);

    void deleteGraffitiAttachByParentId(String noteUuid);

    EntityAttach getAttachByPath(String path);

    int countByParentAndType(String noteUuid, String status);

    List<EntityAttach> getAttachesByPathAndType(String noteUuid, String status);

    List<EntityAttach> getAllAttachByUuid(List<String> attachIds);

    EntityAttach getAttachByUuid(String uuid);

    List<String> getAllUuids();

    List<String> getAllParentUuids();

    void updatePathByUuid(String uuid, String path);

    void updateAttach(EntityAttach attach);

    int update(EntityAttach attach);

    String getPathByUuid(String path);

    long[] insertAll(List<EntityAttach> entityAttaches);

    void clearLocalPath(String uuid);

    EntityAttach getAttachByNoteAndUuid(String noteUuid, String uuid);

    List<String> getAllLocalUuids();

    List<String> getAllLocalPaths();

    List<String> getUuidsByOwner(String parentUuid);

    List<String> getParentUuidsByUuids(List<String> uuids);

    List<String> getOrphanUuids();

    List<EntityAttach> getUnimportedPdfAttaches();

    int updateMoreAttaches(List<EntityAttach> noteList);

    /**
     * Two overloads share this name but differ in result: this List form returns an int, while the
     * varargs form returns nothing.
     */
    int deleteMoreEntityAttach(List<EntityAttach> noteList);

    void deleteMoreEntityAttach(EntityAttach... noteList);

    void deleteEntityAttach(EntityAttach entityAttach);

    EntityAttach getWatchRecordAttach(String noteUuid);

    List<EntityAttach> getRecordAttachList(String noteUuid, int flags);

    List<EntityAttach> getAttachesByFlag(int flag);

    List<CloudLargeAttachBean> getCloudLargeAttaches(int type);

    List<String> getRemoteUuidsByParent(String noteUuid);

    List<String> getUuidsNotIn(List<String> ids);

    EntityAttach getAttachByCloudId(String cloudId);

    /**
     * Takes the flags as an int[], while getAttachesByParentAndTypes takes a List<Integer>, so the
     * caller must match the container type of the method it picks.
     */
    List<EntityAttach> getAttachesByUuidsAndFlags(List<String> uuids, int[] types);

    EntityAttach getAttachByFileName(String title);

    int getAttachCount();

    List<String> getUuidsByParentAndPathAndType(String noteUuid, String path, String fileType);

    List<EntityAttach> getAttachesByParentAndFlag(String noteUuid, int type);

    EntityAttach getAttachByUuidPathType(String uuid, String path, int noteFlag);

    String getFileNameByUuid(String noteUuid, String type);

    List<EntityAttach> getAttachesByNoteUuids(List<String> noteUuid);

    /**
     * Mind the argument order: type, then limit before offset, then count.
     */
    List<EntityAttach> getAttachesByRange(int type, int limit, int offset, int count);

    List<EntityAttach> getAttachesByNoteType(int type);

    EntityAttach getAttachByLocalUuid(String uuid);

    EntityAttach getAttachByRemotePath(String path);

    void clearPathsByUuids(List<String> noteUuid);

    /**
     * Same parameter as getAttachesByPaths. The name states a sorted result.
     */
    List<EntityAttach> getAttachesByUuidsSorted(List<String> uuids);

    int getAttachCountByType(int type);

    String getPathByParentAndUuid(String parentUuid, String attachUuid);

    int updateAttachStatus(String recordUuid, String path, int type);

    List<EntityAttach> getAttachesByParentTypePath(String noteParentUuid, int type, String id);

    int countByParentAndPath(String recordUuid, String path);

    int countByUuid(String uuid);

    List<String> getAttachUuidsByParentUuid(String path);

    List<String> getJsonFileNamesByParentUuid(String parentUuid);

    List<String> getUuidsByUuidsAndTypes(List<String> uuids, int[] flags);

    String getUuidByPath(String uuid);

    List<EntityAttach> getAttachesByStatus(int status);

    List<EntityAttach> getAttachesByMode(int type);

    List<String> getUuidsByPaths(List<String> parentUuids);

    List<EntityAttach> getAttachesByParentAndTypes(String parentUuid, List<Integer> types);

    List<EntityAttach> getAttachesByUuidsAndTypes(List<String> parentUuids, int[] types);

    List<String> getVideoParentUuids();

    List<String> getDirtyUuids();

    List<EntityAttach> getAllAttachesSorted();

    List<EntityAttach> getAttachesByParentAndStatus(String parentUuid, int state);

    List<EntityAttach> getAttachesByParentUuids(List<String> parentUuids);

    List<String> getAllVoiceCardAttach(String noteUuid);

    int updateHash(String uuid, String hash);

    int updateHashAndSize(String uuid, String hash, int size);

    void updateContentUri(String uuid, String contentUri);

    /** Sets the send state of every picture attachment at once; returns the rows changed. */
    int updatePicAttachSendStatus(int sendMms);

    /** Deletes the note's bookmark attachment (type 28). */
    void deleteBookmarkAttach(String noteUuid);

    /** Deletes the attachments of a page (data1 holds the page uuid). */
    void deleteAttachByPageId(String pageUuid);

    /** Stores a picture's recognition state (the recognition json's uuid, or a failure mark) in its group. */
    void updateRecognizeStatus(String uuid, String status);

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default int getDraftAttachCount() {
        // Adds no filter of its own; the result is exactly countAll's.
        return countAll();
    }

    default List<String> queryUuidsByPatterns(String pattern1, String pattern2, String pattern3) {
        // Passes the patterns by position: pattern1 fills noteUuid, pattern2 fills path and
        // pattern3 fills fileType of getUuidsByParentAndPathAndType.
        return getUuidsByParentAndPathAndType(pattern1, pattern2, pattern3);
    }

    default List<String> getFileNamesByParentUuid(String parentUuid) {
        // Loads the parent's attachments and keeps one fileName per attachment, in the order the
        // query returned them. Collectors.toList keeps null elements, so an attachment with no
        // fileName shows up as a null entry.
        return getAttachByParentUuid(parentUuid).stream().map(attach -> attach.fileName).collect(Collectors.toList());
    }

    default void deleteByParentUuid(String parentUuid) {
        // Same target and argument as deleteAllByParent, so the two names are interchangeable.
        deleteAttachByParentUuid(parentUuid);
    }

    default void deleteAllByParent(String parentUuid) {
        deleteAttachByParentUuid(parentUuid);
    }

    default EntityAttach queryByFileName(String fileName) {
        // Forwards the name unchanged and returns getAttachByFileName's row, which may be null
        // when no row matches.
        return getAttachByFileName(fileName);
    }

    /** Notes holding a card scan (type 6 attachment), each once. */
    List<String> queryCardNoteUuids();

    /** The attachment of this type that a voice card (its group) keeps in this note, null when there is none. */
    EntityAttach getVoiceTabAttach(String noteUuid, String voiceUuid, int attachType);

    /** The attachment (the recording) of a to-do task, null when it has none. */
    EntityAttach getByTaskUuid(String taskUuid);

    /** The file names of the card scans (type 6 attachments) a note holds. */
    List<String> getCardDocPaths(String noteUuid);

    /**
     * The List form for several parents, as opposed to the varargs deleteAttachByParentUuid that
     * the two default delete methods use.
     */
    void deleteByParentUuids(List<String> parentUuids);
}
