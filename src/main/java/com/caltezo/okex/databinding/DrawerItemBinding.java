/*
 * Shows a DrawerItem's title in a single TextView that is itself the layout root. setVariable
 * routes variable id 26 to setDrawerItem, which records dirty bit 0x1 and schedules a rebind;
 * invalidateAll records 0x2 instead. executeBindings takes and clears those bits under the lock
 * and writes the title when either bit is present.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.wiget.drawer.DrawerItem;

public class DrawerItemBinding extends ViewDataBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final TextView textView;
    @Nullable
    private DrawerItem drawerItem;
    private long dirtyFlags = -1L;


    public DrawerItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // With no id map and no includes, the single bindings slot holds the root view, which here
        // is the TextView.
        Object[] bindings = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        this.textView = (TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int fieldId, @Nullable Object value) {
        boolean _valueSet = true;
        // Any other id returns false, so a caller setting variables by id learns that this binding
        // does not hold it. A value that is not a DrawerItem fails the cast with
        // ClassCastException.
        if (26 == fieldId) {
            setDrawerItem((DrawerItem) value);
        } else {
            _valueSet = false;
        }
        return _valueSet;
    }

    /**
     * Unlike the other setters, it makes no updateRegistration call before storing, and
     * onFieldChange always returns false. A change inside a DrawerItem therefore shows only after setDrawerItem
     * is called again.
     */
    public void setDrawerItem(@Nullable DrawerItem drawerItem) {
        this.drawerItem = drawerItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // 26 is the same id that setVariable accepts, so listeners on this binding are told which
        // variable changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int index, Object value, int m) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long _flags;
        synchronized (this) {
            _flags = this.dirtyFlags;
            // The bits are cleared while the lock is held, so a setter that runs during this pass
            // sets a fresh bit and schedules another rebind instead of having its change lost.
            this.dirtyFlags = 0;
        }
        DrawerItem drawerItem = this.drawerItem;
        String drawerItemTitle = null;

        // 0x3 is 0x1 from the setter plus 0x2 from invalidateAll(). A null item writes a null title.
        if ((_flags & 0x3L) != 0) {


            if (drawerItem != null) {
                // read drawerItem.title
                drawerItemTitle = drawerItem.getTitle();
            }
        }
        // batch finished
        if ((_flags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, drawerItemTitle);
        }
    }

}
