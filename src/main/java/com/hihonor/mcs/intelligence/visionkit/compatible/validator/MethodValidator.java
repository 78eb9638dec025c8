/*
 * Fails validation when any method name the caller depends on is missing from the installed
 * engine's method list, recording the missing names for getValidateMessage. No dependencies, no
 * engine info or an empty engine list all count as supported.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible.validator;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 算法引擎，方法校验
 */
public class MethodValidator extends AbstractValidator {

    /**
     * Filled by support and read by getValidateMessage; nothing in this class clears it between
     * calls.
     */
    private List<String> unSupportMethods = new ArrayList<>();

    private String[] dependedMethods;

    public MethodValidator(String[] methods) {
        dependedMethods = methods;
    }

    @Override
    public String getValidateMessage() {
        return "methods> " + (unSupportMethods.isEmpty() ? "[]" : unSupportMethods);
    }

    @Override
    public boolean support() {
        if (dependedMethods == null || dependedMethods.length == 0) {
            return true;
        }

        if (mEngineInfo == null || mEngineInfo.getMethods() == null || mEngineInfo.getMethods().isEmpty()) {
            return true;
        }
        List<String> methods = mEngineInfo.getMethods();
        for (String value : dependedMethods) {
            if (!methods.contains(value)) {
                unSupportMethods.add(value);
            }
        }
        return unSupportMethods.isEmpty();
    }
}
