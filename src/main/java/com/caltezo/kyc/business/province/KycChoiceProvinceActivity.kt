/*
 * Lets the user pick a province for the country passed in the countryCode extra, and returns the
 * choice to the caller. initData wires up the search box and the list, then asks
 * ProvinceRepository for the provinces, keeping the full list in provinceList. Typing filters that
 * list into the adapter. Tapping a row hands the chosen ProvinceBean back under key_result with
 * RESULT_OK.
 */
package com.caltezo.kyc.business.province

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.dpToPx
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ProvinceBean
import com.caltezo.kyc.customView.decoration.DividerItemDecoration2

class KycChoiceProvinceActivity : BaseActivity(), TextWatcher, View.OnClickListener {

    companion object {

    }

    /**
     * The full unfiltered list. It is null until loading finishes, and stays null when loading
     * fails, which leaves the screen empty.
     */
    private var provinceList: ArrayList<ProvinceBean>? = null

    private val mAdapter: ProvinceAdapter by lazy {
        ProvinceAdapter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_choice_province_kyc


    private lateinit var searchEditText: EditText
    private lateinit var recyclerView: RecyclerView

    override fun initData() {
        searchEditText = findViewById(R.id.kyc_choice_province_search)
        searchEditText.requestFocus()
        searchEditText.addTextChangedListener(this)
        recyclerView = findViewById(R.id.kyc_choice_province_rv)
        recyclerView.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = mLayoutManager
        val dividerColor = ContextCompat.getColor(this.applicationContext, R.color.list_divider_color)
        val dividerSize = 0.5f.dpToPx(this.applicationContext)
        val lastColor = ContextCompat.getColor(this.applicationContext, R.color.list_divider_color)
        val lastSize = 0.5f.dpToPx(this.applicationContext)
        // Ordinary rows and the last row both get a 0.5dp divider in the same color.
        val divider = DividerItemDecoration2(dividerColor, dividerSize, lastColor, lastSize, 0, 0)
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = mAdapter
        val extra = intent.getStringExtra("countryCode")
        // No MvpView is passed, so no loading indicator is shown. When the repository already
        // holds this country, the callback runs immediately.
        ProvinceRepository.loadProvinces(countryCode = extra) { provinces ->
            provinceList = provinces
            mAdapter.setProvinces(provinces)
        }

    }

    override fun afterTextChanged(editable: Editable?) {
        // Blank text, such as spaces only, restores the full list.
        if (editable.isNullOrBlank()) {
            mAdapter.setProvinces(provinceList)
        } else {
            // A case-sensitive substring match on displayName: typing "an" keeps names containing
            // "an" but not those containing only "AN".
            val filter = provinceList?.filter { it.displayName.contains(editable.toString()) }
            mAdapter.setProvinces(filter)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onClick(v: View?) {
        // The tag is set in ProvinceViewHolder.bind. A click on a view without a ProvinceBean tag
        // is ignored.
        val tag = v!!.getTag(R.id.tag_kyc_province_bean)
        val provinceBean = tag as? ProvinceBean
        if (provinceBean != null) {
            val intent = Intent()
            intent.putExtra("key_result", provinceBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
