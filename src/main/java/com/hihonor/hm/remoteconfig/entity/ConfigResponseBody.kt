/*
 * Holds a status code, status message, config items and version number.
 */
package com.hihonor.hm.remoteconfig.entity

import h.a_2

@a_2
class ConfigResponseBody(
    val statusCode: Int, // 错误码
    val statusMessage: String, // 错误信息
    val configItems: List<ConfigItem>, // 配置项列表
    val configVersion: Int, // 版本号
)
