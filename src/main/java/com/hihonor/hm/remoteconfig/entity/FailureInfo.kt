/*
 * Describes one failure; only httpCode can be reassigned.
 */
package com.hihonor.hm.remoteconfig.entity

import h.a_2

@a_2
data class FailureInfo(
    var httpCode: Int, // http错误状态码
    val serviceCode: Int, // 服务端错误码
    val message: String, // 错误消息
    val exception: Exception?,
)
