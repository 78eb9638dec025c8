package com.hihonor.mcs.intelligence.visionkit.compatible.validator;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;

/**
 * Stand-in for the vision kit's validator base (that part of the kit is not in the tree): a check
 * of an installed engine against one rule, set up with the engine's info and a context.
 */
public abstract class AbstractValidator {
    protected EngineInfo mEngineInfo;

    protected Context mContext;

    /**
     * Sets the engine to check and the context; returns this validator.
     */
    public AbstractValidator setUpEngineContext(EngineInfo engineInfo, Context context) {
        this.mEngineInfo = engineInfo;
        this.mContext = context;
        return this;
    }

    /**
     * Whether the engine passes this check.
     */
    public abstract boolean support();

    /**
     * What was checked and what was found, for the log.
     */
    public abstract String getValidateMessage();
}
