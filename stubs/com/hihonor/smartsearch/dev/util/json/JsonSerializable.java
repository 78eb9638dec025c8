/*
 * Stand-in for the search SDK's JsonSerializable (outside code, not served): marks the DSL types that travel as JSON;
 * toJson writes one through the SDK's configured Gson (GsonEx), as the search service client sends it.
 */
package com.hihonor.smartsearch.dev.util.json;

import java.io.Serializable;

public interface JsonSerializable extends Serializable {
    default String toJson() {
        return GsonEx.getGson().toJson(this);
    }
}
