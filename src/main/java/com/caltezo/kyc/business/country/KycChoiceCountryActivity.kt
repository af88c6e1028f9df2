/*
 * Lets the user pick a country from a searchable list and hands it back to whoever started it for
 * a result. initData wires the search box and the RecyclerView, then asks CountryRepository for
 * the list without a loading view. The reply is kept in countries as the unfiltered source and
 * shown through CountryAdapter. Each edit of the search text filters that source, and a click on
 * an enabled row sets RESULT_OK with the tagged CountryBean and finishes.
 */
package com.caltezo.kyc.business.country

import android.app.Activity
import android.app.Fragment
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
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.customView.decoration.DividerItemDecoration2
import java.io.Serializable

/**
 * 国家/地区选择
 */
class KycChoiceCountryActivity : BaseActivity(), TextWatcher, View.OnClickListener {

    companion object Launcher {

        /**
         * @param activity 调用者
         * @param requestCode 请求码
         *
         */
        fun start(activity: Activity, requestCode: Int) {
            val i = Intent(activity, KycChoiceCountryActivity::class.java)
            // The caller's onActivityResult receives this requestCode along with the "key_result"
            // extra set in onClick.
            activity.startActivityForResult(i, requestCode)
        }

        fun start(fragment: Fragment, requestCode: Int) {
            // fragment.activity is used as the Intent context, so the fragment must be attached;
            // the result is delivered to the fragment's onActivityResult.
            val i = Intent(fragment.activity, KycChoiceCountryActivity::class.java)
            fragment.startActivityForResult(i, requestCode)
        }
    }

    private val layoutResId = R.layout.activity_choice_country_kyc

    override fun getLayoutId(): Int = layoutResId

    override fun initData() {
        search = findViewById(R.id.kyc_choice_country_search)
        search.requestFocus()
        search.addTextChangedListener(this)

        mRecyclerView = findViewById(R.id.kyc_choice_country_rv)
        mRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        //divider
        val dividerColor = ContextCompat.getColor(applicationContext, R.color.list_divider_color)
        // Dividers are 0.5dp tall and inset by 15dp, both converted to pixels for this device.
        val dividerHeight = 0.5f.dpToPx(applicationContext)
        val dividerMargin = 15.0f.dpToPx(applicationContext)
        mRecyclerView.addItemDecoration(DividerItemDecoration2(dividerColor, dividerHeight, dividerMargin, 0))
        // This first access creates the lazy adapter.
        mRecyclerView.adapter = mAdapter

        // On a cache hit this lambda runs before initData returns; on failure it receives null,
        // and both the list and any later filter show zero rows.
        CountryRepository.loadCountries {
            countries = it
            mAdapter.setCountries(it)
        }
    }

    private val mAdapter: CountryAdapter by lazy { CountryAdapter(this) }
    private var countries: ArrayList<CountryBean>? = null

    private lateinit var search: EditText
    private lateinit var mRecyclerView: RecyclerView

    override fun afterTextChanged(s: Editable?) {
        // A blank query, such as only spaces, restores the full unfiltered list.
        if (s == null || s.isBlank()) {
            mAdapter.setCountries(countries)
        } else {
            // Case-sensitive substring match: "an" matches "Canada" but "ca" does not; with
            // countries null the result is null and no rows are shown.
            val cs = countries?.filter { it.displayName.contains(s.toString()) }
            mAdapter.setCountries(cs)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onClick(v: View) {
        val tag = v.getTag(R.id.tag_kyc_country_bean)
        // The safe cast means clicks on views without a CountryBean tag do nothing.
        val cb = tag as? CountryBean
        if (cb != null) {
            val i = Intent()
            // The cast selects the Serializable overload of putExtra, so the caller reads the
            // result back with getSerializableExtra("key_result").
            i.putExtra("key_result", cb as Serializable)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

}
