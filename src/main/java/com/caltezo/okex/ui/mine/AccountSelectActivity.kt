/*
 * Lists the stored accounts, marks the current one with a check, ends the list with an add-user
 * row and switches accounts on tap. initData builds the adapter from the account list. onStart
 * refreshes the adapter through updateAccounts, which appends an empty Account as the add-user
 * placeholder, and it shows the selected broker's name when a config flag is set. Tapping the last
 * row opens login, and tapping the current account closes the screen. Tapping any other account
 * subscribes to the RxBus account events and then asks AccountManager to switch, closing the
 * screen when either event arrives.
 */
package com.caltezo.okex.ui.mine

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.mine.account.AccountManager.Account
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

class AccountSelectActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_account_select
    }

    override fun initData() {
        recycler.layoutManager = LinearLayoutManager(this)
        val accounts = AccountManager.getInstance().accountList
        // The adapter keeps the list it is given as mData, and updateAccounts clears and refills
        // that same list.
        adapter = AccountAdapter(this, accounts)
        recycler.adapter = adapter
    }

    private var adapter: AccountAdapter? = null

    override fun onStart() {
        super.onStart()
        // The adapter is null until initData has run, so the refresh is skipped before setup.
        if (adapter != null) {
            adapter!!.updateAccounts(AccountManager.getInstance().accountList)
        }
        // The broker name is shown only when this config flag is set; the flag defaults to false.
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            tvBrokerName.text = BrokerManager.getSelectedBroker()?.securitiesName
        }
    }

    val recycler: MaoRecyclerView by bindView(R.id.recycler)

    val tvBrokerName: TextView by bindView(R.id.tv_broker_name)

    inner class AccountAdapter : RecyclerView.Adapter<AccountViewHolder> {

        val mContext: Context
        val mData: MutableList<Account>

        constructor(mContext: Context, mData: MutableList<Account>) : super() {
            this.mContext = mContext
            this.mData = mData
        }

        override fun onBindViewHolder(viewHolder: AccountViewHolder, position: Int) {
            // The first-row flag hides the divider, and the last-row flag renders the add-user
            // entry instead of an account.
            viewHolder.bind(mData[position], position == 0, position == mData.size - 1)
            // Each bind creates a new listener that captures the position the row has at bind
            // time.
            viewHolder.itemView.setOnClickListener(AccountItemClickListener(position))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AccountViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_account, viewGroup, false)
            return AccountViewHolder(view)
        }

        fun updateAccounts(data: List<Account>) {
            mData.clear()
            mData.addAll(data)

            // add the last item
            mData.add(Account())

            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        inner class AccountItemClickListener : View.OnClickListener {

            private val position: Int

            constructor(position: Int) : super() {
                this.position = position
            }

            override fun onClick(view: View?) {
                // The last index is treated as the add-user row whatever Account it holds.
                if (position == mData.size - 1) {
                    ORouter.create(mContext).nav("login")
                    return
                }
                // Tapping the account that is already current only closes the screen, with no
                // switch.
                if (mData[position].loginName == AccountManager.getInstance().currentAccount.loginName) {
                    this@AccountSelectActivity.finish()
                    return
                }
                // Subscribing before switchAccount is called means an event posted during the
                // switch still reaches this callback.
                RxBus.observe(
                        "ev_account_change", "ev_account_login"
                )
                        .subscribe(object : RxBus.EventCallback<String>(this@AccountSelectActivity) {
                            public override fun onEvent(id: String?) {
                                if ("ev_account_change" == id) {
                                    // Only ev_account_change marks the gesture check as due.
                                    // ev_account_login just closes the screen.
                                    GestureLockManager.setVerifyDue(true)
                                }
                                this@AccountSelectActivity.finish()
                            }
                        })
                AccountManager.getInstance().switchAccount(mContext, mData[position].loginName) // 执行切换操作
            }
        }
    }

    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.name)
        private val checkView: ImageView = itemView.findViewById<ImageView>(R.id.img_check)
        private val dividerView: View = itemView.findViewById<View>(R.id.v_line)

        fun bind(account: Account, isFirstItem: Boolean, isLastItem: Boolean) {
            if (isLastItem) {
                // The placeholder row ignores the account fields and hides the check mark.
                nameView.text = itemView.getContext().getResources().getString(R.string.user_manager_add_user)
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.primary_blue_color))
                checkView.setVisibility(View.GONE)
            } else {
                nameView.text = account.loginName
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.title_color))
                // The current account is matched by loginName alone.
                if (AccountManager.getInstance().currentAccount.loginName == account.loginName) {
                    checkView.setVisibility(View.VISIBLE)
                } else {
                    checkView.setVisibility(View.GONE)
                }
                if (isFirstItem) {
                    dividerView.setVisibility(View.GONE)
                } else {
                    dividerView.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
