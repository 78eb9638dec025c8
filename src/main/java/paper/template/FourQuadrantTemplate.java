/*
 * Draws a four-quadrant page: a vertical and a horizontal axis crossing at the page centre, a
 * rounded arrowhead at each of the four axis ends, and a label beside each arrow. The constructor
 * precomputes a large size set (dp times 2.58) and a small one (dp divided by 2.58). Each
 * drawContent call picks one set by the inherited smallScale flag and picks the line and text
 * colours by darkMode. A single arrow path is built pointing up and reused for the other three
 * ends by rotating the canvas.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * 四象限纸渲染器
 */
public class FourQuadrantTemplate extends PaperRenderer {
    //四象限纸大号尺寸
    private float largeArrowSize;
    private float largeMargin;
    private float largeArrowBaseWidth;
    private float largeLineInset;
    private float largeLabelGap;
    private float largeTextSize;
    private float largeStrokeWidth;
    private float baseStrokeWidth;
    //四象限纸小号尺寸
    private float smallArrowSize;
    private float smallMargin;
    private float smallArrowBaseWidth;
    private float smallLineInset;
    private float smallLabelGap;
    private float smallStrokeWidth;
    private float smallTextSize;
    private float smallBaseStrokeWidth;
    private float arrowCos;
    private float arrowSin;
    private Path arrowPath;
    private String importantLabel;   //重要
    private String notImportantLabel; //不重要
    private String urgentLabel;    //紧急
    private String notUrgentLabel;    //不紧急

