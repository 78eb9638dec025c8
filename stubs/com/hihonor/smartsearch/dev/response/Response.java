/* Stand-in for the search SDK's Response (outside code, not served): the success flag, code, message and time taken (ms) that every search service response carries. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public abstract class Response<T> implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final boolean successful;

    private final int code;

    private final String message;

    private final long took;

    protected Response(AbstractBuilder<?> builder) {
        this.successful = builder.successful;
        this.code = builder.code;
        this.message = builder.message;
        this.took = builder.took;
    }

    public boolean successful() {
        return successful;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public long took() {
        return took;
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends WithJsonObjectBuilderBase<B> {
        private boolean successful = true;

        private int code;

        private String message;

        private long took;

        public final B successful(boolean value) {
            this.successful = value;
            return self();
        }

        public final B code(int value) {
            this.code = value;
            return self();
        }

        public final B message(String value) {
            this.message = value;
            return self();
        }

        public B took(long value) {
            this.took = value;
            return self();
        }
    }
}
