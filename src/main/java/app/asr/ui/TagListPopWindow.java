/*
 * Builds a bottom-sheet popup with two lists, tag marks and audio recordings, switched by a radio
 * group. Each show inflates a fresh sheet in initPopView, fills the adapter for the chosen tab,
 * wraps the sheet in an HwPopupWindow and shows it at the bottom of the anchor view. Both lists
 * use ItemAdapter, which maps each row's view type to an ItemRender kept in renderMap and may
 * append a spacer footer row. Row actions go through two DelegatingCallback objects that are
 * created once, so the real callbacks can be set before or after a show. dismiss collapses the
 * sheet, and the sheet's state listener then calls onDismissed, which releases the window and runs
 * the stored callbacks.
 */
package app.asr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.gson.JsonObject;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.VoiceInfoEntity;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import app.qualanex.VoiceLogger;
import app.report.ReporterHolder;
import app.voice.util.CommonUtils2;
import app.voice.util.TimeUtils2;
import app.threading.MainHandler;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.UiUtils2;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.BottomSheetHelper;
import app.pelrivex.util.PopupWindowUtils;
import fenvabex.DialogUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 标签列表弹窗
 */
public class TagListPopWindow {

    private static final String TAG = "TagListPopWindow";

    /**
     * Gap in dp between rows in both lists; it is converted to pixels for VerticalSpaceDecoration.
     */
    private static final double MARGIN_12_DP = 12;

    /**
     * Used as the tab id, as the ListItem view type, as the renderMap key and as the reported TAB
     * value. It must stay distinct from VOICE_TAB_TYPE and from the footer view type 1000.
     */
    static final int TAG_TAB_TYPE = 1;

    /**
     * Audio counterpart of TAG_TAB_TYPE, used in the same four roles.
     */
    private static final int VOICE_TAB_TYPE = 2;

    private final Context context;

    private final View anchorView;

    /**
     * A new window is created on every show and set back to null in onDismissed; isShowing depends
     * on this field.
     */
    private HwPopupWindow popWindow;

    /**
     * A fresh sheet is inflated on every show and the reference is dropped in onDismissed, so
     * several methods treat null as meaning no sheet is up.
     */
    private HwBottomSheet bottomSheet;

    private BottomSheetHelper mBottomSheetHelper;

    /**
     * Filled once in the constructor; adapters reach it through getRender, so a view type resolves
     * to its render.
     */
    private final SparseArray<ItemRender> renderMap = new SparseArray<>();

    private HwRecyclerView tagRecyclerView;

    private HwRecyclerView audioRecyclerView;

    private HnRadioGroup mRadioGroup;

    /**
     * Baseline that ConfigChangeListener compares against; it is null until the first show.
     */
    private Configuration configuration;

    private View noDataView;

    private HwTextView mTitleTextView;

    /**
     * Never null after setMarkList. The caller's list is kept by reference and sorted in place by
     * setupMarkAdapter.
     */
    private List<VoiceMarkEntity> markList = new ArrayList<>();

    /**
     * Kept by reference; updateAudioPlaying changes the playing flag on its entries directly.
     */
    private List<VoiceInfoEntity> audioList = new ArrayList<>();

    /**
     * Runs from onDismissed every time the sheet closes.
     */
    private Runnable showCallback;

    /**
     * One-shot: it is cleared right after it runs in onDismissed.
     */
    private Runnable dismissCallback;

    /**
     * Read only in initPopView, so a change takes effect on the next show.
     */
    private boolean mRadioGroupVisible = true;

    /**
     * AudioItemRender keeps its own copy, and setRecording updates both.
     */
    private boolean isRecording;

    // 标签tab
    private int mTab = TAG_TAB_TYPE;

    /**
     * Reported as SOURCE in buildTabParams.
     */
    private int mSource = 2;

    /**
     * Handed to MarkItemRender once; setTagOperationCallback only swaps the target inside it, so
     * renders never need rewiring.
     */
    private DelegatingCallback<VoiceMarkEntity> tagCallback = new DelegatingCallback<>();

    private DelegatingCallback<VoiceInfoEntity> audioCallback = new DelegatingCallback<>();

    /**
     * Renders and the bottom-sheet helper are created once here and reused across every show.
     */
    public TagListPopWindow(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        initRenders();
        mBottomSheetHelper = new BottomSheetHelper(context);
    }

    /**
     * ViewHolder 接口
     * 用于定义如何创建和绑定 ViewHolder
     */
    public interface ItemRender {
        /**
         * Called by ItemAdapter.onCreateViewHolder for the view type this render is registered
         * under.
         */
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

        /**
         * data is the ListItem payload and position is the adapter position at bind time, which
         * renders capture for later rename or delete.
         */
        void onBindViewHolder(ItemAdapter itemAdapter, RecyclerView.ViewHolder holder, Object data, int position);
    }

    Context getContext() {
        return context;
    }

    /**
     * Returns the cached configuration, which may be null before the first show.
     */
    Configuration getConfiguration2() {
        return configuration;
    }

    void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    HwBottomSheet getBottomSheet() {
        return bottomSheet;
    }

    /**
     * Entry point used by ConfigChangeListener when the configuration changes.
     */
    void updateHeightGap(Configuration configuration) {
        updateHeightGapByConfiguration(configuration);
    }

    private ItemRender getRender(int tab) {
        return renderMap.get(tab);
    }

