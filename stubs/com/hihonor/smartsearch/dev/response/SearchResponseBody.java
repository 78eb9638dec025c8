/* Stand-in for the search SDK's SearchResponseBody (outside code, not served): the common part of search-type responses, built like any Response: the hits, how many there are in all and in this page, the best score, whether the search timed out, and extra values. */
package com.hihonor.smartsearch.dev.response;

import java.util.List;
import java.util.Map;

public abstract class SearchResponseBody<T> extends Response<T> {
    private static final long serialVersionUID = 0L;

    private final List<HitDoc> hits;

    private final int hitCount;

    private final float maxScore;

    private final long total;

    private final boolean timeOut;

    private final Map<String, Object> extras;

    private final String sessionId;

    protected SearchResponseBody(AbstractBuilder<?> builder) {
        super(builder);
        this.hits = builder.hits;
        this.hitCount = builder.hitCount;
        this.maxScore = builder.maxScore;
        this.total = builder.total;
        this.timeOut = builder.timeOut;
        this.extras = builder.extras;
        this.sessionId = builder.sessionId;
    }

    public String sessionId() {
        return sessionId;
    }

    public List<HitDoc> hits() {
        return hits;
    }

    public int hitCount() {
        return hitCount;
    }

    public float maxScore() {
        return maxScore;
    }

    public long total() {
        return total;
    }

    public boolean timeOut() {
        return timeOut;
    }

    public Map<String, Object> extras() {
        return extras;
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends Response.AbstractBuilder<B> {
        private List<HitDoc> hits;

        private int hitCount;

        private float maxScore;

        private long total;

        private boolean timeOut;

        private Map<String, Object> extras;

        private String sessionId;

        public B sessionId(String value) {
            this.sessionId = value;
            return self();
        }

        public B hits(List<HitDoc> value) {
            this.hits = value;
            return self();
        }

        public B hitCount(int value) {
            this.hitCount = value;
            return self();
        }

        public B maxScore(float value) {
            this.maxScore = value;
            return self();
        }

        public B total(long value) {
            this.total = value;
            return self();
        }

        public B timeOut(boolean value) {
            this.timeOut = value;
            return self();
        }

        public B extras(Map<String, Object> value) {
            this.extras = value;
            return self();
        }
    }
}
