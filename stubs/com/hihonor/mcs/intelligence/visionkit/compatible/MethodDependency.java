package com.hihonor.mcs.intelligence.visionkit.compatible;

import java.util.List;

/**
 * Stand-in for the vision kit's method dependency (that part of the kit is not in the tree): a
 * kit method, named class.method, and the engine dependency groups it needs.
 */
public class MethodDependency {
    private final String methodSignature;

    private final List<DependencyPair> dependencyPairs;

    public MethodDependency(String methodSignature, List<DependencyPair> dependencyPairs) {
        this.methodSignature = methodSignature;
        this.dependencyPairs = dependencyPairs;
    }

    public String getMethodSignature() {
        return methodSignature;
    }

    public List<DependencyPair> getDependencyPairs() {
        return dependencyPairs;
    }
}
