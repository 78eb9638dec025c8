/*
 * Callback through which the graffiti toolbar reports tool, colour, eraser, popup and keyboard
 * actions to its host, and asks the host for brush colours, the current brush type and whether
 * tools are enabled.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.view.View;

public interface GraffitiToolCallback {
    void onToolSelected(View view, int tag);

    void onColor1Click();

    void onColor2Click();

    void onColor3Click();

    void onColor4Click();

    void onEraserSelected(int toolId, int currentId);

    void onBrushChanged(int toolId, int lastToolId);

    void onColor5Click();

    int getBrushColor(int brushType, String key);

    int getCurrentBrushType();

    boolean isToolEnabled();

    void onWriteClick(int toolId);

    void onStyleClick(View triggerView, View anchorView, int toolId);

    void showPopupWindow(View attachLayout, int tag);

    void onKeyClick(int toolId);

    void onKeyBoardClick();

    void initMorePopWindow(View attachLayout, int tag);
}
