/* Stand-in for the search SDK's InterruptResponse (outside code, not served): the answer to cancelling a running search. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class InterruptResponse extends Response<InterruptResponse> {
    private static final long serialVersionUID = 0L;

    public InterruptResponse(Builder builder) {
        super(builder);
    }

    public static InterruptResponse of(Function<Builder, ObjectBuilder<InterruptResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<InterruptResponse> {
        protected Builder self() {
            return this;
        }

        public InterruptResponse build() {
            this.checkSingleUse();
            return new InterruptResponse(this);
        }
    }
}
