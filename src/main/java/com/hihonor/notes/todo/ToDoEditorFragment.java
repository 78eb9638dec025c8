package com.hihonor.notes.todo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.notes.main.fragment.detail.base.FragmentCallback;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;

import java.util.Objects;

import logging2.NotePadLog;

/**
 * Detail screen of a to-do in the new task format. It loads the task named by the intent (its uuid,
 * or the id of the reminder notification that was tapped) through {@link TodoDataListPresenter},
 * shows its title, description and importance, and saves the edits when it is paused or on the
 * save shortcut.
 */
public class ToDoEditorFragment extends Fragment implements FragmentCallback {
    private static final String TAG = "ToDoEditorFragment";

    /**
     * The hosting screen, told when the to-do list or the layout around the detail must refresh.
     */
    public interface CallBacks {
        void refreshTodoFragment();

        void refreshLayoutOnFrament();
    }

    private final TodoDataListPresenter presenter = new TodoDataListPresenter();
    private CallBacks callbacks;
    private Intent pendingIntent;
    private EntityTask task;
    private View coverLayout;
    private ScrollView scrollView;
    private HwToolbar toolbar;
    private EditText titleView;
    private EditText descriptionView;
    private Switch importanceView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setBacks(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.todo_edit_layout, group, false);
        coverLayout = rootView.findViewById(R.id.cover_layout);
        scrollView = rootView.findViewById(R.id.scroll_view);
        toolbar = rootView.findViewById(R.id.hwtoolbar_todo_setup);
        titleView = rootView.findViewById(R.id.title);
        descriptionView = rootView.findViewById(R.id.description);
        importanceView = rootView.findViewById(R.id.is_importance_btn);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        loadTodoData();
    }

    @Override
    public void onPause() {
        saveTodo();
        super.onPause();
    }

    private Intent getEditorIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent();
    }

    private void loadTodoData() {
        Intent intent = getEditorIntent();
        if (intent == null) {
            return;
        }
        String uuid = IntentUtils.getStringExtraWithDefault(intent, "todo_data_uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            presenter.getByUuid(this, uuid, intent);
            return;
        }
        long notifyId = IntentUtils.getLongExtra(intent, "notifidationId", 0L);
        if (notifyId > 0) {
            presenter.getTodoDataByNotifyId(this, notifyId, intent);
        }
    }

    /**
     * Shows the task that the presenter loaded; a null task (not found) leaves the views as they are.
     */
    public void dataLoadCompleted(EntityTask entityTask, Intent intent) {
        if (entityTask == null) {
            NotePadLog.warn(TAG, "dataLoadCompleted task not found");
            return;
        }
        if (!isAdded() || titleView == null) {
            return;
        }
        task = entityTask;
        titleView.setText(entityTask.title);
        descriptionView.setText(entityTask.body);
        // As in the list, importance 1 is a plain to-do and any other value an important one.
        importanceView.setChecked(entityTask.importance != 1);
    }

    private void saveTodo() {
        if (task == null || titleView == null) {
            return;
        }
        String title = titleView.getText().toString();
        String body = descriptionView.getText().toString();
        int importance = importanceView.isChecked() ? 2 : 1;
        if (Objects.equals(title, TextUtils.isEmpty(task.title) ? "" : task.title)
                && Objects.equals(body, TextUtils.isEmpty(task.body) ? "" : task.body)
                && importanceView.isChecked() == (task.importance != 1)) {
            return;
        }
        task.title = title;
        task.body = body;
        task.importance = importance;
        presenter.updateTodoData(task);
        if (callbacks != null) {
            callbacks.refreshTodoFragment();
        }
    }

    /**
     * The save shortcut (S key) that the hosting activity forwards.
     */
    public boolean onKeyDown(KeyEvent event) {
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_S) {
            return false;
        }
        saveTodo();
        return true;
    }

    public HwToolbar getActionBar() {
        return toolbar;
    }

    @Override
    public MainFragmentManager.TaskDetailType getDetailsType() {
        return MainFragmentManager.TaskDetailType.NEW_TASK;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isAdd() {
        return isAdded();
    }

    @Override
    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        loadTodoData();
    }

    @Override
    public void setIntent(Intent intent) {
        if (intent != null) {
            pendingIntent = intent;
        }
    }

    @Override
    public void setBacks(Activity activity) {
        if (activity instanceof CallBacks) {
            callbacks = (CallBacks) activity;
        }
    }

    @Override
    public void setSplitActionBarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    @Override
    public void showConver(boolean isShow) {
        if (coverLayout != null) {
            coverLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setScrollPadding(int start, int top, int end, int bottom) {
        if (scrollView != null) {
            scrollView.setPaddingRelative(start, top, end, bottom);
        }
    }
}
