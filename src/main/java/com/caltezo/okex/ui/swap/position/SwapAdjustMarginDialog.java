/*
 * Bottom dialog that lets the user add margin to, or remove margin from, one swap position. After
 * setPosition and setAdjustListener, the view setup requests the position's available and
 * transferable margin. Each mode switch or edit then recomputes the allowed input range, the
 * commit button state and a preview of the liquidation price. The shared mode field decides which
 * limit, message and sign every step uses. Committing hands the typed amount to the listener and
 * closes the dialog.
 */
package com.caltezo.okex.ui.swap.position;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.swap.SwapMarginInfoResp;
import com.caltezo.biz.bean.swap.SwapPositionBean;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.biz.swap.settings.SwapSettings;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt2;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.Prefs;
import com.caltezo.okex.R;
import com.caltezo.okex.swap.manager.FuturesCoinManager;
import com.caltezo.requests.ServiceManager;
import com.caltezo.rxutils.SubHelper;

/** 调整保证金-dialog */
public class SwapAdjustMarginDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener {
	/** 增加保证金布局 */
	protected LinearLayout addMarginLayout;
	/** 减少保证金布局 */
	protected LinearLayout reduceMarginLayout;
	protected EditText marginEdit;
	protected TextView availableMessage;
	/** 爆仓价消息 */
	protected TextView flatPriceMessage;
	/** 调整保证金 */
	private TextView commitButton;
	/**
	 * Receives the amount on commit. With no listener set, the commit button does nothing.
	 */
	protected AdjustMarginListener adjustListener;
	/** 持仓 */
	private SwapPositionBean position;
	/** 增加或减少保证金-模式：0-增加 1-减少 */
	private int mode = 0;

	protected Prefs.DecimalWatcher addMarginWatcher;
	protected Prefs.DecimalWatcher reduceMarginWatcher;

	/** 可用保证金 */
	double availableMargin = 0;
	/** 可划转保证金 */
	double transferableMargin = 0;

	/**
	 * Must be called before the dialog is shown, because view setup and the margin request read
	 * the position's contract and side.
	 */
	public void setPosition(SwapPositionBean position) {
		this.position = position;
	}

