/*
 * Lets the user choose the local camera or a connected remote device from a popup, then starts an
 * image-capture intent on the chosen remote device and shows a waiting, busy or disconnected
 * dialog for the outcome. attach must run first, because showTakePhotoPopup and takePicture read
 * the activity, anchor view, output Uri and request code it stores. A popup click leads to
 * takePicture, which builds the capture intent and hands it to a background task. That task
 * fetches the remote context while a delayed handler message stands ready to toast a connecting
 * notice, and its completion starts the remote activity with a ContextStateCallback whose results
 * pick the dialog. A device-state listener closes the waiting dialog when the target device goes
 * offline and passes the online device count to the TakePhotoHost.
 */
package notes.distributed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.android.distributed.DistributedAppManager;
import com.hihonor.android.distributed.DistributedAppManager.ActivityStateCallback;
import com.hihonor.android.distributed.DistributedAppManager.DeviceStateListener;
import com.hihonor.android.distributed.DistributedContext;
import com.hihonor.android.distributed.DistributedException;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.WeakReferenceHandler;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.webMore.WebMoreUtil;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopAdapter.HnDataAdapter;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow.ItemStyle;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow.ThemeStyle;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分布式拍照manager
 */
public class DisTakePhotoManager {

    private static final String TAG = "NoteDistributedManager";

    /**
     * Tick period for startDismissCountdown; each tick rewrites the dialog button with the seconds
     * left.
     */
    private static final int COUNT_DOWN_INTERVAL_MS = 1000;

    /**
     * Total lifetime of a busy or disconnected dialog before onFinish dismisses it.
     */
    private static final long COUNT_DOWN_MILL_IN_FUTURE_MS = 4000;

    /**
     * Delay for the connecting toast; if fetching the remote context returns within this many
     * milliseconds, the pending message is removed and no toast appears.
     */
    private static final int CREATE_CONTEXT_TIMEOUT_MS = 2000;

    private static final int MESSAGE_CREATE_CONTEXT_TIMEOUT = 1;

    /**
     * State value that onDeviceStateChanged treats as the device having gone offline.
     */
    private static final int DEVICE_STATE_OFFLINE = 2;

    /**
     * Result passed to onExecuteResult when the remote activity started; it leads to the waiting
     * dialog.
     */
    private static final int EXECUTE_RESULT_SUCCESS = 0;

    /**
     * Negative result that means the remote device is in use; it gets the busy dialog instead of
     * the generic disconnected one.
     */
    private static final int EXECUTE_RESULT_BUSY = -1001;

    /**
     * Request code from attach, passed to the remote startActivityForResult so the host can match
     * the returned photo.
     */
    private int requestCode;

    private Activity activity;

    /**
     * Output location put into EXTRA_OUTPUT; takePicture does nothing while this is null, so
     * attach must supply it.
     */
    private Uri imageUri;

    private View anchorView;

    private HnListPopupWindow popupWindow = null;

    private AlertDialog waitingDialog = null;

    private AlertDialog usingDialog = null;

    private AlertDialog disconnectedDialog = null;

    private CountDownTimer countDownTimer = null;

    /**
     * Id of the device that last started a remote capture; set only after a successful start and
     * reset to empty on failure, so offline events for other devices leave the waiting dialog
     * alone.
     */
    private String deviceId = "";

    private TakePhotoHost hostCallback;

    private DeviceStateListener deviceStateListener = null;

    private ActivityStateCallback activityStateCallback = null;

