/*
 * Custom view showing the selected swap contract as a tappable label, with a popup list for
 * switching contracts. A choice goes through setContract, which asks the OnChangeContractListener
 * first and updates the label and notifies only on a real change. The rows come from
 * SwapViewConfig's contracts. The popup opens only when FuturesCoinManager reports more than one
 * contract item. The starting contract is SwapViewConfig's selected contract id, applied during
 * construction.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.swap.settings.SwapViewConfig;
import com.caltezo.core.common.adapter.ListPopupMenu;
import com.caltezo.core.common.adapter.PopupMenuAdapter;
import com.caltezo.core.common.adapter.PopupMenuItemView;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.okex.swap.manager.FuturesCoinManager;

import java.util.ArrayList;
import java.util.List;

public class SwapMenu extends FrameLayout {
    TextView contractText;
    /**
     * Null until initView calls setContract; row views compare against it to tick the current
     * contract.
     */
    public String contract;
    private List<ContractItem> items;
    private ListPopupMenu<ContractItem> popupMenu;
    SwapMenu.OnChangeContractListener listener;

    public void setContract(String contract) {
        // The veto is asked before the equality test, so the listener is consulted even when the
        // current contract is passed again.
        if (listener != null && !listener.shouldChangeContract(contract)) {
            return;
        }

        // The argument must be non-null because equals is called on it; an equal id is a no-op.
        if (!contract.equals(this.contract)) {
            this.contract = contract;
            updateContractText(contract);
            if (listener != null) {
                listener.onContractChanged(contract);
            }
        }
    }

    class ContractItem {
        public String contract;
        public String label;

        public ContractItem(String contract, String label) {
            this.contract = contract;
            this.label = label;
        }
    }

    public SwapMenu(Context context) {
        this(context, null);
    }

    public SwapMenu(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public SwapMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.swap_layout_futures_stratety_menu, this);
        contractText = (TextView) findViewById(R.id.txt_strategy);

        contractText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count comes from FuturesCoinManager while the rows come from SwapViewConfig,
                // so whether the popup opens and what it lists are decided separately.
                if (FuturesCoinManager.instance.getContractItems().size() > 1) {
                    if (listener != null) {
                        listener.onPopupOpen();
                    }
                    items = new ArrayList<>();
                    items.clear();
                    // Each contract id becomes a row labelled with its end title from
                    // SwapViewConfig, the same text updateContractText puts on the label.
                    for (SwapFuturesCoinListResp.SwapContractItem item : SwapViewConfig.getInstance().getContracts()) {
                        items.add(new ContractItem(item.getContract(), SwapViewConfig.getEndTitle(item.getContract())));
                    }

                    ContractAdapter adapter = new ContractAdapter();
                    adapter.setItems(items);
                    // Rows get a minimum width of the label's measured width minus 10dp in pixels.
                    // For example, a 300px label at density 3 gives 270px.
                    adapter.setItemWidth(view.getMeasuredWidth() - DensityUtil2.dip2px(getContext(), 10.0F));

                    popupMenu = new ListPopupMenu<>(view);
                    popupMenu.setXOffset(0);
                    popupMenu.setAdapter(adapter);
                    popupMenu.yOffset = popupMenu.yOffset - DensityUtil2.dip2px(OKexApp.Companion.getMApplication(), 20.0F);
                    popupMenu.setBackground(R.drawable.popup_margin_shade_centre);
                    popupMenu.show();
                }
            }
        });

        // Runs inside the constructor, before any listener can be set, so the initial contract
        // only sets the field and the label, with no veto and no onContractChanged.
        setContract(SwapViewConfig.getInstance().getSelectedContractId());
    }

    void updateContractText(String contract) {
        contractText.setText(SwapViewConfig.getEndTitle(contract));
    }

    class ContractAdapter extends PopupMenuAdapter<ContractItem> {
        private int itemWidth;

        public int getItemWidth() {
            return itemWidth;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public PopupMenuItemView<ContractItem> createItemView() {
            return new ContractItemView(getContext());
        }
    }

    class ContractItemView extends PopupMenuItemView<ContractItem> {
        protected TextView titleView;

        public ContractItemView(Context context) {
            super(context);
        }

        @Override
        public void onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // A non-positive width, from an unmeasured label or one under 10dp, leaves the default
            // minimum width.
            int itemWidth = ((ContractAdapter) getAdapter()).getItemWidth();
            if (itemWidth > 0) {
                setMinimumWidth(itemWidth);
            }
            titleView = (TextView) findView(R.id.txt_title);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PopupMenuAdapter) getAdapter()).getPopupMenu().dismiss();
                    // onBindData marks the ticked row selected, so tapping it only dismisses the
                    // popup. Other rows call setContract, which the listener can still block.
                    if (!view.isSelected()) {
                        setContract(data.contract);
                    }
                }
            });
        }

        @Override
        public void onBindData() {
            titleView.setText(data.label);

            // Rows are matched to the outer contract field by string equality.
            if (data.contract.equals(contract)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }
    }

    public static interface OnChangeContractListener {
        public boolean shouldChangeContract(String contract);

        public void onContractChanged(String contract);

        void onPopupOpen();
    }

    public void setOnChangeContractListener(OnChangeContractListener listener) {
        this.listener = listener;
    }
}
