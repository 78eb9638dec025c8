/* Stand-in for the device's SearchView (outside code, not served): the framework's android.widget.SearchView with the
 * kit's constructors and access to its query text field. */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text field the query is typed in (the framework's search_src_text), or null if it is not found. */
    public TextView getSearchSrcTextView() {
        int id = getResources().getIdentifier("search_src_text", "id", "android");
        View view = id == 0 ? null : findViewById(id);
        return view instanceof TextView ? (TextView) view : null;
    }
}
