/*
 * Shows the tag list for editing in a reorderable RecyclerView, filled from a CursorLoader on the
 * tag content URI. onCreate reads intent extras and any saved selection, builds the toolbar in
 * initView, then starts loader 2, and onResume starts it again. onCreateLoader picks which tag
 * rows to query from editNotesTags. onLoadFinished rebuilds the name and used-color lists from the
 * cursor and fetches display rows from TagManager. It creates the adapter, touch listener and drag
 * helper on the first load, refreshes the adapter on later loads, and then destroys the loader so
 * the next start queries afresh.
 */
package com.example.android.notepad.edittags;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.BaseActionbarActivity;
import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.TagListAdapter;
import com.example.android.notepad.data.NoteDataContract;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.ListTouchController;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.tags.manager.TagManager;
import com.hihonor.android.notepad.folder.ui.TagDragCallback;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollbarview.widget.d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 标签编辑
 */
public class TagsEditActivity extends BaseActionbarActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, TagChangeListener {
    /**
     * Fallback for the curved_padding extra when the intent lacks it; the resulting value is
     * passed to the adapter on the first load.
     */
    private static int defaultCurvedPadding = 24;
    private RelativeLayout rootView;
    RecyclerView mListView;
    HwScrollbarView scrollBar;
    private HwToolbar toolbar;
    TagListAdapter tagAdapter;
    private ArrayList<String> colorList = new ArrayList<String>();
    private List<TagViewData> tagViews = new ArrayList<TagViewData>();
    private ArrayList<String> usedColors = new ArrayList<String>();
    private PopupWindow popupWindow;
    private ListTouchController touchListener;
    private int curvedPadding;
    /**
     * Restored from the select_ids long array in onCreate and written back in onSaveInstanceState
     * only when it is non-empty.
     */
    private ArrayList<Long> selectedIds = new ArrayList<Long>(); // 选中的文件列表
    /**
     * Chooses the loader query (type != 3 when true, type = 3 when false) and whether the adapter
     * is grayed out; it defaults to true when the extra is absent.
     */
    private boolean editNotesTags = true; // 内置标签还是 便签标签
    private ArrayList<String> tagNames = new ArrayList<String>();
    private boolean selectAll = false;
    /**
     * Created together with the adapter on the first load and released in onDestroy.
     */
    TagDragCallback dragCallback;

    @Override
    public void resetLayoutForNotchScreen() {}

