/*
 * Shows the overflow menu for one tag row, with rename at index 0 and delete at index 1, anchored
 * on the row's more icon. Rename opens a dialog and, only when the new name differs, stores it,
 * marks the tag as custom-named and rebinds the row. Delete drops the row from the adapter first
 * and then tells the callback. Both paths then report an event together with the tab parameters
 * built by the outer window.
 */
package app.asr.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;

import app.qualanex.VoiceLogger;
import app.report.ReporterHolder;
import app.pelrivex.util.PopupWindowUtils;
import fenvabex.DialogUtils2;

import java.util.ArrayList;
import java.util.List;

public class MarkMoreClickListener implements View.OnClickListener {
    private final TagListPopWindow.MarkItemRender markItemRender;
    private final Context viewContext;
    private final TagListPopWindow.MarkViewHolder viewHolder;
    private final VoiceMarkEntity mark;
    private final TagListPopWindow.ItemAdapter adapter;
    /**
     * The adapter position this row had when it was bound; it is fixed into this listener and used
     * for both the rebind and the removal.
     */
    private final int itemPosition;

    public MarkMoreClickListener(TagListPopWindow.MarkItemRender markItemRender, Context viewContext,
        TagListPopWindow.MarkViewHolder viewHolder, VoiceMarkEntity mark, TagListPopWindow.ItemAdapter adapter,
        int itemPosition) {
        this.markItemRender = markItemRender;
        this.viewContext = viewContext;
        this.viewHolder = viewHolder;
        this.mark = mark;
        this.adapter = adapter;
        this.itemPosition = itemPosition;
    }

    @Override
    public void onClick(View v) {
        final List<ItemData> operationList = new ArrayList<>();
        operationList.add(new ItemData(0, null, viewContext.getString(R.string.audio_perform_tool_bar_rename)));
        operationList.add(new ItemData(1, null, viewContext.getString(R.string.Delete_466)));
        final Context context = viewContext;
        // Menu indices match the order the entries were added: 0 is rename and 1 is delete.
        PopupWindowUtils.showHnListPopupWindow(context, viewHolder.operationView, operationList, (popupWindow, position) -> {
            popupWindow.dismiss();
            String event = "";
            if (position == 0) {
                event = "tag_window_rename";
                DialogUtils2.showRenameDialog(context, context.getString(R.string.audio_perform_tool_bar_rename),
                    mark.getDisplayName(), 15, newName -> {
                        // An unchanged name leaves the entity, the row and the callback untouched.
                        if (TextUtils.equals(mark.getDisplayName(), newName)) {
                            VoiceLogger.logInfo("MarkItemViewRender", "new name is equals old name");
                            return;
                        }
                        // 更新自定义标签
                        mark.setDisplayName(newName);
                        // Type 1 makes MarkItemRender show getDisplayName() instead of the
                        // numbered default label, so the new name becomes visible once the row is
                        // rebound.
                        mark.setType(1);
                        adapter.notifyItemChanged(itemPosition);
                        if (markItemRender.getCallback() != null) {
                            VoiceLogger.logInfo("MarkItemViewRender", "onRename callback");
                            markItemRender.getCallback().onRename(mark);
                        }
                    });
            } else if (position == 1) {
                event = "tag_window_delete";
                // The row is removed before the callback runs, so the list already reflects the
                // deletion when the callback sees it.
                adapter.removeItem(itemPosition);
                if (markItemRender.getCallback() != null) {
                    VoiceLogger.logInfo("MarkItemViewRender", "onDelete callback");
                    markItemRender.getCallback().onDelete(mark);
                }
            }
            // Reported as the tag tab, for example SOURCE 2 and TAB 1 when the default source is
            // in use.
            JsonObject json = markItemRender.getOuter().buildTabParams(TagListPopWindow.TAG_TAB_TYPE);
            ReporterHolder.reporter.onReport(event, json);

        });

    }

}
