/*
 * Maps a short bond text to a j_2. Texts of one to four characters select a solid or partly dashed
 * c_2 bond, a fixed m4_2 arrow, or a row of m4_2.q.b(0) dots joined by o3_2. Any other text,
 * including the empty string, falls back to an l3_2 around two m4_2.F.
 */
package com.dallara.retex.renderer.share.mhchem;

import com.dallara.retex.renderer.share.j_2;
import com.dallara.retex.renderer.share.l3_2;
import com.dallara.retex.renderer.share.m4_2;
import com.dallara.retex.renderer.share.o3_2;

public class e_2 {

	/**
	 * Must be non-null, since a() starts with a.length().
	 */
	private final String a;

	public e_2(String text) {

		this.a = text;
	}

	public j_2 a() {
		int length = a.length();
		switch (length) {
		case 1:
			char firstChar = a.charAt(0);
			switch (firstChar) {
			// Digits and symbols share counts: '-' or '1' gives one line, '=' or '2' two, and '#'
			// or '3' three; '~' dashes the single line at index 0.
			case '-':
			case '1':
				return new c_2(1);
			case '=':
			case '2':
				return new c_2(2);
			case '#':
			case '3':
				return new c_2(3);
			case '~':
				return new c_2(1, 0);
			}
			break;
		case 2:
			firstChar = a.charAt(0);
			char secondChar = a.charAt(1);
			if (firstChar == '-') {
				if (secondChar == '>') {
					return m4_2.K;
				}
			} else if (firstChar == '~') {
				if (secondChar == '-') {
					// "~=" here and "~--" below both give three lines with index 0 dashed.
					return new c_2(2, 0);
				} else if (secondChar == '=') {
					return new c_2(3, 0);
				}

			} else if (firstChar == '<') {
				if (secondChar == '-') {
					return m4_2.J;
				}
			}
			break;
		case 3:
			firstChar = a.charAt(0);
			secondChar = a.charAt(1);
			char thirdChar = a.charAt(2);
			if (firstChar == '~' && secondChar == '-' && thirdChar == '-') {
				return new c_2(3, 0);
			} else if (firstChar == '-' && secondChar == '~' && thirdChar == '-') {
				// "-~-" dashes index 1, the middle of three lines.
				return new c_2(3, 1);
			} else if (firstChar == '.') {
				if (secondChar == '.' && thirdChar == '.') {
					// The element is repeated three or four times to match the dot count, joined
					// by o3_2, then passed through b(3).
					j_2 arrowElement = m4_2.q.b(0);
					j_2 jointSymbol = new o3_2(arrowElement, arrowElement, arrowElement)
							.b(3);
					return jointSymbol;
				}
			}
			break;
		case 4:
			firstChar = a.charAt(0);
			secondChar = a.charAt(1);
			thirdChar = a.charAt(2);
			char fourthChar = a.charAt(3);
			if (firstChar == '.') {
				if (secondChar == '.' && thirdChar == '.' && fourthChar == '.') {
					j_2 arrowElement = m4_2.q.b(0);
					j_2 jointSymbol = new o3_2(arrowElement, arrowElement, arrowElement, arrowElement)
							.b(3);
					return jointSymbol;
				}
			}
			break;
		default:
			break;
		}

		return new l3_2(
				new o3_2(m4_2.F, m4_2.F));
	}

}
