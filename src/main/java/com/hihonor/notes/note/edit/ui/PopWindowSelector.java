/*
 * Shows a floating picker for inserting images into the current page of a note editor at a touch
 * point. The picker offers a grid of recent gallery images, camera capture, a gallery app, and
 * capture on another online device. showPop or popCenter record the insertion point and page id,
 * size the window with upDateWindowSize, and then either build it with initPop or move it with
 * updatePop and reload images with updatePic. Every click handler first asks getMaxSelectCount how
 * many images the page can still take, so mNoteEditor and touchPageId must be set before the
 * window is shown. dismissPop and destory close both popups and remove the editor's image stub.
 */
package com.hihonor.notes.note.edit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import pdf.thumbnail.PdfPageThumbnails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;
import notes.distributed.DisTakePhotoManager;

/**
 * Implements DisTakePhotoManager.TakePhotoHost, so the distributed manager can call back into
 * openCamera, closeParentWindow, refreshOnlineFlag and resetOnlineFlag.
 */
public class PopWindowSelector implements DisTakePhotoManager.TakePhotoHost {
    private static final String TAG = "PopWindowSelector";

    /**
     * Height in dp of one row, subtracted from the window height in multi-window modes by
     * upDateWindowSize.
     */
    private static final int POP_ITEM_HEIGHT = 48;

    /**
     * Gap in dp between rows of the device popup, counted once per gap when initOtherDevicePop
     * sizes that window.
     */
    private static final int POP_DEVIDER_HEIGHT = 8;

    /**
     * Margin in dp that showPopWindow keeps between the main popup and the left, right and bottom
     * edges of the decor view.
     */
    private static final int POP_MARGIN_END = 12;

    /**
     * Height in dp of one device row; initOtherDevicePop multiplies it by the number of devices
     * shown.
     */
    private static final int SELECT_ITEM_HEIGHT = 88;

    /**
     * Base width in dp of the main popup, converted to pixels in initPop.
     */
    private static final int SELECT_WINDOW_WIDTH = 240;

    private static final int SELECT_WINDOW_HEIGHT = 374;

    private static final int SELECT_WINDOW_HEIGHT_NO_CAMERA = 313;

    private static final int SELECT_DEVICE_WINDOW_WIDTH = 120;

    // 单次最多选取数据
    private static final int MAX_SELECT_COUNT = 10;

    // 页面最多图片数
    private static final int MAXIMUM_VALUE_PER_PAGE = 50;

    /**
     * When null, getMaxSelectCount returns 0, so every click only shows the maximum toast;
     * dismissPop and popCenter also return early.
     */
    private INoteEditor mNoteEditor;// 用来调用接口

    /**
     * Insertion point handed to the editor with a picked image: view-relative MotionEvent
     * coordinates in showPop, or location[0..1] in popCenter. Raw screen coordinates are used only
     * to place the window.
     */
    private float showX;

    private float showY;

    /**
     * Pixel width of the main popup. initPop sets it and may widen it by the blur background
     * padding; RTL layouts also subtract it from x.
     */
    private double width;

    /**
     * Set by upDateWindowSize as 318dp, plus 52dp when other devices are online, minus 48dp in
     * multi-window modes. For example, 318 + 52 - 48 = 322dp. It is exposed through getHeight.
     */
    private double height;

    /**
     * Page that receives inserted images; also the key for the remaining-capacity check in every
     * click handler.
     */
    private String touchPageId;

    private PdfFragment mFragment;

    /**
     * Secondary popup listing devices. It is null until first opened, and dismissPop and destory
     * set it back to null, so the next open rebuilds it with a fresh device list.
     */
    private HwPopupWindow selectDeviceWindow;

    /**
     * Row for inserting from another device. upDateTakePhotoUi shows it only when hasOtherDevices
     * is set, and its background is swapped to mark it selected.
     */
    private ViewGroup otherDevices;

    /**
     * Spacer shown together with otherDevices; it is also the anchor the device popup drops down
     * from.
     */
    private View devider;

    /**
     * Line shown and hidden together with the take-photo row.
     */
    private View deviderLine;

    /**
     * Take-photo row; findOtherDevices also attaches it to the distributed manager when devices
     * are online.
     */
    private ViewGroup tvTakePhoto;

    /**
     * Main popup. It is null until initPop first runs; after that showPop and popCenter reuse it
     * through updatePop, because dismissPop keeps it.
     */
    private HwPopupWindow window;

