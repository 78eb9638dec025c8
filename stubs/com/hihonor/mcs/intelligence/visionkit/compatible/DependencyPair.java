package com.hihonor.mcs.intelligence.visionkit.compatible;

import java.util.List;

/**
 * Stand-in for the vision kit's dependency group (that part of the kit is not in the tree): engine
 * dependencies joined by one logic, all of them (AND) or any of them (OR).
 */
public class DependencyPair {
    private final List<VisionDependency> visionDependencies;

    private final Logic logic;

    public DependencyPair(List<VisionDependency> visionDependencies, Logic logic) {
        this.visionDependencies = visionDependencies;
        this.logic = logic;
    }

    public List<VisionDependency> getVisionDependencies() {
        return visionDependencies;
    }

    public Logic getLogic() {
        return logic;
    }
}
