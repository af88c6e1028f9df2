/*
 * Region picker for a telephone country code: a tappable text inflated from view_selector_country
 * starts at code 86, and tapping it opens a SupportStatesFragment dialog listing countries. The
 * country list is fetched from ApiService on first use and cached in countries, so later taps open
 * the dialog straight away. The chosen code is kept in two places, and the listener updates both:
 * the text view's tag, which getCountryCode returns, and selectedCountry, whose code preselects
 * the entry when the dialog opens.
 */
package com.caltezo.okex.ui.mine.security;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.common.CountriesResp;
import com.caltezo.biz.bean.common.CountryBean;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.ActivityUtils;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.login.SupportStatesFragment;
import com.caltezo.requests.ServiceManager;

import java.util.ArrayList;

/**
 * Desc: 选择地区View（国家电话区号）
 */
public class SelectorCountryView extends RelativeLayout {

    private TextView regionText;
    private CountryBean.Country selectedCountry;
    protected ArrayList<CountryBean.Country> countries;
    /**
     * Picking a country with code 44 shows " +44" and makes getCountryCode return "44"; the
     * displayed text itself is never read back.
     */
    SupportStatesFragment.CountrySelectListener listener = new SupportStatesFragment.CountrySelectListener() {
        @Override
        public void onCountrySelected(CountryBean.Country item) {
            selectedCountry = item;
            String telephoneCode = item.telephoneCode;
            regionText.setText(" +" + telephoneCode);
            regionText.setTag(item.telephoneCode);
        }
    };

    public SelectorCountryView(Context context) {
        super(context);
        initViews();
    }

    public SelectorCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectorCountryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_selector_country, this);
        regionText = (TextView) findViewById(R.id.txt_region);
        regionText.setTag("86");
        regionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountries();
            }
        });
        // Only telephoneCode is set, since showCountryDialog reads nothing else from it before a
        // real selection replaces it.
        selectedCountry = new CountryBean.Country();
        selectedCountry.telephoneCode = "86";
    }

    public String getCountryCode(){
        return (String) regionText.getTag();
    }

    public void showCountries() {
        // A null cache and an empty cache both trigger a fetch.
        if (countries != null && countries.size() > 0) {
            showCountryDialog(countries);
        } else {
            ServiceManager.getService(ApiService.class).getCountries().subscribe(new HttpCallback<BaseResp<CountriesResp>>(ActivityUtils.getActivity(getContext())) {
                @Override
                public boolean onResponse(BaseResp<CountriesResp> resp) {
                    // With no data nothing is cached and no dialog opens; the next tap retries, as
                    // it also does after onFail.
                    if (resp.data == null) {
                        return false;
                    }
                    countries = resp.data.toCountryList();
                    // Calling back into showCountries sends the now filled cache down the dialog
                    // branch.
                    showCountries();
                    return false;
                }

                @Override
                public boolean onFail(HttpException e) {
                    return false;
                }
            });
        }
    }

    /**
     * A new dialog fragment is built on each call, shown through the framework FragmentManager of
     * the activity behind this view's context.
     */
    private void showCountryDialog(ArrayList<CountryBean.Country> countries) {
        SupportStatesFragment supportStatesFragment = new SupportStatesFragment();
        supportStatesFragment.setCountries(countries);
        supportStatesFragment.setPhoneCode(selectedCountry.telephoneCode);
        supportStatesFragment.setOnCountrySelectedListener(listener);
        supportStatesFragment.show(ActivityUtils.getActivity(getContext()).getFragmentManager(), "SupportStatesFragment");
    }
}
