/*
 * Fills a ConstraintLayout from four inputs: a name string, an int count, a price string and a
 * click listener. Each setter stores its value, sets its own dirty bit (0x1 name, 0x2 count, 0x4
 * price, 0x8 listener), notifies its property id and requests a rebind. invalidateAll() sets 0x10,
 * which every mask in executeBindings() includes. executeBindings() swaps the bits out under the
 * lock and touches only the views whose input changed, so one setter call does not rewrite the
 * other views. Four views found by binding tag sit at slots 0 to 3, and five found by id at slots
 * 4 to 8.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.okex.R;

public class OrderItemBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_buy_sell_color, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(com.caltezo.otc.R.id.c2c_iv_tip, 6);
        sViewsWithIds.put(com.caltezo.otc.R.id.guideline1, 7);
        sViewsWithIds.put(com.caltezo.otc.R.id.grayline, 8);
    }
    @NonNull
    public final ImageView c2cTip;
    @NonNull
    public final View grayLine;
    @Nullable
    private String nameText;
    @Nullable
    private int count;
    @Nullable
    private String priceText;
    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final View sideColor;
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvSide;
    
    /**
     * Holds -1 only until the constructor's invalidateAll() replaces it with 0x10.
     */
    private long mDirtyBits = -1;
    public OrderItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.c2cTip = (ImageView) bindings[6];
        this.grayLine = (View) bindings[8];
        this.guideline = (Guideline) bindings[7];
        this.sideColor = (View) bindings[4];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.tvCount = (TextView) bindings[2];
        this.tvCount.setTag(null);
        this.tvName = (TextView) bindings[5];
        this.tvPrice = (TextView) bindings[3];
        this.tvPrice.setTag(null);
        this.tvSide = (TextView) bindings[1];
        this.tvSide.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings(), so the initial pass applies all four
            // values.
            mDirtyBits = 0x10L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyBits != 0;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 49, 2, 37 and 45 map to name, count, price and listener, and any other id returns
        // false. For id 2 a null value throws NullPointerException on unboxing, and for any id a
        // value of the wrong type throws ClassCastException.
        if (49 == variableId) {
            setName((String) variable);
        }
        else if (2 == variableId) {
            setCount((int) variable);
        }
        else if (37 == variableId) {
            setPrice((String) variable);
        }
        else if (45 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setName(@Nullable String nameText) {
        this.nameText = nameText;
        synchronized (this) {
            mDirtyBits |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    
    public void setCount(int count) {
        this.count = count;
        synchronized (this) {
            mDirtyBits |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    public void setPrice(@Nullable String priceText) {
        this.priceText = priceText;
        synchronized (this) {
            mDirtyBits |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyBits |= 0x8L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyBits = 0;
        synchronized (this) {
            dirtyBits = mDirtyBits;
            mDirtyBits = 0;
        }
        String nameText = this.nameText;
        int count = this.count;
        String priceText = this.priceText;
        View.OnClickListener clickListener = this.clickListener;
        String countTvCount = null;
        // String.valueOf turns the count into text only when 0x12 matches. For example,
        // setCount(3) sets only 0x2, so "3" is built and only the second 0x12 block below rewrites
        // its view, while the name, price and listener blocks are skipped. Before any setCount
        // call the field is 0, so the initial pass shows "0".
        if ((dirtyBits & 0x12L) != 0) {
            countTvCount = String.valueOf(count);
        }
        if ((dirtyBits & 0x18L) != 0) {
            // A null listener is passed through as it is, which removes any listener set earlier.
            this.root.setOnClickListener(clickListener);
        }
        // Each mask pairs one input bit with 0x10, so 0x14 matches after setPrice() or the initial
        // pass but never after setName() alone.
        if ((dirtyBits & 0x14L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, priceText);
        }
        if ((dirtyBits & 0x12L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, countTvCount);
        }
        if ((dirtyBits & 0x11L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSide, nameText);
        }
    }
}
