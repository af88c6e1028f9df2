/*
 * Bottom dialog that lets the user add margin to or remove margin from an open futures position,
 * and previews the resulting liquidation price. The caller must supply the symbol, position,
 * context and listener through the setters before the view is built, because view binding reads
 * the position right away to request the usable balance and compute the price. A mode flag (0 add,
 * 1 reduce) sets the labels, decides which balance caps the input, and decides whether the typed
 * amount is added to or subtracted from the side's margin. Each text change updates the commit
 * button and the price preview. Commit passes the parsed amount to MarginChangeListener and closes
 * the dialog.
 */
package com.caltezo.okex.ui.futures.position;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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

import com.caltezo.biz.bean.SymbolBean;
import com.caltezo.biz.bean.common.CanUseBalanceBean;
import com.caltezo.biz.bean.futures.FutureUserInfoRequest;
import com.caltezo.biz.futures.settings.ContractSelector;
import com.caltezo.biz.futures.settings.FuturesSettings;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.util.UserExchangeRate;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt2;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.Prefs;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.futures.position.v2.OpenPositionsItem;
import com.caltezo.requests.ServiceManager;
import com.caltezo.rxutils.SubHelper;

import java.util.HashMap;

/**
 * 合约添加保证金dialog
 */
public class FuturesAddMarginDialog extends BaseDialogFragment {
    protected LinearLayout addMarginLayout;
    protected LinearLayout reduceMarginLayout;
    protected EditText marginInput;
    private TextView commitButton;
    protected TextView availableMessageView;
    protected TextView flatPriceMessageView;

    /**
     * 0 selects adding margin and 1 selects reducing it. Only the two tab clicks change it;
     * updateMode, updateWatcher, updateFlatPrice, the commit click and the balance response all
     * read it.
     */
    private int mode = 0;

    /**
     * Keyed by each balance's symbol and rebuilt from scratch by setUserInfo.
     */
    protected HashMap<String, FutureUserInfoRequest.UserFutureBalance> balanceMap = new HashMap<>();
    protected FutureUserInfoRequest.FutureUserInfoRes userInfo;
    protected OpenPositionsItem position;

    CanUseBalanceBean.CanUseBalanceResp canUseBalance;

    /**
     * Both balances stay 0 until the usable-balance request succeeds, and negative server values
     * are clamped to 0, so labels and input caps never show a negative amount.
     */
    double availableBalance = 0;      //可用余额
    double availableOutBalance = 0;      //可用减仓余额

    /**
     * At most one of these is attached to marginInput at a time, because updateWatcher detaches
     * both before attaching the one for the current mode.
     */
    protected Prefs.DecimalWatcher addWatcher;
    protected Prefs.DecimalWatcher reduceWatcher;
    protected MarginChangeListener listener;

    protected SymbolBean symbolBean = new SymbolBean();
    private String symbolName;

    /**
     * Read only by updateFlatPrice to get the price-type setting, so setContext must be called
     * before the view is built.
     */
    private Context context;


