/*
 * Mutable holder that ties an ASR uuid to a Gson JsonObject result and a long result time, with a
 * getter and a setter for each.
 */
package com.hihonor.pelrivex.manager.entity;

import com.google.gson.JsonObject;

public class AsrRetTimeObject {
    private String asrUuid;
    private JsonObject resultObject;
    private long resultTime;

    public String getAsrUuid() {
        return this.asrUuid;
    }

    public JsonObject getResultObject() {
        return this.resultObject;
    }

    public long getResultTime() {
        return this.resultTime;
    }

    public void setAsrUuid(String asrUuid) {
        this.asrUuid = asrUuid;
    }

    /**
     * Keeps the given reference, so later edits to that JsonObject show through getResultObject.
     */
    public void setResultObject(JsonObject jsonObject) {
        this.resultObject = jsonObject;
    }

    public void setResultTime(long resultTime) {
        this.resultTime = resultTime;
    }
}
