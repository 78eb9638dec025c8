/*
 * Draws a note's calendar event as a card bitmap 1080 pixels wide and saves it as a JPEG at
 * quality 50. drawEventCard paints a background, a rounded card, a vertical divider in the event's
 * colour, a one-line title, and a one-line detail made of the first line of the time plus the
 * address; its height comes from OnlineCardUtil. Three callers save that bitmap.
 * getCalendarEventPath writes into the image directory under a new name, getCalendarEventPathAt
 * writes into an attachment file under a given or new name, and updateEventCardBitmap redraws on
 * the thread pool and overwrites an existing file. The first two return the file's canonical path,
 * or "" on any failure.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.hihonor.android.text.StaticLayoutEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.event.NoteEventBean;

import app.mht.OnlineCardUtil;
import logging2.NotePadLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日历卡片工具类
 */
public class CalendarEventUtils {
    /**
     * 日历宽度
     */
    private static final int CARD_WIDTH = 1080;

    /**
     * 日历高度
     */
    private static final int CARD_HEIGHT = 180;

    /**
     * Asks for the family in the requested style and fakes whatever style bits the returned
     * typeface lacks. Example: flags BOLD_ITALIC (3) with a typeface whose style is BOLD (1) give
     * fake = 3 & ~1 = 2, so only the italic skew is added. An empty family changes nothing.
     */
    public static void applyFontFamily(Paint textPaint, int flags, String fontFamily) {
        if (TextUtils.isEmpty(fontFamily)) {
            NotePadLog.error("CalendarEventUtils", "applyFontFamily family is empty");
            return;
        }

        final Typeface oldTypeface = Typeface.create(fontFamily, flags);
        final int fake = flags & ~oldTypeface.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            textPaint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            textPaint.setTextSkewX(-0.25f);
        }

