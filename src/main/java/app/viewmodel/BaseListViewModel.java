/*
 * Abstract base for AndroidViewModels that expose a list as LiveData. Subclasses say which list to
 * observe through getLiveDataList, and the constructor only passes the Application on to
 * AndroidViewModel.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * 提供可观察数据集的ViewModel基类
 */
public abstract class BaseListViewModel extends AndroidViewModel {
    /**
     * BaseListViewModel构造函数
     *
     * @param application 当前应用程序的实例
     */
    public BaseListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 子类重写此方法定义希望观察的liveData数据集
     *
     * @return 子类希望观察的liveData数据集
     */
    public abstract LiveData<List<?>> getLiveDataList();
}