    /**
     * Receives the delayed timeout message posted by DistributedContextTask and shows the
     * connecting toast with the device name carried in msg.obj.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler(this){
        @Override
        protected void handleMessage(Message msg, Object object) {
            super.handleMessage(msg, object);
            if(msg.what == MESSAGE_CREATE_CONTEXT_TIMEOUT) {
                // The activity can be cleared or not yet attached when the delayed message
                // arrives, so the toast is skipped then.
                if(activity == null) {
                    return;
                }
                String deviceName = "";
                // A missing device name still gives a toast, with an empty name formatted in.
                if(msg.obj != null) {
                    deviceName = msg.obj.toString();
                }
                String brandName = activity.getResources().getString(R.string.remote_call_brand_name);
                String connectingInfo = String.format(activity.getResources().getString(R.string.remote_call_info_connecting), brandName, deviceName);
                Toast.makeText(activity, connectingInfo, Toast.LENGTH_LONG).show();
            }

        }
    };

    public DisTakePhotoManager(TakePhotoHost hostCallback) {
        this.hostCallback = hostCallback;
    }

    // 监听分布式设备上下线状态
    private void onDeviceStateChanged(DeviceInfo deviceInfo, int state) {
        NotePadLog.info(TAG, "distributed registerDisDeviceStateListener deviceState: " + state);
        // Only an offline event for the device that owns the current remote capture closes the
        // waiting dialog; events for any other device or state just refresh the count below.
        if (state == DEVICE_STATE_OFFLINE) {
            if (deviceInfo != null && deviceId.equals(deviceInfo.deviceId)) {
                if (activity != null && !activity.isFinishing() && waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        }
        // Runs for every state change, so the host's online flag always follows the live number of
        // online devices.
        if (hostCallback != null) {
            List<DeviceInfo> onlineDevices = DistributedAppManager.getOnlineDevices();
            // A null list from the framework leaves the host flag unchanged.
            if (onlineDevices != null) {
                int size = onlineDevices.size();
                NotePadLog.info(TAG, "distributed refreshOnlineFlag onlineDevices size: " + size);
                hostCallback.refreshOnlineFlag(size);
            }
        } else {
            NotePadLog.error(TAG, "distributed registerDisDeviceStateListener mNoteDistributedInterface is null");
        }
    }

    // 分布式行为 异常通知框
    private void showDisconnectedDialog(Activity activity, String curDeviceName) {
        // A dialog is never built without a device name to put into its message.
        if (activity == null || TextUtils.isEmpty(curDeviceName)) {
            NotePadLog.error(TAG, "distributed showDisDisconnectedAlertDialog activity is null " + "or deviceName is empty.");
            return;
        }

        String errorInfo = String.format(activity.getResources().getString(R.string.take_photo_info_not_connected), curDeviceName);
        // The button starts at a count of 4, the same value the countdown shows, so the label
        // doesn't jump when the first tick rewrites it.
        String disconnectedInfo = String.format(activity.getResources().getQuantityString(R.plurals.take_photo_info_know,
                4),
                4);

        disconnectedDialog = new AlertDialog.Builder(activity)
                .setMessage(errorInfo)
                .setNegativeButton(disconnectedInfo, (dialog, which) -> {
                })
                .create();
        // The dialog is only shown while the activity is alive; startDismissCountdown then
        // dismisses it on its own after about four seconds.
        if (disconnectedDialog != null && !activity.isFinishing()) {
            disconnectedDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, disconnectedDialog);
            startDismissCountdown(activity, disconnectedDialog);
        }
    }

    // 分布式行为 异常通知框
    private void showUsingDialog(Activity activity, String curDeviceName) {
        if (activity == null || TextUtils.isEmpty(curDeviceName)) {
            NotePadLog.error(TAG, "distributed showDisUsingAlertDialog activity is null or deviceName is empty.");
            return;
        }
        String errorInfo = String.format(activity.getResources().getString(R.string.take_photo_info_using), curDeviceName);
        // Same counting button as the disconnected dialog, started at 4 to match the countdown.
        String disconnectedInfo = String.format(activity.getResources().getQuantityString(R.plurals.take_photo_info_know,
                4),
                4);

        usingDialog = new AlertDialog.Builder(activity)
                .setMessage(errorInfo)
                .setNegativeButton(disconnectedInfo, (dialog, which) -> {
                })
                .create();
        // Uses the same show, recolor and countdown steps as the disconnected dialog, so a busy
        // message also closes on its own.
        if (usingDialog != null && !activity.isFinishing()) {
            usingDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, usingDialog);
            startDismissCountdown(activity, usingDialog);
        }
    }

    // 分布式行为 等待通知框
    private void showWaitingDialog(Activity activity, String curDeviceName, DistributedContext distributedContext, int activitySession) {
        if (activity == null || TextUtils.isEmpty(curDeviceName)) {
            NotePadLog.error(TAG, "distributed showDisUsingAlertDialog activity is null or deviceName is empty.");
            return;
        }
        String tipInfo = String.format(activity.getResources().getString(R.string.take_photo_info_waitting), curDeviceName);
        // Unlike the other dialogs this one has no countdown and can't be cancelled by back or an
        // outside tap; it stays until the stop button, onStopped, an offline event or
        // closeWaitingDialog ends it.
        waitingDialog = new AlertDialog.Builder(activity)
                .setMessage(tipInfo)
                .setNegativeButton(R.string.audio_perform_notification_stop_btn, (dialog, which) -> {
                    try {
                        if (distributedContext == null) {
                            NotePadLog.error(TAG, "distributed showDisUsingAlertDialog setNegativeButton disContext is null.");
                            return;
                        }
                        NotePadLog.info(TAG, "distributed showDisWaitingAlertDialog finishActivity activitySession: " + activitySession);
                        distributedContext.finishActivity(activitySession);
                    } catch (DistributedException disException) {
                        NotePadLog.error(TAG, "distributed showDisWaitingAlertDialog DistributedException");
                    }
                })
                .setCancelable(false)
                .create();
        if (waitingDialog != null && !activity.isFinishing()) {
            waitingDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, waitingDialog);
        }
    }

    // 倒计时结束后自动关闭对话框，按钮上显示剩余秒数
    private void startDismissCountdown(Activity activity, AlertDialog alertDialog) {
        // The countdown is stored in a field so onStopClean can cancel it; a newer dialog's
        // countdown replaces the stored reference.
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILL_IN_FUTURE_MS, COUNT_DOWN_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity == null || alertDialog == null) {
                    NotePadLog.error(TAG, "distributed alertDialogCountDownTimer onTick activity is null or dialog is null.");
                    return;
                }
                // Integer division drops the partial second and the +1 rounds up, so 2500 ms left
                // shows 3 and 400 ms left shows 1.
                int tickValue = (int) ((millisUntilFinished / 1000) + 1);
                String countText = String.format(activity.getResources()
                                .getQuantityString(R.plurals.take_photo_info_know, tickValue),
                        tickValue);
                // Finds the button by its role, so this only works after show() has created the
                // dialog's buttons.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(countText);
            }

            @Override
            public void onFinish() {
                // Reads the manager's current activity rather than the captured one, so a
                // finishing or replaced activity does not dismiss the dialog.
                Activity hostActivity = DisTakePhotoManager.this.activity;
                if (hostActivity != null && !hostActivity.isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        };
        // The timer is stopped before it starts, so start() always begins from the full four
        // seconds.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 使用异步方式获取DIS 上下文
     *
     * @param activity   activity实例
     * @param deviceInfo dis连接实例
     */
    private void startContextFetch(Activity activity, Intent intent, DeviceInfo deviceInfo, int mode, int source) {
        // Each call creates a new task, so two quick taps can start two fetches; the last one to
        // finish overwrites activityStateCallback and deviceId.
        DistributedContextTask contextTask = new DistributedContextTask(activity, intent, deviceInfo, mode, source);
        ThreadManager.getInstance().submitWithExecutor(contextTask);
    }

