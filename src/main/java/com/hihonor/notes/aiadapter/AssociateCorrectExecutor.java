/*
 * Turns recognized handwriting rows into asynchronous association and correction requests, and
 * shows the results as underlines that the user can tap to replace ink. exec registers a page-row
 * listener and a handwriting-view listener. Each changed row's label is cached in
 * IntelligentDataManager under a time-based request id and sent to the service operator.
 * AssociateCallback reports each response, handles error codes (a one-time toast, or a retry
 * within 5 seconds) and redraws. Drawing paints the underlines and one-shot guide bubbles, and a
 * tap opens a menu whose choice is converted to ink at a computed rect. release undoes exec and
 * must run before exec can register again.
 */
package com.hihonor.notes.aiadapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.AiAdapterOperatorFactory;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiBaiduIntelligentOperator;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiIoOperator;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiOperator;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.expand.OnHandWritingViewListenerEx;
import com.hihonor.featurelayer.sharedfeature.note.core.IPageRowManager;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnPageRowChangedListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.HnWord;
import com.hihonor.featurelayer.sharedfeature.note.params.Row;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.floatingpop.HnHorizontalFloatingPop;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 联想纠错业务执行封装
 */
public class AssociateCorrectExecutor extends OnHandWritingViewListenerEx {
    // 最大结果数量
    private final int MAX_COUNT = 10;

    /**
     * Position of the last ACTION_DOWN, compared on ACTION_UP to decide whether the touch counts
     * as a tap.
     */
    private float downX;
    private float downY;
    /**
     * Open suggestion menu; while it is showing, showFloatingMenu opens no second one and
     * onBubbleDismiss shows no guide bubble.
     */
    private HnHorizontalFloatingPop floatingMenu;
    private Context context;
    /**
     * A value of 0 switches the feature off: row changes are dropped and nothing is drawn. A
     * non-zero value is sent with each request and also becomes the data manager's max retry
     * count.
     */
    private int sceneType = 0;
    private IHnNoteEngine noteEngine;
    private IHnNoteView noteView;
    /**
     * Only one guide bubble exists at a time; showGuideBubble refuses to build another while this
     * one is showing.
     */
    private HnBubblePop bubblePop;
    private EnumNoteMode noteMode = EnumNoteMode.EDIT_ALL;
    /**
     * Set only after both listeners are registered and the data manager exists, so a failed exec
     * can be retried and release does nothing before success.
     */
    private boolean initialized = false;
    private IAiOperator aiOperator;
    private IntelligentDataManager dataManager;
    private IAiBaiduIntelligentOperator baiduOperator;
    private IPageRowManager pageRowManager;
    private IAiIoOperator aiIoOperator;
    private OnPageRowChangedListener pageRowListener;
    /**
     * Results handed back by takeResultsByPath at lasso start, kept so onLassoFinish can add them
     * back if the lasso did not change.
     */
    private List<AiResult> selectedResults = new ArrayList<>();
    /**
     * Copy of the path at lasso start; an empty path means no lasso is in progress for this
     * executor.
     */
    private Path lassoPath = new Path();
    /**
     * Gates the network-error toast: it is cleared by the first 404 response and set again by any
     * other response, so the toast appears once per run of 404s.
     */
    private boolean retryAllowed = true;
    /**
     * Hides drawing only; listeners stay registered and requests keep flowing.
     */
    private boolean suspended = false;
    /**
     * Reported by isHandWritingViewHandled; it is reset on every touch and set only when a tap
     * opened a menu.
     */
    private boolean handled = false;
    /**
     * One-shot flags for the two guide bubbles, each cleared only once its bubble has actually
     * been shown.
     */
    private boolean showSmartGuide = true;
    private boolean showCorrectGuide = true;
    /**
     * Passed with every request; it holds this executor only weakly, so pending responses do not
     * keep the executor alive.
     */
    private IAiBaiduIntelligentOperator.IntelligentAssociationCallback baiduCallback =
        new AssociateCallback(this);

    /**
     * 构造函数
     *
     * @param engine 笔记引擎接口
     * @param view 笔记视图接口
     */
    public AssociateCorrectExecutor(IHnNoteEngine engine, IHnNoteView view) {
        // Only stores the references; nothing is registered until exec succeeds.
        this.noteEngine = engine;
        this.noteView = view;
    }