    /**
     * Set by upDateWindowSize and read by upDateTakePhotoUi to hide the camera row.
     */
    private boolean isInMultiWindow = false;

    /**
     * Set by upDateWindowSize from the online device list and read by upDateTakePhotoUi.
     */
    private boolean hasOtherDevices = false;

    /**
     * Set in initPop; updatePic reads it, so updatePic may only run after initPop.
     */
    private Activity mContext;

    /**
     * Gallery paths shown in the grid. initPop resets it to empty, and updatePic replaces it with
     * a new list on the UI thread.
     */
    private ArrayList<String> mFilePath;

    private HwRecyclerView mRecyclerView;

    /**
     * Empty-state view that updatePic centres and shows when the media query returns no paths.
     */
    private View mPopEmpty;

    private DisTakePhotoManager mNoteDistributedManager;

    /**
     * The device-state listener is registered here and released only in destory, so each instance
     * needs destory to undo this registration.
     */
    public PopWindowSelector() {
        mNoteDistributedManager = new DisTakePhotoManager(this);
        mNoteDistributedManager.registerDeviceStateListener();
    }

    /**
     * Shared click handler for grid cells. The cell tag under R.id.glide_tag is read as a
     * PopSelcetorBean and stamped with the latest showX/showY before insertion, so the image lands
     * at the current touch point.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int maxSelectCount = getMaxSelectCount(touchPageId);
            // No capacity left on the page: with 50 images already present, getMaxSelectCount
            // gives 0 and only the toast is shown.
            if (maxSelectCount <= 0) {
                Toast.makeText(mContext, R.string.Toast_EditNote_ImageMaximum,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            PopSelcetorBean itemBean = (PopSelcetorBean) view.getTag(R.id.glide_tag);
            itemBean.setShowX(showX);
            itemBean.setShowY(showY);
            onPopSelectorItemClick(itemBean);

            NotePadReporter.reportOnceEventWithIntValue(mContext, 743,
                    "type", 0);

        }
    };

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns null when the chain ends without one.
     */
    public static Activity getActivityFromView(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Returns the online device list, which may be null. When there is at least one device, it
     * attaches the take-photo row and a shared output Uri to the distributed manager. Both
     * upDateWindowSize and initOtherDevicePop call this, so the attach can happen more than once
     * per opening.
     */
    private List<DeviceInfo> findOtherDevices(Activity context) {
        List<DeviceInfo> deviceInfos = com.hihonor.android.distributed.DistributedAppManager.getOnlineDevices();
        int devicesSize = (deviceInfos != null) ? deviceInfos.size() : 0;
        if (devicesSize > 0) {
            Uri uri = getDisImageUri(context);
            mNoteDistributedManager
                    .attach(context, tvTakePhoto, uri, 19);
        }
        return deviceInfos;
    }

    /**
     * Uses the same fixed file in the app's external files directory as openCamera and
     * deletePhotoTemp. It creates the file so FileProvider can share it, and returns null only
     * when activity is null.
     */
    private Uri getDisImageUri(Activity activity) {
        if (activity == null) {
            NotePadLog.error(TAG, "distributed getDisImageUri activity is null");
            return null;
        }
        File image = new File(activity.getExternalFilesDir(null),
                "notepad_pdf_out_img.jpg");
        try {
            image.createNewFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "distributed getDisImageUri createNewFile error");
        }
        return FileProvider.getUriForFile(activity, "com.hihonor.notepad", image);
    }

    /**
     * 获取还能最多选择图片的数目
     *
     * @param pageId 页id
     * @return 还能最多选择图片的数目
     */
    private int getMaxSelectCount(String pageId) {
        // Without an editor there is no count to subtract from, so 0 blocks every insertion.
        if (mNoteEditor == null) {
            return 0;
        }

        // Remaining slots are 50 minus the images already on the page; for example, 47 images
        // leave 3. The result goes negative past 50, and callers treat any value <= 0 as full.
        return MAXIMUM_VALUE_PER_PAGE - mNoteEditor
                .getPageEditor().getImageCount(pageId);
    }

    /**
     * Does nothing when itemBean or the manager is null. It clears the shared temp image file
     * before asking the chosen device to take a picture.
     */
    private void onDevicesSelectorItemClick(DeviceInfo itemBean, Activity activity) {
        if (itemBean != null && mNoteDistributedManager != null) {
            deletePhotoTemp(activity);
            mNoteDistributedManager.takePicture(activity, itemBean,
                    1, 0);
        }
    }

