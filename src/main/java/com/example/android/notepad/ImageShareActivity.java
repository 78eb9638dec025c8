/*
 * Presents a note as a shareable image or text card and hands it to other apps. initDatas reads
 * the note's flags and the pre-rendered image path from the launching intent. The note content
 * comes from the static sNoteManager, which callers set through setNote. updateStyleLayout and
 * refreshShareView style the preview and fill up to three app slots with installed packages, while
 * BitmapLoadTask slices the long image off the UI thread. Taps go through MenuClickListener to the
 * copy, save and share paths; share intents are built in AsyncTasks whose onPostExecute starts the
 * target, and onDestroy cancels tasks not yet finished.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.b_2;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUriHelper;
import com.example.android.notepad.ui.BlurLinearLayout;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.notepad.accessibility.AccessibilityUtils;
import com.hihonor.android.notepad.views.OverHorizontalScrollView;
import com.hihonor.android.notepad.views.ShareItemImageView;
import com.hihonor.android.notepad.views.SuperLongImageView;
import com.hihonor.android.os.Build;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hweffect.engine.a_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * send image
 *
 */
public class ImageShareActivity extends BaseCurvedScreenActivity {
    private static final String TAG = "ImageShareActivity";

    /**
     * Candidate packages for the three fixed share slots when DeviceUtils reports the Chinese
     * region, checked in this order. The region, not the image or text mode, picks this list over
     * SHARE_SHOW_TEXT. Only the first three that are installed get a slot, so later entries can be
     * left out.
     */
    private static final String[] SHARE_SHOW_IMAGE = {"com.tencent.mm", "com.hihonor.works",
        "com.hihonor.email", "cn.wps.moffice_eng", "com.sina.weibo", "com.hihonor.mms"};
    /**
     * Candidate slot packages outside the Chinese region; with three entries every installed one
     * fits, since collectInstalledApps stops at three.
     */
    private static final String[] SHARE_SHOW_TEXT = {"com.hihonor.works", "com.hihonor.email",
        "com.google.android.apps.messaging",};

    private static final String WORKS_PACKAGE_NAME = "com.hihonor.works";

    /**
     * The email entry in both candidate lists is this name; collectInstalledApps swaps it for
     * ANDROID_EMAIL_PACKAGE_NAME when that package is installed, so at most one email app takes a
     * slot.
     */
    private static final String EMAIL_PACKAGE_NAME = "com.hihonor.email";

    private static final String ANDROID_EMAIL_PACKAGE_NAME = "com.android.email";

    /**
     * Upper bound on allocation attempts in captureViewBitmap. Each failed attempt multiplies the
     * scale by 0.9, so the tenth and last try uses 0.9^9, about 0.39 of the view size, before the
     * method gives up with null.
     */
    private static final int SCALE_MAX = 10;

    ShareItemImageView titleImage;

    /**
     * Pixel height of the title band in the rendered note, from the title_heigth extra. An integer
     * part of 0 or less means there is no title band: splitTitleImage does nothing and text mode
     * gives the audio card a 16dp bottom margin.
     */
    float titleHeight;

    SuperLongImageView mImageView;

    /**
     * The note preview; captureViewBitmap draws it into the bitmap that image shares and gallery
     * saves write out.
     */
    LinearLayout mContentView;

    private CardView card;
    OverHorizontalScrollView horizontalScroll;
    private LinearLayout grayBottomLayout;
    BlurLinearLayout blurLayout;
    private LinearLayout audioLayout;
    TextView blankView;
    private TextView watermarkText;
    private ImageView audioIcon;
    private TextView audioText;
    private ImageView leftMenuImage;
    private TextView leftShareText;
    private ImageView centerMenuImage;
    private TextView centerShareText;
    private ImageView rightMenuImage;
    private TextView rightShareText;
    private ImageView saveMenuImage;
    private TextView saveShareText;
    private ImageView moreMenuImage;
    private TextView moreShareText;
    private ImageView copyMenuImage;
    private TextView copyShareText;
    private RadioButton imageRadio;
    private RadioButton textRadio;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomCenterLayout;
    private LinearLayout bottomRightLayout;
    private LinearLayout bottomMoreLayout;
    private LinearLayout copyContainer;
    private LinearLayout saveContainer;
    private LinearLayout borderLayout;
    private LinearLayout shareContentLayout;
    private LinearLayout detailContainer;
    private HwToolbar toolbar;
    private HwImmersiveMode immersiveMode;
    private ScrollView mScrollView;

    /**
     * True for image mode, false for text mode. initDatas sets it from the isImageShare extra, the
     * two radio buttons toggle it, and most share paths branch on it together with fromSketch.
     */
    boolean isImageShare = true;

    boolean hasPic = false;

    boolean hasText = false;

    /**
     * Content flags read from the intent in initDatas. They pick the shape of the outgoing intent
     * in buildShareIntent, fillTextIntent and EmailShareTask; isTextOnly is true only for text
     * with none of the other three.
     */
    boolean hasAudio = false;

    boolean hasGraffiti = false;

    boolean fromSketch = false;

    boolean darkTheme = false;

    /**
     * Set by handleMenuClick just before an EmailShareTask starts; its onPostExecute reads it to
     * choose between the email route and pinning the intent to WORKS_PACKAGE_NAME.
     */
    boolean isEmailShare = false;
    /**
     * At most one progress dialog is kept here; showProgressDialog replaces a showing one and
     * dismissProgressDialog clears the field.
     */
    ProgressDialog progressDialog = null;
    /**
     * Last decoded or captured bitmap. getImageUriFromPath, saveBitmapToCacheUri and
     * saveImageToGallery each overwrite it, including from task threads and the save thread.
     */
    Bitmap mBitmap = null;

    /**
     * Path of the pre-rendered note image from the imgUri extra. BitmapLoadTask slices it for the
     * preview and getImageUriFromPath re-encodes it for text-mode shares with audio; it is also
     * written to the saved instance state.
     */
    private String imagePath;

    /**
     * Drawable id of the note's background style from the background_id extra; 0 when absent,
     * which updateStyleLayout treats like any unknown id and gives the default look.
     */
    private int backgroundId;

    /**
     * Note content shared by the screen that starts this activity, through setNote. Being static
     * it outlives a single instance, but onDestroy sets it to null; the copy and share builders
     * return null or stop early while it is null.
     */
    private static NoteManager sNoteManager;

    /**
     * Installed packages for the left, center and right slots, at most three and in slot order.
     * queryShareIntents also reads it to set these apps apart from the rest of the chooser list.
     */
    ArrayList<String> mList = new ArrayList<String>(3);

    /**
     * Title band cut from the first image piece; splitTitleImage creates it only while null, so it
     * is reused until onNewIntent clears it.
     */
    Bitmap titleBitmap;

    /**
     * Part of the first image piece below the title band; splitTitleImage puts it in place of the
     * first piece.
     */
    private Bitmap bottomBitmap;

    /**
     * Vertical slices of the note image, each at most 5000 px high, produced by BitmapLoadTask.
     * While non-null, loadShareImage only re-runs the layout and does not decode again.
     */
    ArrayList<Bitmap> bitmapPieces;

    /**
     * From the is_need extra; only when true does resizeDetailLayout cap the preview width on
     * split screen or pad devices.
     */
    boolean needResize = false;

    /**
     * Smallest label size in pixels reached by shrinkTextSize; Float.MAX_VALUE means no label has
     * been measured. refreshShareView applies it to all six labels so they match.
     */
    private float minTextSize = Float.MAX_VALUE;

    private MenuClickListener menuClickListener;

    private SharedPreferences watermarkPrefs;

    /**
     * Handles to the running tasks, kept so onDestroy can cancel any whose isFinished is still
     * false.
     */
    private BitmapLoadTask bitmapLoadTask;

    private PackageShareTask packageShareTask;

    private EmailShareTask emailShareTask;

    private SingleShareTask singleShareTask;

    private ShareFileChooserTask fileChooserTask;

    private ShareChooserTask chooserTask;

    /**
     * Preference file read in onCreate; when its watermark_edittext_empty flag is true the
     * watermark strip is hidden. isWatermarkEmpty reads the same flag again for the margins.
     */
    private SharedPreferences watermarkEmptyPrefs;

    /**
     * canShare is cleared when a chooser task starts and set again in onResume or when no chooser
     * is launched. This blocks repeated taps on "more" while a chooser is pending.
     */
    private boolean canShare = true; //The share btn can be clickable?

    /**
     * Receives the 66048 message that BitmapLoadTask, SingleShareTask, PackageShareTask and
     * EmailShareTask post with a 500 ms delay in onPreExecute and remove in onPostExecute, so it
     * only arrives when the task takes longer than that.
     */
    Handler mHandler = new ShareHandlerCallback(this);

    @Override
    protected void onCurvedSideWidthsChanged(int leftSideWidth, int rightSideWidth) {
        // do nothing here
    }

