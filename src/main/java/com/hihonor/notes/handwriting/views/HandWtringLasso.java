/*
 * Implements the lasso controller for the handwriting layout. The detector from
 * createGestureDetector routes taps, long presses and scrolls into clickProcess, scrollProcess and
 * startDragLasso. These act on the selection through numbered select actions, the shared status
 * field and delayed handler messages. Selected content is captured into bitmaps, composed over the
 * note background, then saved to public pictures, shared as a content URI or dragged as a URI. A
 * paste popup, a one-time rotate/scale guide, the action-mode menu and an endlessly repeating dash
 * animation complete the UI. Most gesture paths do nothing until setSelection, setLassoPath and
 * the init methods have run.
 */
package com.hihonor.notes.handwriting.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Property;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.EventAsyncTask;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.ui.background.BackgroundItem;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.FileUtil;
import com.hihonor.baselib.util.ToastHelper;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.webgraffiti.WebGraffitiActivity;
import com.hihonor.notes.report.ReportHelper;

import app.base.common.log.AppLogger;

import java.io.File;
import java.util.Optional;

public class HandWtringLasso implements LassoController {
    /**
     * Public pictures directory plus a NotePad subfolder, ending in a separator so that file names
     * can be appended directly; it is built once in the static block.
     */
    private static final String notePicDirPath;
    /**
     * Dash offset for the lasso outline, driven from 0 to 48 by phaseAnimator and read each time
     * getLassoPaint is called.
     */
    private float phase;
    /**
     * Lasso state shared with the layout through getCurrentStatus and setCurrentStatus. It is set
     * to 2 when a move begins or while dragging, and to 0 after a cancel. scrollProcess acts only
     * on 1 and 0, and clickProcess shows the paste popup only when the status is not 1.
     */
    private int status;

    private HwPopupWindow guidePopupWindow;

    /**
     * Set by the action-mode callback when the menu is created; dismissAll finishes it and clears
     * it.
     */
    ActionMode actionMode;
    private View guideView;
    /**
     * Wall-clock time of the last beginMoveSelection, exposed through getMoveBeginTime.
     */
    private long moveBeginTime;
    /**
     * Created by initPhaseAnimator. startPhaseAnimation and cancelPhaseAnimation do nothing while
     * it is null.
     */
    private ObjectAnimator phaseAnimator;
    Context context;
    /**
     * Host layout: it supplies scroll, size and captured selection bitmaps, and anchors the popups
     * and menus.
     */
    HandWritingLayout handWritingLayout;
    /**
     * Target of every numbered select action; most gesture handling is skipped while it is null.
     */
    IHnSelection selection;
    private HwPopupWindow pastePopupWindow;
    /**
     * Toggled by startDragging and stopDragging. While it is true, a tap only sets status 2
     * instead of opening menus or finishing the lasso.
     */
    private boolean dragging = false;
    /**
     * Last tap or long-press position, which the action-mode callback uses to anchor its menu.
     */
    float touchX;
    float touchY;
    /**
     * Tap position saved just before the paste popup is shown; it is later used both to place the
     * popup and as the paste location.
     */
    private PointF lastTouchPoint;
    /**
     * Lasso outline in content coordinates. isPointInLasso shifts it by the visible scroll before
     * hit-testing.
     */
    private Path lassoPath;
    /**
     * Handed to the recognizer by copy-as-text. The web editor is refocused only when the host
     * activity is a NoteEditorActivity.
     */
    FocusCallback focusCallback = new FocusCallback() {
        @Override
        public void onRequestFocus() {
            Optional.ofNullable(CommonUtils.getActivity(handWritingLayout))
                    .filter(activity -> activity instanceof NoteEditorActivity)
                    .map(activity -> (NoteEditorActivity) activity).map(NoteEditorActivity::getEditWebFragment)
                    .ifPresent(EditWebFragment::requestFocusAndSetEditState);
        }
    };

    /**
     * Receives code 1 (cancel the lasso) and code 2 (begin moving) that scheduleMessage posts for
     * finger scrolls. removePendingMessages can drop them before they fire.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    cancelLasso();
                    break;
                case 2:
                    beginMoveSelection();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Dismisses the popup first, then needs the layout, the saved tap point and the selection
     * before it can paste. The click is reported even when nothing is pasted.
     */
    private View.OnClickListener pasteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.paste_relativelayout:
                    dismiss(pastePopupWindow);
                    if (handWritingLayout != null && lastTouchPoint != null && selection != null) {
                        if (handWritingLayout.getView() == null) {
                            return;
                        }
                        //当在edittext或富文本中点击粘贴的时候，清楚之前edittext或富文本的临时选字design
                        handWritingLayout.getView().setSelectionData();
                        // Keeps the tap's x and converts y from content to visible coordinates.
                        // For example, a tap at y 900 with a visible scroll of 300 pastes at y
                        // 600.
                        float pasteX = lastTouchPoint.x;
                        float pasteY = lastTouchPoint.y - handWritingLayout.getVisibleScrollY();

                        selection.setPasteLocation(pasteX, pasteY);
                        selection.doSelectAction(6);
                    }
                    ReportHelper.reportLassoPasteClick(context);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A single callback instance serves every menu shown, and it reaches back into this object's
     * fields.
     */
    private ActionMode.Callback2 actionModeCallback = new HandWtringLasso$LassoActionModeCallback(this);

