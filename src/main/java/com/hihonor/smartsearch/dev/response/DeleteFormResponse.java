/*
 * Response that adds an index name to the Response base data. The Builder collects the index along
 * with the base settings, and build copies them into an immutable instance.
 */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class DeleteFormResponse extends Response {
    private static final long serialVersionUID = 0;

    /**
     * Null when the builder's index was never set.
     */
    private final String index;


    public DeleteFormResponse(Builder builder) {
        super(builder);
        this.index = builder.index;

    }

    public static DeleteFormResponse of(Function<Builder, ObjectBuilder<DeleteFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String getIndex() {
        return this.index;
    }


    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<DeleteFormResponse> {
        private String index;


        public Builder() {
        }

        public Builder index(String index) {
            this.index = index;
            return this;
        }

        protected Builder self() {
            return this;
        }

        /**
         * checkSingleUse from the base builder runs before the instance is constructed.
         */
        public DeleteFormResponse build() {
            this.checkSingleUse();
            return new DeleteFormResponse(this);
        }
    }
}
