/*
 * Copies fields from the provider-side parameter objects into a DataUpdateSearchParam and sets its
 * searchCategory to mark the request kind. Parameter requests take their values from a CfgParam's
 * system and self-defined parts, while resource requests copy a ResRequestParam field by field.
 */
package com.hihonor.dataupdate.utils;

import com.hihonor.dataupdate.param.DataUpdateSearchParam;
import com.hihonor.dataupdate.param.SearchCategory;
import com.hihonor.dataupdate.provider.CfgParam;
import com.hihonor.dataupdate.provider.ResRequestParam;

/**
 * 内部使用的查询请求参数转换工具类
 */
public class BuildSearchParamsUtil {
    /**
     * 参数更新查询请求的参数设置
     *
     * @param searchParam 查询请求参数
     * @param para        查询数据信息
     */
    public static void setParaParam(DataUpdateSearchParam searchParam, CfgParam para) {
        // Null input leaves searchParam untouched.
        if (searchParam == null || para == null) {
            return;
        }

        // Order matters: the system part is applied first and the self-defined part second. When
        // both are present, the self-defined values overwrite searchCategory, cfgDir, needRestart
        // and installLocation.
        if (para.getSystemConfig() != null) {
            setParaParam(searchParam, para.getSystemConfig());
        }

        if (para.getSelfDefineConfig() != null) {
            setParaParam(searchParam, para.getSelfDefineConfig());
        }
    }

    /**
     * 资源更新查询请求的参数设置
     *
     * @param requestParam 查询请求参数
     * @param resRequestParam  查询数据信息
     */
    public static void setResRequestParam(DataUpdateSearchParam requestParam, ResRequestParam resRequestParam) {
        if (requestParam == null || resRequestParam == null) {
            return;
        }

        // Fields not assigned here keep whatever value requestParam already held.
        requestParam.searchCategory = SearchCategory.RES_CATEGORY.value;
        requestParam.type = resRequestParam.getType();
        requestParam.branch = resRequestParam.getBranch();
        requestParam.presetDir = resRequestParam.getPresetDir();
        requestParam.currentVersion = resRequestParam.getCurrentVersion();
        requestParam.apkPackageName = resRequestParam.getApkPackageName();
        requestParam.apkVersionCode = resRequestParam.getApkVersionCode();
        requestParam.updateAction = resRequestParam.getUpdateAction();
        requestParam.installTimeOut = resRequestParam.getInstallTimeout();
        requestParam.compatibleVersion = resRequestParam.getCompatibleVersion();
        requestParam.targetVersion = resRequestParam.getTargetVersion();
        requestParam.isVendor = resRequestParam.isVendor();
        requestParam.isDelete = resRequestParam.isDelete();
    }

    /**
     * Sets only the category and three system fields; type, subType, version and compatibleVersion
     * are left unchanged.
     */
    private static void setParaParam(DataUpdateSearchParam searchParam, CfgParam.SystemConfig systemConfig) {
        searchParam.searchCategory = SearchCategory.PARA_SYSTEM_CATEGORY.value;
        searchParam.cfgDir = systemConfig.getCfgDir();
        searchParam.needRestart = systemConfig.getNeedRestart();
        searchParam.installLocation = systemConfig.getInstallLocation();
    }

    /**
     * Sets the self-defined category and all seven self-defined fields, overwriting anything the
     * system overload wrote.
     */
    private static void setParaParam(DataUpdateSearchParam searchParam, CfgParam.SelfDefineConfig selfDefineConfig) {
        searchParam.searchCategory = SearchCategory.PARA_SELF_DEFINE_CATEGORY.value;
        searchParam.cfgDir = selfDefineConfig.getCfgDir();
        searchParam.type = selfDefineConfig.getType();
        searchParam.subType = selfDefineConfig.getSubType();
        searchParam.version = selfDefineConfig.getVersion();
        searchParam.compatibleVersion = selfDefineConfig.getCompatibleVersion();
        searchParam.installLocation = selfDefineConfig.getInstallLocation();
        searchParam.needRestart = selfDefineConfig.getNeedRestart();
    }
}
