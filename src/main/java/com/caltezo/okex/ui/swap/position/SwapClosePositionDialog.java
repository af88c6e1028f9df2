/*
 * Bottom dialog for closing a swap position at a typed price and quantity. View setup prefills the
 * price from the last or average open price and the quantity from the position's available
 * contracts. Depending on SwapSettings.getAmount, the quantity is shown as whole contracts or as a
 * coin amount. Each edit is normalized in onTextChanged, then afterTextChanged turns it back into
 * a base-currency price and a whole contract count, which the close button hands to the listener.
 */
package com.caltezo.okex.ui.swap.position;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.biz.bean.swap.SwapPositionBean;
import com.caltezo.biz.swap.settings.SwapSettings;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt2;
import com.caltezo.core.util.Prefs;
import com.caltezo.okex.R;
import com.caltezo.okex.swap.manager.FuturesCoinManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class SwapClosePositionDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener {
    protected EditText priceEdit;
    protected TextView priceUnit;
    protected EditText amountEdit;
    protected TextView amountUnit;
    protected TextView closeButton;

    /**
     * Price in the base currency, before any exchange-rate conversion for display.
     */
    protected double price;
    protected int amount;

    /**
     * Snapshots of both fields, taken in onTextChanged and read in afterTextChanged; they are null
     * until the first edit.
     */
    protected String priceText;
    protected String amountText;
    protected String availableText;

    protected ClosePositionListener closeListener;

    private SwapPositionBean position;

    public void setCloseListener(ClosePositionListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPosition(SwapPositionBean position) {
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated dialog closes at once, since its position and listener arrive only through
        // the setters.
        if (savedInstanceState != null) {
            dismiss();// direct dismiss
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_limit:
                // Passes the price and contract count last computed in afterTextChanged or
                // bindViews, with type 0.
                if (closeListener != null) {
                    try {
                        // 交易所平仓
                        closeListener.onClosePosition(position, price, amount, 0);
                    } catch (Exception e) {
                        // Stays open so the user can see the position was not closed.
                        return;
                    }
                }
                // Dismisses even without a listener; stays open when the listener throws.
                dismiss();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves both fields, so each change re-reads both texts. Any setText below
        // re-enters this method.
        priceText = priceEdit.getText().toString();
        amountText = amountEdit.getText().toString();

        Context context = getActivity().getApplicationContext();
        // edit限制
        if (SwapSettings.getAmount(context) == 1){
            // 数量
            if (amountText.startsWith("0") && amountText.trim().length() > 1) {
                // Contract mode is integers only. A leading zero is dropped, for example "05"
                // becomes "5". Any "." with more text resets the field to "0".
                amountEdit.setText(amountText.substring(1));
                amountEdit.setSelection(1);
            }
            if (amountText.contains(".") && amountText.trim().length() > 1) {
                amountEdit.setText("0");
                amountEdit.setSelection(1);
            }
        } else {
            // 币本位数量 / 价格
            if (SwapSettings.getAmount(context) == 0 && ".".equals(amountText)) {
                amountEdit.setText("0.");
                amountEdit.setSelection(2);
                return;
            } else if (SwapSettings.getAmount(context) == 0 && amountText.startsWith("0") && amountText.length() == 2) {
                if (!amountText.substring(1, 2).equals(".")) {
                    amountEdit.setText("0." + s.subSequence(1, 2));
                    amountEdit.setSelection(3);
                    return;
                }
            }
            // The price field gets the same rewrites: "." becomes "0.", and for example "07"
            // becomes "0.7".
            if (".".equals(priceText)) {
                priceEdit.setText("0.");
                priceEdit.setSelection(2);
            } else if (priceText.startsWith("0") && priceText.length() == 2) {
                if (!priceText.substring(1, 2).equals(".")) {
                    priceEdit.setText("0." + s.subSequence(1, 2));
                    priceEdit.setSelection(3);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Grouping commas are stripped because the prefilled price comes from a NumberFormat,
            // which may insert them, as in "20,000.5".
            price = Double.parseDouble(priceText.replace(",", ""));
            Context context = getActivity().getApplicationContext();
            // The typed price is in the display currency. Dividing by the exchange rate returns
            // the base price that bindViews multiplied for display.
            if (SwapSettings.getValuationCurrency(context) != 0) {
                price = price / SwapSettings.getExchangeRate(context);
            }

            // 单位：张
            if (SwapSettings.getAmount(context) == 1) {
                // In contract mode the text is the count itself. Otherwise coins × reference price
                // ÷ face value is rounded down, for example 0.15 coin at 20000 with face value 100
                // gives 30 contracts, while 0.0049 gives 0.98 and becomes 0.
                amount = Integer.parseInt(amountText.replace(",", ""));
            } else {
                // 张
                amount = BigDecimal.valueOf(Double.parseDouble(amountText.replace(",", "")))
                        .multiply(BigDecimal.valueOf(referencePrice()))
                        .divide(BigDecimal.valueOf(position.getUnitAmount()), 0, RoundingMode.DOWN).intValue();
            }
        } catch (Exception e) {
            // Any parse failure, including empty text or a lone ".", zeroes both values so the
            // close button disables.
            price = 0;
            amount = 0;
        }
        closeButton.setEnabled(price > 0 && amount > 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a position, no view is built.
        if (position == null) {
            return null;
        }
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 去掉Dialog周围的白边
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        View view = inflater.inflate(R.layout.dialog_swap_position_close, container);
        availableText = getResources().getString(R.string.futures_available_cont);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.close_limit);
        closeButton.setOnClickListener(this);
        if (position.getSide() == 1) {
            closeButton.setBackgroundResource(R.drawable.futures_trade_open_short);
        } else {
            closeButton.setBackgroundResource(R.drawable.futures_trade_open_long);
        }
        priceEdit = view.findViewById(R.id.price_edit);
        priceUnit = view.findViewById(R.id.price_unit);
        amountEdit = view.findViewById(R.id.amount_edit);
        amountUnit = view.findViewById(R.id.amount_unit);

        // show keyboard
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) priceEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(priceEdit, 0);
            }
        }, 100);

        // generate settings for price/amount/units
        if (position.getLastPrice() > 0) {
            price = position.getLastPrice();
        } else {
            price = position.getOpenPriceAvg();
        }

        Context context = getActivity().getApplicationContext();
        NumberFormat priceNumberFormat = SwapSettings.getIndexPriceFormat(context, position.getContract());
        // With a valuation currency other than 0, the field shows the price multiplied by the
        // exchange rate, which afterTextChanged divides back out.
        if (SwapSettings.getValuationCurrency(context) != 0) {
            priceUnit.setText(SwapSettings.getCurrencyNameEn(context));
            priceEdit.setText(priceNumberFormat.format(price * SwapSettings.getExchangeRate(context)));
        } else {
            priceUnit.setText(SwapSettings.getCurrencyNameEn(context));
            priceEdit.setText(priceNumberFormat.format(price));
        }

        // 单位：张
        amount = position.getAvailableNum();
        if (SwapSettings.getAmount(context) == 1) {
            amountEdit.setText("" + amount);
            amountUnit.setText(availableText);
            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);// int only
        } else {
            // Coins per contract is face value ÷ reference price, for example 100 ÷ 20000 = 0.005.
            // At that rate 30 contracts display as 0.15 after formatRoundUp at the contract size
            // precision.
            double unit = position.getUnitAmount() / referencePrice();
            int precision = FuturesCoinManager.instance.getContractSizePrecision(position.getContract());
            amountEdit.setText("" + NumberFormatKt2.formatRoundUp(precision, unit * amount));
            amountUnit.setText(position.getCoinName());
            Prefs.attachDecimalWatcher(amountEdit, FuturesCoinManager.instance.getContractSizePrecision(position.getContract()));
        }

        // This dialog's own watcher is added only after the prefill, so those setText calls skip
        // onTextChanged and the button state is set here directly.
        closeButton.setEnabled(price > 0 && amount > 0);
        priceEdit.setSelection(priceEdit.getText().length());
        amountEdit.setSelection(amountEdit.getText().length());

        // The price watcher allows as many decimals as the price format prints.
        Prefs.attachDecimalWatcher(priceEdit, priceNumberFormat.getMaximumFractionDigits());
        priceEdit.addTextChangedListener(this);
        amountEdit.addTextChangedListener(this);
    }

    private double referencePrice() {
        // Used in both directions of the coin/contract conversion, so the displayed and parsed
        // amounts rest on the same price.
        return position.getLastPrice() > 0 ? position.getLastPrice() : position.getOpenPriceAvg();
    }

    public interface ClosePositionListener {
        /**
         * The close button passes 0 as the type.
         */
        void onClosePosition(SwapPositionBean position, double price, int amount, int type);
    }
}
