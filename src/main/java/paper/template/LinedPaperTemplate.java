/*
 * Draws ruled paper: a blank top band, then evenly stepped light horizontal rules, a deeper rule
 * along the band's bottom edge, and a deeper vertical rule down the page centre. Sizes come in a
 * large set (dp × 2.58) and a small set (dp ÷ 2.58). drawContent points the current deepLine,
 * lightLine and margin fields at one set by the inherited smallScale flag, writes the darkMode
 * colour into the chosen LineStyle objects, and then lays out every rule from those current
 * fields.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import paper.template.PaperLineStyle.LineStyle;

/**
 * 横线纸渲染器
 */
public class LinedPaperTemplate extends PaperRenderer {
    //当前使用的加粗、加细线条样式
    private LineStyle deepLine;
    private LineStyle lightLine;
    //当前使用的横屏、竖屏顶部留白
    private float landscapeMargin;
    private float portraitMargin;
    //大号字加粗、加细线条样式
    private LineStyle largeDeepLine;
    private LineStyle largeLightLine;
    //大号字横屏、竖屏顶部留白
    private float largeLandscapeMargin;
    private float largePortraitMargin;
    //小号字加粗、加细线条样式
    private LineStyle smallDeepLine;
    private LineStyle smallLightLine;
    //小号字横屏、竖屏顶部留白
    private float smallLandscapeMargin;
    private float smallPortraitMargin;

