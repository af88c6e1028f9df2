/*
 * Shows or hides a single label based on a Boolean observable held by a MineUserInfo. The user
 * info arrives through setUserInfo or setVariable, which marks a dirty bit and requests a rebind.
 * executeBindings then reads the object's login field, registers an observer on it in slot 0, and
 * sets the label's visibility. When that field changes later, onFieldChange passes the change to
 * onLoginChanged, which marks another bit so the next pass reads the new value.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.biz.bean.MineUserInfo;

public class MineUserInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 means the observed login field changed, 2 means a new user info was set and 4 means a
     * full invalidation. The starting value of -1 keeps every bit set until the constructor's
     * invalidateAll replaces it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final TextView loginText;
    @Nullable
    private MineUserInfo userInfo;
    @NonNull
    private final ConstraintLayout rootLayout;

    public MineUserInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot is reserved, used only for the login field.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.loginText = (TextView)bindings[1];
        this.loginText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (61 == variableId) {
            this.setUserInfo((MineUserInfo)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setUserInfo(@Nullable MineUserInfo UserInfo) {
        // Only the reference is stored. The object itself is not observed, so later changes to it
        // show up only through its login field once executeBindings has registered that field.
        this.userInfo = UserInfo;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        switch (localFieldId) {
            case 0:
                result = this.onLoginChanged((ObservableField)object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    private boolean onLoginChanged(ObservableField<Boolean> observableField, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other id is reported as not handled.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Copying and clearing the flags under the lock keeps any bit marked during this pass set
        // for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        MineUserInfo userInfo = this.userInfo;
        boolean userInfoIsLogin = false;
        ObservableField<Boolean> userInfoLogin = null;
        int loginTextVisibility = 0;
        if ((dirtyFlags & 7L) != 0L) {
            if (userInfo != null) {
                userInfoLogin = userInfo.isLogin();
            }

            // Registering again on each pass moves the observer to the current field, or drops it
            // when the field is null.
            this.updateRegistration(0, userInfoLogin);
            // safeUnbox turns a null field or value into false. For example, a null user info
            // gives a null field, then false, then visibility 8 (View.GONE); true gives 0
            // (View.VISIBLE).
            userInfoIsLogin = ViewDataBinding.safeUnbox(userInfoLogin != null ? userInfoLogin.get() : null);
            if ((dirtyFlags & 7L) != 0L) {
                if (userInfoIsLogin) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            loginTextVisibility = userInfoIsLogin ? 0 : 8;
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.loginText.setVisibility(loginTextVisibility);
        }

    }
}
