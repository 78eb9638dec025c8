/*
 * Builds a summarization task whose key is noteUuid-cover-coverType, for example "n1-cover-title",
 * and keeps coverType in a package-visible field.
 */
package com.hihonor.notes.aigc;

public class SummarizationTask extends AigcTask {
    public static String TITLE_TAG = "title";
    public static String SIMPLE_TAG = "simple";
    public static String ABSTRACT_TITLE_TAG = "note-abstract-title";
    public static String ABSTRACT_SIMPLE_TAG = "note-abstract-simple";
    String coverType;

    /**
     * Priority is fixed at 0, and operationType keeps its default of 0.
     */
    public SummarizationTask(String noteUuid, String templateId,
                             String coverType, String content, String extra, String category) {
        super(
                noteUuid,
                buildKey(noteUuid, "cover", coverType),
                content,
                "summarization",
                category,
                templateId,
                0
        );
        this.coverType = coverType;
    }
}
