/*
 * Goes through every field of the app's R.layout, looks up each one in the generated
 * DataBinderMapper, and skips layouts it does not know. For each known layout it checks that the
 * id matches, inflates it through DataBindingUtil, and asserts that every public View or
 * ViewDataBinding field of the binding is non-null. The count of layouts bound must then equal 62.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.okex.AppModules;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout the data-binding table knows inflates through DataBindingUtil with all its views bound. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {

    @Test
    public void everyBindingLayoutInflatesAndBinds() throws Exception {
        // The app modules are started by hand only when Robolectric runs with the plain
        // Application class, which would not start them itself.
        if (RuntimeEnvironment.getApplication().getClass() == Application.class) AppModules.INSTANCE.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        DataBinderMapper table = new DataBinderMapper();
        int bound = 0;
        for (Field layout : com.caltezo.okex.R.layout.class.getFields()) {
            // The mapper's key is the layout name with the "layout/" prefix and the "_0" suffix. A
            // layout without data binding gives 0.
            int id = table.getLayoutId("layout/" + layout.getName() + "_0");
            if (id == 0) continue;
            assertEquals(layout.getName(), layout.getInt(null), id);
            // The FrameLayout supplies layout params for the root, but with attachToRoot set to
            // false the view is not added to it.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, new FrameLayout(activity), false);
            assertNotNull(layout.getName(), binding);
            // every view (and included layout) the binding names is bound
            for (Field view : binding.getClass().getFields()) {
                if (View.class.isAssignableFrom(view.getType()) || ViewDataBinding.class.isAssignableFrom(view.getType())) {
                    assertNotNull(layout.getName() + "." + view.getName(), view.get(binding));
                }
            }
            bound++;
        }
        // The exact total means that adding or removing a data-binding layout requires changing
        // 62.
        assertEquals(62, bound);
    }
}
