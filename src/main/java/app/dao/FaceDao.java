/*
 * Declares Face2 storage operations: counting distinct hashes and per-tag faces, list insert and
 * delete, and lookup by hash.
 */
package app.dao;

import app.story.model.Face2;

import java.util.List;

public interface FaceDao {
    Integer countDistinctHashes();

    void insertFaces(List<Face2> faces);

    void deleteFaces(List<Face2> faces);

    List<Face2> getFacesByHash(String hash);

    Integer countFacesByTagId(String tagId);
}
