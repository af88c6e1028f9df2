/*
 * Inflates and fills one row of the account statement list: the bill's title, time, signed amount,
 * fee and balance. The fee and balance are each prefixed by a localized label. StatementAdapter
 * builds it through create and calls bind for each position.
 */
package com.caltezo.okex.ui.mine.statement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.okex.R;

class StatementViewHolder extends RecyclerView.ViewHolder {

    private TextView typeText;// 类型
    private TextView dateText;// 日期
    private TextView changeText;// 数量
    private TextView feesText;// 手续费
    private TextView balanceText;// 账户余额
    private View dividerLine;
    private String cnyName;
    private String balanceCnyLabel;
    private Context context;

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
        return new StatementViewHolder(context, LayoutInflater.from(context).inflate(R.layout.list_item_account_statement_v2, parent, false));
    }

    public StatementViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        cnyName = this.context.getResources().getString(R.string.cny);
        balanceCnyLabel = this.context.getResources().getString(R.string.account_statement_cny_balance_usd);

        typeText = itemView.findViewById(R.id.type);
        dateText = itemView.findViewById(R.id.date);
        changeText = itemView.findViewById(R.id.change);
        feesText = itemView.findViewById(R.id.fees);
        balanceText = itemView.findViewById(R.id.balance);
        dividerLine = itemView.findViewById(R.id.line);
    }

    public void bind(SpotStatementActivity.BillItem billBean, int index) {
        // Only the first row shows its divider line. Every later row hides it with GONE, so it
        // takes no space.
        dividerLine.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        typeText.setText(billBean.getTitle());
        dateText.setText(billBean.getTime());
        changeText.setText(billBean.getAmount());
        // The selected state flags any amount text that contains a minus sign anywhere, for
        // example "-12.5" is selected and "12.5" is not. A null amount would throw here.
        changeText.setSelected(billBean.getAmount().contains("-"));
        // Label and value are joined by two spaces, and the balance string is shown exactly as the
        // item gives it.
        balanceText.setText(String.format("%s  %s", context.getString(R.string.account_statement_balance), billBean.getBalance()));
        feesText.setText(String.format("%s  %s", context.getString(R.string.futures_orders_fee), billBean.getFee()));
    }
}