    /**
     * 初始化资源
     */
    public void exec(Context context) {
        // The application context is kept rather than the caller's, and it is stored even when the
        // steps below return early or setup already happened.
        this.context = context.getApplicationContext();
        if (!initialized) {
            // The field initializer covers only the first exec; this branch handles an exec after
            // release.
            if (baiduCallback == null) {
                baiduCallback = new AssociateCallback(this);
            }
            if (noteEngine == null || noteView == null) {
                NotePadLog.error("AssociateCorrectExecutor", "param is null");
                return;
            }
            // Every early return below leaves initialized false, so a later exec call repeats the
            // whole setup.
            aiOperator = AiAdapterOperatorFactory.getAiOperator();
            aiIoOperator = noteEngine.getAiIoOperator();
            if (aiOperator == null || aiIoOperator == null || !Utils.checkFuntionValid(
                "IAiOperator", "getAiBaiduIntelligentOperator")) {
                NotePadLog.error("AssociateCorrectExecutor",
                    "aiOperator or aiIoOperator is null");
                return;
            }
            // Optional at this point, but the registration check further down requires it, so
            // without it setup stops before anything is registered.
            if (noteEngine != null && Utils.checkFuntionValid(
                "IHnNoteEngine", "getPageRowManager")) {
                pageRowManager = noteEngine.getPageRowManager();
            }
            baiduOperator =
                aiOperator.getAiBaiduIntelligentOperator(this.context.getApplicationContext());
            // Built here but registered further down. For each row change it sends one request per
            // row that intersects the updated area.
            pageRowListener = new OnPageRowChangedListener(new int[]{1}) {
                @Override
                public void onPageRowChanged(String pageId, RectF updatedRect) {
                    // Changes arriving while sceneType is 0 are ignored, which is what
                    // setSceneType(0) and release rely on to stop new requests.
                    if (pageId.isEmpty() || updatedRect == null || getSceneType() == 0) {
                        NotePadLog.error("AssociateCorrectExecutor",
                            "onPageRowChanged para is null");
                        return;
                    }
                    if (getPageRowManager() == null || !Utils.checkFuntionValid(
                        "IPageRowManager", "getIntersectRows")) {
                        NotePadLog.error("AssociateCorrectExecutor", "recognize cap is invalid");
                        return;
                    }

                    if (getDataManager() == null) {
                        NotePadLog.error("AssociateCorrectExecutor",
                            "onPageRowChanged: mIntelligentDataManager is null");
                        return;
                    }
                    //查询相交行，按行进行识别
                    List<Row> rows =
                        getPageRowManager().getIntersectRows(pageId, updatedRect);
                    // A change that touches no recognized row sends nothing.
                    if (rows == null || rows.isEmpty()) {
                        return;
                    }
                    // Ids are the current time plus a 1-based offset, so rows in one change get
                    // distinct ids; for example, three rows at time T get T+1, T+2 and T+3.
                    // retryRequest later treats the id as its creation time.
                    long baseRequestId = System.currentTimeMillis();
                    int offset = 1;
                    for (Row row : rows) {
                        Long curRequestId = baseRequestId + offset;
                        // When the data manager refuses to cache a row, the remaining rows of this
                        // change are skipped, while requests already sent for earlier rows stay
                        // pending.
                        if (!getDataManager().cacheRequest(curRequestId, pageId, row)) {
                            NotePadLog.error("AssociateCorrectExecutor",
                                "rows cache reach limit, return");
                            return;
                        }
                        startAssociation(curRequestId, pageId, row.getLabel());
                        offset++;
                    }
                }
            };
            // Without these capabilities the listener is built but not registered, and initialized
            // stays false.
            if (pageRowManager == null || !Utils.checkFuntionValid(
                "IPageRowManager", "addPageRowChangedListener")
                || !Utils.checkFuntionValid("IAiIoOperator", "addHandWritingViewListener")) {
                return;
            }
            pageRowManager.addPageRowChangedListener(pageRowListener);
            aiIoOperator.addHandWritingViewListener(this);
            // The data manager is created after the listeners are added; callbacks that arrive
            // before it exists find it null and log and return.
            dataManager = new IntelligentDataManager(this.context, pageRowManager, aiIoOperator);
            initialized = true;
        }
    }

    /**
     * Reflects only the most recent touch event seen by onHandWritingViewTouch.
     */
    @Override
    public boolean isHandWritingViewHandled() {
        return handled;
    }

    /**
     * 注销相关资源
     */
    public void release() {
        NotePadLog.info("AssociateCorrectExecutor", "release");
        if (!initialized) {
            return;
        }
        // Resetting the scene makes any late row-change callback return immediately until
        // setSceneType is called again.
        sceneType = 0;
        if (pageRowManager != null &&
            Utils.checkFuntionValid("IPageRowManager", "removePageRowChangedListener")) {
            pageRowManager.removePageRowChangedListener(pageRowListener);
            pageRowManager = null;
        }
        if (dataManager != null) {
            // refreshAllHandWriting reads the page ids held by the data manager, so it has to run
            // before clearAll empties it.
            refreshAllHandWriting();
            dataManager.clearAll();
            dataManager = null;
        }
        if (aiIoOperator != null &&
            Utils.checkFuntionValid("IAiIoOperator", "removeHandWritingViewListener")) {
            aiIoOperator.removeHandWritingViewListener(this);
            aiIoOperator = null;
        }
        // Popups are closed after the listeners are removed, without animation and with their
        // listeners detached.
        dismissPopups();
        // A later exec creates a new callback.
        baiduCallback = null;
        initialized = false;
    }

    /**
     * 设置工作状态，不注销侦听器
     */
    public void setSuspended(boolean suspend) {
        // Only onHandWritingViewDraw checks this flag; touches, lasso handling and requests are
        // unaffected.
        this.suspended = suspend;
    }

    /**
     * 设置工作场景，为0时不处理
     */
    public void setSceneType(int sceneType) {
        // The scene value is also forwarded as the data manager's max retry count; before exec
        // succeeds, only the field changes.
        this.sceneType = sceneType;
        if (dataManager != null) {
            dataManager.setMaxRetryCount(sceneType);
        }
    }

    /**
     * 更新页面状态
     */
    public void setNoteMode(EnumNoteMode noteMode) {
        this.noteMode = noteMode;
    }

    /**
     * 关闭浮动菜单和引导气泡
     */
    public void dismissPopups() {
        // Each popup is closed without animation. The bubble's listeners are detached before
        // dismiss so that onBubbleDismiss cannot immediately show the next guide bubble.
        if (floatingMenu != null && floatingMenu.isShowing()) {
            floatingMenu.dismissNoAnimation();
            floatingMenu = null;
        }
        if (bubblePop != null && bubblePop.isShowing()) {
            bubblePop.setOnBubbleDismissListener(null);
            bubblePop.setOnClickListener(null);
            bubblePop.setIsShowAnim(false);
            bubblePop.dismiss();
            bubblePop = null;
        }
    }

    /**
     * 配置变化时关闭浮动菜单和泡泡提示
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike dismissPopups, references and listeners are kept, so the bubble's dismiss
        // listener still runs. The menu is dismissed first, so onBubbleDismiss does not see it
        // showing.
        if (floatingMenu != null && floatingMenu.isShowing()) {
            floatingMenu.dismiss();
        }
        if (bubblePop != null && bubblePop.isShowing()) {
            bubblePop.dismiss();
        }
    }

    /**
     * 清空指定页的识别结果
     */
    public void removeCachedPages(List<String> pageIdList) {
        // Before exec succeeds there is nothing cached, so the call is a no-op.
        if (dataManager == null) {
            return;
        }
        for (String pageId : pageIdList) {
            dataManager.removePage(pageId);
        }
    }

