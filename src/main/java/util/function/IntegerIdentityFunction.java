/*
 * Returns its Integer argument unchanged, null included, as a Function.
 */
package util.function;

import java.util.function.Function;

public final class IntegerIdentityFunction implements Function<Integer, Integer> {
    @Override
    public Integer apply(Integer t) {
        return t;
    }
}
