/*
 * Checks DataBindingMultiTypeAdapter with one BindingItemDelegate registered for String. It covers
 * binding data and position into the item's binding, the delegate's click listener and getItemAt
 * past the end. RecordingBinding keeps whatever setData and setPosition receive, and
 * StringDelegate builds that binding over a FrameLayout without inflating a layout. The
 * RecyclerView is measured and laid out by hand, so view holders exist for the test to inspect.
 */
package com.caltezo.multitype.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltezo.multitype.databinding.adapter.BindingItemDelegate;
import com.caltezo.multitype.databinding.frame.FrameBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBindingListTest {

    /** FrameBinding that keeps what it was bound to. */
    static class RecordingBinding extends FrameBinding {
        Object data;
        int position = -1;

        RecordingBinding(Context context) {
            // tagged() runs while the constructor arguments are evaluated, so the root already
            // carries its tag when the FrameBinding constructor gets it.
            super(null, tagged(new FrameLayout(context)));
        }

        private static View tagged(View root) {
            root.setTag("layout/binded_item_template_0");
            return root;
        }

        @Override public void setData(Object data) { this.data = data; }

        @Override public void setPosition(int position) { this.position = position; }
    }

    /** Builds its binding directly, as DataBindingUtil would through the app's layout table. */
    static class StringDelegate extends BindingItemDelegate<String, RecordingBinding> {
        @Override protected BindingViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            RecordingBinding binding = new RecordingBinding(parent.getContext());
            return new BindingViewHolder<>(binding.getRoot(), binding);
        }

        /**
         * Layout id 0 is never inflated, because createViewHolder above builds the view itself.
         */
        @Override protected int getLayoutId() { return 0; }
    }

    @Test
    public void bindsItemsWithPositionAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringDelegate delegate = new StringDelegate();
        int[] clicked = {-1};
        delegate.setClickListener((parent, view, position) -> clicked[0] = position);
        DataBindingMultiTypeAdapter adapter = new DataBindingMultiTypeAdapter();
        adapter.register(String.class, delegate);
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setItems(items);
        // The same list is set twice; position 1 below must still hold "b".
        adapter.setItems(items);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A RecyclerView creates and binds holders only during layout; without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 500);

        BindingViewHolder<RecordingBinding> holder = (BindingViewHolder<RecordingBinding>) list.findViewHolderForAdapterPosition(1);
        assertEquals("b", holder.getBinding().data);
        assertEquals(1, holder.getBinding().position);
        holder.itemView.performClick();
        assertEquals(1, clicked[0]);
        assertEquals("b", adapter.getItemAt(1));
        // With two items, index 2 is past the end and getItemAt returns null there, with no
        // exception.
        assertEquals(null, adapter.getItemAt(2));
    }
}
