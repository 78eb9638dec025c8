package com.hihonor.notes.note.voicecard.menu.speed;

/**
 * Callback for the speed popup; exactly one of the two methods fires per dismissal that goes
 * through this popup's dismiss.
 */
public interface PlaySpeedChangeCallback {

    /**
     * 点击改变倍速
     * @param speed 播放倍速
     */
    void onClickChangeSpeed(float speed);

    /**
     * 没有点击取消弹窗
     */
    void onDismissWithOutChange();
}
