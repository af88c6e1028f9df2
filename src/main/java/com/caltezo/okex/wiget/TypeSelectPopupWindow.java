/*
 * Shows a full-width popup of account statement types, laid out as up to five labelled groups of
 * fixed button rows plus one button for all types. The constructor binds the inflated views into
 * groupViews and the jagged itemButtons array and attaches click handlers once. setTypeGroups
 * later fills in the labels and stores the list those handlers read when clicked. A click becomes
 * a TypeBean passed to the listener from setOnTypeSelectListener, so groups and listener may be
 * set in either order after construction.
 */
package com.caltezo.okex.wiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.biz.bean.FutureBillTypeBean;
import com.caltezo.okex.R;

import java.util.List;

/**
 * 账户流水记录 类型选择  弹出窗口.
 */
public class TypeSelectPopupWindow extends PopupWindow {
    /**
     * Last non-null list given to setTypeGroups; item clicks index into it at click time, so
     * replacing it changes what existing buttons report.
     */
    private List<FutureBillTypeBean.TypeGroupBean> groups;
    private TextView[] groupViews = new TextView[5];
    /**
     * Jagged: the rows hold 4, 4, 3, 3 and 2 buttons, 16 in total, matching the layout's btn ids.
     */
    private Button[][] itemButtons = new Button[5][];
    private Button allButton;
    private Context context;
    private OnTypeSelectListener listener;

    public TypeSelectPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_type_select_popup_window, null);
        allButton = v.findViewById(R.id.btn_type_all);
        groupViews[0] = v.findViewById(R.id.tv_group_0);
        groupViews[1] = v.findViewById(R.id.tv_group_1);
        groupViews[2] = v.findViewById(R.id.tv_group_2);
        groupViews[3] = v.findViewById(R.id.tv_group_3);
        groupViews[4] = v.findViewById(R.id.tv_group_4);
        itemButtons[0] = new Button[4];
        itemButtons[0][0] = v.findViewById(R.id.btn_0_0);
        itemButtons[0][1] = v.findViewById(R.id.btn_0_1);
        itemButtons[0][2] = v.findViewById(R.id.btn_0_2);
        itemButtons[0][3] = v.findViewById(R.id.btn_0_3);
        itemButtons[1] = new Button[4];
        itemButtons[1][0] = v.findViewById(R.id.btn_1_0);
        itemButtons[1][1] = v.findViewById(R.id.btn_1_1);
        itemButtons[1][2] = v.findViewById(R.id.btn_1_2);
        itemButtons[1][3] = v.findViewById(R.id.btn_1_3);
        itemButtons[2] = new Button[3];
        itemButtons[2][0] = v.findViewById(R.id.btn_2_0);
        itemButtons[2][1] = v.findViewById(R.id.btn_2_1);
        itemButtons[2][2] = v.findViewById(R.id.btn_2_2);
        itemButtons[3] = new Button[3];
        itemButtons[3][0] = v.findViewById(R.id.btn_3_0);
        itemButtons[3][1] = v.findViewById(R.id.btn_3_1);
        itemButtons[3][2] = v.findViewById(R.id.btn_3_2);
        itemButtons[4] = new Button[2];
        itemButtons[4][0] = v.findViewById(R.id.btn_4_0);
        itemButtons[4][1] = v.findViewById(R.id.btn_4_1);
        for (int groupIndex = 0; groupIndex < itemButtons.length; groupIndex++) {
            // Final copies so each anonymous listener keeps its own group and item position rather
            // than the loop counters.
            final int group = groupIndex;
            for (int itemIndex = 0; itemIndex < itemButtons[groupIndex].length; itemIndex++) {
                final int item = itemIndex;
                itemButtons[group][item].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bounds and null checks run on every click because groups may be unset or
                        // shorter than the button grid; with three groups, for example, the
                        // buttons in rows 3 and 4 do nothing.
                        if (listener != null && groups != null && group < groups.size() && groups.get(group) != null
                                && item < groups.get(group).items.size() && groups.get(group).items.get(item) != null) {
                            listener.onTypeSelected(groups.get(group).items.get(item));
                        }
                    }
                });
            }
        }
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The all option is not in the group data; it is built on each click with type
                    // -1 and the localized all-types label.
                    FutureBillTypeBean.TypeBean allType = new FutureBillTypeBean.TypeBean();
                    allType.desc = context.getString(R.string.account_statement_type_all);
                    allType.type = -1;
                    listener.onTypeSelected(allType);
                }
            }
        });

        setContentView(v);
        // Focusable plus outside-touchable lets the popup take key input and close on touches
        // outside it; the empty BitmapDrawable set below gives the window the background
        // PopupWindow uses for that dismissal on older platform versions.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        BitmapDrawable dw = new BitmapDrawable();
        setBackgroundDrawable(dw);

    }

    public void setTypeGroups(List<FutureBillTypeBean.TypeGroupBean> groups) {
        // A null list is ignored, and the previous groups and labels stay in place.
        if (groups == null) {
            return;
        }
        this.groups = groups;
        allButton.setText(context.getString(R.string.account_statement_type_all));
        // Only what fits the grid gets a label: a sixth group, or a fourth item in row 2, is
        // stored but has no button, and buttons with no matching item keep whatever text they had.
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            FutureBillTypeBean.TypeGroupBean group = groups.get(groupIndex);
            if (groupViews.length > groupIndex && groupViews[groupIndex] != null) {
                groupViews[groupIndex].setText(group.group);
            }
            for (int itemIndex = 0; itemIndex < group.items.size(); itemIndex++) {
                FutureBillTypeBean.TypeBean item = group.items.get(itemIndex);
                if (itemButtons.length > groupIndex && itemButtons[groupIndex] != null &&
                        itemButtons[groupIndex].length > itemIndex && itemButtons[groupIndex][itemIndex] != null) {
                    itemButtons[groupIndex][itemIndex].setText(item.desc);
                }
            }
        }
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(FutureBillTypeBean.TypeBean type);
    }
}
