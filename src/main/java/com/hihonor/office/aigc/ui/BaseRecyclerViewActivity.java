/*
 * Base activity that shows a subclass layout with an ImageAdapter in a grid. onCreate sets the
 * layout, finishes when there is no intent, and finds recyclerView. If the view exists, it
 * attaches the adapter and a grid with getCloumn columns. It then calls initView so the subclass
 * can fill in its content.
 */
package com.hihonor.office.aigc.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public abstract class BaseRecyclerViewActivity extends ComponentActivity {
    private static final String TAG = "BaseRecyclerViewActivity";
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract int getCloumn();
    public ImageAdapter adapter;
    public static int COLUMN_ONE = 1;
    public static int COLUMN_TWO = 2;
    public HwRecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        if (intent == null) {
            // The return keeps any setup from running on an activity that is already finishing.
            finish();
            LogUtils.error(TAG, "onCreate():Intent is null.");
            return;
        }
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ImageAdapter();
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            // setupRecyclerView uses recyclerView without a null check, so it is called only
            // inside this branch.
            setupRecyclerView(getCloumn());
        } else {
            LogUtils.warn(TAG, "recyclerView is null.");
        }

        initView();
    }

    private void setupRecyclerView(int cloumn) {
        GridLayoutManager manager = new GridLayoutManager(this, cloumn);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same column count as the grid.
        adapter.setColumnCount(cloumn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
