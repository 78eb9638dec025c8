/*
 * Base of the selection pages: each subclass supplies its full-list loader and its search query,
 * and this class runs them and shows the result. The full list loads on a background task when the
 * view is created and whenever the filter becomes empty. A non-empty filter goes through the
 * shared search dispatcher, and the results are filtered before display. The presenter must be set
 * before the view is created; it supplies the scene and the preset and exclusion rules. All
 * results end in showNotes, which switches between the list and the empty view.
 */
package com.hihonor.notes.noteselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.ItemGapDecoration;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchCallback2;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 基类，全部，文本，手写不同页面的展示逻辑
 */
public abstract class NoteSelectFragment extends Fragment {

    private HwRecyclerView recyclerView;
    private NoteSelectModel presenter;
    private NoteSelectListAdapter adapter;
    private View contentLayout;
    private View emptyView;
    /**
     * Set by each subclass in onCreate to the index createFragment used for it, e.g. all 0,
     * favourites 3, card 4.
     */
    protected int pageType;
    /**
     * Last filter this page handled. It starts empty, so the first empty filter pushed by the
     * activity is ignored instead of causing a reload.
     */
    private String searchKey = "";

    /**
     * Copies each row into a new bean through syncFrom, in order. It expects a non-null list,
     * which the shown loaders return even when the context is gone.
     */
    private List<EntityNoteBean> toBeans(List<EntityListNote> entityListNotes) {
        List<EntityNoteBean> result = new ArrayList<>();
        for (EntityListNote entityListNote : entityListNotes) {
            EntityNoteBean bean = new EntityNoteBean();
            bean.syncFrom(entityListNote);
            result.add(bean);
        }
        return result;
    }

    protected abstract QueryConditionsBean buildQuery(String key);

    /**
     * Filtering runs inside the callback, and only the display step is posted to the main thread.
     * In scene 1, the uuids of notes whose delete flag is 1 are collected first and then removed
     * from both lists, e.g. a deleted note "b" takes out every note and result bean with uuid "b".
     */
    private void querySearch(QueryConditionsBean query, final int scene) {
        MagicSearchDispatcher.getInstance().getQueryManager().query(query, new SearchCallback2() {
            private void dispatchResult(List<EntityNoteBean> entityNotes,
                                        List<SearchResultBean> resultBeans, QueryConditionsBean query) {
                refreshSearchResult(entityNotes, resultBeans, query);
            }

            @Override
            public void onSuccess(List<EntityNoteBean> entityNotes, List<SearchResultBean> resultBeans,
                                  QueryConditionsBean query) {
                if (scene == 1) {
                    if (entityNotes != null) {
                        // 过滤掉已删除的
                        Set<String> delNotes = entityNotes.stream()
                                .filter(note -> note.getDeleteFlag() == 1)
                                .map(EntityNote::getUuid)
                                .collect(Collectors.toSet());
                        entityNotes.removeIf(note -> delNotes.contains(note.getUuid()));

                        if (resultBeans != null) {
                            resultBeans.removeIf(item -> delNotes.contains(item.getUuid()));
                        }
                    }
                }
                ThreadManager.getInstance().postToMain(
                        () -> dispatchResult(entityNotes, resultBeans, query));
            }
        });
    }

