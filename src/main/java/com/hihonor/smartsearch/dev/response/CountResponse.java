/*
 * Response that carries a long total count. It is built through a Builder whose remaining settings
 * come from SearchResponseBody.AbstractBuilder and are passed on to the Response base constructor.
 */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class CountResponse extends Response {
    private static final long serialVersionUID = 0;

    private final long total;

    public CountResponse(CountResponse.Builder builder) {
        super(builder);
        this.total = builder.total;
    }

    public static CountResponse of(Function<CountResponse.Builder, ObjectBuilder<CountResponse>> builder) {
        return builder.apply(new CountResponse.Builder()).build();
    }

    public long total() {
        return this.total;
    }

    public static class Builder extends SearchResponseBody.AbstractBuilder<CountResponse.Builder> implements ObjectBuilder<CountResponse> {

        /**
         * If never set, total stays 0, the primitive default.
         */
        private long total;

        public Builder() {
        }

        protected CountResponse.Builder self() {
            return this;
        }

        public CountResponse build() {
            return new CountResponse(this);
        }

        /**
         * Returns self() so calls can chain in the subclass type.
         */
        public CountResponse.Builder total(long total) {
            this.total = total;
            return this.self();
        }
    }
}
