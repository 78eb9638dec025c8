/*
 * Passes or fails validation purely on the environment flag of the given OperationEnvInfo,
 * treating a null envInfo as supported.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible.validator;

import com.hihonor.mcs.intelligence.visionkit.data.OperationEnvInfo;

/**
 * 平台校验
 */
public class PlatformValidator extends AbstractValidator {

    private final OperationEnvInfo engineEnvInfo;

    public PlatformValidator(OperationEnvInfo envInfo) {
        engineEnvInfo = envInfo;
    }

    @Override
    public String getValidateMessage() {
        // The null case reports true to match support, which also passes when no environment info
        // was given.
        if (engineEnvInfo == null) {
            return "isEnvSupported> true";
        }
        return engineEnvInfo.getEngineName() + " >isEnvSupported> " + engineEnvInfo.isEnvSupported();
    }

    @Override
    public boolean support() {
        if (engineEnvInfo == null) {
            return true;
        }
        return engineEnvInfo.isEnvSupported();
    }
}
