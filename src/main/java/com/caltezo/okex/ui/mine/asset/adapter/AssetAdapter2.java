/*
 * Feeds a RecyclerView of wallet asset rows from one of two lists: the futures list when
 * showFuture and enabled are both true, and the spot list otherwise. getItemCount, getItemViewType
 * and onBindViewHolder each make that same choice, so the row count, row kinds and bound data all
 * come from one list. Each item's accountType is returned as its view type, and onCreateViewHolder
 * maps it to one of five holder classes, each with its own layout. onBindViewHolder then fills the
 * holder according to its class. Clickable rows carry their AssetItem as the view tag and share
 * one listener held through a weak reference.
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

/**
 * <p/>
 * 钱包资产列表Adapter
 */
public class AssetAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These constants double as AssetItem.accountType values, because getItemViewType returns
     * accountType unchanged, so every item's accountType must be one of 0 to 5 for
     * onCreateViewHolder to build a holder.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_SPOT = 1;
    private final int TYPE_FUTURE = 2;
    private final int TYPE_FUTURE_MARGIN = 3;
    private final int TYPE_SPOT_2 = 4;
    private final int TYPE_OTC = 5;

    /**
     * The constructor replaces this empty list with the caller's list reference rather than a
     * copy, so the caller must keep it non-null.
     */
    private List<AssetItem> items = new ArrayList<>();
    /**
     * These are the rows used when showFuture and enabled are both true.
     */
    private List<AssetItem> futureItems = new ArrayList<>();
    private Context context;
    /**
     * Together with enabled, this picks futureItems over items in every list lookup below.
     */
    private boolean showFuture;
    /**
     * The listener is held weakly so the adapter does not keep it alive; once it is collected,
     * get() yields null and rows bound afterwards get no click handler.
     */
    private WeakReference<View.OnClickListener> clickListener;
    /**
     * 状态开关
     */
    private boolean enabled;

    /**
     * Title rows use a static layout, so this holder keeps no view references.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both TYPE_SPOT and TYPE_SPOT_2 use this holder and the same layout, and only the amount
     * colour set in onBindViewHolder tells them apart. rootView is both the click target and the
     * carrier of the tag.
     */
    public static class SpotHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView availableText;
        public TextView freezeText;
        public View rootView;

        public SpotHolder(View v) {
            super(v);
            rootView = v;
            titleText = (TextView) v.findViewById(R.id.tv_spot_title);
            availableText = (TextView) v.findViewById(R.id.tv_spot_available);
            freezeText = (TextView) v.findViewById(R.id.tv_spot_freeze);
        }
    }

    /**
     * This holder inflates the swap layout and reuses the title, money, profit and used view ids
     * of FutureAccountHolder, but it has margin-rate and maintenance-rate fields where that holder
     * has available and frozen.
     */
    public static class FutureMarginHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView titleMoneyText;
        public TextView profitText;
        public TextView unprofitText;
        public TextView usedText;
        public TextView marginRateText;
        public TextView maintenanceMarginRateText;

        public FutureMarginHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tv_future_title);
            titleMoneyText = (TextView) v.findViewById(R.id.tv_future_title_money);
            profitText = (TextView) v.findViewById(R.id.tv_future_profit);
            unprofitText = (TextView) v.findViewById(R.id.tv_future_unprofit);
            usedText = (TextView) v.findViewById(R.id.tv_future_used);
            marginRateText = (TextView) v.findViewById(R.id.tv_future_margin_rate);
            maintenanceMarginRateText = (TextView) v.findViewById(R.id.tv_maintenance_margin_rate);
        }
    }

    /**
     * This holder is created for TYPE_FUTURE rows.
     */
    public static class FutureAccountHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView titleMoneyText;
        public TextView profitText;
        public TextView unprofitText;
        public TextView availableText;
        public TextView frozenText;
        public TextView usedText;

        public FutureAccountHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tv_future_title);
            titleMoneyText = (TextView) v.findViewById(R.id.tv_future_title_money);
            profitText = (TextView) v.findViewById(R.id.tv_future_profit);
            unprofitText = (TextView) v.findViewById(R.id.tv_future_unprofit);
            availableText = (TextView) v.findViewById(R.id.tv_future_available);
            frozenText = (TextView) v.findViewById(R.id.tv_future_frozen);
            usedText = (TextView) v.findViewById(R.id.tv_future_used);
        }
    }


    /**
     * This holder is created for TYPE_OTC rows and adds a line for the amount that can be
     * transferred out.
     */
    public static class OtcHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView availableText;
        public TextView freezeText;
        public TextView withdrawText;

        public OtcHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tv_otc_title);
            availableText = (TextView) v.findViewById(R.id.tv_otc_available);
            freezeText = (TextView) v.findViewById(R.id.tv_otc_freeze);
            withdrawText = (TextView) v.findViewById(R.id.tv_otc_withdraw);
        }
    }

    /**
     * Both lists must be non-null, because count, type and bind read them directly. enabled starts
     * true, so at first showFuture alone decides which list is shown.
     */
    public AssetAdapter2(Context context, List<AssetItem> spotItems, List<AssetItem> futureItems, boolean showFuture, View.OnClickListener listener) {
        this.context = context;
        this.items = spotItems;
        this.futureItems = futureItems;
        this.showFuture = showFuture;
        this.enabled = true;
        clickListener = new WeakReference<>(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Each case inflates with attachToRoot false, because RecyclerView attaches the row
        // itself. A type outside the six constants matches no case and leaves the holder null.
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case TYPE_TITLE:
                View titleView = inflater.inflate(R.layout.item_assets_type_title, viewGroup, false);
                holder = new TitleHolder(titleView);
                break;
            case TYPE_SPOT:
                View spotView = inflater.inflate(R.layout.item_assets_type_spot, viewGroup, false);
                holder = new SpotHolder(spotView);
                break;
            case TYPE_FUTURE:
                View futureView = inflater.inflate(R.layout.item_assets_type_future, viewGroup, false);
                holder = new FutureAccountHolder(futureView);
                break;
            case TYPE_FUTURE_MARGIN:
                View futureMarginView = inflater.inflate(R.layout.swap_item_assets_type_future_2, viewGroup, false);
                holder = new FutureMarginHolder(futureMarginView);
                break;
            // TYPE_SPOT_2 reuses the spot layout and holder; the two spot types differ only in
            // colour at bind time.
            case TYPE_SPOT_2:
                View spot2View = inflater.inflate(R.layout.item_assets_type_spot, viewGroup, false);
                holder = new SpotHolder(spot2View);
                break;
            case TYPE_OTC:
                View otcView = inflater.inflate(R.layout.item_assets_type_otc, viewGroup, false);
                holder = new OtcHolder(otcView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetItem item;
        // This must be the same list choice as in getItemCount and getItemViewType, otherwise the
        // position could index a list of a different length.
        if (showFuture && enabled){
            item = futureItems.get(position);
        }else{
            item = items.get(position);
        }
        // Binding dispatches by holder class rather than by view type, so TYPE_SPOT and
        // TYPE_SPOT_2 both land in the SpotHolder branch.
        if (holder instanceof TitleHolder) {
            // title rows have no data to bind
        } else if (holder instanceof SpotHolder) {
            // The item goes into the tag so the shared listener can read which asset was tapped
            // from the clicked view.
            if (clickListener != null) {
                ((SpotHolder) holder).rootView.setTag(item);
                ((SpotHolder) holder).rootView.setOnClickListener(clickListener.get());
            }
            ((SpotHolder) holder).availableText.setText(item.totalAmount);
            ((SpotHolder) holder).freezeText.setText(context.getString(R.string.can_freeze) + " " + item.availableAmount);

            // Status 1 marks a normal coin. Any other value marks it offline: the coin_offline
            // string is appended to the name, and both title and amount are drawn in text_color.
            // For example, status 0 for coin X shows "X" followed by that suffix.
            if (item.status == 1) {
                ((SpotHolder) holder).titleText.setText(item.coinName);
                ((SpotHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.title_color));
                // accountType 4 (TYPE_SPOT_2) draws the amount in text_color, while plain spot
                // rows use title_color.
                if (item.accountType==TYPE_SPOT_2){
                    ((SpotHolder) holder).availableText.setTextColor(context.getResources().getColor(R.color.text_color));
                }else{
                    ((SpotHolder) holder).availableText.setTextColor(context.getResources().getColor(R.color.title_color));
                }
            } else {
                ((SpotHolder) holder).titleText.setText(item.coinName + context.getResources().getString(R.string.coin_offline));
                ((SpotHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.text_color));
                ((SpotHolder) holder).availableText.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else if (holder instanceof FutureAccountHolder){
            ((FutureAccountHolder) holder).itemView.setTag(item);
            ((FutureAccountHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((FutureAccountHolder) holder).titleText.setText(item.coinName);
            ((FutureAccountHolder) holder).titleMoneyText.setText(item.profitValue);
            ((FutureAccountHolder) holder).profitText.setText(item.unprofitValue);
            ((FutureAccountHolder) holder).unprofitText.setText(item.usedMargin);
            ((FutureAccountHolder) holder).availableText.setText(item.availableValue);
            ((FutureAccountHolder) holder).frozenText.setText(item.marginRate);
            ((FutureAccountHolder) holder).usedText.setText(item.frozenValue);

        }else if (holder instanceof FutureMarginHolder){
            ((FutureMarginHolder) holder).itemView.setTag(item);
            ((FutureMarginHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((FutureMarginHolder) holder).titleText.setText(item.coinName);
            ((FutureMarginHolder) holder).titleMoneyText.setText(item.profitValue);
            ((FutureMarginHolder) holder).profitText.setText(item.unprofitValue);
            ((FutureMarginHolder) holder).unprofitText.setText(item.usedMargin);
            ((FutureMarginHolder) holder).usedText.setText(item.frozenValue);
            ((FutureMarginHolder) holder).marginRateText.setText(item.maintenanceRate);
            ((FutureMarginHolder) holder).maintenanceMarginRateText.setText(item.extraValue);

        }else if (holder instanceof OtcHolder){
            ((OtcHolder) holder).itemView.setTag(item);
            ((OtcHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((OtcHolder) holder).titleText.setText(item.coinName);
            ((OtcHolder) holder).availableText.setText(item.totalAmount);
            ((OtcHolder) holder).freezeText.setText(context.getString(R.string.can_freeze) + "  "+item.availableAmount);
            ((OtcHolder) holder).withdrawText.setText(context.getString(R.string.otc_available_transfer_out, item.frozenAmount));
        }

    }

    /**
     * The count comes from whichever list the two flags select, and an empty list gives zero rows.
     */
    @Override
    public int getItemCount() {

        if (showFuture && enabled){
            return futureItems.size();
        }else{
            return items.size();
        }
    }

    /**
     * The item's accountType becomes the view type; for example, an item with accountType 5 is
     * given an OtcHolder.
     */
    @Override
    public int getItemViewType(int position) {

        if (showFuture && enabled){
            return futureItems.get(position).accountType;
        }else{
            return items.get(position).accountType;
        }
    }
}
