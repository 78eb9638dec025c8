/*
 * Draws a meeting-minutes table: an outer frame inset by leftMargin and topMargin, a label column,
 * four single rows for name, time, place and participants, an open content area, and a summary
 * block at the bottom, with one label per section. Sizes come in a large set (dp × 2.58) and a
 * small set (dp ÷ 2.58), chosen on every draw by the inherited smallScale flag; colours are chosen
 * by darkMode. All lines are drawn first with a stroke paint, and then the paint is reset for the
 * labels.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * 会议纸渲染器
 */
public class MeetingPaperTemplate extends PaperRenderer {
    //会议单大号尺寸
    private final float largeTopMargin;
    private final float largeLeftMargin;
    private final float largeLineWidth;
    private final float largeRowHeight;
    private final float largeLabelColumnWidth;
    private final float largeTextSize;
    /**
     * In both sets, blockHeight (128dp) equals four rowHeights (32dp each); on portrait pages
     * drawContent replaces it with blockWidth (156dp).
     */
    private final float largeBlockWidth;
    private final float largeBlockHeight;
    private String nameLabel;//    名称
    private String timeLabel;//    时间
    private String placeLabel;//   地点
    private String participantLabel;//     参会人
    private String contentLabel;//  内容
    private String summaryLabel;//     小结
    //会议单小号尺寸
    private final float smallTopMargin;
    private final float smallLeftMargin;
    private final float smallLineWidth;
    private final float smallRowHeight;
    private final float smallLabelColumnWidth;
    private final float smallTextSize;
    private final float smallBlockWidth;
    private final float smallBlockHeight;

    public MeetingPaperTemplate(Context context) {
        super(context);
        // 表格位置和尺寸
        //会议单大号尺寸
        largeTopMargin = CommonUtils2.dpToPx(context,18) * 2.58f;
        largeLeftMargin = CommonUtils2.dpToPx(context,18) * 2.58f;
        largeLineWidth = CommonUtils2.dpToPx(context,1f) * 2.58f;
        largeRowHeight = CommonUtils2.dpToPx(context,32) * 2.58f;
        largeLabelColumnWidth = CommonUtils2.dpToPx(context,96) * 2.58f;
        largeTextSize = CommonUtils2.dpToPx(context,14) * 2.58f;
        largeBlockWidth = CommonUtils2.dpToPx(context,156) * 2.58f;
        largeBlockHeight = CommonUtils2.dpToPx(context,128) * 2.58f;
        //会议单小号尺寸
        smallTopMargin = CommonUtils2.dpToPx(context,18) / 2.58f;
        smallLeftMargin = CommonUtils2.dpToPx(context,18) / 2.58f;
        smallLineWidth = CommonUtils2.dpToPx(context,1f) / 2.58f;
        smallRowHeight = CommonUtils2.dpToPx(context,32) / 2.58f;
        smallLabelColumnWidth = CommonUtils2.dpToPx(context,96) / 2.58f;
        smallTextSize = CommonUtils2.dpToPx(context,14) / 2.58f;
        smallBlockWidth = CommonUtils2.dpToPx(context,156) / 2.58f;
        smallBlockHeight = CommonUtils2.dpToPx(context,128) / 2.58f;
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        // Labels are read from resources on each draw rather than in the constructor.
        nameLabel = context.getString(R.string.paper_meeting_name);
        timeLabel = context.getString(R.string.paper_meeting_time);
        placeLabel = context.getString(R.string.paper_meeting_place);
        participantLabel = context.getString(R.string.paper_meeting_participant);
        contentLabel = context.getString(R.string.paper_meeting_content);
        summaryLabel = context.getString(R.string.paper_meeting_summary);
        //按字号选择尺寸
        float topMargin, leftMargin, lineWidth, rowHeight, labelColumnWidth, textSize, blockWidth, blockHeight;
        if(smallScale){
            topMargin = smallTopMargin;
            leftMargin = smallLeftMargin;
            lineWidth = smallLineWidth;
            rowHeight = smallRowHeight;
            labelColumnWidth = smallLabelColumnWidth;
            textSize = smallTextSize;
            blockWidth = smallBlockWidth;
            blockHeight = smallBlockHeight;
        }else {
            topMargin = largeTopMargin;
            leftMargin = largeLeftMargin;
            lineWidth = largeLineWidth;
            rowHeight = largeRowHeight;
            labelColumnWidth = largeLabelColumnWidth;
            textSize = largeTextSize;
            blockWidth = largeBlockWidth;
            blockHeight = largeBlockHeight;
        }
        //颜色处理
        int textColor, lineColor;
        // These hold colour resource ids, which getColor resolves when the paint is set.
        if(darkMode){
            textColor = R.color.dark_paper_bg_text;
            lineColor = R.color.dark_paper_bg_line;
        }else {
            textColor = R.color.paper_bg_text;
            lineColor = R.color.paper_bg_line;
        }
        //非横向纸张时小结框高度改用 blockWidth
        if(!(width > height)) blockHeight = blockWidth;

        //准备画笔状态（线条绘制）
        paint.reset();
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(lineColor));

