/* Stand-in for the search SDK's MigrateResponse (outside code, not served): the answer to moving an index to a new name and form. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class MigrateResponse extends Response<MigrateResponse> {
    private static final long serialVersionUID = 0L;

    public MigrateResponse(Builder builder) {
        super(builder);
    }

    public static MigrateResponse of(Function<Builder, ObjectBuilder<MigrateResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<MigrateResponse> {
        protected Builder self() {
            return this;
        }

        public MigrateResponse build() {
            this.checkSingleUse();
            return new MigrateResponse(this);
        }
    }
}
