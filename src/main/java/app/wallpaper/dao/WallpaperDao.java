/*
 * Declares the wallpaper storage operations on PhotoItem: batch and single insert, delete by item
 * or by hash, and a query capped by a row limit.
 */
package app.wallpaper.dao;

import java.util.List;

public interface WallpaperDao {
    /**
     * Wallpaper插入方法
     *
     * @param photoItemList photoItemList
     */
    void insertWallpapers(List<PhotoItem> photoItemList);

    void deleteWallpaperData(PhotoItem photoItem);

    void insertWallpaperData(PhotoItem photoItem);

    List<PhotoItem> getUnfilteredWallpapers(int limit);

    /**
     * 根据Hash值删除Wallpaper
     *
     * @param checkSum checkSum
     */
    void deleteByHash(String checkSum);
}
