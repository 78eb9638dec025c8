/*
 * Fits the base sweep-mesh animation to the voice card by overriding its hooks. The bottom and tab
 * margins come from the wave view manager's menu and tabs heights, and showing the AI text
 * background is passed on to that manager. Finish, confirm, side-frame and bottom-sheet
 * replacement events go to the callback given at construction. Either collaborator may be null:
 * margins then fall back to 0 and events are dropped. release runs the base cleanup first and then
 * clears both references, so hooks called after it become no-ops.
 */
package com.hihonor.notes.note.voicecard.manager;

import com.hihonor.notes.aigc.yoyoassistant.anim.SweepMeshAnimManager;

public class VoiceSweepMeshAnimManager extends SweepMeshAnimManager {
    private VoiceCardWaveViewManager mVoiceCardWaveViewManager;
    private OnSweepAnimReplaceCallback mCallBack;

    /**
     * 构造器
     */
    public VoiceSweepMeshAnimManager(VoiceCardWaveViewManager voiceCardWaveViewManager,
            OnSweepAnimReplaceCallback callBack) {
        mVoiceCardWaveViewManager = voiceCardWaveViewManager;
        mCallBack = callBack;
    }

    @Override
    protected int getMarginBottom() {
        return mVoiceCardWaveViewManager != null ? mVoiceCardWaveViewManager.getVoiceCardMenuHeight() : 0;
    }

    @Override
    protected int getMarginTabs() {
        return mVoiceCardWaveViewManager != null ? mVoiceCardWaveViewManager.getVoiceCardTabsHeight() : 0;
    }

    @Override
    protected void showAiAnimTextBg(boolean show, String input) {
        if (mVoiceCardWaveViewManager != null) {
            mVoiceCardWaveViewManager.showAiAnimTextBg(show, input);
        }
    }

    @Override
    protected void onFinishAgent() {
        if (mCallBack != null) {
            mCallBack.onFinishAgent();
        }
    }

    @Override
    protected void onConfirm(String fromTab, String toTab) {
        if (mCallBack != null) {
            mCallBack.onConfirm(fromTab, toTab);
        }
    }

    @Override
    protected void onSideFrameReplace(String fromTab, String toTab) {
        if (mCallBack != null) {
            mCallBack.onSideFrameReplace(fromTab, toTab);
        }
    }

    @Override
    public void onBottomSheetReplace() {
        if (mCallBack != null) {
            mCallBack.onBottomSheetReplace();
        }
    }

    @Override
    public void release() {
        super.release();
        mVoiceCardWaveViewManager = null;
        mCallBack = null;
    }

    /**
     * Receives the animation's outcome events; the two String arguments are the source and target
     * tab values, passed through unchanged from the base class.
     */
    public interface OnSweepAnimReplaceCallback {
        void onFinishAgent();

        void onConfirm(String testTid, String resultTid);

        void onSideFrameReplace(String testTid, String resultTid);

        void onBottomSheetReplace();
    }
}
