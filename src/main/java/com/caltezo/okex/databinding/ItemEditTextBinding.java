/*
 * Binds one ViewStyleViewModel to a row made of a ConstraintLayout, a label TextView and an
 * EditText, and writes edits back into the model's subtitle text. Setting the item, or a change to
 * one of its observable properties, sets a bit in dirtyFlags and asks for a rebind.
 * executeBindings then takes a snapshot of the bits, calls only the getters whose mask matches,
 * and pushes those values into the views. Bit 0x80 stands for a full refresh and is the only bit
 * that attaches the text watcher. The listener callbacks and the binding pass share dirtyFlags, so
 * every access to it holds the instance lock.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

public class ItemEditTextBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	@NonNull
	public final EditText inputEdit;
	@NonNull
	private final ConstraintLayout rootLayout;
	@NonNull
	public final TextView labelText;
	@Nullable
	private ViewStyleViewModel item;
	/**
	 * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x80 before
	 * any binding pass runs.
	 */
	private long dirtyFlags = -1;
	// Writes text typed into the input back to the bound item
	private InverseBindingListener inputListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String textString = TextViewBindingAdapter.getTextString(inputEdit);
			ViewStyleViewModel itemValue = item;
			boolean itemJavaLangObjectNull;

			// With no item bound, typed text has nowhere to go, so the edit is dropped instead of
			// stored.
			itemJavaLangObjectNull = (itemValue) != (null);
			if (itemJavaLangObjectNull) {
				itemValue.setSubtitleText(textString);
			}
		}
	};

	public ItemEditTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 1);
		// Three tagged views map to slots 0 to 2: root, label, input. There are no includes or
		// id-only views, hence the two null static tables.
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		this.inputEdit = (EditText) bindings[2];
		this.inputEdit.setTag(null);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.labelText = (TextView) bindings[1];
		this.labelText.setTag(null);
		setRootTag(root);
		// Sets dirtyFlags to 0x80, so the first pass calls every getter and attaches the text
		// watcher.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			this.dirtyFlags = 0x80;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any non-zero bit counts as pending, including the 0x80 full-refresh bit.
			if (this.dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Variable id 9 is the only one this row accepts. Other ids return false and change
		// nothing, and a value of another type fails the cast with ClassCastException.
		if (9 == variableId) {
			setItem((ViewStyleViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setItem(@Nullable ViewStyleViewModel Item) {
		// Registers the new item under local slot 0, so its property callbacks reach onFieldChange
		// case 0.
		updateRegistration(0, Item);
		this.item = Item;
		synchronized (this) {
			// Bit 0x1 is part of every field mask in executeBindings, so a new item refreshes all
			// six values.
			this.dirtyFlags |= 0x1;
		}
		notifyPropertyChanged(9);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeItem((ViewStyleViewModel) object, fieldId);
		}
		return false;
	}

	// Each observable property id of the item marks its own dirty bit
	private boolean onChangeItem(ViewStyleViewModel Item, int fieldId) {
		// Field id 0 sets the same bit as setItem and forces a full re-read. Each other id feeds
		// exactly one mask below: 41 the min height, 4 the background, 36 the label, 50 the end
		// drawable, 51 the hint and 52 the input text. Unknown ids return false.
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1;
			}
			return true;
		}
		else if (fieldId == 41) {
			synchronized (this) {
				this.dirtyFlags |= 0x2;
			}
			return true;
		}
		else if (fieldId == 4) {
			synchronized (this) {
				this.dirtyFlags |= 0x4;
			}
			return true;
		}
		else if (fieldId == 36) {
			synchronized (this) {
				this.dirtyFlags |= 0x8;
			}
			return true;
		}
		else if (fieldId == 50) {
			synchronized (this) {
				this.dirtyFlags |= 0x10;
			}
			return true;
		}
		else if (fieldId == 51) {
			synchronized (this) {
				this.dirtyFlags |= 0x20;
			}
			return true;
		}
		else if (fieldId == 52) {
			synchronized (this) {
				this.dirtyFlags |= 0x40;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Copying and clearing under the lock means a change that lands during this pass sets
			// fresh bits and schedules another pass instead of being lost.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		Drawable promptDrawableItem = null;
		Drawable backgroundDrawableItem = null;
		ViewStyleViewModel itemValue = this.item;
		CharSequence subtitleTextItem = null;
		int heightItem = 0;
		CharSequence buttonTextItem = null;
		CharSequence titleTextItem = null;
		// 0xff covers every bit in use, so this skips all getter calls only when nothing is dirty.
		if ((dirtyFlags & 0xff) != 0) {
			// Each mask is one property bit plus 0x1 (new item) and 0x80 (full refresh). For
			// example 0x91 = 0x80 | 0x10 | 0x1, so the end drawable is re-read after property 50
			// changes, after setItem or after invalidateAll, but not after a label change (0x8).
			if ((dirtyFlags & 0x91) != 0) {
				// With a null item these locals keep their null or 0 defaults, so the views below
				// are cleared and the min height drops to 0.
				if (itemValue != null) {
					promptDrawableItem = itemValue.getPromptDrawable();
				}
			}
			if ((dirtyFlags & 0x85) != 0) {
				if (itemValue != null) {
					backgroundDrawableItem = itemValue.getBackground();
				}
			}
			if ((dirtyFlags & 0xc1) != 0) {
				if (itemValue != null) {
					subtitleTextItem = itemValue.getSubtitleText();
				}
			}
			if ((dirtyFlags & 0xa1) != 0) {
				if (itemValue != null) {
					buttonTextItem = itemValue.getButtonText();
				}
			}
			if ((dirtyFlags & 0x89) != 0) {
				if (itemValue != null) {
					titleTextItem = itemValue.getTitleText();
				}
			}
			if ((dirtyFlags & 0x83) != 0) {
				if (itemValue != null) {
					heightItem = itemValue.getHeight();
				}
			}
		}
		if ((dirtyFlags & 0x91) != 0) {
			TextViewBindingAdapter.setDrawableEnd(this.inputEdit, promptDrawableItem);
		}
		if ((dirtyFlags & 0xa1) != 0) {
			this.inputEdit.setHint(buttonTextItem);
		}
		if ((dirtyFlags & 0xc1) != 0) {
			// The input shows the item's subtitle, and inputListener writes typed text back to
			// that same property, which makes the field two-way.
			TextViewBindingAdapter.setText(this.inputEdit, subtitleTextItem);
		}
		// The watcher is attached only on a full refresh: once after construction and again after
		// any invalidateAll, not on each item change.
		if ((dirtyFlags & 0x80) != 0) {
			TextViewBindingAdapter.setTextWatcher(this.inputEdit, (TextViewBindingAdapter.BeforeTextChanged) null,
					(TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
					this.inputListener);
		}
		if ((dirtyFlags & 0x83) != 0) {
			this.rootLayout.setMinHeight(heightItem);
		}
		if ((dirtyFlags & 0x85) != 0) {
			ViewBindingAdapter.setBackground(this.rootLayout, backgroundDrawableItem);
		}
		if ((dirtyFlags & 0x89) != 0) {
			TextViewBindingAdapter.setText(this.labelText, titleTextItem);
		}
	}
}
