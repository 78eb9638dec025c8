/*
 * Hosts exactly one note-editing fragment at a time and routes activity events to it. The fragment
 * is chosen from the launching intent: a web editor, an older editor, a PDF/handwriting fragment
 * or an annotation fragment. onCreate reads intent flags, may set up a shared-element card
 * transition, then switchFragment and addFragment put the chosen fragment into the content
 * container. Each fragment is recorded both in its typed field and in mCurrentFragment, and key,
 * touch, back, permission, result and new-intent events are routed to it. onNewIntent either
 * forwards the intent, swaps in a new fragment, or finishes and relaunches when a different note
 * kind is requested. finish picks a closing animation or card-transition result from flags
 * gathered earlier, and onDestroy undoes the registrations made in onCreate.
 */
package com.hihonor.notes.note;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.airbnb.lottie.R;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.baselib.animation.AnimationState;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.animation.TransitionUtils;
import com.hihonor.baselib.ui.BasePrivacyActivity;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.VersionDialogUtils;
import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notes.annotation.AnnotationFragment;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.appendnote.NoteLinkAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.BackgroundResFinder;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.videonote.RecordContentProvider;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.ocr.VisionKitFactory;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.supercontinue.ContinueManager;
import com.hihonor.notes.supercontinue.TalroRelManager;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

import app.ellipsize.PermissionHost;
import app.notes.util.NoteLog;
import logging2.NotePadLog;
import share.res.ShareResFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Note edit activity.
 */

public class NoteEditorActivity extends BasePrivacyActivity implements NoteDataListener, PermissionHost {
    public static final String INTENT_EXTRA_OPEN_GRAFFITI = "graffiti";

    public static final String INTENT_EXTRA_IS_HIDE_IMM = "hideImm";

    public static final String INTENT_EXTRA_OPEN_FROM_SPLIT = "split";

    /**
     * Collection center uuid.
     */
    public static final String INTENT_EXTRA_KEY_COLLECT_CENTER_UUID = "collect_center_uuid";

    /**
     * Open from collection center.
     */
    public static final String INTENT_EXTRA_OPEN_FROM_COLLECT_CENTER = "is_from_collect_center";

    /**
     * 0  Focus on Note_Editor_Title.
     */
    public static final int FOCUS_ON_TITLE = 0;
    /**
     * 1  Focus on Note_Editor_Content.
     */
    public static final int FOCUS_ON_CONTENT = 1;
    /**
     * 2  Focus on Note_Editor_ASR_Content.
     */
    public static final int FOCUS_ON_ASR_CONTENT = 2;
    /**
     * Fourth focus value, following FOCUS_ON_ASR_CONTENT, named for the note assistant.
     */
    public static final int FOCUS_ON_NOTE_ASSISTANT = 3;
    /**
     * Focus type to open the editor with.
     */
    public static final String INTENT_EXTRA_OPEN_FOCUS_TYPE = "focus_type";

    /**
     * Meta-data key that isShareToHandwritten reads from this activity's component info.
     */
    private static final String FLAG_SHARE_TO_HANDWRITTEN_NOTE = "share-dest";

    /**
     * Meta-data value that makes setClassName flag the launch intent as a share into a handwritten
     * (PDF) note.
     */
    private static final String CONFIRM_SHARE_TO_HANDWRITTEN_NOTE = "HandwrittenNote";

    /**
     * Compared in onNewIntent with the class name of the incoming intent's component; a match
     * opens the intent in a new PdfFragment marked as coming from another app.
     */
    private static final String HANDWRITING_SHARE_COMPONENT =
            "com.hihonor.notes.note.ShareToHandwrittenNoteActivity";

    /**
     * Value of the "from" extra that handleCallIntent treats as a launch from a call, together
     * with the custom edit action.
     */
    private static final int INTENT_FROM_CALL = 1;
    /**
     * Same string as Intent.ACTION_SEND; onNewIntent checks it only while a PdfFragment is
     * current, to decide whether to open a web note instead.
     */
    private static final String ACTION_SEND = "android.intent.action.SEND";

    /**
     * Fragment tags are used both to pick the branch in switchFragment and as FragmentManager
     * tags; this one is also used to find a restored web fragment after recreation.
     */
    private static final String FRAGMENT_NAME_NEW_NOTE = "EditWebFragment";

    private static final String FRAGMENT_NAME_OLD_NOTE = "EditorFragment";

    private static final String FRAGMENT_NAME_PDF_NOTE = "PdfFragment";

    private static final String FRAGMENT_NAME_ANNOTATION = "AnnotationFragment";

    /**
     * Extra key whose default differs by caller: onCreate treats a missing value as true (web
     * editor), while onNewIntent, openFromFloatMenu and isCardNotesToEditActivity treat it as
     * false.
     */
    private static final String KEY_WEB_NOTE = "iswebnote";

    /**
     * Written as true in onSaveInstanceState; onCreate reads it back into isConfig to tell a
     * recreation from a first launch.
     */
    private static final String CONFIG_CHANGED = "config_changed";

    private static final String TAG = "NoteEditorActivity";

    /**
     * Registered with RecordContentProvider in onCreate. It finishes only if the activity is not
     * already finishing or destroyed, so a late call cannot re-enter finish on a dead instance.
     */
    private final RecordContentProvider.FinishActivityCallBack finishActivityCallBack = () -> {
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    };

    /**
     * Created only by setUpWindowAnimations, so it stays null unless this is a first creation,
     * outside multi-window, with the new-animation flag set. Fragments receive it even when it is
     * null.
     */
    private NoteCardSharedTransition mSharedTransition;

    /**
     * Exposes this activity's bitmap, break and return fields to the shared transition. onDestroy
     * nulls it together with the transition.
     */
    private CommonSharedTransition.TransitionListener mTransitionListener = new NoteTransitionListener();

    /**
     * Read from the "isMirrorAnnotation" extra. It is used as the card-transition target:
     * notifierCall compares incoming targets with it, and finish sends it back in the result.
     */
    private String mActivityIdentity;

    /**
     * Notifier for the older card transition; it is registered only when mIsDoNewAnim is false.
     */
    private IHwActivityNotifierEx mActivityNotifierEx = null;

    /**
     * Set when leaving through back, Escape or a card relaunch. While it is false, an activity
     * launched from a widget gets the plain close animation in finish (see
     * isFromWidgetBackToHome).
     */
    private boolean mLeftToRightAnim = false;

    /**
     * The typed fragment fields are not all cleared when another fragment replaces the content.
     * Routing code therefore usually pairs them with an instanceof check on mCurrentFragment,
     * which always holds the fragment added last.
     */
    EditWebFragment mEditWebFragment;

