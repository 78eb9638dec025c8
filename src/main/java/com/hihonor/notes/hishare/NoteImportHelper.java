package com.hihonor.notes.hishare;

import android.content.Context;

import com.hihonor.notes.db.entity.EntityNote;

import java.io.File;

/**
 * 笔记接收处理接口
 *
 *
 */
public interface NoteImportHelper {
    /**
     * 结束接收
     * @param activity 页面
     */
    void endReceive(Context activity);

    /**
     * 导入文件
     * @param context 页面
     * @param zipFile zip包
     * @param unzipImports 是否解压
     * @return 返回导入文件
     */
    File importFile(Context context, File zipFile, boolean unzipImports);

    /**
     * 读取文件字符串
     * @param context 页面
     * @param file 文件
     */
    String readFileText(Context context, File file);

    /**
     * 通过uuid查找笔记id
     * @param context 页面
     * @param uuid 笔记uuid
     */
    long findNoteIdByUuid(Context context, String uuid);

    /**
     * 通过uuid查找笔记
     * @param context 页面
     * @param uuid 笔记uuid
     */
    EntityNote findNoteByUuid(Context context, String uuid);
}
