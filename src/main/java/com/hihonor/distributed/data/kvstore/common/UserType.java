/*
 * Defines user types; SAME_USER_ID is the only one, with type value 0.
 */
package com.hihonor.distributed.data.kvstore.common;

/**
 * 用户类型
 *
 */
public enum UserType {
    /**
     * 相同的用户id
     */
    @SuppressWarnings("squid:S100")
    SAME_USER_ID(0);

    private int type;

    UserType(int type) {
        this.type = type;
    }
}
