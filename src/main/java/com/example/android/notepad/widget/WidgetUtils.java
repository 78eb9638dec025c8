package com.example.android.notepad.widget;

/**
 * 小组件工具类
 */
public final class WidgetUtils {

}
