/*
 * Keeps a meeting summary bean and a summary string in static fields, so they outlive any single
 * instance; the bean is handed over once, while the string stays until cleared.
 */
package com.hihonor.notes.note.fragment;

import notes.voice.summary.MeetingSummaryBean;

public class SaveInstanceHelper {
    private static MeetingSummaryBean selectJsMeetingSummaryBean;

    private static String sSummaryString;

    public static void saveSelectJsMeetingSummaryBean(MeetingSummaryBean bean) {
        selectJsMeetingSummaryBean = bean;
    }

    /**
     * Returns the stored bean and clears the field, so a second call returns null until a new bean
     * is saved.
     */
    public static MeetingSummaryBean getAndClearSelectJsMeetingSummaryBean() {
        MeetingSummaryBean bean = selectJsMeetingSummaryBean;
        selectJsMeetingSummaryBean = null;
        return bean;
    }

    public static void setSummaryString(String string) {
        sSummaryString = string;
    }

    public static String getSummaryString() {
        return sSummaryString;
    }

    public static void clearSummaryString() {
        sSummaryString = null;
    }
}