    private void initRenders() {
        MarkItemRender markItemRender = new MarkItemRender();
        markItemRender.setOperationCallback(tagCallback);
        renderMap.put(TAG_TAB_TYPE, markItemRender);
        AudioItemRender audioItemRender = new AudioItemRender();
        audioItemRender.setOperationCallback(audioCallback);
        renderMap.put(VOICE_TAB_TYPE, audioItemRender);
    }

    /**
     * With the default source, the tag tab gives {"SOURCE":2,"TAB":1}.
     */
    JsonObject buildTabParams(int tab) {
        JsonObject params = new JsonObject();
        params.addProperty("SOURCE", mSource);
        params.addProperty("TAB", tab);
        return params;
    }

    /**
     * Read only when the audio adapter is built, which happens once per inflated sheet, so a new
     * list shows up on the next show.
     */
    public void setAudioList(List<VoiceInfoEntity> audioList) {
        this.audioList = audioList == null ? new ArrayList<>() : audioList;
    }

    public void setShowCallback(Runnable showCallback) {
        this.showCallback = showCallback;
    }

    /**
     * Updates both recording flags but does not rebind rows; refreshing the list is left to the
     * caller or a later bind.
     */
    public void setRecording(boolean recording) {
        isRecording = recording;
        ItemRender render = getRender(TagListPopWindow.VOICE_TAB_TYPE);
        if (render instanceof AudioItemRender) {
            AudioItemRender audioItemRender = (AudioItemRender) render;
            audioItemRender.setRecording(recording);
        }
    }

    public void setMarkList(List<VoiceMarkEntity> markList) {
        this.markList = markList == null ? new ArrayList<>() : markList;
    }

    public void setRadioVisible(boolean visible) {
        this.mRadioGroupVisible = visible;
    }

    /**
     * Always opens on the tag tab.
     */
    public void showTagList() {
        showPopWindow(TAG_TAB_TYPE);
    }

