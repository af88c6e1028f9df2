/*
 * Custom view showing the current order type as a tappable label, with a popup list of order types
 * that opens only while multiStrategyEnabled is true. A choice from the popup goes through
 * setStrategy. That method lets the OnChangeStrategyListener block the change, then updates the
 * label and notifies the listener only when the value really differs. The popup row views read the
 * outer strategy field to tick the current entry and to ignore taps on it. The view also keeps,
 * per login name from AccountManager, whether the user agreed to the order types.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.common.adapter.ListPopupMenu;
import com.caltezo.core.common.adapter.PopupMenuAdapter;
import com.caltezo.core.common.adapter.PopupMenuItemView;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单方式选择
 */
public class StrategyMenu extends FrameLayout {
    /**
     * 下单方式：限价、触发、追踪、冰山、时间加权
     */
    public enum Strategy {
        LIMIT, TRIGGER, TRAIL, ICEBERG, TWAP
    }

    TextView strategyText;
    /**
     * Starts as null, so the first setStrategy call with any value counts as a change and fires
     * onStrategyChanged.
     */
    Strategy strategy;
    private List<StrategyItem> items;
    private ListPopupMenu<StrategyItem> popupMenu;
    /**
     * Gates the popup: while false, taps on the label do nothing, and the entries after LIMIT are
     * added only when it is true.
     */
    private boolean multiStrategyEnabled = false;// 是否多种下单方式可用
    OnChangeStrategyListener listener;
    // 按登录名记录是否同意下单策略
    Map<String, Boolean> agreeStrategyMap = new HashMap<>();

    // 当前交易策略
    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        // The veto is asked before the equality test, so shouldChangeStrategy runs even for the
        // current value; returning false leaves both the field and the label untouched.
        if (listener != null && !listener.shouldChangeStrategy(strategy)) {
            return;
        }

