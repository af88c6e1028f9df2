/*
 * Shows a full-screen dialog listing two transfer account kinds, spot (type 1) and futures (type
 * 2), with a check mark on the row whose type equals selectedType. setOnTypeSelectListener should
 * be called before the list is bound, because each bind reads selectedType and each click reports
 * to the stored listener. Tapping a row passes its TypeItem to the listener, if there is one, and
 * then dismisses the dialog.
 */
package com.caltezo.okex.ui.mine.asset.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.core.widget.recycler.MaoRecyclerView;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class TransferSelectFragment extends BaseDialogFragment {
    private AppBarView appBar;
    private MaoRecyclerView recycler;

    private TypeAdapter typeAdapter;

    private int selectedType;

    private OnTypeSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup runs before inflation because requestFeature must precede adding content.
        // MATCH_PARENT width and height together with zero decor padding make the dialog fill the
        // screen.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        View contentView = inflater.inflate(R.layout.dialog_select_transfer, container);

        appBar = (AppBarView) contentView.findViewById(R.id.v_app_bar);
        appBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recycler = (MaoRecyclerView) contentView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The numbers 1 and 2 are the values that selectedType is compared against when deciding
        // where to show the check mark.
        List<TypeItem> items = new ArrayList<>();
        items.add(new TypeItem(getString(R.string.spot_account), 1));
        items.add(new TypeItem(getString(R.string.future_account), 2));
        typeAdapter = new TypeAdapter(getActivity(), items);
        recycler.setAdapter(typeAdapter);

        return contentView;
    }

    /**
     * Reports full-screen mode, which matches the MATCH_PARENT window set in onCreateView.
     */
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Stores the preselected type and the callback; both are read later, at bind time and at click
     * time.
     */
    public void setOnTypeSelectListener(int selectedType, OnTypeSelectListener listener) {
        this.selectedType = selectedType;
        this.listener = listener;
    }

    public static class TypeItem {
        public String name;
        public int type;

        public TypeItem() {
        }

        public TypeItem(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * This is an inner, non-static class so it can reach the fragment's selectedType, listener and
     * dialog.
     */
    public class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {

        protected Context context;
        protected List<TypeItem> types;

        public TypeAdapter(Context context, List<TypeItem> types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTypeHolder(parent, viewType);
        }

        public TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_transfer_type, parent, false);
            return new TypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            bindTypeHolder(holder, position);
        }

        /**
         * holder.item is read when the click happens rather than captured from position, so the
         * callback receives the item the holder was last bound to.
         */
        public void bindTypeHolder(final TypeViewHolder holder, int position) {
            holder.bind(types.get(position), selectedType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTypeSelected(holder.item);
                    }
                    // The dialog is dismissed even when no listener is set.
                    getDialog().dismiss();

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (types == null) {
                return 0;
            } else {
                return types.size();
            }
        }
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        TypeItem item;
        TextView nameText;
        ImageView checkIcon;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_check);
        }

        public void bind(TypeItem item, int selectedType) {
            this.item = item;
            nameText.setText(item.name);
            // Only the row whose type equals selectedType shows the check; GONE also removes the
            // icon's space on the other rows.
            checkIcon.setVisibility(selectedType == item.type ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives the chosen TypeItem before the dialog closes.
     */
    public interface OnTypeSelectListener {
        public void onTypeSelected(TypeItem item);
    }
}
