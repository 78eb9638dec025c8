/*
 * Stand-in for the intelligent kit's TextSummaryReqInfos (outside code, not in the tree): the request bean of a text
 * summary, for a call or for a note.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.NoteSummaryRequestBean;

public class TextSummaryReqInfos {
    private CallSummaryRequestBean callTextSummaryRequestBean;

    private NoteSummaryRequestBean noteTextSummaryRequestBean;

    public CallSummaryRequestBean getCallTextSummaryRequestBean() {
        return callTextSummaryRequestBean;
    }

    public void setCallTextSummaryRequestBean(CallSummaryRequestBean callTextSummaryRequestBean) {
        this.callTextSummaryRequestBean = callTextSummaryRequestBean;
    }

    public NoteSummaryRequestBean getNoteTextSummaryRequestBean() {
        return noteTextSummaryRequestBean;
    }

    public void setNoteTextSummaryRequestBean(NoteSummaryRequestBean noteTextSummaryRequestBean) {
        this.noteTextSummaryRequestBean = noteTextSummaryRequestBean;
    }
}
