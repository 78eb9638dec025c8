/* Stand-in for the search SDK's Highlight (outside code, not served): the fields to highlight in hits and their summary lengths. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.List;
import java.util.Map;

public class Highlight implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final List<String> fields;

    private final Map<String, Summary> summaries;

    /**
     * The fields to highlight, each with the service's default summary.
     */
    public Highlight(List<String> fields) {
        this(fields, null);
    }

    public Highlight(List<String> fields, Map<String, Summary> summaries) {
        this.fields = fields;
        this.summaries = summaries;
    }

    public static class Summary implements JsonSerializable {
        private static final long serialVersionUID = 0L;

        private final int length;

        private final int offset;

        public Summary(int length, int offset) {
            this.length = length;
            this.offset = offset;
        }
    }
}
