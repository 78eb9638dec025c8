/*
 * Dismisses the given popup when run, if there is one; PopWindowListener posts it with a delay
 * after a like click.
 */
package aigc.summary;

import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;

/** 延时 dismiss 弹窗的 Runnable。 */
class DismissRunnable implements Runnable {
    private final PopWindowListener owner;
    private final HnListPopupWindow popupWindow;

    DismissRunnable(PopWindowListener owner, HnListPopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
