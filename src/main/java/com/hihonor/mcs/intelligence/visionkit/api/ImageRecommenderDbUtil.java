/*
 * Static helpers over the wallpaper table reached through WallpaperTableDataManager: a bulk insert
 * of PhotoItem rows, a delete by hash, and a read of up to QUERY_LIMIT_NUM unfiltered rows. The
 * read copies each row's plain columns into a PhotoRecord and parses its eight stored JSON result
 * strings with Gson. The insert and the delete log and return when the context or the list is null
 * or empty.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import app.wallpaper.dao.PhotoItem;
import app.vision.log.VisionLog;
import app.vision3.PhotoRecord;
import gardalix.LabelResult;

import android.content.Context;

import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CompositionResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database.WallpaperTableDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * image recommender db util
 */
public class ImageRecommenderDbUtil {
    private static final String TAG = "ImageRecommenderDbUtil";

    /**
     * 查询限制
     */
    public static final int QUERY_LIMIT_NUM = 1000;

    /**
     * Private so the class, which has only static members, cannot be instantiated.
     */
    private ImageRecommenderDbUtil() {}

    /**
     * 插入壁纸候选素材
     *
     * @param context 应用上下文
     * @param wallpaperCandidateDataList 壁纸候选素材集
     */
    public static void syncWallpaperTableData(Context context, List<PhotoItem> wallpaperCandidateDataList) {
        if (context == null || wallpaperCandidateDataList == null || wallpaperCandidateDataList.isEmpty()) {
            VisionLog.error(TAG, "context or wallpaper candidate data list is invalid.");
            return;
        }
        // The whole list goes to the DAO in one insertWallpapers call.
        WallpaperTableDataManager.getInstance(context).wallpaperDao().insertWallpapers(wallpaperCandidateDataList);
        VisionLog.info(TAG, "wallpaper table data sync ended, data num is " + wallpaperCandidateDataList.size());
    }

    /**
     * 删除已过期的壁纸档案库成员
     *
     * @param context 应用上下文
     * @param expiredWallpaperHashList 过期壁纸hash
     */
    public static void deleteWallpaperTableData(Context context, List<String> expiredWallpaperHashList) {
        if (context == null || expiredWallpaperHashList == null || expiredWallpaperHashList.isEmpty()) {
            VisionLog.error(TAG, "context or hash list is invalid.");
            return;
        }
        // The method reference evaluates getInstance(context).wallpaperDao() once, then
        // deleteByHash runs separately for each hash; duplicate hashes are simply deleted again.
        expiredWallpaperHashList.forEach(WallpaperTableDataManager.getInstance(context).wallpaperDao()::deleteByHash);
        VisionLog.info(TAG, "wallpaper table data delete ended, data num is " + expiredWallpaperHashList.size());
    }

    /**
     * 取出候选壁纸库中数据并处理
     *
     * @param context 应用上下文
     * @return 候选素材列表
     */
    public static List<PhotoRecord> queryWallpaperCandidateList(Context context) {
        // Unlike the other two helpers, this method does not check context for null.
        WallpaperTableDataManager wallpaperTableDataManager = WallpaperTableDataManager.getInstance(context);
        List<PhotoItem> wallpaperTableData = wallpaperTableDataManager.wallpaperDao()
                .getUnfilteredWallpapers(QUERY_LIMIT_NUM);
        List<PhotoRecord> candidateList = new ArrayList<>();
        if (wallpaperTableData == null) {
            VisionLog.error(TAG, "candidate wallpaper table data list is null.");
            // A null DAO result gives an empty list, never null.
            return candidateList;
        }
        // One Gson instance is shared by all the parses in the loop; a malformed JSON column makes
        // fromJson throw JsonSyntaxException, and a null column gives a null field.
        Gson gson = new Gson();
        for (PhotoItem photoItem : wallpaperTableData) {
            PhotoRecord candidatePhoto = new PhotoRecord();
            candidatePhoto.sequence = photoItem.sequence;
            candidatePhoto.photoId = photoItem.photoId;
            candidatePhoto.photoUuid = photoItem.photoUuid;
            candidatePhoto.photoPath = photoItem.photoPath;
            candidatePhoto.width = photoItem.width;
            candidatePhoto.height = photoItem.height;
            candidatePhoto.scoreA = photoItem.scoreA;
            candidatePhoto.scoreB = photoItem.scoreB;
            candidatePhoto.labelText = photoItem.labelText;
            candidatePhoto.title = photoItem.title;
            candidatePhoto.status = photoItem.status;
            candidatePhoto.timestampMillis = photoItem.timestampMillis;
            // Each "result" column is parsed as CompositionResult and each "info" column as
            // LabelResult, matching the eight fields written by
            // ImageRecommender.setProcessResultByBundle.
            candidatePhoto.compositionResult = gson.fromJson(photoItem.compositionResult, CompositionResult.class);
            candidatePhoto.compositionInfo = gson.fromJson(photoItem.compositionInfo, LabelResult.class);
            candidatePhoto.secondaryResult = gson.fromJson(photoItem.secondaryResult, CompositionResult.class);
            candidatePhoto.labelInfo = gson.fromJson(photoItem.labelInfo, LabelResult.class);
            candidatePhoto.similarityResult = gson.fromJson(photoItem.similarityResult, CompositionResult.class);
            candidatePhoto.similarityInfo = gson.fromJson(photoItem.similarityInfo, LabelResult.class);
            candidatePhoto.cutoutResult = gson.fromJson(photoItem.cutoutResult, CompositionResult.class);
            candidatePhoto.cutoutInfo = gson.fromJson(photoItem.cutoutInfo, LabelResult.class);
            candidateList.add(candidatePhoto);
        }
        VisionLog.info(TAG, "wallpaper candidate list size = " + candidateList.size());
        return candidateList;
    }
}