    EditorFragment mEditorFragment;

    Fragment mCurrentFragment;

    /**
     * Set when an open-animation start notification arrives and cleared on the end notification.
     * While it is set, further notifications are not dispatched to the action bars.
     */
    private boolean isOpenAnimationHasStart = false;

    /**
     * The content container; addFragment places fragments into it, and it is passed to the
     * card-transition state dispatch.
     */
    private View mBackground;

    /**
     * Overlay used by fullScreenVideo and hideScreenVideo to host a video view above the editor.
     */
    private FrameLayout mFullScreenVideoLayout;

    /**
     * Cleared by finishNoteEditorActivity(false); finish then skips all closing animations and
     * only disables AnimationState.
     */
    private boolean mIsNeedAnim = true;

    /**
     * Set from the "APPEND_NOTE" extra in onCreate and onNewIntent. When true, finish returns the
     * edited note's data to the caller and skips animations.
     */
    private boolean mIsRelatedNote = false;

    PdfFragment mPdfFragment;

    AnnotationFragment mAnnotationFragment;
    /**
     * Captured once in onCreate; together with isConfig it keeps the shared-element transition to
     * a first, full-screen creation.
     */
    boolean isMulti = false;
    private boolean isConfig = false;
    /**
     * From the "isDoNewAnim" extra. True selects the window shared-element transition; false
     * selects the notifier-based card transition.
     */
    private boolean mIsDoNewAnim;
    /**
     * From the "isDeleteNote" extra; it is passed on to the web fragment in switchFragment.
     */
    private boolean mIsDeleteNote;

    /**
     * Notifier registered only on the new-animation path. onDestroy unregisters it without a null
     * check.
     */
    private IHwActivityNotifierEx mEnterNotifier;

    /**
     * Callbacks that receive every permission result; onDestroy clears the list.
     */
    private ArrayList<PermissionCallback> mPermissionCallback = new ArrayList<>();
    /**
     * Transition state shared with the listener; onResume resets all three fields so each exit
     * starts from a clean state.
     */
    private Bitmap mSharedTransitionBitmap;
    private boolean mIsBreak;
    private boolean mIsTransitionReturn = false;

    /**
     * Static nested class holding only a weak reference, so the notifier registered with
     * ActivityManagerEx does not keep a destroyed activity reachable.
     */
    private static class HnHwActivityNotifierEx extends IHwActivityNotifierEx {

        private WeakReference<NoteEditorActivity> activityWeakReference;

        public HnHwActivityNotifierEx(NoteEditorActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void call(Bundle extras) {
            // The base implementation runs first. The call is then forwarded only if the activity
            // has not been garbage-collected.
            super.call(extras);
            if (activityWeakReference != null) {
                NoteEditorActivity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.notifierCall(extras);
                }
            }
        }
    }

    /**
     * Inner class, so each getter and setter reads or writes the enclosing activity's fields
     * directly.
     */
    private class NoteTransitionListener implements CommonSharedTransition.TransitionListener {
        @Override
        public void setBackgroundBitmap(Bitmap bitmap) {
            mSharedTransitionBitmap = bitmap;
        }

        @Override
        public Bitmap getBackgroundBitmap() {
            return mSharedTransitionBitmap;
        }

        @Override
        public boolean getIsBreak() {
            return mIsBreak;
        }

        @Override
        public boolean getIsReturn() {
            return mIsTransitionReturn;
        }

        @Override
        public void setReturn(boolean isReturn) {
            mIsTransitionReturn = isReturn;
        }
    }

    /**
     * A new recording note may be created when there is no web fragment, or when that fragment
     * neither shows its external recording view nor is recording.
     */
    @Override
    protected boolean createNewRecordingNote() {
        return mEditWebFragment == null
                || (!mEditWebFragment.isExternalRecordingViewShow() && !mEditWebFragment.getIsRecoding());
    }

    /**
     * Null is ignored. Duplicates are kept, so a callback added twice is called twice per result.
     */
    @Override
    public void addPermissionCallback(PermissionCallback callback) {
        if (callback != null) {
            mPermissionCallback.add(callback);
        }
    }

    /**
     * The web fragment gets the first chance to consume back, then the PDF fragment; whatever they
     * don't consume goes to dealParentBackPress. Editor and annotation fragments always fall
     * through to the parent handler here.
     */
    @Override
    public void dealBackPress(boolean isHandBack) {
        // A widget launch left through back is marked, so finish does not apply the widget close
        // animation.
        if (WidgetUtils.isValidComeFrom(getIntent())) {
            mLeftToRightAnim = true;
        }
        if (mEditWebFragment != null) {
            if (!mEditWebFragment.dealBackPress()) {
                dealParentBackPress();
            }
        } else if (mPdfFragment == null) {
            dealParentBackPress();
        } else if (!mPdfFragment.dealBackPress()) {
            dealParentBackPress();
        }
    }

    /**
     * While the PDF fragment is intercepting, every touch is consumed here and never reaches the
     * view hierarchy.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mPdfFragment != null && mPdfFragment.isInterceptingTouch()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // Guards against a second call, for example from both the record callback and back, which
        // would otherwise set results and animations twice.
        if (isFinishing()) {
            return;
        }
        // Appended notes only set the result data and finish, with no closing animation chosen.
        if (mIsRelatedNote) {
            appendedNotesFinish();
            super.finish();
            return;
        }
        // An edited note turns off the shared-element return below, because the card being
        // returned to no longer matches.
        boolean isNoteEdited = false;
        if (mEditWebFragment != null) {
            isNoteEdited = mEditWebFragment.isNoteBeenEdited();
        }
        if (mIsNeedAnim) {
            // Large narrow screens and foldables get the plain close animation. All other devices
            // use the card transition.
            if (CommonUtils2.isLargeScreen(this)
                    && CommonUtils2.isNarrowScreen(this)) {
                overridePendingTransition(com.hihonor.notepad.R.anim.activity_close_enter,
                        com.hihonor.notepad.R.anim.activity_close_exit);
            } else if (CommonUtils2.isFoldDevice(this)) {
                overridePendingTransition(com.hihonor.notepad.R.anim.activity_close_enter,
                        com.hihonor.notepad.R.anim.activity_close_exit);
            } else {
                // card transition
                NotePadLog.info(TAG, "onBackPressed need start card transition close animation");
                Intent cardIntent = new Intent();
                // New-animation path: result code 16 with an empty intent. The shared-element
                // return runs only for a first, full-screen creation whose note was not edited;
                // otherwise animations are disabled and the plain close animation is used.
                if (mIsDoNewAnim) {
                    setResult(16, cardIntent);
                    if (!isMulti && !isConfig && mIsDoNewAnim && !isNoteEdited) {
                        if (mEditWebFragment != null) {
                            mEditWebFragment.adapterColorMenu();
                        }
                        AnimationState.getInstance().setEnabled(true);
                        TransitionUtils.startTransition(this, null, true, 0, 0);
                    } else {
                        AnimationState.getInstance().setEnabled(false);
                        overridePendingTransition(com.hihonor.notepad.R.anim.activity_close_enter,
                                com.hihonor.notepad.R.anim.activity_close_exit);
                    }
                } else {
                    // Older card path: the result carries this activity's identity as
                    // "card_transition_target", and the card transition info is recorded for it.
                    AnimationState.getInstance().setEnabled(false);
                    cardIntent.putExtra("card_transition_target", mActivityIdentity);
                    setResult(16, cardIntent);
                    CardTransitionAnimationUtils.setCardTransitionInfo(true, this, mActivityIdentity);
                }
            }
        } else {
            AnimationState.getInstance().setEnabled(false);
        }
        super.finish();
        // After finishing, an activity launched from a widget and not left through back overrides
        // whatever was chosen above with the plain close animation.
        if (isFromWidgetBackToHome()) {
            AnimationState.getInstance().setEnabled(false);
            overridePendingTransition(com.hihonor.notepad.R.anim.activity_close_enter,
                    com.hihonor.notepad.R.anim.activity_close_exit);
        }
    }

    /**
     * Finish note editor activity.
     *
     * @param needAnim The animation is set Whether you need to set the animation when closing
     */
    public void finishNoteEditorActivity(boolean needAnim) {
        // The flag must be set before finish, because finish reads it to choose the closing
        // animation.
        mIsNeedAnim = needAnim;
        finish();
    }

