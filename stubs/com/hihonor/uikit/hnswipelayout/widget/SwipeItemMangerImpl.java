/* Stand-in for the device UI kit's SwipeItemMangerImpl (outside code, not served): keeps which rows of a list are swiped
 * open. Each bound row's swipe layout reports its opening and closing here; in Single mode opening a row closes the
 * others. A row bound again is put back in its recorded state. */
package com.hihonor.uikit.hnswipelayout.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SwipeItemMangerImpl<A extends SwipeAdapterInterface> implements SwipeItemMangerInterface {
    private final A adapter;
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private final Set<HnSwipeLayout> shownLayouts = new LinkedHashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public SwipeItemMangerImpl(A adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can not be null");
        }
        this.adapter = adapter;
    }

    /** Binds the swipe layout of the row {@code view} at {@code position}. */
    public void bind(View view, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position);
        View found = view == null ? null : view.findViewById(resId);
        if (!(found instanceof HnSwipeLayout) && view instanceof HnSwipeLayout) {
            found = view;
        }
        if (!(found instanceof HnSwipeLayout)) {
            return;
        }
        HnSwipeLayout layout = (HnSwipeLayout) found;
        RowListener listener = (RowListener) layout.getTag(resId);
        if (listener == null) {
            listener = new RowListener(position);
            layout.addInternalSwipeListener(listener);
            layout.setTag(resId, listener);
        }
        listener.position = position;
        shownLayouts.add(layout);
        if (isOpen(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(HnSwipeLayout layout) {
        for (HnSwipeLayout shown : new ArrayList<>(shownLayouts)) {
            if (shown != layout) {
                shown.close(true);
            }
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (HnSwipeLayout shown : new ArrayList<>(shownLayouts)) {
            shown.close(true);
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<HnSwipeLayout> getOpenLayouts() {
        List<HnSwipeLayout> open = new ArrayList<>();
        for (HnSwipeLayout shown : shownLayouts) {
            if (shown.getOpenStatus() == HnSwipeLayout.Status.Open) {
                open.add(shown);
            }
        }
        return open;
    }

    @Override
    public void removeShownLayouts(HnSwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode == null ? Attributes.Mode.Single : mode;
        openPositions.clear();
        shownLayouts.clear();
    }

    private final class RowListener implements HnSwipeLayout.SwipeListener {
        private int position;

        RowListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(HnSwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(HnSwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onStartClose(HnSwipeLayout layout) {
        }

        @Override
        public void onClose(HnSwipeLayout layout) {
            openPositions.remove(position);
        }

        @Override
        public void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(HnSwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onStartFull(HnSwipeLayout layout) {
        }

        @Override
        public void onFull(HnSwipeLayout layout) {
        }

        @Override
        public void onDragThenClose(HnSwipeLayout layout, float progress) {
        }

        @Override
        public void onDelete(HnSwipeLayout layout) {
        }
    }
}
