package com.hihonor.android.hncloud.sync.bean;

import android.os.Bundle;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;

import java.util.List;

/**
 * 下载任务信息
 *
 */
public class DownloadTaskInfo {
  /**
   * Plain holder with no checks; every field may be null or zero until set.
   */
  private String appName;

  private String dataCategory;

  private int downloadPriority;

  private int downloadState;

  private Bundle extras;

  private boolean isForceDownload;

  private boolean isLogout;

  private String methodName;

  private String packageName;

  private String reportJson;

  /**
   * Items in the first layout, without folder data; syncDataItemsV2 carries the folder-aware
   * layout.
   */
  private List<SyncDataItem> syncDataItems;

  /**
   * Both item lists may be set at once; this class does not choose between them.
   */
  private List<SyncDataItemV2> syncDataItemsV2;

  private int versionCode;

  private String versionName;

  /**
   * getAppName
   *
   * @return String
   */
  public String getAppName() {
    return this.appName;
  }

  /**
   * getDataCategory
   *
   * @return String
   */
  public String getDataCategory() {
    return this.dataCategory;
  }

  /**
   * getDownloadPriority
   *
   * @return int
   */
  public int getDownloadPriority() {
    return this.downloadPriority;
  }

  /**
   * getDownloadState
   *
   * @return int
   */
  public int getDownloadState() {
    return this.downloadState;
  }

  /**
   * getExtras
   *
   * @return Bundle
   */
  public Bundle getExtras() {
    // The stored Bundle itself is returned, so changes by the caller show here too.
    return this.extras;
  }

  /**
   * getMethodName
   *
   * @return String
   */
  public String getMethodName() {
    return this.methodName;
  }

  /**
   * getPackageName
   *
   * @return String
   */
  public String getPackageName() {
    return this.packageName;
  }

  /**
   * getReportJson
   *
   * @return String
   */
  public String getReportJson() {
    return this.reportJson;
  }

  /**
   * getSyncDataItems
   *
   * @return List<SyncDataItem>
   */
  public List<SyncDataItem> getSyncDataItems() {
    // The stored list itself is returned, not a copy.
    return this.syncDataItems;
  }

  /**
   * getSyncDataItemsV2
   *
   * @return List<SyncDataItemV2>
   */
  public List<SyncDataItemV2> getSyncDataItemsV2() {
    return this.syncDataItemsV2;
  }

  /**
   * getVersionCode
   *
   * @return int
   */
  public int getVersionCode() {
    return this.versionCode;
  }

  /**
   * getVersionName
   *
   * @return String
   */
  public String getVersionName() {
    return this.versionName;
  }

  /**
   * isForceDownload
   *
   * @return boolean
   */
  public boolean isForceDownload() {
    return this.isForceDownload;
  }

  /**
   * isLogout
   *
   * @return boolean
   */
  public boolean isLogout() {
    return this.isLogout;
  }

  /**
   * setAppName
   *
   * @param appName String
   */
  public void setAppName(String appName) {
    this.appName = appName;
  }

  /**
   * setDataCategory method of set data category.
   *
   * @param dataCategory a string param of dataCategory.
   */
  public void setDataCategory(String dataCategory) {
    this.dataCategory = dataCategory;
  }

  /**
   * setDownloadPriority method of set download priority.
   *
   * @param downloadPriority an int param of downloadPriority.
   */
  public void setDownloadPriority(int downloadPriority) {
    this.downloadPriority = downloadPriority;
  }

  /**
   * setDownloadState method of set download state.
   *
   * @param downloadState an int param of downloadState
   */
  public void setDownloadState(int downloadState) {
    this.downloadState = downloadState;
  }

  /**
   * setExtras method of set extras bundle.
   *
   * @param extras a Bundle param of extras.
   */
  public void setExtras(Bundle extras) {
    this.extras = extras;
  }

  /**
   * setForceDownload method of set force download.
   *
   * @param isForceDownload a boolean param of isForceDownload.
   */
  public void setForceDownload(boolean isForceDownload) {
    this.isForceDownload = isForceDownload;
  }

  /**
   * setLogout method of set logout.
   *
   * @param isLogout a boolean param of isLogout.
   */
  public void setLogout(boolean isLogout) {
    this.isLogout = isLogout;
  }

  /**
   * setMethodName method of set method name.
   *
   * @param methodName a string param of methodName.
   */
  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  /**
   * setPackageName method of set package name.
   *
   * @param packageName a string param of packageName.
   */
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  /**
   * setReportJson method of set report json.
   *
   * @param reportJson a string param of reportJson.
   */
  public void setReportJson(String reportJson) {
    this.reportJson = reportJson;
  }

  /**
   * setSyncDataItems method of set sync data items.
   *
   * @param syncDataItems a list param of syncDataItems.
   */
  public void setSyncDataItems(List<SyncDataItem> syncDataItems) {
    this.syncDataItems = syncDataItems;
  }

  /**
   * setSyncDataItemsV2 method of set syncDataItemsV2
   *
   * @param syncDataItemsV2 a list param of syncDataItemsV2
   */
  public void setSyncDataItemsV2(List<SyncDataItemV2> syncDataItemsV2) {
    // Keeps the caller's list as is; later changes to it show through this object.
    this.syncDataItemsV2 = syncDataItemsV2;
  }

  /**
   * setVersionCode method of set version code
   *
   * @param versionCode a int param of versionCode
   */
  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  /**
   * setVersionName method of set version name
   *
   * @param versionName a string param of versionName
   */
  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }
}
