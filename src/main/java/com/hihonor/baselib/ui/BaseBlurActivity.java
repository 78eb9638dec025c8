/*
 * Builds a blur presenter for each activity before onCreate and routes content, toolbar and window
 * styling through it. The constructor subscribes the activity to its own lifecycle, so
 * onActivityPreCreated makes the presenter and applies the name-based opt-outs. Each
 * setContentView overload then either wraps the content in the blur-pattern layout or sets it
 * plainly and binds insets. Fragment lifecycle events go to the presenter from onCreate until
 * onActivityDestroyed releases it. onResume decides whether to bind the expand-tips service and
 * start a pending recording, and a back-press callback hands one press back to the platform.
 */
package com.hihonor.baselib.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.ExpandTipsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.record.spinner.AudioSpinnerListActivity;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.activity.WelcomeActivity;
import com.hihonor.notes.aigc.wisdomcover.ui.WisdomCoverGenerateActivity;
import com.hihonor.notes.annotation.AnnotationActivity;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.diagnosis.DiagnosisActivity;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.globalcollect.CollectionItemPicActivity;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.NoteShareWindowActivity;
import com.hihonor.notes.note.appendnote.AppendedEditorActivity;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceSpinnerListActivity;
import com.hihonor.notes.office.ExportActivity;
import com.hihonor.notes.offlinecollect.view.CollectionActivity;
import com.hihonor.notes.offlinecollect.view.CollectionEmptyActivity;
import com.hihonor.notes.offlinecollect.view.TransparentActivity;
import com.hihonor.notes.ota.NotesUpgradeActivity;
import com.hihonor.notes.quicknote.QuickNoteActivity;
import com.hihonor.notes.settings.QuickNoteSettingsActivity;
import com.hihonor.notes.settings.services.PrivacyStatementActivity;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;
import com.hihonor.notes.share.ImageShareActivity;
import com.hihonor.notes.widget.NoteEditBigActivity;
import com.hihonor.notes.widget.NoteEditMidActivity;
import com.hihonor.notes.widget.NoteEditSingleNoteActivity;
import com.hihonor.notes.widget.NoteEditSingleNoteBigActivity;
import com.hihonor.notes.widget.NoteEditSingleNoteSmallActivity;
import com.hihonor.notes.widget.NoteEditSmallActivity;

import logging2.NotePadLog;

