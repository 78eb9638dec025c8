package com.hihonor.pelrivex.aigc.manager;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.view.AiSummaryLayout;

/**
 * The summary templates in the order of the template menu, and the preview views that stand for
 * them. With the new templates the general and the call summary come first, so each meeting type
 * sits two places later, as AiSummaryLayout's menu states count them.
 */
public final class AiSummarySource {
    public static final String[] QUESTION_TYPE_SUMMARY_NEW = {
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_NORMAL,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_CALL,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_REGULAR_REPORT,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_BRAINSTORMING,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_INTERVIEW,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_PRESENTATION_MEET
    };

    public static final String[] QUESTION_TYPE_SUMMARY_OLD = {
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_REGULAR_REPORT,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_BRAINSTORMING,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_INTERVIEW,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE,
        AiSummaryLayout.QUESTION_TYPE_SUMMARY_PRESENTATION_MEET
    };

    public static final int[] SUMMARY_TEMPLATE_VIEW_ID_NEW = {
        R.id.layout_preview_normal_summary,
        R.id.layout_preview_call_summary,
        R.id.layout_preview_regular,
        R.id.layout_preview_brain,
        R.id.layout_preview_interview,
        R.id.layout_preview_training,
        R.id.layout_preview_presentation
    };

    public static final int[] SUMMARY_TEMPLATE_VIEW_ID_OLD = {
        R.id.layout_preview_regular,
        R.id.layout_preview_brain,
        R.id.layout_preview_interview,
        R.id.layout_preview_training,
        R.id.layout_preview_presentation
    };

    private AiSummarySource() {
    }
}
