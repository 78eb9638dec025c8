/*
 * After the base onCreate, switches the window to wide color gamut mode when
 * HnNotePadApplication.isWideColorGamut() is true; otherwise the default color mode stays.
 */
package com.hihonor.baselib.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.hihonor.notes.HnNotePadApplication;

public class BaseWideColorActivity extends BaseBlurActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置应用颜色模式为宽色域
        if (HnNotePadApplication.isWideColorGamut()) {
            getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        }
    }
}
