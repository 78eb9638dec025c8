/* Stand-in for the search SDK's GetFormResponse (outside code, not served): the answer to a form query: the index form version that the service holds. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class GetFormResponse extends Response<GetFormResponse> {
    private static final long serialVersionUID = 0L;

    private final int version;

    public GetFormResponse(Builder builder) {
        super(builder);
        this.version = builder.version;
    }

    public static GetFormResponse of(Function<Builder, ObjectBuilder<GetFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public int getVersion() {
        return this.version;
    }

    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<GetFormResponse> {
        private int version;

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        protected Builder self() {
            return this;
        }

        public GetFormResponse build() {
            this.checkSingleUse();
            return new GetFormResponse(this);
        }
    }
}
