/*
 * Checks SelectionManager's two modes over an adapter that reports five items and creates no
 * views. The checker passed to the constructor gets a position and decides whether it may be
 * selected.
 */
package com.caltezo.multitype.selection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionManagerTest {

    /**
     * Only the item count matters here; no holder is ever created or bound.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
        @Override public int getItemCount() { return 5; }
    };

    @Test
    public void singleModeKeepsOneAndCheckerVetoes() {
        // The checker refuses position 3 and allows every other position.
        SelectionManager<RecyclerView.ViewHolder> m = new SelectionManager<>(Selectable.Mode.Single, adapter, p -> p != 3);
        m.setSelected(1, true);
        // In single mode, selecting 2 drops the earlier selection of 1.
        m.setSelected(2, true);
        assertFalse(m.isSelected(1));
        assertTrue(m.isSelected(2));
        // A refused selection returns false and leaves position 3 unselected.
        assertFalse(m.setSelected(3, true));
        assertFalse(m.isSelected(3));
    }

    @Test
    public void multipleModeKeepsAllUntilCleared() {
        SelectionManager<RecyclerView.ViewHolder> m = new SelectionManager<>(Selectable.Mode.Multiple, adapter, p -> true);
        m.setSelected(1, true);
        m.setSelected(2, true);
        assertTrue(m.isSelected(1) && m.isSelected(2));
        m.clearSelection();
        assertFalse(m.isSelected(1) || m.isSelected(2));
    }
}
