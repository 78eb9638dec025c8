/*
 * Builds a popup for choosing one of four list layout modes and keeps its checkboxes and icons in
 * step with the chosen mode. The constructor inflates the layout and loads the icons for the
 * current screen form. It then marks the mode saved in NoteSettings, sizes the popup from its
 * labels plus the background padding, and sets its touch behaviour. A row click goes through
 * changeLayoutMode, which updates the shared currentMode and the row visuals, tells the listener
 * the new and old modes, and closes the popup. showMenu reloads the icons and reapplies the given
 * mode before showing the popup under an anchor.
 */
package app.listmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.ScreenCompat;
import com.hihonor.notepad.R;
import com.hihonor.notes.settings.NoteSettings;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * Popup menu for choosing the list layout mode.
 */
public class ListModeMenu {
    private static final String TAG = "ListModeMenu";

    /**
     * Application context taken from the activity; it is used for resources, settings and screen
     * checks, while the activity itself is held only through activityRef.
     */
    private Context context;
    /**
     * Read only in initDrawables to check whether a foldable is expanded; if the activity has been
     * collected, the phone icon set is used instead.
     */
    private WeakReference<Activity> activityRef;

    private HwPopupWindow popupWindow;
    /**
     * May be null; changeLayoutMode checks it before notifying, and setOnLayoutModeChangeListener
     * can replace it at any time.
     */
    private LayoutModeListener listener;

    /**
     * Vertical offset passed to showAsDropDown; the constructor sets it to the negative top
     * padding of the popup background, so a 16 px top padding gives -16 and lifts the popup by
     * that amount.
     */
    private int yOffset = 0;
    // 0 = multiple, 1 = small grid, 2 = simple, 3 = big grid
    private int currentMode = 0;

    /**
     * One checkbox per mode; updateStyleSelection checks exactly one of them for modes 0 to 3.
     */
    private HwCheckBox simpleCheckBox;
    private HwCheckBox multipleCheckBox;
    private HwCheckBox smallGridCheckBox;
    private HwCheckBox bigGridCheckBox;

    /**
     * Each image shows either the normal or the selected drawable of its mode, swapped by
     * updateStyleSelection.
     */
    private HwImageView simpleImage;
    private HwImageView multipleImage;
    private HwImageView smallGridImage;
    private HwImageView bigGridImage;

    /**
     * Normal and selected drawable pairs, filled by initDrawables from the pad, fold or phone set;
     * the linear pair belongs to the multiple mode (0).
     */
    private Drawable simpleDrawable;
    private Drawable simpleSelectedDrawable;
    private Drawable linearDrawable;
    private Drawable linearSelectedDrawable;
    private Drawable smallGridDrawable;
    private Drawable smallGridSelectedDrawable;
    private Drawable bigGridDrawable;
    private Drawable bigGridSelectedDrawable;

    /**
     * Listener for layout mode changes.
     */
    public interface LayoutModeListener {
        /**
         * Called only when the clicked mode differs from the current one, after the menu has
         * already updated its own checkboxes and currentMode.
         */
        void onLayoutModeChange(int newMode, int oldMode);
    }

    /**
     * The order of steps matters: drawables must exist before bindViews, because bindViews applies
     * the saved mode's images, and the width is measured after the content view is bound and set.
     */
    public ListModeMenu(Activity activity, LayoutModeListener listener) {
        context = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        popupWindow = new HwPopupWindow(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.list_style_choose_layout, null);
        initDrawables();
        int layoutMode = NoteSettings.getInstance(context).getListLayoutMode();
        bindViews(view, layoutMode);
        popupWindow.setContentView(view);
        // The popup width includes its background, so the background's left and right padding are
        // added to the content width; for example, content 300 px with 12 px on each side gives
        // 324 px.
        Drawable bg = popupWindow.getBackground();
        int width = measurePopupWidth(view);
        Rect drawableRect = new Rect();
        if (bg != null) {
            bg.getPadding(drawableRect);
            width += drawableRect.left + drawableRect.right;
            popupWindow.setWidth(width);
            yOffset = -drawableRect.top;
        } else {
            popupWindow.setWidth(width);
        }
        // With outside touches enabled and the window focusable, a tap outside the popup closes
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchModal(true);
        popupWindow.setFocusable(true);
        popupWindow.setBlurEnabled(true);
    }

