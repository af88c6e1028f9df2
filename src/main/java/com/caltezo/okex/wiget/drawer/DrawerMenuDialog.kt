/*
 * Shows a full-screen drawer dialog whose list slides in from the left. Callers can set the title,
 * the rows and the click callback before showing. Those values are kept in fields and applied to
 * the views in onViewCreated. The list mixes String entries, drawn as section titles, with
 * DrawerItem entries, drawn as clickable rows.
 */
package com.caltezo.okex.wiget.drawer

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.findView
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingMultiTypeAdapter
import com.caltezo.multitype.databinding.adapter.SimpleBindingDelegate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.DrawerItemBinding

class DrawerMenuDialog : BaseDialogFragment() {
    private var baseLayout: View? = null
    private var containerLayout: View? = null
    private var recyclerView: RecyclerView? = null
    private var closeView: View? = null
    private var titleView: TextView? = null
    private var itemClickListener: ((DrawerType) -> Unit)? = null
    private var adapter = DataBindingMultiTypeAdapter()
    private var title = ""
    /**
     * Holds String and DrawerItem entries in display order. An entry of any other type has no
     * registered delegate.
     */
    private var items = ArrayList<Any>()

    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before any content is added, so the window is configured here,
        // before the layout is inflated.
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.setWindowAnimations(android.R.style.Animation_Toast)
        return inflater?.inflate(R.layout.darwer_menu_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseLayout = view?.findView(R.id.ll_base)
        containerLayout = view?.findView(R.id.ll_container)
        recyclerView = view?.findView(R.id.rcv_view)
        titleView = view?.findView(R.id.tvTitle)
        closeView = view?.findView(R.id.iv_close)

        // The adapter picks each row's layout from the entry's class.
        adapter.register(String::class.java, TitleViewBinder(R.layout.drawer_menu_title,
                60))
        adapter.register(DrawerItem::class.java, object : SimpleBindingDelegate<DrawerItem, DrawerItemBinding>(
                R.layout.drawer_menu_item, 26) {
            override fun bind(holder: BindingViewHolder<DrawerItemBinding>, item: DrawerItem) {
                super.bind(holder, item)
                // The click reports only the item's DrawerType, not its title or position.
                holder.itemView.setOnClickListener {
                    itemClickListener?.invoke(item.itemType)
                }
            }

        })
        // An empty title leaves whatever text the layout defines.
        if (title.isNotEmpty()) {
            titleView?.text = title
        }
        adapter.let {
            it.setItems(items)
        }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter
        // Tapping the backdrop or the close icon dismisses the dialog. dismissAllowingStateLoss
        // avoids the exception that a plain dismiss throws after state has been saved.
        baseLayout?.setOnClickListener { dismissAllowingStateLoss() }
        containerLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left))
        closeView?.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Before the view exists, titleView is null and only the stored title takes effect, applied
     * later in onViewCreated.
     */
    fun setTitle(title: String) {
        titleView?.text = title
        this.title = title
    }

    /**
     * The new entries are copied into the existing list instead of replacing it, so the list
     * object handed to the adapter stays the same one.
     */
    fun setItems(items: ArrayList<Any>) {
        this.items.let {
            it.clear()
            it.addAll(items)
        }
    }

    /**
     * The listener is looked up at click time, so it can be set after the dialog is shown.
     */
    fun setItemClickListener(listener: (DrawerType) -> Unit) {
        itemClickListener = listener
    }
}
