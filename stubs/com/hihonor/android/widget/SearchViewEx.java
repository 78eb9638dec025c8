/* Stand-in for the device's SearchViewEx (outside code, not served): a touch listener on a SearchView's query field. */
package com.hihonor.android.widget;

import android.view.View;
import android.widget.TextView;

public final class SearchViewEx {
    private SearchViewEx() {
    }

    public static void setQueryTextOnTouchListener(android.widget.SearchView searchView, View.OnTouchListener listener) {
        if (searchView == null) {
            return;
        }
        int id = searchView.getResources().getIdentifier("search_src_text", "id", "android");
        View view = id == 0 ? null : searchView.findViewById(id);
        if (view instanceof TextView) {
            view.setOnTouchListener(listener);
        }
    }
}