    /**
     * Rebuilds the bottom share bar and the visible parts of the preview for the current mode. It
     * syncs the radio buttons to isImageShare, refills mList and fills the slots left to right,
     * then shows the watermark strip and save button in image mode, or the audio card, title image
     * and copy button in text mode as the note's flags allow. It runs from onCreate, onNewIntent,
     * onConfigurationChanged and both radio clicks, and each run adds another global layout
     * listener to blurLayout.
     */
    private void refreshShareView() {
        if (isImageShare) {
            imageRadio.setChecked(true);
            textRadio.setChecked(false);
        } else {
            imageRadio.setChecked(false);
            textRadio.setChecked(true);
        }
        // Cleared first because collectInstalledApps only appends; without this each refresh would
        // add the same packages again.
        mList.clear();
        if (DeviceUtils.isChineseRegion()) {
            collectInstalledApps(SHARE_SHOW_IMAGE);
        } else {
            collectInstalledApps(SHARE_SHOW_TEXT);
        }
        AppLogger.i(TAG, "show list size is" + mList.size());
        // Slots fill in list order and unused ones are hidden; for example two installed apps fill
        // left and center and hide right. setupShareItem can still hide a filled slot when its
        // package lookup fails.
        switch (mList.size()) {
            case 3:
                setupShareItem(mList.get(0), leftMenuImage, leftShareText, bottomLeftLayout);
                setupShareItem(mList.get(1), centerMenuImage, centerShareText, bottomCenterLayout);
                setupShareItem(mList.get(2), rightMenuImage, rightShareText, bottomRightLayout);
                break;
            case 2:
                setupShareItem(mList.get(0), leftMenuImage, leftShareText, bottomLeftLayout);
                setupShareItem(mList.get(1), centerMenuImage, centerShareText, bottomCenterLayout);
                if (bottomRightLayout != null) {
                    bottomRightLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                setupShareItem(mList.get(0), leftMenuImage, leftShareText, bottomLeftLayout);
                if (bottomCenterLayout != null) {
                    bottomCenterLayout.setVisibility(View.GONE);
                }
                if (bottomRightLayout != null) {
                    bottomRightLayout.setVisibility(View.GONE);
                }
                break;
            case 0:
                if (bottomLeftLayout != null) {
                    bottomLeftLayout.setVisibility(View.GONE);
                }
                if (bottomCenterLayout != null) {
                    bottomCenterLayout.setVisibility(View.GONE);
                }
                if (bottomRightLayout != null) {
                    bottomRightLayout.setVisibility(View.GONE);
                }
                break;
        }
        // The more button is visible in both modes. Copy is hidden here and shown again only in
        // text mode when the note has text.
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setVisibility(View.VISIBLE);
        }
        if (copyContainer != null) {
            copyContainer.setVisibility(View.GONE);
        }
        // Image mode: the watermark strip and save button show, while the audio card and title
        // image, which belong to the text card, are hidden.
        if (isImageShare) {
            if (grayBottomLayout != null) {
                grayBottomLayout.setVisibility(View.VISIBLE);
            }
            if (card != null) {
                card.setVisibility(View.GONE);
            }
            if (titleImage != null) {
                titleImage.setVisibility(View.GONE);
            }
            if (saveContainer != null) {
                saveContainer.setVisibility(View.VISIBLE);
            }
            if (copyContainer != null) {
                copyContainer.setVisibility(View.GONE);
            }
        } else { // text share
            // Text mode: the style border becomes transparent and the content gets the plain card
            // color for the note's theme, replacing the style background that updateStyleLayout
            // set.
            if (borderLayout != null) {
                borderLayout.setBackgroundColor(getResources().getColor(R.color.transparent, null));
            }
            if (null != mContentView) {
                mContentView.setBackgroundColor(getResources().getColor(
                        darkTheme ? R.color.share_card_color1 : R.color.share_card_color, null));
            }
            if (card != null && card.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) card.getLayoutParams();
                // With no title band the card needs its own 16dp gap below it; with a title band
                // the margin is 0.
                if ((int) titleHeight <= 0 && getResources() != null) {
                    layoutParams.bottomMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                } else {
                    layoutParams.bottomMargin = 0;
                }
                card.setLayoutParams(layoutParams);
            }
            if (grayBottomLayout != null) {
                grayBottomLayout.setVisibility(View.GONE);
            }
            if (saveContainer != null) {
                saveContainer.setVisibility(View.GONE);
            }
            // The audio card and title image only appear for notes with audio.
            if (hasAudio) {
                if (card != null) {
                    card.setVisibility(View.VISIBLE);
                }
                if (titleImage != null) {
                    titleImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (card != null) {
                    card.setVisibility(View.GONE);
                }
                if (titleImage != null) {
                    titleImage.setVisibility(View.GONE);
                }
            }
            if (hasText) {
                if (copyContainer != null) {
                    copyContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (copyContainer != null) {
                    copyContainer.setVisibility(View.GONE);
                }
            }
        }
        // Each call may lower minTextSize; hidden, empty and multi-word labels are skipped.
        shrinkTextSize(leftShareText);
        shrinkTextSize(centerShareText);
        shrinkTextSize(rightShareText);
        shrinkTextSize(saveShareText);
        shrinkTextSize(copyShareText);
        shrinkTextSize(moreShareText);
        // use the smallest shrunk size for all labels, but not below 9
        if (minTextSize != Float.MAX_VALUE && !(minTextSize < DeviceUtils.dpToFloat(this, 9.0F))) {
            if (leftShareText != null) {
                leftShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (centerShareText != null) {
                centerShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (rightShareText != null) {
                rightShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (saveShareText != null) {
                saveShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (copyShareText != null) {
                copyShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (moreShareText != null) {
                moreShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
        }

        blurLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    /**
     * Appends installed packages from packageNames to mList in array order and stops once it holds
     * three. A null or empty array leaves mList as it is. The email entry is resolved before the
     * install check, so if both email packages are installed the ANDROID_EMAIL_PACKAGE_NAME one is
     * tested and added.
     */
    private void collectInstalledApps(String[] packageNames) {
        if (packageNames == null) {
            return;
        }
        if (packageNames.length <= 0) {
            return;
        }
        for (String name : packageNames) {
            if ("com.hihonor.email".equals(name)) {
                if (DeviceUtils.isPackageInstalled(this, ANDROID_EMAIL_PACKAGE_NAME)) {
                    name = ANDROID_EMAIL_PACKAGE_NAME;
                } else {
                    name = EMAIL_PACKAGE_NAME;
                }
            }
            if (DeviceUtils.isPackageInstalled(this, name)) {
                mList.add(name);
                if (mList.size() == 3) {
                    break;
                }
            }
        }
    }

    /**
     * Fills one slot with the app's label and icon from PackageManager and shows it. The package
     * name goes into the icon view's tag, which handleMenuClick later reads to pick the share
     * route. An unknown package hides the slot; null views or an empty name return without
     * changing anything, so the slot keeps its previous visibility.
     */
    private void setupShareItem(String packageName, ImageView menuView, TextView textView,
                                LinearLayout layout) {
        if (menuView == null || textView == null || TextUtils.isEmpty(packageName)
                || layout == null) {
            return;
        }
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            String label = (String) info.loadLabel(pm);
            Drawable icon = info.loadIcon(pm);
            textView.setText(label);
            AccessibilityUtils.setClassName(textView, Button.class.getName());
            menuView.setImageDrawable(icon);
            // A 5dp padding on every side insets the app icon within the pressed background set by
            // setMenuPressedBackground.
            int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
            menuView.setPadding(padding, padding, padding, padding);
            layout.setVisibility(View.VISIBLE);
            menuView.setTag(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "package name not found");
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives a menu icon the pressed-state drawable for the theme reported by
     * DeviceUtils.isNovaTheme, or the standard one otherwise; null views are ignored.
     */
    private void setMenuPressedBackground(ImageView image) {
        if (image == null) {
            return;
        }
        boolean isNova = DeviceUtils.isNovaTheme(this);
        if (isNova) {
            image.setBackgroundResource(R.drawable.menu_pressed_bg_nova);
        } else {
            image.setBackgroundResource(R.drawable.menu_pressed_bg);
        }
    }

    /**
     * Sets up the screen in a fixed order: intent flags first, because updateStyleLayout and
     * refreshShareView read them, then the layout and every view reference, then listeners,
     * styling, the share bar and the start of image loading. The watermark text is filled last and
     * only when the strip is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.i(TAG, "onCreate");
        // On recreation the mode and path come back from the bundle. If a path was saved but the
        // fixed cache file checked here is gone, finish is requested, though the rest of onCreate
        // still runs.
        if (savedInstanceState != null) {
            isImageShare = DeviceUtils.getBoolean(savedInstanceState, "isImageShare", true);
            imagePath = DeviceUtils.getString(savedInstanceState, "imgPath");
            bitmapPieces = savedInstanceState.getParcelableArrayList("bitmaps");
            AppLogger.i(TAG, "onStoreInstanceState:isImageShare=" + isImageShare);
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(getCacheDir(), "DADKKWPOGJKA.jpg");
                if (file.exists()) {
                    AppLogger.i(TAG, "file exists , the imgPath is useful.");
                } else {
                    AppLogger.i(TAG, "file not exists .");
                    finish();
                }
            }
        }
        // 添加FLAG_TRANSLUCENT_STATUS
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        initDatas(getIntent());
        // Created before updateNavigationBar, which returns early while immersiveMode is null.
        immersiveMode = new HwImmersiveMode(this);
        setContentView(R.layout.notepad_share_image_diaplay);
        // The translucent status bar set above is kept only with gesture navigation and immersive
        // status both on; otherwise the flag is cleared and both system bars get solid colors.
        if (!DeviceUtils.isGestureNavigation(this) || !DeviceUtils.isImmersiveStatus(this)) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getColor(R.color.notepad_fragment_background_color));
                window.setNavigationBarColor(getColor(R.color.share_image_bottom_color));
            }
        }
        updateNavigationBar();
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar_share);
        setActionBar(toolbar);
        adjustToolbarFit();
        AnimationUtils.applyStatusBarStyle(this, false);
        toolbar.setTitle(getString(R.string.Dialog_NoteDetail_ShareTo));
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        card = (CardView) findViewById(R.id.card_audio);
        horizontalScroll = (OverHorizontalScrollView) findViewById(R.id.horScrollView);
        grayBottomLayout = (LinearLayout) findViewById(R.id.rl_gray_bottom);
        blurLayout = (BlurLinearLayout) findViewById(R.id.ll_share_app);
        updateBlurBackground();
        audioLayout = (LinearLayout) findViewById(R.id.ll_show_audio);
        blankView = (TextView) findViewById(R.id.tv_blank);
        mImageView = (SuperLongImageView) findViewById(R.id.img_show);
        watermarkText = (TextView) findViewById(R.id.tv_waterMark);
        mContentView = (LinearLayout) findViewById(R.id.ll_share_content);
        borderLayout = (LinearLayout) findViewById(R.id.ll_share_border);
        shareContentLayout = (LinearLayout) findViewById(R.id.share_content);
        bottomLeftLayout = (LinearLayout) findViewById(R.id.ll_bottom_left);
        bottomCenterLayout = (LinearLayout) findViewById(R.id.ll_bottom_center);
        bottomRightLayout = (LinearLayout) findViewById(R.id.ll_bottom_right);
        bottomMoreLayout = (LinearLayout) findViewById(R.id.ll_bottom_more);
        copyContainer = (LinearLayout) findViewById(R.id.ll_bottom_copy);
        saveContainer = (LinearLayout) findViewById(R.id.ll_bottom_save);
        imageRadio = (RadioButton) findViewById(R.id.radio_img);
        textRadio = (RadioButton) findViewById(R.id.radio_txt);
        audioIcon = (ImageView) findViewById(R.id.img_audio);
        audioText = (TextView) findViewById(R.id.tv_audio);
        titleImage = (ShareItemImageView) findViewById(R.id.title_image);
        detailContainer = (LinearLayout) findViewById(R.id.detail_container);
        leftMenuImage = (ImageView) findViewById(R.id.img_menu_left);
        centerMenuImage = (ImageView) findViewById(R.id.img_menu_center);
        rightMenuImage = (ImageView) findViewById(R.id.img_menu_right);
        saveMenuImage = (ImageView) findViewById(R.id.img_menu_save);
        copyMenuImage = (ImageView) findViewById(R.id.img_menu_copy);
        moreMenuImage = (ImageView) findViewById(R.id.img_menu_more);

        leftShareText = (TextView) findViewById(R.id.tv_share_left);
        centerShareText = (TextView) findViewById(R.id.tv_share_center);
        rightShareText = (TextView) findViewById(R.id.tv_share_right);
        saveShareText = (TextView) findViewById(R.id.tv_share_save);
        copyShareText = (TextView) findViewById(R.id.tv_share_copy);
        moreShareText = (TextView) findViewById(R.id.tv_share_more);
        AccessibilityUtils.setClassName(saveShareText, Button.class.getName());
        AccessibilityUtils.setClassName(copyShareText, Button.class.getName());
        AccessibilityUtils.setClassName(moreShareText, Button.class.getName());

        // Blur on the share bar and the two scroll areas is turned on only where ActivityHelper
        // reports support.
        if (ActivityHelper.isBlurSupported()) {
            ActivityHelper.setBlurEnabled(this, blurLayout, true);
            ActivityHelper.setScrollBlur(mScrollView, true);
            ActivityHelper.setScrollBlur(detailContainer, true);
        }
        Window window = getWindow();
        if (window != null) {
            DeviceUtils.applyWindowFlags(window, this);
            // Notch adaptation is skipped only when the device is both a pad device and a tablet.
            if ((!DeviceUtils.isPadDevice()) || (!DeviceUtils.isTablet(this))) {
                NotchUtils.adaptNotch(blurLayout, this, true, true);
                NotchUtils.adaptNotch(detailContainer, this, true, true);
            }
        }

        // One listener serves all six bottom buttons and both radio buttons and dispatches on the
        // view id.
        if (menuClickListener == null) {
            menuClickListener = new MenuClickListener();
        }
        if (bottomLeftLayout != null) {
            bottomLeftLayout.setOnClickListener(menuClickListener);
        }
        if (bottomCenterLayout != null) {
            bottomCenterLayout.setOnClickListener(menuClickListener);
        }
        if (bottomRightLayout != null) {
            bottomRightLayout.setOnClickListener(menuClickListener);
        }
        if (saveContainer != null) {
            saveContainer.setOnClickListener(menuClickListener);
        }
        if (copyContainer != null) {
            copyContainer.setOnClickListener(menuClickListener);
        }
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setOnClickListener(menuClickListener);
        }
        imageRadio.setOnClickListener(menuClickListener);
        textRadio.setOnClickListener(menuClickListener);

        // Styling runs before refreshShareView, which in text mode overrides the content and
        // border backgrounds that updateStyleLayout sets.
        updateStyleLayout();
        refreshShareView();
        loadShareImage(imagePath);

        // When the watermark input is flagged empty, or in text mode, the strip is hidden and
        // onCreate returns here, so the watermark content is never loaded.
        watermarkEmptyPrefs = getSharedPreferences("watermark_edittext_empty", Context.MODE_PRIVATE);
        boolean isWatermarkEmpty =
                watermarkEmptyPrefs.getBoolean("watermark_edittext_empty", false);

        if (grayBottomLayout != null) {
            if (isWatermarkEmpty || !isImageShare) {
                grayBottomLayout.setVisibility(View.GONE);
                return;
            }
            grayBottomLayout.setVisibility(View.VISIBLE);
        }
        watermarkPrefs =
                getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);
        String watermarkContent =
                DeviceUtils.getWatermarkContent(getApplicationContext(), watermarkPrefs);
        SpannableStringBuilder spanContent = new SpannableStringBuilder(watermarkContent);
        // The span covers the whole watermark and takes its color from the note's darkTheme flag.
        spanContent.setSpan(new ForegroundColorSpan(getColor(darkTheme ?
                R.color.watermark_content_color_night : R.color.watermark_content_color_light)),
                0, spanContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (watermarkText != null) {
            watermarkText.setText(spanContent);
            AccessibilityUtils.setClassName(watermarkText, Button.class.getName());
        }
    }

    /**
     * Reuses this instance for a new share, running the same styling, refresh and loading steps as
     * onCreate with the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initDatas(intent);
        // The pieces of the previous share belong to its image, so the new one is loaded afresh.
        bitmapPieces = null;
        titleBitmap = null;
        bottomBitmap = null;
        updateStyleLayout();
        refreshShareView();
        loadShareImage(imagePath);
        // A request from the sketch screen clears the static note manager left by an earlier
        // setNote.
        if (fromSketch && sNoteManager != null) {
            sNoteManager = null;
            AppLogger.i(TAG, "share from sketchFragment and noteManager is not null");
        } else {
            AppLogger.i(TAG, "share from other way");
        }
    }

    /**
     * Only the mode and image path are stored, so after recreation the pieces are rebuilt by
     * loading the image again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isImageShare", isImageShare);
        outState.putString("imgPath", imagePath);
        super.onSaveInstanceState(outState);
        AppLogger.i(TAG, "on save instance ");
    }

    /**
     * Releases what this instance holds: the static note, pending handler items for two tokens,
     * the progress dialog and the navigation blur. Tasks whose isFinished is false are cancelled
     * with interruption; mFinished is set only on their success paths, so tasks that ended early
     * are cancelled too, which has no effect on a finished AsyncTask.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sNoteManager != null) {
            sNoteManager = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(65794);
            mHandler.removeCallbacksAndMessages(65795);
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (bitmapLoadTask != null && !bitmapLoadTask.isFinished()) {
            bitmapLoadTask.cancel(true);
        }
        if (packageShareTask != null && !packageShareTask.isFinished()) {
            packageShareTask.cancel(true);
        }
        if (emailShareTask != null && !emailShareTask.isFinished()) {
            emailShareTask.cancel(true);
        }
        if (singleShareTask != null && !singleShareTask.isFinished()) {
            singleShareTask.cancel(true);
        }
        if (fileChooserTask != null && !fileChooserTask.isFinished()) {
            fileChooserTask.cancel(true);
        }
        if (chooserTask != null && !chooserTask.isFinished()) {
            chooserTask.cancel(true);
        }
        if (immersiveMode != null) {
            immersiveMode.setNavigationBarBlurEnable(false);
            immersiveMode = null;
        }
    }

    /**
     * Escape acts as back only in external display mode; the key reaches super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE
                && HnNotePadApplication.isExternalDisplayMode(getApplicationContext())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (immersiveMode != null) {
            immersiveMode.setMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Everything that depends on size, orientation or theme is redone here: the share bar, the
     * preview (only re-laid out once pieces exist), blur, navigation bar and toolbar fitting.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        refreshShareView();
        loadShareImage(imagePath);
        updateBlurBackground();
        updateNavigationBar();
        adjustToolbarFit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        AppLogger.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode);

        // 10101 is the request code the save button passes to PermissionUtils.checkOrRequest, so
        // only that request reaches PermissionCallback.
        if (permissions != null && permissions.length > 0
                && requestCode == 10101) {
            PermissionUtils.handleRequestResult(this, permissions, grantResults,
                    new PermissionCallback(this), null);
        }
    }

    /**
     * Runs again after a chooser or target app closes; blur and bar colors are recomputed from the
     * current settings each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBlurBackground();
        updateNavigationBar();
        canShare = true;
    }

    /**
     * Blur on the share bar needs isShowBlur, no multi-window, no tablet or foldable,
     * MAGIC_SDK_INT of 25 or higher and a device that isn't low-end; otherwise blur is turned off
     * and the bar gets the solid bottom color.
     */
    private void updateBlurBackground() {
        if (blurLayout == null) {
            return;
        }
        boolean isBlurOpen = a_2.getInstance().isShowBlur(this);
        boolean isPad = DeviceUtils.isTablet(this) || DeviceUtils.isFoldDevice(this);
        boolean isMultiEnable = DeviceUtils.isMultiWindow(this);
        boolean setBlur = isBlurOpen && !isMultiEnable && !isPad;
        if (Build.VERSION.MAGIC_SDK_INT >= 25 && setBlur
                && !DeviceUtils.isLowEndDevice(this)) {
            blurLayout.setBlurType(4);
            blurLayout.setBlurEnable(true);
        } else {
            blurLayout.setBlurEnable(false);
            blurLayout.setBackgroundColor(
                    getColor(R.color.share_image_bottom_color));
        }
    }

    /**
     * Chooses the navigation bar look. With gesture navigation, a light and immersive status bar
     * takes priority and gets the page background color; otherwise the blur condition from
     * updateBlurBackground, without its SDK and low-end checks, decides between blur and the solid
     * bottom color.
     */
    private void updateNavigationBar() {
        Window window = getWindow();
        if (window == null || immersiveMode == null) {
            return;
        }
        boolean isBlurOpen = a_2.getInstance().isShowBlur(this);
        boolean isPad = DeviceUtils.isTablet(this) || DeviceUtils.isFoldDevice(this);
        boolean isMultiEnable = DeviceUtils.isMultiWindow(this);
        boolean setBlur = isBlurOpen && !isMultiEnable && !isPad;
        if (DeviceUtils.isGestureNavigation(this)) {
            if (DeviceUtils.isLightStatusBar(this) && DeviceUtils.isImmersiveStatus(this)) {
                immersiveMode.setNavigationBarBlurEnable(false);
                window.setNavigationBarColor(
                        getColor(R.color.notepad_fragment_background_color));
            } else if (setBlur) {
                immersiveMode.setNavigationBarBlurEnable(true);
            } else {
                immersiveMode.setNavigationBarBlurEnable(false);
                window.setNavigationBarColor(
                        getColor(R.color.share_image_bottom_color));
            }
        } else if (setBlur) {
            immersiveMode.setNavigationBarBlurEnable(true);
        } else {
            immersiveMode.setNavigationBarBlurEnable(false);
            window.setNavigationBarColor(
                    getColor(R.color.share_image_bottom_color));
        }
    }

    /**
     * Shows a non-cancelable spinner with the given message. A dialog already on screen is
     * cancelled and replaced; no new one is created while the activity is finishing.
     */
    final void showProgressDialog(int resId) {
        AppLogger.i(TAG, "showProgressDialogForShare");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        if (!isFinishing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(resId));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Cancels and forgets the dialog only when it is showing; every task's onPostExecute calls it,
     * including when no dialog exists.
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Has to run before the share screen starts or gets a new intent, because copying and intent
     * building read sNoteManager; the value lasts until onDestroy or a sketch request in
     * onNewIntent clears it.
     */
    public static void setNote(NoteManager note) {
        sNoteManager = note;
    }

    /**
     * Copies the launch extras into fields; a null intent leaves the previous values. Unless the
     * share comes from the sketch screen, it also sends a local broadcast asking listeners to
     * refresh the note manager. isImageShare is read last and defaults to true.
     */
    private void initDatas(Intent intent) {
        if (intent == null) {
            return;
        }
        hasAudio = IntentUtils.getBooleanValue(intent, "isHasAudio", false);
        needResize = IntentUtils.getBooleanValue(intent, "is_need", false);
        hasText = IntentUtils.getBooleanValue(intent, "isHasTxt", false);
        hasPic = IntentUtils.getBooleanValue(intent, "isHasPic", false);
        hasGraffiti = IntentUtils.getBooleanValue(intent, "isHasGraffi", false);
        fromSketch = IntentUtils.getBooleanValue(intent, "fromSketchActy", false);
        darkTheme = IntentUtils.getBooleanValue(intent, "isDarkThem", false);
        imagePath = IntentUtils.getStringValue(intent, "imgUri");
        IntentUtils.getIntValue(intent, "screenDirection", Configuration.ORIENTATION_PORTRAIT);
        float height = 0.0F;
        // Read inside try because unparcelling a malformed extras bundle can throw; the height
        // then stays 0, which means no title band.
        try {
            height = intent.getFloatExtra("title_heigth", 0.0F);
        } catch (Exception e) {
            AppLogger.w("SafeIntent", "Intent getFloatExtra Exception");
        }
        titleHeight = height;
        backgroundId = IntentUtils.getIntValue(intent, "background_id", 0);
        if (!fromSketch) {
            AppLogger.e(TAG, "Share sendBroadcast to refresh notemanager.");
            Intent refreshIntent = new Intent();
            refreshIntent.setAction("com.hihonor.notepad.action.share.refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
        }
        isImageShare = IntentUtils.getBooleanValue(intent, "isImageShare", true);
    }

    /**
     * Applies the note's background style in two passes over backgroundId: first the content
     * background in its night or light variant, then the border drawable and the margins of the
     * border, content and watermark strip. It then themes the audio row and sets pressed
     * backgrounds on all six menu icons. For the point style, the border gets 32dp sides and a
     * 24dp top, the content a 20dp top with no side margins, and the strip aligns to the end.
     */
    private void updateStyleLayout() {
        int topDecor;
        if (backgroundId == R.drawable.background_pointstyle) {
            topDecor = darkTheme ? R.drawable.background_pointstyle_night
                    : R.drawable.background_pointstyle_light;
        } else if (backgroundId == R.drawable.background_retrostyle) {
            topDecor = darkTheme ? R.drawable.background_retrostyle_night
                    : R.drawable.background_retrostyle_light;
        } else if (backgroundId == R.drawable.background_sketchstyle) {
            topDecor = darkTheme ? R.drawable.background_sketchstyle_night
                    : R.drawable.background_sketchstyle_light;
        } else {
            topDecor = darkTheme ? R.drawable.background_default_night
                    : R.drawable.background_default_light;
        }
        if (null != mContentView) {
            mContentView.setBackground(getDrawable(topDecor));
        }

        // topDecor is reused for the border drawable; it stays 0 for the default style, which
        // later gets a transparent border.
        topDecor = 0;
        if (backgroundId == R.drawable.background_pointstyle) {
            topDecor = R.drawable.share_bg_border_point;
        } else if (backgroundId == R.drawable.background_retrostyle) {
            topDecor = R.drawable.share_bg_border_retro;
        } else if (backgroundId == R.drawable.background_sketchstyle) {
            topDecor = R.drawable.share_bg_border_sketch;
        }
        if (borderLayout != null && grayBottomLayout != null && shareContentLayout != null
                && borderLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
                && grayBottomLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
                && shareContentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams border_layoutParams =
                    (LinearLayout.LayoutParams) borderLayout.getLayoutParams();
            LinearLayout.LayoutParams bottom_layoutParams =
                    (LinearLayout.LayoutParams) grayBottomLayout.getLayoutParams();
            LinearLayout.LayoutParams content_layoutParams =
                    (LinearLayout.LayoutParams) shareContentLayout.getLayoutParams();
            boolean checkLayout = borderLayout != null && grayBottomLayout != null
                    && shareContentLayout != null;

            // Defaults first: a 12dp border top, a 28dp content top and a start-aligned strip; the
            // style branches below override what differs.
            if (getResources() != null && checkLayout) {
                border_layoutParams.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                content_layoutParams.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
                bottom_layoutParams.gravity = Gravity.START;
                if (topDecor == R.drawable.share_bg_border_point) {
                    border_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
                    border_layoutParams.topMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                    bottom_layoutParams.gravity = Gravity.END;
                    content_layoutParams.topMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                    content_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
                    // A larger bottom margin is set only when no watermark strip sits under the
                    // border, that is when the watermark is empty or in text mode.
                    if (isWatermarkEmpty() || !isImageShare) {
                        border_layoutParams.bottomMargin =
                                getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                    }
                } else if (topDecor == R.drawable.share_bg_border_retro) {
                    border_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                    content_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                    if (isWatermarkEmpty() || !isImageShare) {
                        border_layoutParams.bottomMargin =
                                getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                    }
                } else if (topDecor == R.drawable.share_bg_border_sketch) {
                    border_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
                    content_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
                    if (isWatermarkEmpty() || !isImageShare) {
                        border_layoutParams.bottomMargin =
                                getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                    }
                } else {
                    border_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                    content_layoutParams.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                    // Both checks can run and the later one wins: an empty watermark gives 50dp,
                    // but text mode gives 24dp even if the watermark is also empty. If neither
                    // applies the margin keeps its previous value.
                    if (isWatermarkEmpty()) {
                        border_layoutParams.bottomMargin =
                                getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
                    }
                    if (!isImageShare) {
                        border_layoutParams.bottomMargin =
                                getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                    }
                }
                // Side margins are symmetric: each right margin copies the left.
                border_layoutParams.rightMargin = border_layoutParams.leftMargin;
                content_layoutParams.rightMargin = content_layoutParams.leftMargin;
                borderLayout.setLayoutParams(border_layoutParams);
                grayBottomLayout.setLayoutParams(bottom_layoutParams);
                shareContentLayout.setLayoutParams(content_layoutParams);
            }
        }

        if (borderLayout != null) {
            if (topDecor != 0) {
                borderLayout.setBackground(getDrawable(topDecor));
            } else {
                borderLayout.setBackgroundColor(getColor(R.color.transparent));
            }
        }

        // Dark audio colors apply only to a dark note that wasn't opened from the sketch screen.
        if (darkTheme && !fromSketch) {
            audioLayout.setBackgroundColor(getResources().getColor(
                    R.color.share_image_audio_bg1, null));
            audioIcon.setImageDrawable(getDrawable(R.drawable.ic_mic_dark_24x24));
            audioText.setTextColor(getResources().getColor(
                    R.color.share_image_audio_text1, null));
        } else {
            audioLayout.setBackgroundColor(getResources().getColor(
                    R.color.share_image_audio_bg, null));
            audioIcon.setImageDrawable(getDrawable(R.drawable.ic_mic_24x24));
            audioText.setTextColor(getResources().getColor(
                    R.color.share_image_audio_text, null));
        }
        setMenuPressedBackground(rightMenuImage);
        setMenuPressedBackground(centerMenuImage);
        setMenuPressedBackground(leftMenuImage);
        setMenuPressedBackground(saveMenuImage);
        setMenuPressedBackground(copyMenuImage);
        setMenuPressedBackground(moreMenuImage);
    }

    /**
     * Shows the audio card only in text mode for notes with audio, sets the preview container
     * width, then posts ResizeRunnable to the container so it runs after this layout change.
     */
    private void resizeDetailLayout() {
        if (isImageShare || !hasAudio) {
            if (card != null) {
                card.setVisibility(View.GONE);
            }
        } else {
            if (card != null) {
                card.setVisibility(View.VISIBLE);
            }
        }
        AppLogger.i(TAG, "Set layout height by width.");
        if (detailContainer == null) {
            AppLogger.e(TAG, "Set layout to resize width, but bitmap or view is null.");
        } else {
            // Starts from the content width. Only with needResize and either a pad device or
            // portrait split screen is it capped at the screen width, then halved on a pad device
            // that isn't a tablet and is in portrait; for example 1600 px capped to a 1200 px
            // screen becomes 600 px.
            int realWidth = DeviceUtils.getContentWidth(this, 0);
            // checkLandScape is true in portrait here and is reassigned below with a different
            // condition.
            boolean checkLandScape = !DeviceUtils.isLandscapeMode(this);
            if ((DeviceUtils.isSplitScreen(this) && checkLandScape
                    || DeviceUtils.isPadDevice()) && needResize) {
                if (realWidth > DeviceUtils.getScreenWidth(this)) {
                    realWidth = DeviceUtils.getScreenWidth(this);
                }
                AppLogger.i(TAG, "Get real width to detailLayout is " + realWidth);
                checkLandScape = DeviceUtils.isPadDevice() && !DeviceUtils.isTablet(this)
                        && !DeviceUtils.isLandscapeMode(this);
                if (checkLandScape) {
                    realWidth = realWidth / 2;
                }
            }

            ViewGroup.LayoutParams params = detailContainer.getLayoutParams();
            params.width = realWidth;
            detailContainer.setLayoutParams(params);
        }

        detailContainer.post(new ResizeRunnable(this));
    }

    /**
     * Brings the app row back to its first item: the right edge in right-to-left layouts, the left
     * edge otherwise.
     */
    void scrollShareAppsToStart() {
        if (horizontalScroll != null) {
            if (DeviceUtils.isRtlLayout()) {
                horizontalScroll.scrollTo(horizontalScroll.getRight(), 0);
            } else {
                horizontalScroll.scrollTo(horizontalScroll.getLeft(), 0);
            }
        }
    }

    /**
     * Reads the flag from preferences on every call, so margins follow changes made since
     * onCreate.
     */
    private boolean isWatermarkEmpty() {
        return getSharedPreferences("watermark_edittext_empty", Context.MODE_PRIVATE)
                .getBoolean("watermark_edittext_empty", false);
    }

    /**
     * fitsSystemWindows is turned off only in landscape when DeviceUtils.isPadDevice is false and
     * DeviceUtils.isTablet is true; every other case fits the toolbar container to the system
     * windows.
     */
    private void adjustToolbarFit() {
        RelativeLayout arl = (RelativeLayout) this.findViewById(R.id.toolbar_container);
        if (getResources() == null) {
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        if (configuration == null) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPad = DeviceUtils.isPadDevice() || !DeviceUtils.isTablet(this);
        if (!isLandscape || isPad) {
            arl.setFitsSystemWindows(true);
        } else {
            arl.setFitsSystemWindows(false);
        }
        if (toolbar != null) {
            AnimationUtils.applyWindowInsets(this, toolbar);
        }
    }

    /**
     * Routes a slot tap by the package name stored in the icon's tag. The email packages and
     * WORKS_PACKAGE_NAME go through EmailShareTask, told apart by isEmailShare; the other listed
     * packages go through shareToPackage, some after an event reported through OrientationUtils. A
     * missing tag or an unlisted package does nothing.
     */
    private void handleMenuClick(View view) {
        if (view == null) {
            AppLogger.e(TAG, "doMenuClick error");
            return;
        }
        String clickedPakName = (String) view.getTag();
        if (TextUtils.isEmpty(clickedPakName)) {
            return;
        }
        if ("com.tencent.mm".equals(clickedPakName)) {
            OrientationUtils.reportEvent(this, 285,
                    "{NOTE_SHARE_CASE_IMG_WECHAT:" + isImageShare + "}");
            shareToPackage("com.tencent.mm");
        } else if (WORKS_PACKAGE_NAME.equals(clickedPakName)) {
            OrientationUtils.reportEvent(this, 295,
                    "NOTE_SHARE_CASE_TEXT_WELINK", isImageShare ? 1 : 0);
            isEmailShare = false;
            emailShareTask = new EmailShareTask();
            emailShareTask.execute();
        } else if (EMAIL_PACKAGE_NAME.equals(clickedPakName) ||
                ANDROID_EMAIL_PACKAGE_NAME.equals(clickedPakName)) {
            if (isImageShare) {
                OrientationUtils.reportNoteShareImgEmail(this);
            } else {
                OrientationUtils.reportNoteShareTextEmail(this);
            }
            isEmailShare = true;
            emailShareTask = new EmailShareTask();
            emailShareTask.execute();
        } else if ("cn.wps.moffice_eng".equals(clickedPakName)) {
            shareToPackage("cn.wps.moffice_eng");
        } else if ("com.sina.weibo".equals(clickedPakName)) {
            OrientationUtils.reportNoteShareImgWeibo(this);
            shareToPackage("com.sina.weibo");
        } else if ("com.hihonor.mms".equals(clickedPakName)) {
            OrientationUtils.reportNoteShareTextMms(this);
            shareToPackage("com.hihonor.mms");
        } else if ("com.google.android.apps.messaging".equals(clickedPakName)) {
            shareToPackage("com.google.android.apps.messaging");
        }
    }

    /**
     * Renders a view into a new ARGB_4444 bitmap of the view's size, filled first with the card
     * color for the theme. When allocation runs out of memory the size shrinks by 10% and it tries
     * again, up to SCALE_MAX times; for a 1000 x 20000 px view the second try is 900 x 18000.
     * Returns null for a null or unmeasured view or when every attempt fails.
     */
    final Bitmap captureViewBitmap(View view) {
        if (view == null) {
            AppLogger.e(TAG, "view is null.");
            return null;
        }

        // Get view bounds
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        if (viewWidth <= 0 || viewHeight <= 0) {
            AppLogger.e(TAG, "The bitmap width or height is zero.");
            return null;
        }

        // Create bitmap
        float rate = 1F;
        int count = 0;
        Bitmap bitmap = null;

        // create bitmap with rate,
        // reduce bitmap size if bitmap create error
        // try 10 times, or return null
        while (bitmap == null & count < SCALE_MAX) {
            count += 1;
            int bWidth = (int) (viewWidth * rate);
            int bHeight = (int) (viewHeight * rate);
            try {
                bitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                AppLogger.i(TAG, "create bitmap error with rate : " + rate);
                rate *= 0.9F;
            }
        }

        // Draw the view onto the bitmap
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            if (darkTheme) {
                canvas.drawColor(getColor(R.color.share_card_color1));
            } else {
                canvas.drawColor(getColor(R.color.share_card_color));
            }
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Copies the note to the clipboard as plain text: the title and a line separator when the
     * title isn't blank, then each body line with a leading checklist mark removed. For example "√
     * milk" becomes "milk", while a bare "- " stays as it is because nothing follows the prefix.
     * Nothing is copied when there is no note or its plain text is empty.
     */
    private void copyNoteText() {
        if (sNoteManager == null || TextUtils.isEmpty(sNoteManager.getPlainText())) {
            AppLogger.e(TAG, "sNoteManager is null or text is null");
            return;
        }
        String noteText = sNoteManager.getPlainText();
        String noteTitle = sNoteManager.getTitle();
        StringBuilder contentBuilder = new StringBuilder(50);
        if (!TextUtils.isEmpty(noteTitle.trim())) {
            contentBuilder.append(noteTitle);
            contentBuilder.append(System.lineSeparator());
        }
        if (!TextUtils.isEmpty(noteText.trim())) {
            String contentString = noteText;
            // Every line, including the last, is followed by a newline, so the copied text ends
            // with one.
            String[] strArray = contentString.split("\n");
            int strLength;
            for (String str : strArray) {
                int index;
                strLength = str.length();
                // strip the checklist prefixes
                if (str.startsWith("√ ")) {
                    index = str.indexOf("√ ") + 2;
                    if (index < strLength) {
                        str = str.substring(index);
                    }
                } else if (str.startsWith("- ")) {
                    index = str.indexOf("- ") + 2;
                    if (index < strLength) {
                        str = str.substring(index);
                    }
                } else {
                    AppLogger.i(TAG, "note is not prefrex checked or unchecked");
                }
                contentBuilder.append(str);
                contentBuilder.append("\n");
            }
        }
        try {
            ClipboardManager cmb = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(contentBuilder.toString());
        } catch (SecurityException se) {
            AppLogger.e(TAG, "security exception, permission denied");
        }
        Toast.makeText(this, this.getString(R.string.note_toast_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes a shareable copy of the pre-rendered image: opens imagePath through its FileProvider
     * URI, decodes it, pads it with the card background and writes it as JPEG to a newly named
     * cache file, returning that file's URI. If decoding yields nothing, the original file's URI
     * is returned. Returns null for an empty path, a null context or a missing file.
     */
    private Uri getImageUriFromPath(Context mContext) {
        Uri imgUri = null;
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        if (mContext == null) {
            return null;
        }

        File image = new File(imagePath);
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        if (image.exists()) {
            imgUri = FileProvider
                    .getUriForFile(this, "com.hihonor.notepad", image);
            String fileName = IntentUtils.generateFileName() + ".jpg";
            File savepath = new File(mContext.getCacheDir(), fileName);
            try {
                inputStream = getContentResolver().openInputStream(imgUri);
                mBitmap = DeviceUtils.decodeStream(inputStream);
                fileOutputStream = new FileOutputStream(savepath);
                if (mBitmap == null) {
                    // nothing decoded, share the original file
                    return imgUri;
                }
                int quality = IntentUtils.getCompressQuality(mBitmap);
                Optional<Bitmap> optional = drawBitmapWithBackground(mBitmap);
                if (optional.isPresent()) {
                    mBitmap = optional.get();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                    fileOutputStream.flush();
                }
            } catch (FileNotFoundException fileNotFoundException) {
                AppLogger.w(TAG, "getBitmap flie not found");
            } catch (IOException ioExce) {
                AppLogger.w(TAG, "flushing occur exception");
            } catch (NullPointerException nullPointerException) {
                AppLogger.w(TAG, "getUriByPath occur NullPointerException");
            } finally {
                b_2.b(inputStream);
                b_2.b(fileOutputStream);
            }
            // Once the output stream has created the cache file, this URI is returned in place of
            // the original.
            if (savepath.exists()) {
                return FileProvider.getUriForFile(mContext, "com.hihonor.notepad", savepath);
            }
        }
        return imgUri;
    }

    /**
     * Builds the ACTION_SEND intent that PackageShareTask and ShareChooserTask use in text mode.
     * Text-only notes send title and body as text/plain. Audio or text notes with graffiti send
     * one image plus, with audio, a cache copy of the recording; without graffiti they send the
     * text plus the note's URIs. Picture-only notes send the captured preview for graffiti, else
     * the note's URIs. Returns null without a note.
     */
    private Intent buildShareIntent() {
        if (sNoteManager == null) {
            return null;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        if (isTextOnly()) {
            //Only text
            AppLogger.e(TAG, "only has text");
            shareIntent.setType("text/plain");

            String subject = sNoteManager.getTitle();
            String text = sNoteManager.getPlainText();

            if (!TextUtils.isEmpty(subject.trim())) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(text)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text.trim());
            }
        } else if (hasAudio || hasText) {
            //has audio or audio + text + pics
            if (hasGraffiti) {
                AppLogger.e(TAG, "has graffi");
                if (sNoteManager != null) {
                    shareIntent.setType("image/*");
                    Uri bitmapUri;
                    // With audio the padded pre-rendered image is used, otherwise a fresh capture
                    // of the preview.
                    if (hasAudio) {
                        bitmapUri = getImageUriFromPath(this);
                    } else {
                        bitmapUri = saveBitmapToCacheUri(this);
                    }
                    ArrayList<Uri> mBitmaps = new ArrayList<Uri>(10);
                    mBitmaps.add(bitmapUri);

                    if (hasAudio) {
                        String audioPath = sNoteManager.getAudioPath();
                        if (!TextUtils.isEmpty(audioPath)) {
                            Uri audioUri = ShareUriHelper.copyToCache(this,
                                    Uri.fromFile(new File(audioPath)),
                                    getCacheDir(), false);
                            if (audioUri != null) {
                                mBitmaps.add(audioUri);
                            }
                        }
                    }
                    shareIntent.setType("image/*");
                    // The list holds the image and, when a cache copy of the audio was made, the
                    // recording; with two entries the action becomes ACTION_SEND_MULTIPLE with a
                    // stream list.
                    if (mBitmaps.size() == 1) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, mBitmaps.get(0));
                        shareIntent.setAction(Intent.ACTION_SEND);
                    } else if (mBitmaps.size() == 0) {
                        AppLogger.i(TAG, "share content uris size is 0");
                    } else {
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mBitmaps);
                    }
                }
            } else {
                if (sNoteManager != null) {
                    // audio text photo
                    if (hasText) {
                        shareIntent.setType("text/plain");
                        String subject = sNoteManager.getTitle();
                        String text = sNoteManager.getPlainText();

                        if (!TextUtils.isEmpty(subject)) {
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }
                        if (!TextUtils.isEmpty(text)) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text.trim());
                        }
                    }
                    ArrayList<Uri> uris = ShareUriHelper.getNoteUris(this, sNoteManager);

                    if (uris.size() > 0) {
                        if (uris.size() == 1) {
                            if (!hasAudio) {
                                shareIntent.setType("image/*");
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                            shareIntent.setAction(Intent.ACTION_SEND);
                        } else {
                            shareIntent.setType("image/*");
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        }
                    }
                }
            }
        } else {
            // only photo
            AppLogger.e(TAG, "has pic or graffi");
            if (sNoteManager != null) {
                shareIntent.setType("image/*");
                if (hasGraffiti) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapToCacheUri(this));
                } else {
                    ArrayList<Uri> uris = ShareUriHelper.getNoteUris(this, sNoteManager);

                    if (uris.size() == 1) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        shareIntent.setAction(Intent.ACTION_SEND);
                    } else if (uris.size() == 0) {
                        AppLogger.i(TAG, "share content uris size is 0");
                    } else {
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                }
            }
        }
        return shareIntent;
    }

    /**
     * Returns a copy of the bitmap with a 32dp border, 16dp per side, in the card color for the
     * theme. At a density of 3 the border is 96 px, so a 1000 x 2000 bitmap becomes 1096 x 2096
     * with the original drawn at (48, 48). Empty is returned for a null or zero-sized bitmap.
     */
    private Optional<Bitmap> drawBitmapWithBackground(Bitmap bitmap) {
        if (bitmap == null || getResources() == null) {
            return Optional.empty();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > 0 && height > 0) {
            AppLogger.i(TAG, "Draw bitmap background.");
            int padding = DeviceUtils.dpToPx(this, 32.0F);
            Bitmap newBitmap = Bitmap.
                    createBitmap(width + padding, height + padding, bitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(darkTheme
                    ? R.color.share_card_color1 : R.color.share_card_color, getTheme()));
            canvas.translate(padding / 2f, padding / 2f);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return Optional.ofNullable(newBitmap);
        }
        AppLogger.e(TAG, "The bitmap width or height is zero.");
        return Optional.empty();
    }

    /**
     * True only for text with no picture, audio or graffiti.
     */
    private boolean isTextOnly() {
        return hasText && !hasPic && !hasAudio && !hasGraffiti;
    }

    /**
     * Captures mContentView, writes it as PNG to a new cache file and returns its FileProvider
     * URI, or null when the context is null, nothing was captured or no file was created. The
     * share paths call it from task threads. PNG is lossless, so the quality argument doesn't
     * change the output.
     */
    private Uri saveBitmapToCacheUri(Context context) {
        Uri uri = null;
        if (context == null) {
            AppLogger.w(TAG, "context is null.");
            return uri;
        }
        mBitmap = captureViewBitmap(mContentView);
        if (mBitmap == null) {
            AppLogger.w(TAG, "captured bitmap is null.");
            return uri;
        }
        String filename = IntentUtils.generateFileName() + ".jpg";
        File imagePath = new File(context.getCacheDir(), filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            if (mBitmap != null) {
                int quality = IntentUtils.getCompressQuality(mBitmap);
                mBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
            }
        } catch (FileNotFoundException fileNotFoundException) {
            AppLogger.w(TAG, "getBitmap flie not found");
        } catch (IOException ioExce) {
            AppLogger.w(TAG, "flushing occur exception");
        } catch (NullPointerException nullPointerException) {
            AppLogger.w(TAG, "getBitmap occur NullPointerException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioExce) {
                    AppLogger.w(TAG, "getBitmap ioexception");
                }
            }
        }

        if (imagePath.exists()) {
            uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", imagePath);
        }
        return uri;
    }

    /**
     * Writes a capture of the preview as PNG into the public Pictures directory under a generated
     * name, then broadcasts a media scan for it. The return value is the result of compress, so it
     * is false when the directory can't be made, the capture was null, the path check fails or
     * writing throws.
     */
    boolean saveImageToGallery() {
        mBitmap = captureViewBitmap(mContentView);
        String fileName = IntentUtils.generateFileName() + ".png";
        String picturesPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File pictureDir = new File(picturesPath);
        boolean isSaved = false;
        if (!pictureDir.exists() && !pictureDir.mkdirs()) {
            AppLogger.i(TAG, "mk image dir failed");
            return isSaved;
        }
        File imageFile = new File(pictureDir, fileName);
        FileOutputStream fos = null;
        try {
            // the file must stay inside the pictures directory
            if (!imageFile.getCanonicalPath().startsWith(pictureDir.getCanonicalPath())) {
                AppLogger.w(TAG, "warning ! file path manipulation");
                return isSaved;
            }
            fos = new FileOutputStream(imageFile);
            if (mBitmap != null) {
                int quality = IntentUtils.getCompressQuality(mBitmap);
                isSaved = mBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
            }
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(imageFile));
            IntentExEx.addHwFlags(scanIntent, 16);
            sendBroadcast(scanIntent);
        } catch (FileNotFoundException fileNotFoundException) {
            AppLogger.w(TAG, "getBitmap flie not found");
        } catch (IOException ioExce) {
            AppLogger.w(TAG, "flushing occur exception");
        } catch (IllegalArgumentException illegalArgumentException) {
            AppLogger.w(TAG, "file illegal argument error");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioExce) {
                    AppLogger.w(TAG, "getBitmap ioexception");
                }
            }
        }
        return isSaved;
    }

    /**
     * Cuts the first image piece into a title band and the rest, putting the rest in place of
     * piece 0. titleHeight is measured at the content width, so when the image is narrower it is
     * divided by the width ratio rounded to a whole number: content 1080 and image 540 give 2.0 +
     * 0.5 = 2.5, cast to 2, so a 300 px title becomes 150 px. Nothing happens without a first
     * piece, with no title, or when the title is at least as tall as the piece.
     */
    final void splitTitleImage(ArrayList<Bitmap> mPiece) {
        Bitmap fristBitmap = null;
        if (mPiece != null && mPiece.size() > 0) {
            fristBitmap = mPiece.get(0);
        }
        if (fristBitmap == null || (int) titleHeight <= 0 || titleHeight >= fristBitmap.getHeight()) {
            return;
        }
        float contentWidth = 0;
        if (sNoteManager != null) {
            contentWidth = sNoteManager.getContentWidth();
        }
        int imageWidth = fristBitmap.getWidth();
        int titleH = (int) titleHeight;
        if (contentWidth > imageWidth) { //长图放大
            float scaleRate = (contentWidth * 1.0f) / imageWidth;
            scaleRate = 0.5f + scaleRate;
            titleH = titleH / (int) scaleRate;
            AppLogger.d(TAG, "bitmap scale rate is " + (int) scaleRate);
        }
        // Both bitmaps are made only while null, and the list replacement happens only together
        // with the first bottom bitmap, so a second call leaves the pieces untouched.
        if (titleBitmap == null) {
            titleBitmap =
                    Bitmap.createBitmap(fristBitmap, 0, 0, imageWidth, titleH);
        }
        int bottomTop = titleH;
        int bottomH = fristBitmap.getHeight() - bottomTop;
        if (bottomBitmap == null) {
            bottomBitmap =
                    Bitmap.createBitmap(fristBitmap, 0, bottomTop, imageWidth, bottomH);
            mPiece.remove(0);
            mPiece.add(0, bottomBitmap);
        }
    }

    /**
     * Wraps content in html tags; empty or null content gives an empty string.
     */
    private String wrapHtml(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(120);
        buffer.append("<html>").append(content).append("</html>");
        return buffer.toString();
    }

    /**
     * Shrinks a single-word label until it fits 64dp. Each pass sets the size, in sp, to one below
     * DeviceUtils.getNextTextSize for the current pixel size and measures again, stopping when
     * that value is 9 or less. Labels containing a space are left alone, and the final pixel size
     * lowers minTextSize when smaller.
     */
    private void shrinkTextSize(TextView textView) {
        if (textView == null) {
            return;
        }
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)
                || (textView.getVisibility() == View.GONE)
                || text.contains(" ")) {
            return;
        }
        int maxTextWidth = DeviceUtils.dpToPx(this, 64.0F);
        while (textView.getPaint().measureText(text) > maxTextWidth) {
            int textSize = DeviceUtils.getNextTextSize(this, (int) textView.getTextSize());
            if (textSize > 9) { // 字体大小
                textSize -= 1;
            } else {
                break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (textView.getTextSize() < minTextSize) {
            minTextSize = textView.getTextSize();
        }
    }

    /**
     * Decodes the image only once per share: existing pieces just trigger a relayout and an empty
     * path does nothing; otherwise BitmapLoadTask decodes in the background and stores the pieces.
     */
    private void loadShareImage(String path) {
        if (bitmapPieces != null) {
            resizeDetailLayout();
            return;
        }

        if (TextUtils.isEmpty(path)) {
            AppLogger.e(TAG, "Share image path is empty.");
            return;
        }
        bitmapLoadTask = new BitmapLoadTask();
        bitmapLoadTask.execute(path);
    }

    /**
     * Image mode and sketch shares send a capture of the preview through SingleShareTask; text
     * mode builds the full intent in PackageShareTask. Both pin the intent to the tapped package.
     */
    private void shareToPackage(String packageName) {
        if (isImageShare || fromSketch) { //图片或灵感分享
            singleShareTask = new SingleShareTask(packageName);
            singleShareTask.execute();
        } else {
            packageShareTask = new PackageShareTask(packageName);
            packageShareTask.execute();
        }
    }

    /**
     * Ignored while canShare is false. Image mode and sketch shares list apps for the captured
     * image; text mode lists apps for buildShareIntent.
     */
    void shareToMore() {
        if (!canShare) {
            return;
        }
        if (isImageShare || fromSketch) {
            fileChooserTask = new ShareFileChooserTask();
            fileChooserTask.execute();
        } else {
            chooserTask = new ShareChooserTask();
            chooserTask.execute();
        }
    }

    /**
     * The wait dialog shows on the UI thread before SaveImageRunnable starts on a new thread.
     */
    void saveImage() {
        showProgressDialog(R.string.wait_turn_picture);
        Thread thread = new Thread(new SaveImageRunnable(this));
        thread.start();
    }

    /**
     * Passes the container's current width to ShareItemImageView through setParentWitch and the
     * pieces to the long image view; nulls are ignored.
     */
    void setLongImageData(SuperLongImageView imageView, ArrayList<Bitmap> bitmaps) {
        if (imageView == null || bitmaps == null) {
            return;
        }
        ShareItemImageView.setParentWitch(shareContentLayout.getWidth());
        imageView.setAdapterData(bitmaps);
    }

    final void setViewVisibility(View view, int visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible);
    }

    /**
     * Fills an email intent for a picture note. Graffiti notes go through fillGraffitiIntent;
     * otherwise every note URI gets an img tag in the hnnotepad_html extra and a read grant, and
     * is attached as one stream or a list. The intent is returned even when no URI was added; null
     * comes back only without a note or intent.
     */
    private Intent fillImageIntent(Intent intent) {
        if (sNoteManager != null && intent != null) {
            if (hasGraffiti) {
                fillGraffitiIntent(intent, false);
            } else {
                ArrayList<Uri> imgUris = ShareUriHelper.getNoteUris(this, sNoteManager);
                if (imgUris.size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer(120);
                    int size = imgUris.size();
                    // Each tag is preceded by a break and appendImageTag adds one after it, so
                    // adjacent images are separated by two breaks.
                    for (int i = 0; i < size; i++) {
                        stringBuffer.append("<br>");
                        appendImageTag(stringBuffer, imgUris.get(i));
                        ShareUriHelper.grantReadPermission(imgUris.get(i), this);
                    }
                    intent.putExtra("hnnotepad_html",
                            wrapHtml(stringBuffer.toString()));

                    if (imgUris.size() == 1) {
                        intent.putExtra(Intent.EXTRA_STREAM, imgUris.get(0));
                        intent.setAction(Intent.ACTION_SEND);
                    } else {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgUris);
                    }
                }
            }
            return intent;
        }
        return null;
    }

    /**
     * Attaches one image: a fresh capture of the preview, except in text mode with audio, where
     * the padded pre-rendered image is used. It goes into the HTML extra and, unless audio is
     * attached, as the single stream. With audio and isAttachment, the recording's cache copy
     * fills hnnotepad_extra_attachment and the stream list holds audio then image under
     * ACTION_SEND_MULTIPLE. Returns null when no image URI was made.
     */
    private Intent fillGraffitiIntent(Intent intent, boolean isAttachment) {
        Uri bitmapUri  = null;
        // The condition reads as: image mode, or no audio.
        if (!(!isImageShare && hasAudio)) {
            bitmapUri = saveBitmapToCacheUri(this);
        } else {
            bitmapUri = getImageUriFromPath(this);
        }
        if (bitmapUri == null || intent == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(120);
        appendImageTag(stringBuffer, bitmapUri);
        ShareUriHelper.grantReadPermission(bitmapUri, this);
        intent.putExtra("hnnotepad_html", wrapHtml(stringBuffer.toString()));
        if (hasAudio && isAttachment) {
            Uri audioUri = null;
            String audioPath = sNoteManager.getAudioPath();
            if (!TextUtils.isEmpty(audioPath)) {
                audioUri = ShareUriHelper.copyToCache(this, Uri.fromFile(new File(audioPath)),
                        getCacheDir(), false);
            }
            if (audioUri != null) {
                ArrayList<Uri> imageUris = new ArrayList<Uri>(10);
                imageUris.add(audioUri);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra("hnnotepad_extra_attachment", imageUris);
                ArrayList<Uri> audioUris = new ArrayList<>(10);
                audioUris.add(audioUri);
                audioUris.add(bitmapUri);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, audioUris);
                if (audioUris.size() != 0) {
                    for (Uri uri : audioUris) {
                        ShareUriHelper.grantReadPermission(uri, this);
                    }
                }
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        }
        return intent;
    }

    /**
     * Fills an email intent for text-mode notes with audio or text. Graffiti notes get the image
     * and the audio attachment through fillGraffitiIntent; otherwise the rich text goes in as HTML
     * beside the plain text, and all note URIs are attached as a stream list with read grants.
     */
    private Intent fillTextIntent(Intent intent) {
        if (sNoteManager != null && intent != null) {
            if (hasGraffiti) {
                fillGraffitiIntent(intent, true);
            } else {
                String html = sNoteManager.getRichText();
                if (!TextUtils.isEmpty(html)) {
                    intent.putExtra("hnnotepad_html", wrapHtml(html));
                    intent.putExtra(Intent.EXTRA_TEXT, sNoteManager.getPlainText());
                }

                ArrayList<Uri> imageUris = ShareUriHelper.getNoteUris(this, sNoteManager);
                if (imageUris.size() > 0) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    // audio files are also passed as attachments
                    for (Uri uri : imageUris) {
                        ShareUriHelper.grantReadPermission(uri, this);
                        // A URI ending in .wav is also put in hnnotepad_extra_attachment; each
                        // match replaces that extra, so with several recordings only the last
                        // remains there.
                        if (uri.toString().endsWith(".wav")) {
                            ArrayList<Uri> audioUirs = new ArrayList<Uri>(10);
                            audioUirs.add(uri);
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra("hnnotepad_extra_attachment", audioUirs);
                        }
                    }
                }
            }
            return intent;
        }
        return null;
    }

    /**
     * Appends one full-width image tag whose src is the URI string, followed by a break; a null
     * buffer or URI adds nothing.
     */
    private void appendImageTag(StringBuffer stringBuffer, Uri uri) {
        if (stringBuffer == null || uri == null) {
            return;
        }
        stringBuffer.append("<img style=\"width: 100%;height:auto;\" ");
        stringBuffer.append(" src=\"");
        stringBuffer.append(uri.toString());
        stringBuffer.append("\"/>");
        stringBuffer.append("<br>");
    }

    /**
     * Opens the system chooser for the queried apps, reversing their order first. With exclusion
     * support the list holds apps to keep out: the first intent loses its component to become the
     * chooser target and every listed component is excluded. Otherwise the list holds apps to
     * offer: the first becomes the target and the rest are initial intents. If the chooser can't
     * start, canShare is restored.
     */
    private void showShareChooser(List<LabeledIntent> labelIntentList) {
        if (labelIntentList == null) {
            return;
        }

        if (labelIntentList.size() > 0) {
            Collections.reverse(labelIntentList);
            Intent chooserIntent = null;
            if (HnNotePadApplication.isSupportExtraExcludeComponents()) {

                ComponentName[] componentName = new ComponentName[labelIntentList.size()];
                for (int i = 0; i < labelIntentList.size(); i++) {
                    componentName[i] = (labelIntentList.get(i)).getComponent();
                }
                LabeledIntent firstIntent = labelIntentList.get(0);
                firstIntent.setComponent(null);
                chooserIntent = Intent.createChooser(firstIntent,
                        getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
                chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, componentName);
            } else {
                chooserIntent = Intent.createChooser(labelIntentList.remove(0),
                        getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        labelIntentList.toArray(new LabeledIntent[labelIntentList.size()]));
            }
            try {
                startActivity(chooserIntent);
            } catch (Resources.NotFoundException ex) {
                canShare = true;
                AppLogger.w(TAG, "shareImg resource not found");
            } catch (ActivityNotFoundException ex) {
                canShare = true;
                AppLogger.w(TAG, "shareImg Activity not found");
            }
        }
    }

    /**
     * Resolves sendIntent and turns matching activities into LabeledIntents whose role depends on
     * exclusion support. With support it collects the slot apps and this app's own package, to be
     * excluded from the chooser. Without it, it collects the other apps that don't pass b_2.fa, to
     * be offered as initial intents, leaving out slot apps, this app and one more package named in
     * the code.
     */
    private List<LabeledIntent> queryShareIntents(Intent sendIntent) {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> shareList = new ArrayList<LabeledIntent>(10);

        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;

            boolean isExclude;
            if (HnNotePadApplication.isSupportExtraExcludeComponents()) {
                // these entries are handed to the chooser as excluded components
                isExclude = mList.contains(packageName)
                        || packageName.contains(ImageShareActivity.this.getPackageName());
            } else {
                isExclude = !b_2.fa(packageName)
                        && !packageName.contains(ImageShareActivity.this.getPackageName());
                isExclude = isExclude && !mList.contains(packageName)
                        && !packageName.contains("com.hihonor.android.instantshare");
            }
            if (isExclude) {
                // sendIntent is reused: its component is set to each match before the
                // LabeledIntent is built from it.
                sendIntent.setComponent(new ComponentName(packageName,
                        info.activityInfo.name));
                DeviceUtils.setSafetyFlag(sendIntent);
                shareList.add(new LabeledIntent(sendIntent, packageName, info.loadLabel(pm),
                        info.icon));
            }
        }
        return shareList;
    }

    /**
     * Starts the prepared intent and shows a toast when no activity can handle it; a null intent
     * is ignored.
     */
    private void startActivityForSingle(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            DeviceUtils.setSafetyFlag(intent);
            startActivity(intent);
        } catch (ActivityNotFoundException actEx) {
            Toast.makeText(this, getString(R.string.share_activity_exception_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps each bottom button and radio button to its action by view id. Slot buttons pass the
     * matching icon view, whose tag holds the package name. Radio taps switch mode, refresh the
     * bar and re-run loadShareImage, which only relays out once pieces exist.
     */
    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId) {
                case R.id.ll_bottom_center:
                    handleMenuClick(centerMenuImage);
                    break;
                case R.id.ll_bottom_right:
                    handleMenuClick(rightMenuImage);
                    break;
                case R.id.ll_bottom_left:
                    handleMenuClick(leftMenuImage);
                    break;
                case R.id.ll_bottom_copy:
                    OrientationUtils.reportNoteShareTextCopyClick(ImageShareActivity.this);
                    copyNoteText();
                    break;
                case R.id.ll_bottom_save:
                    OrientationUtils.reportNoteShareImgSaveClick(ImageShareActivity.this);
                    // Without the storage permission this requests it with code 10101 and returns;
                    // onRequestPermissionsResult handles the answer.
                    if (!PermissionUtils.checkOrRequest(ImageShareActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            10101)) {
                        return;
                    }
                    saveImage();
                    break;
                case R.id.radio_img:
                    OrientationUtils.reportNoteShareCaseImage(ImageShareActivity.this);
                    isImageShare = true;
                    refreshShareView();
                    loadShareImage(imagePath);
                    break;
                case R.id.radio_txt:
                    OrientationUtils.reportNoteShareCaseText(ImageShareActivity.this);
                    isImageShare = false;
                    refreshShareView();
                    loadShareImage(imagePath);
                    break;
                case R.id.ll_bottom_more:
                    if (isImageShare) {
                        OrientationUtils.reportNoteShareImgMoreClick(ImageShareActivity.this);
                    } else {
                        OrientationUtils.reportNoteShareTextMoreClick(ImageShareActivity.this);
                    }
                    shareToMore();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the text-mode intent in the background and queries apps for it. canShare is cleared
     * before the work starts; it stays cleared, and mFinished is set, only when a chooser is
     * shown, otherwise it is set back so the more button works again.
     */
    private class ShareChooserTask extends AsyncTask<Void, Void, List<LabeledIntent>> {
        private boolean mFinished;

        @Override
        protected List<LabeledIntent> doInBackground(Void... params) {
            // Create intent to check all apps context.
            if (buildShareIntent() == null) {
                return Collections.emptyList();
            }
            return queryShareIntents(buildShareIntent());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
            canShare = false;
        }

        @Override
        protected void onPostExecute(List<LabeledIntent> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null && !result.isEmpty()) {
                showShareChooser(result);
                mFinished = true;
            } else {
                canShare = true;
            }
        }

        public boolean isFinished() {
            return mFinished;
        }
    }

    /**
     * Captures the preview to a cache image, grants read access on it to every package with a
     * default-matching image send activity, then returns the LabeledIntents from queryShareIntents
     * for that intent. An empty list is returned when no capture was saved, which re-enables the
     * more button.
     */
    private class ShareFileChooserTask extends AsyncTask<Void, Void, List<LabeledIntent>> {
        private boolean mFinished;

        @Override
        protected List<LabeledIntent> doInBackground(Void... params) {
            Uri bitmapUri = saveBitmapToCacheUri(getApplicationContext());
            if (bitmapUri == null) {
                AppLogger.e(TAG, "get bitmap uri is null ");
                return Collections.emptyList();
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                getBaseContext().grantUriPermission(packageName, bitmapUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return queryShareIntents(shareIntent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
            canShare = false;
        }

        @Override
        protected void onPostExecute(List<LabeledIntent> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null && !result.isEmpty()) {
                showShareChooser(result);
                mFinished = true;
            } else {
                canShare = true;
            }
        }

        public boolean isFinished() {
            return mFinished;
        }
    }

    private class SingleShareTask extends AsyncTask<Void, Void, Uri> {

        private boolean mFinished;

        private String mPackageName;

        SingleShareTask(String packageName) {
            mPackageName = packageName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(66048, 500L);
            }
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return saveBitmapToCacheUri(getApplicationContext());
        }

        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            if (mHandler != null) {
                mHandler.removeMessages(66048);
            }
            dismissProgressDialog();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, result);
            shareIntent.setType("image/*");
            shareIntent.setPackage(mPackageName);
            startActivityForSingle(shareIntent);
            mFinished = true;
        }

        public boolean isFinished() {
            return mFinished;
        }
    }

    /**
     * Builds the text-mode intent with buildShareIntent in the background and starts it pinned to
     * one package; a null intent, when there is no note, starts nothing and leaves mFinished
     * false.
     */
    private class PackageShareTask extends AsyncTask<Void, Void, Intent> {

        private boolean mFinished;

        private String mPackageName;

        public PackageShareTask(String packageName) {
            mPackageName = packageName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(66048, 500L);
            }

        }

        @Override
        protected Intent doInBackground(Void... params) {
            return buildShareIntent();
        }

        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);
            if (mHandler != null) {
                mHandler.removeMessages(66048);
            }
            dismissProgressDialog();
            if (result == null) {
                return;
            }
            result.setPackage(mPackageName);
            startActivityForSingle(result);
            mFinished = true;
        }

        public boolean isFinished() {
            return mFinished;
        }

    }

