/*
 * Builds and shows a modal upgrade prompt from a GrayReleaseConfig, filling the title and body
 * from its GrayTestResultDto and routing the two buttons to a ServiceCallBack. The constructor
 * only stores the context and config. showDialog does all inflation, wiring and display. Either
 * button calls the callback first, then dismisses the dialog.
 */
package com.hihonor.grayrelease.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.grayrelease.R;
import com.hihonor.grayrelease.util.GrayReleaseConfig;

/**
 * 检查更新弹出弹框
 */
public class UpdateDialog extends Dialog {
    public static final String TAG = "UpdateDialog";
    /**
     * Kept so that both callbacks receive the context the dialog was created with.
     */
    private Context context;
    private GrayReleaseConfig config;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param config  配置信息
     */
    public UpdateDialog(Context context, GrayReleaseConfig config) {
        super(context);
        this.context = context;
        this.config = config;
    }

    /**
     * 展示弹窗
     *
     * @param serviceCallBack 回调
     */
    public void showDialog(ServiceCallBack serviceCallBack) {
        // Returns without showing anything when the callback, the config or its result is missing,
        // because the title, the body and both buttons depend on them.
        if (serviceCallBack == null
                || config == null
                || config.getGrayTestResultDto() == null) {
            Log.e(TAG, "showDialog params invalid");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View relativeLayout = inflater.inflate(R.layout.version_dialog, null, false);

        TextView mTitleTitle = relativeLayout.findViewById(R.DialogViewIds.dialog_title);
        mTitleTitle.setText(config.getGrayTestResultDto().getDialogTitle());

        TextView mMsgTxt = relativeLayout.findViewById(R.DialogViewIds.dialog_content);
        mMsgTxt.setText(config.getGrayTestResultDto().getDialogContent());
        // Lets long release notes scroll inside the text view instead of being cut off.
        mMsgTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button mCanCelBtn = relativeLayout.findViewById(R.DialogViewIds.dialog_cancel);
        Button mSubmitBtn = relativeLayout.findViewById(R.DialogViewIds.dialog_submit);
        mCanCelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != serviceCallBack) {
                    serviceCallBack.cancel(context, config);
                }
                dismiss();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != serviceCallBack) {
                    serviceCallBack.submit(context, config);
                }
                dismiss();
            }
        });

        setContentView(relativeLayout);

        // The back key and outside touches no longer close the dialog, so only the two buttons end
        // it.
        this.setCancelable(false);

        Window dialogWindow = this.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams w = dialogWindow.getAttributes();

        // 弹窗宽度为屏幕宽度的十分之九
        w.width = (((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10) * 9;
        // The width set above divides before it multiplies, so it is truncated to a whole tenth
        // first: a 1085-pixel display gives 1085 / 10 = 108, then 108 * 9 = 972.
        dialogWindow.setAttributes(w);
        // Color value 0 is fully transparent, so only the layout's own background shows around the
        // content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.show();
    }
}