    /**
     * Bridges the remote activity's life back to this manager: onExecuteResult picks the dialog
     * and reports the outcome, and onStopped closes the waiting dialog. It reads the manager's
     * activity field, not the task's.
     */
    private class ContextStateCallback implements ActivityStateCallback {
        private final DistributedContextTask task;
        private String deviceName;
        private DistributedContext distributedContext;

        ContextStateCallback(DistributedContextTask task, String deviceName, DistributedContext distributedContext) {
            this.task = task;
            this.deviceName = deviceName;
            this.distributedContext = distributedContext;
        }

        /**
         * activity return callback
         *
         * @param result          return int
         * @param activitySession session id in result callback
         */
        @Override
        public void onExecuteResult(int result, int activitySession) {
            NotePadLog.info(TAG, "distributed getDistributedContext ActivityStateCallback onExecuteResult result: " + result + " activitySession: " + activitySession);
            boolean startSuccess = false;
            // Result mapping: 0 shows the waiting dialog, -1001 the busy dialog, any other
            // negative the disconnected dialog, and a positive value is counted as a success with
            // no dialog.
            if (result == EXECUTE_RESULT_SUCCESS) {
                startSuccess = true;
                showWaitingDialog(activity, deviceName, distributedContext, activitySession);
            } else if (result == EXECUTE_RESULT_BUSY) {
                showUsingDialog(activity, deviceName);
            } else if (result < 0) {
                showDisconnectedDialog(activity, deviceName);
            } else {
                startSuccess = true;
                NotePadLog.info(TAG, "distributed getDistributedContext ActivityStateCallback onExecuteResult not should happen");
            }
            // Reports 0 for a successful start and 1 for a failure, with the task's device, mode
            // and source, so every remote attempt is reported once more after its result arrives.
            NotePadReporter.reportDisDeviceInfo(activity, 1, task.deviceInfo, startSuccess ? 0 : 1, task.mode, task.source);
        }

