/*
 * Binds the toolbar-and-container layout with no layout variables. The constructor finds the
 * toolbar by id once and tags the root with this binding. Passing 0 observable fields to super
 * means onFieldChange never matches anything. setVariable accepts no variable id, and
 * executeBindings and invalidateAll do nothing, so no binding work is ever pending.
 */
package com.caltezo.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.caltezo.core.R;

/**
 * Binding of layout fragment_container: a toolbar above the fragment container.
 */
public class FragmentContainerBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    private Boolean shouldDisplayBack;

    public FragmentContainerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        setRootTag(root);
    }

    public void setShouldDisplayBack(Boolean shouldDisplayBack) {
        this.shouldDisplayBack = shouldDisplayBack;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
