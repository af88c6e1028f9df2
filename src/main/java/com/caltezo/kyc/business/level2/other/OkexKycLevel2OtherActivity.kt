/*
 * Hosts the level 2 flow as a pager of sub-steps. start passes the nationality id and the level 1
 * and level 2 JSON drafts as extras. initData hands these to a new presenter, and createAdapter
 * builds the pages from that presenter's country id and certificate type.
 */
package com.caltezo.kyc.business.level2.other

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import com.caltezo.biz.report.DataReporter
import com.caltezo.biz.report.data.bean.SimpleEvent
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycSubLevelBaseActivity
import com.caltezo.rxutils.RxBus

class OkexKycLevel2OtherActivity : KycSubLevelBaseActivity(), OkexKycLevel2OtherContract.View2 {

    var presenter: OkexKycLevel2OtherContract.Presenter? = null
        private set

    companion object {
        fun start(activity: Activity, nationalityId: String, level1BodyJson: String, level2Body: String?) {
            val intent = Intent(activity, OkexKycLevel2OtherActivity::class.java)
            intent.putExtra("nationalityId", nationalityId)
            intent.putExtra("level1Body", level1BodyJson)
            intent.putExtra("level2Body", level2Body)
            activity.startActivity(intent)
        }
    }

    /**
     * The presenter is created and given the extras before super.initData() runs, because
     * createAdapter reads its country id and certificate type.
     */
    override fun initData() {
        presenter = OkexKycLevel2OtherPresenter()
        presenter?.attachView(this)
        presenter?.init(
            intent.getStringExtra("nationalityId"),
            intent.getStringExtra("level1Body"),
            intent.getStringExtra("level2Body")
        )
        super.initData()
        DataReporter.saveSimpleEvents(SimpleEvent("kyc2_view"))
    }

    override fun getStepNames(): Array<String> {
        return resources.getStringArray(R.array.kyc_level2_substep_title)
    }

    override fun createAdapter(): PagerAdapter {
        // With no presenter, the certificate type falls back to 0, which selects the standard
        // credentials page.
        return OkexKycLevel2OtherPagerAdapter(
            presenter?.getCountryId()!!,
            presenter?.getCertificateType2() ?: 0,
            fragmentManager
        )
    }

    /**
     * The presenter calls this after a successful submit; it broadcasts the update event on RxBus
     * and then closes this screen.
     */
    override fun onSubmitSuccess() {
        RxBus.post("event_update_kycinfo")
        finish()
    }

    override fun onDestroy() {
        presenter?.destroy()
        presenter = null
        super.onDestroy()
    }

}
