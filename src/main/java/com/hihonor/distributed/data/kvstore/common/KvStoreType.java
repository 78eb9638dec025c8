/*
 * Names the two kvstore kinds, device collaboration and single version, holding numeric codes 0
 * and 1.
 */
package com.hihonor.distributed.data.kvstore.common;

/**
 * kvstore类型
 *
 */
public enum KvStoreType {
    /**
     * 创建device kvstore
     */
    @SuppressWarnings("squid:S100")
    DEVICE_COLLABORATION(0),

    /**
     * 创建single kvstore
     */
    SINGLE_VERSION(1);

    private int code;

    KvStoreType(int code) {
        this.code = code;
    }
}