        textPaint.setTypeface(oldTypeface);
    }

    private static String buildEventImageName(CharSequence content, int width, int height) {
        // File separators become underscores, so the text cannot add directories; the millisecond
        // time keeps names apart. Example: "a/b" gives "a_b_1080_180_<millis>event.jpg", and a
        // null content makes the name start with "null".
        StringBuffer sb = new StringBuffer().append(String.valueOf(content).replace(File.separatorChar, '_')).append("_").append(width).append("_").append(height).append("_").append(System.currentTimeMillis()).append("event").append(".jpg");
        return sb.toString();
    }

    /**
     * 通过路径获取图片
     *
     * @param context      context
     * @param noteEventBean noteEventBean
     * @param text text
     * @return String
     */
    public static String getCalendarEventPath(Context context, NoteEventBean noteEventBean, CharSequence text) {
        if (context == null || noteEventBean == null) {
            return "";
        }
        NotePadLog.info("CalendarEventUtils", "getCalendarEventPath enter");
        Bitmap bitmap = drawEventCard(context, noteEventBean);
        String imageName = buildEventImageName(text, CARD_WIDTH, CARD_HEIGHT);
        File file = new File(NotesUtils.getImageDir(context), imageName);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
        } catch (IOException e) {
            NotePadLog.warn("CalendarEventUtils", "getCalendarEventPath IOException");
            IoUtils2.closeQuietly(out);
            // Clearing out keeps the finally block from closing the stream a second time. The
            // partial file is deleted, so the exists check below returns "".
            out = null;
            file.delete();
        } finally {
            IoUtils2.closeQuietly(out);
        }
        // The bitmap is recycled after writing, whether or not the write succeeded.
        bitmap.recycle();
        if (file.exists()) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error("CalendarEventUtils", "Get calendar event canonical path error.");
                return "";
            }
        } else {
            return "";
        }
    }

    private static Bitmap drawEventCard(Context context, NoteEventBean noteEventBean) {
        Resources res = context.getResources();
        // start time
        StringBuilder time = new StringBuilder();
        // split drops trailing empty strings, so a time made only of line breaks gives an empty
        // array, and then the whole time is used instead.
        String [] times = noteEventBean.getTime().split("\n");
        if (times.length > 0) {
            time.append(times[0]);
        } else {
            time.append(noteEventBean.getTime());
        }
        if(noteEventBean.getAddress() != null) {
            time.append(" ");
            time.append(noteEventBean.getAddress());
        }
        // The card's height depends on the title and detail text; the width is fixed.
        int height = OnlineCardUtil.calculateCardHeight(context, "", noteEventBean.getTitle(), time.toString());
        Bitmap bitmap = Bitmap.createBitmap(CARD_WIDTH, height, Bitmap.Config.ARGB_8888); // 以卡片属性从为Bitmap初始化
        Canvas canvasCur = new Canvas(bitmap); // 以新属性的Bitmap创建Canvas
        RectF rectFBackground = new RectF(0, 0, CARD_WIDTH, height); // 创建矩形
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // 绘制白色底
        textPaint.setColor(res == null ? Color.WHITE : res.getColor(R.color.event_card_bg));
        canvasCur.drawRect(rectFBackground, textPaint);
        // 绘制圆角卡片
        textPaint.setColor(res == null ? Color.BLACK : res.getColor(R.color.magic_button_default));
        canvasCur.drawRoundRect(rectFBackground, 12, 12, textPaint);
        // 绘制竖向分割线
        int paddingEnd = res.getDimensionPixelSize(R.dimen.dimen_38dp);
        Drawable lineDrawable = res.getDrawable(R.drawable.ic_calendar_account_divider);
        // A colour of 0 means the event has none, so the theme's colour is used.
        int color = noteEventBean.getColor() == 0 ? context.getColor(R.color.font_magic_color_2) : noteEventBean.getColor();
        lineDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        int distance = (int) (rectFBackground.bottom - rectFBackground.top);
        // Centres the divider vertically. Example: a height of 192 and a divider of 114 pixels
        // give paddingTop 39, so the divider spans y 39 to 153 and x 48 to 60.
        int paddingTop = (distance - paddingEnd) / 2;
        int paddingStart = 48;
        lineDrawable.setBounds(paddingStart, paddingTop, (int) (rectFBackground.left + paddingStart + 12), (int) (rectFBackground.bottom - paddingTop));
        lineDrawable.draw(canvasCur);

        // 绘制标题
        // set font family, font size, font color
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The title's font family comes from a theme attribute. If the attribute does not resolve,
        // fontFamily stays null and Typeface.create gives the default family.
        boolean attribute5 = theme.resolveAttribute(33620208, value, true);
        String fontFamily = null;
        if (attribute5) {
            fontFamily = context.getResources().getString(value.resourceId);
        }

        textPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        textPaint.setColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary));
        textPaint.setTextSize(CommonUtils2.getAttrDimension(context, 33620195));
        // The title is one line, 960 pixels wide, ellipsized at the end.
        StaticLayout layout = createStaticLayout(noteEventBean.getTitle(), 960, textPaint, 1.2f, 1);
        int autoPaddingTop = 0;
        // The title is centred vertically only on a card of height 192. Example: a layout 60
        // pixels high gets a top of (192 - 60) / 2 = 66. On every other height the title starts 48
        // pixels from the top.
        if (height == 192) {
            autoPaddingTop = (192 - layout.getHeight()) / 2;
        }
        RectF rectFStrikeLayout = new RectF(96, autoPaddingTop == 0 ? 48 : autoPaddingTop, 1008, (autoPaddingTop == 0 ? 48 : autoPaddingTop) + layout.getHeight());
        // The rectangle is as tall as the layout, so this offset is 0 and the translate puts the
        // layout's top at the rectangle's top.
        float offsetY = (rectFStrikeLayout.height() - layout.getHeight()) / 2f;
        canvasCur.save();
        canvasCur.translate(rectFStrikeLayout.left, rectFStrikeLayout.top + offsetY);
        layout.draw(canvasCur);
        canvasCur.restore();

        // 绘制正文
        textPaint.reset();
        // If this attribute does not resolve, the title's font family is kept for the detail.
        boolean attribute6 = theme.resolveAttribute(33620207, value, true);
        if (attribute6) {
            fontFamily = context.getResources().getString(value.resourceId);
        }
        textPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        textPaint.setColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorSecondary));
        textPaint.setTextSize(CommonUtils2.getAttrDimension(context, 33620196));
        StaticLayout layout2 = createStaticLayout(time.toString(), 936, textPaint, 1.2f, 1);
        // The detail sits 6 pixels below the title and is 936 pixels wide.
        RectF rectFDetailLayout = new RectF(96, rectFStrikeLayout.bottom + 6, 1008, rectFStrikeLayout.bottom + 6 + layout2.getHeight());
        float offsetY2 = (rectFDetailLayout.height() - layout2.getHeight()) / 2f;
        canvasCur.save();
        canvasCur.translate(rectFDetailLayout.left, rectFDetailLayout.top + offsetY2);
        layout2.draw(canvasCur);
        canvasCur.restore();
        return bitmap;
    }

    /**
     * Builds a name the same way the save methods do, so a caller can choose it before calling
     * getCalendarEventPathAt.
     */
    public static String getEventImageName(CharSequence text) {
        return buildEventImageName(text, CARD_WIDTH, CARD_HEIGHT);
    }

    private static StaticLayout createStaticLayout(String content, int wight, TextPaint textPaint, float spacingMult, int maxLine) {
        // The paint is copied so that later changes to the shared paint, such as the reset before
        // the detail, do not restyle a layout already built.
        return StaticLayoutEx.getStaticLayout(
                content,
                0,
                content.length(),
                new TextPaint(textPaint),
                wight,
                Layout.Alignment.ALIGN_NORMAL,
                TextDirectionHeuristics.FIRSTSTRONG_LTR,
                spacingMult,
                0,
                false,
                TextUtils.TruncateAt.END,
                wight,
                maxLine);
    }

    /**
     * 通过路径获取图片
     *
     * @param context      context
     * @param noteEventBean noteEventBean
     * @param text text
     * @param path         path
     * @return String
     */
    public static String getCalendarEventPathAt(Context context, NoteEventBean noteEventBean, CharSequence text, String path, String imageName) {
        if (context == null || noteEventBean == null) {
            return "";
        }
        NotePadLog.info("CalendarEventUtils", "getCalendarEventPath enter");
        Bitmap bitmap = drawEventCard(context, noteEventBean);
        // An empty name falls back to a generated one.
        if (TextUtils.isEmpty(imageName)) {
            imageName = buildEventImageName(text, CARD_WIDTH, CARD_HEIGHT);
        }

        // Checked after drawing: a bitmap with no area is never written.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return "";
        }
        // A null file from the attachment helper ends the call with "".
        File file = NotesUtils.createAttachFile(context, path, imageName);
        if (file == null) {
            return "";
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
        } catch (IOException e) {
            NotePadLog.warn("CalendarEventUtils", "getCalendarEventPath IOException");
            IoUtils2.closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            IoUtils2.closeQuietly(out);
        }
        bitmap.recycle();
        if (file.exists()) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error("CalendarEventUtils", "Get calendar event canonical path error.");
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 刷新卡片图片
     *
     * @param context context
     * @param path    path
     * @param bean bean
     */
    public static void updateEventCardBitmap(Context context, String path, NoteEventBean bean) {
        NotePadLog.info("CalendarEventUtils", "updateEventCardBitmap start");
        if (context == null || TextUtils.isEmpty(path)) {
            NotePadLog.error("CalendarEventUtils", "updateEventCardBitmap error");
            return;
        }
        // Returns at once. The card is drawn and written on a pool thread, so the file may not be
        // updated yet when the caller continues.
        ThreadPoolManager.getInstance().execute(() -> {
            Bitmap bitmap = drawEventCard(context, bean);
            // path is a name inside the image directory, and the existing file of that name is
            // overwritten.
            File file = new File(NotesUtils.getImageDir(context), path);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
            } catch (IOException e) {
                NotePadLog.error("CalendarEventUtils", "updateEventCardBitmap IOException");
            } finally {
                IoUtils2.closeQuietly(out);
            }
            bitmap.recycle();
            NotePadLog.info("CalendarEventUtils", "updateEventCardBitmap success");
        });
    }
}