	public void setAdjustListener(AdjustMarginListener adjustListener) {
		this.adjustListener = adjustListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated dialog closes at once, since the position and listener it needs arrive only
		// through the setters.
		if (savedInstanceState != null) {
			dismiss();// direct dismiss
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is dropped and the window pinned full-width to the bottom before inflation, as
		// requestFeature must run before content is added.
		Window window = getDialog().getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// 去掉Dialog周围的白边
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		window.setAttributes(layoutParams);

		View view = inflater.inflate(R.layout.dialog_futures_add_margin, container);
		bindViews(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_add_margin:
				// The field is set before updateMode because refreshWatcher, resetAmount and
				// formatFlatPrice read the field, not the parameter.
				mode = 0;
				updateMode(mode);
				break;
			case R.id.ll_reduce_margin:
				mode = 1;
				updateMode(mode);
				break;
			case R.id.adjust_margin_commit:
				if (adjustListener != null) {
					// A blank or unparsable amount throws in parseDouble and is swallowed, so the
					// dialog stays open. Dismissal only follows a completed listener call, and the
					// position side is passed as the listener's type argument.
					try {
						if (mode == 0) {
							adjustListener.onAddMargin(Double.parseDouble(marginEdit.getText().toString()), position.getContract(), position.getSide());
						} else {
							adjustListener.onReduceMargin(Double.parseDouble(marginEdit.getText().toString()), position.getContract(), position.getSide());
						}
						getDialog().dismiss();
					} catch (Exception e) {
					}
				}
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-checks the commit button and refreshes the liquidation price preview.
		updateCommitState();
	}


	protected void bindViews(View view) {
		addMarginLayout = view.findViewById(R.id.ll_add_margin);
		reduceMarginLayout = view.findViewById(R.id.ll_reduce_margin);
		marginEdit = view.findViewById(R.id.add_margin);
		commitButton = view.findViewById(R.id.adjust_margin_commit);
		availableMessage = view.findViewById(R.id.available_message);
		flatPriceMessage = view.findViewById(R.id.flat_price_message);

		// Runs before the margin request returns, so the first render shows zero limits until the
		// response refreshes them. Listeners are attached after this call, so its clearing of the
		// edit text does not reach afterTextChanged.
		updateMode(mode);// 初始化
		loadMarginInfo();

		// 事件监听
		addMarginLayout.setOnClickListener(this);
		reduceMarginLayout.setOnClickListener(this);
		marginEdit.addTextChangedListener(this);
		commitButton.setOnClickListener(this);
		showKeyboard();// 弹出键盘
	}

	/** load margin info */
	private void loadMarginInfo() {
		ServiceManager.getService(SwapApiService.class).loadSwapMarginInfo(position.getContract(), position.getSide())
				.subscribe(new HttpCallback<BaseResp<SwapMarginInfoResp>>(this) {
					@Override
					public boolean onFail(HttpException e) {
						return false;
					}

					@Override
					public boolean onResponse(BaseResp<SwapMarginInfoResp> resp) {
						// Only a zero code with data updates anything. Failures and other codes
						// leave both limits at their previous values, which are zero on first
						// load.
						if (resp.code == 0 && resp.data != null) {
							// parse data
                            availableMargin = resp.data.getAvailableMargin();
                            // Negative server amounts are clamped to 0 so the 0-to-limit input
                            // range is never inverted.
                            availableMargin = availableMargin < 0 ? 0 : availableMargin;
                            transferableMargin = resp.data.getTransferableMargin();
                            transferableMargin = transferableMargin < 0 ? 0 : transferableMargin;

							// 刷新UI
							String coin = FuturesCoinManager.instance.getSymbolOfContractCoin(position.getContract());
							int precision = FuturesCoinManager.instance.getContractSizePrecision(position.getContract());
							Resources res = getResources();
							// Uses whichever mode is active when the response arrives, since the
							// user may already have switched.
							String availableText = mode == 0
									? res.getString(R.string.futures_add_margin_available_message, coin, NumberFormatKt2.formatRoundFloor(precision, availableMargin))
									: res.getString(R.string.futures_reduce_margin_available_message, coin, NumberFormatKt2.formatRoundFloor(precision, transferableMargin));

							// The watcher is rebuilt because its upper limit was fixed to the old
							// value, zero on first load, when it was attached.
							refreshWatcher();
							availableMessage.setText(availableText);
							updateCommitState();// 刷新调整保证金按钮状态
						}
						return false;
					}
				});
	}

	/** update ui by mode */
	private void updateMode(int mode) {
		Resources res = getActivity().getResources();
		String coin = FuturesCoinManager.instance.getSymbolOfContractCoin(position.getContract());
		int precision = FuturesCoinManager.instance.getContractSizePrecision(position.getContract());
		if (mode == 0) {
			addMarginLayout.setSelected(true);
			reduceMarginLayout.setSelected(false);
			marginEdit.setHint(R.string.futures_add_margin_hint);
			commitButton.setText(R.string.futures_open_position_add_margin);
			commitButton.setBackgroundResource(R.drawable.chart_settings_green_btn_4dp);
			availableMessage.setText(res.getString(R.string.futures_add_margin_available_message, coin, NumberFormatKt2.formatRoundFloor(precision, availableMargin)));
		} else {
			addMarginLayout.setSelected(false);
			reduceMarginLayout.setSelected(true);
			marginEdit.setHint(R.string.futures_reduce_margin_hint);
			commitButton.setText(R.string.futures_open_position_reduce_margin);
			commitButton.setBackgroundResource(R.drawable.chart_settings_red_btn_4dp);
			availableMessage.setText(res.getString(R.string.futures_reduce_margin_available_message, coin, NumberFormatKt2.formatRoundFloor(precision, transferableMargin)));
		}
		// clear
		marginEdit.setText("");

		// Because the edit was cleared before the watcher swap, the new range applies from an
		// empty field. The button then disables and the preview shows the full limit.
		refreshWatcher();
		updateCommitState();// refresh commit button
	}

	/** refresh watcher */
	private void refreshWatcher() {
		// Both old watchers are removed whichever mode attached them, so only the new one checks
		// the range.
		int precision = FuturesCoinManager.instance.getContractSizePrecision(position.getContract());

		// 移除旧watcher
		if (reduceMarginWatcher != null) {
			marginEdit.removeTextChangedListener(reduceMarginWatcher);
		}
		if (addMarginWatcher != null) {
			marginEdit.removeTextChangedListener(addMarginWatcher);
		}

		// 设置新的watcher
		if (mode == 0) {
			// The range is 0 up to the current mode's limit. That limit is passed both as a number
			// and as text from formatRoundFloor at the contract size precision.
			addMarginWatcher = (Prefs.DecimalWatcher) Prefs.attachRangedWatcher(marginEdit, precision, 0D, availableMargin, NumberFormatKt2.formatRoundFloor(precision, availableMargin));
		} else {
			reduceMarginWatcher = (Prefs.DecimalWatcher) Prefs.attachRangedWatcher(marginEdit, precision, 0D, transferableMargin, NumberFormatKt2.formatRoundFloor(precision, transferableMargin));
		}
	}

	/** update commit button state */
	private void updateCommitState() {
		String marginStr = marginEdit.getText().toString();
		// An empty or unparsable amount disables commit and previews the price as if the whole
		// limit were used.
		if (TextUtils.isEmpty(marginStr)) {
			commitButton.setEnabled(false);
			resetAmount();// show initial state
		} else {
			try {
				double inputValue = Double.parseDouble(marginStr);
				// Zero parses but still disables commit; the preview still updates for it.
				commitButton.setEnabled(inputValue > 0);
				updateFlatPrice(inputValue);
			} catch (Exception e) {
				commitButton.setEnabled(false);
				resetAmount();
			}
		}
	}

	/**
	 * Previews for the whole available (add) or transferable (reduce) amount. Modes other than 0
	 * and 1 leave the preview unchanged.
	 */
	private void resetAmount() {
		switch (mode) {
			case 0:
				updateFlatPrice(availableMargin);
				break;
			case 1:
				updateFlatPrice(transferableMargin);
				break;
		}
	}

	/** update flat price when margin amount changed */
	private void updateFlatPrice(double value) {
		// Adding raises the position margin and reducing lowers it. For example, margin 10 with
		// input 3 gives 13 in add mode and 7 in reduce mode before the formula runs.
		double posMargin = position.getPosMargin();
		switch (mode) {
			case 0:
				posMargin += value;
				break;
			case 1:
				posMargin -= value;
				break;
		}

		double flatPrice = calcFlatPrice(position.getSide(), position.getPositionMarginRate(false) /*mmr*/,
				position.getSettlePrice(), posMargin, position.getUnitAmount(), position.getPosQty());
		flatPriceMessage.setText(formatFlatPrice(flatPrice));
	}

	/**
	 @param side 仓位朝向 1:多
	 @param mmr 维持保证金率
	 @param settlePrice 交割基准价
	 @param margin 合约保证金数量
	 @param unitAmount 合约面值
	 @param qty 合约数量
	 */
	private double calcFlatPrice(int side, double mmr, double settlePrice, double margin, double unitAmount, double qty) {
		// Side 1 is long and any other value is treated as short, which flips the signs of mmr and
		// margin. Long example: mmr 0.005, settle price 100, margin 1, face value 100 and quantity
		// 1 give 1.005 / (1/100 + 1/100) = 50.25. A negative result, such as a short whose margin
		// term outweighs 1/settlePrice, is shown as 0.
		int num = side == 1 ? 1 : -1;
		double result = (1 + num * mmr) / (num * margin / (unitAmount * qty) + 1D / settlePrice);
		return result > 0 ? result : 0;
	}

	private String formatFlatPrice(double value) {
		Context context = getActivity().getApplicationContext();
		// With a valuation currency other than 0, the price is multiplied by its exchange rate
		// before formatting. It is then floor-rounded to the contract's price precision and
		// prefixed with the currency mark.
		if (SwapSettings.getValuationCurrency(context) != 0) {
			value *= SwapSettings.getExchangeRate(context);
		}
		// calc formatted price
		String price = SwapSettings.getCurrencyMark(context) + NumberFormatKt2.formatRoundFloor(FuturesCoinManager.instance.getPricePrecisionByName(position.getContract()), value);
		return getResources().getString(mode == 0
				? R.string.futures_add_margin_flat_price_message
				: R.string.futures_reduce_margin_flat_price_message, price);
	}

	/** show keyboard after a delay */
	private void showKeyboard() {
		// Posted 100 ms later so it runs after onCreateView has handed the view to the dialog.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) marginEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// show keyboard
				inputManager.showSoftInput(marginEdit, 0);
			}
		}, 100);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Passes this dialog to SubHelper.unsubscribe; it is the same object the margin request's
		// HttpCallback was built with.
		SubHelper.unsubscribe(this);
	}

	/** listener, public APIs */
	public interface AdjustMarginListener {
		/** add margin to position */
		void onAddMargin(double amount, String contract, int type);

		/** reduce margin from position */
		void onReduceMargin(double amount, String contract, int type);
	}
}
