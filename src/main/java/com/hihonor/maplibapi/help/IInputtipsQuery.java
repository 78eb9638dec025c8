package com.hihonor.maplibapi.help;

import com.hihonor.maplibapi.services.HnLatLonPoint;

/**
 * Function: 输入输入提示查询接口
 */
public interface IInputtipsQuery {
    /**
     * Function: getInputtipsQuery 获取查询对象。<br>
     *
     * @return 查询对象
     */
    Object getInputtipsQuery();

    /**
     * Function: init 初始化查询条件。<br>
     *
     * @param newinputName 输入的关键字
     * @param newcityCode 查询的城市
     */
    void init(final String newinputName, final String newcityCode);

    /**
     * Function: setLocation 设置定位点。<br>
     *
     * @param newLocation 位置经纬度
     */
    void setLocation(final HnLatLonPoint newLocation);

}
