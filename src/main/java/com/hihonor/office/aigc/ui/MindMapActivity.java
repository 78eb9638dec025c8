package com.hihonor.office.aigc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.constant.Constants;
import com.hihonor.office.aigc.databinding.ActivityMindMapBinding;
import com.hihonor.office.aigc.presenter.MindPresenter;

/**
 * The mind map screen: the bundled mind map page in a BaseWebView that MindPresenter drives. The
 * page reads the mind data that MindDataHolder keeps; its back press and save actions come back
 * through the presenter, which sets the result and finishes this screen.
 */
public class MindMapActivity extends Activity {
    private static final String EXTRA_FILE_NAME = "file_name";

    private MindPresenter presenter;
    private BaseWebView webView;

    public static Intent newIntent(String fileName) {
        Intent intent = new Intent(AigcApplication.getAppContext(), MindMapActivity.class);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        return intent;
    }

    /**
     * jsMessageVisible (whether the assistant page showed its messages) is not handed on to the mind map page.
     */
    public static void start(Activity activity, String fileName, boolean jsMessageVisible) {
        Intent intent = new Intent(activity, MindMapActivity.class);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMindMapBinding binding = ActivityMindMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        webView = binding.webviewMindMap;
        presenter = new MindPresenter(getIntent().getStringExtra(EXTRA_FILE_NAME));
        presenter.setActivity(this);
        presenter.onUiReady(webView, Constants.PC_MIND_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume(webView);
    }

    @Override
    protected void onPause() {
        presenter.pause(webView);
        super.onPause();
    }

    /**
     * The page decides: it answers with its back press action, which saves and finishes.
     */
    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        presenter.onUiDestroy(webView);
        super.onDestroy();
    }
}
