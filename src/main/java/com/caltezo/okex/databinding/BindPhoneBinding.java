/*
 * Binds a phone-binding screen to a ModifyPhoneItem in both directions. The phone field, the
 * new-SMS-code field and a label are filled from the item, and text edits are written back through
 * two inverse listeners. It also hosts an included auth-code group binding, whose invalidation,
 * pending state and pass are driven from this class. Dirty bits are 0x1 for a change reported by
 * the included group, 0x2 for setItem and 0x4 for invalidateAll. executeBindings takes and clears
 * them under the lock, then applies only the parts those bits select.
 */
package com.caltezo.okex.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.security.ModifyPhoneItem;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.SelectorCountryView;

public class BindPhoneBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The view at binding index 0 includes view_auth_code_group, and that layout's binding
        // lands in slot 4 of the nine-slot array.
        sIncludes.setIncludes(0, new String[] {"view_auth_code_group"}, new int[] {4}, new int[] {R.layout.view_auth_code_group});
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.area_code, 6);
        sViewsWithIds.put(R.id.secret_new_sms_code, 7);
        sViewsWithIds.put(R.id.btn_confirm, 8);
    }
    // views
    @NonNull
    public final com.caltezo.core.widget.AppBarView appBar;
    @NonNull
    public final SelectorCountryView areaCode;
    @Nullable
    public final AuthCodeGroupBinding authCodeGroup;
    @NonNull
    public final android.widget.Button confirmButton;
    @NonNull
    public final EditText newSmsCode;
    @NonNull
    public final EditText phone;
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final TextView label;
    @NonNull
    public final com.caltezo.core.widget.SecretCodeView secretNewSmsCode;
    // variables
    @Nullable
    private ModifyPhoneItem item;
    private long mDirtyFlags = -1L;

    public BindPhoneBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one local field id, 0, which onFieldChange maps to the included group.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.appBar = (com.caltezo.core.widget.AppBarView) bindings[5];
        this.areaCode = (SelectorCountryView) bindings[6];
        this.authCodeGroup = (AuthCodeGroupBinding) bindings[4];
        // Registers authCodeGroup as a contained binding, so its pass is run from this binding's
        // executeBindingsOn call.
        setContainedBinding(this.authCodeGroup);
        this.confirmButton = (android.widget.Button) bindings[8];
        this.newSmsCode = (EditText) bindings[3];
        // Tagged slots 0 to 3 get their binding tags cleared; the app bar, area code, secret-code
        // view and confirm button were found by id instead.
        this.newSmsCode.setTag(null);
        this.phone = (EditText) bindings[1];
        this.phone.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.label = (TextView) bindings[2];
        this.label.setTag(null);
        this.secretNewSmsCode = (com.caltezo.core.widget.SecretCodeView) bindings[7];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The included group is invalidated too, so a full rebind refreshes both layouts.
        authCodeGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included group counts as pending here, because this binding's
        // executeBindings runs it.
        if (authCodeGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 44 is accepted; any other id returns false and nothing is stored.
        if (44 == variableId) {
            setItem((ModifyPhoneItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ModifyPhoneItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 is the included group; any other id is ignored and causes no rebind.
            case 0 :
                return onChangeAuthCodeGroup((AuthCodeGroupBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAuthCodeGroup(AuthCodeGroupBinding AuthCodeGroupBinding, int fieldId) {
        switch (fieldId) {
            // Only a whole-binding change notice (BR._all) sets bit 0x1; other field ids return
            // false.
            case com.caltezo.okex.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Field Variables
        java.lang.String itemNewSmsCode = null;
        java.lang.String itemPhoneString = null;
        java.lang.String labelJavaLangStringSmsCodeLabelJavaLangStringNewSmsCodeLabel = null;
        boolean itemBind = false;
        com.caltezo.biz.bean.security.ModifyPhoneItem item = this.item;
        // Mask 0x6 runs for setItem or invalidateAll, but not for a change reported only by the
        // included group (0x1), which leaves these three views alone.
        if ((dirtyFlags & 0x6L) != 0) {
            // Field Variables
            if (item != null) {
                itemNewSmsCode = item.getNewSmsCode();
                itemPhoneString = item.getPhone();
                itemBind = item.isBind();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // Sub Expressions
                if (itemBind) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Condition Expressions
            labelJavaLangStringSmsCodeLabelJavaLangStringNewSmsCodeLabel = itemBind ? label.getResources().getString(R.string.sms_code) : label.getResources().getString(R.string.new_sms_code);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // Execute Batch Bindings
            android.databinding.adapters.TextViewBindingAdapter.setText(this.newSmsCode, itemNewSmsCode);
            // TextViewBindingAdapter.setText returns early when the text is unchanged, so
            // rebinding the same value does not reset the caret or fire the field's watchers.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phone, itemPhoneString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, labelJavaLangStringSmsCodeLabelJavaLangStringNewSmsCodeLabel);
        }
        // Watchers are attached only on a full pass (bit 0x4), that is, after construction or
        // invalidateAll, not on every item change.
        if ((dirtyFlags & 0x4L) != 0) {
            // Execute Direct Bindings
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newSmsCode, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, 
                newSmsCodeListener);
            // Both listener fields are set by instance initializers, which run before the
            // constructor body, so they are non-null when the first pass attaches them.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, 
                phoneListener);
        }
        // Runs the included group's pending bindings after this layout's own views, on every pass.
        executeBindingsOn(authCodeGroup);
    }
    // Writes the edited SMS code back to the item
    private android.databinding.InverseBindingListener newSmsCodeListener = new android.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(newSmsCode);
            com.caltezo.biz.bean.security.ModifyPhoneItem item = BindPhoneBinding.this.item;
            java.lang.Object itemObject = item;
            boolean itemJavaLangObjectNull = (itemObject) != (null);
            // A null item is skipped, so an edit made before setItem stays only in the EditText.
            if (itemJavaLangObjectNull) {
                item.setNewSmsCode(callbackArg_0);
            }
        }
    };
    // Writes the edited phone number back to the item
    private android.databinding.InverseBindingListener phoneListener = new android.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(phone);
            com.caltezo.biz.bean.security.ModifyPhoneItem item = BindPhoneBinding.this.item;
            java.lang.Object itemObject = item;
            boolean itemJavaLangObjectNull = (itemObject) != (null);
            if (itemJavaLangObjectNull) {
                item.setPhone(callbackArg_0);
            }
        }
    };
    @NonNull
    public static BindPhoneBinding bind(@NonNull View root) {
        // Uses the app-wide default DataBindingComponent from DataBindingUtil.
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BindPhoneBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag the fg_bind_phone layout puts on its root view; any other
        // tag throws a RuntimeException that names the tag found.
        if (!"layout/fg_bind_phone_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new BindPhoneBinding(bindingComponent, root);
    }
}
