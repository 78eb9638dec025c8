/* Stand-in for the search SDK's WriteResponseBase (outside code, not served): a Response that also says what a write did to the index. */
package com.hihonor.smartsearch.dev.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WriteResponseBase extends Response<WriteResponseBase> {
    private static final long serialVersionUID = 0L;

    private final Result result;

    protected WriteResponseBase(AbstractBuilder<?> builder) {
        super(builder);
        this.result = builder.result;
        this.successIds = builder.successIds;
        this.failedIds = builder.failedIds;
    }

    private final List<String> successIds;

    private final List<String> failedIds;

    public List<String> successIds() {
        return successIds;
    }

    public List<String> failedIds() {
        return failedIds;
    }

    public enum Result {
        Created,
        Updated,
        Deleted
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends Response.AbstractBuilder<B> {
        private Result result;

        private List<String> successIds = new ArrayList<>();

        private List<String> failedIds = new ArrayList<>();

        public final B successIds(List<String> value) {
            this.successIds = value;
            return self();
        }

        public final B failedIds(List<String> value) {
            this.failedIds = value;
            return self();
        }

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
            successIds = readIds(object, "successIds", successIds);
            failedIds = readIds(object, "failedIds", failedIds);
        }

        private static List<String> readIds(JsonObject object, String name, List<String> ids) {
            if (!object.has(name) || !object.get(name).isJsonArray()) {
                return ids;
            }
            List<String> read = new ArrayList<>();
            for (JsonElement element : object.getAsJsonArray(name)) {
                read.add(element.getAsString());
            }
            return read;
        }
    }
}
