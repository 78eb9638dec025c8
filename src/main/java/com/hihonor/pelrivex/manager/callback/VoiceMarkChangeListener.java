package com.hihonor.pelrivex.manager.callback;

import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import java.util.List;

/**
 * 截图监听器
 */
public interface VoiceMarkChangeListener {
    /**
     * 添加截图监听类型
     */
    String CHANGE_TYPE_ADD = "change_type_add";

    /**
     *  修改截图监听类型
     */
    String CHANGE_TYPE_UPDATE = "change_type_update";

    /**
     * 删除截图监听类型
     */
    String CHANGE_TYPE_DELETE = "change_type_delete";

    /**
     * 监听截图变化
     *
     * @param type        截图操作的类型
     * @param screenShots 截图集合
     */
    void onChange(String type, List<VoiceMarkEntity> screenShots);
}
