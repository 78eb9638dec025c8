/*
 * Generates an AI-written cover body and title for one note, previews them on a cover thumbnail
 * inside a bottom sheet, and lets the user edit, apply or rate the result. For text notes, a
 * hidden WebView renders the note HTML. Once the page signals it is loaded, the plain text is
 * either used directly or sent as a summary request and a title request. Handwriting notes use
 * SmartCoverContentGenerator instead. Both paths report to mResultCallbackListener, which writes
 * results into mNotePageParamsFromShow and reveals the UI once both parts are done. Applying saves
 * a rendered bitmap and the cover params in the background, then finishes.
 */
package com.hihonor.notes.aigc.wisdomcover.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.chip.ChipGroup;
import com.hihonor.office.aigc.util.Windows;
import com.hihonor.android.widget.HwToolbar;
import com.dorbebex.docaikit.util.DeviceUtil;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.CoverRequestHandler;
import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.aigc.SummarizationTask;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.wisdomabstract.TextSummaryBean;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.MenuItemAdapter;
import com.hihonor.notes.aigc.yoyoassistant.MenuPopupWindow;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PaperSize;
import com.hihonor.notes.writenote.SmartCoverContentGenerator;
import com.hihonor.notes.writenote.TemplateResource;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.watermark.WaterMarkView;

import paper.template.CoverArtRenderer;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import note.pageparams.UpdatePageParamsTask;
import watermark.WaterMarkParams;

import java.io.File;
import java.util.HashSet;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Activity hosting the smart-cover sheet. It is also the click listener for the four sheet buttons
 * and the object exposed to page script as hinoteAndroid.
 */
public class WisdomCoverGenerateActivity extends BaseWideColorActivity implements View.OnClickListener {
    private final static String TAG = "WisdomCoverGenerateActivity";

    /**
     * Intent extra keys read in handleIntent. The page params travel under the separate literal
     * key extra_note_params, both in and out of the editor.
     */
    private final static String KEY_NOTE_TYPE = "noteType";
    private final static String KEY_NOTE_UUID = "noteUuid";
    private final static String KEY_NOTE_TITLE = "notetitle";

    /**
     * Request code for the editor started by onClickEditCover. handleActivityResult routes it to
     * buildNoteTabUIAfter whatever the result code, and buildNoteTabUIAfter returns early when no
     * data came back.
     */
    private final static int REQUEST_CODE_EDIT_NOTE_PARAMS = 100;

    /**
     * Upper bound in milliseconds for waitingForLoad. If the page never calls onLoaded, the text
     * is still read after this wait plus the extra 200 ms pause.
     */
    private final static long LOAD_WAIT_TIMEOUT = 3000L;

    /**
     * Created lazily on the main thread by createWebView and used only to turn the note's HTML
     * into plain text. onDestroy destroys it and sets it back to null.
     */
    private BaseWebView mWebView;
    private JsWebBridge mWebBridge;

    private LinearLayout mSummaryLoadingView;

    private LinearLayout mTabPaperView;
    private HwTextView mCoverTextView;
    private HwTextView mCoverTitleView;
    private HwImageView mImageCoverShadow;
    private FrameLayout mLayoutCoverImage;
    private HwImageView mImageCoverView;

    // state for update ui
    private String mCoverTitle;

    /**
     * Set to the wall-clock time by scheduleRecordTime right after the two cloud requests are
     * sent; -1 until then.
     */
    private long mLastUpdateTime = -1;

    private String mNoteUuid;
    private int mNoteType;
    /**
     * Cover params being generated and shown. They come from the intent or are created by
     * buildNoteTabUI, then updated as the summary and title arrive.
     */
    NotePageParams mNotePageParamsFromShow;
    /**
     * Params returned by the cover editor. When non-null they take precedence over
     * mNotePageParamsFromShow for a further edit, for applying and for storing the like status.
     */
    NotePageParams mNotePageParamsFromEdit;
    /**
     * Copy of the params as they were on entry, taken in handleIntent. onClickApplyCover compares
     * it with the final params to decide whether the old cover attachment is deleted.
     */
    private NotePageParams mNotePageParamsCopy;
    /**
     * Application context, not the activity. Used for resources, colors, toasts, the WebView and
     * the dialog content.
     */
    private Context mContext;

    // menu pop view
    private View mCreateView;
    private View mEditView;
    private View mMoreView;
    /**
     * Values carried by the three More-menu items. dispatchBottomSheetAction and the icon tinting
     * switch on them.
     */
    private static final String LIKE_TAG = "content-like";
    private static final String DISLIKE_TAG = "content-dislike";
    private static final String NOT_GOOD_TAG = "content-report";
    /**
     * Mode codes for reportFeedback: 1 reports a withdrawn like and 2 a report with reasons. Other
     * calls pass 0 for a like and 3 for a withdrawn dislike as literals.
     */
    private static final int MENU_DISLIKE = 1;
    private static final int MENU_REPORT = 2;


    private HwCardView mCardCover;
    private HwImageView mImageCover;

    private String mStrTitle;

    /**
     * Random background and color indexes chosen once per activity instance. buildNoteTabUIAfter
     * replaces them with the editor's choice.
     */
    private int mBackgroundId = NotesUtils.getRandomInt(9);
    private int mColorIdInt = NotesUtils.getRandomInt(7);
    /**
     * Result text of the last successful task from onFinish. It is sent with every feedback and
     * complaint report.
     */
    private String mReTileDefault = "";
    /**
     * Current cover body text. It starts empty and must stay non-null, because
     * updateSmartCoverColor trims it.
     */
    private String mSmartCoverText = "";
    private HwBottomSheet mBottomSheet;
    /**
     * Last state reported by the sheet slide listener.
     */
    private HwBottomSheet.SheetState mSheetState = HwBottomSheet.SheetState.ANCHORED;

    /**
     * Static, so the array is shared by every instance. updateMoreItems rebuilds it from the like
     * state before each menu show and after a like click. The menu's item provider reads this
     * field on every call.
     */
    private static MeetSummaryUtils.PopupItem[] mMoreItems;

    /**
     * Completion flags for the two halves of a generation. showResultUi(false) proceeds only when
     * both are true, and then clears them.
     */
    private boolean mIsSummaryFinish = false;
    private boolean mIsTitleFinish = false;
    SmartCoverContentGenerator mSmartCoverContentGenerator;
    private Button mApplyButton;
    /**
     * Like state as a string: "0" neutral, "1" liked, "2" disliked. processClickLikeItem and
     * processDisLikeItem toggle it, and updateLikeStatus copies it into the cover params.
     */
    private String mLikeStatus = "0";
    /**
     * Sent unchanged with every feedback and complaint report, next to the result text and model
     * name.
     */
    private long mContentDataId = -1;
    private long mTitleDataId = -1;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Monitor that pairs onLoaded, which runs on a WebView thread, with waitingForLoad.
     * mIsPageLoaded keeps a load signal that arrives before anyone waits.
     */
    private final Object mLoadLock = new Object();
    private boolean mIsPageLoaded = false;

    /**
     * String resources for the report dialog, one chip each, in this order. The chip labels, not
     * these ids, end up in the report detail.
     */
    private static final int[] FEED_BACK_REASON_ID_LIST = new int[]{
            R.string.llm_generate_inaccurate,
            R.string.llm_key_info_miss,
            R.string.llm_logic_error,
            R.string.llm_generate_slow,
            R.string.llm_format_error,
            R.string.llm_harm_info};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // mContext is set first because createWebView, applyCustomFont, the dialog and the
        // watermark all read it.
        mContext = HnNotePadApplication.getInstance().getApplicationContext();

        setContentView(R.layout.wisdom_cover_generate_bottomsheet_layout);

        mBottomSheet = findViewById(R.id.bottom_sheet_note_main);

        HwToolbar mToolbar = (HwToolbar) findViewById(R.id.style_toolbar);
        mToolbar.setTitle(R.string.smart_cover);
        ChangeViewColorController.updateHwToolbarStyle(mToolbar, null,
                (HwTextView) findViewById(R.id.tv_title));
        // The toolbar is styled but hidden. Closing, editing and applying go through the buttons
        // wired in initActionButtons.
        mToolbar.setVisibility(View.GONE);

        // Sizes the sheet and installs the state listener that finishes the activity when the
        // sheet collapses or hides.
        initBottomSheet();

        // init views
        mSummaryLoadingView = (LinearLayout) findViewById(R.id.summary_loading);
        mTabPaperView = (LinearLayout) findViewById(R.id.tab_paper);
        mImageCoverShadow = (HwImageView) findViewById(R.id.image_thumb_shadow);

        mCoverTitleView = (HwTextView) findViewById(R.id.cover_title);
        mLayoutCoverImage = (FrameLayout) findViewById(R.id.layout_cover_image);
        mImageCoverView = (HwImageView) findViewById(R.id.cover_image);
        mCoverTextView = (HwTextView) findViewById(R.id.cover_text);

        mCardCover = (HwCardView) findViewById(R.id.card_image_custom_cover);
        mImageCover = (HwImageView) findViewById(R.id.image_custom_cover);

        // The loading indicator stays visible until showResultUi hides it.
        if (mSummaryLoadingView != null) {
            mSummaryLoadingView.setVisibility(View.VISIBLE);
        }

        // init bottom menu buttons
        handleIntent(getIntent());
        initActionButtons();

