/*
 * Describes one selectable note background; when Gson reads or writes it, the SerializedName keys
 * name the JSON fields. Static helpers look up items in the BackgroundResFinder singleton by name
 * or index and turn the resource names they store into resource ids and accessibility titles.
 * These helpers resolve ids through the application context and fall back to default styles when
 * nothing matches. applyWindowInsets is a separate layout routine. It gathers a view's status bar,
 * navigation bar, cutout and system-window insets and keeps the edges that matter for the current
 * rotation. It then insets the second layer of a layered drawable by those amounts plus fixed
 * margins and sets the drawable as the view's background.
 */
package notes.background;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.background.BackgroundResFinder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

import java.util.Locale;

public class BackgroundItem {
    @SerializedName("backgroundIndex")
    private int index;

    @SerializedName("bgName")
    private String name;

    @SerializedName("localDrawableId")
    private String localDrawableId;

    @SerializedName("bgDetailDrawableId")
    private String detailDrawableId;

    @SerializedName("bgTalkbackStringFormatId")
    private String talkbackFormatId;

    @SerializedName("bgTalkbackStringFormatArgs")
    private String talkbackFormatArgs;

    @SerializedName("lightPath")
    private String lightPath;

    @SerializedName("nightPath")
    private String nightPath;

    /**
     * Only index and name are set here; the drawable names, talkback format and light or night
     * paths stay null unless Gson fills them.
     */
    public BackgroundItem(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getDetailDrawableId() {
        return detailDrawableId;
    }

    public String getTalkbackFormatArgs() {
        return talkbackFormatArgs;
    }

    public String getTalkbackFormatId() {
        return talkbackFormatId;
    }

    public String getLightPath() {
        return lightPath;
    }

    public String getLocalDrawableId() {
        return localDrawableId;
    }

    public String getNightPath() {
        return nightPath;
    }

    /**
     * Maps a style name to its light drawable, and any unmatched name gets the default light
     * drawable. The name must be non-null, because a switch on a String calls its hashCode.
     */
    public static int getLightDrawableRes(String backgroundResName) {
        int resId;
        switch (backgroundResName) {
            case "background_point_style":
                resId = R.drawable.background_pointstyle_light;
                break;
            case "background_retro_style":
                resId = R.drawable.background_retrostyle_light;
                break;
            case "background_sketch_style":
                resId = R.drawable.background_sketchstyle_light;
                break;
            default:
                resId = R.drawable.background_defaultstyle_light;
                break;
        }
        return resId;
    }

    /**
     * Returns 0 for a name the finder does not know, while getIndexByName returns 1 in the same
     * case.
     */
    public static int getIndexByNameOrZero(String name) {
        BackgroundItem data = BackgroundResFinder.getInstance().findBackgroundItemFromName(name);
        if (data != null) {
            return data.getIndex();
        } else {
            return 0;
        }
    }

    /**
     * Falls back to background_defualtstyle when the item is unknown or has no detail drawable
     * name. Otherwise the name is resolved in the app package, where getIdentifier gives 0 for a
     * name it cannot find.
     */
    public static int getDrawableResByName(String name) {
        BackgroundItem data = BackgroundResFinder.getInstance().findBackgroundItemFromName(name);
        if (data == null || data.getDetailDrawableId() == null) {
            return R.drawable.background_defualtstyle;
        }
        return HnNotePadApplication.getAppContext().getResources().getIdentifier(data.getDetailDrawableId(),
                "drawable", HnNotePadApplication.getAppContext().getPackageName());
    }

    /**
     * Only indexes 1 to 3 have their own talkback strings; 0 and any other value use the default
     * paper string.
     */
    public static int getTalkbackStringRes(int index) {
        switch (index) {
            case 0x1:
                return R.string.notepad_talkback_Paper_1;
            case 0x2:
                return R.string.notepad_talkback_Paper_2;
            case 0x3:
                return R.string.notepad_talkback_Paper_3;
            default:
                return R.string.notepad_talkback_Default_Paper;
        }
    }

    /**
     * An unknown index yields the same default style name that the adapter uses as its click
     * fallback.
     */
    public static String getNameByIndex(int backgroundIndex) {
        String name;
        BackgroundItem data =
                BackgroundResFinder.getInstance().findBackgroundItemFromIndex(backgroundIndex);
        if (data != null) {
            name = data.getName();
        } else {
            name = "background_default_style";
        }
        return name;
    }

    /**
     * Starts at 1, so an unknown name yields index 1 rather than the 0 from getIndexByNameOrZero.
     */
    public static int getIndexByName(String name) {
        int index = 1;
        BackgroundItem data = BackgroundResFinder.getInstance().findBackgroundItemFromName(name);
        if (data != null) {
            index = data.getIndex();
        }
        return index;
    }

    /**
     * The parameter is matched as a background index, not a list position. Returns an empty string
     * when the item or its format name is missing.
     */
    public static String getBackgroundTitle(int position) {
        BackgroundItem item = BackgroundResFinder.getInstance().findBackgroundItemFromIndex(position);
        if (item == null || item.getTalkbackFormatId() == null) {
            return "";
        }
        int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(item.getTalkbackFormatId(),
                "string", HnNotePadApplication.getAppContext().getPackageName());
        // The format args are stored as a String, so %d is rewritten to %s; with %d left in place,
        // String.format would throw IllegalFormatConversionException. For example, a template
        // "Paper %d" with args "2" becomes "Paper %s" and yields "Paper 2".
        String template = HnNotePadApplication.getAppContext().getString(resId).replace("%d", "%s");
        return String.format(Locale.getDefault(), template,
                item.getTalkbackFormatArgs());
    }

    /**
     * Builds an inset rectangle from the view's root window insets for the current rotation and
     * applies it, with fixed margins, to the background_solid_delicacies layers set on the view.
     * Nothing happens while getRootWindowInsets returns null, which is the case until the view is
     * attached to a window.
     */
    public static void applyWindowInsets(Activity activity, View backImageView, int topMarginY) {
        if (activity == null || backImageView == null ||
                backImageView.getRootWindowInsets() == null) {
            return;
        }
        Insets statusBarsWindowInsets =
                backImageView.getRootWindowInsets().getInsets(WindowInsets.Type.statusBars());
        Insets bottomWindowInsets =
                backImageView.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars());
        Insets dispCutInsets = backImageView.getRootWindowInsets().getInsets(WindowInsets.Type.displayCutout());
        // The combined system window insets act as one of the candidates for the top edge.
        Insets gestureInsets = backImageView.getRootWindowInsets().getSystemWindowInsets();
        int screenRotate = HnPatternHelper.getScreenRotate(activity);
        boolean isNotePadActivity = activity instanceof NotePadActivity;
        boolean isPadLayout = CommonUtils2.isWideScreen(activity);
        Rect windowInsetRect = new Rect();
        // In portrait the top takes the largest of the three top insets, the sides stay 0 and the
        // bottom takes the navigation bar. ROTATION_180 matches no branch, so all four edges stay
        // 0.
        if (screenRotate == Surface.ROTATION_0) {
            windowInsetRect.left = 0;
            windowInsetRect.right = 0;
            windowInsetRect.bottom = bottomWindowInsets.bottom;
            windowInsetRect.top = Math.max(
                    Math.max(gestureInsets.top, statusBarsWindowInsets.top), dispCutInsets.top);
        } else if (screenRotate == Surface.ROTATION_90) {
            // On wide screens the status bar top also counts; otherwise only the system window top
            // is used.
            if (isPadLayout) {
                windowInsetRect.top = Math.max(gestureInsets.top, statusBarsWindowInsets.top);
            } else {
                windowInsetRect.top = gestureInsets.top;
            }
            // For NotePadActivity, the navigation-bar right inset is dropped in RTL and the cutout
            // left inset in LTR. Other activities keep both.
            if (isNotePadActivity && CommonUtils2.isRtlLayout()) {
                windowInsetRect.right = 0;
            } else {
                windowInsetRect.right = bottomWindowInsets.right;
            }
            windowInsetRect.bottom = bottomWindowInsets.bottom;
            if (isNotePadActivity && !CommonUtils2.isRtlLayout()) {
                windowInsetRect.left = 0;
            } else {
                windowInsetRect.left = dispCutInsets.left;
            }
        } else if (screenRotate == Surface.ROTATION_270) {
            windowInsetRect.left = 0;
            if (isPadLayout) {
                windowInsetRect.top = Math.max(gestureInsets.top, statusBarsWindowInsets.top);
            } else {
                windowInsetRect.top = gestureInsets.top;
            }
            windowInsetRect.bottom = bottomWindowInsets.bottom;
            if (isNotePadActivity && CommonUtils2.isRtlLayout()) {
                windowInsetRect.right = 0;
            } else {
                // The right edge takes the larger of the navigation-bar and cutout right insets
                // unless a NotePadActivity is laid out RTL.
                windowInsetRect.right = Math.max(bottomWindowInsets.right, dispCutInsets.right);
            }
        }
        // The platform split action bar is found by its android id name. If it exists and is GONE,
        // both the dpToPx(64f) bottom margin and the bottom inset become 0.
        ViewGroup actionBarView =
                (ViewGroup) activity.findViewById(activity.getResources().getIdentifier("split_action_bar", "id",
                        "android"));

        LayerDrawable layerDrawable =
                (LayerDrawable) ContextCompat.getDrawable(activity, R.drawable.background_solid_delicacies);
        int left = CommonUtils2.dpToPx(activity, 12f);
        int right = CommonUtils2.dpToPx(activity, 12f);
        int bottom = CommonUtils2.dpToPx(activity, 64f);
        if (actionBarView != null && actionBarView.getVisibility() == View.GONE) {
            bottom = 0;
            windowInsetRect.bottom = bottom;
        }
        if (layerDrawable != null) {
            // Only the layer at index 1 is inset, so the drawable must be a layer list with a
            // second layer. In portrait with a navigation bar bottom of 120 px and dpToPx(64f)
            // equal to 168, the layer's bottom inset is 168 + 120 = 288, its left is dpToPx(12f) +
            // 0 and its top is topMarginY - 10.
            layerDrawable.setLayerInset(1, left + windowInsetRect.left, topMarginY - 10,
                    right + windowInsetRect.right, bottom + windowInsetRect.bottom);
            backImageView.setBackground(layerDrawable);
        }
    }
}
