/*
 * A bottom-anchored dialog fragment for closing an open futures position, either by a limit order
 * or all at market after a confirmation. The caller fills symbol, limit price, contract value,
 * position and context through setters before the view is created. initViews then prefills the
 * price and the available amount in the currency and unit chosen in FuturesSettings, and wires the
 * buttons. One TextWatcher shared by both inputs tidies the typed text and reparses price and
 * amount, enabling the limit button only when both are positive. Results leave through
 * OnCloseListener (price and contract count) or OnConfirmListener (close-all confirmed).
 */
package com.caltezo.okex.ui.futures.position;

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

import com.caltezo.biz.bean.SymbolBean;
import com.caltezo.biz.futures.manager.FuturesCoinManager;
import com.caltezo.biz.futures.settings.ContractSelector;
import com.caltezo.biz.futures.settings.FuturesSettings;
import com.caltezo.biz.util.UserExchangeRate;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt2;
import com.caltezo.core.util.Prefs;
import com.caltezo.core.widget.dialog.DialogBuilder;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.futures.position.v2.OpenPositionsItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class FuturesClosePositionDialog extends BaseDialogFragment {
    // data
    protected SymbolBean symbol;
    /**
     * When positive, this is the initial price; otherwise the position's cost price for its side
     * is used.
     */
    protected double limitPrice;
    /**
     * Coin amount per contract, used to convert between contracts and coin units both ways. A
     * value of 0 makes the BigDecimal divide throw, which afterTextChanged catches by resetting
     * price and amount to 0.
     */
    protected double contractValue;
    protected OpenPositionsItem position;

    /**
     * Raw text of both inputs, captured in onTextChanged and parsed in afterTextChanged.
     */
    protected String amountText;
    protected String priceText;// 价格字符串

    // view
    protected TextView priceUnit;
    protected TextView amountUnit;
    protected EditText priceEdit;
    protected EditText amountEdit;
    protected TextView closeLimitButton;
    protected TextView closeAllButton;

    // callback
    protected OnCloseListener closeListener;
    protected OnConfirmListener confirmListener;

    protected int type = 1;
    /**
     * In CNY mode this holds the converted CNY value parsed back from the formatted text, not the
     * USD price.
     */
    protected double price;// 下单价格
    /**
     * Always a whole number of contracts, even when the input shows coin units.
     */
    protected int amount;
    /**
     * Unit label shown beside the amount in contract mode; loaded in onCreateView before initViews
     * uses it.
     */
    protected String availableLabel;//可用张

    /**
     * Supplied through setContext; it is read for the settings lookups and passed to the close-all
     * confirmation, so it must be set before the view is created.
     */
    private Context context;

    public FuturesClosePositionDialog() {
        symbol = new SymbolBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // On restore from saved state no view is built; onResume then sees a null view and
        // dismisses the dialog.
        if (savedInstanceState != null) {
            root = null;
        } else {
            // remove title bar of this dialog
            Window window = this.getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

            root = inflater.inflate(R.layout.dialog_futures_close_position, container);
            availableLabel = getResources().getString(R.string.futures_available_cont);
            initViews(root);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // close the dialog if its view was not created
        if (view == null) {
            dismissAllowingStateLoss();
        }
    }

    public void setSymbol(String symbol) {
        this.symbol.setSymbol(symbol);
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setContractValue(double contractValue) {
        this.contractValue = contractValue;
    }

    public void setPosition(OpenPositionsItem position) {
        this.position = position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void initViews(View root) {
        closeLimitButton = root.findViewById(R.id.close_limit);
        closeLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeAllButton = root.findViewById(R.id.close_all_at_market);
        closeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation uses the same position; confirming it forwards this fragment to
                // confirmListener.
                CloseAllDialog2 dialog2 = new CloseAllDialog2(context);
                dialog2.setPosition(position);
                dialog2.setCallback(new DialogBuilder.ButtonCallback() {
                    @Override
                    public boolean onPositive(DialogBuilder dialog) {
                        if (confirmListener != null) {
                            confirmListener.onConfirm(FuturesClosePositionDialog.this);
                        }
                        return false;
                    }

                    @Override
                    public boolean onCancel2(DialogBuilder dialog) {
                        return false;
                    }
                });
                dialog2.show2();
                // This dialog closes as soon as the confirmation is shown, so the confirmation
                // stands alone.
                dismiss();
            }
        });
        // Type 1 is the long side, so its close buttons take the short-style background, and the
        // reverse for any other type.
        if (position.getType() == 1) {
            closeAllButton.setBackgroundResource(R.drawable.futures_trade_open_short);
            closeLimitButton.setBackgroundResource(R.drawable.futures_trade_open_short);
        } else {
            closeAllButton.setBackgroundResource(R.drawable.futures_trade_open_long);
            closeLimitButton.setBackgroundResource(R.drawable.futures_trade_open_long);
        }
        priceEdit = root.findViewById(R.id.price_edit);
        priceUnit = root.findViewById(R.id.price_unit);
        amountEdit = root.findViewById(R.id.amount_edit);
        amountUnit = root.findViewById(R.id.amount_unit);
        // The soft keyboard is requested for the price field 100 ms later, after the dialog window
        // is up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) priceEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEdit, 0);
            }
        }, 100);
        if (limitPrice > 0) {
            price = limitPrice;
        } else {
            if (position.getType() == 1) {
                price = position.getHolding().buy_price_cost;
            } else {
                price = position.getHolding().sell_price_cost;
            }
        }
        NumberFormat df = FuturesSettings.getPriceFormat(context, symbol.getSymbol());
        // In price type 1 the USD price is multiplied by the USD/CNY rate. For example, 100 × 7
        // shows "700" with unit CNY, and price becomes 700.
        if (FuturesSettings.getPriceType(context) == 1) {
            priceUnit.setText("CNY");
            priceEdit.setText(df.format(price * UserExchangeRate.getUsdCnyRate()));
            price = Double.parseDouble(priceEdit.getText().toString());
        } else {
            priceUnit.setText("USD");
            priceEdit.setText(df.format(price));
        }

        // The prefill is the available amount, not the total held, cut to an int.
        amount = (int) (position.getType() == 1 ? position.getHolding().buy_available_amount : position.getHolding().sell_available_amount);
        // Amount type 1 takes whole contracts. The other mode shows coin units, for example 35
        // contracts × 0.01 = "0.35" rounded up to the symbol's size digits, with up to 4 decimals
        // allowed.
        if (FuturesSettings.getAmountType(context) == 1) {
            amountEdit.setText(amount + "");
            amountUnit.setText(availableLabel);
            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            String symbols = FuturesCoinManager.instance.getSymbolDesc(symbol.getSymbol());
            int decimal = ContractSelector.getInstance().getSizeDigit(symbol.getSymbol());
            amountEdit.setText(NumberFormatKt2.formatRoundUp(decimal, amount * contractValue));
            amountUnit.setText(symbols);
            Prefs.attachDecimalWatcher(amountEdit, 4);
        }
        // Close-all is enabled only when the total held amount (not the available one) is at most
        // the symbol's limit. For example, a limit of 500 with 600 held disables it.
        final int minBtc = ContractSelector.getInstance().getDealAllMaxAmount(symbol.getSymbol());
        final int myAmount = position.getType() == 1 ? (int) position.getHolding().buy_amount : (int) position.getHolding().sell_amount;
        if (myAmount <= minBtc) {
            setCloseAllEnabled(true);
        } else {
            setCloseAllEnabled(false);
        }
        closeLimitButton.setEnabled(price > 0 && amount > 0);
        priceEdit.setSelection(priceEdit.getText().length());
        amountEdit.setSelection(amountEdit.getText().length());
        // The price field allows as many decimals as the symbol's price format shows.
        Prefs.attachDecimalWatcher(priceEdit, df.getMaximumFractionDigits());
        priceEdit.addTextChangedListener(inputWatcher);
        amountEdit.addTextChangedListener(inputWatcher);

        // This replaces the listener set at the top of initViews. It sends the current parsed
        // price and contract amount.
        closeLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = priceEdit.getText().toString();
                if (closeListener != null) {
                    // Any exception from the listener is caught so that dismiss still runs.
                    try {
                        closeListener.onClose(FuturesClosePositionDialog.this, price, amount);
                    } catch (Exception ex) {
                        // do nothing
                    }
                }
                dismiss();
            }
        });
    }

    protected TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read on every change because one watcher serves both inputs.
            amountText = amountEdit.getText().toString();
            priceText = priceEdit.getText().toString();
            if (FuturesSettings.getAmountType(context) == 1) {
                // In contract mode a leading zero is removed, e.g. "05" becomes "5" with the
                // cursor after it. setText fires this watcher again with the new text.
                if (amountText.startsWith("0") && amountText.trim().length() > 1) {
                    amountEdit.setText(amountText.substring(1));
                    amountEdit.setSelection(1);
                }
            } else {
                // In coin mode a lone "." becomes "0." and a two-character text such as "05"
                // becomes "0.5". The return skips the price checks for that event.
                if (FuturesSettings.getAmountType(context) == 0) {
                    if (".".equals(amountText)) {
                        amountEdit.setText("0.");
                        amountEdit.setSelection(2);
                        return;
                    }
                    if (amountText.startsWith("0") && amountText.length() == 2) {
                        if (!amountText.substring(1, 2).equals(".")) {
                            amountEdit.setText("0." + s.subSequence(1, 2));
                            amountEdit.setSelection(3);
                            return;
                        }
                    }
                }
                // The same normalization runs for the price, but only while the amount is not in
                // contract mode.
                if (".".equals(priceText)) {
                    priceEdit.setText("0.");
                    priceEdit.setSelection(2);
                    return;
                }
                if (priceText.startsWith("0") && priceText.length() == 2) {
                    if (!priceText.substring(1, 2).equals(".")) {
                        priceEdit.setText("0." + s.subSequence(1, 2));
                        priceEdit.setSelection(3);
                        return;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Commas are stripped before parsing. Empty or invalid text throws, and the catch
                // sets both values to 0, which disables the limit button.
                price = Double.parseDouble(priceText.replace(",", ""));
                if (FuturesSettings.getAmountType(context) == 1) {
                    amount = Integer.parseInt(amountText.replace(",", ""));
                } else {
                    // Coin units are turned into whole contracts, rounding down. For example,
                    // 0.355 / 0.01 = 35.
                    amount = BigDecimal.valueOf(Double.parseDouble(amountText.replace(",", "")))
                            .divide(BigDecimal.valueOf(contractValue), 0, RoundingMode.DOWN).intValue();
                }
            } catch (Exception ex) {
                price = 0;
                amount = 0;
            }
            closeLimitButton.setEnabled(price > 0 && amount > 0);
        }
    };

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * price is in the currency shown beside the price field; amount is a contract count.
     */
    public interface OnCloseListener {
        void onClose(FuturesClosePositionDialog dialog, double price, int amount);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Called only after the user presses OK on the close-all confirmation.
     */
    public interface OnConfirmListener {
        void onConfirm(FuturesClosePositionDialog dialog2);
    }

    /**
     * Sets both enabled and clickable so the button neither reacts nor takes clicks while the
     * limit is exceeded.
     */
    private void setCloseAllEnabled(boolean enable) {
        closeAllButton.setEnabled(enable);
        closeAllButton.setClickable(enable);
    }
}
