/*
 * A futures symbol picker that opens a MenuPopup of coins below its label, built from
 * SymbolAdapter and SymbolItemView rows. Each tap first asks the coin-list listener to prepare,
 * then reads the current coins from FuturesCoinManager and builds one SymbolItem per coin. The
 * selected symbol is kept in symbolType as a string compared with equals, starting empty. An
 * unselected row calls setSymbolType, which stores the symbol, shows the coin's description and
 * notifies the change listener. applySymbolType sets the symbol silently and shows the code
 * ContractSelector returns for it.
 */
package com.caltezo.okex.ui.futures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.futures.manager.FuturesCoinManager;
import com.caltezo.biz.futures.settings.ContractSelector;
import com.caltezo.core.common.adapter.MenuPopup;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.common.adapter.PopupListAdapter;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSymbolArea extends RelativeLayout {

    /**
     * Called with the new symbol after each real change made through setSymbolType.
     */
    public interface OnSymbolTypeChangeListener {

        void onChanged(String symbol);
    }


    public String getSymbolType() {
        return symbolType;
    }

    /**
     * Detects a change with String equals against the stored symbol, which starts as "", so the
     * first non-empty symbol chosen counts as a change. The label shows the coin-list description,
     * which can differ from the code that applySymbolType displays.
     */
    public void setSymbolType(SymbolItem item) {
        if (!symbolType.equals(item.symbol)) {
            symbolType = item.symbol;
            selectText.setText(item.description);
            if (symbolTypeListener != null) {
                symbolTypeListener.onChanged(item.symbol);
            }
        }
    }

    /**
     * No change check and no listener call, so it can set the symbol without triggering onChanged.
     * The label text comes from ContractSelector for this symbol, not from a coin description.
     */
    public void applySymbolType(String symbol) {
        symbolType = symbol;
        selectText.setText(ContractSelector.getInstance().getSymbolCode(symbolType));
    }

    /**
     * Adapter for a single popup showing; it carries the minimum width that each row reads in
     * setupView.
     */
    class SymbolAdapter extends PopupListAdapter<SymbolItem> {

        @Override
        public PopupItemView<SymbolItem> createItemView() {
            return new SymbolItemView(getContext());
        }

        private int minWidth;

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }
    }

    class SymbolItemView extends PopupItemView<SymbolItem> {

        public SymbolItemView(Context context) {
            super(context);
        }

        protected TextView titleView;

        @Override
        public void setupView() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // Applied only when the stored width is positive, e.g. a 300 px label at density 3
            // gives 270 px.
            int minWidth = ((SymbolAdapter) getAdapter()).getMinWidth();
            if (minWidth > 0) {
                setMinimumWidth(minWidth);
            }
            titleView = (TextView) findChildView(R.id.txt_title);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every tap closes the popup, and only an unselected row changes the symbol.
                    // Tapping the checked row, which is the current symbol, just closes the menu.
                    getAdapter().getPopup().dismiss();
                    if (!v.isSelected()) {
                        setSymbolType(item);
                    }
                }
            });

        }

        @Override
        public void bindItem() {
            titleView.setText(item.description);
            // Matches on the symbol string with equals, so the check mark follows symbolType each
            // time the row is bound.
            if (item.symbol.equals(symbolType)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }

    }

    /**
     * Latest popup shown; each tap on the label replaces it, and dismissPopup closes only this
     * one.
     */
    private MenuPopup<SymbolItem> popup;

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public SelectSymbolArea(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        selectText = findViewById(R.id.txt_select);
        selectText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs before the coin list is read, so anything the listener does is finished
                // before the rows are built.
                if(coinListListener != null) {
                    coinListListener.onBeforeShow();
                }

                List<SymbolItem> items = new ArrayList<>();
                // One row per coin, in the order getCoins returns them; with no coins the popup is
                // still built and shown with no rows.
                for (FuturesCoinItem futuresCoinItem : FuturesCoinManager.INSTANCE.getCoins()) {
                    items.add(new SymbolItem(futuresCoinItem.getSymbol(), futuresCoinItem.getSymbolDesc()));
                }
                SymbolAdapter adapter = new SymbolAdapter();
                adapter.setData(items);
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                popup.yOffset -= 30;
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                // Uses the centred shade background, unlike the order-type picker.
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    /**
     * Same setup as the one-argument constructor, with the XML attributes passed on to
     * RelativeLayout.
     */
    public SelectSymbolArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        selectText = findViewById(R.id.txt_select);
        selectText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(coinListListener != null) {
                    coinListListener.onBeforeShow();
                }

                List<SymbolItem> items = new ArrayList<>();
                for (FuturesCoinItem futuresCoinItem : FuturesCoinManager.INSTANCE.getCoins()) {
                    items.add(new SymbolItem(futuresCoinItem.getSymbol(), futuresCoinItem.getSymbolDesc()));
                }
                SymbolAdapter adapter = new SymbolAdapter();
                adapter.setData(items);
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                popup.yOffset -= 30;
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    /**
     * Same setup again, also passing the default style attribute to RelativeLayout.
     */
    public SelectSymbolArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        selectText = findViewById(R.id.txt_select);
        selectText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(coinListListener != null) {
                    coinListListener.onBeforeShow();
                }

                List<SymbolItem> items = new ArrayList<>();
                for (FuturesCoinItem futuresCoinItem : FuturesCoinManager.INSTANCE.getCoins()) {
                    items.add(new SymbolItem(futuresCoinItem.getSymbol(), futuresCoinItem.getSymbolDesc()));
                }
                SymbolAdapter adapter = new SymbolAdapter();
                adapter.setData(items);
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                popup.yOffset -= 30;
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    /**
     * Plain holder of a symbol and its display text; unlike the order-type item it needs no
     * context.
     */
    class SymbolItem {

        public SymbolItem(String symbol, String description) {
            this.symbol = symbol;
            this.description = description;
        }

        public String symbol;
        public String description;
    }

    TextView selectText;
    OnSymbolTypeChangeListener symbolTypeListener;
    /**
     * Starts as "" rather than null so the equals call in setSymbolType has a receiver before any
     * symbol is set.
     */
    private String symbolType = "";

    /**
     * Lets the owner act each time the label is tapped, before the coin menu is built.
     */
    public interface OnCoinListSelectedListener {
        void onBeforeShow();
    }

    private OnCoinListSelectedListener coinListListener;

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    public void setmOnCoinListSelected(OnCoinListSelectedListener listener) {
        this.coinListListener = listener;
    }

    public void setOnChangeSymbolTypeListener(OnSymbolTypeChangeListener listener) {
        this.symbolTypeListener = listener;
    }
}
