/*
 * Withdraw result screen. Four public fields (status, currency, currencyName, errorMessage) are
 * filled before initData runs, and initData picks one of four layouts from status: icon, first
 * title, second title, and button text and action. The success, wait and fail buttons open
 * latest_withdrawal_history with currency and currencyName and then close this screen; the email
 * button only closes it. A status matching none of the four leaves the layout as inflated, with no
 * button action.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class ResultActivity : BaseActivity() {
    private val layoutId: Int = R.layout.activity_result_asset
    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)
    val img_logo: ImageView by bindView(R.id.img_logo)
    val tv_title1: TextView by bindView(R.id.tv_title1)
    val tv_title2: TextView by bindView(R.id.tv_title2)
    val btn_result: Button by bindView(R.id.btn_result)

    /**
     * Defaults: status 0 equals successStatus, so the success layout shows if nothing assigns
     * status; errorMessage defaults to an empty string.
     */
    @JvmField var status: Int = 0;
    @JvmField var currency: Int = 0;
    @JvmField var currencyName: String = "";
    @JvmField var errorMessage: String = "";

    override fun getLayoutId(): Int {

        return layoutId;
    }

    /**
     * Values compared with status in initData; only successStatus is read-only.
     */
    companion object {
        val successStatus: Int = 0;
        var waitStatus: Int = 1;
        var emailStatus: Int = 2;
        var failStatus: Int = 3;

    }

    override fun initData() {
        if (status == successStatus) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_withdraw_success))
            tv_title1.setText(getString(R.string.result_title1))
            // Success and email hide the second title. Wait leaves it as the layout has it, and
            // fail fills it with errorMessage.
            tv_title2.setVisibility(View.GONE);
            btn_result.setText(getString(R.string.result_title2))
            btn_result.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ORouter.create(this@ResultActivity).put("currency", currency)
                            .put("currencyName", currencyName)
                            .nav("latest_withdrawal_history")
                    // finish runs after navigation so the history screen replaces this one instead
                    // of stacking over it.
                    finish()
                }
            })
        } else if (status == waitStatus) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_withdraw_wait))
            tv_title1.setText(getString(R.string.result_title3))
            btn_result.setText(getString(R.string.result_title2))
            btn_result.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ORouter.create(this@ResultActivity).put("currency", currency)
                            .put("currencyName", currencyName)
                            .nav("latest_withdrawal_history")
                    finish()
                }
            })
        } else if (status == emailStatus) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_email))
            tv_title1.setText(getString(R.string.result_title5))
            tv_title2.setVisibility(View.GONE);
            btn_result.setText(getString(R.string.result_title6))
            btn_result.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })

        } else if (status == failStatus) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_withdraw_fail))
            tv_title1.setText(getString(R.string.result_title7))
            // Shows whatever errorMessage holds; if the caller never set it, the line is empty.
            tv_title2.setText(errorMessage)
            btn_result.setText(getString(R.string.result_title2))
            btn_result.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    ORouter.create(this@ResultActivity).put("currency", currency)
                            .put("currencyName", currencyName)
                            .nav("latest_withdrawal_history")
                    finish()
                }
            })
        }
    }


}
