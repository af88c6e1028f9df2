/*
 * A strategy picker for futures orders: tapping the label notifies the listener, builds
 * StrategyItem rows and shows them in a MenuPopup. Picking an unselected row calls applyStrategy,
 * which first lets the listener accept or refuse the pick. If accepted, it stores the strategy,
 * updates the label and reports the change. Separately, the view keeps an in-memory flag per login
 * name that records whether the current account agreed to strategies.
 */
package com.caltezo.okex.ui.futures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.common.adapter.MenuPopup;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.common.adapter.PopupListAdapter;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyMenu extends FrameLayout {

    /**
     * Call order for a pick: onBeforeShow when the label is tapped, onStrategyChanging on every
     * applyStrategy call, and onStrategyChanged only when an accepted strategy differs from the
     * current one.
     */
    public interface OnStrategyChangeListener {
        void onBeforeShow();

        boolean onStrategyChanging(Strategy strategy);

        void onStrategyChanged(Strategy strategy);

    }

    public enum Strategy {
        LIMIT, TRIGGER, TRAIL, ICEBERG, TWAP
    }


    public Strategy getStrategy() {
        return strategy;
    }

    /**
     * The veto check runs before the equality test, so the listener is consulted even when s is
     * already current, and a refusal leaves the strategy and label untouched. strategy starts
     * null, so the first accepted call always reports a change.
     */
    public void applyStrategy(Strategy s) {
        // the listener may veto the change
        if (strategyListener != null) {
            if (!strategyListener.onStrategyChanging(s)) {
                return;
            }
        }
        if (strategy != s) {
            strategy = s;
            updateStrategyText(s);
            if (strategyListener != null) {
                strategyListener.onStrategyChanged(s);
            }
        }
    }


    /**
     * Returns the stored flag for the logged-in login name. It defaults to true when nobody is
     * logged in or no flag was stored, e.g. after another user's entry was cleared.
     */
    public boolean isStrategyAgreed() {
        if (AccountManager.getInstance().isLoggedIn()) {
            String userName = AccountManager.getInstance().getCurrentAccount().getLoginName();
            if (agreeStrategyMap.containsKey(userName)) {
                return agreeStrategyMap.get(userName);
            }
        }
        return true;
    }

    /**
     * Clearing first keeps at most one entry, so storing a flag for one user drops any other
     * user's flag, and that user reads true again. Nothing is stored while logged out.
     */
    public void setAgreeStrategy(boolean isAgreed) {
        if (AccountManager.getInstance().isLoggedIn()) {
            agreeStrategyMap.clear();
            String userName = AccountManager.getInstance().getCurrentAccount().getLoginName();
            agreeStrategyMap.put(userName, isAgreed);
        }
    }

    class StrategyAdapter extends PopupListAdapter<StrategyItem> {

        @Override
        public PopupItemView<StrategyItem> createItemView() {
            return new StrategyItemView(getContext());
        }

        private int minWidth;

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }
    }

    class StrategyItemView extends PopupItemView<StrategyItem> {

        public StrategyItemView(Context context) {
            super(context);
        }

        protected TextView titleView;

        @Override
        public void setupView() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // Applied only when positive; e.g. a 300 px label at density 3 leaves 270 px.
            int minWidth = ((StrategyAdapter) getAdapter()).getMinWidth();
            if (minWidth > 0) {
                setMinimumWidth(minWidth);
            }
            titleView = (TextView) findChildView(R.id.txt_title);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the checked row, which is the current strategy, only closes the
                    // menu; any other row goes through applyStrategy, where the listener can still
                    // refuse.
                    getAdapter().getPopup().dismiss();
                    if (!v.isSelected()) {
                        applyStrategy(item.strategy);
                    }
                }
            });

        }

        @Override
        public void bindItem() {
            titleView.setText(item.title);
            if (item.strategy == strategy) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }

    }

    /**
     * Latest popup shown; each tap on the label replaces it.
     */
    private MenuPopup<StrategyItem> popup;
    TextView strategyText;
    Strategy strategy;
    OnStrategyChangeListener strategyListener;
    /**
     * Rebuilt from scratch on each tap, so it always reflects showAdvancedStrategies at that
     * moment.
     */
    private List<StrategyItem> items;
    /**
     * Defaults to true; when false only the LIMIT row is listed.
     */
    private boolean showAdvancedStrategies = true;
    /**
     * Keyed by login name and held only in memory for the life of this view.
     */
    Map<String, Boolean> agreeStrategyMap = new HashMap<>();

    /**
     * The constructors chain down to the three-argument one with null attributes and style 0, so
     * initView runs once per instance.
     */
    public StrategyMenu(Context context) {
        this(context, null);
    }

    public StrategyMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrategyMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        View.inflate(getContext(), R.layout.layout_futures_stratety_menu, this);
        strategyText = findViewById(R.id.txt_strategy);
        strategyText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (strategyListener != null) {
                    strategyListener.onBeforeShow();
                }

                items = new ArrayList<>();
                items.clear();
                // LIMIT always comes first; the other four follow in a fixed order when advanced
                // strategies are shown, giving 1 or 5 rows.
                items.add(new StrategyItem(Strategy.LIMIT, R.string.futures_limit));
                if (showAdvancedStrategies) {
                    items.add(new StrategyItem(Strategy.TRIGGER, R.string.futures_trigger));
                    items.add(new StrategyItem(Strategy.TRAIL, R.string.futures_trail));
                    items.add(new StrategyItem(Strategy.ICEBERG, R.string.futures_iceberg));
                    items.add(new StrategyItem(Strategy.TWAP, R.string.futures_twap));
                }
                StrategyAdapter adapter = new StrategyAdapter();
                adapter.setData(items);
                adapter.setMinWidth(v.getMeasuredWidth()
                        - DensityUtil2.dip2px(getContext(), 10.0F));
                popup = new MenuPopup<>(v);
                popup.setXOffset(0);
                popup.setAdapter(adapter);
                // Raises the popup by 20 dp converted with the application context, e.g. 40 px at
                // density 2, rather than a raw pixel amount.
                popup.yOffset -= DensityUtil2.dip2px(OKexApp.Companion.getAppContext(), 20.0F);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    /**
     * Resolves its title through the enclosing menu's context when it is created.
     */
    class StrategyItem {

        public StrategyItem(Strategy strategy, int id) {
            this.strategy = strategy;
            this.title = StrategyMenu.this.getContext().getString(id);
        }

        public Strategy strategy;
        public String title;
    }

    /**
     * Each case uses the same string resource as the matching menu row, so the label matches the
     * row title; applyStrategy calls it only after an accepted change.
     */
    void updateStrategyText(Strategy s) {
        switch (s) {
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

    public void setOnChangeStrategyListener(OnStrategyChangeListener listener) {
        this.strategyListener = listener;
    }
}
