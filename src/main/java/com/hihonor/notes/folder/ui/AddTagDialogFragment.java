/*
 * Shows a dialog listing folders so the user can pick a destination for notes or for a folder
 * being moved. The caller fills state through the setters before the dialog is created, and
 * onCreateDialog restores that state from a saved Bundle when one exists. It then builds an
 * AlertDialog whose FolderMoveAdapter list reports taps through mOnItemClkListener. A tapped
 * folder either re-parents the folder in mCurrentTagId through NoteDataListPresenter (move mode)
 * or hands the id lists to the TagItemClickListener, and the dialog then dismisses itself.
 * Dismissal resets the host's selected container and notifies the listener.
 */
package com.hihonor.notes.folder.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderMoveAdapter;
import com.hihonor.notes.folder.holder.HeadHolder;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * AddTagDialogFragment showed in note or folder.
 */
public class AddTagDialogFragment extends DialogFragment {
    private static String TAG = "AddTagDialogFragment";
    private static final String KEY_LISTDATA = "key_listdata";
    private static final String KEY_LISTENER = "key_listener";
    private static final String KEY_TAGID = "key_tagid";
    private static final String KEY_IS_SAME_TAG = "key_is_same";
    private static String KEY_TAG_NAME_DATA = "key_tag_name_data";
    private static String KEY_TAG_COLOR_DATA = "key_tag_color_data";
    private static String KEY_TAG_SHOW_FOOTER = "key_tag_show_footer";
    private static final String IS_TODO_LIST = "is_todo_list";
    private static final String KEY_DATA_IDS = "key_data_ids";
    private static final String KEY_FOLDER_DATA_IDS = "key_folder_data_ids";
    private static final String KEY_IS_MOVE_FOLDER = "key_is_move_folder";
    private static final String KEY_DISABLE_FOLDERS = "key_disable_folders";
    private HwRecyclerView mListView;
    /**
     * Folder tree handed to the adapter; it must be an ArrayList (or null) because
     * saveInstanceState casts it to one.
     */
    private List<EntityFolder> mListData;
    private TagItemClickListener mClickListener;
    /**
     * In move mode this is the uuid of the folder being moved; when mIsSame is true it is also
     * passed to the adapter as the current folder.
     */
    private String mCurrentTagId;
    private FolderMoveAdapter mAdapter;
    private ArrayList<String> mCurrentDataIds;
    private Dialog mDialog;
    private ArrayList<String> mDisableFolders;
    private HwPopupWindow mPopupWindow;
    /**
     * Colour and name below are restored from the Bundle only when the saved footer flag is true;
     * otherwise they keep these defaults.
     */
    private String mColor = "#FFFFFF";
    private boolean mIsShowFooterSaved = false;
    private boolean mIsMoveFolder = false;
    private String mTagNameSaved = "";
    private boolean mIsSame = false;
    private String mFolderParentId = "";
    private ArrayList<String> mCurrentFolderDataIds;

    /**
     * Handles taps from the adapter; positions index the adapter's visible nodes, not the full
     * tree.
     */
    private FolderMoveAdapter.ItemClickListener mOnItemClkListener = new FolderMoveAdapter.ItemClickListener() {

        @Override
        public void onFolderItemClk(int position) {
            String folderId = mAdapter.getVisibleNodes().get(position).uuid;
            Activity activity = getActivity();
            // Nothing is moved or reported unless the fragment is attached and mCurrentDataIds was
            // set, and this check applies in move mode as well.
            if (activity != null && isAdded() && mCurrentDataIds != null) {
                if (mIsMoveFolder) {
                    NoteDataListPresenter noteDataListPresenter =
                            new NoteDataListPresenter();
                    // The presenter takes a list, so the single folder being moved is wrapped in
                    // one; passing null as the first argument and folderId as the new parent
                    // re-parents it under the tapped folder.
                    ArrayList<String> folders = new ArrayList<>();
                    folders.add(mCurrentTagId);
                    noteDataListPresenter.updateFolderParentByUuid(null, folders,
                            folderId);
                } else if (mClickListener != null) {
                    mClickListener.onTagItemClick(mCurrentDataIds, mCurrentFolderDataIds, folderId, activity);
                }
            }
            // Dismissal runs whether or not an action was taken; dismiss() throws
            // IllegalStateException if called after the state is saved, so the exception is only
            // logged.
            try {
                dismiss();
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "IllegalStateException:");
            }
        }

