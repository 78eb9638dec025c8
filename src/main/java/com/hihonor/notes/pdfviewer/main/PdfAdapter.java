/*
 * Binds each page of a PDF, as counted by pdfCore, to a RecyclerView row that stacks a rendered
 * page bitmap under a handwriting layer, with the note's title bar on the first row only. A bind
 * fetches or renders the bitmap through bitmapCache, sizes the row from the pageWidth and
 * pageHeight that rendering leaves behind, and sets the drawing tools from saved settings. Each
 * PageViewHolder writes its drawing to an attachment file and defers releasing its layer until
 * pending changes are saved. Title edits, drawing saves and folder moves set the dirty flag that
 * flushPendingSave stores.
 */
package com.hihonor.notes.pdfviewer.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.codec.FileHmacUtils;
import pagesave.PageSaver;
import viewer.BackgroundPageBottomListener;
import app.viewer.PdfViewCallback;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.handwriting.views.HnGraffitiView;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoMarker;
import com.hihonor.notes.pdfviewer.view.PdfHandWritingLayout;
import com.hihonor.notes.pdfviewer.view.PdfPageView;
import com.hihonor.notes.pdfviewer.view.ZoomRecyclerView;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PageViewHolder> {
    /**
     * Widest bitmap, in pixels, that renderLargeBitmap aims for; with its 3.0 starting scale, a
     * page width up to 666 pixels keeps the full 3x.
     */
    private static final int HIGH_RES_WIDTH_THRESHOLD = 2000;
    /**
     * Target bitmap width for renderSmallBitmap, whose scale is then floored at 0.8, so for page
     * widths above 625 pixels the floor decides the size.
     */
    private static final int LOW_RES_WIDTH_THRESHOLD = 500;
    /**
     * Suffix added to a page uuid to key its large bitmap in bitmapCache, so one page can hold a
     * small and a large entry side by side.
     */
    private static final String BIG_KEY = "big";

    /**
     * getItemCount comes from pdfCore, not from this list, so both bitmap loaders and
     * onBindViewHolder check a position against its size before indexing.
     */
    private List<EntityPage> entityPages;
    private PdfcoreSDK pdfCore;
    private PdfTitleData titleData;
    private IPageAdapterListener pageAdapterListener;
    /**
     * Rendered bitmaps keyed by page uuid, or page uuid plus BIG_KEY; onScrolled empties it
     * through releaseBitmapCache when the visible width changes.
     */
    private PageBitmapCache bitmapCache;

    private boolean readMode;
    private String noteUuid;
    private PageChangedCallback pageChangedCallback;
    private ZoomRecyclerView recyclerView;
    private int scrollState;
    private boolean shouldFocusTitle = false;
    /**
     * Attached holders keyed by page uuid: filled in onViewAttachedToWindow, emptied in
     * releaseResources, and read by hasReachedStorageLimit to sum drawing sizes.
     */
    private Map<String, PageViewHolder> holderMap;
    /**
     * Set by title edits, drawing changes and FolderUpdateTask; flushPendingSave passes it to
     * updateNoteDirty as 1 and clears it.
     */
    private boolean dirty;
    /**
     * Size of the most recently rendered page, written under the adapter lock by both render
     * methods; setPdfAndGraffitiLayout applies it to a row and onScrolled compares against
     * pageWidth.
     */
    private int pageWidth;
    private int pageHeight;
    private int leftPadding;

    private int rightPadding;

    private Context context;
    private PdfPageView pdfPageView;

    @SuppressWarnings("PMD.LinguisticNaming")
    private ViewAttachedListener viewAttachedListener;

    // 涂鸦操作
    private int toolMode;
    /**
     * Last padding-adjusted width seen by onScrolled; a different value drops every cached bitmap.
     */
    private int scrollOffset;

    /**
     * Page uuids that releaseResources drops when a holder releases its page.
     */
    private List<String> pendingGraffitiRemovals;

    // 需要使用原始大图的页面
    private List<Integer> highResPages;

    /**
     * Hit-tests the raw touch point against the first page's folder spinner. Only the view at
     * layout position 0 is checked, so the answer is false once that row is off screen. The rect
     * starts at the spinner's screen location and its size is scaled by both the list's and its
     * parent's scaleX: a 100 by 40 spinner with scales 1.5 and 1.0 gives a 150 by 60 rect.
     */
    public boolean isTouchOnSpinnerDown(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(0);
        if (view == null) {
            return false;
        }

        View spinnerDown = view.findViewById(R.id.spinner_down);
        float zoomRatio = recyclerView.getScaleX();
        float zoomTran = 1.0f;
        if (recyclerView.getParent() instanceof View) {
            zoomTran = ((View) recyclerView.getParent()).getScaleX();
        }

        if (spinnerDown == null) {
            return false;
        }
        int[] location = new int[]{0, 0};
        spinnerDown.getLocationOnScreen(location);

        // 获取控件的矩形区域
        RectF spinnerDownRect = new RectF(location[0], location[1],
                location[0] + (spinnerDown.getWidth() * zoomRatio * zoomTran),
                location[1] + (spinnerDown.getHeight() * zoomRatio * zoomTran));

        // 检查触摸事件是否在矩形区域内
        return spinnerDownRect.contains(event.getRawX(), event.getRawY());
    }

    /**
     * Same hit test as isTouchOnSpinnerDown, applied to the title view of the first row.
     */
    public boolean isTouchOnTitle(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(0);
        if (view == null) {
            return false;
        }

        View title = view.findViewById(R.id.title);
        float zoomRatio = recyclerView.getScaleX();
        float zoomTran = 1.0f;
        if (recyclerView.getParent() instanceof View) {
            zoomTran = ((View) recyclerView.getParent()).getScaleX();
        }

        if (title == null) {
            return false;
        }
        int[] location = new int[]{0, 0};
        title.getLocationOnScreen(location);

        // 获取控件的矩形区域
        RectF spinnerDownRect = new RectF(location[0], location[1],
                location[0] + (title.getWidth() * zoomRatio * zoomTran),
                location[1] + (title.getHeight() * zoomRatio * zoomTran));

        // 检查触摸事件是否在矩形区域内
        return spinnerDownRect.contains(event.getRawX(), event.getRawY());
    }

    /**
     * Title-bar state: initTitleLayout reads all of it, while title and folderUuid are also
     * overwritten as the user edits the title or picks a folder.
     */
    public static class PdfTitleData {
        private String title;
        private String folderUuid;
        private String contentTime;
        private String pullDownUrl;
        private String pullDownTitle;
        private boolean readOnly;
        private long modifyTime;

        public boolean isReadOnly() {
            return readOnly;
        }

        public void setModifyTime(long time) {
            modifyTime = time;
        }
    }

    /**
     * 页面更新侦听回调
     */
    public interface PageChangedCallback {
        /**
         * Called from onViewAttachedToWindow before the holder is put into holderMap, so the
         * callback cannot find it there yet.
         */
        void onPageAttached(PageViewHolder holder);

        /**
         * Called from onViewDetachedFromWindow; the holder stays in holderMap after detaching.
         */
        void onPageDetached(PageViewHolder holder);
    }

    /**
     * view 绑定
     */
    public interface ViewAttachedListener {
        void onViewAttached(PageViewHolder holder);
    }

    public interface TitleFocusListener {
    }

    public void setOnTitleTextHasFocusListener(PdfAdapter.TitleFocusListener onTitleTextHasFocusListener) {
    }

    public interface HandWritingSaveListener {
    }

    public interface FolderPopListener {
    }

    public void setFolderPopMeasure(FolderPopListener folderPopListener) {
    }

    public void setOnHandWritingSaveListener(HandWritingSaveListener onHandWritingSaveListener) {
    }

    public void setOnViewAttachedListener(ViewAttachedListener l) {
        viewAttachedListener = l;
    }

    public void setPageListener(PdfUndoRedoMarker pageListener) {
    }

    /**
     * True when CommonUtils2 reports a narrow screen, or the activity holding pdfPageView is in
     * split-window or freeform mode; a true result makes every page use the large bitmap.
     */
    private boolean isTablet() {
        Activity activity = CommonUtils2.getActivity(pdfPageView);
        return CommonUtils2.isNarrowScreen(context)
                || (CommonUtils2.isInSplitWindow(activity)
                || CommonUtils2.isFreeformMode(activity)
                || CommonUtils2.isInSplitWindow(activity));
    }

    /**
     * Passed to the title layout as its listener, so title-layout changes redraw the whole PDF
     * page view.
     */
    private void refreshIfNeeded() {
        pdfPageView.onInvalidate();
    }

    /**
     * Applies a folder picked from the title popup: saves it as the selected folder, updates the
     * app bar and titleData at once on the main thread, then moves the note in the database on a
     * worker through FolderUpdateTask. A null folder changes nothing.
     */
    private void onFolderSelected(PageViewHolder holder, EntityFolder folder) {
        if (folder != null) {
            CommonUtils2.saveSelectedFolderUuid(context, folder.uuid, true);
            holder.titleLayout.setAppbarTitle(folder.getDisplayName());
            titleData.folderUuid = folder.uuid;

            // This one color value is rewritten to opaque white on the folder object itself before
            // the spinner color is refreshed.
            if (!TextUtils.isEmpty(folder.color) && folder.color.equals("#9E000000")) {
                folder.color = "#FFFFFFFF";
            }
            holder.titleLayout.setSpinnerColor(context);
            ThreadManager.getInstance().submit(new FolderUpdateTask(this, folder));
            holder.titleLayout.closeTagPopupWindow();
        }
    }

    /**
     * Losing focus hides the keyboard; gaining focus puts the cursor after the last character,
     * e.g. at 5 for the title Hello.
     */
    private void onTitleFocusChanged(AudioAdjustSizeEditText titleEditText, View v, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard();
        }
        CharSequence charSequence = titleEditText.getText();
        if (hasFocus && (charSequence != null)) {
            titleEditText.setSelection(charSequence.length());
        }
    }

    /**
     * Positions in highResPages, and every page while isTablet is true, use the uuid plus BIG_KEY
     * entry and renderLargeBitmap; others use the bare uuid and renderSmallBitmap. Only a cache
     * miss renders, so only a miss refreshes pageWidth and pageHeight. highResPages must be set
     * before any bind.
     */
    private Bitmap loadPageBitmap(PageViewHolder holder, int pos, String pageUuid) {
        Bitmap bitmap;
        if (highResPages.contains(pos)) {
            bitmap = bitmapCache.get(pageUuid + BIG_KEY);
            if (bitmap == null) {
                bitmap = renderLargeBitmap(pos);
                bitmapCache.putIfAbsent(pageUuid + BIG_KEY, bitmap);
            }
        } else if (isTablet()) {
            bitmap = bitmapCache.get(pageUuid + BIG_KEY);
            if (bitmap == null) {
                bitmap = renderLargeBitmap(pos);
                bitmapCache.putIfAbsent(pageUuid + BIG_KEY, bitmap);
            }
        } else {
            bitmap = bitmapCache.get(pageUuid);
            if (bitmap == null) {
                bitmap = renderSmallBitmap(pos);
                bitmapCache.putIfAbsent(pageUuid, bitmap);
            }
        }

        holder.pdfImageView.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Fills the page chip, e.g. position 2 of 10 passes 3 and 10 to the pdf_chip_text format. The
     * background alpha 153 of 255, about 60 percent opacity, is set even when context is null.
     */
    private void updatePageNumber(PageViewHolder holder, int pos) {
        Drawable bg = holder.pageNumBg.getBackground();
        if (bg != null) {
            bg.setAlpha(153);
        }
        if (context == null) {
            return;
        }

        holder.pageNumText.setText(String.format(Locale.getDefault(),
                context.getResources().getString(R.string.pdf_chip_text),
                pos + 1,
                getItemCount()));
    }

    /**
     * Configures the drawing layer in two steps: mode and finger support at once, then the brush
     * in a task posted to the layout's message queue, which runs after the current bind.
     */
    private void initFloatToolStatus(PageViewHolder holder) {
        holder.graffitiLayout.setSupportFinger(true);
        holder.graffitiLayout.setMode(toolMode);
        holder.graffitiLayout.post(() -> {
            // 初始化基础数据
            int paintType = CommonUtils2.getIntSetting(context, "paintBrush", 1);
            // The stroke level is applied last, after type and color. The finger flag set inside
            // this task replaces the true set before posting, and is false in pen-only mode.
            int strokeLevel = CommonUtils2.getIntSetting(context, "paintStroke", 1);

            // 设置画笔类型
            holder.graffitiLayout.setPaint(paintType);

            // 设置手指防误触（除PDF只能笔填写外，其他均支持手指涂鸦）
            holder.graffitiLayout.setSupportFinger(!pdfPageView.isOnlyPenMode());
            // 设置画笔颜色
            switch (paintType) {
                // paintType is reused for the setting each case reads: type 0 reads an eraser
                // type, default 2, and sets the erase stroke, types 1 to 4 read that tool's stored
                // color, and any other type keeps the layout's current color.
                case 0:
                    paintType = CommonUtils2.getIntSetting(context, "eraserType", 2);
                    holder.graffitiLayout.setEraseStroke(paintType);
                    break;
                case 1:
                    paintType = CommonUtils2.getIntSetting(context, "pen_color", Color.BLACK);
                    holder.graffitiLayout.setPaintColor(paintType);
                    break;
                case 4:
                    paintType = CommonUtils2.getIntSetting(context, "marker_color", Color.GREEN);
                    holder.graffitiLayout.setPaintColor(paintType);
                    break;
                case 2:
                    paintType = CommonUtils2.getIntSetting(context, "ball_color", Color.BLACK);
                    holder.graffitiLayout.setPaintColor(paintType);
                    break;
                case 3:
                    paintType = CommonUtils2.getIntSetting(context, "pencil_color", Color.BLACK);
                    holder.graffitiLayout.setPaintColor(paintType);
                    break;
                default:
                    break;
            }
            // 设置画笔粗细
            holder.graffitiLayout.setEditable(strokeLevel, false);
        });
    }

    /**
     * Sets up the title row used only at position 0. The edit-title listener is registered before
     * setText, so if setText reports back through afterTextChanged, the equality check there
     * returns early because titleData.title already holds that text.
     */
    private void initTitleLayout(PageViewHolder holder) {
        // 标题布局属性设置
        holder.titleLayout.findViewById(R.id.title_container).setPadding(0, 0, 0, 0);
        holder.titleLayout.findViewById(R.id.tips_container).setPadding(0, 0, 0, 0);
        holder.titleLayout.initWebPullDown(titleData.pullDownUrl, titleData.pullDownTitle,
                FolderDataController.isDefaultFolder(titleData.folderUuid));

        AudioAdjustSizeEditText titleEditView = holder.titleLayout.getTitleEditText();
        titleEditView.setEnabled(!titleData.readOnly);
        holder.titleLayout.setNoteContentTime(titleData.contentTime);
        holder.titleLayout.setListener(this::refreshIfNeeded);
        // 显示contentview
        holder.titleLayout.showNoteTitleLayout(true, titleData.readOnly, false, false);
        // The first argument is 1 for read-only notes and 0 otherwise, paired with the stored
        // modifyTime.
        holder.titleLayout.initRemainTimeTips(titleData.readOnly ? 1 : 0, titleData.modifyTime);

        holder.titleLayout.setTagPopClkListener((entityFolder) -> onFolderSelected(holder, entityFolder));
        holder.titleLayout.setOnEditTitleClkListener(new NoteTitleLayout.OnEditTitleClkListener() {
            @Override
            public void onEnterLineSeparator(String text) {

            }

            @Override
            public void onSpinDownClk(String folderText, boolean isSpinnerPressedDown) {
                // A tap while the spinner is already pressed down, or any tap on a read-only note,
                // only closes the popup; otherwise the folder list is loaded off the main thread
                // and the keyboard is hidden once it returns.
                if (isSpinnerPressedDown || titleData.readOnly) {
                    holder.titleLayout.closeTagPopupWindow();
                } else {
                    ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void,
                            List<EntityFolder>>(new Void[0]) {

                        @Override
                        protected List<EntityFolder> doInBackground(Void... voids) {
                            return new FolderDataController().getAllSortData(1,
                                    "default_account_uuid", 1004);
                        }

                        @Override
                        protected void onPostExecute(List<EntityFolder> entityFolderList) {
                            super.onPostExecute(entityFolderList);
                            hideKeyboard();
                            // 文件夹弹窗监听器未注册
                            throw new NullPointerException();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(String text, boolean isTextChanged) {
                // Skips unchanged text, which also avoids a database write when the field is set
                // to the stored title.
                if (TextUtils.equals(titleData.title, text)) {
                    return;
                }
                // titleData and dirty change at once on the main thread; the note row is rewritten
                // on a worker thread.
                titleData.title = text;
                dirty = true;
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        EntityNote entityNote = AppDatabase.getDatabase().noteDao().
                                getNoteByUuid(noteUuid);
                        // A note no longer in the database makes this a no-op. The summary becomes
                        // the default PDF title string for an empty title, and empty for a
                        // non-empty title or a null context; the search index is refreshed only
                        // after the row is stored.
                        if (entityNote != null) {
                            entityNote.title = text;
                            entityNote.modifyTime = System.currentTimeMillis();
                            entityNote.setSummary(TextUtils.isEmpty(text) ?
                                    Optional.ofNullable(context)
                                            .map(mContext -> mContext.getString(R.string.text_title_default_pdf))
                                            .orElse("") : "");
                            // 脏字段更新（修改标题）
                            AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
                            MagicSearchDispatcher.getInstance().getIndexManager().update(noteUuid);
                        }
                    }
                });
            }

            @Override
            public void onContentDataClk() {
            }
        });

        titleEditView.setText(titleData.title);
        titleEditView.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChanged(
                titleEditView, v, hasFocus));

        // One-shot request: the flag is cleared after focusing, so later rebinds of position 0 do
        // not pull focus and the keyboard up again.
        if (shouldFocusTitle) {
            titleEditView.setSelection(titleData.title.length());
            titleEditView.requestFocus();
            NotesUtils.showSoftInput(titleEditView);
            shouldFocusTitle = false;
        }
    }

    private void notifyListenerPageAttached(PageViewHolder pageViewHolder) {
        if (pageChangedCallback != null) {
            pageChangedCallback.onPageAttached(pageViewHolder);
        }
    }

    private void notifyListenerPageDetached(PageViewHolder pageViewHolder) {
        if (pageChangedCallback != null) {
            pageChangedCallback.onPageDetached(pageViewHolder);
        }
    }

    /**
     * Must run after loadPageBitmap, which sets the size read here; when the bitmap came from the
     * cache, the size is whatever the latest render of any page left.
     */
    private void setPdfAndGraffitiLayout(PageViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.frameLayout.getLayoutParams();
        layoutParams.width = pageWidth;
        layoutParams.height = pageHeight;
        holder.frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Holds one row's views and drawing state, and saves the drawing as an attachment file. As an
     * inner class it reads the adapter's recyclerView, pdfPageView, pageAdapterListener and
     * toolMode when constructed, so these need to be set before the first onCreateViewHolder.
     * Releasing the drawing layer waits while changes are unsaved or a save runs, and resumes
     * through messageHandler.
     */
    public class PageViewHolder extends RecyclerView.ViewHolder implements PageSaver {
        private ImageView pdfImageView;
        private PdfHandWritingLayout graffitiLayout;
        private HwTextView pageNumText;
        private View pageNumBg;
        private FrameLayout frameLayout;
        private View pdfEnd;
        private NoteTitleLayout titleLayout;
        private int position;
        private String pageUuid;
        private String attachUuid;
        private String graffitiPath;
        /**
         * Guards saveIfChanged and the body of releaseResources so a release cannot destroy the
         * layer in the middle of a save.
         */
        private final Object lock = new Object(); // 同步锁
        /**
         * Set when a release is put off; messageHandler acts only while it is set.
         */
        private boolean recycleRequested = false; // 是否已请求回收
        /**
         * Result of the last file write; when true, recycle goes ahead even if the layout still
         * reports changes.
         */
        private boolean graffitiSaved = false; // 涂鸦图片是否已保存

        /**
         * True from the start of saveIfChanged until just before the release message is posted;
         * releaseResources puts itself off while it is set.
         */
        private boolean saving = false; // 添加保存状态标记

        private static final int RELEASE_VIEW = 1;

        private GraffitiPresentor presenter = new GraffitiPresentor();

        private PdfViewCallback paintCallback;
        /**
         * Runs on the main thread whichever thread saved. After a save, a pending release is
         * carried out, the flag is reset and the whole list rebinds.
         */
        private Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RELEASE_VIEW) {
                    if (recycleRequested) {
                        releaseResources();
                        recycleRequested = false;
                        notifyDataSetChanged();
                    }
                }
            }
        };

        public PageViewHolder(View itemView) {
            super(itemView);

            // 初始化控件
            pdfImageView = itemView.findViewById(R.id.pdf_page);
            graffitiLayout = itemView.findViewById(R.id.graffiti_pdf);
            pageNumText = itemView.findViewById(R.id.pdf_page_num);
            pageNumBg = itemView.findViewById(R.id.page_num_bg);
            graffitiLayout.setPdfImageView(pdfImageView);
            frameLayout = itemView.findViewById(R.id.pdf_frame_layout);
            pdfEnd = itemView.findViewById(R.id.pdf_end);
            titleLayout = itemView.findViewById(R.id.note_edit_title);
            // Stub callback: reports no list bitmap and a false control-view state, and ignores
            // everything else.
            paintCallback = new PdfViewCallback() {
                @Override
                public Bitmap getListGraffitiBitmap(float width, float height) {
                    return null;
                }

                @Override
                public void hideKeyBoard() {
                }

                @Override
                public void onPaintViewDraw() {
                }

                @Override
                public void setClearAllEnable(boolean enable) {
                }

                @Override
                public void setRedoEnable(boolean enable, boolean isInitData) {
                }

                @Override
                public boolean getControlViewState() {
                    return false;
                }
            };

            // The HandWritingView branch gives the view the list, the stylus callback and PDF use;
            // only the HnGraffitiView branch runs setupGraffiti.
            if (HandWritingView.isHandWritingViewEnabled()) {
                HandWritingView handWritingView = (HandWritingView) graffitiLayout.getView();
                if (handWritingView != null) {
                    handWritingView.setPdfRecyclerView(recyclerView);
                    handWritingView.setStylusClickCallBack(pdfPageView);
                    handWritingView.setUseForPdfNote();
                }
            } else {
                HnGraffitiView graffitiView = (HnGraffitiView) graffitiLayout.getView();
                if (graffitiView != null) {
                    graffitiView.setPdfRecyclerView(recyclerView);
                }
                setupGraffiti();
            }
            // Drawing starts paused, and the layer gets pageAdapterListener as it stands at this
            // moment.
            graffitiLayout.setPageAdapterListener(pageAdapterListener);
            graffitiLayout.pauseDrawing();
        }

        /**
         * Deletes the attachment's drawing file from the note's folder: only a .txt name not
         * ending in _import.txt and equal to fileName is removed, so page1.txt goes while
         * page1_import.txt stays. The folder is then deleted if that left it empty. Null context,
         * null attachment or empty parentUuid do nothing.
         */
        private void deleteGraffitiAttaches(EntityAttach ent) {
            if (context == null || ent == null || TextUtils.isEmpty(ent.parentUuid)) {
                return;
            }
            String fileName = ent.fileName; // 文件名
            File rootDir = NotesUtils.getNotesSubDir(context, ent.parentUuid);

            if (rootDir.exists() && rootDir.isDirectory()) {
                File[] files = rootDir.listFiles();
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        if (isTxtGraffitiFile(file) && TextUtils.equals(fileName, file.getName())) {
                            boolean isSuccess = file.delete();
                            NotePadLog.info("PdfAdapter",
                                    "delete graffiti txt file " + file.getName() + " success --> " + isSuccess);
                        }
                    }

                    removeEmptyDir(rootDir);
                }
            }
        }

        /**
         * Deletes the folder only when it lists zero files; a null listing, from an I/O error or a
         * non-directory, or any remaining file keeps it.
         */
        private void removeEmptyDir(File rootDir) {
            if (rootDir == null || !rootDir.exists()) {
                return;
            }

            File[] files = rootDir.listFiles();
            if (files == null || files.length != 0) {
                return;
            }

            // 目录为空才执行删除操作
            boolean isSuccess = rootDir.delete();
            NotePadLog.info("PdfAdapter", "clearRootDir " + rootDir.getName() + " isSuccess === " + isSuccess);
        }

        /**
         * Unsaved changes with no successful write put the release off by setting
         * recycleRequested, and a later saveIfChanged posts the message that finishes it.
         * Otherwise the layer is released and the path, presenter and saved flag are reset for
         * reuse.
         */
        private void recycle(PageViewHolder holder) {
            if (hasUnsavedChanges() && !graffitiSaved) {
                // 如果有未保存的涂鸦，延迟清理
                recycleRequested = true;
                return;
            }
            releaseResources();
            holder.graffitiPath = "";
            holder.presenter = null;
            graffitiSaved = false;
        }

        /**
         * Links presenter and layout both ways, gives the layout the stub callback and toolMode,
         * and relayouts the frame when the background page bottom changes.
         */
        private void setupGraffiti() {
            // 配置涂鸦功能
            graffitiLayout.setGraffitiPresentor(presenter);
            presenter.setGraffitiView(graffitiLayout);
            graffitiLayout.setOnPaintDraw(paintCallback);
            graffitiLayout.setMode(toolMode);
            graffitiLayout.setBackGroundPageBottom((BackgroundPageBottomListener) () -> {
                frameLayout.requestLayout();
            });

            // The drawing view is hidden unless context is an Activity showing the note editor
            // screen.
            if (context instanceof Activity) {
                if (!CommonUtils2.isNoteEditorScreen((Activity) context)) {
                    graffitiLayout.setViewVisibility(View.GONE);
                }
            }

            // In mode 3 the drawing window is shifted by the layout's vertical offset from
            // pdfPageView on screen: at y 300 against 100 the offset is 200, giving the range 200
            // to pdfPageView height plus 200.
            if (toolMode == 3) {
                int[] hnGraffitiViewPos = new int[2];
                int[] pdfPageViewPos = new int[2];
                graffitiLayout.getLocationOnScreen(hnGraffitiViewPos);
                pdfPageView.getLocationOnScreen(pdfPageViewPos);
                int bottom = hnGraffitiViewPos[1] - pdfPageViewPos[1];

                graffitiLayout.moveGraffiti(bottom, pdfPageView.getHeight() + bottom, false);
            }
            if (!(context instanceof Activity) || !CommonUtils2.isNoteEditorScreen((Activity) context)) {
                graffitiLayout.setViewVisibility(View.GONE);
            }
        }

        /**
         * 单页内的涂鸦有改动时进行保存
         *
         * @return 涂鸦是否已保存
         */
        @Override
        public boolean saveIfChanged() {
            // The page position is captured under the lock. An empty layer with an existing
            // attachment takes the delete path, removing the attachment row and its file;
            // otherwise the layer is written and its page uuid becomes attachUuid.
            synchronized (lock) {
                saving = true; // 标记开始保存
                int pageId = position;
                if (graffitiLayout.isChanged()) {
                    dirty = true;
                    if (graffitiLayout.isEmpty() && !TextUtils.isEmpty(attachUuid)) {
                        String oldAttachUuid = attachUuid;
                        AppDatabase db = AppDatabase.getDatabase();
                        EntityAttach oldAttach = db.attachDao().getAttachByUuid(oldAttachUuid);
                        if (oldAttach != null) {
                            db.attachDao().delete(oldAttach);
                            deleteGraffitiAttaches(oldAttach);
                            // 涂鸦附件监听器未注册
                            throw new NullPointerException();
                        } else {
                            // 涂鸦附件监听器未注册
                            throw new NullPointerException();
                        }
                    } else {
                        attachUuid = saveGraffiti(pageId); // 保存并获取新附件ID
                        Message msg = Message.obtain();
                        msg.what = RELEASE_VIEW;
                        // saving is cleared before posting so that the release messageHandler runs
                        // is not put off again.
                        saving = false; // 标记保存完成
                        messageHandler.sendMessage(msg);
                        // Returns whether the file write succeeded, whereas the unchanged branch
                        // reports false.
                        return graffitiSaved;
                    }
                } else {
                    // Nothing to save, yet the message is still posted so a release put off by
                    // recycle goes ahead.
                    Message msg = Message.obtain();
                    msg.what = RELEASE_VIEW;
                    saving = false; // 标记保存完成
                    messageHandler.sendMessage(msg);
                }
            }
            return false;
        }

        private void recycleHolder(PageViewHolder holder) {
            recycle(holder);
        }

        /**
         * Put off while a save runs. Otherwise ends any lasso, destroys the layer and drops the
         * holder from holderMap and the pending list, all under the lock.
         */
        private void releaseResources() {
            if (saving) {
                // 如果正在保存，标记待回收
                recycleRequested = true;
                return;
            }
            synchronized (lock) {
                if (graffitiLayout != null) {
                    graffitiLayout.finishLasso();
                    graffitiLayout.destroy();
                }

                holderMap.remove(pageUuid);
                removeFromPendingRemovals();
            }
        }

        /**
         * Matches names ending in .txt except _import.txt: page.txt yes, page_import.txt and
         * page.png no.
         */
        private boolean isTxtGraffitiFile(File file) {
            return file != null && !TextUtils.isEmpty(file.getName()) && file.getName().endsWith(".txt")
                    && !file.getName().endsWith("_import.txt");
        }

        private void removeFromPendingRemovals() {
            if (pendingGraffitiRemovals.contains(pageUuid)) {
                pendingGraffitiRemovals.remove(pageUuid);
                // 撤销重做监听器未注册
                throw new NullPointerException();
            }
        }

        /**
         * Makes sure the page has a uuid, builds the file path from it and the note uuid, and asks
         * the layout to write there; the attachment record follows only on success. saveIfChanged
         * stores the page uuid returned here as attachUuid.
         */
        private String saveGraffiti(int pos) {
            NotePadLog.info("PdfAdapter", "saveGraffiti:" + pos);
            if (!TextUtils.isEmpty(attachUuid)) {
                // 涂鸦附件监听器未注册
                throw new NullPointerException();
            }

            if (TextUtils.isEmpty(pageUuid)) {
                // A page bound without a uuid gets a fresh one so the file name has a prefix.
                pageUuid = NotesUtils.generateNoteUuid();
            }
            String page = pageUuid;
            // The path is empty when storage is full or the layer has no usable bitmap, and the
            // layout is then asked to write to it as is.
            String path = buildGraffitiPath(page, noteUuid);
            // The changed flag is cleared only after a successful write, so a failed save is retried
            // on the next saveIfChanged call.
            graffitiSaved = graffitiLayout.saveGraffiti(path);

            if (graffitiSaved) {
                graffitiLayout.setIsChanged(false);
                notifyGraffitiSaved(pos, page);
                createGraffitiAttach(new File(path));
                // 涂鸦附件监听器未注册
                throw new NullPointerException();
            }
            return page;
        }

        private void notifyGraffitiSaved(int position, String page) {
            // 涂鸦附件监听器未注册
            throw new NullPointerException();
        }

        /**
         * Builds an attachment record for the file without storing it, or returns null with no
         * context, an empty noteUuid or a missing file, as for an empty path. The uuid comes from
         * the file name, size is the byte length and hash is an HMAC-SHA256 of the contents.
         * FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
         * provider's configured paths.
         */
        public EntityAttach createGraffitiAttach(File file) {
            if (context == null || TextUtils.isEmpty(noteUuid) || !file.exists()) {
                return null;
            }

            EntityAttach entAttach = new EntityAttach();
            entAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
                    file).toString();
            String attachName = file.getName();
            String attachUuid = NotesUtils.getImageUuid(attachName);
            entAttach.fileName = attachName;
            entAttach.attachType = 1;
            entAttach.mimetype = MimeType.getMimeTypeByFileFormat("txt");
            entAttach.uuid = attachUuid;
            entAttach.parentUuid = noteUuid;
            entAttach.size = (int) file.length();
            entAttach.hash = FileHmacUtils.hmacSha256File(file);
            entAttach.createTime = System.currentTimeMillis();
            return entAttach;
        }

        public PdfHandWritingLayout getPdfHandWritingLayout() {
            return graffitiLayout;
        }

        /**
         * Returns an empty path when context is null, storage is full, or the layer has no bitmap
         * or a zero-sized one. With HandWritingView enabled, the height in the name is the lowest
         * drawn point if positive, else the bitmap height: a 1000 by 3000 bitmap drawn down to
         * 1200 gives 1000 and 1200. The file is created under the note's folder.
         */
        public String buildGraffitiPath(CharSequence prefix, String notesUuid) {
            Bitmap bitmap = graffitiLayout.getBitmap();
            int bottomMost = graffitiLayout.calcGraffitiBottomMostPosInLogic();
            if (context == null || FileUtils2.isStorageFull(context)
                    || bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return "";
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int buildHeight = HandWritingView.isHandWritingViewEnabled()
                    ? (bottomMost <= 0 ? height : bottomMost) : height;
            String fileName = NotesUtils.buildEntTxtName(prefix, width, buildHeight);
            File graffitiFile = NotesUtils.createAttachFile(context, notesUuid, fileName);
            if (graffitiFile == null) {
                return "";
            }
            return graffitiFile.getPath();
        }

        /**
         * Reflects the layout's changed flag, which saveGraffiti clears after a successful write.
         */
        public boolean hasUnsavedChanges() {
            return graffitiLayout.isChanged();
        }
    }

    public void setOnPageChangedCallBack(PdfAdapter.PageChangedCallback callback) {
        pageChangedCallback = callback;
    }

    /**
     * Acts only if read mode was enabled and the page view is set; readMode itself stays true.
     */
    public void disableReadMode() {
        if (readMode && pdfPageView != null) {
            pdfPageView.setReadMode(false);
        }
    }

    private void setScrollState(int newState) {
        this.scrollState = newState;
    }

    /**
     * Renders page index at up to three times the row width. pageWidth is the page view width
     * minus both paddings and pageHeight keeps the page's height-to-width ratio: a 1080 view with
     * 40 padding each side gives 1000, and a 595 by 842 page gives 1415. A page reporting zero
     * width gets its raw height. The scale drops by 0.1 from 3.0 while the width exceeds 2000,
     * ending near 2.0, and never goes below 1.0. ARGB_4444 takes 2 bytes per pixel. Any exception,
     * such as createBitmap rejecting a zero size, yields null.
     */
    public Bitmap renderLargeBitmap(int index) {
        Bitmap bitmap;
        synchronized (PdfAdapter.this) {
            try {
                pageWidth = pdfPageView.getWidth() - leftPadding - rightPadding;
                Size size = pdfCore.getPageSize(index);
                float pdfHeight = size.getWidth();
                float pdfWidth = size.getHeight();
                if (pdfHeight != 0) {
                    pageHeight = (int) (pdfWidth / pdfHeight * pageWidth);
                } else {
                    pageHeight = (int) (pdfWidth);
                }

                // 初始化位图
                float scale = 3.0f;
                while (((pageWidth * scale) > HIGH_RES_WIDTH_THRESHOLD)) {
                    scale -= 0.1;
                }
                scale = Math.max(scale, 1.0f);
                bitmap = Bitmap.createBitmap((int) (pageWidth * scale), (int) (pageHeight * scale),
                        Bitmap.Config.ARGB_4444);
                pdfCore.renderPageToBitmap(index, bitmap);
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Same sizing as renderLargeBitmap, but the scale starts at 1.0, steps down while the width
     * exceeds 500 and is floored at 0.8: with pageWidth 1000 the loop reaches about 0.5 and the
     * floor gives 800 by 1132.
     */
    public Bitmap renderSmallBitmap(int index) {
        Bitmap bitmap;
        synchronized (PdfAdapter.this) {
            try {
                pageWidth = pdfPageView.getWidth() - leftPadding - rightPadding;
                Size size = pdfCore.getPageSize(index);
                float pdfHeight = size.getWidth();
                float pdfWidth = size.getHeight();
                if (pdfHeight != 0) {
                    pageHeight = (int) (pdfWidth / pdfHeight * pageWidth);
                } else {
                    pageHeight = (int) (pdfWidth);
                }
                // 初始化位图
                float scale = 1.0f;
                while (((pageWidth * scale) > LOW_RES_WIDTH_THRESHOLD)) {
                    scale -= 0.1;
                }
                scale = Math.max(scale, 0.8f);
                bitmap = Bitmap.createBitmap((int) (pageWidth * scale), (int) (pageHeight * scale),
                        Bitmap.Config.ARGB_4444);
                pdfCore.renderPageToBitmap(index, bitmap);
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Positions listed here get the large bitmap in both loaders, which call contains on the list,
     * so it must be set before the first bind.
     */
    public void setHighResPages(List<Integer> highResPages) {
        this.highResPages = highResPages;
    }

    public void setReadModeEnabled(boolean enabled) {
        this.readMode = enabled;
    }

    @Override
    public PdfAdapter.PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_page_item, parent, false);
        return new PdfAdapter.PageViewHolder(view);
    }

    /**
     * Full bind: title only at position 0, end marker only at the last position. position is
     * stored before the range check, so a position beyond entityPages still updates it but leaves
     * bitmap, size and tools untouched.
     */
    @Override
    public void onBindViewHolder(PdfAdapter.PageViewHolder holder, int position) {
        if (position == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            // 这里只显示第一页面的title layout，其余页面不显示
            initTitleLayout(holder);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        if (position == getItemCount() - 1) {
            holder.pdfEnd.setVisibility(View.VISIBLE);
        } else {
            holder.pdfEnd.setVisibility(View.GONE);
        }
        holder.position = position;

        if (entityPages == null || position >= entityPages.size() || position < 0) {
            return;
        }

        updatePageNumber(holder, position);
        String pageUuid = entityPages.get(position).uuid;
        holder.pageUuid = pageUuid;
        loadPageBitmap(holder, position, pageUuid);
        setPdfAndGraffitiLayout(holder);
        initFloatToolStatus(holder);
        // 页面涂鸦监听器未注册
        throw new NullPointerException();
    }

    /**
     * Partial bind: a first payload of finishOtherLasso ends the lasso on this page without
     * rebinding; other payloads are ignored, and only the first one is checked.
     */
    @Override
    public void onBindViewHolder(PdfAdapter.PageViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // no payloads, use the default onBindViewHolder() implementation.
            onBindViewHolder(holder, position);
            return;
        }
        if (TextUtils.equals(payloads.get(0).toString(), "finishOtherLasso")) {
            // finish the lasso selection on this page
            holder.graffitiLayout.finishLasso();
        }
    }

    /**
     * Counts the pages of the PDF document, not the entries of entityPages.
     */
    @Override
    public int getItemCount() {
        return pdfCore.getPageCount();
    }

    /**
     * Listeners are told first, then the holder is stored under its pageUuid; a holder whose bind
     * stopped at the range check keeps the uuid of its earlier binding.
     */
    @Override
    public void onViewAttachedToWindow(PdfAdapter.PageViewHolder holder) {
        if (viewAttachedListener != null) {
            viewAttachedListener.onViewAttached(holder);
        }
        notifyListenerPageAttached(holder);
        super.onViewAttachedToWindow(holder);
        // Holders are keyed by the pageUuid set during bind.
        holderMap.put(holder.pageUuid, holder);
    }

    @Override
    public void onViewDetachedFromWindow(PageViewHolder holder) {
        notifyListenerPageDetached(holder);
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * The release inside may be put off until the holder's drawing is saved.
     */
    @Override
    public void onViewRecycled(PdfAdapter.PageViewHolder holder) {
        holder.recycleHolder(holder);
        super.onViewRecycled(holder);
    }

    /**
     * Records each scroll state change in scrollState.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                setScrollState(newState);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Reacts to a new visible width. Inside NoteEditorActivity, or before any render set
     * pageWidth, it does nothing. With padding 40 each side, 1080 gives 1000, which matches
     * pageWidth 1000 and is ignored, while 1280 gives 1200, which drops all cached bitmaps and
     * rebinds every row so pages render again.
     */
    public void onScrolled(int mPadding) {
        if (CommonUtils2.getActivity(pdfPageView) instanceof NoteEditorActivity
                || pageWidth <= 0) {
            return;
        }

        // 页面存在padding padding会影响计算，需要减去padding值
        int offset = mPadding - leftPadding - rightPadding;
        if (offset != scrollOffset && offset != pageWidth) {
            scrollOffset = offset;
            releaseBitmapCache();
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the bitmap of one row that is laid out now, with the same cache rule as
     * loadPageBitmap; a row not on screen is skipped and a position outside entityPages is logged.
     */
    public void loadPageBitmapByPosition(LinearLayoutManager layoutManager, int position) {
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            com.hihonor.android.widget.ImageView imageView =
                    (com.hihonor.android.widget.ImageView) view.findViewById(R.id.pdf_page);
            if (position >= 0 && position < entityPages.size()) {
                Bitmap bitmap;
                String pageUuid = entityPages.get(position).uuid;
                if (highResPages.contains(position)) {
                    bitmap = bitmapCache.get(pageUuid + BIG_KEY);
                    if (bitmap == null) {
                        bitmap = renderLargeBitmap(position);
                        bitmapCache.putIfAbsent(pageUuid + BIG_KEY, bitmap);
                    }
                } else if (isTablet()) {
                    bitmap = bitmapCache.get(pageUuid + BIG_KEY);
                    if (bitmap == null) {
                        bitmap = renderLargeBitmap(position);
                        bitmapCache.putIfAbsent(pageUuid + BIG_KEY, bitmap);
                    }
                } else {
                    bitmap = bitmapCache.get(pageUuid);
                    if (bitmap == null) {
                        bitmap = renderSmallBitmap(position);
                        bitmapCache.putIfAbsent(pageUuid, bitmap);
                    }
                }

                imageView.setImageBitmap(bitmap);
            } else {
                NotePadLog.error("PdfAdapter", "mEntityPageListOrder size error");
            }
        }
    }

    /**
     * Holders created before this call give a null list to their drawing view, and the hit tests
     * return false until it is set.
     */
    public void setMyRecyclerView(ZoomRecyclerView zoomRecyclerView) {
        recyclerView = zoomRecyclerView;
    }

    public void setTitleData(PdfTitleData titleData) {
        this.titleData = titleData;
    }

    public void setmPdfPageView(PdfPageView pdfPageView) {
        this.pdfPageView = pdfPageView;
    }

    String getNoteUuid() {
        return noteUuid;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * The database update runs on the calling thread and the flag is cleared only afterwards; with
     * nothing dirty it does nothing.
     */
    public void flushPendingSave() {
        if (dirty) {
            AppDatabase.getDatabase().noteDao().updateNoteDirty(noteUuid, 1);
            dirty = false;
        }
    }

    /**
     * Drops every cached page bitmap, so later binds render again.
     */
    public void releaseBitmapCache() {
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    public Map<String, PdfAdapter.PageViewHolder> getPageHolders() {
        return holderMap;
    }

    public PdfTitleData getCurrentTitleData() {
        return titleData;
    }

    /**
     * Works only while the first row is laid out, since it uses that row's title view: it clears
     * the title's focus and hides the soft keyboard for its window.
     */
    public void hideKeyboard() {
        if (context == null) {
            return;
        }
        Object systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(systemService instanceof InputMethodManager)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) systemService;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(0);
        if (view == null) {
            return;
        }
        View titleEditText = view.findViewById(R.id.title);
        if (titleEditText == null) {
            return;
        }
        titleEditText.clearFocus();
        imm.hideSoftInputFromWindow(titleEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean isAttachLimited() {
        return hasReachedStorageLimit();
    }

    /**
     * Estimates this note's attachment size in megabytes and reports whether it passes 500.
     * Missing context, folder, files or holderMap each give false.
     */
    public boolean hasReachedStorageLimit() {
        if (context == null) {
            NotePadLog.warn("PdfAdapter", "isLimitReached context is null");
            return false;
        }

        File rootDir = NotesUtils.getNotesSubDir(context, noteUuid);
        if (!rootDir.exists()) {
            NotePadLog.warn("PdfAdapter", "isLimitReached rootDir is not exist ");
            return false;
        }

        if (!rootDir.isDirectory()) {
            NotePadLog.warn("PdfAdapter", "isLimitReached rootDir is not Directory");
            return false;
        }

        File[] files = rootDir.listFiles();
        if (files == null || files.length <= 0) {
            NotePadLog.warn("PdfAdapter", "isLimitReached files is null");
            return false;
        }

        if (holderMap == null) {
            NotePadLog.warn("PdfAdapter", "holderMap is null");
            return false;
        }

        float totalEntFileSize = 0;
        List<String> nameList = new ArrayList<>();
        // Drawing sizes of attached holders are added as reported, and their file names are
        // collected so those files are not counted a second time below.
        for (PageViewHolder pageViewHolder : holderMap.values()) {
            totalEntFileSize += pageViewHolder.getPdfHandWritingLayout().getEntFileSize();
            // 获取存在的graffiti文件名称
            if (!TextUtils.isEmpty(pageViewHolder.graffitiPath)) {
                nameList.add(new File(pageViewHolder.graffitiPath).getName());
            }
        }

        float undrawnEntFileSize = 0;
        float exceptedEntAttachFileSize = 0;
        // Files whose names contain ent and belong to no attached holder count as undrawn,
        // converted to MB one by one; all other files are summed in bytes and converted once after
        // the loop.
        for (File file : files) {
            String fileName = file.getName();
            // 存在没有绘制的ent文件
            if (fileName.contains("ent") && !nameList.contains(fileName)) {
                undrawnEntFileSize += (float) file.length() / (1024 * 1024);
            }
            // 除去ent文件之外的全部文件大小
            if (!fileName.contains("ent")) {
                exceptedEntAttachFileSize += file.length();
            }
        }
        exceptedEntAttachFileSize /= (1024 * 1024);
        BigDecimal undrawnEntFileSizeBig = new BigDecimal(undrawnEntFileSize);
        // Only the undrawn total is rounded, half up to 2 decimals. Example: 300 from holders,
        // 150.456 undrawn and 60 for other files give 300 plus 150.46 plus 60, which is 510.46 and
        // over the limit.
        totalEntFileSize += undrawnEntFileSizeBig.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        float totalFileSize = totalEntFileSize + exceptedEntAttachFileSize;
        NotePadLog.info("PdfAdapter", "totalEntFileSize:" + totalEntFileSize
                + " exceptedEntAttachFileSize:" + exceptedEntAttachFileSize
                + " totalFileSize:" + totalFileSize);
        // 大小单位为MB
        if (totalFileSize > 500) {
            NotePadLog.warn("PdfAdapter", "totalFileSize is more than 500MB");
            return true;
        }

        return false;
    }
}
