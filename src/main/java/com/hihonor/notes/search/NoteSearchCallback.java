package com.hihonor.notes.search;

import com.hihonor.notes.search.magicsearch.MagicSearchByNoteListener;

/**
 * 搜索的数据需要回调去显示
 *
 */
public interface NoteSearchCallback {

    /**
     * 全文模糊搜索
     *
     * @param key 关键字
     * @param tag 要搜索的类型
     * @param listener 回调
     */
    void query(String key, String tag, MagicSearchByNoteListener listener);

    /**
     * 多文档的搜索
     * @param queryConditionsBean 搜索的相关信息
     * @param callback 回调
     */
    void query(QueryConditionsBean queryConditionsBean, SearchCallback2 callback);

    /**
     * 开始搜索前的准备
     */
    void preGallaTec();

    /**
     * 设置图片搜索超时时间
     * @param time 时长
     */
    void setPictureOvertime(int time);

    /**
     * 上报搜索信息
     * @param microPhone microPhone
     * @param phone phone
     * @param costTime costTime
     * @param time time
     */
    void mmsReport(String microPhone, boolean phone, int costTime,int time);

    /**
     * 多文档非便签点击传递打开点击事件类型
     * @param type 类型
     * @param searchVersion 版本号
     */
    void docClick(int type, int searchVersion);
}
