/*
 * Holds an embedding vector as a list of Float along with its version. null becomes an empty list
 * or an empty string in the constructor and again in the getters.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Collections;
import java.util.List;

/**
 * EmbeddingResult 向量化结果
 *
 */
public class EmbeddingResult implements JsonSerializable {
    private static final long serialVersionUID = 0L;
    private List<Float> value;
    private String version;

    public EmbeddingResult(List<Float> value, String version) {
        this.value = value == null ? Collections.emptyList() : value;
        this.version = version == null ? "" : version;
    }

    public List<Float> getValue() {
        return value == null ? Collections.emptyList() : this.value;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    /**
     * The setters keep a null as given, which the getters then replace with the empty fallbacks.
     */
    public void setValue(List<Float> value) {
        this.value = value;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
