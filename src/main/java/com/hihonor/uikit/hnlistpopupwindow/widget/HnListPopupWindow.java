/*
 * A list popup built on the platform ListPopupWindow that applies a themed background, builds an
 * optional header from an icon, title and subtitle, and sizes its content width from the measured
 * header and rows. Header values must be set with setIcon, setTitle and setSubTitle before
 * setHeaderStyle, because inflateHeader copies them into views only when it inflates.
 * setDataAdapter wraps the caller's data in HnListPopAdapter, hands it the current header, and
 * measures the width once. With the theme constructor, closing the popup detaches the header and
 * clicking any row closes the popup.
 */
package com.hihonor.uikit.hnlistpopupwindow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.hihonor.uikit.hnlistpopupwindow.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.reflect.Method;

/**
 * HnListPopupWindow is a popupwindow with list data.
 */
public class HnListPopupWindow extends ListPopupWindow {
    private static final String TAG = "HnListPopupWindow";

    /**
     * Resolved once when the class loads; the four-argument constructor checks it for null and
     * invokes it reflectively on each new instance only when it was found.
     */
    private static final Method popupEnableG2Method = HwReflectUtil.getMethod("setPopupEnableG2InDefault",
            null, ListPopupWindow.class);

    private Context context;

    private Drawable icon;

    private String title;

    private String subTitle;

    private View headerView;

    /**
     * Defaults to true, so show() calls postShow() whenever it resets a nonzero divider height,
     * unless setPostShow(false) was called.
     */
    private boolean postShow = true;

    private LayoutInflater layoutInflater;

    private HnListPopAdapter listAdapter;

    private boolean headerStyleSet = false;

    private Drawable background;

    /**
     * Only the (Context, ThemeStyle) constructor assigns it; it picks the background here, the
     * header text and divider colors in inflateHeader, and is passed to the adapter.
     */
    private ThemeStyle themeStyle;

