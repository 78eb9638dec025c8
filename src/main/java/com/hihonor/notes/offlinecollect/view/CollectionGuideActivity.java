/*
 * Shows a guide dialog for gesture-based collection whose title, text, buttons and stored flags
 * depend on the integer "type" extra, which is 0 when absent. onCreate builds and shows the
 * dialog, fills its views, plays a Lottie animation chosen by theme and screen class, and sizes
 * the window. Each button first records the user's choice in settings through handleGuideAction
 * and then dismisses the dialog. It then either ends the flow with
 * CollectionChecker.finishCallback or posts message 102 at the front of the checker's handler
 * queue. Closing the dialog or stopping the activity goes through dismissDialog, which also
 * releases the activity.
 */
package com.hihonor.notes.offlinecollect.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ScrollView;
import app.mht.CollectUtils;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.HnTipsAppUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.sensor.CollectionChecker;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public class CollectionGuideActivity extends BaseBlurActivity {
    private static final String TAG = "CollectionGuideActivity";

    /**
     * Read once when the class loads, and false when the system property is unset; for types 0 and
     * 1 it chooses between the finger-joint wording and the no-finger wording.
     */
    private static final boolean HAS_FINGER_JOINT = SystemPropertiesEx.getBoolean("ro.config.finger_joint", false);
    public static int defaultType = 1;
    /**
     * Set from the intent in onCreate; the listeners, the text choice, the saved flags and the
     * height rules all branch on it.
     */
    private int guideType = 0;
    private AlertDialog mDialog;
    private Activity mContext;
    private HwTextView mTitle;
    private HwTextView mContent;
    private LottieAnimationView mAnimationView;
    private RelativeLayout mReadLayout;
    private HwCheckBox mReadCb;

    /**
     * This is the ignore button for every type. The message is placed at the front of the queue so
     * the checker handles it ahead of anything already pending.
     */
    private DialogInterface.OnClickListener mNegativeLs = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            handleGuideAction();
            dismissDialog();
            // 类型0和2直接结束手势采集，其他类型向手势采集发送事件
            if (CollectionGuideActivity.this.guideType == 0
                    || CollectionGuideActivity.this.guideType == 2) {
                CollectionChecker.getInstance().finishCallback();
                return;
            }
            Handler handler = CollectionChecker.getInstance().getHandler();
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(102));
        }
    };
    /**
     * Positive button for types 0 and 1: it records the choice, hands off to
     * HnTipsAppUtils.jumpFromCollectionGuide, and then ends the flow.
     */
    private DialogInterface.OnClickListener mPositiveLs = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            handleGuideAction();
            HnTipsAppUtils.jumpFromCollectionGuide(mContext);
            dismissDialog();
            CollectionChecker.getInstance().finishCallback();
        }
    };
    /**
     * Positive button for every other type, including 2, 3, 4 and unknown values: it records the
     * choice, opens the motion settings screen, and then ends the flow.
     */
    private DialogInterface.OnClickListener mSettingLs = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            handleGuideAction();
            openMotionSettings();
            dismissDialog();
            CollectionChecker.getInstance().finishCallback();
        }
    };
    /**
     * A tap anywhere on the read row toggles the checkbox; the null check covers a click that
     * arrives before initView has found the box.
     */
    private View.OnClickListener mReadClickLs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mReadCb != null) {
                mReadCb.setChecked(!mReadCb.isChecked());
            }
        }
    };

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        mContext = this;
        guideType = getIntent().getIntExtra("type", 0);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setView(R.layout.activity_collection_guide);
        if (guideType == 0 || guideType == 1) {
            // 默认引导和未支持手势采集引导
            alertDialog.setNegativeButton(R.string.text_quicknote_open_tips_ignore, mNegativeLs)
                    .setPositiveButton(R.string.notepad_quick_notes_learn_more, mPositiveLs);
        } else {
            alertDialog.setNegativeButton(R.string.text_quicknote_open_tips_ignore, mNegativeLs)
                    .setPositiveButton(R.string.hn_grantpermission_dlg_set, mSettingLs);
        }

        // Outside touches cannot cancel the dialog, so it closes through a button, the back key or
        // onStop.
        mDialog = alertDialog.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // The listener is attached after show(), so every later dismissal, including the one that
        // follows a button press, is routed into dismissDialog.
        mDialog.setOnDismissListener(lsn -> dismissDialog());

        // initView runs after the dialog is created and shown so that findViewById can reach the
        // inflated guide layout; playGuideAnimation then needs the mAnimationView stored there.
        initView();
        playGuideAnimation();
        adjustDialogHeight();
    }

    /**
     * Dark mode is checked first, then narrow screen before large screen. For example, a dark-mode
     * screen that is not narrow but is large gets "collect_excerpt_fold_dark.json", and a screen
     * that is neither narrow nor large gets the pad file.
     */
    private String getAnimationFileName() {
        if (!CommonUtils2.isDarkMode(mContext)) {
            if (CommonUtils2.isNarrowScreen(mContext)) {
                return "collect_excerpt_phone.json";
            } else if (CommonUtils2.isLargeScreen()) {
                return "collect_excerpt_fold.json";
            } else {
                return "collect_excerpt_pad.json";
            }
        } else {
            if (CommonUtils2.isNarrowScreen(mContext)) {
                return "collect_excerpt_phone_dark.json";
            } else if (CommonUtils2.isLargeScreen()) {
                return "collect_excerpt_fold_dark.json";
            } else {
                return "collect_excerpt_pad_dark.json";
            }
        }
    }

    /**
     * Types 0 and 2 store "no tips again" only when the box is ticked. Type 1 marks the guide
     * shown with 1. Type 3 also stamps the show time that isWeekPassed reads, and stores the
     * checkbox if ticked. Type 4 marks the guide shown with 2. Any other value writes nothing.
     */
    private void handleGuideAction() {
        if (guideType == 0 || guideType == 2) {
            if (mReadCb != null && mReadCb.isChecked()) {
                SettingsUtils.setCollectionGuideNoTipsAgain(mContext);
            }
        } else {
            switch (guideType) {
                case 1:
                    SettingsUtils.setCollectionGuideShowed(mContext, 1);
                    break;
                case 3:
                    SettingsUtils.setCollectionGuideShowTime(mContext);
                    SettingsUtils.setCollectionGuideShowed(mContext, 1);
                    if (null != mReadCb && mReadCb.isChecked()) {
                        SettingsUtils.setCollectionGuideCb(mContext);
                    }
                    break;
                case 4:
                    SettingsUtils.setCollectionGuideShowed(mContext, 2);
                    break;
                default:
                    break;
            }
        }
    }

    private void playGuideAnimation() {
        String enterAnimationName = getAnimationFileName();
        if (enterAnimationName == null || enterAnimationName.isEmpty()) {
            mAnimationView.setAnimation("collect_excerpt_fold.json");
        } else {
            mAnimationView.setAnimation(enterAnimationName);
        }
        mAnimationView.playAnimation();
    }

    /**
     * Compares the current time against the stamp that type 3 stores. weekTime works out to
     * 604,800,000 ms, which fits in an int before it widens to long. The comparison is strict, so
     * exactly seven days after the last show still returns false.
     */
    public static boolean isWeekPassed(Context context) {
        long nowTime = System.currentTimeMillis();
        long lastShowTime = SettingsUtils.getCollectionGuideShowTime(context);
        Log.d(TAG, "isIntervalWeek: nowTime = " + nowTime + ", lastShowTime = " + lastShowTime);
        long weekTime = 7 * 24 * 60 * 60 * 1000;
        return (nowTime - lastShowTime) > weekTime;
    }

    /**
     * Targets the motion settings tutorial through an explicit package and class name, carrying
     * the two extras as given. NEW_TASK is added, and the launch goes through
     * CommonUtils2.startActivitySafely.
     */
    private void openMotionSettings() {
        if (mContext == null) {
            Log.e(TAG, "mContext is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.motionservice", "com.hihonor.motionsettings.tutorial.MotionScenesSettings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("motion_tutorial_type", 17);
        intent.putExtra("popup_three_finger", true);
        CommonUtils2.startActivitySafely(mContext, intent);
    }

    /**
     * Only large screens in portrait get a fixed height. Types 0 and 3 take the high dimension and
     * type 2 the standard one; types 1 and 4 keep whatever height the window already has. The
     * scroll view gets the window height minus the button bar, so a 600 px window with a 56 px
     * bar, for example, leaves 544 px for scrolling content.
     */
    private void adjustDialogHeight() {
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow == null) {
            return;
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 手机模式下自适应dialog大小
        if (!CommonUtils2.isLargeScreen()) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            return;
        }

        // 横屏时不调整dialog高度
        if (CommonUtils2.isLandscapeOrientation(mContext)) {
            return;
        }

        // 竖屏时按引导类型固定dialog高度
        ScrollView scrollView = (ScrollView) mDialog.findViewById(R.id.guide_dialog_scrollview);
        ViewGroup.LayoutParams relayoutLp = scrollView.getLayoutParams();

        if (this.guideType == 0 || this.guideType == 3) {
            lp.height = (int) getResources().getDimension(R.dimen.custom_guide_dialog_height_high);
            dialogWindow.setAttributes(lp);
            // 自适应scrollview高度，总高度减去底部按钮高度
            relayoutLp.height = lp.height
                    - (int) getResources().getDimension(R.dimen.guide_dialog_button_layout_height);
            scrollView.setLayoutParams(relayoutLp);
        } else if (this.guideType == 2) {
            lp.height = (int) getResources().getDimension(R.dimen.guide_dialog_height);
            dialogWindow.setAttributes(lp);
            relayoutLp.height = lp.height
                    - (int) getResources().getDimension(R.dimen.guide_dialog_button_layout_height);
            scrollView.setLayoutParams(relayoutLp);
        }
    }

    /**
     * mDialog is nulled after dismiss, so repeat calls, such as the dismiss listener firing after
     * a button press, skip the dismiss. releaseActivity still runs on every call.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        CommonUtils2.releaseActivity(TAG, this);
    }

    /**
     * Caches the dialog's views, wires the read row, and then picks the texts. When the collect
     * center is installed and reports a non-empty name, the three supported-content strings are
     * replaced by formatted versions that insert that name twice each.
     */
    private void initView() {
        if (mDialog == null) {
            Log.i(TAG, "initView failed, mDialog is null");
            return;
        }
        Log.i(TAG, "initView");
        mTitle = (HwTextView) mDialog.findViewById(R.id.guide_dialog_title);
        mContent = (HwTextView) mDialog.findViewById(R.id.guide_dialog_content);
        mAnimationView = (LottieAnimationView) mDialog.findViewById(R.id.animation_guide);
        mReadLayout = (RelativeLayout) mDialog.findViewById(R.id.dialog_content_read_rl);
        mReadCb = (HwCheckBox) mDialog.findViewById(R.id.dialog_content_read_cb);
        mReadLayout.setOnClickListener(mReadClickLs);

        boolean isHnCollectCenterEnabled = CollectUtils.isCollectCenterInstalled(mContext);
        Log.i(TAG, "initView, mGuideType:" + guideType + ", isHnCollectCenterEnabled:" + isHnCollectCenterEnabled);

        String welcomeYoyoMemory = getResources().getString(R.string.collection_guide_content_supported);
        String supportedCT = getResources().getString(R.string.collection_guide_content_supported_rom);
        String supportedDfFinger = getResources().getString(R.string.collection_guide_content_supported_nofinger);

        if (isHnCollectCenterEnabled) {
            String collectCenterName = CollectUtils.getCollectCenterName(this);
            if (!TextUtils.isEmpty(collectCenterName)) {
                welcomeYoyoMemory = getString(R.string.collection_guide_welcome_save_yoyo_memory, collectCenterName, collectCenterName);
                supportedCT = getString(R.string.collection_guide_save_yoyo_memory_support_rom, collectCenterName, collectCenterName);
                supportedDfFinger = getString(R.string.collection_guide_save_yoyo_memory_support_nofinger, collectCenterName, collectCenterName);
            }
        }

        // Types 1 and 4 hide the read row, so their checkbox never affects handleGuideAction, and
        // type 1 keeps the layout's default title. Unknown types leave every text as laid out.
        switch (guideType) {
            case 0:
                mTitle.setText(R.string.collection_guide_unsupported_title);
                if (HAS_FINGER_JOINT) {
                    mContent.setText(R.string.collection_guide_content_unsupported);
                } else {
                    mContent.setText(R.string.collection_guide_content_unsupported_nofinger);
                }
                break;
            case 1:
                mReadLayout.setVisibility(View.GONE);
                if (HAS_FINGER_JOINT) {
                    mContent.setText(welcomeYoyoMemory);
                } else {
                    mContent.setText(supportedDfFinger);
                }
                break;
            case 2:
                mTitle.setText(R.string.collection_guide_unsupported_title);
                mContent.setText(R.string.collection_guide_content_unsupported_rom);
                break;
            case 3:
                mTitle.setText(R.string.collection_guide_welcome_webpage_title);
                mContent.setText(supportedCT);
                break;
            case 4:
                mReadLayout.setVisibility(View.GONE);
                mTitle.setText(R.string.saved_web_pages);
                mContent.setText(supportedCT);
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the dialog and releases the activity whenever it stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
