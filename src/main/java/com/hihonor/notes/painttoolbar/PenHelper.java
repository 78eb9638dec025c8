/*
 * Static helpers for the pen toolbar. The class holds process-wide references to the note engine,
 * note view and floating pen box manager, which stay null until their setters run, and maps a pen
 * type and a 0–100 slider progress to stroke width, dot spacing and opacity. It also formats
 * millimeter values for the default locale and builds PaintParams from the saved color and
 * defaults for each pen.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.penbox.FloatPenBoxManager;

import logging2.NotePadLog;

import java.util.Locale;

public class PenHelper {
    private static FloatPenBoxManager floatPenBoxManager;

    public static FloatPenBoxManager getFloatPenBoxManager() {
        return floatPenBoxManager;
    }

    public static void setFloatPenBoxManager(FloatPenBoxManager floatPenBoxManager) {
        PenHelper.floatPenBoxManager = floatPenBoxManager;
    }

    private static IHnNoteEngine noteEngine;
    private static IHnNoteView noteView;

    public static IHnNoteEngine getNoteEngine() {
        return noteEngine;
    }

    public static void setNoteEngine(IHnNoteEngine noteEngine) {
        PenHelper.noteEngine = noteEngine;
    }


    public static void setNoteView(IHnNoteView noteView) {
        PenHelper.noteView = noteView;
    }

    /**
     * For progress 50, types 1–3 give 0.14*50+2 = 9 with pressure sensitivity and 0.3*50+2 = 17
     * without it; type 0 gives 50, type 4 gives 29.5, and type 21 gives 27. Unlisted types give 0.
     */
    public static float getPenStrokeWidth(int penType, int strokeProgress) {
        float strokeWidth = 0;
        switch (penType) {
            case 1:
            case 2:
            case 3:
                if (HandWritingView.isPressureSensitive()) {
                    strokeWidth = 0.14f * strokeProgress + 2;
                } else {
                    strokeWidth = 0.3f * strokeProgress + 2;
                }
                break;
            case 0:
                strokeWidth = 10 + 0.80f * strokeProgress;
                break;
            case 4:
                strokeWidth = 6 + 0.47f * strokeProgress;
                break;
            case 21:
                strokeWidth = 6 + 0.42f * strokeProgress;
                break;
            default:
                break;
        }
        return strokeWidth;
    }

    /**
     * The constants are floats, so each product is computed in float before widening to double.
     * For example, type 0 at progress 100 gives 1 + 19 = 20. Type 7 is handled here but not in
     * getPenStrokeWidth, and unlisted types give 0.
     */
    public static double getPenSpacing(int penType, int strokeProgress) {
        double shapeGap = 0;
        switch (penType) {
            case 1:
            case 2:
            case 3:
            case 7:
                // shapeGap in [0.2, 3]
                shapeGap = 0.028f * strokeProgress + 0.2;
                break;
            case 0:
                // shapeGap in [1, 20]
                shapeGap = 1 + 0.19f * strokeProgress;
                break;
            case 4:
            case 21:
                // shapeGap in [1, 10]
                shapeGap = 1 + 0.09f * strokeProgress;
                break;
            default:
                break;
        }
        return shapeGap;
    }

    public static float toStrokeProgress(float strokeWidth) {
        // Inverts progressToStroke, not getPenStrokeWidth: a width of 27.5 gives (27.5-2)/0.51 =
        // 50, and the result is clamped to 0..100.
        float progress = (strokeWidth - 2) / 0.51f;
        if (progress > 100) {
            progress = 100;
        }
        if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    public static float progressToStroke(int strokeProgress) {
        return 0.51f * strokeProgress + 2;
    }

    /**
     * Modes 1–5 map to group 1 and modes 6–10 to group 2; any other mode logs an error and returns
     * -1.
     */
    public static int getShapeGroup(int shapeMode) {
        int shapeGroup = -1;
        switch (shapeMode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                shapeGroup = 1;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                shapeGroup = 2;
                break;
            default:
                NotePadLog.error("n1", "shapeMode is invalid, shapeMode = " + shapeMode);
                break;
        }
        return shapeGroup;
    }

    public static double getPenOpacity(int strokeProgress) {
        // Linear with no clamp: progress 0 gives 0.2, and progress 10 gives 1.18.
        return 0.2 + 0.098 * strokeProgress;
    }

    /**
     * 格式化笔刷大小毫米值
     *
     * @param shapeGap 毫米值
     */
    public static String formatMillimeter(double shapeGap) {
        // Locale.ROOT always gives a dot and one decimal. The default locale's wide text for 0.1
        // mm is then probed at fixed positions: index 1 is the decimal separator and index 3 the
        // character after the number. For example, if that text begins "0,1 ", then 2.5 becomes
        // "2,5 ". Texts shorter than 4 characters leave the root format as it is.
        String gapText = String.format(Locale.ROOT, "%.1f", shapeGap);
        MeasureFormat format = MeasureFormat.getInstance(Locale.getDefault(),
                MeasureFormat.FormatWidth.WIDE);
        String sourceMillimeter = format.format(new Measure(0.1, MeasureUnit.MILLIMETER));
        if (sourceMillimeter.length() < 4) {
            return gapText;
        }
        String comma = sourceMillimeter.substring(1, 2);
        if (",".equals(comma)) {
            // 逗号
            gapText = gapText.replace(".", ",");
        }
        String space = sourceMillimeter.substring(3, 4);
        if (" ".equals(space)) {
            // 空格
            gapText += " ";
        }
        return gapText;
    }

    /**
     * 是否为有效的笔
     *
     * @param penType 笔类型
     */
    public static boolean isValidPenType(int penType) {
        // Only 1 through 5 count as valid, so types 0, 7 and 21 used elsewhere in this class are
        // rejected here.
        return penType >= 1 && penType <= 5;
    }

    /**
     * 创建一个PaintParams
     *
     * @param penType 笔类型
     * @param stroke  笔粗
     */
    public static PaintParams createPaintParams(Context context, int penType, int stroke) {
        // The stroke comes from getPenStrokeWidth for this type. Type 21 and type 4 get their own
        // default colors, and every other type defaults to black; with a null context, these
        // defaults are returned without reading settings.
        PaintParams params = new PaintParams(0, 0, 0, 0, 0.0f);
        params.setPenType(penType);
        params.setPenAction(1);
        params.setStroke(getPenStrokeWidth(penType, stroke));
        int defaultColor = Color.parseColor("#000000");
        if (penType == 21) {
            defaultColor = Color.parseColor("#CCFFDF7B");
        } else if (penType == 4) {
            defaultColor = Color.parseColor("#15C252");
        }
        params.setColor(defaultColor);
        if (context == null) {
            return params;
        }
        // The newer "_v2" key wins; without it, the older key is read, and then the type default.
        // For example, type 3 reads "3_top_pen_color_v2" first.
        int savedColor = CommonUtils2.getIntSetting(context,
                penType + "_top_pen_color_v2",
                CommonUtils2.getIntSetting(context,
                        penType + "_top_pen_color",
                        defaultColor));
        int color = PenColorBox.resolveColor(context, savedColor);
        if (savedColor == 1) {// 保存值为1时不是有效的RGB颜色，使用黑色
            color = Color.parseColor("#000000");
        }
        params.setColor(color);
        // The color index is the palette key nearest to the final color.
        Integer index = PaletteColors.findNearestKey(color);
        params.setColorIndex(index);
        return params;
    }

    /**
     * 获取数组中存储的笔粗细值
     *
     * @param penKitType 笔类型
     * @return 笔粗细值
     */
    public static int getSavedStroke(Context context, int penKitType) {
        // A null context gives 2. Types 21 and 4 default to 50 and the others to 0, read from the
        // "<type>_top_pen_stoke" key, which has to match the key that writers use.
        if (context == null) {
            return 2;
        }
        int stroke;
        if (penKitType == 21 || penKitType == 4) {
            stroke = CommonUtils2.getIntSetting(context, penKitType + "_top_pen_stoke", 50);
        } else {
            stroke =  CommonUtils2.getIntSetting(context, penKitType + "_top_pen_stoke", 0);
        }
        return stroke;
    }

    public static void setSingleSelected(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Only the first selected sibling is cleared, then the given view is selected; if that
            // view was the selected one, it ends up selected again.
            for (int i = 0; i < parent.getChildCount(); ++i) {
                View child = parent.getChildAt(i);
                if (child.isSelected()) {
                    child.setSelected(false);
                    break;
                }
            }
        }
        view.setSelected(true);
    }
}