        // build note tab ui content
        buildNoteTabUI(true);
        // Starts generation: WebView text extraction for noteType 0, SmartCoverContentGenerator
        // for any other type.
        generateWisdomCoverData();
        applyCustomFont();
    }

    private void handleIntent(Intent intent) {
        // init properties
        mNoteUuid = IntentUtils.getStringExtra(intent, KEY_NOTE_UUID);
        mNoteType = IntentUtils.getIntExtra(intent, KEY_NOTE_TYPE, 0);
        mCoverTitle = IntentUtils.getStringExtra(intent, KEY_NOTE_TITLE);
        // The params extra is used only if it is a NotePageParams. Otherwise
        // mNotePageParamsFromShow stays null and buildNoteTabUI creates fresh params.
        if (IntentUtils.getSerializableExtra(intent, "extra_note_params") instanceof NotePageParams) {
            mNotePageParamsFromShow = (NotePageParams) IntentUtils.getSerializableExtra(intent, "extra_note_params");

            if (mNotePageParamsFromShow != null) {
                PageBackgroundParams pageBackgroundParams = mNotePageParamsFromShow.getCoverBackgroundParams();
                String smartCoverTitle = pageBackgroundParams.getSmartCoverTitle();
                // A smart-cover title already stored on the note wins over the title extra.
                if (!TextUtils.isEmpty(smartCoverTitle)) {
                    mCoverTitle = smartCoverTitle;
                }
            }

            if (mNotePageParamsFromShow != null) {
                // Built with the copy constructor before generation writes into
                // mNotePageParamsFromShow. onClickApplyCover later compares it with the final
                // params.
                mNotePageParamsCopy = new NotePageParams(mNotePageParamsFromShow);
            }
        }
        // Only handwriting notes show the passed title here. Text notes set it when their text
        // result arrives.
        if (mNoteType == 1) {
            if (mCoverTitleView != null) {
                mCoverTitleView.setText(mCoverTitle);
            }
        }
    }

    /**
     * Wires the four sheet buttons to onClick. It disables More, Edit and Apply until showResultUi
     * enables them after a result.
     */
    private void initActionButtons() {
        HwImageView mActionClose = findViewById(R.id.backup_cancel);
        mMoreView = findViewById(R.id.sure_more);
        mEditView = findViewById(R.id.sure_edit);
        mCreateView = findViewById(R.id.sure_create);
        mActionClose.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mEditView.setOnClickListener(this);
        mCreateView.setOnClickListener(this);

        if (mEditView != null) {
            mEditView.setEnabled(false);
        }

        if (mCreateView != null) {
            mCreateView.setEnabled(false);
        }

        if (mMoreView != null) {
            mMoreView.setEnabled(false);
        }
    }

    /**
     * Synchronized on the activity. If both the WebView and the bridge exist, the summary is
     * requested at once. Otherwise creation is posted to the main thread, and requestSummary runs
     * later from the client's onPageFinished.
     */
    private synchronized void initWebView() {
        if (mWebView != null && mWebBridge != null) {
            NotePadLog.warn(TAG, "initWebview already init");
            requestSummary();
            return;
        }

        NotePadLog.info(TAG, "initWebview start init");
        mMainHandler.post(
                this::createWebView
        );
    }

    private boolean isLiked() {
        return TextUtils.equals(mLikeStatus, "1");
    }

    private boolean isDisliked() {
        return TextUtils.equals(mLikeStatus, "2");
    }

    /**
     * Swaps a feedback chip between the selected and default button drawables. It does nothing
     * without a context.
     */
    private void setButtonBackground(boolean isSelected, HwButton feedBackReasonEntry) {
        if (mContext == null) {
            return;
        }
        int colorId = isSelected ? R.drawable.hwbutton_listcard : R.drawable.hwbutton_default_magic;
        feedBackReasonEntry.setBackground(mContext.getResources().getDrawable(colorId));
    }

    /**
     * submit feedback.
     *
     * @param option checked feedback reasons
     * @param dialog dialog
     * @param which  clicked button
     */
    private void submitFeedback(HashSet option, DialogInterface dialog, int which) {
        // Joins the checked reason labels, each followed by a semicolon. For example, two chips
        // give "A;B;" in HashSet iteration order. With nothing checked the detail is "NA". The
        // builder is created on the first reason only.
        StringBuilder tapItemOtherValue = null;
        boolean hasReason = false;
        for (String reason : (HashSet<String>) option) {
            if (!hasReason) {
                tapItemOtherValue = new StringBuilder();
                hasReason = true;
            }
            tapItemOtherValue.append(reason).append(";");
        }
        String reasonId = hasReason ? tapItemOtherValue.toString() : "NA";
        reportFeedback(MENU_REPORT, reasonId);
    }

    /**
     * cancel feedback.
     *
     * @param dialog dialog
     * @param which  clicked button
     */
    private void cancelFeedback(DialogInterface dialog, int which) {
        // A cancelled dialog is still reported as mode 2, with "NA" as the detail.
        reportFeedback(MENU_REPORT, "NA");
    }

    /**
     * Runs on the main thread, posted by initWebView.
     */
    private void createWebView() {
        NotePadLog.info(TAG, "initWebview init on main thread");
        mWebView = new BaseWebView(mContext);

        // Password saving and file access are switched off, and the three named built-in
        // JavaScript interfaces are removed, before this activity is exposed to page script.
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        // The client's onPageFinished starts requestSummary.
        mWebView.setWebViewClient(new CoverWebViewClient(this));

        // Exposes this activity's @JavascriptInterface methods, here onLoaded, to page script
        // under the name hinoteAndroid.
        mWebView.addJavascriptInterface(this, "hinoteAndroid");
        mWebView.setPadding(0, 0, 0, 0);

        // Bridge used by renderHtml and getTextForSummary. initWebView treats setup as done only
        // when both fields are set.
        mWebBridge = new JsWebBridge(mWebView);
    }

    private void recordCurrentTime() {
        mLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Posts the timestamp update to the given handler's thread instead of writing it directly.
     */
    private void postRecordTime(Handler handler) {
        handler.post(this::recordCurrentTime);
    }

    /**
     * Consumer for the More menu. It forwards the chosen item's value to mActionListener, which
     * dispatches it.
     */
    private void notifyAction(String fixedString) {
        mActionListener.onAction(mMoreView, fixedString, null);
    }

    /**
     * Passes the clicked item's value to the consumer first, so mLikeStatus has already changed.
     * It then refreshes or dismisses the popup.
     */
    private void onMorePopItemClick(Consumer consumer, Context context, HnListPopupWindow hwPop,
                                    AdapterView<?> parent, View view, int position, long id) {
        NotePadLog.info(TAG, "showGetMorePopMenu position: " + position);
        // A null parent or a non-PopupItem entry gives an empty Optional, so the consumer is
        // skipped.
        Optional.ofNullable(parent).map(item -> item.getItemAtPosition(position)).filter(item -> item instanceof MeetSummaryUtils.PopupItem).map(item -> (MeetSummaryUtils.PopupItem) item).map(MeetSummaryUtils.PopupItem::getValue).ifPresent(consumer);

        // After a like click the items are rebuilt from the new state and the list is redrawn. The
        // popup stays for 600 ms so the changed icon is visible. Every other position dismisses at
        // once.
        if (position >= 0 && position < mMoreItems.length && TextUtils.equals(mMoreItems[position].getValue(), LIKE_TAG)) {
            updateMoreItems(context);
            ListView listView1 = ((ListPopupWindow) hwPop).getListView();
            if (listView1.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listView1.getAdapter()).notifyDataSetChanged();
            }
            view.postDelayed(() -> ((ListPopupWindow) hwPop).dismiss(), 600);
        } else {
            ((ListPopupWindow) hwPop).dismiss();
        }
    }

    /**
     * Routes a menu value to the like toggle, the dislike toggle or the complaint flow. Empty
     * values return and unknown values only log.
     */
    private void dispatchBottomSheetAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case LIKE_TAG:
                processClickLikeItem();
                break;
            case DISLIKE_TAG:
                processDisLikeItem();
                break;
            case NOT_GOOD_TAG:
                onClickComplain();
                break;
            default:
                NotePadLog.warn(TAG, "onBottomSheetProcessContentAction with unKnown action");
                break;
        }
    }

    /**
     * Persists the cover on a background task, then sets RESULT_OK and finishes. It does nothing
     * when no params exist at all.
     */
    private void onClickApplyCover() {
        NotePadLog.info(TAG, "onClickApplyCoverButton");
        if (mNotePageParamsFromShow == null) {
            NotePadLog.error(TAG, "onNoteTempParamsChanged mNotePageParamsFromShow is null");
            return;
        }

        // isFromShow records that the editor was never used. From here on mNotePageParamsFromEdit
        // is non-null.
        boolean isFromShow = false;
        if (mNotePageParamsFromEdit == null) {
            isFromShow = true;
            mNotePageParamsFromEdit = mNotePageParamsFromShow;
        }

        boolean finalIsFromShowDefault = isFromShow;
        ThreadManager.getInstance().submitWithExecutor(new UpdatePageParamsTask() {
            @Override
            protected Void doInBackground(Void... voids) {
                // When the cover differs from the entry snapshot and the old cover was type 1 or
                // 4, its stored background attachment for this note is deleted first.
                if (isCoverBackgroundChanged(mNotePageParamsCopy, mNotePageParamsFromEdit)) {
                    PageBackgroundParams oldCoverParam = mNotePageParamsCopy.getCoverBackgroundParams();
                    if (oldCoverParam.getType() == 1
                            || oldCoverParam.getType() == 4) {
                        deleteBackgroundAttach(oldCoverParam, mNoteUuid);
                    }
                }

                PageBackgroundParams newCoverParam = mNotePageParamsFromEdit.getCoverBackgroundParams();

                // Types 1 and 4 get a fresh bitmap of the on-screen cover. If saving fails, the
                // image path is left as it was, but the attachment is still saved.
                if (newCoverParam.getType() == 1
                        || newCoverParam.getType() == 4) {
                    Bitmap bitmap = getSmartCoverBitmap();
                    File file = saveCoverImage(mContext, bitmap);
                    if (file != null) {
                        String filePath = file.getPath();
                        newCoverParam.setImageSourcePath(filePath);
                    }
                    BackgroundUtils.saveImageAttach(mContext, mNoteUuid, newCoverParam);
                }

                // Type 0 is a text note.
                boolean isNoteText = mNoteType == 0;

                // text/handwriting preInstalledCover
                if (finalIsFromShowDefault || isNoteText) {
                    NotePadLog.info("UpdatePageParamsEventTask", "onNoteParamsChanged setType to SMART");
                    newCoverParam.setType(4);
                }

                // Marks the cover as edited, then writes the params to the note for its type.
                newCoverParam.setEditedSmartCover(true);
                mNotePageParamsFromEdit.setCoverBackgroundParams(newCoverParam);

                updateNoteParamsForType(mNoteUuid, mNoteType, mNotePageParamsFromEdit);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // set result
                NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged finish");
                // An empty intent, so the caller learns only that a cover was applied.
                Intent dataBack = new Intent();
                WisdomCoverGenerateActivity.this.setResult(Activity.RESULT_OK, dataBack);

                // Collapsing the sheet also ends the activity through the state listener. finish
                // is called directly as well.
                if (mBottomSheet != null) {
                    mBottomSheet.collapseByForce();
                }

                // Reports the apply event with the note type and the final params.
                NotePadReporter.reportApplyCover(mContext, 872, mNoteType, mNotePageParamsFromEdit);
                WisdomCoverGenerateActivity.this.finish();
            }
        });
    }

    /**
     * Reports the close event and finishes without setting a result.
     */
    private void onClickClose() {
        NotePadLog.info(TAG, "onClickCloseButton");
        if (mBottomSheet != null) {
            mBottomSheet.collapseByForce();
        }
        NotePadReporter.reportEventWithIntValue(mContext, 873, "noteType", mNoteType);
        this.finish();
    }

    /**
     * Opens the cover editor for a result: WisdomCoverTextEditActivity for text notes,
     * NoteTemplateActivity for type 1. The newest params are passed, so a second edit starts from
     * the first edit's result.
     */
    private void onClickEditCover() {
        NotePadLog.info(TAG, "onClickEditCoverButton");
        Intent intent = new Intent(this, WisdomCoverTextEditActivity.class);
        if (mNoteType == 1) {
            intent = new Intent(this, NoteTemplateActivity.class);
        }

        intent.putExtra("note_uuid", mNoteUuid);
        intent.putExtra("is_editor_smart_cover", true);

        if (mNotePageParamsFromEdit == null) {
            NotePadLog.info(TAG, "onClickEditCoverButton mNotePageParamsFromShow");
            intent.putExtra("extra_note_params", mNotePageParamsFromShow);
        } else {
            NotePadLog.info(TAG, "onClickEditCoverButton mNotePageParamsFromEdit");
            intent.putExtra("extra_note_params", mNotePageParamsFromEdit);
        }

        CommonUtils2.startActivityForResultSafely(this, intent, REQUEST_CODE_EDIT_NOTE_PARAMS);

        NotePadReporter.reportEventWithIntValue(mContext, 871, "noteType", mNoteType);
    }

    /**
     * Loads the note's HTML off the main thread, then renders it, waits for the page to signal it
     * has loaded, and reads the plain text through the bridge.
     */
    private void requestSummary() {
        NotePadLog.info(TAG, "postTextTask start");

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                EntityNote entityNote = NoteDbUtils.getNote(mNoteUuid, "postTextTask");
                // A missing note gives empty HTML, which is still rendered.
                if (entityNote == null) {
                    NotePadLog.error(TAG, "postTextTask note data not found!");
                    return "";
                }
                return entityNote.htmlContent;
            }

            @Override
            protected void onPostExecute(String html) {
                // onDestroy may have cleared mWebView before the note finished loading.
                if (mWebView == null || mWebBridge == null) {
                    NotePadLog.error(TAG, "postTextTask not initialized");
                    return;
                }

                NotePadLog.info(TAG, "postTextTask start renderToWebView");

                renderHtml(html);

                // Blocks this thread until onLoaded or the timeout, so the text is read only after
                // the page has rendered.
                waitingForLoad();

                mWebBridge.getTextForSummary(text -> {
                    TextSummaryBean textSummaryBean = JsonUtil2.fromJson(text, TextSummaryBean.class);
                    // Text that does not parse reveals the cover with whatever body it already
                    // had.
                    if (textSummaryBean == null || textSummaryBean.getText() == null) {
                        NotePadLog.info(TAG, "postTextTask textSummaryBean == null");
                        showResultUi(true);
                    } else {
                        String processedText = textSummaryBean.getText();
                        int length = processedText.length();
                        NotePadLog.info(TAG, "postTextTask length before: " + processedText.length());
                        // Texts of up to 40 characters need no AI. The text itself becomes the
                        // cover body, the existing title is kept, and the UI is forced visible
                        // without waiting for the flags.
                        if (length <= 40) {
                            NotePadLog.info(TAG, "postTextTask <= 40 return");
                            setCoverText(processedText);
                            mCoverTitleView.setText(mCoverTitle);
                            showResultUi(true);

                            PageBackgroundParams pageBackgroundParams = mNotePageParamsFromShow.getCoverBackgroundParams();
                            pageBackgroundParams.setSmartCoverText(processedText);
                            mNotePageParamsFromShow.setCoverBackgroundParams(pageBackgroundParams);
                        } else {
                            // Longer texts are capped at 10000 characters; for example, 25000
                            // become 10000. They are then sent as two requests through one
                            // handler, which the callback tells apart by session id.
                            processedText = processedText.substring(0, Math.min(length, 10000));
                            NotePadLog.info(TAG, "postTextTask length after: " + processedText.length());

                            SummarizationTask taskDetail = new SummarizationTask(
                                    mNoteUuid,
                                    SummarizationTask.ABSTRACT_SIMPLE_TAG,
                                    SummarizationTask.SIMPLE_TAG,
                                    processedText, "", "summary");

                            CoverRequestHandler coverRequestHandler = new CoverRequestHandler(mResultCallbackListener);
                            coverRequestHandler.getFromCloudServer(taskDetail);

                            SummarizationTask taskTitle = new SummarizationTask(
                                    mNoteUuid,
                                    SummarizationTask.ABSTRACT_TITLE_TAG,
                                    SummarizationTask.TITLE_TAG,
                                    processedText, "", "summary");

                            coverRequestHandler.getFromCloudServer(taskTitle);

                            scheduleRecordTime();
                            NotePadLog.info(TAG, "postTextTask end");
                        }
                    }
                });
            }
        });
    }

    private void scheduleRecordTime() {
        Optional.ofNullable(mMainHandler).ifPresent(v -> postRecordTime(v));
    }

    /**
     * Redraws the preview from the editor's returned params. It adopts the editor's background,
     * color, text and title as the current state.
     */
    private void buildNoteTabUIAfter(Intent data) {
        NotePadLog.info(TAG, "buildNoteTabUIAfter");

        if (data == null) {
            NotePadLog.error(TAG, "buildNoteTabUIAfter data == null");
            return;
        }
        mNotePageParamsFromEdit = (NotePageParams) IntentUtils.getSerializableExtra(data, "extra_note_params");

        if (mNotePageParamsFromEdit == null) {
            NotePadLog.error(TAG, "buildNoteTabUIAfter mNotePageParamsFromEdit == null");
            return;
        }

        // Type
        int subType = mNotePageParamsFromEdit.getCoverBackgroundParams().getType();
        mBackgroundId = mNotePageParamsFromEdit.getCoverBackgroundParams().getBackgroundId();
        mColorIdInt = mNotePageParamsFromEdit.getCoverBackgroundParams().getSmartCoverColorId();
        mSmartCoverText = mNotePageParamsFromEdit.getCoverBackgroundParams().getSmartCoverText();
        mCoverTitle = mNotePageParamsFromEdit.getCoverBackgroundParams().getSmartCoverTitle();
        String smartCoverImagePath = mNotePageParamsFromEdit.getCoverBackgroundParams().getImageSourcePath();

        NotePadLog.info(TAG, "buildNoteTabUIAfter subType: " + subType);

        int direct = mNotePageParamsFromEdit.getCoverDirection();

        if (subType != 1) {
            int imageId = TemplateResource.getCoverThumbResId(mBackgroundId, subType, direct);
            // setCoverThumb hides the text view and updateSmartCoverColor shows it again, so this
            // order leaves the text visible. Types other than 4 then hide it.
            setCoverThumb(imageId, direct);
            updateSmartCoverColor(mBackgroundId, mColorIdInt, mSmartCoverText, direct);
            setCoverText(mSmartCoverText);
            mCoverTitleView.setText(mCoverTitle);

            if (subType != 4) {
                setCoverTextVisibility(View.GONE);
            }
        } else {
            showCustomCover(smartCoverImagePath, direct);
        }
    }

    /**
     * Hands the note HTML to page script through JsWebBridge, tagged with this screen's name. It
     * does nothing before the bridge exists.
     */
    private void renderHtml(String html) {
        if (mWebBridge == null) {
            return;
        }

        mWebBridge.renderHiNotes(true, "", true, false, false,
                html, true,
                0, null, false,
                null, "", "WisdomCoverGenerateActivity",
                false, null);
    }

    /**
     * Shared by the summary request, the title request and SmartCoverContentGenerator. Each result
     * is told apart by session id and handled on the main thread.
     */
    private ResultCallback2 mResultCallbackListener = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            // On failure of the summary request, a toast matching the error type is shown, the
            // earlier cover text is restored and the result UI is forced. A title failure marks
            // the title as finished. The success branch below stores the result and the model
            // name used in feedback reports.
            ThreadManager.getInstance().postToMain(() -> {
                if (TextUtils.equals(result.getSessionId(), SummarizationTask.ABSTRACT_SIMPLE_TAG)) {
                    if (result.getStatus() != TaskStatus.SUCCESS) {
                        NotePadLog.error(TAG, "mResultCallbackListener onFinish failed "
                                + "result.getErrorType(): " + result.getErrorType());

                        int toastTextId = R.string.llm_service_error_tips;
                        if (result.getErrorType() == AigcErrorType.LAW_ERROR) {
                            toastTextId = R.string.toast_llm_law_error;
                        } else if (result.getErrorType() == AigcErrorType.NET_ERROR) {
                            toastTextId = R.string.llm_net_error_tips;
                        }
                        Toast.makeText(mContext, toastTextId, Toast.LENGTH_SHORT).show();
                        restoreBeforeDetail(SummarizationTask.ABSTRACT_SIMPLE_TAG);
                        showResultUi(true);
                    }
                } else if (TextUtils.equals(result.getSessionId(), SummarizationTask.ABSTRACT_TITLE_TAG)
                        && result.getStatus() != TaskStatus.SUCCESS) {
                    mIsTitleFinish = true;
                    showResultUi(false);
                }

                if (result.getStatus() == TaskStatus.SUCCESS) {
                    if (result.getResult() != null) {
                        mReTileDefault = result.getResult();
                    }
                    if (result.getModelName() != null) {
                        mStrTitle = result.getModelName();
                    }
                }
            });
        }

        // Receives generated text. getRealDetail shortens the summary and getRealTitle the title,
        // and each non-empty result is shown and written into mNotePageParamsFromShow. An empty
        // summary falls back to the stored text. Each branch sets its finish flag, and
        // showResultUi(false) reveals the sheet once both are set.
        @Override
        public void onResult(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error(TAG, "mResultCallbackListener onResult result is null.");
                return;
            }
            ThreadManager.getInstance().postToMain(() -> {
                String text = result.getPayload();
                if (TextUtils.equals(result.getSessionId(), SummarizationTask.ABSTRACT_SIMPLE_TAG)) {
                    String processedText = getRealDetail(text);
                    if (!TextUtils.isEmpty(processedText)) {
                        NotePadLog.info(TAG, "mResultCallbackListener onResult set detail ui");
                        mSmartCoverText = processedText;
                        setCoverText(processedText);
                        // update note cover params
                        if (mNotePageParamsFromShow != null) {
                            PageBackgroundParams pageBackgroundParams = mNotePageParamsFromShow.getCoverBackgroundParams();
                            pageBackgroundParams.setSmartCoverText(processedText);
                            mNotePageParamsFromShow.setCoverBackgroundParams(pageBackgroundParams);
                        }
                        // Redraws the thumbnail and colored text with the new body, keeping the
                        // background chosen at start.
                        buildNoteTabUI(false);
                    } else {
                        NotePadLog.error(TAG, "mResultCallbackListener onResult set detail empty");
                        restoreBeforeDetail(result.getSessionId());
                    }
                    // Set even when the summary was empty, so the UI can still appear.
                    mIsSummaryFinish = true;
                }

                if (TextUtils.equals(result.getSessionId(), SummarizationTask.ABSTRACT_TITLE_TAG)) {
                    NotePadLog.info(TAG, "mResultCallbackListener onResult set title ui");
                    String processedText = getRealTitle(text);

                    // An empty title keeps the previous one but still counts as finished.
                    if (!TextUtils.isEmpty(processedText) && (mCoverTitleView != null)) {
                        mCoverTitle = processedText;
                        mCoverTitleView.setText(mCoverTitle);
                        // update note cover params
                        if (mNotePageParamsFromShow != null) {
                            PageBackgroundParams pageBackgroundParams = mNotePageParamsFromShow.getCoverBackgroundParams();
                            pageBackgroundParams.setSmartCoverTitle(processedText);
                            mNotePageParamsFromShow.setCoverBackgroundParams(pageBackgroundParams);
                        }
                    }
                    mIsTitleFinish = true;
                }
                showResultUi(false);
            });
        }
    };

    /**
     * update bottom sheet height.
     */
    private void updateBottomSheetHeight() {
        // Sets the sheet's height gap to half the display height, less the status bar when it is
        // shown. For example, a 2400 px display with a 100 px status bar gives 1100.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int displayHeight = defaultDisplay.getHeight();
        if (mBottomSheet != null) {
            if (Windows.isStatusBarShown(this)) {
                int statusBarHeight = CommonUtils2.getStatusBarHeight(this);
                mBottomSheet.setHeightGap(displayHeight / 2 - statusBarHeight);
            } else {
                mBottomSheet.setHeightGap(displayHeight / 2);
            }
        }
    }

    /**
     * Receives menu values from notifyAction and hands them to dispatchBottomSheetAction, ignoring
     * the view and extra.
     */
    private final ActionListener mActionListener = new ActionListener() {
        @Override
        public void onAction(View view, String action, String extra) {
            dispatchBottomSheetAction(action);
        }
    };

    /**
     * Picks the portrait shadow for direction 0 and the landscape one for any other value.
     */
    private void setCoverShadow(int direct) {
        if (mImageCoverShadow == null) {
            NotePadLog.error(TAG, "setCoverShadow mImageCoverShadow == null");
            return;
        }

        ViewGroup.MarginLayoutParams paramShadowImage = (ViewGroup.MarginLayoutParams) mImageCoverShadow.getLayoutParams();
        if (direct == 0) {
            mImageCoverShadow.setBackgroundResource(R.drawable.note_cover_shadow);
        } else {
            mImageCoverShadow.setBackgroundResource(R.drawable.note_cover_shadow_land);
        }
        mImageCoverShadow.setLayoutParams(paramShadowImage);
    }

    /**
     * Turns off enter and exit animation, slide-to-close and keyboard tracking. The state listener
     * makes any collapse or hide end the activity, which is how back, close and apply dismiss it.
     */
    private void initBottomSheet() {
        mBottomSheet.setAnimateWhenExit(false);
        mBottomSheet.setEnableSlideClose(false);
        mBottomSheet.setAnimateWhenCreate(false);
        updateBottomSheetHeight();

        mBottomSheet.setCloseTempListener(() -> {
        });

        mBottomSheet.setEnableKeyboardListen(false);
        mBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float Offset) {
            }

            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                if (newState == HwBottomSheet.SheetState.COLLAPSED ||
                        newState == HwBottomSheet.SheetState.HIDDEN) {
                    NotePadLog.info(TAG, "initViewSetting finish");
                    finish();
                }
                mSheetState = newState;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandScape = CommonUtils2.isLandscapeOrientation(mContext);
        boolean isMultiWindowMode = CommonUtils2.isInSplitWindow(this);
        NotePadLog.error(TAG, "onConfigurationChanged isLand：" + isLandScape + " isInMultiWindowMode： "
                + isMultiWindowMode);
        // A phone turned to landscape, or any split-window mode, closes the screen. Otherwise only
        // the sheet height is recomputed.
        if ((CommonUtils2.isPhone(mContext) && isLandScape) || isMultiWindowMode) {
            if (mBottomSheet != null) {
                mBottomSheet.collapseByForce();
            }
            this.finish();
        }
        updateBottomSheetHeight();
    }

    /**
     * Loads the system variable font from a fixed path at weight 400 through the 'wght' axis. It
     * applies the font, with the light primary color, to the cover text only.
     */
    private void applyCustomFont() {
        String fontPath = "system/fonts/HONORSansVFCN.ttf";

        int weight = 400;
        Typeface.Builder builder = new Typeface.Builder(fontPath);
        String settings = "'wght' " + weight;
        builder.setFontVariationSettings(settings);

        if (mCoverTextView != null) {
            Typeface typeface = builder.build();
            mCoverTextView.setTypeface(typeface);
            mCoverTextView.setTextColor(mContext.getColor(R.color.custom_magic_color_primary_light));
        }
    }

    /**
     * forceUpdate skips the wait for both flags. Short texts, failures and the handwriting
     * fallback use it.
     */
    private void showResultUi(boolean forceUpdate) {
        NotePadLog.info(TAG, "showResultUi");
        if (!forceUpdate && (!mIsSummaryFinish || !mIsTitleFinish)) {
            NotePadLog.warn(TAG, "showResultUi not get all result.");
            return;
        }

        if (mTabPaperView != null) {
            mTabPaperView.setVisibility(View.VISIBLE);
        }
        if (mMoreView != null) {
            mMoreView.setEnabled(true);
        }

        if (mEditView != null) {
            mEditView.setEnabled(true);
        }

        if (mCreateView != null) {
            mCreateView.setEnabled(true);
        }

        if (mSummaryLoadingView != null) {
            mSummaryLoadingView.setVisibility(View.GONE);
        }

        // The flags are cleared, so a later result pair must complete again before another reveal.
        mIsSummaryFinish = false;
        mIsTitleFinish = false;

        showWaterMark();
    }

    /**
     * Overlays a watermark with the device UDID on the first row and a string resource on the
     * second. It uses an 8 dp font spaced 110 dp by 64 dp.
     */
    private void showWaterMark() {
        if (mContext == null) {
            NotePadLog.error(TAG, "showWaterMark mContext is null");
            return;
        }

        WaterMarkView waterMarkView = findViewById(R.id.water_mark_view);
        if (waterMarkView != null) {
            NotePadLog.info(TAG, "showWaterMark");
            waterMarkView.setVisibility(View.VISIBLE);
            //udid
            String udid = DeviceUtil.getUdid();
            //udid_row2
            String uuid = mContext.getString(R.string.water_mark_second_row);
            //honor fonts
            String fontPath = "/system/fonts/HONORSansVFNormal.ttf";
            Typeface generateTypeface = Typeface.createFromFile(fontPath);
            //size
            int fontSize = CommonUtils2.dpToPx(mContext, 8);
            int fontColor = mContext.getColor(R.color.magic_primary);
            //spacing x&y
            int paddingX = CommonUtils2.dpToPx(mContext, 110);
            int paddingY = CommonUtils2.dpToPx(mContext, 64);

            WaterMarkParams waterMarkParams = new WaterMarkParams(
                    udid,
                    uuid,
                    5,
                    generateTypeface,
                    fontSize,
                    fontColor,
                    30,
                    paddingX,
                    paddingY,
                    2,
                    Paint.Align.CENTER);
            waterMarkView.setWaterMarkParams(waterMarkParams);
        }
    }

    /**
     * Makes a chip a toggle keyed by its label text. A click adds or removes the label from
     * checkedSet and swaps the background on the main handler. Submit is enabled only while at
     * least one label is checked.
     */
    private void bindFeedbackChip(HwButton chip, HashSet<String> checkedSet) {
        // support multi
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof HwButton) {
                    HwButton curButton = (HwButton) view;
                    CharSequence chipText = curButton.getText();
                    if (chipText == null) {
                        return;
                    }

                    // add or remove
                    if (checkedSet.contains(chipText.toString())) {
                        checkedSet.remove(chipText.toString());
                        setButtonBackgroundLater(curButton, false);
                    } else {
                        checkedSet.add(chipText.toString());
                        setButtonBackgroundLater(curButton, true);
                    }

                    setApplyButtonEnabled(!checkedSet.isEmpty());
                }
            }
        });
    }

    /**
     * Always draws a type 4 template thumbnail with the current background, color and text. With
     * isAutoGenerate true it also creates mNotePageParamsFromShow, or stamps the random ids, title
     * and type 4 into its cover params. With false it only refreshes the preview.
     */
    private void buildNoteTabUI(boolean isAutoGenerate) {
        NotePadLog.info(TAG, "buildNoteTabUI isRandom:" + isAutoGenerate);

        // Portrait (0) unless the passed params say otherwise.
        int direct = 0;
        if (mNotePageParamsFromShow != null) {
            direct = mNotePageParamsFromShow.getCoverDirection();
        }

        // default
        NotePadLog.info(TAG, "buildNoteTabUI direct： " + direct);

        int imageId = TemplateResource.getCoverThumbResId(mBackgroundId, 4, direct);
        setCoverThumb(imageId, direct);
        updateSmartCoverColor(mBackgroundId, mColorIdInt, mSmartCoverText, direct);

        if (isAutoGenerate) {
            if (mNotePageParamsFromShow == null) {
                NotePadLog.info(TAG, "buildNoteTabUI new mNotePageParamsFromShow");
                mNotePageParamsFromShow = createNewNotePageParams();
            } else {
                NotePadLog.info(TAG, "buildNoteTabUI update mNotePageParamsFromShow");
                PageBackgroundParams pageBgParams = mNotePageParamsFromShow.getCoverBackgroundParams();
                pageBgParams.setBackgroundId(mBackgroundId);
                pageBgParams.setSmartCoverColorId(mColorIdInt);
                pageBgParams.setSmartCoverTitle(mCoverTitle);
                pageBgParams.setType(4);
                mNotePageParamsFromShow.setCoverBackgroundParams(pageBgParams);
            }
        }
    }

    /**
     * Defers the chip background swap to the main handler.
     */
    private void setButtonBackgroundLater(HwButton curButton, boolean isChecked) {
        mMainHandler.post(() -> this.setButtonBackground(isChecked, curButton));
    }

    /**
     * Writes mLikeStatus into the cover params that applying would save: the editor's if present,
     * else the generated ones. It does nothing when neither exists.
     */
    private void updateLikeStatus() {
        PageBackgroundParams pageBackgroundParams = null;
        if (mNotePageParamsFromEdit == null) {
            NotePadLog.info(TAG, "updateLikeStatus mNotePageParamsFromEdit is null");
            if (mNotePageParamsFromShow != null) {
                pageBackgroundParams = mNotePageParamsFromShow.getCoverBackgroundParams();
            }
        } else {
            NotePadLog.info(TAG, "updateLikeStatus has mNotePageParamsFromEdit");
            pageBackgroundParams = mNotePageParamsFromEdit.getCoverBackgroundParams();
        }
        if (pageBackgroundParams != null) {
            pageBackgroundParams.setLikeStatus(mLikeStatus);
        }
    }

    /**
     * Controls the report dialog's Submit button. The call is ignored before that dialog has been
     * shown.
     */
    private void setApplyButtonEnabled(boolean enabled) {
        if (mApplyButton == null) {
            return;
        }
        mApplyButton.setEnabled(enabled);
    }

    /**
     * Builds default params when the intent carried none: an A4 portrait type 4 cover with the
     * current ids, text and title, and empty attachment ids. Handwriting notes also get a plain A4
     * page background whose direction follows the current orientation, while the cover direction
     * stays 0.
     */
    private NotePageParams createNewNotePageParams() {
        NotePadLog.info(TAG, "createNewNotePageParams");
        NotePageParams notePageParams = new NotePageParams();
        boolean isLand = CommonUtils2.isLandscapeOrientation(this);
        int direction = 0;
        if (isLand) {
            direction = 1;
        }
        // default value
        PageBackgroundParams coverBackgroundParams = new PageBackgroundParams();

        coverBackgroundParams.setType(4);
        coverBackgroundParams.setBackgroundId(mBackgroundId);
        coverBackgroundParams.setColorId(mColorIdInt);
        coverBackgroundParams.setSmartCoverColorId(mColorIdInt);
        coverBackgroundParams.setSmartCoverText(mSmartCoverText);
        coverBackgroundParams.setSmartCoverTitle(mCoverTitle);
        coverBackgroundParams.setBackgroundAttachId("");
        coverBackgroundParams.setImageSourcePath("");
        coverBackgroundParams.setCommonUuid("");

        notePageParams.setCoverBackgroundParams(coverBackgroundParams);

        notePageParams.setCoverDirection(0);
        notePageParams.setCoverWidth(PaperSize.A4.getWidth());
        notePageParams.setCoverHeight(PaperSize.A4.getHeight());

        if (mNoteType == 1) {
            NotePadLog.info(TAG, "createNewNotePageParams mNoteType == 1");
            PageBackgroundParams pageBackgroundParams = new PageBackgroundParams();
            pageBackgroundParams.setType(0);
            pageBackgroundParams.setBackgroundId(0);
            pageBackgroundParams.setBackgroundAttachId("");
            notePageParams.setPageBackgroundParams(pageBackgroundParams);

            notePageParams.setPageDirection(direction);
            notePageParams.setPageWidth(PaperSize.A4.getWidth());
            notePageParams.setPageHeight(PaperSize.A4.getHeight());
        }
        return notePageParams;
    }

    /**
     * Collapsing lets the sheet listener finish the activity. Without a sheet, the parent back
     * handling runs.
     */
    @Override
    public void dealBackPress(boolean isFromCustomToolbar) {
        if (mBottomSheet != null) {
            mBottomSheet.collapseByForce();
        } else {
            dealParentBackPress();
        }
    }

    /**
     * Builds the report dialog with one toggle chip per reason in FEED_BACK_REASON_ID_LIST, all
     * sharing the one checked set that submitFeedback reads. It returns null without a context or
     * a content view.
     */
    private AlertDialog createFeedbackDialog() {
        if (mContext == null) {
            return null;
        }
        View contentView = View.inflate(mContext, R.layout.layout_summary_feedback_dialog, null);
        if (contentView == null) {
            return null;
        }

        ChipGroup chipsLayout = (ChipGroup) contentView.findViewById(R.id.feedback_chip_group);
        ChipGroup.LayoutParams chipLayoutParams = new ChipGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        HashSet<String> checkedSet = new HashSet<>();

        for (int nameId : FEED_BACK_REASON_ID_LIST) {
            Object chipObj = View.inflate(mContext, R.layout.layout_summary_feedback_chip, null);
            // Inflated views that are not HwButton are skipped, so fewer chips can appear.
            if (!(chipObj instanceof HwButton)) {
                continue;
            }
            HwButton chip = (HwButton) chipObj;
            chip.setText(nameId);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.magic_text_size_body3));
            chip.setId(View.generateViewId());
            // add at the end
            chipsLayout.addView(chip, -1, chipLayoutParams);
            bindFeedbackChip(chip, checkedSet);
        }

        DialogInterface.OnClickListener listenerSubmit = (dialog, which) -> submitFeedback(checkedSet, dialog, which);
        DialogInterface.OnClickListener listenerCancel = (dialog, which) -> cancelFeedback(dialog, which);

        return new AlertDialog.Builder(this, 33948078)
                .setTitle(R.string.opinion_and_feedback)
                .setView(contentView)
                .setPositiveButton(R.string.submit_content, listenerSubmit)
                .setNegativeButton(R.string.cancel_feedback, listenerCancel)
                .create();
    }

    /**
     * Falls back to the body already stored in mNotePageParamsFromShow and redraws, leaving the
     * ids and title alone. Only the summary session id is handled; any other does nothing.
     */
    private void restoreBeforeDetail(String sessionId) {
        if (mNotePageParamsFromShow == null) {
            NotePadLog.error(TAG, " useBeforeDetailValue mNotePageParamsFromShow == null");
            return;
        }
        // detail
        if (TextUtils.equals(sessionId, SummarizationTask.ABSTRACT_SIMPLE_TAG)) {
            NotePadLog.info(TAG, " useBeforeDetailValue");
            String text = mNotePageParamsFromShow.getCoverBackgroundParams().getSmartCoverText();
            mSmartCoverText = text;
            setCoverText(mSmartCoverText);
            // update note cover params
            PageBackgroundParams pageBackgroundParams = mNotePageParamsFromShow.getCoverBackgroundParams();
            pageBackgroundParams.setSmartCoverText(mSmartCoverText);
            mNotePageParamsFromShow.setCoverBackgroundParams(pageBackgroundParams);
            buildNoteTabUI(false);
        }
    }

    /**
     * Holds the activity only to call requestSummary. Each finished page load starts a new
     * request.
     */
    private static class CoverWebViewClient extends WebViewClient {
        final WisdomCoverGenerateActivity activity;

        CoverWebViewClient(WisdomCoverGenerateActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            NotePadLog.info(TAG, "initWebview init onPageFinished");
            super.onPageFinished(view, url);
            activity.requestSummary();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This screen's handling runs before the superclass's.
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        NotePadLog.info(TAG, "handleActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_NOTE_PARAMS: {
                NotePadLog.info(TAG, "handleActivityResult REQUEST_CODE_EDIT_NOTE_PARAMS");
                buildNoteTabUIAfter(data);
                break;
            }
        }
    }

    /**
     * Called by page script through the "hinoteAndroid" interface on a WebView thread, not the
     * main thread. It marks the page loaded and wakes every thread waiting in waitingForLoad on
     * mLoadLock.
     */
    @JavascriptInterface
    public void onLoaded() {
        NotePadLog.info(TAG, "onLoaded");
        synchronized (mLoadLock) {
            mIsPageLoaded = true;
            mLoadLock.notifyAll();
        }
    }

    /**
     * Blocks the calling thread until the page's JavaScript calls onLoaded, then waits another 200
     * ms before the text is read. It is called from onPostExecute, so it holds the thread it runs
     * on. An onLoaded that fired before the wait is kept in mIsPageLoaded, and the wait gives up
     * after LOAD_WAIT_TIMEOUT if the page never calls it.
     */
    private void waitingForLoad() {
        synchronized (mLoadLock) {
            try {
                NotePadLog.info(TAG, "waitingForLoad start countDownLatch await for load html");
                // A single timed wait, so it also returns on a spurious wakeup.
                if (!mIsPageLoaded) {
                    mLoadLock.wait(LOAD_WAIT_TIMEOUT);
                }
                // Cleared so a later call waits for a fresh onLoaded instead of reusing this one.
                mIsPageLoaded = false;
                Thread.sleep(200);
                NotePadLog.info(TAG, "waitingForLoad end countDownLatch await for load html");
            } catch (InterruptedException e) {
                NotePadLog.error(TAG, "waitingForLoad InterruptedException:" + e.getMessage());
            }
        }
    }

    /**
     * Dispatches the four sheet buttons by view id. Any other id is ignored.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // menu key
        switch (view.getId()) {
            case R.id.sure_more:
                NotePadLog.info(TAG, "onClick showCoverMorePopMenu");
                showMoreMenu();
                break;
            case R.id.sure_edit:
                NotePadLog.info(TAG, "onClick tool_bar_edit_cover");
                onClickEditCover();
                break;
            case R.id.sure_create:
                NotePadLog.info(TAG, "onClick tool_bar_apply_cover");
                onClickApplyCover();
                break;
            case R.id.backup_cancel:
                NotePadLog.info(TAG, "onClick tool_bar_close");
                onClickClose();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same as dealBackPress, but without a sheet the default back handling runs.
        if (mBottomSheet != null) {
            mBottomSheet.collapseByForce();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        NotePadLog.info(TAG, "onResume");
        super.onResume();
        updateBottomSheetHeight();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared, so a late requestSummary result stops at its null check.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Width for the More popup is the largest of two measures. One is the widest item title plus
     * the icon and two paddings. The other is any of the four like and dislike label variants plus
     * the icon and three paddings. The result is then at least 120 dp and at most the screen
     * width. For example, at density 3.0 the floor is 360 px, so a 300 px widest item still yields
     * 360.
     */
    private static int computePopupWidth(Context context, MeetSummaryUtils.PopupItem[] itemData) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.elementsMarginHorizontalL);
        int iconLen = context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
        int maxW;
        float textSize;
        int maxText = 0;

        TextView view = new HwTextView(context);
        TextPaint paint  = view.getPaint();
        textSize = context.getResources().getDimension(R.dimen.magic_text_size_body1);
        int unThumbsUpWidth = measureTextWidth(paint, R.string.aigc_un_thumbs_up, context, padding, iconLen);
        int thumbsUpWidth = measureTextWidth(paint, R.string.aigc_thumbs_up, context, padding, iconLen);
        int thumbsDownWidth = measureTextWidth(paint, R.string.aigc_thumbs_down, context, padding, iconLen);
        int unThumbsDownWidth = measureTextWidth(paint, R.string.aigc_un_thumbs_down, context, padding, iconLen);

        for (MeetSummaryUtils.PopupItem popupItem: itemData) {
            String title = popupItem.mTitle;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            Rect item = new Rect();
            paint.getTextBounds(title, 0, title.length(), item);
            maxText = Math.max(maxText, item.right - item.left);
        }
        maxW = Math.max(maxText + iconLen + 2 * padding, unThumbsUpWidth);
        maxW = Math.max(maxW, thumbsUpWidth);
        maxW = Math.max(maxW, thumbsDownWidth);
        maxW = Math.max(maxW, unThumbsDownWidth);
        int widthPx = 120;
        int maxSize = (int) (context.getResources().getDisplayMetrics().density * widthPx);
        return Math.min(Math.max(maxW, maxSize), CommonUtils2.getScreenWidth(context));
    }

    /**
     * Label width plus the icon and three paddings. It measures all label variants, so the popup
     * fits whichever label the like state picks.
     */
    private static int measureTextWidth(TextPaint paint, int stringId, Context context, int padding, int iconLen) {
        String label = context.getString(stringId);
        Rect item = new Rect();
        paint.getTextBounds(label, 0, label.length(), item);
        return item.width() + iconLen + 3 * padding;
    }

    /**
     * Callback for menu actions; only the action argument is used here.
     */
    public interface ActionListener {
        void onAction(View view, String action, String para);
    }

    /**
     * Shortens an AI summary to a cover body. After trimming, a newline within the first 40
     * characters is the cut point passed to NoteManager.substring; otherwise texts of 40 or more
     * get 40. The first character from index 29 on that NoteManager.isMatchSymbol accepts then
     * ends the text, exclusive. Without one the value is returned as it is. For example, a match
     * at index 33 returns the first 33 characters, and a value under 30 characters is never
     * scanned. Null or empty input is returned unchanged.
     */
    public static String getRealDetail(String aiContent) {
        if (TextUtils.isEmpty(aiContent)) {
            return aiContent;
        }

        aiContent = aiContent.trim();
        NotePadLog.info(TAG, "getRealDetail length: " + aiContent.length());
        String value = aiContent;

        // 1、calculator content
        int indexHead = value.indexOf('\n');
        NotePadLog.info(TAG, "getRealDetail ENTER index: " + indexHead);
        // After trim a newline cannot be first, so the positive check only rules out -1.
        if (indexHead > 0 && indexHead <= 40) {
            value = NoteManager.substring(value, indexHead);
        } else if (value.length() >= 40) {
            value = NoteManager.substring(value, 40);
        }

        // 2、calculator last symbol
        int indexSymbol = -1;
        int length = value.length();
        // The scan starts at 29, so a body ended by a symbol keeps at least 29 characters.
        for (int indexB = 29; indexB < length; indexB++) {
            if (NoteManager.isMatchSymbol(value.charAt(indexB))) {
                indexSymbol = indexB;
                break;
            }
        }

        NotePadLog.info(TAG, "getRealDetail indexSplit: " + indexSymbol);
        if (indexSymbol > 0 && value.length() > indexSymbol) {
            return (value.substring(0, indexSymbol));
        } else {
            NotePadLog.warn(TAG, "getRealDetail not find symbol.");
            return ("" + value);
        }
    }

    /**
     * Same rule as getRealDetail, but with a 30-character limit and the symbol scan starting at
     * index 11, so a title ended by a symbol keeps at least 11 characters.
     */
    public static String getRealTitle(String aiContent) {
        if (TextUtils.isEmpty(aiContent)) {
            return aiContent;
        }

        aiContent = aiContent.trim();
        NotePadLog.info(TAG, "getRealTitle length: " + aiContent.length());
        String value = aiContent;

        // 1、calculator content
        int indexHead = value.indexOf('\n');
        NotePadLog.info(TAG, "getRealTitle ENTER index: " + indexHead);
        if (indexHead > 0 && indexHead <= 30) {
            value = NoteManager.substring(value, indexHead);
        } else if (value.length() >= 30) {
            value = NoteManager.substring(value, 30);
        }

        // 2、calculator last symbol
        int indexSymbol = -1;
        int length = value.length();
        for (int indexB = 11; indexB < length; indexB++) {
            if (NoteManager.isMatchSymbol(value.charAt(indexB))) {
                indexSymbol = indexB;
                break;
            }
        }

        NotePadLog.info(TAG, "getRealTitle indexSplit: " + indexSymbol);
        if (indexSymbol > 0 && value.length() > indexSymbol) {
            return (value.substring(0, indexSymbol));
        } else {
            NotePadLog.warn(TAG, "getRealTitle not find symbol.");
            return ("" + value);
        }
    }

    /**
     * getSmartCoverBitmap
     *
     * @return Bitmap
     */
    private Bitmap getSmartCoverBitmap() {
        // Draws the cover frame into an ARGB_8888 bitmap at twice its pixel size; for example, a
        // 396×528 view gives 792×1056. It returns null if the frame is missing or not yet laid
        // out.
        if (mLayoutCoverImage == null || mLayoutCoverImage.getWidth() <= 0 || mLayoutCoverImage.getHeight() <= 0) {
            NotePadLog.error(TAG, "getSmartCoverBitmap mLayoutCoverImage is null");
            return null;
        }

        Bitmap result = Bitmap.createBitmap(mLayoutCoverImage.getWidth() * 2, mLayoutCoverImage.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float unit = 2.0f;
        canvas.scale(unit, unit);
        mLayoutCoverImage.draw(canvas);
        return result;
    }

    /**
     * save smart cover bitmap
     *
     * @param context      context
     * @param bitmapSource bitmapSource
     * @return File
     */
    public File saveCoverImage(Context context, Bitmap bitmapSource) {
        // The file name comes from a newly generated uuid, not the note's, so each save writes a
        // new file in the notes common directory. It returns null when writing fails.
        String noteUuid = NotesUtils.generateNoteUuid();
        String fileName = NotesUtils.getHandwriteBgFileName(noteUuid) + ".jpg";
        String dir = NotesUtils.getNotesSubDir(context, "common").getPath();
        String path = new File(dir, fileName).getPath();

        File file = FileUtils2.saveBitmapAsPng(path, bitmapSource);
        if (file == null) {
            NotePadLog.error(TAG, "insertSmartCoverCommon: saveFile failed");
        }
        return file;
    }

    /**
     * complaint button of LLM text
     */
    public void onClickComplain() {
        // Reports the complaint and opens feedback. The subject joins the model name, the result
        // text, the literal cover and both data ids with commas.
        NotePadLog.info(TAG, "onClickComplain report info:" + mReTileDefault + "," + mStrTitle + "," + mContentDataId + "," + mTitleDataId);
        NotePadReporter.reportInformationComplainAigc(5, 1, mReTileDefault, mStrTitle, mContentDataId, mTitleDataId, "cover");
        String subject = String.join(",", new String[]{mStrTitle, mReTileDefault, "cover", Long.toString(mContentDataId), Long.toString(mTitleDataId)});
        MeetSummaryUtils.openFeedback(mContext, subject);
    }

    /**
     * report that the like was withdrawn
     */
    public void onClickDislikeItem() {
        NotePadLog.info(TAG, "onClickDisLikeItem");
        reportFeedback(MENU_DISLIKE, "NA");
    }

    /**
     * report that the dislike was withdrawn
     */
    public void reportTapItem() {
        reportFeedback(3, "NA");
    }

    /**
     * handle actions of LLM text like button
     */
    public void onClickLikeItem() {
        NotePadLog.info(TAG, "onClickLikeItem");
        reportFeedback(0, "NA");
    }

    /**
     * handle action of LLM text tap button
     */
    public void onClickTapItem() {
        NotePadLog.info(TAG, "onClickTapItem");

        AlertDialog tapDialog = createFeedbackDialog();
        if (tapDialog == null) {
            NotePadLog.error(TAG, "onClickTapItem tapDialog is null");
            return;
        }
        // The dialog is not shown while finishing, but its buttons are still configured below.
        if (!isFinishing()) {
            tapDialog.show();
        }

        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Submit starts
        // disabled and is kept in mApplyButton, so bindFeedbackChip can enable it once a chip is
        // checked.
        Button positiveButton = tapDialog.getButton(-1);
        mApplyButton = positiveButton;
        if (positiveButton != null) {
            positiveButton.setEnabled(false);

            Drawable background = positiveButton.getBackground();
            int color = mContext.getColor(R.color.notepad_high_bright_color);
            if (background != null) {
                // Mutated first, so the tint applies to this button's drawable and not to others
                // that share its state.
                background.mutate();
                background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                background.setTint(color);
            }
        }
        TextView tvCancel = tapDialog.getButton(-2);
        if (tvCancel != null) {
            tvCancel.setTextColor(mContext.getColor(R.color.notepad_high_bright_color));
        }
    }

    /**
     * handle actions of LLM text like button
     */
    public void processClickLikeItem() {
        boolean isChecked;
        // Toggles between liked and neutral; from disliked it goes straight to liked. For example,
        // "2" becomes "1" and reports a like, and "1" becomes "0" and reports mode 1.
        if (!"1".equals(mLikeStatus)) {
            mLikeStatus = "1";
            isChecked = true;
        } else {
            mLikeStatus = "0";
            isChecked = false;
        }
        NotePadLog.info(TAG, "processClickLikeItem mLikeStatus: " + mLikeStatus + " isLike: " + isChecked);
        if (isChecked) {
            onClickLikeItem();
        } else {
            onClickDislikeItem();
        }
    }

    /**
     * handle actions of LLM text dislike button
     */
    public void processDisLikeItem() {
        NotePadLog.info(TAG, "processDisLikeItem");
        boolean isChecked;
        // Toggles between disliked and neutral. Entering disliked opens the reason dialog, whose
        // submit or cancel reports mode 2. Leaving disliked reports mode 3 at once.
        if (!"2".equals(mLikeStatus)) {
            mLikeStatus = "2";
            isChecked = true;
        } else {
            mLikeStatus = "0";
            isChecked = false;
        }
        NotePadLog.info(TAG, "processDisLikeItem mLikeStatus: " + mLikeStatus + " isTap: " + isChecked);
        if (isChecked) {
            onClickTapItem();
        } else {
            reportTapItem();
        }
    }

    /**
     * report feedback information
     */
    private void reportFeedback(int mode, String detail) {
        // Every report carries the last result text, model name and both data ids. Afterwards
        // mLikeStatus is stored in the cover params.
        NotePadLog.info(TAG, "reportInformationPraise report info:" + mReTileDefault + "," +
                mStrTitle + "," + mContentDataId + "," + mTitleDataId);
        NotePadReporter.reportInformationPraiseAigc(5, mode,
                detail, mReTileDefault, mStrTitle, mContentDataId,
                mTitleDataId, "cover", -1);
        updateLikeStatus();
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        // Gives the base activity the sheet's root view.
        return (ViewGroup) findViewById(R.id.bottom_sheet_note_main);
    }

    public void setCoverTextVisibility(int visible) {
        if (mCoverTextView != null) {
            mCoverTextView.setVisibility(visible);
        }
    }

    /**
     * Switches the preview to template mode. It hides the custom card and the text, shows the
     * thumbnail image with the given resource, and sizes it for the direction. Callers show the
     * text again through updateSmartCoverColor.
     */
    public void setCoverThumb(int imageId, int direct) {
        if (mCardCover != null) {
            mCardCover.setVisibility(View.GONE);
        }

        if (mCoverTextView == null || mImageCoverView == null) {
            NotePadLog.error(TAG, "setCoverThumb null");
            return;
        }
        setCoverShadow(direct);
        mCoverTextView.setVisibility(View.GONE);
        mImageCoverView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams thumbParams = mImageCoverView.getLayoutParams();

        NotePadLog.info(TAG, "setCoverThumb direction: " + direct);
        // width height
        if (direct == 0) {
            mImageCoverView.setBackgroundResource(R.drawable.note_paper_bg);
        } else {
            mImageCoverView.setBackgroundResource(R.drawable.note_paper_bg_land);
        }
        mImageCoverView.setLayoutParams(thumbParams);

        mImageCoverView.setBackgroundColor(Color.TRANSPARENT);
        mImageCoverView.setImageResource(imageId);

        updateThumbLayout(direct);
    }

    /**
     * Switches the preview to a custom image, composed portrait for direction 0 and landscape
     * otherwise. A file that cannot be decoded leaves the previous card image, but the card is
     * still shown and sized.
     */
    public void showCustomCover(String imagePath, int direction) {
        if (mCoverTextView != null) {
            mCoverTextView.setVisibility(View.GONE);
        }
        setCoverShadow(direction);

        CoverArtRenderer mCoverArtRenderer = new CoverArtRenderer(mContext);
        if (mCardCover != null) {
            mCardCover.setVisibility(View.VISIBLE);
            mCardCover.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mImageCoverView != null) {
            mImageCoverView.setVisibility(View.GONE);
        }

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            Bitmap finalBitmap;
            if (direction == 0) {
                finalBitmap = mCoverArtRenderer.composePortraitCover(bitmap, direction);
            } else {
                // Direction 0 uses composePortraitCover and any other direction uses
                // composeLandscapeCover.
                finalBitmap = mCoverArtRenderer.composeLandscapeCover(bitmap, direction);
            }

            if (mImageCover != null) {
                mImageCover.setImageBitmap(finalBitmap);
            }
        }

        updateCardLayout(direction);
    }

    /**
     * Portrait is 132×176 dp and landscape 176×132 dp, the same sizes updateThumbLayout uses for
     * the template image.
     */
    public void updateCardLayout(int direct) {
        if (mCardCover == null || mContext == null) {
            NotePadLog.error(TAG, "updateIsEditingSmartCoverLayout null");
            return;
        }

        ViewGroup.LayoutParams cardParams = mCardCover.getLayoutParams();
        // width height
        if (direct == 0) {
            cardParams.width = CommonUtils2.dpToPx(mContext, 132);
            cardParams.height = CommonUtils2.dpToPx(mContext, 176);
        } else {
            cardParams.width = CommonUtils2.dpToPx(mContext, 176);
            cardParams.height = CommonUtils2.dpToPx(mContext, 132);
        }

        mCardCover.setLayoutParams(cardParams);
    }

    /**
     * Sizes the template image the same way updateCardLayout sizes the custom card.
     */
    public void updateThumbLayout(int direct) {
        if (mImageCoverView == null || mContext == null) {
            NotePadLog.error(TAG, "updateIsEditingSmartCoverLayout null");
            return;
        }

        ViewGroup.LayoutParams thumbParams = mImageCoverView.getLayoutParams();
        // width height
        if (direct == 0) {
            thumbParams.width = CommonUtils2.dpToPx(mContext, 132);
            thumbParams.height = CommonUtils2.dpToPx(mContext, 176);
        } else {
            thumbParams.width = CommonUtils2.dpToPx(mContext, 176);
            thumbParams.height = CommonUtils2.dpToPx(mContext, 132);
        }

        mImageCoverView.setLayoutParams(thumbParams);
    }

    /**
     * Shows and sizes the cover text box: 132×84 dp portrait, 176×70 dp landscape. It sets the
     * trimmed text, and BackgroundUtils colors the thumbnail for the background and color index.
     * text must be non-null.
     */
    public void updateSmartCoverColor(int thumbIndex, int sample, String text, int direction) {
        NotePadLog.info(TAG, "updateSmartCoverColor thumbIndex:" + thumbIndex
                + " colorIndex:" + sample + " direction:" + direction);
        if (mCoverTextView == null) {
            return;
        }

        mCoverTextView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCoverTextView.getLayoutParams();

        // width height
        if (direction == 0) {
            params.width = CommonUtils2.dpToPx(mContext, 132);
            params.height = CommonUtils2.dpToPx(mContext, 84);
        } else {
            params.width = CommonUtils2.dpToPx(mContext, 176);
            params.height = CommonUtils2.dpToPx(mContext, 70);
        }

        mCoverTextView.setLayoutParams(params);

        mCoverTextView.setText(text.trim());

        BackgroundUtils.updateSmartCoverColor(mImageCoverView, thumbIndex, sample, direction);
    }

    /**
     * Null text is ignored here, unlike in updateSmartCoverColor.
     */
    public void setCoverText(String text) {
        if (mCoverTextView == null || text == null) {
            return;
        }
        mCoverTextView.setText(text.trim());
    }

    /**
     * Creates a fresh popup on every call and shows it anchored to the More button. Selections
     * reach dispatchBottomSheetAction through notifyAction.
     */
    public void showMoreMenu() {
        HnListPopupWindow hwPop = MeetSummaryUtils.createPopupWindow(mContext);
        if (CommonUtils2.hasNullElement(mMoreView, hwPop)) {
            return;
        }
        showPopMenu(mMoreView,
                mContext,
                this::notifyAction,
                hwPop);
    }

    public void showPopMenu(View view, Context context, Consumer<String> consumer, HnListPopupWindow hwPop) {
        showMorePopMenu(view, context, consumer, hwPop);
    }

    /**
     * Rebuilds the items from the current like state, then attaches a provider that reads
     * mMoreItems on every call, so a later rebuild shows after notifyDataSetChanged. Like and
     * dislike icons are tinted with the highlight color while active.
     */
    public void showMorePopMenu(View view, Context context, Consumer<String> consumer, HnListPopupWindow hwPop) {
        NotePadLog.info(TAG, "showGetMorePopMenu");
        if (CommonUtils2.hasNullElement(view, context, consumer, hwPop)) {
            NotePadLog.error(TAG, "invalid params for showGetMorePopMenu");
            return;
        }

        updateMoreItems(context);

        ((ListPopupWindow) hwPop).setAnchorView(view);
        ((ListPopupWindow) hwPop).setModal(true);
        MenuItemAdapter.MenuItemProvider itemProvider = new MenuItemAdapter.MenuItemProvider() {
            @Override
            public int getItemCount() {
                return mMoreItems.length;
            }

            @Override
            public ItemData getItemData(int position) {
                return mMoreItems[position];
            }

            @Override
            public MenuPopupWindow.MenuItemStyle getItemStyle() {
                return MenuPopupWindow.MenuItemStyle.NO_BG_ICON;
            }

            @Override
            public void getIconImageView(int pos, com.hihonor.uikit.hwimageview.widget.HwImageView icon) {
                int color = context.getColor(R.color.magic_color_primary);
                if (icon == null || pos < 0 || pos >= mMoreItems.length) {
                    return;
                }
                // set color selected
                switch (mMoreItems[pos].getValue()) {
                    case LIKE_TAG:
                        if (isLiked()) {
                            color = context.getColor(R.color.notepad_high_bright_color);
                        }
                        break;
                    case DISLIKE_TAG:
                        if (isDisliked()) {
                            color = context.getColor(R.color.notepad_high_bright_color);
                        }
                        break;
                    default:
                        break;
                }
                icon.getDrawable().setTint(color);
            }

            @Override
            public void getTitleTextView(int pos, com.hihonor.uikit.hwtextview.widget.HwTextView title) {
                if (title == null || pos < 0 || pos >= mMoreItems.length) {
                    return;
                }

                title.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
                title.setAlpha(1);
            }
        };

        // The provider is attached only when the popup is a MenuPopupWindow.
        if (hwPop instanceof MenuPopupWindow) {
            ((MenuPopupWindow) hwPop).setDataAdapter(itemProvider);
        }

        ((ListPopupWindow) hwPop).setOnItemClickListener((parent, view1, position, id) ->
                onMorePopItemClick(consumer, context, hwPop, parent, view1, position, id));

        ((ListPopupWindow) hwPop).setContentWidth(computePopupWidth(context, mMoreItems));
        hwPop.setPostShow(false);
        hwPop.show();
    }

    /**
     * Picks filled icons and the withdraw label for the active state. Liked shows a filled
     * thumbs-up with the un-like label; disliked shows a filled thumbs-down with the un-dislike
     * label. Positions 0 to 2 are like, dislike and report, which onMorePopItemClick relies on for
     * position 0.
     */
    private void updateMoreItems(Context context) {
        if (context == null) {
            return;
        }

        int like = 0;
        int dislike = 0;
        String strLike = context.getString(R.string.aigc_thumbs_up);
        String strDisLike = context.getString(R.string.aigc_thumbs_down);
        if (isLiked()) {
            like = R.drawable.icsvg_public_thumbsup_filled;
            dislike = R.drawable.icsvg_public_thumbsdown;
            strLike = context.getString(R.string.aigc_un_thumbs_up);
        } else if (isDisliked()) {
            like = R.drawable.icsvg_public_thumbsup;
            dislike = R.drawable.icsvg_public_thumbsdown_filled;
            strDisLike = context.getString(R.string.aigc_un_thumbs_down);
        } else {
            like = R.drawable.icsvg_public_thumbsup;
            dislike = R.drawable.icsvg_public_thumbsdown;
        }
        mMoreItems = new MeetSummaryUtils.PopupItem[]{
                new MeetSummaryUtils.PopupItem(LIKE_TAG, 0, context.getDrawable(like), strLike),
                new MeetSummaryUtils.PopupItem(DISLIKE_TAG, 1, context.getDrawable(dislike), strDisLike),
                new MeetSummaryUtils.PopupItem(NOT_GOOD_TAG, 2, context.getDrawable(R.drawable.icsvg_public_defraudcall),
                        context.getString(R.string.aigc_report))
        };
    }

    private void generateWisdomCoverData() {
        NotePadLog.info(TAG, "generateWisdomCoverData");
        NotePadLog.info(TAG, "generateWisdomCoverData mNoteUuid: " + mNoteUuid);

        // Type 0 is a text note; any other type takes the handwriting path.
        if (mNoteType == 0) {
            NotePadLog.info(TAG, "generateWisdomCoverData text");
            initWebView();
        } else {
            NotePadLog.info(TAG, "generateWisdomCoverData hand");
            mSmartCoverContentGenerator = new SmartCoverContentGenerator(mContext, mNoteUuid);
            boolean handReq = mSmartCoverContentGenerator.generate(mResultCallbackListener);
            // The title flag is set at once, so showResultUi(false) waits only for the summary
            // flag.
            mIsTitleFinish = true;
            // If the request could not start, the stored body is restored and the UI is forced
            // visible.
            if (!handReq) {
                NotePadLog.warn(TAG, "generateWisdomCoverData hand failed");
                restoreBeforeDetail(SummarizationTask.ABSTRACT_SIMPLE_TAG);
                showResultUi(true);
            }
        }
    }
}
