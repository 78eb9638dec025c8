/*
 * Holds the outcome of a create-history-version request: the status fields inherited from
 * BaseResult plus separate lists of successful SyncData entries and FailData failures.
 */
package com.hihonor.android.hncloud.sync.bean;

import com.hihonor.android.hncloud.aidl.FailData;
import com.hihonor.android.hncloud.aidl.SyncData;

import java.util.List;

/**
 * 创建历史版本返回的结果
 *
 */
public class CreateHisVerResult extends BaseResult {
  /**
   * Either list stays null until its setter is called; no default is assigned.
   */
  private List<FailData> failDataList;
  private List<SyncData> successList;

  /**
   * getFailDataList
   *
   * @return List<FailData>
   */
  public List<FailData> getFailDataList() {
    return failDataList;
  }

  /**
   * getSuccessList
   *
   * @return List<SyncData>
   */
  public List<SyncData> getSuccessList() {
    return successList;
  }

  /**
   * setFailDataList
   *
   * @param failDataList List<FailData>
   */
  public void setFailDataList(List<FailData> failDataList) {
    this.failDataList = failDataList;
  }

  /**
   * setSuccessList
   *
   * @param successList List<SyncData>
   */
  public void setSuccessList(List<SyncData> successList) {
    this.successList = successList;
  }

  @Override
  public String toString() {
    // Each list is rendered through its elements' toString, so successful SyncData entries show
    // their data string but not their file lists.
    return "CreateHisVerResult{"
        + "httpStatus="
        + httpStatus
        + ", businessCode="
        + businessCode
        + ", message='"
        + message
        + ", successList="
        + successList
        + ", failDataList="
        + failDataList
        + '\''
        + '}';
  }
}