import ui.editor.EditorViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseBlurActivity extends FragmentActivity implements EditorViewBinder, ParentBackPressHandler {
    private static final String TAG = "BaseBlurActivity";
    /**
     * Entries are matched by exact simple class name, so a subclass with a different name is not
     * covered. A listed activity gets setSupportBlur(false) right after its presenter is made.
     */
    private static final List<String> UN_BLUR_ACTIVITY = new ArrayList<>(Arrays.asList(
            PrivacyStatementActivity.class.getSimpleName()));
    /**
     * Activities named here get setSupportTopBlur(false), which sends every setContentView
     * overload down the plain branch instead of the blur-pattern layout.
     */
    private static final List<String> NO_BLUR_PATTERN_ACTIVITIES = new ArrayList<>(Arrays.asList(
            NotePadActivity.class.getSimpleName(),
            NoteEditorActivity.class.getSimpleName(),
            AppendedEditorActivity.class.getSimpleName(),
            FolderManageActivity.class.getSimpleName(),
            QuickNoteSettingsActivity.class.getSimpleName(),
            ImageShareActivity.class.getSimpleName(),
            ConvertedActivity.class.getSimpleName(),
            DiagnosisActivity.class.getSimpleName(),
            WisdomCoverGenerateActivity.class.getSimpleName(),
            NoteSearchListActivity.class.getSimpleName(),
            TransparentActivity.class.getSimpleName(),
            CollectionItemPicActivity.class.getSimpleName(),
            AudioSpinnerListActivity.class.getSimpleName(),
            VoiceSpinnerListActivity.class.getSimpleName(),
            NoteEditBigActivity.class.getSimpleName(),
            NoteEditMidActivity.class.getSimpleName(),
            NoteEditSmallActivity.class.getSimpleName(),
            NoteEditSingleNoteActivity.class.getSimpleName(),
            NoteEditSingleNoteBigActivity.class.getSimpleName(),
            NoteEditSingleNoteSmallActivity.class.getSimpleName(),
            CollectionActivity.class.getSimpleName(),
            ExportActivity.class.getSimpleName(),
            NoteShareWindowActivity.class.getSimpleName(),
            FolderCreateActivity.class.getSimpleName(),
            SketchActivity.class.getSimpleName()
    ));
    /**
     * Passed unchanged to the presenter's bindViews on each blur-pattern setContentView; this
     * class does not read it.
     */
    private static final List<String> NO_TOOLBARS = new ArrayList<>(Arrays.asList(
            NotePadActivity.class.getSimpleName(),
            WelcomeActivity.class.getSimpleName(),
            PrivacyWelcomeActivity.class.getSimpleName(),
            FolderCreateActivity.class.getSimpleName(),
            QuickNoteActivity.class.getSimpleName(),
            BaseQuickNoteActivity.class.getSimpleName(),
            CollectionEmptyActivity.class.getSimpleName(),
            TransparentActivity.class.getSimpleName(),
            AnnotationActivity.class.getSimpleName(),
            NotesUpgradeActivity.class.getSimpleName(),
            SketchActivity.class.getSimpleName(),
            DiagnosisActivity.class.getSimpleName()
    ));
    /**
     * onResume never asks ExpandTipsUtils to bind the system service for these activities, even
     * before user agreement.
     */
    private static final List<String> NO_EXPAND_TIPS = new ArrayList<>(Arrays.asList(
            NotePadActivity.class.getSimpleName(),
            PrivacyWelcomeActivity.class.getSimpleName()
    ));
    /**
     * Null whenever the factory returns none; every helper below then returns early or yields null
     * instead of failing.
     */
    protected BaseBlurPresenter mBlurPresenter;
    /**
     * Assigned in registerBackPress during onCreate, so it is null before then.
     */
    public OnBackPressedCallback mOnBackPressedCallback;

    /**
     * Framework fragment callbacks, registered in onCreate with recursion on so that fragments in
     * nested managers report too. Each handler logs a warning and does nothing while there is no
     * presenter. The object is unregistered and nulled in onActivityDestroyed.
     */
    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                    super.onFragmentCreated(fm, f, savedInstanceState);
                    if (mBlurPresenter == null) {
                        NotePadLog.warn(TAG, "onFragmentCreated: mBlurPresenter is null");
                        return;
                    }
                    mBlurPresenter.onFragmentViewCreated(fm, f, savedInstanceState);
                }

                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    if (mBlurPresenter == null) {
                        NotePadLog.warn(TAG, "onFragmentDestroyed: mBlurPresenter is null");
                        return;
                    }
                    mBlurPresenter.onFragmentAttached(f);
                }

                @Override
                public void onFragmentStarted(FragmentManager fm, Fragment f) {
                    super.onFragmentStarted(fm, f);
                }

                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
                        Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    if (mBlurPresenter == null) {
                        NotePadLog.warn(TAG, "onFragmentViewCreated: mBlurPresenter is null");
                        return;
                    }
                    mBlurPresenter.onFragmentViewReady(f, v);
                }
            };

    public BaseBlurActivity() {
        // Registered before the activity is created, so onActivityPreCreated makes the presenter
        // before onCreate sets the content.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Reached only from the blur-pattern branch of setContentView. System bars are styled before
     * views under the decor root are bound.
     */
    private void initBlurPatternView(ViewGroup rootView) {
        if (mBlurPresenter == null) {
            return;
        }
        mBlurPresenter.applySystemBarStyle(this);
        mBlurPresenter.bindViews(rootView, this, NO_TOOLBARS);
    }

    /**
     * 是否创建新的录音卡片
     * 子类重写
     */
    protected boolean createNewRecordingNote() {
        // The default lets every pending request start a recording. whetherCreateNewRecording
        // consults this last, so an override runs only when a request is pending and the agreement
        // is granted.
        return true;
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        return null;
    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    /**
     * The flag is not read here; handling always goes through dealParentBackPress.
     */
    public void dealBackPress(boolean callSuper) {
        dealParentBackPress();
    }

    @Override
    public void dealParentBackPress() {
        // The callback is disabled before onBackPressed so the dispatcher skips it and the press
        // reaches the next callback or the default activity handling instead of looping back here.
        // It stays disabled afterwards, so later presses bypass it unless something re-enables it.
        if (mOnBackPressedCallback != null && mOnBackPressedCallback.isEnabled()) {
            mOnBackPressedCallback.setEnabled(false);
            onBackPressed();
        }
    }

    protected HwToolbar getHwToolbar() {
        if (mBlurPresenter == null) {
            return null;
        }
        return mBlurPresenter.getToolbar();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NotePadLog.info(TAG, "onActivityDestroyed: " + activity);
        if (mBlurPresenter != null) {
            mBlurPresenter.release(activity);
        }
        // Runs when the activity reports its own destruction. The field is then nulled, so the
        // callbacks object is not kept after unregistering.
        getFragmentManager().unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
        mLifecycleCallbacks = null;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onActivityPreCreated activity: " + activity);
        // The factory may return null; the opt-outs below apply only when a presenter exists.
        mBlurPresenter = BaseBlurPresenter.BlurPresenterFactory.create(activity);
        if (mBlurPresenter != null) {
            if (UN_BLUR_ACTIVITY.contains(activity.getClass().getSimpleName())) {
                mBlurPresenter.setSupportBlur(false);
            }
            if (NO_BLUR_PATTERN_ACTIVITIES.contains(activity.getClass().getSimpleName())) {
                mBlurPresenter.setSupportTopBlur(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBlurPresenter != null) {
            mBlurPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before any content is added, so subclasses have to call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This uses the framework FragmentManager, not the androidx one this FragmentActivity also
        // has, so only framework fragments are reported.
        getFragmentManager().registerFragmentLifecycleCallbacks(mLifecycleCallbacks, true);
        CommonUtils2.applyWindowStyle(getWindow(), this);
        registerBackPress();
    }

    @Override
    protected void onDestroy() {
        if (mOnBackPressedCallback != null) {
            mOnBackPressedCallback.remove();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 绑定系统服务
        boolean isAgree = SettingsUtils.isUserAgreementGranted(this);
        // Before agreement, PrivacyWelcomeActivity gives false and any unlisted activity gives
        // true. Once the agreement is granted, every activity passes false.
        boolean bindSysServer = !isAgree && !NO_EXPAND_TIPS.contains(getClass().getSimpleName());
        ExpandTipsUtils.getInstance().bindSystemServerService(bindSysServer);
        // Runs on every resume; the returned flag is not used here.
        whetherCreateNewRecording();
    }

    protected void setBlurSupported(boolean isSupport) {
        if (mBlurPresenter == null) {
            return;
        }
        mBlurPresenter.setSupportBlur(isSupport);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // A null presenter also takes this branch: the wrapper layout is still inflated, and
        // initBlurPatternView then returns early.
        if (mBlurPresenter == null || mBlurPresenter.isSupportTopBlur()) {
            // The blur-pattern layout becomes the window content and the caller's view is nested
            // in hn_blur_content_view, so the activity's findViewById still reaches the caller's
            // views through the decor view.
            super.setContentView(R.layout.layout_blur_pattern);
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            ViewGroup blurContentView = rootView.findViewById(R.id.hn_blur_content_view);
            blurContentView.addView(view, params);
            initBlurPatternView(rootView);
        } else {
            // This branch runs only with a presenter whose top blur is off, so mBlurPresenter is
            // non-null here.
            super.setContentView(view, params);
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

    protected void setHwToolbarBackground(ColorDrawable back) {
        if (mBlurPresenter == null) {
            return;
        }
        mBlurPresenter.setNormalBackground(back);
    }

    protected void setHwToolbarUnBlurBackground(Drawable back) {
        if (mBlurPresenter == null) {
            return;
        }
        // Clears the normal background to fully transparent ARGB 0 before handing the given
        // drawable to setTopOriginalBackground2.
        mBlurPresenter.setNormalBackground(new ColorDrawable(0x00000000));
        mBlurPresenter.setTopOriginalBackground2(back);
    }

    protected void setWindowFlag(Activity activity) {
        if (mBlurPresenter == null) {
            return;
        }
        mBlurPresenter.applySystemBarStyle(activity);
    }

    protected void triggerBlur() {
        if (mBlurPresenter == null) {
            return;
        }
        mBlurPresenter.getBlurPattern().setBlurred(true);
    }

    private void registerBackPress() {
        // Registered with this activity as lifecycle owner and enabled from the start, so it
        // receives back presses until dealParentBackPress disables it.
        getOnBackPressedDispatcher().addCallback(this, mOnBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dealBackPress(true);
            }
        });
    }

    public boolean whetherCreateNewRecording() {
        boolean isAgree = SettingsUtils.isUserAgreementGranted(this);
        // The conditions are checked left to right, so createNewRecordingNote is called only when
        // a request is pending and the agreement is granted. The method returns true only when
        // createNewRecording was called.
        if (CommonUtils2.hasPendingRecordingRequest() && isAgree && createNewRecordingNote()) {
            CommonUtils2.createNewRecording(this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Same split as setContentView(View, LayoutParams), except that here the resource is
        // inflated straight into hn_blur_content_view.
        if (mBlurPresenter == null || mBlurPresenter.isSupportTopBlur()) {
            super.setContentView(R.layout.layout_blur_pattern);
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            View contentView = rootView.findViewById(R.id.hn_blur_content_view);
            ViewGroup blurContentView = (ViewGroup) contentView;
            getWindow().getLayoutInflater().inflate(layoutResID, blurContentView);
            initBlurPatternView(rootView);
        } else {
            super.setContentView(layoutResID);
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

    @Override
    public void setContentView(View view) {
        // Same split again; the view is added to hn_blur_content_view with its own or default
        // layout params.
        if (mBlurPresenter == null || mBlurPresenter.isSupportTopBlur()) {
            super.setContentView(R.layout.layout_blur_pattern);
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            View contentView = rootView.findViewById(R.id.hn_blur_content_view);
            ViewGroup blurContentView = (ViewGroup) contentView;
            blurContentView.addView(view);
            initBlurPatternView(rootView);
        } else {
            super.setContentView(view);
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

}
