package app.notes.dao;

import com.hihonor.notes.db.entity.EntityElement;

import java.util.List;

/**
 * ElementDao
 **/
public interface ElementDao {
    /**
     * insertElement
     *
     * @param element element
     * @return long
     */
    long insertElement(EntityElement element);

    /**
     * insertAll
     *
     * @param element entity element list
     * @return long[]
     */
    long[] insertAll(List<EntityElement> element);

    /**
     * update
     *
     * @param element element
     */
    void update(EntityElement element);

    /**
     * getAll
     *
     * @return EntityElement list
     */
    List<EntityElement> getAll();

    /**
     * markElementsDeleted
     *
     * @param elementUuids element Uuids
     */
    void markElementsDeleted(String... elementUuids);

    /**
     * getElementsByNoteUuid
     *
     * @param noteUuid noteUuid
     * @return EntityElement list
     */
    List<EntityElement> getElementsByNoteUuid(String noteUuid);

    /**
     * getElementsByNoteAndType
     *
     * @param noteUuid noteUuid
     * @param type type
     * @return EntityElement list
     */
    List<EntityElement> getElementsByNoteAndType(String noteUuid, String type);

    /**
     * delete
     *
     * @param elements element
     */
    void delete(List<EntityElement> elements);

    /**
     * clearElementPaths
     *
     * @param elementUuids element Uuids
     */
    void clearElementPaths(String... elementUuids);

    /**
     * getElementsByParentAndPath
     *
     * @param noteUuid noteUuid
     * @param path path
     * @param type type
     * @return EntityElement list
     */
    List<EntityElement> getElementsByParentAndPath(String noteUuid, String path, String type);

    /**
     * updateElements
     *
     * @param elements element
     * @return int
     */
    int updateElements(List<EntityElement> elements);

    /**
     * deleteElementsByUuids
     *
     * @param uuids  uuids
     * @return int
     */
    int deleteElementsByUuids(List<String> uuids);

    /**
     * getElementsByPath
     *
     * @param elementPath element Path
     * @return EntityElement list
     */
    List<EntityElement> getElementsByPath(String elementPath);

    /**
     * getElementByUuid
     *
     * @param elementUuids element Uuids
     * @return EntityElement{@link EntityElement}
     */
    EntityElement getElementByUuid(String elementUuids);

    /**
     * getElementUuidsByNote
     *
     * @param noteUuid noteUuid
     * @return List<String>
     */
    List<String> getElementUuidsByNote(String noteUuid);

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default void deleteElementsByNoteUuids(String... noteUuids) {
        clearElementPaths(noteUuids);
    }
}
