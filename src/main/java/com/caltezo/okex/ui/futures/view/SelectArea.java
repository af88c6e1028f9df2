/*
 * A compact order-type picker: a label that, when tapped, opens a MenuPopup listing order types
 * and reports the one chosen. The tap handler builds OrderTypeItem rows according to the
 * showTactics and trading flags and wraps them in an OrderTypeAdapter. Its OrderTypeItemView rows
 * check-mark whichever type equals strategyType. Tapping an unselected row closes the popup and
 * goes through setStrategyType, which updates strategyType and the label and notifies the listener
 * only on a real change. applyOrderType sets the type and label without any notification, so
 * callers can restore a value silently.
 */
package com.caltezo.okex.ui.futures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.common.adapter.MenuPopup;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.common.adapter.PopupListAdapter;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectArea extends RelativeLayout {

    /**
     * Receives the new order type after each real change made through either setStrategyType
     * overload; applyOrderType never calls it.
     */
    public interface OnStrategyTypeChangeListener {

        void onChanged(OrderType orderType);
    }

    public enum OrderType {
        COMMON, TRIGGER, TRAIL, OCO, BERG, TWAP
    }


    /**
     * Null until one of the setters or applyOrderType first assigns a type, because the field has
     * no initializer.
     */
    public OrderType getStrategyType() {
        return strategyType;
    }

    /**
     * Used by popup rows. The label takes the item's already resolved title, which comes from the
     * same string resource that applyOrderType picks for that type. Since strategyType starts
     * null, the first call always counts as a change.
     */
    public void setStrategyType(OrderTypeItem item) {
        if (strategyType != item.orderType) {
            strategyType = item.orderType;
            selectText.setText(item.title);
            if (strategyTypeListener != null) {
                strategyTypeListener.onChanged(item.orderType);
            }
        }
    }

    /**
     * Programmatic counterpart of the row path: it hands the state and label update to
     * applyOrderType, then notifies only when the type really differed, so setting the current
     * type again does nothing.
     */
    public void setStrategyType(OrderType type) {
        if (strategyType != type) {
            applyOrderType(type);
            if (strategyTypeListener != null) {
                strategyTypeListener.onChanged(type);
            }
        }
    }

    /**
     * Silent update with no change check and no listener call. The switch maps all six constants,
     * each to the same title resource the popup uses for that type.
     */
    public void applyOrderType(OrderType type) {
        strategyType = type;
        switch (strategyType) {
            case COMMON:
                selectText.setText(R.string.title_limit_order);
                break;
            case TRIGGER:
                selectText.setText(R.string.title_trigger_order);
                break;
            case TRAIL:
                selectText.setText(R.string.title_trail_order);
                break;
            case OCO:
                selectText.setText(R.string.title_oco_order);
                break;
            case BERG:
                selectText.setText(R.string.title_iceberg_order);
                break;
            case TWAP:
                selectText.setText(R.string.title_twap_order);
                break;
        }
    }

    /**
     * Adapter for a single popup showing; it carries the rows' minimum width so every row can read
     * it back in setupView.
     */
    class OrderTypeAdapter extends PopupListAdapter<OrderTypeItem> {

        @Override
        public PopupItemView<OrderTypeItem> createItemView() {
            return new OrderTypeItemView(getContext());
        }

        /**
         * Width in pixels; a value of zero or below leaves rows at their natural width.
         */
        private int minWidth;

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }
    }

    /**
     * Row view that must be created by OrderTypeAdapter, because setupView casts its adapter to
     * that type.
     */
    class OrderTypeItemView extends PopupItemView<OrderTypeItem> {

        public OrderTypeItemView(Context context) {
            super(context);
        }

        protected TextView titleView;

        @Override
        public void setupView() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // Reads the width stored by the click handler, e.g. a 300 px label at density 3 gives
            // 300 - 30 = 270 px.
            int minWidth = ((OrderTypeAdapter) getAdapter()).getMinWidth();
            if (minWidth > 0) {
                setMinimumWidth(minWidth);
            }
            titleView = (TextView) findChildView(R.id.txt_title);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup closes on every tap, but only an unselected row changes the type.
                    // bindItem marks the current type's row selected, so tapping it just closes
                    // the menu.
                    getAdapter().getPopup().dismiss();
                    if (!v.isSelected()) {
                        setStrategyType(item);
                    }
                }
            });

        }

        @Override
        public void bindItem() {
            titleView.setText(item.title);
            // Compares against the outer view's current type, so the check mark and selected state
            // follow strategyType each time the row is bound.
            if (item.orderType == strategyType) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }

    }

    /**
     * Most recent popup shown; each tap on the label replaces it, so dismissPopup closes only the
     * latest one.
     */
    private MenuPopup<OrderTypeItem> popup;
    /**
     * Read only when showTactics is true, where it adds the OCO entry.
     */
    private boolean trading;
    /**
     * When false the menu holds only the limit entry, whatever trading is.
     */
    private boolean showTactics;

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Both flags are read when the popup is built, so a change applies from the next tap, not to a
     * popup already open.
     */
    public void setTrading(boolean trading) {
        this.trading = trading;
    }

    public void setShowTactics(boolean showTactics) {
        this.showTactics = showTactics;
    }

    /**
     * Sets up the view: inflates the layout into this view, finds the label and attaches the
     * handler that builds and shows the menu on each tap.
     */
    public SelectArea(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        selectText = findViewById(R.id.txt_select);
        selectText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Row order is COMMON, then TRIGGER, OCO (trading only), TRAIL, BERG and TWAP,
                // giving 1, 5 or 6 rows depending on the flags.
                List<OrderTypeItem> items = new ArrayList<>();
                items.add(new OrderTypeItem(OrderType.COMMON, R.string.title_limit_order));
                if (showTactics) {
                    items.add(new OrderTypeItem(OrderType.TRIGGER, R.string.title_trigger_order));
                    if (trading) {
                        items.add(new OrderTypeItem(OrderType.OCO, R.string.title_oco_order));
                    }
                    items.add(new OrderTypeItem(OrderType.TRAIL, R.string.title_trail_order));
                    items.add(new OrderTypeItem(OrderType.BERG, R.string.title_iceberg_order));
                    items.add(new OrderTypeItem(OrderType.TWAP, R.string.title_twap_order));
                }
                OrderTypeAdapter adapter = new OrderTypeAdapter();
                adapter.setData(items);
                // Keeps rows 10 dp narrower than the clicked label, converted to pixels for the
                // current density.
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                // Lifts the popup 30 raw pixels from MenuPopup's default offset; unlike the width,
                // this amount is not scaled by density.
                popup.yOffset -= 30;
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade);
                popup.show();
            }
        });
    }

    /**
     * Same setup as the one-argument constructor, with the XML attributes passed on to
     * RelativeLayout.
     */
    public SelectArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        selectText = findViewById(R.id.txt_select);
        selectText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<OrderTypeItem> items = new ArrayList<>();
                items.add(new OrderTypeItem(OrderType.COMMON, R.string.title_limit_order));
                if (showTactics) {
                    items.add(new OrderTypeItem(OrderType.TRIGGER, R.string.title_trigger_order));
                    if (trading) {
                        items.add(new OrderTypeItem(OrderType.OCO, R.string.title_oco_order));
                    }
                    items.add(new OrderTypeItem(OrderType.TRAIL, R.string.title_trail_order));
                    items.add(new OrderTypeItem(OrderType.BERG, R.string.title_iceberg_order));
                    items.add(new OrderTypeItem(OrderType.TWAP, R.string.title_twap_order));
                }
                OrderTypeAdapter adapter = new OrderTypeAdapter();
                adapter.setData(items);
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                popup.yOffset -= 30;
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade);
                popup.show();
            }
        });
    }

    /**
     * Same setup again, also passing the default style attribute to RelativeLayout.
     */
    public SelectArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        selectText = findViewById(R.id.txt_select);
        selectText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<OrderTypeItem> items = new ArrayList<>();
                items.add(new OrderTypeItem(OrderType.COMMON, R.string.title_limit_order));
                if (showTactics) {
                    items.add(new OrderTypeItem(OrderType.TRIGGER, R.string.title_trigger_order));
                    if (trading) {
                        items.add(new OrderTypeItem(OrderType.OCO, R.string.title_oco_order));
                    }
                    items.add(new OrderTypeItem(OrderType.TRAIL, R.string.title_trail_order));
                    items.add(new OrderTypeItem(OrderType.BERG, R.string.title_iceberg_order));
                    items.add(new OrderTypeItem(OrderType.TWAP, R.string.title_twap_order));
                }
                OrderTypeAdapter adapter = new OrderTypeAdapter();
                adapter.setData(items);
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                popup.yOffset -= 30;
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade);
                popup.show();
            }
        });
    }

    /**
     * Inner class because its constructor resolves the title through the outer view's context, so
     * the title is fixed text from the moment the item is created.
     */
    public class OrderTypeItem {

        public OrderTypeItem(OrderType orderType, int id) {
            this.orderType = orderType;
            this.title = getContext().getString(id);
        }

        public OrderType orderType;
        public String title;
    }

    TextView selectText;
    /**
     * Shared by both setters, applyOrderType and bindItem; it is null before the first assignment.
     */
    OrderType strategyType;
    OnStrategyTypeChangeListener strategyTypeListener;

    public void setOnChangeStrategyTypeListener(OnStrategyTypeChangeListener listener) {
        this.strategyTypeListener = listener;
    }
}
