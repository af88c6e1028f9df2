/*
 * Shows the current order entry type in a tappable label and lets the user pick one from a
 * dropdown. Each tap builds a fresh list, which here holds a single limit-order item, wraps it in
 * a new EntrustTypeAdapter and DropdownPopup anchored on the label, and shows it. Tapping an
 * unchecked row closes the popup and calls setStrategyType. setStrategyType updates the stored
 * type and the label, and notifies the listener only when the type changes. applyEntrustType sets
 * the type and its title from outside without notifying the listener.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.common.adapter.DropdownPopup;
import com.caltezo.core.common.adapter.PopupAdapter;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSwapEntrustTypeArea extends RelativeLayout {

    TextView textView;
    private boolean showTactics;

    public void setShowTactics(boolean showTactics) {
        this.showTactics = showTactics;
    }

    public void setTrading(boolean trading) {
        this.trading = trading;
    }

    private boolean trading;

    /**
     * Null until applyEntrustType or a pick sets it, so at first no row shows a check; rows
     * compare against it by enum identity.
     */
    private EntrustType entrustType;
    private DropdownPopup<EntrustTypeItem> popup;

    public SelectSwapEntrustTypeArea(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EntrustTypeItem> entrustTypeItems = new ArrayList<>();
                // The popup offers only the COMMON entry, labelled with the limit-order string;
                // the other enum values reach the label only through applyEntrustType.
                entrustTypeItems.add(new EntrustTypeItem(EntrustType.COMMON, R.string.title_limit_order));

                EntrustTypeAdapter adapter = new EntrustTypeAdapter();
                adapter.setData(entrustTypeItems);
                // Measured label width minus dp2px(10), for example 300 and 30 give 270; rows skip
                // non-positive values.
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                // A new popup replaces the field on each tap; it uses the popup_margin_shade
                // background, with offsetY lowered by 30 and offsetX set to 0.
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade);
                popup.show();
            }
        });
    }

    public SelectSwapEntrustTypeArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EntrustTypeItem> entrustTypeItems = new ArrayList<>();
                entrustTypeItems.add(new EntrustTypeItem(EntrustType.COMMON, R.string.title_limit_order));

                EntrustTypeAdapter adapter = new EntrustTypeAdapter();
                adapter.setData(entrustTypeItems);
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade);
                popup.show();
            }
        });
    }

    public SelectSwapEntrustTypeArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EntrustTypeItem> entrustTypeItems = new ArrayList<>();
                entrustTypeItems.add(new EntrustTypeItem(EntrustType.COMMON, R.string.title_limit_order));

                EntrustTypeAdapter adapter = new EntrustTypeAdapter();
                adapter.setData(entrustTypeItems);
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade);
                popup.show();
            }
        });
    }

    /**
     * Public, so callers can select an item the same way a popup tap does; passing the current
     * type again changes nothing and does not call the listener.
     */
    public void setStrategyType(EntrustTypeItem type) {
        if (entrustType != type.entrustType) {
            entrustType = type.entrustType;
            textView.setText(type.label);
            if (listener != null) {
                listener.onEntrustTypeSelected(type.entrustType);
            }
        }
    }

    private OnEntrustTypeSelectListener listener;

    public void setOnSwapEntrustTypeSelectListener(OnEntrustTypeSelectListener click) {
        listener = click;
    }


    /**
     * Stores the type and sets the matching title string for each enum value, without calling the
     * listener; every enum constant has a case.
     */
    public void applyEntrustType(EntrustType entrustType){
        this.entrustType = entrustType;
        switch (this.entrustType){
            case COMMON:
                textView.setText(R.string.title_limit_order);
                break;
            case TRIGGER:
                textView.setText(R.string.title_trigger_order);
                break;
            case TRAIL:
                textView.setText(R.string.title_trail_order);
                break;
            case OCO:
                textView.setText(R.string.title_oco_order);
                break;
            case BERG:
                textView.setText(R.string.title_iceberg_order);
                break;
            case TWAP:
                textView.setText(R.string.title_twap_order);
                break;
        }
    }

    public void dismissPopup() {
        if (popup != null)
            popup.dismiss();
    }


    /**
     * Order entry kinds; in applyEntrustType, COMMON maps to the limit-order title and BERG to the
     * iceberg title.
     */
    public enum EntrustType {
        COMMON, TRIGGER, TRAIL, OCO, BERG, TWAP
    }


    public interface OnEntrustTypeSelectListener {
        void onEntrustTypeSelected(EntrustType entrustType);
    }

    /**
     * Inner class, so creating one needs an enclosing view; the label string is resolved once,
     * from that view's context, at construction.
     */
    public class EntrustTypeItem {
        public EntrustType entrustType;
        public String label;

        public EntrustTypeItem(EntrustType entrustType, int labelRes) {
            this.entrustType = entrustType;
            this.label = getContext().getString(labelRes);
        }
    }


    class EntrustTypeItemView extends PopupItemView<EntrustTypeItem> {

        protected TextView titleView;

        public EntrustTypeItemView(Context context) {
            super(context);
        }

        @Override
        public void onCreateView() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            int itemWidth = ((EntrustTypeAdapter) getAdapter()).getItemWidth();
            if (itemWidth > 0) {
                setMinimumWidth(itemWidth);
            }

            titleView = (TextView) findView(R.id.txt_title);
            // The popup closes before setStrategyType runs; isSelected reflects bindData's match
            // with the stored type, so tapping the current type only closes the list.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupAdapter) getAdapter()).getPopup().dismiss();
                    if(!v.isSelected()){
                        setStrategyType(data);
                    }
                }
            });
        }

        @Override
        public void bindData() {
            titleView.setText(data.label);
            // Only the row whose type equals the stored type gets the blue check and selected
            // state; with no type stored yet, every row gets the transparent check.
            if (data.entrustType == entrustType) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }
    }

    class EntrustTypeAdapter extends PopupAdapter<EntrustTypeItem> {

        private int itemWidth;

        public int getItemWidth() {
            return itemWidth;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public PopupItemView<EntrustTypeItem> createItemView() {
            return new EntrustTypeItemView(getContext());
        }
    }


}
