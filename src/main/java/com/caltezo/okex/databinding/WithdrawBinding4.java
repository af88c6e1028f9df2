/*
 * Holds a scrolling form with four included item rows and seventeen plain views found by id, and
 * routes four ViewStyleViewModel variables into those rows. Each setter registers its model for
 * change callbacks, sets one bit in dirtyFlags and requests a rebind. executeBindings then hands
 * each model to one include through the include's setItem, and runs every include's pending
 * bindings in the same pass. invalidateAll, hasPendingBindings and the binding pass all cascade to
 * the four includes, so this binding counts as settled only when the rows are. bind checks the
 * root view's layout tag before constructing.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

public class WithdrawBinding4 extends ViewDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		// 23 slots are indexes 0 to 22 of the bindings array: 0 and 1 are the two outer layouts, 2
		// to 5 are the includes and 6 to 22 are views with ids. The count must equal the size
		// passed to mapBindings.
		sIncludes = new ViewDataBinding.IncludedLayouts(23);
		// Slot 1, the inner LinearLayout, hosts the four includes. The two item_2_textview rows
		// land in slots 2 and 3 and the two item_2_edittext rows in slots 4 and 5, which is why
		// the constructor casts those slots to ItemTextViewBinding and ItemEditTextBinding.
		sIncludes.setIncludes(1,
				new String[] {"item_2_textview", "item_2_textview", "item_2_edittext", "item_2_edittext"},
				new int[] {2, 3, 4, 5},
				new int[] {R.layout.item_2_textview, R.layout.item_2_textview, R.layout.item_2_edittext, R.layout.item_2_edittext});
		// Each id maps to the bindings slot the constructor reads for that view; for example
		// R.id.btn_commit maps to slot 22, which becomes commitButton.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ll_sms_code, 6);
		sViewsWithIds.put(R.id.tv_auth_code, 7);
		sViewsWithIds.put(R.id.et_authcode, 8);
		sViewsWithIds.put(R.id.view_send_authcode, 9);
		sViewsWithIds.put(R.id.line_google, 10);
		sViewsWithIds.put(R.id.ll_google_code, 11);
		sViewsWithIds.put(R.id.withdrawal_google, 12);
		sViewsWithIds.put(R.id.pwd_line, 13);
		sViewsWithIds.put(R.id.ll_email_code, 14);
		sViewsWithIds.put(R.id.et_email, 15);
		sViewsWithIds.put(R.id.view_send_email, 16);
		sViewsWithIds.put(R.id.line_email, 17);
		sViewsWithIds.put(R.id.ll_pwd, 18);
		sViewsWithIds.put(R.id.withdrawal_password, 19);
		sViewsWithIds.put(R.id.tv_confirm, 20);
		sViewsWithIds.put(R.id.btn_confirm, 21);
		sViewsWithIds.put(R.id.btn_commit, 22);
	}

	@NonNull
	public final Button confirmButton;
	@NonNull
	public final Button commitButton;
	@NonNull
	public final EditText authCodeEdit;
	@NonNull
	public final EditText emailEdit;
	@NonNull
	public final View emailLine;
	@NonNull
	public final View googleLine;
	@NonNull
	public final LinearLayout emailCodeLayout;
	@NonNull
	public final LinearLayout googleCodeLayout;
	@NonNull
	public final LinearLayout pwdLayout;
	@NonNull
	public final LinearLayout smsCodeLayout;
	@NonNull
	private final ScrollView itemLayoutFirst;
	@NonNull
	private final LinearLayout itemLayoutSecond;
	@NonNull
	public final View pwdLine;
	@NonNull
	public final TextView authCodeLabel;
	@NonNull
	public final TextView confirmLabel;
	@NonNull
	public final SecretCodeView authCodeSender;
	@NonNull
	public final SecretCodeView emailCodeSender;
	@NonNull
	public final EditText googleCodeEdit;
	@NonNull
	public final EditText passwordEdit;
	@Nullable
	public final ItemEditTextBinding googleCodeInclude;
	@Nullable
	public final ItemTextViewBinding tagInclude;
	@Nullable
	public final ItemEditTextBinding emailInclude;
	@Nullable
	public final ItemTextViewBinding addressInclude;
	@Nullable
	private ViewStyleViewModel smsItem;
	@Nullable
	private ViewStyleViewModel tagItem;
	@Nullable
	private ViewStyleViewModel googleItem;
	@Nullable
	private ViewStyleViewModel emailItem;
	/**
	 * Bits 0x1, 0x4, 0x8 and 0x10 follow the four model setters, 0x2 and 0x20 to 0x80 the include
	 * callbacks, and 0x100 a full refresh. The initial -1 is replaced by invalidateAll in the
	 * constructor.
	 */
	private long dirtyFlags = -1;

	public WithdrawBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		// 8 observable slots, matching cases 0 to 7 in onFieldChange.
		super(bindingComponent, root, 8);
		final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
		this.googleCodeInclude = (ItemEditTextBinding) bindings[4];
		// Marks the include as owned by this binding, so a rebind the include requests is carried
		// out through this binding.
		setContainedBinding(this.googleCodeInclude);
		this.tagInclude = (ItemTextViewBinding) bindings[2];
		setContainedBinding(this.tagInclude);
		this.emailInclude = (ItemEditTextBinding) bindings[5];
		setContainedBinding(this.emailInclude);
		this.addressInclude = (ItemTextViewBinding) bindings[3];
		setContainedBinding(this.addressInclude);
		this.commitButton = (Button) bindings[22];
		this.confirmButton = (Button) bindings[21];
		this.authCodeEdit = (EditText) bindings[8];
		this.emailEdit = (EditText) bindings[15];
		this.emailLine = (View) bindings[17];
		this.googleLine = (View) bindings[10];
		this.emailCodeLayout = (LinearLayout) bindings[14];
		this.googleCodeLayout = (LinearLayout) bindings[11];
		this.pwdLayout = (LinearLayout) bindings[18];
		this.smsCodeLayout = (LinearLayout) bindings[6];
		this.itemLayoutFirst = (ScrollView) bindings[0];
		this.itemLayoutFirst.setTag(null);
		this.itemLayoutSecond = (LinearLayout) bindings[1];
		this.itemLayoutSecond.setTag(null);
		this.pwdLine = (View) bindings[13];
		this.authCodeLabel = (TextView) bindings[7];
		this.confirmLabel = (TextView) bindings[20];
		this.authCodeSender = (SecretCodeView) bindings[9];
		this.emailCodeSender = (SecretCodeView) bindings[16];
		this.googleCodeEdit = (EditText) bindings[12];
		this.passwordEdit = (EditText) bindings[19];
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x100 is in every mask in executeBindings, so a full refresh re-pushes all four
			// models. The includes are invalidated as well, so their own views refresh.
			this.dirtyFlags = 0x100;
		}
		this.tagInclude.invalidateAll();
		this.addressInclude.invalidateAll();
		this.googleCodeInclude.invalidateAll();
		this.emailInclude.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0) {
				return true;
			}
		}
		// An include can have dirty bits of its own, for instance after its item reports a
		// property change, even when this binding's bits are clear.
		if (this.tagInclude.hasPendingBindings()) {
			return true;
		}
		if (this.addressInclude.hasPendingBindings()) {
			return true;
		}
		if (this.googleCodeInclude.hasPendingBindings()) {
			return true;
		}
		if (this.emailInclude.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Four variable ids are accepted: 12, 11, 22 and 15. Any other id returns false, and a
		// value that is not a ViewStyleViewModel fails the cast.
		if (12 == variableId) {
			setSmsItem((ViewStyleViewModel) variable);
		}
		else if (11 == variableId) {
			setTagItem((ViewStyleViewModel) variable);
		}
		else if (22 == variableId) {
			setGoogleItem((ViewStyleViewModel) variable);
		}
		else if (15 == variableId) {
			setEmailItem((ViewStyleViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setSmsItem(@Nullable ViewStyleViewModel SmsItem) {
		// Registration slot 0 routes this model's callbacks to onChangeSmsItem through
		// onFieldChange. tagItem, googleItem and emailItem use slots 2, 3 and 4.
		updateRegistration(0, SmsItem);
		this.smsItem = SmsItem;
		synchronized (this) {
			this.dirtyFlags |= 0x1;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}

	@Nullable
	public ViewStyleViewModel getSmsItem() {
		return this.smsItem;
	}

	public void setTagItem(@Nullable ViewStyleViewModel TagItem) {
		updateRegistration(2, TagItem);
		this.tagItem = TagItem;
		synchronized (this) {
			this.dirtyFlags |= 0x4;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}

	@Nullable
	public ViewStyleViewModel getTagItem() {
		return this.tagItem;
	}

	public void setGoogleItem(@Nullable ViewStyleViewModel GoogleItem) {
		updateRegistration(3, GoogleItem);
		this.googleItem = GoogleItem;
		synchronized (this) {
			this.dirtyFlags |= 0x8;
		}
		notifyPropertyChanged(22);
		super.requestRebind();
	}

	@Nullable
	public ViewStyleViewModel getGoogleItem() {
		return this.googleItem;
	}

	public void setEmailItem(@Nullable ViewStyleViewModel EmailItem) {
		updateRegistration(4, EmailItem);
		this.emailItem = EmailItem;
		synchronized (this) {
			this.dirtyFlags |= 0x10;
		}
		notifyPropertyChanged(15);
		super.requestRebind();
	}

	@Nullable
	public ViewStyleViewModel getEmailItem() {
		return this.emailItem;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Slots 0, 2, 3 and 4 carry the models. Slots 1, 5, 6 and 7 expect include bindings and
		// set bits 0x2, 0x20, 0x40 and 0x80. Unknown slots return false.
		switch (localFieldId) {
		case 0:
			return onChangeSmsItem((ViewStyleViewModel) object, fieldId);
		case 1:
			return onChangeFirstEditTextInclude((ItemEditTextBinding) object, fieldId);
		case 2:
			return onChangeTagItem((ViewStyleViewModel) object, fieldId);
		case 3:
			return onChangeGoogleItem((ViewStyleViewModel) object, fieldId);
		case 4:
			return onChangeEmailItem((ViewStyleViewModel) object, fieldId);
		case 5:
			return onChangeFirstTextViewInclude((ItemTextViewBinding) object, fieldId);
		case 6:
			return onChangeSecondEditTextInclude((ItemEditTextBinding) object, fieldId);
		case 7:
			return onChangeSecondTextViewInclude((ItemTextViewBinding) object, fieldId);
		}
		return false;
	}

	private boolean onChangeSmsItem(ViewStyleViewModel SmsItem, int fieldId) {
		// Only field id 0 is handled here and in the other onChange methods. A change reported
		// with any other property id returns false and marks nothing, so it does not re-push the
		// model.
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeFirstEditTextInclude(ItemEditTextBinding EditTextInclude, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x2;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeTagItem(ViewStyleViewModel TagItem, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x4;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeGoogleItem(ViewStyleViewModel GoogleItem, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x8;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeEmailItem(ViewStyleViewModel EmailItem, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x10;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeFirstTextViewInclude(ItemTextViewBinding TextViewInclude, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x20;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeSecondEditTextInclude(ItemEditTextBinding EditTextInclude, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x40;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeSecondTextViewInclude(ItemTextViewBinding TextViewInclude, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x80;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Snapshot and reset under the lock, so a setter called during this pass sets new bits
			// and triggers another pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		ViewStyleViewModel SmsItem = this.smsItem;
		ViewStyleViewModel TagItem = this.tagItem;

		ViewStyleViewModel GoogleItem = this.googleItem;

		ViewStyleViewModel EmailItem = this.emailItem;
		// The masks fix the pairings: tagItem goes to googleCodeInclude, emailItem to tagInclude,
		// smsItem to emailInclude and googleItem to addressInclude. For example, after
		// setEmailItem only bit 0x10 is set, so only 0x110 matches and only tagInclude gets a new
		// item.
		if ((dirtyFlags & 0x104) != 0) {
			this.googleCodeInclude.setItem(TagItem);
		}
		if ((dirtyFlags & 0x110) != 0) {
			this.tagInclude.setItem(EmailItem);
		}
		if ((dirtyFlags & 0x101) != 0) {
			this.emailInclude.setItem(SmsItem);
		}
		if ((dirtyFlags & 0x108) != 0) {
			this.addressInclude.setItem(GoogleItem);
		}
		// Runs the includes' passes now instead of waiting, so items handed over above reach the
		// row views in this same pass. An include with no dirty bits writes nothing.
		executeBindingsOn(this.tagInclude);
		executeBindingsOn(this.addressInclude);
		executeBindingsOn(this.googleCodeInclude);
		executeBindingsOn(this.emailInclude);
	}

	@NonNull
	public static WithdrawBinding4 bind(@NonNull View view) {
		// Delegates using the default component from DataBindingUtil.
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static WithdrawBinding4 bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// The root tag must be exactly layout/fragment_add_inner_address_0. Any other root,
		// including one with no tag, throws RuntimeException before construction.
		if (!"layout/fragment_add_inner_address_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new WithdrawBinding4(bindingComponent, view);
	}
}
