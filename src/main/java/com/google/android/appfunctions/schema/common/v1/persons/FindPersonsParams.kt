/*
 * Holds a person search's optional query and maxCount, equal by those two values alone, with
 * namespace and id ignored.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

class FindPersonsParams(val namespace: String, val id: String, val query: String?, val maxCount: Int)  {
    override fun equals(other: Any?): Boolean {
        return (other is FindPersonsParams) &&
                query == other.query &&
                maxCount == other.maxCount
    }

    /**
     * A null query still hashes, as one null slot in the Objects.hash array.
     */
    override fun hashCode(): Int {
        return Objects.hash(
                query,
                maxCount
        )
    }
}
