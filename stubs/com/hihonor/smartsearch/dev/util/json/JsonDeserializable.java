/* Stand-in for the search SDK's JsonDeserializable (outside code, not served): a type that fills itself from a JSON string. */
package com.hihonor.smartsearch.dev.util.json;

public interface JsonDeserializable<T> {
    T fromJson(String json);
}