    public LinedPaperTemplate(Context context) {
        super(context);
        //横屏、竖屏顶部留白
        landscapeMargin = CommonUtils2.dpToPx(context, 96f);
        portraitMargin = CommonUtils2.dpToPx(context, 156f);
        //加粗线条
        deepLine = new LineStyle();
        deepLine.leftMargin = CommonUtils2.dpToPx(context, 24f);
        deepLine.rightMargin = CommonUtils2.dpToPx(context, 24f);
        deepLine.cellSize = CommonUtils2.dpToPx(context, 32f);
        deepLine.strokeWidth = CommonUtils2.dpToPx(context, 1.5f);
        //加细线条
        lightLine = new LineStyle();
        lightLine.leftMargin = CommonUtils2.dpToPx(context, 24f);
        lightLine.rightMargin = CommonUtils2.dpToPx(context, 24f);
        lightLine.cellSize = CommonUtils2.dpToPx(context, 32f);
        lightLine.strokeWidth = CommonUtils2.dpToPx(context, 1f);
        //大号字
        largeLandscapeMargin = CommonUtils2.dpToPx(context,96) * 2.58f;
        largePortraitMargin = CommonUtils2.dpToPx(context,156) * 2.58f;
        //大号字加粗线条
        largeDeepLine = new LineStyle();
        largeDeepLine.leftMargin = CommonUtils2.dpToPx(context,24) * 2.58f;
        largeDeepLine.rightMargin = CommonUtils2.dpToPx(context,24) * 2.58f;
        largeDeepLine.cellSize = CommonUtils2.dpToPx(context,32) * 2.58f;
        largeDeepLine.strokeWidth = CommonUtils2.dpToPx(context,1.5f) * 2.58f;
        //大号字加细线条
        largeLightLine = new LineStyle();
        largeLightLine.leftMargin = CommonUtils2.dpToPx(context,24) * 2.58f;
        largeLightLine.rightMargin = CommonUtils2.dpToPx(context,24) * 2.58f;
        largeLightLine.cellSize = CommonUtils2.dpToPx(context,32) * 2.58f;
        largeLightLine.strokeWidth = CommonUtils2.dpToPx(context,1) * 2.58f;
        //小号字
        smallLandscapeMargin = CommonUtils2.dpToPx(context,96) / 2.58f;
        smallPortraitMargin = CommonUtils2.dpToPx(context,156) / 2.58f;
        //小号字加粗线条
        smallDeepLine = new LineStyle();
        smallDeepLine.leftMargin = CommonUtils2.dpToPx(context,24) / 2.58f;
        smallDeepLine.rightMargin = CommonUtils2.dpToPx(context,24) / 2.58f;
        smallDeepLine.cellSize = CommonUtils2.dpToPx(context,32) / 2.58f;
        smallDeepLine.strokeWidth = CommonUtils2.dpToPx(context,1.5f) / 2.58f;
        //小号字加细线条
        smallLightLine = new LineStyle();
        smallLightLine.leftMargin = CommonUtils2.dpToPx(context,24) / 2.58f;
        smallLightLine.rightMargin = CommonUtils2.dpToPx(context,24) / 2.58f;
        smallLightLine.cellSize = CommonUtils2.dpToPx(context,32) / 2.58f;
        smallLightLine.strokeWidth = CommonUtils2.dpToPx(context,1) / 2.58f;
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        //按字号选择尺寸
        if(smallScale){
            // These are shared references, so the colour written below goes into the small or
            // large LineStyle itself and stays there between draws.
            deepLine = smallDeepLine;
            lightLine = smallLightLine;
            landscapeMargin = smallLandscapeMargin;
            portraitMargin = smallPortraitMargin;
        }else{
            deepLine = largeDeepLine;
            lightLine = largeLightLine;
            landscapeMargin = largeLandscapeMargin;
            portraitMargin = largePortraitMargin;
        }
        //颜色处理
        if(darkMode){
            deepLine.colorRes = R.color.dark_paper_bg_line_deep;
            deepLine.alpha = 255;
            lightLine.colorRes = R.color.dark_paper_bg_line;
            lightLine.alpha = 255;
        }else {
            deepLine.colorRes = R.color.paper_bg_line_deep;
            deepLine.alpha = 255;
            lightLine.colorRes = R.color.paper_bg_line;
            lightLine.alpha = 255;
        }

        // A page counts as landscape only when width > height; a square page takes the portrait
        // margin.
        float uncanvasHeight = width > height ? landscapeMargin : portraitMargin;
        // This is the space left for rules after the top band and two cells kept free at the
        // bottom.
        float ruleHeight = height -  uncanvasHeight - lightLine.cellSize * 2;
        // Truncated to whole cells. For example, height 2000, top band 400 and cellSize 80 give
        // ruleHeight = 2000 − 400 − 160 = 1440, so 18 light rules. If the band leaves no room,
        // numLines is zero or below and no light rules are drawn.
        int numLines = (int) (ruleHeight / lightLine.cellSize);

        canvas.save();
        // The origin is now at the left margin on the band's bottom edge; a rule length of width −
        // left − right keeps the rules inside both margins.
        canvas.translate(lightLine.leftMargin, uncanvasHeight);

        // The inner save lets the loop's cumulative translations be undone before the deep rule is
        // drawn at the origin.
        canvas.save();
        paint.reset();
        paint.setStrokeWidth(lightLine.strokeWidth);
        final int lineColor = context.getColor(lightLine.colorRes);
        paint.setColor(lineColor);
        paint.setStyle(lightLine.style);
        for (int i = 0; i < numLines; i++) {
            // The step is cellSize plus stroke width, applied before drawing, so the first rule
            // lies one step below the band and rule n lies at n·(cellSize + strokeWidth).
            canvas.translate(0, lightLine.cellSize + lightLine.strokeWidth);
            canvas.drawLine( 0, 0,
                    width - lightLine.leftMargin - lightLine.rightMargin, 0, paint);
        }
        canvas.restore();

        paint.reset();
        final int lineDeepColor = context.getColor(deepLine.colorRes);
        paint.setColor(lineDeepColor);
        paint.setStrokeWidth(deepLine.strokeWidth);
        paint.setStyle(deepLine.style);
        // The deep rule runs along the band's bottom edge and reuses lightLine's margins for its
        // length.
        canvas.drawLine( 0, 0,
                width - lightLine.leftMargin - lightLine.rightMargin, 0, paint);
        canvas.restore();

        // The vertical centre rule uses the deep paint that is still set, and runs from the band
        // down to the last light rule, numLines steps below.
        canvas.translate(width / 2f, uncanvasHeight);
        canvas.drawLine( 0, 0,
                0, (lightLine.cellSize + lightLine.strokeWidth) * numLines, paint);
    }
}
