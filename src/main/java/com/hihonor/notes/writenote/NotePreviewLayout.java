/*
 * Side panel that shows a note's pages as a thumbnail grid, with tabs for all pages, marked pages,
 * handwritten pages and a bookmark outline. From the grid the user can jump, reorder, copy, paste,
 * insert, delete, share and multi-select pages. Page order lives in entityPageList, whose
 * lastPageId links onPageMoved rewires on drag, while previewAllList holds the thumbnail items
 * that onMarkModeClick filters for each tab before handing them to PdfPreviewAdapter. Most actions
 * are passed to the host through OperateListener, and a touch drag on the back handle resizes the
 * panel between column counts through movePreviewLayout and updatePreViewExpandState. The outline
 * tab mirrors BookmarkManager's AIGC state through showStateViews and dataStateCallback, whose
 * handlers are posted to the main looper. Most page methods do nothing until setPreviewData has
 * created the adapter.
 */
package com.hihonor.notes.writenote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.pdfviewer.bookmark.AIGCTextStreamingView;
import com.hihonor.notes.pdfviewer.bookmark.AigcBackgroundUtils;
import com.hihonor.notes.pdfviewer.bookmark.AigcCompletionTransitionView;
import com.hihonor.notes.pdfviewer.bookmark.Bookmark;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAdapter;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager.AigcState;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkDragCallback;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkItemAnimator;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.main.PdfPreviewAdapter;
import com.hihonor.notes.pdfviewer.main.PreviewPageItem;
import com.hihonor.notes.pdfviewer.view.GridSpacingDecoration;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.SmartBookmarkNoticeDialog;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;
import app.search.SearchLogger;
import pdf.thumbnail.BitmapUtils2;
import pdf.thumbnail.PageItemTouchCallback;
import pdf.thumbnail.PageLoadHelper;
import pdf.thumbnail.PdfPageThumbnails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layout registers itself as the adapter's item-click, page-action and page-operation
 * listener, so the adapter calls back into the overrides below: onSelectionModeEntered,
 * onItemClick, onMarkChanged, onPageMoved, onMarkModeClick and onOpClick.
 */
