/*
 * Gathers up to two j_2 elements handed in through b and wraps them in a q5_2. The q5_2 variant is
 * picked by the f_2.b_2 type fixed at construction. When env.D0() is true, an n1_2 bracket group
 * is queued before anything is built; otherwise the arrow is built at once. Finished arrows go to
 * env.f from b and j, and to env.c from i.
 */
package com.dallara.retex.renderer.share.mhchem;

import com.dallara.retex.renderer.share.j5;
import com.dallara.retex.renderer.share.j_2;
import com.dallara.retex.renderer.share.k_2;
import com.dallara.retex.renderer.share.n1_2;
import com.dallara.retex.renderer.share.o3_2;
import com.dallara.retex.renderer.share.p0_2;
import com.dallara.retex.renderer.share.q4_2;
import com.dallara.retex.renderer.share.q5_2;
import com.dallara.retex.renderer.share.v4_2;
import com.dallara.retex.renderer.share.x4_2;

public class b_2 implements k_2 {

	/**
	 * First consumed element; it stays null until b is first called.
	 */
	private j_2 b;

	/**
	 * Second consumed element, set only when b runs after b has already been filled.
	 */
	private j_2 c;

	private final f_2.b_2 a_5;

	public b_2(f_2.b_2 arrowType) {

		this.a_5 = arrowType;
	}

	@Override
	public boolean a() {
		return false;
	}

	@Override
	public void b(x4_2 env, j_2 consumed) {
		// On the first call with D0 true, a bracket group is queued and nothing is emitted yet, so
		// the arrow waits for the next element.
		if (b == null) {
			b = consumed;
			if (env.D0()) {
				n1_2 group = new n1_2(q4_2.LSQBRACKET);
				env.addConsumer(group);
				return;
			}
		} else {
			c = consumed;
		}
		// Reached after the second element, or after the first one when D0 is false.
		j_2 arrow = k();
		env.f(arrow);
	}




	@Override
	public void c(x4_2 env) {

	}

	@Override
	public boolean d() {
		return false;
	}

	@Override
	public o3_2 e(x4_2 env) {
		// Emits the arrow through j before returning env.n1().
		j(env);
		return env.n1();
	}

	@Override
	public j_2 f() {
		return null;
	}

	@Override
	public void g(x4_2 env) {

	}

	@Override
	public boolean h() {
		return true;
	}

	@Override
	public boolean i(x4_2 env) {

		if (env.D0()) {
			// This consumer is queued ahead of the bracket group. With D0 false, the arrow is
			// built from whatever has been consumed so far.
			env.addConsumer(this);
			env.addConsumer(new n1_2(q4_2.LSQBRACKET));
		} else {
			j_2 arrow = k();
			env.c(arrow);

		}

		return false;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean j(x4_2 env) {
		j_2 arrow = k();
		env.f(arrow);
		return true;
	}

	public j_2 k() {
		// A side not yet consumed becomes p0_2.p(), so k works even before b has run.
		j_2 beforeAtom = b == null ? p0_2.p() : b;
		j_2 afterAtom = c == null ? p0_2.p() : c;
		v4_2 arrowSize = new v4_2(j5.EM, 2.0);

		switch (a_5) {
		case left:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.Left);
		case right:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.Right);
		case leftright:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.LR);
		case LeftRight:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.RightAndLeft);
		case leftrightHarpoon:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.RightLeftHarpoons);
		case leftrightSmallHarpoon:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.RightSmallLeftHarpoons);
		case leftSmallHarpoonRight:
			return new q5_2(beforeAtom, afterAtom, arrowSize, q5_2.b_2.SmallRightLeftHarpoons);
		// Arrow types with no case here make k return null, and b, i and j pass that null on to
		// env.
		default:
			return null;
		}
	}
}
