package android.databinding;

import android.view.View;

/**
 * The mapper that the data-binding compiler generates per app (runtime 1.3.1 creates it with
 * new DataBinderMapper()). It hands over to the app's layout table DataBinderMapperImpl when that
 * class is in the build, and knows no layout otherwise.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    private final DataBinderMapper impl = getClass() == DataBinderMapper.class ? loadImpl() : null;

    private static DataBinderMapper loadImpl() {
        try {
            return (DataBinderMapper) Class.forName("android.databinding.DataBinderMapperImpl").newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return impl == null ? null : impl.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return impl == null ? null : impl.getDataBinder(bindingComponent, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl == null ? 0 : impl.getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return impl == null ? null : impl.convertBrIdToString(id);
    }
}
