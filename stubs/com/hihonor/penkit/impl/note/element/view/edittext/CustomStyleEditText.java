/* Stand-in for the pen kit's styled text box (outside code, not in the tree): an EditText of the note's text elements. */
package com.hihonor.penkit.impl.note.element.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class CustomStyleEditText extends EditText {
    /** Factor by which the element's frame sizes (radius, line width, minimum width) are drawn. */
    public static final float SCALE_VALUE = 1.0f;

    private final Map<TextWatcher, TextWatcher> watchers = new HashMap<>();

    private boolean textChangeBlocked;

    private SelectChangeListener selectChangeListener;

    private float baseTextSizePx = -1f;

    private float scale = 1.0f;

    public CustomStyleEditText(Context context) {
        super(context);
    }

    public CustomStyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told the selection's new start and end whenever the selection changes.
     */
    public interface SelectChangeListener {
        void onSelectChange(int selStart, int selEnd);
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChange(selStart, selEnd);
        }
    }

    /**
     * While blocked, the text watchers added to this box are not told of changes (e.g. while undo
     * puts back earlier text).
     */
    public void blockTextChangeListener(boolean blocked) {
        this.textChangeBlocked = blocked;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watcher == null || watchers.containsKey(watcher)) {
            return;
        }
        TextWatcher gate = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!textChangeBlocked) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!textChangeBlocked) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!textChangeBlocked) {
                    watcher.afterTextChanged(s);
                }
            }
        };
        watchers.put(watcher, gate);
        super.addTextChangedListener(gate);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        TextWatcher gate = watchers.remove(watcher);
        super.removeTextChangedListener(gate != null ? gate : watcher);
    }

    /**
     * The unscaled text size in dp, to which the spans' relative sizes refer.
     */
    public float getTextSizeDp() {
        float density = getResources().getDisplayMetrics().density;
        return baseTextSizePx() / density;
    }

    /**
     * Draws the text at the element's zoom: the unscaled size times the scale.
     */
    public void setScale(float scale) {
        if (scale <= 0f) {
            return;
        }
        float base = baseTextSizePx();
        this.scale = scale;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, base * scale);
    }

    private float baseTextSizePx() {
        if (baseTextSizePx < 0f) {
            baseTextSizePx = getTextSize() / scale;
        }
        return baseTextSizePx;
    }
}
