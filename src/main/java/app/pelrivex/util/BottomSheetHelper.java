/*
 * Keeps one HwBottomSheet in step with configuration and window-mode changes of its context.
 * attachBottomSheet hooks a layout listener onto the sheet and component callbacks onto the
 * context, and dismiss removes both and drops the sheet, so the two calls must be paired. The
 * component callbacks pass each new configuration straight to the sheet. The layout listener
 * watches for a changed configuration and briefly hides the sheet when the activity has just
 * entered multi-window mode. NavigationBarReflector separately hands the sheet the navigation-bar
 * inset through a private setter found by reflection.
 */
package app.pelrivex.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.threading.MainHandler;
import app.qualanex.VoiceLogger;

public class BottomSheetHelper {
    private static final String TAG = "HwBottomSheetHelper";



    public Context context;

    public HwBottomSheet bottomSheet;

    /**
     * Last configuration seen by the layout listener; it is null until the first layout pass, and
     * since equals(null) is false, that first pass always counts as a change.
     */
    public Configuration configuration;

    /**
     * Whether the activity was in multi-window mode at the last check; set by attachBottomSheet
     * and updated on each configuration change, so the hide-and-show below runs only on the switch
     * into multi-window mode, not while it stays there.
     */
    public boolean isCompact;
    /**
     * Runs on every layout of the sheet, so it compares configurations itself rather than acting
     * on each pass.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            if (bottomSheet == null) {
                return;
            }
            Configuration config = context.getResources().getConfiguration();
            if (config != null) {
                // Example: isCompact is false, the configuration changed and the activity is now
                // in multi-window mode, so the sheet is hidden, shown again 100 ms later, and
                // isCompact becomes true; a later change while still in multi-window mode does not
                // hide it again.
                if (!config.equals(configuration)) {
                    boolean result = UiUtils2.isInMultiWindowMode2(ContextUtils.getActivity(context));
                    VoiceLogger.logInfo("HwBottomSheetHelper","onLayoutChange configuration changed,,"  + result + "," + isCompact);
                    if(result && !isCompact) {
                        // 先将page设为invisible，延时100ms后再恢复为visible
                        bottomSheet.setVisibility(View.INVISIBLE);
                        MainHandler.postDelayed(() -> makeVisible(), 100);
                    }
                    isCompact=result;
                }
            }
            // Stored after every pass, changed or not, so the next pass compares against the most
            // recent configuration.
            configuration = config;
        }

        // Rechecks the field because dismiss may have cleared it during the 100 ms delay.
        private void makeVisible() {
            if (bottomSheet != null) {
                bottomSheet.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Registered on the context rather than the sheet, so configuration changes reach the sheet
     * even without a layout pass; the memory callbacks are left empty.
     */
    public final ComponentCallbacks2 componentCallbacks = new ComponentCallbacks2() {

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            VoiceLogger.logInfo(TAG,"onConfigurationChanged");
            if (bottomSheet != null){
                bottomSheet.notifyConfigurationChanged(configuration);
            }
        }

        @Override
        public void onLowMemory() {
            //not use
        }

        @Override
        public void onTrimMemory(int i) {
           //not use
        }
    };


    public BottomSheetHelper(Context context) {
        this.context=context;
    }

    /**
     * Can be called again for the same or a new sheet: each listener is removed before it is
     * added, so repeated calls never leave two registrations of it. A null sheet still registers
     * the context callbacks, which then do nothing until a sheet is attached.
     */
    public void attachBottomSheet(HwBottomSheet bottomSheet){
        VoiceLogger.logInfo(TAG,"setHwBottomSheet");
        this.bottomSheet=bottomSheet;
        if (bottomSheet != null) {
            bottomSheet.removeOnLayoutChangeListener(layoutChangeListener);
            bottomSheet.addOnLayoutChangeListener(layoutChangeListener);
        }
        Context curContext = context;
        if(curContext!=null){
            // Seeds isCompact from the current context so the first configuration change is judged
            // against the real starting mode.
            isCompact = UiUtils2.isInMultiWindowMode2(curContext);
            curContext.unregisterComponentCallbacks(componentCallbacks);
            curContext.registerComponentCallbacks(componentCallbacks);
        }
    }

    /**
     * Undoes attachBottomSheet; clearing the field last makes a pending delayed show return
     * without touching the sheet.
     */
    public void dismiss(){
        VoiceLogger.logInfo(TAG,"onDismiss");
        Context curContext = context;
        if(curContext!=null){
            curContext.unregisterComponentCallbacks(componentCallbacks);
        }
        if (bottomSheet != null) {
            bottomSheet.removeOnLayoutChangeListener(layoutChangeListener);
        }
        bottomSheet = null;
    }





    /**
     * 通过反射访问 HwBottomSheet 的私有字段 j0 与私有方法 setNavigationHeight。
     *
     * 请注意：
     * 此处使用的是 HwBottomSheet 代码中的私有 api，uikit 版本变化后可能失效。
     */
    public static class NavigationBarReflector {

        public Field sheetField;

        /**
         * The private setNavigationHeight(int) of HwBottomSheet, made accessible; stays null when
         * the lookup fails, which turns reflectBottomSheetNavigationBar into a no-op.
         */
        public Method navigationHeightMethod;
        /**
         * Resolves the members once per reflector so later calls only invoke them. The lookup
         * climbs from the runtime class to the class named HwBottomSheet, because getDeclaredField
         * and getDeclaredMethod see only members declared on that exact class, not inherited ones.
         */
        public NavigationBarReflector(HwBottomSheet bottomSheet) {
            if (bottomSheet == null) {
                return;
            }
            try {
                Class<?> sheetClass = bottomSheet.getClass();
                // 沿继承链向上查找 HwBottomSheet 类本身
                while (sheetClass != null
                        && !TextUtils.equals(
                        "com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet", sheetClass.getName())) {
                    sheetClass = sheetClass.getSuperclass();
                }
                // If no class in the chain matched, sheetClass is null here and the call throws,
                // which the catch below logs.
                sheetField = sheetClass.getDeclaredField("j0");
                sheetField.setAccessible(true);
                // Looked up after the field, so a missing field also leaves this method null.
                navigationHeightMethod = sheetClass
                        .getDeclaredMethod("setNavigationHeight", int.class);
                navigationHeightMethod.setAccessible(true);
            } catch (Exception e) {
                VoiceLogger.logError(TAG, "reflectBottomSheetNavigationBar error");
            }
        }

        /**
         * Gives the sheet the height of the navigation bar the insets report, through the
         * sheet's own setter found above; nothing happens where the sheet has none.
         */
        public void reflectBottomSheetNavigationBar(HwBottomSheet bottomSheet, android.view.WindowInsets insets) {
            if (bottomSheet == null || insets == null || navigationHeightMethod == null) {
                return;
            }
            try {
                // Passes the bottom of the navigation-bar insets, a height in pixels;
                // WindowInsets.Type needs API 30.
                navigationHeightMethod.invoke(bottomSheet,
                        insets.getInsets(android.view.WindowInsets.Type.navigationBars()).bottom);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                VoiceLogger.logError(TAG, "reflectBottomSheetNavigationBar invoke error");
            }
        }
    }
}
