/*
 * Shows the app's notes in a checkable list, optionally filtered by a keyword search, and writes
 * each selected note to its own diagnosis text file before closing the host activity. Loading
 * flows through NoteDataListPresenter, which calls back setRecyclerList to refill noteList and the
 * adapter; a LiveData observer repeats the load whenever note data changes. Item taps toggle uuids
 * in selectedUuids and refresh the toolbar title. The end icon starts the export on a worker
 * thread, while a main-looper Handler shows a delayed loading dialog and, once the export
 * finishes, dismisses it and closes the activity. Handwritten notes are exported as JSON; other
 * notes as converted HTML preceded by a JSON line of attachment data.
 */
package com.hihonor.notes.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.animation.AnimatedViews;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.note.view.NoteRecyclerListView;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import screen.FoldScreenUtils2;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import app.search.local.LocalSearchManager;
import logging2.NotePadLog;
import app.viewmodel.BaseListViewModel;

import org.jsoup.select.Elements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

public class DiagnosisFragment extends BaseLifecycleFragment
        implements NoteDataListPresenter.ListPresenterCallback, NoteRecyclerListView.NoteListViewCallback,
                   NotesRecyclerAdapter.NoteListAdapterCallBack, NoteDataListener {
    private static final String TAG = "DiagnosisFragment";

    /**
     * Delay in milliseconds before the loading dialog appears; an export that finishes sooner
     * never shows it.
     */
    private static final int LOADING_DIALOG_DELAY_TIME = 500;

    /**
     * Sent by the export worker when it finishes; the handler then drops any pending dialog
     * message, dismisses the dialog and closes the activity.
     */
    private static final int MESSAGE_UPDATE_UI = 1302;

    /**
     * Sent with a delay when an export starts; it shows the loading dialog only if the export is
     * still running.
     */
    private static final int MESSAGE_LOAD_STYLE = 1400;

    private View rootView;

    private NoteRecyclerListView listView = null;

    private NotesRecyclerAdapter recyclerAdapter;

    private NoteDataListPresenter presenter;

    private Activity hostActivity;

    private BaseListViewModel listViewModel;

    private HwToolbar toolbar;

    private int noteType = 1;

    private String folderId = null;

    private ProgressDialog waitDialog = null;

    /**
     * Backing list for the adapter, which receives this same reference in initListView;
     * setRecyclerList refills it in place, and positions from the list view index into it.
     */
    private List<EntityNoteBean> noteList = new ArrayList<EntityNoteBean>();

    /**
     * Working text for the note being exported; the worker thread sets it to the note HTML,
     * rewrites font text, prepends attachment JSON, then saves it.
     */
    private String exportContent;

    /**
     * Uuids the user has checked; the export reads them from a worker thread and the list asks
     * isItemChecked against them.
     */
    private SelectedUuidList selectedUuids = new SelectedUuidList();

    /**
     * Characters escaped by escapeRegex; the backslash comes first so backslashes added for the
     * later characters are not escaped a second time.
     */
    private String[] regexSpecialChars = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};

    /**
     * Bound to the main looper so dialog and activity work requested from the export worker runs
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Removing MESSAGE_LOAD_STYLE first means a quick export, done within
                // LOADING_DIALOG_DELAY_TIME, never flashes the dialog.
                case MESSAGE_UPDATE_UI:
                    if (handler != null) {
                        handler.removeMessages(MESSAGE_LOAD_STYLE);
                    }
                    dismissWaitDialog();
                    if (hostActivity instanceof DiagnosisActivity) {
                        ((DiagnosisActivity) hostActivity).onBackPressed();
                    }
                    break;
                case MESSAGE_LOAD_STYLE:
                    showWaitDialog(R.string.loading);
                    break;
            }
        }
    };

    /**
     * Inflated lazily from a ViewStub the first time showEmptyView needs it, so it is null until
     * then.
     */
    private RelativeLayout emptyView;

    private RelativeLayout searchViewLayout;

    /**
     * Cancels and drops the dialog only while it is showing; a dialog that was built but never
     * shown is left in the field.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    /**
     * Builds one JSON file for a handwritten note: the note itself, its pages and its attachments,
     * each wrapped in a Diagnosis bean. The file is named by the note's index in the export list,
     * so note 0 goes to notepad_diagnosis_0.txt.
     */
    private void exportHandWriteNote(EntityNote entityNote, int index) {
        List<DiagnosisAttachBean> attachList = new ArrayList<>();
        List<DiagnosisPageBean> pageList = new ArrayList<>();
        DiagnosisNoteBean noteData = new DiagnosisNoteBean(entityNote);
        String noteUuid = noteData.uuid;
        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid);
        for (EntityPage page : pages) {
            pageList.add(new DiagnosisPageBean(page));
        }
        List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
        for (EntityAttach attach : attaches) {
            attachList.add(new DiagnosisAttachBean(attach));
        }
        // A LinkedHashMap keeps the JSON keys in insertion order, giving
        // {"noteData":…,"pageList":[…],"attachList":[…]}.
        Map<String, Object> allData = new LinkedHashMap<>();
        allData.put("noteData", noteData);
        allData.put("pageList", pageList);
        allData.put("attachList", attachList);
        // serializeNulls writes null fields as explicit nulls instead of leaving the keys out, so
        // every field shows up in the diagnosis output.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String dataJson = gson.toJson(allData);
        // The directory is the app's external files folder "noteStyleLog"; the same path scheme is
        // used for non-handwritten notes in exportAllNotes.
        File file = FileUtils2.createFileIfAbsent(
                hostActivity.getExternalFilesDir("noteStyleLog") + "/notepad_diagnosis_" + index
                + ".txt");
        saveTextFile2(getContext(), file, dataJson);
    }

    /**
     * Writes data to file, replacing any earlier contents, with the platform default charset. It
     * returns false when data is null, storage is full, the write fails, or closing the stream
     * fails; the return in the finally block makes a close failure report false even after a
     * successful write.
     */
    private static boolean saveTextFile2(Context context, File file, String data) {
        if (data == null || FileUtils2.isStorageFull(context)) {
            NotePadLog.error(DiagnosisFragment.TAG, "save txt file storage is full.");
            return false;
        }
        FileOutputStream fos = null;
        try {
            // Append flag false truncates the file, so a rerun of the export overwrites the file
            // for the same index.
            fos = new FileOutputStream(file, false);
            fos.write(data.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            NotePadLog.error(DiagnosisFragment.TAG, "save txt file error.");
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NotePadLog.error(DiagnosisFragment.TAG, "txt file close out stream error.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Prefixes each regex metacharacter with a backslash so the text matches literally; for
     * example "a.b(1)" becomes "a\.b\(1\)". Empty or null text is returned unchanged.
     */
    private String escapeRegex(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (String specialChar : regexSpecialChars) {
                if (text.contains(specialChar)) {
                    text = text.replace(specialChar, "\\" + specialChar);
                }
            }
        }
        return text;
    }

    /**
     * Prepends one JSON line with the note uuid, its guid (empty string when absent) and its
     * attachment beans to exportContent. A note without attachments returns early, so its file
     * holds only the converted HTML.
     */
    private void appendUuidAndAttachInfo(EntityNote item) {
        List<EntityAttach> attachList =
                AppDatabase.getDatabase().attachDao().getAttachByParentUuid(item.uuid);
        if (CollectionUtils.isEmpty(attachList)) {
            return;
        }
        List<DiagnosisAttachBean> diagnosisAttachBeanList = new ArrayList<>();
        for (EntityAttach entityAttach : attachList) {
            DiagnosisAttachBean attachBean = new DiagnosisAttachBean();
            attachBean.syncTextNoteAttachBean(entityAttach);
            diagnosisAttachBeanList.add(attachBean);
        }
        Map<String, Object> allData = new LinkedHashMap<>();
        allData.put("noteUuid", item.uuid);
        allData.put("guid", TextUtils.isEmpty(item.guid) ? "" : item.guid);
        allData.put("attachList", diagnosisAttachBeanList);
        String dataJson = JsonUtils2.toJson2(allData);

        // The JSON goes in front, so the saved file starts with the attachment line, then a line
        // separator, then the HTML.
        exportContent = dataJson + System.lineSeparator() + exportContent;
    }

    /**
     * Walks the element tree depth first; for each font element it replaces the first occurrence
     * of the element's text in the raw exportContent string with the text from
     * CommonUtils2.convertFontText. The parsed tree is only used to find the texts; the edit is
     * made on exportContent itself.
     */
    private void replaceFontInElements(Element element) {
        if ("font".equals(element.tagName())) {
            try {
                String text = element.text();
                // The text is escaped because replaceFirst treats its first argument as a regex; a
                // text such as "1+1" would otherwise match "11".
                String regexString = escapeRegex(text);
                if (TextUtils.isEmpty(exportContent)) {
                    return;
                }
                // Only the first match is replaced, and the elements are walked in document order,
                // so repeated identical font texts are each replaced once, in turn. The
                // replacement string is quoted, so "$" or "\" in the converted text is taken
                // literally.
                exportContent = exportContent.replaceFirst(regexString,
                        Matcher.quoteReplacement(CommonUtils2.convertFontText(text)));
            } catch (PatternSyntaxException e) {
                NotePadLog.error(DiagnosisFragment.TAG, "handleElement PatternSyntaxException");
            }
        }
        // Children are visited after the element itself, so an outer font element is replaced
        // before any font elements nested inside it.
        Elements chileElementList = element.children();
        if (chileElementList != null && chileElementList.size() > 0) {
            for (Object htmlElement : chileElementList) {
                replaceFontInElements((Element) htmlElement);
            }
        }
    }

    /**
     * Flips the holder's checkbox first and then passes the new state on, so the check state and
     * selectedUuids change together. Holder types other than these two are ignored.
     */
    private void handleViewHolderClick(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) viewHolder;
            listViewHolder.checkBox.setChecked(!listViewHolder.checkBox.isChecked());
            handleItemCheck(listViewHolder.getLayoutPosition(), listViewHolder.checkBox.isChecked());
        } else if (viewHolder instanceof SimpleListViewHolder) {
            SimpleListViewHolder simpleListViewHolder = (SimpleListViewHolder) viewHolder;
            simpleListViewHolder.checkBox.setChecked(!simpleListViewHolder.checkBox.isChecked());
            handleItemCheck(simpleListViewHolder.getLayoutPosition(), simpleListViewHolder.checkBox.isChecked());
        }
    }

    /**
     * Needs hostActivity from onAttach; without it no views or presenter are set up.
     */
    private void initFragment() {
        if (hostActivity == null) {
            NotePadLog.error(DiagnosisFragment.TAG, "init, mActivity is null,do nothing");
            return;
        }

        initViews();
        RefreshableView.setDisplayStatus(2);
        // The presenter is created after initViews; the search listeners built there only use it
        // when they fire, after this line has run.
        presenter = new NoteDataListPresenter();
        handleNoteData();
    }

    private void onNavigateBack(View v) {
        if (hostActivity instanceof DiagnosisActivity) {
            ((DiagnosisActivity) hostActivity).onBackPressed();
        }
    }

    /**
     * The end icon set in initActionBar starts the export of the selected notes.
     */
    private void onEndIconClick(View v) {
        exportAllNotes();
    }

    /**
     * Clearing the text and reloading the full list restores the unfiltered list in one step.
     */
    private void onSearchCloseClick(EditText editText, View v) {
        NotePadLog.info(DiagnosisFragment.TAG, "onTextChanged, search key is empty");
        editText.setText("");
        presenter.getAllNote(DiagnosisFragment.this, noteType, folderId, NotesUtils.getSortMode(hostActivity), false,
                             false, true, null);
    }

    /**
     * Jsoup wraps the HTML in a document, so body() holds the note's top-level elements; each is
     * handed to replaceFontInElements, which edits exportContent.
     */
    private void buildExportContent() {
        if (TextUtils.isEmpty(exportContent)) {
            return;
        }
        Element htmlDoc = Jsoup.parse(exportContent).body();
        Elements elementsList = htmlDoc.children();
        for (Object htmlElement : elementsList) {
            replaceFontInElements((Element) htmlElement);
        }
    }

    /**
     * Adds or removes the uuid at a list position, then refreshes the title. Positions outside
     * noteList and null entries are logged and ignored, so a stale position after a reload cannot
     * throw.
     */
    private void handleItemCheck(int position, boolean checked) {
        if (position < 0 || position >= noteList.size()) {
            NotePadLog.error(DiagnosisFragment.TAG, "handleItemClick, invalid position");
            return;
        }

        EntityNote noteEntity = noteList.get(position);
        if (noteEntity == null) {
            NotePadLog.error(DiagnosisFragment.TAG, "handleItemClick, noteEntity is null");
            return;
        }
        // SelectedUuidList ignores a repeated add and removeUuid removes one match, so toggling
        // the same item keeps at most one copy.
        if (checked) {
            selectedUuids.add(noteEntity.uuid);
        } else {
            selectedUuids.removeUuid(noteEntity.uuid);
        }
        updateSelectedStates();
        // The title now carries the new selected count, so it is announced for accessibility
        // users.
        if (toolbar != null) {
            toolbar.announceForAccessibility(toolbar.getTitle());
        }
    }

    /**
     * Shows the list over the empty view and, for type 0, resets the adapter's content type and
     * search text and passes folder data when present. Other types are only logged, but the
     * adapter is still recounted and redrawn.
     */
    private void handleLoadResult(int type, List<EntityFolder> resultList) {
        NotePadLog.info(DiagnosisFragment.TAG, "handlerLoaderResult");
        if (recyclerAdapter == null) {
            NotePadLog.error(DiagnosisFragment.TAG, "handlerLoaderResult, mRecyclerAdapter is null,nothing to do");
            return;
        }

        setViewVisibility(emptyView, View.GONE);
        setViewVisibility(listView, View.VISIBLE);
        switch (type) {
            case 0:
                recyclerAdapter.setContentType(noteType);
                recyclerAdapter.setSearchText("");
                if (resultList != null) {
                    recyclerAdapter.setListFolderData(resultList);
                }
                break;
            default:
                NotePadLog.warn(DiagnosisFragment.TAG, "handleLoadResult type is " + type);
                break;
        }
        recyclerAdapter.calcSearchCount();
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the list once right away, then reloads it each time the note list LiveData changes;
     * the observer is tied to this fragment's lifecycle.
     */
    private void handleNoteData() {
        presenter.getAllNote(this, noteType, folderId, NotesUtils.getSortMode(hostActivity), false, false, true, null);
        listViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(NoteListModel.class);
        listViewModel.getLiveDataList().observe(this, new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> entityNotes) {
                NotePadLog.info(DiagnosisFragment.TAG, "note getLiveDataList onChanged");
                presenter.getAllNote(DiagnosisFragment.this, noteType, folderId, NotesUtils.getSortMode(hostActivity),
                                     false, false, true, null);
            }
        });
    }

    /**
     * Empties noteList and the adapter view before showing the empty placeholder for the given
     * type.
     */
    private void handlerEmptyLoadResult(int type) {
        if (recyclerAdapter == null) {
            NotePadLog.error(DiagnosisFragment.TAG, "handlerEmptyLoadResult,mRecyclerAdapter is null,return");
            return;
        }
        if (noteList != null) {
            noteList.clear();
        }
        recyclerAdapter.notifyDataSetChanged();
        showEmptyView(type);
    }

    /**
     * With folderId empty, as it is when first initialized, the tag type is 0; any non-empty
     * folder id gives 1.
     */
    private void handlerFinalLoaderResult() {
        if (recyclerAdapter != null) {
            int tagType = TextUtils.isEmpty(folderId) ? 0 : 1;
            recyclerAdapter.setTagTypeColor(tagType);
        }
    }

    /**
     * Sets list padding by layout direction and screen form: top padding is 56dp plus 24dp for the
     * toolbar area; the bottom is kept; the end side in LTR, or the start side in RTL, is either
     * magic_dimens_default_end or the status bar height.
     */
    private void updateListPadding() {
        int foldableMode = FoldScreenUtils2.getFoldState(hostActivity);
        float listPadding = hostActivity.getResources().getDimension(R.dimen.magic_dimens_default_end);
        int listPaddingStart = listView.getPaddingStart();
        int listPaddingEnd = listView.getPaddingEnd();
        int listPaddingBottom = listView.getPaddingBottom();
        if (NotesUtils.isRtlLayout()) {
            // In RTL the start padding is the status bar height only when the screen is narrow or
            // large and the fold state is 1; otherwise it is the default dimension, and the end
            // padding is set to 0.
            listPaddingStart = ((!(CommonUtils2.isNarrowScreen(hostActivity)
                                   || CommonUtils2.isLargeScreen()))
                                || foldableMode != 1)
                    ? (int) listPadding
                    : CommonUtils2.getStatusBarHeight(hostActivity);
            listPaddingEnd = 0;
        } else {
            // In LTR the end padding is the status bar height only when the screen is narrow or
            // large, the fold state is 3, and the screen is not a non-large screen in landscape;
            // otherwise it is the default dimension.
            listPaddingEnd =
                    ((!(CommonUtils2.isNarrowScreen(hostActivity) || CommonUtils2.isLargeScreen()))
                     || foldableMode != 3
                     || (CommonUtils2.isLandscapeOrientation(hostActivity) && !CommonUtils2.isLargeScreen()))
                    ? (int) listPadding
                    : CommonUtils2.getStatusBarHeight(hostActivity);
        }
        int formatPaddingTop = getResources().getDimensionPixelSize(R.dimen.dimen_56dp)
                + getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        listView.setPadding(listPaddingStart, formatPaddingTop, listPaddingEnd, listPaddingBottom);
    }

    /**
     * Installs the toolbar as the activity's action bar before setting icons, because the icon
     * helpers take hostActivity.getActionBar(); the back icon closes the activity and the end icon
     * starts the export.
     */
    private void initActionBar() {
        toolbar = rootView.findViewById(R.id.hwtoolbar__note_list);
        hostActivity.setActionBar(toolbar);

        Drawable navIconRes = hostActivity.getDrawable(R.drawable.ic_back);
        Drawable endIconRes = hostActivity.getDrawable(R.drawable.ic_comfirm_camera);
        ActionBarEx.setStartIcon(hostActivity.getActionBar(), toolbar, true, navIconRes, this::onNavigateBack);
        ActionBarEx.setEndIcon(hostActivity.getActionBar(), toolbar, true, endIconRes, this::onEndIconClick);
        // Sets the initial title, which shows the "not selected" text because nothing is checked
        // yet.
        updateSelectedStates();
        updateToolbarPadding();
        HwOverScrollLayout content = rootView.findViewById(R.id.notepad_layout);
        if (content != null) {
            content.setPadding(content.getPaddingStart(), 0, content.getPaddingEnd(), content.getPaddingBottom());
        }
    }

    /**
     * A ViewStub can be inflated only once; after inflation emptyView holds the result, so later
     * calls to showEmptyView skip this.
     */
    private void initEmptyView() {
        if (null != rootView) {
            ViewStub viewStub = rootView.findViewById(R.id.empty_list_stub);
            View view = viewStub.inflate();
            if (view instanceof RelativeLayout) {
                emptyView = (RelativeLayout) view;
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a checkbox-only list with no tips or groups and no long-press action; selection is
     * driven by the touch listener rather than the adapter click callbacks, which are empty here.
     */
    private void initListView() {
        // The adapter gets the same noteList reference that setRecyclerList refills.
        recyclerAdapter = new NotesRecyclerAdapter(getActivity(), noteList, new ArrayList(), null);
        recyclerAdapter.setHelper(new HwListDeleteAnimationHelper());
        recyclerAdapter.disableTipsShow();
        recyclerAdapter.disableGroupShow();
        recyclerAdapter.showCheckBox();
        recyclerAdapter.setCallBack(this);
        listView = rootView.findViewById(R.id.notes_listview);
        listView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        listView.setHasFixedSize(true);
        listView.setAdapter(recyclerAdapter);
        listView.setCurrentContentAdapter(recyclerAdapter);
        listView.setNotePadFragment(this);
        listView.setIsItemLongClicked(true);
        OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener(listView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int type, int pos) {
                handleViewHolderClick(viewHolder);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            }
        };
        // With setNeedPress(false) the item touch listener reports taps without press handling,
        // and each tap toggles the tapped item.
        itemClickListener.setNeedPress(false);
        listView.addOnItemTouchListener(itemClickListener);
        updateListPadding();
    }

    /**
     * Looks up the platform search text field and close button by their android:id names inside
     * the search view; when either is missing, that part of the search UI gets no listener.
     */
    private void initSearchView() {
        NotePadLog.info(DiagnosisFragment.TAG, "initSearchView");
        searchViewLayout = rootView.findViewById(R.id.search_view_layout);
        if (searchViewLayout == null) {
            NotePadLog.error(DiagnosisFragment.TAG, "initSearchView, layout is null");
            return;
        }
        searchViewLayout.setBackgroundResource(R.color.notepad_fragment_background_color);
        SearchViewWrapper searchView = searchViewLayout.findViewById(R.id.real_search_view);
        int searchTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
        View searchTextView = searchView.findViewById(searchTextId);
        EditText editText = null;
        if (searchTextView instanceof EditText) {
            editText = (EditText) searchTextView;
            // Each text change either reloads the full list, for an empty key, or runs a keyword
            // search on a background thread.
            editText.addTextChangedListener(new TextWatcher() {
                // Holds the newest key typed; background results are used only if their key still
                // matches it.
                private String latestSearchKey = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    String searchStr = charSequence != null ? charSequence.toString() : "";
                    latestSearchKey = searchStr;
                    if (TextUtils.isEmpty(searchStr)) {
                        NotePadLog.info(DiagnosisFragment.TAG, "onTextChanged, search key is empty");
                        presenter.getAllNote(DiagnosisFragment.this, noteType, folderId,
                                             NotesUtils.getSortMode(hostActivity), false, false, true, null);
                    } else {
                        // The query and the folder lookup read the database, so they run off the
                        // main thread; only the list update is posted back.
                        ThreadManager.getInstance().submit(() -> searchByKeyword(searchStr));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                // Searches all notes for the key, loads the folders with status 1, and hands both
                // to the main thread.
                private void searchByKeyword(String searchKey) {
                    NotePadLog.info(DiagnosisFragment.TAG, "onTextChanged, query by search key");
                    QueryConditionsBean queryCondition = new QueryConditionsBean();
                    queryCondition.setQueryFlag(8);
                    queryCondition.setTag("all");
                    queryCondition.setSearchKey(searchKey);
                    List<EntityNoteBean> searchResult = new LocalSearchManager().search(queryCondition);
                    int folderType = 1;
                    List<EntityFolder> entityFolderList =
                            AppDatabase.getDatabase().folderDao().getFoldersByStatus(folderType);
                    ThreadManager.getInstance().postToMain(() -> {
                        // Drops stale results: if "ab" is searched and then "abc" is typed,
                        // results for "ab" that arrive later are ignored.
                        if (searchKey.equals(latestSearchKey)) {
                            refreshRecyclerList(searchResult, entityFolderList);
                        }
                    });
                }

                private void refreshRecyclerList(List<EntityNoteBean> searchResult,
                                                 List<EntityFolder> entityFolderList) {
                    setRecyclerList(searchResult, entityFolderList, 0, new ArrayList<>(), 0);
                }
            });
        }

        int searchCloseBtnId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        View closeBtn = searchView.findViewById(searchCloseBtnId);
        // The close button is wired only when both it and the text field were found, because its
        // handler clears that field.
        if (closeBtn instanceof ImageView && editText != null) {
            EditText finalEditText = editText;
            closeBtn.setOnClickListener(view -> onSearchCloseClick(finalEditText, view));
        }
    }

    /**
     * Order matters: initListView creates listView and the adapter, and initActionBar runs after
     * them.
     */
    private void initViews() {
        initSearchView();
        initListView();
        initActionBar();
    }

    /**
     * On screens that are not narrow the toolbar gets top padding equal to the status bar height;
     * on narrow screens the top padding is 0.
     */
    private void updateToolbarPadding() {
        if (toolbar == null) {
            return;
        }
        if (!CommonUtils2.isNarrowScreen(hostActivity)) {
            toolbar.setPadding(toolbar.getPaddingStart(), CommonUtils2.getStatusBarHeight(hostActivity),
                               toolbar.getPaddingEnd(), toolbar.getPaddingBottom());
            return;
        }
        toolbar.setPadding(toolbar.getPaddingStart(), 0, toolbar.getPaddingEnd(), toolbar.getPaddingBottom());
    }

    /**
     * Returns at once when nothing is selected. Otherwise it schedules the delayed dialog and
     * exports each selected note on a pool thread; each early return and the normal end of run
     * send MESSAGE_UPDATE_UI.
     */
    private void exportAllNotes() {
        if (CollectionUtils.isEmpty(selectedUuids)) {
            return;
        }
        handler.sendEmptyMessageDelayed(MESSAGE_LOAD_STYLE, LOADING_DIALOG_DELAY_TIME);
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker because the selection is read here, after the task
                // was queued.
                if (CollectionUtils.isEmpty(selectedUuids)) {
                    handler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    return;
                }
                // The notes are fetched by uuid in the order the DAO returns them, and that order
                // sets each file index.
                List<EntityNote> noteItemList = AppDatabase.getDatabase().noteDao().getNotesByUuids(selectedUuids.toArray(new String[0]));
                if (CollectionUtils.isEmpty(noteItemList)) {
                    handler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    return;
                }
                // The index counts every entry, null ones included, so skipped nulls leave gaps in
                // the file numbers.
                for (int index = 0; index < noteItemList.size(); index++) {
                    EntityNote item = noteItemList.get(index);
                    if (item == null) {
                        continue;
                    }
                    // Types 5 and 6 go through the JSON page and attachment export; every other
                    // type goes through the HTML path.
                    if (item.type == 5 || item.type == 6) {
                        try {
                            exportHandWriteNote(item, index);
                        } catch (JsonSyntaxException exception) {
                            NotePadLog.error(DiagnosisFragment.TAG, "dealHandWriteData JsonSyntaxException");
                        }
                    } else {
                        // exportContent is reset per note, so font conversion and the attachment
                        // line apply only to this note's HTML.
                        exportContent = item.htmlContent;
                        File file = FileUtils2.createFileIfAbsent(
                                hostActivity.getExternalFilesDir("noteStyleLog")
                                + "/notepad_diagnosis_" + index + ".txt");
                        // Font text is converted before the attachment JSON is prepended, so the
                        // JSON line is never searched for font text.
                        buildExportContent();
                        appendUuidAndAttachInfo(item);
                        saveTextFile2(getContext(), file, exportContent);
                    }
                }
                handler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }
        });
        // The host activity is closed by MESSAGE_UPDATE_UI once the background export completes.
    }

    /**
     * Replaces any dialog already showing with a new non-cancelable spinner. It is built even when
     * the fragment is not active, but shown only when NotesUtils.isActivityActive allows.
     */
    private void showWaitDialog(int messageId) {
        NotePadLog.info(DiagnosisFragment.TAG, "showWaitDialogForDiagnosis");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }
        waitDialog = new ProgressDialog(activity);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setMessage(getResources().getString(messageId));
        waitDialog.setCancelable(false);
        if (!NotesUtils.isActivityActive(this)) {
            return;
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Keeps the host activity for all later UI calls; initFragment checks that it was set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NotePadLog.info(DiagnosisFragment.TAG, "onCreateView");
        // Without a launch intent the activity is finished and no view is created.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
            return null;
        }
        rootView = inflater.inflate(R.layout.diagnosis_list, container, false);
        initFragment();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only type 0 is supported: it inflates the empty view if needed, tints the top drawable of
     * the "no notes" text, shows the placeholder and hides the list.
     */
    private void showEmptyView(int type) {
        NotePadLog.info(DiagnosisFragment.TAG, "showEmptyView,type=" + type);
        switch (type) {
            case 0:
                if (emptyView == null) {
                    initEmptyView();
                }

                if (emptyView != null) {
                    View noNotesView = emptyView.findViewById(R.id.no_notes_textview);
                    if (noNotesView instanceof HwTextView) {
                        TextView textView = (HwTextView) noNotesView;
                        // Index 1 of the relative compound drawables is the top one, the image
                        // above the text.
                        Drawable topDraw = textView.getCompoundDrawablesRelative()[1];
                        topDraw = CommonUtils2.tintDrawable(topDraw, getContext());
                        textView.setCompoundDrawablesRelative(null, topDraw, null, null);
                    }
                    setViewVisibility(emptyView, View.VISIBLE);
                } else {
                    NotePadLog.info(DiagnosisFragment.TAG, "showEmptyView mEmptyView is null");
                }
                setViewVisibility(listView, View.GONE);
                break;
            default:
                NotePadLog.warn(DiagnosisFragment.TAG, "showEmptyView,not supported type:" + type);
                break;
        }
    }

    /**
     * Sets the title to the plural "selected" string with the count, or to the "not selected" text
     * when the count is 0; for 3 items the plural for 3 is formatted with 3.
     */
    private void updateSelectedStates() {
        NotePadLog.info(DiagnosisFragment.TAG, "updateSelectedCountInTitle,count=" + selectedUuids.size());
        String titleStr;
        if (selectedUuids.size() > 0) {
            String plurals = getResources().getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618,
                                                              selectedUuids.size());
            // Locale.ROOT keeps the number formatting the same in every locale.
            titleStr = String.format(Locale.ROOT, plurals, selectedUuids.size());
        } else {
            titleStr = getResources().getString(R.string.ActionBar_MultiSelect_NotSelected);
        }
        hostActivity.getActionBar().setTitle(titleStr);
    }

    /**
     * True only when noteList exists and holds at least one note.
     */
    @Override
    public boolean hasData() {
        if (noteList == null) {
            return false;
        }
        return noteList.size() > 0;
    }

    /**
     * Lets the adapter draw each row's checkbox from selectedUuids when it binds.
     */
    @Override
    public boolean isItemChecked(String uuid) {
        return selectedUuids.contains(uuid);
    }

    /**
     * Folder and note click callbacks from the adapter are left empty; selection here comes
     * through the item touch listener set in initListView.
     */
    @Override
    public void onFolderItemClick(int mode, HwCheckBox hwCheckBox, View v, boolean press,
                                  boolean checkStatus) {
    }

    @Override
    public void onFoldersItemLongClick(int mode, HwCheckBox hwCheckBox, View v,
                                       boolean checkStatus) {
    }

    @Override
    public void onNotesItemClick(int mode, HwCheckBox hwCheckBox, View v, boolean press,
                                 boolean checkStatus, RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onNotesItemLongClick(int mode, HwCheckBox hwCheckBox, View v,
                                     boolean checkStatus) {
    }

    @Override
    public void onTouchMovingInCheckBox(boolean isTouchMoving) {
    }

    /**
     * Forwards checkCount as the list position and editClick as the checked state to
     * handleItemCheck.
     */
    @Override
    public void setListItemToggle(int checkCount, boolean editClick, boolean shouldUpdate) {
        handleItemCheck(checkCount, editClick);
    }

    @Override
    public void showDialogInNeed(int dialogId, int gotoEdit) {
    }

    @Override
    public void intentToPdf(EntityNoteBean entityNoteBean, Boolean isUpdateTitle,
                            AnimatedViews animatedViews) {
    }

    @Override
    public void intentToEditer(EntityNoteBean entityNoteBean, AnimatedViews animatedViews) {
    }

    @Override
    public void updateSearchUI(List<EntityNoteBean> resultList, List<SearchResultBean> noteContentResultList,
                               QueryConditionsBean queryConditions) {
    }

    /**
     * Presenter callback that refills noteList and the adapter with a new note list. The caller
     * must pass a non-null entitySubFolderList, since its size is logged. The empty placeholder is
     * shown only for an empty result with loadType 0; any other case goes through
     * handleLoadResult.
     */
    @Override
    public void setRecyclerList(List<EntityNoteBean> noteListData, List<EntityFolder> entityFolderList, int loadType,
                                List<EntityFolder> entitySubFolderList, int type) {
        NotePadLog.info(DiagnosisFragment.TAG, "setRecyclerList");
        // Results can arrive after the fragment is detached, as with a background search, so they
        // are dropped then.
        if (getActivity() == null || !isAdded()) {
            NotePadLog.error(DiagnosisFragment.TAG, "setRecyclerList activity is null or fragment is not added");
            return;
        }
        // The list is cleared and refilled in place because the adapter holds this same reference.
        noteList.clear();
        noteList.addAll(noteListData);
        if (recyclerAdapter != null) {
            recyclerAdapter.setCurFoldId("all_note");
            recyclerAdapter.getDatas().clear();
            recyclerAdapter.setNoteData(noteList);
        }
        boolean noData = noteList.size() == 0 ? true : false;
        NotePadLog.info(DiagnosisFragment.TAG,
                        "setRecyclerList mNotesListData size:" + noteList.size() + ",entitySubFolderList size:"
                                + entitySubFolderList.size());
        if (noData && loadType == 0) {
            handlerEmptyLoadResult(0);
        } else {
            handleLoadResult(0, entityFolderList);
        }
        handlerFinalLoaderResult();
    }

    @Override
    public void updateFavoriteStateUI() {
    }

    /**
     * Returns the model created in handleNoteData; null before initFragment has run.
     */
    @Override
    public BaseListViewModel getViewModel() {
        return listViewModel;
    }

    // Selected note uuids; duplicates are ignored.
    private class SelectedUuidList extends ArrayList<String> {
        /**
         * Refuses an element already in the list, so a uuid is stored at most once; for example,
         * adding "x" twice leaves one "x" and the second call returns false.
         */
        @Override
        public boolean add(String element) {
            if (contains(element)) {
                return false;
            }
            return super.add(element);
        }

        @Override
        public String remove(int index) {
            return super.remove(index);
        }

        /**
         * Removes the first entry equal to uuid and reports whether one was found; a null uuid
         * returns false without scanning.
         */
        public boolean removeUuid(String uuid) {
            if (uuid == null) {
                return false;
            }

            // An explicit iterator allows removing during the scan, and the method returns right
            // after the first match.
            for (Iterator it = this.iterator(); it.hasNext(); ) {
                String string = (String) it.next();
                if (uuid.equals(string)) {
                    it.remove();
                    return true;
                }
            }

            return false;
        }

        @Override
        public void clear() {
            super.clear();
        }
    }
}
