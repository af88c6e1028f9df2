/*
 * Shows the current swap contract in a tappable label and lets the user pick another from a
 * dropdown built from FuturesCoinManager's contract list. Each tap first notifies the area-click
 * listener. It then builds rows pairing each contract code with its SwapViewConfig.getEndTitle
 * label and shows a new DropdownPopup anchored on the label. Tapping an unchecked row closes the
 * popup and calls setContract. setContract stores the code and updates the label. Unless
 * synchronousContract has been turned off, it also writes the choice to SwapViewConfig, then
 * notifies the select listener. showContract sets the selection from outside without writing the
 * config or notifying anyone.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.swap.settings.SwapViewConfig;
import com.caltezo.core.common.adapter.DropdownPopup;
import com.caltezo.core.common.adapter.PopupAdapter;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;
import com.caltezo.okex.swap.manager.FuturesCoinManager;

import java.util.ArrayList;
import java.util.List;

public class SelectContractArea extends RelativeLayout {
    private TextView textView;
    /**
     * Compared against each row's contract code to decide the check mark. It starts empty, so no
     * row is checked until showContract or a popup pick sets it, even when the constructor has
     * already put the configured contract in the label.
     */
    private String selectedContract = "";
    private DropdownPopup<ContractItem> popup;
    /**
     * When true, which is the default, a pick is also stored in SwapViewConfig as the shared
     * selected contract; when false, only this view and its select listener learn of it.
     */
    private boolean synchronousContract = true;



    public SelectContractArea(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        // The first label is the raw contract code from the shared config, whereas showContract
        // and popup picks display the getEndTitle form; with no contract in the config, the
        // layout's own text stays.
        SwapFuturesCoinListResp.SwapContractItem contractItem = SwapViewConfig.getInstance().getSelectedContract();
        if(contractItem != null){
            textView.setText(contractItem.getContract());
        }

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area-click listener runs on every tap before the list is checked, so it
                // fires even when there are no contracts and no popup appears.
                if (contractAreaClickListener != null) {
                    contractAreaClickListener.onContractAreaClick();
                }
                List<ContractItem> contractItems = new ArrayList<>();
                // The list is read at tap time, so contracts loaded after construction appear on
                // the next tap; a null or empty list returns without a popup.
                ArrayList<SwapFuturesCoinListResp.SwapContractItem> dataList = FuturesCoinManager.instance.getContractItems();
                if(dataList == null || dataList.size() == 0){
                    return;
                }
                for (SwapFuturesCoinListResp.SwapContractItem contract: dataList) {
                    contractItems.add(new ContractItem(contract.getContract(),SwapViewConfig.getEndTitle(contract.getContract())));
                }
                ContractAdapter adapter = new ContractAdapter();
                adapter.setData(contractItems);
                // Measured label width minus dp2px(10), for example 300 and 30 give 270; rows
                // apply it only when positive.
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                // A new popup replaces the field on each tap, so dismissPopup closes only the most
                // recently opened one; offsetY is lowered by 30 and offsetX is set to 0.
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    public SelectContractArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        SwapFuturesCoinListResp.SwapContractItem contractItem = SwapViewConfig.getInstance().getSelectedContract();
        if(contractItem != null){
            textView.setText(contractItem.getContract());
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractAreaClickListener != null) {
                    contractAreaClickListener.onContractAreaClick();
                }
                List<ContractItem> contractItems = new ArrayList<>();
                ArrayList<SwapFuturesCoinListResp.SwapContractItem> dataList = FuturesCoinManager.instance.getContractItems();
                if(dataList == null || dataList.size() == 0){
                    return;
                }
                for (SwapFuturesCoinListResp.SwapContractItem contract: dataList) {
                    contractItems.add(new ContractItem(contract.getContract(),SwapViewConfig.getEndTitle(contract.getContract())));
                }
                ContractAdapter adapter = new ContractAdapter();
                adapter.setData(contractItems);
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    public SelectContractArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        SwapFuturesCoinListResp.SwapContractItem contractItem = SwapViewConfig.getInstance().getSelectedContract();
        if(contractItem != null){
            textView.setText(contractItem.getContract());
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractAreaClickListener != null) {
                    contractAreaClickListener.onContractAreaClick();
                }
                List<ContractItem> contractItems = new ArrayList<>();
                ArrayList<SwapFuturesCoinListResp.SwapContractItem> dataList = FuturesCoinManager.instance.getContractItems();
                if(dataList == null || dataList.size() == 0){
                    return;
                }
                for (SwapFuturesCoinListResp.SwapContractItem contract: dataList) {
                    contractItems.add(new ContractItem(contract.getContract(),SwapViewConfig.getEndTitle(contract.getContract())));
                }
                ContractAdapter adapter = new ContractAdapter();
                adapter.setData(contractItems);
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    public void setSynchronousContract(boolean synchronous){
        synchronousContract = synchronous;
    }

    /**
     * Updates the selection and the getEndTitle label without touching SwapViewConfig or calling
     * either listener, which lets a caller sync the view to a contract chosen elsewhere.
     */
    public void showContract(String contract) {
        selectedContract = contract;
        textView.setText(SwapViewConfig.getEndTitle(contract));
    }


    private OnContractAreaClickListener contractAreaClickListener;

    private OnContractSelectListener contractSelectListener;

    public interface OnContractSelectListener {
        void onContractSelected(String contract);
    }

    public void setOnContractAreaClickListener(OnContractAreaClickListener listener) {
        this.contractAreaClickListener = listener;
    }

    public void setOnContractSelectListener(OnContractSelectListener listener) {
        this.contractSelectListener = listener;
    }

    /**
     * The popup is null until the first tap that finds contracts, hence the check.
     */
    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }


    public interface OnContractAreaClickListener {
        void onContractAreaClick();
    }

    /**
     * Acts only when the code differs from the current selection. When enabled, the config write
     * happens before the select listener is called, so a listener that reads SwapViewConfig sees
     * the new contract.
     */
    private void setContract(ContractItem data) {
        if (!selectedContract.equals(data.contract)) {
            selectedContract = data.contract;
            textView.setText(data.name);
            if(synchronousContract){
                SwapViewConfig.getInstance().selectContract(data.contract);
            }
            if (contractSelectListener != null) {
                contractSelectListener.onContractSelected(data.contract);
            }
        }
    }


    /**
     * Pairs the contract code, used for matching and reported to listeners, with the getEndTitle
     * text shown in the row and the label.
     */
    class ContractItem {
        public String contract;
        public String name;

        public ContractItem(String contract, String name) {
            this.contract = contract;
            this.name = name;
        }
    }

    class ContractItemView extends PopupItemView<ContractItem> {

        protected TextView titleView;

        public ContractItemView(Context context) {
            super(context);
        }

        @Override
        public void onCreateView() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // Applies the adapter's width only when it is positive, leaving layout sizing in place
            // when the label was unmeasured.
            int itemWidth = ((ContractAdapter) getAdapter()).getItemWidth();
            if (itemWidth > 0) {
                setMinimumWidth(itemWidth);
            }

            titleView = (TextView) findView(R.id.txt_title);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupAdapter) getAdapter()).getPopup().dismiss();
                    // The popup closes first; isSelected comes from bindData, so tapping the
                    // already-checked contract only closes the list.
                    if(!v.isSelected()){
                        setContract(data);
                    }
                }
            });
        }

        @Override
        public void bindData() {
            titleView.setText(data.name);
            // Matching is by contract code rather than display title, so rows with equal titles
            // but different codes are checked independently.
            if (data.contract.equals(selectedContract)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }
    }

    class ContractAdapter extends PopupAdapter<ContractItem> {

        private int itemWidth;

        public int getItemWidth() {
            return itemWidth;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public PopupItemView<ContractItem> createItemView() {
            return new ContractItemView(getContext());
        }
    }
}
