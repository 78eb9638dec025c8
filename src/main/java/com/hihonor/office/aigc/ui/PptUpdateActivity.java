/*
 * Shows a screen that asks a remote service to upload a file and animates a stepped progress bar
 * while it waits for a broadcast with the result. The service comes from a binder in the launch
 * intent. onCreate runs initView before initData, and initData reads the intent extras, registers
 * two receivers and calls request. The static isUpdating flag gates both the Handler-driven
 * progress ticks and the result receiver, and cancel, error and success each clear it. On success,
 * the template id and thumbnail URLs from the response go to PptPreviewActivity, and that screen's
 * result closes this one.
 */
package com.hihonor.office.aigc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.fileservice.IAIGCService;
import com.hihonor.fileservice.global.Utils.JsonUtil;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.NetworkMonitor;
import com.hihonor.office.aigc.util.UiUtils;
import com.hihonor.office.aigc.util.Windows;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a PPT file as a template and shows the upload progress,
 * then opens the template preview.
 */
public class PptUpdateActivity extends ComponentActivity {

    private static final String TAG = "PptUpdateActivity";

    /**
     * Number of progress steps; updateProgress(long) maps each step to 100 / 5 = 20 percent.
     */
    private static final int PROCESS_TOTAL = 5;

    /**
     * How far the step counter advances on each tick.
     */
    private static final int PROCESS_OFFSET = 1;

    /**
     * Decimal megabyte divisor, so a file_size of 2500000 bytes is shown as 2.50 MB.
     */
    private static final long BYTE_TO_MB = 1000000;

    /**
     * The what code of tick messages, so pending ticks can be removed on cancel or success.
     */
    private static final int MESSAGE_WHAT = 1;

    /**
     * Milliseconds between progress ticks.
     */
    private static final int DELAY_TIME = 1000;

    /**
     * Milliseconds between drawing the full bar on success and opening the preview.
     */
    private static final int DELAY_TIME_100 = 100;

    private static final int MAX_PROGRESS = 100;

    /**
     * Static, so every instance of this activity shares it and other code can read it through
     * getIsUpdating; onDestroy does not reset it.
     */
    private static boolean isUpdating = false;

    private IAIGCService service;

    private HwToolbar hwToolBar;

    private String unique_id;

    private String fileName;

    /**
     * Byte count read as an int extra; it is 0 when absent.
     */
    private int fileSize;

    private String filePath;

    /**
     * Only read on API 33 and above; below that it stays null and request sends a null URI.
     */
    private Uri fileUri;

    private String webViewId;

    private Bundle binderBundle;

    /**
     * Filled from a successful upload response and forwarded to the preview.
     */
    private String templateId;

    private NetworkMonitor monitor;

    private NetworkCallBack networkCallBack;

    private HwTextView textFileName;

    private HwTextView textFileSize;

    private HwProgressBar progressBar;

    private HwTextView textProgress;

    private HwTextView pptCancel;

    private HwTextView pptRetry;

    /**
     * Nothing in this class changes it, so reportOpenMindAIHelper always receives 1.
     */
    private Boolean launchByOffice = false;

    /**
     * Thumbnail URLs from the last successful response; cleared whenever a result broadcast
     * carries a bundle.
     */
    private List<String> imgUrls = new ArrayList<>();

    /**
     * The last uiMode seen, so the status bar is reapplied only when the mode really changes.
     */
    private int currentUiMode;

    /**
     * Notified when the network connection is lost.
     */
    public interface NetworkCallBack {
        /**
         * Called when the network is disconnected.
         */
        void networkCallBack();
    }

    private BroadcastReceiver receiver;

    private BroadcastReceiver finishReceiver;

    /**
     * Last percent computed and last percent drawn; the bar and text are redrawn only when these
     * differ.
     */
    private int currProgress = 0;

    private int preProgress = 0;

    /**
     * Step counter from 0 to PROCESS_TOTAL, sent as arg1 of the next tick; retry resets it.
     */
    private int progress = 0;

