/*
 * Previews a note as a long rendered image or as text and hands it to other apps. onCreate reads
 * the content flags and image path from the launch intent. It builds the views and then slices the
 * image at mImagePath on a background task into strips for the long image view. Radio buttons
 * switch between image and text mode, and each switch re-runs displayView and loadSharePath. Every
 * share action runs in an AsyncTask: it builds the intent off the UI thread, either from a capture
 * of the on-screen content written to the cache and exposed through FileProvider, or from the
 * static NoteManager, and starts the target on the UI thread. mUiHandler shows a delayed spinner
 * that each task cancels when it finishes, and the text paths need setNoteManager to have been
 * called before they run.
 */
package com.hihonor.notes.share;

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
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.ImmersiveUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notepad.notes.ui.BlurLinearLayout;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.views.SuperLongImageView;
import com.hihonor.uikit.hweffect.engine.HwBlurEngine;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import broadcast.LocalBroadcastHelper;
import screen.FoldScreenUtils2;
import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ImageShareActivity extends BaseCurvedScreenActivity {

    private static final String TAG = "ImageShareActivity";
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_WPS = "cn.wps.moffice_eng";
    private static final String PACKAGE_MMS = "com.hihonor.mms";
    private static final String PACKAGE_MESSAGES = "com.google.android.apps.messaging";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";
    private static final String PACKAGE_EMAIL = "com.hihonor.email";
    /**
     * Quick-share candidates for the China region, in priority order; addAvailableSharePackages
     * keeps the first three that are installed.
     */
    private static final String[] SHARE_PACKAGES_ARRAY = {
            PACKAGE_WECHAT,
            WebShareActivity.WELINK_PACKAGE,
            PACKAGE_EMAIL,
            PACKAGE_WPS,
            PACKAGE_WEIBO,
            PACKAGE_MMS
    };

    /**
     * Quick-share candidates outside the China region; with two entries, at most two of the three
     * bottom slots are filled from it.
     */
    private static final String[] SHARE_PACKAGES_ARRAY_EX = {PACKAGE_EMAIL, PACKAGE_MESSAGES};
    /**
     * Used both as the SharedPreferences file name and as the key of a boolean in it; true hides
     * the watermark bar and changes the border margins.
     */
    private static final String WS_EMPTY = "watermark_edittext_empty";
    /**
     * Authority passed to FileProvider.getUriForFile for every cache or note file this screen
     * hands to another app.
     */
    private static final String FILESHARE_AUTHORITY = "com.hihonor.notepad";
    // 保存图片成功
    private static final int SAVE_PIC_SUCCESS = 65794;
    // 保存图片失败
    private static final int SAVE_PIC_FAIL = 65795;
    // 显示加载对话框
    private static final int SHOW_PROGRESS_DIALOG = 66048;
    // 显示加载对话框，延迟时间
    private static final int SHOW_PROGRESS_DIALOG_DELAY = 500;
    // 加载超长图每片的高度
    private static final int LONG_IMAGE_HEIGHT = 5000;
    // 创建截图最多尝试次数
    private static final float SCALE_RATE_10 = 10.0F;
    /**
     * Zero bound used for the title height checks and as the y offset of scrollToEdgeView.
     */
    private static final int NORMAL_0 = 0;
    // 最小字体
    private static final float SCALE_FONT_SIZE_9 = 9F;

    /**
     * Flag value handed unchanged to IntentExEx.addHwFlags on the media-scan broadcast in
     * saveImageToPicturesDir.
     */
    private static final int ZERO_16 = 16;

    // 快捷分享按钮最多显示的应用个数
    private static final int SHARE_APP_COUNT = 3;

    /**
     * Static, so it is shared by every instance of this screen and outlives the instance until
     * onDestroy clears it; setNoteManager must fill it before launch, and each text path checks it
     * for null first.
     */
    private static NoteManager sNoteManager;

    /**
     * Added before the int cast in splitBitmapByHeight so the width ratio rounds to the nearest
     * whole number, e.g. 1.6 + 0.5 = 2.1 gives 2.
     */
    private static final float PALETTE = 0.5F;

    /**
     * Read from the "is_need" extra; only when true does setDetailWidth clamp and possibly halve
     * the detail width in landscape or on large screens.
     */
    boolean needResize = false;

    /**
     * true: image share mode; false: text share mode
     */
    boolean isImageMode = true;

    /**
     * hasPic true mean current note has picture
     */
    boolean hasPic = false;

    /**
     * hasText true mean current note has text
     */
    boolean hasText = false;

    /**
     * hasAudio true mean current note has Voice
     */
    boolean hasAudio = false;

    /**
     * hasGraffiti true mean current note has graffiti
     */
    boolean hasGraffiti = false;

    /**
     * fromSketch true mean the share comes from the sketch activity
     */
    boolean fromSketch = false;
    /**
     * isDarkTheme true mean current activity view is DarkTheme
     */
    boolean isDarkTheme = false;
    /**
     * true: share by email; false: share to the web share package
     */
    boolean mIsEmail = false;
    private int mScreenDirection = 0;
    /**
     * At most one spinner is kept here; showShareProgress replaces any old one, and the handler or
     * a task's onPostExecute dismisses it.
     */
    private ProgressDialog mProgressDialog = null;
    private ScrollView mScrollView;
    private HwHorizontalScrollView mHorizontalScrollView;
    private HwToolbar mToolbar;
    /**
     * Path of the rendered note image, taken from the "imgUri" extra or the saved state; it feeds
     * LongImageLoadTask and exportImageUriFromPath.
     */
    private String mImagePath;
    private SuperLongImageView mLongImageView;
    private LinearLayout mLlShareContent;
    private HwRadioButton radioButtonImage;
    private HwRadioButton radioButtonText;
    /**
     * click listener of the share buttons
     */
    private ShareButtonClickListener mClickListener;
    private SharedPreferences mSpWaterMark;
    private SharedPreferences mSpWaterMarkEdit;
    /**
     * share content layout
     */
    private LinearLayout mSouceLayout;
    private BlurLinearLayout mShareAppLayout;
    private LinearLayout mRlAudio;
    private LinearLayout mDetailLayout;
    private HwTextView mTvBlank;

    private ShareItemImageView mTitleImage;
    private LongImageLoadTask mLongImageTask;
    /**
     * Horizontal strips of the note image, each at most LONG_IMAGE_HEIGHT pixels tall; while
     * non-null, loadSharePath reuses them instead of decoding again, and splitBitmapByHeight may
     * replace the first strip.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Pixel height of the title area at the top of the image, from the "title_heigth" extra; in
     * text mode with audio this area is cut off and shown above the audio card.
     */
    private float mTitleHeight;
    /**
     * mTopBitmap and mBottomBitmap are the title part and the remainder of the first strip; each
     * is created once per image and reset in onNewIntent.
     */
    private Bitmap mTopBitmap;
    private Bitmap mBottomBitmap;
    private PackageShareTask mPackageShareTask;
    private EmailShareTask mEmailShareTask;
    private ImageUriShareTask mImageUriShareTask;
    private ShareTargetQueryTask mShareTargetTask;
    private ShareIntentQueryTask mShareIntentTask;
    private HwTextView mWaterMark;
    private LinearLayout mShareBottom;
    private LinearLayout mLlShareBorder;
    private LinearLayout mLlBottomLeft;
    private LinearLayout mLlBottomCenter;
    private LinearLayout mLlBottomRight;
    private LinearLayout mLlShareMore;
    private LinearLayout mLlShareCopy;
    private LinearLayout mLlShareSave;
    private ImageView mIvAudio;
    private ImageView mImgLeft;
    private ImageView mImgCenter;
    private ImageView mImgRight;
    private ImageView mIvShareSave;
    private ImageView mIvShareCopy;
    private ImageView mIvShareMore;
    private HwTextView mTvAudio;
    private HwTextView mTvShareLeft;
    private HwTextView mTvShareCenter;
    private HwTextView mTvShareRight;
    private HwTextView mShareSaveText;
    private HwTextView mShareCopyText;
    private HwTextView mShareMoreText;
    private HwCardView mCardAudio;
    /**
     * Smallest pixel text size found among the shrunk bottom labels; Float.MAX_VALUE means no
     * label was measured yet.
     */
    private float mMinTextSize = Float.MAX_VALUE;
    /**
     * Last bitmap captured or decoded for sharing; it is written from background tasks and the
     * save thread.
     */
    private Bitmap mShareBitmap = null;
    /**
     * Packages bound to the three quick-share slots; refreshSharePackages clears and refills it,
     * and both fill methods stop at SHARE_APP_COUNT.
     */
    ArrayList<String> mShareAppPackages = new ArrayList<>(3);
    private HwImmersiveMode mImmersiveMode;
    /**
     * Set to false while a "more" query task runs so extra taps do nothing; it becomes true again
     * on an empty result, on a chooser launch failure, or in onResume.
     */
    private boolean shareReady = true;

    /**
     * Paper-style drawable id of the note from the "background_id" extra; 0 or any unknown id maps
     * to the default style and no border.
     */
    private int applyBackgroundId = 0;

    /**
     * Created on the main thread, so its messages run there; the save thread posts its result
     * here, and tasks post SHOW_PROGRESS_DIALOG with a 500 ms delay so the spinner appears only
     * for slow work, removing it in onPostExecute.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_PIC_SUCCESS:
                    // Both result branches dismiss the spinner that saveImageToGallery showed
                    // before the toast.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(ImageShareActivity.this,
                            getString(R.string.note_toast_save_pic_success), Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_PIC_FAIL:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(ImageShareActivity.this,
                            getString(R.string.note_toast_save_pic_fail), Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_PROGRESS_DIALOG:
                    showShareProgress(R.string.loading);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts the title and the note text on the clipboard as plain text, with checklist marks
     * removed by appendTextLines. With no manager or empty text it returns before copying and
     * shows no toast. A SecurityException from the clipboard is only logged, and the "copied"
     * toast still shows.
     */
    private void copyToClipboard() {
        if (sNoteManager == null || TextUtils.isEmpty(sNoteManager.getTabTxt())) {
            NotePadLog.error(TAG, "sNoteManager is null or text is null");
            return;
        }
        String tabTxt = sNoteManager.getTabTxt();
        String title = sNoteManager.getTitle();
        StringBuilder stringBuilder = new StringBuilder(50);
        // The title is added only when it has non-whitespace characters, followed by the platform
        // line separator.
        if (!TextUtils.isEmpty(title.trim())) {
            stringBuilder.append(title).append(System.lineSeparator());
        }
        if (!TextUtils.isEmpty(tabTxt.trim())) {
            stringBuilder = appendTextLines(tabTxt, stringBuilder);
        }
        try {
            ((ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE)).setText(stringBuilder.toString());
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "security exception, permission denied");
        }
        Toast.makeText(this, getString(R.string.note_toast_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives a menu icon the pressed-state background that matches the current theme; a null view
     * is skipped.
     */
    private void setLayoutPressBg(ImageView layout) {
        if (layout == null) {
            return;
        }
        if (CommonUtils2.isNovaTheme(this)) {
            layout.setBackgroundResource(R.drawable.menu_pressed_bg_nova);
        } else {
            layout.setBackgroundResource(R.drawable.menu_pressed_bg);
        }
    }

    /**
     * Stores the manager in the static field that every text share path reads; callers set it
     * before starting this screen.
     */
    public static void setNoteManager(NoteManager noteManager) {
        sNoteManager = noteManager;
    }

    /**
     * Adds the safety flag before starting a single known target; a missing target app shows a
     * toast instead of crashing.
     */
    private void startActivityForSingle(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            CommonUtils2.setSafetyFlag(intent);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.share_activity_exception_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the ACTION_SEND intent for text mode from the content flags and returns null without
     * a manager. Text only gives text/plain with subject and text. No text and no audio goes to
     * buildImageIntent. Graffiti with text or audio goes to buildGraffitiIntent, and anything else
     * to buildMixedIntent. For example, text plus one picture and no graffiti ends in
     * buildMixedIntent. It runs on background threads from PackageShareTask and
     * ShareIntentQueryTask.
     */
    private Intent buildShareIntent() {
        if (null == sNoteManager) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (hasOnlyText()) {
            NotePadLog.error(TAG, "only has text");
            intent.setType("text/plain");
            String title = sNoteManager.getTitle();
            String content = sNoteManager.getTabTxt();
            if (!TextUtils.isEmpty(title.trim())) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            if (!TextUtils.isEmpty(content)) {
                String textInfo = content;
                intent.putExtra(Intent.EXTRA_TEXT, textInfo != null ? textInfo.trim() : null);
            }
            return intent;
        }

        // Without text or audio, the content can only be pictures or graffiti.
        if (!hasAudio && !hasText) {
            NotePadLog.error(TAG, "has pic or graffi");
            buildImageIntent(intent);
        } else if (hasGraffiti) {
            NotePadLog.error(TAG, "has graffi");
            buildGraffitiIntent(intent);
        } else {
            buildMixedIntent(intent);
        }
        return intent;
    }

    /**
     * Reads the package name that bindSharePackage stored as the icon's tag; a slot that was never
     * bound has no tag and is ignored. The two mail-like targets go through EmailShareTask, with
     * mIsEmail choosing the package in onPostExecute, and all others go through shareToPackage.
     */
    private void onShareTargetClick(View view) {
        if (view == null) {
            NotePadLog.error(TAG, "doMenuClick error");
            return;
        }
        final String packageName = (String) view.getTag();

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (PACKAGE_WECHAT.equals(packageName)) {
            NotePadReporter.reportNoteShareImgWechat(this, isImageMode);
            shareToPackage(PACKAGE_WECHAT);
        } else if (WebShareActivity.WELINK_PACKAGE.equals(packageName)) {
            NotePadReporter.reportNoteShareTextWelink(this, isImageMode);
            // mIsEmail must be set before the task starts, because EmailShareTask.onPostExecute
            // reads it to pick the target package.
            mIsEmail = false;
            startEmailShare();
        } else if (PACKAGE_EMAIL.equals(packageName)) {
            if (isImageMode) {
                NotePadReporter.reportNoteShareImgEmail(this);
            } else {
                NotePadReporter.reportNoteShareTextEmail(this);
            }
            mIsEmail = true;
            startEmailShare();
        } else if (PACKAGE_WPS.equals(packageName)) {
            shareToPackage(PACKAGE_WPS);
        } else if (PACKAGE_WEIBO.equals(packageName)) {
            NotePadReporter.reportNoteShareImgWeibo(this);
            shareToPackage(PACKAGE_WEIBO);

        } else if (PACKAGE_MMS.equals(packageName)) {
            NotePadReporter.reportNoteShareTextMms(this);
            shareToPackage(PACKAGE_MMS);
        } else if (PACKAGE_MESSAGES.equals(packageName)) {
            shareToPackage(PACKAGE_MESSAGES);
        }
    }

    /**
     * Shrinks each single-word label until it fits, then gives all six labels the smallest size
     * found so the row looks uniform. If that smallest size is below 9 sp in pixels, each label
     * keeps its own size.
     */
    private void fitTextSizes() {
        textViewFitWidth(mTvShareLeft);
        textViewFitWidth(mTvShareCenter);
        textViewFitWidth(mTvShareRight);
        textViewFitWidth(mShareSaveText);
        textViewFitWidth(mShareCopyText);
        textViewFitWidth(mShareMoreText);
        if (mMinTextSize != Float.MAX_VALUE) {
            if (mMinTextSize < CommonUtils2.spToPx(this, SCALE_FONT_SIZE_9)) {
                return;
            }
            if (mTvShareLeft != null) {
                mTvShareLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
            if (mTvShareCenter != null) {
                mTvShareCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
            if (mTvShareRight != null) {
                mTvShareRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
            if (mShareSaveText != null) {
                mShareSaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
            if (mShareCopyText != null) {
                mShareCopyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
            if (mShareMoreText != null) {
                mShareMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
            }
        }
    }

    /**
     * Shows the spinner at once and saves on a plain worker thread; the result comes back through
     * mUiHandler, which dismisses the spinner and shows a toast.
     */
    private void saveImageToGallery() {
        showShareProgress(R.string.wait_turn_picture);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (saveImageToPicturesDir()) {
                    mUiHandler.sendEmptyMessage(SAVE_PIC_SUCCESS);
                } else {
                    mUiHandler.sendEmptyMessage(SAVE_PIC_FAIL);
                }
            }
        })
                .start();
    }

    /**
     * Returns a new bitmap that is dynamicPadding wider and taller than the input, filled with the
     * theme's card color, with the input drawn centered. For example, 1000x2000 px at 3x density,
     * where 32 dp is 96 px, gives 1096x2096 with a 48 px margin on every side. A null bitmap or a
     * zero size gives an empty Optional.
     */
    private Optional<Bitmap> addCardBackground(Bitmap bitmap) {
        if (bitmap == null || getResources() == null) {
            return Optional.empty();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > 0 && height > 0) {
            NotePadLog.info(TAG, "Draw bitmap background.");
            int dynamicPadding = CommonUtils2.dpToPx(this, 32.0F);
            // 在原本的bitmap基础上, 往四个边多扩展该padding.
            Bitmap cardBitmap = Bitmap.createBitmap(width + dynamicPadding,
                    height + dynamicPadding,
                    bitmap.getConfig());
            Canvas canvas = new Canvas(cardBitmap);
            canvas.drawColor(getResources().getColor(
                    isDarkTheme ? R.color.share_card_color1 : R.color.share_card_color,
                    getTheme()));
            // Shifting by half the padding on both axes centers the original inside the larger
            // card.
            canvas.translate(dynamicPadding / 2.0f, dynamicPadding / 2.0f);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            return Optional.ofNullable(cardBitmap);
        }
        NotePadLog.error(TAG, "The bitmap width or height is zero.");
        return Optional.empty();
    }

    /**
     * Resolves the activities for the intent and wraps each kept one as a LabeledIntent pinned to
     * that component. When exclude-components is supported, it keeps only the quick-share packages
     * and packages containing this app's name, because showShareChooser uses those as exclusions.
     * Otherwise it drops them along with email and instant-share packages, and the rest become the
     * chooser's initial entries.
     */
    private List<LabeledIntent> queryIntentTargets(Intent intent) {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
        List<LabeledIntent> labelList = new ArrayList<>(10);
        for (ResolveInfo ri : resInfos) {
            String resPkgName = ri.activityInfo.packageName;
            if (HnNotePadApplication.isExcludeComponentsSupported()) {
                if (!mShareAppPackages.contains(resPkgName)
                        && !resPkgName.contains(getPackageName())) {
                    continue;
                }
            } else {
                boolean addApp = !PackageUtils.isEmailPackage(resPkgName)
                        && !resPkgName.contains(getPackageName());
                if (mShareAppPackages.contains(resPkgName)
                        || resPkgName.contains("com.hihonor.android.instantshare")
                        || !addApp) {
                    continue;
                }
            }

            // The same intent object is given each component in turn before it is wrapped.
            intent.setComponent(new ComponentName(resPkgName, ri.activityInfo.name));
            CommonUtils2.setSafetyFlag(intent);
            labelList.add(new LabeledIntent(
                    intent, resPkgName, ri.loadLabel(pm), ri.icon));
        }
        return labelList;
    }

    /**
     * Captures mLlShareContent, writes it to a new cache file with a generated name, and returns a
     * FileProvider content URI for it. It returns null for a null context or a failed capture.
     * Background tasks call it with the application context.
     */
    private Uri buildImageUri(Context context) {
        FileOutputStream fos = null;
        if (null == context) {
            NotePadLog.warn(TAG, "context is null.");
            return null;
        }
        mShareBitmap = captureView(mLlShareContent);
        if (mShareBitmap == null) {
            NotePadLog.warn(TAG, "captured bitmap is null.");
            return null;
        }
        // A fresh generated name per call keeps one share from overwriting the file of another
        // still being read.
        String icode = NotesUtils.generateNoteName();
        icode = icode + ".jpg";
        File cacheNewFile = new File(context.getCacheDir(), icode);
        try {
            fos = new FileOutputStream(cacheNewFile);
            if (mShareBitmap != null) {
                int quality = NotesUtils.getCompressQuality(mShareBitmap);
                mShareBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "flushing occur exception");
        } catch (NullPointerException e) {
            NotePadLog.warn(TAG, "getBitmap occur NullPointerException");
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NotePadLog.warn(TAG, "getBitmap ioexception");
                }
            }
        }
        // A failed capture returns above, before the file is opened, so no empty file gets a URI.
        if (cacheNewFile.exists()) {
            return FileProvider.getUriForFile(context,
                    FILESHARE_AUTHORITY, cacheNewFile);
        } else {
            return null;
        }
    }

    /**
     * Maps a paper style to its night or light drawable; 0 or any other id falls back to the
     * default pair.
     */
    private int pickBackgroundRes(int bgId, boolean isDarkTheme) {
        switch (bgId) {
            case R.drawable.background_pointstyle:
                return isDarkTheme ? R.drawable.background_pointstyle_night
                        : R.drawable.background_pointstyle_light;
            case R.drawable.background_retrostyle:
                return isDarkTheme ? R.drawable.background_retrostyle_night
                        : R.drawable.background_retrostyle_light;
            case R.drawable.background_sketchstyle:
                return isDarkTheme ? R.drawable.background_sketchstyle_night
                        : R.drawable.background_sketchstyle_light;
            default:
                return isDarkTheme ? R.drawable.background_default_night
                        : R.drawable.background_default_light;
        }
    }

    /**
     * Copies the note's audio file into the cache through ShareUtils.copyFile and returns the
     * copy's URI, or null when the note has no audio path. sNoteManager is dereferenced without a
     * check, so callers must ensure it is set.
     */
    private Uri copyAudioUri() {
        String audioUriString = sNoteManager.getAudioUri();

        if (!TextUtils.isEmpty(audioUriString)) {
            File fromAudio = new File(audioUriString);
            Uri toAudio = Uri.fromFile(fromAudio);
            return ShareUtils.copyFile(this, toAudio, getCacheDir(), false, null);
        }
        return null;
    }

    /**
     * Border drawable for a paper style; 0 means no border, which applyBackgroundStyle turns into
     * a transparent background.
     */
    private int pickBorderRes(int bgId) {
        switch (bgId) {
            case R.drawable.background_pointstyle:
                return R.drawable.share_bg_border_point;
            case R.drawable.background_retrostyle:
                return R.drawable.share_bg_border_retro;
            case R.drawable.background_sketchstyle:
                return R.drawable.share_bg_border_sketch;
            default:
                return 0;
        }
    }

    /**
     * Decodes the image at mImagePath, wraps it in the card background, and writes it as JPEG to a
     * new cache file, returning that file's URI. isExistPath is true when no path is set, so it
     * returns null then, and also when the file is missing. If decoding fails, or the cache file
     * does not exist afterwards, the URI of the original file is returned instead.
     */
    private Uri exportImageUriFromPath(Context context) {
        // 判断图片路径是否存在：不存在，return null; 存在，创建新文件到缓存路径；
        boolean isExistPath = TextUtils.isEmpty(mImagePath);
        if (isExistPath || null == context) {
            return null;
        }
        File file = new File(mImagePath);
        if (!file.exists()) {
            return null;
        }
        Uri originImageUri = FileProvider.getUriForFile(
                this, FILESHARE_AUTHORITY, file);
        String icode = NotesUtils.generateNoteName();
        icode = icode + ".jpg";
        File cacheNewFile = new File(context.getCacheDir(), icode);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = getContentResolver().openInputStream(originImageUri);
            mShareBitmap = CommonUtils2.decodeStream(is);
            os = new FileOutputStream(cacheNewFile);
            // A failed decode shares the original image as it is; the finally block still closes
            // both streams.
            if (mShareBitmap == null) {
                return originImageUri;
            }
            int quality = NotesUtils.getCompressQuality(mShareBitmap);
            Optional<Bitmap> newBitmap = addCardBackground(mShareBitmap);
            if (newBitmap.isPresent()) {
                mShareBitmap = newBitmap.get();
                mShareBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                os.flush();
            }
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "flushing occur exception");
        } catch (NullPointerException e) {
            NotePadLog.warn(TAG, "getUriByPath occur NullPointerException");
        } finally {
            IoUtils2.closeInputStream(is);
            IoUtils2.closeOutputStream(os);
        }
        if (cacheNewFile.exists()) {
            return FileProvider.getUriForFile(context,
                    FILESHARE_AUTHORITY, cacheNewFile);
        } else {
            return originImageUri;
        }
    }

    private void appendImageTag(StringBuffer htmlBuf, Uri iUri) {
        if (htmlBuf == null || iUri == null) {
            return;
        }
        htmlBuf.append("<img style=\"width: 100%;")
                .append("height:auto;\" ")
                .append(" src=\"")
                .append(iUri.toString())
                .append("\"/>")
                .append("<br>");
    }

    /**
     * Attaches one rendered image to the intent. In text mode with audio, it uses the stored image
     * with a card background; otherwise it captures the on-screen content. The image also goes
     * into the "hnnotepad_html" extra as an img tag. When needAddRecord is set and the audio copy
     * succeeds, the intent becomes SEND_MULTIPLE with audio then image in EXTRA_STREAM, and the
     * audio alone in "hnnotepad_extra_attachment". It returns null when no image URI could be
     * made.
     */
    private Intent attachImageAndHtmlTo(Intent intent, boolean needAddRecord) {
        Uri iUri = null;
        if (!isImageMode && hasAudio) {
            iUri = exportImageUriFromPath(this);
        } else {
            iUri = buildImageUri(this);
        }
        if (null == iUri || null == intent) {
            return null;
        }
        StringBuffer htmlBuf = new StringBuffer(120);
        appendImageTag(htmlBuf, iUri);
        // Read permission on the URI is set before it leaves this app.
        ShareUtils.setSpecialUriPermission(iUri, this);
        intent.putExtra("hnnotepad_html",
                buildHtmlContent(htmlBuf.toString()));
        // should to add wav to attachment in these statuses
        if (hasAudio && needAddRecord) {
            Uri audioUri = copyAudioUri();
            if (audioUri != null) {
                ArrayList<Uri> audioList = new ArrayList<>(10);
                audioList.add(audioUri);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra("hnnotepad_extra_attachment", audioList);
                ArrayList<Uri> shareUris = new ArrayList<>(10);
                shareUris.add(audioUri);
                shareUris.add(iUri);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                ShareUtils.setSpecialUriListPermission(shareUris, this);
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, iUri);
        }
        return intent;
    }

    /**
     * Clears before refilling so repeated layout passes do not duplicate entries; the region picks
     * which candidate list and which install check are used.
     */
    private void refreshSharePackages() {
        mShareAppPackages.clear();
        if (CommonUtils2.isChinaRegion()) {
            addAvailableSharePackages(SHARE_PACKAGES_ARRAY);
        } else {
            addInstalledSharePackages(SHARE_PACKAGES_ARRAY_EX);
        }
    }

    private boolean hasOnlyText() {
        return hasText && !hasPic && !hasAudio && !hasGraffiti;
    }

    /**
     * Reads the same flag as applyWatermark; the default false means the watermark is shown unless
     * the flag was stored as true.
     */
    private boolean isWatermarkEmpty() {
        SharedPreferences sharedPreferences = getSharedPreferences(WS_EMPTY,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(WS_EMPTY, false);
    }

    /**
     * Restores the mode, image path and strips saved for a recreated screen; when strips come
     * back, loadSharePath reuses them. initDatas runs after this in onCreate and reassigns
     * isImageMode and mImagePath from the launch intent. When a path was saved, the screen
     * finishes unless the fixed-name cache file below exists.
     */
    private void restoreState(Bundle savedInstanceState) {
        isImageMode =
                CommonUtils2.getBundleBoolean(savedInstanceState, "isImageShare", true);
        mImagePath = CommonUtils2.getBundleString(savedInstanceState, "imgPath");
        bitmaps = savedInstanceState.getParcelableArrayList("bitmaps");
        NotePadLog.info(TAG, "onStoreInstanceState:isImageShare=" + isImageMode);
        if (!TextUtils.isEmpty(mImagePath)) {
            File file = new File(getCacheDir(), "DADKKWPOGJKA.jpg");
            if (file.exists()) {
                NotePadLog.info(TAG, "file exists , the imgPath is useful.");
            } else {
                NotePadLog.info(TAG, "file not exists .");
                finish();
            }
        }
    }

    /**
     * Fills an email intent for note content with pictures or graffiti but no text or audio.
     * Graffiti is sent as one captured image without audio. Otherwise each non-graffiti attachment
     * gets a <br> and an img tag in the html extra and a read grant. One URI uses SEND and several
     * use SEND_MULTIPLE. For example, two pictures give "<html><br><img .../><br><br><img
     * .../><br></html>". With no attachments, the intent is returned unchanged.
     */
    private Intent addShareUris(Intent intent) {
        if (sNoteManager == null) {
            return null;
        }
        if (intent == null) {
            return null;
        }

        if (hasGraffiti) {
            attachImageAndHtmlTo(intent, false);
            return intent;
        }

        ArrayList<Uri> shareUris = ShareUtils.convertToShareUriWithoutGraffiti(this, sNoteManager);
        if (shareUris.size() > 0) {
            StringBuffer htmlText = new StringBuffer(120);
            int uriCount = shareUris.size();
            for (int index = 0; index < uriCount; index++) {
                htmlText.append("<br>");
                appendImageTag(htmlText, shareUris.get(index));
                ShareUtils.setSpecialUriPermission(shareUris.get(index), this);
            }
            intent.putExtra("hnnotepad_html",
                    buildHtmlContent(htmlText.toString()));
            if (shareUris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                intent.setAction(Intent.ACTION_SEND);
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            }
        }
        return intent;
    }

    /**
     * Draws the view into a new ARGB_4444 bitmap of the view's size, first filled with the card
     * color so transparent areas come out as the card. If allocation runs out of memory, it
     * retries with the size scaled by 0.9 each time, for ten attempts in all, the last at about
     * 0.39. It returns null for a null or unmeasured view, or when every attempt fails.
     */
    private Bitmap captureView(View v) {
        if (v == null) {
            NotePadLog.error(TAG, "view is null.");
            return null;
        }
        int width = v.getWidth();
        int height = v.getHeight();
        if (!(width > 0 && height > 0)) {
            NotePadLog.error(TAG, "The bitmap width or height is zero.");
            return null;
        }
        Bitmap bitmap = null;
        float rate = 1.0F;
        int index = 0;
        // retry with a smaller size while memory is not enough
        while (bitmap == null && index < SCALE_RATE_10) {
            ++index;
            int scaleWidth = (int) (width * rate);
            int scaleHeight = (int) (height * rate);
            try {
                bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight,
                        Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                NotePadLog.info(TAG, "create bitmap error with rate : " + rate);
                rate *= 0.9F;
            }

        }
        if (bitmap != null) {
            Canvas bitmapCanvas = new Canvas(bitmap);
            if (isDarkTheme) {
                bitmapCanvas.drawColor(getColor(R.color.share_card_color1));
            } else {
                bitmapCanvas.drawColor(getColor(R.color.share_card_color));
            }
            v.draw(bitmapCanvas);
        }
        return bitmap;
    }

    /**
     * Captures the share content and writes it as PNG to the public Pictures directory, creating
     * the directory when needed. It then asks the media scanner to index the file. It returns the
     * compress result, or false on a directory, path or I/O failure. It runs on the worker thread
     * from saveImageToGallery.
     */
    private boolean saveImageToPicturesDir() {
        mShareBitmap = captureView(mLlShareContent);
        String imgName = NotesUtils.generateNoteName();
        imgName = imgName + ".png";
        String imageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File parentFile = new File(imageDir);
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            NotePadLog.info(TAG, "mk image dir failed");
            return false;
        }
        File file = new File(parentFile, imgName);
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            // The canonical-path prefix check rejects a generated name that would resolve outside
            // the Pictures directory.
            if (!file.getCanonicalPath().startsWith(parentFile.getCanonicalPath())) {
                NotePadLog.warn(TAG, "warning ! file path manipulation");
                return false;
            }
            fos = new FileOutputStream(file);
            if (mShareBitmap != null) {
                int quality = NotesUtils.getCompressQuality(mShareBitmap);
                ret = mShareBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
            }

            Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file));
            IntentExEx.addHwFlags(scanMediaIntent, ZERO_16);
            this.sendBroadcast(scanMediaIntent);
            return ret;
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "flushing occur exception");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "file illegal argument error");
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NotePadLog.warn(TAG, "getBitmap ioexception");
                }
            }
        }
        return ret;
    }

    /**
     * Blur is used only when the blur engine reports it is shown for the window, night mode is
     * off, the screen is neither large nor folded (the isBigFont check), MAGIC_SDK_INT is at least
     * 25, and CommonUtils2 does not ask to skip it. Otherwise the share bar gets a solid color.
     */
    private void updateBlurBackground() {
        if (mShareAppLayout == null) {
            return;
        }
        boolean isBlurOpen = HwBlurEngine.getInstance().isShowHwBlur(getWindow().getDecorView());
        boolean isBigFont = CommonUtils2.isLargeScreen(this) || CommonUtils2.isFolded(this);
        boolean isNightMode = CommonUtils2.isDarkMode(this);
        boolean enableBlur = isBlurOpen && !isNightMode && !isBigFont;
        if (Build.VERSION.MAGIC_SDK_INT >= 25 && enableBlur
                && !CommonUtils2.shouldSkipBlur(this)) {
            // blur background
            mShareAppLayout.setBlurType(4);
            mShareAppLayout.setBlurEnable(true);
        } else {
            // disable blur
            mShareAppLayout.setBlurEnable(false);
            mShareAppLayout.setBackgroundColor(getColor(R.color.share_image_bottom_color));
        }
    }

    /**
     * Sets the paper drawable on the content and the matching border drawable and margins; text
     * mode later overrides both backgrounds in updateBottomButtons.
     */
    private void applyBackgroundStyle(boolean isDarkTheme) {
        int backgroundId = pickBackgroundRes(applyBackgroundId, isDarkTheme);
        if (mLlShareContent != null) {
            mLlShareContent.setBackground(getDrawable(backgroundId));
        }
        int borderId = pickBorderRes(applyBackgroundId);
        applyBorderLayout(borderId);
        if (mLlShareBorder != null) {
            if (borderId != 0) {
                mLlShareBorder.setBackground(getDrawable(borderId));
            } else {
                mLlShareBorder.setBackgroundColor(getColor(R.color.transparent));
            }
        }
    }

    /**
     * Changes margins only when all three views exist and sit in LinearLayouts, because
     * applyLayoutMargins casts their params to LinearLayout.LayoutParams.
     */
    private void applyBorderLayout(int borderId) {
        boolean isBorderLayoutValidate = mLlShareBorder != null
                && mShareBottom != null
                && mSouceLayout != null;
        if (!isBorderLayoutValidate
                || !(mLlShareBorder.getLayoutParams() instanceof LinearLayout.LayoutParams)
                || !(mShareBottom.getLayoutParams() instanceof LinearLayout.LayoutParams)
                || !(mSouceLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        applyLayoutMargins(borderId,
                (LinearLayout.LayoutParams) mLlShareBorder.getLayoutParams(),
                (LinearLayout.LayoutParams) mShareBottom.getLayoutParams(),
                (LinearLayout.LayoutParams) mSouceLayout.getLayoutParams());
    }

    /**
     * Applies the paper style, then colors the audio bar for the theme; sketch shares always get
     * the light audio styling. mRlAudio, mIvAudio and mTvAudio are used without null checks, so
     * this must run after initView.
     */
    private void updateAudioBackground() {
        applyBackgroundStyle(isDarkTheme);
        if (isDarkTheme && !fromSketch) {
            mRlAudio.setBackgroundColor(getResources().getColor(
                    R.color.share_image_audio_bg1, null));
            mIvAudio.setImageDrawable(getDrawable(R.drawable.ic_mic_dark_24x24));
            mTvAudio.setTextColor(getResources().getColor(
                    R.color.share_image_audio_text1, null));
        } else {
            mRlAudio.setBackgroundColor(getResources().getColor(
                    R.color.share_image_audio_bg, null));
            mIvAudio.setImageDrawable(getDrawable(R.drawable.ic_mic_24x24));
            mTvAudio.setTextColor(getResources().getColor(
                    R.color.share_image_audio_text, null));
        }
        setLayoutPressBg(mImgLeft);
        setLayoutPressBg(mImgCenter);
        setLayoutPressBg(mImgRight);
        setLayoutPressBg(mIvShareSave);
        setLayoutPressBg(mIvShareCopy);
        setLayoutPressBg(mIvShareMore);
    }

    /**
     * Sets base margins (border top 12 dp, content top 28 dp, bottom bar at the start), then
     * overrides them per border style. The bottom margin changes only when the watermark is hidden
     * or in text mode, so otherwise it keeps its previous value. Right margins always mirror the
     * left ones.
     */
    private void applyLayoutMargins(int borderId, LinearLayout.LayoutParams paramsBorder,
                                    LinearLayout.LayoutParams paramsBottom,
                                    LinearLayout.LayoutParams
                                            paramsContent) {
        boolean isLayoutValidate =
                mLlShareBorder != null && mShareBottom != null && mSouceLayout != null;
        if (getResources() == null || !isLayoutValidate) {
            return;
        }
        paramsBorder.topMargin =
                getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        paramsContent.topMargin =
                getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
        paramsBottom.gravity = Gravity.START;
        switch (borderId) {
            case R.drawable.share_bg_border_point:
                paramsBorder.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
                paramsBorder.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                paramsBottom.gravity = Gravity.END;
                paramsContent.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                paramsContent.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
                // With no watermark bar below, or in text mode, the border needs its own bottom
                // gap.
                if (isWatermarkEmpty() || !isImageMode) {
                    paramsBorder.bottomMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                }
                break;
            case R.drawable.share_bg_border_retro:
                paramsBorder.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                paramsContent.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                if (isWatermarkEmpty() || !isImageMode) {
                    paramsBorder.bottomMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                }
                break;
            case R.drawable.share_bg_border_sketch:
                paramsBorder.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
                paramsContent.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
                if (isWatermarkEmpty() || !isImageMode) {
                    paramsBorder.bottomMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                }
                break;
            default:
                paramsBorder.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                paramsContent.leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                // Order matters here: a hidden watermark gives 50 dp, but text mode then overrides
                // it to 24 dp.
                if (isWatermarkEmpty()) {
                    paramsBorder.bottomMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
                }
                if (!isImageMode) {
                    paramsBorder.bottomMargin =
                            getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                }
                break;
        }
        paramsBorder.rightMargin = paramsBorder.leftMargin;
        paramsContent.rightMargin = paramsContent.leftMargin;
        mLlShareBorder.setLayoutParams(paramsBorder);
        mShareBottom.setLayoutParams(paramsBottom);
        mSouceLayout.setLayoutParams(paramsContent);
    }

    /**
     * Loads the installed app's label and icon into a quick-share slot and stores the package name
     * in the icon's tag, which onShareTargetClick reads. An uninstalled package hides the slot
     * instead. Null views or an empty name leave the slot untouched.
     */
    private void bindSharePackage(String packageName, ImageView iconView, HwTextView labelView,
                                  LinearLayout packageLayout) {
        if (iconView == null || labelView == null || TextUtils.isEmpty(packageName)
                || packageLayout == null) {
            return;
        }
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = getPackageManager();
            applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
            String name = (String) applicationInfo.loadLabel(packageManager);
            Drawable icon = applicationInfo.loadIcon(packageManager);
            labelView.setText(name);
            AccessibilityUtils.setAccessibilityClassName(labelView, Button.class.getName());
            iconView.setImageDrawable(icon);
            int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
            iconView.setPaddingRelative(padding, padding, padding, padding);
            setVisibility(packageLayout, View.VISIBLE);
            iconView.setTag(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "package name not found");
            setVisibility(packageLayout, View.GONE);
        }

    }

    /**
     * The parent width is set on ShareItemImageView before the strips are handed over, so
     * mSouceLayout must already be laid out; layoutShareViews ensures this by posting.
     */
    private void setLongImageList(SuperLongImageView longImage, ArrayList<Bitmap> bitmapList) {
        if (longImage == null || bitmapList == null) {
            return;
        }
        ShareItemImageView.setParentWitch(mSouceLayout.getWidth());
        longImage.setAdapterData(bitmapList);
    }

    /**
     * Reuses strips already in memory, or else starts a background decode of the path; an empty
     * path leaves the preview blank.
     */
    private void loadSharePath(String imagePath) {
        if (bitmaps != null) {
            layoutShareViews();
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            NotePadLog.error(TAG, "Share image path is empty.");
            return;
        }
        mLongImageTask = new LongImageLoadTask();
        mLongImageTask.execute(imagePath);
    }

    /**
     * Sets the width of the detail container, by default to the available width. When needResize
     * is set in landscape on a normal screen, or when isLargeScreen() is true, it uses the smaller
     * of the available and screen widths. It halves that when isLargeScreen() is true but
     * isLargeScreen(this) is false, e.g. 2000 px becomes 1000 px.
     */
    private void setDetailWidth() {
        NotePadLog.info(TAG, "Set layout height by width.");
        if (mDetailLayout == null) {
            NotePadLog.error(TAG, "Set layout to resize width, but bitmap or view is null.");
            return;
        }
        int resultWidth = CommonUtils2.getAvailableWidth(this, 0);
        if ((CommonUtils2.isLandscapeOrientation(this) && !CommonUtils2.isLargeScreen(this))
                || CommonUtils2.isLargeScreen()) {
            if (needResize) {
                int sourceWidth = CommonUtils2.getAvailableWidth(this, 0);
                resultWidth = CommonUtils2.getScreenWidth(this);
                if (sourceWidth < resultWidth) {
                    resultWidth = sourceWidth;
                }
                NotePadLog.info(TAG, "Get real width to detailLayout is " + resultWidth);
                if (CommonUtils2.isLargeScreen() && !CommonUtils2.isLargeScreen(this) &&
                        !CommonUtils2.isLargeScreen(this)) {
                    resultWidth = resultWidth >> 1;
                }
            }
        }
        ViewGroup.LayoutParams params = mDetailLayout.getLayoutParams();
        params.width = resultWidth;
        mDetailLayout.setLayoutParams(params);
    }

    /**
     * One listener instance serves every button and dispatches by view id. The radio buttons are
     * used without null checks, so initView must run first.
     */
    private void bindClickListeners() {
        if (mClickListener == null) {
            mClickListener = new ShareButtonClickListener();
        }
        if (mLlBottomLeft != null) {
            mLlBottomLeft.setOnClickListener(mClickListener);
        }
        if (mLlBottomCenter != null) {
            mLlBottomCenter.setOnClickListener(mClickListener);
        }
        if (mLlBottomRight != null) {
            mLlBottomRight.setOnClickListener(mClickListener);
        }
        if (mLlShareSave != null) {
            mLlShareSave.setOnClickListener(mClickListener);
        }
        if (mLlShareCopy != null) {
            mLlShareCopy.setOnClickListener(mClickListener);
        }
        if (mLlShareMore != null) {
            mLlShareMore.setOnClickListener(mClickListener);
        }
        radioButtonImage.setOnClickListener(mClickListener);
        radioButtonText.setOnClickListener(mClickListener);
    }

    /**
     * Scrolls the horizontal content to its starting edge: right for right-to-left layouts, left
     * otherwise.
     */
    private void scrollToEdgeView() {
        if (mHorizontalScrollView != null) {
            if (CommonUtils2.isRtlLayout()) {
                mHorizontalScrollView.scrollTo(mHorizontalScrollView.getRight(), NORMAL_0);
            } else {
                mHorizontalScrollView.scrollTo(mHorizontalScrollView.getLeft(), NORMAL_0);
            }
        }
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Each share starts a new task; mIsEmail must already be set for the chosen target.
     */
    private void startEmailShare() {
        mEmailShareTask = new EmailShareTask();
        mEmailShareTask.execute();
    }

    /**
     * Image mode and sketch shares send only the captured image; text mode builds the full content
     * intent in the background.
     */
    private void shareToPackage(String pkgName) {
        if (isImageMode || fromSketch) {
            shareImageUriToPackage(pkgName);
            return;
        }
        mPackageShareTask = new PackageShareTask(pkgName);
        mPackageShareTask.execute();
    }

    private Intent buildGraffitiIntent(Intent intent) {
        if (sNoteManager == null || intent == null) {
            return null;
        }
        intent.setType("image/*");
        Uri iUri = null;
        if (hasAudio) {
            iUri = exportImageUriFromPath(this);
        } else {
            iUri = buildImageUri(this);
        }
        ArrayList<Uri> tmpList = new ArrayList<>(10);
        tmpList.add(iUri);
        if (hasAudio) {
            String audioUriString = sNoteManager.getAudioUri();
            if (!TextUtils.isEmpty(audioUriString)) {
                File fromAudio = new File(audioUriString);
                Uri toAudio = Uri.fromFile(fromAudio);
                Uri shareAudioUri = ShareUtils.copyFile(this, toAudio, getCacheDir(), false, null);
                if (shareAudioUri != null) {
                    tmpList.add(shareAudioUri);
                }
            }
        }
        intent.setType("image/*");
        if (tmpList.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, tmpList.get(0));
            intent.setAction(Intent.ACTION_SEND);
        } else if (tmpList.size() == 0) {
            NotePadLog.info(TAG, "share content uris size is 0");
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, tmpList);
        }
        return intent;
    }

    /**
     * Ignored while a previous query is still running; image mode lists targets for the captured
     * image, and text mode lists targets for the content intent.
     */
    private void startMoreAction() {
        if (!shareReady) {
            return;
        }
        if (isImageMode || fromSketch) {
            startQueryShareTargets();
        } else {
            startQueryIntentTargets();
        }
    }

    private void startQueryShareTargets() {
        mShareTargetTask = new ShareTargetQueryTask();
        mShareTargetTask.execute();
    }

    private void startQueryIntentTargets() {
        mShareIntentTask = new ShareIntentQueryTask();
        mShareIntentTask.execute();
    }

    private Intent buildMixedIntent(Intent intent) {
        if (sNoteManager == null || intent == null) {
            return null;
        }
        if (hasText) {
            intent.setType("text/plain");
            String title = sNoteManager.getTitle();
            String content = sNoteManager.getTabTxt();
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            if (!TextUtils.isEmpty(content)) {
                String textInfo = content;
                intent.putExtra(Intent.EXTRA_TEXT, textInfo != null ? textInfo.trim() : null);
            }
        }
        ArrayList<Uri> shareUris = ShareUtils.convertToShareUriWithoutGraffiti(this, sNoteManager);
        if (shareUris.size() > 0) {
            if (shareUris.size() == 1) {
                if (!hasAudio) {
                    intent.setType("image/*");
                }
                intent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                intent.setAction(Intent.ACTION_SEND);
            } else {
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            }
        }
        return intent;
    }

    /**
     * Intent for image-only content. Graffiti is shared as a capture of the screen; otherwise the
     * non-graffiti attachments are used, one as SEND and several as SEND_MULTIPLE. With no
     * attachments, only the type is set.
     */
    private Intent buildImageIntent(Intent intent) {
        if (sNoteManager == null || intent == null) {
            return null;
        }
        intent.setType("image/*");
        if (hasGraffiti) {
            Uri iUri = buildImageUri(this);
            intent.putExtra(Intent.EXTRA_STREAM, iUri);
        } else {
            ArrayList<Uri> shareUris =
                    ShareUtils.convertToShareUriWithoutGraffiti(this, sNoteManager);
            if (shareUris != null) {
                if (shareUris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                    intent.setAction(Intent.ACTION_SEND);
                } else if (shareUris.size() == 0) {
                    NotePadLog.info(TAG, "share content uris size is 0");
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                }
            }
        }
        return intent;
    }

    /**
     * Turns off fitsSystemWindows only in landscape when isLargeScreen() is false and
     * isLargeScreen(this) is true, then pads the toolbar for immersive mode. With a pinned
     * taskbar, it pads the content's bottom by the system window inset so the share bar stays
     * above it. The insets listener is set again on each configuration change and replaces the
     * previous one.
     */
    private void configureToolbar() {
        RelativeLayout toolBarLayout = (RelativeLayout) findViewById(
                R.id.toolbar_container);
        if (getResources() == null || getResources().getConfiguration() == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !CommonUtils2.isLargeScreen()
                && CommonUtils2.isLargeScreen(this)) {
            toolBarLayout.setFitsSystemWindows(false);
        } else {
            toolBarLayout.setFitsSystemWindows(true);
        }
        if (mToolbar != null) {
            ImmersiveUtils.applyImmersivePadding(this, mToolbar);
        }
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        if (getWindow() != null && getWindow().getDecorView() != null
                && CommonUtils2.isTaskbarPinned()) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(
                    new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View view,
                                                                WindowInsets insets) {
                            Insets navigationInsets = insets.getSystemWindowInsets();
                            if (content != null && navigationInsets != null) {
                                content.setPadding(0, 0, 0, navigationInsets.bottom);
                            }
                            return insets;
                        }
                    });
        }
    }

    private void shareImageUriToPackage(String pkgName) {
        mImageUriShareTask = new ImageUriShareTask(pkgName);
        mImageUriShareTask.execute();
    }

    /**
     * Wraps the body in html tags, e.g. "<br>" becomes "<html><br></html>"; empty input gives an
     * empty string, so callers then put an empty html extra.
     */
    private String buildHtmlContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(120);
        stringBuffer.append("<html>").append(content).append("</html>");
        return stringBuffer.toString();
    }

    /**
     * Binds as many quick-share slots as packages were found and hides the rest; a slot can still
     * be hidden by bindSharePackage when loading the package fails. The list never holds more than
     * three entries, so the default branch is not reached.
     */
    private void updateShareButtons() {
        refreshSharePackages();
        NotePadLog.info(TAG, "show list size is" + mShareAppPackages.size());
        switch (mShareAppPackages.size()) {
            case 3:
                bindSharePackage(mShareAppPackages.get(0), mImgLeft, mTvShareLeft,
                        mLlBottomLeft);
                bindSharePackage(mShareAppPackages.get(1), mImgCenter, mTvShareCenter,
                        mLlBottomCenter);
                bindSharePackage(mShareAppPackages.get(2), mImgRight,
                        mTvShareRight, mLlBottomRight);
                break;
            case 2:
                bindSharePackage(mShareAppPackages.get(0), mImgLeft, mTvShareLeft,
                        mLlBottomLeft);
                bindSharePackage(mShareAppPackages.get(1), mImgCenter, mTvShareCenter,
                        mLlBottomCenter);
                setVisibility(mLlBottomRight, View.GONE);
                break;
            case 1:
                bindSharePackage(mShareAppPackages.get(0), mImgLeft, mTvShareLeft,
                        mLlBottomLeft);
                setVisibility(mLlBottomCenter, View.GONE);
                setVisibility(mLlBottomRight, View.GONE);
                break;
            case 0:
                setVisibility(mLlBottomLeft, View.GONE);
                setVisibility(mLlBottomCenter, View.GONE);
                setVisibility(mLlBottomRight, View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Adds installed packages in array order until three are collected; null or empty input adds
     * nothing.
     */
    private void addInstalledSharePackages(String[] packages) {
        if (packages == null || packages.length <= 0) {
            return;
        }
        for (String packageName : packages) {
            if (PackageUtils.isPackageInstalled(getPackageManager(), packageName)) {
                mShareAppPackages.add(packageName);
                if (mShareAppPackages.size() == SHARE_APP_COUNT) {
                    break;
                }
            }
        }
    }

    /**
     * Replaces any open spinner with a new modal one that touch and back cannot cancel; nothing is
     * shown once the screen is finishing.
     */
    private void showShareProgress(int resId) {
        NotePadLog.info(TAG, "showProgressDialogForShare");
        dismissProgressDialog();
        if (!isFinishing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(resId));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Same as addInstalledSharePackages but uses CommonUtils2's install check; it serves the
     * China-region list.
     */
    private void addAvailableSharePackages(String[] packages) {
        if (packages == null || packages.length <= 0) {
            return;
        }

        for (String packageName : packages) {
            if (CommonUtils2.isPackageInstalled(this, packageName)) {
                mShareAppPackages.add(packageName);
                if (mShareAppPackages.size() == SHARE_APP_COUNT) {
                    break;
                }
            }
        }
    }

    /**
     * Shows the audio card only in text mode with audio, sets the detail width, and posts the rest
     * so the views are measured first. In text mode with audio and a positive title height, the
     * first strip is split once and its title shown above the audio card, with the rest in the
     * long view. Otherwise all strips go to the long view and the title view is hidden.
     */
    private void layoutShareViews() {
        if (!isImageMode && hasAudio) {
            setVisibility(mCardAudio, View.VISIBLE);
        } else {
            setVisibility(mCardAudio, View.GONE);
        }
        setDetailWidth();
        mDetailLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isImageMode && (int) mTitleHeight > NORMAL_0) {
                    if (hasAudio) {
                        if (mTopBitmap == null) {
                            splitBitmapByHeight(bitmaps);
                        }
                        setVisibility(mTitleImage, View.VISIBLE);
                        mTitleImage.setImageBitmap(mTopBitmap);
                        setLongImageList(mLongImageView, bitmaps);
                        return;
                    }
                }
                setVisibility(mTitleImage, View.GONE);
                setLongImageList(mLongImageView, bitmaps);
            }
        });
    }

    /**
     * Hides the bottom watermark bar in text mode or when the empty flag is set, returning before
     * any content is loaded. Otherwise it fills the bar with the stored watermark text, colored
     * for the theme across its whole length.
     */
    private void applyWatermark() {
        mSpWaterMarkEdit = getSharedPreferences(WS_EMPTY, Context.MODE_PRIVATE);
        boolean watermarkEmpty = mSpWaterMarkEdit.getBoolean(WS_EMPTY, false);
        if (mShareBottom != null) {
            if (watermarkEmpty || !isImageMode) {
                mShareBottom.setVisibility(View.GONE);
                return;
            } else {
                mShareBottom.setVisibility(View.VISIBLE);
            }
        }
        mSpWaterMark = getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);
        String contentWater = CommonUtils2.getWatermarkContent(getApplicationContext(),
                mSpWaterMark);
        SpannableStringBuilder waterMarkText = new SpannableStringBuilder(contentWater);
        waterMarkText.setSpan(new ForegroundColorSpan(getColor(isDarkTheme ? R.color
                        .watermark_content_color_night : R.color.watermark_content_color_light))
                , 0, waterMarkText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (mWaterMark != null) {
            mWaterMark.setText(waterMarkText);
            // Added Content User TalkBack for Water Mark
            AccessibilityUtils.setAccessibilityClassName(mWaterMark,
                    Button.class.getName());
        }

    }

    /**
     * Looks up the bottom-row icons and labels; the fixed labels are announced as buttons by
     * accessibility services.
     */
    private void initMenuViews() {
        mImgLeft = (ImageView) findViewById(R.id.img_menu_left);
        mImgCenter = (ImageView) findViewById(R.id.img_menu_center);
        mImgRight = (ImageView) findViewById(R.id.img_menu_right);
        mIvShareSave = (ImageView) findViewById(R.id.img_menu_save);
        mIvShareCopy = (ImageView) findViewById(R.id.img_menu_copy);
        mIvShareMore = (ImageView) findViewById(R.id.img_menu_more);
        mTvShareLeft = (HwTextView) findViewById(R.id.tv_share_left);
        mTvShareCenter = (HwTextView) findViewById(R.id.tv_share_center);
        mTvShareRight = (HwTextView) findViewById(R.id.tv_share_right);
        mShareSaveText = (HwTextView) findViewById(R.id.tv_share_save);
        mShareCopyText = (HwTextView) findViewById(R.id.tv_share_copy);
        mShareMoreText = (HwTextView) findViewById(R.id.tv_share_more);
        AccessibilityUtils.setAccessibilityClassName(mShareSaveText,
                Button.class.getName());
        AccessibilityUtils.setAccessibilityClassName(mShareCopyText,
                Button.class.getName());
        AccessibilityUtils.setAccessibilityClassName(mShareMoreText,
                Button.class.getName());
    }

    /**
     * Reverses the list in place and then launches the system chooser. With exclude-components
     * support, the list holds the apps to leave out, so the first intent with its component
     * cleared becomes the chooser target and every listed component is excluded. Otherwise the
     * first intent becomes the target and the rest are added as initial entries. shareReady is
     * reset here only on launch failure; onResume resets it after a successful launch.
     */
    private void showShareChooser(List<LabeledIntent> targetList) {
        if (targetList == null || targetList.size() <= 0) {
            return;
        }
        Collections.reverse(targetList);
        Intent chooserIntent;
        if (HnNotePadApplication.isExcludeComponentsSupported()) {
            ComponentName[] exclusiveComponents = new ComponentName[targetList.size()];
            for (int i = 0; i < targetList.size(); i++) {
                exclusiveComponents[i] = targetList.get(i).getComponent();
            }
            Intent intent = targetList.get(0);
            intent.setComponent(null);
            chooserIntent = Intent.createChooser(intent, getResources()
                    .getString(R.string.Dialog_NoteDetail_ShareTo));
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, exclusiveComponents);
        } else {
            chooserIntent = Intent.createChooser(targetList.remove(0),
                    getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetList.toArray(new LabeledIntent[targetList.size()]));
        }
        try {
            startActivity(chooserIntent);
        } catch (Resources.NotFoundException e) {
            shareReady = true;
            NotePadLog.warn(TAG, "shareImg resource not found");
        } catch (ActivityNotFoundException e) {
            shareReady = true;
            NotePadLog.warn(TAG, "shareImg Activity not found");
        }
    }

    /**
     * Syncs the radio buttons with the mode and refreshes the bottom row. Once the share bar has a
     * height, it gives the blank spacer the same height so the content can scroll clear of the
     * bar. The listener then removes itself, so it runs once per call.
     */
    private void displayView() {
        if (isImageMode) {
            radioButtonImage.setChecked(true);
            radioButtonText.setChecked(false);
        } else {
            radioButtonImage.setChecked(false);
            radioButtonText.setChecked(true);
        }
        refreshLayout();
        mShareAppLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mShareAppLayout.getHeight() > 0) {
                            mShareAppLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                            ViewGroup.LayoutParams l = mTvBlank.getLayoutParams();
                            l.height = mShareAppLayout.getHeight();
                            mTvBlank.setLayoutParams(l);
                            scrollToEdgeView();
                        }
                    }
                });
    }

    /**
     * Cancels the spinner only if it is showing; a dialog that is not showing stays referenced
     * until the next showShareProgress.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Email intent for text mixed with attachments. Graffiti notes send the captured image plus
     * audio. Otherwise the note's html and plain text go in the extras, and every attachment goes
     * into EXTRA_STREAM with a read grant. Each .wav URI without "_import" is also put alone into
     * "hnnotepad_extra_attachment", so the last such URI wins.
     */
    private Intent buildTextAndImagesIntent2(Intent intent) {
        if (sNoteManager == null || intent == null) {
            return null;
        }
        if (hasGraffiti) {
            attachImageAndHtmlTo(intent, true);
            return intent;
        }
        String htmlContent = sNoteManager.getHtmlTxtAndPic();
        if (!TextUtils.isEmpty(htmlContent)) {
            intent.putExtra("hnnotepad_html", buildHtmlContent(htmlContent));
            intent.putExtra(Intent.EXTRA_TEXT, sNoteManager.getTabTxt());
        }
        ArrayList<Uri> shareUris = ShareUtils.convertToShareUriWithoutGraffiti(this, sNoteManager);
        if (shareUris.size() > 0) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            for (Uri shareUri : shareUris) {
                ShareUtils.setSpecialUriPermission(shareUri, this);
                if (shareUri.toString().endsWith(".wav")
                        && !shareUri.toString().contains("_import")) {
                    ArrayList<Uri> audioList = new ArrayList<>(10);
                    audioList.add(shareUri);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra("hnnotepad_extra_attachment", audioList);
                }
            }
        }
        return intent;
    }


    /**
     * Quick-share labels must be bound before fitTextSizes measures them, which fixes this order.
     */
    private void refreshLayout() {
        updateShareButtons();
        updateBottomButtons();
        fitTextSizes();
    }

    /**
     * Image mode shows the watermark bar and Save. Text mode hides both, clears the border, gives
     * the content the plain card color, and shows Copy only when there is text. The audio card
     * gets a 16 dp bottom margin when there is no title area above it, and none otherwise.
     */
    private void updateBottomButtons() {
        setVisibility(mLlShareMore, View.VISIBLE);
        setVisibility(mLlShareCopy, View.GONE);
        if (isImageMode) {
            setVisibility(mShareBottom, View.VISIBLE);
            setVisibility(mCardAudio, View.GONE);
            setVisibility(mTitleImage, View.GONE);
            setVisibility(mLlShareSave, View.VISIBLE);
            setVisibility(mLlShareCopy, View.GONE);
            return;
        }
        if (mLlShareBorder != null) {
            // Need set mLlShareBorder transparent while mode is textview
            mLlShareBorder.setBackgroundColor(
                    getResources().getColor(R.color.transparent, null));
        }
        if (mLlShareContent != null) {
            mLlShareContent.setBackgroundColor(getResources().getColor(
                    isDarkTheme ? R.color.share_card_color1 : R.color.share_card_color,
                    null));
        }
        if (mCardAudio != null && mCardAudio.getLayoutParams()
                instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mCardAudio.getLayoutParams();
            if ((int) mTitleHeight <= NORMAL_0 && getResources() != null) {
                layoutParams.bottomMargin =
                        getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            } else {
                layoutParams.bottomMargin = 0;
            }
            mCardAudio.setLayoutParams(layoutParams);
        }

        setVisibility(mShareBottom, View.GONE);
        setVisibility(mLlShareSave, View.GONE);
        if (hasAudio) {
            setVisibility(mCardAudio, View.VISIBLE);
            setVisibility(mTitleImage, View.VISIBLE);
        } else {
            setVisibility(mCardAudio, View.GONE);
            setVisibility(mTitleImage, View.GONE);
        }

        if (hasText) {
            setVisibility(mLlShareCopy, View.VISIBLE);
        } else {
            setVisibility(mLlShareCopy, View.GONE);
        }
    }

    /**
     * Appends each line of the text with a trailing newline, removing a leading "√ " or "- "
     * checklist mark when something follows it. For example, "√ milk" becomes "milk\n", while a
     * line that is just "- " stays as it is. String.split drops trailing empty lines.
     */
    private StringBuilder appendTextLines(String tabContent, StringBuilder textBuilder) {
        for (String string : tabContent.split("\n")) {
            int length = string.length();
            // strip the checklist prefix of checked or unchecked items
            if (string.startsWith("\u221a ")) {
                if (length > string.indexOf("\u221a ") + 2) {
                    string = string.substring(string.indexOf("\u221a ") + 2);
                }
            } else if (string.startsWith("- ")) {
                if (length > string.indexOf("- ") + 2) {
                    string = string.substring(string.indexOf("- ") + 2);
                }
            } else {
                NotePadLog.info(TAG, "note is not prefrex checked or unchecked");
            }
            textBuilder.append(string);
            textBuilder.append("\n");
        }
        return textBuilder;
    }

    /**
     * Only labels without spaces are shrunk, because those cannot wrap. The size steps down
     * through CommonUtils2 and then by one more, until the text fits 64 dp or the size reaches 9.
     * The final pixel size is recorded in mMinTextSize for fitTextSizes. Null, empty or hidden
     * labels are skipped.
     */
    private void textViewFitWidth(HwTextView textView) {
        if (textView == null
                || TextUtils.isEmpty(textView.getText())
                || (textView.getVisibility() == View.GONE)) {
            return;
        }
        int minStandardWidth = CommonUtils2.dpToPx(this, 64.0F);
        String text = textView.getText().toString();
        if (!TextUtils.isEmpty(text) && !text.contains(" ")) {
            float textWidth = textView.getPaint().measureText(text);
            while (textWidth > minStandardWidth) {
                int fontSize = (int) textView.getTextSize();
                fontSize = CommonUtils2.getStepDownTextSize(this, fontSize);
                if (fontSize <= 9) {
                    break;
                }
                // font size smaller
                fontSize--;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                textWidth = textView.getPaint().measureText(text);
            }
            if (textView.getTextSize() < mMinTextSize) {
                mMinTextSize = textView.getTextSize();
            }
        }
    }

    /**
     * Copies the content flags, theme, image path, title height and paper style from the launch
     * extras; missing extras fall back to false, 0 or image mode. Shares that do not come from the
     * sketch screen send a local refresh broadcast. A null intent changes nothing.
     */
    private void initDatas(Intent intent) {
        if (null == intent) {
            return;
        }
        hasAudio = IntentUtils.getBooleanExtra(intent,
                "isHasAudio", false);
        needResize = IntentUtils.getBooleanExtra(intent,
                "is_need", false);
        hasText = IntentUtils.getBooleanExtra(intent,
                "isHasTxt", false);
        hasPic = IntentUtils.getBooleanExtra(intent, "isHasPic",
                false);
        hasGraffiti = IntentUtils.getBooleanExtra(intent,
                "isHasGraffi", false);
        fromSketch = IntentUtils.getBooleanExtra(intent,
                "fromSketchActy", false);
        isDarkTheme = IntentUtils.getBooleanExtra(intent,
                "isDarkThem", false);
        mImagePath = IntentUtils.getStringExtra(intent, "imgUri");
        mScreenDirection = IntentUtils.getIntExtra(intent,
                "screenDirection", 1);
        mTitleHeight = IntentUtils.getFloatExtra(intent, "title_heigth", 0.0F);
        applyBackgroundId = IntentUtils.getIntExtra(intent, "background_id", 0);

        if (!fromSketch) {
            NotePadLog.error(TAG, "Share sendBroadcast to refresh notemanager.");
            Intent mIntent = new Intent();
            mIntent.setAction("com.hihonor.notepad.action.share.refresh");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(mIntent);
        }
        // isImageShare false is textMode
        isImageMode = IntentUtils.getBooleanExtra(intent,
                "isImageShare", true);
    }

    /**
     * Inflates the share layout and looks up every view the other methods use. configureToolbar
     * runs after setActionBar so it sees the toolbar. Curved-screen and fold padding adjustments
     * are applied last, once the views exist.
     */
    private void initView() {
        setContentView(R.layout.notepad_share_image_diaplay);
        mToolbar =
                (HwToolbar) findViewById(R.id.hwtoolbar_share);
        setActionBar(mToolbar);

        configureToolbar();

        mToolbar.setTitle(getString(R.string.Dialog_NoteDetail_ShareTo));
        Drawable drawable = getDrawable(
                R.drawable.ic_back);
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationContentDescription(
                R.string.notepad_talkback_action_bar_up);
        mToolbar.setBackgroundResource(R.color.transparent);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mScrollView =
                (ScrollView) findViewById(R.id.scroll_view);
        mCardAudio =
                (HwCardView) findViewById(R.id.card_audio);

        mHorizontalScrollView = (HwHorizontalScrollView) findViewById(
                R.id.horScrollView);
        mShareBottom = (LinearLayout) findViewById(R.id.rl_gray_bottom);
        mShareAppLayout = (BlurLinearLayout) findViewById(R.id.ll_share_app);
        updateBlurBackground();

        mRlAudio = (LinearLayout) findViewById(R.id.ll_show_audio);
        mTvBlank = (HwTextView) findViewById(R.id.tv_blank);
        mLongImageView = (SuperLongImageView)
                findViewById(R.id.img_show);
        mWaterMark = (HwTextView) findViewById(
                R.id.tv_waterMark);
        mLlShareContent = (LinearLayout) findViewById(R.id.ll_share_content);
        mLlShareBorder = (LinearLayout) findViewById(R.id.ll_share_border);
        mSouceLayout = (LinearLayout) findViewById(R.id.share_content);
        mLlBottomLeft = (LinearLayout) findViewById(R.id.ll_bottom_left);
        mLlBottomCenter = (LinearLayout) findViewById(R.id.ll_bottom_center);
        mLlBottomRight = (LinearLayout) findViewById(R.id.ll_bottom_right);
        mLlShareMore = (LinearLayout) findViewById(R.id.ll_bottom_more);
        mLlShareCopy = (LinearLayout) findViewById(R.id.ll_bottom_copy);
        mLlShareSave = (LinearLayout) findViewById(R.id.ll_bottom_save);

        radioButtonImage = (HwRadioButton)
                findViewById(R.id.radio_img);
        radioButtonText = (HwRadioButton)
                findViewById(R.id.radio_txt);

        mIvAudio =
                (ImageView) findViewById(R.id.img_audio);
        mTvAudio = (HwTextView) findViewById(R.id.tv_audio);
        mTitleImage =
                (ShareItemImageView) findViewById(R.id.title_image);
        mDetailLayout = (LinearLayout) findViewById(R.id.detail_container);

        initMenuViews();
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.adaptCurvedSide(mShareAppLayout, true);
            CurvedScreenUtils.adaptCurvedSide(mScrollView, true);
            CurvedScreenUtils.adaptCurvedSide(mDetailLayout, true);
        }

        final Window window = this.getWindow();
        if (window != null) {
            CommonUtils2.applyCutoutMode(window, this);
            if (!CommonUtils2.isLargeScreen() || !CommonUtils2.isLargeScreen(this)) {
                FoldScreenUtils2.adaptViewPadding(mShareAppLayout, this, true, true);
                FoldScreenUtils2.adaptViewPadding(mDetailLayout, this, true, true);
            }
        }
    }

    /**
     * Cuts the first strip at the title height into mTopBitmap and the remainder, which replaces
     * the first strip in the list. When the note's share width is larger than the strip's width,
     * the cut height is divided by the rounded ratio. For example, 2160 over 1080 plus 0.5 gives
     * 2, so a 300 px title is cut at 150. Nothing happens without strips, with no title height, or
     * when the title height is not less than the strip height.
     */
    private void splitBitmapByHeight(ArrayList<Bitmap> mBitmaps) {
        Bitmap bitmap = null;
        if (mBitmaps != null && mBitmaps.size() > 0) {
            bitmap = mBitmaps.get(0);
        }
        if (bitmap == null || (int) mTitleHeight <= NORMAL_0) {
            return;
        }
        if (mTitleHeight >= bitmap.getHeight()) {
            return;
        }
        int divisionHeight = (int) mTitleHeight;
        int bitmapWidth = bitmap.getWidth();
        float rateWidth = sNoteManager != null ? sNoteManager.getShareBmpWidth() : 0;
        if (rateWidth > bitmapWidth) {
            // rounded scale between the note width and the bitmap width
            int rate =
                    (int) (rateWidth * 1.0F / bitmapWidth + PALETTE);
            divisionHeight = (int) mTitleHeight / rate;
            NotePadLog.info(TAG, "bitmap scale rate is " + rate);
        }
        if (mTopBitmap == null) {
            mTopBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, divisionHeight);
        }
        if (mBottomBitmap == null) {
            mBottomBitmap = Bitmap.createBitmap(bitmap, 0, divisionHeight,
                    bitmapWidth, bitmap.getHeight() - divisionHeight);
            mBitmaps.remove(0);
            mBitmaps.add(0, mBottomBitmap);
        }
    }

    /**
     * Does nothing here; curved-screen sides are adapted in initView instead.
     */
    @Override
    protected void fitCurvedScreen(int widthPixels, int heightPixels) {
    }

    /**
     * Rebuilds the layout for the new size and orientation, reusing the strips already in memory.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayView();
        loadSharePath(mImagePath);
        updateBlurBackground();
        configureToolbar();
    }

    /**
     * Order matters here: saved state first, then the intent extras, which override it. Then
     * views, listeners, colors, the mode-dependent layout, the strips and the watermark.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initDatas(getIntent());
        mImmersiveMode = new HwImmersiveMode(this);
        initView();
        bindClickListeners();
        updateAudioBackground();
        displayView();
        loadSharePath(mImagePath);
        applyWatermark();
    }

    /**
     * Clears the static manager so it is not kept after the screen closes. It drops pending save
     * results, closes the spinner, and cancels each task that has not finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sNoteManager != null) {
            sNoteManager = null;
        }
        if (mUiHandler != null) {
            mUiHandler.removeMessages(SAVE_PIC_SUCCESS);
            mUiHandler.removeMessages(SAVE_PIC_FAIL);
        }
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        if (mLongImageTask != null && !mLongImageTask.isLoaded()) {
            mLongImageTask.cancel(true);
        }
        if (mPackageShareTask != null && !mPackageShareTask.isFinished()) {
            mPackageShareTask.cancel(true);
        }
        if (mEmailShareTask != null && !mEmailShareTask.isFinished()) {
            mEmailShareTask.cancel(true);
        }
        if (mImageUriShareTask != null && !mImageUriShareTask.isFinished()) {
            mImageUriShareTask.cancel(true);
        }
        if (mShareTargetTask != null && !mShareTargetTask.isFinished()) {
            mShareTargetTask.cancel(true);
        }
        if (mShareIntentTask != null && !mShareIntentTask.isFinished()) {
            mShareIntentTask.cancel(true);
        }
        if (mImmersiveMode != null) {
            mImmersiveMode.setNavigationBarBlurEnable(false);
            mImmersiveMode = null;
        }
    }

    /**
     * In desktop mode the Escape key acts as Back; the event is still passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE
                && CommonUtils2.isDesktopMode(getApplicationContext())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (mImmersiveMode != null) {
            mImmersiveMode.setMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initDatas(intent);
        // The slices of the previous share belong to its image, so the new one is loaded afresh.
        bitmaps = null;
        mTopBitmap = null;
        mBottomBitmap = null;
        updateAudioBackground();
        displayView();
        loadSharePath(mImagePath);
        // Sketch shares do not use the manager, so any manager left from an earlier share is
        // dropped.
        if (fromSketch && sNoteManager != null) {
            sNoteManager = null;
            NotePadLog.info(TAG, "share from sketchFragment and noteManager is not null");
        } else {
            NotePadLog.info(TAG, "share from other way");
        }
    }

    /**
     * Request code 10101 matches the Save button's permission request; the save starts only when
     * the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        NotePadLog.debug(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (requestCode == 10101) {
            PermissionUtils
                    .onRequestPermissionsResult(this, permissions, grantResults,
                            new PermissionUtils.PermissionGrantedListener() {
                                @Override
                                public void onPermissionGranted(String permission) {
                                    saveImageToGallery();
                                }
                            });
        }
    }

    /**
     * Returning from the chooser or a target app re-enables the "more" button and rechecks blur.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBlurBackground();
        shareReady = true;
    }

    /**
     * Keeps the mode and path so a recreated screen can reload the preview in restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle mBundle) {
        mBundle.putBoolean("isImageShare", isImageMode);
        mBundle.putString("imgPath", mImagePath);
        super.onSaveInstanceState(mBundle);
        NotePadLog.info(TAG, "on save instance ");
    }

    private class ImageUriShareTask extends AsyncTask<Void, Void, Uri> {
        private String mPkgName;
        private boolean mIsFinished;

        ImageUriShareTask(String pkgName) {
            this.mPkgName = pkgName;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return buildImageUri(getApplicationContext());
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (mUiHandler != null) {
                mUiHandler.removeMessages(SHOW_PROGRESS_DIALOG);
            }
            dismissProgressDialog();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.setPackage(mPkgName);
            startActivityForSingle(intent);
            mIsFinished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mUiHandler) {
                mUiHandler.
                        sendEmptyMessageDelayed(SHOW_PROGRESS_DIALOG, SHOW_PROGRESS_DIALOG_DELAY);
            }
        }
    }

    /**
     * Builds the full text-mode intent in the background and sends it to one package; a null
     * intent, such as one with no manager, starts nothing.
     */
    private class PackageShareTask extends AsyncTask<Void, Void, Intent> {
        private String mPackageString;
        private boolean mIsFinished;

        public PackageShareTask(String packageString) {
            mPackageString = packageString;
        }

        @Override
        protected Intent doInBackground(Void... params) {
            return buildShareIntent();
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mUiHandler) {
                mUiHandler.
                        sendEmptyMessageDelayed(SHOW_PROGRESS_DIALOG, SHOW_PROGRESS_DIALOG_DELAY);
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            if (mUiHandler != null) {
                mUiHandler.removeMessages(SHOW_PROGRESS_DIALOG);
            }
            dismissProgressDialog();
            if (null == intent) {
                return;
            }
            intent.setPackage(mPackageString);
            startActivityForSingle(intent);
            mIsFinished = true;
        }
    }

    /**
     * Lists share targets for the captured image. It grants read access to every package that can
     * handle it, then filters them with queryIntentTargets. A failed capture gives an empty list,
     * which re-enables the "more" button without a chooser.
     */
    private class ShareTargetQueryTask extends AsyncTask<Void, Void, List> {
        private boolean mIsFinished;

        @Override
        protected List doInBackground(Void... params) {
            Uri iUri = buildImageUri(getApplicationContext());
            if (iUri == null) {
                NotePadLog.error(TAG, "get bitmap uri is null ");
                return Collections.emptyList();
            }

            // prepare the Intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, iUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // target apps get read URI permission
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The grant covers all matching apps because the chooser may send the URI to any of
            // them.
            for (ResolveInfo ri : resInfos) {
                String pkgName = ri.activityInfo.packageName;
                getBaseContext().grantUriPermission(pkgName, iUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            return queryIntentTargets(intent);
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected void onPostExecute(List labeledIntentList) {
            super.onPostExecute(labeledIntentList);
            dismissProgressDialog();
            if (null == labeledIntentList || labeledIntentList.isEmpty()) {
                shareReady = true;
                return;
            }
            showShareChooser(labeledIntentList);
            mIsFinished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showShareProgress(R.string.loading);
            shareReady = false;
        }
    }

    /**
     * Lists share targets for the text-mode intent; a null intent, such as one with no manager,
     * yields an empty list.
     */
    private class ShareIntentQueryTask extends AsyncTask<Void, Void, List> {
        private boolean mIsFinished;

        @Override
        protected List doInBackground(Void... params) {
            if (buildShareIntent() == null) {
                return Collections.emptyList();
            }
            return queryIntentTargets(buildShareIntent());
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected void onPostExecute(List labeledIntentList) {
            super.onPostExecute(labeledIntentList);
            dismissProgressDialog();
            if (null == labeledIntentList || labeledIntentList.isEmpty()) {
                shareReady = true;
                return;
            }
            showShareChooser(labeledIntentList);
            mIsFinished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showShareProgress(R.string.loading);
            shareReady = false;
        }
    }

    /**
     * Builds a message/rfc822 intent for the mail-like targets. Image mode and sketch shares
     * attach only the captured image. Text mode picks html text for text-only notes, addShareUris
     * for attachments without text or audio, and buildTextAndImagesIntent2 otherwise.
     * onPostExecute sends it to the email package or the web-share package depending on mIsEmail.
     */
    private class EmailShareTask extends AsyncTask<Void, Void, Intent> {
        private boolean mIsFinished;

        @Override
        protected Intent doInBackground(Void... params) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            if (isImageMode || fromSketch) {
                return attachImageAndHtmlTo(intent, false);
            }
            if (sNoteManager == null) {
                return null;
            }
            String title = sNoteManager.getTitle();
            if (!TextUtils.isEmpty(title.trim())) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // A text-only note with empty html content is sent with the subject alone.
            if (hasOnlyText()) {
                NotePadLog.info(TAG, "only has text");
                String content = sNoteManager.getHtmlTxtAndPic();
                if (TextUtils.isEmpty(content)) {
                    return intent;
                }
                intent.setType("text/plain");
                intent.putExtra("hnnotepad_html", buildHtmlContent(content));
                intent.putExtra(Intent.EXTRA_TEXT, sNoteManager.getTabTxt());
            } else if (!hasAudio && !hasText) {
                NotePadLog.info(TAG, "has pic or graffi");
                intent = addShareUris(intent);
            } else {
                intent = buildTextAndImagesIntent2(intent);
            }
            return intent;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mUiHandler) {
                mUiHandler.
                        sendEmptyMessageDelayed(SHOW_PROGRESS_DIALOG, SHOW_PROGRESS_DIALOG_DELAY);
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            if (mUiHandler != null) {
                mUiHandler.removeMessages(SHOW_PROGRESS_DIALOG);
            }
            dismissProgressDialog();
            if (null == intent) {
                return;
            }
            if (mIsEmail) {
                PackageUtils.setEmailPackage(getBaseContext(), intent);
            } else {
                intent.setPackage(WebShareActivity.WELINK_PACKAGE);
            }
            startActivityForSingle(intent);
            mIsFinished = true;
        }
    }

    /**
     * Decodes the image as RGB_565 and cuts it into strips of at most LONG_IMAGE_HEIGHT pixels,
     * which keeps each bitmap small enough for the long view. For example, a height of 12000 gives
     * 3 strips (0-5000, 5000-10000, 10000-12000), while exactly 10000 gives 2. A failed decode
     * returns the current strips, and a null result is only logged.
     */
    private class LongImageLoadTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        private boolean mIsLoaded;

        @Override
        protected ArrayList<Bitmap> doInBackground(String... params) {
            if (params.length <= 0) {
                return bitmaps;
            }
            String imgPath = params[0];
            Bitmap bitmap = BitmapUtil.decodeRgb565Bitmap(imgPath);
            if (bitmap == null) {
                return bitmaps;
            }
            int height = bitmap.getHeight();
            int division = height % LONG_IMAGE_HEIGHT == 0 ? height / LONG_IMAGE_HEIGHT :
                    height / LONG_IMAGE_HEIGHT + 1;
            int bitmapWidth = bitmap.getWidth();
            ArrayList<Bitmap> bitmapList = new ArrayList<>(division);
            for (int index = 0; index < division; index++) {
                Rect rect = new Rect();
                rect.left = 0;
                rect.top = index * LONG_IMAGE_HEIGHT;
                rect.right = bitmapWidth;
                rect.bottom =
                        LONG_IMAGE_HEIGHT * (index + 1) >= height ? height : LONG_IMAGE_HEIGHT *
                                (index + 1);
                Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, rect.top, bitmapWidth,
                        rect.bottom - rect.top);
                bitmapList.add(index, resultBitmap);
            }
            return bitmapList;
        }

        public boolean isLoaded() {
            return mIsLoaded;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            if (mUiHandler != null) {
                mUiHandler.removeMessages(SHOW_PROGRESS_DIALOG);
            }
            dismissProgressDialog();
            if (null == result) {
                NotePadLog.error(TAG, "Get bitmap by path is null.");
                return;
            }
            bitmaps = result;
            layoutShareViews();
            mIsLoaded = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mUiHandler) {
                mUiHandler.sendEmptyMessageDelayed(SHOW_PROGRESS_DIALOG, SHOW_PROGRESS_DIALOG_DELAY);
            }
        }
    }

    /**
     * Dispatches bottom-row and mode taps by view id. The three quick-share slots pass their icon,
     * whose tag holds the package name. Save first asks for the storage permission that fits the
     * SDK level: it saves at once when already granted, otherwise onRequestPermissionsResult
     * continues. The radio buttons switch the mode and rebuild the preview.
     */
    private class ShareButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_bottom_left:
                    onShareTargetClick(mImgLeft);
                    break;
                case R.id.ll_bottom_center:
                    onShareTargetClick(mImgCenter);
                    break;
                case R.id.ll_bottom_right:
                    onShareTargetClick(mImgRight);
                    break;
                case R.id.ll_bottom_save:
                    NotePadReporter.reportNoteShareImgSaveClick(ImageShareActivity.this);
                    boolean permissionReady;
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                        permissionReady = PermissionUtils.requestPermissionIfNeeded(
                                ImageShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                10101);
                    } else {
                        permissionReady = PermissionUtils.requestPermissionIfNeeded(
                                ImageShareActivity.this, Manifest.permission.READ_MEDIA_IMAGES,
                                10101);
                    }
                    if (permissionReady) {
                        saveImageToGallery();
                    }
                    break;
                case R.id.ll_bottom_copy:
                    NotePadReporter.reportNoteShareTextCopyClick(ImageShareActivity.this);
                    copyToClipboard();
                    break;
                case R.id.ll_bottom_more:
                    if (isImageMode) {
                        NotePadReporter.reportNoteShareImgMoreClick(ImageShareActivity.this);
                    } else  {
                        NotePadReporter.reportNoteShareTextMoreClick(ImageShareActivity.this);
                    }
                    startMoreAction();
                    break;
                case R.id.radio_img:
                    NotePadReporter.reportNoteShareCaseImage(ImageShareActivity.this);
                    isImageMode = true;
                    displayView();
                    loadSharePath(mImagePath);
                    break;
                case R.id.radio_txt:
                    NotePadReporter.reportNoteShareCaseText(ImageShareActivity.this);
                    isImageMode = false;
                    displayView();
                    loadSharePath(mImagePath);
                    break;
                default:
                    break;
            }
        }
    }
}
