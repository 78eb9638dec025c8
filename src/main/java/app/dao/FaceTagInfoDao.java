/*
 * Declares reads, list inserts and single deletes of StringQuadRecord face-tag rows.
 */
package app.dao;

import app.story.model.StringQuadRecord;

import java.util.List;

public interface FaceTagInfoDao {

    StringQuadRecord getFaceTagInfo(String tagId);

    void insertFaceTagInfos(List<StringQuadRecord> faceTagInfos);

    void deleteFaceTagInfo(StringQuadRecord faceTagInfo);
}