        //表格坐标系处理：计算矩形边界
        final float right = width - leftMargin; //计算表格右边线 (x坐标)
        final float bottom = height - topMargin;  //计算表格底部
        final float labelColumn = leftMargin + labelColumnWidth;  //计算标签列结束的 x 位置
        // With topMargin 40 and rowHeight 80, the row borders fall at y 120, 200, 280 and, for the
        // fifth, 360.
        final float secondColumn = topMargin + rowHeight;   //计算第二行的位置 (y坐标)
        final float thirdColumn = topMargin + rowHeight * 2; //计算第三行的位置 (y坐标)
        final float forthColumn = topMargin + rowHeight * 3; //计算第四行的位置 (y坐标)
        //绘制横线
        canvas.drawLine(leftMargin, topMargin, right, topMargin, paint);  // 表格顶线
        canvas.drawLine(leftMargin, bottom, right, bottom, paint);  //    表格底线
        //绘制竖线
        canvas.drawLine(leftMargin, topMargin, leftMargin, bottom, paint);   //表格左边线
        canvas.drawLine(labelColumn, topMargin, labelColumn, bottom, paint); //标签列右边线
        canvas.drawLine(right, topMargin, right, bottom, paint);             //表格右边线
        //绘制行分隔线
        canvas.drawLine(leftMargin, secondColumn, right, secondColumn, paint);  //名称|时间 分割线
        canvas.drawLine(leftMargin, thirdColumn, right, thirdColumn, paint);    //时间|地点 分割线
        // The summary divider that follows sits at bottom − 4·rowHeight on landscape pages. That
        // equals bottom − blockHeight, because blockHeight is four rowHeights there, and the
        // summary label below relies on this. Portrait pages use blockWidth as the block height.
        canvas.drawLine(leftMargin, forthColumn, right, forthColumn, paint);    //地点|参会人 分割线
        //内容|小结 分割线
        if (width > height) {
            //横向纸张
            canvas.drawLine(leftMargin, bottom - rowHeight * 4, right, bottom - rowHeight * 4, paint);
        }else {
            //竖向纸张
            canvas.drawLine(leftMargin, bottom-blockHeight, right, bottom-blockHeight, paint);
        }
        // The participant/content border is drawn after the summary divider; order does not matter
        // because every line shares one paint.
        final float fivthColumn = topMargin + rowHeight * 4;   //计算第五行的位置 (y坐标)
        canvas.drawLine(leftMargin, fivthColumn, right, fivthColumn, paint);   //参会人|内容 分割线

        //画笔状态（文字绘制）
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        //文字颜色
        paint.setColor(context.getColor(textColor));

        // textHeight spans ascent to descent. ascent is negative, so subtracting it moves a
        // baseline down by the height above the baseline.
        final float textHeight = paint.descent() - paint.ascent();  //文字高度计算
        // 主项文字（文字水平起始坐标x,文字垂直底点坐标y）
        final float labelStartX = leftMargin * 2;
        //垂直居中
        canvas.drawText(nameLabel, labelStartX, topMargin
                + (rowHeight - textHeight) / 2 - paint.ascent(), paint);
        // All labels start at 2·leftMargin, one margin inside the frame. Each row label is centred
        // with baseline = rowTop + (rowHeight − textHeight)/2 − ascent. For example, rowHeight 80,
        // ascent −28 and descent 8 give textHeight 36, so baseline = rowTop + 22 + 28 = rowTop +
        // 50.
        canvas.drawText(timeLabel, labelStartX, secondColumn
                + (rowHeight - textHeight) / 2 - paint.ascent(), paint);
        canvas.drawText(placeLabel, labelStartX,  thirdColumn
                + (rowHeight - textHeight) / 2 - paint.ascent(), paint);
        canvas.drawText(participantLabel, labelStartX,   forthColumn
                + (rowHeight - textHeight) / 2 - paint.ascent(), paint);
        // Centred in the span from forthColumn down to the summary divider, of height height −
        // 2·topMargin − 3·rowHeight − blockHeight; that span covers the participant row as well as
        // the content area.
        canvas.drawText(contentLabel, labelStartX,   forthColumn+(
                 height - topMargin * 2 - rowHeight * 3 - blockHeight - textHeight) / 2
                - paint.ascent(), paint);
        // Centred in the block between the summary divider and the table's bottom line.
        canvas.drawText(summaryLabel, labelStartX,   bottom-blockHeight+(blockHeight - textHeight) / 2
                - paint.ascent(), paint);
    }
}
