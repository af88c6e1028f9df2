/*
 * Binds a view model to an input row: a label, an editable input and a value text inside a
 * ConstraintLayout root. The view model is registered as the one observed field, so each property
 * change it announces sets a dirty bit and schedules a rebind. executeBindings then updates only
 * the views tied to those bits. The input is two-way: a text watcher, installed on a full rebind,
 * copies each edit into the view model's action text, and a later change to that text is written
 * back to the input.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

public class WithdrawInputBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    /**
     * Runs when inputEdit's text changes and copies it into the view model; with no view model
     * set, the edit is dropped.
     */
    private android.databinding.InverseBindingListener textAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String pInValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(inputEdit);
            ViewStyleViewModel viewModel = WithdrawInputBinding.this.viewModel;
            boolean viewModelJavaLangObjectNull = viewModel != null;
            if (viewModelJavaLangObjectNull) {
                viewModel.setActionText(pInValue);
            }

        }
    };
    private long dirtyFlags = -1L;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;
    @Nullable
    private ViewStyleViewModel viewModel;

    public WithdrawInputBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields; setViewModel registers the view model in
        // slot 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS);
        this.inputEdit = (EditText) bindings[2];
        this.inputEdit.setTag((Object) null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag((Object) null);
        this.labelText = (TextView) bindings[1];
        this.labelText.setTag((Object) null);
        this.valueText = (TextView) bindings[3];
        this.valueText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 128 is the full-rebind bit. It is the only bit in mask 0x80, so the text watcher
            // is installed only after this call. Every other mask includes it as well.
            this.dirtyFlags = 128L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 9 is accepted; a value that is not a ViewStyleViewModel throws
        // ClassCastException, and other ids return false.
        if (9 == variableId) {
            this.setViewModel((ViewStyleViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable ViewStyleViewModel ViewModel) {
        // Moves observation from the previous view model to this one, so its later property
        // changes reach onFieldChange.
        this.updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 1 is in every read mask, so a new view model refreshes every view; the text
            // watcher is not reinstalled.
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result = false;
        switch (localFieldId) {
            case 0:
                // Case 0 falls through to default, which returns the result of onChangeViewModel;
                // other local field ids return false.
                result = this.onChangeViewModel((ViewStyleViewModel) object, fieldId);
            default:
                return result;
        }
    }

    /**
     * Maps each announced property id to its own dirty bit: 0 to 1, 41 to 2, 4 to 4, 36 to 8, 40
     * to 16, 39 to 32 and 52 to 64. Returning true asks for a rebind; unknown ids return false and
     * change no flag.
     */
    private boolean onChangeViewModel(ViewStyleViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 41) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 40) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 52) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        CharSequence viewModelTitle = null;
        int viewModelHeight = 0;
        Drawable viewModelBg = null;
        CharSequence viewModelInputHint = null;
        CharSequence viewModelValue = null;
        CharSequence viewModelInputValue = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ViewStyleViewModel viewModel = this.viewModel;
        // 0xff is the union of all eight bits, so any pending flag enters this block. Each inner
        // mask is bit 1, bit 128 and one property bit. Example: the view model announces id 4, so
        // the flags become 4, only 0x85 matches, and only the background is read.
        if ((0xffL & dirtyFlags) != 0) {
            if ((0x85L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // read viewModel.background
                    viewModelBg = viewModel.getBackground();
                }
            }
            if ((0xc1L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // read viewModel.value
                    viewModelValue = viewModel.getSubtitleText();
                }
            }
            if ((0x91L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // read viewModel.inputValue
                    viewModelInputValue = viewModel.getActionText();
                }
            }
            if ((0x89L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitleText();
                }
            }
            if ((0x83L & dirtyFlags) != 0) {
                // Height reacts to bit 2, which property id 41 sets.
                if (viewModel != null) {
                    // read viewModel.height
                    viewModelHeight = viewModel.getHeight();
                }
            }
            if ((0xa1L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // read viewModel.inputHint
                    viewModelInputHint = viewModel.getButtonText();
                }
            }
        }
        // Example: the view model announces id 40 and the flags become 16; 0x91 matches, so
        // inputEdit gets the current action text.
        if ((0x91L & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inputEdit, viewModelInputValue);
        }
        if ((0xa1L & dirtyFlags) != 0) {
            this.inputEdit.setHint(viewModelInputHint);
        }
        if ((0x80L & dirtyFlags) != 0) {
            // Only the inverse listener is passed; the three other callbacks are null.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, textAttrChanged);
        }
        if ((0x83L & dirtyFlags) != 0) {
            // Applied as the root's minimum height, so content can still make the row taller.
            this.root.setMinHeight(viewModelHeight);
        }
        if ((0x85L & dirtyFlags) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.root, viewModelBg);
        }
        if ((0x89L & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, viewModelTitle);
        }
        if ((0xc1L & dirtyFlags) != 0) {
            // With a null view model the value text is set to null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelValue);
        }
    }
}
