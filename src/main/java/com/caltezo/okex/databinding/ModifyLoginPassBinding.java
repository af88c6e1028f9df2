/*
 * Connects a password-change form to a ModifyLoginItem in both directions. The item's three
 * password strings fill the edits, its observable enable flag drives the submit button, and typing
 * writes each edit's text back into the item. Changes arrive as dirty bits, set under the instance
 * lock by setLoginItem, onFieldChange or invalidateAll. A scheduled executeBindings copies and
 * clears those bits and updates only the views whose masks match. An included auth-code-group
 * binding is invalidated, checked and executed together with this one, and bind checks the root's
 * layout tag before building anything.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.security.ModifyLoginItem;
import com.caltezo.okex.R;

public class ModifyLoginPassBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final Button submitButton;
    @NonNull
    public final EditText newPassReEdit;
    @NonNull
    public final EditText newPassEdit;
    @NonNull
    public final EditText originPassEdit;
    @NonNull
    public final ImageView eyeImage;
    @Nullable
    public final AuthCodeGroupBinding viewAuthCodeGroup;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView newPassLabel;
    @NonNull
    public final TextView newPassReLabel;
    @NonNull
    public final TextView oldPassLabel;

    static {
        // Ten slots: root 0; views 1–4, whose tags are cleared in the constructor; the included
        // layout at 5; and ids 6–9 from the table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The auth-code-group layout is included under the root (slot 0) and becomes its own
        // AuthCodeGroupBinding in slot 5.
        sIncludes.setIncludes(0, new String[]{"view_auth_code_group"}, new int[]{5},
                new int[]{R.layout.view_auth_code_group});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_old_pass, 6);
        sViewsWithIds.put(R.id.iv_eye, 7);
        sViewsWithIds.put(R.id.tv_new_pass, 8);
        sViewsWithIds.put(R.id.tv_new_pass_re, 9);
    }

    @Nullable
    private ModifyLoginItem loginItem;
    /**
     * Bits: 0x1 means the item's enable field changed, 0x2 the included binding changed, 0x4 the
     * item was replaced, and 0x8 full invalidation. The constructor replaces the all-ones start
     * with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ModifyLoginPassBinding(@NonNull DataBindingComponent bindingComponent,
                                  @NonNull View root) {
        // Two observed local fields: id 0 is the item's enable field and id 1 the included
        // binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.viewAuthCodeGroup = (AuthCodeGroupBinding) bindings[5];
        setContainedBinding(this.viewAuthCodeGroup);
        this.submitButton = (Button) bindings[4];
        this.submitButton.setTag(null);
        this.newPassReEdit = (EditText) bindings[3];
        this.newPassReEdit.setTag(null);
        this.newPassEdit = (EditText) bindings[2];
        this.newPassEdit.setTag(null);
        this.originPassEdit = (EditText) bindings[1];
        this.originPassEdit.setTag(null);
        this.eyeImage = (ImageView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newPassLabel = (TextView) bindings[8];
        this.newPassReLabel = (TextView) bindings[9];
        this.oldPassLabel = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone passes every mask in executeBindings (0xd, 0xc, 0x8), so one pass
            // refreshes the button, the three texts and the text watchers.
            mDirtyFlags = 0x8L;
        }
        viewAuthCodeGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included binding counts too, because executeBindings runs it from
        // here.
        if (viewAuthCodeGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 43 is the id this binding uses for the login item; any other id returns false.
        if (43 == variableId) {
            setLoginItem((ModifyLoginItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x4 and notifies id 43 before scheduling a rebind. Bit 0x8 is not set, so the
     * watchers are not reinstalled; they read the loginItem field at the moment they fire, so they
     * follow the new item anyway.
     */
    public void setLoginItem(@Nullable ModifyLoginItem LoginItem) {
        this.loginItem = LoginItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch uses the local ids from registration; an unknown id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeEnable((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeViewAuthCodeGroup((AuthCodeGroupBinding) object, fieldId);
        }
        return false;
    }

    // fieldId 0 means every property of the observed object changed
    private boolean onChangeEnable(ObservableField<Boolean> enable, int fieldId) {
        // A nonzero fieldId names one specific property and is ignored here, so returning false
        // asks for no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewAuthCodeGroup(AuthCodeGroupBinding ViewAuthCodeGroup, int fieldId) {
        // Bit 0x2 is in none of the masks tested in executeBindings; the included binding runs on
        // every pass anyway.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step means a change made while views are updating
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String newPassId = null;
        boolean enableGet = false;
        String originPassId = null;
        // The local copy keeps the whole pass on one item even if setLoginItem runs meanwhile.
        ModifyLoginItem LoginItem = loginItem;
        String newPassReId = null;
        ObservableField<Boolean> enable = null;

        // 0xd is 0x1|0x4|0x8. Example: when only 0x1 is set, this block runs but skips the text
        // reads, because 0x1 & 0xc is 0.
        if ((dirtyFlags & 0xdL) != 0) {

            // Texts are read only after a replacement or a full invalidation (0xc = 0x4|0x8). A
            // null item leaves all three null, and those nulls are then written to the edits.
            if ((dirtyFlags & 0xcL) != 0 && LoginItem != null) {
                // read loginItem.newPass
                newPassId = LoginItem.getNewPass();
                // read loginItem.newPassRe
                newPassReId = LoginItem.getNewPassRe();
                // read loginItem.originPass
                originPassId = LoginItem.getOriginPass();
            }

            // Re-registering the fetched field as local field 0 on each such pass moves
            // observation to the current item's field. A null item or null field unboxes to false
            // and disables the button.
            if (LoginItem != null) {
                // read loginItem.enable
                enable = LoginItem.getEnable();
            }
            // read loginItem != null ? loginItem.enable : null
            updateRegistration(0, enable);

            // read safeUnbox(loginItem.enable.get())
            enableGet = ViewDataBinding.safeUnbox(enable != null ? enable.get() : null);
        }

        if ((dirtyFlags & 0xdL) != 0) {
            this.submitButton.setEnabled(enableGet);
        }
        // Uses the same 0xc mask as the read step, so only freshly read values are written.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.newPassReEdit, newPassReId);
            TextViewBindingAdapter.setText(this.newPassEdit, newPassId);
            TextViewBindingAdapter.setText(this.originPassEdit, originPassId);
        }
        // Runs only on full invalidation, which the constructor triggers, so the watchers are
        // installed on the first pass.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.newPassReEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, newPassReListener);
            TextViewBindingAdapter.setTextWatcher(this.newPassEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, newPassListener);
            TextViewBindingAdapter.setTextWatcher(this.originPassEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, originPassListener);
        }
        // Runs on every pass, whatever bits were set.
        executeBindingsOn(viewAuthCodeGroup);
    }

    @NonNull
    public static ModifyLoginPassBinding bind(@NonNull View view) {
        // Uses the default component; the tag check happens in bindWithComponent.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ModifyLoginPassBinding bindWithComponent(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including none, throws rather than binding over the wrong view tree.
        if (!"layout/fg_modify_login_pass_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ModifyLoginPassBinding(bindingComponent, view);
    }


    /**
     * Copies the repeat-password text into newPassRe. With no item set, the typed text is dropped.
     */
    private InverseBindingListener newPassReListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginItem.newPassRe
            String newPassRe = TextViewBindingAdapter
                    .getTextString(newPassReEdit);
            // Inverse of loginItem
            ModifyLoginItem loginItem = ModifyLoginPassBinding.this.loginItem;


            if ((null!=loginItem)) {
                loginItem.setNewPassRe(newPassRe);
            }
        }
    };


    /**
     * Same pattern for the new-password edit, writing into newPass.
     */
    private InverseBindingListener newPassListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginItem.newPass
            String newPass = TextViewBindingAdapter
                    .getTextString(newPassEdit);
            // Inverse of loginItem
            ModifyLoginItem loginItem = ModifyLoginPassBinding.this.loginItem;


            if ((null!=loginItem)) {
                loginItem.setNewPass(newPass);
            }
        }
    };


    /**
     * Same pattern for the current-password edit, writing into originPass.
     */
    private InverseBindingListener originPassListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginItem.originPass
            String originPass = TextViewBindingAdapter
                    .getTextString(originPassEdit);
            // Inverse of loginItem
            ModifyLoginItem loginItem = ModifyLoginPassBinding.this.loginItem;


            if ((null!=loginItem)) {
                loginItem.setOriginPass(originPass);
            }
        }
    };
}
