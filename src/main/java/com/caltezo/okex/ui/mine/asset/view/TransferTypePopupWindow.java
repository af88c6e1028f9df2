/*
 * Shows a full-width dropdown list of transfer types and reports the tapped row's position to a
 * listener. The constructor inflates the layout and sets up the popup window once.
 * setTransferTypes then installs a new adapter over the given list, and each view holder that
 * adapter creates handles its own row's click. The listener receives only the row index, so the
 * caller must keep the list it passed in to map that index back to an item. The popup closes
 * itself after a tap only when a listener is set.
 */
package com.caltezo.okex.ui.mine.asset.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.biz.bean.TransferTypeBean;
import com.caltezo.core.widget.recycler.MaoRecyclerView;
import com.caltezo.okex.R;

import java.util.List;

public class TransferTypePopupWindow extends PopupWindow {

    private LayoutInflater inflater;
    private MaoRecyclerView recyclerView;
    private OnTransferTypeSelectListener listener;

    public TransferTypePopupWindow(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root size attributes are not applied; the
        // window size comes from setWidth and setHeight below.
        View layoutView = inflater.inflate(R.layout.view_transfer_type_window, null);
        recyclerView = (MaoRecyclerView) layoutView.findViewById(R.id.mrv_transfer_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turns off the over-scroll glow at the list's ends.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置整个popupwindow的样式
        setContentView(layoutView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupwindow可获得焦点
        setFocusable(true);
        //点击popupwindow外让其消失
        setOutsideTouchable(true);
        update();
        // A non-null background is what lets touches outside the popup and the back key dismiss it
        // on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Each call replaces the adapter with a new one that keeps a reference to this list, not a
     * copy. A null list shows no rows because getItemCount returns 0.
     */
    public void setTransferTypes(List<TransferTypeBean> items) {
        TransferTypeAdapter typeAdapter = new TransferTypeAdapter(items);
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();
    }

    public void setListener(OnTransferTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Binds only each bean's name. It relies on the same list reference the popup was given.
     */
    class TransferTypeAdapter extends RecyclerView.Adapter<TransferTypeViewHolder> {
        private List<TransferTypeBean> types;

        public TransferTypeAdapter(List<TransferTypeBean> items) {
            super();
            types = items;
        }

        @Override
        public TransferTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_type_popup_window, parent, false);
            return new TransferTypeViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(TransferTypeViewHolder viewHolder, int position) {
            TransferTypeBean bean = types.get(position);
            viewHolder.typeText.setText(bean.getName());
        }

        @Override
        public int getItemCount() {
            return types == null ? 0 : types.size();
        }

    }

    public class TransferTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;

        public TransferTypeViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_transfer_type);
            typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's index as currently laid out, which matches
                    // the index into the list the caller supplied.
                    int position = getLayoutPosition();
                    // With no listener the tap does nothing and the popup stays open.
                    if (listener != null) {
                        listener.onTypeSelected(position);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Receives the index of the tapped row, not the bean itself.
     */
    public interface OnTransferTypeSelectListener {
        void onTypeSelected(int position);
    }
}
