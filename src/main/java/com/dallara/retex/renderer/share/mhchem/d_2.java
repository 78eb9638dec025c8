/*
 * Draws count bars of thickness lineSize with gap between them, stacked so their middle sits on
 * the axis. The bar at index offset is split into three dashes, and every other bar spans the full
 * width.
 */
package com.dallara.retex.renderer.share.mhchem;

import com.dallara.retex.renderer.share.f1_2;
import com.dallara.retex.renderer.share.h0_2;
import com.dallara.retex.renderer.share.o_2;

import df.Canvas2;

public class d_2 extends o_2 {
	private final int l;
	private final int m;
	private final double n;
	private final double o;

	public d_2(int count, int offset, double axis, double lineSize,
			double gap, double width) {
		this.l = count;
		this.m = offset;
		this.n = lineSize;
		this.o = gap;
		this.h = 0;
		// Example: 3 lines of 0.04 with a gap of 0.2 span 3 * 0.24 - 0.2 = 0.52, so g = axis +
		// 0.26; depth is 0.
		this.g = axis + (count * (lineSize + gap) - gap) / 2;
		this.f = width;
	}

	@Override
	public void b(Canvas2 graphicsRenderer,
			double x, double y) {
		// Drawing starts at the edge y - g and advances by one line plus one gap per pass.
		double yPosition = y - g;
		for (int i = 0; i < l; i++) {
			if (i == m) {
				// the line at this index is drawn as three short dashes
				double crossWidth = f / 4;
				graphicsRenderer.y(a_5.c(x,
						yPosition, crossWidth,
						n));
				graphicsRenderer.y(a_5.c(x + crossWidth * 1.5,
						yPosition, crossWidth, n));

				graphicsRenderer.y(a_5.c(x + crossWidth * 3,
						yPosition, crossWidth, n));
			} else {
				graphicsRenderer.y(a_5.c(x, yPosition,
						f, n));
			}
			yPosition += o + n;
		}
	}

	@Override
	public f1_2 h() {
		return h0_2.f().N;
	}
}
