/* Stand-in for androidx.viewbinding's ViewBinding (not served by a registry this build can use): a generated binding that hands out its root view. */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
