/*
 * Full-screen dialog fragment that lists countries with a search box and reports the tapped
 * country to a listener. The caller supplies the list through setCountries, and optionally a phone
 * code, before the view is created. Names are shown in Chinese, traditional or common form
 * depending on whether the device locale's country is CN, TW or anything else. Each keystroke
 * refilters into filteredCountries, rebuilds countryNames and sets a new adapter. A tap maps its
 * list position back into filteredCountries, so that list and countryNames must stay in the same
 * order. The current entry gets a check icon by matching its displayed name against selectedName.
 */
package com.caltezo.okex.ui.mine.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.biz.bean.common.CountryBean;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class SupportStatesFragment extends BaseDialogFragment{

    protected ListView countryList;
    /**
     * Nothing in this class changes this from -1, so the highlight comes from phoneCode unless a
     * country's id is -1.
     */
    private int selectedId = -1;
    /**
     * Set by fillCountryNames to the localized name of the last matching country, and not cleared
     * when a pass finds no match. The adapter compares strings, so entries sharing that name would
     * all be checked.
     */
    private String selectedName;
    private String phoneCode;
    private CountryAdapter adapter;
    private String[] countryNames;

    EditText searchInput;

    private AppBarView appBar;

    private CountrySelectListener countrySelectListener;

    protected ArrayList<CountryBean.Country> countries = new ArrayList<>();
    /**
     * Kept index-aligned with countryNames so a clicked position can be used directly as an index
     * here.
     */
    List<CountryBean.Country> filteredCountries = new ArrayList<>();


    /**
     * filteredCountries becomes a shallow clone of the new list, so clearing it during a search
     * never empties countries; newCountries must be non-null and an ArrayList for the clone and
     * cast.
     */
    public void setCountries(ArrayList<CountryBean.Country> newCountries) {
        if (countries != null) {
            filteredCountries.clear();
        }
        countries = newCountries;
        filteredCountries = (ArrayList<CountryBean.Country>) newCountries.clone();
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is set up before inflation: no title bar, no decor padding, full width and
        // height, and the custom animation style; requestFeature has to come before content is
        // added.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim);

        View view = inflater.inflate(R.layout.dialog_select_state_list, container);
        countryList = (ListView) view.findViewById(R.id.lv_states_list);
        searchInput = (EditText) view.findViewById(R.id.et_seek);
        searchInput.addTextChangedListener(textWatcher);

        // The initial names come from the full list, which matches filteredCountries in order
        // because setCountries cloned it.
        fillCountryNames(countries);

        countryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new CountryAdapter(getActivity(), countryNames);
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(itemClickListener);
        appBar = (AppBarView) view.findViewById(R.id.v_app_bar);
        appBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }


    /**
     * Compares only the country part of the current locale; for example, a zh_TW locale gives
     * "TW".
     */
    private boolean isLocale(String country) {
        return getResources().getConfiguration().locale.getCountry().equals(country);
    }

    /**
     * A single pass fills countryNames in the same index order as the given list and picks
     * selectedName. A country matches if its id equals selectedId or, when phoneCode is non-empty,
     * its telephoneCode equals phoneCode.
     */
    private void fillCountryNames(List<CountryBean.Country> countries) {
        countryNames = null;
        countryNames = new String[countries.size()];
        if (isLocale("CN")) {
            for (int i = 0; i < countries.size(); i++) {
                CountryBean.Country country = countries.get(i);
                countryNames[i] = country.chineseName;
                if (selectedId == country.id || (!TextUtils.isEmpty(phoneCode) && phoneCode.equals(country.telephoneCode))) {
                    selectedName = countries.get(i).chineseName;
                }
            }
        } else if (isLocale("TW")) {
            for (int i = 0; i < countries.size(); i++) {
                CountryBean.Country country = countries.get(i);
                countryNames[i] = country.traditionalName;
                if (selectedId == country.id || (!TextUtils.isEmpty(phoneCode) && phoneCode.equals(country.telephoneCode))) {
                    selectedName = countries.get(i).traditionalName;
                }

            }
        } else {
            for (int i = 0; i < countries.size(); i++) {
                CountryBean.Country country = countries.get(i);
                countryNames[i] = country.commonName;
                if (selectedId == country.id || (!TextUtils.isEmpty(phoneCode) && phoneCode.equals(country.telephoneCode))) {
                    selectedName = countries.get(i).commonName;
                }

            }
        }
    }


    /**
     * Rows are inflated only when no recycled view is given. The check drawable is set or removed
     * explicitly on every bind, so a reused row never keeps a stale check icon.
     */
    class CountryAdapter extends ArrayAdapter<String> {

        protected LayoutInflater inflater;

        public CountryAdapter(Context context, String[] objects) {
            super(context, R.layout.item_country_area, objects);
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_country_area, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
            tv.setText(getItem(position));
            if (getItem(position) != null && getItem(position).equals(selectedName)) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_blue, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The choice is reported only when a listener is set, but the dialog is dismissed
            // either way.
            if (countrySelectListener != null) {
                CountryBean.Country country = filteredCountries.get(position);
                countrySelectListener.onCountrySelected(country);
            }
            getDialog().dismiss();
        }
    };


    public void setOnCountrySelectedListener(CountrySelectListener l) {
        countrySelectListener = l;
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters on every change using the whole trimmed text rather than the changed span;
            // for example, "  ger " filters with "ger".
            filterCountries(searchInput.getText().toString().trim());

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    public boolean handleBackPressed() {
        return true;
    }

    private void filterCountries(final String key) {
        // An empty key restores the full list as a fresh clone, so later clears do not touch
        // countries.
        if (TextUtils.isEmpty(key)) {
            filteredCountries = (ArrayList<CountryBean.Country>) countries.clone();
        } else {
            // This clears only the filtered copy, because filteredCountries is always a clone or a
            // separate list, never countries itself.
            filteredCountries.clear();
            for (CountryBean.Country country : countries) {
                matchCountry(key, country);
            }
        }
        fillCountryNames(filteredCountries);
        // A new adapter is built and set on every filter pass instead of updating the existing
        // one.
        adapter = new CountryAdapter(getActivity(), countryNames);
        countryList.setAdapter(adapter);
    }

    private void matchCountry(String key, CountryBean.Country country) {
        // The common name is matched case-insensitively, and the Chinese and traditional names
        // case-sensitively, all as substrings; for example, "ger" matches a common name of
        // "Germany".
        if (country.commonName.toLowerCase().indexOf(key.toLowerCase()) != -1
                || country.chineseName.indexOf(key) != -1
                || country.traditionalName.indexOf(key) != -1) {
            filteredCountries.add(country);
        }
    }

    public interface CountrySelectListener {
        void onCountrySelected(CountryBean.Country country);
    }
}
