package com.hihonor.notes.note.edit.webview;

import com.hihonor.notes.hyperlink.HyperlinkBean;

/**
 * Gives the web view the page state it needs to build its selection menu.
 */
public interface JsCheckAllCallBack {
    JsCurrentStatus getCurrentStatus();

    HyperlinkBean getHyperBean();

    JsChecklistStatus getChecklistStatus();
}