    /**
     * HnListPopupWindow construction, set theme to default.
     *
     * @param context context
     */
    public HnListPopupWindow(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * HnListPopupWindow construction, set theme style.
     *
     * @param context context
     * @param themeStyle theme style
     */
    public HnListPopupWindow(Context context, ThemeStyle themeStyle) {
        // Chains through the attribute constructors first, so the super construction and the
        // reflective call happen before the theme background is applied over whatever the default
        // style set.
        this(context);
        this.context = context;
        this.themeStyle = themeStyle;
        // The enum has exactly three values, so each non-null style matches one of these three
        // checks and sets one drawable.
        if (themeStyle == ThemeStyle.Light) {
            background = context.getResources().getDrawable(R.drawable.menu_layout_background);
            setBackgroundDrawable(background);
        }
        if (themeStyle == ThemeStyle.DARK) {
            background = this.context.getResources().getDrawable(R.drawable.menu_layout_background_dark);
            setBackgroundDrawable(background);
        }
        if (themeStyle == ThemeStyle.TRANSLUCENT) {
            background = this.context.getResources().getDrawable(R.drawable.menu_layout_background_translucent);
            setBackgroundDrawable(background);
        }
        // The header is detached from the list every time the popup closes.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeHeader();
            }
        });
        // ListPopupWindow keeps a single item click listener, so a caller who sets their own later
        // replaces this dismiss-on-click behavior.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HnListPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * HnListPopupWindow construction, set theme to default, and bind xml attribute.
     *
     * @param context context
     * @param attrs attribute set
     */
    public HnListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnListPopupWindowStyle);
    }

    /**
     * HnListPopupWindow construction, set theme to default, and bind xml attribute of default style.
     *
     * @param context context
     * @param attrs attribute set
     * @param defStyleAttr default style
     */
    public HnListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Magic_HnListPopupWindow);
    }

    /**
     * HnListPopupWindow construction.
     *
     * @param context context
     * @param attrs attribute set
     * @param defStyleAttr default style
     * @param defStyleRes default style res
     */
    public HnListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The super call applies the default style attribute and resource before the reflective
        // call runs.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        if (popupEnableG2Method != null) {
            HwReflectUtil.invokeMethod(this, popupEnableG2Method);
        }
    }

    /**
     * remove the header view
     */
    private void removeHeader() {
        // Detaches the header that setHeaderStyle inflated; with several setHeaderStyle calls only
        // the latest header is referenced here.
        getListView().removeHeaderView(headerView);
    }

    /**
     * to show HnListPopupWindow.
     */
    @Override
    public void show() {
        // super.show() builds the dropdown list, so getListView() is read only after it.
        super.show();
        // postShow() runs only on a call where the divider was still nonzero; a later show() that
        // finds the divider already zero skips both steps.
        if (getListView().getDividerHeight() != 0) {
            getListView().setDividerHeight(0);
            if (postShow) {
                postShow();
            }
        }
    }

    /**
     * Inflates without a parent so the view can be attached to the list as a header; each optional
     * view is filled only if the chosen layout contains it, so a layout without a subtitle view
     * simply skips that block.
     */
    private View inflateHeader(int resId) {
        // Uses the context field, which every constructor assigns.
        layoutInflater = LayoutInflater.from(context);
        headerView = layoutInflater.inflate(resId, null, false);
        if (headerView.findViewById(R.id.header_icon) != null) {
            ((HwImageView) headerView.findViewById(R.id.header_icon)).setImageDrawable(icon);
        }
        if (headerView.findViewById(R.id.header_title) != null) {
            ((HwTextView) headerView.findViewById(R.id.header_title)).setText(title);
            // Light has no case of its own and takes the default colors, like any style other than
            // DARK and TRANSLUCENT.
            switch (themeStyle) {
                case DARK:
                    ((HwTextView) headerView.findViewById(R.id.header_title)).setTextColor(context.getResources().getColor(
                            R.color.magic_color_text_primary_dark));
                    break;
                case TRANSLUCENT:
                    ((HwTextView) headerView.findViewById(R.id.header_title)).setTextColor(context.getResources().getColor(
                            R.color.magic_color_text_primary_translucent));
                    break;
                default:
                    ((HwTextView) headerView.findViewById(R.id.header_title)).setTextColor(context.getResources().getColor(
                            R.color.magic_color_text_primary));
                    break;
            }
        }
        if (headerView.findViewById(R.id.header_subtitle) != null) {
            ((HwTextView) headerView.findViewById(R.id.header_subtitle)).setText(subTitle);
            switch (themeStyle) {
                case DARK:
                    ((HwTextView) headerView.findViewById(R.id.header_subtitle)).setTextColor(context.getResources().getColor(
                            R.color.magic_color_text_secondary_dark));
                    break;
                case TRANSLUCENT:
                    ((HwTextView) headerView.findViewById(R.id.header_subtitle)).setTextColor(context.getResources().getColor(
                            R.color.magic_color_text_secondary_translucent));
                    break;
                default:
                    ((HwTextView) headerView.findViewById(R.id.header_subtitle)).setTextColor(context.getResources().getColor(
                            R.color.magic_color_text_secondary));
                    break;
            }
        }
        if (headerView.findViewById(R.id.header_divider) != null) {
            switch (themeStyle) {
                case DARK:
                    headerView.findViewById(R.id.header_divider).setBackgroundColor(context.getResources().getColor(
                            R.color.magic_color_divider_horizontal_dark));
                    break;
                case TRANSLUCENT:
                    headerView.findViewById(R.id.header_divider).setBackgroundColor(context.getResources().getColor(
                            R.color.magic_color_divider_horizontal_translucent));
                    break;
                default:
                    headerView.findViewById(R.id.header_divider).setBackgroundColor(context.getResources().getColor(
                            R.color.magic_color_divider_horizontal));
                    break;
            }
        }
        // The header is marked unselected, and its click listener only disables the header view
        // itself; it does not dismiss the popup.
        headerView.setSelected(false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
            }
        });
        return headerView;
    }

    /**
     * Measures the header and every row at natural size and clamps the widest into the column
     * system range. Example with min 200 and max 600, header 150, rows 120, 340 and 700: the first
     * row gives max(150,120)=150, then 340, then 700, and the clamp returns max(200,
     * min(600,700))=600. An empty adapter skips the loop and returns minWidth.
     */
    private int measureContentWidth(HnListPopAdapter adapter, ViewGroup viewGroup, Context context) {
        int maxWidth = 0;
        View itemView = null;
        HwColumnSystem columnSystem = new HwColumnSystem(this.context);
        // Column type 10 is what the column system uses here to produce the lower and upper width
        // bounds read below.
        columnSystem.setColumnType(10);
        int minWidth = columnSystem.getMinColumnWidth();
        int maxPossibleWidth = columnSystem.getMaxColumnWidth();
        // UNSPECIFIED specs let each view report its natural width with no parent constraint.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int headerWidth = 0;
        int itemWidth;
        // Header
        if (headerView != null) {
            headerView.measure(widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();

        }
        // Items
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so the adapter may reuse
            // one view for every row being measured.
            itemView = adapter.getView(i, itemView, viewGroup);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            itemWidth = itemView.getMeasuredWidth();
            // A row is skipped only when both it and the header are narrower than the current
            // maximum; otherwise the maximum becomes the wider of the two.
            if (itemWidth < maxWidth && headerWidth < maxWidth) {
                continue;
            }
            maxWidth = Math.max(headerWidth, itemWidth);
        }
        // set a content width
        return Math.max(minWidth, Math.min(maxPossibleWidth, maxWidth));
    }

    /**
     * set data adapter for HnListPopupWindow.
     *
     * @param dataAdapter dataAdapter
     */
    public void setDataAdapter(HnListPopAdapter.HnDataAdapter dataAdapter) {
        // A null adapter is logged and ignored, leaving any earlier adapter and width in place.
        if (dataAdapter == null) {
            HnLogger.error(TAG, "HnDataAdapter is null.");
            return;
        }
        // A new wrapper is built on every call; it receives the current theme and, below, the
        // header if one has already been inflated.
        listAdapter = new HnListPopAdapter(context, dataAdapter, themeStyle);
        if (headerView != null) {
            listAdapter.mHeader = headerView;
        }
        setAdapter(listAdapter);
        // The width is computed only here, from the rows and header present at this moment; later
        // header changes do not remeasure it.
        setContentWidth(measureContentWidth(listAdapter, null, context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * HnListPopupWindow header view style
     *
     */
    public enum HeaderStyle {
        /**
         * HeaderIcon icon + title
         */
        ICON_TITLE,

        /**
         * HeaderIcon icon + title + subtitle
         */
        ICON_TITLE_SUBTITLE,

        /**
         * HeaderIcon icon + subtitle
         */
        ICON_SUBTITLE,

        /**
         * HeaderIcon small icon + title + subtitle
         */
        SMALL_ICON_TITLE_SUBTITLE,

        /**
         * HeaderIcon title + subtitle
         */
        SUBTITLE
    }

    /**
     * HnListPopupWindow theme style
     *
     */
    public enum ThemeStyle {
        /**
         * light theme
         */
        Light,

        /**
         * dark theme
         */
        DARK,

        /**
         * translucent theme
         */
        TRANSLUCENT
    }

    /**
     * HnListPopupWindow item style
     *
     */
    public enum ItemStyle {
        /**
         * item without icon
         */
        NO_ICON,

        /**
         * item with icon and without cycle
         */
        NO_BG_ICON,

        /**
         * item with icon and cycle
         */
        BG_ICON
    }


    /**
     * set header view's icon
     *
     * @param drawable drawable
     */
    public void setIcon(Drawable drawable) {
        // This setter, like setSubTitle and setTitle, only stores the value; it reaches the header
        // the next time setHeaderStyle inflates one.
        this.icon = drawable;
    }

    /**
     * Sets whether postShow() is called after show() resets the list divider height.
     *
     * @param postShow flag
     */
    public void setPostShow(boolean postShow) {
        this.postShow = postShow;
    }

    /**
     * set header view's subtitle
     *
     * @param subtitle subtitle.
     */
    public void setSubTitle(String subtitle) {
        this.subTitle = subtitle;
    }

    /**
     * set header view's title
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * get header view's icon
     *
     * @return Drawable icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * get header view's subtitle
     *
     * @return String subTitle
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * get theme style
     *
     * @return ThemeStyle themeStyle
     */
    public ThemeStyle getThemeStyle() {
        return themeStyle;
    }

    /**
     * get header view's title
     *
     * @return String title
     */
    public String getTitle() {
        return title;
    }

    /**
     * set header style for HnListPopupWindow
     *
     * @param headerStyle headerStyle
     */
    public void setHeaderStyle(HeaderStyle headerStyle) {
        // A null style is logged and ignored, keeping any existing header.
        if (headerStyle == null) {
            HnLogger.error(TAG, "HeaderStyle is null.");
            return;
        }
        int layoutId;
        switch (headerStyle) {
            case ICON_TITLE:
                layoutId = R.layout.menu_header_icon_title_layout;
                break;
            case ICON_TITLE_SUBTITLE:
                layoutId = R.layout.menu_header_icon_title_subtitle_layout;
                break;
            case ICON_SUBTITLE:
                layoutId = R.layout.menu_header_icon_subtitle_layout;
                break;
            case SMALL_ICON_TITLE_SUBTITLE:
                layoutId = R.layout.menu_header_small_icon_title_subtitle_layout;
                break;
            // SUBTITLE is the only enum value left for this branch.
            default:
                layoutId = R.layout.menu_header_subtitle_layout;
                break;
        }
        // headerStyleSet is set before inflating; nothing else in this class reads it.
        headerStyleSet = true;
        // Each call inflates a fresh header that replaces the previous reference, reading icon,
        // title and subtitle as they are now.
        headerView = inflateHeader(layoutId);
        // When the adapter already exists the new header is handed to it, but the content width
        // measured in setDataAdapter is left unchanged.
        if (listAdapter != null) {
            listAdapter.mHeader = headerView;
        }
    }

}
