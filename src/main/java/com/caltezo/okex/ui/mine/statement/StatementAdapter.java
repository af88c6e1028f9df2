/*
 * Supplies statement bill items to a RecyclerView. It creates one StatementViewHolder per row and
 * passes each its item and position to bind.
 */
package com.caltezo.okex.ui.mine.statement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class StatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<SpotStatementActivity.BillItem> items;

    public StatementAdapter(Context context, List<SpotStatementActivity.BillItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return StatementViewHolder.create(context, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StatementViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing. The list is kept by reference, not
        // copied.
        return items == null ? 0 : items.size();
    }
}
