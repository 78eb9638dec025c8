package com.hihonor.grayrelease.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * SDK扩展配置类
 */
@Getter
@Setter
public class ExtendConfig {
    /**
     * app开发者定制化uuid
     */
    private String uuid;
    /**
     * app开发者定制化秘钥
     */
    private String privateKey;
    /**
     * 是否可以切换到流量
     */
    private boolean canUseMobileNetwork;
    /**
     * 是否需要开启SDK提供的dialog弹窗
     */
    private boolean needCustomInterface;
    /**
     * 是否需要开启SDK提供的dialog弹窗间隔
     */
    private int customInterval;
}
