package app.update.util;

import android.view.View;

/**
 * A click listener for the update dialogs' buttons: each click is handed to onViewClick.
 */
public abstract class OnClickCallback implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
