package com.hihonor.notes.list;

/**
 * 笔记列表查询接口
 *
 */
public interface QueryNoteListInter<T> {
    /**
     * 查询卡片笔记
     */
    T queryAllCardNotes(QueryParams queryParams);

    /**
     * 查询删除笔记
     */
    T queryAllDeleteNotes(QueryParams queryParams);

    /**
     * 查询收藏笔记
     */
    T queryAllFavoriteNotes(QueryParams queryParams);

    /**
     * 查询文件夹笔记
     */
    T queryAllFolderNotes(QueryParams queryParams);

    /**
     * 查询手写笔记
     */
    T queryAllHandWriteNotes(QueryParams queryParams);

    /**
     * 查询加密笔记
     */
    T queryAllLockNotes(QueryParams queryParams);

    /**
     * 查询全部笔记
     */
    T queryAllNotes(QueryParams queryParams);

    /**
     * 查询文本笔记
     */
    T queryAllTextNotes(QueryParams queryParams);

    /**
     * 查询语音笔记
     */
    T queryAllVoiceNotes(QueryParams queryParams);
}
