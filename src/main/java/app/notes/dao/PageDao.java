package app.notes.dao;

import com.hihonor.notes.db.entity.EntityPage;

import java.util.List;

/**
 * 笔记页数据操作
 *
 */
public interface PageDao {
    /**
     * Data access for note pages. Insert returns the long key.
     */
    long insertPage(EntityPage page);

    long[] insertAll(List<EntityPage> entityPages);

    void update(EntityPage page);

    List<EntityPage> getPagesByNoteUuid(String noteUuid);

    EntityPage getPageByPath(String path);

    /**
     * Varargs count. A call with no uuids passes an empty array.
     */
    int countPagesByUuids(String... uuids);

    void updatePageContent(String uuid, String content);

    void delete(List<EntityPage> pages);

    void deletePageByUuid(String uuid);

    EntityPage getPageById(String uuid);

    int countPagesByNote(String uuid);

    String getPageContent(String uuid);

    int countPagesByParentAndType(String id, String newId);

    /**
     * The third parameter is an int despite its name.
     */
    void updatePageStatus(int isEncrypt, String path, int uuid);

    /**
     * The first argument is a single String and the second a List.
     */
    List<EntityPage> getPagesByUuidsAndNote(String uuids, List<String> newId);

    List<EntityPage> getPagesByNoteAndType(String noteUuid, String type);

    EntityPage getPageByNoteAndTitle(String noteUuid, String path);

    String getPageTitle(String uuid, String content);

    EntityPage getPageByUuid(String noteId);

    List<EntityPage> getPagesByParent(String parentUuid);

    EntityPage getPageByParentAndName(String noteUuid, String path);

    /** The last page of the note: the one no other page of the note names as its previous page. */
    EntityPage queryLastPage(String noteUuid);

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default int deletePageByNoteUuid(String... noteUuids) {
        return countPagesByUuids(noteUuids);
    }

    /** The page parameters (page data2 JSON) of one page of a note. */
    String queryPageParams(String noteUuid, String pageUuid);
}
