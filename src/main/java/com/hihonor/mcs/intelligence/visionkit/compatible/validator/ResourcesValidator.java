/*
 * Checks through EngineInfoUtil.checkModelPathExist that the installed engine's model resource
 * path exists, keeping the returned FeatureAbility so getValidateMessage can report it.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible.validator;

import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;

import app.vision.log.VisionLog;

/**
 * 模型资源校验
 */
public class ResourcesValidator extends AbstractValidator {
    private static final String TAG = "ResourcesValidator";
    /**
     * Stays SUPPORT until support runs, so getValidateMessage called first reports SUPPORT.
     */
    private FeatureAbility mFeatureAbility = FeatureAbility.SUPPORT;

    @Override
    public String getValidateMessage() {
        return String.valueOf(mFeatureAbility);
    }

    @Override
    public boolean support() {
        if (mContext == null || mEngineInfo == null || TextUtils.isEmpty(mEngineInfo.getEngineName())) {
            VisionLog.error(TAG, "invoke support method must setUp first!");
            return false;
        }
        // An empty resource path makes checkModelPathExist return QUERY_ABILITY_FAILED, so support
        // is false here, unlike queryAbility, which treats an empty path as supported.
        String modelPath = mEngineInfo.getResourcePath();
        String engineName = mEngineInfo.getEngineName();
        mFeatureAbility = EngineInfoUtil.checkModelPathExist(mContext, modelPath, engineName);
        return mFeatureAbility == FeatureAbility.SUPPORT;
    }

}
