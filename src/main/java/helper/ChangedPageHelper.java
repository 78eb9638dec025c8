package helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up a view of a generated binding among the children of its root view.
 */
public class ChangedPageHelper {
    private ChangedPageHelper() {
    }

    /**
     * Searches each direct child of rootView and its descendants, not rootView itself.
     *
     * @return the first view with that id, or null when rootView is no ViewGroup or none has it
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
