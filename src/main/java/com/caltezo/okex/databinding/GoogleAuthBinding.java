/*
 * Drives a Google-authenticator setup screen from a GoogleBindData. A reset flag picks which
 * header, title and instruction block are visible. The secret key comes from an ObservableField
 * that is watched for later changes, and the code field is written back on every edit. An included
 * auth-code group binding is invalidated, checked for pending work and executed together with this
 * one. Dirty bits are 0x1 for the included group, 0x2 for the secret-key field, 0x4 for
 * setBindData and 0x8 for invalidateAll. executeBindings takes and clears them under the lock and
 * runs only the blocks whose masks match.
 */
package com.caltezo.okex.databinding;

import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltezo.biz.bean.security.GoogleBindData;
import com.caltezo.okex.R;

public class GoogleAuthBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(20);
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The view at binding index 1 includes view_auth_code_group, whose binding goes to slot 10
        // of the 20-slot array.
        sIncludes.setIncludes(1, new String[]{"view_auth_code_group"}, new int[]{10}, new int[]{R.layout.view_auth_code_group});
        // Slots 11 to 19 are found by id; slots 0 to 9 carry binding tags.
        sViewsWithIds.put(R.id.tv_label_one, 11);
        sViewsWithIds.put(R.id.tv_title_one, 12);
        sViewsWithIds.put(R.id.tv_android_download, 13);
        sViewsWithIds.put(R.id.tv_title_two, 14);
        sViewsWithIds.put(R.id.view_bg, 15);
        sViewsWithIds.put(R.id.tv_copy, 16);
        sViewsWithIds.put(R.id.tv_title_three, 17);
        sViewsWithIds.put(R.id.view_line_one, 18);
        sViewsWithIds.put(R.id.btn_confirm, 19);
    }

    @Nullable
    public final AuthCodeGroupBinding authCodeGroup;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final EditText googleCode;
    @NonNull
    private final ConstraintLayout constraintLayout;
    @NonNull
    private final View divider;
    @NonNull
    private final LinearLayout layout;
    @NonNull
    public final TextView androidDownloadText;
    @NonNull
    public final TextView copyText;
    @NonNull
    private final TextView headerText;
    @NonNull
    public final TextView labelOneText;
    @NonNull
    private final ScrollView scrollView;
    /**
     * Replaced only by setBindData, and read through a local copy in executeBindings and in the
     * inverse listener.
     */
    @Nullable
    private GoogleBindData bindData;
    @NonNull
    public final TextView resetThreeText;
    @NonNull
    public final TextView resetTwoText;
    @NonNull
    public final TextView secretKeyText;
    // Writes the edited code back to the bind data
    private android.databinding.InverseBindingListener googleCodeListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(googleCode);
            GoogleBindData bindData = GoogleAuthBinding.this.bindData;
            // A null bindData is skipped, so a code typed before setBindData stays only in the
            // EditText.
            boolean bindDataJavaLangObjectNull = (bindData) != (null);
            if (bindDataJavaLangObjectNull) {
                bindData.setGoogleCode(callbackArg_0);
            }
        }
    };
    /**
     * All bits start set until the constructor's invalidateAll overwrites them with 0x8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView titleOneText;
    @NonNull
    public final TextView titleThreeText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView titleTwoText;
    @NonNull
    public final View bgView;
    @NonNull
    public final View lineOneView;

    public GoogleAuthBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two local field ids: 0 for the included group and 1 for the secret-key field registered
        // in executeBindings.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.authCodeGroup = (AuthCodeGroupBinding) bindings[10];
        setContainedBinding(this.authCodeGroup);
        this.confirmButton = (Button) bindings[19];
        this.googleCode = (EditText) bindings[9];
        // Binding tags on the ten tagged views in slots 0 to 9 are cleared; the id-found views
        // keep theirs.
        this.googleCode.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.layout = (LinearLayout) bindings[1];
        this.layout.setTag(null);
        this.headerText = (TextView) bindings[2];
        this.headerText.setTag(null);
        this.constraintLayout = (ConstraintLayout) bindings[3];
        this.constraintLayout.setTag(null);
        this.divider = (View) bindings[4];
        this.divider.setTag(null);
        this.androidDownloadText = (TextView) bindings[13];
        this.copyText = (TextView) bindings[16];
        this.titleText = (TextView) bindings[8];
        this.titleText.setTag(null);
        this.labelOneText = (TextView) bindings[11];
        this.resetThreeText = (TextView) bindings[7];
        this.resetThreeText.setTag(null);
        this.resetTwoText = (TextView) bindings[5];
        this.resetTwoText.setTag(null);
        this.secretKeyText = (TextView) bindings[6];
        this.secretKeyText.setTag(null);
        this.titleOneText = (TextView) bindings[12];
        this.titleThreeText = (TextView) bindings[17];
        this.titleTwoText = (TextView) bindings[14];
        this.bgView = (View) bindings[15];
        this.lineOneView = (View) bindings[18];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Invalidating the included group here makes one full pass refresh both layouts.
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
        if (authCodeGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 27 is accepted; other ids return false and nothing is stored.
        if (27 == variableId) {
            setBindData((com.caltezo.biz.bean.security.GoogleBindData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBindData(@Nullable GoogleBindData BindData) {
        this.bindData = BindData;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Sets only bit 0x4. The secret-key block still runs, because its mask 0xe includes 0x4,
        // and it re-registers the new data's field.
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 is the included group and id 1 is the secret-key field; any other id is
            // ignored and causes no rebind.
            case 0:
                return onChangeAuthCodeGroup((AuthCodeGroupBinding) object, fieldId);
            case 1:
                return onChangeGoogleSecretKey((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAuthCodeGroup(AuthCodeGroupBinding AuthCodeGroupBinding, int fieldId) {
        switch (fieldId) {
            case com.caltezo.okex.BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeGoogleSecretKey(ObservableField<java.lang.String> GoogleSecretKey, int fieldId) {
        switch (fieldId) {
            // Only a whole-field change notice (BR._all), as ObservableField.set sends, raises bit
            // 0x2; other field ids return false.
            case com.caltezo.okex.BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Field Variables
        int bindDataResetViewGONEViewVISIBLE = 0;
        java.lang.String bindDataResetTwo = null;
        com.caltezo.biz.bean.security.GoogleBindData bindData = this.bindData;
        java.lang.String bindDataGoogleCode = null;
        int bindDataResetHeaderTextVISIBLEHeaderTextGONE = 0;
        java.lang.String bindDataGoogleSecretKeyGet = null;
        java.lang.String bindDataResetTitleTextNewGoogleAuthTitleTextSetAdminPwdToptCode = null;
        java.lang.String bindDataResetThree = null;
        boolean bindDataReset = false;
        ObservableField<java.lang.String> bindDataGoogleSecretKey = null;
        // Mask 0xe covers the secret key, setBindData and invalidateAll. A change reported only by
        // the included group (0x1) skips every view update here.
        if ((dirtyFlags & 0xeL) != 0) {
            // Mask 0xc excludes 0x2, so a secret-key change alone does not re-read the reset flag,
            // the texts or the code. Example: with flags 0x2, 0x2 & 0xc is zero, and only
            // secretKeyText is updated further down.
            if ((dirtyFlags & 0xcL) != 0) {
                // With a null bindData, reset stays false and the texts stay null.
                if (bindData != null) {
                    bindDataResetTwo = bindData.resetTwo();
                    bindDataGoogleCode = bindData.getGoogleCode();
                    bindDataReset = bindData.isReset();
                    bindDataResetThree = bindData.resetThree();
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    // Sub Expressions
                    if (bindDataReset) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    }
                }
                // Condition Expressions
                bindDataResetViewGONEViewVISIBLE = bindDataReset ? android.view.View.GONE : android.view.View.VISIBLE;
                bindDataResetHeaderTextVISIBLEHeaderTextGONE = bindDataReset ? android.view.View.VISIBLE : android.view.View.GONE;
                bindDataResetTitleTextNewGoogleAuthTitleTextSetAdminPwdToptCode = bindDataReset ? titleText.getResources().getString(R.string.new_google_auth) : titleText.getResources().getString(R.string.SetAdminPwd_toptCode);
            }
            if (bindData != null) {
                bindDataGoogleSecretKey = bindData.getGoogleSecretKey();
            }
            // Points local id 1 at the current data's field, so later set calls on it raise bit
            // 0x2. Passing null, when there is no data or no field, drops any earlier
            // registration.
            updateRegistration(1, bindDataGoogleSecretKey);
            if (bindDataGoogleSecretKey != null) {
                // A null field leaves the secret key text null.
                bindDataGoogleSecretKeyGet = bindDataGoogleSecretKey.get();
            }
        }
        // These views change only when the data object was set or everything was invalidated,
        // matching the 0xc block that computed their values.
        if ((dirtyFlags & 0xcL) != 0) {
            // Execute Direct Bindings
            android.databinding.adapters.TextViewBindingAdapter.setText(this.googleCode, bindDataGoogleCode);
            this.headerText.setVisibility(bindDataResetHeaderTextVISIBLEHeaderTextGONE);
            this.constraintLayout.setVisibility(bindDataResetViewGONEViewVISIBLE);
            this.divider.setVisibility(bindDataResetViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, bindDataResetTitleTextNewGoogleAuthTitleTextSetAdminPwdToptCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.resetThreeText, bindDataResetThree);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.resetTwoText, bindDataResetTwo);
        }
        // The code field's watcher is attached only on full passes (bit 0x8).
        if ((dirtyFlags & 0x8L) != 0) {
            // Execute Direct Bindings
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.googleCode, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null,
                    googleCodeListener);
        }
        // Same mask as the outer block, so secretKeyText is written whenever its value was read.
        if ((dirtyFlags & 0xeL) != 0) {
            // Execute Direct Bindings
            android.databinding.adapters.TextViewBindingAdapter.setText(this.secretKeyText, bindDataGoogleSecretKeyGet);
        }
        // The included group's pending bindings run last, on every pass.
        executeBindingsOn(authCodeGroup);
    }

    @NonNull
    public static GoogleAuthBinding bind(@NonNull View root) {
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GoogleAuthBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Checks the tag that the fg_google_auth layout puts on its root; a mismatch throws a
        // RuntimeException with the tag found.
        if (!"layout/fg_google_auth_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new GoogleAuthBinding(bindingComponent, root);
    }
}