    /**
     * Order matters: the views must be inflated before the adapters can be set, and the window
     * wraps the finished sheet.
     */
    private void showPopWindow(int tab) {
        initPopView(tab);
        if (bottomSheet == null) {
            VoiceLogger.logWarning(TAG, "mBottomSheet == null");
            return;
        }
        setupTab(tab);
        // The height passed here is overwritten with MATCH_PARENT below, so the sheet lays itself
        // out inside a full-size window.
        popWindow = new HwPopupWindow(bottomSheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        if (popWindow != null) {
            // Lets the popup extend past the screen bounds.
            popWindow.setClippingEnabled(false);
            popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Activity activity = UiUtils2.getActivityFromView(anchorView);
        // Showing a window on a finishing or destroyed activity fails, so the show stops here. The
        // sheet and window already built are left unshown.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            VoiceLogger.logError(TAG, "activity isFinishing!");
            return;
        }
        // Anchored to the bottom of the anchor's window with no offset.
        popWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The adapter is set up before visibility changes, so the list being made scrollable already
     * has its rows.
     */
    private void setupTab(int tab) {
        if (tab == TAG_TAB_TYPE) {
            setupMarkAdapter();
        } else {
            setupAudioAdapter();
        }
        updateTabVisibility(tab);
    }

    /**
     * Checking a radio button here can fire the radio listener, which calls setupTab again; that
     * second setup returns early because the adapter already exists.
     */
    private void updateTabVisibility(int tab) {
        if (bottomSheet == null) {
            VoiceLogger.logWarning(TAG, "setRecyclerVisibility mBottomSheet == null");
            return;
        }
        if (tab == TAG_TAB_TYPE) {
            tagRecyclerView.setVisibility(View.VISIBLE);
            audioRecyclerView.setVisibility(View.GONE);
            // Tells the sheet which list its drag handling should follow.
            bottomSheet.setScrollableView(tagRecyclerView);
            mRadioGroup.check(R.id.radio_tag);
        } else {
            bottomSheet.setScrollableView(audioRecyclerView);
            tagRecyclerView.setVisibility(View.GONE);
            audioRecyclerView.setVisibility(View.VISIBLE);
            mRadioGroup.check(R.id.radio_audio);
        }
    }

    private void updateTitle(int tab) {
        if (tab == TAG_TAB_TYPE) {
            mTitleTextView.setText(ContextUtils.getAppString(R.string.mask_list));
        } else {
            mTitleTextView.setText(ContextUtils.getAppString(R.string.hvc_audio_info_list));
        }
    }

    /**
     * Looks only at the tag list; the audio tab hides the hint in the radio listener instead.
     * getItems holds data rows only, so a footer row never counts as content.
     */
    private void updateNoDataVisibility() {
        if (tagRecyclerView != null) {
            if (tagRecyclerView.getAdapter() instanceof ItemAdapter) {
                List<ListItem> markItems = ((ItemAdapter) tagRecyclerView.getAdapter()).getItems();
                boolean isEmpty = CollectionUtils.isEmpty(markItems);
                noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Runs once per inflated sheet. It wraps the current audioList entries, so later playing-flag
     * changes on those same objects appear after a refresh, while later additions to the list do
     * not.
     */
    private void setupAudioAdapter() {
        if (audioRecyclerView.getAdapter() != null) {
            return;
        }
        ItemAdapter adapter = new ItemAdapter(this::getRender);
        adapter.setItems(audioList.stream()
            .map(info -> new ListItem(VOICE_TAB_TYPE, info))
            .collect(Collectors.toList()));
        audioRecyclerView.setAdapter(adapter);
    }

    /**
     * Sorting uses VoiceMarkEntity's natural ordering and is done before wrapping, so rows appear
     * in sorted order.
     */
    private void setupMarkAdapter() {
        if (tagRecyclerView.getAdapter() != null) {
            return;
        }
        Collections.sort(markList);
        ItemAdapter adapter = new ItemAdapter(this::getRender);
        adapter.setItems(markList.stream()
            .map(mark -> new ListItem(TAG_TAB_TYPE, mark))
            .collect(Collectors.toList()));
        tagRecyclerView.setAdapter(adapter);
        boolean isGesture = UiUtils2.isGestureNavigation(context);
        Activity activity = UiUtils2.getActivityFromView(audioRecyclerView);
        tagRecyclerView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                // Gesture navigation only: the list pads its bottom by the decor view's bottom
                // system inset, or by the navigation bar height when no root insets are available.
                // With button navigation the sheet adjusts for the bar itself (see
                // setAdjustNavigationHeight).
                if (activity != null && isGesture) {
                    WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                    int navigationBarHeight = UiUtils2.getNavigationBarHeight(getContext());
                    v.setPadding(0, 0, 0, windowInsets != null ? windowInsets.getSystemWindowInsetBottom() : navigationBarHeight);
                }
                return insets;
            }
        });
        // Called after the adapter is set, so the count reflects markList.
        updateNoDataVisibility();
    }

    /**
     * Builds a new sheet on every call and replaces all earlier view references. It must run
     * before setupTab, which uses the lists and radio group assigned here.
     */
    private void initPopView(int tab) {
        LayoutInflater inflater = LayoutInflater.from(context);
        bottomSheet = (HwBottomSheet) inflater.inflate(R.layout.hvc_audio_info_pop_window_layout, null);
        if (mBottomSheetHelper != null) {
            mBottomSheetHelper.attachBottomSheet(bottomSheet);
        }
        bottomSheet.setDragViewBackgroundColor(context.getResources().getColor(R.color.hvc_audio_info_pop_window_bg_color));
        // Any collapse to COLLAPSED or HIDDEN, whether by drag or by dismiss's collapseByForce, is
        // treated as closing the popup.
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(@NonNull View bottomSheet, float v) {
            }

            @Override
            public void onSheetStateChanged(@NonNull View sheet, @NonNull HwBottomSheet.SheetState oldState,
                HwBottomSheet.SheetState newState) {
                if (newState == HwBottomSheet.SheetState.COLLAPSED || newState == HwBottomSheet.SheetState.HIDDEN) {
                    VoiceLogger.logInfo(TAG, "onSheetStateChanged COLLAPSED");
                    TagListPopWindow.this.onDismissed();
                }
            }
        });
        if (context != null) {
            // Stores the baseline for ConfigChangeListener and applies the height gap now that
            // bottomSheet is assigned.
            configuration = context.getResources().getConfiguration();
            updateHeightGapByConfiguration(configuration);
        }
        boolean isGesture = UiUtils2.isGestureNavigation(context);
        // The sheet handles navigation height only with button navigation; in gesture mode the tag
        // list pads itself through its insets listener.
        bottomSheet.setAdjustNavigationHeight(!isGesture);
        BottomSheetHelper.NavigationBarReflector navigationBarReflector = new BottomSheetHelper.NavigationBarReflector(bottomSheet);
        bottomSheet.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                navigationBarReflector.reflectBottomSheetNavigationBar(bottomSheet, insets);
                // Returning the insets unconsumed lets child views, including the tag list's own
                // listener, still receive them.
                return insets;
            }
        });
        // Added to each newly inflated sheet, so a configuration change while the popup is open
        // updates the height gap and the audio rows.
        bottomSheet.addOnLayoutChangeListener(new ConfigChangeListener(this));
        noDataView = bottomSheet.findViewById(R.id.no_data_textview);
        mTitleTextView = bottomSheet.findViewById(R.id.pop_window_title);
        tagRecyclerView = bottomSheet.findViewById(R.id.recyclerview_tag_list);
        if (tagRecyclerView != null) {
            tagRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            tagRecyclerView.addItemDecoration(new VerticalSpaceDecoration(
                CommonUtils2.dpToPx(context, MARGIN_12_DP)));
            tagRecyclerView.enableOverScroll(false);
            tagRecyclerView.enablePhysicalFling(false);
        }
        audioRecyclerView = bottomSheet.findViewById(R.id.recyclerview_audio_list);
        if (audioRecyclerView != null) {
            audioRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            audioRecyclerView.addItemDecoration(new VerticalSpaceDecoration(
                CommonUtils2.dpToPx(context, MARGIN_12_DP)));
            audioRecyclerView.enableOverScroll(false);
            audioRecyclerView.enablePhysicalFling(false);
        }
        mRadioGroup = bottomSheet.findViewById(R.id.rg_viewpager);
        // On a switch this colours the checked and unchecked buttons, records mTab, updates the
        // hint and title, and builds the new tab's adapter the first time that tab is shown.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int color = getContext().getResources().getColor(R.color.notepad_magic_functional);
                HwRadioButton radioButton = group.findViewById(checkedId);
                radioButton.setTextColor(color);
                int unCheckedRadioId;
                if (checkedId == R.id.radio_tag) {
                    mTab = TAG_TAB_TYPE;
                    updateNoDataVisibility();
                    unCheckedRadioId = R.id.radio_audio;
                } else {
                    mTab = VOICE_TAB_TYPE;
                    unCheckedRadioId = R.id.radio_tag;
                    // The empty hint belongs to the tag list, so it is hidden on the audio tab
                    // whatever the audio list holds.
                    noDataView.setVisibility(View.GONE);
                }
                HwRadioButton uncheckRadioButton = group.findViewById(unCheckedRadioId);
                int textColor = getContext().getResources().getColor(R.color.magic_selector_text_primary);
                uncheckRadioButton.setTextColor(textColor);
                updateTitle(mTab);
                setupTab(mTab);
            }
        });
        if (mRadioGroupVisible) {
            mRadioGroup.setVisibility(View.VISIBLE);
        } else {
            mRadioGroup.setVisibility(View.GONE);
        }
        // Sets the title for the opening tab; later switches go through the radio listener.
        updateTitle(tab);
    }

    /**
     * The gap is half the screen height, except in landscape when the device is vertically
     * inward-folded, or when it is neither folded nor a tablet; there the gap is 0. Because &&
     * binds tighter than ||, a phone in landscape gets 0, a tablet in landscape that is not
     * inward-folded gets half, and portrait on a 2400 px screen gets 1200.
     */
    @SuppressWarnings("java:S1172")
    private void updateHeightGapByConfiguration(Configuration configuration) {
        if (configuration != null) {
            int heightGap = CommonUtils2.getScreenHeight(context) / 2;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && (UiUtils2.isVerticalInwardFolded() || !CommonUtils2.isFoldedState()
                && !CommonUtils2.isTablet())) {
                heightGap = 0;
            }
            // Before a sheet exists nothing is applied; initPopView calls this again once the
            // sheet is assigned.
            if (bottomSheet != null) {
                bottomSheet.setHeightGap(heightGap);
            }
        }
    }

    /**
     * Clears the measured width flag so the next bind measures the name width again for the new
     * layout, then rebinds every audio row through MainHandler.runOnMainThread.
     */
    final void refreshAudioList() {
        ItemRender render = getRender(VOICE_TAB_TYPE);
        if (render instanceof AudioItemRender) {
            AudioItemRender audioItemRender = (AudioItemRender) render;
            audioItemRender.resetWidthCheck();
            MainHandler.runOnMainThread(() -> {
                if (audioRecyclerView != null && audioRecyclerView.getAdapter() != null) {
                    audioRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public void dismiss() {
        dismiss(null);
    }
    /**
     * Any callback stored earlier is replaced. Collapsing the sheet triggers the state listener,
     * which reaches onDismissed. If no sheet exists, the callback is kept and runs on the next
     * close.
     */
    public void dismiss(Runnable callback) {
        VoiceLogger.logInfo(TAG, "dismiss");
        dismissCallback = callback;
        if (bottomSheet != null) {
            bottomSheet.collapseByForce();
        }
    }

    /**
     * Releases the window, the helper and the sheet reference before running showCallback and then
     * the one-shot dismissCallback.
     */
    public void onDismissed() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
        if (mBottomSheetHelper != null) {
            mBottomSheetHelper.dismiss();
        }
        bottomSheet = null;
        if (showCallback != null) {
            showCallback.run();
        }
        if (dismissCallback != null) {
            dismissCallback.run();
            dismissCallback = null;
        }
    }

    /**
     * Only the target inside the long-lived delegate changes; passing null makes audio row actions
     * do nothing.
     */
    public void setAudioOperationCallback(AudioOperationCallback callback) {
        audioCallback.setRealCallback(callback);
    }

    public void setTagOperationCallback(TagOperationCallback callback) {
        tagCallback.setRealCallback(callback);
    }

    public boolean isShowing() {
        return popWindow != null && popWindow.isShowing();
    }

    /**
     * Marks as playing each entry whose file path equals audioPath and clears the flag on all
     * others; a null path clears them all. For example, with [a, b] where b is playing and
     * audioPath matches a, a becomes playing, b stops, and the list is refreshed.
     */
    public void updateAudioPlaying(String audioPath) {
        if (CollectionUtils.isEmpty(audioList)) {
            return;
        }
        boolean needRefresh = false;
        for (int i = 0; i < audioList.size(); i++) {
            VoiceInfoEntity audioInfo = audioList.get(i);
            if (audioPath != null && audioPath.equals(audioInfo.getFilePath())) {
                if (!audioInfo.isPlaying()) {
                    audioInfo.setPlaying(true);
                    needRefresh = true;
                }
            } else {
                if (audioInfo.isPlaying()) {
                    audioInfo.setPlaying(false);
                    needRefresh = true;
                }
            }
        }
        // Rows are rebound only when a flag actually changed and the popup is showing.
        if (needRefresh && isShowing() && audioRecyclerView != null && audioRecyclerView.getAdapter() != null) {
            MainHandler.runOnMainThread(() -> audioRecyclerView.getAdapter().notifyDataSetChanged());
        }
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface OperationCallback<T> {
        default void onItemClick(T item) {}
        default void onShare(T item) {}
        default void onRename(T item) {}
        default void onDelete(T item) {}
        /**
         * The audio delete path passes a Runnable that removes the row, which leaves the removal
         * to the implementer.
         */
        default void onDelete(T item, Runnable reset) {}
        default void onBatchEdit(T item) {}
    }

    public interface AudioOperationCallback extends OperationCallback<VoiceInfoEntity> {
    }

    public interface TagOperationCallback extends OperationCallback<VoiceMarkEntity> {
    }

    /**
     * Tag item 自定义Viewholder
     */
    public static class MarkViewHolder extends RecyclerView.ViewHolder {
        public HwTextView nameView;

        public HwTextView timeView;

        public HwImageView operationView;

        public MarkViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.mark_display_name);
            timeView = itemView.findViewById(R.id.mark_time);
            operationView = itemView.findViewById(R.id.mark_operation);
        }
    }

    /**
     * more按钮 点击能力
     */
    public class MarkItemRender implements TagListPopWindow.ItemRender {

        /**
         * Set from initRenders to tagCallback, the delegate.
         */
        private TagListPopWindow.OperationCallback<VoiceMarkEntity> callback;

        /**
         * Only the outer class creates renders.
         */
        private MarkItemRender() {
        }

        OperationCallback<VoiceMarkEntity> getCallback() {
            return callback;
        }

        /**
         * Lets MarkMoreClickListener reach buildTabParams.
         */
        TagListPopWindow getOuter() {
            return TagListPopWindow.this;
        }

        /**
         * 创建ViewHolder的方法，加载item布局
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            // Inflates with the parent's layout params but without attaching; RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hvc_audio_info_pop_window_tag_list_item, parent, false);
            return new TagListPopWindow.MarkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TagListPopWindow.ItemAdapter adapter,
            @NonNull RecyclerView.ViewHolder holder,
            @NonNull Object data,
            int position) {
            // Skips rows whose holder or data does not belong to this render.
            if (!(holder instanceof TagListPopWindow.MarkViewHolder) || !(data instanceof VoiceMarkEntity)) {
                VoiceLogger.logWarning("MarkItemViewRender", "onBindViewHolder error");
                return;
            }
            TagListPopWindow.MarkViewHolder markViewHolder = (TagListPopWindow.MarkViewHolder) holder;
            VoiceMarkEntity mark = (VoiceMarkEntity) data;
            // 单项点击回调
            holder.itemView.setOnClickListener(v -> {
                if (callback != null) {
                    VoiceLogger.logInfo("MarkItemViewRender", "onItemClick callback");
                    callback.onItemClick(mark);
                }
            });
            // 修改名称
            Context itemContext = holder.itemView.getContext();
            // Type 1 shows the custom name. Type 0 shows the default label with the count padded
            // to three digits, so count 7 shows as "007". Any other type shows nothing.
            markViewHolder.nameView.setText(mark.getType() == 1 ? mark.getDisplayName()
                : (mark.getType() == 0 && itemContext != null ? itemContext.getString(
                R.string.new_default_text_tag, String.format("%03d", mark.getCount())) : ""));
            // 修改时间
            Context context = markViewHolder.nameView.getContext();
            markViewHolder.timeView.setText(TimeUtils2.formatDuration((long) mark.getAbsoluteTime(), true));
            // 修改More点击图标
            markViewHolder.operationView.setImageResource(R.drawable.icsvg_public_more24_regular);
            // 点击监听
            markViewHolder.operationView.setOnClickListener(
                new MarkMoreClickListener(this, context, markViewHolder, mark, adapter, position));
        }

        public void setOperationCallback(TagListPopWindow.OperationCallback<VoiceMarkEntity> callback) {
            this.callback = callback;
        }
    }

    /**
     * 录音列表 item 自定义Viewholder
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public HwTextView nameView;

        public HwTextView durationView;

        public HwImageView waveView;

        public HwImageView operationView;

        /**
         * Hidden unless the name is too wide, in which case it carries the duration label
         * separately.
         */
        public HwTextView durationPrefixView;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.audio_display_name);
            durationView = itemView.findViewById(R.id.audio_duration);
            waveView = itemView.findViewById(R.id.audio_wave_playing);
            operationView = itemView.findViewById(R.id.audio_operation);
            durationPrefixView = itemView.findViewById(R.id.audio_duration_prefix);
        }
    }

    /**
     * Audio more点击 能力
     */
    public class AudioItemRender implements TagListPopWindow.ItemRender {
        // 部分布局尺寸变化触发刷新
        private boolean widthPending = true;

        private TagListPopWindow.OperationCallback<VoiceInfoEntity> callback;

        /**
         * When true, the last data row is shown as the recording in progress.
         */
        private boolean isRecording;

        /**
         * 0 means not measured or measurement failed, which turns off the overflow check below.
         */
        private int mAudioDisplayNameMaxWidth = 0;

        /**
         * 创建ViewHolder的方法，加载item布局
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hvc_audio_info_pop_window_audio_list_item, parent, false);
            return new AudioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagListPopWindow.ItemAdapter adapter,
            @NonNull RecyclerView.ViewHolder holder,
            @NonNull Object data,
            int position) {
            if (!(holder instanceof TagListPopWindow.AudioViewHolder) || !(data instanceof VoiceInfoEntity)) {
                VoiceLogger.logWarning("AudioItemViewRender", "onBindViewHolder error");
                return;
            }
            final Context context = holder.itemView.getContext();
            // Measured lazily on the first bind after creation or after resetWidthCheck, with the
            // row's context; one value serves every row.
            if (widthPending) {
                widthPending = false;
                calculateAudioDisplayNameWidth(context);
            }
            final TagListPopWindow.AudioViewHolder audioViewHolder = (TagListPopWindow.AudioViewHolder) holder;
            final VoiceInfoEntity audio = (VoiceInfoEntity) data;
            // 单项点击
            holder.itemView.setOnClickListener(v -> {
                if (callback != null) {
                    VoiceLogger.logInfo("AudioItemViewRender", "audio onItemClick callback");
                    callback.onItemClick(audio);
                }
            });
            // 修改名称
            final String audioDisplayName = audio.getDisplayName();
            audioViewHolder.nameView.setText(audioDisplayName);
            // 修改时长
            final boolean isLastItem = isLastItem(adapter, position);
            // The row being recorded shows the recording text instead of a duration.
            if (isRecording && isLastItem) {
                audioViewHolder.durationPrefixView.setVisibility(View.GONE);
                audioViewHolder.durationView.setText(context.getString(R.string.hvc_video_recording_text));
            } else {
                // The prefix is hidden first, because a recycled holder may still show it from
                // another row.
                audioViewHolder.durationPrefixView.setVisibility(View.GONE);
                audioViewHolder.durationView.setText(formatDuration(audio.getDuration()));
                if (mAudioDisplayNameMaxWidth > 0) {
                    Paint paint = audioViewHolder.nameView.getPaint();
                    String displayName = String.valueOf(audioViewHolder.nameView.getText());
                    float length = paint != null && !TextUtils.isEmpty(displayName) ? paint.measureText(displayName) : 0;
                    // When the name's pixel width is greater than the measured limit, the label
                    // moves to the prefix view and the duration view shows the bare time. For
                    // example, with a limit of 600 px and a name of 720 px, the prefix is shown.
                    if (length > mAudioDisplayNameMaxWidth) {
                        audioViewHolder.durationPrefixView.setVisibility(View.VISIBLE);
                        audioViewHolder.durationPrefixView.setText(ContextUtils.getAppString(R.string.hvc_audio_duration));
                        audioViewHolder.durationView.setText(TimeUtils2.formatDuration(audio.getDuration(), true));
                    }
                }
            }
            // 修改波形
            if (audio.isPlaying() || (isRecording && isLastItem)) {
                audioViewHolder.nameView.setTextColor(context.getColor(R.color.notepad_magic_functional));
                audioViewHolder.durationPrefixView.setTextColor(context.getColor(R.color.notepad_magic_functional));
                audioViewHolder.durationView.setTextColor(context.getColor(R.color.notepad_magic_functional));
                // A new drawable is created per bind. Its end callback restarts it to loop, and
                // the first start is posted so it begins after the view takes the drawable.
                AnimatedVectorDrawableCompat playDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.hvc_audio_playing);
                if (playDrawable != null) {
                    playDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            playDrawable.start();
                        }
                    });
                    audioViewHolder.waveView.setVisibility(View.VISIBLE);
                    audioViewHolder.waveView.setImageDrawable(playDrawable);
                    audioViewHolder.waveView.post(() -> playDrawable.start());
                }
                audioViewHolder.waveView.setVisibility(View.VISIBLE);
            } else {
                audioViewHolder.nameView.setTextColor(context.getColor(R.color.magic_color_text_primary));
                audioViewHolder.durationView.setTextColor(context.getColor(R.color.magic_color_text_primary));
                audioViewHolder.durationPrefixView.setTextColor(context.getColor(R.color.magic_color_text_primary));
                // INVISIBLE keeps the wave's space, so text positions stay the same between
                // playing and idle rows.
                audioViewHolder.waveView.setVisibility(View.INVISIBLE);
            }
            // more点击
            audioViewHolder.operationView.setOnClickListener(v -> {
                List<PopupWindowUtils.EnableableItemData> items = new ArrayList<>();
                // Batch edit, share and delete are disabled while recording; rename is always
                // enabled. The index of each entry matches its position in this list.
                items.add(new PopupWindowUtils.EnableableItemData(0, null, context.getString(R.string.hvc_audio_batch_edit), !isRecording));
                items.add(new PopupWindowUtils.EnableableItemData(1, null, context.getString(R.string.Dialog_NoteDetail_ShareTo), !isRecording));
                items.add(new PopupWindowUtils.EnableableItemData(2, null, context.getString(R.string.audio_perform_tool_bar_rename), true));
                items.add(new PopupWindowUtils.EnableableItemData(3, null, context.getString(R.string.Delete_466), !isRecording));
                PopupWindowUtils.showHnListPopupWindow(context, audioViewHolder.operationView, items, (popupWindow, position2) -> {
                    VoiceLogger.logInfo("AudioItemViewRender", "popupWindow callback, itemIndex = " + position2);
                    // Tapping a disabled entry leaves the menu open and reports nothing.
                    if (!items.get(position2).enabled) {
                        VoiceLogger.logInfo("AudioItemViewRender", "popupWindow callback, itemIndex =" + position2 + " is disable");
                        return;
                    }
                    popupWindow.dismiss();
                    String event = "";
                    if (position2 == 0) {
                        event = "tag_window_batch_edit";
                        if (callback != null) {
                            callback.onBatchEdit(audio);
                        }
                    } else if (position2 == 1) {
                        event = "tag_window_share";
                        if (callback != null) {
                            callback.onShare(audio);
                        }
                    } else if (position2 == 2) {
                        event = "tag_window_rename";
                        DialogUtils2.showRenameDialog(context, context.getString(R.string.audio_perform_tool_bar_rename), audio.getDisplayName(),
                            15, new java.util.function.Consumer<String>() {
                                @Override
                                public void accept(String newName) {
                                    if (TextUtils.equals(audio.getDisplayName(), newName)) {
                                        VoiceLogger.logInfo("AudioItemViewRender", "new name is equals old name");
                                        return;
                                    }
                                    audio.setDisplayName(newName);
                                    // Rebinds only this row, using the position captured at bind
                                    // time.
                                    adapter.notifyItemChanged(position);
                                    if (callback != null) {
                                        VoiceLogger.logInfo("AudioItemViewRender", "onRename callback");
                                        callback.onRename(audio);
                                    }
                                }
                            });
                    } else if (position2 == 3) {
                        event = "tag_window_delete";
                        if (callback != null) {
                            VoiceLogger.logInfo("AudioItemViewRender", "onDelete callback");
                            // Removal is left to the callback through the Runnable, so the row
                            // stays until the callback runs it; the delegate drops it when no real
                            // callback is set.
                            callback.onDelete(audio, () -> adapter.removeItem(position));
                        }
                    }
                    // Reported for every enabled entry, after its branch has run.
                    JsonObject json = buildTabParams(VOICE_TAB_TYPE);
                    ReporterHolder.reporter.onReport(event, json);
                });
            });
        }

        /**
         * Joins the duration label, a space and the formatted time.
         */
        private String formatDuration(long duration) {
            return ContextUtils.getAppString(R.string.hvc_audio_duration) + " " + TimeUtils2.formatDuration(duration, true);
        }

        /**
         * Picks a container width from the column system: the screen width for 4 columns, 559 dp
         * for 8, the width computed for a virtual 899 dp layout for 12, and the suggested width
         * otherwise. It subtracts 24 dp for side spacing, measures a throwaway row at exactly that
         * width with a sample duration, and keeps the name view's measured width as the limit.
         */
        @SuppressWarnings("java:S3776")
        private void calculateAudioDisplayNameWidth(Context context) {
            // Reset first, so every early return leaves 0 and turns off the overflow check.
            mAudioDisplayNameMaxWidth = 0;
            if (context == null) {
                return;
            }
            HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
            hwColumnSystem.setColumnType(4);
            hwColumnSystem.updateConfigation(context);
            int containerWidth;
            if (hwColumnSystem.getTotalColumnCount() == 4) {
                // 4列获取屏幕宽度
                containerWidth = CommonUtils2.getScreenWidth(context);
            } else {
                // 8列获取559dp
                containerWidth = CommonUtils2.dpToPx(context, 559);
                // 12列获取899dp
                int column12Width = CommonUtils2.dpToPx(context, 899);
                // 按899dp计算12列的宽
                HwColumnSystem hwColumnSystemVirtual12 = new HwColumnSystem(context, 4);
                float density = context.getResources().getDisplayMetrics().density;
                int column12Width2 = hwColumnSystemVirtual12.updateConfigation(context, column12Width,
                    CommonUtils2.getScreenHeight(context), density);
                boolean is8Column =
                    hwColumnSystem.getTotalColumnCount() == 8 && containerWidth > 0;
                boolean is12Column =
                    hwColumnSystem.getTotalColumnCount() == 12 && column12Width2 > 0;
                // 非8列时取12列宽或建议宽度
                if (!is8Column) {
                    if (is12Column) {
                        containerWidth = column12Width2;
                    } else {
                        containerWidth = hwColumnSystem.getSuggestWidth();
                    }
                }
            }
            // 减去两侧的评估间距
            int audioItemLayoutWidth = containerWidth - CommonUtils2.dpToPx(context, 24);
            VoiceLogger.logInfo("AudioItemViewRender", "calculateAudioDisplayNameWidth:" + containerWidth + ","
                + audioItemLayoutWidth);
            // A non-positive row width leaves the limit at 0.
            if (audioItemLayoutWidth <= 0) {
                VoiceLogger.logWarning("AudioItemViewRender", "audioItemLayoutWidth <= 0");
                return;
            }
            View dummyAudioItemView = LayoutInflater.from(context)
                .inflate(R.layout.hvc_audio_info_pop_window_audio_list_item, null, false);
            HwTextView durationView = dummyAudioItemView.findViewById(R.id.audio_duration);
            HwTextView displayNameView = dummyAudioItemView.findViewById(R.id.audio_display_name);
            // 替换为动态时长字符串后大小进行测量
            durationView.setText(formatDuration(10000));
            // An exact width with unlimited height makes the name's measured width equal to what
            // remains beside the duration at this row width.
            dummyAudioItemView.measure(View.MeasureSpec.makeMeasureSpec(audioItemLayoutWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(CommonUtils2.getScreenHeight(context), View.MeasureSpec.UNSPECIFIED));
            mAudioDisplayNameMaxWidth = displayNameView.getMeasuredWidth();
            VoiceLogger.logInfo("AudioItemViewRender", "mAudioDisplayNameMaxWidth:" + mAudioDisplayNameMaxWidth);
        }

        /**
         * The position is compared against the data rows only, so the footer row is not counted.
         */
        public boolean isLastItem(TagListPopWindow.ItemAdapter adapter, int position) {
            return adapter.getItems().size() - 1 == position;
        }

        /**
         * Makes the next bind measure the width again.
         */
        public void resetWidthCheck() {
            widthPending = true;
        }

        /**
         * Rows are not rebound here; the new state shows on the next bind.
         */
        public void setRecording(boolean recording) {
            isRecording = recording;
        }

        public void setOperationCallback(TagListPopWindow.OperationCallback<VoiceInfoEntity> callback) {
            this.callback = callback;
        }
    }

    /**
     * 通用适配器
     * 封装所有不同类型 ViewHolder 的创建 + 绑定逻辑
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Taken from the gesture-navigation state; when true, no footer row is added.
         */
        private final boolean isPad;

        /**
         * Navigation bar height in pixels; a footer of this height is added only with button
         * navigation and a positive height.
         */
        private final int footerHeight;

        /**
         * Holds data rows only; the footer is never stored, so indices here match data positions.
         */
        private final List<ListItem> items = new ArrayList<>();

        /**
         * The fallback returns no render, so unknown types get an EmptyViewHolder.
         */
        private Function<Integer, ItemRender> renderProvider = type -> null;

        public ItemAdapter(Function<Integer, ItemRender> renderProvider) {
            if (renderProvider != null) {
                this.renderProvider = renderProvider;
            }
            // 初始化尾部空白
            this.isPad = UiUtils2.isGestureNavigation(ContextUtils.getAppContext());
            footerHeight = UiUtils2.getNavigationBarHeight(ContextUtils.getAppContext());
        }

        public List<ListItem> getItems() {
            return items;
        }

        /**
         * Out-of-range positions are ignored. The full rebind refreshes the positions captured by
         * later rows' listeners, so they point at their new places.
         */
        public void removeItem(int position) {
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }
            items.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Non-null input is added after existing rows rather than replacing them, and null clears
         * all rows; the setup methods call this only on a new adapter.
         */
        public void setItems(List<ListItem> items) {
            if (items == null) {
                this.items.clear();
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // For example, 3 data rows with button navigation and a 126 px bar give a count of 4.
            int itemCount = items.size();
            if (!isPad && footerHeight > 0) {
                itemCount++;
            }
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is always the last position and uses view type 1000, which must not match
            // any tab type.
            if (!isPad && footerHeight > 0 && position == getItemCount() - 1) {
                return 1000;
            }
            return items.get(position).getViewType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SpacerViewHolder) {
                // Layout params are replaced on each bind, giving the spacer zero width and the
                // footer height.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, footerHeight));
                return;
            }
            // The render is chosen by the holder's view type, and the adapter is passed in so
            // renders can remove or rebind rows.
            ItemRender render = renderProvider.apply(holder.getItemViewType());
            if (render != null) {
                render.onBindViewHolder(this, holder, items.get(position).getData(), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1000 is handled before the render check, so the footer never needs a
            // render.
            ItemRender render = renderProvider.apply(viewType);
            if (viewType == 1000) {
                return new SpacerViewHolder(new View(parent.getContext()));
            }
            if (render == null) {
                return new EmptyViewHolder(new View(parent.getContext()));
            }
            return render.onCreateViewHolder(parent);
        }
    }

    /**
     * Bare holder for view types with no render; nothing is bound to it because onBindViewHolder
     * finds no render.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the footer row that leaves room for the navigation bar.
     */
    public static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 给列表项添加布局类型
     */
    public final static class ListItem {

        /**
         * Picks the render through renderMap and must match a tab type.
         */
        private int viewType;

        /**
         * Passed to the render as Object; each render checks its type before use.
         */
        private Object data;

        public ListItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public int getViewType() {
            return viewType;
        }
    }

    /**
     * 转发给实际设置的回调，未设置时忽略
     */
    public static class DelegatingCallback<T> implements OperationCallback<T> {

        /**
         * While null, every event is dropped.
         */
        public OperationCallback<T> realCallback;

        /**
         * Only the outer class creates delegates.
         */
        private DelegatingCallback() {
        }

        public void setRealCallback(OperationCallback<T> callback) {
            this.realCallback = callback;
        }

        @Override
        public void onItemClick(T item) {
            if (realCallback != null) {
                realCallback.onItemClick(item);
            }
        }

        @Override
        public void onShare(T item) {
            if (realCallback != null) {
                realCallback.onShare(item);
            }
        }

        @Override
        public void onRename(T item) {
            if (realCallback != null) {
                realCallback.onRename(item);
            }
        }

        @Override
        public void onDelete(T item) {
            if (realCallback != null) {
                realCallback.onDelete(item);
            }
        }

        @Override
        public void onDelete(T item, Runnable reset) {
            // The reset Runnable is passed on as given; without a real callback it never runs, so
            // the row is not removed.
            if (realCallback != null) {
                realCallback.onDelete(item, reset);
            }
        }

        @Override
        public void onBatchEdit(T item) {
            if (realCallback != null) {
                realCallback.onBatchEdit(item);
            }
        }
    }
}
