package com.hihonor.notes.hishare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 共享帮助类。
 *
 *
 */
public interface ShareFileHelper {


    /**
     * 准备分享所必需的工作。
     */
    void prepareShare(Context context);

    /**
     * 文件打包成zip包。
     *
     *
     */
    File zipShareFiles(Context context, ArrayList<File> filesToZip);

    /**
     * 复制文件到分享的目录下
     */
    File copyToShareDir(Context context, @NonNull File file, @Nullable String title);

    /**
     * 构建分享所需的文件列表
     */
    ArrayList<File> buildShareFiles(Context context, List<String> ids);
}
