/*
 * Exposes one LiveData that forwards emissions from two database sources: the task list and the
 * alert list. The mediator is set up in the constructor and returned by getLiveDataList.
 */
package com.hihonor.notes.todo;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.hihonor.notes.db.AppDatabase;
import app.viewmodel.BaseListViewModel;

import java.util.List;

public class TaskViewModel extends BaseListViewModel {
    private final MediatorLiveData<List<?>> mMediatorLiveData;

    public TaskViewModel(Application application) {
        super(application);
        mMediatorLiveData = new MediatorLiveData<>();

        // The double cast lets the task and alert LiveData share the List<?> element type that the
        // mediator takes.
        LiveData<List<?>> taskLiveData =
                (LiveData<List<?>>) (LiveData<?>) AppDatabase.getDatabase().taskDao().getAllTasks();
        // Re-runs the alerts query each time the "alerts" table is marked changed. This gives
        // alerts a LiveData like the one the task DAO already returns.
        LiveData<List<?>> alertLiveData = (LiveData<List<?>>) (LiveData<?>) AppDatabase.getDatabase()
                .getInvalidationTracker().createLiveData(new String[]{"alerts"}, false,
                        () -> AppDatabase.getDatabase().alertsDao().getAllAlerts());

        // Each source change replaces the mediator's value, so observers receive either a task
        // list or an alert list, whichever changed last, and must handle both.
        mMediatorLiveData.addSource(taskLiveData, mMediatorLiveData::setValue);
        mMediatorLiveData.addSource(alertLiveData, mMediatorLiveData::setValue);
    }

    @Override
    public MediatorLiveData<List<?>> getLiveDataList() {
        return mMediatorLiveData;
    }

}