        // An unchanged value is a no-op, with no label update and no onStrategyChanged callback.
        if (this.strategy != strategy) {
            this.strategy = strategy;
            updateStrategyText(strategy);
            if (listener != null) {
                listener.onStrategyChanged(strategy);
            }
        }
    }

    // 获取当前账号是否已同意下单策略，未登录或未记录时默认为 true
    public boolean isAgreeStrategy() {
        // Logged-out users, and logged-in users with no stored answer, both count as agreed.
        if (AccountManager.getInstance().isLoggedIn()) {
            String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
            if (agreeStrategyMap.containsKey(loginName)) {
                return agreeStrategyMap.get(loginName);
            }
        }
        return true;
    }

    // 设置当前账号是否同意下单策略
    public void setAgreeStrategy(boolean agree) {
        if (AccountManager.getInstance().isLoggedIn()) {
            // The map is cleared first, so it holds at most one entry: after another account
            // stores its answer, the previous login has no entry and reads as true. Nothing is
            // stored while logged out.
            agreeStrategyMap.clear();
            String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
            agreeStrategyMap.put(loginName, agree);
        }
    }

    /**
     * Popup row model whose label is resolved from a string resource once, at construction,
     * through the outer view's context.
     */
    class StrategyItem {
        public Strategy strategy;
        public String label;

        public StrategyItem(Strategy strategy, int resId) {
            this.strategy = strategy;
            this.label = getContext().getString(resId);
        }
    }

    public StrategyMenu(Context context) {
        this(context, null);
    }

    public StrategyMenu(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public StrategyMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.layout_futures_stratety_menu, this);

        strategyText = (TextView) findViewById(R.id.txt_strategy);
        strategyText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (multiStrategyEnabled) {
                    if (listener != null) {
                        // onPopupOpen fires before the row list is built and the popup is shown.
                        listener.onPopupOpen();
                    }

                    // The list, adapter and popup are rebuilt on every tap, so the row width
                    // follows the label's current measured size.
                    items = new ArrayList<>();
                    items.clear();

                    items.add(new StrategyItem(Strategy.LIMIT, R.string.futures_limit));
                    if (multiStrategyEnabled) {
                        items.add(new StrategyItem(Strategy.TRIGGER, R.string.futures_trigger));
                        items.add(new StrategyItem(Strategy.TRAIL, R.string.futures_trail));
                        items.add(new StrategyItem(Strategy.ICEBERG, R.string.futures_iceberg));
                        items.add(new StrategyItem(Strategy.TWAP, R.string.futures_twap));
                    }

                    StrategyAdapter adapter = new StrategyAdapter();
                    adapter.setItems(items);
                    // Rows get a minimum width of the label's measured width minus 10dp in pixels.
                    // For example, a 300px label at density 3, where 10dp is 30px, gives 270px
                    // rows.
                    adapter.setItemWidth(view.getMeasuredWidth() - DensityUtil2.dip2px(getContext(), 10.0F));

                    popupMenu = new ListPopupMenu<>(view);
                    popupMenu.setXOffset(0);
                    popupMenu.setAdapter(adapter);
                    // Lowers the popup's default vertical offset by 20dp, converted with the
                    // application context's density.
                    popupMenu.yOffset = popupMenu.yOffset - DensityUtil2.dip2px(OKexApp.Companion.getMApplication(), 20.0F);
                    popupMenu.setBackground(R.drawable.popup_margin_shade_centre);
                    popupMenu.show();
                }
            }
        });
    }

    /**
     * Uses the same string resources as the popup rows, so the label and the list show the same
     * wording for each order type.
     */
    void updateStrategyText(Strategy strategy) {
        switch (strategy) {
            case LIMIT:
                strategyText.setText(R.string.futures_limit);
                break;
            case TRIGGER:
                strategyText.setText(R.string.futures_trigger);
                break;
            case TRAIL:
                strategyText.setText(R.string.futures_trail);
                break;
            case ICEBERG:
                strategyText.setText(R.string.futures_iceberg);
                break;
            case TWAP:
                strategyText.setText(R.string.futures_twap);
                break;
        }
    }

    // 下单方式列表
    class StrategyAdapter extends PopupMenuAdapter<StrategyItem> {
        /**
         * Minimum row width in pixels; 0 or less leaves rows at their natural width.
         */
        private int itemWidth;

        public int getItemWidth() {
            return itemWidth;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public PopupMenuItemView<StrategyItem> createItemView() {
            return new StrategyItemView(getContext());
        }

    }

    class StrategyItemView extends PopupMenuItemView<StrategyItem> {
        protected TextView titleView;

        public StrategyItemView(Context context) {
            super(context);
        }

        @Override
        public void onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // The width is set on the adapter before the popup is shown. A non-positive value,
            // from an unmeasured label or one narrower than 10dp, leaves the default minimum.
            int w = ((StrategyAdapter) getAdapter()).getItemWidth();
            if (w > 0) {
                setMinimumWidth(w);
            }
            titleView = (TextView) findView(R.id.txt_title);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PopupMenuAdapter) getAdapter()).getPopupMenu().dismiss();
                    // The popup is dismissed first. A tap on the row that onBindData marked
                    // selected stops there, and any other row goes through setStrategy, where the
                    // listener can still block it.
                    if (!view.isSelected()) {
                        setStrategy(data.strategy);
                    }
                }
            });
        }

        @Override
        public void onBindData() {
            titleView.setText(data.label);

            // Compares against the outer view's current strategy: the match gets a blue check and
            // selected state, and every other row gets a transparent check and is unselected.
            if (data.strategy == strategy) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }
    }

    /**
     * shouldChangeStrategy runs before any change and can block it, onStrategyChanged runs only
     * after a real change, and onPopupOpen runs each time the popup is about to open.
     */
    public static interface OnChangeStrategyListener {
        public boolean shouldChangeStrategy(Strategy strategy);

        public void onStrategyChanged(Strategy strategy);

        void onPopupOpen();
    }

    public void setOnChangeStrategyListener(OnChangeStrategyListener listener) {
        this.listener = listener;
    }
}