    public FourQuadrantTemplate(Context context) {
        super(context);
        //四象限纸大号尺寸
        largeMargin = CommonUtils2.dpToPx(context,24) * 2.58f;
        largeArrowSize = CommonUtils2.dpToPx(context,2) * 2.58f;   //箭头圆角尺寸
        // Each axis stops lineInset short of its end, and the arrow fills that gap with its tip at
        // the margin and its base at margin + lineInset.
        largeLineInset = CommonUtils2.dpToPx(context,6)* 2.58f + largeArrowSize ;   //四象限线留出的箭头空间
        largeArrowBaseWidth = CommonUtils2.dpToPx(context,8)* 2.58f + largeArrowSize * 2;     //箭头底边长
        largeLabelGap = CommonUtils2.dpToPx(context,4)* 2.58f;          //文字到四象限线的距离
        largeTextSize = CommonUtils2.dpToPx(context,14)* 2.58f;           //字体大小
        largeStrokeWidth = CommonUtils2.dpToPx(context,1)* 2.58f;
        baseStrokeWidth =  CommonUtils2.dpToPx(context,1);
        //四象限纸小号尺寸
        smallMargin = CommonUtils2.dpToPx(context,24) / 2.58f;
        smallArrowSize = CommonUtils2.dpToPx(context,2) / 2.58f;   //箭头圆角尺寸
        smallLineInset = CommonUtils2.dpToPx(context,6) / 2.58f + smallArrowSize ;   //四象限线留出的箭头空间
        smallArrowBaseWidth = CommonUtils2.dpToPx(context,8) / 2.58f + smallArrowSize * 2;     //箭头底边长
        smallLabelGap = CommonUtils2.dpToPx(context,4) / 2.58f;          //文字到四象限线的距离
        smallTextSize = CommonUtils2.dpToPx(context,14) / 2.58f;           //字体大小
        smallStrokeWidth = CommonUtils2.dpToPx(context,1) / 2.58f;
        smallBaseStrokeWidth =  CommonUtils2.dpToPx(context,1) / 2.58f;
        //箭头路径及箭头斜边的方向余弦、正弦
        arrowPath = new Path();
        // These give the slope of the arrow's slanted sides. In the large set, lineInset =
        // 8dp·2.58 and half the base = 6dp·2.58, an 8:6:10 triangle, so arrowCos = 0.8 and
        // arrowSin = 0.6. The small set keeps the same 8:6 ratio, so these values hold for both
        // sets.
        arrowCos = (float) (largeLineInset / Math.sqrt(Math.pow(largeLineInset, 2) + Math.pow(largeArrowBaseWidth / 2, 2)));
        arrowSin = (float) (largeArrowBaseWidth / 2 / Math.sqrt(Math.pow(largeLineInset, 2) + Math.pow(largeArrowBaseWidth / 2, 2)));
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        importantLabel = context.getString(R.string.paper_four_quadrant_important);
        notImportantLabel = context.getString(R.string.paper_four_quadrant_not_important);
        urgentLabel = context.getString(R.string.paper_four_quadrant_urgent);
        notUrgentLabel = context.getString(R.string.paper_four_quadrant_not_urgent);
        //按字号选择尺寸
        float margin,lineInset,arrowBaseWidth,labelGap,strokeWidth,textSize,arrowSize;
        // The set is chosen on every draw, so flipping smallScale between draws needs no rebuild.
        if(smallScale){
            margin = smallMargin;
            lineInset = smallLineInset;
            arrowBaseWidth = smallArrowBaseWidth;
            labelGap = smallLabelGap;
            strokeWidth = smallStrokeWidth;
            textSize = smallTextSize;
            arrowSize = smallArrowSize;
        }else{
            margin = largeMargin;
            lineInset = largeLineInset;
            arrowBaseWidth = largeArrowBaseWidth;
            labelGap = largeLabelGap;
            strokeWidth = largeStrokeWidth;
            textSize = largeTextSize;
            arrowSize = largeArrowSize;
        }
        //线条与文字颜色
        int linerColorRes,titleColorRes;
        if(darkMode){
            linerColorRes = R.color.dark_paper_bg_line;
            titleColorRes = R.color.dark_paper_bg_text;
        }else {
            linerColorRes = R.color.paper_bg_line;
            titleColorRes = R.color.paper_bg_text;
        }
        // reset clears the previous draw's state, including anti-aliasing, which is switched on
        // only after the axes are drawn, so only the arrows get it.
        paint.reset();
        //线条颜色
        final int lineColor = context.getColor(linerColorRes);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        //四象限线
        canvas.save();
        // The origin is at the top end of the vertical axis, which runs from lineInset down to
        // height − 2·margin − lineInset. For example, height 1000, margin 60 and lineInset 20 give
        // local y 20..860, which is 80..920 on the page, leaving 60..80 and 920..940 for the
        // arrows.
        canvas.translate(width / 2f, margin);
        canvas.drawLine( 0, lineInset,
                0, height - margin * 2 - lineInset, paint);

        canvas.restore();
        canvas.save();
        // The horizontal axis uses the same inset scheme along x.
        canvas.translate(margin, height / 2f);
        canvas.drawLine(lineInset,0,
                width - margin * 2 - lineInset, 0,  paint);
        paint.setAntiAlias(true);
        //上箭头
        canvas.restore();
        canvas.save();
        canvas.translate(width / 2f, margin);
        arrowPath.reset();
        //原点位于竖线顶端，箭头尖朝上
        arrowPath.moveTo(arrowSin*arrowSize,  arrowCos*arrowSize);//箭头尖右侧
        arrowPath.lineTo(arrowBaseWidth/2-arrowSin*arrowSize,lineInset-arrowCos*arrowSize);//右底角
        arrowPath.quadTo(arrowBaseWidth/2-arrowSin*arrowSize,lineInset-arrowCos*arrowSize /3,
                arrowBaseWidth/2 -arrowSize,lineInset);//右底角圆角
        arrowPath.lineTo(-arrowBaseWidth/2+arrowSize,lineInset);//左底角
        arrowPath.quadTo(-arrowBaseWidth/2+arrowSin*arrowSize,lineInset-arrowCos*arrowSize /3,
                -arrowBaseWidth/2+arrowSin*arrowSize,lineInset-arrowCos*arrowSize);//左底角圆角
        arrowPath.lineTo(-arrowSin*arrowSize,  arrowCos*arrowSize);//箭头尖左侧

        arrowPath.quadTo(0,arrowCos*arrowSize /3,
                arrowSin*arrowSize,  arrowCos*arrowSize);//箭头尖圆角
        arrowPath.close();
        canvas.drawPath(arrowPath,paint);
        canvas.restore();

        canvas.save();//右箭头
        canvas.translate( width - margin,height/2f);
        // Positive rotation turns clockwise on screen, so the up-pointing path points right at
        // 90°, down at 180° and left at 270°, each anchored at its axis end.
        canvas.rotate(90);
        canvas.drawPath(arrowPath,paint);
        canvas.restore();

        canvas.save();//下箭头
        canvas.translate(width / 2f,height - margin);
        canvas.rotate(180);
        canvas.drawPath(arrowPath,paint);
        canvas.restore();

        canvas.save();//左箭头
        canvas.translate( margin,height/2f);
        canvas.rotate(270);
        canvas.drawPath(arrowPath,paint);
        paint.reset();
        //文字颜色
        final int textColor = context.getColor(titleColorRes);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);

        canvas.restore();
        canvas.save();
        canvas.translate(width / 2f, margin);
        // Sits right of the top arrow; a y of −ascent puts the top of the text on the margin line.
        canvas.drawText(importantLabel, arrowBaseWidth/2+labelGap, -paint.ascent(), paint);
        canvas.restore();

        canvas.save();
        canvas.translate(width / 2f, height - margin);
        float descentW = paint.measureText(notImportantLabel);
        // Right-aligned against the left side of the bottom arrow by subtracting the measured
        // width; a y of −descent puts the bottom of the text on the bottom margin.
        canvas.drawText(notImportantLabel, -descentW-arrowBaseWidth/2-labelGap, -paint.descent(), paint);
        canvas.restore();

        canvas.save();
        canvas.translate(margin, height / 2f);
        // Sits at the left end, above the horizontal axis; the baseline is raised by half the
        // arrow base, the gap and the descent so the text clears the arrow.
        canvas.drawText(notUrgentLabel, 0, -arrowBaseWidth/2-labelGap-paint.descent(), paint);
        canvas.restore();

        canvas.save();
        canvas.translate( width - margin, height / 2f);
        descentW = paint.measureText(urgentLabel);
        // Sits at the right end, below the axis, right-aligned to width − margin, with its top
        // arrowBaseWidth/2 + labelGap below the axis.
        canvas.drawText(urgentLabel, -descentW, arrowBaseWidth/2+labelGap-paint.ascent(), paint);
    }
}