    /**
     * Each tick draws step arg1 only while an upload is active; updateProgress(long) then
     * schedules the next tick, so the chain stops once the flag clears or the steps run out.
     */
    Handler handle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getIsUpdating()) {
                updateProgress(msg.arg1);
            }
            return false;
        }
    });

    /**
     * Returns whether an upload is in progress.
     *
     * @return boolean
     */
    public static boolean getIsUpdating() {
        return isUpdating;
    }

    /**
     * Sets whether an upload is in progress.
     *
     * @param isUpdating boolean
     */
    public static void setIsUpdating(boolean isUpdating) {
        PptUpdateActivity.isUpdating = isUpdating;
    }

    /**
     * The request code 2 and template_type 2 match the case handled in onActivityResult; ppt_id is
     * passed straight through from this activity's own launch intent.
     */
    private void handleOpenPptPreview() {
        Intent intent = new Intent(PptUpdateActivity.this, PptPreviewActivity.class);
        intent.putExtra("binder", binderBundle);
        intent.putExtra("unique_id", unique_id);
        intent.putExtra("ppt_id", getIntent().getStringExtra("ppt_id"));
        intent.putExtra("template_id", templateId);
        intent.putExtra("template_type", 2);
        // Passes a copy, so later clearing of imgUrls does not touch the extra.
        intent.putStringArrayListExtra("imgUrls", new ArrayList<>(imgUrls));
        startActivityForResult(intent, 2);
    }

    /**
     * Must run after initView, because it writes to the text views and its receiver uses the
     * progress views.
     */
    private void initData() {
        unique_id = getIntent().getStringExtra("unique_id");
        fileName = getIntent().getStringExtra("file_name");
        fileSize = getIntent().getIntExtra("file_size", 0);
        filePath = getIntent().getStringExtra("file_path");
        webViewId = getIntent().getStringExtra("webview_id");
        // getParcelableExtra(String, Class) exists only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fileUri = getIntent().getParcelableExtra("file_uri", Uri.class);
        }

        binderBundle = getIntent().getBundleExtra("binder");
        if (binderBundle != null) {
            // A missing binder gives a null service; request then logs and starts nothing.
            service = IAIGCService.Stub.asInterface(binderBundle.getBinder("binder"));
        } else {
            LogUtils.warn(TAG, "binderBundle is null.");
        }

        float fileSizeMB = fileSize / (float)BYTE_TO_MB;
        textFileName.setText(fileName);
        // String.format uses the default locale, so the decimal separator may differ by region.
        String fileSizeStr = String.format("%.2f MB", fileSizeMB);
        fileSizeStr = String.format(getString(R.string.ppt_file_size), fileSizeStr);
        textFileSize.setText(fileSizeStr);

        // Result receiver; while no upload is flagged active, results are ignored, so a result
        // that arrives after cancel changes nothing.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.info(TAG, "handlePptUpdate receive");
                if (getIsUpdating()) {
                    Bundle bundle = intent.getBundleExtra("bundle");
                    if (bundle != null) {
                        imgUrls.clear();
                        String errorMessage = bundle.getString("errorMessage");
                        // A non-empty errorMessage is a failure: report RESULT 2, clear the flag,
                        // show retry and gray the bar. Pending ticks are not removed, but they do
                        // nothing once the flag is false.
                        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                            Bundle dataBundle = new Bundle();
                            dataBundle.putInt("RESULT", 2);
                            DataReportUtil.reportPPTTemplate(PptUpdateActivity.this, dataBundle);

                            setIsUpdating(false);
                            pptRetry.setVisibility(View.VISIBLE);
                            // mutate gives this bar its own drawable, so the color filter does not
                            // reach other users of the same resource.
                            Drawable drawable = progressBar.getProgressDrawable().mutate();
                            drawable.setColorFilter(getColor(R.color.magic_gray_600),
                                PorterDuff.Mode.SRC_IN);
                            progressBar.setProgressDrawable(drawable);
                            textProgress.setText(getString(R.string.ppt_update_toast_error));
                        } else {
                            String resStr = bundle.getString("response");
                            JsonObject responseObj = JsonUtil.parseJson(resStr);
                            // If parseJson gives null, the flag stays set and the ticks keep
                            // running until their steps are used up.
                            if (responseObj != null) {
                                // Clearing the flag first means the trailing updateProgress()
                                // inside updateProgress(5) schedules no further tick; 5 steps
                                // draws 100 percent.
                                setIsUpdating(false);
                                handle.removeMessages(MESSAGE_WHAT);
                                updateProgress(PROCESS_TOTAL);
                                Bundle dataBundle = new Bundle();
                                dataBundle.putInt("RESULT", 1);
                                DataReportUtil.reportPPTTemplate(PptUpdateActivity.this, dataBundle);
                                templateId = JsonUtil.getString(responseObj, "template_id");
                                JsonArray thumbs = responseObj.getAsJsonArray("thumbs");
                                for (int i = 0; i < thumbs.size(); i++) {
                                    imgUrls.add(thumbs.get(i).getAsString());
                                }
                                // Opens the preview 100 ms after the bar is set to full; onDestroy
                                // nulls handle and removes this runnable if it is still pending.
                                if (handle != null) {
                                    handle.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleOpenPptPreview();
                                        }
                                    }, DELAY_TIME_100);
                                }
                            }
                        }
                    }
                }
            }
        };
        // The upload result is accepted only from broadcasts inside this app, while the finish
        // broadcast below is exported, so other apps can close this screen.
        registerReceiver(receiver, new IntentFilter("com.hihonor.office.aigc.UPLOAD_PPT"),
            RECEIVER_NOT_EXPORTED);

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.info(TAG, "handlePptUpdate finish receive");
                finish();
            }
        };
        registerReceiver(finishReceiver, new IntentFilter("com.hihonor.office.aigc.FINISH_PPT"),
            RECEIVER_EXPORTED);

        // When offline at start, a toast is shown and no request or tick is started.
        if (AigcApplication.getAppContext() != null
            && !CommonUtils.isNetwork(AigcApplication.getAppContext())) {
            Toast.makeText(AigcApplication.getAppContext(),
                AigcApplication.getAppContext().getString(R.string.ppt_network_disconnet),
                Toast.LENGTH_LONG).show();
            return;
        }
        request();
    }

    private void initToolBar() {
        hwToolBar = findViewById(R.id.hw_tool_bar);
        if (hwToolBar != null) {
            hwToolBar.setTitle(R.string.ppt_update_template);
            setActionBar(hwToolBar);
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void initView() {
        monitor = new NetworkMonitor();
        // On network loss, shows a toast and simulates a cancel tap: it stops an active upload, or
        // closes the screen when none is active.
        networkCallBack = new NetworkCallBack() {
            @Override
            public void networkCallBack() {
                if (AigcApplication.getAppContext() != null) {
                    Toast.makeText(AigcApplication.getAppContext(),
                        AigcApplication.getAppContext().getString(R.string.ppt_network_disconnet),
                        Toast.LENGTH_LONG).show();
                }
                if (pptCancel != null) {
                    pptCancel.callOnClick();
                }
            }
        };
        // Monitoring starts before the views are looked up, which is why the callback checks
        // pptCancel for null.
        monitor.startMonitoring(this, networkCallBack);
        textFileName = findViewById(R.id.hw_text_filename);
        textFileSize = findViewById(R.id.text_file_size);
        progressBar = findViewById(R.id.update_progress);
        textProgress = findViewById(R.id.text_progress);
        pptCancel = findViewById(R.id.ppt_cancel);
        pptRetry = findViewById(R.id.ppt_retry);

        // setViewClick uses pptCancel, pptRetry and progressBar without null checks, so the layout
        // must provide them.
        setViewClick();
        if (progressBar != null) {
            progressBar.setMax(MAX_PROGRESS);
        }

        if (textProgress != null) {
            textProgress.setText(getString(R.string.ppt_update_toast_normal));
        }

        initToolBar();
        DataReportUtil.reportOpenMindAIHelper(this, launchByOffice ? 2 : 1);
    }

    /**
     * Sends a type 18 request. The flag is set only when the service exists; with a null service
     * no tick is scheduled and the screen stays idle.
     */
    private void request() {
        WpsPPTOfficeRequest wpsRequest = new WpsPPTOfficeRequest();
        wpsRequest.setUniqueId(unique_id);
        wpsRequest.setRequestType(18);
        wpsRequest.setFilePath(filePath);
        wpsRequest.setFileUri(fileUri);
        try {
            if (service != null) {
                setIsUpdating(true);
                service.generatePPT(wpsRequest.toBundle());
            } else {
                LogUtils.warn(TAG, "service is null.");
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "RemoteException");
            setIsUpdating(false);
            pptRetry.setVisibility(View.VISIBLE);
            textProgress.setText(getString(R.string.ppt_update_toast_error));
        }
        // Starts the tick chain. With progress 0, ticks one second apart draw 0, 20, 40, 60 and 80
        // percent; after progress reaches 5 no more ticks follow, so the bar holds at 80 until
        // success draws 100.
        updateProgress();
    }

    private void setViewClick() {
        pptCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While uploading, cancel stops the local ticks and grays the bar without calling
                // the service; when idle, it closes the screen.
                if (getIsUpdating()) {
                    setIsUpdating(false);
                    handle.removeMessages(MESSAGE_WHAT);
                    pptRetry.setVisibility(View.VISIBLE);
                    Drawable drawable = progressBar.getProgressDrawable().mutate();
                    drawable.setColorFilter(getColor(R.color.magic_gray_600),
                        PorterDuff.Mode.SRC_IN);
                    progressBar.setProgressDrawable(drawable);
                } else {
                    finish();
                }
            }
        });

        pptRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry checks the network first, then resets the step counter, restores the bar
                // color and sends the request again.
                if (AigcApplication.getAppContext() != null
                    && !CommonUtils.isNetwork(AigcApplication.getAppContext())) {
                    Toast.makeText(AigcApplication.getAppContext(),
                        AigcApplication.getAppContext().getString(R.string.ppt_network_disconnet),
                        Toast.LENGTH_LONG).show();
                    return;
                }
                progress = 0;
                setIsUpdating(true);
                pptRetry.setVisibility(View.GONE);
                Drawable drawable = progressBar.getProgressDrawable().mutate();
                drawable.setColorFilter(getColor(R.color.ui_common_button_color),
                    PorterDuff.Mode.SRC_IN);
                progressBar.setProgressDrawable(drawable);
                request();
            }
        });
    }

    private void updateProgress(long progressValue) {
        // Step to percent, for example 3 * 100 / 5 = 60.
        int currentProgress = (int) (progressValue * 100 / PROCESS_TOTAL);
        currProgress = currentProgress;
        if (currProgress != preProgress) {
            progressBar.setProgress(currProgress);
            preProgress = currProgress;
            textProgress.setText(getString(R.string.ppt_update_toast_normal));
        }
        // Advances the counter whatever value was passed, then tries to schedule the next tick.
        progress += PROCESS_OFFSET;
        updateProgress();
    }

    /**
     * Schedules at most one tick, and only while uploading with steps left.
     */
    private void updateProgress() {
        if (getIsUpdating()) {
            if (progress < PROCESS_TOTAL) {
                Message message = Message.obtain();
                message.what = MESSAGE_WHAT;
                message.arg1 = progress;
                handle.sendMessageDelayed(message, DELAY_TIME);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview returned; a result of 1 is passed on, and this screen finishes whatever the
        // result code.
        switch (requestCode) {
            // request code of the template preview screen
            case 2:
                if (resultCode == 1) {
                    setResult(1);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A uiMode change, such as a switch to dark mode, reapplies the transparent status bar;
        // the system bar and camera area are adjusted on every configuration change.
        if (currentUiMode != newConfig.uiMode) {
            currentUiMode = newConfig.uiMode;
            Windows.transparentStatusBar(getWindow());
        }
        UiUtils.adjustSystemBar(this, R.color.magic_color_bg_cardview,
            true, true);
        UiUtils.adjustCameraArea(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_update);

        if (getIntent() == null) {
            finish();
            LogUtils.error(TAG, "onCreate():Intent is null.");
            return;
        }
        Windows.transparentStatusBar(getWindow());
        UiUtils.adjustSystemBar(this, R.color.magic_color_bg_cardview,
            true, true);
        UiUtils.adjustCameraArea(this);
        // Views must exist before initData fills them and registers receivers that update them.
        initView();
        initData();
        // Records the starting uiMode for comparison in onConfigurationChanged.
        currentUiMode = getResources().getConfiguration().uiMode;
    }

    @Override
    protected void onDestroy() {
        // Stops monitoring, unregisters both receivers, drops all pending ticks and the delayed
        // preview runnable, and releases references.
        super.onDestroy();
        if (monitor != null) {
            monitor.stopMonitoring();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }

        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
        }
        handle = null;
        monitor = null;
        receiver = null;
        finishReceiver = null;
        service = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the reporting utility.
        DataReportUtil.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataReportUtil.resume();
    }
}
