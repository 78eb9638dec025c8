/*
 * Gives every abstract FunctionClickListener method an empty body, so callers can subclass and
 * override only the callbacks they need. Each boolean hook here returns false, which the interface
 * documents as not handled.
 */
package com.hihonor.pelrivex.manager.callback;

public class DefaultFunctionClickListener implements FunctionClickListener {
    @Override
    public void clickEmail(String content) {
    }

    @Override
    public void clickUrl(String content) {

    }

    @Override
    public void clickPhoneNumber(String content) {

    }

    @Override
    public void clickDate(String date, String time) {

    }

    @Override
    public void clickTipsText(int state) {

    }

    /**
     * The second argument fills the interface's seekTo slot; returning false reports the play
     * request as not handled.
     */
    @Override
    public boolean onPlayVoice(float speed, int playCount) {
        return false;
    }

    @Override
    public boolean onPauseVoice() {
        return false;
    }

    @Override
    public boolean changePlayProgress(double progress) {
        return false;
    }

    @Override
    public boolean onClickMarkBtn(String markType) {
        return false;
    }

    @Override
    public boolean onLoaded() {
        return false;
    }

    @Override
    public boolean onMarkListBtnClk() {
        // Defers to the interface default, which returns false, so the default mark-list action is
        // not intercepted.
        return FunctionClickListener.super.onMarkListBtnClk();
    }

    @Override
    public void onShowContentBtnClk() {

    }

    @Override
    public void onAsrItemBtnClk() {

    }

    @Override
    public void onTransItemBtnClk() {

    }

    @Override
    public void onTypedReplyClk() {

    }

    @Override
    public boolean onMeetingSummaryBtnClk(String type, String changeIds) {
        return false;
    }

    @Override
    public boolean onMeetingSummaryBtnClk() {
        return false;
    }

    @Override
    public void onTelephoneCaptionClk() {

    }

    /**
     * Parameters map by position to the interface's input language, output language and audio
     * path.
     */
    @Override
    public void onStartRecording(String src, String languageTag, String recognizeLang) {

    }

    @Override
    public void onStopRecording() {

    }
}
