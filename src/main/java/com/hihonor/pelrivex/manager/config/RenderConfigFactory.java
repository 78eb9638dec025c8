/*
 * Assembles ready-made RenderConfig objects, one for the recording panel and two for test panels,
 * each through RenderConfig's fluent builder. Every method reads the same context-dependent
 * values: dark mode, ASR status, font size rate and display scale. Each also reads an accent
 * colour resource. It then adds item configs in a fixed order: an optional progress item, a
 * control bar of function buttons, and a speaker-style text list with renaming and filtering. The
 * panels differ in status, whether speakers are shown, which buttons are offered, and whether the
 * progress item is present.
 */
package com.hihonor.pelrivex.manager.config;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.hihonor.pelrivex.R;

import common.AsrUtils;
import app.voice.util.CommonUtils2;

import app.pelrivex.util.UiUtils2;

public class RenderConfigFactory {

    /**
     * 录音控制器
     * @param context
     */
    public static RenderConfig getRenderConfigRecord(Context context) {
        // The recording panel takes its accent from colorAccent, while both test panels use
        // notepad_high_bright_color. The resolved int is passed to setActiveColor at the end of
        // the chain.
        int highBrightColor = ContextCompat.getColor(context, R.color.colorAccent);
        // Recording status with speakers hidden. The control bar holds only ASR, translate and
        // speaker buttons, and the last two start inactive through active(false). Only this panel
        // calls setSupportTorveNix(true). The ASR status passed in is computed from whether
        // TorveNix is enabled for this context.
        RenderConfig config = new RenderConfig.RenderConfigBuilder()
            .setDarkMode(CommonUtils2.isDarkMode(context))
            .setStatus(ConfigConstant.Status.RECORDING) //record/play/default
            .setAsrStatus(CommonUtils2.getAsrStatus(context, AsrUtils.isTorveNixEnabled(context)))
            .setShowSpeaker(false)
            .setSupportTorveNix(true)
            // 控制器区域
            .setType(ConfigConstant.BusinessType.RECORDER)
            .addItem(
                    new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.CONTROL)
                            // 转写按钮
                            .addFunction(RenderConfig.Functions.BTN_ASR.build())
                            // 翻译
                            .addFunction(RenderConfig.Functions.BTN_TRANSLATE.active(false).build())
                            // 说话人
                            .addFunction(RenderConfig.Functions.BTN_SPEAKER.active(false).build())
                            .build()
            )
            // 内容显示区域
            .addItem(new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.TEXT)
                    .setListType(ConfigConstant.ListType.SPEAKER)
                    .setEnableRenameSpeaker(true)
                    .setShowFiltering(true)
                    .setListMargin(12)
                    .build())
            .setFontSizeRate(UiUtils2.getFontSizeRate(context))
            .setScale(UiUtils2.getScale())
            .setType(ConfigConstant.BusinessType.RECORDER)
            .setActiveColor(highBrightColor)
            .build();
        // A new config is assembled on every call, so callers holding an older one do not see
        // later changes to dark mode, font size or scale.
        return config;
    }

    /**
     * 录音测试面板
     * @param context
     */
    public static RenderConfig getTestRenderConfigRecord(Context context) {
        int highBrightColor = ContextCompat.getColor(context, R.color.notepad_high_bright_color);
        // Test panel with speakers shown. It is the only one that adds a PROGRESS item, with the
        // time on the right and record and play buttons. That item comes ahead of a control bar
        // that adds mark, summary and more buttons to the ASR, speaker and translate ones.
        RenderConfig config = new RenderConfig.RenderConfigBuilder()
            .setDarkMode(CommonUtils2.isDarkMode(context))
            .setStatus(ConfigConstant.Status.RECORDING) //record/play/default
            .setAsrStatus(CommonUtils2.getAsrStatus(context, AsrUtils.isTorveNixEnabled(context)))
            .setShowSpeaker(true)
            // 播放器区域
            .addItem(new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.PROGRESS).setTimePosition(ConfigConstant.TimePosition.RIGHT)
                    .addFunction(RenderConfig.Functions.BTN_RECORD)
                    .addFunction(RenderConfig.Functions.BTN_PLAY)
                    .build())
            // 控制器区域
            .addItem(new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.CONTROL)
                    // 转写按钮
                    .addFunction(RenderConfig.Functions.BTN_ASR.build())
                    // 说话人
                    .addFunction(RenderConfig.Functions.BTN_SPEAKER.active(false).build())
                    // 翻译
                    .addFunction(RenderConfig.Functions.BTN_TRANSLATE.active(false).build())
                    // 速记
                    .addFunction(RenderConfig.Functions.BTN_MARK.build())
                    // 总结
                    .addFunction(RenderConfig.Functions.BTN_SUMMARY.build())
                    .addFunction(RenderConfig.Functions.BTN_MORE.build())
                    .build())
            // 内容显示区域
            .addItem(new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.TEXT)
                    .setListType(ConfigConstant.ListType.SPEAKER)
                    .setEnableRenameSpeaker(true)
                    .setShowFiltering(true)
                    .setListMargin(12)
                    .build())
            .setType(ConfigConstant.BusinessType.RECORDER)
            .setActiveColor(highBrightColor)
            .setFontSizeRate(UiUtils2.getFontSizeRate(context))
            .setScale(UiUtils2.getScale())
            .build();
        return config;
    }

    /**
     * 测试面板
     * @param context
     */
    public static RenderConfig getTestRenderConfigRecordNoSpeaker(Context context) {
        int highBrightColor = ContextCompat.getColor(context, R.color.notepad_high_bright_color);
        // Same control bar and text list as the previous test panel, but with DEFAULT status, no
        // progress item and no setShowSpeaker call. Speaker display is therefore left at whatever
        // value the RenderConfig builder starts with.
        RenderConfig config = new RenderConfig.RenderConfigBuilder()
            .setDarkMode(CommonUtils2.isDarkMode(context))
            .setStatus(ConfigConstant.Status.DEFAULT) //record/play/default
            .setAsrStatus(CommonUtils2.getAsrStatus(context, AsrUtils.isTorveNixEnabled(context)))
            // 控制器区域
            .addItem(new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.CONTROL)
                    // 转写按钮
                    .addFunction(RenderConfig.Functions.BTN_ASR.build())
                    // 说话人
                    .addFunction(RenderConfig.Functions.BTN_SPEAKER.active(false).build())
                    // 翻译
                    .addFunction(RenderConfig.Functions.BTN_TRANSLATE.active(false).build())
                    // 速记
                    .addFunction(RenderConfig.Functions.BTN_MARK.build())
                    // 总结
                    .addFunction(RenderConfig.Functions.BTN_SUMMARY.build())
                    .addFunction(RenderConfig.Functions.BTN_MORE.build())
                    .build())
            // 内容显示区域
            .addItem(new RenderConfig.ItemConfigBuilder(ConfigConstant.ItemType.TEXT)
                    .setListType(ConfigConstant.ListType.SPEAKER)
                    .setEnableRenameSpeaker(true)
                    .setShowFiltering(true)
                    .setListMargin(12)
                    .build())
            .setType(ConfigConstant.BusinessType.RECORDER)
            .setActiveColor(highBrightColor)
            .setFontSizeRate(UiUtils2.getFontSizeRate(context))
            .setScale(UiUtils2.getScale())
            .build();
        // Like the other two methods, this returns the config directly without storing it
        // anywhere.
        return config;
    }
}
