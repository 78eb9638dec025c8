/*
 * A NotesWidgetLinearLayout subclass that adds no behavior of its own. Its three constructors
 * forward unchanged to the superclass, covering creation from code and inflation from layout XML,
 * with or without a default style attribute.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TodosWidgetLinearLayout extends NotesWidgetLinearLayout {
    public TodosWidgetLinearLayout(Context context) {
        super(context);
    }

    public TodosWidgetLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TodosWidgetLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
