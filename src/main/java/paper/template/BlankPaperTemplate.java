/*
 * Renders a blank page by overriding drawContent to draw nothing, so this page adds no lines, grid
 * or text.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 空白纸渲染器
 */
public class BlankPaperTemplate extends PaperRenderer {

    public BlankPaperTemplate(Context context) {
        super(context);
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        // 空白纸无需额外绘制
    }
}
