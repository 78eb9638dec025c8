/*
 * Three stages of a lasso selection used by SelectionOperator.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator;

public enum SelectionStatus {
    AWAIT_STATUS,

    SELECTED_STATUS,

    // 移动、缩放图元后
    OPERATE_STATUS

}
