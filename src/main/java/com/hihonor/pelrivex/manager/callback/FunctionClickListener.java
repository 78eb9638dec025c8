package com.hihonor.pelrivex.manager.callback;

import android.view.ViewGroup;

import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import app.qualanex.VoiceLogger;

import java.util.List;
import java.util.function.Supplier;

/**
 * function click listener
 * <p>
 * description: function click listener
 */
public interface FunctionClickListener {
    /**
     * Log tag used by the default mark-list handlers below.
     */
    String TAG = "FunctionClickListener";

    /**
     * 删除截屏
     *
     * @param imgPath 图片路径
     */
    default void willDeleteScreenshot(String imgPath) {
    }

    /**
     * 滚动到截屏位置
     *
     * @param imgHash 图片路径
     */
    default void positionOfScreenshot(String imgHash) {
    }

    /**
     * 预览截屏
     *
     * @param imgHash 图片路径
     */
    default void previewScreenShot(String imgHash) {
    }

    /**
     * 获取截屏信息
     *
     * @return 截屏信息
     */
    default String requestScreenShotInfo() {
        // Default returns null, while getAndroidImgPath returns an empty string, so callers must
        // check for both kinds of absence.
        return null;
    }

    /**
     * 获取截屏路径
     *
     * @param imgHash 图片路径
     * @return 截屏路径
     */
    default String getAndroidImgPath(String imgHash) {
        return "";
    }

    /**
     * 检测AI内容
     * <p>
     * description: 检测智慧排版内容是否可用，如果返回值为true，则走细粒度填充分支，否则走goBack重刷逻辑
     *
     * @return true 不需要走goBack重刷，false 需要重刷
     */
    default boolean checkCoherenceContent(String contentJson) {
        // False by default, so callers take the goBack full refresh path unless an implementer
        // confirms the content can be filled in finely.
        return false;
    }

    /**
     * 点击AI内容锚点
     *
     * @param index 锚点索引
     * @param detailMsg 详细信息
     * @param showLayout 展示位置
     */
    default void onClickAiContent(String index, String detailMsg, ViewGroup showLayout) {

    }

    /**
     * onClickMark
     * <p>
     * description:点击截图/书签/心情等事件
     *
     * @param type      播放点击
     * @param content   书签时，value为书签名称，seek时，value为要设置的进度
     * @param needReset 是否需要重置波形和播放状态
     * @return boolean
     */
    default boolean onClickMark(int type, String content, boolean needReset) {
        // False by default means the click was not consumed.
        return false;
    }

    /**
     * seekToPosition
     * <p>
     * description:设置播放进度
     *
     * @param seekToPosition 播放进度
     */
    default void seekToPosition(long seekToPosition) {

    }

    /**
     * 点击心情
     *
     * @param mindState 心情状态
     */
    default void onClickMind(String mindState) {

    }

    /**
     * 点击文本页面
     * <p>
     * description: 点击文本页面
     *
     * @param speakId     说话人ID
     * @param startTimeMs 音频对应的开始时间，单位：毫秒
     * @param oneShot     是否只是控制一次
     * @return 是否成功
     */
    default boolean onClickSpeaker(String speakId, long startTimeMs, boolean oneShot) {
        // Default reports failure, so speaker clicks have no effect unless overridden.
        return false;
    }

    /**
     * 切换语种
     *
     * @param pseudoEndTime 识别结果
     * @return 切换结果
     */
    default boolean onChangeAsrLanguage(AsrResultBean pseudoEndTime) {
        return false;
    }

    /**
     * AI信息后编辑
     * <p>
     * description: AI信息后编辑
     */
    default void onMarkInfoEdited() {

    }

    /**
     * 重新开启asr录音
     * <p>
     * description:重新开启asr录音
     */
    default void onRestartAsr() {

    }

    /**
     * 点击说话人按钮
     * <p>
     * description:点击说话人按钮
     */
    default boolean clickSpeakerBtn(boolean isShow) {
        return false;
    }

    /**
     * 内容被编辑
     * <p>
     * description: 内容被编辑
     */
    default void contentsHasEdited() {

    }

    /**
     * 选择说话人
     * <p>
     * description: 选择说话人
     *
     * @param speakerInfo 说话人信息
     * @return 是否成功
     */
    default boolean onSpeakSelect(SpeakerInfo speakerInfo) {
        return false;
    }

