/*
 * Methods a host implements to receive content calls, loading states, window insets, panel height
 * changes and bridge-ready events. It also supplies the voice list, navigation bar height, error
 * text per intent code and panel show state.
 */
package com.hihonor.office.aigc.note;

import android.view.View;
import android.view.WindowInsets;

public interface AgentCallback {
    void onContentCallback(String func, String source, String param);

    void updateLoadingStatus(int loadingType);

    void onApplyDecorViewWindowInsets(View view, WindowInsets windowInsets);

    void onPanelHeightChanged(int height);

    void windowJsBridgeLoadFinish();

    String getVoiceList();

    void processNoteMeetingAction(String action, String voiceUuid, String context);

    void fragmentBack();

    void onUiReady();

    int getNavigationBarHeight();

    String getErrorMsgByIntentCode(String params);

    void hidePanelAnimation();

    void cancelRequest();

    boolean isSwitchPanelShowState();
}
