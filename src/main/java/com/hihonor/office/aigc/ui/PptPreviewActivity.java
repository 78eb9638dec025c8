/*
 * Shows a slide template's preview images in a one-column list and, when submit is tapped, sends a
 * generate request through a binder that arrived in the launching intent. initImage reads every
 * intent extra. A non-empty "from" extra also binds the external file service, and onDestroy then
 * unbinds it under the same condition. A broadcast with the finish action closes the screen from
 * outside. The home button either asks for confirmation or goes straight back, depending on
 * "from".
 */
package com.hihonor.office.aigc.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonObject;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.fileservice.IAIGCService;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.UiUtils;
import com.hihonor.office.aigc.util.Windows;

import java.util.ArrayList;
import java.util.List;

public class PptPreviewActivity extends BaseRecyclerViewActivity {
    private static final String TAG = "PptPreviewActivity";
    private static final String PKG_AI_SERVICE = "com.hihonor.fileservice";
    private static final String ACTION_AI_SERVICE = "com.hihonor.filservice.intelligent.aidl";
    private HwTextView hwTextView;
    private HwToolbar hwToolBar;
    private String webViewId;
    private String pptId;
    private String templateId;
    private String templateName;
    private int templateType;
    private List<String> imageUrls;
    private IAIGCService service;
    private String unique_id;
    private String from;
    private BroadcastReceiver finishReceiver;
    private int currentUiMode;
    /**
     * The callbacks only log. Requests go through the binder taken from the intent, not through
     * this connection.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info(TAG, "onServiceConnected(), bind aigcService successfully.");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.info(TAG, "onServiceDisconnected(), unbind aigcService successfully.");
        }
    };

    /**
     * Binding uses the application context, so unbinding must use the same context, as
     * unBindFileService does.
     */
    private void bindService() {
        Intent intent = new Intent();
        intent.setAction(ACTION_AI_SERVICE);
        intent.setPackage(PKG_AI_SERVICE);
        AigcApplication.getAppContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ppt_preview;
    }

