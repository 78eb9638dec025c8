package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;

/**
 * Page编辑控制接口
 *
 */
public interface IPageEditor {

    /**
     * 判断是否为空白页面
     *
     * @param pageId 页ID
     * @return 是否为空白
     */
    boolean isEmpty(String pageId);

    /**
     * 判断页是否修改过
     *
     * @param pageId 页ID
     * @return 是否修改过
     */
    boolean isChanged(String pageId);

    /**
     * 清空页面
     *
     * @param pageId ID
     */
    void clearPage(String pageId);

    /**
     * 若页面存储数据为多层则全部清理
     *
     * @param pageId ID
     */
    void clearPageAll(String pageId);

    /**
     * 获取页面的缩略图
     *
     * @param uuidStr uuid
     * @param rect rect
     * @param memoryInfos 位图
     * @return 页面的缩略图
     */
    Bitmap getThumbnail(String uuidStr, RectF rect, Bitmap memoryInfos);

    /**
     * 获取图片数量
     *
     * @param pageId 页面ID
     * @return 图片数目
     */
    int getImageCount(String pageId);

    /**
     * 设置页面标记
     *
     * @param pageId 页面ID
     * @param mark 标记
     */
    void setPageMark(String pageId, int mark);

    /**
     * set search manager
     *
     * @param searchManager search manager
     */
    void setSearchManager(ISearchManager searchManager);
}