    /**
     * show the video full screen.
     *
     * @param view the video view
     */
    public void fullScreenVideo(View view) {
        // Does nothing when the overlay is missing. addView is posted so the view is attached
        // after the overlay is shown and raised; the view must not already have a parent, or
        // Android's addView throws.
        if (mFullScreenVideoLayout == null) {
            return;
        }
        mFullScreenVideoLayout.setVisibility(View.VISIBLE);
        mFullScreenVideoLayout.bringToFront();
        mFullScreenVideoLayout.post(() -> mFullScreenVideoLayout.addView(view));
    }

    public String getActivityIdentity() {
        return mActivityIdentity;
    }

    public View getBackground() {
        return mBackground;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public EditWebFragment getEditWebFragment() {
        return mEditWebFragment;
    }

    public EditorFragment getEditorFragment() {
        return mEditorFragment;
    }

    public int getEditorStats() {
        // Returns -1 when no old-style editor exists, for example when the web or PDF fragment is
        // shown.
        if (mEditorFragment != null) {
            return mEditorFragment.getEditorStats();
        }
        return -1;
    }

    /**
     * Hide screen video.
     *
     * @param view the video view.
     */
    public void hideScreenVideo(View view) {
        // Reverses fullScreenVideo. It is a no-op when the overlay layout was not found.
        if (mFullScreenVideoLayout == null) {
            return;
        }
        mFullScreenVideoLayout.removeView(view);
        mFullScreenVideoLayout.setVisibility(View.GONE);
    }

    public boolean isFromWidgetBackToHome() {
        // True only for a widget launch that has not been marked by back, Escape or a card
        // relaunch.
        return WidgetUtils.isValidComeFrom(getIntent()) && !mLeftToRightAnim;
    }

    /**
     * Handles card-transition notifications. A missing target reads as "default", so it matches
     * only when the identity equals that string.
     */
    public void notifierCall(Bundle extras) {
        // Only handle notifications addressed to this activity
        if (extras != null) {
            String target = extras.getString("card_transition_target", "default");
            if (target.equals(mActivityIdentity)) {
                // An end event clears the flag before the check below, so the end event itself is
                // still dispatched. Events between a start and its end are skipped.
                if (CardTransitionAnimationUtils.isOpenAnimationEnd(extras)) {
                    isOpenAnimationHasStart = false;
                }
                if (!isOpenAnimationHasStart) {
                    if (CardTransitionAnimationUtils.isOpenAnimationStart(extras)) {
                        isOpenAnimationHasStart = true;
                    }
                    if (mEditWebFragment != null) {
                        CardTransitionAnimationUtils.dispatchDetailState(
                                extras, mBackground, this, mEditWebFragment.getActionBar());
                    }
                    if (mEditorFragment != null) {
                        CardTransitionAnimationUtils.dispatchDetailState(
                                extras, mBackground, this, mEditorFragment.getActionBar());
                    }
                }
                return;
            }
        }
        // Reached only for null extras or a target belonging to another activity.
        NotePadLog.info(TAG, "activity hash = " + mActivityIdentity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the web and PDF fragments. Editor and annotation fragments do not
        // receive them through this method.
        if (mEditWebFragment != null) {
            mEditWebFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mPdfFragment != null) {
            mPdfFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, back only leaves search; the editor stays open.
        if (mEditWebFragment != null && mEditWebFragment.isSearchMode()) {
            mEditWebFragment.quitSearchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window flags are reapplied on every configuration change. The fragment check below
        // only changes which log line is written.
        setWindowFlag(this);
        if (null != mEditWebFragment && mEditWebFragment.isFullScreenVideo()) {
            NotePadLog.debug(TAG, "Do not refreshWindowFlag.");
        } else {
            NotePadLog.debug(TAG, "onConfigurationChanged: ");
        }
        // Orientation is reported as 1 for landscape and 2 for portrait; any other value is only
        // logged.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            NotePadReporter.reportConfigurationChanged(this, 2);
        } else {
            NoteLog.debug(TAG, "newConfig.orientation=" + newConfig.orientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is reset before reading the intent, so an intent without the extra means the
        // older card transition.
        mIsDoNewAnim = false;

        if (getIntent() != null) {
            AudioAiUtils.init(getIntent());
            mIsDoNewAnim = IntentUtils.getBooleanExtra(getIntent(),
                    "isDoNewAnim", false);
            mIsDeleteNote = IntentUtils.getBooleanExtra(
                    getIntent(), "isDeleteNote", false);
        }
        //is in multi mode now
        isMulti = isInMultiWindowMode();

        //is config now
        if (savedInstanceState != null) {
            // Present only when onSaveInstanceState ran, so a fresh launch keeps isConfig false.
            isConfig = savedInstanceState.getBoolean(CONFIG_CHANGED, false);
        }
        Log.i(TAG, "onCreate: isConfig = " + isConfig + " isMulti = " + isMulti);
        //only first create will set window
        if (!isMulti && !isConfig && mIsDoNewAnim) {
            // Requests a window feature, which Android only allows before content is added. It
            // must therefore precede super.onCreate and setContentView.
            setUpWindowAnimations();
        }
        // Adds the activity name to the current intent, and possibly the handwritten-share flags,
        // before the fragment choice below reads "isPdfNote".
        setClassName();
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");
        // May replace the activity intent with one wrapped under "uri_share"; every later
        // getIntent read in onCreate then sees the replacement.
        convertUriIntentFromPrivacy();
        VisionKitFactory.getInstance().initDetectService();
        try {
            // Called before the content view, and any WebView inside it, is created. A missing
            // resource is logged and ignored.
            WebView.enableSlowWholeDocumentDraw();
        } catch (Resources.NotFoundException notFoundException) {
            NotePadLog.info(TAG, "enableSlowWholeDocumentDraw is error");
        }
        CurvedScreenUtils.fitCurvedScreen(this);
        setContentView(com.hihonor.notepad.R.layout.note_editor);
        mBackground = findViewById(R.id.content);
        // Older card path: register for card-transition notifications addressed to this identity.
        if (!mIsDoNewAnim) {
            mActivityNotifierEx = new HnHwActivityNotifierEx(this);
            ActivityManagerEx.registerHwActivityNotifier(mActivityNotifierEx, "cardTransition");
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Intent intent = getIntent();
        mIsRelatedNote = IntentUtils.getBooleanExtra(intent, "APPEND_NOTE", false);
        // For a call launch this sets the web-note flag on the intent before it is read below.
        handleCallIntent(intent);
        boolean isWebNote = false;
        boolean isAnnotation = false;
        boolean isPdf = false;
        boolean isMirror = false;

        if (intent != null) {
            // Defaults to true, so an intent without the flag opens the web editor unless the PDF
            // or annotation checks win.
            isWebNote = IntentUtils.getBooleanExtra(intent, KEY_WEB_NOTE, true);
            isAnnotation = IntentUtils.getBooleanExtra(
                    intent, "isAnnotation", false);
            mActivityIdentity = IntentUtils.getStringExtra(intent, "isMirrorAnnotation");
            NotePadLog.info(TAG, "intent mActivityIdentity = " + mActivityIdentity);
            String action = intent.getAction();
            // A VIEW intent whose MIME type starts with "application/pdf" counts as a PDF note, as
            // does the "isPdfNote" extra.
            boolean isAction =
                    Intent.ACTION_VIEW.equals(action)
                            && intent.getType() != null
                            && intent.getType().startsWith("application/pdf");
            boolean isExtra = IntentUtils.getBooleanExtra(
                    intent, "isPdfNote", false);
            isPdf = isExtra || isAction;
            // SEND and SEND_MULTIPLE shares always open the web editor, even when the web-note
            // extra is false.
            isMirror = TextUtils.equals(action, Intent.ACTION_SEND)
                    || TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE);
        }
        // Precedence is PDF, then annotation, then web or old editor. For example, ACTION_VIEW
        // with type application/pdf sets note type 1 and switches to PdfFragment, regardless of
        // the other extras.
        if (isPdf) {
            VideoNoteManager.getsInstance(this).setNoteType(1);
            switchFragment(FRAGMENT_NAME_PDF_NOTE, savedInstanceState);
        } else if (isAnnotation) {
            VideoNoteManager.getsInstance(this).setNoteType(2);
            switchFragment(FRAGMENT_NAME_ANNOTATION, savedInstanceState);
        } else {
            String fragmentName = isWebNote || isMirror
                    ? FRAGMENT_NAME_NEW_NOTE : FRAGMENT_NAME_OLD_NOTE;
            switchFragment(fragmentName, savedInstanceState);
        }
        reportFormWidgetSubscription();

        if (!PackageUtils.supportsFeature(this)) {
            VersionDialogUtils.getInstance().show(this);
        }
        // The overlay is looked up after the fragment is added, so it must be part of the activity
        // layout itself.
        mFullScreenVideoLayout = findViewById(com.hihonor.notepad.R.id.fl_video);
        RecordContentProvider.registerFinishCallback(finishActivityCallBack);
        setWindowFlag(this);
        CommonUtils2.applyWindowFlag(this, false);
        // Same condition as setUpWindowAnimations, so mSharedTransition is normally non-null here;
        // the null check covers any other case.
        if (!isMulti && !isConfig && mIsDoNewAnim) {
            mEnterNotifier = new HnHwActivityNotifierEx(this);
            if (mSharedTransition != null) {
                mSharedTransition.setTransitionListener(mTransitionListener);
            }
            ActivityManagerEx.registerHwActivityNotifier(mEnterNotifier, "cardTransition");
        }
        // Rebuilds background and share resource data each time the activity is created.
        BackgroundResFinder.getInstance().buildData();
        ShareResFinder.getInstance().reload();
    }

    @Override
    protected void onDestroy() {
        NotePadLog.info(TAG, "onDestroy start");
        // When the separate collect-tool package is installed, it is told through a
        // content-provider call that this editor is closing. An IllegalArgumentException from the
        // call, such as an unknown authority, is logged and ignored.
        try {
            boolean installed = CommonUtils2.isPackageInstalled(getApplicationContext(),
                    "com.hihonor.collect");
            if (installed && getApplicationContext() != null
                    && getApplicationContext().getContentResolver() != null) {
                NotePadLog.info("CollectNoteRecoding",
                        "collect_tool_activity_destroy");
                getApplicationContext().getContentResolver().call(
                        "com.hihonor.collect.dataShare",
                        "collect_tool_activity_destroy",
                        null, new Bundle());
            }
        } catch (IllegalArgumentException ex) {
            NotePadLog.error("CollectNoteRecoding", "NoteEditorActivity onDestroy occur IllegalArgumentException.");
        }
        // Unregisters the older-path notifier and drops the reference so it is not unregistered
        // twice.
        if (mActivityNotifierEx != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(mActivityNotifierEx);
            mActivityNotifierEx = null;
        }
        super.onDestroy();
        FileUtils2.removeTempExShareTemp(this);
        VersionDialogUtils.getInstance().dismissDialog();
        mPermissionCallback.clear();
        mEditorFragment = null;
        mEditWebFragment = null;
        mCurrentFragment = null;
        // Clears the shared finish callback only if it is still this instance's, so a newer
        // editor's registration survives.
        if (RecordContentProvider.getFinishCallBack() == finishActivityCallBack) {
            RecordContentProvider.registerFinishCallback(null);
        }
        VisionKitFactory.getInstance().destroyEngine();
        CardTransitionAnimationUtils.cancelAnimation();
        // Breaks the links between the transition, its listener and the bitmap so none of them
        // outlives the activity.
        if (mSharedTransition != null) {
            mSharedTransition.setTransitionListener(null);
            mTransitionListener = null;
            mSharedTransitionBitmap = null;
            mSharedTransition = null;
            mIsTransitionReturn = false;
            mIsBreak = false;
        }
        ActivityManagerEx.unregisterHwActivityNotifier(mEnterNotifier);
        mEnterNotifier = null;
        TalroRelManager.getInstance().releaseOneTouchCallback(this);
        NotePadLog.info(TAG, "onDestroy end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NotePadLog.info(TAG, "onKeyDown keyCode:" + keyCode);
        // Ctrl+P prints the current web note or PDF. The event then continues through the handling
        // below and is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_P && event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN
                && mCurrentFragment != null) {
            if (mCurrentFragment == mEditWebFragment) {
                mEditWebFragment.onMenuPrintClk();
            }
            if (mCurrentFragment == mPdfFragment) {
                mPdfFragment.printNote();
            }
        }
        // Back pressed in a widget launch marks the exit so the widget close animation is skipped
        // in finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && WidgetUtils.isValidComeFrom(getIntent())) {
            mLeftToRightAnim = true;
        }

        boolean isBackKey = false;

        // Escape is treated exactly like back throughout the rest of this method.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            isBackKey = true;
        }

        // With no fragment shown, all keys go to the default handling.
        if (mCurrentFragment == null) {
            return super.onKeyDown(keyCode, event);
        }

        boolean isContainEditor = (mCurrentFragment instanceof EditorFragment) && mEditorFragment != null;
        boolean isContainWeb = (mCurrentFragment instanceof EditWebFragment) && (mEditWebFragment != null);
        boolean isContainPdf = (mCurrentFragment instanceof PdfFragment) && (mPdfFragment != null);
        boolean isContainAnnotation =
                (mCurrentFragment instanceof AnnotationFragment) && (mAnnotationFragment != null);

        // Alt together with back or Escape takes precedence over every fragment-specific back
        // handling.
        if (isBackKey && event.isAltPressed()) {
            KeyEventListener.onAltAndQuitKeyDown(this);
            return true;
        }

        // Back or Escape in the old editor quits it, unless its quit key is already marked as
        // pressed.
        if (isContainEditor && isBackKey && !mEditorFragment.isQuitKeyPressed()) {
            mEditorFragment.quit();
            return true;
        }

        if (isContainWeb && isBackKey && !mEditWebFragment.isQuitKeyPressed()) {
            mEditWebFragment.onKeyDown(keyCode,event);
            return true;
        }

        // The PDF fragment sees every key, not only back, and consumes what it handles.
        if (isContainPdf && mPdfFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        if (isContainAnnotation && isBackKey) {
            mAnnotationFragment.onBackKeyPressed();
            return true;
        }
        // The web fragment is asked even when it is not current. When it handles the key, false is
        // returned without running the default handling.
        if (mEditWebFragment != null && mEditWebFragment.onEditKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        setWindowFlag(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Audio-AI intents are dropped entirely while that feature is disabled, before super or
        // any state change.
        if (!AudioAiUtils.isEnabled() && AudioAiUtils.isFromAudioAi(intent)) {
            NotePadLog.info(TAG, "onNewIntent isFromAudioAI do nothing");
            return;
        }
        super.onNewIntent(intent);
        handleCallIntent(intent);
        mIsRelatedNote =
                IntentUtils.getBooleanExtra(intent, "APPEND_NOTE", false);
        WidgetUtils.reportEditorSource(intent, this);
        // A card launch asking for a different note kind has already finished this activity and
        // relaunched, so nothing else is done in that case.
        if (!isCardNotesToEditActivity(intent)) {
            // Defaults to false here, unlike onCreate.
            boolean isWebNote = intent.getBooleanExtra(KEY_WEB_NOTE, false);
            if (intent.getBooleanExtra("isFromFloatMenu", false)) {
                openFromFloatMenu(intent);
            } else if ((IntentUtils.getBooleanExtra(intent, "isFromCollection", false)
                    || IntentUtils.getBooleanExtra(intent, INTENT_EXTRA_OPEN_FROM_COLLECT_CENTER, false)
                    || IntentUtils.getBooleanExtra(intent, "isFromAiMeeting", false))
                    && !(mCurrentFragment instanceof EditWebFragment)) {
                NotePadLog.info(TAG, "onNewIntent isFromCollectionOrAiMeeting");
                finish();
                CommonUtils2.startActivitySafely(this, intent);
            } else {
                NotePadLog.info(TAG, "onNewIntent AudioAIUtils.isFromAudioAI() = "
                        + AudioAiUtils.isEnabled());
                if (AudioAiUtils.isEnabled()) {
                    // With audio AI enabled, an audio-AI intent saves the pending voice-card
                    // recording in the web editor and closes the activity; other intents are
                    // ignored in this mode.
                    if (AudioAiUtils.isFromAudioAi(intent)
                            && mCurrentFragment instanceof EditWebFragment) {
                        ((EditWebFragment) mCurrentFragment).saveVoiceCardRecording();
                        finish();
                    }
                } else {
                    // Handover intents relaunch the activity unless the web editor is showing. In
                    // that case the web editor receives the intent through its own onNewIntent.
                    if (!(mCurrentFragment instanceof EditWebFragment)
                            && ContinueManager.isHandoverIntent(intent)) {
                        finish();
                        CommonUtils2.startActivitySafely(this, intent);
                    } else if (intent.getComponent() != null
                            && HANDWRITING_SHARE_COMPONENT.equals(intent.getComponent().getClassName())) {
                        openHandwrittenNoteOnNewIntent(intent, true);
                    } else if (mCurrentFragment instanceof EditWebFragment) {
                        ((EditWebFragment) mCurrentFragment).onNewIntent(intent);
                    } else if (mCurrentFragment instanceof EditorFragment) {
                        ((EditorFragment) mCurrentFragment).onNewIntent(intent);
                    } else if (mCurrentFragment instanceof PdfFragment) {
                        // While a PDF is shown, a SEND of a web note replaces it with a new web
                        // fragment; mPdfFragment keeps its old reference. Any other intent goes to
                        // the PDF fragment.
                        if (isWebNote && ACTION_SEND.equals(intent.getAction())) {
                            openNoteOnNewIntent(intent);
                        } else {
                            ((PdfFragment) mCurrentFragment).onNewIntent(intent);
                        }
                    } else if (mCurrentFragment instanceof AnnotationFragment) {
                        ((AnnotationFragment) mCurrentFragment).onNewIntent(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every registered callback receives each result, whatever its request code.
        if (mPermissionCallback != null) {
            for (PermissionCallback callback : mPermissionCallback) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the web editor is told about a restart.
        if (mCurrentFragment instanceof EditWebFragment) {
            ((EditWebFragment) mCurrentFragment).onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags are reapplied on each resume. Old-editor brush state is refreshed and the share
        // intention is activated; onStop deactivates it.
        setWindowFlag(this);
        if (mEditorFragment != null) {
            mEditorFragment.onUpdateBrushState();
        }
        TalroRelManager.getInstance().activateShareIntention(this);
        mIsBreak = false;
        mIsTransitionReturn = false;
        mSharedTransitionBitmap = null;
        NotePadLog.info(TAG, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the saved state, so the recreated activity sees isConfig true and skips the window
        // shared-element setup.
        outState.putBoolean(CONFIG_CHANGED, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TalroRelManager.getInstance().deactivateShareIntention(this);
        NotePadLog.info(TAG, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            NotePadLog.debug(TAG, "onWindowFocusChanged: hasFocus");
        } else {
            NotePadLog.info(TAG, "onWindowFocusChanged");
            // On focus loss, the web editor is notified and the annotation fragment auto-saves,
            // but only when that fragment is the current one.
            if (mEditWebFragment != null && mCurrentFragment instanceof EditWebFragment) {
                mEditWebFragment.onWindowFocusLost();
            }
            if (mAnnotationFragment != null && mCurrentFragment instanceof AnnotationFragment) {
                mAnnotationFragment.onAutoSave();
            }
        }
    }

    /**
     * OneTouch  prepareContent Broadcast callback.
     */
    public void oneTouchPrepareContent(int remoteDevType) {
        // Posts to the UI thread, so the broadcast callback may arrive on any thread. The current
        // fragment is checked when the runnable runs, not when it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof EditWebFragment) {
                    ((EditWebFragment) mCurrentFragment).dealTalroRelData(remoteDevType);
                } else if (mCurrentFragment instanceof PdfFragment) {
                    ((PdfFragment) mCurrentFragment).handleTalroRel(remoteDevType);
                }
            }
        });
    }

    public void refreshWebFragment(Intent intent) {
        // Forwards the intent only if the web editor is current; otherwise the intent is ignored.
        if (mCurrentFragment instanceof EditWebFragment) {
            ((EditWebFragment) mCurrentFragment).onNewIntent(intent);
        }
    }

    @Override
    public void removePermissionCallback(PermissionCallback callback) {
        if (callback != null) {
            mPermissionCallback.remove(callback);
        }
    }

    public void replacePdfFragment(Intent intent) {
        // The intent is set first so later getIntent reads see it. Clearing the web reference
        // makes back, result and key routing reach the PDF fragment.
        setIntent(intent);
        mEditWebFragment = null;
        mPdfFragment = new PdfFragment();
        mPdfFragment.setIntent(intent);
        mCurrentFragment = mPdfFragment;
        addFragment(mCurrentFragment, FRAGMENT_NAME_PDF_NOTE);
    }

    public void setLassoLongPressSuccess() {
        if (mEditWebFragment != null) {
            mEditWebFragment.setIsLassoLongPressed(true);
        }
    }

    public void stopHistoricalProcessing() {
        if (null != mEditWebFragment) {
            mEditWebFragment.stopHistoricalProcessing();
        }
    }

    @Override
    public ViewGroup bindScrollableView() {
        return super.bindScrollableView();
    }

    /**
     * create Fragment.
     *
     * @param fragmentName fragment name.
     * @param savedInstanceState saved Bundle.
     */
    public void switchFragment(String fragmentName, Bundle savedInstanceState) {
        NotePadLog.info(TAG, "switchFragment fragmentName: " + fragmentName);
        // Every branch creates a fresh fragment that reads the activity's current intent, except a
        // web fragment restored after recreation.
        if (FRAGMENT_NAME_OLD_NOTE.equals(fragmentName)) {
            NotePadLog.info(TAG, "switchFragment EditorFragment");
            mEditorFragment = new EditorFragment();
            mEditorFragment.setIntent(getIntent());
            mCurrentFragment = mEditorFragment;
            addFragment(mCurrentFragment, FRAGMENT_NAME_OLD_NOTE);
        } else if (FRAGMENT_NAME_ANNOTATION.equals(fragmentName)) {
            NotePadLog.info(TAG, "switchFragment AnnotationFragment");
            mAnnotationFragment = new AnnotationFragment();
            mAnnotationFragment.setIntent(getIntent());
            mCurrentFragment = mAnnotationFragment;
            addFragment(mCurrentFragment, FRAGMENT_NAME_ANNOTATION);
        } else if (FRAGMENT_NAME_PDF_NOTE.equals(fragmentName)) {
            NotePadLog.info(TAG, "switchFragment PdfFragment");
            // Returns without creating any fragment when the inherited mIsPrivacyWelcomed flag is
            // set. mCurrentFragment then keeps its previous value.
            if (mIsPrivacyWelcomed) {
                NotePadLog.error(TAG, "switchFragment PdfFragment isNeedShowWelcome return");
                return;
            }
            mPdfFragment = new PdfFragment();
            mPdfFragment.setIntent(getIntent());
            mCurrentFragment = mPdfFragment;
            addFragment(mCurrentFragment, FRAGMENT_NAME_PDF_NOTE);
            // The transition is handed over after the commit is scheduled; it is null unless
            // setUpWindowAnimations ran.
            mPdfFragment.setSharedTransition(mSharedTransition);
        } else {
            NotePadLog.info(TAG, "switchFragment EditWebFragment");
            // On recreation FragmentManager restores the fragment under its tag. It is reused so a
            // duplicate web editor is not added; a new one is created only if none was restored.
            if (savedInstanceState == null) {
                mEditWebFragment = new EditWebFragment();
                mEditWebFragment.setIntent(getIntent());
                mCurrentFragment = mEditWebFragment;
                addFragment(mCurrentFragment, FRAGMENT_NAME_NEW_NOTE);
            } else {
                NotePadLog.info(TAG, "restore EditWebFragment");
                Fragment newFragment = getFragmentManager().findFragmentByTag(FRAGMENT_NAME_NEW_NOTE);
                if (newFragment instanceof EditWebFragment) {
                    mEditWebFragment = (EditWebFragment) newFragment;
                    mCurrentFragment = mEditWebFragment;
                } else {
                    mEditWebFragment = new EditWebFragment();
                    mEditWebFragment.setIntent(getIntent());
                    mCurrentFragment = mEditWebFragment;
                    addFragment(mCurrentFragment, FRAGMENT_NAME_NEW_NOTE);
                }
            }
            // Passes the transition and the delete-note flag to the web editor, whether it is new
            // or restored.
            if (mEditWebFragment != null) {
                mEditWebFragment.setSharedTransition(mSharedTransition);
                mEditWebFragment.setIsDeleteNote(mIsDeleteNote);
            }
        }
    }

    /**
     * Shows the given fragment in the content container.
     */
    private void addFragment(Fragment fragment, String fragmentName) {
        // A null fragment is ignored. replace removes whatever fragment the content container held
        // before, and commit only schedules the change rather than applying it at once.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, fragmentName);
        transaction.show(fragment);
        // Commit the transaction.
        transaction.commit();
        // Showing a PDF fragment calls enableAndStop on the continue manager.
        if (fragment instanceof PdfFragment) {
            ContinueManager.getInstance().enableAndStop();
        }
    }

    private void appendedNotesFinish() {
        // Without a web editor no result is set, so the caller gets the default result.
        if (mEditWebFragment == null) {
            return;
        }
        Intent intent = new Intent();
        NoteWebViewManager webViewManager = mEditWebFragment.getNoteWebViewManager();
        EntityNote entityNote = null;
        if (mEditWebFragment != null && webViewManager != null) {
            entityNote = webViewManager.getNoteData();
        }
        // A missing or empty note returns RESULT_OK with no extras, so the caller cannot attach
        // anything.
        if (entityNote == null || webViewManager.isEmpty()) {
            setResult(Activity.RESULT_OK, intent);
            return;
        } else {
            intent.putExtra("NOTE_UUID", entityNote.uuid);
            // The title falls back to the summary when empty. For example, title "" with summary
            // "Buy milk" sends "Buy milk" as NOTE_TITLE.
            intent.putExtra("NOTE_TITLE",
                    TextUtils.isEmpty(entityNote.title) ? entityNote.summary : entityNote.title);
            intent.putExtra("NOTE_SUMMARY", entityNote.searchContent);
            intent.putExtra("NOTE_MODIFIED_TIME", entityNote.modifyTime);
            intent.putExtra("NOTE_HAS_RECORD", entityNote.hasRecord);
            intent.putExtra("NOTE_LOCKED_STATUS", entityNote.lockStatus);
            intent.putExtra("NOTE_DELETED", entityNote.deleteFlag);
            setFirstAttachUri(entityNote.firstAttachUuid, intent);
            ArrayList<EntityAttach> attaches = webViewManager.getUsedImageList();
            List<String> recordIds = webViewManager.getVoiceIds();
            ArrayList<NoteLinkAttach> noteLinkAttaches = new ArrayList<>();
            // Each used image becomes an "image" link attach carrying its content URI and uuid.
            // Voice records are sent only as a count.
            for (EntityAttach attach : attaches) {
                NoteLinkAttach noteLinkAttach = new NoteLinkAttach();
                noteLinkAttach.setType("image");
                noteLinkAttach.setSrc(attach.contentUri);
                noteLinkAttach.setTargetId(attach.uuid);
                noteLinkAttaches.add(noteLinkAttach);
            }
            intent.putParcelableArrayListExtra("note_link_attach", noteLinkAttaches);
            intent.putExtra("note_record_count", recordIds.size());
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void convertUriIntentFromPrivacy() {
        // When the "uri_share" extra holds an Intent, it becomes the activity intent and is tagged
        // with this activity's name; other parcelables are ignored.
        Parcelable shareParcelable = IntentUtils.getParcelableExtra(
                getIntent(), "uri_share");
        if (shareParcelable instanceof Intent) {
            Intent shareIntent = (Intent) shareParcelable;
            shareIntent.putExtra("key_activity_name", NoteEditorActivity.class.getName());
            setIntent(shareIntent);
        }
    }

    private void handleCallIntent(Intent intent) {
        // Only the custom edit action with from == 1 matches. It rewrites the same intent object
        // to mode 0 as a web note, before the fragment choice reads it.
        if (intent != null && TextUtils.equals("android.hihonor.intent.action.note.edit", intent.getAction())
                && IntentUtils.getIntExtra(intent, "from", 0) == INTENT_FROM_CALL) {
            NotePadLog.info(TAG, "handleCallIntent");
            intent.putExtra("mode", 0);
            intent.putExtra(KEY_WEB_NOTE, true);
        }
    }

    private boolean isCardNotesToEditActivity(Intent intent) {
        // Returns true when it has already finished this activity and relaunched with the intent.
        // It acts only when "detail_come_from" is present, meaning not -1.
        int cardType = IntentUtils.getIntExtra(intent, "detail_come_from", -1);
        boolean isWeb = IntentUtils.getBooleanExtra(intent, KEY_WEB_NOTE, false);
        boolean isAnnotation = IntentUtils.getBooleanExtra(
                intent, "isAnnotation", false);
        boolean isPdf = IntentUtils.getBooleanExtra(intent, "isPdfNote", false);
        boolean isHtml = isWeb || isAnnotation || isPdf;
        Bundle bundle = IntentUtils.getBundleExtra(intent, "activity_option");
        NotePadLog.info(TAG, "isCardNotesToEditActivity " + " cardType = "
                + cardType + " isWeb = " + isWeb + " isPdf = " + isPdf + " isAnnotation = "
                + isAnnotation);
        if (cardType != -1) {
            // A plain note (no web, annotation or PDF flag) shown while the old editor isn't
            // current triggers a relaunch; each flagged kind relaunches when its fragment isn't
            // current.
            if (!isHtml && !(mCurrentFragment instanceof EditorFragment)) {
                toCardTypeActivity(intent, bundle);
                return true;
            } else if (isWeb && !(mCurrentFragment instanceof EditWebFragment)) {
                toCardTypeActivity(intent, bundle);
                return true;
            } else if (isAnnotation && !(mCurrentFragment instanceof AnnotationFragment)) {
                VideoNoteManager.getsInstance(this).setNoteType(2);
                toCardTypeActivity(intent, bundle);
                return true;
            } else if (isPdf && !(mCurrentFragment instanceof PdfFragment)) {
                VideoNoteManager.getsInstance(this).setNoteType(1);
                toCardTypeActivity(intent, bundle);
                return true;
            } else if (isPdf) {
                VideoNoteManager.getsInstance(this).setNoteType(1);
                BaseBundle extras = IntentUtils.getExtras(intent);
                if (extras != null && mPdfFragment != null) {
                    String noteUuid = extras.getString("noteUuid");
                    if (TextUtils.equals(mPdfFragment.getNoteUuid(), noteUuid)) {
                        return false;
                    }
                }
                toCardTypeActivity(intent, bundle);
                return true;
            }
        }
        return false;
    }

    private String isShareToHandwritten(ActivityInfo info) {
        // Returns an empty string when the meta-data or key is absent, so callers only need one
        // string comparison.
        String shareValue = "";
        if (info.metaData != null && info.metaData.containsKey(FLAG_SHARE_TO_HANDWRITTEN_NOTE)) {
            shareValue = info.metaData.getString(FLAG_SHARE_TO_HANDWRITTEN_NOTE, "");
        }
        return shareValue;
    }

    private void openFromFloatMenu(Intent intent) {
        // A float-menu intent opens a web note when flagged; otherwise it opens a new handwritten
        // note, not marked as coming from another app.
        if (intent.getBooleanExtra(KEY_WEB_NOTE, false)) {
            NotePadLog.info(TAG, "open new note from floatmenu in onNewIntent()");
            openNoteOnNewIntent(intent);
        } else {
            NotePadLog.info(TAG, "open new handwritten note from floatmenu in onNewIntent()");
            openHandwrittenNoteOnNewIntent(intent, false);
        }
    }

    private void openHandwrittenNoteOnNewIntent(Intent intent, boolean fromOtherApps) {
        // The flag tells the PDF fragment whether the intent came from another app. The new
        // fragment replaces the content; mEditWebFragment is not cleared here.
        intent.putExtra("shareToHandwrittenNote", fromOtherApps);
        mPdfFragment = new PdfFragment();
        mPdfFragment.setIntent(intent);
        mCurrentFragment = mPdfFragment;
        addFragment(mCurrentFragment, FRAGMENT_NAME_PDF_NOTE);
    }

    private void openNoteOnNewIntent(Intent intent) {
        // Replaces whatever is shown with a new web editor bound to the incoming intent, not the
        // original launch intent.
        mEditWebFragment = new EditWebFragment();
        mEditWebFragment.setIntent(intent);
        mCurrentFragment = mEditWebFragment;
        addFragment(mCurrentFragment, FRAGMENT_NAME_NEW_NOTE);
    }

    private void reportFormWidgetSubscription() {
        Intent intent = getIntent();
        if (intent != null) {
            // "from" == 1 is reported as adding from a widget subscription, otherwise "view_from"
            // == 1 as viewing. The editor source is reported in either case.
            if (NotesUtils.getIntExtraSafely(intent, "from", 0) == 1) {
                NotePadReporter.reportAddNoteFromWidgetSubscription(getApplicationContext());
            } else if (NotesUtils.getIntExtraSafely(intent, "view_from", 0) == 1) {
                NotePadReporter.reportViewOneNoteFromWidgetSubscription(getApplicationContext());
            }
        }
        WidgetUtils.reportEditorSource(intent, this);
    }

    private void setClassName() {
        // Tags the activity intent with this class name. When this component's meta-data asks for
        // a handwritten share, it also sets the flags that make onCreate choose the PDF fragment.
        Intent targetIntent = getIntent();
        if (targetIntent == null) {
            targetIntent = new Intent();
        }
        targetIntent.putExtra("key_activity_name", NoteEditorActivity.class.getName());
        try {
            ComponentName componentName = getComponentName();
            PackageManager pm = getPackageManager();
            // Meta-data is only loaded when GET_META_DATA is requested. A lookup failure is
            // logged, and the intent then keeps only the class-name extra.
            ActivityInfo info = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (CONFIRM_SHARE_TO_HANDWRITTEN_NOTE.equals(isShareToHandwritten(info))) {
                targetIntent.putExtra("shareToHandwrittenNote", true);
                targetIntent.putExtra("isPdfNote", true);
                NotePadLog.info(TAG, "Share file to handwritten note.");
            }
        } catch (PackageManager.NameNotFoundException notFoundException) {
            NotePadLog.error(TAG, "PackageManager.NameNotFoundException occurs.");
        }
    }

    private void setFirstAttachUri(String firstAttachUuid, Intent intent) {
        // Nothing is added when the note has no first attachment.
        if (TextUtils.isEmpty(firstAttachUuid)) {
            return;
        }
        if (mEditWebFragment.getNoteWebViewManager().getImageAttaches() != null) {
            // Iterates over a copy, so the attachment list can change without breaking this loop.
            // Only the first matching uuid is used.
            List<EntityAttach> attaches = new ArrayList<>(
                    mEditWebFragment.getNoteWebViewManager().getImageAttaches());
            for (EntityAttach entityAttach : attaches) {
                if (entityAttach != null) {
                    String uuid = entityAttach.uuid;
                    if (TextUtils.equals(uuid, firstAttachUuid)) {
                        intent.putExtra("NOTE_IMAGE_URL", entityAttach.contentUri);
                        break;
                    }
                }
            }
        }
    }

    private void setUpWindowAnimations() {
        // Enables window activity transitions and installs the card transition as the
        // shared-element enter transition. Only the pause callback changes state.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        mSharedTransition = new NoteCardSharedTransition(this);
        mSharedTransition.setTileMode(0);
        TransitionListenerAdapter listener = new TransitionListenerAdapter() {
            @Override
            public void onTransitionCancel(Transition transition) {
                super.onTransitionCancel(transition);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
            }

            @Override
            public void onTransitionPause(Transition transition) {
                super.onTransitionPause(transition);
                Log.d(TAG, "NoteEditorActivity onTransitionPause");
                // Pausing marks the transition as broken; the listener reports this through
                // getIsBreak, and onResume clears it.
                mIsBreak = true;
            }

            @Override
            public void onTransitionStart(Transition transition) {
                super.onTransitionStart(transition);
            }
        };
        mSharedTransition.addListener(listener);
        getWindow().setSharedElementEnterTransition(mSharedTransition);
    }

    private void toCardTypeActivity(Intent intent, Bundle bundle) {
        // Marked first so finish skips the widget close animation. The activity then finishes and
        // starts the intent with the supplied options bundle.
        mLeftToRightAnim = true;
        finish();
        CommonUtils2.startActivityWithOptions(this, intent, bundle);
    }

    private void unSupportTypeToast(boolean isText, Intent intent) {
        if (intent == null) {
            return;
        }
        Parcelable parcelable = IntentUtils.getParcelableExtra(intent, Intent.EXTRA_STREAM);
        // Shows the drag-failure toast only for text content whose stream extra is a Uri ending in
        // ".txt"; a null intent or other streams show nothing.
        boolean isUnSupportStream = isText && parcelable instanceof Uri
                && parcelable.toString().endsWith(".txt");
        if (isUnSupportStream) {
            String note = getResources().getString(com.hihonor.notepad.R.string.tab_note);
            Toast.makeText(
                    this,
                    String.format(getResources().getString(com.hihonor.notepad.R.string.notepad_notes_drag_fail),
                            note),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
