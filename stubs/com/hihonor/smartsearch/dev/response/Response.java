/*
 * Stand-in for the search SDK's Response (outside code, not served): the success flag, code, message and time taken
 * (ms) that every search service response carries. A builder also takes them from the service's JSON reply
 * (fromJson; fields absent from the reply keep their defaults).
 */
package com.hihonor.smartsearch.dev.response;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public abstract class Response<T> implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final boolean successful;

    private final int code;

    private final String message;

    private final long took;

    protected Response(AbstractBuilder<?> builder) {
        this.successful = builder.successful;
        this.code = builder.code;
        this.message = builder.message;
        this.took = builder.took;
    }

    public boolean successful() {
        return successful;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public long took() {
        return took;
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends WithJsonObjectBuilderBase<B> {
        private boolean successful = true;

        private int code;

        private String message;

        private long took;

        public final B successful(boolean value) {
            this.successful = value;
            return self();
        }

        public final B code(int value) {
            this.code = value;
            return self();
        }

        public final B message(String value) {
            this.message = value;
            return self();
        }

        public B took(long value) {
            this.took = value;
            return self();
        }

        public B fromJson(String json) {
            readJson(JsonParser.parseString(json).getAsJsonObject());
            return self();
        }

        protected void readJson(JsonObject object) {
            if (object.has("successful")) {
                successful = object.get("successful").getAsBoolean();
            }
            if (object.has("code")) {
                code = object.get("code").getAsInt();
            }
            if (object.has("message") && !object.get("message").isJsonNull()) {
                message = object.get("message").getAsString();
            }
            if (object.has("took")) {
                took = object.get("took").getAsLong();
            }
        }
    }
}
