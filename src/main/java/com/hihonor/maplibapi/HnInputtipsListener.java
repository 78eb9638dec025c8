/*
 * Single callback delivering a list of HnTip entries alongside an int rCode.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.help.HnTip;

import java.util.List;

public interface HnInputtipsListener {
    /**
     * 查询输入完成回调
     */
    void onGetInputtips(List<HnTip> hnTips, int rCode);
}
