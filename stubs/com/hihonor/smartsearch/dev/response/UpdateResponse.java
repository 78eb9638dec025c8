/* Stand-in for the search SDK's UpdateResponse (outside code, not served): the answer to a document update, whose result defaults to Updated. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class UpdateResponse extends WriteResponseBase {
    private static final long serialVersionUID = 0L;

    public UpdateResponse(WriteResponseBase.AbstractBuilder<?> abstractBuilder) {
        super(abstractBuilder);
    }

    public static UpdateResponse of(Function<UpdateResponse.Builder, ObjectBuilder<UpdateResponse>> builder) {
        return builder.apply(new UpdateResponse.Builder()).build();
    }

    public static class Builder extends WriteResponseBase.AbstractBuilder<UpdateResponse.Builder>
            implements ObjectBuilder<UpdateResponse> {
        public Builder() {
            this.result(Result.Updated);
        }

        protected UpdateResponse.Builder self() {
            return this;
        }

        public UpdateResponse build() {
            this.checkSingleUse();
            return new UpdateResponse(this);
        }
    }
}
