/*
 * Full-screen dialog that lists the saved withdrawal addresses for one currency, highlights the
 * one already chosen, and passes the tapped address to a listener. The arguments set by either
 * factory are read in onCreateView, which builds the list and starts a load. onStart loads again,
 * so the list is refreshed each time the dialog becomes visible, including on return from the
 * add-address screen. loadAddresses hides the add-address row, queries the API service, and on
 * success fills the adapter and shows the row again, so the row stays hidden while a request is
 * pending or after an error code.
 */
package com.caltezo.okex.ui.mine.asset.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.common.AssetBean;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.core.ktx.ViewExtKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.core.widget.recycler.MaoRecyclerView;
import com.caltezo.okex.R;
import com.caltezo.orouter.ORouter;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAddrSelectFragment extends BaseDialogFragment {

    /**
     * Stores no type, full name or add type. In onCreateView those read back as 0, null and 0,
     * because Bundle getInt defaults to 0 and getString to null.
     */
    public static WithdrawAddrSelectFragment newInstance(int currency, String currencyName, long addrId) {
        Bundle bundle = new Bundle();
        bundle.putInt("currency", currency);
        bundle.putString("currencyName", currencyName);
        bundle.putLong("address_id", addrId);
        WithdrawAddrSelectFragment addressSelectFragment = new WithdrawAddrSelectFragment();
        addressSelectFragment.setArguments(bundle);
        return addressSelectFragment;
    }

    /**
     * Also carries the type sent with the address query, and the full name and add type passed on
     * to the add-address screen.
     */
    public static WithdrawAddrSelectFragment newInstanceWithType(int currency, String currencyName, long addId, int type, String currencyFullName, int addType) {
        Bundle bundle = new Bundle();
        bundle.putInt("currency", currency);
        bundle.putString("currencyName", currencyName);
        bundle.putLong("address_id", addId);
        bundle.putInt("type", type);
        bundle.putString("full_name", currencyFullName);
        bundle.putInt("add_type", addType);
        WithdrawAddrSelectFragment addressSelectFragment = new WithdrawAddrSelectFragment();
        addressSelectFragment.setArguments(bundle);
        return addressSelectFragment;
    }

    private MaoRecyclerView recyclerView;
    private RelativeLayout addAddressLayout;
    /**
     * Set by the caller. When it is null, row taps neither report nor dismiss.
     */
    private OnAddressSelectListener listener;
    private int currencyId;
    private AddressAdapter adapter;
    private String currencyName;
    /**
     * Id of the currently chosen address. The row with the same id is drawn in the highlight
     * colour.
     */
    private long addressId;
    /**
     * Sent with the currency id in the address request.
     */
    private int type = 0;
    private String fullName = "";
    /**
     * Only forwarded to the add-address route.
     */
    private int addType = 0;
    private AppBarView appBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content, because
        // requestFeature fails once content exists. Zero decor padding plus MATCH_PARENT in both
        // directions makes the dialog fill the screen.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim);
        View view = inflater.inflate(R.layout.dialog_select_address, container);
        appBar = (AppBarView) view.findViewById(R.id.v_app_bar);
        appBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addAddressLayout = (RelativeLayout) view.findViewById(R.id.rl_add_address);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before loadAddresses runs, so the response callback always has a
        // list to fill.
        adapter = new AddressAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The arguments must be read before loadAddresses, because the request uses currencyId and
        // type.
        currencyId = getArguments().getInt("currency");
        currencyName = getArguments().getString("currencyName");
        addressId = getArguments().getLong("address_id");
        type = getArguments().getInt("type");
        fullName = getArguments().getString("full_name");
        addType = getArguments().getInt("add_type");
        loadAddresses();
        addAddressLayout.setVisibility(View.GONE);
        addAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-address screen for this currency. The list picks up a new entry
                // through the reload in onStart.
                ORouter.create(getActivity()).put("id", currencyId).put("symbol", currencyName).put("name", fullName).put("type", addType).nav("address_add");
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. On first display it follows the load already started in
        // onCreateView.
        loadAddresses();
    }

    @SuppressWarnings("unchecked")
    public void loadAddresses() {
        addAddressLayout.setVisibility(View.GONE);
        // A non-zero response code shows the server message as a toast and leaves the current list
        // unchanged. Code 0 with non-null data replaces the list, and a null address list inside
        // the data empties it.
        WsSessionManager.createService(ApiService.class).getWithdrawAddress(currencyId, type).subscribe(new HttpCallback.SimpleHttpCallback<BaseResp<AssetBean.WithdrawAddressResp>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<AssetBean.WithdrawAddressResp> response) {
                if (response.code != 0) {
                    ToastKt.showToastText(response.msg);
                } else if (response.data != null) {
                    addAddressLayout.setVisibility(View.VISIBLE);
                    adapter.setAddresses(response.data.addressList);
                }
                return true;
            }
        });
    }

    public class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> {
        /**
         * setAddresses copies the given list into this one, so later changes to the caller's list
         * do not reach the adapter.
         */
        private ArrayList<AssetBean.WithdrawAddress> addresses = new ArrayList<>();
        private Context context;

        public AddressAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_show, parent, false);
            return new AddressViewHolder(itemView);
        }

        /**
         * Clears the list first, so a null argument leaves an empty list, and then redraws every
         * row.
         */
        public void setAddresses(List<AssetBean.WithdrawAddress> list) {
            addresses.clear();
            if (list != null) {
                addresses.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (addresses.size() <= 0)
                return -1;
            else
                return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder viewHolder, final int position) {
            final AssetBean.WithdrawAddress address = addresses.get(position);
            viewHolder.titleView.setText(address.title);
            viewHolder.addressView.setText(address.address);
            viewHolder.titleView.setText(address.title);
            // Status 1 shows the confirmed text, and any other status shows blank text. The retry
            // button is hidden in both cases.
            if (address.status == 1) {
                viewHolder.stateView.setText(getString(R.string.address_confirm));
                viewHolder.retryButton.setVisibility(View.GONE);
            } else {
                viewHolder.stateView.setText("");
                viewHolder.retryButton.setVisibility(View.GONE);
            }
            // Any targetType other than -1 shows the free-fee label; -1 hides it.
            if (address.targetType != -1) {
                viewHolder.feesView.setText(getString(R.string.address_free));
                viewHolder.feesView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.feesView.setVisibility(View.GONE);
            }
            // Each bind attaches a new listener that holds this row's address, so a recycled
            // holder reports the item it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddressSelect(address);
                        dismiss();
                    }
                }
            });
            viewHolder.iconView.setVisibility(View.VISIBLE);
            ViewExtKt.loadImage(viewHolder.iconView, address.img);
            // Both branches set a colour, so a recycled holder never keeps the highlight from a
            // row it showed before.
            if (addressId == address.id) {
                viewHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.base_blue));
            } else {
                viewHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, addressView, stateView, feesView;
        public Button retryButton;
        public FrameLayout backgroundLayout;
        public ImageView iconView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            backgroundLayout = (FrameLayout) itemView.findViewById(R.id.lyt_bg);
            iconView = (ImageView) itemView.findViewById(R.id.iv_address_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_address_title);
            stateView = (TextView) itemView.findViewById(R.id.tv_address_state);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            feesView = (TextView) itemView.findViewById(R.id.tv_address_fees);
            retryButton = (Button) itemView.findViewById(R.id.btn_address_retry);
        }
    }


    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    public void setListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the full address object from the tapped row.
     */
    public interface OnAddressSelectListener {
        void onAddressSelect(AssetBean.WithdrawAddress address);
    }
}
