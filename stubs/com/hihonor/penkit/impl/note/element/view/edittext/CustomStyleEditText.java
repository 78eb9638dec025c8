/* Stand-in for the pen kit's styled text box (outside code, not in the tree): an EditText of the note's text elements. */
package com.hihonor.penkit.impl.note.element.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomStyleEditText extends EditText {
    public CustomStyleEditText(Context context) {
        super(context);
    }

    public CustomStyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