    /**
     * Builds a message/rfc822 intent for an email app or WORKS_PACKAGE_NAME. In text mode outside
     * sketch shares it needs the note: text-only notes send rich text as HTML with the plain text
     * as text/plain, audio or text notes use fillTextIntent and the rest fillImageIntent. Image
     * mode and sketch shares only attach the captured image through fillGraffitiIntent.
     */
    private class EmailShareTask extends AsyncTask<Void, Void, Intent> {

        private boolean mFinished;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(66048, 500L);
            }
        }

        @Override
        protected Intent doInBackground(Void... params) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("message/rfc822");
            if (!isImageShare && !fromSketch) {
                if (sNoteManager != null) {
                    String noteTitle = sNoteManager.getTitle();
                    // The title becomes the subject only when it isn't blank.
                    if (!TextUtils.isEmpty(noteTitle.trim())) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, noteTitle);
                    }
                } else {
                    // Without a note no intent is built and onPostExecute starts nothing.
                    return null;
                }

                if (isTextOnly()) {
                    AppLogger.i(TAG, "only has text");
                    String html = sNoteManager.getRichText();
                    if (!TextUtils.isEmpty(html)) {
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra("hnnotepad_html", wrapHtml(html));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, sNoteManager.getPlainText());
                    }
                } else if (hasAudio || hasText) {
                    shareIntent = fillTextIntent(shareIntent);
                } else {
                    AppLogger.i(TAG, "has pic or graffi");
                    shareIntent = fillImageIntent(shareIntent);
                }
            } else {
                // A null result here, when no image URI was made, means onPostExecute starts
                // nothing.
                shareIntent = fillGraffitiIntent(shareIntent, false);
            }
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);
            if (mHandler != null) {
                mHandler.removeMessages(66048);
            }
            dismissProgressDialog();
            if (result == null) {
                return;
            }
            // Email shares pass the intent and the base context to b_2.b before starting; other
            // shares are pinned to WORKS_PACKAGE_NAME.
            if (isEmailShare) {
                b_2.b(getBaseContext(), result);
            } else {
                result.setPackage(WORKS_PACKAGE_NAME);
            }
            startActivityForSingle(result);
            mFinished = true;
        }

        public boolean isFinished() {
            return mFinished;
        }
    }

    /**
     * Decodes the note image off the UI thread and slices it into pieces at most 5000 px high for
     * the long preview. Images taller than 60000 px are decoded again at half size in RGB_565. A
     * failed decode returns the current bitmapPieces, and a null result leaves the preview as it
     * was.
     */
    private class BitmapLoadTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

        private boolean mFinished;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(66048, 500L);
            }

        }

        @Override
        protected ArrayList<Bitmap> doInBackground(String... params) {
            // With no path argument the existing pieces are returned unchanged.
            if (params.length <= 0) {
                return bitmapPieces;
            }
            String imgPath = params[0];
            // 进行图片切割
            int splitHeight = 5000; // 切割参数，每隔 splitHeight 像素切割一次
            int piceCount = 0;
            Rect r = new Rect();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bitmap = DeviceUtils.decodeFile(imgPath, options);
            int bitmapHeight = 0;
            if (bitmap != null) {
                bitmapHeight = bitmap.getHeight();
            }
            // For example a 70000 px image re-decoded with inSampleSize 2 is about 35000 px high,
            // which gives 7 pieces.
            if (bitmapHeight > 60000) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                bitmap = DeviceUtils.decodeFile(imgPath, options);
            }
            if (bitmap == null) {
                return bitmapPieces;
            }
            int bitmapHeightNew = bitmap.getHeight();
            // Piece count is the height divided by 5000, rounded up: 12000 px gives 3 pieces
            // covering 0 to 5000, 5000 to 10000 and 10000 to 12000.
            if (bitmapHeightNew % splitHeight == 0) {
                piceCount = bitmapHeightNew / splitHeight;
            } else {
                piceCount = bitmapHeightNew / splitHeight + 1;
            }
            int bitmapWidth = bitmap.getWidth();
            ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>(piceCount);
            for (int i = 0; i < piceCount; i++) {
                r.left = 0;
                r.top = splitHeight * i;
                r.right = bitmapWidth;
                if (splitHeight * (i + 1) >= bitmapHeightNew) {
                    r.bottom = bitmapHeightNew;
                } else {
                    r.bottom = splitHeight * (i + 1);
                }
                mBitmaps.add(i, Bitmap.createBitmap(bitmap, 0, r.top, bitmapWidth,
                        r.bottom - r.top));
            }
            return mBitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            if (mHandler != null) {
                mHandler.removeMessages(66048);
            }
            dismissProgressDialog();
            if (result == null) {
                AppLogger.e(TAG, "Get bitmap by path is null.");
                return;
            }

            // Pieces are stored before the relayout, so later loadShareImage calls skip decoding.
            bitmapPieces = result;
            resizeDetailLayout();
            mFinished = true;
        }

        public boolean isFinished() {
            return mFinished;
        }
    }

}
