/*
 * Gives a demo screen typed access to its tab layouts, radio buttons, switches and buttons. The
 * binding holds no variables and drives no view properties. Construction maps fifteen ids plus the
 * root into a sixteen-slot array, casts each slot to its field, and then invalidates once. Every
 * later rebind only clears the single dirty bit under the lock, so hasPendingBindings turns false
 * after the first pass and stays false until invalidateAll runs again. Callers use the public
 * fields directly to attach tabs, listeners and so on.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.caltezo.okex.R;

public class ComponentDemoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Initial all-ones value; the constructor's invalidateAll resets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final Button btnLeft;
    @NonNull
    public final Button btnMiddle;
    @NonNull
    public final Button btnRight;
    @NonNull
    public final RadioButton radioButton1;
    @NonNull
    public final RadioButton radioButton2;
    @NonNull
    public final RadioButton radioButton3;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final SwitchCompat switch1;
    @NonNull
    public final SwitchCompat switch2;
    @NonNull
    public final TabLayout greenTabLayout;
    @NonNull
    public final TabLayout greenScrollableTabLayout;
    @NonNull
    public final TabLayout primaryTabLayout;
    @NonNull
    public final TabLayout primaryScrollableTabLayout;
    @NonNull
    public final Button alertButton;
    @NonNull
    public final Button bottomSheetButton;
    @NonNull
    public final Button okAlertButton;

    static {
        // Slots 1–15 follow the order of these puts, and each cast in the constructor must use the
        // matching number. For example, tab_layout_green is 3, so greenTabLayout reads
        // bindings[3], and tv_alert is 10, so alertButton reads bindings[10].
        sViewsWithIds.put(R.id.tab_layout_primary, 1);
        sViewsWithIds.put(R.id.tab_layout_primary_scrollable, 2);
        sViewsWithIds.put(R.id.tab_layout_green, 3);
        sViewsWithIds.put(R.id.tab_layout_green_scrollable, 4);
        sViewsWithIds.put(R.id.rb_1, 5);
        sViewsWithIds.put(R.id.rb_2, 6);
        sViewsWithIds.put(R.id.rb_3, 7);
        sViewsWithIds.put(R.id.switch_1, 8);
        sViewsWithIds.put(R.id.switch_2, 9);
        sViewsWithIds.put(R.id.tv_alert, 10);
        sViewsWithIds.put(R.id.tv_ok_alert, 11);
        sViewsWithIds.put(R.id.tv_bottom_sheet_dialog, 12);
        sViewsWithIds.put(R.id.btn_left, 13);
        sViewsWithIds.put(R.id.btn_middle, 14);
        sViewsWithIds.put(R.id.btn_right, 15);
    }

    public ComponentDemoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Sixteen slots: the root at 0 plus the fifteen ids above. Adding a view means adding a
        // put, raising this count and adding a cast at the new index.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.btnLeft = (Button) bindings[13];
        this.btnMiddle = (Button) bindings[14];
        this.btnRight = (Button) bindings[15];
        this.radioButton1 = (RadioButton) bindings[5];
        this.radioButton2 = (RadioButton) bindings[6];
        this.radioButton3 = (RadioButton) bindings[7];
        // Slot 0 is the root, a NestedScrollView located by its tag, which is cleared right after
        // lookup.
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.switch1 = (SwitchCompat) bindings[8];
        this.switch2 = (SwitchCompat) bindings[9];
        // The field names do not follow the id order: the green tab layouts are slots 3 and 4,
        // while the primary ones are 1 and 2.
        this.greenTabLayout = (TabLayout) bindings[3];
        this.greenScrollableTabLayout = (TabLayout) bindings[4];
        this.primaryTabLayout = (TabLayout) bindings[1];
        this.primaryScrollableTabLayout = (TabLayout) bindings[2];
        this.alertButton = (Button) bindings[10];
        this.bottomSheetButton = (Button) bindings[12];
        this.okAlertButton = (Button) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit covers all state, because there are no variables that could need finer
            // flags.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as set, yet no value is stored anywhere.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Super received 0 observed fields, so no change ever reaches here with work to do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // No view is updated in this pass, so its only effect is clearing the bit that
        // hasPendingBindings reports.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