        /**
         * activity stopped callback
         *
         * @param activitySession session id
         */
        @Override
        public void onStopped(int activitySession) {
            NotePadLog.info(TAG, "distributed getDistributedContext ActivityStateCallback onStopped activitySession: " + activitySession);
            // When the remote side stops, only the waiting dialog is closed; the busy and
            // disconnected dialogs keep their countdowns.
            if (activity != null && !activity.isFinishing()) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Does the blocking context fetch in doInBackground and starts the remote capture in
     * onPostExecute. Its own activity field, captured when the task was made, shadows the
     * manager's field inside the task.
     */
    private class DistributedContextTask extends BaseAsyncTask {

        private Activity activity;

        private Intent intent;

        private DeviceInfo deviceInfo;

        private int mode;

        private int source;

        DistributedContextTask(Activity activity, Intent intent, DeviceInfo deviceInfo, int mode, int source) {
            super(new Object[0]);
            this.activity = activity;
            this.intent = intent;
            this.deviceInfo = deviceInfo;
            this.mode = mode;
            this.source = source;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Without a device nothing is posted or fetched, and onPostExecute returns early on
            // the same check.
            if (deviceInfo == null) {
                NotePadLog.error(TAG, "distributed getDistributedContext doInBackground deviceInfo is null");
                return null;
            }
            // The timeout message is posted before the blocking call, so a slow fetch shows the
            // connecting toast while it is still waiting.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = MESSAGE_CREATE_CONTEXT_TIMEOUT;
                message.obj = deviceInfo.deviceName;
                handler.sendMessageDelayed(message, CREATE_CONTEXT_TIMEOUT_MS);
            }
            long startTime = System.currentTimeMillis();
            // Blocks until the framework returns a context for the device id, or null if it can't.
            DistributedContext distributedContext = DistributedAppManager.getDistributedContext(deviceInfo.deviceId);
            long curTimeSpan = System.currentTimeMillis() - startTime;
            NotePadLog.error(TAG, "distributed getDistributedContext span time: " + curTimeSpan);
            // context arrived within the timeout: drop the pending "connecting" toast
            if (curTimeSpan <= CREATE_CONTEXT_TIMEOUT_MS && handler != null && handler.hasMessages(MESSAGE_CREATE_CONTEXT_TIMEOUT)) {
                NotePadLog.info(TAG, "distributed getDistributedContext removeMessages MESSAGE_CREATE_CONTEXT_TIMEOUT");
                handler.removeMessages(MESSAGE_CREATE_CONTEXT_TIMEOUT);
            }
            return distributedContext;
        }

        @Override
        protected void onPostExecute(Object object) {
            if (deviceInfo == null) {
                NotePadLog.error(TAG, "distributed getDistributedContext onPostExecute deviceInfo is null");
                return;
            }
            super.onPostExecute(object);
            String deviceName = deviceInfo != null ? deviceInfo.deviceName : "";
            // Guards against a null activity, since instanceof is false for null.
            if (!(activity instanceof Activity)) {
                NotePadLog.error(TAG, "distributed getDistributedContext activity is not Activity");
                return;
            }
            boolean startSuccess = false;
            try {
                if (object instanceof DistributedContext) {
                    DistributedContext disContext = (DistributedContext) object;
                    NotePadLog.info(TAG, "distributed getDistributedContext disContext is ok, startActivityForResult mActivityRequestCode: " + requestCode);
                    // The callback is kept in a field as well as given to the framework; release()
                    // clears that field.
                    activityStateCallback = new ContextStateCallback(this, deviceName, disContext);
                    // Mode 0, the one the popup always uses, clears any old temp picture before
                    // the new capture writes its output.
                    if (mode == 0) {
                        FileUtils2.removeTempPictureFile(activity);
                        NotePadLog.info(TAG, "distributed remove temp picture file");
                    }
                    // Starts the capture intent on the remote device; results arrive later through
                    // the callback, not from this call.
                    int disActivitySession = disContext.startActivityForResult(activity, intent, requestCode, activityStateCallback);
                    NotePadLog.info(TAG, "distributed getDistributedContext disActivitySession: " + disActivitySession);
                    // The device id is only recorded once the remote start didn't throw, which is
                    // what the offline check in onDeviceStateChanged compares against.
                    deviceId = deviceInfo.deviceId;
                    startSuccess = true;
                } else {
                    NotePadLog.warn(TAG, "distributed getDistributedContext disContext is null");
                    deviceId = "";
                    closeWaitingDialog();
                    showDisconnectedDialog(activity, deviceName);
                }
            } catch (ActivityNotFoundException notFound) {
                NotePadLog.error(TAG, "distributed getDistributedContext ActivityNotFoundException");
                Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_CamereUnable), Toast.LENGTH_LONG).show();
                // A missing camera activity is reported as a success: the toast tells the user,
                // and it isn't counted as a connection failure.
                startSuccess = true;
            } catch (DistributedException disException) {
                NotePadLog.error(TAG, "distributed getDistributedContext DistributedException errorCode: " + disException.getErrorCode());
                deviceId = "";
                closeWaitingDialog();
            }
            // Reports every completed fetch once, 0 for success and 1 for failure, next to the
            // report sent from onExecuteResult.
            NotePadReporter.reportDisDeviceInfo(activity, 1, deviceInfo, startSuccess ? 0 : 1, mode, source);
        }

    }

    private void onPopupItemClick(final List<DeviceInfo> disDeviceInfos, AdapterView<?> parent, View view, int position, long id) {
        NotePadLog.info(TAG, "distributed openDisTakePhotoPopupWindow position: " + position + " id: " + id);
        // In split-window mode the popup has no local item, so position maps straight to the
        // non-null device index.
        if (CommonUtils2.isInSplitWindow(activity)) {
            NotePadLog.info(TAG, "distributed openDisTakePhotoPopupWindow take picture remote in multi-window mode");
            if (disDeviceInfos != null && position >= 0 && position < disDeviceInfos.size()) {
                DeviceInfo deviceInfo = deviceAtItem(disDeviceInfos, position);
                if (deviceInfo != null) {
                    takePicture(activity, deviceInfo, 0, 0);
                }
            }
        } else if (id == 0) {
            NotePadLog.info(TAG, "distributed openDisTakePhotoPopupWindow take picture local");
            hostCallback.openCamera(activity);
        } else {
            NotePadLog.info(TAG, "distributed openDisTakePhotoPopupWindow take picture remote");
            // Bounds are checked against the shifted position, so the device item index is position - 1.
            if (disDeviceInfos != null && position >= 1 && position <= disDeviceInfos.size()) {
                DeviceInfo deviceInfo = deviceAtItem(disDeviceInfos, position - 1);
                if (deviceInfo != null) {
                    takePicture(activity, deviceInfo, 0, 0);
                }
            }
        }
        // Every click closes the popup and its parent, whichever way the click went.
        dismissPopupAndParent();
    }

    // Returns the device shown at the given popup item index, skipping null entries as the popup does.
    private DeviceInfo deviceAtItem(List<DeviceInfo> disDeviceInfos, int itemIndex) {
        int count = 0;
        for (DeviceInfo info : disDeviceInfos) {
            if (info == null) {
                continue;
            }
            if (count == itemIndex) {
                return info;
            }
            count++;
        }
        return null;
    }

    /**
     * Any dismissal, by click or outside tap, tells the host to reset its online flag.
     */
    private void onPopupDismissed() {
        hostCallback.resetOnlineFlag();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (activityStateCallback != null) {
            activityStateCallback = null;
        }
        unregisterDeviceStateListener();
    }


    /**
     * Closes the popup, stops the countdown and dismisses the busy and disconnected dialogs; the
     * waiting dialog is left to its own closing paths.
     */
    public void onStopClean() {
        dismissPopupAndParent();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (activity != null && !activity.isFinishing()) {
            if (usingDialog != null && usingDialog.isShowing()) {
                usingDialog.dismiss();
            }
            if (disconnectedDialog != null && disconnectedDialog.isShowing()) {
                disconnectedDialog.dismiss();
            }
        } else {
            NotePadLog.error(TAG, "distributed onStopClean mActivity is null or isFinishing");
        }
    }

    /**
     * Builds a new popup on every call from the given device list; the list is also captured by
     * the click listener, so later changes to it alter which device a click resolves to.
     */
    public void showTakePhotoPopup(final List<DeviceInfo> disDeviceInfos) {
        if (anchorView == null || activity == null) {
            NotePadLog.error(TAG, "distributed openDisTakePhotoPopupWindow mView or mActivity is null");
            return;
        }
        popupWindow = new HnListPopupWindow(activity, ThemeStyle.Light);
        popupWindow.setAnchorView(anchorView);
        List<ItemData> datas = new ArrayList<>();
        // Offset between list index and item id: 1 when the local item is first, 0 in split-window
        // mode.
        int startPosition = 0;
        // 非多窗口模式下第一项为本机拍照，其余设备项的id依次后移
        if (!CommonUtils2.isInSplitWindow(activity)) {
            String takePhotoWithCurrDevice = activity.getString(R.string.take_photo_with_this_device);
            datas.add(new ItemData(startPosition, null, takePhotoWithCurrDevice));
            startPosition++;
        }
        // Null devices are skipped, but ids come from the raw index, so gaps in ids follow the
        // nulls while positions stay contiguous.
        for (int index = 0; index < disDeviceInfos.size(); index++) {
            DeviceInfo deviceInfo = disDeviceInfos.get(index);
            if (deviceInfo == null) {
                continue;
            }
            String takePhotoWithOtherDevice = String.format(activity.getResources().getString(R.string.take_photo_with_other_device), deviceInfo.deviceName);
            datas.add(new ItemData(index + startPosition, null, takePhotoWithOtherDevice));
        }
        HnDataAdapter disPopupAdapter = new HnDataAdapter() {
            @Override
            public int getItemCount() {
                return datas.size();
            }

            @Override
            public ItemStyle getItemStyle() {
                return ItemStyle.NO_ICON;
            }

            @Override
            public ItemData getItemData(int position) {
                return datas.get(position);
            }

            @Override
            public HwImageView getImageView(int position, HwImageView imageView) {
                if (imageView != null) {
                    imageView.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.magic_color_primary)));
                }
                return imageView;
            }
        };
        popupWindow.setDataAdapter(disPopupAdapter);
        // The offsets come from the web-more helper, which works from this adapter and the
        // web-more popup so the new popup lines up with it.
        Point tokenPoint = WebMoreUtil.getInstance().adjustPopPositon(disPopupAdapter, activity.getApplicationContext(), activity,
                WebMoreUtil.getInstance().webMoreListPopWindow, anchorView, false);
        popupWindow.setHorizontalOffset(tokenPoint.x);
        popupWindow.setVerticalOffset(tokenPoint.y);
        popupWindow.setModal(true);

        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            onPopupItemClick(disDeviceInfos, parent, view, position, id);
        });
        popupWindow.setOnDismissListener(() -> {
            onPopupDismissed();
        });
        // The popup is built even for a finishing activity but only shown while it is alive.
        if (activity != null && !activity.isFinishing()) {
            popupWindow.show();
        }
    }

    /**
     * 注册设备状态监听
     */
    public void registerDeviceStateListener() {
        // The framework class is checked by name first, so devices without it skip registration
        // instead of failing when it is used.
        if (!CommonUtils2.isClassAvailable("com.hihonor.android.distributed.DistributedAppManager")) {
            NotePadLog.error(TAG, "distributed registerDisDeviceStateListener not support DistributedAppManager, return.");
            return;
        }

        // Kept in a field because unregisterDeviceStateListener must pass the same listener object
        // back.
        deviceStateListener = this::onDeviceStateChanged;
        try {
            DistributedAppManager.registerDeviceStateListener(deviceStateListener);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "registerDeviceStateListener error");
        }
    }

    /**
     * 解除分布式设备状态监听
     */
    public void unregisterDeviceStateListener() {
        // The same class check as registration, so both calls are skipped together on devices
        // without the framework.
        if (!CommonUtils2.isClassAvailable("com.hihonor.android.distributed.DistributedAppManager")) {
            NotePadLog.error(TAG, "distributed unregisterDisDeviceStateListener not support DistributedAppManager, return.");
            return;
        }

        try {
            DistributedAppManager.unregisterDeviceStateListener(deviceStateListener);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "unregisterDisDeviceStateListener error");
        }
        // Cleared after unregistering, so a later register call makes a new listener.
        deviceStateListener = null;
    }

    /**
     * 分布式行为关闭等待对话框
     *
     */
    public void closeWaitingDialog() {
        // Nothing is dismissed while the activity is missing or finishing, so the dialog reference
        // is kept in that case.
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(TAG, "distributed closeDisInfoWaitingAlertDialog mActivity is null or isFinishing");
            return;
        }
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            // 完成使命，释放此资源
            waitingDialog = null;
        }
    }

    public void takePicture(Activity activity, DeviceInfo deviceInfo, int mode, int source) {
        if (imageUri == null) {
            NotePadLog.error(TAG, "distributed disTakePicture mUri is null");
            return;
        }
        // The capture intent carries the attached Uri as its output, so the remote camera writes
        // the photo where the host expects it.
        Intent inputNoteIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        inputNoteIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startContextFetch(activity, inputNoteIntent, deviceInfo, mode, source);
    }

    /**
     * 分布式 popupWindow 窗口消失
     *
     */
    public void dismissPopupWindow() {
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(TAG, "distributed dismissDisTakePhotoPopupWindow mActivity is null");
            return;
        }
        // Only this popup is closed; the web-more popup and the host's parent window stay open,
        // unlike dismissPopupAndParent.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // 完成使命，释放此资源
            popupWindow = null;
        }
    }

    /**
     * 分布式 popupWindow 及其父窗口消失
     *
     */
    public void dismissPopupAndParent() {
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(TAG, "distributed dismissDisTakePhotoPopupWindowAndParent mActivity is null");
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // 完成使命，释放此资源
            popupWindow = null;
        }
        // The web-more popup is shared through its singleton helper, so this closes whatever
        // instance is showing there now.
        ListPopupWindow webMoreListPop = WebMoreUtil.getInstance().webMoreListPopWindow;
        if (webMoreListPop != null && webMoreListPop.isShowing()) {
            // dismiss the web-more popup
            webMoreListPop.dismiss();
        }
        // The host closes its parent window last, after both popups are gone.
        if (hostCallback != null) {
            hostCallback.closeParentWindow();
        }
    }
    /**
     * 分布式 popupWindowManager 绑定控件
     *
     */
    public void attach(Activity activity, View view, Uri takePhotoImageUri, int activityRequestCode) {
        // Must run before the popup or capture calls; every later step reads these four values,
        // and a second call replaces them for that flow.
        this.activity = activity;
        anchorView = view;
        imageUri = takePhotoImageUri;
        requestCode = activityRequestCode;
    }

    /**
     * 判断 popup 是否显示
     *
     * @return 判断 popup 是否显示
     */
    public boolean isPopupShowing() {
        // Reports false when no popup has been built or the last one was dismissed and set to
        // null.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * Callbacks the host provides: the online count after device changes, a reset when the popup
     * closes, the local camera for item id 0, and closing its parent window after a popup click.
     */
    public interface TakePhotoHost {
        void refreshOnlineFlag(int onLineDeviceNumber);
        void resetOnlineFlag();
        void openCamera(Activity activity);
        void closeParentWindow();
    }
}
