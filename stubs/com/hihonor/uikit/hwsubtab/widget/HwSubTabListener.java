/* Stand-in for the device UI kit's HwSubTabListener (outside code, not served): told when a sub tab is selected,
 * unselected or selected again. The transaction is null when the tabs switch no fragments themselves. */
package com.hihonor.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab tab, FragmentTransaction transaction);

    void onSubTabUnselected(HwSubTab tab, FragmentTransaction transaction);

    void onSubTabReselected(HwSubTab tab, FragmentTransaction transaction);
}
