/*
 * Records one paint or erase stroke with its TaskBundle path, an erased flag, an index and the set
 * of related strokes. getPath hides the path for erase strokes, and isDrawable needs a paint
 * stroke that is not erased and has a path.
 */
package com.hihonor.notes.handwriting;

import model.TaskBundle;

import java.util.HashSet;
import java.util.Set;

public class StrokeItem {
	/**
	 * Replaced only by a non-null constructor argument, which is stored as given.
	 */
	public Set<StrokeItem> relatedStrokes = new HashSet();
	public boolean erased = false;
	/**
	 * Stays -1 until setIndex is called.
	 */
	public int index = -1;
	private TaskBundle path = null;
	public boolean paintOrErase = true;

	public StrokeItem(boolean paintOrErase, Set<StrokeItem> relatedStrokes, boolean erased, TaskBundle path) {
		this.paintOrErase = paintOrErase;
		if (relatedStrokes != null) {
			this.relatedStrokes = relatedStrokes;
		}
		this.erased = erased;
		this.path = path;
	}

	public TaskBundle getPath() {
		if (!this.paintOrErase) {
			return null;
		}
		return this.path;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isDrawable() {
		return this.paintOrErase && !this.erased && this.path != null;
	}

	@Override
	public String toString() {
		StringBuilder buider = new StringBuilder();
		buider.append("path.size: ");
		TaskBundle taskBundle = this.path;
		if (!(taskBundle == null || taskBundle.items == null)) {
			buider.append(this.path.items.size());
		}
		return buider.append(" --paintOrErase: ").append(this.paintOrErase).append(" --mErased: ").append(this.erased).toString();
	}
}
