package com.hihonor.penkit.impl.note.select;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;

/**
 * selection callback
 */
public interface IHandWritingSelectionListener {
    /**
     * 路径被选择
     *
     * @param iHnSelection 转换后的选择对象
     */
    void onPathSelected(IHnSelection iHnSelection);

    /**
     * 选择动作执行中
     *
     * @param type 当前响应类型
     * @param iHnSelection 当前的选择对象
     */
    void onSelectActionDoing(int type, IHnSelection iHnSelection);

    /**
     * 选择的路径已复制
     *
     * @param iHnSelectionData 返回选择复制对象
     */
    void onPathCopied(IHnSelectionData iHnSelectionData);
}
