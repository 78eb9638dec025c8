/*
 * Builds a "format" task keyed noteUuid-typesetting-0, with category "common" and operation type
 * 3, and also keeps templateId as typesettingTemplateId.
 */
package com.hihonor.notes.aigc;

public class TypesettingTask extends AigcTask {
    final String typesettingTemplateId;
    final String typesettingMode;

    public TypesettingTask(String noteUuid, String templateId, String content, int priority) {
        super(noteUuid, buildKey(noteUuid, "typesetting", "0"), content, "format",
                "common", templateId, priority);
        this.typesettingTemplateId = templateId;
        this.typesettingMode = "0";
        operationType = 3;
    }
}
