/*
 * Edits a smart cover's title, cover text, color and template in a bottom sheet above a live
 * preview. onCreate copies the NotePageParams from the launching intent into a
 * NoteTemplateViewModel, and that view model also acts as the TemplateListener controller, so
 * template, color and background-type picks change the same state the preview is drawn from. Each
 * UiEvent with dataReady redraws the preview and the template grid. Title and preview-text edits
 * are written straight into the params' cover background params. Saving puts the params into the
 * result intent, and the sheet listener finishes the activity once the sheet collapses, hides or
 * anchors.
 */
package com.hihonor.notes.aigc.wisdomcover.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseFragmentActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.view.StyleItemDecoration;
import com.hihonor.notes.pdfviewer.main.crop.TipTextLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.writenote.ColorItemAdapter;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PaperItemEntity;
import com.hihonor.notes.writenote.TemplateAdapter;
import com.hihonor.notes.writenote.TemplateResource;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.LinkedHashMap;

import templatesettings.AsrSettingsWindow.TemplateListener;
import app.notetemplate.NoteTemplateRepository;
import app.notetemplate.NoteTemplateViewModel;
import app.notetemplate.NoteViewModelFactory;
import uievent.UiEvent;

public class WisdomCoverTextEditActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "WisdomCoverTextEditActivity";

    private HwImageView backupCancelButton;
    private HwImageView sureCreateButton;
    private HwTextView titleView;
    private HwEditText titleEdit;
    private TipTextLayout errorTipLayout;

    private WisdomCoverTextEditPreviewLayout previewLayout;
    private HwRecyclerView modelRecycler;
    private NoteTemplateViewModel viewModel;
    private TemplateAdapter templateAdapter;
    private TemplateListener coverController;
    private OnBackPressedCallback backPressCallback;
    private HwBottomSheet bottomSheet;
    /**
     * When nonzero, afterTextChanged moves the title cursor to this index after every edit; 0
     * leaves the cursor where the edit put it.
     */
    private int cursorPosition = 0;


    private ColorItemAdapter colorAdapter;
    private HwRecyclerView colorRecycler;

    /**
     * Passes the picked template and its position to the controller, then hides the keyboard.
     */
    private final TemplateAdapter.OnTemplateActionListener templateClickListener = new TemplateAdapter.OnTemplateActionListener() {
        @Override
        public void onTemplateAction(int viewType, PaperItemEntity selectedItem, int position) {
            coverController.onRecyclerViewClicked(selectedItem, position);
            KeyBoardUtils.hideSoftInput(WisdomCoverTextEditActivity.this);
        }
    };


    private final TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts raw characters, spaces included: 50 or more shows the error "50/50", 45 to 49
            // shows a tip such as "47/50", and fewer than 45 clears the bubble.
            if (s.length() >= 50) {
                errorTipLayout.setError("50/50");
            } else if (s.length() >= 45) {
                errorTipLayout.setTips(s.length() + "/50");
            } else {
                errorTipLayout.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (cursorPosition != 0) {
                titleEdit.setSelection(cursorPosition);
            }
            // Runs only after initViewSetting attaches this watcher, which onCreate does only once
            // params are known to be non-null.
            viewModel.state.params.getCoverBackgroundParams().setSmartCoverTitle(s.toString());
        }
    };

    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.bottom_sheet_note);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.recycler_model);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:" + "resultCode=" + resultCode + ",data=" + data);
        if (resultCode != RESULT_OK) {
            Log.w(TAG, "onActivityResult:" + "canceled,because resultCode=" + resultCode);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the cancel button: hide the keyboard, then ask whether to
        // save.
        hideKeyboardAndConfirmQuit();
    }

    @Override
    public void onClick(View v) {
        // Hidden before either action so the dialog or the collapsing sheet is not covered by the
        // keyboard.
        KeyBoardUtils.hideSoftInput(this);
        int id = v.getId();
        if (id == R.id.backup_cancel) {
            showQuitDialog();
        } else if (id == R.id.sure_create) {
            Log.i(TAG, "onClick sure_create ");
            saveParamsForRequester();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
        }
        CommonUtils2.applyImmersiveMode(this);
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.fitCurvedScreen(this);
        }
        // Cleared after super.onCreate has read it; the rest of setup rebuilds state from the
        // intent.
        if (null != savedInstanceState) {
            savedInstanceState.clear();
        }
        if (CommonUtils2.isLargeScreen(this)) {
            setContentView(R.layout.wisdom_cover_text_template_layout);
        } else {
            setContentView(R.layout.wisdom_cover_text_template_pad_layout);
        }
        // Must run before loadPageDataFromIntent, which writes the saved title into titleEdit.
        bindViews();
        NoteViewModelFactory noteViewModelFactory = new NoteViewModelFactory(new NoteTemplateRepository());
        viewModel = new ViewModelProvider(WisdomCoverTextEditActivity.this, noteViewModelFactory).get(NoteTemplateViewModel.class);
        // The same object serves as state holder and controller, so every template, color and
        // background-type callback updates the state that buildUIWithState draws from.
        coverController = viewModel;
        loadPageDataFromIntent(viewModel,getIntent());
        // The intent had no usable params: empty params are stored, the activity finishes, and the
        // return skips back-press and view setup.
        if (viewModel.state.params == null) {
            Log.e(TAG, "onCreate viewModel.state.params null");
            viewModel.state.params = new NotePageParams();
            finish();
            return;
        }
        registerBackPress();
        initViewSetting(viewModel);
        // Observed with the activity as lifecycle owner; the refresh event posted in
        // loadPageDataFromIntent reaches buildUIWithState through this observer.
        viewModel.events.observe(WisdomCoverTextEditActivity.this, this::buildUIWithState);
        viewModel.clearTemporaryImagesAsync();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // backPressCallback is still null when onCreate returned early for missing params, hence
        // the checks.
        if (titleEdit != null) {
            titleEdit.removeTextChangedListener(titleTextWatcher);
        }
        if (backPressCallback != null) {
            backPressCallback.remove();
        }
    }

    /**
     * Fills the preview with the selected template's thumbnail and the current smart cover color
     * and text. The selected item is forced to subtype 4, the same mode value passed to
     * coverController.onBackgroundTypeSelected.
     */
    private void buildNoteTabUI() {
        Log.i(TAG, "buildNoteTabUI");
        NotePageParams params = viewModel.state.params;
        PaperItemEntity selectedItem = viewModel.selection.selectedCoverTemplate;
        if (selectedItem != null) {
            selectedItem.subType = 4;
            // The thumbnail is looked up by page id, subtype 4 and cover direction; the same
            // direction picks the preview's portrait or landscape paper.
            previewLayout.setCoverBackground(TemplateResource.getCoverThumbResId(selectedItem.normalEntity.pageId,
                    4, params.getCoverDirection()), params.getCoverDirection());
            previewLayout.setCoverContent(selectedItem.normalEntity.pageId,
                    viewModel.state.params.getCoverBackgroundParams().getSmartCoverColorId(),
                    viewModel.state.params.getCoverBackgroundParams().getSmartCoverText(),
                    viewModel.state.params.getCoverDirection());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshTemplateSelection() {
        // The item list is always replaced, but the color decoration and the selection highlight
        // apply only in cover mode, which loadPageDataFromIntent turns on whenever params exist.
        templateAdapter.updateItems(viewModel.selection.recyclerItems);
        if (viewModel.state.coverMode){
            templateAdapter.setDecorStyle(viewModel.state.params.getCoverBackgroundParams().getSmartCoverColorId());
            templateAdapter.notifySelectedChanged(viewModel.selection.selectedCoverTemplate);
        }
    }

    private void hideKeyboardAndConfirmQuit() {
        KeyBoardUtils.hideSoftInput(this);
        showQuitDialog();
    }

    /**
     * Builds the result without finishing: the title is the trimmed text, or the trimmed hint when
     * that is empty (for example "   " becomes the hint), and the cover text is read untrimmed
     * from the preview. Collapsing the sheet at the end is what closes the screen, through the
     * sheet listener set in initViewSetting.
     */
    private void saveParamsForRequester() {
        Log.i(TAG, "functionSaveParamsForRequester");
        NotePageParams pageParams = viewModel.state.params;
        if (pageParams == null) {
            Log.e(TAG, "functionSaveParamsForRequester pageParams null");
            return;
        }
        PageBackgroundParams pageCoverBackgroundParams = pageParams.getCoverBackgroundParams();
        if (pageCoverBackgroundParams == null) {
            Log.e(TAG, "functionSaveParamsForRequester pageCoverBackgroundParams null");
            return;
        }
        String title = "";
        if (titleEdit != null) {
            if (titleEdit.getText() != null) {
                title = titleEdit.getText().toString().trim();
            }
            if (TextUtils.isEmpty(title) && titleEdit.getHint() != null) {
                title = titleEdit.getHint().toString().trim();
            }
        }
        pageCoverBackgroundParams.setSmartCoverTitle(title);
        if (previewLayout != null) {
            pageCoverBackgroundParams.setSmartCoverText(previewLayout.getSmartCoverText());
        }
        viewModel.state.params.setCoverBackgroundParams(pageCoverBackgroundParams);
        NotePageParams params = viewModel.state.params;

        // The caller reads the edited params back from the "extra_note_params" extra of this
        // RESULT_OK intent.
        Intent data = new Intent();
        data.putExtra("extra_note_params", params);
        setResult(RESULT_OK, data);
        KeyBoardUtils.hideSoftInput(this);
        bottomSheet.collapseByForce();
        NotePadReporter.reportApplyCover(this, 874, 0, viewModel.state.params);
    }

    private void bindViews() {
        bottomSheet = findViewById(R.id.bottom_sheet_note);
        backupCancelButton = findViewById(R.id.backup_cancel);
        sureCreateButton = findViewById(R.id.sure_create);
        titleView = findViewById(R.id.tv_title);
        titleEdit = findViewById(R.id.note_title);
        ChangeViewColorController.updateCursorAndSelectHandleColor(titleEdit);

        previewLayout = findViewById(R.id.tab_paper);
        modelRecycler = findViewById(R.id.recycler_model);
        errorTipLayout = findViewById(R.id.error_tip_bubble);
        colorRecycler = findViewById(R.id.smartcolor_recyclerview);
        HwToolbar toolbar = findViewById(R.id.style_toolbar);
        toolbar.setTitle(R.string.edit_cover);
        ChangeViewColorController.updateHwToolbarStyle(toolbar, null, titleView);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * With no intent nothing is loaded, params stay null, and onCreate finishes. Otherwise
     * favorite, lock and folder are copied. When params are present, cover mode is turned on and
     * the grid gets 3 columns on large screens and 4 on others. The recycler data is built from
     * the params before a refresh event is posted, so the first UI build sees the items.
     */
    private void loadPageDataFromIntent(NoteTemplateViewModel viewModel, Intent intent) {
        if (intent == null) {
            Log.e(TAG, "initViewModelPageData intent is null");
            return;
        }
        Log.e(TAG, "initViewModelPageData get data from intent");
        viewModel.state.favorite = NotesUtils.getIntExtraSafely(intent, "from_favorite", 0);
        viewModel.state.lockStatus = NotesUtils.getIntExtraSafely(intent, "from_lock", 0);
        viewModel.state.folderUuid = NotesUtils.getIntentString(intent, "foldId");
        viewModel.state.params = (NotePageParams) IntentUtils.getParcelableExtra(intent, "extra_note_params");
        if (viewModel.state.params != null) {
            String coverTitle = viewModel.state.params.getCoverBackgroundParams().getSmartCoverTitle();
            // Set before initViewSetting adds the title watcher, so this initial text neither
            // triggers the counter nor writes back into params.
            titleEdit.setText(coverTitle);
            viewModel.state.coverEdited = false;
            viewModel.state.coverMode = true;
            final boolean isTablet = CommonUtils2.isLargeScreen(this);
            viewModel.selection.spanCount = isTablet ? 3 : 4;
            viewModel.createRecyclerViewData(viewModel.state.params);
            viewModel.syncSizeFromParams();
            viewModel.postRefreshEvent();
        }
    }

    /**
     * Collapsing ends the activity through the sheet listener; no result is set on this path and
     * no quit dialog is shown.
     */
    private void collapseSheetOnIndicatorClick(View view) {
        KeyBoardUtils.hideSoftInput(this);
        bottomSheet.collapseByForce();
    }

    /**
     * Save saves the params, which sets RESULT_OK and collapses the sheet, then reports saveType 1
     * with the dialog's map.
     */
    private void onSaveClicked(LinkedHashMap params, DialogInterface dialog, int which) {
        dialog.dismiss();
        saveParamsForRequester();
        params.put("saveType", 1);
        NotePadReporter.reportOnceEventWithMap(this, 876, params);
    }

    /**
     * Discard only collapses the sheet, so no result is set, then reports saveType 0.
     */
    private void onDiscardClicked(LinkedHashMap params, DialogInterface dialog, int which) {
        dialog.dismiss();
        bottomSheet.collapseByForce();
        params.put("saveType", 0);
        NotePadReporter.reportOnceEventWithMap(this, 876, params);
    }

    /**
     * One map is created per dialog, starting with noteType 0; whichever button is pressed adds
     * saveType before the map is reported.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LinkedHashMap params = new LinkedHashMap();
        params.put("noteType", 0);
        builder.setMessage(R.string.dialog_notedetail_quit_confirm_message);
        builder.setPositiveButton(R.string.dialog_notedetail_savechange, (dialog, which) -> onSaveClicked(params, dialog, which));
        builder.setNegativeButton(R.string.btn_dialog_quickrecord_back, (dialog, which) -> onDiscardClicked(params, dialog, which));
        Dialog quitDialog = builder.create();
        if (null != quitDialog) {
            quitDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this, quitDialog);
        }
        NotePadReporter.reportEventWithIntValue(this, 875, "noteType", 0);
    }


    /**
     * Color ids and list positions are used as the same index into
     * TemplateResource.smartCoverColors: the stored id picks the first highlighted color, and a
     * clicked position is passed to the controller as the new id.
     */
    private void initColorRecycler() {
        colorAdapter = new ColorItemAdapter(this, TemplateResource.smartCoverColors, 0);
        colorAdapter.setSelectedColorByIndex(viewModel.state.params.getCoverBackgroundParams().getSmartCoverColorId());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(mLayoutManager);
        colorAdapter.setColorClickListener(new ColorItemAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(View view, int position, int type) {
                coverController.onSmartCoverColorSelected(position);
                if (null != colorAdapter) {
                    colorAdapter.setSelectedColorByIndex(position);
                    colorAdapter.notifyDataSetChanged();
                }
                KeyBoardUtils.hideSoftInput(WisdomCoverTextEditActivity.this);
            }
        });
        colorRecycler.setAdapter(colorAdapter);
    }

    /**
     * Events without dataReady are only logged; ready events redraw the preview first, then the
     * template grid.
     */
    private void buildUIWithState(UiEvent event) {
        Log.i(TAG, "observe:state=" + event.toString());
        if (event.dataReady) {
            Log.i(TAG, "buildRecyclerViewUI observe:state=" + event.toString());
            buildNoteTabUI();
            refreshTemplateSelection();
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void initViewSetting(NoteTemplateViewModel viewModel) {
        titleEdit.addTextChangedListener(titleTextWatcher);
        bottomSheet.getIndicateView().setOnClickListener(view -> collapseSheetOnIndicatorClick(view));
        // The anchor is disabled and keyboard and slide-close handling are off, so the sheet
        // changes state mainly through the calls in this class.
        bottomSheet.setEnableAnchor(false);
        bottomSheet.setAnchorPoint(0.5f);
        bottomSheet.setAnimateWhenCreate(true);
        bottomSheet.setAnimateWhenExit(true);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View sheetView, float slide) {
            }

            @Override
            public void onSheetStateChanged(View sheetView, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                // Each way the sheet can close (collapse by save, discard or indicator, the HIDDEN
                // set by the insets listener, or an anchor) ends the activity here.
                if (newState == HwBottomSheet.SheetState.COLLAPSED || newState == HwBottomSheet.SheetState.HIDDEN || newState == HwBottomSheet.SheetState.ANCHORED) {
                    Log.e(TAG, "initViewSetting finish");
                    finish();
                }
            }
        });
        // Defaults to true when the extra is absent, which turns the rotation rule below off.
        Boolean isEditorActivity = getIntent().getBooleanExtra("is_editor_activity", true);
        bottomSheet.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // When the setting is enabled, the screen is rotated 90 degrees, the launcher is
                // not the editor and the sheet is expanded, the sheet is hidden, which finishes
                // the activity through the state listener; the insets pass through unchanged
                // either way.
                if (NoteSettingsManager.isEnabled(NoteSettingsManager.getInstance(getApplicationContext()).getSettings())
                        && CommonUtils2.getScreenRotation(WisdomCoverTextEditActivity.this) == Surface.ROTATION_90 && !isEditorActivity
                        && bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED) {
                    bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
                    return insets;
                }
                return insets;
            }
        });
        bottomSheet.setCloseTempListener(() -> {

        });
        backupCancelButton.setOnClickListener(this);
        sureCreateButton.setOnClickListener(this);
        CommonUtils2.setTitleStyle(titleView);
        titleEdit.setVisibility(View.VISIBLE);
        titleView.setText(R.string.edit_cover);
        // Mode 4 matches the subtype that buildNoteTabUI forces on the selected template.
        coverController.onBackgroundTypeSelected(4);
        colorRecycler.setVisibility(View.VISIBLE);

        // Preview text edits, already trimmed and no longer than 40 characters, go straight into
        // the cover params.
        previewLayout.setTabChangeListener((text) -> {
            viewModel.state.params.getCoverBackgroundParams().setSmartCoverText(text);
        });

        final RecyclerView.ItemAnimator animator = modelRecycler.getItemAnimator();
        // Turning off change animations keeps a refreshed selected item from cross-fading when the
        // selection is redrawn.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // spanCount was set in loadPageDataFromIntent: 3 on large screens, 4 on others.
        GridLayoutManager layoutManager = new GridLayoutManager(this, viewModel.selection.spanCount);
        modelRecycler.setLayoutManager(layoutManager);
        modelRecycler.addItemDecoration(new StyleItemDecoration());
        templateAdapter = new TemplateAdapter(viewModel.selection.recyclerItems, templateClickListener, this);
        modelRecycler.setAdapter(templateAdapter);
        initColorRecycler();
    }

    private void registerBackPress() {
        // Enabled from the start and bound to this activity's lifecycle; the field keeps it so
        // onDestroy can remove it.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                hideKeyboardAndConfirmQuit();
            }
        });
    }
}