    /**
     * Returns the content width without background padding, in one of three ways: the natural
     * width when the labels are narrow, the natural width after giving all labels the widest
     * label's width, or columnWidth when the labels must wrap.
     */
    private int measurePopupWidth(View view) {
        // Both specs are UNSPECIFIED so the views report their natural, unconstrained sizes.
        int measureUnspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureUnspecifiedSpec, measureHeightSpec);
        int minWidth = view.getMeasuredWidth();
        // Without a context no resources can be read, so the natural width is used.
        if (context == null) {
            return minWidth;
        }
        // targetWidth is half of columnWidth after removing two 12dp and four 4dp gaps; for
        // example, columnWidth 400 with 36 px and 12 px gives (400 - 72 - 48) / 2 = 140.
        int columnWidth = HwColumnSystem.getSuggestWidth(context, 4);
        int targetWidth = (int) ((columnWidth - 2 * context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp)
                - 4 * context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp)) / 2.0f);
        // Labels narrower than this floor keep their natural width.
        int textMinWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
        HwTextView simpleText = view.findViewById(R.id.style_simple_text);
        HwTextView multipleText = view.findViewById(R.id.style_multiple_text);
        HwTextView smallGridText = view.findViewById(R.id.style_small_grid_text);
        HwTextView bigGridText = view.findViewById(R.id.style_big_grid_text);
        // If any label view is missing, no label width is adjusted and the first natural
        // measurement is returned.
        if (simpleText != null && multipleText != null && smallGridText != null && bigGridText != null) {
            simpleText.measure(measureUnspecifiedSpec, measureHeightSpec);
            int simpleTextWidth = simpleText.getMeasuredWidth();
            multipleText.measure(measureUnspecifiedSpec, measureHeightSpec);
            int multipleTextWidth = multipleText.getMeasuredWidth();
            smallGridText.measure(measureUnspecifiedSpec, measureHeightSpec);
            int smallGridTextWidth = smallGridText.getMeasuredWidth();
            bigGridText.measure(measureUnspecifiedSpec, measureHeightSpec);
            int bigGridTextWidth = bigGridText.getMeasuredWidth();
            int textMaxWidth = Math.max(
                    Math.max(simpleTextWidth, multipleTextWidth),
                    Math.max(smallGridTextWidth, bigGridTextWidth));
            // Widest label below 80dp: labels are left as they are and the whole view is measured
            // again.
            if (textMaxWidth < textMinWidth) {
                view.measure(measureUnspecifiedSpec, measureHeightSpec);
                return view.getMeasuredWidth();
            } else if (textMaxWidth <= targetWidth) {
                ViewGroup.LayoutParams params = simpleText.getLayoutParams();
                params.width = textMaxWidth;
                simpleText.setLayoutParams(params);
                params = multipleText.getLayoutParams();
                params.width = textMaxWidth;
                multipleText.setLayoutParams(params);
                params = smallGridText.getLayoutParams();
                params.width = textMaxWidth;
                smallGridText.setLayoutParams(params);
                params = bigGridText.getLayoutParams();
                params.width = textMaxWidth;
                bigGridText.setLayoutParams(params);
                view.measure(measureUnspecifiedSpec, measureHeightSpec);
                return view.getMeasuredWidth();
            } else {
                int textHeight = measureTextHeight(simpleText, multipleText, smallGridText, bigGridText, targetWidth);
                ViewGroup.LayoutParams params = simpleText.getLayoutParams();
                params.width = targetWidth;
                params.height = textHeight;
                simpleText.setLayoutParams(params);
                params = multipleText.getLayoutParams();
                params.width = targetWidth;
                params.height = textHeight;
                multipleText.setLayoutParams(params);
                params = smallGridText.getLayoutParams();
                params.width = targetWidth;
                params.height = textHeight;
                smallGridText.setLayoutParams(params);
                params = bigGridText.getLayoutParams();
                params.width = targetWidth;
                params.height = textHeight;
                bigGridText.setLayoutParams(params);
                return columnWidth;
            }
        }
        return minWidth;
    }

    /**
     * Measures each label at exactly fixedWidth with free height, so long text wraps, and returns
     * the largest height so all four rows share one height.
     */
    private int measureTextHeight(HwTextView simpleText, HwTextView multipleText,
            HwTextView smallGridText, HwTextView bigGridText, int fixedWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        simpleText.measure(widthMeasureSpec, heightMeasureSpec);
        int simpleTextHeight = simpleText.getMeasuredHeight();
        multipleText.measure(widthMeasureSpec, heightMeasureSpec);
        int multipleTextHeight = multipleText.getMeasuredHeight();
        smallGridText.measure(widthMeasureSpec, heightMeasureSpec);
        int smallGridTextHeight = smallGridText.getMeasuredHeight();
        bigGridText.measure(widthMeasureSpec, heightMeasureSpec);
        int bigGridTextHeight = bigGridText.getMeasuredHeight();
        return Math.max(Math.max(simpleTextHeight, multipleTextHeight),
                Math.max(smallGridTextHeight, bigGridTextHeight));
    }

    /**
     * Chooses the pad icons only on a tablet that uses the tablet layout in a non-compact window.
     * Otherwise it chooses the fold icons when the activity is alive and the device is
     * fold-expanded, and the phone icons in all other cases. With no context it only logs and
     * leaves the fields as they were.
     */
    private void initDrawables() {
        if (context == null) {
            Log.e(TAG, "initDrawable mContext == null");
            return;
        }
        if (!ScreenCompat.isTablet() || !ScreenCompat.isTabletLayout(context)
                || ScreenCompat.isCompactWindow(context)) {
            // Copied to a local variable before the null checks.
            WeakReference<Activity> weakReference = activityRef;
            if (weakReference != null && weakReference.get() != null
                    && ScreenCompat.isFoldExpanded(activityRef.get())) {
                simpleDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_simple_linear);
                simpleSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_simple_linear_select);
                linearDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_linear);
                linearSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_linear_select);
                smallGridDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_small_grid);
                smallGridSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_small_grid_select);
                bigGridDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_big_grid);
                bigGridSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_fold_big_grid_select);
            } else {
                simpleDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_simple_linear);
                simpleSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_simple_linear_select);
                linearDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_linear);
                linearSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_linear_select);
                smallGridDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_small_grid);
                smallGridSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_small_grid_select);
                bigGridDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_big_grid);
                bigGridSelectedDrawable = AppCompatResources
                        .getDrawable(context, R.drawable.list_mode_phone_big_grid_select);
            }
        } else {
            simpleDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_simple_linear);
            simpleSelectedDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_simple_linear_select);
            linearDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_linear);
            linearSelectedDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_linear_select);
            smallGridDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_small_grid);
            smallGridSelectedDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_small_grid_select);
            bigGridDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_big_grid);
            bigGridSelectedDrawable = AppCompatResources
                    .getDrawable(context, R.drawable.list_mode_pad_big_grid_select);
        }
    }

    /**
     * Looks up the checkboxes and images, applies the initial mode, then attaches click handlers
     * to the four row containers; a row whose container is missing simply gets no handler.
     */
    private void bindViews(View view, int layoutMode) {
        simpleCheckBox = view.findViewById(R.id.style_simple_checkbox);
        multipleCheckBox = view.findViewById(R.id.style_multiple_checkbox);
        smallGridCheckBox = view.findViewById(R.id.style_small_grid_checkbox);
        bigGridCheckBox = view.findViewById(R.id.style_big_grid_checkbox);
        simpleImage = view.findViewById(R.id.style_simple_image);
        multipleImage = view.findViewById(R.id.style_multiple_image);
        smallGridImage = view.findViewById(R.id.style_small_grid_image);
        bigGridImage = view.findViewById(R.id.style_big_grid_image);
        // Must come after the lookups above, because updateStyleSelection uses these views
        // directly.
        updateStyleSelection(layoutMode);

        View tmpView = view.findViewById(R.id.style_simple);
        if (tmpView != null) {
            tmpView.setOnClickListener((target) -> this.onSimpleStyleClick(target));
        }
        tmpView = view.findViewById(R.id.style_multiple);
        if (tmpView != null) {
            tmpView.setOnClickListener((target) -> this.onMultipleStyleClick(target));
        }
        tmpView = view.findViewById(R.id.style_small_grid);
        if (tmpView != null) {
            tmpView.setOnClickListener((target) -> this.onSmallGridStyleClick(target));
        }
        tmpView = view.findViewById(R.id.style_big_grid);
        if (tmpView != null) {
            tmpView.setOnClickListener((target) -> this.onBigGridStyleClick(target));
        }
    }

    /**
     * Each row handler maps its row to a mode number (simple 2, multiple 0, small grid 1, big grid
     * 3) and passes currentMode as the old mode.
     */
    private void onSimpleStyleClick(View target) {
        changeLayoutMode(2, currentMode);
    }

    private void onMultipleStyleClick(View target) {
        changeLayoutMode(0, currentMode);
    }

    private void onSmallGridStyleClick(View target) {
        changeLayoutMode(1, currentMode);
    }

    private void onBigGridStyleClick(View target) {
        changeLayoutMode(3, currentMode);
    }

    /**
     * Clicking the already selected row does nothing and leaves the popup open. Otherwise the
     * visuals and currentMode are updated first, then the listener is told, then the popup closes.
     */
    private void changeLayoutMode(int newMode, int oldMode) {
        if (newMode != oldMode) {
            updateStyleSelection(newMode);
            if (listener != null) {
                listener.onLayoutModeChange(newMode, oldMode);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Stores newMode as currentMode even for values outside 0 to 3, in which case no view changes.
     * For 1, the small grid checkbox is checked with its selected icon and the other three rows
     * show unchecked normal icons.
     */
    private void updateStyleSelection(int newMode) {
        this.currentMode = newMode;
        switch (newMode) {
            case 2:
                simpleCheckBox.setChecked(true);
                simpleImage.setImageDrawable(simpleSelectedDrawable);
                multipleCheckBox.setChecked(false);
                multipleImage.setImageDrawable(linearDrawable);
                smallGridCheckBox.setChecked(false);
                smallGridImage.setImageDrawable(smallGridDrawable);
                bigGridCheckBox.setChecked(false);
                bigGridImage.setImageDrawable(bigGridDrawable);
                break;
            case 0:
                simpleCheckBox.setChecked(false);
                simpleImage.setImageDrawable(simpleDrawable);
                multipleCheckBox.setChecked(true);
                multipleImage.setImageDrawable(linearSelectedDrawable);
                smallGridCheckBox.setChecked(false);
                smallGridImage.setImageDrawable(smallGridDrawable);
                bigGridCheckBox.setChecked(false);
                bigGridImage.setImageDrawable(bigGridDrawable);
                break;
            case 1:
                simpleCheckBox.setChecked(false);
                simpleImage.setImageDrawable(simpleDrawable);
                multipleCheckBox.setChecked(false);
                multipleImage.setImageDrawable(linearDrawable);
                smallGridCheckBox.setChecked(true);
                smallGridImage.setImageDrawable(smallGridSelectedDrawable);
                bigGridCheckBox.setChecked(false);
                bigGridImage.setImageDrawable(bigGridDrawable);
                break;
            case 3:
                simpleCheckBox.setChecked(false);
                simpleImage.setImageDrawable(simpleDrawable);
                multipleCheckBox.setChecked(false);
                multipleImage.setImageDrawable(linearDrawable);
                smallGridCheckBox.setChecked(false);
                smallGridImage.setImageDrawable(smallGridDrawable);
                bigGridCheckBox.setChecked(true);
                bigGridImage.setImageDrawable(bigGridSelectedDrawable);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the menu.
     */
    public void dismissMenu() {
        // Only a showing popup is dismissed, so calling this repeatedly is harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the menu below the given anchor view.
     */
    public void showMenu(View anchor, int currentLayoutMode) {
        // Without an anchor there is nothing to position against, so the method logs and returns
        // before touching any state.
        if (anchor == null) {
            Log.e(TAG, "showTypeModeMenu error");
            return;
        }
        // The icons are reloaded on each show so a change in screen form since construction picks
        // the matching set. The selection is then reapplied so the images use the newly loaded
        // drawables.
        initDrawables();
        updateStyleSelection(currentLayoutMode);
        // A popup that is already showing is not shown again; otherwise it drops below the anchor,
        // aligned with Gravity.END and lifted by yOffset.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, 0, yOffset, Gravity.END);
        }
    }

    /**
     * Sets listener for list layout mode changes.
     */
    public void setOnLayoutModeChangeListener(LayoutModeListener listener) {
        // Replaces any listener given to the constructor; passing null stops notifications, since
        // changeLayoutMode skips a null listener.
        this.listener = listener;
    }
}
