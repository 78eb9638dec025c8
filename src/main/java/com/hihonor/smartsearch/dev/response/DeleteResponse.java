/*
 * Write response for a delete operation, adding nothing to WriteResponseBase. Its Builder starts
 * with the result already set to Deleted.
 */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class DeleteResponse extends WriteResponseBase {
    private static final long serialVersionUID = 0;

    public DeleteResponse(WriteResponseBase.AbstractBuilder<?> abstractBuilder) {
        super(abstractBuilder);
    }

    public static DeleteResponse of(Function<DeleteResponse.Builder, ObjectBuilder<DeleteResponse>> builder) {
        return builder.apply(new DeleteResponse.Builder()).build();
    }

    public static class Builder extends WriteResponseBase.AbstractBuilder<DeleteResponse.Builder> implements ObjectBuilder<DeleteResponse> {
        public Builder() {
            // Because of this preset, of(b -> b) yields a Deleted result; a later result(...) call
            // on the builder overrides it.
            this.result(Result.Deleted);
        }

        protected DeleteResponse.Builder self() {
            return this;
        }

        public DeleteResponse build() {
            this.checkSingleUse();
            return new DeleteResponse(this);
        }
    }
}
