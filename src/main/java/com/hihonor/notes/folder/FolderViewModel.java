/*
 * Exposes all folders from the database folder DAO through a MediatorLiveData that list screens
 * observe via getLiveDataList.
 */
package com.hihonor.notes.folder;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.hihonor.notes.db.AppDatabase;

import java.util.List;

import app.viewmodel.BaseListViewModel;

public class FolderViewModel extends BaseListViewModel {

    private final MediatorLiveData<List<?>> mMediatorLiveData = new MediatorLiveData<>();

    public FolderViewModel(Application application) {
        super(application);
        LiveData data = AppDatabase.getDatabase().folderDao().getAll();

        // The DAO query is the mediator's only source, and it is observed only while the mediator
        // itself has active observers.
        mMediatorLiveData.addSource(data, mMediatorLiveData::o);
    }

    @Override
    public MediatorLiveData<List<?>> getLiveDataList() {
        return mMediatorLiveData;
    }
}
