/*
 * Reads the binder to the remote AI service, the PPT ids and a template JSON page from the intent,
 * then shows one pager page per template and that template's slide thumbnails in a two-column
 * grid. Paging changes the selected index, which refreshes the grid and enables submit only for a
 * real template. Submit sends a generate request with the chosen template id and the PPT id
 * through the binder, then finishes with PptUtils.RESULT_OK. The upload path runs through the
 * document picker and a size check to PptUpdateActivity; its OK result is passed on the same way.
 * A FINISH_ACTION broadcast closes the screen from outside.
 */
package com.hihonor.office.aigc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.hihonor.fileservice.IAIGCService;
import com.hihonor.fileservice.global.Utils.JsonUtil;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.PPTTemplateDataItem;
import com.hihonor.office.aigc.databinding.ActivityPptTemplateBinding;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.PptUtils;
import com.hihonor.office.aigc.util.UiUtils;
import com.hihonor.office.aigc.util.Windows;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose the template of a generated PPT: the pager shows one cover per template,
 * the list below the slides of the chosen one. Submitting applies the chosen template to the PPT;
 * the user may also upload a PPT file of their own as the template.
 */
public class PptTemplateActivity extends ComponentActivity {
    /**
     * Also sent as the request's "from" value.
     */
    private static final String TAG = "PptTemplateActivity";

    private ActivityPptTemplateBinding binding;

    /**
     * Stays null when the intent has no binder bundle; applyTemplate then only logs.
     */
    private IAIGCService service;

    /**
     * Kept so it can be forwarded unchanged to PptUpdateActivity.
     */
    private Bundle binderBundle;

    private String uniqueId;

    private String pptId;

    /**
     * Filled once in initData; the pager count, the thumbnail grid and the submit state all read
     * it.
     */
    private final List<PPTTemplateDataItem> templates = new ArrayList<>();

    /**
     * Index into templates; with an empty list, 0 >= size keeps submit disabled.
     */
    private int selected = 0;

