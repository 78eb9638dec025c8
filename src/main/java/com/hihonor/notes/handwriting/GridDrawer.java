/*
 * Draws a square grid over a view, with each cell as wide as the view width divided by size.
 */
package com.hihonor.notes.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;

public class GridDrawer extends ViewDrawer {
	private Paint mPaint;

	private void initPaint(Context context) {
		mPaint = new Paint();
		mPaint.setColor(CommonUtils2.getAttrColor(context, android.R.attr.colorForeground));
		mPaint.setAlpha(40);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(CommonUtils2.dpToPx(context, 1.0f));
	}

	/**
	 * A size of 0 draws nothing, and vertical lines are added only when firstAdd is true. The
	 * paint is rebuilt on every call from the theme foreground colour, at alpha 40 and 1dp width.
	 */
	@Override
	public void draw(View view, Canvas canvas, int size, boolean firstAdd) {
		if (view == null || canvas == null || size == 0) {
			return;
		}
		Context ctx = view.getContext();
		initPaint(ctx);
		float vw = view.getWidth();
		int vh = view.getHeight();
		float wGridWidth = vw / size;
		if (wGridWidth != 0.0f) {
			// For example, width 1080 and size 9 give 120px cells, and height 500 gives hCount 5.
			// Because i == 0 only advances, lines fall at y 120, 240, 360 and 480.
			int hCount = (int) (vh / wGridWidth) + 1;
			float nextUp = 0;
			float nextDown = 0;
			for (int i = 0; i < hCount; i++) {
				if (i == 0) {
					nextUp += wGridWidth;
					nextDown += wGridWidth;
				} else {
					canvas.drawLine(0.0f, nextUp, vw, nextDown, mPaint);
					nextUp += wGridWidth;
					nextDown += wGridWidth;
				}
			}
			if (!firstAdd) {
				return;
			}
			float startX = 0.0f;
			float endX = 0.0f;
			// Skipping column 0 leaves out the left edge, so with 120px cells the vertical lines
			// run from 120 to 960.
			for (int column = 0; column < size; column++) {
				if (column != 0) {
					canvas.drawLine(startX, 0.0f, endX, vh, mPaint);
				}
				startX += wGridWidth;
				endX += wGridWidth;
			}
		}
	}
}
