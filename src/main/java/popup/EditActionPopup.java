package popup;

import android.content.Context;

import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

/**
 * The list popup of the voice edit button: its actions are the lines of the adapter set on it.
 */
public class EditActionPopup extends HwListPopupWindow {
    public final Context context;
    public StringListAdapter adapter;

    public EditActionPopup(Context context) {
        super(context);
        this.context = context;
    }
}
