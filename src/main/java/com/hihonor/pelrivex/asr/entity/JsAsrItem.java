/*
 * Public mutable record of speaker, content, text type and summary id. toString prints all four in
 * quotes, and a null field appears as null.
 */
package com.hihonor.pelrivex.asr.entity;

public class JsAsrItem {
    public String speaker;
    public String content;
    public String textType;
    public String summaryId;

    @Override
    public String toString() {
        return "JsAsrItem{"
                + "speaker='" + speaker + '\'' +
                ", content='" + content + '\'' +
                ", textType='" + textType + '\'' +
                ", summaryId='" + summaryId + '\'' +
                '}';
    }
}
