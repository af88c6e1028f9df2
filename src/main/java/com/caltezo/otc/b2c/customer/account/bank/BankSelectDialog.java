/*
 * Shows a full-screen dialog that lists the banks passed in its arguments and reports the one the
 * user taps. onCreateView styles the window, reads the "bank" parcelable list and hands it to
 * BankAdapter, which draws each row with a recycled ViewHolder holding an icon and a name. A tap
 * looks up the Bank by its position and passes it to listener when one is set, then dismisses the
 * dialog; the app bar back button only dismisses. The banks field and the adapter share one list
 * object, so both see the same contents.
 */
package com.caltezo.otc.b2c.customer.account.bank;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.ViewExtKt;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.otc.R;
import com.caltezo.otc.b2c.bean.Bank;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>选择银行列表</p>
 */
public class BankSelectDialog extends BaseDialogFragment {
    protected BankAdapter adapter;
    protected ListView banksList;
    protected List<Bank> banks;

    /**
     * Set by the caller before the user picks a bank; if it is null, a tap still closes the dialog
     * but reports nothing.
     */
    protected OnBankSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() must already exist here, and the window is set up before any content is
        // returned, because requestFeature only works before the window's content is set.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 去除四角
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();//获取当前window属性
        // MATCH_PARENT for both width and height, together with the zero decor padding, lets the
        // dialog cover the whole screen instead of the default inset box.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 填满
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim); // 添加动画
        View view = inflater.inflate(R.layout.dialog_banks, container);
        AppBarView appBar = view.findViewById(R.id.v_app_bar);
        appBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        banksList = view.findViewById(R.id.lv_banks);
        // An arguments bundle is required, but its "bank" entry is optional; a missing list
        // becomes an empty one, so the adapter shows zero rows instead of failing on size().
        banks = getArguments().getParcelableArrayList("bank");
        if (banks == null) {
            banks = new ArrayList<Bank>();
        }
        adapter = new BankAdapter(banks);
        banksList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        banksList.setAdapter(adapter);
        banksList.setOnItemClickListener(onItemClickListener);
        return view;
    }

    public boolean isFullScreen() {
        return true;
    }

    /**
     * 银行列表点击监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                Bank bank = adapter.getBank(position);
                listener.onBankSelected(bank);
            }
            getDialog().dismiss();
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // public or internal interface
    ///////////////////////////////////////////////////////////////////////////
    public interface OnBankSelectedListener {
        public void onBankSelected(Bank bank);
    }


    ///////////////////////////////////////////////////////////////////////////
    // public classes
    ///////////////////////////////////////////////////////////////////////////
    public class BankAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Bank> banks;

        public BankAdapter(@NonNull List<Bank> banks) {
            this.banks = banks;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int position) {
            return getBank(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they do not stay stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused when one is given, and the ViewHolder kept in its tag
            // avoids repeated findViewById calls, so every row inflated here must get that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_support_bank, null);
                holder.icon = convertView.findViewById(R.id.bank_icon);
                holder.name = convertView.findViewById(R.id.bank_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bank bank = getBank(position);
            // 0xFFFFFF has a zero alpha byte, so as an ARGB colour it is fully transparent; it
            // resets a recycled icon's background before the new image loads.
            holder.icon.setBackgroundColor(0xFFFFFF);
            ViewExtKt.loadImage(holder.icon, bank.getBankImgAddress());
            holder.name.setText(bank.getBankName());
            return convertView;
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside 0..size-1; ListView only asks
         * for positions below getCount().
         */
        public Bank getBank(int position) {
            return banks.get(position);
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView name;
        }
    }
}
