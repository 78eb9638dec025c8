package com.hihonor.mcs.intelligence.visionkit.compatible;

import java.util.Locale;
import java.util.Optional;

/**
 * Stand-in for the vision kit's dependency group logic (that part of the kit is not in the
 * tree), named in the SDK metadata as "and" or "or".
 */
public enum Logic {
    AND,
    OR;

    /**
     * The logic of the given name, in any case; empty for any other name.
     */
    public static Optional<Logic> getLogicBy(String name) {
        if (name == null) {
            return Optional.empty();
        }
        String upper = name.trim().toUpperCase(Locale.ROOT);
        for (Logic logic : values()) {
            if (logic.name().equals(upper)) {
                return Optional.of(logic);
            }
        }
        return Optional.empty();
    }
}
