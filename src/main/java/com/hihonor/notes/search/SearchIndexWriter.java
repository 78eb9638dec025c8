package com.hihonor.notes.search;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.magicsearch.StrangeSearchData;

import java.util.List;

/**
 * 索引写入
 *
 */
public interface SearchIndexWriter {

    /**
     * 全量创建索引
     *
     * @param updatePartVersion updatePartVersion
     */
    void syncData(int updatePartVersion);

    /**
     * 增加
     *
     * @param noteId 笔记
     * @param newTitle 附件列表
     * @param newMdContent 元素列表
     */
    void insert(EntityNote noteId, List<EntityAttach> newTitle, List<EntityElement> newMdContent);

    /**
     * 增加pdf文件
     *
     * @param data 数据
     */
    void insert(List<StrangeSearchData> data);

    /**
     * 更新索引
     *
     * @param uuid uuid
     */
    void update(String uuid);

    /**
     * 删除
     * @param uuids uuids
     */
    void delete(List<String> uuids);

    /**
     * 批量删除附件
     * @param uuids uuids
     */
    void deleteAttach(List<String> uuids);

    /**
     * 删除
     * @param uuid uuid
     */
    void delete(String uuid);

    /**
     * 更新索引
     *
     * @param uuid uuid
     */
    void update(List<String> uuid);

    /**
     * 更新类型索引
     *
     * @param uuids uuids
     */
    void updateCategory(List<String> uuids);

    /**
     * 迁移后类型更新索引
     *
     * @param ids ids
     */
    void updateOldCategory(List<Long> ids);

    /**
     * 更新时间戳
     * @param uuid uuid
     * @param time time
     */
    void updateOnlyTime(String uuid, long time);

    /**
     * 插入新老数据
     * @param newData 新数据
     * @param mNoteAttachList 附件列表
     */
    void insertOldNotes(List<EntityNote> newData,List<EntityAttach> mNoteAttachList);
}
