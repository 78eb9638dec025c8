package popup;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each string of the list as one line of a popup list.
 */
public class StringListAdapter extends ArrayAdapter<String> {
    public StringListAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