    /**
     * The guards run in order: fast-click guard, editor, bean, then a non-empty path. dismissPop
     * runs before insertion, and it removes the editor's image stub.
     */
    private void onPopSelectorItemClick(PopSelcetorBean bean) {
        if (FastClickGuard.isFastClickStrict()) {
            return;
        }
        if (mNoteEditor == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        String pathName = bean.getPath();
        if (TextUtils.isEmpty(pathName)) {
            return;
        }
        dismissPop();
        // When the editor reports support for threaded insertion, the image is added on a worker
        // thread. The print helper's dialog is scheduled first and reset in the completion
        // callback.
        if (PdfPageThumbnails.isFunctionValid("INoteEditor", "addDragImageByThread")) {
            ThreadManager.getInstance().submit(() -> {
                if (mNoteEditor != null && mFragment != null && mFragment.getPrintHelper() != null) {
                    mFragment.getPrintHelper().scheduleShowDialog();
                    mNoteEditor.addDragImageByThread(Uri.fromFile(new File(bean.getPath())), bean.getShowX(),
                            bean.getShowY(), touchPageId, () -> {
                                if (mFragment != null && mFragment.getPrintHelper() != null) {
                                    mFragment.getPrintHelper().reset();
                                }
                            });
                }
            });
        } else {
            // The fallback decodes the whole bitmap synchronously on the calling thread and passes
            // it to the editor along with the Uri.
            mNoteEditor.addDragImage(Uri.fromFile(new File(bean.getPath())), bean.getShowX(), bean.getShowY(),
                    BitmapFactory.decodeFile(pathName), touchPageId);
        }
    }

    // 弹出另一个窗口展示所有可选择的设备
    private void showOtherDevicePop(Activity activity, View view) {
        // Built lazily. Because dismissPop nulls the device popup, the update branch is reached
        // only while it is still alive.
        if (selectDeviceWindow == null) {
            initOtherDevicePop(activity, view);
        } else {
            updateOtherDevicePop(view);
        }
    }

    /**
     * Centres the main popup vertically on popY and clamps it inside the decor view. contentView
     * must already be measured, and the field window is what gets shown.
     */
    private void showPopWindow(Activity activity, View contentView, int popX, int popY) {
        View decorView = activity.getWindow().getDecorView();
        int statusBottom = CommonUtils2.getTopInset(activity);
        int decorHeight = activity.getWindow().getDecorView().getHeight();
        int decorWidth = activity.getWindow().getDecorView().getWidth();

        int viewHeight = contentView.getMeasuredHeight();

        // Top clamp: with popY 200, a measured height of 900 and a status inset of 100, 200 - 450
        // = -250 is raised to 100.
        int finalY = popY - viewHeight / 2 > statusBottom ? popY - viewHeight / 2 : statusBottom;

        int margin12 = CommonUtils2.dpToPx(activity, POP_MARGIN_END);
        int viewWidth = contentView.getMeasuredWidth();
        // Horizontal clamp to [12dp, decorWidth - viewWidth - 12dp]. For example, with decorWidth
        // 1080, viewWidth 720 and a margin of 36, popX 500 becomes 324.
        int finalX = popX > (decorWidth - viewWidth - margin12) ? (decorWidth - viewWidth - margin12) : popX;
        finalX = finalX < margin12 ? margin12 : finalX;

        int maxCanShowHeight = decorHeight - viewHeight - margin12;
        // The bottom limit is applied after the top one, so a popup taller than the space
        // available is pushed up against the bottom margin.
        finalY = finalY > maxCanShowHeight ? maxCanShowHeight : finalY;
        window.showAtLocation(decorView, Gravity.NO_GRAVITY, finalX, finalY);
    }

    /**
     * Needs the views found in initPop. It runs after upDateWindowSize has set hasOtherDevices and
     * isInMultiWindow.
     */
    private void upDateTakePhotoUi(Context context) {
        // 设置其他终端所在布局
        if (hasOtherDevices) {
            // A transparent background clears the selected highlight left by a previous device
            // pick.
            otherDevices.setBackground(new ColorDrawable(0));
            otherDevices.setVisibility(View.VISIBLE);
            devider.setVisibility(View.VISIBLE);
        } else {
            otherDevices.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }
        NotePadLog.info(TAG, "isInMultiWindow  = " + isInMultiWindow);
        // 多窗口时 隐藏拍照
        if (isInMultiWindow) {
            tvTakePhoto.setVisibility(View.GONE);
            deviderLine.setVisibility(View.GONE);
        } else {
            tvTakePhoto.setVisibility(View.VISIBLE);
            deviderLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes height and both visibility flags on every opening, so a change in online devices
     * or window mode is picked up.
     */
    private void upDateWindowSize(Activity activity) {
        height = CommonUtils2.dpToPx(activity, 318);
        List<DeviceInfo> devies = findOtherDevices(activity);
        if (devies == null || devies.size() == 0) {
            hasOtherDevices = false;
        } else {
            height += CommonUtils2.dpToPx(activity, 52);
            hasOtherDevices = true;
            NotePadLog.info(TAG, " hasOtherDevices " + hasOtherDevices);
        }
        MultiWindowHelper helper = MultiWindowHelper.getInstance();
        int windowMode = helper.getActivityWindowMode(activity);
        // These three window modes are treated as multi-window, which drops one row's height and
        // hides the camera row.
        if (windowMode == 100
                || windowMode == 102
                || windowMode == 101) {
            height -= CommonUtils2.dpToPx(activity, POP_ITEM_HEIGHT);// 多窗口模式下高度变化
            isInMultiWindow = true;
        } else {
            isInMultiWindow = false;
        }
    }

    /**
     * Re-shows the existing device popup below the anchor with no offset, unlike the first show in
     * initOtherDevicePop, which shifts it right.
     */
    private void updateOtherDevicePop(View anchor) {
        ((PopupWindow) selectDeviceWindow).update();
        ((PopupWindow) selectDeviceWindow).showAsDropDown(anchor, 0, 0);
    }

    /**
     * Loads the newest images (by _ID descending) from external MediaStore on a background thread,
     * reading the DATA column and stopping at 50 rows. It then rebuilds the grid or shows the
     * empty state.
     */
    private void updatePic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The paths are collected into a new list on this background thread and handed
                // to the UI thread, where the adapter reads it.
                ArrayList<String> paths = new ArrayList<>();
                // 获取图片的Uri
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // 获取图片的内容解析器
                ContentResolver mContentResolver = mContext
                        .getContentResolver();
                // A RuntimeException from the query is only logged; the paths collected so far,
                // possibly none, are still shown.
                try (Cursor mCursor = mContentResolver.query(mImageUri, null, null, null,
                        MediaStore.Images.Media._ID + " DESC")) {
                    // 遍历游标取出路径
                    while (mCursor != null && mCursor.moveToNext() && paths.size() <
                            PopWindowSelector.MAXIMUM_VALUE_PER_PAGE) {
                        // 获取照片路径
                        String path = mCursor.getString(mCursor.getColumnIndex(
                                MediaStore.Images.Media.DATA));
                        paths.add(path);
                    }
                } catch (RuntimeException e) {
                    NotePadLog.error(TAG, "updatePic query error");
                }
                // The views and mFilePath are touched only on the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilePath = paths;
                        if (mFilePath.size() == 0) {
                            if (mPopEmpty.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams params =
                                        (FrameLayout.LayoutParams) mPopEmpty.getLayoutParams();
                                mPopEmpty.setVisibility(View.VISIBLE);
                                params.gravity = Gravity.CENTER;
                                mPopEmpty.setLayoutParams(params);
                            }
                        } else {
                            // A new adapter is set only when the grid has FrameLayout params;
                            // otherwise the old adapter stays.
                            if (mRecyclerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
                                params.setMarginStart(CommonUtils2.dpToPx(mContext, 16));
                                mPopEmpty.setVisibility(View.GONE);
                                SelectPhotoAdapter adapter = new SelectPhotoAdapter(mContext, R.layout.item_pop_selecte,
                                        mFilePath, listener);
                                mRecyclerView.setAdapter(adapter);
                                mRecyclerView.setLayoutParams(params);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Refreshes row visibility, moves the popup and sets its width with a WRAP_CONTENT height,
     * then remeasures before the clamping in showPopWindow.
     */
    private void updatePop(int x, int y, int width, int height, Activity activity) {
        upDateTakePhotoUi(activity);
        ((PopupWindow) window).update(x, y, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = ((PopupWindow) window).getContentView();
        contentView.measure(0, 0);

        int startX = x;

        // On curved screens the popup is kept 18dp from the right edge. With decor width 1080,
        // width 720 and 18dp = 54, x 400 gives 400 + 720 > 1026, so startX becomes 306.
        if (CurvedScreenUtils.isCurvedScreen()) {
            boolean isLimitWidth = x + width > activity.getWindow().
                    getDecorView().getWidth() - CommonUtils2.dpToPx(activity, 18);

            if (isLimitWidth) {
                startX = activity.getWindow().getDecorView().getWidth() - width
                        - CommonUtils2.dpToPx(activity, 18);
            }
        }

        showPopWindow(activity, contentView, startX, y);
    }

    /**
     * Delegates to the distributed manager to close its waiting dialog, if the manager exists.
     */
    public void closeDisInfoWaitingAlertDialog() {
        if (mNoteDistributedManager != null) {
            mNoteDistributedManager.closeWaitingDialog();
        }
    }

    @Override
    public void closeParentWindow() {

    }

    /**
     * Removes the shared temp image that openCamera and getDisImageUri create.
     */
    public void deletePhotoTemp(Context context) {
        File toDeletefile = new File(context.getExternalFilesDir(null),
                "notepad_pdf_out_img.jpg");
        FileUtils2.deleteFileQuietly(toDeletefile);
    }

    /**
     * Full teardown. Both popups are dismissed and nulled, so the next showPop builds a new window
     * through initPop. The stub is removed and the distributed manager is released.
     */
    public void destory() {
        NotePadLog.info(TAG, "destory");
        if (selectDeviceWindow != null) {
            selectDeviceWindow.dismiss();
            selectDeviceWindow = null;
        }
        if (window != null) {
            window.dismiss();
            window = null;
        }
        if (mNoteEditor != null) {
            mNoteEditor.removeImgeStub();
        }
        if (mNoteDistributedManager != null) {
            mNoteDistributedManager.release();
        }
    }

    /**
     * Returns without doing anything when the window or the editor is null. Otherwise it removes
     * the stub, closes the device popup, the main popup and the distributed popup in that order.
     */
    public void dismissPop() {
        NotePadLog.info(TAG, "dismissPop");
        if (window == null) {
            NotePadLog.info(TAG, "window is null");
            return;
        }

        if (mNoteEditor == null) {
            NotePadLog.info(TAG, "mNoteEditor is null");
            return;
        }
        // The main window's dismiss listener calls this method again, so every step here must
        // tolerate running twice.
        mNoteEditor.removeImgeStub();
        if (selectDeviceWindow != null) {
            selectDeviceWindow.dismiss();
            selectDeviceWindow = null;
        }
        ((PopupWindow) window).dismiss();
        if (mNoteDistributedManager != null) {
            mNoteDistributedManager.dismissPopupWindow();
        }
    }

    public double getHeight() {
        return height;
    }

    public float getShowX() {
        return showX;
    }

    public float getShowY() {
        return showY;
    }

    /**
     * Logs a null page id but still returns it.
     */
    public String getTouchPageId() {
        if (touchPageId == null) {
            NotePadLog.info(TAG, "touchPageId is null");
        }
        return touchPageId;
    }

    public double getWidth() {
        return width;
    }

    public HwPopupWindow getWindow() {
        return window;
    }

    public INoteEditor getmNoteEditor() {
        return mNoteEditor;
    }

    /**
     * Builds and shows the device popup below the anchor. It returns early when the device list is
     * null or empty.
     */
    public void initOtherDevicePop(Activity context, View anchor) {
        List<DeviceInfo> deviceInfoList = findOtherDevices(context);
        if (deviceInfoList == null) {
            return;
        }

        // The window height fits at most 5 rows, but the adapter still receives the full list.
        int maxDevicesNumShow = Math.min(deviceInfoList.size(), 5); // 最多展示5个设备
        if (maxDevicesNumShow == 0) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.pop_selector_devices, null);
        int windowWidth = HwColumnSystem.getSuggestWidth(context,
                10);

        // For example, 3 devices give 3 * 88 + 2 * 8 = 280dp.
        int windowHeight = maxDevicesNumShow * SELECT_ITEM_HEIGHT
                + (maxDevicesNumShow - 1) * POP_DEVIDER_HEIGHT;

        selectDeviceWindow = new HwPopupWindow(view, windowWidth,
                CommonUtils2.dpToPx(context, windowHeight));

        // Closing the device popup clears the highlight set on the otherDevices row.
        selectDeviceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (otherDevices != null) {
                    otherDevices.setBackground(new ColorDrawable(0));
                }
            }
        });

        // Shifted right by the anchor width minus 12dp.
        selectDeviceWindow.showAsDropDown(anchor,
                (int) (anchor.getWidth() - context.getResources().
                        getDimension(R.dimen.dimen_12dp)), 0);

        HwRecyclerView recyclerView = view.findViewById(R.id.rv);
        int dp8 = CommonUtils2.dpToPx(context, 8);

        // Every device row gets an 8dp bottom offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = dp8;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SelectDevicesAdapter(context, deviceInfoList,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same page-capacity check as the other entry points.
                        int maxSelectCount = getMaxSelectCount(touchPageId);
                        if (maxSelectCount <= 0) {
                            Toast.makeText(context, R.string.Toast_EditNote_ImageMaximum,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Object data = view.getTag(R.id.glide_tag);
                        if (!(data instanceof DeviceInfo)) {
                            NotePadLog.error(TAG, " itemData is not instance of DeviceInfo ");
                        } else {
                            DeviceInfo itemData = (DeviceInfo) data;
                            onDevicesSelectorItemClick(itemData, context);
                        }
                        // Both popups close after any click that passes the capacity check, even
                        // when the tag is not a DeviceInfo.
                        dismissPop();
                    }
                })
        );
    }