    @Override
    protected void initView() {
        Windows.transparentStatusBar(getWindow());
        UiUtils.adjustSystemBar(this, R.color.magic_color_bg_cardview, true, true);
        UiUtils.adjustCameraArea(this);
        hwTextView = findViewById(R.id.ppt_submit);
        if (hwTextView != null) {
            hwTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createPptRequest();
                }
            });
        }
        // The toolbar is set up before the intent extras are read. The receiver is registered last
        // and is balanced by unregistering in onDestroy.
        initToolBar();
        initImage();
        // The starting uiMode is kept so that configuration changes re-apply the transparent
        // status bar only when uiMode really differs, for example on a dark-mode toggle.
        currentUiMode = getResources().getConfiguration().uiMode;
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.info(TAG, "handlePptPreview finish receive");
                finish();
            }
        };
        registerReceiver(finishReceiver, new IntentFilter("com.hihonor.office.aigc.FINISH_PPT"), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentUiMode != newConfig.uiMode) {
            currentUiMode = newConfig.uiMode;
            Windows.transparentStatusBar(getWindow());
        }
        // System bar colours and the camera cutout area are re-applied on every configuration
        // change, whether or not uiMode changed.
        UiUtils.adjustSystemBar(this, R.color.magic_color_bg_cardview, true, true);
        UiUtils.adjustCameraArea(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unbind condition matches the bind condition in initImage, so an activity that never
        // bound never unbinds.
        if (!android.text.TextUtils.isEmpty(from)) {
            unBindFileService();
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        // The field is cleared so the receiver cannot be unregistered a second time.
        finishReceiver = null;
    }

    @Override
    protected int getCloumn() {
        // The list shows one preview image per row.
        return COLUMN_ONE;
    }

    private void initToolBar() {
        hwToolBar = findViewById(R.id.hw_tool_bar);
        if (hwToolBar != null) {
            hwToolBar.setTitle(R.string.ppt_preview);
            setActionBar(hwToolBar);
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void initImage() {
        // String extras that are missing come back null and are sent on as they are; template_type
        // falls back to 1.
        pptId = getIntent().getStringExtra("ppt_id");
        unique_id = getIntent().getStringExtra("unique_id");
        templateId = getIntent().getStringExtra("template_id");
        templateName = getIntent().getStringExtra("template_name");

        from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            bindService();
        } else {
            LogUtils.warn(TAG, "from is null.");
        }

        webViewId = getIntent().getStringExtra("webview_id");
        templateType = getIntent().getIntExtra("template_type", 1);

        imageUrls = getIntent().getStringArrayListExtra("imgUrls");

        // getStringArrayListExtra returns an ArrayList, so this cast matches the stored type.
        adapter.setImageUrls((ArrayList<String>) imageUrls);
        // The service binder is nested in a bundle under the key "binder". If either the bundle or
        // the binder is missing, service stays null and a submit only logs a warning.
        Bundle bundle = getIntent().getBundleExtra("binder");
        if (bundle != null) {
            IBinder binder = bundle.getBinder("binder");
            if (binder != null) {
                service = IAIGCService.Stub.asInterface(binder);
            } else {
                LogUtils.warn(TAG, "initImage():binder is null");
            }
        } else {
            LogUtils.warn(TAG, "bundle is null.");
        }
    }

    private void createPptRequest() {
        // Builds request type 4, marked as coming from this activity. The template and ppt ids
        // travel as a JSON string, for example {"templateId":"t1","pptId":"p1"}.
        WpsPPTOfficeRequest wpsPPTOfficeRequest = new WpsPPTOfficeRequest();
        wpsPPTOfficeRequest.setUniqueId(unique_id);
        wpsPPTOfficeRequest.setRequestType(4);
        wpsPPTOfficeRequest.setWebViewId(webViewId);
        wpsPPTOfficeRequest.setFrom(TAG);
        wpsPPTOfficeRequest.setTemplateType(templateType);
        JsonObject paramJson = new JsonObject();
        paramJson.addProperty("templateId", templateId);
        paramJson.addProperty("pptId", pptId);
        wpsPPTOfficeRequest.setParamByJson(paramJson.toString());
        try {
            if (service != null) {
                service.generatePPT(wpsPPTOfficeRequest.toBundle());
                // Result code 1 is set and the screen closes only after the call returns. A null
                // service or a RemoteException leaves the screen open with just a log entry.
                setResult(1);
                finish();
            } else {
                LogUtils.warn(TAG, "service is null.");
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "RemoteException");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When "from" is empty, leaving needs confirmation; otherwise it goes straight back.
        // Either way the event still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (TextUtils.isEmpty(from)) {
                showBottomDialog();
            } else {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reporting is paused and resumed together with this activity's lifecycle.
        DataReportUtil.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataReportUtil.resume();
    }

    public void showBottomDialog() {
        // The context is wrapped with a numeric theme resource before the dialog is built.
        // Cancelling or the negative button just closes the dialog; the positive button leaves the
        // screen.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, 33947656);
        AlertDialog.Builder bottomDialog = new AlertDialog.Builder(ctw);
        bottomDialog.setTitle(getString(R.string.ppt_dialog_title));
        bottomDialog.setMessage(getString(R.string.ppt_dialog_content));
        bottomDialog.setCancelable(true);
        bottomDialog.setNegativeButton(R.string.ppt_cancel_update, (dialog, which) -> {
            dialog.dismiss();
        });
        bottomDialog.setPositiveButton(R.string.ppt_dialog_back, (dialog, which) -> {
            onBackPressed();
        });
        bottomDialog.create().show();
    }

    public void unBindFileService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, which
        // is why onDestroy calls this only when "from" caused a bind.
        AigcApplication.getAppContext().unbindService(mServiceConnection);
    }
}
