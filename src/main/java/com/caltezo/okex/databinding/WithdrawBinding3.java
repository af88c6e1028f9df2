/*
 * Wraps an already inflated withdraw screen root in a binding, after checking the root's tag. Its
 * constructor passes both arguments straight to WithdrawTabsBinding.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/** The binding of activity_withdraw: the withdraw screen's app bar, tabs and pager. */
public class WithdrawBinding3 extends WithdrawTabsBinding {

    public WithdrawBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static WithdrawBinding3 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WithdrawBinding3 bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this exact tag, including one whose tag is null, fails here with a
        // RuntimeException instead of being bound.
        if (!"layout/activity_withdraw_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WithdrawBinding3(bindingComponent, view);
    }
}
