package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the note's share dialog (share as picture, as text, as a document) or of its export
 * dialog (Word, PDF, text, web page). Each item is the string resource id of its row, which the
 * dialog's click handler compares to pick the action.
 */
public class ShareTagAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Integer> mItems = new ArrayList<>();

    /**
     * @param isShare true for the share dialog, false for the export dialog
     * @param isDocumentEnabled share: a document can be made (WPS); export: the WPS export is offered
     * @param isOnlyTextOrOffice share: the note holds only text; export: the office app is installed
     * @param isContentExists share: the note has text that can be shared as text
     */
    public ShareTagAdapter(Context context, boolean isShare, boolean isDocumentEnabled,
            boolean isOnlyTextOrOffice, boolean isContentExists) {
        mContext = context;
        if (isShare) {
            mItems.add(R.string.notepad_share_type_picture);
            if (isContentExists || isOnlyTextOrOffice) {
                mItems.add(R.string.notepad_share_type_text);
            }
            if (isDocumentEnabled) {
                mItems.add(R.string.notepad_share_type_document);
            }
        } else {
            if (isDocumentEnabled || isOnlyTextOrOffice) {
                mItems.add(R.string.notepad_export_type_word);
            }
            mItems.add(R.string.notepad_export_type_pdf);
            mItems.add(R.string.notepad_export_type_txt);
            mItems.add(R.string.notepad_export_type_html);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_list_item, parent, false);
        }
        TextView name = view.findViewById(R.id.share_tag_name);
        if (name != null) {
            name.setText(mItems.get(position));
        }
        View divider = view.findViewById(R.id.share_tag_divider);
        if (divider != null) {
            divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