    /**
     * waveStartRecording
     * <p>
     * description:开始录音
     */
    default boolean waveStartRecording() {
        return false;
    }

    /**
     * False by default, so a loading cancel is not consumed here.
     */
    default boolean clickLoadingCancel() {
        return false;
    }

    /**
     * onStartRecording
     * <p>
     * description:点击开始录音按钮
     *
     * @param inputLangType 识别语种
     * @param outputLangType 翻译语种
     * @param editedPath 识别音频地址
     */
    void onStartRecording(String inputLangType, String outputLangType, String editedPath);

    /**
     * onStopRecording
     * <p>
     * description:点击暂停录音按钮
     */
    void onStopRecording();

    /**
     * onPlayVoice
     * <p>
     * description:点击播放按钮
     *
     * @param speed 播放速度
     * @param stateAction 播放状态回调
     */
    default void onPlayVoice(float speed, Runnable stateAction) {
        // The default does no playback and only runs the state callback immediately, so UI state
        // updates even without a player; null skips it.
        if (stateAction != null) {
            stateAction.run();
        }
    }

    /**
     * onPauseVoice
     * <p>
     * description:点击暂停按钮
     *
     * @param stateAction 播放状态回调
     */
    default void onPauseVoice(Runnable stateAction) {
        // Same as play: the state callback runs at once; a null callback is ignored.
        if (stateAction != null) {
            stateAction.run();
        }
    }

    /**
     * onStopVoice
     * <p>
     * description:点击停止按钮
     *
     * @param stateAction 播放状态回调
     */
    default void onStopVoice(Runnable stateAction) {
        // Same as play: the state callback runs at once; a null callback is ignored.
        if (stateAction != null) {
            stateAction.run();
        }
    }

    /**
     * onScreenshotLongPress
     * <p>
     * description:截屏长按
     *
     * @param type 播放类型
     */
    default void onScreenshotLongPress(String type, String fileHash, ViewGroup frameLayout) {
    }

    /**
     * onMarkListBtnClk
     * <p>
     * description:点击书签列表
     *
     * @return true 拦截默认动作，false 不拦截
     */
    default boolean onMarkListBtnClk() {
        // Returning true suppresses the default mark list action.
        return false;
    }

    /**
     * onMarkListInfoChange
     * <p>
     * description:书签列表变化回调
     */
    default void onMarkListInfoChange(List<VoiceMarkEntity> markInfos) {
    }

    /**
     * onSpeakerListInfoChange
     * <p>
     * description:说话人列表变化回调
     */
    default void onSpeakerListInfoChange(SpeakerInfo speakerInfo) {
    }

    /**
     * onSpeakerInfoEdited
     * <p>
     * description:说话人信息编辑后回调
     */
    default void onSpeakerInfoEdited() {
    }

    /**
     * onMarkListItemRename
     * <p>
     * description:书签列表item重命名
     *
     * @param markInfo 书签信息
     * @return true 拦截默认动作，false 不拦截
     */
    default boolean onMarkListItemRename(VoiceMarkEntity markInfo) {
        // Logs and returns false so the default rename action still runs.
        VoiceLogger.logInfo(TAG, "onMarkListItemRename");
        return false;
    }

    /**
     * onMarkListItemDelete
     * <p>
     * description:书签列表item删除
     *
     * @param markInfo 书签信息
     * @return true 拦截默认动作，false 不拦截
     */
    default boolean onMarkListItemDelete(VoiceMarkEntity markInfo) {
        // Returns false so the default delete action still runs; the log text reads
        // "onMarkListItemRename", not delete.
        VoiceLogger.logInfo(TAG, "onMarkListItemRename");
        return false;
    }

    /**
     * onMarkListItemClick
     * <p>
     * description:书签列表item点击
     *
     * @param markInfo 书签信息
     * @return true 拦截默认动作，false 不拦截
     */
    default boolean onMarkListItemClick(VoiceMarkEntity markInfo) {
        // Logs and returns false so the default click action still runs.
        VoiceLogger.logInfo(TAG, "onMarkListItemClick");
        return false;
    }

    /**
     * 修改播放进度
     * <p>
     * description: 修改播放进度
     *
     * @param progress 要修改的进度百分比
     * @return true 已处理，false 未处理
     */
    boolean changePlayProgress(double progress);

