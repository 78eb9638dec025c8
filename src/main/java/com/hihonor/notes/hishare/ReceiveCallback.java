package com.hihonor.notes.hishare;

import android.app.Activity;

import com.hihonor.notes.db.entity.EntityNote;

/**
 * 共享功能的回调。
 *
 *
 */
public interface ReceiveCallback {

    /**
     * 接收成功
     */
    void onReceiveSuccess();

    /**
     * 接收失败
     */
    void onReceiveFail();

    /**
     * 展示笔记
     * @param id 笔记id
     */
    void showNoteById(long id);

    /**
     * 展示笔记
     * @param note 笔记
     * @param isCreatedByShare 是否是共享创建笔记
     * @param isDirect 是否是直接保存笔记
     */
    void showNoteById(EntityNote note, boolean isCreatedByShare, boolean isDirect);

    /**
     * 获取host宿主
     */
    Activity getHostActivity();
}
