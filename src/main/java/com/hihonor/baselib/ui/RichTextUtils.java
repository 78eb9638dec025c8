/*
 * Static helpers for the rich editor: a checkbox image span for a shareable to-do line, dp to px
 * conversion with a cached density, and a forced line re-layout of an EditText. init fills both
 * static fields. Until it runs, dpToPx returns dp unchanged and applyTodoSpans resolves its
 * checked-text color from a null context.
 */
package com.hihonor.baselib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import android.widget.EditText;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.span.CenterAlignImageSpan;

import logging2.NotePadLog;

/**
 * RichTextUtils
 * 复合控件RichEditor中的工具类
 *
 * RichTextUtils
 * Tool class in composite control richeditor
 *
 */
public class RichTextUtils {
    /**
     * Set only by init; applyTodoSpans uses it, not its own context argument, for the checked text
     * color.
     */
    private static Context appContext;

    /**
     * Defaults to 1 until initDensity succeeds.
     */
    private static float density = 1;

    /**
     * Expects text in BulletElement.getShareableContent form. For "√ Buy milk" the marker is at 0,
     * so characters 2 to 10 get strike-through and tertiary color, and an image span over 0 to 1
     * replaces the "√". The icon is a square half of notecontent_bullet_checkbox_width.
     */
    public static void applyTodoSpans(Context context, SpannableStringBuilder text, boolean isChecked) {
        NotePadLog.info("RTUtils", "createTodoSpans checked " + isChecked);
        if (context == null || text == null || text.length() < 1) {
            NotePadLog.warn("RTUtils", "create todospan context or text is null");
            return;
        }

        int position = -1;
        Drawable drawable;
        int length = text.toString().length();
        int checkboxWidth = (int) context.getResources().getDimension(R.dimen.notecontent_bullet_checkbox_width) / 2;
        // Spans are cleared before the marker search, so text without the expected marker is
        // returned with no spans at all.
        text.clearSpans();
        if (isChecked) {
            position = text.toString().indexOf("√ ");
            if (position < 0) {
                return;
            }
            text.setSpan(new StrikethroughSpan(), position + 2, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(
                    new ForegroundColorSpan(CommonUtils2.getAttrColor(appContext, android.R.attr.textColorTertiary)),
                    position + 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            drawable = context.getDrawable(R.drawable.ic_todo);
        } else {
            position = text.toString().indexOf("- ");
            if (position < 0) {
                return;
            }
            drawable = context.getDrawable(R.drawable.ic_notepad_to_dos_circle);
        }

        drawable.setBounds(0, 0, checkboxWidth, checkboxWidth);
        CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(drawable);
        // 包含√或- 字符

        // Include √ or - character
        text.setSpan(imgSpan, 0, position + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * dp转px
     * DP to PX
     *
     * @param dpval dp值
     * @return px像素值
     * Pixel value
     */
    public static int dpToPx(int dpval) {
        // The product is truncated, so density 2.75 and 10 dp give 27 px.
        return (int) (density * dpval);
    }

    public static void init(Context context) {
        initDensity(context);
        appContext = context;
    }

    /**
     * 初始化屏幕密度
     * Initialize screen density
     *
     * @param context 上下文   content
     */
    public static void initDensity(Context context) {
        if (context == null) {
            NotePadLog.warn("RTUtils", "initDensity fail, context is null");
            return;
        }
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Changing the multiplier by 0.2 and then back makes two real changes, which makes the view
     * lay its lines out again. The selection is saved before and restored after.
     */
    public static void refreshLineSpace(EditText editText) {
        if (null == editText) {
            return;
        }
        float lineSpace = editText.getLineSpacingMultiplier();
        int selStart = editText.getSelectionStart();
        int selEnd = editText.getSelectionEnd();
        editText.setLineSpacing(editText.getLineSpacingExtra(), lineSpace + 0.2f);
        editText.setLineSpacing(editText.getLineSpacingExtra(), lineSpace);
        editText.setSelection(selStart, selEnd);
    }

}
