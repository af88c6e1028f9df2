/*
 * Shows the current symbol type as a tappable label and, on tap, opens a dropdown of the types
 * supplied by OnChangeTypeListener, with the current type checked. All three constructors do the
 * same setup: they inflate the layout into this view, hide the show view and wire the tap. Picking
 * an unchecked entry closes the menu and calls setSymbolType, which updates the label and notifies
 * the listener only when the type number differs from selectedType. setTypeText changes the same
 * state without notifying.
 */
package com.caltezo.okex.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.common.adapter.DropdownAdapter;
import com.caltezo.core.common.adapter.DropdownItem;
import com.caltezo.core.common.adapter.DropdownPopup;
import com.caltezo.core.ktx.DimensionKt;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupArea extends RelativeLayout {

    TextView textView;
    private DropdownPopup<SymbolType> popup;
    /**
     * Starts at 0, so a first setSymbolType call with type 0 neither updates the label nor
     * notifies.
     */
    private int selectedType;

    public void setSymbolType(SymbolType type) {
        // Only the int type is compared; a different name with the same type is ignored.
        if (selectedType != type.type) {
            selectedType = type.type;
            textView.setText(type.name);
            if (typeListener != null)
                typeListener.onTypeChanged(type.type);
        }
    }

    /**
     * Sets the label and current type without calling the listener, unlike setSymbolType.
     */
    public void setTypeText(int type,String text){
        selectedType = type;
        textView.setText(text);
    }

    public SelectPopupArea(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_trade_selectarea, this);
        textView = findViewById(R.id.txt_select);

        findViewById(R.id.show).setVisibility(GONE);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts empty, so a missing listener means no menu is shown.
                List<SymbolType> symbolTypes = new ArrayList<>();
                if (typeListener != null)
                    symbolTypes = typeListener.getSymbolTypes();
                // An empty list opens no popup.
                if (symbolTypes.size() == 0)
                    return;

                TypeMenu menu = new TypeMenu();
                menu.setItems(symbolTypes);
                // Each menu entry gets a minimum width of the label's measured width minus 10 dp,
                // so the dropdown lines up with the label.
                menu.setMaxWidth(v.getMeasuredWidth() - DimensionKt.dpToPx(10.0F, getContext()));
                // A new popup anchored to the label is built on every tap and stored in the popup
                // field.
                popup = new DropdownPopup<>(v);
                popup.yOffset -= 30;
                popup.setPosition(0);
                popup.setAdapter(menu);
                popup.setBackgroundRes(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public SelectPopupArea(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_trade_selectarea, this);
        textView = findViewById(R.id.txt_select);

        findViewById(R.id.show).setVisibility(GONE);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SymbolType> symbolTypes = new ArrayList<>();
                if (typeListener != null)
                    symbolTypes = typeListener.getSymbolTypes();
                if (symbolTypes.size() == 0)
                    return;

                TypeMenu menu = new TypeMenu();
                menu.setItems(symbolTypes);
                menu.setMaxWidth(v.getMeasuredWidth() - DimensionKt.dpToPx(10.0F, getContext()));
                popup = new DropdownPopup<>(v);
                popup.yOffset -= 30;
                popup.setPosition(0);
                popup.setAdapter(menu);
                popup.setBackgroundRes(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    public SelectPopupArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(getContext(), R.layout.layout_trade_selectarea, this);
        textView = findViewById(R.id.txt_select);
        findViewById(R.id.show).setVisibility(GONE);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SymbolType> symbolTypes = new ArrayList<>();
                if (typeListener != null)
                    symbolTypes = typeListener.getSymbolTypes();
                if (symbolTypes.size() == 0)
                    return;

                TypeMenu menu = new TypeMenu();
                menu.setItems(symbolTypes);
                menu.setMaxWidth(v.getMeasuredWidth() - DimensionKt.dpToPx(10.0F, getContext()));
                popup = new DropdownPopup<>(v);
                popup.yOffset -= 30;
                popup.setPosition(0);
                popup.setAdapter(menu);
                popup.setBackgroundRes(R.drawable.popup_margin_shade_centre);
                popup.show();
            }
        });
    }

    class TypeMenuItem extends DropdownItem<SymbolType> {
        protected TextView titleView;

        public TypeMenuItem(Context context) {
            super(context);
        }

        @Override
        public void onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type);
            // The menu's width is applied as this item's minimum width; a value of zero or less
            // leaves the default.
            int maxWidth = ((TypeMenu) getAdapter()).getMaxWidth();
            if (maxWidth > 0)
                setMinimumWidth(maxWidth);
            titleView = (TextView) findView(R.id.txt_title);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DropdownAdapter) getAdapter()).getPopup().dismiss();
                    // v is this item, marked selected in bind when it holds the current type, so
                    // tapping the current type only closes the menu.
                    if (!v.isSelected()) {
                        setSymbolType(item);
                    }
                }
            });
        }

        @Override
        public void bind() {
            titleView.setText(item.name);
            // Each bind compares against selectedType as it stands at that moment, so the check
            // mark follows the latest selection whenever the menu is rebuilt.
            if (item.type == selectedType) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
                setSelected(true);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0);
                setSelected(false);
            }
        }

    }

    class TypeMenu extends DropdownAdapter<SymbolType> {
        private int maxWidth;

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        @Override
        public DropdownItem<SymbolType> createItem() {
            return new TypeMenuItem(getContext());
        }
    }

    /**
     * Supplies the menu entries and receives changes; while it is null, taps show nothing and
     * changes are not reported.
     */
    OnChangeTypeListener typeListener;

    public void setOnChangeTypeListener(OnChangeTypeListener listener) {
        this.typeListener = listener;
    }

    /**
     * The int type identifies the entry for selection and comparison; name is only displayed.
     */
    public static class SymbolType {
        public String name;
        public int type;

        public SymbolType(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    public interface OnChangeTypeListener {
        void onTypeChanged(int type);

        List<SymbolType> getSymbolTypes();
    }
}
