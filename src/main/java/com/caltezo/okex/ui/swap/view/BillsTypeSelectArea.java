/*
 * Shows a tappable label that opens a dropdown of bill types and reports the chosen type's id to a
 * listener. A caller supplies the types through setTypeList. Each tap turns the stored beans into
 * BillType rows, builds a fresh BillsTypeAdapter and DropdownPopup anchored on the label, and
 * shows it. Each row reads the outer selectedName to draw its check mark. Tapping an unchecked row
 * closes the popup and calls setType, which updates the label and notifies the listener only when
 * the name changes, so selection is tracked by name rather than by id.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.SwapBillTypeBean;
import com.caltezo.core.common.adapter.DropdownPopup;
import com.caltezo.core.common.adapter.PopupAdapter;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class BillsTypeSelectArea extends RelativeLayout {
    private TextView textView;
    /**
     * Starts empty, so no row is checked until a type is picked, even though the label first shows
     * the "all" string.
     */
    private String selectedName = "";
    private DropdownPopup<BillType> popup;
    /**
     * Holds entries copied in by setTypeList; popup rows are rebuilt from it on every tap, so a
     * new list shows up the next time the popup opens.
     */
    private ArrayList<SwapBillTypeBean> types ;

    public BillsTypeSelectArea(Context context) {
        super(context);
        types = new ArrayList<>();
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        textView.setText(getContext().getString(R.string.account_statement_type_all));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no types supplied yet, the tap returns before any popup is built, so the
                // label does nothing until setTypeList has given it data.
                List<BillType> billTypes = new ArrayList<>();
                if(types == null || types.size() == 0){
                    return;
                }
                for (SwapBillTypeBean bean: types) {
                    billTypes.add(new BillType(bean.getId(),bean.getName()));
                }
                BillsTypeAdapter adapter = new BillsTypeAdapter();
                adapter.setData(billTypes);
                // Row width is the label's measured width minus dp2px(10); for a 300px label and a
                // helper result of 30, rows get a 270px minimum width, while an unmeasured label
                // gives a negative value that onCreateView ignores.
                adapter.setItemWidth(v.getMeasuredWidth() - DensityUtil2.dp2px(getContext(), 10.0F));
                // A new popup and adapter are made on each tap, replacing the previous reference;
                // offsetY is lowered by 30 from DropdownPopup's starting value and offsetX is set
                // to 0.
                popup = new DropdownPopup<>(v);
                popup.offsetY -= 30;
                popup.setOffsetX(0);
                popup.setAdapter(adapter);
                popup.setBackgroundResource(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    public BillsTypeSelectArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        types = new ArrayList<>();
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        textView.setText(getContext().getString(R.string.account_statement_type_all));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BillType> billTypes = new ArrayList<>();
                if(types == null || types.size() == 0){
                    return;
                }
                for (SwapBillTypeBean bean: types) {
                    billTypes.add(new BillType(bean.getId(),bean.getName()));
                }
                BillsTypeAdapter adapter = new BillsTypeAdapter();
                adapter.setData(billTypes);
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

    public BillsTypeSelectArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        types = new ArrayList<>();
        View.inflate(getContext(), R.layout.layout_futures_trade_select_area, this);
        textView = (TextView) findViewById(R.id.txt_select);
        textView.setText(getContext().getString(R.string.account_statement_type_all));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BillType> billTypes = new ArrayList<>();
                if(types == null || types.size() == 0){
                    return;
                }
                for (SwapBillTypeBean bean: types) {
                    billTypes.add(new BillType(bean.getId(),bean.getName()));
                }
                BillsTypeAdapter adapter = new BillsTypeAdapter();
                adapter.setData(billTypes);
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

    private OnTypeClickListener listener;

    public interface OnTypeClickListener {
        void onTypeClick(int typeId);
    }

    public void setOnTypeClickListener(OnTypeClickListener click) {
        listener = click;
    }

    /**
     * Compares names, so picking a row whose name equals the current selection does nothing, and
     * two types sharing a name are treated as the same choice; the listener receives the id of the
     * row that was tapped.
     */
    private void setType(BillType data) {
        if (!selectedName.equals(data.typeName)) {
            selectedName = data.typeName;
            textView.setText(data.typeName);

            if (listener != null) {
                listener.onTypeClick(data.typeId);
            }
        }
    }

    /**
     * A null argument is ignored and the previous list is kept; otherwise the stored list is
     * cleared and refilled, so later changes to the caller's list are not seen.
     */
    public void setTypeList(ArrayList<SwapBillTypeBean> data){
        if(data != null){
            types.clear();
            types.addAll(data);
        }
    }


    /**
     * Inner class pairing the id reported to the listener with the name used both as row text and
     * as the selection key.
     */
    class BillType {
        public int typeId;
        public String typeName;

        public BillType(int typeId, String typeName) {
            this.typeId = typeId;
            this.typeName = typeName;
        }
    }

    class BillsTypeItemView extends PopupItemView<BillType> {

        protected TextView titleView;

        public BillsTypeItemView(Context context) {
            super(context);
        }

        @Override
        public void onCreateView() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // Reads the width the click handler set on the adapter; only positive values are
            // applied, so a zero or negative width leaves the layout's own sizing.
            int itemWidth = ((BillsTypeAdapter) getAdapter()).getItemWidth();
            if (itemWidth > 0) {
                setMinimumWidth(itemWidth);
            }

            titleView = (TextView) findView(R.id.txt_title);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupAdapter) getAdapter()).getPopup().dismiss();
                    // The popup is dismissed before setType, so it is already closed when the
                    // listener runs; isSelected comes from bindData's name match, so tapping the
                    // checked row only closes the list.
                    if(!v.isSelected()){
                        setType(data);
                    }
                }
            });
        }

        @Override
        public void bindData() {
            titleView.setText(data.typeName);
            if (data.typeName.equals(selectedName)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }
    }

    class BillsTypeAdapter extends PopupAdapter<BillType> {

        private int itemWidth;

        public int getItemWidth() {
            return itemWidth;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public PopupItemView<BillType> createItemView() {
            return new BillsTypeItemView(getContext());
        }
    }


}
