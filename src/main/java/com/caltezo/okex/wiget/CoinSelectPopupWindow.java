/*
 * Shows a list of future symbols as a four-column grid of buttons inside a focusable popup. A tap
 * is reported as the tapped item's position. The caller supplies the list through setCoins and
 * maps the reported index back to that list, because the listener receives only an int. The view
 * holder is an inner class that reads the popup's listener field at click time, so the listener
 * may be set before or after the coins.
 */
package com.caltezo.okex.wiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caltezo.biz.bean.AllFutureSymbolBean;
import com.caltezo.core.widget.recycler.MaoRecyclerView;
import com.caltezo.okex.R;

import java.util.List;

public class CoinSelectPopupWindow extends PopupWindow {
    private MaoRecyclerView recyclerView;
    private LayoutInflater inflater;
    /**
     * Null until setOnCoinSelectListener is called; taps are ignored while it is null.
     */
    private OnCoinSelectListener listener;

    public CoinSelectPopupWindow(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup has no parent view; the width and height
        // set below decide its size.
        View popupWindowView = inflater.inflate(R.layout.view_coin_select_popup_window, null);
        recyclerView = (MaoRecyclerView) popupWindowView.findViewById(R.id.mrv_future_coin_select);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setContentView(popupWindowView);

        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants: the popup is full width and
        // as tall as the grid.
        this.setWidth(-1);
        this.setHeight(-2);
        // Focusable together with outside-touchable lets a tap outside the grid or the back key
        // dismiss the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // PopupWindow relies on a background drawable to handle outside touches on older platform
        // versions; an empty BitmapDrawable supplies one without drawing anything.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setCoins(List<AllFutureSymbolBean> coins) {
        // Each call wraps the given list reference in a new adapter that replaces the previous
        // one; a null list shows an empty grid.
        CoinAdapter adapter = new CoinAdapter(coins);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setOnCoinSelectListener(OnCoinSelectListener listener) {
        this.listener = listener;
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        public CoinViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.btn_coin_select);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is the index into the list last passed to setCoins,
                    // counted row by row across the four columns.
                    int position = getLayoutPosition();
                    if (listener != null) {
                        listener.onCoinSelected(position);
                    }
                }
            });
        }
    }

    class CoinAdapter extends RecyclerView.Adapter {
        private List<AllFutureSymbolBean> coins;

        public CoinAdapter(List<AllFutureSymbolBean> coins) {
            this.coins = coins;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CoinViewHolder) holder, position);
        }

        public CoinViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_coin_select_popup_window, parent, false);
            return new CoinViewHolder(view);
        }

        public void bindHolder(CoinViewHolder holder, int position) {
            // Shows the symbol description in upper case.
            holder.button.setText(coins.get(position).getSymbolDesc().toUpperCase());
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            return coins == null ? 0 : coins.size();
        }
    }

    public interface OnCoinSelectListener {
        void onCoinSelected(int position);
    }
}