    private ImageAdapter adapter;

    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPptTemplateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Windows.transparentStatusBar(getWindow());
        UiUtils.adjustSystemBar(this, R.color.magic_color_bg_cardview, true, true);
        UiUtils.adjustCameraArea(this);
        initToolBar();
        // Must run before initView, because selectTemplate(0) there reads templates.
        initData();
        initView();
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.info(TAG, "handlePptTemplate finish receive");
                finish();
            }
        };
        // With RECEIVER_EXPORTED, a FINISH_ACTION broadcast from another process can also close
        // this screen; onDestroy unregisters it.
        registerReceiver(finishReceiver, new IntentFilter(PptUtils.FINISH_ACTION), RECEIVER_EXPORTED);
    }

    private void initToolBar() {
        binding.hwToolBar.setTitle(R.string.ppt_template);
        setActionBar(binding.hwToolBar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        uniqueId = intent.getStringExtra("unique_id");
        pptId = intent.getStringExtra("ppt_id");
        binderBundle = intent.getBundleExtra("binder");
        if (binderBundle != null) {
            // The binder sits under the key "binder" inside the bundle extra that is also named
            // "binder".
            service = IAIGCService.Stub.asInterface(binderBundle.getBinder("binder"));
        } else {
            LogUtils.warn(TAG, "binderBundle is null.");
        }
        // template_data is the service's template page: {"items":[{template_id, template_name, thumbs}], ...}
        JsonObject data = JsonUtil.parseJson(intent.getStringExtra("template_data"));
        // When the parsed object is null or has no items, templates stays empty, the pager shows
        // no pages and submit stays disabled.
        if (data != null && data.has("items")) {
            templates.addAll(JsonUtil.fromJsonArray(data.get("items"), PPTTemplateDataItem.class));
        }
    }

    private void initView() {
        binding.progressBar.setVisibility(View.GONE);
        adapter = new ImageAdapter();
        // The same column count goes to both the layout manager and the adapter so the thumbnails
        // match the grid.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, BaseRecyclerViewActivity.COLUMN_TWO));
        adapter.setColumnCount(BaseRecyclerViewActivity.COLUMN_TWO);
        binding.recyclerView.setAdapter(adapter);
        binding.viewPager.setAdapter(new CoverAdapter());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTemplate(position);
            }
        });
        // ViewPager does not report its first page through onPageSelected, so the initial
        // selection is made here.
        selectTemplate(0);
        binding.pptSubmit.setText(R.string.ppt_generate);
        binding.pptSubmit.setOnClickListener(v -> applyTemplate());
        binding.tvUpdate.setText(R.string.ppt_update_template);
        binding.tvUpdate.setOnClickListener(v -> pickPptFile());
    }

    private void selectTemplate(int position) {
        selected = position;
        // With 3 templates, positions 0 to 2 load that template's thumbs; any position past the
        // end, or null thumbs, gives an empty grid.
        String[] thumbs = position < templates.size() ? templates.get(position).getThumbs() : null;
        adapter.setImageUrls(thumbs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(thumbs)));
        // Submit is enabled only while the index points at a real template.
        binding.pptSubmit.setEnabled(position < templates.size());
    }

    private void applyTemplate() {
        // Repeats the enablement rule in case the click arrives with no valid selection.
        if (selected >= templates.size()) {
            return;
        }
        WpsPPTOfficeRequest request = new WpsPPTOfficeRequest();
        request.setUniqueId(uniqueId);
        request.setRequestType(4);
        request.setFrom(TAG);
        request.setTemplateType(1);
        // Carries the chosen template id and the PPT id as a JSON string in the request.
        JsonObject paramJson = new JsonObject();
        paramJson.addProperty("templateId", templates.get(selected).getTemplateId());
        paramJson.addProperty("pptId", pptId);
        request.setParamByJson(paramJson.toString());
        try {
            // The result is set and the screen finished only after the call returns; when the
            // service is null or a RemoteException occurs, the screen stays open with only a log.
            if (service != null) {
                service.generatePPT(request.toBundle());
                setResult(PptUtils.RESULT_OK);
                finish();
            } else {
                LogUtils.warn(TAG, "service is null.");
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "RemoteException");
        }
    }

    private void pickPptFile() {
        // Network is checked before the picker opens, so an offline user gets a toast instead of
        // choosing a file.
        if (!CommonUtils.isNetwork(AigcApplication.getAppContext())) {
            Toast.makeText(this, R.string.ppt_network_disconnet, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The type stays broad while EXTRA_MIME_TYPES narrows the picker to the two PPT types.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {PptUtils.FILE_TYPE_PPT, PptUtils.FILE_TYPE_PPTX});
        startActivityForResult(intent, PptUtils.REQUEST_CODE_PPT);
    }

    private void openPptUpdate(Uri uri) {
        // A Uri that cannot be turned into a file stops the upload here.
        File file = PptUtils.getFileFromUri(uri, this);
        if (file == null) {
            LogUtils.warn(TAG, "openPptUpdate: no file");
            return;
        }
        // Files over FILE_MAX_SIZE are refused with a toast, and the screen stays on the template
        // list.
        if (file.length() > PptUtils.FILE_MAX_SIZE) {
            Toast.makeText(this, R.string.ppt_file_too_large, Toast.LENGTH_LONG).show();
            return;
        }
        // Hands over the same binder, unique id and PPT id, plus the file's name, size, path and
        // Uri.
        Intent intent = new Intent(this, PptUpdateActivity.class);
        intent.putExtra("binder", binderBundle);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("ppt_id", pptId);
        intent.putExtra("file_name", file.getName());
        intent.putExtra("file_size", (int) file.length());
        intent.putExtra("file_path", file.getAbsolutePath());
        intent.putExtra("file_uri", uri);
        startActivityForResult(intent, PptUtils.REQUEST_CODE_UPDATE_PPT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK and a non-null Uri moves on to the upload screen.
        if (requestCode == PptUtils.REQUEST_CODE_PPT && resultCode == RESULT_OK && data != null
            && data.getData() != null) {
            openPptUpdate(data.getData());
        } else if (requestCode == PptUtils.REQUEST_CODE_UPDATE_PPT && resultCode == PptUtils.RESULT_OK) {
            setResult(PptUtils.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset below keep unregisterReceiver from running on a receiver
        // that is missing.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        finishReceiver = null;
        // Drops the remote interface along with the screen.
        service = null;
    }

    /**
     * One page per template, named by the template. The slides live on the remote service, so a page
     * shows no picture, as ImageAdapter does.
     */
    private class CoverAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page for each parsed template, 0 when none were parsed.
            return templates.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so the view is its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView cover = new ImageView(container.getContext());
            // Only the template name is set, as a content description; no image is loaded into the
            // cover.
            cover.setContentDescription(templates.get(position).getTemplateName());
            container.addView(cover);
            return cover;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which the pager passes back as the
            // object.
            container.removeView((View) object);
        }
    }
}