    static {
        // String.valueOf turns a null directory into the text "null" instead of throwing.
        String picturesDir = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        String separator = File.separator;
        notePicDirPath = picturesDir + separator + "NotePad" + separator;
    }

    public HandWtringLasso(Context context, HandWritingLayout mView) {
        this.context = context;
        this.handWritingLayout = mView;
    }

    /**
     * Draws the background at the origin and the selection centred over it, into a new ARGB_8888
     * bitmap the size of the background. Only drag-start scales the selection: its longer side is
     * shrunk to lasso_drag_innerSize and the aspect ratio is kept. For example, a 400x200
     * selection with a limit of 100 becomes 100x50. Any null or recycled input, or a missing
     * context, gives null.
     */
    private Bitmap composeBitmaps(Bitmap backBitmap, Bitmap frontBitmap, LassoBitmapType lassoBitmapType) {
        if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled() ||
                context == null) {
            AppLogger.error("HandWtringLasso", "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        int backBitmapWidth = backBitmap.getWidth();
        int backBitmapHeight = backBitmap.getHeight();
        int frontBitmapWidth = frontBitmap.getWidth();
        int frontBitmapHeight = frontBitmap.getHeight();

        Bitmap resultBitmap;
        switch (lassoBitmapType) {
            case LASSO_DRAG_START:
                float maxSize = context.getResources().getDimension(R.dimen.lasso_drag_innerSize);
                if (frontBitmapHeight > maxSize || frontBitmapWidth > maxSize) {
                    float ratio = maxSize / Math.max(frontBitmapHeight, frontBitmapWidth);
                    frontBitmapWidth = (int) (frontBitmapWidth * ratio);
                    frontBitmapHeight = (int) (frontBitmapHeight * ratio);
                    Bitmap bitmap = CommonUtils.scaleBitmap(frontBitmap, frontBitmapWidth, frontBitmapHeight);
                    if (bitmap != null) {
                        frontBitmap = bitmap;
                    }
                }
                break;
            case LASSO_DRAG_DROP:
                break;
            case LASSO_SAVE_OR_SHARE:
                break;
            default:
                break;
        }
        resultBitmap = Bitmap.createBitmap(backBitmapWidth, backBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(backBitmap, 0, 0, null);
        // The shift by one halves the leftover space. A front larger than the back therefore gets
        // a negative offset and is cropped evenly on both sides.
        canvas.drawBitmap(frontBitmap, (backBitmapWidth - frontBitmapWidth) >> 1, (backBitmapHeight - frontBitmapHeight) >> 1, null);
        return resultBitmap;
    }

    /**
     * A failure to create the directory is only logged; the save task still runs and reports the
     * failure through its result.
     */
    private void ensurePicDirExists() {
        File file = new File(notePicDirPath);
        if (!file.exists() && !file.mkdirs()) {
            AppLogger.info("HandWtringLasso", "mk lasso pic dir failed");
        }
    }

    /**
     * Drop payload background at full screen size. The start image below uses the square
     * lasso_drag_outerSize and save/share uses the window size, so the selection is centred on a
     * canvas of that size.
     */
    private Bitmap getDragDropBitmap() {
        if (context == null) {
            return null;
        }
        int backgroundResId = getBackgroundDrawableId();
        int displayWidth = CommonUtils.getScreenWidth(context);
        int displayHeight = CommonUtils.getScreenHeight(context);
        Drawable drawable = context.getDrawable(backgroundResId);
        return CommonUtils.drawableToBitmap(drawable, displayWidth, displayHeight);
    }

    private Bitmap getDragStartBitmap() {
        if (context == null) {
            return null;
        }
        int backgroundResId = getBackgroundDrawableId();
        int dragSize = (int) context.getResources().getDimension(R.dimen.lasso_drag_outerSize);
        Drawable drawable = context.getDrawable(backgroundResId);
        return CommonUtils.drawableToBitmap(drawable, dragSize, dragSize);
    }

    private Bitmap getSaveOrShareBitmap() {
        if (context == null) {
            return null;
        }
        int backgroundResId = getBackgroundDrawableId();
        int saveWidth = CommonUtils.getWindowWidth(context);
        int saveHeight = CommonUtils.getWindowHeight(context);
        Drawable drawable = context.getDrawable(backgroundResId);
        return CommonUtils.drawableToBitmap(drawable, saveWidth, saveHeight);
    }

    /**
     * Picks the note's background drawable from the host's NoteWebViewManager, using the light
     * variant when the context is a WebGraffitiActivity. Without a layout, a context or a manager,
     * it falls back to the default style of the matching variant.
     */
    private int getBackgroundDrawableId() {
        int backgroundResId;
        if (handWritingLayout == null || context == null) {
            if (context instanceof WebGraffitiActivity) {
                backgroundResId = R.drawable.background_defaultstyle_light;
            } else {
                backgroundResId = R.drawable.background_defualtstyle;
            }
            return backgroundResId;
        }
        Activity activity = CommonUtils.getActivity(handWritingLayout);
        Optional<NoteWebViewManager> noteWebViewManagerOptional = getNoteWebViewManager(activity);
        if (!noteWebViewManagerOptional.isPresent()) {
            if (context instanceof WebGraffitiActivity) {
                return R.drawable.background_defaultstyle_light;
            } else {
                return R.drawable.background_defualtstyle;
            }
        }
        String backgroundId = BackgroundItem.toBackgroundKey(noteWebViewManagerOptional.get().getBackgroundId());
        if (context instanceof WebGraffitiActivity) {
            backgroundResId = BackgroundItem.getLightDrawableRes(backgroundId);
        } else {
            backgroundResId = BackgroundItem.getDrawableRes(backgroundId);
        }
        return backgroundResId;
    }

    /**
     * Captures the current selection into a bitmap whose size comes from getSelectBitmapSize, with
     * the float size truncated to int. It then composes that bitmap over the background chosen by
     * the type. Returns null when the layout, context or size is missing or when the capture
     * reports false.
     */
    final Bitmap getLassoBitmap(LassoBitmapType bitmapType) {
        AppLogger.info("HandWtringLasso", "getLassoBitmap: ");
        Bitmap backgroundBitmap;
        if (handWritingLayout == null || context == null) {
            AppLogger.error("HandWtringLasso", "getLassoBitmap: view is null or context is null, return.");
            return null;
        }
        PointF selectBitmapSize = handWritingLayout.getSelectBitmapSize();
        if (selectBitmapSize == null) {
            AppLogger.error("HandWtringLasso", "getLassoBitmap: selectBitmapSize is null, return.");
            return null;
        }
        Bitmap lassoBitmap = Bitmap.createBitmap((int) selectBitmapSize.x, (int) selectBitmapSize.y, Bitmap.Config.ARGB_8888);
        boolean startCapture = handWritingLayout.captureSelectBitmap(lassoBitmap);
        if (startCapture) {
            switch (bitmapType) {
                case LASSO_DRAG_START:
                    backgroundBitmap = getDragStartBitmap();
                    return composeBitmaps(backgroundBitmap, lassoBitmap, LassoBitmapType.LASSO_DRAG_START);
                case LASSO_DRAG_DROP:
                    backgroundBitmap = getDragDropBitmap();
                    return composeBitmaps(backgroundBitmap, lassoBitmap, LassoBitmapType.LASSO_DRAG_DROP);
                case LASSO_SAVE_OR_SHARE:
                    backgroundBitmap = getSaveOrShareBitmap();
                    return composeBitmaps(backgroundBitmap, lassoBitmap, LassoBitmapType.LASSO_SAVE_OR_SHARE);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Drag and share files go under the app files path in lassos/drag and lassos/share, each with
     * a freshly generated name. Without a context the path is empty, and saveBitmapSafely rejects
     * an empty path.
     */
    private String getDragPicPath() {
        if (context == null) {
            return "";
        }
        DeviceUtils.ensureLassoDragPicDirExists(context);
        String dragPicBasePath = CommonUtils.getFilesPath(context) + "/lassos/drag/";
        FileUtil.createDirs(new File(dragPicBasePath));
        return dragPicBasePath + DeviceUtils.generatePictureName("LassoPicture");
    }

    /**
     * Unlike the drag and share paths, this one points into the public pictures directory and does
     * not create it; saveAndScanPicture does that before writing.
     */
    final String getSavePicPath() {
        String imageFileName = DeviceUtils.generatePictureName("LassoPicture");
        return notePicDirPath + imageFileName;
    }

    final String getSharePicPath() {
        if (context == null) {
            return "";
        }
        DeviceUtils.ensureLassoSharePicDirExists(context);
        String sharePicBasePath = CommonUtils.getFilesPath(context) + "/lassos/share/";
        FileUtil.createDirs(new File(sharePicBasePath));
        return sharePicBasePath + DeviceUtils.generatePictureName("LassoPicture");
    }

    /**
     * Finds the web view manager only when an EditWebFragment is present: in NotePadActivity
     * through the current fragment, in NoteEditorActivity directly. Any other activity, including
     * null, gives an empty Optional.
     */
    public static Optional<NoteWebViewManager> getNoteWebViewManager(Activity activity) {
        if (activity instanceof NotePadActivity) {
            return Optional.of(activity).map(activity1 -> (NotePadActivity) activity1)
                    .map(NotePadActivity::getMainFragmentManager)
                    .map(MainFragmentManager::getCurrentFragment)
                    .filter(fragment -> fragment instanceof EditWebFragment)
                    .map(fragment1 -> (EditWebFragment) fragment1)
                    .map(EditWebFragment::getNoteWebViewManager);
        } else if (activity instanceof NoteEditorActivity) {
            return Optional.of(activity).map((activity1) -> (NoteEditorActivity) activity1)
                    .map(NoteEditorActivity::getEditWebFragment)
                    .map(EditWebFragment::getNoteWebViewManager);
        }
        return Optional.empty();
    }

    /**
     * Returns how far the layout's top sits below the top of the note content scroll view on
     * screen. It returns 0 when the layout is at or above that top, or when no such ScrollView
     * exists. For example, a layout at y 500 and a scroll view at y 320 give 180.
     */
    private int getScrollOffset() {
        if (handWritingLayout == null) {
            AppLogger.error("HandWtringLasso", "mView is null.");
            return 0;
        }
        int[] location = new int[2];
        handWritingLayout.getLocationOnScreen(location);
        int handWritingLayoutY = location[1];

        View view = handWritingLayout.getRootView();
        View root = view.findViewById(R.id.note_content_container_scrollview);
        if (!(root instanceof ScrollView)) {
            return 0;
        }
        ScrollView scrollView = (ScrollView) root;
        scrollView.getHeight();
        // The same array is reused here; the layout's y has already been copied out above.
        scrollView.getLocationOnScreen(location);
        int scrollViewY = location[1];
        if (handWritingLayoutY <= scrollViewY) {
            return 0;
        }
        int scrollOffset = handWritingLayoutY - scrollViewY;
        return scrollOffset;
    }

    /**
     * Builds the wrap-content, non-focusable paste popup, whose only click target is
     * paste_relativelayout. The touch interceptor attached here dismisses it on outside touches.
     */
    private HwPopupWindow createPastePopupWindow() {
        View content = LayoutInflater.from(context).inflate(R.layout.lasso_pastepopwin, null, false);
        final HwPopupWindow pastePopupWindow = new HwPopupWindow(content, -2, -2, true);
        pastePopupWindow.setAnimationStyle(R.anim.anim_pop);
        pastePopupWindow.setTouchable(true);
        pastePopupWindow.setOutsideTouchable(true);
        pastePopupWindow.setFocusable(false);
        pastePopupWindow.setAnimationStyle(R.style.popup_animation);
        setTouchInterceptorForPopup(handWritingLayout, pastePopupWindow);
        pastePopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.magic_transparent)));
        RelativeLayout pastelAYOUT = content.findViewById(R.id.paste_relativelayout);
        pastelAYOUT.setOnClickListener(pasteClickListener);
        return pastePopupWindow;
    }

    /**
     * Hit-tests against the filled lasso area, not its bounds. The path and the tap's y are both
     * shifted up by the visible scroll, and the path is rasterised into a Region clipped to its
     * bounding box. For example, with a scroll of 300 a tap at (50, 700) is checked at (50, 400).
     */
    private boolean isPointInLasso(Path path, float x, float y) {
        if (path == null || handWritingLayout == null) {
            return false;
        }
        int handWritingLayoutScrollY = handWritingLayout.getVisibleScrollY();
        Path lassoScrollPath = new Path(path);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, -handWritingLayoutScrollY);
        lassoScrollPath.transform(matrix);
        RectF rectF = new RectF();
        lassoScrollPath.computeBounds(rectF, true);
        Region rgn = new Region();
        rgn.setPath(lassoScrollPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return rgn.contains((int) x, (int) (y - handWritingLayoutScrollY));
    }

    /**
     * Decides what a tap or long press does, in priority order. Inside the lasso and not dragging,
     * it opens the action menu. With a selection or a copied lasso, status not 1 and not dragging,
     * it shows the paste popup. While dragging, it only sets status 2. Anything else finishes the
     * lasso and reports a cancel.
     */
    private void clickProcess(MotionEvent event) {
        if (handWritingLayout == null) {
            return;
        }
        HnNotePadApplication hnNotePadApplication = DeviceUtils.getNotePadApplication(context);
        if (hnNotePadApplication == null) {
            return;
        }
        // A copied lasso held by the application also counts, so paste is offered even when the
        // current selection is empty.
        boolean hasSelection = (selection != null
                && (selection.getSelectInfo() != null && selection.getSelectInfo().length > 0))
                || hnNotePadApplication.getCopiedLasso() != null;
        if (selection != null && isPointInLasso(lassoPath, event.getX(), event.getY()) && !dragging) {
            if (handWritingLayout.getView() instanceof View) {
                // The type 1 matches ActionMode.TYPE_FLOATING, which asks the callback for a
                // content rect to position the menu.
                handWritingLayout.startActionMode(actionModeCallback, 1);
            }
            ReportHelper.reportLassoMenuShow(context);
        } else if (hasSelection  && status != 1 && !dragging) {
            lastTouchPoint = new PointF(event.getX(), event.getY());
            if (handWritingLayout.getView() instanceof View) {
                showPastePopupWindow((View) handWritingLayout.getView(), pastePopupWindow);
            }
        } else if (dragging) {
            setCurrentStatus(2);
        } else {
            handWritingLayout.finishLasso();
            ReportHelper.reportLassoCancle(context);
        }
    }

    private void dismiss(HwPopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Called directly for a non-finger scroll that starts inside the lasso, or through message 2
     * after the delay for a finger.
     */
    private void beginMoveSelection() {
        if (selection != null) {
            moveBeginTime = System.currentTimeMillis();
            selection.doSelectAction(3);
            setCurrentStatus(2);
            ReportHelper.reportLassoMoveBegin(context);
        }
    }

    private float getPhase() {
        return this.phase;
    }

    private void setPhase(float phase) {
        this.phase = phase;
    }

    /**
     * Called directly for a non-finger scroll that starts outside the lasso, or through message 1
     * for a finger. It finishes the lasso before the select action and then resets the status to
     * 0.
     */
    private void cancelLasso() {
        if (handWritingLayout == null || selection == null) {
            return;
        }
        handWritingLayout.finishLasso();
        ReportHelper.reportLassoCancle(context);
        selection.doSelectAction(1);
        setCurrentStatus(0);
    }

    /**
     * Checks the bitmap, path and context before handing off; a failure here is only logged, with
     * no toast.
     */
    final void saveLassoPicture(final Bitmap lassoBmp, final String picturePath) {
        if (lassoBmp == null || TextUtils.isEmpty(picturePath) || context == null) {
            AppLogger.error("HandWtringLasso", "lassoBmp == null || lassoPicturePath is empty || mContext == null");
            return;
        }
        saveAndScanPicture(lassoBmp, picturePath);
    }

    /**
     * The directory is created on the calling thread before the write task runs. On success, a
     * media scanner broadcast asks for the file to be indexed. Either outcome shows a toast.
     */
    private void saveAndScanPicture(final Bitmap bitmap, final String picturePath) {
        ensurePicDirExists();
        TaskExecutor.getInstance()
                .execute(new EventAsyncTask<Void, Void, Boolean>(new Void[0]) {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return DeviceUtils.saveBitmap(picturePath, bitmap);
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (result) {
                            Uri uri = Uri.fromFile(new File(picturePath));
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scanIntent.setData(uri);
                            context.sendBroadcast(scanIntent);
                            ToastHelper.getInstance().showToast(context, R.string.note_toast_save_pic_success);
                        } else {
                            AppLogger.error("HandWtringLasso", "Save Picture failed. ");
                            ToastHelper.getInstance().showToast(context, R.string.note_toast_save_pic_fail);
                        }
                    }
                });
    }

    private boolean saveBitmapToCache(Bitmap bitmap, String path) {
        boolean isSaveSuccess = DeviceUtils.saveBitmap(path, bitmap);
        AppLogger.info("HandWtringLasso", "Save Picture to Lasso Cache isSaveSuccess" + isSaveSuccess);
        return isSaveSuccess;
    }

    /**
     * Used by both the share task and the drag task. A null bitmap or an empty path returns false
     * without touching the disk.
     */
    final boolean saveBitmapSafely(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return saveBitmapToCache(bitmap, path);
    }

    /**
     * Posts with a 30 ms delay unless a message with the same code is already pending, so repeated
     * scroll callbacks queue at most one of each.
     */
    private void scheduleMessage(int i) {
        if (messageHandler == null || messageHandler.hasMessages(i)) {
            AppLogger.debug("HandWtringLasso", "no need repeat send");
        } else {
            messageHandler.sendEmptyMessageDelayed(i, 30);
        }
    }

    /**
     * Builds two images: the small drag-start image becomes the drag shadow, and the screen-sized
     * drop image is written to the drag path. After a successful write, a temporary ImageView with
     * the start image is added to the layout. On its first layout, the file is copied into the
     * cache dir through ShareUtils to get a URI, and the label goes to the web view manager. A
     * global drag with URI read and write grants then starts, and the view is removed.
     */
    private void startDragLasso() {
        Bitmap dragStartBitmap = getLassoBitmap(LassoBitmapType.LASSO_DRAG_START);
        Bitmap dragDropBitmap = getLassoBitmap(LassoBitmapType.LASSO_DRAG_DROP);
        if (dragStartBitmap == null || dragDropBitmap == null || handWritingLayout == null || context == null) {
            AppLogger.error("HandWtringLasso", "lassoBmp == null || mView == null || mContext == null");
            return;
        }
        String picPath = getDragPicPath();
        TaskExecutor.getInstance()
                .execute(new EventAsyncTask<Void, Void, Boolean>(new Void[0]) {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return saveBitmapSafely(dragDropBitmap, picPath);
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        if (aBoolean) {
                            final ImageView view = new ImageView(context);
                            ViewGroup.LayoutParams layoutParams =
                                    new ViewGroup.LayoutParams(dragStartBitmap.getWidth(), dragStartBitmap.getHeight());
                            view.setLayoutParams(layoutParams);
                            view.setImageBitmap(dragStartBitmap);
                            handWritingLayout.addView(view);
                            // Starting inside the layout callback means the temporary view is
                            // attached and measured when the drag begins.
                            view.getViewTreeObserver()
                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                        @Override
                                        public void onGlobalLayout() {
                                            Uri originalPicUri = Uri.fromFile(new File(picPath));
                                            Uri shareUri =
                                                    ShareUtils.copyFile(context, originalPicUri, context.getCacheDir(),
                                                            true);
                                            DeviceUtils.handleDragUri(context, shareUri);
                                            // A null URI aborts the drag but still removes the
                                            // listener and the temporary view; handleDragUri has
                                            // already received that null.
                                            if (shareUri == null) {
                                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                handWritingLayout.removeView(view);
                                                return;
                                            }
                                            ClipData clipData =
                                                    ClipData.newUri(context.getContentResolver(), "drag_note_pad_lasso",
                                                            shareUri);
                                            Activity activity = CommonUtils.getActivity(handWritingLayout);
                                            getNoteWebViewManager(activity).ifPresent(noteWebViewManager -> Optional.ofNullable(clipData)
                                                    .map(ClipData::getDescription)
                                                    .map(ClipDescription::getLabel)
                                                    .map(String::valueOf)
                                                    .ifPresent(noteWebViewManager::setLassoDragLabel));
                                            getNoteWebViewManager(activity).ifPresent(noteWebViewManager -> noteWebViewManager.setLassoPopWindow(null));

                                            LassoDragShadowBuilder shadowBuilder =
                                                    new LassoDragShadowBuilder(view, dragStartBitmap);
                                            view.startDragAndDrop(clipData, shadowBuilder, null,
                                                    View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ
                                                            | View.DRAG_FLAG_GLOBAL_URI_WRITE);
                                            // Removing the listener stops later layout passes from
                                            // starting another drag.
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            handWritingLayout.removeView(view);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Outside touches dismiss the popup. Such a touch is consumed only when it lands on the anchor
     * view, whose drawing rect is shifted to its on-screen position for the check.
     */
    private void setTouchInterceptorForPopup(final View anchorView, final HwPopupWindow pastePopupWindow) {
        pastePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            private boolean isTouchInside(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right = rect.right + location[0];
                rect.bottom = rect.bottom + location[1];
                return rect.contains(x, y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss(pastePopupWindow);
                    consumed = isTouchInside(anchorView, (int) event.getRawX(), (int) event.getRawY());
                }
                return consumed;
            }
        });
    }

    /**
     * Turns the file into a content URI through the FileProvider authority, grants access with
     * setSpecialUriPermission, and starts sharing with the given MIME type. An empty path or type
     * is only logged.
     */
    final void shareLassoPicture(String picPath, String type) {
        if (context == null) {
            AppLogger.error("HandWtringLasso", "share picture mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(picPath) || TextUtils.isEmpty(type)) {
            AppLogger.error("HandWtringLasso", "share picture picpath is null or empty.");
            return;
        }
        File file = new File(picPath);
        Uri uri = null;
        Context appContext = context;
        String authority = "com.hihonor.notepad";
        uri = FileProvider.getUriForFile(appContext, authority, file);

        if (uri != null) {
            ShareUtils.setSpecialUriPermission(uri, context);
            ShareUtils.startHnShareByType(context, type, uri);
        }
    }

    /**
     * Normally places the popup above the tap when the tap is more than one popup height below the
     * visible top. Horizontally it is centred on the tap unless that would cross an edge, in which
     * case it is pinned left at 0 or right at width minus popup width. When scaled, x, y and the
     * width are halved and y is not lifted. For example, width 1000, popup 200x100, tap (950, 600)
     * and scroll 0 give y 500 and x 800.
     */
    private void showPastePopupWindow(View view, HwPopupWindow popupWindow) {
        if (popupWindow == null || handWritingLayout == null || selection == null) {
            AppLogger.error("HandWtringLasso", "some object is null.");
            return;
        }
        View item = popupWindow.getContentView();
        // measure(0, 0) uses UNSPECIFIED specs, which gives the content's natural size before it
        // is shown.
        item.measure(0, 0);
        int popupHeight = item.getMeasuredHeight();
        int popupWidth = item.getMeasuredWidth();
        int viewWidth = handWritingLayout.getWidth();
        int verticalOffset = handWritingLayout.getVisibleScrollY();
        if (lastTouchPoint == null) {
            return;
        }
        int x = (int) lastTouchPoint.x;
        int y = (int) lastTouchPoint.y;
        if (handWritingLayout.isScaled()) {
            y /= 2;
        } else if (y - verticalOffset > popupHeight) {
            y -= popupHeight;
        }
        if (handWritingLayout.isScaled()) {
            x /= 2;
            viewWidth /= 2;
        }
        int horizontalOffset = 0;
        if (x > popupWidth / 2 && viewWidth - x > popupWidth / 2) {
            horizontalOffset = x - popupWidth / 2;
        } else if (viewWidth - x <= popupWidth / 2) {
            horizontalOffset = viewWidth - popupWidth;
        }
        popupWindow.showAsDropDown(view, (int) horizontalOffset, (int) y);
    }

    /**
     * Handles a scroll using its first event, after dismissing any guide popup. In status 1, a
     * start inside the lasso begins a move: delayed through message 2 for a finger, immediate
     * otherwise. A start outside cancels the lasso, again delayed for a finger. While dragging,
     * only status 2 is set. In status 0, only select action 1 is issued.
     */
    private void scrollProcess(MotionEvent event) {
        if (guidePopupWindow != null && guidePopupWindow.isShowing()) {
            guidePopupWindow.dismiss();
        }
        if (status == 1 && selection != null) {
            if (isPointInLasso(lassoPath, event.getX(), event.getY()) || dragging) {
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !dragging) {
                    scheduleMessage(2);
                } else if (dragging) {
                    setCurrentStatus(2);
                } else {
                    beginMoveSelection();
                }
            } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                scheduleMessage(1);
            } else {
                cancelLasso();
            }
        }
        if (status == 0 && selection != null) {
            selection.doSelectAction(1);
        }
    }
    
    @Override
    public void startDragging() {
        dragging = true;
    }

    /**
     * Measured immediately so that showRotateScaleGuide can read the content width for centring; a
     * new window is built on each call.
     */
    public void createGuidePopupWindow() {
        guideView = LayoutInflater.from(context).inflate(R.layout.rotate_scale_guide, null, false);
        guideView.measure(0, 0);
        guidePopupWindow = new HwPopupWindow(guideView, -2, -2, true);
        guidePopupWindow.setFocusable(false);
        guidePopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.magic_transparent)));
    }

    /**
     * Builds a fresh dashed stroke paint on each call. The dashes are 24 on and 24 off, offset by
     * the animated phase, in the accent colour at alpha 0xCC. The stroke is 8 px wide when the
     * layout is scaled and 4 px otherwise.
     */
    @Override
    public Paint getLassoPaint() {
        float pathStrokeWidth;
        if (handWritingLayout.isScaled()) {
            pathStrokeWidth = 8;
        } else {
            pathStrokeWidth = 4;
        }
        PathEffect pathEffect = new DashPathEffect(new float[]{24, 24}, phase);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(CommonUtils.getAttrColor(context, android.R.attr.colorAccent));
        paint.setAlpha(0xCC);
        paint.setStrokeWidth(pathStrokeWidth);
        paint.setPathEffect(pathEffect);
        return paint;
    }
    
    /**
     * Each call adds another update listener that invalidates the layout on every animation frame.
     */
    @Override
    public void startPhaseAnimation() {
        if (phaseAnimator != null) {
            phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    handWritingLayout.invalidate();
                }
            });
            phaseAnimator.start();
        }
    }

    @Override
    public void initPastePopupWindow() {
        pastePopupWindow = createPastePopupWindow();
    }
    
    @Override
    public void initPhaseAnimator() {
        // animates the "phase" property through getPhase/setPhase to move the dashed lasso outline
        phaseAnimator = ObjectAnimator.ofFloat(HandWtringLasso.this,
                new Property<HandWtringLasso, Float>(Float.class, "phase") {
                    @Override
                    public Float get(HandWtringLasso object) {
                        return object.getPhase();
                    }

                    @Override
                    public void set(HandWtringLasso object, Float value) {
                        object.setPhase(value);
                    }
                }, 0, 48);
        // Moving 48 px in 500 ms makes the dashes travel 96 px per second.
        phaseAnimator.setDuration(500);
        // The jump from 48 back to 0 on RESTART is invisible because the 24-on, 24-off dash
        // pattern repeats every 48 px.
        phaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phaseAnimator.setRepeatMode(ValueAnimator.RESTART);
        phaseAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Synchronized together with getCurrentStatus, so a read on another thread sees the last value
     * written.
     */
    @Override
    public synchronized void setCurrentStatus(int i) {
        this.status = i;
    }

    @Override
    public void stopDragging() {
        dragging = false;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return status;
    }

    /**
     * Shows the guide at most once, because the flag is persisted even when no popup appears, for
     * example when getView is not a View. The popup is centred on the start point's x and placed
     * 40 px below its y.
     */
    @Override
    public void showRotateScaleGuide() {
        Context activityContext = CommonUtils.getActivityContext(context);
        if (activityContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = activityContext.getSharedPreferences("rotate_scale_guide", Context.MODE_PRIVATE);
        boolean isNotShow = sharedPreferences.getBoolean("rotate_scale_guide", false);
        if (handWritingLayout == null || isNotShow) {
            return;
        }
        if (guidePopupWindow != null && guidePopupWindow.isShowing()) {
            return;
        }
        createGuidePopupWindow();
        if (guidePopupWindow != null && guidePopupWindow.getContentView() != null) {
            int guidePopupWindowWidth = guidePopupWindow.getContentView().getMeasuredWidth();
            int guidePopupWindowX = (int) handWritingLayout.getHnView().getStartPointX() - guidePopupWindowWidth / 2;
            int guidePopupWindowY = (int) handWritingLayout.getHnView().getStartPointY() + 40;
            if (handWritingLayout.getView() instanceof View) {
                guidePopupWindow.showAsDropDown((View) handWritingLayout.getView(), guidePopupWindowX, guidePopupWindowY);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("rotate_scale_guide", true);
        editor.apply();
    }

    /**
     * actionMode is cleared after finishing, so a second call does not finish the same mode again.
     */
    @Override
    public void dismissAll() {
        dismiss(pastePopupWindow);
        dismiss(guidePopupWindow);
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Drops any pending delayed cancel (1) or move (2) so that neither fires later.
     */
    @Override
    public void removePendingMessages() {
        if (messageHandler != null && messageHandler.hasMessages(1)) {
            messageHandler.removeMessages(1);
        }
        if (messageHandler != null && messageHandler.hasMessages(2)) {
            messageHandler.removeMessages(2);
        }
    }

    @Override
    public void setLassoPath(Path path) {
        this.lassoPath = path;
    }

    @Override
    public long getMoveBeginTime() {
        return moveBeginTime;
    }

    @Override
    public void cancelPhaseAnimation() {
        if (phaseAnimator != null) {
            phaseAnimator.cancel();
        }
    }

    @Override
    public void release() {
    }

    /**
     * Long press records the touch, runs the tap logic, and outside SketchActivity starts a drag
     * when the point is inside the lasso. Scroll hands only the gesture's first event to
     * scrollProcess. Single tap records the touch and runs the tap logic. The boolean handlers
     * return false.
     */
    @Override
    public GestureDetector createGestureDetector() {
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                AppLogger.info("HandWtringLasso", "onLongPress");
                touchX = event.getX();
                touchY = event.getY();
                clickProcess(event);
                Activity activity = CommonUtils.getActivity(handWritingLayout);
                if (activity == null || activity instanceof SketchActivity) {
                    return;
                }
                // A long press inside the lasso both opens the action menu through clickProcess
                // and starts a drag.
                if (isPointInLasso(lassoPath, event.getX(), event.getY())) {
                    startDragLasso();
                    ReportHelper.reportLassoDragClick(context);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                AppLogger.info("HandWtringLasso", "onScroll begin");
                if (handWritingLayout == null || messageHandler == null) {
                    return false;
                }
                // e1 is the scroll's down event, so the lasso check uses where the gesture
                // started, not where it is now.
                scrollProcess(e1);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                AppLogger.info("HandWtringLasso", "onSingleTapUp");
                touchX = event.getX();
                touchY = event.getY();

                clickProcess(event);
                return false;
            }
        });
        return detector;
    }

    @Override
    public int getLassoOffsetY() {
        // This is the layout's on-screen offset below the content scroll view, or 0.
        return getScrollOffset();
    }

    @Override
    public void setSelection(IHnSelection selection) {
        this.selection = selection;
    }

    /**
     * Selects the background size and whether the front is scaled in getLassoBitmap and
     * composeBitmaps.
     */
    enum LassoBitmapType {
        LASSO_DRAG_START, LASSO_SAVE_OR_SHARE, LASSO_DRAG_DROP;
    }

    public interface FocusCallback {
        void onRequestFocus();
    }
}
