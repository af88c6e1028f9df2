/*
 * Binds one ViewStyleViewModel to a read-only row: a ConstraintLayout whose min height and
 * background come from the item, a title TextView, and a subtitle TextView that shows the item's
 * subtitle text, end drawable and hint. A new item, a property change reported through
 * onFieldChange, or invalidateAll each set bits in dirtyFlags under the instance lock and request
 * a rebind. executeBindings later consumes the bits and updates only the views whose mask matches.
 * No listener writes view changes back into the item.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

public class ItemTextViewBinding extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	@NonNull
	private final ConstraintLayout rootLayout;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final TextView subtitleText;
	@Nullable
	private ViewStyleViewModel item;
	/**
	 * Every bit starts set, but invalidateAll in the constructor overwrites this with 0x80 before
	 * the first pass.
	 */
	private long dirtyFlags = -1;

	public ItemTextViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 1);
		// Slot 0 is the root layout, slot 1 the title and slot 2 the subtitle, in layout order.
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.titleText = (TextView) bindings[1];
		this.titleText.setTag(null);
		this.subtitleText = (TextView) bindings[2];
		this.subtitleText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x80 is in every mask below, so a full refresh re-reads and rewrites all six values.
			this.dirtyFlags = 0x80;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Only variable id 9 is accepted. Other ids return false, and a value that is not a
		// ViewStyleViewModel fails the cast.
		if (9 == variableId) {
			setItem((ViewStyleViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setItem(@Nullable ViewStyleViewModel Item) {
		// Local slot 0 ties the item's callbacks to onFieldChange case 0.
		updateRegistration(0, Item);
		this.item = Item;
		synchronized (this) {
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
		// Property 52 sets 0x20, which drives the subtitle text (mask 0xa1), and 51 sets 0x40,
		// which drives the hint (mask 0xc1). That is the reverse of the bit order in
		// ItemEditTextBinding, but each id still reaches the same view property. Other ids return
		// false.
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
		else if (fieldId == 52) {
			synchronized (this) {
				this.dirtyFlags |= 0x20;
			}
			return true;
		}
		else if (fieldId == 51) {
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
			// Reading and zeroing under one lock keeps a change that arrives mid-pass for the next
			// pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		Drawable promptDrawableItem = null;
		Drawable backgroundDrawableItem = null;
		ViewStyleViewModel itemValue = this.item;
		CharSequence subtitleTextItem = null;
		CharSequence buttonTextItem = null;
		CharSequence titleTextItem = null;
		int heightItem = 0;
		if ((dirtyFlags & 0xff) != 0) {
			// Example: 0xa1 = 0x80 | 0x20 | 0x1, so the subtitle text is fetched after a full
			// refresh, a new item or a change to property 52, and skipped after, say, a
			// background-only change (0x4).
			if ((dirtyFlags & 0x91) != 0) {
				// A null item leaves the locals at null or 0, which clears the texts and drawables
				// and sets the min height to 0.
				if (itemValue != null) {
					promptDrawableItem = itemValue.getPromptDrawable();
				}
			}
			if ((dirtyFlags & 0x85) != 0) {
				if (itemValue != null) {
					backgroundDrawableItem = itemValue.getBackground();
				}
			}
			if ((dirtyFlags & 0xa1) != 0) {
				if (itemValue != null) {
					subtitleTextItem = itemValue.getSubtitleText();
				}
			}
			if ((dirtyFlags & 0x89) != 0) {
				if (itemValue != null) {
					titleTextItem = itemValue.getTitleText();
				}
			}
			if ((dirtyFlags & 0xc1) != 0) {
				if (itemValue != null) {
					buttonTextItem = itemValue.getButtonText();
				}
			}
			if ((dirtyFlags & 0x83) != 0) {
				if (itemValue != null) {
					heightItem = itemValue.getHeight();
				}
			}
		}
		// Writes use the same masks as the reads, so a view is never set from a local that was
		// skipped and left at its default.
		if ((dirtyFlags & 0x83) != 0) {
			this.rootLayout.setMinHeight(heightItem);
		}
		if ((dirtyFlags & 0x85) != 0) {
			ViewBindingAdapter.setBackground(this.rootLayout, backgroundDrawableItem);
		}
		if ((dirtyFlags & 0x89) != 0) {
			TextViewBindingAdapter.setText(this.titleText, titleTextItem);
		}
		if ((dirtyFlags & 0x91) != 0) {
			TextViewBindingAdapter.setDrawableEnd(this.subtitleText, promptDrawableItem);
		}
		if ((dirtyFlags & 0xa1) != 0) {
			TextViewBindingAdapter.setText(this.subtitleText, subtitleTextItem);
		}
		if ((dirtyFlags & 0xc1) != 0) {
			this.subtitleText.setHint(buttonTextItem);
		}
	}
}
