/*
 * Base activity that shows the image URLs a subclass supplies in a grid, using paged loading.
 * onCreate picks the layout for the current orientation, may hide the system bars, then runs init.
 * init builds the adapter and the grid with the subclass's column count, calls initView, and loads
 * the first page. A scroll listener asks for the next page when the last item is fully visible and
 * the list holds at least PAGE_SIZE items. loadNextPage throttles requests to one per second and
 * checks isLoading and hasMore. After the first load hasMore is false, so later scroll requests
 * return without loading.
 */
package com.hihonor.office.aigc.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.ValmeBexUtils;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public abstract class BasePagingRecyclerViewActivity extends ComponentActivity {
    public static int COLUMN_ONE = 1;
    public static int COLUMN_TWO = 2;
    public static int COLUMN_THREE = 3;
    /**
     * Receives the orientation captured in onCreate so a subclass can return a layout for portrait
     * or landscape.
     */
    protected abstract View getLayout(int orientation);

    protected abstract void initView();

    protected abstract int getCloumn();

    protected abstract List<String> getImageUrls();

    public ItemAdapter adapter;

    // 定义每次请求的数据量
    private static final int PAGE_SIZE = 20;
    // 请求间隔时间（毫秒）
    private static final long REQUEST_INTERVAL = 1000;
    // 记录上次请求的时间
    private long lastRequestTime = 0;
    private int currentPage = 1;
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Captured once in onCreate; onConfigurationChanged does not update it.
     */
    public int mOrientation;
    public HwRecyclerView recyclerView;
    public HwProgressBar progress_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientation = getResources().getConfiguration().orientation;
        setContentView(getLayout(mOrientation));
        hideBar();
        init();
    }

    private void hideBar() {
        // Bars are hidden only on a device that is not unfolded, is not a tablet, and is in
        // landscape.
        if (!ValmeBexUtils.isUnfoldedState(this) && !CommonUtils.isTablets() && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void init() {
        // The adapter must exist before setupRecyclerView, which attaches it and passes it the
        // column count.
        adapter = new ItemAdapter(this);
        setupRecyclerView(getCloumn());
        // Looked up before loadNextPage, which toggles its visibility.
        progress_bar = findViewById(R.id.progress_bar);
        initView();
        loadNextPage();
    }

    private void setupRecyclerView(int cloumn) {
        recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            // GridLayoutManager extends LinearLayoutManager, which makes the cast in the scroll
            // listener valid.
            GridLayoutManager manager = new GridLayoutManager(this, cloumn);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setColumnCount(cloumn);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 检查是否滑动到底部
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    // Completely visible means the last row must be fully on screen, not just
                    // partly shown.
                    int lastVisibleItemPo = layoutManager.findLastCompletelyVisibleItemPosition();
                    int firstVisibleItemPo = layoutManager.findFirstVisibleItemPosition();
                    // For example, 20 items with position 19 fully shown triggers a load, while a
                    // list of 15 items never does.
                    if (!isLoading && hasMore && lastVisibleItemPo == totalItemCount - 1 && firstVisibleItemPo >= 0 && totalItemCount >= PAGE_SIZE) {
                        loadNextPage();
                    }
                }
            });
        }
    }

    // 加载下一页数据
    private void loadNextPage() {
        // For example, a call 400 ms after the previous one returns at once.
        if (System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL) {
            return;
        }
        // The timestamp is updated before the hasMore and isLoading checks, so even a call that
        // goes on to do nothing restarts the one-second window.
        lastRequestTime = System.currentTimeMillis();

        if (!hasMore || isLoading) {
            return;
        }

        isLoading = true;
        setLoading(true);

        // getImageUrls runs synchronously, so the loading flag and the progress bar are set and
        // cleared within this call.
        adapter.addItems(getImageUrls());
        isLoading = false;
        setLoading(false);

        // 假设数据已加载完
        hasMore = false;
    }

    /**
     * Relies on progress_bar having been found in init; a layout without R.id.progress_bar would
     * fail here.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