    /**
     * 点击邮件文本
     * <p>
     * description: 点击邮件文本
     *
     * @param email 邮件文本
     */
    void clickEmail(String email);

    /**
     * 点击URL文本
     * <p>
     * description: 点击URL文本
     *
     * @param url URL文本
     */
    void clickUrl(String url);

    /**
     * 点击手机号文本
     * <p>
     * description: 点击手机号文本
     *
     * @param phoneNumber 手机号文本
     */
    void clickPhoneNumber(String phoneNumber);

    /**
     * 点击时间文本
     * <p>
     * description: 点击时间文本
     *
     * @param date 日期
     * @param time 时间
     */
    void clickDate(String date, String time);

    /**
     * 点击tips文本
     * <p>
     * description: 点击tips文本
     *
     * @param tipsTextType 文本
     */
    void clickTipsText(int tipsTextType);

    /**
     * 播放音频
     * <p>
     * description: 播放音频
     *
     * @param speed 播放速度
     * @param seekTo seek进度
     * @return true 已处理，false 未处理
     */
    boolean onPlayVoice(float speed, int seekTo);

    /**
     * 暂停播放
     * <p>
     * description: 暂停播放
     *
     * @return true 已处理，false 未处理
     */
    boolean onPauseVoice();

    /**
     * 点击标签
     * <p>
     * description: 播放点击
     *
     * @param markType 标签描述
     * @return true 已处理，false 未处理
     */
    boolean onClickMarkBtn(String markType);

    /**
     * 页面加载完成
     * <p>
     * description: 页面加载完成
     *
     * @return true 已处理，false 未处理
     */
    boolean onLoaded();

    /**
     * 点击展示正文按钮
     * <p>
     * description: 点击展示正文按钮
     *
     */
    void onShowContentBtnClk();

    /**
     * 点击原文按钮
     * <p>
     * description: 点击原文按钮
     *
     */
    void onAsrItemBtnClk();

    /**
     * 点击译文按钮
     * <p>
     * description: 点击译文按钮
     *
     */
    void onTransItemBtnClk();

    /**
     * 点击打字回复按钮
     * <p>
     * description: 点击打字回复按钮
     *
     */
    void onTypedReplyClk();

    /**
     * 点击纪要生成按钮
     * <p>
     * description: 点击纪要生成按钮
     *
     * @param type 纪要类型
     * @param changeIds 说话人列表
     * @return true 已处理，false 未处理
     */
    boolean onMeetingSummaryBtnClk(String type, String changeIds);

    /**
     * 点击纪要生成按钮
     * <p>
     * description: 点击纪要生成按钮
     *
     * @return true 已处理，false 未处理
     */
    boolean onMeetingSummaryBtnClk();

    /**
     * 点击对方原文
     * <p>
     * description: 点击对方原文
     *
     */
    void onTelephoneCaptionClk();

    /**
     * 修改asr模型的切换状态（一次性状态,走接口修改）
     *
     * <p>
     * description: 修改asr模型的状态。
     *
     * @param openCall true:执行点击修改。false:执行回调修改。
     */
    default void clickAsrBtn(BooleanConsumer openCall) {
        // The default always passes true, taking the click-driven branch; a null consumer is
        // ignored.
        if (openCall != null) {
            openCall.accept(true);
        }
    }
    /**
     * asr模型的切换状态回调。（一次性状态修改）
     *
     * <p>
     * description: asr模型的状态回调。
     *
     * @param openCall true:open asr
     */
    default void clickAsrBtn(Supplier<String> openCall) {
        // Supplier overload: its result is discarded, it is only invoked for its side effect; null
        // is ignored.
        if (openCall != null) {
            openCall.get();
        }
    }

    /**
     * 修改translate模型的切换状态（一次性状态,走接口修改）
     *
     * <p>
     * description: 修改translate模型的状态。
     *
     * @param openCall true:执行点击修改。false:执行回调修改。
     */
    default void clickAsrTranslateBtn(BooleanConsumer openCall) {
        // Same as clickAsrBtn: the default always passes true; null is ignored.
        if (openCall != null) {
            openCall.accept(true);
        }
    }

    /**
     * 修改asr标题和结论
     *
     * <p>
     * description: 修改asr标题和结论
     *
     * @param title 标题内容
     * @param conclusion 结论内容
     */
    default void clickCoherenceBtn(String title, String conclusion) {
    }
}
