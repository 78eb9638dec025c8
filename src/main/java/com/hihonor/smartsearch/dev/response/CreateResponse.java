/*
 * Write response for a create operation. It adds no fields and takes its data from
 * WriteResponseBase, and its Builder presets the result.
 */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class CreateResponse extends WriteResponseBase {
    private static final long serialVersionUID = 0;

    public CreateResponse(WriteResponseBase.AbstractBuilder<?> abstractBuilder) {
        super(abstractBuilder);
    }

    public static CreateResponse of(Function<CreateResponse.Builder, ObjectBuilder<CreateResponse>> builder) {
        return builder.apply(new CreateResponse.Builder()).build();
    }

    public static class Builder extends WriteResponseBase.AbstractBuilder<CreateResponse.Builder> implements ObjectBuilder<CreateResponse> {
        public Builder() {
            // The result is preset to Result.Created so callers need not set it; a later
            // result(...) call on the builder replaces it.
            this.result(Result.Created);
        }

        protected CreateResponse.Builder self() {
            return this;
        }

        public CreateResponse build() {
            this.checkSingleUse();
            return new CreateResponse(this);
        }
    }
}
