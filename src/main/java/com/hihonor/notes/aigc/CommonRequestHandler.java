/*
 * Routes the general note AIGC task types to the shared cloud request logic inherited from
 * BaseLlmHandler, tagging logs as "AigcCommonRequest".
 */
package com.hihonor.notes.aigc;

import com.hihonor.notes.pdfviewer.bookmark.OutlineAigcTask;

public class CommonRequestHandler extends BaseLlmHandler {
    @Override
    String getLogTag() {
        return "AigcCommonRequest";
    }

    /**
     * Accepts ten task types and their subclasses; SummarizationTask is not among them.
     */
    @Override
    boolean isSupport(AigcTask task) {
        return task instanceof MinutesTask
                || task instanceof AbstractTask
                || task instanceof KeywordsTask
                || task instanceof TypesettingTask
                || task instanceof PolishTask
                || task instanceof PolishTask2
                || task instanceof RewriteTask
                || task instanceof CoherenceTask
                || task instanceof OutlineAigcTask
                || task instanceof OutlineTask;
    }
}
