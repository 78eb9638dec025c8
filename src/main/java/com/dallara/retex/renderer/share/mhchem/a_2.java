/*
 * c returns a new g4_2 with env.m().t(env.l()) as its second argument and 0 for the other three,
 * and the constructor sets the inherited a_5 to 0.
 */
package com.dallara.retex.renderer.share.mhchem;

import com.dallara.retex.renderer.share.g4_2;
import com.dallara.retex.renderer.share.j_2;
import com.dallara.retex.renderer.share.o_2;
import com.dallara.retex.renderer.share.r4;

public class a_2 extends j_2 {

	public a_2() {
		a_5 = 0;
	}

	public static a_2 o() {
		return new a_2();
	}

	@Override
	public o_2 c(r4 env) {
		return new g4_2(0d,
				env.m().t(env.l()),
				0d, 0d);
	}

}
