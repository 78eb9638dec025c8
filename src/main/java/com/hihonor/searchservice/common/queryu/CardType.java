/*
 * Holds a card's output list and version string. null becomes an empty list or an empty string in
 * the constructor and again in each getter.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Collections;
import java.util.List;

/**
 * CardType
 *
 */
public class CardType implements JsonSerializable {
    private static final long serialVersionUID = 0L;
    private List<String> output;
    private String version;

    public CardType(List<String> output, String version) {
        this.output = output == null ? Collections.emptyList() : output;
        this.version = version == null ? "" : version;
    }

    public List<String> getOutput() {
        return output == null ? Collections.emptyList() : this.output;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }


    /**
     * The setters store null as given, and the getters still return the empty fallback for it.
     */
    public void setOutput(List<String> output) {
        this.output = output;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
