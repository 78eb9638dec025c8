/*
 * Hosts a stylus-only sketch canvas: the user draws on a handwriting layout, picks a paper
 * background and a ruled-line style, and then saves the drawing as a note or shares it as an
 * image. onCreateView calls initSketchView, which wires the views, the floating tool manager, the
 * presenter and the stored pen colours; tool-option popups are placed next to the floating
 * toolbar. Saving runs as a chain: save checks isChanged, saveGraffitiNote assigns the note uuid,
 * saveGraffitiAttach writes the drawing files and fills the note, and saveNoteInBackground writes
 * the database rows and removes stale files. While the keyguard is locked, a delayed handler
 * message clears the keep-screen-on flag after the system screen-off timeout, and each touch on
 * the canvas moves that deadline. A stylus double-click broadcast and the fold display-mode
 * callback, both registered in onAttach, switch tools and trigger an autosave.
 */
package com.hihonor.notes.quicknote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.viewer.PdfViewCallback;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.screenreminder.LockUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.utils.AnalyseHtmlContent;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notepad.notes.ui.SketchScrollView;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.GraffitiCanvas;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.graffititool.PaintToolListener;
import com.hihonor.notes.handwriting.graffititool.StylusClickManager;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.handwriting.views.GraffitiColorStrokeContainer;
import com.hihonor.notes.handwriting.views.HandWritingBackground;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.share.ImageShareActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import logging2.NotePadLog;

import notes.background.BackgroundAdapter;
import notes.background.BackgroundItem;

import app.cloud.codec.FileHmacUtils;

import notes.database.NoteDbUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the listener for the handwriting layout, the floating toolbar, both background pickers
 * and fold display changes. Most of its state (note, graffitiAttach, txtAttach, backgroundId,
 * lineIndex) is filled on the UI thread and then read by the background save task, so a save uses
 * whatever values were set just before it was submitted.
 */
