package com.hihonor.maplibapi.services;

/**
 * 描述: 地理编码或逆地理编码查询结果接口
 */
public interface IGeocodeResult {

    /**
     * 获取经度
     * 
     * @return 返回经度
     */
    double getLongitude();

    /**
     * 获取纬度
     * 
     * @return 返回纬度
     */
    double getLatitude();

    /**
     * 获取完整的格式化地址
     * 
     * @return 返回完整的格式化地址
     */
    String getFormatAddress();

    /**
     * 获取所属城市
     * 
     * @return 返回所属城市
     */
    String getCity();
}
