/*
 * A Canvas that also holds an integer mode, which it stores and returns unchanged.
 */
package com.hihonor.notes.handwriting;

import android.graphics.Canvas;

public class GraffitiCanvas extends Canvas {
	private int mode;

	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
