/*
 * One callback, onExport, with no arguments and no return value.
 */
package com.hihonor.pelrivex.aigc.view;

public interface ExportListener {
    void onExport();
}
