/*
 * Shows a static declaration screen about data sharing. onCreate inflates sharing_list_layout.
 * initView keeps the container and configures the toolbar and blur backgrounds, and
 * setupDeclareText fills the text view. Toolbar, blur and curved-screen padding are handled the
 * same way as on the collection-list screen, but here the text is plain with no clickable span.
 */
package com.hihonor.notes.settings.services.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class SharingListActivity extends BaseCurvedScreenActivity {
    private HwToolbar toolbar;

    private LinearLayout container;

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info("SharingListActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info("SharingListActivity", "onStop");
    }

    private void setupToolbar() {
        // The same toolbar instance becomes the action bar and receives the title, back icon,
        // accessibility description and navigation listener.
        setActionBar(toolbar = getHwToolbar());
        toolbar.setTitle(R.string.settings_about);
        Drawable backDrawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(backDrawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        // Tapping the navigation icon calls onNavigateUpClick, which runs the normal back
        // handling.
        toolbar.setNavigationOnClickListener(this::onNavigateUpClick);

        mBlurPresenter.setNormalBackground(new ColorDrawable(Color.TRANSPARENT));
        // Without device blur the top region gets an opaque card-colored background; the blur
        // pattern color below is set either way.
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            mBlurPresenter.setTopOriginalBackground2(new ColorDrawable(getResources().
                    getColor(R.color.magic_color_bg_cardview)));
        }
        mBlurPresenter.getBlurPattern().setBackgroundColor(
                getColor(R.color.magic_color_bg_cardview));
    }

    private void setupDeclareText() {
        // The user-agreement title is formatted into the declaration string, and getString returns
        // plain text.
        String text = getString(R.string.sharing_list_declare,
                getString(R.string.user_agreement_honor_notes));
        // Reuses the collection_content id, which therefore must exist in sharing_list_layout.
        HwTextView contentView = findViewById(R.id.collection_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(text);
    }

    private void onNavigateUpClick(View view) {
        onBackPressed();
    }

    private void initView() {
        // container is the only view kept, for use by fitCurvedScreen.
        container = findViewById(R.id.container);
        setupToolbar();
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.scroll_view);
    }

    @Override
    protected void fitCurvedScreen(int paddingStart, int paddingEnd) {
        // Null until initView runs; only the horizontal padding follows the insets.
        if (container != null) {
            container.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first lets initView and setupDeclareText find their views.
        setContentView(R.layout.sharing_list_layout);
        initView();
        setupDeclareText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
