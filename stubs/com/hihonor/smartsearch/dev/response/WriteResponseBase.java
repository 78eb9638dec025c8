/* Stand-in for the search SDK's WriteResponseBase (outside code, not served): a Response that also says what a write did to the index. */
package com.hihonor.smartsearch.dev.response;

import com.google.gson.JsonObject;

public abstract class WriteResponseBase extends Response<WriteResponseBase> {
    private static final long serialVersionUID = 0L;

    private final Result result;

    protected WriteResponseBase(AbstractBuilder<?> builder) {
        super(builder);
        this.result = builder.result;
    }

    public enum Result {
        Created,
        Updated,
        Deleted
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends Response.AbstractBuilder<B> {
        private Result result;

        public final B result(Result value) {
            this.result = value;
            return self();
        }

        @Override
        protected void readJson(JsonObject object) {
            super.readJson(object);
            if (object.has("result") && !object.get("result").isJsonNull()) {
                result = Result.valueOf(object.get("result").getAsString());
            }
        }
    }
}