    /**
     * 是否存在可选的笔记
     *
     * @param entityNoteBeans 笔记列表
     * @return true:存在可选的笔记，false:不存在可选的笔记
     */
    private boolean hasUnselectedNotes(List<EntityNoteBean> entityNoteBeans) {
        // An empty or null list has nothing to select, and without a presenter every note counts
        // as selectable. Otherwise one uuid outside the presenter's exclude list is enough, e.g.
        // notes a and b with both excluded give false.
        if (CollectionUtils.isEmpty(entityNoteBeans)) {
            return false;
        }
        if (presenter == null) {
            return true;
        }
        ArrayList<String> allSelectedKeywords = presenter.getExcludeUuids();
        for (EntityNoteBean item : entityNoteBeans) {
            String key = item.getUuid();
            if (!allSelectedKeywords.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询数据
     */
    private void loadNotes() {
        // loadNoteData runs on the executor with the presenter's scene and preset flag, so the
        // presenter must already be set; onPostExecute converts the rows and shows them.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void,
                Void, List<EntityListNote>>() {
            @Override
            protected List<EntityListNote> doInBackground(Void... voids) {
                return loadNoteData(presenter.getScene(), presenter.isExcludePreset());
            }

            @Override
            protected void onPostExecute(List<EntityListNote> result) {
                List<EntityNoteBean> entityNoteBeans = toBeans(result);
                showNotes(entityNoteBeans);
            }
        });
    }

    /**
     * Returns the page's full, unfiltered list; it is called from the background task.
     */
    protected abstract List<EntityListNote> loadNoteData(int scene, boolean excludePreset);

    /**
     * 界面更新
     *
     * @param entityNotes          需要处理的笔记列表
     * @param searchResultBeans    搜索结果列表
     * @param queryConditionsBean  查询条件
     */
    private void refreshSearchResult(List<EntityNoteBean> entityNotes,
                                     List<SearchResultBean> searchResultBeans, QueryConditionsBean queryConditionsBean) {
        NotePadLog.info("NoteSelectFragment", "updateSearchUI");
        // A result arriving after the fragment has left its activity is dropped.
        if (getActivity() == null || !isAdded()) {
            NotePadLog.error("NoteSelectFragment",
                    "updateSearchUI activity is null or fragment is not added");
            return;
        }
        // When the presenter excludes presets, notes with a default-note marker are removed, and
        // in scene 1 handwriting notes are removed too; a null list leaves the screen unchanged.
        if (entityNotes != null) {
            if (presenter != null) {
                if (presenter.isExcludePreset()) {
                    entityNotes.removeIf(item -> item.defaultNote != null);
                }
            }

            if (presenter != null) {
                if (presenter.getScene() == 1) {
                    entityNotes.removeIf(EntityNoteBean::isHandWriting);
                }
            }
            showNotes(entityNotes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a presenter no view is created and nothing is loaded.
        if (presenter == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.note_select_layout,
                container, false);
        recyclerView = rootView.findViewById(
                R.id.note_select_recyclerview);
        contentLayout = rootView.findViewById(R.id.note_select_recycler_layout);
        emptyView = rootView.findViewById(R.id.note_select_empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoteSelectListAdapter(getContext(),
                presenter);
        ItemGapDecoration itemGapDecoration = new ItemGapDecoration();
        itemGapDecoration.setOffSet(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.dimen_na_2dp));
        recyclerView.addItemDecoration(itemGapDecoration);
        recyclerView.setAdapter(adapter);

        // Each new view starts from the full list.
        loadNotes();
        return rootView;
    }

    public void onSearchTextChanged(String filterText, int scene) {
        // Repeated text is ignored. An empty filter cancels the running list query and reloads the
        // full list. Any other filter also cancels the running query first and then builds the
        // subclass query.
        if (TextUtils.equals(filterText, searchKey)) {
            return;
        }

        searchKey = filterText;
        if (TextUtils.isEmpty(filterText)) {
            QueryTaskManager.getInstance().cancelCurrentListTask();
            loadNotes();
            return;
        }

        QueryTaskManager.getInstance().cancelCurrentListTask();

        QueryConditionsBean query = buildQuery(filterText);
        // While the search index is syncing, the query runs 100 ms later on a background thread.
        if (SearchIndexManager.getInstance().isSyncing() && !TextUtils.isEmpty(filterText)) {
            NotePadLog.info("NoteSelectFragment", "is syncing, delay.");
            ThreadManager.getInstance().postDelayedToBackground(new Runnable() {
                @Override
                public void run() {
                    // A search cleared or changed during the delay is not run.
                    if (TextUtils.equals(filterText, searchKey)) {
                        querySearch(query, scene);
                    }
                }
            }, 100);
        } else {
            querySearch(query, scene);
        }
    }

    public void showNotes(List<EntityNoteBean> entityNotesBeans) {
        // A null list is ignored. emptyView and contentLayout are used unchecked, so onCreateView
        // must have run. The adapter gets the list even when the empty view is shown, e.g. when
        // all its notes are excluded.
        if (entityNotesBeans != null) {
            if (hasUnselectedNotes(entityNotesBeans)) {
                emptyView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.updateData(entityNotesBeans);
            }
        }
    }

    public void updateSelectedKeyword(String keyword, int status) {
        // Pages whose view is not built yet have no adapter and skip the update.
        if (adapter != null) {
            adapter.updateItemState(keyword, status);
        }
    }

    /**
     * Must be called before the view is created; createFragment does this for every page.
     */
    public void setPresenter(NoteSelectModel presenter) {
        this.presenter = presenter;
    }

}
