/* Stand-in for the search SDK's SetFormResponse (outside code, not served): the answer to setting an index form. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class SetFormResponse extends Response<SetFormResponse> {
    private static final long serialVersionUID = 0L;

    public SetFormResponse(Builder builder) {
        super(builder);
    }

    public static SetFormResponse of(Function<Builder, ObjectBuilder<SetFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<SetFormResponse> {
        protected Builder self() {
            return this;
        }

        public SetFormResponse build() {
            this.checkSingleUse();
            return new SetFormResponse(this);
        }
    }
}
