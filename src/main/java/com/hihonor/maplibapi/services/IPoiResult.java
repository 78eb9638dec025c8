package com.hihonor.maplibapi.services;

/**
 * 描述:POI搜索结果类
 */
public interface IPoiResult {

    /**
     * 返回搜索总页数
     *
     * @return 返回搜索总页数
     */
    int getPageCount();

    /**
     * 获取POI详细查询信息
     *
     * @return HwQuery
     */
    HwQuery getQuery();

    /**
     * 对mPoiResult赋值
     *
     * @param poiResult poiResult结果
     */
    void setPoiResult(Object poiResult);
}
