/*
 * Republishes the LiveData from noteDao().getAll() through a MediatorLiveData, so getLiveDataList
 * observers receive each list the DAO emits.
 */
package com.hihonor.notes.note;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.viewmodel.BaseListViewModel;

import com.hihonor.notes.db.AppDatabase;

import java.util.List;

/**
 * Viewmodel for note
 *
 */
public class NoteViewModel extends BaseListViewModel {
    private final MediatorLiveData<List<?>> mMediatorLiveData = new MediatorLiveData<>();

    /**
     * Constructor
     *
     * @param application Application
     */
    public NoteViewModel(Application application) {
        super(application);
        LiveData liveDataNote = AppDatabase.getDatabase().noteDao().getAll();
        // The source is registered once in the constructor, and every emitted value is passed on
        // unchanged.
        mMediatorLiveData.addSource(liveDataNote, mMediatorLiveData::setValue);
    }

    @Override
    public MediatorLiveData<List<?>> getLiveDataList() {
        return mMediatorLiveData;
    }
}
