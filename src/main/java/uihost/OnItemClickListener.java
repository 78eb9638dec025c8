/*
 * Click callback receiving a fragment and the clicked item's position.
 */
package uihost;

import android.app.Fragment;

public interface OnItemClickListener {
    void onItemClick(Fragment fragment, int position);
}
