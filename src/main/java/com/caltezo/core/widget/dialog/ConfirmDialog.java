/*
 * A confirm dialog built on DialogBuilder with OK and Cancel buttons. Each button press first runs
 * a subclass hook (onOkClicked or onCancelClicked), then the optional ConfirmListener. Preparation
 * builds the subclass's views through setupViews and only then runs onAfterSetup.
 */
package com.caltezo.core.widget.dialog;

import android.content.Context;

import com.caltezo.core.R;

/**
 * 简单对话框，内容区域使用协议自定义，回调接口也是
 */
public abstract class ConfirmDialog extends DialogBuilder {
	public interface ConfirmListener {
		/** 点击了OK按钮 */
		void onConfirm(ConfirmDialog dialog);

		/** 点击了取消按钮 */
		void onCancel(ConfirmDialog dialog);

	}

	private ConfirmListener listener;

	public ConfirmDialog(Context context) {
		super(context);
		setPositiveText(R.string.ok);
		setNegativeText(R.string.cancel);
		setCallback(new ButtonCallback() {
			@Override
			public boolean onPositive(DialogBuilder dialog) {
				onOkClicked();
				if (listener != null) {
					listener.onConfirm(ConfirmDialog.this);
				}
				return false;
			}

			@Override
			public boolean onCancel2(DialogBuilder dialog) {
				onCancelClicked();
				if (listener != null) {
					listener.onCancel(ConfirmDialog.this);
				}
				return false;
			}
		});
	}

	@Override
	protected void onPrepare() {
		setupViews();
		onAfterSetup();
	}

	protected void onAfterSetup() {
	}

	protected void onOkClicked() {

	}

	protected void onCancelClicked() {

	}

	/**
	 * This overload stores the listener in a field that the constructor's button callback reads at
	 * click time, so it can be set or replaced after construction; passing null silences the
	 * listener but still runs the hooks.
	 */
	public void setCallback(ConfirmListener listener) {
		this.listener = listener;
	}

	protected abstract void setupViews();
}
