/*
 * Shows a vertical list of carousel banners passed in by the companion start method and opens a
 * tapped banner's link in the "web" route. The start method serializes the list into the intent
 * under "home_action_data", and initData reads it back under that key. The adapter starts empty,
 * and the items are inserted after a delay so that the list animator plays its add animation.
 */
package com.caltezo.okex.ui.home.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.Carousel
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.ListItemAnimator
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

class HomeActionActivity : BaseActivity() {

    private val layoutId = R.layout.ac_home_action
    val recycler: RecyclerView by bindView(R.id.rv_recycler)
    val adapter: HomeActionAdapter by lazy {
        // Each carousel must carry a non-null link, because the !! throws on a tap otherwise.
        HomeActionAdapter(this, arrayListOf(), { carousel ->
            openWebPage(carousel.link!!, carousel.title)
        })
    }

    override fun getLayoutId(): Int = layoutId

    override fun initData() {
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.divider_vert_spacing_10dp))
        // The 300 ms add duration matches the delay in the posted insert below.
        var animator = ListItemAnimator()
        animator.addDuration = 300
        recycler.itemAnimator = animator
        recycler.addItemDecoration(decoration)
        recycler.adapter = adapter
        // The key must match the one written in start.
        val data = intent.getSerializableExtra("home_action_data") as ArrayList<Carousel>
        // The data is filled in after 300 ms on the animation timeline, once the empty recycler is
        // attached. notifyItemRangeInserted then makes the animator play an add animation for
        // positions 0 to size-1, instead of the list appearing all at once.
        ViewCompat.postOnAnimationDelayed(recycler, {
            adapter.datas.clear()
            adapter.datas.addAll(data)
            adapter.notifyItemRangeInserted(0, data.size)
        }, 300)
    }

    fun openWebPage(url: String, title: String?) {
        // The page opens with sharing enabled, and the title may be null.
        ORouter.create(this)
                .put("url", url).put("title", title).put("share", true).nav("web")
    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(this)
    }

    companion object {
        /**
         * The caller's list goes into the bundle as a Serializable, which initData casts back to
         * ArrayList<Carousel>.
         */
        fun start(activity: BaseActivity, datas: ArrayList<Carousel>) {
            val intent = Intent(activity, HomeActionActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("home_action_data", datas)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