        @Override
        public void onShowChildClk(int position) {
            List<EntityFolder> visNodes = mAdapter.getVisibleNodes();
            // Out-of-range positions are ignored so a stale index cannot throw.
            if (visNodes != null && position >= 0 && position < visNodes.size()) {
                EntityFolder notepadData = visNodes.get(position);
                List<EntityFolder> noteFolderList = mAdapter.getAllNodes();
                // Flipping showChild on the node and then recomputing visibility from all nodes
                // expands or collapses that folder's children; for example, tapping a collapsed
                // folder with two children adds those two rows to the visible list.
                notepadData.showChild = !notepadData.showChild;
                noteFolderList = FolderDataController.getVisibleNote(noteFolderList);
                mAdapter.setVisibleNodes(noteFolderList);
            }
        }
    };

    /**
     * TagItemClickListener.
     */
    public interface TagItemClickListener {
        /**
         * @param dataIds       data ids
         * @param folderDataIds folder data ids
         * @param folderUuid    folderUuid
         * @param activity      activity
         */
        void onTagItemClick(ArrayList<String> dataIds, ArrayList<String> folderDataIds,
                            String folderUuid, Activity activity);

        void onDismiss(Activity activity);
    }

    /**
     * EditPaintListener.
     */
    public interface EditPaintListener {
        boolean getIsEditPaint();
    }

    /**
     * Selects container 0 when the host is NotePadActivity and it has a fragment container; other
     * hosts are left alone.
     */
    private void chooseContainer() {
        Activity activity = getActivity();
        NotePadLog.info(TAG, "activity = " + activity);
        if (activity instanceof NotePadActivity) {
            NotePadActivity npa = (NotePadActivity) activity;
            if (npa.getFragmentContainer() != null) {
                npa.getFragmentContainer().setSelectedContainer(0);
            }
        }
    }

    private void addObject(ArrayList<String> dataIds, String id) {
        if (!dataIds.contains(id)) {
            dataIds.add(id);
        }
    }

    /**
     * set Title.
     *
     * @param title title
     */
    public void setTitle(int title) {
    }

    /**
     * The folder list, the listener (when it is Parcelable), the current id, the same flag, data
     * ids, disabled folders and move mode are saved so they come back after recreation.
     */
    private void saveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putParcelableArrayList(KEY_LISTDATA, (ArrayList<? extends Parcelable>) mListData);
        if (mClickListener instanceof Parcelable) {
            Parcelable data = (Parcelable) mClickListener;
            outState.putParcelable(KEY_LISTENER, data);
        }
        outState.putString(KEY_TAGID, mCurrentTagId);
        outState.putBoolean(KEY_IS_SAME_TAG, mIsSame);
        outState.putStringArrayList(KEY_DATA_IDS, mCurrentDataIds);
        outState.putStringArrayList(KEY_FOLDER_DATA_IDS, mCurrentFolderDataIds);
        outState.putBoolean(KEY_IS_MOVE_FOLDER, mIsMoveFolder);
        outState.putStringArrayList(KEY_DISABLE_FOLDERS, mDisableFolders);
    }

    public boolean isSame() {
        return mIsSame;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by super is discarded; only the AlertDialog built below is used.
        super.onCreateDialog(savedInstanceState);

        if (savedInstanceState != null) {
            try {
                // A malformed parcel can throw here; the error is logged and mListData keeps its
                // previous value, which may be null.
                mListData = savedInstanceState.getParcelableArrayList(KEY_LISTDATA);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "Bundle IndexOutOfBoundsException in onCreateDialog");
            }
            NotePadLog.info(TAG, "mListData is null:" + (mListData == null));
            Parcelable data = savedInstanceState.getParcelable(KEY_LISTENER);
            // The restored object is used as the listener only if it implements
            // TagItemClickListener.
            if (data instanceof TagItemClickListener) {
                mClickListener = (TagItemClickListener) data;
            }
            mCurrentTagId = savedInstanceState.getString(KEY_TAGID);
            mIsSame = savedInstanceState.getBoolean(KEY_IS_SAME_TAG);
            mCurrentDataIds = savedInstanceState.getStringArrayList(KEY_DATA_IDS);
            mCurrentFolderDataIds = savedInstanceState.getStringArrayList(KEY_FOLDER_DATA_IDS);
            mIsMoveFolder = savedInstanceState.getBoolean(KEY_IS_MOVE_FOLDER);
            mDisableFolders = savedInstanceState.getStringArrayList(KEY_DISABLE_FOLDERS);
            mIsShowFooterSaved = savedInstanceState.getBoolean(KEY_TAG_SHOW_FOOTER);
            if (mIsShowFooterSaved) {
                mTagNameSaved = savedInstanceState.getString(KEY_TAG_NAME_DATA);
                mColor = savedInstanceState.getString(KEY_TAG_COLOR_DATA);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.notepad_folder_select_folder);
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_edit_tag_layout,
                        null, false);
        mListView = view.findViewById(R.id.tag_list);
        // The adapter reads the current fields once, so setters called after this point do not
        // reach it.
        mAdapter = new FolderMoveAdapter(getActivity(), "", null, mOnItemClkListener);
        mAdapter.setData(mListData);
        mAdapter.setIsMoveFolder(mIsMoveFolder);
        // Only when mIsSame is true does the adapter get mCurrentTagId as the current folder;
        // otherwise it is cleared with null.
        if (isSame()) {
            mAdapter.setCurrentFolderId(mCurrentTagId);
        } else {
            mAdapter.setCurrentFolderId(null);
        }
        // An empty or null list leaves the adapter's disabled set unchanged.
        if (mDisableFolders != null && mDisableFolders.size() > 0) {
            mAdapter.setDisableFolders(mDisableFolders);
        }
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addOnItemTouchListener(new OnRecyclerItemClickListener(mListView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position,
                                    int pressState) {
                // The row index comes from getLayoutPosition() rather than the position argument,
                // and it indexes the adapter's visible nodes.
                int index = viewHolder.getLayoutPosition();
                if (viewHolder instanceof HeadHolder) {
                    return;
                }
                List<EntityFolder> listBeans = mAdapter.getVisibleNodes();
                mFolderParentId = listBeans.get(index).parentUuid;
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            }
        });
        mListView.setAdapter(mAdapter);
        builder.setView(view);
        // A null listener on the negative button means Cancel simply closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        mDialog = builder.create();
        // On narrow screens in landscape the soft-input mode is left at its default; all other
        // layouts resize for the keyboard.
        if (getContext() != null && CommonUtils2.isNarrowScreen(getContext()) &&
                CommonUtils2.isLandscapeOrientation(getContext())) {
            NotePadLog.info(TAG, "do nothing when is phone and land");
        } else {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The fullscreen flag is set in every layout, after the soft-input choice.
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonUtils2.applyDialogStyle(getContext(), mDialog);
        return mDialog;
    }


    @Override
    public void onDestroy() {
        // The popup and dialog are dismissed and their references dropped before
        // super.onDestroy().
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        chooseContainer();
        if (mClickListener != null) {
            mClickListener.onDismiss(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button colours are applied on each resume, and only when the shown dialog is an
        // AlertDialog.
        if (getDialog() instanceof AlertDialog) {
            ChangeViewColorController.updateAlertDialogButtonColor(getContext(),
                    (AlertDialog) getDialog());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fields are written before super saves the dialog's own state into the same Bundle.
        saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * setCurrentDataId.
     *
     * @param dataIds dataIds
     */
    public void setCurrentDataId(ArrayList<String> dataIds) {
        mCurrentDataIds = dataIds;
    }

    public void setCurrentFolderDataId(ArrayList<String> folderDataIds) {
        mCurrentFolderDataIds = folderDataIds;
    }

    /**
     * setCurrentTag.
     *
     * @param tagId tag id
     */
    public void setCurrentSelectId(String tagId) {
        mCurrentTagId = tagId;
    }

    /**
     * set DisableFolders.
     *
     * @param disableFolders disableFolders
     */
    public void setDisableFolders(ArrayList<String> disableFolders) {
        mDisableFolders = disableFolders;
    }


    /**
     * setIsMoveFolder.
     *
     * @param isMove isMove
     */
    public void setIsMoveFolder(boolean isMove) {
        mIsMoveFolder = isMove;
    }

    /**
     * setIsSame.
     *
     * @param same same
     */
    public void setIsSame(boolean same) {
        mIsSame = same;
    }

    /**
     * setListData.
     *
     * @param listData listData
     */
    public void setListData(List<EntityFolder> listData) {
        mListData = listData;
    }

    /**
     * setOnTagItemClickListener.
     *
     * @param listener listener
     */
    public void setOnTagItemClickListener(TagItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * showExistToast.
     *
     * @param ctx      Context
     * @param tagColor tagColor
     */
    public void showExistToast(Context ctx, String tagColor) {
        // The second argument is shown as the toast's text, centred on screen.
        Toast toast = Toast.makeText(ctx, tagColor, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