    /**
     * Only on an external display and only on key-down, the up and down D-pad keys go to
     * IntentUtils.handleDpadKey and Escape acts as Back; every event still reaches the superclass
     * afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 适配外接屏键盘事件
        if (HnNotePadApplication.isExternalDisplayMode(getApplicationContext())
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                IntentUtils.handleDpadKey(this);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                onBackPressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tagAdapter != null) {
            tagAdapter.setItemClicked(false);
        }
        if (data == null) {
            return;
        }
        setResult(resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.d("TagsEditActivity", "onConfigurationChanged");
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            OrientationUtils.setOrientation(this, 1);
        } else {
            OrientationUtils.setOrientation(this, 2);
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.i("TagsEditActivity", "onCreate");
        setContentView(R.layout.edittags);

        colorList.clear();
        // Each palette entry goes through IntentUtils.normalizeColor, the same call onLoadFinished
        // uses for usedColors, so entries from both lists share one form.
        colorList.add(IntentUtils.normalizeColor("#FA2A2D"));
        colorList.add(IntentUtils.normalizeColor("#FF7500"));
        colorList.add(IntentUtils.normalizeColor("#FFBF00"));
        colorList.add(IntentUtils.normalizeColor("#47CC47"));
        colorList.add(IntentUtils.normalizeColor("#00BFC9"));
        colorList.add(IntentUtils.normalizeColor("#00AAEE"));
        colorList.add(IntentUtils.normalizeColor("#8A2BE2"));
        colorList.add(IntentUtils.normalizeColor("#3F56EA"));

        // 初始化数据
        Intent intent = getIntent();
        if (intent != null) {
            intent.removeExtra("edit_tags_type");
            // 是否编辑便签标签
            editNotesTags = IntentUtils.getBooleanExtra(
                    intent, "edit_notes_tags", true);
            curvedPadding =
                    IntentUtils.getIntExtra(intent, "curved_padding", defaultCurvedPadding);
        }

        long[] longId = null;
        if (savedInstanceState != null) {
            // If reading the saved array throws IndexOutOfBoundsException, longId stays null and
            // the selection is left empty.
            try {
                longId = savedInstanceState.getLongArray("select_ids");
            } catch (IndexOutOfBoundsException e) {
                AppLogger.e("TagsEditActivity", "IndexOutOfBoundsException in initIntentAndBundle");
            }
            // An absent or empty array leaves selectedIds as it is; otherwise the list is replaced
            // element by element, e.g. [5, 9] yields selectedIds [5, 9].
            if (longId != null && longId.length > 0) {
                selectedIds.clear();
                for (int i = 0; i < longId.length; i++) {
                    selectedIds.add(longId[i]);
                }
            }
            // Defaults to false when the key is missing.
            selectAll = savedInstanceState.getBoolean("is_select_all");
        }
        initView();
        AppLogger.i("TagsEditActivity", "startLoader");
        // Loader id 2 is the id that onDestroy and onLoadFinished destroy; initLoader reuses an
        // existing loader with that id instead of creating a second one.
        getLoaderManager().initLoader(2, null, this).startLoading();
    }

    private void initView() {
        AppLogger.i("TagsEditActivity", "initView");
        mListView = findViewById(R.id.edittags_drag_list);
        toolbar = findViewById(R.id.hwtoolbar_edittags);
        rootView = findViewById(R.id.edit_tag_root_view);
        scrollBar = findViewById(R.id.tag_edit_scroll_bar);

        // 绑定列表
        d.a(mListView, scrollBar, false);
        // 非刘海屏分屏不适配沉浸状态栏
        if (!DeviceUtils.isNotchScreen(this) && DeviceUtils.isInMultiWindowMode(this)) {
            rootView.setFitsSystemWindows(false);
        }

        setActionBar(toolbar);

        AppLogger.i("TagsEditActivity", "setToolBar");

        ActionBarEx.setStartIcon(getActionBar(),
                toolbar, false, null, null);

        Drawable drawable = ContextCompat.getDrawable(
                this, R.drawable.ic_back);

        boolean needEnName = TextUtils.equals(Locale.getDefault().getLanguage(), "en");
        if (needEnName) {
            getActionBar().setTitle("Edit");
        } else {
            getActionBar().setTitle(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        }
        getActionBar().setTitle(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        // setStartIcon was called with false and null icons; the back drawable now serves as the
        // navigation icon, and navigationClickListener handles taps on it.
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

    /**
     * Both queries return all columns sorted by user_order descending, so the highest order comes
     * first; they differ only in whether rows of type 3 are excluded or are the only rows
     * returned.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        AppLogger.i("TagsEditActivity", "onCreateLoader");
        if (editNotesTags) {
            return new CursorLoader(this,
                    NoteDataContract.TAG_CONTENT_URI,
                    null,
                    "type!=?",
                    new String[] {
                            String.valueOf(3)
                    },
                    "user_order DESC");
        } else {
            return new CursorLoader(this,
                    NoteDataContract.TAG_CONTENT_URI,
                    null,
                    "type=?",
                    new String[] {String.valueOf(3)},
                    "user_order DESC");
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.i("TagsEditActivity", "onDestroy");
        super.onDestroy();
        // A NullPointerException from the LoaderManager is logged and ignored, so the popup and
        // the drag callback below are still cleaned up.
        try {
            Loader<Object> tagLoader = getLoaderManager().getLoader(2);
            if (tagLoader != null) {
                getLoaderManager().destroyLoader(2);
            }
        } catch (NullPointerException e) {
            AppLogger.e("TagsEditActivity", "the loaderinfo of LoaderManager may be null");
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (dragCallback != null) {
            dragCallback.release();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        AppLogger.i("TagsEditActivity", "onLoaderReset");
    }

    /**
     * This field initializer runs before onCreate, so the listener already exists when initView
     * attaches it to the toolbar.
     */
    private View.OnClickListener navigationClickListener = new NavigationClickListener(this);

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.i("TagsEditActivity", "onResume...");
        AppLogger.i("TagsEditActivity", "startLoader");
        // Because onLoadFinished destroys the loader, this call creates a fresh query on each
        // resume, which reloads the tags after returning from another screen.
        getLoaderManager().initLoader(2, null, this).startLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // select_ids is stored only for a non-empty selection, and onCreate treats that case the
        // same as an absent key; is_select_all is always stored.
        if (selectedIds.size() > 0) {
            long[] longSelectedIds = new long[selectedIds.size()];
            for (int i = 0; i < selectedIds.size(); i++) {
                longSelectedIds[i] = selectedIds.get(i);
            }
            outState.putLongArray("select_ids", longSelectedIds);
        }
        outState.putBoolean("is_select_all", selectAll);
        super.onSaveInstanceState(outState);
    }

    /**
     * The loop moves before reading each row, so a cursor delivered before its first row is read
     * from the start; an empty cursor adds nothing.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        AppLogger.i("TagsEditActivity", "onLoadFinished");
        if (cursor == null) {
            AppLogger.e("TagsEditActivity", "tag cursor can not be null.");
            return;
        }
        AppLogger.i("TagsEditActivity", "handleNonEmpty");
        // All three lists are cleared so that a repeated load rebuilds them instead of appending
        // duplicates.
        tagNames.clear();
        tagViews.clear();
        usedColors.clear();
        try {
            while (cursor.moveToNext()) {
                int currentType = cursor.getInt(cursor.getColumnIndex("type"));
                // Rows of type 0 are skipped. Every other row adds its trimmed display name, and
                // any color other than #FFFFFF is added once in normalized form, so two tags with
                // the same color give one usedColors entry.
                if (currentType != 0) {
                    TagData tagData = new TagData(cursor);
                    tagNames.add(tagData.getTrimmedDisplayName(getApplicationContext()));
                    String currentColor = tagData.getColor();
                    if (!"#FFFFFF".equals(currentColor)) {
                        String colorKey = IntentUtils.normalizeColor(currentColor);
                        if (!usedColors.contains(colorKey)) {
                            usedColors.add(colorKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading stops the loop and keeps whatever was collected so far.
            AppLogger.e("TagsEditActivity", "handle tag data occur exception");
        } finally {
            // Runs whether or not reading failed.
            androidx.core.app.b_2.b(cursor);
        }
        // tagViews is replaced by TagManager's list instead of being built from the cursor, using
        // editNotesTags and the same type value 2 that the adapter receives.
        tagViews = TagManager.getInstance(this).getTagViews(
                editNotesTags, 2);

        // The first load sets up the adapter, a vertical layout manager, the touch listener and
        // ItemTouchHelper drag support; later loads only swap in the data and redraw, so each of
        // these is attached once.
        if (tagAdapter == null) {
            tagAdapter = new TagListAdapter(
                    this, tagViews, 2, new HashSet(), "");
            tagAdapter.setCurvedPadding(curvedPadding);
            tagAdapter.setGrayedOut(!editNotesTags); // 置灰
            tagAdapter.setType(2);
            mListView.setAdapter(tagAdapter);
            mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            touchListener = new TagItemTouchListener(this, mListView);
            mListView.addOnItemTouchListener(touchListener);
            touchListener.setClickEffectEnabled(false); // 非多选不响应点击效果
            dragCallback = new TagDragCallback(tagAdapter, this);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(mListView);
        } else {
            tagAdapter.updateData(
                    tagViews, 2, new HashSet());
            tagAdapter.notifyDataSetChanged();
        }
        // After each delivery the loader is destroyed, so no automatic updates follow; the next
        // refresh comes from initLoader in onResume.
        getLoaderManager().destroyLoader(loader.getId());
    }
}
