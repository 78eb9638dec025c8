package pdf.thumbnail;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notes.pdfviewer.main.PdfPreviewAdapter;

/**
 * Drag sorting for the page preview grid: the views move live while the finger moves, and the
 * pages are reordered once, from the start to the final position, when the item is dropped.
 */
public class PageItemTouchCallback extends ItemTouchHelper.Callback {

    private final PdfPreviewAdapter adapter;
    private RecyclerView recyclerView;
    private int dragFromPosition = RecyclerView.NO_POSITION;
    private int dragToPosition = RecyclerView.NO_POSITION;

    public PageItemTouchCallback(PdfPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recycler, RecyclerView.ViewHolder viewHolder) {
        // The adapter's locked flag is set from the movable state, so true means pages may move.
        if (adapter == null || !adapter.isLocked() || adapter.isScaling() || adapter.isDeleteMode()) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recycler, RecyclerView.ViewHolder source,
        RecyclerView.ViewHolder target) {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (fromPos == RecyclerView.NO_POSITION || toPos == RecyclerView.NO_POSITION) {
            return false;
        }
        if (dragFromPosition == RecyclerView.NO_POSITION) {
            dragFromPosition = fromPos;
        }
        dragToPosition = toPos;
        adapter.onItemDragMove(fromPos, toPos);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void clearView(RecyclerView recycler, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recycler, viewHolder);
        int from = dragFromPosition;
        int to = dragToPosition;
        dragFromPosition = RecyclerView.NO_POSITION;
        dragToPosition = RecyclerView.NO_POSITION;
        if (from != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION && from != to) {
            adapter.onItemSwitch(from, to);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is off (no swipe flags), so nothing is removed here.
    }
}