public class NotePreviewLayout extends FrameLayout
    implements PdfPreviewAdapter.OnItemClickListener,
    PdfPreviewAdapter.PageActionListener, PdfPreviewAdapter.OnPageOpListener {
  private static final String TAG = "NotePreviewLayout";
  // Constants
  private static final int HANDLE_DIALOG_EDIT_TEXT_DELAY = 100;
  /**
   * Request kinds passed to showBookmarkDialog as requestType. Value 0 adds a top-level bookmark
   * at a chosen page, and value 1 works relative to an existing bookmark, with the operation given
   * separately as type.
   */
  private static final int ADD_BOOKMARK_ALL_TAB = 0;
  private static final int EDIT_BOOKMARK_BOOKMARK_TAB = 1;
  /**
   * Operation kinds used with request 1 and forwarded as type to
   * BookmarkManager.addBookmarkOfType. Only MODIFY_BOOKMARK also pre-fills the dialog with the
   * item's current title.
   */
  private static final int CREATE_SIBLING_BOOKMARK = 0;
  private static final int CREATE_SUB_BOOKMARK = 1;
  private static final int MODIFY_BOOKMARK = 2;
  /**
   * Outline panel states for showStateViews. STATE_HIDE_ALL hides every panel, and each other
   * state shows exactly one of the empty, list, progress, confirm or fail panels.
   */
  private static final int STATE_HIDE_ALL = 0;
  private static final int STATE_EMPTY = 1;
  private static final int STATE_LIST = 2;
  private static final int STATE_PROGRESS = 3;
  private static final int STATE_CONFIRM = 4;
  private static final int STATE_FAIL_NO_SUPPORT = 5;
  private static final int STATE_FAIL_RETRY = 6;
  /**
   * Failure kinds received from onAigcFailed and stored with setDisplayMode; initOutlineView reads
   * them back through getDisplayMode to restore the matching fail view when the outline tab is
   * opened again.
   */
  private static final int AIGC_FAIL_RETRY = 1;
  private static final int AIGC_FAIL_NO_SUPPORT = 2;
  /**
   * Pixel width of one thumbnail column, read from R.dimen.item_width in bindViews; every
   * panel-width calculation multiplies it by the column count.
   */
  private int itemWidth = 0;
  /**
   * Panel width last applied by updateRecyclerView, or the parent's measured width captured on
   * ACTION_DOWN. movePreviewLayout adds the drag offset to this value.
   */
  private int previewWidth = 0;
  /**
   * Width for the fully expanded column count, computed on each ACTION_DOWN; movePreviewLayout
   * clamps the dragged width to it.
   */
  private int maxPreviewWidth = 0;
  /**
   * Page states in note order. onPageMoved reorders this list in place and rewires the lastPageId
   * links, and the list is also passed to the adapter and to BookmarkManager.setPageItems.
   */
  private List<PdfPageState> entityPageList = new ArrayList<>();
  /**
   * Thumbnail items for every page. setPreviewData and the all tab hand this instance to the
   * adapter, so updatePreviewList refills it instead of replacing it. Being copy-on-write, a clear
   * and refill never disturbs an iteration that is already running over it.
   */
  private CopyOnWriteArrayList<PreviewPageItem> previewAllList = new CopyOnWriteArrayList<>();
  private PdfPreviewAdapter previewAdapter;
  /**
   * Drag-to-reorder helper for the page grid, kept so that a later setPreviewData call or
   * releaseResources can detach it from the list.
   */
  private ItemTouchHelper itemTouchHelper;
  private IHnNoteEngine noteEngine;
  private String noteUuid;

  /**
   * True for the floating variant, which inflates a different layout. The floating panel never
   * resizes its parent, keeps its column count on expand and skips the jump-tool rearrangement.
   */
  private boolean isFloating;
  private Context context;
  @SuppressWarnings("PMD")
  private boolean expandState;
  @SuppressWarnings("PMD")
  private boolean scrolledToEdge;
  private BookmarkManager bookmarkManager;
  private OperateListener operateListener;
  /**
   * Main-looper handler; callbacks from BookmarkManager and delayed scroll requests are posted
   * through it, so their view work runs on the UI thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private SmartBookmarkNoticeDialog smartBookmarkDialog;

  /**
   * Raw x of the last ACTION_DOWN on the back handle, and the signed horizontal distance dragged
   * since then.
   */
  private float downX;
  private float moveOffsetX;

  private LinearLayout btnBack;
  private ImageView imgPreviewBack;
  private ImageView jumpBackward;
  private ImageView jumpForward;
  private FrameLayout aigcConfirmParent;
  private AigcCompletionTransitionView aigcTransitionView;
  private LinearLayout jumpTool;
  private LinearLayout selectModeTool;
  private LinearLayout selectModeShare;
  private LinearLayout selectModeDelete;
  private LinearLayout multiSelectTitle;
  private HwEditText currentPageNum;
  private HwTextView totalPageNum;
  private HwButton selectModeButton;
  private HwRecyclerView previewListView;
  private HwRecyclerView bookmarkListView;
  private HwRecyclerView confirmListView;
  private LinearLayout confirmBookmarkParent;
  private RelativeLayout bottomBlurLayout;
  private BookmarkAdapter bookmarkAdapter;
  private BookmarkAdapter confirmAdapter;
  private HwSubTabWidget subTabWidget;
  private RelativeLayout bookmarkListParent;
  private LinearLayout bookmarkAddButton;
  private LinearLayout bookmarkAigcButton;
  private View listDivider;
  private HwButton giveUpButton;
  private VideoView loadingVideo;
  private ImageView coverImageView;
  private AIGCTextStreamingView textStreamingView;
  private LinearLayout stopAigcBookmarkButton;
  private RelativeLayout bookmarkAiProgressLayout;
  private HwButton confirmButton;
  private RelativeLayout bookmarkEmptyLayout;
  private ImageView emptyBookmarkImage;
  private HwTextView emptyBookmarkText;
  private LinearLayout emptyAiBookmarkLayout;
  private View emptyDivider;
  private LinearLayout emptyAddBookmarkButton;
  private View loadingLayout;
  private HwButton failRetryButton;
  private HwButton failCancelButton;
  private LinearLayout aigcFailLayout;
  private ScrollView aigcFailMessageLayout;
  private HwTextView aiFailText;
  private View markEmptyView;
  private View writeEmptyView;
  private AudioAdjustSizeEditText selectTitle;
  private HwImageView cancelSelect;
  private View jumpToolLayout;
  private FrameLayout searchViewLayout;
  private View searchViewContainer;
  private SearchView searchView;
  private LinearLayout retryLayout;
  private HwImageView feedbackIcon;
  private PopupMenu bookmarkMenu;
  /**
   * Page context menu built by onOpClick, kept so dismissPageMenu can close it after any menu
   * action.
   */
  private HwPopupWindow popupWindow = null;

  public NotePreviewLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attribute index 0 of the NotePreviewLayout styleable is read as the floating flag before
    // initView, because initView picks the layout file from it. The TypedArray is recycled right
    // after the read.
    TypedArray ta =
        context.obtainStyledAttributes(attrs, com.hihonor.notes.R.styleable.NotePreviewLayout);
    // 获取自定义属性的布尔值
    isFloating = ta.getBoolean(0, false);
    ta.recycle();
    this.context = context;
    initView(context);
  }

  /**
   * Creates the docked variant, since isFloating keeps its default of false.
   */
  public NotePreviewLayout(Context context) {
    super(context);
    this.context = context;
    initView(context);
  }

  /**
   * isFloating is assigned before initView so that the floating layout is the one inflated.
   */
  public NotePreviewLayout(Context context, boolean isFloating) {
    super(context);
    this.context = context;
    this.isFloating = isFloating;
    initView(context);
  }

  /**
   * Looks up every child view of the inflated layout and applies fixed setup. It runs from
   * initView right after inflation, and it finishes by building the tabs, the back-handle
   * listener, the search bar and the AIGC gradient decorations.
   */
  private void bindViews() {
    searchViewLayout = findViewById(R.id.searchview_layout);
    // Curved screens get 12 dp of horizontal padding around the search bar, so it stays clear of
    // the curved edges.
    if (CurvedScreenUtils.isCurvedScreen()) {
      searchViewLayout.setPadding(
          CommonUtils2.dpToPx(context, 12), 0, CommonUtils2.dpToPx(context, 12), 0);
    }
    // Read once here; every later column and width calculation depends on this value.
    itemWidth = getResources().getDimensionPixelSize(R.dimen.item_width);

    previewListView = findViewById(R.id.rv_all_preview);
    // Over-scroll and physical fling are turned off for the page grid, and likewise for the
    // bookmark and confirm lists below when they exist.
    previewListView.enableOverScroll(false);
    previewListView.enablePhysicalFling(false);
    bookmarkListParent = findViewById(R.id.bookmark_list_parent);
    bookmarkAddButton = findViewById(R.id.bookmark_content_add_button);
    bookmarkAigcButton = findViewById(R.id.bookmark_content_aigc_button);
    listDivider = findViewById(R.id.list_content_layout_divider);
    bookmarkListView = findViewById(R.id.rv_bookmark);
    if (bookmarkListView != null) {
      bookmarkListView.enableOverScroll(false);
      bookmarkListView.enablePhysicalFling(false);
    }
    jumpTool = findViewById(R.id.jump_tool);
    jumpBackward = findViewById(R.id.jump_backward);
    // Both jump arrows use the same icon, with backward rotated 180 degrees. They start enabled
    // until updateJumpButtonStatus knows the page count and current page.
    updateJumpButton(jumpBackward, 180, true);
    jumpBackward.setOnClickListener(clickListener);
    jumpForward = findViewById(R.id.jump_forward);
    jumpForward.setOnClickListener(clickListener);
    updateJumpButton(jumpForward, 0, true);
    currentPageNum = findViewById(R.id.current_page_num);
    // Gives the page-number field the app's cursor and selection-handle colors; Done on this field
    // is handled by editorActionListener.
    ChangeViewColorController.updateCursorAndSelectHandleColor(currentPageNum);
    currentPageNum.setOnEditorActionListener(editorActionListener);
    // Caps the typed page number at four characters, so the largest value that can be entered is
    // 9999. editorActionListener still checks the number against the real page count.
    currentPageNum.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
    totalPageNum = findViewById(R.id.total_page_num);
    selectModeButton = findViewById(R.id.select_mode_btn);
    selectModeButton.setOnClickListener(clickListener);
    subTabWidget = findViewById(R.id.subtab);
    btnBack = findViewById(R.id.btn_back);
    imgPreviewBack = findViewById(R.id.img_preview_back);
    loadingLayout = findViewById(R.id.ll_loading);
    bookmarkAiProgressLayout = findViewById(R.id.bookmark_ai_progress_layout);
    textStreamingView = findViewById(R.id.text_streaming_view);
    loadingVideo = findViewById(R.id.loading);
    coverImageView = findViewById(R.id.coverImageView);
    stopAigcBookmarkButton = findViewById(R.id.stop_aigc_bookmark_button);
    bookmarkEmptyLayout = findViewById(R.id.bookmark_empty_layout);
    emptyBookmarkImage = findViewById(R.id.empty_bookmark_image);
    emptyBookmarkText = findViewById(R.id.empty_bookmark_text);
    emptyAiBookmarkLayout = findViewById(R.id.empty_ai_bookmark_layout);
    emptyDivider = findViewById(R.id.empty_divider);
    emptyAddBookmarkButton = findViewById(R.id.empty_add_bookmark_button);
    aigcConfirmParent = findViewById(R.id.bookmark_aigc_confirm_parent);
    aigcTransitionView = findViewById(R.id.aigc_confirm_transition_id);

    confirmBookmarkParent = findViewById(R.id.rv_confirm_bookmark_parent);
    confirmListView = findViewById(R.id.rv_confirm_bookmark);
    if (confirmListView != null) {
      confirmListView.enableOverScroll(false);
      confirmListView.enablePhysicalFling(false);
    }
    retryLayout = findViewById(R.id.retry_layout);
    feedbackIcon = findViewById(R.id.iv_feedback);
    giveUpButton = findViewById(R.id.give_up_button);
    confirmButton = findViewById(R.id.confirm_button);
    markEmptyView = findViewById(R.id.ll_mark_empty);
    writeEmptyView = findViewById(R.id.ll_write_empty);
    jumpToolLayout = findViewById(R.id.jump_tool_layout);
    selectModeTool = findViewById(R.id.select_mode_tool);
    selectModeShare = findViewById(R.id.select_mode_share);
    selectModeShare.setOnClickListener(clickListener);
    selectModeDelete = findViewById(R.id.select_mode_delete);
    selectModeDelete.setOnClickListener(clickListener);
    multiSelectTitle = findViewById(R.id.multi_select_title);
    selectTitle = findViewById(R.id.select_title);
    aigcFailLayout = findViewById(R.id.bookmark_aigc_fail_layout);
    aigcFailMessageLayout = findViewById(R.id.aigc_fail_message_layout);
    aiFailText = findViewById(R.id.tv_ai_fail);
    failRetryButton = findViewById(R.id.fail_retry_button);
    failCancelButton = findViewById(R.id.fail_cancel_button);
    // The multi-select title shrinks its text between 20 and 14 dp to fit the space, and it cannot
    // take focus, so it behaves as a plain label.
    selectTitle.setIsSizeAudioAdjust(true);
    selectTitle.clearFocus();
    selectTitle.setFocusable(false);
    selectTitle.setMaxTextSizeDp(20);
    selectTitle.setMinTextSizeDp(14);
    cancelSelect = findViewById(R.id.cancel_select);
    bottomBlurLayout = findViewById(R.id.buttom_blur_layout);
    // These initializers use fields bound above, so they must run after all the lookups.
    initSubTabs();
    initMainListeners();
    initSearchView();
    // The confirm list and fail message get the AIGC gradient background, and the confirm button
    // gets the animated border.
    AigcBackgroundUtils.applyGradientBackground(confirmBookmarkParent);
    AigcBackgroundUtils.applyGradientBackground(aigcFailMessageLayout);
    AigcBackgroundUtils.applyAnimatedBorder(confirmButton);
  }

  /**
   * Attaches the drag and tap handler to the back handle and tells accessibility services to
   * announce it as an image. In right-to-left layouts the handle's arrow is rotated 180 degrees.
   */
  private void initMainListeners() {
    btnBack.setOnTouchListener((v, event) -> onPreviewTouch(v, event));
    AccessibilityUtils.setAccessibilityClassName(btnBack, ImageView.class.getName());
    if (NotesUtils.isRtlLayout()) {
      ImageView backImageView = findViewById(R.id.img_preview_back);
      backImageView.setRotation(180.0f);
    }
  }

  /**
   * Hides the AI entry shown inside the empty-outline view together with its divider;
   * showBookmarkEmptyViews reverses this.
   */
  private void hideBookmarkEmptyViews() {
    emptyAiBookmarkLayout.setVisibility(View.GONE);
    emptyDivider.setVisibility(View.GONE);
  }

  /**
   * Hides the AI entry shown under a non-empty bookmark list together with its divider;
   * showAigcViews reverses this.
   */
  private void hideAigcViews() {
    bookmarkAigcButton.setVisibility(View.GONE);
    listDivider.setVisibility(View.GONE);
  }

  private void showBookmarkEmptyViews() {
    emptyAiBookmarkLayout.setVisibility(View.VISIBLE);
    emptyDivider.setVisibility(View.VISIBLE);
  }

  private void showAigcViews() {
    bookmarkAigcButton.setVisibility(View.VISIBLE);
    listDivider.setVisibility(View.VISIBLE);
  }

  /**
   * Paints the text with a three-color gradient that runs from the top-left corner to a point one
   * text-width across and one text-size down, and clamps beyond that point. The width is measured
   * from the current text, so call this after the text is set. invalidate makes the view redraw
   * with the new shader.
   */
  private static void setTextShader(HwTextView textView) {
    int[] gradientColors = new int[] {-3767809, -11166465, -9323009};
    LinearGradient gradient =
        new LinearGradient(
            0,
            0,
            textView.getPaint().measureText(textView.getText().toString()),
            textView.getTextSize(),
            gradientColors,
            null,
            Shader.TileMode.CLAMP);
    textView.getPaint().setShader(gradient);
    textView.invalidate();
  }

  /**
   * Builds the four tabs in the order all, marked, handwritten, outline. The listener's positions
   * 0 to 3, and the tab positions used by onMarkModeClick, setPreviewData and
   * notifyPreviewPageChanged, all follow this order.
   */
  private void initSubTabs() {
    if (subTabWidget == null || context == null) {
      return;
    }
    HwSubTab tab1 = subTabWidget.newSubTab(context.getString(R.string.pdf_type_all));
    HwSubTab tab2 = subTabWidget.newSubTab(context.getString(R.string.pdf_type_mark));
    HwSubTab tab3 = subTabWidget.newSubTab(context.getString(R.string.pdf_type_write));
    HwSubTab tab4 = subTabWidget.newSubTab(context.getString(R.string.pdf_type_outline));
    // The container's fade margin is adjusted before any tab is added.
    setFadingMargin();
    subTabWidget.addSubTab(tab1, false);
    subTabWidget.addSubTab(tab2, false);
    subTabWidget.addSubTab(tab3, false);
    subTabWidget.addSubTab(tab4, false);
    subTabWidget.setOnSubTabChangeListener(
        new HwSubTabWidget.OnSubTabChangeListener() {
          @Override
          public void onSubTabSelected(HwSubTab hwSubTab) {
            int position = hwSubTab.getPosition();
            // The selected tab takes the functional color, and the unselected callback below
            // reverts a tab to the primary color.
            ChangeViewColorController.changeSubTabColor(
                context, subTabWidget, R.color.notepad_magic_functional);
            // Every case ends in onMarkModeClick, which reads the selected position itself. The
            // cases differ only in the analytics event they report; the all tab reports none.
            switch (position) {
              case 0:
                refreshAllTab();
                break;
              case 1:
                refreshMarkTab();
                NotePadReporter.reportOnceEventCount(context, 733);
                break;
              case 2:
                refreshWriteTab();
                NotePadReporter.reportOnceEventCount(context, 734);
                break;
              case 3:
                refreshOutlineTab();
                NotePadReporter.reportEnterOutLineTabLayout();
                break;
              default:
                break;
            }
          }

          @Override
          public void onSubTabUnselected(HwSubTab hwSubTab) {
            ChangeViewColorController.changeSubTabColor(
                context, subTabWidget, R.color.magic_color_primary);
          }

          @Override
          public void onSubTabReselected(HwSubTab hwSubTab) {}
        });
    ChangeViewColorController.changeIndicatorColor(context, subTabWidget);
    // Selects the first tab at start-up.
    subTabWidget.getSubTabViewAt(0).callOnClick();
    // The outline tab is visible only when the outline ability is 1 or 2. Entering selection mode
    // hides this tab, and hideSelectViews repeats this check when selection mode ends.
    if (CommonUtils2.getOutlineAbility(context) == 2
        || CommonUtils2.getOutlineAbility(context) == 1) {
      subTabWidget.getSubTabViewAt(3).setVisibility(View.VISIBLE);
    } else {
      subTabWidget.getSubTabViewAt(3).setVisibility(View.GONE);
    }
  }

  // 通过反射设置子标签容器的渐隐边距
  private void setFadingMargin() {
    if (subTabWidget == null || context == null) {
      return;
    }
    // Through reflection, reads the widget superclass's mSubTabContainer field, then sets that
    // container's private int field named i to 12 dp. If either field is absent or inaccessible,
    // the error is logged and the widget keeps its default margin.
    try {
      Class<?> superclass = subTabWidget.getClass().getSuperclass();
      if (superclass != null) {
        Field containerField = superclass.getDeclaredField("mSubTabContainer");
        containerField.setAccessible(true);
        Object container = containerField.get(subTabWidget);
        if (container instanceof HwSubTabViewContainer) {
          HwSubTabViewContainer subTabContainer = (HwSubTabViewContainer) container;
          Field marginField = subTabContainer.getClass().getDeclaredField("i");
          marginField.setAccessible(true);
          marginField.set(
              subTabContainer,
              context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        }
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      NotePadLog.error(TAG, "setFadingMargin reflex error");
    } catch (Exception e) {
      NotePadLog.error(TAG, "setFadingMargin error");
    }
  }

  /**
   * Binds a note's pages to the grid. It selects the requested tab, stores the engine, page list
   * and note id, builds a fresh layout manager and PdfPreviewAdapter, and installs the scroll and
   * drag handlers. It can be called again for another note, and the old touch helper is detached
   * first.
   */
  public void setPreviewData(
      IHnNoteEngine engine, List<PdfPageState> pageList, String uuid, int position) {
    // On a first call the adapter is still null at this point, so any refresh this click triggers
    // stops at onMarkModeClick's adapter null check.
    if (subTabWidget != null) {
      subTabWidget.getSubTabViewAt(position).callOnClick();
    }
    noteEngine = engine;
    entityPageList = pageList;
    noteUuid = uuid;
    // The loading view is shown for every tab except the outline; onMarkModeClick hides it once
    // the all tab has items.
    if (position != 3 && loadingLayout != null) {
      loadingLayout.setVisibility(View.VISIBLE);
    }
    updateJumpToolLayout(false);
    int spanCount;
    // Docked panels on large screens start with two columns, while the floating panel and small
    // screens start with one.
    if (CommonUtils2.isLargeScreen() && !isFloating) {
      spanCount = 2;
    } else {
      spanCount = 1;
    }
    // Each call installs a new GridLayoutManager, so the span set by earlier expand or drag steps
    // is reset here.
    previewListView.setLayoutManager(new GridLayoutManager(context, spanCount));
    previewAdapter =
        new PdfPreviewAdapter(context, entityPageList, this, noteEngine);
    previewAdapter.setOnItemClickListener(this);
    previewAdapter.setPreviewList(previewAllList);
    previewAdapter.setOnPageOpListener(this);
    previewAdapter.setNoteUuid(noteUuid);
    previewListView.setAdapter(previewAdapter);
    previewAdapter.setLoadHelper(new PageLoadHelper());
    // Page dragging is enabled only when an engine exists and the note is not read-only. The flag
    // is passed to the adapter's setLocked.
    setPageItemCanMove(
        noteEngine != null && noteEngine.getNoteMode() != EnumNoteMode.READ_ONLY);
    previewListView.setOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (previewAdapter == null) {
              NotePadLog.error(TAG, "onScrollStateChanged mPdfPreviewAdapter null.");
              return;
            }
            // Any non-idle state means the list is being dragged or is settling, and thumbnail
            // loading is paused meanwhile. On idle, loading is re-enabled and every item is
            // rebound.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
              // 滑动开始，暂停加载，等待滑动结束后再恢复
              previewAdapter.setLoadDisabled(true);
            } else {
              // 滑动结束，恢复加载
              previewAdapter.setLoadDisabled(false);
              previewAdapter.notifyDataSetChanged();
            }
            super.onScrollStateChanged(recyclerView, newState);
          }
        });
    // 实现拖拽排序
    if (itemTouchHelper != null) {
      // Detaching the previous helper leaves exactly one drag handler on the list when
      // setPreviewData runs more than once.
      itemTouchHelper.attachToRecyclerView(null);
    }
    // The callback reorders through the adapter and needs the list itself as well; the adapter
    // then reports the move back through onPageMoved.
    PageItemTouchCallback touchCallback = new PageItemTouchCallback(previewAdapter);
    touchCallback.setRecyclerView(previewListView);
    itemTouchHelper = new ItemTouchHelper(touchCallback);
    itemTouchHelper.attachToRecyclerView(previewListView);
  }

  /**
   * Width of pageNum columns, including a 12 dp gap per column. For example, with itemWidth at 300
   * px and 12 dp at 36 px, two columns take 2 × 336 = 672 px.
   */
  private int getPageSpacing(int pageNum) {
    return pageNum * (itemWidth + CommonUtils2.dpToPx(context, 12));
  }

  /**
   * Full panel width for pageNum columns: the columns, plus the 30 dp handle dimension, 12 dp on
   * each side and another 12 dp. With the numbers above and 30 dp at 90 px, two columns give 672 +
   * 90 + 72 + 36 = 870 px, three give 1206 px and four give 1542 px.
   */
  public int getExpandedWidth(int pageNum) {
    return getPageSpacing(pageNum)
        + getResources().getDimensionPixelSize(R.dimen.dimen_30dp)
        + CommonUtils2.dpToPx(context, 12) * 2
        + CommonUtils2.dpToPx(context, 12);
  }

  /**
   * Lets the host check whether the page-number field is being edited, for example before it
   * handles keys or touches itself.
   */
  public boolean isCurrentPageFocusedPublic() {
    return currentPageNum != null && currentPageNum.hasFocus();
  }

  /**
   * Toggles between the collapsed and expanded panel and swaps the handle icon. A docked panel
   * goes from 1 to 2 columns on small screens, or from 2 to 4 on large ones, and back again. The
   * jump tool is then rearranged and the grid scrolls back to the current page under the new
   * column count.
   */
  public void updatePreViewExpandState() {
    // Nothing happens without a listener whose parent layout exists, because updateRecyclerView
    // resizes that parent.
    if (operateListener == null || context == null) {
      return;
    }
    FrameLayout parentLayout = operateListener.getPreviewParent();
    if (parentLayout == null) {
      NotePadLog.error(TAG, "updatePreViewExpandState: mStylusParent is null");
      return;
    }
    if (!expandState) {
      expandState = true;
      if (imgPreviewBack != null) {
        imgPreviewBack.setImageDrawable(context.getDrawable(R.drawable.ic_preview_back));
      }
      if (!isFloating) {
        if (CommonUtils2.isLargeScreen()) {
          updateRecyclerView(4);
        } else {
          updateRecyclerView(2);
        }
      }
      updateJumpToolLayout(true);
    } else {
      expandState = false;
      if (imgPreviewBack != null) {
        imgPreviewBack.setImageDrawable(context.getDrawable(R.drawable.hand_vertical_bg));
      }
      if (!isFloating) {
        if (CommonUtils2.isLargeScreen()) {
          updateRecyclerView(2);
        } else {
          updateRecyclerView(1);
        }
      }
      updateJumpToolLayout(false);
    }
    // The scroll is posted, so it runs after the span and width changes above.
    if (previewAdapter != null) {
      scrollToSpecifyPage(previewAdapter.getCurrentPage());
    }
  }

  /**
   * Only docked small screens rearrange here. Expanded places the jump tool at the start and the
   * select button at the end of one row. Collapsed centers the jump tool and centers the select
   * button below it. Each branch first removes the other branch's rules, so repeated calls never
   * leave conflicting rules.
   */
  private void updateJumpToolLayout(boolean expand) {
    if (CommonUtils2.isLargeScreen() || isFloating) {
      return;
    }
    if (jumpTool == null || jumpTool.getLayoutParams() == null) {
      return;
    }
    if (selectModeButton == null || selectModeButton.getLayoutParams() == null) {
      return;
    }
    RelativeLayout.LayoutParams paramsJumpTool =
        ((RelativeLayout.LayoutParams) jumpTool.getLayoutParams());
    RelativeLayout.LayoutParams paramsSelectButton =
        ((RelativeLayout.LayoutParams) selectModeButton.getLayoutParams());
    if (expand) {
      paramsJumpTool.removeRule(RelativeLayout.CENTER_HORIZONTAL);
      paramsJumpTool.addRule(RelativeLayout.ALIGN_PARENT_START);
      paramsJumpTool.addRule(RelativeLayout.CENTER_VERTICAL);
      jumpTool.setLayoutParams(paramsJumpTool);

      paramsSelectButton.removeRule(RelativeLayout.CENTER_HORIZONTAL);
      paramsSelectButton.removeRule(RelativeLayout.BELOW);
      paramsSelectButton.addRule(RelativeLayout.ALIGN_PARENT_END);
      paramsSelectButton.addRule(RelativeLayout.CENTER_VERTICAL);
      selectModeButton.setLayoutParams(paramsSelectButton);
    } else {
      paramsJumpTool.removeRule(RelativeLayout.ALIGN_PARENT_START);
      paramsJumpTool.removeRule(RelativeLayout.CENTER_VERTICAL);
      paramsJumpTool.addRule(RelativeLayout.CENTER_HORIZONTAL);
      jumpTool.setLayoutParams(paramsJumpTool);

      paramsSelectButton.removeRule(RelativeLayout.ALIGN_PARENT_END);
      paramsSelectButton.removeRule(RelativeLayout.CENTER_VERTICAL);
      paramsSelectButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
      paramsSelectButton.addRule(RelativeLayout.BELOW, R.id.jump_tool);
      selectModeButton.setLayoutParams(paramsSelectButton);
    }
  }

  /**
   * Before search opens, the floating panel is forced to two columns, while the docked panel keeps
   * its count. Without a listener the request is only logged.
   */
  public void jumpToSearch2() {
    if (operateListener == null) {
      SearchLogger.logWarning(TAG, "jumpToSearch mOnOperateListener is null");
      return;
    }
    if (isFloating) {
      GridLayoutManager layoutManager = (GridLayoutManager) previewListView.getLayoutManager();
      layoutManager.setSpanCount(2);
    }
    operateListener.jumpToSearch(this);
  }

  /**
   * Applies a column count to the grid. It sets the span, replaces the spacing decoration, reports
   * the new count and resizes the docked parent to fit.
   */
  public void updateRecyclerView(int column) {
    if (previewListView == null || context == null
        || !(previewListView.getLayoutManager() instanceof GridLayoutManager)) {
      NotePadLog.warn(TAG, "updateRecyclerView: mPreviewListView or mContext is null, or not GridLayoutManager");
      return;
    }
    GridLayoutManager layoutManager = (GridLayoutManager) previewListView.getLayoutManager();
    // A column value of 0 or less still gives one span, but the spacing and width below use the
    // raw value.
    layoutManager.setSpanCount(column >= 1 ? column : 1);
    int pageSpacing = getPageSpacing(column);
    GridSpacingDecoration decoration =
        new GridSpacingDecoration(context, pageSpacing, itemWidth, column);
    // Matching decorations are collected first and removed afterwards, because removing them while
    // indexing through the list would shift the indices and skip entries.
    ArrayList<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    // 将自定义分割线都移除
    for (int i = 0; i < previewListView.getItemDecorationCount(); i++) {
      RecyclerView.ItemDecoration item = previewListView.getItemDecorationAt(i);
      if (item instanceof GridSpacingDecoration) {
        itemDecorations.add(item);
      }
    }

    if (itemDecorations.size() > 0) {
      for (RecyclerView.ItemDecoration i : itemDecorations) {
        previewListView.removeItemDecoration(i);
      }
    }

    // Exactly one GridSpacingDecoration remains after each call.
    previewListView.addItemDecoration(decoration);
    if (operateListener != null) {
      operateListener.onColumnCountChanged(this, column);
    }
    // Unlike getExpandedWidth, this uses the handle's measured width instead of the 30 dp
    // dimension. For example, two columns at 336 px each, a 90 px handle and 108 px of margins
    // give 870 px. This value is also the starting width for the next drag.
    previewWidth =
        pageSpacing
            + btnBack.getMeasuredWidth()
            + CommonUtils2.dpToPx(context, 12) * 2
            + CommonUtils2.dpToPx(context, 12);
    // The floating panel keeps its own width; only a docked parent is resized.
    if (operateListener != null
        && operateListener.getPreviewParent() != null
        && !isFloating) {
      View previewParent = operateListener.getPreviewParent();
      ViewGroup.LayoutParams layoutParams = previewParent.getLayoutParams();
      layoutParams.width = previewWidth;
      previewParent.setLayoutParams(layoutParams);
    }
  }

  /**
   * Called by the adapter when selection mode starts. The host is told, the selection header and
   * toolbar appear, page dragging stops, the bottom bar's margin is set to 0 and the search bar is
   * dimmed.
   */
  @Override
  public void onSelectionModeEntered() {
    operateListener.onSelectionModeEntered();
    updateActionBarTitle();
    setPageItemCanMove(false);
    setBottomToolLayoutMargin(0);
    setSearchViewState(true);
  }

  /**
   * In selection mode only the header count is refreshed here. Otherwise the tapped position
   * becomes the editor's selected page and the jump arrows follow it.
   */
  @Override
  public void onItemClick(int position) {
    // 根据是否进入选择模式，对应不同事件处理逻辑
    if (isSelectMode()) {
      updateActionBarTitle();
    } else {
      if (noteEngine != null && noteEngine.getNoteEditor() != null) {
        noteEngine.getNoteEditor().setSelectPage(position);
      }
      updateJumpButtonStatus(position);
    }
    NotePadLog.info(TAG, "onItemClick position = " + position);
  }

  /**
   * Forwards a page's mark change to the host without touching the local lists;
   * notifyPreviewMarkChange is the path that updates the item and the tab.
   */
  @Override
  public void onMarkChanged(String pageUuid, int markStatus) {
    if (operateListener != null) {
      operateListener.onMarkChanged(pageUuid, markStatus);
    }
  }

  /**
   * 页码交换
   *
   * @param fromPosition 移动开始位置
   * @param toPosition 移动结束位置
   */
  @Override
  public void onPageMoved(int fromPosition, int toPosition) {
    // Requires the engine, because the final step asks its editor to switch the two pages.
    if (noteEngine == null) {
      NotePadLog.error(TAG, "afterItemMoved: mNoteEngine is null");
      return;
    }
    if (previewAdapter != null) {
      updateJumpButtonStatus(previewAdapter.getCurrentPage());
    }
    int pageSize = entityPageList.size();
    // Both ends must be valid indices of entityPageList; otherwise nothing is reordered, although
    // the arrows were already refreshed above.
    if (CollectionUtils.isNotEmpty(entityPageList)
        && fromPosition >= 0
        && fromPosition < pageSize
        && toPosition >= 0
        && toPosition < pageSize) {
      // The pages at the two ends are captured before any swap, so switchPage receives the pages
      // originally found at fromPosition and toPosition.
      EntityPage fromPage = entityPageList.get(fromPosition).getEntityPage();
      EntityPage toPage = entityPageList.get(toPosition).getEntityPage();
      // Moves the page one step at a time with adjacent swaps, fixing each page's lastPageId (the
      // uuid of the page before it) as it goes. For A,B,C,D moved from 0 to 2, the first step
      // gives B,A,C,D: B takes A's old link, A points to B and C points to A. The second step
      // gives B,C,A,D: C takes A's link to B, A points to C and D points to A.
      if (fromPosition < toPosition) {
        // 页码后移
        for (int i = fromPosition; i < toPosition; i++) {
          EntityPage currentPage = entityPageList.get(i).getEntityPage();
          EntityPage nextPage = entityPageList.get(i + 1).getEntityPage();
          nextPage.lastPageId = currentPage.lastPageId;
          currentPage.lastPageId = nextPage.uuid;
          // 如果i+2小于总数，更新下下项来指向当前items
          if (i + 2 < pageSize) {
            EntityPage afterNext = entityPageList.get(i + 2).getEntityPage();
            afterNext.lastPageId = currentPage.uuid;
          }
          // 交换列表中的items
          CollectionUtils.swapItems(entityPageList, i, i + 1);
        }
      } else {
        // 页码前移
        for (int i = fromPosition; i > toPosition; i--) {
          // The backward walk mirrors this. For A,B,C,D moved from 2 to 0, C first swaps with B: C
          // takes B's link to A, B points to C and D points to B. C then swaps with A: C takes A's
          // old link, A points to C and B points to A, giving C,A,B,D.
          EntityPage currentPage = entityPageList.get(i).getEntityPage();
          EntityPage previousPage = entityPageList.get(i - 1).getEntityPage();
          currentPage.lastPageId = previousPage.lastPageId;
          previousPage.lastPageId = currentPage.uuid;
          // 如果i+1小于总数，更新下一项来指向前一项
          if (i + 1 < pageSize) {
            EntityPage nextPage = entityPageList.get(i + 1).getEntityPage();
            nextPage.lastPageId = previousPage.uuid;
          }
          // 交换列表中的items
          CollectionUtils.swapItems(entityPageList, i, i - 1);
        }
      }
      // The grid is scrolled to the adapter's current page, not to the drop position.
      if (previewListView != null) {
        if (previewAdapter != null) {
          previewListView.scrollToPosition(previewAdapter.getCurrentPage());
        }
      }

      noteEngine.getNoteEditor().switchPage(fromPage.uuid, toPage.uuid);
      // update bookmark
      if (bookmarkManager != null) {
        bookmarkManager.onPageMoved(fromPosition, toPosition);
        if (bookmarkAdapter != null) {
          bookmarkAdapter.refreshItems();
        }
      }
    }
  }

  /**
   * Central refresh for the selected tab, reached from every tab change, list refill and mark
   * change. It swaps the adapter's list and type, toggles the empty, loading and outline views,
   * updates the page counter, selects the editor's current page and scrolls to it.
   */
  @Override
  public void onMarkModeClick() {
    if (subTabWidget == null || markEmptyView == null || writeEmptyView == null) {
      NotePadLog.error(TAG, "refreshDataChange: mSubtab or mEmptyMarkView or mEmptyWriteView is null");
      return;
    }
    if (loadingLayout == null || previewAllList == null || previewAdapter == null) {
      NotePadLog.error(TAG, "refreshDataChange: mLoadingView or mPreviewAllList or mPdfPreviewAdapter is null");
      return;
    }
    // The outline panel is hidden and the grid shown first; the outline case below hides the grid
    // again.
    bookmarkListParent.setVisibility(View.GONE);
    View previewListContainer = previewListView;
    if (previewListContainer != null) {
      previewListContainer.setVisibility(View.VISIBLE);
    }
    int tabPosition = subTabWidget.getSelectedSubTabPostion();

    switch (tabPosition) {
      case 0: // 所有
        markEmptyView.setVisibility(View.GONE);
        writeEmptyView.setVisibility(View.GONE);
        // In the all tab an empty list is treated as pages still loading, so the loading view is
        // shown instead of an empty message.
        if (previewAllList.size() == 0) {
          loadingLayout.setVisibility(View.VISIBLE);
        } else {
          loadingLayout.setVisibility(View.GONE);
        }
        previewAdapter.setPreviewType(PdfPreviewAdapter.PreviewType.ALL);
        previewAdapter.setPreviewList(previewAllList);
        showStateViews(STATE_HIDE_ALL);
        if (bottomBlurLayout != null) {
          bottomBlurLayout.setVisibility(View.VISIBLE);
        }
        break;
      case 1: // 标注
        // Filtered tabs get a fresh copy of the matching items, so later changes to previewAllList
        // reach them only through another call to this method.
        CopyOnWriteArrayList<PreviewPageItem> markList = new CopyOnWriteArrayList<>();
        previewAllList.stream().filter(PreviewPageItem::isMark).forEach(markList::add);
        if (markList.size() == 0) {
          markEmptyView.setVisibility(View.VISIBLE);
        } else {
          markEmptyView.setVisibility(View.GONE);
        }
        writeEmptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        previewAdapter.setPreviewType(PdfPreviewAdapter.PreviewType.MARK);
        previewAdapter.setPreviewList(markList);
        showStateViews(STATE_HIDE_ALL);
        if (bottomBlurLayout != null) {
          bottomBlurLayout.setVisibility(View.VISIBLE);
        }
        break;
      case 2: // 手写
        CopyOnWriteArrayList<PreviewPageItem> writeList = new CopyOnWriteArrayList<>();
        // Same filtering as the marked tab, keyed on whether a page has handwriting.
        previewAllList.stream().filter(PreviewPageItem::hasGraffiti).forEach(writeList::add);
        if (writeList.size() == 0) {
          writeEmptyView.setVisibility(View.VISIBLE);
        } else {
          writeEmptyView.setVisibility(View.GONE);
        }
        markEmptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        previewAdapter.setPreviewType(PdfPreviewAdapter.PreviewType.HANDWRITING);
        previewAdapter.setPreviewList(writeList);
        showStateViews(STATE_HIDE_ALL);
        if (bottomBlurLayout != null) {
          bottomBlurLayout.setVisibility(View.VISIBLE);
        }
        break;
      case 3: // 大纲
        if (previewListContainer != null) {
          previewListContainer.setVisibility(View.GONE);
        }
        markEmptyView.setVisibility(View.GONE);
        writeEmptyView.setVisibility(View.GONE);
        if (bottomBlurLayout != null) {
          bottomBlurLayout.setVisibility(View.GONE);
        }
        // The outline tab shows whichever bookmark panel fits the manager's current state.
        initOutlineView();
        break;
      default:
        break;
    }

    // The counter and selection code below run for every tab, the outline tab included.
    int pageCount = previewAllList.size();
    if (totalPageNum != null) {
      totalPageNum.setText(pageCount + "");
    }
    if (noteEngine == null) {
      NotePadLog.error(TAG, "refreshDataChange: noteEngine is null.");
      return;
    }
    previewAdapter.setNoteEngine(noteEngine);
    // The current page is found by matching the editor's page uuid against previewAllList; when
    // nothing matches, page 0 is used.
    String curPageUuid = noteEngine.getNoteEditor().getCurrentPageUuid();
    NotePadLog.info(TAG, "getCurrentPageUuid = " + curPageUuid);
    PreviewPageItem bean =
        previewAllList.stream()
            .filter(previewBean -> TextUtils.equals(curPageUuid, previewBean.getPageUuid()))
            .findFirst()
            .orElse(null);
    int pageSelected = 0;
    if (bean != null) {
      pageSelected = bean.getPageNum();
    } else {
      NotePadLog.warn(TAG, "refreshDataChange bean is null");
    }
    updateJumpButtonStatus(pageSelected);
    // If the selected page is unchanged, only a rebind is needed; otherwise the adapter is given
    // the new current page.
    if (pageSelected == previewAdapter.getCurrentPage()) {
      previewAdapter.notifyDataSetChanged();
    } else {
      previewAdapter.updateCurrentPage(pageSelected);
    }
    // In the all tab a page number equals its list position. Filtered tabs search the shown list
    // for the current page's uuid and scroll to that position, and nothing scrolls if that page is
    // filtered out.
    if (tabPosition == 0) {
      scrollToSpecifyPage(pageSelected);
    } else {
      if (previewAdapter.getPreviewList() != null) {
        for (int i = 0; i < previewAdapter.getPreviewList().size(); i++) {
          if (bean != null
              && previewAdapter.getPreviewList().get(i) != null
              && TextUtils.equals(
                  previewAdapter.getPreviewList().get(i).getPageUuid(), bean.getPageUuid())) {
            scrollToSpecifyPage(i);
            return;
          }
        }
      }
    }
  }

  /**
   * Builds the per-page menu and drops it from the tapped view. Each entry either gets its handler
   * or is greyed out with no handler, and every handler receives the page's index in
   * entityPageList.
   */
  @Override
  public void onOpClick(View view, String pageUuid) {
    View popView = View.inflate(context, R.layout.popwindow_page_more, null);
    popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    popupWindow = new HwPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, false);
    // With no pages the popup is built but never shown.
    if (entityPageList == null || entityPageList.size() == 0) {
      return;
    }
    // When no page matches pageUuid, the index stays at 0.
    int index = 0;
    for (int i = 0; i < entityPageList.size(); i++) {
      if (TextUtils.equals(pageUuid, entityPageList.get(i).getEntityPage().uuid)) {
        index = i;
        break;
      }
    }
    final int finalIndex = index;
    // 复制
    TextView copyText = popView.findViewById(R.id.txt_page_copy);
    boolean isPageLoadedFinished = false;
    // Copy is offered only when the editor supports the page-load query and reports this page as
    // fully loaded.
    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "isPageLoadFinished")) {
      isPageLoadedFinished = noteEngine.getNoteEditor().isPageLoadFinished(pageUuid);
    }
    if (isPageLoadedFinished) {
      popView
          .findViewById(R.id.page_menu_copy)
          .setOnClickListener(
              v -> {
                onCopyPageClick(pageUuid, v);
              });
    } else {
      copyText.setTextColor(context.getColor(R.color.text_color_tertiary));
    }
    // 粘贴
    TextView pasteText = popView.findViewById(R.id.txt_page_paste);
    boolean copyFromOutside = false;
    if (operateListener != null) {
      copyFromOutside = operateListener.canPaste();
    }
    // Paste needs a page copied earlier through this menu, held in the shared
    // FileOperationManager.copyPageUuid field, and it is greyed out whenever the listener's
    // canPaste returns true.
    if (!TextUtils.isEmpty(FileOperationManager.copyPageUuid) && !copyFromOutside) {
      popView
          .findViewById(R.id.page_menu_paste)
          .setOnClickListener(
              v -> {
                onPastePageClick(finalIndex, v);
              });
    } else {
      pasteText.setTextColor(context.getColor(R.color.text_color_tertiary));
    }
    // 向上插入
    popView
        .findViewById(R.id.page_menu_add_up)
        .setOnClickListener(
            v -> {
              onInsertPageAboveClick(finalIndex, v);
            });
    // 向下插入
    popView
        .findViewById(R.id.page_menu_add_below)
        .setOnClickListener(
            v -> {
              onInsertPageBelowClick(finalIndex, v);
            });
    // 删除
    TextView deleteText = popView.findViewById(R.id.txt_page_delete);
    // The last remaining page cannot be deleted.
    if (entityPageList.size() == 1) {
      deleteText.setTextColor(context.getColor(R.color.text_color_tertiary));
    } else {
      popView
          .findViewById(R.id.page_menu_delete)
          .setOnClickListener(
              v -> {
                onDeletePageClick(finalIndex, v);
              });
    }
    // 分享
    TextView shareText = popView.findViewById(R.id.txt_page_share);
    // Pages of a preset note cannot be shared.
    if (HandPresetNotesHelper.isPresetNoteUuid(noteUuid, context)) {
      shareText.setTextColor(context.getColor(R.color.text_color_tertiary));
    } else {
      popView
          .findViewById(R.id.page_menu_share)
          .setOnClickListener(
              v -> {
                onSharePageClick(popView, finalIndex, v);
              });
    }
    if (BlurUtils.isBlurEnabled()) {
      // Blur is applied only when the device has it enabled.
      BlurUtils.blurHwPopupWindow(popupWindow);
    }
    popupWindow.setOutsideTouchable(true);
    popupWindow.setAnimationStyle(R.style.popup_animation);
    // getPopupYOffset decides whether the menu opens below the anchor or above it.
    popupWindow.showAsDropDown(view, 0, getPopupYOffset(view));
  }

  /**
   * Stores the page as the copy source in the shared FileOperationManager field, which enables
   * Paste in later menus, and asks the editor to copy it.
   */
  private void onCopyPageClick(String pageUuid, View view) {
    dismissPageMenu();
    operateListener.onOperationDone();
    if (noteEngine != null) {
      FileOperationManager.copyPageUuid = pageUuid;
      noteEngine.getNoteEditor().copyPage(pageUuid);
      NotePadReporter.reportOnceEventWithStringValue(context, 738, "type", "3");
    }
  }

  /**
   * Hands the paste target's index to the host, which performs the paste.
   */
  private void onPastePageClick(int position, View view) {
    dismissPageMenu();
    operateListener.onOperationDone();
    if (operateListener != null) {
      operateListener.onPastePage(position);
      NotePadReporter.reportOnceEventWithStringValue(context, 738, "type", "4");
    }
  }

  /**
   * Inserting above and inserting below differ only in the flag passed to onInsertPage: true
   * inserts above the index and false below it.
   */
  private void onInsertPageAboveClick(int position, View view) {
    dismissPageMenu();
    if (operateListener != null) {
      operateListener.onOperationDone();
      operateListener.onInsertPage(true, position);
      NotePadReporter.reportOnceEventWithStringValue(context, 738, "type", "0");
    }
  }

  private void onInsertPageBelowClick(int position, View view) {
    dismissPageMenu();
    if (operateListener != null) {
      operateListener.onOperationDone();
      operateListener.onInsertPage(false, position);
      NotePadReporter.reportOnceEventWithStringValue(context, 738, "type", "1");
    }
  }

  /**
   * Deletion of this single index is done by the host through onDeletePages.
   */
  private void onDeletePageClick(int position, View view) {
    dismissPageMenu();
    operateListener.onOperationDone();
    if (operateListener != null) {
      operateListener.onDeletePages(position);
      NotePadReporter.reportOnceEventWithStringValue(context, 738, "type", "2");
    }
  }

  /**
   * The share anchor is a view inside the popup menu, not the page thumbnail.
   */
  private void onSharePageClick(View view, int position, View v) {
    View shareView = view.findViewById(R.id.share_show_view);
    sharePages(shareView, position);
    NotePadReporter.reportOnceEventWithStringValue(context, 738, "type", "5");
  }

  /**
   * Drag handler for the back handle. ACTION_DOWN records the start x, the parent's current width
   * and the fully expanded width. ACTION_MOVE resizes the panel live through movePreviewLayout,
   * and ACTION_UP decides the final state. Returning false leaves the event unconsumed by this
   * listener.
   */
  private boolean onPreviewTouch(View view, MotionEvent event) {
    if (operateListener == null || operateListener.getPreviewParent() == null) {
      NotePadLog.error(TAG, "initBack: mOnOperateListener or mOnOperateListener.getPreviewParent() is null");
      return false;
    }
    int action = event.getAction();
    boolean isRtl = NotesUtils.isRtlLayout();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getRawX();
        moveOffsetX = 0;
        previewWidth = operateListener.getPreviewParent().getMeasuredWidth();
        // The maximum is the 4-column width on large screens and the 2-column width otherwise.
        maxPreviewWidth =
            getExpandedWidth(CommonUtils2.isLargeScreen() ? 4 : 2);
        break;
      case MotionEvent.ACTION_MOVE:
        moveOffsetX = event.getRawX() - downX;
        movePreviewLayout();
        break;
      case MotionEvent.ACTION_UP:
        // A tap with no movement toggles: an expanded panel collapses and a collapsed one expands.
        // scrolledToEdge is cleared so that the collapse is not treated as closing.
        if (moveOffsetX == 0) {
          scrolledToEdge = false;
          if (expandState) {
            onPreviewDragEnd(false);
          } else {
            onPreviewDragEnd(true);
          }
        } else {
          // A drag decides by direction: rightward expands and leftward collapses in left-to-right
          // layouts, and right-to-left layouts mirror this. Because the offset is a float, any
          // movement at all counts as a drag.
          if (isRtl) {
            if (moveOffsetX < 0) {
              onPreviewDragEnd(true);
            } else if (moveOffsetX > 0) {
              onPreviewDragEnd(false);
            }
          } else {
            if (moveOffsetX < 0) {
              onPreviewDragEnd(false);
            } else if (moveOffsetX > 0) {
              onPreviewDragEnd(true);
            }
          }
        }
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * Returns 0 when at least 300 dp remains below the anchor on screen; otherwise it lifts the
   * popup above the anchor. For example, with 300 dp at 900 px, a 120 px anchor at y 1900 on a
   * 2400 px screen leaves 380 px below, so the offset is -900 - 120 = -1020.
   */
  private int getPopupYOffset(View view) {
    int popupHeight = CommonUtils2.dpToPx(context, 300);
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    int spaceBelow = screenHeight - location[1] - view.getHeight();
    return spaceBelow >= popupHeight ? 0 : -popupHeight - view.getHeight();
  }

  /**
   * Expanding toggles only a collapsed panel. Collapsing toggles an expanded panel back to normal
   * width, unless the drag went past the minimum width. In that case, and whenever the panel was
   * already collapsed, expandState is cleared and the listener's onExpandStateChanged is called
   * with the floating flag.
   */
  private void onPreviewDragEnd(boolean expand) {
    if (expand) {
      if (!expandState) {
        updatePreViewExpandState();
      }
      return;
    }
    if (expandState && !scrolledToEdge) {
      updatePreViewExpandState();
      return;
    }
    expandState = false;
    operateListener.onExpandStateChanged(isFloating);
  }

  /**
   * Applies the live drag. A width at or beyond the expanded maximum clamps to it with the full
   * column count. Smaller widths get the largest column count whose expanded width they exceed.
   * Below the minimum, the parent's content is scrolled instead of resized and scrolledToEdge is
   * set.
   */
  private void movePreviewLayout() {
    if (operateListener == null || previewListView == null) {
      NotePadLog.error(TAG, "movePreviewLayout: mOnOperateListener or mPreviewListView is null");
      return;
    }
    View fragmentLayout = operateListener.getPreviewParent();
    ViewGroup.LayoutParams layoutParams = fragmentLayout.getLayoutParams();
    if ((int) moveOffsetX + previewWidth >= maxPreviewWidth) {
      layoutParams.width = maxPreviewWidth;
      ((GridLayoutManager) previewListView.getLayoutManager())
          .setSpanCount(CommonUtils2.isLargeScreen() ? 4 : 2);
      fragmentLayout.setLayoutParams(layoutParams);
    } else {
      layoutParams.width = previewWidth + (int) moveOffsetX;
      scrolledToEdge = false;
      // With the widths above on a large screen, a 2-column panel of 870 px dragged 400 px right
      // gives 1270 px. That is under the 1542 px maximum but over the 3-column 1206 px, so three
      // columns show. Dragged 100 px left, it gives 770 px, under 870 px, so the content scrolls
      // instead.
      if (CommonUtils2.isLargeScreen()) {
        int spacerColumn = 2;
        if (layoutParams.width > getExpandedWidth(3)) {
          spacerColumn = 3;
          ((GridLayoutManager) previewListView.getLayoutManager()).setSpanCount(spacerColumn);
          fragmentLayout.setLayoutParams(layoutParams);
        } else if (layoutParams.width > getExpandedWidth(2)) {
          spacerColumn = 2;
          ((GridLayoutManager) previewListView.getLayoutManager()).setSpanCount(spacerColumn);
          fragmentLayout.setLayoutParams(layoutParams);
        } else {
          scrolledToEdge = true;
          // While expanded, the scroll is pushed a further getPageSpacing of 2 columns on large
          // screens, or 1 column on small ones, beyond the drag offset.
          if (expandState) {
            operateListener
                .getPreviewParent()
                .setScrollX(-(int) moveOffsetX - getPageSpacing(spacerColumn));
          } else {
            operateListener.getPreviewParent().setScrollX(-(int) moveOffsetX);
          }
        }
      } else {
        int spacerColumn = 1;
        if (layoutParams.width > getExpandedWidth(1)) {
          ((GridLayoutManager) previewListView.getLayoutManager()).setSpanCount(1);
          fragmentLayout.setLayoutParams(layoutParams);
        } else {
          scrolledToEdge = true;
          if (expandState) {
            operateListener
                .getPreviewParent()
                .setScrollX(-(int) moveOffsetX - getPageSpacing(spacerColumn));
          } else {
            operateListener.getPreviewParent().setScrollX(-(int) moveOffsetX);
          }
        }
      }
    }
    // Reports the span now in effect after every move, including moves that only scrolled.
    operateListener.onColumnCountChanged(this, getColumnCount());
  }

  /**
   * Inflates the floating or docked layout into this view and binds it, so isFloating must already
   * hold its final value.
   */
  private void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    if (isFloating) {
      inflater.inflate(R.layout.float_pdf_preview_fragment, this, true);
    } else {
      inflater.inflate(R.layout.activity_pdf_preview_fragement, this, true);
    }
    bindViews();
  }

  /**
   * Builds the editable bookmark list for the current BookmarkManager: 24 dp of space below the
   * last row, tap to jump to the bookmark's page, expand and fold toggles, an edit button that
   * opens the popup menu, drag-to-reorder through BookmarkDragCallback, and a custom item
   * animator.
   */
  private void initBookmarkList() {
    if (bookmarkListView == null) {
      return;
    }
    bookmarkAdapter = new BookmarkAdapter(bookmarkManager, false, isFloating);
    bookmarkListView.setLayoutManager(new LinearLayoutManager(getContext()));
    int bottomSpace = CommonUtils2.dpToPx(context, 24);
    bookmarkListView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(
          Rect outRect,
          View view,
          RecyclerView parent,
          RecyclerView.State state) {
        if (parent.getAdapter() == null) {
          return;
        }
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // 如果是最后一项，添加24dp的底部间距
        if (itemCount > 0 && position == itemCount - 1) {
          outRect.bottom = bottomSpace;
        }
      }
    });
    bookmarkAdapter.setOnItemClickListener(
        new BookmarkAdapter.BookmarkItemListener() {
          @Override
          public void onItemClick(int position) {
            Bookmark item = bookmarkAdapter.getItem(position);
            // Bookmark page numbers are 1-based, so page 3 maps to index 2 of previewAllList.
            // Out-of-range numbers are only logged.
            int index = item.getPageNum() - 1;
            if (index >= 0 && index < previewAllList.size()) {
              if (previewAdapter != null) {
                previewAdapter.handleJumpClick(previewAllList.get(index).getPageUuid(), index);
              }
            } else {
              NotePadLog.info(TAG, "onItemClick  num is wrong:" + index);
            }
          }

          @Override
          public void onExpandToggle(int position) {
            Bookmark item = bookmarkAdapter.getItem(position);
            if (bookmarkManager != null) {
              bookmarkManager.openOrFoldItem(item);
              // After a fold or unfold, both the rows and the selection highlight are refreshed.
              bookmarkAdapter.refreshItems();
              bookmarkAdapter.refreshSelection();
            }
          }

          @Override
          public void onEditorClick(int position) {
            Bookmark item = bookmarkAdapter.getItem(position);
            NotePadLog.info(TAG, "onItemLongClick: BookmarkItem:" + item);
            showBookmarkPopupMenu(item, position);
          }
        });
    ItemTouchHelper itemTouchHelper = createItemTouchHelper();
    itemTouchHelper.attachToRecyclerView(bookmarkListView);
    bookmarkListView.setItemAnimator(new BookmarkItemAnimator());
    bookmarkListView.setAdapter(bookmarkAdapter);
  }

  /**
   * The search bar is only a click target: its text field is disabled, and a tap on the container
   * opens search through onSearchClick.
   */
  private void initSearchView() {
    searchViewContainer = findViewById(R.id.search_view);
    searchViewContainer.setOnClickListener(v -> onSearchClick(v));
    searchView = findViewById(R.id.sv);
    if (searchView != null && searchView.getSearchSrcTextView() != null) {
      searchView.getSearchSrcTextView().setEnabled(false);
    }
  }

  /**
   * Each finished bookmark drag reports onOperationDone to the host.
   */
  private ItemTouchHelper createItemTouchHelper() {
    // 创建拖拽回调
    BookmarkDragCallback callback = new BookmarkDragCallback(bookmarkAdapter, bookmarkManager);
    // 设置拖拽结束监听
    callback.setOnDragFinishListener(
        new BookmarkDragCallback.DragFinishListener() {
          @Override
          public void onDragFinished() {
            if (operateListener != null) {
              operateListener.onOperationDone();
            }
          }
        });

    return new ItemTouchHelper(callback);
  }

  /**
   * Shows the outline panel that matches BookmarkManager's AIGC state and wires its buttons; it
   * runs on every outline refresh. For IDLE no panel is chosen here: loading is scheduled, and
   * handleBookmarksLoaded picks the empty or list view. A FAIL state whose display mode is neither
   * kind leaves the panels as they are.
   */
  private void initOutlineView() {
    if (bookmarkManager == null) {
      NotePadLog.error(TAG, "OutLine init fail,mBookMarkManger == null");
      return;
    }
    bookmarkListParent.setVisibility(View.GONE);
    AigcState state = bookmarkManager.getAigcState();
    if (state == AigcState.IDLE) {
      bookmarkManager.scheduleInitBookmarks();
    } else if (state == AigcState.RUNNING || state == AigcState.PREPARING) {
      // Generation that is running or still preparing shows the progress panel and is resumed.
      showStateViews(STATE_PROGRESS);
      bookmarkManager.resumeAigc();
    } else if (state == AigcState.CONFIRMING) {
      showStateViews(STATE_CONFIRM);
    } else if (state == AigcState.FAIL) {
      int displayMode = bookmarkManager.getDisplayMode();
      if (displayMode == AIGC_FAIL_RETRY) {
        showStateViews(STATE_FAIL_RETRY);
      } else if (displayMode == AIGC_FAIL_NO_SUPPORT) {
        showStateViews(STATE_FAIL_NO_SUPPORT);
      }
    }
    emptyAddBookmarkButton.setOnClickListener(v -> onEmptyAddBookmarkClick(v));
    // Decides which AI entries and empty-view texts appear for the current device and page
    // content.
    refreshBookmarkState();
    bookmarkAddButton.setOnClickListener(v -> onBookmarkAddClick(v));
    // The fail view's cancel button returns the manager to IDLE and shows the stored bookmarks.
    // Its retry button re-runs the privacy check and shows the progress panel.
    failCancelButton.setOnClickListener(v -> onAigcConfirmClick(v));
    failRetryButton.setOnClickListener(v -> onAigcCancelClick(v));
  }

  /**
   * The confirm panel is hidden with INVISIBLE instead of GONE, so it keeps its layout size while
   * hidden; the other panels use GONE.
   */
  private void showStateViews(int state) {
    switch (state) {
      case STATE_HIDE_ALL:
        bookmarkEmptyLayout.setVisibility(View.GONE);
        bookmarkListParent.setVisibility(View.GONE);
        bookmarkAiProgressLayout.setVisibility(View.GONE);
        aigcConfirmParent.setVisibility(View.INVISIBLE);
        aigcFailLayout.setVisibility(View.GONE);
        break;
      case STATE_EMPTY:
        bookmarkEmptyLayout.setVisibility(View.VISIBLE);
        bookmarkListParent.setVisibility(View.GONE);
        bookmarkAiProgressLayout.setVisibility(View.GONE);
        aigcConfirmParent.setVisibility(View.INVISIBLE);
        aigcFailLayout.setVisibility(View.GONE);
        break;
      case STATE_LIST:
        bookmarkEmptyLayout.setVisibility(View.GONE);
        bookmarkListParent.setVisibility(View.VISIBLE);
        bookmarkAiProgressLayout.setVisibility(View.GONE);
        aigcConfirmParent.setVisibility(View.INVISIBLE);
        aigcFailLayout.setVisibility(View.GONE);
        break;
      case STATE_PROGRESS:
        bookmarkEmptyLayout.setVisibility(View.GONE);
        bookmarkListParent.setVisibility(View.GONE);
        bookmarkAiProgressLayout.setVisibility(View.VISIBLE);
        aigcConfirmParent.setVisibility(View.INVISIBLE);
        aigcFailLayout.setVisibility(View.GONE);
        break;
      case STATE_CONFIRM:
        bookmarkEmptyLayout.setVisibility(View.GONE);
        bookmarkListParent.setVisibility(View.GONE);
        bookmarkAiProgressLayout.setVisibility(View.GONE);
        // The transition view starts hidden on entry; handleAigcSuccess shows it and starts its
        // animation afterwards.
        aigcConfirmParent.setVisibility(View.VISIBLE);
        // 隐藏过渡效果View
        if (aigcTransitionView != null) {
          aigcTransitionView.setVisibility(View.INVISIBLE);
        }
        aigcFailLayout.setVisibility(View.GONE);
        break;
      case STATE_FAIL_NO_SUPPORT:
        bookmarkEmptyLayout.setVisibility(View.GONE);
        bookmarkListParent.setVisibility(View.GONE);
        bookmarkAiProgressLayout.setVisibility(View.GONE);
        aigcConfirmParent.setVisibility(View.INVISIBLE);
        // showFailState makes the fail layout visible and picks its text and buttons.
        showFailState(AIGC_FAIL_NO_SUPPORT);
        break;
      case STATE_FAIL_RETRY:
        bookmarkEmptyLayout.setVisibility(View.GONE);
        bookmarkListParent.setVisibility(View.GONE);
        bookmarkAiProgressLayout.setVisibility(View.GONE);
        aigcConfirmParent.setVisibility(View.INVISIBLE);
        showFailState(AIGC_FAIL_RETRY);
        break;
      default:
        break;
    }
  }

  /**
   * The three tab helpers and refreshAllTab all delegate to onMarkModeClick, which reads the
   * selected tab itself.
   */
  private void refreshOutlineTab() {
    onMarkModeClick();
  }

  private void refreshWriteTab() {
    onMarkModeClick();
  }

  private void refreshMarkTab() {
    onMarkModeClick();
  }

  /**
   * Both add buttons open the add dialog pre-filled with the current page, converted from the
   * adapter's 0-based index to a 1-based page number.
   */
  private void onBookmarkAddClick(View view) {
    PdfPreviewAdapter adapter = previewAdapter;
    if (adapter != null) {
      showBookmarkDialog(ADD_BOOKMARK_ALL_TAB, -1, adapter.getCurrentPage() + 1, null);
    }
  }

  private void onEmptyAddBookmarkClick(View view) {
    PdfPreviewAdapter adapter = previewAdapter;
    if (adapter != null) {
      showBookmarkDialog(ADD_BOOKMARK_ALL_TAB, -1, adapter.getCurrentPage() + 1, null);
    }
  }

  /**
   * The two AI entries share the smart-bookmark prompt and differ only in the button index they
   * report.
   */
  private void onEmptyAiBookmarkClick(View view) {
    showSmartBookmarkPrompt();
    NotePadReporter.reportAiButtonClick(0);
  }

  private void onContentAiBookmarkClick(View view) {
    showSmartBookmarkPrompt();
    NotePadReporter.reportAiButtonClick(1);
  }

  /**
   * Runs on the fail view's retry button: the privacy check restarts generation and the progress
   * panel appears at once.
   */
  private void onAigcCancelClick(View view) {
    bookmarkManager.checkPrivacyAndInit();
    showStateViews(STATE_PROGRESS);
    NotePadReporter.reportAiButtonClick(3);
  }

  /**
   * Runs on the fail view's cancel button: dropping back to IDLE leaves the stored bookmarks,
   * shown as a list or as the empty view.
   */
  private void onAigcConfirmClick(View view) {
    bookmarkManager.setAigcState(AigcState.IDLE);
    if (bookmarkManager.getBookmarks().isEmpty()) {
      showStateViews(STATE_EMPTY);
    } else {
      showStateViews(STATE_LIST);
    }
  }

  /**
   * Switches the empty-outline view to the grey icon and the not-supported message, and hides its
   * AI entry.
   */
  private void showNoSupportState() {
    hideBookmarkEmptyViews();
    if (context != null) {
      emptyBookmarkImage.setImageDrawable(context.getDrawable(R.drawable.bookmark_empty_icon_gray));
      emptyBookmarkText.setText(R.string.tips_no_support_ai_bookamrk);
    }
  }

  private void refreshAllTab() {
    onMarkModeClick();
  }

  /**
   * Search is blocked while selection mode is active.
   */
  private void onSearchClick(View view) {
    if (previewAdapter != null && previewAdapter.isDeleteMode()) {
      return;
    }
    jumpToSearch2();
  }

  /**
   * Refreshes the selection-mode header. It hides the jump tool, shows the selected count or the
   * nothing-selected text, and sets the buttons. Delete is enabled only when at least one page but
   * not every page is selected; share is enabled when something is selected in a note that is not
   * preset. Disabled buttons are drawn at 38% opacity.
   */
  public void updateActionBarTitle() {
    if (previewAdapter == null || context == null) {
      NotePadLog.error(TAG, "updateActionBarTitle: mPdfPreviewAdapter is null or mContext is null");
      return;
    }
    if (jumpToolLayout != null) {
      jumpToolLayout.setVisibility(View.GONE);
    }
    List<Integer> selectedPages = previewAdapter.getSelectedPositions();
    int selectedCount = selectedPages.size();
    if (selectTitle != null && multiSelectTitle != null) {
      multiSelectTitle.setVisibility(View.VISIBLE);
      String title;
      if (selectedCount > 0) {
        String quantityString =
            context
                .getResources()
                .getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618, selectedPages.size());
        // Locale.ROOT formats the count with plain ASCII digits whatever the device locale is.
        title = String.format(Locale.ROOT, quantityString, selectedPages.size());
      } else {
        title = context.getResources().getString(R.string.ActionBar_MultiSelect_NotSelected);
      }
      selectTitle.setText(title);
      // 超过两行时截断标题并追加省略号
      selectTitle.post(
          () -> {
            selectTitle.measure(0, 0);
            if (selectTitle.getLineCount() > 2) {
              String text = selectTitle.getText().toString();
              if (text.length() > 3) {
                selectTitle.setText(text.substring(0, text.length() - 4) + "...");
              }
            }
          });
    }
    if (cancelSelect != null) {
      cancelSelect.setOnClickListener(v -> operateListener.onCancelSelect());
    }
    if (selectModeTool != null && selectModeDelete != null && selectModeShare != null) {
      selectModeTool.setVisibility(View.VISIBLE);
      boolean canDelete =
          selectedPages.size() > 0
              && entityPageList != null
              && selectedPages.size() < entityPageList.size();
      selectModeDelete.setEnabled(canDelete);
      selectModeDelete.setAlpha(canDelete ? 1.0f : 0.38f);
      boolean canShare =
          selectedCount > 0 && !HandPresetNotesHelper.isPresetNoteUuid(noteUuid, context);
      selectModeShare.setEnabled(canShare);
      selectModeShare.setAlpha(canShare ? 1.0f : 0.38f);
    }
  }

  /**
   * Selection mode is the adapter's delete mode, so without an adapter the panel is never in
   * selection mode.
   */
  private boolean isSelectMode() {
    return previewAdapter != null && previewAdapter.isDeleteMode();
  }

  /**
   * Only HnIconVectorDrawable icons get layer 1 tinted with the primary color and the rotation
   * applied. The 38% opacity for a disabled state applies to any icon.
   */
  private void updateJumpButton(ImageView imageView, float rotation, boolean enabled) {
    if (imageView == null || context == null) {
      NotePadLog.warn(TAG, "updateJumpBtn: btn or mContext is null");
      return;
    }
    if (imageView.getDrawable() instanceof HnIconVectorDrawable) {
      HnIconVectorDrawable drawable = (HnIconVectorDrawable) imageView.getDrawable();
      drawable.setLayerColor(context.getColor(R.color.magic_primary), 1);
      imageView.setImageDrawable(drawable);
      imageView.setRotation(rotation);
      imageView.invalidate();
    }
    imageView.setAlpha(enabled ? 1.0f : 0.38f);
  }

  /**
   * True when at least one page state returns a non-null getPdfSdk; an empty page list gives
   * false. refreshBookmarkState uses this to decide whether the AI entries are offered.
   */
  private boolean hasBookmarkContent() {
    for (PdfPageState pageState : entityPageList) {
      if (pageState.getPdfSdk() != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Anchors the delete, edit, child and sibling menu to the row's editor background view. If the
   * row has no view holder or lacks that view, no menu shows. The menu is kept so
   * dismissBookmarkMenu can close it.
   */
  private void showBookmarkPopupMenu(Bookmark item, int position) {
    if (bookmarkListView == null) {
      return;
    }
    Context wrapper = getContext();
    RecyclerView.ViewHolder viewHolder =
        bookmarkListView.findViewHolderForAdapterPosition(position);
    if (viewHolder == null) {
      NotePadLog.info(TAG, "showOperationPop -> viewHolder==null");
      return;
    }
    View anchorView = viewHolder.itemView;
    View menuAnchor = anchorView.findViewById(R.id.editor_bg_view);
    if (menuAnchor == null) {
      return;
    }
    bookmarkMenu = new PopupMenu(wrapper, menuAnchor);
    bookmarkMenu.inflate(R.menu.book_mark_long_click_menu);
    bookmarkMenu.setOnMenuItemClickListener(
        new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem i) {
            int itemId = i.getItemId();
            switch (itemId) {
              case R.id.delete_mark:
                showDeleteBookmarkDialog(item);
                break;
              case R.id.edit_mark:
                showBookmarkDialog(
                    EDIT_BOOKMARK_BOOKMARK_TAB, MODIFY_BOOKMARK, -1, item);
                break;
              case R.id.create_child_mark:
                showBookmarkDialog(
                    EDIT_BOOKMARK_BOOKMARK_TAB, CREATE_SUB_BOOKMARK, -1, item);
                break;
              case R.id.create_same_mark:
                showBookmarkDialog(
                    EDIT_BOOKMARK_BOOKMARK_TAB, CREATE_SIBLING_BOOKMARK, -1, item);
                break;
              default:
                break;
            }
            return false;
          }
        });

    bookmarkMenu.setGravity(Gravity.END);
    bookmarkMenu.show();
  }

  /**
   * Asks for confirmation before deleting, and FastClickGuard drops repeated fast taps. After
   * deletion the panel switches to the empty view if no bookmarks remain; otherwise the rows
   * refresh.
   */
  private void showDeleteBookmarkDialog(Bookmark item) {
    if (FastClickGuard.isFastClick()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getContext().getResources().getString(R.string.delete_mark));
    builder.setMessage(getContext().getString(R.string.delete_bookmark_dialog_prompt));
    builder.setNegativeButton(R.string.cancel, null);
    builder.setPositiveButton(
        R.string.delete_select_mark,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (bookmarkManager != null) {
              bookmarkManager.deleteBookmark(item);
              // 检查是否为空
              if (CollectionUtils.isEmpty(bookmarkManager.getBookmarks())) {
                showStateViews(STATE_EMPTY);
              } else {
                if (bookmarkAdapter != null) {
                  bookmarkAdapter.refreshItems();
                }
              }
              if (operateListener != null) {
                operateListener.onOperationDone();
              }
              NotePadReporter.reportBookmarkOperation(0);
            }
          }
        });
    Dialog dialog = builder.create();
    dialog.show();
    ChangeViewColorController.updateAlertDialogButtonColor(this.context, dialog);
  }

  /**
   * Opens the add or edit bookmark dialog, which has a title field and a 1-based page field.
   * initialVersion is the default page for adds, while other requests take the page from item, and
   * only MODIFY_BOOKMARK pre-fills the title. OK stays disabled until the title is non-empty and
   * the page lies between 1 and the page count.
   */
  private void showBookmarkDialog(int requestType, int type, int initialVersion, Bookmark item) {
    if (FastClickGuard.isFastClick()) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View dialogView =
        inflater.inflate(R.layout.layout_operation_out_line_dialog, null, false);
    HwEditText editTitle = dialogView.findViewById(R.id.edit_title);
    HwEditText editPage = dialogView.findViewById(R.id.edit_page);
    HwTextView textWarn = dialogView.findViewById(R.id.textView_warn);
    ChangeViewColorController.updateCursorAndSelectHandleColor(editTitle);
    ChangeViewColorController.updateCursorAndSelectHandleColor(editPage);
    int defaultVersion = initialVersion;
    String defaultTitle = "";
    if (requestType == ADD_BOOKMARK_ALL_TAB) {
      defaultVersion = initialVersion;
    } else {
      defaultVersion = item.getPageNum();
    }
    if (type == MODIFY_BOOKMARK) {
      defaultTitle = item.getTitle();
    }
    if (editTitle != null) {
      editTitle.setText(defaultTitle);
      // The title field gets focus with its text selected, so typing replaces it.
      editTitle.setSelectAllOnFocus(true);
      editTitle.selectAll();
      int selection = editTitle.getText().toString().length();
      editTitle.setSelection(selection);
      editTitle.setFocusable(true);
      editTitle.setFocusableInTouchMode(true);
      editTitle.requestFocus();
    }
    if (editPage != null) {
      editPage.setText(String.valueOf(defaultVersion));
      editPage.setSelectAllOnFocus(true);
      // Whenever the page field gains focus, its whole text is selected.
      editPage.setOnFocusChangeListener(
          (v, hasFocus) -> {
            if (hasFocus) {
              Editable editable = editPage.getText();
              if (editable != null) {
                int end = editable.toString().length();
                editPage.setSelection(end);
                editPage.selectAll();
              }
            }
          });
    }

    // Adds always get the add title. Other requests are titled by type, and any type other than
    // sibling or child is titled as an edit.
    String dialogTitle;
    if (requestType == ADD_BOOKMARK_ALL_TAB) {
      dialogTitle = getContext().getResources().getString(R.string.add_bookmark);
    } else if (type == CREATE_SIBLING_BOOKMARK) {
      dialogTitle = getContext().getResources().getString(R.string.create_same_mark);
    } else if (type == CREATE_SUB_BOOKMARK) {
      dialogTitle = getContext().getResources().getString(R.string.create_child_mark);
    } else {
      dialogTitle = getContext().getResources().getString(R.string.edit_mark);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(dialogTitle);
    builder.setView(dialogView);
    builder.setNegativeButton(R.string.cancel, null);
    builder.setPositiveButton(
        R.string.Dialog_EditNote_UnsupportedOK,
        (dialog, which) -> {
          applyBookmarkEdit(editTitle, editPage, requestType, item, type, dialog, which);
        });
    AlertDialog dialog = builder.create();
    String finalDefaultTitle = defaultTitle;
    if (editTitle != null && context != null) {
      // The keyboard request waits until the dialog is actually on screen.
      dialog.setOnShowListener(d -> focusDialogInput(editTitle, d));
    }

    dialog.show();
    ChangeViewColorController.updateAlertDialogButtonColor(this.context, dialog);
    // The positive button exists only after show(), so its color and enabled state are set from
    // here on.
    Button confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (confirmButton == null || context == null) {
      return;
    }

    confirmButton.setTextColor(context.getColorStateList(R.color.selector_button_text));
    int finalDefaultVersion = defaultVersion;
    // For example, with 10 pages and a default page of 12, the warning turns red and OK stays
    // disabled until the page is corrected.
    updateWarnText(finalDefaultVersion, textWarn);
    updateConfirmButtonState(finalDefaultTitle, finalDefaultVersion, confirmButton);

    if (editPage != null) {
      // Every edit of the page field re-parses it. Text that is not a number parses to -1, which
      // disables OK and shows the warning.
      editPage.addTextChangedListener(
          new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              String value = s.toString();
              int version = parsePageNumber(value);
              updateWarnText(version, textWarn);
              String title =
                  editTitle != null ? editTitle.getText().toString() : "";
              updateConfirmButtonState(title, version, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
          });
    }

    if (editTitle != null) {
      // Title edits re-check OK against the current page text; only the page field updates the
      // warning.
      editTitle.addTextChangedListener(
          new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              String title = s.toString();
              String pageText = editPage != null ? editPage.getText().toString() : "";
              int version = parsePageNumber(pageText);
              updateConfirmButtonState(title, version, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
          });
    }
  }

  /**
   * Runs when OK is pressed. It does nothing if either field is empty, the manager is missing or
   * the page does not parse. Adds create a top-level bookmark and insert it after the top-level
   * bookmark returned by findPrecedingTopLevel. Other requests go through addBookmarkOfType with
   * the dialog's type. The result is selected, the grid jumps to its page and the list panel is
   * shown.
   */
  private void applyBookmarkEdit(
      HwEditText editTitle,
      HwEditText editPage,
      int requestType,
      Bookmark item,
      int type,
      DialogInterface dialog,
      int which) {
    String title = "";
    if (editTitle != null) {
      title = editTitle.getText().toString();
    }

    String page = "";
    if (editPage != null) {
      page = editPage.getText().toString();
    }

    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(page)) {
      NotePadLog.error(TAG, "editTitle or editPage is isEmpty");
      return;
    }

    if (bookmarkManager == null) {
      NotePadLog.error(TAG, "mBookMarkManger is null");
      return;
    }

    int version = parsePageNumber(page);
    if (version == -1) {
      return;
    }

    if (requestType == ADD_BOOKMARK_ALL_TAB) {
      Bookmark newBook = bookmarkManager.createTopLevelBookmark(title, version);
      Bookmark lastTopLevel = bookmarkManager.findPrecedingTopLevel(newBook);
      bookmarkManager.addSiblingBookmark(lastTopLevel, newBook);
      if (bookmarkAdapter != null) {
        bookmarkAdapter.setSelectedBookmark(newBook);
      }
      NotePadReporter.reportBookmarkOperation(2);
    } else {
      Bookmark modified = bookmarkManager.addBookmarkOfType(item, type, title, version);
      if (bookmarkAdapter != null) {
        bookmarkAdapter.setSelectedBookmark(modified);
      }
    }
    // Page N maps to index N-1 of previewAllList.
    int index = version - 1;
    if (previewAdapter != null && index >= 0) {
      previewAdapter.handleJumpClick(previewAllList.get(index).getPageUuid(), index);
    }
    if (bookmarkAdapter != null) {
      bookmarkAdapter.refreshItems();
      showStateViews(STATE_LIST);
    }
    if (operateListener != null) {
      operateListener.onOperationDone();
    }
  }

  /**
   * Requests the soft keyboard for the title field 100 ms after the dialog appears, then selects
   * the title text.
   */
  private void focusDialogInput(HwEditText editTitle, DialogInterface dialog) {
    editTitle.postDelayed(
        () -> {
          InputMethodManager inputMethodManager =
              (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editTitle, 1);
          }
          editTitle.selectAll();
        },
        HANDLE_DIALOG_EDIT_TEXT_DELAY);
  }

  /**
   * Syncs the counter and arrows to a 0-based page index: the field shows index+1, backward is
   * disabled on the first page and forward on the last. With 5 pages and index 4, the field reads
   * 5 of 5 and only backward stays active. An out-of-range index changes nothing.
   */
  private void updateJumpButtonStatus(int pageIndex) {
    if (previewAllList == null) {
      NotePadLog.warn(TAG, "updateJumpBtnStatus: mPreviewAllList is null");
      return;
    }
    int totalCount = previewAllList.size();
    if (pageIndex < 0 || pageIndex >= totalCount) {
      // 序号有误，错误日志提示并返回
      NotePadLog.warn(TAG, "updateJumpBtnStatus: num is wrong");
      return;
    }
    if (totalPageNum != null) {
      totalPageNum.setText(totalCount + "");
    }
    if (currentPageNum != null) {
      currentPageNum.setText((pageIndex + 1) + "");
      // The cursor moves to the end of the new number.
      currentPageNum.setSelection(currentPageNum.getText().length());
    }
    if (jumpBackward != null) {
      jumpBackward.setEnabled(pageIndex != 0);
      updateJumpButton(jumpBackward, 180, pageIndex != 0);
    }
    if (jumpForward != null) {
      jumpForward.setEnabled(pageIndex + 1 != totalCount);
      updateJumpButton(jumpForward, 0, pageIndex + 1 != totalCount);
    }
  }

  /**
   * Returns -1 for empty or non-numeric text. Valid pages start at 1, so callers treat -1 as out
   * of range.
   */
  private int parsePageNumber(String input) {
    try {
      return Integer.parseInt(input);
    } catch (NumberFormatException e) {
      NotePadLog.error(TAG, "Failed to parse version:" + input);
      return -1;
    }
  }

  /**
   * A page inside the range shows the chosen page with the 1-to-count bounds in the secondary
   * color. Otherwise only the bounds are shown, in the warning color. The count is
   * entityPageList's size.
   */
  private void updateWarnText(int version, HwTextView view) {
    if (context == null || view == null) {
      NotePadLog.error(TAG, "updateWarnTextView: param must not be null");
      return;
    }
    int totalCount = entityPageList.size();
    if (version >= 1 && version <= totalCount) {
      view.setText(
          context.getString(R.string.warn_bookmark_prompt, version, 1, totalCount));
      view.setTextColor(context.getColor(R.color.text_color_secondary));
    } else {
      view.setText(context.getString(R.string.warn_bookmark_page_prompt, 1, totalCount));
      view.setTextColor(context.getColor(R.color.smart_correct_light));
    }
  }

  /**
   * The button is enabled only for a non-empty title and a page from 1 to the page count.
   */
  private void updateConfirmButtonState(String title, int version, Button button) {
    if (TextUtils.isEmpty(title)) {
      button.setEnabled(false);
      return;
    }
    int totalCount = entityPageList.size();
    if (version < 1 || version > totalCount) {
      button.setEnabled(false);
    } else {
      button.setEnabled(true);
    }
  }

  /**
   * Assumes the GridLayoutManager installed by setPreviewData.
   */
  public int getColumnCount() {
    int spanCount = ((GridLayoutManager) previewListView.getLayoutManager()).getSpanCount();
    SearchLogger.logDebug(TAG, "column:" + spanCount);
    return spanCount;
  }

  /**
   * Posts the scroll to the main looper, so it runs after work already queued there, such as
   * layout passes after span or list changes.
   */
  private void scrollToSpecifyPage(int pageIndex) {
    if (mainHandler == null || previewListView == null) {
      NotePadLog.error(TAG, "scrollToSpecifyPage: mHandler or mPreviewListView is null");
      return;
    }
    mainHandler.post(() -> jumpToPosition(pageIndex));
  }

  /**
   * GridLayoutManager extends LinearLayoutManager, so this check passes for the grid, and the
   * page's row is placed at the top.
   */
  private void jumpToPosition(int position) {
    NotePadLog.info(TAG, "jump to position: " + position);
    if (previewListView.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager layoutManager =
          (LinearLayoutManager) previewListView.getLayoutManager();
      layoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  /**
   * Scrolls only when the target lies outside the visible range, so entering a page already on
   * screen leaves the list still.
   */
  private void scrollToPageIfHidden(int targetPage) {
    if (mainHandler != null
        && previewListView != null
        && previewListView.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager layoutManager =
          (LinearLayoutManager) previewListView.getLayoutManager();
      int firstVisible = layoutManager.findFirstVisibleItemPosition();
      int lastVisible = layoutManager.findLastVisibleItemPosition();
      if (targetPage < firstVisible || targetPage > lastVisible) {
        layoutManager.scrollToPositionWithOffset(targetPage, 0);
      }
    }
  }

  /**
   * Starts AI bookmark generation. If the smart bookmark setting is not allowed, the notice dialog
   * asks first, and only agreement continues. Both paths then run checkPrivacyAndInit and hide the
   * empty view. setSmartBookmarkDialog must have been called before the not-allowed path can run.
   */
  private void showSmartBookmarkPrompt() {
    boolean isAllowed = SettingsUtils.isSmartBookmarkAllowed(context, true);
    if (!isAllowed) {
      smartBookmarkDialog.showDialog(
          new SmartBookmarkNoticeDialog.PrivacyListener() {
            @Override
            public void onPrivacyDisagree() {
            }

            @Override
            public void onPrivacyAgree() {
              if (bookmarkManager != null) {
                bookmarkManager.checkPrivacyAndInit();
              }
              bookmarkEmptyLayout.setVisibility(View.GONE);
            }
          });
    } else {
      if (bookmarkManager != null) {
        bookmarkManager.checkPrivacyAndInit();
      }
      bookmarkEmptyLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Share requests go straight to the host, together with the anchor view and 0-based positions.
   */
  public void sharePages(View view, int... positions) {
    if (operateListener != null) {
      operateListener.onSharePages(view, positions);
    }
  }

  /**
   * Returns an empty string when there is no adapter or when the current index falls outside
   * previewAllList.
   */
  public String getCurrentPageUuid() {
    if (previewAdapter == null || previewAllList == null) {
      NotePadLog.warn(TAG, "getCurrentPageUuid: mPdfPreviewAdapter or mPreviewAllList is null");
      return "";
    }
    int currentPage = previewAdapter.getCurrentPage();
    if (currentPage < 0 || currentPage >= previewAllList.size()) {
      NotePadLog.warn(TAG, "getCurrentPageUuid: current page out of range");
      return "";
    }
    return previewAllList.get(currentPage).getPageUuid();
  }

  /**
   * Returns -1 while no adapter exists.
   */
  public int getCurrentPage() {
    if (previewAdapter == null) {
      NotePadLog.warn(TAG, "getCurrentPage: mPdfPreviewAdapter is null");
      return -1;
    }
    return previewAdapter.getCurrentPage();
  }

  /**
   * Called when the editor's page changes. It moves the adapter's current page, scrolls to it, and
   * updates the arrows and the bookmark highlight. The listener is informed unless the adapter
   * reports that the jump started in this preview.
   */
  public void updateCurrentPage(int position) {
    if (previewAdapter == null) {
      NotePadLog.error(TAG, "updateCurrentPage: mPdfPreviewAdapter is null");
      return;
    }
    previewAdapter.setCurrentPage(position);
    if (previewListView != null) {
      // In a filtered tab, list positions differ from page indices, so the page's uuid is looked
      // up in the shown list. If the page is filtered out, nothing scrolls.
      if (subTabWidget != null
          && subTabWidget.getSelectedSubTabPostion() != 0
          && position >= 0
          && position < previewAllList.size()
          && previewAllList.get(position) != null
          && previewAdapter.getPreviewList() != null) {
        for (int i = 0; i < previewAdapter.getPreviewList().size(); i++) {
          if (TextUtils.equals(
              previewAdapter.getPreviewList().get(i).getPageUuid(),
              previewAllList.get(position).getPageUuid())) {
            previewListView.scrollToPosition(i);
            break;
          }
        }
      } else {
        previewListView.scrollToPosition(position);
      }
    }
    updateJumpButtonStatus(position);
    if (operateListener != null && !previewAdapter.isJumpFromPreview()) {
      operateListener.onCurrentPageChanged(this, position);
    }
    if (bookmarkAdapter != null) {
      // The bookmark adapter works with 1-based pages.
      bookmarkAdapter.setCurrentPage(position + 1);
    }
  }

  /**
   * Lets the search view hand control back to the host.
   */
  public void onSearchBack() {
    if (operateListener != null) {
      operateListener.onSearchBack(this);
    } else {
      SearchLogger.logWarning(TAG, "onSearchBack mOnOperateListener is null");
    }
  }

  public void clearInputFocus() {
    if (currentPageNum != null) {
      currentPageNum.clearFocus();
    }
  }

  /**
   * true dims the search bar to 38% opacity while selection mode is active, and false restores
   * full opacity.
   */
  private void setSearchViewState(boolean disable) {
    if (searchView != null) {
      searchView.setAlpha(disable ? 0.38f : 1.0f);
    } else {
      SearchLogger.logWarning(TAG, "setSearchViewState mSearchView is null");
    }
  }

  /**
   * Leaves selection mode. It hides the header and toolbar, restores the jump tool and counter,
   * turns off delete mode and undims search. The outline tab is restored according to the outline
   * ability, and dragging is re-enabled for editable notes.
   */
  public void hideSelectViews() {
    if (multiSelectTitle != null) {
      multiSelectTitle.setVisibility(View.GONE);
    }
    if (selectModeTool != null) {
      selectModeTool.setVisibility(View.GONE);
    }
    if (jumpToolLayout != null && previewAdapter != null) {
      jumpToolLayout.setVisibility(View.VISIBLE);
      updateJumpButtonStatus(previewAdapter.getCurrentPage());
    }
    if (previewAdapter != null) {
      previewAdapter.setDeleteMode(false);
      previewAdapter.setNoteEngine(noteEngine);
      previewAdapter.notifyDataSetChanged();
      setSearchViewState(false);
      if (subTabWidget != null) {
        if (CommonUtils2.getOutlineAbility(context) == 2
            || CommonUtils2.getOutlineAbility(context) == 1) {
          subTabWidget.getSubTabViewAt(3).setVisibility(View.VISIBLE);
        } else {
          subTabWidget.getSubTabViewAt(3).setVisibility(View.GONE);
        }
      }
    }
    setPageItemCanMove(noteEngine != null && noteEngine.getNoteMode() != EnumNoteMode.READ_ONLY);
  }

  /**
   * Refills the existing list instead of replacing it, because setPreviewData and the all tab hand
   * this instance to the adapter. Cached thumbnails are released before the tab refresh rebinds
   * the items.
   */
  public void updatePreviewList(CopyOnWriteArrayList<PreviewPageItem> newList, IHnNoteEngine engine) {
    previewAllList.clear();
    previewAllList.addAll(newList);
    this.noteEngine = engine;
    if (previewAdapter != null) {
      previewAdapter.setNoteEngine(engine);
      previewAdapter.releaseBitmaps();
    }
    onMarkModeClick();
  }

  /**
   * Closes the page menu only if it is still showing.
   */
  public void dismissPageMenu() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  public void dismissBookmarkMenu() {
    if (bookmarkMenu != null) {
      bookmarkMenu.dismiss();
    }
  }

  /**
   * The refresh is posted to the main looper, so callers on any thread can use this method.
   */
  public void notifyBookmarkChanged() {
    mainHandler.post(() -> refreshBookmarkItems());
  }

  private void refreshBookmarkItems() {
    if (bookmarkAdapter != null) {
      bookmarkAdapter.refreshItems();
    }
  }

  /**
   * Drops every cached thumbnail and rebinds all items, so the thumbnails are produced again.
   */
  public void reloadPreviewAdapter() {
    previewAdapter.releaseBitmaps();
    previewAdapter.notifyDataSetChanged();
  }

  public void notifyAdapterChanged() {
    if (previewAdapter != null) {
      previewAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Converts the selected 0-based positions into an int array for onDeletePages; the host performs
   * the deletion.
   */
  public void batchDeletePages() {
    if (previewAdapter == null || operateListener == null) {
      NotePadLog.warn(TAG, "deleteMultiPage: mPdfPreviewAdapter or mOnOperateListener is null");
      return;
    }
    List<Integer> selectedPages = previewAdapter.getSelectedPositions();
    if (selectedPages == null) {
      NotePadLog.warn(TAG, "batchDeletePdfPage: selectedPages is null");
      return;
    }
    int[] pos = new int[selectedPages.size()];
    for (int i = 0; i < selectedPages.size(); i++) {
      pos[i] = selectedPages.get(i);
    }
    operateListener.onDeletePages(pos);
  }

  /**
   * Reads the bottom bar's current bottom margin, or 0 when the bar or its params are missing.
   */
  public int getBottomMargin() {
    if (bottomBlurLayout == null || bottomBlurLayout.getLayoutParams() == null) {
      return 0;
    }
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) bottomBlurLayout.getLayoutParams();
    return params.bottomMargin;
  }

  /**
   * Redraws one page's thumbnail after its content changes. It is skipped in the outline tab and
   * for unknown uuids. The handwriting flag is recomputed from the page editor, the cached bitmap
   * is evicted, and a new thumbnail is rendered by a background task.
   */
  public void notifyPreviewPageChanged(String pageUuid) {
    if (previewAdapter == null || previewAllList == null) {
      NotePadLog.warn(TAG, "notifyPreviewLayout: mPdfPreviewAdapter or mPreviewAllList is null");
      return;
    }
    if (subTabWidget != null && subTabWidget.getSelectedSubTabPostion() == 3) {
      return;
    }
    PreviewPageItem bean =
        previewAllList.stream()
            .filter(preview -> TextUtils.equals(pageUuid, preview.getPageUuid()))
            .findFirst()
            .orElse(null);
    if (bean == null) {
      NotePadLog.warn(TAG, "onUndoTaskChangedPage: bean is null");
      return;
    }
    if (noteEngine != null
        && noteEngine.getNoteEditor() != null
        && noteEngine.getNoteEditor().getPageEditor() != null) {
      // A page counts as handwritten when the page editor reports it as not empty.
      bean.setHasGraffiti(!noteEngine.getNoteEditor().getPageEditor().isEmpty(pageUuid));
    }
    previewAdapter.evictBitmap(pageUuid);
    ThreadManager.getInstance()
        .submitWithExecutor(
            new BaseAsyncTask() {
              @Override
              protected Bitmap doInBackground(Object[] objects) {
                PdfPageState pdfPageState =
                    entityPageList.stream()
                        .filter(
                            pageState -> TextUtils.equals(pageState.getEntityPage().uuid, bean.getPageUuid()))
                        .findFirst()
                        .orElse(null);
                if (pdfPageState == null) {
                  NotePadLog.error(TAG, "entityPage is null, return");
                  return null;
                }
                Bitmap bitmap =
                    BitmapUtils2.getPageThumbnail(
                        bean.getPdfSdk(),
                        pdfPageState.getEntityPage(),
                        noteEngine.getNoteEditor(),
                        BitmapUtils2.BitmapType.TYPE_FOR_PREVIEW,
                        0,
                        Boolean.FALSE,
                        context);
                NotePadLog.info(TAG, "bitmap from getAllMergeBitmap");
                return bitmap;
              }

              @Override
              protected void onPostExecute(Object bitmap) {
                super.onPostExecute(bitmap);
                if (previewAdapter != null) {
                  Map<String, PdfPreviewAdapter.PreviewViewHolder> viewHolderMap =
                      previewAdapter.getViewHolderMap();
                  if (viewHolderMap != null && viewHolderMap.containsKey(pageUuid)) {
                    PdfPreviewAdapter.PreviewViewHolder viewHolder =
                        viewHolderMap.get(pageUuid);
                    if (viewHolder != null) {
                      viewHolder.getPageImage().setImageBitmap((Bitmap) bitmap);
                    }
                  }
                }
              }
            });
  }

  /**
   * A mark value of 1 sets the mark and any other value clears it. The host is told first, then
   * the current tab refreshes, so the marked tab's filter sees the change.
   */
  public void notifyPreviewMarkChange(String pageUuid, int mark) {
    onMarkChanged(pageUuid, mark);
    if (previewAllList == null) {
      NotePadLog.error(TAG, "notifyPreviewMarkChange mPreviewAllList is null");
      return;
    }
    PreviewPageItem bean =
        previewAllList.stream()
            .filter(preview -> TextUtils.equals(pageUuid, preview.getPageUuid()))
            .findFirst()
            .orElse(null);
    if (bean != null) {
      bean.setMark(mark == 1);
      onMarkModeClick();
    } else {
      NotePadLog.error(TAG, "notifyPreviewMarkChange bean is null");
    }
  }

  public boolean getIfExpandState() {
    return expandState;
  }

  /**
   * Unregisters the callback that setBookMarkManager added.
   */
  public void removeDataStateCallback() {
    if (bookmarkManager != null) {
      bookmarkManager.removeDataStateCallback(dataStateCallback);
    }
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public boolean getSelectMode() {
    return isSelectMode();
  }

  /**
   * Releases the adapter's load helper, then tears down the whole grid.
   */
  public void releaseAdapter() {
    if (previewAdapter != null) {
      previewAdapter.releaseLoadHelper();
    }
    releaseResources();
  }

  /**
   * Tears down the page grid. It unbinds the adapter, detaches the drag helper, empties and
   * releases the adapter, recycles each item's merged bitmap and clears the items. The adapter
   * field is nulled, so page methods do nothing until setPreviewData runs again.
   */
  public void releaseResources() {
    if (previewListView != null) {
      previewListView.setAdapter(null);
    }
    if (itemTouchHelper != null) {
      itemTouchHelper.attachToRecyclerView(null);
      itemTouchHelper = null;
    }
    if (previewAdapter != null) {
      previewAdapter.setNoteEngine(null);
      previewAdapter.setPreviewList(new CopyOnWriteArrayList<>());
      previewAdapter.releaseBitmaps();
      previewAdapter.releaseLoadHelper();
      previewAdapter = null;
    }
    if (previewAllList != null) {
      for (PreviewPageItem item : previewAllList) {
        item.recycleMerge();
      }
      previewAllList.clear();
    }
    expandState = false;
  }

  /**
   * Replaces the page list used by onPageMoved, the bookmark dialog and thumbnail rendering; the
   * adapter and BookmarkManager keep whatever they were given before.
   */
  public void setEntityPageListOrder(List<PdfPageState> pdfList) {
    entityPageList = pdfList;
  }

  public void setNoteEngine(IHnNoteEngine engine) {
    noteEngine = engine;
  }

  public void setNoteUuid(String noteUuid) {
    this.noteUuid = noteUuid;
  }

  public void setOperateListener(OperateListener operateListener) {
    this.operateListener = operateListener;
  }

  /**
   * The flag is passed to the adapter's setLocked unchanged.
   */
  public void setPageItemCanMove(boolean isCanMove) {
    if (previewAdapter == null) {
      NotePadLog.error(TAG, "setPageItemCanMove: mPdfPreviewAdapter is null");
      return;
    }
    NotePadLog.info(TAG, "setPageItemCanMove---isCanMove:" + isCanMove);
    previewAdapter.setLocked(isCanMove);
  }

  /**
   * Ends a page drag in progress: the list gets a cancel event, on which the touch helper drops
   * the dragged page where it stands.
   */
  public void cancelItemMove() {
    if (previewListView == null || itemTouchHelper == null) {
      return;
    }
    long now = SystemClock.uptimeMillis();
    // A synthetic cancel event at (0,0) with the current time; it is recycled once it has been
    // dispatched.
    MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
    previewListView.dispatchTouchEvent(cancelEvent);
    cancelEvent.recycle();
  }

  /**
   * Ends the running item animations of the page and bookmark lists before the layout is released.
   */
  public void cancelAnimations() {
    if (previewListView != null && previewListView.getItemAnimator() != null) {
      previewListView.getItemAnimator().endAnimations();
    }
    if (bookmarkListView != null && bookmarkListView.getItemAnimator() != null) {
      bookmarkListView.getItemAnimator().endAnimations();
    }
  }

  /**
   * Forwards whether the page is being scaled to the adapter.
   */
  public void setScaleStatus(boolean isScale) {
    if (previewAdapter == null) {
      NotePadLog.error(TAG, "setScaleStatus: mPdfPreviewAdapter is null");
      return;
    }
    previewAdapter.setScaling(isScale);
  }

  public void setSmartBookmarkDialog(SmartBookmarkNoticeDialog dialog) {
    smartBookmarkDialog = dialog;
  }

  /**
   * Connects the outline panel. The manager gets the progress views and the page list, both
   * bookmark lists are built, and the data callback is registered last, once the adapters it
   * updates exist. A null manager is rejected with a log.
   */
  public void setBookMarkManager(BookmarkManager bookMarkManager) {
    if (bookMarkManager == null) {
      NotePadLog.error(TAG, "setBookMarkManager: bookmarkManager must not be null");
      return;
    }
    this.bookmarkManager = bookMarkManager;
    bookMarkManager.bindPlayerViews(
        loadingVideo, textStreamingView, stopAigcBookmarkButton, coverImageView);
    bookMarkManager.setPageItems(entityPageList);
    initBookmarkList();
    setupConfirmList();
    bookMarkManager.addDataStateCallback(dataStateCallback);
  }

  /**
   * Sets the bottom margin of the bottom bar and zeroes its other margins.
   */
  public void setBottomToolLayoutMargin(int dimension) {
    if (bottomBlurLayout != null) {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) bottomBlurLayout.getLayoutParams();
      params.setMargins(0, 0, 0, dimension);
      bottomBlurLayout.setLayoutParams(params);
    }
  }

  /**
   * Receives BookmarkManager events. Each handler is posted to the main looper, so all view
   * changes run on the UI thread.
   */
  private final BookmarkManager.BookmarkDataStateCallback dataStateCallback =
      new BookmarkManager.BookmarkDataStateCallback() {
        @Override
        public void onBookmarksLoaded() {
          mainHandler.post(() -> handleBookmarksLoaded());
        }

        // With no bookmarks, shows the empty view. Otherwise it refreshes the rows, highlights the
        // editor's current page, and shows the list.
        private void handleBookmarksLoaded() {
          if (bookmarkManager == null || noteEngine == null) {
            return;
          }
          if (CollectionUtils.isEmpty(bookmarkManager.getBookmarks())) {
            showStateViews(STATE_EMPTY);
          } else {
            if (bookmarkAdapter != null) {
              bookmarkAdapter.refreshItems();
            }
            String currentPageUuid = noteEngine.getNoteEditor().getCurrentPageUuid();
            PdfPageState pdfPageState =
                entityPageList.stream()
                    .filter(
                        pageState ->
                            pageState.getEntityPage() != null && currentPageUuid != null && currentPageUuid.equals(pageState.getEntityPage().uuid))
                    .findFirst()
                    .orElse(null);
            if (pdfPageState != null) {
              // indexOf gives the page's position in entityPageList, and adding one turns it into
              // the 1-based page to highlight.
              int index = entityPageList.indexOf(pdfPageState);
              bookmarkAdapter.setCurrentPage(index + 1);
            }
            showStateViews(STATE_LIST);
          }
        }

        @Override
        public void onAigcFailed(int failType) {
          mainHandler.post(() -> handleAigcFailed(failType));
        }

        // Stores the failure kind for a later initOutlineView, then shows the matching fail view,
        // but only while the outline tab is selected or no tab widget exists.
        private void handleAigcFailed(int failType) {
          NotePadLog.info(TAG, "onAIGCFailed failType = " + failType);
          if (bookmarkManager != null) {
            bookmarkManager.setDisplayMode(failType);
          }
          if (subTabWidget == null || subTabWidget.getSelectedSubTabPostion() == 3) {
            if (failType == AIGC_FAIL_RETRY) {
              showStateViews(STATE_FAIL_RETRY);
            } else if (failType == AIGC_FAIL_NO_SUPPORT) {
              showStateViews(STATE_FAIL_NO_SUPPORT);
            }
          }
        }

        @Override
        public void onAigcSuccess() {
          mainHandler.post(() -> handleAigcSuccess());
        }

        // The confirm rows are always refreshed. The confirm panel and its transition animation
        // appear only while the outline tab is selected.
        private void handleAigcSuccess() {
          if (confirmAdapter != null) {
            confirmAdapter.refreshItems();
          }
          if (subTabWidget != null && subTabWidget.getSelectedSubTabPostion() == 3) {
            showStateViews(STATE_CONFIRM);
            if (aigcTransitionView != null) {
              aigcTransitionView.setVisibility(View.VISIBLE);
              aigcTransitionView.startAnimation();
            }
          }
        }

        @Override
        public void onPrivacyAccepted() {
          mainHandler.post(() -> showProgressState());
        }

        // Privacy acceptance switches the outline to the progress panel.
        private void showProgressState() {
          showStateViews(STATE_PROGRESS);
        }
      };

  /**
   * A retry failure shows the retry button and an unsupported failure hides it; any other value
   * only makes the layout visible.
   */
  private void showFailState(int failType) {
    aigcFailLayout.setVisibility(View.VISIBLE);
    if (failType == AIGC_FAIL_RETRY) {
      aiFailText.setText(R.string.ai_fail_please_retry);
      failRetryButton.setVisibility(View.VISIBLE);
    } else if (failType == AIGC_FAIL_NO_SUPPORT) {
      aiFailText.setText(R.string.ai_fail_no_support);
      failRetryButton.setVisibility(View.GONE);
    }
  }

  /**
   * Sets up the empty-outline view and the AI entries. Without AIGC, the not-supported state is
   * shown. Without offline collection, the AI entries are hidden. Otherwise the AI entries get
   * click handlers and appear with gradient text only when hasBookmarkContent is true; if it is
   * false, the plain no-bookmark message shows.
   */
  private void refreshBookmarkState() {
    if (context == null) {
      return;
    }
    boolean aigcAvailable = BookmarkAigcManager.isAigcAvailable(context);
    boolean offlineEnabled = false;
    if (bookmarkManager != null) {
      offlineEnabled = bookmarkManager.isOfflineCollectEnabled();
    }
    boolean hasContent = hasBookmarkContent();
    if (!aigcAvailable) {
      showNoSupportState();
      hideBookmarkViews();
    } else if (!offlineEnabled) {
      hideBookmarkEmptyViews();
      hideAigcViews();
    } else {
      emptyAiBookmarkLayout.setOnClickListener(v -> onEmptyAiBookmarkClick(v));
      bookmarkAigcButton.setOnClickListener(v -> onContentAiBookmarkClick(v));
      if (!hasContent) {
        hideBookmarkEmptyViews();
        hideAigcViews();
        emptyBookmarkImage.setImageDrawable(
            context.getDrawable(R.drawable.bookmark_empty_icon_gray));
        emptyBookmarkText.setText(R.string.tips_no_bookamrk);
      } else {
        showBookmarkEmptyViews();
        emptyBookmarkImage.setImageDrawable(context.getDrawable(R.drawable.bookmark_empty_icon));
        emptyBookmarkText.setText(R.string.tips_ai_bookmark_function);
        HwTextView emptyAiTextView = emptyAiBookmarkLayout.findViewById(R.id.empty_ai_bookmark_text);
        setTextShader(emptyAiTextView);
        showAigcViews();
        HwTextView aigcTextView =
            bookmarkAigcButton.findViewById(R.id.ai_bookmark_content_list_text);
        setTextShader(aigcTextView);
      }
    }
  }

  /**
   * Only the list's AI entry and divider are hidden.
   */
  private void hideBookmarkViews() {
    hideAigcViews();
  }

  /**
   * Callbacks to the host: panel resizing and parent lookup, page operations by 0-based position,
   * selection and sharing, search navigation, and onOperationDone after page and bookmark changes.
   */
  public interface OperateListener {
    void onExpandStateChanged(boolean expandStateChanged);

    void onColumnCountChanged(NotePreviewLayout layout, int newColumns);

    void onSelectionModeEntered();

    FrameLayout getPreviewParent();

    void onPastePage(int pos);

    void onInsertPage(boolean insertAsc, int pos);

    void onMarkChanged(String pageId, int markState);

    void onDeletePages(int... pos);

    void onCurrentPageChanged(NotePreviewLayout view, int newPos);

    void onOperationDone();

    boolean canPaste();

    void onCancelSelect();

    void onSelectShare(View view, int... posArray);

    void jumpToSearch(NotePreviewLayout handWriteGestureFrameLayout);

    void onSharePages(View view, int... posArray);

    void onSearchBack(NotePreviewLayout handWriteGestureFrameLayout);
  }

  /**
   * Handles the toolbar. Delete and share act on the selected positions, the select button enters
   * selection mode and hides the outline tab, and the arrows move one page with bounds checks.
   */
  protected View.OnClickListener clickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          switch (view.getId()) {
            case R.id.select_mode_delete:
              batchDeletePages();
              break;
            case R.id.select_mode_share:
              if (previewAdapter == null || operateListener == null) {
                return;
              }
              List<Integer> selectedPages = previewAdapter.getSelectedPositions();
              if (selectedPages == null) {
                NotePadLog.error(TAG, "shareMorePdfPage: selectedPages is null");
                return;
              }
              int[] pos = new int[selectedPages.size()];
              for (int i = 0; i < selectedPages.size(); i++) {
                pos[i] = selectedPages.get(i);
              }
              operateListener.onSelectShare(selectModeShare, pos);
              break;
            case R.id.select_mode_btn:
              if (previewAdapter != null) {
                previewAdapter.enterSelectionMode();
              }
              if (subTabWidget != null) {
                subTabWidget.getSubTabViewAt(3).setVisibility(View.GONE);
              }
              break;
            case R.id.jump_forward:
              if (previewAdapter == null) {
                return;
              }
              int pageIndex = previewAdapter.getCurrentPage();
              int pageCount = previewAllList.size();
              // Moving forward needs a valid current index with a page after it; for example,
              // index 4 of 5 stops here.
              if (pageIndex < 0 || pageIndex + 1 >= pageCount) {
                break;
              }
              previewAdapter.handleJumpClick(
                  previewAllList.get(pageIndex + 1).getPageUuid(), pageIndex + 1);
              updateJumpButtonStatus(pageIndex + 1);
              if (mainHandler != null && previewListView != null) {
                // The scroll is posted to the main looper, then puts the new page's row at the
                // top.
                mainHandler.post(
                    () -> {
                      if (previewListView.getLayoutManager()
                          instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager =
                            (LinearLayoutManager) previewListView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(pageIndex + 1, 0);
                      }
                    });
              }
              break;
            case R.id.jump_backward:
              if (previewAdapter == null) {
                return;
              }
              int pageIndex2 = previewAdapter.getCurrentPage();
              int pageCount2 = previewAllList.size();
              // Moving backward needs an index of at least 1 that is still inside the list.
              if (pageIndex2 - 1 < 0 || pageIndex2 >= pageCount2) {
                break;
              }
              previewAdapter.handleJumpClick(
                  previewAllList.get(pageIndex2 - 1).getPageUuid(), pageIndex2 - 1);
              updateJumpButtonStatus(pageIndex2 - 1);
              if (mainHandler != null && previewListView != null) {
                mainHandler.post(
                    () -> {
                      if (previewListView.getLayoutManager()
                          instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager =
                            (LinearLayoutManager) previewListView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(pageIndex2 - 1, 0);
                      }
                    });
              }
              break;
            default:
              break;
          }
        }
      };

  /**
   * Handles the editor action of the page-number field, and only action id 6 is accepted. Input
   * outside 1 to the page count, or non-numeric input, falls back to the current page, which only
   * restores the field. With 8 pages on page 3, typing 6 jumps to index 5, while typing 0 or 20
   * restores 3. Focus is cleared either way, and false is returned.
   */
  protected EditText.OnEditorActionListener editorActionListener =
      new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView editor, int actionId, KeyEvent event) {
          if (actionId != 6) {
            NotePadLog.error(TAG, "onEditorAction: actionId error, actionId = " + actionId);
            return false;
          }
          if (previewAdapter == null
              || previewAllList == null) {
            NotePadLog.error(
                TAG, "onEditorAction: mPdfPreviewAdapter is nullor mPreviewAllList or mCurrentPageEdit is null");
            return false;
          }
          if (editor.getText() == null) {
            NotePadLog.error(TAG, "onEditorAction: input text is null");
            return false;
          }
          String inputText = editor.getText().toString();
          int currentPageIndex = previewAdapter.getCurrentPage();
          int targetPageIndex = currentPageIndex;
          try {
            int page = Integer.parseInt(inputText);
            if (page <= 0 || page > previewAllList.size()) {
              page = currentPageIndex + 1;
            }
            targetPageIndex = page - 1;
          } catch (NumberFormatException e) {
            NotePadLog.error(
                TAG, "onEditorAction: text format wrong, inputText = " + inputText);
          }
          if (targetPageIndex == currentPageIndex
              || previewAllList.get(targetPageIndex) == null) {
            if (currentPageNum != null) {
              currentPageNum.setText((currentPageIndex + 1) + "");
              currentPageNum.setSelection(currentPageNum.getText().length());
            }
          } else {
            updateJumpButtonStatus(targetPageIndex);
            previewAdapter.handleJumpClick(
                previewAllList.get(targetPageIndex).getPageUuid(), targetPageIndex);
            // The list moves only if the target page is off screen.
            scrollToPageIfHidden(targetPageIndex);
          }
          if (currentPageNum != null) {
            currentPageNum.clearFocus();
          }
          return false;
        }
      };

  /**
   * Builds the list shown in the confirm panel, a BookmarkAdapter created with its second argument
   * true. Taps jump to the page, toggles fold rows, and the edit button does nothing. It also
   * wires the confirm button to restoreBackup, give up to reset, the retry row to the
   * smart-bookmark prompt, and the feedback icon to its popup.
   */
  private void setupConfirmList() {
    if (confirmListView == null) {
      return;
    }

    confirmAdapter = new BookmarkAdapter(bookmarkManager, true, isFloating);
    confirmListView.setLayoutManager(new LinearLayoutManager(getContext()));
    int marginBottom = CommonUtils2.dpToPx(context, 24);
    confirmListView.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(
              Rect outRect,
              View view,
              RecyclerView parent,
              RecyclerView.State state) {
            if (parent.getAdapter() == null) {
              return;
            }
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            if (itemCount > 0 && position == itemCount - 1) {
              outRect.bottom = marginBottom;
            }
          }
        });

    confirmAdapter.setOnItemClickListener(
        new BookmarkAdapter.BookmarkItemListener() {
          @Override
          public void onItemClick(int position) {
            Bookmark item = confirmAdapter.getItem(position);
            int pageNum = item.getPageNum();
            int index = pageNum - 1;
            if (index >= 0 && index < previewAllList.size()) {
              if (previewAdapter != null) {
                previewAdapter.handleJumpClick(previewAllList.get(index).getPageUuid(), index);
              }
            } else {
              NotePadLog.info(TAG, "onItemClick  num is wrong:" + index);
            }
          }

          @Override
          public void onExpandToggle(int position) {
            Bookmark item = confirmAdapter.getItem(position);
            if (bookmarkManager != null) {
              bookmarkManager.openOrFoldItem(item);
              confirmAdapter.refreshItems();
            }
          }

          @Override
          public void onEditorClick(int position) {
            // 确认页目录不支持长按弹出框
          }
        });

    confirmListView.setAdapter(confirmAdapter);

    confirmButton.setOnClickListener(
        v -> {
          if (bookmarkManager != null) {
            bookmarkManager.restoreBackup();
          }
        });

    giveUpButton.setOnClickListener(
        v -> {
          if (bookmarkManager != null) {
            bookmarkManager.reset();
          }
        });

    retryLayout.setOnClickListener(
        v -> {
          showSmartBookmarkPrompt();
          NotePadReporter.reportAiButtonClick(2);
        });
    feedbackIcon.setOnClickListener(v -> showFeedbackPopup());
  }

  /**
   * Shows a focusable popup whose right edge lines up with the feedback icon's right edge, placed
   * its own height above the icon and then moved down by a net 8 dp. With the icon top at 1000 px,
   * a 200 px popup and 8 dp at 24 px: 1000 - 200 - 24 + 48 = 824, so the popup overlaps the icon's
   * top by 24 px.
   */
  private void showFeedbackPopup() {
    Context ctx = getContext();
    View view = LayoutInflater.from(ctx).inflate(R.layout.layout_feedback_popup, null);

    // 创建PopupWindow
    HwPopupWindow popupWindow =
        new HwPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);

    // 设置点击事件
    view.findViewById(R.id.ll_feedback)
        .setOnClickListener(
            v -> {
              // Opens the feedback screen, then closes the popup.
              MeetSummaryUtils.openFeedbackWithScope(ctx, null, true);
              popupWindow.dismiss();
            });

    // 显示PopupWindow
    int[] location = new int[2];
    feedbackIcon.getLocationInWindow(location);
    int x = location[0];
    int y = location[1];
    int width = feedbackIcon.getWidth();
    feedbackIcon.getHeight();

    // Measuring with unspecified specs gives the popup's natural size before it is placed.
    view.measure(0, 0);
    int viewWidth = view.getMeasuredWidth();
    int viewHeight = view.getMeasuredHeight();
    // 计算原始Y坐标
    int originalY = y - viewHeight - CommonUtils2.dpToPx(context, 8);

    // 向下移动8dp
    int marginBottom = CommonUtils2.dpToPx(context, 16);
    int newY = originalY + marginBottom;

    popupWindow.showAtLocation(feedbackIcon, 0, x + width - viewWidth, newY);
  }
}
