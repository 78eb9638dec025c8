package com.hihonor.maplibapi.services.core;

/**
 * 描述: 服务协议（HTTP/HTTPS）设置接口
 */
public interface IServiceSettings {
    /**
     * 获取HTTP服务
     * 
     * @return HTTP
     */
    int getHTTP();

    /**
     * 获取HTTPS服务
     * 
     * @return HTTPS
     */
    int getHTTPS();

    /**
     * 对协议进行设置
     * 
     * @param protocol 协议
     */
    void setProtocol(int protocol);
}
