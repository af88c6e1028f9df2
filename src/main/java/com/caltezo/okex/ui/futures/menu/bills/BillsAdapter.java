/*
 * Shows futures bill entries in a RecyclerView, one row per item inflated from
 * item_future_history_bills. setItems copies the given list into the adapter's own list and
 * refreshes every row. bindItem fills each row with the time, the type and count, the contract
 * name, a label picked by bill type, a signed and colored profit, and a divider that is hidden
 * only on the last row.
 */
package com.caltezo.okex.ui.futures.menu.bills;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.biz.bean.FutureBillListBean;
import com.caltezo.core.util.DateFormatter;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class BillsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FutureBillListBean.FutureBillItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns holders made by
        // createBillViewHolder.
        BillViewHolder holder = (BillViewHolder) viewHolder;
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createBillViewHolder(viewGroup, viewType);
    }

    public BillsAdapter(final Context context) {
        this.context = context;

    }

    public BillViewHolder createBillViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the XML layout params apply.
        View view = inflater.inflate(R.layout.item_future_history_bills, parent, false);
        return new BillViewHolder(view);
    }

    public void bindItem(BillViewHolder holder, final int position) {
        // Rows are bound only after setItems, since getItemCount reports 0 while items is still
        // null.
        FutureBillListBean.FutureBillItem item = items.get(position);
        holder.timeView.setText(DateFormatter.INSTANCE.formatDateMinute(item.createDate));


        // A zero amount drops the count. A negative amount is shown without its sign, so -5 shows
        // as typeName + " 5 " + unit text.
        if (item.contractAmount != 0) {
            holder.typeView
                    .setText(item.typeName + " " + Math.abs(item.contractAmount) + " " + context.getString(R.string.futures_available_cont));
        } else {
            holder.typeView.setText(item.typeName);
        }

        holder.titleView.setText(item.contractName);
        // Bill types 3, 4 and 13 through 18 get the future_bill_rpl label; every other type gets
        // future_bill_amount.
        if (item.type == 13 || item.type == 14 || item.type == 15 || item.type == 16 || item.type == 17 || item.type ==
                18 ||
                item.type == 3 || item.type == 4) {
            holder.descView.setText(context.getString(R.string.future_bill_rpl));
            //已实现盈亏
        } else {
            //数量
            holder.descView.setText(context.getString(R.string.future_bill_amount));
        }
        //数量下为负数为红色
        if (Double.valueOf(item.profit) >= 0) {
            // profit is a string parsed by Double.valueOf: "0" or "2.5" shows as "+0" or "+2.5" in
            // green, while "-2.5" keeps its own minus sign and turns red. A string that does not
            // parse throws NumberFormatException.
            holder.amountView.setText("+" + item.profit);
            holder.amountView.setTextColor(context.getResources().getColor(R.color.primary_green_color));
        } else {
            holder.amountView.setText(item.profit);
            holder.amountView.setTextColor(context.getResources().getColor(R.color.primary_red_color));
        }
        if (position == items.size() - 1) {
            //如果是最后一项则隐藏下边的线
            holder.lineView.setVisibility(View.GONE);
        } else {
            // A recycled row may still have its divider hidden from an earlier last position, so
            // it has to be made visible again here.
            holder.lineView.setVisibility(View.VISIBLE);
        }

    }


    public class BillViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView typeView;
        public TextView amountView;
        public TextView descView;
        public View lineView;

        public BillViewHolder(View v) {
            super(v);
            timeView = v.findViewById(R.id.tv_time_bills);
            typeView = v.findViewById(R.id.tv_type_bills);
            descView = v.findViewById(R.id.tv_des_bills);
            amountView = v.findViewById(R.id.tv_num_bills);
            titleView = v.findViewById(R.id.tv_title_bills);
            lineView = v.findViewById(R.id.view_line);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<FutureBillListBean.FutureBillItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        // A null list makes addAll throw NullPointerException; an empty list just clears the rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
