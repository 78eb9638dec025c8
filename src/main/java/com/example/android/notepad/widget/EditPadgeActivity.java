/*
 * Lets the user choose which category or tag a notes or to-dos home-screen card shows, for the
 * card whose id arrives in the launching intent's "appWidgetId" extra. onCreate reads the card's
 * stored tag uuid and wires up the views. It then queries the tags and the locked-note count on a
 * background executor and, back on the UI thread, builds an adapter whose first rows are
 * placeholders for the built-in categories, followed by the user tags. The tag list sits in a
 * bottom sheet that showSheet slides in and collapseSheet slides out. Taps outside it while it is
 * hidden or collapsed notify the widget and finish. The static helpers and listeners share state
 * through the activity's fields (currentTagUuid, flatTags, visibleTags, tagAdapter), and the
 * screen finishes on stop and on any configuration change.
 */
package com.example.android.notepad.widget;

import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import support.text.log.helper.LogTextBuilder;
import support.ui.column.grid.sizing.ColumnSizer;

import com.example.android.notepad.TagListAdapter2;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.notepad.data.tags.TagManager;
import com.hihonor.android.notepad.data.tree.TagTreeUtils;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;
import com.hihonor.android.notepad.widget.TodoEditBigActivity;
import com.hihonor.android.notepad.widget.TodoEditMidActivity;
import com.hihonor.android.notepad.widget.TodoEditSmallActivity;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class EditPadgeActivity extends BaseCurvedScreenActivity implements View.OnClickListener, TagChangeListener {
    /**
     * Non-empty only when onCreate read a name from the "card_fold" preferences for a "deleted"
     * tag, or when the stored tag is "locked" but no locked notes exist. updateTitle then shows it
     * as the title, and the first showSheet clears it.
     */
    String mTagName;
    private TextView centerTitle;
    private TextView descriptionView;
    private TextView categoryView;
    private HwToolbar mToolbar;
    private List<TagViewData> tagList;
    private HwRecyclerView tagRecyclerView;
    private HwScrollbarView scrollBar;
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Set in onCreate and cleared by the first showSheet, so the mTagName fallback is reset at
     * most once per activity instance.
     */
    boolean needsTagReset;
    /**
     * Set true when collapseSheet starts its slide-out animation; onClick skips its collapse
     * branches while it is set.
     */
    boolean sheetAnimating;
    View bubbleLayout;
    /**
     * Timestamp for the 500 ms debounce shared by back presses, drag-parent taps and
     * bubble-container taps. It is seeded in onCreate, so taps within 500 ms of creation are
     * ignored.
     */
    private long lastClickTime;
    private HwColumnLinearLayout columnLayout;
    /**
     * Built-in rows only, filled once by the load callback. Index i matches placeholder row i of
     * the adapter, and the same holds for the other three lists.
     */
    private ArrayList<Integer> noteIcons = new ArrayList();
    private ArrayList<Integer> todoIcons = new ArrayList();
    ArrayList<String> todoNames = new ArrayList();
    ArrayList<String> noteNames = new ArrayList();
    private List<TagViewData> allTags = new ArrayList();
    private String tagFilter = "";
    TagViewData currentTag;
    View bubbleContainer;
    /**
     * Either a built-in key ("all_type", "untagged", "favorite", "locked", or "deleted" as read
     * from the card) or the uuid of a user tag.
     */
    String currentTagUuid;
    /**
     * -1 when the launching intent carries no "appWidgetId" extra.
     */
    int cardId;
    /**
     * Every tag the adapter knows, including children of collapsed folders; visibleTags is the
     * subset currently shown and gives the adapter's row positions.
     */
    List<TagViewData> flatTags;
    List<TagViewData> visibleTags;
    private boolean fromDelete;
    /**
     * Locked notes counted on the background thread. A value above zero adds a fourth built-in
     * "locked" row to the note list.
     */
    int lockedCount;
    private boolean lockedMode;
    HwBottomSheet bottomSheet;
    /**
     * Parent of the dragView. Both sheet animations move it vertically, and tapping it toggles the
     * sheet.
     */
    View dragParent;
    protected boolean isTodo;
    protected boolean cardOnly;
    View cardInfoView;
    TextView tagNameView;
    TagListAdapter2 tagAdapter;

    /**
     * Returns "" for a null list or an out-of-range index. For example, position 3 on a to-do list
     * with two names gives an empty title instead of an exception.
     */
    private String getNameAt(ArrayList<String> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return "";
    }

    /**
     * Re-finds the column layout on every call, because showSheet calls this too. Nothing changes
     * on phones; large layouts are centred and resized.
     */
    final void updateColumnLayout() {
        columnLayout = (HwColumnLinearLayout) findViewById(R.id.column_widget_tag);
        if (columnLayout == null || bubbleLayout == null) {
            return;
        }

        // A device counts as a tablet here when it is neither foldable nor a phone. A foldable
        // qualifies only while DeviceUtils reports fold mode.
        boolean isTablet = !HwFoldScreenManagerEx.isFoldable() && !DeviceUtils.isPhone(this);
        if ((HwFoldScreenManagerEx.isFoldable() && DeviceUtils.isFoldMode()) || isTablet) {
            if (columnLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams columnParams = (ViewGroup.MarginLayoutParams) columnLayout.getLayoutParams();
                columnParams.leftMargin = 0;
                columnParams.rightMargin = 0;
                columnLayout.setLayoutParams(columnParams);
            }

            if (bubbleLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams bubbleParams = (ViewGroup.MarginLayoutParams) bubbleLayout.getLayoutParams();
                bubbleParams.leftMargin = 0;
                bubbleParams.rightMargin = 0;
                // The bubble loses its side margins and takes the width that ColumnSizer suggests,
                // so it follows the column grid instead of the screen edges.
                bubbleParams.width = (new ColumnSizer(this, 12)).getSuggestWidth();
                bubbleLayout.setLayoutParams(bubbleParams);
            }

            View dragView = this.findViewById(R.id.dragView);
            if (dragView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                dragParams.gravity = 17;
                // The dragView's width is written straight into its existing layout params, giving
                // six grid columns of width.
                dragView.getLayoutParams().width = (int) (new ColumnSizer(this, -1)).getColumnWidth(6);
            }
        }

    }

    private void refreshWidgetAndFinish() {
        WidgetNotifier.notifyCardUpdate(this, this.cardId, this.currentTagUuid);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        LogTextBuilder.appendAndLog(LogTextBuilder.start("todo = ").append(this.isTodo).append(" mCardId = "), this.cardId, "EditPadgeActivity");
        if (this.isTodo) {
            widgetManager.notifyAppWidgetViewDataChanged(this.cardId, R.id.todos_list);
        } else {
            widgetManager.notifyAppWidgetViewDataChanged(this.cardId, R.id.note_list);
        }

        this.finish();
    }

    /**
     * Maps the concrete subclass to a numeric edit type: note small 1, to-do small 2, note mid 3,
     * to-do mid 4, note big 5, to-do big 6. Any other class gives -1, and handleTagClick then
     * skips reporting.
     */
    final int getEditType() {
        boolean isNoteMid = this instanceof NoteEditMidActivity;
        boolean isTodoMid = this instanceof TodoEditMidActivity;
        boolean isNoteSmall = this instanceof NoteEditSmallActivity;
        boolean isTodoSmall = this instanceof TodoEditSmallActivity;
        boolean isNoteBig = this instanceof NoteEditBigActivity;
        boolean isTodoBig = this instanceof TodoEditBigActivity;
        byte invalid = -1;
        byte type;
        if (isNoteBig) {
            type = 5;
        } else if (isNoteMid) {
            type = 3;
        } else if (isNoteSmall) {
            type = 1;
        } else if (isTodoBig) {
            type = 6;
        } else if (isTodoMid) {
            type = 4;
        } else {
            type = invalid;
            if (isTodoSmall) {
                type = 2;
            }
        }

        return type;
    }

    /**
     * With a drag parent, slides it down by its own measured height (a 900 px view moves from 0 to
     * 900 over 400 ms) and leaves the sheet state change to the attached listener. Without one,
     * the sheet is hidden at once with no animation.
     */
    final void collapseSheet() {
        if (bottomSheet == null) {
            return;
        } else {
            final View dragView = dragParent;
            if (dragView != null) {
                sheetAnimating = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(dragView, "translationY", 0.0F, (float) dragView.getMeasuredHeight()).setDuration(400L);
                animator.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.1F, 1.0F));
                animator.addListener(new SheetHideAnimatorListener(this));
                animator.start();
            } else {
                bottomSheet.setSheetState(SheetState.HIDDEN);
            }

        }
    }

    /**
     * Runs the same widget refresh and finish as refreshWidgetAndFinish, but only for screens
     * launched with "from_delete".
     */
    final void finishIfFromDelete() {
        if (this.fromDelete) {
            WidgetNotifier.notifyCardUpdate(this, this.cardId, this.currentTagUuid);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            if (this.isTodo) {
                widgetManager.notifyAppWidgetViewDataChanged(this.cardId, R.id.todos_list);
            } else {
                widgetManager.notifyAppWidgetViewDataChanged(this.cardId, R.id.note_list);
            }

            this.finish();
        }

    }

    /**
     * Selects the built-in category that matches the current tag.
     *
     * @return false when the current tag is a user tag, true otherwise
     */
    final boolean selectTagInAdapter() {
        // Without an adapter nothing can be selected, and the false result makes showSheet's
        // caller treat the tag as a user tag only if the adapter exists, since showSheet returns
        // earlier when it is null.
        if (tagAdapter == null) {
            return false;
        } else {
            boolean isCustomTag = false;

            // Row 0 is chosen for "all_type", and also when lockedMode is on with no locked notes.
            // For example, a stored "locked" uuid with lockedCount 0 falls back to the "all" row,
            // because no locked row exists.
            if (!"all_type".equals(currentTagUuid) && (lockedCount != 0 || !lockedMode)) {
                if ("untagged".equals(currentTagUuid)) {
                    tagAdapter.selectPosition(1);
                } else if ("favorite".equals(currentTagUuid)) {
                    tagAdapter.selectPosition(2);
                } else if ("locked".equals(currentTagUuid)) {
                    tagAdapter.selectPosition(3);
                } else {
                    // Any other uuid is a user tag whose row depends on folder expansion, so the
                    // caller has to find it (showSheet does so through syncSelectedPosition).
                    isCustomTag = true;
                }
            } else {
                tagAdapter.selectPosition(0);
            }

            return !isCustomTag;
        }
    }

    /**
     * The title source has a fixed priority. A found user tag comes first, then the fallback name
     * in mTagName, and last the built-in name at the given position. Each branch also sets the
     * matching category label.
     */
    final void updateTitle(int position) {
        String title;
        if (currentTag != null && !"drawer_note".equals(currentTag.getKind())) {
            title = currentTag.getTrimmedDisplayName(this);
            categoryView.setText(R.string.note_book);
        } else if (!TextUtils.isEmpty(mTagName)) {
            title = mTagName;
            if (lockedMode) {
                categoryView.setText(R.string.text_classified);
            } else {
                categoryView.setText(R.string.note_book);
            }
        } else {
            if (isTodo) {
                title = this.getNameAt(todoNames, position);
            } else {
                title = this.getNameAt(noteNames, position);
            }

            categoryView.setText(R.string.text_classified);
        }

        tagNameView.setText(title);
    }

    /**
     * Linear search over the shown rows; the first row whose uuid matches is selected. With no
     * match the previous selection stays as it was.
     */
    final void syncSelectedPosition() {
        for (int i = 0; i < visibleTags.size(); ++i) {
            if (currentTagUuid.equals(visibleTags.get(i).getUuid())) {
                tagAdapter.selectPosition(i);
                break;
            }
        }

    }

    /**
     * A screen opened with "from_delete" simulates a tap on the card info view and hides the
     * bubble, so the user lands directly on the tag choice.
     */
    private void resolveDeleteFolderIntent(Intent intent) {
        this.fromDelete = IntentUtils.getBooleanExtra(intent, "from_delete", false);
        if (this.cardInfoView != null && this.fromDelete) {
            this.cardInfoView.callOnClick();
            if (this.bubbleLayout != null) {
                this.bubbleLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void finish() {
        // The exit animation is applied after super.finish(), so every path that closes this
        // screen, including onStop and configuration changes, slides the card out.
        super.finish();
        this.overridePendingTransition(0, R.anim.activity_edit_card_out);
    }

    @Override
    protected void onCurvedSideWidthsChanged(int startWidth, int endWidth) {
        // Only non-foldable devices react, and only once ActivityHelper is ready.
        if (!HwFoldScreenManagerEx.isFoldable()) {
            if (!ActivityHelper.isReady()) {
                return;
            }

            ActivityHelper.setStartOffset(startWidth);
            ActivityHelper.setEndOffset(endWidth);
            ActivityHelper.setCurveOffset(startWidth);
            ViewGroup.LayoutParams columnParams = columnLayout.getLayoutParams();
            if (columnParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams columnMargins = (ViewGroup.MarginLayoutParams) columnParams;
                // Column margins are twice the curved edge widths; for example, edges of 20 and 24
                // px give left and right margins of 40 and 48 px.
                columnMargins.leftMargin = startWidth * 2;
                columnMargins.rightMargin = endWidth * 2;
            }

            columnLayout.setLayoutParams(columnParams);
            ViewGroup.LayoutParams bubbleParams = bubbleLayout.getLayoutParams();
            if (bubbleParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams bubbleMargins = (ViewGroup.MarginLayoutParams) bubbleParams;
                // The bubble keeps zero side margins, so only the column layout insets away from
                // the curved edges.
                bubbleMargins.leftMargin = 0;
                bubbleMargins.rightMargin = 0;
            }

            bubbleLayout.setLayoutParams(bubbleParams);
        }

    }

    @Override
    public void onBackPressed() {
        // Presses within 500 ms of the last recorded tap are dropped entirely, including the
        // default back handling.
        if (System.currentTimeMillis() - this.lastClickTime >= 500L) {
            this.lastClickTime = System.currentTimeMillis();
            // An open sheet (expanded or anchored) is collapsed instead of leaving the screen. A
            // delete-launched screen also refreshes the widget and finishes here.
            if (this.bottomSheet != null && (this.bottomSheet.getSheetState() == SheetState.EXPANDED || this.bottomSheet.getSheetState() == SheetState.ANCHORED)) {
                this.collapseSheet();
                this.finishIfFromDelete();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checks run in order. Any view except the bubble closes the screen while the sheet is
        // hidden or collapsed. Any view except the sheet root collapses an expanded sheet that is
        // not already animating. The toolbar collapses it in any other state.
        if (id != R.id.bubble_layout && (this.bottomSheet.getSheetState() == SheetState.HIDDEN || this.bottomSheet.getSheetState() == SheetState.COLLAPSED)) {
            this.refreshWidgetAndFinish();
        } else if (id != R.id.edit_tag_root_view && !this.sheetAnimating && this.bottomSheet.getSheetState() == SheetState.EXPANDED) {
            this.collapseSheet();
        } else if (id == R.id.hwtoolbar && !this.sheetAnimating) {
            this.collapseSheet();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The screen finishes on any configuration change instead of re-laying itself out.
        super.onConfigurationChanged(newConfig);
        AppLogger.i("EditPadgeActivity", "onConfigurationChanged");
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.i("EditPadgeActivity", "onCreate start");
        // The enter transition is set before super.onCreate so it applies to this launch.
        overridePendingTransition(R.anim.activity_edit_card_in, 0);
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_tags_container);
        // Lock the orientation to the one the display currently has
        WindowManager windowManager = getSystemService(WindowManager.class);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        // Rotation 90 locks to landscape, 270 to reverse landscape and 0 to portrait; only 180
        // keeps the reverse-portrait default.
        int requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            requestOrientation = (rotation == Surface.ROTATION_90) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (rotation == Surface.ROTATION_0) {
            requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(requestOrientation);
        AnimationUtils.applyStatusBarStyle(this, true);
        AnimationUtils.setBarColors(this);
        Intent intent = getIntent();
        cardId = IntentUtils.getIntExtra(intent, "appWidgetId", -1);
        // A card with no stored tag starts on "all_type".
        String currentUuid = WidgetNotifier.getCardTag(this, cardId, "all_type");
        currentTagUuid = currentUuid;
        // A "deleted" tag has its display name read from the "card_fold" preferences under a key
        // built from the card id, for example "tag_name_card_id_42". A missing key yields "", and
        // missing preferences leave "all_type".
        if ("deleted".equals(currentUuid)) {
            int cardId = this.cardId;
            SharedPreferences sharedPreferences = DeviceUtils.getPrefs(this, "card_fold");
            String tagName = "all_type";
            if (sharedPreferences != null) {
                String key = "tag_name_card_id_" +
                        cardId;
                tagName = sharedPreferences.getString(key, "");
            }
            this.mTagName = tagName;
        }
        this.needsTagReset = true;
        AppLogger.i("EditPadgeActivity", "initView");
        this.cardInfoView = this.findViewById(R.id.card_info);
        this.tagNameView = this.findViewById(R.id.tag_name);
        this.categoryView = this.findViewById(R.id.card_category);
        this.centerTitle = this.findViewById(R.id.center_title);
        this.descriptionView = this.findViewById(R.id.card_description);
        this.bubbleLayout = this.findViewById(R.id.bubble_layout);
        this.tagRecyclerView = this.findViewById(R.id.edittags_drag_list);
        this.scrollBar = this.findViewById(R.id.tag_edit_scroll_bar);
        // The sheet's list gets its scrollbar bound here. The load callback binds another
        // scrollbar found inside the sheet once the adapter exists.
        HwScrollbarHelper.bindRecyclerView(this.tagRecyclerView, this.scrollBar, false);
        this.bottomSheet = this.findViewById(R.id.edit_tag_root_view);
        this.bottomSheet.setIsShrinkToBottom(true);
        View dragView = this.findViewById(R.id.dragView);
        if (dragView.getParent() instanceof View) {
            this.dragParent = (View) dragView.getParent();
        }

        this.columnLayout = this.findViewById(R.id.column_widget_tag);
        this.cardInfoView.setOnClickListener(new CardInfoClickListener(this));
        ViewGroup.LayoutParams sheetParams = this.bottomSheet.getLayoutParams();
        // The sheet's top margin equals the status bar height, so the expanded sheet stops below
        // it.
        if (sheetParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) sheetParams).topMargin = DeviceUtils.getStatusBarHeight(this);
        }

        this.bottomSheet.addSheetSlideListener(new TagSheetSlideListener(this));
        this.mToolbar = (HwToolbar) this.findViewById(R.id.hwtoolbar);
        this.setActionBar(this.mToolbar);
        this.mToolbar.setTitle(R.string.widget_select_classify);
        Drawable backIcon = this.getDrawable(R.drawable.ic_back);
        this.mToolbar.setNavigationIcon(backIcon);
        this.mToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        this.mToolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        ActionBarEx.setStartIcon(this.getActionBar(), this.mToolbar, false, null, null);
        if (this.isTodo) {
            this.centerTitle.setText(R.string.toolbar_noteeditor_bullet);
            if (this.cardOnly) {
                this.descriptionView.setText(R.string.todo_card_only_description);
            } else {
                this.descriptionView.setText(R.string.todo_card_description);
            }
        } else {
            this.centerTitle.setText(R.string.tab_note);
            if (this.cardOnly) {
                this.descriptionView.setText(R.string.note_card_only_description);
            } else {
                this.descriptionView.setText(R.string.note_card_description);
            }
        }

        View contentView = this.findViewById(android.R.id.content);
        this.lastClickTime = System.currentTimeMillis();
        if (contentView != null) {
            // Taps on the window content close the screen only while the sheet is hidden or
            // collapsed; with the sheet open they do nothing.
            contentView.setOnClickListener(v -> {
                if (bottomSheet.getSheetState() == SheetState.HIDDEN || bottomSheet.getSheetState() == SheetState.COLLAPSED) {
                    refreshWidgetAndFinish();
                }
            });
        }

        ViewParent columnParent = this.findViewById(R.id.column_widget_tag).getParent();
        if (columnParent instanceof ViewGroup) {
            ((ViewGroup) columnParent).setOnClickListener(v -> {
                if (bottomSheet.getSheetState() == SheetState.HIDDEN || bottomSheet.getSheetState() == SheetState.COLLAPSED) {
                    refreshWidgetAndFinish();
                }
            });
        }

        // Tapping the drag area expands a collapsed or anchored sheet and collapses it in any
        // other state. The tap is debounced and needs the sheet to be enabled and fl() to return
        // true.
        if (this.dragParent != null) {
            this.dragParent.setOnClickListener(v -> {
                if (System.currentTimeMillis() - EditPadgeActivity.this.lastClickTime >= 500L) {
                    EditPadgeActivity.this.lastClickTime = System.currentTimeMillis();
                    if (EditPadgeActivity.this.bottomSheet != null && EditPadgeActivity.this.bottomSheet.isEnabled() && EditPadgeActivity.this.bottomSheet.fl()) {
                        SheetState state = EditPadgeActivity.this.bottomSheet.getSheetState();
                        if (state == SheetState.COLLAPSED) {
                            EditPadgeActivity.this.bottomSheet.setSheetState(SheetState.EXPANDED);
                        } else if (state == SheetState.ANCHORED) {
                            EditPadgeActivity.this.bottomSheet.setSheetState(SheetState.EXPANDED);
                        } else {
                            EditPadgeActivity.this.collapseSheet();
                        }
                    }
                }
            });
        }

        this.bubbleContainer = this.findViewById(R.id.column_bubble_container);
        if (this.bubbleContainer != null) {
            // The accessibility description joins the app name, the centre title and the
            // description text set just above, so it has to come after those setText calls.
            this.bubbleContainer.setContentDescription(this.getString(R.string.App_Name) + this.centerTitle.getText() + this.descriptionView.getText());
            this.bubbleContainer.setOnClickListener(v -> {
                if (System.currentTimeMillis() - EditPadgeActivity.this.lastClickTime >= 500L) {
                    EditPadgeActivity.this.lastClickTime = System.currentTimeMillis();
                    // Taps while the user drags the sheet are ignored. A hidden sheet closes the
                    // screen; any other state collapses it.
                    if (EditPadgeActivity.this.bottomSheet != null && EditPadgeActivity.this.bottomSheet.getSheetState() != SheetState.DRAGGING) {
                        if (EditPadgeActivity.this.bottomSheet.getSheetState() == SheetState.HIDDEN) {
                            EditPadgeActivity.this.refreshWidgetAndFinish();
                        } else {
                            EditPadgeActivity.this.collapseSheet();
                        }
                    }
                }
            });
        }

        View sheetIndicator = this.findViewById(R.id.sheet_indicate);
        // The indicator is excluded from accessibility but still toggles the sheet like the drag
        // area, without the 500 ms debounce.
        sheetIndicator.setImportantForAccessibility(2);
        sheetIndicator.setOnClickListener(v -> {
            SheetState state = EditPadgeActivity.this.bottomSheet.getSheetState();
            if (EditPadgeActivity.this.bottomSheet != null && EditPadgeActivity.this.bottomSheet.isEnabled() && EditPadgeActivity.this.bottomSheet.fl()) {
                if (state == SheetState.COLLAPSED) {
                    EditPadgeActivity.this.bottomSheet.setSheetState(SheetState.EXPANDED);
                } else if (state == SheetState.ANCHORED) {
                    EditPadgeActivity.this.bottomSheet.setSheetState(SheetState.EXPANDED);
                } else {
                    EditPadgeActivity.this.collapseSheet();
                }
            }
        });
        this.bottomSheet.setAnchorPoint(1.0F);
        // The tag query and the locked-note count run off the UI thread; all view and adapter work
        // happens in the runOnUiThread block.
        BackgroundExecutor.getInstance().execute(() -> {
            TagManager tagManager = TagManager.getInstance(this);
            boolean isNote = false;
            if (!this.isTodo) {
                isNote = true;
            }

            this.tagList = tagManager.queryTags(isNote, 1);
            this.lockedCount = LockedDataDatabase.getInstance(this).countLockedNotes(false);
            this.runOnUiThread(() -> {
                // A stored "locked" tag with no locked notes falls back to the locked title, and
                // lockedMode makes selectTagInAdapter pick the "all" row.
                if (this.lockedCount == 0 && "locked".equals(this.currentTagUuid)) {
                    this.mTagName = this.getResources().getString(R.string.notepad_locked_title);
                    this.lockedMode = true;
                }

                // The built-in names and icons go in the order of the adapter's first rows: to-dos
                // get "all" and "unclassified"; notes add "favorite", plus "locked" when
                // lockedCount is above zero.
                if (this.isTodo) {
                    ArrayList list = this.todoIcons;
                    if (list != null) {
                        list.add(R.drawable.ic_notepad_notes_0_item);
                        todoIcons.add(R.drawable.ic_unclassified_item);
                    }

                    list = this.todoNames;
                    if (list != null) {
                        list.add(this.getResources().getString(R.string.list_drawer_all_todos));
                        todoNames.add(this.getResources().getString(R.string.text_to_dos_unclassified));
                    }
                } else {
                    ArrayList list = this.noteIcons;
                    if (list != null) {
                        list.add(R.drawable.ic_notepad_notes_0_item);
                        noteIcons.add(R.drawable.ic_unclassified_item);
                        noteIcons.add(R.drawable.ic_favourites_item);
                        if (lockedCount > 0) {
                            noteIcons.add(R.drawable.ic_menu_lock);
                        }
                    }

                    list = this.noteNames;
                    if (list != null) {
                        list.add(this.getResources().getString(R.string.list_drawer_all_note));
                        noteNames.add(this.getResources().getString(R.string.text_to_dos_unclassified));
                        noteNames.add(this.getResources().getString(R.string.drawer_item_favorite));
                        if (lockedCount > 0) {
                            noteNames.add(this.getResources().getString(R.string.notepad_locked_title));
                        }
                    }
                }

                List loadedTags = this.tagList;
                if (loadedTags != null) {
                    Iterator tagIterator = loadedTags.iterator();

                    // Rows of kind "newTag" are dropped from the queried list in place before it
                    // becomes the adapter's data.
                    while (tagIterator.hasNext()) {
                        TagViewData tag = (TagViewData) tagIterator.next();
                        String kind = tag.getKind();
                        if ("newTag".equals(kind)) {
                            tagIterator.remove();
                        }
                    }

                    this.allTags = this.tagList;
                    List adapterTags = new ArrayList();
                    int builtInCount;
                    // builtInCount equals the number of names added above (2, 3 or 4), so
                    // placeholder row i lines up with name i and icon i.
                    if (this.isTodo) {
                        builtInCount = 2;
                    } else if (this.lockedCount > 0) {
                        builtInCount = 4;
                    } else {
                        builtInCount = 3;
                    }

                    int index = 0;

                    // Placeholder rows for the built-in categories listed before the user tags
                    while (index < builtInCount) {
                        TagData placeholder = new TagViewData();
                        placeholder.setKind("drawer_note");
                        adapterTags.add(placeholder);
                        ++index;
                    }

                    adapterTags.addAll(this.allTags);
                    // The adapter list is the placeholders followed by the user tags. For example,
                    // notes with one locked note and five tags give nine rows, where rows 0 to 3
                    // are built-ins.
                    this.tagAdapter = new TagListAdapter2(this, adapterTags, 0, new HashSet(), "");
                    this.tagAdapter.setFilter(this.tagFilter);
                    this.tagAdapter.setType(1);
                    this.tagAdapter.setAllowDrag(false);
                    TagListAdapter2 adapter = this.tagAdapter;
                    ArrayList entries;
                    if (this.isTodo) {
                        entries = this.todoNames;
                    } else {
                        entries = this.noteNames;
                    }

                    adapter.setNames(entries);
                    // The built-in row is selected before the icons are set. The return value is
                    // ignored here; user tags are selected later by showSheet.
                    this.selectTagInAdapter();
                    adapter = this.tagAdapter;
                    if (this.isTodo) {
                        entries = this.todoIcons;
                    } else {
                        entries = this.noteIcons;
                    }

                    adapter.setIcons(entries);
                    if (this.tagRecyclerView != null) {
                        this.tagRecyclerView.setAdapter(this.tagAdapter);
                        this.tagAdapter.notifyDataSetChanged();
                    }
                }

                // The adapter's flat and visible tag lists are cached on the activity for
                // handleTagClick, showSheet and syncSelectedPosition.
                this.flatTags = this.tagAdapter.getFlatTags();
                this.visibleTags = this.tagAdapter.getVisibleTags();
                Iterator<TagViewData> flatIterator = this.flatTags.iterator();

                while (flatIterator.hasNext()) {
                    TagViewData tag = flatIterator.next();
                    // currentTag is the first flat tag whose uuid matches, and stays null for
                    // built-in keys that no tag carries.
                    if (this.currentTagUuid.equals(tag.getUuid())) {
                        this.currentTag = tag;
                        break;
                    }
                }

                byte position;
                // Built-in keys map to rows 1 to 3 and everything else to 0. For a user tag,
                // updateTitle uses currentTag, so the 0 does not reach the title.
                if (!"all_type".equals(this.currentTagUuid)) {
                    if ("untagged".equals(this.currentTagUuid)) {
                        position = 1;
                    } else if ("favorite".equals(this.currentTagUuid)) {
                        position = 2;
                    } else if ("locked".equals(this.currentTagUuid)) {
                        position = 3;
                    } else {
                        position = 0;
                    }
                } else {
                    position = 0;
                }

                this.updateTitle(position);
                if (this.bottomSheet != null) {
                    // The touch listener is created and handed to the adapter only when the sheet
                    // view exists; onDestroy detaches it again.
                    this.touchListener = new TagItemTouchListener(this, this.tagRecyclerView);
                    HwScrollbarView tagScrollBar = (HwScrollbarView) this.bottomSheet.findViewById(R.id.tag_scroll_bar);
                    HwScrollbarHelper.bindRecyclerView(this.tagRecyclerView, tagScrollBar, false);
                    this.tagRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
                    this.tagAdapter.setOnClickListener(this.touchListener);
                }

                // The delete-launch handling runs only after the adapter and title are ready,
                // because it triggers the card info click.
                this.resolveDeleteFolderIntent(intent);
                StringBuilder endLog = LogTextBuilder.start("onCreate end,cardId: ");
                LogTextBuilder.appendAndLog(endLog, this.cardId, "EditPadgeActivity");
            });
        });
        // Runs synchronously, before the background load completes.
        this.updateColumnLayout();
        boolean isNotPhone = !DeviceUtils.isPhone(this);
        boolean hasNotch = DeviceUtils.hasNotch(this);
        View view = findViewById(R.id.list_container);
        if (view != null) {
            // The list container fits system windows exactly when the b_2 navigation-bar check
            // passes. Without that, the list gets a flat 40dp bottom padding.
            view.setFitsSystemWindows(androidx.core.app.b_2.isNavigationBarExist(this));
            if (androidx.core.app.b_2.isNavigationBarExist(this)) {
                View findViewById = findViewById(android.R.id.content);
                if (findViewById != null && findViewById.getParent() instanceof View) {
                    View view2 = (View) findViewById.getParent();

                    view2.setOnApplyWindowInsetsListener(new ContentInsetsListener(this, view2));

                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                    int paddingBottom = 0;
                    // On a non-foldable phone the padding is the b_2.G value plus 24dp; with a
                    // notch the extra 24dp is dropped.
                    if (!HwFoldScreenManagerEx.isFoldable() && !isNotPhone) {
                        this.tagRecyclerView.setPadding(0, 0, 0, androidx.core.app.b_2.G(this) + (hasNotch ? 0 : this.getResources().getDimensionPixelSize(R.dimen.dimen_24dp)));
                    } else if (this.getDisplay() != null) {
                        int rotation2 = this.getDisplay().getRotation();
                        // In fold mode the base padding is 12dp, raised to 24dp without a notch
                        // when b_2.G is positive. The container's bottom margin is b_2.G only in
                        // rotations 90 and 270, and 0 otherwise.
                        if (DeviceUtils.isFoldMode()) {
                            paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                            if (!hasNotch && androidx.core.app.b_2.G(this) > 0) {
                                paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                            }

                            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                int bottomMargin = 0;
                                if (rotation2 != Surface.ROTATION_0) {
                                    if (rotation2 != Surface.ROTATION_180) {
                                        bottomMargin = androidx.core.app.b_2.G(this);
                                    }
                                }

                                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, bottomMargin);
                            }
                        } else if (isNotPhone) {
                            // A non-phone in landscape gets 40dp; in portrait it gets 24dp, or 8dp
                            // with a notch.
                            if (rotation2 != Surface.ROTATION_0 && rotation2 != Surface.ROTATION_180) {
                                paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
                            } else {
                                paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                                if (hasNotch) {
                                    paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                                }
                            }
                        } else if (!hasNotch && androidx.core.app.b_2.G(this) > 0) {
                            paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                        }

                        // Every branch that reaches here adds b_2.G to its padding. For example,
                        // 24dp resolving to 72 px plus a G of 120 gives 192 px.
                        this.tagRecyclerView.setPadding(0, 0, 0, paddingBottom + androidx.core.app.b_2.G(this));
                    }
                }
            } else {
                this.tagRecyclerView.setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.dimen_40dp));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.i("EditPadgeActivity", "onDestroy");
        // Detaches the touch listener from the list and the adapter, so neither keeps a callback
        // into this finished activity.
        if (this.tagRecyclerView != null && this.touchListener != null) {
            this.tagRecyclerView.removeOnItemTouchListener(this.touchListener);
        }

        if (this.tagAdapter != null) {
            this.tagAdapter.setOnClickListener(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.i("EditPadgeActivity", "onStop");
        // Finishing on stop means leaving the screen abandons the choice rather than keeping this
        // screen in the back stack.
        this.finish();
    }

    /**
     * Reports the clicked category and either expands/collapses a folder or selects the tag.
     */
    static void handleTagClick(EditPadgeActivity activity, int position) {
        // The position is the adapter's row index. Null items are ignored without reporting or
        // selecting.
        TagData item = activity.tagAdapter.getItem(position);
        if (item != null) {
            // Category codes are 1 for "all", 2 for unclassified (the default), 3 for favorite, 4
            // for locked and 5 for any row past the built-in names. Rows with other names get -1
            // and are not reported. For example, with four note names, position 6 reports 5.
            int categoryType = 2;
            if (activity.isTodo) {
                if (position >= activity.todoNames.size()) {
                    categoryType = 5;
                } else if (TextUtils.equals(activity.todoNames.get(position), activity.getString(R.string.list_drawer_all_todos))) {
                    categoryType = 1;
                } else if (!TextUtils.equals(activity.todoNames.get(position), activity.getString(R.string.text_to_dos_unclassified))) {
                    categoryType = -1;
                }
                // Reporting also needs a known edit type, so a subclass outside the six handled by
                // getEditType never reports.
                if (categoryType != -1 && activity.getEditType() != -1) {
                    WidgetReporter.reportCategorySelected(categoryType, activity.getEditType());
                }
            } else {
                if (position >= activity.noteNames.size()) {
                    categoryType = 5;
                } else if (TextUtils.equals(activity.noteNames.get(position), activity.getString(R.string.list_drawer_all_note))) {
                    categoryType = 1;
                } else if (!TextUtils.equals(activity.noteNames.get(position), activity.getString(R.string.text_to_dos_unclassified))) {
                    if (TextUtils.equals(activity.noteNames.get(position), activity.getString(R.string.drawer_item_favorite))) {
                        categoryType = 3;
                    } else if (TextUtils.equals(activity.noteNames.get(position), activity.getString(R.string.notepad_locked_title))) {
                        categoryType = 4;
                    } else {
                        categoryType = -1;
                    }
                }
                if (categoryType != -1 && activity.getEditType() != -1) {
                    WidgetReporter.reportCategorySelected(categoryType, activity.getEditType());
                }
            }
            // A folder row flips its expanded flag unless expansion is disabled. The visible list
            // is rebuilt from the flat list, and the selection is re-found by uuid because row
            // positions shift.
            if ("folder".equals(item.getKind())) {
                LogTextBuilder.logWithValue("expandOrCollapse mTagAdapter is position = ", position, "EditPadgeActivity");
                TagListAdapter2 adapter = activity.tagAdapter;
                if (adapter == null) {
                    AppLogger.e("EditPadgeActivity", "expandOrCollapse mTagAdapter is null.");
                } else {
                    activity.flatTags = adapter.getFlatTags();
                    activity.visibleTags = activity.tagAdapter.getVisibleTags();
                    if (position >= 0 && position < activity.visibleTags.size()) {
                        TagViewData folder = activity.visibleTags.get(position);
                        if (folder != null && !folder.isExpandDisabled()) {
                            folder.setExpanded(!folder.isExpanded());
                            activity.visibleTags = TagTreeUtils.buildVisibleTags(activity.flatTags);
                            activity.tagAdapter.setVisibleTags(activity.visibleTags);
                            activity.syncSelectedPosition();
                            activity.tagAdapter.notifyDataSetChanged();
                        }
                    } else {
                        AppLogger.e("EditPadgeActivity", "expandOrCollapse position error.");
                    }
                }
            } else if (!"tag".equals(item.getKind()) && !"drawer_note".equals(item.getKind())) {
                AppLogger.e("EditPadgeActivity", LogTextBuilder.start("error type: ").append(item.getKind()).toString());
            } else {
                activity.tagAdapter.selectPosition(position);
                activity.tagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the tag sheet and selects the current tag, expanding its parent folder if needed.
     */
    static void showSheet(EditPadgeActivity activity) {
        // Only acts when the sheet is hidden or collapsed, so a second call while it is open does
        // nothing.
        HwBottomSheet sheet = activity.bottomSheet;
        if (sheet == null) {
            AppLogger.e("EditPadgeActivity", "mSheet is null");
        } else if (sheet.getSheetState() == SheetState.HIDDEN
                || activity.bottomSheet.getSheetState() == SheetState.COLLAPSED) {
            activity.updateColumnLayout();
            HwBottomSheet currentSheet = activity.bottomSheet;
            if (currentSheet != null) {
                currentSheet.setSheetState(SheetState.EXPANDED);
                View dragView = activity.dragParent;
                if (dragView != null) {
                    // The slide-in mirrors collapseSheet: the drag parent moves from its measured
                    // height back to 0 over 400 ms with the same curve.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(dragView, "translationY", (float) dragView.getMeasuredHeight(), 0.0F).setDuration(400L);
                    animator.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.1F, 1.0F));
                    animator.start();
                }
            }
            // On the first open, a fallback name from a deleted or lost-locked tag is replaced by
            // "all". The card's stored name is cleared and mTagName emptied, so later opens skip
            // this.
            if (activity.needsTagReset) {
                activity.needsTagReset = false;
                if (!TextUtils.isEmpty(activity.mTagName)) {
                    activity.currentTagUuid = "all_type";
                    activity.tagNameView.setText(activity.getResources().getString(activity.isTodo ? R.string.list_drawer_all_todos : R.string.list_drawer_all_note));
                    WidgetNotifier.clearCardTagName(activity, activity.cardId);
                    activity.mTagName = "";
                }
            }
            // Until the background load has built the adapter and flat list, the sheet opens
            // without a selection.
            if (activity.tagAdapter == null || activity.flatTags == null) {
                return;
            }
            // A user tag's parent folder is expanded so its row becomes visible, and then the row
            // is selected by uuid. A top-level tag has no parent, so this block leaves the list as
            // it is.
            if (!activity.selectTagInAdapter()) {
                TagViewData parentFolder = null;
                for (TagViewData tag : activity.flatTags) {
                    if (activity.currentTagUuid.equals(tag.getUuid())) {
                        parentFolder = tag.getParent();
                        break;
                    }
                }
                if (parentFolder != null && !parentFolder.isExpandDisabled()) {
                    parentFolder.setExpanded(true);
                    activity.visibleTags = TagTreeUtils.buildVisibleTags(activity.flatTags);
                    activity.tagAdapter.setVisibleTags(activity.visibleTags);
                    activity.syncSelectedPosition();
                    activity.tagAdapter.notifyDataSetChanged();
                }
                return;
            }
            activity.tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the uuid of the current tag, falling back to the built-in category at the given position.
     */
    static void applySelectedTag(EditPadgeActivity activity, int position) {
        // currentTag must be set before this call. A tag with an empty uuid is read as a built-in
        // row, mapped by position: 0 to "all_type", 1 to "untagged", 2 to "favorite", and 3 to
        // "locked" only when locked notes exist.
        activity.currentTagUuid = activity.currentTag.getUuid();
        if (TextUtils.isEmpty(activity.currentTagUuid)) {
            if (position == 0) {
                activity.currentTagUuid = "all_type";
            } else if (position == 1) {
                activity.currentTagUuid = "untagged";
            } else if (position == 2) {
                activity.currentTagUuid = "favorite";
            } else if (activity.lockedCount > 0 && position == 3) {
                activity.currentTagUuid = "locked";
            } else {
                // Any other position leaves currentTagUuid empty.
                AppLogger.d("EditPadgeActivity", "no need set position again");
            }
        }
    }
}
