/*
 * Receives item, delete and rename events from the mark-list popup. Delete and rename first update
 * EditButtonView's markList in place, and every event is then forwarded to the view's
 * ButtonClickListener. Null entities are logged and dropped, and a missing listener only skips the
 * forwarding.
 */
package com.hihonor.pelrivex.audio.edit.view;

import android.util.Log;

import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import app.asr.ui.TagListPopWindow;

import app.qualanex.VoiceLogger;

/**
 * 标记列表点击回调实现
 */
public class MarkListItemCallback implements TagListPopWindow.TagOperationCallback {
    public final EditButtonView editButtonView;

    /**
     * 构造函数
     *
     * @param view EditButtonView
     */
    public MarkListItemCallback(EditButtonView view) {
        this.editButtonView = view;
    }

    @Override
    public void onItemClick(VoiceMarkEntity markInfo) {
        // Null is logged and skipped before the listener is reached.
        VoiceLogger.logInfo("EditButtonView", "markInfo onItemClick");
        if (markInfo == null) {
            VoiceLogger.logWarning("EditButtonView", "markInfo onItemClick markEntity is null");
            return;
        }
        Log.i("EditButtonView", "click mark item");
        if (editButtonView.buttonClickListener != null) {
            editButtonView.buttonClickListener.onMarkListItemClick(markInfo);
        }
    }

    @Override
    public void onDelete(VoiceMarkEntity markEntity) {
        VoiceLogger.logInfo("EditButtonView", "markInfo onDelete");
        if (markEntity == null) {
            VoiceLogger.logWarning("EditButtonView", "markInfo onDelete markEntity is null");
            return;
        }
        // Removes the first element equal to markEntity. The listener is told even when nothing
        // was removed, which the log records as false.
        boolean removed = editButtonView.markList.remove(markEntity);
        VoiceLogger.logInfo("EditButtonView", "delete mark, id:  " + markEntity.getCount() + " " + removed);

        Log.i("EditButtonView", "click delete mark item");
        if (editButtonView.buttonClickListener != null) {
            editButtonView.buttonClickListener.onRemoveVoiceMarkInfo(markEntity);
        }
    }

    @Override
    public void onRename(VoiceMarkEntity markInfo) {
        VoiceLogger.logInfo("EditButtonView", "markInfo onRename");
        if (markInfo == null) {
            VoiceLogger.logWarning("EditButtonView", "markInfo onRename markEntity is null");
            return;
        }
        // Marks are matched by getCount(), and only the first match is replaced. With no match the
        // list stays unchanged, but the listener is still notified. Reading the size once is
        // enough, since set never changes it.
        for (int i = 0, size = editButtonView.markList.size(); i < size; i++) {
            if (editButtonView.markList.get(i).getCount() == markInfo.getCount()) {
                editButtonView.markList.set(i, markInfo);
                VoiceLogger.logInfo("EditButtonView", "rename mark end");
                break;
            }
        }
        Log.i("EditButtonView", "click rename mark item");
        if (editButtonView.buttonClickListener != null) {
            editButtonView.buttonClickListener.onRenameVoiceMarkInfo(markInfo);
        }
    }
}