    /**
     * 弹出的选择框
     *
     * @param x       x
     * @param y       y
     * @param context context
     */
    public void initPop(int x, int y, Activity context) {
        // Resetting the path list makes the grid load through updatePic below; mContext must be
        // set before that call.
        mFilePath = new ArrayList<>();
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_selector_new, null);
        this.width = CommonUtils2.dpToPx(context, SELECT_WINDOW_WIDTH);
        mPopEmpty = view.findViewById(R.id.pop_empty);
        Window window1 = context.getWindow();
        // Each of the three rows is a container whose first child holds an icon and a title,
        // filled here with different resources.
        tvTakePhoto = view.findViewById(R.id.bottom_container1);
        View cameraLayout = tvTakePhoto.getChildAt(0);
        HwImageView takePhotoImageView = cameraLayout.findViewById(R.id.hwlistpattern_icon);
        HwTextView takePhotoTextView = cameraLayout.findViewById(R.id.hwlistpattern_title);
        takePhotoImageView.setImageResource(R.drawable.ic_pop_photos);
        takePhotoTextView.setText(R.string.take_photo);

        ViewGroup localVideoLayout = view.findViewById(R.id.bottom_container2);
        View localLayout = localVideoLayout.getChildAt(0);
        HwImageView localImageView = localLayout.findViewById(R.id.hwlistpattern_icon);
        HwTextView localTextView = localLayout.findViewById(R.id.hwlistpattern_title);
        localImageView.setImageResource(R.drawable.pop_gallery);
        localTextView.setText(R.string.pickPhoto);

