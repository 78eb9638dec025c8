package com.hihonor.notes.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * A list screen's view model: the live list of rows the screen observes.
 */
public abstract class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }

    public abstract LiveData<List<?>> getLiveDataList();
}
