/* Stand-in for the search SDK's Vector (outside code, not served): the float values of a vector field. */
package com.hihonor.smartsearch.dev.index;

import java.io.Serializable;

public class Vector implements Serializable {
    private static final long serialVersionUID = 0L;

    private final Float[] array;

    public Vector(Float[] array) {
        this.array = array;
    }

    public Float[] getArray() {
        return array;
    }
}
