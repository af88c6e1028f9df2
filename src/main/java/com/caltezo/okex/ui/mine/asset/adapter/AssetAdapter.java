/*
 * RecyclerView adapter that lists asset rows, choosing a layout and holder per row from the item's
 * accountType. Rows come from filteredItems when filterEnabled and filterAvailable both hold,
 * otherwise from items; getItemCount, getItemViewType and onBindViewHolder each test that same
 * condition, so they must stay in step or a position would index the wrong list. Bound rows carry
 * their AssetItem as the view tag and share one click listener held through a WeakReference.
 */
package com.caltezo.okex.ui.mine.asset.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.detail.AssetItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns accountType unchanged, so these values must match the accountType
     * codes in the data; they must also stay final with constant initializers to be usable as
     * switch case labels.
     */
    private final int typeTitle = 0;
    private final int typeSpot = 1;
    private final int typeFuture = 2;
    private final int typeFuturePosition = 3;
    /**
     * Type 4 reuses the spot layout and holder; binding then differs only in the color of the
     * available amount.
     */
    private final int typeSpotAlt = 4;
    private final int typeOtc = 5;

    /**
     * The constructor stores the caller's list objects as given, so later edits to them show up
     * once the adapter is notified.
     */
    private List<AssetItem> items = new ArrayList<>();
    private List<AssetItem> filteredItems = new ArrayList<>();
    private Context context;
    /**
     * Held weakly, so get() can return null once the listener is no longer strongly referenced
     * elsewhere, and rows then get a null click listener.
     */
    private WeakReference<View.OnClickListener> clickListener;
    private boolean filterEnabled;
    /**
     * Set to true in the constructor and never changed in this class, so filterEnabled alone
     * selects the list.
     */
    private boolean filterAvailable;

    public AssetAdapter(Context context, List<AssetItem> itemList, List<AssetItem> filterList,
                        boolean filter, View.OnClickListener listener) {
        this.context = context;
        items = itemList;
        filteredItems = filterList;
        filterEnabled = filter;
        filterAvailable = true;
        clickListener = new WeakReference<>(listener);
    }

    /**
     * A null argument throws when unboxed into the boolean field; notifyDataSetChanged is needed
     * because the switch changes both the row count and the list rows are read from.
     */
    public void setFilterEnabled(Boolean enabled) {
        filterEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * For a viewType outside 0 to 5 no case matches and null is returned, so every accountType in
     * the data must be one of the constants above.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case typeTitle:
                viewHolder = new TitleViewHolder(inflater.inflate(R.layout.item_assets_type_title, parent, false));
                break;
            case typeSpot:
                viewHolder = new SpotViewHolder(inflater.inflate(R.layout.item_assets_type_spot, parent, false));
                break;
            case typeSpotAlt:
                viewHolder = new SpotViewHolder(inflater.inflate(R.layout.item_assets_type_spot, parent, false));
                break;
            case typeFuture:
                viewHolder = new FutureAccountHolder(inflater.inflate(R.layout.item_assets_type_future, parent, false));
                break;

            case typeFuturePosition:
                viewHolder = new FuturePositionHolder(inflater.inflate(R.layout.item_assets_type_future_2, parent, false));
                break;
            case typeOtc:
                viewHolder = new OtcViewHolder(inflater.inflate(R.layout.item_assets_type_otc, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetItem item;
        if (filterEnabled && filterAvailable) {
            item = filteredItems.get(position);
        } else {
            item = items.get(position);
        }

        // Dispatch is by holder class, so both spot types share one branch; title rows bind
        // nothing from the item.
        if (holder instanceof TitleViewHolder) {

        } else if (holder instanceof SpotViewHolder) {
            // Only this branch tests clickListener; it is set in the constructor, so the test
            // passes and the tag and listener are set here just as in the other branches.
            if (clickListener != null) {
                ((SpotViewHolder) holder).itemView.setTag(item);
                ((SpotViewHolder) holder).itemView.setOnClickListener(clickListener.get());
            }
            ((SpotViewHolder) holder).available.setText(item.totalAmount);
            ((SpotViewHolder) holder).freeze.setText(context.getString(R.string.can_freeze) + " " + item.availableAmount);

            // status 1 shows the plain coin name with title_color; any other status appends the
            // coin_offline string and greys title and amount with text_color.
            if (item.status == 1) {
                ((SpotViewHolder) holder).title.setText(item.coinName);
                ((SpotViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.title_color));
                // Online type 4 rows keep text_color for the amount, while type 1 rows use
                // title_color.
                if (item.accountType == 4) {
                    ((SpotViewHolder) holder).available.setTextColor(context.getResources().getColor(R.color.text_color));
                } else {
                    ((SpotViewHolder) holder).available.setTextColor(context.getResources().getColor(R.color.title_color));
                }
            } else {
                ((SpotViewHolder) holder).title.setText(item.coinName + context.getResources().getString(R.string.coin_offline));
                ((SpotViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.text_color));
                ((SpotViewHolder) holder).available.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else if (holder instanceof FutureAccountHolder) {
            ((FutureAccountHolder) holder).itemView.setTag(item);
            ((FutureAccountHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((FutureAccountHolder) holder).title.setText(item.coinName);
            ((FutureAccountHolder) holder).money.setText(item.profitValue);
            ((FutureAccountHolder) holder).profit.setText(item.unprofitValue);
            ((FutureAccountHolder) holder).unprofit.setText(item.usedMargin);
            ((FutureAccountHolder) holder).available.setText(item.availableValue);
            ((FutureAccountHolder) holder).frozen.setText(item.marginRate);
            ((FutureAccountHolder) holder).used.setText(item.frozenValue);
        } else if (holder instanceof FuturePositionHolder) {
            ((FuturePositionHolder) holder).itemView.setTag(item);
            ((FuturePositionHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((FuturePositionHolder) holder).title.setText(item.coinName);
            ((FuturePositionHolder) holder).money.setText(item.profitValue);
            ((FuturePositionHolder) holder).profit.setText(item.unprofitValue);
            ((FuturePositionHolder) holder).unprofit.setText(item.usedMargin);
            ((FuturePositionHolder) holder).used.setText(item.frozenValue);
            ((FuturePositionHolder) holder).marginRate.setText(item.maintenanceRate);
        } else if (holder instanceof OtcViewHolder) {
            ((OtcViewHolder) holder).itemView.setTag(item);
            ((OtcViewHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((OtcViewHolder) holder).title.setText(item.coinName);
            ((OtcViewHolder) holder).available.setText(item.totalAmount);
            ((OtcViewHolder) holder).freeze.setText(context.getString(R.string.can_freeze) + "  " + item.availableAmount);
            ((OtcViewHolder) holder).withdraw.setText(context.getString(R.string.otc_available_transfer_out, item.frozenAmount));
        }
    }

    /**
     * Must use the same condition as onBindViewHolder and getItemViewType so every position passed
     * to them is in range.
     */
    @Override
    public int getItemCount() {
        return (filterEnabled && filterAvailable) ? filteredItems.size() : items.size();
    }

    /**
     * The item's accountType is the view type itself, e.g. an item with accountType 5 gets an
     * OtcViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (filterEnabled && filterAvailable) {
            type = filteredItems.get(position).accountType;
        } else {
            type = items.get(position).accountType;
        }

        return type;
    }

    /**
     * Title rows keep their inflated layout as is; the holder finds no child views.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Declares its own public itemView field pointing at the same view the base ViewHolder keeps.
     */
    public static class SpotViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView title;
        public TextView available;
        public TextView freeze;

        public SpotViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.title = itemView.findViewById(R.id.tv_spot_title);
            this.available = itemView.findViewById(R.id.tv_spot_available);
            this.freeze = itemView.findViewById(R.id.tv_spot_freeze);
        }
    }

    /**
     * Looks up the tv_future_* views in item_assets_type_future; onBindViewHolder fills every one
     * of them.
     */
    public static class FutureAccountHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView money;
        public TextView profit;
        public TextView unprofit;
        public TextView available;
        public TextView frozen;
        public TextView used;

        public FutureAccountHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_future_title);
            this.money = itemView.findViewById(R.id.tv_future_title_money);
            this.profit = itemView.findViewById(R.id.tv_future_profit);
            this.unprofit = itemView.findViewById(R.id.tv_future_unprofit);
            this.available = itemView.findViewById(R.id.tv_future_available);
            this.frozen = itemView.findViewById(R.id.tv_future_frozen);
            this.used = itemView.findViewById(R.id.tv_future_used);
        }
    }

    /**
     * Uses the same tv_future_* ids as FutureAccountHolder in item_assets_type_future_2, minus
     * available and frozen and plus tv_future_margin_rate, which shows maintenanceRate.
     */
    public static class FuturePositionHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView money;
        public TextView profit;
        public TextView unprofit;
        public TextView used;
        public TextView marginRate;

        public FuturePositionHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_future_title);
            this.money = itemView.findViewById(R.id.tv_future_title_money);
            this.profit = itemView.findViewById(R.id.tv_future_profit);
            this.unprofit = itemView.findViewById(R.id.tv_future_unprofit);
            this.used = itemView.findViewById(R.id.tv_future_used);
            this.marginRate = itemView.findViewById(R.id.tv_future_margin_rate);
        }
    }

    /**
     * Holds the four OTC row views; withdraw shows frozenAmount through the
     * otc_available_transfer_out format string.
     */
    public static class OtcViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView available;
        public TextView freeze;
        public TextView withdraw;

        public OtcViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_otc_title);
            this.available = itemView.findViewById(R.id.tv_otc_available);
            this.freeze = itemView.findViewById(R.id.tv_otc_freeze);
            this.withdraw = itemView.findViewById(R.id.tv_otc_withdraw);
        }
    }
}