        otherDevices = view.findViewById(R.id.bottom_container3);
        View otherDevicesLayout = otherDevices.getChildAt(0);
        HwImageView otherDevicesImageView = otherDevicesLayout.findViewById(R.id.hwlistpattern_icon);
        HwTextView otherDevicesTextView = otherDevicesLayout.findViewById(R.id.hwlistpattern_title);
        otherDevicesLayout.findViewById(R.id.arrow);
        otherDevicesImageView.setImageResource(R.drawable.ic_cross_device);
        otherDevicesTextView.setText(R.string.distributed_insert_from_another_device);
        devider = view.findViewById(R.id.textView5);
        deviderLine = view.findViewById(R.id.textView3);

        // Relies on flags that upDateWindowSize has already set in showPop or popCenter.
        upDateTakePhotoUi(context);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only when the page still has room.
                int maxSelectCount =getMaxSelectCount(touchPageId);
                if (maxSelectCount <= 0) {
                    Toast.makeText(context, R.string.Toast_EditNote_ImageMaximum,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                openCamera(context);
            }
        });

        localVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxSelectCount = getMaxSelectCount(touchPageId);
                if (maxSelectCount <= 0) {
                    Toast.makeText(context, R.string.Toast_EditNote_ImageMaximum,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean isPermissionExists;
                // Below Android 13 the check uses WRITE_EXTERNAL_STORAGE, and from Android 13 on
                // it uses READ_MEDIA_IMAGES. A false result stops the click here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    isPermissionExists = PermissionUtils.requestPermissionIfNeeded(
                            context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            105);
                } else {
                    isPermissionExists = PermissionUtils.requestPermissionIfNeeded(
                            context, "android.permission.READ_MEDIA_IMAGES",
                            105);
                }
                if (!isPermissionExists) {
                    return;
                }

                NotePadReporter.reportOnceEventWithIntValue(context,
                        743,
                        "type", 2);

                try {
                    String galleryPackageName = PackageUtils.getGalleryPackageName(context);
                    if (TextUtils.isEmpty(galleryPackageName)) {
                        Toast.makeText(context, R.string.Toast_run_galleryunable,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setPackage(galleryPackageName);
                    intent.setType("image/*");
                    intent.putExtra("support-multipick-items", true);
                    // Caps a multi-pick at the smaller of 10 and the remaining capacity: 4 free
                    // slots allow 4, and 30 allow 10.
                    intent.putExtra("max-select-count", Math.min(MAX_SELECT_COUNT, maxSelectCount));
                    intent.putExtra("return-uris-for-multipick", true);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // The popup closes before the gallery launches. Picked images come back to the
                    // activity's onActivityResult under this request code.
                    dismissPop();
                    context.startActivityForResult(intent, 100863);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
                }
            }
        });

        otherDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the row as selected; the device popup's dismiss listener clears it again.
                otherDevices.setBackground(context
                        .getDrawable(R.drawable.ic_pop_other_devices_selected_bg));
                showOtherDevicePop(context, devider);
            }
        });

        // The main popup is created with the computed pixel width and a height that wraps its
        // content.
        this.window = new HwPopupWindow(view, (int) width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // With blur enabled, the inner background is cleared and the window background's padding
        // is added to the width. For example, 720px with 24px of padding on each side becomes 768.
        if (BlurUtils.isBlurEnabled()) {
            BlurUtils.applyBlurContentPadding(window, false);
            if (window.getBackground() != null) {
                View selectorBg = view.findViewById(R.id.pop_selector_bg);
                if (selectorBg != null) {
                    selectorBg.setBackground(new ColorDrawable(0));
                }
                Rect popRect = new Rect();
                window.getBackground().getPadding(popRect);
                width = width + popRect.left + popRect.right;
                window.setWidth((int) width);
            }
        }
        int startX = x;

        // In RTL layouts the touch x is treated as the right edge, so the window starts one width
        // to the left.
        if (CommonUtils2.isRtlLayout()) {
            startX = (int) (x - width);
        }

        // A 0 MeasureSpec is UNSPECIFIED, so the content reports its natural size for the clamping
        // in showPopWindow.
        view.measure(0, 0);

        if (CurvedScreenUtils.isCurvedScreen()) {
            boolean isLimitWidth = startX + width > window1.getDecorView().getWidth()
                    - CommonUtils2.dpToPx(context, 18);

            if (isLimitWidth) {
                startX = (int) (window1.getDecorView().getWidth() - width
                        - CommonUtils2.dpToPx(context, 18));
            }
        }

        // The window is shown before the grid is set up; images appear once updatePic's UI-thread
        // step runs.
        showPopWindow(context, view, startX, y);
        mRecyclerView = view.findViewById(R.id.rv);
        int dp8 = CommonUtils2.dpToPx(context, 8);
        mRecyclerView.addItemDecoration(new PopPhotoItemDecoration(dp8));
        // Three columns.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(manager);
        // Since mFilePath was reset at the top, this always takes the updatePic branch.
        if (mFilePath.size() == 0) {
            updatePic();
        } else {
            SelectPhotoAdapter adapter = new SelectPhotoAdapter(context,
                    R.layout.item_pop_selecte, mFilePath, listener);
            mRecyclerView.setAdapter(adapter);
        }

        // pop窗口关闭监听
        ((PopupWindow) this.window).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal of the main window goes through dismissPop, so the image stub is
                // removed and the other popups close as well.
                dismissPop();
            }
        });

    }

    /**
     * Forwards the stop cleanup to the distributed manager.
     */
    public void onStopClean() {
        if (mNoteDistributedManager != null) {
            mNoteDistributedManager.onStopClean();
        }
    }

    // 打开相机
    @Override
    public void openCamera(Activity context) {
        // Also called by the distributed manager as a TakePhotoHost callback. The camera
        // permission is requested through mFragment, and nothing happens unless it is already
        // granted.
        NotePadLog.info(TAG, "openCamera");
        if (context == null) {
            NotePadLog.info(TAG, "Context is null");
            return;
        }
        boolean hasPermission = PermissionUtils.requestFragmentPermissionIfNeeded(
                mFragment, Manifest.permission.CAMERA, 124);
        if (hasPermission) {
            // Replaces the shared temp file with a fresh empty one, so the capture app writes into
            // a clean file shared through FileProvider.
            deletePhotoTemp(context);
            File image = new File(context.getExternalFilesDir(null),
                    "notepad_pdf_out_img.jpg");
            try {
                image.createNewFile();
            } catch (IOException e) {
                NotePadLog.error(TAG, "openCamera error: ");
            }
            try {
                Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", image);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The popup closes before capture starts. The result returns to the activity under
                // this request code, and the event is reported only after a successful launch.
                dismissPop();
                context.startActivityForResult(intent, 100862);
                NotePadReporter.reportOnceEventWithIntValue(context,
                        743,
                        "type", 1);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error(TAG, "openCamera not find activity");
            }
        }
    }

    /**
     * 弹出选择框
     *
     * @param location            触摸的坐标
     * @param activity            上下文
     */
    public void popCenter(final int[] location, Activity activity) {

        // location needs at least 4 entries: [0] and [1] are the insertion point, and [2] and [3]
        // are the screen point for the window. The target page is the editor's current page.
        NotePadLog.info(TAG, "showPop");
        if (location == null) {
            NotePadLog.info(TAG, "context is null");
            return;
        }

        this.showX = location[0];
        this.showY = location[1];
        int x = location[2];
        int y = location[3];
        // showX and showY are already set when a missing editor stops this call.
        if (mNoteEditor == null) {
            NotePadLog.info(TAG, "mNoteEditor is null");
            return;
        }
        touchPageId = mNoteEditor.getCurrentPageUuid();
        upDateWindowSize(activity);
        if (window == null) {
            initPop(x, y, activity);
        } else {
            // Only the update branch shifts x for RTL here, because initPop shifts it itself.
            if (CommonUtils2.isRtlLayout()) {
                x = (int) (x - width);
            }
            updatePop(x, y, (int) width, (int) height, activity);

            // Reloads recent images on every reopening.
            updatePic();
        }
    }

    @Override
    public void refreshOnlineFlag(int curBusyFlag) {
        //不处理
    }

    @Override
    public void resetOnlineFlag() {
        //不处理
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Same effect as setmNoteEditor.
     */
    public void setNoteEditor(INoteEditor mNoteEditor) {
        this.mNoteEditor = mNoteEditor;
    }

    public void setShowX(float showX) {
        this.showX = showX;
    }

    public void setShowY(float showY) {
        this.showY = showY;
    }

    // 设置点击的页
    public void setTouchPageId(String touchPageId) {
        this.touchPageId = touchPageId;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Setting null makes the next showPop or popCenter build a new window through initPop.
     */
    public void setWindow(HwPopupWindow window) {
        this.window = window;
    }

    /**
     * openCamera requests its permission through this fragment, and the threaded insert path uses
     * its print helper.
     */
    public void setmFragment(PdfFragment mFragment) {
        this.mFragment = mFragment;
    }

    public void setmNoteEditor(INoteEditor mNoteEditor) {
        this.mNoteEditor = mNoteEditor;
    }

    /**
     * 展示选择添加图片框
     *
     * @param me                  手势
     * @param activity            上下文
     * @param positionPage        页面id
     */
    public void showPop(MotionEvent me, Activity activity, final String positionPage) {
        // me must be non-null. Its raw coordinates place the window, and its view-relative
        // coordinates become the insertion point.
        NotePadLog.info(TAG, "showPop");

        if (activity == null) {
            NotePadLog.info(TAG, "context is null");
            return;
        }

        int x = (int) me.getRawX();
        int y = (int) me.getRawY();
        this.touchPageId = positionPage;
        this.showX = me.getX();
        this.showY = me.getY();
        upDateWindowSize(activity);

        if (window == null) {
            initPop(x, y, activity);
        } else {
            if (CommonUtils2.isRtlLayout()) {
                x = (int) (x - width);
            }
            updatePop(x, y, (int) width, (int) height, activity);
            updatePic();
        }
    }
}
