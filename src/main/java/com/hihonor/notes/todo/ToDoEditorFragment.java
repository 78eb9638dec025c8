/*
 * Builds the detail views in onCreateView, then starts the load once the view exists; the
 * presenter hands the loaded task to dataLoadCompleted. All later actions work on the one held
 * task and do nothing while it is still null. Title, body and importance are written only when
 * they differ from the task, on pause or on S. Reminder and folder picks are written to the task
 * and the presenter right away. Folder lookups run on ThreadManager and are posted back through
 * titleView, and the host is told to refresh through CallBacks after each write.
 */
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
import android.widget.TextView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.notes.main.fragment.detail.base.FragmentCallback;
import com.hihonor.notes.note.edit.ui.EditTagPopupWindow;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.notes.todo.presenter.TodoPresenter;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import logging2.NotePadLog;

/**
 * Detail screen of a to-do in the new task format. It loads the task named by the intent (its uuid,
 * or the id of the reminder notification that was tapped) through {@link TodoDataListPresenter},
 * shows its title, description and importance, and saves the edits when it is paused or on the
 * save shortcut. Its reminder row picks a time reminder and its folder spinner moves the to-do to
 * another to-do folder; both are stored at once, as the older editor did.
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

    /**
     * Gets this fragment and the intent with each load request, so the result can come back to
     * dataLoadCompleted.
     */
    private final TodoDataListPresenter presenter = new TodoDataListPresenter();
    private CallBacks callbacks;
    /**
     * Set only by setIntent with a non-null intent. Once set, it takes precedence over the
     * activity's intent on every later load.
     */
    private Intent pendingIntent;
    /**
     * Null until a load finds a task. Edits mutate this same object, which is then passed whole to
     * the presenter to store.
     */
    private EntityTask task;
    private View coverLayout;
    private ScrollView scrollView;
    private HwToolbar toolbar;
    private EditText titleView;
    private EditText descriptionView;
    private Switch importanceView;
    private TextView reminderText;
    /**
     * The layout's own reminder text, captured before any task is shown. It is restored whenever
     * the task has no time reminder.
     */
    private CharSequence defaultReminderText;
    private TextView categoryText;
    private HwDateAndTimePickerDialog timePickerDialog;
    private EditTagPopupWindow folderPopup;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Callbacks are set only when the activity implements CallBacks; otherwise every refresh
        // after a write is skipped.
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
        reminderText = rootView.findViewById(R.id.reminder_type_text);
        defaultReminderText = reminderText.getText();
        categoryText = rootView.findViewById(R.id.category_select_text);
        rootView.findViewById(R.id.add_reminders_group).setOnClickListener(view -> showTimePicker());
        rootView.findViewById(R.id.reminder_type_layout).setOnClickListener(view -> showTimePicker());
        rootView.findViewById(R.id.spinner_down).setOnClickListener(view -> showFolderPopup());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Loading starts only after onCreateView has found the views, because dataLoadCompleted
        // writes into them.
        loadTodoData();
    }

    @Override
    public void onPause() {
        // Saves before super.onPause, while the edit fields still hold what the user typed.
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
        // A non-empty uuid wins. The notification id is read only when the uuid is missing, and an
        // id of 0 or below loads nothing, leaving the views as inflated.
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
        // The load can finish after the fragment is detached or before its views exist; in that
        // case the task is not even kept.
        if (!isAdded() || titleView == null) {
            return;
        }
        task = entityTask;
        titleView.setText(entityTask.title);
        descriptionView.setText(entityTask.body);
        // As in the list, importance 1 is a plain to-do and any other value an important one.
        importanceView.setChecked(entityTask.importance != 1);
        showReminder();
        // The folder is read off the main thread, and its name is posted back through titleView.
        // showFolder checks isAdded again because the fragment may be gone by then.
        ThreadManager.getInstance().submit(() -> {
            EntityFolder folder = AppDatabase.getDatabase().folderDao().getFolderByUuid(entityTask.folderUuid);
            titleView.post(() -> showFolder(folder));
        });
    }

    private void showReminder() {
        // Only reminder type 1 with a positive time shows a formatted time. For example, type 1
        // with time 0 falls back to the default text.
        if (task.reminderType == 1 && task.reminderTime > 0) {
            reminderText.setText(Reminder.formatTimeInfo(getContext(), task.reminderTime));
        } else {
            reminderText.setText(defaultReminderText);
        }
    }

    private void showFolder(EntityFolder folder) {
        if (isAdded() && folder != null) {
            categoryText.setText(FolderDataController.getDefaultFolderName(getContext(), folder.uuid,
                    folder.displayName));
        }
    }

    /**
     * The time reminder's picker, opening on the stored time; the earliest time it offers is a minute after now.
     */
    private void showTimePicker() {
        // Also does nothing while the activity is finishing, so no dialog is shown over a closing
        // screen.
        if (task == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        timePickerDialog = TodoPresenter.newTimePicker(getActivity(),
                new HwDateAndTimePickerDialog.OnButtonClickCallback() {
                    @Override
                    public void onPositiveButtonClick(HwDateAndTimePicker view) {
                        onDateSet(view.getYear(), view.getMonth(), view.getDayOfMonth(), view.getHour(),
                                view.getMinute());
                    }

                    @Override
                    public void onNegativeButtonClick(HwDateAndTimePicker view) {
                    }
                }, task.reminderTime > 0 ? task.reminderTime : null);
        timePickerDialog.show();
    }

    private void onDateSet(int year, int month, int day, int hour, int minute) {
        // Builds a time reminder from the picker's fields as given. Its type, time, data and
        // location replace all four stored reminder fields, so a previous location is overwritten.
        Reminder reminder = TodoPresenter.newTimeReminder(year, month, day, hour, minute);
        task.reminderType = reminder.getType();
        task.reminderTime = reminder.getStartTime();
        task.reminderData = reminder.getFormattedAddress();
        task.location = reminder.getLocationStr();
        showReminder();
        // Stored at once instead of waiting for onPause, because saveTodo only compares title,
        // body and importance and would not notice a reminder change.
        presenter.updateTodoData(task);
        if (callbacks != null) {
            callbacks.refreshTodoFragment();
        }
    }

    /**
     * The to-do folders under the spinner; a pick moves the to-do there, as the list's move does.
     */
    private void showFolderPopup() {
        if (task == null || getActivity() == null) {
            return;
        }
        ThreadManager.getInstance().submit(() -> {
            // The query runs off the main thread, and the popup is opened on it by posting through
            // titleView.
            List<EntityFolder> folders = AppDatabase.getDatabase().folderDao().getFoldersByStatus(2);
            titleView.post(() -> openFolderPopup(folders));
        });
    }

    private void openFolderPopup(List<EntityFolder> folders) {
        if (!isAdded() || getView() == null) {
            return;
        }
        // Each open builds a new popup, so one that is still showing is closed first to keep two
        // from stacking.
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
        View spinner = getView().findViewById(R.id.spinner_down);
        folderPopup = new EditTagPopupWindow(getActivity(), String.valueOf(categoryText.getText()), 0, 0);
        folderPopup.setFoldTitle(String.valueOf(categoryText.getText()));
        folderPopup.setOnPopupWindowClickLister(this::onFolderSelected);
        // The popup is given the task's current folder uuid and the size of this fragment's view.
        folderPopup.initWebNoteTag(folders, task.folderUuid, true, getView().getHeight(), getView().getWidth());
        folderPopup.showAsDropDown(spinner);
    }

    private void onFolderSelected(EntityFolder folder) {
        // The create-folder row comes as a marker folder of view type 1010; the popup opens the create screen itself.
        if (folder == null || folder.viewType == 1010 || task == null) {
            return;
        }
        // The held task is updated first, so the folder it carries into later updateTodoData calls
        // matches what was just stored.
        task.folderUuid = folder.uuid;
        showFolder(folder);
        // The presenter takes a list of uuids; this passes a mutable list holding only this task's
        // uuid.
        presenter.updateTaskFolderByUuid(new ArrayList<>(Collections.singletonList(task.uuid)), folder.uuid);
        folderPopup.dismiss();
        if (callbacks != null) {
            callbacks.refreshTodoFragment();
        }
    }

    private void saveTodo() {
        if (task == null || titleView == null) {
            return;
        }
        String title = titleView.getText().toString();
        String body = descriptionView.getText().toString();
        int importance = importanceView.isChecked() ? 2 : 1;
        // Null or empty stored text counts as "", so an untouched task whose title is null is not
        // rewritten. For example, stored importance 3 shows as checked, and unchanged text with
        // the switch unchanged returns here.
        if (Objects.equals(title, TextUtils.isEmpty(task.title) ? "" : task.title)
                && Objects.equals(body, TextUtils.isEmpty(task.body) ? "" : task.body)
                && importanceView.isChecked() == (task.importance != 1)) {
            return;
        }
        task.title = title;
        task.body = body;
        // Once any field changes, importance is stored as 2 or 1. A stored 3 with the switch left
        // on therefore becomes 2 when only the title is edited.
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
        // Any key event whose code is S saves. Other keys return false so the host can handle
        // them.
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
        // Key events reach this screen only through onKeyDown, so this path always reports them as
        // unhandled.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null intent keeps the pending one, so the load repeats with the previous intent.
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
        // This and the other view setters below check for null, because the host may call them
        // before onCreateView has found the views.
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