    /**
     * 刷新所有视图绘制
     */
    public void refreshAllHandWriting() {
        // Requests a redraw of each page that currently holds results; pages without cached data
        // are not touched.
        if (dataManager != null) {
            List<String> pageList = dataManager.getPageIds();
            if (pageList == null || pageList.isEmpty()) {
                return;
            }
            for (String pageId : pageList) {
                refreshHandWriting(pageId);
            }
        }
    }

    /**
     * 手写视图步骤变化时清理相关结果
     */
    @Override
    public void onStepChanged(String pageId, int stepChangedType,
        RectF updatedRect) {
        // Type -1, an empty page id or an empty rect is ignored without logging.
        if (pageId.isEmpty() || updatedRect.isEmpty() || stepChangedType == -1) {
            return;
        }
        if (dataManager == null) {
            NotePadLog.error("AssociateCorrectExecutor",
                "onStepChanged: mIntelligentDataManager is null");
            return;
        }
        NotePadLog.info("AssociateCorrectExecutor",
            "onStepChanged type = " + stepChangedType + ", rectF = " + updatedRect);
        // Every listed type drops only the results intersecting updatedRect, type 2 drops every
        // result of the page, and any other type returns without a redraw.
        switch (stepChangedType) {
            case 1:
            case 5:
            case 7:
            case 8:
            case 11:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                dataManager.removeIntersecting(pageId, updatedRect);
                break;
            case 2:
                dataManager.clearPage(pageId);
                break;
            default:
                return;
        }
        // The redraw makes removed underlines disappear.
        refreshHandWriting(pageId);
    }

    /**
     * 开始选区操作
     */
    @Override
    public void onLassoStart(String pageId, Path path) {
        if (noteEngine == null || noteEngine.getNoteEditor() == null ||
            noteEngine.getNoteEditor().getToolBoxEditor() == null ||
            noteEngine.getNoteEditor().getToolBoxEditor().getPaint() == null) {
            return;
        }
        // Only pen type 5 starts a lasso selection; with any other pen, lassoPath stays empty, so
        // onLassoFinish returns early too.
        int penType = noteEngine.getNoteEditor().getToolBoxEditor().getPaint().getPenType();
        NotePadLog.info("AssociateCorrectExecutor", "onLassoStart, penType=" + penType);
        if (penType != 5) {
            return;
        }
        if (dataManager == null) {
            NotePadLog.error("AssociateCorrectExecutor",
                "onLassoStart: mIntelligentDataManager is null");
            return;
        }
        // lassoPath becomes non-empty here, which is what lets onLassoFinish proceed.
        lassoPath.set(path);
        // The results in the lasso are kept until finish decides whether they go back.
        selectedResults.addAll(dataManager.takeResultsByPath(pageId, path));
        refreshHandWriting(pageId);
    }

    /**
     * 结束选区操作
     */
    @Override
    public void onLassoFinish(String pageId, Path path) {
        // An empty lassoPath means onLassoStart returned early, so there is nothing to restore.
        if (lassoPath.isEmpty() || path.isEmpty()) {
            return;
        }
        if (dataManager == null) {
            NotePadLog.error("AssociateCorrectExecutor",
                "onLassoFinish: mIntelligentDataManager is null");
            return;
        }
        // The paths are compared with tolerances (see isPathEqual), so small jitter still counts
        // as the same lasso.
        boolean isSelectPathEqual = isPathEqual(this.lassoPath, path);
        NotePadLog.info("AssociateCorrectExecutor",
            "onLassoFinish, isSelectPathEqual = " + isSelectPathEqual);
        // For an unchanged path the saved results are added back. For a changed path, such as a
        // moved selection, the results under the new path are taken and discarded, and the saved
        // ones are not restored.
        if (isSelectPathEqual) {
            dataManager.addResults(pageId, selectedResults);
        } else {
            dataManager.takeResultsByPath(pageId, path);
        }
        // Both must be cleared because onLassoStart appends to selectedResults and lassoPath marks
        // an active lasso.
        selectedResults.clear();
        lassoPath.reset();
        refreshHandWriting(pageId);
    }

