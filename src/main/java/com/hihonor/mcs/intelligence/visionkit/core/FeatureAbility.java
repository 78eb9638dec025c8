package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * 算法能力
 */
public enum FeatureAbility {
  /**
   * 支持
   */
  SUPPORT,

  /**
   * 不支持
   */
  UN_SUPPORT,

  /**
   * 模型未下载
   */
  MODEL_UN_DOWNLOADED,

  /**
   * 查询能力失败
   */
  QUERY_ABILITY_FAILED;
}
