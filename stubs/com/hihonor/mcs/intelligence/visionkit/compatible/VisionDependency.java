package com.hihonor.mcs.intelligence.visionkit.compatible;

/**
 * Stand-in for the vision kit's engine dependency entry (that part of the kit is not in the
 * tree), as the dependency manager reads it from the SDK metadata: the engine name, the engine
 * methods needed, and the optional version rule and validator names.
 */
public class VisionDependency {
    private final String engine;

    private final String[] methods;

    private String engineVersionRule;

    private String modelValidator;

    private String platformValidator;

    public VisionDependency(String engine, String[] methods) {
        this.engine = engine;
        this.methods = methods;
    }

    public String getEngine() {
        return engine;
    }

    public String[] getMethods() {
        return methods;
    }

    public String getEngineVersionRule() {
        return engineVersionRule;
    }

    public void setEngineVersionRule(String engineVersionRule) {
        this.engineVersionRule = engineVersionRule;
    }

    public String getModelValidator() {
        return modelValidator;
    }

    public void setModelValidator(String modelValidator) {
        this.modelValidator = modelValidator;
    }

    public String getPlatformValidator() {
        return platformValidator;
    }

    public void setPlatformValidator(String platformValidator) {
        this.platformValidator = platformValidator;
    }
}