    /**
     * 点击下划线，弹出浮动菜单
     */
    @Override
    public void onHandWritingViewTouch(String pageId, MotionEvent event, View view,
        Matrix matrix) {
        // Cleared first so that every early return reports the event as not handled.
        handled = false;
        if (pageId == null || event == null || view == null || matrix == null) {
            NotePadLog.error("AssociateCorrectExecutor",
                "onHandWritingViewTouch: pageId or event or view or matrix is null");
            return;
        }
        // In read-only mode no menu opens, and drawing is skipped as well.
        if (noteMode == EnumNoteMode.READ_ONLY) {
            return;
        }
        if (noteEngine == null || noteEngine.getNoteEditor() == null ||
            noteEngine.getNoteEditor().getToolBoxEditor() == null ||
            noteEngine.getNoteEditor().getToolBoxEditor().getPaint() == null) {
            return;
        }
        noteEngine.getNoteEditor().getToolBoxEditor().getPaint().getPenType();
        // Only the down position is stored; moves are ignored and the check happens on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        //手触抬起,弹出结果
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            //移动距离过大不视为点击
            if (Math.abs(x - downX) >= 10 || Math.abs(y - downY) >= 10) {
                return;
            }
            if (dataManager == null) {
                NotePadLog.error("AssociateCorrectExecutor",
                    "onHandWritingViewTouch:mIntelligentDataManager is null");
                return;
            }
            // The result found at the tap position comes back from removeByPosition, and an empty
            // Optional leaves the touch unhandled.
            Optional<AiResult> optionalResult = dataManager.removeByPosition(pageId, event);
            if (optionalResult.isPresent()) {
                showFloatingMenu(pageId, matrix, optionalResult.get());
                handled = true;
                //向手写视图发送取消事件，取消手写操作
                MotionEvent obtain = MotionEvent.obtain(event);
                if (obtain == null) {
                    return;
                }
                try {
                    obtain.setAction(MotionEvent.ACTION_CANCEL);
                    view.dispatchTouchEvent(obtain);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * 绘制下划线和引导气泡
     */
    @Override
    public void onHandWritingViewDraw(String pageId, Canvas canvas, float viewScale) {
        // The guard covers read-only mode, scene 0 and suspension; guide bubbles are also tried
        // only from here.
        if (noteMode == EnumNoteMode.READ_ONLY || sceneType == 0 || suspended) {
            return;
        }
        if (dataManager == null) {
            NotePadLog.error("AssociateCorrectExecutor",
                "onHandWritingViewDraw:mIntelligentDataManager is null");
            return;
        }
        //绘制下划线
        dataManager.drawUnderlines(pageId, viewScale, canvas);
        //引导气泡
        showGuideBubbles(pageId);
    }

    /**
     * 点击引导气泡后关闭气泡
     */
    private void onBubbleClick(View view) {
        // Dropping the reference lets showGuideBubble build a new bubble later.
        if (bubblePop != null) {
            bubblePop.dismiss();
            bubblePop = null;
        }
    }

    /**
     * 引导气泡关闭后，浮动菜单未显示时继续显示下一个引导气泡
     */
    private void onBubbleDismiss(String pageId) {
        // No guide bubble is shown over an open suggestion menu; the next draw tries again.
        if (floatingMenu != null && floatingMenu.isShowing()) {
            return;
        }
        showGuideBubbles(pageId);
    }

    /**
     * 依次显示智能联想和智能纠错的引导气泡，每种只显示一次
     */
    private void showGuideBubbles(String pageId) {
        if (dataManager != null) {
            // Each guide is tried on every draw until one bubble of that type is shown, type 1
            // before type 2. When bubble 1 is showing, the attempt for type 2 returns false and is
            // retried on a later draw.
            if (showSmartGuide) {
                Optional<RectF> optional = dataManager.findRectByType(pageId, 1);
                if (optional.isPresent() && showGuideBubble(optional.get(), 1, pageId)) {
                    showSmartGuide = false;
                }
            }
            if (showCorrectGuide) {
                Optional<RectF> optional = dataManager.findRectByType(pageId, 2);
                if (optional.isPresent() && showGuideBubble(optional.get(), 2, pageId)) {
                    showCorrectGuide = false;
                }
            }
        }
    }

    /**
     * 在指定区域上方显示引导气泡，显示成功返回 true
     */
    private boolean showGuideBubble(RectF guideRect, int guideType, String pageId) {
        // The transform is applied to a copy, which is then read as the on-screen rect, so
        // guideRect is left as it was.
        RectF bubbleRect = new RectF(guideRect);
        if (aiIoOperator != null && Utils.checkFuntionValid(
            "IAiIoOperator", "getRectByTransZoomLayout")) {
            aiIoOperator.getRectByTransZoomLayout(pageId, bubbleRect);
            // The anchor is the top centre of the rect, and with a bottom arrow the bubble sits
            // above the underlined text.
            float anchorX = bubbleRect.centerX();
            float anchorY = bubbleRect.top;
            // Returning false keeps the caller's one-shot flag set, so this guide is retried
            // later.
            if (bubblePop != null && bubblePop.isShowing()) {
                return false;
            }
            if (noteView == null) {
                return false;
            }
            View view = noteView.getView();
            bubblePop = new HnBubblePop(context, 258);
            bubblePop.setOnClickListener(clickedView -> onBubbleClick(clickedView));
            bubblePop.setOnBubbleDismissListener(() -> onBubbleDismiss(pageId));
            int measuredWidth = view.getMeasuredWidth();
            int[] location = new int[2];
            view.getLocationInWindow(location);
            bubblePop.setBubbleFocusable(false);
            bubblePop.setBubbleTouchable(true);
            bubblePop.setOutsideTouchable(true);
            bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
            if (guideType == 1) {
                bubblePop.setMessage(context.getString(R.string.smart_assoc_guide));
            } else {
                bubblePop.setMessage(context.getString(R.string.wisdom_corrects_mistakes_guide));
            }
            bubblePop.setAnchorView(view);
            bubblePop.setApplySafeInsets(true);
            // Window coordinates are the view's window origin plus the rect offset; for example, a
            // view at (0,200) and an anchor at (150,40) gives (150,240).
            bubblePop.setAnchorLocation((int) (location[0] + anchorX), (int) (location[1] + anchorY));
            int maxBubbleWidth = CommonUtils2.dpToPx(context, 395.0F);
            // Width is capped at 395 dp and at the view width minus 10 dp; for example, at density
            // 2 with a 1000 px view, min(790, 980) gives 790 px.
            int availableWidth = measuredWidth - CommonUtils2.dpToPx(context, 10.0F);
            bubblePop.setMaxWidth(Math.min(maxBubbleWidth, availableWidth));
            bubblePop.measure(0, 0);
            bubblePop.setHorizontalArrowThreshold(0);
            bubblePop.setActivityIsEmbedded(true);
            bubblePop.show();
            return true;
        }
        return false;
    }

    /**
     * 刷新手写视图绘制
     */
    private void refreshHandWriting(String pageId) {
        // The refresh happens only when the IO operator supports it; otherwise updated results
        // show on the next natural redraw.
        if (aiIoOperator != null && Utils.checkFuntionValid(
            "IAiIoOperator", "refreshHandWritingView")) {
            aiIoOperator.refreshHandWritingView(pageId);
        }
    }

    /**
     * 请求识别结果以重试，先根据请求id找到对应的结果数据，然后用关联的页面id，行数据重新请求
     */
    private boolean retryRequest(Long requestId) {
        //如果数据超过5秒，就不再重试了
        if (System.currentTimeMillis() - requestId > 5 * 1000) {
            return false;
        }
        // The resent request reuses the same id, so its age keeps counting from the first send. An
        // id made at T+1 is retried only until about T+5001.
        Optional<IntelligentDataManager.RequestData> optional = dataManager.takeRequest(requestId);
        if (!optional.isPresent()) {
            return false;
        }
        IntelligentDataManager.RequestData cachedResult = optional.get();
        String pageId = cachedResult.getPageId();
        Row row = cachedResult.getRow();
        // The row label cached at send time is resent, not the current row text.
        String content = row.getLabel();
        if (pageId == null || content == null) {
            return false;
        }
        requestAssociation(requestId, pageId, content);
        return true;
    }

    /**
     * 向百度智能联想纠错请求识别
     */
    private void requestAssociation(
        Long requestId, String pageId, String content) {
        // When the capability is missing, nothing is sent and only a log is written.
        if (baiduOperator == null || !Utils.checkFuntionValid(
            "IAiBaiduIntelligentOperator", "performAsyncIntelligentAssociation")) {
            NotePadLog.error("AssociateCorrectExecutor", "baidu cap is invalid");
            return;
        }
        // The current sceneType is sent, and MAX_COUNT caps the number of suggestions the service
        // is asked for.
        baiduOperator.performAsyncIntelligentAssociation(
            content, sceneType, requestId, MAX_COUNT, baiduCallback);
    }

    /**
     * 百度智能联想纠错拿到结果的回调
     */
    private static class AssociateCallback
        implements IAiBaiduIntelligentOperator.IntelligentAssociationCallback {
        /**
         * A weak reference lets the executor be collected while requests are pending; responses
         * for a collected executor are dropped.
         */
        private final WeakReference<AssociateCorrectExecutor> engineRef;

        AssociateCallback(
            AssociateCorrectExecutor engine) {
            engineRef = new WeakReference<>(engine);
        }

        @Override
        public void onResult(String jsonResult) {
            // Responses that arrive after release find no data manager and are ignored.
            AssociateCorrectExecutor executor = engineRef.get();
            if (executor == null || executor.getDataManager() == null) {
                return;
            }
            if (executor.getBaiduOperator() == null) {
                return;
            }
            // The vendor name only labels counts and reports; when the operator can't supply one,
            // a fixed default name is used.
            String manu = Utils.checkFuntionValid(
                "IAiBaiduIntelligentOperator", "getServiceManu") ?
                executor.getBaiduOperator().getServiceManu() : "";
            // api对应的服务商,从接口拿，取不到默认百度
            if (manu == null || manu.isEmpty()) {
                manu = "baidu";
            }
            // The count is incremented before parsing, so error responses are counted as well.
            AssociateCorrectExecutorManager.getInstance().incrementRequestCount(manu);
            AiResponse aiResponse = executor.getDataManager().handleResponse(jsonResult, manu);
            long requestId = aiResponse.getRequestId();
            int errorCode = aiResponse.getEcode();
            // Every non-zero code is logged and reported once as event 905 with a message such as
            // {errorCode:404,manu:name}.
            if (errorCode != 0) {
                String message = aiResponse.getMessage();
                String err = "service response error message: " + message;
                NotePadLog.error("AssociateCorrectExecutor", err);
                String messageFormat = "{errorCode:%d,manu:%s}";
                Locale locale = Locale.ROOT;
                String messageParams = String.format(locale, messageFormat, errorCode, manu);
                Context context = executor.getContext();
                NotePadReporter.reportOnceEventWithMsg(
                    context, 905, messageParams);
                //网络错误只提示一次
                if (404 == errorCode) {
                    // Code 404 is not retried: the toast shows only if allowed, then the flag is
                    // cleared and the request is dropped.
                    if (executor.isRetryAllowed()) {
                        executor.setRetryAllowed(false);
                        executor.notifyNetworkError();
                    }
                    executor.getDataManager().removeRequest(requestId);
                    return;
                }
                // Any other error re-arms the toast for a later 404.
                executor.setRetryAllowed(true);
                //405 时重试请求
                if (405 == errorCode) {
                    // Code 405 is resent through retryRequest; when the request is too old or no
                    // cached row is found, it is dropped instead.
                    if (executor.tryRetryRequest(requestId)) {
                        NotePadLog.info("AssociateCorrectExecutor",
                            "retry request success, requestId = " + requestId);
                    } else {
                        executor.getDataManager().removeRequest(requestId);
                    }
                    return;
                }
                // All remaining error codes simply drop the pending request.
                executor.getDataManager().removeRequest(requestId);
                return;
            }
            executor.setRetryAllowed(true);
            String messageFormat = "{time:%d,manu:%s}";
            Locale locale = Locale.ROOT;

            // Views are redrawn and latency reported only when a cached request comes back; for
            // example, a start at 1000 ms and a response at 1350 ms reports {time:350,manu:name}.
            IntelligentDataManager.RequestData cachedResult =
                executor.getDataManager().removeRequest(requestId);
            if (cachedResult != null) {
                long startTime = cachedResult.getStartTime();
                executor.refreshAllHandWriting();
                long time = System.currentTimeMillis() - startTime;
                String messageParams = String.format(locale, messageFormat, time, manu);
                Context context = executor.getContext();
                NotePadReporter.reportOnceEventWithMsg(
                    context, 906, messageParams);
            }
        }
    }

    /**
     * 获取智能联想纠错服务商接口
     */
    IAiBaiduIntelligentOperator getBaiduOperator() {
        // These package-private accessors let the static AssociateCallback reach executor state
        // through its weak reference.
        return baiduOperator;
    }

    /**
     * 获取应用上下文
     */
    Context getContext() {
        return context;
    }

    /**
     * 获取纠错业务的数据管理器
     */
    IntelligentDataManager getDataManager() {
        return dataManager;
    }

    /**
     * 获取是否重试标志位
     */
    boolean isRetryAllowed() {
        return retryAllowed;
    }

    /**
     * 获取联想纠错业务场景
     */
    int getSceneType() {
        return sceneType;
    }

    /**
     * 获取全局行数据管理器
     */
    IPageRowManager getPageRowManager() {
        return pageRowManager;
    }

    /**
     * 设置重试标志位，发生404错误后置false，其他情况置true
     */
    void setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
    }

    /**
     * 通知用户当前网络错误
     */
    private void notifyNetworkError() {
        // Before exec has run there is no context, so the toast is skipped.
        if (context == null) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.neterror_tips_text),
            Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始识别行数据
     */
    void startAssociation(Long requestId, String pageId, String text) {
        // Thin entry point used by the row-change listener; requests go through the same path as
        // retries.
        requestAssociation(requestId, pageId, text);
    }

    /**
     * 重试请求
     */
    boolean tryRetryRequest(Long requestId) {
        return retryRequest(requestId);
    }

    /**
     * 弹出识别结果的浮动菜单
     */
    private boolean showFloatingMenu(String pageId, Matrix matrix, AiResult currentAIResult) {
        // When a menu is already open it stays, and this result isn't shown; the caller ignores
        // the return value.
        if (floatingMenu != null && floatingMenu.isShowing()) {
            return true;
        }
        List<String> menuResultOfBaidu = currentAIResult.getReplaceTexts();
        List<MenuItem> menuItemList = new ArrayList<>();
        //inflate menu to show dialog composed of recognize result
        MenuBuilder menuBuilder = new MenuBuilder(context);
        // Menu ids start at 1 in the order of the replacement texts, and onMenuItemClick reports
        // this id as the index, so the second suggestion reports {index:2,...}.
        int menuId = 0;
        for (String item : menuResultOfBaidu) {
            MenuItem menuItem = menuBuilder.add(0, ++menuId, 0, item);
            menuItemList.add(menuItem);
        }
        //添加选项结果监听器
        MenuItem.OnMenuItemClickListener onMenuItemClickListener =
            (menuItem) -> onMenuItemClick(currentAIResult, pageId, menuItem);
        //close listener process
        HnHorizontalFloatingPop.FixedMenuCallback callback =
            () -> ignoreResult(currentAIResult, pageId);
        // A new popup is built for every result, and its item and close callbacks capture this
        // result and page.
        floatingMenu = new HnHorizontalFloatingPop(context);
        //添加数据和监听
        floatingMenu.setMenuItems(menuItemList, onMenuItemClickListener, callback);
        //show floating menu
        RectF modifyRect = new RectF(currentAIResult.getTouchRect());
        // The touch rect is copied and mapped through the view matrix so the menu lines up with
        // the screen position of the result.
        matrix.mapRect(modifyRect);
        floatingMenu.showAtLocation(noteView.getView(), modifyRect);
        return true;
    }

    /**
     * 浮动菜单选项点击，将选中的结果转换为笔迹
     */
    private boolean onMenuItemClick(
        AiResult currentAIResult, String pageId, MenuItem menuItem) {
        // Mode 1 results report event 907 and other modes 908, with the chosen item id and the
        // engine name.
        int menuId = currentAIResult.getMode() == 1 ? 907 : 908;
        String messageFormat = "{index:%d,manu:%s}";
        Locale locale = Locale.ROOT;
        String messageParams =
            String.format(locale, messageFormat, menuItem.getItemId(),
                currentAIResult.getEngineName());
        NotePadReporter.reportOnceEventWithMsg(context, menuId, messageParams);
        //获取最新行
        List<Row> curRows = new ArrayList<>();
        if (pageRowManager != null && Utils.checkFuntionValid(
            "IPageRowManager", "getIntersectRows")) {
            // Rows are fetched again because the ink may have changed since the result was
            // created.
            curRows = pageRowManager.getIntersectRows(pageId, currentAIResult.getRect());
        }
        String replaceText = menuItem.getTitle().toString();
        // Text of only ASCII letters, digits, '@', '.' or '-' keeps the result's original rect and
        // is converted with the first argument false.
        boolean isContainsChar = isAsciiText(replaceText);
        //替换的笔迹的位置
        RectF strToInkRect;
        // Only exactly one intersecting row is used; no rows, several rows or empty text fall back
        // to the result's own rect.
        if (!replaceText.isEmpty() && !curRows.isEmpty() && curRows.size() <= 1) {
            Row curRow = curRows.get(0);
            // This must run before computeReplaceRect, which reads the alignment set here.
            bindRowToResult(currentAIResult, curRow);
            if (isContainsChar) {
                strToInkRect = new RectF(currentAIResult.getRect());
            } else {
                //重新计算替换笔迹的位置
                strToInkRect = computeReplaceRect(replaceText.length(), currentAIResult, curRow);
            }
        } else {
            NotePadLog.debug("AssociateCorrectExecutor",
                "get current row is invalid, use original rect");
            strToInkRect = new RectF(currentAIResult.getRect());
        }
        //关闭浮动菜单
        floatingMenu.dismiss();
        //按视图缩放比例转换
        RectF matchResultDocRect = scaleRectForView(pageId, currentAIResult.getRect());
        //替换字文档坐标
        RectF strToInkDocRect = scaleRectForView(pageId, strToInkRect);
        // Both the matched area and the target area are scaled by the view scale before
        // conversion, so they are in the same units.
        if (aiIoOperator != null && Utils.checkFuntionValid(
            "IAiIoOperator", "convertStrToInkDefault")) {
            aiIoOperator.convertStrToInkDefault(!isContainsChar, context, pageId, replaceText,
                matchResultDocRect, strToInkDocRect);
        }
        NotePadLog.info("AssociateCorrectExecutor", "onClick to ink menuId = "
            + menuItem.getItemId() + "," + "strToInkRect=" + strToInkRect);
        if (dataManager != null) {
            // The chosen result is removed so its underline disappears on the redraw below.
            dataManager.removeResult(pageId, currentAIResult);
        }
        refreshHandWriting(pageId);
        return true;
    }

    /**
     * Dismissing the menu marks the result ignored instead of removing it, reports event 900 for
     * mode 1 or 901 otherwise, and redraws before closing the menu.
     */
    private void ignoreResult(AiResult currentMatchResult, String pageId) {
        currentMatchResult.setIgnored(true);
        int menuId = currentMatchResult.getMode() == 1 ? 900 : 901;
        String messageFormat = "{manu:%s}";
        Locale locale = Locale.ROOT;
        String messageParams =
            String.format(locale, messageFormat, currentMatchResult.getEngineName());
        NotePadReporter.reportOnceEventWithMsg(context, menuId, messageParams);
        NotePadLog.info("AssociateCorrectExecutor",
            "onClick currentAIResult.isIgnore=" + currentMatchResult.isIgnored());
        refreshHandWriting(pageId);
        floatingMenu.dismiss();
    }

    /**
     * 根据当前行确定结果是否整行命中及对齐方式
     */
    private void bindRowToResult(AiResult aiResult, Row row) {
        // A result whose original text equals the whole row label is marked applied and centred.
        // Otherwise, sharing the row's left edge gives "right", sharing its right edge gives
        // "left", and anything else stays "center". The edges are compared with exact float
        // equality.
        String rowLabel = row.getLabel();
        RectF rowRect = row.getBoundingBox().getRectF();
        boolean isResultMatchRow = rowLabel.equals(aiResult.getOriText());
        String newAlignment = "center";
        if (!isResultMatchRow) {
            if (rowRect.left == aiResult.getRect().left) {
                newAlignment = "right";
            } else if (rowRect.right == aiResult.getRect().right) {
                newAlignment = "left";
            }
        }
        aiResult.setApplied(isResultMatchRow);
        aiResult.setAlignment(newAlignment);
    }

    /**
     * Averages the larger side of each word made only of characters in the common CJK ideograph
     * range; for example, 40x36 and 30x44 give (40+44)/2 = 42. A row with no such words falls back
     * to the row height.
     */
    private float averageWordSize(Row row) {
        List<HnWord> words = row.getWords();
        float total = 0;
        int count = 0;
        for (HnWord word : words) {
            if (word.getLabel() != null && word.getLabel().matches("[\\u4e00-\\u9fa5]+")) {
                float last = Math.max(word.getBoundingBox().getHeight(),
                    word.getBoundingBox().getWidth());
                total += last;
                count++;
            }
        }
        if (count == 0) {
            return row.getBoundingBox().getHeight();
        }
        return total / count;
    }

    /**
     * Narrows rect so it does not cover words that lie only partly inside it. Bounds start at the
     * row's edges, a word starting left of rect pulls the left edge to its right side, and the
     * first word extending past the right ends the loop and pulls the right edge to its left side.
     * For example, rect 100–300 with words 80–120 and 280–330 becomes 120–280.
     */
    private RectF clipRectToRow(RectF rect, Row row) {
        List<HnWord> words = row.getWords();
        if (words == null || words.isEmpty()) {
            return new RectF(rect);
        }
        float clipStartX = rect.left;
        float clipEndX = rect.right;
        float leftBound = row.getBoundingBox().getRectF().left;
        float rightBound = row.getBoundingBox().getRectF().right;
        for (HnWord word : words) {
            RectF wordRect = word.getBoundingBox().getRectF();
            if (rect.contains(wordRect)) {
                continue;
            }
            if (wordRect.left < rect.left) {
                leftBound = Math.max(leftBound, wordRect.right);
            }
            if (wordRect.right > rect.right) {
                rightBound = Math.min(rightBound, wordRect.left);
                break;
            }
        }
        if (leftBound > clipStartX) {
            clipStartX = leftBound;
        }
        if (rightBound < clipEndX) {
            clipEndX = rightBound;
        }
        return new RectF(clipStartX, rect.top, clipEndX, rect.bottom);
    }

    /**
     * Multiplies every edge by the handwriting view scale, or by 1 when the scale can't be
     * queried; a scale of 2 maps (10,20,30,40) to (20,40,60,80).
     */
    private RectF scaleRectForView(String pageId, RectF rectF) {
        float viewScale = 1.0F;
        if (aiIoOperator != null && Utils.checkFuntionValid(
            "IAiIoOperator", "getHandWritingViewScale")) {
            viewScale = aiIoOperator.getHandWritingViewScale(pageId);
        }
        return new RectF(rectF.left * viewScale, rectF.top * viewScale,
            rectF.right * viewScale, rectF.bottom * viewScale);
    }

    /**
     * Builds the target rect for the replacement ink as replaceTxtLen square cells of side
     * wordsHeight, centred vertically in a reference box and placed horizontally by the result's
     * alignment.
     */
    private RectF computeReplaceRect(int replaceTxtLen, AiResult currentAIResult, Row row) {
        String alignment = currentAIResult.getAlignment();
        RectF clipresultRect = currentAIResult.getRect();
        // Centred replacements are first clipped so they don't overlap neighbouring handwritten
        // words.
        if (alignment == "center") {
            clipresultRect = clipRectToRow(currentAIResult.getRect(), row);
        }
        RectF expectReplaceWordRect;
        float wordsHeight;
        // For mode 1 results flagged AI-only, the reference box is the whole row and the cell size
        // is the pinyin-based height, raised to the row height if that is larger. Otherwise the
        // box surrounds the words outside the result, and the size comes from computeWordsHeight.
        if (currentAIResult.getMode() == 1 && currentAIResult.isAIResultOnly()) {
            expectReplaceWordRect = new RectF(row.getBoundingBox().getRectF());
            wordsHeight = calcPinyinWordsHeight(currentAIResult.getWords());
            if (expectReplaceWordRect.height() > wordsHeight) {
                wordsHeight = expectReplaceWordRect.height();
            }
        } else {
            expectReplaceWordRect = unionRemainingWordRect(row, currentAIResult.getRect());
            wordsHeight = computeWordsHeight(replaceTxtLen, currentAIResult, row, clipresultRect);
        }
        NotePadLog.info("AssociateCorrectExecutor",
            "rowRect=" + row.getBoundingBox().getRectF() + ", "
                + "expectReplaceWordRect=" + expectReplaceWordRect + ", " + "wordsHeight="
                + wordsHeight + ", " + "isAIResultOnly=" + currentAIResult.isAIResultOnly() + ", "
                + "count=" + replaceTxtLen);
        // 垂直居中补笔
        float startX;
        // For example, a box with top 100 and height 60 and cells of 40 gives startY = 100 + (60 −
        // 40) / 2 = 110.
        float startY = expectReplaceWordRect.top + (expectReplaceWordRect.height() - wordsHeight)
            / 2;
        // With a clipped rect of 120–280, cells of 40 and 3 characters (total width 120), "center"
        // starts at 120 + (160 − 120) / 2 = 140, "right" at 280 − 120 = 160 and "left" at 120.
        switch (alignment) {
            case "right":
                startX = clipresultRect.right - wordsHeight * replaceTxtLen;
                break;
            case "left":
                startX = clipresultRect.left;
                break;
            case "center":
            default:
                startX = clipresultRect.left + (clipresultRect.width() - wordsHeight * replaceTxtLen)
                    / 2;
        }
        return new RectF(startX, startY, startX + wordsHeight * replaceTxtLen,
            startY + wordsHeight);
    }

    /**
     * 计算用户已经手写的字的 rect
     * 即不被 result.rect 包含的字
     */
    private RectF unionRemainingWordRect(Row row, RectF resultRect) {
        // Words fully inside resultRect are skipped; when every word is inside, the whole row box
        // is returned instead.
        List<HnWord> words = row.getWords();
        List<RectF> wordRectList = new ArrayList<>();
        for (HnWord word : words) {
            if (resultRect.contains(word.getBoundingBox().getRectF())) {
                continue;
            }
            RectF wordRect = word.getBoundingBox().getRectF();
            wordRectList.add(wordRect);
        }
        if (wordRectList.isEmpty()) {
            return new RectF(row.getBoundingBox().getRectF());
        }
        RectF firstRowRect = wordRectList.get(0);
        float left = firstRowRect.left;
        float top = firstRowRect.top;
        float right = firstRowRect.right;
        float bottom = firstRowRect.bottom;
        for (RectF rectF : wordRectList) {
            left = Math.min(left, rectF.left);
            top = Math.min(top, rectF.top);
            right = Math.max(right, rectF.right);
            bottom = Math.max(bottom, rectF.bottom);
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * 计算拼音的高度
     */
    private float calcPinyinWordsHeight(List<HnWord> words) {
        // Only single-character words are examined. The first one found in any of the three
        // character sets decides the height as its own height times 2, 3 or 1.5, and 0 is returned
        // when none matches.
        float pinyinHeight = 0;
        for (HnWord word : words) {
            String label = word.getLabel();
            if (label.length() != 1) {
                continue;
            }
            char c = label.charAt(0);
            float height = word.getBoundingBox().getHeight();
            if ("\u0101\u00e1\u01ce\u00e0\u014d\u00f3\u01d2\u00f2\u0113\u00e9\u011b\u00e8i\u012b\u00ed\u01d0\u00ec\u016b\u00fa\u01d4\u00f9\u00fc"
                .indexOf(c) != -1) {
                // 带声调的韵母、i 和 ü
                pinyinHeight = height * 2f;
            } else if ("aoeu".indexOf(c) != -1) {
                // 不带声调的韵母
                pinyinHeight = height * 3f;
            } else if ("\u01d6\u01d8\u01da\u01dc".indexOf(c) != -1) {
                // 带声调的 ü
                pinyinHeight = height * 1.5f;
            }
            // pinyinHeight stays 0 for a character outside all sets, so the loop goes on to the
            // next word.
            if (pinyinHeight != 0) {
                break;
            }
        }
        return pinyinHeight;
    }

    /**
     * 计算每个替换字的高度，不超过行内平均字高
     */
    private float computeWordsHeight(
        int replaceTxtLen, AiResult currentAIResult, Row row, RectF resultRect) {
        // Starts from the row's average word size and never returns more. For centred text it is
        // also limited by the clipped width per character; for example, an average of 42 with
        // width 160 and 5 characters gives min(42, 32) = 32. For a positive length the left and
        // right expression leaves the average unchanged.
        float wordsHeight = averageWordSize(row);
        //当前结果的补笔规则
        String alignment = currentAIResult.getAlignment();
        switch (alignment) {
            case "right":
            case "left":
                wordsHeight = Math.min(wordsHeight, wordsHeight * replaceTxtLen / replaceTxtLen);
                break;
            case "center":
            default:
                wordsHeight = Math.min(wordsHeight, resultRect.width() / replaceTxtLen);
        }
        return wordsHeight;
    }

    /**
     * The pattern needs at least one character, so an empty string returns false, and so does
     * null.
     */
    private boolean isAsciiText(String replaceText) {
        return replaceText != null &&
            replaceText.matches("^[a-zA-Z0-9@.-]+$");
    }

    /**
     * Paths count as equal when their lengths differ by at most 1 and, sampled at each whole unit
     * of distance from 0 up to the length, their points differ by at most 5 on each axis. Only the
     * first contour of each path is measured, as PathMeasure starts on it; for example, a length
     * of 120.4 samples distances 0 to 120.
     */
    private boolean isPathEqual(Path path1, Path path2) {
        if (path1 == path2) {
            return true;
        }
        PathMeasure pathMeasure1 = new PathMeasure(path1, false);
        PathMeasure pathMeasure2 = new PathMeasure(path2, false);
        if (Math.abs(pathMeasure1.getLength() - pathMeasure2.getLength()) > 1) {
            return false;
        }
        float length = pathMeasure1.getLength();
        float[] buff1 = new float[2];
        float[] buff2 = new float[2];
        for (int i = 0; i < length; i++) {
            pathMeasure1.getPosTan(i, buff1, null);
            pathMeasure2.getPosTan(i, buff2, null);
            if (Math.abs(buff1[0] - buff2[0]) > 5 || Math.abs(buff1[1] - buff2[1]) > 5) {
                return false;
            }
        }
        return true;
    }

}
