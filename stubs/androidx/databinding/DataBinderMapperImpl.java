/*
 * Stand-in for the app's generated androidx.databinding.DataBinderMapperImpl (the data binding compiler is not run
 * here): it binds no layout of its own and hands on to the mappers of the modules whose bindings the tree holds
 * (com.hihonor.office.aigc's: the assistant's office_aigc_layout and its picture layouts).
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>();
        result.add(new com.hihonor.office.aigc.DataBinderMapperImpl());
        return result;
    }
}
