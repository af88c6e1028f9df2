/*
 * Keeps a ModifyAssetsPassItem and the fg_modify_assets_pass layout in sync in both directions.
 * executeBindings copies the item's three password strings into the EditTexts, switches the reset
 * hint on or off, and follows the item's enable observable for the submit button. Text watchers
 * push user edits back into the item through its setters. An included auth-code-group binding is
 * held as a child and is invalidated, checked for pending work and executed together with this
 * one. Dirty bit 1 is the enable field, 2 the child, 4 the item and 8 a full refresh.
 */
package com.caltezo.okex.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.security.ModifyAssetsPassItem;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

public class FragmentModifyAssetsPassBinding extends ViewDataBinding {
    /**
     * One include: slot 7 under the root (slot 0) becomes a binding for the view_auth_code_group
     * layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    private ModifyAssetsPassItem mItem;
    /**
     * Fires after the text of etNewPass changes and copies it into the current item. With no item
     * set, the edit stays only in the view.
     */
    private android.databinding.InverseBindingListener etNewPassandroidTextAttrChange = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String newPassGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(FragmentModifyAssetsPassBinding.this.etNewPass);
            ModifyAssetsPassItem item = FragmentModifyAssetsPassBinding.this.mItem;

            boolean itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                item.setNewPass(newPassGet);
            }
        }
    };
    /**
     * Same as above for etOriginPass, stored through setOriginPass.
     */
    private android.databinding.InverseBindingListener etOriginPassandroidTextAttrChange = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String originPassGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(FragmentModifyAssetsPassBinding.this.etOriginPass);
            ModifyAssetsPassItem item = FragmentModifyAssetsPassBinding.this.mItem;

            boolean itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                item.setOriginPass(originPassGet);
            }
        }
    };
    /**
     * Same as above for etRePass, stored through setRePass.
     */
    private android.databinding.InverseBindingListener etRePassandroidTextAttrChange = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String rePassGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(FragmentModifyAssetsPassBinding.this.etRePass);
            ModifyAssetsPassItem item = FragmentModifyAssetsPassBinding.this.mItem;

            boolean itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                item.setRePass(rePassGet);
            }
        }
    };
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces that with 8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final AppBarView appBar;
    @Nullable
    public final AuthCodeGroupBinding authCodeGroup;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final EditText etNewPass;
    @NonNull
    public final EditText etOriginPass;
    @NonNull
    public final EditText etRePass;
    @NonNull
    public final ImageView ivEye;
    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    private final LinearLayout passHint;
    @NonNull
    public final TextView tvNewPassLabel;
    @NonNull
    public final TextView tvOldPassLabel;
    @NonNull
    public final TextView tvPassHint;
    @NonNull
    public final TextView tvRePassLabel;

    static {
        // 13 matches the slot count given to mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] { "view_auth_code_group" }, new int[] { 7 }, new int[] { R.layout.view_auth_code_group });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(R.id.tv_old_assets_pass, 9);
        sViewsWithIds.put(R.id.iv_eye, 10);
        sViewsWithIds.put(R.id.tv_new_assets_pass, 11);
        sViewsWithIds.put(R.id.tv_re_assets_pass, 12);
    }
    public FragmentModifyAssetsPassBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for the item's enable field and 1 for the included binding.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.appBar = (AppBarView) bindings[8];
        this.authCodeGroup = (AuthCodeGroupBinding) bindings[7];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.authCodeGroup);
        this.btnSubmit = (Button) bindings[6];
        this.btnSubmit.setTag(null);
        this.etNewPass = (EditText) bindings[4];
        this.etNewPass.setTag(null);
        this.etOriginPass = (EditText) bindings[3];
        this.etOriginPass.setTag(null);
        this.etRePass = (EditText) bindings[5];
        this.etRePass.setTag(null);
        this.ivEye = (ImageView) bindings[10];
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.passHint = (LinearLayout) bindings[2];
        this.passHint.setTag(null);
        this.tvNewPassLabel = (TextView) bindings[11];
        this.tvOldPassLabel = (TextView) bindings[9];
        this.tvPassHint = (TextView) bindings[1];
        this.tvPassHint.setTag(null);
        this.tvRePassLabel = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits with 8, which both masks 12 and 13 contain. The child
            // keeps its own flags, so it is invalidated separately.
            this.mDirtyFlags = 8L;
        }
        this.authCodeGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts as pending here.
        if (authCodeGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 42 is accepted; any other id returns false.
        if (42 == variableId) {
            setItem((ModifyAssetsPassItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 4 only; the item's strings, reset flag and enable field are read in
     * executeBindings.
     */
    public void setItem(@Nullable ModifyAssetsPassItem item) {
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean localFieldHasChanged = false;
        switch (localFieldId) {
            case 0 :
                localFieldHasChanged = onChangeEnable((ObservableField<Boolean>) object, fieldId);
                break;
            case 1 :
                localFieldHasChanged = onChangeAuthCodeGroup((AuthCodeGroupBinding) object, fieldId);
                break;
        }
        return localFieldHasChanged;
    }

    /**
     * Field id 0 marks a new value of the enable observable; other ids return false.
     */
    private boolean onChangeEnable(ObservableField<Boolean> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets bit 2 when the child reports field id 0.
     */
    private boolean onChangeAuthCodeGroup(AuthCodeGroupBinding AuthCodeGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int tvPassHintInt8 = 0;
        String originPassGet = null;
        String newPassGet = null;
        String rePassGet = null;
        Boolean enableGet = false;
        ModifyAssetsPassItem item = this.mItem;
        boolean itemisReset = false;
        ObservableField<Boolean> enable = null;
        // 13 is 1 + 4 + 8: an enable change, a new item or a full refresh. The inner mask 12
        // leaves out bit 1, so a change to enable alone does not rewrite the EditTexts.
        if ((dirtyFlags & 13L) != 0) {
            if ((dirtyFlags & 13L) != 0) {
                if ((dirtyFlags & 12L) != 0) {
                    if (item != null) {
                        originPassGet = item.getOriginPass();
                        newPassGet = item.getNewPass();
                        itemisReset = item.isReset();
                        rePassGet = item.getRePass();
                    }
                    if ((dirtyFlags & 12L) != 0) {
                        if (itemisReset) {
                            dirtyFlags |= 32L;
                        } else {
                            dirtyFlags |= 16L;
                        }
                    }
                    // Hint container and hint text are VISIBLE (0) when the item is in reset mode
                    // and GONE (8) otherwise; a null item counts as not reset.
                    tvPassHintInt8 = itemisReset ? 0 : 8;
                }
                enable = item != null ? item.getEnable() : null;
                // Registers slot 0 on the item's enable field so that onChangeEnable fires on its
                // changes. A null item or field drops the registration.
                updateRegistration(0, enable);
                enableGet = enable != null ? enable.get() : null;
            }
        }
        if ((dirtyFlags & 13L) != 0) {
            // A null item or enable value unboxes to false, so the submit button stays disabled.
            this.btnSubmit.setEnabled(ViewDataBinding.safeUnbox(enableGet));
        }
        if ((dirtyFlags & 12L) != 0) {
            // In a pass with bit 8, these texts are written before the watchers below are
            // attached, so on the first pass the initial values do not flow back into the item.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etNewPass, newPassGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etOriginPass, originPassGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etRePass, rePassGet);
            this.passHint.setVisibility(tvPassHintInt8);
            this.tvPassHint.setVisibility(tvPassHintInt8);
        }
        // text watchers are attached once, on the first full binding
        if ((dirtyFlags & 8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNewPass, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, etNewPassandroidTextAttrChange);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etOriginPass, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, etOriginPassandroidTextAttrChange);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etRePass, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, etRePassandroidTextAttrChange);
        }
        // Runs the child's pending bindings at the end of every pass of this binding.
        executeBindingsOn(this.authCodeGroup);
    }
    /**
     * Uses the default component; bindView takes an explicit component, which may be null.
     */
    @NonNull
    public static FragmentModifyAssetsPassBinding bind(@NonNull View view) {
        return bindView(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentModifyAssetsPassBinding bindView(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's binding tag, null included, is rejected with a
        // RuntimeException.
        if (!"layout/fg_modify_assets_pass_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentModifyAssetsPassBinding(bindingComponent, view);
    }
}
