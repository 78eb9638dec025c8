/*
 * Top-toolbar tool for math. A click while the tool is not selected switches the editor into MATH
 * layer mode. A click while it is selected asks the note editor for four values and passes them to
 * the PDF document to show a centred popup, creating the cover view first if the document is
 * absent.
 */
package com.hihonor.notes.pdfviewer.math;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.notepad.R;
import com.hihonor.notes.painttoolbar.BaseTopTool;

import logging2.NotePadLog;

public class MathTool extends BaseTopTool {
  public MathTool(Context context) {
    this(context, null);
  }

  public MathTool(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MathTool(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public MathTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public int getImageDrawable() {
    return R.drawable.ic_tool_bar_math;
  }

  @Override
  public void onClick(BaseTopTool baseTopTool) {
    // Both editors are required; without them the click does nothing.
    if (this.toolBoxEditor == null || this.penBoxTool == null) {
      return;
    }
    // Runs before either branch, whatever the selection state.
    this.penBoxTool.selectPenAt(-1);
    if (isSelected()) {
      if (this.noteEditor != null && this.pdfFragment != null) {
        if (this.pdfFragment.pdfDocument == null) {
          this.pdfFragment.initMathCoverView();
        }
        int[] ints = this.noteEditor.showMathStub();
        // At least four values are needed. pdfDocument is checked again after initMathCoverView;
        // on failure the case is only logged and no popup appears.
        if (ints == null || ints.length < 4 || this.pdfFragment.pdfDocument == null) {
          NotePadLog.error("MathTool", "ints == null || ints.length < 4 || fragment.mMathHelper == null");
        } else {
          this.pdfFragment.pdfDocument.showCenterPopup(ints);
        }
      } else {
        NotePadLog.error("MathTool", "mNoteEditor == null || fragment == null");
      }
    } else {
      this.toolBoxEditor.setLayerMode(EnumEditMode.MATH);
    }
  }
}