    /**
     * Enables commit only for a parseable amount above zero and previews the price with that
     * amount. Empty or unparseable text such as "." or "-" falls back to a zero-margin preview;
     * "0" parses but leaves the button disabled.
     */
    private void updateCommitState() {
        String margin = marginInput.getText().toString();
        if (margin.isEmpty()) {
            commitButton.setEnabled(false);
            updateFlatPrice(0);
        } else {
            try {
                double amount = Double.parseDouble(margin);
                commitButton.setEnabled(amount > 0);
                updateFlatPrice(amount);

            } catch (Exception e) {
                commitButton.setEnabled(false);
                updateFlatPrice(0);
            }
        }

    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is dismissed at once because position, listener and context live
        // only in fields filled by setters and are not saved in the Bundle, so after recreation
        // they would be null.
        if (savedInstanceState != null) {
            dismiss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window must request no-title before content is added, so it is set up here before
        // inflating. The layout params then make the dialog full-width and pinned to the bottom.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);

        View rootView = inflater.inflate(R.layout.dialog_futures_add_margin, container);

        bindViews(rootView);

        return rootView;
    }

    public void setSymbol(String symbol) {
        this.symbolBean.setSymbol(symbol);
    }


    /**
     * Rebuilds balanceMap from the response's balance list. A later entry with the same symbol
     * replaces an earlier one, and a null userInfo or list throws.
     */
    public void setUserInfo(FutureUserInfoRequest.FutureUserInfoRes userInfo) {
        this.userInfo = userInfo;
        balanceMap.clear();
        for (FutureUserInfoRequest.UserFutureBalance userFutureBalance : this.userInfo.userFuturesBalance) {
            balanceMap.put(userFutureBalance.symbol, userFutureBalance);
        }
    }

    public void setPosition(OpenPositionsItem position) {
        this.position = position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Expects position to be set already, since loadCanUseBalance reads it before any listener is
     * wired. The tab, text and commit listeners are attached after the initial mode and request.
     */
    protected void bindViews(View rootView) {
        addMarginLayout = rootView.findViewById(R.id.ll_add_margin);
        reduceMarginLayout = rootView.findViewById(R.id.ll_reduce_margin);
        commitButton = rootView.findViewById(R.id.adjust_margin_commit);
        availableMessageView = rootView.findViewById(R.id.available_message);
        flatPriceMessageView = rootView.findViewById(R.id.flat_price_message);

        marginInput = rootView.findViewById(R.id.add_margin);

        // Runs while both balances are still 0, so the first label shows zero until the balance
        // request returns.
        updateMode(mode);

        loadCanUseBalance();

        addMarginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                updateMode(mode);
            }
        });

        reduceMarginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 1;
                updateMode(mode);
            }
        });

        // Separate from the ranged watchers and attached for the life of the view; after every
        // edit it refreshes the button state and the price preview.
        marginInput.addTextChangedListener(textWatcher);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A parse failure is swallowed and the dialog stays open. It also stays open when
                // no listener is set, because the dismiss sits inside that check.
                try {
                    if (listener != null) {
                        if (mode == 0) {
                            listener.onAdd(Double.parseDouble(marginInput.getText().toString()));
                        } else {
                            listener.onReduce(Double.parseDouble(marginInput.getText().toString()));
                        }

                        getDialog().dismiss();
                    }
                } catch (Exception e) {
                    //skip!
                }
            }
        });

        showKeyboard();

        Resources resources = getResources();
        flatPriceMessageView.setText(resources.getString(
                mode == 0 ? R.string.futures_add_margin_flat_price_message : R.string.futures_reduce_margin_flat_price_message,
                symbolName));

        // Shows the liquidation price with no margin change applied.
        updateFlatPrice(0);

    }

    /**
     * 获取可用余额
     */
    private void loadCanUseBalance() {
        // The request carries the position's contract id, leverage and side type, plus the symbol
        // given to setSymbol.
        CanUseBalanceBean.CanUseBalanceReq req = new CanUseBalanceBean.CanUseBalanceReq();
        req.contractId = position.getHolding().contractId;
        req.levelRate = position.getHolding().lever_rate;
        req.symbol = symbolBean.getSymbol();
        req.type = position.getType();

        ServiceManager.getService(ApiService.class).getCanUseBalance(req).subscribe(
                new HttpCallback<BaseResp<CanUseBalanceBean.CanUseBalanceResp>>(this) {
                    @Override
                    public boolean onFail(HttpException e) {
                        return false;
                    }

                    @Override
                    public boolean onResponse(BaseResp<CanUseBalanceBean.CanUseBalanceResp> resp) {
                        // Only a zero code with non-null data updates the balances and label; any
                        // other response leaves the previous values in place.
                        if (resp.code == 0 && resp.data != null) {
                            canUseBalance = resp.data;

                            availableBalance = canUseBalance.availableBalance;
                            availableOutBalance = canUseBalance.availableOutBalance;

                            if (availableBalance < 0)
                                availableBalance = 0;
                            if (availableOutBalance < 0)
                                availableOutBalance = 0;

                            double displayBalance;
                            int id;
                            // Uses the mode at the moment the response arrives, not the mode when
                            // the request was sent.
                            if (mode == 0) {//加仓
                                displayBalance = availableBalance;
                                id = R.string.futures_add_margin_available_message;
                            } else {//减仓
                                displayBalance = availableOutBalance;
                                id = R.string.futures_reduce_margin_available_message;
                            }

                            int digit = ContractSelector.getInstance().getSizeDigit(symbolBean.getSymbol());

                            // Re-attaches the ranged watcher, because the earlier one was given
                            // the balance values that existed at that time, which were still 0.
                            updateWatcher();
                            Resources resources = getResources();
                            availableMessageView.setText(resources.getString(
                                    id,
                                    ContractSelector.getInstance().getSymbolLabel(symbolBean.getSymbol()),
                                    NumberFormatKt2.formatRoundFloor(digit, displayBalance)
                            ));
                        }
                        return false;
                    }
                });
    }

    /**
     * Detaches any previous ranged watcher and attaches a new one for the current mode. It passes
     * the matching balance and that balance formatted with the symbol's size digits.
     */
    private void updateWatcher() {
        int digit = ContractSelector.getInstance().getSizeDigit(symbolBean.getSymbol());

        if (reduceWatcher != null)
            marginInput.removeTextChangedListener(reduceWatcher);

        if (addWatcher != null)
            marginInput.removeTextChangedListener(addWatcher);


        if (mode == 0) {
            addWatcher = (Prefs.DecimalWatcher) Prefs.attachRangedWatcher(marginInput,
                    4, 0, availableBalance, NumberFormatKt2.formatRoundFloor(digit, availableBalance));
        } else {
            reduceWatcher = (Prefs.DecimalWatcher) Prefs.attachRangedWatcher(marginInput,
                    4, 0, availableOutBalance, NumberFormatKt2.formatRoundFloor(digit, availableOutBalance));
        }

    }

    /**
     * Swaps the hint, button text, button color and balance label. It clears the input and
     * rebuilds the ranged watcher so the cap matches the new mode's balance.
     */
    private void updateMode(int mode) {
        Resources resources = getActivity().getResources();
        String label = ContractSelector.getInstance().getSymbolLabel(symbolBean.getSymbol());
        int digit = ContractSelector.getInstance().getSizeDigit(symbolBean.getSymbol());
        if (mode == 0) { // 加仓
            addMarginLayout.setSelected(true);
            reduceMarginLayout.setSelected(false);
            marginInput.setHint(R.string.futures_add_margin_hint);
            commitButton.setText(R.string.futures_open_position_add_margin);
            commitButton.setBackgroundResource(R.drawable.chart_settings_green_btn_4dp);
            availableMessageView.setText(resources.getString(R.string.futures_add_margin_available_message,
                    label, NumberFormatKt2.formatRoundFloor(digit, availableBalance)));

        } else { // 减仓
            addMarginLayout.setSelected(false);
            reduceMarginLayout.setSelected(true);
            marginInput.setHint(R.string.futures_reduce_margin_hint);
            commitButton.setText(R.string.futures_open_position_reduce_margin);
            commitButton.setBackgroundResource(R.drawable.chart_settings_red_btn_4dp);
            availableMessageView.setText(resources.getString(R.string.futures_reduce_margin_available_message,
                    label, NumberFormatKt2.formatRoundFloor(digit, availableOutBalance)));
        }

        // Clearing fires textWatcher once it is attached. updateCommitState is still called below
        // because on the first call from bindViews textWatcher is not attached yet.
        marginInput.setText("");

        updateWatcher();
        updateCommitState();

    }


    /**
     * Deferred by 100 ms because during binding the view has not yet been returned from
     * onCreateView, so it is not attached to a window.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) marginInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(marginInput, 0);
            }
        }, 100);
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCommitState();
        }
    };


    // 更新强平价
    protected void updateFlatPrice(double margin) {

        // Starts from the fixed margin of the position's side: type 1 uses the buy fields and any
        // other type uses the sell fields. It then adds or subtracts the typed amount by mode; for
        // example, a buy bond of 5 with 2 typed in reduce mode gives 3.
        double bondAmount = 0;
        if (position.getType() == 1) {
            bondAmount = position.getHolding().fixed_buy_bond;
        } else {
            bondAmount = position.getHolding().fixed_sell_bond;
        }

        if (mode == 0) {
            bondAmount += margin;
        } else {
            bondAmount -= margin;
        }
        double stead = calculateFlatPrice(position.getType(), position.getHolding().unit_amount,
                position.getType() == 1 ? position.getHolding().buy_price_cost : position.getHolding().sell_price_cost,
                bondAmount,
                position.getType() == 1 ? position.getHolding().buy_amount : position.getHolding().sell_amount,
                position.getType() == 1 ? position.getHolding().buy_price_avg : position.getHolding().sell_price_avg,
                position.getHolding().lever_rate);
        String steadStr;

        // Price type 1 converts the price by the USD/CNY rate. Both branches format with the
        // symbol's price digits behind the same currency mark.
        if (FuturesSettings.getPriceType(context) == 1) {//人民币
            stead = stead * UserExchangeRate.getUsdCnyRate();
            steadStr = ContractSelector.getInstance().getNativeCurrencyMark() + NumberFormatKt2.formatRoundFloor(ContractSelector.getInstance().getPriceDigitFor(symbolBean.getSymbol()), stead);
        } else {
            steadStr = ContractSelector.getInstance().getNativeCurrencyMark() + NumberFormatKt2.formatRoundFloor(ContractSelector.getInstance().getPriceDigitFor(symbolBean.getSymbol()), stead);
        }

        Resources resources = getResources();
        flatPriceMessageView.setText(resources.getString(
                mode == 0 ? R.string.futures_add_margin_flat_price_message : R.string.futures_reduce_margin_flat_price_message,
                steadStr));
    }

    //计算强平
    public double calculateFlatPrice(int positionType, double unitAmount, double priceCost, double bondAmount, double amount, double priceAvg, int leverRate) {
        double price = 0;
        int positionFlag = 0;
        if (positionType == 1) {
            positionFlag = 1;
        } else {
            positionFlag = -1;
        }
        // positionFlag flips the sign of the margin and leverage terms between sides. For a long
        // with priceAvg 100, bond 1, unitAmount 100, amount 1, priceCost 100 and leverRate 10,
        // this gives 1/(0.01 + 0.01 − 0.0001) ≈ 50.25. The same values for a short give 1/(0.01 −
        // 0.01 + 0.0001) = 10000.
        price = 1 / (1 / priceAvg + bondAmount / (positionFlag * unitAmount * amount) - (double) leverRate / 100 / (positionFlag * priceCost * leverRate));
        // Negative results and NaN fall to 0; for example, a leverRate of 0 makes the last term
        // 0/0 and so NaN.
        if (price > 0) {
            return price;
        } else {
            return 0;
        }

    }


    public void setListener(MarginChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes this dialog to SubHelper.unsubscribe, the same object the balance request's
        // HttpCallback was created with.
        SubHelper.unsubscribe(this);
    }


    /**
     * Receives the parsed amount from the commit button: onAdd in mode 0 and onReduce in mode 1.
     */
    public interface MarginChangeListener {
        void onAdd(double margin);

        void onReduce(double margin);
    }
}
