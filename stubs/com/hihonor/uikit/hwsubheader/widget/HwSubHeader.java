/*
 * Stand-in for the UI kit's sticky sub-header list (outside code, not served): a FrameLayout holding a
 * RecyclerView (under the kit's id hwsubheader_recyclerview, by which callers find it); while sticking is on, the
 * header view that the adapter makes for the first visible row is shown pinned over the list's top edge.
 */
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class HwSubHeader extends FrameLayout {
    public abstract static class SubHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** The view type of the row at position. */
        public abstract int getItemType(int position);

        /** The header to pin while the row at position is the first visible one. */
        public abstract View getHeaderViewAsPos(int position, Context context);

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        /** The base binds nothing of its own; subclasses fill their rows and call up here. */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private final HwRecyclerView recyclerView;

    private final FrameLayout headerContainer;

    private SubHeaderRecyclerAdapter adapter;

    private boolean isStick = true;

    private int headerPosition = RecyclerView.NO_POSITION;

    public HwSubHeader(Context context) {
        this(context, null);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new HwRecyclerView(context);
        recyclerView.setId(context.getResources().getIdentifier("hwsubheader_recyclerview", "id", context.getPackageName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        super.addView(recyclerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerContainer = new FrameLayout(context);
        super.addView(headerContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                updateHeader();
            }
        });
    }

    public HwRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(SubHeaderRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        headerPosition = RecyclerView.NO_POSITION;
        updateHeader();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setIsStick(boolean isStick) {
        this.isStick = isStick;
        headerPosition = RecyclerView.NO_POSITION;
        updateHeader();
    }

    /** Shows the pinned header again for the current first row, e.g. after the list's rows changed. */
    public void updateHeaderView() {
        headerPosition = RecyclerView.NO_POSITION;
        updateHeader();
    }

    private void updateHeader() {
        int first = RecyclerView.NO_POSITION;
        if (recyclerView.getChildCount() > 0) {
            first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        }
        if (!isStick || adapter == null || first == RecyclerView.NO_POSITION) {
            headerContainer.removeAllViews();
            headerPosition = RecyclerView.NO_POSITION;
            return;
        }
        if (first == headerPosition) {
            return;
        }
        headerPosition = first;
        headerContainer.removeAllViews();
        View header = adapter.getHeaderViewAsPos(first, getContext());
        if (header != null) {
            headerContainer.addView(header);
        }
    }
}
