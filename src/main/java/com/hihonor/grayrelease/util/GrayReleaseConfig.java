/*
 * Gathers the app and device details a gray-release test needs and tells the caller, through a
 * callback, whether every required value was found. loadConfig fills the fields from ApkUtils and
 * from its own arguments, then checks them and calls exactly one method on the handler. On success
 * the handler gets this same instance. checkAddress is a separate check for an optional Address
 * and is not called by loadConfig. testState, retryTime, reloadTime, grayTestResultDto and traceId
 * are never set by loading, so they stay null or 0 until their setters are called.
 */
package com.hihonor.grayrelease.util;

import android.content.Context;

import com.hihonor.grayrelease.bean.Address;
import com.hihonor.grayrelease.bean.ExtendConfig;
import com.hihonor.grayrelease.bean.dto.GrayTestResultDto;

/**
 * 灰度测试参数配置类
 */
public class GrayReleaseConfig {
    /**
     * A null address passes, so leaving out the address is allowed. A non-null address passes only
     * when country name, province and city are all non-empty; for example, a city of "" makes the
     * result false.
     */
    public static boolean checkAddress(Address address) {
        if (address == null) {
            return true;
        }
        // 在有address的情况下，需要判断相关参数的有效性
        return StringUtils.isNotEmpty(address.getCountryName()) && StringUtils.isNotEmpty(address.getProvince())
                && StringUtils.isNotEmpty(address.getCity());
    }

    /**
     * loadConfig calls exactly one of these methods, synchronously and on the caller's thread,
     * before it returns.
     */
    public interface ConfigLoadHandler {
        /**
         * 加载完成的处理接口
         *
         * @param config 加载完成的参数配置
         */
        void loadSuccess(GrayReleaseConfig config);

        /**
         * 加载错误的处理接口
         */
        void loadError();
    }

    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用包名
     */
    private String appPackageName;
    /**
     * 应用versionCode
     */
    private Long appVersionCode;
    /**
     * 应用versionName
     */
    private String appVersionName;
    /**
     * 魔法UI详细版本号
     */
    private String magicOsDetailVersion;
    /**
     * 用户版本（商用版，泰版、代理等）
     */
    private String userLogType;
    /**
     * 具体产品信息
     */
    private String productName;
    /**
     * 手机UUID的16进制摘要
     */
    private String snHex;
    /**
     * 手机UUID的base64摘要
     */
    private String snBase64;
    /**
     * 灰度测试结果的类型
     */
    private Integer testState;
    /**
     * 重试下载次数
     */
    private int retryTime;
    /**
     * 重新加载下载的次数
     */
    private int reloadTime;
    /**
     * 调用灰度测试推荐接口的结果
     */
    private GrayTestResultDto grayTestResultDto;
    /**
     * 其他上下文链路追踪id
     */
    private String traceId;
    /**
     * 地址信息，用于区分省市等
     */
    private Address address;
    /**
     * 扩充配置
     */
    private ExtendConfig extendConfig;

    // 数据读取处理接口
    public void loadConfig(Context context, Address address, ExtendConfig extendConfig,
        ConfigLoadHandler handler) {
        // The package name must be read first because the next three lookups take it as an
        // argument.
        this.appPackageName = ApkUtils.getAppPackageName(context);
        // 应用名称依赖包名，需在包名之后获取
        this.appName = ApkUtils.getAppName(context, appPackageName);
        // The version code is boxed and may come back null, so the check below tests for null
        // before comparing it.
        this.appVersionCode = ApkUtils.getAppVersionCode(context, appPackageName);
        this.appVersionName = ApkUtils.getAppVersionName(context, appPackageName);
        // These three values are read from the device, not from the context or the package.
        this.magicOsDetailVersion = ApkUtils.getMagicOsDetailVersion();
        this.userLogType = ApkUtils.getUserLogType();
        this.productName = ApkUtils.getProductName();
        // Address and extendConfig are stored as given, without validation, so an incomplete
        // address does not make loading fail.
        this.address = address;
        this.extendConfig = extendConfig;
        // 扩充配置提供uuid时优先使用，否则读取手机序列号
        if (extendConfig != null && StringUtils.isNotEmpty(extendConfig.getUuid())) {
            // The same uuid string goes into both fields without any encoding, so snBase64 and
            // snHex are identical in this branch.
            this.snBase64 = extendConfig.getUuid();
            this.snHex = extendConfig.getUuid();
        } else {
            this.snBase64 = ApkUtils.getPhoneSnBase64();
            this.snHex = ApkUtils.getPhoneSnHex();
        }
        // Only these fields are required; appName, appVersionName, address and extendConfig are
        // not checked. The null test must come before "<= 0", or unboxing a null Long would throw.
        // A version code of 0 or -1 leads to loadError.
        if (StringUtils.isEmpty(appPackageName) || this.appVersionCode == null || this.appVersionCode <= 0
            || StringUtils.isEmpty(magicOsDetailVersion) || StringUtils.isEmpty(userLogType)
            || StringUtils.isEmpty(productName) || StringUtils.isEmpty(snHex)
            || StringUtils.isEmpty(snBase64)) {
            // The fields assigned above are kept even on error, so the object is left partly
            // filled.
            handler.loadError();
        } else {
            // The handler receives this instance itself, so any later setter call changes what the
            // handler holds.
            handler.loadSuccess(this);
        }
    }

    public Address getAddress() {
        return address;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public Long getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public ExtendConfig getExtendConfig() {
        return extendConfig;
    }

    /**
     * Set only through setGrayTestResultDto; null until then.
     */
    public GrayTestResultDto getGrayTestResultDto() {
        return grayTestResultDto;
    }

    public String getMagicOsDetailVersion() {
        return magicOsDetailVersion;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Stays 0 unless setReloadTime is called; the defaults in GrayReleaseConstant are not applied
     * here.
     */
    public int getReloadTime() {
        return reloadTime;
    }

    /**
     * Stays 0 unless setRetryTime is called; loadConfig does not set it.
     */
    public int getRetryTime() {
        return retryTime;
    }

    public String getSnBase64() {
        return snBase64;
    }

    public String getSnHex() {
        return snHex;
    }

    /**
     * Boxed, so it returns null until setTestState is called; unboxing it to int before then
     * throws NullPointerException.
     */
    public Integer getTestState() {
        return testState;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUserLogType() {
        return userLogType;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersionCode(Long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setExtendConfig(ExtendConfig extendConfig) {
        this.extendConfig = extendConfig;
    }

    public void setGrayTestResultDto(GrayTestResultDto grayTestResultDto) {
        this.grayTestResultDto = grayTestResultDto;
    }

    public void setMagicOsDetailVersion(String magicOsDetailVersion) {
        this.magicOsDetailVersion = magicOsDetailVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReloadTime(int reloadTime) {
        this.reloadTime = reloadTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setSnBase64(String snBase64) {
        this.snBase64 = snBase64;
    }

    public void setSnHex(String snHex) {
        this.snHex = snHex;
    }

    public void setTestState(Integer testState) {
        this.testState = testState;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUserLogType(String userLogType) {
        this.userLogType = userLogType;
    }
}
