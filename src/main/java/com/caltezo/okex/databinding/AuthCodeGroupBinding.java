/*
 * Keeps an AuthCode model and a group of three code-entry fields in sync through Android data
 * binding. The model's setters and its observable type field set bits in a shared dirty mask and
 * request a rebind. executeBindings later takes and clears that mask, pushes the model's text into
 * the EditTexts, and sets the group visibilities from the type value. The inverse listeners carry
 * user edits back into the model, which needs a non-null AuthCode to receive them.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.security.AuthCode;
import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.SecurityVisibility;

public class AuthCodeGroupBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final EditText emailCode;
    @NonNull
    public final TextView emailCodeLabel;
    @NonNull
    public final SecretCodeView emailSecretCode;
    @NonNull
    public final EditText googleCode;
    @NonNull
    public final TextView googleCodeLabel;
    @NonNull
    public final EditText smsCode;
    @NonNull
    public final TextView smsCodeLabel;
    @NonNull
    public final SecretCodeView smsSecretCode;
    @Nullable
    private AuthCode authCode;
    @NonNull
    private final LinearLayout emailGroup;
    @NonNull
    private final LinearLayout extraGroup;
    @NonNull
    private final LinearLayout googleGroup;
    // Two-way binding: copies the edited text back into the AuthCode.
    private InverseBindingListener emailCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // With no AuthCode set, the edited text is read but dropped.
            String value = TextViewBindingAdapter.getTextString(AuthCodeGroupBinding.this.emailCode);
            AuthCode code = AuthCodeGroupBinding.this.authCode;
            if ((code != null ? 1 : 0) != 0) {
                code.setEmailCode(value);
            }

        }
    };
    private InverseBindingListener googleCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(AuthCodeGroupBinding.this.googleCode);
            AuthCode code = AuthCodeGroupBinding.this.authCode;
            if ((code != null ? 1 : 0) != 0) {
                code.setGoogleCode(value);
            }

        }
    };
    // Bit 1: type field changed, bit 2: authCode changed, bit 4: full rebind.
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout smsGroup;
    private InverseBindingListener smsCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(AuthCodeGroupBinding.this.smsCode);
            AuthCode code = AuthCodeGroupBinding.this.authCode;
            if ((code != null ? 1 : 0) != 0) {
                code.setSmsCode(value);
            }

        }
    };

    /**
     * Passing 1 to the superclass reserves one observed-field slot, local id 0, which the type
     * field fills in executeBindings.
     */
    public AuthCodeGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Builds a 12-slot array of views from the root; the cast indices below must match those
        // slots and the static id table.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.emailCode = (EditText)bindings[4];
        this.emailCode.setTag((Object)null);
        this.googleCode = (EditText)bindings[6];
        this.googleCode.setTag((Object)null);
        this.smsCode = (EditText)bindings[2];
        this.smsCode.setTag((Object)null);
        this.smsGroup = (LinearLayout)bindings[0];
        this.smsGroup.setTag((Object)null);
        this.emailGroup = (LinearLayout)bindings[1];
        this.emailGroup.setTag((Object)null);
        this.googleGroup = (LinearLayout)bindings[3];
        this.googleGroup.setTag((Object)null);
        this.extraGroup = (LinearLayout)bindings[5];
        this.extraGroup.setTag((Object)null);
        this.smsSecretCode = (SecretCodeView)bindings[8];
        this.emailSecretCode = (SecretCodeView)bindings[10];
        this.emailCodeLabel = (TextView)bindings[9];
        this.googleCodeLabel = (TextView)bindings[11];
        this.smsCodeLabel = (TextView)bindings[7];
        // Ends by marking everything dirty so the first pass sets text, visibilities and watchers.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @NonNull
    public static AuthCodeGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AuthCodeGroupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag matches this layout's binding tag is accepted; any other tag,
        // including null, raises a RuntimeException.
        if (!"layout/view_auth_code_group_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new AuthCodeGroupBinding(bindingComponent, view);
        }
    }

    @Override
    public void invalidateAll() {
        // Sets the mask to exactly the full-rebind bit, which the masks in executeBindings treat
        // as covering every branch.
        synchronized(this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Only variable id 3 is handled, and it is routed to setAuthCode; any other id returns
        // false so the caller can try elsewhere.
        if (3 == variableId) {
            this.setAuthCode((AuthCode)variable);
        } else {
            handled = false;
        }

        return handled;
    }

    public void setAuthCode(@Nullable AuthCode authCode) {
        this.authCode = authCode;
        // Marks the model as changed under the same lock executeBindings uses to take the mask.
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch(localFieldId) {
            case 0:
                changed = this.onChangeType((ObservableField<Integer>)object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    private boolean onChangeType(ObservableField<Integer> type, int fieldId) {
        // Only field id 0, a change to the whole observable value, dirties the type bit and
        // triggers a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String emailCodeValue = null;
        String googleCodeValue = null;
        String smsCodeValue = null;
        // Taking and zeroing the mask under the lock lets changes that arrive while binding runs
        // set fresh bits and schedule another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        AuthCode code = this.authCode;
        int phoneSwitchVisibility = 0;
        int totpVisibility = 0;
        int smsVisibility = 0;
        if ((7L & dirtyFlags) != 0L) {
            // Example: after setAuthCode alone the mask is 2, so 6 & 2 reads the texts here and 7
            // & 2 recomputes visibilities, while 4 & 2 is 0 and the watchers are left as they are;
            // with a null AuthCode the three values stay null.
            if ((6L & dirtyFlags) != 0L && code != null) {
                emailCodeValue = code.getEmailCode();
                googleCodeValue = code.getGoogleCode();
                smsCodeValue = code.getSmsCode();
            }

            ObservableField<Integer> typeField = null;
            if (code != null) {
                typeField = code.getType();
            }

            // Moves the slot-0 listener onto the current type field, so a replaced AuthCode stops
            // notifying and a null field leaves nothing observed.
            this.updateRegistration(0, typeField);
            // A missing field or null value unboxes to 0, and that 0 is what the visibility
            // helpers receive.
            int type = ViewDataBinding.safeUnbox(typeField != null ? typeField.get() : null);
            phoneSwitchVisibility = SecurityVisibility.getPhoneSwitchVisibility(type);
            totpVisibility = SecurityVisibility.getTotpVisibility(type);
            smsVisibility = SecurityVisibility.getSmsVisibility(type);
        }

        // A type-only change (mask 1) fails this test, so the typed text is never overwritten with
        // the null values left from the skipped read.
        if ((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.emailCode, emailCodeValue);
            TextViewBindingAdapter.setText(this.googleCode, googleCodeValue);
            TextViewBindingAdapter.setText(this.smsCode, smsCodeValue);
        }

        // Watchers are attached only on a full rebind because they stay on the EditTexts
        // afterwards; re-adding them on every pass is not needed.
        if ((4L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.emailCode, (TextViewBindingAdapter.BeforeTextChanged)null,
                    (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null,
                    this.emailCodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.googleCode, (TextViewBindingAdapter.BeforeTextChanged)null,
                    (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null,
                    this.googleCodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.smsCode, (TextViewBindingAdapter.BeforeTextChanged)null,
                    (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null,
                    this.smsCodeWatcher);
        }

        // Uses the same 7 mask as the computation above, so the visibility values set here are
        // always the freshly computed ones.
        if ((7L & dirtyFlags) != 0L) {
            this.emailGroup.setVisibility(smsVisibility);
            this.googleGroup.setVisibility(phoneSwitchVisibility);
            this.extraGroup.setVisibility(totpVisibility);
        }

    }

    static {
        // Indices 7–11 continue after the tagged views at slots 0–6 and must stay in step with the
        // casts in the constructor.
        sViewsWithIds.put(R.id.tv_sms_code, 7);
        sViewsWithIds.put(R.id.secret_code, 8);
        sViewsWithIds.put(R.id.tv_email_code, 9);
        sViewsWithIds.put(R.id.secret_email_code, 10);
        sViewsWithIds.put(R.id.tv_google_code, 11);
    }
}