public class SketchFragment extends Fragment
        implements PdfViewCallback, GraffitiColorStrokeContainer.PaintStrokeListener, View.OnClickListener,
        BackgroundAdapter.OnEditorBackgroundChangeListener, HandWritingLayout.BackgroundLineListener,
        PaintToolListener, HwFoldScreenManagerEx.FoldDisplayModeListener {
    private static final String TAG = "SketchFragment";

    /**
     * Delay in milliseconds for message 100, which is sent on every ACTION_UP and removed on
     * ACTION_DOWN and in onDestroy.
     */
    private static final int DELAY_ALWAYS_ON_MESSAGE = 1000;

    /**
     * Message code whose only effect, in handleMessage, is to clear FLAG_KEEP_SCREEN_ON from the
     * activity window.
     */
    private static final int MSG_CLEAR_FLAG_KEEP_SCREEN_ON = 128;

    /**
     * Together with the next two constants this bounds the out-of-memory retry in
     * renderGraffitiBitmap: at most 10 attempts, starting at full scale and multiplying by 0.9
     * after each failure, so the tenth attempt uses about 0.387 of the size.
     */
    private static final int DRAW_RATE_MAX_TIMES = 10;

    private static final float DRAW_RATE_DEF = 1.0f;

    private static final float DRAW_RATE_ADJUST = 0.9f;

    /**
     * Default values handed to findGraffitiIndex. getStoredInt uses SAVE_ERASER when the stylus
     * feature exists and SAVE_BRUSH otherwise, and initSketchView uses them as default stroke
     * indexes.
     */
    private static final int SAVE_BRUSH = 1;

    private static final int SAVE_ERASER = 2;

    /**
     * Registered in onAttach and unregistered in onDetach, so double-click broadcasts reach the
     * fragment only while it is attached.
     */
    private StylusReceiver stylusReceiver = new StylusReceiver();

    private HandWritingBackground graffitiBackground;

    private HandWritingLayout handWritingLayout;

    /**
     * Bound to handWritingLayout in both directions in bindViews; the layout reports to it and it
     * holds the layout as its view.
     */
    private GraffitiPresentor graffitiPresenter = new GraffitiPresentor();

    /**
     * Created in bindViews. initGraffitiPresenter, applyPenSetting and popup placement all read
     * it, so it must exist before they run.
     */
    private FloatToolManager floatManager;

    private com.hihonor.notes.handwriting.views.BackgroundAdapter lineAdapter;

    private View rootView;

    /**
     * Replaced with a new entity on each initSketchView. Its uuid is generated on the first save
     * and kept, so later saves in the same session replace the same note row.
     */
    private EntityNote note;

    /**
     * Built by saveGraffitiAttach on the UI thread and inserted by saveNoteInBackground; one is
     * needed for each save.
     */
    private EntityAttach graffitiAttach;

    /**
     * Text attachment produced alongside the drawing file; it can be null when no text file could
     * be written, and every use checks for that.
     */
    private EntityAttach txtAttach;

    private EditText textInput;

    private Context context;

    private ImageView undoView;

    private ImageView redoView;

    private ImageView saveView;

    private ImageView shareView;

    private SketchActivity activity;

    /**
     * At most one tool popup is tracked here. showColorPopup and dismissPopup set the field back
     * to null when they close the popup.
     */
    private HwPopupWindow popupWindow;

    private SketchScrollView scrollView;

    /**
     * 1-based index of the paper style. restoreBackground and setEditorBackground update it, and
     * saveBackgroundPrefs writes it to the note and to the stores.
     */
    private int backgroundId = 1;

    private String backgroundStyle = "background_default_style";

    /**
     * Ruled-line style: 0 means no lines and 1 to 6 select the grid cases in
     * setBackgroundLineStyle. It is stored on the note as handwriteBackground.
     */
    private int lineIndex = 0;

    /**
     * First 36 characters of the saved graffiti file name. It becomes the attachment uuid and the
     * note's firstAttachUuid.
     */
    private String graffitiAttachUuid;

    private BackgroundAdapter backgroundAdapter;

    private List<BackgroundItem> backgroundList;

    /**
     * Set to false only by the exit dialog's leave button, so onStop skips the automatic save
     * after the user chose to leave.
     */
    private boolean needSave = true;

    /**
     * Set to true only after the background save has written the database and the preferences.
     */
    private boolean saved = false;

    private StylusClickManager graffitiController;

    /**
     * Kept so that onDestroy can dismiss the size warning if it is still showing.
     */
    private AlertDialog dialog;

    /**
     * Measures the popup content with zero (unspecified) specs and returns half the width
     * difference, which centres the popup on the view; for example, a 300 px popup over a 100 px
     * anchor gives 100.
     */
    private int getPopupOffsetX(View view) {
        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int currentViewWidth = view.getMeasuredWidth();
        return (popupWidth - currentViewWidth) / 2;
    }

    /**
     * Measured popup height plus a fixed 16 px gap; returns 0 when no popup exists.
     */
    private int getPopupHeight() {
        if (popupWindow == null) {
            return 0;
        }
        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        return contentView.getMeasuredHeight() + 16;
    }

    private class StylusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast goes to handleDoubleTapSwitch, which decides whether to
            // act.
            handleDoubleTapSwitch();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The activity may already be gone when a delayed message arrives, so the flag is
            // cleared only while one exists.
            final Activity activity = getActivity();
            if (msg.what == MSG_CLEAR_FLAG_KEEP_SCREEN_ON && activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sketch_fragment, container, false);

        NotePadLog.info(TAG, "onCreateView init.");
        initSketchView(rootView);
        // The curved-screen callback supplies start and end insets. The scroll view takes them as
        // relative padding, and the option panel adds the end inset on top of its base end margin,
        // which comes from a dimension resource.
        CurvedScreenUtils.applyCurvedScreen(getActivity(), null, (start, end) -> {
            if (scrollView != null) {
                scrollView.setPaddingRelative(start, scrollView.getPaddingTop(),
                        end, scrollView.getPaddingBottom());
            }
            if (rootView != null && context != null) {
                View optionPanel = rootView.findViewById(R.id.option_panel);
                if (optionPanel.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams =
                            (ViewGroup.MarginLayoutParams) optionPanel.getLayoutParams();
                    marginParams.setMarginEnd(CommonUtils2
                            .getDimensionPixelSize(context, 33620169) + end);
                    optionPanel.requestLayout();
                }
            }
        });

        // If the sketch opens over the lock screen, the screen-off countdown starts at once,
        // without waiting for the first touch.
        if (LockUtils.isKeyguardLocked(getContext())) {
            scheduleScreenOffMessage();
        }
        return rootView;
    }

    /**
     * Receives the popup layout from showPaintPopup, not the fragment root, so every lookup here
     * searches the popup. It hides the picture panel, the stylus-only row and the settings row,
     * then fills both selectors and the auto-mini switch.
     */
    private void initSketchOptionPanel(View rootView) {
        LinearLayout sketchBottomPanel = rootView.findViewById(R.id.graffiti_picture);
        final ImageView diveLine = rootView.findViewById(R.id.diveline);
        sketchBottomPanel.setVisibility(View.GONE);
        diveLine.setVisibility(View.GONE);
        rootView.findViewById(R.id.graffiti_picture_and_recycler).setVisibility(View.GONE);

        // The background adapter must be created before restoreBackgroundSelection, which does
        // nothing while backgroundAdapter is null; the same order applies to the line adapter and
        // refreshSelectLineIndex.
        initBackgroundSelector(rootView.findViewById(R.id.background_src_recycler));
        restoreBackgroundSelection();
        initLineSelector(rootView.findViewById(R.id.backline_src_recycler));
        refreshSelectLineIndex();

        RelativeLayout stylusRelativeLayout = rootView.findViewById(R.id.only_stylus);
        HwImageView stylusImageView = rootView.findViewById(R.id.only_stylus_imageview);
        stylusRelativeLayout.setVisibility(View.GONE);
        stylusImageView.setVisibility(View.GONE);

        // Its checked state comes from the NOTE_AUTOMATIC_SWITCH default preference. Each change
        // writes that preference and closes the popup. Turning it on calls onToolbarDragged on the
        // toolbar, and turning it off calls closeAutoHoming.
        HwSwitch autoMiniSwitch = rootView.findViewById(R.id.auto_mini_switch);
        if (autoMiniSwitch != null) {
            boolean isAutoMini = CommonUtils2
                    .getDefaultBoolean(context, "NOTE_AUTOMATIC_SWITCH", false);
            autoMiniSwitch.setChecked(isAutoMini);
            autoMiniSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        CommonUtils2
                                .putBoolean(context, "NOTE_AUTOMATIC_SWITCH", true);
                        dismissPopup();
                        floatManager.onToolbarDragged(context, false, false);
                        return;
                    }
                    CommonUtils2
                            .putBoolean(context, "NOTE_AUTOMATIC_SWITCH", false);
                    dismissPopup();
                    floatManager.closeAutoHoming();
                }
            });
        }

        View settingView = rootView.findViewById(R.id.system_setting);
        View settingLine = rootView.findViewById(R.id.setting_line);
        settingView.setVisibility(View.GONE);
        settingLine.setVisibility(View.GONE);
    }

    /**
     * Offers four fixed paper styles with indices 1 to 4. A click only updates the highlight and
     * reports it; setCallback registers this fragment as the adapter's background-change listener,
     * whose changeEditorBackground applies the drawable.
     */
    private void initBackgroundSelector(View rootView) {
        RecyclerView backgroundSrcRecycler =
                rootView.findViewById(R.id.background_src);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundSrcRecycler.setLayoutManager(linearLayoutManager);

        backgroundList = Arrays.asList(new BackgroundItem(1, "background_default_style"),
                new BackgroundItem(2, "background_sketch_style"),
                new BackgroundItem(3, "background_retro_style"),
                new BackgroundItem(4, "background_point_style"));
        backgroundAdapter = new BackgroundAdapter(activity, backgroundList, false, true);
        backgroundSrcRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.setCallback(this);
        backgroundAdapter.setOnRecyclerViewItemClickListener(
                new BackgroundAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The list always holds four items here, so the fallback of 1 is reached only if
                // the list were empty.
                int index = 1;
                if (!backgroundList.isEmpty()) {
                    index = backgroundList.get(position).getIndex();
                }
                backgroundAdapter.setSelectedIndex(index);
                backgroundAdapter.notifyDataSetChanged();
                // Only indices 1 to 4 are reported, matching the four items listed above.
                if (index >= 1 && index <= 4) {
                    NotePadReporter.reportHiEventByContext(getContext(), 494,
                            "{EVENT_CLICK_BACKGROUND_TYPE:" + index + "}");
                }
            }
        });
    }

    /**
     * Out-of-range ids reset the highlight to 0; for example, a backgroundId of 7 selects 0, while
     * 3 selects 3.
     */
    private void restoreBackgroundSelection() {
        int index = backgroundId;
        if (index < 1 || index > 6) {
            index = 0;
        }
        if (backgroundAdapter != null) {
            backgroundAdapter.setSelectedIndex(index);
            backgroundAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter receives seven empty entries, which gives positions 0 to 6 and matches the cases
     * of setBackgroundLineStyle.
     */
    private void initLineSelector(View rootView) {
        RecyclerView backlineSrcRecycler =
                rootView.findViewById(R.id.backline_src);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backlineSrcRecycler.setLayoutManager(linearLayoutManager);

        List list = Arrays.asList(new String[7]);
        lineAdapter = new com.hihonor.notes.handwriting.views.BackgroundAdapter(context, list);
        backlineSrcRecycler.setAdapter(lineAdapter);
        lineAdapter.setOnRecyclerViewItemClickListener(
                new com.hihonor.notes.handwriting.views.BackgroundAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The style is applied before the highlight moves, so the canvas and the selector
                // change in the same click.
                setBackgroundLineStyle(position);
                lineAdapter.setSelectedIndex(position);
                lineAdapter.notifyDataSetChanged();
                if (position >= 0 && position <= 6) {
                    NotePadReporter.reportBackgroundGrid(context, 2, position);
                }
            }
        });
    }

    /**
     * Looks up the drawable and the index from the style name. backgroundId and backgroundStyle
     * change only when the scroll view exists, so a call made before binding, or after the
     * fragment is detached, leaves both as they were.
     */
    private void setEditorBackground(String backgroundName) {
        if (!isAdded()) {
            return;
        }
        int backgroundResId = BackgroundItem.getDrawableResByName(backgroundName);
        if (scrollView != null && getResources() != null) {
            Drawable drawable = getResources().getDrawable(backgroundResId);
            scrollView.setBackground(drawable);
            backgroundId = BackgroundItem.getIndexByName(backgroundName);
            this.backgroundStyle = backgroundName;
        }
    }

    /**
     * Maps the line index to a grid. Cases 1 to 3 draw horizontal lines with a grid value of 24,
     * 12 and 6; cases 4 to 6 use the same values and add vertical lines. Any other index sets grid
     * 0 without vertical lines. The view is hidden while it is reconfigured and then always made
     * visible again, and lineIndex keeps the requested index even when the default case is taken.
     */
    private void setBackgroundLineStyle(int index) {
        if (!isAdded()) {
            return;
        }
        if (scrollView != null && getResources() != null) {
            graffitiBackground.setVisibility(View.GONE);
            switch (index) {
                case 1:
                    graffitiBackground.setHorizontalGrid(24);
                    graffitiBackground.setDrawVerticalLine(false);
                    break;
                case 2:
                    graffitiBackground.setHorizontalGrid(12);
                    graffitiBackground.setDrawVerticalLine(false);
                    break;
                case 3:
                    graffitiBackground.setHorizontalGrid(6);
                    graffitiBackground.setDrawVerticalLine(false);
                    break;
                case 4:
                    graffitiBackground.setHorizontalGrid(24);
                    graffitiBackground.setDrawVerticalLine(true);
                    break;
                case 5:
                    graffitiBackground.setHorizontalGrid(12);
                    graffitiBackground.setDrawVerticalLine(true);
                    break;
                case 6:
                    graffitiBackground.setHorizontalGrid(6);
                    graffitiBackground.setDrawVerticalLine(true);
                    break;
                default:
                    graffitiBackground.setHorizontalGrid(0);
                    graffitiBackground.setDrawVerticalLine(false);
                    break;
            }
            graffitiBackground.setVisibility(View.VISIBLE);
            lineIndex = index;
        }
    }

    private void setViewVisible(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    /**
     * The order matters: handWritingLayout must be found before setScrollTouchListener attaches to
     * it, and floatManager must exist before initGraffitiPresenter hands it to the controller. The
     * activity cast must come before initGraffitiContent, because that call reaches background
     * code that uses the activity.
     */
    private void bindViews(View rootView) {
        saveView = rootView.findViewById(R.id.guide_ok);
        graffitiBackground = rootView.findViewById(R.id.hn_background);
        handWritingLayout = rootView.findViewById(R.id.sketch_paintview);
        scrollView = rootView.findViewById(R.id.note_content_container_scrollview);
        setScrollTouchListener();
        floatManager = new FloatToolManager();
        // The tool window is added only once; when floatManager already reports being attached,
        // the presenter wiring is skipped as well.
        if (!floatManager.isAttached()) {
            floatManager.addView(getContext());
            floatManager.hideWritePenView(true);
            floatManager.resetToolLayouts();

            initGraffitiPresenter();
            scrollView.setFloatManager(floatManager);
        }

        handWritingLayout.setSupportFinger(false);
        handWritingLayout.setBackGroundPageBottom(graffitiBackground);
        handWritingLayout.setMode(3);
        // The stored showLine value decides whether the line background starts visible: 1 shows
        // it, and any other value, including the default -1, hides it.
        int value = handWritingLayout.findGraffitiIndex("showLine", -1);
        setViewVisible(graffitiBackground, (value == 1) ? View.VISIBLE :
                View.GONE);
        handWritingLayout.setGraffitiPresentor(graffitiPresenter);
        graffitiPresenter.setGraffitiView(handWritingLayout);
        handWritingLayout.setOnPaintDraw(this);
        activity = (SketchActivity) getActivity();
        textInput = rootView.findViewById(R.id.sketch_text);
        initGraffitiContent();
        shareView = rootView.findViewById(R.id.guide_share);
        // Sharing is hidden while the user's credential storage is still locked.
        if (!CommonUtils2.isUserUnlocked2(getActivity())) {
            setViewVisible(shareView, View.GONE);
        }
        initActionButtons();
    }

    /**
     * Restores the paper style, then seeds the layout with no text, using the current scroll view
     * height.
     */
    private void initGraffitiContent() {
        NotePadLog.info(TAG, "initGraffitiViewContent");
        if (handWritingLayout == null || scrollView == null) {
            return;
        }
        restoreBackground();
        handWritingLayout.insertText(null, scrollView.getHeight(), false);
    }

    private void initActionButtons() {
        // scheduleScreenOffMessage first removes any pending message, so this second call after
        // the one in onCreateView does not leave two countdowns running.
        if (LockUtils.isKeyguardLocked(getContext())) {
            scheduleScreenOffMessage();
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before saving so repeated taps cannot start parallel
                // saves; save(true) closes the activity when it finishes.
                saveView.setEnabled(false);
                NotePadReporter.reportNoteSktechSaveGraffiti(context);
                save(true);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotePadReporter.reportSketchShareImage(context);
                shareGraffiti();
            }
        });
    }

    /**
     * Works as a toggle: if a popup is showing, the call only dismisses it. Otherwise it inflates
     * the layout and makes the popup focusable with an input method only for the colour palette.
     * It then picks the preference keys for the current paint type: 1 is the pen, 3 the pencil and
     * 4 the marker, while 2 and any other type keep the ball-point keys.
     */
    private void showColorPopup(View anchor, int layoutId) {
        if (anchor == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }

        popupWindow = null;
        final View layout = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        popupWindow = new HwPopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);

        if (layoutId == R.layout.graffiti_color_palette) {
            popupWindow.setFocusable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            popupWindow.setFocusable(false);
        }

        popupWindow.setAnimationStyle(R.style.popup_animation);
        scrollView.setStrokePopupWindow(popupWindow);

        setPopupTouchInterceptor(anchor);

        int paintType = handWritingLayout.getPaintType();
        String strokeKey = "ballPointStroke";
        String colorKey = "ball_color";
        switch (paintType) {
            case 1:
                strokeKey = "penStroke";
                colorKey = "pen_color";
                break;
            case 2:
                break;
            case 3:
                strokeKey = "pencilStroke";
                colorKey = "pencil_color";
                break;
            case 4:
                strokeKey = "markerStroke";
                colorKey = "marker_color";
                break;
            default:
                break;
        }
        showPaintPopup(anchor, layoutId, layout, strokeKey, colorKey);
    }

    /**
     * Fills the popup through initSketchOptionPanel before it is measured, so the measured size
     * includes the filled selectors.
     */
    private void showPaintPopup(View anchor, int layoutId, View layout, String strokeKey,
                                String colorKey) {
        initSketchOptionPanel(layout);
        int popupOffsetX = getPopupOffsetX(anchor);
        int popupHeight = getPopupHeight();
        showPopupAt(anchor, popupOffsetX, popupHeight);
    }

    /**
     * Only ACTION_OUTSIDE events are examined. Returning true for a touch that lands on the anchor
     * consumes it, so the popup's outside-touch dismissal is skipped for the anchor, while touches
     * elsewhere fall through and close the popup.
     */
    private void setPopupTouchInterceptor(final View anchor) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            boolean isInsideView(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                // The drawing rect carries only the size; moving it to the on-screen origin gives
                // screen bounds. For example, a 48 px wide view at screen x 100 covers x 100 to
                // 148.
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(x, y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                return isInsideView(anchor, x, y);
            }
        });
    }

    private void showPopupAt(View anchor, int popupOffsetX, int popupHeight) {
        // Places the popup against the toolbar's active layout and its docking side, as reported
        // by floatManager.
        showPopupWindowAt(popupWindow, floatManager.getActiveLayout(), anchor, floatManager.getMenuLocation());
    }

    /**
     * Works entirely in screen coordinates and subtracts the root view's screen origin at the end,
     * because showAtLocation with START|TOP measures from the window. The toolbar may be scaled,
     * so its size and the anchor pivot are multiplied by getToolScale.
     */
    private void showPopupWindowAt(HwPopupWindow popupWindow, View drawerContainer,
                                   View anchor, int menuLocation) {
        int[] rootLocation = new int[2];
        rootLocation[0] = 0;
        rootLocation[1] = 0;
        scrollView.getRootView().getLocationOnScreen(rootLocation);
        int spaceMargin = CommonUtils2.dpToPx(context, 8.0f);
        int spaceEdge = CommonUtils2.dpToPx(context, 20.0f);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupWindow.getContentView().measure(widthMeasureSpec, heightMeasureSpec);
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
        float scaleValue = 1.0f;
        if (floatManager != null) {
            scaleValue = floatManager.getToolScale();
        }
        int menuWidth = (int) (drawerContainer.getMeasuredWidth() * scaleValue);
        int menuHeight = (int) (drawerContainer.getMeasuredHeight() * scaleValue);

        int[] localLocation = new int[]{0, 0};
        drawerContainer.getLocationOnScreen(localLocation);
        int menuLeft = localLocation[0];
        int menuTop = localLocation[1];

        int scaleX = (int) (anchor.getPivotX() * scaleValue);
        int scaleY = (int) (anchor.getPivotY() * scaleValue);

        anchor.getLocationOnScreen(localLocation);
        int colorCircleLeft = localLocation[0];
        int colorCircleTop = localLocation[1];
        int popupLeft;
        int popupTop;
        // place the popup beside the tool menu, depending on where the menu is docked
        if (menuLocation == 3) {
            popupLeft = colorCircleLeft + scaleX - (popupWidth / 2);
            popupTop = menuTop + menuHeight + spaceMargin - spaceEdge;
        } else if (menuLocation == 0) {
            popupLeft = colorCircleLeft + scaleX - (popupWidth / 2);
            popupTop = menuTop - popupHeight - spaceMargin + spaceEdge;
        } else if (menuLocation == 1) {
            popupLeft = menuLeft + menuWidth + spaceMargin - spaceEdge;
            popupTop = colorCircleTop + scaleY - (popupHeight / 2);
        } else {
            popupLeft = menuLeft - popupWidth - spaceMargin + spaceEdge;
            popupTop = colorCircleTop + scaleY - (popupHeight / 2);
        }

        BlurUtils.applyBlurPaddingMeasured(popupWindow,
                0, 0, 0, 0, false);
        popupWindow.showAtLocation(
                anchor, Gravity.START | Gravity.TOP, popupLeft - rootLocation[0],
                popupTop - rootLocation[1]);
    }

    /**
     * Also closes every popup owned by the stylus controller, not only the one tracked here.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (graffitiController != null) {
            graffitiController.dismissAllPopups();
        }
    }

    /**
     * Attached to the handwriting layout, not the scroll view. ACTION_DOWN cancels a pending
     * screen-off message while locked, and ACTION_UP schedules a new one after the screen-off
     * timeout, so the screen stays on as long as the user keeps drawing. Every event is reported
     * as handled.
     */
    private void setScrollTouchListener() {
        NotePadLog.info(TAG, "setScrollOnTouchListener");
        handWritingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (handler.hasMessages(MSG_CLEAR_FLAG_KEEP_SCREEN_ON) &&
                                LockUtils.isKeyguardLocked(getContext())) {
                            handler.removeMessages(MSG_CLEAR_FLAG_KEEP_SCREEN_ON);
                        }
                        handler.removeMessages(100);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (LockUtils.isKeyguardLocked(getContext())) {
                            Message msg = Message.obtain();
                            msg.what = MSG_CLEAR_FLAG_KEEP_SCREEN_ON;
                            handler.sendMessageDelayed(msg, getScreenOffTimeout());
                        }
                        handler.sendEmptyMessageDelayed(100, DELAY_ALWAYS_ON_MESSAGE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Replaces any pending message, so at most one countdown is queued after this call.
     */
    private void scheduleScreenOffMessage() {
        if (handler.hasMessages(MSG_CLEAR_FLAG_KEEP_SCREEN_ON)) {
            handler.removeMessages(MSG_CLEAR_FLAG_KEEP_SCREEN_ON);
        }

        Message msg = Message.obtain();
        msg.what = MSG_CLEAR_FLAG_KEEP_SCREEN_ON;
        handler.sendMessageDelayed(msg, getScreenOffTimeout());
    }

    /**
     * Reads SCREEN_OFF_TIMEOUT from system settings, in milliseconds, and returns 10 if the
     * setting is missing.
     */
    private int getScreenOffTimeout() {
        int off = 10;
        try {
            off = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            NotePadLog.error(TAG, "get screen off time error.");
        }
        return off;
    }

    /**
     * Shown when the share render returns no file path. The dialog is shown only while the
     * fragment's activity is still active.
     */
    private void showFileSizeWarning() {
        final Activity activity = getActivity();
        if (activity == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.share_img_size_warning));
        builder.setPositiveButton(R.string.text_quicknote_open_tips_ignore, null);
        dialog = builder.create();
        if (NotesUtils.isActivityActive(this) && dialog != null) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(context, dialog);
        }
    }

    private void undo2() {
        handWritingLayout.undo();
    }

    private void redo2() {
        handWritingLayout.redo();
    }

    /**
     * The draw is posted to the UI thread and this call waits for it to finish, so the caller gets
     * the bitmap back after the handwriting has been painted into it.
     */
    private void drawHandwritingOnCanvas(final Canvas canvas) {
        // when save bitmap,also comtain backgound
        if (activity == null) {
            return;
        }
        // When called on the UI thread, runOnUiThread runs the Runnable at once, so the latch is
        // already zero and await returns immediately. From the share background task, await blocks
        // until the UI thread has drawn.
        final CountDownLatch drawLatch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handWritingLayout.getVisibility() == View.VISIBLE) {
                        // Hides the line background so the grid is not baked into the saved image,
                        // then restores its previous visibility.
                        int oldVisibility = graffitiBackground != null
                                ? graffitiBackground.getVisibility() : View.GONE;
                        setViewVisible(graffitiBackground, View.GONE);
                        handWritingLayout.draw(canvas);
                        setViewVisible(graffitiBackground, oldVisibility);
                    }
                } finally {
                    // The count-down sits in finally so the waiting thread is released even if
                    // drawing throws.
                    drawLatch.countDown();
                }
            }
        });
        try {
            drawLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, possibly with the canvas still undrawn.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the share image. Height is the drawing's bottom edge plus 100, and both sides shrink
     * by 0.9 after each out-of-memory error. For example, 1080x5000 first fails, then 972x4500 is
     * tried, and so on for up to 10 attempts; null is returned if every attempt fails or a size is
     * not positive.
     */
    private Bitmap renderGraffitiBitmap() {
        Bitmap bitmap = null;
        if (handWritingLayout == null) {
            return null;
        }
        handWritingLayout.onResume();
        int width = handWritingLayout.getWidth();
        float drawRate = DRAW_RATE_DEF;
        int pageTimes = handWritingLayout.getPageCount();
        // getPageCount is the drawing's bottom edge in pixels; the height adds a fixed 100 below
        // it rather than using the measured view height.
        int height = pageTimes + 100;
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        int bitmapCount = 0;
        while (bitmap == null && bitmapCount < DRAW_RATE_MAX_TIMES) {
            bitmapCount++;
            try {
                int currentWidth = (int) (drawRate * width);
                int currentHeight = (int) (drawRate * (height + 0.0f));
                bitmap = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888);
                bitmap.setHasAlpha(true);
            } catch (OutOfMemoryError e) {
                NotePadLog.info(TAG, "create bitmap error with rate : " + drawRate);
                drawRate *= DRAW_RATE_ADJUST;
            }
        }
        if (bitmap != null) {
            Canvas drawCanvas = new Canvas(bitmap);
            drawCanvas.drawColor(Color.TRANSPARENT);
            // The V2 layout supplies a finished bitmap, drawn shifted right by a dimension
            // resource plus the range's left edge and then recycled here. The other view type is
            // redrawn through a canvas scaled by the final drawRate, so the full layout fits the
            // smaller bitmap.
            if (handWritingLayout.getViewType() == HandWritingLayout.ViewType.HnViewV2) {
                Rect rect = handWritingLayout.getGrafficRange();
                float dy =
                        CommonUtils2.getDimensionPixelSize(context, 33620168);
                Bitmap graffitiBitmap = handWritingLayout.getGrafficBitmap();
                if (graffitiBitmap != null) {
                    drawCanvas.drawBitmap(graffitiBitmap, dy + rect.left, 0.0f, new Paint());
                    graffitiBitmap.recycle();
                }
            } else {
                drawCanvas.scale(drawRate, drawRate);
                drawHandwritingOnCanvas(drawCanvas);
            }
        }
        return bitmap;
    }

    /**
     * Rendering and file writing run on the executor; onPostExecute then shows the size warning
     * for a null path or starts sharing.
     */
    private void shareGraffiti() {
        if (this.getContext() == null) {
            NotePadLog.info(TAG, "doShareOperate getcontext is null");
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A null activity makes saveBitmapToCache return null, which leads to the warning
                // path.
                return saveBitmapToCache(getActivity());
            }

            @Override
            protected void onPostExecute(String filePath) {
                super.onPostExecute(filePath);
                if (filePath == null) {
                    showFileSizeWarning();
                    return;
                }
                shareImageAfterUnlock(filePath);
            }
        });
    }

    /**
     * On the lock screen the system is asked to dismiss the keyguard, and sharing starts only in
     * onDismissSucceeded; cancellation and errors do nothing beyond logging in the base class.
     */
    private void shareImageAfterUnlock(String shareUri) {
        if (this.getContext() == null){
            NotePadLog.error(TAG, "setKeyguardManagerCallBack getContext is null");
            return;
        }
        KeyguardManager keyguardManager =
                (KeyguardManager) this.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardLocked()) {
            keyguardManager.requestDismissKeyguard(getActivity(),
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissCancelled() {
                            super.onDismissCancelled();
                        }

                        @Override
                        public void onDismissError() {
                            super.onDismissError();
                        }

                        @Override
                        public void onDismissSucceeded() {
                            NotePadLog.info(TAG, "onDismissSucceeded");
                            super.onDismissSucceeded();
                            startImageShare(shareUri);
                        }
                    });
        } else {
            startImageShare(shareUri);
        }
    }

    /**
     * Nothing is launched if note is null or the path is empty. The extras pass the orientation (2
     * for landscape, 1 for portrait), the image path, dark mode and the drawable id of the current
     * paper style, so the share screen can draw the same background.
     */
    private void startImageShare(String shareUri) {
        if (note == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ImageShareActivity.class);
        if (CommonUtils2.isLandscapeOrientation(getActivity())) {
            intent.putExtra("screenDirection", 2);
        } else {
            intent.putExtra("screenDirection", 1);
        }
        if (!TextUtils.isEmpty(shareUri)) {
            intent.putExtra("imgUri", shareUri);
            intent.putExtra("fromSketchActy", true);
            intent.putExtra("isHasGraffi", true);
            intent.putExtra("isDarkThem", CommonUtils2.isDarkMode(getContext()));
            intent.putExtra("background_id",
                    BackgroundItem.getDrawableResByName(this.backgroundStyle));
            IntentExEx.addHwFlags(intent, 16);
            CommonUtils2.startActivitySafely(getActivity(), intent);
        }
    }

    /**
     * Writes to one fixed file name in the cache directory, so each share overwrites the previous
     * image. A path is returned only if the file exists and compress reported success; otherwise
     * the result is null.
     */
    private String saveBitmapToCache(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "context is null.");
            return null;
        }
        Bitmap bitmap = renderGraffitiBitmap();
        if (bitmap == null) {
            return null;
        }
        File graffitiFile = new File(context.getCacheDir(), "DADKKWPOGJKA" + ".jpg");
        FileOutputStream out = null;
        boolean isBitmapCompress = false;
        try {
            out = new FileOutputStream(graffitiFile);
            isBitmapCompress = bitmap.compress(Bitmap.CompressFormat.PNG, 30, out);
            out.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "file not find");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "IOException");
        } finally {
            if (out != null) {
                IoUtils2.closeQuietly(out);
            }
        }

        String filePath = null;
        if (graffitiFile.exists() && isBitmapCompress) {
            try {
                filePath = graffitiFile.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.warn(TAG, "IOException : get filepath fail");
            }
        }
        return filePath;
    }

    /**
     * Returns null for an empty canvas; save then passes that null on and saveGraffitiNote stores
     * nothing.
     */
    public Bitmap getGraffitiBitmap2() {
        if (handWritingLayout.isEmpty()) {
            return null;
        }
        return handWritingLayout.getBitmap();
    }

    /**
     * The default depends on the device: 2 (SAVE_ERASER) when the stylus feature exists, 1
     * (SAVE_BRUSH) otherwise.
     */
    private int getStoredInt(String key) {
        int itemId;
        if (HandWritingView.isStylusFeatureExist()) {
            itemId = handWritingLayout.findGraffitiIndex(key, SAVE_ERASER);
        } else {
            itemId = handWritingLayout.findGraffitiIndex(key, SAVE_BRUSH);
        }
       return itemId;
    }

    /**
     * Undo and redo start disabled; setRedoEnable turns them on as the layout reports history.
     */
    private void initToolbarButtons(View rootView) {
        scrollView.initContext(context);
        // set Button state
        undoView = rootView.findViewById(R.id.toolbar_undo);
        undoView.setEnabled(false);
        undoView.setOnClickListener(this::onUndoClick);
        redoView = rootView.findViewById(R.id.toolbar_redo);
        redoView.setEnabled(false);
        redoView.setOnClickListener(this::onRedoClick);
    }

    private void onUndoClick(View v) {
        undo2();
    }

    private void onRedoClick(View v) {
        redo2();
    }

    /**
     * Stops if the fragment is not added or the activity is finishing. It uses the storage context
     * from CommonUtils2 for all later preference and file work, starts a fresh note, and must call
     * bindViews before the pen settings because applyPenSetting does nothing without floatManager.
     */
    private void initSketchView(View rootView) {
        if (!isAdded() || getActivity().isFinishing()) {
            NotePadLog.error(TAG, " init getAcitivty error");
            return;
        }
        context = CommonUtils2.getStorageContext(getActivity());
        saved = false;
        note = new EntityNote();
        bindViews(rootView);
        initToolbarButtons(rootView);

        // Opaque black is the default for the ball, pen and pencil colours; the marker defaults to
        // opaque green.
        int blackBallPaint = Color.BLACK;
        blackBallPaint =
                CommonUtils2.getIntSetting(getContext(), "ball_color", blackBallPaint);
        applyPenSetting(blackBallPaint, 2, false);

        int pen = Color.BLACK;
        pen = CommonUtils2.getIntSetting(getContext(), "pen_color", pen);
        applyPenSetting(pen, 1, false);

        int pencil = Color.BLACK;
        pencil =
                CommonUtils2.getIntSetting(getContext(), "pencil_color", pencil);
        applyPenSetting(pencil, 3, false);

        int marker = Color.GREEN;
        marker = CommonUtils2.getIntSetting(getContext(), "marker_color", marker);
        applyPenSetting(marker, 4, false);
        // Stored brush values 0 and 5 are replaced by lastPaintBrush, so the canvas does not open
        // with those tools selected.
        int brushType = getStoredInt("paintBrush");

        if (brushType == 0 || brushType == 5) {
            brushType = handWritingLayout.findGraffitiIndex("lastPaintBrush",
                    SAVE_ERASER);
        }
        brushType = saveBrushType(brushType);

        // Brush 2 takes the ball colour, 3 the pencil and 4 the marker, 0 keeps the marker colour
        // read above, and every other value, including 1, uses the pen colour. For example, a
        // stored brush of 3 opens with pencil_color, or black if it was never set.
        int color = marker;
        switch (brushType) {
            case 0:
                break;
            case 2:
                color = CommonUtils2.getIntSetting(getContext(), "ball_color", Color.BLACK);
                break;
            case 3:
                color = CommonUtils2.getIntSetting(getContext(), "pencil_color", Color.BLACK);
                break;
            case 4:
                color = CommonUtils2.getIntSetting(getContext(), "marker_color", Color.GREEN);
                break;
            default:
                color = CommonUtils2.getIntSetting(getContext(), "pen_color", Color.BLACK);
                break;
        }
        handWritingLayout.setPaint(brushType);
        handWritingLayout.setPaintColor(color);
        if (floatManager != null && floatManager.getAttachLayout() != null) {
            floatManager.getAttachLayout().cancelAnimator();
        }
        // The default stroke index is 2 on narrow screens and 1 otherwise; the stored paintStroke
        // overrides either.
        int paintStroke;
        if (CommonUtils2.isNarrowScreen(context)) {
            paintStroke = handWritingLayout.findGraffitiIndex("paintStroke",
                    SAVE_ERASER);
            handWritingLayout.setEditable(paintStroke, false);
        } else {
            paintStroke = handWritingLayout.findGraffitiIndex("paintStroke", SAVE_BRUSH);
            handWritingLayout.setEditable(paintStroke, false);
        }
    }

    /**
     * Writes the brush back to paintBrush only when it is 1 on a device without the stylus
     * feature, or 2 on one with it. In every case the value is returned unchanged.
     */
    private int saveBrushType(int brushType) {
        if (!HandWritingView.isStylusFeatureExist()) {
            if (brushType == 1) {
                CommonUtils2.putIntSetting(getContext(), "paintBrush", brushType);
                return brushType;
            }
        } else if (brushType == 2) {
            CommonUtils2.putIntSetting(getContext(), "paintBrush", brushType);
        }
        return brushType;
    }

    /**
     * Tool type 0 sends the stored eraserType (default 2) instead of a colour; every other type
     * sends the colour together with its type.
     */
    private void applyPenSetting(int color, int penType, boolean isReset) {
        if (floatManager != null) {
            // the eraser takes its stored eraser type instead of a color
            int toolValue = penType == 0
                    ? CommonUtils2.getIntSetting(context, "eraserType", 2)
                    : color;
            floatManager.updateToolOffset(toolValue, penType);
        }
    }

    /**
     * The controller is created once and reused. init ties it to the layout, the toolbar, the
     * scroll view and this fragment, so all three views must be bound first.
     */
    private void initGraffitiPresenter() {
        if (graffitiController == null) {
            graffitiController = new StylusClickManager();
        }
        graffitiController.init(handWritingLayout, floatManager, scrollView, this);
    }

    @Override
    public void onPaintViewDraw() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The lasso popup is rebuilt for the new configuration so it is not left placed for the
        // old one.
        if (handWritingLayout != null) {
            handWritingLayout.refreshLassoPopwindow();
        }
    }

    @Override
    public void onDestroy() {
        // Removes only message 100 and the size dialog before the fragment is destroyed.
        handler.removeMessages(100);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        NotePadLog.info(TAG, "onAttach");
        // The receiver is registered with RECEIVER_EXPORTED so the double-click broadcast, sent
        // from outside the app, can reach it. A SecurityException from the fold registration is
        // only logged.
        registerBroadCastStylus(context);
        try {
            HwFoldScreenManagerEx.registerFoldDisplayMode(this);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "No FoldScree Permission");
        }
    }

    private void registerBroadCastStylus(Context context) {
        if (context == null) {
            return;
        }
        NotePadLog.info(TAG, "registerBroadCastStylus");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.stylus.action.STYLUS_DOUBLE_CLICK");
        context.registerReceiver(stylusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDetach() {
        // Undoes both registrations made in onAttach.
        super.onDetach();
        NotePadLog.info(TAG, "onDetach");
        unRegisterBroadCastStylus(getContext());
        try {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(this);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "unregisterFoldDisplayMode ERROR");
        }
    }

    @Override
    public void onScreenDisplayModeChange(int mode) {
        // Mode 2 (logged as main) triggers an autosave. It is posted to the UI thread because
        // saving reads and changes views.
        if (mode == 1) {
            NotePadLog.info(TAG, "DISPLAY_MODE_FULL");
        } else if (mode == 2) {
            NotePadLog.info(TAG, "DISPLAY_MODE_MAIN");
            getActivity().runOnUiThread(() -> autoSave());
        } else {
            NotePadLog.info(TAG, "DISPLAY_MODE_UNKNOWN");
        }
    }

    private void unRegisterBroadCastStylus(Context context) {
        if (context == null || stylusReceiver == null) {
            return;
        }
        NotePadLog.info(TAG, "unRegisterBroadCastStylus");
        context.unregisterReceiver(stylusReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        NotePadLog.info(TAG, " onStop");
        NotePadLog.info(TAG, " is need save" + needSave);
        // Each stop autosaves unless the exit dialog cleared needSave; popups are closed either
        // way.
        if (needSave) {
            save(false);
        }
        dismissPopup();
    }

    private void onSaveFinished() {
    }

    /**
     * Acts only if the global double-tap setting is not 0 (it defaults to 1) and the activity
     * window has focus, so a sketch in the background ignores the broadcast. On tool type 0 it
     * returns to the stored last tool, including lasso; on any other tool it switches to 0.
     */
    private void handleDoubleTapSwitch() {
        Activity activity = getActivity();
        int enableDoubleTap =
                SettingsUtils.getGlobalInt(getContext(), "key_double_tap_to_switch", 1);
        if (activity == null || enableDoubleTap == 0 || !activity.hasWindowFocus()) {
            return;
        }

        if (handWritingLayout == null || floatManager == null) {
            NotePadLog.error(TAG, "onBrushDoubleClick false.");
            return;
        }

        NotePadLog.info(TAG, "onBrushDoubleClick Start");
        NotePadReporter.reportDoubleClickSwitch(context);
        if (handWritingLayout.getPaintType() == 0) {
            int brush = getStoredInt("lastPaintBrushIncludeLasso");
            floatManager.refreshTools(graffitiController, brush);
        } else {
            floatManager.refreshTools(graffitiController, 0);
        }
    }

    public EntityNote getEditingNote() {
        return note;
    }

    /**
     * Undo and redo follow the layout's history flags, while save and share follow whether the
     * canvas is empty.
     */
    @Override
    public void setRedoEnable(boolean enableUndo, boolean enableRedo) {
        undoView.setEnabled(enableUndo);
        redoView.setEnabled(enableRedo);

        if (handWritingLayout == null || saveView == null || shareView == null) {
            return;
        }
        if (handWritingLayout.isEmpty()) {
            saveView.setEnabled(false);
            shareView.setEnabled(false);
        } else {
            saveView.setEnabled(true);
            shareView.setEnabled(true);
        }
    }

    private void autoSave() {
        NotePadReporter.reportNoteSktechSaveGraffiti(context);
        save(false);
    }

    /**
     * An unchanged canvas is not saved again; with the dialog flag set, the user still gets the
     * saved toast and the activity closes if the note already exists. A changed canvas is turned
     * into a bitmap and passed on. A null bitmap, meaning an empty canvas, stops the save in
     * saveGraffitiNote.
     */
    public void save(boolean isSaveDialog) {
        NotePadLog.info(TAG, "do Save operate ");
        if (handWritingLayout != null && !handWritingLayout.isChanged()) {
            NotePadLog.warn(TAG, "doSaveOperate return");
            if (isSaveDialog) {
                checkNoteSavedAndToast();
            }
            return;
        }
        Bitmap graffitiBitmap = null;
        if (handWritingLayout != null) {
            handWritingLayout.onResume();
            graffitiBitmap = getGraffitiBitmap2();
        }
        saveGraffitiNote(graffitiBitmap, isSaveDialog);
    }

    /**
     * Does nothing until a uuid exists. Otherwise it looks the note up on the executor and toasts
     * and closes only when a row is found.
     */
    private void checkNoteSavedAndToast() {
        if (note == null || TextUtils.isEmpty(note.uuid)) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Object, Object, EntityNote>() {
            @Override
            protected EntityNote doInBackground(Object... params) {
                return AppDatabase.getDatabase().noteDao().getNoteByUuid(note.uuid);
            }

            @Override
            protected void onPostExecute(EntityNote savedNote) {
                if (savedNote != null) {
                    Toast.makeText(getActivity(), R.string.annotation_save_to_notes, Toast.LENGTH_LONG).show();
                    closeActivity();
                }
            }
        });
    }

    /**
     * Generates the uuid only once, so every later save in the session reuses it. The note is
     * queued for the database write only after the attachment files were written.
     */
    private String saveGraffitiNote(Bitmap graffitiBitmap, final boolean isSaveDialog) {
        if (graffitiBitmap == null || context == null) {
            return null;
        }

        if (null == note) {
            note = new EntityNote();
        }

        CharSequence guid = note.uuid;
        if (null == guid) {
            guid = NotesUtils.generateNoteUuid();
        }
        note.uuid = guid.toString();

        if (saveGraffitiAttach()) {
            saveNoteInBackground(note, isSaveDialog);
            return guid.toString();
        } else {
            NotePadLog.error(TAG, "save GraffitiAttach error");
            return null;
        }
    }

    /**
     * Runs on the executor. The note row is written after its attachment rows, and the returned
     * row id is stored on the note; files left by earlier saves are removed afterwards, and the
     * search index receives the new graffiti attachment. Text recognition runs only for a text
     * attachment with no group.
     */
    private void saveNoteInBackground(EntityNote note, final boolean isSaveDialog) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if (SketchFragment.this.note != null && SketchFragment.this.note.firstAttachUuid != null) {
                    AppDatabase.getDatabase().attachDao().deleteAttachByUuid(SketchFragment.this.note.firstAttachUuid);
                }
                AppDatabase.getDatabase().attachDao().insert(graffitiAttach);
                SketchFragment.this.note.firstAttachUuid = graffitiAttachUuid;
                AppDatabase.getDatabase().attachDao().deleteGraffitiAttachByParentId(SketchFragment.this.note.uuid);
                if (txtAttach != null) {
                    AppDatabase.getDatabase().attachDao().insert(txtAttach);
                }
                SketchFragment.this.note.id = (int) NoteDbUtils.insertOrReplaceNote(SketchFragment.this.note);
                cleanOldAttachFiles(txtAttach, graffitiAttach.uuid, SketchFragment.this.note.uuid);
                MagicSearchDispatcher.getInstance().getIndexManager().insert(SketchFragment.this.note,
                        Collections.singletonList(graffitiAttach), null);
                if (txtAttach != null && TextUtils.isEmpty(txtAttach.attachGroup)) {
                    RecognizeHelper.recognizeAttach(true, txtAttach, SketchFragment.this.note.uuid,
                            context.getApplicationContext(), null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                NotePadLog.info(TAG, "finish save sketch");
                // The modify time is written to both the credential-protected and the
                // device-protected "sketch" preferences. The device-protected copy can be read
                // before the user first unlocks. commit is synchronous, so both values are written
                // before the toast and close.
                SharedPreferences sp = CommonUtils2.getStorageContext(context)
                        .getSharedPreferences("sketch", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                long modified = SketchFragment.this.note.modifyTime;
                ed.putLong("modified", modified);
                ed.commit();
                Context dpsc = context.createDeviceProtectedStorageContext();
                SharedPreferences spdps = dpsc.getSharedPreferences("sketch", Context.MODE_PRIVATE);
                SharedPreferences.Editor dpsed = spdps.edit();
                dpsed.putLong("modified", modified);
                dpsed.commit();
                onSaveFinished();
                saved = true;
                if (isSaveDialog) {
                    Toast.makeText(getActivity(), R.string.annotation_save_to_notes, Toast.LENGTH_LONG).show();
                    closeActivity();
                }
            }
        });
    }

    /**
     * Runs on the background thread. In the note's folder, import text files other than the
     * current text attachment are deleted. Graffiti list files other than the current graffiti
     * attachment are deleted together with the attachment row whose uuid is the first 36
     * characters of the file name. Finally the folder itself is removed if it is empty.
     */
    private void cleanOldAttachFiles(EntityAttach attachTxt, String attachGraffitiUuid, String noteId) {
        if (context == null || TextUtils.isEmpty(noteId)) {
            return;
        }

        String newTxtFileName = "";
        if (attachTxt != null) {
            newTxtFileName = attachTxt.fileName;
        }

        String newGraffitiFileName = "";
        // The current file name is read back from the database by uuid, which matches the row
        // inserted earlier in the same task.
        EntityAttach graffitiAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(attachGraffitiUuid);
        if (graffitiAttach != null) {
            newGraffitiFileName = graffitiAttach.fileName;
        }

        File dir = NotesUtils.getNotesSubDir(context, noteId);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return;
        }

        for (File file : listFiles) {
            boolean ret;
            if (isImportTxtFile(file)) {
                if (!TextUtils.equals(newTxtFileName, file.getName())) { // delete old txt first
                    ret = file.delete();
                    NotePadLog.info(TAG, "delete graffiti txt file "
                            + file.getName() + " success --> " + ret);
                }
            }

            if (isGraffitiListFile(file)) { // delete old graffiti first
                if (!TextUtils.equals(newGraffitiFileName, file.getName())) {
                    ret = file.delete();// delete old graffiti file first
                    String uuidOld = file.getName().substring(0, 36);
                    String[] uuids = {uuidOld};
                    AppDatabase.getDatabase().attachDao().deleteAttachByUuid(uuids);// delete old graffiti attach second
                    NotePadLog.info(TAG, "delete graffiti list file "
                            + file.getName() + " success --> " + ret);
                }
            }
        }
        deleteEmptyDir(noteId);
    }

    /**
     * Removes the note folder only when it exists and has no entries.
     */
    private void deleteEmptyDir(String noteId) {
        File dir = getNotesSubDir(noteId);

        if (dir != null && dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                if (listFiles.length == 0){
                    dir.delete();
                }
            }
        }
    }

    private File getNotesSubDir(String noteId) {
        if (context != null && !TextUtils.isEmpty(noteId)) {
            return NotesUtils.getNotesSubDir(context, noteId);
        }
        return null;
    }


    /**
     * A file counts only if the database knows it by name as a type 1 attachment and its name ends
     * in "_import.txt".
     */
    private boolean isImportTxtFile(File graffitiTxtFile) {
        if (graffitiTxtFile == null || TextUtils.isEmpty(graffitiTxtFile.getName())) {
            return false;
        }
        EntityAttach attach = AppDatabase.getDatabase().attachDao().getAttachByFileName(graffitiTxtFile.getName());
        if (attach == null || attach.attachType != 1) {
            return false;
        }

        if (!graffitiTxtFile.getName().endsWith(".txt")) {
            return false;
        }
        return graffitiTxtFile.getName().endsWith("_import.txt");
    }

    /**
     * A file counts only if the database knows it by name as an attachment with an empty group and
     * its name contains "graffiti".
     */
    private boolean isGraffitiListFile(File graffitiListFile) {
        if (graffitiListFile == null || TextUtils.isEmpty(graffitiListFile.getName())) {
            return false;
        }
        EntityAttach attach = AppDatabase.getDatabase().attachDao().getAttachByFileName(graffitiListFile.getName());
        if (attach != null && TextUtils.isEmpty(attach.attachGroup)) {
            return graffitiListFile.getName().contains("graffiti");
        }
        return false;
    }


    public boolean isSaved() {
        return saved;
    }

    /**
     * saveListGraffitiView writes the drawing and returns its file name, whose first 36 characters
     * become the attachment uuid. It returns false and changes nothing when no name comes back.
     * Otherwise it fills the attachment (a content URI only while the user is unlocked, a file
     * HMAC-SHA256 hash and size) and marks the note dirty. createTime is set only on the first
     * save and modifyTime on every save.
     */
    private boolean saveGraffitiAttach() {
        if (null == handWritingLayout) {
            return false;
        }
        String name = handWritingLayout.saveListGraffitiView(note.uuid);
        if (!TextUtils.isEmpty(name)) {
            EntityNote currentNote;
            graffitiAttachUuid = name.substring(0, 36);
            File file = new File(NotesUtils.getNotesSubDir(context, note.getUuid()), name);
            graffitiAttach = new EntityAttach();
            if (CommonUtils2.isUserUnlocked2(context)) {
                Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
                graffitiAttach.contentUri = uri.toString();
            }
            graffitiAttach.fileName = name;
            graffitiAttach.attachType = 2;
            graffitiAttach.mimetype = "image/jpg";
            graffitiAttach.uuid = graffitiAttachUuid;
            graffitiAttach.size = (int) file.length();
            graffitiAttach.parentUuid = note.getUuid();
            graffitiAttach.hash = FileHmacUtils.hmacSha256File(file);
            currentNote = note;
            currentNote.type = 2;
            currentNote.hasAttach = 1;
            currentNote.accountUuid = "default_account_uuid";
            currentNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
            currentNote.dirty = 1;
            if (currentNote.createTime == 0) {
                currentNote.createTime = System.currentTimeMillis();
            }
            note.modifyTime = System.currentTimeMillis();
            note.setHtmlContent(getHtmlContent());
            // Clearing the change flag here makes a later save with no new strokes return early in
            // save.
            handWritingLayout.setIsChanged(false);
            String filePath = createGraffitiPath(note.getUuid());
            if (!TextUtils.isEmpty(filePath)) {
                File txtFile = new File(filePath);
                txtAttach = createTxtAttach(txtFile, note.getUuid());

                CharSequence title = note.title;
                // The regex removes every whitespace character, so a title such as "  \n" counts
                // as empty and gets the default handwriting title.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.toString().replaceAll("\\s*", ""))) {
                    note.title = context.getResources().getString(R.string.text_title_default_handwriting);
                }
            }
            saveBackgroundPrefs();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one empty part for each edit line that calculateEditLines gives for the text input and
     * the page count; for example, 3 lines give three empty parts. The result is an empty string
     * when there is no text input.
     */
    private String getHtmlContent() {
        String htmlContent = "";
        if (textInput != null) {
            int pages = handWritingLayout.getPageCount();
            int calculateEditLinesNum = NotesUtils.calculateEditLines(textInput, pages);
            StringBuilder stringbuilder = new StringBuilder();
            AnalyseHtmlContent analyseHtmlContent = new AnalyseHtmlContent();
            while (calculateEditLinesNum > 0) {
                analyseHtmlContent.addEmptyPart(stringbuilder);
                calculateEditLinesNum--;
            }
            htmlContent = String.valueOf(stringbuilder);
        }
        return htmlContent;
    }

    /**
     * The background id goes to the note, to DfxStore (read by restoreBackground) and to both the
     * credential and device-protected EDITOR_BACKGROUND_ID preferences.
     */
    private void saveBackgroundPrefs() {
        note.background = backgroundId;
        DfxStore dfxStore =
                DfxStore.getInstance(context, "hinote_main_common");
        dfxStore.putInt("EDITOR_BACKGROUND_ID", backgroundId);
        note.handwriteBackground = lineIndex;
        if (null != context) {
            CommonUtils2.getStorageContext(context).getSharedPreferences("EDITOR_BACKGROUND_ID", Context.MODE_PRIVATE)
                    .edit().putInt("EDITOR_BACKGROUND_ID", backgroundId).apply();
            Context dpsc = context.createDeviceProtectedStorageContext();
            dpsc.getSharedPreferences("EDITOR_BACKGROUND_ID", Context.MODE_PRIVATE).edit()
                    .putInt("EDITOR_BACKGROUND_ID", backgroundId).apply();
        }
    }

    /**
     * Falls back to index 1 when DfxStore has no value. setEditorBackground still runs when
     * context is null, using the current style name.
     */
    private void restoreBackground() {
        if (null != context) {
            DfxStore dfxStore =
                    DfxStore.getInstance(context, "hinote_main_common");
            backgroundId = dfxStore.getInt("EDITOR_BACKGROUND_ID", 1);
            backgroundStyle = BackgroundItem.getNameByIndex(backgroundId);
        }
        setEditorBackground(backgroundStyle);
    }

    /**
     * Returns null when the context is missing, the note uuid is empty or the file does not exist.
     * The file name must be at least 36 characters long, since its first 36 become the attachment
     * uuid.
     */
    public EntityAttach createTxtAttach(File txtFile, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid) || !txtFile.exists()) {
            return null;
        }

        EntityAttach attach = new EntityAttach();
        if (CommonUtils2.isUserUnlocked2(context)) {
            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", txtFile);
            attach.contentUri = uri.toString();
        }
        String txtFileName = txtFile.getName();
        String txtUuid = txtFileName.substring(0, 36);

        attach.fileName = txtFileName;
        attach.attachType = 1;
        attach.mimetype = MimeType.getMimeTypeByFileFormat("txt");
        attach.uuid = txtUuid;
        attach.size = (int) txtFile.length();
        attach.parentUuid = uuid;
        attach.hash = FileHmacUtils.hmacSha256File(txtFile);
        attach.createTime = System.currentTimeMillis();
        return attach;
    }

    /**
     * A fresh uuid is used on each save, so each save writes a new file; cleanOldAttachFiles later
     * deletes the earlier ones.
     */
    public String createGraffitiPath(String uuid) {
        CharSequence timeUuid = NotesUtils.generateNoteUuid();
        return saveGraffitiFile(timeUuid, uuid);
    }

    /**
     * Returns an empty string when storage is full or the bitmap is missing or has a zero
     * dimension. A bottom-most value of 0 or less falls back to the full bitmap height, and the
     * width and that height go into the file name through buildEntTxtName; for example, width 1080
     * and bottom 2400.
     */
    public String saveGraffitiFile(CharSequence uuid, String noteUuid) {
        String graffitiPath = "";
        if (null == handWritingLayout) {
            return graffitiPath;
        }
        Bitmap bitmap = handWritingLayout.getBitmap();

        int graffitiBottomMost = handWritingLayout.calcGraffitiBottomMostPosInLogic();
        if (context == null || FileUtils2.isStorageFull(context) || bitmap == null
                || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return "";
        }
        if (graffitiBottomMost <= 0) {
            graffitiBottomMost = bitmap.getHeight();
        }
        String attachUuid = NotesUtils.buildEntTxtName(uuid, bitmap.getWidth(),
                graffitiBottomMost);
        File graffitiFile = NotesUtils.createAttachFile(context, noteUuid, attachUuid);
        if (graffitiFile == null) {
            return graffitiPath;
        }

        graffitiPath = graffitiFile.getPath();
        handWritingLayout.saveGraffiti(graffitiPath);
        return graffitiPath;
    }

    @Override
    public boolean getControlViewState() {
        return true;
    }

    private void closeActivity(){
        CommonUtils2.finishActivity(TAG, getActivity());
    }

    /**
     * Renders a square, page-width region around startY to endY on the default paper colour, taken
     * from the drawable's top-left pixel. A shorter region is centred: with a width of 1000 and a
     * range of 200 to 600, offsetY is 300 and the translation is +100, so the range lands at 300
     * to 700. A longer region starts at startY and is cut off at the width.
     */
    @Override
    public Bitmap getListGraffitiBitmap(float startY, float endY) {
        if (handWritingLayout == null) {
            NotePadLog.warn(TAG, "view is null");
            return null;
        }

        int pageWidth = handWritingLayout.getWidth();
        if (pageWidth <= 0) {
            NotePadLog.error(TAG, "width is zero");
            return null;
        }
        Bitmap areaBitmap = null;
        try {
            areaBitmap = Bitmap.createBitmap(pageWidth,
                    pageWidth, Bitmap.Config.ARGB_4444);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "createBitmap IllegalArgumentException ");
        }

        float sy = startY;
        float ey = endY;
        GraffitiCanvas drawCanvas = new GraffitiCanvas();
        drawCanvas.setBitmap(areaBitmap);
        drawCanvas.setMode(1000);

        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_default_style);
        int bgColorColor = bgBitmap.getPixel(0, 0);
        drawCanvas.drawColor(bgColorColor);
        float offsetY = 0.0f;
        if ((ey - sy) < pageWidth) {
            offsetY = ((float)pageWidth - (ey - sy)) / 2.0f;
            drawCanvas.translate(0, -(sy - offsetY));
        } else {
            drawCanvas.translate(0, -sy);
        }
        handWritingLayout.draw(drawCanvas);
        return areaBitmap;
    }

    @Override
    public void onWriteClick(int position) {
    }

    @Override
    public void onStyleClick(View styleMenu, View styleCombineLayout, final int styleLayoutType) {
    }

    @Override
    public void setPaintStroke(int width) {
        // Stroke changes from the toolbar pass true here, while the setup in initSketchView passes
        // false.
        if (handWritingLayout != null) {
            handWritingLayout.setEditable(width, true);
        }
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setClearAllEnable(boolean isClearEnable) {
    }

    @Override
    public void onKeyBoardClick() {
        // no need implementation
    }

    @Override
    public void onKeyClick(int id) {
        // no need implementation
    }

    @Override
    public void initMorePopWindow(View anchor, int layoutId) {
        // Routes the toolbar's request to the popup toggle, so a second call closes an open popup.
        showColorPopup(anchor, layoutId);
    }

    /**
     * Save sets needSave and calls save(true), which closes the activity after the write. Leave
     * clears needSave before closing, so onStop does not save. The neutral button has no listener
     * and only closes the dialog.
     */
    public Dialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.dialog_quickrecord_back));
        builder.setPositiveButton(getString(R.string.dialog_notedetail_savechange),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        needSave = true;
                        NotePadReporter.reportNoteSktechSaveGraffiti(context);
                        save(true);
                    }
                }).setNegativeButton(getString(R.string.btn_dialog_quickrecord_back),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        needSave = false;
                        closeActivity();
                    }
                });
        builder.setNeutralButton(getString(R.string.Dialog_NoteDetail_DiscardChange), null);
        return builder.create();
    }

    @Override
    public void refreshSelectLineIndex() {
        // An index outside 0 to 6 resets the highlight to 0; lineIndex itself stays unchanged.
        int lastSelectIndex = lineIndex;

        if (lastSelectIndex < 0 || lastSelectIndex > 6) {
            lastSelectIndex = 0;
        }

        if (lineAdapter != null) {
            lineAdapter.setSelectedIndex(lastSelectIndex);
            lineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeBackgroundLine(int index) {
        // Line changes reported by the layout go through the same setter as picker clicks, so
        // lineIndex stays in step.
        setBackgroundLineStyle(index);
    }

    @Override
    public void changeEditorBackground(String backgroundName) {
        // Background changes from the picker adapter go through setEditorBackground, which also
        // updates backgroundId and backgroundStyle.
        setEditorBackground(backgroundName);
    }
}
