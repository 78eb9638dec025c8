/*
 * Turns a line count and an optional dashed-line index into a d_2 sized from the current style's
 * metrics and from the box m4_2.l gives.
 */
package com.dallara.retex.renderer.share.mhchem;

import com.dallara.retex.renderer.share.j_2;
import com.dallara.retex.renderer.share.m4_2;
import com.dallara.retex.renderer.share.o_2;
import com.dallara.retex.renderer.share.r4;
import com.dallara.retex.renderer.share.s4_2;

public class c_2 extends j_2 {
	private final int d;
	private final int e;

	public c_2(int count, int offset) {
		this.d = count;
		this.e = offset;
		a_5 = 3;
	}

	public c_2(int count) {
		// Offset -1 never equals a d_2 loop index, so every line stays solid.
		this(count, -1);
	}

	@Override
	public o_2 c(r4 env) {
		o_2 space = m4_2.l.c(env);
		s4_2 metrics = env.m();
		int style = env.l();
		double lineSize = metrics.m(style);
		double axis = metrics.b(style);

		double gap = (space.g() - axis - lineSize) * 2;

		return new d_2(d, e, axis, lineSize, gap,
				space.j());
	}
}
